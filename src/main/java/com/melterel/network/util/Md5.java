/*
 * Computes the MD5 digest of a string as 32 uppercase hex characters, hashing the input only after
 * uppercasing it with the default locale, so "abc" and "ABC" give the same result.
 */
package com.melterel.network.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Md5加密算法
 */

public class Md5 {

    public static String getMd5(String message) {
        String md = null;
        if (message != null) {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                String tmp = message;
                md5.update(tmp.toUpperCase(Locale.getDefault()).getBytes());
                byte[] m = md5.digest();// 加密
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < m.length; i++) {
                    // Masking with 0xFF maps a negative byte into 0–255; a value below 16, such as
                    // 0x0A giving "a", is padded to "0a" so each byte adds exactly two characters.
                    if (Integer.toHexString(0xFF & m[i]).length() == 1)// 若只有一位
                        sb.append("0").append(Integer.toHexString(0xFF & m[i]));// 在前补0
                    else
                        sb.append(Integer.toHexString(0xFF & m[i]));
                }
                md = sb.toString().toUpperCase(Locale.getDefault());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        // Null when message is null or MD5 is unavailable.
        return md;
    }

}
