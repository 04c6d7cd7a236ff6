/*
 * Plays back recorded camera events for one device. A screening popup supplies a time range, an
 * event type and, when the activity opened without extras, a device UID. The nested EventHandler
 * asks the channel manager for matching events and collects the records that arrive one at a time,
 * and the adapter lists them under day headers. Picking a row starts remote playback and audio.
 * Video frames then reach onFrameData, which posts the play time to uiHandler and feeds each frame
 * to a VideoDecoder drawing into the GLView. Rotation swaps layouts and rebinds views before
 * restoring the chosen clip.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AlarmMessages;
import com.sylato.util.AppLog;
import com.sylato.util.AudioPlayer;
import com.sylato.util.DataPacket;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.PacketHeader;
import com.sylato.util.PacketQueue;
import com.sylato.util.PhotoSaver;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.ScreeningPopup;
import com.velbevo.ysee.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EventIpcShowUpActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, getCountBack, CameraCallbacks.VideoCallback
{

	/**
	 * Playback state codes held in mediaState; updatePauseButton shows the pause image only for
	 * PLAYING, and the pause listener toggles only between PLAYING and PAUSED.
	 */
	private static class PlayState {
		static int PLAYING = 1;
		static int PAUSED = 2;
		static int STOPPED = 3;
	}

	private DeviceInfo device;
	private ListView eventListView;
	private EventListAdapter listAdapter;
	private TextView nowTimeText, totalTimeText;
	private SeekBar seekBar;
	private ProgressBar progressBar;
	/**
	 * The record whose clip was last started or restored; its startTime is the key passed to the
	 * start, stop, seek and pause calls.
	 */
	private EventPlaybackFragment.EventRecord selectedEvent;
	/**
	 * Clip length in seconds, used as the seek bar maximum and shown through formatTime in
	 * totalTimeText; it is 0 before any clip is chosen.
	 */
	private int totalDuration;
	private ImageView pauseButton, closeButton;
	private FrameLayout monitorLayout;
	private ImageButton fullScreenButton;
	private String devUid;
	/**
	 * Set only when the activity starts without extras; the popup then shows its device list, and
	 * message 1001 takes the UID from the popup instead of devUid.
	 */
	private boolean deviceFromPopup;
	private ProgressBar listProgress;
	/**
	 * True while the landscape layout is in use; initViews binds a smaller set of views in that
	 * case.
	 */
	private boolean fullScreen;
	/**
	 * Set before returning to portrait; restorePlaybackState then unlocks the sensor orientation
	 * 300 ms later through message 222 instead of at once.
	 */
	private boolean orientationChanging;
	private RelativeLayout titleLayout;
	private boolean portraitMode;
	private long nowMillis;
	/**
	 * Start time of the current clip, in seconds; 0 means no clip was started, so stopPlayback
	 * skips the remote stop call.
	 */
	private long playbackStart;
	/**
	 * Becomes true once renderVideoFrame has built its first decoder; after that a decoder is
	 * built only when the field is null.
	 */
	private boolean decoderCreated;
	/**
	 * Set when the device reports quality code 7 and cleared by message 120; while it is set,
	 * countback neither pauses nor resumes the device.
	 */
	private boolean playEnded;
	private Bitmap pauseBitmap;
	public View rootView;
	Boolean audioStarted;
	int lastIndex;
	private ImageView backButton;
	private TextView titleText;
	private ImageView screeningButton;
	private ImageView liveButton;
	private ScreeningPopup screeningPopup;
	/**
	 * Search range from the popup, in milliseconds; queryEventList divides it by 1000 for the
	 * device, and the next popup opens with these values.
	 */
	private long startTime = 0;
	private long endTime = 0;
	/**
	 * UID used for every channel-manager call; it equals devUid unless message 1001 took another
	 * UID from the popup.
	 */
	private String playbackUid = "";

	private LinearLayout noEventLayout;
	private EventHandler eventHandler;
	private LinearLayout countLayout;
	private TextView searchTimeText;
	private TextView eventCountText;
	private int eventType = -1;

	private int channel = -1;
	/**
	 * Filled by message 793 and read by the adapter, the click handlers and the restore code; the
	 * adapter holds this same list object, so notifyDataSetChanged is enough to refresh the rows.
	 */
	public List events = Collections
			.synchronizedList(new ArrayList());
	/**
	 * True from queryEventList until the end record arrives; the 15 s fallback in queryEventList
	 * updates the summary only while it is still true.
	 */
	private Boolean loading = false;
	private ProgressDialog loadingDialog;
	/**
	 * Maps a row position to the date whose header that row shows; it is cleared with each query
	 * so headers are recomputed.
	 */
	private Map<Integer, String> dateByIndex = new HashMap<Integer, String>();
	int lastSecond = 0;
	private int seqNumber = 0;
	/**
	 * Row clicks and selectEventIndex do nothing while this is true.
	 */
	private boolean clickLocked = false;
	private boolean firstLayout = true;
	/**
	 * Last second written to the time label; message 99 skips the update when the same second
	 * arrives again.
	 */
	private long lastShownSec = 0;
	/**
	 * Time of the last accepted row click; a click within 1000 ms of it is dropped.
	 */
	long lastItemClick = 0;
	long itemClickTime = 0;
	/**
	 * Row whose clip is playing, or -1; its record is un-highlighted before another row is chosen,
	 * and portrait restoration runs only when it is 0 or more.
	 */
	int selectedIndex = -1;
	/**
	 * onFrameData sends message 99 only when at least 1000 ms have passed since this time.
	 */
	private long lastFrameTime = System.currentTimeMillis();
	/**
	 * Stays -1 after a row click until the device reports quality code 16; timeoutRunnable reads
	 * it.
	 */
	private int remoteStatus = -1;
	private int mediaState = PlayState.STOPPED;
	private GLView glView = null;
	private boolean playbackActive = false;
	private boolean seeked = false;

	/**
	 * Main-thread handler keyed on msg.what, fed by the frame and quality callbacks, the photo
	 * saver, the GLView and this activity's own delayed messages.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Any exception from a branch is caught and printed here, so handleMessage always
			// returns normally.
			try {
				Bundle bundle = msg.getData();
				byte[] data = bundle.getByteArray("data");
				int sec;
				int paramType;
				// Message 120 is sent by onItemClick 5 s after a clip starts; it lets countback
				// pause and resume the device again.
				if (msg.what == 120) {
					playEnded = false;
				}else {
					if (msg.what == 98) {
						ToastDialogUtil.showToast(EventIpcShowUpActivity.this, EventIpcShowUpActivity.this.getText(R.string.ZhaoPianYiBaoCunDaoWDXC));
					} else if(msg.what == 99) {
						sec = bundle.getInt("timesec");

						// The label shows sec + 1: e.g. timesec 59 shows 00:01:00 while the bar
						// moves to 59.
						if (nowTimeText != null
								&& lastShownSec != sec) {
							String texttime = formatTime(sec
									+ 1);
							AppLog.logDebugAt("ddd", "  timesec =" + sec
									+ "ss = texttime =" + texttime);
							lastShownSec = sec;
							nowTimeText.setText(texttime + "");
							seekBar.setProgress(sec);
							// The first time update hides the buffering spinner that
							// setupPlaybackControls and seeks show.
							progressBar.setVisibility(View.GONE);
							lastSecond = sec;
						}
					} else if (msg.what == 797) {
						// Message 797 relays onQuality; paramType holds the playback event code
						// reported by the device.
						paramType = bundle.getInt("paramType");
						int result = bundle.getInt("result");
						// Codes 6 and 16 both set PLAYING; only 16 also records the reply in
						// remoteStatus and cancels the 5 s timeout when the state was not already
						// PLAYING.
						switch (paramType) {
							case 0:
								break;
							case 1:
								AppLog.logVerboseAt("deviceinfo",
										"AVIOCTRL_RECORD_PLAY_STOP");
								break;
							case 6:
								mediaState = PlayState.PLAYING;
								updatePauseButton();
								break;
							case 7:
								AppLog
										.logVerboseAt("deviceinfo",
												"AVIOCTRL_RECORD_PLAY_END");
								// Once set, countback stops sending pause and resume requests.
								playEnded = true;
								break;
							case 16:
								AppLog
										.logVerboseAt("deviceinfo",
												"AVIOCTRL_RECORD_PLAY_START");
								// remoteStatus 1 stops timeoutRunnable from showing its error even
								// if it still runs.
								remoteStatus = 1;
								if (mediaState != PlayState.PLAYING) {
									removeCallbacks(timeoutRunnable);
									mediaState = PlayState.PLAYING;
									updatePauseButton();
								}
								break;
						}
					} else if (msg.what == 222) {
						// Message 222 is sent 300 ms after a return to portrait; it clears
						// orientationChanging and hands orientation back to the sensor (value 4).
						orientationChanging = false;
						EventIpcShowUpActivity.this
								.setRequestedOrientation(4);
					}
				}
				super.handleMessage(msg);
				return;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	private Runnable timeoutRunnable = new Runnable() {

		public void run() {

			// This runs 5 s after a clip is picked. If the device has not answered by then, the
			// state is set to 0, which matches no PlayState, so the pause button does nothing
			// until another clip is picked.
			if (remoteStatus < 0) {
				mediaState = 0;
				ToastDialogUtil.showToast(EventIpcShowUpActivity.this,R.string.WuFaHuoQuYuanChengLX);
			}
			updatePauseButton();
		}
	};

	int frameCount = 0;

	/**
	 * Posted 500 ms after onCreate so the popup opens by itself; tapping the screening button
	 * removes it before opening one by hand.
	 */
	private Runnable showPopupRunnable = new Runnable() {

		public void run() {
			if (screeningButton != null) {
				showScreeningPopup();
			}
		}
	};

	Bitmap[] frameBitmaps = new Bitmap[2];
	boolean rotated = false;
	int[] widthHolder = new int[1];
	int[] heightHolder = new int[1];
	Bitmap snapshot = null;

	int frameIndex = 0;
	/**
	 * Plays the audio packets that onRawData queues in frameBuffer; its paused flag follows the
	 * pause button and the activity lifecycle.
	 */
	private AudioPlayer audioController = null;
	private PacketQueue frameBuffer = null;
	/**
	 * countback state: lastCountback is the count at the last pause or resume, and countbackStreak
	 * counts qualifying callbacks toward the next one.
	 */
	int lastCountback = 0;
	int countbackStreak = 0;
	private boolean pendingRestore = false;

	@Override
	protected void onDestroy() {
		// Dismisses a showing popup and releases the decoder; the GLView is released only by
		// stopPlayback.
		dismissPopup(screeningPopup);
		if (decoder != null) {
			decoder.release();
			decoder = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(
				R.layout.fragment_screening_event, null);
		setContentView(rootView);
		portraitMode = true;
		Bundle extras;
		extras = getIntent().getExtras();
		// With extras the UID comes from dev_uid; without them it is empty and the device is
		// chosen later in the popup.
		if (extras != null) {
			devUid = extras.getString("dev_uid");
		}
		else {
			devUid = "";
			deviceFromPopup = true;
		}
		AppLog.logVerboseAt("test","dev_uid= " + devUid);
		playbackUid = devUid;

		// Looks the device up by UID, ignoring case; channel takes its device type. With no match,
		// device stays null and row clicks then do nothing.
		if (device == null && playbackUid != null && !StringUtil.isEmpty(playbackUid)) {
			for (Iterator iterator = DeviceListFragment.allDevices.iterator(); iterator.hasNext(); ) {
				DeviceInfo device = (DeviceInfo) iterator.next();
				if (playbackUid.equalsIgnoreCase(device.deviceUid)) {
					this.device = device;
					channel = device.deviceType;
					break;
				}
			}
		}
		// Registers this activity for frame, audio and status callbacks; onPause removes the
		// registration and onResume adds it again.
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
		uiHandler.postDelayed(showPopupRunnable, 500L);
		// The queue must exist before AudioPlayer is built, because the player is given it at
		// construction.
		frameBuffer = new PacketQueue();
		audioController = new AudioPlayer(frameBuffer);
		AppLog.logVerboseAt("SAvEvent", "oncreate  mMediaState ="+mediaState);
		initViews();
		// Starts in portrait (1).
		setRequestedOrientation(1);

	}


	/**
	 * Binds views from whichever layout is current, on create and after each setContentView in the
	 * orientation handlers. The portrait branch also makes a new EventHandler and adapter over the
	 * same events list. The landscape branch binds only the title, time, seek, pause and
	 * full-screen controls, so other view fields keep their earlier values.
	 */
	private void initViews() {
		if (!fullScreen) {
			listProgress = ((ProgressBar) findViewById(R.id.listprogress));
			listProgress.setVisibility(View.GONE);
			eventHandler = new EventHandler();
			backButton = ((ImageView) findViewById(R.id.back));
			backButton.setImageResource(R.drawable.selector_back_img);
			backButton.setVisibility(View.VISIBLE);
			noEventLayout = ((LinearLayout) findViewById(R.id.event_no_tip_ll));
			noEventLayout.setVisibility(View.GONE);
			titleText = ((TextView) findViewById(R.id.title));
			titleText.setText(getResources().getString(R.string.ShiJianHuiFang));
			screeningButton = ((ImageView) findViewById(R.id.right_image2));
			screeningButton.setVisibility(View.VISIBLE);
			screeningButton.setImageResource(R.drawable.selector_screening_event);
			screeningButton.setOnClickListener(this);
			liveButton = ((ImageView) findViewById(R.id.right_image));
			liveButton.setImageResource(R.drawable.selector_live_camera_img);
			liveButton.setVisibility(View.VISIBLE);
			liveButton.setOnClickListener(this);
			// The snapshot button stays hidden until a clip is picked.
			liveButton.setVisibility(View.GONE);
			findViewById(R.id.left_ll).setOnClickListener(this);
			countLayout = ((LinearLayout) findViewById(R.id.ll_event_count));
			searchTimeText = ((TextView) findViewById(R.id.tv_event_searchtime));
			eventCountText = ((TextView) findViewById(R.id.tv_event_count));
			eventListView = ((ListView) findViewById(R.id.lstEventList));
			listAdapter = new EventListAdapter(this, events);
			eventListView.setAdapter(listAdapter);
			eventListView.setOnItemClickListener(this);
			nowTimeText = ((TextView) findViewById(R.id.nowTime));
			totalTimeText = ((TextView) findViewById(R.id.totalTime));
			seekBar = ((SeekBar) findViewById(R.id.seek_bar));
			progressBar = ((ProgressBar) findViewById(R.id.progress));
			seekBar.setMax(totalDuration);
			pauseButton = ((ImageView) findViewById(R.id.pause));
			closeButton = ((ImageView) findViewById(R.id.close_palyback));
			monitorLayout = ((FrameLayout) findViewById(R.id.monitorLayout));
			fullScreenButton = ((ImageButton) findViewById(R.id.iv_full_screen));
			fullScreenButton.setOnClickListener(this);
			firstLayout = false;
		}
		if (fullScreen) {
			portraitMode = false;
			backButton = ((ImageView) findViewById(R.id.back));
			backButton.setImageResource(R.drawable.selector_back_img);
			backButton.setVisibility(View.VISIBLE);
			titleText = ((TextView) findViewById(R.id.title));
			titleText.setText(getResources().getString(R.string.ShiJianHuiFang));
			findViewById(R.id.left_ll).setOnClickListener(this);
			titleLayout = ((RelativeLayout) findViewById(R.id.live_title));
			// Makes the landscape title bar translucent; mutate keeps the alpha change off other
			// users of the same drawable.
			titleLayout.getBackground().mutate().setAlpha(58);
			progressBar = ((ProgressBar) findViewById(R.id.progress));
			nowTimeText = ((TextView) findViewById(R.id.nowTime));
			totalTimeText = ((TextView) findViewById(R.id.totalTime));
			seekBar = ((SeekBar) findViewById(R.id.seek_bar));
			seekBar.setMax(totalDuration);
			pauseButton = ((ImageView) findViewById(R.id.pause));
			fullScreenButton = ((ImageButton) findViewById(R.id.iv_full_screen));
			fullScreenButton.setOnClickListener(this);
		}
	}


	/**
	 * Builds a new popup each time, seeded with the current range; it gets eventHandler, whose
	 * message 1001 branch reads the range, event type and device UID.
	 */
	public void showScreeningPopup() {
		screeningPopup = new ScreeningPopup(this, screeningButton, eventHandler, startTime, endTime);
		screeningPopup.showAsDropDown(screeningButton, 0, 0);
		screeningPopup.setDeviceListVisible(deviceFromPopup);
	}

	/**
	 * Shows the no-event layout when the list is empty; the list spinner is hidden either way.
	 */
	private void refreshEmptyView() {
		if ((events != null) && (events.size() > 0)) {
			noEventLayout.setVisibility(View.GONE);
			listProgress.setVisibility(View.GONE);
		} else {
			noEventLayout.setVisibility(View.VISIBLE);
			listProgress.setVisibility(View.GONE);
		}
	}

	private void dismissPopup(PopupWindow popup) {
		if ((popup != null) && (popup.isShowing())) {
			popup.dismiss();
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opening the popup by hand cancels the pending automatic open.
			case R.id.right_image2:
				uiHandler.removeCallbacks(showPopupRunnable);
				showScreeningPopup();
                break;
			case R.id.right_image:
				snapshot = glView != null ? glView.getLastPlayingView() : null; // the picture the playback view shows last
				PhotoSaver saver = new PhotoSaver(snapshot, device, this, uiHandler);
				saver.saveImageToSystem();
				break;
			// In landscape, back only returns to portrait; in portrait, playback is stopped before
			// the activity closes.
			case R.id.left_ll:
				if (fullScreen) {
					fullScreen = false;
					orientationChanging = true;
					setRequestedOrientation(1);
				} else {
					stopPlayback();
					finish();
				}
				break;
			case R.id.iv_full_screen:
				System.gc();
				// Toggles between portrait (1) and landscape (0); onConfigurationChanged then
				// swaps the layouts.
				if (fullScreen) {
					fullScreen = false;
					orientationChanging = true;
					setRequestedOrientation(1);
				} else {
					if (!fullScreen) {
						fullScreen = true;
						setRequestedOrientation(0);
					}
				}
				break;
		}

	}


	@Override
	public void onItemClick(AdapterView<?> listView, View viewItem, int p3, long p4) {

		// Only shows a warning toast when bleTimeout is not 2; the click handling continues.
		if (device != null && device.bleTimeout != 2) {
			showShortToast(R.string.DangQianSheBeiBuZaiX);
		}

		portraitMode = false;

		// Ignores clicks on an empty list and while clickLocked is set.
		if (events.size() == 0 || events.size() < p3 || clickLocked) {
			return;
		}

		itemClickTime = System.currentTimeMillis();
		// Clicks within 1 s of the last accepted one are dropped: taps at 1000 ms and 1800 ms
		// start only the first.
		if (itemClickTime - lastItemClick < 1000) {
			return;
		}
		lastItemClick = itemClickTime;
		// Clears the old row's highlight before selectedIndex is replaced.
		if (this.selectedIndex >= 0) {
			((EventPlaybackFragment.EventRecord) events.get(this.selectedIndex)).highlighted = false;
		}
		if (p3 < 0) {
			return;
		}

		// Only authorized devices play; for others only the highlight is cleared.
		if ((device != null) && (device.isAuthorized)) {
			countLayout.setVisibility(View.GONE);
			monitorLayout.setVisibility(View.VISIBLE);
			liveButton.setVisibility(View.VISIBLE);
			this.selectedIndex = p3;
			// A running clip and its audio thread are stopped first, using the old playbackStart
			// key before it is overwritten.
			if (mediaState == PlayState.PLAYING && playbackStart != 0L) {
				stopAudioPlayback();
				CPPPPIPCChannelManagement.getInstance().StopPlayBack(playbackUid, playbackStart);
			}

			selectedEvent = (EventPlaybackFragment.EventRecord) events
					.get(p3);
			playbackStart = selectedEvent.startTime;
			totalDuration = selectedEvent.duration;
			selectedEvent.highlighted = true;
			seekBar.setMax(totalDuration);
			totalTimeText.setText(formatTime(totalDuration));

			// updateGlView reads device settings; the check above ensures device is set.
			updateGlView();
			setupPlaybackControls();

			// give a running playback a moment before starting the next one
			if (mediaState == PlayState.PLAYING) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}


			// Order: start the remote clip, register for countback, then start audio, which clears
			// frameBuffer before the audio thread starts.
			CPPPPIPCChannelManagement.getInstance().StartPlayBack(playbackUid,
					playbackStart);
			CPPPPIPCChannelManagement.getInstance().setgetCountBack(
					this);
			startAudioPlayback();
			EventPlaybackFragment.EventRecord playingEvent = selectedEvent;
			mediaState = PlayState.PLAYING;
			audioController.paused = false;
			// Clears the paused flag that the pause button sets on the channel manager.
			CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(
					playbackUid, false);
			// remoteStatus -1 plus the 5 s timeout: if quality code 16 does not arrive in time,
			// timeoutRunnable shows an error.
			remoteStatus = -1;
			uiHandler.postDelayed(timeoutRunnable, 5000);
			updatePauseButton();
			listAdapter.notifyDataSetChanged();

			// Hands orientation to the sensor (4) once a clip plays; message 120 clears playEnded
			// 5 s later.
			setRequestedOrientation(4);
			uiHandler.sendEmptyMessageDelayed(120, 5000);
		}
	}

	/**
	 * Stops the remote clip and audio when one was started, releases the GLView and decoder, and
	 * shows the event count view again. Synchronized on the activity, the same lock the audio
	 * start and stop use.
	 */
	private synchronized void stopPlayback() {
		AppLog.logVerboseAt("SAvEvent", "quit = true");
		if (playbackStart != 0L) {
			stopAudioPlayback();
			CPPPPIPCChannelManagement.getInstance().StopPlayBack(playbackUid, playbackStart);
		}
		if (glView != null) {
			glView.release();
			glView = null;
		}
		if (decoder != null) {
			decoder.release();
			decoder = null;
		}
		AppLog.logVerboseAt("deviceinfo", " PlaybackActivity.this.quit(2)");
		monitorLayout.setVisibility(View.GONE);
		countLayout.setVisibility(View.VISIBLE);
		liveButton.setVisibility(View.GONE);
	}


	@Override
	public void onResume() {
		super.onResume();
		AppLog.logVerboseAt("SAvEvent", "onResume  mMediaState ="+mediaState);
		totalTimeText.setText(formatTime(totalDuration));
		updatePauseButton();
		// Re-registers for callbacks; the WeakReference is created and read at once, so get
		// returns this activity.
		if (CPPPPIPCChannelManagement.getInstance() != null) {
			CPPPPIPCChannelManagement.getInstance().setPlayInterface(
					(CameraCallbacks.VideoCallback) new WeakReference(this).get());
		}

		// A clip that was playing is asked to resume on the device after the pause.
		if (mediaState == PlayState.PLAYING) {
			resumePlayback();
		}
		audioController.paused = false;
		uiHandler.sendEmptyMessage(121);
	}

	@Override
	protected void onPause() {
		// Mutes audio and drops the callback registration while the activity is hidden; onResume
		// restores both.
		audioController.paused = true;
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
		CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
		AppLog.logVerboseAt("SAvEvent", "onPause  mMediaState ="+mediaState);
		super.onPause();
	}


	@Override
	public void onStop() {
		super.onStop();
	}



	// 显示正在获取数据弹框
	public void showLoading() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao)
				.toString());
		// Touches outside do not close it; message 793 dismisses it when the end record or an
		// empty result arrives.
		loadingDialog.setCanceledOnTouchOutside(false);

		loadingDialog.show();
	}


	/**
	 * Clears old results and header dates, asks the device for events between the two times in
	 * seconds, and shows the loading dialog. Does nothing when no device was found.
	 */
	private void queryEventList(long startMillis, long endMillis, int eventType) {
		if (device != null) {
			events.clear();
			dateByIndex.clear();
			listAdapter.notifyDataSetChanged();
			Calendar calendarStart = Calendar.getInstance();
			Calendar calendarEnd = Calendar.getInstance();
			calendarStart.setTimeInMillis(startMillis);
			calendarEnd.setTimeInMillis(endMillis);

			// The Calendar round trip gives back the same milliseconds; e.g. 1700000000000 ms is
			// sent as 1700000000 s.
			long startMs = calendarStart.getTimeInMillis();
			long stopMs =  calendarEnd.getTimeInMillis();

			CPPPPIPCChannelManagement.getInstance().GetEventList(
					playbackUid, startMs / 1000, stopMs / 1000, eventType,
					0);
			showLoading();
			loading = true;
			// Fallback after 15 s: if the end record has not arrived, the summary is shown with
			// the rows received so far.
			eventHandler.postDelayed(new Runnable() {
				public void run() {
					if (loading) {
						countLayout.setVisibility(View.VISIBLE);
						refreshEmptyView();
						searchTimeText
								.setText(DateTimeUtil
										.formatWithPattern(
												startTime,
												"MM/dd/HH:mm")
										+ "~"
										+ DateTimeUtil
										.formatWithPattern(
												endTime,
												"MM/dd/HH:mm"));
						eventCountText.setText(""
								+ getText(R.string.ShaiXuanJieGuoGong) + events.size());
					}
				}
			}, 15000L);
		}
	}


	/**
	 * Any state other than PLAYING, including the 0 that the timeout sets, shows the play image.
	 */
	private void updatePauseButton() {
		if (mediaState == PlayState.PLAYING) {
			pauseButton
					.setBackgroundResource(R.drawable.timeline_video_btn_pause);
		} else {
			pauseButton
					.setBackgroundResource(R.drawable.timeline_video_btn_play);
		}
	}

	/**
	 * Rebinds the seek, pause and close listeners to the views of the current layout; called for
	 * each new clip and after layout changes.
	 */
	private void setupPlaybackControls() {
		progressBar.setVisibility(View.VISIBLE);
		seekBar.setMax(totalDuration);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks to the clip start plus the bar progress in seconds, e.g. start 1000 and
				// progress 30 give 1030, then drops queued audio so sound from before the jump is
				// not played.
				int progress = seekBar.getProgress();
				progressBar.setVisibility(View.VISIBLE);
				CPPPPIPCChannelManagement.getInstance().SeekPlayBack(playbackUid, playbackStart + progress, progress);
				audioController.clearBuffer();
				frameBuffer.clear();
				seeked = true;
			}

		});
		pauseButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Pause toggles only between PLAYING and PAUSED; in any other state the click just
				// refreshes the button.
				if (mediaState == PlayState.PLAYING) {
					mediaState = PlayState.PAUSED;
					audioController.paused = true;
					CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(
							playbackUid, true);
				} else if (mediaState == PlayState.PAUSED) {
					mediaState = PlayState.PLAYING;
					audioController.paused = false;
					CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(
							playbackUid, false);
				}
				updatePauseButton();
			}
		});

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Close returns to portrait and stops the clip without leaving the activity.
				setRequestedOrientation(1);
				orientationChanging = true;
				fullScreen = false;
				stopPlayback();
			}
		});
	}

	/**
	 * Formats seconds as HH:MM:SS: zero or negative gives 00:00:00, 125 gives 00:02:05, 3725 gives
	 * 01:02:05. From 100 hours (360000 s) up it also returns 00:00:00.
	 */
	public static String formatTime(int seconds) {
		if (seconds <= 0) {
			return "00:00:00";
		} else {
			int minutes = seconds / 60;
			String timeStr;
			if (minutes < 60) {
				int secs = seconds % 60;
				timeStr = "00:" + padTwoDigits(minutes) + ":"
						+ padTwoDigits(secs);
			} else {
				int hours = minutes / 60;
				if (hours > 99) {
					return "00:00:00";
				}

				minutes = minutes % 60;
				seconds = seconds - hours * 3600 - minutes * 60;
				timeStr = padTwoDigits(hours) + ":" + padTwoDigits(minutes)
						+ ":" + padTwoDigits(seconds);
			}
			return timeStr;
		}
	}

	/**
	 * Pads 0 to 9 with a leading zero; negative values and values from 10 up are returned
	 * unchanged.
	 */
	public static String padTwoDigits(int value) {
		return (value >= 0 && value < 10)
				? "0" + Integer.toString(value) : "" + value;
	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Back in landscape only returns to portrait and consumes the key; otherwise it closes the
		// popup, stops playback and finishes.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, keyEvent);
		}

		AppLog.logDebugAt("", " *****************     onKeyDown =" + keyCode);
		if (fullScreen) {
			fullScreen = false;
			orientationChanging = true;
			setRequestedOrientation(1);
			return true;
		}
		orientationChanging = true;
		if (screeningPopup != null) {
			screeningPopup.dismiss();
		}
		stopPlayback();
		finish();
		return super.onKeyDown(keyCode, keyEvent);

	}

	/**
	 * Pauses or resumes the device stream for the current clip; countback calls both, and onResume
	 * calls resumePlayback.
	 */
	private void pausePlayback() {
		CPPPPIPCChannelManagement.getInstance().PausePlayPlayBack(playbackUid, playbackStart);
	}

	private void resumePlayback() {
		CPPPPIPCChannelManagement.getInstance().PauseResumePlayBack(playbackUid, playbackStart);
	}

	/**
	 * Handles each video frame only while this activity is on top: it sets the audio timestamp,
	 * sends the clip time to uiHandler at most once per second, and decodes the frame.
	 */
	@Override
	public void onFrameData(String uid, byte[] data, int type, int size, int param4, int timeSec, int param6, AVFrame frame){
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			AppLog.logVerboseAt("SAvEvent", "onResume  callBackH264Data ="+uid);
			if (audioController != null) {
				audioController.setTimestamp(timeSec);
			}
			nowMillis = System.currentTimeMillis();

			if (nowMillis - lastFrameTime >= 1000L) {
				lastFrameTime = nowMillis;
				Bundle bundle = new Bundle();
				bundle.putInt("size", size);
				bundle.putInt("timesec", timeSec);
				bundle.putInt("type", type);
				Message msg = new Message();
				msg.what = 99;
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			}
			// h265 is reset from each frame's flag, replacing the value updateGlView read from the
			// device.
			if (frame.isH265) {
				h265 = true;
			} else {
				h265 = false;
			}
			renderVideoFrame(uid, data, type, size, param4, timeSec, param6);
		}
	}

	/**
	 * Relays device playback events to uiHandler as message 797, so the state changes run on the
	 * main thread.
	 */
	@Override
	public void onQuality(String uid, int paramType, int result) {
		Bundle bundle = new Bundle();
		bundle.putInt("paramType", paramType);
		bundle.putInt("result", result);
		Message msg = new Message();
		msg.what = 797;
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	/**
	 * Forwards each event record to eventHandler as message 793; the bundle has no status key, so
	 * the status read there is 0.
	 */
	@Override
	public void onTimedData(String uid, byte [] data, int count, long time, int event, int fileSize, int length, int endFlag) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			bundle.putInt("datein_sec", (int) time);
			bundle.putInt("event", event);
			bundle.putInt("filesize", fileSize);
			bundle.putInt("length", length);
			bundle.putInt("count", count);
			bundle.putInt("end", endFlag);
			Message msg = new Message();
			msg.what = 793;
			msg.setData(bundle);
			eventHandler.sendMessage(msg);
	}

	@Override
	public void onRawData(byte[] data, int length, int codec, long timestamp) {
		// Queues audio only while this activity is on top and the player is playing. Each packet
		// gets a header with its length, timestamp, codec and a fixed marker value.
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			if (!audioController.isPlaying())
				return;
			PacketHeader header = new PacketHeader();
			DataPacket packet = new DataPacket();
			header.length = length;
			header.timestamp = timestamp;
			header.marker = 16711935;
			packet.header = header;
			packet.data = data;
			header.codec = codec;
			frameBuffer.enqueue(packet);
		}
	}
	private boolean h265;
	/**
	 * Clears queued packets before starting the player, then sets its context and starts the
	 * device audio thread, all under the activity lock.
	 */
	protected void startAudioPlayback() {
		AppLog.logDebugDirectAt("onTouch", "button_say.StartAudio");
			synchronized (this)
			{
				frameBuffer.clear();
				audioController.start();
				audioController.setContext(this);
				CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(
						playbackUid);
			}
		audioStarted = true;
	}

	/**
	 * Reverses startAudioPlayback under the same lock: stops the player, drops queued packets and
	 * stops the device audio thread.
	 */
	protected void stopAudioPlayback() {
		audioStarted = false;
		synchronized (this) {
			audioController.stop();
			frameBuffer.clear();
			CPPPPIPCChannelManagement.getInstance().PPPPStopAudioThread_Audio(
								playbackUid);
		}
	}


	// pauses playback while the count stays high and resumes it once it drops again
	@Override
	public void countback(int count) {
		// A pause needs more than 10 counts above both 300 and lastCountback; e.g. from
		// lastCountback 0, the 11th such count pauses and becomes the new level. Resume works the
		// same below 150 and below lastCountback. The streak is shared by both branches and resets
		// only when one fires.
		if (count > 300) {
			if (count > lastCountback) {
				countbackStreak = countbackStreak + 1;
				if (countbackStreak > 10) {
					lastCountback = count;
					countbackStreak = 0;
					if (playEnded == false) {
                        pausePlayback();
					}
                }
            }
        }

		else if (count < 150) {
			if (count < lastCountback) {
				countbackStreak = countbackStreak + 1;
				if (countbackStreak > 10) {
					lastCountback = count;
					countbackStreak = 0;
					if (playEnded == false) {
						resumePlayback();
					}
                }
            }
        }
    }

	/**
	 * The remaining callbacks of the interface are not used by playback and do nothing.
	 */
	@Override
	public void TimeTickback(int a0) {
	}

	@Override
	public void onDeviceConfig(String uid, String ssid, String ip, int subnetMask, int gateway, int dns, int cloudPort, int ret, int isLogin, int databaseOn, int reg, int wnpcam, int recording, int usbstate, int video, int motionCaping, int dayNight, int scheduleTrigger, int binNum, int quality, int record, int ioAlarm, int bright, int contrast, int saturation, int hue, int motionSensitivity, int gEV, int devState, int reserved) {
	}

	@Override
	public void onResult(int result) {
	}

	@Override
	public void onStreamData(String uid, byte[] buf, int offset, int dataSize, int width, int height, int ts, int connStatus, int dataType){
	}

	@Override
	public void onDeviceStatus(String uid, int alarm, int device1, int device2, int device3, int netShare, int inOutAlarm, int systemRecovery){
	}

	@Override
	public void onRecordData(String uid, byte[] buf, int offset, int dataSize, int width, int height, int ts, int connStatus, int dataType){
	}

	@Override
	public void onPlaybackData(String uid, byte[] data, int dataSize){
	}

	@Override
	public void onStreamDataEx(String paramString, byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int width, int height, int paramInt7, int paramInt8){
	}

	@Override
	public void onDeviceInfo(String uid, String name, int channel, int connectState, int onlineNum){
	}

	@Override
	public void onRecording(boolean recording){
	}

	@Override
	public void onMotion(boolean motionDetected){
	}

	@Override
	public void onSpeaker(boolean speaking){

	}

	@Override
	public void onRecordStatus(String uid, int msgType, int param) {
	}

	@Override
	public void onDeviceSettings(String uid, String name, String ssid, int ip, int subnetMask, int gateway, int dns, int port, int pppoe, int ddns, int upnp, int p2p, int recordScheduleEnabled, int reg, int videoStandard, int resolution, int quality, int rotate, int motionCaping, int dayNight, int scheduleTrigger, int brightness, int contrast, int saturation, int hue, int gEV, int devState, int reserved1, int reserved2, byte[] source, String ip2, String mac, String firmwareVersion, String uid2, String state, int isLogin) {
	}

	@Override
	public void onStatusFlag(String uid, int channel, boolean sleeping){
	}

	/**
	 * Landscape always swaps to the landscape layout; portrait rebuilds only when a clip was
	 * picked. updateGlView then binds the GLView of the current layout.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			AppLog.logDebugDirectAt("x2","横屏=================");
			fullScreen = true;
			setupLandscapeLayout();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

			if(selectedIndex >= 0) {
				AppLog.logDebugDirectAt("x2","竖屏xxxxxxxxxxxxxxxx");

				fullScreen = false;
				setupPortraitLayout();
			}

		}
		updateGlView();

	}

	/**
	 * Reinflates the portrait layout, rebinds views, restores the selected clip and reapplies the
	 * pause state to audio and the channel manager.
	 */
	private void setupPortraitLayout() {
		setContentView(R.layout.fragment_screening_event);
		initViews();
		selectEventIndex(lastIndex);
		restorePlaybackState();
		AppLog.logDebugDirectAt("f6","setupViewInPortraitLayout==="+mediaState);
		if (mediaState == PlayState.PLAYING) {
			audioController.paused = false;
			CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(playbackUid, false);
			updatePauseButton();
		} else {
			if (mediaState == PlayState.PAUSED) {
				audioController.paused = true;
				CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(playbackUid, true);
				// A paused clip gets the device thumbnail as its pause image.
				pauseBitmap = device.getThumbnail();
				updatePauseButton();
			}
		}
	}

	/**
	 * Reinflates the landscape layout, rebinds its views, restores the clip controls and reapplies
	 * the pause state, as the portrait version does.
	 */
	private void setupLandscapeLayout() {
			setContentView ( R.layout.activity_play_back_landscape);
			initViews();
			restoreLandscapeView();
			if (mediaState == PlayState.PLAYING) {
				audioController.paused = false;
				CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(
						playbackUid, false);
				updatePauseButton();
			} else if (mediaState == PlayState.PAUSED) {
				audioController.paused = true;
				CPPPPIPCChannelManagement.getInstance().setStopPlaybacking(
						playbackUid, true);
				pauseBitmap = device.getThumbnail();
				updatePauseButton();
			}

	}



	private void restoreLandscapeView() {
		if (selectedEvent != null) {
			playbackStart = selectedEvent.startTime;
			// The duration is written to a little-endian short and read back, so a value that fits
			// in a short stays the same, e.g. 90 stays 90.
			totalDuration = Packet.byteArrayToShort_Little(
					Packet.shortToByteArray_Little(selectedEvent.duration), 0);
			glView.setMaxZoom(3.0F);
			totalTimeText.setText(formatTime(totalDuration));
			setupPlaybackControls();
			updateGlView();
			CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
		}

	}

	/**
	 * glView is looked up again whenever the current layout holds a different view. The device
	 * must be set before this is called, because its codec, cover and zoom settings are read here.
	 */
	private void updateGlView() {

			if (glView == null || glView != findViewById(R.id.monitorLayout1)) {
				glView = (GLView) findViewById(R.id.monitorLayout1);
			}

		h265 = device.isH265Enabled();
		glView.setHandle(uiHandler);
		glView.init(null, 5, device);
		glView.setVisibility(View.VISIBLE);
		glView.setCameraPutModel(device.getRuntimeState());
		glView.setCoverBitmap(device.getThumbnail());
		glView.setIsHorizontal(fullScreen);
		glView.setHandle(eventHandler);
		if (device.disableDigitalZoom != 1) {
			glView.zoomEnabled = true;
		} else {
			glView.zoomEnabled = false;
		}
	}

	/**
	 * Repeats the row-click setup for selectedIndex without restarting the device stream: it
	 * reselects the record, refreshes the GLView and controls, and registers for callbacks again.
	 */
	private void restorePlaybackState() {
		if ((device != null) && (device.isAuthorized)) {
			countLayout.setVisibility(View.GONE);
			monitorLayout.setVisibility(View.VISIBLE);
			liveButton.setVisibility(View.VISIBLE);

				selectedEvent = (EventPlaybackFragment.EventRecord) events.get(selectedIndex);
				playbackStart = selectedEvent.startTime;
				totalDuration = selectedEvent.duration;
				selectedEvent.highlighted = true;
				seekBar.setMax(totalDuration);

				updateGlView();
				totalTimeText.setText(formatTime(totalDuration));

			if (selectedEvent != null) {
				playbackStart = selectedEvent.startTime;
				totalDuration = Packet.byteArrayToShort_Little(
						Packet.shortToByteArray_Little(selectedEvent.duration), 0);
				totalTimeText.setText(formatTime(totalDuration));
				setupPlaybackControls();
				CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
			}

			// Without an orientation change the sensor takes over at once; after one, message 222
			// does it 300 ms later and clears orientationChanging.
			if (!orientationChanging) {
				setRequestedOrientation(4);
			}
			if (orientationChanging) {
				uiHandler.sendEmptyMessageDelayed(222, 300);
			}

		}
	}



	/**
	 * Applies the same 1 s click throttle and highlight clearing as onItemClick, but leaves
	 * selectedIndex unchanged and starts nothing.
	 */
	private void selectEventIndex(int index) {
		if (device != null && events.size() != 0 && events.size() >= index && !clickLocked) {
			itemClickTime = System.currentTimeMillis();
			if (itemClickTime - lastItemClick < 1000) {
				return;
			}
			lastItemClick = itemClickTime;
			if (selectedIndex >= 0) {
				((EventPlaybackFragment.EventRecord) events.get(selectedIndex)).highlighted = false;
			}
		}
	}





	/**
	 * Handles search results, connection errors and the popup's search request on the main thread.
	 */
	class EventHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			int what = message.what;
			switch (what) {
				case 0:
                {
                    Bundle bundle = message.getData();
                    int msgparam = bundle.getInt("msgparam");
                    // These msgparam values show a connection-failure toast and stop playback;
                    // other values are ignored.
                    if ((msgparam == 5) || (msgparam == 3) || (msgparam == 6)
                            || (msgparam == 7)||(msgparam==8)) {
                        Toast.makeText(EventIpcShowUpActivity.this, getText(R.string.LianJieShiBai), Toast.LENGTH_SHORT).show();
                        stopPlayback();
                    }
                    return;
                }
				case 2:
				{
					Bundle data = message.getData();
					data.getByteArray("data");
					int sessionChannel = data.getInt("sessionChannel");
					// Only session channel 0 refreshes the summary and the list.
					if (sessionChannel == 0) {
						countLayout.setVisibility(View.VISIBLE);
						refreshEmptyView();
						searchTimeText.setText(
								DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm")
										+ "~"
										+ DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
						eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + events.size());
						listAdapter.notifyDataSetChanged();
					}

					return;
				}
				// These codes only refresh the summary and the list.
				case 3:
				case 4:
				case 5:
				case 6:
				case 8:
					countLayout.setVisibility(View.VISIBLE);
					refreshEmptyView();
					searchTimeText.setText(
							DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH:mm")
									+ "~"
									+ DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH:mm"));
					eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + events.size());
					listAdapter.notifyDataSetChanged();
					break;
				case 793:
				{
					Bundle data = message.getData();
					int dateinSec = data.getInt("datein_sec");
					int event = data.getInt("event");
					int status = data.getInt("status");
					int length = data.getInt("length");
					int filesize = data.getInt("filesize");
					data.getInt("count");
					int end = data.getInt("end");
					AppLog.logVerboseAt("SAvEvent",
							"index + var3size = " + dateinSec + "  ,status =" + status + " ,length = " + length
									+ " ,end = " + end + "    ,list.size() =" + events.size());
					// A positive time marks a real record. Zero or less ends the search without
					// adding one; that path still sorts, shows the summary and, on an empty list,
					// a not-found toast.
					if (dateinSec > 0) {
						// records arrive one by one until the end flag is set
						if (end == 0) {
							events.add(new EventPlaybackFragment.EventRecord(event, dateinSec, status, (short) length, filesize));
							return;
						}
						// The end-flag record is added here too. The list is sorted once,
						// after the last record, by the record's own ordering.
						events.add(new EventPlaybackFragment.EventRecord(event, dateinSec, status, (short) length, filesize));
						Collections.sort(events);
						loading = false;
						countLayout.setVisibility(View.VISIBLE);
						refreshEmptyView();
						searchTimeText.setText(
								DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH/mm")
										+ "~"
										+ DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH/mm"));
						eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + events.size());
						listAdapter.notifyDataSetChanged();
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						return;
					}
					Collections.sort(events);
					countLayout.setVisibility(View.VISIBLE);
					refreshEmptyView();
					searchTimeText.setText(
							DateTimeUtil.formatWithPattern(startTime, "MM/dd/HH/mm")
									+ "~"
									+ DateTimeUtil.formatWithPattern(endTime, "MM/dd/HH/mm"));
					eventCountText.setText("" + getText(R.string.ShaiXuanJieGuoGong) + events.size());
					listAdapter.notifyDataSetChanged();
					loading = false;
					if (events.size() == 0) {
						ToastDialogUtil.showToast(EventIpcShowUpActivity.this, R.string.WeiZhaoDaoRenHeJiL);
					}
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					return;
				}
				case 1001:
				{
					Bundle bundle = message.getData();
					// The popup's choice: range, event type and, for a popup-chosen device, its
					// UID. The device is looked up again and its counter reset before the search
					// starts.
					startTime = bundle.getLong("startTime");
					endTime = bundle.getLong("endTime");
					if (deviceFromPopup) {
						playbackUid = bundle.getString("deviceUid");
					} else {
						playbackUid = devUid;
					}
					eventType = bundle.getInt("eventType");
					device = null;
					if (device == null && playbackUid != null && !StringUtil.isEmpty(playbackUid)) {
						Iterator<DeviceInfo> iterator = DeviceListFragment.allDevices.iterator();
						while (iterator.hasNext()) {
							DeviceInfo deviceInfo = iterator.next();
							if (playbackUid.equalsIgnoreCase(deviceInfo.deviceUid)) {
								device = deviceInfo;
								device.resetCounter();
								channel = device.deviceType;
								break;
							}
						}
					}
					countLayout.setVisibility(View.GONE);
					noEventLayout.setVisibility(View.GONE);
					dismissPopup(screeningPopup);
					queryEventList(startTime, endTime, eventType);
					return;
				}
			}

		}
	}


	/**
	 * Shows the shared events list; because it holds the same list object, new records appear
	 * after notifyDataSetChanged.
	 */
	private class EventListAdapter extends BaseAdapter  {
		private Context context;
		private List<EventPlaybackFragment.EventRecord> clips;

		public EventListAdapter(Context context, List<EventPlaybackFragment.EventRecord> clips) {
			this.context = context;
			this.clips = clips;
		}

		public int getCount()
		{
			return this.clips.size();
		}

		public Object getItem(int position)
		{
			return this.clips.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			EventListAdapter.ViewHolder holder;
			// Row views are inflated once and reused through the ViewHolder kept in the view tag.
			if (view == null) {
				holder = new EventListAdapter.ViewHolder();
				view = LayoutInflater.from(this.context).inflate(R.layout.item_event_list, null);
				holder.titleLayout = (LinearLayout)view.findViewById(R.id.ll_event_title);
				holder.dayText = ((TextView)view.findViewById(R.id.tv_event_day));
				holder.weekdayText = ((TextView)view.findViewById(R.id.tv_event_weekday));
				holder.nameText = ((TextView)view.findViewById(R.id.tv_event_name));
				holder.deviceNameText = ((TextView)view.findViewById(R.id.tv_device_name));
				holder.timeText = ((TextView)view.findViewById(R.id.tv_event_time));
				holder.thumbnailImage = ((ImageView)view.findViewById(R.id.imgview_background));
				holder.downloadImage = ((ImageView)view.findViewById(R.id.downloadfile_img));
				view.setTag(holder);
			}
			else {
				holder = (EventListAdapter.ViewHolder)view.getTag();
			}
			EventPlaybackFragment.EventRecord event =
					clips
					.get(position);
			// startTime is in seconds, so it is scaled to milliseconds; the first 10 characters of
			// yyyy-MM-dd HH:mm:ss are the date.
			String dateTime = DateTimeUtil.formatWithPattern(
					event.startTime * 1000L, "yyyy-MM-dd HH:mm:ss");
			String date = dateTime.substring(0, 10);
			// show the day header only on the first row of each day
			if (!dateByIndex.containsValue(date)) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.dayText.setText(date);
				dateByIndex.put(position, date);
			} else {
				// The row that first showed a date keeps its header when redrawn, because its
				// position is stored in dateByIndex.
				if (dateByIndex.containsKey(position)) {
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.dayText.setText(date);

				} else {
					holder.titleLayout.setVisibility(View.GONE);
				}
			}
			// The thumbnail image marks the highlighted row, the one being played.
			if (event.highlighted) {
				holder.thumbnailImage.setVisibility(View.VISIBLE);
			} else {
				holder.thumbnailImage.setVisibility(View.GONE);
			}
			holder.nameText.setText(AlarmMessages.getRecordTypeLabel(this.context, event.eventType, false));
			holder.deviceNameText.setText(device.uid);
			holder.timeText.setText(dateTime);
			holder.downloadImage.setTag(position);
			holder.downloadImage.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view) {
					Integer position = (Integer)((ImageView)view).getTag();
				}
			});
			return view;
		}

		class ViewHolder {
			LinearLayout titleLayout;
			TextView dayText;
			TextView weekdayText;
			TextView nameText;
			TextView deviceNameText;
			TextView timeText;
			ImageView downloadImage;
			ImageView thumbnailImage;
			ViewHolder() {}
		}
	}


	VideoDecoder decoder = null;
	/**
	 * Builds and starts a decoder for the first frame, or again whenever stopPlayback or onDestroy
	 * has released it, then decodes the frame into glView. h265 chooses between the two codec
	 * values, and frameType == 1 is passed as a flag.
	 */
	private void renderVideoFrame(String uid, byte[] data, int frameType, int size, int param4, int timeSec, int param6) {

		if (decoderCreated == false) {
			if (decoder != null) {
				decoder.release();
				decoder = null;

			}
			decoder = new VideoDecoder();

			if (decoder != null) {

				decoder.start();
				AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
			}


			decoderCreated = true;
		}

		if (decoder == null) {
			decoder = new VideoDecoder();
			if (decoder != null) {

				decoder.start();
				AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");


			}

			decoderCreated = true;
		}

		if (decoder != null) {

			// A decode exception is printed, and that frame is dropped.
			try {
				int ret = decoder.decodeToRenderer(h265 ? 4 : 1, 0, frameType == 1, data, glView);

				AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for  status:"+ret);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}


}
