/*
 * Toggle button whose touch handling depends on its parent layout's touch mode and on a global
 * button flag; clean only logs.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ToggleButton;

public class baseToggleButton extends ToggleButton {

	static String LOG_TAG="TOGGLE BUTTON";
	private int iTocheEventProcMode;
	public int selfIndex;
	public int pereIndex;
	private void init(){
		iTocheEventProcMode=1;
	}

	public baseToggleButton(Context c){
		super(c);
		init();
	}
	
    public void clean(){
        mvLogUtil.d(LOG_TAG, "clean Button Bitmap");

    }
	/**
	 * The parent must be a baseFrameLayout or the cast fails. With no parent or mode 0 the touch
	 * is swallowed; otherwise the toggle only reacts while dialogCenter.i_ButtonUseFlag is
	 * nonzero, and the event is always consumed.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		baseFrameLayout bfl=(baseFrameLayout)this.getParent();
    	if(bfl==null || bfl.getTouocheEventoProc()==0){
    		return true;
    	}
		if(dialogCenter.i_ButtonUseFlag!=0){
			super.onTouchEvent(ev); 
		}
        mvLogUtil.i("BUTTON",""+" BUTTON TOUCHE");

        return true;
    }	
	
	public void setToucheEventProc(int onTOUCHE){
		iTocheEventProcMode=onTOUCHE;
	}
	

}
