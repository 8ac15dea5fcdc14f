/*
 * Dialog that tracks the frame layouts added to it as content and keeps touch handling on the
 * topmost one. It forwards touches to dialogCenter.glView while the touch state is TOUCHE_OK, and
 * routes key events to jinActivity and jinNatives. dismiss clears every tracked layout before
 * closing. Default size comes from the dialogCenter device dimensions.
 */
package com.vellafen.digimon_crusader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.ArrayList;

public class baseDialog extends Dialog
{
	static final String LOG_TAG = "DIALOG";
	
	/**
	 * Kept in the order of addition, so the last entry is the topmost; setTopForcuss walks it from
	 * the end.
	 */
	private ArrayList<baseFrameLayout> arrayFrameLayout;
	private VideoView videoView;
	private int height;
	private int width;
	private float scaleW;
	private float scaleH;
	
	/**
	 * Holds an ordinal of dialogCenter.TOUCHE_STATE_TYPE and starts as TOUCHE_OK.
	 */
	private int mi_ToucheState;
	public baseFrameLayout m_FrameLayout = null;
	public  int m_ShowFlag;
	private int offsetX;
	private int offsetY;
	
	public boolean isGLViewPalent = true;
	public static final int buttonMax = 6;
	
	public baseDialog(Context context, int theme , float offsetW,float offsetH) {

		super(context, theme);
		initLocalState(context);
		
		scaleW = offsetW;
		scaleH = offsetH;
		
	}
		
	public baseDialog(Context context) {

		super(context);
		initLocalState(context);

	}

	private void initLocalState(Context context)
	{
		offsetY = 0;
		offsetX = 0;
		m_ShowFlag = 0;
		newDialog(context);
		arrayFrameLayout = new ArrayList<baseFrameLayout>();
		mi_ToucheState = dialogCenter.TOUCHE_STATE_TYPE.TOUCHE_OK.ordinal();
	}
	
	private void newFrameLayout(Context cntext)
	{
		m_FrameLayout = null;
		m_FrameLayout = new baseFrameLayout(cntext);
	}
	
	/**
	 * Every content view must be a baseFrameLayout for the cast; re-running setTopForcuss makes
	 * the newly added layout take touches.
	 */
	public void addContentView(View view,ViewGroup.LayoutParams params)
	{
		super.addContentView(view, params);
		arrayFrameLayout.add((baseFrameLayout) view);
		setTopForcuss();
	}
	
	/**
	 * Each tracked layout clears its views before the list is emptied and the dialog closes.
	 */
	public void dismiss()
	{
		mvLogUtil.i(LOG_TAG, "-----------------dismiss---------------");
		
		if(arrayFrameLayout.size() != 0)
		{
			for(int i = 0; i < arrayFrameLayout.size();i++ )
			{
				arrayFrameLayout.get(i).clearAllView();
			}
			arrayFrameLayout.clear();
		}
		
		super.dismiss();
	}
	
	
	public int getToucheState()
	{
		return mi_ToucheState;
	}
	
	/**
	 * Width is the full device width and height is half the device height.
	 */
	void newDialog(Context context)
	{
		newFrameLayout(context);
		width = dialogCenter.deviceW;
		height = dialogCenter.deviceH / 2;
		
	}
	
	/**
	 * Returns false after forwarding, so the key is not reported as handled.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent e)
	{
		super.onKeyDown(keyCode, e);
		
		jinActivity.onKeyDownStub(keyCode, e);
		return false;
		
	}
	
	public boolean onKeyUp(int keyCode,KeyEvent e)
	{
		super.onKeyUp(keyCode, e);
		
		// Sent on every key release, whichever key it is.
		jinNatives.SetBackKeyState(false);
		
		return false;
		
	}
	
	
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Forwards only when isGLViewPalent is set and the state is TOUCHE_OK; false is returned
		// in all cases.
		if(isGLViewPalent)
		if(mi_ToucheState == dialogCenter.TOUCHE_STATE_TYPE.TOUCHE_OK.ordinal())
		{
			dialogCenter.glView.onTouchEvent(event);
		}
		
		return false;
	}
	
	/**
	 * Returns 1 for null; otherwise it returns how many tracked layouts remain after the removal.
	 */
	public int removeArrayLayout(baseFrameLayout removelayout)
	{
		if(removelayout == null)
			return 1;
		
		mvLogUtil.i(LOG_TAG, "removeArrayLayout: childeC:" + m_FrameLayout.getChildCount());
		
		m_FrameLayout.removeViewInLayout(removelayout);
		m_FrameLayout.removeView(removelayout);
		// Empties the removed layout, then detaches it from any other parent it still has.
		removelayout.removeAllViews();
		
		ViewGroup lo = (ViewGroup) removelayout.getParent();
		
		if(lo != null)
		{
			lo.getChildCount();
			
			lo.removeView(removelayout);
		}
		
		arrayFrameLayout.remove(removelayout);
				
		return arrayFrameLayout.size();
	}
	
	public void setMovie(int x,int y ,int width ,int height ,int vid, int kid, int sid, int cid,Context cc)
	{
		RelativeLayout.LayoutParams lop = new RelativeLayout.LayoutParams(width,height);

		m_FrameLayout.setBackgroundColor(Color.BLACK);
		
		videoView = new VideoView(cc);
		
		// Puts the video surface above the dialog window, over the black background.
		videoView.setZOrderOnTop(true);
		
		m_FrameLayout.addView(videoView,lop);
		videoView.start();
		

	}
	
	//プライベート変数のセッター・ゲッタ
	
	public void setOffsetXY(int x,int y)
	{
		offsetX = x;
		offsetY = y;
	}
	
	
	/**
	 * 
	 * 最前面にあるフレームレイアウトにタッチイベント処理を約束する
	 * 
	 */
	public void setTopForcuss()
	{
		boolean IsTopForcus = false;
		
		baseFrameLayout obj = null;
		
		// Walks from the end, so the first layout that qualifies is the topmost.
		for(int i = arrayFrameLayout.size() - 1; i >= 0 ; i--)
		{
			obj = arrayFrameLayout.get(i);
			
		
			
			// Text, no-use and web layouts always keep touch but never claim top; for [A, B,
			// TAG_WEBVIEW], the web view gets 1, B gets 1 as top, and A gets 0.
			if(obj.getTag() == "TAG_TEXTVIEW" || obj.getTag() == "TAG_NOUSEEVIEW" || obj.getTag() == "TAG_WEBVIEW")
			{
				obj.setTouocheEventoProc(1);
			} else if(IsTopForcus == false)
			{
				mvLogUtil.i(LOG_TAG, "top Forcus: " + obj.getTag() + "TIME: " + obj.dbgMakeTime);
				obj.setTouocheEventoProc(1);
				IsTopForcus = true;
			}
			else {
				obj.setTouocheEventoProc(0);	
			}
			
		}
	}
	
	public void setToucheState(int m)
	{
		mi_ToucheState = m;
	}
	
	public void setWH(int w,int h)
	{
		height = h;
		width = w;
	}
}
