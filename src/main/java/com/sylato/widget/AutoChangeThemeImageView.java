/*
 * Paints a state-dependent tint over its image. When selected, every pixel takes the select color,
 * which defaults to the theme color, and keeps its own alpha. Otherwise the image is drawn in grey
 * or in the unselected color. When disabled, a further grey or disable-color pass is drawn on top.
 * The tinted bitmap comes from the image drawable at construction, from decoding the resource in
 * setImageResource or setBackgroundResource, or from setBackgroundBitmap. ImageView's own drawing
 * runs first, and these passes paint over it from the canvas origin.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sylato.UbiaApplication;

import java.lang.ref.WeakReference;

/**
 * 根据主题色自动更改颜色，当控件设置为 setSelected 和 setDisable 时，自动修改对应的颜色值
 */
public class AutoChangeThemeImageView extends ImageView {

	/**
	 * -1 means use the theme color. The first selected draw copies the theme color in, so later
	 * theme changes are not picked up. Opaque white, 0xFFFFFFFF, equals -1 and cannot be chosen.
	 */
	private int selectColor = -1;
	/**
	 * -1 selects the greyscale filter instead of a solid tint.
	 */
	private int unSelectColor = -1;

	private int disableColor = -1;

	private boolean disabled;
	private boolean fresh;
	private int imageResId;

	Drawable drawable;
	Bitmap bitmap;
	Rect drawArea;
	private int alpha = 255;
	/**
	 * get() returns null once the context has been collected, and both resource setters read
	 * resources through it.
	 */
	private final WeakReference<Context> contextRef;
	private boolean bitmapScaled;

	public AutoChangeThemeImageView(Context context) {
		super(context);
		contextRef = new WeakReference<Context>(context);
		loadBitmapFromDrawable();
	}

	public AutoChangeThemeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		contextRef = new WeakReference<Context>(context);
		loadBitmapFromDrawable();
	}

	public AutoChangeThemeImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		contextRef = new WeakReference<Context>(context);
		loadBitmapFromDrawable();
	}

	/**
	 * Runs from every constructor, so it sees a drawable already set from XML attributes. If a
	 * background is present, no bitmap is taken.
	 */
	private void loadBitmapFromDrawable() {
		if (getBackground() == null && getDrawable() instanceof BitmapDrawable) {
			drawable = getDrawable();
			// Only a BitmapDrawable supplies a bitmap for the custom drawing; others draw as usual.
			bitmap = ((BitmapDrawable) drawable).getBitmap();
			bitmapScaled = false;
		}
	}

	/**
	 * Decodes the resource again into a separate bitmap for tinting, apart from the drawable
	 * ImageView shows.
	 */
	@Override
	public void setImageResource(int resID) {
		super.setImageResource(resID);
		bitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), resID);
		imageResId = resID;
		bitmapScaled = false;
	}

	@Override
	public void setBackgroundResource(int resID) {
		super.setBackgroundResource(resID);
		bitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), resID);
		bitmapScaled = false;
		imageResId = imageResId;
	}

	/**
	 * Replaces only the tinting bitmap and leaves the ImageView drawable as it is.
	 */
	public void setBackgroundBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		bitmapScaled = false;
		this.invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Finds the largest centred square inside the padding. Example: a 200x120 view with 10 px
		// padding gives width 100 and the square (50,10)-(150,110).
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = getMeasuredWidth() - getPaddingLeft()
				- getPaddingRight();
		int measuredHeight = getMeasuredHeight() - getPaddingTop()
				- getPaddingBottom();
		int width = Math.min(measuredWidth, measuredHeight);
		int translateX = getMeasuredWidth() / 2;
		int tanslateY = getMeasuredHeight() / 2;
		int dx = translateX - width / 2;
		int dy = tanslateY - width / 2;
		drawArea = new Rect(dx, dy, dx + width, dy + width);
	}

	/**
	 * Replaces ImageView's int setAlpha: it only stores the value and redraws.
	 */
	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null)
			return;
		if (isSelected()) {// 选中
			Paint paint1 = new Paint();

			paint1.setAntiAlias(true);
			paint1.setFilterBitmap(true);

			if (selectColor == -1) {// 使用主题色
				selectColor = UbiaApplication.themeColor;
			}
			// Example: 0xFF2196F3 gives r=33, g=150, b=243.
			float r = (selectColor & 0xff0000) >> 16;
			float g = (selectColor & 0xff00) >> 8;
			float b = (selectColor & 0xff);

			int color = selectColor;

			// Every row zeroes the source channels and keeps only the offset, so each pixel
			// becomes (r,g,b) with its own alpha, a solid silhouette.
			float[] values = { 0, 0, 0, 0, r, 0, 0, 0, 0, g, 0, 0, 0, 0, b, 0,
					0, 0, 1, 0 };

			ColorMatrix colorMatrix1 = new ColorMatrix();
			colorMatrix1.set(values);
			paint1.setColorFilter(new ColorMatrixColorFilter(values));
			// Draws the bitmap at its own size from the origin. Only the unselected and disabled
			// passes stretch it to the view size.
			canvas.drawBitmap(bitmap, 0, 0, paint1);
		} else {// 未选中
			if (!bitmapScaled) {
				// The stretched copy replaces the field, so later draws use it.
				bitmap = scaleBitmap(bitmap, getWidth(), getHeight());
				bitmapScaled = false;
			}
			Paint paint1 = new Paint();
			if (unSelectColor == -1) {// 计算灰度系数
				// Example: pure red (255,0,0) becomes about 84 in every channel.
				ColorMatrix cm = new ColorMatrix(new float[] { 0.33f, 0.59f,
						0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f,
						0.11f, 0, 0, 0, 0, 0, 1, 0 });
				paint1.setColorFilter(new ColorMatrixColorFilter(cm));
			} else {
				float r = (unSelectColor & 0xff0000) >> 16;
				float g = (unSelectColor & 0xff00) >> 8;
				float b = (unSelectColor & 0xff);
				int color = unSelectColor;
				float a = (color & 0xff0000) >> 24;
				float[] values = { 0, 0, 0, 0, r, 0, 0, 0, 0, g, 0, 0, 0, 0, b,
						0, 0, 0, 1, 0 };

				paint1.setColorFilter(new ColorMatrixColorFilter(values));
			}

			canvas.drawBitmap(bitmap, 0, 0, paint1);
		}

		// Draws over whatever the selected or unselected pass produced.
		if (disabled) {// 禁用
			if (!bitmapScaled) {
				bitmap = scaleBitmap(bitmap, getWidth(), getHeight());
				bitmapScaled = false;
			}
			Paint paint = new Paint();

			if (disableColor == -1) {// 计算灰度系数
				ColorMatrix cm = new ColorMatrix(new float[] { 0.33f, 0.59f,
						0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f,
						0.11f, 0, 0, 0, 0, 0, 1, 0 });
				paint.setColorFilter(new ColorMatrixColorFilter(cm));

			} else {
				float[] a = { 0, 0, 0, 0, (disableColor & 0xff0000) >> 16, 0,
						0, 0, 0, (disableColor & 0xff00) >> 8, 0, 0, 0, 0,
						(disableColor & 0xff), 0, 0, 0, 1, 0 };

				paint.setColorFilter(new ColorMatrixColorFilter(a));
			}

			canvas.drawBitmap(bitmap, 0, 0, paint);
		}

		canvas.save();

		canvas.restore();
	}

	/**
	 * The two keys must match those read in onRestoreInstanceState.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		// begin boilerplate code that allows parent classes to save state
		Parcelable superState = super.onSaveInstanceState();
		Bundle bundle = new Bundle();
		bundle.putParcelable("STATE_INSTANCE", superState);
		bundle.putInt("STATE_ALPHA", this.alpha);
		return bundle;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// begin boilerplate code so parent classes can restore state
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			this.alpha = bundle.getInt("STATE_ALPHA");
			Parcelable superState = bundle.getParcelable("STATE_INSTANCE");
			super.onRestoreInstanceState(superState);
		} else {
			// A state that is not a Bundle goes to the parent unchanged.
			super.onRestoreInstanceState(state);
		}
	}

	/**
	 * Scales x and y separately to exactly newWidth by newHeight, with filtering. Example: 100x50
	 * to 200x200 uses factors 2 and 4.
	 */
	private Bitmap scaleBitmap(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 大小
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		newbm.getWidth();
		newbm.getHeight();

		return newbm;

	}

	public void setCanFresh(boolean fresh) {
		this.fresh = fresh;
	}

	public int getSelectColor() {
		return selectColor;
	}

	public void setSelectColor(int selectColor) {
		this.selectColor = selectColor;
	}

	public int getUnSelectColor() {
		return unSelectColor;
	}

	public void setUnSelectColor(int unSelectColor) {
		this.unSelectColor = unSelectColor;
	}

	public int getDisableColor() {
		return disableColor;
	}

	public void setDisableColor(int disableColor) {
		this.disableColor = disableColor;
	}

	/**
	 * Only stores the flag and calls no invalidate, so it shows on the next redraw.
	 */
	public void setDisable(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isFresh() {
		return fresh;
	}

	public void setFresh(boolean fresh) {
		this.fresh = fresh;
	}
}
