package com.velbevo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.media.player.PlaybackCallbackHub;
import com.task.runner.TaskRunner;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ChannelInfo2;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordItem;
import com.sylato.DeviceCallback;
import com.sylato.VideoCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.manager.ControlDispatcher;
import com.sylato.manager.DeviceEventHub;
import com.sylato.manager.ExitDispatcher;
import com.sylato.manager.SearchDispatcher;
import com.sylato.manager.StringFlagListenerHub;
import com.sylato.manager.TripleIntListenerHub;
import com.sylato.manager.ZoomListenerHub;
import com.sylato.manager.callback.LogCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.BitmapUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.PTZCtlView;
import com.wifi.listener.WifiApListener;
import com.wifi.manager.WifiApManager;
import com.velbevo.ysee.R;

import java.io.File;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ViewSwitcher.ViewFactory,
		VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback,
		IRegisterIOTCListener, getCountBack,
		DeviceCallback, VideoCallback, ActionListener, AudioRecorder.AudioCallback,
		PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
	FrameLayout videoContainer;
	int layoutMode;
	RelativeLayout rootLayout;
	ImageView lockMuteImage;
	MediaPlayer mediaPlayer;
	protected MediaPacket channelInfo;
	PTZCtlView ptzView;
	private ImageView soundIcon;
	private ImageView loudspeakerImage;
	private ImageView mTalkButton;
	private ImageView cloudIcon;
	private int selectedIndex;
	private boolean isActive;
	private boolean h265Active;
	private boolean isResumed2;
	private boolean fileMode;
	private TaskRunner taskRunner;
	private String deviceUid;
	private PopupWindow menuPopup;
	private boolean decoderCreated;
	TextView titleText;
	Object lock = new Object();
	private final int maxZoomIndex;
	private boolean pendingRefresh;
	private boolean isLandscape;
	private VoiceTalkController audioSender;
	private List<ChannelInfo2> deviceList;
	public List itemList;
	private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
	int channelIndex;
	int pageIndex;
	int frameCount;
	public int mode;
	private AudioFrameQueue audioBuffer;
	private AudioRecorder audioEncoder;
	private boolean isResumed;
	private boolean autoRotateOn;
	private boolean isPaused2;
	private List<ListItem> menuItems;
	private boolean isRunning;
	private Handler uiHandler;
	private Handler delayHandler;
	private Handler idleHandler;
	private DeviceInfo deviceInfo2;
	private boolean soundOn;
	private boolean talkOn;
	private GLView glView;
	MenuAdapter menuAdapter;
	long lastClickTime2;
	TaskRunner.Callback taskCallback;
	boolean frameReceived;
	boolean flagS;
	Bitmap[] frameBitmaps;
	private boolean initialized;
	Bitmap snapshotBitmap;
	protected int alarmCount;
	VideoDecoder vrRenderer;
	private String currentCommand;
	boolean frameUpdated;
	boolean isPlaying;
	boolean deviceMode;
	@SuppressLint("HandlerLeak")
	private Handler alarmHandler;
	private Handler musicHandler;
	private Handler ptzHandler;
	private BroadcastReceiver mFinishReceiver;

	class DataLoadThread extends Thread {
		@Override
		public void run() {
			initMediaDecoder();
			deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	class PlayStatusTask extends TimerTask {
		@Override
		public void run() {
			// Only runs while playState is 0 and a track is known. getColor is treated as elapsed
			// progress and getRank as its limit.
			if (playState == 0 && musicInfo != null) {
				// While progress is below the limit, it advances by one per tick and the UI is
				// refreshed with message 104. The retry counter is reset so polling can start
				// again later.
				if (musicInfo.getColor() < musicInfo.getRank()) {
					musicInfo.setColor(musicInfo.getColor() + 1);
					musicHandler.sendEmptyMessage(104);
					if (musicPollCount > 0) {
						musicPollCount = 0;
					}
				} else if (musicPollCount < 20) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
					musicPollCount++;
				}
			}
		}
	}

	// Sorts records newest first; null entries go last.
	private class TimeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareByTime((RecordItem) o1, (RecordItem) o2);
		}

		public int compareByTime(RecordItem first, RecordItem second) {
			if (second == null) {
				return -1;
			}
			if (first == null) {
				return 1;
			}
			if (second.time - first.time < 0L) {
				return -1;
			}
			if (second.time - first.time > 0L) {
				return 1;
			}
			return 0;
		}
	}

	// Busy-waits and posts message 123 once a minute until the activity stops it.
	class IdleTimeoutThread extends Thread {
		@Override
		public void run() {
			// Checks once a minute of wall-clock time. The first check that passes posts 123 and
			// sets deviceMode, which also ends the loop; onDestroy sets deviceMode to end it
			// early.
			do {
				if (System.currentTimeMillis() - lastActivityTime > 60000L) {
					if (!idleNotified) {
						Message message = new Message();
						message.what = 123;
						idleHandler.sendMessage(message);
						idleNotified = false;
						deviceMode = true;
					}
					// Restarting the window here means the next post comes at least 60 s after
					// this one.
					lastActivityTime = System.currentTimeMillis();
				}
			} while (!deviceMode);
		}
	}

	protected void startTalk2() {
		limitMediaVolume();
		// The permission request does not wait for an answer; setup continues, and it only starts
		// recording if getRecordState reports 1.
		if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != 0) {
			ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 1);
		}
		AppLog.logDebugDirectAt("onTouch", "button_say.StartTalk");
		if (audioEncoder != null) {
			audioEncoder.setCodec(deviceInfo2, deviceInfo2.getAudioCodec());
			audioEncoder.initCodec();
			try {
				audioBuffer = AudioFrameQueue.getInstance();
				audioSender = VoiceTalkController.create(audioBuffer, this, this);
				prepareTalkSession();
				// Gives the sender half a second after prepare before its record state is checked.
				SystemClock.sleep(500L);
				if (DeviceFeatureFlags.isModelSetP() && audioSender != null) {
					audioSender.setMuted(true);
				}
				// Any other record state, or any exception during setup, shows the recording-init
				// failure toast and leaves talkOn false.
				if (audioSender.getRecordState() == 1) {
					audioSender.talkMode = 1;
					audioEncoder.start();
					audioEncoder.flush();
					talkOn = true;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (soundIcon != null) {
								soundIcon.setVisibility(View.VISIBLE);
							}
							if (loudspeakerImage != null) {
								if (canShowLivePhoto()) {
									loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
								} else {
									loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
									if (isDoorLockEnabled()) {
										loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
									}
								}
							}
							if (cloudIcon != null) {
								cloudIcon.setBackgroundResource(R.anim.csee_voice_state);
								AnimationDrawable anim = (AnimationDrawable) cloudIcon.getBackground();
								anim.start();
							}
							if (mTalkButton != null) {
								mTalkButton.setBackgroundResource(R.drawable.live_speaker_press_iv);
							}
							if (!DeviceFeatureFlags.isModelSetB() && !UbiaApplication.isCurrentVersion("46") && videoContainer != null) {
								videoContainer.setBackgroundResource(R.drawable.selector_press_speak_bg);
							}
							CPPPPIPCChannelManagement.getInstance().PPPPStartTalk(deviceUid);
							if (lockMuteImage != null) {
								if (!talkOn) {
									lockMuteImage.setBackgroundResource(R.drawable.door_lock_mute_press);
								} else {
									lockMuteImage.setBackgroundResource(R.drawable.door_lock_mute);
								}
							}
							// On model 40 at video quality 1, the bundled clip is also streamed
							// half a second after talk starts. flagS is set first so a stop can
							// end the stream early.
							if (DeviceFeatureFlags.isModel40() && deviceInfo2.getVideoQuality() == 1) {
								flagS = true;
								new Thread(new Runnable() {
									@Override
									public void run() {
										SystemClock.sleep(500L);
										try {
											sendTalkAudio(deviceUid);
										} catch (Exception e) {
											flagS = false;
											e.printStackTrace();
										}
										flagS = false;
									}
								}).start();
							}
						}
					});
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastDialogUtil.showLongToast(LiveViewCSeeIPCActivity.this, R.string.LuYinChuShiHuaShiBQCKQXSFBGB);
						}
					});
				}
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastDialogUtil.showLongToast(LiveViewCSeeIPCActivity.this, R.string.LuYinChuShiHuaShiBQCKQXSFBGB);
					}
				});
			}
		}
	}

	// Streams the bundled talk clip to the device in 320-byte chunks, starting past its 6-byte header.
	private void sendTalkAudio(String deviceUid) throws Exception {
		InputStream inputStream = getResources().getAssets().open("keepersendtalk.amr");
		int length = inputStream.available();
		byte[] audioRaw = new byte[length];
		inputStream.read(audioRaw);
		byte[] audio = new byte[320];
		flagS = true;
		int flag = 6;
		// Reading starts at offset 6 so the clip's 6-byte header is never sent; each pass then
		// sends one 320-byte chunk and waits 200 ms.
		while (flagS && flagS) {
			if (flag <= length) {
				int end = flag + 320;
				if (end > length) {
					System.arraycopy(audioRaw, flag, audio, 0, length - flag);
				} else {
					System.arraycopy(audioRaw, flag, audio, 0, 320);
				}
				CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, audio, 320, 0x90);
				SystemClock.sleep(200L);
				AppLog.logDebugSimple("PPPPTalkAudioData====>>>>>>>>>>>>>");
				flag = end;
				continue;
			}
			// When the loop leaves because flag passed the end, it steps back one chunk to send
			// the tail by its real length. For a 1000-byte clip, chunks start at 6, 326, 646 and
			// 966; the 966 chunk holds 34 real bytes, flag becomes 1286, and this branch sends
			// those 34 bytes from 966 again.
			int start = flag - 320;
			int remaining = length - start;
			System.arraycopy(audioRaw, start, audio, 0, remaining);
			CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, audio, remaining, 0x90);
			break;
		}
		flagS = false;
		inputStream.close();
	}

	protected void stopTalk() {
		AppLog.logDebugDirectAt("onTouch", "button_say.StopTalk");
		if (soundIcon != null) {
			soundIcon.setVisibility(View.GONE);
		}
		if (audioEncoder != null) {
			audioEncoder.stop();
			// The shared sender and queue are stopped and cleared only when neither sound nor talk
			// is active, so listening keeps working after talk ends.
			if (!soundOn && !talkOn) {
				releaseTalkSession();
			}
			if (audioSender != null) {
				if (DeviceFeatureFlags.isModelSetP()) {
					audioSender.setMuted(false);
				}
				audioSender.talkMode = 0;
			}
			CPPPPIPCChannelManagement.getInstance().PPPPStopTalk(deviceUid);
		}
		// talkOn is cleared before the UI runnable runs, so the menu item and mute icon below
		// always show the not-talking state.
		talkOn = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loudspeakerImage != null) {
					if (canShowLivePhoto()) {
						loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
					} else if (isDoorLockEnabled()) {
						loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
					} else {
						loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
					}
				}
				if (mTalkButton != null) {
					mTalkButton.setBackgroundResource(R.drawable.live_speaker_iv);
				}
				if (cloudIcon != null) {
					Drawable anim = cloudIcon.getBackground();
					if (anim instanceof AnimationDrawable) {
						((AnimationDrawable) anim).stop();
						cloudIcon.clearAnimation();
					}
					cloudIcon.setBackgroundResource(R.drawable.pic_live_intercom_press);
				}
				if (!DeviceFeatureFlags.isModelSetB() && !UbiaApplication.isCurrentVersion("46") && videoContainer != null) {
					videoContainer.setBackgroundResource(R.drawable.selector_speak_bg);
				}
				if (DeviceFeatureFlags.isModel40() && !fileMode) {
					// Assumes menuItems holds at least two entries on model 40 outside file mode;
					// index 1 is the talk item.
					ListItem item = menuItems.get(1);
					if (item != null && item.enabled) {
						item.checked = talkOn;
						item.setId(R.drawable.keeperlive_homecamera_duijiang);
						item.setColorRes(R.color.dark_grey);
					}
				}
				if (lockMuteImage != null) {
					if (!talkOn) {
						lockMuteImage.setBackgroundResource(R.drawable.door_lock_mute_press);
					} else {
						lockMuteImage.setBackgroundResource(R.drawable.door_lock_mute);
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AppLog.logVerboseAt("test", "  onKeyDown     var1:" + keyCode + "   KeyEvent:");
		switch (keyCode) {
			// Returning false leaves volume keys to the system.
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_VOLUME_UP:
				return false;
			case KeyEvent.KEYCODE_BACK:
				// Back is handled step by step: first it closes the menu popup, then it leaves
				// landscape, and only then does it finish.
				if (menuPopup != null && menuPopup.isShowing()) {
					currentCommand = "";
					menuPopup.dismiss();
					return true;
				} else if (isLandscape) {
					System.gc();
					// Forcing portrait and then handing control back to the sensor rotates the
					// screen now while keeping auto-rotation afterward.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					return true;
				}

				// There is no return here, so finish() falls through to super.onKeyDown.
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Global callbacks and listeners are detached first so singletons stop calling into this
		// activity while it is torn down.
		dismissConnectingDialog();
		DeviceListFragment.getInstance().setHasPendingUpdate(false);
		ZoomListenerHub.getInstance().setListener(null);
		PlaybackCallbackHub.getInstance().setCallback(null);
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		PlaybackCallbackHub.getInstance().setCallback(null);
		CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
		CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
		CPPPPIPCChannelManagement.getInstance().setShouldClearBufferBack(null);
		TripleIntListenerHub.getInstance().setListener(null);
		SearchDispatcher.getInstance().setListener((LogCallback) null);

		setContentView(R.layout.empty_null);
		channelInfo = null;
		isRunning = false;
		onRecordStopped();
		isResumed2 = false;
		autoRotateOn = false;
		unregisterReceiver(mFinishReceiver);

		CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);
		isResumed = false;
		deviceMode = true;
		initialized = true;
		releaseTalkSession();
		isActive = false;
		// The frame bitmaps and VR renderer exist only after the decoder was created, and are
		// recycled only in that case.
		if (decoderCreated) {
			if (frameBitmaps[0] != null) {
				frameBitmaps[0].recycle();
			}
			if (frameBitmaps[1] != null) {
				frameBitmaps[1].recycle();
			}
			frameBitmaps[0] = null;
			frameBitmaps[1] = null;
			decoderCreated = false;
			if (vrRenderer != null) {
				vrRenderer.release();
				vrRenderer = null;
			}
		}

		if (glView != null) {
			glView.stopRender();
			glView.release();
			glView = null;
		}
		if (audioEncoder != null) {
			audioEncoder.stop();
			CPPPPIPCChannelManagement.getInstance().PPPPStopTalk(deviceUid);
			audioEncoder = null;
		}
		if (audioSender != null) {
			audioSender.destroy();
			audioSender = null;
		}
		deviceUid = null;
		alarmHandler.removeMessages(1001);
		alarmHandler.removeMessages(1002);
		alarmHandler.removeMessages(100);
		alarmHandler.removeMessages(101);
		alarmHandler.removeMessages(102);
		alarmHandler.removeMessages(103);
		alarmHandler.removeMessages(104);
		musicHandler.removeMessages(100);
		musicHandler.removeMessages(101);
		musicHandler.removeMessages(102);
		musicHandler.removeMessages(103);
		musicHandler.removeMessages(104);
		musicHandler.removeMessages(105);

		// Passing null removes every pending message and runnable, including any not cleared by
		// the explicit removeMessages calls above.
		alarmHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		ptzHandler.removeCallbacksAndMessages(null);
		delayHandler.removeCallbacksAndMessages(null);
		musicHandler.removeCallbacksAndMessages(null);
		idleHandler.removeCallbacksAndMessages(null);

		if (taskRunner != null) {
			taskRunner.shutdown();
			taskRunner = null;
		}
		updateButtonIcons();
		// Assumes both lists were created, since clear() is called without a null check.
		deviceList.clear();
		deviceList = null;
		wifiApList.clear();
		wifiApList = null;
		releaseViews();
		System.gc();
		CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 10);
		ToastDialogUtil.dismissPopup();
		AppLog.logDebugSimple("onDestroy");
		super.onDestroy();
	}

	/**
	 * Shares the lock with prepareTalkSession so a stop cannot overlap a prepare on the same
	 * sender and queue.
	 */
	private void releaseTalkSession() {
		synchronized (this) {
			if (audioSender != null) {
				audioSender.stop();
			}
			if (audioBuffer != null) {
				audioBuffer.clear();
			}
		}
	}

	/**
	 * Clears queued audio after preparing so frames from an earlier session are not sent.
	 */
	private void prepareTalkSession() {
		synchronized (this) {
			if (audioSender != null) {
				audioSender.prepare(deviceInfo2.getAudioCodec());
			}
			if (audioBuffer != null) {
				audioBuffer.clear();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println("执行  onSaveInstanceState");
	}

	/**
	 * Saves the last rendered frame, scaled to 640x360, as <snapshot dir>/<uid>/<uid>.jpg. Nothing
	 * is saved unless playing, and only if the view still holds a frame that has not been
	 * recycled.
	 */
	public void captureSnapshot() {
		if (isPlaying) {
			if (isEnabled2()) {
				File fileX = new File(UbiaApplication.lastSnapshotPath);
				AppLog.logDebugDirectAt("IOTCamera", "抓图：" + fileX.getAbsolutePath());
				File deviceDir = new File(fileX.getAbsolutePath() + "/" + deviceUid);
				// A failure to create a folder is ignored; saveBitmap then receives a path in a
				// folder that may not exist.
				if (!fileX.exists()) {
					try {
						fileX.mkdir();
					} catch (SecurityException ignored) {
					}
				}
				if (!deviceDir.exists()) {
					try {
						deviceDir.mkdir();
					} catch (SecurityException ignored) {
					}
				}
				String path = deviceDir.getAbsoluteFile() + "/" + deviceUid + ".jpg";
				Bitmap bitmap = null;
				if (glView != null) {
					bitmap = glView.getLastPlayingView();
				}
				if (bitmap == null || bitmap.isRecycled()) {
					return;
				}
				if (bitmap != null) {
					saveBitmap(path, BitmapUtil.scaleBitmap(bitmap, 640, 360));
					// The source frame is recycled after saving, so the view's last frame must not
					// be reused after this call.
					bitmap.recycle();
				}
			} else {
				Toast.makeText(this, getText(R.string.NinDeShouJiWeiAnZSDK).toString(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResumed = false;
		// Both resume flags are cleared so work that checks them stops while paused.
		isPaused2 = false;
		dismissConnectingDialog();
		AppLog.logVerboseAt("main", "LiveView on onPause");
		CPPPPChannelManagement.getInstance().setPlayInterface(null);
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		CPPPPChannelManagement.getInstance().setgetCountBack(null);
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
		CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
		com.baidu.push.a_2.b().a((com.baidu.push.b_2) null);
		DeviceEventHub.getInstance().setListener(null);
		StringFlagListenerHub.getInstance().setListener(null);
		com.baidu.push.PushStatusManager.getInstance().setCallback(null);
		com.baidu.push.WifiSetupManager.getInstance().setListener(null);
		WifiApManager.getInstance().setListener((WifiApListener) null);
		StringFlagListenerHub.getInstance().setListener(null);
		com.baidu.push.PushStatusManager.getInstance().setCallback(null);
		ControlDispatcher.getInstance().setListener(null);
		ExitDispatcher.getInstance().setListener(null);
		ZoomListenerHub.getInstance().setListener(null);
		TripleIntListenerHub.getInstance().setListener(null);
		isResumed2 = false;
		autoRotateOn = false;
		// The snapshot is taken before the stream stops and the GL view is released, while the
		// last frame still exists.
		captureSnapshot();
		CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);
		if (this.glView != null && deviceUid != null) {
			if (h265Active) {
				GLView view = this.glView;
			}
			this.glView.stopRender();
			this.glView.release();
		}
		updateButtonIcons();
		musicHandler.removeMessages(105);
	}
}
