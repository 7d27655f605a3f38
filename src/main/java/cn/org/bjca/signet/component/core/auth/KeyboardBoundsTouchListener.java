/*
 * Popup touch interceptor that consumes any touch outside the content view's rectangle, 0 to its
 * width and height; touches inside return false and reach the views. showHelpPopup installs it.
 */
package cn.org.bjca.signet.component.core.auth;

import android.view.MotionEvent;
import android.view.View;

final class KeyboardBoundsTouchListener
        implements View.OnTouchListener {

    final View popupView;

    public KeyboardBoundsTouchListener(View popupView) {
        this.popupView = popupView;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if ((event.getY() < 0) || (event.getY() > popupView.getHeight()) ||
                (event.getX() < 0) || (event.getX() > popupView.getWidth()))
            return true;
        return false;
    }

}
