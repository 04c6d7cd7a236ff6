/*
 * Shows the preset positions stored on an IP camera as a list and lets the user refresh it.
 * onCreate finds the device in DeviceListFragment.allDevices from the "dev_uuid" and "dev_uid"
 * extras. Each onResume registers this activity as the channel manager's callback, empties the
 * list and asks for the presets 500 ms later. The camera answers through onStatusFlag: each entry
 * is posted to presetHandler and appended on the main thread, and a final call with isStatusFlag
 * true closes the loading dialog and shows or hides the list. The refresh button repeats the
 * clear-and-request cycle without the delay.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.SearchResult;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapter.PresetListAdapter;

public class PresetListInIpcActivity extends BaseActivity implements
		View.OnClickListener, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback {
	private static String logTag = "PresetListInIpcActivity";

	private TextView titleView;

	private ImageView backButton;

	private ImageView refreshButton;

	private ImageView addButton;

	private ListView presetListView;

	private RelativeLayout alarmListLayout;
	private ProgressBar listProgressBar;

	/**
	 * Built over presets; the code calls notifyDataSetChanged after each change to presets so the
	 * list view stays in step with it.
	 */
	PresetListAdapter adapter;

	/**
	 * Rows shown in the list, one SearchResult per preset holding its name and index; cleared
	 * before each request so a reload starts empty.
	 */
	private List<SearchResult> presets = new ArrayList<SearchResult>();

	/**
	 * Set by loadDevice and reset by onDestroy; it stays null when no entry in allDevices matches,
	 * and the request paths in onResume, onClick and presetHandler check for null before using it.
	 */
	private DeviceInfo device = null;

	private ProgressDialog loadingDialog;

	private LinearLayout noSmartHomeTips;
	
	
	 /**
	  * Threshold for the empty check in onStatusFlag: a list whose size is <= 0, that is one with
	  * no presets, hides alarmListLayout.
	  */
	 final int defaultFlag = 0;
	
	/**
	 * Written by both setSelectedPreset and setEditingPreset, which assign the same field.
	 */
	SearchResult selectedPreset ;
	/**
	 * Created on the main thread with the default constructor, so handleMessage runs on that
	 * thread and may change presets and the adapter. What 2 carries one preset, with its name and
	 * index taken from onStatusFlag; 1000, 999 and 998 only show a toast.
	 */
	private Handler presetHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String name = bundle.getString("presetName");
			int index = bundle.getInt("presetIndex");
			// Example: onStatusFlag("Gate", 3, false) arrives here as what 2 with presetName
			// "Gate" and presetIndex 3, and becomes a row named Gate with index 3.
			if (2 == msg.what) {
				if (device != null) {
					SearchResult r = new SearchResult();
					r.setName(name);
					r.setIndex(index);

					//CK设备获取灵哨信息
					if (device.getCK() == 1 && index == 31) {
						CPPPPIPCChannelManagement.getInstance().getPresetGuards(device.deviceUid);
					}

					// The row is appended and the adapter is notified at once, so the list view
					// always sees a count that matches its data.
					presets.add(r);
					adapter.notifyDataSetChanged();
					Log.i("presetInfo", "name = " + name + ", index = " + index);
				}
			} else if (1000 == msg.what) {
				showShortToast(R.string.CaoZuoShiBai);
			} else if (999 == msg.what) {
				showShortToast(R.string.QuXiaoBangDingChengGong);
			} else if (998 == msg.what) {
				showShortToast(R.string.BangDingChengGong);
			}
		}

	};

	/**
	 * Receives the stream messages forwarded by onStreamData and also runs the delayed preset
	 * request posted in onResume. A message without a "data" array is logged and dropped; others
	 * go on to Handler's default handleMessage.
	 */
	private Handler dataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			bundle.getString("requestDevice");
			byte[] data = bundle.getByteArray("data");
			bundle.getInt("EditCmd");
			bundle.getInt("AllCounts");
			bundle.getInt("EndFlag");
			if (data == null) {
				AppLog.logVerboseAt("R",
						"-AlarmAreaListActivity-\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588get data var4 is null");
				return;
			}
			super.handleMessage(msg);
		}

	};
	private boolean listLoaded = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_area_list);

		// initViews must run before the adapter is attached, because it is what looks up
		// presetListView.
		initViews();
		presets.clear();
		adapter = new PresetListAdapter(PresetListInIpcActivity.this, this, presets);
		presetListView.setAdapter(adapter);
		adapter.notifyDataSetChanged(); 
		
		// loadDevice replaces the adapter set above with one built on the application context over
		// the same presets list.
		loadDevice();
		
	}
	
	@Override
	protected void onResume() {
		// Both registrations pass this activity, which implements the device and video callbacks,
		// to the channel manager on every resume.
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		// Clearing before the request keeps entries from an earlier visit from being listed twice
		// when the camera sends the full list again.
		presets.clear();
		adapter.notifyDataSetChanged(); 
		
		 // The request is posted 500 ms later through dataHandler, so it runs on the main thread
		 // after the callbacks above are registered; a null device skips it.
		 dataHandler.postDelayed(new Runnable() {
	         @Override
	         public void run() {
	             if (device != null) {
	     			CPPPPIPCChannelManagement.getInstance().getPresetList(device.deviceUid);
	     		}
	         }
	     }, 500);
		 
		
		// The dialog stays up until onStatusFlag reports the end of the list.
		showLoadingDialog();
		
		super.onResume();
	}

	/**
	 * Creates a new spinner dialog on each call and stores it in loadingDialog, so onStatusFlag
	 * cancels the latest one. Touching outside the dialog does not close it.
	 */
	public void showLoadingDialog() {
		loadingDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形，旋转的
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 提示信息
		loadingDialog.setMessage(this.getText(R.string.ZhengZaiShuaXinLieBiao).toString());
		loadingDialog.setCanceledOnTouchOutside(false);
		// 让ProgressDialog显示
		loadingDialog.show();
	}

	/**
	 * Finds the title-bar views and wires clicks: left_ll closes the screen and right_image2
	 * refreshes, while the add button is hidden but still gets this listener.
	 */
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.YuZhiWeiSheZhi));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		refreshButton = (ImageView) findViewById(R.id.right_image2);
		refreshButton.setImageResource(R.drawable.selector_refresh_img);
		refreshButton.setVisibility(View.VISIBLE);

		addButton = (ImageView) findViewById(R.id.right_image);
		addButton
				.setImageResource(R.drawable.title_bar_guide_connect_add_press);
		addButton.setVisibility(View.GONE);

		findViewById(R.id.left_ll).setOnClickListener(this);
		refreshButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		presetListView = (ListView) findViewById(R.id.list);
		alarmListLayout = (RelativeLayout) findViewById(R.id.alarm_list_rl);

		noSmartHomeTips = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);
		listProgressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
		((TextView) findViewById(R.id.textView1))
				.setText(R.string.YuZhiWeiLieBiao);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		// Refresh works like onResume, except that the request is sent at once instead of after a
		// delay.
		case R.id.right_image2:
			showLoadingDialog();
			presets.clear();
			adapter.notifyDataSetChanged();
			// As in onResume, nothing is requested when no device was found in allDevices.
			if (device != null) {
				CPPPPIPCChannelManagement.getInstance().getPresetList(device.deviceUid);
			}
			
			break;
		default:
			break;
		}
	}

	/**
	 * Starts EditAlarmAreaIpcActivity for one preset, passing the device's fields and the preset
	 * under "PresetInfo". The keys are filled as written: "dev_nickName" gets device.uid,
	 * "camera_channel" gets device.deviceType, and "camera_public" is 1 when isBleConnected is
	 * true, else 0. It requires a non-null device.
	 */
	public void openEditPage(SearchResult obj) {
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		bundle.putString("Activity", "PresetListActivity");
		bundle.putLong("db_id", device.createTime);
		bundle.putString("dev_uuid", device.user);
		bundle.putString("dev_uid", device.deviceUid);
		bundle.putString("view_acc", device.username);
		bundle.putString("view_pwd", device.password);
		bundle.putString("dev_nickName", device.uid);
		bundle.putInt("camera_channel", device.deviceType);
		bundle.putInt("camera_public", 
				device.isBleConnected ? 1: 0);
		bundle.putSerializable("PresetInfo", obj);
		intent.putExtras(bundle);
		intent.setClass(PresetListInIpcActivity.this,
				EditAlarmAreaIpcActivity.class);
		startActivity(intent);
	}
	
	public void setSelectedPreset(SearchResult selectedPreset) {
		this.selectedPreset = selectedPreset;
	}
	
	public void setEditingPreset(SearchResult selectedPreset) {
		this.selectedPreset = selectedPreset;
	}

	/**
	 * Both extras must be present, since equalsIgnoreCase is called on them. The first entry whose
	 * user and deviceUid both match, ignoring case, is taken; for example "ABC" matches "abc".
	 */
	private void loadDevice() {
		Bundle bundle = getIntent().getExtras();
		String uuid = bundle.getString("dev_uuid");
		String uid = bundle.getString("dev_uid");
		for (DeviceInfo di : DeviceListFragment.allDevices) {
			if (uuid.equalsIgnoreCase(di.user)
					&& uid.equalsIgnoreCase(di.deviceUid)) {
				device = di;
				break;
			}
		}
		adapter = new PresetListAdapter(getApplicationContext(),
				this, presets);
		presetListView.setAdapter(adapter);
		// setTitle sets the activity title; the text shown in the title bar comes from titleView
		// in initViews.
		setTitle(R.string.ChuanGanQiGuanLi);
	}
	
	/**
	 * On back, dataHandler is set to null first so onStreamData stops forwarding; the key event is
	 * still passed on to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dataHandler = null;
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");

		// Dropping the reference makes the null checks in later callbacks and posted requests skip
		// their work.
		if (device != null) {
			device = null;
		}

	}
	
	/**
	 * The camera reuses this callback for the preset list. While isStatusFlag is false, dev_uid
	 * carries a preset name and enable carries its index; one call with isStatusFlag true marks
	 * the end. Calls that arrive after the activity is destroyed are ignored.
	 */
	@Override
	public void onStatusFlag(String dev_uid, int enable, boolean isStatusFlag) {
		if (isDestroyed()) {
			return;
		}
		if(isStatusFlag){
			listLoaded = true;
			// The dialog and views are changed here, so the work is moved onto the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (loadingDialog.isShowing()) {
						loadingDialog.cancel();
					}
					listProgressBar.setVisibility(View.GONE);
					
					if (presets.size() <= defaultFlag) {
						alarmListLayout.setVisibility(View.GONE);
					} else {
						alarmListLayout.setVisibility(View.VISIBLE);
					}
					adapter.notifyDataSetChanged();
				}
			});
			
		} else {
			// Each entry goes through presetHandler so that presets is only changed on the main
			// thread.
			Message msg = new Message();
			msg.what = 2;
			Bundle bd = new Bundle();
			bd.putString("presetName", dev_uid);
			bd.putInt("presetIndex", enable);
			msg.setData(bd);
			presetHandler.sendMessage(msg);
		}
		
	}
	
	/**
	 * Writes into the first preset whose index is 31: ddns_domain becomes its name, the row is
	 * marked selected, and ntp_interval and systemTime go into count and port. No change is
	 * signalled here, so the row shows the new values on its next redraw. If no index-31 row
	 * exists yet, the call has no effect.
	 */
	@Override
	public void onDeviceInfo(String dev_uid, String ddns_domain, int ntp_onoff, int ntp_interval, int systemTime) {
		for (SearchResult r : presets) {
			if (r.getIndex() == 31) {
				r.setName(ddns_domain);
				r.setSelected(true);
				r.setCount(ntp_interval);
				r.setPort(systemTime);
				break;
			}
		}
		
	}

	/**
	 * The callbacks below have empty bodies, except onStreamData, so those events are ignored on
	 * this screen.
	 */
	@Override public void onSystemInfo(DeviceSettings settings) {}
	@Override public void onDeviceConfig(String uid, String ssid, String ip, int subnetMask, int gateway, int dns, int cloudPort, int ret, int isLogin, int databaseOn, int reg, int wnpcam, int recording, int usbstate, int video, int motionCaping, int dayNight, int scheduleTrigger, int binNum, int quality, int record, int ioAlarm, int bright, int contrast, int saturation, int hue, int motionSensitivity, int gEV, int devState, int reserved) {}
	@Override public void onConnectionToggle(boolean isConnect) {}
	@Override public void onStatusChanged(String dev_uid, int cmd, int enable) {}
	@Override public void onDeviceStatus(String dev_uid, int devStatus, int statePower, int stateBattery, int stateADC, int motionState, int stateTemp, int stateHumi) {}
	@Override public void onSwitch(boolean isOpened) {}
	@Override public void onRecording(boolean isOpened) {}
	@Override public void onMotion(boolean isOpened) {}
	@Override public void onSpeaker(boolean isOpened) {}
	@Override public void onEnableFlag(boolean isBindingPwd) {}
	@Override public void onPlaybackData(String dev_uid, byte[] data, int cmd) {}
	@Override public void onResult(int returnCode) {}
	@Override public void onSettingChanged(String dev_uid, int newValue, int oldValue) {}
	@Override public void onSetMirror(String dev_uid, int mirror, int flip) {}
	@Override public void onSetResolution(String dev_uid, int resolution, int framerate) {}
	@Override public void onSetBrightness(String dev_uid, int brightness, int framerate) {}
	@Override public void onSetContrast(String dev_uid, int contrast, int framerate) {}
	@Override public void onSetSaturation(String dev_uid, int saturation, int framerate) {}
	@Override public void onSetHue(String dev_uid, int hue, int framerate) {}
	@Override public void onSetVolume(String dev_uid, int volume, int framerate) {}
	@Override public void onSetMicVolume(String dev_uid, int volume, int framerate) {}
	@Override public void onSetFlip(String dev_uid, int flip, int framerate) {}
	@Override public void onSetRotation(String dev_uid, int rotation, int framerate) {}
	@Override public void onSetFrameRate(String dev_uid, int frameRate, int rotation) {}
	@Override public void onSetBitrate(String dev_uid, int bitrate, int frameRate) {}
	@Override public void onSetPowerFrequency(String dev_uid, int powerFrequency, int frameRate) {}
	@Override public void onQuality(String dev_uid, int sessionQuality, int videoQuality) {}
	@Override public void onRecordStatus(String dev_uid, int cmd, int result) {}

	@Override
	public void onAccountInfo(String dev_uid, NvrVersionInfo versionInfo) {
		
	}

	@Override
	public void onConfigUpdate(String dev_uid, String email, String sn, int wifi_quality, int ext0, int ext1, int ext2, int ext3,
			int version, int maxRecordTime, int minRecordTime, int schedule, int maxRecordNum, int autoRecord,
			int type, int recorderInternvalTime, int extTimeInterval, int videoCondition, int externSaveRecordSDEnable,
			int isMotionDetect, int isSensorCall, int defense_week, int isEnableDefense,
			int ext_sensor_call, int ext_battery, int defense_area, int sensor_alarm, int password, int reserved,
			int firewire) {

	}

	@Override
	public void onLongConfigUpdate(String dev_uid, String email, String sn, int wifi_quality, int ext0, int ext1, int ext2,
			int ext3, int version, int maxRecordTime, int minRecordTime, int schedule, int maxRecordNum,
			int useDoubleBackCam, int type, int recorderInternvalTime, int extTimeInterval, int videoCondition,
			int externSaveRecordSDEnable, int isMotionDetect, int isSensorCall, int defense_week, int isEnableDefense,
			int ext_sensor_call, int ext_battery, int defense_area, int sensor_alarm, int password, int reserved,
			byte[] status,
			String scanEnable, String passwordEnable, 
			String softTouch2BindingEnable, String softTouch2UnbindEnable, String detectFormatEnable, 
			int firewire) {

	}

	@Override
	public void onStringConfigUpdate(String dev_uid, String cameraName,
			String upnpSn, String timeZone, String wifiSsid,
			String wifiPassword, String wifiEnctype, byte[] accountValid) {

	}

	@Override
	public void onDeviceSettings(String dev_uid, String cameraName,
								 String upnpSn, int wifi_quality, int ext0, int ext1,
								 int ext2, int ext3, int version, int maxRecordTime,
								 int minRecordTime, int schedule, int maxRecordNum,
								 int useDoubleBackCam, int type, int recorderInternvalTime,
								 int extTimeInterval, int videoCondition,
								 int externSaveRecordSDEnable, int isMotionDetect,
								 int isSensorCall, int defense_week, int isEnableDefense,
								 int ext_sensor_call, int ext_battery, int defense_area,
								 int sensor_alarm, int password, int reserved,
								 byte[] status, String scanEnable,
								 String passwordEnable, String softTouch2BindingEnable,
								 String softTouch2UnbindEnable, String detectFormatEnable,
								 int firewire) {

	}

	@Override
	public void onBinaryReply(String dev_uid, byte[] data, int cmd) {
		
	}

	/**
	 * Packs the stream payload into a Bundle and posts it to dataHandler with what set to cmd;
	 * once back has nulled dataHandler, the data is dropped.
	 */
	@Override
	public void onStreamData(String dev_uid, byte[] buffer, int cmd, int editCmd, int allCounts,
			int reserved1, int endFlag, int reserved2, int reserved3) {
		if (dataHandler != null) {
			Bundle bd = new Bundle();
			bd.putByteArray("data", buffer);
			bd.putInt("EditCmd", editCmd);
			bd.putInt("AllCounts", allCounts);
			bd.putInt("EndFlag", endFlag);
			Message msg = new Message();
			msg.what = cmd;
			msg.setData(bd);
			dataHandler.sendMessage(msg);

		}
	}

	
	@Override
	public void onStreamDataEx(String dev_uid, byte[] buffer, int length, int type, int videoWidth,
			int videoHeight, int frameRate, int frameType, int videoOrientation, int timestamp) {
		
	}

	@Override
	public void onFrameData(String dev_uid, byte[] buffer, int length, int type, int videoWidth, int videoHeight,
			int videoOrientation, AVFrame frameInfo) {
		
	}

	@Override
	public void onTimedData(String dev_uid, byte[] buffer, int length, long timestamp, int type, int extra1, int extra2, int extra3) {
		
	}

	@Override
	public void onRecordData(String dev_uid, byte[] buffer, int length, int type, int timestamp_h, int timestamp_l,
			int visity, int flag, int totalLength) {
		
	}

	@Override
	public void onCounter(String dev_uid, int v1, int v2) {
		
	}

	@Override
	public void onRawData(byte[] buffer, int length, int type, long timestamp) {
		
	}

	@Override
	public void onBinaryData(String dev_uid, byte[] buffer, int type) {
		
	}


}
