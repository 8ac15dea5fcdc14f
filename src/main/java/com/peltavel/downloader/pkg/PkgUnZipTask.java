/*
 * A background task whose work only sets done. A Timer started by throwTimeOutException sets
 * isTimeOut after TIME_OUT ms if done is still false. onPostExecute then calls cancel(true) when
 * that flag is set.
 */
package com.peltavel.downloader.pkg;

import android.os.AsyncTask;

import java.util.Timer;
import java.util.TimerTask;

public class PkgUnZipTask extends AsyncTask<String, String, String> {

	private static final String TAG = PkgUnZipTask.class.getSimpleName();
	private static final int TIME_OUT = 3000;

	String orderid = "";
	String productid = "";
	private boolean done = false;
	private boolean isTimeOut = false;

	private void cutTimerOut(){
		
		if(isTimeOut){
			cancel(true);
		}
		
	}
	
	private void loadEventHandle(){
		
		done = true;
	}
	
	/**
	 * The Timer fires once after TIME_OUT ms and sets the flag only if doInBackground has not yet
	 * set done.
	 */
	private void throwTimeOutException(){
		Timer timer = new Timer();  
        TimerTask canceltimeout = new TimerTask()  
        {  
            public void run()  
            {  
            	if(!done)
            		isTimeOut = true;            }  
        };  
        timer.schedule(canceltimeout, TIME_OUT);  
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... loadInfo) {
		loadEventHandle();
		return null;
	}

	@Override
	public void onProgressUpdate(String... values) {
		
	}
	
	@Override
	protected void onPostExecute(String v) {
		cutTimerOut();
	}
}
