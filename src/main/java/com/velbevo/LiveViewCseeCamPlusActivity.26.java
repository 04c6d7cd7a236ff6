package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.capture.SnapshotRecorder;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.PresetListInIpcActivity;
import com.sylato.PushManagementInIpcActivity;
import com.sylato.RecodeTimeListInIpcActivity;
import com.sylato.SmartHomeListInIpcActivity;
import com.sylato.SmartLockManagementActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordItem;
import com.sylato.DeviceCallback;
import com.sylato.callback.VideoCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener, View.OnClickListener,
		View.OnTouchListener, AdapterView.OnItemLongClickListener,
		ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
		OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, DeviceCallback, VideoCallback,
		ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener,
		IndexListener {
	LiveIpcAdapter deviceListAdapter;
	FrameLayout bottomFrame;
	int connectAttempts;
	String endTime;
	int flipMode;
	FrameLayout frameLayout2;
	MediaPlayer mediaPlayer;
	AVIOCTRLDEFs.SWifiAp selectedWifiAp;
	protected MediaPacket alarmNoteInfo;
	MyHorizontalScrollView timelineScrollView;
	PTZCtlView ptzControlView;
	private ImageView amplifyButton;
	private FrameLayout frameLayout22;
	private boolean activityVisible;
	private ImageView albumImage;
	private boolean batteryVisible;
	private TextView calendarText;
	private TextView doorLockPhotoText;
	private ImageView calendarImage;
	private boolean securityPasswordSent;
	private boolean privacyPromptShown;
	private PopupWindow privacyPopup;
	private ProgressOverlay loadingDialog;
	private String deviceUid;
	private boolean protectionEnabled;
	private AlertDialog qrCodeDialog;
	String deviceName;
	TextView statusText;
	Object lock = new Object();
	private boolean isRecording;
	private boolean hasResponse;
	private boolean isLandscape;
	private boolean audioEnabled;
	AudioFrameQueue audioFrameQueue;
	public List items;
	private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
	int pageIndex;
	int channelIndex;
	int modeIndex;
	boolean cameraReady;
	private int viewMode;
	private CPPPPIPCChannelManagement ipcManager;
	private boolean livestreamStarted;
	private List<ListItem> clipItems;
	int videoWidth;
	int videoHeight;
	Runnable refreshTask;
	private DeviceInfo deviceInfo2;
	ChannelTask presetAdapter;
	SnapshotRecorder.FrameListener frameListener;
	boolean isSelected;
	protected boolean isActive;
	boolean isMaskVisible;
	private boolean deviceInfoReady;
	protected IdleCheckThread idleChecker;
	private TreeMap<String, ArrayList<RecordItem>> imagesByDate;
	int viewCount;
	int loadCount;
	private boolean connecting;

	/**
	 * Converts the stored thumbnail to YUV420 off the UI thread, then reports completion to
	 * mainHandler with message 1238.
	 */
	class DataLoadThread extends Thread {
		@Override
		public void run() {
			// thumbnailBytes is written on this worker thread and read after message 1238 arrives,
			// so that message is what orders the read.
			thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			mainHandler.sendEmptyMessage(1238);
		}
	}

	// Sorts records by time, newest first; null records go last
	private class RecordTimeComparator implements Comparator {
		@Override
		public int compare(Object paramObject1, Object paramObject2) {
			return compareByTime((RecordItem) paramObject1, (RecordItem) paramObject2);
		}

		public int compareByTime(RecordItem paramCNewRecord1, RecordItem paramCNewRecord2) {
			// A null second record sorts before the first, so nulls end up last; when both are
			// null the first check wins and returns -1.
			if (paramCNewRecord2 == null) {
				return -1;
			}
			if (paramCNewRecord1 == null) {
				return 1;
			}
			// Subtracting the timestamps rather than comparing them can overflow if they are far
			// apart, which would flip the order.
			if (paramCNewRecord2.timestamp - paramCNewRecord1.timestamp < 0L) {
				return -1;
			}
			if (paramCNewRecord2.timestamp - paramCNewRecord1.timestamp > 0L) {
				return 1;
			}
			return 0;
		}
	}

	// Sends message 123 once a minute has passed without activity, then stops
	class IdleCheckThread extends Thread {
		LiveViewCseeCamPlusActivity activity;

		@Override
		public void run() {
			// This loop never sleeps, so it spins a core until stopIdleCheck is set.
			do {
				// Idle means more than 60000 ms (one minute) since lastActivityTime; resetting it
				// below restarts the minute.
				if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
					if (!activity.idlePromptShown) {
						Message tempMsg = new Message();
						tempMsg.what = 123;
						activity.uiHandler.sendMessage(tempMsg);
						// idlePromptShown is set to false here, not true, so only stopIdleCheck
						// ends the loop after the first message.
						activity.idlePromptShown = false;
						activity.stopIdleCheck = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}
			} while (!activity.stopIdleCheck);
		}
	}

	/**
	 * Handles the settings and control rows. Most device settings first check permission, then
	 * require the device to be online, then require deviceInfoReady; each failed step shows its
	 * own toast and does nothing else.
	 */
	private class ControlClickListener implements View.OnClickListener {

		@Override
		public void onClick(View paramView) {

			switch (paramView.getId()) {
				case com.velbevo.ysee.R.id.motiondetect_enable_change_rl:
				case com.velbevo.ysee.R.id.motion_enable_iv:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						toggleMotionDetect();
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.auto_get_net_iv:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					applyNetworkInfo();
					break;
				case com.velbevo.ysee.R.id.motion_detection_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (!deviceInfoReady) {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						} else {
							showMotionSensitivityDialog();
						}
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.event_notification_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (!deviceInfoReady) {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						} else {
							showAlarmModeDialog();
						}
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.recodetime_settings_change_rl:
					Intent intent1 = new Intent();
					Bundle bundle1 = new Bundle();
					bundle1.putString("dev_uuid", deviceInfo2.uuid);
					bundle1.putString("dev_uid", deviceInfo2.deviceUid);
					bundle1.putInt("mRecordType", deviceInfo2.recordType);
					intent1.putExtras(bundle1);
					intent1.setClass(LiveViewCseeCamPlusActivity.this, RecodeTimeListInIpcActivity.class);
					startActivity(intent1);
					break;
				case com.velbevo.ysee.R.id.photo_album_ll:
					// The album opens only on model 46 when playback is available or the screen is
					// landscape; on other models this branch does nothing.
					if (isPlaybackAvailable() || isLandscape) {
						if (DeviceFeatureFlags.isModel46()) {
							Intent photointtent = new Intent(LiveViewCseeCamPlusActivity.this, PhotoForSingleDeviceActivity.class);
							photointtent.putExtra("deviceInfo", deviceInfo2);
							photointtent.putExtra("isFromLive", true);
							ArrayList<String> temp = new ArrayList<String>();
							// imagesByDate is a TreeMap, so the first key is the smallest date
							// string in natural order.
							temp.addAll(imagesByDate.keySet());
							if (temp.size() > 0) {
								photointtent.putExtra("searchDate", temp.get(0));
							}
							startActivity(photointtent);
						}
					} else {
						if (batteryVisible) {
							if(albumImage!=null&&doorLockPhotoText!=null){
								// When batteryVisible is set, the button toggles: in mode 101 it
								// resets the icons and calls applyViewMode(-1), otherwise it
								// highlights the album and switches to mode 107 or 101.
								if (viewMode == 101) {
									albumImage.setImageResource(R.drawable.door_lock_photo);
									doorLockPhotoText.setTextColor(getResources().getColor(R.color.tv_color5));
									applyViewMode(-1);
								} else {
									albumImage.setImageResource(R.drawable.door_lock_photo_press);
									doorLockPhotoText.setTextColor(getResources().getColor(R.color.blue_light));
									if (calendarImage != null) {
										calendarImage.setImageResource(R.drawable.door_lock_huifang);
									}
									if (calendarText != null) {
										calendarText.setTextColor(getResources().getColor(R.color.tv_color5));
									}

									if (DeviceFeatureFlags.usesDeviceListMode()) {
										applyViewMode(107);
									} else {
										applyViewMode(101);
									}
								}
							}
						} else {
							applyViewMode(101);
						}
					}
					break;
				case com.velbevo.ysee.R.id.music_ll:
					applyViewMode(105);
					break;
				case com.velbevo.ysee.R.id.wifi_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (!(deviceInfoReady)) {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							return;
						}
						if (wifiApList == null || (wifiApList != null && wifiApList.size() == 0)) {
							showShortToast(com.velbevo.ysee.R.string.DangQianwifiBKPZ);
						} else {
							showWifiDialog();
						}
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.viedo_playback_ll:
					toggleRecording();
					if (DeviceFeatureFlags.isModel40()) {
						// Only on model 40, after toggleRecording, leaving mode 102 clears
						// clipItems before the live menu is rebuilt.
						if (viewMode == 102) {
							clipItems.clear();
							buildLiveMenu();
						} else {
							buildSoundMenu();
						}
					}
					break;
				case com.velbevo.ysee.R.id.viedo_playbackdown_ll:
					toggleRecording();
					break;
				case com.velbevo.ysee.R.id.record_model_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (!(deviceInfoReady)) {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							return;
						}
						showRecordDialog();
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.subnetmask_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					// When audioEnabled is set, IP, gateway and DNS cannot be edited. Indexes 0 to
					// 3 select the IP, subnet mask, gateway and DNS dialog.
					if (audioEnabled) {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpSettingDialog(1);
					break;
				case com.velbevo.ysee.R.id.sensor_setting_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					Bundle bundle2 = new Bundle();
					Intent intent = new Intent();
					bundle2.putString("Activity", "SmartHomeListActivity");
					bundle2.putLong("db_id", deviceInfo2.dbId);
					bundle2.putString("dev_uuid", deviceInfo2.uuid);
					bundle2.putString("dev_uid", deviceInfo2.deviceUid);
					bundle2.putString("view_acc", deviceInfo2.username);
					bundle2.putString("view_pwd", deviceInfo2.password);
					bundle2.putString("dev_nickName", deviceInfo2.nickName);
					bundle2.putInt("camera_channel", deviceInfo2.channel);// 通道识别标示符
					bundle2.putInt("camera_public", deviceInfo2.isPublic ? 1 : 0);
					intent.putExtras(bundle2);
					intent.setClass(LiveViewCseeCamPlusActivity.this, SmartHomeListInIpcActivity.class);
					startActivity(intent);
					break;
				case com.velbevo.ysee.R.id.push_management_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					Intent pushintent = new Intent(LiveViewCseeCamPlusActivity.this, PushManagementInIpcActivity.class);
					pushintent.putExtra("uid", deviceInfo2.deviceUid);
					startActivity(pushintent);
					break;
				case com.velbevo.ysee.R.id.filp_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (deviceInfoReady) {
							showFlipDialog();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.environment_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (deviceInfoReady) {
							showEnvironmentDialog();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.gateway_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (audioEnabled) {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpSettingDialog(2);
					break;
				case com.velbevo.ysee.R.id.dns_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (audioEnabled) {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpSettingDialog(3);
					break;
				// Unlike its neighbours this case has no permission check; when info is not ready
				// it also asks the device for its advanced info again.
				case com.velbevo.ysee.R.id.clock_watermark_change_rl:
					if (deviceInfo2.online) {
						if (deviceInfoReady) {
							toggleOsd();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
						}
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.time_zone_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (deviceInfoReady) {
							openTimezoneSelect();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.irled_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (deviceInfoReady) {
							showIrModeDialog();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.live_wihtelight_vertical_rl:
				case com.velbevo.ysee.R.id.ir_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (deviceInfoReady) {
							showNightModeDialog();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.preset_change_ll:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					Bundle presetBundle = new Bundle();
					Intent presetIntent = new Intent();
					deviceInfo2.presetPage = 0;
					presetBundle.putLong("db_id", deviceInfo2.dbId);
					presetBundle.putString("dev_uuid", deviceInfo2.uuid);
					presetBundle.putString("dev_uid", deviceInfo2.deviceUid);
					presetBundle.putString("dev_nickName", deviceInfo2.nickName);
					presetBundle.putString("view_acc", deviceInfo2.username);
					presetBundle.putString("view_pwd", deviceInfo2.password);
					presetBundle.putInt("camera_channel", deviceInfo2.channel);
					presetIntent.putExtras(presetBundle);
					presetIntent.setClass(LiveViewCseeCamPlusActivity.this, PresetListInIpcActivity.class);
					startActivity(presetIntent);
					break;
				case com.velbevo.ysee.R.id.isvrmode_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					// The online branch is empty, so an online device always gets the toast below.
					if (deviceInfo2.online) {
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
						return;
					}
					showShortToast(com.velbevo.ysee.R.string.GaiSheBeiBuShiQuanJSBBZCSZ);
					break;
				case com.velbevo.ysee.R.id.music_ku:
					Intent intent2 = new Intent(LiveViewCseeCamPlusActivity.this, MusicLibraryActivity.class);
					Bundle bd2 = new Bundle();
					bd2.putSerializable("deviceInfo", deviceInfo2);
					intent2.putExtras(bd2);
					startActivity(intent2);
					break;
				case com.velbevo.ysee.R.id.camera_pwd_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
						return;
					}
					showChangePasswordDialog2();
					break;
				case com.velbevo.ysee.R.id.camera_check_qrcode_rl:
					// The QR dialog is built once; later taps reshow it only while the activity is
					// visible.
					if (qrCodeDialog == null) {
						showQrCodeDialog();
					} else {
						if (qrCodeDialog != null && !qrCodeDialog.isShowing() && activityVisible) {
							qrCodeDialog.show();
						}
					}
					break;
				case com.velbevo.ysee.R.id.ip_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (audioEnabled) {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpSettingDialog(0);
					break;
				case com.velbevo.ysee.R.id.format_sdcard_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (!deviceInfoReady) {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							return;
						}
						// Formatting is refused while DeviceListFragment.isDragging is set, and
						// starts only while the activity is visible.
						if (DeviceListFragment.isDragging) {
							showShortToast(com.velbevo.ysee.R.string.GeShiHuaZhong);
						} else {
							if (activityVisible) {
								formatSdCard();
							}

						}
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;

				case com.velbevo.ysee.R.id.summertime_mark_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (deviceInfoReady) {
							syncDst();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							return;
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.camera_checkupdate_change_rl:
					// connecting blocks repeat update queries. This case never clears it.
					if (connecting) {
						return;
					}
					if (deviceInfo2.online) {
						connecting = true;
						CPPPPIPCChannelManagement.getInstance().GetUpdatefileinfo(deviceInfo2.deviceUid);// 获取更新的文件信息
						loadingDialog.show();
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.syn_device_time_rel:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (deviceInfoReady) {
							showSyncTimeDialog();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;

				case com.velbevo.ysee.R.id.live_preset_vertical_rl:
					refreshPresets();
					break;
				case com.velbevo.ysee.R.id.cloud_msg_ll:
					ProfileStore.getInstance().putBoolean("IS_MESSAGE_COMING" + deviceInfo2.deviceUid, false);
					deviceInfo2.hasNewMessage = false;
					// Message history opens only after a successful login stored for this uid; the
					// new-message flag is cleared in both cases.
					if (Boolean.valueOf(ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS" + deviceInfo2.deviceUid))) {
						Bundle bu = new Bundle();
						if (deviceInfo2 != null) {
							bu.putString("dev_uid", deviceInfo2.deviceUid);
							bu.putString("dev_uuid", deviceInfo2.uuid);
							Intent uIntent = new Intent();
							uIntent.putExtras(bu);
							uIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							uIntent.setClass(LiveViewCseeCamPlusActivity.this, VelbevoDoorBellOSSInfoActivity.class);
							startActivity(uIntent);
						}
					} else {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,
								getString(com.velbevo.ysee.R.string.DengLuWeiShouQuan));
					}
					break;
				case com.velbevo.ysee.R.id.filp_putmode_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (deviceInfoReady) {
							showInstallDialog();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.global_protection_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
						if (!deviceInfoReady) {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							return;
						}
						// Parameter 3 is sent when protection is off and 4 when it is on.
						if (!protectionEnabled) {
							sendSensorAlarmParam(3);
						} else {
							sendSensorAlarmParam(4);
						}
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.privacy_mode_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.online) {
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					// When neither isRecording nor the privacy-code check holds, the first tap
					// shows the prompt popup, or a dialog if there is no popup, and only later
					// taps send setPrivateMode(deviceUid, 2).
					if (isRecording) {
						showPrivacyPasswordSetup();
					} else if (DeviceFeatureFlags.mapDeviceName(deviceInfo2.getPrivacyCode())) {
						showPrivacyPasswordSetup();
					} else {
						loadingDialog.show();
						if (!privacyPromptShown) {
							privacyPromptShown = true;
							if (privacyPopup != null) {
								privacyPopup.showAtLocation(findViewById(com.velbevo.ysee.R.id.rlmonitor), Gravity.CENTER, 0,
										0);
							} else {
								showPrivacyReplaceDialog();
							}
						} else {
							CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
						}
					}
					// hasResponse is set even when the password setup path is taken.
					hasResponse = true;
					break;
				case com.velbevo.ysee.R.id.privacy_pwd_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					// When the privacy-code check fails, a new security password is sent before
					// the change dialog opens, and securityPasswordSent records that it was sent.
					if (!DeviceFeatureFlags.mapDeviceName(deviceInfo2.getPrivacyCode())) {
						securityPasswordSent = true;
						ipcManager.setNewSecurityPasswordParam(deviceUid, "admin", "1234");
					}
					showChangePasswordDialog();
					break;
				case com.velbevo.ysee.R.id.usermanager_ll:
					if (!checkPermission(deviceInfo2)) {
						return;
					}
					// This case checks deviceInfo2 for null and uses disconnected rather than
					// online, unlike the cases above.
					if (deviceInfo2 != null && !deviceInfo2.disconnected) {
						Intent userManIntent = new Intent(LiveViewCseeCamPlusActivity.this, SmartLockManagementActivity.class);
						if (DeviceFeatureFlags.isModel40())
							userManIntent.putExtra("isFromDoorBell", true);
						userManIntent.putExtra("uid", deviceInfo2.deviceUid);
						startActivity(userManIntent);
					} else {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, R.string.LiXian);
					}
					break;
				case com.velbevo.ysee.R.id.device_list_ll:
					applyViewMode(107);
					break;
				default:
					break;
			}
		}
	}

}
