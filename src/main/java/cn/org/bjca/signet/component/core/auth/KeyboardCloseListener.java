/*
 * Click handler that dismisses the shared keyboard popup held in PopupUtils.keyboardPopup.
 */
package cn.org.bjca.signet.component.core.auth;

import android.view.View;

final class KeyboardCloseListener
        implements View.OnClickListener {

    public void onClick(View view) {
        PopupUtils.keyboardPopup.dismiss();
    }

}
