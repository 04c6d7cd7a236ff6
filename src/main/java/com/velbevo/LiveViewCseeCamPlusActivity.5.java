package com.velbevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.snapshot.SnapshotRecorder;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DialogManager;
import com.sylato.util.MediaUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SquareLayout;
import com.velbevo.listener.IndexListener;
import com.velbevo.view.MyViewPager;
import com.velbevo.ysee.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
		OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
		CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener,
		PTZCtlView.TouchMoveListener, IndexListener {

	FrameLayout frameLayout2;

	PTZCtlView ptzControlView;
	FrameLayout frameLayout;
	RelativeLayout rootLayout;

	SquareLayout squareLayout;

	private byte channelId;
	private MyViewPager viewPager;

	private int cruiseState;
	String startTime;
	private String deviceModel;

	private DeviceInfo deviceInfo2;
	private ImageView[] iconArrayJT;
	private TextView labelZ;
	private ImageView bottomImage;
	private ImageView snapshotIcon;
	private ImageView talkIndicator;
	private ImageView btMusicImage;
	private FrameLayout bottomBar;
	private ProgressOverlay loadingDialog2;
	private boolean connectReady;
	private boolean connectChecked;
	private boolean connectPending;
	private int streamType;
	private int countDX;
	private int screenHeight;

	private Handler uiHandler;
	private Handler mainHandler;
	private List<ListItem> clipItems;
	private AudioFrameQueue audio;
	private VoiceTalkController audio_activity;

	private GestureDetector gestureDetector;
	AlertDialog alertDialog;

	private int flashMode;
	private AudioManager audioManager;
	private boolean batteryVisible;

	String deviceName;
	private String devUuid;
	private String connStatus;
	private int onlineNum;
	private int lastZoomLevel;
	private int curBtVoice;
	private int curDeviceVoice;
	private int curSystemVoice;
	private int mCallState;
	private boolean flagET;
	Resources resources;
	private String deviceUid;
	private boolean isLandscape;
	boolean active;
	boolean audioReady;
	int retryCount;
	private int viewMode;
	boolean configChanged;
	private int errorCount;
	private AudioRecorder audioEncoder;
	private boolean isRecording;
	boolean isMuted;
	AudioFrameQueue playerHelper;
	private EntryListAdapter listAdapterGF;
	public List items;
	private ControlClickListener viewListenerJJ;
	private final int maxRetries;
	private MusicControlClickListener musicViewListenerJJ;
	private final int musicDismissTime;
	private boolean flagGA;
	private ArrayList<String> fileNameList;
	private ButtonClickListener buttonClickListener;

	int currentIndex;
	int currentItem;
	Bitmap snapshot;
	private SnapshotRecorder crashHandler;
	private CameraSession camera;
	private boolean allowAutoPlay;
	boolean deviceBusy;
	int connectAttempts;

	Object lock = new Object();
	private double lastRatioValue;
	private Animation blinkAnimation;
	private boolean hideControls;
	Runnable refreshRunnable;
	long startTimestamp;
	SnapshotRecorder.FrameListener frameListener;

	// Posts an idle prompt once no activity was recorded for a minute
	class IdleCheckThread extends Thread {
		LiveViewCseeCamPlusActivity activity;

		@Override
		public void run() {
			// The condition is checked after each pass, so the body runs at least once even if
			// stopIdleCheck is already true when the thread starts.
			do {
				// Once more than 60000 ms (one minute) pass since lastActivityTime, message 123 is
				// sent to uiHandler at most once per pass, and the timestamp is reset so the same
				// gap is not counted twice.
				if ((System.currentTimeMillis() - activity.lastActivityTime) > 60000L) {
					if (!activity.idlePromptShown) {
						Message msg = new Message();
						msg.what = 123;
						activity.uiHandler.sendMessage(msg);
						// The loop ends only when stopIdleCheck is set, and that happens right
						// after the message is sent; until then the thread spins without sleeping.
						activity.idlePromptShown = false;
						activity.stopIdleCheck = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}
			} while (!activity.stopIdleCheck);
		}
	}

	private boolean dialogShowing;
	boolean isBusy;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.function_gl:
			// A long press toggles the device flash music only for version "40" items with flagK
			// set: flashMode 1 sends 0, any other mode sends 1.
			if (UbiaApplication.isCurrentVersion("40") && clipItems.get(position).flagK) {
				if (flashMode == 1) {
					CPPPPIPCChannelManagement.getInstance().playDeviceFlashMusic(deviceUid, 0);
				} else {
					CPPPPIPCChannelManagement.getInstance().playDeviceFlashMusic(deviceUid, 1);
				}

			}
			break;
		default:
			return false;
		}

		return true;
	}

	@Override
	public void onPageSelected(int position) {

		// iconArrayJT must be at least as long as intArrayJU. Position 2 reinitialises the
		// doorbell adapter on every pass of this loop, not just once.
		for (int i = 0; i < intArrayJU.length; i++) {
			if (position == i) {
				iconArrayJT[i].setImageResource(R.drawable.yuan_blue);
			} else
				iconArrayJT[i].setImageResource(R.drawable.yuan);
			AppLog.logDebugSimple("onPageSelected>>>" + position);
			if (position == 2)

			{
				initDoorbellAdapter();
			}
		}
		// Once a page other than the first is selected, touch interception is switched on; nothing
		// here turns it back off.
		if (position != 0) {
			viewPager.setTouchIntercept(true);
		}
		cruiseState = position;
	}

	@Override
	public View makeView() {
		TextView test = new TextView(this);
		return test;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 调用父类的onActivityResult()方法
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99) {
			updateVrModeView(deviceInfo2);
		} else if (requestCode == 2 && resultCode == 3) {
			AppLog.logVerboseAt("LiveViewActivity", "finish This Activity");
			finish();
		} else if (resultCode == 123) {
			Intent intent = new Intent(LiveViewCseeCamPlusActivity.this, LiveViewCseeCamPlusActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", devUuid);
			bundle.putString("dev_uid", deviceUid);
			bundle.putByteArray("snapshot", null);
			bundle.putInt("camera_channel", streamType);
			intent.putExtras(bundle);
			setResult(123, intent);
			finish();

		} else if (requestCode == 111 && resultCode == 112) {
			flagGA = false;
			CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
			CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);

		} else if (requestCode == 111 && resultCode == 113) {
			flagGA = true;
			btMusicImage.clearAnimation();
			btMusicImage.setVisibility(View.GONE);

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (deviceInfo2 != null) {
			TaskExecutor.executor.execute(new Runnable() {
				@Override
				public void run() {
					deviceInfo2.loadThumbnail(snapshot);
					takeSnapshot();

				}
			});
		}

		// Any earlier pending message 99 is removed before the new one is scheduled, so only one
		// fires, 7 s after the last rotation.
		mainHandler.removeMessages(99);
		mainHandler.sendEmptyMessageDelayed(99, 7000L);
		registerToApp();
		configChanged = true;
		isLandscapeLayout = true;
		onlineNum = -1;
		zoomScale = 0.618f;
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			labelZ.invalidate();
			isLandscape = true;
			setupLandscapeLayout();
			updateAmplifyButton();
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			labelZ.invalidate();
			isLandscape = false;
			initPortraitLayout();
			updateAmplifyButton();
		}
		refreshTalkButtons();

	}

	boolean refreshing;
	boolean isBusy2;
	boolean initialized;
	private boolean isAutoPlay;
	private boolean isSdCardReady;
	private boolean isLandscapeLayout;
	private BroadcastReceiver broadcastReceiverJJ;
	private int[] intArrayJU;

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);

	}

	PresetDialog.PresetListener decodeListener2;

	protected boolean isCapturing;

	Mp4Recorder recordManager;

	private boolean connecting;

	private boolean connectionActive;

	private boolean isNeedRefresh;

	float zoomScale;

	class DataLoadThread extends Thread {

		@Override
		public void run() {
			thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			mainHandler.sendEmptyMessage(1238);
		}
	}

	class PlaybackProgressTask extends TimerTask {
		LiveViewCseeCamPlusActivity activity;

		@Override
		public void run() {
			if (activity.musicPlayState == 0 && activity.musicInfo != null) {
				if (activity.musicInfo.getPlayedTime() < activity.musicInfo.getTotalTime()) {
					activity.musicInfo.setPlayedTime(activity.musicInfo.getPlayedTime() + 1);
					activity.modeHandler.sendEmptyMessage(104);
					if (activity.statusPollCount > 0) {
						activity.statusPollCount = 0;
					}
				} else {
					if (activity.statusPollCount < 20) {
						CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
						activity.statusPollCount++;
					}
				}
			}
		}
	}

	private class RecordTimeComparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			RecordItem rpe1 = (RecordItem) o1;
			RecordItem rpe2 = (RecordItem) o2;
			return compareByTime(rpe1, rpe2);
		}

		public int compareByTime(RecordItem rpe1, RecordItem rpe2) {
			// Sorts newest first. A null entry goes after the non-null one; two nulls are never
			// equal, because rpe2 is checked first.
			if (rpe2 == null) {
				return -1;
			}

			else if (rpe1 == null) {
				return 1;
			} else if (rpe2.time - rpe1.time < 0L) {
				return -1;
			} else {
				if (rpe2.time - rpe1.time > 0L) {
					return 1;
				}

				else {
					return 0;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// The window flags are passed as one combined integer value, so they are all set in a
		// single call before the layout is built.
		getWindow().addFlags(6815872);

		initialized = false;
		gestureDetector = new GestureDetector(this, new TapGestureListener());
		deviceModel = UbiaApplication.getInstance().getVersionSuffix();
		blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.image_rotation);
		if ("12".equals(deviceModel)
				|| "31".equals(deviceModel)
				|| UbiaApplication.versionSuffix.equals("33")
				|| "42".equals(UbiaApplication.versionSuffix)
				|| UbiaApplication.versionSuffix.equals("37")
				|| UbiaApplication.versionSuffix.equals("38")
				|| UbiaApplication.versionSuffix.equals("39")
				|| UbiaApplication.versionSuffix.equals("36")
				|| "30".equals(deviceModel)
				|| "20".equals(deviceModel)
				|| "40".equals(deviceModel))
			hideControls = false;
		filter = new IntentFilter();
		filter.addAction("action.eyedot.finishBroadcastReceiver");
		registerReceiver(broadcastReceiverJJ, filter);
		isLandscapeLayout = true;
		channelId = -1;
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		countDX = defaultDisplay.getWidth();
		screenHeight = defaultDisplay.getHeight();
		// Ratio of screen width to a 720-pixel reference. A 1080-pixel-wide screen gives 1.5.
		lastRatioValue = (double) countDX / (double) 720;
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// getStreamMaxVolume is used as a divisor in the next lines, so a maximum of 0 would throw
		// ArithmeticException here in onCreate.
		lastZoomLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		curSystemVoice = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		// Integer division runs before the multiply: with a maximum ring volume of 7, 0xff / 7 is
		// 36, so a current volume of 7 maps to 252, not 255.
		curDeviceVoice = (curSystemVoice) * (0xff / lastZoomLevel);
		// Same truncation: 15 / 7 is 2, so volume 7 maps to 14. If the maximum is above 15, the
		// factor is 0 and the result is always 0.
		curBtVoice = (curSystemVoice) * (15 / lastZoomLevel);
		AppLog.logVerboseAt("test", "  mCurDeviceVoice = " + curDeviceVoice + "   mCurBtVoice:" + curBtVoice
				+ "   mMaxSystemVoice:" + lastZoomLevel);
		crashHandler = new SnapshotRecorder(frameListener);
		// Replaces the process-wide default uncaught exception handler, so every thread's uncaught
		// exceptions go to this SnapshotRecorder from now on.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		loadingDialog2 = new ProgressOverlay(this);
		loadingDialog2.show();
		// Message 1118 reaches mainHandler 500 ms after the progress overlay is shown. mainHandler
		// must already exist at this point, or this line throws.
		mainHandler.sendEmptyMessageDelayed(1118, 500);
		resources = getResources();
		deviceName = "";
		fileNameList = new ArrayList<String>();
		listAdapterGF = new EntryListAdapter(this, fileNameList);
		final Bundle bundle = getIntent().getExtras();
		// getExtras() returns null when no extras were set, so starting this activity without a
		// bundle fails on this line.
		deviceUid = bundle.getString("dev_uid");
		mCallState = bundle.getInt("isReceiveCall");
		devUuid = bundle.getString("dev_uuid");
		connStatus = bundle.getString("conn_status");
		batteryVisible = bundle.getBoolean("isLive");
		flagET = bundle.getBoolean("showPanelSwitch");
		// batteryVisible is always cleared after being read from "isLive", so only the version
		// "46" branch below can turn it on.
		batteryVisible = false;

		if (CPPPPIPCChannelManagement.getInstance() != null)
			camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
		deviceInfo2 = DeviceListFragment.getDeviceByUid(deviceUid);
		// Device lookup falls back in steps: cache, then reload from the database. The second
		// lookup and the finish() run only when the reload throws NullPointerException; after a
		// normal reload, deviceInfo2 stays null.
		if (deviceInfo2 == null) {
			try {
				DeviceListFragment.getInstance();
				DeviceListFragment.loadDevicesFromDb();
			} catch (NullPointerException ex) {
				deviceInfo2 = DeviceListFragment.getDeviceByUid(deviceUid);
				if (deviceInfo2 == null) {
					finish();
					return;
				}

			}

		}
		if (UbiaApplication.isCurrentVersion("46")) {

			mCallState = 1;
			batteryVisible = true;

		}
		if (DeviceFeatureFlags.isModel40() || batteryVisible) {
			viewMode = -1;
		}
		if (DeviceFeatureFlags.isModelSetAe()) {
			viewMode = -1;

		}
		audioEncoder = new AudioRecorder(LiveViewCseeCamPlusActivity.this);

		CPPPPIPCChannelManagement.getInstance().removeAllCmd(deviceUid);
		connectionActive = true;
		connectReady = true;
		isNeedRefresh = true;
		// Checks the connection every two seconds and reconnects, or reports failure after too many attempts
		TaskExecutor.executor.execute(new Runnable() {
			@Override
			public void run() {

				// Polling runs on a pool thread, not the UI thread, and only while both
				// allowAutoPlay and isNeedRefresh stay true. The sleep comes first, so the first
				// check happens 2 s after onCreate.
				while (allowAutoPlay && isNeedRefresh) {
					try {
						Thread.sleep(2000L);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					connectChecked = true;
					connectPending = false;
					if (isNeedRefresh) {
						CPPPPIPCChannelManagement.getInstance().startCheckConnect(deviceUid);
						if (!dialogShowing && !connecting) {
							if (!allowAutoPlay) {
								return;
							}
							errorCount++;
							// Only every second failed check tries a reconnect, which is about
							// every 4 s.
							if (errorCount % 2 == 0) {
								if (!isRecording) {
									if (DeviceFeatureFlags.isNoSpecificMode(deviceInfo2)) {
										// When bleTimeout is 2 the counter is reset and no
										// reconnect is tried on this pass.
										if (deviceInfo2 != null && deviceInfo2.bleTimeout == 2) {
											errorCount = 0;
											continue;
										}
										final int snapshotCount = errorCount;
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Failure threshold: above 50 counts (main process)
												// or 10 counts, which is about 100 s or 20 s of
												// checks, the user is asked what to do instead of
												// getting another silent reconnect.
												final int threshold = UbiaApplication.isMainProcess ? 50 : 10;
												if (snapshotCount > threshold) {
													if (!dialogShowing) {
														DialogManager.getInstance().showDeviceDeleteDialog(LiveViewCseeCamPlusActivity.this, getString(R.string.LianJieShiBai), getString(R.string.LianJieShiBaiQingShuaXZS),
																new DialogManager.DialogActionListener() {
																	@Override
																	public void onCancel() {
																		dialogShowing = false;
																		stopLiveStream();
																		finish();
																	}

																	@Override
																	public void onConfirm() {
																		dialogShowing = false;
																		// Confirm only reconnects when bleTimeout is not 2
																		// and the device is not busy; otherwise the dialog
																		// just closes.
																		if (!(deviceInfo2.bleTimeout != 2 && !deviceBusy)) {
																			return;
																		}
																		deviceInfo2.resetToFallbackBle();
																		CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceUid);
																		// Reconnects 500 ms after StopPPPP. This sleep
																		// blocks the UI thread, because the listener runs
																		// there.
																		SystemClock.sleep(500);
																		if (allowAutoPlay) {
																			reconnectCamera(deviceInfo2);
																		}
																	}

																	@Override
																	public void onDismiss() {
																		dialogShowing = false;

																	}
																});
														dialogShowing = true;
														errorCount = 0;
													}
												} else {
													// A fallback reset and a stop are skipped for
													// bleTimeout 0, 2, 10 and 11; the reconnect below
													// happens either way.
													if (!(deviceInfo2.bleTimeout == 11
															|| deviceInfo2.bleTimeout == 10
															|| deviceInfo2.bleTimeout == 2
															|| deviceInfo2.bleTimeout == 0)) {
														deviceInfo2.resetToFallbackBle();
														CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceUid);
														SystemClock.sleep(500);
													}
													if (allowAutoPlay) {
														reconnectCamera(deviceInfo2);
													}
												}
											}

										});
										continue;
									}
								}
								// The loop ends for good if a reconnect is due while recording or
								// when isNoSpecificMode is false.
								return;
							}
						}
					}
				}

				AppLog.logDebugSimple("\u7ed3\u675f\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a StartPPPPLivestream count:"
						+ errorCount);
			}

		});

		initViews();

		viewListenerJJ = new ControlClickListener();
		musicViewListenerJJ = new MusicControlClickListener();
		buttonClickListener = new ButtonClickListener();

	}

	protected void stopAllSpeaking() {
		try {
			if (isAutoPlay) {
				stopTalking();
			}
			if (isSdCardReady) {
				stopSpeaking();
			}
			// isAutoPlay marks talk in progress and isSdCardReady marks listening in progress.
			// Both are cleared even if one of the stop calls threw before this point.
			isSdCardReady = isAutoPlay = isSdCardReady = false;
			AppLog.logDebugDirectAt("onTouch", "button_say.StopAllSpeak");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void startSpeaking() {
		// When isNeedRefresh is false, startVoiceTalk handles listening instead and none of the
		// steps below run.
		if (!isNeedRefresh) {
			startVoiceTalk();
			return;
		}
		// The permission request does not wait for an answer, so on first use the session below
		// starts before the user has replied.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != 0) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 1);
		}
		audio = AudioFrameQueue.getInstance();
		audio_activity = VoiceTalkController.getOrCreate(audio, this, this);
		startAudioSession();

		synchronized (this) {
			isMuted = true;
			audio.clear();
			audio_activity.startTalk(deviceInfo2.getAudioCodec());
			adjustVolume();
			// Audio commands go out only when getZero() is 0. Start Audio_CMD_Live is sent 300 ms
			// after the audio thread starts so the thread is running first.
			if (deviceInfo2.getZero() == 0)
				CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(deviceUid);
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (deviceInfo2.getZero() == 0)
						CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_CMD_Live(deviceUid);

				}
			}, 300);
		}

		isSdCardReady = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (DeviceFeatureFlags.isModel53Alt2() || DeviceFeatureFlags.isModel58()) {
					if (snapshotIcon != null)
						snapshotIcon.setBackgroundResource(R.drawable.pic_live_voice_on);
				}

			}
		});

	}

	protected void stopSpeaking() {
		isSdCardReady = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (snapshotIcon != null)
					snapshotIcon.setBackgroundResource(R.drawable.pic_live_voice_off);

			}
		});
		// While recording, the audio stream is kept open and only the icon changes; the device is
		// not sent the stop commands.
		if (recordManager.isRecording())
			return;
		synchronized (this) {
			if (deviceInfo2.getZero() == 0)
				CPPPPIPCChannelManagement.getInstance().PPPPStopAudio_CMD_Live(deviceUid);
			// Shutdown runs in the reverse order of startSpeaking: the live command stops first,
			// then the thread 300 ms later.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (deviceInfo2.getZero() == 0)
						CPPPPIPCChannelManagement.getInstance().PPPPStopAudioThread_Audio(deviceUid);

				}
			}, 300);
		}

	}

	protected void startTalk() {
		adjustVolume();
		if (ContextCompat.checkSelfPermission(LiveViewCseeCamPlusActivity.this,
				Manifest.permission.RECORD_AUDIO) != 0) {
			ActivityCompat.requestPermissions(LiveViewCseeCamPlusActivity.this,
					new String[] { Manifest.permission.RECORD_AUDIO }, 1);
		}
		AppLog.logDebugDirectAt("onTouch", "button_say.StartTalk");

		if (audioEncoder == null) {
			AppLog.logVerboseAt("main", "audioEncoder ==null");
			audioEncoder = new AudioRecorder(LiveViewCseeCamPlusActivity.this);
			audioEncoder.setCodec(deviceInfo2, deviceInfo2.getAudioCodec());
		}
		// This check can never fail: the block above always creates an encoder when none exists.
		if (audioEncoder == null)
			return;
		audioEncoder.setCodec(deviceInfo2, deviceInfo2.getAudioCodec());
		audioEncoder.initCodec();
		try {
			audio = AudioFrameQueue.getInstance();
			audio_activity = VoiceTalkController.getOrCreate(audio, this, this);
			startAudioSession();
			// Waits 500 ms for the recorder to start before reading its state. When this runs on
			// the UI thread, that wait blocks it.
			SystemClock.sleep(500);
			if (DeviceFeatureFlags.isModelSetP() && audio_activity != null)
				audio_activity.setMuted(true);
			// Record state 1 means the recorder started; any other value shows a toast and leaves
			// isAutoPlay false.
			if (audio_activity.getRecordState() == 1) {
				audio_activity.talkMode = 1;
				audioEncoder.start();
				audioEncoder.flush();

				isAutoPlay = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (talkIndicator != null)
							talkIndicator.setVisibility(View.VISIBLE);
						refreshTalkButtons();
						CPPPPIPCChannelManagement.getInstance().PPPPStartTalk(deviceUid);
						// For model 40 at video quality 1, the AMR talk file is sent on a pool
						// thread 500 ms later. isBusy is true only while that send runs.
						if (DeviceFeatureFlags.isModel40() && deviceInfo2.getVideoQuality() == 1) {
							isBusy = true;
							TaskExecutor.executor.execute(new Runnable() {
								@Override
								public void run() {
									SystemClock.sleep(500);
									try {
										sendAmrTalkFile(deviceUid);
									} catch (Exception ex) {
										isBusy = false;
										ex.printStackTrace();
									}
									isBusy = false;

								}
							});
						}

					}

				});
			} else
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastDialogUtil.showLongToast(LiveViewCseeCamPlusActivity.this,
								R.string.LuYinChuShiHuaShiBQCKQXSFBGB);
					}

				});

		} catch (Exception ex) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastDialogUtil.showLongToast(LiveViewCseeCamPlusActivity.this, R.string.LuYinChuShiHuaShiBQCKQXSFBGB);
				}

			});

		}

	}

}
