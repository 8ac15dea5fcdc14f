/*
 * Lists the calls Analytics forwards to each route: init, lifecycle, account and level progress,
 * item buy and use, payment start and success, and free events with one key-value pair.
 */
package com.peltavel.channel;

import android.content.Context;

/**
 * The calls every analytics route (TD, UMeng) takes.
 */
public interface AnalyticsInterface {
	void init(Context context);
	void onResume();
	void onPause();
	void onDestroy();
	void onKillProcess();
	void setAccount(String account);
	void setPlayerLevel(int level);
	void startLevel(String level);
	void finishLevel(String level);
	void failLevel(String level);
	void buy(String item, int num, double price);
	void use(String item, int num, double price);
	void payStart(String itemId, String itemName, double itemPrice);
	void payOK(String order, String item, double amount);
	void onAppCpaEvent(int eventId);
	void onEvent(String eventId, String key, String value);
}
