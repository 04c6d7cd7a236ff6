package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.crash.SnapshotRecorder;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.manager.ActionListener;
import com.sylato.manager.TripleIntListenerHub;
import com.sylato.manager.callback.TripleIntCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.FileUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink, OnPlaybackCallback,
        OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback {
    PopupWindow presetPopup;
    RelativeLayout rootLayout;
    private FrameLayout alarmFrame;
    private LinearLayout presetInfoLayout;
    private TextView infoText;
    private PopupWindow confirmPopup;
    private View menuView;
    int selectedIndex;
    View divider;
    private ImageView amplifyButton;
    private ImageView soundButton;
    private ImageView talkIcon;
    private Button loudspeakerBtn; // 对讲按钮
    private boolean running;
    private ListView deviceListView;
    private LinearLayout noPresetTipsLayout;
    private TextView emptyPresetText;
    private EditTextDrawable pwdEditText;
    private LinearLayout addPresetLayout;
    private String defaultTitle;
    private boolean bitmapsReady;
    private GestureDetector gestureDetector;
    private String deviceUid;
    private String devUuid;
    private int channel;
    private int retryFlags;
    private ProgressOverlay playbackController;
    private StringListAdapter channelAdapter;
    private ArrayList<String> channelList;
    private RelativeLayout emptyPresetView;
    private ToolbarClickListener clickListener;
    int screenHeight;
    Resources resources;
    String deviceName;
    private boolean isFullScreen = false;
    private VoiceTalkController audioPlayer = null;
    AudioFrameQueue anchorHolder = null;
    int retryCount = 0;
    int errorCode = 0;
    int frameCount = 0;
    int reconnectCount = 0;
    int audioNeeded = 0;
    int cachedFrameCount = 0;
    public int displayMode = 0;
    public int audioState = 0;
    boolean retry = true;
    private AudioFrameQueue audioDecoder = null;
    private AudioRecorder audioPlayer2 = null;
    private int streamType = 2;
    private boolean presetRequested = false;
    private boolean presetLoading = false;
    private boolean presetSupported = false;
    private boolean isPresetReady = true;
    private boolean isPresetCancelled = false;
    private boolean refreshLoopRunning = true;
    private boolean isPlaying = false;
    CPPPPChannelManagement channelManager;
    int channelIndex;
    boolean moving;
    private Handler uiHandler;
    private String connStatus;
    private DeviceInfo currentDevice; // 设备信息
    private DeviceInfo nvrDevice;
    private boolean soundOn;
    private boolean isTalking;
    private Monitor monitorView;
    boolean audioEnabled;
    PresetAdapter presetAdapter;
    SnapshotRecorder.Listener crashListener;
    boolean exitRequested;
    private boolean isSmallScreen;
    boolean audioStarted;
    Bitmap[] bitmapCache;
    boolean previewReady;
    private boolean destroyed;
    int[] positionBuffer;
    int[] sizeBuffer;
    Bitmap snapshotBitmap;
    protected boolean recording;
    boolean viewReady;
    private List<SearchResult> presetList;
    int presetIndex;
    private List<DeviceInfo> channelDevices;
    private Monitor monitor1;
    private Monitor monitor2;
    private Monitor monitor3;
    private Monitor monitor4;
    private boolean finishing;
    private Thread frameDispatchThread;
    private boolean isFirstLoad;
    private Handler messageHandler;//消息处理器

    @Override
    public View makeView() {
        return new TextView(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 rebinds the monitor view to the current camera and enables tap handling only
        // in full screen; the other branches end this screen with a result code for the caller.
        if (requestCode == 99) {
            monitorView = (Monitor) findViewById(R.id.monitorLayout);
            if (isFullScreen) {
                monitorView.setOnClickListener(this);
            }
            monitorView.setMaxZoom(3f); // 设置最大缩放倍数
            monitorView.attachCamera(this.currentDevice.getCamera());
            monitorView.receiveFrameData(currentDevice.getCamera());
        } else if (requestCode == 2 && resultCode == 3) {
            AppLog.logVerboseAt("LiveViewActivity", "finish This Activity");
            finish();
        } else if (resultCode == 123) {
            Intent oi = new Intent(this, LiveViewYLianNvrMultiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", devUuid);
            bundle.putString("dev_uid", deviceUid);
            // The restarted entry carries the same device identifiers, no snapshot, and streamType
            // as the camera channel.
            bundle.putByteArray("snapshot", null);
            bundle.putInt("camera_channel", streamType);// 代表是第几摄像头,也就是通道
            oi.putExtras(bundle);
            setResult(123, oi);
            finish();
        } else if (resultCode == 1112) {
            // data is dereferenced here, so a 1112 result with no Intent throws before the result
            // is forwarded.
            data.getExtras().getString("dev_uid");
            setResult(33333, data);
            finish();
        } else if (requestCode == 2 && resultCode == 100) {
            setResult(33333, data);
            finish();
        } else if (resultCode == 1193046) {
            finishWithResult();
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change re-registers with the application and resets retry state so the
        // stream is reloaded under the new layout.
        registerToApp();
        retry = true;
        retryFlags = -1;
        isFirstLoad = true;
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            infoText.invalidate();
            setupLandscapeLayout();
            isFullScreen = true;
            // isFullScreen was set just above, so only the branch matching the new orientation
            // runs.
            if (amplifyButton != null) {
                if (isFullScreen) {
                    amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
                } else if (!isFullScreen) {
                    amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
                }
            }
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            infoText.invalidate();
            setupPortraitLayout();
            isFullScreen = false;
            if (amplifyButton != null) {
                if (isFullScreen) {
                    amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
                } else if (!isFullScreen) {
                    amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.logVerboseAt("test", getClass().getSimpleName() + "   onCreate Current start time = " + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        exitRequested = false;
        gestureDetector = new GestureDetector(this, new LiveGestureListener(this));
        setContentView(R.layout.new_nvr_live_view_multi_portrait);
        // Installed as the process-wide default handler, so it applies to uncaught exceptions on
        // every thread, not only this screen.
        Thread.setDefaultUncaughtExceptionHandler(new SnapshotRecorder(
                crashListener));
        Bundle bundle = getIntent().getExtras();
        defaultTitle = bundle.getString("dev_nickName");
        initViews();
        audioDecoder = new AudioFrameQueue();
        audioPlayer2 = new AudioRecorder(this);
        playbackController = new ProgressOverlay(this);
        playbackController.show();
        initMenuPopup();
        resources = getResources();
        deviceName = resources.getString(R.string.ZaiXianRenShu);
        showQualityPopup();
        showCreateGroupPopup();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        try {
            // Version suffix "13" selects the upward SD popup and marks the small-screen layout;
            // any exception while reading it falls back to the downward popup.
            if ("13".equals(UbiaApplication.getInstance().getVersionSuffix())) {
                isSmallScreen = true;
                showSdSelectPopupUp();
            } else {
                showSdSelectPopupDown();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showSdSelectPopupDown();
        }


        channelList = new ArrayList<String>();
        channelAdapter = new StringListAdapter(this, channelList);

        // The extras are read again here; the nickname read earlier uses the same bundle, and a
        // launch without extras throws on the first getString.
        bundle = this.getIntent().getExtras();
        deviceUid = bundle.getString("dev_uid");
        devUuid = bundle.getString("dev_uuid");
        channel = bundle.getInt("nvrChannel", 0);
        connStatus = bundle.getString("conn_status");
        AppLog.logVerboseAt("main", "Liveview onCreate this.mDevUID =" + deviceUid);
        running = true;

        presetLoading = true;

        AppLog.logVerboseAt("test", getClass().getSimpleName() + "   onCreate Current end time = " + System.currentTimeMillis());

        new Thread() {
            public void run() {
                // Every five seconds this loop re-enables preset handling by setting isPresetReady
                // and clearing isPresetCancelled; it keeps running until onDestroy clears
                // refreshLoopRunning.
                while (refreshLoopRunning) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    isPresetReady = true;
                    isPresetCancelled = false;
                }
            }

            ;
        }
                .start();
        clickListener = new ToolbarClickListener();

        // Playback status arrives off the UI thread, so the progress overlay and toasts are posted
        // through runOnUiThread; code 7 and result -1 each show their own message and can both
        // appear.
        TripleIntListenerHub.getInstance().setListener(new TripleIntCallback() {
            @Override
            public void onTripleIntValue(int i, final int code, final int result) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        playbackController.dismiss();
                        if (code == 7) {
                            showShortToast(R.string.BoFangYiJieShu);
                        }
                        if (result == -1) {
                            showShortToast(R.string.BoFangLuXiangShiBai);
                        }
                    }
                });
            }
        });
        // frameDispatchThread must already be assigned before this point, since it is started here
        // without a null check.
        frameDispatchThread.start();
    }

    public void initMenuPopup() {
        menuView = LayoutInflater.from(this).inflate(R.layout.popup_i, null);
        confirmPopup = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmPopup.setAnimationStyle(R.style.AnimationPreview);
        confirmPopup.setFocusable(true);
        confirmPopup.setOutsideTouchable(true);
        confirmPopup.setBackgroundDrawable(new ColorDrawable(0));
        confirmPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            public void onDismiss() {
                // close popup menu
                confirmPopup.dismiss();
            }
        });
        confirmPopup.setTouchInterceptor(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside closes the popup, and returning false lets the event pass on to
                // the window.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    confirmPopup.dismiss();
                    return false;
                }
                return false;
            }
        });
    }


    protected void resetAudioState() {
        try {
            // Talk is stopped before audio so the shared controller is not torn down while capture
            // still uses it; any exception here is logged and the buttons may keep their last
            // image.
            if (isTalking) {
                stopTalk();
            }
            if (soundOn) {
                stopAudio();
            }
            isTalking = false;
            soundOn = false;
            soundOn = false;
            loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
            soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected void startAudio() {
        audioDecoder = AudioFrameQueue.getInstance();
        audioPlayer = VoiceTalkController.getOrCreate(audioDecoder, this, this);

        startAudioPlayback();
        // Audio start and stop share this lock so the controller and queue are never cleared while
        // another thread is starting them.
        synchronized (this) {
            audioStarted = true;
            // The frame queue is emptied before playback starts so stale frames from an earlier
            // session are not played.
            audioDecoder.clear();
            audioPlayer.startTalk(currentDevice.getAudioCodec());
            maxStreamVolume();
            // Device type 0 opens the audio thread first; the NVR audio request follows 300 ms
            // later on the UI handler so the thread is running when data arrives.
            if (currentDevice.getDeviceType() == 0) {
                channelManager.PPPPStartAudio_Thread(deviceUid,
                        channel);
            }
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentDevice.getDeviceType() == 0) {
                        channelManager.startAudioFromNvr(deviceUid,
                                channel, 0, 0);
                    }
                }
            }, 300);
        }

        soundOn = true;
        soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);

    }

    protected void stopAudio() {
        // soundOn is cleared at once, but the button image changes on the UI thread because this
        // may be called from another thread.
        soundOn = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
            }
        });

        synchronized (this) {
            if (audioPlayer != null) {
                audioPlayer.stop();
                audioDecoder.clear();
                if (currentDevice.getDeviceType() == 0) {
                    channelManager.PPPPStopAudio_CMD_Live(deviceUid,
                            channel);
                }
                // The NVR stop request is delayed 300 ms after the live audio stop command,
                // mirroring the start order.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentDevice.getDeviceType() == 0) {
                            channelManager.stopAudioFromNvr(deviceUid,
                                    channel);
                        }
                    }
                }, 300);
            }
        }

    }

    protected void startTalk() {
        if (audioPlayer2 != null) {
            audioPlayer2.setCodec(currentDevice, currentDevice.getAudioCodec());
            audioPlayer2.initCodec();
            audioDecoder = AudioFrameQueue.getInstance();
            audioPlayer = VoiceTalkController.getOrCreate(audioDecoder, this, this);
            startAudioPlayback();
            // Blocks the calling thread for half a second so the recorder can initialise before
            // its state is checked; a record state other than 1 aborts talk and shows an error
            // toast.
            SystemClock.sleep(500);
            if (audioPlayer.getRecordState() == 1) {
                startAudioPlayback();
                audioPlayer2.start();
                audioPlayer2.flush();
                isTalking = true;
                if (talkIcon != null) {
                    talkIcon.setVisibility(View.VISIBLE);
                }
                loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                // The NVR talk session is opened only after the local recorder has started, so no
                // frames are sent before capture begins.
                channelManager.startTalkToNvr(deviceUid,
                        channel);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastDialogUtil.showLongToast(LiveViewYLianNvrMultiActivity.this, R.string.LuYinChuShiHuaShiBQCKQXSFBGB);
                    }
                });


            }
        }
    }

    private void stopAudioPlayback() {
        synchronized (this) {
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
            if (audioDecoder != null) {
                audioDecoder.clear();
            }
        }
    }

    private void startAudioPlayback() {
        synchronized (this) {
            if (audioPlayer != null) {
                audioPlayer.startTalk(currentDevice.getAudioCodec());
            }
            if (audioDecoder != null) {
                audioDecoder.clear();
            }
        }
    }

    protected void stopTalk() {
        if (talkIcon != null) {
            talkIcon.setVisibility(View.GONE);
        }
        if (audioPlayer2 != null) {
            audioPlayer2.stop();
            // Capture stops first, then playback and the queue, and only then is the NVR talk
            // channel closed.
            stopAudioPlayback();
            channelManager.stopTalkToNvr(deviceUid,
                    channel);
        }
        isTalking = false;
        loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {

                System.gc();
                isFullScreen = false;

                // Forcing portrait and then returning to sensor leaves full screen immediately
                // while still letting later rotation work; the key is consumed so the screen stays
                // open.
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return true;

            } else {
                // Outside full screen, back reports the result and stops audio, then the default
                // handling finishes the activity.
                finishWithResult();
                stopAudioPlayback();
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onDestroy() {
        stopRecordingSafe();
        refreshLoopRunning = false;

        destroyed = true;
        finishing = true;
        running = false;

        // Every channel stream is stopped on the NVR before the monitors are detached, so no
        // frames are delivered into recycled views.
        for (int i = 0; i < channelDevices.size(); i++) {
            CPPPPChannelManagement
                    .getInstance().StopPPPPLivestreamFromNvr(nvrDevice.uid,
                            channelDevices.get(i).getChannel());
        }


        if (bitmapsReady) {
            bitmapCache[0] = null;
            bitmapCache[1] = null;
            bitmapsReady = false;
        }
        if (monitorView != null) {
            monitorView.deattachCamera();
            monitorView.recycled();
        }
        finishWithResult();
        stopAudioPlayback();

        // All channel check marks on the NVR entry are cleared so the next selection starts empty.
        for (int i = 0; i < nvrDevice.getChannelList().size(); i++) {
            ((DeviceInfo) nvrDevice.getChannelList().get(i)).checked = false;
        }
        for (int i = 0; i < channelDevices.size(); i++) {
            // Channel 0 keeps its session; every other channel is marked offline and its session
            // is closed.
            if (channelDevices.get(i).getChannel() != 0) {
                channelDevices.get(i).isOnlineCheck = false;
                channelManager.exitSessionChannel(deviceUid,
                        channelDevices.get(i).getChannel());
            }

        }

        monitor1.deattachCamera();
        monitor2.deattachCamera();
        monitor3.deattachCamera();
        monitor4.deattachCamera();
        monitor1.recycled();
        monitor2.recycled();
        monitor3.recycled();
        monitor4.recycled();
        // deviceUid is cleared only after the session calls above that still need it.
        deviceUid = null;

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void saveSnapshot() {
        if (snapshotBitmap == null || currentDevice == null) {
            return;
        }
        boolean sdCardExist = FileUtil.isStorageAvailable();
        if (sdCardExist) {
            File nearfile = new File(UbiaApplication.lastSnapshotPath);
            File file = new File(nearfile.getAbsolutePath() + "/" + this.deviceUid);
            // A SecurityException from mkdir is ignored, so the save may continue into a folder
            // that does not exist.
            if (!nearfile.exists()) {
                try {
                    nearfile.mkdir();
                } catch (SecurityException e) {
                }
            }
            if (!file.exists()) {
                try {
                    file.mkdir();
                } catch (SecurityException e) {
                }
            }

            // The file name joins the uid and channel number, so each channel keeps one snapshot
            // that is overwritten on every save.
            String photoPath = file.getAbsoluteFile() + "/" + this.deviceUid + currentDevice.getChannel() + ".jpg";
            Bitmap currentBitmap = snapshotBitmap;
            if (currentBitmap == null || currentBitmap.isRecycled()) {
                AppLog.logVerboseAt("IOTCamera", "this.bitmap is  null------------------");
                return;
            }
            if (null != currentBitmap) {
                saveBitmapToFile(photoPath, currentBitmap);
            }
        } else {
            Toast.makeText(this, getText(R.string.NinDeShouJiWeiAnZSDK).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.logVerboseAt("main", "LiveView on onPause");
        // The snapshot is saved before the streams stop, while the last frame is still held.
        saveSnapshot();
        for (int i = 0; i < channelDevices.size(); i++) {
            CPPPPChannelManagement
                    .getInstance().StopPPPPLivestreamFromNvr(nvrDevice.uid,
                            channelDevices.get(i).getChannel());
        }
        isPlaying = false;
        isFirstLoad = true;
        resetAudioState();

        // Pending messages of type 1016 are dropped so they do not fire while the screen is
        // paused.
        messageHandler.removeMessages(1016);
    }

    private void showChangePwdDialog(final DeviceInfo deviceInfo) {
        final AlertDialog mylbDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        LayoutInflater inflater = mylbDialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.item_camera_pwd_change_home, (ViewGroup) null);
        mylbDialog.setView(dialogView);

        pwdEditText = (EditTextDrawable) dialogView.findViewById(R.id.camera_connect_pwd_et);
        TextView cancel = (TextView) dialogView.findViewById(R.id.name_change_cancel);
        TextView change = (TextView) dialogView.findViewById(R.id.name_change_ok);
        TextView tv = (TextView) dialogView.findViewById(R.id.pwd_tv);
        tv.setText(getString(R.string.ShuRu) + getString(R.string.TongDao) + deviceInfo.getChannel() + getString(R.string.LianJieMiMa));
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = pwdEditText.getText().toString();
                // An empty password only shows a hint and keeps the dialog open.
                if (pwd.length() == 0) {
                    getHelper().showToast(R.string.QingWanShanXinXi);
                    return;
                }
                if (deviceInfo != null) {
                    editDevicePwd(deviceInfo, pwd);

                    mylbDialog.dismiss();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mylbDialog.dismiss();
            }
        });

        new PasswordVisibilityHelper(this, pwdEditText).setDrawables
                (R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
        mylbDialog.show();
    }

    private void editDevicePwd(DeviceInfo deviceInfo, String pwd) {
        channelManager.editDevicePwdFromNvr(deviceInfo.uid,
                deviceInfo.getChannel(), deviceInfo.account, pwd);
    }

    private void showPresetPopup2() {
        presetList.clear();
        presetAdapter.notifyDataSetChanged();
        if (emptyPresetText != null) {
            emptyPresetText.setVisibility(View.VISIBLE);
        }
        if (deviceListView != null) {
            deviceListView.setVisibility(View.GONE);
        }
        presetLoading = true;
        // The list is cleared and loading is flagged before the request so the popup shows the
        // loading tip until results arrive.
        channelManager.getPresetList(deviceUid, channel);
        presetRequested = true;
        // The popup is built on first use, then shown at the bottom of the main view.
        if (presetPopup == null) {
            showPresetPopup();
        }
        presetPopup.showAtLocation(findViewById(R.id.mview_rl), Gravity.BOTTOM, 0, 0);
    }

    private void initPresetViews() {
        // In full screen the preset views are not bound and keep their earlier references.
        if (isFullScreen) {
            return;
        }
        presetInfoLayout = (LinearLayout) findViewById(R.id.preset_information_ll);
        deviceListView = (ListView) findViewById(R.id.liv_preset_lv);
        deviceListView.setAdapter(presetAdapter);
        noPresetTipsLayout = (LinearLayout) findViewById(R.id.no_preset_tips_ll);
        emptyPresetText = (TextView) findViewById(R.id.getting_preset_tip);
        addPresetLayout = (LinearLayout) findViewById(R.id.add_preset_ll);
        addPresetLayout.setOnClickListener(this);
        // The add entry and the empty view are shown only when presets are supported.
        if (presetSupported) {
            addPresetLayout.setVisibility(View.VISIBLE);
        }
        if (presetSupported) {
            if (emptyPresetView != null) {
                emptyPresetView.setVisibility(View.VISIBLE);
            }
        } else {
            if (emptyPresetView != null) {
                emptyPresetView.setVisibility(View.GONE);
            }
        }
        updateEmptyViews();
    }


    // Sorts newest first; null entries go last
    private class TimeComparator implements Comparator {

        public int compareByTime(final RecordItem o1, final RecordItem o2) {
            long t = 0;
            // A null o2 sorts after o1 and a null o1 sorts after o2, which keeps null entries at
            // the end of the list.
            if (o2 == null) {
                return -1;
            } else if (o1 == null) {
                return 1;
            }
            // Positive when o2 is newer than o1, so the newer record sorts first; the difference
            // is kept as a long and only its sign is returned, never a cast to int.
            t = o2.time - o1.time;
            if (t < 0) {
                return -1;
            } else if (t > 0) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public int compare(Object o1, Object o2) {
            // Both arguments are cast to RecordItem, so sorting a list with any other element type
            // throws ClassCastException.
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }
    }

    //ViewPager的数据适配器
    private class ViewPagerAdapter extends PagerAdapter {

        List<View> views;
        private int pendingNotifyCount = 0;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Every view is reported as changed once after each notifyDataSetChanged, so the pager
            // rebuilds all pages instead of reusing stale ones; the countdown then falls back to
            // the default answer.
            if (pendingNotifyCount > 0) {
                pendingNotifyCount--;
                return POSITION_NONE;

            } else {
                return super.getItemPosition(object);
            }
        }

        /**
         * pager数据改变后必须调用
         */
        @Override
        public void notifyDataSetChanged() {
            // Arms getItemPosition to return POSITION_NONE for each current page, e.g. four views
            // give four forced rebuilds before the default position is used again.
            this.pendingNotifyCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return (arg0 == arg1);
        }
    }
}
