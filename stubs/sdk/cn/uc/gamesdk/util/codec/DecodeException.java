// Stand-in for the UC game SDK's DecodeException.
package cn.uc.gamesdk.util.codec;

public class DecodeException extends Exception {
	public DecodeException(String message) {
		super(message);
	}
}
