/*
 * Keyboard popup interceptor that consumes touches above the popup's top edge (negative y) and
 * passes all others on.
 */
package cn.org.bjca.signet.component.core.auth;

import android.view.MotionEvent;
import android.view.View;

final class TopEdgeTouchListener
        implements View.OnTouchListener {

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getY() < 0)
            return true;
        return false;
    }

}
