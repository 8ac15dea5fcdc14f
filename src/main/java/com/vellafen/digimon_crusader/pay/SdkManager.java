/*
 * Connects a payment and login channel to the game activity and the shop server. A purchase runs
 * as a chain: payStart marks the shared PayInfo busy and posts message 1000, which requests an
 * order; message 2 carries a finished download and is dispatched by its URL, so an order reply
 * starts the channel's pay, a check reply leads to payOk, and a charge reply is handed to
 * UtilProcessAPI before payEnd. Channel, PayInfo and activity are static, so the last constructed
 * instance owns them, and isPaying blocks a second purchase until payEnd clears it. Construction
 * also decides whether the channel may start now or only after a network prompt.
 */
package com.vellafen.digimon_crusader.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.vellafen.digimon_crusader.jinActivity;
import com.vellafen.digimon_crusader.jinNatives;
import com.vellafen.digimon_crusader.util.UtilProcessAPI;
import com.peltavel.channel.Channel;
import com.peltavel.channel.ChannelInterface;
import com.peltavel.channel.PayInfo;
import com.peltavel.utils.AndroidHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager extends ChannelInterface {
	private static Channel mChannel = null;
	/**
	 * Shared across all handler messages of a purchase: product, subject, order id, price and the
	 * current download.
	 */
	private static PayInfo info = new PayInfo();
	private static Activity mContext = null;
	private Network mNetwork = null;
	/**
	 * Set when the user picks network settings from the prompt; onResume repeats the check only in
	 * that case.
	 */
	private boolean goNetworkSetting = false;

	public SdkManager(Activity activity, Network network) {
		mContext = activity;
		mNetwork = network;
		mChannel = new Channel(mContext, info, this);
		// May call mChannel.start immediately, so the channel must be created before this.
		getSharedPreferences();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1000: {
			mChannel.showDialog("正在前往支付...");
			mNetwork.getOrder(info, Channel.channel_name, this);
		}
			break;
		case 2: {
			// After payEnd the download is null, so late replies are ignored.
			if (info.dload != null) {
				if (info.dload.url.equals(Network.URL_ORDER)) {
					JSONObject json = mNetwork.getResultJson(info.dload);
					Log.i("Test", String.valueOf(json));
					if (json == null) {
						payError();
						return;
					}
					try {
						info.order = json.getString("order_id");
						info.price = json.getString("price");
					} catch (JSONException e) {
						payError();
						return;
					}
					Log.v("SdkManager", "create order ok:" + json.toString());
					mChannel.disShowDialog(3000L);
					mChannel.pay(info.order, info.productKey, info.subject,
							info.price);
				} else if (info.dload.url.equals(Network.URL_CHECK)) {
					JSONObject json = mNetwork.getResultJson(info.dload);
					// A check that fails is not treated as an error: the channel's handler
					// receives 10010 after five seconds instead.
					if (json == null) {
						mChannel.mHandler.sendEmptyMessageDelayed(10010,
								5 * 1000L);
						return;
					}
					Log.v("SdkManager", "check order ok:" + json.toString());
					payOk();
				} else if (info.dload.url.equals(Network.URL_CHARG)) {
					JSONObject json = mNetwork.getResultJson(info.dload);
					// A failed charge ends the purchase without the error dialog.
					if (json == null) {
						payEnd();
						return;
					}
					Log.v("SdkManager", "charg order ok:" + json.toString());
					mChannel.disShowDialog();

					// The S000 code is passed because getResultJson only returns a non-null object
					// for that result code.
					UtilProcessAPI.processShopCharge(json,
							UtilProcessAPI.UtilAPIResultCode.eAPI_LoginResult_S000);
					Log.d("jsonstr", json.toString());
					payEnd();
				}
			}
		}
			break;
		case 3: {
			// Any failed download ends in the error dialog.
			Log.v("SdkManager", "load fail:" + info.dload.url);
			payError();
		}
			break;
		}
	}

	@Override
	public void payStart(String productKey) {
		// A second call while a purchase is running is ignored.
		if (info.isPaying)
			return;
		info.isPaying = true;
		info.productKey = productKey;
		// Placeholder price, replaced by the order reply's "price" before pay is called.
		info.price = "1";
		if (Channel.channel_name.equals("ALIPAY")) {
			info.subject = productKey;
		} else {
			// A key not listed here keeps the subject of the previous purchase, since info is
			// shared.
			if (productKey.equals("digimoney_monthly")) {
				info.subject = "八神的初级祝福";
			} else if (productKey.equals("digimoney_6")) {
				info.subject = "数码币60点";
			} else if (productKey.equals("digimoney_30")) {
				info.subject = "数码币300点";
			} else if (productKey.equals("digimoney_100")) {
				info.subject = "数码币1000点";
			} else if (productKey.equals("digimoney_200")) {
				info.subject = "数码币2000点";
			} else if (productKey.equals("digimoney_300")) {
				info.subject = "数码币3000点";
			} else if (productKey.equals("digimoney_600")) {
				info.subject = "数码币6000点";
			}
		}
		info.info = productKey;
		sendEmptyMessage(1000);
	}

	@Override
	public void payCheck() {
		if (info.isPaying)
			mNetwork.checkOrder(info, this);
	}

	@Override
	public void payOk() {
		if (info.isPaying) {
			Log.v("SdkManager", "pay ok");
			mChannel.showDialog("支付成功，正在处理...");

			mNetwork.charge(info, this);
		}
	}

	@Override
	public void payEnd() {
		Log.v("SdkManager", "pay end");
		// Clearing isPaying lets the next payStart through, and clearing dload makes message 2
		// ignore stale replies.
		info.isPaying = false;
		info.dload = null;
		mNetwork.clearLoadTask();
		mChannel.disShowDialog();
		jinActivity mActivity = (jinActivity) mContext;
		mActivity.setPurchaseProcessingState(false);
	}

	@Override
	public void payError() {
		mChannel.disShowDialog();
		Log.v("SdkManager", "pay error");
		mChannel.disShowDialog();
		// The dialog cannot be cancelled, so payEnd and isPaying's reset happen only after the
		// user presses its button.
		new AlertDialog.Builder(mContext)
				.setCancelable(false)
				.setMessage("抱歉！支付失败，尝试重新支付吧")
				.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								jinActivity mActivity = (jinActivity) mContext;
								mActivity.payError();
								payEnd();
							}

						}).show();
	}

	public void onResume() {
		if (goNetworkSetting) {
			getSharedPreferences();
		}
	}

	public void getSharedPreferences() {
		goNetworkSetting = false;
		SharedPreferences mShared = mContext.getSharedPreferences(
				mContext.getPackageName(), Activity.MODE_PRIVATE);
		String startflag = mShared.getString("start", "");
		// Because && binds tighter than ||, the channel starts when the stored start flag is "1"
		// or the network state is 1; otherwise the prompt decides.
		if (startflag != null && startflag.equals("1")
				|| AndroidHelper.getNetworkState(mContext) == 1) {
			mChannel.start();
		} else {
			new AlertDialog.Builder(mContext)
					.setCancelable(false)
					.setTitle("网络提示")
					.setMessage(
							"首次进入游戏，需要下载资源，推荐使用WLAN下载,检测到您当前WLAN还未打开或连接，是否继续游戏？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									mChannel.start();
								}
							})
					.setNegativeButton("否",
							new android.content.DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									goNetworkSetting = true;
									// If the settings screen cannot be opened, the activity is
									// finished.
									if (!AndroidHelper
											.goActivityNetworkSetting(mContext)) {
										mContext.finish();
									}
								}

							}).show();
		}
	}

	public static String getUrlByChannel() {
		return "http://update-server.example/game/?pf="
				+ Channel.channel_name;
	}

	public static Channel getChannel() {
		return mChannel;
	}

	/**
	 * These static helpers use mContext, so a SdkManager must be constructed first.
	 */
	public static void setUser(String userId) {
		AndroidHelper.setSharedPreferences(mContext, mContext.getPackageName(),
				"user", userId);
	}

	public static String getUser() {
		return AndroidHelper.getSharedPreferences(mContext,
				mContext.getPackageName(), "user");
	}

	public static void setSharedPreferences() {
		AndroidHelper.setSharedPreferences(mContext, mContext.getPackageName(),
				"start", "1");
	}

	/**
	 * The argument is a JSON string, not a URL; when a channel user id is known, channel id and
	 * user id are added, and text that is not valid JSON comes back unchanged.
	 */
	public static final String addChannelInfo(String url) {
		if (info.userId != null) {
			try {
				JSONObject json = new JSONObject(url);
				json.put("channel_id", Channel.channel_id);
				json.put("channel_uid", info.userId);
				url = json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return url;
	}

	@Override
	public void loginOk() {
		// The signed-in user is kept for the shop server and analytics, and the first-start
		// network prompt is not asked again.
		setUser(info.userId);
		setSharedPreferences();
		mChannel.setAccount(info.userId);
		((jinActivity) mContext).onCreate2();
		((jinActivity) mContext).onResume2();
		return;
	}

	@Override
	public void loginChangeEnd() {
		jinNatives.backTitleSetEnable();
	}

	@Override
	public boolean loginChangeStart() {
		// Returns true only when no purchase is running and jinNatives.backTitle returns 1; during
		// a purchase the error dialog is shown and false is returned.
		if (info.isPaying) {
			payError();
		} else {
			int iRet = jinNatives.backTitle();
			Log.e("SdkManager", iRet + "");
			if (iRet == 1)
				return true;
		}
		return false;
	}
}
