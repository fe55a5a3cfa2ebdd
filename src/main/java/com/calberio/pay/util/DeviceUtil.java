/*
 * Each check calls the static method of the same name on LUserActivity, so the channel choice and
 * the login screen always classify a device alike.
 */
package com.calberio.pay.util;

import android.content.Context;

import com.calberio.luserlib.LUserActivity;

/**
 * Device kind for the channel choice: the same checks as the login screen's.
 */
public class DeviceUtil {

	public static boolean isTelephone(Context context) {
		return LUserActivity.isTelephone(context);
	}

	public static boolean hasSimCard(Context context) {
		return LUserActivity.hasSimCard(context);
	}

	public static boolean isTablet(Context context) {
		return LUserActivity.isTablet(context);
	}
}
