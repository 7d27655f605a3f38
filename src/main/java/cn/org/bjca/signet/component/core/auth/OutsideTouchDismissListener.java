package cn.org.bjca.signet.component.core.auth;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Touch interceptor for a popup: a touch outside closes this popup and the
 * keyboard and finishes the Activity, so ctx must be an Activity.
 */
final class OutsideTouchDismissListener
        implements View.OnTouchListener {

    final Context ctx;
    final PopupWindow popup;

    public OutsideTouchDismissListener(PopupWindow popup, Context ctx) {
        this.popup = popup;
        this.ctx = ctx;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.dismiss();
            PopupUtils.dismissKeyboardPopup();

            ((Activity) ctx).finish();
            return true;
        }
        return false;
    }

}
