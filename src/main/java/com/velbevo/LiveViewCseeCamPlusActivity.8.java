package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.record.RecordManager;
import com.snapshot.SnapshotRecorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.UbiaApplication;
import com.sylato.action.task.TaskModule;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.DeviceCallback;
import com.sylato.VideoCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.LogUtil;
import com.sylato.util.MediaUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PopupDialog;
import com.view.timeline.MyHorizontalScrollView;
import com.dalravik.stream.VoiceTalkController;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback,
		IRegisterIOTCListener, getCountBack, DeviceCallback, VideoCallback, ActionListener, AudioRecorder.AudioCallback,
		PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, IndexListener {
	FrameLayout containerFrame;
	int savedIndex;
	AVFrame avFrame;
	int lastSecTime;
	FrameLayout leftOverlayContainer;
	FrameLayout frameLayout2;
	MediaPlayer mediaPlayer;
	MyHorizontalScrollView timelineScrollView;
	PTZCtlView ptzView;
	private FrameLayout bottomFrameA;
	private TextView bottomLabelA;
	private FrameLayout audioButtonFrame;
	private FrameLayout bottomFrameC;
	private FrameLayout bottomFrameD;
	private FrameLayout bottomFrameE;
	private FrameLayout bottomBar;
	private TextView startTimeView;
	private boolean useH265;
	private boolean activityVisible;
	private String deviceModel;
	private int screenHeight;
	private int screenWidth;
	private RelativeLayout controlLayout;
	private PopupDialog popupDialog;
	private ImageView collapsedLeftIcon;
	private ImageView expandedLeftIcon;
	private ImageView collapsedRightIcon;
	private ImageView expandedRightIcon;
	private TextView vgaLabel;
	private TextView hdLabel;
	private TextView fullHdLabel;
	private int frameCounter;
	private RelativeLayout recordBarLayout;
	private boolean decoderReady;
	private int frameTimestamp;
	private PopupWindow mPopupWindow;
	private View popupView;
	private String deviceUid;
	private int onlineNum;
	private byte batteryLevel;
	private TextView collapsedTitle;
	private TextView expandedTitle;
	private TextView collapsedLabel;
	private TextView expandedLabel;
	RelativeLayout topControlBar;
	RelativeLayout bottomControlBar;
	FrameLayout overlayFrame;
	Object lock = new Object();
	private final int fixedLimit;
	private boolean isRecording;
	private boolean h265Pending;
	private boolean isLandscape;
	public List items;
	int savedCount;
	int savedLevel;
	int savedStep;
	public int channelIndex;
	boolean controlsHidden;
	private AudioRecorder audioRecorder;
	private int streamType;
	private boolean isStarted;
	private boolean isAutoRotate;
	private boolean isPaused;
	int savedMode;
	private Handler mainHandler;
	int savedState;
	private DeviceInfo deviceInfo2;
	private GLView glView;
	private boolean recordBarEnabled;
	SnapshotRecorder.FrameListener frameListener;
	boolean layoutReady;
	boolean layoutChanged;
	Bitmap[] previewBitmaps;
	private boolean showContentPending;
	int[] mPixelsA;
	int[] gridIndexes;
	VideoDecoder vrController;
	boolean bottomBarVisible;
	private int popupWidth;
	RecordManager recordManager;
	boolean deviceBusy;
	private int seekSequence;
	private boolean isLiving;
	private boolean isNeedRefresh;
	TaskModule taskModule;

	// Converts the device thumbnail in a background thread
	class DataLoadThread extends Thread {
		@Override
		public void run() {
			LiveViewCseeCamPlusActivity.this.thumbnailBytes = MediaUtil.bitmapToYuv420(LiveViewCseeCamPlusActivity.this.deviceInfo2.getThumbnail());
			LiveViewCseeCamPlusActivity.this.mainHandler.sendEmptyMessage(1238);
		}
	}

	// Orders record items by time, newest first; null items go last
	private class RecordTimeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareItems((RecordItem) o1, (RecordItem) o2);
		}

		public int compareItems(RecordItem item1, RecordItem item2) {
			// A null item sorts after any non-null item. Equal times return 0, and a larger time
			// sorts first.
			if (item2 == null) {
				return -1;
			}
			if (item1 == null) {
				return 1;
			}
			// The time difference is compared against 0 rather than cast to int, so large
			// differences in the long values keep their sign.
			if (item2.time - item1.time < 0L) {
				return -1;
			}
			if (item2.time - item1.time > 0L) {
				return 1;
			}
			return 0;
		}
	}

	// Polls until the idle check is stopped; once a minute it may post message 123 and stop itself
	class IdleCheckThread extends Thread {
		LiveViewCseeCamPlusActivity activity;

		@Override
		public void run() {
			do {
				// Each 60000 ms window restarts from the current time, whether or not the message
				// was sent.
				if (System.currentTimeMillis() - activity.lastIdleCheckTime > 60000L) {
					if (!activity.idleSuppressed) {
						Message message = new Message();
						message.what = 123;
						activity.idleHandler.sendMessage(message);
						activity.idleSuppressed = false;
						activity.stopIdleCheck = true;
					}
					activity.lastIdleCheckTime = System.currentTimeMillis();
				}
			} while (!activity.stopIdleCheck);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		long sTime = System.currentTimeMillis();
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();

		registerPlayerListener2();

		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();
		// The device is looked up by UID in two stages. First it is loaded from the database; if
		// that is still null, the camera list is initialised. If a NullPointerException occurs in
		// the second stage and the device is still missing, the screen finishes.
		if (deviceInfo2 == null) {
			try {
				DeviceListFragment.getInstance();
				DeviceListFragment.loadDevicesFromDb();
				deviceInfo2 = DeviceListFragment.getDeviceByUid(deviceUid);
			} catch (NullPointerException e) {
				deviceInfo2 = DeviceListFragment.getDeviceByUid(deviceUid);
			}
		}
		if (deviceInfo2 == null) {
			try {
				DeviceListFragment.getInstance().initCameraList();
				deviceInfo2 = DeviceListFragment.getDeviceByUid(deviceUid);
			} catch (NullPointerException e) {
				deviceInfo2 = DeviceListFragment.getDeviceByUid(deviceUid);
				if (deviceInfo2 == null) {
					finish();
					return;
				}
			}
		}

		// A device with bleTimeout 2 starts the live stream immediately and marks the screen as
		// wanting live data.
		if (deviceInfo2 != null && deviceInfo2.bleTimeout == 2) {
			isNeedRefresh = true;
			CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceInfo2.deviceUid, streamType, new WeakReference<BaseActivity>(this).get());
		}

		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();
		// The sleep time for this device is set to 10000 before the device info is bound.
		CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 10000);
		bindDeviceInfo(deviceInfo2);
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();
		solidUntilVideoRecv();
		isPaused = false;
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();

		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Rotations 0 and 2 are the portrait orientations; 1 and 3 select the landscape layout.
		int rotation = display.getOrientation();
		if (rotation == 0 || rotation == 2) {
			initPortraitLayout();
		} else {
			setupLandscapeLayout();
		}
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();

		// Auto-rotation advances the GL view every 70 ms while isAutoRotate is true. Otherwise the
		// loop polls every 100 ms, and it ends once the activity is no longer visible.
		TaskExecutor.executor.execute(new Runnable() {
			@Override
			public void run() {
				while (activityVisible) {
					while (isAutoRotate) {
						if (glView != null) {
							glView.advanceRotation();
						}
						try {
							Thread.sleep(70);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		// While the device is adapting, the remaining wait is shown. For example, if 30 s have
		// passed since ADAPTINGTIME, the toast shows 120 - 30 = 90 Sec. Stored values of 10 or
		// less are ignored.
		long adaptInfo = ProfileStore.getInstance().getLong(deviceUid + "ADAPTINGTIME");
		long adtime = System.currentTimeMillis() - adaptInfo;
		if (adtime < 120 * 1000 && adaptInfo > 10) {
			ToastDialogUtil.showToast(this, getString(R.string.ShiPeiZhongQingDengDai) + " " + (120 - (adtime / 1000)) + " Sec");
		}

		// On this model, the default password prompts the user to set a new one.
		if (DeviceFeatureFlags.isModel40() && deviceInfo2.password.equals("admin")) {
			showSetPasswordDialog(deviceInfo2);
		}
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();
		// The UID marks which device is live; onStop clears it.
		UbiaApplication.liveDeviceUid = deviceUid;
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		System.currentTimeMillis();
	}

	@Override
	public void onFrameData(String did, byte[] buf, int type, int structLength, int onlineCount, int timestamp, int lost, AVFrame avFrame2) {
		// All frame state is updated under lock so that the shared avFrame reference and the
		// counters stay consistent while frames arrive from the stream callback.
		synchronized (lock) {
			// Type 1 marks the stream as delivering data and records its timestamp; decodeFrame
			// does nothing until deviceBusy is true.
			if (type == 1) {
				deviceBusy = true;
				frameTimestamp = timestamp;
			}
			avFrame = avFrame2;
			// Frames are used only while this screen is on top and the frame belongs to the bound
			// device; any other frame is dropped at the end of the method.
			if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(deviceUid)) {
				// The default time for the timeline is wall-clock seconds. For the header types
				// handled in the else branch, it is replaced by the frame's own timestamp.
				int curTime = (int) (System.currentTimeMillis() / 1000);
				if (avFrame2.getbHeadType() != 0x84
						&& avFrame2.getbHeadType() != 0x0c
						&& avFrame2.getbHeadType() != 0x0e
						&& avFrame2.getbHeadType() != 0x84
						&& avFrame2.getbHeadType() != 0x10
						&& avFrame2.getbHeadType() != 0x82) {

					// For these two header types, audio is muted. The frame is also dropped when
					// the requested mode (isNeedRefresh) does not match the current mode
					// (isLiving).
					if (avFrame2.getbHeadType() == 0x0a
							|| avFrame2.getbHeadType() == 0x80) {
						setMuted(true);
						if (isNeedRefresh != isLiving) {
							avFrame.frmData = null;
							avFrame = null;
							LogUtil.logDebugAt("",
									"callBackH264Data did:"
											+ did + "    mDevUID:"
											+ deviceUid + "   isLiving:"
											+ isLiving + "    preferisLiving:"
											+ isNeedRefresh);
							return;
						}
					}
				} else {

					// For the other listed header types, audio is unmuted and the frame must
					// answer the current request.
					setMuted(false);
					// A frame is current only when its option index plus one equals seekSequence.
					// For example, with seekSequence 5, only index 4 passes. Header type 0x82 is
					// exempt from this check.
					if (seekSequence != avFrame2.getbOptionIdex() + 1
							&& avFrame2.getbHeadType() != 0x82) {
						LogUtil.logDebugAt("",
								"callBackH264Data 非当前数据  did:"
										+ did + "    mDevUID:"
										+ deviceUid + "      bReqSerial："
										+ seekSequence + "  avFrame.getbOptionIdex()："
										+ avFrame.getbOptionIdex());
						avFrame.frmData = null;
						avFrame = null;
						return;
					}
					// A frame is dropped while the requested and current live or playback modes
					// differ, so it cannot reach the decoder in the wrong mode.
					if (isNeedRefresh != isLiving) {
						avFrame.frmData = null;
						avFrame = null;
						LogUtil.logDebugAt("",
								"callBackH264Data did:"
										+ did + "    mDevUID:"
										+ deviceUid + "   isLiving:"
										+ isLiving + "    preferisLiving:"
										+ isNeedRefresh);
						return;
					}
					curTime = timestamp;
				}

				if (type == 1) {
					// The device reports a frame rate. Values outside 1..30 are replaced with a
					// default: 12 or 15, chosen by stream type when live, or by Full HD support
					// otherwise.
					deviceInfo2.videoQualityLevel = avFrame2.getbFramesradio();
					if (isLiving) {
						if (deviceInfo2.videoQualityLevel <= 0 || deviceInfo2.videoQualityLevel > 30) {
							if (streamType == 2) {
								deviceInfo2.videoQualityLevel = 12;
							} else {
								deviceInfo2.videoQualityLevel = 15;
							}
						}
					} else {
						if (deviceInfo2.videoQualityLevel <= 0 || deviceInfo2.videoQualityLevel > 30) {
							if (deviceInfo2.getFullHdSupport() == 1) {
								deviceInfo2.videoQualityLevel = 12;
							} else {
								deviceInfo2.videoQualityLevel = 15;
							}
						}
					}

					// Once data is flowing and a frame is marked H.265, the decoder switches to
					// the H.265 mode for later frames.
					if (deviceBusy && avFrame2.isH265) {
						h265Pending = false;
						useH265 = true;
					}

					// A change in the viewer count is posted to the UI as message 1234, but not
					// while recording. onlineNum is updated only when the message is sent.
					if (onlineNum != onlineCount && !isRecording) {
						Message msg = new Message();
						msg.what = 1234;
						Bundle bundle = new Bundle();
						bundle.putInt("onlinenum", onlineCount);
						msg.setData(bundle);
						mainHandler.sendMessage(msg);
						onlineNum = onlineCount;
					}

					// Doorbell and battery devices get a battery update (message 1239) on every
					// type 1 frame.
					if ((deviceInfo2.doorBell || deviceInfo2.cfgBat == 1) && type == 1) {
						Message msg = new Message();
						msg.what = 1239;
						Bundle bundle = new Bundle();
						batteryLevel = avFrame2.getmBatteryLever();
						bundle.putByte("mDoorBellBattery", batteryLevel);
						msg.setData(bundle);
						mainHandler.sendMessage(msg);
					}
				}

				// Frames are passed to the recorder before decoding, so a recording receives every
				// accepted frame.
				if (recordManager.isRecording()) {
					recordManager.addVideoFrame(avFrame2);
				}

				decodeFrame(did, buf, type, structLength, onlineCount, timestamp, lost, avFrame2);
				// The first type 1 frame after content was requested asks the UI to show the video
				// view.
				if (showContentPending && deviceBusy && type == 1) {
					mainHandler.sendEmptyMessage(1);
				}
				// The timeline label is refreshed at most once per distinct second, skipping the
				// first 16 frames, and never while the user is touching the timeline.
				if (startTimeView != null && timelineScrollView != null && !timelineScrollView.isTouching
						&& curTime != lastSecTime && frameCounter++ > 15) {
					Message msg = new Message();
					msg.what = 1236;
					Bundle bundle = new Bundle();
					lastSecTime = curTime;
					bundle.putInt("sectime", curTime);
					msg.setData(bundle);
					mainHandler.sendMessage(msg);
				}

				// The frame data reference is cleared on every exit path, so the frame is held no
				// longer than this call.
				avFrame.frmData = null;
				avFrame = null;
				return;
			}
			avFrame.frmData = null;
			avFrame = null;
		}
	}

	private void decodeFrame(String did, byte[] buf, int type, int structLength, int onlineCount, int timestamp, int lost, AVFrame frame) {
		// Decoding runs only when the requested and current modes match and the stream has started
		// delivering data.
		if (!(isNeedRefresh == isLiving && deviceBusy))
			return;
		// The first decode after a reset replaces any existing decoder with a fresh one.
		if (!decoderReady) {
			if (vrController != null) {
				vrController.release();
				vrController = null;
			}
			vrController = new VideoDecoder();
			vrController.setListener(this);
			if (vrController != null) {
				vrController.start();
				Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
			}
			decoderReady = true;
		}

		// The decoder is recreated if it was released while decoderReady was still true.
		if (vrController == null) {
			vrController = new VideoDecoder();
			vrController.setListener(this);
			if (vrController != null) {
				vrController.start();
				Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
			}
			decoderReady = true;
		}

		if (vrController != null) {
			try {
				// 4 selects H.265, 1 selects H.264
				vrController.decodeToRenderer(useH265 ? 4 : 1, timestamp, type == 1, buf, glView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (CPPPPIPCChannelManagement.getInstance() != null) {
			// This activity registers itself as the video callback each time it becomes visible.
			CPPPPIPCChannelManagement.getInstance().setPlayInterface(new WeakReference<VideoCallback>(this).get());
		}
	}

	@Override
	protected void onStop() {
		isStarted = false;
		// Cleanup order: rendering is paused, then audio capture and talk are released, and
		// listeners are detached before the super call.
		UbiaApplication.liveDeviceUid = "";
		if (glView != null && deviceUid != null) {
			glView.pauseRendering();
		}
		if (audioRecorder != null) {
			audioRecorder.release();
			audioRecorder = null;
		}
		stopAudioListen();
		stopTalking();
		if (ptzView != null) {
			ptzView.setOnTouchMoveListener(null);
		}
		if (popupDialog != null) {
			popupDialog.dismiss();
		}
		mainHandler.removeMessages(1001);
		stopAudioSession();
		super.onStop();
		LogUtil.logInfo("main", "LiveView on stop");
	}

	@Override
	public void onLongPress(MotionEvent event) {
		LogUtil.logVerbose("IOTCamera", "222222\tonLongPress");
	}

	@Override
	public void onShowPress(MotionEvent event) {
		LogUtil.logVerbose("IOTCamera", "222222\tonShowPress222");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		toggleControls();
		return false;
	}

	public void toggleControls() {
		// In portrait mode with overlay mode 0, the bars are not toggled. One model only hides the
		// control layout and re-arms the 7 s auto-hide.
		if (!isLandscape && deviceInfo2.getOverlayMode() == 0) {
			if (DeviceFeatureFlags.isModel53Alt2()) {
				if (controlLayout != null) {
					controlLayout.setVisibility(View.GONE);
				}
				mainHandler.removeMessages(99);
				mainHandler.sendEmptyMessageDelayed(99, 7000);
				return;
			}
			return;
		}
		// Taps are ignored while the timeline is scrolling, flinging or being touched, so the bars
		// do not change under a drag.
		if (timelineScrollView != null && (timelineScrollView.isScrolling || timelineScrollView.isFlinging || timelineScrollView.isTouching)) {
			return;
		}
		if (timelineScrollView != null && timelineScrollView.isTouching) {
			return;
		}
		// Hiding swaps each expanded view for its collapsed counterpart and also hides the
		// timeline.
		if (bottomBarVisible) {
			bottomBarVisible = false;
			if (topControlBar != null) {
				topControlBar.setVisibility(View.GONE);
			}
			if (overlayFrame != null) {
				overlayFrame.setVisibility(View.GONE);
			}
			if (bottomControlBar != null) {
				bottomControlBar.setVisibility(View.GONE);
			}
			if (expandedTitle != null) {
				expandedTitle.setVisibility(View.GONE);
			}
			if (collapsedLeftIcon != null) {
				collapsedLeftIcon.setVisibility(View.VISIBLE);
			}
			if (expandedLeftIcon != null) {
				expandedLeftIcon.setVisibility(View.GONE);
			}
			if (collapsedTitle != null) {
				collapsedTitle.setVisibility(View.VISIBLE);
			}
			if (expandedRightIcon != null) {
				expandedRightIcon.setVisibility(View.GONE);
			}
			if (collapsedRightIcon != null) {
				collapsedRightIcon.setVisibility(View.VISIBLE);
			}
			if (expandedLabel != null) {
				expandedLabel.setVisibility(View.GONE);
			}
			if (collapsedLabel != null) {
				collapsedLabel.setVisibility(View.VISIBLE);
			}
			controlsHidden = true;
			if (recordBarLayout != null) {
				recordBarLayout.setVisibility(View.GONE);
			}
			findViewById(R.id.timelineView).setVisibility(View.GONE);
		} else {
			bottomBarVisible = true;
			if (expandedTitle != null) {
				expandedTitle.setVisibility(View.VISIBLE);
			}
			if (overlayFrame != null) {
				overlayFrame.setVisibility(View.GONE);
			}
			if (collapsedTitle != null) {
				collapsedTitle.setVisibility(View.GONE);
			}
			if (expandedRightIcon != null) {
				expandedRightIcon.setVisibility(View.VISIBLE);
			}
			if (collapsedRightIcon != null) {
				collapsedRightIcon.setVisibility(View.GONE);
			}
			if (collapsedLeftIcon != null) {
				collapsedLeftIcon.setVisibility(View.GONE);
			}
			if (expandedLeftIcon != null) {
				expandedLeftIcon.setVisibility(View.VISIBLE);
			}
			if (expandedLabel != null) {
				expandedLabel.setVisibility(View.VISIBLE);
			}
			if (collapsedLabel != null) {
				collapsedLabel.setVisibility(View.GONE);
			}
			if (topControlBar != null) {
				topControlBar.setVisibility(View.VISIBLE);
			}
			if (bottomControlBar != null) {
				bottomControlBar.setVisibility(View.VISIBLE);
			}
			if (recordBarLayout != null) {
				if (recordBarEnabled) {
					recordBarLayout.setVisibility(View.VISIBLE);
				} else {
					recordBarLayout.setVisibility(View.GONE);
				}
			}
			// When shown, the controls auto-hide after 7000 ms through message 99. Any earlier
			// pending hide is cancelled first.
			mainHandler.removeMessages(99);
			mainHandler.sendEmptyMessageDelayed(99, 7000);
		}
		updateControlBarLayout();
	}

	public void showResolutionPopup() {
		popupView = LayoutInflater.from(LiveViewCseeCamPlusActivity.this).inflate(
				R.layout.live_setting_pop_ylian_in_up, null);

		// The popup width is a fraction of the screen. For example, on a screen 1080 wide it is
		// 270 by default, 216 for the listed device flags, and 154 in landscape.
		popupWidth = screenWidth / 4;
		// The height is a multiple of the inflated view's height: 3 rows when Full HD is
		// supported, otherwise 2. bindPopupViews may override it.
		int popHeight = popupView.getHeight() * 2;
		if (screenHeight < 1300) {
			popHeight = popupView.getHeight() * 2;
		}
		if (deviceInfo2 != null && deviceInfo2.getFullHdSupport() == 1) {
			popHeight = popupView.getHeight() * 3;
		}
		if (deviceInfo2 != null && (deviceInfo2.getCompactPopupFlag() == 1 || deviceInfo2.getNarrowPopupFlag() == 1 || deviceInfo2.getConnectType() == 1 ||
				DeviceFeatureFlags.hasExtraChannel(deviceInfo2.disableDigitalZoom))) {
			popupWidth = screenWidth / 5;
		} else {

			popupWidth = screenWidth / 4;
		}
		if (isLandscape) {
			popupWidth = screenWidth / 7;

		}
		// The popup is focusable with outside touch enabled, so a tap outside dismisses it. The
		// transparent background is what allows that dismissal.
		mPopupWindow = new PopupWindow(popupView, popupWidth, popHeight, true);
		mPopupWindow.setHeight(popHeight);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mPopupWindow.dismiss();
			}
		});
		bindPopupViews();

	}

	private void bindPopupViews() {
		bottomFrameA = (FrameLayout) popupView.findViewById(R.id.pop_vga_fl);
		bottomLabelA = (TextView) popupView.findViewById(R.id.pop_vga_tv);

		bottomFrameA.setOnClickListener(this);


		audioButtonFrame = (FrameLayout) popupView.findViewById(R.id.pop_hd_fl);
		audioButtonFrame.setOnClickListener(this);

		leftOverlayContainer = (FrameLayout) popupView.findViewById(R.id.pop_1080p_fl);
		frameLayout2 = (FrameLayout) popupView.findViewById(R.id.pop_auto_fl);

		if (deviceInfo2 != null) {



				if (deviceInfo2 != null) {
					if (deviceInfo2.getHdOptionHidden() == 0) {
						audioButtonFrame.setVisibility(View.VISIBLE);
						mPopupWindow.setHeight(popupView.getHeight() * 2);
					} else {
						audioButtonFrame.setVisibility(View.GONE);
						mPopupWindow.setHeight(popupView.getHeight() * 2);

					}
				}


			// With Full HD support, the listed device models and version suffixes use 2 rows with
			// the HD option hidden. Other devices show HD as 3 rows unless their flag hides it.
			if (deviceInfo2.getFullHdSupport() == 1) {
				leftOverlayContainer.setVisibility(View.VISIBLE);
				mPopupWindow.setHeight(popupView.getHeight() * 3);
				if (deviceModel.equals("16") || deviceModel.equals("27")
						|| deviceModel.equals("12") || "31".equals(deviceModel) || "30".equals(deviceModel)
						|| UbiaApplication.versionSuffix.equals("33") || "42".equals(UbiaApplication.versionSuffix) || UbiaApplication.versionSuffix.equals("37")
						|| UbiaApplication.versionSuffix.equals("38")
						|| UbiaApplication.versionSuffix.equals("39") || UbiaApplication.versionSuffix.equals("36") ||
						"20".equals(deviceModel) || deviceModel.equals("13")) {
					mPopupWindow.setHeight(popupView.getHeight() * 2);
					audioButtonFrame.setVisibility(View.GONE);
				} else {
					if (deviceInfo2 != null) {
						if (deviceInfo2.getHdOptionHidden() == 0) {
							audioButtonFrame.setVisibility(View.VISIBLE);
							mPopupWindow.setHeight(popupView.getHeight() * 3);
						} else {
							audioButtonFrame.setVisibility(View.GONE);
							mPopupWindow.setHeight(popupView.getHeight() * 2);
						}
					}

				}
			} else {
				mPopupWindow.setHeight(popupView.getHeight() * 2);
				leftOverlayContainer.setVisibility(View.GONE);
			}

		}
		// The labels are updated after visibility is set, so they reflect which options are shown.
		updateResolutionLabels();

		frameLayout2.setOnClickListener(this);
		leftOverlayContainer.setOnClickListener(this);

	}

	public void bindLiveViews() {
		vgaLabel = (TextView) findViewById(R.id.live_vga_tv);
		hdLabel = (TextView) findViewById(R.id.live_hd_tv);
		fullHdLabel = (TextView) findViewById(R.id.live_1080_tv);

		vgaLabel.setOnClickListener(this);
		hdLabel.setOnClickListener(this);
		fullHdLabel.setOnClickListener(this);
		// On these models, all three resolution labels are hidden.
		if (DeviceFeatureFlags.isModel53Alt2() || DeviceFeatureFlags.isModel58()) {
			hdLabel.setVisibility(View.GONE);
			vgaLabel.setVisibility(View.GONE);
			fullHdLabel.setVisibility(View.GONE);
		}

		updateResolutionLabels();
	}

	/**
	 * Index 0 to 3 selects which of the four option frames is highlighted in blue. Any other index
	 * leaves the colours unchanged but still dismisses the popup.
	 */
	private void highlightResolution(int selectedIndex) {
		mPopupWindow.dismiss();
		if (selectedIndex == 0) {
			bottomFrameC.setBackgroundColor(getResources().getColor(R.color.blue));
			bottomFrameD.setBackgroundColor(Color.TRANSPARENT);
			bottomFrameE.setBackgroundColor(Color.TRANSPARENT);
			bottomBar.setBackgroundColor(Color.TRANSPARENT);
		} else if (selectedIndex == 1) {
			bottomFrameC.setBackgroundColor(Color.TRANSPARENT);
			bottomFrameD.setBackgroundColor(getResources().getColor(R.color.blue));
			bottomFrameE.setBackgroundColor(Color.TRANSPARENT);
			bottomBar.setBackgroundColor(Color.TRANSPARENT);
		} else if (selectedIndex == 2) {
			bottomFrameC.setBackgroundColor(Color.TRANSPARENT);
			bottomFrameD.setBackgroundColor(Color.TRANSPARENT);
			bottomFrameE.setBackgroundColor(getResources().getColor(R.color.blue));
			bottomBar.setBackgroundColor(Color.TRANSPARENT);
		} else if (selectedIndex == 3) {
			bottomFrameC.setBackgroundColor(Color.TRANSPARENT);
			bottomFrameD.setBackgroundColor(Color.TRANSPARENT);
			bottomFrameE.setBackgroundColor(Color.TRANSPARENT);
			bottomBar.setBackgroundColor(getResources().getColor(R.color.blue));
		}
	}

}
