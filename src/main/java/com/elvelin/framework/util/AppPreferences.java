/*
 * Lazily creates one shared instance and reads or writes the SharedPreferences held by
 * PreferencesHelper, fetching it on every call rather than keeping its own reference. put picks
 * the typed editor method from the value's runtime type and commits; get, getPrefs and putString
 * are aliases.
 */
package com.elvelin.framework.util;

import android.content.SharedPreferences;

/**
 * 应用设置的读写，和 PreferencesHelper 用同一个 SharedPreferences（App 的默认设置文件）。
 */
public class AppPreferences {

    public static AppPreferences instance;

    public static AppPreferences getInstance() {
        if (instance == null)
            instance = new AppPreferences();
        return instance;
    }

    public static AppPreferences get() {
        return getInstance();
    }

    public SharedPreferences getPreferences() {
        return PreferencesHelper.getInstance().preferences;
    }

    public SharedPreferences getPrefs() {
        return getPreferences();
    }

    /**
     * 按值的类型写入；null 删除该键，其他类型存 toString()
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as text, e.g. Double 1.5 becomes the string "1.5" and must
            // be read back with getString.
            editor.putString(key, value.toString());
        }
        // commit writes synchronously, so the value can be read back as soon as put returns.
        editor.commit();
    }

    public void putString(String key, String value) {
        put(key, value);
    }
}
