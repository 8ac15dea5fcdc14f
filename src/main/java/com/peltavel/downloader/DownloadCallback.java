/*
 * A single method carries every downloader event with its state, URL, data and length.
 */
package com.peltavel.downloader;

/**
 * Receives the native downloader's events, forwarded by JniHelper.process.
 */
public interface DownloadCallback {
	void process(long mainID, int state, String url, byte[] data, long dataLen, long param, long extParam);
}
