/*
 * Base for presenters that take a result or an error message from a task and hand it to deliver or
 * showError, which subclasses implement.
 */
package com.elvelin.framework.base;

import android.os.Handler;
import android.os.Looper;

public abstract class BasePresenter extends BaseRefTask {
    public BasePresenter(Object host) {
        super(host);
    }

    public abstract void deliver(Object result);

    public abstract void showError(String message);

    /**
     * deliver on the main thread, from any thread.
     */
    public void postResult(final Object result) {
        // Each call makes a fresh main-looper Handler; the callback is queued, so it runs later
        // even when called from the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(result);
            }
        });
    }

    /**
     * showError on the main thread, from any thread.
     */
    public void postError(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showError(message);
            }
        });
    }
}
