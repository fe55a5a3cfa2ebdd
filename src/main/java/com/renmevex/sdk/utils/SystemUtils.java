package com.renmevex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class SystemUtils {
	public static String getVersionCode(Context mContext) {
		String resultString = "";
		try {
			resultString = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return resultString;
	}
}
