/*
 * Shows the app's device list as a side-menu screen with tab rows for devices, album, a
 * variant-specific "demo" entry and this log tab. onCreateView wires the layout and adjusts the
 * tabs from UbiaApplication.versionType. onActivityCreated binds LogDeviceAdapter to the shared
 * DeviceListFragment.allDevices list. Tab clicks go through switchFragment to
 * MainActivity.switchContent. A tap on an authorized device opens HAICHLogManagementInIpcActivity
 * for that device's uid. The view is built in onCreateView and the adapter is attached only
 * afterwards, so listView must already exist when onActivityCreated runs.
 */
package com.sylato.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylato.HAICHLogManagementInIpcActivity;
import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.UiHelperFragment;
import com.sylato.bean.DeviceInfo;
import com.velbevo.IneyeGuideActitity;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.List;

public class HaichLogDeviceFragment extends UiHelperFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Shared instance returned by getInstance; within this class it is set only there, on the
	 * first call.
	 */
	public static HaichLogDeviceFragment instance;
	private ListView listView;
	private ImageView backButton;
	private TextView titleView;
	private TextView rightText;
	private LinearLayout photoEmptyLayout;
	private RelativeLayout topLayout;
	private LinearLayout deviceLayout;
	private LinearLayout albumLayout;
	private LinearLayout demoLayout;
	private LinearLayout haichLogLayout;

	private LogDeviceAdapter adapter;
	private DeviceListFragment cameraFragment;
	private AppStoreFragment appStoreFragment;
	private ShowDeviceFragment showDeviceFragment;
	private PhotosTabFragment albumFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's own layout params from the XML are not
		// applied to the container.
		View v = View.inflate(getActivity(), R.layout.haich_log_list, null);
		listView = (ListView) v.findViewById(R.id.list);
		backButton = (ImageView) v.findViewById(R.id.back);
		titleView = (TextView) v.findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.ShiJian));
		rightText = (TextView) v.findViewById(R.id.right2_tv);
		rightText.setOnClickListener(this);
		photoEmptyLayout = (LinearLayout) v.findViewById(R.id.photo_empty);
		topLayout = (RelativeLayout) v.findViewById(R.id.layout_top2);

		// The right-hand title text gets a click listener but starts hidden, so it takes no taps
		// until something shows it.
		rightText.setVisibility(View.GONE);
		backButton.setImageResource(R.drawable.selector_left_title);
		backButton.setVisibility(View.VISIBLE);
		v.findViewById(R.id.left_ll).setOnClickListener(this);
		deviceLayout = (LinearLayout) v.findViewById(R.id.my_device);
		demoLayout = (LinearLayout) v
				.findViewById(R.id.my_demonstration_point);
		albumLayout = (LinearLayout) v.findViewById(R.id.my_album);
		albumLayout.setOnClickListener(this);
		demoLayout.setOnClickListener(this);
		deviceLayout.setOnClickListener(this);
		haichLogLayout = (LinearLayout) v
				.findViewById(R.id.my_haichlogo_point);
		haichLogLayout.setOnClickListener(this);
		// The demo tab changes by variant: "13" and "20" relabel it and swap its icon, "16" and
		// "27" hide it, and any other value leaves the XML defaults.
		if (UbiaApplication.versionType.equals("13")) {
			ImageView imageView = (ImageView) v
					.findViewById(R.id.demo_tab_iv);
			TextView textView = (TextView) v
					.findViewById(R.id.demo_tab_tv);
			textView.setText(getString(R.string.ChanPin));
			imageView
					.setImageResource(R.drawable.selector_my_demonstration_point_keeper);
		} else if (UbiaApplication.versionType.equals("16")) {
			if (demoLayout != null) {
				demoLayout.setVisibility(View.GONE);
			}
		} else if (UbiaApplication.versionType.equals("27")) {
			if (demoLayout != null) {
				demoLayout.setVisibility(View.GONE);
			}
		} else if (UbiaApplication.versionType.equals("20")) {
			ImageView imageView = (ImageView) v
					.findViewById(R.id.demo_tab_iv);
			TextView textView = (TextView) v
					.findViewById(R.id.demo_tab_tv);
			textView.setText(getString(R.string.BangZhu));
			imageView
					.setImageResource(R.drawable.selector_my_demonstration_point_ineye);
		}

		// For "23", "29" and "56" the log tab gets the selected-log icon and the ShiJian label and
		// is made visible; for other variants it keeps the XML visibility.
		if (UbiaApplication.versionType.equals("23") || UbiaApplication.versionType.equals("29")||UbiaApplication.versionType.equals("56")) {
			ImageView imageView = (ImageView) v
					.findViewById(R.id.haichlog_tab_iv);
			TextView textView = (TextView) v
					.findViewById(R.id.haichlog_tab_tv);
			textView.setText(getString(R.string.ShiJian));
			imageView.setImageResource(R.drawable.home_tab_log_sel);
			LinearLayout haich_log = (LinearLayout) v
					.findViewById(R.id.my_haichlogo_point);
			haich_log.setVisibility(View.VISIBLE);
		}
		return v;
	}

	/**
	 * Lazily creates one instance and then keeps returning it, so a fragment manager that re-adds
	 * it gets the same object and its old fields.
	 */
	public static HaichLogDeviceFragment getInstance() {
		if (instance == null) {
			instance = new HaichLogDeviceFragment();
		}
		return instance;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter holds the same list object that onItemClick indexes, so a row at position n
		// always maps to allDevices.get(n).
		adapter = new LogDeviceAdapter(getActivity(), DeviceListFragment.allDevices);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// The device list is a singleton from DeviceListFragment.getInstance, so switching back
		// reuses its state.
		case R.id.my_device:
			// 设备管理
			cameraFragment = DeviceListFragment.getInstance();
			switchFragment(cameraFragment, "MainCameraFragment");
			break;

		case R.id.my_album:
			// 相册管理
			albumFragment = new PhotosTabFragment();
			// Each album tap builds a new PhotosTabFragment with "key" set to -1; no instance is
			// cached here, unlike the other tabs.
			Bundle bundle = new Bundle();
			bundle.putInt("key", -1);
			albumFragment.setArguments(bundle);
			switchFragment(albumFragment, "photo");
			break;
		// Most variants ("12", "14", "15", "16", "23", "27", "29", "33", "42", "56") open the
		// cached ShowDeviceFragment. For example, versionType "42" takes the "42".equals branch
		// and switches to "ShowDevice". A value matching no branch makes the tap do nothing.
		case R.id.my_demonstration_point:
			if (UbiaApplication.versionType.equals("14")) {
				if (showDeviceFragment == null) {
					showDeviceFragment = ShowDeviceFragment.getInstance();
				}
				switchFragment(showDeviceFragment, "ShowDevice");
			} else if (UbiaApplication.versionType.equals("12")
					|| UbiaApplication.versionType.equals("33")
					|| "42".equals(UbiaApplication.versionType)) {
				if (showDeviceFragment == null) {
					showDeviceFragment = ShowDeviceFragment.getInstance();
				}
				switchFragment(showDeviceFragment, "ShowDevice");
			} else if (UbiaApplication.versionType.equals("13")) {
				if (UbiaApplication.isChinese()) {
					if (appStoreFragment == null) {
						appStoreFragment = AppStoreFragment.getInstance();
					}
					switchFragment(appStoreFragment, "Appstore");
				} else {
					if (showDeviceFragment == null) {
						showDeviceFragment = ShowDeviceFragment.getInstance();
					}
					switchFragment(showDeviceFragment, "ShowDevice");
				}

			} else if (UbiaApplication.versionType.equals("16")) {
				if (showDeviceFragment == null) {
					showDeviceFragment = ShowDeviceFragment.getInstance();
				}
				switchFragment(showDeviceFragment, "ShowDevice");
			} else if (UbiaApplication.versionType.equals("27")) {
				if (showDeviceFragment == null) {
					showDeviceFragment = ShowDeviceFragment.getInstance();
				}
				switchFragment(showDeviceFragment, "ShowDevice");
			} else if (UbiaApplication.versionType.equals("15")) {
				if (showDeviceFragment == null) {
					showDeviceFragment = ShowDeviceFragment.getInstance();
				}
				switchFragment(showDeviceFragment, "ShowDevice");
			} else if (UbiaApplication.versionType.equals("20")) {
				// 帮助
				Intent intent = new Intent(DeviceListFragment.getInstance().getActivity(), IneyeGuideActitity.class);
				startActivity(intent);
			} else if (UbiaApplication.versionType.equals("23") || UbiaApplication.versionType.equals("29")) {
				if (showDeviceFragment == null) {
					showDeviceFragment = ShowDeviceFragment.getInstance();
				}
				switchFragment(showDeviceFragment, "ShowDevice");
			} else if (UbiaApplication.versionType.equals("56")) {
				if (showDeviceFragment == null) {
					showDeviceFragment = ShowDeviceFragment.getInstance();
				}
				switchFragment(showDeviceFragment, "ShowDevice");
			}
			break;
		// Returns early when the fragment is detached, because getActivity() is then null; the
		// menu toggles only under MainActivity.
		case R.id.left_ll:

			if (getActivity() == null)
				return;
			if (getActivity() instanceof MainActivity) {
				((MainActivity) getActivity()).toggleMenu();
			}
			break;
		}
	}

	/**
	 * Does nothing when detached or hosted by any activity other than MainActivity, so tab clicks
	 * are ignored in those cases.
	 */
	private void switchFragment(Fragment fragment, String tag) {
		if (getActivity() == null)
			return;
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).switchContent(fragment, tag);
		}
	}

	/**
	 * Binds DeviceInfo rows to haichlog_device_list_item views: nickname, uid and a thumbnail.
	 */
	private class LogDeviceAdapter extends BaseAdapter {

		private List<DeviceInfo> items;
		private Context context;

		/**
		 * Uses the shared ImageLoader singleton, so its configuration and cache come from wherever
		 * the app initialises it.
		 */
		protected ImageLoader imageLoader = ImageLoader.getInstance();

		private DisplayImageOptions displayOptions;

		/**
		 * The list is stored by reference; it is not copied, so changes to allDevices appear at
		 * the next getView/getCount.
		 */
		public LogDeviceAdapter(Context context, List<DeviceInfo> items) {
			super();
			this.context = context;
			this.items = items;
			// 所有状态均使用默认缩略图
			this.displayOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.home_pics_defualt)
					.showImageForEmptyUri(R.drawable.home_pics_defualt)
					.showImageOnFail(R.drawable.home_pics_defualt).build();
		}

		@Override
		public int getCount() {
			// Reads the size on each call, so an empty allDevices gives an empty list view rather
			// than an error.
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, matching the index used in onItemClick.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Uses the view-holder pattern: a new row is inflated once and its three child views
			// are cached in the tag, and recycled rows reuse them.
			ViewHolder holder = null;
			DeviceInfo item = items.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.haichlog_device_list_item, null);
				holder = new ViewHolder();
				holder.primaryText = (TextView) convertView
						.findViewById(R.id.cuepointListItemPrimary);
				holder.secondaryText = (TextView) convertView
						.findViewById(R.id.cuepointListItemSecondary);
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.cuepointListItemThumbnail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.primaryText.setText(item.nickName);

			holder.secondaryText.setText(item.deviceUid);
			// Thumbnail precedence is the in-memory bitmap from getThumbnail(), then the snapshot
			// file loaded asynchronously by ImageLoader, then the default drawable.
			if (item.getThumbnail() != null) {
				holder.thumbnail.setImageBitmap(item.getThumbnail());
			} else {
				File jpegSnapshot = new File(item.getSnapshotPath());

				if (jpegSnapshot.exists()) {
					String uri = "file://" + item.getSnapshotPath();
					imageLoader.displayImage(uri,
							holder.thumbnail, displayOptions);
				} else {
					// Setting the default explicitly matters for recycled rows, which would
					// otherwise keep the previous device's image.
					holder.thumbnail.setImageResource(R.drawable.home_pics_defualt);
				}
			}
			return convertView;
		}

		/**
		 * Caches row child views so getView avoids repeated findViewById calls.
		 */
		class ViewHolder {

			public TextView primaryText;
			public TextView secondaryText;
			public ImageView thumbnail;
		}

	}

	/**
	 * Position indexes allDevices directly, relying on the adapter being built over that same
	 * list.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		DeviceInfo info = DeviceListFragment.allDevices.get(position);
		// An unauthorized device only shows a toast; an authorized one starts the log activity
		// with its deviceUid under the "uid" extra.
		if (!info.isAuthorized) {
			getHelper().showToastText(""+getActivity().getText(R.string.SheBeiYiLiXianQingJCWLZTBZXLJSB));
		} else {
			Intent intent = new Intent(getActivity(),
					HAICHLogManagementInIpcActivity.class);
			intent.putExtra("uid", info.deviceUid);
			startActivity(intent);
		}
	}
}
