/*
 * Reads and writes string entries in the private calberio_pay preferences file.
 * SharePreferencesUtils reuses prefs, so its long values share the same file.
 */
package com.calberio.pay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The payment core's private preferences (e.g. the user's open id).
 */
public class PreferencesPayUtils {

	static final String PREFS_NAME = "calberio_pay";

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously and blocks the calling thread until the file is written.
		prefs(context).edit().putString(key, value).commit();
	}
}
