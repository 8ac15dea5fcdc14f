// Stand-in for the ElraVik framework's payment host: numbers the plug-in's orders and hands its
// pay results to the AnySDKIAP listener.
package com.elravik.framework;

import android.content.Context;

import com.elravik.Util.SdkHttpListener;
import com.elravik.framework.java.AnySDKIAP;

import java.util.Hashtable;

public class IAPWrapper {
	private static int orderCount = 0;

	public static void getPayOrderId(Context context, Hashtable<String, String> args, final SdkHttpListener listener) {
		final String orderId = "LX" + System.currentTimeMillis() + "_" + (++orderCount);
		PluginWrapper.runOnMainThread(new Runnable() {
			public void run() {
				listener.onResponse("{\"status\":\"\",\"data\":{\"order_id\":\"" + orderId + "\"}}");
			}
		});
	}

	public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
		AnySDKIAP.getInstance().onPayResult(code, msg);
	}
}
