/*
 * Draws a bitmap as a wheel that spins and slows on a worker thread. setStopAngel resets the angle
 * and takes a starting step from angs by prize index, and setStopRoter(false) starts the spin. The
 * loop in run, posted to a HandlerThread by the constructor, shrinks the step until it is 1 or
 * less, then stops and calls TurntableView.showAnim. onDraw on the UI thread reads the angle the
 * loop writes, and setStop ends the loop and its thread.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.ImageView;

public class Turntable extends ImageView implements Runnable{
	private Bitmap mHourBitmap;
	private boolean bInitComplete = false;
	private volatile boolean stopRoter = true;
	float Angel = 0;
	Matrix matx = new Matrix();
	float add = 0;
	float maxAngel = 0;
    int screnWidth = 0;
    Handler mHandler = null;
    HandlerThread mThread = null;
	/**
	 *
	 * @param context
	 * @param screnWidth
	 * @param time_first_bg 回転する画像のリソースID
	 */
	public Turntable(Context context, int screnWidth,int time_first_bg) {
		super(context);
		this.screnWidth = screnWidth;
		init(time_first_bg);
		mThread = new HandlerThread("Turntable");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mHandler.post(this);

	}

	public void init(int time_first_bg) {

		mHourBitmap = BitmapFactory.decodeResource(this.getResources(), time_first_bg);
		bInitComplete = true;
		
	}
	public boolean isStopRoter() {
		return stopRoter;
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		matx.reset();
		canvas.drawColor(android.graphics.Color.TRANSPARENT);
		if (bInitComplete) {
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			//中心点移动 x--屏幕宽的1/2  y--根布局高的1/2
			matx.setTranslate((screnWidth/2) - mHourBitmap.getWidth()/2,
					(TurntableView.dip2px(getContext(), 180)/2) - mHourBitmap.getHeight()+TurntableView.dip2px(getContext(), 20));
			//设置旋转的角度和旋转的圆心
			matx.preRotate(Angel, (mHourBitmap.getWidth()/2),(mHourBitmap.getHeight()*4/5));
			
			canvas.drawBitmap(mHourBitmap, matx, p);
		}
	}

	@Override
	public void run() {
		try {
			while (init) {
				if(!isStopRoter()){
					// Each 50 ms tick scales the step by 0.98 before adding it. Starting from 24,
					// the step falls to 1 or less after 158 ticks, about 7.9 s, for a total turn
					// of about 1128 degrees.
					if(Math.abs(add)>1){
						add*=0.98;
						Angel+=add;
						setRotate_degree(Angel);
						// postInvalidate is used because this runs on the worker thread, not the
						// UI thread.
						this.postInvalidate();
						Thread.sleep(50);
					}else{
						setStopRoter(true);
						TurntableView.showAnim();
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public void setRotate_degree(float rotate_degree) {
		this.Angel = rotate_degree;
		
	}
	private volatile boolean init = true;
	public void setStop() {
		setStopRoter(true);
		try {
			init = false;
			mHandler.removeCallbacks(this);
			mThread.getLooper().quit();
			mThread = null;
			mHourBitmap.recycle();
		} catch (Exception e) {
			Log.e("thread", "thread quit error:" + e.getMessage());
		}

	}
	
	/**
	 * Starting step in degrees per tick for each prize index; since the decay is fixed, each entry
	 * alone decides the final angle.
	 */
	float[] angs = new float[]{15.7f,24f,47f,25.8f,34f,35f,36f,81f};
	
	/**
	 * gift must be 0 to 7, the indexes of angs.
	 */
	public void setStopAngel(int gift) {
		Angel = 0;
		add = angs[gift];
	}
	
	public void setStopRoter(boolean stopRoter) {
		this.stopRoter = stopRoter;
	
	}
	
}
