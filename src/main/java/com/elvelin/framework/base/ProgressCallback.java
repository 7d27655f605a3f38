package com.elvelin.framework.base;

import android.text.TextUtils;

/**
 * Presenter bound to a SuperFragment: shows the loading dialog while the call runs, toasts errors,
 * and hands the typed result to onResult (by default on to onSuccess) while the fragment is alive.
 */
public abstract class ProgressCallback<T> extends BasePresenter {
    public String message;

    public ProgressCallback(SuperFragment fragment, String message) {
        super(fragment);
        this.message = message;
    }

    @Override
    public void execute() {

    }

    @Override
    public void onPrepare() {
        if (getHost() != null) {
            ((SuperFragment) getHost()).hideProgressDialog();
        }
    }

    @Override
    public void onFinish() {
        if (getHost() != null && !TextUtils.isEmpty(message)) {
            ((SuperFragment) getHost()).showProgressDialog(message, false);
        }
    }

    @Override
    public void deliver(Object result) {
        if (getHost() != null && ((SuperFragment) getHost()).isAdded()) {
            onResult((T) result);
        } else {
            cancel();
        }
    }

    @Override
    public void showError(String message) {
        if (getHost() != null && ((SuperFragment) getHost()).isAdded() && !TextUtils.isEmpty(message)) {
            ((SuperFragment) getHost()).showToast(message);
        }
    }

    protected void onResult(T result) {
        onSuccess(result);
    }

    protected void onSuccess(T result) {

    }
}
