package com.velbevo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.live.stream.StreamPlayer;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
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
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceManager;
import com.sylato.manager.ActionListener;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.PTZCtlView;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.Date;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity
        implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        ViewSwitcher.ViewFactory, StreamPlayer.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener,
        getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, DeviceListCallback, ActionListener,
        AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
    int orientationState;
    RelativeLayout titleLayout;
    RelativeLayout menuLayout;
    AVFrame currentFrame;
    int actionCode;
    FrameLayout customButton;
    FrameLayout autoButton;
    MyHorizontalScrollView timelineView;
    PTZCtlView ptzView;
    private FrameLayout vgaButton;
    private TextView popVgaText;
    private FrameLayout flAlarmMode;
    private TextView currentTimeText;
    private CameraSession camera;
    private int bandwidth;
    private boolean isH265;
    private boolean dialogsVisible;
    private String deviceModel;
    private int screenWidth;
    private int displayWidth;
    private ImageView pirBatteryImage;
    private ImageView batteryIconSub;
    private ImageView overlayIcon;
    private ImageView toolbarIcon;
    private TextView qualityLabelStandard;
    private TextView hdTextView;
    private TextView fullHdTextView;
    private RelativeLayout imageControlLayout;
    private boolean bitmapsLoaded;
    private int frameTimestamp;
    private PopupWindow optionPopup;
    private View settingsPopupView;
    private String deviceUid;
    private int onlineNum;
    private byte batteryLevel;
    private TextView numberText;
    private TextView infoTextLeft;
    private TextView infoTextRight;
    private TextView infoTextBottom;
    private int frameCounter;
    String deviceName;
    RelativeLayout rootLayout;
    RelativeLayout bottomControlLayout;
    Object frameLock = new Object();
    private final int checkTimer;
    private boolean privacyMode;
    private boolean isH264;
    private boolean fullScreen;
    int videoWidth;
    int videoHeight;
    int playMode;
    public int streamState;
    boolean controlsHidden;
    boolean menuShown;
    private int streamType;
    private boolean isShowing;
    private boolean autoRotate;
    private boolean isPaused;
    private Date currentDate;
    private DateFormat timeFormat;
    private Handler uiHandler;
    Runnable hideRunnable;
    private Handler sdCardHandler;
    private DeviceInfo deviceInfo;
    private String lastLocalTime;
    private GLView glView;
    private boolean controlVisible;
    boolean recording;
    private boolean deviceSwitched;
    int[] viewLocation;
    int[] screenLocation;
    Bitmap snapshot;
    protected int channelIndex;
    VideoDecoder vrController;
    boolean controlsEnabled;
    private int popupWidth;
    boolean talking;
    boolean gotIFrame;
    private int seekSequence;
    private boolean isLive;
    private boolean pendingLive;

    /**
     * Background loader: prepares the thumbnail data, converts the device thumbnail to YUV420,
     * then posts message 1238 so the UI thread can pick up thumbnailYuv.
     */
    class DataLoadTh extends Thread {
        @Override
        public void run() {
            prepareThumbnailData();
            thumbnailYuv = MediaUtil.bitmapToYuv420(deviceInfo.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Orders RecordItem objects by time, newest first, for use with sorting APIs that take a raw
     * Comparator.
     */
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((RecordItem) o1, (RecordItem) o2);
        }

        // Newest item first; null items sort to the end
        public int compareItems(RecordItem first, RecordItem second) {
            if (second == null) {
                return -1;
            }
            if (first == null) {
                return 1;
            }
            // The sign of the long difference decides the order, so the result is only ever -1, 0
            // or 1.
            if (second.time - first.time < 0L) {
                return -1;
            }
            if (second.time - first.time > 0L) {
                return 1;
            }
            return 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first attempt reloads devices from the database; if the UID is still unknown, the
        // second attempt rebuilds the camera list.
        if (this.deviceInfo == null && this.deviceInfo == null) {
            try {
                DeviceManager.getInstance();
                DeviceManager.loadDevicesFromDb();
                this.deviceInfo = DeviceManager.getDeviceByUid(this.deviceUid);
            } catch (NullPointerException e) {
                this.deviceInfo = DeviceManager.getDeviceByUid(this.deviceUid);
            }
        }

        if (this.deviceInfo == null && this.deviceInfo == null) {
            try {
                DeviceManager.getInstance().initCameraList();
                this.deviceInfo = DeviceManager.getDeviceByUid(this.deviceUid);
            } catch (NullPointerException e) {
                this.deviceInfo = DeviceManager.getDeviceByUid(this.deviceUid);
                // The activity is closed here only when the retry inside this catch also finds no
                // device. Otherwise later steps dereference deviceInfo.
                if (this.deviceInfo == null) {
                    finish();
                    return;
                }
            }
        }
        if (DeviceManager.isLoggedIn()) {
            CloudApi.getInstance().setLoginListener(this);
        }

        // The per-UID sleep time is set before connecting, so it applies to this session's
        // channel.
        CPPPPIPCChannelManagement.getInstance().setSleepTime(this.deviceUid, 10000);
        connectDevice(this.deviceInfo);
        startLiveStream();

        showConnectingDialog();
        isPaused = false;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int orientation = wm.getDefaultDisplay().getOrientation();
        if (orientation != Surface.ROTATION_0 && orientation != Surface.ROTATION_180) { // If the screen rotation is not a portrait screen
            initLandscapeLayout();
        } else {
            initView();
        }
        // Drives the GL view while auto rotation is on
        new Thread() {
            @Override
            public void run() {
                // The outer loop ends once dialogsVisible turns false. The inner loop steps the GL
                // rotation every 70 ms for as long as autoRotate stays true.
                while (dialogsVisible) {
                    while (autoRotate) {
                        if (glView != null) {
                            glView.rotateStep();
                        }
                        try {
                            Thread.sleep(70L);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                    }
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }.start();
        long adaptingSince = ProfileStore.getInstance().getLong(deviceUid + "ADAPTINGTIME");
        long elapsed = System.currentTimeMillis() - adaptingSince;
        // adaptingSince must be above 10, i.e. a stored time, and less than two minutes old.
        // Example: 30 s elapsed shows "120 - 30 = 90 Sec".
        if (elapsed < 1000 * 60 * 2 && adaptingSince > 10) { // Device is still adapting: show the remaining wait time
            ToastDialogUtil.showToast(this, getString(R.string.ShiPeiZhongQingDengDai) + " " + (120L - (elapsed / 1000)) + " Sec");
        }

        // On model 40 devices, a stored password of "admin" prompts the user to set a new
        // password.
        if (DeviceFeatureFlags.isModel40() && deviceInfo.password.equals("admin")) {
            showSetPasswordDialog(deviceInfo);
        }
        UbiaApplication.liveDeviceUid = deviceUid;
    }

    @Override
    public void onFrameData(String did, byte[] data, int frameFlag, int dataSize, int onlineCount,
                            int timestamp, int extra, AVFrame avFrame) {
        // All frame handling runs under frameLock, so currentFrame is set and cleared by one
        // callback at a time. Every early return below clears frmData and currentFrame first.
        synchronized (frameLock) {
            // frameFlag 1 marks an I frame
            if (frameFlag == 1) {
                gotIFrame = true;
                this.frameTimestamp = timestamp;
            }

            this.currentFrame = avFrame;
            // Frames are dropped unless this activity is the current one and the frame belongs to
            // deviceUid.
            if (!(DeviceManager.isCurrentActivity(getClass().getSimpleName())
                    && (did.equals(deviceUid)))) {
                currentFrame.frmData = null;
                currentFrame = null;
                return;
            }
            System.currentTimeMillis();
            int secTime = (int) (System.currentTimeMillis() / 1000L);
            if (avFrame.getbHeadType() == 132 || avFrame.getbHeadType() == 12
                    || avFrame.getbHeadType() == 14
                    || avFrame.getbHeadType() == 132
                    || avFrame.getbHeadType() == 16
                    || avFrame.getbHeadType() == 130) {
                this.setResumeFlag(false);

                // A frame counts only if seekSequence equals its option index plus one. Example:
                // with seekSequence 5, only index 4 passes. Head type 130 skips this check.
                if (this.seekSequence != avFrame.getbOptionIdex() + 1 && avFrame.getbHeadType() != 130) {
                    AppLog.logDebug("", "callBackH264Data 非当前数据  did:" + did + "    mDevUID:" + deviceUid + "      bReqSerial：" + seekSequence + "  avFrame.getbOptionIdex()："
                            + this.currentFrame.getbOptionIdex());
                    currentFrame.frmData = null;
                    currentFrame = null;
                    return;
                }
                // Frames that arrive while the live state is still switching (isLive differs from
                // pendingLive) are discarded.
                if (isLive != pendingLive) {
                    currentFrame.frmData = null;
                    currentFrame = null;
                    AppLog.logDebug("", "callBackH264Data did:" + did + "    mDevUID:" + deviceUid + "   isLiving:" + isLive + "    preferisLiving:" + pendingLive);
                    return;
                }
                // At most one update is posted per wall-clock second, because actionCode holds the
                // last second sent. Nothing is posted while the timeline is being scrolled.
                if (currentTimeText != null && timelineView != null && !timelineView.isScrolling && secTime != actionCode) {
                    // The first update waits until more than 15 qualifying frames have passed.
                    // frameCounter is not reset here, so after that point every new second posts
                    // message 1236 with the frame timestamp.
                    if (frameCounter++ > 15) {
                        Message message = new Message();
                        message.what = 1236;

                        Bundle bundle = new Bundle();
                        actionCode = secTime;
                        bundle.putInt("sectime", timestamp);
                        message.setData(bundle);
                        uiHandler.sendMessage(message);
                    }

                }
            } else if (avFrame.getbHeadType() == 10 || avFrame.getbHeadType() == 128) {
                // This branch marks the resume flag true, whereas the branch above marks it false.
                this.setResumeFlag(true);
                if (isLive != pendingLive) {
                    currentFrame.frmData = null;
                    currentFrame = null;
                    AppLog.logDebug("", "callBackH264Data did:" + did + "    mDevUID:" + deviceUid + "   isLiving:" + isLive + "    preferisLiving:" + pendingLive);
                    return;
                }
                // This branch posts the phone's current local time, formatted and as seconds,
                // under message 1237.
                if (currentTimeText != null && timelineView != null && !timelineView.isScrolling && secTime != actionCode) {
                    Date date = currentDate;
                    date.setTime(System.currentTimeMillis());
                    String sectime = timeFormat.format(currentDate);
                    Message msg = new Message();
                    msg.what = 1237;
                    Bundle bundle = new Bundle();
                    bundle.putString("sectime", sectime);
                    bundle.putInt("sectimeInt", secTime);
                    actionCode = secTime;
                    msg.setData(bundle);
                    uiHandler.sendMessage(msg);
                }

            }

            if (frameFlag == 1) {
                deviceInfo.streamMode = avFrame.getbFramesradio();
                if (isLive) {
                    if (deviceInfo.streamMode <= 0 || deviceInfo.streamMode > 30) {
                        if (streamType == 2) {
                            deviceInfo.streamMode = 12;
                        } else {
                            deviceInfo.streamMode = 15;
                        }
                    }
                } else if (deviceInfo.streamMode <= 0 || deviceInfo.streamMode > 30) {
                    if (deviceInfo.getSupport1080P() == 1) {
                        deviceInfo.streamMode = 12;
                    } else {
                        deviceInfo.streamMode = 15;
                    }
                }

                if (gotIFrame && avFrame.isH265) {
                    this.isH264 = false;
                    this.isH265 = true;
                }
            }

            if (UbiaApplication.isSwitchMode) {
                handleSwitchFrame(did, data, frameFlag, dataSize, onlineCount, timestamp, extra, avFrame);
            } else {
                decodeLiveFrame(did, data, frameFlag, dataSize, onlineCount, timestamp, extra, avFrame);
            }

            if (deviceSwitched && gotIFrame) {
                uiHandler.sendEmptyMessage(1);
            }
            // The online count is posted only when it changes, and not in privacy mode. onlineNum
            // is updated after posting, so each new value is sent once.
            if (onlineNum != onlineCount && !privacyMode) {
                Message msg = new Message();
                msg.what = 1234;
                Bundle bundle = new Bundle();
                bundle.putInt("onlinenum", onlineCount);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);
                onlineNum = onlineCount;
            }

            // Doorbells report the battery level carried in every frame.
            if (deviceInfo.isDoorbell) {
                Message msg = new Message();
                msg.what = 1239;
                Bundle bundle = new Bundle();
                batteryLevel = avFrame.getmBatteryLever();
                bundle.putByte("mDoorBellBattery", batteryLevel);
                msg.setData(bundle);
                uiHandler.sendMessage(msg);

            }

            // In model 40 playback, each frame timestamp is forwarded to sdCardHandler as message
            // 99.
            if (!isLive && DeviceFeatureFlags.isModel40()) {
                Message msg = new Message();
                msg.obj = timestamp;
                msg.what = 99;
                sdCardHandler.sendMessage(msg);
            }

            // Timestamps above 1000000000 are treated as epoch seconds. Multiplying by 1000L makes
            // the product a long, so milliseconds do not overflow int. Message 123123 is posted
            // only when the formatted local time string changes.
            if (timestamp > 1000000000) {
                String localtime = AVIOCTRLDEFs.STimeDay.getLocalTime(timestamp * 1000L);

                if (!lastLocalTime.equalsIgnoreCase(localtime)) {
                    lastLocalTime = localtime;
                    uiHandler.sendEmptyMessage(123123);
                }

            }

            // The frame is released at the end of every path that reaches here.
            currentFrame.frmData = null;
            currentFrame = null;
        }

    }

    private void decodeLiveFrame(String did, byte[] data, int frameFlag, int dataSize, int onlineCount, int timestamp, int extra, AVFrame avFrame) {
        if (this.pendingLive == this.isLive && gotIFrame) {
            // On the first decoded frame after bitmapsLoaded is cleared, any existing decoder is
            // released and a fresh one is started.
            if (!bitmapsLoaded) {
                if (vrController != null) {
                    vrController.release();
                    vrController = null;
                }

                vrController = new VideoDecoder();
                if (vrController != null) {
                    vrController.start();
                    Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
                }

                bitmapsLoaded = true;
            }
            if (vrController == null) {
                vrController = new VideoDecoder();
                if (vrController != null) {
                    vrController.start();
                    Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
                }
                bitmapsLoaded = true;
            }
            if (vrController != null) {
                try {
                    vrController.decodeToRenderer(isH265 ? 4 : 1, 0, frameFlag == 1,
                            data, glView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleSwitchFrame(String did, byte[] data, int frameFlag, int dataSize, int onlineCount, int timestamp, int extra, AVFrame avFrame) {
        currentFrame = avFrame;
        if (frameFlag == 0 && !deviceInfo.isOnlineCheck) {
            AppLog.logFrameChange(getClass().getSimpleName(), "No I frame after the switch");
            return;
        } else {
            deviceInfo.isOnlineCheck = true;
            gotIFrame = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (CPPPPIPCChannelManagement.getInstance() != null) {
            WeakReference<LiveViewDeDianIPCActivity> ref = new WeakReference<>(this);
            CPPPPIPCChannelManagement.getInstance().setPlayInterface(ref.get());
        }
    }

    @Override
    protected void onStop() {

        // liveDeviceUid is cleared so other code no longer treats this device as the one on
        // screen.
        isShowing = false;
        UbiaApplication.liveDeviceUid = "";
        if (glView != null) {
            if (deviceUid != null) {
                glView.release();
            }

        }
        // The live stream is stopped before audio and talk, and display is stopped after them.
        CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
        this.stopAudio();
        this.stopTalk();
        CPPPPIPCChannelManagement.getInstance().StopShow(deviceUid);
        if (ptzView != null) {
            ptzView.setOnTouchMoveListener(null);
        }
        releaseTalk();
        super.onStop();
        AppLog.logVerboseAt("main", "LiveView on stop");
    }

    @Override
    public void onLongPress(MotionEvent e) {
        AppLog.logDebugDirectAt("IOTCamera", "222222\tonLongPress");
    }

    @Override
    public void onShowPress(MotionEvent e) {
        AppLog.logDebugDirectAt("IOTCamera", "222222\tonShowPress222");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        toggleControls();

        return false;
    }

    /**
     * Shows or hides the overlay controls. Nothing happens outside full screen when screen mode is
     * 0, or while the timeline is being touched, flung or scrolled.
     */
    public void toggleControls() {
        if (!fullScreen && deviceInfo.getScreenMode() == 0)
            return;
        if (timelineView != null && (timelineView.isTouching || timelineView.isFlinging || timelineView.isScrolling))
            return;

        if (timelineView != null && timelineView.isScrolling) {
            return;
        } else {
            if (controlsEnabled) {
                controlsEnabled = false;
                Animation animationS = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
                animationS.setDuration(200);
                if (rootLayout != null) {
                    rootLayout.startAnimation(animationS);

                    rootLayout.setVisibility(View.GONE);

                }
                if (bottomControlLayout != null) {
                    bottomControlLayout.startAnimation(animationS);
                    bottomControlLayout.setVisibility(View.GONE);
                }
                if (infoTextLeft != null) {
                    infoTextLeft.setVisibility(View.GONE);
                }
                if (pirBatteryImage != null) {
                    pirBatteryImage.setVisibility(View.VISIBLE);
                }
                if (batteryIconSub != null) {
                    batteryIconSub.setVisibility(View.GONE);
                }
                if (numberText != null) {
                    numberText.setVisibility(View.VISIBLE);
                }
                if (toolbarIcon != null) {
                    toolbarIcon.setVisibility(View.GONE);
                }
                if (overlayIcon != null) {
                    overlayIcon.setVisibility(View.VISIBLE);
                }
                if (infoTextBottom != null) {
                    infoTextBottom.setVisibility(View.GONE);
                }
                if (infoTextRight != null) {
                    infoTextRight.setVisibility(View.GONE);
                }
                // controlsHidden records the hidden state; controlsEnabled is the toggle that
                // decides the next direction.
                controlsHidden = true;

                // For the listed models and version suffixes, the image control panel fades out
                // too, but only if it was shown.
                if (("12".equals(deviceModel)
                        || "31".equals(deviceModel)
                        || "30".equals(deviceModel)
                        || UbiaApplication.versionSuffix.equals("37")
                        || UbiaApplication.versionSuffix.equals("38")
                        || UbiaApplication.versionSuffix.equals("39")
                        || UbiaApplication.versionSuffix.equals("36")
                        || UbiaApplication.versionSuffix.equals("33")
                        || "42".equals(UbiaApplication.versionSuffix)
                        || "20".equals(deviceModel)
                        || "28".equals(deviceModel)
                        || "44".equals(deviceModel)
                        || "14".equals(deviceModel)
                        || "43".equals(deviceModel)
                        || DeviceFeatureFlags.isSpecialModel()
                        || ("40".equals(deviceModel))) && controlVisible) {
                    if (imageControlLayout != null) {
                        imageControlLayout.startAnimation(animationS);
                        imageControlLayout.setVisibility(View.GONE);
                    }
                }

                findViewById(R.id.timelineView).setVisibility(View.GONE);
            } else {
                controlsEnabled = true;
                if (infoTextLeft != null) {
                    infoTextLeft.setVisibility(View.VISIBLE);
                }
                if (numberText != null) {
                    numberText.setVisibility(View.GONE);
                }
                if (toolbarIcon != null) {
                    toolbarIcon.setVisibility(View.VISIBLE);
                }
                if (overlayIcon != null) {
                    overlayIcon.setVisibility(View.GONE);
                }
                if (pirBatteryImage != null) {
                    pirBatteryImage.setVisibility(View.GONE);
                }
                if (batteryIconSub != null) {
                    batteryIconSub.setVisibility(View.VISIBLE);
                }
                if (infoTextBottom != null) {
                    infoTextBottom.setVisibility(View.GONE);
                }
                if (infoTextRight != null) {
                    infoTextRight.setVisibility(View.GONE);
                }
                if (rootLayout != null) {
                    rootLayout.setVisibility(View.VISIBLE);
                }
                if (bottomControlLayout != null) {
                    bottomControlLayout.setVisibility(View.VISIBLE);

                }
                Animation animationS = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
                animationS.setDuration(200);
                if (rootLayout != null)
                    rootLayout.startAnimation(animationS);
                if (bottomControlLayout != null) {
                    bottomControlLayout.startAnimation(animationS);
                }

                // The image control panel comes back only for these models when auto or adaptive
                // stream is supported. In every other case it stays hidden.
                if (("12".equals(deviceModel)
                        || "31".equals(deviceModel)
                        || UbiaApplication.versionSuffix.equals("33")
                        || "42".equals(UbiaApplication.versionSuffix)
                        || "30".equals(deviceModel)
                        || "28".equals(deviceModel)
                        || "44".equals(deviceModel)
                        || "48".equals(UbiaApplication.versionSuffix)
                        || "53".equals(UbiaApplication.versionSuffix)
                        || "56".equals(UbiaApplication.versionSuffix)
                        || "47".equals(deviceModel)
                        || "14".equals(deviceModel)
                        || "43".equals(deviceModel)
                        || "20".equals(deviceModel)
                        || "40".equals(deviceModel))
                        && (deviceInfo.getAutoStream() == 1 || deviceInfo.getAdaptiveStream() == 1)) {
                    if (imageControlLayout != null) {
                        if (controlVisible) {
                            imageControlLayout.startAnimation(animationS);
                            imageControlLayout.setVisibility(View.VISIBLE);
                        } else {
                            imageControlLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (imageControlLayout != null) {
                        imageControlLayout.setVisibility(View.GONE);
                    }
                }

                // Message 99 is scheduled 14 s after the controls are shown.
                uiHandler.sendEmptyMessageDelayed(99, 14000);

            }
            // refreshControls runs after either direction of the toggle.
            refreshControls();
        }


    }

    /**
     * Builds the stream quality popup. Its height is a multiple of the inflated view's height,
     * which initPopupViews adjusts again.
     */
    public void showSettingsPopup() {
        settingsPopupView = LayoutInflater.from(this).inflate(R.layout.live_setting_pop_ylian_in_up, null);
        // Width depends on the mode. Example with displayWidth 1080: 270 by default, 216 with
        // auto/adaptive stream, and 154 in full screen.
        popupWidth = displayWidth / 4;
        int popupHeight = settingsPopupView.getHeight() * 2;
        if (screenWidth < 1300) {
            popupHeight = settingsPopupView.getHeight() * 2;
        }
        // 1080P support adds a third row, so three view heights are used.
        if (deviceInfo != null && (deviceInfo.getSupport1080P() == 1)) {
            popupHeight = settingsPopupView.getHeight() * 3;
        }

        if (deviceInfo != null && (deviceInfo.getAutoStream() == 1 || deviceInfo.getAdaptiveStream() == 1)) {//支持的设置为自动
            popupWidth = displayWidth / 5;
        } else {
            popupWidth = displayWidth / 4;
        }

        if (fullScreen) {
            popupWidth = displayWidth / 7;
        }

        optionPopup = new PopupWindow(settingsPopupView,
                popupWidth, popupHeight, true);

        optionPopup.setHeight(popupHeight);
        optionPopup.setFocusable(true);
        optionPopup.setOutsideTouchable(true);
        optionPopup.setBackgroundDrawable(new ColorDrawable(
                0));
        optionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                optionPopup.dismiss();
            }
        });
        initPopupViews();

    }

    /**
     * Binds the popup buttons. The popup height is reset to two or three view heights to match the
     * rows left visible.
     */
    private void initPopupViews() {
        vgaButton = (FrameLayout) settingsPopupView.findViewById(R.id.pop_vga_fl);
        popVgaText = (TextView) settingsPopupView.findViewById(R.id.pop_vga_tv);
        vgaButton.setOnClickListener(this);
        flAlarmMode = (FrameLayout) settingsPopupView.findViewById(R.id.pop_hd_fl);
        flAlarmMode.setOnClickListener(this);
        customButton = (FrameLayout) settingsPopupView.findViewById(R.id.pop_1080p_fl);
        autoButton = (FrameLayout) settingsPopupView.findViewById(R.id.pop_auto_fl);

        if (deviceInfo != null) {
            if (deviceInfo != null) {
                if (deviceInfo.getHdDisabled() == 0) {
                    flAlarmMode.setVisibility(View.VISIBLE);
                    optionPopup.setHeight(settingsPopupView.getHeight() * 2);
                } else {
                    flAlarmMode.setVisibility(View.GONE);
                    optionPopup.setHeight(settingsPopupView.getHeight() * 2);
                }
            }

            if (deviceInfo.getSupport1080P() == 1) {
                customButton.setVisibility(View.VISIBLE);
                optionPopup.setHeight(settingsPopupView.getHeight() * 3);
                // These models and version suffixes show the 1080P row but never the HD row, so
                // the height stays at two rows.
                if (deviceModel.equals("16") || deviceModel.equals("27") || deviceModel.equals("12") || "31".equals(deviceModel) || "30".equals(deviceModel)
                        || UbiaApplication.versionSuffix.equals("33") || "42".equals(UbiaApplication.versionSuffix) || UbiaApplication.versionSuffix.equals("37") || UbiaApplication.versionSuffix.equals("38")
                        || UbiaApplication.versionSuffix.equals("39")
                        || UbiaApplication.versionSuffix.equals("36") || "20".equals(deviceModel) || deviceModel.equals("13")
                ) {
                    optionPopup.setHeight(settingsPopupView.getHeight() * 2);
                    flAlarmMode.setVisibility(View.GONE);
                } else {
                    if (deviceInfo != null) {
                        if (deviceInfo.getHdDisabled() == 0) {
                            flAlarmMode.setVisibility(View.VISIBLE);
                            optionPopup.setHeight(settingsPopupView.getHeight() * 3);
                        } else {
                            flAlarmMode.setVisibility(View.GONE);
                            optionPopup.setHeight(settingsPopupView.getHeight() * 2);
                        }
                    }
                }
            } else {
                optionPopup.setHeight(settingsPopupView.getHeight() * 2);
                customButton.setVisibility(View.GONE);

            }

        }
        // Quality highlights are refreshed after visibility is set, so hidden rows are already
        // settled.
        refreshQualityButtons();

        autoButton.setOnClickListener(this);

        customButton.setOnClickListener(this);

    }

    /**
     * Binds the in-page quality labels. HD is shown only when getHdDisabled() is 0, and 1080 only
     * when 1080P is supported.
     */
    public void initLiveTextViews() {
        qualityLabelStandard = (TextView) findViewById(R.id.live_vga_tv);
        hdTextView = (TextView) findViewById(R.id.live_hd_tv);
        fullHdTextView = (TextView) findViewById(R.id.live_1080_tv);
        qualityLabelStandard.setOnClickListener(this);
        hdTextView.setOnClickListener(this);
        fullHdTextView.setOnClickListener(this);
        if (deviceInfo != null) {
            if (deviceInfo != null) {
                if (deviceInfo.getHdDisabled() == 0) {
                    hdTextView.setVisibility(View.VISIBLE);
                } else {
                    hdTextView.setVisibility(View.GONE);
                }
            }
            if (deviceInfo.getSupport1080P() == 1) {
                fullHdTextView.setVisibility(View.VISIBLE);
                if (deviceInfo != null) {
                    if (deviceInfo.getHdDisabled() == 0) {
                        hdTextView.setVisibility(View.VISIBLE);
                    } else {
                        hdTextView.setVisibility(View.GONE);
                    }
                }
            } else {
                fullHdTextView.setVisibility(View.GONE);
            }
        }
        refreshQualityButtons();
    }
}
