/*
 * Shows a welcome screen with a ViewPager and three tappable views, of which only the login view
 * acts: it opens SmartLockLoginActivity and closes this screen. onCreate binds the views, builds
 * the pager in initViews and stores "GUIDE_IS_SHOWED" as "true" through getHelper(). The pager's
 * adapter serves pageViewList, which initViews clears before attaching it, and pager touches go
 * through gestureDetector.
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
import android.widget.Button;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.sylato.base.BaseActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements
		View.OnClickListener, IRegisterIOTCListener {

	
	private  Button firstConfigButton;

	private View ubiaLoginView;
		
	private View tryButtonView;

	/**
	 * Set from the "is_introduce" extra in initViews.
	 */
	private boolean introduced;

	// 引导界面
	private List<View> pageViews = new ArrayList<View>();
	private ViewPager viewPager;
	/**
	 * Both the page count and the page views of the adapter come from this list.
	 */
	private final List<View> pageViewList = new ArrayList<View>();

	/**
	 * Written by pageChangeListener; with an empty list the last index is -1, so no position makes
	 * it true.
	 */
	private boolean isLastPage = false;

	private ArrayList<AVIOCTRLDEFs.SWifiAp> wifiApList=new ArrayList<AVIOCTRLDEFs.SWifiAp>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome);

		
		ubiaLoginView = findViewById(R.id.ubiaLogin1);
		
		tryButtonView = findViewById(R.id.tryButton1);
		firstConfigButton= (Button) findViewById(R.id.firstConfigButton1);
		
		ubiaLoginView.setOnClickListener(this);
		tryButtonView.setOnClickListener(this);
		initViews(savedInstanceState);
		firstConfigButton.setOnClickListener(this);
		// Written on every creation, after the click listeners are attached.
		getHelper().putValue("GUIDE_IS_SHOWED", "true");
	}
	
	/**
	 * onFling only defers to the default behaviour.
	 */
	private GestureDetector gestureDetector = new GestureDetector(
			new GestureDetector.SimpleOnGestureListener() {
				// 滑屏监听
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2,
						float velocityX, float velocityY) {
					return super.onFling(e1, e2, velocityX, velocityY);
				}
			});

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Example: with three pages, position 2 gives true.
			isLastPage = position == pageViewList.size() - 1;
		}
	};

	protected void initViews(Bundle savedInstanceState) {

		introduced = getIntent().getBooleanExtra("is_introduce", false);
		// Each page object is its own view, so instantiateItem adds it to the container,
		// destroyItem removes the same view and isViewFromObject compares identity.
		PagerAdapter pagerAdapter = new PagerAdapter() {
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return pageViewList.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageViewList.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageViewList.get(position));
				return pageViewList.get(position);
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
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		getLayoutInflater();

		pageViewList.clear();

		viewPager.setAdapter(pagerAdapter);
		// gestureDetector's return value decides whether the touch counts as consumed by this
		// listener.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.firstConfigButton1:
			break;
		case R.id.ubiaLogin1:
			Intent intent = new Intent(this, SmartLockLoginActivity.class);
			startActivity(intent);
			// Finishing after the start drops this screen from the back stack, and the following
			// call sets the slide animation for the switch.
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			
			break;
		case R.id.tryButton1:

			break;
		}
	}
}
