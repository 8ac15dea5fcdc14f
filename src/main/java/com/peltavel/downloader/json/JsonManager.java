/*
 * Loader for posted JSON requests. addLoadTask keeps the DownloadInfo in a list and posts it to
 * the worker thread, where handleMessage asks the native engine to load it and stores the returned
 * id. Native results come back through process, which finds the record by that id and reports to
 * its uiHandler. The timer message drives the native engine's periodic work.
 */
package com.peltavel.downloader.json;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.peltavel.downloader.DownloadHandler;
import com.peltavel.downloader.DownloadInfo;
import com.peltavel.downloader.DownloadManager;
import com.peltavel.jni.JniIn;

import java.util.ArrayList;

public class JsonManager extends DownloadManager {

	private static final String TAG = JsonManager.class.getSimpleName();

	//Download info list
	private  ArrayList<DownloadInfo> m_reqDownloadInfoList = new ArrayList<DownloadInfo>();
	
	/**
	 * The base path is set up during construction, so callers make no separate start call.
	 */
	public JsonManager(Context context,String pBasePath) {
		super(context);
		//基本路径
		super.start(pBasePath);
	}
	
	public void addLoadTask(DownloadInfo reqDownloadInfo) {
		//添加数据到列表中来
		m_reqDownloadInfoList.add(reqDownloadInfo);
		
		//加入到解析列表中来
		Message msg = new Message();
		msg.what = MSG_LOAD_ADD;
		msg.obj = reqDownloadInfo;
		mHandler.sendMessage(msg);
	}
	
	public void clearLoadTask() {
		if (m_reqDownloadInfoList == null) return;
		if (m_reqDownloadInfoList.size() <= 0) return;
		
		for(DownloadInfo downloadInfo : m_reqDownloadInfoList){
			downloadInfo.stop();
		}
		
		m_reqDownloadInfoList.clear();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_LOAD_EVENT_HANDLE:{
			//内部更新相关
			JniIn.nativeTimerMainHandle();
			break;
		}
		case MSG_LOAD_ADD:{
			DownloadInfo reqDownloadInfo = (DownloadInfo)msg.obj;
			
			// json数据
			reqDownloadInfo.id = JniIn.nativeLoadData(reqDownloadInfo.url, reqDownloadInfo.post);
			
			// A non-positive id counts as failure and is reported with no payload, through the
			// single-argument sendMessage overload.
			if (reqDownloadInfo.id <= 0 && reqDownloadInfo.uiHandler != null)
				//发送加载失败的消息
				reqDownloadInfo.uiHandler.sendMessage(DownloadHandler.LOAD_FAIL);
			break;
		}
		default:
			break;
		}
		return true;
	}
	
	//加载回调
	@Override
	public void process(long mainID,int state,String url,byte[] data,long dataLen,long param,long extParam) {
		
		// Callbacks for ids that are not in the list, for example after clearLoadTask, are
		// ignored.
		DownloadInfo reqDownloadInfo = DownloadInfo.getById(m_reqDownloadInfoList, mainID);
		if (reqDownloadInfo == null) return;

		switch (state) {
		case 6:{
			
			//数据获取
			int dataLenInt = (int)dataLen;
			// dataLen is narrowed to int and exactly that many bytes are copied, so data must hold
			// at least dataLen bytes; for example, a dataLen of 1024 gives a 1024-byte resultData.
			reqDownloadInfo.resultData = new byte[dataLenInt];
			System.arraycopy (data, 0, reqDownloadInfo.resultData, 0, dataLenInt);
			
			if (reqDownloadInfo.uiHandler != null)
				reqDownloadInfo.uiHandler.sendMessage(DownloadHandler.LOAD_OK,reqDownloadInfo);
			break;
		}
		case 7:{
			
			if (reqDownloadInfo.uiHandler != null)
				reqDownloadInfo.uiHandler.sendMessage(DownloadHandler.LOAD_FAIL,reqDownloadInfo);
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void stop( ){
		
		Log.v(TAG, "stop");
		
		// Records are stopped first, so no result is posted to a UI handler while the worker
		// thread shuts down.
		clearLoadTask();

		super.stop();
	}
}
