// Stand-in for the ElraVik SDK's core: no channel service is here. The channel id comes from the
// app's manifest meta-data "elravik.channel" (default 000724); channel 000016 loads the Lenovo
// payment plug-in. Init answers the user listener with code 0 on the main thread.
package com.elravik.framework.java;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ElraVik {
	private static final ElraVik instance = new ElraVik();
	private String channelId = "000724";
	private Bundle settings = new Bundle();

	public static ElraVik getInstance() {
		return instance;
	}

	public void initPluginSystem(Activity activity, String appKey, String appSecret, String privateKey, String oauthUrl) {
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				settings = info.metaData;
			}
		} catch (PackageManager.NameNotFoundException e) {
			settings = new Bundle();
		}
		channelId = settings.getString("elravik.channel", "000724");
		AnySDKIAP.getInstance().loadPlugin(activity, channelId);
		ElraVikUser.getInstance().answer(0, "init success");
	}

	/** A setting from the manifest meta-data, or the default. */
	String getSetting(String key, String defaultValue) {
		return settings.getString(key, defaultValue);
	}

	public String getChannelId() {
		return channelId;
	}

	public void release() {
	}
}
