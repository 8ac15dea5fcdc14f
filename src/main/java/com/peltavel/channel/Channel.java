/*
 * Connects a game activity to the static Store and Analytics classes, and runs login, account
 * switching and payment checks through one Handler that acts on numeric message codes. The
 * constructor passes mHandler to Store.set. The handler's cases update isLogin, isGoChngeAccount
 * and requestCount and report to the game through the ChannelInterface callback. Login is
 * scheduled when code 10001 is handled, and login failures open modal dialogs that either retry
 * through 10006 or finish the activity. Lifecycle calls go to Store and, for pause, resume and
 * destroy, also to Analytics, while the static setChannel picks channel-wide identifiers from an
 * id.
 */
package com.peltavel.channel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.tendcloud.tenddata.TDGAAccount;

public class Channel extends StoreInterface implements AnalyticsInterface {

	/**
	 * Number of payCheck attempts one payment success allows: each 10010 message spends one, so
	 * with 6 the seventh 10010 reports payError instead.
	 */
	public final static int R_C = 6;
	/**
	 * Delay in milliseconds between the pay-success code 10008 and the first 10010 check, here 5
	 * seconds.
	 */
	public final static int R_TIMER_OUT = 5000;

	/**
	 * Handler codes that show and hide the shared progress dialog; they share one numeric space
	 * with the literal codes 10001 to 10015 in handleMessage.
	 */
	public static final int STORE_SHOW_NET_DIALOG = 10017;
	public static final int STORE_CLOSE_NET_DIALOG = 10018;

	/**
	 * Remaining payment checks; reset to R_C on every 10008, so each new payment gets the full
	 * count again.
	 */
	private int requestCount = R_C;

	// channel Name
	public static final String SNAIL = "SNAIL";
	public static final String TENCENT = "TENCENT";
	public static final String ALIPAY = "ALIPAY";
	public static final String Android = "Android";
	public static final String QIHOO360 = "QIHOO360";
	public static final String BAIDU = "BAIDU";
	public static final String DOWNJOY = "DOWNJOY";
	public static final String MZ = "MEIZU";
	public static final String LX = "LENONO";
	public static final String HW = "HUAWEI";
	public static final String ND91 = "ND91";
	public static final String UC = "UC";
	public static final String XIAOMI = "XIAOMI";
	public static final String JINLI = "JINLI";
	public static final String APPCHINA = "APPCHINA";
	public static final String WDJ = "WDJ";
	public static final String OPPO = "OPPO";
	public static final String VIVO = "VIVO";

	// channel info
	public static String channel_name = ALIPAY;
	/**
	 * Defaults used until setChannel matches a known id: name ALIPAY, umeng code 1 and the
	 * ANONYMOUS account type.
	 */
	public static String channel_id = "000724";
	public static int channel_umeng = 1;
	public static TDGAAccount.AccountType channel_td = TDGAAccount.AccountType.ANONYMOUS;

	/**
	 * Single progress dialog reused by every showDialog call; it is built in the constructor from
	 * the activity.
	 */
	private ProgressDialog pDialog = null;

	private ChannelInterface mChannelInstance = null;
	/**
	 * Set by codes 10003 and 10012, cleared by the failure, cancel, relogin and logout codes;
	 * mRunableLogin and code 10011 read it.
	 */
	private boolean isLogin = false;
	/**
	 * True only between a supported switch in 10011 and the delayed 10003 it sends, so that 10003
	 * calls loginChangeEnd instead of loginOk.
	 */
	private boolean isGoChngeAccount = false;

	/**
	 * Guards code 10001 so analytics init and the first login are started at most once per
	 * instance.
	 */
	private boolean init = false;

	/**
	 * An id that matches no branch changes only channel_id; name, umeng code and account type keep
	 * whatever an earlier call or the defaults set, e.g. setChannel("999999") in a fresh process
	 * leaves channel_name as ALIPAY. Matching calls equals on the id, so a null id throws.
	 */
	public static void setChannel(String id) {
		channel_id = id;
		if (channel_id.equals("000003")) {
			channel_name = DOWNJOY;
			channel_umeng = 9;
			channel_td = TDGAAccount.AccountType.TYPE1;
		} else if (channel_id.equals("110000")) {
			channel_name = BAIDU;
			channel_umeng = 10;
			channel_td = TDGAAccount.AccountType.TYPE2;
		} else if (channel_id.equals("000255")) {
			channel_name = UC;
			channel_umeng = 11;
			channel_td = TDGAAccount.AccountType.TYPE3;
		} else if (channel_id.equals("000066")) {
			channel_name = XIAOMI;
			channel_umeng = 12;
			channel_td = TDGAAccount.AccountType.TYPE4;
		} else if (channel_id.equals("000116")) {
			channel_name = WDJ;
			channel_umeng = 13;
			channel_td = TDGAAccount.AccountType.TYPE5;
		} else if (channel_id.equals("000023")) {
			channel_name = QIHOO360;
			channel_umeng = 14;
			channel_td = TDGAAccount.AccountType.TYPE6;
		} else if (channel_id.equals("000054")) {
			channel_name = HW;
			channel_umeng = 15;
			channel_td = TDGAAccount.AccountType.TYPE7;
		} else if (channel_id.equals("000016")) {
			channel_name = LX;
			channel_umeng = 16;
			channel_td = TDGAAccount.AccountType.TYPE8;
		} else if (channel_id.equals("000020")) {
			channel_name = OPPO;
			channel_umeng = 17;
			channel_td = TDGAAccount.AccountType.TYPE9;
		} else if (channel_id.equals("000286")) {
			channel_name = JINLI;
			channel_umeng = 18;
			channel_td = TDGAAccount.AccountType.TYPE10;
		} else if (channel_id.equals("000368")) {
			channel_name = VIVO;
			channel_umeng = 19;
			channel_td = TDGAAccount.AccountType.TYPE10;
		} else if (channel_id.equals("000014")) {
			channel_name = MZ;
			channel_umeng = 20;
			channel_td = TDGAAccount.AccountType.TYPE10;
		}
	}

	/**
	 * The no-argument Handler constructor binds to the constructing thread's Looper, so every case
	 * below and every posted runnable runs on that thread.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			/**
			 * 初始化渠道
			 */
			case 10001:
				// The login runnable is posted 500 ms ahead while init(mActivity) runs at once, so
				// analytics is initialised before mRunableLogin calls login.
				if (!init) {
					init = true;
					Log.v("Channel", "正在登录...");
					// 500毫秒后开始登录游戏
					postDelayed(mRunableLogin, 500);
					init(mActivity);
				}
				break;
			/**
			 * 渠道初始化失败回调，直接结束游戏
			 */
			case 10002:
				Log.v("Channel", "渠道初始化失败");
				// Finishing is posted rather than called, so it runs after the current message
				// returns.
				post(mRunableFinish);
				break;
			/**
			 * 登陆成功回调函数
			 * 切换账号中则通知游戏层切换结束，否则通知游戏层登录成功
			 */
			case 10003:
				Log.v("Channel", "STORE_LOGIN_OK");
				isLogin = true;
				if (isGoChngeAccount) {
					Log.v("Channel", "isGoChngeAccount 使用新的账号开始游戏吧...");
					mChannelInstance.loginChangeEnd();
					isGoChngeAccount = false;
				} else {
					Log.v("Channel", "isLogin 登录成功");
					mChannelInstance.loginOk();
				}
				break;
			/**
			 * 登陆失败回调函数
			 * 提示用户是否重新登录，否则退出游戏
			 */
			case 10004:
				Log.v("Channel", "STORE_LOGIN_ERROR");
				isLogin = false;
				shwoLoginErrorAlertDialog("登录失败或会话失效",
						"请确定网络是否正常。登录才能游戏，是否继续登录？");
				break;
			/**
			 * 取消登录回调函数
			 * 提示用户是否重新登录，否则退出游戏
			 */
			case 10005:
				isLogin = false;
				Log.v("Channel", "安全登STORE_LOGIN_CANCLE游戏");
				shwoLoginErrorAlertDialog("取消提示", "取消则游戏结束，是否登录继续游戏？");
				break;
			/**
			 * 重新登录
			 * 显示提示后重新开始登录
			 */
			case 10006:
				isLogin = false;
				Log.v("Channel", "STORE_LOGIN_RELOGIN");
				// With time 1, showDialog schedules its own dismissal almost at once, and
				// mRunableLogin dismisses again 500 ms later before logging in.
				showDialog("登录才能游戏，正在跳转登录...", 1);
				// 500毫秒后开始登录游戏
				postDelayed(mRunableLogin, 500);
				break;
			/**
			 * 登出回调函数，只标记为未登录
			 */
			case 10007:
				isLogin = false;
				Log.v("Channel", "STORE_LOGIN_OUT安全登出游戏");
				break;
			/**
			 * 退出游戏回调函数
			 */
			case 10015:
				Log.d("Channel", "STORE_EXIT");
				post(mRunableFinish);
				break;
			/**
			 * 支付成功回调函数
			 * 显示查询提示，每隔R_TIMER_OUT毫秒查询一次支付结果，最多R_C次，并统计支付
			 */
			case 10008:
				Log.v("Channel", "pay success");
				showDialog("正在查询支付结果...");
				// Resetting here means a second success during an ongoing check restarts the
				// budget at six.
				requestCount = R_C;
				sendEmptyMessageDelayed(10010,
						R_TIMER_OUT);
				// mPayInfo.price must be a string Double.parseDouble accepts, e.g. "6.00" becomes
				// 6.0; order and productKey come from the same PayInfo.
				Analytics.payOK(mPayInfo.order, mPayInfo.productKey,
						Double.parseDouble(mPayInfo.price));
				break;
			/**
			 * 支付失败回调函数
			 * 通知游戏层支付失败
			 */
			case 10009:
				Log.v("Channel", "pay error");
				mChannelInstance.payError();
				break;
			/**
			 * 查询支付结果
			 * 查询次数用完后通知游戏层支付失败
			 */
			case 10010:
				Log.v("Channel", "STORE_PAY_CHECK");
				// With requestCount 6, six 10010 messages each call payCheck and the seventh
				// reports payError; this case itself schedules no further 10010.
				if (requestCount > 0) {
					requestCount--;
					mChannelInstance.payCheck();
				} else {
					mChannelInstance.payError();
				}
				break;
			/**
			 * 切换账号回调函数
			 */
			case 10011:
				Log.v("Channel", "STORE_GO_CHANGE_USER_OK");
				if (isLogin) {
					// 登录成功了才能切换
					Log.v("Channel", "change use channel_id : " + channel_id);
					// loginChangeStart reports whether the game can switch now, and its result
					// picks the branch.
					boolean isH = mChannelInstance.loginChangeStart();
					if (isH) {
						Log.v("Channel", "STORE_GO_CHANGE_USER_OK 当前状态支持切换账号，开始切换账号STORE_LOGIN_RELOGIN");
						// 支持切换账号，500毫秒后按登录成功处理
						isGoChngeAccount = true;
						// Routing through 10003 with the flag set keeps isLogin true and makes
						// 10003 call loginChangeEnd.
						sendEmptyMessageDelayed(10003, 500);
					} else {
						Log.v("Channel", "STORE_GO_CHANGE_USER_OK 当前状态不支持切换账号");
						// 不支持切换账号，提示后安全退出
						shwoLoginOutAlertDialog();
					}
				} else {
					Log.v("Channel", "STORE_GO_CHANGE_USER_OK isLogin == false");
					// 未登录，500毫秒后重新登录
					sendEmptyMessageDelayed(10006, 500);
				}
				break;
			/**
			 * 切换账号成功回调
			 * 通知游戏层使用新的账号重新开始
			 */
			case 10012:
				isLogin = true;
				// Unlike 10011, success here calls loginChangeEnd directly and leaves
				// isGoChngeAccount untouched.
				boolean isH = mChannelInstance.loginChangeStart();
				if (isH) {
					Log.v("Channel", "STORE_GO_CHANGE_USER_OK 使用新的账号开始游戏吧...");
					mChannelInstance.loginChangeEnd();
				} else {
					Log.v("Channel", "STORE_GO_CHANGE_USER_OK 当前状态不支持切换账号，提示退出");
					// 不支持切换账号，提示后安全退出
					shwoLoginOutAlertDialog();
				}
				break;
			/**
			 * 切换账号失败
			 */
			case 10013:
				Log.v("Channel", "STORE_GO_CHANGE_USER_ERROR");
				shwoLoginErrorAlertDialog("切换账号失败", "请确定网络是否正常。登录才能游戏，是否继续登录？");
				break;
			case STORE_SHOW_NET_DIALOG:
				showDialog("正在通信...");
				break;
			case STORE_CLOSE_NET_DIALOG:
				disShowDialog();
				break;
			}
		}
	};

	/**
	 * The activity and pay info are assigned before set forwards them with mHandler to Store, and
	 * pDialog is built last because it needs the activity as its context.
	 */
	public Channel(Activity activity, PayInfo pay, ChannelInterface callback) {
		mActivity = activity;
		mPayInfo = pay;
		mChannelInstance = callback;
		set(mActivity, mHandler, mPayInfo);
		pDialog = new ProgressDialog(mActivity);
	}

	/**
	 * 登录游戏
	 */
	private Runnable mRunableLogin = new Runnable() {
		public void run() {
			// Closes any relogin prompt first; the isLogin check drops a scheduled login when a
			// success has already arrived.
			disShowDialog();
			if (!isLogin) {
				login();// 开始登录
			}
		}
	};

	private Runnable mRunableFinish = new Runnable() {
		public void run() {
			Log.d("Channel", "mRunableFinish");
			mActivity.finish();
		};
	};

	/**
	 * 登录失败弹框
	 *
	 * @param title
	 * @param msg
	 */
	private void shwoLoginErrorAlertDialog(String title, String msg) {
		// Not cancelable, so back or outside taps cannot dismiss it; the user must either retry
		// through 10006 after 500 ms or end the activity.
		new AlertDialog.Builder(mActivity).setCancelable(false).setTitle(title)
				.setMessage(msg).setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.d("Channel", "shwoLoginErrorAlertDialog");
						// 用户选择是 重新登录
						mHandler.sendEmptyMessageDelayed(
								10006, 500);

					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					// 用户选择否 直接退出程序
					public void onClick(DialogInterface dialog, int which) {
						mActivity.finish();
					}
				}).show();
	}

	/**
	 * 不支持切换账号的提示，然后退出游戏
	 */
	private void shwoLoginOutAlertDialog() {
		// 设置不显示切换按钮
		Store.setShowToolBar(false);
		// The toolbar is hidden through the static Store call first, and the only button finishes
		// the activity.
		new AlertDialog.Builder(mActivity).setCancelable(false)
				.setMessage("抱歉！当前状态不支持切换账号,游戏将安全退出，重新启动开始游戏吧")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 确定直接安全退出
						mActivity.finish();
					}
				}).show();
	}

	@Override
	public void set(Activity activity, Handler handler, PayInfo payInfo) {
		// Forwards unchanged to the static Store; the constructor calls this with mHandler.
		Store.set(activity, handler, payInfo);
	}

	@Override
	public void onPause() {
		// Pause and resume go to both Store and Analytics, while stop, new intents, key events and
		// activity results go to Store only.
		Store.onPause();
		Analytics.onPause();
	}

	@Override
	public void onResume() {
		Store.onResume();
		Analytics.onResume();
	}

	@Override
	public void onDestroy() {
		Store.onDestroy();
		Analytics.onDestroy();
		// Queued checks, logins and finishes would read mActivity, which is null from here on.
		mHandler.removeCallbacksAndMessages(null);
		// Closes the shared dialog before the activity reference is cleared.
		pDialog.dismiss();
		mActivity = null;
	}

	@Override
	public void onStop() {
		Store.onStop();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Store.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int key, KeyEvent event) {
		// Returns Store's answer as is, so the activity learns whether the key was consumed.
		return Store.onKeyDown(key, event);
	}

	@Override
	public void init(Context mCtx) {
		// Only analytics is initialised here; the store side is initialised by init(), which start
		// calls.
		Analytics.init(mCtx, mPayInfo);
	}

	public void start() {
		Log.v("Channel", "start");
		init();
	}

	@Override
	public void onAppCpaEvent(final int type) {
		// This method and the analytics methods below each forward their arguments unchanged to
		// the static Analytics class.
		Analytics.onAppCpaEvent(type);
	}

	@Override
	public void onEvent(final String eventId, final String label,
			final String type) {
		Analytics.onEvent(eventId, label, type);
	}

	@Override
	public void setPlayerLevel(final int level) {
		Analytics.setPlayerLevel(level);
	}

	@Override
	public void startLevel(final String level) {
		Analytics.startLevel(level);
	}

	@Override
	public void finishLevel(final String level) {
		Analytics.finishLevel(level);
	}

	@Override
	public void failLevel(final String level) {
		Analytics.failLevel(level);
	}

	@Override
	public void buy(final String type, final int num, final double price) {
		Analytics.buy(type, num, price);
	}

	@Override
	public void use(final String type, final int num, final double price) {
		Analytics.use(type, num, price);
	}

	@Override
	public void payStart(final String id, final String name, final double price) {
		Analytics.payStart(id, name, price);
	}

	@Override
	public void payOK(final String id, final String name, final double price) {
		Analytics.payOK(id, name, price);
	}

	@Override
	public void onKillProcess() {
		Analytics.onKillProcess();
	}

	@Override
	public void setAccount(String account) {
		Analytics.setAccount(account);
	}

	public void disShowDialog() {
		pDialog.dismiss();
	}

	@Override
	public void init() {
		Store.init();
	}

	@Override
	public void pay(String uid, String itemId, String itemName, String count) {
		// Forwards the four strings unchanged to Store.pay.
		Store.pay(uid, itemId, itemName, count);

	}

	@Override
	public void setShowToolBar(boolean isShow) {

	}

	@Override
	public void login() {
		Store.login();

	}

	public void disShowDialog(long time) {
		// Dismissal is scheduled through the callback's postDelayed with time in milliseconds;
		// code 10006 passes 1, so its prompt closes almost immediately.
		mChannelInstance.postDelayed(new Runnable() {
			@Override
			public void run() {
				disShowDialog();
			}
		}, time);
	}

	public void showDialog(String text) {
		// Reconfigures the one pDialog on each call, so new text replaces the title of a dialog
		// that is already showing.
		pDialog.setTitle(text);
		pDialog.setIndeterminate(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCancelable(false);
		pDialog.show();
	}

	public void showDialog(String text, long time) {
		showDialog(text);
		disShowDialog(time);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Store.onActivityResult(requestCode, resultCode, data);
	}
}
