package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.dalravik.stream.VoiceTalkController;
import com.dalravik.stream.VoiceTalkSession;
import com.gesture.GestureTracker;
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.player.PlayerManager;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.StartPPPPWithStream;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraSession;
import com.sylato.Callbacks;
import com.sylato.UbiaApplication;
import com.sylato.adapter.LiveFunctionAdapter;
import com.sylato.adapter.RecordFileAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.sylato.bean.ListItem;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.RecordFile;
import com.sylato.bean.RetentionSettings;
import com.sylato.bean.SearchResult;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DialogManager;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLRenderer;
import com.sylato.vr.GLView;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PasswordView;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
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
import java.util.TreeMap;

import kankan.wheel.widget.adapter.l;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
        OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, Callbacks.DeviceCallback,
        Callbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener,
        PTZCtlView.TouchMoveListener {
    LiveIpcAdapter ptzPanel;
    int p2pMode;
    RelativeLayout rootLayout;
    RelativeLayout monitorLayout;
    AVFrame currentFrame;
    int currentYear;
    int currentMonth;
    int currentDay;
    ImageView statusIcon;
    String currentFilePath;
    PresetDialog presetDialog;
    MediaPlayer mediaPlayer;
    AVIOCTRLDEFs.SWifiAp wifiAp;
    protected MediaPacket channelInfo;
    protected MediaPacket cameraInfo;
    MyHorizontalScrollView timelineScrollView;
    PTZCtlView ptzCtlView;
    private LinearLayout bottomToolbar;
    private FrameLayout nightModeFrame;
    private TextView currentTimeText;
    private TextView fullTimeText;
    private CameraSession cameraSession;
    private int selectedPosition;
    private FrameLayout dayModeFrame;
    private FrameLayout autoModeFrame;
    private TextView relayText;
    private ImageButton vrModeButton;
    private ImageView musicStateIcon;
    private boolean musicIconShown;
    private Animation rotateAnimation;
    private ListView recordListView;
    private RelativeLayout presetLayout;
    private l recordDateAdapter;
    private boolean isDoorLock;
    private RecordFileAdapter recordFileAdapter;
    private RecordFile currentRecord;
    private PopupWindow unlockPopup;
    private boolean ignorePasswordResult;
    private ImageView batteryIconLeft;
    private ImageView batteryIconRight;
    private LinearLayout emptyRecordLayout;
    private LiveFunctionAdapter functionAdapter;
    private ImageView batteryLevelIcon;
    private TextView networkSpeedText;
    private TextView playProgressText;
    private SeekBar playSeekBar;
    private int lastPlayProgress;
    private int playProgress;
    private boolean passwordVerified;
    private FingerLockBean lockInfo;
    private PasswordView passwordView;
    private String deviceUid;
    private int onlineNum;
    private ImageView privacyButton;
    private PopupWindow menuPopup;
    private Dialog changePwdDialog;
    private TextView hintText;
    private TextView hintTextLandscape;
    private TextView modeText;
    private ProgressOverlay progressOverlay;
    private LinearLayout presetPanel;
    private FrameLayout presetButtonFrame;
    private ImageView exchangeIcon;
    private int playbackTimeUtc;
    private RelativeLayout wifiLayout;
    private TextView wifiSsidText;
    private boolean ptzValueReceived;
    private ImageView shareIcon;
    private TextView musicPlayTimeText;
    private SeekBar musicPlaySeekBar;
    private ImageView musicPlayButton;
    private PlaybackInfo musicInfo;
    private String wifiStatusText;
    private ProgressBar upgradeProgressBar;
    private TextView upgradeProgressText;
    String onlineCountPrefix;
    TextView timeLabel;
    TextView dateLabel;
    RelativeLayout bottomLayout;
    Object lock = new Object();
    private final int msgZoomIn;
    private final int msgZoomOut;
    private final int msgZoomRatio;
    private final int msgZoomValue;
    private final int msgZoomQuery;
    private final int msgZoomInHold;
    private final int msgZoomOutHold;
    private final int msgTelescopeIn;
    private final int wifiStateUnsupported;
    private final int wifiStateDisconnected;
    private final int wifiStateTimeout;
    private final int wifiStateConnected;
    private final int wifiStateFailed;
    private final int wifiStateConnecting;
    private boolean speakerOn;
    private boolean privacyEnabled;
    private boolean privacyChanged;
    private boolean micOn;
    private boolean glViewReleased;
    private final int msgUpdateVrButton;
    private boolean isFullScreen;
    private boolean isTalking;
    private boolean isListening;
    private VoiceTalkController voiceTalkController;
    VoiceTalkSession talkSession;
    private List<MenuItem> menuItems;
    boolean isSeeking;
    public List recordFiles;
    private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
    int screenWidth;
    int screenHeight;
    int videoWidth;
    int videoHeight;
    int touchStartX;
    int touchStartY;
    int touchEndX;
    int touchEndY;
    public int displayWidth;
    public int displayHeight;
    boolean showControls;
    boolean showTitleBar;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
    private VoiceTalkSession listenSession;
    private AudioRecorder audioRecorder;
    private Object streamLock;
    private int streamType;
    private boolean isRecordingVideo;
    private boolean autoHideControls;
    private int selectedChannel;
    private boolean presetListDirty;
    private boolean presetPanelShown;
    private boolean presetOperationDone;
    private boolean presetEditing;
    private boolean soundOn;
    private boolean isForeground;
    private long lastClickTime;
    private boolean isPlaying;
    private int clickCount;
    private int listMode;
    private int listPage;
    private long connectStartTime;
    private long streamStartTime;
    private CPPPPChannelManagement channelManager;
    private CPPPPIPCChannelManagement ipcChannelManager;
    private boolean firstConnect;
    private boolean dateSynced;
    private boolean isSnapshotting;
    private boolean liveStreamStarted;
    private List<ListItem> eventList;
    int selectedRecordIndex;
    private String selectedDate;
    private boolean isDateChanged;
    private Date startDate;
    private DateFormat timeFormat;
    private String startTimeText;
    private boolean isRecordPanelShown;
    private boolean isCalendarShown;
    private Handler uiHandler;
    private boolean telescopeEnable;
    private final long dayMillis;
    private int retryCount;
    private int batteryUpdateCount;
    private boolean firstBatteryCheck;
    private boolean lowBatteryWarning;
    private Handler presetHandler;
    private byte doorbellState;
    private boolean isDoorbellCall;
    int reconnectCount;
    Runnable reconnectTask;
    private Handler eventHandler;
    private String lastErrorText;
    private int connectState;
    private DeviceInfo deviceInfo;
    private boolean isLandscape;
    private boolean isFlipped;
    private String modeLabel;
    private GLView glView;
    private boolean isVrInit;
    boolean isVrMode;
    private long lastReconnectTime;
    private long currentReconnectTime;
    private boolean isExiting;
    PresetAdapter presetAdapter;
    long touchDownTime;
    long touchUpTime;
    PlayerManager.OnCompleteListener completeListener;
    boolean isZooming;
    boolean isCapturing;
    boolean isRecordingAudio;
    Bitmap[] thumbnails;
    boolean hasThumbnail;
    private boolean waitingFirstFrame;
    int[] widthHolder;
    int[] heightHolder;
    Bitmap snapshotBitmap;
    int snapshotCount;
    private int frameCount;
    protected int speakVolume;
    protected boolean isLiveOnly;
    private boolean isMuted;
    GLRenderer renderer;
    boolean autoPlay;
    private int retryDelay;
    private String lastMessage;
    private boolean isPaused;
    private boolean isStopped;
    private final int msgSnapshotSaved;
    private final int msgPlayProgress;
    boolean isBackground;
    GestureTracker gestureTracker;
    boolean isPinching;
    Boolean saveToSystemAlbum;
    private boolean presetListReady;
    int zoomLevel;

    public LiveViewCSeeIPCActivity() {
        msgZoomIn = 101;
        msgZoomOut = 102;
        msgZoomRatio = 103;
        msgZoomValue = 104;
        msgZoomQuery = 105;
        msgZoomInHold = 106;
        msgZoomOutHold = 107;
        msgTelescopeIn = 108;
        wifiStateUnsupported = 0;
        wifiStateDisconnected = 1;
        wifiStateTimeout = 5;
        wifiStateConnected = 3;
        wifiStateFailed = 4;
        wifiStateConnecting = 2;
        speakerOn = false;
        privacyEnabled = false;
        privacyChanged = false;
        micOn = false;
        glViewReleased = true;
        msgUpdateVrButton = 1889;
        isFullScreen = false;
        isTalking = false;
        isListening = false;
        voiceTalkController = null;
        talkSession = null;
        menuItems = new ArrayList<>();
        isSeeking = false;
        // Synchronized because record entries may be added while the adapter reads the list.
        recordFiles = Collections.synchronizedList(new ArrayList<>());
        wifiApList = new ArrayList<>();
        screenWidth = 0;
        screenHeight = 0;
        videoWidth = 0;
        videoHeight = 0;
        touchStartX = 0;
        touchStartY = 0;
        touchEndX = 0;
        touchEndY = 0;
        displayWidth = 0;
        displayHeight = 0;
        showControls = true;
        showTitleBar = true;
        ptzInfo = new AVIOCTRLDEFs.PtzInfoEventStruct();
        listenSession = null;
        audioRecorder = null;
        streamLock = new Object();
        streamType = 1;
        isRecordingVideo = false;
        autoHideControls = true;
        selectedChannel = -1;
        presetListDirty = false;
        presetPanelShown = false;
        presetOperationDone = true;
        presetEditing = false;
        soundOn = true;
        isForeground = true;
        lastClickTime = 0L;
        isPlaying = false;
        clickCount = 0;
        listMode = 102;
        listPage = 0;
        connectStartTime = 0L;
        streamStartTime = 0L;
        channelManager = CPPPPChannelManagement.getInstance();
        ipcChannelManager = CPPPPIPCChannelManagement.getInstance();
        firstConnect = true;
        dateSynced = true;
        isSnapshotting = false;
        liveStreamStarted = false;
        eventList = new ArrayList<>();
        selectedRecordIndex = -1;
        selectedDate = "";
        isDateChanged = false;
        startDate = new Date();
        // The start time is captured when the activity object is built, not when it is shown.
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        startTimeText = timeFormat.format(startDate);
        isRecordPanelShown = false;
        isCalendarShown = false;
        // uiHandler uses the default Looper of the constructing thread, the main thread for an
        // activity, so its cases may touch views directly.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                // Any exception from a message is caught and printed, so a failing case stops
                // silently at that point instead of crashing the UI thread.
                try {
                    int what = message.what;
                    // The switch is nested in layers by range of what codes. A "break outer" skips
                    // the trailing timeline-scroll block. A plain break from an inner switch can
                    // fall through to that block instead, so moving a case between layers changes
                    // which shared code runs after it.
                    outer: switch (what) {
                        case 98:
                        case 99:
                            LiveViewCSeeIPCActivity.this.updateCaptureState();
                            break;
                        default:
                            switch (what) {
                                case 990:
                                    {
                                        // Code 990 marks privacy as off and code 991 marks it as
                                        // on. Both then re-query the device's private mode so the
                                        // UI follows the reported state.
                                        if (LiveViewCSeeIPCActivity.this.privacyButton != null) {
                                            LiveViewCSeeIPCActivity.this.privacyButton.setImageResource(com.velbevo.ysee.R.drawable.live_btn_cctv_privacy);
                                        }
                                        LiveViewCSeeIPCActivity.this.privacyEnabled = false;
                                        LiveViewCSeeIPCActivity.this.privacyChanged = true;
                                        LiveViewCSeeIPCActivity.this.updatePrivacyButton(LiveViewCSeeIPCActivity.this.privacyEnabled);
                                        if (LiveViewCSeeIPCActivity.this.menuPopup != null
                                                && LiveViewCSeeIPCActivity.this.menuPopup.isShowing()) {
                                            LiveViewCSeeIPCActivity.this.menuPopup.dismiss();
                                        }
                                        CPPPPIPCChannelManagement.getInstance()
                                                .getPrivateMode(LiveViewCSeeIPCActivity.this.deviceUid);
                                        break;
                                    }
                                case 991:
                                    {
                                        if (LiveViewCSeeIPCActivity.this.privacyButton != null) {
                                            LiveViewCSeeIPCActivity.this.privacyButton.setImageResource(com.velbevo.ysee.R.drawable.live_btn_cctv_privacy_press);
                                        }
                                        LiveViewCSeeIPCActivity.this.privacyEnabled = true;
                                        LiveViewCSeeIPCActivity.this.privacyChanged = true;
                                        LiveViewCSeeIPCActivity.this.updatePrivacyButton(LiveViewCSeeIPCActivity.this.privacyEnabled);
                                        if (LiveViewCSeeIPCActivity.this.menuPopup != null
                                                && LiveViewCSeeIPCActivity.this.menuPopup.isShowing()) {
                                            LiveViewCSeeIPCActivity.this.menuPopup.dismiss();
                                        }
                                        CPPPPIPCChannelManagement.getInstance()
                                                .getPrivateMode(LiveViewCSeeIPCActivity.this.deviceUid);
                                        break;
                                    }
                                default:
                                    switch (what) {
                                        case 997:
                                            {
                                                // ignorePasswordResult suppresses exactly one result
                                                // toast and is then cleared. A result arriving while
                                                // it is set is swallowed.
                                                if (!LiveViewCSeeIPCActivity.this.ignorePasswordResult) {
                                                    ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
                                                            com.velbevo.ysee.R.string.MiMaXiuGaiShiBai);
                                                    break;
                                                }
                                                LiveViewCSeeIPCActivity.this.ignorePasswordResult = false;
                                                break;
                                            }
                                        case 998:
                                            {
                                                if (!LiveViewCSeeIPCActivity.this.ignorePasswordResult) {
                                                    ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
                                                            com.velbevo.ysee.R.string.MiMaXiuGaiChengGong);
                                                    // Only a successful change closes the dialog, and
                                                    // this assumes changePwdDialog has been created.
                                                    LiveViewCSeeIPCActivity.this.changePwdDialog.dismiss();
                                                    break;
                                                }
                                                LiveViewCSeeIPCActivity.this.ignorePasswordResult = false;
                                                break;
                                            }
                                        default:
                                            switch (what) {
                                                case 1111:
                                                    // The password field is cleared only if the password
                                                    // has not yet been verified. The wrong-password
                                                    // toast is shown either way.
                                                    if (!LiveViewCSeeIPCActivity.this.passwordVerified
                                                            && LiveViewCSeeIPCActivity.this.passwordView != null) {
                                                        LiveViewCSeeIPCActivity.this.passwordView.clearPassword();
                                                    }
                                                    ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
                                                            com.velbevo.ysee.R.string.MiMaCuoWu);
                                                    break;
                                                case 1112:
                                                    LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                                                    break;
                                                case 1113:
                                                    if (LiveViewCSeeIPCActivity.this.menuPopup != null
                                                            && LiveViewCSeeIPCActivity.this.menuPopup.isShowing()) {
                                                        LiveViewCSeeIPCActivity.this.menuPopup.dismiss();
                                                    }
                                                    // The lock is opened only when the device reports
                                                    // lock support equal to 1.
                                                    if (LiveViewCSeeIPCActivity.this.deviceInfo.getLockSupport() == 1) {
                                                        CPPPPIPCChannelManagement.getInstance()
                                                                .openLock(LiveViewCSeeIPCActivity.this.deviceInfo.uid);
                                                    }
                                                    break;
                                                case 1114:
                                                    if (LiveViewCSeeIPCActivity.this.menuPopup != null
                                                            && LiveViewCSeeIPCActivity.this.menuPopup.isShowing()) {
                                                        LiveViewCSeeIPCActivity.this.menuPopup.dismiss();
                                                    }
                                                    // The unlock popup is created lazily on first use.
                                                    // Later requests reuse it and show it at a quarter
                                                    // of the monitor width and half its height.
                                                    if (LiveViewCSeeIPCActivity.this.unlockPopup != null) {
                                                        LiveViewCSeeIPCActivity.this.unlockPopup.showAtLocation(LiveViewCSeeIPCActivity.this.findViewById(com.velbevo.ysee.R.id.rlmonitor),
                                                                0, LiveViewCSeeIPCActivity.this.monitorLayout.getWidth() / 4,
                                                                LiveViewCSeeIPCActivity.this.monitorLayout.getHeight() / 2);
                                                        break;
                                                    }
                                                    LiveViewCSeeIPCActivity.this.createUnlockPopup();
                                                    break;
                                                case 1115:
                                                    ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
                                                            com.velbevo.ysee.R.string.KaiSuoChengGong);
                                                    break;
                                                case 1116:
                                                    ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
                                                            com.velbevo.ysee.R.string.KaiSuoShiBai);
                                                    break;
                                                case 1117:
                                                    if (LiveViewCSeeIPCActivity.this.menuPopup != null
                                                            && LiveViewCSeeIPCActivity.this.menuPopup.isShowing()) {
                                                        LiveViewCSeeIPCActivity.this.menuPopup.dismiss();
                                                    }
                                                    LiveViewCSeeIPCActivity.this.showLockSettings();
                                                    break;
                                                case 1118:
                                                    LiveViewCSeeIPCActivity.this.refreshDoorbellState();
                                                    break;
                                                default:
                                                    switch (what) {
                                                        case 1234:
                                                            {
                                                                // Builds that hide the online count leave through
                                                                // the outer label, so neither the count nor the
                                                                // overlay is touched.
                                                                if (DeviceFeatureFlags.hidesOnlineCount()) {
                                                                    break outer;
                                                                }
                                                                // onlineNum is reset to -1 at the start of every
                                                                // eventHandler message, so this value only lasts
                                                                // until the next event arrives.
                                                                int onlineCount = message.getData().getInt("onlinenum");
                                                                LiveViewCSeeIPCActivity.this.onlineNum = onlineCount;
                                                                if (LiveViewCSeeIPCActivity.this.progressOverlay != null) {
                                                                    LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                                                                }
                                                                if (LiveViewCSeeIPCActivity.this.hintText != null) {
                                                                    if (LiveViewCSeeIPCActivity.this.hintTextLandscape != null) {
                                                                        try {
                                                                            LiveViewCSeeIPCActivity.this.hintTextLandscape.setText(LiveViewCSeeIPCActivity.this.onlineCountPrefix
                                                                                    + String.valueOf(LiveViewCSeeIPCActivity.this.onlineNum));
                                                                        } catch (NumberFormatException ignored) {}
                                                                    }
                                                                    try {
                                                                        LiveViewCSeeIPCActivity.this.hintText.setText(LiveViewCSeeIPCActivity.this.onlineCountPrefix
                                                                                + String.valueOf(LiveViewCSeeIPCActivity.this.onlineNum));
                                                                    } catch (NumberFormatException ignored) {}
                                                                }
                                                                break;
                                                            }
                                                        case 1235:
                                                            break;
                                                        case 1236:
                                                            if (LiveViewCSeeIPCActivity.this.progressOverlay != null) {
                                                                LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                                                            }
                                                            LiveViewCSeeIPCActivity.this.hideLoadingView();
                                                            if (LiveViewCSeeIPCActivity.this.currentTimeText != null) {
                                                                int seconds = message.getData().getInt("sectime");
                                                                // Time values below 1000000000 seconds are dropped.
                                                                // This return leaves handleMessage early, after the
                                                                // overlay has already been dismissed.
                                                                if (seconds < 1000000000) {
                                                                    return;
                                                                }
                                                                // Multiply by 1000L in long arithmetic so the
                                                                // seconds-to-milliseconds conversion cannot overflow
                                                                // int. For example, 1700000000 s becomes
                                                                // 1700000000000 ms.
                                                                long millis = seconds * 1000L;
                                                                if (LiveViewCSeeIPCActivity.this.fullTimeText != null) {
                                                                    LiveViewCSeeIPCActivity.this.fullTimeText.setText(""
                                                                            + DateTimeUtil.formatTime(millis));
                                                                }
                                                                LiveViewCSeeIPCActivity.this.updatePlaybackDate(millis);
                                                                LiveViewCSeeIPCActivity.this.currentTimeText.setText(""
                                                                        + DateTimeUtil.formatTime(seconds));
                                                                // The offset is measured from the start of the day
                                                                // the timeline currently shows. For example, 3600
                                                                // means one hour into that day.
                                                                int offset = seconds
                                                                        - LiveViewCSeeIPCActivity.this.timelineScrollView.getToadyStartTime();
                                                                // Auto-scrolling is suppressed while the user drags
                                                                // or flings the timeline, so playback updates do not
                                                                // fight the gesture.
                                                                if (LiveViewCSeeIPCActivity.this.timelineScrollView != null
                                                                        && !LiveViewCSeeIPCActivity.this.timelineScrollView.isDragging
                                                                        && !LiveViewCSeeIPCActivity.this.timelineScrollView.isFling) {
                                                                    LiveViewCSeeIPCActivity.this.timelineScrollView.scrollToSecond(offset);
                                                                }
                                                                // An offset of 86400 or more (one full day in
                                                                // seconds) means playback has moved past the shown
                                                                // day, so the calendar date has to be resynced.
                                                                if (offset >= 86400) {
                                                                    LiveViewCSeeIPCActivity.this.dateSynced = false;
                                                                }
                                                                // Resync the year, month and day from the playback
                                                                // time. Calendar field 2 is zero-based, hence the +
                                                                // 1.
                                                                if (!LiveViewCSeeIPCActivity.this.dateSynced) {
                                                                    int toadyStartTime = LiveViewCSeeIPCActivity.this.timelineScrollView.getToadyStartTime();
                                                                    int toadyEndTime = LiveViewCSeeIPCActivity.this.timelineScrollView.getToadyEndTime();
                                                                    Calendar instance = Calendar.getInstance();
                                                                    instance.setTimeInMillis(millis);
                                                                    LiveViewCSeeIPCActivity.this.currentYear = instance.get(1);
                                                                    LiveViewCSeeIPCActivity.this.currentMonth = instance.get(2)
                                                                            + 1;
                                                                    LiveViewCSeeIPCActivity.this.currentDay = instance.get(5);
                                                                    LiveViewCSeeIPCActivity.this.timelineScrollView.setCurrentDay(LiveViewCSeeIPCActivity.this.currentDay);
                                                                    LiveViewCSeeIPCActivity.this.timelineScrollView.setCurrentMonth(LiveViewCSeeIPCActivity.this.currentMonth);
                                                                    LiveViewCSeeIPCActivity.this.timelineScrollView.setCurrentYear(LiveViewCSeeIPCActivity.this.currentYear);
                                                                    // The timeline data is reloaded only when the time
                                                                    // falls outside the loaded day's range. Otherwise
                                                                    // only the date fields change.
                                                                    if (seconds < toadyStartTime || seconds > toadyEndTime) {
                                                                        LiveViewCSeeIPCActivity.this.reloadTimeline();
                                                                    }
                                                                    // Set back to true so the resync runs once per day
                                                                    // crossing, not on every tick.
                                                                    LiveViewCSeeIPCActivity.this.dateSynced = true;
                                                                }
                                                            }
                                                            break outer;
                                                        case 1237:
                                                            if (LiveViewCSeeIPCActivity.this.progressOverlay != null) {
                                                                LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                                                            }
                                                            LiveViewCSeeIPCActivity.this.hideLoadingView();
                                                            if (LiveViewCSeeIPCActivity.this.currentTimeText != null) {
                                                                Bundle data = message.getData();
                                                                // This variant carries both a preformatted string
                                                                // for the short label and an int for the threshold
                                                                // check and the timeline offset.
                                                                String timeString = data.getString("sectime");
                                                                int seconds = data.getInt("sectimeInt");
                                                                // Same lower bound as the seconds message: smaller
                                                                // values return without touching the labels.
                                                                if (seconds < 1000000000) {
                                                                    return;
                                                                }
                                                                LiveViewCSeeIPCActivity.this.currentTimeText.setText(timeString);
                                                                if (LiveViewCSeeIPCActivity.this.fullTimeText != null) {
                                                                    LiveViewCSeeIPCActivity.this.fullTimeText.setText(""
                                                                            + DateTimeUtil.formatTime(seconds * 1000L));
                                                                }
                                                                // The long multiply keeps the millisecond value from
                                                                // overflowing.
                                                                LiveViewCSeeIPCActivity.this.updatePlaybackDate(seconds * 1000L);
                                                                int offset = seconds
                                                                        - LiveViewCSeeIPCActivity.this.timelineScrollView.getToadyStartTime();
                                                                if (LiveViewCSeeIPCActivity.this.timelineScrollView != null
                                                                        && !LiveViewCSeeIPCActivity.this.timelineScrollView.isDragging
                                                                        && !LiveViewCSeeIPCActivity.this.timelineScrollView.isFling) {
                                                                    LiveViewCSeeIPCActivity.this.timelineScrollView.scrollToSecond(offset);
                                                                }
                                                            }
                                                            break outer;
                                                        default:
                                                            switch (what) {
                                                                case 1:
                                                                    // The overlay is dismissed only on the first frame
                                                                    // after waitingFirstFrame is set. Later frames do
                                                                    // nothing.
                                                                    if (LiveViewCSeeIPCActivity.this.waitingFirstFrame) {
                                                                        if (LiveViewCSeeIPCActivity.this.progressOverlay != null) {
                                                                            LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                                                                        }
                                                                        LiveViewCSeeIPCActivity.this.waitingFirstFrame = false;
                                                                    }
                                                                    break;
                                                                case 103:
                                                                    if (LiveViewCSeeIPCActivity.this.musicStateIcon != null) {
                                                                        // The icon stays visible while music is in a state
                                                                        // other than 2, or while lock info exists. It spins
                                                                        // only when the music state is neither 1 nor 2, or
                                                                        // when the lock state is not 0. Otherwise it is
                                                                        // shown static or hidden.
                                                                        if (LiveViewCSeeIPCActivity.this.musicInfo != null
                                                                                && LiveViewCSeeIPCActivity.this.musicInfo.getPlayState()
                                                                                != 2 || LiveViewCSeeIPCActivity.this.lockInfo
                                                                                != null) {
                                                                            LiveViewCSeeIPCActivity.this.musicIconShown = true;
                                                                            if (LiveViewCSeeIPCActivity.this.musicInfo != null
                                                                                    && LiveViewCSeeIPCActivity.this.musicInfo.getPlayState()
                                                                                    != 1
                                                                                    && LiveViewCSeeIPCActivity.this.musicInfo.getPlayState()
                                                                                    != 2 || LiveViewCSeeIPCActivity.this.lockInfo
                                                                                    != null
                                                                                    && LiveViewCSeeIPCActivity.this.lockInfo.getLockState()
                                                                                    != 0) {
                                                                                LiveViewCSeeIPCActivity.this.musicStateIcon.setVisibility(0);
                                                                                LiveViewCSeeIPCActivity.this.musicStateIcon.startAnimation(LiveViewCSeeIPCActivity.this.rotateAnimation);
                                                                            } else {
                                                                                LiveViewCSeeIPCActivity.this.musicStateIcon.clearAnimation();
                                                                                LiveViewCSeeIPCActivity.this.musicStateIcon.setVisibility(0);
                                                                            }
                                                                        } else {
                                                                            LiveViewCSeeIPCActivity.this.musicStateIcon.clearAnimation();
                                                                            LiveViewCSeeIPCActivity.this.musicStateIcon.setVisibility(8);
                                                                            LiveViewCSeeIPCActivity.this.musicIconShown = false;
                                                                        }
                                                                    }
                                                                    break;
                                                                case 331:
                                                                    {
                                                                        // Removing any queued 331 before re-posting keeps a
                                                                        // single 2-second refresh loop, even if 331 is sent
                                                                        // from elsewhere.
                                                                        removeMessages(331);
                                                                        String speed = LiveViewCSeeIPCActivity.this.getNetworkSpeed(LiveViewCSeeIPCActivity.this);
                                                                        if (LiveViewCSeeIPCActivity.this.networkSpeedText != null
                                                                                && !StringUtil.isEmpty(speed)) {
                                                                            LiveViewCSeeIPCActivity.this.networkSpeedText.setText(speed);
                                                                        }
                                                                        // This message re-posts itself, so the speed label
                                                                        // refreshes every 2000 ms until the handler's
                                                                        // messages are removed.
                                                                        LiveViewCSeeIPCActivity.this.uiHandler.sendEmptyMessageDelayed(331,
                                                                                2000L);
                                                                        break;
                                                                    }
                                                                case 793:
                                                                    {
                                                                        // Each record message clears the selected index, so
                                                                        // a search in progress never keeps a stale
                                                                        // selection.
                                                                        LiveViewCSeeIPCActivity.this.selectedRecordIndex = -1;
                                                                        Bundle data = message.getData();
                                                                        int eventTime = data.getInt("datein_sec");
                                                                        int eventType = data.getInt("event");
                                                                        int status = data.getInt("status");
                                                                        int length = data.getInt("length");
                                                                        int fileSize = data.getInt("filesize");
                                                                        data.getInt("count");
                                                                        int end = data.getInt("end");
                                                                        // Records arrive one message at a time. Items with
                                                                        // end == 0 are appended, and the message with end
                                                                        // set sorts the list and publishes it.
                                                                        if (eventTime > 0) {
                                                                            if (end == 0) {
                                                                                RecordFile record = new RecordFile(eventType, eventTime, status, (short) length, fileSize);
                                                                                // A record whose start time matches the current
                                                                                // record is pre-marked as selected, so the highlight
                                                                                // survives a reload.
                                                                                if (LiveViewCSeeIPCActivity.this.currentRecord != null
                                                                                        && record.startTime
                                                                                        == LiveViewCSeeIPCActivity.this.currentRecord.startTime) {
                                                                                    record.selected = true;
                                                                                }
                                                                                // recordFiles is a synchronized list because record
                                                                                // items may be appended while the UI reads it.
                                                                                LiveViewCSeeIPCActivity.this.recordFiles.add(record);
                                                                                break;
                                                                            }
                                                                            Collections.sort(LiveViewCSeeIPCActivity.this.recordFiles);
                                                                            LiveViewCSeeIPCActivity.this.recordFileAdapter.setFiles(LiveViewCSeeIPCActivity.this.recordFiles);
                                                                            if (LiveViewCSeeIPCActivity.this.progressOverlay != null
                                                                                    && LiveViewCSeeIPCActivity.this.progressOverlay.isShowing()) {
                                                                                LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                                                                            }
                                                                            break;
                                                                        }
                                                                        // A non-positive event time is treated as the end of
                                                                        // the list. Only this path shows the "no records"
                                                                        // toast when the list is empty.
                                                                        Collections.sort(LiveViewCSeeIPCActivity.this.recordFiles);
                                                                        LiveViewCSeeIPCActivity.this.recordFileAdapter.setFiles(LiveViewCSeeIPCActivity.this.recordFiles);
                                                                        if (LiveViewCSeeIPCActivity.this.recordFiles.size() == 0) {
                                                                            ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
                                                                                    com.velbevo.ysee.R.string.WeiZhaoDaoRenHeJiL);
                                                                        }
                                                                        if (LiveViewCSeeIPCActivity.this.progressOverlay != null
                                                                                && LiveViewCSeeIPCActivity.this.progressOverlay.isShowing()) {
                                                                            LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                                                                        }
                                                                        break;
                                                                    }
                                                                case 797:
                                                                    {
                                                                        Bundle data = message.getData();
                                                                        int paramType = data.getInt("paramType");
                                                                        // A result of -1 shows the playback failure toast.
                                                                        // The overlay is dismissed only for paramType 16,
                                                                        // and only while it is showing.
                                                                        if (data.getInt("result") == -1) {
                                                                            ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
                                                                                    com.velbevo.ysee.R.string.BoFangLuXiangShiBai);
                                                                        }
                                                                        if (paramType != 16 || LiveViewCSeeIPCActivity.this.progressOverlay
                                                                                == null
                                                                                || !LiveViewCSeeIPCActivity.this.progressOverlay.isShowing()) {
                                                                            break;
                                                                        }
                                                                        LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                                                                        break;
                                                                    }
                                                                case 811:
                                                                    // The timeline is reloaded unless channel info is
                                                                    // present and either camera info is present or the
                                                                    // device is not connectType 2.
                                                                    if (LiveViewCSeeIPCActivity.this.channelInfo != null
                                                                            && (LiveViewCSeeIPCActivity.this.cameraInfo != null
                                                                            || LiveViewCSeeIPCActivity.this.deviceInfo == null
                                                                            || LiveViewCSeeIPCActivity.this.deviceInfo.connectType != 2)) {
                                                                        break;
                                                                    }
                                                                    LiveViewCSeeIPCActivity.this.reloadTimeline();
                                                                    break;
                                                                case 1239:
                                                                    {
                                                                        // When the battery display is off, this case only
                                                                        // hides the side icons and returns early, so the
                                                                        // battery byte is never read.
                                                                        if (!LiveViewCSeeIPCActivity.this.batteryShown) {
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconLeft != null
                                                                                    && LiveViewCSeeIPCActivity.this.batteryIconLeft.isShown()) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconLeft.setVisibility(8);
                                                                            }
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconRight != null
                                                                                    && LiveViewCSeeIPCActivity.this.batteryIconRight.isShown()) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconRight.setVisibility(8);
                                                                            }
                                                                            break;
                                                                        }
                                                                        // The post-increment compares the old count, so the
                                                                        // battery icons are forced visible only from the
                                                                        // seventh report onward. The first six reports
                                                                        // update the images without changing visibility.
                                                                        if (LiveViewCSeeIPCActivity.this.batteryUpdateCount++ > 5) {
                                                                            if (LiveViewCSeeIPCActivity.this.batteryLevelIcon != null
                                                                                    && !LiveViewCSeeIPCActivity.this.batteryLevelIcon.isShown()) {
                                                                                LiveViewCSeeIPCActivity.this.batteryLevelIcon.setVisibility(0);
                                                                            }
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconLeft != null
                                                                                    && !LiveViewCSeeIPCActivity.this.batteryIconLeft.isShown()) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconLeft.setVisibility(0);
                                                                            }
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconRight != null
                                                                                    && !LiveViewCSeeIPCActivity.this.batteryIconRight.isShown()) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconRight.setVisibility(0);
                                                                            }
                                                                        }
                                                                        byte batteryByte = message.getData()
                                                                                .getByte("mDoorBellBattery");
                                                                        if (LiveViewCSeeIPCActivity.this.progressOverlay != null) {
                                                                            LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                                                                        }
                                                                        LiveViewCSeeIPCActivity.this.hideLoadingView();
                                                                        // High bit: charging flag; low 7 bits: battery level in percent.
                                                                        int charging;
                                                                        // The byte is sign-extended to int before the shift,
                                                                        // so any byte with the high bit set (a negative
                                                                        // value) gives a large positive result here and
                                                                        // counts as charging; a non-negative byte shifts to
                                                                        // 0.
                                                                        if (batteryByte >>> 7 > 0) {
                                                                            charging = 1;
                                                                        } else {
                                                                            charging = 0;
                                                                        }
                                                                        // Masking keeps only the low 7 bits, so the level
                                                                        // falls in 0 to 127. For example, a raw byte of 0x85
                                                                        // gives charging = 1 and level = 5, and 0x50 gives
                                                                        // charging = 0 and level = 80.
                                                                        byte level = (byte) (batteryByte & 0x7f);
                                                                        // Door locks on builds with lock battery icons take
                                                                        // their icon from the whole raw byte, charging bit
                                                                        // included, rather than from the level ranges below.
                                                                        if (LiveViewCSeeIPCActivity.this.isDoorLock && DeviceFeatureFlags.usesLockBatteryIcons()) {
                                                                            int iconRes = DeviceIconRes.getBatteryLevelIcon(batteryByte);
                                                                            LiveViewCSeeIPCActivity.this.batteryIconLeft.setImageResource(iconRes);
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconRight != null) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconRight.setImageResource(iconRes);
                                                                            }
                                                                            // The low-battery dialog shows at most once per
                                                                            // activity instance because lowBatteryWarning is
                                                                            // cleared before it opens. It needs a lock-capable
                                                                            // device that is not charging, with a level of 1 to
                                                                            // 20.
                                                                            if (LiveViewCSeeIPCActivity.this.lowBatteryWarning
                                                                                    && LiveViewCSeeIPCActivity.this.deviceInfo.getLockSupport()
                                                                                    == 1 && charging == 0 && level > 0 && level <= 20) {
                                                                                LiveViewCSeeIPCActivity.this.lowBatteryWarning = false;
                                                                                DialogManager.getInstance().showConfirmDialog(LiveViewCSeeIPCActivity.this,
                                                                                        LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.DiDianBaoJing),
                                                                                        LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.WeiBaoZhengZhiNengSuoKSGNZCSYSBJJRDDLGZMSDDLGZMSXJGBYCFWGN),
                                                                                        new DialogManager.DialogActionListener() {
                                                                                    @Override
                                                                                    public void onConfirm() {
                                                                                        // Confirming asks the device to switch to doorbell
                                                                                        // work mode 2.
                                                                                        CPPPPIPCChannelManagement.getInstance()
                                                                                                .setDoorbellWorkMode(LiveViewCSeeIPCActivity.this.deviceUid,
                                                                                                2);
                                                                                    }

                                                                                    @Override
                                                                                    public void onDismiss() {}

                                                                                    @Override
                                                                                    public void onCancel() {}
                                                                                });
                                                                            }
                                                                        } else if (charging != 0) {
                                                                            // The charging icons cover levels 1 to 100 in bands
                                                                            // of 20, but 1 to 20 and 21 to 40 share the same
                                                                            // icon. A level of 0 or above 100 matches no band
                                                                            // and leaves the current icons as they are.
                                                                            if (level > 0 && level <= 20) {
                                                                                if (LiveViewCSeeIPCActivity.this.batteryLevelIcon != null) {
                                                                                    LiveViewCSeeIPCActivity.this.batteryLevelIcon.setImageResource(com.velbevo.ysee.R.drawable.charge01);
                                                                                }
                                                                                LiveViewCSeeIPCActivity.this.batteryIconLeft.setImageResource(com.velbevo.ysee.R.drawable.charge01);
                                                                                if (LiveViewCSeeIPCActivity.this.batteryIconRight != null) {
                                                                                    LiveViewCSeeIPCActivity.this.batteryIconRight.setImageResource(com.velbevo.ysee.R.drawable.charge01);
                                                                                }
                                                                            } else if (level > 20 && level <= 40) {
                                                                                if (LiveViewCSeeIPCActivity.this.batteryLevelIcon != null) {
                                                                                    LiveViewCSeeIPCActivity.this.batteryLevelIcon.setImageResource(com.velbevo.ysee.R.drawable.charge01);
                                                                                }
                                                                                LiveViewCSeeIPCActivity.this.batteryIconLeft.setImageResource(com.velbevo.ysee.R.drawable.charge01);
                                                                                if (LiveViewCSeeIPCActivity.this.batteryIconRight != null) {
                                                                                    LiveViewCSeeIPCActivity.this.batteryIconRight.setImageResource(com.velbevo.ysee.R.drawable.charge01);
                                                                                }
                                                                            } else if (level > 40 && level <= 60) {
                                                                                if (LiveViewCSeeIPCActivity.this.batteryLevelIcon != null) {
                                                                                    LiveViewCSeeIPCActivity.this.batteryLevelIcon.setImageResource(com.velbevo.ysee.R.drawable.charge02);
                                                                                }
                                                                                LiveViewCSeeIPCActivity.this.batteryIconLeft.setImageResource(com.velbevo.ysee.R.drawable.charge02);
                                                                                if (LiveViewCSeeIPCActivity.this.batteryIconRight != null) {
                                                                                    LiveViewCSeeIPCActivity.this.batteryIconRight.setImageResource(com.velbevo.ysee.R.drawable.charge02);
                                                                                }
                                                                            } else if (level > 60 && level <= 80) {
                                                                                if (LiveViewCSeeIPCActivity.this.batteryLevelIcon != null) {
                                                                                    LiveViewCSeeIPCActivity.this.batteryLevelIcon.setImageResource(com.velbevo.ysee.R.drawable.charge03);
                                                                                }
                                                                                LiveViewCSeeIPCActivity.this.batteryIconLeft.setImageResource(com.velbevo.ysee.R.drawable.charge03);
                                                                                if (LiveViewCSeeIPCActivity.this.batteryIconRight != null) {
                                                                                    LiveViewCSeeIPCActivity.this.batteryIconRight.setImageResource(com.velbevo.ysee.R.drawable.charge03);
                                                                                }
                                                                            } else if (level > 80 && level <= 100) {
                                                                                if (LiveViewCSeeIPCActivity.this.batteryLevelIcon != null) {
                                                                                    LiveViewCSeeIPCActivity.this.batteryLevelIcon.setImageResource(com.velbevo.ysee.R.drawable.charge04);
                                                                                }
                                                                                LiveViewCSeeIPCActivity.this.batteryIconLeft.setImageResource(com.velbevo.ysee.R.drawable.charge04);
                                                                                if (LiveViewCSeeIPCActivity.this.batteryIconRight != null) {
                                                                                    LiveViewCSeeIPCActivity.this.batteryIconRight.setImageResource(com.velbevo.ysee.R.drawable.charge04);
                                                                                }
                                                                            }
                                                                        } else if (level > 0 && level <= 20) {
                                                                            if (LiveViewCSeeIPCActivity.this.batteryLevelIcon != null) {
                                                                                LiveViewCSeeIPCActivity.this.batteryLevelIcon.setImageResource(com.velbevo.ysee.R.drawable.electricity20);
                                                                            }
                                                                            LiveViewCSeeIPCActivity.this.batteryIconLeft.setImageResource(com.velbevo.ysee.R.drawable.you00);
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconRight != null) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconRight.setImageResource(com.velbevo.ysee.R.drawable.you00);
                                                                            }
                                                                        } else if (level > 20 && level <= 40) {
                                                                            if (LiveViewCSeeIPCActivity.this.batteryLevelIcon != null) {
                                                                                LiveViewCSeeIPCActivity.this.batteryLevelIcon.setImageResource(com.velbevo.ysee.R.drawable.electricity40);
                                                                            }
                                                                            LiveViewCSeeIPCActivity.this.batteryIconLeft.setImageResource(com.velbevo.ysee.R.drawable.you01);
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconRight != null) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconRight.setImageResource(com.velbevo.ysee.R.drawable.you01);
                                                                            }
                                                                        } else if (level > 40 && level <= 60) {
                                                                            if (LiveViewCSeeIPCActivity.this.batteryLevelIcon != null) {
                                                                                LiveViewCSeeIPCActivity.this.batteryLevelIcon.setImageResource(com.velbevo.ysee.R.drawable.electricity60);
                                                                            }
                                                                            LiveViewCSeeIPCActivity.this.batteryIconLeft.setImageResource(com.velbevo.ysee.R.drawable.you02);
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconRight != null) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconRight.setImageResource(com.velbevo.ysee.R.drawable.you02);
                                                                            }
                                                                        } else if (level > 60 && level <= 80) {
                                                                            if (LiveViewCSeeIPCActivity.this.batteryLevelIcon != null) {
                                                                                LiveViewCSeeIPCActivity.this.batteryLevelIcon.setImageResource(com.velbevo.ysee.R.drawable.electricity80);
                                                                            }
                                                                            LiveViewCSeeIPCActivity.this.batteryIconLeft.setImageResource(com.velbevo.ysee.R.drawable.you03);
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconRight != null) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconRight.setImageResource(com.velbevo.ysee.R.drawable.you03);
                                                                            }
                                                                        } else if (level > 80 && level <= 100) {
                                                                            if (LiveViewCSeeIPCActivity.this.batteryLevelIcon != null) {
                                                                                LiveViewCSeeIPCActivity.this.batteryLevelIcon.setImageResource(com.velbevo.ysee.R.drawable.electricity100);
                                                                            }
                                                                            LiveViewCSeeIPCActivity.this.batteryIconLeft.setImageResource(com.velbevo.ysee.R.drawable.you04);
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconRight != null) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconRight.setImageResource(com.velbevo.ysee.R.drawable.you04);
                                                                            }
                                                                        }
                                                                        // The lock work mode is checked only on the first
                                                                        // battery report, and only for battery or lock
                                                                        // devices. The flag is cleared afterwards, so later
                                                                        // reports skip this.
                                                                        if (LiveViewCSeeIPCActivity.this.firstBatteryCheck
                                                                                && (LiveViewCSeeIPCActivity.this.deviceInfo.isBatteryDevice
                                                                                || LiveViewCSeeIPCActivity.this.deviceInfo.getLockSupport()
                                                                                == 1)) {
                                                                            LiveViewCSeeIPCActivity.this.checkLockWorkMode();
                                                                            LiveViewCSeeIPCActivity.this.firstBatteryCheck = false;
                                                                        }
                                                                        break;
                                                                    }
                                                                case 1889:
                                                                    if (LiveViewCSeeIPCActivity.this.glView != null
                                                                            && LiveViewCSeeIPCActivity.this.vrModeButton != null) {
                                                                        // The VR button and mode text are hidden for display
                                                                        // mode 1 combined with mount mode 4. In every other
                                                                        // mode they are shown, unless the build hides the VR
                                                                        // button.
                                                                        if (LiveViewCSeeIPCActivity.this.glView.getRenderer()
                                                                                .getDisplayMode() == 1
                                                                                && LiveViewCSeeIPCActivity.this.glView.getRenderer()
                                                                                .getMountMode() == 4) {
                                                                            LiveViewCSeeIPCActivity.this.vrModeButton.setVisibility(8);
                                                                            if (LiveViewCSeeIPCActivity.this.modeText != null) {
                                                                                LiveViewCSeeIPCActivity.this.modeText.setVisibility(8);
                                                                            }
                                                                        } else {
                                                                            LiveViewCSeeIPCActivity.this.vrModeButton.setVisibility(0);
                                                                            if (LiveViewCSeeIPCActivity.this.modeText != null) {
                                                                                LiveViewCSeeIPCActivity.this.modeText.setVisibility(0);
                                                                            }
                                                                            if (DeviceFeatureFlags.hidesVrButton()) {
                                                                                LiveViewCSeeIPCActivity.this.vrModeButton.setVisibility(8);
                                                                                if (LiveViewCSeeIPCActivity.this.modeText != null) {
                                                                                    LiveViewCSeeIPCActivity.this.modeText.setVisibility(8);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                    break;
                                                                case 123123:
                                                                    // The null check is repeated on the same field; one
                                                                    // check is enough for the setText call that follows.
                                                                    if (LiveViewCSeeIPCActivity.this.modeText != null
                                                                            && LiveViewCSeeIPCActivity.this.modeText != null) {
                                                                        LiveViewCSeeIPCActivity.this.modeText.setText(LiveViewCSeeIPCActivity.this.modeLabel);
                                                                    }
                                                                    LiveViewCSeeIPCActivity.this.hideLoadingView();
                                                                    break;
                                                                default:
                                                                    break;
                                                            }
                                                            break outer;
                                                    }
                                                    // Cases 1 to 122 and other unmatched codes at this
                                                    // nesting level fall out of the inner switch and end
                                                    // up here. They only scroll the timeline if it is
                                                    // not being dragged or flung, and only for times of
                                                    // 1000000000 seconds or more.
                                                    if (LiveViewCSeeIPCActivity.this.progressOverlay != null) {
                                                        LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                                                    }
                                                    LiveViewCSeeIPCActivity.this.hideLoadingView();
                                                    if (LiveViewCSeeIPCActivity.this.timelineScrollView != null
                                                            && !LiveViewCSeeIPCActivity.this.timelineScrollView.isDragging
                                                            && !LiveViewCSeeIPCActivity.this.timelineScrollView.isFling) {
                                                        int seconds = message.getData().getInt("sectime");
                                                        if (seconds < 1000000000) {
                                                            return;
                                                        }
                                                        int offset = seconds
                                                                - LiveViewCSeeIPCActivity.this.timelineScrollView.getToadyStartTime();
                                                        LiveViewCSeeIPCActivity.this.timelineScrollView.scrollToSecond(offset);
                                                    }
                                                    break;
                                            }
                                            break;
                                    }
                                    break;
                            }
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        telescopeEnable = false;
        dayMillis = 86400000L;
        retryCount = 0;
        batteryUpdateCount = 0;
        firstBatteryCheck = true;
        lowBatteryWarning = true;
        presetHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();
                String presetName = data.getString("presetName");
                int presetIndex = data.getInt("presetIndex");
                int what = message.what;
                // what == 2 delivers one preset entry. Every other code is a status result for a
                // preset operation.
                if (what != 2) {
                    switch (what) {
                        case 995:
                            {
                                // Clearing the list here invalidates any preset dialog data. The
                                // next entries rebuild the list, and presetListReady gates whether
                                // the dialog is refreshed.
                                LiveViewCSeeIPCActivity.this.presetList.clear();
                                LiveViewCSeeIPCActivity.this.presetAdapter.notifyDataSetChanged();
                                LiveViewCSeeIPCActivity.this.presetListReady = false;
                                LiveViewCSeeIPCActivity.this.presetListDirty = true;
                                // The preset layout is hidden only when neither preset nor cruise
                                // is supported and the build does not force the layout visible.
                                if (LiveViewCSeeIPCActivity.this.deviceInfo.getPresetSupport() != 1 && LiveViewCSeeIPCActivity.this.deviceInfo.getCruiseSupport() != 1
                                        && !DeviceFeatureFlags.showsPresetLayout()) {
                                    if (LiveViewCSeeIPCActivity.this.presetLayout != null) {
                                        LiveViewCSeeIPCActivity.this.presetLayout.setVisibility(8);
                                    }
                                    break;
                                }
                                if (LiveViewCSeeIPCActivity.this.presetLayout != null) {
                                    LiveViewCSeeIPCActivity.this.presetLayout.setVisibility(0);
                                }
                                break;
                            }
                        case 996:
                            {
                                LiveViewCSeeIPCActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                                // After a rename, the list is refetched only when no edit is still
                                // in progress. presetOperationDone is always set, so new
                                // operations are allowed again.
                                if (!LiveViewCSeeIPCActivity.this.presetEditing) {
                                    LiveViewCSeeIPCActivity.this.presetList.clear();
                                    LiveViewCSeeIPCActivity.this.presetListReady = false;
                                    LiveViewCSeeIPCActivity.this.presetListDirty = true;
                                    CPPPPIPCChannelManagement.getInstance()
                                            .getPresetList(LiveViewCSeeIPCActivity.this.deviceUid);
                                }
                                LiveViewCSeeIPCActivity.this.presetOperationDone = true;
                                break;
                            }
                        case 997:
                            LiveViewCSeeIPCActivity.this.updateListVisibility();
                            if (LiveViewCSeeIPCActivity.this.presetPanel != null) {
                                LiveViewCSeeIPCActivity.this.presetPanel.setVisibility(0);
                            }
                            if (LiveViewCSeeIPCActivity.this.presetAdapter != null && LiveViewCSeeIPCActivity.this.presetList.size() > 0) {
                                LiveViewCSeeIPCActivity.this.presetAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 998:
                            {
                                LiveViewCSeeIPCActivity.this.showShortToast(com.velbevo.ysee.R.string.ShanChuChengGong);
                                LiveViewCSeeIPCActivity.this.presetList.clear();
                                LiveViewCSeeIPCActivity.this.presetAdapter.notifyDataSetChanged();
                                LiveViewCSeeIPCActivity.this.presetListReady = false;
                                LiveViewCSeeIPCActivity.this.presetListDirty = true;
                                CPPPPIPCChannelManagement.getInstance().getPresetList(LiveViewCSeeIPCActivity.this.deviceUid);
                                LiveViewCSeeIPCActivity.this.presetOperationDone = true;
                                break;
                            }
                        // Unlike delete and failure, a successful add does not set
                        // presetOperationDone.
                        case 999:
                            {
                                LiveViewCSeeIPCActivity.this.showShortToast(com.velbevo.ysee.R.string.TianJiaChengGong);
                                LiveViewCSeeIPCActivity.this.presetList.clear();
                                LiveViewCSeeIPCActivity.this.presetAdapter.notifyDataSetChanged();
                                LiveViewCSeeIPCActivity.this.presetListReady = false;
                                LiveViewCSeeIPCActivity.this.presetListDirty = true;
                                CPPPPIPCChannelManagement.getInstance().getPresetList(LiveViewCSeeIPCActivity.this.deviceUid);
                                break;
                            }
                        case 1000:
                            {
                                LiveViewCSeeIPCActivity.this.presetOperationDone = true;
                                LiveViewCSeeIPCActivity.this.presetEditing = false;
                                LiveViewCSeeIPCActivity.this.showShortToast(com.velbevo.ysee.R.string.CaoZuoShiBai);
                                break;
                            }
                        default:
                            break;
                    }
                } else {
                    SearchResult preset = new SearchResult();
                    preset.setName(presetName);
                    preset.setIndex(presetIndex);
                    // For guard-capable devices, index 31 triggers a separate guard-position
                    // query. The entry is still added to the list.
                    if (LiveViewCSeeIPCActivity.this.deviceInfo.getGuardSupport() == 1 && presetIndex == 31) {
                        CPPPPIPCChannelManagement.getInstance().getPresetGuards(LiveViewCSeeIPCActivity.this.deviceUid);
                    }
                    LiveViewCSeeIPCActivity.this.presetList.add(preset);
                    AppLog.logDebugDirectAt("preset", "getInfo -- name = " + presetName + ", index = " + presetIndex);
                    if (LiveViewCSeeIPCActivity.this.presetListReady && LiveViewCSeeIPCActivity.this.presetDialog != null) {
                        LiveViewCSeeIPCActivity.this.presetDialog.setPresets(LiveViewCSeeIPCActivity.this.presetList);
                    }
                    // The preset switch button needs more than 2 presets and presetSwitchSupport
                    // == 1. With 2 or fewer it is hidden, whatever the support flag.
                    if (LiveViewCSeeIPCActivity.this.presetList.size() > 2) {
                        if (LiveViewCSeeIPCActivity.this.presetButtonFrame != null && LiveViewCSeeIPCActivity.this.presetButtonFrame != null
                                && LiveViewCSeeIPCActivity.this.exchangeIcon != null && LiveViewCSeeIPCActivity.this.deviceInfo.getPresetSwitchSupport() == 1) {
                            LiveViewCSeeIPCActivity.this.presetButtonFrame.setOnClickListener(LiveViewCSeeIPCActivity.this);
                            LiveViewCSeeIPCActivity.this.exchangeIcon.setOnClickListener(LiveViewCSeeIPCActivity.this);
                            LiveViewCSeeIPCActivity.this.presetButtonFrame.setVisibility(0);
                            LiveViewCSeeIPCActivity.this.exchangeIcon.setVisibility(0);
                        }
                    } else if (LiveViewCSeeIPCActivity.this.presetButtonFrame != null && LiveViewCSeeIPCActivity.this.exchangeIcon != null) {
                        LiveViewCSeeIPCActivity.this.presetButtonFrame.setVisibility(8);
                        LiveViewCSeeIPCActivity.this.exchangeIcon.setVisibility(8);
                    }
                }
            }
        };
        doorbellState = -1;
        isDoorbellCall = false;
        reconnectCount = 0;
        reconnectTask = new Runnable() {
            @Override
            public void run() {
                // The count is bumped on the calling thread before the UI check, so the check sees
                // attempts that include the current one.
                LiveViewCSeeIPCActivity.this.reconnectCount++;
                LiveViewCSeeIPCActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // More than 10 attempts without a connection ends the activity. Otherwise
                        // the UI-side runnable re-posts itself every 5000 ms on eventHandler.
                        if (LiveViewCSeeIPCActivity.this.reconnectCount > 10 && !LiveViewCSeeIPCActivity.this.isConnected) {
                            Toast.makeText(LiveViewCSeeIPCActivity.this,
                                    LiveViewCSeeIPCActivity.this.getText(com.velbevo.ysee.R.string.LianJieShiBai), 0)
                                    .show();
                            LiveViewCSeeIPCActivity.this.finishWithResult();
                            LiveViewCSeeIPCActivity.this.finish();
                            return;
                        }
                        LiveViewCSeeIPCActivity.this.eventHandler.postDelayed(this, 5000L);
                    }
                });
                // Stop, pause 1 second, then start again. The pause puts a gap between tearing
                // down the P2P session and reopening it with the same credentials.
                CPPPPIPCChannelManagement.getInstance().StopPPPP(LiveViewCSeeIPCActivity.this.deviceUid);
                try {
                    // Thread.sleep blocks whatever thread runs this task. Any interruption is
                    // swallowed and the restart goes ahead.
                    Thread.sleep(1000L);
                } catch (Exception ignored) {}
                CPPPPIPCChannelManagement.getInstance()
                        .StartPPPP(LiveViewCSeeIPCActivity.this.deviceInfo.p2pServer, LiveViewCSeeIPCActivity.this.deviceUid,
                        LiveViewCSeeIPCActivity.this.deviceInfo.username, LiveViewCSeeIPCActivity.this.deviceInfo.password, "");
            }
        };
        eventHandler = new Handler() {
            // Held weakly so queued messages do not keep a finished activity alive. The code reads
            // it through get() and expects a live activity for most cases.
            private WeakReference<LiveViewCSeeIPCActivity> activityRef = new WeakReference<>(LiveViewCSeeIPCActivity.this);

            @Override
            @SuppressLint("NewApi")
            public void handleMessage(Message message) {
                try {
                    byte[] byteArray = message.getData().getByteArray("data");
                    message.getData().getInt("avChannel");
                    // Every incoming event resets the online count to -1 before it is dispatched.
                    LiveViewCSeeIPCActivity.this.onlineNum = -1;
                    switch (message.what) {
                        case 0:
                            {
                                int loginResult = message.getData().getInt("param");
                                // Login results 3, 5, 6 and 7 skip the checks below and go to the
                                // throttled restart at the end of this case.
                                if (loginResult != 5 && loginResult != 3 && loginResult != 6 && loginResult != 7) {
                                    // Results 11, 8 and 9 are fatal. Each shows its own message,
                                    // then finishes the activity with a result.
                                    if (loginResult == 11) {
                                        if (activityRef != null && activityRef.get() != null && activityRef != null && activityRef.get() != null) {
                                            ToastDialogUtil.showToast(activityRef.get(), activityRef.get().getText(com.velbevo.ysee.R.string.DengLuWeiShouQuan),
                                                    0);
                                        }
                                        LiveViewCSeeIPCActivity.this.finishWithResult();
                                        if (activityRef != null && activityRef.get() != null) {
                                            activityRef.get().finish();
                                        }
                                        break;
                                    }
                                    if (loginResult == 8) {
                                        if (activityRef != null && activityRef.get() != null && activityRef != null && activityRef.get() != null) {
                                            ToastDialogUtil.showToast(activityRef.get(), activityRef.get().getText(com.velbevo.ysee.R.string.DengLuMiMaCuoWu), 0);
                                        }
                                        LiveViewCSeeIPCActivity.this.finishWithResult();
                                        if (activityRef != null && activityRef.get() != null) {
                                            activityRef.get().finish();
                                        }
                                        break;
                                    }
                                    if (loginResult == 9) {
                                        if (activityRef != null && activityRef.get() != null && activityRef != null && activityRef.get() != null) {
                                            ToastDialogUtil.showToast(activityRef.get(), activityRef.get().getText(com.velbevo.ysee.R.string.LianJieShiBai), 0);
                                        }
                                        LiveViewCSeeIPCActivity.this.finishWithResult();
                                        if (activityRef != null && activityRef.get() != null) {
                                            activityRef.get().finish();
                                        }
                                        break;
                                    }
                                    // Result 2 resets the reconnect counter and, if this screen is
                                    // on top, starts the live stream and cancels the pending
                                    // reconnect task.
                                    if (loginResult == 2) {
                                        LiveViewCSeeIPCActivity.this.reconnectCount = 0;
                                        if (DeviceListFragment.isTopActivity(activityRef.get().getClass().getSimpleName())) {
                                            if (LiveViewCSeeIPCActivity.this.deviceUid != null
                                                    && LiveViewCSeeIPCActivity.this.deviceUid.length() > 19) {
                                                LiveViewCSeeIPCActivity.this.streamStartTime = System.currentTimeMillis();
                                                CPPPPIPCChannelManagement.getInstance()
                                                        .StartPPPPLivestream(LiveViewCSeeIPCActivity.this.deviceUid,
                                                        LiveViewCSeeIPCActivity.this.streamType,
                                                        (BaseActivity) new WeakReference(LiveViewCSeeIPCActivity.this)
                                                        .get());
                                            }
                                            LiveViewCSeeIPCActivity.this.eventHandler.removeCallbacks(LiveViewCSeeIPCActivity.this.reconnectTask);
                                        }
                                        break;
                                    }
                                    // For result 10, battery devices always stop the reconnect
                                    // loop, and other devices stop it only when marked offline.
                                    if (loginResult == 10) {
                                        if (LiveViewCSeeIPCActivity.this.deviceInfo.isBatteryDevice) {
                                            LiveViewCSeeIPCActivity.this.eventHandler.removeCallbacks(LiveViewCSeeIPCActivity.this.reconnectTask);
                                            break;
                                        }
                                        if (!LiveViewCSeeIPCActivity.this.deviceInfo.online) {
                                            LiveViewCSeeIPCActivity.this.eventHandler.removeCallbacks(LiveViewCSeeIPCActivity.this.reconnectTask);
                                        }
                                    }
                                    break;
                                }
                                LiveViewCSeeIPCActivity.this.currentReconnectTime = System.currentTimeMillis();
                                // Restarts are throttled to one per 2000 ms, so a burst of failure
                                // results opens at most one new connection thread.
                                if (LiveViewCSeeIPCActivity.this.currentReconnectTime - LiveViewCSeeIPCActivity.this.lastReconnectTime > 2000L) {
                                    LiveViewCSeeIPCActivity.this.lastReconnectTime = LiveViewCSeeIPCActivity.this.currentReconnectTime;
                                    // getClass() here is the anonymous handler class, not the
                                    // activity, so the top-activity check compares against the
                                    // handler's simple name.
                                    if (DeviceListFragment.isTopActivity(getClass().getSimpleName())
                                            && LiveViewCSeeIPCActivity.this.deviceUid != null
                                            && LiveViewCSeeIPCActivity.this.deviceUid.length() > 19) {
                                        new Thread(new StartPPPPWithStream(LiveViewCSeeIPCActivity.this.deviceInfo)).start();
                                        LiveViewCSeeIPCActivity.this.startConnectTimeout();
                                    }
                                }
                                break;
                            }
                        case 1:
                            // The relay label appears only when the flag is enabled: mode 2 shows
                            // RELAY, mode 3 shows LAN and any other mode shows P2P.
                            LiveViewCSeeIPCActivity.this.p2pMode = CPPPPIPCChannelManagement.getInstance()
                                    .GetP2Pmode(LiveViewCSeeIPCActivity.this.deviceUid, message.getData().getInt("param"));
                            if (UbiaApplication.enableFlagV) {
                                if (LiveViewCSeeIPCActivity.this.p2pMode == 2) {
                                    LiveViewCSeeIPCActivity.this.relayText.setVisibility(0);
                                    LiveViewCSeeIPCActivity.this.relayText.setText("RELAY");
                                    break;
                                }
                                if (LiveViewCSeeIPCActivity.this.p2pMode == 3) {
                                    LiveViewCSeeIPCActivity.this.relayText.setVisibility(0);
                                    LiveViewCSeeIPCActivity.this.relayText.setText("LAN");
                                    break;
                                }
                                LiveViewCSeeIPCActivity.this.relayText.setVisibility(0);
                                LiveViewCSeeIPCActivity.this.relayText.setText("P2P");
                                break;
                            }
                            LiveViewCSeeIPCActivity.this.relayText.setVisibility(8);
                            break;
                        case 2:
                            // Status 200 either shows the privacy cover and releases the GL view
                            // (privacy on) or starts the live stream once. liveStreamStarted
                            // prevents a second start.
                            if (200 == message.getData().getInt("param")) {
                                if (LiveViewCSeeIPCActivity.this.privacyEnabled) {
                                    activityRef.get().getResources();
                                    if (activityRef.get().hintText != null) {
                                        if (LiveViewCSeeIPCActivity.this.hintTextLandscape != null) {
                                            LiveViewCSeeIPCActivity.this.hintTextLandscape.setText(""
                                                    + LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.YinSiMoShi));
                                        }
                                        LiveViewCSeeIPCActivity.this.hintText.setText(""
                                                + LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.YinSiMoShi));
                                        LiveViewCSeeIPCActivity.this.hideLoadingView();
                                    }
                                    if (LiveViewCSeeIPCActivity.this.modeText != null) {
                                        LiveViewCSeeIPCActivity.this.modeText.setVisibility(8);
                                    }
                                    if (activityRef.get().glView != null) {
                                        activityRef.get().glView.release();
                                        // Nulling glView after release stops later code from
                                        // drawing into a released view. glViewReleased records
                                        // that a new view has to be created.
                                        activityRef.get().glView = null;
                                        LiveViewCSeeIPCActivity.this.glViewReleased = true;
                                    }
                                    LiveViewCSeeIPCActivity.this.showPrivacyCover(true);
                                    if (LiveViewCSeeIPCActivity.this.privacyButton != null) {
                                        LiveViewCSeeIPCActivity.this.privacyButton.setImageResource(com.velbevo.ysee.R.drawable.live_btn_cctv_privacy_press);
                                    }
                                    break;
                                }
                                if (LiveViewCSeeIPCActivity.this.liveStreamAllowed) {
                                    if (!LiveViewCSeeIPCActivity.this.liveStreamStarted) {
                                        LiveViewCSeeIPCActivity.this.liveStreamStarted = true;
                                        AppLog.logDebugSimple("StartPPPPLivestream");
                                        CPPPPIPCChannelManagement.getInstance()
                                                .StartPPPPLivestream(LiveViewCSeeIPCActivity.this.deviceUid,
                                                LiveViewCSeeIPCActivity.this.streamType,
                                                (BaseActivity) new WeakReference(LiveViewCSeeIPCActivity.this).get());
                                    }
                                    break;
                                }
                                AppLog.logDebugSimple("\u56de\u653e\u6ca1\u6709\u89c6\u9891\u6570\u636e  recPlayBackTimeUTC :"
                                        + LiveViewCSeeIPCActivity.this.playbackTimeUtc);
                                if (LiveViewCSeeIPCActivity.this.playbackTimeUtc < 1000000000) {
                                    return;
                                }
                            }
                            break;
                        case 98:
                            if (LiveViewCSeeIPCActivity.this.saveToSystemAlbum) {
                                ToastDialogUtil.showToast(activityRef.get(),
                                        LiveViewCSeeIPCActivity.this.getText(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC));
                                break;
                            }
                            ToastDialogUtil.showToast(activityRef.get(),
                                    LiveViewCSeeIPCActivity.this.getText(com.velbevo.ysee.R.string.ZhaoPianYiBaoCunDaoWDXC));
                            break;
                        case 99:
                            {
                                // message.obj must be an Integer. Any other type throws, and the
                                // outer catch absorbs it.
                                int intValue = (Integer) message.obj;
                                if (LiveViewCSeeIPCActivity.this.playProgressText != null
                                        && LiveViewCSeeIPCActivity.this.lastPlayProgress != intValue) {
                                    LiveViewCSeeIPCActivity.this.lastPlayProgress = intValue;
                                    // The bar shows one step ahead of the reported value, capped
                                    // at the bar's maximum. For example, 59 with a max of 60 shows
                                    // 60, and 60 also shows 60.
                                    int nextProgress = intValue + 1;
                                    String timeText;
                                    if (nextProgress <= LiveViewCSeeIPCActivity.this.playSeekBar.getMax()) {
                                        LiveViewCSeeIPCActivity.this.playSeekBar.setProgress(nextProgress);
                                        timeText = DateTimeUtil.formatPlayTime(nextProgress);
                                    } else {
                                        LiveViewCSeeIPCActivity.this.playSeekBar.setProgress(LiveViewCSeeIPCActivity.this.playSeekBar.getMax());
                                        timeText = DateTimeUtil.formatPlayTime(LiveViewCSeeIPCActivity.this.playSeekBar.getMax());
                                    }
                                    LiveViewCSeeIPCActivity.this.playProgressText.setText("" + timeText);
                                    if (LiveViewCSeeIPCActivity.this.progressOverlay != null && LiveViewCSeeIPCActivity.this.progressOverlay.isShowing()) {
                                        LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                                    }
                                    LiveViewCSeeIPCActivity.this.playProgress = intValue;
                                }
                                break;
                            }
                        case 123:
                            {
                                LiveViewCSeeIPCActivity.this.wifiStatusText = LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.WIFILianJieCS);
                                LiveViewCSeeIPCActivity.this.wifiBusy = false;
                                break;
                            }
                        case 809:
                            activityRef.get().invalidateOptionsMenu();
                            break;
                        case 833:
                            {
                                // The first 4 bytes hold the access point count as a little-endian
                                // int. Each record is read at index * recordSize, with its fields
                                // at record offsets 4 to 39.
                                int apCount = Packet.byteArrayToInt_Little(byteArray, 0);
                                int recordSize = LiveViewCSeeIPCActivity.this.getWifiApRecordSize();
                                LiveViewCSeeIPCActivity.this.wifiApList.clear();
                                LiveViewCSeeIPCActivity.this.wifiListReady = true;
                                LiveViewCSeeIPCActivity.this.wifiStatusText = LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.WIFILianJieCS);
                                // Only payloads of at least 40 bytes are parsed. Each record spans
                                // 40 bytes from its offset, so the payload must be longer than
                                // (apCount - 1) * recordSize + 39, or arraycopy throws.
                                if (apCount > 0 && byteArray.length >= 40) {
                                    for (int index = 0; index < apCount; index++) {
                                        byte[] ssid = new byte[32];
                                        int offset = index * recordSize;
                                        // Record layout: 32-byte SSID at +4, then mode at +36,
                                        // encryption at +37, signal at +38 and status at +39. For
                                        // example, the second record's SSID starts at recordSize +
                                        // 4.
                                        System.arraycopy(byteArray, offset + 4, ssid, 0, 32);
                                        byte apMode = byteArray[offset + 36];
                                        byte encType = byteArray[offset + 37];
                                        byte signal = byteArray[offset + 38];
                                        byte status = byteArray[offset + 39];
                                        LiveViewCSeeIPCActivity.this.wifiApList.add(new AVIOCTRLDEFs.SWifiAp(ssid, apMode, encType, signal, status));
                                        // Statuses 0 and 3 mark the connected access point. If
                                        // several match, the last one wins the label.
                                        if (status == 0 || status == 3) {
                                            LiveViewCSeeIPCActivity.this.wifiSsidText.setText(StringUtil.toString(ssid));
                                            LiveViewCSeeIPCActivity.this.wifiSsidText.setTypeface((Typeface) null, 1);
                                            LiveViewCSeeIPCActivity.this.wifiStatusText = LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.VelbeVoJie);
                                            LiveViewCSeeIPCActivity.this.wifiConnected = true;
                                            LiveViewCSeeIPCActivity.this.wifiSelectable = true;
                                            LiveViewCSeeIPCActivity.this.selectedWifiAp = null;
                                            LiveViewCSeeIPCActivity.this.updateWifiView();
                                        }
                                    }
                                }
                                break;
                            }
                        case 961:
                            {
                                if (!DeviceFeatureFlags.hidesWifiInfo()) {
                                    LiveViewCSeeIPCActivity.this.initFunctionList();
                                }
                                if (DeviceFeatureFlags.hidesOnlineCount() && LiveViewCSeeIPCActivity.this.functionAdapter != null) {
                                    LiveViewCSeeIPCActivity.this.functionAdapter.notifyDataSetChanged();
                                }
                                if (LiveViewCSeeIPCActivity.this.deviceInfo != null && LiveViewCSeeIPCActivity.this.deviceInfo.getStreamCheckMode() != 1
                                        && DeviceFeatureFlags.checksLiveStream()) {
                                    // Devices without stream-check mode 1 on builds that check the
                                    // stream run a foreground stream check after 1 second and
                                    // return. The others warn after 1 second if video state is 0.
                                    LiveViewCSeeIPCActivity.this.eventHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (LiveViewCSeeIPCActivity.this.isForeground) {
                                                LiveViewCSeeIPCActivity.this.checkLiveStream();
                                            }
                                        }
                                    }, 1000L);
                                    break;
                                }
                                LiveViewCSeeIPCActivity.this.eventHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (LiveViewCSeeIPCActivity.this.isForeground && LiveViewCSeeIPCActivity.this.deviceInfo.getVideoState() == 0) {
                                            DialogManager.getInstance().showConfirmDialog(LiveViewCSeeIPCActivity.this,
                                                    LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.JingGao),
                                                    LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.BoFangShiShiShiPinSB),
                                                    null);
                                        }
                                    }
                                }, 1000L);
                                if (DeviceFeatureFlags.checksFirmwareUpdate()) {
                                    CPPPPIPCChannelManagement.getInstance()
                                            .GetUpdatefileinfo(LiveViewCSeeIPCActivity.this.deviceInfo.uid);
                                }
                                break;
                            }
                        case 1110:
                            {
                                if (activityRef != null && activityRef.get() != null) {
                                    ToastDialogUtil.showToast(activityRef.get(), com.velbevo.ysee.R.string.XiuGaiChengGong, 0);
                                }
                                CPPPPIPCChannelManagement.getInstance()
                                        .PPPPGetDevAdvanceInfoCTL(LiveViewCSeeIPCActivity.this.deviceUid);
                                break;
                            }
                        case 1111:
                            if (activityRef != null && activityRef.get() != null) {
                                ToastDialogUtil.showToast(activityRef.get(), com.velbevo.ysee.R.string.XiuGaiShiBai, 0);
                            }
                            break;
                        case 1112:
                            {
                                LiveViewCSeeIPCActivity.this.wifiBusy = true;
                                if (LiveViewCSeeIPCActivity.this.wifiLayout != null) {
                                    // arg1 carries a Wi-Fi state from 0 to 4. 0 hides the layout
                                    // as unsupported, and 3 shows message.obj as the status text.
                                    // Other values leave wifiBusy set to true.
                                    switch (message.arg1) {
                                        case 0:
                                            {
                                                LiveViewCSeeIPCActivity.this.wifiBusy = false;
                                                LiveViewCSeeIPCActivity.this.wifiSsidText.setText(LiveViewCSeeIPCActivity.this.getText(com.velbevo.ysee.R.string.BuZhiChiwifi));
                                                LiveViewCSeeIPCActivity.this.wifiLayout.setVisibility(8);
                                                break;
                                            }
                                        case 1:
                                            LiveViewCSeeIPCActivity.this.wifiLayout.setVisibility(0);
                                            LiveViewCSeeIPCActivity.this.setWifiStatus(LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.WeiLianJie));
                                            break;
                                        case 2:
                                            LiveViewCSeeIPCActivity.this.wifiLayout.setVisibility(0);
                                            LiveViewCSeeIPCActivity.this.setWifiStatus(LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.LianJieZhong));
                                            break;
                                        case 3:
                                            LiveViewCSeeIPCActivity.this.wifiLayout.setVisibility(0);
                                            LiveViewCSeeIPCActivity.this.setWifiStatus(message.obj.toString());
                                            break;
                                        case 4:
                                            LiveViewCSeeIPCActivity.this.wifiLayout.setVisibility(0);
                                            LiveViewCSeeIPCActivity.this.setWifiStatus(LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.WIFILianJieSB));
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            }
                        case 1113:
                            if (activityRef != null && activityRef.get() != null) {
                                ToastDialogUtil.showToast(activityRef.get(),
                                        LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.XiuGaiChengGong),
                                        0);
                            }
                            // With privacy on, the mode is always re-queried. Otherwise it is
                            // re-queried only when cruise or preset support is 0.
                            if (LiveViewCSeeIPCActivity.this.privacyEnabled) {
                                CPPPPIPCChannelManagement.getInstance().getPrivateMode(LiveViewCSeeIPCActivity.this.deviceUid);
                                break;
                            }
                            if (LiveViewCSeeIPCActivity.this.deviceInfo.getCruiseSupport() != 0 && LiveViewCSeeIPCActivity.this.deviceInfo.getPresetSupport() != 0) {
                                break;
                            }
                            CPPPPIPCChannelManagement.getInstance().getPrivateMode(LiveViewCSeeIPCActivity.this.deviceUid);
                            break;
                        case 1114:
                            if (activityRef != null && activityRef.get() != null) {
                                ToastDialogUtil.showToast(activityRef.get(),
                                        LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.XiuGaiShiBai),
                                        0);
                            }
                            break;
                        case 1115:
                            {
                                // 255 is handled apart from the privacy states: it shows the
                                // version notice (except on channel codes 29 and 23) and stops all
                                // live streams.
                                int privacyState = (Integer) message.obj;
                                if (privacyState != 255) {
                                    switch (privacyState) {
                                        case 0:
                                            {
                                                // A stream restart happens only when privacy was
                                                // just toggled from this screen: stop all streams,
                                                // wait 300 ms, then start again.
                                                if (LiveViewCSeeIPCActivity.this.privacyChanged) {
                                                    CPPPPIPCChannelManagement.getInstance()
                                                            .StopAllPPPPLivestream(LiveViewCSeeIPCActivity.this.deviceUid);
                                                    // SystemClock.sleep blocks the handler's thread for
                                                    // 300 ms.
                                                    SystemClock.sleep(300L);
                                                    CPPPPIPCChannelManagement.getInstance()
                                                            .StartPPPPLivestream(LiveViewCSeeIPCActivity.this.deviceUid,
                                                            LiveViewCSeeIPCActivity.this.streamType,
                                                            (BaseActivity) new WeakReference(LiveViewCSeeIPCActivity.this)
                                                            .get());
                                                    LiveViewCSeeIPCActivity.this.liveStreamAllowed = true;
                                                }
                                                LiveViewCSeeIPCActivity.this.glViewReleased = true;
                                                LiveViewCSeeIPCActivity.this.privacyChanged = false;
                                                LiveViewCSeeIPCActivity.this.privacyEnabled = false;
                                                LiveViewCSeeIPCActivity.this.showPrivacyCover(false);
                                                if (LiveViewCSeeIPCActivity.this.privacyButton != null) {
                                                    LiveViewCSeeIPCActivity.this.privacyButton.setImageResource(com.velbevo.ysee.R.drawable.live_btn_cctv_privacy);
                                                }
                                                break;
                                            }
                                        case 2:
                                            {
                                                LiveViewCSeeIPCActivity.this.privacyEnabled = true;
                                                LiveViewCSeeIPCActivity.this.glViewReleased = true;
                                                activityRef.get().getResources();
                                                if (activityRef != null && activityRef.get() != null && activityRef.get().hintText != null) {
                                                    if (LiveViewCSeeIPCActivity.this.hintTextLandscape != null) {
                                                        LiveViewCSeeIPCActivity.this.hintTextLandscape.setText(""
                                                                + LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.YinSiMoShi));
                                                    }
                                                    LiveViewCSeeIPCActivity.this.hintText.setText(""
                                                            + LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.YinSiMoShi));
                                                    LiveViewCSeeIPCActivity.this.hideLoadingView();
                                                }
                                                if (LiveViewCSeeIPCActivity.this.modeText != null) {
                                                    LiveViewCSeeIPCActivity.this.modeText.setVisibility(8);
                                                }
                                                if (activityRef.get().glView != null) {
                                                    activityRef.get().glView.release();
                                                    LiveViewCSeeIPCActivity.this.glViewReleased = true;
                                                    activityRef.get().glView = null;
                                                }
                                                LiveViewCSeeIPCActivity.this.cameraSession.setStartLiveStream(false);
                                                LiveViewCSeeIPCActivity.this.showPrivacyCover(true);
                                                if (LiveViewCSeeIPCActivity.this.privacyButton != null) {
                                                    LiveViewCSeeIPCActivity.this.privacyButton.setImageResource(com.velbevo.ysee.R.drawable.live_btn_cctv_privacy_press);
                                                }
                                                break;
                                            }
                                        default:
                                            break;
                                    }
                                    break;
                                }
                                BitmapFactory.decodeResource(LiveViewCSeeIPCActivity.this.getResources(),
                                        com.velbevo.ysee.R.drawable.home_pics_defualt);
                                if (activityRef != null && activityRef.get() != null && activityRef.get().hintText != null) {
                                    if (LiveViewCSeeIPCActivity.this.hintTextLandscape != null && !UbiaApplication.getInstance().getChannelCode().equals("29")
                                            && !UbiaApplication.getInstance().getChannelCode().equals("23")) {
                                        LiveViewCSeeIPCActivity.this.hintTextLandscape.setText(""
                                                + LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.P2PBanBenBuJR));
                                    }
                                    if (!UbiaApplication.getInstance().getChannelCode().equals("29") && !UbiaApplication.getInstance().getChannelCode().equals("23")) {
                                        LiveViewCSeeIPCActivity.this.hintText.setText(""
                                                + LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.P2PBanBenBuJR));
                                    }
                                }
                                CPPPPIPCChannelManagement.getInstance()
                                        .StopAllPPPPLivestream(LiveViewCSeeIPCActivity.this.deviceUid);
                                break;
                            }
                        case 1234:
                            LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                            ToastDialogUtil.showToast(activityRef.get(), com.velbevo.ysee.R.string.XiuGaiChengGong);
                            CPPPPIPCChannelManagement.getInstance().getDevIpAndType(LiveViewCSeeIPCActivity.this.deviceInfo.uid);
                            break;
                        case 1235:
                            LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                            ToastDialogUtil.showToast(activityRef.get(), com.velbevo.ysee.R.string.XiuGaiShiBai);
                            break;
                        case 4690:
                            if (message.getData().getInt("Result") == 0) {
                                Toast.makeText(activityRef.get(),
                                        LiveViewCSeeIPCActivity.this.getText(com.velbevo.ysee.R.string.XiuGaiChengGong),
                                        0).show();
                                break;
                            }
                            Toast.makeText(activityRef.get(),
                                    LiveViewCSeeIPCActivity.this.getText(com.velbevo.ysee.R.string.XiuGaiShiBai), 0)
                                    .show();
                            break;
                        case 4692:
                            {
                                int modeResult = message.getData().getInt("Result");
                                // Day/night result 0 highlights auto, 1 highlights day and 2
                                // highlights night. Any other value leaves all three frames
                                // unchanged.
                                if (modeResult == 0) {
                                    if (LiveViewCSeeIPCActivity.this.autoModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.autoModeFrame.setBackgroundColor(LiveViewCSeeIPCActivity.this.getResources()
                                                .getColor(com.velbevo.ysee.R.color.blue));
                                    }
                                    if (LiveViewCSeeIPCActivity.this.nightModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.nightModeFrame.setBackgroundColor(0);
                                    }
                                    if (LiveViewCSeeIPCActivity.this.dayModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.dayModeFrame.setBackgroundColor(0);
                                    }
                                    break;
                                }
                                if (modeResult == 1) {
                                    if (LiveViewCSeeIPCActivity.this.autoModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.autoModeFrame.setBackgroundColor(0);
                                    }
                                    if (LiveViewCSeeIPCActivity.this.nightModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.nightModeFrame.setBackgroundColor(0);
                                    }
                                    if (LiveViewCSeeIPCActivity.this.dayModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.dayModeFrame.setBackgroundColor(LiveViewCSeeIPCActivity.this.getResources()
                                                .getColor(com.velbevo.ysee.R.color.blue));
                                    }
                                    break;
                                }
                                if (modeResult == 2) {
                                    if (LiveViewCSeeIPCActivity.this.autoModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.autoModeFrame.setBackgroundColor(0);
                                    }
                                    if (LiveViewCSeeIPCActivity.this.nightModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.nightModeFrame.setBackgroundColor(LiveViewCSeeIPCActivity.this.getResources()
                                                .getColor(com.velbevo.ysee.R.color.blue));
                                    }
                                    if (LiveViewCSeeIPCActivity.this.dayModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.dayModeFrame.setBackgroundColor(0);
                                    }
                                }
                                break;
                            }
                        case 8459:
                            LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                            // A zoom value counts only when the end flag is 0 and the payload is
                            // exactly 4 bytes, read as a little-endian int.
                            if (message.getData().getInt("EndFlag") == 0 && byteArray.length == 4) {
                                LiveViewCSeeIPCActivity.this.ptzValueReceived = true;
                                LiveViewCSeeIPCActivity.this.onPtzZoomValue(Packet.byteArrayToInt_Little(byteArray, 0), false);
                            }
                            break;
                        case 8462:
                            // The two PTZ position formats differ only by a 4-byte header shift.
                            // The 40-byte form reads from offset 24 and the 36-byte form from
                            // offset 20. Any other length is ignored.
                            if (byteArray.length == 40) {
                                LiveViewCSeeIPCActivity.this.ptzInfo.setMaxLevelPos(Packet.byteArrayToInt_Little(byteArray,
                                        24));
                                LiveViewCSeeIPCActivity.this.ptzInfo.setMaxVerPos(Packet.byteArrayToInt_Little(byteArray,
                                        28));
                                LiveViewCSeeIPCActivity.this.ptzInfo.setCurLevelPos(Packet.byteArrayToInt_Little(byteArray,
                                        32));
                                LiveViewCSeeIPCActivity.this.ptzInfo.setCurVerPos(Packet.byteArrayToInt_Little(byteArray,
                                        36));
                            }
                            break;
                        case 8463:
                            if (byteArray.length == 36) {
                                LiveViewCSeeIPCActivity.this.ptzInfo.setMaxLevelPos(Packet.byteArrayToInt_Little(byteArray,
                                        20));
                                LiveViewCSeeIPCActivity.this.ptzInfo.setMaxVerPos(Packet.byteArrayToInt_Little(byteArray,
                                        24));
                                LiveViewCSeeIPCActivity.this.ptzInfo.setCurLevelPos(Packet.byteArrayToInt_Little(byteArray,
                                        28));
                                LiveViewCSeeIPCActivity.this.ptzInfo.setCurVerPos(Packet.byteArrayToInt_Little(byteArray,
                                        32));
                            }
                            break;
                        case 8465:
                            {
                                AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead head = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(byteArray);
                                int cmd = head.getCmd();
                                if (cmd != 0) {
                                    // For cmd 0, the delete toast shows only when the end flag is
                                    // 1.
                                    if (cmd != 2 || head.getEngFlag() == 1) {
                                        break;
                                    }
                                    Packet.byteArrayToInt_Little(byteArray, 24);
                                    break;
                                }
                                if (head.getEngFlag() == 1) {
                                    Toast.makeText(activityRef.get(),
                                            LiveViewCSeeIPCActivity.this.getText(com.velbevo.ysee.R.string.ShanChuChengGong),
                                            0).show();
                                }
                                break;
                            }
                        case 10241:
                            if (DeviceFeatureFlags.hidesWifiInfo() || LiveViewCSeeIPCActivity.this.wifiSsidText == null) {
                                break;
                            }
                            // The SSID label is re-derived from the cached AP list, so it reflects
                            // the last scan rather than a fresh query.
                            for (AVIOCTRLDEFs.SWifiAp ap : LiveViewCSeeIPCActivity.this.wifiApList) {
                                if (ap.status != 0 && ap.status != 3) {
                                    continue;
                                }
                                LiveViewCSeeIPCActivity.this.wifiSsidText.setText(StringUtil.toString(ap.ssid));
                                LiveViewCSeeIPCActivity.this.wifiSsidText.setTypeface((Typeface) null, 1);
                                LiveViewCSeeIPCActivity.this.wifiStatusText = LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.VelbeVoJie);
                                LiveViewCSeeIPCActivity.this.wifiConnected = true;
                                LiveViewCSeeIPCActivity.this.wifiSelectable = true;
                                LiveViewCSeeIPCActivity.this.selectedWifiAp = null;
                                LiveViewCSeeIPCActivity.this.updateWifiView();
                            }
                            break;
                        default:
                            break;
                    }
                    // The superclass handler runs after the switch, except when a case returns
                    // early.
                    super.handleMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        lastErrorText = "";
        connectState = 0;
        deviceInfo = null;
        isLandscape = false;
        isFlipped = false;
        modeLabel = "";
        glView = null;
        isVrInit = false;
        isVrMode = false;
        lastReconnectTime = 0L;
        currentReconnectTime = 0L;
        isExiting = false;
        presetAdapter = new PresetAdapter();
        touchDownTime = 0L;
        touchUpTime = 0L;
        completeListener = new PlayerManager.OnCompleteListener() {
            @Override
            public void onComplete() {
                LiveViewCSeeIPCActivity.this.onPlayComplete();
            }
        };
        isZooming = false;
        isCapturing = false;
        isRecordingAudio = false;
        thumbnails = new Bitmap[2];
        hasThumbnail = false;
        waitingFirstFrame = true;
        widthHolder = new int[1];
        heightHolder = new int[1];
        snapshotBitmap = null;
        snapshotCount = 0;
        frameCount = 0;
        speakVolume = 0;
        isLiveOnly = false;
        isMuted = false;
        renderer = null;
        autoPlay = true;
        retryDelay = 0;
        lastMessage = "";
        isPaused = false;
        isStopped = false;
        msgSnapshotSaved = 98;
        msgPlayProgress = 99;
        isBackground = false;
        gestureTracker = new GestureTracker();
        isPinching = false;
        // The save destination is read once at construction. A setting changed later only applies
        // to a new activity instance.
        saveToSystemAlbum = ProfileStore.getInstance().getBooleanOrDefault("IS_SAVETOSYSTEM", false);
        presetListReady = false;
        presetList = new ArrayList<>();
        presetListener = new PresetDialog.PresetListener() {
            @Override
            public void onAddPreset(String name) {
                CPPPPIPCChannelManagement.getInstance().addPreset(LiveViewCSeeIPCActivity.this.deviceUid, name, 0);
            }

            @Override
            public void onRefreshPresets() {
                CPPPPIPCChannelManagement.getInstance().getPresetList(LiveViewCSeeIPCActivity.this.deviceUid);
            }

            @Override
            public void onGoToPreset(int index) {
                CPPPPIPCChannelManagement.getInstance().goPreset(LiveViewCSeeIPCActivity.this.deviceUid, index);
            }

            @Override
            public void onDeletePreset(int index) {
                CPPPPIPCChannelManagement.getInstance().delPresetOne(LiveViewCSeeIPCActivity.this.deviceUid, index);
            }
        };
        wifiListShown = false;
        qrWidth = 220;
        qrHeight = 220;
        wifiBusy = false;
        wifiListReady = false;
        wifiSelectable = true;
        selectedWifiAp = null;
        lastWifiScanTime = 0L;
        wifiConnected = false;
        isWifiScanning = false;
        isWifiSetting = false;
        recordList = new ArrayList<>();
        // Newest date first.
        recordsByDate = new TreeMap<>(new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return compareDescending((String) first, (String) second);
            }

            public int compareDescending(String first, String second) {
                return second.compareTo(first);
            }
        });
        recordListHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                // 1111 publishes the date map and toggles between the list and the empty view in
                // list mode 101. Code 2 only refreshes the adapter.
                if (what != 1111) {
                    switch (what) {
                        case 1:
                            break;
                        case 2:
                            if (LiveViewCSeeIPCActivity.this.listMode == 101 && LiveViewCSeeIPCActivity.this.recordDateAdapter != null) {
                                LiveViewCSeeIPCActivity.this.recordDateAdapter.notifyDataSetChanged();
                            }
                            return;
                        default:
                            return;
                    }
                }
                if (LiveViewCSeeIPCActivity.this.recordDateAdapter != null) {
                    LiveViewCSeeIPCActivity.this.recordDateAdapter.a(LiveViewCSeeIPCActivity.this.recordsByDate);
                }
                if (LiveViewCSeeIPCActivity.this.listMode == 101) {
                    if (LiveViewCSeeIPCActivity.this.recordsByDate.size() == 0) {
                        LiveViewCSeeIPCActivity.this.recordListView.setVisibility(8);
                        LiveViewCSeeIPCActivity.this.emptyRecordLayout.setVisibility(0);
                    } else {
                        LiveViewCSeeIPCActivity.this.recordListView.setVisibility(0);
                        LiveViewCSeeIPCActivity.this.emptyRecordLayout.setVisibility(8);
                    }
                }
            }
        };
        currentPage = 1;
        pageOffset = 0;
        zoomStep = 0;
        zoomLevel = 0;
        upgradeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                AppLog.logDebugAt("main",
                        "mDeviceInfo   \u5347\u7ea7\u65b0\u7248\u672c:" + message.what + "    checkCount ="
                        + LiveViewCSeeIPCActivity.this.upgradeCheckCount + "   mDeviceInfo.online=" + LiveViewCSeeIPCActivity.this.deviceInfo.online);
                if (message.what == 1001) {
                    LiveViewCSeeIPCActivity.this.deviceInfo.resetConnectState();
                    CPPPPIPCChannelManagement.getInstance().StopPPPP(LiveViewCSeeIPCActivity.this.deviceInfo.uid);
                    // The 400 ms sleep blocks the handler's thread between stopping P2P and the
                    // later restart.
                    SystemClock.sleep(400L);
                }
                if (message.what == 1002) {
                    CPPPPIPCChannelManagement.getInstance()
                            .StartPPPP(LiveViewCSeeIPCActivity.this.deviceInfo.p2pServer, LiveViewCSeeIPCActivity.this.deviceInfo.uid,
                            LiveViewCSeeIPCActivity.this.deviceInfo.username, LiveViewCSeeIPCActivity.this.deviceInfo.password, "");
                }
                if (message.what == 100) {
                    // Code 100 polls every 5 seconds until the device is back online after an
                    // upgrade. Each failed poll restarts P2P: stop after 100 ms, start after 1000
                    // ms.
                    if (LiveViewCSeeIPCActivity.this.deviceInfo.online) {
                        removeMessages(100);
                        LiveViewCSeeIPCActivity.this.upgradeCheckCount = 0;
                        CPPPPIPCChannelManagement.getInstance().getLastUpdateState(LiveViewCSeeIPCActivity.this.deviceInfo.uid);
                    } else if (LiveViewCSeeIPCActivity.this.upgradeCheckCount < 50) {
                        LiveViewCSeeIPCActivity.this.upgradeCheckCount++;
                        sendEmptyMessageDelayed(1001, 100L);
                        sendEmptyMessageDelayed(1002, 1000L);
                        sendEmptyMessageDelayed(100, 5000L);
                    } else {
                        removeMessages(100);
                        removeMessages(104);
                        LiveViewCSeeIPCActivity.this.onUpgradeFinished(false);
                        LiveViewCSeeIPCActivity.this.upgradeCheckCount = 0;
                    }
                } else if (message.what == 101) {
                    removeMessages(104);
                    LiveViewCSeeIPCActivity.this.onUpgradeFinished(false);
                } else if (message.what == 102) {
                    LiveViewCSeeIPCActivity.this.onUpgradeFinished(false);
                    removeMessages(104);
                } else if (message.what == 103) {
                    // A value of 125 sets the bar to its final position, and the label is forced
                    // to 100%.
                    LiveViewCSeeIPCActivity.this.upgradeProgress = 125.0F;
                    LiveViewCSeeIPCActivity.this.upgradeProgressBar.setProgress((int) LiveViewCSeeIPCActivity.this.upgradeProgress);
                    LiveViewCSeeIPCActivity.this.upgradeProgressText.setText("100%");
                    removeMessages(104);
                    LiveViewCSeeIPCActivity.this.onUpgradeFinished(true);
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(LiveViewCSeeIPCActivity.this.deviceInfo.uid);
                } else if (message.what == 104) {
                    // Simulated progress while the device upgrades.
                    int step = new Random().nextInt(3);
                    // Each tick adds 0, 1 or 0.2 at random. For example, at 10.0, a draw of 2
                    // gives 10.2 and a draw of 1 gives 11.0.
                    if (step == 2) {
                        LiveViewCSeeIPCActivity.this.upgradeProgress = (float) (LiveViewCSeeIPCActivity.this.upgradeProgress + 0.2);
                    } else {
                        LiveViewCSeeIPCActivity.this.upgradeProgress = LiveViewCSeeIPCActivity.this.upgradeProgress + step;
                    }
                    // The simulated progress stops re-posting once it reaches 99, so only a real
                    // completion message moves it to 100.
                    if (LiveViewCSeeIPCActivity.this.upgradeProgress < 99.0F) {
                        LiveViewCSeeIPCActivity.this.upgradeProgressBar.setProgress((int) LiveViewCSeeIPCActivity.this.upgradeProgress);
                        LiveViewCSeeIPCActivity.this.upgradeProgressText.setText((int) LiveViewCSeeIPCActivity.this.upgradeProgress + "%");
                        sendEmptyMessageDelayed(104, 2000L);
                    }
                }
            }
        };
        upgradeProgress = 0.0F;
        upgradeCheckCount = 0;
        upgradeVersion = "";
        isConnected = false;
        batteryShown = false;
        liveStreamAllowed = true;
        deviceZoomValue = 10;
        zoomScale = 1.0F;
        isZoomed = false;
        panelRatio = 0.8F;
        goldenRatio = 0.618F;
        musicIndex = 0;
        musicStatusRetries = 0;
        musicPlayState = 2;
        musicName = null;
        musicList = null;
        isMusicPanelShown = false;
        musicHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 100:
                        LiveViewCSeeIPCActivity.this.showShortToast(com.velbevo.ysee.R.string.CaoZuoChengGong);
                        break;
                    case 101:
                        // States 0, 3 and 4 show the pause icon, states 1 and 2 show the play
                        // icon, and any other state leaves the button unchanged.
                        if (LiveViewCSeeIPCActivity.this.musicPlayState != 0 && LiveViewCSeeIPCActivity.this.musicPlayState != 3
                                && LiveViewCSeeIPCActivity.this.musicPlayState != 4) {
                            if (LiveViewCSeeIPCActivity.this.musicPlayState != 1 && LiveViewCSeeIPCActivity.this.musicPlayState != 2) {
                                break;
                            }
                            LiveViewCSeeIPCActivity.this.musicPlayButton.setImageResource(com.velbevo.ysee.R.drawable.music_play);
                            break;
                        }
                        LiveViewCSeeIPCActivity.this.musicPlayButton.setImageResource(com.velbevo.ysee.R.drawable.music_pause);
                        break;
                    case 102:
                        LiveViewCSeeIPCActivity.this.showShortToast(com.velbevo.ysee.R.string.CaoZuoShiBai);
                        break;
                    case 104:
                        LiveViewCSeeIPCActivity.this.musicPlaySeekBar.setProgress(LiveViewCSeeIPCActivity.this.musicInfo.getPlayTime());
                        LiveViewCSeeIPCActivity.this.musicPlayTimeText.setText(DateTimeUtil.formatTime(LiveViewCSeeIPCActivity.this.musicInfo.getPlayTime(),
                                false));
                        break;
                    case 105:
                        {
                            // The retry counter is compared to Integer.MAX_VALUE, so in practice
                            // every 105 re-queries the play status.
                            if (LiveViewCSeeIPCActivity.this.musicStatusRetries < Integer.MAX_VALUE) {
                                CPPPPIPCChannelManagement.getInstance()
                                        .getCurrentMusicPlayStatus(LiveViewCSeeIPCActivity.this.deviceUid);
                                LiveViewCSeeIPCActivity.this.musicStatusRetries++;
                                break;
                            }
                            LiveViewCSeeIPCActivity.this.showShortToast(com.velbevo.ysee.R.string.ShuJuYiChangQingZhongXJRYLJM);
                            LiveViewCSeeIPCActivity.this.musicStatusRetries = 0;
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
        decodeThreadCount = 2;
        decodeThreads = null;
        isDecoding = false;
        hardDecode = false;
        lastFrameTime = 0L;
        zoomHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                if (what != 200) {
                    switch (what) {
                        case 101:
                            {
                                AppLog.logDebugSimple(" 101 deviceZoomValue:" + LiveViewCSeeIPCActivity.this.deviceZoomValue + "   telescopeEnable:"
                                        + LiveViewCSeeIPCActivity.this.telescopeEnable);
                                if (LiveViewCSeeIPCActivity.this.deviceInfo != null && LiveViewCSeeIPCActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    // Without a device maximum (maxZoomValue <= 0), the zoom limit
                                    // is 40. With a maximum, that value is the limit. At or above
                                    // the limit, zoom is digital only.
                                    if (LiveViewCSeeIPCActivity.this.deviceZoomValue >= 40 && LiveViewCSeeIPCActivity.this.deviceInfo.maxZoomValue <= 0
                                            || LiveViewCSeeIPCActivity.this.deviceZoomValue >= LiveViewCSeeIPCActivity.this.deviceInfo.maxZoomValue
                                            && LiveViewCSeeIPCActivity.this.deviceInfo.maxZoomValue > 0) {
                                        float scale = 1.0F;
                                        try {
                                            if (LiveViewCSeeIPCActivity.this.glView != null
                                                    && LiveViewCSeeIPCActivity.this.glView.getVisibility() == 0) {
                                                LiveViewCSeeIPCActivity.this.glView.setZoomRatio(true);
                                                // Shown zoom = GL scale × deviceZoomValue / 10. For
                                                // example, a scale of 2.0 at deviceZoomValue 20
                                                // shows 4.0.
                                                scale = Float.valueOf(LiveViewCSeeIPCActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCSeeIPCActivity.this.deviceZoomValue * 10 / 100.0F);
                                            }
                                            BigDecimal decimal = new BigDecimal(scale);
                                            // Rounding mode 4 is HALF_UP, to one decimal place.
                                            LiveViewCSeeIPCActivity.this.showZoomText("" + decimal.setScale(1, 4));
                                        } catch (NumberFormatException e) {
                                            LiveViewCSeeIPCActivity.this.showZoomText("");
                                        }
                                        // These handlers re-post themselves every 45 ms for
                                        // digital zoom or every 150 ms for optical zoom, until the
                                        // caller removes the message.
                                        sendEmptyMessageDelayed(101, 45L);
                                        break;
                                    }
                                    if (LiveViewCSeeIPCActivity.this.telescopeEnable) {
                                        CPPPPIPCChannelManagement.getInstance()
                                                .setPPPPPTZControl(LiveViewCSeeIPCActivity.this.deviceUid, 24);
                                    }
                                    sendEmptyMessageDelayed(105, 150L);
                                    sendEmptyMessageDelayed(101, 150L);
                                    break;
                                }
                                if (LiveViewCSeeIPCActivity.this.glView != null
                                        && LiveViewCSeeIPCActivity.this.glView.getVisibility() == 0) {
                                    LiveViewCSeeIPCActivity.this.glView.setZoomRatio(true);
                                    LiveViewCSeeIPCActivity.this.showZoomText(LiveViewCSeeIPCActivity.this.glView.getCurrentScale());
                                }
                                sendEmptyMessageDelayed(101, 45L);
                                break;
                            }
                        case 102:
                            {
                                AppLog.logDebugSimple(" 102 deviceZoomValue:" + LiveViewCSeeIPCActivity.this.deviceZoomValue + "   telescopeEnable:"
                                        + LiveViewCSeeIPCActivity.this.telescopeEnable);
                                if (LiveViewCSeeIPCActivity.this.deviceInfo != null && LiveViewCSeeIPCActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCSeeIPCActivity.this.glView != null
                                            && LiveViewCSeeIPCActivity.this.glView.getVisibility() == 0) {
                                        LiveViewCSeeIPCActivity.this.glView.setZoomRatio(false);
                                        // Zoom-out shrinks the digital scale first. Optical
                                        // zoom-out commands are sent only once the GL scale is
                                        // back to 1.0.
                                        if (LiveViewCSeeIPCActivity.this.glView.getCurrentScaleFloat() > 1.0F) {
                                            try {
                                                float scale = Float.valueOf(LiveViewCSeeIPCActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCSeeIPCActivity.this.deviceZoomValue * 10 / 100.0F);
                                                BigDecimal decimal = new BigDecimal(scale);
                                                LiveViewCSeeIPCActivity.this.showZoomText("" + decimal.setScale(1, 4));
                                            } catch (NumberFormatException e) {
                                                LiveViewCSeeIPCActivity.this.showZoomText("");
                                            }
                                            sendEmptyMessageDelayed(102, 45L);
                                            break;
                                        }
                                        if (LiveViewCSeeIPCActivity.this.telescopeEnable) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCSeeIPCActivity.this.deviceUid, 23);
                                        }
                                        sendEmptyMessageDelayed(105, 150L);
                                        sendEmptyMessageDelayed(102, 150L);
                                    }
                                    break;
                                }
                                if (LiveViewCSeeIPCActivity.this.glView != null
                                        && LiveViewCSeeIPCActivity.this.glView.getVisibility() == 0) {
                                    LiveViewCSeeIPCActivity.this.glView.setZoomRatio(false);
                                    LiveViewCSeeIPCActivity.this.showZoomText(LiveViewCSeeIPCActivity.this.glView.getCurrentScale());
                                }
                                sendEmptyMessageDelayed(102, 45L);
                                break;
                            }
                        case 103:
                            try {
                                if (LiveViewCSeeIPCActivity.this.glView != null
                                        && LiveViewCSeeIPCActivity.this.glView.getVisibility() == 0) {
                                    try {
                                        if (LiveViewCSeeIPCActivity.this.glView != null) {
                                            float scale = Float.valueOf(LiveViewCSeeIPCActivity.this.glView.getCurrentScale())
                                                    * (message.arg1 * 10 / 100.0F);
                                            BigDecimal decimal = new BigDecimal(scale);
                                            LiveViewCSeeIPCActivity.this.showZoomText("" + decimal.setScale(1, 4));
                                        }
                                    } catch (NumberFormatException e) {
                                        LiveViewCSeeIPCActivity.this.showZoomText("");
                                    }
                                }
                                break;
                            } catch (NumberFormatException e) {
                                LiveViewCSeeIPCActivity.this.showZoomText("");
                                break;
                            }
                        case 104:
                            try {
                                float scale = Float.valueOf(message.obj.toString())
                                        * (LiveViewCSeeIPCActivity.this.deviceZoomValue * 10 / 100.0F);
                                BigDecimal decimal = new BigDecimal(scale);
                                LiveViewCSeeIPCActivity.this.showZoomText("" + decimal.setScale(1, 4));
                                break;
                            } catch (NumberFormatException e) {
                                LiveViewCSeeIPCActivity.this.showZoomText("");
                                break;
                            }
                        case 105:
                            if (LiveViewCSeeIPCActivity.this.telescopeEnable) {
                                CPPPPIPCChannelManagement.getInstance().getPtzZoomValue(LiveViewCSeeIPCActivity.this.deviceUid);
                            }
                            break;
                        case 106:
                            {
                                AppLog.logDebugSimple(" 106 deviceZoomValue:" + LiveViewCSeeIPCActivity.this.deviceZoomValue + "   telescopeEnable:"
                                        + LiveViewCSeeIPCActivity.this.telescopeEnable);
                                if (LiveViewCSeeIPCActivity.this.deviceInfo != null && LiveViewCSeeIPCActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    // For held zoom, 106 and 107 adjust the GL scale only within
                                    // the optical limit. Beyond it the pending message is removed,
                                    // but the handler re-posts itself right after.
                                    if (LiveViewCSeeIPCActivity.this.deviceZoomValue <= 40 && LiveViewCSeeIPCActivity.this.deviceInfo.maxZoomValue <= 0
                                            || LiveViewCSeeIPCActivity.this.deviceZoomValue <= LiveViewCSeeIPCActivity.this.deviceInfo.maxZoomValue
                                            && LiveViewCSeeIPCActivity.this.deviceInfo.maxZoomValue > 0) {
                                        if (LiveViewCSeeIPCActivity.this.glView != null
                                                && LiveViewCSeeIPCActivity.this.glView.getVisibility() == 0) {
                                            LiveViewCSeeIPCActivity.this.glView.setZoomRatio(true);
                                            try {
                                                float scale = Float.valueOf(LiveViewCSeeIPCActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCSeeIPCActivity.this.deviceZoomValue * 10 / 100.0F);
                                                BigDecimal decimal = new BigDecimal(scale);
                                                LiveViewCSeeIPCActivity.this.showZoomText("" + decimal.setScale(1, 4));
                                            } catch (NumberFormatException e) {
                                                LiveViewCSeeIPCActivity.this.showZoomText("");
                                            }
                                        }
                                    } else {
                                        removeMessages(106);
                                    }
                                    sendEmptyMessageDelayed(106, 150L);
                                    break;
                                }
                                if (LiveViewCSeeIPCActivity.this.glView != null
                                        && LiveViewCSeeIPCActivity.this.glView.getVisibility() == 0) {
                                    LiveViewCSeeIPCActivity.this.glView.setZoomRatio(true);
                                    LiveViewCSeeIPCActivity.this.showZoomText(LiveViewCSeeIPCActivity.this.glView.getCurrentScale());
                                }
                                sendEmptyMessageDelayed(106, 45L);
                                break;
                            }
                        case 107:
                            {
                                AppLog.logDebugSimple(" 107 deviceZoomValue:" + LiveViewCSeeIPCActivity.this.deviceZoomValue + "   telescopeEnable:"
                                        + LiveViewCSeeIPCActivity.this.telescopeEnable);
                                if (LiveViewCSeeIPCActivity.this.deviceInfo != null && LiveViewCSeeIPCActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCSeeIPCActivity.this.deviceZoomValue <= 40 && LiveViewCSeeIPCActivity.this.deviceInfo.maxZoomValue <= 0
                                            || LiveViewCSeeIPCActivity.this.deviceZoomValue <= LiveViewCSeeIPCActivity.this.deviceInfo.maxZoomValue
                                            && LiveViewCSeeIPCActivity.this.deviceInfo.maxZoomValue > 0) {
                                        if (LiveViewCSeeIPCActivity.this.glView != null
                                                && LiveViewCSeeIPCActivity.this.glView.getVisibility() == 0) {
                                            LiveViewCSeeIPCActivity.this.glView.setZoomRatio(false);
                                            try {
                                                float scale = Float.valueOf(LiveViewCSeeIPCActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCSeeIPCActivity.this.deviceZoomValue * 10 / 100.0F);
                                                BigDecimal decimal = new BigDecimal(scale);
                                                LiveViewCSeeIPCActivity.this.showZoomText("" + decimal.setScale(1, 4));
                                            } catch (NumberFormatException e) {
                                                LiveViewCSeeIPCActivity.this.showZoomText("");
                                            }
                                        }
                                    } else {
                                        removeMessages(107);
                                    }
                                    sendEmptyMessageDelayed(107, 150L);
                                    break;
                                }
                                if (LiveViewCSeeIPCActivity.this.glView != null
                                        && LiveViewCSeeIPCActivity.this.glView.getVisibility() == 0) {
                                    LiveViewCSeeIPCActivity.this.glView.setZoomRatio(false);
                                    LiveViewCSeeIPCActivity.this.showZoomText(LiveViewCSeeIPCActivity.this.glView.getCurrentScale());
                                }
                                sendEmptyMessageDelayed(107, 45L);
                                break;
                            }
                        case 108:
                            {
                                AppLog.logDebugSimple(" 108 deviceZoomValue:" + LiveViewCSeeIPCActivity.this.deviceZoomValue + "   telescopeEnable:"
                                        + LiveViewCSeeIPCActivity.this.telescopeEnable);
                                if (LiveViewCSeeIPCActivity.this.deviceInfo != null && LiveViewCSeeIPCActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCSeeIPCActivity.this.deviceInfo.maxZoomValue <= 0) {
                                        // With no device maximum, optical zoom-in stops at 40.
                                        // Zoom-out at 2128 works only between 10 and 40, so 10 is
                                        // the floor.
                                        if (LiveViewCSeeIPCActivity.this.deviceZoomValue < 40) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCSeeIPCActivity.this.deviceUid, 24);
                                            LiveViewCSeeIPCActivity.this.zoomHandler.sendEmptyMessageDelayed(105, 150L);
                                        }
                                    } else if (LiveViewCSeeIPCActivity.this.deviceZoomValue <= LiveViewCSeeIPCActivity.this.deviceInfo.maxZoomValue) {
                                        if (LiveViewCSeeIPCActivity.this.telescopeEnable) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCSeeIPCActivity.this.deviceUid, 24);
                                        }
                                        LiveViewCSeeIPCActivity.this.zoomHandler.sendEmptyMessageDelayed(105, 150L);
                                    }
                                    sendEmptyMessageDelayed(108, 150L);
                                    break;
                                }
                                // Devices without zoom support end the hold loop right away.
                                removeMessages(108);
                                break;
                            }
                        case 109:
                            {
                                AppLog.logDebugSimple(" 109 deviceZoomValue:" + LiveViewCSeeIPCActivity.this.deviceZoomValue + "   telescopeEnable:"
                                        + LiveViewCSeeIPCActivity.this.telescopeEnable);
                                if (LiveViewCSeeIPCActivity.this.deviceInfo != null && LiveViewCSeeIPCActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCSeeIPCActivity.this.deviceInfo.maxZoomValue <= 0) {
                                        if (LiveViewCSeeIPCActivity.this.deviceZoomValue <= 40
                                                && LiveViewCSeeIPCActivity.this.deviceZoomValue > 10) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCSeeIPCActivity.this.deviceUid, 23);
                                            LiveViewCSeeIPCActivity.this.zoomHandler.sendEmptyMessageDelayed(105, 150L);
                                        }
                                    } else if (LiveViewCSeeIPCActivity.this.deviceZoomValue <= LiveViewCSeeIPCActivity.this.deviceInfo.maxZoomValue) {
                                        if (LiveViewCSeeIPCActivity.this.telescopeEnable) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCSeeIPCActivity.this.deviceUid, 23);
                                        }
                                        LiveViewCSeeIPCActivity.this.zoomHandler.sendEmptyMessageDelayed(105, 150L);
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
                } else if (LiveViewCSeeIPCActivity.this.glView != null
                        && LiveViewCSeeIPCActivity.this.glView.getVisibility() == 0
                        && LiveViewCSeeIPCActivity.this.deviceInfo != null) {
                    try {
                        LiveViewCSeeIPCActivity.this.glView.resetScale();
                        LiveViewCSeeIPCActivity.this.glView.setZoomRatio(false);
                        LiveViewCSeeIPCActivity.this.showZoomText("" + LiveViewCSeeIPCActivity.this.glView.getCurrentScale());
                    } catch (NumberFormatException e) {
                        LiveViewCSeeIPCActivity.this.showZoomText("");
                    }
                }
            }
        };
        dialogKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key code 4 is Back and action 0 is key down. Back while loading closes the
                // screen, and returning false still lets the dialog handle the key.
                if (keyCode == 4 && event.getAction() == 0) {
                    LiveViewCSeeIPCActivity.this.hideLoadingView();
                    LiveViewCSeeIPCActivity.this.finish();
                }
                return false;
            }
        };
        alarmTimes = new ArrayList<>();
        alarmDays = new ArrayList<>();
        screenOffsetX = 0;
        screenOffsetY = 0;
        soundTriggerSettings = new RetentionSettings[3];
        timelineLoaded = false;
        lastRxBytes = 0L;
        lastSampleTime = 0L;
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast with this action closes the screen. Other actions sent to this
                // receiver are ignored.
                if (intent.getAction().equals("action.eyedot.finishBroadcastReceiver")) {
                    LiveViewCSeeIPCActivity.this.finish();
                }
            }
        };
    }
}
