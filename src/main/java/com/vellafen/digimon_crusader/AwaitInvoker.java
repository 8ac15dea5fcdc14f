/*
 * Runs runnables on a Handler's thread and blocks the caller until all count down or the timeout
 * passes; on that handler's own looper it runs them inline instead.
 */
package com.vellafen.digimon_crusader;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AwaitInvoker implements Runnable {
	String LOG_TAG = "AwaitInvoker"; 
	private Runnable[] runnables;
	private CountDownLatch signal;
	public boolean invokeAndWait(Handler handler, baseRunnable... runnables) {
		this.runnables = runnables;
		if (Looper.myLooper() == handler.getLooper()) {
			for (Runnable r : this.runnables) {
				r.run();
			}
			return true;
		}
		// The timeout is summed per entry: two plain entries plus one "newListDialog" give 3 + 3 +
		// 60 = 66 seconds. False comes back on timeout or interrupt.
		int allTimeOutSec = 0;
		for (int i = 0; i < runnables.length; i++) {
			if(runnables[i].dbgMes.equals("newListDialog"))
				allTimeOutSec += 60;
			else
				allTimeOutSec += 3;
		}
		this.signal = new CountDownLatch(runnables.length);
		handler.post(this);
		try {
			return signal.await(allTimeOutSec, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			mvLogUtil.e(LOG_TAG, "signal error:" + e);
		}
		return false;
	}
    @Override
	public void run() {
		for (Runnable r : this.runnables) {
			try {
				r.run();
			} finally {
				this.signal.countDown();
			}
		}
	}
}
