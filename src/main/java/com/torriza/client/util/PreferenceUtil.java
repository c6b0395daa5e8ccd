/*
 * Reads and writes single values in one private SharedPreferences file named NAME, so every caller
 * sees the same settings whatever Context it passes.
 */
package com.torriza.client.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings, in one shared preferences file. */
public class PreferenceUtil {
	public static final String NAME = "com.torriza.client_preferences";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return get(context).getString(key, defValue);
	}

	/**
	 * commit writes to disk on the calling thread before returning, so the value is stored before
	 * the caller's next step, and its success result is dropped. saveInt and saveBoolean work the
	 * same way.
	 */
	public static void saveString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return get(context).getInt(key, defValue);
	}

	public static void saveInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return get(context).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}
}
