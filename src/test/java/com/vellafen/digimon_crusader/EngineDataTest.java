/*
 * Plain JUnit tests, without Robolectric, of four data helpers: baseAPIStruct's static JSON
 * cursor, ByteBufferSuport's packing of values at a running index, CryptoMan's encode3/decode3
 * round trip, and ByteBufferWrapedInputStream. The cursor is shared static state: setJSONArray,
 * setJSONArrayIndex, setJSON2Array and setChildJSONObject move it, and setRootJsonObject moves it
 * back. The getters read wherever it points, so the order of the calls is part of what is tested.
 */
package com.vellafen.digimon_crusader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vellafen.digimon_crusader.util.ByteBufferWrapedInputStream;
import com.vellafen.digimon_crusader.util.CryptoMan;

import org.json.JSONObject;
import org.junit.Test;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The engine's JSON cursor and struct packing, and the data coding helpers.
 */
public class EngineDataTest {
	@Test
	public void theCursorWalksObjectsArraysAndChildren() throws Exception {
		baseAPIStruct.setJSONObject(new JSONObject("{\"gold\":120,\"name\":\"amy\",\"quest\":[{\"step\":3},{\"step\":5}],"
				+ "\"grid\":[[{\"v\":1},{\"v\":2}],[{\"v\":9}]],\"pos\":{\"x\":4},\"ids\":[7,8]}"));
		assertEquals(120, baseAPIStruct.getJSONInt("gold"));
		assertEquals("amy", baseAPIStruct.getJSONString("name"));
		// A missing key returns 0 for an int and null for a string.
		assertEquals(0, baseAPIStruct.getJSONInt("missing"));
		assertNull(baseAPIStruct.getJSONString("missing"));
		assertEquals(2, baseAPIStruct.getJSON2ArrayHeight("grid"));
		assertEquals(1, baseAPIStruct.getJSON2ArrayLength("grid", 1));
		// setJSONArray makes the array current and returns its length; getJSONIntArray then reads
		// from it by index.
		assertEquals(2, baseAPIStruct.setJSONArray("ids"));
		assertEquals(8, baseAPIStruct.getJSONIntArray(1));
		assertEquals(2, baseAPIStruct.setJSONArray("quest"));
		// Entering quest[1] makes "step" read 5; the root must be restored before the next lookup
		// by key.
		assertEquals(1, baseAPIStruct.setJSONArrayIndex(1));
		assertEquals(5, baseAPIStruct.getJSONInt("step"));
		baseAPIStruct.setRootJsonObject();
		// Enters grid[0][1], whose "v" is 2. A row index out of range, such as 5, returns 0.
		assertEquals(1, baseAPIStruct.setJSON2Array("grid", 0, 1));
		assertEquals(2, baseAPIStruct.getJSONInt("v"));
		baseAPIStruct.setRootJsonObject();
		assertEquals(0, baseAPIStruct.setJSON2Array("grid", 5, 0));
		baseAPIStruct.setChildJSONObject("pos");
		assertEquals(4, baseAPIStruct.getJSONInt("x"));
		// A missing child leaves the cursor where it was, still on pos.
		baseAPIStruct.setChildJSONObject("nothing");
		assertEquals(4, baseAPIStruct.getJSONInt("x"));
		assertEquals(0, baseAPIStruct.setJSONArray("nothing"));
	}

	@Test
	public void structFieldsPackAtARunningIndex() throws Exception {
		ByteBufferSuport s = new ByteBufferSuport(32, ByteOrder.LITTLE_ENDIAN);
		s.setJson(new JSONObject("{\"hp\":258,\"name\":\"ab\"}"));
		s.putInt("hp");
		s.putJString("name", 8);
		s.putInt("missing");
		s.putFloat(1.5f);
		s.putArrayInt("hp", 3, 2);
		// The fields take 4 (hp) + 8 (name) + 4 (missing, written as 0) + 4 (the float) + 4
		// (putArrayInt) bytes, so the index is 24.
		assertEquals(4 + 8 + 4 + 4 + 4, s.getIndex());
		ByteBuffer bb = s.getBb();
		// 258 little-endian is the bytes 02 01 00 00. "ab" fills the first two bytes of its 8-byte
		// field, and the rest are zero.
		assertEquals(258, bb.getInt(0));
		assertEquals('a', bb.get(4));
		assertEquals('b', bb.get(5));
		assertEquals(0, bb.get(6));
		assertEquals(0, bb.getInt(12));
		assertEquals(1.5f, bb.getFloat(16), 0f);

		// an array string writes the key's value; a string longer than its field is cut there
		ByteBufferSuport t = new ByteBufferSuport(12, ByteOrder.LITTLE_ENDIAN);
		t.setJson(new JSONObject("{\"title\":\"hero\",\"name\":\"abcdefgh\"}"));
		t.putArrayString("title", 4, 0, 1);
		t.putInt(7);
		t.putJString("name", 4);
		assertEquals("hero", new String(new byte[] { t.getBb().get(0), t.getBb().get(1), t.getBb().get(2), t.getBb().get(3) }));
		assertEquals(7, t.getBb().getInt(4));
		// "abcdefgh" written into a 4-byte field at index 8 keeps only "abcd", so byte 11 is 'd'.
		assertEquals('d', t.getBb().get(11));
	}

	@Test
	public void aesCbcRoundTripsWithTheIvInFront() throws Exception {
		CryptoMan man = new CryptoMan();
		man.InitMan();
		byte[] plain = "save data 数码".getBytes("UTF-8");
		byte[] sealed = man.encode3(plain);
		// The output is a 16-byte IV followed by whole 16-byte blocks, so the length minus 16 is a
		// multiple of 16.
		assertEquals(0, (sealed.length - 16) % 16);
		assertArrayEquals(plain, man.decode3(sealed));
		// A second encoding of the same input differs, so the IV changes on every call.
		assertTrue(!java.util.Arrays.equals(man.encode3(plain), sealed));
		assertArrayEquals(sealed, man.string_to_byte(man.byte_to_string(sealed)));
		try {
			// Three bytes are too few to hold an IV, and decoding them must throw a
			// RuntimeException.
			man.decode3(new byte[] { 1, 2, 3 });
			org.junit.Assert.fail();
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void aByteBufferReadsAsAStreamFromItsStart() throws Exception {
		ByteBuffer bb = ByteBuffer.wrap(new byte[] { 1, 2, (byte) 200 });
		// The position is moved on purpose: the stream still starts at index 0, and reset returns
		// there.
		bb.position(2);
		ByteBufferWrapedInputStream in = new ByteBufferWrapedInputStream(bb);
		assertEquals(1, in.read());
		byte[] rest = new byte[5];
		// Only two bytes remain, so a 5-byte read returns 2. Byte 200 is stored as -56 and read
		// back as 200 through & 0xff.
		assertEquals(2, in.read(rest));
		assertEquals(200, rest[1] & 0xff);
		assertEquals(-1, in.read());
		in.reset();
		assertEquals(1, in.read());
	}
}
