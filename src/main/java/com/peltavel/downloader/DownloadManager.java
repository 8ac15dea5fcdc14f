/*
 * Base for loaders that drive a native download engine. It runs a dedicated HandlerThread whose
 * Handler hands every message to the subclass's handleMessage, and it registers itself with
 * JniHelper so native results reach process(). A Timer can post MSG_LOAD_EVENT_HANDLE onto that
 * thread every 500 ms. Callers construct it, call start with a base path and then startLoadTimer.
 * stop tears the thread down and nulls mHandler, so the object cannot be reused afterwards.
 */
package com.peltavel.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.peltavel.jni.JniIn;
import com.peltavel.utils.FileHelper;

import java.util.Timer;
import java.util.TimerTask;

public abstract class DownloadManager implements Handler.Callback, DownloadCallback  {
	private static final String TAG = DownloadManager.class.getSimpleName();
	// 消息
	public static final int MSG_LOAD_EVENT_HANDLE = 1;//加载事件处理
	public static final int MSG_LOAD_ADD = 2;//加载项添加
	public static final int MSG_CAT_ADD = 3;//增加缓存
	
	public static final int MSG_USER_START = 5;//用户启动
	
	private Context mContext = null;		//主程序上下文
	
	private Timer mTimer = null;			//主Timer
	private TimerTask mTimerTask = null;	//主Timer线程
	private HandlerThread mThread = null;	//消息处理线程
	protected Handler mHandler = null;
	

	public DownloadManager(Context context){
    	mContext = context;
      	mThread = new HandlerThread("Application.com.rel.downloader");
    	mThread.start();
        mHandler = new Handler(mThread.getLooper(),this);
        // Only one manager is registered at a time; a newer instance replaces the older one in
        // JniHelper.
        JniHelper.set(this);
	}
	
	public void AddHost(String pHost, String pIP,long peerID){
		JniIn.nativeAddHost(pHost,pIP,peerID);
	}
	
	public void sendMessageDelayed(int messageID, int payload, long delayMillis){
		Message msg = new Message();
		msg.what = messageID;
		// The int payload is autoboxed into an Integer for msg.obj.
		msg.obj = payload;
    	mHandler.sendMessageDelayed(msg,delayMillis);			
	}
	
	//初始化工作，主要是文件下载路径的创建
	public void start(String pBasePath){
		FileHelper.initPath(mContext, pBasePath);
	}
	
	//主程序Timer启动,启动的时候同时启动TimerTask
	public void startLoadTimer() {
		Log.d(TAG, "Repeat Timer->AsyncTask->Thread 1,2,3...");
		
		if (mTimer == null)
			mTimer = new Timer();
		
		if (mTimerTask == null) {
			mTimerTask = new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(MSG_LOAD_EVENT_HANDLE);
				}
			};
		}
		
		//延迟100毫秒开始TimerTask，设置每次间隔时间500毫秒
		mTimer.schedule(mTimerTask, 100L, 500L);
	}
	
	//停止下载服务,清除消息并退出消息处理线程
	public void stop(){
		
		Log.v(TAG, "stop");
		
		// Native shutdown is requested before the handler is cleared; the final native exit runs
		// 500 ms later on its own timer.
		JniHelper.exitByTimer();

		//清除未被处理的消息
		mHandler.removeCallbacksAndMessages(null);
		
		try {
			mThread.getLooper().quit();
			mThread = null;
		} catch (Exception e) {
			Log.e(TAG, "thread quit error:" + e.getMessage());
		}
		
		mHandler = null;
		mContext = null;
		
		System.gc();
	}
	
	//停止MainTimer
	public void stopLoadTimer() {
		Log.d(TAG, "stop Timer->canle AsyncTask->join Thread 1,2,3...");
		
		if (mTimerTask != null) {
			// A cancelled TimerTask cannot be scheduled again, so both references are nulled and
			// startLoadTimer then builds fresh ones.
			mTimerTask.cancel();
			mTimerTask = null;
		}
		
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
}
