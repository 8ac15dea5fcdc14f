/*
 * Packs values into a fixed-layout direct buffer in a chosen byte order, writing each field at a
 * running index with absolute puts. Keyed puts read from the JSON object set by setJson. If the
 * key is absent or the row is past endPoint, the field's bytes are skipped so every later field
 * keeps its fixed offset. The array puts also skip when no JSON is set.
 */
package com.vellafen.digimon_crusader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class ByteBufferSuport {
	private static String LOG_TAG = "ByteBufferSuport"; 
	private ByteBuffer bb;
	private JSONObject Json;
	private int index;
	private int maxsize;
	private final int OneByteSize = 8;
	/**
	 * Sizes in bytes: ByteSize is 8 / 8 = 1, and IntSize and FloatSize are 32 / 8 = 4.
	 */
	private int ByteSize = OneByteSize / 8;
	private int IntSize = 32 / OneByteSize;
	private int FloatSize = 32 / OneByteSize;
	ByteBufferSuport(int size, ByteOrder endian) {
		bb = ByteBuffer.allocateDirect(size);
		bb.order(endian);
		index = 0;
		maxsize = size;
	}
	private void addPutIndex(int add) {
		index += add;
		if (index > maxsize) {
		}
	}
	public ByteBuffer getBb() {
		return bb;
	}
	public int getIndex() {
		return index;
	}
	/**
	 * For array rows, counter 3 with endPoint 2 moves index by 4 and writes nothing.
	 */
	void putArrayInt(String key, int counter, int endPoint) {
		if (counter < endPoint && Json != null){
			this.putInt(key);
		}else {
			this.addPutIndex(IntSize);
		}
	}
	void putArrayString(String key, int size, int counter, int endPoint) {
		if (counter < endPoint && Json != null){
			this.putJString(key, size);
		}else {
			this.addPutIndex(ByteSize*size);
		}
	}
	/**
	 * The index advances by the field size, not the data length, so a 3-byte string in an 8-byte
	 * field moves the index by 8. Data longer than the field is cut at the field's end.
	 */
	void putByte(byte[] buff, int size) {
		int pl = index;
		int limit = index + size;
		for (int i=0; i<buff.length; i++) {
			if (pl >= limit) {
				break;
			}
			bb.put(pl, buff[i]);
			pl += ByteSize;
		}
		this.addPutIndex(limit - index);
		
	}
	void putFloat(float param) {
		if (bb!=null) {
			bb.putFloat(index, param);
			this.addPutIndex(FloatSize);
		}
	}
	void putInt(int param) {
		if (bb!=null) {
			// Absolute puts leave the buffer's own position untouched, so index is the only
			// cursor.
			bb.putInt(index, param);
			this.addPutIndex(IntSize);
		}
	}
	void putInt(String key) {
		try {
			int param = Json.getInt(key);
			this.putInt(param);
		}catch (JSONException e) {
			this.addPutIndex(IntSize);
		}
	}
	void putJString(String key, int size) {
		try {
			String param = Json.getString(key);
			this.putString(param,size);
		}catch (JSONException e) {
			this.addPutIndex(ByteSize*size);
		}
	}
	void putSkipInt(String key) {
		this.addPutIndex(IntSize);
	}
	void putSkipString(String key, int size) {
		this.addPutIndex(ByteSize*size);
	}
	void putString(String param, int size) {
		// getBytes uses the platform default charset, so a non-ASCII character can take several
		// bytes of the field.
		byte[] data = param.getBytes();
		this.putByte(data, size);
	}
	public void setJson(JSONObject json) {
		Json =json;
	}
}
