/*
 * Hashes text with MD5 and returns uppercase hex: 32 characters for any non-empty input, and ""
 * for null or empty input.
 */
package com.fensatec.util;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // getBytes uses the default charset, which is UTF-8 on Android.
                final byte[] hash = digest.digest(text.getBytes());
                String hex = "";

                for (int i = 0; i < hash.length; ++i) {
                    byte b = hash[i];
                    // b & 255 turns the signed byte into 0..255, and single digits get a leading
                    // zero. Example: -1 becomes 255, which gives "ff"; 5 gives "5", padded to
                    // "05".
                    String part = Integer.toHexString(b & 255);
                    if (part.length() == 1) {
                        part = "0" + part;
                    }

                    hex = hex + part;
                }

                return hex.toUpperCase();
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
                return "";
            }
        }
    }
}
