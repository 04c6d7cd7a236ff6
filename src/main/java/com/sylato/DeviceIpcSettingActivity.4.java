package com.sylato;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;
import java.math.BigDecimal;

public class DeviceIpcSettingActivity extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener,
		BaseActivity.SensorCallback, ListCallback, PlaybackCallback {

	private ImageView cameraImage;
	private TextView deviceNameText;
	private TextView cameraUidText;
	private TextView sdFreeSizeText;
	private TextView wifiSsidText;
	private ImageView wifiSignalImage;
	private ImageView wifiLockImage;
	private TextView timeZoneText;
	private TextView flipText;
	private TextView environmentText;
	private TextView motionDetectionText;
	private TextView eventNotificationText;
	private TextView recordModeText;
	private TextView formatSdCardText;
	private ImageView clockWatermarkImage;
	private TextView irText;
	private RelativeLayout pirChangeLayout;
	private ImageView pirImage;
	private ImageView alarmSoundImage;
	private RelativeLayout motionDetectEnableLayout;
	private RelativeLayout clockWatermarkLayout;
	private RelativeLayout recordTimeSettingsLayout;
	private RelativeLayout alarmEnableLayout;
	private RelativeLayout summertimeMarkLayout;
	private int pendingValue;
	private int pendingLevel;
	private RelativeLayout cameraVoiceLayout;
	private int pendingIndex;
	private TextView irLedText;
	private RelativeLayout irLedLayout;
	private RelativeLayout wifiChangeLayout;
	private RelativeLayout presetChangeLayout;
	private ImageView motionEnableImage;
	private ImageView protectionEnableImage;
	private TextView recordingTimeText;
	private ImageView notificationSwitchImage;
	private ImageView summertimeMarkImage;
	private DeviceInfo deviceInfo;
	private ImageView doorbellBatteryImage;
	private RelativeLayout fingerLockUserLayout;
	private TextView batteryText;
	private View networkLine;
	private RelativeLayout timeLayout;
	private TextView timeText;
	private RelativeLayout cameraWxLayout;
	private LinearLayout infoLayout;
	private RelativeLayout cameraPublicRl;
	private RelativeLayout ipTopLayout;
	private TextView ipText;
	private RelativeLayout subnetMaskLayout;
	private TextView modelText;
	private RelativeLayout alarmLayout2;
	private TextView gatewayText;
	private RelativeLayout dnsLayout;
	private TextView dnsText;
	private ImageView autoGetNetImage;
	private boolean noDisturbChecked;
	private RelativeLayout ptzChangeLayout;
	private ImageView ptzImage;
	private boolean settingChanged;
	private RelativeLayout doorbellNotifyLayout;
	private ImageView qrCodeImage;
	private TextView cameraNameText;
	private CameraChannel cameraChannel;
	private RelativeLayout alarmSoundSwitchLayout;
	private RelativeLayout syncDeviceTimeLayout;
	private RelativeLayout privacyModeLayout;
	private RelativeLayout privacyPwdLayout;
	private ImageView privacyModeImage;
	private RelativeLayout pirLevelLayout;
	private SeekBar pirSensitiveSeekBar;
	private RelativeLayout pirTimeDelayLayout;
	private TextView pirTimeDelayText;
	private TextView pirTimeDelayText2;
	private RelativeLayout pirBatteryLevelLayout;
	private RelativeLayout recordingTimeLayout;
	private int deviceKind;
	private ImageView nightPirWhiteLightImage;
	private RelativeLayout nightPirSensitivityLayout;
	private RelativeLayout pirSensitivityLayout;
	private RelativeLayout ledSemaphoreLayout;
	private ImageView ledSemaphoreImage;
	private TextView pirSensitivityText;
	private RelativeLayout ptzTrackLayout;
	private ImageView ptzTrackImage;
	private RelativeLayout cameraPwdLayout;
	private RelativeLayout ptzSelfCheckLayout;
	private RelativeLayout fingerLockLogLayout;
	private ImageView fingerLockLogLine;
	private RelativeLayout wifi4gSwitchLayout;
	private RelativeLayout workModeLayout;
	private ImageView wifi4gSwitchImage;
	private RelativeLayout pirEyedotLevelLayout;
	private TextView pirChangeLevelText;
	private TextView pirChangeLevelText2;
	private int pirLevel;
	private RelativeLayout smartLockUserLayout;
	private RelativeLayout smartLockPwdLayout;
	private boolean showNotifyOnly;
	private RelativeLayout smartLockWorkModeLayout;
	private TextView workModeText;
	private RelativeLayout lockTimeLayout;
	private TextView lockTimeText;
	private RelativeLayout wechatPushLayout;
	private ImageView wechatPushImage;
	private RelativeLayout g4gInfoLayout;
	private RelativeLayout nightPirWhiteLightLayout;
	private String[] Time_Zone_List;
	private ImageView indicatorImage;
	String deviceUid;
	RelativeLayout cloudLayout;
	RelativeLayout optionLayout;
	private ImageView arrowIcon2;
	private TextView titleText;
	private int tapCount = 0;
	private long lastTapTime = 0L;
	private boolean hasLoaded = false;
	private boolean isBusy = false;
	private int brightness = -1;
	public int selectedPosition = 0;
	public int selectedOption = 0;
	private boolean initialized = false;
	private boolean refreshing = false;
	boolean watchFinished = true;
	/**
	 * Built from the string "0.1" so the step is exactly one tenth. new BigDecimal(0.1F) would
	 * carry the float's binary error, 0.100000001490116...
	 */
	BigDecimal decimalStep = new BigDecimal(String.valueOf(0.1F));

	/**
	 * Sends a timeout message when no response arrived within 60 seconds.
	 */
	class ResponseWatchThread extends Thread {
		/**
		 * Reads and writes lastResponseTime, responseReceived, watchFinished and handler on the
		 * activity from this thread.
		 */
		DeviceIpcSettingActivity activity;

		@Override
		public void run() {
			// The body runs at least once and repeats only while watchFinished is false. The field
			// starts as true, so it has to be cleared before this thread starts, or the watch ends
			// after a single pass.
			do {
				long currentTimeMillis = System.currentTimeMillis();
				if (currentTimeMillis - activity.lastResponseTime > 50000L) {
					boolean received = activity.responseReceived;
				}
				// Once 60000 ms have passed since lastResponseTime, the window is judged. With no
				// response, message 1 goes to the handler and watchFinished is set, which ends the
				// loop. In either case lastResponseTime is reset, so the next judgement comes
				// another 60 s later.
				if (currentTimeMillis - activity.lastResponseTime > 60000L) {
					if (!activity.responseReceived) {
						Message message = new Message();
						message.what = 1;
						activity.handler.sendMessage(message);
						activity.responseReceived = false;
						activity.watchFinished = true;
					}
					activity.lastResponseTime = System.currentTimeMillis();
				}
			} while (!activity.watchFinished);
		}
	}

	/**
	 * Looks up and wires the settings rows and decides their visibility from deviceInfo,
	 * deviceKind, deviceUid and the build flags. Several branches read deviceInfo without a null
	 * check, including the NVR and cfgFlagW checks near the end, so it must be set before this
	 * runs.
	 */
	private void initViews() {

		arrowIcon2 = ((ImageView) findViewById(R.id.back));
		arrowIcon2.setImageResource(R.drawable.selector_back_img);
		titleText = ((TextView) findViewById(R.id.title));

		arrowIcon2.setVisibility(View.VISIBLE);
		if (this.deviceInfo != null && deviceInfo.showSettingsTitle) {
			titleText.setText(getResources().getString(R.string.SheZhi));
		}

		// Every path here sets the title, so the text set above is always replaced. NVR devices of
		// kind 1 show a status title, and other non-camera devices show camera settings.
		if (this.deviceInfo != null && !deviceInfo.isCamera) {
			if (this.deviceInfo.isNvr && deviceKind == 1) {
				titleText.setText(getResources().getString(
						R.string.SheBeiZhuangTai));
			} else {
				titleText.setText(getResources().getString(
						R.string.SheXiangJiSheZhi));
			}
		} else {
			titleText.setText(getResources().getString(R.string.SheZhi));
		}
		// Tapping the title more than five times in quick succession sends a test push
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap sets the count to 1 and stamps the time. Each later tap must come
				// within 500 ms of the one before it to count. A slower tap resets the count to 0
				// and is itself dropped, so the tap after it starts a new run.
				if (tapCount == 0) {
					tapCount++;
					lastTapTime = System.currentTimeMillis();
				} else {
					if (System.currentTimeMillis() - lastTapTime < 500) {
						tapCount++;
						lastTapTime = System.currentTimeMillis();
					} else {
						tapCount = 0;
						return;
					}
					// For example, taps 300 ms apart bring the count to 6 on the sixth tap, which
					// sends the push and resets the count.
					if (tapCount > 5) {
						CPPPPIPCChannelManagement.getInstance().testPush(deviceUid);
						tapCount = 0;
						ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, "测试推送发送");
					}
				}
			}
		});

		ipText = (TextView) findViewById(R.id.ip_tv);
		batteryText = (TextView) findViewById(R.id.battery_tv);

		// With ModelSetG, kind 1 shows the battery and network line, and every other kind wires
		// the network-info rows below. The two blocks never both run.
		if (deviceKind == 1 && DeviceFeatureFlags.isModelSetG()) {
			batteryText = (TextView) findViewById(R.id.battery_tv);
			networkLine = findViewById(R.id.network_line);
			timeLayout = (RelativeLayout) findViewById(R.id.time_rel);
			timeText = (TextView) findViewById(R.id.time_tv);

			if (batteryText != null)
				batteryText.setVisibility(View.VISIBLE);
			networkLine.setVisibility(View.VISIBLE);
		}

		if (deviceKind != 1 && DeviceFeatureFlags.isModelSetG()) {
			ipTopLayout = (RelativeLayout) findViewById(R.id.ip_top_rl);
			infoLayout = (LinearLayout) findViewById(R.id.net_work_info_ll);
		
			cameraPublicRl = (RelativeLayout) findViewById(R.id.ip_rl);
			subnetMaskLayout = (RelativeLayout) findViewById(R.id.subnetmask_rl);
			modelText = (TextView) findViewById(R.id.subnetmask_tv);

			alarmLayout2 = (RelativeLayout) findViewById(R.id.gateway_rl);
			gatewayText = (TextView) findViewById(R.id.gateway_tv);

			dnsLayout = (RelativeLayout) findViewById(R.id.dns_rl);
			dnsText = (TextView) findViewById(R.id.dns_tv);

			autoGetNetImage = (ImageView) findViewById(R.id.auto_get_net_iv);

			if (cameraPublicRl != null)
				cameraPublicRl.setOnClickListener(this);
			if (subnetMaskLayout != null)
				subnetMaskLayout.setOnClickListener(this);
			if (alarmLayout2 != null)
				alarmLayout2.setOnClickListener(this);
			if (dnsLayout != null)
				dnsLayout.setOnClickListener(this);
			if (autoGetNetImage != null)
				autoGetNetImage.setOnClickListener(this);


			RelativeLayout settingactionChangeLayout = (RelativeLayout) findViewById(R.id.settingaction_change_rl);
			if (settingactionChangeLayout != null) {
				settingactionChangeLayout.setOnClickListener(this);

			}
			RelativeLayout changeDisplayUnitsChangeLayout = (RelativeLayout) findViewById(R.id.displayunits_change_rl);
			if (changeDisplayUnitsChangeLayout != null) {
				changeDisplayUnitsChangeLayout.setOnClickListener(this);

			}
			RelativeLayout changeCalibrateChangeLayout = (RelativeLayout) findViewById(R.id.calibrate_change_rl);
			if (changeCalibrateChangeLayout != null) {
				changeCalibrateChangeLayout.setOnClickListener(this);

			}
			RelativeLayout changeAlertToneLanguageChangeLayout = (RelativeLayout) findViewById(R.id.alert_tone_language_rl);
			if (changeAlertToneLanguageChangeLayout != null) {
				changeAlertToneLanguageChangeLayout.setOnClickListener(this);
			}


		}

		if (DeviceFeatureFlags.isModel46()) {
			if (deviceInfo.isNvr) {
				smartLockWorkModeLayout = (RelativeLayout) findViewById(R.id.smartlock_work_mode_rel);
				workModeText = (TextView) findViewById(R.id.work_mode_tv);

				if (smartLockWorkModeLayout != null) {
					smartLockWorkModeLayout.setVisibility(View.VISIBLE);
					smartLockWorkModeLayout.setOnClickListener(this);
				}
			}
			if (deviceInfo.getSasMode() == 1) {
				lockTimeLayout = (RelativeLayout) findViewById(R.id.lock_time_rl);
				lockTimeText = (TextView) findViewById(R.id.lock_time_tv);
				if (lockTimeLayout != null) {
					lockTimeLayout.setVisibility(View.VISIBLE);
					lockTimeLayout.setOnClickListener(this);
				}

			}
		}
		g4gInfoLayout = (RelativeLayout) findViewById(R.id.g4g_info_rel);
		if (g4gInfoLayout != null) {

			// The 4G info row is only shown and clickable when cfgBitG is 1. A null deviceInfo
			// hides it.
			if (deviceInfo != null && deviceInfo.cfgBitG == 1) {
				g4gInfoLayout.setVisibility(View.VISIBLE);
				g4gInfoLayout.setOnClickListener(this);
			} else {
				g4gInfoLayout.setVisibility(View.GONE);
			}

		}

		ptzSelfCheckLayout = (RelativeLayout) findViewById(R.id.cfg_ptz_selfcheck_rl);

		ledSemaphoreLayout = (RelativeLayout) findViewById(R.id.led_semaphore_rel);
		ledSemaphoreImage = (ImageView) findViewById(R.id.led_semaphore_iv);

		nightPirWhiteLightLayout = (RelativeLayout) findViewById(R.id.night_pir_white_light_rel);
		nightPirWhiteLightImage = (ImageView) findViewById(R.id.night_pir_white_light_iv);

		nightPirSensitivityLayout = (RelativeLayout) findViewById(R.id.night_pir_sensitivity_rel);
		pirSensitivityLayout = (RelativeLayout) findViewById(R.id.pir_sensitivity_rel);
		pirSensitivityText = (TextView) findViewById(R.id.pir_sensitivity_tv);
		ptzTrackLayout = (RelativeLayout) findViewById(R.id.ptz_track_rel);
		ptzTrackImage = (ImageView) findViewById(R.id.ptz_track_img);

		ptzChangeLayout = (RelativeLayout) findViewById(R.id.ptz_change_rel);
		ptzImage = (ImageView) findViewById(R.id.ptz_img);
		wechatPushLayout = (RelativeLayout) findViewById(R.id.wechat_push_rl);
		wechatPushImage = (ImageView) findViewById(R.id.wechat_push_iv);
		// The WeChat push row needs a logged-in user. The push agreement is only queried when
		// DeviceListFragment.active is also set.
		if (wechatPushLayout != null && DeviceListFragment.isLoggedIn()) {
			wechatPushLayout.setVisibility(View.VISIBLE);
			wechatPushImage.setOnClickListener(this);

			if (deviceInfo != null && DeviceListFragment.active) {
				CloudApi.getInstance().checkPushAgreement(deviceInfo.deviceUid);
			}

		}

		if (deviceInfo != null) {
			// For audio mode 1 the PTZ row is shown and wired. On the special platform it is
			// hidden again, but its listener stays attached.
			if (deviceInfo.getAudioMode() == 1 && ptzChangeLayout != null) {
				ptzChangeLayout.setVisibility(View.VISIBLE);
				ptzChangeLayout.setOnClickListener(this);
				if (DeviceFeatureFlags.isPlatformSpecial()) {
					ptzChangeLayout.setVisibility(View.GONE);
				}
			}
		}

		if (deviceInfo != null && deviceInfo.isLowPowerDevice()
				&& !DeviceFeatureFlags.isModel40()) {

			// NVR devices hide the work-mode row but still get its click listener.
			workModeLayout = (RelativeLayout) findViewById(R.id.workmode_change_rel);
			if (workModeLayout != null) {
				if (deviceInfo.isNvr) {
					workModeLayout.setVisibility(View.GONE);
				} else {
					workModeLayout.setVisibility(View.VISIBLE);
				}
				workModeLayout.setOnClickListener(this);
			}
		}
		if (deviceInfo != null && deviceInfo.getDG() == 1
				&& !DeviceFeatureFlags.isModel40()) {
			// Runs before the 4G switch row and image are looked up here.
			refreshWifi4gState();
			wifi4gSwitchLayout = (RelativeLayout) findViewById(R.id.wifi4gonff_change_rel);
			if (wifi4gSwitchLayout != null) {
				wifi4gSwitchLayout.setVisibility(View.VISIBLE);
				wifi4gSwitchLayout.setVisibility(View.VISIBLE);
				wifi4gSwitchLayout.setOnClickListener(this);
			}
			wifi4gSwitchImage = (ImageView) findViewById(R.id.wifi4gonff_img);
			if (wifi4gSwitchImage != null) {
				wifi4gSwitchImage.setVisibility(View.VISIBLE);
			}
		}

		Time_Zone_List = getResources().getStringArray(R.array.TimeZoneList);
		cameraImage = (ImageView) findViewById(R.id.camera_iv);
		deviceNameText = (TextView) findViewById(R.id.camera_name_tv);
		cameraUidText = (TextView) findViewById(R.id.camera_uid_tv);
		irText = (TextView) findViewById(R.id.ir_tv);
		irLedText = (TextView) findViewById(R.id.irled_tv);
		sdFreeSizeText = (TextView) findViewById(R.id.sdcard_free_size_tv);
		wifiSsidText = (TextView) findViewById(R.id.txtWiFiSSID);
		wifiSignalImage = (ImageView) findViewById(R.id.wifi_signl_iv);
		wifiLockImage = (ImageView) findViewById(R.id.wifi_lock_iv);
		timeZoneText = (TextView) findViewById(R.id.time_zone_tv);
		flipText = (TextView) findViewById(R.id.filp_tx);
		environmentText = (TextView) findViewById(R.id.environment_tx);
		protectionEnableImage = (ImageView) findViewById(R.id.protection_enable_iv);
		motionDetectionText = (TextView) findViewById(R.id.motion_detection_tv);
		eventNotificationText = (TextView) findViewById(R.id.event_notification_tv);
		recordModeText = (TextView) findViewById(R.id.record_model_tv);
		clockWatermarkImage = (ImageView) findViewById(R.id.clock_watermark_iv);

		pirChangeLayout = (RelativeLayout) findViewById(R.id.pir_change_ll);
		presetChangeLayout = (RelativeLayout) findViewById(R.id.preset_change_ll);

		pirSensitiveSeekBar = (SeekBar) findViewById(R.id.pir_sensitive_seekbar);
		// The seek bar covers 0 to 255, the same upper value used by the sensitivity bands below.
		pirSensitiveSeekBar.setMax(255);
		pirSensitiveSeekBar.setOnSeekBarChangeListener(this);

		pirTimeDelayLayout = (RelativeLayout) findViewById(R.id.pir_change_timedelay_ll);
		pirTimeDelayText = (TextView) findViewById(R.id.pir_change_timedelay_tv);
		pirLevelLayout = (RelativeLayout) findViewById(R.id.pir_change_lever_ll);

		pirBatteryLevelLayout = (RelativeLayout) findViewById(R.id.pir_battery_level_rel);

		recordingTimeLayout = (RelativeLayout) findViewById(R.id.recroding_time_rl);
		if (recordingTimeLayout != null) {

			recordingTimeText = (TextView) findViewById(R.id.recroding_time_value_tv);

			recordingTimeLayout.setOnClickListener(this);
		}

		if (DeviceFeatureFlags.isModelSetV2()) {
			pirEyedotLevelLayout = (RelativeLayout) findViewById(R.id.pir_eyedot_change_level_ll);
			pirChangeLevelText = (TextView) findViewById(R.id.pir_change_level_tv);
			pirChangeLevelText2 = (TextView) findViewById(R.id.pir_change_level_tv2);
			if (pirChangeLevelText2 != null) {
				// The raw pirLevel is written first. On Model53Alt2 builds the band text below can
				// replace it.
				pirChangeLevelText2.setText("" + pirLevel);
			}

			if (DeviceFeatureFlags.isModel53Alt2()) {

				// Sensitivity bands: 0 to 2 is low, 3 to 6 is medium, 7 to 254 is high. At 255
				// neither text is set here, so pirChangeLevelText2 keeps the pirLevel number
				// written just above.
				if (this.deviceInfo.pirSensitivity < 3) {
					if (pirChangeLevelText != null) {
						pirChangeLevelText.setText("" + getString(R.string.Di));
					}
					if (pirChangeLevelText2 != null) {
						pirChangeLevelText2.setText("" + getString(R.string.Di));
					}
				} else if (this.deviceInfo.pirSensitivity < 7) {
					if (pirChangeLevelText != null) {
						pirChangeLevelText.setText("" + getString(R.string.Zhong));
					}
					if (pirChangeLevelText2 != null) {
						pirChangeLevelText2.setText("" + getString(R.string.Zhong));
					}
				} else if (this.deviceInfo.pirSensitivity < 255) {
					if (pirChangeLevelText != null) {
						pirChangeLevelText.setText("" + getString(R.string.Gao));
					}
					if (pirChangeLevelText2 != null) {
						pirChangeLevelText2.setText("" + getString(R.string.Gao));
					}
				}
			}

			if (pirEyedotLevelLayout != null)
				pirEyedotLevelLayout.setOnClickListener(this);
		}
		if (pirTimeDelayLayout != null) {
			pirTimeDelayLayout.setOnClickListener(this);
		}

		pirImage = (ImageView) findViewById(R.id.pir_iv);
		doorbellBatteryImage = (ImageView) findViewById(R.id.doorbell_battery_img);
		if (DeviceFeatureFlags.isModelSetG()) {
			doorbellBatteryImage.setImageResource(R.drawable.full_transparent);
		}

		alarmSoundImage = (ImageView) findViewById(R.id.bitAlarmSoundSwitch_iv);
		motionDetectEnableLayout = (RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl);
		pirTimeDelayText2 = (TextView) findViewById(R.id.pir_change_timedelay_tv2);
		// The delay text starts at "0" until a real value is shown.
		pirTimeDelayText2.setText("0");

		clockWatermarkLayout = (RelativeLayout) findViewById(R.id.clock_watermark_change_rl);
		clockWatermarkLayout.setOnClickListener(this);

		motionEnableImage = (ImageView) findViewById(R.id.motion_enable_iv);
		summertimeMarkImage = (ImageView) findViewById(R.id.summertime_mark_iv);

		recordTimeSettingsLayout = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);

		privacyModeLayout = (RelativeLayout) findViewById(R.id.privacy_mode_rl);
		privacyModeLayout.setOnClickListener(this);

		privacyPwdLayout = (RelativeLayout) findViewById(R.id.privacy_pwd_rl);
		privacyPwdLayout.setOnClickListener(this);

		privacyModeImage = (ImageView) findViewById(R.id.privacy_mode_img);

		// cameraChannel is only assigned further down from the channel manager. This check
		// therefore sees whatever the field held before initViews ran. When it is null, both
		// privacy rows are hidden.
		if (cameraChannel != null && cameraChannel.versionData >= 8) {
			privacyModeLayout.setVisibility(View.VISIBLE);
			privacyPwdLayout.setVisibility(View.VISIBLE);
		} else {
			privacyModeLayout.setVisibility(View.GONE);
			privacyPwdLayout.setVisibility(View.GONE);
		}

		if (!DeviceFeatureFlags.isRestrictedDevice(deviceInfo) && !"13".equals(UbiaApplication.getInstance().getVersionSuffix()) && !UbiaApplication.getInstance().getVersionSuffix().equals("14")
				&& !UbiaApplication.versionSuffix.equals("10")) {
			privacyPwdLayout.setVisibility(View.GONE);
		} else if (privacyModeLayout.getVisibility()==View.VISIBLE){
			privacyPwdLayout.setVisibility(View.VISIBLE);
		}else {
			privacyPwdLayout.setVisibility(View.GONE);
		}
		// This runs last for the password row, so in the end it always follows the privacy-mode
		// row: shown when that row is visible, hidden otherwise.
		if(privacyModeLayout.getVisibility()==View.VISIBLE){
			privacyPwdLayout.setVisibility(View.VISIBLE);
		}else {
			privacyPwdLayout.setVisibility(View.GONE);
		}

		alarmEnableLayout = (RelativeLayout) findViewById(R.id.alarm_enable_change_rl);
		summertimeMarkLayout = (RelativeLayout) findViewById(R.id.summertime_mark_change_rl);
		syncDeviceTimeLayout = (RelativeLayout) findViewById(R.id.syn_device_time_rel);
		irLedLayout = (RelativeLayout) findViewById(R.id.irled_change_rl);
		formatSdCardText = (TextView) findViewById(R.id.format_sd_card_tv);
		formatSdCardText.setOnClickListener(this);

		if (DeviceFeatureFlags.isModel40()) {

			RelativeLayout notificationSwitchLayout = (RelativeLayout) findViewById(R.id.notification_switch_rl);
			if (notificationSwitchLayout != null) {
				notificationSwitchLayout.setOnClickListener(this);
				notificationSwitchImage = (ImageView) findViewById(R.id.notification_switch_iv);
				if (this.deviceInfo.isNvr) {
					// Stored per device under "IS_NODISTRUB_CHECKED" plus the UID, defaulting to
					// false. A checked do-not-disturb shows the switch as off.
					noDisturbChecked = ProfileStore.getInstance().getBooleanOrDefault("IS_NODISTRUB_CHECKED"+deviceInfo.deviceUid, false);
					if (noDisturbChecked) {
						notificationSwitchImage.setImageResource(R.drawable.setting_switch_off);
					} else {
						notificationSwitchImage.setImageResource(R.drawable.setting_switch_on);

					}
				} else {
					// Non-NVR devices show BLE sync state through the background resource, whereas
					// NVR devices use the image resource above.
					if (!deviceInfo.isBleSynced) {
						notificationSwitchImage.setBackgroundResource(R.drawable.setting_switch_off);
					} else if (deviceInfo.isBleSynced) {
						notificationSwitchImage.setBackgroundResource(R.drawable.setting_switch_on);

					}

				}

			}
			if (deviceInfo.isNvr) {
				doorbellNotifyLayout = (RelativeLayout) findViewById(R.id.doorbellnotify_rl);
				if (doorbellNotifyLayout != null) {
					doorbellNotifyLayout.setOnClickListener(this);
					doorbellNotifyLayout.setVisibility(View.VISIBLE);

				}
			}
		}

		RelativeLayout formatSdCardRel = (RelativeLayout) findViewById(R.id.format_sd_card_rl);
		if (formatSdCardRel != null)
			formatSdCardRel.setOnClickListener(this);

		pirChangeLayout.setOnClickListener(this);
		presetChangeLayout.setOnClickListener(this);
		irLedLayout.setOnClickListener(this);
		motionDetectEnableLayout.setOnClickListener(this);
		recordTimeSettingsLayout.setOnClickListener(this);
		alarmEnableLayout.setOnClickListener(this);
		summertimeMarkLayout.setOnClickListener(this);
		syncDeviceTimeLayout.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.camera_details_rl).setOnClickListener(this);
		wifiChangeLayout = (RelativeLayout) findViewById(R.id.wifi_change_rl);
		wifiChangeLayout.setOnClickListener(this);
		findViewById(R.id.time_zone_change_rl).setOnClickListener(this);
		findViewById(R.id.filp_change_rl).setOnClickListener(this);
		findViewById(R.id.environment_change_rl).setOnClickListener(this);
		findViewById(R.id.motion_detection_change_rl).setOnClickListener(this);
		findViewById(R.id.event_notification_change_rl).setOnClickListener(
				this);
		findViewById(R.id.ir_change_rl).setOnClickListener(this);
		findViewById(R.id.global_protection_ll).setOnClickListener(this);
		findViewById(R.id.record_model_change_rl).setOnClickListener(this);
		// On Model40, NVR devices show the record-mode and PIR rows. Other devices hide the PIR
		// row and leave record-mode as it is.
		if (DeviceFeatureFlags.isModel40()) {
			if (deviceInfo.isNvr) {
				findViewById(R.id.record_model_change_rl).setVisibility(
						View.VISIBLE);
				pirChangeLayout.setVisibility(View.VISIBLE);
			} else {
				pirChangeLayout.setVisibility(View.GONE);
			}
		}
		findViewById(R.id.del_camera_tv).setOnClickListener(this);
		findViewById(R.id.sensor_setting_rl).setOnClickListener(this);
		findViewById(R.id.alarmarea_setting_rl).setOnClickListener(this);
		cameraVoiceLayout = (RelativeLayout) findViewById(R.id.camera_voice_change_rl);
		cameraVoiceLayout.setOnClickListener(this);
		findViewById(R.id.push_management_rl).setOnClickListener(this);
		findViewById(R.id.login_management_rl).setOnClickListener(this);
		findViewById(R.id.loginauthorize_management_rl).setOnClickListener(this);
		fingerLockUserLayout = (RelativeLayout) findViewById(R.id.finger_lock_user_rl);
		fingerLockLogLayout = (RelativeLayout) findViewById(R.id.finger_lock_log_rl);
		fingerLockLogLine = (ImageView) findViewById(R.id.fingerlock_log_line);
		ImageView imgBottomLine = (ImageView) findViewById(R.id.bottom_line);
		ImageView imgBottomLine2 = (ImageView) findViewById(R.id.bottom_line2);
		ImageView imgBottomLine3 = (ImageView) findViewById(R.id.bottom_line3);

		// Notify-only mode on Model46 leaves just the doorbell notify row and hides the whole
		// settings scroll view.
		if (DeviceFeatureFlags.isModel46() && showNotifyOnly) {
			doorbellNotifyLayout = (RelativeLayout) findViewById(R.id.doorbellnotify_rl);

			doorbellNotifyLayout.setVisibility(View.VISIBLE);
			doorbellNotifyLayout.setOnClickListener(this);
			ScrollView layContentSinle = (ScrollView) findViewById(R.id.shownormalall);
			if (layContentSinle != null)
				layContentSinle.setVisibility(View.GONE);

		}

		smartLockPwdLayout = (RelativeLayout) findViewById(R.id.smartlock_pwd_change_rl);
		// && binds tighter than ||, so this reads as (deviceInfo non-null, visible and Model46) or
		// (ModelSetQ and SAS mode 1). Only the first group checks deviceInfo for null.
		if (deviceInfo != null && deviceInfo.isVisible
				&& DeviceFeatureFlags.isModel46()
				|| DeviceFeatureFlags.isModelSetQ()
				&& deviceInfo.getSasMode() == 1) {
			if (smartLockPwdLayout != null) {
				smartLockPwdLayout.setVisibility(View.VISIBLE);
				smartLockPwdLayout.setOnClickListener(this);

			}
		}
		smartLockUserLayout = (RelativeLayout) findViewById(R.id.smartlock_user_management_rl);

		if (smartLockUserLayout != null
				&& (DeviceFeatureFlags.isModel46() || DeviceFeatureFlags.isModelSetQ())
				&& deviceInfo != null
				&& deviceInfo.getSasMode() == 1
				&& deviceInfo.isVisible) {
			smartLockUserLayout.setVisibility(View.VISIBLE);
			smartLockUserLayout.setOnClickListener(this);
		}
		if (fingerLockUserLayout != null) {
			// Model46 locks in SAS mode 1 hide the fingerprint user and log rows. Otherwise both
			// are shown and wired, and the three bottom lines are hidden.
			if (DeviceFeatureFlags.isModel46() && deviceInfo != null
					&& deviceInfo.getSasMode() == 1) {
				fingerLockUserLayout.setVisibility(View.GONE);
				if (fingerLockLogLayout != null)
					fingerLockLogLayout.setVisibility(View.GONE);
				if (fingerLockLogLine != null)
					fingerLockLogLine.setVisibility(View.VISIBLE);
			} else {
				fingerLockUserLayout.setVisibility(View.VISIBLE);
				fingerLockUserLayout.setOnClickListener(this);
				if (fingerLockLogLayout != null) {
					fingerLockLogLayout.setVisibility(View.VISIBLE);
					fingerLockLogLayout.setOnClickListener(this);
				}
				if (fingerLockLogLine != null) {
					fingerLockLogLine.setVisibility(View.VISIBLE);

				}
				if (imgBottomLine != null) {
					imgBottomLine.setVisibility(View.GONE);
				}
				if (imgBottomLine2 != null) {
					imgBottomLine2.setVisibility(View.GONE);
				}

				if (imgBottomLine3 != null) {
					imgBottomLine3.setVisibility(View.GONE);
				}
			}
		}
		if (DeviceFeatureFlags.isModel14Or10Or46Alt()) {

			findViewById(R.id.loginauthorize_management_rl)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.login_management_rl).setVisibility(View.VISIBLE);
			RelativeLayout homeUserLayout = (RelativeLayout) findViewById(R.id.home_user_management_rl);

			if (homeUserLayout != null) {
				if (DeviceFeatureFlags.isModel46() && deviceInfo != null
						&& deviceInfo.getSasMode() == 1) {
					homeUserLayout.setVisibility(View.GONE);
				} else {
					// In this branch, builds outside ModelSetB2 hide both the home-user row and
					// the login-authorize row.
					if (DeviceFeatureFlags.isModelSetB2()) {
						homeUserLayout.setVisibility(View.VISIBLE);
					} else {
						homeUserLayout.setVisibility(View.GONE);
						findViewById(R.id.loginauthorize_management_rl)
								.setVisibility(View.GONE);
					}

					// Invisible devices always hide the home-user row, after the model checks
					// above; the click listener is still set.
					if (deviceInfo != null && !deviceInfo.isVisible) {
						homeUserLayout.setVisibility(View.GONE);
					}

					homeUserLayout.setOnClickListener(this);
				}
			}

		} else {
			findViewById(R.id.loginauthorize_management_rl).setVisibility(
					View.GONE);
			findViewById(R.id.login_management_rl).setVisibility(View.GONE);
			RelativeLayout homeUserLayout = (RelativeLayout) findViewById(R.id.home_user_management_rl);
			if (homeUserLayout != null) {
				if (DeviceFeatureFlags.isModel46() && deviceInfo != null
						&& deviceInfo.getSasMode() == 1) {
					homeUserLayout.setVisibility(View.GONE);
				} else {
					if (!DeviceFeatureFlags.isModel40()) {
						if (DeviceFeatureFlags.isModelSetB2()) {
							homeUserLayout.setVisibility(View.VISIBLE);
						} else {
							homeUserLayout.setVisibility(View.GONE);
						}

					} else {
						homeUserLayout.setVisibility(View.VISIBLE);
					}

					if (deviceInfo != null && !deviceInfo.isVisible) {
						homeUserLayout.setVisibility(View.GONE);
					}

					homeUserLayout.setOnClickListener(this);
				}
			}

		}
		cameraChannel = CPPPPIPCChannelManagement.getInstance().getexistCamera(
				this.deviceUid);
		// The login row's final visibility is decided here from the channel's auth-login support,
		// replacing what the model checks above set.
		if (cameraChannel != null && cameraChannel.isSupportAuthLogin()) {

			findViewById(R.id.login_management_rl).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.login_management_rl).setVisibility(View.GONE);

		}
		findViewById(R.id.info_check_rl).setOnClickListener(this);
		qrCodeImage = (ImageView) findViewById(R.id.fq_code_iv);

		cameraNameText = (TextView) findViewById(R.id.nike_name_tv);
		cloudLayout = (RelativeLayout) findViewById(R.id.nike_name_change_rl);
		// The name row is hidden only when deviceInfo exists, is not visible, and the build is
		// neither ModelSetO nor ModelSetP. A hidden row gets no click listener.
		if (deviceInfo != null && !deviceInfo.isVisible&&(!DeviceFeatureFlags.isModelSetO()&&!DeviceFeatureFlags.isModelSetP())) {
			cloudLayout.setVisibility(View.GONE);
		} else {
			cloudLayout.setOnClickListener(this);
		}
		// On ModelSetP the name row's visibility comes only from displayMode, with 0 hiding it,
		// whatever the check above decided.
		if (DeviceFeatureFlags.isModelSetP()){
			if (deviceInfo.displayMode==0){
				cloudLayout.setVisibility(View.GONE);
			}else {
				cloudLayout.setVisibility(View.VISIBLE);
			}
			RelativeLayout nameSwitchLayout = (RelativeLayout) findViewById(R.id.nameswitch_rel);
			nameSwitchLayout .setOnClickListener(this);

		}

		cameraPwdLayout = (RelativeLayout) findViewById(R.id.camera_pwd_change_rl);
		cameraPwdLayout.setOnClickListener(this);
		if (deviceInfo != null && (DeviceFeatureFlags.isModelSetO() || DeviceFeatureFlags.isModelSetP())) {
			if (!deviceInfo.isVisible) {
				cameraPwdLayout.setVisibility(View.GONE);
			}

		}
		alarmSoundSwitchLayout = (RelativeLayout) findViewById(R.id.bitAlarmSoundSwitch_change_rl);
		alarmSoundSwitchLayout.setOnClickListener(this);
		// NVR devices and devices with cfgFlagW 1 hide both motion rows. On Model40 the block
		// below runs later and sets them again from isNvr alone.
		if (deviceInfo.isNvr || deviceInfo.cfgFlagW == 1) {
			motionDetectEnableLayout.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.motion_detection_change_rl))
					.setVisibility(View.GONE);
		}

		if (DeviceFeatureFlags.isModel40()) {
			if (deviceInfo.isNvr) {
				motionDetectEnableLayout.setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.motion_detection_change_rl))
						.setVisibility(View.GONE);
			} else {
				motionDetectEnableLayout.setVisibility(View.VISIBLE);
				((RelativeLayout) findViewById(R.id.motion_detection_change_rl))
						.setVisibility(View.VISIBLE);
			}
		}

		cameraWxLayout = (RelativeLayout) findViewById(R.id.camera_wx_rl);
		if (cameraWxLayout != null) {
			cameraWxLayout.setOnClickListener(this);
		}

		View atvResetDevice = findViewById(R.id.reset_camera_tv);
		if (atvResetDevice != null) {
			atvResetDevice.setOnClickListener(this);
			atvResetDevice.setVisibility(View.VISIBLE);

		}

		if (DeviceFeatureFlags.isModelSetAd()) {
			applyViewVisibility();
		}

		initHumanDetection();

		updateResolutionViews();

		// The temperature listener is only registered for devices with cfgFlagW 1, the same flag
		// that hid the motion rows.
		if (deviceInfo.cfgFlagW == 1) {
			registerTemperatureListener();
		}

		if (deviceInfo.cfgOptionA == 1) {
			initViews2();
		}
		// These refreshes run after every view above has been looked up.
		updateCloudSwitch();
		updateSettingVisibility();
		updatePirSwitchState();
		updateOptionRowVisibility();
	}
}
