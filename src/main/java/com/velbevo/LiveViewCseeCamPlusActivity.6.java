package com.velbevo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.baidu.push.PushCallback;
import com.baidu.push.PushEventHub;
import com.baidu.push.PushManager;
import com.baidu.push.PushStatusHub;
import com.capture.SnapshotRecorder;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.media.playback.PlaybackManager;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ChannelInfo2;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.sylato.bean.RecordInfo;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.manager.ControlDispatcher;
import com.sylato.manager.DeviceEventHub;
import com.sylato.manager.ExitDispatcher;
import com.sylato.manager.OverweightListenerHub;
import com.sylato.manager.SearchDispatcher;
import com.sylato.manager.SimpleFlagListenerHub;
import com.sylato.manager.StringFlagListenerHub;
import com.sylato.manager.TripleIntListenerHub;
import com.sylato.manager.ZoomListenerHub;
import com.sylato.manager.callback.AlarmCallback;
import com.sylato.manager.callback.ConnectionCallback;
import com.sylato.manager.callback.LogCallback;
import com.sylato.manager.callback.RecordCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.BitmapUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.PTZCtlView;
import com.wifi.callback.WifiApListener;
import com.wifi.manager.WifiApManager;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;

import java.io.File;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
		OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack,
		CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener,
		AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, IndexListener
{
	public List items;
	PTZCtlView ptzControlView;
	FrameLayout frameLayout2;
	protected RecordInfo currentRecordInfo;
	private boolean connectionActive;
	private boolean isRecording;
	private boolean isLandscape;
	private ImageView bottomImage;
	private ImageView talkIndicator;
	private PopupWindow menuPopup;
	private SnapshotRecorder crashHandler;
	private String deviceUid;
	public final int channelCount;
	public int pageIndex;
	String deviceName;
	Object lock = new Object();
	private final int fixedMode;
	private final int fixedLevel;

	private VoiceTalkController audioSession;
	AudioFrameQueue playerHelper;
	private AudioFrameQueue audioPlayer;
	private AudioRecorder audioEncoder;
	private List<ChannelInfo2> menuItems;
	private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
	int channelIndex;
	int channelIndex2;
	int channelIndex3;
	private Handler mainHandler;
	private Handler modeHandler;
	private Handler uiHandler;
	private Handler delayHandler;
	@SuppressLint("HandlerLeak")
	private Handler connectionHandler;
	private Handler commandHandler;
	private BroadcastReceiver broadcastReceiver;
	private boolean playbackFlag;
	private String lastPresetName;
	private boolean allowAutoPlay;
	private DeviceInfo deviceInfo2;
	private boolean firstFrameShown;
	private boolean calendarBusy;
	private boolean isSdCardReady;
	private boolean isAutoPlay;
	private boolean isAutoRotate;
	boolean deviceBusy;
	private boolean livestreamStarted;
	boolean isBusy;
	boolean stopIdleCheck;
	private boolean isFirstLaunch;
	private boolean activityVisible;
	private boolean decoderReady;
	private GLView glView;
	Bitmap[] previewBitmaps;
	VideoDecoder vrController;
	long lastMoveTime;
	boolean isMove;
	SnapshotRecorder.FrameListener frameListener;

	/**
	 * Stops the local recorder and the device talk channel, then waits 300 ms before refreshing
	 * the talk buttons on the UI thread. The sleep blocks the calling thread, so this must not run
	 * on the UI thread.
	 */
	protected void stopTalking()
	{
		AppLog.logDebugAt("onTouch", "button_say.StopTalk");
		if (talkIndicator != null)
			talkIndicator.setVisibility(View.GONE);

		if (audioEncoder != null)
		{
			audioEncoder.stop();
			// The receive audio session is stopped only when neither isSdCardReady nor isAutoPlay
			// is set; otherwise listening continues after talk ends.
			if (!isSdCardReady && !isAutoPlay)
				stopAudioSession();

			if (audioSession != null)
			{
				if (DeviceFeatureFlags.isModelSetP())
					audioSession.setMuted(false);
				audioSession.talkMode = 0;
			}

			CPPPPIPCChannelManagement.getInstance().PPPPStopTalk(deviceUid);
		}

		// Cleared even when there was no recorder, so the next stopTalking call will stop the
		// audio session.
		isAutoPlay = false;
		SystemClock.sleep(300);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				refreshTalkButtons();
			}
		});
	}

	@Override
	public boolean onKeyDown(int var1, KeyEvent event)
	{
		AppLog.logVerboseAt("test", "  onKeyDown     var1:" + var1 + "   KeyEvent:");

		switch (var1) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				return false;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return false;

			case KeyEvent.KEYCODE_BACK:
				if (menuPopup != null && menuPopup.isShowing()) {
					lastPresetName = "";
					menuPopup.dismiss();
					return true;
				}

				// In landscape, Back first returns to portrait, then hands orientation back to the
				// sensor, and returns false so the activity is not finished on this press.
				if (isLandscape) {
					System.gc();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					return false;
				}

				// While calendarBusy, playback is turned off and the view returns to live before
				// finishing.
				if (calendarBusy) {
					playbackFlag = false;
					returnToLive();
					finish();
				} else
					finish();

				return true;

			default:
				return super.onKeyDown(var1, event);
		}
	}

	@Override
	protected void onDestroy()
	{
		dismissConnectingDialog();
		ToastDialogUtil.dismissPopup();
		TaskExecutor.executor.cancelAll();
		// Swaps in an empty layout before the GL view and bitmaps are released below.
		setContentView(R.layout.empty_null);
		currentRecordInfo = null;
		isFirstLaunch = false;
		saveStoppedRecording();
		activityVisible = false;
		isAutoRotate = false;
		unregisterReceiver(broadcastReceiver);
		allowAutoPlay = false;
		stopIdleCheck = true;
		firstFrameShown = true;
		stopAudioSession();
		connectionActive = false;
		// The two preview bitmaps and the decoder exist only when decoderReady, so previewBitmaps
		// must not be touched otherwise.
		if (decoderReady)
		{
			if (previewBitmaps[0] != null)
				previewBitmaps[0].recycle();

			if (previewBitmaps[1] != null)
				previewBitmaps[1].recycle();

			previewBitmaps[0] = null;
			previewBitmaps[1] = null;
			decoderReady = false;
			if (vrController != null) {
				vrController.release();
				vrController = null;
			}
		}

		if (glView != null)
		{
			glView.stopPlaying();
			glView.release();
			glView = null;
		}

		if (audioSession != null) {
			audioSession.destroy();
			audioSession = null;
		}

		deviceUid = null;
		// The per-code removals are covered by removeCallbacksAndMessages(null) just after, which
		// clears every pending message and runnable on each handler.
		connectionHandler.removeMessages(1001);
		connectionHandler.removeMessages(1002);
		connectionHandler.removeMessages(100);
		connectionHandler.removeMessages(101);
		connectionHandler.removeMessages(102);
		connectionHandler.removeMessages(103);
		connectionHandler.removeMessages(104);
		modeHandler.removeMessages(100);
		modeHandler.removeMessages(101);
		modeHandler.removeMessages(102);
		modeHandler.removeMessages(103);
		modeHandler.removeMessages(104);
		modeHandler.removeMessages(105);
		connectionHandler.removeCallbacksAndMessages(null);
		mainHandler.removeCallbacksAndMessages(null);
		commandHandler.removeCallbacksAndMessages(null);
		delayHandler.removeCallbacksAndMessages(null);
		modeHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		if (crashHandler != null) {
			crashHandler.release();
			crashHandler = null;
		}

		stopAllSpeaking();
		// menuItems and wifiApList are cleared and then nulled, so nothing may use them after
		// onDestroy.
		menuItems.clear();
		menuItems = null;
		wifiApList.clear();
		wifiApList = null;
		releaseViews();
		System.gc();
		AppLog.logDebugSimple("onDestroy");
		super.onDestroy();
	}

	private void stopAudioSession()
	{
		// Locks on the activity so stop and start of the audio session do not interleave; both
		// also clear the queued playback frames.
		synchronized (this) {
			if (audioSession != null) {
				audioSession.stop();
			}

			if (audioPlayer != null) {
				audioPlayer.clear();
			}
		}

		return;
	}

	private void startAudioSession()
	{
		synchronized (this) {
			if (audioSession != null) {
				// deviceInfo2 must be non-null whenever audioSession is set, or this throws.
				audioSession.startTalk(deviceInfo2.getAudioCodec());
			}

			if (audioPlayer != null) {
				audioPlayer.clear();
			}
		}

		return;
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		System.out.println("执行  onSaveInstanceState");
	}

	/**
	 * Runs on the executor from onPause. Saves the last GL frame, scaled to 640x360, as
	 * <lastSnapshotPath>/<uid>/<uid>.jpg. Nothing is saved unless deviceBusy is set and a frame is
	 * available.
	 */
	public void takeSnapshot()
	{
		if (deviceBusy)
		{
			if (LiveViewCseeCamPlusActivity.isTalkSupported())
			{
				File f = new File(UbiaApplication.lastSnapshotPath);
				AppLog.logDebugAt("IOTCamera", "抓图：" + f.getAbsolutePath());
				File imageFile = new File(f.getAbsolutePath() + "/" + deviceUid);
				// mkdir results are ignored; if the folders cannot be made, saving the file fails
				// later.
				if (!f.exists())
				{
					try
					{
						f.mkdir();
					} catch (SecurityException se)
					{
					}
				}
				if (!imageFile.exists())
				{
					try
					{
						imageFile.mkdir();
					} catch (SecurityException se)
					{
					}
				}
				String filePath = imageFile.getAbsoluteFile() + "/" + deviceUid + ".jpg";
				Bitmap map = null;
				if (glView != null)
					map = glView.getLastPlayingView();
				if (map != null && !map.isRecycled())
				{
					if (map != null)
					{
						saveBitmapToFile(filePath,
								BitmapUtil.scaleBitmap(map, 640, 360));
						// Recycles the frame returned by the GL view once the scaled copy has been
						// written.
						map.recycle();
						map = null;
					}
				}
			} else
				showShortToast(R.string.NinDeShouJiWeiAnZSDK);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		allowAutoPlay = false;
		livestreamStarted = false;
		dismissConnectingDialog();

		AppLog.logVerboseAt("main", "LiveView on onPause");
		// Listeners on the shared singletons are cleared so callbacks stop reaching this activity
		// while it is paused. Several are cleared twice, which has no further effect.
		CPPPPChannelManagement.getInstance().setPlayInterface(null);
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		CPPPPChannelManagement.getInstance().setgetCountBack(null);
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
		CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
		CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
		PushManager.getInstance().setListener((PushCallback) null);
		StringFlagListenerHub.getInstance().setListener(null);
		DeviceEventHub.getInstance().setListener(null);
		PushEventHub.getInstance().setListener(null);
		PushStatusHub.getInstance().setListener(null);
		WifiApManager.getInstance().setListener((WifiApListener) null);
		DeviceEventHub.getInstance().setListener(null);
		PushEventHub.getInstance().setListener(null);
		ControlDispatcher.getInstance().setListener(null);
		ExitDispatcher.getInstance().setListener(null);
		ZoomListenerHub.getInstance().setListener(null);
		TripleIntListenerHub.getInstance().setListener(null);
		OverweightListenerHub.getInstance().setListener(null);
		DeviceListFragment.getInstance().setHasPendingUpdate(false);
		ZoomListenerHub.getInstance().setListener(null);
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		PlaybackManager.getInstance().setListener(null);
		CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
		CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
		CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
		CPPPPIPCChannelManagement.getInstance().setShouldClearBufferBack(null);
		TripleIntListenerHub.getInstance().setListener(null);
		SearchDispatcher.getInstance().setListener((LogCallback)null);
		// Sets the device sleep time to 10 while the view is not showing.
		CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 10);
		activityVisible = false;
		isAutoRotate = false;

		// The snapshot is taken off the UI thread and may run after the live stream below has been
		// stopped.
		if (deviceInfo2 != null)
		{
			TaskExecutor.executor.execute(new Runnable()
			{
				@Override
				public void run()
				{
					takeSnapshot();
				}
			});
		}

		CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);

		if (glView != null && deviceUid != null)
		{
			glView.stopPlaying();
			glView.release();
		}

		stopAllSpeaking();
		CPPPPIPCChannelManagement.getInstance().StopShow(deviceUid);
		modeHandler.removeMessages(105);
		mainHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		delayHandler.removeCallbacksAndMessages(null);
		modeHandler.removeCallbacksAndMessages(null);
	}

	public void registerRecordListener()
	{
		ControlDispatcher.getInstance().setListener(new RecordCallback() {
			@Override
			public void onRecordProgress(boolean var1, int progress)
			{
			}
	
			@Override
			public void onRecordInfo(boolean var1, FingerLockBean var2)
			{
			}
	
			@Override
			public void onRecordAvailable(boolean var1)
			{
	
			}
	
			@Override
			public void onRecordStateChanged(boolean var1)
			{
				// Recording state changes are forwarded as message 1116 for stopped and 1115 for
				// started, so the UI update runs on mainHandler's thread.
				if (var1)
					mainHandler.sendEmptyMessage(1115);
				else
					mainHandler.sendEmptyMessage(1116);
			}
	
			@Override
			public void onRecordError(boolean var1)
			{
			}
		});
	}

	public void registerSettingListener()
    {
		SimpleFlagListenerHub.getInstance().setListener(new AlarmCallback(){
			@Override
			public void onFlagChanged(final boolean enabled)
			{
				runOnUiThread(new Runnable(){
					@Override
					public void run()
					{
						if (enabled)
						{
							showShortToast(R.string.XiuGaiChengGong);
							CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
						} else
							ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, R.string.XiuGaiShiBai);
					}
				});
			}
		});
		
	}
	
	public void registerParamListener()
	{
		OverweightListenerHub.getInstance().setListener(new ConnectionCallback() {
			
			@Override
			public void onConnectionChanged(final boolean enabled)
			{
				runOnUiThread(new Runnable(){

					@Override
					public void run()
					{
						if(enabled)
						{
							CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
							showShortToast(R.string.XiuGaiChengGong);
						}
						else
							ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, R.string.XiuGaiShiBai);
					}});
			}
		});
    }

	class DataLoadThread extends Thread {
		@Override
		public void run() {
			thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo2
					.getThumbnail());
			mainHandler.sendEmptyMessage(1238);
		}
	}

	private class RecordTimeComparator implements Comparator
	{
		@Override
		public int compare(Object var1, Object var2) {
			return this.compareByTime((RecordItem) var1, (RecordItem) var2);
		}

		/**
		 * Sorts newest first, since a larger time comes first, and puts null items last.
		 */
		public int compareByTime(RecordItem var1, RecordItem var2) {
			if (var2 == null)
				return -1;
			else if (var1 == null)
				return 1;
			else if (var2.time - var1.time < 0L)
				return -1;
			else
				return var2.time - var1.time > 0L ? 1 : 0;
		}
	}

	class IdleCheckThread extends Thread {
		LiveViewCseeCamPlusActivity activity;

		@Override
		public void run() {
			// Busy-waits with no sleep until stopIdleCheck is set. After 60 s idle it posts
			// message 123 once and then ends the loop.
			while (true) {
				if (System.currentTimeMillis() - activity.lastActivityTime > 60
						* 1000) {
					if (!activity.idlePromptShown) {
						Message msg = new Message();
						msg.what = 123;
						activity.uiHandler.sendMessage(msg);
						activity.idlePromptShown = false;
						activity.stopIdleCheck = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}
				if (activity.stopIdleCheck) {
					break;
				}

			}
		}
	}

	// Streams the bundled AMR clip to the device in 320-byte chunks
	private void sendAmrTalkFile(String uid) throws Exception {
		// Reads the whole asset in one go; length comes from available(), which for an asset
		// stream gives the full size, and the single read() result is not checked.
		InputStream is = getResources().getAssets().open("keepersendtalk.amr");
		int length = is.available();
		byte[] audio = new byte[length];
		is.read(audio);

		byte[] buffer = new byte[320];
		isBusy = true;
		// Starts at byte 6, so the first six bytes of the clip are never sent.
		int index = 6;

		// The loop runs until the data is exhausted or another thread clears isBusy; the inner
		// check repeats the loop test so a clear between chunks stops before sending.
		while (isBusy) {
			if (isBusy) {
				if (index <= length) {
					// For the last partial chunk only length - index bytes are copied, so the tail
					// of the buffer keeps bytes from the previous chunk, and 320 is still passed
					// as the size. Example: length 1000 gives chunks at 6, 326 and 646, then 966
					// copies 34 bytes.
					if (index + 320 > length) {
						System.arraycopy(audio, index, buffer, 0, length
								- index);
					} else {
						System.arraycopy(audio, index, buffer, 0, 320);
					}

					CPPPPIPCChannelManagement.getInstance()
							.PPPPTalkAudioData(uid, buffer, 320, 144);

					// Paces the stream at one 320-byte chunk every 200 ms.
					SystemClock.sleep(200);
					index += 320;
					AppLog.logDebugSimple("PPPPTalkAudioData====>>>>>>>>>>>>>");
					continue;
				} else {
					System.arraycopy(audio, index - 320, buffer, 0, length
							- (index - 320));
					CPPPPIPCChannelManagement.getInstance()
							.PPPPTalkAudioData(uid, buffer, length - (index - 320), 144);
				}
			}
			break;
		}
		// Cleared on normal exit; an exception from the stream leaves isBusy true and the stream
		// open.
		isBusy = false;
		is.close();
	}

}
