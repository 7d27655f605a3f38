/*
 * Thin helpers over private SharedPreferences: one opens a file by name, the others write one or
 * two values in a single edit applied asynchronously.
 */
package com.elvelin.framework.boot;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class PrefsUtils {
    public static SharedPreferences getPrefs(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void putStringAndLong(SharedPreferences prefs, String key1, String value1, String key2, long value2) {
        prefs.edit().putString(key1, value1).putLong(key2, value2).apply();
    }

    public static void putBoolean2(SharedPreferences prefs, String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static void putString2(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
