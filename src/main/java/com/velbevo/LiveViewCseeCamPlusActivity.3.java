package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.capture.SnapshotRecorder;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.adapter.EventLogAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ProfileStore;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;
import com.yanzhenjie.recyclerview.cehua.SwipeRecyclerView;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
		CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, IndexListener {
	int p2pMode;
	MyHorizontalScrollView timelineScrollView;
	private boolean h265Pending;
	private boolean batteryVisible;

	private boolean extraSwitchOn;
	private int sensitivityValue;
	private PopupWindow mPopupWindow;
	private LinearLayoutManager layoutManager;
	String deviceName;
	private String deviceModel;
	boolean isBusy;
	int channelIndex;
	boolean audioReady;
	int retryCount;
	int connectAttempts;
	int channelIndex3;
	boolean exiting;
	private final int mRetryLimit;
	private List<MediaItem> doorbellLogs;
	private EventLogAdapter eventLogAdapter;
	private SwipeRecyclerView doorbellLogList;
	private int mCallState;
	private boolean isRecording;
	private boolean isLandscape;
	private DeviceInfo deviceInfo2;
	private boolean isLandscapeLayout;
	private boolean isActive;
	private int screenWidth;
	Object lock = new Object();
	private final int commandCode;
	int[] mPixelsA;
	public List items;
	private List<String> hourList;
	private List<String> minuteList;
	private String deviceUid;
	String startTime;
	String endTime;
	private boolean h265Enabled;
	private FrameLayout liveCameraFrame2;
	FrameLayout frameLayout;
	FrameLayout frameLayout2;
	AlertDialog alertDialog;
	private LinearLayout bottomMenuLayout;
	private RelativeLayout optionalMenuLayout;
	private ImageView recordSwitchImage;
	private TextView numberText;
	private TextView timeText;
	View leftPanelView;
	private TextView triggerMode1TimeText;
	private TextView triggerMode2TimeText;
	private TextView sensitivityText;
	private TextView triggerMode3TimeText;
	private TextView triggerMode1Text;
	private TextView triggerMode2Text;
	private TextView triggerMode3Text;
	private TextView myTimeText;
	private TextView statusText;
	private ImageView cameraImage;
	private ImageView hiddenMenuImage;
	private ImageView arrowView;
	private ImageView batteryIconTop;
	private ImageView snapshotIcon;
	private RelativeLayout extraSwitchLayout;
	private ImageView extraSwitchImage;
	private RelativeLayout sensitivityLayout;
	private RelativeLayout optionalLayout;
	private RelativeLayout privacyModeLayout;
	private RelativeLayout soundTriggerLayout;
	private TextView batteryLevelText;

	private TextView clockText;


	private LinearLayout gridRowB;
	PTZCtlView ptzControlView;
	private LinearLayout bottomLayout;
	private LinearLayout mPlaybackFunLayout;
	private ControlClickListener connectionTask;

	private ImageView btMusicImage;
	private ImageView emptyLogIcon;
	private ImageView tipImage;
	private ImageView editInitPwdImage;
	private ImageView liveVideoImage;
	private ImageView privacySwitchImage;
	private ImageView privacyModeImage;

	int[] gridIndexes;
	private TextView accessText;
	private TextView zoomText;

	AudioFrameQueue playerHelper;

	SnapshotRecorder.FrameListener frameListener;

	EventLogAdapter.OnEventClickListener eventClickListener;

	/**
	 * Binds the doorbell event list inside the given view. doorbellLogs must be non-null. When it
	 * is empty a fresh fetch is requested from time 0 up to now in Unix seconds (e.g. 1700000000),
	 * and the list is filled later from the reply.
	 */
	public void initStumCamUI(View view) {

		emptyLogIcon = (ImageView) view.findViewById(R.id.event_logs_empty_img);
		gridRowB = (LinearLayout) view.findViewById(R.id.centerbar_ll);
		mPlaybackFunLayout = (LinearLayout) view.findViewById(R.id.playbackfun_ll);
		doorbellLogList = (SwipeRecyclerView) view.findViewById(R.id.event_log_listview);
		liveCameraFrame2 = (FrameLayout) view.findViewById(R.id.live_camera_fl2);

		// The adapter is created once and reused across layout rebuilds, so only its record
		// directory and listener are rebound.
		if (eventLogAdapter == null) {
			eventLogAdapter = new EventLogAdapter(this);
		}
		eventLogAdapter.setRecordDir(deviceUid);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		if(doorbellLogList!=null) {
			doorbellLogList.setLayoutManager(layoutManager);
			eventLogAdapter.setListener(eventClickListener);
			doorbellLogList.setAdapter(eventLogAdapter);
			// emptyLogIcon must exist whenever the list view exists, since it is hidden here
			// without a null check.
			if (doorbellLogs.size() > 0) {
				doorbellLogList.setVisibility(View.VISIBLE);
				emptyLogIcon.setVisibility(View.GONE);
				eventLogAdapter.setRecordDir(deviceUid);
				eventLogAdapter.updateEvents(doorbellLogs, deviceInfo2);
			} else {
				doorbellLogs.clear();
				CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(
						deviceUid, 0,  (int)(System.currentTimeMillis() / 1000),
						deviceInfo2.isStreamReady());
			}
		}
	}

	/**
	 * Shows the extra switch and the PIR sensitivity row from device capabilities. Each row is
	 * skipped when its layout was not inflated, and hidden when deviceInfo2 is null.
	 */
	public void refreshSwitchViews() {
		if (extraSwitchLayout != null) {
			if (null != deviceInfo2 && deviceInfo2.switchSupport == 1) {
				extraSwitchLayout.setVisibility(View.VISIBLE);
				if (deviceInfo2.switchState == 1) {
					extraSwitchOn = true;
					extraSwitchImage.setImageResource(R.drawable.setting_switch_on);
				} else {
					extraSwitchOn = false;
					extraSwitchImage.setImageResource(R.drawable.setting_switch_off);
				}
				extraSwitchLayout.setOnClickListener(this);
			} else {
				extraSwitchLayout.setVisibility(View.GONE);
			}
		}
		if (sensitivityLayout != null) {
			if (null != deviceInfo2 && deviceInfo2.cfgPirSetDist > 0) {
				if (deviceInfo2.pirEnable == 1) {
					sensitivityLayout.setVisibility(View.VISIBLE);
				} else {
					sensitivityLayout.setVisibility(View.GONE);
				}
				// The click listener is attached even while the row is hidden, so it responds as
				// soon as pirEnable makes it visible.
				sensitivityLayout.setOnClickListener(this);
				sensitivityValue = deviceInfo2.pirSensitivity;
				// Lower values mean higher sensitivity: 0–20 shows Gao, 21–40 Zhong, above 40 Di;
				// e.g. 30 shows Zhong.
				if (sensitivityValue <= 20) {
					sensitivityText.setText("" + getString(R.string.Gao));
				} else if (sensitivityValue <= 40) {
					sensitivityText.setText("" + getString(R.string.Zhong));
				} else {
					sensitivityText.setText("" + getString(R.string.Di));
				}
			} else {
				sensitivityLayout.setVisibility(View.GONE);
			}
		}

	}

	public void refreshOptionalView() {
		if (optionalLayout != null) {
			if (null != deviceInfo2 && deviceInfo2.getOptionalSupport() == 1) {
				optionalLayout.setVisibility(View.VISIBLE);
			} else {
				optionalLayout.setVisibility(View.GONE);
			}
		}
	}

	public void refreshRecordSwitch() {
		if (recordSwitchImage != null) {
			if (null != deviceInfo2 && deviceInfo2.pirEnable == 1) {
				recordSwitchImage.setImageResource(R.drawable.setting_switch_on);
			} else {
				recordSwitchImage.setImageResource(R.drawable.setting_switch_off);
			}
		}
	}

	/**
	 * Raw Comparator that casts both arguments to RecordItem; only use it on lists of RecordItem
	 * or null, otherwise compare throws ClassCastException.
	 */
	private class RecordTimeComparator implements Comparator {

		@Override
		public int compare(Object object1, Object object2) {// 实现接口中的方法
			RecordItem p1 = (RecordItem) object1; // 强制转换
			RecordItem p2 = (RecordItem) object2;
			return compareByTime(p1, p2);
		}

		/**
		 * The subtraction is on the timestamp field as declared; if that is int, values far apart
		 * can overflow and flip the sign of the result.
		 */
		public int compareByTime(RecordItem p1, RecordItem p2) {
			if (p2 == null) {
				return -1;
			}
			if (p1 == null) {
				return 1;
			}
			// Orders by timestamp descending (newest first): a positive result when p2 is later
			// puts p1 after p2. A null sorts after any non-null item; compare(null, null) returns
			// -1 both ways, so nulls are not ordered consistently among themselves.
			if (p2.timestamp - p1.timestamp < 0) {
				return -1;
			}
			if (p2.timestamp - p1.timestamp > 0) {
				return 1;
			}
			return 0;
		}
	}

	Mp4Recorder mp4Recorder;


	/**
	 * Builds the portrait live view. The player is set up before setContentView, and h265Pending
	 * stays set until the first frame decides the decoder. deviceInfo2 must be non-null, because
	 * many branches below dereference it without a check.
	 */
	private void initPortraitLayout() {
		long currentTimeMillis = System.currentTimeMillis();
		h265Enabled=deviceInfo2.isH265Enabled();
		h265Pending=true;
		initPlayer();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis));

		long currentTimeMillis2 = System.currentTimeMillis();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis2)+"  isReceiveCall:"+mCallState);

		long currentTimeMillis3 = System.currentTimeMillis();
		isLandscape = false;
		setContentView(R.layout.csee_live_portrait);
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis3));

		long currentTimeMillis4 = System.currentTimeMillis();

		// The layout flag is set to true even though isLandscape is false; the two fields track
		// different things and must not be merged.
		isLandscapeLayout = true;
		if (DeviceFeatureFlags.isModelSetG()) {
			liveVideoImage = (ImageView) findViewById(R.id.live_video_img);
			editInitPwdImage = (ImageView) findViewById(R.id.edit_init_pwd_img);
			if ("admin".equals(deviceInfo2.password)) {
				editInitPwdImage.setVisibility(View.VISIBLE);
			}
			editInitPwdImage.setOnClickListener(this);
		}

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		if (tipImage == null) {
			// The first-time tip locks the screen to portrait. The first tap switches to the
			// gesture tip (tag true); the next tap stores the flag and restores sensor rotation.
			// When the gesture tip is shown first (tag false), one tap ends it.
			boolean firtsEnter =ProfileStore.getInstance().getBooleanOrDefault("FIRST_ENTER_IPC_LIVE_PAGE", true);
			if (firtsEnter) {
				tipImage = (ImageView) findViewById(R.id.tip_iv);
				if (null != tipImage) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					tipImage.setTag(true);
					tipImage.setVisibility(View.VISIBLE);
					if (DeviceFeatureFlags.isModel40() || "29".equals(UbiaApplication.versionSuffix)) {
						tipImage.setImageResource(R.drawable.live_gestures_tip_img);
						tipImage.setTag(false);
					} else {
						UbiaApplication.getInstance();
						if (!UbiaApplication.isChinese()) {
							tipImage.setImageResource(R.drawable.live_setting_tip_en_img);
						}
					}
					tipImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if ((Boolean) tipImage.getTag()) {
								tipImage.setImageResource(R.drawable.live_gestures_tip_img);
								tipImage.setTag(false);
							} else {
								ProfileStore.getInstance().putBoolean("FIRST_ENTER_IPC_LIVE_PAGE", false);
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
								tipImage.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		}


		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis4));

		long currentTimeMillis5 = System.currentTimeMillis();
		numberText = (TextView) findViewById(R.id.text_number);
		numberText.setVisibility(View.VISIBLE);
		batteryIconTop = (ImageView) findViewById(R.id.pir_battry_img);
		batteryLevelText = (TextView) findViewById(R.id.battary_tv);
		zoomText = (TextView) findViewById(R.id.ptz_zoom_txt);
		timeText = (TextView) findViewById(R.id.text_time);
		if (hiddenMenuImage != null) {
			hiddenMenuImage.setVisibility(View.VISIBLE);
		}
		if (numberText != null) {
			numberText.setText("" + getString(R.string.JiaZaiShiPin));
		}
		if (accessText != null) {
			accessText.setText("" + getString(R.string.JiaZaiShiPin));
		}
		bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		// mutate() gives this view its own drawable, so the alpha of 100 out of 255 does not leak
		// to other views that share the background.
		bottomMenuLayout.getBackground().mutate().setAlpha(100);

		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis5));

		long currentTimeMillis6 = System.currentTimeMillis();
		initViews();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis6));

		long currentTimeMillis7 = System.currentTimeMillis();
		updateVrModeView(deviceInfo2);
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis7));

		long currentTimeMillis8 = System.currentTimeMillis();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis8));

		long currentTimeMillis9 = System.currentTimeMillis();
		if (DeviceFeatureFlags.hasMusicFeature()) {
			initMusicViews();
		}
		bindLiveViews();

		findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(this);

		btMusicImage = (ImageView) findViewById(R.id.bt_music_img);
		if (null != btMusicImage) {
			((AutoChangeThemeImageView) btMusicImage).setCanFresh(true);
			btMusicImage.setOnTouchListener(this);
		}
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis9));

		long currentTimeMillis10 = System.currentTimeMillis();
		// Music status is queried only for devices reachable beyond the local network.
		if (!deviceInfo2.localOnly) {
			CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
			CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
		}

		if (DeviceFeatureFlags.isModelSetB() || UbiaApplication.isCurrentVersion("46")) {
			if (deviceInfo2.getVoiceState() == 0) {
				snapshotIcon.setBackgroundResource(R.drawable.pic_live_voice_off);
				((AutoChangeThemeImageView) snapshotIcon).setCanFresh(true);
			}
		}
		if (DeviceFeatureFlags.isModel48() && deviceInfo2.soundTriggerSupport == 1) {
			soundTriggerLayout = (RelativeLayout) findViewById(R.id.live_soundtrigger_mode_rel);
			soundTriggerLayout.setVisibility(View.VISIBLE);
			soundTriggerLayout.setOnClickListener(this);
			arrowView = (ImageView) findViewById(R.id.trigger_enable_iv);
			triggerMode1TimeText = (TextView) findViewById(R.id.trigger_mode1_time_tv);
			triggerMode1Text = (TextView) findViewById(R.id.trigger_mode1_tv);
			View findViewById = findViewById(R.id.trigger_ll);
			if (null != findViewById) {
				findViewById.setVisibility(View.GONE);
			}
			triggerMode1TimeText.setOnClickListener(this);
			triggerMode1Text.setOnClickListener(this);
			arrowView.setOnClickListener(this);
			// All three trigger windows default to the whole day, formatted from 0 to 86400
			// seconds (24*60*60).
			startTime = DateTimeUtil.formatDurationHm(0);
			endTime = DateTimeUtil.formatDurationHm(24 * 60 * 60);
			triggerMode1TimeText.setText(startTime + "-" + endTime);
			// Rebuilds the picker lists so reopening the layout does not duplicate entries: hours
			// "00".."23" (24 items), minutes "00".."59" (60 items).
			hourList.clear();
			minuteList.clear();
			for (int i = 0; i < 60; i++) {
				if (i < 24) {
					hourList.add((i < 10 ? "0" : "") + i);
				}
				minuteList.add((i < 10 ? "0" : "") + i);
			}

			triggerMode2TimeText = (TextView) findViewById(R.id.trigger_mode2_time_tv);
			triggerMode2Text = (TextView) findViewById(R.id.trigger_mode2_tv);
			triggerMode2TimeText.setOnClickListener(this);
			triggerMode2Text.setOnClickListener(this);
			startTime = DateTimeUtil.formatDurationHm(0);
			endTime = DateTimeUtil.formatDurationHm(24 * 60 * 60);
			triggerMode2TimeText.setText(startTime + "-" + endTime);

			triggerMode3TimeText = (TextView) findViewById(R.id.trigger_mode3_time_tv);
			triggerMode3Text = (TextView) findViewById(R.id.trigger_mode3_tv);
			triggerMode3TimeText.setOnClickListener(this);
			triggerMode3Text.setOnClickListener(this);
			startTime = DateTimeUtil.formatDurationHm(0);
			endTime = DateTimeUtil.formatDurationHm(24 * 60 * 60);
			triggerMode3TimeText.setText(startTime + "-" + endTime);
			refreshTriggerSounds();

			CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 0);
		}

		if (DeviceFeatureFlags.isRestrictedDevice(deviceInfo2)) {
			AppLog.logDebugSimple("显示隐私模式");
			cameraImage = (AutoChangeThemeImageView) findViewById(R.id.live_camera_iv);
			if (cameraImage != null) {
				cameraImage.setBackgroundResource(R.drawable.live_downbar_icon_camera);
				((AutoChangeThemeImageView) cameraImage).setCanFresh(true);
				((AutoChangeThemeImageView) cameraImage).setOnTouchListener(this);
			} else {
				findViewById(R.id.live_camera_fl).setOnClickListener(this);
			}
			privacyModeLayout = (RelativeLayout) findViewById(R.id.live_privacy_mode_rel);
			privacyModeLayout.setOnClickListener(this);
			privacyModeImage = (ImageView) findViewById(R.id.live_privacy_mode_iv);
			if (isRecording) {
				if (privacyModeImage != null) {
					privacyModeImage.setImageResource(R.drawable.live_btn_cctv_privacy_press);
				}
				if (privacySwitchImage != null) {
					privacySwitchImage.setImageResource(R.drawable.setting_switch_on);
				}
			} else {
				if (privacyModeImage != null) {
					privacyModeImage.setImageResource(R.drawable.live_btn_cctv_privacy);
				}
				if (privacySwitchImage != null) {
					privacySwitchImage.setImageResource(R.drawable.setting_switch_off);
				}
			}
			// Privacy mode is offered only when the device ability level is 8 or higher.
			if (deviceInfo2 != null && deviceInfo2.getAbilityLevel() >= 8) {
				privacyModeLayout.setVisibility(View.VISIBLE);
			} else {
				privacyModeLayout.setVisibility(View.GONE);
			}
		} else {
			privacyModeLayout = (RelativeLayout) findViewById(R.id.live_privacy_mode_rel);
			privacyModeLayout.setOnClickListener(this);
			privacyModeImage = (ImageView) findViewById(R.id.live_privacy_mode_iv);
			if (privacyModeLayout != null) {
				privacyModeLayout.setVisibility(View.GONE);
			}
			if (privacyModeImage != null) {
				privacyModeImage.setVisibility(View.GONE);
			}
		}

		// Video mode 1 replaces privacy mode with the white-light control; this runs after the
		// privacy block, so it overrides that block's visibility.
		if (deviceInfo2.getVideoMode() == 1) {
			if (privacyModeLayout != null) {
				privacyModeLayout.setVisibility(View.GONE);
			}
			RelativeLayout findViewById = (RelativeLayout) findViewById(R.id.live_wihtelight_vertical_rl);
			if (findViewById != null) {
				findViewById.setVisibility(View.VISIBLE);
				findViewById.setOnClickListener(connectionTask);
			}
		} else {
			RelativeLayout findViewById = (RelativeLayout) findViewById(R.id.live_wihtelight_vertical_rl);
			if (findViewById != null) {
				findViewById.setVisibility(View.GONE);
			}
		}

		findViewById(R.id.live_sound_vertical_rl).setOnClickListener(this);

		myTimeText = (TextView) findViewById(R.id.mytime);

		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis10));

		long currentTimeMillis11 = System.currentTimeMillis();
		// The optional menu appears if the device supports a menu or a panel, or for model set E.
		if (deviceInfo2.getMenuSupport() == 1 || deviceInfo2.getPanelSupport() == 1 || DeviceFeatureFlags.isModelSetE()) {
			if (optionalMenuLayout != null) {
				optionalMenuLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (optionalMenuLayout != null) {
				optionalMenuLayout.setVisibility(View.GONE);
			}
		}

		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}

		if (statusText != null && null != deviceInfo2 && null != deviceInfo2.uid) {
			statusText.setText(deviceInfo2.uid);
		}

		// versionSuffix is dereferenced here and at the "13" check below, so it must be non-null.
		if ("23".equals(deviceModel) || UbiaApplication.versionSuffix.equals("29")) {
			if (hiddenMenuImage != null) {
				hiddenMenuImage.setVisibility(View.GONE);
			}
		}
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis11));

		long currentTimeMillis12 = System.currentTimeMillis();
		updateAutoRotateIcon();

		if (UbiaApplication.versionSuffix.equals("13")) {
			setWifiPanelVisible(false);
			bottomLayout.setVisibility(View.GONE);
		}
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis12));

		long currentTimeMillis13 = System.currentTimeMillis();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis13));

		long currentTimeMillis15 = System.currentTimeMillis();

		if (batteryVisible) {
			updateDoorLockView();
		}
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis15));

		long currentTimeMillis16 = System.currentTimeMillis();
		refreshSwitchViews();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis16));

		long currentTimeMillis17 = System.currentTimeMillis();
		refreshOptionalView();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis17));

		long currentTimeMillis18 = System.currentTimeMillis();
		refreshRecordSwitch();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis18));

		long currentTimeMillis19 = System.currentTimeMillis();
		// Pager views are built and callbacks registered last, after every view reference above is
		// in place.
		initPagerViews();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis19));

		long currentTimeMillis20 = System.currentTimeMillis();
		registerCallbacks();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis20));

		System.currentTimeMillis();
	}

	/**
	 * Timer step that advances the local music progress by 1 per run while musicPlayState is 0,
	 * and asks the message 104 handler to redraw.
	 */
	class PlaybackProgressTask extends TimerTask {
		LiveViewCseeCamPlusActivity activity;

		@Override
		public void run() {
			if (activity.musicPlayState == 0 && activity.musicInfo != null) {
				if (activity.musicInfo.getProgress() < activity.musicInfo.getMax()) {
					activity.musicInfo.setProgress(activity.musicInfo.getProgress() + 1);
					activity.modeHandler.sendEmptyMessage(104);
					// Any progress step resets the status poll budget so a later stall gets a
					// fresh set of queries.
					if ((activity.statusPollCount > 0)) {
						activity.statusPollCount = 0;
					}
				} else {
					// Once local progress reaches the maximum, the device is asked for the real
					// play status at most 20 times in a row; e.g. with 20 polls done and no
					// progress, no further requests go out until progress moves again.
					if (activity.statusPollCount < 20) {
						CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
						activity.statusPollCount++;
					}
				}
			}
		}
	}

	/**
	 * Converts the stored thumbnail to YUV420 off the UI thread, then signals message 1238 so the
	 * handler can use thumbnailBytes; thumbnailBytes must be read only after that message.
	 */
	class DataLoadThread extends Thread {

		@Override
		public void run() {
			thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			mainHandler.sendEmptyMessage(1238);
		}

	}

	/**
	 * Busy loop with no sleep: it spins on a CPU core until stopIdleCheck is set, checking every
	 * iteration whether 60000 ms (one minute) have passed since lastActivityTime.
	 */
	class IdleCheckThread extends Thread {
		LiveViewCseeCamPlusActivity activity;

		@Override
		public void run() {
			do {
				// After one minute without activity, message 0x7b is posted once and stopIdleCheck
				// ends the loop; lastActivityTime is reset either way so the next check waits a
				// full minute again.
				if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
					if (!activity.idlePromptShown) {
						Message localMessage = new Message();
						localMessage.what = 0x7b;
						activity.uiHandler.sendMessage(localMessage);
						// idlePromptShown is set to false right after the prompt is sent, so this
						// flag alone does not stop a second prompt; the loop exits only through
						// stopIdleCheck.
						activity.idlePromptShown = false;
						activity.stopIdleCheck = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}
			} while (!activity.stopIdleCheck);

		}
	}

}
