/*
 * Encrypts UTF-8 text to Base64 and decrypts Base64 back to bytes with one fixed AES key. Both
 * paths build a new Cipher through cipher(mode) on every call, so calls share no cipher state.
 * Both return null instead of throwing when the crypto or Base64 step fails.
 */
package com.peltavel.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The shop protocol's coding: AES/ECB with PKCS5 padding, the cipher text in Base64.
 */
public class AESECB {
	/**
	 * Sixteen ASCII characters, so this gives a 16-byte key for AES-128.
	 */
	private static final byte[] KEY = "Sh0pApiAesKey#16".getBytes();

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, new SecretKeySpec(KEY, "AES"));
		return c;
	}

	/** Encrypts the UTF-8 text; flags are android.util.Base64's. Null on failure. */
	public static String cryptString(String text, int flags) {
		try {
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), flags);
		} catch (GeneralSecurityException e) {
			return null;
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	/** The inverse of cryptString on its Base64 bytes; null on bad input. */
	public static byte[] decodeResponse(byte[] base64) {
		try {
			return cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(base64, Base64.DEFAULT));
		} catch (GeneralSecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
