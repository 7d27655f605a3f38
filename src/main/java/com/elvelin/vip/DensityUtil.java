/*
 * Static pass-throughs to utils.ListUtils, with two names each for the number check, integer
 * parsing and dp conversion, plus a stream copy; results and failures are ListUtils's own.
 */
package com.elvelin.vip;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import utils.ListUtils;

/**
 * dp 换算、数字字符串判断等，都交给 utils.ListUtils。
 */
public abstract class DensityUtil {

    public static boolean isNumeric(String s) {
        return ListUtils.isNumeric(s);
    }

    /**
     * Same check as isNumeric, so the two always agree.
     */
    public static boolean isNumber(String s) {
        return ListUtils.isNumeric(s);
    }

    public static int toInt(String s) {
        return ListUtils.parseInt(s);
    }

    public static int parseQty(String s) {
        return ListUtils.parseInt(s);
    }

    public static int dpToPx(Context context, float dp) {
        return ListUtils.dp2px(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return ListUtils.dp2px(context, dp);
    }

    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        ListUtils.copy(in, out);
    }
}
