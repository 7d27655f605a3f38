package debounce;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the action once, delayMs after the last trigger() (on the main thread).
 */
public class Debouncer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable action;
    private final long delayMs;

    public Debouncer(Runnable action, long delayMs) {
        this.action = action;
        this.delayMs = delayMs;
    }

    public void trigger() {
        handler.removeCallbacks(action);
        handler.postDelayed(action, delayMs);
    }
}
