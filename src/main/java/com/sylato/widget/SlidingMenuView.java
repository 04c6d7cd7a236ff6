/*
 * Builds a horizontal strip of menu cells, one per MenuItem of a MenuData, each cell a vertical
 * LinearLayout holding an optional icon above an optional label. Each cell's view id is its index
 * in the item list. Clicks on any cell come back to this view, which passes that index to the
 * registered OnItemClickListener when the ClickGuard allows it.
 */
package com.sylato.widget;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingMenuView extends LinearLayout implements View.OnClickListener {

    private SlidingMenuListView listView;

    private MenuData menu;

    private OnItemClickListener onItemClickListener;

    private int position;

    private ClickGuard layout;

    public int getPosition() {
	return position;
    }

    public void setPosition(int position) {
	this.position = position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	// Replaces the parent's height limit with AT_MOST of a huge size so the strip takes its
    	// content height; shifting MAX_VALUE right by two keeps the size within the bits
    	// MeasureSpec leaves beside the mode.
    	super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
    			Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
    
    public SlidingMenuView(MenuData menu, SlidingMenuListView listView) {
	super(menu.getContext());
	this.listView = listView;
	this.menu = menu;

	// The running index becomes each cell's id, so item 0 gets id 0 and item 1 gets id 1, and
	// onClick reports that same index.
	int i = 0;
	for (MenuItem item : menu.getMenuItems()) {
	    addItem(item, i++);
	}
    }

    @SuppressWarnings("deprecation")
    private void addItem(MenuItem item, int id) {
	LayoutParams params;
	// A height of zero makes the cell fill the strip's height; any other value is used as given.
	if (item.getHeight() == 0) {
	    params = new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT);
	} else {
	    params = new LayoutParams(item.getWidth(), item.getHeight());
	}
	LinearLayout parent = new LinearLayout(getContext());
	parent.setId(id);
	parent.setGravity(Gravity.CENTER);
	parent.setOrientation(LinearLayout.VERTICAL);
	parent.setVerticalGravity(Gravity.CENTER_VERTICAL);
	parent.setLayoutParams(params);
	parent.setBackgroundDrawable(item.getBackground());
	parent.setOnClickListener(this);
	addView(parent);

	ImageView iv = null;
	// The icon is added first so it sits above the label; a cell with neither still exists and
	// stays clickable.
	if (item.getIcon() != null) {
	    iv = createIcon(item);
	    parent.addView(iv);
	}

	if (!TextUtils.isEmpty(item.getTitle())) {
	    TextView tv = createLabel(item);
	    parent.addView(tv);
	}
    }

    private ImageView createIcon(MenuItem item) {
	ImageView iv = new ImageView(getContext());
	iv.setImageDrawable(item.getIcon());
	return iv;
    }

    private TextView createLabel(MenuItem item) {
	TextView tv = new TextView(getContext());
	tv.setText(item.getTitle());
	tv.setGravity(Gravity.CENTER);
	tv.setTextSize(item.getTitleSize());
	tv.setTextColor(item.getTitleColor());
	return tv;
    }

    @Override
    public void onClick(View v) {
	// The guard is read only after a listener is found, so setLayout must be called before the
	// first click once a listener is set.
	if (onItemClickListener != null&&layout.canClick()) {
	    onItemClickListener.onItemClick(this, menu, v.getId());
	}
    }

    public OnItemClickListener getOnItemClickListener() {
	return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
	this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
	void onItemClick(SlidingMenuView view, MenuData menu, int index);
    }

	public void setLayout(ClickGuard layout) {
		this.layout = layout;
	}


}
