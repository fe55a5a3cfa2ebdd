/*
 * Reads this app's own version name from the package manager.
 */
package com.renmevex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {
	public static String getVersionName(Context context) {
		// Returned as is, empty, when the package lookup throws NameNotFoundException.
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
