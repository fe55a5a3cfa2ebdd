package com.calberio.pay.util;

public class LogUtil {

	public static boolean DEBUGABLE = true;

	public static final String TAG = "Zoe_1.0.0";

	public static void i(String argInfo) {
		if (DEBUGABLE) {
			android.util.Log.i(TAG, argInfo);
		}
	}

	public static void d(String argInfo) {
		if (DEBUGABLE) {
			android.util.Log.d(TAG, argInfo);
		}
	}

	public static void e(String argInfo) {
		if (DEBUGABLE) {
			android.util.Log.e(TAG, argInfo);
		}
	}

	public static void w(String argInfo) {
		if (DEBUGABLE) {
			android.util.Log.v(TAG, argInfo);
		}
	}

	public static void i(String tag, String argInfo) {
		if (DEBUGABLE) {
			android.util.Log.i(tag, argInfo);
		}
	}

	public static void d(String tag, String argInfo) {
		if (DEBUGABLE) {
			android.util.Log.d(tag, argInfo);
		}
	}

	public static void e(String tag, String argInfo) {
		if (DEBUGABLE) {
			android.util.Log.e(tag, argInfo);
		}
	}

}
