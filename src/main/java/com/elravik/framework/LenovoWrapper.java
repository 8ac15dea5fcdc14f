/*
 * Static holder for the Lenovo SDK settings and the login session shared with the payment plugin.
 * initSDK reads the app id from manifest metadata and the other keys from the developer info, then
 * runs the SDK's init once. userLogin runs the SDK's auto-login and sends its result with the
 * stored keys through UserWrapper.getAccessToken. On the status the code checks for, it stores the
 * account id and marks the session logged in. The getters return these fields, which start as
 * empty strings.
 */
package com.elravik.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.elravik.Util.SdkHttpListener;
import com.lenovo.lsf.gamesdk.LenovoGameApi;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class LenovoWrapper {

	private static final String SDK_VERSION = "";
	private static final String PLUGIN_VERSION = "2.0.5";
	private static final String PLUGIN_ID = "";
	private static final String CHANNEL = "lenovo";
	
	private static String mAppId = "";
	private static String mAppKey = "";
	private static String mUapiKey = "";
	private static String mUapiSecret = "";
	/**
	 * Manifest metadata key that readKey uses to look up the app id.
	 */
	private static String realName = "lenovo.open.appid";
	private static String mAuthLoginServer = "";
	
	private static String sUid = "";
	private static boolean sIsLogined = false;
	private static boolean sIsInited = false;

	public static void userLogin(final Context context, final ILoginCallback listener) {
		LenovoGameApi.doAutoLogin((Activity)context, new LenovoGameApi.IAuthResult() {

			@Override
			public void onFinished(boolean isSuccess, String resultInfo) {
				if (isSuccess) {
					// The login result from the SDK goes into the token request as the "lpsust"
					// field.
					Hashtable<String,String> profileInfo = getInfo(context, resultInfo);
					getAccessToken(context, profileInfo, listener);
				} else {
					// This failure uses code 5, while failures in getAccessToken use code 0.
					listener.onFailed(5, resultInfo + "unknown error");
				}
			}

		});
	}	

	public static String getUapiKey() {
		return mUapiKey;
	}

	public static String getUapiSecret() {
		return mUapiSecret;
	}

	public static String getAppId() {
		return mAppId;
	}

	public static String getAppKey() {
		return mAppKey;
	}

	public static boolean isInited() {
		return sIsInited;
	}

	public static boolean isLogined() {
		return sIsLogined;
	}

	public static void setIsLogined(boolean val) {
		sIsLogined = val;
	}

	public static String getUserID() {
		return sUid;
	}

	public static String getSDKVersion() {
		return SDK_VERSION;
	}

	public static String getPluginVersion() {
		return PLUGIN_VERSION;
	}

	public static String getPluginId() {
		return PLUGIN_ID;
	}
	
	/**
	 * Returns false when there is no active network or the lookup throws, and the exception is
	 * only logged.
	 */
	public static boolean networkReachable(Context ctx) {
		boolean bRet = false;
		
		try {
			ConnectivityManager conn = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conn.getActiveNetworkInfo();
			if (netInfo == null) {
				bRet = false;
			} else {
				bRet = netInfo.isAvailable();
			}
		} catch(Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}
		 
		return bRet;
	}

	public static boolean initSDK(Activity activity, Hashtable<String,String> devInfo) {
		// After one success, later calls return true without reading devInfo again, so changed
		// keys are ignored.
		if (sIsInited) {
			return true;
		}
		
		Object appId = readKey(activity, realName);
		// The Bundle value need not be a String, so concatenating it with "" turns it into text. A
		// missing key leaves mAppId null and fails the check below.
		mAppId = (appId == null) ? null : "" + appId;
		System.out.println(""+mAppId);
		mAppKey = (String)devInfo.get("LenovoAppKey");
			
		String orientation = devInfo.get("LenovoOrientation");
		mUapiKey = (String)devInfo.get("uApiKey");
		mUapiSecret = (String)devInfo.get("uApiSecret");
		mAuthLoginServer =  (String)devInfo.get("oauthLoginServer");

		// only the keys are logged, the values contain secrets
		StringBuilder getValue = new StringBuilder();
		for (String key : devInfo.keySet()) {
			getValue.append(key + ";");
		}
		Log.d("LenovoWrapper",getValue.toString());



		// Fields set above keep their values when this check fails, but sIsInited stays false, so
		// a later call can try again.
		if (mAppId == null || mAppKey == null || orientation == null || mUapiKey == null || mUapiSecret == null || mAuthLoginServer == null) {
			Log.e("initSDK", "DeveloperInfo something is null.");
			return false;
		}

		LenovoGameApi.doInit(activity, mAppId);
		// The flag is set only after doInit, and isInited guards the payment path on it.
		sIsInited = true;
		return true;
	}
	
	private static void getAccessToken(final Context context, final Hashtable<String,String> profileInfo, final ILoginCallback listener) {
		UserWrapper.getAccessToken(context, profileInfo, new SdkHttpListener() {
				
				@Override
				public void onResponse(String result) {
					Log.e("getAccessToken response=", result);
					try {
						JSONObject response = new JSONObject(result);
						String status = response.getString("status");
						if(status.equals("")) {
							JSONObject data = response.getJSONObject("data");
							// The account id is returned by getUserID, which addPayment sends as
							// user_id.
							sUid = data.getString("AccountID");
							LenovoWrapper.setIsLogined(true);
							String msg = response.optString("");
							if(msg == null) {
								msg = "";
							}
							// The success text is an optional field of the response, not the
							// account id, although the caller's parameter for it is named userID.
							listener.onSuccessed(0,msg);
						} else {
							listener.onFailed(0,"status fail");
						}
					} catch (JSONException E) {
						// Malformed JSON or a missing field ends in onFailed with code 0 and the
						// parser's message.
						listener.onFailed(0, E.getMessage());
					}
					
				}
				
				@Override
				public void onError() {
					listener.onFailed(0, "getAccessToken onError");
				}
			});
		
	}

	private static Hashtable<String, String> getInfo(Context context, String result) {
		Hashtable<String, String> profileInfo = new Hashtable<String, String>();
		// Reads the static values at call time, so initSDK must already have filled them.
		profileInfo.put("server_url", mAuthLoginServer);
		profileInfo.put("channel", CHANNEL);
		profileInfo.put("uapi_key", mUapiKey);
		profileInfo.put("uapi_secret", mUapiSecret);
		profileInfo.put("realm", mAppId);
		profileInfo.put("lpsust", result);
		return profileInfo;
	}
	
	
	private static Object readKey(Context context, String Key_sign) {
		ApplicationInfo info = null;
		Object value = null;
		try {
			info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Stays null when the package lookup fails, the app has no metadata or the key is
			// absent.
			Bundle bundle = info.metaData;
			if (bundle != null) {
				value = bundle.get(Key_sign);
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return value;
	}
}
