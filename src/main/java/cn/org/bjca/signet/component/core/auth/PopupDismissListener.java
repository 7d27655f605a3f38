/*
 * Runs when the keyboard popup closes. It clears ToggleState.keyboardShowing, posts
 * DismissUiRunnable to the UI thread, and sends message 2115 to the handler unless a result was
 * submitted. ctx must be an Activity because it is cast.
 */
package cn.org.bjca.signet.component.core.auth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.PopupWindow;

import cn.org.bjca.signet.component.core.keyboard.ToggleState;

final class PopupDismissListener
        implements PopupWindow.OnDismissListener {

    final Context ctx;
    final Handler handler;

    public PopupDismissListener(Context ctx, Handler handler) {
        this.ctx = ctx;
        this.handler = handler;
    }

    public void onDismiss() {

        ToggleState.keyboardShowing = false;

        //restore window alpha
        ((Activity) ctx).
                runOnUiThread(new DismissUiRunnable(this));

        // showKeyboard resets resultSubmitted, so the message is sent only if nothing set it to
        // true while the keyboard was open.
        if (!PopupUtils.resultSubmitted)
            MessageSender.sendMessage(2115, null, handler);
    }

}
