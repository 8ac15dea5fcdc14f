// Stand-in for TalkingData's item events: logs what it gets.
package com.tendcloud.tenddata;

public class TDGAItem {
	public static void onPurchase(String item, int number, double price) {
		TalkingDataGA.log("onPurchase " + item + " " + number + " " + price);
	}

	public static void onUse(String item, int number) {
		TalkingDataGA.log("onUse " + item + " " + number);
	}
}
