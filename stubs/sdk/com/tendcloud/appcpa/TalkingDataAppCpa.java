// Stand-in for the TalkingData AppCpa tracker: logs each call under the tag "TalkingDataAppCpa".
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

/**
 * Only logs; the real TalkingData AppCpa SDK reports these events to TalkingData's servers.
 */
public class TalkingDataAppCpa {
	private static void log(String call) {
		Log.i("TalkingDataAppCpa", call);
	}

	public static void init(Context context, String appId, String channel) {
		log("init " + appId + " " + channel);
	}

	public static void onRegister(String account) {
		log("onRegister " + account);
	}

	public static void onLogin(String account) {
		log("onLogin " + account);
	}

	public static void onPlaceOrder(String account, Order order) {
		log("onPlaceOrder " + account + " " + order);
	}

	public static void onOrderPaySucc(String account, String orderId, int amount, String currency, String payType) {
		log("onOrderPaySucc " + account + " " + orderId + " " + amount + " " + currency + " " + payType);
	}

	public static void onCustEvent1() { log("onCustEvent1"); }
	public static void onCustEvent2() { log("onCustEvent2"); }
	public static void onCustEvent3() { log("onCustEvent3"); }
	public static void onCustEvent4() { log("onCustEvent4"); }
	public static void onCustEvent5() { log("onCustEvent5"); }
	public static void onCustEvent6() { log("onCustEvent6"); }
}
