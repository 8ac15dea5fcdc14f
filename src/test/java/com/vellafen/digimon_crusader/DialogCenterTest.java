package com.vellafen.digimon_crusader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The dialog system driven the way the engine drives it, the player's part played by taps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogCenterTest {
	private static final int NOMAL = dialogCenter.CLEAR_DIALOG_TYPE.CLEAR_DIALOG_NOMAL.ordinal();
	private ActivityController<? extends Activity> game;

	@Before
	public void start() throws Exception {
		game = AppRun.startGame();
	}

	@After
	public void stop() {
		dialogCenter.resetDialogCenter();
		game.pause().stop().destroy();
	}

	private static void button(int d, int slot, int x, int type) {
		dialogCenter.setButton(d, slot, x, 180, 160, 56, false, "", "", "", "btn_n", "btn_h", "",
				"null", "null", "", 0, 0, 160, 56, 0, 0, 160, 56, 0, 0, 0, 0, type);
	}

	private static int okCancelDialog() {
		int d = dialogCenter.newDialog(NOMAL, 0);
		dialogCenter.setBackImage(d, 0, 0, "dialog_bg");
		dialogCenter.setText(d, "确认购买？", 20, 40, 360, 60, 255, 255, 255, 255, 24, 0, null, 0, 0, 0, 0, 0, 0);
		button(d, 0, 20, dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_OKCANCEL.ordinal());
		button(d, 1, 210, dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_OKCANCEL.ordinal());
		dialogCenter.showDialog(d);
		return d;
	}

	@Test
	public void okAndCancelReportTheirActionOnceAndClearGivesTouchBack() throws Exception {
		int d = okCancelDialog();
		AppRun.idle(500);
		dialogCenter.getDialogState(0);
		AppRun.idle(500);
		AppRun.snapshot(dialogCenter.m_RootDialog.getWindow().getDecorView(), "dialog-okcancel");
		baseFrameLayout layout = dialogCenter.ma_FrameLayout[d];
		assertEquals(View.VISIBLE, layout.getVisibility());
		assertTrue(layout.m_Button[0].performClick());
		assertEquals(dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal(), dialogCenter.getDialogState(0));
		assertEquals(0, dialogCenter.getDialogState(0));
		layout.m_Button[1].performClick();
		assertEquals(dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNCANCEL.ordinal(), dialogCenter.getDialogState(0));
		dialogCenter.clearDialog(d);
		AppRun.idle(500);
		assertNull(dialogCenter.ma_FrameLayout[d]);
	}

	@Test
	public void aTwentyFirstDialogIsRefusedAndABadClearIsIgnored() {
		for (int i = 0; i < dialogCenter.getDialogMax(); i++) {
			assertNotEquals(-1, dialogCenter.newDialog(NOMAL, 0));
		}
		assertEquals(-1, dialogCenter.newDialog(NOMAL, 0));
		dialogCenter.clearDialogEX(-1, NOMAL);
		dialogCenter.clearDialogEX(dialogCenter.getDialogMax(), NOMAL);
		assertNotNull(dialogCenter.ma_FrameLayout[0]);
	}
}
