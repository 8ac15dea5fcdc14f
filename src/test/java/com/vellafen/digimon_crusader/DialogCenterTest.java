/*
 * Tests dialogCenter, the static API the engine uses to build dialogs by slot index. newDialog
 * reserves a slot and returns its index, or -1 when every slot is taken. The setters fill the
 * baseFrameLayout stored at ma_FrameLayout[index], and the show calls put it on screen.
 * getDialogState(0) returns the latest push and then 0, so each tap is reported once. Taps are
 * simulated with performClick or with hand-built MotionEvents, and snapshots are taken after
 * idling so the dialogs have been laid out.
 */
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
	/**
	 * The engine passes enum ordinals as ints, so the tests do the same; this is the clear type
	 * for ordinary dialogs.
	 */
	private static final int NOMAL = dialogCenter.CLEAR_DIALOG_TYPE.CLEAR_DIALOG_NOMAL.ordinal();
	private ActivityController<? extends Activity> game;

	@Before
	public void start() throws Exception {
		game = AppRun.startGame();
	}

	@After
	public void stop() {
		// dialogCenter's slots live in static fields. Without this reset, dialogs from one test
		// would still hold slots in the next.
		dialogCenter.resetDialogCenter();
		game.pause().stop().destroy();
	}

	private static void button(int d, int slot, int x, int type) {
		// Every button gets the same geometry (y 180, 160x56) and the images btn_n and btn_h; only
		// the slot, the x position and the button type vary.
		dialogCenter.setButton(d, slot, x, 180, 160, 56, false, "", "", "", "btn_n", "btn_h", "",
				"null", "null", "", 0, 0, 160, 56, 0, 0, 160, 56, 0, 0, 0, 0, type);
	}

	private static int okCancelDialog() {
		// Two OKCANCEL buttons in slots 0 and 1, at x 20 and 210, over dialog_bg. The dialog is
		// shown, and its slot index is returned.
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
		// Idle, poll, then idle again, so the dialog is on screen and laid out before the
		// snapshot.
		AppRun.idle(500);
		dialogCenter.getDialogState(0);
		AppRun.idle(500);
		AppRun.snapshot(dialogCenter.m_RootDialog.getWindow().getDecorView(), "dialog-okcancel");
		baseFrameLayout layout = dialogCenter.ma_FrameLayout[d];
		assertEquals(View.VISIBLE, layout.getVisibility());
		// while a button dialog is up, touches stay away from the GL view
		assertEquals(dialogCenter.TOUCHE_STATE_TYPE.TOUCHE_NOT.ordinal(), dialogCenter.m_RootDialog.getToucheState());
		assertTrue(layout.m_Button[0].performClick());
		// The first read returns BTNOK; the second returns 0 because reading the state consumes
		// it.
		assertEquals(dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal(), dialogCenter.getDialogState(0));
		assertEquals(0, dialogCenter.getDialogState(0));
		layout.m_Button[1].performClick();
		assertEquals(dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNCANCEL.ordinal(), dialogCenter.getDialogState(0));
		// After clearing and idling, the slot is null again, and the touch state is back to
		// TOUCHE_OK.
		dialogCenter.clearDialog(d);
		AppRun.idle(500);
		assertNull(dialogCenter.ma_FrameLayout[d]);
		assertEquals(dialogCenter.TOUCHE_STATE_TYPE.TOUCHE_OK.ordinal(), dialogCenter.m_RootDialog.getToucheState());
	}

	@Test
	public void aTwentyFirstDialogIsRefusedAndABadClearIsIgnored() {
		// a movie dialog has no layout here: its slot stays free
		int movie = dialogCenter.newDialog(dialogCenter.CLEAR_DIALOG_TYPE.CLEAR_DIALOG_MOVIE.ordinal(), 0);
		assertNull(dialogCenter.ma_FrameLayout[movie]);
		// All getDialogMax() ordinary dialogs are granted after the movie one, so the movie took
		// no slot; one more is refused with -1.
		for (int i = 0; i < dialogCenter.getDialogMax(); i++) {
			assertNotEquals(-1, dialogCenter.newDialog(NOMAL, 0));
		}
		assertEquals(-1, dialogCenter.newDialog(NOMAL, 0));
		// Indices -1 and getDialogMax() are out of range. Clearing them must not throw and must
		// leave slot 0 in place.
		dialogCenter.clearDialogEX(-1, NOMAL);
		dialogCenter.clearDialogEX(dialogCenter.getDialogMax(), NOMAL);
		assertNotNull(dialogCenter.ma_FrameLayout[0]);
	}

	@Test
	public void listRowsAndRowButtonsReportTheirTouch() throws Exception {
		int d = dialogCenter.newDialog(NOMAL, 0);
		// A list dialog with three rows of height 80. Each row is built between bigenCellItem and
		// endCellITem, and endCellITem takes the row index.
		dialogCenter.newListDialog(d);
		dialogCenter.setDialogWH(d, 400, 320);
		dialogCenter.setListData(d, 3, 0, 0, 400, 300, 80);
		for (int row = 0; row < 3; row++) {
			dialogCenter.bigenCellItem(d);
			dialogCenter.setCellBgImage(d, "cell_bg", 0, 0, 400, 80, 0, 0, 400, 80, 0);
			dialogCenter.setCellIcon(d, "icon", 10, 16, 48, 48);
			dialogCenter.setCellItemText(d, 0, "第" + (row + 1) + "行", 70, 20, 200, 40, 255, 255, 255, 255, 24, 0, null, 0, 0, 0, 0, 0, 0);
			dialogCenter.setCellItemButton(d, 0, 280, 12, 100, 56, false, "", "", "", "btn_n", "btn_h", "", "null", "null", "",
					0, 0, 160, 56, 0, 0, 160, 56, 0, 0, 0, 0);
			dialogCenter.endCellITem(d, row);
		}
		dialogCenter.showListDialog(d);
		AppRun.idle(500);
		dialogCenter.getDialogState(0);
		AppRun.idle(500);
		AppRun.snapshot(dialogCenter.m_RootDialog.getWindow().getDecorView(), "dialog-list");
		baseListView list = dialogCenter.ma_FrameLayout[d].getListView();
		assertEquals(3, list.getAdapter().getCount());
		// Clicking row 2 reports DLGPUSH_TYPE_LIST. getListDialogToucheState then returns the row
		// once (2, then -1), and LSTPUSH_TYPE_IMAGE marks a hit on the row itself rather than on a
		// button.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals(dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_LIST.ordinal(), dialogCenter.getDialogState(0));
		assertEquals(2, dialogCenter.getListDialogToucheState());
		assertEquals(-1, dialogCenter.getListDialogToucheState());
		assertEquals(dialogCenter.LSTPUSH_TYPE.LSTPUSH_TYPE_IMAGE.ordinal(), dialogCenter.getCellItemToucheState());

		// items index 1 is the second row. Its first button gets a raw DOWN, then an UP 50 ms
		// later at (5, 5), so the reported row is 1 and the part is BTN1.
		baseButton rowButton = list.items.get(1).aButton[0];
		long now = android.os.SystemClock.uptimeMillis();
		rowButton.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		rowButton.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(1, dialogCenter.getListDialogToucheState());
		assertEquals(dialogCenter.LSTPUSH_TYPE.LSTPUSH_TYPE_BTN1.ordinal(), dialogCenter.getCellItemToucheState());
	}

	@Test
	public void aCellRectLargerThanItsPictureDraws() throws Exception {
		int d = dialogCenter.newDialog(NOMAL, 0);
		dialogCenter.newListDialog(d);
		dialogCenter.setListData(d, 4, 0, 0, 500, 400, 90);
		dialogCenter.bigenCellItem(d);
		// cell_bg.png is 400x80: the cut is clamped to the whole picture
		dialogCenter.setCellBgImage(d, "cell_bg", 0, 0, 500, 90, 0, 0, 500, 90, 0);
		dialogCenter.endCellITem(d, 0);
		dialogCenter.showListDialog(d);
		AppRun.idle(500);
		dialogCenter.getDialogState(0);
		AppRun.idle(500);
		AppRun.snapshot(dialogCenter.m_RootDialog.getWindow().getDecorView(), "dialog-list-wide-cell");
		// The cut is read back directly: it must be a bitmap that is not recycled and has the
		// picture's own 400x80 size, even though 500x90 was asked for.
		android.graphics.Bitmap cut = dialogCenter.getBitMapForRect("cell_bg.png", game.get(), 0, 0, 500, 90);
		assertTrue(!cut.isRecycled() && cut.getWidth() == 400 && cut.getHeight() == 80);
	}

	@Test
	public void aFrameAnimationPlaysAndIsClearedWithItsDialog() {
		int d = dialogCenter.newDialog(NOMAL, 0);
		// Frames are added between startAnimImage and endAnimImage; here there are two, btn_n then
		// btn_h. The view must then hold an AnimationDrawable.
		dialogCenter.startAnimImage(d);
		dialogCenter.setAnimImage(d, "btn_n", 0, 0, 160, 56, 3);
		dialogCenter.setAnimImage(d, "btn_h", 0, 0, 160, 56, 3);
		dialogCenter.endAnimImage(d);
		dialogCenter.showDialog(d);
		assertTrue(dialogCenter.ma_FrameLayout[d].m_AnimImage.getDrawable() instanceof android.graphics.drawable.AnimationDrawable);
		dialogCenter.clearDialog(d);
		AppRun.idle(500);
		assertNull(dialogCenter.ma_FrameLayout[d]);
	}

	@Test
	public void textIsAlignedLeftCentredOrRightAsAsked() {
		// The last argument of setTextOnry is the alignment: 0 left, 1 centre, 2 right, as the
		// expected array below shows.
		int d = dialogCenter.newDialog(dialogCenter.CLEAR_DIALOG_TYPE.CLEAR_DIALOG_TEXT.ordinal(), 0);
		String[] texts = { "左", "中", "右" };
		for (int pos = 0; pos < 3; pos++) {
			dialogCenter.setTextOnry(d, texts[pos], 20, 20 + 60 * pos, 400, 60, 255, 255, 255, 255, 24, pos);
		}
		int[] expected = { android.view.Gravity.LEFT, android.view.Gravity.CENTER_HORIZONTAL, android.view.Gravity.RIGHT };
		for (int pos = 0; pos < 3; pos++) {
			android.widget.TextView view = find(dialogCenter.ma_FrameLayout[d], texts[pos]);
			// The mask keeps only the horizontal part of the gravity, so any vertical gravity on
			// the view does not affect the comparison.
			assertEquals(texts[pos], expected[pos], view.getGravity() & android.view.Gravity.HORIZONTAL_GRAVITY_MASK);
		}
	}

	/**
	 * A depth-first search for an exact text match, returning the first match in child order or
	 * null. contentEquals compares the CharSequence without needing a String.
	 */
	private static android.widget.TextView find(android.view.ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) child).getText())) {
				return (android.widget.TextView) child;
			}
			android.widget.TextView inside = child instanceof android.view.ViewGroup ? find((android.view.ViewGroup) child, text) : null;
			if (inside != null) {
				return inside;
			}
		}
		return null;
	}

	@Test
	public void togglePairsSwitchAndACheckboxFlips() {
		int d = dialogCenter.newDialog(NOMAL, 0);
		dialogCenter.setBackImage(d, 0, 0, "dialog_bg");
		// Two ONOFF buttons act as a pair. getToggleButtonState(0) returns 1 while the first is on
		// and 0 once the second is, and checking one unchecks the other. An argument of 5 returns
		// 0.
		button(d, 0, 20, dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_ONOFF.ordinal());
		button(d, 1, 210, dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_ONOFF.ordinal());
		button(d, 2, 20, dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_CHECKBOX.ordinal());
		dialogCenter.showDialog(d);
		baseFrameLayout layout = dialogCenter.ma_FrameLayout[d];
		assertEquals(0, dialogCenter.getToggleButtonState(0));
		layout.m_TButton[0].performClick();
		assertEquals(1, dialogCenter.getToggleButtonState(0));
		assertTrue(layout.m_TButton[0].isChecked());
		layout.m_TButton[1].performClick();
		assertEquals(0, dialogCenter.getToggleButtonState(0));
		assertTrue(!layout.m_TButton[0].isChecked() && layout.m_TButton[1].isChecked());
		assertEquals(0, dialogCenter.getToggleButtonState(5));

		// Each click on the CHECKBOX button flips getCheckBoxStatus and reports
		// DLGPUSH_TYPE_CHECKBOX.
		assertTrue(!dialogCenter.getCheckBoxStatus(d, 2));
		layout.m_Button[2].performClick();
		assertTrue(dialogCenter.getCheckBoxStatus(d, 2));
		assertEquals(dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_CHECKBOX.ordinal(), dialogCenter.getDialogState(0));
		layout.m_Button[2].performClick();
		assertTrue(!dialogCenter.getCheckBoxStatus(d, 2));
	}

	@Test
	public void editTextKeepsItsFilterAndLengthAndIsReadBack() {
		int d = dialogCenter.newDialog(NOMAL, 0);
		dialogCenter.setBackImage(d, 0, 0, "dialog_bg");
		// keytype 5: numbers only; maxchar 4
		dialogCenter.setText(d, "", 20, 60, 300, 60, 255, 255, 255, 255, 24, 0, null, 1, 5, 4, 0, 0, 0);
		button(d, 0, 20, dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_OK.ordinal());
		dialogCenter.showDialog(d);
		android.widget.EditText et = dialogCenter.ma_FrameLayout[d].editText;
		// "12ab" appended in one go leaves the field empty: the digits-only filter rejects the
		// whole insertion. Appending 1 to 5 one at a time stops at four characters, and "x" is
		// rejected.
		et.append("12ab");
		assertEquals("", et.getText().toString());
		for (char c : "12345".toCharArray()) {
			et.append(String.valueOf(c));
		}
		assertEquals("1234", et.getText().toString());
		et.append("x");
		assertEquals("1234", et.getText().toString());
		// After a poll and an idle, getEditTextText returns the field's contents.
		dialogCenter.getDialogState(0);
		AppRun.idle(200);
		assertEquals("1234", dialogCenter.getEditTextText());
	}

	@Test
	public void textWebMoveAndAlphaDialogsShow() throws Exception {
		// Port 0 lets the system pick a free port. getUrl is compared with the exact URL given to
		// setUrl.
		com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
				new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/news", exchange -> {
			byte[] page = "<html><body>news</body></html>".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.start();
		try {
			int t = dialogCenter.newDialog(dialogCenter.CLEAR_DIALOG_TYPE.CLEAR_DIALOG_TEXT.ordinal(), 0);
			dialogCenter.setTextOnry(t, "通信中…", 20, 20, 400, 60, 255, 255, 255, 255, 24, 0);
			dialogCenter.showDialog(t);
			// setTextDialogAlpha takes no slot index.
			dialogCenter.setTextDialogAlpha(0.5f);

			int w = dialogCenter.newDialog(NOMAL, 0);
			dialogCenter.newWebDialog(w, 255, 255, 255, 255);
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/news";
			dialogCenter.setUrl(w, url);
			dialogCenter.setWebDialogXYWH(w, 0, 100, 600, 600);
			dialogCenter.showWebDialog(w);
			assertEquals(url, dialogCenter.ma_FrameLayout[w].getWebView().getUrl());

			int m = okCancelDialog();
			// A move and a fade-in are started on the OK/Cancel dialog. Ten polls 100 ms apart let
			// them run before the snapshot and the show-flag check.
			dialogCenter.setDialogMove(m, 100, 50, 0.3f);
			dialogCenter.setDialogAlphaIn(m, 1.0f, 0.3f);
			for (int i = 0; i < 10; i++) {
				dialogCenter.getDialogState(0);
				AppRun.idle(100);
			}
			AppRun.snapshot(dialogCenter.m_RootDialog.getWindow().getDecorView(), "dialog-text-web-move");
			assertEquals(View.VISIBLE, dialogCenter.ma_FrameLayout[t].getVisibility());
			assertTrue(dialogCenter.ma_FrameLayout[m].getShowFlag() != 0);
		} finally {
			// Stopped in finally with no delay, so a failed assertion still frees the port.
			server.stop(0);
		}
	}
}
