/*
 * Tests block-wise package downloads against a local FileServer that serves files from a temporary
 * folder. The rel.hosts property sends the download host to that server for each test, and it is
 * cleared afterwards. The tests cover a full chapter started from RelDownloader through
 * PkgService, resuming a block from its part file, failing when the server is down or the file is
 * short, splitting into blocks, and the download table's upsert. States records the message codes
 * a PkgManager sends, and idleUntil pumps the looper until the awaited code shows up.
 */
package com.peltavel.downloader.pkg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Message;

import com.peltavel.downloader.DownloadHandler;
import com.peltavel.downloader.RelDownloader;
import com.vellafen.digimon_crusader.AppRun;
import com.vellafen.digimon_crusader.host.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Package downloads in blocks through the native downloader's replacement and a local file server.
 */
@RunWith(RobolectricTestRunner.class)
public class PkgDownloadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File served;
	private FileServer server;

	static class States extends DownloadHandler {
		final List<String> got = new ArrayList<String>();

		@Override
		public void handleMessage(Message msg) {
			// Only message 6 is recorded with its obj, as "6:" plus the object; all others are
			// recorded by their what alone.
			got.add(msg.what == 6 ? msg.what + ":" + msg.obj : String.valueOf(msg.what));
		}
	}

	@Before
	public void serve() throws Exception {
		served = tmp.newFolder("served");
		server = new FileServer(served);
		// Maps the host in the test URLs to the local server's address; stop must clear it so
		// later tests don't see a stopped server.
		System.setProperty("rel.hosts", "res.downloads.example=" + server.address());
	}

	@After
	public void stop() {
		System.clearProperty("rel.hosts");
		server.stop();
	}

	private static void write(File f, long size) throws Exception {
		// Seeded with the size, so a given size always gives the same bytes, and a served file can
		// be rebuilt for comparison.
		Random r = new Random(size);
		byte[] buf = new byte[1 << 20];
		FileOutputStream out = new FileOutputStream(f);
		// The last pass writes only what is left: 3,500,000 bytes is three full 1 MiB buffers
		// (3,145,728) plus 354,272.
		for (long left = size; left > 0; left -= buf.length) {
			r.nextBytes(buf);
			out.write(buf, 0, (int) Math.min(buf.length, left));
		}
		out.close();
	}

	private static byte[] md5(File f) throws Exception {
		MessageDigest md = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(f);
		byte[] buf = new byte[1 << 16];
		int n;
		while ((n = in.read(buf)) != -1) {
			md.update(buf, 0, n);
		}
		in.close();
		return md.digest();
	}

	@Test
	public void relDownloaderStartsTheServiceThatDownloadsJoinsAndChecksChapter00() throws Exception {
		File chapter = new File(served, "chapter00");
		write(chapter, 155204074L);
		File target = new File("/sdcard/rel/chapter00.pkg");
		// Deleted first so a file left over from an earlier run cannot pass the checksum.
		target.delete();
		try {
			RelDownloader launcher = Robolectric.buildActivity(RelDownloader.class).setup().get();
			Intent start = shadowOf(launcher).getNextStartedService();
			// Resolving the intent the launcher started proves that it targets PkgService.
			ResolveInfo found = RuntimeEnvironment.getApplication().getPackageManager().resolveService(start, 0);
			assertEquals(PkgService.class.getName(), found.serviceInfo.name);
			// Only create is run; the download then moves forward while idleUntil pumps the
			// looper, for up to two minutes.
			ServiceController<PkgService> service = Robolectric.buildService(PkgService.class, start).create();
			assertTrue(AppRun.idleUntil(() -> ShadowToast.showedToast("文件效验成功"), 120000));
			assertTrue(ShadowToast.showedToast("下载成功"));
			assertTrue(ShadowToast.showedToast("下载进度:100%"));
			assertArrayEquals(md5(chapter), md5(target));
			// After joining, none of the part files .pkg0 to .pkg7 may remain, and the eight parts
			// match the eight rows in the service's download table.
			for (int i = 0; i < 8; i++) {
				assertFalse(new File("/sdcard/rel/chapter00.pkg" + i).exists());
			}
			assertEquals(8, service.get().m_pDwonloadManager.db.getDownloads().length);
			service.destroy();
		} finally {
			target.delete();
		}
	}

	private PkgManager manager() throws Exception {
		// Each manager works under the test's temporary folder, and its path ends with a slash.
		final PkgManager m = new PkgManager(RuntimeEnvironment.getApplication(), tmp.getRoot().getPath() + "/");
		return m;
	}

	@Test
	public void aSmallPackageResumesFromItsPartsAndJoins() throws Exception {
		File pkg = new File(served, "small");
		write(pkg, 3_500_000L);
		String target = tmp.getRoot().getPath() + "/small.pkg";
		// block 1 already holds its first 300000 bytes from an earlier run
		byte[] all = java.nio.file.Files.readAllBytes(pkg.toPath());
		// Block 1's part file is the target path plus "1"; with 1,000,000-byte blocks, block 1
		// starts at byte 1,000,000, so these 300,000 bytes are its beginning.
		FileOutputStream part = new FileOutputStream(target + "1");
		part.write(all, 1_000_000, 300_000);
		part.close();

		PkgManager m = manager();
		final States states = new States();
		// 3,500,000 bytes in 1,000,000-byte blocks gives blocks 0 to 3, the last one 500,000 bytes
		// long.
		m.startDwonload(new PkgBlocks(7, "http://res.downloads.example/download.php?file=small", target, 3_500_000L, 1_000_000L), states);
		assertTrue(AppRun.idleUntil(() -> states.got.contains("4"), 30000));
		assertTrue(states.got.contains("2"));
		assertArrayEquals(md5(pkg), md5(new File(target)));
		// Block 1 resumes at 1,000,000 + 300,000 = 1,300,000 and ends at 1,999,999 inclusive; tail
		// block 3 asks for 3,000,000 to 3,499,999.
		assertTrue(server.ranges.contains("bytes=1300000-1999999"));
		assertTrue(server.ranges.contains("bytes=3000000-3499999"));
		// The part file is consumed by the join and does not remain.
		assertFalse(new File(target + "1").exists());
		m.stop();
	}

	@Test
	public void aServerThatIsDownFailsThePackage() throws Exception {
		// The server stops before the download starts, so no block can be fetched; the later stop
		// in stop() runs on a server that is already stopped.
		server.stop();
		PkgManager m = manager();
		final States states = new States();
		m.startDwonload(new PkgBlocks(8, "http://res.downloads.example/download.php?file=small", tmp.getRoot() + "/gone.pkg",
				2_000_000L, 1_000_000L), states);
		assertTrue(AppRun.idleUntil(() -> states.got.contains("3"), 30000));
		assertFalse(states.got.contains("2"));
		m.stop();
	}

	@Test
	public void aPackageServedShortFailsAndIsNotJoined() throws Exception {
		// 4096 bytes shorter than the 2,000,000 the blocks expect, so the second block cannot be
		// filled.
		write(new File(served, "short"), 2_000_000L - 4096);
		PkgManager m = manager();
		final States states = new States();
		File target = new File(tmp.getRoot(), "short.pkg");
		m.startDwonload(new PkgBlocks(9, "http://res.downloads.example/download.php?file=short", target.getPath(),
				2_000_000L, 1_000_000L), states);
		assertTrue(AppRun.idleUntil(() -> states.got.contains("3"), 30000));
		assertFalse(states.got.contains("2"));
		// A failed package leaves no joined target file behind.
		assertFalse(target.exists());
		m.stop();
	}

	@Test
	public void blocksSplitIntoInclusiveRangesWithATail() {
		// 40 bytes in blocks of 20 gives exactly two blocks, with inclusive ends, so the second
		// covers 20 to 39.
		PkgBlocks exact = new PkgBlocks(1, "u", "f", 40L, 20L);
		assertEquals(2, exact.Count());
		assertEquals(39L, exact.getBlocks().get(1).endpoint);
		// 45 bytes gives 0–19, 20–39 and a 5-byte tail from 40 to 44, saved to "f" plus its index.
		PkgBlocks tail = new PkgBlocks(1, "u", "f", 45L, 20L);
		assertEquals(3, tail.Count());
		assertEquals(40L, tail.getBlocks().get(2).startpoint);
		assertEquals(5L, tail.getBlocks().get(2).blockSize);
		assertEquals("f2", tail.getBlocks().get(2).saveFile);
		// A total smaller than one block still gives a single block.
		assertEquals(1, new PkgBlocks(1, "u", "f", 10L, 20L).Count());
	}

	@Test
	public void theBlockTableUpsertsByUriAndIndex() {
		PkgDB db = PkgDB.getDB(RuntimeEnvironment.getApplication());
		// Block 1 of the 45/20 split, starting at 20.
		PkgBlock b = new PkgBlocks(3, "u", "/x/f", 45L, 20L).getBlocks().get(1);
		// -1 means there is no row yet for this uri and index.
		assertEquals(-1L, db.getIDForDownloadBlock(b));
		assertTrue(db.updateDownload(b));
		long id = db.getIDForDownloadBlock(b);
		// Changing only the endpoint keeps uri and index, so this update rewrites the same row.
		b.endpoint = 44L;
		assertTrue(db.updateDownload(b));
		assertEquals(id, db.getIDForDownloadBlock(b));
		assertEquals(1, db.getDownloads().length);
		assertEquals(44L, db.getDownloads()[0].endpoint);
		db.close();
	}
}
