/*
 * Hashes a string with the fixed key appended and returns the MD5 digest as lowercase hex.
 */
package com.melterel.tcp.netty.util;

import com.melterel.tcp.netty.constant.ConstantValue;

import java.security.MessageDigest;

public class MD5 {

	public static String string2MD5(String inStr) {
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");//取得MD5摘要算法的MessageDigest对象
		} catch (Exception e) {
			System.err.println(e.toString());
			// Returns an empty string if the MD5 algorithm is unavailable.
			return "";
		}

		inStr += ConstantValue.MD5_KEY;		//加密的内容后面加上固定的32位KEY
		char[] charArray = inStr.toCharArray();//字符串变为字符数组
		byte[] byteArray = new byte[charArray.length];//字符数组换为字节数组
		for (int i = 0; i < charArray.length; i++) {
			// The cast keeps only the low eight bits of each char. Characters above 0xFF lose
			// their high byte.
			byteArray[i] = (byte) charArray[i];//字节数组一个一个拷贝
		}
		byte[] md5Bytes = md5.digest(byteArray);

		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = ((int) md5Bytes[i]) & 0xff;
			// Pads single-digit values so each byte gives two hex characters, for a 32-character
			// result. For example, 0x0A becomes "0a".
			if (val < 16) {
				ret.append("0");
			}
			ret.append(Integer.toHexString(val));
		}
		return ret.toString();
	}
}
