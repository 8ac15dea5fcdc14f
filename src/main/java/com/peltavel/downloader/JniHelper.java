/*
 * Static bridge between native code and the current DownloadManager. Native calls into process,
 * startMainTimer and stopMainTimer are forwarded to the manager stored by set(), and each call is
 * ignored while none is stored.
 */
package com.peltavel.downloader;

import android.util.Log;

import com.peltavel.jni.JniIn;

import java.util.Timer;
import java.util.TimerTask;

public class JniHelper {
	private static final String TAG = JniHelper.class.getSimpleName();
	private static DownloadManager m_pDownloadHandler = null;

	public static void exitByTimer() {
		//timer的话，等待500ms再调用退出函数
		JniIn.nativeStop();
		// A one-shot Timer calls nativeExit after 500 ms and then cancels itself so its thread
		// ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					JniIn.nativeExit();
				} catch (Exception e) {
					Log.e(TAG, "nativeExit error:" + e.getMessage());
				}
				timer.cancel();
			}
		}, 500);
		
		// Cleared at once, so native callbacks that arrive during the 500 ms wait are dropped.
		m_pDownloadHandler = null;
	}
	
	public static void set(DownloadManager pDownloadHandler){
		m_pDownloadHandler = pDownloadHandler;
	}
	
	//JNI接口
	public static void process(long mainID, int state, String url, byte[] data, long dataLen, long param, long extParam){
		if (m_pDownloadHandler != null)
			m_pDownloadHandler.process(mainID, state, url, data, dataLen, param, extParam);			
	}
	
	public static void startMainTimer() {
		Log.d(TAG, "startMainTimer");
		if (m_pDownloadHandler != null)
			m_pDownloadHandler.startLoadTimer();
	}

	public static void stopMainTimer() {
		Log.d(TAG, "stopMainTimer");
		if (m_pDownloadHandler != null)
			m_pDownloadHandler.stopLoadTimer();
	}

}
