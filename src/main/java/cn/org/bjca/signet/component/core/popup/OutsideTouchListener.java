/*
 * Touch interceptor for the popup. It returns true, consuming the event, only for touches outside
 * the anchor view's bounds (negative coordinates, or beyond its width or height); touches inside
 * pass on.
 */
package cn.org.bjca.signet.component.core.popup;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener {
    final ProgressPopup.Builder builder;
    final View anchorView;

    public OutsideTouchListener(ProgressPopup.Builder builder, View anchorView) {
        this.builder = builder;
        this.anchorView = anchorView;
    }

    public boolean onTouch(View view, MotionEvent event) {
        return event.getY() < 0.0F || event.getY() > (float)this.anchorView.getHeight() || event.getX() < 0.0F || event.getX() > (float)this.anchorView.getWidth();
    }
}
