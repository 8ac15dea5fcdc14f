/*
 * Tests the engine's append-file and on-demand download callbacks end to end. Each test writes
 * files into a temporary folder that FileServer serves, and points the JVM's plain-HTTP proxy at
 * that server. It then drives jinActivity through AppRun.callback the way the engine would. Append
 * entries are "name:md5" strings that are queued, started and then polled by type number.
 * Afterwards the tests check the results against the resource folder, the jinActivity log and the
 * download list file that LauncherActivity reads.
 */
package com.vellafen.digimon_crusader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.vellafen.digimon_crusader.host.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Append and on-demand files fetched from the update server's stand-in, the engine's part played
 * through jinActivity's callbacks. The JVM's proxy setting points the update server's name at it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppendFilesTest {
	/**
	 * A new folder for each test, which JUnit deletes afterwards; whatever is written here is what
	 * the server returns.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FileServer server;
	private File served;
	private ActivityController<? extends Activity> game;

	@Before
	public void start() throws Exception {
		served = tmp.newFolder();
		server = new FileServer(served);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", server.address().split(":")[1]);
		game = AppRun.startGame();
	}

	@After
	public void stop() {
		// System properties are global to the JVM, so they are cleared here to keep the proxy
		// setting out of later test classes.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
		// The lifecycle is unwound in order: pause, stop, destroy.
		game.pause().stop().destroy();
	}

	/** Serves a file and returns its "name:md5" entry. */
	private String serve(String name, String content) throws Exception {
		// The bytes written and the bytes hashed use the same UTF-8 encoding, so the md5 matches
		// the served file. Each digest byte becomes two lowercase hex digits: b & 0xff turns -1
		// into 255, which prints as "ff".
		FileOutputStream out = new FileOutputStream(new File(served, name));
		out.write(content.getBytes("UTF-8"));
		out.close();
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b & 0xff));
		}
		// For example, "a.dat:" followed by 32 hex digits.
		return name + ":" + hex;
	}

	/**
	 * The type numbers, as these tests use them: 0 queues an entry, 1 starts and returns how many
	 * are pending, 2 and 3 return how many ended downloaded or failed, and 4 returns 1 once the
	 * run is over. A null result would throw a NullPointerException when it is unboxed.
	 */
	private static int append(int type, String resource) throws Exception {
		return (Integer) AppRun.callback("OnGetAppendFiles", type, resource, 0);
	}

	private static void waitForTheEnd() throws Exception {
		// Polls for up to 20 seconds for the end, then idles 200 ms more so the work still queued
		// on the main looper runs before the checks.
		assertTrue(AppRun.idleUntil(() -> append(4, "") == 1, 20000));
		AppRun.idle(200);
	}

	private static byte[] resource(String name) throws Exception {
		// Reads the file from the resource folder, where downloads are saved.
		return Files.readAllBytes(GameResourceHelper.openResourceFile(name).toPath());
	}

	@Test
	public void appendFilesDownloadCountAndAreRecorded() throws Exception {
		for (String n : new String[] { "a.dat", "b.dat", "c.dat" }) {
			append(0, serve(n, "content of " + n));
		}
		assertEquals(3, append(1, ""));
		waitForTheEnd();
		assertEquals(3, append(2, ""));
		assertEquals(0, append(3, ""));
		assertArrayEquals("content of b.dat".getBytes("UTF-8"), resource("b.dat"));
		List<String> counts = new ArrayList<String>();
		// Only jinActivity lines that start with "downloaded " are kept, in log order, so the
		// assertion checks both the count and the order.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("jinActivity")) {
			if (item.msg.startsWith("downloaded ")) {
				counts.add(item.msg);
			}
		}
		assertEquals(Arrays.asList("downloaded 1/3", "downloaded 2/3", "downloaded 3/3"), counts);
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		Map<String, String> done = LauncherActivity.getDownloadListFromFile(LauncherActivity.dllistfilename);
		assertEquals(3, done.size());
		// After a finished run nothing is pending, so starting again returns 0.
		assertEquals(0, append(1, ""));
	}

	@Test
	public void aWrongMd5OrAMissingFileFailsAndAnArchiveIsExtracted() throws Exception {
		String good = serve("good.dat", "good");
		append(0, good);
		// replaceFirst swaps everything after the colon for 32 zeros, so the file is served but
		// its hash cannot match.
		append(0, serve("bad.dat", "bad").replaceFirst(":.*", ":00000000000000000000000000000000"));
		// This file is never served, so its request fails.
		append(0, "gone.dat:0123456789abcdef0123456789abcdef");
		append(0, serve("pack.mva", "archive bytes"));
		// larger than a download slot
		append(0, serve("big.dat", new String(new char[4 * 1024 * 1024 + 1]).replace('\0', 'x')));
		append(1, "");
		waitForTheEnd();
		// Of the five entries, good.dat and pack.mva succeed; bad.dat, gone.dat and big.dat fail,
		// and only the two successes are recorded.
		assertEquals(2, append(2, ""));
		assertEquals(3, append(3, ""));
		Map<String, String> done = LauncherActivity.getDownloadListFromFile(LauncherActivity.dllistfilename);
		assertEquals(new java.util.HashSet<String>(Arrays.asList("good.dat", "pack.mva")), done.keySet());
		// The .mva file is saved as pack.$$$, and the engine log shows ExtractFiles called with
		// its full resource path.
		assertArrayEquals("archive bytes".getBytes("UTF-8"), resource("pack.$$$"));
		assertTrue(AppRun.engineLog().contains("ExtractFiles " + GameResourceHelper.getResPath("pack.$$$")));
	}

	@Test
	public void onDemandFilesRemainUntilFetchedAcrossRestartsAndDeleteAllForgetsThem() throws Exception {
		// Of the three on-demand entries, x.dat and y.dat are served; later.dat never is, so it is
		// the only one left.
		AppRun.callback("OnGetOndemandFiles", 0, new String[] { serve("x.dat", "x"), serve("y.dat", "y"),
				"later.dat:0123456789abcdef0123456789abcdef" });
		waitForTheEnd();
		assertArrayEquals(new String[] { "later.dat" }, (String[]) AppRun.callback("getRemainOndemandFileList"));

		game.pause().stop().destroy();
		// The activity is rebuilt directly, and the same remaining list is returned, so that list
		// survives a restart.
		game = Robolectric.buildActivity(jinActivity.class).setup();
		assertArrayEquals(new String[] { "later.dat" }, (String[]) AppRun.callback("getRemainOndemandFileList"));

		append(0, serve("keep.dat", "keep"));
		append(1, "");
		waitForTheEnd();
		// Removes only the on-demand files: x.dat goes, keep.dat (an append download) stays, and
		// the download list still names just keep.dat.
		AppRun.callback("ondemandFileDeleteAll");
		assertFalse(GameResourceHelper.openResourceFile("x.dat").exists());
		assertTrue(GameResourceHelper.openResourceFile("keep.dat").exists());
		assertEquals(0, ((String[]) AppRun.callback("getRemainOndemandFileList")).length);
		assertEquals(Arrays.asList("keep.dat"), new ArrayList<String>(
				LauncherActivity.getDownloadListFromFile(LauncherActivity.dllistfilename).keySet()));

		// Removes the append downloads as well and empties the download list.
		AppRun.callback("downloadFileDeleteAll");
		assertFalse(GameResourceHelper.openResourceFile("keep.dat").exists());
		assertTrue(LauncherActivity.getDownloadListFromFile(LauncherActivity.dllistfilename).isEmpty());
	}
}
