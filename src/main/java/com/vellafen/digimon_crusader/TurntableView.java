/*
 * Runs a prize wheel screen inflated into a root layout above the GL view and exchanges command
 * codes with native code through jinNatives.showTurntable. showTurntableView builds eight prize
 * slots and a Turntable. touchEventProcess turns a tap on the start button into a GETRET request
 * and a tap on a slot into SHOWITEM. startTurntable spins the wheel toward the given prize. When
 * the wheel stops, Turntable calls showAnim, which hides the screen and sends SHOWCARD, and
 * showTurntableViewAnimEnd shows it again with the prize highlighted. disShowTurntableView
 * releases everything that showTurntableView built.
 */
package com.vellafen.digimon_crusader;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLSurfaceView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltavel.channel.Store;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TurntableView {
	private ArrayList<ImageView> awrard = null;


	public static final int JNI_Turntable_CMD_SHOW = 0;
	public static final int JNI_Turntable_CMD_RET = 1;
	public static final int JNI_Turntable_CMD_DIS = 2;
	public static final int JNI_Turntable_CMD_ANIM_EDN = 3;
	public static final int JNI_Turntable_CMD_ERR = 4;
	public static final int JNI_Turntable_CMD_SHOWITEM_END = 5;
	public static final int JNI_Turntable_CMD_GETRET = 10000;
	public static final int JNI_Turntable_CMD_SHOWITEM = 10001;
	public static final int JNI_Turntable_CMD_SHOWCARD = 10002;
	public static final int JNI_Turntable_CMD_SHOWITEM_NOSOUND = 10003;

	public static boolean isShow = false;
	
	/**
	 * The last constructed instance; showAnim and startTurntable reach the screen through it.
	 */
	public static TurntableView mTurntableView = null;
	public   Activity mActivity = null;
	public  ViewGroup mRoot = null;
	private TextView TextView_rlu = null;
	private TextView TextView_cus_num = null;
	private TextView TextView_awrard_num = null;
	private ArrayList<Bitmap> awrardBitmaps = null;
	private FrameLayout bg = null;
	private Turntable turntable = null;
	private ImageView start = null;
	public boolean start_enable = true;
	public int m_awrard_num = 0;
	/**
	 * Prize index 0 to 7 of the current spin; it picks the slot that showTurntableViewAnimEnd
	 * highlights and is sent with SHOWCARD.
	 */
	public int gift = 0;
	private View mySelf = null;
	GLSurfaceView mGLSurfaceView = null;
	public TurntableView(jinActivity context,GLSurfaceView view,RelativeLayout Root){
		super();
		mActivity = context;
		mRoot = Root;
		mGLSurfaceView = view;
		mTurntableView = this;
		
	    pDialog = new ProgressDialog(mActivity);
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.0, 180 dp gives
	 * 360, and at density 1.5, 20 dp gives 30.5, truncated to 30.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	} 
	
	private void gotoGetGift() {
		start_enable = false;
		mFocuseView.setVisibility(View.INVISIBLE);
		jinNatives.showTurntable(JNI_Turntable_CMD_GETRET, 0);
	}

	/**
	 * Static so Turntable's worker thread can call it; the screen is hidden on the UI thread, then
	 * the native command is queued so it runs on the GL thread.
	 */
	public static void showAnim() {
		if(mTurntableView==null){
			return;
		}
		
		mTurntableView.mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTurntableView.mRoot.setVisibility(View.INVISIBLE);
				mTurntableView.mGLSurfaceView.queueEvent(new Runnable() {
					@Override
					public void run() {
						jinNatives.showTurntable(JNI_Turntable_CMD_SHOWCARD, mTurntableView.gift);
					}
				});
				
			}

		});
	}


	/**
	 * The dialog can't be cancelled by back or an outside touch, so only the button closes it; its
	 * click handler is empty and the dialog dismisses by default.
	 */
	private void showAlertDialog(String ret) {
		Store.setShowToolBar(false);
		AlertDialog.Builder builder=new AlertDialog.Builder(mActivity).setCancelable(false);
		builder.setMessage(ret);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
		
	private ProgressDialog pDialog = null;
	
	public void disShowDialog() { 
		pDialog.dismiss();
	}
	
	/**
	 * Dismisses after delay milliseconds from a Timer thread, then cancels the timer so its thread
	 * ends.
	 */
	public void disShowDialog(long delay) { 
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				disShowDialog();
				timer.cancel();
			}
		}, delay);
	}
	/**
	 * Must follow showTurntableView, since every field it releases is set there. The wheel's
	 * thread is stopped before its reference is dropped, and prize bitmaps are recycled only after
	 * the image views' caches are destroyed.
	 */
	public void disShowTurntableView() {
		mRoot.setVisibility(View.INVISIBLE);
		isShow = false;
		mFocuseView.destroyDrawingCache();
		mFocuseView = null;
		
		for (int i = 0; i < awrard.size(); i++) {
			awrard.get(i).destroyDrawingCache();
			// a prize picture that failed to decode is null
			if (awrardBitmaps.get(i) != null) {
				awrardBitmaps.get(i).recycle();
			}
		}
		awrardBitmaps.clear();
		awrardBitmaps = null;
		awrard.clear();
		awrard = null;
		
		mRelativeLayout.removeAllViews();
		mRelativeLayout.removeAllViewsInLayout();

		turntable.setStop();
		turntable.destroyDrawingCache();
		turntable = null;
		
		
		mySelf.destroyDrawingCache();
		mRoot.removeView(mySelf);
		mRoot.removeAllViews();
		mRoot.removeAllViewsInLayout();
		
		mySelf = null;
		
		System.gc();
	}
	
	
	/**
	 * x and y are compared against getLocationOnScreen with strict bounds: a 50×40 view at (100,
	 * 200) accepts only 100 < x < 150 and 200 < y < 240, so a touch exactly on an edge misses.
	 */
	public boolean isTouchView(View view,float x,float y) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int width = view.getWidth();
		int height = view.getHeight();
		if(x>location[0]&&x<location[0]+width){
			if(y>location[1]&&y<location[1]+height){
				return true;
			}
		}
		return false;
	}
	
	public int isTouchViewAwrard(float x,float y) {
		for (int i = 0; i < awrard.size(); i++) {
			if(isTouchView(awrard.get(i),x,y)){
				return i;
			}
		}
		return -1;
	}
	
	public void showDialog(String ret) {
		 pDialog.setTitle(ret);  
         pDialog.setIndeterminate(false);  
         pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
         pDialog.setCancelable(false);
         pDialog.show();
	}
	
	public void showDialog(String ret,long delay) {
		showDialog(ret);
		disShowDialog(delay);
	} 

	/**
	 * imglist must hold at least eight paths, one per slot in the order of the 0 to 315 ids; a
	 * file that fails to decode leaves its slot empty. A tickno other than 1 or 2 keeps the
	 * layout's own background.
	 */
	public void showTurntableView(int tickno,ArrayList<String> imglist,String rlu,int cus_num,int awrard_num) {
		isShow = true;
		gift = 0;
		mRoot.setVisibility(View.VISIBLE);
		LayoutInflater factory = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.turntable, mRoot);
		mySelf = mRoot.findViewById(R.id.ScrollView1);
		TextView_rlu = (TextView) mActivity.findViewById(R.id.textView2);
		TextView_cus_num = (TextView) mActivity.findViewById(R.id.textView4);
		TextView_awrard_num = (TextView) mActivity.findViewById(R.id.textView6);
		bg =  (FrameLayout) mActivity.findViewById(R.id.FrameLayoutbg);
		awrard = new ArrayList<ImageView>();
		awrard.add((ImageView) mActivity.findViewById(R.id.awrard0));
		awrard.add((ImageView) mActivity.findViewById(R.id.awrard45));
		awrard.add((ImageView) mActivity.findViewById(R.id.awrard90));
		awrard.add((ImageView) mActivity.findViewById(R.id.awrard135));
		awrard.add((ImageView) mActivity.findViewById(R.id.awrard180));
		awrard.add((ImageView) mActivity.findViewById(R.id.awrard225));
		awrard.add((ImageView) mActivity.findViewById(R.id.awrard270));
		awrard.add((ImageView) mActivity.findViewById(R.id.awrard315));
		TextView_rlu.setText(rlu);
		TextView_cus_num.setText(cus_num+"");
		TextView_awrard_num.setText(awrard_num+"");
		m_awrard_num = awrard_num;
		if(tickno==1){
			bg.setBackgroundResource(R.drawable.turntable_09);
		}else if(tickno==2){
			bg.setBackgroundResource(R.drawable.turntable_01);
		}
		awrardBitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < awrard.size(); i++) {
			Bitmap bitmap = BitmapFactory.decodeFile(imglist.get(i));
			awrardBitmaps.add(bitmap);
			awrard.get(i).setImageBitmap(awrardBitmaps.get(i));
		}
		// This 200×180 dp size matches the 200 dp width and 180 dp height that Turntable uses to
		// place its bitmap.
		turntable = new Turntable(mActivity, TurntableView.dip2px(mActivity, 200),R.drawable.turntable_03);
		mRelativeLayout = (RelativeLayout) mActivity.findViewById(R.id.disk);
		FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(TurntableView.dip2px(mActivity, 200),TurntableView.dip2px(mActivity, 180));
		mRelativeLayout.addView(turntable, mLayoutParams);
		start =  (ImageView) mActivity.findViewById(R.id.start);
		mFocuseView = (ImageView) mActivity.findViewById(R.id.focuse);
		mFocuseView.setVisibility(View.INVISIBLE);
	}
	private ImageView mFocuseView = null;
	/**
	 * The highlight copies the won slot's frame and grows it by 10 dp on each side: at density 2,
	 * a 120×120 px slot at margins 40, 40 gives a 160×160 px highlight at 20, 20. Any failure here
	 * is swallowed so the native command still goes out.
	 */
	public void showTurntableViewAnimEnd() {
		mRoot.setVisibility(View.VISIBLE);
		try {
			FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) awrard.get(gift).getLayoutParams();
			FrameLayout.LayoutParams mLayoutParams_new = new FrameLayout.LayoutParams(mLayoutParams.width,mLayoutParams.height);
			mLayoutParams_new.topMargin = mLayoutParams.topMargin;
			mLayoutParams_new.bottomMargin = mLayoutParams.bottomMargin;
			mLayoutParams_new.leftMargin = mLayoutParams.leftMargin;
			mLayoutParams_new.rightMargin = mLayoutParams.rightMargin;
			mLayoutParams_new.gravity = mLayoutParams.gravity;
			mLayoutParams_new.leftMargin = mLayoutParams_new.leftMargin-TurntableView.dip2px(mActivity, 10);
			mLayoutParams_new.topMargin = mLayoutParams_new.topMargin-TurntableView.dip2px(mActivity, 10);
			mLayoutParams_new.width = mLayoutParams_new.width+ TurntableView.dip2px(mActivity, 20);
			mLayoutParams_new.height = mLayoutParams_new.height+TurntableView.dip2px(mActivity, 20);
			mFocuseView.setLayoutParams(mLayoutParams_new);
			mFocuseView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
		jinNatives.showTurntable(JNI_Turntable_CMD_SHOWITEM_NOSOUND, gift);
	}
	public void showTurntableViewError() {
		if(isShow){
			start_enable = true;
			showAlertDialog("通信出错,请稍后尝试");
		}
	}
	public void showTurntableViewItemEnd() {
		if(isShow){
			start_enable = true;
		}
	}

	private RelativeLayout mRelativeLayout=null;
	

	/**
	 * The count shown drops before the spin starts. setStopAngel runs before setStopRoter(false)
	 * so the loop never sees the small step left by the last spin, which would end the new spin at
	 * once and call showAnim.
	 */
	public void startTurntable(int gift) {
		if(mActivity==null||mTurntableView==null){
			return;
		}
		TextView_awrard_num.setText((--m_awrard_num)+"");
		mTurntableView.gift = gift;
		turntable.setStopAngel(gift);
		turntable.setStopRoter(false);
	}

	
	
  /**
   * Only ACTION_UP acts, and nothing happens while the screen is hidden or start is disabled. The
   * return is true only when the start button was hit. A slot tap disables start until
   * showTurntableViewItemEnd or showTurntableViewError enables it again.
   */
  public boolean touchEventProcess(MotionEvent ev) {
	  boolean flag = false;
	  if(isShow&&start_enable){
		  switch (ev.getAction()) {
		  case MotionEvent.ACTION_DOWN:
			  break;

		  case MotionEvent.ACTION_MOVE:
			  break;

		  case MotionEvent.ACTION_UP:
			  if(isTouchView(start, ev.getX(), ev.getY())){
				  if(m_awrard_num>0){
					  gotoGetGift();
				  }else {
					  showAlertDialog("抱歉！您当前的可抽奖次数为0，去消费吧！");
				}
				  flag = true;
			  }else{
				  int num = isTouchViewAwrard(ev.getX(), ev.getY());
				  if(num>=0){
					  start_enable = false;
					  jinNatives.showTurntable(JNI_Turntable_CMD_SHOWITEM, num);
				  }
			  }
			  break;

		  case MotionEvent.ACTION_CANCEL:
			  break;

		  default:
			  mvLogUtil.e("jinGLView", "Did Received Unknown MotionEvent");
			  mvLogUtil.e("jinGLView", ev.toString());
			  break;
		  }
	  }
	  return flag;
  }
  public void test(){
		String xmlString ="asddssd";
		showTurntableView(1, new ArrayList<String>(), xmlString, 1000, 1000);
  }

}
