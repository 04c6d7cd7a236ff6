/*
 * Shows and edits a device's weekly recording schedule as 48 half-hour slots for each weekday. On
 * start it finds the target device, or an NVR sub-device, from the intent extras and
 * DeviceListFragment.allDevices. It registers itself with the CPPPPChannelManagement singleton and
 * requests the schedule, and onBinaryReply keeps a copy of the reply of at least 64 bytes in
 * recordParam. Each slot is the byte at offset 4 + slot, and bit n of that byte marks weekday n,
 * so loadDay rebuilds timeItems for the selected day by testing one bit in each of the 48 bytes.
 * Edits from the switch icon or from setItemEnabled flip bits in that shared buffer and send 64
 * bytes of it back at once, and the switch does nothing until a reply of at least 42 bytes has
 * arrived.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.RecordTimeSettingItem;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.adapter.RecordTimeListAdapter;

/**
 * Implements DeviceCallback so the channel manager can deliver the schedule reply, and
 * OnClickListener to serve the title-bar icons and the seven day tabs.
 */
@SuppressLint({ "HandlerLeak" })
public class RecodeTimeListActivity extends BaseActivity implements View.OnClickListener, CameraCallbacks.DeviceCallback{
	private ImageView backImage, switchImage ,refreshImage;
	private ListView timezoneList;
	private TextView titleView, dayView0, dayView1, dayView2, dayView3, dayView4,dayView5, dayView6;
	
	// Index of the weekday tab, 0 to 6, and also the bit position read and written in every slot
	// byte; it starts at 0, so the first reply shows day 0.
	private int selectedDay = 0;
	// Working copy of the schedule, null until the first usable reply; bytes 4 to 51 are the 48
	// slots.
	private byte recordParam[];
	// Backing list shared with the adapter; it is emptied and refilled with 48 items per day, with
	// the adapter notified after each change.
	private List<RecordTimeSettingItem> timeItems;
	RecordTimeListAdapter adapter;
	// Replaced on every showProgressDialog call, so only the latest dialog can be dismissed later.
	private ProgressDialog progressDialog = null;
	private ProgressBar listProgressBar;
	// The listed device or one of its NVR sub-devices; null until initFromIntent finds a match,
	// and set back to null on back or destroy.
	private DeviceInfo device = null;

	final int hoursPerDay = 24;
	// Alarm-zone struct size plus five 4-byte ints, computed once per instance.
	final int recordSettingSize = AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct
			.AlarmZoneInfoStructSize() + 5 * 4;
	// Starts true to match the switch icon's initial on image; the switch tap recomputes it from
	// the buffer before reading it.
	private boolean switchOn = true;
	int recordType = 1; //录像类型
	// Channel from the intent, -1 when absent; passed with every get and set request.
	int nvrChannel;
	// When set and different from nvrChannel, it replaces nvrChannel as the dg value used to pick
	// the sub-device.
	private int nvrConversionChannel;
	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timezone_view);
		initViews();
		timeItems = new ArrayList<RecordTimeSettingItem>();
		timeItems.clear();
		adapter = new RecordTimeListAdapter(this,this, timeItems);
		timezoneList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Runs after the adapter exists, because the request it schedules leads to a reply that
		// refills timeItems and notifies the adapter.
		initFromIntent();
	}
	@Override
	protected void onResume() {
		Log.i("IOTCamera", " >>>>>>>>>>>>>onResume");
		// Every resume starts from an empty list and a spinner; onBinaryReply dismisses the
		// spinner and refills the list.
		timeItems.clear();
		adapter.notifyDataSetChanged();
		final DeviceInfo devInfo = device;
		showProgressDialog();
		// On the first resume, initFromIntent has already set device, so both this request and the
		// delayed one go out; each reply just reloads the selected day.
		if (devInfo != null)
			CPPPPChannelManagement.getInstance().GetRecordTimeParam(devInfo.deviceUid, recordType, nvrChannel);
		super.onResume();
	}
	// Creates a fresh spinner dialog each time and overwrites the field; a tap outside does not
	// close it.
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	
	private void initViews(){
		backImage = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.LuXiangShiJianSheZhi));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		refreshImage = (ImageView) findViewById(R.id.right_image2);
		refreshImage.setImageResource(R.drawable.selector_refresh_img);
		refreshImage.setVisibility(View.VISIBLE);
		
		switchImage = (ImageView) findViewById(R.id.right_image);
		switchImage.setImageResource(R.drawable.setting_switch_on);
		switchImage.setVisibility(View.VISIBLE);
		
		// The back area, the refresh icon (right_image2), the switch icon (right_image) and the
		// seven day tabs all route to onClick.
		this.findViewById(R.id.left_ll).setOnClickListener(this);
		refreshImage.setOnClickListener(this);
		switchImage.setOnClickListener(this);
		timezoneList = (ListView) findViewById(R.id.lstTimezoneList);
		dayView0 = (TextView) findViewById(R.id.camera_day0);
		dayView1 = (TextView) findViewById(R.id.camera_day1);
		dayView2 = (TextView) findViewById(R.id.camera_day2);
		dayView3 = (TextView) findViewById(R.id.camera_day3);
		dayView4 = (TextView) findViewById(R.id.camera_day4);
		dayView5 = (TextView) findViewById(R.id.camera_day5);
		dayView6 = (TextView) findViewById(R.id.camera_day6);
		dayView0.setOnClickListener(this);
		dayView1.setOnClickListener(this);
		dayView2.setOnClickListener(this);
		dayView3.setOnClickListener(this);
		dayView4.setOnClickListener(this);
		dayView5.setOnClickListener(this);
		dayView6.setOnClickListener(this);	
		listProgressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_ll: {
			device=null;
			this.finish();
		}
			break;
		case R.id.right_image2:  //刷新
		{
			showProgressDialog();
			CPPPPChannelManagement.getInstance().GetRecordTimeParam(device.deviceUid, recordType, nvrChannel);
			// The list is cleared after the request is sent; onBinaryReply refills it when the
			// reply comes.
			timeItems.clear();
			adapter.notifyDataSetChanged();
		}
		break;
		case R.id.right_image:
			// Without a received schedule there are no bits to toggle, so the tap is ignored.
			if (recordParam == null)
				break;
			timeItems.clear();
			adapter.notifyDataSetChanged();
			highlightDay(selectedDay);
			
			// switchOn is derived from the selected day's bits, so the tap turns a day with any
			// recording off and an all-off day on; the icon shows the state after the tap.
			switchOn = false;
			for (int i = 0; i < 48; i++) {
				if (((recordParam[4 + i] & 0xFF) >> selectedDay & 1) == 1) {
					switchOn = true;
					break;
				}
			}
			if (!switchOn) {
				switchImage.setImageResource(R.drawable.setting_switch_on);
				// Example with selectedDay 3: the mask is 0x08, so a slot byte of 0x01 becomes
				// 0x09; the off branch ANDs with 0xF7 and clears only that bit.
				for (int i = 0; i < 48; i++) {
					recordParam[4 + i] |= (byte) ((1 << selectedDay) & 0xFF);
				}
			} else {
				switchImage.setImageResource(R.drawable.setting_switch_off);
				for (int i = 0; i < 48; i++) {
					recordParam[4 + i] &= (byte) ((~(1 << selectedDay)) & 0xFF);
				}
			}
			// Flips to the new state, which matches the icon just set.
			switchOn = !switchOn;
			// Rebuilds the same 48 items that loadDay would, from the updated buffer.
			for (int i = 0; i < 48; i++) {
				RecordTimeSettingItem item = new RecordTimeSettingItem();
				item.setName(formatTime(i * 30 * 60) + " ~ "
						+ formatTime((i + 1) * 30 * 60));
				item.setIs_enable(((recordParam[4 + i] & 0xFF) >> selectedDay & 1) == 1);
				timeItems.add(item);
			}
			// Sends the first 64 bytes of the buffer, so the other days' bits and the bytes
			// outside the slot range go back as they were received.
			CPPPPChannelManagement.getInstance().SetRecordTimeParam(device.deviceUid,recordParam, 64, nvrChannel);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			adapter.notifyDataSetChanged();
			break;
		// Each day tab empties the list first, because loadDay only appends.
		case R.id.camera_day0: {
			timeItems.clear();
			adapter.notifyDataSetChanged();
			loadDay(0);
		}
			break;
		case R.id.camera_day1: {
			timeItems.clear();
			adapter.notifyDataSetChanged();
			loadDay(1);
		}
			break;
		case R.id.camera_day2: {
			timeItems.clear();
			adapter.notifyDataSetChanged();
			loadDay(2);
		}
			break;
		case R.id.camera_day3: {
			timeItems.clear();
			adapter.notifyDataSetChanged();
			loadDay(3);
		}
			break;
		case R.id.camera_day4: {
			timeItems.clear();
			adapter.notifyDataSetChanged();
			loadDay(4);
		}
			break;
		case R.id.camera_day5: {
			timeItems.clear();
			adapter.notifyDataSetChanged();
			loadDay(5);
		}
			break;
		case R.id.camera_day6: {
			timeItems.clear();
			adapter.notifyDataSetChanged();
			loadDay(6);
		}
			break;

		default:
			break;
		}
	}


	private void initFromIntent(){
		// getExtras must return a bundle with dev_uid in it, since both are dereferenced without
		// checks.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String selectdeviceUUid = bundle.getString("dev_uuid");
		String selectdeviceUid = bundle.getString("dev_uid");
		recordType = bundle.getInt("mRecordType");
		nvrChannel = bundle.getInt("nvrChannel",-1);
		nvrConversionChannel=bundle.getInt("nvrConversionChannel",-1);
		// The loop variable shadows the field, so assignments use this.device; the first
		// case-insensitive uid match ends the search.
		for(DeviceInfo device :DeviceListFragment.allDevices){
			if(selectdeviceUid.equalsIgnoreCase(device.deviceUid)){
				List<DeviceInfo> nvrSubDevies=device.getSubDevices();
                // NVR case: when sub-devices exist and the channel is non-negative, the sub-device
                // whose dg equals the chosen channel is used; if none matches, device stays null
                // and no request is sent.
                if (nvrSubDevies != null && nvrSubDevies.size() > 0 && nvrChannel >= 0 ) {
					 for (int j = 0; j < nvrSubDevies.size(); j++) {
						 // Example: nvrChannel 2 with nvrConversionChannel 5 looks for dg 5, while
						 // a conversion channel of -1 or 2 looks for dg 2; requests still carry
						 // nvrChannel.
						 int dg = nvrChannel;
						 if (nvrConversionChannel != -1 && nvrConversionChannel != nvrChannel) {
							 dg = nvrConversionChannel;
						 }
						 if (nvrSubDevies.get(j).getDg() == dg) {
							 this.device = nvrSubDevies.get(j);
							 break;
						 }
					 }
				 } else {
					this.device = device;
				}
				break;
			}
			
		}
		// Registers this activity as the manager's callback; of the callback methods here, only
		// onBinaryReply has a body.
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		// The first fetch is posted 500 ms later through handler.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if(device!=null)
					CPPPPChannelManagement.getInstance().GetRecordTimeParam(device.deviceUid, recordType, nvrChannel);
			}
		}, 500);
	}
	// Built with the no-argument constructor, so it is bound to the looper of the thread that
	// constructs the activity; initFromIntent posts the delayed request on it.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String requestDevice = bundle.getString("requestDevice");
			byte[] bt = bundle.getByteArray("data");
			super.handleMessage(msg);
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and drops the handler field; the event still goes on
		// to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			handler = null;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("IOTCamera","public>>>>>>>>>>>>>onDestroy");
		if(device!=null)
			device = null;
	}

	@Override
	public void onBinaryReply(String deviceUid, final byte[] result, int i) {
		// Moves to the UI thread because the work touches the dialog, the list and the adapter.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AppLog.logVerboseAt("deviceinfo","111bt.length ="+result.length);
				// Replies shorter than 42 bytes are logged and dropped, leaving recordParam
				// unchanged, though the dialog has already been dismissed.
				if(result.length<42){
					AppLog.logVerboseAt("deviceinfo","bt.length ="+result.length);
					return;
				}
				// A copy of the reply, padded to at least 64 bytes, becomes the working buffer; later
				// edits change it in place and send it back.
				recordParam = Arrays.copyOf(result, Math.max(result.length, 64));
				// Clearing first matters because loadDay appends 48 items.
				timeItems.clear();
				loadDay(selectedDay);
				adapter.notifyDataSetChanged();
			}
		});
		
	}
	// Resets all seven tabs to white background and black text, then marks tab c; a value outside
	// 0 to 6 leaves no tab marked.
	private void highlightDay(int c) {
		for (int i = 0; i < 7; i++) {
			dayView0.setBackgroundColor(Color.WHITE);
			dayView1.setBackgroundColor(Color.WHITE);
			dayView2.setBackgroundColor(Color.WHITE);
			dayView3.setBackgroundColor(Color.WHITE);
			dayView4.setBackgroundColor(Color.WHITE);
			dayView5.setBackgroundColor(Color.WHITE);
			dayView6.setBackgroundColor(Color.WHITE);
			dayView0.setTextColor(getResources().getColor(R.color.black));
			dayView1.setTextColor(getResources().getColor(R.color.black));
			dayView2.setTextColor(getResources().getColor(R.color.black));
			dayView3.setTextColor(getResources().getColor(R.color.black));
			dayView4.setTextColor(getResources().getColor(R.color.black));
			dayView5.setTextColor(getResources().getColor(R.color.black));
			dayView6.setTextColor(getResources().getColor(R.color.black));
		}
		switch (c) {
		case 0:
			dayView0.setTextColor(getResources().getColor(R.color.white));
			dayView0.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 1:
			dayView1.setTextColor(getResources().getColor(R.color.white));
			dayView1.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 2:
			dayView2.setTextColor(getResources().getColor(R.color.white));
			dayView2.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 3:
			dayView3.setTextColor(getResources().getColor(R.color.white));
			dayView3.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 4:
			dayView4.setTextColor(getResources().getColor(R.color.white));
			dayView4.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 5:
			dayView5.setTextColor(getResources().getColor(R.color.white));
			dayView5.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		case 6:
			dayView6.setTextColor(getResources().getColor(R.color.white));
			dayView6.setBackgroundColor(getResources().getColor(R.color.blue_lightff));
			break;
		}
	}

	// Does nothing before the first reply; otherwise it stores index as selectedDay for later
	// edits and appends 48 items without clearing, so callers clear first.
	private void loadDay(int index) {
		if (recordParam == null)
			return;

		AppLog.logVerboseAt("deviceinfo","111bt.length ="+recordParam.length);

			this.selectedDay = index;
			highlightDay(index);
			// 48 half-hour slots start at offset 4; each byte holds one bit per weekday
			for (int i = 0; i < 48; i++) {
				RecordTimeSettingItem item = new RecordTimeSettingItem();
				item.setName(formatTime(i * 30 * 60) + " ~ "
						+ formatTime((i + 1) * 30 * 60));
				boolean eb = true;
				// Example: with index 2 and a slot byte of 0x05, (5 >> 2) & 1 is 1, so the slot
				// shows enabled; with index 1 the result is 0.
				eb = ((recordParam[4 + i] & 0xFF) >> index & 1) == 1;
				item.setIs_enable(eb);
				timeItems.add(item);
			}

		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		adapter.notifyDataSetChanged();
	}

	// Turns seconds into HH:MM. For slot 47, 84600 s is 1410 min, or 23 h 30 min, giving "23:30",
	// and its end at 86400 s gives "24:00". Zero or less returns "00:00 " with a trailing space,
	// and under an hour gives "00:MM", so 1800 s gives "00:30".
	public static String formatTime(int timeSec) {
		if (timeSec <= 0) {
			return "00:00 ";
		}
		int min = timeSec / 60;
		String result = null;
		String min_s, hour_s;
		if (min < 60) {
			int sec = timeSec % 60;
			min_s = padTwoDigits(min);
			result = "00" + ":" + min_s;
			return result;
		} else {
			int hour = min / 60;
			// More than 99 hours returns a fixed three-part string.
			if (hour > 99)
				return "00:00:00";
			min = min % 60;
			min_s = padTwoDigits(min);
			hour_s = padTwoDigits(hour);
			result = hour_s + ":" + min_s;
			return result;
		}
	}

	// Pads 0 to 9 to two digits and prints negatives and values of 10 or more unchanged, so 7
	// becomes "07" and -3 stays "-3".
	public static String padTwoDigits(int x) {
		return ((x < 10) && (x >= 0)) ? ("0" + Integer.toString(x)) : ("" + x);
	}

	// position is a list row from 0 to 47 and maps to byte 4 + position, and only the selectedDay
	// bit changes. Each call sends 64 bytes of the buffer at once, so every row toggle is its own
	// set request; recordParam and device must already be set.
	public void setItemEnabled(RecordTimeSettingItem item, int position,
			boolean is_enable) {
		adapter.notifyDataSetChanged();
		if (is_enable) {
			recordParam[4 + position] |= (byte) ((1 << selectedDay) & 0xFF);
		} else {
			recordParam[4 + position] &= (byte) ((~(1 << selectedDay)) & 0xFF);
		}
		// Logs the little-endian ints read at offsets 52 and 48 of the buffer.
		AppLog.logVerboseAt("deviceinfo",
				"bt.52 ="
						+ Packet.byteArrayToInt_Little(recordParam, 52) + "   bt.48 ="
						+ Packet.byteArrayToInt_Little(recordParam, 48));
		CPPPPChannelManagement.getInstance().SetRecordTimeParam(device.deviceUid, recordParam, 64, nvrChannel);
	}

	// These DeviceCallback methods have empty bodies; this screen reacts only through
	// onBinaryReply.
	@Override
	public void onSystemInfo(DeviceSettings info) {

	}

	@Override
	public void onAccountInfo(String uuid, NvrVersionInfo accountAndPwd) {

	}

	@Override
	public void onSwitch(boolean callState) {

	}

	@Override
	public void onRecordData(String uuid, byte[] data, int avChannel,
							   int serviceType, int length, int isPlaying, int isAD,
							   int cameraAdapt, int channel) {

	}


	@Override
	public void onBinaryData(String uuid, byte[] data, int type) {

	}

	@Override
	public void onEnableFlag(boolean flag) {

	}

	@Override
	public void onStreamData(String uuid, byte[] data, int type, int vw, int vh,
			int length, int redundancy, int serviceType, int channel) {

	}

	@Override
	public void onStreamDataEx(String uuid, byte[] data, int type, int vw,
			int vh, int length, int redundancy, int serviceType, int channel,
			int serviceStreamid) {

	}

	@Override
	public void onConnectionToggle(boolean isConnected) {

	}

	@Override
	public void onStatusChanged(String uuid, int status, int nType) {

	}

	@Override
	public void onCounter(String uuid, int voCount, int vpsCount) {

	}

	@Override
	public void onSetResolution(String uuid, int streamId, int resid) {

	}

	@Override
	public void onSetBrightness(String uuid, int streamId, int brightness) {

	}

	@Override
	public void onSetContrast(String uuid, int streamId, int contrast) {

	}

	@Override
	public void onSetSaturation(String uuid, int streamId, int saturation) {

	}

	@Override
	public void onSetHue(String uuid, int streamId, int hue) {

	}

	@Override
	public void onSetVolume(String uuid, int streamId, int Volume) {

	}

	@Override
	public void onSetMicVolume(String uuid, int streamId, int volume) {

	}

	@Override
	public void onSetFlip(String uuid, int streamId, int flip) {

	}

	@Override
	public void onSetMirror(String uuid, int streamId, int mirror) {

	}

	@Override
	public void onSetRotation(String uuid, int streamId, int rotation) {

	}

	@Override
	public void onSetFrameRate(String uuid, int streamId, int frameRate) {

	}

	@Override
	public void onSetBitrate(String uuid, int streamId, int bitrate) {

	}

	@Override
	public void onSetPowerFrequency(String uuid, int streamId, int frequency) {

	}

	@Override
	public void onSettingChanged(String uuid, int streamId, int value) {

	}

	@Override
	public void onConfigUpdate(String did, String acceptType2, String devType,
			int streamNumber, int hasInfrared, int videoChannels, int hasGps,
			int alarmType, int alarmType2, int hasWifi, int hasSdcard,
			int hasLanport, int lowPower, int motionFInindex,
			int motionDetectSensitivity, int videoOrigWidth,
			int videoOrigHeight, int videoClipWidth, int videoRotationSwitch,
			int videoRotationIndex, int lanPort,
			int videoPort, int httpPort, int probePort, int utcTimezone,
			int tmpUtc, int dstSwitch, int dstUtcOffset, int dstBeginTime,
			int dstEndTime) {

	}

	@Override
	public void onLongConfigUpdate(String did, String acceptType2,
			String devType, int streamNumber, int hasInfrared,
			int videoChannels, int hasGps, int alarmType, int alarmType2,
			int hasWifi, int hasSdcard, int hasLanport, int lowPower,
			int motionFInindex, int motionDetectSensitivity,
			int videoOrigWidth, int videoOrigHeight, int videoClipWidth,
			int videoRotationSwitch, int videoRotationIndex, int speakPort,
			int lanPort,
			int probePort, int utcTimezone, int tmpUtc, int dstSwitch,
			int dstUtcOffset, int dstBeginTime, int dstEndTime,
			byte[] userName, String userPwd, String wifiName, String wifiPwd,
			String ipcIp, String gatewayIp, int staticIpSwitch2) {

	}

	// Like the other empty overrides, string configuration updates are accepted and ignored.
	@Override
	public void onStringConfigUpdate(String did, String acceptType2,
			String devType, String userName, String userPwd, String wifiName,
			String wifiPwd, byte[] macAddr) {

	}


}
