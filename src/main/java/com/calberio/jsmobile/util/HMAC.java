/*
 * Computes HmacSHA256 over the UTF-8 bytes of data with a UTF-8 key; encryptHMAC wraps the raw
 * digest in Base64.
 */
package com.calberio.jsmobile.util;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HmacSHA256 signatures of the HDC platform requests.
 */
public class HMAC {

	/**
	 * Takes key first and data second, the reverse of encryptHMAC's order; throws when the
	 * algorithm or the charset is unavailable.
	 */
	public static byte[] HMAC_SHA_256(String key, String data) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
		return mac.doFinal(data.getBytes("UTF-8"));
	}

	/** Base64 (no line breaks) of HmacSHA256(key, data); null when it cannot be made. */
	public static String encryptHMAC(String data, String key) {
		try {
			// The 32-byte digest always gives 44 Base64 characters ending in one '='.
			return Base64.encodeToString(HMAC_SHA_256(key, data), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
