/*
 * Makes a RelativeLayout as tall as it is wide while square is true. The default width from the
 * spec becomes an exact spec for both dimensions, so 480px wide gives 480×480. With square false
 * it measures as a plain RelativeLayout.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
	
	public SquareLayout(Context context) {
		super(context);
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		
		int childWidthSize = getMeasuredWidth();
		getMeasuredHeight();
		if(square){
			int width_heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					childWidthSize, MeasureSpec.EXACTLY);
			heightMeasureSpec=width_heightMeasureSpec;
			widthMeasureSpec=width_heightMeasureSpec;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Public and true by default; a change takes effect at the next measure pass.
	 */
	public boolean square = true;

}
