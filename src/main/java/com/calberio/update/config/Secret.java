/*
 * Static helpers that build a version-tagged key, uppercase an MD5 digest, and wrap DESedeCoder
 * encryption and decryption.
 */
package com.calberio.update.config;

import android.annotation.SuppressLint;
import com.calberio.lusersdk.MD5.DESedeCoder;
import com.calberio.lusersdk.MD5.MD5Util;

/**
 * Function:安全信息的操作类
 */
public class Secret {
	
    @SuppressLint({"SimpleDateFormat", "DefaultLocale"})
    public static String createKey(String versionCode) {
        // 配置key值加入verion
        return "KEY_PREFIX_PLACEHOLDER" + versionCode;
    }

    @SuppressLint("DefaultLocale")
    public static String MD5(String plaintext) {

        return MD5Util.Md5(plaintext).toUpperCase();
    }


	   /** DES加密 */
	public static String DESEncrypt(String pPlaintext, String pKey) {
		// Encryption errors are printed and swallowed, so callers get an empty string; DESDecrypt
		// instead passes errors on.
		String ciphertext = "";
		try {
			ciphertext = DESedeCoder.encrypt(pPlaintext, pKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ciphertext;
	}

	public static String DESDecrypt(String pCiphertext, String pKey)
			throws Exception {
		return DESedeCoder.decrypt(pCiphertext, pKey);
	}

}
