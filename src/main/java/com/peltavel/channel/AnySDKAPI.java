/*
 * Adapts the StoreInterface lifecycle, login, payment and toolbar calls to the ElraVik plugin
 * framework, and reports outcomes by posting numeric messages to mHandler. init starts the plugin
 * system and registers the listeners in setListener. The user listener records the channel in
 * Channel and the user id in mPayInfo, and sets beLogin. The activity lifecycle methods forward to
 * PluginWrapper. onStop and onResume share isAppForeground to call the channel's pause function
 * after a return from background, and onPause and onResume hide and show the floating toolbar
 * through setShowToolBar, which is gated by beLogin, float_button and isShowing.
 */
package com.peltavel.channel;

import android.app.ActivityManager;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.elravik.framework.PluginWrapper;
import com.elravik.framework.java.ElraVik;
import com.elravik.framework.java.ElraVikAds;
import com.elravik.framework.java.ElraVikAnalytics;
import com.elravik.framework.java.AnySDKIAP;
import com.elravik.framework.java.ElraVikListener;
import com.elravik.framework.java.ElraVikParam;
import com.elravik.framework.java.ElraVikPush;
import com.elravik.framework.java.ElraVikShare;
import com.elravik.framework.java.ElraVikSocial;
import com.elravik.framework.java.ElraVikUser;
import com.elravik.framework.java.ToolBarPlaceEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnySDKAPI extends StoreInterface{
	/**
	 * Shared instance. instance() creates it lazily, and init overwrites it with the object being
	 * initialized, so later instance() calls reach that initialized object.
	 */
	private static AnySDKAPI	mAnySDKAPI = null;
	private boolean isAppForeground=true;//标记app是否处于前台
	/**
	 * Set only by the login-success callback after its one-second delay; until then setShowToolBar
	 * neither shows nor hides the toolbar.
	 */
	private boolean float_button = false;
	/**
	 * True between a showToolBar call and a later hideToolBar call, so repeated onResume or
	 * onPause calls don't show or hide twice.
	 */
	private boolean isShowing = false;
	public static AnySDKAPI instance() {
		if(mAnySDKAPI == null) {
			mAnySDKAPI = new AnySDKAPI();
		}
		return mAnySDKAPI;
	}
	/**
	 * Uses mActivity, so that must be set first. setListener runs before init returns, so the
	 * listeners are in place for the init and login callbacks.
	 */
	public  void init() {
		mAnySDKAPI = this;
		Log.v("Channel", "init start 2");
		ElraVik.getInstance().initPluginSystem(mActivity,
				"YOUR_APP_KEY", 
				"YOUR_APP_SECRET",
				"YOUR_PRIVATE_KEY",
				"http://oauth.elravik.com/api/OauthLoginDemo/Login.php");
		// 设置调试模式
		ElraVikUser.getInstance().setDebugMode(true);
		ElraVikPush.getInstance().setDebugMode(true);
		ElraVikAnalytics.getInstance().setDebugMode(true);
		ElraVikAds.getInstance().setDebugMode(true);
		ElraVikShare.getInstance().setDebugMode(true);
		ElraVikSocial.getInstance().setDebugMode(true);
		AnySDKIAP.getInstance().setDebugMode(true);
		Log.v("Channel", "init start 3");
		setListener();
		Log.v("Channel", "init end");
		// 金立sdk特别处理
		if ("000286".equals(ElraVik.getInstance().getChannelId())) {
			Log.v("Channel",
					"金立在第一次进入游戏没有安装插件之前是没有初始化回调的，这个需要在代码里做特殊处理,调用初始化函数之后不用等初始化回调即可调用login函数，插件会提示安装金立插件");
			Channel.setChannel(ElraVik.getInstance().getChannelId());
			// SDK初始化成功
			mHandler.sendEmptyMessage(10001);
		}
	}
    
    /**
     * Returns true only when a running process whose name equals the package name has
     * IMPORTANCE_FOREGROUND. A null process list counts as background.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) mActivity.getApplicationContext().getSystemService(mActivity.ACTIVITY_SERVICE);
        String packageName = mActivity.getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

	public void login() {
		Log.v("Channel", "login");
		// When the user is already logged in, login is not called again, so a repeated call does
		// not open a second login flow.
		if(ElraVikUser.getInstance().isLogined()){
			Log.v("Channel", "logined");
		}else{
			ElraVikUser.getInstance().login();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("Channel", "onActivityResult");
		PluginWrapper.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The user plugin's destroy function runs before the framework is released and before
	 * PluginWrapper is notified.
	 */
	public void onDestroy() {
		Log.v("Channel", "onDestroy");
		ElraVikUser.getInstance().callFunction("destroy");
		ElraVik.getInstance().release();
		PluginWrapper.onDestroy();
	}

	/**
	 * Returns true only for the back key on a channel that supports exit, after calling that
	 * function, so the caller can tell the key was taken. Every other key returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSpec = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 有些渠道需要实现退出的接口
			if (ElraVikUser.getInstance().isFunctionSupported("exit")) {
				ElraVikUser.getInstance().callFunction("exit");
				isSpec = true;
			}
		}
		return isSpec;
	}

	public void onNewIntent(Intent intent) {
		Log.v("Channel", "onNewIntent");
		PluginWrapper.onNewIntent(intent);
	}

	public void onPause() {
		Log.v("Channel", "onPause");
		setShowToolBar(false);
		PluginWrapper.onPause();
	}

	public void onResume() {
		Log.v("Channel", "onResume");
		PluginWrapper.onResume();
		ElraVikAnalytics.getInstance().startSession();
		// Only after onStop found the app in the background is the channel's pause function
		// called, once, and the flag reset; an ordinary resume skips it.
		if (!isAppForeground ){  
			Log.v("Channel", "callFunction Pause");
			ElraVikUser.getInstance().callFunction("pause");
			isAppForeground=true;
		}
		setShowToolBar(true);
	}

	public void onStop() {
		Log.v("Channel", "onStop");
		ElraVikAnalytics.getInstance().stopSession();
		// This is the only place isAppForeground is cleared, and only when the process has left
		// the foreground; onResume sets it back.
		if(!isAppOnForeground()){
			isAppForeground=false;
		}
		PluginWrapper.onStop();
	}

	public void pay(String orderId,String productKey,String subject,String price) {
		// digimoney替换商品号
		if ("000016".equals(ElraVik.getInstance().getChannelId())) {
			if (productKey.equals("digimoney_monthly")) {
				productKey = "16";
			} else if (productKey.equals("digimoney_6")) {
				productKey = "17";
			} else if (productKey.equals("digimoney_30")) {
				productKey = "18";
			} else if (productKey.equals("digimoney_100")) {
				productKey = "19";
			} else if (productKey.equals("digimoney_200")) {
				productKey = "20";
			} else if (productKey.equals("digimoney_300")) {
				productKey = "21";
			} else if (productKey.equals("digimoney_600")) {
				productKey = "22";
			}
		}
		Log.v("Channel", "pay channel : "+ ElraVik.getInstance().getChannelId() +" order: "+orderId+" productKey :"+productKey+" subject : "+subject+ " price:"+price);
	
		// Server, count and role fields are fixed at "1". Only price, product id, name and order
		// id come from the caller.
		Map<String, String> productInfo = new HashMap<String, String>();
		// 商品价格;
		productInfo.put("Product_Price", price);
		// 商品Id;
		productInfo.put("Product_Id", productKey);
		// 商品名称;
		productInfo.put("Product_Name", subject);
		// 所购买的商品属于的服务器Id;
		productInfo.put("Server_Id","1");
		// 所购买的商品数量;
		productInfo.put("Product_Count", "1");
		// 角色Id;
		productInfo.put("Role_Id", "1");
		// 角色名称;
		productInfo.put("Role_Name", "1");
		// 充值等级;
		productInfo.put("Role_Grade","1");
		// 角色所拥有的游戏币数量;
		productInfo.put("Role_Balance", "1");
		// 扩展字段,传订单号;
		productInfo.put("EXT", orderId);
		
		ArrayList<String> pluginIds = AnySDKIAP.getInstance().getPluginId();
		// Payment starts only when exactly one IAP plugin is present. With none or several, pay
		// returns without a call and no result message is posted.
		if (pluginIds.size() == 1) {
			String pluginId = pluginIds.get(0);
			AnySDKIAP.getInstance().payForProduct(pluginId, productInfo);
		}
	}
	
	/**
	 * Each framework module gets its own listener. Only the user and IAP listeners turn codes into
	 * mHandler messages; the others only log.
	 */
	public void setListener(){
		// 设置登陆注销回调监听
		ElraVikUser.getInstance().setListener(new ElraVikListener() {
			public void onCallBack(int code, String msg) {
				Log.d("Channel", code + " " + msg);
				// Codes 3 and 5 share one failure message, and 7 and 8 both post 10007. Codes 9 to
				// 11 only log, and codes without a case are ignored.
				switch (code) {
				case 0:// 初始化sdk成功回调
					Log.v("Channel", "init success channel:"
							+ ElraVik.getInstance().getChannelId());
					Channel.setChannel(ElraVik.getInstance().getChannelId());
					mHandler.sendEmptyMessage(10001);
					break;
				case 1:// 初始化sdk失败回调
					Log.v("Channel", "init fail channel:"
							+ ElraVik.getInstance().getChannelId());
					mHandler.sendEmptyMessage(10002);
					break;
				case 2:// 登陆成功回调
					Log.v("Channel", "login success uerid:"
							+ ElraVikUser.getInstance().getUserID() + " channel:"
							+ ElraVik.getInstance().getChannelId());
					// The user id is stored and beLogin set before the toolbar is scheduled,
					// because setShowToolBar does nothing while beLogin is false.
					mPayInfo.userId = ElraVikUser.getInstance().getUserID();
					beLogin = true;
					// 延时1秒显示悬浮窗
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							float_button = true;
							setShowToolBar(true);
						}
					}, 1000);
					Log.v("Channel", "send login ok");
					mHandler.sendEmptyMessage(10003);
					break;
				case 4:// 无需登陆回调
					Log.v("Channel", "login session error 无需登陆回调");
					mHandler.sendEmptyMessage(10003);
					break;
				case 3:// 登陆网络错误回调
				case 5:// 登陆失败回调
					Log.v("Channel", "login fail error:" + code);
					mHandler.sendEmptyMessage(10004);
					break;
				case 6:// 登陆取消回调
					Log.v("Channel", "login fail cannel");
					mHandler.sendEmptyMessage(10005);
					break;
				case 7:// 注销成功回调
					Log.v("Channel", "login out success");
					mHandler.sendEmptyMessage(10007);
					break;
				case 8:// 注销失败回调
					Log.v("Channel", "登出失败");
					mHandler.sendEmptyMessage(10007);
					break;
				case 9:// 平台中心进入回调
					Log.v("Channel", "ACTION_RET_PLATFORM_ENTER");
					break;
				case 10:// 平台中心退出回调
					Log.v("Channel", "ACTION_RET_PLATFORM_BACK");
					break;
				case 11:// 暂停界面回调
					Log.v("Channel", "ACTION_RET_PAUSE_PAGE");
					break;
				case 12:// 退出游戏回调
					Log.v("Channel", "ACTION_RET_EXIT_PAGE");
					mHandler.sendEmptyMessage(10015);
					break;
				case 15:// 切换账号成功回调
					Log.v("Channel", "account switch start");
					// After an account switch the stored user id is refreshed, so mPayInfo holds
					// the new account's id.
					mPayInfo.userId = ElraVikUser.getInstance().getUserID();
					mHandler.sendEmptyMessage(10011);
					break;
				case 16:// 切换账号失败回调
					Log.v("Channel", "account switch fail");
					mHandler.sendEmptyMessage(10013);
					break;
				}
			}
		});

		// 设置支付结果回调监听
		AnySDKIAP.getInstance().setListener(new ElraVikListener() {
			public void onCallBack(int code, String msg) {
				Log.d(code + "", msg);
				// Code 5 only logs. Codes 1 to 4 and 6 all post 10009, so the receiver cannot tell
				// a cancel from a failure.
				switch (code) {
				case 5:// 支付初始化成功
					Log.v("Channel", "pay init success");
					break;
				case 0:// 支付成功回调
					Log.v("Channel", "pay success");
					mHandler.sendEmptyMessage(10008);
					break;
				case 1:// 支付失败回调
				case 2://取消支付
				case 3: //网络错误
				case 4://支付产品信息不完全
					Log.v("Channel", "pay error:" + code);
					mHandler.sendEmptyMessage(10009);
					break;
				case 6:// 支付初始化失败
					Log.v("Channel", "pay init fail");				
					mHandler.sendEmptyMessage(10009);
					break;
				}
			}
		});

		// 设置广告监听
		ElraVikAds.getInstance().setListener(new ElraVikListener(){
			public void onCallBack(int i,String str){
				Log.d(i+"", str);
			}
		});

		// 设置分享监听
		ElraVikShare.getInstance().setListener(new ElraVikListener(){
			public void onCallBack(int i,String str){
				Log.d(i+"", str);
			}
		});

		// 设置社交监听
		ElraVikSocial.getInstance().setListener(new ElraVikListener(){
			public void onCallBack(int i,String str){
				Log.d(i+"", str);
			}
		});

		// 设置推送监听
		ElraVikPush.getInstance().setListener(new ElraVikListener(){
			public void onCallBack(int i,String str){
				Log.d(i+"", str);
			}
		});
	}	

	//显示悬浮窗
	public void setShowToolBar(boolean isShow) {
		// The checks run in order: beLogin, then isShowing, then float_button. A call stopped by
		// any of them only logs.
		if(!beLogin){
			Log.v("Channel", "setShowToolBar beLogin = false");
		}else{
			if (isShow) {
				if(isShowing){
					Log.v("Channel", "isShowing");
				}else{
					if(!float_button){
						Log.v("Channel", "show float_button is false");
					}else{
						// 设置toolbar显示的位置
						ElraVikParam param = new ElraVikParam(ToolBarPlaceEnum.kToolBarTopLeft.getPlace());
						// 回调函数
						ElraVikUser.getInstance().callFunction("showToolBar", param);
						Log.v("Channel","showToolBar");
						isShowing = true;
					}
				}
			} else {
				if(!isShowing){
					Log.v("Channel","isShowing not");
				}else{
					if(!float_button){
						Log.v("Channel", "hide float_button is false");
					}else{
						// If the channel lacks hideToolBar, isShowing stays true, and later show
						// calls are skipped as already showing.
						if(ElraVikUser.getInstance().isFunctionSupported("hideToolBar")){
							// 回调函数隐藏
							ElraVikUser.getInstance().callFunction("hideToolBar");
							Log.v("Channel","hideToolBar");
							isShowing = false;
						}
					}
				}
			}
		}
	}
}
