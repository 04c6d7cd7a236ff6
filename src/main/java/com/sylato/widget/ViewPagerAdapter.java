/*
 * Pager adapter over a fixed list of prebuilt views, one per page. Instantiating a page adds its
 * view to the container and returns that view as the page key, so isViewFromObject is a plain
 * identity check. Destroying a page removes the same view, so views are reused rather than
 * rebuilt.
 */
package com.sylato.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	// 界面列表
	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		// The list is held by reference, so changes the caller makes to it show through getCount.
		this.views = views;
	}

	// 销毁position位置的界面
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
