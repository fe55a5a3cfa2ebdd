/*
 * Returns MD5Util.Md5 of the text: lower-case hex of the MD5 of its UTF-8 bytes.
 */
package com.calberio.jsmobile.util;

import com.calberio.lusersdk.MD5.MD5Util;

/**
 * Hex MD5 of a text (the one implementation: MD5Util).
 */
public class EncryptUtil {

	public static String md5Encode(String text) {
		return MD5Util.Md5(text);
	}
}
