/*
 * Unzips an archive into a folder on an AsyncTask and reports progress to a Handler.Callback as
 * Messages whose what is one of the EXTRACT_FILE_* codes. startExtractFile builds and executes the
 * task. onPreExecute reports START, doInBackground reports each entry name as PROCESS, and
 * onPostExecute reports OK or ERROR based on the shared ok flag. If the task is cancelled,
 * onCancelled reports CANCLE instead of onPostExecute running.
 */
package com.peltavel.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ExtractFile extends AsyncTask<String, String, String> {
    private static final String TAG = ExtractFile.class.getSimpleName();

    public static final int EXTRACT_FILE_START    = 100;
    public static final int EXTRACT_FILE_PROCESS  = 101;
    public static final int EXTRACT_FILE_ERROR    = 102;
    public static final int EXTRACT_FILE_OK       = 103;
    public static final int EXTRACT_FILE_CANCLE   = 104;

    /**
     * Size of the copy buffer, reused for every entry of one archive.
     */
    private static final int tmpSize = 0x40000; // 256 K
    public Handler.Callback  mUICallback;
    /**
     * Written by doInBackground and read by onPostExecute. It stays false when an IOException
     * occurs or the task is cancelled.
     */
    public boolean           ok = false;

    public ExtractFile(Handler.Callback callback) {
        mUICallback = callback;
    }

    private void sendMessage(int type, String value) {
        Message msg = new Message();
        msg.what    = type;
        msg.obj     = value;
        // The callback is invoked directly rather than posted through a Handler, so it runs on
        // whichever thread called sendMessage.
        mUICallback.handleMessage(msg);
    }

    public static ExtractFile startExtractFile(String inPaht, String outPath, Handler.Callback callback) {
        ExtractFile ef = new ExtractFile(callback);
        // params[0] is the zip path and params[1] the target folder; the trailing null becomes
        // params[2] and is not read.
        ef.execute(inPaht, outPath, null);
        return ef;
    }

    /**
     * {@link AsyncTask#cancel(boolean)}
     */
    public void cancelExtract() {
        if (mUICallback != null ) {
            if (this.getStatus() != AsyncTask.Status.FINISHED) {
                // cancel(false) does not interrupt the worker. The loop notices the cancel only
                // before the next entry, so the file being written is finished first.
                super.cancel(false);
            }
        }
    }

    /**
     * Extracts the zip archive params[0] into the folder params[1], publishing each entry's name.
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            ZipInputStream zipInput = new ZipInputStream(new FileInputStream(params[0]));
            byte buffer[] = new byte[tmpSize];
            ZipEntry entry;
            while (!isCancelled() && (entry = zipInput.getNextEntry()) != null) {
                publishProgress(entry.getName());
                File file = new File(params[1], entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here as well, because an archive may list a file
                // without a separate entry for its directory.
                file.getParentFile().mkdirs();
                OutputStream outputStream = new FileOutputStream(file);
                for (int i; (i = zipInput.read(buffer)) > 0; ) {
                    outputStream.write(buffer, 0, i);
                }
                outputStream.close();
            }
            zipInput.close();
            // Only a loop that ran out of entries without a cancel counts as success.
            ok = !isCancelled();
        } catch (IOException e) {
            mvLogUtil.e(TAG, "extract failed: " + params[0] + " " + e);
        }
        // The archive path is returned so onPostExecute can attach it to both the OK and the ERROR
        // message.
        return params[0];
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        sendMessage(EXTRACT_FILE_CANCLE, null);
    }

    @Override
    protected void onPostExecute(String result) {
        // ok is set once every entry is written; a missing or unreadable archive is reported as
        // EXTRACT_FILE_ERROR.
        if (ok) {
            sendMessage(EXTRACT_FILE_OK, result);
        } else {
            sendMessage(EXTRACT_FILE_ERROR, result);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The "start" marker is told apart from entry names in onProgressUpdate and turned into
        // EXTRACT_FILE_START.
        publishProgress("start");
    }

    @Override
    public void onProgressUpdate(String... values) {
        if (values[0].equals("start")) {
            sendMessage(EXTRACT_FILE_START, null);
        } else {
            sendMessage(EXTRACT_FILE_PROCESS, values[0]);
        }
    }
}
