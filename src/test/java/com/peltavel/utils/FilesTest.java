/*
 * Tests FileHelper's append, size, rename and size-check helpers on small files in a temporary
 * folder. It also tests ExtractFile's extraction, which reports through a Handler.Callback with a
 * START message, one PROCESS message per entry, and then OK or ERROR. extract gathers those
 * messages as "what:obj" strings and polls until a final one arrives.
 */
package com.peltavel.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FilesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File file(String name, String content) throws Exception {
		File f = new File(tmp.getRoot(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(content.getBytes("UTF-8"));
		out.close();
		return f;
	}

	@Test
	public void filesAreJoinedRenamedSizedAndChecked() throws Exception {
		File a = file("a", "abc");
		File b = file("b", "de");
		String joined = tmp.getRoot() + "/joined";
		// catfile appends, so joining a and then b into a file that did not exist gives "abcde".
		assertTrue(FileHelper.catfile(a.getPath(), joined));
		assertTrue(FileHelper.catfile(b.getPath(), joined));
		assertArrayEquals("abcde".getBytes("UTF-8"), Files.readAllBytes(new File(joined).toPath()));
		// a missing source and a full disk are reported, and the process goes on
		assertFalse(FileHelper.catfile(tmp.getRoot() + "/none", joined));
		assertFalse(FileHelper.catfile(a.getPath(), "/dev/full"));
		assertEquals(5, FileHelper.getFileSize(joined));
		// A missing file reports a size of 0 rather than failing.
		assertEquals(0, FileHelper.getFileSize(tmp.getRoot() + "/none"));

		// The rename replaces the existing target, so b now holds a's "abc" and its own "de" is
		// gone.
		FileHelper.renamefile(a.getPath(), b.getPath());
		assertFalse(a.exists());
		assertArrayEquals("abc".getBytes("UTF-8"), Files.readAllBytes(b.toPath()));

		// The size matches 5, so the file counts as present whatever the boolean says.
		assertTrue(FileHelper.doesFileExist("joined", 5, true, tmp.getRoot().getPath()));
		// With false, a size mismatch only returns false and leaves the file in place.
		assertFalse(FileHelper.doesFileExist("joined", 6, false, tmp.getRoot().getPath()));
		assertTrue(new File(joined).exists());
		// With true, a size mismatch also deletes the file.
		assertFalse(FileHelper.doesFileExist("joined", 6, true, tmp.getRoot().getPath()));
		assertFalse(new File(joined).exists());
	}

	private List<String> extract(String in, String out) throws Exception {
		final List<String> got = new ArrayList<String>();
		// Each message is recorded as what:obj, and returning true marks it handled.
		ExtractFile.startExtractFile(in, out, new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				got.add(msg.what + ":" + msg.obj);
				return true;
			}
		});
		// Polls for up to 5 seconds of real time, running 50 ms of queued main-looper work and
		// sleeping between checks; on timeout it returns whatever arrived.
		long end = System.currentTimeMillis() + 5000;
		// Searches the list's string form for an OK or ERROR code followed by a colon, which only
		// a final message produces.
		while (!got.toString().matches(".*(" + ExtractFile.EXTRACT_FILE_ERROR + "|" + ExtractFile.EXTRACT_FILE_OK + "):.*")
				&& System.currentTimeMillis() < end) {
			org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(10);
		}
		return got;
	}

	@Test
	public void anArchiveIsExtractedEntryByEntryAndAMissingOneIsAnError() throws Exception {
		File zip = new File(tmp.getRoot(), "in.zip");
		java.util.zip.ZipOutputStream zout = new java.util.zip.ZipOutputStream(new FileOutputStream(zip));
		zout.putNextEntry(new java.util.zip.ZipEntry("a.txt"));
		zout.write("first".getBytes("UTF-8"));
		zout.putNextEntry(new java.util.zip.ZipEntry("sub/b.bin"));
		zout.write(new byte[] {0, 1, 2, (byte) 255});
		zout.close();
		File out = new File(tmp.getRoot(), "out");
		// START has no obj, each PROCESS carries an entry name in archive order, and OK carries
		// the input path; the nested entry's sub directory is created.
		assertEquals(java.util.Arrays.asList(ExtractFile.EXTRACT_FILE_START + ":null", ExtractFile.EXTRACT_FILE_PROCESS + ":a.txt",
				ExtractFile.EXTRACT_FILE_PROCESS + ":sub/b.bin", ExtractFile.EXTRACT_FILE_OK + ":" + zip.getPath()),
				extract(zip.getPath(), out.getPath()));
		assertArrayEquals("first".getBytes("UTF-8"), Files.readAllBytes(new File(out, "a.txt").toPath()));
		assertArrayEquals(new byte[] {0, 1, 2, (byte) 255}, Files.readAllBytes(new File(out, "sub/b.bin").toPath()));

		// A missing archive gives START and then ERROR carrying the path as given, with no PROCESS
		// messages.
		assertEquals(java.util.Arrays.asList(ExtractFile.EXTRACT_FILE_START + ":null", ExtractFile.EXTRACT_FILE_ERROR + ":missing.zip"),
				extract("missing.zip", out.getPath()));
	}
}
