/*
 * Keeps one ProgressDialog in a static field, and show() closes the previous one first;
 * showLoading(), hide() and dismissLoading() only forward to show() and dismiss().
 */
package com.elvelin.framework.myshop.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载框：show 时先关掉旧的，dismiss 关掉当前的。
 */
public abstract class LoadingDialogHelper {

    /**
     * Static, so it keeps a reference to the Context the dialog was built with until dismiss()
     * clears it.
     */
    public static ProgressDialog dialog;

    public static void show(Context context, String message) {
        dismiss();
        // 已经结束的界面上不能再弹框
        if (context instanceof Activity && ((Activity) context).isFinishing()) return;
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Neither the back key nor an outside tap closes it; only dismiss() does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void showLoading(Context context, String message) {
        show(context, message);
    }

    public static void dismiss() {
        if (dialog != null) {
            try {
                if (dialog.isShowing())
                    dialog.dismiss();
            } catch (Exception e) {
                // 界面已销毁时 dismiss 会抛异常，忽略
                e.printStackTrace();
            }
            // Cleared even when dismissing threw, so the next show() starts fresh.
            dialog = null;
        }
    }

    public static void hide() {
        dismiss();
    }

    public static void dismissLoading() {
        dismiss();
    }
}
