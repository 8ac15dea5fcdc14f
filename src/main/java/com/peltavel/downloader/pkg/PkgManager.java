/*
 * Drives multi-block package downloads through a native loader and reports state and progress to
 * each package's DownloadHandler. The constructor schedules handler message 6, which starts the
 * base manager on filePath and sets init. A start request posts message 7, which checks the blocks
 * already on disk and then either queues native loads (MSG_LOAD_ADD) or goes straight to joining
 * the blocks (MSG_CAT_ADD). Native events arrive in process, which finds the owning block by its
 * native id, updates its state and the running byte total, and on full success schedules message 8
 * to run the join task. m_reqDownloadInfoList is the shared registry that every lookup scans.
 */
package com.peltavel.downloader.pkg;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.peltavel.downloader.DownloadHandler;
import com.peltavel.downloader.DownloadInfo;
import com.peltavel.downloader.DownloadManager;
import com.peltavel.jni.JniIn;
import com.peltavel.utils.FileHelper;

import java.util.ArrayList;

public class PkgManager extends DownloadManager {
	/**
	 * Base delay in milliseconds. Message 6 fires after it, start requests made before init wait
	 * 100 ms more, and startCatFile waits a fifth of it (100 ms).
	 */
	public static final long timeOut = 500;
	private static final String TAG = PkgManager.class.getSimpleName();

	/**
	 * Every package known to this manager. Ids are found by a linear scan, and the first match
	 * wins if two packages share an id.
	 */
	public ArrayList<PkgBlocks> m_reqDownloadInfoList = new ArrayList<PkgBlocks>();
	public PkgDB db = null;
	/**
	 * Set only after message 6 has run start(filePath); startDwonload reads it to choose its
	 * delay.
	 */
	public boolean init = false;
	public String filePath = null;

	public PkgManager(Context context, String path) {
		super(context);
		db = PkgDB.getDB(context);
		filePath = path;
		// Defers the base start to the handler: 500 ms later, message 6 calls start(filePath).
		mHandler.sendEmptyMessageDelayed(6, timeOut);
	}

	/**
	 * Asks the native loader to fetch a block from startpoint + fileSize up to endpoint. For
	 * example, startpoint 1000 with 300 bytes already on disk resumes at 1300. A positive return
	 * is the native id that process later matches. Zero or below marks the block failed, and
	 * LOAD_FAIL is reported only when isEnd() is true.
	 */
	public static boolean addLoadTask(PkgBlocks downloadInfo, PkgBlock block) {
		boolean ret = false;
		block.id = JniIn.nativeLoadPkg(downloadInfo.getUrl(), block.saveFile, block.startpoint + block.fileSize, block.endpoint);

		if (block.id <= 0) {
			ret = false;
			block.state = DownloadInfo.LOAD_FAIL;

			if (downloadInfo.isEnd()) {
				Log.d(TAG, "add error:" + block.id);
				downloadInfo.notifyInfoStateChange(DownloadHandler.LOAD_FAIL);
			} else {
				Log.d(TAG, "add BLOCK error:" + block.id);
			}
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * Re-reads the block's file length to decide whether the block must be fetched again. With
	 * blockSize 100, a 100-byte file is complete. A 60-byte file stays as a partial with LOAD_NONE
	 * and adds 60 to currTotalBlockSize. A 150-byte file is deleted and counts as 0. A blockSize
	 * of 0 never counts as complete.
	 */
	private boolean checkDownloadFileBlock(PkgBlocks downloadInfo, PkgBlock block) {
		boolean ret = false;
		block.fileSize = FileHelper.getFileSize(block.saveFile);

		if (block.fileSize == block.blockSize && block.blockSize > 0) {
			block.state = DownloadInfo.LOAD_OK;
			ret = true;
			downloadInfo.currTotalBlockSize += block.fileSize;
			block.checked = true;
		} else {
			if (block.fileSize > block.blockSize) {
				block.fileSize = 0;
				FileHelper.deleteFile(block.saveFile);
			}
			block.state = DownloadInfo.LOAD_NONE;
			downloadInfo.currTotalBlockSize += block.fileSize;
			block.checked = false;
		}
	
		return ret;
	}

	/**
	 * Rebuilds currTotalBlockSize from zero on every call. The package counts as checked only when
	 * every block is complete, which also holds for a package with no blocks (0 == 0).
	 */
	private boolean checkDownloadInfo(PkgBlocks downloadInfo) {
		boolean ret = false;
		int rightCount = 0;
		downloadInfo.setState(0);
		downloadInfo.currTotalBlockSize = 0;
		int count = downloadInfo.Count();

		for (int i = 0; i < count; i++) {
			if (checkDownloadFileBlock(downloadInfo, downloadInfo.getBlocks().get(i))) {
				++rightCount;
			}
		}

		if (rightCount == count) {
			ret = true;
		}
		downloadInfo.checked = ret;
		return ret;
	}

	/**
	 * Returns false for an unknown id.
	 */
	public boolean checkDownloadInfo(int downloadId) {
		PkgBlocks downloadInfo = getDownloadInfo(downloadId);
		boolean ret = false;

		if (downloadInfo != null) {
			ret = checkDownloadInfo(downloadInfo);
		}
		return ret;
	}

	public boolean checkDownloadInfoAll() {
		return false;
	}

	public void startDownloadInfoAll() {

	}

	public PkgBlocks getDownloadInfo(int downloadId) {
		PkgBlocks ret = null;

		if (m_reqDownloadInfoList != null) {

			for (PkgBlocks downloadInfo : m_reqDownloadInfoList) {
				if (downloadInfo.getId() == downloadId) {
					ret = downloadInfo;
					break;
				}
			}
		}
		return ret;
	}

	/**
	 * Start requests always go through message 7 on the handler. Before init, the 600 ms delay
	 * places message 7 behind message 6 (500 ms), so blocks are checked after the base manager has
	 * started.
	 */
	public void startDwonload(int downloadId, DownloadHandler processHandler) {
		PkgBlocks downloadInfo = getDownloadInfo(downloadId);

		if (downloadInfo != null) {

			// A null handler keeps whatever callback is already set.
			if (processHandler != null) {
				downloadInfo.setCallback(processHandler);
			}

			Message msg = new Message();
			msg.what = 7;
			msg.obj = downloadInfo;
			if(init){
				mHandler.sendMessageDelayed(msg, 50);
			}else
				mHandler.sendMessageDelayed(msg, timeOut + 100);
		}
	}

	/**
	 * Registers the package before posting, because later steps find it by id.
	 */
	public void startDwonload(PkgBlocks downloadInfo, DownloadHandler processHandler) {
		m_reqDownloadInfoList.add(downloadInfo);
		startDwonload(downloadInfo.getId(), processHandler);
	}

	public void startDwonload(String url, String name, DownloadHandler processHandler) {

		if (m_reqDownloadInfoList != null) {
			// New ids are 10000 plus the list size, so 10002 with two packages listed. This keeps
			// them above the 0-based ids that initDownloadDB assigns.
			PkgBlocks downloadInfo = new PkgBlocks(10000 + m_reqDownloadInfoList.size(), url, name, processHandler);
			if (downloadInfo != null) {
				if (processHandler != null) {
					downloadInfo.setCallback(processHandler);
				}
				startDwonload(downloadInfo, processHandler);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case MSG_LOAD_EVENT_HANDLE: {
			JniIn.nativeTimerMainHandle();
		}
			break;
		case MSG_LOAD_ADD: {
			if (msg.obj == null) {
				break;
			}
			// The package id is read back from the message object through its string form.
			PkgBlocks downloadInfo = getDownloadInfo(Integer.parseInt(msg.obj.toString()));
			int count = downloadInfo.Count();

			if (count > 0) {
				ArrayList<PkgBlock> blocks = downloadInfo.getBlocks();
				for (int i = 0; i < count; ++i) {

					Log.i(TAG, blocks.get(i).saveFile + " : startpoint:" + blocks.get(i).startpoint + " fileSize :" + blocks.get(i).fileSize + " endpoint :"
							+ blocks.get(i).endpoint + " startpoint+fileSize: " + (blocks.get(i).startpoint + blocks.get(i).fileSize) + "");

					// Blocks that the last check found complete are skipped, so only missing or
					// partial blocks are resumed.
					if (!blocks.get(i).checked) {
						addLoadTask(downloadInfo, blocks.get(i));
					}
				}
			}
			break;
		}
		case MSG_CAT_ADD: {
			if (msg.obj == null) {
				break;
			}
			PkgBlocks downloadInfo = getDownloadInfo(Integer.parseInt(msg.obj.toString()));

			// An earlier join task that is still running is cancelled first, so the package is
			// left with one fresh join task.
			if (downloadInfo.m_bRunning) {
				if (downloadInfo.task != null && downloadInfo.task.getStatus() != AsyncTask.Status.FINISHED) {
					downloadInfo.task.cancel(true);
					downloadInfo.task = null;
				}
			}

			downloadInfo.task = new PkgCatTask();
			((PkgCatTask) downloadInfo.task).execute(downloadInfo);

		}
			break;
		// Deferred start from the constructor. init turns true only after start(filePath) returns.
		case 6: {
			Log.i(TAG, "timer to init,wait for when app exit,thread exit has some timer");
			start(filePath);
			init = true;
			break;
		}

		case 7:

			PkgBlocks downloadInfo = (PkgBlocks) msg.obj;

			if (downloadInfo != null) {
				downloadInfo.start = true;
				// Rechecks the blocks so that checked and currTotalBlockSize match the disk before
				// any decision.
				checkDownloadInfo(downloadInfo);
				// If the joined file already has exactly the total size, the package is reported
				// done with FILE_OK and no block work follows. A joined file of any other size is
				// deleted so the join writes it afresh.
				if (downloadInfo.getTotalSize() > 0 && downloadInfo.getTotalSize() == FileHelper.getFileSize(downloadInfo.getSaveFile())) {
					// 父文件已存在
					downloadInfo.notifyInfoStateChange(DownloadHandler.LOAD_START);
					downloadInfo.notifyInfoProcessChange(100);
					downloadInfo.notifyInfoStateChange(DownloadHandler.FILE_OK);
					break;
				} else {
					FileHelper.deleteFile(downloadInfo.getSaveFile());
				}

				// Incomplete blocks go to the native loader. If every block is on disk, the
				// package is reported loaded and the join runs at once.
				if (!downloadInfo.checked) {
					Log.i(TAG, "start startDwonload");
					sendMessageDelayed(MSG_LOAD_ADD, downloadInfo.getId(), 100);
				} else {
					downloadInfo.notifyInfoStateChange(DownloadHandler.LOAD_START);
					downloadInfo.notifyInfoProcessChange(100);
					downloadInfo.notifyInfoStateChange(DownloadHandler.LOAD_OK);
					sendMessageDelayed(MSG_CAT_ADD, downloadInfo.getId(), 100);
				}
			}
			break;

		// Posted by startCatFile once all blocks are done; it passes the id on to MSG_CAT_ADD.
		case 8:
			Log.i(TAG, "cat or rename file");

			sendMessageDelayed(MSG_CAT_ADD, Integer.parseInt(msg.obj.toString()), 100);

			break;

		default:
			break;
		}
		return true;
	}

	@Override
	public void process(long id, int evt, String strStatus, byte[] b, long t1, long t2, long t3) {

		// After stop the list is empty, so later native events are dropped here.
		if (m_reqDownloadInfoList == null || m_reqDownloadInfoList.size() <= 0) {
			return;
		}

		PkgBlocks downloadInfo = null;
		PkgBlock block = null;

		// The first package that holds a block with this native id takes the event.
		for (PkgBlocks down : m_reqDownloadInfoList) {
			block = PkgBlocks.getById(down, id);
			if (block != null) {
				downloadInfo = down;
				break;
			}
		}

		if (block != null) {

			switch (evt) {
			// Event 10 counts a block as good only if its byte count reached blockSize; otherwise
			// the block is marked failed.
			case 10: {
				if (block.fileSize == block.blockSize) {
					block.state = DownloadInfo.LOAD_OK;
				} else {
					block.state = DownloadInfo.LOAD_FAIL;
				}

				// isOk is tested before isEnd, so a package that has finished joins instead of
				// reporting failure.
				if (downloadInfo.isOk()) {
					// 块全部OK
					downloadInfo.notifyInfoStateChange(DownloadHandler.LOAD_OK);

					Log.d(TAG, "cat/rename file unzip file");
					startCatFile(downloadInfo.getId());
				} else if (downloadInfo.isEnd()) {
					Log.d(TAG, "b fail");
					downloadInfo.notifyInfoStateChange(DownloadHandler.LOAD_FAIL);
				}
				break;
			}

			case 4: {
				int process = 0;
				if (downloadInfo.getTotalSize() > 0) {
					// Adds t1 on top of the stored total. For example, 40 stored plus 10 in t1
					// over a total of 200 gives 25%. The long division truncates.
					process = (int) ((downloadInfo.currTotalBlockSize + t1) * 100 / downloadInfo.getTotalSize());
				}

				downloadInfo.notifyInfoProcessChange(process);
			}
				break;
			case 5: {
				// Event 5 hands t1 to addBlockSize, and the percentage is then taken from
				// currTotalBlockSize alone.
				downloadInfo.addBlockSize(block, t1);
				int process = 0;
				if (downloadInfo.getTotalSize() > 0) {
					process = (int) (downloadInfo.currTotalBlockSize * 100 / downloadInfo.getTotalSize());
				}

				downloadInfo.notifyInfoProcessChange(process);
			}
				break;
			case 6: {
				// Event 6 marks the block good without the size check that event 10 makes.
				block.state = DownloadInfo.LOAD_OK;

				if (downloadInfo.isOk()) {
					// 块全部OK
					downloadInfo.notifyInfoStateChange(DownloadHandler.LOAD_OK);

					Log.d(TAG, "cat/rename file unzip file");
					startCatFile(downloadInfo.getId());
				} else if (downloadInfo.isEnd()) {
					Log.d(TAG, "b fail");
					downloadInfo.notifyInfoStateChange(DownloadHandler.LOAD_FAIL);
				} else {

					Log.d(TAG, "LOAD BLOCK OK");
				}
			}
				break;

			case 7: {
				// A failed block ends the package only when isEnd holds. Otherwise, the whole
				// package is stopped if isFailOver holds.
				block.state = DownloadInfo.LOAD_FAIL;

				if (downloadInfo.isEnd()) {
					Log.d(TAG, "a fail");
					// block也挂
					downloadInfo.notifyInfoStateChange(DownloadHandler.LOAD_FAIL);
				} else {
					Log.d(TAG, "LOAD BLOCK FAIL");
					if (downloadInfo.isFailOver()) {
						downloadInfo.stop();
					}
				}
			}
				break;
			}
		}
	}

	/**
	 * The join is deferred through message 8 by timeOut / 5, which is 100 ms, so it runs on the
	 * handler.
	 */
	public void startCatFile(int downloadId) {
		Message msg = new Message();
		msg.what = 8;
		msg.obj = downloadId;
		mHandler.sendMessageDelayed(msg, timeOut / 5);
	}

	@Override
	public void stop() {
		// Stops the base manager first and then every package. Emptying the list makes process
		// ignore further events, and the database is closed last.
		super.stop();

		if (m_reqDownloadInfoList != null) {

			for (PkgBlocks downloadInfo : m_reqDownloadInfoList) {
				downloadInfo.stop();
				downloadInfo.clear();
			}
			m_reqDownloadInfoList.clear();
		}
		db.close();
	}

	/**
	 * Stops and clears one package but keeps it in the list, so its id still resolves.
	 */
	public void stopDownloadInfo(int downloadId) {
		PkgBlocks downloadInfo = getDownloadInfo(downloadId);
		if (downloadInfo != null) {
			downloadInfo.stop();
			downloadInfo.clear();
		}
	}

	/**
	 * Builds one package per entry, with id i and save path filePath plus its name, and writes
	 * each of its blocks to the database. The count comes from pkgSizeList, so the url and name
	 * lists must hold at least that many entries.
	 */
	public void initDownloadDB(ArrayList<String> pkgUrlList, ArrayList<String> pkgNameList, ArrayList<Integer> pkgSizeList) {
		if (m_reqDownloadInfoList != null) {

			int pkgCnt = pkgSizeList.size();

			for (int i = 0; i < pkgCnt; ++i) {

				PkgBlocks downloadInfo = new PkgBlocks(i, pkgUrlList.get(i), filePath + pkgNameList.get(i), pkgSizeList.get(i), PkgBlocks.BLOCK_SIZE);
				m_reqDownloadInfoList.add(downloadInfo);

				int count = downloadInfo.Count();
				if (count > 0) {
					ArrayList<PkgBlock> blocks = downloadInfo.getBlocks();

					for (int j = 0; j < count; ++j) {
						db.updateDownload(blocks.get(j));
					}
				}
			}
		}
	}

	static {
		// Loads the native library when this class is first initialised.
		System.loadLibrary("rel-downloader");
	}
}
