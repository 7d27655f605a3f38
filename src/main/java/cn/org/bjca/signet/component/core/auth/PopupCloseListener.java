/*
 * Click handler that dismisses only the popup given at construction; showHelpPopup puts it on the
 * help view's back button.
 */
package cn.org.bjca.signet.component.core.auth;

import android.view.View;
import android.widget.PopupWindow;

final class PopupCloseListener
        implements View.OnClickListener {

    final PopupWindow popup;

    public PopupCloseListener(PopupWindow popup) {
        this.popup = popup;
    }

    public void onClick(View v) {
        popup.dismiss();
    }

}
