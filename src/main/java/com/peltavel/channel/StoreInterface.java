/*
 * Base class for the channel objects that Store drives, and UC extends it. set() stores the
 * activity, handler and PayInfo in public fields for subclasses to read. The abstract methods
 * match the calls Store forwards one for one, so a new forwarded call needs a method here and in
 * each subclass.
 */
package com.peltavel.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;

public abstract class StoreInterface {
	/**
	 * Consecutive codes from 10000 to 10016 with no gaps or repeats, so each value names a single
	 * status.
	 */
	public final static int STORE_START = 10000;
	public final static int STORE_INIT_OK = 10001;
	public final static int STORE_INIT_ERROR = 10002;
	public final static int STORE_LOGIN_OK = 10003;
	public final static int STORE_LOGIN_ERROR = 10004;
	public final static int STORE_LOGIN_CANCLE = 10005;
	public final static int STORE_LOGIN_RELOGIN = 10006;
	public final static int STORE_LOGIN_OUT = 10007;
	public final static int STORE_PAY_OK = 10008;
	public final static int STORE_PAY_ERROR = 10009;
	public final static int STORE_PAY_CHECK = 10010;
	public final static int STORE_GO_CHANGE_USER_START = 10011;
	public final static int STORE_GO_CHANGE_USER_OK = 10012;
	public final static int STORE_GO_CHANGE_USER_ERROR = 10013;
	public final static int STORE_GO_CHANGE_USER_END = 10014;
	public final static int STORE_EXIT = 10015;
	public final static int STORE_USER_START = 10016;

	/**
	 * Public and filled only by set(), so they stay null until it runs, and a subclass that reads
	 * them in init() depends on Store calling set() first.
	 */
	public Activity mActivity = null;
	public Handler mHandler = null;
	public PayInfo mPayInfo = null;

	protected boolean beLogin = false;

	/**
	 * Keeps the references as given, without copying, so changes made later through the caller's
	 * objects are visible to the channel.
	 */
	public void set(Activity activity, Handler handler, PayInfo payInfo) {
		mActivity = activity;
		mHandler = handler;
		mPayInfo = payInfo;
	}

	abstract public void init();

	abstract public void login();

	abstract public boolean onKeyDown(int keyCode, KeyEvent event);

	abstract public void pay(String itemId, String itemName, String itemDes, String fee);

	abstract public void onResume();

	abstract public void onPause();

	abstract public void onStop();

	abstract public void onDestroy();

	abstract public void onNewIntent(Intent intent);

	abstract public void onActivityResult(int requestCode, int resultCode, Intent data);

	abstract public void setShowToolBar(boolean flag);		
}
