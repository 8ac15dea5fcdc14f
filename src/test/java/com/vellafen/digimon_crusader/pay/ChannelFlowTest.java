/*
 * Runs the channel's login, account-switch, back-key, payment and analytics flows against a local
 * ShopServer. @Before starts the server and maps game-publisher.example to its address through the
 * rel.hosts system property. @After clears the mapping, stops the server and destroys any game
 * still alive. Tests steer the channel through switches on ElraVikUser, AnySDKIAP and
 * ShadowJinNatives and through the app's manifest meta-data. They start the game through AppRun or
 * Robolectric directly, then check dialogs, started intents, the engine log and log tags.
 */
package com.vellafen.digimon_crusader.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;

import com.elravik.framework.java.AnySDKIAP;
import com.elravik.framework.java.ElraVikUser;
import com.peltavel.channel.Analytics;
import com.vellafen.digimon_crusader.AppRun;
import com.vellafen.digimon_crusader.R;
import com.vellafen.digimon_crusader.host.ShadowJinNatives;
import com.vellafen.digimon_crusader.host.ShopServer;
import com.vellafen.digimon_crusader.jinActivity;
import com.vellafen.digimon_crusader.jinNatives;
import com.vellafen.digimon_crusader.util.UtilProcessAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Login, account, exit and payment flows of the store channel, run as a user runs them: the app
 * started, the player answering its dialogs, the engine's part played through its callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelFlowTest {
	private ShopServer server;
	private ActivityController<? extends Activity> game;

	@Before
	public void start() throws Exception {
		server = new ShopServer();
		// The mapping is set before any game starts in the test; the value takes the form
		// host=address.
		System.setProperty("rel.hosts", "game-publisher.example=" + server.address());
	}

	@After
	public void stop() {
		System.clearProperty("rel.hosts");
		server.stop();
		// Some tests destroy the game themselves. The isDestroyed check keeps a finished activity
		// from being driven through pause and stop again, and game is still null when a test never
		// opened one.
		if (game != null && !game.get().isDestroyed()) {
			game.pause().stop().destroy();
		}
	}

	/**
	 * Robolectric's mutable copy of the package info for the app's own package. Edits to this
	 * bundle change the meta-data the package manager holds for the app for the rest of the test.
	 */
	private static android.os.Bundle settings() {
		return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
				.applicationInfo.metaData;
	}

	private static void setting(String key, String value) {
		settings().putString(key, value);
	}

	private static AlertDialog alert() {
		// The cast throws ClassCastException when the newest dialog is not an AlertDialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static String message() {
		return String.valueOf(shadowOf(alert()).getMessage());
	}

	private static boolean gameViewShown(Activity a) {
		// A non-null frameLayout1 is taken as the sign that the game screen has been set.
		return a.findViewById(R.id.frameLayout1) != null;
	}

	/**
	 * True when any message under the tag begins with start. ShadowLog keeps every message of the
	 * test, so a match may come from an earlier game in the same test.
	 */
	private static boolean logged(String tag, String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.startsWith(start)) {
				return true;
			}
		}
		return false;
	}

	private ActivityController<? extends Activity> openGameActivity() {
		// Builds jinActivity directly and runs setup() to the resumed state without AppRun's
		// handling, so any prompt is left for the test to answer.
		game = Robolectric.buildActivity(jinActivity.class).setup();
		return game;
	}

	@Test
	public void firstStartPromptsThenLogsInAndLaterStartsSkipThePrompt() throws Exception {
		game = AppRun.startGame();
		assertTrue(gameViewShown(game.get()));
		assertNotNull(SdkManager.getUser());
		game.pause().stop().destroy();

		// Clearing the dialog record first means any dialog seen afterwards belongs to the second
		// start. The check passes when there is no dialog, a dialog that is not an alert, or an
		// alert with a different title.
		ShadowDialog.reset();
		final Activity second = openGameActivity().get();
		assertTrue(AppRun.idleUntil(() -> gameViewShown(second), 10000));
		assertTrue(ShadowDialog.getLatestDialog() == null || !(ShadowDialog.getLatestDialog() instanceof AlertDialog)
				|| !"网络提示".equals(String.valueOf(shadowOf(alert()).getTitle())));
	}

	@Test
	public void answeringNoToThePromptOpensTheNetworkSettings() throws Exception {
		Activity a = openGameActivity().get();
		assertEquals("网络提示", String.valueOf(shadowOf(alert()).getTitle()));
		AppRun.answer(AlertDialog.BUTTON_NEGATIVE);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next.getAction());
	}

	@Test
	public void aFailedOrCancelledLoginAsksToRetry() throws Exception {
		// setLoginResult picks what the next login reports: 5 leads to the retry message below and
		// 6 to the cancel message.
		ElraVikUser.getInstance().setLoginResult(5);
		final Activity a = openGameActivity().get();
		AppRun.answer(AlertDialog.BUTTON_POSITIVE);
		AppRun.idle(1500);
		assertEquals("请确定网络是否正常。登录才能游戏，是否继续登录？", message());
		ElraVikUser.getInstance().setLoginResult(6);
		AppRun.answer(AlertDialog.BUTTON_POSITIVE);
		AppRun.idle(2000);
		assertEquals("取消则游戏结束，是否登录继续游戏？", message());
		AppRun.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(AppRun.idleUntil(() -> gameViewShown(a), 10000));

		// After logout, with login set to fail again, answering no to the retry alert finishes the
		// new activity.
		ElraVikUser.getInstance().callFunction("logout");
		ElraVikUser.getInstance().setLoginResult(5);
		game.pause().stop().destroy();
		final Activity b = openGameActivity().get();
		AppRun.idle(1500);
		AppRun.answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(b.isFinishing());
	}

	@Test
	public void anAccountSwitchGoesBackToTheTitleOnlyWhenTheEngineAllows() throws Exception {
		game = AppRun.startGame();
		// Sets what the shadowed engine answers when asked about going back to the title. With 1
		// the switch reaches backTitleSetEnable; with 0 the exit alert comes up instead.
		ShadowJinNatives.backTitleAnswer = 1;
		ElraVikUser.getInstance().callFunction("accountSwitch");
		assertTrue(AppRun.idleUntil(() -> AppRun.engineLog().contains("backTitleSetEnable"), 5000));

		ShadowJinNatives.backTitleAnswer = 0;
		ElraVikUser.getInstance().callFunction("accountSwitch");
		AppRun.idle(1000);
		assertEquals("抱歉！当前状态不支持切换账号,游戏将安全退出，重新启动开始游戏吧", message());
		AppRun.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void theBackKeyReachesTheChannelsExitWhereItHasOne() throws Exception {
		game = AppRun.startGame();
		// With no exit function configured, the key goes to the engine as SetBackKeyState true.
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(AppRun.engineLog().contains("SetBackKeyState true"));
		game.pause().stop().destroy();

		// Listing exit in elravik.functions before the next start sends the key to the channel's
		// exit, which finishes the activity without reporting to the engine. The log size is
		// recorded so only this game's lines are checked.
		setting("elravik.functions", "exit,destroy");
		game = AppRun.startGame();
		int before = AppRun.engineLog().size();
		game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRun.idle(500);
		assertFalse(AppRun.engineLog().subList(before, AppRun.engineLog().size()).contains("SetBackKeyState true"));
		assertTrue(game.get().isFinishing());
	}

	private static int buy(String product) throws Exception {
		// Calls OnInAppBilling with 3 and the purchase code, passing the product as JSON. The
		// immediate return is expected to be 1, and later results to the engine carry the same 3.
		return (Integer) AppRun.callback("OnInAppBilling", 3, UtilProcessAPI.UtilAPIEnums.eAPI_InAppBilling_Purchase,
				"{\"product_key\":\"" + product + "\"}");
	}

	@Test
	public void anUnpaidPurchaseEndsInThePaymentErrorDialog() throws Exception {
		game = AppRun.startGame();
		assertEquals(1, buy("digimoney_6"));
		assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& message().startsWith("抱歉！支付失败"), 10000));
		// Analytics.mPayInfo holds the order the server issued and the price "6". Answering the
		// alert sends ERROR and then END to the engine and clears isPaying.
		assertEquals(server.lastOrderId, Analytics.mPayInfo.order);
		assertEquals("6", Analytics.mPayInfo.price);
		assertTrue(logged("UMGameAgent", "onEvent purchase"));
		AppRun.answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(AppRun.engineLog().contains("SetInAppBillingResultData 3 " + jinActivity.BILLING_RESULT_ERROR));
		assertTrue(AppRun.engineLog().contains("SetInAppBillingResultData 3 " + jinActivity.BILLING_RESULT_END));
		assertFalse(Analytics.mPayInfo.isPaying);
	}

	@Test
	public void aPaidPurchaseIsCheckedChargedAndHandedToTheEngine() throws Exception {
		game = AppRun.startGame();
		// setPaid(true) lets the channel pay, but the server marks the order paid only once
		// markPaid is called. After that, OK and then END must reach the engine within 20000 ms of
		// idling.
		AnySDKIAP.getInstance().setPaid(true);
		buy("digimoney_30");
		assertTrue(AppRun.idleUntil(() -> server.lastOrderId != null, 10000));
		server.markPaid(server.lastOrderId);
		assertTrue(AppRun.idleUntil(() -> AppRun.engineLog().contains("SetInAppBillingResultData 3 "
				+ jinActivity.BILLING_RESULT_END), 20000));
		assertTrue(AppRun.engineLog().contains("SetInAppBillingResultData 3 " + jinActivity.BILLING_RESULT_OK));
		assertTrue(logged("UMGameAgent", "pay 30.0 digimoney_30"));
		assertTrue(logged("TalkingData", "onChargeSuccess " + server.lastOrderId));
	}

	@Test
	public void channel000016PaysThroughTheLenovoPlugin() throws Exception {
		setting("elravik.channel", "000016");
		// without its app id the plug-in does not start
		String appId = settings().getString("lenovo.open.appid");
		settings().remove("lenovo.open.appid");
		game = AppRun.startGame();
		buy("digimoney_6");
		assertTrue(AppRun.idleUntil(() -> logged("6", "inited fail!"), 10000));
		game.pause().stop().destroy();

		setting("lenovo.open.appid", appId);
		game = AppRun.startGame();
		buy("digimoney_6");
		assertTrue(AppRun.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& message().startsWith("抱歉！支付失败"), 10000));
		// digimoney_6 appears as product key 17 in the channel log, and the plug-in is asked for
		// 600, which is 6 yuan in fen.
		assertTrue(logged("Channel", "pay channel : 000016 order: " + server.lastOrderId + " productKey :17"));
		assertTrue(logged("1", "unpaid"));
		assertTrue(logged("LenovoGameApi", "doPay price 600"));

		// a price of 0.29 is 29 fen, not 28
		java.util.Map<String, String> product = new java.util.HashMap<String, String>();
		// Every other field gets "1", since only the price is checked.
		for (String key : new String[] { "Product_Id", "Product_Name", "Product_Count", "Role_Id", "Role_Name", "Server_Id" }) {
			product.put(key, "1");
		}
		// In double arithmetic 0.29 * 100 is 28.999999999999996, so truncating it would give 28;
		// the log must show 29.
		product.put("Product_Price", "0.29");
		AnySDKIAP.getInstance().payForProduct("IAPOnlineLenovo", product);
		assertTrue(AppRun.idleUntil(() -> logged("LenovoGameApi", "doPay price 29"), 5000));
	}

	@Test
	public void channelWorkQueuedWhenTheGameClosesIsDropped() throws Exception {
		game = AppRun.startGame();
		// Messages 10006 and 10015 are queued on the channel handler 300 ms ahead, and the game is
		// destroyed before they fall due. After 1500 ms of idling, neither may have logged
		// mRunableFinish.
		SdkManager.getChannel().mHandler.sendEmptyMessageDelayed(10006, 300);
		SdkManager.getChannel().mHandler.sendEmptyMessageDelayed(10015, 300);
		game.pause().stop().destroy();
		AppRun.idle(1500);
		assertFalse(logged("Channel", "mRunableFinish"));
	}

	@Test
	public void theEngineHooksReachBothAnalytics() throws Exception {
		game = AppRun.startGame();
		// Each hook is called as a static jinNatives method while the game runs, and both
		// analytics tags must record it; setLevel is logged with the current user.
		jinNatives.startLevel("1-1");
		jinNatives.finishLevel("1-1");
		jinNatives.buy("potion", 2, 6.0);
		jinNatives.setPlayerLevel(3);
		assertTrue(logged("UMGameAgent", "startLevel 1-1"));
		assertTrue(logged("TalkingData", "onBegin 1-1"));
		assertTrue(logged("TalkingData", "onCompleted 1-1"));
		assertTrue(logged("UMGameAgent", "buy potion 2 6.0"));
		assertTrue(logged("TalkingData", "setLevel " + SdkManager.getUser() + " 3"));
		assertTrue(logged("TalkingDataAppCpa", "onCustEvent2"));
	}
}
