/*
 * Static methods that give native code access to Java services: storage paths, main-timer control,
 * AES encryption and decryption, and forwarding of native results. Each method only delegates to
 * Constants, JniHelper or JsonParam.
 */
package com.peltavel.jni;

import com.peltavel.downloader.Constants;
import com.peltavel.downloader.JniHelper;
import com.peltavel.downloader.json.JsonParam;

public class JniOut {

	// return private path
	public static String getPrivatePath() {
		return Constants.USER_PATH;
	}

	// return public path
	public static String getPublicPath() {
		// Both path getters return the same Constants.USER_PATH, which FileHelper.initPath fills
		// in.
		return Constants.USER_PATH;
	}

	public static void startMainTimer() {
		JniHelper.startMainTimer();
	}

	public static void stopMainTimer() {
		JniHelper.stopMainTimer();
	}
	
	// aes encrypt
	public static byte[] onAesEnc(byte[] data, int len) {
		// Encryption and decryption share one routine, selected by the mode argument: 0 here and 1
		// in onAesDec.
		return (JsonParam.myAesEncDec(data, 0, len));
	}

	// aes decrypt
	public static byte[] onAesDec(byte[] data, int len) {
		return (JsonParam.myAesEncDec(data, 1, len));
	}

	// exit by timer
	public static void exitByTimer() {
	}

	// forward native callback to JniHelper
	public static void process(long handler, int code, String param, byte[] data, long in_len, long out_len, long callback) {
		// Every argument is passed on unchanged, so JniHelper.process defines what code, the
		// lengths and callback mean.
		JniHelper.process(handler, code, param, data, in_len, out_len, callback);
	}
}
