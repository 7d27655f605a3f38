package com.elvelin.framework.util;

/** Time helpers of the goods detail countdown. */
public class TimeUtil {
    /** The current time in epoch milliseconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
