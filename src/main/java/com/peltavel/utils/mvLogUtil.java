/*
 * Wraps android.util.Log so that each call is gated by LOG_ON. While it is false nothing is logged
 * and every method returns 0; otherwise each returns what the matching Log method returns.
 */
package com.peltavel.utils;

import android.util.Log;

public class mvLogUtil {
    /**
     * This is a compile-time constant, so the guarded Log calls can be dropped when it is false.
     */
    public static final boolean LOG_ON = false;

    public static int e(String TAG, String msg) {
        int nRet = 0;

        if (LOG_ON) {
            nRet = Log.e(TAG, msg);
        }

        return nRet;
    }

    public static int d(String TAG, String msg) {
        int nRet = 0;

        if (LOG_ON) {
            nRet = Log.d(TAG, msg);
        }

        return nRet;
    }

    public static int i(String TAG, String msg) {
        int nRet = 0;

        if (LOG_ON) {
            nRet = Log.i(TAG, msg);
        }

        return nRet;
    }

    public static int w(String TAG, String msg) {
        int nRet = 0;

        if (LOG_ON) {
            nRet = Log.w(TAG, msg);
        }

        return nRet;
    }

    public static int v(String TAG, String msg) {
        int nRet = 0;

        if (LOG_ON) {
            nRet = Log.v(TAG, msg);
        }

        return nRet;
    }
}
