/*
 * Shows a help guide as full-screen images in a ViewPager, with a row of indicator dots below it.
 * onCreate builds the pager first, then the header, then the dots. Which pages are shown depends
 * on the shared flag P2PGlobals.helpFindQrCode and on DeviceFeatureFlags.isModelSetY(). With the
 * flag set, two help images are shown. For model set Y, the pager starts hidden and the user picks
 * one of two guides, and onClick then rebuilds the pages and dots. Otherwise three
 * language-specific images are shown.
 */
package com.velbevo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.util.DeviceFeatureFlags;
import com.velbevo.ysee.R;
import object.p2pipcam.system.P2PGlobals;

import java.util.ArrayList;
import java.util.List;

public class IneyeGuideActitity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener{
	private ImageView selectGuideIv, selectGuide1Iv, selectGuide2Iv;
	LinearLayout selectGuideLayout;
	private ImageView[] pageIndicators;
	private TextView titleView;
	private ImageView backView;
	private ViewPager viewPager;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * Holds the current list of pages and is replaced whenever a guide is chosen. Its size sets
	 * how many dots initIndicators reveals and how many onPageSelected updates.
	 */
	private List<View> pageViews;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ineyeguide_activity);
		// initViewPager must run before initIndicators, because initIndicators sizes its array
		// from pageViews, which initViewPager fills.
		initViewPager();
		initViews();
		initIndicators();
		// The flag is cleared only after initViewPager and initViews have read it, so it affects
		// this screen only. A later launch shows the normal guide unless the flag is set again.
		P2PGlobals.helpFindQrCode = false;
	}

	private void initViews(){
		backView = (ImageView)findViewById(R.id.back);
		titleView = (TextView)findViewById(R.id.title);
		// When the version suffix is "13", the title keeps whatever text the layout gives it. The
		// other two branches set the same string.
		if("13".equals(UbiaApplication.getInstance().getVersionSuffix()))
		{
		}
		else if("30".equals(UbiaApplication.versionSuffix)||"31".equals(UbiaApplication.versionSuffix))
		{
			titleView.setText(this.getResources().getString(R.string.BangZhu));
		}
		else
		{
			titleView.setText(this.getResources().getString(R.string.BangZhu));
		}
		
		backView.setImageResource(R.drawable.selector_back_img);
		backView.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		// For model set Y, the three chooser images and their layout are shown and the ll layout
		// is hidden. The user must tap a chooser image before onClick reveals the pager and ll.
		if(!P2PGlobals.helpFindQrCode){
			if(DeviceFeatureFlags.isModelSetY()){
				selectGuideIv = (ImageView)findViewById(R.id.select_guide_iv);
				selectGuide1Iv = (ImageView)findViewById(R.id.select_guide1_iv);
				selectGuide2Iv = (ImageView)findViewById(R.id.select_guide2_iv);
				selectGuideIv.setVisibility(View.VISIBLE);
				selectGuide1Iv.setVisibility(View.VISIBLE);
				selectGuide2Iv.setVisibility(View.VISIBLE);
				selectGuideLayout = (LinearLayout)findViewById(R.id.select_guide_ll);
				selectGuideLayout.setVisibility(View.VISIBLE);
				selectGuide1Iv.setOnClickListener(this);
				selectGuide2Iv.setOnClickListener(this);
				LinearLayout ll = (LinearLayout)findViewById(R.id.ll);
				ll.setVisibility(View.GONE);
			}
		}else {
			// In QR-code help mode, the title is replaced with the QR-code help string.
			titleView.setText(this.getResources().getString(R.string.BangWoChaZhaoErWeiM));
		}
	}

	private void initViewPager(){
		int[] helpImage;
		LayoutInflater inflater = LayoutInflater.from(this);
		if(!P2PGlobals.helpFindQrCode){
			if(DeviceFeatureFlags.isModelSetY()){
				// The adapter gets an empty list here, so initIndicators reveals no dots until
				// onClick fills a new list.
				pageViews = new ArrayList<View>();
				pagerAdapter = new ViewPagerAdapter(pageViews, this);	
				viewPager = (ViewPager) findViewById(R.id.viewpager);
				viewPager.setAdapter(pagerAdapter);	
				viewPager.setVisibility(View.GONE);
			}else{
				pageViews = new ArrayList<View>();
				View one = inflater.inflate(R.layout.ineyeguide_one,null);
				View two = inflater.inflate(R.layout.ineyeguide_two,null);
				View three = inflater.inflate(R.layout.ineyeguide_three,null);
				pageViews.add(one);
				pageViews.add(two);
				pageViews.add(three);
				ImageView iv1 = (ImageView) one.findViewById(R.id.ineye_guide_one_iv);
				ImageView iv2 = (ImageView) two.findViewById(R.id.ineye_guide_two_iv);
				ImageView iv3 = (ImageView) three.findViewById(R.id.ineye_guide_three_iv);
				pagerAdapter = new ViewPagerAdapter(pageViews, this);		
				viewPager = (ViewPager) findViewById(R.id.viewpager);
				viewPager.setAdapter(pagerAdapter);	
				// The same three pages use either the Chinese image set or the English one,
				// depending on UbiaApplication.isChinese().
				if(UbiaApplication.isChinese()){
					iv1.setImageResource(R.drawable.home_demonstration_point_picture_01);
					iv2.setImageResource(R.drawable.home_demonstration_point_picture_02);
					iv3.setImageResource(R.drawable.home_demonstration_point_picture_03);
				}else{
					iv1.setImageResource(R.drawable.home_demonstration_point_picture_en_01);
					iv2.setImageResource(R.drawable.home_demonstration_point_picture_en_02);
					iv3.setImageResource(R.drawable.home_demonstration_point_picture_en_03);
				}
			}
		}else {
			pageViews = new ArrayList<View>();
			// Both language branches below set the same image, so this mode shows two pages
			// whatever the language.
			helpImage = new int[]{R.drawable.helpme1,R.drawable.helpme2};
			for(int i=0; i<helpImage.length; i++){
				View one = inflater.inflate(R.layout.ineyeguide_one,null);
				pageViews.add(one);
				ImageView iv = (ImageView) one.findViewById(R.id.ineye_guide_one_iv);
				if(UbiaApplication.isChinese()){
					iv.setImageResource(helpImage[i]);
				}else{
					iv.setImageResource(helpImage[i]);
				}
			}
			pagerAdapter = new ViewPagerAdapter(pageViews, this);	
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			viewPager.setAdapter(pagerAdapter);
			initIndicators();
		}
		// The listener is set once on the pager found from the layout. onClick finds the same view
		// again and only swaps its adapter, so the listener keeps receiving page changes.
		viewPager.setOnPageChangeListener(this);
	}

	/**
	 * These are the indicator view ids, in page order. initIndicators indexes this array by page
	 * number, so a page list with more than nine entries would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int[] CountId = new int[]{R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6, R.id.iv7, R.id.iv8, R.id.iv9};
	private void initIndicators(){
		// Dots are only made visible here and never hidden again. Their images are first set by
		// onPageSelected.
		pageIndicators = new ImageView[pageViews.size()];
		for(int i=0; i<pageViews.size(); i++){
			pageIndicators[i] = (ImageView) findViewById(CountId[i]);
			pageIndicators[i].setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Only the dot for the selected page gets home_icon_page_02. For example, selecting
		// position 2 of three pages marks the third dot and resets the first two to
		// home_icon_page_01.
		for(int i=0; i<pageViews.size(); i++){
			if(position == i){
				pageIndicators[i].setImageResource(R.drawable.home_icon_page_02);
			}else{
				pageIndicators[i].setImageResource(R.drawable.home_icon_page_01);
			}
		}
	}

	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
			case R.id.left_ll:				
				finish();
				break;
			// The first guide hides the chooser, shows ll, builds three pages from images 02 to
			// 04, installs a new adapter and reveals the pager.
			case R.id.select_guide1_iv:
				LinearLayout ll = (LinearLayout)findViewById(R.id.ll);
				ll.setVisibility(View.VISIBLE);
				selectGuideIv.setVisibility(View.GONE);
				selectGuide1Iv.setVisibility(View.GONE);
				selectGuide2Iv.setVisibility(View.GONE);
				selectGuideLayout.setVisibility(View.GONE);
				LayoutInflater inflater = LayoutInflater.from(this);
				pageViews = new ArrayList<View>();
				int[] helpImage = new int[]{R.drawable.home_demonstration_point_picture_02,R.drawable.home_demonstration_point_picture_03,R.drawable.home_demonstration_point_picture_04};
				for(int i=0; i<helpImage.length; i++){
					View one = inflater.inflate(R.layout.ineyeguide_one,null);
					pageViews.add(one);
					ImageView iv = (ImageView) one.findViewById(R.id.ineye_guide_one_iv);
					if(UbiaApplication.isChinese()){
						iv.setImageResource(helpImage[i]);
					}else{
						iv.setImageResource(helpImage[i]);
					}
				}
				pagerAdapter = new ViewPagerAdapter(pageViews, this);
				viewPager = (ViewPager) findViewById(R.id.viewpager);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setVisibility(View.VISIBLE);
				// This must come after pageViews is replaced, so that the dot count matches the
				// new guide (three dots here).
				initIndicators();
				break;
			// The second guide does the same as the first with seven pages, images 05 to 11. That
			// stays within the nine ids in CountId.
			case R.id.select_guide2_iv:
				selectGuideIv.setVisibility(View.GONE);
				selectGuide1Iv.setVisibility(View.GONE);
				selectGuide2Iv.setVisibility(View.GONE);
				selectGuideLayout.setVisibility(View.GONE);
				LinearLayout ll2 = (LinearLayout)findViewById(R.id.ll);
				ll2.setVisibility(View.VISIBLE);
				LayoutInflater inflater2 = LayoutInflater.from(this);
				pageViews = new ArrayList<View>();
				int[] helpImagea = new int[]{R.drawable.home_demonstration_point_picture_05,R.drawable.home_demonstration_point_picture_06,R.drawable.home_demonstration_point_picture_07,R.drawable.home_demonstration_point_picture_08,R.drawable.home_demonstration_point_picture_09,R.drawable.home_demonstration_point_picture_10,R.drawable.home_demonstration_point_picture_11};
				for(int i=0; i<helpImagea.length; i++){
					View one = inflater2.inflate(R.layout.ineyeguide_one,null);
					pageViews.add(one);
					ImageView iv = (ImageView) one.findViewById(R.id.ineye_guide_one_iv);
					if(UbiaApplication.isChinese()){
						iv.setImageResource(helpImagea[i]);
					}else{
						iv.setImageResource(helpImagea[i]);
					}
				}
				pagerAdapter = new ViewPagerAdapter(pageViews, this);
				viewPager = (ViewPager) findViewById(R.id.viewpager);
				viewPager.setAdapter(pagerAdapter);
				viewPager.setVisibility(View.VISIBLE);
				initIndicators();
				break;
			default:
				break;
		}
	}


	
}
