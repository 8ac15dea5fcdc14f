// Stand-in for the UC game SDK's HexUtil: plain hexadecimal decoding.
package cn.uc.gamesdk.util.codec;

public class HexUtil {
	public static byte[] decode(String s) throws DecodeException {
		if (s.length() % 2 != 0) {
			throw new DecodeException("odd number of hex digits");
		}
		byte[] out = new byte[s.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int hi = Character.digit(s.charAt(2 * i), 16);
			int lo = Character.digit(s.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				throw new DecodeException("not a hex digit at " + (2 * i));
			}
			out[i] = (byte) ((hi << 4) | lo);
		}
		return out;
	}
}
