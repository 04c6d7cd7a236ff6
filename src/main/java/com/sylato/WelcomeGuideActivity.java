/*
 * Shows a ViewPager of full-screen images from guideImages; a leftward fling on the last page
 * closes the guide and, unless started with "is_introduce", opens SmartLockLoginActivity. onCreate
 * builds one ImageView per resource id, attaches pagerAdapter and pageChangeListener, then seeds
 * isLastPage by calling the listener for the current item. Pager touches are routed to
 * gestureDetector, which reads isLastPage.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public final class WelcomeGuideActivity extends BaseActivity {
	// 引导界面
	private final List<View> pageViews = new ArrayList<View>();
	private ViewPager viewPager;
	
	private boolean isIntroduce;

	private boolean isLastPage = false;

	/**
	 * Drawable ids, one page each; an empty array yields zero pages.
	 */
	private int[] guideImages = new int[]{};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    setContentView(R.layout.guide);
		super.onCreate(savedInstanceState);

		Intent intent = this.getIntent();
		isIntroduce = intent.getBooleanExtra("is_introduce", false);
		
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		getLayoutInflater();
		
		pageViews.clear();
		for(int i = 0; i < guideImages.length; i++){
			ImageView imageView = new ImageView(this);
			// FIT_XY stretches each image to fill the page regardless of aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(guideImages[i]);
			pageViews.add(imageView);
		}
		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// Setting the adapter does not report the first page, so the listener is called directly;
		// with one page, position 0 equals index 0 and isLastPage is true at once.
		pageChangeListener.onPageSelected(viewPager.getCurrentItem());
		
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}
	
	private GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
		// 滑屏监听
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// isLastPage is set only by pageChangeListener, which is attached to viewPager.
			if(isLastPage){
				// Negative velocityX is a leftward fling; rightward flings fall through to the
				// default handling.
				if (velocityX < 0) {
					// When started as an introduction only finish runs, returning to the previous
					// screen.
					if (!isIntroduce) {
						startActivity(new Intent(WelcomeGuideActivity.this, SmartLockLoginActivity.class));
						overridePendingTransition(android.R.anim.slide_out_right, android.R.anim.slide_in_left);
					}

					finish();
					return true;
				}
			}
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	});
	
	/**
	 * Page objects are the views themselves: added on instantiate, removed on destroy, matched by
	 * identity.
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	};
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Example: with four pages, position 3 gives true; with none, the index -1 never
			// matches.
			isLastPage = position == pageViews.size() - 1;
		}
	};
}
