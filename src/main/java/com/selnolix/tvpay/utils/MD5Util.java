/*
 * Forwards to another MD5 helper and returns its result unchanged.
 */
package com.selnolix.tvpay.utils;

/**
 * Hex MD5 of a text (the one implementation: com.calberio.lusersdk.MD5.MD5Util).
 */
public class MD5Util {

	public static String MD5Encode(String text) {
		return com.calberio.lusersdk.MD5.MD5Util.Md5(text);
	}
}
