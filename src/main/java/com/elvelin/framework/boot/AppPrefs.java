/*
 * Stores app-level flags in the preferences file named "app": whether the user agreed to the
 * protocol, and the version and download id of a downloaded app update. Reads fall back to false,
 * null and 0 when nothing was saved, and writes go through PrefsUtils helpers.
 */
package com.elvelin.framework.boot;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.util.Pair;

public abstract class AppPrefs {
    public static boolean isAgreedProtocol(Context context) {
        return PrefsUtils.getPrefs(context, "app").getBoolean("agreedProtocal", false);
    }

    /**
     * 下载了新版本的app
     *
     * @param context
     * @return 下载的版本, 以及这个版本的下载id
     */
    public static Pair<String, Long> getDownloadApp(Context context) {
        SharedPreferences sp = PrefsUtils.getPrefs(context, "app");
        // The two values are read separately, so a null version with id 0 means no download was
        // ever recorded.
        return new Pair<>(sp.getString("downloadAppVersion", null), sp.getLong("downloadAppId", 0));
    }

    public static void setAgreedProtocol(Context context) {
        PrefsUtils.putBoolean2(PrefsUtils.getPrefs(context, "app"), "agreedProtocal", true);
    }

    public static void setDownloadApp(Context context, String version, long downloadManagerId) {
        PrefsUtils.putStringAndLong(PrefsUtils.getPrefs(context, "app"),
                "downloadAppVersion", version, "downloadAppId", downloadManagerId);
    }

}
