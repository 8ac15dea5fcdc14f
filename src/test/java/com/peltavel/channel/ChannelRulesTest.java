/*
 * Checks Channel's static mapping from channel ids to names and analytics values, and its payment
 * message flow. Calls records, in order, each ChannelInterface callback Channel makes. The payment
 * test posts store messages to Channel's handler and idles the main looper after each one, so
 * every message is handled before the next is posted.
 */
package com.peltavel.channel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tendcloud.tenddata.TDGAAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {
	/**
	 * Records only the callback names, so the tests can count them and read the last one.
	 */
	static class Calls extends ChannelInterface {
		final List<String> calls = new ArrayList<String>();
		public void payStart(String productKey) { calls.add("payStart"); }
		public void payCheck() { calls.add("payCheck"); }
		public void payOk() { calls.add("payOk"); }
		public void payEnd() { calls.add("payEnd"); }
		public void payError() { calls.add("payError"); }
		public void loginOk() { calls.add("loginOk"); }
		public void loginChangeEnd() { calls.add("loginChangeEnd"); }
		/**
		 * Always answers false, and records the call like the others.
		 */
		public boolean loginChangeStart() { calls.add("loginChangeStart"); return false; }
	}

	@Test
	public void setChannelMapsKnownIdsAndKeepsTheNameForOthers() {
		Channel.setChannel("000016");
		assertEquals(Channel.LX, Channel.channel_name);
		assertEquals(16, Channel.channel_umeng);
		assertEquals(TDGAAccount.AccountType.TYPE8, Channel.channel_td);
		// Each setChannel call overwrites the static fields, so the assertions here read the
		// values from the most recent call.
		Channel.setChannel("000368");
		assertEquals(Channel.VIVO, Channel.channel_name);
		assertEquals(TDGAAccount.AccountType.TYPE10, Channel.channel_td);
		// An unknown id is still stored in channel_id, while channel_name stays VIVO, the value
		// left by the previous call, so this check depends on the order of the calls above.
		Channel.setChannel("999999");
		assertEquals("999999", Channel.channel_id);
		assertEquals(Channel.VIVO, Channel.channel_name);
		assertEquals(19, Channel.channel_umeng);
	}

	@Test
	public void aPaymentIsCheckedSixTimesThenFails() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PayInfo info = new PayInfo();
		info.order = "SO1";
		info.productKey = "digimoney_6";
		info.price = "6";
		Calls calls = new Calls();
		Channel channel = new Channel(activity, info, calls);
		// STORE_PAY_OK comes first, so the checks that follow run for a payment the store
		// accepted.
		channel.mHandler.sendEmptyMessage(StoreInterface.STORE_PAY_OK);
		ShadowLooper.idleMainLooper();
		// Seven checks are posted; only six reach payCheck and the seventh ends in payError, which
		// pins the limit at six.
		for (int i = 0; i < 7; i++) {
			channel.mHandler.sendEmptyMessage(StoreInterface.STORE_PAY_CHECK);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(6, java.util.Collections.frequency(calls.calls, "payCheck"));
		assertEquals("payError", calls.calls.get(calls.calls.size() - 1));
	}
}
