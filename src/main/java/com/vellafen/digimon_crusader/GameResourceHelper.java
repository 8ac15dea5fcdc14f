/*
 * Holds a static Context and picks where game files live: the app's external files directory when
 * external storage is mounted, otherwise internal app storage. setContext must run first. It fills
 * the path and the storage flag that every stream and file helper branches on.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class GameResourceHelper {
	private static Context mContext = null;
	private static boolean mUseSDCard = false;
	private static String mPath = null;
 
	public static String getCDCardPath() {
		// Returns null until setContext has run.
		if (mContext == null) return null;
		
		String path = null;
		
		if (isHadCDCard()) {
			path = mContext.getExternalFilesDir("").getAbsolutePath();
		}
		return path;
	}

	public static FileInputStream getInputStream(String fileName)
			throws FileNotFoundException {
		if (mUseSDCard) {
			return new FileInputStream(getCDCardPath() + "/" + fileName); // From external storage
		} else {
			// openFileInput resolves the bare name in the app's internal files directory, the same
			// folder init stores in mPath.
			return mContext.openFileInput(fileName); // From inner storage
		}
	}

	public static FileOutputStream getOutputStream(String fileName)
			throws FileNotFoundException {
		if (mUseSDCard) {
			return new FileOutputStream(getCDCardPath() + "/" + fileName);
		} else {
			return mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
		}
	}

	public static String getResPath() {
		return mPath;
	}
	
	public static String getResPath(String fileName) {
		return mPath + File.separator + fileName;
	}

	private static void init() {
		// Storage state is read only here, so a later mount or unmount goes unnoticed until
		// setContext runs again.
		mUseSDCard = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if (mUseSDCard) {
			mPath = getCDCardPath();
		} else {
			mPath = mContext.getFilesDir().getAbsolutePath();
		}
		Log.i("Resource", "Resource Path: " + mPath);
	}

	public static boolean isHadCDCard() {
		return mUseSDCard;
	}

	public static File openResourceFile(String fileName) {
		File f;

		if (mUseSDCard) {
			f = new File(getCDCardPath() + "/" + fileName);
		} else {
			f = mContext.getFileStreamPath(fileName);
		}
		return f;
	}

	public static void setContext(Context ctx) {
		mContext = ctx;
		init();
	}
}
