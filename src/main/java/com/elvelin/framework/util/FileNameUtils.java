/*
 * Builds a timestamped image file name from epoch milliseconds.
 */
package com.elvelin.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按时间生成文件名，如 IMG_20220319_013800_123。
 */
public class FileNameUtils {
    public static String generateFileName(long time) {
        // Uses the device time zone; Locale.US keeps the digits ASCII in any language.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(time));
    }
}
