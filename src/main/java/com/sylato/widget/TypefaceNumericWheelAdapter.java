/*
 * Numeric wheel adapter for the range minValue to maxValue with a label. Each value is drawn at
 * text size 18 in the sans-serif typeface with 20 pixels of top and bottom padding.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceNumericWheelAdapter extends kankan.wheel.widget.adapter.NumericWheelAdapter
{
	public TypefaceNumericWheelAdapter(Context context, int minValue, int maxValue, String label)
	{
		super(context, minValue, maxValue, label);	
		setTextSize(18);
	}
	@Override
	protected void configureTextView(TextView view)
	{
		super.configureTextView(view);
		
		Typeface tf = Typeface.SANS_SERIF;
		view.setTypeface(tf);
		view.setPadding(0, 20, 0, 20);
	}
	/**
	 * Holds the index from the most recent getView call; it is package-private and nothing in this
	 * class reads it.
	 */
	int position;
	@Override
	public View getView(int position, View cachedView, ViewGroup parent)
	{
		this.position = position;
		return super.getView(position, cachedView, parent);
	}
	
}
