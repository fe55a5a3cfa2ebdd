/*
 * Supplies the fixed config key and thin wrappers around MD5Util and DESedeCoder.
 */
package com.calberio.lusersdk.apkconfig;

import android.annotation.SuppressLint;

import com.calberio.lusersdk.MD5.DESedeCoder;
import com.calberio.lusersdk.MD5.MD5Util;

/**
 * 密钥，DES加密
 */
public class Secret {

	@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
	public static String createKey() {
		// ConfigUtils decrypts the APK config with this value, so changing it stops existing
		// config entries from decrypting.
		return "gamecastsdk";
	}

	@SuppressLint("DefaultLocale")
	public static String MD5(String plainText) {
		String result = MD5Util.Md5(plainText);
		return result.toUpperCase();
	}
	
	/**
	 * Swallows failures and returns an empty string, unlike DESDecrypt, which lets exceptions
	 * reach the caller.
	 */
	public static String DESEncrypt(String data, String key) {
		String result = "";
		try {
			result = DESedeCoder.encrypt(data, key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String DESDecrypt(String data, String key) throws Exception {
		return DESedeCoder.decrypt(data, key);
	}
}
