/*
 * Writes strings into the app's default SharedPreferences through a lazily created shared
 * instance.
 */
package com.elvelin.framework.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.elvelin.framework.boot.App;

public class PreferencesHelper {

	public static PreferencesHelper getInstance(){
		if(instance == null)
			instance = new PreferencesHelper();
		return instance;
	}
	
	public SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
	public SharedPreferences.Editor editor;
	
	public static PreferencesHelper instance = null;

	/**
	 * save value by key
	 */
	public void saveString(String key,String value){
		// A fresh editor is taken per call, and commit writes synchronously, so the value is
		// stored by the time saveString returns.
		editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
