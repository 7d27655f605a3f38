/*
 * Reads and writes string values in the preferences file named "email"; a missing key reads as
 * null.
 */
package com.elvelin.framework.boot;

import android.content.Context;

public abstract class EmailPrefs {
    public static String getValue(Context context, String key) {
        return PrefsUtils.getPrefs(context, "email").getString(key, null);
    }

    public static void putValue(Context context, String key, String value) {
        PrefsUtils.putString2(PrefsUtils.getPrefs(context, "email"), key, value);
    }
}
