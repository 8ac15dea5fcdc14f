/*
 * Builds a scrolling list whose rows are assembled piece by piece and then frozen into ready-made
 * layouts. A caller first sizes the list with setListData, optionally paints the shared row
 * background with setCellBgImage, then for each row calls bigenCellItem, fills slots with the
 * setCell* methods and finishes with endCellITem, which stacks every slot's view into one frame
 * and appends it to items. ListAdapter hands those stored layouts straight back to the ListView.
 * The row being built lives in the static tmpItem, so it is shared by every instance of the class.
 * clean releases bitmaps and stops animations.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Random;

public class baseListView extends ListView{
	
	private AdapterCellBitmap cellBgBase;
	public ArrayList<AdapterItem>items;
	private int iTocheEventProcMode;
	Context context;
	public baseFrameLayout _testFrameLayout;
	static private AdapterItem tmpItem=null;
	static final String LOG_TAG="LIST";
	private int cellW=0;
	private int cellH=0;
	public int listW=0;
	public int listH=0;
	public int listX=0;
	public int listY=0;
	private int cellNum=0;
	private ArrayList<BitmapServer> bmpList;
	private float scaleW;
	private float scaleH;
	/**
	 * Only the single-argument constructor sets up the adapter and list styling; the XML
	 * constructors leave both to the caller.
	 */
	private boolean QUEST_IVENT_NOT_ANIMATION_4_UNDER_GINGERBREAD=true;

	public class BitmapServer{
		Bitmap bmp=null;
		String name=null;
		int count=0;
		
		BitmapServer(){
		}
	}
	public baseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		firstInit();
	}

	public baseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		firstInit();
	}

	public baseListView(Context context) {
		super(context);
		firstInit();

		this.context=context;
		//ListAdapterの登録
		ListAdapter adapter= new ListAdapter();

	    // A zero divider, a transparent selector and no fading edge keep rows drawn edge to edge
	    // with no highlight when touched.
	    setAdapter(adapter);
	    setScrollingCacheEnabled(false);
	    setDividerHeight(0);
	    setScrollbarFadingEnabled(false);
	    setFadingEdgeLength(0);
	    setSelector( new PaintDrawable(Color.TRANSPARENT));
	}

	private static final int CELL_TEXT_MAX=20;
	private static final int CELLPNG_MAX=10;
	private static final int CELL_BUTTON_MAX=2;
	private static final int CELL_IMAGE_NUM_MAX=30;
	
	
	/**
	 * Resets the shared static tmpItem as well, so creating a new list throws away any row another
	 * instance left unfinished.
	 */
	private void firstInit(){
		cellBgBase=null;
		tmpItem=null;
		items=new ArrayList<AdapterItem>();
		// Touch handling starts enabled; setToucheEventProc with 0 turns it off.
		iTocheEventProcMode=1;
		bmpList=new ArrayList<BitmapServer>();

	}
	public class ListAdapter extends BaseAdapter {
        public ListAdapter() {
               super();
         }
        public int getCount() {
               return items.size();
         }
         public AdapterItem getItem(int position) {
               return items.get(position);
         }
         public long getItemId(int position) {
               return position;
         }
         /**
          * Returns the layout built in endCellITem and ignores convertView, so rows are never
          * recycled and each keeps its own views.
          */
         public View getView(int position, View convertView, ViewGroup parent) {

        	AdapterItem item = items.get(position);
   
            return item.layout;
         }
     }
    public class AdapterCellBitmap{
    	Bitmap bitmap=null;
    	int h=0;
    	int w=0;
    	int y=0;
    	int x=0;
    	
    	AdapterCellBitmap(){
    	}
    	/**
    	 * Recycles the bitmap but leaves the field set, so the object must not be drawn again
    	 * after clean.
    	 */
    	public void clean(){
    		if(bitmap!=null)bitmap.recycle();
    	}
    }
    public void bigenCellItem(){
    	
    	// A row that was begun but never ended is logged and dropped here.
    	if(tmpItem!=null){
  		mvLogUtil.e(LOG_TAG, "NO ADD CELL ITEM");
    	}
    	tmpItem=null;
    	tmpItem=new AdapterItem();    		
    }
    
    public class AdapterItem{
    	/**
    	 * On the animated path every frame of a row goes into this one drawable, and all frames
    	 * are stored under the slot index of the first frame.
    	 */
    	int animeFrameidx=-1;//index of the slot that holds the shared animation, -1 if none
    	AnimationDrawable animeFrame;
    	int tagId;
    	int cellH;
    	AdapterCellBitmap bg=new AdapterCellBitmap();
    	AdapterCellBitmap icon=new AdapterCellBitmap();
    	AdapterCellText[]text=new AdapterCellText[CELL_TEXT_MAX];
    	AdapterCellImage[]image=new AdapterCellImage[CELLPNG_MAX];
    	AdapterCellImage[]imagenum=new AdapterCellImage[CELL_IMAGE_NUM_MAX];
    	baseButton[]aButton=new baseButton[CELL_BUTTON_MAX];
    	baseFrameLayout layout;

    	AdapterItem(){
    	}
    	public void clean(){
    		
    		mvLogUtil.i(LOG_TAG, "start List Adapter Clean");
    		
    		if(bg!=null)bg.clean();
    		if(icon!=null)icon.clean();
    		if(text!=null){
        		for(int i=0;i<CELL_TEXT_MAX;i++){
        			if(text[i]!=null)text[i].clean();        			
        		}
        	}
    		if(image!=null){
        		for(int i=0;i<CELLPNG_MAX;i++){
        			if(image[i]!=null)image[i].clean();        			
        		}
        	}
    		if(aButton!=null){
        		for(int i=0;i<CELL_BUTTON_MAX;i++){
        			if(aButton[i]!=null)aButton[i].clean();        			
        		}
        	}
    		if(imagenum!=null){
        		for(int i=0;i<CELL_IMAGE_NUM_MAX;i++){
        			if(imagenum[i]!=null)imagenum[i].clean();        			
        		}
        	}
    		// Stopping the shared animation and resetting the index lets a reused item start a
    		// fresh frame set.
    		if(animeFrame!=null){
    			animeFrame.stop();
    			animeFrame=null;
    			animeFrameidx=-1;
    		}
    		mvLogUtil.i(LOG_TAG, "end List Adapter Clean");
    		
    	}
    }
	public class AdapterCellText{
    	baseTextView _textView;
    	String text;
    	public void clean(){
    	}
    }
	public class AdapterCellImage{
    	baseImageView _imageView;
    	public void clean(){
    		if(null==_imageView)return;
    		_imageView.setImageDrawable(null);
    		_imageView.cleanBitmap();
    	}
    }
    /**
     * cellBgBase is the same object every item holds as bg, so its bitmap is recycled through each
     * item as well as here.
     */
    public void clean(){
    	if(items!=null){
    		for(int i=0;i<items.size();i++){
    			AdapterItem item=items.get(i);
    			if(item!=null)item.clean();
    		}
    		
    	}
    	if(cellBgBase!=null)cellBgBase.clean();
    	if(tmpItem!=null)tmpItem.clean();
    }

    /**
     * Requires bigenCellItem to have been called first, and _testFrameLayout to be set whenever
     * the row has text.
     */
    public void endCellITem(int tagId){
    	
    	mvLogUtil.i(LOG_TAG, String.format("ADD IN ITEM[%d]",items.size()));
    	if(items!=null){
    		
    		// Every row points at the same background bitmap; none gets its own copy.
    		tmpItem.bg=cellBgBase;
    		tmpItem.tagId=tagId;
    		tmpItem.cellH=cellH;
    		
    		tmpItem.layout=new baseFrameLayout(context);
    		tmpItem.layout.setMinimumHeight(tmpItem.cellH);
    		baseFrameLayout rel=new baseFrameLayout(context);
    		Random r=new Random();
    		// Alpha is 0, so the random colour never shows and the frame stays transparent.
    		rel.setBackgroundColor(Color.argb(0, r.nextInt(255), r.nextInt(255), r.nextInt(255)));
    		rel.setMinimumHeight(tmpItem.cellH);
    		if(tmpItem.bg!=null){
    			ImageView iv=new ImageView(context);
    			iv.setTag("bgiv");
    			// The background x and y stay 0 because setCellBgImage never sets them, so it sits
    			// in the top-left corner.
    			FrameLayout.LayoutParams lp=dialogCenter.getTopLeftFrameLayoutParam(tmpItem.bg.w,tmpItem.bg.h,tmpItem.bg.y,tmpItem.bg.x);
    			iv.setScaleType(ScaleType.FIT_XY);
    			iv.setLayoutParams(lp);
    			iv.setImageBitmap(tmpItem.bg.bitmap);
    			rel.addView(iv);
    		}
    		if(tmpItem.icon!=null){
    			ImageView iv=new ImageView(context);
    			FrameLayout.LayoutParams lp=dialogCenter.getTopLeftFrameLayoutParam(tmpItem.icon.w,tmpItem.icon.h,tmpItem.icon.y,tmpItem.icon.x);
    			iv.setScaleType(ScaleType.FIT_XY);
    			iv.setTag("iconiv");
    			iv.setLayoutParams(lp);
    			iv.setImageBitmap(tmpItem.icon.bitmap);
    			rel.addView(iv);
    		}
    		

    		// Children are added in a fixed order, background, icon, images, number images, texts
    		// and buttons last, so later groups draw on top of earlier ones.
    		for(int i=0;i<CELLPNG_MAX;i++){
    			if(tmpItem.image[i]!=null){
    				if(tmpItem.image[i]._imageView!=null){
    					// A view can have only one parent, so each view is detached from any
    					// earlier container before it is added here.
    					ViewGroup vg=(ViewGroup)tmpItem.image[i]._imageView.getParent();
    					if(vg!=null){
	    					vg.removeView(tmpItem.image[i]._imageView);
	    				}
    					rel.addView(tmpItem.image[i]._imageView);
    				}        				
    			}
    			
    		}
    		for(int i=0;i<CELL_IMAGE_NUM_MAX;i++){
    			if(tmpItem.imagenum[i]!=null){
    				if(tmpItem.imagenum[i]._imageView!=null){
    					ViewGroup vg=(ViewGroup)tmpItem.imagenum[i]._imageView.getParent();
    					if(vg!=null){
	    					vg.removeView(tmpItem.imagenum[i]._imageView);
	    				}
    					rel.addView(tmpItem.imagenum[i]._imageView);
    					
    				}
    			}
    			
    		}
    		for(int i=0;i<CELL_TEXT_MAX;i++){
    			if(tmpItem.text[i]!=null){
    				if(tmpItem.text[i]._textView!=null){
    					ViewGroup vg=(ViewGroup)tmpItem.text[i]._textView.getParent();
    					if(vg!=null){
	    					vg.removeView(tmpItem.text[i]._textView);
	    				}
    					rel.addView(tmpItem.text[i]._textView);
    					_testFrameLayout.applyTextShadow(tmpItem.text[i]._textView);
    				}
    			}
    			
    		}
    		for(int i=0;i<CELL_BUTTON_MAX;i++){
    			if(tmpItem.aButton[i]!=null){
    				ViewGroup vg=(ViewGroup)tmpItem.aButton[i].getParent();
    				if(vg!=null){
    					vg.removeView(tmpItem.aButton[i]);
    				}
    				rel.addView(tmpItem.aButton[i]);
    			}
    			
    		}
    		// rel replaces the layout set above, so the list shows rel.
    		tmpItem.layout=rel;
    		
    		items.add(tmpItem);
    		// Clearing tmpItem marks the row finished, so the next bigenCellItem does not log an
    		// unended row.
    		tmpItem=null;
    		return;
    	}

    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Mode 0 swallows every touch without scrolling; returning true in both cases keeps the
        // event from reaching anything behind the list.
        if(iTocheEventProcMode!=0 ){
        	super.onTouchEvent(ev);
        }
        return true;
    }	
	/**
	 * Must follow setListData: the bitmap is cellW by h in unscaled pixels while w and h are
	 * recorded after scaling, so the view stretches it with FIT_XY. Only the first call creates it
	 * and sets its size; later calls just draw more images onto it.
	 */
	public void setCellBgImage(String name,float _x, float _y ,float w,float h ,int bmpx,int bmpy,int bmpw,int bmph,float size){
 		if(cellBgBase==null){
 			cellBgBase=new AdapterCellBitmap();
 			cellBgBase.bitmap=Bitmap.createBitmap(cellW, (int)h, Bitmap.Config.ARGB_8888) ;
			cellBgBase.h=(int)(scaleH*h);
			cellBgBase.w=(int)(scaleW*cellW);
 			
 		}
 		// A null name only creates the blank background.
 		if(name==null){
 			return;
 		}
		Canvas canvas=new Canvas(cellBgBase.bitmap);
		Bitmap bmp;
		if( (bmpw!=0) && (bmph!=0) ){
		
			
			bmp=dialogCenter.getBitMapForRect(name+".png",context,bmpx,bmpy,bmpw,bmph);
			// When the cut rectangle is smaller than the target it is enlarged without filtering,
			// giving blocky pixels; for example a 16 by 16 cut drawn at 32 by 32 doubles each
			// pixel.
			if(bmpw<w || bmph<h){//do mozaic 
				bmp = Bitmap.createScaledBitmap(bmp, (int)w, (int)h, false);
			}
			
		}else{
			bmp = dialogCenter.getBitMap(name+".png",context);
			// A whole image is always stretched to exactly w by h before drawing.
			bmp = Bitmap.createScaledBitmap(bmp, (int)w, (int)h, false);

		}
		
		canvas.drawBitmap(bmp,_x,_y,null);

	}

    /**
     * The bitmap is loaded at the unscaled w and h, while position and display size are scaled to
     * the screen.
     */
    public void setCellIcon(String name,int x,int y,int w,int h){
		if(tmpItem==null)mvLogUtil.e(LOG_TAG,"no cleate tmpItem");

    	tmpItem.icon.bitmap=dialogCenter.getBitmapForSize(name+".png", context, w, h);
		tmpItem.icon.x=(int)(x*scaleW);
		tmpItem.icon.y=(int)(y*scaleH);		
		tmpItem.icon.w=(int)(w*scaleW);
		tmpItem.icon.h=(int)(h*scaleH);
		mvLogUtil.i(LOG_TAG,String.format("SET ICON[%d] FILE[%s]",items.size(),name));
	}
	public void setCellImage(int index,String name,int x,int y,int w,int h,int bw,int bh,int bx,int by,float speed){
		if((index<0)||(index>=CELLPNG_MAX))mvLogUtil.e(LOG_TAG,"setCellImage HAIRETU INDEX OUT :"+index);
		if(tmpItem==null)mvLogUtil.e(LOG_TAG,"no tmpItem is NULL");

		baseImageView imageView;
		// A speed of 0 means a still image.
		if(speed==0){
	        imageView=dialogCenter.makeImageView(name,x,y,w,h,bw,bh,bx,by,context);
		}
		else{
			if((Build.VERSION.SDK_INT<=Build.VERSION_CODES.GINGERBREAD_MR1)&&(QUEST_IVENT_NOT_ANIMATION_4_UNDER_GINGERBREAD)){
				// old devices: frames are laid out as separate images instead of animating
				if(tmpItem.animeFrameidx==-1)tmpItem.animeFrameidx=index;
		        // Frames are stacked down the cell instead: for example, if the first frame used
		        // index 2, index 2 sits at y-5 and index 4 at y+35.
		        imageView=dialogCenter.makeImageView(name,x,y-5+((index-tmpItem.animeFrameidx)*20),w,h,bw,bh,bx,by,context);
				
			}
	        else{
	        	imageView=dialogCenter.makeImageView(name,x,y,w,h,bw,bh,bx,by,context);
	        	if(tmpItem.animeFrame==null){
	        		tmpItem.animeFrame=new AnimationDrawable();				
	        		tmpItem.animeFrame.setOneShot(false);
	        	}
				Bitmap bmp=dialogCenter.getBitMapForRect(name+".png", context,bw,bh,bx,by);
				// Frame duration is 33.33 times speed times 10 milliseconds; speed 0.3 gives
				// 99.99, cast to 99 ms.
				tmpItem.animeFrame.addFrame(new BitmapDrawable(bmp), (int)(33.33f*speed*10f));
				imageView.setImageBitmap(null);
				imageView.setImageDrawable(tmpItem.animeFrame);
				if(tmpItem.animeFrame.isRunning()==false)tmpItem.animeFrame.start();
					if(tmpItem.animeFrameidx==-1){
						tmpItem.animeFrameidx=index;
					}
					else{
						// Later frames are stored in the first frame's slot, replacing the earlier
						// view, so only the newest view of the set stays in the row, showing the
						// shared drawable.
						index=tmpItem.animeFrameidx;
					}
	        }
		}

		
		if(tmpItem.image[index]==null){
			tmpItem.image[index]=new AdapterCellImage();
		}
		
		tmpItem.image[index]._imageView=imageView;

	}


	public void setCellItemButton(int index,int x,int y,int w,int h,boolean f_tglmode
			 ,String StateDetectBtn_false,String img_Norml_false,String img_Down_false,String TxtColorNormal_false,
			 String TxtColorDown_false,String OutLineColor_false,String OutLineColorDown_false,String FontList_false,String FontList_Down_false
			,int _FontSize, int txt_x, int txt_y,
     		 int normalX,int normalY,int cutW,int cutH,
     		 	int normalDownX,int normalDownY,int normalCutW,int normalCutH,int option){
		if((index<0)||(index>=CELL_BUTTON_MAX))mvLogUtil.e(LOG_TAG,String.format("setCellItemButton rangeNo@%d]", index));
		if(tmpItem==null)mvLogUtil.e(LOG_TAG,"no tmpItem is NULL");
		tmpItem.aButton[index]=
			     dialogCenter.makeButton(x,y, w, h,f_tglmode,StateDetectBtn_false, img_Norml_false, img_Down_false, TxtColorNormal_false,
			    		 TxtColorDown_false, OutLineColor_false, OutLineColorDown_false, FontList_false, FontList_Down_false,
			    		 _FontSize,txt_x, txt_y,
			    		 		normalX,normalY,cutW,cutH,normalDownX,normalDownY,normalCutW,normalCutH,option, dialogCenter.BUTTON_MAKE_MODE.USE_onTOUCHE.ordinal(),context);
		// Not focusable, so the button does not take focus away from the list row.
		tmpItem.aButton[index].setFocusable(false);
		
	}

	public void setCellItemText(int index,String text,int x,int y,int w,int color,int bcolor,int fontSize,int horz,int vert){
		if((index<0)||(index>=CELL_TEXT_MAX))mvLogUtil.e(LOG_TAG,"setCellItemText HAIRETU INDEX OUT:"+index);
		if(tmpItem==null)mvLogUtil.e(LOG_TAG,"no tmpItem is NULL");
		// Position, width and font size are multiplied by the scale factors from setListData; the
		// height wraps the text.
		baseTextView textView=dialogCenter.makeTextView(context,text,(int)(x*scaleW),(int)(y*scaleH),(int)(w*scaleW),ViewGroup.LayoutParams.WRAP_CONTENT,null,(int)(fontSize*scaleH),bcolor,horz,(int)(y*scaleH),(int)(x*scaleW),0);
		if(tmpItem.text[index]==null){
			tmpItem.text[index]=new AdapterCellText();
		}
		tmpItem.text[index]._textView=textView;
		tmpItem.text[index].text=text;

	}


	public void setCellNumFont(int index,int x,int y
			,int cellW,int cellH,int num,int charas
			,String pngFileName
			,float scale){
		if((index<0)||(index>=CELL_IMAGE_NUM_MAX))mvLogUtil.e(LOG_TAG,"CELL_IMAGE_NUM_MAX INDEX OVER");
		if(tmpItem==null)mvLogUtil.e(LOG_TAG,"no tmpItem is NULL");
		
		baseImageView  imageView=dialogCenter.makeNumFontImageView((int)(x*scaleW), (int)(y*scaleH)
				, (int)(cellW*scaleW), (int)(cellH*scaleH), num, charas, pngFileName, scale, context);
		
		if(tmpItem.imagenum[index]==null){
			tmpItem.imagenum[index]=new AdapterCellImage();
		}
		tmpItem.imagenum[index]._imageView=imageView;
		
	}
	
	/**
	 * List position and size and cellH are scaled, but cellW keeps the raw width; for example
	 * w=320 with sw=1.5 gives listW 480 while cellW stays 320, and setCellBgImage later scales it
	 * to 480.
	 */
	public void setListData(int cellNum,int x, int y, int w,int h,int cellH,float sw,float sh){

	scaleW=sw;
	scaleH=sh;
    this.cellNum=cellNum;
   	listX=(int)(x*sw);
   	listY=(int)(y*sh);
   	listW=(int)(w*sw);
   	listH=(int)(h*sh);
   	this.cellH=(int)(cellH*sh);
     
   	this.cellW=w;

   	FrameLayout.LayoutParams flp=new FrameLayout.LayoutParams(listW, listH, Gravity.LEFT | Gravity.TOP);
   	
   	flp.topMargin=listY;
   	flp.leftMargin=listX;
	     setLayoutParams(flp);

	}
	/**
	 * Also passes the mode to both button slots of every finished row; rows ended after this call
	 * do not get it.
	 */
	public void setToucheEventProc(int onTOUCHE){
		
		iTocheEventProcMode=onTOUCHE;
		for(int i=0;i<items.size();i++){

			final AdapterItem item=items.get(i);
			
			if(item.aButton!=null){
				if(item.aButton[0]!=null)item.aButton[0].setToucheEventProc(onTOUCHE);
				if(item.aButton[1]!=null)item.aButton[1].setToucheEventProc(onTOUCHE);
			}
			
		}
	}
	
}
