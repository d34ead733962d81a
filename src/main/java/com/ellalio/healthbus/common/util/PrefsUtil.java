/*
 * Wraps the app's default SharedPreferences. Each accessor first makes sure the static handle
 * exists, creating it from HBApplication's context on first use, then reads or writes one key.
 * Writes use commit, which saves synchronously before returning.
 */
package com.ellalio.healthbus.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ellalio.healthbus.app.HBApplication;

public class PrefsUtil {
	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor editor = null;

	/**
	 * Only the first call has an effect; later calls with another context keep the existing
	 * handle.
	 */
	public static void init(Context ctx) {
		if (prefs == null)
			prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
	}
	
	public static void remove(String key){
		if (prefs == null)
			init(HBApplication.getContext());
		editor = prefs.edit();
		editor.remove(key);
		editor.commit();
	}

	public static void putString(String key, String value) {
		if (prefs == null)
			init(HBApplication.getContext());
		editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}


	public static String getString(String key, String defValue) {
		if (prefs == null)
			init(HBApplication.getContext());
		// Returns defValue when the key is absent; a value stored under the key with another type
		// makes the read throw ClassCastException.
		return prefs.getString(key, defValue);
	}

	public static void putLong(String key, long value) {
		if (prefs == null)
			init(HBApplication.getContext());
		editor = prefs.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	public static long getLong(String key, long defValue) {
		if (prefs == null)
			init(HBApplication.getContext());
		return prefs.getLong(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		if (prefs == null)
			init(HBApplication.getContext());
		editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static Boolean getBoolean(String key, boolean defValue) {
		if (prefs == null)
			init(HBApplication.getContext());
		return prefs.getBoolean(key, defValue);
	}
}
