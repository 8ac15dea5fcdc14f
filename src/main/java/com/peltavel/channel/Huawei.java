/*
 * Gives StoreInterface an implementation in which every shown hook does nothing: init, login, pay
 * and the lifecycle calls have empty bodies, and onKeyDown returns false, so key events are
 * reported as not handled.
 */
package com.peltavel.channel;

import android.content.Intent;
import android.view.KeyEvent;

public class Huawei extends StoreInterface{

	@Override
	public void init() {

	}

	@Override
	public void login() {

	}

	@Override
	public void pay(String itemId, String itemName, String itemDes, String fee) {

	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void setShowToolBar(boolean isShow) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

}
