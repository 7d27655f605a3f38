/*
 * Key listener for the keyboard view: the back key dismisses PopupUtils.keyboardPopup and is
 * consumed, while other keys pass through.
 */
package cn.org.bjca.signet.component.core.auth;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener
        implements View.OnKeyListener {

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            PopupUtils.keyboardPopup.dismiss();
            return true;
        }
        return false;
    }

}
