/*
 * Shows and edits a weekly recording schedule for one camera as 48 half-hour rows per day. The
 * rows come from a 64-byte buffer in which bytes 4 to 51 each hold one slot, and bits 0 to 6 of
 * that byte say whether the slot records on that day. The device is looked up from the launching
 * intent, the activity registers itself as the channel manager's callback, and GetRecordTimeParam
 * requests are sent. onBinaryReply merges each reply into the buffer and rebuilds the rows on the
 * UI thread. Day tabs redraw the rows from the buffer. The whole-day switch and per-row edits
 * through updateRecordBit change bits in place and send the full buffer with SetRecordTimeParam.
 */
package com.sylato;

import android.app.ProgressDialog;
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
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.RecordTimeSettingItem;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kankan.wheel.widget.adapter.RecordTimeListAdapter;

public class RecodeTimeListInIpcActivity extends BaseActivity implements View.OnClickListener, CameraCallbacks.DeviceCallback {
	private DeviceInfo device = null;
	private ImageView backButton = null;
	private TextView titleView = null;
	private ImageView refreshButton = null;
	private ImageView switchButton = null;
	private ProgressDialog progressDialog;
	private ListView timeListView = null;
	private TextView dayView0 = null;
	private TextView dayView1 = null;
	private TextView dayView2 = null;
	private TextView dayView3 = null;
	private TextView dayView4 = null;
	private TextView dayView5 = null;
	private TextView dayView6 = null;
	/**
	 * Index 0 to 6 of the day tab whose rows are shown; it selects the bit tested and changed in
	 * every slot byte, e.g. day 3 uses mask 0x08.
	 */
	private int selectedDay = 0;
	/**
	 * Slot i (0 to 47) lives at byte i + 4. Bytes 0 to 3 and 52 to 63 are never edited here and go
	 * back to the device as they were in the last reply. A reply replaces the array, so it can
	 * grow past 64 when the reply is longer.
	 */
	private byte[] recordBits = new byte[64];
	int recordType = 1;

	private ProgressBar progressBar = null;
	private List<RecordTimeSettingItem> items;
	RecordTimeListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 0xff sets every day bit in every slot, so until a reply arrives each row shows enabled
		// and the whole-day switch treats every day as recording.
		Arrays.fill(recordBits, (byte) 0xff);// 默认开启所有录像

		setContentView(R.layout.timezone_view);

		initViews();

		// The adapter holds this same list, so every clear or add below must be followed by
		// notifyDataSetChanged to reach the screen.
		items = new ArrayList<RecordTimeSettingItem>();
		items.clear();
		adapter = new RecordTimeListAdapter(this, null, items);
		adapter.setIpcActivity(this);
		timeListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// device is resolved here, before onResume runs, so the first open sends one request from
		// onResume and another 500 ms later.
		readIntentAndRequest();
	}

	@Override
	protected void onResume() {
		Log.i("IOTCamera", " >>>>>>>>>>>>>onResume");
		// Rows are cleared and a spinner shown on every resume; they return only when
		// onBinaryReply rebuilds them and dismisses the dialog.
		items.clear();
		adapter.notifyDataSetChanged();
		showProgressDialog();
		if (device != null) {
			CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(device.deviceUid, recordType);
		}
		super.onResume();
	}

	public void showProgressDialog() {

		// A new dialog is built on each call and kept in the one field, so only the latest one is
		// reachable by the dismiss checks elsewhere.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());
		progressDialog.setCanceledOnTouchOutside(false); // 设置在点击Dialog外是否取消Dialog进度条
		progressDialog.show();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.LuXiangShiJianSheZhi));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		refreshButton = (ImageView) findViewById(R.id.right_image2);
		refreshButton.setImageResource(R.drawable.selector_refresh_img);
		refreshButton.setVisibility(View.VISIBLE);
		switchButton = (ImageView) findViewById(R.id.right_image);
		if (DeviceFeatureFlags.isModel42()) {
			// 选择ipc型号的界面显示不一样
			switchButton.setImageResource(R.drawable.setting_switch_on2);
		} else {
			switchButton.setImageResource(R.drawable.setting_switch_on);
		}
		switchButton.setVisibility(View.VISIBLE);

		refreshButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);

		// The click on left_ll, not on the back image itself, clears the device and finishes.
		findViewById(R.id.left_ll).setOnClickListener(this);

		timeListView = (ListView) findViewById(R.id.lstTimezoneList);

		// Tabs camera_day0 to camera_day6 map to day indexes 0 to 6 and therefore to bits 0 to 6
		// of each slot byte.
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

		progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll: {
			device = null;
			finish();
			break;
		}

		case R.id.right_image2: {
			showProgressDialog();
			// The list is emptied at once and stays empty until onBinaryReply handles the reply.
			CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(device.deviceUid, recordType);
			items.clear();
			adapter.notifyDataSetChanged();
			break;
		}

		// Toggles the selected day as a whole: if any of its 48 slots records, all its bits are
		// cleared and the off icon shown; otherwise all are set and the on icon shown.
		case R.id.right_image: {
			items.clear();
			adapter.notifyDataSetChanged();
			highlightDayTab(selectedDay);
			recordingEnabled = false;
			// Stops at the first slot with the day's bit set; one such slot is enough to count the
			// day as recording.
			for (int i = 0; i < 24 * 2; i++) {
				if ((((recordBits[i + 4] & 0xff) >> selectedDay) & 0x01) == 0x01) {
					recordingEnabled = true;
					break;
				}
			}
			if (recordingEnabled) {
				switchButton.setImageResource(R.drawable.setting_switch_off);
				for (int i = 0; i < 24 * 2; i++) {
					// Example for day 2: the mask is ~0x04 & 0xff = 0xFB, so a slot byte 0xFF
					// becomes 0xFB and the other days' bits stay as they were.
					recordBits[i + 4] = (byte) ((~(0x1 << selectedDay) & 0xff) & recordBits[i + 4]);
				}
			} else {
				if(DeviceFeatureFlags.isModel42()){
					//选择ipc型号的界面显示不一样
					switchButton.setImageResource(R.drawable.setting_switch_on2);
				}else{
					switchButton.setImageResource(R.drawable.setting_switch_on);
				}
				for (int i = 0; i < 24 * 2; i++) {
					// Example for day 2: a slot byte 0x10 becomes 0x14, since OR with 0x04 adds
					// only that day's bit.
					recordBits[i + 4] = (byte) ((0x1 << selectedDay) & 0xff | recordBits[i + 4]);
				}
			}
			// recordingEnabled is derived from the selected day's bits before each toggle.
			recordingEnabled = !recordingEnabled;

			// Rows are rebuilt from the edited buffer right away, without waiting for the device,
			// using the same slot layout as showRecordsForDay.
			for (int i = 0; i < 24 * 2; i++) {
				RecordTimeSettingItem item = new RecordTimeSettingItem();
				// Each slot spans 1800 seconds; for i = 47 this gives 84600 to 86400, shown as
				// "23:30 ~ 24:00".
				int fromTime = i * 60 * 30;
				int toTime = (i + 1) * 60 * 30;
				item.setName(formatSeconds(fromTime) + " ~ " + formatSeconds(toTime));
				item.setIs_enable((((recordBits[i + 4] & 0xff) >> selectedDay) & 0x01) == 0x01);
				items.add(item);
			}
			// The 64 bytes of the buffer are sent. After a reply, the buffer holds the received bytes.
			CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(device.deviceUid, recordBits, 64);

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			adapter.notifyDataSetChanged();
			break;
		}

		// Each tab empties the list first, because showRecordsForDay appends 48 rows to whatever
		// is already there.
		case R.id.camera_day0: {
			this.items.clear();
			adapter.notifyDataSetChanged();
			showRecordsForDay(0);
			break;
		}
		case R.id.camera_day1: {
			this.items.clear();
			adapter.notifyDataSetChanged();
			showRecordsForDay(1);
			break;
		}
		case R.id.camera_day2: {
			this.items.clear();
			adapter.notifyDataSetChanged();
			showRecordsForDay(2);
			break;
		}
		case R.id.camera_day3: {
			this.items.clear();
			adapter.notifyDataSetChanged();
			showRecordsForDay(3);
			break;
		}
		case R.id.camera_day4: {
			this.items.clear();
			adapter.notifyDataSetChanged();
			showRecordsForDay(4);
			break;
		}
		case R.id.camera_day5: {
			this.items.clear();
			adapter.notifyDataSetChanged();
			showRecordsForDay(5);
			break;
		}
		case R.id.camera_day6: {
			this.items.clear();
			adapter.notifyDataSetChanged();
			showRecordsForDay(6);
			break;
		}
		}
	}

	private void readIntentAndRequest() {
		// dev_uuid is matched against a device's user and dev_uid against its deviceUid, ignoring
		// case. The first match wins. With no match, device stays null and every guarded request
		// is skipped, but the callback is still registered.
		Bundle extras = getIntent().getExtras();
		String uuid = extras.getString("dev_uuid");
		String uid = extras.getString("dev_uid");
		// Overrides the field default of 1; Bundle.getInt yields 0 when the extra is absent.
		recordType = extras.getInt("mRecordType");
		for (DeviceInfo dev : DeviceListFragment.allDevices) {
			if (uuid.equalsIgnoreCase(dev.user) && uid.equalsIgnoreCase(dev.deviceUid)) {
				device = dev;
				break;
			}
		}
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		// The request is posted to this activity's handler and runs on the main thread after 500
		// ms, provided a device was found by then.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (device != null) {
					CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(device.deviceUid, recordType);
				}
			}
		}, 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key finishes here; the event is still passed on to the superclass
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler = null;
			finish();

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
		if (device != null) {
			device = null;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String device_uid = b.getString("requestDevice");
			byte[] bt = b.getByteArray("data");

			super.handleMessage(msg);
		};
	};

	// get返回值
	@Override
	public void onBinaryReply(String deviceId, final byte[] bt, int nSize) {
		// The whole reply is handled through runOnUiThread, so buffer and list changes happen on
		// the UI thread, the same thread that runs the click handlers editing that buffer.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The spinner is dismissed even for a reply that is rejected by the length check
				// below.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				AppLog.logVerboseAt("deviceinfo", "111bt.length =" + bt.length);
				// Shorter replies are ignored and the previous bits are kept. A reply of 42 to 51
				// bytes passes this check; bytes it lacks keep their previous values.
				if (bt.length < 42) {
					AppLog.logVerboseAt("deviceinfo", "bt.length =" + bt.length);
					return;
				}

				// The reply is copied over the working buffer, which keeps at least 64 bytes. Later
				// edits change it in place and it is what gets sent back.
				byte[] merged = Arrays.copyOf(recordBits, Math.max(bt.length, 64));
				System.arraycopy(bt, 0, merged, 0, bt.length);
				recordBits = merged;

				// showRecordsForDay appends to items, so the list has to be empty first, or the
				// rows are doubled. It is emptied here.
				items.clear();
				// The tab that was selected before the reply is redrawn, so a refresh keeps the
				// user on the same day.
				showRecordsForDay(selectedDay);
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onStatusChanged(String deviceId, int SensorId, int statusValue) {

	}

	@Override
	public void onRecordData(String deviceId, byte[] pFrame, int nFrameSize, int isIFrame, int timeStamp,
			int videoWidth, int videoHeight, int audioChannel, int audioBit) {

	}

	@Override
	public void onBinaryData(String deviceId, byte[] data, int size) {

	}

	@Override
	public void onEnableFlag(boolean enabled) {

	}

	final int hours = 24;
	final int size = AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct.AlarmZoneInfoStructSize() + 20;
	/**
	 * After each switch click it is inverted, so it then equals the day's new state: if recording
	 * was found, the bits are cleared and this becomes false.
	 */
	private boolean recordingEnabled = true;// 当天是否开启录像

	/**
	 * Every tab is reset to a white background with black text, then only the tab for day gets
	 * white text on blue_lightff. A day outside 0 to 6 leaves every tab unmarked.
	 */
	private void highlightDayTab(int day) {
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
		switch (day) {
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
		default:
			break;
		}
	}

	/**
	 * Appends 48 rows for day without clearing the list first, so callers clear it beforehand. It
	 * also records day as selectedDay, which later switch clicks and updateRecordBit act on. It
	 * returns early, changing nothing, if the buffer, adapter or list is null.
	 */
	private void showRecordsForDay(int day) {
		if (recordBits == null || adapter == null || items == null)
			return;
		selectedDay = day;
		highlightDayTab(day);

		for (int i = 0; i < 24 * 2; i++) {
			RecordTimeSettingItem item = new RecordTimeSettingItem();
			int fromTime = i * 60 * 30;
			int toTime = (i + 1) * 60 * 30;
			item.setName(formatSeconds(fromTime) + " ~ " + formatSeconds(toTime));
			// Shift binds tighter than &, so this reads bit day of the slot byte: 0x14 with day 2
			// gives (0x14 >> 2) & 1 = 1, enabled; with day 3 it gives 0, disabled.
			item.setIs_enable(((recordBits[i + 4] & 0xff) >> day & 0x01) == 0x01);
			items.add(item);
		}

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSystemInfo(DeviceSettings deviceSetInfo) {

	}

	@Override
	public void onSettingChanged(String deviceUid, int sensorId, int value) {

	}

	@Override
	public void onAccountInfo(String deviceId, NvrVersionInfo mNvrVersionInfo) {

	}

	@Override
	public void onSwitch(boolean on) {

	}

	@Override
	public void onConnectionToggle(boolean on) {

	}

	@Override
	public void onConfigUpdate(String opt_device_id, String user, String pwd, int sensitivity, int buzzer_interval,
			int snapShot, int tf, int switchTimer, int preRecordTime, int doorBell, int recordType, int recordDay,
			int recordTime, int notificationSensor, int motionDetectSensitivity, int numberOfSnapshot, int volume,
			int patrol, int ledAlamEnable, int ledTimerEnable, int ledWeekdays, int ledStartTime, int ledEndTime,
			int tfRecordType, int cycleRecordSpace, int cycleRecordDuration, int timeZone, int timeZoneSupport,
			int cameraTimeStamp, int reserved) {

	}

	@Override
	public void onLongConfigUpdate(String deviceId, String factoryId, String name, int resolution,
			int key_long_tone_choose, int led_intensity_co_ordination, int fault_wireless_connect_interval,
			int night_vision_timer, int reset_factory_setting_button, int led_switch_alarm_timer_range, int MAX_IPC_SanPanID,
			int IPCVersion, int Language, int tf_space_full_delete_files, int tf_space_warning_interval,
			int nPlug_count, int nSensor_count, int ch_nPlug_flag_of_ptRemocon_remote_control,
			int ch_nChannelCP_flag_of_ptRemocon_remote_control, int resv_2, int resv_3, int resv_4, int resv_5, int resv_6,
			int resv_7, int resv_8, int resv_9, int resv_10, int resv_11, byte[] benv, String wea, String http,
			String cid, String ccode, String extra, int remoteUidList) {

	}

	@Override
	public void onStringConfigUpdate(String deviceId, String dev_uid, String dev_name, String dev_nickName,
			String email, String wifi_name, String wifi_password, byte[] wifi_mac) {

	}

	@Override
	public void onStreamData(String deviceId, byte[] data, int size, int bHeadFrame, int totalFrameCount, int videoWidth,
			int videoHeight, int livestreamVersion, int timestamp) {

	}

	@Override
	public void onStreamDataEx(String deviceId, byte[] data, int size, int bHeadFrame, int totalFrameCount, int videoWidth,
			int videoHeight, int livestreamVersion, int nFrameType, int timestamp) {

	}

	@Override
	public void onSetResolution(String deviceId, int level, int result) {

	}

	@Override
	public void onSetBrightness(String deviceId, int brightness, int result) {

	}

	@Override
	public void onSetContrast(String deviceId, int contrast, int result) {

	}

	@Override
	public void onSetSaturation(String deviceId, int saturation, int result) {

	}

	@Override
	public void onSetHue(String deviceId, int hue, int result) {

	}

	@Override
	public void onSetVolume(String deviceId, int volume, int result) {

	}

	@Override
	public void onSetMicVolume(String deviceId, int volume, int result) {

	}

	@Override
	public void onSetFlip(String deviceId, int flip, int result) {

	}

	@Override
	public void onSetMirror(String deviceId, int mirror, int result) {

	}

	@Override
	public void onSetRotation(String deviceId, int rotation, int result) {

	}

	@Override
	public void onSetFrameRate(String deviceId, int framerate, int result) {

	}

	@Override
	public void onSetBitrate(String deviceId, int bitrate, int result) {

	}

	@Override
	public void onSetPowerFrequency(String deviceId, int frequency, int result) {

	}

	@Override
	public void onCounter(String deviceId, int param, int result) {

	}

	/**
	 * Turns seconds into "HH:MM" and drops any leftover seconds. For example, 1800 gives min 30
	 * and returns "00:30", and 86400 gives min 1440, so hours 24 and minutes 0, returning "24:00".
	 */
	public static String formatSeconds(int timeInSeconds) {
		// Zero and negatives return "00:00 " with a trailing space, so the first row reads "00:00
		// ~ 00:30".
		if (timeInSeconds <= 0) {
			return "00:00 ";
		}
		int hours = 0;
		int minutes = 0;
		int seconds = 0;
		String formatTime = "00:00:00";
		int min = timeInSeconds / 60;
		int hour = min / 60;
		if (min < 60) {
			minutes = min;
			seconds = timeInSeconds % 60;
			formatTime = "00:" + padTwoDigits(minutes);

		} else {
			// At 100 hours or more, the text is "00:00:00" rather than an hour count.
			if (hour > 99) {
				return formatTime;
			}
			minutes = min % 60;

			hours = min / 60;
			formatTime = padTwoDigits(hours) + ":" + padTwoDigits(minutes);

		}

		return formatTime;

	}

	public static String padTwoDigits(int n) {
		// Only 0 to 9 get a leading zero: 7 gives "07", 24 gives "24", and -3 stays "-3".
		return (n >= 0 && n < 10) ? "0" + Integer.toString(n) : "" + n;
	}

	// 设置索引Index对应时段在当前所选日的使能并下发到设备
	public void updateRecordBit(RecordTimeSettingItem item, int index, boolean isSelected) {
		// index is the row position 0 to 47, as laid out by showRecordsForDay, and maps to byte
		// index + 4. The change applies to selectedDay only, and the whole 64-byte buffer is sent
		// after each single edit.
		adapter.notifyDataSetChanged();

		if (isSelected) {
			// Example: index 10 on day 1 sets bit 0x02 of byte 14, leaving the other days of that
			// half hour untouched.
			recordBits[index + 4] = (byte) ((0x1 << selectedDay) & 0xff | recordBits[index + 4]);
		} else {
			// Clearing uses the same mask inverted, e.g. 0xFD for day 1, so only that day's bit
			// drops.
			recordBits[index + 4] = (byte) ((~(0x1 << selectedDay) & 0xff) & recordBits[index + 4]);
		}

		// Logs the little-endian ints at offsets 48 and 52; the one at 48 overlaps the bytes of
		// slots 44 to 47.
		AppLog.logVerboseAt("deviceinfo",
				"bt.52 =" + Packet.byteArrayToInt_Little(recordBits, 52) + "   bt.48 =" + Packet.byteArrayToInt_Little(recordBits, 48));

		CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(device.deviceUid, recordBits, 64);
	}

}
