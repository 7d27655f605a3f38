/*
 * Binds a BasePresenter to a SuperActivity host. onFinish shows a progress dialog with the stored
 * message, and onPrepare hides it. deliver casts each result to T and passes it through
 * handleResult to handleData on the subclass. Every host call first checks getHost() for null, and
 * a result that arrives with no host cancels the task instead.
 */
package com.elvelin.framework.base;

import android.text.TextUtils;

public abstract class ActivityPresenter<T> extends BasePresenter {
    public String message;

    public ActivityPresenter(SuperActivity activity, String message) {
        super(activity);
        this.message = message;
    }

    @Override
    public void execute() {

    }

    @Override
    public void onPrepare() {
        if (getHost() != null) {
            getActivity().hideProgressDialog();
        }
    }

    @Override
    public void onFinish() {
        if (getHost() != null && !TextUtils.isEmpty(message)) {
            getActivity().showProgressDialog(message);
        }
    }

    @Override
    public void deliver(Object result) {
        if (getHost() != null) {
            // The cast to T is unchecked because of erasure, so a result of another type fails
            // only where the subclass uses it as T.
            handleResult((T) result);
        } else {
            cancel();
        }
    }

    @Override
    public void showError(String message) {
        if (getHost() != null && !TextUtils.isEmpty(message)) {
            getActivity().showToast(message);
        }
    }

    public void handleResult(T result) {
        handleData(result);
    }

    /** The typed result hook; handleResult hands each delivered result on to it. */
    public void handleData(T data) {

    }

    public void finishActivity() {
        if (getHost() != null) {
            getActivity().finish();
        }
    }

    public SuperActivity getActivity() {
        return (SuperActivity) getHost();
    }

    public void showToastRes(int resId) {
        if (getHost() != null && resId != 0) {
            getActivity().showToast(resId);
        }
    }
}
