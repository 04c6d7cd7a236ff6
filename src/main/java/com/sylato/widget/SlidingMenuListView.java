/*
 * List view that lets rows be swiped sideways to reveal a per-row menu. setAdapter wraps the
 * caller's adapter in SwipeMenuAdapter, which builds each row's menu through the MenuCreator and
 * reports menu clicks. onTouchEvent sorts each gesture after its down event. A vertical move past
 * verticalSlop becomes normal list scrolling, and a horizontal move past horizontalSlop becomes a
 * swipe forwarded to the touched ClickGuard row. Rows whose item is a DeviceConfig never swipe.
 * touchView keeps the swiped row between gestures, and a down while it is open closes it.
 */
package com.sylato.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sylato.bean.DeviceConfig;

public class SlidingMenuListView extends ListView{

    private int touchPosition;
    /**
     * Holds TOUCH_STATE_NONE until the current gesture has moved past a slop, then TOUCH_STATE_X
     * for a swipe or TOUCH_STATE_Y for a scroll.
     */
    private int touchState;
    private float touchDownX;
    private float touchDownY;
    private ClickGuard touchView;
    private MenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private Interpolator closeInterpolator;
    private Interpolator openInterpolator;

    private static final int TOUCH_STATE_NONE = 0;
    private static final int TOUCH_STATE_X = 1;
    private static final int TOUCH_STATE_Y = 2;
    /**
     * Slops start as dp values and are turned into pixels in init; at density 2.0 the vertical one
     * becomes 10px and the horizontal one 6px.
     */
    private int verticalSlop=5;
    private int horizontalSlop=3;


    public SlidingMenuListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SlidingMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidingMenuListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        horizontalSlop=dp2px(horizontalSlop);
        verticalSlop=dp2px(verticalSlop);
        touchState = TOUCH_STATE_NONE;
    }

    /**
     * Keeps the caller's unwrapped adapter. getAdapter returns it instead of the wrapper, and
     * touch handling uses it to read items.
     */
    ListAdapter adapter;
    public ListAdapter getAdapter(){
    	return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
    	this.adapter=adapter;
        // Each row is built by the wrapper. Menu item clicks report the row position and menu
        // index, then close the open row.
        super.setAdapter(new SwipeMenuAdapter(getContext(), adapter) {
            @Override
            public void createMenu(MenuData menu) {
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
            }

            @Override
            public void onItemClick(SlidingMenuView view, MenuData menu,
                    int index) {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(view.getPosition(),
                            menu, index);
                }
                if (touchView != null) {
                    touchView.close();
                }
            }
        });
    }

    public void setCloseInterpolator(Interpolator interpolator){
    	closeInterpolator=interpolator;
    }

    public void setOpenInterpolator(Interpolator interpolator){
    	openInterpolator=interpolator;
    }

    public Interpolator getOpenInterpolator(){
    	return openInterpolator;
    }

    public Interpolator getCloseInterpolator(){
    	return closeInterpolator;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	return super.onInterceptTouchEvent(ev);
    }

    /**
     * Records whether the row was open after the last down or up; canScroll is only stored by
     * setCanScroll and is not read here.
     */
    boolean touchViewOpen;
    public boolean canScroll;
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	try
    	{
	    	// With no tracked row, every event except down goes straight to normal list handling.
	    	if (ev.getAction() != MotionEvent.ACTION_DOWN && touchView == null) {
	    		try
	    		{
	    			return super.onTouchEvent(ev);
	    		}catch(Exception e){
	        		e.printStackTrace();
	        		return true;
	        	}
	    	}
	        MotionEventCompat.getActionMasked(ev);
	        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                touchState=TOUCH_STATE_NONE;
                touchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                View view = getChildAt(touchPosition      - getFirstVisiblePosition());
                // A down while a row is open only closes it and forgets it. The list then handles
                // the down normally, so the tap does not also start a new swipe.
                if (touchView!=null&&touchView.isOpen()){
                	touchViewOpen=touchView.isOpen();
        			touchView.close();
        			touchView = null;
        			return super.onTouchEvent(ev);
                }
                // The row under the finger becomes the tracked row only if it is a ClickGuard.
                if (view instanceof ClickGuard) {
                    touchView = (ClickGuard) view;
                }
                // The position check guards getItem against a down outside any row, where
                // pointToPosition gives a negative value.
                if (touchView != null&&touchPosition>=0&&touchPosition<adapter.getCount()) {
                	Object obj =adapter.getItem(touchPosition);
                	if(obj instanceof DeviceConfig){
                		return super.onTouchEvent(ev);
                	}
                    touchView.onSwipe(ev,adapter,touchPosition);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = Math.abs((ev.getY() - touchDownY));
                float dx = Math.abs((ev.getX() - touchDownX));
                if(touchState == TOUCH_STATE_X&&touchPosition>=0&&touchPosition<adapter.getCount()){
                	Object obj_move =adapter.getItem(touchPosition);
                	if(obj_move instanceof DeviceConfig){
                		return super.onTouchEvent(ev);
                	}
                	if(touchView!=null)
                	{
                		touchView.onSwipe(ev,adapter,touchPosition);
                		Log.i("oso","mTouchView.onSwipe================================convertView.高："+touchView.getHeight()+"   position:"+touchPosition);
                	}
                	// Once swiping, the selector highlight is cleared and the list is sent a
                	// cancel. This stops it from treating the drag as a click or long press, and
                	// the event is consumed.
                	this.getSelector().setState(new int[]{0});   
                	ev.setAction(MotionEvent.ACTION_CANCEL);
                	super.onTouchEvent(ev);
                	return true;
                }
                else if (touchState == TOUCH_STATE_NONE) {
                    // Vertical is tested first, so a diagonal move past both slops scrolls. For
                    // example, dx 8px and dy 12px with slops 6px and 10px gives TOUCH_STATE_Y.
                    if (Math.abs(dy) > verticalSlop) {
                        touchState = TOUCH_STATE_Y;
                        return false;
                    } else if (dx > horizontalSlop) {
                        touchState = TOUCH_STATE_X;
                        if(touchPosition>=0&&touchPosition<adapter.getCount()
                        		&&adapter.getItem(touchPosition) instanceof DeviceConfig){
                    		return super.onTouchEvent(ev);
                    	}
                        if (swipeListener != null) {
                            swipeListener.onSwipeStart(touchPosition);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            	
                // Ending a swipe lets the row settle open or closed and tells the swipe listener.
                // The list again gets a cancel instead of the up, so no click fires.
                if (touchState == TOUCH_STATE_X) {
                	if(touchPosition>=0&&touchPosition<adapter.getCount()){
                		Object obj_up =adapter.getItem(touchPosition);
                		if(obj_up instanceof DeviceConfig){
                			return super.onTouchEvent(ev);
                		}
                    }
                    if (touchView != null) {
                        touchView.onSwipe(ev,adapter,touchPosition);
                        touchViewOpen=touchView.isOpen();
                    }
                    else {
                    	touchViewOpen=false;
                    }
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(touchPosition);
                    }
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(ev);
                    return true;
                }
                else{
                	touchViewOpen=false;
                }
                break;
		default:
			break;
            
            }
		return super.onTouchEvent(ev);
    	}catch(Exception e){
    		e.printStackTrace();
    		return true;
    	}
    }

    /**
     * Converts dp to whole pixels with the display density, truncating any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getContext().getResources().getDisplayMetrics());
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(
            OnMenuItemClickListener onMenuItemClickListener) {
        this.menuItemClickListener = onMenuItemClickListener;
    }

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.swipeListener = onSwipeListener;
    }
    
    @Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
    
    public void setCanScroll(boolean scroll)
    {
    	canScroll = scroll;
    	// Only stores the flag and redraws; nothing in this class reads canScroll.
    	invalidate();
    }

    /**
     * Reports a menu item tap with the list position of its row and the item's index in that row's
     * menu.
     */
    public static interface OnMenuItemClickListener {
        void onMenuItemClick(int position, MenuData menu, int index);
    }

    public static interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

}
