/*
 * Logs any object as text.
 */
package com.elvelin.framework.util;

/**
 * 同 LogUtil.log，msg 可以是任意对象。
 */
public abstract class LogUtils {

    public static void log(String tag, Object msg) {
        // String.valueOf prints null as "null" instead of throwing.
        LogUtil.log(tag, String.valueOf(msg));
    }
}
