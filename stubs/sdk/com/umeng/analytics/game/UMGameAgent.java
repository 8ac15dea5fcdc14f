// Stand-in for the UMeng game analytics agent (the served 6.1.4 lacks members UMeng.java calls):
// logs each call under the tag "UMGameAgent".
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * Only logs; the real agent sends these to UMeng.
 */
public class UMGameAgent {
	private static void log(String call) {
		Log.i("UMGameAgent", call);
	}

	/**
	 * Empty here; the real agent turns on UMeng's debug logging.
	 */
	public static void setDebugMode(boolean debug) {
	}

	public static void setAutoLocation(boolean auto) {
	}

	public static void init(Context context) {
		log("init");
	}

	/**
	 * Empty here; the real agent fetches online parameters from UMeng.
	 */
	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context, String appKey, String channel) {
		log("onResume " + channel);
	}

	public static void onPause(Context context) {
		log("onPause");
	}

	public static void onKillProcess(Context context) {
		log("onKillProcess");
	}

	public static void onEvent(Context context, String eventId, HashMap<String, String> data) {
		log("onEvent " + eventId + " " + data);
	}

	public static void buy(String item, int number, double price) {
		log("buy " + item + " " + number + " " + price);
	}

	public static void use(String item, int number, double price) {
		log("use " + item + " " + number + " " + price);
	}

	public static void pay(double money, String item, int number, double price, int source) {
		log("pay " + money + " " + item + " " + number + " " + price + " " + source);
	}

	public static void startLevel(String level) {
		log("startLevel " + level);
	}

	public static void finishLevel(String level) {
		log("finishLevel " + level);
	}

	public static void failLevel(String level) {
		log("failLevel " + level);
	}

	public static void setPlayerInfo(String account, int age, int gender, String source) {
		log("setPlayerInfo " + account + " " + source);
	}

	public static void setPlayerLevel(String level) {
		log("setPlayerLevel " + level);
	}
}
