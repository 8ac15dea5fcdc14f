// Stand-in for the Lenovo payment tools: a sign is "order:MD5(order + key)".
package com.lenovo.mpay.tools;

import java.security.MessageDigest;

public class PayRequest {
	public static String sign(String order, String key) {
		return order + ":" + md5(order + key);
	}

	public static boolean isLegalSign(String sign, String key) {
		if (sign == null || sign.indexOf(':') < 0) {
			return false;
		}
		String order = sign.substring(0, sign.indexOf(':'));
		return sign.equals(sign(order, key));
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
