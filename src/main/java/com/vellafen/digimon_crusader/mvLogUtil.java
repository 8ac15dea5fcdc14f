/*
 * Wrappers for android.util.Log that log only when LOG_ON is true and otherwise return 0.
 */
package com.vellafen.digimon_crusader;

import android.util.Log;

public class mvLogUtil
{
	/**
	 * As a static final constant, false lets javac drop each guarded Log call, though callers
	 * still build their message strings.
	 */
	public static final boolean LOG_ON = false;

	public static int d(String TAG, String s)
	{
		int ret = 0;
		if (LOG_ON)
			ret = Log.d(TAG, s);
		return ret;
	}

	public static int i(String TAG, String s)
	{
		int ret = 0;
		if (LOG_ON)
			ret = Log.i(TAG, s);
		return ret;
	}

	public static int e(String TAG, String s)
	{
		int ret = 0;
		if (LOG_ON)
			ret = Log.e(TAG, s);
		return ret;
	}

	public static int v(String TAG, String s)
	{
		int ret = 0;
		if (LOG_ON)
			ret = Log.v(TAG, s);
		return ret;
	}

	public static int w(String TAG, String s)
	{
		int ret = 0;
		if (LOG_ON)
			ret = Log.w(TAG, s);
		return ret;
	}
}
