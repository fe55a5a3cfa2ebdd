/*
 * Encrypts and decrypts strings with DES and carries the ciphertext as Base64 text. Each public
 * String method turns its text into bytes and calls the matching private byte-array method. On
 * encryption the result is Base64-encoded; on decryption the input is Base64-decoded first. Every
 * method catches all exceptions, prints the stack trace and returns null.
 */
package com.dravazo.pay.encryption;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * DES加解密
 */
public class DES {
	
	/**
	 * DES加密
	 * @param data 待加密数据
	 * @param key  密钥
	 * @return 返回加密后的数据
	 */
	public static String encrypt(String data, String key) {
		try {
			// Text and key become bytes in the platform default charset, while the Base64 output
			// is read as UTF-8; a null from the byte method still ends in null here.
			return new String(Base64.encodeBase64(encrypt(data.getBytes(), key.getBytes())), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 解密
	 * @param data 待解密数据
	 * @param key 密钥
	 * @return 返回解密后的数据
	 */
	public static String decrypt(String data, String key) {
		// Only null data is checked up front; a null key fails inside the try and also yields
		// null.
		if (data == null)
			return null;
		try {
			return new String(decrypt(Base64.decodeBase64(data.getBytes()),key.getBytes()), "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * DES算法使用密钥key对数据data进行加密.
	 * 
	 * @param data
	 *            待加密的原始数据
	 * @param key
	 *            密钥
	 * @return 返回加密后数据
	 */
	private static byte[] encrypt(final byte[] data, final byte[] key) {
		try {
			SecureRandom sr = new SecureRandom();
			// 从原始密钥数据创建DESKeySpec对象
			DESKeySpec dks = new DESKeySpec(key);

			// 创建一个密钥工厂，然后用它把DESKeySpec转换成SecretKey
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(dks);

			// Cipher对象实际完成加密操作
			Cipher cipher = Cipher.getInstance("DES");

			// 用密钥初始化Cipher对象
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, sr);

			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * DES算法使用密钥key对数据data进行解密
	 * 
	 * @param data
	 *            待解密的原始数据
	 * @param key
	 *            密钥
	 * @return 返回解密后数据
	 */
	private static byte[] decrypt(final byte[] data, final byte[] key) {
		try {
			SecureRandom sr = new SecureRandom();
			// 从原始密钥数据创建DESKeySpec对象
			DESKeySpec dks = new DESKeySpec(key);

			// 创建一个密钥工厂，然后用它把DESKeySpec转换成SecretKey
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey secretKey = keyFactory.generateSecret(dks);

			// Cipher对象实际完成解密操作
			Cipher cipher = Cipher.getInstance("DES");

			// 用密钥初始化Cipher对象
			cipher.init(Cipher.DECRYPT_MODE, secretKey, sr);

			// Fails on input that is not whole padded blocks, and usually on a different key,
			// which surfaces as null from the public decrypt.
			return cipher.doFinal(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
