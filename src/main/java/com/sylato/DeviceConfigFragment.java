/*
 * Shows the shared device list from DeviceListFragment.allDevices as a settings menu with two
 * alternate views: a plain list that opens DeviceSettingActivity for a tapped device, and a
 * drag-sortable list shown while the PaiXu title button turns edit mode on. refreshData calls
 * RoomSorter.sortRooms and then refills both adapters from allDevices. It runs on resume once the
 * view exists and on every mode switch. Dropping a row in the drag list moves it inside
 * CameraListAdapter and copies the new order into the devices field. The plain list's adapter
 * keeps its own copy of the data, so it only sees changes after setData.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.DragSortListView.DragScrollProfile;
import com.mobeta.android.dslv.DragSortListView.DropListener;
import com.sylato.adapter.CameraListAdapter;
import com.sylato.base.BaseFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DatabaseHelper;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.RoomSorter;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DeviceConfigFragment  extends BaseFragment implements OnClickListener,OnItemClickListener{

	private LinearLayout noConnectTips;
	private ImageView backImage;
	private TextView titleText;
	private ImageView addImage;
	private ListView deviceList;
	private DeviceConfigAdapter adapter;
	
	private CameraListAdapter dragAdapter;
	private DragSortListView dragListView;
	/**
	 * True while the drag list is shown. Only the right2_tv button flips it, and while it is true
	 * onResume leaves the lists' visibility alone.
	 */
	private boolean editMode;
	private TextView rightText;
	private DragSortController floatViewManager;


	private DatabaseHelper cameraManager;
	// Scroll speed jumps sharply once the drag reaches the list edge
	private DragScrollProfile dragScrollProfile = new DragScrollProfile() {
		@Override
		public float getSpeed(float position, long time) {
			// Past 80% of the way toward the edge, the speed is the row count times 1000, so 5
			// devices give 5000. Below that it grows linearly, so position 0.5 gives 5.
			if (position > 0.8f) {
				return (dragAdapter.getCount() / 0.001f);
			}
			return 10.0f * position;
		}
	};
	
	/**
	 * Snapshot of the drag adapter's order after each drop; refreshData does not update it.
	 */
	private List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
	private DropListener dropListener = new DropListener() {
		@Override
		public void drop(int from, int to) {
			// A drop back onto the same row changes nothing. Otherwise the device is removed by
			// its deviceUid and reinserted at the target index, so moving row 3 to row 0 shifts
			// the former rows 0..2 down by one.
			if (from != to) {
				
				DeviceInfo toDevice = (DeviceInfo) dragAdapter.getItem(to);
				DeviceInfo fromDevice = (DeviceInfo) dragAdapter.getItem(from);
				dragAdapter.removeCamera(fromDevice.deviceUid);
				dragAdapter.insertCamera(fromDevice, to);
				devices.clear();
				// The adapter's order is copied into devices before sortRooms runs, and then the
				// adapter is reset with its own list so it redraws.
				devices.addAll(dragAdapter.getCameras());
				RoomSorter.sortRooms();
				dragAdapter.setCameras(dragAdapter.getCameras());
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setTitleRes(R.string.CaiDan);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Both lists live in this one layout, and their visibility decides which one the user
		// sees.
		View view = View.inflate(getActivity(), R.layout.list, null);
		initViews(view);
		deviceList = (ListView)view.findViewById(R.id.list);
		// The adapter copies allDevices at this point.
		adapter = new DeviceConfigAdapter(getActivity(), DeviceListFragment.allDevices);
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(this);
		
		cameraManager = DatabaseHelper.getInstance(getActivity());
		dragAdapter = new CameraListAdapter(getActivity(),DeviceListFragment.allDevices);
		dragListView = (DragSortListView) view.findViewById(R.id.camera_list_rise);
		dragListView.setAdapter(dragAdapter);	
		// Each newly created view starts in browse mode, whatever mode was active before.
		editMode = false;
		dragListView.setDropListener(dropListener);
		dragListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		dragListView.setDragScrollProfile(dragScrollProfile);
	    floatViewManager = createFloatViewManager(dragListView);
	    dragListView.setFloatViewManager(floatViewManager);
	    // The controller is both the float-view manager and the touch listener, so a touch on a
	    // row's drag_handle can start a drag.
	    dragListView.setOnTouchListener(floatViewManager);
	    updateListVisibility();
		return view;
	}
	
	/**
	 * Builds the controller that lets a row be dragged only by its view with id drag_handle.
	 */
	public DragSortController createFloatViewManager(DragSortListView list) {
		DragSortController viewManager = new DragSortController(list);
		viewManager.setDragHandleId(R.id.drag_handle);
		return viewManager;
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// adapter is null until onCreateView has run, so no refresh happens before the view
		// exists.
		if (null != adapter) {
			refreshData();
			adapter.notifyDataSetChanged();
			// In edit mode deviceList must stay hidden, so visibility is recomputed only in browse
			// mode.
			if (!editMode) {
				updateListVisibility();
			}
		}
	}
	
	/**
	 * Binds the title bar: left_ll goes back, right_image2 opens the add-device flow, and
	 * right2_tv toggles sorting. All three route to onClick.
	 */
	private void initViews(View view){
		this.noConnectTips= (LinearLayout) view.findViewById(R.id.ll_no_connect_tips);
		this.backImage = (ImageView) view.findViewById(R.id.back);
		this.titleText = (TextView) view.findViewById(R.id.title);
		this.addImage = (ImageView) view.findViewById(R.id.right_image2);
		this.titleText.setText(getResources().getString(R.string.SheXiangJiXuanZe));
		this.backImage.setImageResource(R.drawable.title_bar_guide_top_menu_press);
		this.backImage.setVisibility(View.VISIBLE);
		this.addImage.setImageResource(R.drawable.title_bar_guide_connect_add_press);
		view.findViewById(R.id.left_ll).setOnClickListener(this);
		this.addImage.setOnClickListener(this);
		this.rightText=(TextView)view.findViewById(R.id.right2_tv);
		this.rightText.setText(getString(R.string.PaiXu));
		this.rightText.setVisibility(View.VISIBLE);
		this.rightText.setOnClickListener(this);
	}

	/**
	 * Shows the no-connection tips instead of deviceList when allDevices is empty; dragListView is
	 * not touched here.
	 */
	private void updateListVisibility(){
		if(DeviceListFragment.allDevices.size()>0){
			noConnectTips.setVisibility(View.GONE);
			deviceList.setVisibility(View.VISIBLE);
		}else{
			noConnectTips.setVisibility(View.VISIBLE);
			deviceList.setVisibility(View.GONE);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped row is looked up in allDevices by position, not in the adapter's copy, so a
		// position beyond the shared list's size is ignored.
		if(position >= DeviceListFragment.allDevices.size())
			return;
		DeviceInfo deviceInfo = DeviceListFragment.allDevices.get(position);
		Bundle b = new Bundle();
		// bleFlagU is reset on the shared object before the settings screen opens.
		deviceInfo.bleFlagU = 0;
		// Keys and fields do not match by name: dev_nickName carries uid, camera_channel carries
		// deviceType, db_id carries createTime, and camera_public carries isBleConnected as 1 or
		// 0.
		b.putString("dev_uuid", deviceInfo.user);
		b.putString("dev_uid", deviceInfo.deviceUid);
		b.putString("dev_nickName", deviceInfo.uid);
		b.putString("view_acc", deviceInfo.username);
		b.putString("view_pwd", deviceInfo.password);
		b.putInt("camera_channel", deviceInfo.deviceType);
		b.putLong("db_id", deviceInfo.createTime );
		b.putInt("camera_public", deviceInfo.isBleConnected ? 1 : 0);
		Intent intent = new Intent(getActivity(),DeviceSettingActivity.class);
		intent.putExtras(b);
		startActivity(intent);
	}
	

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.left_ll:
			
				super.onLeftClick();
				break;
			case R.id.right2_tv:
				// Each tap flips the mode, swaps which list is visible, switches the button text
				// between PaiXu and WanCheng, and reloads both adapters from allDevices.
				editMode = !editMode;
				if (editMode) {
					deviceList.setVisibility(View.GONE);
					dragListView.setVisibility(View.VISIBLE);
					rightText.setText(getString(R.string.WanCheng));
					refreshData();
				} else {
					deviceList.setVisibility(View.VISIBLE);
					dragListView.setVisibility(View.GONE);
					rightText.setText(getString(R.string.PaiXu));
					refreshData();
				}
				break;
			case R.id.right_image2:
				startActivity(new Intent(getActivity(),AddDeviceFirstChooseActivity.class));
				
				break;
		}
	}
	
	/**
	 * Sorts through RoomSorter, then pushes allDevices into both adapters; setData also notifies
	 * deviceList.
	 */
	public void refreshData() {
		RoomSorter.sortRooms();	
		dragAdapter.setCameras(DeviceListFragment.allDevices);
		adapter.setData(DeviceListFragment.allDevices);
		
	}
	
	/**
	 * Adapter for the browse list. It keeps a private copy of the devices and builds each row from
	 * a DeviceInfo's name, status and thumbnail.
	 */
	private class DeviceConfigAdapter extends BaseAdapter {

		/**
		 * This list is filled by copying, so edits to allDevices show only after setData.
		 */
		private List<DeviceInfo> items = new ArrayList<DeviceInfo>();
		private Context context;
		protected com.nostra13.universalimageloader.core.ImageLoader imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions;
		
		class ViewHolder {
			public TextView primaryText;
			public TextView secondaryText;
			public TextView thirdText;
			public ImageView thumbnail;
			public ImageView upButton;
			public ImageView infoButton;
			public ImageView statusIcon;
			
		}

		public DeviceConfigAdapter(Context context, List<DeviceInfo> items) {
			this.context = context;
			this.items.addAll(items);
			this.displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.home_pics_defualt)
					.showImageForEmptyUri(R.drawable.home_pics_defualt)
					.showImageOnFail(R.drawable.home_pics_defualt)
					.build();
		}
		
		/**
		 * Replaces the whole copy and redraws; an empty list yields no rows.
		 */
		public void setData(List<DeviceInfo> items) {
			this.items.clear();
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}

		public int getCount() {
			return this.items.size();
		}

		public Object getItem(int position) {
			return this.items.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through a ViewHolder kept in the view's tag. The status is set twice:
		 * first from bleAddress, then by the authorization and bleTimeout checks, so the later
		 * block wins whenever one of its cases applies.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final DeviceInfo deviceInfo = this.items.get(position);
			ViewHolder holder;
			View view = convertView;
			if (convertView == null) {
				
				holder = new ViewHolder();
				view = LayoutInflater.from(this.context).inflate(R.layout.photo_device_list_item, null);
				holder.primaryText = (TextView)view.findViewById(R.id.cuepointListItemPrimary);
				holder.secondaryText = (TextView)view.findViewById(R.id.cuepointListItemSecondary);
				holder.thumbnail = (ImageView)view.findViewById(R.id.cuepointListItemThumbnail);
				holder.thirdText = (TextView)view.findViewById(R.id.cuepointListItemThird);
				holder.statusIcon = (ImageView)view.findViewById(R.id.camera_status_iv);
				holder.upButton = (ImageView)view.findViewById(R.id.cameraup);
				holder.infoButton = (ImageView)view.findViewById(R.id.camera_info);
				view.setTag(holder);
			        
				    // The up button is hidden, but its tag still carries the row position for its
				    // click handler.
				    holder.upButton.setVisibility(View.GONE);
					holder.upButton.setTag(position);
					AppLog.logVerboseAt("cameraup", "ClickdeviceInfo position ="+position);
				if(holder.upButton != null ){
					holder.upButton.setOnClickListener(new View.OnClickListener(){
						public void onClick(View v) 
						{
				              // The position comes from the tag, which the recycling branch
				              // refreshes, so it names the row currently shown.
				              Integer clickposition = (Integer) ((ImageView) v).getTag();
				              DeviceInfo ClickdeviceInfo=items.get(clickposition);
				                int UpPosition = clickposition;
				                // Row 0 has nothing above it and is skipped; a tap on row 2 swaps
				                // that device with row 1.
				                if(UpPosition>0){
				                     UpPosition--;
				                 DeviceInfo UpClickdeviceInfo =items.get(UpPosition); 
				                AppLog.logVerboseAt("cameraup", "ClickdeviceInfo = "+ClickdeviceInfo.deviceUid+"  clickposition="+clickposition+"  UpClickdeviceInfo.DBID="+UpClickdeviceInfo.createTime +"  ClickdeviceInfo.DBID="+ClickdeviceInfo.createTime);
				                // Swap the stored rows of this device and the one above it
				                DeviceDb.getInstance().updateDevice(
				                		UpClickdeviceInfo.createTime, ClickdeviceInfo.deviceUid, ClickdeviceInfo.uid, "", "", ClickdeviceInfo.username, ClickdeviceInfo.password, ClickdeviceInfo.deviceNumber,ClickdeviceInfo.deviceType,ClickdeviceInfo.isBleConnected);
				                // Each device's data is written into the other device's row, keyed
				                // by createTime, so the two rows exchange contents.
				                DeviceDb.getInstance().updateDevice(
				                		ClickdeviceInfo.createTime, UpClickdeviceInfo.deviceUid, UpClickdeviceInfo.uid, "", "", UpClickdeviceInfo.username, UpClickdeviceInfo.password, UpClickdeviceInfo.deviceNumber,UpClickdeviceInfo.deviceType,UpClickdeviceInfo.isBleConnected);
				                long swaptime;
				                // The createTime values are then swapped in memory, so each object
				                // again matches the row that now holds its data.
				                swaptime = ClickdeviceInfo.createTime;
				                ClickdeviceInfo.createTime = UpClickdeviceInfo.createTime;
				                UpClickdeviceInfo.createTime = swaptime;
				                 // The same swap is applied to allDevices. The adapter's own copy
				                 // keeps the old order until setData.
				                 Collections.swap(DeviceListFragment.allDevices, clickposition-1, clickposition);	            
						        adapter.notifyDataSetChanged();}
							
						}
					});            
				}else
				{
					AppLog.logVerboseAt("cameraup", "ClickdeviceInfo null ");
				}
			} else {
			
				
				
				holder = (ViewHolder) convertView.getTag();
				// A recycled view gets the new position in its tag and keeps the click listener it
				// was given when created.
				holder.upButton.setTag(position);
			
				
				AppLog.logVerboseAt("cameraup", "holder null ");
		     
				
		       
				
				
			}
			holder.primaryText.setText(deviceInfo.uid);
			holder.secondaryText.setText(deviceInfo.mac);
			String bleAddress=deviceInfo.bleAddress;
			// bleAddress is compared with the ZaiXian and LiXian strings. Any other value is shown
			// as the status text itself, with the icon hidden.
			if(getResources().getString(R.string.ZaiXian).equals(bleAddress)){
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.home_icon_online01);
				holder.thirdText.setText(getResources().getString(R.string.ZaiXian));
				holder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
			}else if(getResources().getString(R.string.LiXian).equals(bleAddress)){
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.setting_list_offline_icon);
				holder.thirdText.setText(getResources().getString(R.string.LiXian));
			}else{
				holder.statusIcon.setVisibility(View.GONE);
				holder.statusIcon.setImageResource(R.drawable.setting_list_offline_icon);
				holder.thirdText.setText(deviceInfo.bleAddress);
			}
			// A bitmap is shown only for an authorized device that has a thumbnail. An
			// unauthorized device gets the default picture, and an authorized one without a
			// thumbnail keeps whatever image the view already had.
			if(deviceInfo.getThumbnail() != null&&deviceInfo.isAuthorized){
				holder.thumbnail.setImageBitmap(deviceInfo.getThumbnail());
			}else{
				if(!deviceInfo.isAuthorized)
				holder.thumbnail.setImageResource(R.drawable.home_pics_defualt);
			}
			// The checks run in order: isAuthorized wins over bleTimeout 8 or 9, which win over
			// isUnauthorized and isShared. If none applies, the text from the bleAddress block
			// stays.
			if (deviceInfo.isAuthorized) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.home_icon_online01);
				holder.thirdText.setText(getResources().getString(R.string.ZaiXian));
				holder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
			}
			else if(deviceInfo.bleTimeout==8){
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.home_icon_offline);
				holder.thirdText.setText(getResources().getString(R.string.CuoWuMiMa));
				holder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
			}else if(deviceInfo.bleTimeout==9){
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.home_icon_offline);
				holder.thirdText.setText(getResources().getString(R.string.RenShuYiMan));
				holder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
			}
			else if(deviceInfo.isUnauthorized&&deviceInfo.fixedMode==false){
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.home_icon_offline);
				holder.thirdText.setText(getResources().getString(R.string.LiXian));
				holder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
			}else if (deviceInfo.isShared) {
				holder.statusIcon.setVisibility(View.VISIBLE);
				holder.statusIcon.setImageResource(R.drawable.home_icon_offline);
				holder.thirdText.setText(getResources().getString(R.string.ZhengZaiLianJie));
				holder.thirdText.setTextColor(context.getResources().getColor(R.color.txt_light_black));
				
				
				}
			return view;
		}

	}
	
}
