/*
 * Runnable that holds its target weakly and runs execute only while that target is still
 * reachable, otherwise calling onRefNull, which logs.
 */
package com.elvelin.framework.base;

import android.util.Log;

import java.lang.ref.WeakReference;

public abstract class BaseRefRunnable<T> implements Runnable {
    public WeakReference ref;

    public BaseRefRunnable(Object ref) {
        this.ref = new WeakReference(ref);
    }

    public Object getRef() {
        return ref.get();
    }

    /**
     * Returns the same referent as getRef.
     */
    public Object getHost() {
        return ref.get();
    }

    /**
     * Drops the referent, so later runs and deliveries see no host.
     */
    public void cancel() {
        ref.clear();
    }

    public void onRefNull() {
        Log.e("BaseRunnable", "onRefNull");
    }

    @Override
    public void run() {
        // Once the referent has been collected or cleared by cancel, execute is skipped.
        if (ref.get() != null)
            execute();
        else onRefNull();
    }

    public abstract void execute();
}
