/*
 * Checks that JarConfigParser.load returns quietly on an empty path and keeps no jar APIs. It
 * throws an IOException with the parser's own message when the path names no file, and a
 * RuntimeException once a readable file reaches the key-string decode. A second test runs three
 * StringCodec transforms on small inputs whose results can be worked out by hand.
 */
package cn.uc.gamesdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import cn.uc.gamesdk.util.codec.StringCodec;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * The UC config parser runs up to its hidden key strings, where it stops; the codec's own
 * transforms work on their inputs.
 */
@RunWith(RobolectricTestRunner.class)
public class JarConfigParserTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void loadStopsAtTheHiddenDecodeAndRefusesAMissingFile() throws Exception {
		JarConfigParser parser = new JarConfigParser();
		// An empty path is not an error: load returns, and getJarApis stays null.
		parser.load("");
		assertNull(parser.getJarApis());
		try {
			parser.load(tmp.getRoot() + "/none.xml");
			fail();
		} catch (IOException expected) {
			assertEquals("找不到XML文件或文件不可读", expected.getMessage());
		}
		File xml = tmp.newFile("jar.xml");
		FileOutputStream out = new FileOutputStream(xml);
		// The contents are arbitrary; the file only has to exist and be readable for load to pass
		// the file check.
		out.write(new byte[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 });
		out.close();
		try {
			parser.load(xml.getPath());
			fail("the hidden key strings decode to nothing");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void codecTransformsWorkOnTheirInputs() {
		// 'a' XOR 'b' is 3 and 'b' XOR 'b' is 0, so the character-wise XOR is written as the
		// decimal digits 3 and 0.
		assertEquals("3" + "0", StringCodec.xorToDecimal("ab", "bb"));
		// The input is read as the four-digit groups 1 and 3, and each is XORed with the key
		// character 'A'.
		assertEquals("" + (char) ('A' ^ 1) + (char) ('A' ^ 3), StringCodec.xorDecode("00010003", "A"));
		// With an empty parameter map, the signature is the empty string.
		assertEquals("", StringCodec.signParams("u", "GET", "s", new HashMap<String, String>()));
	}
}
