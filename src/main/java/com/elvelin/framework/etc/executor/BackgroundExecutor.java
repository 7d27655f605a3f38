/*
 * Static helpers that run work on a shared cached thread pool or on the main thread.
 */
package com.elvelin.framework.etc.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程池与主线程切换。
 */
public abstract class BackgroundExecutor {

    /**
     * A cached pool makes threads as needed and reuses idle ones, so each task starts on an idle
     * or new thread.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void execute(Runnable r) {
        executor.execute(r);
    }

    public static void runInBackground(Runnable r) {
        execute(r);
    }

    /**
     * 已在主线程时直接执行，否则 post 到主线程
     */
    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
}
