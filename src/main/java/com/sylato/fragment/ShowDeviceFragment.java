/*
 * Shows the home product-display screen: a gallery of demo images, a banner or rotating banner,
 * and a row of tabs. Which images, banner and tabs appear is chosen from
 * UbiaApplication.productType and the device model, read again at each step. onCreateView picks
 * the picture ids first, builds the gallery adapter from them, then prepares its images on a
 * background AsyncTask behind a progress overlay and attaches the adapter when that finishes. Tab
 * clicks either ask the hosting MainActivity to swap in another fragment or start the guide
 * activity, and the fragment itself is kept as a lazily created static instance.
 */
package com.sylato.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.UiHelperFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.ImageCycleView;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.IneyeGuideActitity;
import com.velbevo.showdevice.DeviceImageAdapter;
import com.velbevo.showdevice.GalleryFlow;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class ShowDeviceFragment extends UiHelperFragment implements View.OnClickListener {

	DeviceImageAdapter deviceAdapter;
	private GalleryFlow galleryFlow;
	private ImageView bannerView;
	private LinearLayout myDeviceLayout;
	private LinearLayout myAlbumLayout;
	private LinearLayout demoPointLayout;
	private LinearLayout scenarioLayout;					// 情景模式
	private LinearLayout helpLayout;						// 帮助
	private LinearLayout eventLogLayout;
	
	private int[] pictureIds;

	private DeviceListFragment cameraFragment;
	private PhotosTabFragment photoFragment;

	private ProgressOverlay loader;

	/**
	 * Shared static reference filled by getInstance; the same object is returned on every later
	 * call.
	 */
	public static ShowDeviceFragment instance;

	public static ShowDeviceFragment getInstance() {
		if (instance == null) {
			instance = new ShowDeviceFragment();
		}
		return instance;
	}

	/**
	 * Chooses the gallery images by product type, first matching branch wins; for example
	 * productType "15" gives three yes_ images, and "13" gives a Chinese or English pair depending
	 * on isChinese. The "23"/"29" branch also matches any product type when the device model is
	 * "56". Any type no branch names falls to the final pair of "none" images.
	 */
	public void initPictureIds(){
		
		// The first check starts the chain below, so types "14" and "10" keep their own pair and
		// are not overwritten by the final else.
		if (UbiaApplication.productType.equals("14") || UbiaApplication.productType.equals("10")) {
			pictureIds = new int[] {R.drawable.home_demonstration_point_pics02,R.drawable.home_demonstration_point_wifi_suit_e_303_02};
		}      
			else if(UbiaApplication.productType.equals("32")){
				pictureIds = new int[] {R.drawable.home_demonstration_point_pics_none,R.drawable.home_demonstration_point_wifi_suit_e_303_none};
			}else if(UbiaApplication.productType.equals("15")){
				pictureIds = new int[] {R.drawable.yes_home_demonstration_point_pics01,R.drawable.yes_home_demonstration_point_pics02,R.drawable.yes_home_demonstration_point_pics03};
			}else if (UbiaApplication.productType.equals("23") || UbiaApplication.productType.equals("29") || UbiaApplication.getInstance().getDeviceModel().equals("56")) {
				pictureIds = new int[] {R.drawable.home_demonstration_point_pics01,R.drawable.home_demonstration_point_pics02,R.drawable.home_demonstration_point_pics03};
			}else if(UbiaApplication.productType.equals("12")){
				pictureIds = new int[] {R.drawable.home_demonstration_point_pics03,R.drawable.home_demonstration_point_wifi_suit_e_303_03};
			}else if (UbiaApplication.productType.equals("33") || "42".equals(UbiaApplication.productType)) {
				pictureIds = new int[] {R.drawable.home_demonstration_point_pics_none,R.drawable.home_demonstration_point_wifi_suit_e_303_none};
			}else if(UbiaApplication.productType.equals("13")){
				//中英文
				if (UbiaApplication.getInstance().isChinese()) {  //中文
					pictureIds = new int[] {R.drawable.home_demonstration_point_pics01,R.drawable.home_demonstration_point_wifi_suit_e_303_01};	
				} else {
					pictureIds = new int[] {R.drawable.home_demonstration_point_pics_english,R.drawable.home_demonstration_point_wifi_suit_e_303_english};  //英文
				}
			}else{
				pictureIds = new int[] {R.drawable.home_demonstration_point_pics_none,R.drawable.home_demonstration_point_wifi_suit_e_303_none};
			}
	}
	
	/**
	
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	
	 */

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		// Inflated without a parent view; the returned view becomes the fragment's root.
		View v = View.inflate(getActivity(), R.layout.fragment_showdevice, null);
		
		// Must run before DeviceImageAdapter is built below, because the adapter is given
		// pictureIds.
		initPictureIds();

		// 图片显示的部分
		galleryFlow = (GalleryFlow) v.findViewById(R.id.gallery_flow);

		bannerView = (ImageView)v.findViewById(R.id.banner_iv);

		// When the flag is set, the banner height follows the screen width so its proportions stay
		// fixed across screens.
		if(UbiaApplication.scaleBannerHeight){
            ViewGroup.LayoutParams lp =  bannerView.getLayoutParams();
            WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            // Height is 57% of display width; a 1080 px wide screen gives 1080 * 0.57 = 615.6,
            // cast down to 615 px.
            lp.height =  (int) ((float)wm.getDefaultDisplay().getWidth() * 0.57f);
            bannerView.setLayoutParams(lp);
		}
		// Runs after sizing so the chosen image fills the resized banner.
		loadBanner();

		deviceAdapter = new DeviceImageAdapter(getActivity(),
				pictureIds);

		// 加载中
		loader = new ProgressOverlay(getActivity());
		// The overlay stays up until AdapterLoadTask has prepared the images and hidden it in
		// updateAdapter.
		loader.show();

		AdapterLoadTask adapterLoadTask = new AdapterLoadTask();
		// prepareImages runs off the main thread; the gallery gets its adapter only once that
		// finishes.
		adapterLoadTask.execute();
		// initHeader may start the rotating banner, which reads the layout parameters of views in
		// v.
		initHeader(v);

		myDeviceLayout = (LinearLayout) v.findViewById(R.id.my_device);
		myAlbumLayout = (LinearLayout) v.findViewById(R.id.my_album);

		helpLayout = (LinearLayout)v.findViewById(R.id.help_ll);			//帮助
		scenarioLayout = (LinearLayout)v.findViewById(R.id.scenario_ll);	//情景
		
		scenarioLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		
		//根据不同产品 作相应的取舍
		//针对13产品不显示help 和情景
		if ("13".equals(UbiaApplication.getInstance().getDeviceModel())) {
			scenarioLayout.setVisibility(View.GONE);
			helpLayout.setVisibility(View.GONE);
			myAlbumLayout.setVisibility(View.GONE);
		} 
		
		demoPointLayout = (LinearLayout) v
				.findViewById(R.id.my_demonstration_point);

		myDeviceLayout.setSelected(false);

		myAlbumLayout.setSelected(false);

		// The demonstration tab starts selected because this fragment is that tab's screen.
		demoPointLayout.setSelected(true);

		myDeviceLayout.setOnClickListener(this);
		myAlbumLayout.setOnClickListener(this);
		demoPointLayout.setOnClickListener(this);

		// For product type "13" the third tab gets the product label and icon instead of the
		// demonstration ones.
		if(UbiaApplication.productType.equals("13")){
			//把第三个换成产品两个字
			ImageView demoTabIv = (ImageView)v.findViewById(R.id.demo_tab_iv);
			TextView demoTabTv = (TextView)v.findViewById(R.id.demo_tab_tv);
			demoTabTv.setText(getString(R.string.ChanPin));
			demoTabIv.setImageResource(R.drawable.selector_my_demonstration_point_keeper);
		}
		// eventLogLayout is found and given a listener only for these types, so the event tab is
		// clickable just for them.
		if (UbiaApplication.productType.equals("23") || UbiaApplication.productType.equals("29") || UbiaApplication.getInstance().getDeviceModel().equals("56")) {
			eventLogLayout = (LinearLayout)v.findViewById(R.id.my_haichlogo_point);
			eventLogLayout.setOnClickListener(this);
			
			ImageView eventLogTabIv = (ImageView)v.findViewById(R.id.haichlog_tab_iv);
			TextView eventLogTv = (TextView)v.findViewById(R.id.haichlog_tab_tv);
			eventLogTv.setText(getString(R.string.ShiJian));
			eventLogTabIv.setImageResource(R.drawable.home_tab_log);
			((LinearLayout)v.findViewById(R.id.my_haichlogo_point)).setVisibility(View.VISIBLE);
		}
		
		

		return v;
	}

	


	private TextView titleView;

	private ImageView backButton;

	/**
	 * 初始化标题栏
	 * 
	 */
	private void initHeader(View v) {
		// Sets up the title bar: fixed product-display title, with the back icon set but hidden.
		backButton = (ImageView) v.findViewById(R.id.back);
		titleView = (TextView) v
				.findViewById(R.id.title);
		//加载轮播效果
		if("23".equals(UbiaApplication.getInstance().getDeviceModel()) || UbiaApplication.productType.equals("29") || UbiaApplication.getInstance().getDeviceModel().equals("56")){
			initCycleView(v);
		}
		titleView.setText(getResources().getString(R.string.ChanPinZhanShi));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.GONE); // 隐藏返回图标
	}

	@Override
	public void onClick(View v) {

		// My-device reuses the DeviceListFragment singleton, the album tab builds a new
		// PhotosTabFragment each time, and the event tab reuses a cached HaichLogDeviceFragment.
		switch (v.getId()) {

		case R.id.my_device:

			cameraFragment = DeviceListFragment.getInstance();

			switchFragment(cameraFragment, "MainCameraFragment");

			break;
		case R.id.scenario_ll:		//情景
			// The scenario tab only shows a short toast.
			ToastDialogUtil.showToastWithDuration(getActivity(),
					getString(R.string.CiGongNengHaiWeiKaiF),
					Toast.LENGTH_SHORT);
			break;
		case R.id.help_ll:			//帮助
			// The guide activity is started with DeviceListFragment's activity as the Intent
			// context.
			startActivity(new Intent(DeviceListFragment.getInstance()
					.getActivity(), IneyeGuideActitity.class));
			break;
		case R.id.my_album:
			photoFragment = new PhotosTabFragment();
			// 传入-1,表示是查看整个设备的所有相册;

			Bundle bundle2 = new Bundle();

			bundle2.putInt("key", -1);

			photoFragment.setArguments(bundle2);

			switchFragment(photoFragment, "photo");

			break;
			
		case R.id.my_haichlogo_point: // 进入事件
			// Created on first click and kept in the field, so later clicks switch to the same
			// fragment.
			if (eventLogFragment == null) {
				eventLogFragment = HaichLogDeviceFragment.getInstance();
			}
			switchFragment(eventLogFragment, "ShowDevice");// 添加一个显示的fragment
		default:
			break;
		}

	}

	/**
	 * Does nothing when the fragment is detached (no activity) or hosted by anything other than
	 * MainActivity, which does the content swap.
	 */
	private void switchFragment(Fragment cf, String tag) {

		if (this.getActivity() == null) {

			return;

		}

		if (this.getActivity() instanceof MainActivity) {

			MainActivity fca = (MainActivity) this.getActivity();

			fca.switchContent(cf, tag);

		}

	}

	

	
	

	HaichLogDeviceFragment eventLogFragment;

	/**
	 * The DeviceInfo parameters are never read; the task only prepares deviceAdapter's images.
	 */
	class AdapterLoadTask extends AsyncTask<DeviceInfo, Void, Void> {
		@Override
		protected Void doInBackground(DeviceInfo... voids) {

			deviceAdapter.prepareImages();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, so updateAdapter may set the gallery adapter
			// and hide the overlay.
			updateAdapter(result);
		}

		protected void updateAdapter(Void result) {
			super.onPostExecute(result);

			galleryFlow.setAdapter(deviceAdapter);
			loader.hide();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	
		// Asks the VM for a garbage collection after teardown; the VM is free to ignore the
		// request.
		System.gc();
	}

	/**
	 * Picks the static banner image by device model and product type, first match wins. Types
	 * "23", "29" and model "56" make it INVISIBLE, which keeps its space for the rotating banner
	 * shown by initCycleView, and a case no branch names keeps the layout's own image. Any
	 * exception is printed and the banner is left as it is.
	 */
	private void loadBanner() {
		try {
			// 加载banner
			String haredDeviceModel = UbiaApplication.getInstance().getDeviceModel();
			if ("12".equals(haredDeviceModel)
					|| DeviceFeatureFlags.isDefaultBannerModel() || UbiaApplication.productType.equals("33")  || "42".equals(UbiaApplication.productType)) {
				bannerView.setImageResource(R.drawable.home_demonstration_point_banner01);
			} else if ("13".equals(haredDeviceModel)) {
				//中英文
				if (UbiaApplication.getInstance().isChinese()) {  //中文
					bannerView.setImageResource(R.drawable.home_demonstration_point_banner_keeper);
				} else {  //英文
					bannerView.setImageResource(R.drawable.home_demonstration_point_banner_keeper_english);
				}
			} else if ("14".equals(haredDeviceModel) || UbiaApplication.productType.equals("10")) {
				bannerView.setImageResource(R.drawable.home_demonstration_point_banner01);
			} else if ("15".equals(haredDeviceModel)) {
				bannerView.setImageResource(R.drawable.yes_home_demonstration_point_banner_keeper);
			} else if ("15".equals(haredDeviceModel)) {
				bannerView.setImageResource(R.drawable.yes_home_demonstration_point_banner_keeper);
			} else if ("23".equals(haredDeviceModel) || UbiaApplication.productType.equals("29") || UbiaApplication.getInstance().getDeviceModel().equals("56")) {
				bannerView.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 轮播
	 */
	private ImageCycleView cycleView;
	/**
	 * Turns on the rotating banner, which advances every 4 * 1000 = 4000 ms.
	 */
	private void initCycleView(View v){
		cycleView = (ImageCycleView)v.findViewById(R.id.icv_topView);
		cycleView.setAutoCycle(true);
		cycleView.setCycleDelayed(4 * 1000);
		cycleView.setVisibility(View.VISIBLE);
		
		// Same 0.57-of-width sizing as the static banner, so both banners take the same height.
		if(UbiaApplication.scaleBannerHeight){
            ViewGroup.LayoutParams lp =  cycleView.getLayoutParams();
            WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            lp.height =  (int) ((float)wm.getDefaultDisplay().getWidth() * 0.57f);
            cycleView.setLayoutParams(lp);
		}
		
		List<ImageCycleView.ImageCycleItem> items = new ArrayList<ImageCycleView.ImageCycleItem>();
		
		com.common.helper.ActivityHelper ebc = new com.common.helper.ActivityHelper(getActivity());
		ebc.init();
		String modID = UbiaApplication.getInstance().getDeviceModel();

		
		// The two entries carry drawable resource ids; the loader below turns each back into an
		// image.
		items.add(new ImageCycleView.ImageCycleItem(R.drawable.home_demonstration_point_banner01_haich, "111111111111", ""));
		items.add(new ImageCycleView.ImageCycleItem(R.drawable.home_demonstration_point_banner02_haich, "222222222222222", ""));
			
		
		cycleView.setImageResources(items, new com.sylato.widget.ImageCycleView.ImageCycleLoader() {

			@Override
			public ImageView createImageView(ImageCycleView.ImageCycleItem imageItem) {
				ImageView ivSuggest = new ImageView(getActivity());
				// The item's image is read as text and parsed as an int resource id; text that is
				// not an integer makes parseInt throw NumberFormatException.
				ivSuggest.setImageResource(Integer.parseInt(imageItem.image
						.toString()));
				return ivSuggest;
			}

		});
	}
}
