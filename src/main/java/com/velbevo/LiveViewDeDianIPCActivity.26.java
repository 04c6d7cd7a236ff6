package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.capture.SnapshotRecorder;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.MediaItem;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AudioRecorder;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.video.render.VideoRenderer;
import com.velbevo.ysee.R;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VideoRenderer.RenderCallback, OnPlaybackCallback,
		OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener,
		AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
	
	Bitmap[] snapshots;
	Object lock = new Object();
	private ImageView eventLogsEmptyImage;
	private RelativeLayout controlLayout;
	private ImageView controlImage;
	private View bottomLine;
	private AutoChangeThemeImageView homeIcon;
	private TextView homeLabel;
	private LinearLayout eventTab;
	private AutoChangeThemeImageView eventIcon;
	private TextView eventLabel;
	private AutoChangeThemeImageView playbackIcon;
	private TextView playbackLabel;
	private LinearLayout devicesTab;
	private AutoChangeThemeImageView devicesIcon;
	private TextView devicesLabel;
	private LinearLayout albumTab;
	private AutoChangeThemeImageView albumIcon2;
	private TextView albumLabel;
	private RelativeLayout calendarTab;
	private ImageView playbackPaneIcon;
	private ImageView cameraIcon;
	FrameLayout customButton;
	private LinearLayout infoPanel;
	private LinearLayout eventLoadingLayout;
	private FrameLayout videoFrame;
	private FrameLayout cameraFrame;
	private ImageView soundIcon;
	private FrameLayout flSnapshot;
	private RelativeLayout otherLayout;
	RelativeLayout rootLayout;
	private TextView clockText;
	private LinearLayout bottomBar;
	private LinearLayout controlBar4;
	private ImageView batteryIcon;
	private LinearLayout bottomMenu2;

	private String deviceUid;
	private DeviceInfo deviceInfo3;
	private int audioState;
	public List itemList;
	private DateFormat timeFormat;
	LiveIpcAdapter bottomMenu;
	PTZCtlView ptzView;
	private long lastRxKb;
	private long lastSampleTime;
	private int currentMode;
	private Handler uiHandler;
	private Handler uiHandler3;
	private boolean windowFocused;
	private boolean dstEnabled;
	int pageIndex;
	private long playbackStartTime2;
	private long playbackEndTime;

	int mode;
	
	boolean pendingRefresh;
	boolean layoutReady;

	float touchStartX;

	int currentDay;

	boolean bluetoothReady;
	int connectRetryCount;

	long lastClickTime;
	long currentClickTime;

	private boolean backPressedFlag;

	private final int levelOne;

	/**
	 * Orders record items newest first by rawTime; a null item sorts after any non-null one, so
	 * nulls collect at the end of the list.
	 */
	private class RecordTimeComparator implements Comparator {
		public int compareByTime(RecordItem obj1, RecordItem obj2) {
			if (obj2 == null) {
				return -1;
			}
			if (obj1 == null) {
				return 1;
			}

			// A negative difference means obj1 is later than obj2, so obj1 comes first.
			if (obj2.rawTime - obj1.rawTime < 0) {
				return -1;
			} else if (obj2.rawTime - obj1.rawTime > 0) {

				return 1;
			} else {
				return 0;
			}

		}

		@Override
		public int compare(Object obj1, Object obj2) {
			return compareByTime((RecordItem) obj1, (RecordItem) obj2);
		}
	}

	boolean errorTipShown ;


	/**
	 * Binds the views and wires the bottom tabs through touch rather than click listeners. It must
	 * run before updateTabSelection, which dereferences every tab icon and label found here.
	 */
	public void initViews() {

		bottomLine = findViewById(R.id.bottom_line);
		soundIcon = findViewById(R.id.playback_sound_iv);


		infoPanel = findViewById(R.id.playbackfun_ll);


		cameraFrame = findViewById(R.id.live_camera_fl2);
		cameraFrame.setOnClickListener(this);

		videoFrame = findViewById(R.id.live_video_fl);
		videoFrame.setOnClickListener(this);



		playbackPaneIcon = findViewById(R.id.pane_viedo_playback_iv2);


		cameraIcon = findViewById(R.id.pane_viedo_playback_iv);


		flSnapshot = findViewById(R.id.playback_sound_fl);
		flSnapshot.setOnClickListener(this);


		otherLayout = findViewById(R.id.other_rel);






		bottomMenu2 = findViewById(R.id.csee_bottom_menu_rl);

		controlLayout = findViewById(R.id.control_ll);
		batteryIcon = findViewById(R.id.csee_power_img);

		clockText = findViewById(R.id.csee_wifi_rate_tv);


		bottomBar = findViewById(R.id.csee_mainpage_ll);

		homeIcon = findViewById(R.id.live_home_img);
		homeLabel = findViewById(R.id.live_home_tv);
		
		bottomBar.setOnTouchListener(this);

		// setCanFresh(true) is set on each tab icon after its background so the selected and
		// unselected states can redraw when updateTabSelection flips them.
		homeIcon.setBackgroundResource(R.drawable.pic_live_home);
		homeIcon.setCanFresh(true);

		eventTab = findViewById(R.id.csee_event_ll);
		eventIcon = findViewById(R.id.live_event_img);
		eventLabel = findViewById(R.id.live_event_tv);
		
		eventTab.setOnTouchListener(this);
		
		eventIcon.setBackgroundResource(R.drawable.pic_live_event);
		eventIcon.setCanFresh(true);


		calendarTab = findViewById(R.id.live_csee_calendar_vertical_rl);

		playbackIcon = findViewById(R.id.playback_img);
		playbackLabel = findViewById(R.id.playback_tv);
		
		calendarTab.setOnTouchListener(this);
		
		playbackIcon.setBackgroundResource(R.drawable.pic_live_playback);
		playbackIcon.setCanFresh(true);

		devicesTab = findViewById(R.id.csee_devices_ll);
		devicesIcon = findViewById(R.id.live_devices_img);
		devicesLabel = findViewById(R.id.live_devices_tv);
		
		devicesTab.setOnTouchListener(this);
		
		devicesIcon.setBackgroundResource(R.drawable.pic_live_lise);
		devicesIcon.setCanFresh(true);

		albumTab = findViewById(R.id.live_photo_album_ll);
		albumIcon2 = findViewById(R.id.live_album_img);
		albumLabel = findViewById(R.id.live_album_tv);
		
		albumTab.setOnTouchListener(this);
		
		albumIcon2.setBackgroundResource(R.drawable.pic_live_photo);
		albumIcon2.setCanFresh(true);

		// Message 331 is queued two seconds after the views are bound; uiHandler must already
		// exist when initViews is called.
		uiHandler.sendEmptyMessageDelayed(331, 2000);



		// Applies the tab highlight for currentMode once all tab views are known.
		updateTabSelection();
	}


	/**
	 * Highlights one bottom tab according to currentMode: 104 is home, 102 playback, 101 album and
	 * 107 devices. Both -1 and 103 clear every tab, and any other value leaves the tabs unchanged.
	 * The event tab is never selected here.
	 */
	public void updateTabSelection() {
		switch (currentMode) {
			case 107: {
				homeIcon.setSelected(false);
				// invalidate() after each setSelected forces the icon to redraw with its new
				// state.
				homeIcon.invalidate();
				homeLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				eventIcon.setSelected(false);
				eventIcon.invalidate();
				eventLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				playbackIcon.setSelected(false);
				playbackIcon.invalidate();
				playbackLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				devicesIcon.setSelected(true);
				devicesIcon.invalidate();
				devicesLabel.setTextColor(getResources().getColor(R.color.blue_light));
				
				albumIcon2.setSelected(false);
				albumIcon2.invalidate();
				albumLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				break;
			}
			case 101: {
				homeIcon.setSelected(false);
				homeIcon.invalidate();
				homeLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				eventIcon.setSelected(false);
				eventIcon.invalidate();
				eventLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				playbackIcon.setSelected(false);
				playbackIcon.invalidate();
				playbackLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				devicesIcon.setSelected(false);
				devicesIcon.invalidate();
				devicesLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				albumIcon2.setSelected(true);
				albumIcon2.invalidate();
				albumLabel.setTextColor(getResources().getColor(R.color.blue_light));
				
				break;
			}
			case 102: {
				homeIcon.setSelected(false);
				homeIcon.invalidate();
				homeLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				eventIcon.setSelected(false);
				eventIcon.invalidate();
				eventLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				playbackIcon.setSelected(true);
				playbackIcon.invalidate();
				playbackLabel.setTextColor(getResources().getColor(R.color.blue_light));
				
				devicesIcon.setSelected(false);
				devicesIcon.invalidate();
				devicesLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				albumIcon2.setSelected(false);
				albumIcon2.invalidate();
				albumLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				break;
			}
			case 104: {
				homeIcon.setSelected(true);
				homeIcon.invalidate();
				homeLabel.setTextColor(getResources().getColor(R.color.blue_light));
				
				eventIcon.setSelected(false);
				eventIcon.invalidate();
				eventLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				playbackIcon.setSelected(false);
				playbackIcon.invalidate();
				playbackLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				devicesIcon.setSelected(false);
				devicesIcon.invalidate();
				devicesLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				albumIcon2.setSelected(false);
				albumIcon2.invalidate();
				albumLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				break;
			}
			case -1: {
				homeIcon.setSelected(false);
				homeIcon.invalidate();
				homeLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				eventIcon.setSelected(false);
				eventIcon.invalidate();
				eventLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				playbackIcon.setSelected(false);
				playbackIcon.invalidate();
				playbackLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				devicesIcon.setSelected(false);
				devicesIcon.invalidate();
				devicesLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				albumIcon2.setSelected(false);
				albumIcon2.invalidate();
				albumLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				break;
			}
			case 103: {
				homeIcon.setSelected(false);
				homeIcon.invalidate();
				homeLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				eventIcon.setSelected(false);
				eventIcon.invalidate();
				eventLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				playbackIcon.setSelected(false);
				playbackIcon.invalidate();
				playbackLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				devicesIcon.setSelected(false);
				devicesIcon.invalidate();
				devicesLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				albumIcon2.setSelected(false);
				albumIcon2.invalidate();
				albumLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				break;
			}
		}
	}

	/**
	 * Runs the device data preparation and the thumbnail conversion off the UI thread, then
	 * notifies the UI through message 1238 only once both have finished.
	 */
	class DataLoadThread extends Thread {
		@Override
		public void run() {
			prepareDeviceData();
			// The thumbnail is converted to YUV420 after prepareDeviceData, so deviceInfo3 has to
			// be set before this thread starts.
			thumbnailData = MediaUtil.bitmapToYuv420(deviceInfo3.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	/**
	 * Returns the receive rate since the previous call, in KB/s. The first call measures against
	 * the zeroed fields and so reports the whole total. Example: 2048 KB received over 2000 ms
	 * gives 2048 * 1000 / 2000 = 1024 KB/s.
	 */
	public String getNetworkSpeed(Context context) {
		// The per-UID query only tests whether traffic stats are supported; the count itself is
		// the device-wide total in KB, or 0 where unsupported.
		long nowTotalRxBytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED
				? 0
				: (TrafficStats.getTotalRxBytes() / 1024);// 转为Kb
		long nowTimeStamp = System.currentTimeMillis();
		long speed = ((nowTotalRxBytes - lastRxKb) * 1000 / (nowTimeStamp - lastSampleTime));

		// The sample is stored after computing so the next call measures only the new interval.
		lastSampleTime = nowTimeStamp;
		lastRxKb = nowTotalRxBytes;

		String netSpeed = String.valueOf(speed) + " KB/s";

		return netSpeed;
	}

	SnapshotRecorder.FrameListener snapshotListener;

	/**
	 * When backPressedFlag is set, this switches to the playback layout and loads events for the
	 * stored range; otherwise it restores the live controls and hides every playback view,
	 * including the loading and empty indicators.
	 */
	public void updatePlaybackVisibility() {

			if(backPressedFlag)
			{
   				// A range is reused only when both ends are positive; otherwise it is first reset
   				// to the current day before loading.
   				if (this.playbackStartTime2 > 0 && this.playbackEndTime > 0) {
					startRecordPlayback(this.playbackStartTime2, this.playbackEndTime);
                				} else {
					setPlaybackTime(null, true);
					startRecordPlayback(this.playbackStartTime2, this.playbackEndTime);
                				}

				// Each view is null-checked because some of them, such as controlImage and
				// controlBar4, are not bound in initViews.
				if (controlLayout != null) {
					controlLayout.setVisibility(View.GONE);
				}

				if (controlImage != null) {
					controlImage.setVisibility(View.GONE);
				}

				if (bottomLine != null) {
					bottomLine.setVisibility(View.GONE);
				}

				if (bottomMenu2 != null) {
					bottomMenu2.setVisibility(View.GONE);
				}

				if (controlBar4 != null) {
					controlBar4.setVisibility(View.VISIBLE);
				}

				if (otherLayout != null) {
					otherLayout.setVisibility(View.GONE);
				}

				if (infoPanel != null) {
					infoPanel.setVisibility(View.VISIBLE);
				}

				if (infoPanel != null) {
					infoPanel.setVisibility(View.VISIBLE);
				}

				if (flSnapshot != null) {
					flSnapshot.setVisibility(View.VISIBLE);
				}
			}
			else
			{

				if (controlLayout != null) {
					controlLayout.setVisibility(View.VISIBLE);
				}

				if (controlImage != null) {
					controlImage.setVisibility(View.VISIBLE);
				}

				if (bottomLine != null) {
					bottomLine.setVisibility(View.VISIBLE);
				}

				if (bottomMenu2 != null) {
					bottomMenu2.setVisibility(View.VISIBLE);
				}

				if (otherLayout != null) {
					otherLayout.setVisibility(View.VISIBLE);
				}

				if (controlBar4 != null) {
					controlBar4.setVisibility(View.GONE);
				}

				if (eventLoadingLayout != null) {
					eventLoadingLayout.setVisibility(View.GONE);
				}

				if (eventLogsEmptyImage != null) {
					eventLogsEmptyImage.setVisibility(View.GONE);
				}

				if (infoPanel != null) {
					infoPanel.setVisibility(View.GONE);
				}


				if (infoPanel != null) {
					infoPanel.setVisibility(View.GONE);
				}

				if (flSnapshot != null) {
					flSnapshot.setVisibility(View.GONE);
				}
			}

	}

	/**
	 * Shows the loading view and hides the empty view before the request, since the events arrive
	 * asynchronously through CloudApi. start and end are in epoch seconds. eventLoadingLayout and
	 * eventLogsEmptyImage must be bound before this is called.
	 */
	public void startRecordPlayback(long start , long end ) {


		eventLoadingLayout.setVisibility(View.VISIBLE);
		eventLogsEmptyImage.setVisibility(View.GONE);


		CloudApi.getInstance().loadEventsByTime(this.deviceUid,start , end);

	}

	/**
	 * Sets the playback range to one full day in epoch seconds. With isPlayback true it always
	 * uses today in local time and ignores the calendar. With isPlayback false and a null calendar
	 * the range is left unchanged.
	 */
	public void setPlaybackTime(Calendar calendar, boolean isPlayback) {
		if (isPlayback) {
			// start of the current day, in seconds
			Date date = new Date();
			// Seconds elapsed since local midnight. At 10:30:00 this is 10*3600 + 30*60 = 37800.
			int dd = date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds();

			long time = System.currentTimeMillis();
			dd = dd * 1000;
			// Subtracting the elapsed milliseconds from now gives local midnight; dividing by 1000
			// makes it seconds, e.g. now minus 37800 s.
			long s = time - dd;
			s = s / 1000;
			this.playbackStartTime2 = (int)s;


			// 86400 seconds is one day, so the range ends at the next midnight.
			this.playbackEndTime = this.playbackStartTime2 + 86400;

		} else if (calendar != null) {
			// Uses the calendar's exact instant as the start, not its midnight, so the caller sets
			// the time of day.
			this.playbackStartTime2 = calendar.getTimeInMillis() / 1000;
			this.playbackEndTime = this.playbackStartTime2 + 86400;
		}
	}

	/**
	 * Sends the status queries for deviceUid. For local-only devices only the advance info is
	 * requested, and the remote queries are skipped. Some queries are also gated on
	 * DeviceFeatureFlags.
	 */
	private void queryDeviceStatus() {
		CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
		if (!deviceInfo3.isLocalOnly) {
			CPPPPIPCChannelManagement.getInstance().getPrivateMode( deviceUid);
			if (DeviceFeatureFlags.isNot46Only()) {
				queryBluetoothState();
				CPPPPIPCChannelManagement.getInstance().getBtPlaySystemStatus( deviceUid);
			}
		}

		if (DeviceFeatureFlags.isNot40OrNot46()) {
			try {

				if (deviceInfo3 != null && !deviceInfo3.isLocalOnly) {
					// The sensor-info write is delayed 500 ms so it goes out after the immediate
					// queries above.
					uiHandler3.postDelayed(new Runnable() {
						@Override
						public void run() {
							CPPPPIPCChannelManagement.getInstance().Write433Data(deviceUid,
									8458,
									AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0,
											Packet.intToByteArray_Little(0)),
									16);
						}
					}, 500);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!DeviceFeatureFlags.isModelSetA()) {
			// The second batch is delayed 1000 ms, after the 500 ms write. deviceInfo3 is checked
			// again inside because it may change or become local-only during the delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (deviceInfo3 == null || deviceInfo3.isLocalOnly) {
						return;
					}
					CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(deviceInfo3.deviceUid,
							deviceInfo3.eventSlotU);
					if (DeviceFeatureFlags.isNot46Only()) {
						// Music status is asked only when getVideoQuality() is 1, and the
						// Bluetooth music status only when getCT() is 1.
						if (deviceInfo3.getVideoQuality() == 1) {
							CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
						}
						if (deviceInfo3.getCT() == 1) {
							CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus( deviceUid);
						}
					}
					CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
					CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo3.deviceUid);
				}
			}, 1000);
		}
	
	}

	/**
	 * windowFocused becomes true on every focus change, whether focus is gained or lost.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		windowFocused = true;

	}

	public static boolean isStorageAvailable() {
		return true;
	}

	@Override
	public void TimeTickback(int arg0) {

	}

	@Override
	public void onIntEvent(int action) {
	}

	@Override
	public void onSystemInfo(DeviceSettings deviceSettings) {
	}

	@Override
	public void onDeviceStatus(String deviceUid, int sdCardStatus, int battery, int signalStrength, int brightness, int volume, int alarmAudio, int nightVision) {
	}

	@Override
	public void onDeviceSettings(String deviceUid, String account, String password, int videoQuality, int flipStatus,
			int ptzMode, int indicatorLight, int microphone, int motionAlarm, int motionSensitivity,
			int motionAlerts, int motionDetection, int pirSensitivity, int pirDelay, int sdCardStatus,
			int pirInterval, int doorbellAlarm, int buzzerState, int musicAutoPlay, int trackCount,
			int bleEnabled, int autoUpgrade, int alarmArm, int alarmDisarm, int nightVisionMode,
			int orientationMode, int zoomLevel, int alarmMode, int alarmDuration, byte[] deviceIp, String duid,
			String userId, String deviceDay2, String customerId, String regionId, int iotCallvip) {
	}

	@Override
	public void onStringConfigUpdate(String action, String param0, String param1, String param2, String param3,
			String param4, String param5, byte[] param6) {
	}

    @Override
    public void onConnectionToggle(boolean valid) {
    }

    @Override
    public void onMediaListLoaded(List<MediaItem> recordList) {
    }

    @Override
    public void onRecordData(String mediaList, byte[] position, int recordStartTime, int recordDate, int recordStart, int pageInfo, int totalPages, int mediaType, int recordCount) {
    }

    @Override
    public void onEnableFlag(boolean enableFlag) {
    }

    @Override
    public void onAudioToggled(boolean enable) {
    }

    @Override
    public void onCounter(String deviceUid, int count, int type) {
    }

	@Override
	public void onBinaryData(String deviceUid, byte[] data, int dataType) {

	}

    @Override
    public void onStreamData(String token, byte[] downloadSize, int totalSize, int fileSize, int percentage, int startTime, int totalTime, int port, int channel, int timestamp) {

    }

    @Override
    public void onSwitch(boolean position) {
    }

    @Override
    public void onErrorCode(int errorCode) {
    }

	/**
	 * Fixed at 36 channels for this screen.
	 */
	public int getMaxChannels() {
		return 36;
	}

	public boolean isLiveViewEnabled() {
		return true;
	}

	public boolean isPlaybackEnabled() {
		return true;
	}

	@Override
	public void onMuteToggle(boolean muted) {
	}

	@Override
	public void onVolumeLevel(int volume) {
	}

	/**
	 * Returning false from the gesture callbacks leaves the touch unconsumed, so other listeners
	 * still receive it.
	 */
	@Override
	public boolean onDown(MotionEvent paramMotionEvent) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1,
			float paramFloat2) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1,
			float paramFloat2) {
		return false;
	}

}
