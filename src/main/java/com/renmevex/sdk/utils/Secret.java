/*
 * Thin static wrappers around MD5Util and DESedeCoder: the hash comes back in upper case,
 * encryption failures are swallowed, and decryption failures pass to the caller.
 */
package com.renmevex.sdk.utils;

import android.annotation.SuppressLint;
import com.calberio.lusersdk.MD5.DESedeCoder;
import com.calberio.lusersdk.MD5.MD5Util;

public class Secret {
	@SuppressLint( { "SimpleDateFormat", "DefaultLocale" })
	public static String createKey(String versionCode) {
		// The key is the fixed prefix plus the given text, so "12" gives "renmevex12" and null
		// gives "renmevexnull".
		return "renmevex"+ versionCode;
	}

	@SuppressLint("DefaultLocale")
	public static String MD5(String strContent) {
		return MD5Util.Md5(strContent).toUpperCase();
	}

	public static String DESEncrypt(String strContent, String strKey) {
		// If the coder throws, the result stays empty.
		String strResult = "";
		try {
			strResult = DESedeCoder.encrypt(strContent, strKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;

	}

	public static String DESDecrypt(String strContent, String strKey)
			throws Exception {

		return DESedeCoder.decrypt(strContent, strKey);

	}

}
