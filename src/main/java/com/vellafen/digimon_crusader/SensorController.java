/*
 * Places a touch sensor view over the game screen and relays its results to native code. setup
 * must run once first: it stores the context, the two bitmaps and the ratio of the real screen to
 * a 640×960 reference. SetSensor uses those ratios to scale its rectangle, then builds a
 * GashaSensorView inside a RelativeLayout added to the activity. onTouchEventMediation feeds game
 * touches to that view, and results return through onEvent. All state sits in static fields shared
 * by these methods, and ClearSensor postpones teardown while the state is Started.
 */
package com.vellafen.digimon_crusader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

public class SensorController implements GashaSensorView.EventListener
{

	private static final boolean DEBUG_MODE = false;
	private static final String LOG_TAG = "S CONTROLLER";
	
	private static final int IPHONE_WIDTH = 640;
	private static final int IPHONE_HEIGHT = 960;

	// リソースを読み込んだ際の親Context
	private static Context _rootContext = null;
	
	private static SensorController _instance = null;

	// センサ画面
	private static GashaSensorView _sensorView = null;
	
	// センサ画面を構成するレイアウト
	private static RelativeLayout _relativeLayout;

	// 正面の絵
	private static Bitmap _frontImage = null;
	
	// 正解・不正解を判定する絵
	private static Bitmap _judgeImage = null;
	
	// 画像の倍率差
	private static float _scaleDiff_w = 1.0f;
	
	private static float _scaleDiff_h = 1.0f;
	
	private static int _screen_width;
	private static int _screen_height;
	
	private static boolean _isClearSensor = false;
	
	// ステータスを定義
	private static SensorState _state = SensorState.State_Standby;

	// デバッグ用のテキストビュー
	private static TextView _textView = null;
	private static ImageView _imageView1 = null;
	private static ImageView _imageView2 = null;

	public SensorController(){
		
		this.initialize();
		
	}
	
	/**
	 * Maps a result code to a state: 0 gives Started, 88 Canceled, 99 ReceiveError, and any code
	 * from 11 to 77 Succeed; anything else, such as 5 or 80, stays Standby.
	 */
	private static SensorState AnalyzeResult(int result){
		
		SensorState state = SensorState.State_Standby;
		
		switch( result )
		{
			case 0:	// 開始されました
				// ステータス変更→start
				state = SensorState.State_Started;
				break;
			case 88:	// 中断されました
				// ステータス変更→中断
				state = SensorState.State_Canceled;
				break;
			case 99:	// 受け取り時エラー
				state = SensorState.State_ReceiveError;
				break;
			default:
				if( 11 <= result && result <= 77 ){
					// successを送る
					state = SensorState.State_Succeed;
				}
				break;
		}
		
		return state;

	}
	
	/**
	 * In the Started state it only sets the flag, so the view stays until onEvent delivers the
	 * next result and deletes it; in every other state it deletes at once.
	 */
	public static void ClearSensor(){
		if( _state != SensorState.State_Started ){
			DeleteSensor();
		}else{
			_isClearSensor = true;
		}
		
	}
	
	private static void DeleteSensor(){
		
		// Viewを破棄
		baseRunnable  action = (new baseRunnable ("ClearSensor"){

			@Override
			public void run() {
				
				// nothing to tear down when no sensor is shown
				if( _sensorView == null ) return;
				// Nulling _sensorView is what makes onTouchEventMediation stop forwarding touches.
				_sensorView.removeAllViews();
					_sensorView = null;
					_textView = null;
					_imageView1 = null;
					_imageView2 = null;
				_relativeLayout.removeAllViews();
				_relativeLayout = null;
			}
		});
		
		
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, action);
		
	}
	
	/**
	 * Every down variant becomes ACTION_DOWN and every up or cancel becomes ACTION_UP, while
	 * ACTION_MOVE and pointer codes for a fourth finger or more pass unchanged. setAction writes
	 * into the event passed in, so the caller's event changes too.
	 */
	private static MotionEvent EventActionAdjuster( MotionEvent motionEvent ){	
		
		
		int eventAction = motionEvent.getAction();
		
		switch( eventAction )
		{
			// タッチした時、マルチタッチした時、別の指をタッチした時
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
		    // ACTION_POINTER_DOWN with pointer index 1 and 2 packed into the high byte (5 + 1×256,
		    // 5 + 2×256), and below the matching ACTION_POINTER_UP codes.
		    case MotionEvent.ACTION_POINTER_2_DOWN:
			case MotionEvent.ACTION_POINTER_3_DOWN:
				motionEvent.setAction(MotionEvent.ACTION_DOWN);	
				break;
			case MotionEvent.ACTION_UP:				//指を離した時
			case MotionEvent.ACTION_POINTER_UP:		//マルチタッチからどれかの指を離した時
			case MotionEvent.ACTION_CANCEL:			//タッチパネルが取られた時
			case MotionEvent.ACTION_POINTER_2_UP:
			case MotionEvent.ACTION_POINTER_3_UP:
				motionEvent.setAction(MotionEvent.ACTION_UP);	
				break;
			default:
				break;
		}	
		
		return motionEvent;
		
	}
	
	/**
	 * Each value is scaled and truncated: on a 1080×1920 screen the ratios are 1.6875 and 2.0, so
	 * SetSensor(100, 200, 320, 240) gives left 168, top 400, width 540 and height 480.
	 */
	public static void SetSensor( float x, float y, float w, float h ){	
		
		mvLogUtil.d(LOG_TAG, "[INFO]SetSensor Start");
		
		// Viewのサイズを決定
		
		int _left = (int) (x * _scaleDiff_w);
		int _top = (int) (y * _scaleDiff_h);
		int _w = (int) (w * _scaleDiff_w);
		int _h = (int) (h * _scaleDiff_h);
		
		mvLogUtil.e( LOG_TAG, "[JAVA]sensor_view _top = " + Integer.toString(_top) + "_height = "+Integer.toString(_h));
		mvLogUtil.e( LOG_TAG, "[JAVA]screen_width = "+Integer.toString(_screen_width)+"screen_height = "+Integer.toString(_screen_height) );

		// Drops any clear request left from the previous sensor, so the next onEvent does not
		// delete this new one.
		_isClearSensor = false;

		// Viewを生成
		baseRunnable  action = (new baseRunnable ("SetSensor"){

			@Override
			public void run() {
					
				_sensorView = new GashaSensorView(_rootContext);

				// _instance is handed over as the EventListener, which is how results reach
				// onEvent.
				_sensorView.setup( _judgeImage, _frontImage, 0.0f, _instance );

				// Viewを貼り付けたレイアウトを生成
				_relativeLayout = new RelativeLayout(_rootContext);

				// 絶対配置
				RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams( _w, _h );
				// With the example above, margins of 168 and 400 and a 540×480 sensor need a
				// wrapping layout of 708×880, which is sized below as margin plus size.
				params.topMargin = _top;
				params.leftMargin = _left;
				
				// 中央配置指定
				_sensorView.setGravity(Gravity.CENTER);

				// センサ画面を親レイアウトに設定
				_relativeLayout.addView(_sensorView, params);
				
				// UIスレッドから描画
				try{
					// large enough to hold the sensor at its margins
					RelativeLayout.LayoutParams  layoutParams = new RelativeLayout.LayoutParams(
							_left + _w, _top + _h);					

					((jinActivity)_rootContext).addContentView(_relativeLayout, layoutParams);
				}catch(ClassCastException e){
					// Reached when the context from setup is not a jinActivity; the layout is then
					// never attached.
					mvLogUtil.e(LOG_TAG, e.toString());
				}		
							
								
			}
			
					
		});
		
		
		AwaitInvoker invoker = new AwaitInvoker();
		invoker.invokeAndWait(jinActivity.mHandler, action);
		
	}
	
	/**
	 * Returns null for the name "null.png" without reading anything, and also when opening or
	 * decoding fails, logging the name in both failure paths. inPurgeable lets the system discard
	 * the pixel memory under pressure.
	 */
	public static Bitmap getBitMap( String filename, Context context ){
		Bitmap bmp = null;
		if( "null.png".equals(filename) ) return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;
		mvLogUtil.d(LOG_TAG, "LOAD BMP:"+filename);
		try{
			InputStream stream = GameResourceHelper.getInputStream(filename);
			bmp = BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			if( bmp == null ){
				mvLogUtil.e(LOG_TAG, String.format("no read BMP to Assets :%s\n", filename));
			
			}
			return bmp;
		} catch (Exception e) {
			mvLogUtil.e(LOG_TAG, String.format("no read BMP to Assets :%s\n", filename));
			bmp = null;
		}
		return bmp;
	}
	
	/**
	 * Does nothing until SetSensor has built a view. Only the copy made by obtain is shifted and
	 * recycled after dispatch, so the caller still owns the original, though EventActionAdjuster
	 * has already rewritten its action.
	 */
	public static void onTouchEventMediation( MotionEvent motionEvent ) {
		if( _sensorView != null ){
			mvLogUtil.i( LOG_TAG, motionEvent.toString() );
			// The game view's coordinates, moved into the sensor view's own.
			MotionEvent local = MotionEvent.obtain( EventActionAdjuster(motionEvent) );
			local.offsetLocation( -_sensorView.getLeft(), -_sensorView.getTop() );
			_sensorView.onTouchEvent( local );
			local.recycle();
		}
		
	}

	/**
	 * Only the first call has any effect; later calls with another context or size are ignored.
	 * The constructor runs before the fields are assigned because initialize() nulls the context
	 * and bitmaps. For a 720×1280 screen the ratios are 1.125 and about 1.333.
	 */
	public static void setup( Context context, int screen_width, int screen_height ){
		
		if( _instance == null ){
			_instance = new SensorController();
			_rootContext = context;
			
			_frontImage = getBitMap("CoinTest.png", context);
			
			_judgeImage = getBitMap("judge.png", context);
			
			_screen_width = screen_width;
			_screen_height = screen_height;
			
			_scaleDiff_w = (float)_screen_width / (float)IPHONE_WIDTH;
			_scaleDiff_h = (float)_screen_height / (float)IPHONE_HEIGHT;
		
		}
	
	}

	public void initialize(){
				
		_sensorView = null;
		_textView = null;
		_imageView1 = null;
		_imageView2 = null;
		
		_rootContext = null;
		
		_frontImage = null;
		_judgeImage = null;
		
	}

	/**
	 * The result goes to native code before the state is updated, and a clear postponed by
	 * ClearSensor is carried out only after both.
	 */
	@Override
	public void onEvent(int result) {

			jinNatives.SetSensorResult(result);
			
			_state = AnalyzeResult(result);
			
			if( _isClearSensor ){
				DeleteSensor();
			}

	}

	
	
}
