// Stand-in for the ElraVik SDK's plug-in base: keeps the listener and answers it on the main
// thread.
package com.elravik.framework.java;

import android.os.Handler;
import android.os.Looper;

public class PluginProtocol {
	protected ElraVikListener listener = null;
	protected boolean debug = false;

	public void setDebugMode(boolean debug) {
		this.debug = debug;
	}

	public void setListener(ElraVikListener listener) {
		this.listener = listener;
	}

	protected void answer(final int code, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onCallBack(code, msg);
				}
			}
		});
	}
}
