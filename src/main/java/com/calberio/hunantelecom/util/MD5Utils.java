/*
 * Passes the text to MD5Util.Md5, which returns lower-case hex of its UTF-8 bytes.
 */
package com.calberio.hunantelecom.util;

import com.calberio.lusersdk.MD5.MD5Util;

/**
 * Hex MD5 of a text (the one implementation: MD5Util).
 */
public class MD5Utils {

	public static String encode(String text) {
		return MD5Util.Md5(text);
	}
}
