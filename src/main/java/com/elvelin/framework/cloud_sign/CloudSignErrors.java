/*
 * Turns a cloud-sign error message into something the user can act on. Three known messages map to
 * fixed instruction text shown in a dialog. Any other message, null included, is passed to a toast
 * as it stands.
 */
package com.elvelin.framework.cloud_sign;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.elvelin.framework.util.ToastUtil;

public abstract class CloudSignErrors {

    public static void showErrorDialog(Context context, String errMsg) {
        String hint = mapErrorToHint(errMsg);
        if (hint != null) {
            new AlertDialog.Builder(context).setMessage(hint).setPositiveButton("我知道了", null).show();
        } else {
            ToastUtil.showMessage(errMsg);
        }
    }

    public static String mapErrorToHint(String errMsg) {
        if ("设备信息查询失败".equals(errMsg)) {
            return "请您点击设置-清除已失效的云签章证书-点云签章-找回证书";
        }
        if ("登录失败".equals(errMsg)) {
            return "请您点击设置-清除已失效的云签章证书-点云签章-找回证书";
        }
        if ("用户证书发生变化，请重新添加签名任务".equals(errMsg)) {
            return "请您刷新页面，重新生成二维码，在完成扫码之前请勿关闭二维码或页面";
        }
        // Null means the message is not recognised; showErrorDialog then falls back to a toast.
        return null;
    }
}
