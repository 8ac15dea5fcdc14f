/*
 * Splits one download into PkgBlock slices, each fetched into its own part file named after the
 * target plus the block index, and tracks their progress. Constructors build the block list;
 * callers update each block's state and add fetched bytes through addBlockSize, and the isStart,
 * isEnd, isOk and isFailOver checks summarise those states. State changes and percent progress are
 * forwarded to the attached DownloadHandler. clear cancels the background task and makes getById
 * return null from then on.
 */
package com.peltavel.downloader.pkg;

import android.os.AsyncTask;
import android.util.Log;

import com.peltavel.downloader.DownloadHandler;
import com.peltavel.downloader.DownloadInfo;

import java.util.ArrayList;

public class PkgBlocks extends DownloadInfo {
	private static final String TAG = PkgBlocks.class.getSimpleName();

	/**
	 * Default slice length: 20 × 2^20 = 20,971,520 bytes.
	 */
	public static final long BLOCK_SIZE = 20 * (1 << 20); // 20M

	/**
	 * Background task that clear cancels while it has not finished.
	 */
	public AsyncTask task;
	public boolean start = true;
	public boolean m_bRunning = false;
	public boolean checked;
	/**
	 * Sum of every size passed to addBlockSize across all blocks.
	 */
	public long currTotalBlockSize;

	private int state;
	private int bid;
	private long totalSize;
	private ArrayList<PkgBlock> blocks;

	public PkgBlocks(int first, int second, long size) {
	}

	public PkgBlocks(int bid, String url, String file, DownloadHandler ui) {
		this.bid = bid;
		this.url = url;
		this.saveFile = file;
		uiHandler = ui;

		blocks = new ArrayList<PkgBlock>();
		PkgBlock b = new PkgBlock();
		b.blockSize = totalSize;
		b.uri = bid;
		b.saveFile = file+0;
		blocks.add(b);
	}

	/**
	 * Builds a single block covering the whole download, written to saveFile plus "0" (for example
	 * "a.zip0"); no byte range is set on it here.
	 */
	public PkgBlocks(int bid, String url, String saveFile, long totalSize) {
		this.bid = bid;
		this.url = url;
		this.saveFile = saveFile;
		this.totalSize = totalSize;

		blocks = new ArrayList<PkgBlock>();
		PkgBlock b = new PkgBlock();
		b.blockSize = totalSize;
		b.uri = bid;
		b.saveFile = saveFile+0;
		blocks.add(b);
	}

	/**
	 * Splits size bytes into consecutive slices of block_size, the last one shorter when size is
	 * not a multiple: for size 50 and block_size 20 this gives [0,19], [20,39] and [40,49] with
	 * sizes 20, 20 and 10. Size must be positive: with size 0, block_size becomes 0 and the modulo
	 * throws ArithmeticException.
	 */
	public PkgBlocks(int id, String url, String file, long size, long block_size) {
		// A slice larger than the file is capped, so a small file yields one block.
		if (block_size > size)
			block_size = size;
		int mod = (size % block_size) > 0 ? 1 : 0;
		int num = mod > 0 ? ((int) (size / block_size) + 1)
				: ((int) (size / block_size));
		blocks = new ArrayList<PkgBlock>();

		int i;
		// Full-length slices only; the shorter tail, if any, is added after the loop with i
		// already at its index.
		for (i = 0; i < (mod > 0 ? (num - 1) : num); i++) {
			PkgBlock b = new PkgBlock();
			b.uri = id;
			b.saveFile = file + i;
			b.index = i;
			b.startpoint = (i * block_size);
			b.endpoint = ((i + 1) * block_size - 1);
			b.blockSize = block_size;
			Log.d(TAG, "i = " + i + ";start = " + b.startpoint + ";end = "
					+ b.endpoint);
			blocks.add(b);
		}
		if (mod > 0) {
			PkgBlock b = new PkgBlock();
			b.uri = id;
			b.saveFile = file + i;
			b.index = i;
			b.startpoint = (i * block_size);
			// The tail ends at the file's last byte and its blockSize is derived from that range,
			// so the block sizes sum to size.
			b.endpoint = (size - 1);
			b.blockSize = b.endpoint - b.startpoint + 1;
			Log.d(TAG, "i = " + i + ";start = " + b.startpoint + ";end = "
					+ b.endpoint);
			blocks.add(b);
		}
		bid = id;
		this.url = url;
		saveFile = file;
		totalSize = size;
	}

	/**
	 * Looks a block up only while the download is started, the id is positive and a save file is
	 * set; after clear() this always yields null.
	 */
	public static PkgBlock getById(PkgBlocks pb, long id) {
		return pb.start && (id > 0) && ((pb.getSaveFile()) != null) ? PkgBlock.getById(pb.blocks, id)
				: null;
	}

	/**
	 * Keeps the block's own byte count and the download-wide total in step; callers pass the bytes
	 * just written.
	 */
	public void addBlockSize(PkgBlock b, long size) {
		b.fileSize += size;
		currTotalBlockSize += size;
	}

	public void clear() {
		start = false;
		// Only an unfinished task is cancelled and dropped; a finished one stays referenced.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
			task = null;
		}
	}

	public int Count() {
		return blocks != null ? blocks.size() : 0;
	}

	public ArrayList<PkgBlock> getBlocks() {
		return blocks;
	}

	public int getId() {
		return bid;
	}

	public String getSaveFile() {
		return saveFile;
	}

	public static String getUrlById(int id) {
		return "";
	}

	public int getState() {
		return state;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * True when every block's state is above LOAD_START. With no blocks the counts are both 0, so
	 * this returns true, as do isOk and isStart.
	 */
	public boolean isEnd() {
		int count = Count();
		int start = 0;
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				start += blocks.get(i).state > LOAD_START ? 1 : 0;
			}
		}
		return start == count;
	}

	/**
	 * True when more blocks are in state LOAD_FAIL than in state LOAD_START.
	 */
	public boolean isFailOver() {
		int count = Count();
		int start = 0;
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				start += blocks.get(i).state == LOAD_START ? 1 : 0;
			}
		}
		int failcount = 0;
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				failcount += blocks.get(i).state == LOAD_FAIL ? 1 : 0;
			}
		}
		return failcount > start;
	}

	/**
	 * True when every block is in LOAD_OK.
	 */
	public boolean isOk() {
		int count = Count();
		int start = 0;
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				start += blocks.get(i).state == LOAD_OK ? 1 : 0;
			}
		}
		return start == count;
	}

	/**
	 * True when every block is still in LOAD_START.
	 */
	public boolean isStart() {
		int count = Count();
		int start = 0;
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				start += blocks.get(i).state == LOAD_START ? 1 : 0;
			}
		}
		return start == count;
	}

	/**
	 * The percent is sent as text under message code LOAD_PROCESSING.
	 */
	public void notifyInfoProcessChange(int percent) {
		if (uiHandler != null)
			uiHandler.sendMessage(DownloadHandler.LOAD_PROCESSING, (new StringBuilder(String
					.valueOf(percent))).toString());
	}

	public void notifyInfoStateChange(int state) {
		// The state is stored before messaging, so getState reflects it even with no handler
		// attached.
		this.state = state;
		if (uiHandler != null)
			uiHandler.sendMessage(state);
	}

	public void setCallback(DownloadHandler cb) {
		uiHandler = cb;
	}

	public void setId(int id) {
		bid = id;
	}

	public void setSaveFile(String file) {
		saveFile = file;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTotalSize(long size) {
		totalSize = size;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void stop() {

	}
}
