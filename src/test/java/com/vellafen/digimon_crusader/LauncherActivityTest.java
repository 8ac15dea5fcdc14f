/*
 * Starts the app from its launcher and waits for copyend.dat, a one-byte marker written once the
 * asset resources are copied. It checks a copied file byte for byte against its asset. It then
 * checks that the game activity starts only after the logo time: nothing at 2 seconds, jinActivity
 * within the next 10, with the launcher finishing.
 */
package com.vellafen.digimon_crusader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
	@Test
	public void copiesResourcesThenOpensTheGameAfterTheLogoTime() throws Exception {
		final ActivityController<? extends Activity> launcher = AppRun.launch();
		final Activity activity = launcher.get();
		assertTrue(activity instanceof LauncherActivity);
		final File marker = GameResourceHelper.openResourceFile("copyend.dat");
		assertTrue(AppRun.idleUntil(() -> marker.exists(), 10000));
		assertArrayEquals(activity.getAssets().open("resource/title.png").readAllBytes(),
				GameResourceHelper.getInputStream("title.png").readAllBytes());
		assertEquals(1, marker.length());

		AppRun.idle(2000);
		assertNull("jumped before the logo time", shadowOf(activity).peekNextStartedActivity());
		assertTrue(AppRun.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000));
		// Unlike peekNextStartedActivity, getNextStartedActivity consumes the intent it returns.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(jinActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
