// Stand-in for the ElraVik SDK's analytics plug-in: logs its sessions.
package com.elravik.framework.java;

import android.util.Log;

public class ElraVikAnalytics extends PluginProtocol {
	private static final ElraVikAnalytics instance = new ElraVikAnalytics();

	public static ElraVikAnalytics getInstance() {
		return instance;
	}

	public void startSession() {
		Log.i("ElraVikAnalytics", "startSession");
	}

	public void stopSession() {
		Log.i("ElraVikAnalytics", "stopSession");
	}
}
