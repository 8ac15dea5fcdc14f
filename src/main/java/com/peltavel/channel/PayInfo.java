/*
 * Mutable purchase and user state; every field is public and written in place, so all holders see
 * the same values.
 */
package com.peltavel.channel;

import com.peltavel.downloader.DownloadInfo;

/**
 * The purchase in progress and the signed-in user, shared by SdkManager, Channel and Store.
 */
public class PayInfo {
	public boolean isPaying = false;
	public String productKey;
	public String subject;
	public String price;
	public String info;
	public String order;
	public String userId;
	public String account;
	public DownloadInfo dload;
}
