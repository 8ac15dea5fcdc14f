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
		FileHelper.catfile(a.getPath(), joined);
		FileHelper.catfile(b.getPath(), joined);
		assertArrayEquals("abcde".getBytes("UTF-8"), Files.readAllBytes(new File(joined).toPath()));
		assertEquals(5, FileHelper.getFileSize(joined));
		assertEquals(0, FileHelper.getFileSize(tmp.getRoot() + "/none"));

		FileHelper.renamefile(a.getPath(), b.getPath());
		assertFalse(a.exists());
		assertArrayEquals("abc".getBytes("UTF-8"), Files.readAllBytes(b.toPath()));

		assertTrue(FileHelper.doesFileExist("joined", 5, true, tmp.getRoot().getPath()));
		assertFalse(FileHelper.doesFileExist("joined", 6, false, tmp.getRoot().getPath()));
		assertTrue(new File(joined).exists());
		assertFalse(FileHelper.doesFileExist("joined", 6, true, tmp.getRoot().getPath()));
		assertFalse(new File(joined).exists());
	}

	@Test
	public void extractReportsStartThenErrorWithItsInput() throws Exception {
		final List<String> got = new ArrayList<String>();
		ExtractFile.startExtractFile("in.mva", "out", new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				got.add(msg.what + ":" + msg.obj);
				return true;
			}
		});
		long end = System.currentTimeMillis() + 5000;
		while (got.size() < 2 && System.currentTimeMillis() < end) {
			org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(10);
		}
		assertEquals(java.util.Arrays.asList(ExtractFile.EXTRACT_FILE_START + ":null", ExtractFile.EXTRACT_FILE_ERROR + ":in.mva"), got);
	}
}
