/*
 * Tests the gacha sensor pad. SensorController.SetSensor adds a holder view to the activity's
 * content. Two-finger touches on the game view, or on the pad itself, make the engine log
 * SetSensorResult lines. ClearSensor empties the holder once no round is running. Each round notes
 * the log size first, idles for the round's length, and returns only the result arguments logged
 * since. The second test builds a pad on a plain Activity and reads its private centerY by
 * reflection.
 */
package com.vellafen.digimon_crusader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The gacha sensor pad as the engine sets it up, the player's two fingers touching the game view.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorTest {
	private View glView;

	private MotionEvent touch(int action, float... xy) {
		// Builds one pointer per x,y pair, with ids 0, 1 and so on. The trailing arguments are
		// meta and button state 0, x and y precision 1, and device, edge flags, source and flags
		// 0.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Puts two fingers down, the second as a pointer-down, as a player does. */
	private void twoFingers(float x1, float y1, float x2, float y2) {
		glView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x1, y1));
		// Pointer index 1, shifted into the action's index bits, marks the second pointer as the
		// one going down.
		glView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x1, y1, x2, y2));
	}

	private static List<String> results(int from) {
		List<String> calls = AppRun.engineLog();
		List<String> out = new java.util.ArrayList<String>();
		for (String c : calls.subList(from, calls.size())) {
			if (c.startsWith("SetSensorResult")) {
				out.add(c.substring("SetSensorResult ".length()));
			}
		}
		return out;
	}

	private List<String> round(Runnable fingers, int waitMillis) throws Exception {
		int from = AppRun.engineLog().size();
		fingers.run();
		// Idles in 100 ms steps until the wall-clock time has passed, so the pad's own timing has
		// run.
		long end = System.currentTimeMillis() + waitMillis;
		while (System.currentTimeMillis() < end) {
			AppRun.idle(100);
		}
		return results(from);
	}

	@Test
	public void twoFingersHeldScoreTheHalvesAndEveryOtherTouchIsRefused() throws Exception {
		ActivityController<? extends Activity> game = AppRun.startGame();
		Activity a = game.get();
		glView = ((ViewGroup) a.findViewById(R.id.frameLayout1)).getChildAt(0);
		int contentViews = ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount();
		SensorController.SetSensor(0, 200, 640, 500);
		AppRun.idle(300);
		assertEquals(contentViews + 1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());

		// the pad is centred at (160, 220): left half scores 3, right half 5
		assertEquals(java.util.Arrays.asList("0", "35"), round(() -> twoFingers(110, 220, 210, 220), 2600));
		// Every round logs "0" first. Two fingers both on the left give "99", and lifting the
		// second finger within the round gives "88", instead of the scored "35".
		assertEquals(java.util.Arrays.asList("0", "99"), round(() -> twoFingers(110, 200, 140, 240), 2600));
		assertEquals(java.util.Arrays.asList("0", "88"), round(() -> {
			twoFingers(110, 220, 210, 220);
			glView.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 220, 210, 220));
		}, 1000));

		List<String> last = round(() -> {
			twoFingers(110, 220, 210, 220);
			// Clearing during a running round does not cut it short: the round still reports "35",
			// and the holder is emptied after it.
			SensorController.ClearSensor();
			assertTrue("the pad stays for the running round",
					((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() > contentViews);
		}, 2600);
		assertEquals(java.util.Arrays.asList("0", "35"), last);
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		assertEquals(0, ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildCount());

		// a pad placed right of the edge sits there whole (the controller keeps its first activity,
		// so this runs in the same test)
		SensorController.SetSensor(100, 200, 440, 500);
		AppRun.idle(300);
		ViewGroup holder = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		View pad = holder.getChildAt(0);
		// The pad sits offset inside its holder and lies wholly within the holder's bounds.
		assertTrue(pad.getLeft() > 0 && pad.getTop() > 0);
		assertTrue(holder.getWidth() >= pad.getRight() && holder.getHeight() >= pad.getBottom());

		// two fingers on the pad itself, either side of its middle, as the player's touches reach it
		float x = pad.getWidth() / 2f;
		// The coordinates are in the pad's own frame: 50 px either side of its centre and 5 px
		// above it.
		float y = pad.getHeight() / 2f - 5;
		assertEquals(java.util.Arrays.asList("0", "35"), round(() -> {
			pad.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x - 50, y));
			pad.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 50, y, x + 50, y));
			pad.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x - 50, y, x + 50, y));
		}, 2600));

		// A second clear with nothing shown must not throw.
		SensorController.ClearSensor();
		SensorController.ClearSensor();
		assertEquals(0, holder.getChildCount());
	}

	@Test
	public void theJudgeCentreIsTheMiddleOfThePicturesLitRows() throws Exception {
		Activity a = org.robolectric.Robolectric.buildActivity(Activity.class).setup().get();
		// 200x100 pixels. Rows 0 to 9 and 80 to 99 are painted black, and the loop skips rows 10
		// to 79, which stay white.
		android.graphics.Bitmap bg = android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888);
		bg.eraseColor(android.graphics.Color.WHITE);
		for (int y = 0; y < 100; y++) {
			for (int x = 0; x < 200 && (y < 10 || y >= 80); x++) {
				bg.setPixel(x, y, android.graphics.Color.BLACK);
			}
		}
		GashaSensorView pad = new GashaSensorView(a);
		pad.setup(bg, bg, 0f, event -> { });
		// lit rows 10 to 79: the middle is 10 + 70 / 2
		java.lang.reflect.Field centerY = GashaSensorView.class.getDeclaredField("centerY");
		centerY.setAccessible(true);
		assertEquals(45, centerY.getInt(pad));
	}
}
