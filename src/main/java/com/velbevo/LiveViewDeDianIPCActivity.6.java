package com.velbevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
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
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ChannelInfo2;
import com.sylato.bean.DeviceDetail;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.MenuItem;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.manager.ControlDispatcher;
import com.sylato.manager.DeviceEventHub;
import com.sylato.manager.ExitDispatcher;
import com.sylato.manager.SearchDispatcher;
import com.sylato.manager.StringFlagListenerHub;
import com.sylato.manager.TripleIntListenerHub;
import com.sylato.manager.ZoomListenerHub;
import com.sylato.manager.callback.DeviceListCallback;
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
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.snapshot.SnapshotRecorder;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.media.playback.PlaybackManager;
import com.wifi.manager.WifiApManager;
import com.wifi.listener.WifiApListener;
import com.velbevo.ysee.R;

import java.io.File;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity
        implements
        GestureDetector.OnGestureListener,
        View.OnClickListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory
        , VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener
        ,
        getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener,
        AudioRecorder.Callback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
    FrameLayout frameContainer;
    int selectedIndex;
    RelativeLayout topBar;
    AVFrame currentFrame;
    ImageView muteButton;
    AVIOCTRLDEFs.SWifiAp selectedWifiAp;
    protected DeviceDetail deviceDetail;
    PTZCtlView ptzView;
    private ImageView talkingIndicator;
    private ImageView loudspeakerImage;
    private ImageView speakerIcon;
    private ImageView cctvPhoneticsImageView;
    private int pageIndex;
    private boolean streamStarted;
    private boolean holdGlView;
    private boolean dialogsVisible;
    private boolean dataFlag;
    private PopupWindow menuPopup;
    private SnapshotRecorder mCrashHandler;
    private boolean backPressedFlag;
    private boolean bitmapsLoaded;
    private String deviceUid;
    TextView statusText;
    Object lock = new Object();
    private final int channelIndex;
    private boolean buttonHeld;
    private boolean fullScreen;
    private VoiceTalkController audioRecorder;
    private List<ChannelInfo2> deviceList;
    public List itemList;
    private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
    int videoWidth;
    int videoHeight;
    int viewMode;
    public int channelCount;
    private AudioFrameQueue audioBuffer;
    private AudioRecorder audioEncoder;
    private boolean autoPlaying;
    private int currentMode;
    private boolean autoRotate;
    private boolean foreground;
    private List<ListItem> buttonList;
    private boolean connectionLoopRunning;
    private Handler uiHandler;
    private Handler uiHandler2;
    private Handler uiHandler3;
    private DeviceInfo deviceInfo;
    private boolean isSpeakerOn;
    private boolean talking;
    private GLView glView;
    PresetAdapter listAdapter;
    long lastClickTime;
    SnapshotRecorder.Callback recorderCallback;
    boolean firstFrameShown;
    boolean recordPending;
    boolean sendingKeeperAudio;
    Bitmap[] snapshots;
    private boolean deviceSwitched;
    protected int audioState;
    VideoDecoder vrController;
    private String pendingCommand;
    boolean landscapeMode;
    boolean snapshotEnabled;
    boolean connectionLost;
    @SuppressLint("HandlerLeak")
    private Handler delayHandler;
    private Handler musicHandler;
    private Handler delayHandler2;
    private BroadcastReceiver receiver;

    class DataLoadThread extends Thread {

        @Override
        public void run() {
            prepareDeviceThumbnail();
            // The thumbnail is converted only after prepareDeviceThumbnail has run on this
            // background thread. Message 1238 tells the UI thread the data is ready.
            thumbnailYuv = MediaUtil.bitmapToYuv420(deviceInfo.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    class MusicStatusTask extends TimerTask {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            // Runs only while musicPlayStatus is 0. Each tick moves progress up by one and
            // refreshes the UI through message 104.
            if (activity.musicPlayStatus == 0 && activity.musicPlayer != null) {
                if (activity.musicPlayer.getColor() < activity.musicPlayer.getRank()) {
                    activity.musicPlayer.setColor(activity.musicPlayer.getColor() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    if (activity.statusQueryCount > 0) {
                        activity.statusQueryCount = 0;
                    }
                } else {
                    // Once progress reaches the rank, the device is polled for play status at most
                    // 20 times. A later progress step resets the counter.
                    if (activity.statusQueryCount < 20) {
                        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                        activity.statusQueryCount++;
                    }

                }
            }
        }
    }

    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object lhs, Object rhs) {
            return compareByTime((RecordItem) lhs, (RecordItem) rhs);
        }

        // 根据时间降序排序
        public int compareByTime(RecordItem file1, RecordItem file2) {
            // Sorts newest first. A null item is placed after a non-null one, and two nulls return
            // -1.
            if (file2 == null) {
                return -1;
            } else if (file1 == null) {
                return 1;
            } else {
                long time;

                // The difference is compared by sign instead of being cast to int, so a large
                // timestamp gap cannot overflow the result.
                time = file2.timestamp - file1.timestamp;
                if (time < 0) {
                    return -1;
                } else if (time > 0) {
                    return 1;
                } else {
                    return 0;
                }
            }

        }
    }

    class IdleTimeoutThread extends Thread {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            // This loop spins without sleeping until connectionLost is set, including when it is
            // set from onDestroy.
            while (true) {
                // After 60 s without activity, message 123 is posted once and connectionLost is
                // set, which ends the loop.
                if (System.currentTimeMillis() - activity.lastActivityTime > 60000) {
                    if (!activity.idleHandled) {

                        Message msg = new Message();
                        msg.what = 123;
                        activity.uiHandler3.sendMessage(msg);

                        activity.idleHandled = false;
                        activity.connectionLost = true;

                    }
                    // The timer is restarted, so the check fires at most once every 60 s.
                    activity.lastActivityTime = System.currentTimeMillis();
                }
                if (activity.connectionLost) {
                    break;
                }
            }
        }
    }

    /**
     * Starts two-way talk. This blocks for at least 500 ms, so it must not run on the UI thread.
     * The UI updates it needs are posted through runOnUiThread.
     */
    protected void startTalk2() {
        adjustMediaVolume();
        int checkSelfPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO);

        // The permission request is asynchronous and the method does not wait for the result. The
        // first attempt may therefore fail to record and show the error toast.
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
        AppLog.logDebugAt("onTouch", "button_say.StartTalk");
        // Nothing happens, and no toast is shown, when audioEncoder is null.
        if (audioEncoder != null) {
            audioEncoder.setCodec(deviceInfo, deviceInfo.getAudioCodec());
            audioEncoder.initCodec();
            try {
                audioBuffer = AudioFrameQueue.getInstance();
                audioRecorder = VoiceTalkController.getOrCreate(audioBuffer, this, this);
                // Starts the recorder with the device's audio codec and empties the shared frame
                // queue before recording begins.
                prepareTalk();

                // Gives the recorder time to reach its recording state before getRecordState() is
                // checked.
                SystemClock.sleep(500);
                if (DeviceFeatureFlags.isModelSetP()) {
                    if (audioRecorder != null) {
                        audioRecorder.setMuted(true);
                    }
                }
                // Record state 1 is the only state treated as ready. Any other value shows the
                // recording-initialisation error toast.
                if (audioRecorder.getRecordState() == 1) {
                    audioRecorder.talkMode = 1;
                    audioEncoder.start();
                    audioEncoder.flush();
                    talking = true;

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (talkingIndicator != null && (landscapeMode || fullScreen)) {
                                talkingIndicator.setVisibility(View.VISIBLE);
                            }
                            if (loudspeakerImage != null) {
                                if (canUseSpeaker()) {
                                    loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                                } else {
                                    loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                                    if (isPlaybackSupported()) {
                                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                                    }
                                }

                            }
                            if (cctvPhoneticsImageView != null) {
                                cctvPhoneticsImageView.setBackgroundResource(R.anim.csee_voice_state);
                                AnimationDrawable animationDrawable = (AnimationDrawable) cctvPhoneticsImageView.getBackground();
                                animationDrawable.start();
                            }
                            if (speakerIcon != null) {
                                speakerIcon.setBackgroundResource(R.drawable.live_speaker_press_iv);
                            }
                            if (!DeviceFeatureFlags.isModelSetB() && !UbiaApplication.isCurrentVersion("46") && !DeviceFeatureFlags.isModel56()) {
                                if (frameContainer != null) {
                                    frameContainer.setBackgroundResource(R.drawable.selector_press_speak_bg);
                                }
                            }

                            // The device is asked to start talk only after the talk UI has been
                            // switched, and this call runs on the UI thread.
                            CPPPPIPCChannelManagement.getInstance().PPPPStartTalk(deviceUid);


                            if (muteButton != null) {
                                // talking was set to true before this Runnable was posted, so this
                                // branch normally shows the unmuted icon.
                                if (!talking) {
                                    muteButton.setBackgroundResource(R.drawable.door_lock_mute_press);
                                } else {
                                    muteButton.setBackgroundResource(R.drawable.door_lock_mute);
                                }
                            }
                            if (DeviceFeatureFlags.isModel40()) {
                                // Only for Model40 devices at video quality 1: the AMR asset is
                                // streamed on a separate thread after a further 500 ms delay.
                                if (deviceInfo.getVideoQuality() == 1) {

                                    sendingKeeperAudio = true;

                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            SystemClock.sleep(500);
                                            try {
                                                sendTalkAudio(deviceUid);

                                            } catch (Exception e) {
                                                sendingKeeperAudio = false;
                                                e.printStackTrace();
                                            }
                                            sendingKeeperAudio = false;
                                        }
                                    }).start();

                                }
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ToastDialogUtil.showLongToast(
                                    LiveViewDeDianIPCActivity.this, R.string.LuYinChuShiHuaShiBQCKQXSFBGB);

                        }
                    });
                }
            } catch (Exception e) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        ToastDialogUtil.showLongToast(
                                LiveViewDeDianIPCActivity.this, R.string.LuYinChuShiHuaShiBQCKQXSFBGB);

                    }
                });
            }

        }
    }

    /**
     * Sends the bundled AMR asset to the device as talk audio, in 320-byte chunks with a fixed 144
     * passed as the final argument, pausing 200 ms between chunks so the device receives it at a
     * steady pace.
     */
    private void sendTalkAudio(String deviceUid) throws Exception {
        InputStream in = getResources().getAssets().open("keepersendtalk.amr");
        int length = in.available();
        byte[] buffer = new byte[length];
        // A single read() is expected to fill the whole buffer, and available() is taken as the
        // full asset size.
        in.read(buffer);
        byte[] buffer1 = new byte[320];
        sendingKeeperAudio = true;
        // 跳过AMR文件头
        int size = 6;
        // Clearing sendingKeeperAudio from another thread ends the loop before the next chunk is
        // sent.
        while (sendingKeeperAudio && sendingKeeperAudio) {
            if (size <= length) {
                // If the last chunk is shorter than 320 bytes, only the remaining bytes are
                // copied. The tail of buffer1 still holds bytes from the previous chunk, and the
                // full 320 bytes are still sent.
                if (size + 320 > length) {
                    System.arraycopy(buffer, size, buffer1, 0, length - size);

                } else {
                    System.arraycopy(buffer, size, buffer1, 0, 320);

                }
                CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, buffer1, 320, 144);

                SystemClock.sleep(200);
                size = size + 320;
                AppLog.logDebugSimple("PPPPTalkAudioData====>>>>>>>>>>>>>");

            } else {
                int len = size - 320;
                size = length - len;
                System.arraycopy(buffer, len, buffer1, 0, size);
                CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, buffer1, size, 144);
                break;
            }
        }
        // The flag is cleared on normal exit. If an exception is thrown, the caller clears it
        // instead, and the stream is then left open.
        sendingKeeperAudio = false;
        in.close();
    }

    /**
     * Stops talk. The audio pipeline is released only when neither the speaker nor talk is active.
     * talking is checked here before it is cleared below, so a call made while talking keeps the
     * recorder running.
     */
    protected void stopTalk() {
        AppLog.logDebugAt("onTouch", "button_say.StopTalk");
        if (talkingIndicator != null) {
            talkingIndicator.setVisibility(View.GONE);
        }
        if (audioEncoder != null) {
            audioEncoder.stop();
            if (!isSpeakerOn && !talking) {
                releaseTalk();
            }
            if (audioRecorder != null) {
                // This undoes the mute applied for ModelSetP devices in startTalk2.
                if (DeviceFeatureFlags.isModelSetP()) {
                    audioRecorder.setMuted(false);
                }
                audioRecorder.talkMode = 0;
            }
            CPPPPIPCChannelManagement.getInstance().PPPPStopTalk(deviceUid);

        }
        talking = false;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (loudspeakerImage != null) {
                    if (canUseSpeaker()) {
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);

                    } else {
                        if (isPlaybackSupported()) {
                            loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                        } else {
                            loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                        }

                    }
                }
                if (speakerIcon != null) {
                    speakerIcon.setBackgroundResource(R.drawable.live_speaker_iv);
                }
                if (cctvPhoneticsImageView != null) {
                    Drawable background = cctvPhoneticsImageView.getBackground();
                    if (background instanceof AnimationDrawable) {
                        ((AnimationDrawable) background).stop();
                        cctvPhoneticsImageView.clearAnimation();
                    }
                    cctvPhoneticsImageView.setBackgroundResource(R.drawable.pic_live_intercom_press);
                }
                if (!DeviceFeatureFlags.isModelSetB() && !UbiaApplication.isCurrentVersion("46") && !DeviceFeatureFlags.isModel56()) {

                    if (frameContainer != null) {
                        frameContainer.setBackgroundResource(R.drawable.selector_speak_bg);
                    }
                }
                if (DeviceFeatureFlags.isModel40() && !dataFlag) {

                    // This assumes buttonList holds at least two entries when the device is
                    // Model40.
                    ListItem ab1 = buttonList.get(1);
                    if (ab1 != null && ab1.enabled) {
                        ab1.active = talking;
                        ab1.setId(R.drawable.keeperlive_homecamera_duijiang);
                        ab1.setColorRes(R.color.dark_grey);
                    }

                }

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


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        AppLog.logVerboseAt("test", "  onKeyDown     var1:" + keyCode + "   KeyEvent:");

        // Volume keys return false, so the default volume handling still applies.
        switch (keyCode) {
            case 24: //音量增加
                return false;

            case 25: //音量减小
                return false;

            case KeyEvent.KEYCODE_BACK:
                // Back presses are handled in order: an open popup is dismissed first, then full
                // screen is left, then the mode is restored, and only then is the activity
                // finished.
                if (menuPopup != null && menuPopup.isShowing()) {
                    pendingCommand = "";
                    menuPopup.dismiss();
                    return true;
                }
                if (fullScreen) {
                    System.gc();
                    // Forcing portrait and then handing orientation back to the sensor leaves full
                    // screen while still allowing later rotation.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    return true;
                }

                if (backPressedFlag) {
                    backPressedFlag = false;
                    updatePlaybackVisibility();
                    switchMode(currentMode);
                    return true;
                }

                finish();
                return super.onKeyDown(keyCode, keyEvent);

        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Listeners and callbacks are detached before the stream and the native resources are
     * released, so no callback reaches a half-destroyed activity.
     */
    @Override
    protected void onDestroy() {
        dismissConnectingDialog();
        ToastDialogUtil.dismissPopup();
        DeviceListFragment.getInstance().setHasPendingUpdate(false);
        ZoomListenerHub.getInstance().setListener(null);
        CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
        PlaybackManager.getInstance().setListener(null);
        CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
        CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(LiveViewDeDianIPCActivity.this);
        CPPPPIPCChannelManagement.getInstance().setShouldClearBufferBack(null);
        TripleIntListenerHub.getInstance().setListener(null);

        setContentView(R.layout.empty_null);

        deviceDetail = null;
        connectionLoopRunning = false;
        stopRecordingUi();
        dialogsVisible = false;
        autoRotate = false;
        // unregisterReceiver throws if receiver was never registered.
        unregisterReceiver(receiver);

        CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);
        autoPlaying = false;
        connectionLost = true;
        deviceSwitched = true;
        releaseTalk();
        streamStarted = false;
        // The snapshots and vrController are released only when bitmaps were loaded. Each bitmap
        // is recycled before its reference is cleared.
        if (bitmapsLoaded) {
            if (snapshots[0] != null) {
                snapshots[0].recycle();
            }
            if (snapshots[1] != null) {
                snapshots[1].recycle();
            }
            snapshots[0] = null;
            snapshots[1] = null;
            bitmapsLoaded = false;
            if (vrController != null) {
                vrController.release();
                vrController = null;
            }
        }
        if (glView != null) {
            glView.stopRender();
            glView.releaseRender();
            glView = null;
        }
        if (audioEncoder != null) {
            audioEncoder.stop();
            CPPPPIPCChannelManagement.getInstance().PPPPStopTalk(deviceUid);
            audioEncoder = null;
        }
        if (audioRecorder != null) {
            audioRecorder.destroy();
            audioRecorder = null;
        }

        // deviceUid is null from here on, so the later setSleepTime call receives null.
        deviceUid = null;

        delayHandler.removeMessages(1001);
        delayHandler.removeMessages(1002);

        delayHandler.removeMessages(100);
        delayHandler.removeMessages(101);
        delayHandler.removeMessages(102);
        delayHandler.removeMessages(103);
        delayHandler.removeMessages(104);

        musicHandler.removeMessages(100);
        musicHandler.removeMessages(101);
        musicHandler.removeMessages(102);
        musicHandler.removeMessages(103);
        musicHandler.removeMessages(104);
        musicHandler.removeMessages(105);
        // The per-message removals are covered by this call as well. Clearing every handler keeps
        // delayed messages from reaching a destroyed activity.
        delayHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        delayHandler2.removeCallbacksAndMessages(null);
        uiHandler2.removeCallbacksAndMessages(null);
        musicHandler.removeCallbacksAndMessages(null);
        uiHandler3.removeCallbacksAndMessages(null);
        if (mCrashHandler != null) {
            mCrashHandler.release();
            mCrashHandler = null;
        }
        updateSoundButtons();
        // deviceList and wifiApList must be non-null at this point, or destruction throws.
        deviceList.clear();
        deviceList = null;
        wifiApList.clear();
        wifiApList = null;
        releaseViews();
        System.gc();
        CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 10);
        AppLog.logDebugSimple("onDestroy");
        super.onDestroy();
    }


    private void releaseTalk() {
        // Synchronized on the activity so that releasing and preparing the talk pipeline cannot
        // interleave.
        synchronized (this) {
            if (audioRecorder != null) {
                audioRecorder.stop();

            }
            if (audioBuffer != null) {
                audioBuffer.clear();
            }
        }
    }

    private void prepareTalk() {
        synchronized (this) {
            if (audioRecorder != null) {
                audioRecorder.startTalk(deviceInfo.getAudioCodec());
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

    public void takeSnapshot() {
        if (!snapshotEnabled) {
            return;
        }
        // Saves a 640x360 copy of the last rendered frame as <snapshot dir>/<uid>/<uid>.jpg,
        // overwriting the previous file. Nothing is saved if there is no frame or the frame was
        // recycled.
        if (isStorageAvailable()) {
            File f = new File(UbiaApplication.lastSnapshotPath);
            AppLog.logDebugAt("IOTCamera", "抓图：" + f.getAbsolutePath());
            File ifDir = new File(f.getAbsolutePath() + "/" + deviceUid);
            if (!f.exists()) {
                try {
                    //按照指定的路径创建文件夹
                    f.mkdir();
                } catch (SecurityException e) {
                }
            }

            if (!ifDir.exists()) {
                try {
                    //在指定的文件夹中创建设备子文件夹
                    ifDir.mkdir();
                } catch (SecurityException e) {
                }
            }
            String var1 = ifDir.getAbsoluteFile() + "/" + deviceUid + ".jpg";
            Bitmap v2 = null;
            if (glView != null) {
                v2 = glView.getLastPlayingView();
            }

            if (v2 == null || v2.isRecycled()) {
                return;
            }

            if (v2 != null) {
                saveThumbnail(var1, BitmapUtil.resize(v2, 640, 360));
                // The source frame is recycled after the resized copy is saved.
                v2.recycle();
            }
        } else {
            Toast var5 = Toast.makeText(this, this.getText(R.string.NinDeShouJiWeiAnZSDK).toString(), 0);
            var5.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        autoPlaying = false;
        foreground = false;
        dismissConnectingDialog();
        AppLog.logVerboseAt("main", "LiveView on onPause");
        CPPPPChannelManagement.getInstance().setPlayInterface(null);
        CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
        CPPPPChannelManagement.getInstance().setgetCountBack(null);

        CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
        CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(LiveViewDeDianIPCActivity.this);
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
        CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
        com.baidu.push.a_2.b().a((com.baidu.push.b_2) null);
        DeviceEventHub.getInstance().setListener(null);
        ControlDispatcher.getInstance().setListener(null);
        com.baidu.push.i.b().a(null);
        com.baidu.push.m_2.b().a(null);
        WifiApManager.getInstance().setListener((WifiApListener) null);
        ControlDispatcher.getInstance().setListener(null);
        com.baidu.push.i.b().a(null);
        ExitDispatcher.getInstance().setListener(null);
        StringFlagListenerHub.getInstance().setListener(null);
        ZoomListenerHub.getInstance().setListener(null);
        TripleIntListenerHub.getInstance().setListener(null);
        SearchDispatcher.getInstance().setListener((LogCallback) null);

        dialogsVisible = false;
        autoRotate = false;

        // The snapshot is taken before the stream is stopped and the renderer released, while the
        // last frame is still available.
        takeSnapshot();
        CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);
        // Rendering is released only when a device uid is set.
        if (this.glView != null && deviceUid != null) {

            if (holdGlView) {
                GLView glView = this.glView;
            }

            this.glView.stopRender();
            this.glView.releaseRender();

        }
        updateSoundButtons();

        // Only message 105 is removed on pause. The other music messages keep running.
        musicHandler.removeMessages(105);
    }
}
