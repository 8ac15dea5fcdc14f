/*
 * Keeps one static instance per channel and sends each lifecycle, login, pay and toolbar call to
 * the instances whose flag is on. set() must run first, because it builds the instances and gives
 * each the activity, handler and PayInfo, and every other method reaches them only through the
 * static fields it fills. init() then sets beInit; until it has, every method other than set() and
 * init() does nothing, and onKeyDown() returns false. Calls reach the channels in a fixed order:
 * alipay, elravik, bdgame, uc, huawei.
 */
package com.peltavel.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

/**
 * Static router that forwards each call to every channel whose flag is set. Flags change only in
 * set(), which always turns on the ElraVik route; the others keep their initial false.
 */
public class Store {
	/**
	 * Each flag guards both the creation of its instance in set() and every forwarded call, so a
	 * flag and its instance field have to be switched together.
	 */
	private static boolean alipay = false;
	private static boolean elravik = false;
	private static boolean uc = false;
	private static boolean bdgame = false;
	private static boolean huawei = false;

	/**
	 * Null until set() creates the instance for an enabled flag.
	 */
	private static AlipayAPI mAlipay = null;
	private static AnySDKAPI mAnySDKAPI = null;
	private static BDGame mBDGame = null;
	private static UC mUC = null;
	private static Huawei mHuawei = null;

	/**
	 * Set by init() and never cleared, so after the first init() the gate in the other methods
	 * stays open, even after onDestroy().
	 */
	private static boolean beInit = false;

	/**
	 * beInit is set before any channel is called, so it is already true if a channel's init()
	 * throws.
	 */
	public static void init() {
		beInit = true;
		if (alipay) {
			mAlipay.init();
		}
		if (elravik) {
			mAnySDKAPI.init();
		}
		if (bdgame) {
			mBDGame.init();
		}
		if (uc) {
			mUC.init();
		}
		if (huawei) {
			mHuawei.init();
		}
	}

	public static void login() {
		if(beInit == true) {
			if (alipay) {
				mAlipay.login();
			}
			if (elravik) {
				mAnySDKAPI.login();
			}
			if (bdgame) {
				mBDGame.login();
			}
			if (uc) {
				mUC.login();
			}
			if (huawei) {
				mHuawei.login();
			}
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(beInit == true) {
			if (alipay) {
				mAlipay.onActivityResult(requestCode, resultCode, intent);
			}
			if (elravik) {
				mAnySDKAPI.onActivityResult(requestCode, resultCode, intent);
			}
			if (bdgame) {
				mBDGame.onActivityResult(requestCode, resultCode, intent);
			}
			if (uc) {
				mUC.onActivityResult(requestCode, resultCode, intent);
			}
			if (huawei) {
				mHuawei.onActivityResult(requestCode, resultCode, intent);
			}
		}
	}

	/**
	 * Forwards the call but keeps the instances and beInit, so calls made later still reach the
	 * same objects.
	 */
	public static void onDestroy() {
		if(beInit == true) {
			if (alipay) {
				mAlipay.onDestroy();
			}
			if (elravik) {
				mAnySDKAPI.onDestroy();
			}
			if (bdgame) {
				mBDGame.onDestroy();
			}
			if (uc) {
				mUC.onDestroy();
			}
			if (huawei) {
				mHuawei.onDestroy();
			}
		}
	}

	/**
	 * Unlike the other methods, only the first enabled channel, in the order alipay, elravik,
	 * bdgame, uc, huawei, receives the key. Returns false before init() or when no channel is
	 * enabled.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if(beInit == true) {
			if (alipay) {
				ret = mAlipay.onKeyDown(keyCode, event);
			} else if (elravik) {
				ret = mAnySDKAPI.onKeyDown(keyCode, event);
			} else if (bdgame) {
				ret = mBDGame.onKeyDown(keyCode, event);
			} else if (uc) {
				ret = mUC.onKeyDown(keyCode, event);
			} else if (huawei) {
				mHuawei.onKeyDown(keyCode, event);
			}
		}
		return ret;
	}

	public static void onNewIntent(Intent intent) {
		if(beInit == true) {
			if (alipay) {
				mAlipay.onNewIntent(intent);
			}
			if (elravik) {
				mAnySDKAPI.onNewIntent(intent);
			}
			if (bdgame) {
				mBDGame.onNewIntent(intent);
			}
			if (uc) {
				mUC.onNewIntent(intent);
			}
			if (huawei) {
				mHuawei.onNewIntent(intent);
			}
		}
	}

	public static void onPause() {
		if(beInit == true) {
			if (alipay) {
				mAlipay.onPause();
			}
			if (elravik) {
				mAnySDKAPI.onPause();
			}
			if (bdgame) {
				mBDGame.onPause();
			}
			if (uc) {
				mUC.onPause();
			}
			if (huawei) {
				mHuawei.onPause();
			}
		}
	}

	public static void onResume() {
		if(beInit == true) {
			if (alipay) {
				mAlipay.onResume();
			}
			if (elravik) {
				mAnySDKAPI.onResume();
			}
			if (bdgame) {
				mBDGame.onResume();
			}
			if (uc) {
				mUC.onResume();
			}
			if (huawei) {
				mHuawei.onResume();
			}
		}
	}

	public static void onStop() {
		if(beInit == true) {
			if (alipay) {
				mAlipay.onStop();
			}
			if (elravik) {
				mAnySDKAPI.onStop();
			}
			if (bdgame) {
				mBDGame.onStop();
			}
			if (uc) {
				mUC.onStop();
			}
			if (huawei) {
				mHuawei.onStop();
			}
		}
	}

	public static void pay(String itemId, String itemName, String itemDetail, String price) {
		if(beInit == true) {
			// Analytics hears of the payment before any channel does, and price must parse as a
			// double: "6.00" is reported as 6.0, while a non-numeric string throws
			// NumberFormatException before any channel's pay() runs.
			Analytics.payStart(itemId, itemName, Double.parseDouble(price));
			if (alipay) {
				mAlipay.pay(itemId, itemName, itemDetail, price);
			}
			if (elravik) {
				mAnySDKAPI.pay(itemId, itemName, itemDetail, price);
			}
			if (bdgame) {
				mBDGame.pay(itemId, itemName, itemDetail, price);
			}
			if (uc) {
				mUC.pay(itemId, itemName, itemDetail, price);
			}
			if (huawei) {
				mHuawei.pay(itemId, itemName, itemDetail, price);
			}
		}
	}

	/**
	 * Each call builds new instances in place of any earlier ones, and all of them share the same
	 * activity, handler and PayInfo.
	 */
	public static void set(Activity activity, Handler handler, PayInfo payInfo) {
		// Forced on here whatever its earlier value, so the ElraVik channel is always created.
		elravik = true;

		if (alipay) {
			mAlipay = new AlipayAPI();
			mAlipay.set(activity, handler, payInfo);
		}
		if (elravik) {
			mAnySDKAPI = new AnySDKAPI();
			mAnySDKAPI.set(activity, handler, payInfo);
		}
		if (bdgame) {
			mBDGame = new BDGame();
			mBDGame.set(activity, handler, payInfo);
		}
		if (uc) {
			mUC = new UC();
			mUC.set(activity, handler, payInfo);
		}
		if (huawei) {
			mHuawei = new Huawei();
			mHuawei.set(activity, handler, payInfo);
		}
	}

	/**
	 * Uses the same beInit gate, so a toolbar request made before init() is dropped, not deferred.
	 */
	public static void setShowToolBar(boolean flag) {
		if(beInit == true) {
			if (alipay) {
				mAlipay.setShowToolBar(flag);
			}
			if (elravik) {
				mAnySDKAPI.setShowToolBar(flag);
			}
			if (bdgame) {
				mBDGame.setShowToolBar(flag);
			}
			if (uc) {
				mUC.setShowToolBar(flag);
			}
			if (huawei) {
				mHuawei.setShowToolBar(flag);
			}
		}
	}
}
