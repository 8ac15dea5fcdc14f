/*
 * Reports game analytics to TalkingData's game-analytics service (TalkingDataGA, TDGA*) and its
 * AppCpa service, tagging both with Channel.channel_name. init() must run first: it keeps the
 * context that onPause() and onResume() cast to Activity, and it starts both services. The static
 * account is written by setAccount() and read by payStart() and payOK() for the AppCpa order
 * calls. The game-analytics account in payStart() and setPlayerLevel() comes from
 * Analytics.mPayInfo instead.
 */
package com.peltavel.channel;

import android.app.Activity;
import android.content.Context;

import com.tendcloud.appcpa.Order;
import com.tendcloud.appcpa.TalkingDataAppCpa;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class TD implements AnalyticsInterface {
	public Context mContext = null;
	/**
	 * Static, so the value from the last setAccount() is shared by every TD instance; it stays
	 * null until that call.
	 */
	public static String account = null;

	@Override
	public void buy(String battery, int pieces, double amount) {
		TDGAItem.onPurchase(battery, pieces, amount);
	}

	@Override
	public void failLevel(String level) {
		// Every failure is reported with the same fixed reason "quit", whatever caused it.
		TDGAMission.onFailed(level, "quit");
	}

	@Override
	public void finishLevel(String level) {
		TDGAMission.onCompleted(level);
	}

	@Override
	public void init(Context context) {
		mContext = context;

		TalkingDataGA.init(mContext.getApplicationContext(), 
							"YOUR_TALKINGDATA_GA_APP_ID", 
							Channel.channel_name);
		TalkingDataGA.setVerboseLogDisabled();

		TalkingDataAppCpa.init(mContext.getApplicationContext(), 
				"YOUR_TALKINGDATA_APPCPA_APP_ID", 
				Channel.channel_name );
	}

	@Override
	public void onAppCpaEvent(int eventId) {
		// Ids 7 to 12 map in order to custom events 1 to 6, so 9 gives onCustEvent3(); any other
		// id is ignored.
		switch(eventId) {
		case 7: TalkingDataAppCpa.onCustEvent1(); break;
		case 8: TalkingDataAppCpa.onCustEvent2(); break;
		case 9: TalkingDataAppCpa.onCustEvent3(); break;
		case 10: TalkingDataAppCpa.onCustEvent4(); break;
		case 11: TalkingDataAppCpa.onCustEvent5(); break;
		case 12: TalkingDataAppCpa.onCustEvent6(); break;
		}
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onEvent(String eventId, String key, String value) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put(key, value);
		TalkingDataGA.onEvent(eventId, data);
	}

	@Override
	public void onKillProcess() {
	}

	@Override
	public void onPause() {
		// The context passed to init() must be an Activity, or this cast throws
		// ClassCastException.
		TalkingDataGA.onPause((Activity)mContext);
	}

	@Override
	public void onResume() {
		TalkingDataGA.onResume((Activity)mContext);
	}

	@Override
	public void payOK(String order, String item, double iAmount) {
		TDGAVirtualCurrency.onChargeSuccess(order);
		// AppCpa gets the amount truncated to int, so 6.99 is reported as 6.
		TalkingDataAppCpa.onOrderPaySucc ( account, order,
				(int)iAmount, "CNY", Channel.channel_name); 
	}

	@Override
	public void payStart(String itemId, String itemName, double itemPrice) {
		TDGAAccount.setAccount(Analytics.mPayInfo.account);
		// itemPrice is passed both as the CNY amount and as the virtual-currency amount.
		TDGAVirtualCurrency.onChargeRequest(itemId, itemName, itemPrice, "CNY", itemPrice, Channel.channel_name);

		// The order amount is the price truncated to int, so 0.5 becomes 0.
		Order orderTD = Order.createOrder(itemId, (int)itemPrice, "CNY");
		TalkingDataAppCpa.onPlaceOrder(account, orderTD);
	}

	@Override
	public void setAccount(String account) {
		TD.account = account;

		TalkingDataAppCpa.onRegister(account);
		TalkingDataAppCpa.onLogin(account);

		// The account type is set only on a non-null account, while the AppCpa register and login
		// events above are sent either way.
		TDGAAccount td = TDGAAccount.setAccount(account);
		if( td != null) {
			td.setAccountType(Channel.channel_td);
		}
	}

	@Override
	public void setPlayerLevel(int level) {
		TDGAAccount account = TDGAAccount.setAccount(Analytics.mPayInfo.account);
		if (account != null) {
			account.setLevel(level);
			// report custom CPA events at certain level milestones
			if (level == 3) {
				// Level 3 sends event 8 (onCustEvent2), level 6 sends 9 (onCustEvent3) and level
				// 10 sends 10 (onCustEvent4). Any other level only updates the stored level, and
				// nothing is sent when the account is null.
				onAppCpaEvent(8);
			} else if (level == 6) {
				onAppCpaEvent(9);
			} else if (level == 10) {
				onAppCpaEvent(10);
			}
		}
	}

	@Override
	public void startLevel(String level) {
		TDGAMission.onBegin(level);
	}

	@Override
	public void use(String battery, int pieces, double amount) {
		// amount is not passed on; only the item and the count reach TDGAItem.onUse.
		TDGAItem.onUse(battery, pieces);
	}
}
