/*
 * One static helper that tests the configured locale's language code.
 */
package com.renmevex.update.comm.utils;

import android.content.Context;

public class Utils {

	/** True when the device's language is Chinese. */
	public static boolean isZh(Context context) {
		// Only the language is compared, so every region variant of zh matches.
		return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
	}
}
