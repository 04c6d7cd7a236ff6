package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.capture.SnapshotRecorder;
import com.media.player.OnPlaybackCallback;
import com.media.player.OnSeekCallback;
import com.sylato.recorder.Mp4Recorder;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.StartPPPPWithStream;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.DoorBellPictureActivity;
import com.sylato.UbiaApplication;
import com.sylato.adapter.EventLogAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.MediaItem;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.bean.RecordFile;
import com.sylato.bean.SlotInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.DialogManager;
import com.sylato.util.FileUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PasswordView;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.yanzhenjie.recyclerview.cehua.SwipeRecyclerView;
import com.velbevo.listener.IndexListener;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.l;

/**
 * Live view, playback, preset, wifi, music and upgrade screen for one camera. Most device replies
 * arrive as Handler messages whose what codes are matched in the handlers built in the
 * constructor.
 */
@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener,
        PTZCtlView.TouchMoveListener, IndexListener {
    int p2pMode;
    RelativeLayout monitorLayout;
    FrameLayout videoContainer;
    int currentYear;
    int currentMonth;
    int currentDay;
    String titleText;
    FrameLayout playerFrame;
    PresetDialog presetDialog;
    AlertDialog alertDialog;
    protected MediaPacket currentRecordInfo;
    protected MediaPacket alarmNoteInfo;
    MyHorizontalScrollView timelineScrollView;
    PTZCtlView ptzControlView;
    private FrameLayout bottomFrame;
    private TextView timeText;
    private TextView clockText;
    private CameraSession cameraSession;
    private TextView connectModeText;
    private FrameLayout modeTwoFrame;
    private FrameLayout modeOneFrame;
    private FrameLayout modeZeroFrame;
    private l recordDateAdapter;
    private ImageButton autoRotateButton;
    private ImageView btMusicImage;
    private boolean btMusicShown;
    private Animation blinkAnimation;
    private ImageView snapshotPreview;
    private ListView recordListView;
    private RelativeLayout presetLayout;
    private boolean batteryVisible;
    private LoadingDialog loadingDialog;
    private boolean keepPasswordInput;
    private PopupWindow monitorPopup;
    private boolean suppressPasswordToast;
    private ImageView batteryIconTop;
    private ImageView batteryIconBottom;
    private LinearLayout emptyView;
    private ImageView privacyIcon;
    private PopupWindow menuPopup;
    private Dialog passwordDialog;
    private PlaybackInfo alarmInfo;
    private ImageView batteryIcon;
    private TextView speedText;
    private TextView liveTimeText;
    private ProgressOverlay loadingOverlay;
    private SeekBar zoomSeekBar;
    private LinearLayout presetPanelLayout;
    private FrameLayout cruiseFrame;
    private ImageView cruiseIcon;
    private int playbackTimeUtc;
    private PasswordView passwordView;
    private String deviceUid;
    private int onlineNum;
    private TextView onlineText;
    private TextView batteryLevelText;
    private TextView onlineTextLand;
    private RelativeLayout wifiLayout;
    private TextView wifiSsidText;
    private ProgressBar upgradeProgressBar;
    private TextView upgradeProgressText;
    private TextView musicTimeText;
    private boolean dataLoaded;
    private boolean ptzValueReceived;
    private String wifiStatusText;
    private String connectedSsid;
    private SwipeRecyclerView doorbellLogList;
    private EventLogAdapter doorbellLogAdapter;
    private ImageView emptyLogIcon;
    private SeekBar musicSeekBar;
    private ImageView musicPlayButton;
    private MenuItem musicInfo;
    String onlinePrefix;
    RelativeLayout bottomControlLayout;
    /**
     * Shared monitor object for frame work. It is created once per activity and never replaced, so
     * every thread locking on it locks the same object.
     */
    Object frameLock = new Object();
    private final int tabRecordList;
    private final int tabLive;
    private final int tabPlayback;
    private final int tabCalendar;
    private final int tabPreset;
    private final int tabSettings;
    private final int tabMusic;
    private final int tabDoorbellLog;
    private final int MSG_NONE;
    private final int MSG_ROCKBACK_LIVE;
    private final int MSG_LOAD_IMAGE_SUCCESS;
    private final int MSG_SHOW_LIVE_IMAGE;
    private final int MSG_SHOW_LOADING_IMAGE;
    private final int MSG_LAUNCH_DRAG_OPERATE;
    private int selectedTab;
    private boolean talkActive;
    private boolean privacyMode;
    private boolean privacyToggled;
    private boolean recordingActive;
    private boolean glViewReleased;
    private final int MSG_RENDER_MODE;
    private boolean zoomInProgress;
    private boolean speakerMuted;
    private boolean micEnabled;
    private VoiceTalkController voiceTalkController;
    AudioFrameQueue audioFrameQueue;
    private List<ListItem> clipItems;
    boolean dataReady;
    public List pendingFrames;
    private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
    int touchDownX;
    int touchDownY;
    int touchMoveX;
    int touchMoveY;
    int lastTouchX;
    int lastTouchY;
    int touchDeltaX;
    int touchDeltaY;
    public int selectedPreset;
    public int pageIndex;
    boolean configChanged;
    boolean active;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
    private AudioFrameQueue playbackAudioQueue;
    private AudioRecorder audioRecorder;
    private Object audioLock;
    private int streamType;
    private boolean ptzMoving;
    private boolean firstLaunch;
    private int lastPresetIndex;
    private boolean presetRefreshing;
    private boolean presetEditing;
    private boolean presetOperationDone;
    private boolean presetModifying;
    private boolean soundEnabled;
    private boolean awaitingVideo;
    private long lastClickTime;
    private boolean exitRequested;
    private int clickCount;
    private int viewMode;
    private int scrollState;
    private long playbackStartTime;
    private long liveStartTime;
    private CPPPPChannelManagement channelManager;
    private CPPPPIPCChannelManagement ipcManager;
    private boolean canSeek;
    private boolean isSeekRequested;
    private boolean seekPending;
    private boolean liveStreamRequested;
    private List<RecordFile> recordFiles;
    int selectedRecordIndex;
    private String lastRecordName;
    private boolean recordingSaved;
    private Date currentDate;
    private DateFormat timeFormat;
    private String currentTimeText;
    private boolean snapshotTaking;
    private boolean snapshotSaved;
    private List<MediaItem> doorbellLogs;
    private Handler mainHandler;
    private boolean telescopeEnabled;
    private final long oneDayMillis;
    private int retryCount;
    private int idleTicks;
    private boolean showBatteryTip;
    private boolean lowBatteryAlertPending;
    private boolean isMuted;
    private Handler presetHandler;
    private byte lastBatteryLevel;
    private boolean isCruising;
    int reconnectAttempts;
    Runnable reconnectTask;
    private Handler uiHandler;
    private String channelName;
    private int channelIndex;
    private DeviceInfo deviceInfo;
    private boolean isPlayback;
    private boolean isLandscape;
    private GLView glView;
    private boolean glViewReady;
    boolean exiting;
    private long lastRestartTime;
    private long currentRestartTime;
    private boolean controlsVisible;
    PresetAdapter presetAdapter;
    long touchDownTime;
    long touchUpTime;
    SnapshotRecorder.Callback snapshotCallback;
    boolean isZooming;
    boolean isDragging;
    boolean isLongPressed;
    Bitmap[] previewBitmaps;
    boolean initialized;
    private boolean firstFrameShown;
    int[] videoWidth;
    int[] videoHeight;
    Bitmap snapshot;
    int snapshotCount;
    private int frameCount;
    protected int zoomLevel;
    protected boolean isCapturing;
    private boolean vrMode;
    VideoDecoder vrController;
    boolean autoHideControls;
    private int cruiseState;
    private String recordPath;
    private boolean isRecordingVideo;
    private boolean recordAudio;
    private final int MSG_SAVE_SUCCESS;
    private final int MSG_SAVE_FAILURE;
    boolean isPaused;
    Mp4Recorder mp4Recorder;
    boolean recordStarted;
    Boolean saveToSystem;
    private boolean presetDialogShowing;
    private List<PresetInfo> presetItems;

    /**
     * Every field default and every Handler is set up here rather than in onCreate. The
     * no-argument Handler constructor binds each Handler to the Looper of the thread running this
     * constructor, which for an activity is the main thread.
     */
    public LiveViewCseeCamPlusActivity() {
        tabRecordList = 101;
        tabLive = 102;
        tabPlayback = 103;
        tabCalendar = 104;
        tabPreset = 105;
        tabSettings = 106;
        tabMusic = 107;
        tabDoorbellLog = 108;
        MSG_NONE = 0;
        MSG_ROCKBACK_LIVE = 1;
        MSG_LOAD_IMAGE_SUCCESS = 5;
        MSG_SHOW_LIVE_IMAGE = 3;
        MSG_SHOW_LOADING_IMAGE = 4;
        MSG_LAUNCH_DRAG_OPERATE = 2;
        selectedTab = 0;
        talkActive = false;
        privacyMode = false;
        privacyToggled = false;
        recordingActive = false;
        glViewReleased = true;
        // Must stay equal to the case 1889 label in mainHandler, which adjusts the auto-rotate
        // button and the live time text.
        MSG_RENDER_MODE = 1889;
        zoomInProgress = false;
        speakerMuted = false;
        micEnabled = false;
        voiceTalkController = null;
        audioFrameQueue = null;
        clipItems = new ArrayList<>();
        dataReady = false;
        // Synchronized because frames can be added from another thread while the UI thread reads
        // them. Iterating over it still needs an explicit lock on the list.
        pendingFrames = Collections.synchronizedList(new ArrayList<>());
        wifiApList = new ArrayList<>();
        touchDownX = 0;
        touchDownY = 0;
        touchMoveX = 0;
        touchMoveY = 0;
        lastTouchX = 0;
        lastTouchY = 0;
        touchDeltaX = 0;
        touchDeltaY = 0;
        selectedPreset = 0;
        pageIndex = 0;
        // Starts true. Code that checks it treats the first pass as a configuration change.
        configChanged = true;
        active = true;
        ptzInfo = new AVIOCTRLDEFs.PtzInfoEventStruct();
        playbackAudioQueue = null;
        audioRecorder = null;
        audioLock = new Object();
        // Stream type passed to every StartPPPPLivestream call in this class.
        streamType = 1;
        ptzMoving = false;
        firstLaunch = true;
        // -1 means no preset has been selected yet.
        lastPresetIndex = -1;
        presetRefreshing = false;
        presetEditing = false;
        presetOperationDone = true;
        presetModifying = false;
        soundEnabled = true;
        awaitingVideo = true;
        // 0 means no earlier click, so the first click never counts as a double click.
        lastClickTime = 0L;
        exitRequested = false;
        clickCount = 0;
        // Starts in the live tab. 102 is the same value as tabLive.
        viewMode = 102;
        scrollState = 0;
        playbackStartTime = 0L;
        liveStartTime = 0L;
        // Both managers are process-wide singletons. Holding them here does not create new
        // connections.
        channelManager = CPPPPChannelManagement.getInstance();
        ipcManager = CPPPPIPCChannelManagement.getInstance();
        canSeek = true;
        // True means no day switch is pending. The 1236 message handler clears it when playback
        // passes the end of the shown day, and sets it back once the timeline has moved.
        isSeekRequested = true;
        seekPending = false;
        liveStreamRequested = false;
        recordFiles = new ArrayList<>();
        // -1 means no record is selected.
        selectedRecordIndex = -1;
        lastRecordName = "";
        recordingSaved = false;
        currentDate = new Date();
        // Uses the default locale and timezone. The text in currentTimeText is fixed at
        // construction and is not updated as time passes.
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        currentTimeText = timeFormat.format(currentDate);
        snapshotTaking = false;
        snapshotSaved = false;
        doorbellLogs = new ArrayList<>();
        // Main dispatcher for live, playback, battery, privacy, doorbell and password events.
        // Every case runs inside one try block, so a failure in one case is printed and does not
        // stop later messages.
        mainHandler = new Handler() {
            // Weak reference used by some cases to reach the activity. The other cases read fields
            // through the outer instance directly.
            private WeakReference<LiveViewCseeCamPlusActivity> activityRef = new WeakReference<>(LiveViewCseeCamPlusActivity.this);

            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                try {
                    switch (message.what) {
                        case 1:
                            // Hides the loading overlay only for the first frame. After that the
                            // flag stays false and later messages of this type change nothing.
                            if (LiveViewCseeCamPlusActivity.this.firstFrameShown) {
                                if (LiveViewCseeCamPlusActivity.this.loadingOverlay != null) {
                                    LiveViewCseeCamPlusActivity.this.loadingOverlay.dismiss();
                                }
                                LiveViewCseeCamPlusActivity.this.firstFrameShown = false;
                            }
                            return;
                        // Both codes run the same live timeout check. Code 99 is posted 7 seconds
                        // after a successful connect, in uiHandler case 0 with param 2.
                        case 98:
                        case 99:
                            LiveViewCseeCamPlusActivity.this.checkLiveTimeout();
                            return;
                        case 103:
                            if (LiveViewCseeCamPlusActivity.this.btMusicImage != null) {
                                // && binds tighter than ||. This reads as (music info present and
                                // badge not 2) or (alarm info present).
                                if (LiveViewCseeCamPlusActivity.this.musicInfo != null
                                        && LiveViewCseeCamPlusActivity.this.musicInfo.getBadgeCount() != 2
                                        || LiveViewCseeCamPlusActivity.this.alarmInfo != null) {
                                    LiveViewCseeCamPlusActivity.this.btMusicShown = true;
                                    // Same grouping: (music badge is neither 1 nor 2) or (alarm
                                    // present and play state not 0). Either branch leaves the
                                    // image hidden. The two branches differ only in whether the
                                    // blink animation runs or is cleared.
                                    if (LiveViewCseeCamPlusActivity.this.musicInfo != null
                                            && LiveViewCseeCamPlusActivity.this.musicInfo.getBadgeCount() != 1
                                            && LiveViewCseeCamPlusActivity.this.musicInfo.getBadgeCount() != 2
                                            || LiveViewCseeCamPlusActivity.this.alarmInfo != null
                                            && LiveViewCseeCamPlusActivity.this.alarmInfo.getPlayState() != 0) {
                                        LiveViewCseeCamPlusActivity.this.btMusicImage.setVisibility(8);
                                        LiveViewCseeCamPlusActivity.this.btMusicImage.startAnimation(LiveViewCseeCamPlusActivity.this.blinkAnimation);
                                        return;
                                    }
                                    LiveViewCseeCamPlusActivity.this.btMusicImage.clearAnimation();
                                    LiveViewCseeCamPlusActivity.this.btMusicImage.setVisibility(8);
                                    return;
                                }
                                LiveViewCseeCamPlusActivity.this.btMusicImage.clearAnimation();
                                LiveViewCseeCamPlusActivity.this.btMusicImage.setVisibility(8);
                                LiveViewCseeCamPlusActivity.this.btMusicShown = false;
                            }
                            return;
                        case 331:
                            {
                                // Removing any queued 331 before posting a new one keeps a single
                                // chain running. Without it, each extra trigger would add a second
                                // refresh every 2 seconds.
                                removeMessages(331);
                                String s = LiveViewCseeCamPlusActivity.this.getSpeedText(activityRef.get());
                                if (LiveViewCseeCamPlusActivity.this.speedText != null && !StringUtil.isEmpty(s)) {
                                    LiveViewCseeCamPlusActivity.this.speedText.setText(s);
                                }
                                // Reposts itself, so the speed text refreshes every 2000 ms until
                                // 331 is removed elsewhere.
                                LiveViewCseeCamPlusActivity.this.mainHandler.sendEmptyMessageDelayed(331, 2000L);
                                return;
                            }
                        case 797:
                            {
                                Bundle data = message.getData();
                                int paramType = data.getInt("paramType");
                                // A result of -1 reports a failed recording playback. The overlay
                                // is dismissed only for paramType 16, and only if it is showing.
                                if (data.getInt("result") == -1) {
                                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.BoFangLuXiangShiBai);
                                }
                                if (paramType != 16 || LiveViewCseeCamPlusActivity.this.loadingOverlay == null
                                        || !LiveViewCseeCamPlusActivity.this.loadingOverlay.isShowing()) {
                                    return;
                                }
                                LiveViewCseeCamPlusActivity.this.loadingOverlay.dismiss();
                                return;
                            }
                        case 811:
                            // The timeline is loaded only when there is no current record, or when
                            // there is no alarm note and the device is type 2.
                            if (LiveViewCseeCamPlusActivity.this.currentRecordInfo != null && (LiveViewCseeCamPlusActivity.this.alarmNoteInfo
                                    != null || LiveViewCseeCamPlusActivity.this.deviceInfo == null
                                    || LiveViewCseeCamPlusActivity.this.deviceInfo.deviceType != 2)) {
                                return;
                            }
                            LiveViewCseeCamPlusActivity.this.loadRecordTimeline();
                            return;
                        case 990:
                            {
                                // 990 turns privacy mode off and 991 turns it on. Both then ask
                                // the device for its privacy state so the screen can follow the
                                // device's reply.
                                if (LiveViewCseeCamPlusActivity.this.privacyIcon != null) {
                                    LiveViewCseeCamPlusActivity.this.privacyIcon.setImageResource(com.velbevo.ysee.R.drawable.live_btn_cctv_privacy);
                                }
                                LiveViewCseeCamPlusActivity.this.privacyMode = false;
                                // Set before the device reply so that uiHandler case 1115 knows
                                // the change came from this screen and restarts the live stream.
                                LiveViewCseeCamPlusActivity.this.privacyToggled = true;
                                LiveViewCseeCamPlusActivity.this.setPrivateMode2(LiveViewCseeCamPlusActivity.this.privacyMode);
                                if (LiveViewCseeCamPlusActivity.this.menuPopup != null
                                        && LiveViewCseeCamPlusActivity.this.menuPopup.isShowing()) {
                                    LiveViewCseeCamPlusActivity.this.menuPopup.dismiss();
                                }
                                CPPPPIPCChannelManagement.getInstance()
                                        .getPrivateMode(LiveViewCseeCamPlusActivity.this.deviceUid);
                                return;
                            }
                        case 991:
                            {
                                if (LiveViewCseeCamPlusActivity.this.privacyIcon != null) {
                                    LiveViewCseeCamPlusActivity.this.privacyIcon.setImageResource(com.velbevo.ysee.R.drawable.live_btn_cctv_privacy_press);
                                }
                                LiveViewCseeCamPlusActivity.this.privacyMode = true;
                                LiveViewCseeCamPlusActivity.this.privacyToggled = true;
                                LiveViewCseeCamPlusActivity.this.setPrivateMode2(LiveViewCseeCamPlusActivity.this.privacyMode);
                                if (LiveViewCseeCamPlusActivity.this.menuPopup != null
                                        && LiveViewCseeCamPlusActivity.this.menuPopup.isShowing()) {
                                    LiveViewCseeCamPlusActivity.this.menuPopup.dismiss();
                                }
                                CPPPPIPCChannelManagement.getInstance()
                                        .getPrivateMode(LiveViewCseeCamPlusActivity.this.deviceUid);
                                return;
                            }
                        case 997:
                            {
                                // The suppress flag silences exactly one result message. It is
                                // cleared when consumed, so the next result shows its toast again.
                                if (!LiveViewCseeCamPlusActivity.this.suppressPasswordToast) {
                                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.MiMaXiuGaiShiBai);
                                    return;
                                }
                                LiveViewCseeCamPlusActivity.this.suppressPasswordToast = false;
                                return;
                            }
                        case 998:
                            {
                                if (!LiveViewCseeCamPlusActivity.this.suppressPasswordToast) {
                                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.MiMaXiuGaiChengGong);
                                    // Dismisses the password dialog on success. passwordDialog
                                    // must be non-null whenever a success result can arrive.
                                    LiveViewCseeCamPlusActivity.this.passwordDialog.dismiss();
                                    return;
                                }
                                LiveViewCseeCamPlusActivity.this.suppressPasswordToast = false;
                                return;
                            }
                        case 1001:
                            LiveViewCseeCamPlusActivity.this.returnToLive();
                            if (LiveViewCseeCamPlusActivity.this.loadingDialog != null) {
                                LiveViewCseeCamPlusActivity.this.loadingDialog.dismiss();
                            }
                            if (LiveViewCseeCamPlusActivity.this.doorbellLogAdapter != null) {
                                LiveViewCseeCamPlusActivity.this.doorbellLogAdapter.notifyDataSetChanged();
                            }
                            LiveViewCseeCamPlusActivity.this.dismissConnectingDialog();
                            return;
                        case 1002:
                            // Requests doorbell logs from time 0 up to now, in seconds since the
                            // epoch. For example, 1,700,000,000,123 ms becomes 1,700,000,000.
                            CPPPPIPCChannelManagement.getInstance()
                                    .getDoorBellLogs(LiveViewCseeCamPlusActivity.this.deviceUid, 0,
                                    (int) (System.currentTimeMillis() / 1000L), LiveViewCseeCamPlusActivity.this.deviceInfo.isStreamReady());
                            return;
                        case 1111:
                            // A wrong password clears the input unless keepPasswordInput asks to
                            // keep it.
                            if (!LiveViewCseeCamPlusActivity.this.keepPasswordInput && LiveViewCseeCamPlusActivity.this.passwordView != null) {
                                LiveViewCseeCamPlusActivity.this.passwordView.clear();
                            }
                            LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.MiMaCuoWu);
                            return;
                        case 1112:
                            LiveViewCseeCamPlusActivity.this.loadingOverlay.dismiss();
                            return;
                        case 1113:
                            if (LiveViewCseeCamPlusActivity.this.menuPopup != null
                                    && LiveViewCseeCamPlusActivity.this.menuPopup.isShowing()) {
                                LiveViewCseeCamPlusActivity.this.menuPopup.dismiss();
                            }
                            // The lock is opened only when the device reports SAS mode 1. Any
                            // other mode only closes the menu.
                            if (LiveViewCseeCamPlusActivity.this.deviceInfo.getSasMode() == 1) {
                                CPPPPIPCChannelManagement.getInstance().openLock(LiveViewCseeCamPlusActivity.this.deviceInfo.uid);
                            }
                            return;
                        case 1114:
                            if (LiveViewCseeCamPlusActivity.this.menuPopup != null
                                    && LiveViewCseeCamPlusActivity.this.menuPopup.isShowing()) {
                                LiveViewCseeCamPlusActivity.this.menuPopup.dismiss();
                            }
                            if (LiveViewCseeCamPlusActivity.this.monitorPopup != null) {
                                // The popup is anchored at a quarter of the monitor width and half
                                // its height. For a 1080x600 monitor that is (270, 300).
                                LiveViewCseeCamPlusActivity.this.monitorPopup.showAtLocation(LiveViewCseeCamPlusActivity.this.findViewById(com.velbevo.ysee.R.id.rlmonitor),
                                        0, LiveViewCseeCamPlusActivity.this.monitorLayout.getWidth() / 4,
                                        LiveViewCseeCamPlusActivity.this.monitorLayout.getHeight() / 2);
                                return;
                            }
                            // The monitor popup is built on first use and reused after that.
                            LiveViewCseeCamPlusActivity.this.createMonitorPopup();
                            return;
                        case 1115:
                            LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.KaiSuoChengGong);
                            return;
                        case 1116:
                            LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.KaiSuoShiBai);
                            return;
                        case 1117:
                            if (LiveViewCseeCamPlusActivity.this.menuPopup != null
                                    && LiveViewCseeCamPlusActivity.this.menuPopup.isShowing()) {
                                LiveViewCseeCamPlusActivity.this.menuPopup.dismiss();
                            }
                            LiveViewCseeCamPlusActivity.this.openDeviceSetting();
                            return;
                        case 1118:
                            LiveViewCseeCamPlusActivity.this.showConnectingDialog();
                            return;
                        case 1234:
                            {
                                // This model ignores online-count updates, and the shared
                                // post-switch code below is skipped too.
                                if (DeviceFeatureFlags.isModel40()) {
                                    return;
                                }
                                int onlineCount = message.getData().getInt("onlinenum");
                                LiveViewCseeCamPlusActivity.this.onlineNum = onlineCount;
                                if (LiveViewCseeCamPlusActivity.this.loadingOverlay != null) {
                                    LiveViewCseeCamPlusActivity.this.loadingOverlay.dismiss();
                                }
                                // Both the portrait and landscape labels show onlinePrefix
                                // followed by the count. The NumberFormatException catches cannot
                                // be triggered by string concatenation.
                                if (activityRef.get().onlineText != null) {
                                    if (LiveViewCseeCamPlusActivity.this.onlineTextLand != null) {
                                        try {
                                            LiveViewCseeCamPlusActivity.this.onlineTextLand.setText(LiveViewCseeCamPlusActivity.this.onlinePrefix
                                                    + String.valueOf(activityRef.get().onlineNum));
                                        } catch (NumberFormatException e1) {}
                                    }
                                    try {
                                        LiveViewCseeCamPlusActivity.this.onlineText.setText(LiveViewCseeCamPlusActivity.this.onlinePrefix
                                                + String.valueOf(activityRef.get().onlineNum));
                                    } catch (NumberFormatException e1) {}
                                }
                                // break, unlike return, falls through to the code after the
                                // switch: it dismisses dialogs and scrolls the timeline to
                                // "sectime".
                                break;
                            }
                        // 1235 does nothing of its own and only runs the shared post-switch code.
                        case 1235:
                            break;
                        case 1236:
                            if (LiveViewCseeCamPlusActivity.this.loadingOverlay != null) {
                                LiveViewCseeCamPlusActivity.this.loadingOverlay.dismiss();
                            }
                            DialogManager.getInstance().dismissDialogs();
                            LiveViewCseeCamPlusActivity.this.dismissConnectingDialog();
                            if (LiveViewCseeCamPlusActivity.this.timeText != null) {
                                int sectime = message.getData().getInt("sectime");
                                // Times below 1,000,000,000 seconds are rejected, so a zero or
                                // unset time never moves the clock or the timeline.
                                if (sectime < 1000000000) {
                                    return;
                                }
                                AppLog.logDebugAt("sectime", "   sectime  :" + sectime);
                                // Multiplies with a long literal. With int arithmetic,
                                // 1,700,000,000 * 1000 would overflow before being widened.
                                long currentChartTime = sectime * 1000L;
                                String dates = DateTimeUtil.formatDate(currentChartTime, DeviceFeatureFlags.buildTimezoneText(LiveViewCseeCamPlusActivity.this.deviceInfo));
                                if (LiveViewCseeCamPlusActivity.this.clockText != null) {
                                    LiveViewCseeCamPlusActivity.this.clockText.setText("" + dates);
                                }
                                if (LiveViewCseeCamPlusActivity.this.liveTimeText != null
                                        && LiveViewCseeCamPlusActivity.this.liveTimeText != null) {
                                    LiveViewCseeCamPlusActivity.this.liveTimeText.setText(dates);
                                }
                                LiveViewCseeCamPlusActivity.this.updateDateDisplay(currentChartTime);
                                LiveViewCseeCamPlusActivity.this.timeText.setText(""
                                        + DateTimeUtil.formatTime(sectime, DeviceFeatureFlags.buildTimezoneText(LiveViewCseeCamPlusActivity.this.deviceInfo)));
                                // Seconds since the start of the day shown on the timeline. For
                                // example, a day starting at 1,700,000,000 and sectime
                                // 1,700,003,600 gives 3600, one hour in.
                                int secPass = sectime - LiveViewCseeCamPlusActivity.this.timelineScrollView.getToadyStartTime();
                                if (LiveViewCseeCamPlusActivity.this.timelineScrollView != null
                                        && !LiveViewCseeCamPlusActivity.this.timelineScrollView.isTouching
                                        && !LiveViewCseeCamPlusActivity.this.timelineScrollView.isFlinging) {
                                    LiveViewCseeCamPlusActivity.this.timelineScrollView.scrollToSecond(secPass);
                                }
                                // 86400 seconds is one full day. Reaching it means playback has
                                // run past the shown day and the date must change.
                                if (secPass >= 86400) {
                                    LiveViewCseeCamPlusActivity.this.isSeekRequested = false;
                                }
                                // The playback crossed into another day: move the timeline to that date
                                if (!LiveViewCseeCamPlusActivity.this.isSeekRequested) {
                                    int toadyStartTime = LiveViewCseeCamPlusActivity.this.timelineScrollView.getToadyStartTime();
                                    int toadyEndTime = LiveViewCseeCamPlusActivity.this.timelineScrollView.getToadyEndTime();
                                    Calendar instance = Calendar.getInstance();
                                    instance.setTimeZone(TimeZone.getTimeZone(DeviceFeatureFlags.buildTimezoneText(LiveViewCseeCamPlusActivity.this.deviceInfo)));
                                    instance.setTimeInMillis(currentChartTime);
                                    // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH.
                                    // MONTH counts from 0, hence the +1. The device timezone is
                                    // used so the day matches the device clock.
                                    LiveViewCseeCamPlusActivity.this.currentYear = instance.get(1);
                                    LiveViewCseeCamPlusActivity.this.currentMonth = instance.get(2) + 1;
                                    LiveViewCseeCamPlusActivity.this.currentDay = instance.get(5);
                                    LiveViewCseeCamPlusActivity.this.timelineScrollView.setCurrentDay(LiveViewCseeCamPlusActivity.this.currentDay);
                                    LiveViewCseeCamPlusActivity.this.timelineScrollView.setCurrentMonth(LiveViewCseeCamPlusActivity.this.currentMonth);
                                    LiveViewCseeCamPlusActivity.this.timelineScrollView.setCurrentYear(LiveViewCseeCamPlusActivity.this.currentYear);
                                    // Reloads the record timeline only when the new time falls
                                    // outside the range already loaded.
                                    if (sectime < toadyStartTime || sectime > toadyEndTime) {
                                        LiveViewCseeCamPlusActivity.this.loadRecordTimeline();
                                    }
                                    // Restored so the day switch runs once per crossing, not on
                                    // every later time message.
                                    LiveViewCseeCamPlusActivity.this.isSeekRequested = true;
                                }
                                // Playback, meaning not live, uses fullscreen true, and live uses
                                // false.
                                if (!LiveViewCseeCamPlusActivity.this.isLiving) {
                                    LiveViewCseeCamPlusActivity.this.setFullscreen(true);
                                    return;
                                }
                                LiveViewCseeCamPlusActivity.this.setFullscreen(false);
                            }
                            return;
                        // Like 1236, but the caller supplies preformatted text in "sectime" and
                        // the raw seconds in "sectimeInt". It never switches the day.
                        case 1237:
                            {
                                if (LiveViewCseeCamPlusActivity.this.loadingOverlay != null) {
                                    LiveViewCseeCamPlusActivity.this.loadingOverlay.dismiss();
                                }
                                DialogManager.getInstance().dismissDialogs();
                                LiveViewCseeCamPlusActivity.this.dismissConnectingDialog();
                                AppLog.logDebugSimple("  chagePlayBackUI rockbacktoLive_photo :"
                                        + String.valueOf(LiveViewCseeCamPlusActivity.this.timeText));
                                if (LiveViewCseeCamPlusActivity.this.timeText != null) {
                                    Bundle data = message.getData();
                                    String sectime = data.getString("sectime");
                                    int sectimeInt = data.getInt("sectimeInt");
                                    if (sectimeInt < 1000000000) {
                                        return;
                                    }
                                    LiveViewCseeCamPlusActivity.this.timeText.setText(sectime);
                                    if (LiveViewCseeCamPlusActivity.this.clockText != null) {
                                        LiveViewCseeCamPlusActivity.this.clockText.setText("" + DateTimeUtil.formatDate(sectimeInt * 1000L,
                                                DeviceFeatureFlags.buildTimezoneText(LiveViewCseeCamPlusActivity.this.deviceInfo)));
                                    }
                                    LiveViewCseeCamPlusActivity.this.updateDateDisplay(sectimeInt * 1000L);
                                    int secPass = sectimeInt - LiveViewCseeCamPlusActivity.this.timelineScrollView.getToadyStartTime();
                                    if (LiveViewCseeCamPlusActivity.this.timelineScrollView != null
                                            && !LiveViewCseeCamPlusActivity.this.timelineScrollView.isTouching
                                            && !LiveViewCseeCamPlusActivity.this.timelineScrollView.isFlinging) {
                                        LiveViewCseeCamPlusActivity.this.timelineScrollView.scrollToSecond(secPass);
                                    }
                                    if (!LiveViewCseeCamPlusActivity.this.isLiving) {
                                        LiveViewCseeCamPlusActivity.this.setFullscreen(true);
                                        return;
                                    }
                                    LiveViewCseeCamPlusActivity.this.setFullscreen(false);
                                }
                                return;
                            }
                        case 1239:
                            {
                                // Outside live view the battery views are hidden and the message
                                // ends.
                                if (!LiveViewCseeCamPlusActivity.this.isLiving) {
                                    if (LiveViewCseeCamPlusActivity.this.batteryIconTop != null
                                            && LiveViewCseeCamPlusActivity.this.batteryIconTop.isShown()) {
                                        LiveViewCseeCamPlusActivity.this.batteryIconTop.setVisibility(8);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.batteryIconBottom != null
                                            && LiveViewCseeCamPlusActivity.this.batteryIconBottom.isShown()) {
                                        LiveViewCseeCamPlusActivity.this.batteryIconBottom.setVisibility(8);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.batteryLevelText != null
                                            && LiveViewCseeCamPlusActivity.this.batteryLevelText.isShown()) {
                                        LiveViewCseeCamPlusActivity.this.batteryLevelText.setVisibility(8);
                                    }
                                    return;
                                }
                                // Post-increment: the check sees 0, 1, 2, 3 on the first four live
                                // messages, so the battery views are forced visible only from the
                                // fifth one on.
                                if (LiveViewCseeCamPlusActivity.this.idleTicks++ > 3) {
                                    if (LiveViewCseeCamPlusActivity.this.batteryIcon != null
                                            && !LiveViewCseeCamPlusActivity.this.batteryIcon.isShown()) {
                                        LiveViewCseeCamPlusActivity.this.batteryIcon.setVisibility(0);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.batteryIconTop != null
                                            && !LiveViewCseeCamPlusActivity.this.batteryIconTop.isShown()) {
                                        LiveViewCseeCamPlusActivity.this.batteryIconTop.setVisibility(0);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.batteryIconBottom != null
                                            && !LiveViewCseeCamPlusActivity.this.batteryIconBottom.isShown()) {
                                        LiveViewCseeCamPlusActivity.this.batteryIconBottom.setVisibility(0);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.batteryLevelText != null
                                            && !LiveViewCseeCamPlusActivity.this.batteryLevelText.isShown()) {
                                        LiveViewCseeCamPlusActivity.this.batteryLevelText.setVisibility(0);
                                    }
                                }
                                byte batteryPros = message.getData().getByte("mDoorBellBattery");
                                if (LiveViewCseeCamPlusActivity.this.loadingOverlay != null) {
                                    LiveViewCseeCamPlusActivity.this.loadingOverlay.dismiss();
                                }
                                LiveViewCseeCamPlusActivity.this.dismissConnectingDialog();
                                // The high bit marks charging, the low seven bits hold the level
                                int charging;
                                // batteryPros is a signed byte. >>> first widens it to a negative
                                // int, so any byte with the high bit set gives a large positive
                                // value and counts as charging. For example, 0x85 (-123) means
                                // charging at level 5.
                                if (batteryPros >>> 7 > 0) {
                                    charging = 1;
                                } else {
                                    charging = 0;
                                }
                                // Keeps the low seven bits, a level from 0 to 127. Levels above
                                // 100 match none of the icon ranges below and leave the icons
                                // unchanged.
                                byte prog = (byte) (batteryPros & 0x7f);
                                // Battery models take their icon from the raw byte, charge bit
                                // included, and return early. The percentage text and bottom icon
                                // ranges below are skipped.
                                if (LiveViewCseeCamPlusActivity.this.batteryVisible && DeviceFeatureFlags.isBatteryModel()) {
                                    int res = DeviceIconRes.getFallbackIcon(batteryPros);
                                    LiveViewCseeCamPlusActivity.this.batteryIconTop.setImageResource(res);
                                    if (activityRef.get().batteryIconBottom != null) {
                                        LiveViewCseeCamPlusActivity.this.batteryIconBottom.setImageResource(res);
                                    }
                                    // The low-battery prompt appears at most once per activity
                                    // instance. The flag is cleared before showing it. It requires
                                    // SAS mode 1, not charging, and a level from 1 to 20.
                                    if (LiveViewCseeCamPlusActivity.this.lowBatteryAlertPending
                                            && LiveViewCseeCamPlusActivity.this.deviceInfo.getSasMode() == 1 && charging == 0 && prog > 0
                                            && prog <= 20) {
                                        LiveViewCseeCamPlusActivity.this.lowBatteryAlertPending = false;
                                        DialogManager.getInstance().showDeviceDeleteDialog(activityRef.get(),
                                                LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.DiDianBaoJing),
                                                LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.WeiBaoZhengZhiNengSuoKSGNZCSYSBJJRDDLGZMSDDLGZMSXJGBYCFWGN),
                                                new DialogManager.DialogActionListener() {
                                            @Override
                                            public void onConfirm() {
                                                // Confirming switches the doorbell to work mode 2.
                                                CPPPPIPCChannelManagement.getInstance()
                                                        .setDoorbellWorkMode(LiveViewCseeCamPlusActivity.this.deviceUid, 2);
                                            }

                                            @Override
                                            public void onCancel() {}

                                            @Override
                                            public void onDismiss() {}
                                        });
                                    }
                                    return;
                                }
                                // Level 0 shows empty text instead of "0%".
                                if (prog > 0) {
                                    LiveViewCseeCamPlusActivity.this.batteryLevelText.setText((int) prog + "%");
                                } else {
                                    LiveViewCseeCamPlusActivity.this.batteryLevelText.setText("");
                                }
                                if (charging != 0) {
                                    // While charging, levels 0 to 40 share the charge01 icon.
                                    // Higher ranges step through charge02 to charge04.
                                    if (prog >= 0 && prog <= 20) {
                                        if (LiveViewCseeCamPlusActivity.this.batteryIcon != null) {
                                            LiveViewCseeCamPlusActivity.this.batteryIcon.setImageResource(com.velbevo.ysee.R.drawable.charge01);
                                        }
                                        LiveViewCseeCamPlusActivity.this.batteryIconTop.setImageResource(com.velbevo.ysee.R.drawable.charge01);
                                        if (activityRef.get().batteryIconBottom != null) {
                                            LiveViewCseeCamPlusActivity.this.batteryIconBottom.setImageResource(com.velbevo.ysee.R.drawable.charge01);
                                        }
                                        return;
                                    }
                                    if (prog > 20 && prog <= 40) {
                                        if (LiveViewCseeCamPlusActivity.this.batteryIcon != null) {
                                            LiveViewCseeCamPlusActivity.this.batteryIcon.setImageResource(com.velbevo.ysee.R.drawable.charge01);
                                        }
                                        LiveViewCseeCamPlusActivity.this.batteryIconTop.setImageResource(com.velbevo.ysee.R.drawable.charge01);
                                        if (activityRef.get().batteryIconBottom != null) {
                                            LiveViewCseeCamPlusActivity.this.batteryIconBottom.setImageResource(com.velbevo.ysee.R.drawable.charge01);
                                        }
                                        return;
                                    }
                                    if (prog > 40 && prog <= 60) {
                                        if (LiveViewCseeCamPlusActivity.this.batteryIcon != null) {
                                            LiveViewCseeCamPlusActivity.this.batteryIcon.setImageResource(com.velbevo.ysee.R.drawable.charge02);
                                        }
                                        LiveViewCseeCamPlusActivity.this.batteryIconTop.setImageResource(com.velbevo.ysee.R.drawable.charge02);
                                        if (activityRef.get().batteryIconBottom != null) {
                                            LiveViewCseeCamPlusActivity.this.batteryIconBottom.setImageResource(com.velbevo.ysee.R.drawable.charge02);
                                        }
                                        return;
                                    }
                                    if (prog > 60 && prog <= 80) {
                                        if (LiveViewCseeCamPlusActivity.this.batteryIcon != null) {
                                            LiveViewCseeCamPlusActivity.this.batteryIcon.setImageResource(com.velbevo.ysee.R.drawable.charge03);
                                        }
                                        LiveViewCseeCamPlusActivity.this.batteryIconTop.setImageResource(com.velbevo.ysee.R.drawable.charge03);
                                        if (activityRef.get().batteryIconBottom != null) {
                                            LiveViewCseeCamPlusActivity.this.batteryIconBottom.setImageResource(com.velbevo.ysee.R.drawable.charge03);
                                        }
                                        return;
                                    }
                                    if (prog > 80 && prog <= 100) {
                                        if (LiveViewCseeCamPlusActivity.this.batteryIcon != null) {
                                            LiveViewCseeCamPlusActivity.this.batteryIcon.setImageResource(com.velbevo.ysee.R.drawable.charge04);
                                        }
                                        LiveViewCseeCamPlusActivity.this.batteryIconTop.setImageResource(com.velbevo.ysee.R.drawable.charge04);
                                        if (activityRef.get().batteryIconBottom != null) {
                                            LiveViewCseeCamPlusActivity.this.batteryIconBottom.setImageResource(com.velbevo.ysee.R.drawable.charge04);
                                            return;
                                        }
                                    }
                                    return;
                                }
                                // When not charging, level 0 matches no range, so the icons keep
                                // their last image.
                                if (prog > 0 && prog <= 20) {
                                    if (LiveViewCseeCamPlusActivity.this.batteryIcon != null) {
                                        LiveViewCseeCamPlusActivity.this.batteryIcon.setImageResource(com.velbevo.ysee.R.drawable.electricity20);
                                    }
                                    LiveViewCseeCamPlusActivity.this.batteryIconTop.setImageResource(com.velbevo.ysee.R.drawable.you00);
                                    if (activityRef.get().batteryIconBottom != null) {
                                        LiveViewCseeCamPlusActivity.this.batteryIconBottom.setImageResource(com.velbevo.ysee.R.drawable.you00);
                                    }
                                    return;
                                }
                                if (prog > 20 && prog <= 40) {
                                    if (LiveViewCseeCamPlusActivity.this.batteryIcon != null) {
                                        LiveViewCseeCamPlusActivity.this.batteryIcon.setImageResource(com.velbevo.ysee.R.drawable.electricity40);
                                    }
                                    LiveViewCseeCamPlusActivity.this.batteryIconTop.setImageResource(com.velbevo.ysee.R.drawable.you01);
                                    if (activityRef.get().batteryIconBottom != null) {
                                        LiveViewCseeCamPlusActivity.this.batteryIconBottom.setImageResource(com.velbevo.ysee.R.drawable.you01);
                                    }
                                    return;
                                }
                                if (prog > 40 && prog <= 60) {
                                    if (LiveViewCseeCamPlusActivity.this.batteryIcon != null) {
                                        LiveViewCseeCamPlusActivity.this.batteryIcon.setImageResource(com.velbevo.ysee.R.drawable.electricity60);
                                    }
                                    LiveViewCseeCamPlusActivity.this.batteryIconTop.setImageResource(com.velbevo.ysee.R.drawable.you02);
                                    if (activityRef.get().batteryIconBottom != null) {
                                        LiveViewCseeCamPlusActivity.this.batteryIconBottom.setImageResource(com.velbevo.ysee.R.drawable.you02);
                                    }
                                    return;
                                }
                                if (prog > 60 && prog <= 80) {
                                    if (LiveViewCseeCamPlusActivity.this.batteryIcon != null) {
                                        LiveViewCseeCamPlusActivity.this.batteryIcon.setImageResource(com.velbevo.ysee.R.drawable.electricity80);
                                    }
                                    LiveViewCseeCamPlusActivity.this.batteryIconTop.setImageResource(com.velbevo.ysee.R.drawable.you03);
                                    if (activityRef.get().batteryIconBottom != null) {
                                        LiveViewCseeCamPlusActivity.this.batteryIconBottom.setImageResource(com.velbevo.ysee.R.drawable.you03);
                                    }
                                    return;
                                }
                                if (prog > 80 && prog <= 100) {
                                    if (LiveViewCseeCamPlusActivity.this.batteryIcon != null) {
                                        LiveViewCseeCamPlusActivity.this.batteryIcon.setImageResource(com.velbevo.ysee.R.drawable.electricity100);
                                    }
                                    LiveViewCseeCamPlusActivity.this.batteryIconTop.setImageResource(com.velbevo.ysee.R.drawable.you04);
                                    if (activityRef.get().batteryIconBottom != null) {
                                        LiveViewCseeCamPlusActivity.this.batteryIconBottom.setImageResource(com.velbevo.ysee.R.drawable.you04);
                                        return;
                                    }
                                }
                                return;
                            }
                        case 1889:
                            // Hides the auto-rotate button and live time for display mode 1 with
                            // mount mode 4, and always hides them for models 40 and 46.
                            if (LiveViewCseeCamPlusActivity.this.glView != null
                                    && LiveViewCseeCamPlusActivity.this.autoRotateButton != null) {
                                if (LiveViewCseeCamPlusActivity.this.glView.getRenderer().getDisplayMode() == 1
                                        && LiveViewCseeCamPlusActivity.this.glView.getRenderer().getMountMode() == 4) {
                                    LiveViewCseeCamPlusActivity.this.autoRotateButton.setVisibility(8);
                                    if (LiveViewCseeCamPlusActivity.this.liveTimeText != null) {
                                        LiveViewCseeCamPlusActivity.this.liveTimeText.setVisibility(8);
                                    }
                                    return;
                                }
                                LiveViewCseeCamPlusActivity.this.autoRotateButton.setVisibility(0);
                                if (LiveViewCseeCamPlusActivity.this.liveTimeText != null) {
                                    LiveViewCseeCamPlusActivity.this.liveTimeText.setVisibility(0);
                                }
                                if (DeviceFeatureFlags.isModel40Or46()) {
                                    LiveViewCseeCamPlusActivity.this.autoRotateButton.setVisibility(8);
                                    if (LiveViewCseeCamPlusActivity.this.liveTimeText != null) {
                                        LiveViewCseeCamPlusActivity.this.liveTimeText.setVisibility(8);
                                    }
                                    return;
                                }
                            }
                            return;
                        // One doorbell log entry per message. An entry with sourceId 0 starts a
                        // fresh list, so a new query replaces the old entries instead of adding to
                        // them.
                        case 252850467:
                            {
                                MediaItem item = (MediaItem) message.obj;
                                if (item.sourceId == 0) {
                                    LiveViewCseeCamPlusActivity.this.doorbellLogs.clear();
                                }
                                LiveViewCseeCamPlusActivity.this.doorbellLogs.add(item);
                                return;
                            }
                        // Sent after the last entry. The list is sorted by MediaItem's natural
                        // order, and the empty icon shows when no entries came.
                        case 252850468:
                            Collections.sort(LiveViewCseeCamPlusActivity.this.doorbellLogs);
                            if (LiveViewCseeCamPlusActivity.this.doorbellLogs.size() > 0) {
                                LiveViewCseeCamPlusActivity.this.emptyLogIcon.setVisibility(8);
                                LiveViewCseeCamPlusActivity.this.doorbellLogList.setVisibility(0);
                                // The adapter and layout manager are created on the first
                                // non-empty result. The record directory is set again each time in
                                // case the device changed.
                                if (LiveViewCseeCamPlusActivity.this.doorbellLogAdapter == null) {
                                    LiveViewCseeCamPlusActivity.this.doorbellLogAdapter = new EventLogAdapter(activityRef.get());
                                    LinearLayoutManager manager = new LinearLayoutManager(activityRef.get());
                                    manager.setOrientation(1);
                                    LiveViewCseeCamPlusActivity.this.doorbellLogList.setLayoutManager(manager);
                                    LiveViewCseeCamPlusActivity.this.doorbellLogAdapter.setRecordDir(LiveViewCseeCamPlusActivity.this.deviceUid);
                                }
                                LiveViewCseeCamPlusActivity.this.doorbellLogAdapter.setRecordDir(LiveViewCseeCamPlusActivity.this.deviceUid);
                                LiveViewCseeCamPlusActivity.this.doorbellLogAdapter.updateEvents(LiveViewCseeCamPlusActivity.this.doorbellLogs,
                                        LiveViewCseeCamPlusActivity.this.deviceInfo);
                                return;
                            }
                            LiveViewCseeCamPlusActivity.this.emptyLogIcon.setVisibility(0);
                            LiveViewCseeCamPlusActivity.this.doorbellLogList.setVisibility(8);
                            return;
                        default:
                            return;
                    }
                    // Reached only through break, from cases 1234 and 1235. Every return skips it.
                    if (LiveViewCseeCamPlusActivity.this.loadingOverlay != null) {
                        LiveViewCseeCamPlusActivity.this.loadingOverlay.dismiss();
                    }
                    LiveViewCseeCamPlusActivity.this.dismissConnectingDialog();
                    if (LiveViewCseeCamPlusActivity.this.timelineScrollView != null && !LiveViewCseeCamPlusActivity.this.timelineScrollView.isTouching
                            && !LiveViewCseeCamPlusActivity.this.timelineScrollView.isFlinging) {
                        int sectime = message.getData().getInt("sectime");
                        if (sectime < 1000000000) {
                            return;
                        }
                        int secPass = sectime - LiveViewCseeCamPlusActivity.this.timelineScrollView.getToadyStartTime();
                        LiveViewCseeCamPlusActivity.this.timelineScrollView.scrollToSecond(secPass);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        telescopeEnabled = false;
        oneDayMillis = 86400000L;
        retryCount = 0;
        idleTicks = 0;
        showBatteryTip = true;
        lowBatteryAlertPending = true;
        isMuted = false;
        // Preset replies. What 2 carries one preset, with its name and index in the data bundle.
        // Other codes report list reset, edit, delete, add or failure results.
        presetHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                String presetName = data.getString("presetName");
                int presetIndex = data.getInt("presetIndex");
                int what = message.what;
                if (what != 2) {
                    switch (what) {
                        case 995:
                            {
                                LiveViewCseeCamPlusActivity.this.presetItems.clear();
                                LiveViewCseeCamPlusActivity.this.presetAdapter.notifyDataSetChanged();
                                LiveViewCseeCamPlusActivity.this.presetDialogShowing = false;
                                LiveViewCseeCamPlusActivity.this.presetRefreshing = true;
                                // The preset row stays visible if the device supports presets,
                                // supports PTZ, or the feature flag forces the panel.
                                if (LiveViewCseeCamPlusActivity.this.deviceInfo.getPresetSupport() != 1
                                        && LiveViewCseeCamPlusActivity.this.deviceInfo.getPtzSupport() != 1 && !DeviceFeatureFlags.showsPresetPanel()) {
                                    if (LiveViewCseeCamPlusActivity.this.presetLayout != null) {
                                        LiveViewCseeCamPlusActivity.this.presetLayout.setVisibility(8);
                                    }
                                    break;
                                }
                                if (LiveViewCseeCamPlusActivity.this.presetLayout != null) {
                                    LiveViewCseeCamPlusActivity.this.presetLayout.setVisibility(0);
                                }
                                break;
                            }
                        case 996:
                            {
                                LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                                // After an edit the list is fetched again only if no modification
                                // is still in progress.
                                if (!LiveViewCseeCamPlusActivity.this.presetModifying) {
                                    LiveViewCseeCamPlusActivity.this.presetItems.clear();
                                    LiveViewCseeCamPlusActivity.this.presetDialogShowing = false;
                                    LiveViewCseeCamPlusActivity.this.presetRefreshing = true;
                                    CPPPPIPCChannelManagement.getInstance()
                                            .getPresetList(LiveViewCseeCamPlusActivity.this.deviceUid);
                                }
                                LiveViewCseeCamPlusActivity.this.presetOperationDone = true;
                                break;
                            }
                        case 997:
                            LiveViewCseeCamPlusActivity.this.initPresetPanel();
                            if (LiveViewCseeCamPlusActivity.this.presetPanelLayout != null) {
                                LiveViewCseeCamPlusActivity.this.presetPanelLayout.setVisibility(0);
                            }
                            if (LiveViewCseeCamPlusActivity.this.presetAdapter != null
                                    && LiveViewCseeCamPlusActivity.this.presetItems.size() > 0) {
                                LiveViewCseeCamPlusActivity.this.presetAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 998:
                            {
                                LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.ShanChuChengGong);
                                LiveViewCseeCamPlusActivity.this.presetItems.clear();
                                LiveViewCseeCamPlusActivity.this.presetAdapter.notifyDataSetChanged();
                                LiveViewCseeCamPlusActivity.this.presetDialogShowing = false;
                                LiveViewCseeCamPlusActivity.this.presetRefreshing = true;
                                CPPPPIPCChannelManagement.getInstance()
                                        .getPresetList(LiveViewCseeCamPlusActivity.this.deviceUid);
                                LiveViewCseeCamPlusActivity.this.presetOperationDone = true;
                                break;
                            }
                        case 999:
                            {
                                LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.TianJiaChengGong);
                                LiveViewCseeCamPlusActivity.this.presetItems.clear();
                                LiveViewCseeCamPlusActivity.this.presetAdapter.notifyDataSetChanged();
                                LiveViewCseeCamPlusActivity.this.presetDialogShowing = false;
                                LiveViewCseeCamPlusActivity.this.presetRefreshing = true;
                                CPPPPIPCChannelManagement.getInstance()
                                        .getPresetList(LiveViewCseeCamPlusActivity.this.deviceUid);
                                break;
                            }
                        case 1000:
                            {
                                LiveViewCseeCamPlusActivity.this.presetOperationDone = true;
                                LiveViewCseeCamPlusActivity.this.presetModifying = false;
                                LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.CaoZuoShiBai);
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    PresetInfo preset = new PresetInfo();
                    preset.setName(presetName);
                    preset.setIndex(presetIndex);
                    // Index 31 on a device with guard support also triggers a guard-position
                    // query.
                    if (LiveViewCseeCamPlusActivity.this.deviceInfo.getGuardSupport() == 1 && presetIndex == 31) {
                        CPPPPIPCChannelManagement.getInstance().getPresetGuards(LiveViewCseeCamPlusActivity.this.deviceUid);
                    }
                    LiveViewCseeCamPlusActivity.this.presetItems.add(preset);
                    AppLog.logInfo("preset", "getInfo -- name = " + presetName + ", index = " + presetIndex);
                    if (LiveViewCseeCamPlusActivity.this.presetDialogShowing && LiveViewCseeCamPlusActivity.this.presetDialog != null) {
                        LiveViewCseeCamPlusActivity.this.presetDialog.setPresets(LiveViewCseeCamPlusActivity.this.presetItems);
                    }
                    // Cruise controls appear only once more than 2 presets exist and the device
                    // supports cruise. Otherwise they are hidden.
                    if (LiveViewCseeCamPlusActivity.this.presetItems.size() > 2) {
                        if (LiveViewCseeCamPlusActivity.this.cruiseFrame != null && LiveViewCseeCamPlusActivity.this.cruiseFrame != null
                                && LiveViewCseeCamPlusActivity.this.cruiseIcon != null
                                && LiveViewCseeCamPlusActivity.this.deviceInfo.getCruiseSupport() == 1) {
                            LiveViewCseeCamPlusActivity.this.cruiseFrame.setOnClickListener(LiveViewCseeCamPlusActivity.this);
                            LiveViewCseeCamPlusActivity.this.cruiseIcon.setOnClickListener(LiveViewCseeCamPlusActivity.this);
                            LiveViewCseeCamPlusActivity.this.cruiseFrame.setVisibility(0);
                            LiveViewCseeCamPlusActivity.this.cruiseIcon.setVisibility(0);
                        }
                    } else if (LiveViewCseeCamPlusActivity.this.cruiseFrame != null
                            && LiveViewCseeCamPlusActivity.this.cruiseIcon != null) {
                        LiveViewCseeCamPlusActivity.this.cruiseFrame.setVisibility(8);
                        LiveViewCseeCamPlusActivity.this.cruiseIcon.setVisibility(8);
                    }
                }
            }
        };
        lastBatteryLevel = -1;
        isCruising = false;
        reconnectAttempts = 0;
        // Reconnect task. Each run counts one attempt, stops the P2P session, waits 1 second on
        // the thread running it, and starts the session again with the stored credentials.
        reconnectTask = new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.reconnectAttempts++;
                LiveViewCseeCamPlusActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After more than 10 attempts without a connection the screen gives up,
                        // releases the connection and closes.
                        if (LiveViewCseeCamPlusActivity.this.reconnectAttempts > 10 && !LiveViewCseeCamPlusActivity.this.isConnected) {
                            LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.LianJieShiBai);
                            LiveViewCseeCamPlusActivity.this.releaseConnection();
                            LiveViewCseeCamPlusActivity.this.finish();
                            return;
                        }
                        // Reposts this check runnable every 5 seconds, not reconnectTask. The
                        // attempt count grows only when reconnectTask itself runs again.
                        LiveViewCseeCamPlusActivity.this.uiHandler.postDelayed(this, 5000L);
                    }
                });
                CPPPPIPCChannelManagement.getInstance().StopPPPP(LiveViewCseeCamPlusActivity.this.deviceUid);
                try {
                    Thread.sleep(1000L);
                } catch (Exception e1) {}
                CPPPPIPCChannelManagement.getInstance()
                        .StartPPPP(LiveViewCseeCamPlusActivity.this.deviceInfo.nickName, LiveViewCseeCamPlusActivity.this.deviceUid,
                        LiveViewCseeCamPlusActivity.this.deviceInfo.viewAccount, LiveViewCseeCamPlusActivity.this.deviceInfo.viewPassword, "");
            }
        };
        // Connection and device-reply dispatcher. Reading "data" and "avChannel" first means every
        // case can use byteArray, which is null when the message has no "data".
        uiHandler = new Handler() {
            private WeakReference<LiveViewCseeCamPlusActivity> activityRef = new WeakReference<>(LiveViewCseeCamPlusActivity.this);

            @Override
            @SuppressLint("NewApi")
            public void handleMessage(Message message) {
                try {
                    byte[] byteArray = message.getData().getByteArray("data");
                    message.getData().getInt("avChannel");
                    // Every message resets the online count to -1 before any case runs.
                    LiveViewCseeCamPlusActivity.this.onlineNum = -1;
                    int what = message.what;
                    boolean z1 = false;
                    switch (what) {
                        case 0:
                            {
                                int param = message.getData().getInt("param");
                                long currentTimeMillis = System.currentTimeMillis();
                                AppLog.logDebugSimple(" \u52a0\u8f7d\u65f6\u95f4\uff1a"
                                        + (System.currentTimeMillis() - currentTimeMillis));
                                long currentTimeMillis1 = System.currentTimeMillis();
                                // Params 3, 5, 6 and 7 go to the throttled restart branch. 11, 8
                                // and 9 show a toast and close the screen. 2 means connected, and
                                // 10 stops reconnecting on LAN or when the device is offline.
                                if (param != 5 && param != 3 && param != 6 && param != 7) {
                                    if (param == 11) {
                                        if (activityRef != null && activityRef.get() != null && activityRef != null && activityRef.get() != null) {
                                            ToastDialogUtil.showToast(activityRef.get(), activityRef.get().getText(com.velbevo.ysee.R.string.DengLuWeiShouQuan),
                                                    0);
                                        }
                                        LiveViewCseeCamPlusActivity.this.releaseConnection();
                                        if (activityRef != null && activityRef.get() != null) {
                                            activityRef.get().finish();
                                        }
                                    } else if (param == 8) {
                                        if (activityRef != null && activityRef.get() != null && activityRef != null && activityRef.get() != null) {
                                            ToastDialogUtil.showToast(activityRef.get(), activityRef.get().getText(com.velbevo.ysee.R.string.DengLuMiMaCuoWu), 0);
                                        }
                                        LiveViewCseeCamPlusActivity.this.releaseConnection();
                                        if (activityRef != null && activityRef.get() != null) {
                                            activityRef.get().finish();
                                        }
                                    } else if (param == 9) {
                                        if (activityRef != null && activityRef.get() != null && activityRef != null && activityRef.get() != null) {
                                            ToastDialogUtil.showToast(activityRef.get(), activityRef.get().getText(com.velbevo.ysee.R.string.LianJieShiBai), 0);
                                        }
                                        LiveViewCseeCamPlusActivity.this.releaseConnection();
                                        if (activityRef != null && activityRef.get() != null) {
                                            activityRef.get().finish();
                                        }
                                    } else if (param == 2) {
                                        // A successful connect resets the attempt count, so the
                                        // 10-attempt limit applies per outage.
                                        LiveViewCseeCamPlusActivity.this.reconnectAttempts = 0;
                                        if (DeviceListFragment.isActivityOnTop(activityRef.get().getClass().getSimpleName())) {
                                            if (LiveViewCseeCamPlusActivity.this.deviceUid != null
                                                    && LiveViewCseeCamPlusActivity.this.deviceUid.length() > 19) {
                                                LiveViewCseeCamPlusActivity.this.liveStartTime = System.currentTimeMillis();
                                                CPPPPIPCChannelManagement.getInstance()
                                                        .StartPPPPLivestream(LiveViewCseeCamPlusActivity.this.deviceUid,
                                                        LiveViewCseeCamPlusActivity.this.streamType,
                                                        (BaseActivity) new WeakReference(LiveViewCseeCamPlusActivity.this)
                                                        .get());
                                            }
                                            LiveViewCseeCamPlusActivity.this.uiHandler.removeCallbacks(LiveViewCseeCamPlusActivity.this.reconnectTask);
                                        }
                                        LiveViewCseeCamPlusActivity.this.mainHandler.removeMessages(99);
                                        // Any pending timeout check is replaced by one 7 seconds
                                        // from now, so only the latest connect schedules it.
                                        LiveViewCseeCamPlusActivity.this.mainHandler.sendEmptyMessageDelayed(99, 7000L);
                                    } else if (param == 10) {
                                        if (LiveViewCseeCamPlusActivity.this.deviceInfo.lanConnected) {
                                            LiveViewCseeCamPlusActivity.this.uiHandler.removeCallbacks(LiveViewCseeCamPlusActivity.this.reconnectTask);
                                        } else if (!LiveViewCseeCamPlusActivity.this.deviceInfo.online) {
                                            LiveViewCseeCamPlusActivity.this.uiHandler.removeCallbacks(LiveViewCseeCamPlusActivity.this.reconnectTask);
                                        }
                                    }
                                } else {
                                    // Restart the session at most once every two seconds
                                    LiveViewCseeCamPlusActivity.this.currentRestartTime = System.currentTimeMillis();
                                    // Restarts happen at most once per 2000 ms. For example,
                                    // events at 0, 1500 and 2100 ms restart only at 0 and 2100.
                                    if (LiveViewCseeCamPlusActivity.this.currentRestartTime - LiveViewCseeCamPlusActivity.this.lastRestartTime
                                            > 2000L) {
                                        LiveViewCseeCamPlusActivity.this.lastRestartTime = LiveViewCseeCamPlusActivity.this.currentRestartTime;
                                        if (DeviceListFragment.isActivityOnTop(getClass().getSimpleName())
                                                && LiveViewCseeCamPlusActivity.this.deviceUid != null
                                                && LiveViewCseeCamPlusActivity.this.deviceUid.length() > 19) {
                                            TaskExecutor.DEFAULT.execute(new StartPPPPWithStream(LiveViewCseeCamPlusActivity.this.deviceInfo));
                                            LiveViewCseeCamPlusActivity.this.startLiveView();
                                        }
                                    }
                                    AppLog.logDebugSimple(" \u52a0\u8f7d\u65f6\u95f4\uff1a"
                                            + (System.currentTimeMillis() - currentTimeMillis1));
                                    currentTimeMillis1 = System.currentTimeMillis();
                                }
                                AppLog.logDebugSimple(" \u52a0\u8f7d\u65f6\u95f4\uff1a"
                                        + (System.currentTimeMillis() - currentTimeMillis1));
                                System.currentTimeMillis();
                                break;
                            }
                        case 1:
                            // Connection modes: 1 shows P2P, 2 RELAY and 3 LAN. Other values leave
                            // the label unchanged while the mode display is enabled.
                            LiveViewCseeCamPlusActivity.this.p2pMode = CPPPPIPCChannelManagement.getInstance()
                                    .GetP2Pmode(LiveViewCseeCamPlusActivity.this.deviceUid, message.getData().getInt("param"));
                            if (UbiaApplication.showConnectMode) {
                                if (LiveViewCseeCamPlusActivity.this.p2pMode == 2) {
                                    LiveViewCseeCamPlusActivity.this.connectModeText.setVisibility(0);
                                    LiveViewCseeCamPlusActivity.this.connectModeText.setText("RELAY");
                                    break;
                                }
                                if (LiveViewCseeCamPlusActivity.this.p2pMode == 3) {
                                    LiveViewCseeCamPlusActivity.this.connectModeText.setVisibility(0);
                                    LiveViewCseeCamPlusActivity.this.connectModeText.setText("LAN");
                                    break;
                                }
                                if (LiveViewCseeCamPlusActivity.this.p2pMode == 1) {
                                    LiveViewCseeCamPlusActivity.this.connectModeText.setVisibility(0);
                                    LiveViewCseeCamPlusActivity.this.connectModeText.setText("P2P");
                                }
                                break;
                            }
                            LiveViewCseeCamPlusActivity.this.connectModeText.setVisibility(8);
                            break;
                        case 2:
                            {
                                int param = message.getData().getInt("param");
                                long currentTimeMillis = System.currentTimeMillis();
                                AppLog.logDebugSimple(" \u52a0\u8f7d\u65f6\u95f4\uff1a"
                                        + (System.currentTimeMillis() - currentTimeMillis));
                                System.currentTimeMillis();
                                if (200 == param) {
                                    // In privacy mode the GL view is released and set to null
                                    // instead of starting a stream. glViewReleased records that it
                                    // must be rebuilt.
                                    if (LiveViewCseeCamPlusActivity.this.privacyMode) {
                                        activityRef.get().getResources();
                                        if (activityRef.get().onlineText != null) {
                                            if (LiveViewCseeCamPlusActivity.this.onlineTextLand != null) {
                                                LiveViewCseeCamPlusActivity.this.onlineTextLand.setText(""
                                                        + LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.YinSiMoShi));
                                            }
                                            LiveViewCseeCamPlusActivity.this.onlineText.setText(""
                                                    + LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.YinSiMoShi));
                                            LiveViewCseeCamPlusActivity.this.dismissConnectingDialog();
                                        }
                                        if (LiveViewCseeCamPlusActivity.this.liveTimeText != null) {
                                            LiveViewCseeCamPlusActivity.this.liveTimeText.setVisibility(8);
                                        }
                                        if (activityRef.get().glView != null) {
                                            activityRef.get().glView.release();
                                            activityRef.get().glView = null;
                                            LiveViewCseeCamPlusActivity.this.glViewReleased = true;
                                        }
                                        LiveViewCseeCamPlusActivity.this.showPrivacyCover(true);
                                        if (LiveViewCseeCamPlusActivity.this.privacyIcon != null) {
                                            LiveViewCseeCamPlusActivity.this.privacyIcon.setImageResource(com.velbevo.ysee.R.drawable.live_btn_cctv_privacy_press);
                                        }
                                        break;
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.playLive) {
                                        // The flag ensures only one live-stream request per
                                        // session from this path.
                                        if (!LiveViewCseeCamPlusActivity.this.liveStreamRequested) {
                                            LiveViewCseeCamPlusActivity.this.liveStreamRequested = true;
                                            AppLog.logDebugSimple("StartPPPPLivestream");
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .StartPPPPLivestream(LiveViewCseeCamPlusActivity.this.deviceUid,
                                                    LiveViewCseeCamPlusActivity.this.streamType,
                                                    (BaseActivity) new WeakReference(LiveViewCseeCamPlusActivity.this)
                                                    .get());
                                        }
                                        break;
                                    }
                                    AppLog.logDebugSimple("\u56de\u653e\u6ca1\u6709\u89c6\u9891\u6570\u636e  recPlayBackTimeUTC :"
                                            + LiveViewCseeCamPlusActivity.this.playbackTimeUtc);
                                    // Playback with no time at or above 1,000,000,000 seconds
                                    // returns here and skips super.handleMessage.
                                    if (LiveViewCseeCamPlusActivity.this.playbackTimeUtc < 1000000000) {
                                        return;
                                    }
                                }
                                break;
                            }
                        case 98:
                            // 98 and 99 match MSG_SAVE_SUCCESS and MSG_SAVE_FAILURE. saveToSystem
                            // is a Boolean, so it is unboxed here and must not be null.
                            if (LiveViewCseeCamPlusActivity.this.saveToSystem) {
                                ToastDialogUtil.showToast(activityRef.get(),
                                        LiveViewCseeCamPlusActivity.this.getText(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC));
                                break;
                            }
                            ToastDialogUtil.showToast(activityRef.get(),
                                    LiveViewCseeCamPlusActivity.this.getText(com.velbevo.ysee.R.string.ZhaoPianYiBaoCunDaoWDXC));
                            break;
                        case 99:
                            if (LiveViewCseeCamPlusActivity.this.saveToSystem) {
                                ToastDialogUtil.showToast(activityRef.get(),
                                        LiveViewCseeCamPlusActivity.this.getText(com.velbevo.ysee.R.string.CaoZuoShiBai));
                                break;
                            }
                            ToastDialogUtil.showToast(activityRef.get(),
                                    LiveViewCseeCamPlusActivity.this.getText(com.velbevo.ysee.R.string.CaoZuoShiBai));
                            break;
                        case 123:
                            {
                                LiveViewCseeCamPlusActivity.this.wifiStatusText = LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.WIFILianJieCS);
                                LiveViewCseeCamPlusActivity.this.wifiSupported = false;
                                break;
                            }
                        case 809:
                            activityRef.get().invalidateOptionsMenu();
                            break;
                        case 833:
                            {
                                // The AP count is the little-endian int at offset 0. Record i
                                // starts at i * recordSize. Its SSID is the 32 bytes at +4, and
                                // mode, encryption, signal and status are the bytes at +36 to +39.
                                int apCount = Packet.byteArrayToInt_Little(byteArray, 0);
                                int recordSize = LiveViewCseeCamPlusActivity.this.getWifiApRecordSize();
                                LiveViewCseeCamPlusActivity.this.wifiApList.clear();
                                LiveViewCseeCamPlusActivity.this.wifiListReceived = true;
                                LiveViewCseeCamPlusActivity.this.wifiStatusText = LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.WIFILianJieCS);
                                // The length check only guarantees the first record. Later records
                                // rely on the reported count matching the array size.
                                if (apCount > 0 && byteArray.length >= 40) {
                                    for (int index = 0; index < apCount; index++) {
                                        byte[] ssid = new byte[32];
                                        int offset = index * recordSize;
                                        System.arraycopy(byteArray, offset + 4, ssid, 0, 32);
                                        byte mode = byteArray[offset + 36];
                                        byte enctype = byteArray[offset + 37];
                                        byte signal = byteArray[offset + 38];
                                        byte status = byteArray[offset + 39];
                                        LiveViewCseeCamPlusActivity.this.wifiApList.add(new AVIOCTRLDEFs.SWifiAp(ssid, mode, enctype, signal,
                                                status));
                                        // Status 0 or 3 counts as the connected AP. Its SSID is
                                        // shown in bold, and any pending wifi config is cleared.
                                        if (status == 0 || status == 3) {
                                            LiveViewCseeCamPlusActivity.this.wifiSsidText.setText(StringUtil.fromBytes(ssid));
                                            LiveViewCseeCamPlusActivity.this.wifiSsidText.setTypeface((Typeface) null, 1);
                                            LiveViewCseeCamPlusActivity.this.wifiStatusText = LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.VelbeVoJie);
                                            LiveViewCseeCamPlusActivity.this.wifiConnected = true;
                                            LiveViewCseeCamPlusActivity.this.wifiStateChanged = true;
                                            LiveViewCseeCamPlusActivity.this.pendingWifiConfig = null;
                                            LiveViewCseeCamPlusActivity.this.updateWifiStatusView();
                                        }
                                    }
                                }
                                break;
                            }
                        case 961:
                            {
                                if (!DeviceFeatureFlags.hidesWifiInfo()) {
                                    LiveViewCseeCamPlusActivity.this.requestWifiList();
                                }
                                LiveViewCseeCamPlusActivity.this.refreshDeviceViews();
                                // z1 is always false here, so this passes mirrorMode == 1.
                                LiveViewCseeCamPlusActivity.this.updateMirrorState(LiveViewCseeCamPlusActivity.this.deviceInfo.mirrorMode == 1 ? true
                                        : z1);
                                // One second after device info arrives, if video is still awaited,
                                // devices that are not in low-power mode and have the timeout flag
                                // go to handleNoVideo. Others get a warning dialog, but only while
                                // the stream state is 0.
                                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null
                                        && LiveViewCseeCamPlusActivity.this.deviceInfo.getLowPowerMode() != 1 && DeviceFeatureFlags.checksVideoTimeout()) {
                                    LiveViewCseeCamPlusActivity.this.uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (LiveViewCseeCamPlusActivity.this.awaitingVideo) {
                                                LiveViewCseeCamPlusActivity.this.handleNoVideo();
                                            }
                                        }
                                    }, 1000L);
                                    break;
                                }
                                LiveViewCseeCamPlusActivity.this.uiHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (LiveViewCseeCamPlusActivity.this.awaitingVideo
                                                && LiveViewCseeCamPlusActivity.this.deviceInfo.getStreamState() == 0) {
                                            DialogManager.getInstance().showDeviceDeleteDialog(LiveViewCseeCamPlusActivity.this,
                                                    LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.JingGao),
                                                    LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.BoFangShiShiShiPinSB),
                                                    new DialogManager.DialogActionListener() {
                                                @Override
                                                public void onCancel() {
                                                    onDismiss();
                                                }

                                                @Override
                                                public void onConfirm() {
                                                    onDismiss();
                                                }

                                                @Override
                                                public void onDismiss() {}
                                            });
                                        }
                                    }
                                }, 1000L);
                                if (DeviceFeatureFlags.supportsUpdateCheck()) {
                                    CPPPPIPCChannelManagement.getInstance()
                                            .GetUpdatefileinfo(LiveViewCseeCamPlusActivity.this.deviceInfo.uid);
                                }
                                break;
                            }
                        case 1111:
                            LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                            break;
                        case 1112:
                            {
                                LiveViewCseeCamPlusActivity.this.wifiSupported = true;
                                if (LiveViewCseeCamPlusActivity.this.wifiLayout != null) {
                                    // arg1 wifi state: 0 means unsupported and hides the row, 1
                                    // not connected, 2 connecting, 3 connected with the SSID in
                                    // obj, 4 failed.
                                    switch (message.arg1) {
                                        case 0:
                                            {
                                                LiveViewCseeCamPlusActivity.this.wifiSupported = false;
                                                LiveViewCseeCamPlusActivity.this.wifiSsidText.setText(LiveViewCseeCamPlusActivity.this.getText(com.velbevo.ysee.R.string.BuZhiChiwifi));
                                                LiveViewCseeCamPlusActivity.this.wifiLayout.setVisibility(8);
                                                break;
                                            }
                                        case 1:
                                            LiveViewCseeCamPlusActivity.this.wifiLayout.setVisibility(0);
                                            LiveViewCseeCamPlusActivity.this.showWifiState(LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.WeiLianJie));
                                            break;
                                        case 2:
                                            LiveViewCseeCamPlusActivity.this.wifiLayout.setVisibility(0);
                                            LiveViewCseeCamPlusActivity.this.showWifiState(LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.LianJieZhong));
                                            break;
                                        case 3:
                                            LiveViewCseeCamPlusActivity.this.wifiLayout.setVisibility(0);
                                            LiveViewCseeCamPlusActivity.this.showWifiState(message.obj.toString());
                                            break;
                                        case 4:
                                            LiveViewCseeCamPlusActivity.this.wifiLayout.setVisibility(0);
                                            LiveViewCseeCamPlusActivity.this.showWifiState(LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.WIFILianJieSB));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            }
                        case 1113:
                            if (activityRef != null && activityRef.get() != null) {
                                LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                            }
                            if (LiveViewCseeCamPlusActivity.this.privacyMode) {
                                CPPPPIPCChannelManagement.getInstance()
                                        .getPrivateMode(LiveViewCseeCamPlusActivity.this.deviceUid);
                                break;
                            }
                            if (LiveViewCseeCamPlusActivity.this.deviceInfo.getPtzSupport() != 0
                                    && LiveViewCseeCamPlusActivity.this.deviceInfo.getPresetSupport() != 0) {
                                break;
                            }
                            CPPPPIPCChannelManagement.getInstance().getPrivateMode(LiveViewCseeCamPlusActivity.this.deviceUid);
                            break;
                        case 1114:
                            if (activityRef != null && activityRef.get() != null) {
                                ToastDialogUtil.showToast(activityRef.get(),
                                        LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.XiuGaiShiBai),
                                        0);
                            }
                            break;
                        case 1115:
                            {
                                // obj must be an Integer, or the cast throws and the catch
                                // swallows it. 255 takes the branch after this switch. 0 means
                                // privacy off and 2 means privacy on.
                                int intValue = (Integer) message.obj;
                                if (intValue != 255) {
                                    switch (intValue) {
                                        case 0:
                                            {
                                                // The stream is restarted only when this screen
                                                // toggled privacy itself. The 300 ms pause on the
                                                // handler thread separates stop from start.
                                                if (LiveViewCseeCamPlusActivity.this.privacyToggled) {
                                                    CPPPPIPCChannelManagement.getInstance()
                                                            .StopAllPPPPLivestream(LiveViewCseeCamPlusActivity.this.deviceUid);
                                                    SystemClock.sleep(300L);
                                                    CPPPPIPCChannelManagement.getInstance()
                                                            .StartPPPPLivestream(LiveViewCseeCamPlusActivity.this.deviceUid,
                                                            LiveViewCseeCamPlusActivity.this.streamType,
                                                            (BaseActivity) new WeakReference(LiveViewCseeCamPlusActivity.this)
                                                            .get());
                                                    LiveViewCseeCamPlusActivity.this.playLive = true;
                                                }
                                                LiveViewCseeCamPlusActivity.this.glViewReleased = true;
                                                LiveViewCseeCamPlusActivity.this.privacyToggled = false;
                                                LiveViewCseeCamPlusActivity.this.privacyMode = false;
                                                LiveViewCseeCamPlusActivity.this.showPrivacyCover(false);
                                                if (LiveViewCseeCamPlusActivity.this.privacyIcon != null) {
                                                    LiveViewCseeCamPlusActivity.this.privacyIcon.setImageResource(com.velbevo.ysee.R.drawable.live_btn_cctv_privacy);
                                                }
                                                break;
                                            }
                                        case 2:
                                            {
                                                LiveViewCseeCamPlusActivity.this.privacyMode = true;
                                                LiveViewCseeCamPlusActivity.this.glViewReleased = true;
                                                activityRef.get().getResources();
                                                if (activityRef != null && activityRef.get() != null && activityRef.get().onlineText != null) {
                                                    if (LiveViewCseeCamPlusActivity.this.onlineTextLand != null) {
                                                        LiveViewCseeCamPlusActivity.this.onlineTextLand.setText(""
                                                                + LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.YinSiMoShi));
                                                    }
                                                    LiveViewCseeCamPlusActivity.this.onlineText.setText(""
                                                            + LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.YinSiMoShi));
                                                    LiveViewCseeCamPlusActivity.this.dismissConnectingDialog();
                                                }
                                                if (LiveViewCseeCamPlusActivity.this.liveTimeText != null) {
                                                    LiveViewCseeCamPlusActivity.this.liveTimeText.setVisibility(8);
                                                }
                                                if (activityRef.get().glView != null) {
                                                    activityRef.get().glView.release();
                                                    LiveViewCseeCamPlusActivity.this.glViewReleased = true;
                                                    activityRef.get().glView = null;
                                                }
                                                LiveViewCseeCamPlusActivity.this.cameraSession.setStartLiveStream(false);
                                                LiveViewCseeCamPlusActivity.this.showPrivacyCover(true);
                                                if (LiveViewCseeCamPlusActivity.this.privacyIcon != null) {
                                                    LiveViewCseeCamPlusActivity.this.privacyIcon.setImageResource(com.velbevo.ysee.R.drawable.live_btn_cctv_privacy_press);
                                                }
                                                break;
                                            }
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                // The decoded bitmap is not kept.
                                BitmapFactory.decodeResource(LiveViewCseeCamPlusActivity.this.getResources(),
                                        com.velbevo.ysee.R.drawable.home_pics_defualt);
                                if (activityRef != null && activityRef.get() != null && activityRef.get().onlineText != null) {
                                    // Vendors "29" and "23" do not get the version notice text,
                                    // but their streams are still stopped.
                                    if (LiveViewCseeCamPlusActivity.this.onlineTextLand != null
                                            && !UbiaApplication.getInstance().getVendorId().equals("29")
                                            && !UbiaApplication.getInstance().getVendorId().equals("23")) {
                                        LiveViewCseeCamPlusActivity.this.onlineTextLand.setText(""
                                                + LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.P2PBanBenBuJR));
                                    }
                                    if (!UbiaApplication.getInstance().getVendorId().equals("29") && !UbiaApplication.getInstance().getVendorId().equals("23")) {
                                        LiveViewCseeCamPlusActivity.this.onlineText.setText(""
                                                + LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.P2PBanBenBuJR));
                                    }
                                }
                                CPPPPIPCChannelManagement.getInstance()
                                        .StopAllPPPPLivestream(LiveViewCseeCamPlusActivity.this.deviceUid);
                                break;
                            }
                        case 1234:
                            LiveViewCseeCamPlusActivity.this.loadingOverlay.dismiss();
                            LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                            CPPPPIPCChannelManagement.getInstance()
                                    .getDevIpAndType(LiveViewCseeCamPlusActivity.this.deviceInfo.uid);
                            break;
                        case 1235:
                            LiveViewCseeCamPlusActivity.this.loadingOverlay.dismiss();
                            ToastDialogUtil.showToast(activityRef.get(), com.velbevo.ysee.R.string.XiuGaiShiBai);
                            break;
                        case 4690:
                            if (message.getData().getInt("Result") == 0) {
                                LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                                break;
                            }
                            LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                            break;
                        case 4692:
                            {
                                int result = message.getData().getInt("Result");
                                if (result == 0) {
                                    if (LiveViewCseeCamPlusActivity.this.modeZeroFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeZeroFrame.setBackgroundColor(LiveViewCseeCamPlusActivity.this.getResources()
                                                .getColor(com.velbevo.ysee.R.color.blue));
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.modeTwoFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeTwoFrame.setBackgroundColor(0);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.modeOneFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeOneFrame.setBackgroundColor(0);
                                    }
                                    break;
                                }
                                if (result == 1) {
                                    if (LiveViewCseeCamPlusActivity.this.modeZeroFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeZeroFrame.setBackgroundColor(0);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.modeTwoFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeTwoFrame.setBackgroundColor(0);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.modeOneFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeOneFrame.setBackgroundColor(LiveViewCseeCamPlusActivity.this.getResources()
                                                .getColor(com.velbevo.ysee.R.color.blue));
                                    }
                                    break;
                                }
                                if (result == 2) {
                                    if (LiveViewCseeCamPlusActivity.this.modeZeroFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeZeroFrame.setBackgroundColor(0);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.modeTwoFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeTwoFrame.setBackgroundColor(LiveViewCseeCamPlusActivity.this.getResources()
                                                .getColor(com.velbevo.ysee.R.color.blue));
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.modeOneFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeOneFrame.setBackgroundColor(0);
                                    }
                                }
                                break;
                            }
                        case 8459:
                            LiveViewCseeCamPlusActivity.this.loadingOverlay.dismiss();
                            // A zoom value counts only when EndFlag is 0 and the payload is
                            // exactly one 4-byte little-endian int.
                            if (message.getData().getInt("EndFlag") == 0 && byteArray.length == 4) {
                                LiveViewCseeCamPlusActivity.this.ptzValueReceived = true;
                                LiveViewCseeCamPlusActivity.this.applyPtzValue(Packet.byteArrayToInt_Little(byteArray, 0), false);
                            }
                            break;
                        case 8462:
                            // Two payload layouts. In the 40-byte form the four ints start at
                            // offset 24. In the 36-byte form they start at 20. Other lengths leave
                            // ptzInfo unchanged.
                            if (byteArray.length == 40) {
                                LiveViewCseeCamPlusActivity.this.ptzInfo.setMaxLevelPos(Packet.byteArrayToInt_Little(byteArray,
                                        24));
                                LiveViewCseeCamPlusActivity.this.ptzInfo.setMaxVerPos(Packet.byteArrayToInt_Little(byteArray,
                                        28));
                                LiveViewCseeCamPlusActivity.this.ptzInfo.setCurLevelPos(Packet.byteArrayToInt_Little(byteArray,
                                        32));
                                LiveViewCseeCamPlusActivity.this.ptzInfo.setCurVerPos(Packet.byteArrayToInt_Little(byteArray,
                                        36));
                            }
                            break;
                        case 8463:
                            if (byteArray.length == 36) {
                                LiveViewCseeCamPlusActivity.this.ptzInfo.setMaxLevelPos(Packet.byteArrayToInt_Little(byteArray,
                                        20));
                                LiveViewCseeCamPlusActivity.this.ptzInfo.setMaxVerPos(Packet.byteArrayToInt_Little(byteArray,
                                        24));
                                LiveViewCseeCamPlusActivity.this.ptzInfo.setCurLevelPos(Packet.byteArrayToInt_Little(byteArray,
                                        28));
                                LiveViewCseeCamPlusActivity.this.ptzInfo.setCurVerPos(Packet.byteArrayToInt_Little(byteArray,
                                        32));
                            }
                            break;
                        case 8465:
                            {
                                AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead head = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(byteArray);
                                int cmd = head.getCmd();
                                if (cmd != 0) {
                                    // Only cmd 0 with end flag 1 shows a toast. The cmd 2 read
                                    // discards its value.
                                    if (cmd != 2 || head.getEngFlag() == 1) {
                                        break;
                                    }
                                    Packet.byteArrayToInt_Little(byteArray, 24);
                                    break;
                                }
                                if (head.getEngFlag() == 1) {
                                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.ShanChuChengGong);
                                }
                                break;
                            }
                        case 10241:
                            if (DeviceFeatureFlags.hidesWifiInfo() || LiveViewCseeCamPlusActivity.this.wifiSsidText == null) {
                                break;
                            }
                            // Shows the first connected entry (status 0 or 3) from the last AP
                            // list. If several match, the last one wins.
                            for (AVIOCTRLDEFs.SWifiAp ap : LiveViewCseeCamPlusActivity.this.wifiApList) {
                                if (ap.status != 0 && ap.status != 3) {
                                    continue;
                                }
                                LiveViewCseeCamPlusActivity.this.connectedSsid = StringUtil.fromBytes(ap.ssid);
                                LiveViewCseeCamPlusActivity.this.wifiSsidText.setText(StringUtil.fromBytes(ap.ssid));
                                LiveViewCseeCamPlusActivity.this.wifiSsidText.setTypeface((Typeface) null, 1);
                                LiveViewCseeCamPlusActivity.this.wifiStatusText = LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.VelbeVoJie);
                                LiveViewCseeCamPlusActivity.this.wifiConnected = true;
                                LiveViewCseeCamPlusActivity.this.wifiStateChanged = true;
                                LiveViewCseeCamPlusActivity.this.pendingWifiConfig = null;
                                LiveViewCseeCamPlusActivity.this.updateWifiStatusView();
                            }
                            break;
                        default:
                            break;
                    }
                    // Reached only through break. Cases that return skip the base handler.
                    super.handleMessage(message);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        channelName = "";
        channelIndex = 0;
        deviceInfo = null;
        isPlayback = false;
        isLandscape = false;
        glView = null;
        glViewReady = false;
        exiting = false;
        lastRestartTime = 0L;
        currentRestartTime = 0L;
        controlsVisible = true;
        presetAdapter = new PresetAdapter();
        touchDownTime = 0L;
        touchUpTime = 0L;
        snapshotCallback = new SnapshotRecorder.Callback() {
            @Override
            public void onComplete() {
                LiveViewCseeCamPlusActivity.this.onSnapshotDone();
            }
        };
        isZooming = false;
        isDragging = false;
        isLongPressed = false;
        previewBitmaps = new Bitmap[2];
        initialized = false;
        firstFrameShown = true;
        videoWidth = new int[1];
        videoHeight = new int[1];
        snapshot = null;
        snapshotCount = 0;
        frameCount = 0;
        zoomLevel = 0;
        isCapturing = false;
        vrMode = false;
        vrController = null;
        autoHideControls = true;
        cruiseState = 0;
        recordPath = "";
        isRecordingVideo = false;
        recordAudio = false;
        MSG_SAVE_SUCCESS = 98;
        MSG_SAVE_FAILURE = 99;
        isPaused = false;
        mp4Recorder = new Mp4Recorder();
        recordStarted = false;
        // Read once at construction. A later change of the setting does not affect this instance.
        saveToSystem = ProfileStore.getInstance().getBoolean("IS_SAVETOSYSTEM", false);
        presetDialogShowing = false;
        presetItems = new ArrayList<>();
        presetListener = new PresetDialog.OnPresetActionListener() {
            @Override
            public void onAddPreset(String name) {
                CPPPPIPCChannelManagement.getInstance().addPreset(LiveViewCseeCamPlusActivity.this.deviceUid, name, 0);
            }

            @Override
            public void onRefresh() {
                CPPPPIPCChannelManagement.getInstance().getPresetList(LiveViewCseeCamPlusActivity.this.deviceUid);
            }

            @Override
            public void onGotoPreset(int index) {
                CPPPPIPCChannelManagement.getInstance().goPreset(LiveViewCseeCamPlusActivity.this.deviceUid, index);
            }

            @Override
            public void onDeletePreset(int index) {
                CPPPPIPCChannelManagement.getInstance().delPresetOne(LiveViewCseeCamPlusActivity.this.deviceUid, index);
            }
        };
        musicPanelShown = false;
        popupWidth = 220;
        popupHeight = 220;
        wifiSupported = false;
        wifiListReceived = false;
        wifiStateChanged = true;
        pendingWifiConfig = null;
        lastWifiRefreshTime = 0L;
        wifiConnected = false;
        wifiScanning = false;
        wifiSetting = false;
        wifiNames = new ArrayList<>();
        // Keys sorted in descending order
        recordMap = new TreeMap<>(new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareKeys((String) o1, (String) o2);
            }

            public int compareKeys(String first, String second) {
                return second.compareTo(first);
            }
        });
        recordListHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                // Codes 1111 and 1 both push the record map to the adapter. 2 only refreshes the
                // list in the record-list view (101).
                if (what != 1111) {
                    switch (what) {
                        case 1:
                            break;
                        case 2:
                            if (LiveViewCseeCamPlusActivity.this.viewMode == 101
                                    && LiveViewCseeCamPlusActivity.this.recordDateAdapter != null) {
                                LiveViewCseeCamPlusActivity.this.recordDateAdapter.notifyDataSetChanged();
                            }
                            return;
                        default:
                            return;
                    }
                }
                if (LiveViewCseeCamPlusActivity.this.recordDateAdapter != null) {
                    LiveViewCseeCamPlusActivity.this.recordDateAdapter.a(LiveViewCseeCamPlusActivity.this.recordMap);
                }
                if (LiveViewCseeCamPlusActivity.this.viewMode == 101) {
                    // An empty map swaps the list for the empty view.
                    if (LiveViewCseeCamPlusActivity.this.recordMap.size() == 0) {
                        LiveViewCseeCamPlusActivity.this.recordListView.setVisibility(8);
                        LiveViewCseeCamPlusActivity.this.emptyView.setVisibility(0);
                    } else {
                        LiveViewCseeCamPlusActivity.this.recordListView.setVisibility(0);
                        LiveViewCseeCamPlusActivity.this.emptyView.setVisibility(8);
                    }
                }
            }
        };
        currentPage = 1;
        totalPages = 0;
        rangeStart = 0;
        rangeEnd = 0;
        upgradeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                AppLog.logDebug("main",
                        "mDeviceInfo   \u5347\u7ea7\u65b0\u7248\u672c:" + message.what + "    checkCount ="
                        + LiveViewCseeCamPlusActivity.this.checkCount + "   mDeviceInfo.online="
                        + LiveViewCseeCamPlusActivity.this.deviceInfo.online);
                // Upgrade watch. 100 polls whether the device is back online. Each miss, up to 50
                // times, schedules a session stop at +100 ms, a start at +1000 ms and another poll
                // at +5000 ms, so it gives up after about 250 seconds.
                if (message.what == 1001) {
                    LiveViewCseeCamPlusActivity.this.deviceInfo.markUpgrading();
                    CPPPPIPCChannelManagement.getInstance().StopPPPP(LiveViewCseeCamPlusActivity.this.deviceInfo.uid);
                    SystemClock.sleep(400L);
                }
                // 1002 reconnects with the stored credentials after the stop from 1001.
                if (message.what == 1002) {
                    CPPPPIPCChannelManagement.getInstance()
                            .StartPPPP(LiveViewCseeCamPlusActivity.this.deviceInfo.nickName, LiveViewCseeCamPlusActivity.this.deviceInfo.uid,
                            LiveViewCseeCamPlusActivity.this.deviceInfo.viewAccount, LiveViewCseeCamPlusActivity.this.deviceInfo.viewPassword, "");
                }
                if (message.what == 100) {
                    if (LiveViewCseeCamPlusActivity.this.deviceInfo.online) {
                        removeMessages(100);
                        LiveViewCseeCamPlusActivity.this.checkCount = 0;
                        CPPPPIPCChannelManagement.getInstance()
                                .getLastUpdateState(LiveViewCseeCamPlusActivity.this.deviceInfo.uid);
                    } else if (LiveViewCseeCamPlusActivity.this.checkCount < 50) {
                        LiveViewCseeCamPlusActivity.this.checkCount++;
                        sendEmptyMessageDelayed(1001, 100L);
                        sendEmptyMessageDelayed(1002, 1000L);
                        sendEmptyMessageDelayed(100, 5000L);
                    } else {
                        removeMessages(100);
                        removeMessages(104);
                        LiveViewCseeCamPlusActivity.this.onUpgradeFinished(false);
                        LiveViewCseeCamPlusActivity.this.checkCount = 0;
                    }
                } else if (message.what == 101) {
                    removeMessages(104);
                    LiveViewCseeCamPlusActivity.this.onUpgradeFinished(false);
                } else if (message.what == 102) {
                    LiveViewCseeCamPlusActivity.this.onUpgradeFinished(false);
                    removeMessages(104);
                } else if (message.what == 103) {
                    // Progress is set to 125 before showing 100%, so the bar is pushed to or past
                    // its maximum.
                    LiveViewCseeCamPlusActivity.this.upgradeProgress = 125.0F;
                    LiveViewCseeCamPlusActivity.this.upgradeProgressBar.setProgress((int) LiveViewCseeCamPlusActivity.this.upgradeProgress);
                    LiveViewCseeCamPlusActivity.this.upgradeProgressText.setText("100%");
                    removeMessages(104);
                    LiveViewCseeCamPlusActivity.this.onUpgradeFinished(true);
                    CPPPPIPCChannelManagement.getInstance()
                            .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo.uid);
                } else if (message.what == 104) {
                    // Simulated progress while the device upgrades
                    int nextInt = new Random().nextInt(3);
                    if (nextInt == 2) {
                        LiveViewCseeCamPlusActivity.this.upgradeProgress = (float) (LiveViewCseeCamPlusActivity.this.upgradeProgress + 0.2);
                    } else {
                        LiveViewCseeCamPlusActivity.this.upgradeProgress = LiveViewCseeCamPlusActivity.this.upgradeProgress + nextInt;
                    }
                    if (LiveViewCseeCamPlusActivity.this.upgradeProgress < 99.0F) {
                        LiveViewCseeCamPlusActivity.this.upgradeProgressBar.setProgress((int) LiveViewCseeCamPlusActivity.this.upgradeProgress);
                        LiveViewCseeCamPlusActivity.this.upgradeProgressText.setText((int) LiveViewCseeCamPlusActivity.this.upgradeProgress + "%");
                        sendEmptyMessageDelayed(104, 2000L);
                    }
                }
            }
        };
        upgradeProgress = 0.0F;
        checkCount = 0;
        upgradeVersion = "";
        isConnected = false;
        isLiving = false;
        playLive = true;
        deviceZoomValue = 10;
        widthRatio = 0.8F;
        goldenRatio = 0.618F;
        musicIndex = 0;
        musicStatusPolls = 0;
        musicPlayState = 2;
        musicList = null;
        musicName = null;
        musicListLoaded = false;
        musicHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 100:
                        LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.CaoZuoChengGong);
                        break;
                    case 101:
                        // States 0, 3 and 4 show the pause icon, 1 and 2 show the play icon, and
                        // other states change nothing.
                        if (LiveViewCseeCamPlusActivity.this.musicPlayState != 0 && LiveViewCseeCamPlusActivity.this.musicPlayState != 3
                                && LiveViewCseeCamPlusActivity.this.musicPlayState != 4) {
                            if (LiveViewCseeCamPlusActivity.this.musicPlayState != 1 && LiveViewCseeCamPlusActivity.this.musicPlayState != 2) {
                                break;
                            }
                            LiveViewCseeCamPlusActivity.this.musicPlayButton.setImageResource(com.velbevo.ysee.R.drawable.music_play);
                            break;
                        }
                        LiveViewCseeCamPlusActivity.this.musicPlayButton.setImageResource(com.velbevo.ysee.R.drawable.music_pause);
                        break;
                    case 102:
                        LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.CaoZuoShiBai);
                        break;
                    case 104:
                        LiveViewCseeCamPlusActivity.this.musicSeekBar.setProgress(LiveViewCseeCamPlusActivity.this.musicInfo.getProgress());
                        LiveViewCseeCamPlusActivity.this.musicTimeText.setText(DateTimeUtil.formatDuration(LiveViewCseeCamPlusActivity.this.musicInfo.getProgress(),
                                false));
                        break;
                    case 105:
                        {
                            // Each 105 sends one status query. The limit is Integer.MAX_VALUE, so
                            // in practice the error toast never appears.
                            if (LiveViewCseeCamPlusActivity.this.musicStatusPolls < Integer.MAX_VALUE) {
                                CPPPPIPCChannelManagement.getInstance()
                                        .getCurrentMusicPlayStatus(LiveViewCseeCamPlusActivity.this.deviceUid);
                                LiveViewCseeCamPlusActivity.this.musicStatusPolls++;
                                break;
                            }
                            LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.ShuJuYiChangQingZhongXJRYLJM);
                            LiveViewCseeCamPlusActivity.this.musicStatusPolls = 0;
                            break;
                        }
                    default:
                        break;
                }
            }
        };
        musicVolume = 0;
        musicLock = new Object();
        bufferSize = 100000;
        frameRate = 15;
        retryLimit = 2;
        reconnecting = false;
        lastFrameTime = 0L;
        zoomHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                if (what != 200) {
                    switch (what) {
                        case 101:
                            {
                                AppLog.logDebugSimple(" 101 deviceZoomValue:" + LiveViewCseeCamPlusActivity.this.deviceZoomValue
                                        + "   telescopeEnable:" + LiveViewCseeCamPlusActivity.this.telescopeEnabled);
                                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null
                                        && LiveViewCseeCamPlusActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    // Zoom limit: 40 when the device reports no maximum
                                    // (maxZoomValue <= 0), otherwise maxZoomValue. At the limit
                                    // only the digital zoom keeps going, every 30 ms.
                                    if (LiveViewCseeCamPlusActivity.this.deviceZoomValue >= 40
                                            && LiveViewCseeCamPlusActivity.this.deviceInfo.maxZoomValue <= 0
                                            || LiveViewCseeCamPlusActivity.this.deviceZoomValue
                                            >= LiveViewCseeCamPlusActivity.this.deviceInfo.maxZoomValue
                                            && LiveViewCseeCamPlusActivity.this.deviceInfo.maxZoomValue > 0) {
                                        float scale = 1.0F;
                                        try {
                                            if (LiveViewCseeCamPlusActivity.this.glView != null
                                                    && LiveViewCseeCamPlusActivity.this.glView.getVisibility() == 0) {
                                                LiveViewCseeCamPlusActivity.this.glView.setZoomRatio(true);
                                                // Displayed zoom = GL scale x deviceZoomValue / 10.
                                                // For example, scale 2.0 with device value 20 shows
                                                // 4.0. setScale(1, 4) rounds half up to one decimal.
                                                scale = Float.valueOf(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCseeCamPlusActivity.this.deviceZoomValue * 10 / 100.0F);
                                            }
                                            BigDecimal decimal = new BigDecimal(scale);
                                            LiveViewCseeCamPlusActivity.this.showZoomText("" + decimal.setScale(1, 4));
                                        } catch (NumberFormatException e1) {
                                            LiveViewCseeCamPlusActivity.this.showZoomText("");
                                        }
                                        sendEmptyMessageDelayed(101, 30L);
                                        break;
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.telescopeEnabled) {
                                        CPPPPIPCChannelManagement.getInstance()
                                                .setPPPPPTZControl(LiveViewCseeCamPlusActivity.this.deviceUid, 24);
                                    }
                                    // Below the limit, telescope devices step optically, and the
                                    // zoom value is read back 150 ms later.
                                    sendEmptyMessageDelayed(105, 150L);
                                    sendEmptyMessageDelayed(101, 150L);
                                    break;
                                }
                                if (LiveViewCseeCamPlusActivity.this.glView != null
                                        && LiveViewCseeCamPlusActivity.this.glView.getVisibility() == 0) {
                                    LiveViewCseeCamPlusActivity.this.glView.setZoomRatio(true);
                                    LiveViewCseeCamPlusActivity.this.showZoomText(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale());
                                }
                                sendEmptyMessageDelayed(101, 30L);
                                break;
                            }
                        case 102:
                            {
                                AppLog.logDebugSimple(" 102 deviceZoomValue:" + LiveViewCseeCamPlusActivity.this.deviceZoomValue
                                        + "   telescopeEnable:" + LiveViewCseeCamPlusActivity.this.telescopeEnabled);
                                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null
                                        && LiveViewCseeCamPlusActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCseeCamPlusActivity.this.glView != null
                                            && LiveViewCseeCamPlusActivity.this.glView.getVisibility() == 0) {
                                        LiveViewCseeCamPlusActivity.this.glView.setZoomRatio(false);
                                        // Zooming out on the GL view continues while its scale is
                                        // above 1.0. At 1.0 the optical zoom steps out instead.
                                        if (LiveViewCseeCamPlusActivity.this.glView.getCurrentScaleFloat() > 1.0F) {
                                            try {
                                                float scale = Float.valueOf(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCseeCamPlusActivity.this.deviceZoomValue * 10 / 100.0F);
                                                BigDecimal decimal = new BigDecimal(scale);
                                                LiveViewCseeCamPlusActivity.this.showZoomText("" + decimal.setScale(1, 4));
                                            } catch (NumberFormatException e1) {
                                                LiveViewCseeCamPlusActivity.this.showZoomText("");
                                            }
                                            sendEmptyMessageDelayed(102, 30L);
                                            break;
                                        }
                                        if (LiveViewCseeCamPlusActivity.this.telescopeEnabled) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCseeCamPlusActivity.this.deviceUid, 23);
                                        }
                                        sendEmptyMessageDelayed(105, 150L);
                                        sendEmptyMessageDelayed(102, 150L);
                                    }
                                    break;
                                }
                                if (LiveViewCseeCamPlusActivity.this.glView != null
                                        && LiveViewCseeCamPlusActivity.this.glView.getVisibility() == 0) {
                                    LiveViewCseeCamPlusActivity.this.glView.setZoomRatio(false);
                                    LiveViewCseeCamPlusActivity.this.showZoomText(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale());
                                }
                                sendEmptyMessageDelayed(102, 30L);
                                break;
                            }
                        case 103:
                            try {
                                if (LiveViewCseeCamPlusActivity.this.glView != null
                                        && LiveViewCseeCamPlusActivity.this.glView.getVisibility() == 0) {
                                    try {
                                        if (LiveViewCseeCamPlusActivity.this.glView != null) {
                                            float scale = Float.valueOf(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale())
                                                    * (message.arg1 * 10 / 100.0F);
                                            BigDecimal decimal = new BigDecimal(scale);
                                            LiveViewCseeCamPlusActivity.this.showZoomText("" + decimal.setScale(1, 4));
                                        }
                                    } catch (NumberFormatException e1) {
                                        LiveViewCseeCamPlusActivity.this.showZoomText("");
                                    }
                                }
                                break;
                            } catch (NumberFormatException e1) {
                                LiveViewCseeCamPlusActivity.this.showZoomText("");
                                break;
                            }
                        case 104:
                            try {
                                float scale = Float.valueOf(message.obj.toString())
                                        * (LiveViewCseeCamPlusActivity.this.deviceZoomValue * 10 / 100.0F);
                                BigDecimal decimal = new BigDecimal(scale);
                                LiveViewCseeCamPlusActivity.this.showZoomText("" + decimal.setScale(1, 4));
                                break;
                            } catch (NumberFormatException e1) {
                                LiveViewCseeCamPlusActivity.this.showZoomText("");
                                break;
                            }
                        case 105:
                            if (LiveViewCseeCamPlusActivity.this.telescopeEnabled) {
                                CPPPPIPCChannelManagement.getInstance()
                                        .getPtzZoomValue(LiveViewCseeCamPlusActivity.this.deviceUid);
                            }
                            break;
                        case 106:
                            {
                                AppLog.logDebugSimple(" 106 deviceZoomValue:" + LiveViewCseeCamPlusActivity.this.deviceZoomValue
                                        + "   telescopeEnable:" + LiveViewCseeCamPlusActivity.this.telescopeEnabled);
                                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null
                                        && LiveViewCseeCamPlusActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCseeCamPlusActivity.this.deviceZoomValue <= 40
                                            && LiveViewCseeCamPlusActivity.this.deviceInfo.maxZoomValue <= 0
                                            || LiveViewCseeCamPlusActivity.this.deviceZoomValue
                                            <= LiveViewCseeCamPlusActivity.this.deviceInfo.maxZoomValue
                                            && LiveViewCseeCamPlusActivity.this.deviceInfo.maxZoomValue > 0) {
                                        if (LiveViewCseeCamPlusActivity.this.glView != null
                                                && LiveViewCseeCamPlusActivity.this.glView.getVisibility() == 0) {
                                            LiveViewCseeCamPlusActivity.this.glView.setZoomRatio(true);
                                            try {
                                                float scale = Float.valueOf(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCseeCamPlusActivity.this.deviceZoomValue * 10 / 100.0F);
                                                BigDecimal decimal = new BigDecimal(scale);
                                                LiveViewCseeCamPlusActivity.this.showZoomText("" + decimal.setScale(1, 4));
                                            } catch (NumberFormatException e1) {
                                                LiveViewCseeCamPlusActivity.this.showZoomText("");
                                            }
                                        }
                                    } else {
                                        // Removing 106 and then posting 106 keeps exactly one
                                        // repeat queued.
                                        removeMessages(106);
                                    }
                                    sendEmptyMessageDelayed(106, 150L);
                                    break;
                                }
                                if (LiveViewCseeCamPlusActivity.this.glView != null
                                        && LiveViewCseeCamPlusActivity.this.glView.getVisibility() == 0) {
                                    LiveViewCseeCamPlusActivity.this.glView.setZoomRatio(true);
                                    LiveViewCseeCamPlusActivity.this.showZoomText(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale());
                                    if (LiveViewCseeCamPlusActivity.this.zoomSeekBar != null) {
                                        // Maps the GL scale to seek bar progress: 2.4 gives 0, and
                                        // 5.0 gives 26.
                                        LiveViewCseeCamPlusActivity.this.zoomSeekBar.setProgress((int) (LiveViewCseeCamPlusActivity.this.glView.getRealScale()
                                                * 10.0F - 24.0F));
                                    }
                                }
                                sendEmptyMessageDelayed(106, 30L);
                                break;
                            }
                        case 107:
                            {
                                AppLog.logDebugSimple(" 107 deviceZoomValue:" + LiveViewCseeCamPlusActivity.this.deviceZoomValue
                                        + "   telescopeEnable:" + LiveViewCseeCamPlusActivity.this.telescopeEnabled);
                                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null
                                        && LiveViewCseeCamPlusActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCseeCamPlusActivity.this.deviceZoomValue <= 40
                                            && LiveViewCseeCamPlusActivity.this.deviceInfo.maxZoomValue <= 0
                                            || LiveViewCseeCamPlusActivity.this.deviceZoomValue
                                            <= LiveViewCseeCamPlusActivity.this.deviceInfo.maxZoomValue
                                            && LiveViewCseeCamPlusActivity.this.deviceInfo.maxZoomValue > 0) {
                                        if (LiveViewCseeCamPlusActivity.this.glView != null
                                                && LiveViewCseeCamPlusActivity.this.glView.getVisibility() == 0) {
                                            LiveViewCseeCamPlusActivity.this.glView.setZoomRatio(false);
                                            try {
                                                float scale = Float.valueOf(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCseeCamPlusActivity.this.deviceZoomValue * 10 / 100.0F);
                                                BigDecimal decimal = new BigDecimal(scale);
                                                LiveViewCseeCamPlusActivity.this.showZoomText("" + decimal.setScale(1, 4));
                                            } catch (NumberFormatException e1) {
                                                LiveViewCseeCamPlusActivity.this.showZoomText("");
                                            }
                                        }
                                    } else {
                                        removeMessages(107);
                                    }
                                    sendEmptyMessageDelayed(107, 150L);
                                    break;
                                }
                                if (LiveViewCseeCamPlusActivity.this.glView != null
                                        && LiveViewCseeCamPlusActivity.this.glView.getVisibility() == 0) {
                                    LiveViewCseeCamPlusActivity.this.glView.setZoomRatio(false);
                                    LiveViewCseeCamPlusActivity.this.showZoomText(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale());
                                }
                                sendEmptyMessageDelayed(107, 30L);
                                if (LiveViewCseeCamPlusActivity.this.zoomSeekBar != null
                                        && LiveViewCseeCamPlusActivity.this.glView != null) {
                                    LiveViewCseeCamPlusActivity.this.zoomSeekBar.setProgress((int) (LiveViewCseeCamPlusActivity.this.glView.getRealScale()
                                            * 10.0F - 24.0F));
                                }
                                break;
                            }
                        case 108:
                            {
                                AppLog.logDebugSimple(" 108 deviceZoomValue:" + LiveViewCseeCamPlusActivity.this.deviceZoomValue
                                        + "   telescopeEnable:" + LiveViewCseeCamPlusActivity.this.telescopeEnabled);
                                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null
                                        && LiveViewCseeCamPlusActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    // 108 steps with command 24 while the value is below 40 when
                                    // there is no device maximum. 109 steps with 23 while the
                                    // value is above 10 and at most 40. Both repeat every 150 ms
                                    // until removed.
                                    if (LiveViewCseeCamPlusActivity.this.deviceInfo.maxZoomValue <= 0) {
                                        if (LiveViewCseeCamPlusActivity.this.deviceZoomValue < 40) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCseeCamPlusActivity.this.deviceUid, 24);
                                            LiveViewCseeCamPlusActivity.this.zoomHandler.sendEmptyMessageDelayed(105, 150L);
                                        }
                                    } else if (LiveViewCseeCamPlusActivity.this.deviceZoomValue
                                            <= LiveViewCseeCamPlusActivity.this.deviceInfo.maxZoomValue) {
                                        if (LiveViewCseeCamPlusActivity.this.telescopeEnabled) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCseeCamPlusActivity.this.deviceUid, 24);
                                        }
                                        LiveViewCseeCamPlusActivity.this.zoomHandler.sendEmptyMessageDelayed(105, 150L);
                                    }
                                    sendEmptyMessageDelayed(108, 150L);
                                    break;
                                }
                                removeMessages(108);
                                break;
                            }
                        case 109:
                            {
                                AppLog.logDebugSimple(" 109 deviceZoomValue:" + LiveViewCseeCamPlusActivity.this.deviceZoomValue
                                        + "   telescopeEnable:" + LiveViewCseeCamPlusActivity.this.telescopeEnabled);
                                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null
                                        && LiveViewCseeCamPlusActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCseeCamPlusActivity.this.deviceInfo.maxZoomValue <= 0) {
                                        if (LiveViewCseeCamPlusActivity.this.deviceZoomValue <= 40
                                                && LiveViewCseeCamPlusActivity.this.deviceZoomValue > 10) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCseeCamPlusActivity.this.deviceUid, 23);
                                            LiveViewCseeCamPlusActivity.this.zoomHandler.sendEmptyMessageDelayed(105, 150L);
                                        }
                                    } else if (LiveViewCseeCamPlusActivity.this.deviceZoomValue
                                            <= LiveViewCseeCamPlusActivity.this.deviceInfo.maxZoomValue) {
                                        if (LiveViewCseeCamPlusActivity.this.telescopeEnabled) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCseeCamPlusActivity.this.deviceUid, 23);
                                        }
                                        LiveViewCseeCamPlusActivity.this.zoomHandler.sendEmptyMessageDelayed(105, 150L);
                                    }
                                    sendEmptyMessageDelayed(109, 150L);
                                    break;
                                }
                                removeMessages(109);
                                break;
                            }
                        default:
                            break;
                    }
                } else if (LiveViewCseeCamPlusActivity.this.glView != null
                        && LiveViewCseeCamPlusActivity.this.glView.getVisibility() == 0
                        && LiveViewCseeCamPlusActivity.this.deviceInfo != null) {
                    // What 200 resets the GL zoom and shows the restored scale.
                    try {
                        LiveViewCseeCamPlusActivity.this.glView.resetZoom();
                        LiveViewCseeCamPlusActivity.this.glView.setZoomRatio(false);
                        LiveViewCseeCamPlusActivity.this.showZoomText("" + LiveViewCseeCamPlusActivity.this.glView.getCurrentScale());
                    } catch (NumberFormatException e1) {
                        LiveViewCseeCamPlusActivity.this.showZoomText("");
                    }
                }
            }
        };
        exitKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key code 4 is BACK and action 0 is DOWN. Returning false lets the dialog also
                // handle the key.
                if (keyCode == 4 && event.getAction() == 0) {
                    LiveViewCseeCamPlusActivity.this.dismissConnectingDialog();
                    LiveViewCseeCamPlusActivity.this.finish();
                }
                return false;
            }
        };
        loadingKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == 4 && event.getAction() == 0 && LiveViewCseeCamPlusActivity.this.loadingDialog != null) {
                    LiveViewCseeCamPlusActivity.this.loadingDialog.dismiss();
                }
                return false;
            }
        };
        thumbnailList = new ArrayList<>();
        thumbnailPaths = new ArrayList<>();
        pageCount = 0;
        pageOffset = 0;
        channelSlots = new SlotInfo[3];
        pagerInitialized = false;
        lastTalkTime = 0L;
        talkStartTime = 0L;
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast with this action closes the screen.
                if (intent.getAction().equals("action.eyedot.finishBroadcastReceiver")) {
                    LiveViewCseeCamPlusActivity.this.finish();
                }
            }
        };
        doorbellLogClickListener = new EventLogAdapter.OnLogClickListener() {
            @Override
            public void onLogClick(MediaItem item) {
                // The picture screen opens only when there is a device and the log's image path is
                // valid.
                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null && item != null && FileUtil.isValidPath(true, item.getImagePath())) {
                    Intent intent = new Intent(LiveViewCseeCamPlusActivity.this, DoorBellPictureActivity.class);
                    intent.putExtra("mDoorBellLog", item);
                    intent.putExtra("mDeviceInfo", LiveViewCseeCamPlusActivity.this.deviceInfo);
                    LiveViewCseeCamPlusActivity.this.startActivity(intent);
                }
            }
        };
        // One view id per pager dot. Four ids means at most four pages get an indicator.
        pointIds = new int[]{com.velbevo.ysee.R.id.point1, com.velbevo.ysee.R.id.point2, com.velbevo.ysee.R.id.point3,
                com.velbevo.ysee.R.id.point4};
        pointViews = new ArrayList<>();
    }
}
