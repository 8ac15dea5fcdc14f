/*
 * Builds shop-server requests for the purchase flow and queues them on a JsonManager download
 * queue, whose results go to the DownloadHandler passed in. getOrder, checkOrder and charge each
 * fill a JSON object, and addLoadTask adds session id, app version and user key before sending it
 * as a "params=" post body. The queued DownloadInfo is stored on PayInfo.dload, and its url is
 * what callers compare against the static URL fields to tell which reply arrived. The queue and
 * URLs are static, so the constructor and initURL change them for every user of the class.
 */
package com.vellafen.digimon_crusader.pay;

import android.content.Context;

import com.vellafen.digimon_crusader.util.UtilProcessAPI;
import com.peltavel.channel.PayInfo;
import com.peltavel.downloader.DownloadHandler;
import com.peltavel.downloader.DownloadInfo;
import com.peltavel.downloader.json.JsonManager;
import com.peltavel.downloader.json.JsonParam;

import org.json.JSONException;
import org.json.JSONObject;

public class Network {
	/**
	 * Each new Network replaces this shared queue, and stop sets it to null, so requests need a
	 * new Network after stop.
	 */
	public static JsonManager mJniHelper = null;
	public static String Host = "http://shop-server.example";

	/**
	 * Built from Host when the class loads; changing Host alone does not rebuild them, which is
	 * why initURL recomputes all three.
	 */
	public static String URL_ORDER = Host + "/shopAPI.php?action=create_order";
	public static String URL_CHECK = Host + "/shopAPI.php?action=check_order";
	public static String URL_CHARG = Host + "/shopAPI.php?action=charge";
	/**
	 * Fetched from UtilProcessAPI on first use and then kept for the life of the process.
	 */
	private static String session_id = null;
	private static String user_id = null;

	public Network(Context context) {
		mJniHelper = new JsonManager(context, context.getPackageName());
	}

	private DownloadInfo addLoadTask(String url, JSONObject obj,
			DownloadHandler uiHandler) {
		// A failed put is only printed and the task is still queued.
		try {
			obj.put("session_id", getSessionID());
			obj.put("app_ver", "1.660");
			obj.put("user_id", getUserKey());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		DownloadInfo info = new DownloadInfo();
		info.url = url;
		info.post = "params=" + JsonParam.createPostByJson(obj);
		info.uiHandler = uiHandler;
		mJniHelper.addLoadTask(info);
		return info;
	}

	public static void initURL() {
		Host = UtilProcessAPI.GetServerURL();
		URL_ORDER = Host + "/shopAPI.php?action=create_order";
		URL_CHECK = Host + "/shopAPI.php?action=check_order";
		URL_CHARG = Host + "/shopAPI.php?action=charge";
	}

	public void charge(PayInfo info, DownloadHandler handler) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("apiID", 32);
			obj.put("msg_id", 1017);
			obj.put("product_key", info.productKey);
			obj.put("signature", "test");
			obj.put("purchase_info", "test");
			obj.put("type", "2");
			obj.put("order_id", info.order);
			obj.put("url", URL_CHARG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		info.dload = addLoadTask(URL_CHARG, obj, handler);
	}

	public void checkOrder(PayInfo info, DownloadHandler handler) {

		JSONObject obj = new JSONObject();
		try {
			obj.put("url", URL_CHECK);
			obj.put("product_key", info.productKey);
			obj.put("order_id", info.order);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		info.dload = addLoadTask(URL_CHECK, obj, handler);
	}

	public void clearLoadTask() {
		mJniHelper.clearLoadTask();
	}

	public void getOrder(PayInfo info, String channel_id,
			DownloadHandler handler) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("url", URL_ORDER);
			obj.put("product_key", info.productKey);
			obj.put("amount", "1");
			obj.put("title", "test");
			obj.put("channel_id", channel_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		info.dload = addLoadTask(URL_ORDER, obj, handler);
	}

	/**
	 * Returns the inner object only when result_code is "S000": for
	 * {"result_code":"S000","result":"{\"order_id\":\"7\"}"} the "result" string is parsed and
	 * returned, while any other code, a missing field or an unparsable reply gives null.
	 */
	public JSONObject getResultJson(DownloadInfo info) {
		JSONObject jobj = JsonParam.getResultJson(info.resultData);
		JSONObject ret = null;
		if (jobj == null)
			return ret;
		try {
			if (jobj.getString("result_code").equals("S000")) {
				ret = new JSONObject(jobj.getString("result"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return ret;
		}
		return ret;
	}

	public String getSessionID() {
		if (null == session_id) {
			session_id = UtilProcessAPI.GetSessionID();
		}
		return session_id;
	}

	public String getUserKey() {
		if (null == user_id) {
			user_id = UtilProcessAPI.GetUserKey();
		}
		return user_id;
	}

	public void stop() {
		mJniHelper.stop();
		mJniHelper = null;
	}
}
