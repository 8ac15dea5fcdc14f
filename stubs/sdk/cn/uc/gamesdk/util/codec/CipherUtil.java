// Stand-in for the UC game SDK's CipherUtil, the decoder of its hidden strings. It decodes
// nothing: every call stops here.
package cn.uc.gamesdk.util.codec;

public class CipherUtil {
	public static void decrypt(byte[] data, int[] key) {
		throw new UnsupportedOperationException("CipherUtil stand-in: hidden strings are not decoded");
	}

	public static byte[] encrypt(int round, byte[] data, int[] key) {
		throw new UnsupportedOperationException("CipherUtil stand-in: hidden strings are not encoded");
	}
}
