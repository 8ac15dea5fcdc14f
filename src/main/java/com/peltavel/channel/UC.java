/*
 * A channel whose methods all do nothing. onKeyDown() returns false, so when Store.onKeyDown()
 * routes a key here, the key is reported as not handled.
 */
package com.peltavel.channel;

import android.content.Intent;
import android.view.KeyEvent;

public class UC extends StoreInterface {
	@Override
	public void init() {
		
	}

	@Override
	public void login() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void pay(String itemId, String itemName, String itemDes, String fee) {
	}

	@Override
	public void setShowToolBar(boolean flag) {
	}
}
