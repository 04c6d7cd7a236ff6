package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.core.CoreManager;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.snapshot.SnapshotRecorder;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.adapter.CameraGridAdapter;
import com.sylato.adapter.EventLogAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmSensor;
import com.sylato.bean.ChannelItem;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.EventItem;
import com.sylato.bean.InfoBean;
import com.sylato.bean.ListItem;
import com.sylato.bean.MediaItem;
import com.sylato.bean.MenuItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.RecordFile;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.bean.StatusBean;
import com.sylato.manager.ActionListener;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MediaUtil;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.CCalendar;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.HorizontalMenuScrollView;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PasswordView;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SquareLayout;
import com.sylato.widget.ViewPagerAdapter;
import com.view.timeline.MyHorizontalScrollView;
import com.yanzhenjie.recyclerview.cehua.SwipeRecyclerView;
import com.velbevo.listener.IndexListener;
import com.velbevo.view.MyViewPager;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.l;

import pl.droidsonroids.gif.GifImageView;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback,
        IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback,
        ActionListener, AudioRecorder.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, IndexListener {

    /**
     * Runs once per start(); each run overwrites thumbnailBytes with a fresh conversion of
     * deviceInfo2's thumbnail.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            // Converts the device thumbnail to YUV420 bytes on this worker thread, not the UI
            // thread, and only then posts message 1238, so the handler for 1238 can rely on
            // thumbnailBytes already being set.
            LiveViewCseeCamPlusActivity.this.thumbnailBytes = MediaUtil.bitmapToYuv420(LiveViewCseeCamPlusActivity.this.deviceInfo2.getThumbnail());
            LiveViewCseeCamPlusActivity.this.mainHandler.sendEmptyMessage(1238);
        }
    }

    /*
     * Advances the music progress by one step per tick; when the progress has
     * reached its end, asks the device for its play status up to 20 times.
     */
    class MusicProgressTask extends TimerTask {
        /**
         * Must be set before the task is scheduled; run() dereferences it on every tick without a
         * null check.
         */
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            // Progress only advances while musicPlayState is 0 and musicInfo is present; any other
            // state leaves the progress frozen and sends no status query.
            if (activity.musicPlayState == 0 && activity.musicInfo != null) {
                if (activity.musicInfo.getProgress() < activity.musicInfo.getDuration()) {
                    // One tick adds exactly one unit, so the unit of progress and duration is the
                    // timer period. For example, with duration 180 and one tick per second,
                    // progress reaches the end after 180 ticks.
                    activity.musicInfo.setProgress(activity.musicInfo.getProgress() + 1);
                    // Message 104 goes to musicHandler so that views are updated off the timer
                    // thread.
                    activity.musicHandler.sendEmptyMessage(104);
                    // Any advance clears the query counter, so a later stall at the end gets a
                    // fresh budget of 20 status queries.
                    if (activity.musicStatusQueryCount > 0) {
                        activity.musicStatusQueryCount = 0;
                    }
                } else if (activity.musicStatusQueryCount < 20) {
                    // The reply to this query is what can change musicPlayState or musicInfo; this
                    // task never ends playback itself.
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.devUuid);
                    activity.musicStatusQueryCount++;
                }
            }
        }
    }

    // Orders record items by time, newest first; null items go last.
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            // Both objects are cast to RecordItem, so sorting a list with any other element type
            // throws ClassCastException.
            return compareItems((RecordItem) o1, (RecordItem) o2);
        }

        /**
         * Nulls are checked before times, so a null never has its time read. When both arguments
         * are null, the result is -1.
         */
        public int compareItems(RecordItem first, RecordItem second) {
            if (second == null) {
                return -1;
            }
            if (first == null) {
                return 1;
            }
            // The result depends only on the sign of the difference. For example, first.time 200
            // and second.time 100 give -100, which returns -1 and puts first earlier, giving
            // newest first.
            if (second.time - first.time < 0L) {
                return -1;
            }
            // Subtracting longs can overflow when the two times are very far apart, and the sign
            // would then flip. Typical epoch timestamps are well within range.
            if (second.time - first.time > 0L) {
                return 1;
            }
            return 0;
        }
    }

    // Checks once a minute for missing user activity and then posts message 123 and stops.
    class IdleCheckThread extends Thread {
        /**
         * Must be set before start(); run() reads and writes the activity's fields directly, with
         * no synchronization.
         */
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            // The loop does not sleep, so it spins continuously on a CPU core until
            // idleCheckStopped becomes true.
            do {
                // The idle window is 60000 ms (one minute) since lastActiveTime. Touch handling
                // elsewhere is expected to refresh lastActiveTime or set isTouched.
                if (System.currentTimeMillis() - activity.lastActiveTime > 60000L) {
                    // When isTouched is true at the deadline, no message is sent and only the
                    // window restarts. isTouched is not cleared here, so a single touch suppresses
                    // message 123 for every later window until other code resets it.
                    if (!activity.isTouched) {
                        Message message = new Message();
                        message.what = 123;
                        // Message 123 is delivered on uiHandler, so the thread itself never
                        // touches views.
                        activity.uiHandler.sendMessage(message);
                        activity.isTouched = false;
                        // Setting idleCheckStopped makes the do-while exit after this pass, so
                        // message 123 is sent at most once per thread start.
                        activity.idleCheckStopped = true;
                    }
                    // The window is restarted whether or not a message was sent, so the next check
                    // comes a full minute later.
                    activity.lastActiveTime = System.currentTimeMillis();
                }
            } while (!activity.idleCheckStopped);
        }
    }
    HorizontalListView horizontalList;
    LiveIpcAdapter deviceListAdapter;
    FrameLayout bottomFrame;
    int selectedIndex;
    RelativeLayout rootLayout;
    SquareLayout squareLayout;
    RelativeLayout monitorLayout;
    FrameLayout frameLayout;

    int currentYear;
    int currentMonth;
    int currentDay;
    AlertDialog messageDialog;

    String startTime;
    String endTime;
    View leftPanelView;
    View controlPanel;
    View leftPanel;
    View bottomPanelView;
    AVFrame avFrame;
    int flipMode;

    FrameLayout leftOverlayContainer;
    FrameLayout frameLayout2;

    Dialog presetDialog;
    PresetDialog presetDialog2;

    AlertDialog alertDialog;
    MediaPlayer mediaPlayer;

    AVIOCTRLDEFs.SWifiAp selectedWifiAp;
    protected InfoBean currentInfo;
    protected InfoBean lastInfo;
    protected InfoBean pendingInfo;

    MyHorizontalScrollView timelineScrollView;
    PTZCtlView ptzControlView;
    private int lastZoomLevel;

    private ImageView dstSwitchView;
    private ImageView datePrevImage;
    private ImageView centerIcon;
    private LinearLayout bottomLeftBar;
    private LinearLayout bottomRightBar;
    private ImageView backImage;
    private TextView statusText;
    private ImageView hiddenMenuImage;

    private ImageView amplifyButton;
    private ImageView snapshotIcon;
    private ImageView talkIndicator;

    private ImageView videoImage;
    private ImageView speakerButton;

    private ImageView lightIcon;
    private ImageView settingsIcon;
    private FrameLayout bottomFrameA;
    private TextView bottomLabelA;

    private FrameLayout audioButtonFrame;
    private FrameLayout bottomFrameC;
    private FrameLayout bottomFrameD;
    private FrameLayout bottomFrameE;
    private FrameLayout bottomBar;
    private FrameLayout bottomFrameG;
    private FrameLayout bottomFrameH;
    private FrameLayout bottomFrameI;
    private TextView timeText;
    private TextView clockText;

    private ImageView bottomImage;
    private ImageView backIcon;
    private ImageView moreIcon;
    private ImageView cloudPressImage;
    private LinearLayout bottomMenuLayout;
    private CameraSession camera;
    private ImageView alarmIconA;
    private ImageView alarmIconB;

    private int curSystemVoice;

    private int curDeviceVoice;

    private int curBtVoice;
    GifImageView talkGifView;

    private TextView batteryText;

    private TextView networkStateText;
    private TextView recordStateText;
    private PopupWindow popupWindow;
    private View popupAnchorView;
    private boolean btState;
    private ListView recordListView;
    private LinearLayout emptyLayout;
    private TextView emptyPresetView;
    private LinearLayout footerBar;

    private LinearLayout hintLayout;
    private LinearLayout colorBar;
    private LinearLayout extraLayout;
    private TextView listLabelA;

    private TextView dateText;
    private FrameLayout altTabFrame1;
    private FrameLayout altTabFrame2;
    private FrameLayout altTabFrame3;
    private TextView frequencyView;
    private TextView listLabelD;
    private RelativeLayout leftRelative;
    private RelativeLayout listLayoutB;
    private CameraGridAdapter cameraGridAdapter;
    private GridView cameraGrid;
    private LinearLayout gridRowA;
    private LinearLayout gridRowB;
    private boolean gridMode;
    private TextView captionText;
    ImageView audioLevelIcon;
    private double lastRatioValue;
    private ControlClickListener connectionTask;
    private l dialogHolder;
    private ImageView coverImage;
    private Animation fadeAnimation;
    private ImageView loadingIcon;

    private ImageButton autoRotateButton;

    private ImageButton imageButtonB;
    private boolean activityVisible;
    private String deviceModel;
    private ImageView musicIcon;
    private boolean musicShown;
    private Animation blinkAnimation;
    private ImageView hintIcon;
    private LinearLayout controlPanel2;
    private ImageView muteIcon;
    private ImageView recordIcon;
    private ImageView albumImageB;
    private ImageView flashIcon;
    private ImageView switchIcon;
    private RelativeLayout topBarLayout;
    private TextView titleText;
    private TextView nameText;

    private TextView videoSpeedText;
    private TextView audioSpeedText;

    private LinearLayout bottomLayout;
    private LinearLayout llEventCal;
    private LinearLayout eventRow;
    private LinearLayout presetContainer;
    private ListView deviceListView;
    private RelativeLayout bottomBar2;
    private RelativeLayout speedLayout;
    private RelativeLayout toolLayout;
    private HorizontalMenuScrollView menuScrollView;
    private LinearLayout menuRow;
    private int menuCount;
    private int screenHeight;
    private int screenWidth;
    private boolean batteryVisible;
    private TextView calendarText;
    private TextView doorLockPhotoText;
    private ImageView calendarImage;
    private RelativeLayout calendarHeader;
    private LinearLayout leftPanel2;
    private ListView eventListView;
    private RelativeLayout eventLayout;
    private RelativeLayout controlBar;
    private RelativeLayout settingLayout;
    private TextView monthText;
    private TextView dayText;
    private RecordFile deviceInfoBean;
    private LinearLayout dateListLayout;
    private RelativeLayout dateLayout;
    private TextView yearText;
    private FrameLayout calendarLayout;
    private boolean calendarShown;
    private boolean calendarReady;
    private LoadingDialog connectingDialog;
    private LoadingDialog loadingDialog;
    private LinearLayout menuPanel;
    private RelativeLayout landscapeAlarmLayout;
    private boolean alarmShown;
    private ConnectionMonitorThread monitorThread;
    private PopupWindow monitorPopup;
    private StatusBean deviceInfo;
    private boolean statusLoaded;
    private ImageView batteryIconTop;
    private ImageView batteryIconBottom;
    private ImageView fullscreenAutoRotateButton;
    private ImageView fullscreenSnapshotIcon;
    private ImageView ctrlIconC;
    private ImageView ctrlIconD;
    private RelativeLayout fullscreenTopBar;
    private RelativeLayout fullscreenBottomBar;
    private LinearLayout emptyView;
    private ImageView fullscreenTalkIcon;
    private ImageView fullscreenRecordIcon;
    private ImageView enlargeImage;
    private ImageView fullscreenBackIcon;
    private RelativeLayout backgroundLayoutA;
    private LinearLayout backgroundLayoutB;
    private FrameLayout videoFrame;
    private TextView recordTimeText;
    private ImageView recordDot;
    private ImageView talkIcon;
    private ImageView voiceIcon;
    private ImageView lightSwitchIcon;
    private RelativeLayout talkLayout;
    private ImageView talkStateIcon;
    private RelativeLayout voiceLayout;
    private RelativeLayout lightLayout;
    private boolean talkOn;
    private boolean voiceOn;
    private int connectRetryCount;
    private PopupWindow menuPopup;
    private PopupWindow settingPopup;
    private Dialog passwordDialog;
    private ImageView passwordEyeIcon;
    private ImageView cameraImage;
    private AudioManager audioManager;
    private PlaybackInfo alarmInfo;
    private ImageView privacyIcon;
    private SnapshotRecorder crashHandler;
    private PopupWindow privacyPopup;
    private boolean privacyOn;
    private View spaceView;
    private TextView modeLabel;
    private TextView qualityLabel;
    private TextView speedLabel;
    private AutoChangeThemeImageView eventImage;
    private TextView eventText;
    private AutoChangeThemeImageView hdImage;
    private TextView hdText;
    private RelativeLayout calendarLayout2;
    private ImageView batteryIcon;
    private TextView dateText2;
    private RelativeLayout eventEntryLayout;
    private ImageView eventEntryIcon;
    private RelativeLayout hdLayout;
    private RelativeLayout shareLayout;
    private ImageView shareIcon;
    private RelativeLayout moreLayout;
    private boolean moreShown;
    private int tabIndex;
    private LinearLayout loadingPanel;
    private TextView loadingText;
    private TextView hintTextC;
    private ProgressOverlay loadingDialog2;
    private int progressValue;
    private FileListAdapter fileListAdapter;
    private ArrayList<String> fileNameList;
    private RelativeLayout bottomBar3;
    private SeekBar brightnessSeekBar;
    private SeekBar contrastSeekBar;

    private SeekBar zoomSeekBar;
    private LinearLayout presetPanelLayout;
    private FrameLayout presetFrame;
    private ImageView exchangeButton;
    private TextView presetTitle;
    private int presetCount;

    private boolean decoderReady;
    private int decodeFailCount;
    private PopupWindow mPopupWindow;
    private View popupView;
    private boolean passwordVisible;
    private PasswordView passwordView;
    private ImageView arrowView;
    private TextView passwordTitleText;
    private TextView passwordTipText;
    private TextView passwordErrorText;
    private TextView confirmText;
    private TextView cancelText;
    private TextView forgetPasswordText;
    private String devUuid;
    private String deviceUid;
    private int mCallState;
    private byte streamType;
    private TextView resolutionText;
    private TextView bitrateText;
    private TextView frameRateText;
    private TextView signalText;
    private TextView networkText;
    private RelativeLayout alarmBarLayout;
    private LinearLayout bottomBar4;
    private RelativeLayout irLayout;
    private RelativeLayout flipLayout;
    private RelativeLayout mirrorLayout;
    private RelativeLayout downControlPanel;
    private ImageView irIcon;
    private ImageView flipIcon;
    private RelativeLayout resetLayout;
    private TextView resetText;
    private RelativeLayout infoLayout;
    private RelativeLayout storageLayout;
    private TextView infoText;
    private TextView irModeText;
    private TextView mirrorText;
    private TextView flipStatusText;
    private RelativeLayout headerLayout;
    private RelativeLayout footerLayout;
    private TextView headerText;
    private ImageView headerLeftIcon;
    private ImageView headerRightIcon;
    private Animation panelAnimation;
    private TextView footerText;
    private long lastClickTime2;
    private AlertDialog exitDialog;
    private AlertDialog alarmModeDialog;
    private byte[] configBytes;
    private AlertDialog formatDialog;
    private GestureDetector gestureDetector;
    private String[] modeNames;

    private TextView alarmTitleText;
    private ImageView alarmIcon;
    private LinearLayout alarmLayout;
    private TextView alarmTextView;
    private TextView alarmDateView;
    private TextView alarmLocationView;
    private TextView alarmDetailView;
    private ImageView alarmCloseIcon;
    private TextView alarmTypeText;
    private TextView alarmTimeText;
    private String newPassword;
    private RelativeLayout alarmDetailLayout;
    private TextView alarmDetailTitle;
    private int retryCount;
    private boolean upgrading;
    private AlertDialog upgradeDialog;
    private AlertDialog upgradeProgressDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    private PopupWindow wifiPopup;
    private AlertDialog wifiPasswordDialog;
    private EditTextDrawable wifiPasswordEdit;
    private ImageView wifiIcon;
    private AlwaysMarqueeTextView wifiNameText;
    private TextView wifiStateText;
    private TextView wifiSignalText;
    private ImageView wifiRefreshIcon;
    private AlertDialog wifiDialog;
    private AlertDialog renameDialog;
    private EditTextDrawable renameEdit;
    private boolean isActive;
    private boolean dataReceived;
    private AlertDialog deleteDialog;
    private AlertDialog resetDialog;
    private AlertDialog rebootDialog;
    private AlertDialog qrCodeDialog;
    private AlertDialog shareDialog;
    private AlertDialog modifyPasswordDialog;
    private EditTextDrawable modifyPasswordEdit;
    private String oldPassword;
    private String selectedSsid;
    private AlertDialog wifiConnectDialog;
    private ArrayList<RecordItem> dayImageList;
    private int dayImageIndex;
    private String queryDate;
    private String queryStartTime;
    private String queryEndTime;

    private PopupWindow timePickerPopup;
    private MediaItem currentMediaItem;
    private AlertDialog deleteLogDialog;
    private LinearLayoutManager layoutManager;
    private SwipeRecyclerView doorbellLogList;
    private boolean calendarBusy;
    private EventLogAdapter eventLogAdapter;
    private ImageView emptyLogIcon;
    private AlarmSensor currentSensor;
    private AlarmSensor selectedSensor;
    private MyViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private ImageView[] pageIndicators;

    private ImageView musicPlayIcon;
    private SeekBar musicPlaySeekBar;
    private SeekBar musicVoiceSeekBar;
    private ImageView musicListIcon;
    private MenuItem musicInfo;
    private PlayClickListener playClickListener;
    private ActionClickListener actionClickListener;

    /**
     * Filled by DataLoadThread as YUV420 bytes. It stays unset until message 1238 has been posted.
     */
    private byte[] thumbnailBytes;
    private PopupWindow datePopupWindow;
    private CCalendar calendarView;
    private String searchDate;
    Resources resources;
    String cameraName;
    TextView topTitleText;
    TextView topSubtitleText;
    TextView topTipText;
    RelativeLayout topLayout;
    RelativeLayout contentLayout;
    FrameLayout videoContainer;
    /**
     * Shared monitor for blocks that must not interleave across threads; it is created with the
     * activity and never replaced.
     */
    Object syncLock = new Object();
    private final int msgConnect;
    private final int msgDisconnect;
    private final int msgSnapshot;
    private final int msgRecordStart;
    private final int msgRecordStop;
    private final int msgTalkStart;
    private final int msgTalkStop;
    private final int msgListenStart;
    private final int msgListenStop;
    private final int msgPtz;
    private final int msgPreset;
    private final int msgRefresh;
    private final int msgTimeout;
    private final int msgUpdateUi;
    private int currentQuality;
    private boolean isRecording;
    private boolean isTalking;
    private boolean isListening;
    private boolean isSnapshotting;
    private boolean isFullscreen;
    private final int msgHideControls;
    private boolean isMute;
    private boolean isPaused;
    private boolean isPlaying;
    private VoiceTalkController voiceTalkController;
    AudioFrameQueue audioFrameQueue;
    private List<ChannelItem> channelItems;
    boolean isFirstLoad;
    public List dataList;
    private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
    int touchStartX;
    int touchStartY;
    int touchEndX;
    int touchEndY;
    int moveDistanceX;
    int moveDistanceY;
    int videoWidth;
    int videoHeight;
    public int displayWidth;
    public int displayHeight;
    boolean isDragging;
    boolean isScaling;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
    private AudioFrameQueue talkFrameQueue;
    private AudioRecorder audioRecorder;
    private Object audioLock;
    private int audioSampleRate;
    private boolean isAudioStarted;
    private boolean isTalkStarted;
    private int talkMode;
    private boolean hasPtz;
    private boolean hasLight;
    private boolean hasAlarm;
    private boolean hasMusic;
    private boolean hasSdCard;
    private boolean hasWifi;
    private long lastRefreshTime;
    private boolean isLowPower;
    private int batteryLevel;
    private int lastTouchX;
    private int lastTouchY;
    private long recordStartTime;
    private long recordDuration;
    private CPPPPChannelManagement channelManagement;
    private CPPPPIPCChannelManagement ipcChannelManagement;
    private boolean isConnected;
    private boolean isConnecting;
    private boolean isReconnecting;
    private boolean isPresetMode;
    private List<ListItem> listItems;
    int channelIndex;
    private String snapshotPath;
    private boolean isSnapshotSaved;
    private Date currentDate;
    private DateFormat dateFormat;
    private String recordPath;
    private boolean isRecordSaved;
    private boolean isRecordFailed;
    private List<EventItem> eventItems;
    private Handler mainHandler;
    private boolean isZooming;
    private final long reconnectInterval;
    private int connectTimeoutCount;
    private int mirrorState;
    private boolean isMirror;
    private boolean isFlip;
    private boolean isNightMode;
    private Handler talkHandler;
    private byte irMode;
    private boolean isIrAuto;
    int presetIndex;
    Runnable hideControlsRunnable;
    private Handler uiHandler;
    private String connStatus;
    private int onlineNum;
    private DeviceInfo deviceInfo2;
    private boolean isAutoPlay;
    private boolean isSdCardReady;
    private GLView glView;
    private boolean isLandscapeLayout;
    boolean isVrMode;
    private long currentClickTime;
    private long lastClickTime;
    private boolean bottomBarVisible;
    MenuAdapter menuAdapter;
    long playbackStartTime;
    long playbackEndTime;
    SnapshotRecorder.Listener snapshotListener;
    boolean isPlayback;
    boolean isPlaybackPaused;
    boolean isSeeking;
    Bitmap[] thumbnails;
    boolean thumbnailsLoaded;
    private boolean firstFrameShown;
    int[] presetIds;
    int[] presetStates;
    Bitmap lastFrame;
    int frameCount;
    private int zoomLevel;
    protected int decodeMode;
    protected boolean hardwareDecode;
    private boolean isDecoderInit;
    VideoDecoder videoDecoder;
    boolean isVrEnabled;
    private int popupWidth;
    private String lastError;
    private boolean guardsEnabled;
    private boolean guardsSwitchOn;
    private final int msgSaveSuccess;
    private final int msgSaveFailure;
    boolean isAlarmOn;
    CoreManager coreManager;
    boolean isShared;
    Boolean isOwner;
    private boolean hasRecords;
    private List<SearchResult> presetList;
    PresetDialog.OnPresetListener presetDialogListener;
    private boolean isPasswordChanged;
    private int alarmCount;
    private int alarmIndex;
    private boolean isWifiScanning;
    private boolean isWifiConnecting;
    /**
     * Written by IdleCheckThread and read in its loop condition. The field is not volatile, so a
     * write from another thread is not guaranteed to be seen by the loop.
     */
    boolean idleCheckStopped;
    protected IdleCheckThread idleCheckThread;
    /**
     * Baseline for the one-minute idle check in IdleCheckThread, in milliseconds from
     * System.currentTimeMillis().
     */
    private long lastActiveTime;
    private boolean isTouched;
    private boolean isQrShown;
    private boolean isDayImagesLoaded;
    private List<RecordItem> recordItems;
    /**
     * Keyed by String, so the TreeMap keeps the day keys in lexicographic order. Each value holds
     * the record items for one key.
     */
    private TreeMap<String, ArrayList<RecordItem>> dayImageMap;
    private Handler recordHandler;
    private int reconnectAttempts;
    private int reconnectDelay;
    int selectedYear;
    int selectedMonth;
    @SuppressLint("HandlerLeak")
    private Handler upgradeHandler;
    private float downloadProgress;
    private int upgradeState;
    private String upgradeVersion;
    private boolean connecting;
    private boolean isLiving;
    private boolean isNeedRefresh;
    private int zoomLevel2;
    float lastX;
    float lastY;
    private int maxVolume;
    private int currentVolume;
    /**
     * Value 0 is the only state in which MusicProgressTask advances progress or queries status.
     */
    private int musicPlayState;
    private Timer musicTimer;
    private MusicProgressTask musicProgressTask;
    private boolean isMusicPlaying;
    private Handler musicHandler;
    /**
     * Count of consecutive status queries sent while progress sits at its end. It is capped at 20
     * and reset to 0 whenever progress advances.
     */
    private int musicStatusQueryCount;
    private Object musicLock;
    private final int msgMusicUpdate;
    public final int requestCodeSettings;
    private final int requestCodeAlbum;
    private boolean isDatePickerShown;
    long lastDateClickTime;
    private Handler dateHandler;
    private DialogInterface.OnKeyListener dialogKeyListener;
    private DialogInterface.OnKeyListener popupKeyListener;
    private List<String> hourList;
    private List<String> minuteList;
    int pickerHour;
    int pickerMinute;
    private MediaItem[] mediaItems;
    boolean timePicked;
    private long searchStartTime;
    private long searchEndTime;
    private BroadcastReceiver networkReceiver;
    EventLogAdapter.OnEventClickListener eventClickListener;
    private int[] indicatorResIds;
    private List<View> pageViews;
}
