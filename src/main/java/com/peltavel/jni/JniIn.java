/*
 * Declares static entry points implemented in native code, covering setup with a path, stopping
 * and exiting, host registration, file concatenation, data and package loading, and a main-timer
 * handler.
 */
package com.peltavel.jni;

public class JniIn {

	public static native void nativeInit(String path);
	public static native void nativeExit();
	public static native void nativeStop();
	public static native void nativeAddHost(String param, String ip, long port);
	public static native void nativeFileCat(String srcPath, String dstPath);
	public static native long nativeLoadData(String filename, String callback);
	public static native long nativeLoadPkg(String server, String filename, long offset, long len);
	public static native void nativeTimerMainHandle();
}
