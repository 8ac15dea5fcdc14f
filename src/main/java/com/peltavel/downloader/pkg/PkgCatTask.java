/*
 * Runs on an AsyncTask worker to turn a finished PkgBlocks download into its target file.
 * doInBackground appends or renames the part files and reports success itself; on an exception it
 * publishes an "error" progress value, and onProgressUpdate then deletes the parts and reports
 * failure on the main thread. m_bRunning on the shared PkgBlocks marks the work as in progress and
 * is cleared on success, on exception and on cancellation.
 */
package com.peltavel.downloader.pkg;

import android.os.AsyncTask;
import android.util.Log;

import com.peltavel.downloader.DownloadHandler;
import com.peltavel.jni.JniIn;
import com.peltavel.utils.FileHelper;

import java.util.ArrayList;

/**
 * Joins the part files into the target in block order, or renames a lone part. On success it
 * reports FILE_OK. On failure it deletes the parts and reports FILE_FAIL.
 */
public class PkgCatTask extends AsyncTask<PkgBlocks, String, PkgBlocks> {
	private static final String TAG = PkgManager.class.getSimpleName();

	PkgBlocks mInfo = null;

	@Override
	protected PkgBlocks doInBackground(PkgBlocks... params) {
		mInfo = params[0];
		try{
			mInfo.m_bRunning = true;
			int count = mInfo.Count();
			if (count > 1) {
				Log.d(TAG, "catfile start");
				ArrayList<PkgBlock> blocks = mInfo.getBlocks();
				// Parts are appended to the target in list order, which the splitting constructor
				// makes ascending byte order; with 3 parts, progress reads 33, 66 and 100.
				for (int i = 0; i < count; i++) {
					JniIn.nativeFileCat(mInfo.getSaveFile(),
							blocks.get(i).saveFile);
					mInfo.notifyInfoProcessChange((i + 1) * 100 / count);
				}
				// Parts are removed only after every append succeeded, so a failure partway
				// through leaves them for the error handler.
				for (int i = 0; i < count; i++) {
					FileHelper.deleteFile(blocks.get(i).saveFile);
				}
			} else if (count == 1) {
				Log.d(TAG, "rename start");
				ArrayList<PkgBlock> blocks = mInfo.getBlocks();
				FileHelper.renamefile(blocks.get(0).saveFile, mInfo.getSaveFile());
			}
			// With no blocks neither branch runs, yet FILE_OK is still reported.
			Log.d(TAG, "catfile/rename end");
			mInfo.notifyInfoStateChange(DownloadHandler.FILE_OK);
			mInfo.m_bRunning = false;
		} catch (Exception e) {
			Log.d(TAG, "CatFileTask Exception:" + e.getMessage());
	        // Cleanup and the failure report are deferred to onProgressUpdate, which runs on the
	        // main thread.
	        publishProgress("error");
			mInfo.m_bRunning = false;
		}

		return params[0];
	}

	@Override
	protected void onCancelled() {
		mInfo.m_bRunning = false;
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(PkgBlocks result) {
		Log.d(TAG, "onPostExecute");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public void onProgressUpdate(String... values) {
		Log.d(TAG, "onProgressUpdate:" + values[0]);
		if (values[0].equals("error")) {
			int count = mInfo.Count();
			for (int i = 0; i < count; i++) {
				ArrayList<PkgBlock> blocks = mInfo.getBlocks();
				FileHelper.deleteFile(blocks.get(i).saveFile);
			}
			mInfo.notifyInfoStateChange(DownloadHandler.FILE_FAIL);
		}
	}
}
