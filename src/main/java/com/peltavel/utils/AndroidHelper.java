/*
 * Stateless helpers over an Android Context: getNetworkState maps the active connection to 0, 1 or
 * 2, and goActivityNetworkSetting launches the wireless settings screen. The two preference
 * methods store and read one string under a file name and a key in private mode.
 */
package com.peltavel.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * Network state, the network settings screen and string preferences.
 */
public class AndroidHelper {
	/** 0: no network, 1: Wi-Fi, 2: another network. */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, no active network and a network that exists but is not connected all
		// count as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** Opens the wireless settings; false when no screen takes the request. */
	public static boolean goActivityNetworkSetting(Activity activity) {
		try {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	public static void setSharedPreferences(Context context, String name, String key, String value) {
		// commit() writes the value before returning.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** The stored value, or null when none is stored. */
	public static String getSharedPreferences(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, null);
	}
}
