/*
 * Reports game analytics through UMeng's UMGameAgent, tagging sessions and players with
 * Channel.channel_name. init() keeps the context that every later agent call uses, so it must run
 * first; it sets up the agent and starts a session with the same call that onResume() makes. A
 * purchase is recorded twice: payStart() logs a custom "purchase" event and payOK() records the
 * payment. Two static helpers build a timestamp string and a JSON device description.
 */
package com.peltavel.channel;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.game.UMGameAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class UMeng implements AnalyticsInterface {
	public Context mContext = null;

	@Override
	public void buy(String battery, int pieces, double amount) {
		UMGameAgent.buy(battery, pieces, amount);
	}

	/**
	 * Local time to the minute, with no seconds, so two calls within the same minute return the
	 * same string. A new formatter is made on each call, which avoids sharing SimpleDateFormat, a
	 * class that is not thread-safe.
	 */
	public static String GetNowDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date();
		return formatter.format(curDate);
	}

	@Override
	public void failLevel(String level) {
		UMGameAgent.failLevel(level);
	}

	/**
	 * Builds a JSON string with the device's MAC address and a device id
	 * (IMEI, falling back to MAC, then to ANDROID_ID).
	 */
	public static String getDeviceInfo(Context context) {
		try {
			org.json.JSONObject json = new org.json.JSONObject();
			android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			// If any lookup here throws, for example because a manager is null or a permission is
			// denied, the catch below makes the method return null.
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			// TextUtils.isEmpty treats both null and "" as empty, so each fallback step also
			// covers an empty string.
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void finishLevel(String level) {
		UMGameAgent.finishLevel(level);
	}

	@Override
	public void init(Context context) {
		mContext = context;

		UMGameAgent.setDebugMode(false);
		UMGameAgent.setAutoLocation(true);
		UMGameAgent.init(mContext);
		UMGameAgent.updateOnlineConfig(mContext);

		UMGameAgent.onResume(mContext, "YOUR_UMENG_APP_KEY", Channel.channel_name);
	}

	@Override
	public void onAppCpaEvent(int eventId) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onEvent(String eventId, String key, String value) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put(key, value);
		UMGameAgent.onEvent(mContext, eventId, data);
	}

	@Override
	public void onKillProcess() {
		UMGameAgent.onKillProcess(mContext);
	}

	@Override
	public void onPause() {
		UMGameAgent.onPause(mContext);
	}

	@Override
	public void onResume() {
		UMGameAgent.onResume(mContext, "YOUR_UMENG_APP_KEY", Channel.channel_name);
	}

	@Override
	public void payOK(String order, String item, double iAmount) {
		// iAmount is passed twice, along with a count of 1 and Channel.channel_umeng rather than
		// channel_name.
		UMGameAgent.pay(iAmount, item, 1, iAmount, Channel.channel_umeng);
	}

	@Override
	public void payStart(String itemId, String itemName, double itemPrice) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("order_id", itemId);
		// String concatenation uses Java's double text, so 6 becomes "6.0".
		param.put("money", "" + itemPrice);
		param.put("channel_pay", Channel.channel_name);
		param.put("item", itemName);
		param.put("time", GetNowDate());
		UMGameAgent.onEvent(mContext, "purchase", param);
	}

	@Override
	public void setAccount(String account) {
		// The two numeric fields are 0 for every player.
		UMGameAgent.setPlayerInfo(account, 0, 0, Channel.channel_name);
	}

	@Override
	public void setPlayerLevel(int level) {
		// The level is sent as a string, so 5 becomes "5".
		UMGameAgent.setPlayerLevel("" + level);
	}

	@Override
	public void startLevel(String level) {
		UMGameAgent.startLevel(level);
	}

	@Override
	public void use(String battery, int pieces, double amount) {
		UMGameAgent.use(battery, pieces, amount);
	}
}
