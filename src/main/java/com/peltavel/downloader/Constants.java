/*
 * EXP_PATH has slashes at both ends, ready for joining to a base path.
 */
package com.peltavel.downloader;

/**
 * Paths shared with the native downloader (JniOut). USER_PATH is set by FileHelper.initPath.
 */
public class Constants {
	public static String USER_PATH = null;
	public static final String EXP_PATH = "/Android/obb/";
}
