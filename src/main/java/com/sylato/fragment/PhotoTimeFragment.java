/*
 * Shows the saved camera pictures for every device in DeviceListFragment.allDevices. There are two
 * lists: a by-time list that DateListAdapter fills from groupedDevices, and a by-device list that
 * PhotoDeviceAdapter draws from channelsByDevice. onCreateView first builds channelsByDevice with
 * one entry per channel. It then sets the title, the tab icons and the bottom menu from
 * UbiaApplication.versionSuffix and DeviceFeatureFlags. Selection is held in three places that
 * must stay in step: device.isChecked marks a whole device, channel.isMuted marks one channel, and
 * selectedByDevice is rebuilt from those two flags; each change is pushed to photoAdapter through
 * setData. The title-bar button toggles edtMode, and deleteSelected removes the chosen channel
 * folders under UbiaApplication.cameraPath and then leaves edit mode.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.MainActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.UiHelperFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.UiHelper;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.widget.AutoChangeThemeImageView;
import com.velbevo.IneyeGuideActitity;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.DateListAdapter;
import kankan.wheel.widget.adapter.PhotoDeviceAdapter;

/**
 * Acts as the click listener for its own title-bar, tab and delete-bar views; onClick picks the
 * action by view id.
 */
public class PhotoTimeFragment extends UiHelperFragment implements View.OnClickListener{

	private ViewGroup					rootview;// 根布局
	private Button						deleteButton;
	private TextView					rightTextView;				// 右上角编辑按钮
	private ImageView					backButton;
	private TextView					titleView;
	private LinearLayout				emptyLayout;				// 显示暂无图片的区域
	private RelativeLayout				topLayout;					// 最上方的“编辑”layout
	private ImageView					selectAllImage;
	private RelativeLayout				selectAllLayout;
	private RelativeLayout				deleteBottomLayout;		// 底部的“全选”和“删除”的layout
	private DeviceListFragment			myDeviceFragment;
	private ShowDeviceFragment			showDeviceFragment;
	HaichLogDeviceFragment	logDeviceFragment;
	private AppStoreFragment			appStoreFragment;
	private String currentTag;
	private LinearLayout demoPointLayout;//示范点
	private LinearLayout logPointLayout;//日志
	private LinearLayout myDeviceLayout;// 我的设备
	private RelativeLayout deleteBottomLayout2;// 图片分类需求删除按钮
	private RelativeLayout bottomMenuLayout; //底部导航
	private ImageView noDeviceDivider;//设备分隔线

	private ImageView albumImage;
	private LinearLayout											helpLayout;				// 帮助
	private	LinearLayout											scenarioLayout;			// 情景
	
	/**
	 * Read from the fragment arguments in onCreate. getArguments() must not be null here, or
	 * onCreate throws a NullPointerException; PhotosTabFragment always supplies a "key" value.
	 */
	private int key;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		key = getArguments().getInt("key");
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = View.inflate(getActivity(), R.layout.grid, null);
		rootview = (ViewGroup)v;
		listView = (ListView) v.findViewById(R.id.lv_device_snapt);//按时间list
		// Must run before the photoAdapter.setData call at the end of this method and before any
		// click, because those paths look up channelsByDevice for every device in allDevices.
		buildChannelMap();

		nvrListView = (ListView)v.findViewById(R.id.lv_device_snapt_nvr);//按设备list
		
		// Both adapters get this fragment's handler; handleMessage below is where message codes 1,
		// 2, 1111 and 1112 are processed.
		listAdapter = new DateListAdapter(getActivity(), handler, null);
		listView.setAdapter(listAdapter);
		photoAdapter = new PhotoDeviceAdapter(getActivity(), handler);
		// The adapter receives the shared static device list itself, so later changes to
		// allDevices are visible to it without calling setDevices again.
		photoAdapter.setDevices(DeviceListFragment.allDevices);
		nvrListView.setAdapter(photoAdapter);
		
		backButton = (ImageView)v.findViewById(R.id.back);
		// In the album-tab style the album tab is shown as the selected tab, and the theme-refresh
		// flag of its custom image view is turned on.
		if(DeviceFeatureFlags.isAlbumTabStyle()){
			albumImage = (ImageView)v.findViewById(R.id.grid_album_iv);
			((AutoChangeThemeImageView) albumImage).setCanFresh(true);
			albumImage.setSelected(true);
		}

		titleView = (TextView) v.findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.WoDeXiangCe));
		rightTextView = (TextView)v.findViewById(R.id.right2_tv);
		noDeviceDivider = (ImageView) v.findViewById(R.id.no_device_div);

		rightTextView.setOnClickListener(this);
		emptyLayout = (LinearLayout)v.findViewById(R.id.photo_empty);
		topLayout = (RelativeLayout)v.findViewById(R.id.layout_top2);
		
		rightTextView.setVisibility(View.GONE);
		

		// Edit mode is reset every time the view is created, so a recreated view always starts out
		// of edit mode with the BianJi label.
		edtMode = false;
		changedChannelList.clear();
		rightTextView.setText(getResources().getString(R.string.BianJi));  
		// The label is white only for the white-title style when the back button does not lead to
		// the Mine page; every other case uses photo_right_color.
		if ( DeviceFeatureFlags.isWhiteTitleStyle() && !DeviceFeatureFlags.isBackToMine())
		{
			rightTextView.setTextColor(getResources().getColor(R.color.white));
		}
		else
		{
			rightTextView.setTextColor(getResources().getColor(R.color.photo_right_color));
		}
		rightTextView.setOnClickListener(this);
		

		// In the more-tab and album-tab styles the back arrow is hidden and left_ll never gets a
		// listener, so the left_ll case in onClick cannot be reached.
		if(DeviceFeatureFlags.isMoreTabStyle() || DeviceFeatureFlags.isAlbumTabStyle()){
			backButton.setVisibility(View.GONE);
		}else{

			if ( DeviceFeatureFlags.isBackToMine() ){
				backButton.setImageResource(R.drawable.selector_back_img);
			}
			else{
				backButton.setImageResource(R.drawable.selector_left_title);
			}
			backButton.setVisibility(View.VISIBLE);
			View leftContainer = v.findViewById(R.id.left_ll);
			leftContainer.setOnClickListener(this);
		}
		deleteBottomLayout = (RelativeLayout)v.findViewById(R.id.del_bottom_layout);
		selectAllImage = (ImageView)v.findViewById(R.id.select_imgs);
		selectAllLayout = (RelativeLayout)v.findViewById(R.id.select_all_rel);
		selectAllLayout.setOnClickListener(this);
		deleteButton = (Button)v.findViewById(R.id.delete);
		deleteButton.setOnClickListener(this);
		
		bottomMenuLayout = (RelativeLayout)v.findViewById(R.id.bottom_menu);
        // Sets the starting visibility of the bottom menu; edit mode hides it later and
        // refreshBottomMenu brings it back.
        refreshBottomMenu();
		
		deleteBottomLayout2 = (RelativeLayout)v.findViewById(R.id.del_bottom_layout2);

		myDeviceLayout = (LinearLayout) v.findViewById(R.id.my_device);
		demoPointLayout = (LinearLayout) v.findViewById(R.id.my_demonstration_point);
		demoPointLayout.setOnClickListener(this);
		myDeviceLayout.setOnClickListener(this);
		helpLayout = (LinearLayout) v.findViewById(R.id.help_ll);
		scenarioLayout = (LinearLayout) v.findViewById(R.id.scenario_ll);
		scenarioLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		// Tab labels, icons and visibility are adjusted per versionSuffix value. Only one branch
		// of this chain runs; the log-tab block after it runs on its own.
		if (UbiaApplication.versionSuffix.equals("13"))
		{
			ImageView	demoTabImage = (ImageView)v.findViewById(R.id.demo_tab_iv);
			TextView	demoTextView = (TextView)v.findViewById(R.id.demo_tab_tv);
			demoTextView.setText(getString(R.string.ChanPin));
			demoTabImage.setImageResource(R.drawable.selector_my_demonstration_point_keeper);
			demoTextView.setVisibility(View.GONE);
			demoPointLayout.setVisibility(View.GONE);
			scenarioLayout.setVisibility(View.GONE);
			helpLayout.setVisibility(View.GONE);
		}
		else if(UbiaApplication.versionSuffix.equals("16"))
		{
			ImageView	demoTabImage = (ImageView)v.findViewById(R.id.demo_tab_iv);
			TextView	demoTextView = (TextView)v.findViewById(R.id.demo_tab_tv);
			if(UbiaApplication.isChinese() ) {
				demoPointLayout.setVisibility(View.GONE);
			}
			else {
				demoTextView.setText(getString(R.string.BangZhu));
				demoTabImage.setImageResource(R.drawable.selector_my_demonstration_point_ineye);
			}
		}
		else if( UbiaApplication.versionSuffix.equals("27"))
		{
			if(demoPointLayout != null )
				demoPointLayout.setVisibility(View.GONE);
		}
		else if("32".equals(UbiaApplication.versionSuffix)) {
			if(demoPointLayout != null)
				demoPointLayout.setVisibility(View.GONE);
		}
		else {
			// Album-tab style without a matching suffix: the demo tab is relabelled CaiDan and the
			// album icon is marked as selected.
			if( DeviceFeatureFlags.isAlbumTabStyle()){
				ImageView albumImage = (ImageView)v.findViewById(R.id.grid_album_iv);
				TextView	demoTextView = (TextView)v.findViewById(R.id.demo_tab_tv);
				demoTextView.setText(getString(R.string.CaiDan));
				albumImage.setImageResource(R.drawable.add_tab_icon_album);
				((AutoChangeThemeImageView) albumImage).setCanFresh(true);
				albumImage.setSelected(true);
			}
			else {
				// These suffixes, or the white-title style, turn the demo tab into a BangZhu tab
				// and show a shop entry; tapping it opens a fixed web address through ACTION_VIEW.
				if(UbiaApplication.versionSuffix.equals("20") || "42".equals(UbiaApplication.versionSuffix)
						|| (DeviceFeatureFlags.isWhiteTitleStyle()) )
				{
					ImageView	demoTabImage = (ImageView)v.findViewById(R.id.demo_tab_iv);
					TextView	demoTextView = (TextView)v.findViewById(R.id.demo_tab_tv);
					demoTextView.setText(getString(R.string.BangZhu));
					demoTabImage.setImageResource(R.drawable.selector_my_demonstration_point_ineye);

					LinearLayout shopLayout =(LinearLayout) v.findViewById(R.id.wtw_web_point);
					if(shopLayout != null) {
						shopLayout.setVisibility(View.VISIBLE);
						shopLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Intent.ACTION_VIEW
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri.parse("http://store.example/ccd/shop2");
								intent.setData(content_url);
								startActivity(intent);
							}
						});
					}
					ImageView albumImage = (ImageView)v.findViewById(R.id.grid_album_iv);
					if(albumImage != null) {
						albumImage.setImageResource(R.drawable.add_tab_icon_album);
						((AutoChangeThemeImageView) albumImage).setCanFresh(true);
						albumImage.setSelected(true);
					}
				}
				else if (UbiaApplication.versionSuffix.equals("30") || UbiaApplication.versionSuffix.equals("31"))
				{
					// Each of the two suffixes gets its own fixed title text, and the demo tab
					// becomes a BangZhu tab with the selector_help icon.
					if ("30".equals( UbiaApplication.versionSuffix ))
					{
						titleView.setText("Northwind Cam");
					}else if ("31".equals( UbiaApplication.versionSuffix ))
					{
						titleView.setText("Contoso View");
					}
					titleView.setVisibility(View.VISIBLE);
					ImageView	demoTabImage = (ImageView)v.findViewById(R.id.demo_tab_iv);
					TextView	demoTextView = (TextView)v.findViewById(R.id.demo_tab_tv);
					demoTextView.setText(getString(R.string.BangZhu));
					demoTabImage.setImageResource(R.drawable.selector_help);
					titleView.setVisibility(View.VISIBLE);
				}
			}

		}

		// The log tab is shown and wired up only for these three suffixes. Otherwise, the more-tab
		// style only relabels the demo tab as GengDuo.
		if(UbiaApplication.versionSuffix.equals("23")||UbiaApplication.versionSuffix.equals("29") || UbiaApplication.versionSuffix.equals("56")) {
			logPointLayout = (LinearLayout) v.findViewById(R.id.my_haichlogo_point);
			logPointLayout.setOnClickListener(this);
			ImageView demoImage = (ImageView)v.findViewById(R.id.haichlog_tab_iv);
			TextView	demoTextView = (TextView)v.findViewById(R.id.haichlog_tab_tv);
			demoTextView.setText(getString(R.string.ShiJian));
			demoImage.setImageResource(R.drawable.home_tab_log);
			((LinearLayout) v.findViewById(R.id.my_haichlogo_point)).setVisibility(View.VISIBLE);
		} else {
			if (DeviceFeatureFlags.isMoreTabStyle()) {
				TextView demoTextView = (TextView) v.findViewById(R.id.demo_tab_tv);
				demoTextView.setText(getString(R.string.GengDuo));
			}
		}

		// The divider is shown only when at least one device exists; the same check is repeated
		// when edit mode is entered.
		if(DeviceListFragment.allDevices.size()!=0){
			noDeviceDivider.setVisibility(View.VISIBLE);
		}else{
			noDeviceDivider.setVisibility(View.GONE);
		}
		// First push to the adapter. selectedByDevice is a field that is not cleared here, so a
		// recreated view shows whatever selection the map still holds.
		photoAdapter.setData(channelsByDevice,selectedByDevice,edtMode);

		return v;
	}

	/**
	 * Sets the bottom menu back to its flag-driven visibility. Callers use it when leaving edit
	 * mode, because edit mode hides the menu to make room for deleteBottomLayout2.
	 */
	private void refreshBottomMenu() {
		if (!DeviceFeatureFlags.isBottomMenuHidden()) {
			bottomMenuLayout.setVisibility(View.VISIBLE);
		} else {
			bottomMenuLayout.setVisibility(View.GONE);
		}
    }

	@Override
	public void onResume() {
		super.onResume();
	}


	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Without external storage a message is shown; pictures are read from and deleted under
		// UbiaApplication.cameraPath.
		if(!new UiHelper(getActivity()).hasSdcard()) {
			new UiHelper(getActivity()).showMessage(R.string.SDKaWeiJiaZai);
			return;
		}
	}

	public void onDestroy() {
		super.onDestroy();	
	}

	public void onClick(View view) {
		switch(view.getId()){
		// Flips allSelected, then sets isChecked on every device and isMuted on every channel to
		// the new value. It then rebuilds each device's selected list from isMuted. For example, a
		// device with 3 channels ends up with all 3 in its list when selecting, and with an empty
		// list when deselecting.
		case R.id.select_all_rel: {
			allSelected = !allSelected;
			if( allSelected )
			{
				selectAllImage.setImageResource(R.drawable.guide_btn_choose);
				for( DeviceInfo device : DeviceListFragment.allDevices )
				{
					device.isChecked = true;
					List<DeviceInfo> list = channelsByDevice.get( device.deviceUid );
					for( DeviceInfo channel : list )
					{
						channel.isMuted = true;
					}
				}
			}
			else
			{
				selectAllImage.setImageResource(R.drawable.guide_btn_choose_un);
				for( DeviceInfo device : DeviceListFragment.allDevices )
				{
					device.isChecked = false;
					List<DeviceInfo> list = channelsByDevice.get( device.deviceUid );
					for( DeviceInfo channel : list )
					{
						channel.isMuted = false;
					}
				}
			}
			for( DeviceInfo device : DeviceListFragment.allDevices )
			{
				List<DeviceInfo> newList = new ArrayList<DeviceInfo>();
				List<DeviceInfo> channels = channelsByDevice.get( device.deviceUid );
				for( DeviceInfo channel : channels )
				{
					if( channel.isMuted ){
						newList.add( channel );
					}
				}
				// The existing list object is refilled rather than replaced, so any holder of that
				// list sees the new contents.
				if (null != selectedByDevice.get(device.deviceUid)) {
					selectedByDevice.get(device.deviceUid).clear();
					selectedByDevice.get(device.deviceUid).addAll(newList);
				} else {
					selectedByDevice.put(device.deviceUid, newList);
				}
			}
			photoAdapter.setData(channelsByDevice,selectedByDevice,edtMode);
			break;

		}
		case R.id.my_device:{
			// The device list is fetched through DeviceListFragment.getInstance() on every click
			// and shown with the tag "MainCameraFragment".
			myDeviceFragment = DeviceListFragment.getInstance();
			showFragment(myDeviceFragment, "MainCameraFragment");
			break;
		}
			// Only shows a short toast; this tab does not navigate anywhere.
			case R.id.scenario_ll:
				ToastDialogUtil.showToastWithDuration(getActivity(), getString(R.string.CiGongNengHaiWeiKaiF) , Toast.LENGTH_SHORT);
			break;

			case R.id.help_ll:
				// Uses the host activity of the DeviceListFragment instance as the Intent context,
				// so that fragment must be attached when help is tapped.
				Intent intentIneyeGuide = new Intent(DeviceListFragment.getInstance().getActivity(), IneyeGuideActitity.class);
				startActivity(intentIneyeGuide);
			break;
			case R.id.my_haichlogo_point:{
				// Created once on first tap and reused on later taps.
				if(logDeviceFragment==null){
					logDeviceFragment = HaichLogDeviceFragment.getInstance();
				}
				showFragment(logDeviceFragment, "ShowDevice");
			}break;
			// The destination depends on versionSuffix, and the first matching branch wins. Suffix
			// "32" also hides this tab after it is tapped. When no branch matches, the tap does
			// nothing.
			case R.id.my_demonstration_point:
			{
				if (UbiaApplication.versionSuffix.equals("14") || UbiaApplication.versionSuffix.equals("10")) 
				{
					if (showDeviceFragment == null) {
						showDeviceFragment = ShowDeviceFragment.getInstance();
					}
					showFragment(showDeviceFragment, "ShowDevice");
				}
				else if(UbiaApplication.versionSuffix.equals("32")) {
					if (showDeviceFragment == null) {
						showDeviceFragment = ShowDeviceFragment.getInstance();
					}

					if(demoPointLayout != null) demoPointLayout.setVisibility(View.GONE);
					showFragment(showDeviceFragment, "ShowDevice");
				}
				else if(UbiaApplication.versionSuffix.equals("12")) {
					if (showDeviceFragment == null) {
						showDeviceFragment = ShowDeviceFragment.getInstance();
					}
					showFragment(showDeviceFragment, "ShowDevice");
				}
				else if (UbiaApplication.versionSuffix.equals("13"))
				{
					if (UbiaApplication.isChinese())
					{
						if (appStoreFragment == null) {
							appStoreFragment = AppStoreFragment.getInstance();
						}
						showFragment(appStoreFragment, "Appstore");
					}
					else {
						if (showDeviceFragment == null) {
							showDeviceFragment = ShowDeviceFragment.getInstance();
						}
						showFragment(showDeviceFragment, "ShowDevice");
					}
				}
				else if (UbiaApplication.versionSuffix.equals("16"))
				{
						if (appStoreFragment == null) {
							appStoreFragment = AppStoreFragment.getInstance();
						}
						showFragment(appStoreFragment, "ShowDevice");
				}
				else if (UbiaApplication.versionSuffix.equals("27"))
				{
					if(showDeviceFragment == null ){
						showDeviceFragment = ShowDeviceFragment.getInstance();
					}
					showFragment(showDeviceFragment, "ShowDevice");
				}
				else if (UbiaApplication.versionSuffix.equals("15"))
				{
					if(showDeviceFragment == null ){
						showDeviceFragment = ShowDeviceFragment.getInstance();
					}
					showFragment(showDeviceFragment, "ShowDevice");
				}
				else if(UbiaApplication.versionSuffix.equals("20") || "30".equals(UbiaApplication.versionSuffix) ||
						"31".equals(UbiaApplication.versionSuffix) || "33".equals(UbiaApplication.versionSuffix) ||"36".equals(UbiaApplication.versionSuffix) ||
						"42".equals(UbiaApplication.versionSuffix) || (DeviceFeatureFlags.isWhiteTitleStyle()) ){
					intentIneyeGuide = new Intent(DeviceListFragment.getInstance().getActivity(), IneyeGuideActitity.class);
					startActivity(intentIneyeGuide);
				} else if (UbiaApplication.versionSuffix.equals("23")||UbiaApplication.versionSuffix.equals("29") || UbiaApplication.versionSuffix.equals("56")) {
					if(showDeviceFragment == null ){
						showDeviceFragment = ShowDeviceFragment.getInstance();
					}
					showFragment(showDeviceFragment, "ShowDevice");
				} else if( DeviceFeatureFlags.isMoreTabStyle() ) {
					// The more-tab and album-tab styles each open a new MineFragment with key -1
					// on every tap; nothing is cached.
					MineFragment fragmentMine = new MineFragment();
					Bundle arguments = new Bundle();
					arguments.putInt("key",-1);
					fragmentMine.setArguments(arguments);
					showFragment(fragmentMine, "mine");
				}else if(DeviceFeatureFlags.isAlbumTabStyle()) {
					MineFragment fragmentMine = new MineFragment();
					Bundle arguments = new Bundle();
					arguments.putInt("key",-1);
					fragmentMine.setArguments(arguments);
					showFragment(fragmentMine, "mine");
				}
			}
			break;
		case R.id.left_ll:{

			// Normally the arrow toggles MainActivity's side menu. When isBackToMine is set, it
			// opens a fresh MineFragment with key -1 and the tag "mine" instead.
			if( !DeviceFeatureFlags.isBackToMine() ) {
				if (getActivity() == null) {
					break;
				}
				if (getActivity() instanceof MainActivity) {
					MainActivity mainActivity = (MainActivity) getActivity();
					mainActivity.toggleMenu();
				}
			} else { // back按钮跳转至我的页面
				currentTag = "mine";

				MineFragment fragmentMine = new MineFragment();
				Bundle arguments = new Bundle();
				arguments.putInt("key",-1);
				fragmentMine.setArguments(arguments);
				showFragment(fragmentMine, currentTag);
			}
			break;
		}
		// Toggles edit mode. Leaving it clears selectedByDevice and brings the bottom menu back.
		// Entering it shows the delete bar, hiding the menu, only when at least one device exists.
		case R.id.right2_tv:
			if(edtMode){
				edtMode = false;
				
				deleteBottomLayout2.setVisibility(View.GONE);
                refreshBottomMenu();
                selectedByDevice.clear();
				rightTextView.setText(getResources().getString(R.string.XuanZe));
			}
			else{
				if (DeviceListFragment.allDevices.size() != 0) {
					deleteBottomLayout2.setVisibility(View.VISIBLE);
	                bottomMenuLayout.setVisibility(View.GONE);
				}else{
					deleteBottomLayout2.setVisibility(View.GONE);
	                refreshBottomMenu();
				}
				if(DeviceListFragment.allDevices.size()!=0){
					noDeviceDivider.setVisibility(View.VISIBLE);
				}else{
					noDeviceDivider.setVisibility(View.GONE);
				}
                edtMode = true;
				rightTextView.setText(getResources().getString(R.string.WanCheng));
			}

			if ( DeviceFeatureFlags.isWhiteTitleStyle() && !DeviceFeatureFlags.isBackToMine() )
			{
				rightTextView.setTextColor(getResources().getColor(R.color.white));
			}
			else
			{
				rightTextView.setTextColor(getResources().getColor(R.color.skin_text_color));
			}
			
			// Runs after edtMode has changed, so the adapter gets the new mode together with
			// cleared isChecked and isMuted flags.
			resetSelection();
			break;		
		case R.id.delete:
			deleteSelected();
			break;
			default:
				break;
		}
	}
	/** 开关 显示多选框还是单选框 */
	private boolean edtMode = false;
	/** 是否全选 */
	private boolean allSelected;
	private List<RecordItem> AllImages = new ArrayList<RecordItem>();
	private ArrayList<String> imglist = new ArrayList<String>();
	private List<Integer> checkList = new ArrayList<Integer>();
	private List<String> dateList = new ArrayList<String>();
	private Map<String, DeviceInfo> deviceMap = new HashMap<String, DeviceInfo>();

	private ListView nvrListView;// nvr对应的list
	private ListView listView;
	private DateListAdapter listAdapter;

	private PhotoDeviceAdapter photoAdapter;
	private ArrayList<DeviceInfo> changedChannelList = new ArrayList<DeviceInfo>();
	
	/**
	 * Maps each device uid to its channel entries, or to the device itself when the device is not
	 * a camera. It is filled by buildChannelMap and treated here as holding a list for every uid
	 * in allDevices.
	 */
	public Map<String,List<DeviceInfo>> channelsByDevice = new HashMap<String, List<DeviceInfo>>();
	private ArrayList<RecordItem> imageList=new ArrayList<RecordItem>();
	private ArrayList<RecordItem> recordList=new ArrayList<RecordItem>();
	/**
	 * Maps a device uid to the subset of its channelsByDevice entries that is selected. Each uid
	 * keeps one list object, which is cleared and refilled in place.
	 */
	private Map<String, List<DeviceInfo>>	selectedByDevice = new HashMap<String, List<DeviceInfo>>();

	/**
	 * Messages 1 and 1111 refresh the by-time groups, 2 redraws them, and 1112 recomputes the
	 * selection after the user taps a checkbox.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				listAdapter.updateGroups( groupedDevices );
				// The empty layout is shown and the top bar hidden when there are no groups; this
				// handler never reverses that.
				if (groupedDevices.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.INVISIBLE);
				}
				break;
			case 2:
				listAdapter.notifyDataSetChanged();
				break;	
				
				
			case 1111:
				listAdapter.updateGroups( groupedDevices );
				if (groupedDevices.size() == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					topLayout.setVisibility(View.INVISIBLE);
				}
				break;
			// Rebuilds selectedByDevice from the flags, then compares the selected count with the
			// channel total. For example, devices with 2 and 1 channels give a total of 3, and 3
			// selected entries set allSelected. With no channels at all, 0 == 0 also counts as all
			// selected.
			case 1112:{
				syncSelection();
				int selectNum = 0;
				Set<String> selectedDevices = selectedByDevice.keySet();
				if( selectedDevices != null )
				{
					for( String deviceId : selectedDevices )
					{
						selectNum += selectedByDevice.get( deviceId ).size();
					}
				}
				int totalNum = 0;
				Set<String> allDevices = channelsByDevice.keySet();
				if( allDevices != null )
				{
					for( String deviceId : allDevices )
					{
						totalNum += channelsByDevice.get( deviceId ).size();
					}
				}
				if( selectNum == totalNum )
				{
					allSelected  = true;
					selectAllImage.setImageResource(R.drawable.guide_btn_choose);
				}
				else
				{
					allSelected  = false;
					selectAllImage.setImageResource(R.drawable.guide_btn_choose_un);
				}
				break;
			}				
			default:
				break;
			}
		}
	};

	/**
	 * For each device with selected channels, deletes every file in each channel folder and then
	 * the folder itself. It then deletes the device folder's remaining direct entries and the
	 * device folder; File.delete leaves non-empty directories in place. Finally it leaves edit
	 * mode, with selectedByDevice cleared before resetSelection pushes the empty selection to the
	 * adapter.
	 */
	public void deleteSelected() {
		for( DeviceInfo device : DeviceListFragment.allDevices )
		{
			List<DeviceInfo> list = selectedByDevice.get( device.deviceUid );
			if( list == null || list.isEmpty() ){
				continue;
			}
			for( DeviceInfo channel : list )
			{
				// A channel folder is cameraPath + uid + "/" + getDg() + "/"; for uid "X1" and
				// channel 2 this is cameraPath + "X1/2/".
				File del = new File(UbiaApplication.cameraPath+device.deviceUid+"/"+channel.getDg()+"/");
				// listFiles returns null when the folder is missing or unreadable, and then that
				// channel is skipped.
				File[] delFile = del.listFiles();
				if(delFile!=null){
					for (File f: delFile) {
						f.delete();

						}
					del.delete();	
					}
			}
			File del = new File(UbiaApplication.cameraPath+device.deviceUid+"/");
			File[] delFile = del.listFiles();
			if(delFile!=null&&delFile.length==0){
				del.delete();
			}else if(delFile!=null&&delFile.length>0){
				for (File f: delFile) {
					f.delete();
					}
				del.delete();
			}
		}
		selectedByDevice.clear();
		edtMode = false;
		rightTextView.setText(getResources().getString(R.string.XuanZe));
		resetSelection();
		deleteBottomLayout2.setVisibility( View.GONE );
		refreshBottomMenu();
	}
	
	/**
	 * Builds the thumbnail path: the same folder plus "thumbnail", with "mp4" replaced by "jpg" in
	 * the file name. For "a/b/c.mp4" the parts are [a, b, c.mp4], which gives
	 * "/a/b/thumbnail/c.jpg". Input that splits into no parts, such as "/", returns null.
	 */
	public static String toThumbnailPath(String filePath)
	{
		String detailPath = "";
		String[] pathList = filePath.split("/");
		String fileName = "";
		if( pathList.length > 0 )
		{
			fileName = pathList[pathList.length -1];
			fileName = fileName.replace("mp4", "jpg");
			for( int i=0; i < pathList.length -1; i++ )
			{
				detailPath = detailPath + "/" +pathList[i];
			}
			detailPath = detailPath + "/thumbnail/" + fileName;
			
			return detailPath;
		}
		return null;
	}

	/**
	 * Keys are ordered in reverse of String.compareTo, so "b" comes before "a"; DateListAdapter
	 * receives the groups in that order.
	 */
	private TreeMap<String, ArrayList<RecordItem>> groupedDevices = new TreeMap<String, ArrayList<RecordItem>>(new Comparator<Object>() {
		@Override
		public int compare(Object o1, Object o2) {
			return compareReverse( (String)o1, (String)o2 );
		}
		public int compareReverse( String dateString1, String dateString2 )
		{
			return dateString2.compareTo(dateString1);
		}
	});

	/**
	 * Creates a fresh channel entry for each index from 0 up to getCloudMode() - 1 of a camera.
	 * For example, 3 gives entries with getDg() 0, 1 and 2, labelled TongDao followed by the
	 * index. A non-camera device maps to itself. Calling put again replaces a uid's list, so
	 * earlier isMuted flags are lost.
	 */
	public void buildChannelMap()
	{
		for( DeviceInfo device : DeviceListFragment.allDevices )
		{
			List<DeviceInfo> childList = new ArrayList<DeviceInfo>();
			if( device.isCamera )
			{
				for( int i=0; i < device.getCloudMode(); i++ )
				{
					DeviceInfo channel = new DeviceInfo();
					channel.deviceUid = device.deviceUid;
					channel.uid = getString(R.string.TongDao) + i;
					channel.setDg( i );
					childList.add(channel);
				}
				channelsByDevice.put( device.deviceUid, childList );
			}
			else
			{
				childList.add( device );
				channelsByDevice.put( device.deviceUid, childList );
			}
		}
	}
	/**
	 * Clears isChecked and isMuted on everything, but leaves selectedByDevice as it is; callers
	 * that need an empty selection clear that map themselves.
	 */
	public void resetSelection() {
		for (DeviceInfo device : DeviceListFragment.allDevices) {
				device.isChecked = false;
				List<DeviceInfo> list = channelsByDevice.get( device.deviceUid );
				for( DeviceInfo channel : list )
				{
					channel.isMuted = false;
				}
		}
		allSelected = false;
		selectAllImage.setImageResource(R.drawable.guide_btn_choose_un);
		photoAdapter.setData(channelsByDevice,selectedByDevice,edtMode);
	}
	/**
	 * A checked device selects all of its channels. Otherwise only channels with isMuted set are
	 * selected. Both cases refill the existing list for the uid when there is one.
	 */
	public void syncSelection() {
		for( DeviceInfo device : DeviceListFragment.allDevices )
		{
			if( device.isChecked )
			{
				if (selectedByDevice.get(device.deviceUid) != null) {
					selectedByDevice.get(device.deviceUid).clear();
					selectedByDevice.get(device.deviceUid).addAll(channelsByDevice.get(device.deviceUid));
				} else {
					List<DeviceInfo> channelList = new ArrayList<DeviceInfo>();
					channelList.addAll(channelsByDevice.get(device.deviceUid));
					selectedByDevice.put(device.deviceUid, channelList);
				}
			}
			else
			{
				List<DeviceInfo> newList = new ArrayList<DeviceInfo>();
				for( DeviceInfo channel : channelsByDevice.get(device.deviceUid) )
				{
					if( channel.isMuted )
						newList.add( channel );
				}
				if (null != selectedByDevice.get(device.deviceUid)) {
					selectedByDevice.get(device.deviceUid).clear();
					selectedByDevice.get(device.deviceUid).addAll(newList);
				} else {
					selectedByDevice.put(device.deviceUid, newList);
				}
			}
		}
		photoAdapter.setData(channelsByDevice, selectedByDevice, edtMode);
	}

	/**
	 * Navigation only works when the host is MainActivity; when the fragment is detached, or
	 * hosted by another activity, this does nothing.
	 */
	private void showFragment(Fragment fragment, String tag) {
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.switchContent(fragment, tag);
		}
	}

}
