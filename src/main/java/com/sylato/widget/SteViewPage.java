/*
 * A ViewPager whose height is its tallest child's natural height times a row count. It asks its
 * parent not to intercept move events, so a scrolling parent does not take horizontal page drags.
 * Touch, key and scroll callbacks are logged before being passed to ViewPager.
 */
package com.sylato.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sylato.util.AppLog;

public class SteViewPage extends ViewPager{

	public SteViewPage(Context context) {
		super(context);
	}

	public SteViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private int rowNum;
	
	public void setRowNum(int number){
		rowNum = number;
	}

	/**
	 * A negative row count is replaced by 2 and stored before it is returned.
	 */
	public int getRowNum(){
		if(rowNum<0){
			rowNum=2;
		}
        return rowNum;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int i =0;
	    int maxChildHeight =0;
	    int childCount = getChildCount();
	    
	    for(i=0;i<childCount;i++){
	        View child = getChildAt(i);
	        // Each child is measured with the pager's width spec and an unspecified height, which
	        // yields its natural height.
	        child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	        int childHeight = child.getMeasuredHeight();
	        if(childHeight>maxChildHeight){
	            maxChildHeight=childHeight;
	        }
	    }
	    // The pager's height is fixed exactly. For example, a tallest child of 120px with rowNum 2
	    // gives 240px.
	    int heightKey = MeasureSpec.makeMeasureSpec(maxChildHeight*rowNum, MeasureSpec.EXACTLY);
	    super.onMeasure(widthMeasureSpec, heightKey);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppLog.logVerboseAt("","  SteViewPage  dispatchKeyEvent  ");
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		AppLog.logVerboseAt("","  SteViewPage    onInterceptTouchEvent");
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	protected void onPageScrolled(int arg0, float arg1, int arg2) {
		AppLog.logVerboseAt("","  SteViewPage   onPageScrolled ");
		super.onPageScrolled(arg0, arg1, arg2);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		AppLog.logVerboseAt("","  SteViewPage  onTouchEvent  ");
		 if (ev.getAction() == MotionEvent.ACTION_MOVE) {
	            // This is repeated on every move, so the parent stays blocked from intercepting
	            // for the rest of the drag.
	            getParent().requestDisallowInterceptTouchEvent(true);
	     }
		return super.onTouchEvent(ev);
	}
}
