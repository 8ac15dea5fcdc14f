/*
 * Exercises the turntable overlay with the game running. Each test starts the game through AppRun
 * and sends commands to jinNatives.OnTurntable as the engine would. It taps views by dispatching
 * touches to the game view and checks the views, the alert text and the engine log. command() and
 * show() play the engine's side and tap() plays the player's. The @After method tears down
 * whatever game holds, so every test must assign game first.
 */
package com.vellafen.digimon_crusader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The turntable as the engine drives it through OnTurntable, the player tapping the game view.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TurntableTest {
	/**
	 * The first child of frameLayout1. Every tap is dispatched here rather than to the target
	 * view, so the checks after a tap depend on the touch reaching the turntable through this
	 * view.
	 */
	private View glView;
	private org.robolectric.android.controller.ActivityController<? extends Activity> game;

	@org.junit.After
	public void stop() {
		// Runs after each test and takes the activity through pause, stop and destroy in that
		// order.
		game.pause().stop().destroy();
	}

	private void tap(View target) {
		int[] at = new int[2];
		target.getLocationOnScreen(at);
		// Aims at the target's centre in screen coordinates. For example, a 100x40 view at
		// (20,300) is tapped at (70,320); the DOWN at now and the UP at now+50 make a 50 ms press.
		float x = at[0] + target.getWidth() / 2f;
		float y = at[1] + target.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		glView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void command(int turn, String result) {
		jinNatives.OnTurntable(turn, result);
		// Idling 300 ms lets the main looper run the work queued by the command before the next
		// assertion.
		AppRun.idle(300);
	}

	private static String show(int draws) throws Exception {
		return show(draws, "title.png");
	}

	/**
	 * Builds the SHOW payload: eight images that alternate between icon.png at even slots and
	 * everyOtherPrize at odd ones, plus the rule text, a fixed cus_num of 3 and awrard_num set to
	 * draws.
	 */
	private static String show(int draws, String everyOtherPrize) throws Exception {
		JSONArray images = new JSONArray();
		for (int i = 0; i < 8; i++) {
			images.put(GameResourceHelper.getResPath(i % 2 == 0 ? "icon.png" : everyOtherPrize));
		}
		return new JSONObject().put("tickno", 1).put("images", images).put("rule", "每日可抽奖三次")
				.put("cus_num", 3).put("awrard_num", draws).toString();
	}

	private static String alertMessage() {
		return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void theWheelShowsSpinsReportsAndHides() throws Exception {
		game = AppRun.startGame();
		Activity a = game.get();
		glView = ((ViewGroup) a.findViewById(R.id.frameLayout1)).getChildAt(0);
		View root = a.findViewById(R.id.relativeLayout1);

		command(TurntableView.JNI_Turntable_CMD_SHOW, show(2));
		assertEquals(View.VISIBLE, root.getVisibility());
		assertEquals("每日可抽奖三次", ((android.widget.TextView) a.findViewById(R.id.textView2)).getText().toString());
		AppRun.snapshot(a.getWindow().getDecorView(), "turntable");

		// With 2 draws left, tapping start reports code 10000 with argument 0 to the engine.
		tap(a.findViewById(R.id.start));
		assertTrue(AppRun.engineLog().contains("showTurntable 10000 0"));

		// RET with "3" lowers the count in textView6 from 2 to 1. Once the spin ends, within up to
		// 20000 ms of idling, the engine gets 10002 with the same 3.
		command(TurntableView.JNI_Turntable_CMD_RET, "3");
		assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.textView6)).getText().toString());
		assertTrue(AppRun.idleUntil(() -> AppRun.engineLog().contains("showTurntable 10002 3"), 20000));

		command(TurntableView.JNI_Turntable_CMD_ANIM_EDN, "");
		assertEquals(View.VISIBLE, a.findViewById(R.id.focuse).getVisibility());
		assertTrue(AppRun.engineLog().contains("showTurntable 10003 3"));

		command(TurntableView.JNI_Turntable_CMD_SHOWITEM_END, "");
		tap(a.findViewById(R.id.awrard90));
		assertTrue(AppRun.engineLog().contains("showTurntable 10001 2"));

		// The error alert is dismissed with its positive button before the wheel is closed.
		command(TurntableView.JNI_Turntable_CMD_ERR, "");
		assertEquals("通信出错,请稍后尝试", alertMessage());
		AppRun.answer(AlertDialog.BUTTON_POSITIVE);

		// DIS clears the static isShow flag and empties the root, so the flag does not stay set
		// for the next test.
		command(TurntableView.JNI_Turntable_CMD_DIS, "");
		assertFalse(TurntableView.isShow);
		assertEquals(0, ((ViewGroup) root).getChildCount());
	}

	@Test
	public void startWithNoDrawsLeftOnlyShowsTheMessage() throws Exception {
		game = AppRun.startGame();
		Activity a = game.get();
		glView = ((ViewGroup) a.findViewById(R.id.frameLayout1)).getChildAt(0);
		command(TurntableView.JNI_Turntable_CMD_SHOW, show(0));
		// Recording the log size first lets the check look only at lines added by this tap.
		int before = AppRun.engineLog().size();
		tap(a.findViewById(R.id.start));
		AppRun.idle(200);
		assertEquals("抱歉！您当前的可抽奖次数为0，去消费吧！", alertMessage());
		assertFalse(AppRun.engineLog().subList(before, AppRun.engineLog().size()).contains("showTurntable 10000 0"));
		// A payload that is not JSON still leaves isShow set, so it is closed with DIS before the
		// next SHOW.
		command(TurntableView.JNI_Turntable_CMD_SHOW, "not json");
		assertTrue(TurntableView.isShow);
		command(TurntableView.JNI_Turntable_CMD_DIS, "");

		// prize pictures that do not decode still let the wheel close
		command(TurntableView.JNI_Turntable_CMD_SHOW, show(1, "missing.png"));
		assertTrue(TurntableView.isShow);
		command(TurntableView.JNI_Turntable_CMD_DIS, "");
		assertFalse(TurntableView.isShow);
	}
}
