package com.elvelin.framework.common;

/**
 * Pay results: the broadcast actions WebViewPayActivity sends when the web payment ends.
 */
public class PayStateConstants {
    public static final String ACTION_PAY_DEFAULT = "com.elvelin.vip.ACTION_PAY_DEFAULT";
    public static final String ACTION_PAY_SUCCESS = "com.elvelin.vip.ACTION_PAY_SUCCESS";
    public static final String ACTION_PAY_FAILED = "com.elvelin.vip.ACTION_PAY_FAILED";
    // The "PayState" extra of the pay result page.
    public static final String PAY_SUCCESS = "PAY_SUCCESS";
    public static final String PAY_FAILED = "PAY_FAILED";
    public static final String PAY_CANCELLED = "PAY_CANCELLED";
    public static final String PAY_UNKNOWN = "PAY_UNKNOWN";
}
