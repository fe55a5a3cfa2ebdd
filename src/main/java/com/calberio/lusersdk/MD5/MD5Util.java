/*
 * Hashes the text's UTF-8 bytes with DESedeCoder.makeMD5 and writes each digest byte as two hex
 * digits.
 */
package com.calberio.lusersdk.MD5;

import java.nio.charset.StandardCharsets;

/**
 * Hex MD5 of a text (UTF-8), lower case; callers upper-case it where they need to.
 */
public class MD5Util {

	public static String Md5(String plainText) {
		byte[] digest = DESedeCoder.makeMD5(plainText.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// The mask stops sign extension: byte -1 becomes 255 and prints as ff. A 16-byte
			// digest therefore always gives 32 characters.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
