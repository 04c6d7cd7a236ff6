/*
 * Builds a doorbell-linkage screen: it lists every known device with a private-mode toggle, lets
 * the user pick a doorbell, shows the cameras linked to it, and adds or removes links. Each user
 * action is sent through the CPPPPIPCChannelManagement singleton, and the replies come back later
 * on listener callbacks registered with three hubs. Those callbacks update device state or the
 * static linkedCameras list, then post a numeric message to uiHandler, which does all view and
 * toast work. Calls must run in order: initViews before refreshDevices, and the connection
 * listener must be installed before linked-camera replies arrive.
 */
package com.sylato.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.MainActivity;
import com.sylato.adapter.DeviceListAdapter4;
import com.sylato.adapter.DeviceSceneAdapter;
import com.sylato.base.BaseFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.DeviceEventHub;
import com.sylato.manager.StateDispatcher;
import com.sylato.manager.StringFlagListenerHub;
import com.sylato.manager.callback.DeviceInfoCallback;
import com.sylato.manager.callback.NamedFlagCallback;
import com.sylato.manager.callback.NamedStateCallbackD;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class DoorbellLinkFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Backs deviceAdapter in the same order, so onItemClick can index it by list position.
	 */
	private List<DeviceInfo> allDevices = new ArrayList<DeviceInfo>();
	/**
	 * Static, so the linked-camera list is shared by every instance and outlives the fragment
	 * until reset() clears it. Listener callbacks append to it off the UI thread and the handler
	 * reads it, so it is a copy-on-write list: a read never meets an append half done.
	 */
	private static List<DeviceInfo> linkedCameras = new java.util.concurrent.CopyOnWriteArrayList<DeviceInfo>();
	/**
	 * Each listener callback synchronizes on its own lock object. Calls to the same callback run
	 * one at a time, but different callbacks do not exclude each other.
	 */
	private Object shareLock = new Object();
	private Object alarmLock = new Object();
	private Object privateModeLock = new Object();
	private Object privateModeSettingLock = new Object();
	private Object privateModeCloseLock = new Object();
	
	/**
	 * onlineDevices backs the doorbell picker and both sleep-time loops. offlineDevices backs the
	 * add-camera list and decides whether the camera toggle opens at all.
	 */
	private List<DeviceInfo> onlineDevices = new ArrayList<DeviceInfo>();
	private List<DeviceInfo> offlineDevices = new ArrayList<DeviceInfo>();
	/**
	 * Scratch one-element list reused by the add and delete requests; each request clears it and
	 * refills it.
	 */
	private List<DeviceInfo> tempDeviceList = new ArrayList<DeviceInfo>();
	
	private LinearLayout mineLayout;
	private LinearLayout myDeviceLayout;
	private ListView deviceListView;
	private DeviceSceneAdapter deviceAdapter;
	private RelativeLayout linkageLayout;
	private RelativeLayout openDoorbellLayout;
	private RelativeLayout cameraToggleLayout;
	private TextView doorbellNameView;
	private ListView doorbellListView;
	private ListView cameraListView;
	private ListView addCameraListView;
	/**
	 * Stays null until refreshDevices finds a doorbell or the user picks one. Every add, delete
	 * and re-query checks it first.
	 */
	private DeviceInfo selectedDoorbell;
	private DeviceListAdapter4 doorbellAdapter;
	private DeviceListAdapter4 cameraAdapter;
	private DeviceListAdapter4 addCameraAdapter;
	
	@Override
	public View onCreateView(LayoutInflater container, ViewGroup savedInstanceState, Bundle shis) {
		// Keeps the display awake while this screen is built. onHiddenChanged toggles the flag
		// afterwards.
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		View v = View.inflate(getActivity(), R.layout.activity_keeperplus_scenes, null);
		registerSettingListener();
		registerPrivateModeListener();
		// Must run before refreshDevices, which writes to doorbellNameView and the adapters that
		// initViews creates.
		initViews(v);
		refreshDevices();
		return v;
	}
	
	/**
	 * Called before leaving for another screen: empties every list, including the static
	 * linkedCameras, and drops the connection listener so late callbacks find nothing to append
	 * to. The doorbells are given their sleep time of 10 back first, as onDestroy would.
	 */
	public void reset() {
		for (DeviceInfo d: onlineDevices) {
			CPPPPIPCChannelManagement.getInstance().setSleepTime(d.deviceUid, 10);
		}
		linkedCameras.clear();
		onlineDevices.clear();
		offlineDevices.clear();
		allDevices.clear();
		tempDeviceList.clear();
		selectedDoorbell = null;
		uiHandler.removeCallbacks(null);
		StateDispatcher.getInstance().setListener(null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reinstalls the listeners here, including the connection listener that reset() clears.
		// That listener is set only in onResume, not in onCreateView.
		registerSettingListener();
		registerPrivateModeListener();
		registerConnectionListener();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// If reset() already emptied onlineDevices, this loop does nothing.
		for (DeviceInfo d: onlineDevices) {
			CPPPPIPCChannelManagement.getInstance().setSleepTime(d.deviceUid, 10);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The main screen hides this page when it switches to another one: the screen is kept on
		// only while this page is shown.
		if (hidden) {
			getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	
	public void refreshDevices() {
		allDevices.clear();
		onlineDevices.clear();
		offlineDevices.clear();
		// Example: doorbell A with support 1, doorbell B with support 0, camera C with support 1.
		// The result is onlineDevices [A], offlineDevices [C], allDevices [A, B, C], and A becomes
		// the selected doorbell.
		for (DeviceInfo d: DeviceListFragment.allDevices) {
			if (d.isDoorbell) {
				// Doorbells with doorbell link support go to onlineDevices and get a sleep time of
				// 200; other devices with it go to offlineDevices, which is what the add-camera
				// list offers. Every device, whatever its type or support, goes into allDevices
				// and has its private mode queried.
				if (d.getDoorbellLinkSupport() == 1) {
					CPPPPIPCChannelManagement.getInstance().setSleepTime(d.deviceUid, 200);
					onlineDevices.add(d);
				}
			} else {
				if (d.getDoorbellLinkSupport() == 1) {
					offlineDevices.add(d);
				}
			}
			allDevices.add(d);
			CPPPPIPCChannelManagement.getInstance().getPrivateMode(d.deviceUid);
		}
		// With no link-capable doorbell, nothing is selected and linkageLayout keeps whatever
		// visibility it had.
		if (onlineDevices.size() > 0) {
			selectedDoorbell = onlineDevices.get(0);
			doorbellNameView.setText(selectedDoorbell.uid);
			// Cleared before the query because the replies are appended one by one in
			// onDeviceState.
			linkedCameras.clear();
			CPPPPIPCChannelManagement.getInstance().getDoorBellLinkedDevice(selectedDoorbell.deviceUid);
			linkageLayout.setVisibility(View.VISIBLE);
		}
		// Sized from allDevices, which was filled above, so the height matches the list handed to
		// the adapter.
		adjustDeviceListHeight();
		deviceAdapter.setDevices(allDevices);
		doorbellAdapter.setItems(onlineDevices);
		addCameraAdapter.setItems(offlineDevices);
	}
	
	public void registerSettingListener() {
		StringFlagListenerHub.getInstance().setListener(new NamedStateCallbackD() {
			@Override
			public void onNamedState(String uid, boolean success) {
				synchronized(shareLock) {
					if (success) {
						DeviceInfo targetDevice = DeviceListFragment.getDeviceByUid(uid);
						// Flips the flag instead of setting it, so each success reported here
						// inverts the device's current state.
						targetDevice.isLimited  = !targetDevice.isLimited;
						uiHandler.sendEmptyMessage(1113);
					} else {
						uiHandler.sendEmptyMessage(1114);
					}
				}
			}
			@Override
			public void onNamedState(String uid, boolean success, int deviceStatus) {
				synchronized(alarmLock) {
					if (success) {
						DeviceInfo targetDevice = DeviceListFragment.getDeviceByUid(uid);
						// Status 0 clears the limited flag and 2 sets it. Any other status leaves
						// it unchanged but still triggers a redraw through 1115. Failure posts
						// nothing.
						if (deviceStatus == 0) {
							targetDevice.isLimited = false;
						} else if (deviceStatus == 2) {
							targetDevice.isLimited = true;
						}
						uiHandler.sendEmptyMessage(1115);
					}
				}
			}
		});
	}
	
	/**
	 * The casts assume the layout's view types. deviceListView's layout params are later cast to
	 * RelativeLayout ones, and the three small lists' params to LinearLayout ones.
	 */
	public void initViews(View root) {
		mineLayout = (LinearLayout)root.findViewById(R.id.mine_ll);
		myDeviceLayout = (LinearLayout)root.findViewById(R.id.my_device);
		mineLayout.setOnClickListener(this);
		myDeviceLayout.setOnClickListener(this);
		deviceListView = (ListView)root.findViewById(R.id.device_lv);
		deviceAdapter = new DeviceSceneAdapter(getActivity());
		deviceListView.setAdapter(deviceAdapter);
		deviceListView.setOnItemClickListener(this);
		linkageLayout = (RelativeLayout)root.findViewById(R.id.liandong_rel);
		openDoorbellLayout = (RelativeLayout)root.findViewById(R.id.open_doorbell_rel);
		doorbellNameView = (TextView)root.findViewById(R.id.doorbell_name_tv);
		doorbellListView = (ListView)root.findViewById(R.id.doorbell_lv);
		cameraToggleLayout = (RelativeLayout)root.findViewById(R.id.do_rel);
		cameraListView = (ListView)root.findViewById(R.id.cemara_lv);
		addCameraListView = (ListView)root.findViewById(R.id.add_cemara_lv);
		openDoorbellLayout.setOnClickListener(this);
		cameraToggleLayout.setOnClickListener(this);
		doorbellAdapter = new DeviceListAdapter4(getActivity());
		doorbellListView.setAdapter(doorbellAdapter);
		cameraAdapter = new DeviceListAdapter4(getActivity());
		cameraListView.setAdapter(cameraAdapter);
		addCameraAdapter = new DeviceListAdapter4(getActivity());
		addCameraListView.setAdapter(addCameraAdapter);
		// linkedDeviceListener is a field initializer, so it is already set when initViews runs.
		doorbellAdapter.setClickListener(linkedDeviceListener);
		addCameraAdapter.setClickListener(linkedDeviceListener);
		cameraAdapter.setClickListener(linkedDeviceListener);
		// The mode numbers tell the three adapters apart. The same listener serves all three and
		// branches on the tapped device's isDoorbell flag.
		doorbellAdapter.setMode(0);
		addCameraAdapter.setMode(1);
		cameraAdapter.setMode(2);
	}

	private void switchFragment(Fragment target, String tag) {
		// A fragment that is no longer attached has no activity, so the switch is skipped.
		// Activities other than MainActivity are ignored.
		if (getActivity() == null) {
			return;
		}
		if (getActivity() instanceof MainActivity) {
			MainActivity ua = (MainActivity) getActivity();
			ua.switchContent(target, tag);
		}
	}
	
    @Override
    public void onClick(View v) {
    	switch(v.getId()) {
    		case R.id.mine_ll:
    			// Both navigation items call reset() first, which restores sleep times and empties
    			// the lists before the content switches.
    			reset();
    			MineFragment ft = new MineFragment();
    			Bundle data = new Bundle();
    			data.putInt("key", -1);
    			ft.setArguments(data);
    			switchFragment(ft, "mine");
    			break;
    		case R.id.my_device:
    			reset();
    			switchFragment(DeviceListFragment.getInstance(), "MainCameraFragment");
    			break;
    		case R.id.open_doorbell_rel:
    			// The picker is sized from onlineDevices just before it is shown, so it fits the
    			// current count.
    			if (doorbellListView.isShown()) {
    				doorbellListView.setVisibility(View.GONE);
    			} else {
    				adjustDoorbellListHeight();
    				doorbellListView.setVisibility(View.VISIBLE);
    			}
    			break;
    		case R.id.do_rel:
    			// With no link-capable cameras, a toast is shown and neither camera list changes.
    			if (offlineDevices.size() == 0) {
    				ToastDialogUtil.showToastWithDuration(getActivity(), R.string.MeiYouKeLianDongDeSXJ, 0);
    			} else {
        			// Swaps between the linked-camera list and the add-camera list, closing the
        			// doorbell picker. Each branch sizes the list it is about to show.
        			doorbellListView.setVisibility(View.GONE);
        			if (addCameraListView.isShown()) {
        				adjustCameraListHeight();
        				addCameraListView.setVisibility(View.GONE);
        				cameraListView.setVisibility(View.VISIBLE);
        			} else {
        				adjustAddCameraListHeight();
        				cameraListView.setVisibility(View.GONE);
        				addCameraListView.setVisibility(View.VISIBLE);
        			}
    			}
    			break;
    		default:
    			break;
    	}
    }
    
	DeviceListAdapter4.DeviceClickListener linkedDeviceListener = new DeviceListAdapter4.DeviceClickListener() {
        @Override
        public void onItemSelected(DeviceInfo device) {
        	if (device.isDoorbell) {
        		doorbellNameView.setText(device.uid);
        		doorbellListView.setVisibility(View.GONE);
        		// Picking the doorbell that is already selected only closes the picker, without a
        		// new query.
        		if (selectedDoorbell == null || !selectedDoorbell.deviceUid.equals(device.deviceUid)) {
        			selectedDoorbell = device;
        			// The adapter is given the emptied list right away, so the previous doorbell's
        			// cameras are not shown while the new query runs.
        			linkedCameras.clear();
        			cameraAdapter.setItems(linkedCameras);
        			if (selectedDoorbell.isAuthorized) {
                        CPPPPIPCChannelManagement.getInstance().getDoorBellLinkedDevice(selectedDoorbell.deviceUid);
        			} else {
        				ToastDialogUtil.showToastWithDuration(getActivity(), R.string.SheBeiBuZaiXian, 0);
        			}
        		}
        	} else {
        		// Any non-doorbell entry is treated as a camera to link. The add result returns
        		// through onStateChanged as 1111 or 2000.
        		addCameraListView.setVisibility(View.GONE);
        		cameraListView.setVisibility(View.VISIBLE);
            	addLinkedDevice(device);
        	}
        }

        // Deletion sends a one-element list holding the tapped camera; the result comes back
        // through onStateReset as 1119 or 1118.
        @Override
        public void onItemAction(DeviceInfo device) {
        	if (selectedDoorbell != null ) {
        		if (selectedDoorbell.isAuthorized) { 
                	tempDeviceList.clear();
                	tempDeviceList.add(device);
                    CPPPPIPCChannelManagement.getInstance().delDoorBellLinkedDeviceList(selectedDoorbell.deviceUid, tempDeviceList);
        		} else {
    				ToastDialogUtil.showToastWithDuration(getActivity(), R.string.SheBeiBuZaiXian, 0);
        		}
        	}
        }
    };
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs the fragment. All
	 * view and toast work is funneled through handleMessage there.
	 */
	Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			// A successful add re-queries the linked list from scratch, so the camera list
			// reflects the doorbell's own reply rather than a local insert.
			case 1111:
				 ToastDialogUtil.showToastWithDuration(getActivity(), getString(R.string.TianJiaChengGong), 0);
				 if (selectedDoorbell != null ) {
					 linkedCameras.clear();
			         CPPPPIPCChannelManagement.getInstance().getDoorBellLinkedDevice(selectedDoorbell.deviceUid);
				 }
				 break;
			case 2000:
				ToastDialogUtil.showToastWithDuration(getActivity(), getString(R.string.TianJiaShiBai), 0);
				 break;
			// 1113 and 1115 both redraw the device list after isLimited changed, but only 1113
			// shows a toast.
			case 1113:
				deviceAdapter.notifyDataSetChanged();
				ToastDialogUtil.showToastWithDuration(getActivity(), getString(R.string.XiuGaiChengGong), 0);
				break;
			case 1114:
				ToastDialogUtil.showToastWithDuration(getActivity(), getString(R.string.XiuGaiShiBai), 0);
				break;
			case 1115:
				deviceAdapter.notifyDataSetChanged();
				break;
			case 1116:
				ToastDialogUtil.showToastWithDuration(getActivity(), getString(R.string.HuoQuShuJuShiBai), 0);
				break;
			// Sent only once the search reports completion, so the list is sized and shown once
			// with all entries rather than once per camera.
			case 1117:
				adjustCameraListHeight();
				if (!cameraListView.isShown()) {
					cameraListView.setVisibility(View.VISIBLE);
					addCameraListView.setVisibility(View.GONE);
				}
				cameraAdapter.setItems(linkedCameras);
				break;
			case 1118:
				ToastDialogUtil.showToastWithDuration(getActivity(), getString(R.string.ShanChuShiBai), 0);
				break;
			// A successful delete also re-queries the whole list instead of removing the entry
			// locally.
			case 1119:
				ToastDialogUtil.showToastWithDuration(getActivity(), getString(R.string.ShanChuChengGong), 0);
				if (selectedDoorbell != null ) {
					 linkedCameras.clear();
			         CPPPPIPCChannelManagement.getInstance().getDoorBellLinkedDevice(selectedDoorbell.deviceUid);
				 }
				break;
			default:
				break;
			}
		}
	};

	public void registerConnectionListener() {
	        // These callbacks may arrive off the UI thread. They only touch linkedCameras and
	        // device fields, and leave all view work to uiHandler.
	        StateDispatcher.getInstance().setListener(new DeviceInfoCallback() {
	            @Override
	            public void onStateChanged(boolean added) {
	            	if (added) {
	                	uiHandler.sendEmptyMessage(1111);
	            	} else {
	            		uiHandler.sendEmptyMessage(2000);
	            	}
	            }

				@Override
				public void onDeviceState(boolean success, boolean complete, DeviceInfo devInfo) {
					// Each reported camera is marked pending and appended. A null devInfo adds
					// nothing.
					if (success) {
			        	// Completion posts 1117 even when the final callback carries no device, so
			        	// an empty result still refreshes the camera list.
			        	if (complete) { //已招到所有关联
			        		if (devInfo != null) {
								devInfo.isPending = true;
				        		linkedCameras.add(devInfo);
			        		}
			        		uiHandler.sendEmptyMessage(1117);
			        	} else { //在搜寻中
			        		if (devInfo != null) {
			        			devInfo.isPending = true;
				        		linkedCameras.add(devInfo);
			        		}
			        	}
					} else {
						// Any failure posts 1116, which only shows a toast; entries already
						// appended remain in linkedCameras.
						uiHandler.sendEmptyMessage(1116);
					}
				}

				@Override
				public void onStateReset(boolean success) {
					if (success) {
		            	uiHandler.sendEmptyMessage(1119);
					} else {
						uiHandler.sendEmptyMessage(1118);
					}
				}
	        });
	}
	
	/**
	 * Height follows the entry count: 1 entry gives 45dp, 2 or more give 90dp, and 0 gives
	 * WRAP_CONTENT. The two other small-list helpers below follow the same rule for their own
	 * lists.
	 */
	public void adjustCameraListHeight() {
		if (linkedCameras.size() == 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)cameraListView.getLayoutParams();
			params.height = DensityUtil.dpToPx(getActivity(), 45);
		} else if (linkedCameras.size() > 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)cameraListView.getLayoutParams();
			params.height = DensityUtil.dpToPx(getActivity(), 90);
		} else if (linkedCameras.size() == 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)cameraListView.getLayoutParams();
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
	}
	
	public void adjustAddCameraListHeight() {
		if (offlineDevices.size() == 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)addCameraListView.getLayoutParams();
			params.height = DensityUtil.dpToPx(getActivity(), 45);
		} else if (offlineDevices.size() > 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)addCameraListView.getLayoutParams();
			params.height = DensityUtil.dpToPx(getActivity(), 90);
		} else if (offlineDevices.size() == 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)addCameraListView.getLayoutParams();
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
	}
	
	public void adjustDoorbellListHeight() {
		if (onlineDevices.size() == 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)doorbellListView.getLayoutParams();
			params.height = DensityUtil.dpToPx(getActivity(), 45);
		} else if (onlineDevices.size() > 1) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)doorbellListView.getLayoutParams();
			params.height = DensityUtil.dpToPx(getActivity(), 90);
		} else if (onlineDevices.size() == 0) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)doorbellListView.getLayoutParams();
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}
	}
	
	/**
	 * Allows up to three 45dp steps. For example, 5 devices give 135dp, 2 give 90dp, and an empty
	 * list falls back to WRAP_CONTENT.
	 */
	public void adjustDeviceListHeight() {
		if (allDevices.size() == 1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)deviceListView.getLayoutParams();
			params.height = DensityUtil.dpToPx(getActivity(), 45);
		} else if (allDevices.size() == 2) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)deviceListView.getLayoutParams();
			params.height = DensityUtil.dpToPx(getActivity(), 90);
		} else if (allDevices.size() >= 3) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)deviceListView.getLayoutParams();
			params.height = DensityUtil.dpToPx(getActivity(), 135);
		} else if (allDevices.size() == 0) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)deviceListView.getLayoutParams();
			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
	}
	
	/**
	 * Sends a one-element list with fixed arguments 1 and 1. With no selected doorbell, nothing is
	 * sent and no message is shown.
	 */
	public void addLinkedDevice(DeviceInfo dev) {
		tempDeviceList.clear();
		tempDeviceList.add(dev);
		if (selectedDoorbell != null ) {
			if (selectedDoorbell.isAuthorized) {
		    	CPPPPIPCChannelManagement.getInstance().addDoorBellResponseDeviceList(selectedDoorbell.deviceUid, 1, 1, tempDeviceList);
			} else {
				ToastDialogUtil.showToastWithDuration(getActivity(), R.string.SheBeiBuZaiXian, 0);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// position indexes allDevices because deviceAdapter was given that same list in
		// refreshDevices.
		DeviceInfo targetDevice = allDevices.get(position);
		if (targetDevice.isAuthorized) {
			// Both branches toggle. A limited device gets the unlock request, and an unlimited one
			// gets the lock request. Replies arrive later through the hub listeners registered in
			// this fragment.
			if (DeviceFeatureFlags.mapDeviceName(targetDevice.getEK())) {
				if (targetDevice.isLimited) {
					CPPPPIPCChannelManagement.getInstance().setPrivateMode(targetDevice.deviceUid, 0, "1234".getBytes());
				} else {
					CPPPPIPCChannelManagement.getInstance().setPrivateMode(targetDevice.deviceUid, 2, "1234".getBytes());
				}
			} else {
				// Devices outside the mapDeviceName branch use the password calls instead of
				// setPrivateMode.
				if (targetDevice.isLimited) {
					CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(targetDevice.deviceUid, "1234");
				} else {
					CPPPPIPCChannelManagement.getInstance().setNewSecurityPasswordParam(targetDevice.deviceUid, "admin", "1234");
				}
			}
		} else {
			ToastDialogUtil.showToastWithDuration(getActivity(), R.string.SheBeiBuZaiXian, 0);
		}
	}
	
	public void registerPrivateModeListener() {
		DeviceEventHub.getInstance().setListener(new NamedFlagCallback() {
			@Override
			public void onNamedFlagOff(String mfinger_, boolean mnotify_) {
				
			}

			@Override
			public void onNamedFlag(String uid, boolean success) {
				// A successful flag change follows up by setting private mode 0 for the same UID;
				// onNamedFlagChanged follows up with mode 2. Failures in all three callbacks reuse
				// message 1114.
				synchronized(privateModeLock){
					if (success) {
						CPPPPIPCChannelManagement.getInstance().setPrivateMode(uid, 0);
					} else {
						uiHandler.sendEmptyMessage(1114);
					}
				}
			}
			
			@Override
			public void onNamedFlag(String uid, int state, boolean success) {
				synchronized(privateModeSettingLock){
					DeviceInfo targetDevice = DeviceListFragment.getDeviceByUid(uid);

						if (state == 0 && success) {
							CPPPPIPCChannelManagement.getInstance().setPrivateMode(targetDevice.deviceUid,0);
						}
						else if (state == 2 && success) {
							CPPPPIPCChannelManagement.getInstance().setPrivateMode(targetDevice.deviceUid,2);
						}
						else {
							uiHandler.sendEmptyMessage(1114);
						}
					}
				}


			@Override
			public void onNamedFlagChanged(String uid,boolean result) {
				synchronized(privateModeCloseLock){
					if (result) {
						CPPPPIPCChannelManagement.getInstance().setPrivateMode(uid, 2);
					} else {
						uiHandler.sendEmptyMessage(1114);
					}
				}
			}

		});
	}
	
	// UIDs longer than 20 characters are compared by their first 20 characters only
	public static boolean isSameDevice(DeviceInfo info) {
		// Reads the static list, so it works without an instance. Iterating a copy-on-write list
		// walks a snapshot, and appends made during the loop are not seen.
		for (DeviceInfo d : linkedCameras) {
			if (d.deviceUid.length() > 20) {
				String uidPrefix = StringUtil.substring(d.deviceUid, 0, 20);
				if (info.deviceUid.length() > 20) {
					if (uidPrefix.equals(StringUtil.substring(info.deviceUid, 0, 20))) {
						return true;
					}
				} else {
					if (uidPrefix.equals(info.deviceUid)) {
						return true;
					}
				}
			} else {
				if (info.deviceUid.length() > 20) {
					String uidPrefix = StringUtil.substring(info.deviceUid, 0, 20);
					if (d.deviceUid.equals(uidPrefix)) {
						return true;
					}
				} else {
					if (d.deviceUid.equals(info.deviceUid)) {
						return true;
					}
				}
			}
		}

		// An empty linkedCameras always yields false.
		return false;
	}
}
