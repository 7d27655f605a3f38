/*
 * Adapts request callbacks to a view that is held by weak reference. Start and end show and stop
 * the loading indicator identified by loadingId. Errors show a message and stop that indicator,
 * and results reach onSuccess only while the view is still reachable.
 */
package com.elvelin.framework.base;

import com.elvelin.framework.util.ErrorMessageUtil;

import java.lang.ref.WeakReference;

public abstract class BaseCallback implements ICallback {

    public WeakReference viewRef;
    /**
     * Passed to showLoading and stopLoading; it stays 0 when the one-argument constructor is used.
     */
    public int loadingId;

    public BaseCallback(BaseView view) {
        this.viewRef = new WeakReference(view);
    }

    public BaseView getView() {
        return (BaseView) viewRef.get();
    }

    @Override
    public void onCall(Object obj) {
        if (viewRef.get() == null)
            return;
        onSuccess(obj);
    }

    @Override
    public void onError(Throwable e) {
        if (viewRef.get() != null) {
            ((BaseView) viewRef.get()).showMsg(ErrorMessageUtil.getErrorMessage(e));
            ((BaseView) viewRef.get()).stopLoading(loadingId);
        }
    }

    public abstract void onSuccess(Object object);

    @Override
    public void onStart() {
        if (viewRef.get() != null)
            ((BaseView) viewRef.get()).showLoading(loadingId);
    }

    @Override
    public void onEnd() {
        if (viewRef.get() != null)
            ((BaseView) viewRef.get()).stopLoading(loadingId);
    }


    public BaseCallback(BaseView view, int blockedResId) {
        this(view);
        loadingId = blockedResId;
    }
}
