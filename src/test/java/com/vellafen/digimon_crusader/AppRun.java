/*
 * Helpers that drive the app under Robolectric with a paused main looper. launch resolves and
 * starts the manifest's launcher activity, and follow starts whatever an activity started next.
 * idle and idleUntil advance looper time while real time also passes, so work done on other
 * threads can progress. answer clicks dialog buttons, and describe and snapshot inspect views.
 * startGame chains these helpers until the jinNatives log shows render steps, and engineLog and
 * callback read from or call into jinNatives.
 */
package com.vellafen.digimon_crusader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Runs the app in Robolectric the way Android's launcher does, for the start and the tests.
 */
public class AppRun {
	/** Idles the paused main looper for the given time, a tenth of a second at a time, in real time too. */
	public static void idle(long millis) {
		// Steps of 100 ms of looper time, each with a 20 ms real sleep; 250 ms runs three steps
		// (at 0, 100 and 200).
		for (long t = 0; t < millis; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt becomes an unchecked exception, so callers need not declare it.
				throw new IllegalStateException(e);
			}
		}
	}

	/** Idles until the condition holds, at most timeoutMillis of real time. */
	public static boolean idleUntil(java.util.concurrent.Callable<Boolean> condition, long timeoutMillis) throws Exception {
		// The deadline is in real time, not looper time.
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			if (condition.call()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
		// One last check after the deadline, so a condition that turned true during the final step
		// still counts.
		return condition.call();
	}

	/** The manifest's MAIN/LAUNCHER activity, built and shown. */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Only activities in this app's package are matched, and only the first match is used.
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty()) {
			throw new IllegalStateException("no launcher activity in the manifest");
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		return Robolectric.buildActivity(cls, main).setup();
	}

	/** Builds and shows the activity the given one started last, or returns null. */
	public static ActivityController<? extends Activity> follow(Activity from) throws ClassNotFoundException {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Returns null when nothing was started or the intent names no explicit component.
		if (next == null || next.getComponent() == null) {
			return null;
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		// setup runs the activity through create, start and resume with the intent it was started
		// with.
		return Robolectric.buildActivity(cls, next).setup();
	}

	/** Answers the latest alert dialog with the given button (AlertDialog.BUTTON_POSITIVE ...). */
	public static boolean answer(int button) {
		// If there is no latest dialog, or it is not an AlertDialog, the answer is false.
		if (!(ShadowDialog.getLatestDialog() instanceof AlertDialog)) {
			return false;
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		if (!dialog.isShowing()) {
			return false;
		}
		dialog.getButton(button).performClick();
		// Idling after the click lets work posted by the button's listener run before this
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** What a screen shows: each visible text, image and view, indented by depth. */
	public static String describe(View v) {
		StringBuilder sb = new StringBuilder();
		describe(v, 0, sb);
		return sb.toString();
	}

	private static void describe(View v, int depth, StringBuilder sb) {
		// A view that is not VISIBLE is skipped along with all its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			line.append("  ");
		}
		line.append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				// An id with no resource entry name throws, and the raw number is printed instead.
				line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (RuntimeException e) {
				line.append(" #").append(v.getId());
			}
		}
		line.append(" ").append(v.getWidth()).append("x").append(v.getHeight());
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line.append(" \"").append(((TextView) v).getText()).append('"');
		}
		if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			line.append(" image");
		}
		sb.append(line).append('\n');
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), depth + 1, sb);
			}
		}
	}

	/** Draws the view into a PNG under target/screens. */
	public static File snapshot(View v, String name) throws IOException {
		// At least 1×1, because a bitmap needs positive sizes and a view that has not been laid
		// out measures 0×0.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bitmap));
		// The path is relative to the working directory.
		File dir = new File("target/screens");
		dir.mkdirs();
		File file = new File(dir, name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Runs the launcher, follows it to jinActivity, answers the network prompt and waits for the game view's render loop. */
	public static ActivityController<? extends Activity> startGame() throws Exception {
		final ActivityController<? extends Activity> launcher = launch();
		// Waits up to 15 seconds for the launcher to start its next activity.
		idleUntil(() -> shadowOf(launcher.get()).peekNextStartedActivity() != null, 15000);
		final ActivityController<? extends Activity> game = follow(launcher.get());
		idle(200);
		// The short idle lets the prompt appear first; if no dialog is showing, answer returns
		// false and start-up continues.
		answer(AlertDialog.BUTTON_POSITIVE);
		// The log count before waiting, so only entries added after this point are counted.
		final int steps = org.robolectric.shadows.ShadowLog.getLogsForTag("jinNatives").size();
		// Needs at least one new entry, with the latest one beginning with "step".
		if (!idleUntil(() -> engineLog().size() > steps && engineLog().get(engineLog().size() - 1).startsWith("step"), 15000)) {
			throw new IllegalStateException("the game view did not start");
		}
		return game;
	}

	/** The engine stand-in's calls so far. */
	public static List<String> engineLog() {
		List<String> calls = new java.util.ArrayList<String>();
		for (org.robolectric.shadows.ShadowLog.LogItem item : org.robolectric.shadows.ShadowLog.getLogsForTag("jinNatives")) {
			calls.add(item.msg);
		}
		return calls;
	}

	/** Calls one of jinNatives' private static callbacks, as the engine does through JNI. */
	public static Object callback(String name, Object... args) throws Exception {
		// The first declared method with a matching name and argument count wins, so overloads
		// with the same count are not told apart.
		for (java.lang.reflect.Method m : jinNatives.class.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				// The receiver is null because the callbacks are static.
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}
}
