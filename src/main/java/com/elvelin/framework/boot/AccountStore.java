/*
 * Persists login data in the private "user" preferences file: a set of account names entered
 * before, and one saved account with its role and client choice. Every write goes through apply(),
 * so it lands in memory at once and reaches disk later.
 */
package com.elvelin.framework.boot;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvelin.framework.util.StringUtil;

import java.util.Set;

public abstract class AccountStore {
    /**
     * Returns null when no set has been saved yet, so callers must handle a missing set.
     */
    public static Set getLoginRecords(Context ctx) {
        return PrefsUtils.getPrefs(ctx, "user").getStringSet("loginRecords", null);
    }

    public static void saveLoginRecords(Context ctx, Set set) {
        PrefsUtils.getPrefs(ctx, "user").edit().putStringSet("loginRecords", set).apply();
    }

    /**
     * Returns null unless a non-empty account is stored; the other five fields are read as stored
     * and each may be null.
     */
    public static BootInfo getSavedAccount(Context ctx) {
        SharedPreferences prefs = PrefsUtils.getPrefs(ctx, "user");
        String account = prefs.getString("account", null);

        if(StringUtil.isNotEmpty(account)) {
            String psw = prefs.getString("psw", null);
            String roleId = prefs.getString("roleId", null);
            String roleName = prefs.getString("roleName", null);
            String clientId = prefs.getString("clientId", null);
            String clientName = prefs.getString("clientName", null);

            return new BootInfo(account, psw, roleId, roleName, clientId, clientName);
        }

        return null;
    }

    /**
     * Uses the same six keys getSavedAccount reads; after a null info the account key is gone, so
     * getSavedAccount returns null.
     */
    public static void saveAccount(Context ctx, BootInfo info) { // 存入null清除
        PrefsUtils.getPrefs(ctx, "user")
            .edit()
            .putString("account", info == null ? null : info.account)
            .putString("psw", info == null ? null : info.password)
            .putString("roleId", info == null ? null : info.roleId)
            .putString("roleName", info == null ? null : info.roleName)
            .putString("clientId", info == null ? null : info.clientId)
            .putString("clientName", info == null ? null : info.clientName)
            .apply();
    }
}
