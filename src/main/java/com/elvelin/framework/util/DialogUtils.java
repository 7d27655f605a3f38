/*
 * Maps three show names onto LoadingDialogHelper.show and two dismiss names onto
 * LoadingDialogHelper.dismiss, adding nothing of its own.
 */
package com.elvelin.framework.util;

import android.content.Context;

import com.elvelin.framework.myshop.dialog.LoadingDialogHelper;

/**
 * 加载框的各种叫法，都交给 LoadingDialogHelper。
 */
public abstract class DialogUtils {

    public static void showLoading(Context context, String message) {
        LoadingDialogHelper.show(context, message);
    }

    public static void showProgress(Context context, String message) {
        showLoading(context, message);
    }

    public static void showProgressDialog(Context context, String message) {
        showLoading(context, message);
    }

    /**
     * Either dismiss name closes what any of the three show names opened, since all reach the same
     * helper.
     */
    public static void dismissLoading() {
        LoadingDialogHelper.dismiss();
    }

    public static void dismissProgress() {
        dismissLoading();
    }
}
