// Stand-in for the Lenovo game SDK: no Lenovo sign-in or payment service is here. Sign-in answers
// with a session token; payment answers unpaid (1002) unless a test's own call to setPaid marks
// the next payment paid, which then answers 1001 with a sign PayRequest accepts. Each payment's
// price (in fen) is logged.
package com.lenovo.lsf.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lenovo.mpay.tools.PayRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class LenovoGameApi {
	private static boolean paid = false;

	public interface IAuthResult {
		void onFinished(boolean isSuccess, String resultInfo);
	}

	public interface IPayResult {
		void onPayResult(int resultCode, String signValue, String resultInfo);
	}

	public static class GamePayRequest {
		public final Map<String, Object> params = new HashMap<String, Object>();

		public void addParam(String key, Object value) {
			params.put(key, value);
		}
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void doInit(Activity activity, String appId) {
	}

	public static void doAutoLogin(Activity activity, final IAuthResult result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				result.onFinished(true, UUID.randomUUID().toString());
			}
		});
	}

	public static void doPay(Activity activity, final String appKey, final GamePayRequest request, final IPayResult result) {
		Log.d("LenovoGameApi", "doPay price " + request.params.get("price"));
		final boolean isPaid = paid;
		paid = false;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (isPaid) {
					result.onPayResult(1001, PayRequest.sign(request.params.get("exorderno") + "", appKey), "paid");
				} else {
					result.onPayResult(1002, null, "unpaid");
				}
			}
		});
	}
}
