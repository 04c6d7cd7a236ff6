package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * STAND-IN for the LargeImageView library (not served by any registry here): shows the whole
 * bitmap scaled to fit, without the library's pan and zoom.
 */
public class LargeImageView extends ImageView {

	public LargeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
	}

	public void setImage(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}
}
