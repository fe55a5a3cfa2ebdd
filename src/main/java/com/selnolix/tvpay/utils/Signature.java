/*
 * Builds the signing text, then hashes its bytes with the shared MD5 helper and formats each
 * digest byte as two upper-case hex digits.
 */
package com.selnolix.tvpay.utils;

import android.text.TextUtils;

import com.calberio.lusersdk.MD5.DESedeCoder;

import java.util.Map;
import java.util.TreeMap;

/**
 * The cashier's request signature: the non-empty fields sorted by name as k=v joined by '&amp;', then
 * "&amp;key=" and the key; upper-case hex MD5 of that text (in the given charset).
 */
public class Signature {

	public static String doSign(Map<String, String> params, String key, String charset) {
		StringBuilder text = new StringBuilder();
		// Copying into a TreeMap sorts by key whatever map comes in; a null key throws here. For
		// a=1, b="", c=3 and key k the text is a=1&c=3&key=k.
		for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
			if (!TextUtils.isEmpty(e.getValue())) {
				text.append(e.getKey()).append('=').append(e.getValue()).append('&');
			}
		}
		text.append("key=").append(key);
		try {
			byte[] digest = DESedeCoder.makeMD5(text.toString().getBytes(charset));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff formats a byte such as -1 as FF, the two-digit unsigned form.
				hex.append(String.format("%02X", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// An unknown charset or hashing failure becomes an unchecked exception.
			throw new IllegalArgumentException(e);
		}
	}
}
