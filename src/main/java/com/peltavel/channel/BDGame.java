/*
 * Implements every StoreInterface method as a no-op, so lifecycle, login, pay and toolbar calls
 * have no effect.
 */
package com.peltavel.channel;

import android.content.Intent;
import android.view.KeyEvent;

public class BDGame extends StoreInterface {

	@Override
	public void init() {
	}

	@Override
	public void login() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Always returns false, so no key, the back key included, is reported as handled here.
		return false;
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
	public void onStop() {
	}

	@Override
	public void pay(String orderId,String productKey,String subject,String price) {
	}

	@Override
	public void setShowToolBar(boolean show) {
	}
}
