/*
 * A round four-way direction pad. It draws a ring, an optional background, four arrow bitmaps
 * tinted with the skin text colour, and a knob at touchX/touchY, then turns drags into direction
 * codes 0 to 3 (up, down, left, right) or -1 for none. onDraw fits radius and buttonRadius to the
 * view, and onTouch uses both values, so touches before the first draw use the defaults of 210 and
 * 50. onTouch reports every raw action through TouchMoveListener.onAction. It reports a direction
 * through onDirection on every move and on release, then calls invalidate so the knob is redrawn.
 */
package com.sylato.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sylato.UbiaApplication;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.velbevo.ysee.R;

import java.lang.ref.WeakReference;

public class PTZCtlView extends View implements View.OnTouchListener {

	/**
	 * 外层圆圈颜色
	 */
	int bgColor, strokeColor;
	/**
	 * 机型适配
	 */
	private String deviceType;

	/**
	 * 四个箭头的位图
	 */
	private Bitmap triangleUpBitmap, triangleDownBitmap, triangleLeftBitmap,
			triangleRightBitmap, backgroundBitmap;

	/**
	 * Drawn as the knob only when DeviceFeatureFlags.isModel53Alt2() is true; otherwise drawCenter
	 * paints a plain circle.
	 */
	private Bitmap centerBitmap;

	/**
	 * 绘制圆圈的画笔
	 */
	Paint paint;

	/**
	 * 外层圆半径
	 */
	int radius = 210;
	/**
	 * 按下的圆半径
	 */
	int buttonRadius = 50;

	/**
	 * Read by loadBitmaps, which the constructor calls, to pick the background drawable, and by
	 * onDraw, which draws the scaled background only while this is false.
	 */
	private boolean landscape = false;

	/**
	 * While true, onTouch ignores every event and onDraw paints the arrows in grayscale.
	 */
	private boolean disabled = false;
	/**
	 * 圆点触摸坐标x、y
	 */
	int touchX, touchY, centerX = 0, centerY = 0, eventX, eventY, direction = -1;

	/**
	 * 控件大小变化监听接口
	 */
	private SizeChangeListener sizeChangeListener;
	/**
	 * 上、下、左、右四个方向的点击事件监听接口
	 */
	TouchMoveListener touchMoveListener;

	/**
	 * All resource loading in the constructor and in loadBitmaps goes through this reference.
	 */
	private WeakReference<Context> contextRef;

	/**
	 * 控件大小变化监听接口
	 */
	public interface SizeChangeListener {
		void onSizeChanged(int w, int h);
	}

	/**
	 * Reads the fill colour from GameView attribute index 0 (default bt_bg) and the stroke colour
	 * from index 1 (default blue), then loads all bitmaps.
	 */
	public PTZCtlView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		contextRef = new WeakReference<Context>(context);
		deviceType = UbiaApplication.getInstance().getVersionSuffix();
		TypedArray a = contextRef.get().obtainStyledAttributes(attrs,
				R.styleable.GameView);
		// 眼球圆环
		if ("12".equals(deviceType) || "31".equals(deviceType)
				|| "28".equals(deviceType) || "43".equals(deviceType)
				|| "44".equals(deviceType)
				|| UbiaApplication.versionSuffix.equals("20")
				|| DeviceFeatureFlags.isModelSetG()
				|| DeviceFeatureFlags.isModelSetQ()
				|| UbiaApplication.versionSuffix.equals("33")
				|| "42".equals(UbiaApplication.versionSuffix)
				|| "30".equals(deviceType)) {
			// For these version suffixes and model flags the ring fill is transparent, so the
			// background bitmap that onDraw scales is what shows.
			bgColor = getResources().getColor(R.color.transparent);
		} else {
			bgColor = a.getColor(0, contextRef.get().getResources()
					.getColor(R.color.bt_bg));
		}
		strokeColor = a.getColor(1, Color.BLUE);
		// Recycled only after both colour reads, because a TypedArray cannot be read once
		// recycled.
		a.recycle();
		loadBitmaps();
	}

	public PTZCtlView(Context context) {
		this(context, null);
		contextRef = new WeakReference<Context>(context);
	}

	public PTZCtlView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		contextRef = new WeakReference<Context>(context);
	}

	/**
	 * 设置控件大小改变时的监听事件
	 * 
	 * @param listener
	 */
	public void setSizeChangeListener(SizeChangeListener listener) {
		sizeChangeListener = listener;
	}

	/**
	 * 设置是否是横屏
	 * 
	 * @param isLandscape
	 */
	public void setLandscapePlay(boolean isLandscape) {
		// Only stores the flag; the background drawable already loaded is kept, and onDraw reads
		// the new value on the next draw.
		this.landscape = isLandscape;

	}

	/**
	 * 加载位图到内存
	 */
	private void loadBitmaps() {
		// Besides decoding bitmaps, this registers the touch handler and creates the shared paint
		// that drawOuterCircle and drawCenter use.
		setOnTouchListener(this);
		paint = new Paint();
		paint.setAntiAlias(true);

		centerBitmap = BitmapFactory.decodeResource(contextRef.get()
				.getResources(), R.drawable.live_ptz_round);

		triangleUpBitmap = BitmapFactory.decodeResource(contextRef.get()
				.getResources(), R.drawable.preset_round_triangle_up);
		triangleDownBitmap = BitmapFactory.decodeResource(contextRef.get()
				.getResources(), R.drawable.preset_round_triangle_down);
		triangleLeftBitmap = BitmapFactory.decodeResource(contextRef.get()
				.getResources(), R.drawable.preset_round_triangle_left);
		triangleRightBitmap = BitmapFactory.decodeResource(contextRef.get()
				.getResources(), R.drawable.preset_round_triangle_right);

		// Any earlier background is recycled before the landscape or portrait drawable is decoded.
		if (landscape) {
			if (backgroundBitmap != null) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			backgroundBitmap = BitmapFactory.decodeResource(contextRef.get()
					.getResources(), R.drawable.live_control_bg01);
		} else {
			if (backgroundBitmap != null) {
				backgroundBitmap.recycle();
				backgroundBitmap = null;
			}
			backgroundBitmap = BitmapFactory.decodeResource(contextRef.get()
					.getResources(), R.drawable.preset_control_bg01);
		}
	}

	/**
	 * AT_MOST dimensions keep the size that super.onMeasure produced; EXACTLY and UNSPECIFIED
	 * dimensions take the raw spec size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int width;
		int height;

		if (widthMode == MeasureSpec.AT_MOST
				& heightMode == MeasureSpec.AT_MOST) {
			width = getMeasuredWidth();
			height = getMeasuredHeight();
		} else if (widthMode == MeasureSpec.AT_MOST) {
			width = getMeasuredWidth();
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			width = widthSize;
			height = getMeasuredHeight();
		} else {
			width = widthSize;
			height = heightSize;
		}
		setMeasuredDimension(width, height);
	}

	/**
	 * drawOuterCircle must run first, because it recomputes radius and buttonRadius, and every
	 * position below depends on them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint1 = new Paint();
		paint1.setAntiAlias(true);
		paint1.setFilterBitmap(true);
		int w = 0, h = 0;
		drawOuterCircle(canvas);
		int rx, ry;
		rx = this.getWidth() / 2;
		ry = this.getHeight() / 2;

		if ("12".equals(deviceType) || "31".equals(deviceType)
				|| "30".equals(deviceType) || "28".equals(deviceType)
				|| "44".equals(deviceType) || "43".equals(deviceType)
				|| UbiaApplication.versionSuffix.equals("20")
				|| UbiaApplication.versionSuffix.equals("33")
				|| "42".equals(UbiaApplication.versionSuffix)
				|| DeviceFeatureFlags.isModelSetG()
				|| DeviceFeatureFlags.isModelSetQ() || "20".equals(deviceType)) {
			if (!landscape) {
				// Scales the background to a 2*radius square, for example a 200 px wide bitmap
				// with radius 140 gives a factor of 1.4 and 280 px; the scaled copy replaces
				// backgroundBitmap, so the next draw scales from it.
				float scaleWidth = radius * 2.0f / backgroundBitmap.getWidth();
				float scaleHeigh = radius * 2.0f / backgroundBitmap.getHeight();
				Matrix mx = new Matrix();
				mx.postScale(scaleWidth, scaleHeigh);
				backgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0,
						backgroundBitmap.getWidth(),
						backgroundBitmap.getHeight(), mx, true);
				canvas.drawBitmap(backgroundBitmap, rx - radius + 0, ry
						- radius, null);
			}
			w = 0;
			h = 0;
		} else {
			// Outside the listed suffixes the arrows are inset 20 px from the ring edge.
			w = 20;
			h = 20;
		}

		if (sizeChangeListener != null) {
			// Reports the current diameter on every draw, not only when the view size changes.
			sizeChangeListener.onSizeChanged(radius * 2, radius * 2);
		}
		int color = UbiaApplication.skinTextColor;// 获取皮肤的字体颜色
		// Each colour channel becomes a constant taken from the skin colour and alpha is kept. For
		// 0xFF3366 the offsets are red 255, green 51 and blue 102, so every opaque arrow pixel
		// turns that colour.
		float[] array = { 0, 0, 0, 0, (color & 0xff0000) >> 16, 0, 0, 0, 0,
				(color & 0xff00) >> 8, 0, 0, 0, 0, (color & 0xff), 0, 0, 0, 1,
				0 };
		ColorMatrix cm = new ColorMatrix();
		cm.set(array);
		paint1.setColorFilter(new ColorMatrixColorFilter(array));
		if (disabled) {
			// Grayscale weights 0.33/0.59/0.11 replace the skin tint while the view is disabled.
			ColorMatrix cm1 = new ColorMatrix(new float[] { .33f, .59f, .11f,
					0, 0, .33f, .59f, .11f, 0, 0, .33f, .59f, .11f, 0, 0, 0, 0,
					0, 1, 0, });
			paint1.setColorFilter(new ColorMatrixColorFilter(cm1));
		}
		// Arrows sit just inside the top, bottom, left and right of the ring; their centring
		// offsets use triangleUpBitmap's width and height.
		canvas.drawBitmap(triangleUpBitmap, rx - triangleUpBitmap.getWidth()
				/ 2, ry - radius + h, paint1);
		canvas.drawBitmap(triangleDownBitmap, rx - triangleUpBitmap.getWidth()
				/ 2, ry + radius - triangleUpBitmap.getHeight() - h, paint1);
		canvas.drawBitmap(triangleLeftBitmap, rx - radius + w, ry
				- triangleUpBitmap.getHeight() / 2, paint1);
		canvas.drawBitmap(triangleRightBitmap, rx + radius
				- triangleRightBitmap.getWidth() - w, ry
				- triangleUpBitmap.getHeight() / 2, paint1);
		// Drawn last so the knob lies above the arrows.
		drawCenter(canvas);

	}

	/**
	 * 画出外层圆
	 * 
	 * @param canvas
	 */
	private void drawOuterCircle(Canvas canvas) {
		paint.setColor(bgColor);
		// Resets the centre on every draw, which also replaces the origin that onTouch stores at
		// ACTION_DOWN once a redraw happens.
		centerX = this.getWidth() / 2;
		centerY = this.getHeight() / 2;
		// Shrinks radius only when the diameter does not fit the shorter side. For a 300x240 view,
		// 420 > 240 gives radius 120-10 = 110 and buttonRadius (int)(110*0.31) = 34; radius never
		// grows back.
		if ((this.getWidth() > this.getHeight() || this.getWidth() == this
				.getHeight())
				&& (radius * 2) > this.getHeight()) {
			radius = centerY - 10;
			buttonRadius = ((int) (radius * 0.31));
		} else if ((this.getHeight() > this.getWidth() || this.getWidth() == this
				.getHeight())
				&& (radius * 2) > this.getWidth()) {
			radius = centerX - 10;
			buttonRadius = ((int) (radius * 0.31));
		}
		canvas.drawCircle(centerX, centerY, radius, paint);
	}

	/**
	 * 画出中心小圆点
	 * 
	 * @param canvas
	 */
	private void drawCenter(Canvas canvas) {
		// A knob position of (0,0) means not yet placed, and it is moved to the view centre.
		if (DeviceFeatureFlags.isModel53Alt2()) {
			if (touchX == 0 && touchY == 0) {
				touchX = this.getWidth() / 2;
				touchY = this.getHeight() / 2;
			}
			int centerWidth = centerBitmap.getWidth();
			int centerHeight = centerBitmap.getHeight();
			canvas.drawBitmap(centerBitmap, touchX - centerWidth / 2, touchY
					- centerHeight / 2, paint);
		} else {

			paint.setColor(getResources().getColor(R.color.skin_text_color));
			if (touchX == 0 && touchY == 0) {
				touchX = this.getWidth() / 2;
				touchY = this.getHeight() / 2;
			}
			canvas.drawCircle(touchX, touchY, buttonRadius, paint);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Returning false leaves the event unconsumed while the view is disabled.
		if (disabled) {
			return false;
		}

		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		// The knob point is the finger position shifted up and left by half of buttonRadius, and
		// isOutOfBounds tests this point.
		touchX = x - buttonRadius / 2;
		touchY = y - buttonRadius / 2;
		if (touchMoveListener != null) {
			// Called for every action before any bounds check, including presses that are then
			// rejected.
			touchMoveListener.onAction(action);
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A press outside the allowed circle re-centres the knob and is not consumed.
			if (isOutOfBounds()) {
				touchX = this.getWidth() / 2;
				touchY = this.getHeight() / 2;
				invalidate();
				return false;
			}
			// The knob point at the press becomes the origin for measuring the drag, and the
			// direction starts at none.
			centerX = touchX;
			centerY = touchY;
			// 默认重置，根据滑动距离、方向进行指令发送
			direction = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// The axis with the larger offset decides. The direction changes only once that offset
			// exceeds buttonRadius, otherwise the previous one is kept. For example, origin
			// (150,150), buttonRadius 34 and finger (200,160) give dx 50 > dy 10 and 50 > 34, so 3
			// (right).
			if (isOutOfBounds()) {
				eventX = (int) event.getX();
				eventY = (int) event.getY();
				if (Math.abs(eventX - centerX) > Math.abs(eventY - centerY)) {
					if (eventX - centerX > 0) {
						if (Math.abs(eventX - centerX) > buttonRadius) {
							direction = 3;
						}
					} else {
						if (Math.abs(eventX - centerX) > buttonRadius) {
							direction = 2;
						}
					}
				} else {
					if (eventY - centerY > 0) {
						if (Math.abs(eventY - centerY) > buttonRadius) {
							direction = 1;
						}
					} else {
						if (Math.abs(eventY - centerY) > buttonRadius) {
							direction = 0;
						}
					}
				}
				// Outside the circle the knob snaps to the ring on the chosen axis, buttonRadius
				// in from the edge; with direction -1 it stays at the finger point.
				switch (direction) {
				case 0:
					touchX = centerX;
					touchY = centerY - radius + buttonRadius;
					break;
				case 1:
					touchX = centerX;
					touchY = centerY + radius - buttonRadius;
					break;
				case 2:
					touchX = centerX - radius + buttonRadius;
					touchY = centerY;
					break;
				case 3:
					touchX = centerX + radius - buttonRadius;
					touchY = centerY;
					break;
				}
				if (touchMoveListener != null) {
					// Reported on every move, including -1 while no threshold has been crossed.
					touchMoveListener.onDirection(direction);
				}
			} else {

				// Inside the circle the same classification runs, but the knob simply follows the
				// finger.
				eventX = (int) event.getX();
				eventY = (int) event.getY();

				if (Math.abs(eventX - centerX) > Math.abs(eventY - centerY)) {
					if (eventX - centerX > 0) {
						if (Math.abs(eventX - centerX) > buttonRadius) {
							direction = 3;
						}
					} else {
						if (Math.abs(eventX - centerX) > buttonRadius) {
							direction = 2;
						}
					}
				} else {
					if (eventY - centerY > 0) {
						if (Math.abs(eventY - centerY) > buttonRadius) {
							direction = 1;
						}
					} else {
						if (Math.abs(eventY - centerY) > buttonRadius) {
							direction = 0;
						}
					}
				}
				if (touchMoveListener != null) {
					touchMoveListener.onDirection(direction);
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			// 抬起手指时圆点坐标回到中心点
			eventX = (int) event.getX();
			eventY = (int) event.getY();
			// A release within buttonRadius of the origin keeps the current direction, which is -1
			// after a plain tap; beyond it the dominant axis decides.
			if (Math.abs(eventX - centerX) <= buttonRadius
					&& Math.abs(eventY - centerY) <= buttonRadius) {
				// keep direction
			} else if (Math.abs(eventX - centerX) > Math.abs(eventY - centerY)) {
				if (eventX - centerX > 0) {
					direction = 3;
				} else {
					direction = 2;
				}
			} else {
				if (eventY - centerY > 0) {
					direction = 1;
				} else {
					direction = 0;
				}
			}
			// Re-centres a knob that was released outside the circle.
			if (isOutOfBounds()) {
				touchX = this.getWidth() / 2;
				touchY = this.getHeight() / 2;
			}
			AppLog.logDebugAt("", "   Yup:" + eventY + "   localY:" + centerY
					+ "   Xup:" + eventX + "   localX:" + centerX);
			if (touchMoveListener != null) {
				touchMoveListener.onDirection(direction);
			}
			// The knob returns to the centre and direction resets after the final report, so the
			// next gesture starts with no direction.
			touchX = this.getWidth() / 2;
			touchY = this.getHeight() / 2;
			invalidate();
			direction = -1;
			break;
		default:
			// Other actions, such as cancel, re-centre the knob without reporting any direction.
			touchX = this.getWidth() / 2;
			touchY = this.getHeight() / 2;
			invalidate();
			// 圆点回到中心后同样重置起点和方向
			centerX = touchX;
			centerY = touchY;
			direction = -1;
			break;
		}
		return true;
	}

	/**
	 * 查看触摸预设点是否在允许范围内
	 * 
	 * @return
	 */
	private boolean isOutOfBounds() {
		// These locals hide the fields of the same names and hold the view centre.
		int eventX = this.getWidth() / 2;
		int eventY = this.getHeight() / 2;
		int radiusX = Math.abs(eventX - touchX);
		int radiusY = Math.abs(eventY - touchY);
		// This is the squared distance, and it is compared below against squared limits.
		double distance = radiusX * radiusX + radiusY * radiusY;
		Math.sqrt(distance);
		if ("55".equals(UbiaApplication.versionSuffix)
				&& (distance > Math.pow((radius + buttonRadius * 2), 2))) {
			return true;
		} else if (distance > Math.pow((radius - buttonRadius / 2), 2)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 上、下、左、右四个方向的点击事件监听接口
	 */
	public interface TouchMoveListener {
		/**
		 * Receives -1 to 3 as set by onTouch.
		 */
		public void onDirection(int direction);

		/**
		 * Receives the raw MotionEvent action, before onTouch classifies it.
		 */
		public void onAction(int action);
	}

	/**
	 * 设置点击方向事件
	 * 
	 * @param touchMoveListener
	 */
	public void setOnTouchMoveListener(TouchMoveListener touchMoveListener) {
		this.touchMoveListener = touchMoveListener;
	}

	public int getRadius_bg() {
		// 210 until the first draw shrinks it to fit the view.
		return radius;
	}

	/**
	 * onDraw reads the arrow and background bitmaps without null checks, so call this only once
	 * the view will not be drawn again; centerBitmap is not recycled here.
	 */
	public void recycleBitmaps() {
		if (triangleUpBitmap != null) {
			triangleUpBitmap.recycle();
			triangleUpBitmap = null;
		}
		if (triangleDownBitmap != null) {
			triangleDownBitmap.recycle();
			triangleDownBitmap = null;
		}
		if (triangleLeftBitmap != null) {
			triangleLeftBitmap.recycle();
			triangleLeftBitmap = null;
		}
		if (triangleRightBitmap != null) {
			triangleRightBitmap.recycle();
			triangleRightBitmap = null;
		}
		if (triangleRightBitmap != null) {
			triangleRightBitmap.recycle();
			triangleRightBitmap = null;
		}
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		sizeChangeListener = null;
		touchMoveListener = null;

	}

	public void setDisEnable(boolean disabled) {
		// Does not call invalidate, so the grayscale arrows appear at the next redraw.
		this.disabled = disabled;
	}
}
