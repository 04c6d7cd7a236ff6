package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.obvivia.CloudSaveVideoListActivity;
import com.player.core.FramePlayer;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraSession;
import com.sylato.DeviceEvents;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.UbiaApplication;
import com.sylato.UserManagementActivity;
import com.sylato.adapter.LiveFunctionAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordFile;
import com.sylato.bean.RecordItem;
import com.sylato.bean.RetentionSettings;
import com.sylato.bean.SearchResult;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ParseUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.RecordHelper;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.view.ScreenUtil;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, FramePlayer.FrameSink, OnPlaybackCallback,
		OnSeekCallback, IRegisterIOTCListener, getCountBack, DeviceEvents.DeviceCallback, DeviceEvents.VideoCallback,
		ActionListener, RecordHelper.RecordCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
	RelativeLayout rootLayout;
	RelativeLayout monitorLayout;
	FrameLayout frameContainer;
	AVFrame currentFrame;
	int selectedYear;
	int selectedMonth;
	int selectedDay;
	AlertDialog alertDialog;
	int dateIndex;
	FrameLayout overlayFrame;
	AVIOCTRLDEFs.SWifiAp wifiAp;
	MyHorizontalScrollView timelineScrollView;
	/** 全屏ptz */
	PTZCtlView ptzView;
	private TextView titleText;
	private ImageView musicIcon;
	private FrameLayout bottomFrame;
	private LinearLayout blueToothMusic;
	private ImageView loudspeakerImage;
	private ImageView photoIcon;
	private PopupWindow groupPopup;
	/** 设备类型 */
	private String deviceModel2;
	private boolean hasRecordDay;
	private LinearLayout bottomBar;
	private LinearLayout presetContainer;
	private int mScreenHeight;
	private int screenWidth;
	private boolean isLockDevice;
	private TextView playbackText;
	private TextView photoText;
	private ImageView playbackIcon;
	private ListView ossMessageList;
	private RelativeLayout liveOssLayout;
	private RelativeLayout dayLayout;
	private RecordFile currentRecord;
	private ImageView flipIcon;
	/** 功能列表布局 */
	private GridView functionGrid;
	/** gridview对应的适配器 */
	private LiveFunctionAdapter functionAdapter;
	private RelativeLayout cameraPanel;
	private LinearLayout modeLayout2;
	private boolean ledOn;
	private LinearLayout extraPanel;
	/** 轨迹布局 */
	private RelativeLayout alarmLayout2;
	/** 轨迹message */
	private TextView alarmText;
	private boolean fileMode;
	private RelativeLayout alarmRootLayout;
	private boolean forceFlag;
	private boolean lockOpenDone;
	private PopupWindow privacyPopup;
	private TextView trigger1TimeText;
	private TextView trigger2TimeText;
	private TextView trigger3TimeText;
	private String deviceUid;
	private RelativeLayout controlLayout;
	private ImageView equipmentRotateImage;// 设备翻转
	private boolean privacyOn;// 隐私遮盖
	private PopupWindow menuPopup2;
	/** 轨迹数字 */
	private TextView numberText;
	private ProgressOverlay progressView;
	private RelativeLayout imageControlLayout;
	private ImageView dateIcon;
	private RelativeLayout clockWatermarkLayout;
	private RetentionSettings currentTrigger;
	String deviceName;
	TextView dateTimeChooseTV;
	Object lock = new Object();
	private boolean privacyEnabled;
	private boolean isLandscape;
	public List dataList;
	int videoWidth;
	int videoHeight;
	int cameraChannel;
	int layoutState;
	public int channelIndex3;
	boolean flagX;
	private int streamType;
	private long lastTitleClickTime;
	private boolean debugToggle;
	/** 标示当前显示的面板 */
	private int currentPage;
	private boolean autoScrollEnabled;
	private boolean isDragging;
	int selectedIndex;
	private String lastPresetName;
	private byte eventType;
	/** 标示当前显示的是预置点还是云台 */
	private boolean showPreset;
	int dialogState;
	Runnable pendingRunnable;
	private Handler idleHandler;
	private DeviceInfo deviceInfo2;
	private boolean soundOn;
	private boolean talkOn;
	private GLView glView;
	boolean isFullScreen;
	private boolean hasPtz;
	ChannelTask channelTask;
	long lastClickTime;
	boolean deviceMode;
	boolean soundSwitchPending;
	int[] dateArray;
	int layoutMode;
	private int popupWidth;
	boolean lockButtonClick;
	Mp4Recorder recorder;
	boolean isPlaying;
	private List<SearchResult> presetList;
	private boolean deviceInfoFetched;
	private boolean otherChoose;
	private int req;
	int score;
	private boolean hasMusicPlaying;
	private boolean isLiveMode;
	int mWidth;
	int mHeight;
	private RetentionSettings[] soundTriggerSettings;
	boolean triggerEnabled;

	/** 后台解析设备配置，完成后通知界面 */
	class ConfigLoadThread extends Thread {
		@Override
		public void run() {
			LiveViewCSeeIPCActivity.this.prepareConfig();
			LiveViewCSeeIPCActivity.this.parsedConfig = ParseUtil.parse(LiveViewCSeeIPCActivity.this.deviceInfo2.getRawConfig());
			LiveViewCSeeIPCActivity.this.uiHandler.sendEmptyMessage(1238);
		}
	}

	/** 按时间倒序排列 */
	private class RecordComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareRecords((RecordItem) o1, (RecordItem) o2);
		}

		public int compareRecords(RecordItem first, RecordItem second) {
			if (second == null) {
				return -1;
			}
			if (first == null) {
				return 1;
			}
			// Only the sign of the time difference is used, so the long is never cast down to int.
			if (second.time - first.time < 0L) {
				return -1;
			}
			if (second.time - first.time > 0L) {
				return 1;
			}
			return 0;
		}
	}

	/** 每60秒检查一次，超时后发出消息并结束 */
	class IdleWatchThread extends Thread {
		LiveViewCSeeIPCActivity activity;

		@Override
		public void run() {
			do {
				if (System.currentTimeMillis() - activity.lastIdleCheckTime > 60000L) {
					if (!activity.idleHandled) {
						Message message = new Message();
						message.what = 123;
						activity.idleHandler.sendMessage(message);
						activity.idleHandled = false;
						activity.idleCheckStopped = true;
					}
					// Resetting the timestamp starts the next 60-second window from now instead of
					// from the previous check.
					activity.lastIdleCheckTime = System.currentTimeMillis();
				}
			} while (!activity.idleCheckStopped);
		}
	}

	@Override
	public void onClick(View v) {
		AppLog.logDebugSimple(" mDevice.connectionStatus :" + deviceInfo2.connectionStatus);
		// 连接状态异常时提示并重新连接
		if ((deviceInfo2 != null && deviceInfo2.checkConnection
				&& deviceInfo2.connectionStatus != 0
				&& deviceInfo2.connectionStatus != 8
				&& deviceInfo2.connectionStatus != -1
				&& deviceInfo2.connectionStatus != 12
				&& deviceInfo2.connectionStatus != 11
				&& deviceInfo2.connectionStatus != 1048574) && R.id.left_ll != v.getId())
		{
			ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.SheBeiLianJieZhuangTaiYCQSHZS); // 设备连接异常，请稍后再试
			progressView.show();
			super.connectDevice(deviceInfo2);
			return;
		}
		switch (v.getId()) {
		case R.id.left_ll:
			if(!isLandscape){
				finish();
			} else {
				// Requesting portrait and then sensor forces the rotation back to portrait first,
				// then lets the sensor drive orientation again. Requesting sensor alone would not
				// leave landscape while the phone is still held sideways.
				System.gc();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			break;
		case R.id.live_calendar_vertical_fl:// 日历录像回放
			if (deviceUid != null) {
				int eventSlot = DeviceListFragment.getDeviceByUid(deviceUid).eventSlot;
				// The calendar opens the landscape playback panel (page 102) only in landscape. In
				// portrait this branch does nothing.
				if (isLandscape) {
					switchPanelMode(102);
					showLandscapePlaybackPanel();
				}
			} else {
				showShortToast(R.string.ChaKanShiJianShiBai);
			}
			break;
		case R.id.live_calendar_vertical_rl:
			if (isLockDevice) {
				if (playbackIcon != null && playbackText != null) {
					if (DeviceFeatureFlags.isModelW()) {
						DeviceInfo device = DeviceListFragment.getDeviceByUid(deviceUid);
						// Model W devices with no event slot cannot play back, so a dialog is
						// shown instead, and only while the activity is not finishing.
						if (device.eventSlot <= 0) {
							if (!isFinishing()) {
								ToastDialogUtil.showPlaybackUnavailableDialog(this, titleText, device);
							}
							break;
						}
					}
					// On lock devices this button toggles playback. A second press while page 102
					// is showing returns to live view and restores the normal icons.
					if (currentPage == 102) {
						playbackIcon.setImageResource(R.drawable.door_lock_huifang);
						playbackText.setTextColor(getResources().getColor(R.color.tv_color5));
						switchPanelMode(-1);
						restartLiveStream();
						break;
					}
					playbackIcon.setImageResource(R.drawable.door_lock_huifang_press);
					playbackText.setTextColor(getResources().getColor(R.color.blue_light));
					if (photoIcon != null) {
						photoIcon.setImageResource(R.drawable.door_lock_photo);
					}
					if (photoText != null) {
						photoText.setTextColor(getResources().getColor(R.color.tv_color5));
					}
					switchPanelMode(102);
				}
			} else {
				openPlayback();
			}
			break;
		case R.id.date_ll:
		case R.id.oss_live_time_tv:
		case R.id.playback_date_screen_img:
			showDatePopup();
			break;
		case R.id.fullview_change_img:
		case R.id.right_image2:
			//角度变化
			AppLog.logDebugSimple("fullview_change_img  mDevice.getInstallmode():" + deviceInfo2.getInstallmode());
			// The install mode toggles between 4 and 2, and any other value is left unchanged. The
			// GL view is then given the new mode, and the icons are refreshed from it: 4 shows the
			// 360 icon, anything else the 180 icon.
			if(deviceInfo2.getInstallmode() == 4){
				applyInstallMode(2);
				if(glView != null){
					glView.setCameraPutModel(deviceInfo2.getInstallmode());
				}
			}else if(deviceInfo2.getInstallmode() == 2){
				applyInstallMode(4);
				if(glView != null){
					glView.setCameraPutModel(deviceInfo2.getInstallmode());
				}
			}

			if (deviceInfo2.getInstallmode()==4) {
				equipmentRotateImage.setBackgroundResource(R.drawable.add_icon_equipment_down_360);
			} else {
				equipmentRotateImage.setBackgroundResource(R.drawable.add_icon_equipment_forward_180);
			}
			if (DeviceFeatureFlags.isModel40() && flipIcon!=null) {
				if (deviceInfo2.getInstallmode()==4) {
					flipIcon.setBackgroundResource(R.drawable.add_icon_equipment_down_360);
				} else {
					flipIcon.setBackgroundResource(R.drawable.add_icon_equipment_forward_180);
				}
			}
			break;
		case R.id.title:
			if (!ProfileStore.getInstance().getBooleanOrDefault("IS_DEBUG_MODEL", false)) {
				return;
			}
			long currentTime = new Date().getTime();
			// Debug-only gesture. Two taps on the title less than 1000 ms apart toggle the PTZ
			// control type between 1 and 6. A gap of exactly 1000 ms matches neither branch and
			// changes nothing.
			if (currentTime - lastTitleClickTime > 1000) {
				lastTitleClickTime = currentTime;
			} else if (currentTime - lastTitleClickTime < 1000) {

				int type = 1;
				if (debugToggle) {
					type = 6;
				} else {
					type = 1;
				}
				debugToggle = !debugToggle;
				CPPPPIPCChannelManagement.getInstance().setPTZControl(deviceInfo2.uid, type);
			}
			break;

		case R.id.live_camera_iv:// 拍照
		case R.id.live_camera_fl2:// 拍照
		case R.id.live_camera_fl:
			showSnapshotAnimation();
			break;
		case R.id.live_sound_vertical_rl:// 对讲
		case R.id.live_sound_vertical_fl:// 对讲
		{
			CameraSession session = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
			// A session that exists but is not live-streaming while isPlaying is set means
			// playback is showing. In that state this button starts talk, or clears the pending
			// sound switch, instead of toggling live audio.
			if(session != null && !session.isStartLiveStream() && isPlaying)
			{
				if (soundOn) {
					soundSwitchPending = false;
					updateButtonIcons();
				}else{
					startTalk();
				}
				return;
			}
			if (soundOn) {
				soundSwitchPending  = false ;
				stopAudio();
			} else {
				startAudio();
				if (deviceInfo2.getDuplexTalk() != 0) {
					showShortToast(R.string.SheBeiZhiChiShuangGongDJ);
				}
				if (talkOn) {
				}
			}
			break;
		}
		case R.id.live_hd_tv:
		case R.id.pop_hd_fl:
			// Stream quality (0, 1, 2, or 250 for auto) changes only when a recorder exists and is
			// idle. A null recorder falls into the "recording" toast branch.
			if (recorder != null&&!recorder.isRecording()) {
				changeStreamType(0);
			} else {
				showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
			}
			break;
		case R.id.live_vga_tv:
		case R.id.pop_vga_fl:
			if (recorder != null&&!recorder.isRecording()) {
				changeStreamType(1);
			} else {
				showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
			}
			break;
		case R.id.live_1080_tv:
		case R.id.pop_1080p_fl:
			if (recorder != null&&!recorder.isRecording()) {
				changeStreamType(2);
			} else {
				showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
			}
			break;
		case R.id.live_btn_dat_cloud_press_img:
			if (deviceInfo2 != null) {

				Bundle bundle = new Bundle();
				bundle.putString("dev_uid", deviceInfo2.uid);
				bundle.putString("dev_uuid", deviceInfo2.uuid);
				bundle.putString("dev_nickName", deviceInfo2.nickName);
				bundle.putString("conn_status", deviceInfo2.connStatus);
				bundle.putString("view_acc", deviceInfo2.viewAccount);
				bundle.putString("view_pwd", deviceInfo2.viewPassword);
				bundle.putInt("camera_channel", deviceInfo2.cameraChannel);
				Intent intent_p = new Intent();
				intent_p.putExtras(bundle);
				intent_p.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent_p.setClass(this, CloudSaveVideoListActivity.class);
				// Request code 1 identifies the return from the cloud video list. The view
				// credentials travel in the extras.
				startActivityForResult(intent_p, 1);
			}
			break;
		case R.id.live_video_fl:// 视频
			toggleRecording();
			break;
		case R.id.autoptz_fl:
		case R.id.autoptz_iv:
			// The new value is the inverse of the current flag: 1 becomes 0, anything else becomes
			// 1. The settings are fetched again afterwards so getPtzAuto() picks up what the
			// device applied.
			CPPPPIPCChannelManagement.getInstance().setDevicePTZAuto(deviceUid, deviceInfo2.getPtzAuto() == 1 ? 0 : 1);
			updateOutputIcon(deviceInfo2.getPtzAuto() == 1 ? 0 : 1);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
			break;
		case R.id.live_ptz_vertical_fl:// 云台控制
			// hasPtz is flipped before it is read, so it holds the state the panel is being
			// switched to.
			hasPtz = !hasPtz;
			if (hasPtz) {
				if (ptzView != null) {
					if (deviceInfo2.getPtzSupport() == 1) {
						ptzView.setVisibility(View.VISIBLE);
					} else {
						ptzView.setVisibility(View.GONE);
					}

				}
				imageControlLayout.setVisibility(View.VISIBLE);
			} else {
				imageControlLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.live_regulate_vertical_fl:// 设置
		case R.id.live_regulate_vertical_rl:// 设置
			// On these models the settings button only cycles stream quality. It switches between
			// 1 and 2 when 1080p is supported, otherwise between 1 and 0, and no menu is shown.
			if (DeviceFeatureFlags.isModel40() || (isLockDevice && DeviceFeatureFlags.isModelR())) {
				if (deviceInfo2.getSupport1080p() == 1) {
					if (streamType == 1) {
						changeStreamType(2);
					} else {
						changeStreamType(1);
					}

				} else {
					if (streamType == 1) {
						changeStreamType(0);
					} else {
						changeStreamType(1);
					}
				}
				return;
			}

			if (menuPopup2 == null) {
				buildFullMenu();
			}
			CameraSession session = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
			// The menu opens only during live view. While timeline playback is active (a session
			// that is not live-streaming and isPlaying set), a tip is shown instead.
			if(session == null || session.isStartLiveStream() || !isPlaying)
			{

			}else{
				showTipMessage(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
				return;
			}

			// The popup width is a fraction of the screen: 1/4 by default, 1/5 when there is an
			// extra item or PTZ, 1/7 in landscape. For example, 1080 px wide gives 270, 216 or
			// 154.
			popupWidth = screenWidth / 4;

			if (deviceInfo2 != null && (deviceInfo2.getExtraMenuItem() == 1||deviceInfo2.getPtzSupport()==1)) {
				popupWidth = screenWidth / 5;
			}
			if (isLandscape) {

				popupWidth = screenWidth / 7;
				int height = v.getHeight() * 2;
				if (mScreenHeight < 1300) {
					height = v.getHeight() * 2;
				}
				if (deviceInfo2 != null && (deviceInfo2.getSupport1080p() == 1)) {
					height = v.getHeight() * 3;
				}
				// The height is a whole number of button heights, one per visible row. Two rows is
				// the base, and three rows when 1080p or the SD section is shown. The blocks below
				// can override this.
				menuPopup2.setHeight(height);
			}

			if (DeviceFeatureFlags.isModel40()) {
				menuPopup2.setWidth(v.getWidth());
			} else {
				menuPopup2.setWidth(popupWidth);
			}

			int[] location = new int[2];
			v.getLocationOnScreen(location);
			if (deviceInfo2!= null) {
				if (deviceInfo2.getHideSdOption() == 0) {
					bottomFrame.setVisibility(View.VISIBLE);
				}else {
					bottomFrame.setVisibility(View.GONE);
					menuPopup2.setHeight(v.getHeight() * 2);
				}
			}
			if (deviceInfo2!=null) {
				if (deviceInfo2.getSupport1080p() == 1) {
					overlayFrame.setVisibility(View.VISIBLE);
					//如果是这些型号的话隐藏SD卡部分
					if (deviceModel2.equals("16") || deviceModel2.equals("12") ||
							"31".equals(deviceModel2) ||"30".equals(deviceModel2)||(UbiaApplication.appVersionType.equals("33")
							|| "42".equals(UbiaApplication.appVersionType) || UbiaApplication.appVersionType.equals("37") || UbiaApplication.appVersionType.equals("38") || UbiaApplication.appVersionType.equals("39")||UbiaApplication.appVersionType.equals("36")) || "20".equals(deviceModel2) || deviceModel2.equals("27") || deviceModel2.equals("13")) {
						bottomFrame.setVisibility(View.GONE);
						menuPopup2.setHeight(v.getHeight() * 2);
					} else {
						if (deviceInfo2 != null) {
							if (deviceInfo2.getHideSdOption() == 0) {
								bottomFrame.setVisibility(View.VISIBLE);
								menuPopup2.setHeight(v.getHeight() * 3);
							} else {
								bottomFrame.setVisibility(View.GONE);
								menuPopup2.setHeight(v.getHeight() * 2);
							}
						}
					}
				} else {
					overlayFrame.setVisibility(View.GONE);
					menuPopup2.setHeight(v.getHeight() * 2);
				}
			}

			int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
			// The popup is placed so that its bottom edge sits at the top of the button, so it
			// opens upward. In landscape the status bar height is taken off x; in portrait it is
			// taken off y.
			if (isLandscape) {
				menuPopup2.showAtLocation(v, Gravity.NO_GRAVITY,
						location[0] - statusBarHeight, location[1] - menuPopup2.getHeight());
			} else {
				menuPopup2.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
						location[1] - menuPopup2.getHeight() - statusBarHeight);
			}
			break;
		case R.id.live_other_choose_fl:
			if (DeviceFeatureFlags.isModelSetG()) {
				toggleRecording();
				break;
			}
			toggleStream(!otherChoose);
			break;
		case R.id.music_fl:
			if (DeviceFeatureFlags.isModelSetB()) {
				// On model set B, an active SAS mode requires the security password. Only
				// otherwise does the Bluetooth music screen open.
				if (deviceInfo2.getSasMode() == 1) {
					if(deviceInfo2!= null && deviceInfo2.getSasMode() == 1){
						forceFlag   =true ;
						lockOpenDone  = false ;
						showSecurityPasswordDialog();
					}
				}else {
					Intent intent1 = new Intent(LiveViewCSeeIPCActivity.this,BlueToothMusicActivity.class);
					intent1.putExtra("device_uid", deviceUid);
					startActivity(intent1);
				}
			}else {
				Intent intent1 = new Intent(LiveViewCSeeIPCActivity.this,BlueToothMusicActivity.class);
				intent1.putExtra("device_uid", deviceUid);
				startActivity(intent1);
			}
			break;
		case R.id.lock_open_iv:
		case R.id.lock_open_iv_rl: // 开锁
			// Unlocking needs SAS mode 1. forceFlag is set and lockOpenDone is cleared before the
			// password dialog, so its result is handled as a new unlock request.
			if(deviceInfo2!= null && deviceInfo2.getSasMode() == 1){
				forceFlag   =true ;
				lockOpenDone  = false ;
				showSecurityPasswordDialog();
			}
			break;
		case R.id.live_privacy_mode_rel: {
			if (!super.checkPermission(deviceInfo2)) {
				return;
			}
			// 隐私模式 切换
			if (privacyEnabled) {
				showPrivacyPasswordEntry();
				return;
			} else {
				if (DeviceFeatureFlags.isRestrictedDevice(deviceInfo2.getModelId())) {
					showPrivacyPasswordEntry();
					return;
				}
			}
			progressView.show();
			// Turning privacy on only opens a confirmation (a popup, or a dialog if there is none)
			// and sets privacyOn early. Turning it off sends mode 2 straight away. In both cases
			// the progress overlay stays up until a reply arrives.
			boolean flag = privacyOn;
			if (!flag) {
				privacyOn = true;
				if (privacyPopup != null) {
					privacyPopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
				}else {
					showReplaceDialog();
				}
			} else {
				CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
			}
		}
		break;
		case R.id.live_soundtrigger_mode_rel:
			switchPanelMode(108);
			break;
		case R.id.date_select_pre_v_ll:
		case R.id.oss_date_select_pre_v_ll:// 前一天

			autoScrollEnabled = true;
			isDragging = true;
			isPlaying = false;
			// Leaving live mode for a day change stops the live stream, audio and talk first, so
			// that they do not keep running under the playback seek.
			isLiveMode = false;
			if (hasMusicPlaying) {
				CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
				stopAudio();
				stopTalk();
			}

			// After moving one day, a year below 10 means the timeline date was never set
			// properly, so it is reset. req++ gives each playback seek its own request number so
			// that replies can be matched to requests.
			timelineScrollView.setCurrentDay(timelineScrollView.getCurrentDay() - 1);
			if (timelineScrollView.getCurrentYear() < 10) {
				timelineScrollView.resetDate();
			}
			CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, timelineScrollView.getToadyStartTime(), 0L, req++, eventType);
			selectedDay = timelineScrollView.getCurrentDay();
			selectedMonth = timelineScrollView.getCurrentMonth();
			selectedYear = timelineScrollView.getCurrentYear();
			loadRecordBitmaps();
			break;
		case R.id.date_select_next_v_ll:
		case R.id.oss_date_select_next_v_ll:// 后一天
			autoScrollEnabled = true;
			isDragging = true;
			isPlaying = false;
			isLiveMode = false;
			if (hasMusicPlaying) {
				CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
				stopAudio();
				stopTalk();
			}
			timelineScrollView.setCurrentDay(timelineScrollView.getCurrentDay() + 1);

			if (timelineScrollView.getCurrentYear() < 10) {
				timelineScrollView.resetDate();
			}
			CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, timelineScrollView.getToadyStartTime(), 0L, req++, eventType);
			selectedDay = timelineScrollView.getCurrentDay();
			selectedMonth = timelineScrollView.getCurrentMonth();
			selectedYear = timelineScrollView.getCurrentYear();
			loadRecordBitmaps();
			break;

		case R.id.bitAlarmSoundSwitch_change_rl:
			if (!super.checkPermission(deviceInfo2)) {
				return;
			}
			if (!deviceInfo2.isOnline) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
				return;
			}
			// Alarm sound can be toggled only for an online device whose info has been fetched.
			// Without that info the current state to invert is not known.
			if (!deviceInfoFetched) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
				return;
			}
			toggleAlarmSound();
			break;
		case R.id.return_ll: {// 右侧预置点页面的取消按钮
			functionGrid.setVisibility(View.VISIBLE);
			presetContainer.setVisibility(View.GONE);
			modeLayout2.setVisibility(View.VISIBLE);
			if (DeviceFeatureFlags.isModel40()) {
				if (modeLayout2 != null) {
					modeLayout2.setBackgroundResource(R.drawable.black);
				}
				if (cameraPanel != null) {
					cameraPanel.setBackgroundResource(R.drawable.black);
				}
			}
			cameraPanel.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			// Closing the panel from playback (page 102) or file mode returns to live view and
			// clears the playback state. currentPage is then set to -1, meaning no panel is open.
			if (this.currentPage == 102 || this.fileMode) {
				fileMode = false ;
				restartLiveStream();
				resetPlaybackState();
			}
			if (DeviceFeatureFlags.isModel40()) {
				if (functionAdapter != null) {
					functionAdapter.notifyDataSetChanged();
				}
			}
			this.currentPage = -1 ;
			break;
		}
		case R.id.oss_return_ll: {// 右侧OSSLive页面的取消按钮
			if (functionGrid != null) {
				functionGrid.setVisibility(View.VISIBLE);
			}
			if (ossMessageList != null) {
				ossMessageList.setVisibility(View.GONE);
			}
			if (extraPanel != null) {
				extraPanel.setVisibility(View.GONE);
			}

			if (liveOssLayout != null) {
				liveOssLayout.setVisibility(View.GONE);
			}
			if (modeLayout2 != null) {
				modeLayout2.setVisibility(View.VISIBLE);
			}
			if (alarmLayout2 != null) {
				alarmLayout2.setVisibility(View.GONE);
			}
			if (alarmText != null&& alarmText.isShown()) {
				alarmText.setVisibility(View.GONE);
			}
			if (numberText != null) {
				numberText.setVisibility(View.GONE);
			}
			if (DeviceFeatureFlags.isModel40()) {
				if (modeLayout2 != null) {
					modeLayout2.setBackgroundResource(R.drawable.black);
				}
				if (cameraPanel != null) {
					cameraPanel.setBackgroundResource(R.drawable.black);
				}
			}

			dayLayout.setVisibility(View.GONE);

			// Clearing the selected record, index and preset name makes sure a reopened panel
			// starts with nothing selected.
			this.currentRecord = null;
			selectedIndex = -1;
			lastPresetName = "";
			if (this.currentPage == 102 || this.fileMode) {
				fileMode = false ;
				restartLiveStream();
				resetPlaybackState();
			}
			this.currentPage = -1 ;
			if (DeviceFeatureFlags.isModel40()) {
				if (functionAdapter != null) {
					functionAdapter.notifyDataSetChanged();
				}
			}
			break;
		}

		case R.id.live_amplify_vertical_fl:// 竖屏放大
		case R.id.live_amplify_vertical_rl:// 竖屏放大
		case R.id.full_screen_iv:// 全屏切换
			System.gc();
			if (isLandscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			break;
		case R.id.pop_normal_fl:// 正常模式
			setImageFlipMode(0);

			break;
		case R.id.pop_rotate_fl:// 旋转180度
			setImageFlipMode(1);
			break;
		case R.id.pop_mirror_fl:// 镜像
			setImageFlipMode(2);

			break;
		case R.id.pop_mirror_rotate_fl:// 镜像加反转
			setImageFlipMode(3);
			break;

		// 设定红外模式
		case R.id.day_ir:
			setIrMode(2);
			highlightMenuItem(2);
			menuPopup2.dismiss();
			break;

		case R.id.night_ir:
			setIrMode(1);
			highlightMenuItem(1);
			menuPopup2.dismiss();
			break;

		case R.id.auto_pir:
			setIrMode(0);
			highlightMenuItem(0);
			menuPopup2.dismiss();
			break;

		// 设定电源频率
		case R.id.pop_indoor50_fl:// 室内50hz
			setPowerFrequency(0);
			break;
		case R.id.pop_indoor60_fl:// 室内60hz
			setPowerFrequency(1);
			break;
		case R.id.pop_outdoor_fl:// 室外
			setPowerFrequency(2);
			break;

		case R.id.pop_auto_fl: {// 自适应
			if (recorder != null &&!recorder.isRecording()) {
				changeStreamType(250);
			} else {
				showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
			}
			break;
		}

		case R.id.trigger_enable_iv:
			// The enable flag sent is the opposite of triggerEnabled. The trigger info is read
			// back right after so that the UI shows what the device now holds.
			CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfoEnable(deviceUid, 0, !triggerEnabled ? 1 : 0);
			CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 170);
			break;
		case R.id.trigger_mode1_tv:
			currentTrigger = soundTriggerSettings[0];
			showTriggerSettingDialog(currentTrigger.getPushInterval());
			break;
		case R.id.trigger_mode1_time_tv:
			// ensureTriggerSetting runs before the array is read, so that the slot exists before
			// the time picker edits it. The mode buttons read the slot directly and rely on it
			// already being filled.
			ensureTriggerSetting(0);
			currentTrigger = soundTriggerSettings[0];
			showRepeatTimePicker(trigger1TimeText);
			break;
		case R.id.trigger_mode2_tv:
			currentTrigger = soundTriggerSettings[1];
			showTriggerSettingDialog(currentTrigger.getPushInterval());
			break;
		case R.id.trigger_mode2_time_tv:
			ensureTriggerSetting(1);
			currentTrigger = soundTriggerSettings[1];
			showRepeatTimePicker(trigger2TimeText);
			break;
		case R.id.trigger_mode3_tv:
			currentTrigger = soundTriggerSettings[2];
			showTriggerSettingDialog(currentTrigger.getPushInterval());
			break;
		case R.id.trigger_mode3_time_tv:
			ensureTriggerSetting(2);
			currentTrigger = soundTriggerSettings[2];
			showRepeatTimePicker(trigger3TimeText);
			break;
		case R.id.kaansky_deng_fl:
			CPPPPIPCChannelManagement.getInstance().setPirInformation(deviceUid, "", -1, 4);
			break;
		case R.id.kaansky_jingdi_fl:
			CPPPPIPCChannelManagement.getInstance().setPirInformation(deviceUid, "", -1, 3);
			break;
		case R.id.kaansky_stop_fl:
			CPPPPIPCChannelManagement.getInstance().setPirInformation(deviceUid, "", -1, 5);
			break;
		case R.id.kaansky_jingbao_rel:
			switchPanelMode(106);
			break;
		case R.id.kaansky_landscape_jingbao_rel:
			findViewById(R.id.timelineView).setVisibility(View.GONE);
			if (alarmRootLayout != null) {
				if (alarmRootLayout.getVisibility() == View.VISIBLE) {
					alarmRootLayout.setVisibility(View.GONE);
				} else {
					alarmRootLayout.setVisibility(View.VISIBLE);
				}
			}
            break;
		case R.id.led_semaphore_rel:
			if(ledOn){
				CPPPPIPCChannelManagement.getInstance().setLedSemaphore(deviceInfo2.uid, 1);

			}else {
				// The LED command sends 1 when ledOn is set and 0 otherwise, so the value sent
				// mirrors the current flag.
				CPPPPIPCChannelManagement.getInstance().setLedSemaphore(deviceInfo2.uid, 0);
			}
			break;
		case R.id.popup_create_group_create_d:
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case R.id.button_in_1:
			groupPopup.dismiss();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case R.id.button_in_2:
			groupPopup.dismiss();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case R.id.door_lock_up_iv: //设置页面返回按钮
			if (!isLandscape) {
				finish();
			} else {
				System.gc();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			break;
		case R.id.lock_more_iv: //设置页面 更多按钮
			Intent intent_more = new Intent();
			Bundle bundle_more = new Bundle();
			bundle_more.putString("dev_uuid", deviceInfo2.uuid);
			bundle_more.putString("dev_uid", deviceInfo2.uid);
			intent_more.putExtras(bundle_more);
			intent_more.setClass(this, DeviceIpcSettingActivity.class);
			// Request code 1113 identifies the return from device settings, here and from the
			// right-side settings icon.
			startActivityForResult(intent_more, 1113);
			break;
			case R.id.edit_init_pwd_img: //重置密码按钮
				showPwdChangeDialog(deviceInfo2);
				break;
			case R.id.right_image:
				if (DeviceFeatureFlags.isModelSetB()) {
					// The settings icon opens device settings directly only for app type 13. Other
					// model-set-B apps first query the device and go through openSettingsIfReady.
					if (UbiaApplication.getInstance().getAppType().equals("13")) {
						Intent intent_more_1113 = new Intent();
						Bundle bundle_more_1113 = new Bundle();
						bundle_more_1113.putString("dev_uuid", deviceInfo2.uuid);
						bundle_more_1113.putString("dev_uid", deviceInfo2.uid);
						intent_more_1113.putExtras(bundle_more_1113);
						intent_more_1113.setClass(this, DeviceIpcSettingActivity.class);
						startActivityForResult(intent_more_1113, 1113);
					} else {
						try {
							if (deviceInfo2 != null) {
								// The sensor-info write is sent 500 ms after the Wi-Fi and IP
								// queries are issued, so it does not go out in the same moment as
								// them.
								idleHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										CPPPPIPCChannelManagement.getInstance().Write433Data(deviceUid, 8458,
												AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0,
														Packet.intToByteArray_Little(0)), 16);
									}
								}, 500);
								CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
								CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo2.uid);
							}
						} catch (Exception e) {
						}
						// Settings open only through openSettingsIfReady. The queries above are
						// sent first so that their results can arrive.
						openSettingsIfReady();
					}
				}else {
					Intent intent1 = new Intent(LiveViewCSeeIPCActivity.this,BlueToothMusicActivity.class);
					intent1.putExtra("device_uid", deviceUid);
					startActivity(intent1);
				}
				break;
			case R.id.right_image3: //添加用户
				String deviceModel = UbiaApplication.getInstance().getAppType();
				// Model sets G and Q and app type 14 manage users. Every other model opens the
				// per-device photo screen instead.
				if (DeviceFeatureFlags.isModelSetG() || DeviceFeatureFlags.isModelSetQ() || "14".equals(deviceModel))
				{
					Intent intent_more_user = new Intent(this, UserManagementActivity.class);
					intent_more_user.putExtra("isFromDoorBell", false);
					intent_more_user.putExtra("uid", deviceInfo2.uid);
					startActivity(intent_more_user);
				} else {
					Intent intent_more_user = new Intent(this, PhotoForSingleDeviceActivity.class);
					intent_more_user.putExtra("deviceInfo", deviceInfo2);
					startActivity(intent_more_user);
				}
				break;
				case R.id.add_preset_ll:
					// At most 10 presets are allowed. At 10 or more a toast is shown and no add
					// dialog opens.
					if (presetList.size() >= 10) {
						ToastDialogUtil.showLongToast(LiveViewCSeeIPCActivity.this, getString(R.string.YuZhiWeiGeShuYiDSX));
						break;
					}
					showAddPresetDialog();
					break;
			case R.id.show_ptz_show_tv:
				showPreset = false ;
				updatePresetView();
				break;
			case R.id.show_preset_show_tv:
				this.showPreset = true ;
				updatePresetView();
				break;
			case R.id.vr_mode_gray_iv:
				// VR mode cannot be switched while the progress overlay is showing, so the view
				// does not change mode in the middle of a pending operation.
				if (progressView != null && progressView.isShowing()) {
					return;
				}
				if(glView!= null) {
					glView.toggleVrMode();
				}
				break;
			default:
				break;
		}
	}
}
