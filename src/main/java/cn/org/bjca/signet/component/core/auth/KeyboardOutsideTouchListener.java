/*
 * Touch listener on the keyboard view that dismisses the shared keyboard popup when a touch lands
 * beyond the root view's bounds by more than the window touch slop. It returns false, so the touch
 * is never consumed. Example: with width 1080 and slop 16, x 1097 dismisses but 1096 does not.
 */
package cn.org.bjca.signet.component.core.auth;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

final class KeyboardOutsideTouchListener
        implements View.OnTouchListener {

    final Context ctx;

    public KeyboardOutsideTouchListener(Context ctx) {
        this.ctx = ctx;
    }

    public boolean onTouch(View v, MotionEvent event) {

        int x = (int) event.getX();
        int y = (int) event.getY();
        //tolerance
        int slop = ViewConfiguration.get(ctx).getScaledWindowTouchSlop();
        View rv = v.getRootView();
        if ((x < -slop) || (y < -slop) || (x > (rv.getWidth() + slop)) || (y > (rv.getHeight() + slop))) {

            PopupUtils.keyboardPopup.dismiss();
        }

        return false;
    }

}
