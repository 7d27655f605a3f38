/*
 * Routes every text name to ToastUtil.showMessage and every resource-id name to
 * ToastUtil.showToast.
 */
package com.elvelin.framework.util;

/**
 * 提示的各种叫法：文字走 ToastUtil.showMessage（超过 35 字改用对话框），
 * 字符串资源走 ToastUtil.showToast。
 */
public abstract class ToastUtils {

    public static void show(String message) {
        ToastUtil.showMessage(message);
    }

    /**
     * Overloads are chosen by argument type: show(5) treats 5 as a string resource id, so to
     * display a number pass String.valueOf(5).
     */
    public static void show(int resId) {
        ToastUtil.showToast(resId);
    }

    public static void showToast(String message) {
        show(message);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showText(String message) {
        show(message);
    }

    public static void showMessage(String message) {
        show(message);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showShort(int resId) {
        show(resId);
    }

    public static void showResource(int resId) {
        show(resId);
    }
}
