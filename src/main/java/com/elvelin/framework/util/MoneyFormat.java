/*
 * Formats and parses money amounts through DecimalUtil; the String and BigDecimal format overloads
 * and the parse aliases add nothing of their own.
 */
package com.elvelin.framework.util;

import java.math.BigDecimal;

/**
 * 金额的格式化与解析，委托给 DecimalUtil（",##0.00"，解析失败为 0）。
 */
public abstract class MoneyFormat {

    public static String format(BigDecimal money) {
        return DecimalUtil.formatDecimal(money);
    }

    /**
     * 解析不了（含 null）时显示 "0.00"
     */
    public static String format(String money) {
        // The overload is picked at compile time: a bare null argument is ambiguous, so cast it to
        // String or BigDecimal.
        return DecimalUtil.formatString(money);
    }

    public static String formatMoney(String money) {
        return format(money);
    }

    public static BigDecimal parse(String money) {
        return DecimalUtil.parseDecimal(money);
    }

    public static BigDecimal toBigDecimal(String money) {
        return parse(money);
    }
}
