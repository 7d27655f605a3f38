/*
 * Fragment counterpart of the activity presenter, untyped. onFinish shows a non-cancelable
 * progress dialog when the stored message is non-empty, and onPrepare dismisses it. Results go to
 * the abstract handleResult while a host is present; otherwise the task is cancelled.
 */
package com.elvelin.framework.base;

import android.text.TextUtils;

public abstract class FragmentPresenter extends BasePresenter {
    public String message;

    public FragmentPresenter(BaseFragment fragment, String message) {
        super(fragment);
        this.message = message;
    }

    @Override
    public void execute() {

    }

    @Override
    public void onPrepare() {
        ((BaseFragment) getHost()).dismissProgress();
    }

    @Override
    public void onFinish() {
        if (!TextUtils.isEmpty(message)) {
            ((BaseFragment) getHost()).showProgress(message, false);
        }
    }

    @Override
    public void deliver(Object result) {
        if (getHost() != null) {
            handleResult(result);
        } else {
            cancel();
        }
    }

    @Override
    public void showError(String message) {
        if (getHost() != null && !TextUtils.isEmpty(message)) {
            ((BaseFragment) getHost()).showToast(message);
        }
    }

    public abstract void handleResult(Object result);
}
