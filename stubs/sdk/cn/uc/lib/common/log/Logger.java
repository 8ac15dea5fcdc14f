// Stand-in for the UC common library's Logger: writes to the Android log.
package cn.uc.lib.common.log;

import android.util.Log;

public class Logger {
	public static void log(String tag, String module, String msg) {
		Log.i("UC", tag + " " + module + " " + msg);
	}

	public static void logException(String tag, String module, String msg, Throwable e) {
		Log.e("UC", tag + " " + module + " " + msg, e);
	}
}
