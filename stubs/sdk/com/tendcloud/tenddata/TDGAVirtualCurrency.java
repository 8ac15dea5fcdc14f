// Stand-in for TalkingData's charge events: logs what it gets.
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
	/**
	 * Drops virtualAmount and paymentType, which the real SDK records.
	 */
	public static void onChargeRequest(String orderId, String item, double amount, String currency,
			double virtualAmount, String paymentType) {
		TalkingDataGA.log("onChargeRequest " + orderId + " " + item + " " + amount + " " + currency);
	}

	public static void onChargeSuccess(String orderId) {
		TalkingDataGA.log("onChargeSuccess " + orderId);
	}
}
