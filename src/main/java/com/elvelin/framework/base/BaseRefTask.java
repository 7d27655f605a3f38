/*
 * Adds prepare and finish hooks to the weak-reference runnable for subclasses.
 */
package com.elvelin.framework.base;

public abstract class BaseRefTask extends BaseRefRunnable {
    public BaseRefTask(Object ref) {
        super(ref);
    }

    public abstract void onPrepare();
    public abstract void onFinish();
}
