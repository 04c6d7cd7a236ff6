package com.sylato;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraSettings;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ExitDispatcher;
import com.sylato.manager.FlagListenerHub;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.NamedIndexCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.manager.callback.SwitchCallback;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.math.BigDecimal;

/**
 * Settings screen for a single device. Device and cloud callbacks are filtered by deviceUid and
 * applied through uiHandler.
 */
public class DeviceIpcSettingActivity extends BaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, SensorCallback, ListCallback, PlaybackCallback {
	private ImageView alertToneIcon;
	private TextView autoWifiOffDelayView;
	private TextView calibrateView;
	private ProgressOverlay loadingDialog;
	private TextView irModeText;
	private RelativeLayout cameraTimeModeLayout;
	private RelativeLayout sdRl;
	private TextView nameText;
	private DeviceInfo deviceInfo;
	private LinearLayout infoLayout;
	private RelativeLayout cameraPublicRl;
	private RelativeLayout ipTopLayout;
	private TextView ipText;
	private TextView modelText;
	private TextView gatewayText;
	private TextView dnsText;
	private CameraSession cameraSession;
	private RelativeLayout humidityRl;
	private RelativeLayout bottomLayout;
	private RelativeLayout alarmRl;
	private TextView alarmDelayView;
	private RelativeLayout extraRl;
	private boolean fromCameraFragment;
	private int sensorType;
	String deviceUid;
	RelativeLayout delayLayout;
	AVIOCTRLDEFs.SWifiAp wifiAp;
	private ImageView arrowIcon2;

	// Sends message 1 once no activity was seen for 60 seconds, then stops.
	class IdleTimeoutThread extends Thread {

		@Override
		public void run() {

			do {

				long current = System.currentTimeMillis();

				if (current - activity.lastActiveTime > 50 * 1000) {

					if (!activity.alarmSent) {

					}
				}

				// Once 60 seconds pass without lastActiveTime moving, message 1 goes to uiHandler
				// and finished ends the loop.
				if (current - activity.lastActiveTime > 60 * 1000) {
					if (!activity.alarmSent) {
						Message msg = new Message();
						msg.what = 1;
						activity.uiHandler.sendMessage(msg);
						activity.alarmSent = false;
						activity.finished = true;
					}

					activity.lastActiveTime = System.currentTimeMillis();
				}

			} while (!activity.finished);
		}

		/**
		 * Must be assigned before start(), because run() dereferences it on every pass.
		 */
		DeviceIpcSettingActivity activity;
	}

	private boolean isBusy = false;

	private boolean alarmSent = false;

	private int brightness = -1;

	private int alarmState2 = -1;

	private int environmentMode = -1;

	private int alarmModeIndex = -1;

	private int flipMode = -1;

	private int modeValue = 1;

	private int lightMode = -1;

	private int lastIndex = -1;

	public int alarmState = 0;

	public int retryCount = 0;

	private boolean dialogShowing = false;

	private boolean dstEnabled = false;

	private int irParam = -1;

	private int infraredLightMode = -1;

	private boolean cameraDialogShown = false;

	private boolean displayUnitsOn = false;
	private boolean dataReady = false;
	private boolean pageVisible = false;
	private boolean autoGetStatusActive = false;

	private int alarmDelaySeconds = 0;

	private boolean alarmSoundOn = false;

	/**
	 * Built from the string "0.1" so the step is exactly 0.1. Passing the float itself would carry
	 * its binary expansion, 0.100000001490116...
	 */
	BigDecimal stepValue = new BigDecimal(String.valueOf(0.1F));

	/**
	 * Reuses the voice-setting layout with the voice label, mic row and divider hidden. Only the
	 * single 0..255 bar stays visible.
	 */
	public void showPirDistanceDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.create();
		View v = dialog.getLayoutInflater().inflate(
				R.layout.item_voice_setting_choose, null);
		dialog.setView(v);
		TextView title_tv = (TextView)v.findViewById(R.id.setting_title_tv);
		TextView voice_tv = (TextView)v.findViewById(R.id.voice_tv);
		title_tv.setText(getString(R.string.PIRJuLi));
		voice_tv.setVisibility(View.GONE);
		LinearLayout ll = (LinearLayout)v.findViewById(R.id.ll);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll.getLayoutParams();
		params.topMargin = 0;
		
		final TextView value_tv = (TextView)v.findViewById(R.id.value_tv);
		value_tv.setVisibility(View.VISIBLE);
		
		final SeekBar seekBar = (SeekBar)v.findViewById(R.id.seekBarspeak);
		seekBar.setMax(255);
		// alarmDelayView must already be bound, since it is written here as well as the dialog
		// label.
		alarmDelayView.setText(alarmDelaySeconds+"");
		value_tv.setText(alarmDelaySeconds + "");
		seekBar.setProgress(alarmDelaySeconds);
		

		ImageView mic_div = (ImageView)v.findViewById(R.id.mic_div);
		TextView mic_voice = (TextView)v.findViewById(R.id.mic_voice);
		LinearLayout mic_ll = (LinearLayout)v.findViewById(R.id.mic_ll);
		mic_div.setVisibility(View.GONE);
		mic_voice.setVisibility(View.GONE);
		mic_ll.setVisibility(View.GONE);
		View div_line = (View)v.findViewById(R.id.divider_line);
		div_line.setVisibility(View.GONE);
		
		
		TextView okBtn =(TextView)v.findViewById(R.id.voice_change_ok);
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The value goes to the device only when the finger lifts, so a drag sends a
				// single command. onProgressChanged only updates the label.
				int mi = seekBar.getProgress();
				CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(deviceInfo.deviceUid,mi);	

				value_tv.setText(seekBar.getProgress()+"");
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				value_tv.setText(seekBar.getProgress()+"");
			}
		});
		dialog.show();
	}
	
	
	/**
	 * The speaker bar starts from retryCount and the mic bar from alarmState, both kept within
	 * 0..255 by onLongConfigUpdate.
	 */
	private void showSpeakMicDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		
		View v = dialog.getLayoutInflater().inflate(
				R.layout.item_voice_setting_choose, null);
		dialog.setView(v);
		
		TextView title_tv = (TextView)v.findViewById(R.id.setting_title_tv);
		title_tv.setText(getString(R.string.SheXiangJiShengYinSheZ));
		
		SeekBar seekBar = (SeekBar)v.findViewById(R.id.seekBarspeak);
		seekBar.setMax(255);
		seekBar.setProgress(retryCount);
		
		SeekBar seekBarMic = (SeekBar)v.findViewById(R.id.seekBarmic);
		
		ImageView mic_div = (ImageView)v.findViewById(R.id.mic_div);
		TextView mic_voice = (TextView)v.findViewById(R.id.mic_voice);
		LinearLayout mic_ll = (LinearLayout)v.findViewById(R.id.mic_ll);
		// The mic row is toggled only for a live session with mBIpcType 1. Otherwise it keeps the
		// layout's own visibility.
		if(cameraSession!=null)
		{
			if(cameraSession.mBIpcType == 1){
				
				if(deviceInfo.getMicSupport() == 1){
					mic_div.setVisibility(View.VISIBLE);
					mic_voice.setVisibility(View.VISIBLE);
					mic_ll.setVisibility(View.VISIBLE);
				}
				else{
					mic_div.setVisibility(View.GONE);
					mic_voice.setVisibility(View.GONE);
					mic_ll.setVisibility(View.GONE);
				}
				
			}
		}
		
		seekBarMic.setMax(255);
		seekBarMic.setProgress(alarmState);

		TextView okBtn =(TextView)v.findViewById(R.id.voice_change_ok);
		
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				// After each change the advance info is requested again, so the screen picks up
				// the value the device actually applied.
				CPPPPIPCChannelManagement.getInstance().SetSpeakParam(
						deviceInfo.deviceUid, seekBar.getProgress());
				CPPPPIPCChannelManagement.getInstance()
						.PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

		});
		seekBarMic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				CPPPPIPCChannelManagement.getInstance().SetMICParam(
						deviceInfo.deviceUid, seekBar.getProgress());
				CPPPPIPCChannelManagement.getInstance()
						.PPPPGetDevAdvanceInfoCTL(deviceInfo.deviceUid);
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.show();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

		});
		dialog.show();
	}
	
	public void registerPushCallback2()
	{
		com.baidu.push.a_2.b()
				.a(new com.baidu.push.b_2() {
					@Override
					public void a(
							final boolean isSupport,
							final String content)
					{
						// View changes for this result are posted with runOnUiThread rather than
						// made directly in the callback.
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.hide();
								}					
								if(isSupport && cameraPublicRl!=null)
								{
									ipTopLayout
									.setVisibility(View.VISIBLE);
									cameraPublicRl
									.setVisibility(View.VISIBLE);
									if(ipText!=null)
									ipText
									.setText(content);
								}
							}});
					}
					@Override
					public void a(
							final boolean on,
							boolean showStatus) {
						// on with showStatus maps to 103, on without it to 102, and off to 101.
						if(on)
						{
							if (showStatus){
								uiHandler.sendEmptyMessage(103);
							}else{
								uiHandler.sendEmptyMessage(102);
							}
						}
						else
						{
							uiHandler.sendEmptyMessage(101);
						}
					}
					@Override
					public void a(final CameraSettings cameraInfo) {
						// Settings for any other device are ignored. The alias is matched to
						// deviceUid without regard to case.
						if (!cameraInfo.alias.equalsIgnoreCase(deviceUid)) {
							return;
						}
						
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if(ipTopLayout!=null)
								{
									ipTopLayout
									.setVisibility(View.VISIBLE);
								}
								if(infoLayout!=null)
								{
									infoLayout.setVisibility(View.VISIBLE);
								}
								deviceInfo.setCloudUid(cameraInfo.uid);
								deviceInfo.applyCameraSettings(cameraInfo);
								
								if(infoLayout!=null&&ipText!=null)
								ipText.setText(cameraInfo.uid);
								if(modelText!=null)
								modelText.setText(cameraInfo.password);
								if(gatewayText!=null)
								gatewayText.setText(cameraInfo.ssid);
								if(dnsText!=null)
								dnsText.setText(cameraInfo.host);

								// Kept in step with the switch icon so both reflect the same
								// enabled state.
								autoGetStatusActive = cameraInfo.enabled;
								updateSwitchIcon(cameraInfo.enabled);

							}});
					}
					@Override
					public void a(boolean isLongLink) {
						if (isLongLink) {
							uiHandler.sendEmptyMessage(1234);
						} else {
							uiHandler.sendEmptyMessage(1235);
						}
					}});
	}
	
	public void registerDeviceEvents()
	{
		FlagListenerHub.getInstance().setListener(new NamedIndexCallback(){
			@Override
			public void onStateResult(boolean isGet) {
				if (isGet) {
					if (isGet) {
						uiHandler.sendEmptyMessage(1000);
					} else {
						uiHandler.sendEmptyMessage(1001);
					}
				}
			}

			@Override
			public void onValueResult(boolean isGet, int value) {
				if (isGet) {
					// The int is boxed into obj, so the handler for 999 receives an Integer.
					Message m = uiHandler.obtainMessage(999);
					m.obj = value;
					uiHandler.sendMessage(m);
				}
			}});
	}

	@Override
	protected void onResume() {

		if (fromCameraFragment) {
			super.onResume();
		} else {
			super.reconnectDevice(deviceInfo);
		}
		// Must run before the listeners below are registered, because every callback filters on
		// this.deviceUid.
		deviceUid = deviceInfo.deviceUid;
		// Cloud list and settings callbacks are attached only while logged in.
		if(DeviceListFragment.isLoggedIn())
		{
			CloudApi.getInstance().setDeviceListener(
					(com.sylato.manager.callback.ListCallback) this);
			CloudApi.getInstance().setSettingsListener(
					(com.sylato.manager.callback.PlaybackCallback) this);
		}
		
		// Devices matching the filter get the highlighted uid colour and a clickable upgrade link.
		// Others have the link hidden.
		if (DeviceListFragment.matchesFilter(
				deviceInfo.deviceUid)) {
			
			calibrateView.setTextColor(getResources().getColor(R.color.color_less_alarm_timeline));
			
			((TextView) findViewById(R.id.uid_tv))
			.setTextColor(getResources().getColor(R.color.color_less_alarm_timeline));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);

			TextView showUpgrade = (TextView) findViewById(R.id.uidupdate_tv);
			if (showUpgrade != null) {
				showUpgrade.setVisibility(View.VISIBLE);
				showUpgrade.setOnClickListener(this);
			}
		} else {
			calibrateView.setTextColor(getResources().getColor(R.color.tv_color));
			
			((TextView) findViewById(R.id.uid_tv)).setTextColor(getResources().getColor(R.color.tv_color));
			((TextView) findViewById(R.id.uid_tv)).setText(deviceUid);

			TextView showUpgrade = (TextView) findViewById(R.id.uidupdate_tv);
			if (showUpgrade != null) {
				showUpgrade.setVisibility(View.GONE);
			}
		}
		pageVisible = true;
		
		registerStatusListener();

		registerSdListener();
		
		registerDeviceStateListener();

		registerTimeDelayCallback();

		registerSettingListener();
		
		registerPirListener();
		
		registerOssListener();

		registerRecordListener2();
		
		registerSoundListener();

		if (DeviceFeatureFlags.isModelSetV2()) {
			registerDeviceEvents();
		}

		// The record listener is registered before getforceRecord is sent, so the reply already
		// has a receiver.
		if (deviceInfo.getDE() == 1) {
			registerRecordListener();
			CPPPPIPCChannelManagement.getInstance().getforceRecord(deviceUid);
		}


		if(deviceInfo!=null){
			if(deviceInfo.getAudioMode() == 1 && !DeviceFeatureFlags.isModel40()){
				CPPPPIPCChannelManagement.getInstance().getPTZargs(deviceInfo.deviceUid);	
			}
		}

		if(DeviceFeatureFlags.isModelSetG()){
			registerPushCallback2();
		}

		if (autoWifiOffDelayView != null) {
			autoWifiOffDelayView.setText(deviceInfo.uid);
		}


		loadDeviceSettings();

		registerPushCallback();

		for (DeviceInfo device : DeviceListFragment.deviceList) {
		}

		if ((deviceInfo.getCe() == 1) || (deviceInfo.getCt() == 1)) {
			((RelativeLayout) findViewById(R.id.sensor_setting_rl))
					.setVisibility(View.VISIBLE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl))
					.setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout) findViewById(R.id.sensor_setting_rl))
					.setVisibility(View.GONE);
			((RelativeLayout) findViewById(R.id.alarmarea_setting_rl))
					.setVisibility(View.GONE);
		}

		if (deviceInfo.getGlobalProtectionState() == 0) {
			((RelativeLayout) findViewById(R.id.global_protection_ll))
					.setVisibility(View.VISIBLE);
		} else {
			((RelativeLayout) findViewById(R.id.global_protection_ll))
					.setVisibility(View.GONE);
		}

		if (deviceInfo.getCi() == 0) {
			((RelativeLayout) findViewById(R.id.irled_change_rl))
					.setVisibility(View.GONE);
		} else
			((RelativeLayout) findViewById(R.id.irled_change_rl))
					.setVisibility(View.VISIBLE);

		if (deviceInfo.getCw() == 0) {
			((RelativeLayout) findViewById(R.id.preset_change_ll))
					.setVisibility(View.GONE);
		} else {
			((RelativeLayout) findViewById(R.id.preset_change_ll))
					.setVisibility(View.VISIBLE);
		}

		if (deviceInfo.getCd() == 0) {
			cameraTimeModeLayout.setVisibility(View.GONE);
			humidityRl.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			if (extraRl != null && DeviceFeatureFlags.isModelSetV2()) {
				extraRl.setVisibility(View.GONE);
			}
		} else {
			cameraTimeModeLayout.setVisibility(View.VISIBLE);
			// With getCd set, these rows are shown only when extendedFeatures is true and
			// pirEnable is 1. Otherwise their visibility is left as it was.
			if (deviceInfo.extendedFeatures && deviceInfo.pirEnable == 1) {
				humidityRl.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				if (extraRl != null && DeviceFeatureFlags.isModelSetV2()) {
					extraRl.setVisibility(View.VISIBLE);
				}
			}

		}

		if ((deviceInfo.cfgBat == 1) || (deviceInfo.extendedFeatures)) {
			alarmRl.setVisibility(View.VISIBLE);
		}else {
			alarmRl.setVisibility(View.GONE);
		}

		// Runs after the protection row was set above. When cfgFlagW is 1 it hides that row
		// whatever getGlobalProtectionState returned.
		if (deviceInfo.cfgFlagW == 1) {
			((RelativeLayout) findViewById(R.id.global_protection_ll))
					.setVisibility(View.GONE);
		}else{
			LinearLayout temperatureLayout = (LinearLayout) findViewById(R.id.temperature_ll);
			if(temperatureLayout != null){
				temperatureLayout.setVisibility(View.GONE);
			}
		}

		// Refreshes the screen from deviceInfo as it stands now. The same message is sent again
		// when a config update arrives.
		uiHandler.sendEmptyMessage(961);

		registerAlarmEvents();

		if ((DeviceFeatureFlags.isModelSetZ()))
		{
			updateLayoutVisibility();
		}

		// ModelSetW devices get 86400 and all others get 200, passed through unchanged.
		if (DeviceFeatureFlags.isModelSetW()) {
			CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid,
					86400);
		} else {
			CPPPPIPCChannelManagement.getInstance()
					.setSleepTime(deviceUid, 200);
		}
	}
	
	public void registerAlarmEvents()
	{
		ExitDispatcher.getInstance().setListener(new SwitchCallback(){
			@Override
			public void onSwitchResult(boolean on) {
				if(on)
				{
					uiHandler.sendEmptyMessage(1110);
				}
				else
				{
					uiHandler.sendEmptyMessage(1111);
				}
			}});
			
	}

	@Override
	public void onLongConfigUpdate(String deviceUid, String aliasName,
			String deviceName, int deviceVersion, int channels,
			int brightness, int sensorType, int networkState, int eventType,
			int alarmState2, int environmentMode, int lightMode,
			int alarmModeIndex, int flipMode, int eventStatus,
			int cameraDialogState, int irParam, int retryCount,
			int alarmState, int record, int plan, int sdStatus,
			int recordType, int hdrMode, int lastIndex, int shutdown,
			int modeValue, int infraredLightMode, int mode,
			byte[] configBuff,
			String ssid, String ipaddr, String gateway,
			String dns, String mac, int length) {
		// Updates are ignored while another screen is on top.
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}
		// Callbacks for any other device are dropped. This relies on onResume having set
		// this.deviceUid first.
		if (deviceUid.equals(this.deviceUid)) {
			if (deviceUid.equals(this.deviceUid)) {
				this.modeValue = modeValue;
				deviceInfo.parseFlagsC(configBuff[107]);
				deviceInfo.parseFlagsB(configBuff[106]);
				deviceInfo.parseCapabilityBits(mode, configBuff[105]);
				// Reads a little-endian int at offsets 172 to 175, so configBuff must hold at
				// least 176 bytes or this throws.
				int featureBits = Packet.byteArrayToInt_Little(configBuff, 172);
				deviceInfo.parseFeatureBits(featureBits);
				// Persists mode and byte 106 so the capability flags are stored in DeviceDb as
				// well as held in deviceInfo.
				DeviceDb.getInstance().updateCapability(deviceInfo.deviceUid,
						mode, configBuff[106]);
				deviceInfo.updateFromPacket(
						aliasName,
						deviceName,
						deviceVersion,
						brightness,
						sensorType,
						networkState,
						eventType,
						alarmState2,
						environmentMode,
						lightMode,
						alarmModeIndex,
						flipMode,
						eventStatus,
						cameraDialogState,
						irParam,
						retryCount,
						alarmState,
						record,
						plan,
						sdStatus,
						recordType,
						hdrMode,
						lastIndex,
						shutdown,
						modeValue,
						infraredLightMode,
						mode,
						configBuff,
						ssid, 
						ipaddr,
						gateway,
						dns,
						mac,
						length, 
						(configBuff[75] >>> 1) & 1);

				this.irParam = irParam;
				this.infraredLightMode = infraredLightMode;
				this.dialogShowing = shutdown == 1;
				this.alarmSoundOn = (configBuff[75] & 1) == 1;
				this.cameraDialogShown = cameraDialogState == 1;
				// Bit 1 of byte 75 is the DST flag and bit 0 the alarm sound flag. For 0x03 both
				// are true, and for 0x02 only DST is set. The >>> on a byte widens it with sign
				// extension first, but masking with 1 still keeps only bit 1.
				this.dstEnabled = ((configBuff[75] >>> 1) & 1) == 1;
				this.brightness = brightness;
				this.alarmState2 = alarmState2;
				this.sensorType = sensorType;
				this.environmentMode = environmentMode;
				this.alarmModeIndex = alarmModeIndex;
				this.flipMode = flipMode;
				this.lightMode = lightMode;
				this.lastIndex = lastIndex;
				// Values outside 0..255 fall back to 155. The speaker and mic seek bars have a max
				// of 255, so their progress always stays in range.
				if ((alarmState  > 255) || (alarmState  < 0)) {
					this.alarmState = 155;
				} else {
					this.alarmState = alarmState;
				}
				if ((retryCount  > 255) || (retryCount  < 0)) {
					this.retryCount = 155;
				} else {
					this.retryCount = retryCount;
				}
				// deviceNumber takes the clamped-free alarmModeIndex just stored above.
				deviceInfo.deviceNumber = this.alarmModeIndex;	
				displayUnitsOn = true;
				dataReady = true;
				deviceInfo.isAuthorized = true;
				deviceInfo.isUnauthorized = false;
				deviceInfo.setCK(length);
				// Sent only after every field above is stored, so the refresh handled for 961 sees
				// a complete set of values.
				uiHandler.sendEmptyMessage(961);

			}
		}
	}

	@Override
	public void onBinaryData(String deviceUid, byte[] dataBuffer, int dataLen) {
		AppLog.logVerbose("test", "Device Setting  callBackGetWIFIList len =" + dataLen+"this.getClass().getName() ="+this.getClass().getSimpleName());
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}
		if (deviceUid.equals(this.deviceUid)) {
			// Empty buffers are dropped. A non-empty one travels to the handler under key "data"
			// with what 833.
			if(dataBuffer.length>0)
			{
				Bundle bundle = new Bundle();
				bundle.putByteArray("data", dataBuffer);
				Message message = new Message();
				message.what = 833;
				message.setData(bundle);
				uiHandler.sendMessage(message);
			}
		}
	}


}
