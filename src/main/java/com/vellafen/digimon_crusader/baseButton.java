/*
 * Image button with a checked state that drawable selectors can react to. Whether it reacts to
 * touch depends on a flag in its parent baseFrameLayout, which baseDialog.setTopForcuss sets. As a
 * result, only buttons in the touch-enabled layout respond to presses. clean releases the
 * displayed bitmap and resets the check state.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Checkable;
import android.widget.ImageButton;

public class baseButton extends ImageButton implements Checkable { 

	static String LOG_TAG = "BUTTON";
	private int iTocheEventProcMode;
	private boolean  _isCheckBox ;
	private boolean _isChecked;
	public int iButtonActionNum;

	public BitmapDrawable md_Normal;
	public BitmapDrawable md_Press;

	public baseButton(Context context ,AttributeSet attrs,int defStyle ){
		super(context, attrs, defStyle);
		init();

	}

	public baseButton(Context context ,AttributeSet attrs){
		super(context, attrs);
		init();

	}

	public baseButton(Context context ){
		super(context);
		init();

	}

	private void init()
	{
		iTocheEventProcMode = 1;
		md_Normal = null;
		md_Press = null;

		_isCheckBox	= false;
		_isChecked	= false;
	}

	/**
	 * Casts the current drawable to BitmapDrawable and recycles its bitmap, so the image can no
	 * longer be drawn; it then clears the background and check flags.
	 */
	public void clean()
	{
		Drawable icon = this.getDrawable();
		BitmapDrawable img = null;

		if (icon != null) {
			
			img = (BitmapDrawable) icon;
			img.getBitmap().recycle();
			mvLogUtil.d(LOG_TAG, "clean Button Bitmap");

			this.setBackgroundDrawable(null);
		}
		
		md_Normal = null;
		md_Press = null;

		_isCheckBox = false;
		_isChecked  = false;

	}

	public boolean isCheckBox() {

		return _isCheckBox;
	}  

	public boolean isChecked() { 

		return _isChecked;  
	}        

	private static final int[] CHECKED_STATE_SET = {
		android.R.attr.state_checked
	};

	/**
	 * Asks for one extra slot so mergeDrawableStates has room to add state_checked when the button
	 * is checked.
	 */
	public int[] onCreateDrawableState(int extraSpace) { 
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}

		return drawableState;
	}  

	/**
	 * Assumes the parent is a baseFrameLayout. When the parent's flag is 0, super is skipped, so
	 * there is no press or click. True is returned in every branch, so views behind never receive
	 * the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean	retval = true;
		baseFrameLayout parent = (baseFrameLayout) this.getParent();

		if(parent != null)
		{
			if(parent.getTouocheEventoProc() == 0)
				return retval;
			else
			{
				super.onTouchEvent(ev);
				mvLogUtil.i("BUTTON", " BUTTON TOUCHE");
				return retval;
			}
		}
		return retval;
	}

	public void setCheckBox(boolean isCb) {
		_isCheckBox = isCb;
	}

	/**
	 * refreshDrawableState reruns onCreateDrawableState so the checked look updates at once.
	 */
	public void setChecked(boolean param) { 
		_isChecked = param;
		refreshDrawableState();
	}         

	public void setToucheEventProc(int id)
	{
		iTocheEventProcMode = id;

		mvLogUtil.d(LOG_TAG, "setToucheEventProc:"+ id);
	}

	public void toggle() {
		_isChecked = !_isChecked;
		refreshDrawableState();
	}

}
