/*
 * Android Handler that carries download status codes to the code that processes them on its
 * looper. Each send first drops any queued message with the same code, so only the newest message
 * of each kind waits.
 */
package com.peltavel.downloader;

import android.os.Handler;
import android.os.Message;

public class DownloadHandler extends Handler {
	public static final int LOAD_NONE = 0;
	public static final int LOAD_START = 1;
	public static final int LOAD_OK = 2;
	public static final int LOAD_FAIL = 3;
	public static final int FILE_OK = 4;
	public static final int FILE_FAIL = 5;
	public static final int LOAD_PROCESSING = 6;

	public static final int LOAD_USER_START = 1000;

	public void sendMessage(int taskType) {
		removeMessages(taskType);
		sendEmptyMessage(taskType);
	}

	public void sendMessage(int taskType, DownloadInfo download) {
		Message message = new Message();
		message.what = taskType;
		message.obj = download;
		removeMessages(taskType);
		sendMessage(message);
	}

	public void sendMessage(int taskType, String path) {
		Message message = new Message();
		message.what = taskType;
		message.obj = path;
		removeMessages(taskType);
		sendMessage(message);
	}

	/**
	 * A null token matches every entry, so this clears all pending messages and callbacks,
	 * whatever their code.
	 */
	public void stop() {
		removeCallbacksAndMessages(null);
	}
}
