/*
 * format does the rounding; formatPrice is its alias, and copyToClipboard and copyText both end in
 * ListUtils.copyToClipboard.
 */
package com.elvelin.framework.pickshopping.util;

import android.app.Activity;
import android.content.Context;

import java.math.BigDecimal;

import utils.ListUtils;

/**
 * 价格显示：保留两位小数（四舍五入），不加千分位，例如 12.5 -> "12.50"。
 */
public abstract class PriceFormatter {

    /**
     * BigDecimal.valueOf starts from the double's shortest decimal text, so 2.675 rounds half up
     * to "2.68". toPlainString keeps the result out of exponent notation.
     */
    public static String format(double price) {
        return BigDecimal.valueOf(price).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatPrice(double price) {
        return format(price);
    }

    public static void copyToClipboard(Activity activity, String text) {
        copyText(activity, text);
    }

    public static void copyText(Context context, String text) {
        ListUtils.copyToClipboard(context, text);
    }
}
