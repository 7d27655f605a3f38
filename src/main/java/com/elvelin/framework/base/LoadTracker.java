/*
 * Counts parallel loads for one ActivityPresenter and runs it once all have ended. begin shows the
 * dialog through onFinish when loads were registered, or runs the host at once when none were.
 * When finishes match starts, complete calls onPrepare and runs the host only if no load failed.
 * Example: two starts, then complete(true) and complete(false), give counts 1 and 2, so onPrepare
 * runs but run does not.
 */
package com.elvelin.framework.base;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LoadTracker {
    public ActivityPresenter host;
    public AtomicInteger startCount = new AtomicInteger();
    public AtomicInteger finishCount = new AtomicInteger();
    public AtomicBoolean succeeded = new AtomicBoolean(true);

    public LoadTracker(ActivityPresenter host) {
        this.host = host;
    }

    public void markStarted() {
        startCount.addAndGet(1);
    }

    public void showToast(int resId) {
        host.showToastRes(resId);
    }

    public void showError(String msg) {
        host.showError(msg);
    }

    public void begin() {
        if (startCount.get() != 0) {
            host.onFinish();
        } else {
            host.run();
        }
    }

    public void complete(boolean success) {
        int remain = finishCount.addAndGet(1);
        if (!success) {
            succeeded.set(success);
        }
        // All markStarted calls must come before the first complete, or the counts can meet early.
        if (remain == startCount.get()) {
            host.onPrepare();
            if (succeeded.get()) {
                host.run();
            }
        }
    }
}
