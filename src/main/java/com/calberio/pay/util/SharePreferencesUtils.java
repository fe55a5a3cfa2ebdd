/*
 * Reads and writes long values in the calberio_pay file through PreferencesPayUtils.prefs. A key
 * stored there as a string throws ClassCastException when read with getLong.
 */
package com.calberio.pay.util;

import android.content.Context;

/**
 * Long values of the payment core's preferences (e.g. the trial time used, in ms).
 */
public class SharePreferencesUtils {

	public static long getLong(Context context, String key, long defValue) {
		return PreferencesPayUtils.prefs(context).getLong(key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		PreferencesPayUtils.prefs(context).edit().putLong(key, value).commit();
	}
}
