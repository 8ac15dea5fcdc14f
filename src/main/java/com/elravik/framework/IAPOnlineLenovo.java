/*
 * Payment plugin that takes product data from the host, creates an order on a server through
 * IAPWrapper, starts the Lenovo game payment and reports a result code through
 * IAPWrapper.onPayResult. Construction sets up the SDK on the main thread and reports 5 or 6.
 * payForProduct checks setup, network and input, logs the user in through LenovoWrapper when
 * needed, and then runs addPayment. The server reply in addPayment leads to payOnline, and the
 * server order id is kept in mOrderId for getOrderId.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;
import com.lenovo.lsf.gamesdk.LenovoGameApi;
import com.lenovo.mpay.tools.PayRequest;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class IAPOnlineLenovo implements InterfaceIAP {
	private static final String LOG_TAG = "IAPOnlineLenovo";
	private static final String ORDER_TYPE = "93";
	/**
	 * Static, so an override from one instance's developer info applies to every instance.
	 */
	private static String notifyurl = "http://pay.example/v5/LenovoPayNotice/lenovoPayNotice/";

	private Activity mActivity = null;
	private InterfaceIAP mIAPOnline = null;
	private boolean mDebug = false;

	private String mOrderId = "";

	public IAPOnlineLenovo(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		mActivity = (Activity)context;
		mIAPOnline = this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	@Override
	public void payForProduct(final Hashtable<String, String> productInfo) {

		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// Checks run in this order and stop at the first failure: not initialised gives 6,
				// no network gives 1 and null product data gives 1.
				if (!LenovoWrapper.isInited()) {
					payResult(6, "inited fail!");
					return;
				}

				if (!LenovoWrapper.networkReachable(mActivity)) {
					payResult(1, "Network not available!");
					return;
				}
				
				if (null == productInfo) {
					LogD("ProductInfo error!");
					payResult(1, "ProductInfo error!");
					return;
				}

				if (LenovoWrapper.isLogined()) {
					addPayment(productInfo);
				} else {
					// Only the login success path goes on to the payment, and the string it passes
					// is not used here.
					LenovoWrapper.userLogin(mActivity, new ILoginCallback() {
						@Override
						public void onSuccessed(int ret, String userID) {
							addPayment(productInfo);
						}

						@Override
						public void onFailed(int ret, String msg) {
							payResult(1, "login failed or cancel");
						}
					});
				}
			}
		});
	}

	@Override
	public void setDebugMode(boolean debug) {
		mDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return LenovoWrapper.getSDKVersion();
	}

	@Override
	public String getPluginVersion() {
		return LenovoWrapper.getPluginVersion();
	}

	@Override
	public String getPluginId() {
		return LenovoWrapper.getPluginId();
	}

	@Override
	public String getOrderId() {
		return mOrderId;
	}

	private void configDeveloperInfo(Hashtable<String,String> devInfo) {
		LogD("initDeveloperInfo invoked " + devInfo.keySet().toString());

		try {
			// The key is the simple class name plus a suffix, giving "IAPOnlineLenovo_notify_url".
			// An empty value keeps the current URL.
			String NOTIFY_URL = mIAPOnline.getClass().getSimpleName() + "_notify_url";
			if (devInfo.containsKey(NOTIFY_URL)) {
				String url = devInfo.get(NOTIFY_URL);
				if (!url.isEmpty()) {
					notifyurl = devInfo.get(NOTIFY_URL);
				}
			}
			Log.d("NOTIFY_RUL",notifyurl);

			final Hashtable<String,String> curCPInfo = devInfo;
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// initSDK returns true at once after a first success, so a second construction
					// still reports 5.
					if (LenovoWrapper.initSDK(mActivity, curCPInfo)) {
						payResult(5, "");
					} else {
						payResult(6, "");
					}
				}
			});
		} catch (Exception e) {
			payResult(6, "");
		}
	}
	private void LogE(String msg, Exception e) {
		Log.e(LOG_TAG, msg, e);
		e.printStackTrace();
	}
	private void LogD(String msg) {
		if (mDebug) {
			Log.d(LOG_TAG, msg);
		}
	}
	private void payResult(int ret, String msg) {
		IAPWrapper.onPayResult(mIAPOnline, ret, msg);
		LogD("payResult: " + ret + " msg : " + msg);
	}

	private void addPayment(Hashtable<String,String> profileInfo) {

		try {
			String productId = (String)profileInfo.get("Product_Id");
			String productPrice = (String)profileInfo.get("Product_Price");
			String productName = (String)profileInfo.get("Product_Name");
			String productCount = (String)profileInfo.get("Product_Count");
			String roleId = (String)profileInfo.get("Role_Id");
			String roleName = (String)profileInfo.get("Role_Name");
			String serverId = (String)profileInfo.get("Server_Id");

			// All seven values are required. One missing value ends the payment with code 4 before
			// any server call.
			if (productId == null || productPrice == null || productName == null || productCount == null ||
					roleId == null || roleName == null || serverId == null) {
				payResult(4, "something is null");
				return;
			}
			
			String privateData = (String)profileInfo.get("");
			
				
			float floatPrice = Float.parseFloat(productPrice);
			int intCount = Integer.parseInt(productCount);
			// Example: price "6.5" and count "2" give money 13.0, sent as "13.0". A non-numeric
			// price or count throws and reaches the outer catch.
			final float money = floatPrice * intCount;
			Hashtable<String,String> addArgs = new Hashtable<String,String>();
			// Hashtable rejects null values, so a null from LenovoWrapper throws here and the
			// outer catch reports code 1.
			addArgs.put("uapi_key", 	LenovoWrapper.getUapiKey());
			addArgs.put("uapi_secret", 	LenovoWrapper.getUapiSecret());
			addArgs.put("order_type", 	ORDER_TYPE);
			addArgs.put("money", 	String.valueOf(money));
			addArgs.put("user_id", 		LenovoWrapper.getUserID());	
			addArgs.put("coin_num", 		productCount);
			addArgs.put("game_user_id", 	roleId);
			addArgs.put("game_server_id", serverId);
			addArgs.put("product_id", productId);
			addArgs.put("product_name", productName);
			if(privateData != null && privateData.length() > 0){
				addArgs.put("private_data", privateData);
			}


			final String productid = productId;
			final String productname = productName;
			IAPWrapper.getPayOrderId(mActivity, addArgs, new SdkHttpListener() {

				@Override
				public void onResponse(String content) {
					LogD("onResponse:" + content);

					try {
						JSONObject response = new JSONObject(content);
						String status = response.getString("status");
						if(status.equals("")){
							JSONObject data = response.getJSONObject("data");
							// The order id is stored before the product id is checked, so
							// getOrderId can return it even when this payment then fails with
							// "waresid error".
							mOrderId = data.getString("order_id");
							int waresid = 0;
							try{
								waresid = Integer.parseInt(productid);
							}catch (Exception e) {
								payResult(1, "waresid error");
								return;
							}
							// The payment takes the price in cents: money 13.0 becomes 1300 after
							// rounding money * 100.
							int total_fee = Math.round(money * 100);
							payOnline(LenovoWrapper.getAppId(), LenovoWrapper.getAppKey(), mOrderId, waresid, total_fee,productname);
						}else{
							String message = "getPayOrderId faild" ;
							payResult(1, message);
						}
					} catch (JSONException E) {
						E.printStackTrace();
						payResult(1, "getPayOrderId faild" + E.toString());
					}


				}

				@Override
				public void onError() {
					payResult(1, "getPayOrderId->onError");
				}
			});

		} catch(Exception e) {
			LogE("Error during payment", e);
			payResult(1, "getPayOrderId faild " + e.toString());
		}
	}

	private void payOnline(final String appID, final String appKey, final String payOrderID, final int waresid,int total_fee, final String productName) {

		LenovoGameApi.GamePayRequest paymentInfo = new LenovoGameApi.GamePayRequest();
		paymentInfo.addParam("appid", appID);
		paymentInfo.addParam("waresid", waresid);
		paymentInfo.addParam("exorderno", payOrderID);
		paymentInfo.addParam("price", total_fee); //支付金额，单位为 RMB：分
		paymentInfo.addParam("cpprivateinfo", productName);
		paymentInfo.addParam("notifyurl", notifyurl);

		LenovoGameApi.doPay(mActivity, appKey, paymentInfo,new LenovoGameApi.IPayResult() {

			@Override
			public void onPayResult(int resultCode, String signValue, String resultInfo) {

				// Code 1001 with a signature that PayRequest.isLegalSign accepts for the app key
				// reports 0, and 1001 with any other signature reports 1. Code 1003 reports 2, and
				// every other code reports 1.
				if (1001 == resultCode) {
					LogD("signValue = " + signValue);

					if (signValue == null) {
						LogD("signValue is null");
					}
					boolean isLegalSign = PayRequest.isLegalSign(signValue, appKey);
					if (isLegalSign) {
						LogD("islegalsign: true");
						payResult(0, resultInfo);
					} else {
						payResult(1, resultInfo);
						LogD("PAYRESULT_FAIL signValue error");
					}
				} else if (1003 == resultCode) {
					payResult(2, resultInfo);
					LogD("PAYRESULT_CANCEL");
				} else {
					payResult(1, resultInfo);
					LogD("PAYRESULT_FAIL");
				} 
			}
		});
	}
}
