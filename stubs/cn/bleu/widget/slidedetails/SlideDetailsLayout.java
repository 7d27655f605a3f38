/* Stand-in for SlideDetailsLayout (cn.bleu.widget.slidedetails): a vertical layout showing its front
   and behind panes one under the other; open()/close() only report the status to the listener. */
package cn.bleu.widget.slidedetails;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SlideDetailsLayout extends LinearLayout {
    public enum Status { CLOSE, OPEN }

    public interface OnSlideDetailsListener {
        void onStatucChanged(Status status);
    }

    private OnSlideDetailsListener listener;
    private Status status = Status.CLOSE;

    public SlideDetailsLayout(Context context) { this(context, null); }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) { this.listener = listener; }

    public void smoothOpen(boolean smooth) { setStatus(Status.OPEN); }

    public void smoothClose(boolean smooth) { setStatus(Status.CLOSE); }

    private void setStatus(Status s) {
        status = s;
        if (listener != null) listener.onStatucChanged(s);
    }
}
