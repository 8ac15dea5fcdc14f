/*
 * Turns a two-finger touch into a code by looking each finger up in a background bitmap whose red
 * channel marks regions. setup copies the bitmap's pixels, finds the vertical centre of its
 * non-black area, sizes the judge area to a fixed physical width and builds a rotated child
 * container. LayoutHandler places the children once the view has a height. While two fingers stay
 * down, touches start a session (event 0) and keep judgeResult current. TimerHandler reports that
 * result after 2 s, or reports 88 if the fingers stay off.
 */
package com.vellafen.digimon_crusader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

public class GashaSensorView extends RelativeLayout {
	/**
	 * Receives 0 when a session starts, 88 when it is cancelled, and judgeResult when it
	 * completes.
	 */
	public interface EventListener {
		public abstract void onEvent(int event);
	}

	/**
	 * Polls for a laid-out size: while the height is still 0, the message is re-posted after 10
	 * ms. removeMessages first drops duplicates of the same what.
	 */
	private class LayoutHandler extends Handler {
		private final WeakReference<GashaSensorView> sensorView;

		private LayoutHandler(GashaSensorView sensorView) {
			this.sensorView = new WeakReference<GashaSensorView>(sensorView);
		}

		@Override
		public void handleMessage(Message msg) {
			final GashaSensorView self = sensorView.get();
			removeMessages(msg.what);
			if (self != null) {
				int parentWidth = self.getWidth();
				int parentHeight = self.getHeight();

				if (parentHeight > 0) {
					layoutChild(parentWidth, parentHeight);
					return;
				}
			}
			sendEmptyMessageDelayed(msg.what, 10);
		}
	}

	public static final float JUDGE_HEIGHT = 33.0F;
	/**
	 * Width of the judge area in millimetres. setup converts it with xdpi / 25.4, so at 254 dpi it
	 * spans 370 px.
	 */
	public static final float JUDGE_WIDTH = 37.0F;

	private int centerX;
	private int centerY;
	public boolean DEBUG = false;

	private boolean isDragging;
	private boolean isStart;
	private int[] judgePixels;
	/**
	 * 99 means no valid pair. Otherwise the tens digit is the left finger's region and the units
	 * digit is the right finger's.
	 */
	private int judgeResult;

	private int imageHeight;
	private int imageWidth;

	private WeakReference<EventListener> eventListener;
	private View judgeView;
	private RelativeLayout rotateView;
	private ImageView imageView;
	private float rotateAngle;
	public PointF point1;

	public PointF point2;

	private int srcHeight;
	private int srcWidth;
	/**
	 * Number of black rows below the bitmap's centre column at the bottom; topMargin counts the
	 * same at the top.
	 */
	private int startOffset;
	
	private int topMargin;
	private int viewHeight;
	private int viewWidth;

	private Handler layoutHandler;

	private TimerHandler timerHandler;

	public GashaSensorView(Context context) {
		super(context);
		init(context);
	}

	public GashaSensorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GashaSensorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * The listener hears 88 only if a session was running; both flags clear either way.
	 */
	private void cancel() {
		if (isStart) {
			EventListener ev = eventListener.get();
			if (ev != null) {
				ev.onEvent(88);
			}
		}
		isStart = false;
		isDragging = false;
	}

	/**
	 * Maps a touch, in this view's own coordinates, to source-bitmap pixels. It centres the point
	 * on the view, undoes the rotation by turning it through -rotateAngle, scales view size to
	 * source size, then adds the judge centre. With viewWidth 100 and srcWidth 200, a point 10 px
	 * right of centre gives centerX + 20.
	 */
	private PointF convertToJudgePoint(PointF point) {
		float x = point.x;
		float y = point.y;
		float halfWidth = getWidth() / 2;
		float halfHeight = getHeight() / 2;
		x -= halfWidth;
		y -= halfHeight;
		if (rotateAngle != 0.0F) {
			double radian = -rotateAngle * Math.PI / 180.0D;
			float rotatedX = (float) (x * Math.cos(radian) - y * Math.sin(radian));
			y = (float) (x * Math.sin(radian) + y * Math.cos(radian));
			x = rotatedX;
		}
		x = centerX + x * srcWidth / viewWidth;
		y = centerY + y * srcHeight / viewHeight;
		return new PointF(x, y);
	}

	@SuppressLint("HandlerLeak")
	private void init(Context context) {
		point1 = new PointF();
		point2 = new PointF();
		timerHandler = new TimerHandler(this);
		layoutHandler = new LayoutHandler(this);
	}

	/**
	 * Needs at least two pointers. The points are swapped so point1 is always the leftmost finger.
	 */
	private void judge(MotionEvent event) {
		point1.x = event.getX(0);
		point1.y = event.getY(0);
		point2.x = event.getX(1);
		point2.y = event.getY(1);
		if (point1.x > point2.x) {
			float x = point1.x;
			float y = point1.y;
			point1.x = point2.x;
			point1.y = point2.y;
			point2.x = x;
			point2.y = y;
		}
		PointF p1 = convertToJudgePoint(point1);
		PointF p2 = convertToJudgePoint(point2);
		int judge1 = judgePoint(p1);
		int judge2 = judgePoint(p2);
		// A pair counts only when both fingers land in a region and sit on opposite sides of
		// centerX. Left region 3 with right region 5 gives 35.
		if (judge1 == 0 || judge2 == 0 ||
				(p1.x < centerX && p2.x < centerX) ||
				(p1.x >= centerX && p2.x >= centerX)) {
			judgeResult = 99;
		} else {
			judgeResult = judge1 * 10 + judge2;
		}
	}

	/**
	 * Rounds to the nearest pixel and scales the red channel to 0..7: red 255 gives 7, and red 128
	 * gives 128 * 7 / 255 = 3. Points outside the bitmap give 0, meaning no region.
	 */
	private int judgePoint(PointF point) {
		int judge = 0;
		int x = (int) (point.x + 0.5F);
		int y = (int) (point.y + 0.5F);
		int srcWidth = this.srcWidth;
		int srcHeight = this.srcHeight;
		if (x >= 0 && x < srcWidth && y >= 0 && y < srcHeight) {
			int pixel = judgePixels[x + srcWidth * y];
			judge = ((pixel >> 16) & 0xFF) * 7 / 0xFF;
		}
		return judge;
	}

	private void layoutChild(int parentWidth, int parentHeight) {
		if (judgeView != null) {
			// height is the judge centre's distance from the judge area's top in view pixels.
			// Subtracting it from half the parent height puts centerY at the parent's vertical
			// middle. For example, centerY 45, viewHeight 200 and srcHeight 100 give 90.
			int height = (int) ((float) centerY * viewHeight / srcHeight + 0.5F);
			LayoutParams judgeLayout = (LayoutParams) judgeView
					.getLayoutParams();
			judgeLayout.topMargin = parentHeight / 2 - height;
			judgeLayout.leftMargin = (parentWidth - viewWidth) / 2;
			judgeView.setLayoutParams(judgeLayout);
		}
		if (imageView != null) {
			LayoutParams imageLayout = (LayoutParams) imageView
					.getLayoutParams();
			imageLayout.topMargin = (parentHeight - imageHeight) / 2;
			imageLayout.leftMargin = (parentWidth - imageWidth) / 2;
			imageView.setLayoutParams(imageLayout);
		}
		// A zero-length animation with fillAfter holds rotateView turned by rotateAngle about its
		// centre. The turn is only drawn, which is why convertToJudgePoint undoes it by hand.
		if (rotateAngle != 0.0F) {
			RotateAnimation anim = new RotateAnimation(0.0F, rotateAngle,
					RotateAnimation.RELATIVE_TO_SELF, 0.5F,
					RotateAnimation.RELATIVE_TO_SELF, 0.5F);
			anim.setDuration(0L);
			anim.setFillAfter(true);
			rotateView.setAnimation(anim);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isSuccess = true;
		// Before setup there are no pixels to judge, so the event is reported as unhandled.
		if (eventListener == null || judgePixels == null) {
			 isSuccess = false;
		} else {
			// getAction is not masked, so a second finger's pointer-down action falls to default.
			// The two-finger state is picked up by the ACTION_MOVE that follows.
			switch (event.getAction()) {
			default:
				break;

			case MotionEvent.ACTION_DOWN:
				judgeResult = 99;
				isDragging = true;
				if (event.getPointerCount() == 2) {
					if (!isStart) {
						isStart = true;
						EventListener ev = eventListener.get();
						if (ev != null) {
							ev.onEvent(0);
						}
						timerHandler.startTimer();
					} else {
						timerHandler.resetCancel();
					}
					judge(event);
				} else if (isStart) {
					timerHandler.markCancel();
				}

				break;

			case MotionEvent.ACTION_MOVE:
				int pointerCount = event.getPointerCount();
				// Moves count only after an ACTION_DOWN has set isDragging; a result or a cancel
				// clears it again.
				if (isDragging) {
					if (pointerCount == 2) {
						if (!isStart) {
							isStart = true;
							EventListener ev = eventListener.get();
							if (ev != null) {
								ev.onEvent(0);
							}
							timerHandler.startTimer();
						} else {
							timerHandler.resetCancel();
						}
						judge(event);
					} else if (isStart) {
						timerHandler.markCancel();
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// Lifting the fingers marks a cancel rather than ending the session at once;
				// TimerHandler decides.
				if (isStart) {
					timerHandler.markCancel();
				}
				break;
			}
		}
		return isSuccess;
	}

	public void setup(Bitmap backgroundImage, Bitmap actionImage, float angle,
			EventListener listener) {
		if (getChildCount() != 0) {
			removeAllViews();
		}
		rotateView = null;
		imageView = null;
		judgeView = null;
		eventListener = new WeakReference<EventListener>(listener);
		rotateAngle = angle;
		srcWidth = backgroundImage.getWidth();
		srcHeight = backgroundImage.getHeight();
		// Drawing into an ARGB_8888 copy gives getPixels packed ARGB ints, whatever the source
		// bitmap's config.
		Bitmap bgBitmap = Bitmap.createBitmap(srcWidth, srcHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bgBitmap);
		canvas.drawBitmap(backgroundImage, 0.0F, 0.0F, null);
		int pixels[] = new int[srcWidth * srcHeight];
		bgBitmap.getPixels(pixels, 0, srcWidth, 0, 0, srcWidth, srcHeight);
		this.judgePixels = pixels;
		bgBitmap.recycle();
		int startX = srcWidth / 2;
		int startY = srcHeight - 1;
		int i = startX + srcWidth * startY;
		startOffset = 0;
		// Walks up the centre column from the bottom row while RGB is 0; the mask ignores alpha.
		// The i >= 0 check stops the walk once it passes the top.
		for (; i >= 0 && (pixels[i] & 0xFFFFFF) == 0; i -= srcWidth)
			startOffset++;
		topMargin = 0;
		for (; startX < pixels.length && (pixels[startX] & 0xFFFFFF) == 0; startX += srcWidth)
			topMargin++;
		centerX = srcWidth / 2;
		// centerY is the middle of the non-black span: srcHeight 100, topMargin 10 and startOffset
		// 20 give 10 + 70 / 2 = 45.
		centerY = topMargin + (srcHeight - topMargin - startOffset) / 2;
		DisplayMetrics dm = new DisplayMetrics();
		// The context must be an Activity, or this cast throws ClassCastException.
		Display display = ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay();
		display.getMetrics(dm);
		float dpi = dm.xdpi;
		float jw = dpi * JUDGE_WIDTH / 25.4F;
		// jh keeps the bitmap's aspect ratio: jw 370 with a 200 x 100 bitmap gives 185.
		float jh = srcHeight * jw / srcWidth;
		rotateView = new RelativeLayout(getContext());
		addView(rotateView, new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		viewWidth = (int) (0.5F + jw);
		viewHeight = (int) (0.5F + jh);
		if (DEBUG) {
			judgeView = new View(getContext());
			judgeView.setBackgroundColor(0);
			judgeView.setBackgroundDrawable(new BitmapDrawable(getResources(),backgroundImage));
			LayoutParams layoutParams = new LayoutParams(viewWidth, viewHeight);
			rotateView.addView(judgeView, layoutParams);
		}
		if (actionImage != null) {
			imageView = new ImageView(getContext());
			imageView.setImageBitmap(actionImage);
			// The action image is scaled by the same factor as the background, jw / srcWidth, so
			// both stay aligned.
			imageWidth = (int) (0.5F + jw * actionImage.getWidth() / srcWidth);
			imageHeight = (int) (0.5F + jh * actionImage.getHeight() / srcHeight);
			LayoutParams layoutParams = new LayoutParams(imageWidth,
					imageHeight);
			rotateView.addView(imageView, layoutParams);
			if (DEBUG) {
				imageView.setAlpha(128);
			}
		}
		requestLayout();
		layoutHandler.sendEmptyMessage(0);
	}

	@SuppressLint("HandlerLeak")
	private class TimerHandler extends Handler {
		private final WeakReference<GashaSensorView> sensorView;

		private long cancelTime;

		private long startTime;

		private TimerHandler(GashaSensorView sensorView) {
			this.sensorView = new WeakReference<GashaSensorView>(sensorView);
		}

		private void markCancel() {
			if (cancelTime == 0L) {
				cancelTime = System.currentTimeMillis();
			}
		}

		private void resetCancel() {
			cancelTime = 0L;
		}

		/**
		 * Starts the 2 s session clock and drops any pending tick before scheduling the first 100
		 * ms check.
		 */
		private void startTimer() {
			removeMessages(0);
			startTime = System.currentTimeMillis();
			cancelTime = 0L;
			sendEmptyMessageDelayed(0, 100L);
		}

		@Override
		public void handleMessage(Message msg) {
			final GashaSensorView self = sensorView.get();
			if (self != null) {
				removeMessages(msg.what);
				if (self.isStart) {
					long currentTime = System.currentTimeMillis();
					// Take a start at 0 ms. If the fingers stay steady, the result is sent at the
					// first tick from 2000 ms. If the fingers are lost at 800 ms and not restored,
					// 88 is sent at the first tick from 1300 ms.
					if (currentTime >= startTime + 2000L) {
						if (cancelTime == 0L) {
							self.isStart = false;
							self.isDragging = false;
							EventListener ev = eventListener.get();
							if (ev != null) {
								ev.onEvent(judgeResult);
							}
						} else {
							self.cancel();
						}
					} else if (cancelTime != 0L
							&& currentTime >= cancelTime + 500L) {
						self.cancel();
					} else {
						sendEmptyMessageDelayed(0, 100L);
					}
				}

			}
			return;
		}
	}
}
