// Stand-in for the ElraVik framework's sign-in server call: grants an account for the session.
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;

import java.util.Hashtable;

public class UserWrapper {
	public static void getAccessToken(Context context, Hashtable<String, String> info, final SdkHttpListener listener) {
		final String session = info.get("lpsust");
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				if (session == null) {
					listener.onError();
				} else {
					listener.onResponse("{\"status\":\"\",\"data\":{\"AccountID\":\"lenovo_" + session.hashCode() + "\"}}");
				}
			}
		});
	}
}
