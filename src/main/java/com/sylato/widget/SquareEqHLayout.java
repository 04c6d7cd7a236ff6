/*
 * Makes a RelativeLayout square from its height. It takes the default size from the specs, then
 * measures the children with the measured height as an exact spec for both width and height. For
 * example, a 300px-tall slot gives a 300×300 layout.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareEqHLayout extends RelativeLayout {
	
	public SquareEqHLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SquareEqHLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		
		int childWidthSize = getMeasuredWidth();
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				getMeasuredHeight(), MeasureSpec.EXACTLY);
		super.onMeasure(heightMeasureSpec, heightMeasureSpec);
	}

}
