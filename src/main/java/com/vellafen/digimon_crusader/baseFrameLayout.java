/*
 * Builds one dialog panel as a FrameLayout of text views, edit text, image views, up to six
 * buttons and toggle buttons, a background image, and an optional web or list view, with sizes and
 * positions multiplied by the dialog's scale factors. Callers fill the panel with the set methods,
 * optionally queue alpha and move animations into a shared AnimationSet, and then call showLayout,
 * which adds the panel to the owning dialog at mi_FromX/mi_FromY and starts any queued animation.
 * mi_MoveState tracks a queued move from setMoveAnim (1) to running (2) and back to idle (0) when
 * it ends. clearAllView tears everything down, recycles bitmaps and retags the panel so touches
 * fall through.
 */
package com.vellafen.digimon_crusader;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class baseFrameLayout extends FrameLayout  {
	
	private static final String LOG_TAG = "LAYOUT";
	/**
	 * Sets the visibility of the whole panel, not only of its text.
	 */
	public void		setVisbleText( int	nVisible )
	{
		this.setVisibility( nVisible );
	}
		
	public ArrayList<Bitmap>			arrayBitmap;
	public ArrayList<baseTextView>		arrayTextView;
	public ArrayList<baseImageView>		arrayImageView;
	public ArrayList<baseButton>		arrayButton;
	/**
	 * Fixed slots indexed by the caller's button index (0 to buttonMax-1); a null slot means
	 * unused, which getUseButtonNum relies on.
	 */
	public baseButton					m_Button[]		= null;
	public baseToggleButton				m_TButton[]		= null;
	private baseImageView				m_BackImage;
	/**
	 * One set collects every alpha and move animation queued before it is started; a finished move
	 * sets it back to null so the next call starts a new set.
	 */
	AnimationSet						m_AnimationSet;
	public	int							arrayIndex;
	public	FrameLayout.LayoutParams	LayoutParam;
	int									height,width;
	/**
	 * Creation time as text, written once in init and printed only in touch logging.
	 */
	public				String	dbgMakeTime;
	public				int iButtonNum;

	public				int	mb_StopAGSToucheFlag;
	public				String	textOnryDebugTexg;

	public	final static int		buttonMax			= 6;
	private int				iTocheEventProcMode;
	public int			m_ShowFlag;

	public	boolean		bBackImageFlag;
	private	boolean		mb_ShowedFlag;
	/**
	 * 0 = no move queued, 1 = move queued by setMoveAnim but not started, 2 = move running;
	 * SetAnimation only starts the set in state 1.
	 */
	public	int			mi_MoveState;
	public	int			mi_FromX,mi_FromY;
	public	int			mi_ToX,mi_ToY;
	public	float		mf_MoveFrame;
	public	int			mi_BackKeyReturn;
	int					offsetY,offsetX;	
	public	EditText	editText;

	/**
	 * Holds a full ARGB colour (black with the shadow alpha), not a bare alpha value.
	 */
	public	int			mf_ShadowAlpha;
	private float		mf_ShadowR,mf_ShadowX,mf_ShadowY;
	private baseListView listView;
	private	baseWebView	webView;
	public	long		ml_CreateInc;

	/**
	 * Milliseconds per frame at 30 frames per second; durations given in frames are multiplied by
	 * it.
	 */
	public final static	float	frame30	= 33.33f;	
	public					baseImageView m_AnimImage;
	private	OnClickListener				listener;
	/**
	 * Every scaled size and coordinate is multiplied by these; with the one-argument constructor
	 * they keep Java's default 0, so scaled results come out 0.
	 */
	float			scaleW,scaleH;
	/**
	 * Reference to this panel for the anonymous animation listeners, where "this" would mean the
	 * listener.
	 */
	baseFrameLayout			self;
	baseDialog		superDialog;	
	Context			rootContext;

	public int getTouocheEventoProc() { return	iTocheEventProcMode;}
	
	public baseFrameLayout(Context context) {
		super(context);
		rootContext	= context;
		self		= this;
		init();
	}
	
	/**
	 * init runs first, so the scale factors and owning dialog set after it are in place before any
	 * set method runs.
	 */
	public baseFrameLayout(Context context, float mf_ScaleW,float mf_ScaleH, baseDialog dlg) {
		super(context);
		rootContext	= context;
		self		= this;
		
		init();

		this.scaleW		= mf_ScaleW;
		this.scaleH		= mf_ScaleH;
		superDialog		= dlg;
	}
    
	private void init() {
		arrayTextView	= new ArrayList<baseTextView>();
		
		arrayImageView	= new ArrayList<baseImageView>();
		arrayButton		= new ArrayList<baseButton>();
		arrayBitmap		= new	ArrayList<Bitmap>();
		
		m_Button		= new baseButton[buttonMax];
		m_TButton		= new baseToggleButton[buttonMax];

		for( int jj=0; jj<buttonMax; jj++)	m_Button[jj]  = null;
		for( int jj=0; jj<buttonMax; jj++)	m_TButton[jj] = null;
		bBackImageFlag	= false;
			
		mi_MoveState	= 0;
		// Mode 1 by default, so onTouchEvent returns false and touches pass through until
		// setTouocheEventoProc(0) is called.
		iTocheEventProcMode	= 1;
		m_ShowFlag		= 0;
		
		iButtonNum		= 0;
		m_AnimImage		= null;
		mb_ShowedFlag	= false;
		// -1 until the owner assigns a position; it is only read in the move-end log.
		arrayIndex		= -1;
		mb_StopAGSToucheFlag	= 0;
		{
			Time t=new Time("Asia/Tokyo");
			t.setToNow();
			int year     = t.year;
			int month    = t.month + 1;
			int day      = t.monthDay;
			int hour     = t.hour;
			int minute   = t.minute;
			int second   = t.second;
			dbgMakeTime = ""+year+"年"+month+"月"+day+"日　"+hour+"时"+minute+"分"+second+"秒";
		}
	}

	public void CleateWebView(Context context, 
			int		alpha,
			int		red,
			int		gleen,
			int		blue )
    {
    	webView = new baseWebView( context ); 
    	if ( webView == null )	mvLogUtil.e( LOG_TAG, "no create webView" );
 
    	// Software layering on API 11 and later, where setLayerType exists.
    	if ( 11 <= Build.VERSION.SDK_INT ) {
    		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    	}
    	 	
    	webView.setBackgroundColor( Color.argb( alpha, red, gleen, blue ) );
    		
    	webView.setWebViewClient( new WebViewClient() {
    		// URL of the page that most recently started loading; non-http links open this URL,
    		// not the link itself.
    		String startUrl;
    		@Override
    		public void onPageStarted( WebView view, String url, Bitmap favicon )
    		{
    			startUrl = url;
    		}
    			
    		@Override
    		public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
    			dialogCenter.showToast( description + ":" + failingUrl );
    		}
    			
    		@Override
    		public boolean shouldOverrideUrlLoading( WebView view, String url ) {
    			boolean	mb_ReturnCode = false;
    			// http and https links return false, so the WebView loads them itself.
    			if (( url.startsWith( "http:" ) ) || ( url.startsWith( "https:" ) )) {
    					
    			}
    			else {
    				// Any other scheme stops loading, hands an ACTION_VIEW intent for the recorded
    				// start page to the activity, and returns true so the WebView does not load
    				// it.
    				view.stopLoading();
    				Intent intent = null;
    				if ( "".equals( startUrl ) == false ) {
    					intent = new Intent( Intent.ACTION_VIEW, Uri.parse( startUrl ) );
    				}
    				rootContext.startActivity( intent );
    				mb_ReturnCode	= true;
    			}
    			return mb_ReturnCode;
    		}
    	} );
    		
    	webView.requestFocus( View.FOCUS_DOWN );
    	webView.getSettings().setJavaScriptEnabled( true );
    		
    	addView( webView );    		
    	
		return;
    }
    
    
	public int CleateLisDialog( Context context )
	{
		listView = new baseListView( context);
		this.addView(listView);
		// Gives the list view a back-reference to its containing panel.
		listView._testFrameLayout = this;

		if ( listView == null )
			mvLogUtil.e( LOG_TAG,"no create LIST VIEW" );
		return 0;
	}
	
	/**
	 * Argument order is (to, from) while AlphaAnimation takes (from, to). The 1 ms alpha step is
	 * added to the shared set and the whole set starts at once, so any animations already queued
	 * start with it.
	 */
	public void SetAlpahAnimation( float toAlpha, float fromAlpha ) {
		if ( m_AnimationSet == null ) {
			m_AnimationSet = new	AnimationSet( true );
			m_AnimationSet.setInterpolator( new AccelerateDecelerateInterpolator());
		}
		
		AlphaAnimation	alphaAnim = new AlphaAnimation( fromAlpha, toAlpha );
		alphaAnim.setDuration( 1 );
		alphaAnim.setAnimationListener( new Animation.AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				mvLogUtil.e( LOG_TAG,"repeat Move Anim" );
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
			
		} );
		m_AnimationSet.addAnimation( alphaAnim );
		this.startAnimation( m_AnimationSet );
		return;
	}

	/**
	 * Queues an alpha fade without starting it; showLayout or StartAlphaAnimation starts it.
	 * Duration is frame * 33.33 ms, e.g. 15 frames gives (long)499.95 = 499 ms.
	 */
	public void setAlphaAnim( float fromAlpha, float toAlpha, float frame ) {
		mvLogUtil.i( LOG_TAG, "ALPHA:" + fromAlpha + " toA:" + toAlpha + " Frame:" + frame + " tag:" + this.getTag() );
		if ( m_AnimationSet == null ) {
			m_AnimationSet = new	AnimationSet( true );
			m_AnimationSet.setInterpolator( new AccelerateDecelerateInterpolator());
		}

		AlphaAnimation	alphaAnim = new AlphaAnimation( fromAlpha, toAlpha );
		alphaAnim.setDuration( (long)(frame30 * frame) );
		m_AnimationSet.addAnimation( alphaAnim );
	}

	public void setMoveAnim( int to_x, int to_y, float frame  ) {
		mvLogUtil.i( "LAUOUT", "LYOUT MOVE:" + to_x + " Y:" + to_y + " FRAME:" + frame + 
					"OBJ:" + this.getTag() +
					" FX:" + mi_FromX + " FY:" + mi_FromY );
		
		// Reference comparison against the string constant: a text-only panel tagged this way logs
		// and queues no move.
		if ( this.getTag() == "TAG_TEXTVIEW" ) {	
			mvLogUtil.e( LOG_TAG,"TEXT ONRY MOVE:" + textOnryDebugTexg );
		}
		else {
			
			if ( m_AnimationSet == null ) {
				m_AnimationSet = new	AnimationSet( true );
				m_AnimationSet.setInterpolator( new AccelerateDecelerateInterpolator());
			}
		
			// The target is scaled here, while mi_FromX/mi_FromY are used as stored, so callers
			// must have set the start point in already-scaled pixels.
			mi_ToX	= (int)(to_x * scaleW);
			mi_ToY	= (int)(to_y * scaleH);
			mf_MoveFrame = frame;
						
			TranslateAnimation translate = new TranslateAnimation( mi_FromX, mi_ToX , mi_FromY, mi_ToY );
			translate.setAnimationListener( new Animation.AnimationListener() {

				@Override
				public void onAnimationEnd(Animation animation) {
					// At the end the panel is laid out at the target, so it stays there after the
					// animation is cleared, and the target becomes the start point of the next
					// move.
					self.layout(mi_ToX,mi_ToY,mi_ToX + self.getWidth(),mi_ToY + self.getHeight());	
					mi_FromX = mi_ToX;
					mi_FromY = mi_ToY;
					self.setAnimation( null );
					mi_MoveState = 0;
					m_AnimationSet	= null;	
					mvLogUtil.i( LOG_TAG,"Move End:" + arrayIndex + " tag:" + self.getTag());
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
					mvLogUtil.e( LOG_TAG,"repeat Move Anim" );
				}

				@Override
				public void onAnimationStart(Animation animation) {
					mi_MoveState = 2;	
				}
				
			} );
		
			// For example 30 frames gives (long)(30 * 33.33) = 999 ms.
			translate.setDuration( (long)(mf_MoveFrame * frame30) );
			// Resets the panel's bounds to the origin at its stored size; the translation then
			// runs from mi_FromX/mi_FromY.
			this.layout( 0, 0, width, height );
		
			mi_MoveState = 1;
			m_AnimationSet.addAnimation( translate );
		}
	}

	/**
	 * Starts the set only when a move is queued and not already running; fill-after keeps the end
	 * state until onAnimationEnd lays the panel out there.
	 */
	public void SetAnimation() {
		if (( m_AnimationSet != null )	&& ( mi_MoveState	== 1)){

			m_AnimationSet.setFillAfter( true );
			this.startAnimation( m_AnimationSet);

			mi_MoveState = 2;
		}
	}

	/**
	 * m_AnimationSet must already exist (created by one of the animation set methods), as this has
	 * no null check.
	 */
	public void StartAlphaAnimation() {
		m_AnimationSet.setFillAfter( true );
		this.startAnimation( m_AnimationSet );
	}

	/**
	 * A null path sizes the panel to the whole device. Otherwise the image size, multiplied by the
	 * scale factors, sets the panel size, e.g. a 640x480 image at scale 1.5 gives 960x720, and the
	 * scaled origin becomes the panel's start point.
	 */
	public void setBackImage( String filePath, Context context, int originX, int originY ) {
		if ( filePath == null ) {
			width	= dialogCenter.deviceW;
			height	= dialogCenter.deviceH;
		}
		else {
	
			Bitmap	bitMap	= null;
			int x = 0, y = 0;

			bitMap	= dialogCenter.getBitMap( filePath + ".png" , context );

			// Without a bitmap from dialogCenter, only the PNG header is decoded to get its size;
			// the image view is then created with a null bitmap and only fills space.
			if ( bitMap == null ) {
				// Only read the image bounds to size the layout
				BitmapFactory.Options	options = new BitmapFactory.Options();
				options.inJustDecodeBounds	= true;
		
				InputStream	is = null;
				try 
				{
					is   = GameResourceHelper.getInputStream( filePath + ".png" );
						BitmapFactory.decodeStream( is, null, options );
	
					x = (int)( options.outWidth	* scaleW );
					y = (int)( options.outHeight* scaleH );
				} 
				catch (FileNotFoundException e) 
				{
					e.printStackTrace();
				}
				finally
				{
					if ( is != null)
						try {
							is.close();
						} catch (IOException e) {
						}
				}
			}
			else {
				x = (int)( bitMap.getWidth()	* scaleW );
				y = (int)( bitMap.getHeight()	* scaleH );
			}

			m_BackImage	= new baseImageView	( context );
			m_BackImage.setImageBitmap( bitMap );
			m_BackImage.setScaleType	( ImageView.ScaleType.FIT_XY );
			m_BackImage.setAlpha		( 255 );
			
			FrameLayout.LayoutParams	lp;
			lp = new FrameLayout.LayoutParams(  x,  y,  Gravity.LEFT| Gravity.TOP );
			// Fully transparent background, so only the bitmap (if any) shows.
			m_BackImage.setBackgroundColor( Color.argb( 0, 0, 255, 0 ) );
			m_BackImage.setTag( "BackImage" );
			this.addView( m_BackImage, lp );
			bBackImageFlag	= true;
			{
				width	= x;
				height	= y;
			}

			{
				layout(0, 0, width, height );
			}
			
			setDefaultPosition( (int)(originX * scaleW ), (int)(originY * scaleH ) );
		}
	}

	public void setDefaultPosition( int x, int y) {
		mi_FromX = x;
		mi_FromY = y;
		
		mvLogUtil.i( LOG_TAG, String.format("DefPos:%d::%d", x, y ) );
	}

	public void setWH( int width, int height ) {
		this.height	= height;
		this.width	= width;
	}
	/**
	 * A non-zero type builds an edit text at the scaled position. Type 0 builds a scrollable text
	 * view shifted by (16, 16) design units before scaling, e.g. x=100, y=50 at scale 1 lands at
	 * (116, 66).
	 */
	public void setText(String array, int x, int y, int width, int height, 
			int alpha, int red, int gleen, int blue,
			int size, int gravitySlot,
			String hintString, int type, 
			int maxLength, int maxLine, int wordWardSpace, int edittextRL, int edittextTB,
			Context context ) 
	{	
	
		int	color;
		
		color = Color.argb( alpha, red , gleen ,  blue   );

		if ( 0 != type ) {
			{
				int	setX = (int)( x * scaleW );
				int	setY = (int)( y * scaleH );
				
				width  = (int)( width  * scaleW );
				height = (int)( height * scaleH );

				editText = dialogCenter.makeEditText( context ,setX ,setY ,width ,height, null, size,  color, gravitySlot, setY, setX, 0, maxLength, maxLine  );
				this.addView( editText );
			}
		}
		else {

			int	setX = (int)( ( x + 16 ) * scaleW );
			int	setY = (int)( ( y - 6 + 22 ) * scaleH);
			{
				width  = (int)( width  * scaleW );
				height = (int)( height * scaleH );

				baseTextView textViewNormal = dialogCenter.makeTextView( context, array, setX, setY,
																	width, height,null, (int)(size * scaleH ), color, gravitySlot,0,0,0	 );

				// Only edittextTB decides the text shadow flag in the text-view path.
				if ( 0 != edittextTB ) {
					textViewNormal.mb_UseTextShadow = true;
				}
				// Adding to arrayTextView lets showLayout apply the stored shadow to this view.
				arrayTextView.add( textViewNormal );			
				
				@SuppressWarnings("deprecation")
				FrameLayout.LayoutParams LayoutParam  = dialogCenter.getTopLeftFrameLayoutParam( width, height, setY, setX );	
				baseScrollView l = new baseScrollView( context );
				l.setLayoutParams( LayoutParam );
				l.addView( textViewNormal );
				this.addView( l );
			}
		}
	}

	/**
	 * alpha is 0 to 1 and becomes black with alpha 255*alpha, e.g. 0.5 gives (int)127.5 = 127.
	 * Shadows are applied in showLayout, so this must be called before it.
	 */
	public void setTextShadow( float	advanceX, float advanceY, float radius, float alpha ) {
		mf_ShadowX		= advanceX;
		mf_ShadowY		= advanceY;
		mf_ShadowR		= radius;
		mf_ShadowAlpha	= Color.argb( (int)(255* alpha), 0, 0, 0 );
	}
	/**
	 * Uses the values from setTextShadow; if that was never called, all of them are still 0.
	 */
	private void applyTextShadow() {
		int		mi_TextView	= arrayTextView.size();
		for( int j=0; j<mi_TextView; j++) {
			arrayTextView.get(j).setShadowLayer( mf_ShadowR,mf_ShadowX, mf_ShadowY, mf_ShadowAlpha );
		}
	}

	public void applyTextShadow( TextView view ) {
		view.setShadowLayer( mf_ShadowR,mf_ShadowX, mf_ShadowY, mf_ShadowAlpha );
	}

	public void setImage( String filePath, int x, int y, Context context,
							int isResizeW, int isResizeH, 
							int allSampleSize, int anotoriSampleSize, 
							int _originXYRL, int _originXYTB )
	{
		// An empty path adds nothing.
		if ( filePath.isEmpty() == false ) {

			baseImageView imageViewNormal;

			imageViewNormal	= dialogCenter.makeImageView( filePath, x, y, allSampleSize, anotoriSampleSize, _originXYRL, _originXYTB, context );
			if ( imageViewNormal != null ){
		
				arrayImageView.add( imageViewNormal );

				this.addView( imageViewNormal );
				// Tags are numbered from 1 in the order images are added.
				imageViewNormal.setTag( "IMAGEVIEW" + arrayImageView.size() );
				
				// Each resize flag grows the panel by the image's scaled width or height, so
				// several images with the flag set add up their sizes.
				if (( isResizeW	!= 0 )||( isResizeH	!= 0 )) {
					
					Bitmap			bitMap;
	
					bitMap	= dialogCenter.getBitMap( filePath + ".png" , context );	
					mvLogUtil.i("LAYOUT", "ADD Layout Width:" + bitMap.getWidth() + " Height:" + bitMap.getHeight());
					if (isResizeW !=	0 )	width	= (int)( width  +	( bitMap.getWidth() * scaleW ));
					if (isResizeH !=	0 )height	= (int)( height +	 ( bitMap.getHeight()	* scaleH ));
					bitMap.recycle();
				}
			}
		}
    }
	
	/**
	 * Sets both the offset and the start position that showLayout and setMoveAnim use.
	 */
	public void setOffsetXY( int x, int y ) {
		offsetX = x;
		mi_FromX	= x;
		offsetY = y;
		mi_FromY	= y;
	}
	
	/**
	 * Returns 0 without doing anything if the panel already has a parent or has no owning dialog;
	 * otherwise adds it and returns 1.
	 */
	public	int	showLayout() {
		if (( this.getParent() != null ) || ( superDialog	== null ))
			return 0;


	    FrameLayout.LayoutParams lp = new LayoutParams( width, height);


		{
			// Margins are placed only while no move is queued; the target is set equal to the
			// start so an idle panel has no pending offset.
			if ( mi_MoveState	== 0 ) {
				lp.leftMargin	= mi_FromX;
				lp.topMargin	= mi_FromY;
				lp.rightMargin	= mi_FromX + width;
				lp.bottomMargin	= mi_FromY + height;	
				mi_ToX			= mi_FromX;
				mi_ToY			= mi_FromY;
				lp.gravity		= Gravity.LEFT | Gravity.TOP;
			}
			
			// Shadows are skipped for list panels.
			if ( listView == null )	applyTextShadow();
			
			superDialog.addContentView( this, lp);
			
			
			mb_ShowedFlag	= true;

			
			// The set is started here only if something was queued; otherwise the panel just
			// appears.
			if (( m_AnimationSet == null ) || ( m_AnimationSet.getAnimations().size() == 0 ))
				return 1;
			
			mvLogUtil.i( LOG_TAG, "SHOW AND ANIM START[" + this.getTag() + "]" );
			this.startAnimation( m_AnimationSet );
			
			return 1;
		}
	}
	
	
	@Override
	public boolean onTouchEvent( MotionEvent event) {
		
		boolean			retunValue=true;
		
		String	logBuffer = String.format( "TOUCHE VIEW TAG[ %s ] :%s", this.getTag(), dbgMakeTime);
		mvLogUtil.i( LOG_TAG, logBuffer );
		
		// A single-pass loop where break skips the remaining tests.
		do
		{
			// Only mode 0 consumes touches; any other mode returns false.
			if ( iTocheEventProcMode!=0)
			{
				retunValue=false;
				break;
			}

			// These tag tests compare references with string constants; clearAllView sets the
			// second tag, so a cleared panel lets touches through.
			if ( this.getTag() == "TAG_TEXTVIEW" )
			{
				retunValue=false;
				break;
			}
			if ( this.getTag() == "TAG_NOUSEEVIEW" )
			{
				retunValue=false;
				break;
			}
		}
		while (false);
		
		return retunValue;
	}

	/**
	 * Mirrored to the list view so both use the same touch mode.
	 */
	public void setTouocheEventoProc( int	iTocheEventProcMode ) {
		this.iTocheEventProcMode	= iTocheEventProcMode;
		if ( listView != null ) {
			listView.setToucheEventProc( iTocheEventProcMode );
		}
	}
	public void setCallbackListener(OnClickListener listener) {
		this.listener	= listener;
	}

	/**
	 * The size is doubled before use and the text size in pixels is scaleH times that. Padding is
	 * 0.4 times the doubled size with a floor of 8 vertically, e.g. size 5 gives 10, x padding 4
	 * and y padding 8. The panel takes the scaled width, height and position of this text.
	 */
	public void setTextOnry( String text, int x, int y, int width, int height, int alpha, int red, int gleen, int blue, int size, int gravity, Context context ) 
	{
		{
			String	buffer;
			buffer	= String.format( "SET TEXT ONRY x:%d y:%d w:%d h;%d pos:%d: size:%d", 
					(int)(x * scaleW), (int)(y * scaleH), (int)(width * scaleW), (int)(height * scaleH), gravity, size ) + text;
			mvLogUtil.i( LOG_TAG,	buffer );
		}
		width	= (int)( width * scaleW );
		height	= (int)( height * scaleH);
		size	= size	* 2;
		
		// The caller's gravity code is shifted by one before dialogCenter maps it to a Gravity
		// value.
		gravity = dialogCenter.getLayoutGravity( gravity + 1 , true );
		
		{
			TextView textOnyV = new TextView(context);
			textOnyV.setGravity(gravity);
			textOnyV.setWidth( width );
			textOnyV.setHeight( height );
			textOnyV.setTextSize( TypedValue.COMPLEX_UNIT_PX, scaleH * size );

			float	f	= 0.4f;
			int	y_padding = (int)(f * size);
			int	x_padding = (int)(f	* size);
			if ( y_padding < 8 ) y_padding = 8;
			textOnyV.setPadding( x_padding , y_padding  , x_padding , y_padding );
			
			textOnyV.setTextColor( Color.argb( alpha, red , gleen ,  blue   ) );
			
			textOnyV.setText(text);

			this.addView( textOnyV );
				
			this.width	= width;
			this.height	= height;
			mi_FromX	= (int)( x * scaleW );
			mi_FromY	= (int)( y * scaleH );
			textOnryDebugTexg = text; 
		}
	}

	/**
	 * Counts non-null slots, so the result is 0 to 6 and is 0 after clearAllView.
	 */
	public int getUseButtonNum() {
		int	usingButtonNum = 0;
		for( int index=0; index < buttonMax; index++) {
			if ( m_Button[index] != null )	usingButtonNum += 1;
		}
		return usingButtonNum;
	}

	public int getUseToggleButtonNum() {
		int	usingButtonNum = 0;
		for( int index=0; index < buttonMax; index++) {
			if ( m_TButton[index] != null )	usingButtonNum += 1;
		}
		return usingButtonNum;
	}
	
	/**
	 * Ignores indices whose slot is empty; an index outside 0..5 throws.
	 */
	public void setToggleButtonClickListener(int index, OnClickListener	listener ){
		if ( m_TButton[index] != null) {
			mvLogUtil.d( LOG_TAG, "----- Set Use m_TButton No[ " + index );
			m_TButton[index].setOnClickListener(listener);
		}
	}

	public void setButtonOnClickListener(int index, OnClickListener	listener ){
		if ( m_Button[index] != null) {
			mvLogUtil.d( LOG_TAG, "----- Set Use m_Button No[ " + index );
			m_Button[index].setOnClickListener(listener);
		}
	}

	/**
	 * Returns 1 if the slot holds a button and its clickable state was changed, else 0.
	 */
	public int setButtonEnable( int index, boolean Enable ) {
		if ( m_Button[index] != null) {
			m_Button[index].setClickable( Enable );
			return 1;
		}
		return 0;
	}

	/**
	 * index must be 0 to 5. iButtonNum rises on every call, even when a slot is reused. ON/OFF
	 * buttons go into m_TButton; click and checkbox buttons go into m_Button.
	 */
	public void setButton( int index,
			int x,int y,int width,int height,
			boolean anotoriSampleSize,
			String armTitle,String armTitleDawn,String armTitleCheck,
			String image,String imageDawn,String imageCheck,
			String imageToggle,String imageToggleDawn,
			String unUseImageOnry,
			int rHole,int LHole,int THole,int BHole,
			int textR,int textG,int textB,int textA,
			int textSize,
			int textGravity,int textOffsetX,int textOffsetY,
			int buttonType,
			Context context )
	{
		iButtonNum++;
		if ( buttonType == dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_ONOFF.ordinal() ) {
			m_TButton[index] = dialogCenter.makeToggleButton(x,y,width,height,
					anotoriSampleSize,
					armTitle,armTitleDawn,armTitleCheck,
					image,imageDawn,imageCheck,
					imageToggle,imageToggleDawn,
					unUseImageOnry,
					rHole,LHole,THole ,BHole,
					textR,textG,textB,textA,
					textSize,
					textGravity,textOffsetX,textOffsetY,
					context );
		
			this.addView( m_TButton[index] );
			m_TButton[index].selfIndex = index;
			// Toggle buttons are paired by index: 0 with 1, 2 with 3, 4 with 5.
			m_TButton[index].pereIndex = (index % 2 == 0 ) ? (index + 1) : (index - 1);
		}
		else {
			int	buttonNum = dialogCenter.BUTTON_MAKE_MODE.USE_onCLICK.ordinal();
			if (( buttonType == dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_CHECKBOX.ordinal() )) {
				buttonNum	= dialogCenter.BUTTON_MAKE_MODE.USE_onCHECKBOX.ordinal();
			}

			m_Button[index] = dialogCenter.makeButton(x,y,width,height,
					anotoriSampleSize,
					armTitle,armTitleDawn,armTitleCheck,
					image,imageDawn,imageCheck,
					imageToggle,imageToggleDawn,
					unUseImageOnry,
					rHole,LHole,THole ,BHole,
					textR,textG,textB,textA,
					textSize,
					textGravity,textOffsetX,textOffsetY,
					buttonNum,
					context );
			this.addView( m_Button[index] );
			{
				mvLogUtil.d(LOG_TAG, "add Button[" + index );
				if ( m_Button[index] != null ) {
					
					// Two action numbers per button type: even index, odd index
					int	actionNUmIndex[] = {0,
											0,
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNCANCEL.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_OPTIONBTN.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_OPTIONBTN.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNX.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNX.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_BTNOK.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_ZOOM.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_ZOOM.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_CHECKBOX.ordinal(),
											dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_CHECKBOX.ordinal(),
					};
					
					// Odd indices take the second entry of the type's pair.
					int	buttonNoPereIndex = 0;
					if (( index % 2 ) != 0 )
						buttonNoPereIndex++;
						
						
					// Table position is buttonType*2 plus one for odd indices, e.g. type 2 at
					// index 3 gives 5, DLGPUSH_TYPE_BTNCANCEL, and type 1 at index 0 gives 2,
					// DLGPUSH_TYPE_BTNOK. The 18 entries cover types 0 to 8.
					m_Button[index].iButtonActionNum = actionNUmIndex[((buttonType*2) +buttonNoPereIndex)];
					
					if ( buttonType == dialogCenter.DLGBTN_TYPE.DLGBTN_TYPE_CHECKBOX.ordinal() ) 
					{
						m_Button[index].setCheckBox( true );
					}
				}
			}
		}
	}

	public void clearAllView() {

		// The typed text is saved to dialogCenter before the edit text is removed, so it can be
		// read after the panel is gone.
		if ( editText != null ) {
			dialogCenter.ms_EditTextText = null;
			dialogCenter.ms_EditTextText = editText.getText().toString();
			mvLogUtil.i(LOG_TAG,"dismiss :" + dialogCenter.ms_EditTextText );
		}
		this.removeAllViews();
		{
			// This tag makes onTouchEvent return false for the cleared panel.
			this.setTag( "TAG_NOUSEEVIEW" );
		}

		if ( m_AnimImage != null ) {
			Bitmap bufferBitMap;
			// A BitmapDrawable's bitmap is recycled here; a started frame animation is left as it is.
			Drawable d = m_AnimImage.getDrawable();
			if ( d instanceof BitmapDrawable ) {
				bufferBitMap	= ((BitmapDrawable)d).getBitmap();
				bufferBitMap.recycle();
				mvLogUtil.d(LOG_TAG,"clean Anim Bitmap");
			}
			m_AnimImage	= null;
		}
		
		if ( m_BackImage != null )
		{
			m_BackImage.cleanBitmap();
			m_BackImage	= null;
		}

		// Text views need no bitmap cleanup; the list reference is dropped.
		if ( arrayTextView != null ) {
			arrayTextView	= null;
		}


		if ( arrayImageView != null ) {
			for( int k=0; k< arrayImageView.size(); k++) {
				baseImageView	image = arrayImageView.get( k );
				image.cleanBitmap();
			}
			arrayImageView.clear();
		}

		if ( arrayButton != null )
		{
			for(int k=0; k<arrayButton.size(); k++) {
			}
			arrayButton.clear();
		}

		if ( arrayBitmap != null )
		{
			for(int k=0; k<arrayBitmap.size(); k++) {
			}
			arrayBitmap.clear();
		}

		// Each button is cleaned and its slot emptied, so the use counts drop to 0.
		for( int j=0;j<buttonMax; j++)
		{
			if ( m_Button[j]	!= null )
			{
				m_Button[j].clean();
				m_Button[j]	= null;
			}
		}

		for( int j=0;j<buttonMax; j++)
		{
			if ( m_TButton[j]	!= null ) 
			{
				m_TButton[j].clean();
				m_TButton[j]	= null;
			}
		}
		
		if ( listView	!= null )
		{
			listView.clean();
			listView	= null;
		}

		if ( webView	!= null ) 
		{
			// The web view is destroyed and dropped, so getWebView returns null afterwards.
			webView.destroy();
			webView	= null;
		}
		System.gc();
	}

	public int getShowFlag(){
		return m_ShowFlag;
	}

	/**
	 * Returns null and logs an error if no web view was created or it was cleared.
	 */
	public baseWebView getWebView() 
	{
		baseWebView	rootWebView	= null;
		
		if ( webView	!= null ) 
			rootWebView	= webView;
		else
			mvLogUtil.e( LOG_TAG,"No Create WEB VIEW" );
		
		return rootWebView;
	}
	
	/**
	 * Returns null and logs an error if no list view was created or it was cleared.
	 */
	public baseListView getListView()
	{
		baseListView	rootListView	= null;
		if ( listView	!= null )
			rootListView	= listView;
		else
			mvLogUtil.e( LOG_TAG,"No Create LIST VIEW" );
		return rootListView;
	}


	/**
	 * Makes the panel able to take focus, including in touch mode, before RequestFocus is used.
	 */
	public void setFocus()
	{
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void RequestFocus()
	{
		requestFocus();
	}
}
