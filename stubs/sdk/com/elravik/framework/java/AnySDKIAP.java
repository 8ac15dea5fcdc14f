// Stand-in for the ElraVik SDK's payment plug-in: no payment service is here. For channel 000016
// it loads the Lenovo plug-in (IAPOnlineLenovo), whose results come back through IAPWrapper;
// otherwise its own plug-in answers unpaid (code 1) unless a test's own call to setPaid marks the
// next payment paid (code 0).
package com.elravik.framework.java;

import android.app.Activity;

import com.elravik.framework.IAPOnlineLenovo;
import com.elravik.framework.InterfaceIAP;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

public class AnySDKIAP extends PluginProtocol {
	private static final AnySDKIAP instance = new AnySDKIAP();
	private InterfaceIAP lenovo = null;
	private boolean paid = false;

	public static AnySDKIAP getInstance() {
		return instance;
	}

	void loadPlugin(Activity activity, String channelId) {
		lenovo = "000016".equals(channelId) ? new IAPOnlineLenovo(activity) : null;
	}

	public void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public ArrayList<String> getPluginId() {
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(lenovo != null ? "IAPOnlineLenovo" : "IAPStandIn");
		return ids;
	}

	public void payForProduct(String pluginId, Map<String, String> productInfo) {
		if (lenovo != null && pluginId.equals("IAPOnlineLenovo")) {
			lenovo.payForProduct(new Hashtable<String, String>(productInfo));
			return;
		}
		boolean isPaid = paid;
		paid = false;
		answer(isPaid ? 0 : 1, isPaid ? "paid " + productInfo.get("EXT") : "unpaid");
	}

	/** A plug-in's pay result, handed on by IAPWrapper. */
	public void onPayResult(int code, String msg) {
		answer(code, msg);
	}
}
