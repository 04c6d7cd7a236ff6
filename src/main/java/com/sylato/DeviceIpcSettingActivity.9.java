package com.sylato;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.tj24.easywifi.wifi.WifiConnector;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.PushTagManager;
import com.sylato.manager.callback.ListCallback;
import com.sylato.manager.callback.PlaybackCallback;
import com.sylato.util.CloudApi;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DialogManager;
import com.sylato.util.ProfileStore;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.WxQrcodeActivity;
import com.velbevo.VelbevoDoorBellLogInfoActivity;
import com.velbevo.VelbevoDoorBellOSSInfoActivity;
import com.velbevo.ysee.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

// Part 9 of 18 of DeviceIpcSettingActivity. This part holds the click handler for the settings
// rows and an idle-timeout thread. Members used here that other parts declare:
//   boolean checkDeviceReady()
//   boolean checkAutoStatusAllowed()
//   void showLanguageDialog()
//   void showCalibrateDialog()
//   void confirmPtzSelfCheck()
//   void showDateFormatDialog()
//   void showTemperatureUnitDialog()
//   void showHumanDelayDialog()
//   void showWhiteLightDurationDialog()
//   void confirmFormatSd()
//   void showCaptureCountDialog()
//   void showRecordResolutionDialog()
//   void showTakePhotoModeDialog()
//   void sendHumanDetectionParam()
//   void showWifiConfigDialog()
//   void showRecordModeDialog()
//   void sendAlarmZone(int)
//   void toggleMotionDetect()
//   void showSensitivityDialog()
//   void showPushModeDialog()
//   void showSpeakMicDialog()
//   void showFlipDialog()
//   void showEnvironmentModeDialog()
//   void toggleOsd()
//   void showSceneModeDialog()
//   void showInfraredLightDialog()
//   void togglePir()
//   void showSensitivityDialog2()
//   void showPirSensitiveDialog()
//   void showPirDelayDialog()
//   void showPrivacyPwdPopup()
//   void showPrivateCodePasswordDialog()
//   void showSecurityPasswordDialog()
//   void toggleAlarmSound()
//   void showSyncTimeDialog()
//   void showDoorbellWorkModeDialog()
//   void showDoorbellCloseTimeDialog()
//   void showIpChangeDialog(int)
//   void openTimezoneSelector()
//   void toggleDst()
//   void confirmCameraReset()
//   void showRenameDialog()
//   void showChangePasswordDialog()
//   void applyNetworkFlag()
//   void showPirDistanceDialog()
//   void finishWithSave(boolean)
//   handler
public class DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, BaseActivity.DeviceCallback, ListCallback, PlaybackCallback {

	private ImageView alarmIconView;
	private TextView alarmMode;
	private TextView modeTv;
	private TextView captureGapTv;
	private ProgressOverlay loadingDialog;
	private TextView singleRecordGapTv;
	private ImageView chargeIcon;
	private ImageView pirTestIc;
	private TextView sdCardTestTextView;
	private RelativeLayout alarmEnableLayout;
	private ImageView smartHomeIcon;
	private ImageView equipmentIntegrityIcon;
	private RelativeLayout alarmLayout;
	private RelativeLayout alarmRow;
	private RelativeLayout alarmSoundRow;
	private int modeValue;
	private int recTime;
	private RelativeLayout alarmAreaLayout;
	private String deviceName;
	private int nightRecMode;
	private View contentView;
	private ImageView ossSwitchIcon;
	private TextView equipmentIntegrityText;
	private ImageView notificationSwitchIcon;
	private RelativeLayout advancedLayout;
	private DeviceInfo deviceInfo;
	private RelativeLayout dataRecordLayout;
	private RelativeLayout recodeTimeLayout;
	private TextView displayUnitsView;
	private boolean noDisturbChecked;
	private ImageView smartlockIcon;
	private boolean pendingFlag;
	private boolean forceRecordEnabled;
	private boolean securityPasswordSet;
	private boolean nightWhiteLightOn;
	private boolean cloudEnabled;
	private boolean ledSemaphoreOn;
	private int wifi4gMode;
	private ImageView switchIv;
	private boolean switchOn;
	private boolean globalProtectionOn;
	private Drawable drawable;
	String deviceUid;
	RelativeLayout autoStatusLayout;
	AVIOCTRLDEFs.SWifiAp wifiAp;
	RelativeLayout switchLayout;
	RelativeLayout wifiLayout;
	LoadingDialog loadingView;
	private boolean isBusy = false;
	private boolean dataReady = false;
	private int lastIndex = -1;
	private int flipMode = -1;
	private int selectedMode = 1;
	private int alarmState2 = -1;
	public int alarmState = 0;
	public int retryCount = 0;
	private boolean humanDetectionOn = false;
	private int irParam = -1;
	private int infraredLightMode = -1;
	private boolean cameraDialogShown = false;
	private boolean dateDialogShown = false;
	private boolean displayUnitsOn = false;
	private int ossStatus = -1;
	/**
	 * Defaults to true, so IdleTimeoutThread makes only one pass unless this is cleared to false
	 * before the thread starts. The thread sets it back to true once the timeout fires.
	 */
	boolean finished = true;
	/**
	 * The thread measures elapsed time from this value. If it is still 0 when the thread starts,
	 * the first pass already sees far more than 60000 ms and fires at once, so set it to the
	 * current time before starting.
	 */
	private long lastActiveTime = 0L;
	private boolean currentOn = false;
	private int pirTestIndex = -1;
	private List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<>();
	private boolean finishWithResult = false;
	private boolean pageVisible = false;
	int cameraChannel2 = 1;
	/**
	 * Building from String.valueOf gives exactly 0.1 ("0.1"), not the float's binary value of
	 * about 0.10000000149. Sums of steps therefore stay exact, e.g. 0.2 + 0.1 = 0.3.
	 */
	BigDecimal stepUp = new BigDecimal(String.valueOf(0.1F));
	BigDecimal stepDown = new BigDecimal(String.valueOf(-0.1F));

	// Sends message 1 to the handler when no response arrived within 60 seconds
	class IdleTimeoutThread extends Thread {
		/**
		 * This must be assigned before start(), because run() dereferences it on every pass.
		 */
		DeviceIpcSettingActivity activity;

		@Override
		public void run() {
			// This is a do-while loop, so the body runs at least once even when finished is
			// already true. It then spins without sleeping until finished becomes true.
			do {
				long currentTimeMillis = System.currentTimeMillis();
				if (currentTimeMillis - activity.lastActiveTime > 50000L) {
					boolean responded = activity.dataReady;
				}
				if (currentTimeMillis - activity.lastActiveTime > 60000L) {
					if (!activity.dataReady) {
						Message message = new Message();
						message.what = 1;
						activity.handler.sendMessage(message);
						activity.dataReady = false;
						activity.finished = true;
					}
					// Restarting the window here means a ready activity is checked again every 60
					// seconds. When data is not ready, message 1 is posted only once, because
					// finished ends the loop after this pass.
					activity.lastActiveTime = System.currentTimeMillis();
				}
			} while (!activity.finished);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		switch (v.getId()) {
			case R.id.auto_wifi_off_delay_sec_rl:
				// 自动关闭wifi延时设置
				if (!checkDeviceReady())
					return;
				// On confirm, the settings are read back from the device so this screen shows what
				// was applied. Cancel and dismiss change nothing.
				DialogManager.getInstance().showWifiAutoOffDialog(
						this, deviceInfo,
						new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								CPPPPIPCChannelManagement.getInstance()
										.getSettingInfomation(deviceInfo.uid);
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onDismiss() {
							}
						});

				break;
			case R.id.privacy_pwd_rl:// 隐私模式码
				// 没须在输入私密码前，先设置一个系统的安全密码
				if (!DeviceFeatureFlags.isNotEmpty(deviceInfo.getSecurityPassword())) {
					securityPasswordSet = true;
					CPPPPIPCChannelManagement.getInstance().setNewSecurityPasswordParam(deviceInfo.uid, "admin", "1234");
				}
				if (!super.checkPermission(deviceInfo))
					return;
				showPrivateCodePasswordDialog();
				break;
			// 隐私遮蔽
			case R.id.coverage_rel:
				if (!checkDeviceReady())
					return;
				// Toggle pattern used by several rows: a cached value of 1 sends 0, and any other
				// value sends 1. The settings are then read back, so deviceInfo follows the device
				// rather than the guess.
				CPPPPIPCChannelManagement.getInstance().setSDCoverSwitch(deviceInfo.uid,
						deviceInfo.coverSwitch == 1 ? 0 : 1);
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);
				break;
			case R.id.time_zone_change_rl:// 时区
				if (!checkDeviceReady())
					return;
				openTimezoneSelector();
				break;
			case R.id.summertime_mark_change_rl:// 夏令时
				if (!checkDeviceReady())
					return;
				toggleDst();
				break;
			case R.id.timedshooting_rl:// 定时拍摄设置
				if (!checkDeviceReady())
					return;
				DialogManager.getInstance().showShootingGapDialog(this, deviceInfo,
						new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onDismiss() {
							}
						});
				break;
			case R.id.timedrecord_gap_rl:
				DialogManager.getInstance().showRecordDialog(this, deviceInfo,
						new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onDismiss() {
							}
						});

				break;
			case R.id.recroding_time_rl:
				DialogManager.getInstance().showDurationPickerDialog(this,
						"" + getString(R.string.LuXiangShiZhang), new DialogManager.TimePickListener() {
							@Override
							public void onTimeSelected(int value) {
								// 大于10s为有效的时长
								if (value < 10) {
									value = 10;
								}
								CPPPPIPCChannelManagement.getInstance().setRecrodTimeParam(deviceInfo.uid, value);
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);
							}
						});
				break;
			case R.id.timedrecord_gap_st1_rl:
				DialogManager.getInstance().showTimePickerDialog(this,
						"" + getString(R.string.DingShiKaiQi), new DialogManager.TimePickListener() {
							@Override
							public void onTimeSelected(int minute) {
								// The picked time is written into deviceInfo before sending.
								// setRecordOnOff always sends the switch and all four start/end
								// times together, and the other three are taken from the cached
								// deviceInfo. The three sibling rows below follow the same rule,
								// each updating only its own field.
								deviceInfo.recordStartTime1 = minute;
								CPPPPIPCChannelManagement.getInstance().setRecordOnOff(deviceInfo.uid,
										deviceInfo.recordSwitch,
										deviceInfo.recordStartTime1,
										deviceInfo.recordEndTime1,
										deviceInfo.recordStartTime2,
										deviceInfo.recordEndTime2);
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);
							}
						});
				break;
			case R.id.timedrecord_gap_end1_rl:

				DialogManager.getInstance().showTimePickerDialog(this,
						"" + getString(R.string.DingShiGuanBi),
						new DialogManager.TimePickListener() {
							@Override
							public void onTimeSelected(int value) {
								deviceInfo.recordEndTime1 = value;
								CPPPPIPCChannelManagement.getInstance().setRecordOnOff(deviceInfo.uid,
										deviceInfo.recordSwitch,
										deviceInfo.recordStartTime1,
										deviceInfo.recordEndTime1,
										deviceInfo.recordStartTime2,
										deviceInfo.recordEndTime2);
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);
							}
						});
				break;
			case R.id.timedrecord_gap_st2_rl:
				DialogManager.getInstance().showTimePickerDialog(this,
						"" + getString(R.string.DingShiKaiQi),
						new DialogManager.TimePickListener() {
							@Override
							public void onTimeSelected(int minute) {
								deviceInfo.recordStartTime2 = minute;
								CPPPPIPCChannelManagement.getInstance().setRecordOnOff(deviceInfo.uid,
										deviceInfo.recordSwitch,
										deviceInfo.recordStartTime1,
										deviceInfo.recordEndTime1,
										deviceInfo.recordStartTime2,
										deviceInfo.recordEndTime2);
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);
							}
						});
				break;
			case R.id.timedrecord_gap_end2_rl:
				DialogManager.getInstance().showTimePickerDialog(this,
						"" + getString(R.string.DingShiGuanBi),
						new DialogManager.TimePickListener() {
							@Override
							public void onTimeSelected(int value) {
								deviceInfo.recordEndTime2 = value;

								CPPPPIPCChannelManagement.getInstance().setRecordOnOff(deviceInfo.uid,
										deviceInfo.recordSwitch,
										deviceInfo.recordStartTime1,
										deviceInfo.recordEndTime1,
										deviceInfo.recordStartTime2,
										deviceInfo.recordEndTime2);
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);
							}
						});

				break;
			case R.id.timedshooting_gap_rl:
				DialogManager.getInstance().showTimePickerDialog(this,
						"" + getString(R.string.DingShiPaiSheJianGe),
						new DialogManager.TimePickListener() {
							@Override
							public void onTimeSelected(int minute) {
								// The cached shooting mode is sent with the newly picked interval.
								CPPPPIPCChannelManagement.getInstance().setShootingGap(deviceInfo.uid,
										deviceInfo.shootingMode, minute);
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);
							}
						});
				break;

			case R.id.photonumber_gap_rl:
				if (!checkDeviceReady())
					return;
				DialogManager.getInstance().showCaptureIntervalDialog(this,
						deviceInfo,
						new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								CPPPPIPCChannelManagement.getInstance()
										.getSettingInfomation(deviceInfo.uid);
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onDismiss() {
							}
						});
				break;

			case R.id.smartlock_user_management_rl: // 智能锁管理
				if (!super.checkPermission(deviceInfo))
					return;
				// Offline devices get a toast and no screen. The door-bell variant adds a flag to
				// the intent. The finger-lock row and the user-management row use the same checks.
				if (deviceInfo != null && !deviceInfo.offline) {
					Intent smartLockManageIntent = new Intent(
							this, SmartLockManagementActivity.class);
					// 设置跳转界面的标识
					if (DeviceFeatureFlags.isDoorBellVariant()) {
						smartLockManageIntent.putExtra("isFromDoorBell", true);
					}
					smartLockManageIntent.putExtra("uid", deviceUid);
					startActivity(smartLockManageIntent);
				} else {
					ToastDialogUtil.showToast(this,
							R.string.LiXian);
					return;
				}
				break;
			case R.id.finger_lock_user_rl:
				if (!super.checkPermission(deviceInfo))
					return;
				if (deviceInfo != null && !deviceInfo.offline) {
					Intent finger_lock_User_manageIntent = new Intent(
							this, SmartLockManagementActivity.class);
					// 设置跳转界面的标识
					if (DeviceFeatureFlags.isDoorBellVariant()) {
						finger_lock_User_manageIntent.putExtra("isFromDoorBell", true);
					}
					finger_lock_User_manageIntent.putExtra("uid", deviceUid);
					startActivity(finger_lock_User_manageIntent);
				} else {
					ToastDialogUtil.showToast(this,
							R.string.LiXian);
					return;
				}
				break;
			case R.id.smartlock_pwd_change_rl: // 智能锁密码管理
				showSecurityPasswordDialog();
				break;
			case R.id.smartlock_work_mode_rel: // 智能锁工作模式设置
				if (!checkDeviceReady())
					return;
				showDoorbellWorkModeDialog();
				break;
			case R.id.led_semaphore_rel:// 信号灯开关
				if (!checkDeviceReady())
					return;
				if (ledSemaphoreOn) {
					CPPPPIPCChannelManagement.getInstance().setLedSemaphore(deviceInfo.uid, 1);
				} else {
					CPPPPIPCChannelManagement.getInstance().setLedSemaphore(deviceInfo.uid, 0);
				}
				break;
			case R.id.cfg_ptz_selfcheck_rl:
				if (!checkDeviceReady())
					return;
				confirmPtzSelfCheck();
				break;
			case R.id.pirtest_rel: // PIR检测开关
				if (!checkDeviceReady()) {
					return;
				}
				CPPPPIPCChannelManagement.getInstance().setPIRTestSwitch(deviceInfo.uid,
						deviceInfo.pirTestSwitch == 1 ? 0 : 1);
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);
				break;
			case R.id.recordresolution_rl:// 视频分辨率
				if (!checkDeviceReady())
					return;
				showRecordResolutionDialog();
				return;
			case R.id.record_voice_rel:
				if (!checkDeviceReady()) {
					return;
				}
				// The cached resolution is resent unchanged, and only the voice flag is flipped (1
				// sends 0, otherwise 1).
				CPPPPIPCChannelManagement.getInstance().setRecordResolution(deviceInfo.uid,
						deviceInfo.recordResolution,
						deviceInfo.recordVoice == 1 ? 0 : 1
				);
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);

				break;

			case R.id.wifi4gonff_change_rel://wifi开关设置
				// Sends 0 when wifi4gMode is 1, otherwise 1.
				CPPPPIPCChannelManagement.getInstance().device4GManager_SwitchWifi(deviceInfo.uid, wifi4gMode == 1 ? 0 : 1);
				break;
			case R.id.photonumber_rl:// 拍照张数
				if (!checkDeviceReady())
					return;

				showCaptureCountDialog();
				return;

			case R.id.nameswitch_rel:// 名称同步
				if (!checkDeviceReady())
					return;
				CPPPPIPCChannelManagement.getInstance().setNameSwitchOn(deviceInfo.uid,
						deviceInfo.nameSwitch == 1 ? 0 : 1);
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);
				break;
			case R.id.takephoto_modle_rl:// 拍照模式
				if (!checkDeviceReady())
					return;
				showTakePhotoModeDialog();
				break;
			case R.id.recodetime_settings_change_rl:
				// 如果设备未绑定则直接返回
				if (!super.checkPermission(deviceInfo))
					return;
				intent = new Intent();
				bundle = new Bundle();
				bundle.putString("dev_uuid", deviceInfo.uuid);
				bundle.putString("dev_uid", deviceInfo.uid);
				// flipMode is passed as the record type exactly as held, including its initial
				// value of -1.
				bundle.putInt("mRecordType", flipMode);
				intent.putExtras(bundle);
				intent.setClass(com.sylato.DeviceIpcSettingActivity.this,
						RecodeTimeListInIpcActivity.class);
				startActivity(intent);

				break;
			case R.id.loginauthorize_management_rl:// 登录授权管理
				// 如果设备未绑定则直接返回
				if (!super.checkPermission(deviceInfo))
					return;
				intent = new Intent(this, UserKeyManagementInIpcActivity.class);
				intent.putExtra("uid", deviceUid);
				startActivity(intent);
				break;
			case R.id.format_sd_card_rl:// 格式化SD卡
			case R.id.format_sd_card_tv:
				// Returns silently when the cached SD state is 0. The state is checked only when
				// deviceInfo is non-null.
				if (null != deviceInfo) {
					if (deviceInfo.sdCardState == 0) {

						return;
					}
				}

				if (!checkDeviceReady())
					return;
				// While DeviceListFragment.isDragging is set, only a toast is shown and no format
				// is started.
				if (DeviceListFragment.isDragging) {
					showShortToast(R.string.GeShiHuaZhong);
					return;
				}
				confirmFormatSd();

				break;
			case R.id.ossswitch_change_ll:// OSS开关
				// A cached OSS switch of 1 sends 0, and any other value sends 1.
				if (deviceInfo.getOssSwitch() == 1) {
					CPPPPIPCChannelManagement.getInstance().setOSSSwitch(deviceInfo.uid, 0);
				} else {
					CPPPPIPCChannelManagement.getInstance().setOSSSwitch(deviceInfo.uid, 1);
				}

				break;
			case R.id.doorbellnotify_rl: // 门铃通知
				intent = new Intent(
						com.sylato.DeviceIpcSettingActivity.this, KannSkyDoorBellAlermSettingActivity.class);
				intent.putExtra("uid", deviceUid);
				startActivity(intent);
				break;
			case R.id.g4g_info_rel: // 4G信息
				intent = new Intent();
				bundle = new Bundle();
				bundle.putString("dev_uid", deviceInfo.uid);
				intent.putExtras(bundle);
				intent.setClass(com.sylato.DeviceIpcSettingActivity.this, Activity4g.class);
				startActivity(intent);
				break;
			case R.id.hintsound_change_rl:// 提示音设置
				if (!checkDeviceReady())
					return;
				CPPPPIPCChannelManagement.getInstance().setHintSoundSwitch(deviceInfo.uid,
						deviceInfo.hintSoundSwitch == 1 ? 0 : 1);
				CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);
				break;
			case R.id.workmode_change_rel:// 工作模式
				intent = new Intent(com.sylato.DeviceIpcSettingActivity.this, DoorBellWorkModeActivity.class);
				intent.putExtra("uid", deviceInfo.uid);
				intent.putExtra("pirValue", deviceInfo.pirEnable);
				startActivity(intent);
				break;
			case R.id.settingaction_change_rl: // 温度工作模式
				if (!checkDeviceReady())
					return;
				intent = new Intent();
				bundle = new Bundle();
				bundle.putString("uid", deviceInfo.uid);
				intent.putExtras(bundle);
				intent.setClass(com.sylato.DeviceIpcSettingActivity.this, TempertureWorkModeActivity.class);
				startActivity(intent);
				break;
			case R.id.alert_tone_language_rl:// 门铃语言设置
				if (!checkDeviceReady())
					return;
				showLanguageDialog();
				break;
			case R.id.calibrate_change_rl:// 标定修改
				if (!checkDeviceReady())
					return;
				showCalibrateDialog();
				break;
			case R.id.displayunits_change_rl:// 湿度温度单位
				if (!checkDeviceReady())
					return;
				showTemperatureUnitDialog();
				break;
			case R.id.dateformat_rl:// 日期格式
				if (!checkDeviceReady())
					return;
				showDateFormatDialog();
				break;
			case R.id.lock_time_rl:// 门锁延时时间
				if (!checkDeviceReady())
					return;
				showDoorbellCloseTimeDialog();
				break;
			// The argument to showIpChangeDialog picks the field. From the four rows here: 0 IP, 1
			// subnet mask, 2 gateway, 3 DNS. Each is opened only when checkAutoStatusAllowed()
			// passes.
			case R.id.dns_rl: // DNS地址
				if (!checkAutoStatusAllowed())
					return;
				showIpChangeDialog(3);
				break;
			case R.id.gateway_rl: // 网关
				if (!checkAutoStatusAllowed())
					return;
				showIpChangeDialog(2);
				break;
			case R.id.subnetmask_rl: // 子网掩码
				if (!checkAutoStatusAllowed())
					return;
				showIpChangeDialog(1);
				break;
			case R.id.ip_rl: // IP
				if (!checkAutoStatusAllowed())
					return;
				showIpChangeDialog(0);
				break;
			case R.id.auto_get_net_iv:// 自动获取网络
				if (!super.checkPermission(deviceInfo))
					return;

				applyNetworkFlag();

				break;
			case R.id.push_management_rl: // 推送管理
				if (!super.checkPermission(deviceInfo))
					return;
				intent = new Intent(
						com.sylato.DeviceIpcSettingActivity.this, PushManagementInIpcActivity.class);
				intent.putExtra("uid", deviceUid);
				startActivity(intent);
				break;

			case R.id.login_management_rl:// 登录管理
				// 如果设备未绑定则直接返回
				if (!super.checkPermission(deviceInfo))
					return;
				intent = new Intent(this, LoginLogManagementInIpcActivity.class);
				intent.putExtra("uid", deviceUid);
				startActivity(intent);
				break;
			case R.id.home_user_management_rl: // 用户管理
				if (!super.checkPermission(deviceInfo))
					return;
				if (deviceInfo != null && !deviceInfo.offline) {
					Intent userManageIntent = new Intent(this, UserManagementActivity.class);
					// 设置跳转界面的标识
					if (DeviceFeatureFlags.isDoorBellVariant()) {
						userManageIntent.putExtra("isFromDoorBell", true);
					}
					userManageIntent.putExtra("uid", deviceUid);
					startActivity(userManageIntent);
				} else {
					ToastDialogUtil.showToast(this, R.string.LiXian);
					return;
				}
				break;
			case R.id.camera_wx_rl: // 微信二维码
				if (!super.checkPermission(deviceInfo))
					return;
				intent = new Intent(this, WxQrcodeActivity.class);
				intent.putExtra("uid", deviceUid);
				startActivity(intent);
				break;
			case R.id.syn_device_time_rel:// 手动校时
				if (!checkDeviceReady())
					return;
				showSyncTimeDialog();
				break;
			case R.id.irled_change_timedelay_ll:// 照明灯打开时长
				showWhiteLightDurationDialog();
				break;
			case R.id.night_pir_white_light_rel:// 报警白光
				if (!checkDeviceReady())
					return;
				// When the white light is on, 0 is sent, otherwise 1.
				if (nightWhiteLightOn) {
					CPPPPIPCChannelManagement.getInstance().nightWhiteLight(deviceInfo.uid, 0);
				} else {
					CPPPPIPCChannelManagement.getInstance().nightWhiteLight(deviceInfo.uid, 1);
				}

				break;
			case R.id.clock_watermark_change_rl: // OSD开关
				if (!checkDeviceReady())
					return;
				toggleOsd();
				break;
			case R.id.alarmarea_setting_rl://事件区域
				if (!checkDeviceReady()) {
					return;
				}
				bundle = new Bundle();
				intent = new Intent();
				// The row's new-event count is cleared before the alarm list opens. The preset row
				// below does the same.
				deviceInfo.newEventCount = 0;
				bundle.putLong("db_id", deviceInfo.dbId);
				bundle.putString("dev_uuid", deviceInfo.uuid);
				bundle.putString("dev_uid", deviceInfo.uid);
				bundle.putString("dev_nickName", deviceInfo.nickName);
				bundle.putString("view_acc", deviceInfo.viewAccount);
				bundle.putString("view_pwd", deviceInfo.viewPassword);
				bundle.putInt("camera_channel", deviceInfo.channel);
				intent.putExtras(bundle);
				intent.setClass(DeviceIpcSettingActivity.this,
						AlarmListInIpcActivity.class);
				startActivity(intent);
				break;
			case R.id.sensor_setting_rl://传感器绑定
				if (!checkDeviceReady())
					return;
				bundle = new Bundle();
				intent = new Intent();
				bundle.putString("Activity", "SmartHomeListActivity");
				bundle.putLong("db_id", deviceInfo.dbId);
				bundle.putString("dev_uuid", deviceInfo.uuid);
				bundle.putString("dev_uid", deviceInfo.uid);
				bundle.putString("view_acc", deviceInfo.viewAccount);
				bundle.putString("view_pwd", deviceInfo.viewPassword);
				bundle.putString("dev_nickName", deviceInfo.nickName);
				bundle.putInt("camera_channel", deviceInfo.channel);
				bundle.putInt("camera_public", deviceInfo.isPublic ? 1 : 0);
				intent.putExtras(bundle);
				intent.setClass(DeviceIpcSettingActivity.this,
						SmartHomeListInIpcActivity.class);
				startActivity(intent);

				break;
			case R.id.notification_switch_rl:
				// In no-disturb mode, only local state changes. The flag is flipped, and the
				// full-day window 00:00–23:59 and the flag are stored per uid. Nothing is sent to
				// the device.
				if (deviceInfo.noDisturbMode) {
					noDisturbChecked = !noDisturbChecked;
					// The icon is the inverse of the flag: checked shows the off image.
					if (noDisturbChecked) {
						notificationSwitchIcon.setImageResource(R.drawable.setting_switch_off);
					} else {
						notificationSwitchIcon.setImageResource(R.drawable.setting_switch_on);
					}
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME" + deviceInfo.uid, "23:59");
					ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME" + deviceInfo.uid, "00:00");

					ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED" + deviceInfo.uid, noDisturbChecked);

				} else {
					DeviceDb deviceDb = DeviceDb.getInstance();
					// Outside no-disturb mode, isBleSynced acts as the on/off state. Turning on
					// sets the database flag to 1, registers the push tag and sends 1. Turning off
					// does the reverse with 0.
					if (!deviceInfo.isBleSynced) {
						deviceInfo.isBleSynced = true;
						deviceDb.updateHarassment(deviceInfo.uid, 1);
						PushTagManager.getInstance().registerTag(deviceInfo.uid);
						notificationSwitchIcon.setBackgroundResource(R.drawable.setting_switch_on);
						CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceInfo.uid, 253, 1);// 方法第三个参数：是否开启 0 关闭 1开启
					} else {
						deviceInfo.isBleSynced = false;
						deviceDb.updateHarassment(deviceInfo.uid, 0);

						// noDisturbMode is false in this branch, so the tag is always unregistered
						// when this line is reached.
						if (null != deviceInfo && !deviceInfo.noDisturbMode)
							PushTagManager.getInstance().unregisterTag(deviceInfo.uid);
						notificationSwitchIcon.setBackgroundResource(R.drawable.setting_switch_off);
						CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceInfo.uid, 253, 0);// 方法第三个参数：是否开启 0 关闭 1开启
					}

				}
				break;
			case R.id.motiondetect_enable_change_rl:// 动体检测开关
				if (!super.checkPermission(deviceInfo))
					return;
				if (!deviceInfo.online) {
					showShortToast(R.string.DangQianSheBeiBuZaiX);
					return;
				}
				toggleMotionDetect();
				break;
			case R.id.motion_enable_iv:// 事件开关状态
				if (!super.checkPermission(deviceInfo))
					return;
				if (!deviceInfo.online) {
					showShortToast(R.string.DangQianSheBeiBuZaiX);
					return;
				}
				toggleMotionDetect();
				break;
			case R.id.humandetection_rl: // 人体追踪
			case R.id.humandetection_iv:
				if (!checkDeviceReady())
					return;
				sendHumanDetectionParam();
				break;
			case R.id.humandetection_timedelay_rl: // 人体侦测
				if (!super.checkPermission(deviceInfo))
					return;
				showHumanDelayDialog();
				break;

			case R.id.motion_detection_change_rl: // 移动侦测
				if (!checkDeviceReady())
					return;
				showSensitivityDialog();
				break;
			case R.id.event_notification_change_rl: // 事件通知
				if (!checkDeviceReady())
					return;
				showPushModeDialog();
				break;
			case R.id.pir_sensitivity_rel:// pir灵敏度
				DialogManager.getInstance().showPirSensitivityLevelDialog(this,
						deviceInfo, new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceInfo.uid);
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onDismiss() {
							}
						});

				break;
			case R.id.pir_change_timedelay_ll:// pir报警时延
				if (!super.checkPermission(deviceInfo))
					return;
				if (DeviceFeatureFlags.usePirDelayPicker()) {
					DialogManager
							.getInstance()
							.showIntervalPickerDialog(
									DeviceIpcSettingActivity.this,
									""
											+ getString(R.string.HongWaiBaoJingShiYan),
									new DialogManager.TimePickListener() {
										@Override
										public void onTimeSelected(int minute) {
											// The delay is clamped to at least 5, e.g. 2 becomes
											// 5. It is cached in pirMirror, then sent with the
											// current pirSensitivity and cast to short.
											if (minute < 5) {
												minute = 5;
											}
											deviceInfo.pirMirror = minute;
											CPPPPIPCChannelManagement.getInstance().setPIRSensitiveLever(deviceInfo.uid, deviceInfo.pirSensitivity, 0, (short) minute);
											CPPPPIPCChannelManagement.getInstance()
													.getSettingInfomation(deviceInfo.uid);
										}
									});
				} else {
					showPirDelayDialog();
				}

				break;
			case R.id.irled_change_rl:// 红外灯开关
				if (!checkDeviceReady())
					return;
				showInfraredLightDialog();
				break;
			case R.id.ir_change_rl: // 红外模式
				if (!checkDeviceReady())
					return;
				showSceneModeDialog();
				break;

			case R.id.pir_change_ll://pir开关
				if (!checkDeviceReady())
					return;
				togglePir();
				break;

			case R.id.pir_eyedot_change_level_ll:// 人体感应的灵敏度设置
				if (!super.checkPermission(deviceInfo))
					return;
				if (DeviceFeatureFlags.useSensitivityDialog()) {
					showSensitivityDialog2();
				} else {
					showPirSensitiveDialog();
				}
				break;
			case R.id.night_pir_sensitivity_rel: // pir灵敏度度（新）
				if (!checkDeviceReady())
					return;
				showPirDistanceDialog();
				break;
			case R.id.bitAlarmSoundSwitch_change_rl: // 报警音开关
				if (!checkDeviceReady())
					return;
				toggleAlarmSound();

				break;
			case R.id.record_model_change_rl: // 录像模式
				if (!checkDeviceReady())
					return;
				showRecordModeDialog();
				break;
			case R.id.filp_change_rl: // 镜像翻转
				if (!checkDeviceReady())
					return;
				showFlipDialog();
				break;

			case R.id.pir_change_mode_rl:// PIR检测模式修改
				if (!checkDeviceReady())
					return;
				DialogManager.getInstance().showPirModeDialog(this,
						deviceInfo,
						new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								// This row refreshes the advanced info, not the general settings,
								// after the PIR mode changes.
								CPPPPIPCChannelManagement.getInstance()
										.PPPPGetDevAdvanceInfoCTL(deviceInfo.uid);
							}

							@Override
							public void onCancel() {

							}

							@Override
							public void onDismiss() {

							}
						});
				break;
			case R.id.environment_change_rl:// 环境模式设置
				if (!checkDeviceReady())
					return;
				showEnvironmentModeDialog();
				break;
			case R.id.privacy_mode_rl: // 隐私模式开关
				if (!checkDeviceReady())
					return;
				// Either forceRecordEnabled or a non-empty stored security password leads to the
				// password popup.
				if (forceRecordEnabled) {
					// 打开密码输入矿，以进入或退出隐私模式
					showPrivacyPwdPopup();
				} else {
					if (DeviceFeatureFlags.isNotEmpty(deviceInfo.getSecurityPassword())) {
						showPrivacyPwdPopup();
					} else {
						// With no force-record flag and no stored security password, the fixed
						// default security password is sent first. Private mode 2 is requested
						// only after that, in this order, instead of showing the password popup.
						loadingDialog.show();
						securityPasswordSet = true;
						CPPPPIPCChannelManagement.getInstance().setNewSecurityPasswordParam(deviceInfo.uid, "admin", "1234");
						CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceInfo.uid, 2);
					}
				}
				break;
			case R.id.ptz_change_rel:// 巡航/转向开关
				// The flag is flipped before sending. The value sent is 0 when the flag is now
				// true and 1 when it is now false.
				pendingFlag = !pendingFlag;

				CPPPPIPCChannelManagement.getInstance().setPTZargs(deviceInfo.uid,
						pendingFlag ? 0 : 1);

				break;
			case R.id.ptz_track_rel: // 云台跟踪开关
				if (checkDeviceReady()) {
					// The request is sent only when the device is ready. When cloudEnabled is set,
					// 0 is sent, otherwise 1.
					if (cloudEnabled)
						CPPPPIPCChannelManagement.getInstance().setPtzTrack(deviceInfo.uid, 0);
					else
						CPPPPIPCChannelManagement.getInstance().setPtzTrack(deviceInfo.uid, 1);
				}

				break;
			case R.id.preset_change_ll: // 巡航设置
				if (!super.checkPermission(deviceInfo))
					return;
				if (deviceInfo.online) {
					bundle = new Bundle();
					intent = new Intent();
					deviceInfo.newEventCount = 0;
					bundle.putLong("db_id", deviceInfo.dbId);
					bundle.putString("dev_uuid", deviceInfo.uuid);
					bundle.putString("dev_uid", deviceInfo.uid);
					bundle.putString("dev_nickName", deviceInfo.nickName);
					bundle.putString("view_acc", deviceInfo.viewAccount);
					bundle.putString("view_pwd", deviceInfo.viewPassword);
					bundle.putInt("camera_channel", deviceInfo.channel);
					intent.putExtras(bundle);
					intent.setClass(DeviceIpcSettingActivity.this,
							PresetListInIpcActivity.class);
					startActivity(intent);
				} else {
					showShortToast(R.string.DangQianSheBeiBuZaiX);
				}

				break;
			case R.id.wifi_change_rl:
				if (!checkDeviceReady())
					return;
				// The dialog opens only when an access-point list is already cached. Otherwise the
				// list is requested from the device, the loading overlay is shown, and the dialog
				// is not opened from this path.
				if (wifiApList != null && wifiApList.size() != 0){
                     showWifiConfigDialog();
				}else{
					showShortToast(R.string.SheBeiXinXiHuoQuZ);
					CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
					if (loadingDialog != null) {
						loadingDialog.show();
					}
					return;
				}
				break;
			case R.id.cameraresolution_rl: // 动体分辨率
				// This row does nothing on click.
				return;
			case R.id.info_check_rl: // 设备信息
			case R.id.camera_details_rl:
				intent = new Intent();
				bundle = new Bundle();
				bundle.putString("dev_uuid", deviceInfo.uuid);
				bundle.putString("dev_uid", deviceInfo.uid);
				intent.putExtras(bundle);
				intent.setClass(com.sylato.DeviceIpcSettingActivity.this,
						DeviceInfoIpcSettingActivity.class);
				// Opened with request code 0, so its result returns to this activity.
				startActivityForResult(intent, 0);
				break;

			case R.id.finger_lock_log_rl: // 锁日志
				if (DeviceFeatureFlags.isOssLogEnabled()) {
					// Opening the lock log needs a per-uid login flag from ProfileStore. Without
					// it, a toast is shown and nothing opens.
					boolean isLoginOK = Boolean.valueOf(ProfileStore.getInstance()
							.getBoolean("IS_LOGIN_SUCCESS" + deviceInfo.uid));
					if (!isLoginOK) {
						ToastDialogUtil
								.showToast(
										com.sylato.DeviceIpcSettingActivity.this,
										com.sylato.DeviceIpcSettingActivity.this
												.getString(R.string.DengLuWeiShouQuan));
						return;
					}
					Bundle losBundle = new Bundle();
					if (deviceInfo != null) {
						losBundle.putString("dev_uid", deviceInfo.uid);
						losBundle.putString("dev_uuid", deviceInfo.uuid);
						Intent doorIntent = new Intent();
						doorIntent.putExtras(losBundle);
						doorIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						doorIntent.setClass(com.sylato.DeviceIpcSettingActivity.this,
								VelbevoDoorBellOSSInfoActivity.class);
						startActivity(doorIntent);
					}
				} else {
					Intent doorIntent = new Intent(com.sylato.DeviceIpcSettingActivity.this,
							VelbevoDoorBellLogInfoActivity.class);
					Bundle logBundle = new Bundle();
					logBundle.putBoolean("SendGetLogCmd", true);
					// DeviceInfo travels as a Serializable extra here. The other branch passes
					// only uid and uuid.
					logBundle.putSerializable("deviceInfo", deviceInfo);
					doorIntent.putExtras(logBundle);
					startActivity(doorIntent);
				}

				break;
			case R.id.camera_voice_change_rl:// 拾音开关
				if (!checkDeviceReady())
					return;
				showSpeakMicDialog();
				break;
			case R.id.del_camera_tv:


				confirmCameraReset();
				break;
			case R.id.camera_pwd_change_rl:
				if (!super.checkPermission(deviceInfo))
					return;
				if (!deviceInfo.online) {
					showShortToast(R.string.DangQianSheBeiBuZaiX);
					return;
				}
				showChangePasswordDialog();

				break;
			case R.id.nike_name_change_rl:// 摄像头名称修改
				showRenameDialog();

				break;
			case R.id.global_protection_ll: // 全局防护
				if (!checkDeviceReady())
					return;
				// When protection is off, zone command 3 is sent, otherwise 4.
				if (!globalProtectionOn) {// 开启所有防护
					sendAlarmZone(3);
				} else {// 关闭所有防护
					sendAlarmZone(4);
				}
				break;
			case R.id.left_ll:
				// Saving without a result runs before finish(). The return skips everything after
				// the switch.
				finishWithSave(false);
				finish();
				return;
			case R.id.uidupdate_tv:
			case R.id.uid_tv:
			case R.id.camera_uid_tv:
				// For uids that match the filter, a confirmation is shown. Every other uid is
				// copied to the clipboard as plain text.
				if (DeviceListFragment.matchesFilter(deviceInfo.uid)) {
					DialogManager.getInstance().showDeviceDeleteDialog(this,
							getString(R.string.TiShi), getString(R.string.updateuid),
							new DialogManager.DialogActionListener() {
								@Override
								public void onConfirm() {
									WifiConnector wifiConnector = new WifiConnector(DeviceIpcSettingActivity.this);
									// A name that starts with "IPC_" also contains it, so this
									// passes only when the current SSID does not contain "IPC_" at
									// all.
									if (!wifiConnector.getCurrentSsid().startsWith("IPC_") && !wifiConnector.getCurrentSsid().contains("IPC_")) {
										// The LAN search opens only when wifiMode and bindMode are
										// both 2. Its result comes back with request code
										// 123456789.
										if (deviceInfo.wifiMode == 2 && deviceInfo.bindMode == 2) {
											Intent searchLanDeviceIntent = new Intent(com.sylato.DeviceIpcSettingActivity.this, UIDDeivceLanSearchActivity.class);
											searchLanDeviceIntent.putExtra("ADDTYPE_CONFIG_STR", 4081);
											searchLanDeviceIntent.putExtra("UID", deviceInfo.uid);
											startActivityForResult(searchLanDeviceIntent, 123456789);

										}
									}

								}

								@Override
								public void onCancel() {
								}

								@Override
								public void onDismiss() {
								}
							});

				} else {
					ClipboardManager myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData myClip = ClipData.newPlainText("text", deviceInfo.uid);

					myClipboard.setPrimaryClip(myClip);
					Toast.makeText(getApplicationContext(), getString(R.string.UIDYiFuZhi), Toast.LENGTH_SHORT)
							.show();

				}

				break;
			case R.id.wechat_push_iv:
				if (DeviceListFragment.active) {
					// The state is flipped and the icon is updated right away, without waiting for
					// the cloud call. The value is sent as the string "1" or "0".
					switchOn = !switchOn;
					CloudApi.getInstance().updateDeviceData(deviceInfo.uid, "push", switchOn ? "1" : "0");
					if (switchOn) {
						switchIv.setImageResource(R.drawable.setting_switch_on);
					} else {
						switchIv.setImageResource(R.drawable.setting_switch_off);
					}
				} else {
					// When DeviceListFragment.active is false, nothing is sent. The toast text
					// depends on the variant flag.
					if (DeviceFeatureFlags.isWechatAccountVariant()) {
						ToastDialogUtil.showToast(com.sylato.DeviceIpcSettingActivity.this, getString(R.string.QingXianGuanZhuDeDianGZH), 0);
					} else {
						ToastDialogUtil.showToast(com.sylato.DeviceIpcSettingActivity.this, getString(R.string.QingXianGuanZhuSmartLock), 0);
					}
				}

				break;
			case R.id.reset_camera_tv: // 重置
				if (!checkDeviceReady()) {
					return;
				}
				DialogManager.getInstance().showDeviceDeleteDialog(
						this,
						getString(R.string.JingGao),
						getString(R.string.HuiFuChuChangSheZhi)
								+ ","
								+ getString(R.string.ZhuYiXuanZeCiCaoZXTJHFMRSZ)
								+ "?",
						new DialogManager.DialogActionListener() {
							@Override
							public void onConfirm() {
								// The reset is sent once on confirm. The onDismiss called
								// afterwards is empty here.
								CPPPPIPCChannelManagement.getInstance().deviceReset(deviceInfo.uid);
								onDismiss();
							}

							@Override
							public void onCancel() {
							}

							@Override
							public void onDismiss() {
							}
						});

				break;
			default:
				break;
		}
	}

}
