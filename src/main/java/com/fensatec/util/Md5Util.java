/*
 * Turns a string into its MD5 digest, written as 32 uppercase hex characters.
 */
package com.fensatec.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

	/**
	 * Get MD5 encrypted string
	 *
	 * @param input input string
	 * @return result MD5 encryption字符串
	 */
	public static String md5(String input) {
		String result = "";
		// Null or empty input gives "" without hashing.
		if (TextUtils.isEmpty(input)) {
			return result;
		}
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset.
			byte[] byteArray = messageDigest.digest(input.getBytes());
			for (byte b : byteArray) {
				// Single-digit bytes get a leading zero so that each byte takes two characters:
				// 0x0a becomes "0a", and later "0A".
				if (Integer.toHexString(0xFF & b).length() == 1) {
					result += "0" + Integer.toHexString(0xFF & b);
				} else {
					result += Integer.toHexString(0xFF & b);
				}
			}
			return (result.toUpperCase());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return (result);
	}
}
