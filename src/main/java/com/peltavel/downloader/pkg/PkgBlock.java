/*
 * One slice of a download with its byte range, part file, owner id in uri and fetched bytes;
 * getById returns the first block with a given id, or null.
 */
package com.peltavel.downloader.pkg;

import com.peltavel.downloader.DownloadInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PkgBlock extends DownloadInfo {
	public boolean checked;
	public long blockSize;
	public int state;
	public int uri;
	public int index;
	public long fileSize;

	public static PkgBlock getById(List<PkgBlock> blocks, long id) {
		if (blocks == null || blocks.size() == 0)
			return null;
		for (PkgBlock b : blocks) {
			if (b.id == id)
				return b;
		}
		return null;
	}
}
