// Stand-in for the ElraVik framework's plug-in host: runs plug-in work on the main thread; the
// lifecycle calls reach no plug-in here.
package com.elravik.framework;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class PluginWrapper {
	public static void runOnMainThread(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void onStop() {
	}

	public static void onDestroy() {
	}

	public static void onNewIntent(Intent intent) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
