/*
 * Helpers for signing and building requests. getSignStr builds a canonical query string from a
 * map, and sign hashes a string with SHA-256 into lowercase hex. encode URL-encodes a value as
 * UTF-8, and join concatenates strings with a separator.
 */
package com.mimeren.dpaylib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Util {
	/**
	 * Keys are sorted so the string comes out the same whatever the map's order. The builder is
	 * returned so that more text can be appended before signing. An empty map yields an empty
	 * builder.
	 */
	public static StringBuilder getSignStr(Map<String, String> params) {
		List<String> keyList = new ArrayList<String>(params.size());
		Set<String> keys = params.keySet();
		for(String key : keys) {
			keyList.add(key);
		}
		String[] sortedKeys = keyList.toArray(new String[0]);
		Arrays.sort(sortedKeys);
		StringBuilder toSign = new StringBuilder();
		for(int i = 0;i < sortedKeys.length;i++) {
			if(i != 0) {
				toSign.append("&");
			}
			toSign.append(sortedKeys[i]);
			toSign.append("=");
			toSign.append(Util.encode(params.get(sortedKeys[i])));
		}
		return toSign;
	}
	
	public static String sign(String s) {
		String ret = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			// getBytes uses the platform default charset.
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			ret = bytesToHexString(messageDigest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String join(List<String> l, String s) {
		return join(l.toArray(new String[0]), s);
	}
	
	public static String join(String[] arr, String s) {
		StringBuilder sb = new StringBuilder();
		for (String a : arr) {
			sb.append(a);
			sb.append(s);
		}
		int len = sb.length();
		if (len > 0) {
			// Removes the trailing separator: ["a","b"] with "," builds "a,b," and becomes "a,b".
			// An empty array returns "".
			sb.delete(len - s.length(), len);
		}
		return sb.toString();
	}
	private static String bytesToHexString(byte[] bytes) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			// Masking turns the signed byte into the range 0 to 255: -1 gives "ff", and 10 gives
			// "a", which is padded below to "0a".
			String hex = Integer.toHexString(0xFF & bytes[i]);
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
	/**
	 * Spaces become '+'. Null is returned only if the UTF-8 charset is unsupported.
	 */
	public static String encode(String str) {
		try {
			return URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
