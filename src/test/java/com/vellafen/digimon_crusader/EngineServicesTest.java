/*
 * Tests the services jinActivity offers the engine, each called by name through AppRun.callback as
 * the native side would, on a game started from its launcher. Texture loads run on a separate
 * thread through onRenderThread. The surface-change test reaches into the GL view's shadow to call
 * its renderer directly. Effects on the engine side are checked in AppRun.engineLog.
 */
package com.vellafen.digimon_crusader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The engine's services, called as the engine calls them through JNI, with the app started from
 * its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest {
	private ActivityController<? extends Activity> game;
	private jinActivity activity;

	@Before
	public void start() throws Exception {
		game = AppRun.startGame();
		activity = (jinActivity) game.get();
	}

	@After
	public void stop() {
		game.pause().stop().destroy();
	}

	private View glView() {
		// The GL view is the first child of frameLayout1.
		return ((ViewGroup) activity.findViewById(R.id.frameLayout1)).getChildAt(0);
	}

	/** Runs engine work off the main thread, as the engine's render thread does. */
	private <T> T onRenderThread(Callable<T> work) throws Exception {
		final FutureTask<T> task = new FutureTask<T>(work);
		Thread t = new Thread(task);
		t.start();
		// Joining first means get never blocks. get rethrows any exception from the work, wrapped
		// in an ExecutionException.
		t.join();
		return task.get();
	}

	@Test
	public void readsFilesByOffsetAndLengthFromResourcesThenAssets() throws Exception {
		// The arguments are (name, offset, length), and length 0 reads the whole file. In a PNG,
		// bytes 1 to 3 are "PNG" and bytes 12 to 15 are "IHDR". A "resource/" path is read from
		// the assets, and a missing file returns null.
		byte[] png = (byte[]) AppRun.callback("OnReadFile", "title.png", 0, 0);
		assertEquals((byte) 0x89, png[0]);
		byte[] part = (byte[]) AppRun.callback("OnReadFile", "title.png", 1, 3);
		assertArrayEquals("PNG".getBytes(), part);
		byte[] asset = (byte[]) AppRun.callback("OnReadFile", "resource/title.png", 12, 4);
		assertArrayEquals("IHDR".getBytes(), asset);
		assertNull(AppRun.callback("OnReadFile", "missing.dat", 0, 0));
	}

	@Test
	public void writesThenReadsGameData() throws Exception {
		assertTrue((Boolean) AppRun.callback("OnWriteGameData", "save.dat", "level=7;gold=120".getBytes()));
		// The second argument is a length: 7 returns the first seven bytes, "level=7".
		assertArrayEquals("level=7".getBytes(), (byte[]) AppRun.callback("OnReadGameData", "save.dat", 7));
		assertNull(AppRun.callback("OnReadGameData", "nosave.dat", 10));
	}

	@Test
	public void loadsTexturesWithTheirSizeAndReusesAFreedSlot() throws Exception {
		// Two loads of the same 64x32 file give separate slots with different GL ids.
		int first = onRenderThread(() -> (Integer) AppRun.callback("OnLoadTexture", "title.png"));
		int second = onRenderThread(() -> (Integer) AppRun.callback("OnLoadTexture", "title.png"));
		assertEquals(64, AppRun.callback("OnGetTextureWidth", first));
		assertEquals(32, AppRun.callback("OnGetTextureHeight", first));
		int glId = (Integer) AppRun.callback("OnGetTextureID", first);
		assertTrue(glId > 0);
		assertNotEquals(glId, AppRun.callback("OnGetTextureID", second));

		// Removing a texture frees its slot. Its width then reads -1, a second remove returns
		// false, and the next load reuses the slot. A missing file loads as 0.
		assertTrue((Boolean) AppRun.callback("OnRemoveTexture", first));
		assertEquals(-1, AppRun.callback("OnGetTextureWidth", first));
		assertFalse((Boolean) AppRun.callback("OnRemoveTexture", first));
		int third = onRenderThread(() -> (Integer) AppRun.callback("OnLoadTexture", "title.png"));
		assertEquals(first, third);

		assertEquals(0, (int) onRenderThread(() -> (Integer) AppRun.callback("OnLoadTexture", "missing.png")));
	}

	@Test
	public void aSurfaceChangeReloadsEachTextureOnceAndDropsOneWhoseFileIsGone() throws Exception {
		java.io.File gone = GameResourceHelper.openResourceFile("gone.png");
		java.nio.file.Files.copy(GameResourceHelper.openResourceFile("title.png").toPath(), gone.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		int kept = onRenderThread(() -> (Integer) AppRun.callback("OnLoadTexture", "title.png"));
		int lost = onRenderThread(() -> (Integer) AppRun.callback("OnLoadTexture", "gone.png"));
		// Pausing, then sleeping 300 ms, gives the view's render thread time to stop before the
		// renderer is driven from here. The file is deleted only after both textures were loaded.
		game.pause();
		Thread.sleep(300);
		gone.delete();

		// the renderer's next surface, on this thread now that the view's own render thread is paused
		Object shadow = org.robolectric.shadow.api.Shadow.extract(glView());
		// The renderer comes from the shadow's private "renderer" field, and the GL object from
		// ShadowGLRenderer's static "GL" field.
		java.lang.reflect.Field field = shadow.getClass().getDeclaredField("renderer");
		field.setAccessible(true);
		android.opengl.GLSurfaceView.Renderer renderer = (android.opengl.GLSurfaceView.Renderer) field.get(shadow);
		field = com.vellafen.digimon_crusader.host.ShadowGLRenderer.class.getDeclaredField("GL");
		field.setAccessible(true);
		javax.microedition.khronos.opengles.GL10 gl = (javax.microedition.khronos.opengles.GL10) field.get(null);
		onRenderThread(() -> {
			renderer.onSurfaceChanged(gl, 300, 400);
			return null;
		});
		// The id after onSurfaceChanged must stay the same through the next onDrawFrame, so the
		// texture is reloaded only once. The texture whose file is gone is dropped, and its width
		// reads -1.
		int reloaded = (Integer) AppRun.callback("OnGetTextureID", kept);
		onRenderThread(() -> {
			renderer.onDrawFrame(gl);
			return null;
		});
		assertEquals(reloaded, AppRun.callback("OnGetTextureID", kept));
		assertEquals(-1, AppRun.callback("OnGetTextureWidth", lost));
		// Resumed again, so that stop can run its pause on a resumed activity.
		game.resume();
	}

	@Test
	public void touchOnTheGlViewReachesTheEngine() throws Exception {
		long now = SystemClock.uptimeMillis();
		// DOWN, then UP 10 ms later at (40, 60). The engine log shows both coordinates as floats.
		glView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40f, 60f, 0));
		glView().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 40f, 60f, 0));
		assertTrue(AppRun.engineLog().contains("onTouchBegin 40.0 60.0"));
		assertTrue(AppRun.engineLog().contains("GameInputReleaseTouches 40.0 60.0"));
	}

	@Test
	public void textScreenAndCryptoServices() throws Exception {
		// OnSjisToUtf8, given a Java string, returns its UTF-8 bytes.
		assertArrayEquals("数码".getBytes("UTF-8"), (byte[]) AppRun.callback("OnSjisToUtf8", "数码"));

		AppRun.callback("OnCopyClipboard", "invite-123");
		AppRun.idle(100);
		ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite-123", cm.getPrimaryClip().getItemAt(0).getText().toString());

		// 0 sets FLAG_KEEP_SCREEN_ON and 1 clears it. Idling before each check lets the change
		// apply.
		AppRun.callback("OnUseAutoSleep", 0);
		AppRun.idle(100);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		AppRun.callback("OnUseAutoSleep", 1);
		AppRun.idle(100);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		byte[] plain = "{\"a\":1}".getBytes("UTF-8");
		// Mode 0 encrypts plain.length bytes, and its output is URL-encoded text. So the text is
		// URL-decoded before mode 1 decrypts it, with a length of 0.
		byte[] sealed = (byte[]) AppRun.callback("OnAesEncDec", plain, 0, plain.length);
		byte[] opened = (byte[]) AppRun.callback("OnAesEncDec",
				java.net.URLDecoder.decode(new String(sealed, "UTF-8"), "UTF-8").getBytes("UTF-8"), 1, 0);
		assertArrayEquals(plain, opened);
	}

	@Test
	public void reloadCounterBackKeyMessageAndFinish() throws Exception {
		// At least 1 after a single start. The back key reaches the engine as SetBackKeyState
		// true. OnDialog(1, text) shows that text as a toast, and OnAppFinish finishes the
		// activity.
		assertTrue((Integer) AppRun.callback("OnGetReloadCounter") >= 1);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(AppRun.engineLog().contains("SetBackKeyState true"));
		jinNatives.OnDialog(1, "维护中");
		AppRun.idle(100);
		assertEquals("维护中", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		AppRun.callback("OnAppFinish");
		AppRun.idle(100);
		assertTrue(activity.isFinishing());
	}
}
