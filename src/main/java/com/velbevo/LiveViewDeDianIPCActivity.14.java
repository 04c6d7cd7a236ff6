package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.sylato.util.AudioRecorder;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.UbiaApplication;
import com.sylato.adapter.EventLogAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.FrameUtil;
import com.sylato.util.MediaUtil;
import com.sylato.util.RoomSorter;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.yanzhenjie.recyclerview.cehua.SwipeRecyclerView;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, AudioRecorder.AudioCallback,
		OnSeekCallback, OnPlaybackCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
		CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener, FrameUtil.FrameSink,
		PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

	LiveIpcAdapter bottomMenu;
	FrameLayout loudspeakerLayout;
	RelativeLayout contentLayout;
	AlertDialog alertDialog;
	String messageText;
	MediaPlayer mediaPlayer;
	protected MediaPacket alarmItem;
	PTZCtlView ptzCtlView;
	private TextView calendarAnchor;
	private ImageView stateImage;
	private ImageView cctvPhoneticsImageView;
	private FrameLayout videoContainer;
	private LinearLayout bottomLeftPanel;
	private LinearLayout controlBar;
	private TextView cruiseTabText;
	private TextView bottomLabel;
	private ImageView iconImage;
	private CameraSession camera;
	private ListView presetListView;
	private LinearLayout noPresetTipsLayout;
	private TextView emptyPresetText;
	private LinearLayout controlBar3;
	private LinearLayout deviceListLayout;
	private ImageView albumIcon;
	private ImageView extraIcon;
	private boolean h265Enabled;
	private ImageView playbackDownIcon;
	private ImageView deviceListImageView;
	private LinearLayout playbackPanelLayout;
	private LinearLayout presetPanelLayout;
	private RelativeLayout bottomMenuLayout;
	private RelativeLayout presetLayout;
	private int screenWidth;
	private PanelClickListener clickListener;
	private boolean batteryEnabled;
	private RelativeLayout ptzLayout;
	private ImageView amplifyImageTop;
	private ImageView narrowImage;
	private LinearLayout bottomBar;
	private SwipeRecyclerView eventLogRecyclerView;
	private FrameLayout otherChooseLayout;
	private EventLogAdapter eventLogAdapter;
	private LinearLayoutManager layoutManager;
	private LinearLayout loadingEventLogsLayout;
	private ImageView eventLogsEmptyImage;
	private LinearLayout musicPanelLayout;
	private LinearLayout addPresetLayout;
	private FrameLayout addPresetLayout2;
	private ImageView addPresetButton;
	private TextView exchangeText;
	private String deviceUid;
	private String deviceUuid;
	private ProgressOverlay progressOverlay;
	private RelativeLayout animatedPanel;
	private String[] id;
	private long lastSwitchTime;
	String deviceName2;
	TextView statusText;
	RelativeLayout rootLayout;
	HorizontalListView deviceHorizontalList;
	Object lock = new Object();
	private final int layoutConstant;
	private final int sizeConstant;
	private boolean fullScreen;
	private boolean pendingModeSwitch;
	public List fingerLockBean;
	int frameRate;
	int videoWidth;
	int videoHeight;
	int record_time;
	public int selectedIndex;
	private int currentMode;
	private String connStatus;
	private DeviceInfo deviceInfo3;
	boolean isPlay;
	private long clickTime;
	PresetAdapter listAdapter;
	long lastRefreshTime;
	boolean flagPlay;
	Bitmap[] snapshots;
	private boolean deviceSwitched;
	int retryCount;
	VideoDecoder vrController;
	boolean layoutReady;
	boolean streamReady;
	long lastTouchTime;
	EventLogAdapter.Listener eventLogListener;

	class DataLoadThread extends Thread {
		@Override
		public void run() {
			loadDeviceData();
			// The thumbnail is converted to YUV420 only after loadDeviceData has run. Message 1238
			// then tells the UI thread that both results are ready.
			thumbnailData = MediaUtil.bitmapToYuv420(deviceInfo3.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	class MusicStatusTask extends TimerTask {
		LiveViewDeDianIPCActivity activity;

		@Override
		public void run() {
			// Each run raises the volume by one step until it reaches the maximum. After that, the
			// play status is queried at most 20 times. The query counter goes back to 0 whenever
			// the volume rises again.
			if (activity.musicPlayStatus == 0 && activity.musicPlayer != null) {
				if (activity.musicPlayer.getVolume() < activity.musicPlayer.getMaxVolume()) {
					activity.musicPlayer.setVolume(activity.musicPlayer.getVolume() + 1);
					activity.musicHandler.sendEmptyMessage(104);
					if (activity.statusQueryCount > 0) {
						activity.statusQueryCount = 0;
					}
				} else if (activity.statusQueryCount < 20) {
					// 最多重复查询 20 次播放状态
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
					activity.statusQueryCount++;
				}
			}
		}
	}

	private class RecordTimeComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareByTime((RecordItem) lhs, (RecordItem) rhs);
		}

		public int compareByTime(RecordItem s1, RecordItem s2) {
			if (s2 == null) {
				return -1;
			}
			if (s1 == null) {
				return 1;
			}
			// Orders by time descending, so newer records come first. A null argument always sorts
			// after a non-null one.
			if (s2.time - s1.time < 0L) {
				return -1;
			}
			if (s2.time - s1.time > 0L) {
				return 1;
			}
			return 0;
		}

	}

	class IdleTimeoutThread extends Thread {
		LiveViewDeDianIPCActivity activity;

		@Override
		public void run() {
			do {
				// After 60 s with no activity, message 123 is sent once and connectionLost is set,
				// which ends the loop. lastActivityTime is reset so the timeout is measured again
				// from now.
				if (System.currentTimeMillis() - activity.lastActivityTime > 60 * 1000) {
					if (!activity.idlePaused) {
						Message m = new Message();
						m.what = 123;
						activity.uiHandler3.sendMessage(m);
						activity.idlePaused = false;
						activity.connectionLost = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}
			} while (!activity.connectionLost);
		}
	}

	private void initViews3() {

		// The stub is null once it has been inflated, because inflating replaces it in the
		// hierarchy. The null check lets this method run more than once.
		ViewStub playBackSub = (ViewStub) this.findViewById(com.velbevo.ysee.R.id.live_playback_viewstub);
		if (playBackSub != null) {
			playBackSub.inflate();
		}

		ViewStub presetPanelSub = (ViewStub) this.findViewById(com.velbevo.ysee.R.id.live_preset_panel_viewstub);
		if (presetPanelSub != null) {
			presetPanelSub.inflate();
		}

		//音乐
		musicPanelLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.live_music_ll);
		if (DeviceFeatureFlags.isModelSetU()) {

			deviceHorizontalList = (HorizontalListView) findViewById(com.velbevo.ysee.R.id.devices_horizontall);
			// The horizontal device list is set up only for version suffixes 16 and 27. It starts
			// hidden in both branches.
			if (!UbiaApplication.versionSuffix.equals("16") && !UbiaApplication.versionSuffix.equals("27")) {
				deviceHorizontalList.setVisibility(View.GONE);
			} else {
				deviceHorizontalList.setVisibility(View.GONE);
				bottomMenu = new LiveIpcAdapter(this);
				bottomMenu.notifyDataSetChanged();
				deviceHorizontalList.setAdapter(bottomMenu);

				// With one device or none there is nothing to switch to, so the list stays hidden.
				if (DeviceListFragment.allDevices.size() <= 1) {
					deviceHorizontalList.setVisibility(View.GONE);
				}

				deviceHorizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						clickTime = System.currentTimeMillis();
						// 1.5 秒内的重复点击忽略
						if (clickTime - lastSwitchTime < 1500L) {
							return;
						}
						lastSwitchTime = clickTime;
						final DeviceInfo devTemp = DeviceListFragment.allDevices.get(position);
						//判断切换设备的状态
						if (devTemp.deviceUid.equals(deviceUid)) {
							//相同设备不做选择
							return;
						}
						// Any state other than 2 or 8 restarts the connection instead of
						// switching. The user gets a toast and the tap ends here.
						if (devTemp.bleTimeout != 2 && devTemp.bleTimeout != 8) {

							ToastDialogUtil.showLongToast(LiveViewDeDianIPCActivity.this,
									getString(com.velbevo.ysee.R.string.SheBeiLianJieZhuangTaiYCQSHZS));
							devTemp.bleMode = 0;
							final String uid = devTemp.deviceUid;
							final String userName = devTemp.username;
							final String pwd = devTemp.password;
							// Stop and restart run off the UI thread because of the 300 ms pause
							// between them. bleTimeout is cleared before StartPPPP so the state is
							// reset for the new attempt.
							new Thread(new Runnable() {

								@Override
								public void run() {
									CPPPPIPCChannelManagement.getInstance().StopPPPP(uid);
									try {
										Thread.sleep(300L);
									} catch (Exception e) {
									}

									devTemp.bleTimeout = 0;
									AppLog.logDebugSimple("开始连接设备：StartPPPP callBackMessageNotify ： " + uid);
									CPPPPIPCChannelManagement.getInstance().StartPPPP(devTemp.uid, uid, userName, pwd, "");

								}
							}).start();

							if (bottomMenu != null) {
								bottomMenu.notifyDataSetChanged();
							}
							return;
						}
						// State 8 asks for a password change instead of switching devices.
						if (devTemp.bleTimeout == 8) {
							if (devTemp.bleTimeout != 2 && devTemp.bleTimeout == 8) {
								showPwdChangeDialog(devTemp);
								if (bottomMenu != null) {
									bottomMenu.notifyDataSetChanged();
								}
								return;
							}
						} else if (devTemp.bleTimeout == 2) {
							if (progressOverlay != null) {
								progressOverlay.show();
							} else {
								progressOverlay = new ProgressOverlay(LiveViewDeDianIPCActivity.this);
								progressOverlay.show();
							}

							exitLive();
							//停止播放
							CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);

							// From here on every field points at the new device, so the camera
							// lookup and stream start below use its uid.
							h265Enabled = devTemp.isH265Enabled();
							deviceUid = devTemp.deviceUid;
							deviceUuid = devTemp.deviceUid;
							connStatus = devTemp.bleAddress;

							deviceInfo3 = devTemp;
							if (CPPPPIPCChannelManagement.getInstance() != null) {
								camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
							}

							if (bottomMenu != null) {
								bottomMenu.setSelectedDevice(deviceUid);
							}

							startLiveStream();
							prepareStream();
							// Stream type 1 is requested only for devices that do not need a
							// login.
							if (!deviceInfo3.needsLogin) {
								switchStreamType(1);
							}
							calendarAnchor.setText(devTemp.uid);
							loadDeviceFiles();

							// Reset so the next stream start is treated as fresh for the switched
							// device.
							streamReady = false;
							deviceSwitched = true;
						}
					}
				});
			}
			// Rooms are sorted before the list is handed to the adapter, so the adapter shows the
			// sorted order.
			RoomSorter.sortRooms();
			if (bottomMenu != null) {
				bottomMenu.setDevices(DeviceListFragment.allDevices);
				bottomMenu.setSelectedDevice(deviceUid);
			}
		}

		playbackPanelLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.live_playback_panel_ll);
		playbackPanelLayout.setBackgroundColor(getResources().getColor(com.velbevo.ysee.R.color.bg6));

		presetPanelLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.live_preset_panel_ll);

		bottomMenuLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.bottom_menu_rl);

		loudspeakerLayout = (FrameLayout) findViewById(com.velbevo.ysee.R.id.live_loudspeaker_fl);

		eventLogRecyclerView = (SwipeRecyclerView) this.findViewById(com.velbevo.ysee.R.id.event_log_listview);
		if (eventLogRecyclerView != null) {
			layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			eventLogRecyclerView.setLayoutManager(layoutManager);
			eventLogAdapter = new EventLogAdapter(this);
			eventLogAdapter.setRecordDir(deviceUid);
			eventLogAdapter.setListener(eventLogListener);
			eventLogRecyclerView.setAdapter(eventLogAdapter);

			loadingEventLogsLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.loading_event_logs_ll);
			eventLogsEmptyImage = (ImageView) findViewById(com.velbevo.ysee.R.id.event_logs_empty_img);
		}

		// && binds tighter than ||, so full screen always selects video touch handling regardless
		// of the model checks.
		if (!DeviceFeatureFlags.isModelSetB() && !UbiaApplication.isVersion("46") && !DeviceFeatureFlags.isModel56() || fullScreen) {
			setupVideoTouch();
		} else {
			cctvPhoneticsImageView = (ImageView) findViewById(com.velbevo.ysee.R.id.live_btn_cctv_phonetics_iv);
			setupTalkTouch();
		}

		otherChooseLayout = (FrameLayout) this.findViewById(com.velbevo.ysee.R.id.live_other_choose_fl);

		if (!DeviceFeatureFlags.isModelSetA()) {
			initLiveSettingViews();
		}
		// otherChooseLayout may be absent from the layout, so it is checked before wiring the
		// click.
		if (DeviceFeatureFlags.isModelSetG() && otherChooseLayout != null) {
			otherChooseLayout.setOnClickListener(this);
		}
		animatedPanel = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.live_other_panel_rl);
		findViewById(com.velbevo.ysee.R.id.viedo_playback_ll).setOnClickListener(clickListener);

		LinearLayout playback_down_ll = (LinearLayout) findViewById(com.velbevo.ysee.R.id.viedo_playbackdown_ll);
		if (playback_down_ll != null) {
			playback_down_ll.setOnClickListener(clickListener);
		}
		deviceListImageView = (ImageView) findViewById(com.velbevo.ysee.R.id.device_list_img);
		playbackDownIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.pane_viedo_playbackdown_iv);

		controlBar3 = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.music_ll);
		controlBar3.setOnClickListener(clickListener);

		deviceListLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.device_list_ll);
		if (deviceListLayout != null) {
			if (DeviceFeatureFlags.isModelSetAe()) {
				deviceListLayout.setVisibility(View.VISIBLE);
				deviceListLayout.setOnClickListener(clickListener);
			} else {
				deviceListLayout.setVisibility(View.GONE);
			}
		}
		//预览位控制
		presetPanelLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.live_preset_panel_ll);
		presetLayout = (RelativeLayout) this.findViewById(com.velbevo.ysee.R.id.live_preset_vertical_rl);
		presetLayout.setOnClickListener(clickListener);

		bottomLeftPanel = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.preset_information_ll);
		controlBar = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.ptz_information_ll);

		bottomLabel = (TextView) this.findViewById(com.velbevo.ysee.R.id.show_preset_show_tv);
		cruiseTabText = (TextView) this.findViewById(com.velbevo.ysee.R.id.show_ptz_show_tv);


		ptzLayout = (RelativeLayout) this.findViewById(com.velbevo.ysee.R.id.csee_ptz_rel);
		amplifyImageTop = (ImageView) findViewById(com.velbevo.ysee.R.id.csee_control_amplification_img);
		narrowImage = (ImageView) findViewById(com.velbevo.ysee.R.id.csee_control_narrow_img);
		initZoomViews();

		cruiseTabText.setOnClickListener(this);
		bottomLabel.setOnClickListener(this);
		presetListView = (ListView) this.findViewById(com.velbevo.ysee.R.id.liv_preset_lv);
		presetListView.setAdapter(listAdapter);
		noPresetTipsLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.no_preset_tips_ll);
		emptyPresetText = (TextView) this.findViewById(com.velbevo.ysee.R.id.getting_preset_tip);

		addPresetLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.add_preset_ll);
		addPresetLayout.setOnClickListener(this);

		//ptz 摇头部分
		addPresetLayout2 = (FrameLayout) this.findViewById(com.velbevo.ysee.R.id.autoptz_fl);
		addPresetButton = (ImageView) this.findViewById(com.velbevo.ysee.R.id.autoptz_iv);
		exchangeText = (TextView) findViewById(com.velbevo.ysee.R.id.show_ptzlr_tv);
		// The auto-PTZ controls stay visible only when the device reports flag 1.
		if (addPresetLayout2 != null && addPresetButton != null && deviceInfo3.getAutoPtzFlag() != 1) {
			addPresetLayout2.setVisibility(View.GONE);
			addPresetButton.setVisibility(View.GONE);
		}

		if (exchangeText != null) {
			if (deviceInfo3.getPtzLrSupport() == 1) {
				exchangeText.setVisibility(View.VISIBLE);
			} else {
				exchangeText.setVisibility(View.GONE);
			}
			exchangeText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//切换摇头状态
					CPPPPIPCChannelManagement.getInstance().setDevicePTZAutoRL(deviceUid, deviceInfo3.getPtzLrScanEnable() == 1 ? 0 : 1);
					setExchangeTextState(deviceInfo3.getExchangeState() != 1 ? 1 : 0);
					//摇头之后获取设置信息
					CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
				}
			});
		}


		/**判断是否有预设是否显示***/
		if (canAddPreset()) {

			addPresetLayout.setVisibility(View.VISIBLE);
			if (presetLayout != null)
				presetLayout.setVisibility(View.VISIBLE);
			if (bottomBar != null)
				bottomBar.setVisibility(View.VISIBLE);
		} else {
			if (presetLayout != null)
				presetLayout.setVisibility(View.GONE);
			if (bottomBar != null)
				bottomBar.setVisibility(View.GONE);
		}

		updateListVisibility();
		// A pending switch to mode 102 applies only outside full screen while the playback panel
		// is hidden. It is consumed once, and the return skips the panel sizing below.
		if (!fullScreen && playbackPanelLayout.getVisibility() == View.GONE && pendingModeSwitch) {
			switchMode(102);
			pendingModeSwitch = false;
			return;
		}
		switchMode(currentMode);
		ViewGroup.LayoutParams LpRL = animatedPanel.getLayoutParams();
		int bookTemp = 20;
		int iconSize = 80;
		float f1 = (float) screenWidth;
		LpRL.height = 200;
		// 按屏幕宽度缩放边距、图标和面板高度
		if (screenWidth < 1280) {
			// Scale against a 1280-wide reference, rounded to one decimal place. For a width of
			// 1080: 1080/1280*12 = 10.125, which rounds to 10, giving 1.0. That keeps margin 20,
			// icon 80 and height 110. For 720: 6.75 rounds to 7, giving 0.7, so margin 14, icon 56
			// and height 77. Widths from 1280 to 1800 keep the defaults of 20, 80 and 200.
			float f2 = Math.round(f1 / 1280.0F * 12.0F) / 10.0F;
			bookTemp = (int) (20 * f2);
			iconSize = (int) (80 * f2);
			LpRL.height = (int) (f2 * 110.0F);
		} else if (screenWidth > 1800 && screenWidth < 1920) {
			// Only widths strictly between 1800 and 1920 land here. For 1840: 1840/1920*12 = 11.5,
			// which rounds to 12, giving 1.2. So margin 24, height 300 and icon 182, larger than
			// the fixed values used at 1920 and above.
			float f2 = Math.round(f1 / 1920.0F * 12.0F) / 10.0F;
			bookTemp = (int) (20 * f2);
			LpRL.height = (int) (f2 * 250.0F);
			iconSize = (int) (152 * f2);
		} else if (screenWidth >= 1920) { //其他大于1920的尺寸
			LpRL.height = 330;
			bookTemp = 36;
			iconSize = 152;
		}

		// Margins are applied only when battery mode is off. In battery mode the layout's own
		// spacing is kept.
		if (!batteryEnabled) {
			if (!DeviceFeatureFlags.isModel40()) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(com.velbevo.ysee.R.id.music_ll).getLayoutParams();
				lp.setMargins(0, bookTemp, 0, 0);
			}
			if (playback_down_ll != null) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) playback_down_ll.getLayoutParams();
				lp.setMargins(0, bookTemp, 0, 0);
			}
			if (deviceListLayout != null) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) deviceListLayout.getLayoutParams();
				lp.setMargins(0, bookTemp, 0, 0);
			}
		}
		((LinearLayout) findViewById(com.velbevo.ysee.R.id.music_ll)).setVisibility(View.GONE);
		// Icons are resized to the scaled size only outside battery mode. The playback-down icon
		// is also skipped for model 40.
		if (playbackDownIcon != null && !batteryEnabled && !DeviceFeatureFlags.isModel40()) {
			ViewGroup.LayoutParams lp = playbackDownIcon.getLayoutParams();
			lp.width = iconSize;
			lp.height = iconSize;
		}
		if (albumIcon != null && !batteryEnabled) {
			ViewGroup.LayoutParams lp = albumIcon.getLayoutParams();
			lp.width = iconSize;
			lp.height = iconSize;
		}
		if (extraIcon != null && !batteryEnabled) {
			ViewGroup.LayoutParams lp = extraIcon.getLayoutParams();
			lp.width = iconSize;
			lp.height = iconSize;
		}
		if (deviceListImageView != null && !batteryEnabled) {
			ViewGroup.LayoutParams lp = deviceListImageView.getLayoutParams();
			lp.width = iconSize;
			lp.height = iconSize;
		}
	}
}
