/*
 * Turns the status codes that FingerprintAuthCallback posts into popup changes: 0 refills the
 * popup with failure text, 1 closes it, and -1 closes it and then hands control to keyboard entry
 * on the outer handler. Any other code is ignored.
 */
package cn.org.bjca.signet.component.core.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.org.bjca.signet.component.core.popup.ProgressPopup;

final class AuthMessageHandler extends Handler {
    final ProgressPopup popupWindow;
    final Context context;
    final Handler handler;
    final ProgressPopup.Builder builder;

    public AuthMessageHandler(ProgressPopup popupWindow, Context context, Handler handler, ProgressPopup.Builder builder) {
        this.popupWindow = popupWindow;
        this.context = context;
        this.handler = handler;
        this.builder = builder;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                PopupUtils.fillFailInfo(context, builder);
                break;
            case 1:
                ProgressPopup.dismissAllowed = false;
                popupWindow.dismiss();
                break;
            case -1:
                ProgressPopup.dismissAllowed = false;
                popupWindow.dismiss();
                PopupUtils.showKeyboard(context, handler);
                break;
        }
    }
}
