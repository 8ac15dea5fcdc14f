/*
 * TextView that starts with its shadow flag turned on and never reports a touch as consumed.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.TextView;

public class baseTextView extends TextView {
	public boolean mb_UseTextShadow;
	
	public baseTextView(Context c){
		super(c);
		init();
	}
	private void init(){
		mb_UseTextShadow=true;
	}
	/**
	 * Returning false lets the touch fall through to the views underneath.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		return false;
		
	}
}
