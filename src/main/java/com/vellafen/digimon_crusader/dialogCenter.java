/*
 * Static registry for the app's Android overlay dialogs: up to twenty baseFrameLayout slots hosted
 * in one fullscreen translucent baseDialog, plus helpers that decode, cut, scale and composite
 * bitmaps into buttons, image views, text views, edit fields and digit images. setContext must run
 * first; it records the root context, computes scaleW/scaleH from a 640x960 design canvas and
 * shows the root dialog. Callers then claim a slot with newDialog, fill it through the set*
 * wrappers, show it, poll getDialogState, and release it with clearDialogEX. Most wrappers copy
 * their arguments into finals and run the view work through AwaitInvoker on jinActivity.mHandler,
 * blocking the caller until it completes; getDialogState instead posts its pass without waiting.
 */
package com.vellafen.digimon_crusader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Debug;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class dialogCenter{
	private static final String LOG_TAG = "D CENTER";
	/**
	 * Logs the message and then spins forever on the calling thread when the condition is false,
	 * so a failed check freezes that thread rather than throwing; newDialog uses it for a missing
	 * root context and clearDialogEX for an unknown mode.
	 */
	private static void ASSERT(boolean bExist, String errlmsg) {
		if(bExist == false) {
			mvLogUtil.e(LOG_TAG, errlmsg);
			while(true) {			}
		}
	}
	
	/**
	 * Usable screen width in pixels, set by setContext; on screens wider than the 2:3 design ratio
	 * it is narrowed and can be smaller than the real width, while deviceH keeps the full height.
	 */
	public static int deviceW = 0;
	public static int deviceH= 0;
	/**
	 * Count of dialogs whose show has been requested but not yet reported finished; showWebDialog
	 * raises it directly, getDialogState lowers it when a frame's showLayout returns 1, and while
	 * it is zero getDialogState skips its show pass.
	 */
	static int m_RunDialogShowFlag = 0;
	/**
	 * Pixels per design unit on each axis, computed in setContext; design-space coordinates passed
	 * to the wrappers are multiplied by these before reaching a LayoutParams. Both stay 0 until
	 * setContext runs, so layouts built earlier collapse to zero size.
	 */
	private static float scaleW   = 0.0f;
	private static float scaleH   = 0.0f;
	/**
	 * Context every view is built with; newDialog stops through ASSERT while it is null, and
	 * setContext casts it to Activity, so it must be one.
	 */
	static Context rootContext= null;	
	/**
	 * Result handed out once by getDialogState: it becomes -1 when the posted pass finds a frame
	 * with mi_MoveState 2, and is reset to 0 each time it is read.
	 */
	static int m_DialogState = 0;
	/**
	 * Last touched list row and cell item type; getListDialogToucheState and
	 * getCellItemToucheState read and reset them to -1, so after a read -1 means nothing newer has
	 * been stored.
	 */
	static int m_ToucheCellNum = 0;
	static int m_ToucheCellItemType= 0;
	/**
	 * Creation counter stamped into each new frame's ml_CreateInc; newDialog increments it after
	 * each allocation and clearDialogEX resets it to 0 once removeArrayLayout reports 0.
	 */
	private static long m_LastDialogIdx = 0;
	/**
	 * Scratch values of getDialogState's pass: the highest ml_CreateInc seen and the
	 * mi_BackKeyReturn of that newest dialog, which callers passing cleanFlag 1 receive.
	 */
	private static long m_NewDialogIdx = -1;
	private static int m_BackKeyReturn = 0;
	
	/**
	 * Callers pass these enums as plain ints that are compared against ordinal(), so reordering
	 * constants changes the meaning of every int passed in; for example TOUCHE_NOT is 0 and
	 * TOUCHE_OK is 1.
	 */
	public static enum TOUCHE_STATE_TYPE {	TOUCHE_NOT,	TOUCHE_OK};
	public  static enum CLEAR_DIALOG_TYPE {	CLEAR_DIALOG_TEXT,	CLEAR_DIALOG_NOMAL,	CLEAR_DIALOG_MOVIE};
	/**
	 * DLGBTN_TYPE_ONOFF has ordinal 3, the value setButton checks before recording toggle state.
	 */
	public  static enum DLGBTN_TYPE {	DLGBTN_TYPE_NON, 
		DLGBTN_TYPE_OK, DLGBTN_TYPE_OKCANCEL, DLGBTN_TYPE_ONOFF, DLGBTN_TYPE_BATSU, DLGBTN_TYPE_BLANk_1, 
		DLGBTN_TYPE_BLANK_2, DLGBTN_TYPE_ZOOM, DLGBTN_TYPE_CHECKBOX, DLGBTN_TYPE_MAX
	}; 	
	public  static enum DLGPUSH_TYPE {	DLGPUSH_TYPE_NON,	DLGPUSH_TYPE_BTNOK,	DLGPUSH_TYPE_BTNCANCEL, DLGPUSH_TYPE_LIST, 
		DLGPUSH_TYPE_CELLBTN, DLGPUSH_TYPE_OPTIONBTN, DLGPUSH_TYPE_BTNX, DLGPUSH_TYPE_ZOOM, DLGPUSH_TYPE_CHECKBOX
	};
	public enum LSTPUSH_TYPE {	LSTPUSH_TYPE_IMAGE,	LSTPUSH_TYPE_LABEL1, LSTPUSH_TYPE_LABEL2, 	LSTPUSH_TYPE_LABEL3, 
								LSTPUSH_TYPE_BACK00, LSTPUSH_TYPE_BACK01, LSTPUSH_TYPE_BACK02, LSTPUSH_TYPE_BACK03, 
								LSTPUSH_TYPE_BACK04, LSTPUSH_TYPE_BACK05, LSTPUSH_TYPE_BACK06, LSTPUSH_TYPE_BACK07, 
								LSTPUSH_TYPE_BACK08, LSTPUSH_TYPE_BACK09, LSTPUSH_TYPE_BTN1, 
								LSTPUSH_TYPE_KAZU00, LSTPUSH_TYPE_KAZU01, LSTPUSH_TYPE_KAZU02, LSTPUSH_TYPE_KAZU03,
								LSTPUSH_TYPE_KAZU10, LSTPUSH_TYPE_KAZU11, LSTPUSH_TYPE_KAZU12, LSTPUSH_TYPE_KAZU13, 
								LSTPUSH_TYPE_KAZU20, LSTPUSH_TYPE_KAZU21, LSTPUSH_TYPE_KAZU22, LSTPUSH_TYPE_KAZU23,
								LSTPUSH_TYPE_PNG00, LSTPUSH_TYPE_PNG01, LSTPUSH_TYPE_PNG02, LSTPUSH_TYPE_PNG03,
								LSTPUSH_TYPE_PNG04, LSTPUSH_TYPE_PNG05, LSTPUSH_TYPE_PNG06, LSTPUSH_TYPE_PNG07,
								LSTPUSH_TYPE_PNG08, LSTPUSH_TYPE_PNG09,
								LSTPUSH_TYPE_MAX
	};
    public static final int LIST_KAZU_OFFSET = 100;
    
	/**
	 * Ordinals 0, 1 and 2 are the values makeButton matches in its buttonMakeMode argument.
	 */
	public static enum BUTTON_MAKE_MODE {
		USE_onCLICK, USE_onTOUCHE, USE_onCHECKBOX
	};
		
	/**
	 * Design canvas size; scaleW is deviceW / 640 and scaleH is also derived from deviceW, so
	 * layouts keep the 2:3 proportion regardless of the real height.
	 */
	public static final float iPhoneW = 640f;
	public static final float iPhoneH = 960f;
	public static final float frame30 = 0.033f;
	public static final int TEST_ALPHA   = 0;
	/**
	 * Number of slots in ma_FrameLayout and ma_TextFrameLayout; newDialog returns -1 when all
	 * twenty are taken.
	 */
	public static final int F_DIALOG_MAX = 20;
	/**
	 * Values stored in baseFrameLayout.m_ShowFlag: UNSHOW marks a frame created but not yet shown,
	 * which getDialogState's show pass skips; showDialog sets NOMAL, showWebDialog sets WEB, and a
	 * finished show becomes SHOWED.
	 */
	private static final int eDIALOG_TYPE_UNSHOW  = 0;  
	static final int eDIALOG_TYPE_NOMAL   = 1;
	static final int eDIALOG_TYPE_LIST    = 2;	
	private static final int eDIALOG_TYPE_WEB	  = 3; 
	static final int eDIALOG_TYPE_TEXT	  = 4; 
	private static final int eDIALOG_TYPE_SHOWED  = 999;  
	/**
	 * Tags set on each frame to mark its content kind. Some checks use equals, while setTextOnry
	 * and clearDialogEX's normal mode compare with ==, which matches only because setTag stores
	 * these same constant objects.
	 */
	public  static final String TAG_TEXTVIEW		  = "TAG_TEXTVIEW";
	public  static final String TAG_NOMALVIEW	  = "TAG_NOMALVIEW"; 
	public  static final String TAG_EDITTEXT	  = "TAG_EDITTEXT";
	public  static final String TAG_NOUSEEVIEW	  = "TAG_NOUSEEVIEW"; 
	public  static final String TAG_LISTVIEW	  = "TAG_LISTVIEW"; 
	public  static final String TAG_WEBVIEW		  = "TAG_WEBVIEW";
	public  static final String TAG_NEED_TEXTVIEW = "TAG_NEED_TEXTVIEW"; 
	public  static final String TAG_NEED_NOMALVIEW= "TAG_NEED_NOMALVIEW"; 
	/**
	 * Alignment codes; getLayoutGravity receives them plus one, so callers' 0, 1 and 2 become its
	 * cases 1, 2 and 3.
	 */
	private static final int eTEXT_GRAVITY_LEFT_TOP   = 0;	
	private static final int eTEXT_GRAVITY_CENTER_TOP = 1;	
	private static final int eTEXT_GRAVITY_RIGHT_TOP  = 2;	

	/**
	 * Public button reaction flag, written only by setAllButtonReaction within this class.
	 */
	public static int i_ButtonUseFlag = 1;
	/**
	 * Last edit-field text: makeEditText clears it to "", each getDialogState pass copies in the
	 * text of every frame owning an editText (the highest slot wins), and getEditTextText returns
	 * it.
	 */
	public static String ms_EditTextText;
	public  static jinGLView glView = null;
	/**
	 * The single fullscreen dialog hosting every frame, built by setContext; newDialog passes it
	 * into each baseFrameLayout and clearDialogEX removes frames from it.
	 */
	public  static baseDialog m_RootDialog = null;	
	public  static baseDialog m_TextRootDialog = null;	
	/**
	 * Dialog slots indexed by the ints newDialog returns; null means free. Slots are filled and
	 * emptied inside runnables on jinActivity.mHandler, while newDialog's search for a free slot
	 * runs on the calling thread.
	 */
	static baseFrameLayout [] ma_FrameLayout = new baseFrameLayout[F_DIALOG_MAX];
	/**
	 * Three toggle states written by setButton for ONOFF buttons with even push ids (slot push_id
	 * / 2) and read by getToggleButtonState.
	 */
	public 	static int[] i_ToggleState = new int[3];
			
	/**
	 * Separate slot array, filled only by newTextDialog.
	 */
	private   static baseFrameLayout ma_TextFrameLayout[] = new baseFrameLayout[F_DIALOG_MAX];	
	public static float mf_scaledDensity = 1.0f;
	static int waitcount = 0;
	//=================================================================================================
	// Cell bitmap Get
	//=================================================================================================
	public static Bitmap      getBitMapForRect(String txt_name, Context mv_context, int u, int v, int w, int h) {
		// Decodes the named image through getBitMap and optionally cuts the rect (u, v, w, h) out
		// of it. w and h are clamped to the bitmap but u and v are not, so u + w and v + h must
		// still fit or Bitmap.createBitmap throws. Example: a 200x100 image asked for (0, 20, 300,
		// 50) has w clamped to 200 and yields a 200x50 cut starting at y 20.
		mvLogUtil.i(LOG_TAG, "getBitMapForRect:"+ txt_name + 
				" let memory:"+Debug.getNativeHeapAllocatedSize());
		Bitmap bitmap  = getBitMap( txt_name, mv_context);
		Bitmap rectBmp = null;
		// The all-zero rect and the full-size rect return the decoded bitmap itself. Any other
		// rect returns the cut, and the decoded bitmap is recycled unless the cut is that same
		// object (a rect clamped to the whole bitmap).
		if(bitmap == null) {
			;		// not bitmap
		}
		else if( (u == 0) && (v == 0) && (w == 0) && (h == 0) ) {
			rectBmp = bitmap;	// no rect given (return original)
		}
		else if( (u == 0) && (v == 0) && (bitmap.getWidth() == w) && (bitmap.getHeight() == h) ) {
			rectBmp = bitmap;	// rect is the whole bitmap (return original)
		}
		else {
			if(bitmap.getWidth() < w) {
				mvLogUtil.e(LOG_TAG, "over bmp original W:" +bitmap.getWidth()+"need :"+w);
				w = bitmap.getWidth();
			}
			if(bitmap.getHeight() < h) {
				mvLogUtil.e(LOG_TAG, "over bmp original H:" +bitmap.getHeight()+"need :"+h);
				h= bitmap.getHeight();				
			}			
			// Collects garbage before allocating the cut, and on OutOfMemoryError collects again
			// and retries once; a second OutOfMemoryError propagates to the caller.
			System.gc();
			try {
				rectBmp = getCutBitMap(bitmap, u, v, w, h);		// Release the original bitmap unless it is the cut
			} catch (OutOfMemoryError e) {
				mvLogUtil.w(LOG_TAG, "no create BMP 2nd try:"+txt_name);
				System.gc();
				rectBmp = getCutBitMap(bitmap, u, v, w, h);		// Release the original bitmap unless it is the cut
			}						
		}
		return rectBmp;
	}
	//=================================================================================================
	// scaled bitmap get
	// @param	txt_name	: BMP name
	// @param	w			: scaled W 
	// @param	h			: scaled H
	// @param	mv_context	: Context
	// @return				: bitmap
	//=================================================================================================
    public static Bitmap getBitmapForSize(String txt_name, Context mv_context, int w, int h){
		// Decodes the image and scales it to exactly w x h without filtering (the false flag),
		// recycling the decoded original when a new bitmap was produced. A 0 in either w or h
		// returns the decoded bitmap unscaled, null included. Example: a 64x64 digit asked for
		// 32x40 is stretched non-uniformly to 32x40.
		mvLogUtil.i(LOG_TAG, "getBitmapForSize, File Name: " + txt_name);
        Bitmap bitmap  = getBitMap(txt_name, mv_context);
		Bitmap scaleBitmap = null;

		// The do/while(false) lets each early case leave through break and share the single
		// return.
		do {
			if ((w == 0) || (h == 0) ) {
				scaleBitmap = bitmap;	// no size given (return original)
				break;
			}

			if (bitmap == null) {
				// not bitmap
				Log.e("iLog","BitmapForSize Fail!  File: " + txt_name);
				break;
			}
			if ((bitmap.getWidth() == w) && (bitmap.getHeight() == h) ) {
				scaleBitmap = bitmap;	// already the requested size (return original)
				break;
			}

			scaleBitmap = Bitmap.createScaledBitmap(bitmap, w, h, false);
			// 初めから同じ Bitmap を生成した場合はHashCodeが同じなので解放しない
			if (bitmap.hashCode() != scaleBitmap.hashCode()) {
				bitmap.recycle();
			}
		}
		while (false);

        return scaleBitmap;
    }
	//=================================================================================================
	// bitmap get (a .smp file of the same name is tried before the png)
	// @param	txt_name	: PNG name
	// @param	mv_context	: Context
	// @return				: bitmap	
	//=================================================================================================
	public static Bitmap      getBitMap(String txt_name, Context mv_context) {
		// Loads an image through GameResourceHelper, preferring a sibling whose last four
		// characters are replaced by ".smp" (so "btn.png" becomes "btn.smp") and falling back to
		// the given name only when that lookup throws FileNotFoundException. Returns null for the
		// two names matched below, on read errors and on out-of-memory; the name needs at least
		// four characters or substring throws.
		String smp_name;
		Bitmap bitmap;
		Bitmap bmp_org = null;
		InputStream input_stream = null;
		BitmapFactory.Options factory_opts = null;
		// These two names return null immediately without opening any stream.
		smp_name = "null.png";
		if( txt_name.equals(smp_name)==true ) {
			return(null);
		}
		else {
			smp_name = "testlst.png";
			if( txt_name.equals(smp_name)==true ) {
				return(null);
			}
		}
		int name_len = txt_name.length();		
		smp_name = txt_name.substring(0,name_len-4)+".smp";
		factory_opts = new BitmapFactory.Options();
		// At API level 10 the decode uses ARGB_4444, half the memory per pixel of ARGB_8888;
		// inPurgeable allows platforms that honour it to purge the pixels under memory pressure.
		if ( Build.VERSION.SDK_INT == 10){
			factory_opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
		}
		factory_opts.inPurgeable = true;
		mvLogUtil.d(LOG_TAG, "LOAD BMP:"+txt_name);
		try {

			input_stream = GameResourceHelper.getInputStream(smp_name);
			// decodeStream returns null rather than throwing when the data cannot be decoded, so a
			// null bitmap can also come out of this path.
			bmp_org = BitmapFactory.decodeStream(input_stream, null, factory_opts);
			bitmap  = bmp_org;		
			input_stream.close();
		} catch (FileNotFoundException e1) {
			try {
				// Closes the stream left by the first attempt, if one was opened, before opening
				// the fallback name.
				if (!(input_stream==null)) {input_stream.close();}	
				input_stream = GameResourceHelper.getInputStream(txt_name);
				bmp_org = BitmapFactory.decodeStream(input_stream, null, factory_opts);
				bitmap  = bmp_org;		
				input_stream.close();
			}
			catch (IOException e2) {
				bitmap = null;
				mvLogUtil.e(LOG_TAG, String.format("no read BMP :%s\n", txt_name));
			}
		} catch (IOException e) {
			bitmap = null;
			mvLogUtil.e(LOG_TAG, String.format("no read BMP:%s\n", txt_name));
		} catch (OutOfMemoryError e) {
			bitmap = null;
			mvLogUtil.e(LOG_TAG, String.format("out of memory to BMP :%s\n", txt_name));
		}finally {
			try {
				if (!(input_stream==null)) { input_stream.close();}	
			} catch (Exception e2) {
			}
			mvLogUtil.d(LOG_TAG, "getBitmap finally!");
		}

		return (bitmap);
	}	

	//=================================================================================================
	//=================================================================================================
	public static void setBackImage(int dialog_idx, int w, int h, String png_name) {
		final int index = dialog_idx;
    	final int temp_w = w;
    	final int temp_h = h;
    	final String temp_name = png_name;
    	baseRunnable Runnable = new baseRunnable("setBackImage") {				
    		@Override
    		public void run() {					
    			ma_FrameLayout[index].setBackImage(temp_name, rootContext, temp_w, temp_h); 
    			ma_FrameLayout[index].setTag(TAG_NOMALVIEW);  
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
	}
	
	/**
	 * Copies the arguments into finals for the runnable and hands them, with the root context, to
	 * the frame's setImage on the handler thread, blocking until it finishes; rec_u..rec_h name a
	 * source rect inside the PNG.
	 */
	public static void setImage(int dialog_idx, String name, int x, int y, int addx, int addy, int rec_u, int rec_v, int rec_w, int rec_h) {
		mvLogUtil.i(LOG_TAG, "setImage:"+name+" X:"+x+" Y:"+y);
		final int index = dialog_idx;
    	final int temp_x = x;
    	final int temp_y = y;
    	final int temp_addx = addx;
    	final int temp_addy = addy;
    	final int temp_rec_u = rec_u;
    	final int temp_rec_v = rec_v;
    	final int temp_rec_w = rec_w;
    	final int temp_rec_h = rec_h;    		
    	
    	final String temp_name = name;
    	baseRunnable Runnable = new baseRunnable("setImage") {				
    		@Override
    		public void run() {					
    			ma_FrameLayout[index].setImage(temp_name, temp_x, temp_y, rootContext, temp_addx, temp_addy, temp_rec_u, temp_rec_v, temp_rec_w, temp_rec_h);					 
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);		    
	}	

	/**
	 * Appends one frame to the slot's m_AnimImage, dereferencing it directly, so that view must
	 * already exist; frameLength is passed through unchanged.
	 */
	public static void setAnimImage(int dialog_idx
			, String imagename, int imageU, int imageV, int imageW, int imageH
			, final float frameLength) {
		final int index = dialog_idx;
		final int fx = imageU;
		final int fy = imageV;
		final int fw = imageW;
		final int fh = imageH;
		final String filename = imagename;
    	baseRunnable Runnable = new baseRunnable("setAnimImage") {				
    		@Override
    		public void run() {					
    			ma_FrameLayout[index].m_AnimImage.addFrameAnimImage(filename, fx, fy, fw, fh, frameLength); 
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);	
	}				
	/**
	 * Only when the slot has no m_AnimImage does this build a fresh baseImageView and start its
	 * frame animation with false; an existing view is left as it is and not restarted.
	 */
	public static void startAnimImage(int dialog_idx) {
		final int index = dialog_idx;
    	baseRunnable Runnable = new baseRunnable("startAnimImage") {				
    		@Override
    		public void run() {	
    			if (ma_FrameLayout[index].m_AnimImage == null) {
    				ma_FrameLayout[index].m_AnimImage = new baseImageView(rootContext);
    				ma_FrameLayout[index].m_AnimImage.startFrameAnim(false); 
    			}
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);	
	}		
	/**
	 * Stops the frame animation, then sizes m_AnimImage from its anim rect in design units times
	 * the scale and adds it to the frame. Example: animW 100 and x 40 with scaleW 1.6875 give
	 * width 168 and left margin 67. Android's addView throws if that view already has a parent.
	 */
	public static void endAnimImage(int dialog_idx) {
		final int index = dialog_idx;
    	baseRunnable Runnable = new baseRunnable("endAnimImage") {				
    		@Override
    		public void run() {					
    			ma_FrameLayout[index].m_AnimImage.endFrameAnim(); 
    			baseFrameLayout subBFL = new baseFrameLayout(rootContext);
    			subBFL.setLayoutParams(
    					getTopLeftFrameLayoutParam(
    							ma_FrameLayout[index].m_AnimImage.animW
    							, ma_FrameLayout[index].m_AnimImage.animH
    							, ma_FrameLayout[index].m_AnimImage.x
    							, ma_FrameLayout[index].m_AnimImage.y
    							)
    					);
    			ma_FrameLayout[index].m_AnimImage.setLayoutParams(
    					getTopLeftFrameLayoutParam(
    							(int)(ma_FrameLayout[index].m_AnimImage.animW  * scaleW)
    							, (int)(ma_FrameLayout[index].m_AnimImage.animH * scaleH)
    							, (int)(ma_FrameLayout[index].m_AnimImage.x * scaleW)
    							, (int)(ma_FrameLayout[index].m_AnimImage.y * scaleH)
    							)
    					);
    			ma_FrameLayout[index].addView(ma_FrameLayout[index].m_AnimImage);
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);	
	}			
	
	//=================================================================================================
	// baseToggleButton create
	// @param	x, y			: position 
	// @param	w, h			: size
	// @param	mv_context		: Context
	// @return					: baseToggleButton
	//=================================================================================================
	public static baseToggleButton makeToggleButton(	int x, 		int y, 		int w, 		int h,
					boolean check,
					String title1_normal, String title1_highlighted, String title1_disabled,
					String png1_normal, String png1_highlighted, String png1_disabled,
					String png1_text_normal, String png1_text_highlighted, String png1_text_disabled,
					int btn1_px, int btn1_py, int btn1_w, int btn1_h,
					int btn2_px, int btn2_py, int btn2_w, int btn2_h,
					int btn3_px, int btn3_py, int btn3_w, int btn3_h,
					Context mv_context ) {
		
		// Builds the toggle's two backgrounds by centring each text PNG on a cut of its background
		// PNG (".png" is appended to every name), then maps the checked state to the highlighted
		// image and the unchecked state to the normal one. Both on and off texts are blanked so
		// only the images show.
		mvLogUtil.i(LOG_TAG, "ToggleButton2 X:"+x+" Y:"+y);
		baseToggleButton tb = new baseToggleButton(mv_context);
		//Init Normal, Hilight Png = BG + Txt
		Bitmap px1_bmpBG = bitmapOnBitmap(png1_normal+".png", mv_context, btn1_px, btn1_py, btn1_w, btn1_h, png1_text_normal+".png");
		Bitmap px2_bmpBG = bitmapOnBitmap(png1_highlighted+".png", mv_context, btn2_px, btn2_py, btn2_w, btn2_h, png1_text_highlighted+".png");

        //default State
        StateListDrawable sld = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the checked entry is
        // listed before its negation.
        sld.addState(new int[]{  android.R.attr.state_checked}, new BitmapDrawable(px2_bmpBG));
        sld.addState(new int[]{ -android.R.attr.state_checked}, new BitmapDrawable(px1_bmpBG));
        tb.setBackgroundDrawable(sld);

		tb.setTextOff("");
		tb.setTextOn("");
		
		// Design units scaled to pixels: w 200 and h 80 at scaleW 1.6875 and scaleH 1.7045 give a
		// 337x136 box.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams((int)(w * scaleW), (int)(h * scaleH), Gravity.TOP | Gravity.LEFT );
		flp.topMargin  = (int)(y * scaleH);
		flp.leftMargin = (int)(x * scaleW);
		tb.setChecked(check);		
		tb.setLayoutParams(flp);
		return tb;	
	}		
	
	//=================================================================================================
	// baseImageView create
	// @param	txt_name	: BMP name
	// @param	x			: rect x 
	// @param	y			: rect y
	// @param	w			: rect W 
	// @param	h			: rect H
	// @param	rec_u		: PNG rect u position
	// @param	rec_v		: PNG rect v position                                                                                                 
	// @param	rec_w		: PNG rect W
	// @param	rec_h		: PNG rect H
	// @param	mv_context	: Context
	// @return				: baseImageView
	//=================================================================================================
	public static baseImageView makeImageView(String txt_name, int x, int y, int w, int h, int rec_u, int rec_v, int rec_w, int rec_h, Context mv_context) {
		// Cuts the rect from "<name>.png" and sizes the view from the explicit w and h after
		// scaling, not from the bitmap, so the image is stretched into that box. A missing image
		// leaves the view holding a null bitmap instead of returning null, unlike the overload
		// below.
		Bitmap bitmap;
		baseImageView iv;
		// Read Image
		bitmap = getBitMapForRect(txt_name+".png", mv_context, rec_u, rec_v, rec_w, rec_h);				
		int tempW = (int)(w * scaleW);
		int tempH = (int)(h * scaleH);			
		
		// create ImageView & layout
		iv = new baseImageView(mv_context);
		iv.setImageBitmap(bitmap);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(tempW, tempH, Gravity.TOP | Gravity.LEFT);
		flp.leftMargin = (int)(x * scaleW);
		flp.topMargin= (int)(y * scaleH);
		iv.setLayoutParams(flp);
		// back Color model			
		iv.setBackgroundColor(Color.argb(0, 0,255,0));
		return iv;
	}	

	//=================================================================================================
	// baseImageView create (size taken from the bitmap, or from the PNG rect when given)
	// @return				: baseImageView, null if the bitmap could not be read
	//=================================================================================================
	public static baseImageView makeImageView(String txt_name, int x, int y, int rec_u, int rec_v, int rec_w, int rec_h, Context mv_context) {
		// Example: rect (0, 0, 0, 0) loads the full image, and a 120x60 bitmap at scaleW 1.6875
		// and scaleH 1.7045 becomes a 202x102 box. When rec_w and rec_h are both positive the box
		// follows the requested rect even if getBitMapForRect clamped the cut smaller.
		Bitmap bitmap;
		baseImageView iv;
		// Read Image
		if( (rec_w > 0) && (rec_h > 0) ) {
			bitmap = getBitMapForRect(txt_name+".png", mv_context, rec_u, rec_v, rec_w, rec_h);
		}
		else {
			bitmap = getBitMap(txt_name+".png", mv_context);
		}
		if ( (bitmap == null) ) {
			iv = null;
			return(iv);
		}
		int tempW = (int)(bitmap.getWidth() * scaleW);
		int tempH = (int)(bitmap.getHeight() * scaleH);
		if( (rec_w > 0) && (rec_h > 0) ) {
			mvLogUtil.i(LOG_TAG, "makeImageView RectBitmap Use");
			tempW = (int)(rec_w * scaleW);
			tempH = (int)(rec_h * scaleH);						
		}
		
		// create ImageView & layout
		iv = new baseImageView(mv_context);
		iv.setImageBitmap(bitmap);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(tempW, tempH, Gravity.TOP | Gravity.LEFT);
		flp.leftMargin = (int)(x * scaleW);
		flp.topMargin= (int)(y * scaleH);
		iv.setLayoutParams(flp);
		// back Color model			
		iv.setBackgroundColor(Color.argb(0, 0,255,0));
		return iv;
	}
		
	public static baseImageView makeNumFontImageView(int px, int py, int oneW, int oneH, int keta, int kazu, String Path, float scale, Context mv_context) {
		// Renders the integer kazu as a row of digit images named "<Path minus its last
		// character><digit>.png", each scaled to oneW x oneH and drawn right to left onto one new
		// bitmap. Example: Path "num_x" with kazu 345 loads num_5.png, num_4.png and num_3.png in
		// that order.
		String tempPath = Path.substring(0, Path.length() - 1);
		baseImageView numImage = null;
		Bitmap numBitmap = null;
		Canvas canvas = null;
		Bitmap nonb = null;
		String imgFileName = null;
		final float LENG = 0.5f;
		
		int wNum = 0;

		// number of digits
		wNum = (int)(Math.log10(kazu) + 1);
		if ( kazu <= 0 ){
			wNum = 1;
		}
		
		for (int p = 0; p < wNum; p++) {
			// kazu % 10 picks the lowest remaining digit, and kazu /= 10 below drops it for the
			// next pass.
			imgFileName = String.format("%s%d.png", tempPath, kazu % 10);
			nonb = getBitmapForSize(imgFileName, mv_context, oneW, oneH);
			// A missing digit aborts the whole number: the partly drawn bitmap is recycled and
			// null is returned.
			if ( nonb == null) {
				mvLogUtil.e(LOG_TAG, "no read makeNumFontImageView!! return NULL");
				if ( numBitmap != null ) {
					numBitmap.recycle();
				}
				return null;
			}
			if (numBitmap == null) {
				// The target bitmap is created once, from the first digit: half a digit width per
				// keta place plus 8 pixels, so a 40-pixel digit with keta 3 gives a 68-pixel-wide
				// bitmap.
				int mojiW = (int)(nonb.getWidth() * LENG * keta) + 8;
				int mojiH = nonb.getHeight(); 
				// API level 12 and below use ARGB_4444 to halve memory; later versions use
				// ARGB_8888.
				if ( Build.VERSION.SDK_INT <= 12 ){
					numBitmap = Bitmap.createBitmap(mojiW, mojiH, Bitmap.Config.ARGB_4444);
				} else {
					numBitmap = Bitmap.createBitmap(mojiW, mojiH, Bitmap.Config.ARGB_8888);
				}
				canvas = new Canvas(numBitmap);
			}
			// digits are drawn from the right
			canvas.drawBitmap(nonb, (int)((wNum - 1 - p) * (nonb.getWidth() * LENG)), 0f, null);
			nonb.recycle();
			kazu /= 10;
		}

		numImage = new baseImageView(mv_context);
		numImage.setImageBitmap(numBitmap);
		// The view box is oneW * keta * scale wide and oneH * scale tall, with py as top margin
		// and px as left margin; these values are used as pixels, so callers scale them first.
		FrameLayout.LayoutParams flps = getTopLeftFrameLayoutParam((int)(oneW * keta * scale), (int)(oneH * scale), py, px);
		numImage.setLayoutParams(flps);
		return numImage;
	}
		
    /**
     * Forwards the cell background to the slot's list view on the handler thread and waits;
     * newListDialog must have built that list view.
     */
    public static void setCellBgImage(final int mainDialogIndex, final String pngname, final float x, final float y,
                                      final float w, final float h, final int u,final int v,final int tw, final int th, final float frameTime) {
    	baseRunnable Runnable = new baseRunnable("setCellBgImage") {
    		@Override
    		public void run() {
        		dialogCenter.ma_FrameLayout[mainDialogIndex].getListView().setCellBgImage(pngname, x, y, w, h, u, v, tw, th, frameTime);
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
    }
			
    /**
     * Truncates the float position to ints (12.9 becomes 12) before forwarding the icon to the
     * slot's list view on the handler thread.
     */
    public static void setCellIcon(final int mainDialogIndex, String pngname, float px, float py, int w, int h) {
        int temp_px = (int)px;
        int temp_py = (int)py;
    	baseRunnable Runnable = new baseRunnable("setCellIcon") {
    		@Override
    		public void run() {
    			dialogCenter.ma_FrameLayout[mainDialogIndex].getListView().setCellIcon(pngname, temp_px, temp_py, w, h);
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
    }

    /**
     * Forwards one image for cell item index to the slot's list view, with its source rect and
     * frame time, and waits for it.
     */
    public static void setCellImage(final int mainDialogIndex, final int index, final String pngname, final int px, final int py, final int w, final int h,
            final int u,final int v,final int tw, final int th, final float frametime) {
        baseRunnable Runnable = new baseRunnable("setCellImage") {
            @Override
            public void run() {
                dialogCenter.ma_FrameLayout[mainDialogIndex].getListView().setCellImage(index, pngname, px, py, w, h, u, v, tw, th, frametime);
            }
        };
        AwaitInvoker await = new AwaitInvoker();
        await.invokeAndWait(jinActivity.mHandler, Runnable);
    }

	/**
	 * アイテムボタンの作成
	 */
    public static void setCellItemButton(final int listViewIndex,final int btn_no, final int px, final int py, final int w, final int h,
							final boolean check,
							final String title1_n, final String title1_h, final String title1_d,
							final String png1_n, final String png1_h, final String png1_d,
							final String img1_n, final String img1_h, final String img1_d,
							final int res1u, final int res1v, final int res1w, final int res1h,
					        final int res2u, final int res2v, final int res2w, final int res2h,
						    final int res3u, final int res3v, final int res3w, final int res3h) {
        // Forwards every button art parameter unchanged to setCellItemButton on the list view of
        // slot listViewIndex, on the handler thread.
        baseRunnable Runnable = new baseRunnable("setCellItemButton") {
            @Override
            public void run() {
                dialogCenter.ma_FrameLayout[listViewIndex].getListView()
						.setCellItemButton(btn_no, px, py, w, h, check, title1_n, title1_h, title1_d, png1_n, png1_h, png1_d, img1_n, img1_h, img1_d,
								res1u, res1v, res1w, res1h, res2u, res2v, res2w, res2h, res3u, res3v, res3w, res3h);
            }
        };
        AwaitInvoker await = new AwaitInvoker();
        await.invokeAndWait(jinActivity.mHandler, Runnable);
    }
    
	public static void setCellItemText(int mainDialogIndex, int index, String drawText, int x, int y, int w, int h, int alpha, int red, int green, int blue,
										int size, int pos, String fontname, int editText, int keytype, int maxchar, int textIsScroll, int haihun_num, int useShadow ) {
		// Packs alpha, red, green and blue into one ARGB int with Color.argb and forwards the
		// text, box, colour, size, alignment and shadow flag to the list view's cell item at
		// index.
		final int mv_index = index;
		final int mv_x = x;
		final int mv_y = y;
		final int mv_w = w;
		final int mv_h = h;
		final int mv_num = useShadow;
		final int mv_color = Color.argb(alpha, red, green, blue);
		final int mv_Type = size;
		final int mv_align = pos;
		final String mv_DrawText = drawText;
		
		final int mainDialogIdx = mainDialogIndex; 
    	baseRunnable Runnable = new baseRunnable("setCellItemText") {
    		@Override
    		public void run() {
    			dialogCenter.ma_FrameLayout[mainDialogIdx].getListView().setCellItemText(mv_index, mv_DrawText, mv_x, mv_y, mv_w, mv_h,
    					mv_color, mv_Type, mv_align, mv_num);
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
	}    
	
    public static void setCellNumFont(final int mainDialogIndex, final int cellIndex, final int px, final int py, final int w, final int h,
            final int keta, final int kazu, final String path, final float scale) {
       	// Forwards a digit image request to the slot's list view on the handler thread, logging
       	// the number, digit count and font path first.
       	baseRunnable Runnable = new baseRunnable("setCellNumFont") {
    		@Override
    		public void run() {
    			mvLogUtil.i(LOG_TAG, "setNumFontList; kazu:" + kazu + " keta:" + keta + " fontname:" + path);
    			dialogCenter.ma_FrameLayout[mainDialogIndex].getListView().setCellNumFont(cellIndex, px, py, w, h, keta, kazu, path, scale);
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
    }    

	public static void setButton(int dialog_idx, final int push_id, int x, int y, int w, int h, boolean check,
			final String title1_n, final String title1_h, final String title1_d,
			final String png1_n, final String png1_h, final String img1_d,
			final String png2_n, final String png2_h, final String img2_d,		
			int btn1_px, int btn1_py, int btn1_w, int btn1_h,
			int btn2_px, int btn2_py, int btn2_w, int btn2_h,
			int btn3_px, int btn3_py, int btn3_w, int btn3_h, final int btn_type
		) {
		final int index = dialog_idx;
    	final int on_x  = x;
    	final int on_y  = y;
    	final int on_w  = w;
    	final int on_h  = h;
    	final boolean on_use = check;
    	baseRunnable Runnable = new baseRunnable("setButton") {				
    		@Override
    		public void run() {
    			// For ONOFF buttons (ordinal 3) only even push ids record their initial check
    			// state, in slot push_id / 2: ids 0, 2 and 4 map to slots 0, 1 and 2 of the
    			// three-slot array. Everything is then forwarded to the frame's setButton with the
    			// root context.
    			if ((btn_type == DLGBTN_TYPE.DLGBTN_TYPE_ONOFF.ordinal()) && ((push_id % 2) == 0)) {
    				if (on_use == true) {
    					i_ToggleState[push_id / 2] = 1;						
    				} else {
    					i_ToggleState[push_id / 2] = 0;						
    				}
    			}
    			mvLogUtil.d(LOG_TAG, "------------- SET BUTTON["+index+"] type:"+btn_type);
    			ma_FrameLayout[index].setButton(
    					push_id, 
    					on_x, on_y, on_w, on_h, on_use,
    					title1_n, title1_h, title1_d,
    					png1_n, png1_h, img1_d,
    					png2_n, png2_h, img2_d,		
    					btn1_px, btn1_py, btn1_w, btn1_h,
    					btn2_px, btn2_py, btn2_w, btn2_h,
    					btn3_px, btn3_py, btn3_w, btn3_h, btn_type,
    					rootContext);
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);		
	}
	
	/**
	 * baseButton作成
	 * @param x - Button x
	 * @param y - Button y
	 * @param w - Button w
	 * @param h - Button h
	 * @param check - Init on off
	 * @param title1_n - Button title 通常
	 * @param title1_h - Button title 押下時
	 * @param title1_d - Button title Disable
	 * @param png1_n - Button Png 通常
	 * @param png1_h - Button Png 押下時
	 * @param img1_d - Button Png Disable
	 * @param png2_n - Button Txt Png 通常
	 * @param png2_h - Button Txt Png 押下時
	 * @param img2_d - Button Txt Png Disable
	 * @param btn1_px - Button 押下されていない 再生 p 座標
	 * @param btn1_py - Button 押下されていない 再生 p 座標
	 * @param btn1_w - 再生時 Button w
	 * @param btn1_h - 再生時 Button h
	 * @param btn2_px - 再生時 Button  押された（確認用）p 座標
	 * @param btn2_py - 再生時 Button  押された（確認用）p 座標
	 * @param btn2_w - 再生時 Button 押された（確認用）w
	 * @param btn2_h - 再生時 Button 押された（確認用）h
	 * @param btn3_px - 再生時 Button Disable（確認用）p 座標
	 * @param btn3_py - 再生時 Button Disable（確認用）p 座標
	 * @param btn3_w - 再生時 Button Disable（確認用）w
	 * @param btn3_h - 再生時 Button Disable（確認用）h
	 * @param buttonMakeMode : onClick, onTouch or checkbox
	 * @return baseButton
	 */
	public static baseButton makeButton( 
			int x, int y, int w, int h, boolean check,
			String title1_n, String title1_h, String title1_d,
			String png1_n, String png1_h, String img1_d,
			String png2_n, String png2_h, String img2_d,		
			int btn1_px, int btn1_py, int btn1_w, int btn1_h,			
			int btn2_px, int btn2_py, int btn2_w, int btn2_h,						
			int btn3_px, int btn3_py, int btn3_w, int btn3_h, int buttonMakeMode,
			Context mv_context) {
		// Builds normal and pressed backgrounds by centring each text PNG on a cut of its
		// background PNG, keeps both in the button's md_Normal and md_Press fields, then chooses
		// the drawable scheme from buttonMakeMode.
		mvLogUtil.i(LOG_TAG, "makeButton:"+png1_n+" X:"+x+" Y:"+y); 
		baseButton mv_btn = new baseButton(mv_context);

		//Init Normal, Hilight Png = BG + Txt
		Bitmap px1_bmpBG = bitmapOnBitmap(png1_n+".png", mv_context, btn1_px, btn1_py, btn1_w, btn1_h, png2_n+".png");
		Bitmap px2_bmpBG = bitmapOnBitmap(png1_h+".png", mv_context, btn2_px, btn2_py, btn2_w, btn2_h, png2_h+".png");

		// Make Normal, Hilight Drawable
		mv_btn.md_Normal = new BitmapDrawable(px1_bmpBG);
		mv_btn.md_Press  = new BitmapDrawable(px2_bmpBG);

		// onClick (0) swaps images on the pressed state and checkbox (2) on the checked state;
		// onTouch (1) and any other value get the normal image alone as a fixed background.
		if (buttonMakeMode == BUTTON_MAKE_MODE.USE_onCLICK.ordinal()) {
			//default State
			StateListDrawable sld = new StateListDrawable();
			sld.addState(new int[] { android.R.attr.state_pressed }, mv_btn.md_Press);
			sld.addState(new int[] { -android.R.attr.state_pressed }, mv_btn.md_Normal);
			mv_btn.setBackgroundDrawable(sld);
		}
		else if (buttonMakeMode == BUTTON_MAKE_MODE.USE_onCHECKBOX.ordinal()) {
			//default State
			StateListDrawable sld = new StateListDrawable();
			sld.addState(new int[] { android.R.attr.state_checked}, mv_btn.md_Press);
			sld.addState(new int[] { -android.R.attr.state_checked}, mv_btn.md_Normal);
			mv_btn.setBackgroundDrawable(sld);
		}
		else {
			mv_btn.setBackgroundDrawable(mv_btn.md_Normal);
		}

		// The design-unit box is scaled to pixels; x 100 at scaleW 1.6875 gives a left margin of
		// 168.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams((int)(w * scaleW), (int)(h * scaleH), Gravity.TOP | Gravity.LEFT );
		flp.topMargin  = (int)(y * scaleH);
		flp.leftMargin = (int)(x * scaleW);
		mv_btn.setLayoutParams(flp);		

		return mv_btn;	
	}	
	
	public static EditText makeEditText(		// Edit Text 作成  文字数はフィルタで制限している。
			Context activity, 
			int posX, int posY, int sizeW, int sizeH, 
			String hint, int textSize, int textColor, int fontMitikResult, int topRmargin, int leftMargin, 
			int voiceImeoption, int useflag, int maxChar
			) {

		// Unlike the image builders, sizes and margins here are used as pixels without scaling.
		// fontMitikResult + 1 feeds getLayoutGravity with top alignment, so 0 aligns left, 1
		// centres and 2 aligns right.
		int tempDir  = getLayoutGravity(fontMitikResult + 1, true);

		FrameLayout.LayoutParams flp = getTopLeftFrameLayoutParam(sizeW, sizeH, topRmargin, leftMargin);

		final int useFlag = useflag;
		
		// EditTextを動的に生成する
    	final EditText mv_et = new EditText(activity);
    
    	mv_et.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    	mv_et.setTextColor(textColor);
    	mv_et.setGravity(tempDir);
    	mv_et.setBackgroundResource(R.drawable.rect_border);
    	// Top padding pushes the text down: sizeH 60 with textSize 32 gives (60 - 16) / 4 = 11
    	// pixels.
    	mv_et.setPadding(0, (sizeH-textSize/2)/4, 0, 0);				// vertical position adjust
    	// useFlag picks the keyboard class and filter; a value outside 0 to 6 keeps the default
    	// input type and installs no filter, so no length limit applies either.
    	switch (useFlag) {
		case 0:		// all use
			mv_et.setInputType(InputType.TYPE_CLASS_TEXT);
			mv_et.setFilters(new InputFilter[] {new TextFilter(TextFilter.FILTER_TYPE.TYPE_ALL, maxChar)});					
			break;
		case 6:		// phone number
			mv_et.setInputType(InputType.TYPE_CLASS_PHONE);
			mv_et.setFilters(new InputFilter[] {new TextFilter(TextFilter.FILTER_TYPE.TYPE_SUUZI, maxChar)});
			break;
		case 5:		// inputonly number
			mv_et.setInputType(InputType.TYPE_CLASS_NUMBER);
			mv_et.setFilters(new InputFilter[] {new TextFilter(TextFilter.FILTER_TYPE.TYPE_SUUZI, maxChar)});
			break;
		case 1:		// inputonly moji
			mv_et.setInputType(InputType.TYPE_CLASS_TEXT);
			mv_et.setFilters(new InputFilter[] {new TextFilter(TextFilter.FILTER_TYPE.TYPE_MOJI, maxChar)});
			break;
		case 2:		// inputonly number & kigou
			mv_et.setInputType(InputType.TYPE_CLASS_TEXT);
			mv_et.setFilters(new InputFilter[] {new TextFilter(TextFilter.FILTER_TYPE.TYPE_SUUZI_KIGOU, maxChar)});
			break;
		case 3:		// moji, number & kigou
		case 4:
			mv_et.setInputType(InputType.TYPE_CLASS_TEXT);
			mv_et.setFilters(new InputFilter[] {new TextFilter(TextFilter.FILTER_TYPE.TYPE_MOJISUUZIKIGOU, maxChar)});
			break;				
		}

		mv_et.setMaxLines(1);
    	mv_et.setLines(1);
    	mv_et.setTag("EditText");
    	mv_et.setLayoutParams(flp);

    	// Consuming every long click by returning true suppresses the platform's long-press
    	// handling, such as the text selection menu.
    	mv_et.setOnLongClickListener(new View.OnLongClickListener() {
    		@Override
    		public boolean onLongClick(View arg0) {
    			return true;
    		}
    	});

    	// Cleared so getEditTextText does not return text left from an earlier field before
    	// getDialogState copies in this one.
    	ms_EditTextText = "";
		return mv_et;
	}

	public static baseTextView makeTextView(
				Context mv_context, String drawText, 
				int x, int y, int w, int h, String fontname, int size, int color, int fontMitikResult,
				int topRmargin, int leftMargin, int useThinFont) {
		// Delegates with the border background enabled, then sets the shadow flag to false.
		baseTextView bt = makeTextViewEX(mv_context, drawText, x, y, w, h, 
						fontname, size, color, fontMitikResult,
						topRmargin, leftMargin, useThinFont, true);
		bt.mb_UseTextShadow = false;
		return bt;
	}

	public static baseTextView makeTextViewEX(
			Context mv_context, String drawText, 
			int x, int y, int w, int h, String fontname, int size, int color, int fontMitikResult,
			int topRmargin, int leftMargin, int useThinFont, boolean bg) {
	
		// Text size, box and margins are pixels, not design units; fontMitikResult + 1 selects
		// left, centre or right with top alignment.
		int tempDir  = getLayoutGravity(fontMitikResult + 1, true);
		FrameLayout.LayoutParams flp = getTopLeftFrameLayoutParam(w, h, topRmargin, leftMargin);

    	baseTextView bt = new baseTextView(mv_context);
    	
    	bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

    	bt.setTextColor(color);
    	bt.setText(drawText);
    	mvLogUtil.i(LOG_TAG, "TEXT SIZE:" + size + "("
    	+ ((size/2))+")"
    	+ " W:"+ w     		
    	+ " H:"+h    		    
    	);
    	bt.setLayoutParams(flp);
    	bt.setGravity(tempDir);
    	
        bt.mb_UseTextShadow = false;
       	if(bg) { 
       		bt.setBackgroundResource(R.drawable.rect_border);
       	}
       	// A fully transparent colour background is set after the optional rect_border resource.
       	bt.setBackgroundColor(Color.argb(0, 0,0,0));
		return bt;
	}
	
	// dir is the eTEXT_GRAVITY value + 1; horV selects top alignment instead of vertical centering
	public static int  getLayoutGravity( int  dir, boolean horV) {
		int returnDir = 0;
	
		// dir 1 aligns left, 2 centers horizontally and 3 aligns right. Any other value returns 0,
		// with no gravity bits set.
		switch (dir) {
			case eTEXT_GRAVITY_LEFT_TOP + 1:
				returnDir = (horV) ? (Gravity.TOP | Gravity.LEFT) : (Gravity.CENTER_VERTICAL | Gravity.LEFT);
			break;
			case eTEXT_GRAVITY_RIGHT_TOP + 1:
				returnDir = (horV) ? (Gravity.TOP | Gravity.RIGHT) : (Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			break;
			case eTEXT_GRAVITY_CENTER_TOP + 1:
				returnDir = (horV) ? (Gravity.TOP | Gravity.CENTER_HORIZONTAL) : Gravity.CENTER;
			break;
		}
	
		return( returnDir );	
	}
	
	public static FrameLayout.LayoutParams getTextViewFrameLayoutParam(int w, int h, int gravity, int topMargin, int leftMargin) {
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, h, gravity);
		flp.topMargin = topMargin;
		flp.leftMargin = leftMargin;
		return flp;
	}
	
	/**
	 * The third argument becomes the top margin and the fourth, named marginY, the left margin;
	 * makeNumFontImageView relies on this order by passing py before px.
	 */
	public static FrameLayout.LayoutParams getTopLeftFrameLayoutParam(int w, int h, int margin, int marginY) {
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(w, h, Gravity.TOP | Gravity.LEFT);
		flp.topMargin = margin;
		flp.leftMargin = marginY;
		return flp;
	}
	
	public static Bitmap getCutBitMap(Bitmap bmp, int x, int y, int w, int h
									) {
		// Cuts (x, y, w, h) out of bmp and recycles the source unless createBitmap returned the
		// source object itself, which it can do when the rect covers a whole immutable bitmap;
		// hash codes are compared to detect that. After a new cut, callers must not use bmp again.
		mvLogUtil.i(LOG_TAG, "getCutBitMap:"); 
		Bitmap resultBmp = Bitmap.createBitmap(bmp, x, y,
											   w,
											   h);
		
		if (bmp.hashCode() != resultBmp.hashCode()) {
			bmp.recycle();
		}
		return resultBmp;
	}
	
	// draws fg_bmp centered on bg_bmp
	public static Bitmap bitmapOnBitmap(Bitmap bg_bmp, Bitmap fg_bmp) {
		// Example: a 200x80 background with a 120x40 foreground places the foreground at (40, 20);
		// odd differences round down through the integer halves.
		int bg_w = bg_bmp.getWidth();
		int bg_h = bg_bmp.getHeight();
		int fg_w = fg_bmp.getWidth();
		int fg_h = fg_bmp.getHeight();
		return bitmapOnBitmapForPos(bg_bmp, fg_bmp, bg_w / 2 - fg_w / 2, bg_h / 2 - fg_h / 2);
	}

	// mv_context  bg_bmp png_list
	public static Bitmap bitmapOnBitmap(String bg_name	, Context mv_context, int u, int v, int w, int h, String fg_name) {
		// Loads the background through its rect and the foreground whole. A missing background
		// returns null, a missing foreground returns the cut background unchanged, and otherwise
		// the composite is returned, which recycles both inputs.
		Bitmap fg_bmp;
		Bitmap returnBmp = null;
		
		Bitmap bg_bmp = getBitMapForRect(bg_name, mv_context, u, v, w, h);
		boolean makeFlag = false;
		if (bg_bmp == null) {
			makeFlag = false;
			returnBmp = bg_bmp; 
		} else {
			returnBmp = bg_bmp;
			fg_bmp = getBitMap(fg_name, mv_context);
			if (fg_bmp != null) {	// fg loaded
				makeFlag = true;
			}
			if( makeFlag == true) {
				returnBmp = bitmapOnBitmap(bg_bmp, fg_bmp);
			}			
		}
		return returnBmp;
	}
	
	public static Bitmap bitmapOnBitmapForPos(Bitmap bg_bmp, Bitmap fg_bmp, int fg_x, int fg_y) {
		// Copies the background into a new mutable bitmap (ARGB_4444 up to API 12, ARGB_8888
		// after), recycles the original background, draws the foreground at (fg_x, fg_y) and
		// recycles it too, so both arguments are unusable afterwards and only the returned copy
		// survives.
		mvLogUtil.i(LOG_TAG, "bitmapOnBitmapForPos:"); 
		Bitmap copyBmp;
		if ( Build.VERSION.SDK_INT <= 12 ){
			copyBmp = bg_bmp.copy(Bitmap.Config.ARGB_4444, true);
		} else
			copyBmp = bg_bmp.copy(Bitmap.Config.ARGB_8888, true);
		bg_bmp.recycle();
		 
		Canvas canvas = new Canvas(copyBmp);
		
		if(fg_bmp == null || canvas == null) {
			mvLogUtil.e(LOG_TAG, "bitmapOnBitmapForPos is any null");
		}
		
		canvas.drawBitmap(fg_bmp, fg_x, fg_y, null);
		fg_bmp.recycle();
		return copyBmp;
	}	

	/**
	 * Builds a web view inside the slot with the given ARGB values, tags the frame TAG_WEBVIEW and
	 * sets its own background to transparent (0), blocking until the handler has run it.
	 */
	public static void newWebDialog(final int index, final int a, final int r, final int g, final int b) {
    	baseRunnable webRunnable = new baseRunnable("newWebDialog") {				
    		@Override
    		public void run() {
    			mvLogUtil.d(LOG_TAG, " newWebDialog------------ idx:"+ index);
    			ma_FrameLayout[index].CleateWebView(rootContext, a, r, g, b);
    			ma_FrameLayout[index].setTag(TAG_WEBVIEW);
    			ma_FrameLayout[index].setBackgroundColor(0);
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, webRunnable);
	
	}
	
	/**
	 * Loads the URL into the slot's web view on the handler thread; newWebDialog must already have
	 * run for that slot.
	 */
	public static void setUrl(final int index, final String url) {
		final String textUrl = url; 
		
    	baseRunnable Runnable = new baseRunnable("setUrl") {				
    		@Override
    		public void run() {	
    			mvLogUtil.d(LOG_TAG, " WEB:" + textUrl+ " idx:"+ index);
    			ma_FrameLayout[index].getWebView().loadUrl(textUrl);
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
    	} 
	
	public static void setWebDialogXYWH(int index, int x, int y, int w, int h) {
		final int temp_w = w;
		final int temp_h = h;
		final int temp_x = x;
		final int temp_y = y;
		final int temp_idx = index;
    	baseRunnable webRunnable = new baseRunnable("newWebDialog") {				
    		@Override
    		public void run() {
    			mvLogUtil.d(LOG_TAG, "[SET WEB DIALOG XYWH] ----------- :" +
    					  " idx:"+ temp_idx+ " X:"+temp_x + " Y:"+temp_y + " W:"+temp_w + " H:"+temp_h);
    			// Height loses 8 design units before scaling: h 400 at scaleH 1.7045 gives 392 *
    			// 1.7045, truncated to 668 pixels, while margins scale directly; the runnable's
    			// "newWebDialog" label only names it.
    			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams((int)(temp_w * scaleW), (int)((temp_h - 8) * scaleH));
    			flp.leftMargin = (int)(temp_x  * scaleW);
    			flp.topMargin = (int)(temp_y  * scaleH);

    			ma_FrameLayout[temp_idx].getWebView().setLayoutParams(flp);    			 
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, webRunnable);		
	}
	
	public static void setText(int dialog_idx, String drawText, int x, int y, int w, int h, int alpha, int red, int green, int blue,
			int size, int pos, String fontname, int editText, int keytype, int maxchar, int textIsScroll, int haihun_num, int useShadow ) {		

		// Copies the arguments into finals and passes all of them, plus the root context, to the
		// frame's setText on the handler thread; editText, keytype and maxchar carry the
		// edit-field settings.
		final String temp = drawText;
    	final int ofx = x;
    	final int ofy = y;
    	final int ofw = w;
    	final int ofh = h;
    	final int mv_num = useShadow;		// shadow
    	final int oftype = size; 
    	final int ofalign = pos; 
    	final int index = dialog_idx; 
    	final int editType = editText;
    	final int keyType = keytype;
    	final int maxChar = maxchar;    	
    	baseRunnable Runnable = new baseRunnable("setText") {				
    		@Override
    		public void run() {					
    			ma_FrameLayout[index].setText(temp, ofx, ofy,
    									ofw, 
    									ofh, 
    									alpha,
    									red,
    									green,
    									blue,
    									oftype, ofalign, fontname, editType, keyType, 
                                        maxChar, textIsScroll, haihun_num, mv_num, rootContext);
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
	}
	
	public static void setTextOnry(int index
								  , String drawText, int x, int y, int w, int h
								  , int alpha, int red, int green, int blue
								  , int size, int pos) {
		// Fills a text-only frame: it logs when the slot's tag is not TAG_NEED_TEXTVIEW (compared
		// by identity) but continues, then retags the frame TAG_TEXTVIEW so clearTextDialog and
		// setTextDialogAlpha treat it as text, and makes its background transparent.
		mvLogUtil.i(LOG_TAG, "TEXT ONRY[" + index + "]:" + drawText + " X:" + x + " Y:" + y + " POS:" + pos + " S:" + size + " H:" + h);
		final int mv_index = index;
		final int mv_x = x;
		final int mv_y = y;
		final int mv_w = w;
		final int mv_h = h;
		final int mv_Type = size;
		final String mvDrawText = drawText;
		
    	baseRunnable textOnryRunnable = new baseRunnable("setTextOnry") {
    		@Override
    		public void run() {
    			if (ma_FrameLayout[mv_index].getTag() != TAG_NEED_TEXTVIEW) {
    				mvLogUtil.e(LOG_TAG, "TEXT ONRY VIEW not ARRAY IS NULL["+mv_index+"]:"+ma_FrameLayout[mv_index].getTag());
    			}
    			ma_FrameLayout[mv_index].setTextOnry(mvDrawText, mv_x, mv_y, mv_w, mv_h, 
    					 							 alpha, red, green, blue,
    					 							 mv_Type, pos,
													 rootContext);
    			ma_FrameLayout[mv_index].setTag(TAG_TEXTVIEW);
    			ma_FrameLayout[mv_index].setBackgroundColor(Color.argb(0, 255,0,0));
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, textOnryRunnable);
	}
	
	/**
	 * Instance method, unlike the rest: takes the first empty slot of ma_TextFrameLayout, builds
	 * its frame on the handler thread tagged TAG_NEED_TEXTVIEW and returns the index, or -1 when
	 * all twenty slots are used.
	 */
	public int newTextDialog() {
		int index = -1;
		
		for( int i = 0; i < F_DIALOG_MAX; i++ ) {
			if( ma_TextFrameLayout[i] == null) {
				index = i;
				final int mv_index = index;
		    	baseRunnable Runnable = new baseRunnable("newDialog") {				
		    		@Override
		    		public void run() {
						ma_TextFrameLayout[mv_index] = null;
						ma_TextFrameLayout[mv_index] = new baseFrameLayout(rootContext, scaleW, scaleH, m_RootDialog); 
		    			ma_TextFrameLayout[mv_index].arrayIndex = mv_index;
		    			ma_TextFrameLayout[mv_index].m_ShowFlag = eDIALOG_TYPE_UNSHOW;
		    			ma_TextFrameLayout[mv_index].setTag(TAG_NEED_TEXTVIEW);
						mvLogUtil.i(LOG_TAG, "[STEP] newDialog UI Main Theead :"+mv_index+ " TAG:" + ma_TextFrameLayout[mv_index].getTag());
					}
		    	};		    	
		    	AwaitInvoker invoker = new AwaitInvoker();		    	
		    	invoker.invokeAndWait(jinActivity.mHandler, Runnable);
				mvLogUtil.i(LOG_TAG, "[END] newDialog: mode: index:"+i);					
		    	break;
			}
		}
		
		return index;
	}
	
	/**
	 * Counts live slots whose mi_BackKeyReturn, taken from newDialog's backkey argument, is
	 * non-zero.
	 */
	public static int getEnableBackKeyDialogCount() {
		int backKeyDlgCount = 0;
		for( int i = 0; i < F_DIALOG_MAX; i++ ) {
			if( ma_FrameLayout[i] != null) {
				if (ma_FrameLayout[i].mi_BackKeyReturn != 0) {
					backKeyDlgCount++;
				}
			}
		}
		return backKeyDlgCount;
	}		
	
	public static int newDialog(int mode, int backkey) {
		// Claims the first free ma_FrameLayout slot and builds its frame on the handler thread.
		// Mode TEXT (0) tags it TAG_NEED_TEXTVIEW and NOMAL (1) TAG_NEED_NOMALVIEW; any other mode
		// builds nothing, leaving the slot null while its index is still returned. Returns -1 when
		// every slot is taken or the invoker returns false.
		ASSERT(rootContext != null, String.format("no init rootContext \n"));		
		mvLogUtil.i(LOG_TAG, "[START] newDialog:mode:"+mode);
		int index = -1;
		
		for( int i = 0; i < F_DIALOG_MAX; i++ ) {
			if( ma_FrameLayout[i] == null) {
				index = i;
				final int mv_index = index;
		    	baseRunnable Runnable = new baseRunnable("newDialog") {				
		    		@Override
		    		public void run() {
						ma_FrameLayout[mv_index] = null;
						if( mode == CLEAR_DIALOG_TYPE.CLEAR_DIALOG_TEXT.ordinal() ){
							ma_FrameLayout[mv_index] = new baseFrameLayout(rootContext, scaleW, scaleH, m_RootDialog); 
			    			ma_FrameLayout[mv_index].arrayIndex = mv_index;
			    			ma_FrameLayout[mv_index].m_ShowFlag = eDIALOG_TYPE_UNSHOW;
			    			ma_FrameLayout[mv_index].mi_BackKeyReturn = backkey;
			    			// ml_CreateInc takes m_LastDialogIdx when the runnable runs, and the
			    			// increment happens after the wait, so successive allocations get 0, 1
			    			// and 2 and getDialogState treats the one numbered 2 as newest.
			    			ma_FrameLayout[mv_index].ml_CreateInc = m_LastDialogIdx;			    							// Create index 		    
			    			ma_FrameLayout[mv_index].setTag(TAG_NEED_TEXTVIEW);		    			
						}
						else if( mode == CLEAR_DIALOG_TYPE.CLEAR_DIALOG_NOMAL.ordinal() ){
							ma_FrameLayout[mv_index] = new baseFrameLayout(rootContext, scaleW, scaleH, m_RootDialog); 
			    			ma_FrameLayout[mv_index].arrayIndex = mv_index;
			    			ma_FrameLayout[mv_index].m_ShowFlag = eDIALOG_TYPE_UNSHOW;
			    			ma_FrameLayout[mv_index].mi_BackKeyReturn = backkey;
			    			ma_FrameLayout[mv_index].ml_CreateInc = m_LastDialogIdx;			    							// Create index
			    			ma_FrameLayout[mv_index].setTag(TAG_NEED_NOMALVIEW);			    				
						}

						mvLogUtil.i(LOG_TAG, "[STEP] newDialog UI Main Theead :"+mv_index+ " TAG:" + (ma_FrameLayout[mv_index] == null ? null : ma_FrameLayout[mv_index].getTag()));
					}
		    	};		    	
		    	AwaitInvoker invoker = new AwaitInvoker();		    	
		    	// A false return from invokeAndWait is treated as a timeout and reported as -1,
		    	// though the counter below still advances.
		    	boolean isFinish = invoker.invokeAndWait(jinActivity.mHandler, Runnable);
		    	if( isFinish == false ) {
		    		mvLogUtil.i(LOG_TAG, "new dialog invoker timeout index = " + mv_index);
		    		index = -1;
		    	}
				mvLogUtil.i(LOG_TAG, "[END] newDialog: mode:"+ mode + " index:"+mv_index );
		    	m_LastDialogIdx++;	// ORDER: modify dialogstate & order
		    	break;
			}
		}
		
		return index;
		
	}
	
	/**
	 * Alpha acts only as a switch for TAG_TEXTVIEW frames: 0.0 hides each one's text and any other
	 * value shows it; no partial transparency is applied. The runnable's "clearDialogEX" label
	 * only names it.
	 */
	public static void setTextDialogAlpha(float alpha) {
		mvLogUtil.i(LOG_TAG, "setTextDialogAlpha:"+alpha);
		
		final float mv_alpha = alpha;

    	baseRunnable Runnable = new baseRunnable("clearDialogEX") {				
    		@Override
    		public void run() {
   				int i = 0;
    			try{					
    				for (i = 0; i < F_DIALOG_MAX; i++) {
    					if( (ma_FrameLayout[i] != null) && (ma_FrameLayout[i].getTag().equals(TAG_TEXTVIEW)) ) {
    						if( (mv_alpha == 1.0) ) {
    						}
    						if( mv_alpha != 0.0 ) {
    							ma_FrameLayout[i].setVisbleText(View.VISIBLE);    						    							
    						}
    						else {
    							ma_FrameLayout[i].setVisbleText(View.INVISIBLE);  
        					}
    					}
    				}
    			} catch (Exception e) {
    				mvLogUtil.e(LOG_TAG, "setTextDialogAlpha No Index Dialog. All Clean Dialog:"+ e );
    			}    			
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);		
	}
	
	public static void clearDialog(int index) {
		// Normal mode skips frames tagged TAG_TEXTVIEW, so text frames must be released through
		// clearTextDialog.
		clearDialogEX(index, CLEAR_DIALOG_TYPE.CLEAR_DIALOG_NOMAL.ordinal());
	}	
	
	public static void clearTextDialog(int index) {
		clearDialogEX(index, CLEAR_DIALOG_TYPE.CLEAR_DIALOG_TEXT.ordinal());
	}			
	
	public static void clearDialogEX(int index, int mode) {
		// Validates on the calling thread, then tears down on the handler thread and waits. -1 and
		// indices above 19 are logged and ignored, and so is an empty slot.
		if( (index != -1) && (index <= (F_DIALOG_MAX-1)) ) {	// 20 size
			
		}
		else {
			mvLogUtil.e(LOG_TAG, "clearDialogEX : index : " + index);
			return;
		}
		// Check SAFE Status	
		final int mv_index = index;		// ORDER: dialogstate & index
		if( ma_FrameLayout[mv_index] == null ) {
			mvLogUtil.e(LOG_TAG, "clear null dialog["+mv_index+"]");
			return;
		}		
		// TEXT mode clears only frames tagged TAG_TEXTVIEW; NOMAL mode clears every other frame,
		// web and list frames included. Any other mode reaches ASSERT and hangs the caller.
		if( mode == CLEAR_DIALOG_TYPE.CLEAR_DIALOG_TEXT.ordinal() ){
			// ORDER: dialogstate & tag
			if (ma_FrameLayout[mv_index].getTag().equals(TAG_TEXTVIEW)) {
				
			}
			else {
				mvLogUtil.d(LOG_TAG, "Skip clearDialogEX mode TEXT [" + mv_index + "]");
				return;
			}
		}
		else if( mode == CLEAR_DIALOG_TYPE.CLEAR_DIALOG_NOMAL.ordinal() ){
			// ORDER: dialogstate & tag
			if (ma_FrameLayout[mv_index].getTag() == TAG_TEXTVIEW) {
				mvLogUtil.d(LOG_TAG, "Skip clearDialogEX mode TEXT [" + mv_index + "]");
				return;
			}			
		}
		else {
			ASSERT(false, "ERROR clearDialogEX mode");
		}
		
    	// The frame is captured on the calling thread, so the runnable tears down this exact
    	// object.
    	final baseFrameLayout celarbfl = ma_FrameLayout[mv_index];		
		// INIT CLEAN LAYOUT
    	baseRunnable clearRunnable = new baseRunnable("clearDialogEX") {				
    		@Override
    		public void run() {
    			try{
    				mvLogUtil.i(LOG_TAG, "clear DIALOG[" + mv_index + "] : " + celarbfl.getTag());
    				// A normal view may have disabled root touches when it was shown, so clearing
    				// it turns them back on.
    				if(  celarbfl.getTag().equals(TAG_NOMALVIEW) ) {
    					mvLogUtil.i(LOG_TAG, "ReStart AGS Touche");
    					setToucheState(TOUCHE_STATE_TYPE.TOUCHE_OK.ordinal());
    				}

    				// The keyboard is closed while this frame is still in ma_FrameLayout, so its
    				// own edit field is included; then the frame leaves the root, loses its child
    				// views, is detached from any parent, top focus is restored and the slot is
    				// freed.
    				closeKeyBoard();
    				int ret = m_RootDialog.removeArrayLayout(celarbfl);
    				celarbfl.clearAllView();
    		
					ViewGroup parent = (ViewGroup)celarbfl.getParent();  
					if (parent != null) {
						mvLogUtil.d(LOG_TAG, "late view parent");
						parent.removeView(celarbfl);  
					}
					m_RootDialog.setTopForcuss();			
    				// INIT Last CLEAN ARRAY
    				ma_FrameLayout[mv_index] = null;
    				mvLogUtil.i(LOG_TAG, "ClearDialog index:"+Integer.toString(mv_index));
    				// A 0 from removeArrayLayout is taken as the root holding no more frames, so
    				// the creation counter restarts at 0.
    				if(ret == 0) {
    					mvLogUtil.d(LOG_TAG, "[ DELETE ] m_RootDialog");
    					m_LastDialogIdx = 0;
    				}
    			} catch (Exception e) {
    				mvLogUtil.e(LOG_TAG, "clearDialogEX No Index Dialog. All Clean Dialog:"+ e );
    			}    			
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, clearRunnable);			
	}		
	
	private static void closeKeyBoard() {
		// KEY BOARD CLOSE
		for (int i = 0; i < F_DIALOG_MAX; i++) {
			if( ma_FrameLayout[i] == null ) {
				continue;
			}
			if( ma_FrameLayout[i].editText != null) {
				View view = ma_FrameLayout[i];
				if (rootContext != null) {
					if(view != null) {
						InputMethodManager imm = (InputMethodManager)rootContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);						
					}
					else {
						mvLogUtil.e(LOG_TAG, "Close KeyBorad. view is NULL ");							
					}
				}
				else { 
					mvLogUtil.e(LOG_TAG, "Close KeyBorad. rootContext is NULL ");										
				}
			}
		}		
	}
	
	/**
	 * Returns 1 for an occupied slot and 0 for a free one; the index is not range-checked, so it
	 * must be 0 to 19.
	 */
	public static int isUseDialog(int index) {
		int result = 0;
		
		if( ma_FrameLayout[index] != null) {
			result = 1;
		}
		return result;
	}
	
	public static int getUsingDialogNum() {
		int num = 0;
		for( int i = 0; i < F_DIALOG_MAX; i++ ) {
			if( ma_FrameLayout[i] != null) {
				num++;
			}
		}
		return num;
	}
	
	/**
	 * Same count as getUsingDialogNum, only written to the log.
	 */
	public static void countUseDialog() {
		int num = 0;
		for( int i = 0; i < F_DIALOG_MAX; i++ ) {
			if( ma_FrameLayout[i] != null) {
				num++;
			}
		}
		mvLogUtil.d(LOG_TAG, "use framelayout count = " + num);
	}
	
	public static void newListDialog(final int idx) {
		final int index = idx;
    	baseRunnable Runnable = new baseRunnable("newListDialog") {				
    		@Override
    		public void run() {
    			// Builds the list view inside the slot and tags the frame TAG_LISTVIEW, which
    			// makes showDialog skip its touch rule for this frame.
    			mvLogUtil.i(LOG_TAG, "CELAATE LIST:"+index);
    			ma_FrameLayout[index].CleateLisDialog(rootContext);
    			ma_FrameLayout[index].setTag(TAG_LISTVIEW);
    			ma_FrameLayout[index].setBackgroundColor(Color.argb(0,100,0,255));
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
	}
	
	/**
	 * ListDialog設定
	 * @param index - 対象ダイアログのindex
	 * @param cellNum - List 行数
	 * @param x - List x
	 * @param y - List y
	 * @param w - List w
	 * @param h - List h
	 * @param cellH - Cell h
	 */
	public static void setListData(final int index, final int cellNum, final int x, final int y, final int w, final int h, final int cellH) {
		baseRunnable Runnable = new baseRunnable("setListData") {				
			@Override
			public void run() {
				// The scale factors are handed to the list view, so the cell count, box and cell
				// height arrive in design units.
				ma_FrameLayout[index].getListView().setListData(cellNum, x, y, w, h, cellH, scaleW, scaleH);
			}
		};
		AwaitInvoker await = new AwaitInvoker();
		await.invokeAndWait(jinActivity.mHandler, Runnable);
	}
	
	public static void setNumFont(final int dialog_idx, final int kazu_px, final int kazu_py, 
		final int kazu_w, final int kazu_h, final int kazu_keta, 
		final int kazu_num, final String kazu_fnt_name, final float kazu_fnt_scale) {
		baseRunnable Runnable = new baseRunnable("setNumFont") {
			@Override
			public void run() {
				mvLogUtil.i(LOG_TAG, "setNumFont; kazu:" + kazu_num + " keta:" + kazu_keta + " fontname:" + kazu_fnt_name);
				// Position and digit size are scaled to pixels here because makeNumFontImageView
				// uses its arguments as pixels; kazu_px 100 at scaleW 1.6875 gives a left margin
				// of 168. The view is added to the frame and kept in arrayImageView.
				baseImageView fontView = makeNumFontImageView(
						(int)(kazu_px * scaleW), (int)(kazu_py * scaleH), (int)(kazu_w * scaleW), (int)(kazu_h * scaleH), 
				    	kazu_keta, kazu_num, kazu_fnt_name, kazu_fnt_scale, rootContext);					
				ma_FrameLayout[dialog_idx].addView(fontView);
				ma_FrameLayout[dialog_idx].arrayImageView.add(fontView);
			}
		};
		AwaitInvoker await = new AwaitInvoker();
		await.invokeAndWait(jinActivity.mHandler, Runnable);			
	}
	
	public static void setContext(final Context context, int w, int h, final jinGLView mView) {
		mvLogUtil.d(LOG_TAG, "set ROOT CONTEXT");
		// Must run before any dialog call: stores the context, empties every slot and the show
		// counter, derives deviceW and the scales, zeroes the toggles, and builds and shows the
		// root dialog.
		rootContext = context;
		// INIT
		for( int i = 0; i < F_DIALOG_MAX; i++ ) {
	    	ma_FrameLayout[i] = null;
		}
		m_RunDialogShowFlag = 0;

		// Screens up to 638 pixels wide use a 320-wide reference with inc 0.5; wider ones use 640
		// with inc 1.
		float configW = 320.0f;
		float inc = 0.5f;
		if( w > 638 ) {
			configW = 640.0f;
			inc = 1.0f;
		}

		// a screen wider than the iPhone aspect ratio is narrowed to it
		if( h * (configW / w) < 958.0f * inc ) {
			deviceW = (int)(640.0f * inc * (h / (960.0f * inc)));
		}
		else {
			deviceW = w;
		}
		// Example: 1200x1600 gives 1600 * 640 / 1200, about 853, below 958, so deviceW becomes 640
		// * 1600 / 960, truncated to 1066; 1080x1920 gives about 1138 and keeps deviceW 1080.
		deviceH = h;
		scaleW = (float)deviceW / iPhoneW;
		// scaleH comes from deviceW, not the height: deviceW / 0.66 is the height of a 2:3 screen
		// that wide. For deviceW 1080, scaleW is 1.6875 and scaleH is 1636.4 / 960, about 1.7045.
		scaleH = (deviceW / 0.66f) / iPhoneH;

		mvLogUtil.d(LOG_TAG, 
			String.format(
						"DISPLAY W:%d H:%d SCALE : W:%f H:%f",
						 deviceW,
						 deviceH,
						 scaleW,
						 scaleH
						)
		);
		glView  = mView;	
		for ( int i = 0; i< 3; i++) {
			i_ToggleState[i] = 0;
		}
		// The random colour gets alpha 0 below, so the root layout's background stays invisible
		// whatever colour is drawn.
		int r,g,b;
		Random rnd = new Random();
		r = rnd.nextInt(255);
		g = rnd.nextInt(255);
		b = rnd.nextInt(255);
		// The root dialog uses a translucent fullscreen theme with no title, is sized deviceW x
		// deviceH and pinned at (0, 0) top-left, so a narrowed width sits against the left edge.
		m_RootDialog = new baseDialog(rootContext
											, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen
											, scaleW, scaleH);
		m_RootDialog.m_FrameLayout.setBackgroundColor(Color.argb(0,r,g,b));	
    	m_RootDialog.setContentView(m_RootDialog.m_FrameLayout);  

			m_RootDialog.getWindow().setLayout(deviceW, deviceH);

		m_RootDialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.LEFT;
		m_RootDialog.getWindow().getAttributes().y = 0;
		m_RootDialog.getWindow().getAttributes().x= 0;						
		m_RootDialog.show();
		m_RootDialog.m_FrameLayout.setTag("RootLayout");
		
		// The display metrics and density are only written to the log.
		DisplayMetrics metrics = new DisplayMetrics();   
	     ((Activity)rootContext).getWindowManager().getDefaultDisplay().getMetrics(metrics);   
	     
	     mvLogUtil.d("test", "density=" + metrics.density );
	     mvLogUtil.d("test", "densityDpi=" + metrics.densityDpi );
	     mvLogUtil.d("test", "scaledDensity=" + metrics.scaledDensity );
	     mvLogUtil.d("test", "widthPixels=" + metrics.widthPixels );
	     mvLogUtil.d("test", "heightPixels=" + metrics.heightPixels );
	     mvLogUtil.d("test", "xDpi=" + metrics.xdpi );
	     mvLogUtil.d("test", "yDpi=" + metrics.ydpi );
	     
		float scale = rootContext.getResources().getDisplayMetrics().density;
	     
	     mvLogUtil.d("test", "scale=" + scale );	     
	}
	
	/**
	 * Forgets every slot without detaching its views or touching the root dialog, then requests
	 * garbage collection.
	 */
	public static void resetDialogCenter() {
		mvLogUtil.e(LOG_TAG, "RESET DialogCenter");
		for( int i = 0; i < F_DIALOG_MAX; i++ ) {
			ma_FrameLayout[i] = null;
		}
		System.gc();
	}
	
	/**
	 * Posts the pass below without waiting but reads m_DialogState and m_BackKeyReturn at once, so
	 * the result reflects the previous pass. Returns -1 when that pass saw a frame with
	 * mi_MoveState 2; otherwise 0, or with cleanFlag 1 the back key value of the newest live
	 * dialog.
	 */
	public static int getDialogState(int cleanFlag) {
		int ret 	= 0;
		final int mode 	= cleanFlag;
		
		baseRunnable Runnable = new baseRunnable("getDialogState") {				
    		@Override
    		public void run() {
    			// Show pass, run only while shows are pending: it reshows the root if hidden, and
    			// for each requested frame a showLayout result of 1 means finished, so it closes
    			// the keyboard, decrements the counter, marks the frame SHOWED and applies
    			// showDialog's touch rule to normal views.
    			if( m_RunDialogShowFlag > 0) {
    				for (int idx = 0; idx < F_DIALOG_MAX; idx++) {
    					if( ma_FrameLayout[idx] == null ) {
    						continue;
    					}
    						// SHOW CHECK
    					if( m_RootDialog.isShowing() == false )  {
    						mvLogUtil.e(LOG_TAG, "not showed DIALOG");
        					m_RootDialog.show();    						
    					}
    					if (ma_FrameLayout[idx].getShowFlag() != eDIALOG_TYPE_UNSHOW) {
    						if( ma_FrameLayout[idx].showLayout() == 1 ) {
    							closeKeyBoard();	
        						m_RunDialogShowFlag--;
        						mvLogUtil.i(LOG_TAG, "SHOW DIALOG["+idx+"]: "+ma_FrameLayout[idx].getTag());
        						ma_FrameLayout[idx].m_ShowFlag = eDIALOG_TYPE_SHOWED;
        						// BACK KEY START
        						if( ma_FrameLayout[idx].getTag().equals(TAG_NOMALVIEW) ) {
        							// complete anim. check NomalView 
        							if( (ma_FrameLayout[idx].getUseButtonNum() >= 1) &&  
        									(ma_FrameLayout[idx].getUseToggleButtonNum() == 0)
        							    && ma_FrameLayout[idx].editText != null) {
        							    mvLogUtil.d(LOG_TAG, "no touche ags skip setting");
        							}
        							else if( 
        									(ma_FrameLayout[idx].getUseButtonNum() > 0) &&  
        									(ma_FrameLayout[idx].getUseToggleButtonNum() == 0)
        									&& ma_FrameLayout[idx].mb_StopAGSToucheFlag == 0) {
            							mvLogUtil.i(LOG_TAG, "Stop AGS Touche");
            							setToucheState(TOUCHE_STATE_TYPE.TOUCHE_NOT.ordinal());
        							}
        						}         						
    						}
    					}
    				}
    			}
				
				m_NewDialogIdx = -1;		// ORDER: dialogstate & order
				m_BackKeyReturn = 0;
				// State account
				for (int idx=0; idx<F_DIALOG_MAX;idx++) {
					if( ma_FrameLayout[idx] == null ) {
						continue;
					}
					// mi_MoveState 2 reports -1 to the next getDialogState call, and 1 starts the
					// frame's animation through SetAnimation.
					if( ma_FrameLayout[idx].mi_MoveState == 2) {
						// return id(SCENE END CHECK)
						m_DialogState = -1;
					}
					else if (ma_FrameLayout[idx].mi_MoveState == 1) {
						// set move anim (SCENE END CHECK)
						ma_FrameLayout[idx].SetAnimation();
					}
					
					if (ma_FrameLayout[idx].editText != null) {
						ms_EditTextText = ma_FrameLayout[idx].editText.getText().toString();
					}
					
					// Keeps the highest ml_CreateInc, so m_BackKeyReturn ends as the value of the
					// most recently created live dialog.
					if ( m_NewDialogIdx == -1 || m_NewDialogIdx < ma_FrameLayout[idx].ml_CreateInc) {
						m_NewDialogIdx = ma_FrameLayout[idx].ml_CreateInc;
						m_BackKeyReturn = ma_FrameLayout[idx].mi_BackKeyReturn;		// ORDER: backkey return id 
					}
				}				
    		}
    	};
		
    	ret = m_DialogState;
		m_DialogState = 0;
    	jinActivity.mHandler.post(Runnable);
    	if (ret == 0 && mode == 1) {
    		ret = m_BackKeyReturn;
    	}
		return ret;
	}
	
	/**
	 * baseDialog Touche State set
	 * @param value - TOUCHE_STATE_TYPE ordinal
	 */
	public static void setToucheState(int value) {
		// Ignored until setContext has built the root dialog.
		if(m_RootDialog != null)
			m_RootDialog.setToucheState(value);
	}
	
	public static int getToggleButtonState(int dialogIndex) {
		final int mainDialogIndex = dialogIndex;
		int ret = 0;
		// The argument selects one of the three toggle slots (0 to 2) that setButton fills from
		// push_id / 2, not a dialog slot; other values are logged and give 0.
		if (mainDialogIndex >= 0 && mainDialogIndex <= 2) {
			mvLogUtil.i(LOG_TAG, "i_ToggleState[" + mainDialogIndex + "]=" + i_ToggleState[mainDialogIndex]);
			ret = i_ToggleState[mainDialogIndex];
		}
		else {
			mvLogUtil.e(LOG_TAG, "i_ToggleState over:" + mainDialogIndex);
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * 全ボタンの反応設定
	 * @param flag - ボタン使用フラグ
	 */
	public static void setAllButtonReaction(int flag) {
		i_ButtonUseFlag = flag;
	}

	/**
	 * ListView Cell Item 開始
	 * @param dialogIndex - 対象ダイアログのindex
	 */
	public static void bigenCellItem(int dialogIndex) {
		final int tempIndex = dialogIndex;
    	baseRunnable Runnable = new baseRunnable("bigenCellItem") {				
    		@Override
    		public void run() {
    			// Opens a cell on the slot's list view on the handler thread; paired with
    			// endCellITem, which closes it with the cell tag.
    			ma_FrameLayout[tempIndex].getListView().bigenCellItem();
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
	}		
	/**
	 * ListView Cell Item 終了
	 * @param dialogIndex - 対象ダイアログのindex
	 * @param mv_CellNum - Cell tag ID
	 */
	public static void endCellITem(int dialogIndex, final int mv_CellNum) {
		final int mv_index = dialogIndex; 
		
    	baseRunnable Runnable = new baseRunnable("endCellITem") {				
    		@Override
    		public void run() {
    			ma_FrameLayout[mv_index].getListView().endCellITem(mv_CellNum);
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
	}		
	
	/**
	 * CheckBox 状態取得
	 * @param dialogIndex - 対象ダイアログのindex
	 * @param mv_ButtonNum - ボタン番号
	 */
	public static boolean getCheckBoxStatus(int dialogIndex, int mv_ButtonNum) {
		// Reads the checked state directly on the calling thread, without the handler round trip
		// and without range checks on either index.
		return ma_FrameLayout[dialogIndex].m_Button[mv_ButtonNum].isChecked();														
	}		
	
	/**
	 * AGS Touche 停止フラグ設定
	 * @param index - 対象ダイアログのindex
	 * @param flag - 停止フラグ
	 */
	public static void setAGSTouche(int index, final int flag) {
		// 対象ダイアログのindex
		final int mv_index = index;
    	baseRunnable Runnable = new baseRunnable("setAGSTouche") {				
    		@Override
    		public void run() {
    			// A non-zero flag makes showDialog and getDialogState leave root touches enabled
    			// for a normal view with buttons; an empty slot is ignored.
    			if (ma_FrameLayout[mv_index] != null) {
    				mvLogUtil.i(LOG_TAG, "setAGSTouche: index"+mv_index+" flag:"+flag);							
    				ma_FrameLayout[mv_index].mb_StopAGSToucheFlag = flag;
    			}
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);								
	}	
	
	public static void showWebDialog(final int index) {
    	baseRunnable Runnable = new baseRunnable("showWebDialog") {				
    		@Override
    		public void run() {	
    			// Re-enables root touches, marks the slot WEB and counts one pending show, so the
    			// next getDialogState pass calls showLayout on it.
    			setToucheState(TOUCHE_STATE_TYPE.TOUCHE_OK.ordinal());
    			mvLogUtil.d(LOG_TAG, "[WEB DIALOG END] ----------- :showWebDialog" +
      					  " idx:"+ index);
    			ma_FrameLayout[index].m_ShowFlag = eDIALOG_TYPE_WEB;    			
    			m_RunDialogShowFlag++;       			
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
	}

	public static void setToucheControll(int itemNo, int stateNo) {
	}
	
	// input filter limiting the allowed characters and the length
	private static class TextFilter implements InputFilter {
		/**
		 * Regex the whole inserted chunk must match; null, the TYPE_ALL case, accepts any
		 * characters.
		 */
		private String matchText = null;
		private int maxChar = -1;
		public enum FILTER_TYPE { TYPE_ALL, TYPE_MOJI, TYPE_SUUZI_KIGOU, TYPE_MOJISUUZIKIGOU, TYPE_SUUZI };
		
		TextFilter(FILTER_TYPE filterType, int maxChar) {
			// The character classes are ASCII ranges, so full-width and accented input is rejected
			// by every type except TYPE_ALL.
			switch (filterType) {
			case TYPE_MOJI:	// moji(Aphabet)のみ
				matchText = "^[a-zA-Z]+$";
				break;
			case TYPE_SUUZI_KIGOU:	// 数字と記号のみ
				matchText = "^[-/:-@\\[0-9-\\`\\{-\\~]+$";
				break;
			case TYPE_MOJISUUZIKIGOU:	// 文字、数字と記号
				matchText = "^[a-zA-Z0-9 -/:-@\\[-\\`\\{-\\~]+$";
				break;
			case TYPE_SUUZI:		// 数字のみ
				matchText = "^[0-9]+$";
				break;
			default:
				break;
			}
			this.maxChar = maxChar;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// source is the inserted chunk; returning "" drops it and returning source keeps it.
			// The whole chunk is tested, so pasting "ab1" into a TYPE_MOJI field drops all three
			// characters. A deletion arrives as an empty source that fails the pattern, yet
			// returning "" still lets it happen.
			if( matchText != null &&
					source.toString().matches(matchText) == false ){
				return "";
			} 
			else if (maxChar != -1) {
				// Rejects the chunk when the text it would leave is longer than maxChar. A maxChar
				// of -1 skips this check.
				if (dest.length() - (dend - dstart) + (end - start) > maxChar) {
					// Example: dest "abcd", maxChar 5, typing "xy" at the end gives 4 - 0 + 2 = 6
					// > 5, so both characters are dropped rather than one kept.
					return "";
				}
			}
			return source;
		}		
	}
	
	public static void setMovie(final int mainDialogIndex, final int px, final int py, final int mx, 
			final int my, final int mflag, final int frameMax, final int movie_idx, final int movie_flag) {
    	Runnable movieRunnable = new Runnable() {
			@Override
			public void run() {
				
			}
		};
		jinActivity.mHandler.post(movieRunnable);
         
	}
	
	public static void setDialogGoToMove(int dialog_idx, int offsetx, int offsety, float frameLength) {
		
		// Moves at once instead of animating: the scaled offset is added to mi_FromX/Y, from and
		// to are set to the result, and the frame is laid out there at its current size. Example:
		// mi_FromX 100, offsetx 20, scaleW 1.6875 gives x 133.
		if (dialog_idx == -1) {
			mvLogUtil.e(LOG_TAG, "index -1:setDialogMove");
			return;						
		}
		
		final int index = dialog_idx;
		final int keep_ox = offsetx;
		final int keep_oy = offsety;

    	baseRunnable Runnable = new baseRunnable("setDialogGoToMove") {				
    		@Override
    		public void run() {
    			if(ma_FrameLayout[index] != null) {
    				mvLogUtil.d(LOG_TAG, "setDialogGoToMove:"+index);
    				int x = ma_FrameLayout[index].mi_FromX + (int)(keep_ox * scaleW);
    				int y = ma_FrameLayout[index].mi_FromY + (int)(keep_oy * scaleH);
    				ma_FrameLayout[index].mi_ToX	= ma_FrameLayout[index].mi_FromX = x;
    				ma_FrameLayout[index].mi_ToY	= ma_FrameLayout[index].mi_FromY = y;

    				ma_FrameLayout[index].layout(x,
    											y,
    											x+ma_FrameLayout[index].getWidth(),
    											y+ma_FrameLayout[index].getHeight());
    			}
			}
		};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
	}
	
	public static void setDialogMove(int dialog_idx, int offsetx, int offsety, float frameLength) {
		if (dialog_idx == -1) {
			mvLogUtil.e(LOG_TAG, "index -1:setDialogMove");
			return;						
		}
		
		final int index = dialog_idx;
		final int ox = offsetx;
		final int oy = offsety;
		final float frameTime = frameLength;
		
    	baseRunnable Runnable = new baseRunnable("setDialogMove") {				
    		@Override
    		public void run() {
    			if(ma_FrameLayout[index] != null) {
    				// Offsets reach setMoveAnim unscaled, in design units; an empty slot is
    				// ignored.
    				ma_FrameLayout[index].setMoveAnim(ox, oy, frameTime);
    			}
			}
		};			
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
	}		
	
	public static void setDialogAlphaIn(int dialog_idx, float end, float frameLength) {
		if (dialog_idx == -1) {
			mvLogUtil.e(LOG_TAG, "index -1:setDialogAlphaIn");
			return;						
		}
		
		final int index = dialog_idx;
		final float p0 = end;
		final float p1 = frameLength;
		
    	baseRunnable Runnable = new baseRunnable("setDialogAlphaIn") {				
    		@Override
    		public void run() {
    			if(ma_FrameLayout[index] != null) {
    				mvLogUtil.i(LOG_TAG, "setDialogAlphaIn:"+index+":"+p0+":"+p1);
    				// The fade always starts from 0 and runs to end over frameLength; an empty
    				// slot is ignored.
    				ma_FrameLayout[index].setAlphaAnim(0f, p0, p1);
    			}
			}
		};			
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
	}			
	
	public static void setDialogOffsetXY(int dialog_idx, int offsetx, int offsety) {
		final int index = dialog_idx;
		final int ox = offsetx;
		final int oy = offsety;
		
    	baseRunnable Runnable = new baseRunnable("setDialogOffsetXY") {				
    		@Override
    		public void run() {
    			int x = (int)(ox * scaleW);
				int y = (int)(oy * scaleH);
				// Offsets are scaled to pixels before setOffsetXY.
				ma_FrameLayout[index].setOffsetXY(x, y);
			}
		};			
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
	}		

	public static void setDialogWH(int dialog_idx, int w, int h) {
		final int index = dialog_idx;
		final int sw = w;
		final int sh = h;
		
    	baseRunnable Runnable = new baseRunnable("setDialogWH") {				
    		@Override
    		public void run() {
    			int x = (int)(sw * scaleW);
				int y = (int)(sh * scaleH);
				// Width and height are scaled to pixels; the locals named x and y hold width and
				// height.
				ma_FrameLayout[index].setWH(x, y);
			}
		};			
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable);
	}		
	
	public static void showDialog(int dialog_idx) {
		
		final int index = dialog_idx;
		
    	// Runs with DialogShowRunnable, which wires the buttons and raises m_RunDialogShowFlag, so
    	// getDialogState counts the dialog as pending until it has finished showing.
    	baseRunnable Runnable = new baseRunnable("showDialog") {				
    		@Override
    		public void run() {
    			if(index == 6 || index == 7 
    					){
    		        mvLogUtil.d(LOG_TAG, "Show View"+index);
    			}

    			mvLogUtil.d(LOG_TAG, "[SHOW DIALOG END] ----------- :"+ma_FrameLayout[index].getTag() +
    					  " idx:"+ index+" Num:"+m_RunDialogShowFlag);     				    				   			
    			
    			// Marks the frame NOMAL. For normal views, at least one button, no toggle buttons,
    			// no edit field and a zero mb_StopAGSToucheFlag switch root touches off; with an
    			// edit field or a non-zero flag they stay on. List frames skip the rule.
    			ma_FrameLayout[index].m_ShowFlag = eDIALOG_TYPE_NOMAL;
    			
    			// ACTIVITY Key set
    			if(ma_FrameLayout[index].getTag().equals(TAG_LISTVIEW)) {	
    							
    			}
    			else {
        			// BACK KEY START
    				if(ma_FrameLayout[index].getTag().equals(TAG_NOMALVIEW)) {     				
    					// complete anim. check NomalView 
    					if( (ma_FrameLayout[index].getUseButtonNum() >= 1) &&  
    							(ma_FrameLayout[index].getUseToggleButtonNum() == 0)
    					    && ma_FrameLayout[index].editText != null) {
    						mvLogUtil.d(LOG_TAG, "no touche ags skip setting");
    					}
    					else if(
    							(ma_FrameLayout[index].getUseButtonNum() > 0) &&  
    							(ma_FrameLayout[index].getUseToggleButtonNum() == 0)
    							&& ma_FrameLayout[index].mb_StopAGSToucheFlag == 0
    						) {
    						mvLogUtil.i(LOG_TAG, "Stop AGS Touche");
    						setToucheState(TOUCHE_STATE_TYPE.TOUCHE_NOT.ordinal());
    					}
   					}   					
    			}
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable, new DialogShowRunnable("showDialog", index));
	}
	
	public static void showListDialog(int dialog_idx) {
		final int index = dialog_idx;
		
    	baseRunnable Runnable = new baseRunnable("showListDialog") {				
    		@Override
    		public void run() {					
    			mvLogUtil.d(LOG_TAG, "[SHOW LIST DIALOG END] ----------- :" +
      					  " idx:"+ index+" Num:"+m_RunDialogShowFlag);   			
    			// Focus is cleared, set and requested again in that order before the list is made
    			// visible. ListShowRunnable, run after this, sets the list show flag, raises
    			// m_RunDialogShowFlag and wires the rows.
        			ma_FrameLayout[index].clearFocus();
        			ma_FrameLayout[index].setFocus();        			
        			ma_FrameLayout[index].RequestFocus();

    			ma_FrameLayout[index].setVisibility(View.VISIBLE); 

    			ma_FrameLayout[index].invalidate();     				
    		}
    	};
    	AwaitInvoker await = new AwaitInvoker();
    	await.invokeAndWait(jinActivity.mHandler, Runnable, new ListShowRunnable("showListDialog", index));
	}
		
	public static void showToast(String value) {
		// Shows a short toast through rootContext, so setContext must have run.
		Toast.makeText(rootContext, value, Toast.LENGTH_SHORT).show();
	}

	public static int getCellItemToucheState() {
		// Returns the stored value and resets it to -1, so each value is reported once.
		int i = m_ToucheCellItemType;
		m_ToucheCellItemType = -1;
		return i;
	}	
	
	public static int getListDialogToucheState() {
		int i = m_ToucheCellNum;
		m_ToucheCellNum = -1;
		return i;
	}

	public static String getEditTextText() {
		// Returns the text copied during the most recent getDialogState pass, or "" after
		// makeEditText.
		return ms_EditTextText;
	}

	public static int getDialogMax() {
		return F_DIALOG_MAX;
	}
}
