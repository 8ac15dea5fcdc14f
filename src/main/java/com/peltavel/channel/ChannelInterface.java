/*
 * Game-side callbacks for a payment's start, check, success, end and error and for login; the same
 * object is also a DownloadHandler.
 */
package com.peltavel.channel;

import com.peltavel.downloader.DownloadHandler;

/**
 * What Channel calls back on the game side during login and payment.
 */
public abstract class ChannelInterface extends DownloadHandler {
	public abstract void payStart(String productKey);
	public abstract void payCheck();
	public abstract void payOk();
	public abstract void payEnd();
	public abstract void payError();
	public abstract void loginOk();
	public abstract void loginChangeEnd();
	public abstract boolean loginChangeStart();
}
