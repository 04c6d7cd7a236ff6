package com.velbevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.snapshot.SnapshotRecorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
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
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DialogManager;
import com.sylato.util.MediaUtil;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.LivePopup;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity
		extends BaseActivity
		implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory ,
		VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback,
		IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback , DeviceListCallback, ActionListener,
		AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener , PTZCtlView.TouchMoveListener{

	LivePopup livePopup;
	int mode;
	RelativeLayout topBar;
	AVFrame currentFrame;
	String wifiSsid;
	AVIOCTRLDEFs.SWifiAp selectedWifiAp;
	/** 时间线控件 */
	MyHorizontalScrollView timelineView;
	/** 云台模块view */
	PTZCtlView ptzView;
	private ImageView soundButton;
	private ImageView loudspeakerImage;
	private ImageView speakerIcon;
	private LinearLayout controlBar;
	private CameraSession camera;
	private int audioState;
	private int mCurDeviceVolume;
	private int mCurBtVolume;
	private int mMaxSystemVolume;
	private boolean canRequestStream;
	private String deviceModel;
	private Animation rotateAnimation;
	private int mScreenWidth;
	private int mScreenHeight;
	private double density;
	private ControlClickListener clickListener;
	private boolean isLive;
	private boolean dataFlag;
	private AudioManager audioManager;
	private SnapshotRecorder mCrashHandler;
	private ImageView soundIcon;
	/** 当前设备的UID */
	private String deviceUid;
	private String deviceUuid;
	private ProgressOverlay loadingOverlay;
	// 底部列表
	private StringListAdapter stringAdapter;
	// 底部展示字符串
	private ArrayList<String> bottomItems;
	private GestureDetector gestureDetector;
	private MusicControlClickListener musicClickListener;
	private ZoomClickListener clickListener2;
	Resources resources;
	String deviceName;
	TextView statusText;
	Object syncLock = new Object();
	private boolean privacyMode;
	private boolean fullScreen;
	private VoiceTalkController talkController;
	public List itemList;
	int videoWidth;
	int videoHeight;
	int viewMode;
	public int playbackStatus;
	private AudioFrameQueue audioBuffer;
	private AudioRecorder audioEncoder;
	/** P2P连接锁 */
	private Object mConnLock;
	private int liveChannel;
	private boolean streamRequested;
	private boolean videoStarted;
	private boolean audioStarted;
	private boolean autoPlaying;
	private int retryCount;
	private int currentMode;
	// 底部选择控制按钮
	private List<ListItem> buttonList;
	private boolean failDialogShown;
	private Handler uiHandler;
	private byte streamSetting;
	private boolean featureEnabled;
	Runnable refreshRunnable;
	private Handler mainHandler;
	/** 当前设备的连接状态 */
	private String connStatus;
	private int receiveCall;
	private DeviceInfo deviceInfo;
	private boolean isSpeakerOn;
	private boolean talking;
	private boolean firstShow;
	ItemListAdapter itemAdapter;
	long lastClickTime;
	SnapshotRecorder.FrameListener frameListener;
	boolean errorTipShown;
	boolean talkActive;
	boolean viewShown;
	protected int channelIndex;
	VideoDecoder vrController;
	boolean panelVisible;
	Mp4Recorder mp4Recorder;
	boolean exiting;
	private boolean isPaused;
	private boolean autoConnect;
	private BroadcastReceiver finishReceiver;

	class DataLoadThread extends Thread {
		@Override
		public void run() {
			loadDeviceData();
			// This runs off the UI thread. Message 1238 is sent only after both the device data
			// load and the thumbnail conversion have finished, so the handler can rely on both
			// results.
			thumbnailYuv = MediaUtil.bitmapToYuv420(deviceInfo.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	class MusicStatusTask extends TimerTask {
		LiveViewDeDianIPCActivity activity;

		@Override
		public void run() {
			// This runs only while musicPlayStatus is 0 and a player exists. Each tick advances
			// the local position by one unit until it reaches the duration.
			if(activity.musicPlayStatus == 0 && activity.musicPlayer != null) {
				if(activity.musicPlayer.getPosition() < activity.musicPlayer.getDuration()) {
					activity.musicPlayer.setPosition(activity.musicPlayer
							.getPosition() + 1);
					activity.musicHandler.sendEmptyMessage(104);
					// Resetting the counter while progress is still moving gives the end-of-track
					// status query a fresh budget of 20 for the next track end.
					if(activity.statusQueryCount > 0)
						activity.statusQueryCount = 0;
				} else {
					// 进度已到末尾时向设备查询播放状态，最多 20 次
					if(activity.statusQueryCount < 20) {
						CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
						activity.statusQueryCount++;
					}
				}
			}
		}
	}

	private class RecordTimeComparator implements Comparator{
		@Override
		public int compare(Object lhs, Object rhs) {

			// The casts fail with ClassCastException if the list holds anything other than
			// RecordItem.
			RecordItem one = (RecordItem) lhs;
			RecordItem two = (RecordItem) rhs;
			return compareByTime(one, two);
		}

		public int compareByTime(RecordItem one, RecordItem two){
			if(two == null){
				return -1;
			}else if(one == null){
				return 1;
			}
			else if((two.recordTime - one.recordTime) < 0){
				return -1;
			}else if((two.recordTime - one.recordTime) >0){
				return 1;
			}else{
				return 0;
			}
		}
	}

	/**
	 * 连接超时检测
	 */
	class IdleTimeoutThread extends Thread {
		LiveViewDeDianIPCActivity activity;

		@Override
		public void run() {
			do {
				// The check loops without sleeping. It fires once the gap since lastActivityTime
				// exceeds 60000 ms, then resets the stamp so the next firing needs another full
				// minute. The loop ends only after connectionLost is set.
				if((System.currentTimeMillis() - activity.lastActivityTime) > 60000) {
					if(!activity.timeoutNotified) {
						Message message = new Message();
						message.what = 123;
						activity.mainHandler.sendMessage(message);
						// timeoutNotified is left false here, so the notification guard above
						// never blocks. The loop exits through connectionLost instead.
						activity.timeoutNotified = false;
						activity.connectionLost = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}
			} while (!activity.connectionLost);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
		);

		errorTipShown = false;

		gestureDetector = new GestureDetector(this, new GestureListener());

		deviceModel = UbiaApplication.getInstance().getVersionSuffix();

		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.image_rotation);

		if("12".equals(deviceModel) || "31".equals(deviceModel) || UbiaApplication.versionSuffix.equals("33") || "42".equals(UbiaApplication.versionSuffix) || UbiaApplication.versionSuffix.equals("37")
				|| UbiaApplication.versionSuffix.equals("38")|| UbiaApplication.versionSuffix.equals("39")|| UbiaApplication.versionSuffix.equals("36") || "30".equals(deviceModel) || "20".equals(deviceModel) || "40".equals(deviceModel)){
			featureEnabled = false;
		}
		intentFilter = new IntentFilter();
		//调用addAction 添加Action
		intentFilter.addAction("action.eyedot.finishBroadcastReceiver");
		//动态注册广播接收器
		this.registerReceiver(finishReceiver,intentFilter);

		firstShow = true;
		streamSetting = -1;
		// 获取屏幕信息
		Display display = getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();

		density =  mScreenWidth / 720.0;
		this.audioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);

		mMaxSystemVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		audioState = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
		// Integer division happens before the multiply, so 255 / mMaxSystemVolume is truncated.
		// With a max of 7 and a current volume of 5 the result is 5 * 36 = 180, not 182; a max
		// above 255 makes the factor 0.
		mCurDeviceVolume = (audioState) * (255 / mMaxSystemVolume);

		// The same truncation applies here. With a max of 7 the factor is 15 / 7 = 2, so volume 7
		// maps to 14, not 15. Any max above 15 gives 0 for every volume.
		mCurBtVolume = (audioState) * (15 / mMaxSystemVolume);

		AppLog.logVerboseAt("test","  mCurDeviceVoice = " + mCurDeviceVolume +
				"   mCurBtVoice:" + mCurBtVolume + "   mMaxSystemVoice:" + mMaxSystemVolume);


		mCrashHandler = new SnapshotRecorder(frameListener);
		// This replaces the process-wide default handler, so uncaught exceptions on every thread
		// go to mCrashHandler for as long as the process lives, not just while this screen is
		// open.
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);

		loadingOverlay = new ProgressOverlay(this);
		loadingOverlay.show();
		// The loading overlay is shown first. Message 1118 follows 500 ms later, giving the UI
		// time to settle before whatever that message triggers.
		uiHandler.sendEmptyMessageDelayed(1118, 500);


		resources = getResources();
		deviceName = "";

		bottomItems = new ArrayList<String>();
		stringAdapter = new StringListAdapter(this, bottomItems);


		final Bundle bundle = getIntent().getExtras();
		// 获取设备uid
		deviceUid = bundle.getString("dev_uid");
		this.receiveCall = bundle.getInt("isReceiveCall");
		this.deviceUuid = bundle.getString("dev_uuid");

		connStatus = bundle.getString("conn_status");

		isLive = bundle.getBoolean("isLive");
		// The extra read on the line above is always overridden here. Only version "46" turns
		// isLive back on, further down.
		isLive = false;
		if(CPPPPIPCChannelManagement.getInstance() != null) {
			camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
		}
		deviceInfo = DeviceListFragment.getDeviceByUid(deviceUid);

		// 获取当前设备的信息
		if (deviceInfo == null) {
			// The NullPointerException path is the only place the device is looked up again. If
			// the reload succeeds without throwing, deviceInfo stays null past this block.
			try{
				DeviceListFragment.getInstance();
				DeviceListFragment.loadDevicesFromDb();
			}catch (NullPointerException e){
				deviceInfo = DeviceListFragment.getDeviceByUid(deviceUid);
				if (deviceInfo == null) {
					finish();
					return;
				}
			}

		}
		if(UbiaApplication.isCurrentVersion("46")){
			this.receiveCall = 1;
			isLive = true;
		}

		// A mode of -1 is used for model 40, live mode, direct-connect and model 56 devices. Every
		// other device keeps the default currentMode.
		if(DeviceFeatureFlags.isModel40() || isLive)
			currentMode = -1;
		if(DeviceFeatureFlags.isDirectConnectModel() || DeviceFeatureFlags.isModel56())
			currentMode = -1;


		audioEncoder = new AudioRecorder(this);
		// Queued commands for this uid are cleared before the poll thread can issue new connection
		// or stream commands.
		CPPPPIPCChannelManagement.getInstance().removeAllCmd(deviceUid);
		canRequestStream = true;
		streamRequested = true;
		autoConnect = true;

		// 每 2 秒检查一次连接，已连接则开启直播流，否则重连或提示连接失败
		new Thread(){
			@Override
			public void run() {
				// The loop runs only while both autoPlaying and autoConnect are true. It checks
				// every 2 s, and the sleep comes first, so the earliest action is 2 s after start.
				while(autoPlaying && autoConnect) {
					AppLog.logDebugSimple("Check StartPPPPLivestream count:"+retryCount);
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					videoStarted =true;
					audioStarted =false;

					if(autoConnect) {
						// A bleTimeout of 2 is treated as connected. The live stream is started
						// under mConnLock so it cannot overlap other connection work, and the
						// thread then exits for good.
						if(deviceInfo!=null && deviceInfo.bleTimeout == 2) {
							synchronized(mConnLock) {
								autoConnect = true;
								CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceInfo.deviceUid, liveChannel , new WeakReference<BaseActivity>(LiveViewDeDianIPCActivity.this).get());
							}
							//判断是否要打开音频
							if(deviceInfo.autoAudio || deviceInfo.getSasMode() == 1) {
								// Message 811 is queued for 1 s later, while audio starts
								// immediately. Both happen only when the device has auto-audio or
								// SAS mode 1.
								uiHandler.sendEmptyMessageDelayed(811, 1000);
								startAudio();
							}
							return;
						}
						// While the failure dialog is up or the screen is paused, the thread keeps
						// sleeping without counting retries. This stops a paused screen from
						// piling up failures.
						if (failDialogShown || isPaused) {
							continue;
						}
						if(!autoPlaying)
							return;
						retryCount++;
						// Reconnect logic runs only on even counts, i.e. every second 2 s tick
						// (about 4 s). A count above 8 means roughly 18 s of failed checks, which
						// raises the failure dialog once.
						if(retryCount % 2 == 0) {

							// In privacy mode, or for devices that are not in the no-specific
							// mode, the poll thread stops instead of retrying.
							if(privacyMode || !DeviceFeatureFlags.isNoSpecificMode(deviceInfo)) {
								return;
							}
							if(deviceInfo!=null && deviceInfo.bleTimeout == 2) {
								retryCount =0;
								continue;
							}
							// failCount is a copy, because retryCount may change before the posted
							// Runnable runs on the UI thread.
							final int failCount =  retryCount;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (failCount > 8) {
										if (!failDialogShown) {
											DialogManager.getInstance().showConfirmDialog(LiveViewDeDianIPCActivity.this, getString(R.string.LianJieShiBai), getString(R.string.LianJieShiBaiQingShuaXZS), new DialogManager.DialogActionListener() {
												@Override
												public void onConfirm() {
													if (deviceInfo.bleTimeout == 2 || exiting)
														return;
													failDialogShown = false;
													deviceInfo.resetToFallbackBle();
													CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceUid);
													// This 500 ms sleep runs on the UI thread inside the
													// dialog callback, so the UI blocks while the link
													// tears down.
													SystemClock.sleep(500);
													if (autoPlaying)
														connectDevice(deviceInfo);
												}

												@Override
												public void onCancel() {
													failDialogShown = false;
													finishWithResult();
													finish();
												}

												@Override
												public void onDismiss() {

												}
											});
											failDialogShown = true;
											// The counter resets after the dialog appears, so a
											// retry from the dialog starts a fresh count of
											// roughly 18 s.
											retryCount = 0;
										}
									} else {
										// 启动连接
										if (deviceInfo.bleTimeout != 11 && deviceInfo.bleTimeout != 10 && deviceInfo.bleTimeout != 2 && deviceInfo.bleTimeout != 0) {
											deviceInfo.resetToFallbackBle();
											CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceUid);	//P2P 断开
											SystemClock.sleep(500);
										}
										if (autoPlaying) {
											connectDevice(deviceInfo);
										}
									}
							}
							});
						}
					}
				}
			}
		}.start();

		initSettingItems();

		clickListener = new ControlClickListener();
		musicClickListener = new MusicControlClickListener();

		clickListener2 = new ZoomClickListener();
	}


	protected void updateSoundButtons() {
		try {
			if (talking) {
				stopTalk();
			}

			if (isSpeakerOn)
				stopAudio();

            // This turns both the speaker and talk flags off after stopTalk and stopAudio have
            // run, so the icon choice below sees the idle state.
            isSpeakerOn = talking = isSpeakerOn = false;
			// The voice-icon skin is used only in portrait, with sound mode 0, on those device
			// families. Every other case uses the door-style or default mute icons.
			if ((DeviceFeatureFlags.usesVoiceIcons() || UbiaApplication.isCurrentVersion("46") || DeviceFeatureFlags.isModel56()) && !fullScreen && deviceInfo.getSoundMode() == 0) {
				if (soundButton != null) {
					soundButton.setBackgroundResource(R.drawable.pic_live_voice_off);

				}
				soundIcon
						.setImageResource(R.drawable.selector_live_sound_mute_img);
			} else {
				if (loudspeakerImage != null) {
					if (canUseSpeaker()) {
						loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
					} else if(isPlaybackSupported()) {
						loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
					} else {
						loudspeakerImage
								.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
					}
				}

				if (soundButton != null) {
					if(isPlaybackSupported()) {
						soundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
					} else
						soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);

					if (canUseSpeaker()) {
						soundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
					}
				}
				if (speakerIcon != null) {
					speakerIcon
							.setBackgroundResource(R.drawable.live_speaker_iv);
				}
			}
			AppLog.logDebugDirectAt("onTouch", "button_say.StopAllSpeak");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void startAudio() {
		// Without auto-connect, startAudio turns into starting talk only, and the listening setup
		// below is skipped.
		if(!autoConnect) {
			startTalk();

			return;
		}

		// Permission is requested, not awaited. Setup continues at once, even if the user later
		// denies RECORD_AUDIO.
		if (ContextCompat.checkSelfPermission(LiveViewDeDianIPCActivity.this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(LiveViewDeDianIPCActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
		audioBuffer = AudioFrameQueue.getInstance();
		talkController = VoiceTalkController.getOrCreate(audioBuffer, this, this);
		prepareTalk();
		synchronized (this) {
			talkActive = true;

			// The shared queue is cleared under the activity lock before talk starts, so stale
			// frames from an earlier session are not sent.
			audioBuffer.clear();
			talkController.startTalk(deviceInfo.getAudioCodec());

			adjustMediaVolume();
			if(deviceInfo.getAudioMode() == 0)
				CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(deviceUid);
			// The live audio command is sent 300 ms after the audio thread is started. Both are
			// sent only for audio mode 0.
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (deviceInfo.getAudioMode() == 0)
						CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_CMD_Live(deviceUid);
				}
			}, 300);
		}
		isSpeakerOn = true;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ((DeviceFeatureFlags.usesVoiceIcons() || UbiaApplication.isCurrentVersion("46") || DeviceFeatureFlags.isModel56()) && !fullScreen && deviceInfo.getSoundMode() == 0) {
					if (soundButton != null) {
						soundButton.setBackgroundResource(R.drawable.pic_live_voice_on);
					}
					soundIcon.setImageResource(R.drawable.selector_live_sound_img);
				} else {
					if (soundButton != null) {
						if (canUseSpeaker() || isPlaybackSupported()) {
							soundButton.setBackgroundResource(R.drawable.door_screen_mute_on);
						} else
							soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
					}
				}
			}
		});
	}

	protected void stopAudio() {

		isSpeakerOn = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ((DeviceFeatureFlags.usesVoiceIcons() || UbiaApplication.isCurrentVersion("46") || DeviceFeatureFlags.isModel56()) && !fullScreen) {
					if (soundButton != null) {
						if (isPlaybackSupported()) {
							soundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
						} else {
							soundButton.setBackgroundResource(R.drawable.pic_live_voice_off);
							soundIcon.setImageResource(R.drawable.selector_live_sound_mute_img);
						}
					}
				} else {
					if (soundButton != null) {
						if (canUseSpeaker()) {
							soundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
						} else {
							soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
						}
					}
				}
				// Model 40 updates its first bottom button to the muted look. This runs only when
				// dataFlag is false and the item is enabled, and buttonList must already hold at
				// least one entry.
				if((DeviceFeatureFlags.isModel40()) && !dataFlag) {
					ListItem listItem = buttonList.get(0);
					if (listItem != null && listItem.enabled) {
						listItem.setIconRes(R.drawable.keeperlive_homecamera_shengyinoff);
						listItem.checked = isSpeakerOn;
						listItem.setColorRes(R.color.dark_grey);
					}
				}
			}

		});

		// While an MP4 recording is running, device audio is left on so the recording keeps its
		// sound; only the UI shows muted.
		if (!mp4Recorder.isRecording()) {
			synchronized (this) {
				if(deviceInfo.getAudioMode() == 0)
					CPPPPIPCChannelManagement.getInstance().PPPPStopAudio_CMD_Live(deviceUid);
				// Shutdown mirrors start-up in reverse: the live audio command is stopped first,
				// then the audio thread 300 ms later.
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (deviceInfo.getAudioMode() == 0)
							CPPPPIPCChannelManagement.getInstance().PPPPStopAudioThread_Audio(deviceUid);
					}
				}, 300);
			}

		}
	}

}
