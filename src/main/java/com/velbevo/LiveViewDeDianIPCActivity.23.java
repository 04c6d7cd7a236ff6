package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.bean.RecordItem;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaPacket;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.base.BaseActivity;
import com.sylato.adapter.EventLogAdapter;
import com.live.player.FramePlayer;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.MediaUtil;
import com.sylato.widget.CCalendar;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ViewSwitcher.ViewFactory, FramePlayer.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack,
        CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener,AudioRecorder.AudioCallback,PTZCtlView.SizeChangeListener,PTZCtlView.TouchMoveListener {
	int currentYear;
	int currentMonth;
	int currentDay;
	AlertDialog alertDialog;
	ImageView muteButton;
	protected MediaPacket deviceInfo2;
	MyHorizontalScrollView timelineView;
	PTZCtlView ptzView;
	private ImageView amplifyButton;
	private TextView dateText;
	private ImageView playbackTypeImage;
	private ImageView playbackStateImage;
	private CameraSession camera;
	private boolean dialogsVisible;
	private TextView monthText;
	private TextView dayText;
	private ImageView lockOpenImage;
	private long playbackStartTime2;
	private long playbackEndTime;
	private String deviceUid;
	private ProgressOverlay loadingDialog2;
	private int frameCounter;
	private String[] id;
	private AlertDialog activeDialog;
	private PopupWindow playbackPopup;
	private AlertDialog tipDialog;
	private PopupWindow calendarPopup;
	private CCalendar calendarView;
	TextView statusText;
	Object lock = new Object();
	private final int maxRetryCount;
	private boolean fullScreen;
	int pageIndex;
	int mode;
	public int state;
	private boolean dateSelectedFlag;
	private boolean dateChangedFlag;
	private boolean connectionLoopRunning;
	private byte seekFlag;
	private int deviceType;
	private DeviceInfo deviceInfo3;
	private boolean talking;
	ChannelTask listAdapter;
	boolean paused;
	boolean isPlaying;
	boolean playbackLoaded;
	private int seekSequence;
	int retryCount;
	@SuppressLint("HandlerLeak")
	private Handler delayHandler;
	private boolean upgrading;
	private boolean isLiving;
	private boolean dateSelectPending;
	EventLogAdapter.OnItemActionListener eventLogListener;

	// 监听用户是否超出60秒不操作和发呆
	class IdleTimeoutThread extends Thread {
		LiveViewDeDianIPCActivity activity;

		@Override
		public void run() {
			while (true) {
				long now = System.currentTimeMillis();
				// 60000 ms is 60 seconds without user activity. lastActivityTime is reset
				// afterwards, so the next idle message needs another full 60 seconds of
				// inactivity.
				if (now - activity.lastActivityTime > 60000) {
					if (!activity.idleNotified) {
						Message message = new Message();
						// Message 123 tells idleHandler that the idle timeout was reached.
						message.what = 123;
						activity.idleHandler.sendMessage(message);
						activity.idleNotified = false;
						activity.connectionLost = true;
					}

					activity.lastActivityTime = System.currentTimeMillis();
				}
				// This is the only exit from the loop. The thread keeps running until
				// connectionLost is set, either here after an idle message or from elsewhere.
				if (activity.connectionLost == true) {
					break;
				}
			}
		}
	}

	// P2P版本不兼容或需检查设备版本时弹出的提示
	private void showVersionDialog() {
		// Another dialog already on screen takes priority, so the version dialog is not stacked
		// over it.
		if (activeDialog != null && activeDialog.isShowing()) {
			return;
		}
		
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		// 未更新，提示更新p2pversion
		alertDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View v1 = inflater.inflate(R.layout.dialog_p2pversion, null);
		alertDialog.setView(v1);
		TextView contentTv = (TextView) v1.findViewById(R.id.tv_dialog_tipcontent);
		TextView textView = (TextView) v1.findViewById(R.id.tv_dialog_tip);
		TextView buttomTv = (TextView) v1.findViewById(R.id.sure);
		TextView cancel = (TextView) v1.findViewById(R.id.cancel);

		if (tipDialog != null) {
			tipDialog.dismiss();
		}

		// P2P versions above 6 get the incompatible-version text and the version2 upgrade path.
		// Lower versions get the check-device text and the update-file path.
		if (deviceInfo3.getP2pVersion() > 6) {
			textView.setText(getString(R.string.P2PBanBenBuJR));
			contentTv.setText(
					getString(R.string.CiSheBeiYuCiYingYCXDP2PBBBPPQDSBJSJZ20BBSJGCDG1_2FZQDDSBZQ));
		} else {
			textView.setText(getString(R.string.QingJianCha));
			contentTv.setText(getString(R.string.QingJianChaSheBeiBanBRHGXSB));
		}

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
		
		buttomTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 升级p2pversion
				if (deviceInfo3.getP2pVersion() > 6) {
					CPPPPIPCChannelManagement.getInstance().updateToVersion2(deviceUid);
					upgrading = true;
					connectionLoopRunning = true;
					showProgressDialog();
				} else {
					// The update-file request is only sent for an authorized device. Otherwise a
					// toast is shown and no request goes out.
					if (deviceInfo3.isAuthorized) {
						upgrading = true;
						CPPPPIPCChannelManagement.getInstance().GetUpdatefileinfo(deviceInfo3.deviceUid);
						loadingDialog2.show();
					} else {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
					}
				}
				connectionLoopRunning = true;
				// Message 100 fires after 30000 ms whichever upgrade branch ran, including the
				// toast branch, so delayHandler can act on a stalled upgrade.
				delayHandler.sendEmptyMessageDelayed(100, 30000);
				alertDialog.dismiss();
			}
		});
		// The dialog is always built and its listeners wired, but it is shown only while
		// dialogsVisible is set.
		if (dialogsVisible)
			alertDialog.show();
	}
	
	/**
	 * 日历
	 */
	private void showCalendarPopup() {
		View layoutView = LayoutInflater.from(this).inflate(R.layout.popo_cloud_video_date, null);
		// The popup is created once and reused. The layout is inflated on every call and swapped
		// in, so calendarView always refers to a fresh CCalendar.
		if (calendarPopup == null) {
			calendarPopup = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		}
		calendarPopup.setContentView(layoutView);
		calendarView = (CCalendar) layoutView.findViewById(R.id.ccalendar);
		// 设置出视频、出录像的时间点在日历上显示
		// 保存返回的日历上的bitmap时间
		calendarView.setBitMapTimeData(deviceInfo2);
		// 日历点击监听，左右月份滑动，返回点击时间
		calendarView.setOnClickListener(new CCalendar.CalendarListener() {

			@Override
			public void onPrevMonth() {
				calendarView.shiftMonth(-1);
			}

			@Override
			public void onNextMonth() {
				calendarView.shiftMonth(1);
			}

			@Override
			public void onMonthSelected(String date) {
				onItemClicked(date);
				calendarPopup.dismiss();
			}

			@Override
			public void onMonthChanged(Date month) {
				if (CPPPPIPCChannelManagement.getInstance() != null)
					camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
				// The month bitmap request is sent only to a camera with versionData above 15.
				// Older cameras get no request, and the date display is left unchanged.
				if (camera != null && camera.versionData > 15) {
					long mTime = month.getTime();
					// Milliseconds become whole seconds in an int, which the request format takes.
					int t1 = (int) (mTime / 1000);
					// 24 * 60 * 60 * 32 = 2,764,800 seconds, or 32 days. Starting at the shown
					// month, this window covers every day of any month.
					int t2 = t1 + 24 * 60 * 60 * 32;
					byte[] bTime = AVIOCTRLDEFs.UBIA_IO_RecordBitmapReqRsp.parseMonthContent(t1, t2);
					// 10259 is the IO control type sent with the record bitmap request payload.
					camera.sendIOCtrl(0, 10259, bTime);
					updateDateDisplay(month.getTime());
					AppLog.logDebugSimple("日历month："+month+"   month.getTime()："+month.getTime()+"   month.getTimezoneOffset()："+month.getTimezoneOffset()+"   month.getDate()："+month.getDate());
				}
			}
			
		});
		layoutView.findViewById(R.id.device_set_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarPopup.dismiss();
			}
		});
		calendarPopup.showAtLocation(layoutView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * 日历回放
	 */
	public void onItemClicked(String date) {
		date.substring(0, 3);
		date.substring(4, 5);
		date.substring(6, 7);
		StringBuilder sb = new StringBuilder(date);
		// The second insert is at 7 because the first "-" has already shifted the text by one. An
		// 8-digit yyyyMMdd string becomes yyyy-MM-dd, which with " 00:00" matches the parse
		// pattern.
		sb.insert(4, "-").insert(7, "-");
		sb.append(" 00:00");
		AppLog.logDebugSimple("日历选择："+sb);
		//选择日期获取的时间戳
		long dateTime = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", sb.toString());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateTime);
		currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to get the 1-12 month the timeline uses.
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		// A timeline year below 10 is treated as not set. The timeline is reset and no playback is
		// started.
		if (timelineView.getCurrentYear() < 10) { // 年
			timelineView.resetDate();
			calendarPopup.dismiss();
			return;
		}
		// The live stream, audio and talk are stopped before the same device is asked to seek into
		// recorded playback.
		if (isLiving) {
			CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
			stopAudio();
			stopTalk();// 停止对讲
		}
		dateChangedFlag = true;
		dateSelectedFlag = true;
		playbackLoaded = false;
		dateSelectPending = false;
		if (timelineView.getCurrentYear() < 10) {
			timelineView.resetDate();
		}
		timelineView.setCurrentDay(currentDay);
		timelineView.setCurrentMonth(currentMonth);
		if (monthText != null && dayText != null) {
			if (DeviceFeatureFlags.isModel40()) {
				monthText.setText("" + currentMonth);
				dayText.setText("" + currentDay);
			}
		}
		timelineView.setCurrentYear(currentYear);
		// 重刷ui
		timelineView.invalidate();
		if (dateText != null) {
			dateText.setText("" + DateTimeUtil.formatDate(dateTime));
		}

		frameCounter = 0;
		// The seek starts 10 seconds after midnight of the chosen day and is sent in seconds.
		// seekSequence is post-incremented, so every seek carries a new sequence number.
		long startTime = dateTime + 10 * 1000;// 开始时间是选择日期的时间+10秒
		AppLog.logDebugSimple("SeekBitMapPlayBack  starttime:" + dateTime);

		CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, (startTime) / 1000L, 0L, seekSequence++, seekFlag);
		
		// The playback view is reset and the time range set before startRecordPlayback reads
		// playbackStartTime2 and playbackEndTime.
		resetPlaybackView();
		setPlaybackTime(calendar, false);

		startRecordPlayback(playbackStartTime2, playbackEndTime);

		if (playbackPopup != null) {
			if (playbackPopup.isShowing()) {
				playbackPopup.dismiss();
			}
		}

	}
	private void updateAmplifyButton() {
       	if (amplifyButton != null) {
			// Full screen always uses the horizontal icon. Otherwise the icon depends on the
			// model-40 flag.
			if (fullScreen) {
				amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
			} else if (!fullScreen) {
				if (DeviceFeatureFlags.isModel40()) {
					amplifyButton.setBackgroundResource(R.drawable.keeperlive_homecamera_full);
				} else {
					amplifyButton.setBackgroundResource(R.drawable.live_amplification);
				}
			}
       	}
       }
	
	private void initCallViews() {
		ViewStub callViewStub = (ViewStub) findViewById(R.id.phone_callview_viewstub);
		if (callViewStub != null) {
			// The ViewStub is found only before its first inflate. After that findViewById returns
			// null, so the call views are inflated once.
			callViewStub.inflate();
		}
		ImageView doorLockUpImageView = (ImageView) findViewById(R.id.door_lock_up_iv);
		lockOpenImage = (ImageView) findViewById(R.id.lock_open_iv);
		muteButton = (ImageView) findViewById(R.id.lock_mute_iv);
		ImageView moreImageView = (ImageView) findViewById(R.id.lock_more_iv);
		TextView titleTextView = (TextView) findViewById(R.id.call_title_tv);

		if (titleTextView != null && deviceInfo3 != null) {
			titleTextView.setText(deviceInfo3.uid);
		}
		if (doorLockUpImageView != null) {
			doorLockUpImageView.setOnClickListener(this);
		}
		if (lockOpenImage != null) {

			lockOpenImage.setOnClickListener(this);
		}
		if (muteButton != null) {
			muteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!talking) {
						startTalk2();
					} else {
						stopTalk();
					}
					// The icon is updated after startTalk2 or stopTalk has run, so it reflects the
					// new talking state. The press image marks talk off.
					runOnUiThread(new Runnable() {
						public void run() {
							if (muteButton != null) {
								if (!talking) {
									muteButton.setBackgroundResource(R.drawable.door_lock_mute_press);
								} else {
									muteButton.setBackgroundResource(R.drawable.door_lock_mute);
								}
							}
						}

					});
				}
			});
			// Initial icon for the current talking state when the views are first set up.
			if (muteButton != null) {
				if (!talking) {
					muteButton.setBackgroundResource(R.drawable.door_lock_mute_press);
				} else {
					muteButton.setBackgroundResource(R.drawable.door_lock_mute);
				}
			}
		}
		if (moreImageView != null) {

			moreImageView.setOnClickListener(this);
		}
	}

	
	// 录像回放
	public boolean isPlaybackSupported() {
		// Playback needs all three: deviceType 1, recording enabled globally, and a device
		// playback type of 1.
		return deviceType == 1 && DeviceFeatureFlags.isRecordEnabled() && deviceInfo3.getPlaybackType() == 1;
	}

	private class RecordTimeComparator implements Comparator {
		public int compare(Object obj1, Object obj2) {
			return compareByTime((RecordItem) obj1, (RecordItem) obj2);
		}

		/**
		 * Sorts newest first by timestamp, and a null item sorts after a non-null one. Comparing
		 * the sign of the long difference avoids the overflow of casting it to int.
		 */
		public int compareByTime(RecordItem obj1, RecordItem obj2) {
			if (obj2 == null) {
				return -1;
			}
			if (obj1 == null) {
				return 1;
			}
			long retVal = obj2.timestamp - obj1.timestamp;
			if (retVal < 0) {
				return -1;
			} else if (retVal > 0) {
				return 1;
			} else {
				return 0;
			}
		}
	}
	
	/**
	 * Loads the device icon off the UI thread. Message 1238 tells uiHandler that iconBytes is
	 * ready.
	 */
	class DataLoadThread extends Thread{
		@Override
		public void run() {
			prepareIcon();
			iconBytes = MediaUtil.toBytes(deviceInfo3.getIcon());
			uiHandler.sendEmptyMessage(1238);
		}
	}
}
