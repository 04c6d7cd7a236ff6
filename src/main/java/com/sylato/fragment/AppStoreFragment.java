/*
 * Builds the store home tab: a title bar, an auto-cycling banner of remote images, a background
 * image downloaded on a worker thread, a row of navigation tabs and a device list. onCreateView
 * runs the setup. It shows a progress overlay, starts LoadImagesTask to decode bitmaps off the
 * main thread, and then wires tabs whose labels, icons and visibility depend on UbiaApplication's
 * version suffix and language. When the task completes it fills deviceItems, attaches
 * DeviceListAdapter and hides the overlay. Tab taps hand fragments to MainActivity.switchContent,
 * and a static instance is shared through getInstance.
 */
package com.sylato.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.UiHelperFragment;
import com.sylato.bean.PhotoBean;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.ImageCycleView;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.ScrollViewOfListView;
import com.velbevo.IneyeGuideActitity;
import com.velbevo.ysee.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AppStoreFragment extends UiHelperFragment implements View.OnClickListener {
	private ScrollViewOfListView deviceListView;

	/**
	 * These arrays run in parallel by list position: names and details come from string-array
	 * resources, and the image ids feed the bitmap slots at the same index.
	 */
	private String[] deviceNames;
	private String[] deviceDetails;
	private int[] deviceImageIds;
	private int[] deviceDetailImageIds;

	private List<PhotoBean> deviceItems;
	private DeviceListAdapter adapter;
	private ProgressOverlay progressDialog;

	/**
	 * Each array has nine slots. loadBitmaps writes index i for each image id, and populateDevices
	 * reads index i for each device name.
	 */
	private Bitmap[] deviceBitmaps = new Bitmap[9];
	private Bitmap[] deviceDetailBitmaps = new Bitmap[9];

	private ImageView bannerView;
	/**
	 * Created at the end of onCreateView on the main thread, so BannerLoadThread can post the
	 * downloaded bitmap back to the UI through it.
	 */
	private Handler bannerHandler;
	private ImageView backButton;
	private TextView titleView;
	private DeviceListFragment deviceFragment;
	/**
	 * Static singleton reference: getInstance creates it on the first call and returns the same
	 * object after that.
	 */
	public static AppStoreFragment instance = null;
	private LinearLayout myDeviceLayout;
	private LinearLayout myAlbumLayout;
	private LinearLayout scenarioLayout;
	private LinearLayout helpLayout;
	private ImageView mallImageView;
	private PhotosTabFragment albumFragment;
	private LinearLayout haichLogoPointLayout;
	private LinearLayout demoPointLayout;
	private ImageCycleView cycleView;
	HaichLogDeviceFragment haichLogFragment;

	public static AppStoreFragment getInstance() {
		if (instance == null) {
			instance = new AppStoreFragment();
		}
		return instance;
	}

	/**
	 * Sets the cycling banner to advance every 4000 ms and gives it its items, loaded through the
	 * shared ImageLoader, which MainActivity initializes first if it has not been set up yet.
	 */
	private void initBanner(View view) {
		cycleView = (ImageCycleView) view.findViewById(R.id.icv_topView);
		cycleView.setAutoCycle(true);
		cycleView.setCycleDelayed(4000);

		final List<ImageCycleView.ImageCycleItem> bannerItems = new ArrayList<ImageCycleView.ImageCycleItem>();

		final ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) com.sylato.MainActivity.initImageLoader(getActivity());

		// The do/while(false) works as a block that can be left with break. It adds the banners
		// only when the suffix is 13 and the language is Chinese. Otherwise bannersAdded stays
		// false and the fallback adds the same two items, so the list ends with two entries either
		// way.
		boolean bannersAdded = false;
		do {
			if (!"13".equals(UbiaApplication.getInstance().getVersionSuffix()))
				break;

			UbiaApplication.getInstance();
			if (!UbiaApplication.isChinese())
				break;

			bannerItems.add(new ImageCycleView.ImageCycleItem("http://203.0.113.10/android/00/13/01/keeperliveImage/android/home_mall_banner01.png",
					"11", "eeee"));
			bannerItems.add(new ImageCycleView.ImageCycleItem("http://203.0.113.10/android/00/13/01/keeperliveImage/android/home_mall_banner02.png",
					"222", "rrrr"));
			bannersAdded = true;
		} while (false);
		if (!bannersAdded) {
			bannerItems.add(new ImageCycleView.ImageCycleItem("http://203.0.113.10/android/00/13/01/keeperliveImage/android/home_mall_banner01.png",
					"11", "eeee"));
			bannerItems.add(new ImageCycleView.ImageCycleItem("http://203.0.113.10/android/00/13/01/keeperliveImage/android/home_mall_banner02.png",
					"222", "rrrr"));
		}

		cycleView.setImageResources(bannerItems,
				new ImageCycleView.ImageCycleLoader() {

					@Override
					public ImageView createImageView(ImageCycleView.ImageCycleItem imageCycleView) {
						ImageView iv = new ImageView(getActivity());
						imageLoader.displayImage(imageCycleView.imageUrl.toString(), iv);
						return iv;
					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The locale is applied before inflating, so the layout, string arrays and labels below
		// resolve in the app's chosen language.
		UbiaApplication.getInstance().applyLocale(getActivity());
		View view = View.inflate(getActivity(), R.layout.fragment_appstore, null);
		deviceItems = new ArrayList<PhotoBean>();
		deviceNames = getActivity().getResources().getStringArray(R.array.app_store_device);
		deviceDetails = getActivity().getResources().getStringArray(R.array.app_store_device_detail);

		// Both id arrays are empty, so loadBitmaps decodes nothing and every bitmap slot stays
		// null; the list rows then show no images.
		deviceImageIds = new int[] {};

		deviceDetailImageIds = new int[] {};

		deviceListView = (ScrollViewOfListView) view.findViewById(R.id.appstore_list);
		bannerView = (ImageView) view.findViewById(R.id.banner_iv);

		progressDialog = new ProgressOverlay(getActivity());
		// The overlay stays up until LoadImagesTask finishes and populateDevices hides it.
		progressDialog.show();

		// THREAD_POOL_EXECUTOR runs this task alongside other AsyncTasks instead of queuing it on
		// the serial default executor.
		new LoadImagesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		// Must run before the version branches below, which use titleView and mallImageView
		// assigned in it; it also starts the background image download.
		initTitleBar(view);

		myDeviceLayout = (LinearLayout) view.findViewById(R.id.my_device);
		myAlbumLayout = (LinearLayout) view.findViewById(R.id.my_album);

		helpLayout = (LinearLayout) view.findViewById(R.id.help_ll);
		scenarioLayout = (LinearLayout) view.findViewById(R.id.scenario_ll);
		scenarioLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);

		// With suffix 13 the scenario, help and album tabs are hidden.
		if ("13".equals(UbiaApplication.getInstance().getVersionSuffix())) {
			scenarioLayout.setVisibility(View.GONE);
			helpLayout.setVisibility(View.GONE);
			myAlbumLayout.setVisibility(View.GONE);
		}

		demoPointLayout = (LinearLayout) view.findViewById(R.id.my_demonstration_point);
		demoPointLayout.setOnClickListener(this);
		myDeviceLayout.setSelected(false);
		myAlbumLayout.setSelected(false);
		// The demonstration tab starts selected and the device and album tabs start unselected.
		demoPointLayout.setSelected(true);
		myDeviceLayout.setOnClickListener(this);
		myAlbumLayout.setOnClickListener(this);

		if (DeviceFeatureFlags.isModelSetD2()) {
			TextView tv = (TextView) view.findViewById(R.id.demo_tab_tv);
			tv.setText(getString(R.string.BangZhu));
		}

		// Suffix 13 relabels the demo tab and title as help and picks a help image for each listed
		// language. Any other language falls back to the product label and keeper icon and leaves
		// the mall image as laid out.
		if (UbiaApplication.versionSuffix.equals("13")) {
			ImageView demo_tab_iv = (ImageView) view.findViewById(R.id.demo_tab_iv);
			TextView demo_tab_tv = (TextView) view.findViewById(R.id.demo_tab_tv);
			demo_tab_tv.setText(getString(R.string.BangZhu));
			titleView.setText(getResources().getString(R.string.BangZhu));
			String languageType = UbiaApplication.getLanguage();
			if ("English".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.keeper_helper);
				demo_tab_iv.setImageResource(R.drawable.selector_my_demonstration_point_ineye);
			} else if ("vi".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.keeper_helper_vn);
				demo_tab_iv.setImageResource(R.drawable.selector_my_demonstration_point_ineye);
			} else if ("Italy".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.keeper_helper_it);
				demo_tab_iv.setImageResource(R.drawable.selector_my_demonstration_point_ineye);
			} else if ("France".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.keeper_helper_fr);
				demo_tab_iv.setImageResource(R.drawable.selector_my_demonstration_point_ineye);
			} else if ("German".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.keeper_helper_de);
				demo_tab_iv.setImageResource(R.drawable.selector_my_demonstration_point_ineye);
			} else if ("es".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.keeper_helper_spanish);
				demo_tab_iv.setImageResource(R.drawable.selector_my_demonstration_point_ineye);
			} else if ("Japan".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.keeper_helper_jp);
				demo_tab_iv.setImageResource(R.drawable.selector_my_demonstration_point_ineye);
			} else if ("ru".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.keeper_helper_ru);
				demo_tab_iv.setImageResource(R.drawable.selector_my_demonstration_point_ineye);
			} else {
				demo_tab_tv.setText(getString(R.string.ChanPin));
				demo_tab_iv.setImageResource(R.drawable.selector_my_demonstration_point_keeper);
			}
		}

		// Suffixes 23, 56 and 29 show the log tab, set its label and icon, and send its taps to
		// HaichLogDeviceFragment through onClick.
		if (UbiaApplication.versionSuffix.equals("23")
				|| UbiaApplication.getInstance().getVersionSuffix().equals("56")
				|| UbiaApplication.versionSuffix.equals("29")) {
			haichLogoPointLayout = (LinearLayout) view.findViewById(R.id.my_haichlogo_point);
			haichLogoPointLayout.setOnClickListener(this);
			ImageView logtTabIv = (ImageView) view.findViewById(R.id.haichlog_tab_iv);
			TextView logtTabTv = (TextView) view.findViewById(R.id.haichlog_tab_tv);
			logtTabTv.setText(getString(R.string.ShiJian));
			logtTabIv.setImageResource(R.drawable.home_tab_log);
			((LinearLayout) view.findViewById(R.id.my_haichlogo_point)).setVisibility(View.VISIBLE);
		}

		// Suffix 16 sets the same help labels as suffix 13 but uses its own help images. A
		// language not listed leaves the mall image unchanged.
		if (UbiaApplication.versionSuffix.equals("16")) {
			TextView demo_tab_tv = (TextView) view.findViewById(R.id.demo_tab_tv);
			ImageView demo_tab_iv = (ImageView) view.findViewById(R.id.demo_tab_iv);
			demo_tab_tv.setText(getString(R.string.BangZhu));
			titleView.setText(getResources().getString(R.string.BangZhu));

			demo_tab_iv.setImageResource(R.drawable.selector_my_demonstration_point_ineye);
			String languageType = UbiaApplication.getLanguage();
			if ("English".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.brasalix_help);
			} else if ("vi".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.brasalix_helper_vn);
			} else if ("Italy".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.brasalix_helper_it);
			} else if ("France".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.brasalix_helper_fr);
			} else if ("German".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.brasalix_helper_german);
			} else if ("es".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.brasalix_helper_spanish);
			} else if ("Japan".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.brasalix_helper_jp);
			} else if ("ru".equals(languageType)) {
				mallImageView.setImageResource(R.drawable.brasalix_helper_ru);
			}
		}

		initBanner(view);
		// Assigned only after initTitleBar has started BannerLoadThread. If the download finishes
		// first, run() sees a null handler and the bitmap is never posted.
		bannerHandler = new BannerHandler();

		return view;
	}

	/**
	 * Runs on the main looper because it is constructed in onCreateView. msg.obj is null when the
	 * download failed, and setting that bitmap clears the banner image.
	 */
	class BannerHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			bannerView.setImageBitmap(bitmap);
			bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
		}

	}

	/**
	 * Sets the product title, hides the back button, starts the background image download and
	 * looks up mallImageView for the language branches in onCreateView.
	 */
	private void initTitleBar(View view) {
		backButton = (ImageView) view.findViewById(R.id.back);
		titleView = (TextView) view.findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.ChanPin));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.GONE);

		new BannerLoadThread().start();

		mallImageView = (ImageView) view.findViewById(R.id.mall_iv);
	}

	class BannerLoadThread extends Thread {

		@Override
		public void run() {
			// This is a blocking network call, hence the separate thread; a failed download yields
			// null, which is still posted.
			Bitmap bitmap = downloadBitmap("http://203.0.113.10/android/00/13/01/keeperliveImage/android/home_mail_bg.png");
			if (bannerHandler != null) {
				Message msg = bannerHandler.obtainMessage();
				msg.what = 0;
				msg.obj = bitmap;
				bannerHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The device, album and log tabs swap the main content through switchFragment. Scenario
		// only shows a toast saying the feature is not available yet, and help opens the guide
		// activity.
		switch (v.getId()) {
		case R.id.my_device:
			deviceFragment = DeviceListFragment.getInstance();
			switchFragment(deviceFragment, "MainCameraFragment"); // 我的设备
			break;
		case R.id.scenario_ll:
			ToastDialogUtil.showToastWithDuration(getActivity(), getString(R.string.CiGongNengHaiWeiKaiF), Toast.LENGTH_SHORT); // 此功能还未开发
			break;
		case R.id.help_ll:
			startActivity(new Intent(DeviceListFragment.getInstance().getActivity(), IneyeGuideActitity.class));
			break;
		case R.id.my_album:
			// A new album fragment is built on every tap, with -1 passed under "key" as its
			// argument.
			albumFragment = new PhotosTabFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("key", -1);
			albumFragment.setArguments(bundle);
			switchFragment(albumFragment, "photo");
			break;
		case R.id.my_haichlogo_point:
			// Fetched on the first tap and reused on later taps.
			if (haichLogFragment == null) {
				haichLogFragment = HaichLogDeviceFragment.getInstance();
			}
			switchFragment(haichLogFragment, "ShowDevice");
			break;
		}
	}

	/**
	 * Does nothing when the fragment is detached or hosted outside MainActivity, since only
	 * MainActivity is asked to switch content.
	 */
	private void switchFragment(Fragment fragment, String tag) {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof MainActivity) {
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(fragment, tag);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	/**
	 * Opens an HTTP connection with a 6000 ms connect timeout and caching off, then decodes the
	 * response body into a bitmap. Any exception is printed and yields null, and BitmapFactory
	 * also returns null for data it cannot decode.
	 */
	public Bitmap downloadBitmap(String url) {
		try {
			final URL url2 = new URL(url);
			final HttpURLConnection con2 = (HttpURLConnection) url2.openConnection();
			con2.setConnectTimeout(6000);
			con2.setDoInput(true);
			con2.setUseCaches(false);
			con2.connect();
			final InputStream is = con2.getInputStream();
			final Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (final Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * doInBackground decodes the resource bitmaps off the main thread, and onPostExecute then
	 * builds the list on the main thread.
	 */
	class LoadImagesTask extends AsyncTask<Object, Void, Void> {

		@Override
		protected Void doInBackground(Object... params) {
			loadBitmaps(params);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			populateDevices(result);

		}

		/**
		 * Fills deviceBitmaps and deviceDetailBitmaps by index from the resource ids; with empty
		 * id arrays both loops run zero times.
		 */
		protected Void loadBitmaps(Object... params) {
			for (int i = 0; i < deviceImageIds.length; i++) {
				int resourceId = deviceImageIds[i];
				Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), resourceId);
				deviceBitmaps[i] = bitmap;
			}
			for (int i = 0; i < deviceDetailImageIds.length; i++) {
				int resourceId = deviceDetailImageIds[i];
				Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), resourceId);
				deviceDetailBitmaps[i] = bitmap;
			}
			return null;
		}

		/**
		 * Runs on the main thread. It hides the overlay, pairs each device name with the detail
		 * text and the two bitmaps at the same index, and then attaches the adapter and the row
		 * click handler.
		 */
		protected void populateDevices(Void result) {
			super.onPostExecute(result);
			progressDialog.hide();
			for (int i = 0; i < deviceNames.length; i++) {
				PhotoBean item = new PhotoBean();
				// Concatenating with "" turns a null array entry into the text "null" instead of
				// passing null on. The path field carries the detail text, which getView shows as
				// the row description.
				item.setName("" + deviceNames[i]);
				item.setPath("" + deviceDetails[i]);
				item.setThumbnail(deviceBitmaps[i]);
				item.setPreview(deviceDetailBitmaps[i]);
				deviceItems.add(item);

				AppLog.logDebugAt("", "    appStore_Deivce:"
						+ deviceNames[i] + "        appStore_Deivce_Detail:"
						+ deviceDetails[i]);
			}
			adapter = new DeviceListAdapter(getActivity(), deviceItems);
			deviceListView.setAdapter(adapter);
			deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Any row tap only shows a toast saying the item is not open yet.
					ToastDialogUtil.showToast(getActivity(), "暂未开放，敬请期待");
				}
			});

		}
	}

	/**
	 * Holds the same deviceItems list it was given, so the rows read from that list directly.
	 */
	private class DeviceListAdapter extends BaseAdapter {
		private List<PhotoBean> items;
		private Context context;

		public DeviceListAdapter(Context context, List<PhotoBean> items) {
			this.context = context;
			this.items = items;
		}

		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		/**
		 * Recycled rows reuse the ViewHolder kept in the view's tag. Only new rows are inflated
		 * and have their five child views looked up.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_appstore_device_list, null);
				holder.nameView = (TextView) view.findViewById(R.id.tv_device_name);
				holder.detailView = (TextView) view.findViewById(R.id.tv_device_tetail);
				holder.specView = (TextView) view.findViewById(R.id.tv_device_spec);
				holder.snapshotView = (ImageView) view.findViewById(R.id.detail_snapshot_iv);
				holder.imageView = (ImageView) view.findViewById(R.id.imgview);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			PhotoBean item = items.get(position);
			// The spec badge depends on the row position, not on the item data. Rows 1 to 5 get
			// fixed text and a colored background, rows 0, 6 and 7 hide it, and rows past 7 skip
			// the switch.
			switch (position) {
			case 0:
				holder.specView.setVisibility(View.GONE);
				holder.specView.setBackgroundResource(R.drawable.backgroundbluecorner);
				break;
			case 1:
				holder.specView.setText(" 2.8mm ");
				holder.specView.setBackgroundResource(R.drawable.backgroundredcorner);
				break;
			case 2:
				holder.specView.setText(" 2.1mm ");
				holder.specView.setBackgroundResource(R.drawable.backgroundredcorner);
				break;
			case 3:
				holder.specView.setText(" 1080P ");
				holder.specView.setBackgroundResource(R.drawable.backgroundgreencorner);
				break;
			case 4:
				holder.specView.setText(" 1080P ");
				holder.specView.setBackgroundResource(R.drawable.backgroundgreencorner);
				break;
			case 5:
				holder.specView.setText(" HI FI ");
				holder.specView.setBackgroundResource(R.drawable.backgroundbluecorner);
				break;
			case 6:
				holder.specView.setVisibility(View.GONE);
				holder.specView.setBackgroundResource(R.drawable.backgroundgreencorner);
				break;
			case 7:
				holder.specView.setVisibility(View.GONE);
				holder.specView.setBackgroundResource(R.drawable.backgroundgreencorner);
			default:
				break;
			}

			holder.snapshotView.setImageBitmap(item.getPreview());
			holder.nameView.setText(item.getName());
			holder.detailView.setText(item.getPath());
			holder.imageView.setImageBitmap(item.getThumbnail());
			return view;
		}

		class ViewHolder {
			ImageView imageView, snapshotView;
			TextView nameView, detailView, specView;
		}
	}

}
