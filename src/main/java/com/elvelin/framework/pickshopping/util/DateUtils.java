package com.elvelin.framework.pickshopping.util;

import com.elvelin.framework.util.SystemUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates of the old cart screen, as "yyyy-MM-dd HH:mm:ss" text. */
public class DateUtils {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** A server time as that text. */
    public static String formatDate(String time) {
        return SystemUtil.formatDate(time);
    }

    public static String nowString() {
        return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date());
    }

    /** The time of that text in milliseconds; 0 when it is no such time. */
    public static long toMillis(String time) {
        try {
            return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
