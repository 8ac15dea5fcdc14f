/*
 * An Android service that, on creation, makes sure the save directory exists, builds a PkgManager
 * on it, registers a fixed package list and starts package 0. Its handler forwards each state and
 * progress change to RelDownloader as a text message. Destroying the service stops the manager and
 * closes its database, and binding is refused.
 */
package com.peltavel.downloader.pkg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.peltavel.downloader.DownloadHandler;
import com.peltavel.downloader.RelDownloader;

import java.io.File;
import java.util.ArrayList;

public class PkgService extends Service {

	public static final String ACTION = "com.peltavel.downloader.pkg.DownloaderService";
	PkgManager m_pDwonloadManager;
	DownloadHandler m_pDownloadProcess;

	private Activity mActivity = null;
	private static final String TAG = PkgService.class.getSimpleName();

	/**
	 * Three parallel lists: entry i of each describes the same package, so they must stay the same
	 * length and in step.
	 */
	ArrayList<String> pkgUrlList = new ArrayList<String>();
	ArrayList<String> pkgNameList = new ArrayList<String>();
	ArrayList<Integer> pkgSizeList = new ArrayList<Integer>();

	/**
	 * The lists are filled here, before onCreate, because onCreate passes them to initDownloadDB.
	 */
	public PkgService() {
		Log.d(TAG, "TimerService");
		
		/**
		 * Pkg download list
		 */
		pkgUrlList.add("http://res.downloads.example/download.php?type=android&file=chapter00");
		pkgNameList.add("chapter00.pkg");
		pkgSizeList.add(Integer.parseInt("155204074"));
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {

		super.onCreate();
		Log.d(TAG, "onCreate'd start");

		File file = new File("/sdcard/rel");

		if (!file.exists()) {
			file.mkdirs();
		}

		m_pDwonloadManager = new PkgManager(this, "/sdcard/rel/");

		m_pDwonloadManager.initDownloadDB(pkgUrlList, pkgNameList, pkgSizeList);
		// Id 0 is the first package built by initDownloadDB. The handler is kept in a field so the
		// service holds a reference to it.
		m_pDwonloadManager.startDwonload(0, m_pDownloadProcess = new TestDownloadProcess());

		Log.d(TAG, "onCreate'd end");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy'd");

		// Stops every package and closes the database that the manager opened.
		m_pDwonloadManager.stop();
	}

	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.d(TAG, "onStart'd");
		return 0;
	}

	class TestDownloadProcess extends DownloadHandler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case LOAD_START:
				RelDownloader.sendMessage("下载开始");
				break;
			case LOAD_OK:
				RelDownloader.sendMessage("下载成功");
				break;
			case LOAD_FAIL:
				RelDownloader.sendMessage("下载失败,has block fail");
				break;

			case FILE_OK:
				RelDownloader.sendMessage("文件效验成功");
				break;
			case FILE_FAIL:
				RelDownloader.sendMessage("文件效验失败");
				break;
			case LOAD_PROCESSING:
				// Progress arrives in msg.obj as a whole percentage and is parsed back from its
				// string form.
				RelDownloader.sendMessage("下载进度:" + Integer.parseInt(msg.obj.toString()) + "%");
				break;
			}
		}
	}
}
