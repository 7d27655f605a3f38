package com.elvelin.framework.base;

/**
 * An activity presenter whose typed result goes to onResult, which by default hands it to
 * onSuccess; callers override either one.
 */
public abstract class ActivityProgressCallback<T> extends ActivityPresenter<T> {

    public ActivityProgressCallback(SuperActivity activity, String loadingText) {
        super(activity, loadingText);
    }

    @Override
    public void handleData(T data) {
        onResult(data);
    }

    protected void onResult(T result) {
        onSuccess(result);
    }

    protected void onSuccess(T result) {

    }

    /** Hides the loading dialog now, before the result arrives. */
    public void dismissLoading() {
        onPrepare();
    }
}
