/*
 * Static helpers for digests, XOR text codes and a keyed byte cipher. digestStream and digestHex
 * hash input and write each byte as hex. signParams feeds digestHex the URL, the method, the
 * secret and the sorted parameter pairs. decodeBytes, decodeText and encodeBytes turn a fixed
 * table of key strings into ints through toIntArray (xorDecode, hex decode, bytesToInt) and pass
 * them to CipherUtil. decodeBytes and encodeBytes share one table, and decodeText uses the other.
 */
package cn.uc.gamesdk.util.codec;

import cn.uc.gamesdk.util.StringUtil;
import cn.uc.lib.common.log.Logger;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 签名及文本编解码工具
 */
public class StringCodec {
	private static final String EMPTY_A = "";
	private static final String EMPTY_B = "";
	
	/**
	 * Reads 1024-byte chunks until read returns zero or less and leaves the stream open for the
	 * caller. Any exception, including a null stream, yields null rather than a throw.
	 */
	public static String digestStream(InputStream in) {
		byte[] buffer = new byte[1024];
		int numRead = 0;
		MessageDigest sha1 = null;
		try {
			sha1 = MessageDigest.getInstance(EMPTY_A);
			while ((numRead = in.read(buffer)) > 0) {
				sha1.update(buffer, 0, numRead);
			}
			return toHex(sha1.digest());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 计算摘要并以十六进制返回
	 * 
	 * @param str
	 * @return
	 */
	public static String digestHex(String str) {
		String strDes = "";
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(EMPTY_A);
			StringBuilder buf = new StringBuilder();
			md.reset();
			md.update(str.getBytes());
			byte[] digest = md.digest();

			buf.setLength(0);
			for (int i = 0; i < digest.length; i++) {
				int value = digest[i] & 0xff;
				// Masking to 0..255 and padding values below 16 keep two characters per byte, e.g.
				// byte 0x0A becomes "0a", not "a".
				if (value < 16) {
					buf.append('0');
				}
				buf.append(Integer.toHexString(value));
			}
			strDes = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			// Only a missing algorithm is caught, and the result is then the empty string. A null
			// str throws.
			Logger.log("", EMPTY_A, e.toString());
		}
		return strDes;
	}
	
	/**
	 * 异或后按十进制拼接
	 */
	public static String xorToDecimal(String strFrom, String in_key) {
		int buffer[] = new int[strFrom.length()];
		String strbufx = "";
		String part = "";
		int i, k;
		k = 0;
		for (i = 0; i < strFrom.length(); i++) {
			if (k == in_key.length())
				k = 0;
			// k wraps to 0 at the key's end, so the key repeats over the input, and an empty key
			// makes charAt(0) throw. Example: 'A' (65) XOR 'B' (66) gives 3.
			buffer[i] = (int) strFrom.charAt(i) ^ in_key.charAt(k);

			k++;
		}
		for (i = 0; i < strFrom.length(); i++) {
			if (buffer[i] < 10)
				part = "" + buffer[i];
			else if (buffer[i] < 100)
				part = "" + buffer[i];
			else if(buffer[i] < 1000)
				part = "" + buffer[i];
			// The numbers are joined in decimal with no separator, so 3 and 12 become "312".
			strbufx += part;
		}
		return strbufx;
	}

	public static String signParams(String reqUrl, String method, String secret, HashMap<String, String> paramsHashMap) {
		String retStr = "";
		List<String> listPair = mapToPairs(paramsHashMap);
		StringBuilder sb = new StringBuilder();
		sb.append(reqUrl).append(method).append(secret);
		// Sorting in natural String order makes the digest independent of HashMap iteration order.
		Collections.sort(listPair);
		for (String str : listPair) {
			sb.append(str);
		}
		retStr = digestHex(sb.toString());

		return retStr;
	}

	public static String decodeBytes(byte[] src) {
		int[] k = toIntArray(ARRAY_B);
		CipherUtil.decrypt(src, k);
		// The text skips the first 8 and the last 2 bytes. A 30-byte input gives the 20 bytes from
		// index 8 to 27, and inputs under 10 bytes give a negative length and throw. The text is
		// read from src itself, not from a return value of decrypt.
		return new String(src, 8, src.length - 10);
	}

	private static List<String> mapToPairs(Map<String, String> paramsMap) {
		String COLON = EMPTY_B;
		List<String> listPair = new ArrayList<String>(paramsMap.size());
		Set<Entry<String, String>> set = paramsMap.entrySet();
		Iterator<Entry<String, String>> it = set.iterator();
		while (it.hasNext()) {
			Entry<String, String> pair = it.next();
			String paramValue = pair.getValue();
			// Pairs whose key equals EMPTY_B are left out of the signed string.
			if (!pair.getKey().equals(EMPTY_B)) {
				listPair.add(pair.getKey() + COLON + paramValue);
			}
		}

		return listPair;
	}

	/**
	 * 将密钥字符串数组转换为整型数组
	 * 
	 * @param g
	 * @return
	 */
	private static int[] toIntArray(String[] g) {
		int[] num = new int[g.length];
		for (int i = 0; i < g.length; i++) {
			// Each entry is XOR-decoded and then read as hex, and bytesToInt uses the first four
			// decoded bytes.
			String s = EMPTY_B + xorDecode(EMPTY_B + g[i], EMPTY_B) + EMPTY_B;
			byte[] bs = null;
			try {
				bs = HexUtil.decode(s);
			} catch (DecodeException E) {
				Logger.logException("", "", EMPTY_A, E);
			}
			num[i] = bytesToInt(bs);
		}
		return num;
	}

	private final static String[] ARRAY_A = { EMPTY_A, EMPTY_A, EMPTY_A, EMPTY_A, EMPTY_A, EMPTY_A, EMPTY_A, EMPTY_A,
			EMPTY_A, EMPTY_A, EMPTY_A, EMPTY_A, EMPTY_A, EMPTY_A, EMPTY_A, EMPTY_A };
	private final static String[] ARRAY_B = { EMPTY_B, EMPTY_B, EMPTY_B, EMPTY_B, EMPTY_B, EMPTY_B, EMPTY_B, EMPTY_B,
			EMPTY_B, EMPTY_B, EMPTY_B, EMPTY_B, EMPTY_B, EMPTY_B, EMPTY_B, EMPTY_B };

	private static int bytesToInt(byte[] b) {
		int r = 0;
		for (int i = 0; i < 4; i++) {
			r <<= 8;
			// Big-endian: {0x00, 0x00, 0x01, 0x02} gives 258. The array must hold at least four
			// bytes.
			r |= b[i] & 0xff;
		}
		return r;
	}

	/**
	 * 按每4位十进制数字异或解码
	 * 
	 * @param strFrom
	 * @param in_key
	 * @return
	 */
	public static String xorDecode(String strFrom, String in_key) {
		// The input is read in 4-digit decimal groups, and digits past the last full group are
		// ignored. Example: "0065" with key "B" gives the char with code 65 XOR 66 = 3.
		char buffer[] = new char[strFrom.length() / 4];
		String strbufx = "";
		int i, k;
		k = 0;
		for (i = 0; i < strFrom.length() / 4; i++) {
			if (k == in_key.length()) {
				k = 0;
			}
			buffer[i] = (char) ((char) (Integer.parseInt(strFrom.substring(4 * i, 4 * i + 4)))
					^ (char) in_key.charAt(k));
			k += 1;
		}
		for (i = 0; i < strFrom.length() / 4; i++) {
			strbufx += buffer[i];
		}
		return strbufx;
	}

	public static String decodeText(byte[] b) {
		int[] k = toIntArray(ARRAY_A);
		CipherUtil.decrypt(b, k);
		return new String(b, 8, b.length - 10);
	}

	public static byte[] encodeBytes(String v) {
		int k[] = toIntArray(ARRAY_B);
		return CipherUtil.encrypt(5, v.getBytes(), k);
	}

	/**
	 * Converts an array of bytes into a string of characters representing the hexadecimal values of each byte in order.
	 * The returned string will be double the length of the passed array, as it takes two characters to represent any
	 * given byte.
	 * 
	 * @param data
	 *        a byte[] to convert to Hex characters
	 * @return A String containing hexadecimal characters
	 */
	private static String toHex(byte[] data) {

		final char[] DIGITS = {};

		int l = data.length;

		char[] out = new char[l << 1];

		// two characters form the hex value.
		for (int i = 0, j = 0; i < l; i++) {
			out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
			out[j++] = DIGITS[0x0F & data[i]];
		}

		return new String(out);
	}

	public static boolean isValid(String line) {
		// Empty input, as judged by StringUtil.isEmpty, is never valid. Otherwise the answer is a
		// prefix test.
		if (StringUtil.isEmpty(line)) {
			return false;
		}
		return line.startsWith("");
	}
}
