package com.sylato;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Device settings screen. Results from the device channel arrive as messages on messageHandler,
 * and each msg.what code updates the matching rows.
 */
public class DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BaseActivity.DeviceCallback, ListCallback, PlaybackCallback {
	// 设置界面
	private ImageView protection_switch_change_ImageView;
	private TextView displayUnitsView;
	private RelativeLayout wifiChangeLayout;
	private RelativeLayout bottomLayout;
	private RelativeLayout alarmRl;
	private RelativeLayout flipLayout;
	private RelativeLayout protectionLayout;
	private RelativeLayout alarmLayout;
	private RelativeLayout alarmEnableLayout;
	private TextView modeTv;
	private TextView ipText;
	private ImageView flip_ImageView;
	private RelativeLayout ptzChangeLayout;
	private TextView formatSdCardText;
	private RelativeLayout humidityRl;
	private RelativeLayout coverageRl;
	private RelativeLayout advancedLayout;
	private RelativeLayout alarmSoundSwitchLayout;
	private TextView infoTv;
	private RelativeLayout extraRl;
	private RelativeLayout wifi_security_code_change_rl;
	private TextView nameText,lockTimeText;
	private EditTextDrawable newPwdEdit;
	private TextView modeText;
	private Dialog passwordDialog;
	private ImageView alertToneIcon;
	private RelativeLayout delayLayout;
	private TextView pirChangeLevelText;
	private TextView pirChangeLevelText2;
	private Drawable switchDrawable;
	private ProgressOverlay loadingDialog;
	private RelativeLayout fingerLockLogLayout;
	private ImageView fingerLockLogLine;
	private RelativeLayout fingerLockUserLayout;
	private TextView dateFormatView;
 	private PopupWindow passwordPopup;
	private boolean forceRecordEnabled;
	private String lastError="";
	private AlertDialog ipDialog;
	private String deviceName;
	private DeviceInfo deviceInfo;
	private int pirLevel;
	private String[] timeZoneList;
	String deviceUid;
	/**
	 * Closes this screen when the "action.eyedot.finishBroadcastReceiver" broadcast arrives. Other
	 * actions are ignored.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("action.eyedot.finishBroadcastReceiver")) {
				DeviceIpcSettingActivity.this.finish();
			}
		}
	};
	private TextView statusText;
	private boolean windowFocused=false;
 	private boolean  securityPasswordSet,hasLoaded = false,isBusy = false;
	private int captureCountIndex;
	private boolean alarmSent=false;
	private  int alarmState2=-1,modeValue = 1;
	private int lastIndex=-1;
	public int alarmState = 0;
	public int retryCount = 0;
 	RelativeLayout cloudLayout;
	RelativeLayout alarmRow, autoStatusLayout;
	private boolean dialogShowing = false;
	AVIOCTRLDEFs.SWifiAp wifiAp;
	private boolean displayUnitsOn=false;
	/**
	 * Starts true, so IdleTimeoutThread makes a single pass and stops unless this is set to false
	 * before the thread starts.
	 */
	boolean  finished = true;
	LoadingDialog displayMode2;
 	protected IdleTimeoutThread idleWatchThread = null;

	/**
	 * Filled by case 833 and scanned again by case 10241. Each 833 reply clears it first, so it
	 * never mixes results from two scans.
	 */
	private List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<>();
	private boolean deviceInfoLoaded = false;
	private int softwareVersion=0;
	private int alarmMode=0;
	private boolean alarmSoundOn = false, playSoundOnChange;

	/**
	 * Built from the string "0.1" so the BigDecimal holds exactly 0.1, not the binary expansion of
	 * the float.
	 */
	BigDecimal stepValue = new BigDecimal(String.valueOf(0.1F));

	// 60秒内未连接则发送消息1通知超时
	class IdleTimeoutThread extends Thread {
		DeviceIpcSettingActivity activity;

		@Override
		public void run() {
			do {
				long currentTime = System.currentTimeMillis();
				if ((currentTime - activity.lastActiveTime) > 50000 && activity.alarmSent)
					;
				if ((currentTime - activity.lastActiveTime) > 60000) {
					if (!activity.alarmSent) {
						Message msg = new Message();
						msg.what = 1;
						activity.messageHandler.sendMessage(msg);
						activity.alarmSent = false;
						activity.finished = true;
					}
					// Restarts the 60 s window so the next timeout is measured from now.
					activity.lastActiveTime = System.currentTimeMillis();
				}
			} while (!activity.finished);
 		}
	}
	/**
	 * Dispatches device replies by msg.what. bb is null when the message carries no "data" bytes,
	 * and activity is null once the screen has been collected.
	 */
	private Handler messageHandler = new Handler() {
		private final WeakReference<DeviceIpcSettingActivity> activityRef = new WeakReference<DeviceIpcSettingActivity>(DeviceIpcSettingActivity.this);

		@Override
		public void handleMessage(Message msg) {
			byte[] bb = msg.getData().getByteArray("data");
			DeviceIpcSettingActivity activity = activityRef.get();
			switch (msg.what) {
				// Connection timed out: shows the timeout text and marks the Wi-Fi state as not
				// loaded.
				case 1:
					deviceName = getString(R.string.WIFILianJieCS);
					hasLoaded = false;
					break;
				case 11:
					if (modeText != null) {
						showModeText();
					}
					ToastDialogUtil.showToast(activity, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
					break;
				case 12:
					if (lockTimeText != null) {
						showMiaoText();
					}
					ToastDialogUtil.showToast(activity, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
					break;
				// Wi-Fi AP list. The first 4 bytes hold the record count j as a little-endian int.
				// getMenuId() is the byte stride between records, and each record is 32 SSID bytes
				// followed by mode, encryption, signal and status.
				case 833:
					int i = 0;
					int j =   Packet.byteArrayToInt_Little(bb, i);
					int menuid=getMenuId();
 					wifiApList.clear();
					isBusy = true;
					deviceName = getString(R.string.WIFILianJieCS);
					// Needs 40 bytes at minimum: the 4-byte count plus one 36-byte record.
					if ((j > 0) && (bb.length >= 40)) {
						for (int k = 0; k < j; k++) {
							int apOffset = k * menuid + 4;
							// Stops at the first record that would run past the buffer. For
							// example, a stride of 36 and k=1 gives offset 40, which needs
							// bb.length of at least 76.
							if ((apOffset < 0) || (apOffset + 36 > bb.length)) {
								break;
							}
							byte[] ssidBytes = new byte[32];
							System.arraycopy(bb, k * menuid + 4, ssidBytes, 0, 32);
							byte apMode=bb[k * menuid + 36];
							byte apEncType=bb[k * menuid + 37];
							byte apSignal=bb[k * menuid + 38];
							byte apStatus=bb[k * menuid + 39];
							wifiApList.add(new AVIOCTRLDEFs.SWifiAp(ssidBytes,apMode, apEncType, apSignal, apStatus));
							// Status 0 or 3 marks the AP the device is on. Setting alarmSent and
							// finished also stops the idle watcher from posting a timeout.
							if ((apStatus == 0) || (apStatus == 3)) {
								displayUnitsView.setText(decodeSsid(ssidBytes));
								displayUnitsView.setTypeface(null, Typeface.BOLD);
								deviceName = getString(R.string.VelbeVoJie);
								alarmSent = true;
								finished = true;
								idleWatchThread = null;
								updateWifiEncryption();

							}

						}
 					}
				break;
				// Time zone reply. Index 0 and out-of-range indexes leave the text unchanged.
				case 929:
					captureCountIndex = 1;
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					lastIndex = msg.getData().getInt("Result");
					if ((captureCountIndex == 1) && (lastIndex < timeZoneList.length ) && (lastIndex > 0))
						statusText.setText(timeZoneList[lastIndex]);
					break;
				// Full device status. This case returns early when deviceInfo is null, which is
				// why the later unguarded uses are reached only with a value.
				case 961://设备状态信息
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (deviceInfo == null) {
						break;
					}
					// eventSlotM and eventSlotN are divided by 1024 and shown with a "G" suffix.
					// With M=30720 and N=10240, the flag form shows "20.0G/30.0G" (M minus N over
					// M), and the other form shows "10.0G/30.0G" (N over M).
					if (deviceInfo.eventSlotM > 0) {
						if (DeviceFeatureFlags.showUsedStorage()) {
							dateFormatView.setText(getString(R.string.YiYong) +  String.format("%.1f",(float) (((double)deviceInfo.eventSlotM / 1024) - ((double)deviceInfo.eventSlotN / 1024)))+"G/"+String.format("%.1f",((double) deviceInfo.eventSlotM / 1024))+"G");
						} else {
							dateFormatView.setText(String.format("%.1f",(float) deviceInfo.eventSlotN / 1024.0) + "G/" + String.format("%.1f",((double) deviceInfo.eventSlotM / 1024))+"G");
						}
					} else if (deviceInfo.eventSlotM <= 0) {
						// -1 shows the format message. The SD info dialog opens only while the
						// window has focus and the screen is not finishing.
						if (deviceInfo.eventSlotM == -1) {
							dateFormatView.setText(getString(R.string.SDKaGeShiYuSXJBJRWFJX));
							if(deviceInfo.eventSlotM <= 0&&!isFinishing()&&windowFocused){
	 							ToastDialogUtil.showSdCardInfoDialog(activity,findViewById(R.id.shownormalall), deviceInfo);
							}
						} else if (deviceInfo.eventSlotM == 0) {
							dateFormatView.setText(getString(R.string.WeiJianCeDaoSDK));
							if(coverageRl!=null){
								coverageRl.setVisibility(View.GONE);
							}
							RelativeLayout FormatSdCardRl= (RelativeLayout) findViewById(R.id.format_sd_card_rl);
							if(FormatSdCardRl!=null)
							FormatSdCardRl.setVisibility(View.GONE);
						}else {
							if(coverageRl!=null){
								coverageRl.setVisibility(View.VISIBLE);
							}
							RelativeLayout FormatSdCardRl= (RelativeLayout) findViewById(R.id.format_sd_card_rl);
							if(FormatSdCardRl!=null) FormatSdCardRl.setVisibility(View.VISIBLE);
						}
					}
					// Any nonzero eventSlotM shows the format row, but only when formatSdCardText
					// exists.
					if(deviceInfo.eventSlotM!=0){
						if(formatSdCardText!=null){
							formatSdCardText.setVisibility(View.VISIBLE);
							RelativeLayout FormatSdCardRl= (RelativeLayout) findViewById(R.id.format_sd_card_rl);
							if(FormatSdCardRl!=null) FormatSdCardRl.setVisibility(View.VISIBLE);
						}
					}else{
						if(!DeviceFeatureFlags.showUsedStorage()){
							if(DeviceFeatureFlags.hideFormatWithoutSd()){
								if(coverageRl!=null){
									coverageRl.setVisibility(View.GONE);
								}
								RelativeLayout FormatSdCardRl= (RelativeLayout) findViewById(R.id.format_sd_card_rl);
								if(FormatSdCardRl!=null) FormatSdCardRl.setVisibility(View.GONE);

							}else{
								RelativeLayout FormatSdCardRl= (RelativeLayout) findViewById(R.id.format_sd_card_rl);
								if(FormatSdCardRl!=null) FormatSdCardRl.setVisibility(View.VISIBLE);
							}
						}
					}
					// cfgEf must be below length - 1, so the last time zone entry is never
					// displayed from here.
					if ((deviceInfo != null) && (deviceInfo.cfgEf < timeZoneList.length) && ( deviceInfo.cfgEf >= 0) && (deviceInfo.cfgEf < timeZoneList.length - 1)) {// 设备时区
						statusText.setText(timeZoneList[deviceInfo.cfgEf]);
					}
 					if ((deviceInfo != null) && (deviceInfo.getAdvancedSettings() == 1)) { //是否高级设置
						advancedLayout.setVisibility(View.VISIBLE);
					} else {
						advancedLayout.setVisibility(View.GONE);
					}
					if (deviceInfo != null) {
						deviceInfo.getFingerLockState();
					}
					// With the hide flag on and sasMode 1, the user and log rows are hidden but
					// the divider stays visible. sasMode 1 without the flag shows all three, and
					// any other mode hides all three.
					if (fingerLockUserLayout != null) {
						if (DeviceFeatureFlags.hideFingerLockUser() && (deviceInfo != null) && (deviceInfo.getSasMode() == 1)) {
							fingerLockUserLayout.setVisibility(View.GONE);
							if (fingerLockLogLayout != null) {
								fingerLockLogLayout.setVisibility(View.GONE);
							}
							if (fingerLockLogLine != null) {
								fingerLockLogLine.setVisibility(View.VISIBLE);
							}
						} else if ((deviceInfo.getSasMode() == 1)) {
							if (fingerLockUserLayout != null) {
								fingerLockUserLayout.setVisibility(View.VISIBLE);
							}
							if (fingerLockLogLayout != null) {
								fingerLockLogLayout.setVisibility(View.VISIBLE);
							}
							if (fingerLockLogLine != null) {
								fingerLockLogLine.setVisibility(View.VISIBLE);
							}
						} else {
							if (fingerLockLogLayout != null) {
								fingerLockUserLayout.setVisibility(View.GONE);
							}
							if (fingerLockLogLayout != null) {
								fingerLockLogLayout.setVisibility(View.GONE);
							}
							if (fingerLockLogLine != null) {
								fingerLockLogLine.setVisibility(View.GONE);
							}
						}
					}

					setIrMode(deviceInfo.eventSlotW);
					setOsdSwitch(deviceInfo.eventSlotV == 1);
					setExposureMode(deviceInfo.cfgEj);
					setMotionSwitch(modeValue == 1);
					applySensitivity(deviceInfo.eventSlotS);
					updatePushModeLabel(deviceInfo.eventSlotT);
					updateRecordModeText(deviceInfo.eventSlotU);
					setFlipModeText(deviceInfo.eventSlotQ);
					updateLightFrequencyText(deviceInfo.eventSlotR);
					setFlipSwitch(deviceInfo.cfgEh == 1);
					setDstSwitch(deviceInfo.cfgEr == 1);
					deviceInfoLoaded = true;
					if (ipText != null) {
						ipText.setText(""+deviceInfo.ipAddress);
					}
					// The click sends 0 when alarmMode is 1 and 1 otherwise. alarmMode is read at
					// click time, not when the listener is attached.
					if (deviceInfo.getForceRecordSupport()==1&&DeviceFeatureFlags.showUsedStorage()) {
						RelativeLayout forceRecordEnableRl= (RelativeLayout) findViewById(R.id.forcerecord_enable_change_rl);
						if(forceRecordEnableRl!=null){
							forceRecordEnableRl.setVisibility(View.VISIBLE);
							forceRecordEnableRl.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									int value=alarmMode==1?0:1;
									CPPPPIPCChannelManagement.getInstance().setforceRecord(deviceUid,value);

								}
							});
						}
					}
					setPirSwitch(alarmSoundOn);
					// These version suffixes get a reduced layout. The rows hidden at the end of
					// this block override any visibility set earlier in it.
					if ("23".equals(UbiaApplication.getInstance().getVersionSuffix())|| UbiaApplication.versionSuffix.equals( "56")||UbiaApplication.getInstance().getVersionSuffix().equals("29")) {

						if (((deviceInfo.getProtectionSupport() == 1)) || (deviceInfo.getSensorSupport() == 1) || (deviceInfo.cfgFlagW == 1)) {
  							((RelativeLayout)findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
							((RelativeLayout)findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
							((RelativeLayout)findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
  						} else {
							((RelativeLayout)findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
							((RelativeLayout)findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
							((RelativeLayout)findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
  						}
  						((RelativeLayout)findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
   						delayLayout.setVisibility(View.GONE);
    					if(deviceInfo.getIrLedSupport() == 0){
							((RelativeLayout)findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
						}else{
							((RelativeLayout)findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);

  						}
 						if(deviceInfo.getPresetSupport() == 0){
 							((RelativeLayout)findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
						}else{
 							((RelativeLayout)findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);

  						}
						// Without tamper support the protection rows are hidden. With it, the
						// sub-rows are shown only when extraFlag is set and pirEnable is 1, and
						// otherwise keep their current visibility.
						if (deviceInfo.getTamperSupport() == 0) {
							protectionLayout.setVisibility(View.GONE);
							humidityRl.setVisibility(View.GONE);
							bottomLayout.setVisibility(View.GONE);
							if(extraRl != null && DeviceFeatureFlags.hasExtraSensitivity()){
								extraRl.setVisibility(View.GONE);
							}
						} else {
							protectionLayout.setVisibility(View.VISIBLE);
							if(deviceInfo.extraFlag) {
								if(deviceInfo.pirEnable == 1) {
									humidityRl.setVisibility(View.VISIBLE);
									bottomLayout.setVisibility(View.VISIBLE);
									if(extraRl != null && DeviceFeatureFlags.hasExtraSensitivity()){
										extraRl.setVisibility(View.VISIBLE);
									}
								}
							}
						}
						// The alarm row shows when cfgBat is 1 or extraFlag is set.
						if ((deviceInfo.cfgBat == 1)||(deviceInfo.extraFlag)) {
							alarmRl.setVisibility(View.VISIBLE);
						} else {
							alarmRl.setVisibility(View.GONE);
						}
 							((RelativeLayout)findViewById(R.id.motiondetect_enable_change_rl)).setVisibility(View.GONE);
						  ((RelativeLayout)findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
 						((RelativeLayout)findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
 						((RelativeLayout)findViewById(R.id.record_model_change_rl)).setVisibility(View.GONE);
						((RelativeLayout)findViewById(R.id.recodetime_settings_change_rl)).setVisibility(View.GONE);
						((RelativeLayout)findViewById(R.id.ir_change_rl)).setVisibility(View.GONE);
						((RelativeLayout)findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
						((RelativeLayout)findViewById(R.id.filp_change_rl)).setVisibility(View.GONE);
						((RelativeLayout)findViewById(R.id.environment_change_rl)).setVisibility(View.GONE);
						((RelativeLayout)findViewById(R.id.time_zone_change_rl)).setVisibility(View.GONE);
 					}
 					if (deviceInfo.getAlarmSoundSupport() == 1) {
 						alarmSoundSwitchLayout.setVisibility(View.VISIBLE);
					} else {
 						alarmSoundSwitchLayout.setVisibility(View.GONE);
					}
					// The PTZ row shows only for audio mode 1, and the feature flag can still hide
					// it.
					if (deviceInfo != null && deviceInfo.getAudioMode() == 1) {
						if(ptzChangeLayout != null) {
 							ptzChangeLayout.setVisibility(View.VISIBLE);
							ptzChangeLayout.setOnClickListener(DeviceIpcSettingActivity.this);
 							if(DeviceFeatureFlags.hidePtzSetting()) {
								ptzChangeLayout.setVisibility(View.GONE);
							}
						}
					}

					// Runs last so its visibility choices win over everything above.
					if(DeviceFeatureFlags.needsViewAdjust()) {
						applyViewVisibility();
					}
					break;
				// When securityPasswordSet is true, one result is consumed silently and the flag
				// is cleared, so no toast appears.
				case 997:
					if (securityPasswordSet) {
						securityPasswordSet = false;
					} else {
						ToastDialogUtil.showToast(activity, R.string.MiMaXiuGaiShiBai);
					}
					break;
				// On success, the password dialog is closed only when the result was not consumed
				// by securityPasswordSet.
				case 998:
					if (securityPasswordSet) {
						securityPasswordSet = false;
					} else {
						ToastDialogUtil.showToast(activity, R.string.MiMaXiuGaiChengGong);
						if ((passwordDialog != null) && (passwordDialog.isShowing())) {
							passwordDialog.dismiss();
						}
					}
					break;
				// Stores pirLevel and shows it as a number. With the label flag on, the number is
				// replaced by Di below 3, Zhong below 7 and Gao below 255. For example, 5 shows
				// Zhong.
				case 1000:
					deviceInfo.pirSensitivity = (byte) pirLevel;
					pirChangeLevelText.setText(pirLevel + "");
					pirChangeLevelText2.setText(pirLevel + "");
					if(DeviceFeatureFlags.showPirLevelText()) {
						if (deviceInfo.pirSensitivity < 3) {
							if(pirChangeLevelText != null) {
								pirChangeLevelText.setText(getString(R.string.Di)+"");
							}
							if(pirChangeLevelText2 != null) {
								pirChangeLevelText2.setText(getString(R.string.Di)+"");
							}
						}else if (deviceInfo.pirSensitivity < 7) {
							if(pirChangeLevelText != null) {
								pirChangeLevelText.setText(getString(R.string.Zhong)+"");
							}
							if(pirChangeLevelText2 != null) {
								pirChangeLevelText2.setText(getString(R.string.Zhong)+"");
							}
						}else if (deviceInfo.pirSensitivity < 255) {
							if(pirChangeLevelText != null) {
								pirChangeLevelText.setText(getString(R.string.Gao)+"");
							}
							if(pirChangeLevelText2 != null) {
								pirChangeLevelText2.setText(getString(R.string.Gao)+"");
							}
						}
					}
					ToastDialogUtil.showToast(activity, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
					break;
				case 1001:
					ToastDialogUtil.showToast(activity, R.string.XiuGaiShiBai, Toast.LENGTH_SHORT);
					break;
				// Private mode off (990) and on (991) both close the password popup before
				// toggling.
				case 990:
					if (passwordPopup != null) {
						passwordPopup.dismiss();
					}
					forceRecordEnabled = false;
					togglePrivateMode();
					break;
				case 991:
					if (passwordPopup != null) {
						passwordPopup.dismiss();
					}
					forceRecordEnabled = true;
					togglePrivateMode();
					break;
				case 10004:
					CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceInfo.deviceUid);
					break;
				// Re-scans the stored AP list for the connected entry and then closes the loading
				// dialog.
				case 10241://wifi
					for (AVIOCTRLDEFs.SWifiAp apInfo : wifiApList) {
						if ((apInfo.status == 0) || (apInfo.status == 3)) {
							displayUnitsView.setText(decodeSsid(apInfo.ssid));
							displayUnitsView.setTypeface(null, Typeface.BOLD);
 							deviceName = getString(R.string.VelbeVoJie);
							alarmSent = true;
							finished = true;
							idleWatchThread = null;
							updateWifiEncryption();
						}
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
 					break;
				// arg1 is the Wi-Fi state, 0 to 4. State 0 hides the Wi-Fi row only when extraFlag
				// is false. State 3 shows msg.obj as text, so msg.obj must be non-null.
				case 1112:// 无线网络变化
					hasLoaded = true;
 					switch (msg.arg1) {
						case 0:
							if(!deviceInfo.extraFlag) {
								hasLoaded = false;
								displayUnitsView.setText(getText(R.string.BuZhiChiwifi));
								wifiChangeLayout.setVisibility(View.GONE);
							}
							break;
						case 1:
  							wifiChangeLayout.setVisibility(View.VISIBLE);
							setStatusText(getString(R.string.WeiLianJie));
							break;
						case 2:
  							wifiChangeLayout.setVisibility(View.VISIBLE);
							setStatusText(getString(R.string.LianJieZhong));
							break;
						case 3:
 							wifiChangeLayout.setVisibility(View.VISIBLE);
							setStatusText(msg.obj.toString());
 							break;
						case 4:
							wifiChangeLayout.setVisibility(View.VISIBLE);
							setStatusText(getString(R.string.WIFILianJieSB));
 							break;

					}
 					break;
				// After a successful change, the advanced info is read again so the rows reflect
				// the device.
				case 1110:
					ToastDialogUtil.showToast(activity, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
					CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
					break;
				case 1111:
					ToastDialogUtil.showToast(activity, R.string.XiuGaiShiBai, Toast.LENGTH_SHORT);
					break;
				case 1113:
					ToastDialogUtil.showToast(activity, getString(R.string.XiuGaiChengGong), Toast.LENGTH_SHORT);
					CPPPPIPCChannelManagement.getInstance().getPrivateMode(deviceInfo.deviceUid);
					break;
				case 1114:
					ToastDialogUtil.showToast(activity, getString(R.string.XiuGaiShiBai), Toast.LENGTH_SHORT);
					break;
				// msg.obj must be an Integer. 0 turns force record off, 2 turns it on, and any
				// other value is ignored.
				case 1115:
					int v = (Integer) (msg.obj);
					switch (v) {
						case 0:
							forceRecordEnabled = false;
							setForceRecord(false);
							break;
						case 2:
							forceRecordEnabled = true;
							setForceRecord(true);
							break;
					}
					break;
				case 1119:
					if (passwordPopup != null) {
						passwordPopup.dismiss();
					}
					ToastDialogUtil.showToast(activity, R.string.MiMaCuoWu);
					break;
				// Requests IP and type, then reconnects one second later through 1556.
				case 1234:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					showLoadingDialog();
					CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo.deviceUid);
					messageHandler.sendEmptyMessageDelayed(1556, 1000);
					break;
				case 1235:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiShiBai);
					break;
				// A second IP and type request follows 2 s later through 1237.
				case 1236:
					if (displayMode2 != null) {
						displayMode2.dismiss();
					}
					messageHandler.sendEmptyMessageDelayed(1237, 2000);
					CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo.deviceUid);
					ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiChengGong);
					break;
				// The connection runs on the executor so the main thread is not blocked.
				case 1556:
					TaskExecutor.executor.execute(new Runnable() {
						@Override
						public void run() {
							DeviceIpcSettingActivity.super.connectDevice(deviceInfo);
						}
					});
					break;
				case 1237:
					if (displayMode2 != null) {
						displayMode2.dismiss();
					}
					CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo.deviceUid);
					break;
				case 99:
					ToastDialogUtil.showToast(activity,getText(R.string.BaoCunErWeiMa));
					break;
				case 98:
					ToastDialogUtil.showToast(activity,getText(R.string.BaoCunErWeiMa));
					break;
				case 222:
					CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
					ToastDialogUtil.showLongToast(activity,""+getString(R.string.LianJieZhong));
					displayUnitsView.setText(""+getString(R.string.LianJieZhong));
 					break;
				case 111:
					if(deviceInfo.eventSlotM <= 0&&!isFinishing()) {
						ToastDialogUtil.showSdCardInfoDialog(activity,findViewById(R.id.shownormalall), deviceInfo);
					}
					break;
				// A negative result fails the change and returns. A payload is applied only when
				// EndFlag is 0 and it is exactly 4 bytes, read as a little-endian int.
				case 8459:
 					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (msg.getData().getInt("result") < 0) {
 							ToastDialogUtil.showToast(DeviceIpcSettingActivity.this, R.string.XiuGaiShiBai, Toast.LENGTH_SHORT);
							return;
					}
					if (msg.getData().getInt("EndFlag") == 0) {
						if (bb.length == 4) {
							// Set before applySoundSwitch so that call sees the reply as coming
							// from the device.
							playSoundOnChange = true;
							applySoundSwitch(Packet.byteArrayToInt_Little(bb, 0), false);
						}
					}
					break;
				// msg.obj must be an Integer, since the cast unboxes it. The labels follow the
				// same Di, Zhong and Gao thresholds as case 1000.
				case 999:
					int pir = (int) msg.obj;
					deviceInfo.pirSensitivity = (byte)pir;
					if(pirChangeLevelText != null) {
						pirChangeLevelText.setText(pir + "");
 					}
					if(pirChangeLevelText2 != null) {
						pirChangeLevelText2.setText("" + pir);
					}
					if(DeviceFeatureFlags.showPirLevelText()) {
						if (deviceInfo.pirSensitivity < 3) {
							if(pirChangeLevelText != null) {
								pirChangeLevelText.setText(getString(R.string.Di)+"");
 							}
							if(pirChangeLevelText2 != null) {
								pirChangeLevelText2.setText(getString(R.string.Di)+"");
 							}
						}else if (deviceInfo.pirSensitivity < 7) {
							if(pirChangeLevelText != null) {
								pirChangeLevelText.setText(getString(R.string.Zhong)+"");
 							}
							if(pirChangeLevelText2 != null) {
								pirChangeLevelText2.setText(getString(R.string.Zhong)+"");
 							}
						}else if (deviceInfo.pirSensitivity < 255) {
							if(pirChangeLevelText != null) {
								pirChangeLevelText.setText(getString(R.string.Gao)+"");
 							}
							if(pirChangeLevelText2 != null) {
								pirChangeLevelText2.setText(getString(R.string.Gao)+"");
 							}
						}
					}
					break;
			}
		}
	};

}
