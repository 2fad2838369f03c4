/*
 * Helper routines that hash strings and encrypt or decrypt with JCE ciphers, writing binary output
 * as uppercase hex through bytesToHex and reading hex input through hexToBytes.
 * EncryptByDESFromStringKey and DecryptByDESFromStringKey are inverses. The first turns UTF-8 text
 * into hex ciphertext, and the second turns that hex back into UTF-8 text when given the same key
 * string. The SecretKey pair does the same with a caller-chosen transformation and key, such as
 * one from CreateSecretKey. Checked exceptions are caught and printed rather than rethrown, and
 * the string-key methods then return null.
 */
package com.velvovio;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DK_CreateSecret {
	protected static final String PASSWORD_CRYPT_KEY = ""; 

	/**
	 *生成密钥
	*@param algorithm 算法名，如 AES、DES
	*@return SecretKey
	**/
	protected static SecretKey CreateSecretKey(String algorithm)
	{
		// Stays null when the algorithm name is unknown, so callers must check for null.
		SecretKey result = null;
		try {
			// Each call makes a new random key. No init call is made, so the key size is the
			// generator's default for the algorithm.
			result = KeyGenerator.getInstance(algorithm).generateKey();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 计算字符串的摘要，返回十六进制大写字符串
	 * @param inputstring 要计算摘要的字符串
	 * @return
	 */
	protected static String CreateToMD5(String inputstring) 
	{ 
		byte[] rs = null;
		
		MessageDigest alga = null;
		try {
			alga = java.security.MessageDigest.getInstance("");
			// getBytes() uses the platform default charset, so the digest of non-ASCII text
			// depends on that charset.
			alga.update(inputstring.getBytes()); 
			
			rs = alga.digest(); 
		} 
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} 
		
		String resultstring = bytesToHex(rs);
		
		Log.i("info", "CreateToMD5 inputstring == " + inputstring);
		Log.i("info", "" + resultstring);
		
		return resultstring; 
	} 
	
	protected static String CreateToSHA(String inputstring)
	{
		byte[] rs = null;
		
		MessageDigest alga = null;
		try {
			// SHA-1 yields 20 bytes, so the result is a 40-character uppercase hex string.
			alga = java.security.MessageDigest.getInstance("SHA-1");
			alga.update(inputstring.getBytes()); 
			
			rs = alga.digest(); 
		} 
		catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} 
		
		String resultstring = bytesToHex(rs);
		
		Log.i("info", "CreateToSHA inputstring == " + inputstring);
		Log.i("info", "CreateToSHA rs == " + resultstring);
		
		return resultstring;
	}
	
	/**
	 * The transformation is whatever algorithm names, and key must suit it. The hex input goes
	 * through hexToBytes before decryption.
	 */
	protected static String DecryptByDESFromKey(String algorithm, SecretKey key, String encrypteddata)
	{
		byte[] rs = null;
		
		SecureRandom sr = new SecureRandom();
		Cipher cipher;
		try {
			cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, key, sr);
			// hexToBytes rejects odd-length input with IllegalArgumentException, and the catch-all
			// below absorbs that too.
			rs = cipher.doFinal(hexToBytes(encrypteddata));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// A null rs means a caught failure. The plaintext is decoded with the platform default
		// charset, unlike the UTF-8 used by DecryptByDESFromStringKey.
		return rs == null ? null : new String(rs);
	}
	
	
	protected static String DecryptByDESFromStringKey(String encrypteddata, String keystring)
	{
		String rs = null;
		
		SecureRandom sr = new SecureRandom();
		
		try {
			// DESKeySpec takes the first 8 bytes of the key string and throws InvalidKeyException
			// if there are fewer. Two strings that share their first 8 bytes therefore give the
			// same key.
			DESKeySpec dks = new DESKeySpec(keystring.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			
			// Plain "DES" leaves mode and padding to the provider default, and they must match
			// those used by EncryptByDESFromStringKey.
			Cipher cipher = Cipher.getInstance("DES");
			
			cipher.init(Cipher.DECRYPT_MODE, key, sr);
			
			// An odd-length hex string makes hexToBytes throw IllegalArgumentException, which none
			// of the catches below handle, so it reaches the caller.
			byte[] tempresult = cipher.doFinal(hexToBytes(encrypteddata));
			
			if (tempresult != null) {
				rs = new String(tempresult, "UTF-8");
			}
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			
			Log.i("info", "DecryptByDESFromStringKey, InvalidKeyException e == " + e);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			
			Log.i("info", "DecryptByDESFromStringKey, NoSuchAlgorithmException e == " + e);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
			
			Log.i("info", "DecryptByDESFromStringKey, InvalidKeySpecException e == " + e);
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			
			Log.i("info", "DecryptByDESFromStringKey, NoSuchPaddingException e == " + e);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			
			Log.i("info", "DecryptByDESFromStringKey, IllegalBlockSizeException e == " + e);
		} catch (BadPaddingException e) {
			e.printStackTrace();
			
			Log.i("info", "DecryptByDESFromStringKey, BadPaddingException e == " + e);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		// Null whenever one of the caught exceptions occurred.
		return rs;
	}
	                                                    
	
	protected static String EncryptByDESFromStringKey(String sourcestring, String keystring)
	{
		String rs = null;
		
		SecureRandom sr = new SecureRandom();
		
		try {
			DESKeySpec dks = new DESKeySpec(keystring.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(dks);
			
			Cipher cipher = Cipher.getInstance("DES");
			
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);
			
			// Text is encoded as UTF-8, matching the UTF-8 decoding in DecryptByDESFromStringKey.
			byte[] tempresult = cipher.doFinal(sourcestring.getBytes("UTF-8"));
			
			if (tempresult != null) {
				// The hex text is twice the byte length, so 8 cipher bytes give 16 characters.
				rs = bytesToHex(tempresult);
			}
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			
			Log.i("info", "EncryptByDESFromStringKey, InvalidKeyException e == " + e);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			
			Log.i("info", "EncryptByDESFromStringKey, NoSuchAlgorithmException e == " + e);
		} catch (InvalidKeySpecException e) {
			e.printStackTrace();
			
			Log.i("info", "EncryptByDESFromStringKey, InvalidKeySpecException e == " + e);
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
			
			Log.i("info", "EncryptByDESFromStringKey, NoSuchPaddingException e == " + e);
		} catch (IllegalBlockSizeException e) {
			e.printStackTrace();
			
			Log.i("info", "EncryptByDESFromStringKey, IllegalBlockSizeException e == " + e);
		} catch (BadPaddingException e) {
			e.printStackTrace();
			
			Log.i("info", "EncryptByDESFromStringKey, BadPaddingException e == " + e);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return rs;
	}
	
	
	protected static String EncryptToDESFromKey(String algorithm, SecretKey key, String sourcedata)
	{
		byte[] rs = null;
		SecureRandom sr = new SecureRandom();
		
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance(algorithm);
			
			cipher.init(Cipher.ENCRYPT_MODE, key, sr);
			
			// The plaintext bytes use the platform default charset.
			rs = cipher.doFinal(sourcedata.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bytesToHex(rs);
	}
	
	
	
	
	
	/**
	 * Masks each byte with 0xFF so negative bytes map to 0..255, and pads single digits with a
	 * leading zero. For example, bytes {10, -1} give "0a" + "ff", which is returned as "0AFF".
	 */
	private static String bytesToHex(byte[] bytes) 
	{ 
		String hs="";
		for(int i=0;i<bytes.length;i++) { 
			String stmp=(Integer.toHexString(bytes[i]&0XFF));
			if (stmp.length()==1) { 
				hs+=("0"+stmp);
				} 
			else{ 
				hs+=stmp;
				} 
		} 
		return hs.toUpperCase();
		} 
	
    /**
     * Reads characters in pairs, the first as the high nibble and the second as the low one. For
     * example, "3F" gives (3 << 4) ^ 15 = 63. XOR acts like OR here because the shifted high digit
     * has no low bits. The input must have an even length.
     */
    private static byte[] hexToBytes(String src) { 
        byte[] b = src.getBytes();
                
        if ((b.length % 2) != 0) {
            throw new IllegalArgumentException("");// 长度必须为偶数
        }

        byte[] b2 = new byte[b.length / 2];

        for (int n = 0; n < b2.length; n++) { 
            byte high = b[n << 1];
            byte low = b[(n << 1) + 1];
            // 每两个字符合成一个字节：高四位与低四位
            b2[n] = (byte) ((Character.digit(high, 16) << 4) ^ Character.digit(low, 16));
        } 
        return b2; 
    } 
}
