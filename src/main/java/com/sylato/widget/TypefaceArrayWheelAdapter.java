/*
 * Wheel adapter over an array of items that draws each item in the sans-serif typeface with 20
 * pixels of top and bottom padding. Text size is 18 unless a size is passed in. configureTextView
 * applies the font and padding on top of the superclass styling.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TypefaceArrayWheelAdapter<T> extends kankan.wheel.widget.adapter.ArrayWheelAdapter<T>
{
	public TypefaceArrayWheelAdapter(Context context, T[] items, int fontSize)
	{
		super(context, items);
		setTextSize(fontSize);
	}
	public TypefaceArrayWheelAdapter(Context context, T[] items)
	{
		this(context, items, 18);
	}

	public TypefaceArrayWheelAdapter(Context context, T[] items, String label)
	{
		super(context, items, label);
		setTextSize(18);
	}
	@Override
	protected void configureTextView(TextView view)
	{
		super.configureTextView(view);
		
		Typeface tf = Typeface.SANS_SERIF;
		view.setTypeface(tf);
		// Padding is in pixels, so the row height on screen varies with display density.
		view.setPadding(0, 20, 0, 20);
	}
	
	@Override
	public View getView(int index, View cachedView, ViewGroup parent)
	{
		return super.getView(index, cachedView, parent);
	}
	
}
