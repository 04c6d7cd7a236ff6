/*
 * Shows and edits the settings of one camera or one recorder channel. It resolves the device from
 * the intent, asks the device for its state through the CPPPPChannelManagement singleton, and
 * fills the rows as replies arrive. Replies come in through the CameraCallbacks.DeviceCallback
 * methods and a few listeners, and reach the main thread either through runOnUiThread or as
 * messages to uiHandler, whose message codes drive most screen updates. applyCapabilities shows or
 * hides rows by what the device reports it supports, while applyDeviceSettings stores current
 * values in fields and posts message 961 to redraw them. Most rows check authorization and loaded
 * values before opening a choice dialog or sending a set command, and most set replies request the
 * device's settings again so the fields catch up. onResume starts the whole load, so returning to
 * the screen reloads everything.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.PushStatusManager;
import com.baidu.push.WifiSetupManager;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.FileUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay;
import com.j.listener.WifiApListener;
import com.j.wifi.WifiApManager;
import com.velbevo.SelectTimezoneYLianNvrChildActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the callback target for the channel manager, but the registration happens in
 * loadDeviceData, so callbacks can only reach it after the first onResume. The rows it exposes
 * depend on three inputs that arrive at different times: deviceClass from the start, capability
 * replies, and settings replies.
 */
@SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
public class DeviceSettingActivity extends BaseActivity implements OnClickListener, CameraCallbacks.DeviceCallback {
	private RelativeLayout formatSdCardLayout;// 格式化sd卡
	private TextView cameraNameTv; // 设备名称
	private TextView cameraUidTv; // 设备id
	private TextView wifiSsidTv; // wifi名称
	private TextView timeZoneTv; // 时区
	private TextView flipTv; // 翻转方式
	private TextView environmentTv; // 环境模式
	private ImageView protectionEnableIv; // 全局布防
	private TextView motionDetectionTv; // 动体检测
	private ImageView motionEnableIv; // 移动侦测
	private TextView eventNotificationTv; // 事件通知
	private TextView recordModeTv; // 录像模式
	private ImageView clockWatermarkIv; // 时钟水印
	private ImageView pirIv;
	private ImageView sdDivider;
	private ImageView irModeDivider;
	private ImageView wifiDivider;
	private View irDivider;
	private ImageView sdDiv;
	private View irDivider2;
	private ImageView wifiSignalIv; // wifi信号
	private ImageView irDivider3;
	private ImageView wifiLockIv; // wifi锁
	private RelativeLayout flipLayout;// 翻转方式
	private RelativeLayout recordModeLayout; // 录像模式
	private RelativeLayout recordTimeLayout; // 录像时间
	private RelativeLayout motionEnableLayout; // 是否侦测
	private RelativeLayout motionDetectionLayout; // 动体检测
	private RelativeLayout pirChangeLayout; // PIR
	private RelativeLayout presetLayout;

	private TextView titleTv;
	private ImageView backIv;

	private ImageView cameraIv;
	private RelativeLayout sdLayout; // sd卡
	private RelativeLayout wifiLayout; // wifi
	private RelativeLayout pushManagementLayout; // 推送管理
	private RelativeLayout environmentLayout; // 环境频率
	private RelativeLayout alarmEnableLayout;
	private TextView irTv;
	private RelativeLayout irChangeLayout; // ir
	private RelativeLayout clockWatermarkLayout; // 时钟水印
	private TextView irLedTv; // ir led
	private RelativeLayout irLedLayout; // ir led
	private TextView sdFreeSizeTv; // sd剩余空间
	// Clicking it opens a confirmation dialog whose positive button calls setOtherChannelSetting
	// with this screen's uid and channel. No other state in this class changes as a result.
	private TextView workForAllIpcTv;
	private RelativeLayout cameraVoiceLayout;
	private DeviceInfo deviceInfo;
	// Read only by finishWithSave, which stops with a toast while it is null or empty. It is
	// compared with equals, so unlike the name and uid a case-only change counts as a difference.
	private String password;

	private View rootView;
	// Set true on every message 1112 and set back to false only for arg1 0 or by the timeout
	// message 1.
	private boolean wifiConnecting = false;
	private boolean wifiListReceived = false;
	// Read by WifiTimeoutThread to decide whether to post the timeout message. It is set true when
	// message 833 lists an entry whose enctype is 0 or 3.
	private boolean wifiConnected = false;
	// Holds the total argument of applyDeviceSettings and starts at -1. Message 961 shows one text
	// for -1 and another for 0, shows sizes for anything above 0, and hides the format row only
	// for exactly 0.
	private int sdCapacity = -1;
	// All mode fields start at -1. The set methods for flip, environment, IR and IR LED send
	// nothing while their field is still -1, so no command goes out before the device's own values
	// have loaded.
	private int videoMode = -1;
	private int environmentMode = -1;
	private int alarmMode = -1;
	private int recordMode = -1;
	// Starts at 1 and holds 1 or 0 as reported. toggleMotionDetect flips it before any reply comes
	// back, so a quick second tap sends the opposite value again.
	private int motionEnabled = 1;
	private int motionLevel = -1;
	// Filled from the gmtDiff argument of applyDeviceSettings or from the Result of message 929.
	// It is passed to the time-zone picker as TimezoneIndex.
	private int timezoneIndex = -1;
	// Kept in 0..255 because applyDeviceSettings replaces anything outside that range with 155.
	// The voice dialog uses it as the starting progress of a seek bar whose maximum is 255.
	public int micVolume = 0;
	public int speakerVolume = 0;
	private boolean osdEnabled = false;
	private int irMode = -1;
	private int irLedMode = -1;
	private boolean pirEnabled = false;
	private boolean infoLoaded = false;
	// Loop flag of WifiTimeoutThread. Because the loop is do-while and this starts true, a thread
	// started without clearing it first still makes exactly one pass.
	boolean stopRequested = true;
	// Cleared to null when message 833 finds a listed entry with enctype 0 or 3.
	protected WifiTimeoutThread watchdog = null;
	// Start of the watchdog's 60-second window. With the initial 0, the first check is already
	// past the limit and fires at once.
	private long lastWifiTime = 0L;
	private EditTextDrawable wifiPasswordEdit;
	// True when the access point matching wifiSsid has enctype 2 through 10. updateWifiInfo shows
	// the lock icon from it.
	private boolean wifiEncrypted = false;
	// Gate for most row clicks. It is set only by applyDeviceSettings, whether that call comes
	// from cached values or from a live reply.
	private boolean deviceInfoLoaded = false;
	String devUid;
	int nvrChannel;
	int nvrConversionChannel;
	MediaPlayer player;
	SWifiAp selectedWifiAp;
	@SuppressWarnings("rawtypes")
	private List wifiApList = new ArrayList();
	private ProgressOverlay loadingView;
	private boolean liveViewGoSetting = false;
	private boolean resumed = false;
	// Last binary reply of at least 60 bytes from onBinaryReply. The record dialog overwrites its
	// first four bytes and sends 64 bytes back, and does nothing while it is still null.
	private byte[] recordTimeData;
	// Holds the free argument of applyDeviceSettings. Message 961 prints it as the first number of
	// the size text.
	private int sdTotalSize;
	// True when the last protection state applied was 0. The protection row sends area 0x03 while
	// it is false and 0x04 while it is true.
	private boolean protectionEnabled;
	// Flipped locally by toggleAlarmSound as soon as the command is sent, without waiting for a
	// reply.
	private boolean alarmSoundOn = false;
	private boolean modified = false;
	private RelativeLayout alarmSoundLayout;
	// Set on the first protection reply (message 8459). Until then applyProtectionState never
	// plays a sound, even when a push status update asks for one.
	private boolean alarmSoundPending = false;
	private String wifiStatusText;
	// Set to 1 by message 929 just before its own check, so that check always passes this part.
	private int timezoneReady;
	// Gate for the global protection row, set together with alarmSoundPending by message 8459.
	private boolean protectionLoaded = false;
	// Loaded at the end of loadDeviceData. Messages 961 and 929 index into it.
	private String[] timeZoneNames;
	// updateWifiInfo can only match an access point while this is non-null.
	private String wifiSsid;

	// Reads the target device from the intent, resolves deviceInfo, builds the views and shows the
	// placeholder wifi text. No device request is sent here; those start in onResume through
	// loadDeviceData.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.activity_device_setting, null);
		setContentView(rootView);

		Bundle bundle = getIntent().getExtras();
		bundle.getString("dev_uuid");
		// Both channel values default to -1 when absent. A negative nvrChannel makes the lookup
		// below use the top-level device itself instead of searching its sub-devices.
		nvrChannel = bundle.getInt("nvrChannel", -1);
		nvrConversionChannel = bundle.getInt("nvrConversionChannel", -1);
		devUid = bundle.getString("dev_uid");
		liveViewGoSetting = getIntent().getBooleanExtra("liveViewGoSetting", false);

		// The parent is looked up by uid first. Its sub-devices are searched only when it has some
		// and a non-negative channel was passed.
		DeviceInfo parentDevice = DeviceListFragment.getDeviceByUid(devUid);
		List<DeviceInfo> temp = parentDevice != null ? parentDevice.getSubDevices() : null;
		if (temp != null && temp.size() > 0 && nvrChannel >= 0) {
			for (int i = 0; i < temp.size(); i++) {
				int finalGd = nvrChannel;
				// A conversion channel wins when it is set and differs from nvrChannel. For
				// example nvrChannel 2 with nvrConversionChannel 5 searches for channel 5, while a
				// conversion value of -1 or 2 searches for channel 2.
				if (nvrConversionChannel != -1 && nvrConversionChannel != nvrChannel) {
					finalGd = nvrConversionChannel;
				}
				if (temp.get(i).getChannel() == finalGd) {
					deviceInfo = temp.get(i);
					break;
				}
			}
		} else {
			// Reached when the parent is missing, has no sub-devices, or the channel is negative.
			// A missing parent leaves deviceInfo null here too.
			deviceInfo = DeviceListFragment.getDeviceByUid(devUid);
		}

		// Also reached when no sub-device has the wanted channel, because the loop then never
		// assigns deviceInfo. Finishing here keeps every later method from touching a null
		// deviceInfo.
		if (null == deviceInfo) {
			ToastDialogUtil.showToast(this, getString(R.string.SheBeiXinXiHuoQuZ));
			finish();
			return;
		}

		// initViews reads deviceInfo.isChannel and deviceInfo.deviceClass, so it has to run after
		// the lookup above.
		initViews();
		loadingView = new ProgressOverlay(this, null);

		// A channel shows a bracketed channel label in the uid view instead of the uid.
		// finishWithSave later reads this same text and requires 20 characters.
		if (deviceInfo.isChannel) {
			cameraUidTv.setText("(" + getString(R.string.TongDao) + " " + deviceInfo.getChannel() + ")");
		} else {
			cameraUidTv.setText(devUid);
		}

		showWifiFetching();
	}

	// Clears the resumed flag; message 961 and onResume set it again.
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	// Sets the watchdog's loop flag so a running WifiTimeoutThread leaves its loop once the screen
	// is no longer visible.
	@Override
	protected void onStop() {
		stopRequested = true;
		super.onStop();
	}

	// Binds the views and attaches this activity as click listener to each row. For deviceClass 1
	// it hides the SD, format, wifi, push, apply-to-all and both record rows. Later handlers can
	// show some of them again: message 1112 shows wifi, message 961 shows format when sdCapacity
	// is not 0, applyCapabilities shows push when its bit is set, and updateRecordText shows
	// record time for mode 1.
	private void initViews() {
		backIv = (ImageView) findViewById(R.id.back);
		backIv.setImageResource(R.drawable.selector_back_img);
		titleTv = (TextView) findViewById(R.id.title);
		backIv.setVisibility(View.VISIBLE);
		sdDivider = (ImageView) findViewById(R.id.sd_divider);
		irModeDivider = (ImageView) findViewById(R.id.ir_mode_divider);
		wifiDivider = (ImageView) findViewById(R.id.wifi_divider);
		irDivider = findViewById(R.id.ir_divider);
		irDivider2 = findViewById(R.id.ir_divider2);
		irDivider3 = (ImageView) findViewById(R.id.ir_divider3);

		if (deviceInfo.isChannel) {
			titleTv.setText(getResources().getString(R.string.TongDaoSheBeiSheZhi));
		} else {
			titleTv.setText(getResources().getString(R.string.SheZhi));
		}

		clockWatermarkLayout = (RelativeLayout) findViewById(R.id.clock_watermark_change_rl);
		clockWatermarkLayout.setOnClickListener(this);
		findViewById(R.id.replace_device_rel).setOnClickListener(this);
		sdLayout = (RelativeLayout) findViewById(R.id.sd_rel);
		formatSdCardLayout = (RelativeLayout) findViewById(R.id.format_sd_card_tv);
		sdDiv = (ImageView) findViewById(R.id.sd_div);
		wifiLayout = (RelativeLayout) findViewById(R.id.wifi_change_rl);
		wifiLayout.setOnClickListener(this);
		pushManagementLayout = (RelativeLayout) findViewById(R.id.push_management_rl);
		pushManagementLayout.setOnClickListener(this);
		workForAllIpcTv = (TextView) findViewById(R.id.work_for_all_ipc);
		recordModeLayout = (RelativeLayout) findViewById(R.id.record_model_change_rl);
		recordModeLayout.setOnClickListener(this);
		recordTimeLayout = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);

		cameraIv = (ImageView) findViewById(R.id.camera_iv);
		cameraNameTv = (TextView) findViewById(R.id.camera_name_tv);
		cameraUidTv = (TextView) findViewById(R.id.camera_uid_tv);
		irTv = (TextView) findViewById(R.id.ir_tv);
		irLedTv = (TextView) findViewById(R.id.irled_tv);

		sdFreeSizeTv = (TextView) findViewById(R.id.sdcard_free_size_tv);
		wifiSsidTv = (TextView) findViewById(R.id.txtWiFiSSID);
		wifiSignalIv = (ImageView) findViewById(R.id.wifi_signl_iv);
		wifiLockIv = (ImageView) findViewById(R.id.wifi_lock_iv);
		timeZoneTv = (TextView) findViewById(R.id.time_zone_tv);
		flipTv = (TextView) findViewById(R.id.filp_tx);
		environmentTv = (TextView) findViewById(R.id.environment_tx);
		protectionEnableIv = (ImageView) findViewById(R.id.protection_enable_iv);
		motionDetectionTv = (TextView) findViewById(R.id.motion_detection_tv);
		eventNotificationTv = (TextView) findViewById(R.id.event_notification_tv);
		recordModeTv = (TextView) findViewById(R.id.record_model_tv);
		clockWatermarkIv = (ImageView) findViewById(R.id.clock_watermark_iv);

		pirChangeLayout = (RelativeLayout) findViewById(R.id.pir_change_ll);
		presetLayout = (RelativeLayout) findViewById(R.id.preset_change_ll);
		pirIv = (ImageView) findViewById(R.id.pir_iv);
		motionEnableLayout = (RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl);
		motionEnableIv = (ImageView) findViewById(R.id.motion_enable_iv);
		alarmEnableLayout = (RelativeLayout) findViewById(R.id.alarm_enable_change_rl);
		irLedLayout = (RelativeLayout) findViewById(R.id.irled_change_rl);

		formatSdCardLayout.setOnClickListener(this);
		workForAllIpcTv.setOnClickListener(this);
		pirChangeLayout.setOnClickListener(this);
		presetLayout.setOnClickListener(this);
		irLedLayout.setOnClickListener(this);
		motionEnableLayout.setOnClickListener(this);
		recordTimeLayout.setOnClickListener(this);
		alarmEnableLayout.setOnClickListener(this);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.camera_details_rl).setOnClickListener(this);
		findViewById(R.id.time_zone_change_rl).setOnClickListener(this);
		flipLayout = (RelativeLayout) findViewById(R.id.filp_change_rl);
		flipLayout.setOnClickListener(this);
		environmentLayout = (RelativeLayout) findViewById(R.id.environment_change_rl);
		environmentLayout.setOnClickListener(this);
		motionDetectionLayout = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
		motionDetectionLayout.setOnClickListener(this);
		findViewById(R.id.event_notification_change_rl).setOnClickListener(this); // 事件通知
		irChangeLayout = (RelativeLayout) findViewById(R.id.ir_change_rl);
		irChangeLayout.setOnClickListener(this);

		findViewById(R.id.global_protection_ll).setOnClickListener(this);
		findViewById(R.id.clock_watermark_change_rl).setOnClickListener(this); // 时钟水印
		findViewById(R.id.del_camera_tv).setOnClickListener(this);
		findViewById(R.id.sensor_setting_rl).setOnClickListener(this);
		findViewById(R.id.alarmarea_setting_rl).setOnClickListener(this);

		cameraVoiceLayout = (RelativeLayout) findViewById(R.id.camera_voice_change_rl);
		cameraVoiceLayout.setOnClickListener(this);
		if (deviceInfo != null && deviceInfo.deviceClass == 1) {
			sdLayout.setVisibility(View.GONE);
			formatSdCardLayout.setVisibility(View.GONE);
			wifiLayout.setVisibility(View.GONE);
			pushManagementLayout.setVisibility(View.GONE);
			workForAllIpcTv.setVisibility(View.GONE);
			recordModeLayout.setVisibility(View.GONE);
			recordTimeLayout.setVisibility(View.GONE);
		}
		alarmSoundLayout = (RelativeLayout) findViewById(R.id.bitAlarmSoundSwitch_change_rl);
		alarmSoundLayout.setOnClickListener(this);
	}

	// Registers this activity and the listeners with the managers and sends the device requests.
	// It runs on every onResume, so each listener is replaced by a fresh one each time the screen
	// comes back.
	private void loadDeviceData() {
		if (deviceInfo.getThumbnail() != null) {
			Bitmap bitmap = FileUtil.getDeviceThumbnail(deviceInfo);
			if (bitmap == null) {
				cameraIv.setImageResource(R.drawable.home_pics_defualt);
			} else {
				cameraIv.setImageBitmap(bitmap);
			}
		}

		cameraNameTv.setText(deviceInfo.uid);

		// The callback is registered before the first request so that replies to the requests
		// below reach this activity.
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		CPPPPChannelManagement.getInstance().getWifiState(devUid, nvrChannel);

		// Runs 500 ms later on the main thread. It replays the cached capability and setting
		// values, then requests fresh advance info and the record time table.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (deviceInfo != null) {
					// 先用缓存的设备信息刷新界面
					if (deviceInfo.hasNetInfo) {
						// The cached capability and setting values are only used once
						// deviceInfo.hasNetInfo is set; otherwise the rows wait for the live
						// onConfigUpdate and onLongConfigUpdate replies.
						applyCapabilities(deviceInfo.getSupportPir(), deviceInfo.getSupportRf(),
								deviceInfo.getSupportMotor(), deviceInfo.getDevTypeCode(), deviceInfo.getSupportBt(),
								deviceInfo.getIrLedUseArrayLed(), deviceInfo.getUseAudioAmpSw(),
								deviceInfo.getIrcutLineInverse(), deviceInfo.getIrcutDrvUseAmp(),
								deviceInfo.getIrcutDetectInverse(), deviceInfo.getDsaCtrlMotor(),
								deviceInfo.getNoGlobalDefense(), deviceInfo.getUseDsa(), deviceInfo.getUartRecvEn(),
								deviceInfo.getUserSettingAr0130Type(), deviceInfo.getCmosResetDirNormal(),
								deviceInfo.getSupportZigbee(), deviceInfo.getCu(), deviceInfo.getCv(),
								deviceInfo.getSupportPreset(), deviceInfo.getCB(), deviceInfo.getCC(),
								deviceInfo.getCA(), deviceInfo.getCx(), deviceInfo.getNewAttr(),
								deviceInfo.getCloudPlan());
						// value2 is passed as 0, and applyDeviceSettings does not read that
						// argument. This call sets deviceInfoLoaded and posts 961, so cached data
						// alone is enough to unlock the rows.
						applyDeviceSettings(deviceInfo.deviceMode, deviceInfo.modelName,
								deviceInfo.hardwareType, 0,
								deviceInfo.eventSlotM, deviceInfo.eventSlotN,
								deviceInfo.sdValid, deviceInfo.videoQuality, deviceInfo.videoFlip,
								deviceInfo.envMode, deviceInfo.motionSensitivity, deviceInfo.alarmMode,
								deviceInfo.recordMode, deviceInfo.getAudioCodec(), deviceInfo.pirState,
								deviceInfo.nightVision, deviceInfo.speakerVolume, deviceInfo.micVolume,
								deviceInfo.eventSlotZ, deviceInfo.eventSlotEa, deviceInfo.eventSlotEb,
								deviceInfo.eventSlotEc, deviceInfo.eventSlotEd, deviceInfo.timeZone,
								deviceInfo.osdState, deviceInfo.mdtEnable, deviceInfo.ledState,
								deviceInfo.rawBytes,
								deviceInfo.firmwareVersion, deviceInfo.hardwareVersion, deviceInfo.softwareVersion, deviceInfo.vendorName, deviceInfo.productName);
					}

					CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);

					// Uses recordMode as it stands at that moment, which is still -1 unless the
					// cached values above were applied first.
					CPPPPChannelManagement.getInstance().GetRecordTimeParam(deviceInfo.deviceUid, recordMode, nvrChannel);
				}
			}
		}, 500);

		// Unauthorized devices get a toast and no spinner. For authorized ones the spinner stays
		// up until some reply handler dismisses it.
		if (deviceInfo.isAuthorized == false) {
			showShortToast(R.string.DangQianSheBeiBuZaiX);
		} else {
			loadingView.show();
		}
		// Each wifi result from 0 to 4 shows its own toast and asks for the wifi state again. Any
		// other result only dismisses the spinner.
		WifiSetupManager.getInstance().setListener(new com.baidu.push.WifiSetupCallback() {
			@Override
			public void onWifiResult(String did, final int result) {
				DeviceSettingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingView != null) {
							loadingView.dismiss();
						}

						if (result == 1) {
							ToastDialogUtil.showToast(DeviceSettingActivity.this,
									getText(R.string.SheZhiwifiLJSBKNYYMMCWLYXZ));
							CPPPPChannelManagement.getInstance().getWifiState(devUid, nvrChannel);
						} else if (result == 0) {
							ToastDialogUtil.showToast(DeviceSettingActivity.this, getText(R.string.SheZhiWiFiCG));
							CPPPPChannelManagement.getInstance().getWifiState(devUid, nvrChannel);
						} else if (result == 2) {
							ToastDialogUtil.showToast(DeviceSettingActivity.this,
									getText(R.string.LianJieShiBaiKeNengYYMMCWLYXZYSCZQPZZXLJ));
							CPPPPChannelManagement.getInstance().getWifiState(devUid, nvrChannel);
						} else if (result == 3) {
							ToastDialogUtil.showToast(DeviceSettingActivity.this,
									getText(R.string.YongShangCiZhengQuePeiZZXLJSZWiFiCG));
							CPPPPChannelManagement.getInstance().getWifiState(devUid, nvrChannel);
						} else if (result == 4) {
							ToastDialogUtil.showToast(DeviceSettingActivity.this,
									getText(R.string.YongShangCiZhengQuePeiZZXLJSZwifiLJSBKNYYMMCWLYXZ));
							CPPPPChannelManagement.getInstance().getWifiState(devUid, nvrChannel);
						}

					}
				});
			}
		});

		// The listener removes itself after delivering the first list. Later lists from that
		// manager go nowhere here until loadDeviceData installs a new listener.
		WifiApManager.getInstance().setListener(new WifiApListener() {
			@Override
			public void onApListUpdated(List<SWifiAp> apList) {
				AppLog.logTip(getClass().getSimpleName(), "get Wifi new methods , size = " + apList.size());
				wifiApList.clear();
				wifiApList.addAll(apList);
				WifiApManager.getInstance().setListener((WifiApListener) null);
				updateWifiInfo();
			}
		});

		try {
			// After 500 ms this sends code 8458 with a 16-byte payload built from 7 and zeros.
			// setDefenceArea uses the same code with areas 0x03 and 0x04.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					CPPPPChannelManagement.getInstance().Write433Data(devUid, 8458, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0, Packet.intToByteArray_Little(0)), 16, nvrChannel);
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list reply is expected through onBinaryData, which posts it as message 833.
		CPPPPChannelManagement.getInstance().GetListWifiAp(devUid, nvrChannel);

		// Only onDeviceDeleted does anything; success becomes message 200 and failure message 201,
		// so the result is handled on the main thread.
		NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {

			@Override
			public void onDeviceAdded(String deviceUuid, boolean success) {

			}

			@Override
			public void onDeviceDeleted(String did, boolean success) {
				if (success) {
					uiHandler.sendEmptyMessage(200);
				} else {
					uiHandler.sendEmptyMessage(201);
				}
			}

			@Override
			public void onDeviceInfo(String did, boolean success, int productid, int dgCnt) {

			}

			@Override
			public void onApAccountResult(String did, String ApAccount, boolean result) {

			}

			@Override
			public void onApListenerStarted(boolean result) {

			}

			@Override
			public void onDeviceEdited(String did, boolean success) {

			}

			@Override
			public void onDevicePwdEdited(String did, boolean success) {

			}

			@Override
			public void onDeviceInfoResult(String did, boolean success, DeviceInfo device) {

			}

			@Override
			public void onChannelChanged(String did) {

			}

			@Override
			public void onChildConnectionChanged(DeviceInfo child, int mode) {

			}

			@Override
			public void onChannelReplaced(boolean success) {

			}

			@Override
			public void onChildConnectionState(String parentDid, int channel, int status, int previousStatus, boolean isRecovered) {

			}

			@Override
			public void onThumbnail(String did, int channel, Bitmap bm) {

			}

			@Override
			public void onLivePlayStarted(boolean result) {

			}

			@Override
			public void onDeviceResult(boolean isOk, DeviceInfo devs) {

			}
		});
		timeZoneNames = getResources().getStringArray(R.array.TimeZoneList);
	}

	// Flips alarmSoundOn at once and sends 0 to turn the sound off or 1 to turn it on. Unlike the
	// other setters, no channel is passed with this command.
	private void toggleAlarmSound() {
		loadingView.show();
		if (alarmSoundOn) {
			CPPPPChannelManagement.getInstance().SetbAlarmSoundSwitchParam(devUid, 0);
			alarmSoundOn = false;
		} else {
			CPPPPChannelManagement.getInstance().SetbAlarmSoundSwitchParam(devUid, 1);
			alarmSoundOn = true;
		}
	}

	// Most rows check three things in order: the device is authorized, the device values have
	// loaded, then the action runs. Each failed check shows its own toast and stops there. A few
	// rows, such as delete, details, push and replace, skip these checks.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wifi_change_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else if (wifiApList == null || (wifiApList != null && wifiApList.size() == 0)) {
				showShortToast(R.string.DangQianwifiBKPZ);
			} else {
				showWifiDialog();
			}
			break;
		case R.id.format_sd_card_tv:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else if (DeviceListFragment.isDragging) {
				showShortToast(R.string.GeShiHuaZhong);
			} else {
				confirmFormatSd();
			}
			break;
		case R.id.record_model_change_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				showRecordDialog();
			}
			break;
		// Passes the current recordMode as mRecordType, which is -1 if no values have loaded yet,
		// because this row has no loaded check.
		case R.id.recodetime_settings_change_rl:
		{
			Intent tIntent = new Intent();
			Bundle tBundle = new Bundle();
			tBundle.putString("dev_uuid", deviceInfo.user);
			tBundle.putString("dev_uid", deviceInfo.deviceUid);
			tBundle.putInt("nvrChannel", nvrChannel);
			tBundle.putInt("mRecordType", recordMode);
			tBundle.putInt("nvrConversionChannel", nvrConversionChannel);
			tIntent.putExtras(tBundle);
			tIntent.setClass(this, RecodeTimeListActivity.class);
			startActivity(tIntent);
			break;
		}
		case R.id.global_protection_ll:
			// A null device returns at once without a toast; every other path reaches the break.
			if (deviceInfo == null) {
				return;
			} else if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!protectionLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				// The area sent depends on protectionEnabled: 0x03 while it is false, 0x04 while
				// it is true. The row icon changes only when a later state update arrives.
				if (protectionEnabled == false) {
					setDefenceArea(0x03);
				} else {
					setDefenceArea(0x04);
				}
			}
			break;
		// Motion toggles do not wait for loaded values. If they run before loading, motionLevel is
		// still -1 and that is the level sent.
		case R.id.motiondetect_enable_change_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else {
				toggleMotionDetect();
			}
			break;
		case R.id.motion_enable_iv:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else {
				toggleMotionDetect();
			}
			break;
		case R.id.motion_detection_change_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				showMotionLevelDialog();
			}
			break;
		case R.id.event_notification_change_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				showAlarmModeDialog();
			}
			break;
		case R.id.sensor_setting_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				Bundle tBundle = new Bundle();
				Intent tIntent = new Intent();
				tBundle.putString("Activity", "SmartHomeListActivity");
				tBundle.putLong("db_id", deviceInfo.createTime);
				tBundle.putString("dev_uuid", deviceInfo.user);
				tBundle.putString("dev_uid", deviceInfo.deviceUid);
				tBundle.putString("view_acc", deviceInfo.username);
				tBundle.putString("view_pwd", deviceInfo.password);
				tBundle.putString("dev_nickName", deviceInfo.uid);
				tBundle.putInt("camera_channel", deviceInfo.deviceType);
				// The boolean isBleConnected is sent as 1 or 0 under camera_public.
				tBundle.putInt("camera_public", deviceInfo.isBleConnected ? 1 : 0);
				tBundle.putInt("nvrChannel", nvrChannel);
				tBundle.putInt("nvrConversionChannel", nvrConversionChannel);
				tIntent.putExtras(tBundle);
				tIntent.setClass(this, SmartHomeListActivity.class);
				startActivity(tIntent);
			}
			break;
		case R.id.alarmarea_setting_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				Bundle tBundle = new Bundle();
				Intent tIntent = new Intent();
				// Clears bleFlagU on the shared deviceInfo before leaving for the alarm list.
				deviceInfo.bleFlagU = 0;
				tBundle.putLong("db_id", deviceInfo.createTime);
				tBundle.putString("dev_uuid", deviceInfo.user);
				tBundle.putString("dev_uid", deviceInfo.deviceUid);
				tBundle.putString("dev_nickName", deviceInfo.uid);
				tBundle.putString("view_acc", deviceInfo.username);
				tBundle.putString("view_pwd", deviceInfo.password);
				tBundle.putInt("camera_channel", deviceInfo.deviceType);
				tBundle.putInt("nvrChannel", nvrChannel);
				tBundle.putInt("nvrConversionChannel", nvrConversionChannel);
				tIntent.putExtras(tBundle);
				tIntent.setClass(this, AlarmListInNvrActivity.class);
				startActivity(tIntent);
			}
			break;
		case R.id.push_management_rl:
			Intent ts = new Intent(this, PushManagementActivity.class);
			Bundle tb = new Bundle();
			tb.putString("dev_uuid", deviceInfo.user);
			tb.putString("dev_uid", deviceInfo.deviceUid);
			// Push management and details pass deviceInfo.getChannel() as nvrChannel, while the
			// other screens pass the channel received in the intent.
			tb.putInt("nvrChannel", deviceInfo.getChannel());
			tb.putInt("nvrConversionChannel", nvrConversionChannel);
			ts.putExtras(tb);
			startActivity(ts);
			break;
		case R.id.camera_voice_change_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				showVoiceDialog();
			}
			break;
		case R.id.filp_change_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				showFlipDialog();
			}
			break;
		case R.id.environment_change_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				showEnvironmentDialog();
			}
			break;
		case R.id.clock_watermark_change_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				toggleOsd();
			}

			break;
		case R.id.ir_change_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				showIrDialog();
			}
			break;
		case R.id.irled_change_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				showIrLedDialog();
			}
			break;
		case R.id.pir_change_ll:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				togglePir();
			}
			break;
		case R.id.preset_change_ll:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else {
				Bundle tBundle = new Bundle();
				Intent tIntent = new Intent();
				deviceInfo.bleFlagU = 0;
				tBundle.putLong("db_id", deviceInfo.createTime);
				tBundle.putString("dev_uuid", deviceInfo.user);
				tBundle.putString("dev_uid", deviceInfo.deviceUid);
				tBundle.putString("dev_nickName", deviceInfo.uid);
				tBundle.putString("view_acc", deviceInfo.username);
				tBundle.putString("view_pwd", deviceInfo.password);
				tBundle.putInt("camera_channel", deviceInfo.deviceType);
				tBundle.putInt("nvrChannel", nvrChannel);
				tBundle.putInt("nvrConversionChannel", nvrConversionChannel);
				tIntent.putExtras(tBundle);
				tIntent.setClass(this, PresetListActivity.class);
				startActivity(tIntent);
			}
			break;
		case R.id.bitAlarmSoundSwitch_change_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				toggleAlarmSound();
			}
			break;
		// Delete has no authorization or loaded check. The result comes back through the hub
		// callback as message 200 or 201.
		case R.id.del_camera_tv:
			confirmDeleteCamera();
			break;
		case R.id.camera_details_rl:
			Intent sIntent = new Intent();
			Bundle sBundle = new Bundle();
			sBundle.putString("dev_uuid", deviceInfo.user);
			sBundle.putString("dev_uid", deviceInfo.deviceUid);
			sBundle.putInt("nvrChannel", deviceInfo.getChannel());
			sBundle.putInt("nvrConversionChannel", nvrConversionChannel);
			sIntent.putExtras(sBundle);
			sIntent.setClass(this, DeviceInfoSettingActivity.class);
			// Request code 0. onActivityResult only reacts to result code 123 for this request.
			startActivityForResult(sIntent, 0);
			break;
		case R.id.time_zone_change_rl:
			if (deviceInfo.isAuthorized == false) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
			} else if (!deviceInfoLoaded) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
			} else {
				openTimeZone();
			}
			break;
		case R.id.left_ll:
			// With save false and modified false this sets RESULT_CANCELED and finishes. The extra
			// finish call covers the case where finishWithSave did nothing.
			finishWithSave(false);
			finish();
			break;
		case R.id.replace_device_rel:
			Intent replaceIntent = new Intent(this, ReplaceIPCActivity.class);
			Bundle tempBundle = new Bundle();
			tempBundle.putSerializable("deviceInfo", deviceInfo);
			replaceIntent.putExtras(tempBundle);
			// Request code 1111 pairs with onActivityResult, which forwards result 1112 from this
			// screen.
			startActivityForResult(replaceIntent, 1111);
			break;
		case R.id.work_for_all_ipc:
			confirmApplyAllChannels();
			break;
		}

	}

	// Only the positive button sends anything; cancel just closes the dialog.
	private void confirmApplyAllChannels() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.JingGao))
				.setMessage(getText(R.string.ShiFouJiangGaiTongDaoDPZYYDQTZXTD))
				.setPositiveButton(getText(R.string.QueDing), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						CPPPPChannelManagement.getInstance().setOtherChannelSetting(devUid, nvrChannel);
					}
				}).setNegativeButton(getText(R.string.QuXiao), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	// Does not flip pirEnabled. The switch image changes only after fresh values arrive and
	// message 961 redraws it.
	private void togglePir() {
		loadingView.show();
		if (pirEnabled) {
			CPPPPChannelManagement.getInstance().SetPIRParam(devUid, 0, nvrChannel);
		} else {
			CPPPPChannelManagement.getInstance().SetPIRParam(devUid, 1, nvrChannel);
		}
	}

	// Keeps the current level and sends the opposite switch value. For example motionEnabled 0
	// with level 2 sends level 2 with switch 1, then stores 1 locally.
	private void toggleMotionDetect() {
		loadingView.show();
		if (motionEnabled == 0) {
			CPPPPChannelManagement.getInstance().SetMotiondetectParam(devUid, motionLevel, 1, nvrChannel);
			motionEnabled = 1;
		} else {
			CPPPPChannelManagement.getInstance().SetMotiondetectParam(devUid, motionLevel, 0, nvrChannel);
			motionEnabled = 0;
		}
	}

	// Sends 0 to turn the clock watermark off or 1 to turn it on, and flips osdEnabled before any
	// reply.
	private void toggleOsd() {
		loadingView.show();
		if (osdEnabled) {
			CPPPPChannelManagement.getInstance().SetOSDItemParam(devUid, 0, nvrChannel);
			osdEnabled = false;
		} else {
			CPPPPChannelManagement.getInstance().SetOSDItemParam(devUid, 1, nvrChannel);
			osdEnabled = true;
		}
	}

	// Saving checks name, a 20-character number and a non-empty password; any failure shows a
	// toast and keeps the screen open. The database is written only when something differs.
	// Comparisons ignore case except for the password, so a case-only change of another field
	// is not saved. Calling it with save false
	// while modified is true does nothing.
	private void finishWithSave(boolean save) {
		if (save == false && modified == false) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} else if (save == true && modified == true) {

			// Name and uid come from the views, not from deviceInfo, so they reflect whatever the
			// screen last displayed.
			String name = cameraNameTv.getText().toString();
			String uid = cameraUidTv.getText().toString();
			String account = deviceInfo.username;

			if (name.length() == 0) {
				getHelper().showShortToast(R.string.QingShuRuMingCheng);
				return;
			}

			if (uid.length() == 0) {
				getHelper().showShortToast(R.string.QingShuRuBianHao);
				return;
			} else if (uid.length() != 20) {
				// The length counted is that of the shown text, which for a channel is the
				// bracketed channel label rather than the uid.
				getHelper().showShortToast(R.string.BianHaoBiXuShuRu20GZF);
				return;
			}

			if (password == null || password.length() <= 0) {
				getHelper().showShortToast(R.string.QingShuRuMiMa);
				return;
			}

			if (!name.equalsIgnoreCase(deviceInfo.uid) || !uid.equalsIgnoreCase(deviceInfo.deviceUid)
					|| !account.equalsIgnoreCase(deviceInfo.username) || !password.equals(deviceInfo.password)) {
				deviceInfo.uid = name;
				deviceInfo.nickName = name;
				deviceInfo.deviceUid = uid;
				deviceInfo.username = account;
				deviceInfo.password = password;

				// Both empty-string arguments are written as they are. The database row is found
				// by deviceInfo.createTime.
				DeviceDb.getInstance().updateDevice(deviceInfo.createTime, deviceInfo.deviceUid, name, "", "",
						account, password, deviceInfo.deviceNumber, deviceInfo.deviceType, deviceInfo.isBleConnected);
			}

			// The success toast is shown even when nothing differed and the database was left
			// alone.
			Toast.makeText(this, getText(R.string.ChengGongXiuGaiSheXiangJ).toString(), Toast.LENGTH_SHORT).show();

			setResult(RESULT_OK, new Intent());
			finish();
		} else if (save == true && modified == false) {

			String name = cameraNameTv.getText().toString();
			String uid = cameraUidTv.getText().toString();
			String account = deviceInfo.username;

			if (name.length() == 0) {
				getHelper().showShortToast(R.string.QingShuRuMingCheng);
				return;
			}

			if (uid.length() == 0) {
				getHelper().showShortToast(R.string.QingShuRuBianHao);
				return;
			} else if (uid.length() != 20) {
				getHelper().showShortToast(R.string.BianHaoBiXuShuRu20GZF);
				return;
			}

			if (password == null || password.length() <= 0) {
				getHelper().showShortToast(R.string.QingShuRuMiMa);
				return;
			}

			if (!name.equalsIgnoreCase(deviceInfo.uid) || !uid.equalsIgnoreCase(deviceInfo.deviceUid)
					|| !account.equalsIgnoreCase(deviceInfo.username) || !password.equals(deviceInfo.password)) {
				// Only this branch sets fixedMode, and only when the password text differs
				// exactly, case included.
				if (!password.equals(deviceInfo.password))
					deviceInfo.fixedMode = true;
				deviceInfo.uid = name;
				deviceInfo.nickName = name;
				deviceInfo.deviceUid = uid;
				deviceInfo.username = account;
				deviceInfo.password = password;

				DeviceDb.getInstance().updateDevice(deviceInfo.createTime, deviceInfo.deviceUid, name, "", "",
						account, password, deviceInfo.deviceNumber, deviceInfo.deviceType, deviceInfo.isBleConnected);
			}

			setResult(RESULT_OK, new Intent());
			finish();
		}
	}

	// Finds the access point whose decoded SSID equals wifiSsid and takes its encryption and
	// signal from it. If several match, the last one wins. When nothing matches, wifiEncrypted
	// keeps its previous value and the lock icon follows that.
	private void updateWifiInfo() {
		if (wifiApList != null && wifiApList.size() > 0) {
			for (int i = 0; i < wifiApList.size(); i++) {
				SWifiAp ap = (SWifiAp) wifiApList.get(i);

				if (wifiSsid != null && wifiSsid.equals(decodeSsid(ap.ssid))) {
					// Enctypes 2 through 10 count as encrypted, while 0, 1 and anything above 10
					// do not. For example enctype 6 shows the lock and enctype 0 hides it.
					if (ap.enctype >= 2 && ap.enctype <= 10) {
						wifiEncrypted = true;
					} else {
						wifiEncrypted = false;
					}
					String encryption_method = null;
					// The label is only printed to standard output; the screen shows the signal
					// icon and lock instead.
					encryption_method = ap.enctype == 0 ? "Open"
							: ap.enctype == 1 ? "None"
									: ap.enctype == 2 ? "WEP"
											: ap.enctype == 6 ? "WPA2 AES"
													: ap.enctype == 5 ? "WPA2 TKIP"
															: ap.enctype == 4 ? "WPA AES"
																	: ap.enctype == 3 ? "WPA TKIP"
																			: ap.enctype == 7 ? "WPA PSK TKIP"
																					: ap.enctype == 8 ? "WPA PSK AES"
																							: ap.enctype == 9 ? "WPA2 PSK TKIP"
																									: ap.enctype == 10 ? "WPA2 PSK AES"
																											: "Unknown";
					System.out.println("wifi加密方式: " + encryption_method);
					// Uses the access point's signal byte to pick the icon resource.
					wifiSignalIv.setBackgroundResource(WifiUtils.getWifiIconFromRssi(ap.signal));
				}
			}
		}

		if (wifiEncrypted) {
			wifiLockIv.setVisibility(View.VISIBLE);
		} else {
			wifiLockIv.setVisibility(View.GONE);
		}
	}

	// Used by message 1112 to show a wifi status or network name in bold, replacing the
	// bold-italic placeholder set in onCreate.
	private void onItemClicked(String value) {
		wifiSsidTv.setText(value);
		wifiSsidTv.setTypeface(null, Typeface.BOLD);
	}

	// Two label sets are chosen by deviceInfo.getVideoMode() == 1. Only values 2, 1 and 0 change
	// the text; any other value leaves the previous label.
	private void updateIrText(int irf) {
		if (deviceInfo.getVideoMode() == 1) {
			if (irf == 2) {
				irTv.setText(getString(R.string.QiangZhiBaiGuang));
			} else if (irf == 1) {
				irTv.setText(getString(R.string.HongWaiYeShi));
			} else if (irf == 0) {
				irTv.setText(getString(R.string.ZhiNengQuanCai));
			}
		} else {
			if (irf == 2) {
				irTv.setText(getString(R.string.BaiTianMoShi));
			} else if (irf == 1) {
				irTv.setText(getString(R.string.YeJianMoShi));
			} else if (irf == 0) {
				irTv.setText(getString(R.string.ZiDong));
			}
		}
	}

	// Value 3 has a label here, but the IR LED dialog only offers 0 to 2. Values outside 0 to 3
	// leave the text as it was.
	private void updateIrLedText(int irLedMode) {
		if (irLedMode == 0) {
			irLedTv.setText(getString(R.string.ZiDong));
		} else if (irLedMode == 1) {
			irLedTv.setText(getString(R.string.QiangKai));
		} else if (irLedMode == 2) {
			irLedTv.setText(getString(R.string.QiangGuan));
		}
		if (irLedMode == 3) {
			irLedTv.setText(getString(R.string.Max));
		}
	}

	private void updatePirSwitch(boolean enable) {
		if (enable) {
			pirIv.setImageResource(R.drawable.setting_switch_on);
		} else {
			pirIv.setImageResource(R.drawable.setting_switch_off);
		}
	}

	// Turning the switch off also hides the motion level row, so a level can only be chosen while
	// detection is on.
	private void updateMotionSwitch(boolean enable) {
		if (enable) {
			motionEnableIv.setImageResource(R.drawable.setting_switch_on);
			((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.VISIBLE);
		} else {
			motionEnableIv.setImageResource(R.drawable.setting_switch_off);
			((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
		}
	}

	private void updateOsdSwitch(boolean enable) {
		if (enable) {
			clockWatermarkIv.setImageResource(R.drawable.setting_switch_on);
		} else {
			clockWatermarkIv.setImageResource(R.drawable.setting_switch_off);
		}
	}

	private static String decodeSsid(byte[] ssid) {
		return StringUtil.bytesToString(ssid);
	}

	// Watchdog that reads all of its state through its activity field, so that field has to be set
	// before the thread starts. It polls without sleeping and reports a wifi timeout to the main
	// thread through message 1.
	class WifiTimeoutThread extends Thread {
		DeviceSettingActivity activity;

		@Override
		public void run() {
			do {
				long now = System.currentTimeMillis();
				if (now - activity.lastWifiTime > 50000L) {
					boolean connected = activity.wifiConnected;
				}
				// Once more than 60000 ms have passed since lastWifiTime and wifi is still not
				// connected, it posts message 1 and sets stopRequested, which ends the loop.
				if (now - activity.lastWifiTime > 60000L) {
					if (!activity.wifiConnected) {
						Message msg = new Message();
						msg.what = 1;
						activity.uiHandler.sendMessage(msg);
						activity.wifiConnected = false;
						activity.stopRequested = true;
					}
					// Restarting the window means, when connected, the next check happens 60
					// seconds after this one.
					activity.lastWifiTime = System.currentTimeMillis();
				}
			} while (!activity.stopRequested);
		}
	}

	// Main-thread switch for every message code used in this class. Message.getData creates an
	// empty bundle when none was attached, so childbt is null except for list and stream messages
	// that carry data.
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] childbt = bundle.getByteArray("data");

			switch (msg.what) {

			// Posted by the watchdog when the wifi attempt times out.
			case 1:
				wifiStatusText = getString(R.string.WIFILianJieCS);
				wifiConnecting = false;
				break;
			// Delete success returns result code 100 with the uid and finishes the screen.
			case 200:
				showShortToast(R.string.ShanChuChengGong);
				Intent intent = new Intent();
				Bundle b = new Bundle();
				b.putString("dev_uid", deviceInfo.deviceUid);
				intent.putExtras(b);
				setResult(100, intent);
				finish();
				break;
			case 201:
				showShortToast(R.string.ShanChuShiBai);
				break;
			case 333:
				showShortToast(R.string.CaoZuoChengGong);
				break;
			case 334:
				showShortToast(R.string.CaoZuoShiBai);
				break;
			// Posted 500 ms after the wifi dialog submits. It asks for the wifi state again and
			// shows the connecting text in a long toast and in the row.
			case 222:
				CPPPPChannelManagement.getInstance().getWifiState(devUid, nvrChannel);
				ToastDialogUtil.showLongToast(DeviceSettingActivity.this, "" + getString(R.string.LianJieZhong));
				wifiSsidTv.setText("" + getString(R.string.LianJieZhong));
				break;
			// Carries a wifi state in arg1: 0 hides the wifi row, while 1 to 4 show it with the
			// matching text. Message 1112 comes both from onSetPowerFrequency and from the wifi
			// dialog, which posts arg1 2 after 1000 ms.
			case 1112:
				wifiConnecting = true;
				switch (msg.arg1) {
				case 0:// 不支持wifi
					wifiConnecting = false;
					wifiSsidTv.setText(getText(R.string.BuZhiChiwifi));
					wifiLayout.setVisibility(View.GONE);
					sdDivider.setVisibility(View.GONE);
					break;
				case 1:// 支持wifi
					wifiLayout.setVisibility(View.VISIBLE);
					sdDivider.setVisibility(View.VISIBLE);
					onItemClicked(getString(R.string.WeiLianJie));
					break;
				case 2:// 支持wifi，连接中
					wifiLayout.setVisibility(View.VISIBLE);
					sdDivider.setVisibility(View.VISIBLE);
					onItemClicked(getString(R.string.LianJieZhong));
					break;
				case 3:// 支持wifi，连接成功
					wifiLayout.setVisibility(View.VISIBLE);
					sdDivider.setVisibility(View.VISIBLE);
					// Shows msg.obj as the network name. When posted by onSetPowerFrequency, obj
					// is the did string.
					onItemClicked(msg.obj.toString());
					break;
				case 4:// wifi连接失败
					wifiLayout.setVisibility(View.VISIBLE);
					sdDivider.setVisibility(View.VISIBLE);
					onItemClicked(getString(R.string.WIFILianJieSB));
					break;
				default:
					break;
				}
				// The wifi divider follows whether the format row is currently on screen, so it is
				// hidden when formatting is unavailable.
				if (!formatSdCardLayout.isShown()) {
					wifiDivider.setVisibility(View.GONE);
				} else {
					wifiDivider.setVisibility(View.VISIBLE);
				}
				break;
			// Posted 1000 ms after each resume. It opens the SD card info dialog when eventSlotM
			// is 0 or less.
			case 111:
				if (deviceInfo.eventSlotM <= 0) {
					ToastDialogUtil.showSdCardInfoDialog(DeviceSettingActivity.this, null, deviceInfo);
				}
				break;
			// Posted by applyDeviceSettings, so by the time it runs every setting field holds
			// device values. It redraws every row from those fields and dismisses the spinner.
			case 961:
				loadingView.dismiss();
				if (sdCapacity <= 0) {
					if (sdCapacity <= 0) {
						if (sdCapacity == -1) {
							sdFreeSizeTv.setText("" + getString(R.string.SDKaGeShiYuSXJBJRWFJX));
						} else if (sdCapacity == 0) {
							sdFreeSizeTv.setText("" + getString(R.string.WeiJianCeDaoSDK));
						}
					}
				} else {
					// Sizes are divided by 1024 and printed with one decimal using the default
					// locale. For example free 15360 and total 30720 give 15.0G/30.0G.
					sdFreeSizeTv
							.setText(String.format("%.1f", sdTotalSize / 1024.0) + "G/"
									+ String.format("%.1f", sdCapacity / 1024.0) + "G");
				}

				// Any value other than 0, including -1, keeps the format row visible. The SD
				// divider is hidden only when wifi is not showing either.
				if (sdCapacity != 0) {
					sdDivider.setVisibility(View.VISIBLE);
					formatSdCardLayout.setVisibility(View.VISIBLE);
				} else {
					if (!wifiLayout.isShown()) {
						sdDivider.setVisibility(View.GONE);
					}
					formatSdCardLayout.setVisibility(View.GONE);
				}

				// Only indexes 0 through length minus 2 are shown; the last entry of the array and
				// anything out of range leave the text unchanged.
				if (deviceInfo.timeZone < timeZoneNames.length && deviceInfo.timeZone >= 0
						&& deviceInfo.timeZone < timeZoneNames.length - 1) {
					timeZoneTv.setText(timeZoneNames[deviceInfo.timeZone]);
				}

				deviceInfo.getCA();
				// 数据可能有延迟，所以重新赋值一次
				updateIrText(irMode);
				updatePirSwitch(pirEnabled);
				updateIrLedText(irLedMode);
				updateMotionSwitch(motionEnabled == 1);
				updateMotionLevelText(motionLevel);
				updateEventText(alarmMode);
				updateRecordText(recordMode);
				updateFlipState(videoMode);
				updateFrequencyText(environmentMode);
				updateOsdSwitch(osdEnabled);
				resumed = true;

				// For vendor code 23 or 29, or app code 56, a fixed set of rows ends hidden in
				// every branch. This repeats the same block in applyCapabilities so that the last
				// redraw leaves those rows hidden.
				if ("23".equals(UbiaApplication.getInstance().getVendorCode())
						|| UbiaApplication.getInstance().getVendorCode().equals("29")
						|| UbiaApplication.appCode.equals("56")) {
					if (deviceInfo.getSupportRf() != 1 && deviceInfo.getSupportZigbee() != 1) {
						((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
					} else {
						((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
					}
					((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);

					recordTimeLayout.setVisibility(View.GONE);
					if (deviceInfo.getIrLedUseArrayLed() == 0) {
						((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
					} else {
						((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
					}
					if (deviceInfo.getSupportPreset() == 0) {
						((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
					} else {
						((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
					}
					if (deviceInfo.getSupportPir() == 0) {
						pirChangeLayout.setVisibility(View.GONE);
					} else {
						pirChangeLayout.setVisibility(View.GONE);
					}
					((RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.record_model_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.recodetime_settings_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.ir_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.filp_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.environment_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.time_zone_change_rl)).setVisibility(View.GONE);
					formatSdCardLayout.setVisibility(View.GONE);
				}
				break;

			// The reply starts with a little-endian count, then 36-byte records: 32 SSID bytes
			// followed by mode, signal, status and enctype bytes. For example 76 bytes gives (76 -
			// 4) / 36 = 2 records, and the loop stops at the smaller of that and the count.
			case 833:
				int item_count = Packet.byteArrayToInt_Little(childbt, 0);

				int wifiApSize = getWifiApRecordSize();

				wifiApList.clear();
				wifiListReceived = true;
				wifiStatusText = getString(R.string.WIFILianJieCS);
				// At least 40 bytes means the 4-byte header plus one full record. A shorter reply
				// empties the list and adds nothing.
				if (item_count > 0 && childbt.length >= 40) {
					int availableCount = (childbt.length - 4) / wifiApSize;
					for (int i = 0; i < item_count && i < availableCount; i++) {
						byte[] ssid = new byte[32];
						System.arraycopy(childbt, 4 + i * wifiApSize, ssid, 0, 32);

						byte mode = childbt[4 + i * wifiApSize + 32];
						byte signal = childbt[5 + i * wifiApSize + 32];
						byte status = childbt[6 + i * wifiApSize + 32];
						byte enctype = childbt[7 + i * wifiApSize + 32];
						SWifiAp mAp = new SWifiAp(ssid, mode, signal, status, enctype);
						wifiApList.add(mAp);

						// An entry with enctype 0 or 3 is shown as the current network, marks wifi
						// as connected and stops the watchdog. If several entries qualify, the
						// last one written stays on screen.
						if (enctype == 0 || enctype == 3) {
							wifiSsidTv.setText(decodeSsid(ssid));
							wifiSsidTv.setTypeface(null, Typeface.BOLD);
							wifiStatusText = getString(R.string.VelbeVoJie);
							wifiConnected = true;
							stopRequested = true;
							watchdog = null;
							updateWifiInfo();
						}
					}
				}
				break;
			// The stream reply type 8459 carries the protection state. It is applied without sound
			// because showPrompt is false.
			case 8459:
				loadingView.dismiss();
				int endFlag = msg.getData().getInt("EndFlag");
				// Only a final chunk (EndFlag 0) of exactly four bytes is used. It is read as a
				// little-endian int, and the first such reply also unlocks the protection row.
				if (endFlag == 0 && childbt.length == 4) {
					alarmSoundPending = true;
					protectionLoaded = true;
					applyProtectionState(Packet.byteArrayToInt_Little(childbt, 0), false);
				}
				break;
			// Sets the time-zone index from the reply's Result. Index 0 is never shown here,
			// although message 961 does show index 0.
			case 929:
				timezoneReady = 1;
				loadingView.dismiss();
				timezoneIndex = msg.getData().getInt("Result");
				if (timezoneReady == 1 && timezoneIndex < timeZoneNames.length && timezoneIndex > 0) {
					timeZoneTv.setText(timeZoneNames[timezoneIndex]);
				}
				break;
			default:
				break;
			}
		}
	};

	// Placeholder text shown until a wifi state or list arrives.
	private void showWifiFetching() {
		wifiSsidTv.setText(getText(R.string.HuoQuZhong));
		wifiSsidTv.setTypeface(null, Typeface.BOLD_ITALIC);
	}

	// State 0 means protection is on and 1 means off; any other state only clears
	// protectionEnabled and leaves the icon as it is. A sound plays only when showPrompt is true,
	// a first state has already arrived and the prompt-sound flag is enabled.
	private void applyProtectionState(int state, boolean showPrompt) {
		protectionEnabled = state == 0;
		if (state == 1) {
			protectionEnableIv.setImageResource(R.drawable.wise_home_switch_off);

			if (showPrompt && alarmSoundPending && DeviceFeatureFlags.isPromptSoundEnabled()) {
				player = MediaPlayer.create(DeviceSettingActivity.this, UbiaApplication.getProtectionOffSound());
				player.setLooping(false);
				player.start();
			}
		} else if (state == 0) {
			protectionEnableIv.setImageResource(R.drawable.wise_home_switch_on);
			if (showPrompt && alarmSoundPending && DeviceFeatureFlags.isPromptSoundEnabled()) {
				player = MediaPlayer.create(DeviceSettingActivity.this, UbiaApplication.getProtectionOnSound());
				player.setLooping(false);
				player.start();
			}
		}

	}

	// Sends the area through the same 8458 command used during loading. The spinner stays until a
	// reply handler dismisses it.
	private void setDefenceArea(int area) {
		AppLog.logVerboseAt("main", "设置 防区 = " + area);
		loadingView.show();
		CPPPPChannelManagement.getInstance().Write433Data(devUid, 8458,
				SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(area, 0, 0, 0, Packet.intToByteArray_Little(0)),
				16, nvrChannel);
	}

	// Maps 0 to 3 to flip labels. The dialog lists value 2 second and value 1 third, so option
	// order differs from value order.
	private void updateFlipState(int mode) {
		if (mode == 0) {
			flipTv.setText(getString(R.string.ZhengChang));
		} else if (mode == 2) {
			flipTv.setText(getString(R.string.ShuiPingFanZhuan));
		} else if (mode == 1) {
			flipTv.setText(getString(R.string.ChuiZhiFanZhuan));
		} else if (mode == 3) {
			flipTv.setText(getString(R.string.TongShiFanZhuan));
		}
	}

	// Highlights the current mode in the dialog. Each option calls setVideoMode, which sends
	// nothing when the chosen mode equals the current one.
	private void showFlipDialog() {
		final AlertDialog dlg = new Builder(this).create();
		LayoutInflater inflater = dlg.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		dlg.setView(dialogView);

		TextView mTitleTv = (TextView) dialogView.findViewById(R.id.setting_title_tv);
		TextView mOptionsOneTv = (TextView) dialogView.findViewById(R.id.options01_tv);
		TextView mOptionsTwoTv = (TextView) dialogView.findViewById(R.id.options02_tv);
		TextView mOptionsThreeTv = (TextView) dialogView.findViewById(R.id.options03_tv);
		TextView mOptionsFourTv = (TextView) dialogView.findViewById(R.id.options04_tv);
		mTitleTv.setText(getString(R.string.YingXiangFanZhuan) + " " + getText(R.string.XuanZe));
		mOptionsOneTv.setText(getString(R.string.ZhengChang));
		mOptionsOneTv.setVisibility(View.VISIBLE);
		mOptionsTwoTv.setText(getString(R.string.ShuiPingFanZhuan));
		mOptionsTwoTv.setVisibility(View.VISIBLE);
		mOptionsThreeTv.setText(getString(R.string.ChuiZhiFanZhuan));
		mOptionsThreeTv.setVisibility(View.VISIBLE);
		mOptionsFourTv.setText(getString(R.string.TongShiFanZhuan));
		mOptionsFourTv.setVisibility(View.VISIBLE);

		if (videoMode == 0) {
			mOptionsOneTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (videoMode == 2) {
			mOptionsTwoTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (videoMode == 1) {
			mOptionsThreeTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (videoMode == 3) {
			mOptionsFourTv.setTextColor(getResources().getColor(R.color.blue_light));
		}

		mOptionsOneTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVideoMode(0);
				dlg.dismiss();
			}
		});

		mOptionsTwoTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVideoMode(2);
				dlg.dismiss();
			}
		});

		mOptionsThreeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVideoMode(1);
				dlg.dismiss();
			}
		});

		mOptionsFourTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setVideoMode(3);
				dlg.dismiss();
			}
		});

		dlg.show();
	}

	// Sends only after a mode has loaded and only when it changes. The local field is left alone
	// until fresh values arrive.
	private void setVideoMode(int videoModeTemp) {
		if (videoMode != -1) {
			if (videoMode != videoModeTemp) {
				loadingView.show();
				CPPPPChannelManagement.getInstance().SetVideoModeParam(deviceInfo.deviceUid, videoModeTemp, nvrChannel);
			}
		}
	}

	private void updateFrequencyText(int environmentMode) {
		if (environmentMode == 0) {
			environmentTv.setText(getString(R.string.ShiNei50hz));
		} else if (environmentMode == 1) {
			environmentTv.setText(getString(R.string.ShiNei60hz));
		} else if (environmentMode == 2) {
			environmentTv.setText(getString(R.string.ShiWaiMoShi));
		} else if (environmentMode == 3) {
			environmentTv.setText(getString(R.string.YeJianMoShi));
		}

	}

	// The fourth option gets its text but no visibility call, so whether it shows depends on the
	// layout's default.
	private void showEnvironmentDialog() {
		final AlertDialog dlg = new Builder(this).create();
		LayoutInflater inflater = dlg.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		dlg.setView(dialogView);

		TextView mTitleTv = (TextView) dialogView.findViewById(R.id.setting_title_tv);
		TextView mOptionsOneTv = (TextView) dialogView.findViewById(R.id.options01_tv);
		TextView mOptionsTwoTv = (TextView) dialogView.findViewById(R.id.options02_tv);
		TextView mOptionsThreeTv = (TextView) dialogView.findViewById(R.id.options03_tv);
		TextView mOptionsFourTv = (TextView) dialogView.findViewById(R.id.options04_tv);
		mTitleTv.setText(getString(R.string.HuanJingMoShi) + " " + getText(R.string.XuanZe));
		mOptionsOneTv.setText(getString(R.string.ShiNei50hz));
		mOptionsOneTv.setVisibility(View.VISIBLE);
		mOptionsTwoTv.setText(getString(R.string.ShiNei60hz));
		mOptionsTwoTv.setVisibility(View.VISIBLE);
		mOptionsThreeTv.setText(getString(R.string.ShiWaiMoShi));
		mOptionsThreeTv.setVisibility(View.VISIBLE);
		mOptionsFourTv.setText(getString(R.string.YeJianMoShi));

		if (environmentMode == 0) {
			mOptionsOneTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (environmentMode == 1) {
			mOptionsTwoTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (environmentMode == 2) {
			mOptionsThreeTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (environmentMode == 3) {
			mOptionsFourTv.setTextColor(getResources().getColor(R.color.blue_light));
		}

		mOptionsOneTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setEnvironmentMode(0);
				dlg.dismiss();
			}
		});

		mOptionsTwoTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setEnvironmentMode(1);
				dlg.dismiss();
			}
		});

		mOptionsThreeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setEnvironmentMode(2);
				dlg.dismiss();
			}
		});

		mOptionsFourTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setEnvironmentMode(3);
				dlg.dismiss();
			}
		});

		dlg.show();
	}

	// Same rule as setVideoMode: nothing is sent before a value has loaded or when the choice
	// equals the current value.
	private void setEnvironmentMode(int mode) {
		if (environmentMode != -1) {
			if (environmentMode != mode) {
				loadingView.show();
				CPPPPChannelManagement.getInstance().SetEnvironmentModeParam(deviceInfo.deviceUid, mode, nvrChannel);
			}
		}

	}

	// The record time row is visible only for mode 1; modes 0 and 2 hide it, and other values
	// leave both the row and the text unchanged.
	private void updateRecordText(int mode) {
		if (mode == 0) {
			recordModeTv.setText(getString(R.string.GuanBi));
			recordTimeLayout.setVisibility(View.GONE);
		} else if (mode == 1) {
			recordTimeLayout.setVisibility(View.VISIBLE);
			recordModeTv.setText(getString(R.string.QuanTianHouLuXiang));
		} else if (mode == 2) {
			recordModeTv.setText(getString(R.string.BaoJingLuXiang));
			recordTimeLayout.setVisibility(View.GONE);
		}
	}

	// Each option writes a little-endian int into the first four bytes of recordTimeData and sends
	// 4 * 16 = 64 bytes back: 0 for the first option, 7 for the second and 3 for the third.
	// Nothing is sent while no record time reply has arrived. No loading spinner is shown here.
	private void showRecordDialog() {
		final AlertDialog dlg = new Builder(this).create();
		LayoutInflater inflater = dlg.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		dlg.setView(dialogView);

		TextView mTitleTv = (TextView) dialogView.findViewById(R.id.setting_title_tv);
		TextView mOptionsOneTv = (TextView) dialogView.findViewById(R.id.options01_tv);
		TextView mOptionsTwoTv = (TextView) dialogView.findViewById(R.id.options02_tv);
		TextView mOptionsThreeTv = (TextView) dialogView.findViewById(R.id.options03_tv);
		mTitleTv.setText(getString(R.string.LuXiangSheZhi));
		mOptionsOneTv.setText(getString(R.string.GuanBiLuXiang));
		mOptionsOneTv.setVisibility(View.VISIBLE);
		mOptionsTwoTv.setText(getString(R.string.QuanTianHouLuXiang));
		mOptionsTwoTv.setVisibility(View.VISIBLE);
		mOptionsThreeTv.setText(getString(R.string.BaoJingLuXiang));
		mOptionsThreeTv.setVisibility(View.VISIBLE);

		if (recordMode == 0) {
			mOptionsOneTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (recordMode == 1) {
			mOptionsTwoTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (recordMode == 2) {
			mOptionsThreeTv.setTextColor(getResources().getColor(R.color.blue_light));
		}

		mOptionsOneTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordTimeData != null) {
					System.arraycopy(Packet.intToByteArray_Little(0),
												0, recordTimeData, 0, 4);
					CPPPPChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.deviceUid, recordTimeData, 4 * 16, nvrChannel);
				}
				dlg.dismiss();
			}
		});

		mOptionsTwoTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordTimeData != null) {
						System.arraycopy(Packet.intToByteArray_Little(7),
								0, recordTimeData, 0, 4);
						CPPPPChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.deviceUid, recordTimeData, 4 * 16, nvrChannel);
				}
				dlg.dismiss();
			}
		});

		mOptionsThreeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordTimeData != null) {
					System.arraycopy(Packet.intToByteArray_Little(3),
								0, recordTimeData, 0, 4);
					CPPPPChannelManagement.getInstance().SetRecordTimeParam(deviceInfo.deviceUid, recordTimeData, 4 * 16, nvrChannel);
				}
				dlg.dismiss();
			}
		});

		dlg.show();
	}

	// Labels depend on getVideoMode as in updateIrText. The first option maps to 2, the second to
	// 1 and the third to 0.
	private void showIrDialog() {
		final AlertDialog dlg = new Builder(this).create();
		LayoutInflater inflater = dlg.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		dlg.setView(dialogView);

		TextView mTitleTv = (TextView) dialogView.findViewById(R.id.setting_title_tv);
		TextView mOptionsOneTv = (TextView) dialogView.findViewById(R.id.options01_tv);
		TextView mOptionsTwoTv = (TextView) dialogView.findViewById(R.id.options02_tv);
		TextView mOptionsThreeTv = (TextView) dialogView.findViewById(R.id.options03_tv);
		mTitleTv.setText(getString(R.string.ChangJingMoShi));
		if (deviceInfo.getVideoMode() == 1) {
			mOptionsOneTv.setText(getString(R.string.QiangZhiBaiGuang));
			mOptionsOneTv.setVisibility(View.VISIBLE);
			mOptionsTwoTv.setText(getString(R.string.HongWaiYeShi));
			mOptionsTwoTv.setVisibility(View.VISIBLE);
			mOptionsThreeTv.setText(getString(R.string.ZhiNengQuanCai));
			mOptionsThreeTv.setVisibility(View.VISIBLE);
		} else {
			mOptionsOneTv.setText(getString(R.string.BaiTianMoShi));
			mOptionsOneTv.setVisibility(View.VISIBLE);
			mOptionsTwoTv.setText(getString(R.string.YeJianMoShi));
			mOptionsTwoTv.setVisibility(View.VISIBLE);
			mOptionsThreeTv.setText(getString(R.string.ZiDong));
			mOptionsThreeTv.setVisibility(View.VISIBLE);
		}

		if (irMode == 2) {
			mOptionsOneTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (irMode == 1) {
			mOptionsTwoTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (irMode == 0) {
			mOptionsThreeTv.setTextColor(getResources().getColor(R.color.blue_light));
		}

		mOptionsOneTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setIrMode(2);
				dlg.dismiss();
			}
		});

		mOptionsTwoTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setIrMode(1);
				dlg.dismiss();
			}
		});

		mOptionsThreeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setIrMode(0);
				dlg.dismiss();
			}
		});

		dlg.show();
	}

	// Offers only values 0, 1 and 2, even though updateIrLedText also has a label for 3.
	private void showIrLedDialog() {
		final AlertDialog dlg = new Builder(this).create();
		LayoutInflater inflater = dlg.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		dlg.setView(dialogView);

		TextView mTitleTv = (TextView) dialogView.findViewById(R.id.setting_title_tv);
		TextView mOptionsOneTv = (TextView) dialogView.findViewById(R.id.options01_tv);
		TextView mOptionsTwoTv = (TextView) dialogView.findViewById(R.id.options02_tv);
		TextView mOptionsThreeTv = (TextView) dialogView.findViewById(R.id.options03_tv);
		mTitleTv.setText(getString(R.string.HongWaiDengMoShi));

		mOptionsOneTv.setText(getString(R.string.ZiDong));
		mOptionsOneTv.setVisibility(View.VISIBLE);
		mOptionsTwoTv.setText(getString(R.string.QiangKai));
		mOptionsTwoTv.setVisibility(View.VISIBLE);
		mOptionsThreeTv.setText(getString(R.string.QiangGuan));
		mOptionsThreeTv.setVisibility(View.VISIBLE);

		if (irLedMode == 0) {
			mOptionsOneTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (irLedMode == 1) {
			mOptionsTwoTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (irLedMode == 2) {
			mOptionsThreeTv.setTextColor(getResources().getColor(R.color.blue_light));
		}

		mOptionsOneTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setIrLedMode(0);
				dlg.dismiss();
			}
		});

		mOptionsTwoTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setIrLedMode(1);
				dlg.dismiss();
			}
		});

		mOptionsThreeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setIrLedMode(2);
				dlg.dismiss();
			}
		});

		dlg.show();
	}

	// Guarded like the other mode setters: nothing is sent while irMode is -1 or when the choice
	// equals it.
	private void setIrMode(int irMode2) {
		if (irMode != -1) {
			if (irMode != irMode2) {
				loadingView.show();
				CPPPPChannelManagement.getInstance().SetIRParam(deviceInfo.deviceUid, irMode2, nvrChannel);
			}
		}
	}

	private void setIrLedMode(int Mode) {
		if (irLedMode != -1) {
			if (irLedMode != Mode) {
				loadingView.show();
				CPPPPChannelManagement.getInstance().SetIRLedParam(deviceInfo.deviceUid, Mode, nvrChannel);
			}
		}
	}

	// Maps alarm mode 0 to 3 to its four labels; any other value leaves the text unchanged.
	private void updateEventText(int mode) {
		if (mode == 0) {
			eventNotificationTv.setText(getString(R.string.TuiSongJingYin));
		} else if (mode == 1) {
			eventNotificationTv.setText(getString(R.string.TuiSongLingSheng));
		} else if (mode == 2) {
			eventNotificationTv.setText(getString(R.string.TuiSongZhenDong));
		} else if (mode == 3) {
			eventNotificationTv.setText(getString(R.string.ZhenDongHeLingSheng));
		}
	}

	private void showAlarmModeDialog() {
		final AlertDialog dlg = new Builder(this).create();
		LayoutInflater inflater = dlg.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		dlg.setView(dialogView);

		TextView mTitleTv = (TextView) dialogView.findViewById(R.id.setting_title_tv);
		TextView mOptionsOneTv = (TextView) dialogView.findViewById(R.id.options01_tv);
		TextView mOptionsTwoTv = (TextView) dialogView.findViewById(R.id.options02_tv);
		TextView mOptionsThreeTv = (TextView) dialogView.findViewById(R.id.options03_tv);
		TextView mOptionsFourTv = (TextView) dialogView.findViewById(R.id.options04_tv);
		mTitleTv.setText(getString(R.string.ShiJianTongZhi));
		mOptionsOneTv.setText(getString(R.string.TuiSongJingYin));
		mOptionsOneTv.setVisibility(View.VISIBLE);
		mOptionsTwoTv.setText(getString(R.string.TuiSongLingSheng));
		mOptionsTwoTv.setVisibility(View.VISIBLE);
		mOptionsThreeTv.setText(getString(R.string.TuiSongZhenDong));
		mOptionsThreeTv.setVisibility(View.VISIBLE);
		mOptionsFourTv.setText(getString(R.string.ZhenDongHeLingSheng));
		mOptionsFourTv.setVisibility(View.VISIBLE);

		if (alarmMode == 0) {
			mOptionsOneTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (alarmMode == 1) {
			mOptionsTwoTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (alarmMode == 2) {
			mOptionsThreeTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (alarmMode == 3) {
			mOptionsFourTv.setTextColor(getResources().getColor(R.color.blue_light));
		}

		mOptionsOneTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlarmMode(0);
				dlg.dismiss();
			}
		});

		mOptionsTwoTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlarmMode(1);
				dlg.dismiss();
			}
		});

		mOptionsThreeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlarmMode(2);
				dlg.dismiss();
			}
		});

		mOptionsFourTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlarmMode(3);
				dlg.dismiss();
			}
		});

		dlg.show();
	}

	// No loaded or equality guard here, so choosing the current mode sends it again and shows the
	// spinner.
	private void setAlarmMode(int alarmModeTemp) {
		loadingView.show();
		CPPPPChannelManagement.getInstance().SetAlarmModeParam(deviceInfo.deviceUid, alarmModeTemp, nvrChannel);
	}

	// Besides setting the text, it rewrites motionLevel for values 0 to 4, then redraws the motion
	// switch. Other values leave both the text and motionLevel unchanged.
	private void updateMotionLevelText(int motionLevelTemp) {
		if (motionLevelTemp == 0) {
			motionDetectionTv.setText(getString(R.string.ZuiDi));
			motionLevel = 0;
		} else if (motionLevelTemp == 1) {
			motionDetectionTv.setText(getString(R.string.Di));
			motionLevel = 1;
		} else if (motionLevelTemp == 2) {
			motionDetectionTv.setText(getString(R.string.Zhong));
			motionLevel = 2;
		} else if (motionLevelTemp == 3) {
			motionDetectionTv.setText(getString(R.string.Gao));
			motionLevel = 3;
		} else if (motionLevelTemp == 4) {
			motionDetectionTv.setText(getString(R.string.ZuiGao));
			motionLevel = 4;
		}
		updateMotionSwitch(motionEnabled == 1);
	}

	private void showMotionLevelDialog() {
		final AlertDialog dlg = new Builder(this).create();
		LayoutInflater inflater = dlg.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.item_ipc_setting_choose, null);
		dlg.setView(dialogView);

		TextView mTitleTv = (TextView) dialogView.findViewById(R.id.setting_title_tv);
		TextView mOptionsOneTv = (TextView) dialogView.findViewById(R.id.options01_tv);
		TextView mOptionsTwoTv = (TextView) dialogView.findViewById(R.id.options02_tv);
		TextView mOptionsThreeTv = (TextView) dialogView.findViewById(R.id.options03_tv);
		TextView mOptionsFourTv = (TextView) dialogView.findViewById(R.id.options04_tv);
		TextView mOptionsFiveTv = (TextView) dialogView.findViewById(R.id.options05_tv);
		mTitleTv.setText(getString(R.string.YiDongZhenCe));
		mOptionsOneTv.setText(getString(R.string.ZuiDi));
		mOptionsOneTv.setVisibility(View.VISIBLE);
		mOptionsTwoTv.setText(getString(R.string.Di));
		mOptionsTwoTv.setVisibility(View.VISIBLE);
		mOptionsThreeTv.setText(getString(R.string.Zhong));
		mOptionsThreeTv.setVisibility(View.VISIBLE);
		mOptionsFourTv.setText(getString(R.string.Gao));
		mOptionsFourTv.setVisibility(View.VISIBLE);
		mOptionsFiveTv.setText(getString(R.string.ZuiGao));
		mOptionsFiveTv.setVisibility(View.VISIBLE);

		if (motionLevel == 0) {
			mOptionsOneTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (motionLevel == 1) {
			mOptionsTwoTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (motionLevel == 2) {
			mOptionsThreeTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (motionLevel == 3) {
			mOptionsFourTv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (motionLevel == 4) {
			mOptionsFiveTv.setTextColor(getResources().getColor(R.color.blue_light));
		}

		mOptionsOneTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setMotionLevel(0);
				dlg.dismiss();
			}
		});

		mOptionsTwoTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setMotionLevel(1);
				dlg.dismiss();
			}
		});

		mOptionsThreeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setMotionLevel(2);
				dlg.dismiss();
			}
		});

		mOptionsFourTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setMotionLevel(3);
				dlg.dismiss();
			}
		});

		mOptionsFiveTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setMotionLevel(4);
				dlg.dismiss();
			}
		});
		dlg.show();
	}

	// Sends the new level with the current switch value only when the level changes. There is no
	// -1 guard, so before loading any choice from 0 to 4 is sent.
	private void setMotionLevel(int motionLevelTemp) {
		if (motionLevel != motionLevelTemp) {
			loadingView.show();
			CPPPPChannelManagement.getInstance().SetMotiondetectParam(deviceInfo.deviceUid,
					motionLevelTemp, motionEnabled, nvrChannel);
		}
	}

	// Request code 0. nvrConversionChannel is not passed to the picker.
	private void openTimeZone() {
		Intent tIntent = new Intent();
		Bundle tBundle = new Bundle();
		tBundle.putString("dev_uuid", deviceInfo.user);
		tBundle.putString("dev_uid", deviceInfo.deviceUid);
		tBundle.putInt("TimezoneIndex", timezoneIndex);
		tBundle.putInt("nvrChannel", nvrChannel);
		tIntent.putExtras(tBundle);
		tIntent.setClass(this, SelectTimezoneYLianNvrChildActivity.class);
		startActivityForResult(tIntent, 0);

	}

	// Only the positive button sends the format command; cancel just closes the dialog.
	private void confirmFormatSd() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.JingGao))
				.setMessage(getText(R.string.GeShiHuaMingLingJiangYQCSDCardNSYSJJX))
				.setPositiveButton(getText(R.string.QueDing), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						CPPPPChannelManagement.getInstance().FormatSD(devUid, nvrChannel);
					}
				}).setNegativeButton(getText(R.string.QuXiao), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	// Deletes using the device's own channel. The outcome arrives through the hub listener set in
	// loadDeviceData.
	private void confirmDeleteCamera() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.JingGao))
				.setMessage(getText(R.string.ShiFouYiChuSheXiangJ))
				.setPositiveButton(getText(R.string.QueDing), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						CPPPPChannelManagement.getInstance().delDeviceFromNvr(deviceInfo.deviceUid, deviceInfo.getChannel());
					}
				}).setNegativeButton(getText(R.string.QuXiao), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).show();
	}

	// Builds the spinner from wifiApList in list order so spinner positions index the same list.
	private void showWifiDialog() {
		final AlertDialog dlg = new Builder(this).create();
		LayoutInflater inflater = dlg.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.manage_device_wifi, null);
		dlg.setView(dialogView);

		final Spinner spinner = (Spinner) dialogView.findViewById(R.id.spinWiFiSSID);
		final TextView wifiSignal = (TextView) dialogView.findViewById(R.id.txtWiFiSignal);
		final TextView wifiSecurity = (TextView) dialogView.findViewById(R.id.txtWiFiSecurity);
		wifiPasswordEdit = (EditTextDrawable) dialogView.findViewById(R.id.edtWiFiPassword);
		new PasswordVisibilityHelper(DeviceSettingActivity.this, wifiPasswordEdit)
				.setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
		final TextView btnLogin = (TextView) dialogView.findViewById(R.id.name_change_ok);
		final TextView name_change_cancel = (TextView) dialogView.findViewById(R.id.name_change_cancel);

		String[] values = new String[wifiApList.size()];
		for (int i = 0; i < wifiApList.size(); i++) {
			SWifiAp ap = (SWifiAp) wifiApList.get(i);

			values[i] = decodeSsid(ap.ssid);
		}

		if (wifiApList.size() == 0) {
			spinner.setEnabled(false);
			btnLogin.setEnabled(false);
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			// The spinner reports a selection when its adapter is first laid out, which sets
			// selectedWifiAp before the user can press OK. Signal is shown as the raw byte
			// followed by a percent sign.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SWifiAp ap = (SWifiAp) wifiApList.get(position);
				selectedWifiAp = ap;

				String encryption_method = null;
				encryption_method = ap.enctype == 0 ? "Open"
						: ap.enctype == 1 ? "None"
								: ap.enctype == 2 ? "WEP"
										: ap.enctype == 6 ? "WPA2 AES" : ap.enctype == 5 ? "WPA2 TKIP"
												: ap.enctype == 4 ? "WPA AES"
														: ap.enctype == 3 ? "WPA TKIP"
																: ap.enctype == 7 ? "WPA PSK TKIP"
																		: ap.enctype == 8 ? "WPA PSK AES"
																				: ap.enctype == 9 ? "WPA2 PSK TKIP"
																						: ap.enctype == 10
																								? "WPA2 PSK AES"
																								: "Unknown";
				wifiSecurity.setText(encryption_method);

				wifiSignal.setText((int) ap.signal + " %");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		float scale = getResources().getDisplayMetrics().density;
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String password = wifiPasswordEdit.getText().toString();
				// Enctypes 1 through 10 need a password of at least eight characters. For example
				// enctype 0 accepts an empty password, while enctype 6 with abc shows the
				// eight-character toast.
				if (selectedWifiAp.enctype > 0 && selectedWifiAp.enctype < 11) {
					if (password.length() <= 0) {
						showShortToast(R.string.QingShuRuWiFiMM);
						return;
					}
					else if (password.length() < 8) {
						showShortToast(R.string.QingShuRu8WeiWiFiMM);
						return;
					}
				}
				SWifiAp ap = (SWifiAp) wifiApList.get(spinner.getSelectedItemPosition());

				// The SSID is decoded and then encoded again through StringUtil before it is sent
				// with the password, mode and enctype.
				String ssid = StringUtil.encodeString(decodeSsid(ap.ssid));
				AppLog.logVerboseAt("test", " new String(var3.ssid) = " + ssid);
				CPPPPChannelManagement.getInstance().SetWifiConnection(deviceInfo.deviceUid, ssid,
						password, ap.mode, ap.enctype, nvrChannel);

				// The order is: re-query the state after 500 ms (message 222), then show the
				// connecting state after 1000 ms (message 1112 with arg1 2).
				uiHandler.sendEmptyMessageDelayed(222, 500);

				Message msg = new Message();
				msg.what = 1112;
				msg.arg1 = 2;
				uiHandler.sendMessageDelayed(msg, 1000);
				dlg.dismiss();
			}
		});

		name_change_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		dlg.show();
	}

	// 36 bytes per record: 32 SSID bytes and four single-byte fields. Message 833 relies on this
	// to step through the list.
	public int getWifiApRecordSize() {
		return 4 * 9;
	}

	// Both seek bars run 0 to 255. A value is sent only when a drag ends, followed by a request
	// for fresh values. For deviceClass 1 the mic row follows getMicSupport; other classes keep
	// the layout default. OK only closes the dialog.
	private void showVoiceDialog() {
		final AlertDialog dlg = new Builder(this).create();
		LayoutInflater inflater = dlg.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.item_voice_setting_choose, null);
		dlg.setView(dialogView);

		TextView mTitleTv = (TextView) dialogView.findViewById(R.id.setting_title_tv);
		mTitleTv.setText(getString(R.string.SheXiangJiShengYinSheZ));
		SeekBar speakBar = (SeekBar) dialogView.findViewById(R.id.seekBarspeak);
		speakBar.setMax(255);
		speakBar.setProgress(speakerVolume);
		SeekBar micBar = (SeekBar) dialogView.findViewById(R.id.seekBarmic);
		ImageView mic_div = (ImageView) dialogView.findViewById(R.id.mic_div);
		TextView mic_voice = (TextView) dialogView.findViewById(R.id.mic_voice);
		LinearLayout mic_ll = (LinearLayout) dialogView.findViewById(R.id.mic_ll);

		if (deviceInfo != null && deviceInfo.deviceClass == 1) {
			if (deviceInfo.getMicSupport() == 1) {
				mic_div.setVisibility(View.VISIBLE);
				mic_voice.setVisibility(View.VISIBLE);
				mic_ll.setVisibility(View.VISIBLE);
			} else {
				mic_div.setVisibility(View.GONE);
				mic_voice.setVisibility(View.GONE);
				mic_ll.setVisibility(View.GONE);
			}
		}
		micBar.setMax(255);
		micBar.setProgress(micVolume);

		TextView btnLogin = (TextView) dialogView.findViewById(R.id.voice_change_ok);

		btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

		speakBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				CPPPPChannelManagement.getInstance().SetSpeakParam(deviceInfo.deviceUid, seekBar.getProgress(), nvrChannel);
				CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
				loadingView.show();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				AppLog.logDebugDirectAt("deviceinfo", "oldSpeackValue start=" + seekBar.getProgress());
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		micBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				AppLog.logDebugDirectAt("deviceinfo", "onStopTrackingTouch..............=" + seekBar.getProgress());

				CPPPPChannelManagement.getInstance().SetMICParam(deviceInfo.deviceUid, nvrChannel, seekBar.getProgress());
				CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
				loadingView.show();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				AppLog.logDebugDirectAt("deviceinfo", "oldMicValue start =" + seekBar.getProgress());
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
				AppLog.logDebugDirectAt("deviceinfo", "onProgressChanged.........progress...." + "seekBar.getProgress().="
						+ seekBar.getProgress() + "    ,progress=" + i);
			}
		});
		dlg.show();
	}

	// Every return to the screen reloads everything: listeners, device data, the push status
	// callback, the SD check after one second and advance info for all devices.
	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		if (cameraNameTv != null) {
			cameraNameTv.setText(deviceInfo.uid);
		}

		loadDeviceData();
		registerWifiCallback();
		uiHandler.sendEmptyMessageDelayed(111, 1000);
		// Requests advance info for every device in the list fragment, each with this screen's
		// nvrChannel. onLongConfigUpdate then drops replies for any other uid.
		for (DeviceInfo tempDeviceInfo : DeviceListFragment.allDevices) {
			CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(tempDeviceInfo.deviceUid, nvrChannel);
		}
	}

	// Handles the settings reply. Nothing happens unless this activity is on top and the reply is
	// for devUid, so replies from the all-device requests in onResume are dropped.
	@Override
	public void onLongConfigUpdate(String did, String typeText, String providerText, int value1, int value2, int total,
			int free, int valid, int videoQuality, int videoFlips, int envMode, int motionSensitivity,
			int alarmModeValue, int recordModeValue, int value12, int pirSetting, int irSetting,
			int speakerVolumeValue, int micVolumeValue, int value17, int value18, int value19, int value20,
			int value21, int gmtDiff, int osdEnable, int motionEnableSwitch, int irLedModeValue, int capability,
			byte[] data, String tag1, String tag2, String tag3, String tag4, String tag5, int extra) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			AppLog.logDebugDirectAt("IOTCamera",
					"dbg callBackCameraAdvanceInfo did =" + did + "  total =" + total + "  free =" + free
							+ "  valid =" + valid + "  videoflips =" + videoFlips + "  videoquality =" + videoQuality
							+ "  videoflips =" + videoFlips + "  envmode =" + envMode + "  motionsensitivity ="
							+ motionSensitivity + "  alarmmode =" + alarmModeValue + "  recordmode ="
							+ recordModeValue + "  pirsetting =" + pirSetting + "  irsetting =" + irSetting
							+ "  speakervolume =" + speakerVolumeValue + "  micvolume =" + micVolumeValue
							+ "  nGMTDiff =" + gmtDiff + "  osdEnable =" + osdEnable + "  MotionEnableSwitch ="
							+ motionEnableSwitch + "  ir_led_mode = " + irLedModeValue + "  capability =" + capability);
			if (did.equals(devUid)) {
				AppLog.logDebugDirectAt("deviceinfo", "IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_RESP...... 返回...... ");
				// Reads data[75], [105], [106] and [107] directly and an int at offset 172, so the
				// packet must be large enough to hold them. The capability fields on deviceInfo
				// are updated before the setting values.
				deviceInfo.parseCapabilityBits(capability, data[105]);
				deviceInfo.setAudioCodec(data[106]);
				deviceInfo.parseFlagsA(data[75]);
				deviceInfo.parseFlagsC(data[107]);
				deviceInfo.parseFeatureBits(Packet.byteArrayToInt_Little(data, 172));
				deviceInfo.updateFromPacket(typeText, providerText, value1, total, free, valid, videoQuality,
						videoFlips, envMode, motionSensitivity, alarmModeValue, recordModeValue, value12, pirSetting,
						irSetting, speakerVolumeValue, micVolumeValue, value17, value18, value19, value20, value21,
						gmtDiff, osdEnable, motionEnableSwitch, irLedModeValue, capability, data, tag1, tag2, tag3,
						tag4, tag5, extra, data[75] >>> 1 & 1);
				// Passes the same values on to applyDeviceSettings, which sets the fields, marks
				// the device authorized and posts 961.
				applyDeviceSettings(typeText, providerText, value1, value2, total, free, valid, videoQuality,
						videoFlips, envMode, motionSensitivity, alarmModeValue, recordModeValue, value12, pirSetting,
						irSetting, speakerVolumeValue, micVolumeValue, value17, value18, value19, value20, value21,
						gmtDiff, osdEnable, motionEnableSwitch, irLedModeValue, data, tag1, tag2, tag3, tag4, tag5);
			}
		}
	}

	// Success and failure of a switch command become messages 333 and 334 so the toast runs on the
	// main thread.
	@Override
	public void onSwitch(boolean result) {
		if (result) {
			uiHandler.sendEmptyMessage(333);
		} else {
			uiHandler.sendEmptyMessage(334);
		}

	}

	@Override
	public void onEnableFlag(boolean switchFlagU) {

	}

	@Override
	public void onConnectionToggle(boolean switchFlagU) {

	}

	// Replies shorter than 60 bytes are only logged. Longer ones replace recordTimeData on the
	// main thread for the record dialog to patch.
	@Override
	public void onBinaryReply(String devUid, final byte[] bt, int TotalLen) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && devUid.equals(this.devUid)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					AppLog.logVerboseAt("deviceinfo", "bt.length =" + bt.length);

					if (bt.length < 60) {
						AppLog.logVerboseAt("deviceinfo", "bt.length =" + bt.length);
						return;
					}
					recordTimeData = bt;

				}
			});
		}

	}

	@Override
	public void onAccountInfo(final String userAcc, NvrVersionInfo nvrVersionInfo) {

	}

	// A non-empty list for this device is passed to uiHandler as message 833 with the bytes under
	// data.
	@Override
	public void onBinaryData(String userAcc, byte[] bt, int TotalLen) {
		AppLog.logVerboseAt("test", "Device Setting  callBackGetWIFIList len =" + TotalLen
				+ "this.getClass().getName() =" + this.getClass().getSimpleName());
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && userAcc.equals(devUid)) {
			if (bt.length > 0) {
				Bundle bd = new Bundle();
				bd.putByteArray("data", bt);
				final Message msg = new Message();
				msg.what = 833;
				msg.setData(bd);
				uiHandler.sendMessage(msg);
			}
		}

	}

	// The message code is the reply's TotalLen, so the reply type chooses the handler case, for
	// example 8459. EditCmd, SaveIndex and EndFlag ride in the bundle.
	@Override
	public void onStreamData(String userAccount, byte[] info, int TotalLen, int EditCmd, int ErrorCode,
			int SaveIndex, int EndFlag, int DataLen, int Type) {
		AppLog.logVerboseAt("callBack433Data", "callBack433Data len=" + DataLen + "    callback433data.length  ="
				+ info.length + "  cmdtype=" + TotalLen);
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && userAccount.equals(devUid)) {
			if (info.length > 0) {
				Bundle bd = new Bundle();
				bd.putByteArray("data", info);
				bd.putInt("EditCmd", EditCmd);
				bd.putInt("SaveIndex", SaveIndex);
				bd.putInt("EndFlag", EndFlag);
				final Message msg = new Message();
				msg.what = TotalLen;
				msg.setData(bd);
				uiHandler.sendMessage(msg);
			}
		}
	}

	// Pattern shared by most set replies below: dismiss the spinner, ask for fresh values, then
	// toast success when result is 0 and failure otherwise. The fresh values come back as a
	// settings reply and redraw the fields.
	@Override
	public void onSettingChanged(String did, final int result, int nResultId) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingView.dismiss();
					if (deviceInfo != null) {
						CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
					}
					if (result == 0) {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiChengGong);
					} else {
						showShortToast(R.string.XiuGaiShiBai);
					}
				}
			});
		}
	}

	@Override
	public void onStatusChanged(String did, final int result, int nResultId) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingView.dismiss();
					if (deviceInfo != null) {
						CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
					}

					if (result == 0) {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiChengGong);
					} else {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiShiBai);
					}

				}
			});
		}

	}

	@Override
	public void onCounter(String did, final int result, int nResultId) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingView.dismiss();
					if (deviceInfo != null) {
						CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
					}
					if (result == 0) {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiChengGong);
					} else {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiShiBai);
					}

				}
			});
		}

	}

	@Override
	public void onSetMicVolume(String did, final int result, int nResultId) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingView.dismiss();
					if (deviceInfo != null) {
						CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
					}
					if (result == 0) {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiChengGong);
					} else {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiShiBai);
					}
				}
			});
		}

	}

	@Override
	public void onSetResolution(String did, final int result, int nResultId) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					loadingView.dismiss();
					if (deviceInfo != null) {
						CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
					}
					if (result == 0) {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiChengGong);
					} else {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiShiBai);
					}

				}
			});
		}

	}

	// Same steps as the other set replies, but the spinner is dismissed after the toast.
	@Override
	public void onSetContrast(String did, final int result, int nResultId) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (deviceInfo != null) {
						CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
					}
					if (result == 0) {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiChengGong);
					} else {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiShiBai);
					}
					loadingView.dismiss();
				}
			});
		}

	}

	@Override
	public void onSetHue(String did, final int result, int nResultId) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingView.dismiss();
					if (deviceInfo != null) {
						CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
					}
					if (result == 0) {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiChengGong);
					} else {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiShiBai);
					}

				}
			});
		}

	}

	// Runs for any did, without the top-activity or uid check the neighbouring handlers use.
	@Override
	public void onSetVolume(String did, final int result, int nResultId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadingView.dismiss();
				if (deviceInfo != null) {
					CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
				}
				if (result == 0) {
					showShortToast(R.string.XiuGaiChengGong);
				} else {
					showShortToast(R.string.XiuGaiShiBai);
				}

			}
		});
	}

	@Override
	public void onSetSaturation(String did, final int result, int nResultId) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingView.dismiss();
					if (deviceInfo != null) {
						CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
					}

					if (result == 0) {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiChengGong);
					} else {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiShiBai);
					}

				}
			});
		}

	}

	@Override
	public void onSetRotation(String did, final int result, int nResultId) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					loadingView.dismiss();
					if (deviceInfo != null) {
						CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
					}
					if (result == 0) {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiChengGong);
					} else {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiShiBai);
					}

				}
			});
		}

	}

	// Toasts first, then requests fresh values, then dismisses the spinner.
	@Override
	public void onSetFlip(String did, final int result, int nResultId) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (result == 0) {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiChengGong);
					} else {
						DeviceSettingActivity.this.showShortToast(R.string.XiuGaiShiBai);
					}
					if (deviceInfo != null) {
						CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
					}
					loadingView.dismiss();
				}
			});
		}

	}

	// Runs for any did and never dismisses the spinner.
	@Override
	public void onSetMirror(String did, final int result, int nResultId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (result == 0) {
					DeviceSettingActivity.this.showShortToast(R.string.XiuGaiChengGong);
				} else {
					DeviceSettingActivity.this.showShortToast(R.string.XiuGaiShiBai);
				}
				if (deviceInfo != null) {
					CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);

				}
			}
		});
	}

	// On success it does not toast; instead it asks for the wifi list again after 3000 ms, which
	// lands in message 833.
	@Override
	public void onSetFrameRate(final String did, final int result, final int nResultId) {
		if (DeviceListFragment.isTopActivity(this.getClass().getSimpleName()) && did.equals(devUid)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (result == 0) {
						uiHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								CPPPPChannelManagement.getInstance().GetListWifiAp(deviceInfo.deviceUid, nvrChannel);
							}
						}, 3000);

					} else {
						showShortToast(R.string.XiuGaiShiBai);
					}

				}
			});
		}

	}

	// Runs for any did. Success shows a toast, sets DeviceListFragment's suppress-refresh flag and
	// requests fresh values; failure shows a different toast.
	@Override
	public void onSetBitrate(String did, final int result, int nResultId) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (result == 0) {
					showShortToast(R.string.GeShiHuaZhong);
					DeviceListFragment.setSuppressRefresh(true);
					if (deviceInfo != null) {
						CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
					}

				} else {
					showShortToast(R.string.GeShiHuaShiBai);
				}

			}
		});

	}

	// Requests fresh values only on success, and does not dismiss the spinner.
	@Override
	public void onSetBrightness(String did, final int result, int nResultId) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (result == 0) {
						showShortToast(R.string.XiuGaiChengGong);
						if (deviceInfo != null) {
							CPPPPChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid, nvrChannel);
						} else {
							AppLog.logVerboseAt("mDeviceInfo", "mDeviceInfo = null");
						}
					} else {
						showShortToast(R.string.XiuGaiShiBai);
					}

				}
			});
		}

	}

	// Passes the did, result and result id to the main thread as message 1112, where arg1 picks
	// the wifi state shown.
	@Override
	public void onSetPowerFrequency(String did, int result, int nResultId) {
		Message msg = new Message();
		msg.what = 1112;
		msg.obj = did;
		msg.arg1 = result;
		msg.arg2 = nResultId;
		uiHandler.sendMessage(msg);
	}

	// The log line runs before the filter and reads deviceInfo. The capabilities are stored on
	// deviceInfo first, so a later cached replay in loadDeviceData uses them, and then they are
	// applied to the rows.
	@Override
	public void onConfigUpdate(String did, String devType, String provider, int supportPir, int supportRf,
			int supportMotor, int devTypeCode, int supportBt, int irLedUseArrayLed, int useAudioAmpSw,
			int ircutLineInverse, int ircutDrvUseAmp, int ircutDetectInverse, int dsaCtrlMotor, int noGlobalDefense,
			int useDsa, int uartRecvEn, int userSettingAr0130Type, int cmosResetDirNormal, int supportZigbee,
			int value18, int value19, int supportPreset, int value21, int value22, int value23, int value24,
			int version, int newAttr, int audioFlag) {
		Log.i("ddd",
				deviceInfo.deviceUid + "---" + deviceInfo.getChannel() + "=====CallBack_CameraCapabilityInfo =   ,jcDevType = "
						+ devType + "  ,did = " + did + "  ,jcDevType = " + devType + "  ,jcProvider = " + provider
						+ "  ,fgSupportPir = " + supportPir + "  ,fgSupportRF = " + supportRf
						+ "  ,fgSupportMotor = " + supportMotor + "  ,jcDevType = " + devTypeCode
						+ "  ,fgSupportBt = " + supportBt + "  ,fgIrLedUseArrayLed = " + irLedUseArrayLed
						+ "  ,fgUseAudioAmpSw = " + useAudioAmpSw + "  ,fgIrcutLineInverse = " + ircutLineInverse
						+ "  ,fgIrcutDrvUseAmp = " + ircutDrvUseAmp + "  ,fgIrcutDetectInverse = "
						+ ircutDetectInverse + "  ,fgDsaCtrlMotor = " + dsaCtrlMotor + "  ,fgNoGlobalDefense = "
						+ noGlobalDefense + "  ,fgUseDsa = " + useDsa + "  ,fgUartRecvEn = " + uartRecvEn
						+ "  ,fgUserSettingAr0130Type = " + userSettingAr0130Type + "  ,fgCmosResetDirNormal = "
						+ cmosResetDirNormal + "  ,fgSupportZibeeMode = " + supportZigbee + "  ,fgSupportPreset = "
						+ supportPreset + "  ,bVer = " + version + "====newAtrr=" + newAttr + "===fgAudio="
						+ audioFlag);
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			deviceInfo.setCapabilityInfo(supportPir, supportRf, supportMotor, devTypeCode, supportBt, irLedUseArrayLed,
					useAudioAmpSw, ircutLineInverse, ircutDrvUseAmp, ircutDetectInverse, dsaCtrlMotor,
					noGlobalDefense, useDsa, uartRecvEn, userSettingAr0130Type, cmosResetDirNormal, supportZigbee,
					value18, value19, supportPreset, value21, value22, value23, value24, newAttr);
			applyCapabilities(supportPir, supportRf, supportMotor, devTypeCode, supportBt, irLedUseArrayLed,
					useAudioAmpSw, ircutLineInverse, ircutDrvUseAmp, ircutDetectInverse, dsaCtrlMotor,
					noGlobalDefense, useDsa, uartRecvEn, userSettingAr0130Type, cmosResetDirNormal, supportZigbee,
					value18, value19, supportPreset, value21, value22, value23, value24, newAttr, audioFlag);
		}
	}

	// Actions 0, 1 and 2 all clear the application's recordBusy flag; any other action changes
	// nothing.
	@Override
	public void onRecordData(String did, byte[] record, int streamCount, final int action, int NchannelId,
			int msgCode, int commandType, int timePassed, int totalTime) {
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					switch (action) {
					case 0:
						UbiaApplication.recordBusy = false;
						break;
					case 1:
						UbiaApplication.recordBusy = false;
						break;
					case 2:
						UbiaApplication.recordBusy = false;
						break;

					default:
						break;
					}
				}
			});
		}

	}

	// Result 123 from any child screen is passed up and closes this one. The replace screen's
	// result 1112 is passed up with its data.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 123) {
			setResult(123);
			finish();
		} else if (requestCode == 1111 && resultCode == 1112) {
			setResult(resultCode, data);
			finish();
		}
	}

	// Each push status update hides the spinner and, when it matches this device and channel,
	// applies protection state 0 for online or 1 for offline, with the prompt sound allowed.
	private void registerWifiCallback() {
		PushStatusManager.getInstance().setCallback(new com.baidu.push.PushStatusCallback() {
			@Override
			public void onPushStatus(final String did, final int channel, final boolean online) {
				DeviceSettingActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loadingView != null) {
							loadingView.hide();
						}

						// The uid match ignores case, but the channel must match exactly.
						if (did.equalsIgnoreCase(deviceInfo.deviceUid) && channel == deviceInfo.getChannel()) {
							if (online == true) {
								applyProtectionState(0, true);
							} else {
								applyProtectionState(1, true);
							}
						}
					}
				});
			}
		});
	}

	@Override
	public void onStringConfigUpdate(String did, String user, String pwd, String param1, String param2, String param3, String timeZone, byte[] mac) {

	}

	@Override
	public void onSystemInfo(DeviceSettings settings) {

	}

	@Override
	public void onStreamDataEx(String userAcc, byte[] info, int TotalLen, int EditCmd, int ErrorCode,
			int SaveIndex, int EndFlag, int DataLen, int Type, int Extra) {

	}

	// Copies the values into the fields the rows are drawn from, marks values as loaded, marks the
	// device authorized and posts 961 to redraw. value2 and the tag strings are not read.
	private void applyDeviceSettings(String typeText, String providerText, int value1, int value2, int total,
			int free, int valid, int videoQuality, int flip, int environment, int motionSensitivity, int alarm,
			int record, int value12, int pir, int ir, int speaker, int mic, int value17, int value18, int value19,
			int value20, int value21, int gmtDiff, int osd, int motionEnable, int irLed, byte[] data,
			String tag1, String tag2, String tag3, String tag4, String tag5) {

		deviceInfoLoaded = true;
		motionEnabled = motionEnable;
		irMode = ir;
		irLedMode = irLed;
		osdEnabled = osd == 1;
		pirEnabled = pir == 1;
		sdCapacity = total;
		videoMode = flip;
		sdTotalSize = free;
		environmentMode = environment;
		alarmMode = alarm;
		recordMode = record;
		motionLevel = motionSensitivity;
		timezoneIndex = gmtDiff;

		// Out-of-range volumes fall back to 155. For example mic 300 or -1 becomes 155, while 0
		// and 255 are kept.
		if (mic <= 255 && mic >= 0) {
			micVolume = mic;
		} else {
			micVolume = 155;
		}

		if (speaker <= 255 && speaker >= 0) {
			speakerVolume = speaker;
		} else {
			speakerVolume = 155;
		}

		// The alarm mode is also stored in deviceInfo.deviceNumber, which finishWithSave writes to
		// the database.
		deviceInfo.deviceNumber = alarmMode;
		infoLoaded = true;

		// Any values reply proves the device is reachable, so it becomes authorized and the rows
		// gated on isAuthorized open up.
		deviceInfo.isAuthorized = true;
		deviceInfo.isUnauthorized = false;
		this.uiHandler.sendEmptyMessage(961);
	}

	// Sets row visibility from capability flags. runOnUiThread runs at once when called on the
	// main thread, as with the cached replay, and posts the work when called from a callback
	// thread.
	private void applyCapabilities(final int supportPir, final int supportRf, final int supportMotor,
			final int devTypeCode, final int supportBt, final int irLedUseArrayLed, final int useAudioAmpSw,
			final int ircutLineInverse, final int ircutDrvUseAmp, final int ircutDetectInverse,
			final int dsaCtrlMotor, final int noGlobalDefense, final int useDsa, final int uartRecvEn,
			final int userSettingAr0130Type, final int cmosResetDirNormal, final int supportZigbee,
			final int value18, final int value19, final int supportPreset, final int value21, final int value22,
			final int value23, final int value24, final int newAttr, final int audioFlag) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (supportPir == 0) {
					pirChangeLayout.setVisibility(View.GONE);
				} else {
					pirChangeLayout.setVisibility(View.VISIBLE);
				}
				// Sensor and alarm-area rows need RF or Zigbee support (either flag equal to 1).
				if (supportRf != 1 && supportZigbee != 1) {
					((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
				} else {
					((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.VISIBLE);
					((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.VISIBLE);
				}
				if (noGlobalDefense == 0) {
					((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.VISIBLE);
				} else {
					((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
				}
				// irLedUseArrayLed 0 hides the IR LED row and swaps which IR dividers show.
				if (irLedUseArrayLed == 0) {
					irModeDivider.setVisibility(View.GONE);
					irDivider.setVisibility(View.GONE);
					irDivider2.setVisibility(View.VISIBLE);
					((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
				} else {
					irModeDivider.setVisibility(View.VISIBLE);
					irDivider.setVisibility(View.VISIBLE);
					irDivider2.setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.VISIBLE);
				}

				if (supportPreset == 0) {
					((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
				} else {
					((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
				}

				// Only for deviceClass 1, bits of newAttr choose rows: bit 0 motion, bit 1
				// watermark, bit 2 push (and voice together with audioFlag), bit 4 IR, bit 5 flip,
				// bit 6 environment. For example 0x35 shows motion, push, IR and flip, and hides
				// watermark and environment.
				if (deviceInfo != null && deviceInfo.deviceClass == 1) {
					if ((newAttr >> 1 & 1) == 1) {
						clockWatermarkLayout.setVisibility(View.VISIBLE);
					} else {
						clockWatermarkLayout.setVisibility(View.GONE);
					}

					if ((newAttr & 1) == 1) {
						motionEnableLayout.setVisibility(View.VISIBLE);
					} else {
						motionEnableLayout.setVisibility(View.GONE);
						motionDetectionLayout.setVisibility(View.GONE);
					}
					// The voice row is hidden only when both audioFlag and bit 2 are 0. Nothing
					// here makes it visible again.
					if (audioFlag == 0 && (newAttr >> 2 & 1) == 0) {
						cameraVoiceLayout.setVisibility(View.GONE);
					}

					if (irLedUseArrayLed == 1) {
						irLedLayout.setVisibility(View.VISIBLE);
					} else {
						irLedLayout.setVisibility(View.GONE);
					}
					if ((newAttr >> 4 & 1) == 1) {
						irChangeLayout.setVisibility(View.VISIBLE);
					} else {
						irChangeLayout.setVisibility(View.GONE);
					}
					if ((newAttr >> 6 & 1) == 1) {
						environmentLayout.setVisibility(View.VISIBLE);
					} else {
						environmentLayout.setVisibility(View.GONE);
					}
					if ((newAttr >> 5 & 1) == 1) {
						flipLayout.setVisibility(View.VISIBLE);
					} else {
						flipLayout.setVisibility(View.GONE);
					}
					if ((newAttr >> 2 & 1) == 1) {
						pushManagementLayout.setVisibility(View.VISIBLE);
					} else {
						pushManagementLayout.setVisibility(View.GONE);
					}
				}
				// Same vendor block as message 961. Whichever of the two runs last decides what is
				// visible, and both leave the same rows hidden.
				if ("23".equals(UbiaApplication.getInstance().getVendorCode())
						|| UbiaApplication.getInstance().getVendorCode().equals("29")
						|| UbiaApplication.appCode.equals("56")) {
					if (deviceInfo.getSupportRf() != 1 && deviceInfo.getSupportZigbee() != 1) {
						((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
					} else {
						((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
						((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
					}
					((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);

					recordTimeLayout.setVisibility(View.GONE);
					if (deviceInfo.getIrLedUseArrayLed() == 0) {
						((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
					} else {
						((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
					}
					if (deviceInfo.getSupportPreset() == 0) {
						((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
					} else {
						((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
					}
					if (deviceInfo.getSupportPir() == 0) {
						pirChangeLayout.setVisibility(View.GONE);
					} else {
						pirChangeLayout.setVisibility(View.GONE);
					}
					((RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.record_model_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.recodetime_settings_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.ir_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.filp_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.environment_change_rl)).setVisibility(View.GONE);
					((RelativeLayout) findViewById(R.id.time_zone_change_rl)).setVisibility(View.GONE);
					formatSdCardLayout.setVisibility(View.GONE);
				}
				// The alarm sound row uses getAlarmSoundSupport from deviceInfo rather than one of
				// this method's arguments.
				if (deviceInfo.getAlarmSoundSupport() == 1) {
					alarmSoundLayout.setVisibility(View.VISIBLE);
				} else {
					alarmSoundLayout.setVisibility(View.GONE);
				}
			}
		});

	}
}
