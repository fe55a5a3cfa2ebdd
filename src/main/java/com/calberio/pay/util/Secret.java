package com.calberio.pay.util;

import android.annotation.SuppressLint;
import com.calberio.lusersdk.MD5.DESedeCoder;
import com.calberio.lusersdk.MD5.MD5Util;

public class Secret {

	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	public static String createKey() {
		return "DES_KEY_PLACEHOLDER";
	}

	@SuppressLint("DefaultLocale")
	public static String MD5(String str) {
		return MD5Util.Md5(str).toUpperCase();
	}

	public static String DESEncrypt(String inputStr, String key) {
		String encypter = "";
		try {
			encypter = DESedeCoder.encrypt(inputStr, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encypter;
	}

	public static String DESDecrypt(String inputStr, String key)
			throws Exception {
		return DESedeCoder.decrypt(inputStr, key);
	}
}
