/*
 * One request record holding its id, url, post body, save file, result bytes and optional UI
 * handler; records are kept in a list and looked up by id when results arrive.
 */
package com.peltavel.downloader;

import java.util.ArrayList;

public class DownloadInfo {

	public static final int LOAD_NONE = 0;
	public static final int LOAD_START = 1;
	public static final int LOAD_OK = 2;
	public static final int LOAD_FAIL = 3;
	

	public long id;
	public long startpoint;
	public long endpoint;
	public DownloadHandler uiHandler;

	public String url;
	public String post;
	public String name;
	public byte[] resultData;
	
	public String saveFile;

	//数据列表中，按照id取得对应的数据信息
	public static DownloadInfo getById( ArrayList<DownloadInfo> downloadInfoList, long id) {
		
		// Linear search that returns the first entry with a matching id, or null for a null, empty
		// or non-matching list.
		if (downloadInfoList == null || downloadInfoList.size() == 0) {
			return null;
		}
		
		for(DownloadInfo downloadInfo : downloadInfoList){
			if (downloadInfo.id == id) 
				return downloadInfo;
		}
		return null;
	}
	
	/**
	 * Drops only queued messages whose obj is this record, then detaches the handler so no later
	 * result is posted to it.
	 */
	public void stop(){
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(this);
			uiHandler = null;
		}
	}
}
