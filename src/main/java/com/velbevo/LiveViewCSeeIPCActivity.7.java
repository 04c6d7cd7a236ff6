package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.VoiceTalkController;
import com.baidu.push.DeviceInfoCallback;
import com.baidu.push.DeviceInfoManager;
import com.baidu.push.TriggerListener;
import com.baidu.push.TriggerManager;
import com.baidu.push.WifiSetupCallback;
import com.baidu.push.WifiSetupManager;
import com.capture.SnapshotRecorder;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceDetail;
import com.sylato.bean.DeviceEventInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.DeviceCallback;
import com.sylato.VideoCallback;
import com.sylato.manager.ActionListener;
import com.sylato.manager.ControlDispatcher;
import com.sylato.manager.DeviceEventHub;
import com.sylato.manager.RecordEventHub;
import com.sylato.manager.StringFlagListenerHub;
import com.sylato.manager.StringIntListenerHub;
import com.sylato.manager.TripleIntListenerHub;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.manager.callback.NamedFlagCallback;
import com.sylato.manager.callback.RecordCallback;
import com.sylato.manager.callback.StringIntPairCallback;
import com.sylato.manager.callback.SwitchCallback;
import com.sylato.manager.callback.TripleIntCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioHelper;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.wifi.callback.WifiApListener;
import com.wifi.scan.WifiApManager;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
		OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, DeviceCallback, VideoCallback,
		ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
	PresetDialog presetDialog;
	int liveMode;
	FrameLayout videoContainer;
	AVFrame avFrame;
	LiveIpcAdapter liveIpcAdapter;
	MediaPlayer mediaPlayer;
	PTZCtlView ptzCtlView;
	private LinearLayout bottomLayout;
	private boolean isH265;
	private boolean firstLoad;
	private boolean streamSwitchPending;
	private boolean resolutionSwitchPending;
	private String mDevUID;
	private String mDevUUID;
	private int currentOrientation;
	private boolean playbackStarted;
	private int playbackRetryCount;
	private LinearLayout deviceInfoLayout;
	private TextView deviceNameText;
	private TextView deviceModelText;
	private ProgressOverlay progressOverlay;
	private int currentMode;
	private int playState;
	private TextView deviceVersionText;
	private TextView deviceMacText;
	Resources res;
	String currentTitle;
	TextView statusText;
	TextView labelText;
	Object lock = new Object();
	private boolean useAlternateStream;
	private boolean playbackResultReceived;
	private boolean playbackPaused;
	private boolean switchLocked;
	private boolean deviceDetailEnabled;
	public List dataList;
	private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
	int screenWidth;
	int screenHeight;
	int marginSize;
	public int currentIndex;
	boolean isFullScreen;
	private AudioHelper audioHelper;
	private int streamType;
	private boolean needDelayedLoad;
	private boolean dataLoaded;
	private Handler uiHandler;
	private Handler delayHandler;
	private Handler eventHandler;
	private String mConnStatus;
	private DeviceInfo deviceInfo2;
	SnapshotRecorder.Callback snapshotCallback;
	boolean recording;
	private boolean firstFrame;
	private String playbackFileName;
	boolean audioEnabled;
	boolean talkEnabled;
	boolean stopIdleCheck;
	@SuppressLint("HandlerLeak")
	private Handler pushHandler;
	private boolean firstStart;
	private int countdownSeconds;
	float layoutRatio;
	private Handler countdownHandler;

	/**
	 * 初始化播放器并转换设备缩略图
	 */
	class DataLoadThread extends Thread {
		@Override
		public void run() {
			setupPlayer();
			// The thumbnail is converted to YUV420 and kept in deviceKey. Message 1238 then tells
			// the UI thread that loading has finished.
			deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	/**
	 * 音乐播放进度计时，播放结束后查询设备当前播放状态（最多20次）
	 */
	class MusicProgressTask extends TimerTask {
		LiveViewCSeeIPCActivity activity;

		@Override
		public void run() {
			// Progress advances one step per run, and only while musicPlayState is 0 and play info
			// exists.
			if (activity.musicPlayState == 0 && activity.musicPlayInfo != null) {
				if (activity.musicPlayInfo.getProgress() < activity.musicPlayInfo.getDuration()) {
					activity.musicPlayInfo.setProgress(activity.musicPlayInfo.getProgress() + 1);
					activity.musicHandler.sendEmptyMessage(104);
					if (activity.musicStatusQueryCount > 0) {
						activity.musicStatusQueryCount = 0;
					}
				} else if (activity.musicStatusQueryCount < 20) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.mDevUID);
					activity.musicStatusQueryCount++;
				}
			}
		}
	}

	/**
	 * 按时间倒序排列，空项排在最后
	 */
	private class RecordTimeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareItems((RecordItem) o1, (RecordItem) o2);
		}

		public int compareItems(RecordItem first, RecordItem second) {
			// The null checks run before any field access so that a null item never reaches the
			// time comparison.
			if (second == null) {
				return -1;
			}
			if (first == null) {
				return 1;
			}
			// Records are ordered newest first: a positive first-minus-second time puts first
			// ahead. For example, times 200 and 100 give -1, so the item at 200 comes first. A
			// null second item returns -1 and a null first item returns 1, so nulls sort to the
			// end.
			if (second.time - first.time < 0L) {
				return -1;
			}
			if (second.time - first.time > 0L) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * 每隔60秒检查一次，直到 stopIdleCheck 置位
	 */
	class IdleCheckThread extends Thread {
		LiveViewCSeeIPCActivity activity;

		@Override
		public void run() {
			do {
				// One idle message (123) is sent once more than 60000 ms have passed since
				// lastIdleCheckTime. Setting stopIdleCheck then ends the loop, so the thread
				// finishes after that message.
				if (System.currentTimeMillis() - activity.lastIdleCheckTime > 60000L) {
					if (!activity.idleMessageSent) {
						Message message = new Message();
						message.what = 123;
						activity.eventHandler.sendMessage(message);
						activity.idleMessageSent = false;
						activity.stopIdleCheck = true;
					}
					activity.lastIdleCheckTime = System.currentTimeMillis();
				}
			} while (!activity.stopIdleCheck);
		}
	}

	public void registerFormatListener() {
		DeviceEventHub.getInstance().setListener(new DeviceEventCallback() {
			@Override
			public void onFormatResult(boolean success) {
				if (success) {
					uiHandler.sendEmptyMessage(1115);
				} else {
					uiHandler.sendEmptyMessage(1116);
				}
			}

			@Override
			public void onResult(boolean success) {}

			@Override
			public void onValueResult(boolean success, int value) {}

			@Override
			public void onInfoResult(boolean success, DeviceEventInfo info) {}

			@Override
			public void onStopResult(boolean success) {}
		});
	}

	protected void startLiveView() {
		currentOrientation = -1;
		isH265 = deviceInfo2.isH265Enabled();
		needDelayedLoad = true;
		firstStart = true;
		if (DeviceFeatureFlags.rememberStreamType()) {
			// The stream type is stored per device under a key of "DEVICE_LAST_STREAMTYPE" plus
			// the uid, with a default of 1 when nothing is stored.
			streamType = ProfileStore.getInstance().getInt("DEVICE_LAST_STREAMTYPE" + deviceInfo2.deviceUid, 1);
			AppLog.logDebug(" UIFuntionUtil.getStreamTypeFromDB streamType :" + streamType);
		}
		// The live stream is started here only for connectType 2.
		if (deviceInfo2 != null && deviceInfo2.connectType == 2) {
			CPPPPIPCChannelManagement.getInstance()
					.StartPPPPLivestream(deviceInfo2.deviceUid, streamType, (BaseActivity) new WeakReference(this).get());
		}
		// Thumbnail conversion and player setup run on a background thread so the UI thread is not
		// blocked.
		if (UbiaApplication.thumbnailEnabled && deviceInfo2 != null) {
			new DataLoadThread().start();
		}
		if (audioHelper != null) {
			audioHelper.bindDevice(deviceInfo2, deviceInfo2.getChannel());
		}
		registerFormatListener();
		registerStreamModeListener();
		registerRecordListener();
		// The music state is queried and progress tracking starts only when the version check for
		// "40" passes and the device reports music support equal to 1.
		if (UbiaApplication.isCurrentVersion("40") && deviceInfo2.getMusicSupport() == 1) {
			CPPPPIPCChannelManagement.getInstance().getDeviceFlashMusicState(deviceInfo2.deviceUid);
			startMusicProgress();
		}
		initViewListeners();
		registerSwitchListener();
		loadDeviceSettings();
		WifiSetupManager.getInstance().setListener(new WifiSetupCallback() {
			@Override
			public void onWifiResult(String uid, final int result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressOverlay != null) {
							progressOverlay.dismiss();
						}
						// Results 0 to 4 each show their own toast and then re-query the wifi
						// state. Any other result only dismisses the overlay.
						if (result == 1) {
							ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
									getText(com.velbevo.ysee.R.string.SheZhiwifiLJSBKNYYMMCWLYXZ));
							CPPPPIPCChannelManagement.getInstance().getWifiState(mDevUID);
						} else if (result == 0) {
							ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
									getText(com.velbevo.ysee.R.string.SheZhiWiFiCG));
							CPPPPIPCChannelManagement.getInstance().getWifiState(mDevUID);
						} else if (result == 2) {
							ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
									getText(com.velbevo.ysee.R.string.LianJieShiBaiKeNengYYMMCWLYXZYSCZQPZZXLJ));
							CPPPPIPCChannelManagement.getInstance().getWifiState(mDevUID);
						} else if (result == 3) {
							ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
									getText(com.velbevo.ysee.R.string.YongShangCiZhengQuePeiZZXLJSZWiFiCG));
							CPPPPIPCChannelManagement.getInstance().getWifiState(mDevUID);
						} else if (result == 4) {
							ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
									getText(com.velbevo.ysee.R.string.YongShangCiZhengQuePeiZZXLJSZwifiLJSBKNYYMMCWLYXZ));
							CPPPPIPCChannelManagement.getInstance().getWifiState(mDevUID);
						}
					}
				});
			}
		});
		DeviceInfoManager.getInstance().setListener(new DeviceInfoCallback() {
			@Override
			public void onNameResult(final boolean success, final String name) {
				// When device info is disabled, name results are ignored entirely and the layout
				// stays unchanged.
				if (DeviceFeatureFlags.isDeviceInfoDisabled()) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							if (deviceInfoLayout != null) {
								deviceInfoLayout.setVisibility(0);
							}
							deviceInfo2.setDeviceName(name);
							if (deviceNameText != null) {
								deviceNameText.setText(name);
							}
						}
					}
				});
			}

			@Override
			public void onStateResult(boolean success, boolean enabled) {
				// A failure maps to message 101, enabled to 103 and disabled to 102.
				if (success) {
					if (enabled) {
						pushHandler.sendEmptyMessage(103);
					} else {
						pushHandler.sendEmptyMessage(102);
					}
				} else {
					pushHandler.sendEmptyMessage(101);
				}
			}

			@Override
			public void onDeviceDetail(final DeviceDetail detail) {
				if (DeviceFeatureFlags.isDeviceInfoDisabled()) {
					return;
				}
				// Details for other devices are ignored. The uid comparison is case-insensitive.
				if (!detail.uid.equalsIgnoreCase(mDevUID)) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (deviceInfoLayout != null) {
							deviceInfoLayout.setVisibility(0);
						}
						if (deviceInfo2 != null) {
							deviceInfo2.setDeviceName(detail.name);
							deviceInfo2.setDeviceDetail(detail);
						}
						if (deviceNameText != null) {
							deviceNameText.setText(detail.name);
						}
						if (deviceModelText != null) {
							deviceModelText.setText(detail.model);
						}
						if (deviceVersionText != null) {
							deviceVersionText.setText(detail.version);
						}
						if (deviceMacText != null) {
							deviceMacText.setText(detail.macAddress);
						}
						deviceDetailEnabled = detail.enabled;
						updateDetailSwitch(detail.enabled);
					}
				});
			}

			@Override
			public void onQueryResult(boolean success) {
				if (success) {
					eventHandler.sendEmptyMessage(1234);
				} else {
					eventHandler.sendEmptyMessage(1235);
				}
			}
		});
		TriggerManager.getInstance().setListener(new TriggerListener() {
			@Override
			public void onTriggerResult(final String uid, int index, final boolean on) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressOverlay != null) {
							progressOverlay.hide();
						}
						// Trigger results for another device, or those arriving while switchLocked
						// is set, only hide the overlay. An "on" result maps to trigger state
						// index 0 and "off" to index 1.
						if (uid.equals(deviceInfo2.deviceUid) && !switchLocked) {
							if (on) {
								updateTriggerState(0, true);
							} else {
								updateTriggerState(1, true);
							}
							return;
						}
					}
				});
			}
		});
		WifiApManager.getInstance().setListener(new WifiApListener() {
			@Override
			public void onWifiApList(List<AVIOCTRLDEFs.SWifiAp> list) {
				// The list is cleared and then refilled, so it always mirrors the latest scan. The
				// manager is released before message 10241 notifies the UI.
				wifiApList.clear();
				wifiApList.addAll(list);
				WifiApManager.getInstance().release();
				eventHandler.sendEmptyMessage(10241);
			}
		});
		StringIntListenerHub.getInstance().setListener(new StringIntPairCallback() {
			@Override
			public void onCountdown(String uid, int seconds) {
				// Countdowns are handled only if the device supports them and the uid matches this
				// device. Events for other devices are dropped.
				if (deviceInfo2.getCountdownSupport() == 1 && deviceInfo2.deviceUid.equals(uid)) {
					Message message = new Message();
					message.what = 103;
					message.obj = uid;
					// A countdown below 1 second is replaced with 10 seconds. For example, 0 or -5
					// becomes 10, and both the message and countdownSeconds carry the replaced
					// value.
					if (seconds < 1) {
						seconds = 10;
					}
					message.arg1 = seconds;
					countdownSeconds = seconds;
					// The running timer is stopped before the new countdown message is sent, so
					// only one countdown is active at a time.
					stopCountdownTimer();
					countdownHandler.sendMessage(message);
				}
			}
		});
		// Message 995 is posted once per start, after 100 ms. Clearing the flag keeps it from
		// being queued again.
		if (needDelayedLoad) {
			delayHandler.sendEmptyMessageDelayed(995, 100L);
			needDelayedLoad = false;
		}
		TripleIntListenerHub.getInstance().setListener(new TripleIntCallback() {
			@Override
			public void onPlaybackEnd(int index, int type, final int result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any playback end, successful or not, resets playState to 0 and dismisses
						// the overlay. Only a result of -1 shows the failure toast.
						playState = 0;
						progressOverlay.dismiss();
						if (result == -1) {
							showToast(com.velbevo.ysee.R.string.BoFangLuXiangShiBai);
						}
					}
				});
			}
		});
		registerExtraCallbacks();
	}

	private void initPlayState() {
		isH265 = deviceInfo2.isH265Enabled();
		currentOrientation = -1;
		firstFrame = true;
		talkEnabled = false;
		firstLoad = true;
		dataLoaded = false;
		// This is the default layout ratio applied before any measurement.
		layoutRatio = 0.618F;
		if (deviceInfo2 != null) {
			deviceInfo2.needReload = false;
			liveMode = deviceInfo2.liveMode;
		}
		// If no channel manager instance exists, the method returns before the play and
		// system-parameter callbacks are registered. The remembered stream type is then not loaded
		// either.
		if (CPPPPIPCChannelManagement.getInstance() == null) {
			return;
		}
		// The activity registers itself as the video callback for the shared channel manager.
		CPPPPIPCChannelManagement.getInstance().setPlayInterface((VideoCallback) new WeakReference<>(this).get());
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
		if (DeviceFeatureFlags.rememberStreamType()) {
			streamType = ProfileStore.getInstance().getInt("DEVICE_LAST_STREAMTYPE" + deviceInfo2.deviceUid, 1);
			AppLog.logDebug(" UIFuntionUtil.getStreamTypeFromDB streamType :" + streamType);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AppLog.logWithTag("main", "LiveView onNewIntent setIntent(intent) ");
		// setIntent is called first so that the getIntent call below reads the extras of the new
		// intent rather than the one the activity started with.
		setIntent(intent);
		Bundle extras = getIntent().getExtras();
		mDevUID = extras.getString("dev_uid");
		mDevUUID = extras.getString("dev_uuid");
		mConnStatus = extras.getString("conn_status");
		AppLog.logWithTag("main", "Liveview onNewIntent this.mDevUID =" + mDevUID);
	}

	public void registerStreamModeListener() {
		StringFlagListenerHub.getInstance().setListener(new NamedFlagCallback() {
			@Override
			public void onResult(String uid, boolean success) {
				if (success) {
					eventHandler.sendEmptyMessage(1113);
				} else {
					eventHandler.sendEmptyMessage(1114);
				}
			}

			@Override
			public void onModeResult(String uid, boolean success, int mode) {
				if (success) {
					// Only a successful mode result is forwarded. A failure sends no message.
					Message message = eventHandler.obtainMessage(1115);
					// The mode is boxed into message.obj, and currentMode is updated before the
					// message is sent.
					message.obj = mode;
					currentMode = mode;
					eventHandler.sendMessage(message);
				}
			}
		});
	}

	public void registerSwitchListener() {
		ControlDispatcher.getInstance().setListener(new SwitchCallback() {
			@Override
			public void onResult(boolean success) {
				if (success) {
					eventHandler.sendEmptyMessage(1110);
				} else {
					eventHandler.sendEmptyMessage(1111);
				}
			}
		});
	}

	public void registerRecordListener() {
		RecordEventHub.getInstance().setListener(new RecordCallback() {
			@Override
			public void onPlayResult(String uid, boolean success) {
				if (success) {
					// A pending stream switch takes priority over a pending resolution switch.
					// Both flags are cleared in either branch, so one success consumes both
					// requests.
					if (streamSwitchPending) {
						streamSwitchPending = false;
						resolutionSwitchPending = false;
						uiHandler.sendEmptyMessage(1113);
					} else if (resolutionSwitchPending) {
						resolutionSwitchPending = false;
						streamSwitchPending = false;
						uiHandler.sendEmptyMessage(1117);
					} else {
						// A plain successful play marks playback as started, resets the retry
						// count and returns to the normal stream.
						playbackStarted = true;
						playbackRetryCount = 0;
						useAlternateStream = false;
						uiHandler.sendEmptyMessage(990);
					}
				} else {
					playbackStarted = false;
					uiHandler.sendEmptyMessage(1111);
				}
				// The file name is cleared after every play result, success or failure.
				playbackFileName = "";
			}

			@Override
			public void onPlayModeResult(String uid, int mode, boolean success) {
				playbackFileName = "";
				// This flag records that a mode result arrived, whatever its outcome.
				playbackResultReceived = true;
				// Mode 0 and mode 2 differ only in the UI message (990 or 991) and the
				// useAlternateStream flag. Any other mode, or a failure, marks playback as not
				// started and sends 1111.
				if (mode == 0 && success) {
					playbackStarted = true;
					useAlternateStream = false;
					uiHandler.sendEmptyMessage(990);
					Message message = eventHandler.obtainMessage(1115);
					message.obj = mode;
					currentMode = mode;
					eventHandler.sendMessage(message);
					playbackRetryCount = 0;
				} else if (mode == 2 && success) {
					playbackRetryCount = 0;
					playbackStarted = true;
					useAlternateStream = true;
					uiHandler.sendEmptyMessage(991);
					Message message = eventHandler.obtainMessage(1115);
					message.obj = mode;
					currentMode = mode;
					eventHandler.sendMessage(message);
				} else {
					playbackStarted = false;
					uiHandler.sendEmptyMessage(1111);
				}
			}

			@Override
			public void onPauseResult(String uid, boolean success) {
				if (success) {
					uiHandler.sendEmptyMessage(998);
				} else {
					uiHandler.sendEmptyMessage(997);
				}
				// Only a pause result resets the retry count; a resume result leaves it as it is.
				playbackRetryCount = 0;
			}

			@Override
			public void onResumeResult(String uid, boolean success) {
				if (success) {
					uiHandler.sendEmptyMessage(998);
				} else {
					uiHandler.sendEmptyMessage(997);
				}
			}
		});
	}
}
