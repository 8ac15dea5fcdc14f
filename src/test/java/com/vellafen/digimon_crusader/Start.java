/*
 * Launches the app under Robolectric with native graphics and walks it from one screen to the
 * next. run() starts the launcher through AppRun and idles until the launcher queues another
 * activity. It then follows that activity and answers the positive button of the latest dialog,
 * and finally tallies the engine's log lines. show() runs at each stage and shares the screen
 * counter, so snapshot names follow the order of the calls.
 */
package com.vellafen.digimon_crusader;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): runs the app from its launcher activity as Android would, answers the
 * network prompt with yes, follows each started activity, and prints what each screen shows,
 * with a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Counts the screens shown so far; show() increments it before use, so the first snapshot is
	 * named 01-<activity class>.
	 */
	private int screen = 0;

	private void show(Activity activity, String when) throws Exception {
		View decor = activity.getWindow().getDecorView();
		String name = String.format("%02d-%s", ++screen, activity.getClass().getSimpleName());
		System.out.println("=== Screen " + screen + ": " + activity.getClass().getSimpleName() + " (" + when + ") -> "
				+ AppRun.snapshot(decor, name));
		System.out.print(AppRun.describe(decor));
		// The latest dialog may already have been dismissed, so it is printed only while it is
		// still showing.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog on top:");
			System.out.print(AppRun.describe(dialog.getWindow().getDecorView()));
		}
	}

	@Test
	public void run() throws Exception {
		final ActivityController<? extends Activity> launcher = AppRun.launch();
		show(launcher.get(), "logo");
		// Idles up to 15000 ms until the launcher has queued a start; peek leaves the intent in
		// the queue.
		AppRun.idleUntil(() -> org.robolectric.Shadows.shadowOf(launcher.get()).peekNextStartedActivity() != null, 15000);
		ActivityController<? extends Activity> next = AppRun.follow(launcher.get());
		// If the wait ran out with nothing queued, the run ends with a message rather than a test
		// failure.
		if (next == null) {
			System.out.println("The launcher started nothing.");
			return;
		}
		AppRun.idle(500);
		show(next.get(), "start");
		if (AppRun.answer(AlertDialog.BUTTON_POSITIVE)) {
			System.out.println("Network prompt answered: 是");
		}
		AppRun.idle(3000);
		show(next.get(), "after login");
		int steps = 0;
		// Engine activity is read back from the jinNatives log tag: lines starting "init " are
		// printed as they are, and each line starting "step" counts one call.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jinNatives")) {
			if (item.msg.startsWith("init ")) {
				System.out.println("engine: " + item.msg);
			} else if (item.msg.startsWith("step")) {
				steps++;
			}
		}
		System.out.println("engine: step called " + steps + " times");
	}
}
