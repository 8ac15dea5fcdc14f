/*
 * Downloads a registered set of files over HTTP on a fixed number of slots, each slot owning a
 * direct ByteBuffer that the response body is read into. request() fills m_Dictionary before the
 * task runs; doInBackground then walks the map, waits for a free slot and starts one thread per
 * entry that runs onDownload, which fetches the body with fileRequest, writes it with writeFile,
 * checks its MD5 against the registered value and reports the outcome to the jinActivity. The slot
 * flags and buffers are static and shared by every thread. A slot is marked busy by the task
 * thread and freed by its worker at the end of onDownload.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class HttpClient extends AsyncTask<String, Integer, Long> {
	/**
	 * complete_count counts downloads whose MD5 matched, fail_count counts transfer, write and MD5
	 * failures, and dl_count counts request() calls; CounterReset zeroes all three.
	 */
	int complete_count = 0;
	int fail_count = 0;
	int dl_count = 0;
	jinActivity context;
	
	/**
	 * One flag per slot, true from the moment doInBackground claims the slot until onDownload has
	 * finished with it.
	 */
	static boolean[] isActiveThread;
	static int maxDownloadThreadCount = 3;
	/**
	 * Bytes received into each slot's buffer for the current download; 0 means nothing usable,
	 * which onDownload treats as failure.
	 */
	int[] filesize;
	static ByteBuffer[] bb;
	
	/**
	 * key = filename, value = request / filename / md5; an entry is removed once its download ends
	 */
	Map<String, Map<String, String>> m_Dictionary;
	/**
	 * Scales the buffer and read-chunk sizes: 1 on API level 10 and below, 2 above, e.g. a 2 MiB
	 * or 4 MiB slot buffer.
	 */
	static final int memorymagnification = (Build.VERSION.SDK_INT <= 10)? 1 : 2;
	
	public HttpClient(jinActivity c, int threadCount) {
		mvLogUtil.v("httpclient", "cachemagnification = "+ memorymagnification + " : thread count = " + threadCount);
		maxDownloadThreadCount = threadCount;
		isActiveThread = new boolean[maxDownloadThreadCount];
		bb = new ByteBuffer[maxDownloadThreadCount];
		filesize = new int[maxDownloadThreadCount];
		for (int i = 0; i < maxDownloadThreadCount; ++i) {
			bb[i] = null;
			// Each slot gets a fixed buffer of 2 MiB times memorymagnification; a larger body
			// overflows it in fileRequest.
			bb[i] = ByteBuffer.allocateDirect(2 * 1024 * 1024 * memorymagnification);
			filesize[i] = 0;
			isActiveThread[i] = false;
		}
		context = c;
		m_Dictionary = new ConcurrentHashMap<String, Map<String, String>>();
		CounterReset();
	}
	private byte[] fileRequest(String url, int thread_id) {
		// Read chunk of 10240 or 20480 bytes, depending on memorymagnification.
		int CACHE_SIZE = 1024 * 10 * memorymagnification;
		InputStream inStream = null;
		HttpURLConnection con = null;
		try {
			URL hurl = new URL(url);
			con = (HttpURLConnection) hurl.openConnection();
			con.setConnectTimeout(3000);
			con.setRequestMethod("GET");
			con.connect();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int status;
		try {
			// A failing getResponseCode becomes status 0, which matches no branch below and leaves
			// filesize at 0, so onDownload reports an error.
			status = con.getResponseCode();
		} catch (IOException e1) {
			status = 0;
			e1.printStackTrace();
		}
		if (status == HttpURLConnection.HTTP_OK) {
			try {
				inStream = con.getInputStream();
				byte[] buffer = new byte[CACHE_SIZE];
				int len;
				while ((len = inStream.read(buffer)) != -1) {
					// Chunks are appended at the buffer's position, so the body occupies bytes 0
					// to filesize[thread_id]; writeFile and getMD5 rely on that.
					bb[thread_id].put(buffer, 0, len);		
					filesize[thread_id] += len;
				}
			} catch (BufferOverflowException e) {
				// A body larger than the slot is a failed download.
				filesize[thread_id] = 0;
			} catch (IllegalStateException e) {
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			} finally {
				if (inStream != null) {
					try { inStream.close(); } catch (Exception e) {}
				}
			}
			mvLogUtil.d("HttpClient", "SC_OK thread = " + thread_id);
		} else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
			mvLogUtil.d("HttpClient", "SC_NOT_FOUND");
		} else if (status == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
			mvLogUtil.d("HttpClient", "SC_REQUEST_TIMEOUT");
		}
		con.disconnect();
		// The result is carried in bb and filesize, not in the return value.
		return null;
	}
	private void onDownload(String url, String filename, int thread_id){
		// Resets the slot before reuse: clear() restores limit to capacity, and filesize is zeroed
		// so a failed request leaves 0.
		bb[thread_id].clear();
		bb[thread_id].position(0);
		filesize[thread_id] = 0;
		fileRequest(url, thread_id);
		
		// A zero-byte body, including an empty 200 response, counts as a failure here.
		if (filesize[thread_id] != 0) {
			onSuccess(filename, thread_id);
		} else {
			onError("error", filename);
		}
		// The entry is removed only after success or error handling, so isDLFinish sees a file as
		// finished once it has been reported; the slot is freed last so doInBackground cannot hand
		// it out while its buffer is still in use.
		m_Dictionary.remove(filename);
		isActiveThread[thread_id] = false;
	}
	/**
	 * Synchronized on this, like onSuccess and writeFile, so counter updates and activity
	 * callbacks from workers do not interleave.
	 */
	private synchronized void onError(String message, String filename) {
		context.downloadErrorFile(filename);
		fail_count++;
	}
	private synchronized void onSuccess(String filename, int thread_id){
		String outputname = filename;
		// A ".mva" file is written with its last three characters replaced by "$$$", e.g.
		// "data.mva" becomes "data.$$$", while the activity is still given the original name.
		if (filename.endsWith(".mva")) {
			StringBuilder sb = new StringBuilder();
			sb.append(filename);
			sb.delete(sb.length() - 3, sb.length());
			sb.append("$$$");
			outputname = sb.toString();
		}
		if (writeFile(outputname, thread_id) == true) {
			// The digest covers the same slot bytes just written and is compared
			// case-insensitively with the md5 passed to request().
			String md5 = getMD5(thread_id);
			// The entry still exists here because onDownload removes it only after onSuccess
			// returns.
			String src = m_Dictionary.get(filename).get("md5");
			if (src.equalsIgnoreCase(md5)) {
				mvLogUtil.d("HttpClient", "check md5: OK");
				context.downloadSuccessFile(filename, src);
				++complete_count;
				if (filename.endsWith(".mva")) {
					// extract files.
					mvLogUtil.d("HttpClient", "Extract Files result = " + context.OnExtractFiles(filename));
				}
			} else {
				mvLogUtil.d("HttpClient", "check md5: FAILURE");
				context.downloadErrorFile(filename);
				fail_count++;
			}
		} else {
			context.downloadErrorFile(filename);
			fail_count++;
		}
	}
	public void CounterReset() {
		complete_count = 0;
		fail_count = 0;
		dl_count = 0;
	}
	/**
	 * After this the static slot buffers are null, so no download can use them until a new
	 * HttpClient is built.
	 */
	public void close() {
		for (int i = 0; i < maxDownloadThreadCount; ++i) {
			bb[i].clear();
			bb[i] = null;
		}
		System.gc();
	}
	@Override
	protected Long doInBackground(String... params) {
		// ConcurrentHashMap iteration is weakly consistent, so removals by finished workers during
		// this loop do not throw.
		Set<Entry<String, Map<String, String>>> keys = m_Dictionary.entrySet();
		for (final Entry<String, Map<String, String>> entry : keys) {
			int inactive_thread = 0;
			// 空きスレッドの待機処理
			for (int i = 0; i < maxDownloadThreadCount; ++i) {
				if (!isActiveThread[i]) {
					inactive_thread = i;
					break;
				}
				if (i+1 == maxDownloadThreadCount) {
					// 次の周回で先頭のスレッドから確認する
					i = -1;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					context.closeDialog();
					e.printStackTrace();
				}
			}
			// DL開始
			isActiveThread[inactive_thread] = true;
			final int thread_id = inactive_thread;
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					HttpClient.this.onDownload(entry.getValue().get("request"), entry.getValue().get("filename"), thread_id);
					// Passes complete_count as read after this worker finished; other workers
					// running at the same time may already be counted in it.
					HttpClient.this.publishProgress(complete_count); 	// ui処理
					mvLogUtil.d("HttpClient", "downloaded : " + entry.getValue().get("filename"));
				}
			});
			thread.start();
		}
		/*
		 * 全てのスレッドが終了するまで待つ
		 */
		while (true) {
			// Waits until every slot is free again, polling every 100 ms.
			boolean isfinished = true;
			for (int i = 0; i < maxDownloadThreadCount; ++i) {
				if (isActiveThread[i]) {
					isfinished = false;
				}
			}
			if (isfinished) break;
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				context.closeDialog();
				e.printStackTrace();
			}
		}
		/*
		 * 破棄
		 */
		m_Dictionary = null;
		return null;
	}
	public int getDownloadFailureCount() {
		return fail_count;
	}
	public String getMD5(int thread_id) {
		// Null when nothing was received.
		if (this.filesize[thread_id] == 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder(32);
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			byte[] array;
			// Both paths hash the first filesize bytes; the second rewinds to position 0 and
			// copies them out, relying on the limit left by writeFile's flip being filesize.
			if (bb[thread_id].hasArray()) { 
				digest.update(bb[thread_id].array(), 0, filesize[thread_id]);
				array = digest.digest();
			} else {
				byte[] temp = new byte[filesize[thread_id]];
				bb[thread_id].position(0);
				bb[thread_id].get(temp);
				array = digest.digest(temp);
			}
			for (final byte b : array) {
				// Each byte is masked to 0..255 and padded to two hex digits, e.g. -1 gives "ff"
				// and 10 gives "0a", giving 32 lowercase hex characters.
				int value = b & 0xFF;
				if (value < 16) {
					builder.append("0");
				}
				builder.append(Integer.toHexString(value));
			}
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
		return builder.toString();
	}
	public boolean isDLFinish(String filename) {
		// True once the entry is gone or the whole map was dropped at the end of doInBackground; a
		// filename never requested also reports true.
		return (m_Dictionary == null || m_Dictionary.get(filename) == null);
	}
	public boolean isDLFinishAll() {
		return (m_Dictionary == null || m_Dictionary.size() == 0);
		}
	/**
	 * ダウンロード完了時
	 */
	@Override
	protected void onPostExecute(Long result) {
		super.onPostExecute(result);
		//ui処理
		context.closeDialog();
		context.setIsAppendFilesComplete();
		mvLogUtil.d("HttpClient", "AppendFilesDownload : Finished!");
	}
	/**
	 * 値の更新時（ダイアログの件数を更新）
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		// values[0] is complete_count as published by a worker thread.
		context.updateDialogCount(values[0]);
	}
	/**
	 * DLするファイルの登録
	 * @param url
	 * @param filename
	 * @param md5
	 */
	public void request(String url, String filename, String md5) {
		Log.i("Download", url);
		Map<String, String> info = new HashMap<String, String>();
		info.put("request", url);
		info.put("filename", filename);
		info.put("md5", md5);
		// Keyed by filename, so requesting the same filename twice keeps only the last url and md5
		// while dl_count still rises by 2.
		m_Dictionary.put(filename, info);
		dl_count++;
	}

	public synchronized boolean writeFile(String filename, int thread_id) {
		boolean isSuccess = false;
		mvLogUtil.v("HttpClient", "writeFile start thread = " + thread_id);
		FileOutputStream outStream = null;
		try {
			if (jinActivity.isHadSDCard()) {
				String base = jinActivity.getResourcePathOfSDCard();
				String target = base + "/" + filename;
				File file = new File(target);
				// Rejects names such as "../x" that resolve outside the resource directory; this
				// counts as a write failure.
				if (!isInsideDirectory(new File(base + "/"), file)) {
					throw new FileNotFoundException(target);
				}
				outStream = new FileOutputStream(file);
			} else {
				outStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
			}
			// With a backing array the byte count comes from filesize; the flip below sets the
			// limit that getMD5 later reads up to.
			if (bb[thread_id].hasArray()) { 
				outStream.write(bb[thread_id].array(), 0, filesize[thread_id]);
			} else {
				// 受信済みの範囲だけを書き出す
				bb[thread_id].flip();
				outStream.getChannel().write(bb[thread_id]);
			}
			outStream.flush();
			isSuccess = true;
			mvLogUtil.v("HttpClient", "writeFile flash thread = " + thread_id);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (outStream != null) {
				try { outStream.close(); } catch (Exception ex) {}
			}
			System.gc();
		}
		return isSuccess;
	}

	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		// Both paths are canonicalized so ".." and links resolve before the prefix test; the added
		// separator stops a sibling such as "/res2" matching base "/res".
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)) {
			dirPath += File.separator;
		}
		return file.getCanonicalPath().startsWith(dirPath);
	}
}
