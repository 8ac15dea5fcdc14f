/*
 * Image view that plays a frame-by-frame animation. Call startFrameAnim first, then
 * addFrameAnimImage for each frame, then endFrameAnim to show and start it. Touches are processed
 * by the base class but reported as unhandled. cleanBitmap recycles a plain bitmap if one is
 * shown.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

public class baseImageView extends ImageView {
	
	static final String LOG_TAG = "IMAGEVIEW";
	AnimationDrawable frameAnime;
	
	/**
	 * animW, animH, x and y are overwritten by each addFrameAnimImage, so they hold the last
	 * frame's values.
	 */
	public int animW;
	public int animH;
	
	Context context;
	
	public 	int x;
	public	int y;
	
	public  baseImageView(Context c)
	{
		super(c);
		init();
		context = c;
	}

	private void init()
	{
		frameAnime = null;
	}	
	
	/**
	 * Needs startFrameAnim first. Each frame lasts 33.33 × wait ms, truncated, so wait 3 gives 99
	 * ms. Always returns 0.
	 */
	public int addFrameAnimImage(String resname,int dx, int dy, int width, int height,float wait)
	{
		int iRet = 0;
		
		Bitmap bm = dialogCenter.getBitmapForSize(resname + ".png", context, width, height);
		
		frameAnime.addFrame(new BitmapDrawable(bm), (int)(33.33f * wait));
		
		animH = height;
		animW = width;
		x = dx;
		y = dy;
		return iRet;
	}
	
	public void cleanBitmap()
	{
		Drawable icon = this.getDrawable();
		Bitmap img = null;
		
		
		if (icon != null) {
			
			mvLogUtil.d(LOG_TAG, "clean bitmap to imageview");
			// After endFrameAnim the drawable is the frame animation, which has no single bitmap.
			img = (icon instanceof BitmapDrawable) ? ((BitmapDrawable) icon).getBitmap() : null;
			
			if(img != null)
			{
				img.recycle();
			}
			
			this.setImageBitmap(null);
		}
	}
	

	public void endFrameAnim()
	{
		setImageDrawable(frameAnime);
		frameAnime.start();
	}
	
	/**
	 * Returning false leaves the event unconsumed after the base class sees it.
	 */
	public boolean onTouchEvent(MotionEvent e)
	{
		super.onTouchEvent(e);
		
		return false;
	}
	
	/**
	 * A later call keeps the existing animation and its first one-shot setting, so frames keep
	 * accumulating and only an error is logged.
	 */
	public void startFrameAnim(boolean one)
	{
		if(frameAnime == null)
		{
			frameAnime = new AnimationDrawable();
			frameAnime.setOneShot(one);
		}
		else 
		{
			mvLogUtil.e(LOG_TAG, "frameAnime is new to late");
		}
		
		
	}
	
}
