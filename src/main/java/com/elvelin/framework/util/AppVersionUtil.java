/*
 * Reads version information of installed packages through the application's PackageManager,
 * reached via App.getInstance(). getVersionCode passes the app's own package name to
 * getVersionCodeOf, and each lookup catches any exception, prints its stack trace and falls back
 * to 0 or an empty string.
 */
package com.elvelin.framework.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elvelin.framework.boot.App;

public abstract class AppVersionUtil {
	public static int getVersionCode(){
		return getVersionCodeOf(App.getInstance().getPackageName());
	}

	public static String getVersionName(){
		// Version name of this app's own package; "" when the lookup fails.
		try {
			return App.getInstance().getPackageManager().getPackageInfo(App.getInstance().getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * A package that is not installed makes getPackageInfo throw, which returns 0 from the catch;
	 * a null manager or null info also leaves 0.
	 */
	public static int getVersionCodeOf(String pkg){
		try {
			int versionCode = 0;
			PackageManager pm = App.getInstance().getPackageManager();
			if (pm != null) {
				PackageInfo info = pm.getPackageInfo(pkg, 0);
				if (info != null) {
					versionCode = info.versionCode;
				}
			}
			return versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}
}
