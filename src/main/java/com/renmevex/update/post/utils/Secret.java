package com.renmevex.update.post.utils;

import android.annotation.SuppressLint;
import com.calberio.lusersdk.MD5.DESedeCoder;
import com.calberio.lusersdk.MD5.MD5Util;

/**
 * SDK验证工具类
 * 
 * 
 */

public class Secret {

	/* 安全码 safe key */
	// super simple secrect key generate

	@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
	public static String createKey(String appkey) {
		
		// The key is the app key unchanged.
		return appkey;

	}

	/**
	 * MD5 加密
	 * 
	 * @param plaintext
	 *            ：加密的数据
	 * @return 加密后的数据
	 */
	@SuppressLint("DefaultLocale")
	public static String MD5(String plaintext) {
		// The digest is upper-cased, so any stored value compared with it must be upper case too.
		return MD5Util.Md5(plaintext).toUpperCase();
	}

	/**
	 * DES 加密
	 * 
	 * @param plaintext
	 *            要加密的数据
	 * @param key
	 *            加密使用的key
	 * @return 加密后的数据
	 */
	public static String DESEncrypt(String plaintext, String key) {
		// Failures are swallowed and give "", unlike DESDecrypt, which lets them propagate.
		String cipherData = "";
		try {
			cipherData = DESedeCoder.encrypt(plaintext,key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cipherData;

	}

	/**
	 * DES解密
	 * 
	 * @param cipherData
	 *            ： 加密的数据
	 * @param key
	 *            ：Key
	 * @return 解密后的数据
	 * @throws Exception
	 */
	public static String DESDecrypt(String cipherData, String key) throws Exception {
		return DESedeCoder.decrypt(cipherData, key);
	}

}
