/*
 * Holds four distinct action strings for success, failure, cancel and a combined fail-cancel
 * payment outcome.
 */
package app.vip.ui;

public abstract class PayResultActions {
    public static String actionSuccess = "com.elvelin.vip.ACTION_SUCCESS";
    public static String actionFail = "com.elvelin.vip.ACTION_FAIL";
    public static String actionCancel = "com.elvelin.vip.ACTION_CANCEL";
    public static String actionFailCancel = "com.elvelin.vip.ACTION_FAIL_CANCEL";
}
