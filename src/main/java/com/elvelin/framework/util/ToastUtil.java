/*
 * Shows short user messages either as toasts on the application context or, for long text, as a
 * dialog on the currently resumed activity. showCustomToast and showTextToast inflate their own
 * layouts and center the toast on screen; they differ in layout and in duration (long versus
 * short). Every method reads the application instance from App, so that instance must exist before
 * any of them runs.
 */
package com.elvelin.framework.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.elvelin.framework.boot.App;
import com.elvelin.vip.R;

public abstract class ToastUtil {

    /**
     * 显示toast
     */
    public static void showToast(int message) {
        // The int is a string resource id, so makeText looks the text up in resources.
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }


    /**
     * 显示toast，超过35个字符时改用对话框显示
     */
    public static void showMessage(String message) {
        // A null message is shown as empty text instead of failing on length().
        if (message == null) {
            message = "";
        }
        // A message of 35 characters or fewer is toasted; one of 36 or more opens a dialog
        // instead.
        if (message.length() <= 35) {
            Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
        } else {
            Activity activity = App.getInstance().currentResumedActivity;
            // With no resumed activity the long message is dropped and nothing appears. The
            // confirm button has no listener, so it only closes the dialog.
            if (activity != null) {
                new AlertDialog.Builder(activity)
                        .setMessage(message)
                        .setPositiveButton(R.string.confirm, null)
                        .show();
            }
        }
    }
    /**
     * 显示自定义Toast
     */

    public static void showCustomToast(Object text) {
        // Only an Integer or a String gets past this check; null or any other type returns without
        // showing anything.
        if (text instanceof Integer) {
            Toast.makeText(App.getInstance(), (Integer) text, Toast.LENGTH_SHORT);
        } else if (text instanceof String) {
            Toast.makeText(App.getInstance(), (String) text, Toast.LENGTH_SHORT);
        } else {
            return;
        }

        View view = LayoutInflater.from(App.getInstance()).inflate(R.layout.toast_user_defined, null);

        ((TextView) view.findViewById(R.id.toast_user_defined_tv)).setText(text.toString());

        Toast toast = new Toast(App.getInstance());
        // Centered with no offset and kept on screen for the long duration, while showTextToast
        // uses the short one.
        toast.setGravity(Gravity.CENTER,0,0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(view);

        toast.show();

    }

    public static void showTextToast(Object text) {
        if (text instanceof Integer) {
            Toast.makeText(App.getInstance(), (Integer) text, Toast.LENGTH_SHORT);
        } else if (text instanceof String) {
            Toast.makeText(App.getInstance(), (String) text, Toast.LENGTH_SHORT);
        } else {
            return;
        }

        View view = LayoutInflater.from(App.getInstance()).inflate(R.layout.toast_text_view, null);

        ((TextView) view.findViewById(R.id.toast_text_view_tv)).setText(text.toString());

        Toast toast = new Toast(App.getInstance());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);

        toast.show();
    }

}
