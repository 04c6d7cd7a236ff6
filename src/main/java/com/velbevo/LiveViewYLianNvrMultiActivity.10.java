package com.velbevo;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.playback.callback.OnPlaybackCallback;
import com.playback.callback.OnSeekCallback;
import com.playback.callback.RecordBitmapListener;
import com.playback.callback.RecordBitmapManager;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.util.Calendar;
import java.util.Comparator;
import java.util.TimeZone;

/**
 * 多通道通道回放
 */
@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, ViewSwitcher.ViewFactory,
		VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener,
		getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback,
		ActionListener, AudioRecorder.AudioCallback {

	/**
	 * Routes touches on one monitor tile to a GestureDetector bound to that tile's channel index.
	 */
	class GestureTouchListener implements View.OnTouchListener {
		int channel = -1;
		GestureDetector gestureDetector;

		public GestureTouchListener(int index) {
			channel = index;
			gestureDetector = new GestureDetector(LiveViewYLianNvrMultiActivity.this, new MonitorDoubleTapListener(index));
		}

		@Override
		@SuppressLint("ClickableViewAccessibility")
		public boolean onTouch(View view, MotionEvent event) {
			return gestureDetector.onTouchEvent(event);
		}
	}

	protected MediaPacket deviceInfo;

	Animation animation;
	String deviceName;
	RelativeLayout rootLayout;
	PresetDialog loadingDialog;
	private int screenWidth;
	int screenHeight;
	MyHorizontalScrollView timelineScroll;
	int currentYear;
	int currentMonth;
	int currentDay;
	int firstSlotIndex;
	int displayMode;
	View divider;
	private FrameLayout loudspeakerLayout;
	private FrameLayout cameraLayout;
	private FrameLayout liveOverlayPanel;
	private TextView rockBackToLivePhotoText;
	private TextView liveTimeText;
	private ImageView playbackDateScreenImage;
	private ImageView returnLiveImage;
	private ImageView datePreImage;
	private ImageView dateNextImage;
	private LinearLayout datePreLayout;
	private LinearLayout dateNextLayout;
	private String deviceUid;
	private int channel;
	AudioFrameQueue anchorHolder = null;
	private TextView fpsLabel;
	private TextView fpsShadowLabel;

	private ProgressOverlay playbackController;
	boolean ptzReady;
	private TextView hardDiskText;
	boolean firstFrameReceived;
	private ImageView sdCardIcon;
	private ImageView hardDiskIcon;
	private kankan.wheel.widget.timewheeltools.f timeWheel;
	private PopupWindow datePickerPopup;
	private Button albumConfirmButton;
	private Button albumCancelButton;
	private LinearLayout bottomPanel;
	private LinearLayout contentLayout;
	private LinearLayout controlBar;
	private int timeOffset;
	private int timeUnit;
	private PopupWindow calendarPopup;
	private View popupView;
	private FrameLayout hardDiskLayout;
	private FrameLayout popSdLayout;
	private TextView sdCardText;
	PresetDialog.PresetListener listener;
	int selectedItem;

	int retryCount = 0;
	int frameCount = 0;
	int retryCount2 = 0;
	int cachedFrameCountI = 0;
	int resolutionIndex = 0;
	CPPPPChannelManagement channelManager;
	public int audioParam = 0;
	boolean firstLoad = true;
	private AudioFrameQueue audioDecoder = null;

	private boolean isPaused2;
	private int streamType = 2;
	private int deviceType;

	private Monitor monitorView;
	private int popupWidth;
	private int maxMonitorHeight;
	private boolean isTimelineEnabled;
	private boolean isFullScreen = false;
	private boolean isLiveSwitching;
	private boolean dateChanged;
	private DeviceInfo currentDevice;

	private boolean isLiveStreamActive;
	RelativeLayout controlBottomRl;
	Resources resources;

	private void initTimelineViews() {
		timelineScroll = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
		if (timelineScroll == null) return;

		timeOffset = timelineScroll.scrollToCurrentTime(DateTimeUtil.getDefaultTimeZoneName());

		timelineScroll.setTimeLinePlayCallBackInterface(this);

		timeUnit = timelineScroll.timeLineView.getTimeUnit();
		channelManager.setgetCountBack(this);
		channelManager.setShouldClearBufferBack(this);
		timelineScroll.setRollBackToCurrentTimeCallbackInterface(this);
		// Bitmap results are shared by all devices, so only those whose tag matches this device's
		// UID are applied. The view work is posted to the UI thread because the callback may
		// arrive on another thread.
		RecordBitmapManager.getInstance().addListener(new RecordBitmapListener() {
			@Override
			public void onNoteInfo(MediaPacket info, boolean flag) {
				if (timelineScroll != null && info != null && info.tag.equals(deviceUid)) {
					timelineScroll.setNoteInfoData(info);
					deviceInfo = info;
					AppLog.logVerboseAt("", "事件bitmap返回！！");
					// In full screen the timeline stays hidden; the data is still stored above so
					// it is ready when full screen is left.
					if (!isFullScreen) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isTimelineEnabled) {
									timelineScroll.scrollToOffset(timeOffset);
								}
								findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}
		});

		rockBackToLivePhotoText = (TextView) findViewById(R.id.rockbacktoLive_photo);
		returnLiveImage = (ImageView) findViewById(R.id.playback_return_live_img);
		if(returnLiveImage != null){
			returnLiveImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Going back to live stops every playback stream on this channel first, then
					// starts the live stream at the chosen streamType. The count callback is
					// cleared so playback counts no longer reach this screen.
					channelManager.StopAllPPPPLivestream(deviceUid, currentDevice.getDg());
					resetAudioState();
                    channelManager.setPlayInterface(LiveViewYLianNvrMultiActivity.this);
                    currentDevice.isOnlineCheck = false;
                    channelManager.StartPPPPLivestreamFromNvr(deviceUid, streamType, currentDevice.getDg());
                    playbackController.show();
                    channelManager.setgetCountBack(null);
                    // Drops audio buffered from playback so it does not play over the live stream.
                    if (audioDecoder != null){
                        audioDecoder.clear();
                    }
                    if (timelineScroll != null){
                        timelineScroll.initDate();
                        timelineScroll.scrollToCurrentTime(DateTimeUtil.getDefaultTimeZoneName());
                    }
                    // Cleared so the next frame is treated as the first one of the new stream.
                    firstFrameReceived = false;
                    refreshRecordBitmap();
				}
			});
		}
		datePreImage = (ImageView) findViewById(R.id.date_select_pre_v);
		dateNextImage = (ImageView) findViewById(R.id.date_select_next_v);
		datePreLayout = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
		dateNextLayout = (LinearLayout) findViewById(R.id.date_select_next_v_ll);
		if (datePreLayout != null) {
			datePreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each day step stops the running streams and audio before the timeline moves,
					// so frames from the old day do not land on the new one.
					dateChanged = true;
					isTimelineEnabled = true;

					channelManager.StopAllPPPPLivestream(deviceUid, channel);
					resetAudioState();
					timelineScroll.setCurrentDay(timelineScroll.getCurrentDay() - 1);

					// Stepping back can leave the timeline without a valid date; a year below 10
					// marks that case, and the date is then reset before the bitmap is requested.
					if (timelineScroll.getCurrentYear() < 10) {
						timelineScroll.initDate();
					}
					refreshRecordBitmap();
				}
			});
		}
		if (dateNextLayout != null) {

			dateNextLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dateChanged = true;
					isTimelineEnabled = true;

					channelManager.StopAllPPPPLivestream(deviceUid, channel);
					resetAudioState();
					timelineScroll.setCurrentDay(timelineScroll.getCurrentDay() + 1);
					refreshRecordBitmap();
				}
			});
		}

		liveTimeText = (TextView) findViewById(R.id.live_time_tv);
		playbackDateScreenImage = (ImageView) findViewById(R.id.playback_date_screen_img);
		if (playbackDateScreenImage != null) {
			playbackDateScreenImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					divider = layoutInflater.inflate(R.layout.timeline_choose_dialog, null);
					initDatePickerDialog();

					kankan.wheel.widget.timewheeltools.d timeWheelBuilder = new kankan.wheel.widget.timewheeltools.d(LiveViewYLianNvrMultiActivity.this);
					timeWheel = new kankan.wheel.widget.timewheeltools.f(divider, 0);
					timeWheel.a = timeWheelBuilder.a();

					Calendar myCalendar = Calendar.getInstance();
					// The timeline's day start is in seconds; it is widened to long before being
					// scaled to milliseconds.
					myCalendar.setTimeInMillis((long) (timelineScroll.getToadyStartTime()) * 1000);
					currentYear = myCalendar.get(Calendar.YEAR);
					currentMonth = myCalendar.get(Calendar.MONTH);
					currentDay = myCalendar.get(Calendar.DAY_OF_MONTH);

					// The hour and minute of the day start seed the last two wheel positions.
					firstSlotIndex = myCalendar.get(Calendar.HOUR_OF_DAY);
					displayMode = myCalendar.get(Calendar.MINUTE);
					timeWheel.a(currentYear, currentMonth, currentDay, firstSlotIndex, displayMode);
					if (datePickerPopup != null) {
						datePickerPopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
					}
					// Listeners are bound after initDatePickerDialog, because that call is what
					// fetches the buttons from the freshly inflated view.
					bindDatePickerButtons();
				}
			});
		}
		refreshRecordBitmap();
	}

	/**
	 * Requests the record bitmap for the day the timeline currently shows, from its start to its
	 * end timestamp in seconds. Nothing is requested unless deviceType is 1 or 2.
	 */
	private void refreshRecordBitmap() {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		// A year below 10 means the timeline date has not been set yet, so it is initialised
		// before its day bounds are read.
		if (timelineScroll.getCurrentYear() < 10) {
			timelineScroll.initDate();
		}
		int timeStamp = timelineScroll.getToadyStartTime();
		int endTimeStamp = timelineScroll.getToadyEndTime();
		if (liveTimeText != null) {
			// The timeline bounds are in seconds, so they are multiplied by 1000 into milliseconds
			// before formatting; the cast to long comes first so the product cannot overflow an
			// int.
			liveTimeText.setText("" + DateTimeUtil.formatDate(((long) endTimeStamp) * 1000));
		}
		if (1 == deviceType) {
			// deviceType 1 asks for the NVR's own recordings, passing the channel from getDg()
			// twice.
			channelManager.getUserNVR_NVRRecordBitmap(currentDevice.uid, 0, currentDevice.getDg(), currentDevice.getDg(), timeStamp, endTimeStamp);
		} else if (deviceType == 2) {//多通道获取分段图片
			// deviceType 2 asks for the recordings of the IPC attached to the NVR channel.
			channelManager.getUserNVR_IPCRecordBitmap(currentDevice.uid, currentDevice.getDg(), currentDevice.getDg(), timeStamp, endTimeStamp);
		}
	}

	/**
	 * Builds the storage-source popup that drops down, with hard-disk and SD entries handled by
	 * this activity's onClick. It is only built here; showing it is left to the caller.
	 */
	public void showSdSelectPopupDown() {
		popupView = LayoutInflater.from(this).inflate(R.layout.live_nvr_sd_select_pop_ylian, null);

		hardDiskText = (TextView) popupView.findViewById(R.id.pop_nvr_tv);
		sdCardText = (TextView) popupView.findViewById(R.id.sd_card_txt);
		hardDiskIcon = (ImageView) popupView.findViewById(R.id.hdd_file_img);
		sdCardIcon = (ImageView) popupView.findViewById(R.id.sd_file_img);

		hardDiskLayout = (FrameLayout) popupView.findViewById(R.id.pop_nvr_fl);
		hardDiskLayout.setOnClickListener(this);
		popSdLayout = (FrameLayout) popupView.findViewById(R.id.pop_sd_fl);
		popSdLayout.setOnClickListener(this);

		calendarPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		calendarPopup.setAnimationStyle(R.style.AnimationPreview);
		calendarPopup.setFocusable(true);
		calendarPopup.setOutsideTouchable(true);
		calendarPopup.setBackgroundDrawable(new ColorDrawable(0));

		calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				calendarPopup.dismiss();
			}
		});
	}

	public void showSdSelectPopupUp() {

		popupView = LayoutInflater.from(this).inflate(R.layout.live_nvr_sd_select_pop_ylian_up, null);
		hardDiskText = (TextView) popupView.findViewById(R.id.pop_nvr_tv);
		sdCardText = (TextView) popupView.findViewById(R.id.sd_card_txt);
		hardDiskLayout = (FrameLayout) popupView.findViewById(R.id.pop_nvr_fl);
		hardDiskLayout.setOnClickListener(this);
		popSdLayout = (FrameLayout) popupView.findViewById(R.id.pop_sd_fl);
		popSdLayout.setOnClickListener(this);
		// The width is a quarter of the screen, or a fifth when getCw() is 1. For a 1080 px screen
		// that is 270 or 216. The height is 252 px when the screen is taller than 1280 px,
		// otherwise 168.
		popupWidth = screenWidth / 4;
		if(currentDevice != null && currentDevice.getCw() == 1){
			popupWidth = screenWidth / 5;
		}
		int popupHeight = (screenHeight > 1280) ? 252 : 168;

		calendarPopup = new PopupWindow(popupView, popupWidth, popupHeight, true);
		calendarPopup.setFocusable(true);
		calendarPopup.setOutsideTouchable(true);
		calendarPopup.setBackgroundDrawable(new ColorDrawable(0));
		calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				calendarPopup.dismiss();
			}
		});
	}

	protected void initDatePickerDialog() {

		albumConfirmButton = (Button) divider.findViewById(R.id.textview_dialog_album);
		albumCancelButton = (Button) divider.findViewById(R.id.textview_dialog_cancel);

		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the picker is as wide as its parent and as
		// tall as its content, shown over a translucent dark backdrop.
		datePickerPopup = new PopupWindow(divider, -1, -2);
		datePickerPopup.setFocusable(true);
		datePickerPopup.update();
		datePickerPopup.setBackgroundDrawable(new ColorDrawable(0x66000000));
		datePickerPopup.setOutsideTouchable(true);
	}

	protected void bindDatePickerButtons() {
		albumConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				isTimelineEnabled = true;
				dateChanged = true;

				channelManager.StopAllPPPPLivestream(deviceUid, channel);
				resetAudioState();

				// The wheel text is parsed with the pattern "yyyy-MM-dd HH:mm". Calendar months
				// run from 0, so 1 is added: a March date gives 3.
				String timeValue = timeWheel.a();
				long timeStamp = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", timeValue);
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(timeStamp);
				currentYear = c.get(Calendar.YEAR);
				currentMonth = c.get(Calendar.MONTH) + 1;
				currentDay = c.get(Calendar.DAY_OF_MONTH);
				if (timelineScroll.getCurrentYear() < 10) {
					timelineScroll.initDate();
				}
				// Day, month and year are set one at a time, in this order, on the timeline.
				timelineScroll.setCurrentDay(currentDay);
				timelineScroll.setCurrentMonth(currentMonth);
				timelineScroll.setCurrentYear(currentYear);

				if (datePickerPopup != null && datePickerPopup.isShowing()) {
					datePickerPopup.dismiss();
				}

				// The streams are stopped again after the popup closes and before the new day's
				// bitmap is requested.
				channelManager.StopAllPPPPLivestream(deviceUid, channel);
				refreshRecordBitmap();
				firstFrameReceived = false;
			}
		});
		albumCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (datePickerPopup != null && datePickerPopup.isShowing()) {
					datePickerPopup.dismiss();
				}
			}
		});

	}

	private void setTimeLineVisible(boolean isShow) {
		isLiveSwitching = isShow;
	}

	/**
	 * Sets the music stream to its maximum volume, because volumn is 1, and shows no system volume
	 * UI.
	 */
	public void maxStreamVolume() {
		int volumn = 1;
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int volumnMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumn * volumnMax, 0);
	}

	/**
	 * Switches between the video monitor and the content layout. When hidden, the monitor is
	 * shrunk to 1x1 rather than GONE, so it stays attached while taking no space.
	 */
	private void setMonitorVisible(boolean isShow) {
		isLiveStreamActive = isShow;
		ViewGroup.LayoutParams params;
		if (isShow) {
			contentLayout.setVisibility(View.INVISIBLE);
			monitorView.setVisibility(View.VISIBLE);

			params = monitorView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			if (isFullScreen) {
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				// Outside full screen the monitor uses maxMonitorHeight when it is set. Otherwise
				// it fills the content height less the bottom panel, which is only valid once
				// layout has run.
				if (maxMonitorHeight > 0) {
					params.height = maxMonitorHeight;
				} else {
					params.height = contentLayout.getHeight() - bottomPanel.getHeight();
				}
			}
			monitorView.setLayoutParams(params);
			monitorView.setChannel(currentDevice.getDg());
			bottomPanel.setVisibility(View.VISIBLE);
			// The monitor is raised first and the bottom panel after it, so the panel stays on top
			// of the video.
			monitorView.bringToFront();
			bottomPanel.bringToFront();

			if (!isFullScreen) {
				loudspeakerLayout.setVisibility(View.VISIBLE);
				cameraLayout.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.VISIBLE);
				liveOverlayPanel.setVisibility(View.GONE);
				if (fpsShadowLabel != null) {
					fpsShadowLabel.setVisibility(View.VISIBLE);
				}
				fpsLabel.setVisibility(View.VISIBLE);
			}
		} else {
			params = monitorView.getLayoutParams();
			params.height = 1;
			params.width = 1;
			monitorView.setLayoutParams(params);
			bottomPanel.setVisibility(View.INVISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			if (fpsShadowLabel != null) {
				fpsShadowLabel.setVisibility(View.GONE);
			}
			fpsLabel.setVisibility(View.GONE);
			if (!isFullScreen) {
				loudspeakerLayout.setVisibility(View.GONE);
				cameraLayout.setVisibility(View.GONE);
				controlBar.setVisibility(View.GONE);
				liveOverlayPanel.setVisibility(View.VISIBLE);
			}
		}
	}


	/**
	 * Orders RecordItem entries by their time field, descending, for use with raw collections.
	 */
	private class TimeComparator implements Comparator {

		@Override
		public int compare(Object args1, Object args2) {
			return compareByTime((RecordItem) args1, (RecordItem) args2);
		}

		public int compareByTime(RecordItem args1, RecordItem args2) {

			if (args2 == null)
				return -1;
			if (args1 == null)
				return 1;
			// Sorts newest first: a later time compares as smaller, so an item at time 200 comes
			// before one at time 100. Null items sort after all non-null ones.
			if (args2.time - args1.time < 0L)
				return -1;
			else if (args2.time - args1.time > 0L)
				return 1;
			else
				return 0;
		}
	}

}
