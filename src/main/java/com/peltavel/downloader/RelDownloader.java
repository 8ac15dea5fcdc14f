/*
 * Activity whose only work is starting the downloader service by action name and keeping the
 * application context in a static field, which sendMessage uses to show toasts.
 */
package com.peltavel.downloader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

public class RelDownloader extends Activity {

	private static final String TAG = RelDownloader.class.getSimpleName();
	//协助UI显示的handler
	public static Handler  mHandler = null;
	public static Context  mContext = null;
	
	//显示文字信息
	public static void sendMessage(String msg) {
		Log.d(TAG, msg);
		// This needs onCreate to have run first, since mContext is set there; Toast also has to be
		// shown from a thread with a Looper.
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		{
			//启动service
			Intent intent = new Intent();
			intent.setAction("com.peltavel.downloader.pkg.DownloaderService");
			// a service intent must name its package from API 21 on
			intent.setPackage(getPackageName());
			startService(intent);
        }
		
		//得到上下文
		mContext = getApplicationContext();
	}
}
