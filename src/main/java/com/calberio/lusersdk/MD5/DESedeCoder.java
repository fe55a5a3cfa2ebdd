/*
 * Encrypts and decrypts with Triple DES in ECB mode with PKCS5 padding. The key bytes are hashed
 * with MD5, and the 16-byte digest is stretched to the 24 bytes a 3DES key needs. The String
 * methods wrap the byte methods with Base64 and the platform default charset.
 */
package com.calberio.lusersdk.MD5;

import android.util.Base64;

import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class DESedeCoder {
	
	public static final String KEY_ALGORITHM = "DESede";
	public static final String CIPHER_ALGORITHM_ECB = "DESede/ECB/PKCS5Padding";
	
	/**
	 * Created on first use and shared by both byte methods; each call re-inits it with its own
	 * mode and key before doFinal.
	 */
	private static Cipher cipher = null;

	/**
	 * Requires at least 16 bytes of input; bytes 16 to 23 repeat the first eight, so index 20
	 * takes md5Key[4].
	 */
	public static Key generateKey(byte[] md5Key) throws Exception {
		// Expand the 16-byte MD5 digest to a 24-byte 3DES key (K1, K2, K1)
		byte[] key = new byte[24];
		for (int i = 0; i < 24; i++) {
			if (i < 16) {
				key[i] = md5Key[i];
			} else {
				key[i] = md5Key[i - 16];
			}
		}
		DESedeKeySpec dks = new DESedeKeySpec(key);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);
		return keyFactory.generateSecret(dks);
	}

	public static String encrypt(String data, String key) throws Exception {
		// Base64.DEFAULT inserts line breaks into the output; the decrypt path accepts them.
		return Base64.encodeToString(encrypt(data.getBytes(),
				key.getBytes()), Base64.DEFAULT);
	}
	
	public static String decrypt(String encryptedData, String key) throws Exception {
		byte[] decryData = Base64.decode(encryptedData, Base64.DEFAULT);
		decryData = decrypt(decryData, key.getBytes());
		return new String(decryData);
	}

	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
		if (cipher == null) cipher = Cipher.getInstance(CIPHER_ALGORITHM_ECB);
		Key k = generateKey(makeMD5(key));
		cipher.init(Cipher.ENCRYPT_MODE, k);
		// PKCS5 padding always adds bytes up to the next multiple of 8: 10 input bytes give 16,
		// and 16 give 24.
		return cipher.doFinal(data);
	}

	public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
		if (cipher == null) cipher = Cipher.getInstance(CIPHER_ALGORITHM_ECB);
		Key k = generateKey(makeMD5(key));
		cipher.init(Cipher.DECRYPT_MODE, k);
		return cipher.doFinal(data);
	}

	public static byte[] makeMD5(byte[] data) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md.update(data);
		return md.digest();
	}
}
