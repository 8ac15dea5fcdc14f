// Stand-in for the TalkingData game analytics SDK: logs each call under the tag "TalkingData".
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Only logs; the real TalkingData SDK sends these events to its servers.
 */
public class TalkingDataGA {
	static void log(String call) {
		Log.i("TalkingData", call);
	}

	public static void init(Context context, String appId, String channel) {
		log("init " + appId + " " + channel);
	}

	public static void setVerboseLogDisabled() {
	}

	public static void onEvent(String eventId, Map<String, Object> data) {
		log("onEvent " + eventId + " " + data);
	}

	public static void onPause(Activity activity) {
		log("onPause");
	}

	public static void onResume(Activity activity) {
		log("onResume");
	}
}
