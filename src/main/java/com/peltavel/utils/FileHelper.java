package com.peltavel.utils;

import android.content.Context;
import android.os.Environment;

import com.peltavel.downloader.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {
	/**
	 * Append the content of one file to another.
	 * 
	 * @param from
	 * @param to
	 * @return false when the source cannot be read or the target cannot be written
	 */
	public static boolean catfile(String from, String to){
		// The target is opened in append mode, so each call adds the whole source again.
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try{
			File file = new File(from);
			File file1 = new File(to);
			if(!file1.exists()){
				file1.createNewFile();
			}
			inputStream = new FileInputStream(file);
			outputStream = new FileOutputStream(file1, true);
			byte byte1[] = new byte[0x40000]; // 256K
			do {
				int i = inputStream.read(byte1);
				// read returns -1 at the end of the stream, and 0 is also treated as the end here.
				if(i <= 0){
					break;
				}
				outputStream.write(byte1, 0, i);
			}
			while(true);
			inputStream.close();
			outputStream.close();
			return true;
		} catch (FileNotFoundException filenotfoundexception){
			return false;
		} catch (IOException ioexception){
			return false;
		} finally {
			try {
				if (inputStream != null) inputStream.close();
				if (outputStream != null) outputStream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * @param path
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * This method check the file exists or not.
	 * 
	 * @param filename
	 * @param updateSize
	 * @param deleteExisting
	 * @param packageFolderPath
	 * @return
	 */
	public static boolean doesFileExist(final String filename,
			final long updateSize, final boolean deleteExisting,
			final String packageFolderPath) {
		// Returns true only when the file exists with exactly updateSize bytes. On a size mismatch
		// with deleteExisting set, the file is deleted and the method still returns false.
		File PDownloadFile = new File(packageFolderPath, filename);
		if (PDownloadFile.exists() == false) {
			return false;
		}
		if (PDownloadFile.length() == updateSize) {
			return true;
		} else if (deleteExisting) {
			PDownloadFile.delete();
		}
		return false;
	}

	public static String generateSaveFileName(Context context, String fileName) {
		String filePath = getSaveFilePath(context);

		return filePath + File.separator + fileName;
	}

	/**
	 * @param filePath
	 * @return
	 */
	public static long getFileSize(String filePath) {
		File file = new File(filePath);
		if (file.exists() == true) {
			return file.length();
		} else {
			// A missing file and an empty file both give 0.
			return 0;
		}
	}

	/**
	 * @param context
	 * @return
	 */
	public static String getSaveFilePath(Context context) {
		String filePath = Environment.getExternalStorageDirectory().toString();

		// EXP_PATH is joined with no separator added, so it must carry its own slashes.
		filePath = filePath + Constants.EXP_PATH + context.getPackageName();
        return filePath;
	}

	public static String getUserPath(String pck) {
		String userPath = null;
		String dataPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + pck;

		// Returns null when external storage is not mounted, and initPath then falls back to
		// internal storage.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) == true) {
			try {
				File f = new File(dataPath);
				if (!f.exists()) {
					f.mkdirs();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return userPath;
			}
			File dataFile = new File(dataPath);
			if (dataFile.exists() == true) {
				// This result ends with a slash, so file names can be appended directly.
				userPath = dataPath + "/";
			} else {
				userPath = "/sdcard/rel/";
			}
		}

		return userPath;
	}

	public static void initPath(Context context, String pckName) {
		String path = getUserPath(pckName);
		if (path != null) {
			// USER_PATH is global state that JniOut returns to native code.
			Constants.USER_PATH = path;
		} else {
			// use phone internal storage
			Constants.USER_PATH = context.getApplicationContext().getFilesDir()
					.getAbsolutePath();
		}
		System.out.println(" USER_PATH:" + Constants.USER_PATH);
	}

	/**
	 * Rename file
	 * 
	 * @param oldName
	 * @param newName
	 */
	public static void renamefile(String oldName, String newName) {
		File oldFile = new File(oldName);
		File newFile = new File(newName);
		// Any existing target is removed first. The result of renameTo is not checked.
		if (newFile.exists()) {
			newFile.delete();
		}
		oldFile.renameTo(newFile.getAbsoluteFile());
	}

}
