/*
 * Encrypts and decrypts strings for local storage. Both directions build the cipher through one
 * helper, so a value written with encrypt reads back only through decrypt with the same key
 * string.
 */
package com.velvovio;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存数据的加解密：AES，密钥取key的SHA-256前16字节，密文为Base64。
 */
public class AES {

	private static Cipher cipher(String key, int mode) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// SHA-256 always yields 32 bytes; taking bytes 0 to 15 gives a 128-bit AES key whatever
		// the length of the key string.
		cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
		return cipher;
	}

	public static String encrypt(String key, String text) throws Exception {
		// NO_WRAP keeps the Base64 text on one line, and decrypt decodes with the same flag.
		return Base64.encodeToString(cipher(key, Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String key, String text) throws Exception {
		return new String(cipher(key, Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}
}
