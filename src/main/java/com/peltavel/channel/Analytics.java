/*
 * Fans each analytics call out to a TD and a UMeng instance held in static fields, always TD
 * first. init() creates both routes, initialises them with the context and keeps the caller's
 * PayInfo. Until init() has run, every other method sees beInit() false and returns without doing
 * anything. setAccount also writes the account into that PayInfo, so the payment side sees the
 * signed-in account.
 */
package com.peltavel.channel;

import android.content.Context;

/**
 * Static router that forwards each analytics call to TalkingData (TD) and UMeng. Every call
 * before init() does nothing.
 */
public class Analytics {
	/**
	 * The same PayInfo object the caller passed to init, not a copy; it is null before init.
	 */
	public static PayInfo mPayInfo = null;
	private static TD mTD = null;
	private static UMeng mUMeng = null;

	public static void init(Context context, PayInfo payInfo) {
		// Calling init again replaces both routes with fresh instances.
		mPayInfo = payInfo;
		mTD = new TD();
		mUMeng = new UMeng();
		mTD.init(context);
		mUMeng.init(context);
	}

	private static boolean beInit() {
		// init assigns both fields before calling either route, so a true result means mUMeng is
		// set too.
		return mTD != null;
	}

	public static void onResume() {
		if (beInit()) {
			mTD.onResume();
			mUMeng.onResume();
		}
	}

	public static void onPause() {
		if (beInit()) {
			mTD.onPause();
			mUMeng.onPause();
		}
	}

	public static void onDestroy() {
		if (beInit()) {
			mTD.onDestroy();
			mUMeng.onDestroy();
		}
	}

	public static void onKillProcess() {
		if (beInit()) {
			mTD.onKillProcess();
			mUMeng.onKillProcess();
		}
	}

	public static void setAccount(String account) {
		if (beInit()) {
			// Writes into the shared PayInfo only after init; before it, the account is dropped
			// entirely.
			mPayInfo.account = account;
			mTD.setAccount(account);
			mUMeng.setAccount(account);
		}
	}

	public static void setPlayerLevel(int level) {
		if (beInit()) {
			mTD.setPlayerLevel(level);
			mUMeng.setPlayerLevel(level);
		}
	}

	public static void startLevel(String level) {
		if (beInit()) {
			mTD.startLevel(level);
			mUMeng.startLevel(level);
		}
	}

	public static void finishLevel(String level) {
		if (beInit()) {
			mTD.finishLevel(level);
			mUMeng.finishLevel(level);
		}
	}

	public static void failLevel(String level) {
		if (beInit()) {
			mTD.failLevel(level);
			mUMeng.failLevel(level);
		}
	}

	public static void buy(String item, int num, double price) {
		if (beInit()) {
			mTD.buy(item, num, price);
			mUMeng.buy(item, num, price);
		}
	}

	public static void use(String item, int num, double price) {
		if (beInit()) {
			mTD.use(item, num, price);
			mUMeng.use(item, num, price);
		}
	}

	public static void payStart(String itemId, String itemName, double itemPrice) {
		if (beInit()) {
			mTD.payStart(itemId, itemName, itemPrice);
			mUMeng.payStart(itemId, itemName, itemPrice);
		}
	}

	public static void payOK(String order, String item, double amount) {
		if (beInit()) {
			mTD.payOK(order, item, amount);
			mUMeng.payOK(order, item, amount);
		}
	}

	public static void onAppCpaEvent(int eventId) {
		if (beInit()) {
			mTD.onAppCpaEvent(eventId);
			mUMeng.onAppCpaEvent(eventId);
		}
	}

	public static void onEvent(String eventId, String key, String value) {
		if (beInit()) {
			mTD.onEvent(eventId, key, value);
			mUMeng.onEvent(eventId, key, value);
		}
	}
}
