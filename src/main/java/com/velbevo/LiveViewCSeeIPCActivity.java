package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.StartPPPPWithStream;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraSession;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.adapter.LiveFunctionAdapter;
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
import android.app.AlertDialog;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.view.ViewStub;
import com.dalravik.stream.VoiceTalkController.FrameSink;
import com.sylato.CameraCallbacks.DeviceCallback;
import com.sylato.CameraCallbacks.VideoCallback;
import com.sylato.bean.RecordItem;
import com.sylato.util.AudioRecorder.AudioCallback;
import com.sylato.util.BitmapUtil;
import com.sylato.util.DensityUtil;
import com.sylato.widget.AutoChangeThemeImageView;
import com.velbevo.ysee.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TimerTask;
import android.graphics.drawable.AnimationDrawable;
import android.widget.GridView;
import com.sylato.adapter.CameraGridAdapter;
import com.sylato.adapter.PlayListAdapter;
import com.sylato.util.MediaUtil;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.SquareLayout;
import com.sylato.recorder.Mp4Recorder;
import android.content.res.Configuration;
import com.dalravik.stream.AudioFrameQueue;
import com.sylato.FlowManageActivity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import com.sylato.bean.SettingMenuItem;
import com.sylato.manager.ControlDispatcher;
import com.sylato.manager.DeviceEventHub;
import com.sylato.manager.ExitDispatcher;
import com.sylato.manager.SearchDispatcher;
import com.sylato.manager.StringFlagListenerHub;
import com.sylato.manager.TripleIntListenerHub;
import com.sylato.manager.ZoomListenerHub;
import com.sylato.manager.callback.LogCallback;
import com.j.listener.WifiApListener;
import com.j.wifi.WifiApManager;
import java.io.InputStream;
import android.content.res.Resources;
import com.baidu.push.TriggerListener;
import com.baidu.push.WifiSetupCallback;
import com.baidu.push.WifiSetupManager;
import com.snapshot.SnapshotRecorder;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.manager.callback.NamedFlagCallback;
import com.sylato.manager.callback.RecordCallback;
import com.sylato.manager.callback.StringIntPairCallback;
import com.sylato.manager.callback.SwitchCallback;
import com.sylato.manager.callback.TripleIntCallback;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import com.sylato.util.PhotoSaver;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.UserManagementActivity;
import com.velbevo.view.ScreenUtil;
import android.widget.EditText;
import android.view.GestureDetector.OnGestureListener;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ViewSwitcher.ViewFactory;
import com.sylato.widget.PTZCtlView.SizeChangeListener;
import com.sylato.widget.PTZCtlView.TouchMoveListener;
import android.view.ViewTreeObserver;
import android.view.animation.ScaleAnimation;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.sylato.CheckUpdateFilesActivity;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.database.DeviceDb;
import android.view.ViewGroup;
import com.sylato.util.RoomSorter;
import com.sylato.widget.HorizontalListView;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.HorizontalMenuScrollView;
import android.media.MediaCodec;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.sylato.util.WifiUtils;
import com.sylato.widget.CCalendar;
import com.sylato.widget.LoadingDialog;
import com.sylato.bean.CameraSettings;
import com.sylato.widget.IPInputView;
import java.util.TimeZone;
import android.media.AudioManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.util.Hashtable;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import com.sylato.bean.StatusBean;
import com.sylato.manager.MessageDispatcher;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.manager.ChannelDispatcher;
import com.baidu.push.TriggerConstants;
import com.sylato.widget.DatePiView;
import android.net.TrafficStats;
import com.sylato.bean.DeviceSettings;
import com.sylato.manager.callback.ActiveCallback;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.widget.BaseAdapter;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        ViewSwitcher.ViewFactory,
        VoiceTalkController.FrameSink,
        OnPlaybackCallback,
        OnSeekCallback,
        IRegisterIOTCListener,
        getCountBack,
        CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback,
        ActionListener,
        AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener,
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
    private kankan.wheel.widget.adapter.LiveDateAdapter recordDateAdapter;
    private boolean isDoorLock;
    private PlayListAdapter recordFileAdapter;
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
    private MenuItem musicInfo;
    private String wifiStatusText;
    private ProgressBar upgradeProgressBar;
    private TextView upgradeProgressText;
    String onlineCountPrefix;
    TextView timeLabel;
    TextView dateLabel;
	private LinearLayout bottomLayout;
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
	boolean isFullScreen;
    private boolean isTalking;
    private boolean isListening;
    private VoiceTalkController voiceTalkController;
    VoiceTalkController talkSession;
    private List<ListItem> menuItems;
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
    private VoiceTalkController listenSession;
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
	long lastClickTime;
    boolean isPlaying;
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
    PresetListAdapter presetAdapter;
    long touchDownTime;
    long touchUpTime;
    MediaPlayer.OnCompletionListener completeListener;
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
	int frameCount;
    public int speakVolume;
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
    TapGestureListener gestureTracker;
    private GestureDetector talkTapDetector;
    boolean isPinching;
    Boolean saveToSystemAlbum;
    private boolean presetListReady;
    private int zoomLevel;
	FrameLayout frameContainer;
	FrameLayout controlContainer;
	FrameLayout overlayFrame;
	AlertDialog mainDialog;
	PTZCtlView ptzView;
	private ImageView recordIcon;
	private ImageView loudspeakerImage;
	private LinearLayout bottomMenuLayout;
	private ListView channelList;
	private LinearLayout channelLayout;
	private TextView channelText;
	private TextView orientationView;
	private TextView qualityText;
	private String deviceModel2;
	private ImageView musicImage2;
	private LinearLayout playbackLayout;
	private View.OnClickListener clickHandler;
	private ImageView privacyImage;
	private TextView soundTextView;
	private TextView playbackText;
	private TextView lockOpenTextView;
	private TextView photoText;
	private TextView musicTextView;
	private TextView vrModeTextView;
	private ImageView playbackIcon;
	private RelativeLayout lockOpenLayout;
	private RelativeLayout titleBarLayout;
	private LinearLayout extraBar;
	private PopupWindow popupWindow;
	private ImageView onlineImage;
	private ImageView onlineImageNew;
	private RelativeLayout pirNumLayout;
	private RelativeLayout pirNumLayoutNew;
	private FrameLayout calendarFrame;
	private RelativeLayout alarmRootLayout;
	private LinearLayout userManagerLayout;
	private LinearLayout cloudMsgLayout;
	private String deviceUuid;
	private PopupWindow menuPopup2;
	private AlertDialog alertDialog2;
	private TextView numberText;
	private TextView bottomText;
	private TextView zoomText;
	private TextView timeText;
	private ProgressOverlay progressView;
	private RelativeLayout imageControlLayout;
	private TextView titleText;
	private AlertDialog networkDialog;
	private AlertDialog deleteDialog;
	private AlertDialog exitDialog;
	private AlertDialog irLedDialog;
	private AlertDialog qrCodeDialog;
	private AlertDialog flipDialog;
	private ImageView autoGetNetIcon;
	private AlertDialog rebootDialog;
	private AlertDialog ipDialog;
	RelativeLayout bottomControlLayout;
	RelativeLayout liveTitleLayout;
	private int channelIndex;
	private int maxRetries;
	private boolean fullScreen;
	public List itemList;
	int pageIndex;
	int mode;
	Runnable pendingTask;
	private Handler idleHandler;
	private int callStatus;
	private DeviceInfo deviceInfo2;
	private boolean configChanged;
	boolean finishing;
	private boolean hasPtz;
	boolean flagR;
	boolean flagS;
	Bitmap[] frameBitmaps;
	boolean flagU;
	boolean flagAj;
	boolean flagAl;
	private boolean hasError;
	private List<SearchResult> presetList;
	private boolean otherChoose;
	private boolean hasMusicPlaying;
    SquareLayout squareLayout;
    RelativeLayout videoLayout;
    ImageView lockMuteImage;
    String beginTime;
    String endTime;
    private TextView deviceNameText;
    private ImageView backImage2;
    private ImageView mSoundButton;
    private ImageView cloudIcon;
	FrameLayout videoFrame;
    private LinearLayout toolLayout;
    private ImageView backImage;
    private CameraSession camera;
    private CameraGridAdapter cameraListAdapter;
    private GridView cameraGrid;
    private LinearLayout cameraListPanel;
    private boolean h265Active;
    private ImageView rotationIcon;
    private LinearLayout bottomBar;
    private RelativeLayout functionLayout;
    private int currentOrientation;
    private boolean batteryEnabled;
    private ListView ossMessageList;
    private RelativeLayout liveOssLayout;
    private LinearLayout ossReturnLayout;
    private LinearLayout ossPreLayout;
    private LinearLayout ossNextLayout;
    private TextView ossLiveTimeText;
    private RelativeLayout dayLayout;
    private RelativeLayout dateLayout;
    private TextView monthText;
    private TextView dayText;
    private PlayListAdapter ossMsgAdapter;
    private ImageView liveVideoImage;
    private ImageView editPwdImage;
    private GridView functionGrid;
    private RelativeLayout cameraPanel;
    private LinearLayout modeLayout2;
    private LinearLayout extraPanel;
    private TextView nowTimeText;
    private TextView durationText;
    private SeekBar seekBar;
    private int totalDuration;
    private RelativeLayout alarmLayout2;
    private TextView alarmText;
    private ImageView soundTriggerSwitch;
    private TextView trigger1TimeText;
    private TextView trigger2TimeText;
    private TextView trigger3TimeText;
    private TextView trigger1LevelText;
    private TextView trigger2LevelText;
    private TextView trigger3LevelText;
    private ImageView cameraImage;
    private ImageView privacyModeIcon;
    private RelativeLayout privacyModeLayout2;
    private RelativeLayout badgeLayout;
    private ImageView ptzImage;
    private long lastClickTime2;
    private ImageView id;
    private int savedOrientation;
    String deviceTitle;
    TextView statusText;
    private int firstStateCode;
    private int secondStateCode;
    private int thirdStateCode;
    private boolean panelExpanded;
    int selectedIndex;
    boolean controlsHidden;
    private int currentPage;
    private String lastPresetName;
    private String connStatus;
    private boolean talkOn;
    boolean videoStarted;
    private long clickTimestamp;
    Runnable channelTask;
    long startTimestamp;
    long endTimestamp;
    boolean liveStarted;
    boolean liveStopped;
    private boolean initialized;
    int[] displaySize;
    int[] videoSize;
    VideoDecoder vrRenderer;
    boolean decoderReady;
    Boolean hasAudio;
    int frameRate;
    private float zoomScale;
    private boolean isZoomActive;
    private Handler ptzHandler;
    private List<String> hourItems;
    private List<String> minuteItems;
	private boolean fileMode;
	private RelativeLayout videoContainer2;
	int viewWidth;
	int viewHeight;
	int viewMode;
	public int currentIndex;
	boolean panelShown;
  private boolean hasPtzSupport;
    long clickTime;
	Mp4Recorder recorder;
    FrameLayout videoContainer;
    private LinearLayout alarmLayout;
    private ImageView recordIcon2;
    private boolean fileListBusy;
    private int playbackStartTime;
    private int lastProgress;
    private boolean musicPaused;
    String displayText;
    Object syncLock = new Object();
    private int channelIndex2;
    public int channelIndex3;
    private AudioFrameQueue audioBuffer;
    private boolean lightMode;
    private int flashLevel;
    boolean soundPending;
    boolean connecting;
    int[] dateIndexes;
    protected int alarmCount;
    boolean featureFlag;
    Boolean hasUnread;
    private boolean isLiveMode;
    float touchDownY;
	int layoutMode;
	private ImageView soundIcon;
	private ImageView mTalkButton;
	private boolean isActive;
	private boolean isResumed2;
	private java.util.concurrent.ExecutorService taskRunner;
	private boolean decoderCreated;
	private int maxZoomIndex;
	private boolean pendingRefresh;
	private VoiceTalkController audioSender;
	private List<SettingMenuItem> deviceList;
	private AudioRecorder audioEncoder;
	private boolean isResumed;
	private boolean autoRotateOn;
	private boolean isPaused2;
	private boolean isRunning;
	private Handler delayHandler;
	BaseAdapter menuAdapter;
	Runnable taskCallback;
	boolean frameReceived;
	private String currentCommand;
	boolean frameUpdated;
	boolean deviceMode;
	@SuppressLint("HandlerLeak")
	private Handler alarmHandler;
	private Handler musicHandler;
	private BroadcastReceiver mFinishReceiver;
	int liveMode;
	AVFrame avFrame;
	LiveIpcAdapter liveIpcAdapter;
	private boolean isH265;
	private boolean firstLoad;
	private boolean streamSwitchPending;
	private boolean resolutionSwitchPending;
	private String mDevUID;
	private String mDevUUID;
	private boolean playbackStarted;
	private int playbackRetryCount;
	private LinearLayout deviceInfoLayout;
	private TextView deviceModelText;
	private int currentMode;
	private int playState;
	private TextView deviceVersionText;
	private TextView deviceMacText;
	Resources res;
	String currentTitle;
	TextView labelText;
	private boolean useAlternateStream;
	private boolean playbackResultReceived;
	private boolean playbackPaused;
	private boolean switchLocked;
	private boolean deviceDetailEnabled;
	public List dataList;
	int marginSize;
	private AudioRecorder audioHelper;
	private boolean needDelayedLoad;
	private boolean dataLoaded;
	private String mConnStatus;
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
	int dialogState;
	FrameLayout autoQualityOption;
	private FrameLayout pageFrame;
	private TextView pageText;
	private FrameLayout bottomFrame;
	private int lastState;
	private int mScreenHeight;
	private TextView standardModeText;
// 标清
	private TextView hdText;
 //高清
	private TextView customModeText;
	private byte doorBellBattery;
	private View settingsPopupView;
	private int frameCounter;
	String pwd;
	private boolean isActive2;
	private Date currentDate;
	private DateFormat dateFormat;
	private String lastTimeText;
	boolean reconnecting;
	int sliderValue;
	boolean controlsShown;
	private int popupWidth;
	boolean snapshotPending;
	boolean isShow;
	private int requestSerial;
	String deviceModel;
	private FrameLayout menuFrameTwo;
	private FrameLayout menuFrameThree;
	private FrameLayout menuFrameFour;
	private FrameLayout menuFrameFive;
	private FrameLayout menuFrameSix;
	private FrameLayout menuFrameSeven;
	private FrameLayout cameraFrame;
	private TextView cruiseTab;
	private FrameLayout menuOptionFirst;
	private FrameLayout frameOne;
	private FrameLayout frameTwo;
	private Animation fadeAnimation;
	private boolean passwordChanging;
	private boolean forceFlag;
	private boolean lockOpenDone;
	private View hiddenView;
	private PopupWindow privacyPopup;
	private RelativeLayout controlLayout;
	int completionDirection;
	boolean toggleState;
	private Object mConnectLock;
	private CPPPPIPCChannelManagement ipcManager;
	PresetListAdapter adapter;
	boolean statusFlag;
	boolean optionEnabled;
	int stateValue;
	int selectedYear;
	int selectedMonth;
	int selectedDay;
	AlertDialog alertDialog;
	int dateIndex;
	private ImageView musicIcon;
	private LinearLayout blueToothMusic;
	private ImageView photoIcon;
	private PopupWindow groupPopup;
	private boolean hasRecordDay;
	private LinearLayout presetContainer;
	private boolean isLockDevice;
	private ImageView flipIcon;
	private boolean ledOn;
	private ImageView equipmentRotateImage;
// 设备翻转
	private boolean privacyOn;
	private ImageView dateIcon;
	private RelativeLayout clockWatermarkLayout;
	private RetentionSettings currentTrigger;
	String deviceName;
	TextView dateTimeChooseTV;
	int cameraChannel;
	int layoutState;
	boolean flagX;
	private long lastTitleClickTime;
	private boolean debugToggle;
	private boolean autoScrollEnabled;
	private boolean isDragging;
	private byte eventType;
	/** 标示当前显示的是预置点还是云台 */
	private boolean showPreset;
	Runnable pendingRunnable;
	boolean soundSwitchPending;
	int[] dateArray;
	boolean lockButtonClick;
	private boolean deviceInfoFetched;
	private int req;
	int score;
	int mWidth;
	int mHeight;
	private RetentionSettings[] soundTriggerSettings;
	boolean triggerEnabled;
  LiveIpcAdapter liveAdapter;
  private LinearLayout modeLayout;
  private TextView presetTab;
  private ImageView batteryIcon;
  private ImageView dstSwitch;
  private TextView environmentText;
  private TextView eventNotificationText;
  private ImageView batteryIcon2;
  private PopupWindow synTimePopup;
  private AlertDialog envModeDialog;
  private TextView outputText;
  private boolean osdEnabled;
  private boolean dstEnabled;
  int envMode;
  int countBackCount;
  private boolean showPresetView;
  boolean suspended;
  boolean vrMode;
  boolean isReady;
  long lastFrameTime;
	private AlertDialog alarmModeDialog;
	private boolean guardsEnabled, guardsSwitchOn;
	Dialog loadingDialog;
	TextView titleText2;
	Resources resources;
    PresetDialog controlPanel;
    private ImageView musicImage;
    private ImageView recordBarIcon;
    private RelativeLayout syncTimeLayout;
    private GestureDetector gestureDetector;
    private Animation wifiPanelAnimation;
    boolean pendingFlag;
    int frameIndex;
    int viewState;
    boolean isRecording;
    boolean talkPressed;
    PresetDialog.PresetListener callback;
    private LinearLayout ptzPanel3;
    private LinearLayout listLayoutTwo;
    private RelativeLayout globalProtectionLayout;
    private RelativeLayout alarmIconLayout;
    private RelativeLayout alarmBar;
    private RelativeLayout irLedLayout;
    String currentUID;
    RelativeLayout ptzControlLayoutFixed;
    private boolean isPlaying2;
    int mountType;
    int wifiMode;
    int irMode;
    private boolean isFirstRun;
    private boolean lowPowerMode;
    private boolean lowPowerActive;
    private com.sylato.bean.DeviceInfo dev;
    boolean talkPaused;
    boolean featureEnabled;
    boolean isRecoding;
    private boolean alarmSoundOn;
    private FrameLayout cameraSurfaceHolder;
    private LinearLayout floatingToolBar;
    private byte[] deviceInfoBytes;
    private int errorState;
    private String cachedPassword;
    boolean errorTipShown;
    boolean stateFlag;
    boolean modeFlag;
    private boolean isUpgradeDialogShowing;
    protected IdleTimeoutThread idleThread;
    RelativeLayout contentLayout;
    String pendingText;
    PTZCtlView b;
    private ImageView cloudPressImage;
    private LinearLayout deviceListLayout;
    private ImageView paneDownIcon;
    private ImageView deviceListIcon;
    private RelativeLayout panelOne;
    private RelativeLayout zoomRel;
    private ImageView amplifyIcon;
    private ImageView reduceIcon;
    private FrameLayout musicFrame;
    private LinearLayout musicLayout;
    private ImageView previewImage;
    HorizontalListView horizontalList;
    private int layoutWidth;
    private int layoutHeight;
    private boolean pendingPresetShow;
    int width;
    int height;
    int offsetX;
    int offsetY;
    boolean paused;
    long lastRefreshTime;
    boolean isShowing;
    VideoDecoder videoDecoder;
    boolean isAudioOn;
    PresetDialog.PresetListener presetListener;
    long lastTouchTime;
    String fileName;
    protected SettingMenuItem cameraItem;
    private ImageView playbackTypeImage;
    private LinearLayout menuLayout;
    private LinearLayout listLayoutOne;
    private ImageView alarmSoundSwitchImage;
    private RelativeLayout bottomPanel;
    private RelativeLayout playbackPanel;
    private RelativeLayout alarmSoundSwitchLayout;
    private TextView firmwareText;
    private TextView modelText;
    private TextView kernelVersionText;
    private TextView filesystemVersionText;
    private LinearLayout liveSettingPanel;
    private LinearLayout fullScreenOverlay;
    private RelativeLayout funcOverlayRoot;
    private LinearLayout helpLayout;
    private RelativeLayout loadingLayout;
    private String[] modeNames;
    private TextView cameraNameText;
    private ImageView cameraIcon;
    private LinearLayout infoLayout;
    private TextView ipText;
    private TextView codecText;
    private SeekBar speakSeekBar;
    private SeekBar brightnessSeekBar;
    private TextView adminText;
    private TextView addressText;
    private TextView bitrateText;
    private TextView sdcardFreeSizeText;
    private RelativeLayout formatSdcardLayout;
    private RelativeLayout soundLayout;
    private RelativeLayout flipPutModeLayout;
    int channel;
    int lastPosition;
    protected DeviceInfo deviceBean;
    private int currentTab;
    private HorizontalMenuScrollView menuScrollView;
    private LinearLayout categoryContainer;
    private LinearLayout.LayoutParams itemLayoutParams;
    private double density;
    private AlertDialog pwdChangeDialog;
    private EditTextDrawable newPwdEdit;
    private ImageView motionEnableIcon;
    private ImageView protectionEnableIcon;
    private boolean soundEnabled;
    private boolean globalProtectionOn;
	private LinearLayout alarmPanel;
	private LinearLayout imagePanel;
	private LinearLayout ptzPanel2;
	private LinearLayout deviceInfoPanel;
	private LinearLayout networkPanel;
	private RelativeLayout micLayout;
	private TextView recordModelText;
	private RelativeLayout alarmOptionLayout;
	PopupWindow popupPanel;
	int containerSize;
	private TextView irText;
	private TextView flashModeText;
	private TextView flipModeText;
	private TextView flipPutModeText;
	private AlertDialog installDialog;
	private ImageView iconView;
	private TextView motionDetectionText;
	boolean touching;
	private boolean hasFocus;
	int displayRotation;
	boolean rendering;
	boolean listening;
	float touchDownX;
	public int maxFrameSize;
	public MediaCodec decoder ;
    private CCalendar calendarView;
    private int timeUnit;
    boolean hasPendingSnapshot;
    boolean refreshing;
    private int timelineIndex;
    private int startTimeOffset;
    private ImageView wifiSignalIcon;
    private boolean wifiSecured;
    private ImageView wifiLockIcon;
    private ImageView maskImage;
    private EditTextDrawable wifiPasswordEdit;
    private AlertDialog wifiDialog;
    private String currentSsid;
    private ArrayList<RecordItem> dayFileList;
    private List<RecordItem> allFiles;
    private TreeMap<String, ArrayList<RecordItem>> recordsByDate;
    private kankan.wheel.widget.adapter.LiveDateAdapter imageAdapter;
    private TextView endTimeText;
    private Handler fileLoadHandler;
    private ImageView datePrevImage;
    private ImageView dateNextImage;
    private LinearLayout datePrevLayout;
    private LinearLayout dateNextLayout;
    private ImageView playbackReturnLiveImage;
    private RelativeLayout wifiPanelLayout;
    int frameCount2, frameCount3;
    boolean hasShownRecordHint;
    private boolean autoNetGetting;
    private AlertDialog updateDialog;
    private ProgressBar updateProgressBar;
    private TextView updatePercentText;
    private float upgradeProgress;
    public int currentChannel;
    private boolean manualPause;
    private String firmwareVersion;
    private int ipModeIp;
    private int ipModeSubnet;
    private int ipModeGateway;
    private int ipModeDns;
    int lastCountBack;
    boolean activeFlag;
    BaseAdapter itemAdapter;
	private RelativeLayout rootLayout_placeholder_unused;
    /** Combined music control click dispatcher. */
    private MusicControlClickListener mClickListener;
    /** Speaker volume slider. */
    private SeekBar musicVoiceSeekBar;
    /** Song title marquee. */
    private AlwaysMarqueeTextView musicTitleView;
    /** Favorite toggle icon. */
    private ImageView musicCollectionImage;
    /** Total playback duration text. */
    private TextView musicPlayAllTimeText;
    /** Play mode switch button. */
    private ImageView musicPlayModeImage;
    /** Mute/unmute button. */
    private ImageView musicVoiceImage;
    private ImageView isvrModeIcon;
    private ImageButton autoRotateButton;
    private boolean hardDecodeReady;
    private TextView amplifyHintText;
    private StatusBean statusInfo;
    private int playMode;
    private boolean voiceMuted;
    private PlaybackInfo btMusicInfo;
    private String modelType;
    private int stateC;
    private int retryLimit;
    private int connectTimeout;
    RelativeLayout playVideoLayout;
    FrameLayout liveFrame;
    private View menuPopupView;
    private ImageButton secondaryButton;
    private Animation mRotateAnim;
    private ImageView closeIcon;
    private ListView livePhotoList;
    private RelativeLayout panelThree;
    private View.OnClickListener menuClickListener;
    private kankan.wheel.widget.adapter.LiveDateAdapter wheelAdapter;
    private ImageView fullViewImage;
    private ImageView enlargeIcon;
    private ImageView narrowIcon;
    private ImageView telescopeEnlargeIcon;
    private ImageView telescopeNarrowIcon;
    private RelativeLayout telescopeRel;
    private LinearLayout newLayout;
    private RelativeLayout enlargeRel;
    private ImageView enlargeMinIcon;
    private ImageView indicatorImage;
    private ZoomClickListener clickListener;
    private LinearLayout amplifyLayout;
    private LinearLayout narrowLayout;
    private LinearLayout zoomLayout;
    TextView infoTextOne;
    AudioFrameQueue channelController;
    int modeIndex;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfoStruct;
    private boolean zoomPending;
    boolean deviceIdle;
    boolean isRecord;
    protected MediaPacket recordBitmapData;
    private ImageView menuImage;
    private ImageView optionImage;
    private ImageView lockOpenView;
    private ImageView statusImage;
    private PopupWindow seekPopup;
    private PopupWindow calendarPopup;
    private CCalendar cCalendarView;
    private int initialMode;
    BaseAdapter channelListAdapter;
    boolean loaded;
    int displayIndex;
    boolean layoutReady;
    private RelativeLayout privacyModeLayout;
    private RelativeLayout privacyPwdLayout;
    private RelativeLayout ipLayout;
    private RelativeLayout subnetMaskLayout;
    private RelativeLayout gatewayLayout;
    private RelativeLayout dnsLayout;
    private RelativeLayout isvrModeLayout;
    private FrameLayout musicFrameLayout;
    private ImageView otherChooseIcon;
    private TextView filpModeText;
    private ImageView ledSemaphoreIcon;
    private RelativeLayout ledSemaphoreLayout;
    private LinearLayout livePhotoTipLayout;
    private LoadingDialog connectingDialog;
    boolean needsRefresh;
    private DialogInterface.OnKeyListener keyListener;
	private PopupWindow repeatTimePopup;
	private boolean extraFlag;
	int endSeconds;
	private ImageView iconImage;
	private AlertDialog settingDialog;
	private String startHourStr;
	private String startMinStr;
	private String endHourStr;
	private String endMinStr;
	private LinearLayout homePanel;
	private AutoChangeThemeImageView homeImage;
	private TextView homeText;
	private LinearLayout eventPanel;
	private AutoChangeThemeImageView eventImage;
	private TextView eventText;
	private AutoChangeThemeImageView playbackImage;
	private TextView playbackText2;
	private LinearLayout devicesPanel;
	private AutoChangeThemeImageView devicesImage;
	private TextView devicesText;
	private LinearLayout albumPanel;
	private AutoChangeThemeImageView albumImage;
	private TextView albumText;
	private RelativeLayout playbackPanel2;
	private TextView dateText;
	private RelativeLayout ledSwitchLayout;
	long startTimeMs;
	long endTimeMs;
	SnapshotRecorder.FrameListener mCrashListener;
	boolean recordingFlag;
	private int retryTimes;
	//监听网络速度变化
	private long lastRxKb;
    private long lastSampleTime;
    private boolean idleNotified;
    private long lastActivityTime;
    private int musicPollCount;
    private byte[] deviceKey;
    public int selectedCount;
	private int selectedPreset;
	private boolean mIsConnected ;
	private boolean mIsRetrying;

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
        itemList = recordFiles;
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
        ipcManager = ipcChannelManager; // the password dialogs read it under this name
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
        currentDate = new Date(); // the playback time shown while a record plays, in the same format
        dateFormat = timeFormat;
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
                                        LiveViewCSeeIPCActivity.this.setPrivateModeState(LiveViewCSeeIPCActivity.this.privacyEnabled);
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
                                        LiveViewCSeeIPCActivity.this.setPrivateModeState(LiveViewCSeeIPCActivity.this.privacyEnabled);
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
                                                        LiveViewCSeeIPCActivity.this.passwordView.clear();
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
                                                                .openLock(LiveViewCSeeIPCActivity.this.deviceInfo.deviceUid);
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
                                                        LiveViewCSeeIPCActivity.this.unlockPopup.showAtLocation((View) LiveViewCSeeIPCActivity.this.findViewById(com.velbevo.ysee.R.id.rlmonitor),
                                                                Gravity.NO_GRAVITY, LiveViewCSeeIPCActivity.this.monitorLayout.getWidth() / 4,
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
                                                    LiveViewCSeeIPCActivity.this.openDeviceSettings();
                                                    break;
                                                case 1118:
                                                    LiveViewCSeeIPCActivity.this.showConnectingDialog();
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
                                                            LiveViewCSeeIPCActivity.this.dismissConnectingDialog();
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
                                                                            + DateTimeUtil.formatDateTime(millis));
                                                                }
                                                                LiveViewCSeeIPCActivity.this.updateDateText(millis);
                                                                LiveViewCSeeIPCActivity.this.currentTimeText.setText(""
                                                                        + DateTimeUtil.formatSecondsAsTimeOfDay(seconds));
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
                                                                        && !LiveViewCSeeIPCActivity.this.timelineScrollView.isFlinging) {
                                                                    LiveViewCSeeIPCActivity.this.timelineScrollView.scrollToOffset(offset);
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
                                                                        LiveViewCSeeIPCActivity.this.loadRecordBitmaps();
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
                                                            LiveViewCSeeIPCActivity.this.dismissConnectingDialog();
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
                                                                            + DateTimeUtil.formatDateTime(seconds * 1000L));
                                                                }
                                                                // The long multiply keeps the millisecond value from
                                                                // overflowing.
                                                                LiveViewCSeeIPCActivity.this.updateDateText(seconds * 1000L);
                                                                int offset = seconds
                                                                        - LiveViewCSeeIPCActivity.this.timelineScrollView.getToadyStartTime();
                                                                if (LiveViewCSeeIPCActivity.this.timelineScrollView != null
                                                                        && !LiveViewCSeeIPCActivity.this.timelineScrollView.isDragging
                                                                        && !LiveViewCSeeIPCActivity.this.timelineScrollView.isFlinging) {
                                                                    LiveViewCSeeIPCActivity.this.timelineScrollView.scrollToOffset(offset);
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
                                                                                && LiveViewCSeeIPCActivity.this.musicInfo.getBadgeCount()
                                                                                != 2 || LiveViewCSeeIPCActivity.this.btMusicInfo
                                                                                != null) {
                                                                            LiveViewCSeeIPCActivity.this.musicIconShown = true;
                                                                            if (LiveViewCSeeIPCActivity.this.musicInfo != null
                                                                                    && LiveViewCSeeIPCActivity.this.musicInfo.getBadgeCount()
                                                                                    != 1
                                                                                    && LiveViewCSeeIPCActivity.this.musicInfo.getBadgeCount()
                                                                                    != 2 || LiveViewCSeeIPCActivity.this.btMusicInfo
                                                                                    != null
                                                                                    && LiveViewCSeeIPCActivity.this.btMusicInfo.getPlayState()
                                                                                    != 0) {
                                                                                LiveViewCSeeIPCActivity.this.musicStateIcon.setVisibility(View.VISIBLE);
                                                                                LiveViewCSeeIPCActivity.this.musicStateIcon.startAnimation(LiveViewCSeeIPCActivity.this.rotateAnimation);
                                                                            } else {
                                                                                LiveViewCSeeIPCActivity.this.musicStateIcon.clearAnimation();
                                                                                LiveViewCSeeIPCActivity.this.musicStateIcon.setVisibility(View.VISIBLE);
                                                                            }
                                                                        } else {
                                                                            LiveViewCSeeIPCActivity.this.musicStateIcon.clearAnimation();
                                                                            LiveViewCSeeIPCActivity.this.musicStateIcon.setVisibility(View.GONE);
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
                                                                                        && record.eventStartTime
                                                                                        == LiveViewCSeeIPCActivity.this.currentRecord.eventStartTime) {
                                                                                    record.locked = true;
                                                                                }
                                                                                // recordFiles is a synchronized list because record
                                                                                // items may be appended while the UI reads it.
                                                                                LiveViewCSeeIPCActivity.this.recordFiles.add(record);
                                                                                break;
                                                                            }
                                                                            Collections.sort(LiveViewCSeeIPCActivity.this.recordFiles);
                                                                            LiveViewCSeeIPCActivity.this.ossMsgAdapter.setItems(LiveViewCSeeIPCActivity.this.recordFiles);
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
                                                                        LiveViewCSeeIPCActivity.this.ossMsgAdapter.setItems(LiveViewCSeeIPCActivity.this.recordFiles);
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
                                                                            || LiveViewCSeeIPCActivity.this.deviceInfo.getConnectType() != 2)) {
                                                                        break;
                                                                    }
                                                                    LiveViewCSeeIPCActivity.this.loadRecordBitmaps();
                                                                    break;
                                                                case 1239:
                                                                    {
                                                                        // When the battery display is off, this case only
                                                                        // hides the side icons and returns early, so the
                                                                        // battery byte is never read.
                                                                        if (!LiveViewCSeeIPCActivity.this.batteryShown) {
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconLeft != null
                                                                                    && LiveViewCSeeIPCActivity.this.batteryIconLeft.isShown()) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconLeft.setVisibility(View.GONE);
                                                                            }
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconRight != null
                                                                                    && LiveViewCSeeIPCActivity.this.batteryIconRight.isShown()) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconRight.setVisibility(View.GONE);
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
                                                                                LiveViewCSeeIPCActivity.this.batteryLevelIcon.setVisibility(View.VISIBLE);
                                                                            }
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconLeft != null
                                                                                    && !LiveViewCSeeIPCActivity.this.batteryIconLeft.isShown()) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconLeft.setVisibility(View.VISIBLE);
                                                                            }
                                                                            if (LiveViewCSeeIPCActivity.this.batteryIconRight != null
                                                                                    && !LiveViewCSeeIPCActivity.this.batteryIconRight.isShown()) {
                                                                                LiveViewCSeeIPCActivity.this.batteryIconRight.setVisibility(View.VISIBLE);
                                                                            }
                                                                        }
                                                                        byte batteryByte = message.getData()
                                                                                .getByte("mDoorBellBattery");
                                                                        if (LiveViewCSeeIPCActivity.this.progressOverlay != null) {
                                                                            LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                                                                        }
                                                                        LiveViewCSeeIPCActivity.this.dismissConnectingDialog();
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
                                                                                DialogManager.getInstance().showDeviceDeleteDialog(LiveViewCSeeIPCActivity.this,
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
                                                                                && (LiveViewCSeeIPCActivity.this.deviceInfo.cfgBat == 1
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
                                                                            LiveViewCSeeIPCActivity.this.vrModeButton.setVisibility(View.GONE);
                                                                            if (LiveViewCSeeIPCActivity.this.modeText != null) {
                                                                                LiveViewCSeeIPCActivity.this.modeText.setVisibility(View.GONE);
                                                                            }
                                                                        } else {
                                                                            LiveViewCSeeIPCActivity.this.vrModeButton.setVisibility(View.VISIBLE);
                                                                            if (LiveViewCSeeIPCActivity.this.modeText != null) {
                                                                                LiveViewCSeeIPCActivity.this.modeText.setVisibility(View.VISIBLE);
                                                                            }
                                                                            if (DeviceFeatureFlags.hidesVrButton()) {
                                                                                LiveViewCSeeIPCActivity.this.vrModeButton.setVisibility(View.GONE);
                                                                                if (LiveViewCSeeIPCActivity.this.modeText != null) {
                                                                                    LiveViewCSeeIPCActivity.this.modeText.setVisibility(View.GONE);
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
                                                                    LiveViewCSeeIPCActivity.this.dismissConnectingDialog();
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
                                                    LiveViewCSeeIPCActivity.this.dismissConnectingDialog();
                                                    if (LiveViewCSeeIPCActivity.this.timelineScrollView != null
                                                            && !LiveViewCSeeIPCActivity.this.timelineScrollView.isDragging
                                                            && !LiveViewCSeeIPCActivity.this.timelineScrollView.isFlinging) {
                                                        int seconds = message.getData().getInt("sectime");
                                                        if (seconds < 1000000000) {
                                                            return;
                                                        }
                                                        int offset = seconds
                                                                - LiveViewCSeeIPCActivity.this.timelineScrollView.getToadyStartTime();
                                                        LiveViewCSeeIPCActivity.this.timelineScrollView.scrollToOffset(offset);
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
                                if (LiveViewCSeeIPCActivity.this.deviceInfo.getPresetSupport() != 1 && LiveViewCSeeIPCActivity.this.deviceInfo.getCfgPtzCruise() != 1
                                        && !DeviceFeatureFlags.showsPresetLayout()) {
                                    if (LiveViewCSeeIPCActivity.this.presetLayout != null) {
                                        LiveViewCSeeIPCActivity.this.presetLayout.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                                if (LiveViewCSeeIPCActivity.this.presetLayout != null) {
                                    LiveViewCSeeIPCActivity.this.presetLayout.setVisibility(View.VISIBLE);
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
                                LiveViewCSeeIPCActivity.this.presetPanel.setVisibility(View.VISIBLE);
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
                            LiveViewCSeeIPCActivity.this.presetButtonFrame.setVisibility(View.VISIBLE);
                            LiveViewCSeeIPCActivity.this.exchangeIcon.setVisibility(View.VISIBLE);
                        }
                    } else if (LiveViewCSeeIPCActivity.this.presetButtonFrame != null && LiveViewCSeeIPCActivity.this.exchangeIcon != null) {
                        LiveViewCSeeIPCActivity.this.presetButtonFrame.setVisibility(View.GONE);
                        LiveViewCSeeIPCActivity.this.exchangeIcon.setVisibility(View.GONE);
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
                                    LiveViewCSeeIPCActivity.this.getText(com.velbevo.ysee.R.string.LianJieShiBai), Toast.LENGTH_SHORT)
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
                        .StartPPPP(LiveViewCSeeIPCActivity.this.deviceInfo.nickName, LiveViewCSeeIPCActivity.this.deviceUid,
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
                                            ToastDialogUtil.showToastWithDuration(activityRef.get(), activityRef.get().getText(com.velbevo.ysee.R.string.DengLuWeiShouQuan),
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
                                            ToastDialogUtil.showToastWithDuration(activityRef.get(), activityRef.get().getText(com.velbevo.ysee.R.string.DengLuMiMaCuoWu), 0);
                                        }
                                        LiveViewCSeeIPCActivity.this.finishWithResult();
                                        if (activityRef != null && activityRef.get() != null) {
                                            activityRef.get().finish();
                                        }
                                        break;
                                    }
                                    if (loginResult == 9) {
                                        if (activityRef != null && activityRef.get() != null && activityRef != null && activityRef.get() != null) {
                                            ToastDialogUtil.showToastWithDuration(activityRef.get(), activityRef.get().getText(com.velbevo.ysee.R.string.LianJieShiBai), 0);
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
                                                CPPPPIPCChannelManagement.getInstance().getSettingInfomation(LiveViewCSeeIPCActivity.this.deviceUid); // as the other live views
                                                CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(LiveViewCSeeIPCActivity.this.deviceUid); // ask once the stream starts
                                                if (LiveViewCSeeIPCActivity.this.soundOn) LiveViewCSeeIPCActivity.this.startAudio(); // sound is on from the start
                                            }
                                            LiveViewCSeeIPCActivity.this.eventHandler.removeCallbacks(LiveViewCSeeIPCActivity.this.reconnectTask);
                                        }
                                        break;
                                    }
                                    // For result 10, battery devices always stop the reconnect
                                    // loop, and other devices stop it only when marked offline.
                                    if (loginResult == 10) {
                                        if (LiveViewCSeeIPCActivity.this.deviceInfo.cfgBat == 1) {
                                            LiveViewCSeeIPCActivity.this.eventHandler.removeCallbacks(LiveViewCSeeIPCActivity.this.reconnectTask);
                                            break;
                                        }
                                        if (!LiveViewCSeeIPCActivity.this.deviceInfo.isAuthorized) {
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
                                    // The restart runs only while this screen is the top activity.
                                    if (DeviceListFragment.isTopActivity(LiveViewCSeeIPCActivity.this.getClass().getSimpleName())
                                            && LiveViewCSeeIPCActivity.this.deviceUid != null
                                            && LiveViewCSeeIPCActivity.this.deviceUid.length() > 19) {
                                        new Thread(new StartPPPPWithStream(LiveViewCSeeIPCActivity.this.deviceInfo)).start();
                                        LiveViewCSeeIPCActivity.this.startLiveView();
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
                                    LiveViewCSeeIPCActivity.this.relayText.setVisibility(View.VISIBLE);
                                    LiveViewCSeeIPCActivity.this.relayText.setText("RELAY");
                                    break;
                                }
                                if (LiveViewCSeeIPCActivity.this.p2pMode == 3) {
                                    LiveViewCSeeIPCActivity.this.relayText.setVisibility(View.VISIBLE);
                                    LiveViewCSeeIPCActivity.this.relayText.setText("LAN");
                                    break;
                                }
                                LiveViewCSeeIPCActivity.this.relayText.setVisibility(View.VISIBLE);
                                LiveViewCSeeIPCActivity.this.relayText.setText("P2P");
                                break;
                            }
                            LiveViewCSeeIPCActivity.this.relayText.setVisibility(View.GONE);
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
                                        LiveViewCSeeIPCActivity.this.dismissConnectingDialog();
                                    }
                                    if (LiveViewCSeeIPCActivity.this.modeText != null) {
                                        LiveViewCSeeIPCActivity.this.modeText.setVisibility(View.GONE);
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
                                        timeText = DateTimeUtil.formatDuration(nextProgress);
                                    } else {
                                        LiveViewCSeeIPCActivity.this.playSeekBar.setProgress(LiveViewCSeeIPCActivity.this.playSeekBar.getMax());
                                        timeText = DateTimeUtil.formatDuration(LiveViewCSeeIPCActivity.this.playSeekBar.getMax());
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
                                            LiveViewCSeeIPCActivity.this.wifiAp = null;
                                            LiveViewCSeeIPCActivity.this.refreshWifiSignal();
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
                                            DialogManager.getInstance().showDeviceDeleteDialog(LiveViewCSeeIPCActivity.this,
                                                    LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.JingGao),
                                                    LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.BoFangShiShiShiPinSB),
                                                    null);
                                        }
                                    }
                                }, 1000L);
                                if (DeviceFeatureFlags.checksFirmwareUpdate()) {
                                    CPPPPIPCChannelManagement.getInstance()
                                            .GetUpdatefileinfo(LiveViewCSeeIPCActivity.this.deviceInfo.deviceUid);
                                }
                                break;
                            }
                        case 1110:
                            {
                                if (activityRef != null && activityRef.get() != null) {
                                    ToastDialogUtil.showToastWithDuration(activityRef.get(), com.velbevo.ysee.R.string.XiuGaiChengGong, 0);
                                }
                                CPPPPIPCChannelManagement.getInstance()
                                        .PPPPGetDevAdvanceInfoCTL(LiveViewCSeeIPCActivity.this.deviceUid);
                                break;
                            }
                        case 1111:
                            if (activityRef != null && activityRef.get() != null) {
                                ToastDialogUtil.showToastWithDuration(activityRef.get(), com.velbevo.ysee.R.string.XiuGaiShiBai, 0);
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
                                                LiveViewCSeeIPCActivity.this.wifiLayout.setVisibility(View.GONE);
                                                break;
                                            }
                                        case 1:
                                            LiveViewCSeeIPCActivity.this.wifiLayout.setVisibility(View.VISIBLE);
                                            LiveViewCSeeIPCActivity.this.setWifiStatus(LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.WeiLianJie));
                                            break;
                                        case 2:
                                            LiveViewCSeeIPCActivity.this.wifiLayout.setVisibility(View.VISIBLE);
                                            LiveViewCSeeIPCActivity.this.setWifiStatus(LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.LianJieZhong));
                                            break;
                                        case 3:
                                            LiveViewCSeeIPCActivity.this.wifiLayout.setVisibility(View.VISIBLE);
                                            LiveViewCSeeIPCActivity.this.setWifiStatus(message.obj.toString());
                                            break;
                                        case 4:
                                            LiveViewCSeeIPCActivity.this.wifiLayout.setVisibility(View.VISIBLE);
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
                                ToastDialogUtil.showToastWithDuration(activityRef.get(),
                                        LiveViewCSeeIPCActivity.this.getString(com.velbevo.ysee.R.string.XiuGaiChengGong),
                                        0);
                            }
                            // With privacy on, the mode is always re-queried. Otherwise it is
                            // re-queried only when cruise or preset support is 0.
                            if (LiveViewCSeeIPCActivity.this.privacyEnabled) {
                                CPPPPIPCChannelManagement.getInstance().getPrivateMode(LiveViewCSeeIPCActivity.this.deviceUid);
                                break;
                            }
                            if (LiveViewCSeeIPCActivity.this.deviceInfo.getCfgPtzCruise() != 0 && LiveViewCSeeIPCActivity.this.deviceInfo.getPresetSupport() != 0) {
                                break;
                            }
                            CPPPPIPCChannelManagement.getInstance().getPrivateMode(LiveViewCSeeIPCActivity.this.deviceUid);
                            break;
                        case 1114:
                            if (activityRef != null && activityRef.get() != null) {
                                ToastDialogUtil.showToastWithDuration(activityRef.get(),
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
                                                    LiveViewCSeeIPCActivity.this.dismissConnectingDialog();
                                                }
                                                if (LiveViewCSeeIPCActivity.this.modeText != null) {
                                                    LiveViewCSeeIPCActivity.this.modeText.setVisibility(View.GONE);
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
                            CPPPPIPCChannelManagement.getInstance().getDevIpAndType(LiveViewCSeeIPCActivity.this.deviceInfo.deviceUid);
                            break;
                        case 1235:
                            LiveViewCSeeIPCActivity.this.progressOverlay.dismiss();
                            ToastDialogUtil.showToast(activityRef.get(), com.velbevo.ysee.R.string.XiuGaiShiBai);
                            break;
                        case 4690:
                            if (message.getData().getInt("Result") == 0) {
                                Toast.makeText(activityRef.get(),
                                        LiveViewCSeeIPCActivity.this.getText(com.velbevo.ysee.R.string.XiuGaiChengGong),
                                        Toast.LENGTH_SHORT).show();
                                break;
                            }
                            Toast.makeText(activityRef.get(),
                                    LiveViewCSeeIPCActivity.this.getText(com.velbevo.ysee.R.string.XiuGaiShiBai), Toast.LENGTH_SHORT)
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
                                        LiveViewCSeeIPCActivity.this.nightModeFrame.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    if (LiveViewCSeeIPCActivity.this.dayModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.dayModeFrame.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    break;
                                }
                                if (modeResult == 1) {
                                    if (LiveViewCSeeIPCActivity.this.autoModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.autoModeFrame.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    if (LiveViewCSeeIPCActivity.this.nightModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.nightModeFrame.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    if (LiveViewCSeeIPCActivity.this.dayModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.dayModeFrame.setBackgroundColor(LiveViewCSeeIPCActivity.this.getResources()
                                                .getColor(com.velbevo.ysee.R.color.blue));
                                    }
                                    break;
                                }
                                if (modeResult == 2) {
                                    if (LiveViewCSeeIPCActivity.this.autoModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.autoModeFrame.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    if (LiveViewCSeeIPCActivity.this.nightModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.nightModeFrame.setBackgroundColor(LiveViewCSeeIPCActivity.this.getResources()
                                                .getColor(com.velbevo.ysee.R.color.blue));
                                    }
                                    if (LiveViewCSeeIPCActivity.this.dayModeFrame != null) {
                                        LiveViewCSeeIPCActivity.this.dayModeFrame.setBackgroundColor(Color.TRANSPARENT);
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
                                            Toast.LENGTH_SHORT).show();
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
                                LiveViewCSeeIPCActivity.this.wifiAp = null;
                                LiveViewCSeeIPCActivity.this.refreshWifiSignal();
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
        presetAdapter = new PresetListAdapter();
        adapter = presetAdapter;
        touchDownTime = 0L;
        touchUpTime = 0L;
        completeListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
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
        gestureTracker = new TapGestureListener();
        clickHandler = new ControlClickListener();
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
        wifiAp = null;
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
        fileLoadHandler = new Handler() {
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
                            if (LiveViewCSeeIPCActivity.this.listMode == 101 && LiveViewCSeeIPCActivity.this.imageAdapter != null) {
                                LiveViewCSeeIPCActivity.this.imageAdapter.notifyDataSetChanged();
                            }
                            return;
                        default:
                            return;
                    }
                }
                if (LiveViewCSeeIPCActivity.this.imageAdapter != null) {
                    LiveViewCSeeIPCActivity.this.imageAdapter.updateGroups(LiveViewCSeeIPCActivity.this.recordsByDate);
                }
                if (LiveViewCSeeIPCActivity.this.listMode == 101) {
                    if (LiveViewCSeeIPCActivity.this.recordsByDate.size() == 0) {
                        LiveViewCSeeIPCActivity.this.recordListView.setVisibility(View.GONE);
                        LiveViewCSeeIPCActivity.this.emptyRecordLayout.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewCSeeIPCActivity.this.recordListView.setVisibility(View.VISIBLE);
                        LiveViewCSeeIPCActivity.this.emptyRecordLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        currentPage = 1;
        pageOffset = 0;
        zoomStep = 0;
        zoomLevel = 0;
        pushHandler = alarmHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                AppLog.logDebugAt("main",
                        "mDeviceInfo   \u5347\u7ea7\u65b0\u7248\u672c:" + message.what + "    checkCount ="
                        + LiveViewCSeeIPCActivity.this.upgradeCheckCount + "   mDeviceInfo.online=" + LiveViewCSeeIPCActivity.this.deviceInfo.isAuthorized);
                if (message.what == 1001) {
                    LiveViewCSeeIPCActivity.this.deviceInfo.resetConnectState();
                    CPPPPIPCChannelManagement.getInstance().StopPPPP(LiveViewCSeeIPCActivity.this.deviceInfo.deviceUid);
                    // The 400 ms sleep blocks the handler's thread between stopping P2P and the
                    // later restart.
                    SystemClock.sleep(400L);
                }
                if (message.what == 1002) {
                    CPPPPIPCChannelManagement.getInstance()
                            .StartPPPP(LiveViewCSeeIPCActivity.this.deviceInfo.nickName, LiveViewCSeeIPCActivity.this.deviceInfo.uid,
                            LiveViewCSeeIPCActivity.this.deviceInfo.username, LiveViewCSeeIPCActivity.this.deviceInfo.password, "");
                }
                if (message.what == 100) {
                    // Code 100 polls every 5 seconds until the device is back online after an
                    // upgrade. Each failed poll restarts P2P: stop after 100 ms, start after 1000
                    // ms.
                    if (LiveViewCSeeIPCActivity.this.deviceInfo.isAuthorized) {
                        removeMessages(100);
                        LiveViewCSeeIPCActivity.this.upgradeCheckCount = 0;
                        CPPPPIPCChannelManagement.getInstance().getLastUpdateState(LiveViewCSeeIPCActivity.this.deviceInfo.deviceUid);
                    } else if (LiveViewCSeeIPCActivity.this.upgradeCheckCount < 50) {
                        LiveViewCSeeIPCActivity.this.upgradeCheckCount++;
                        sendEmptyMessageDelayed(1001, 100L);
                        sendEmptyMessageDelayed(1002, 1000L);
                        sendEmptyMessageDelayed(100, 5000L);
                    } else {
                        removeMessages(100);
                        removeMessages(104);
                        LiveViewCSeeIPCActivity.this.showUpgradeResult(false);
                        LiveViewCSeeIPCActivity.this.upgradeCheckCount = 0;
                    }
                } else if (message.what == 101) {
                    removeMessages(104);
                    LiveViewCSeeIPCActivity.this.showUpgradeResult(false);
                } else if (message.what == 102) {
                    LiveViewCSeeIPCActivity.this.showUpgradeResult(false);
                    removeMessages(104);
                } else if (message.what == 103) {
                    // A value of 125 sets the bar to its final position, and the label is forced
                    // to 100%.
                    LiveViewCSeeIPCActivity.this.upgradeProgress = 125.0F;
                    LiveViewCSeeIPCActivity.this.upgradeProgressBar.setProgress((int) LiveViewCSeeIPCActivity.this.upgradeProgress);
                    LiveViewCSeeIPCActivity.this.upgradeProgressText.setText("100%");
                    removeMessages(104);
                    LiveViewCSeeIPCActivity.this.showUpgradeResult(true);
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(LiveViewCSeeIPCActivity.this.deviceInfo.deviceUid);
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
        firmwareVersion = "";
        isConnected = false;
        batteryShown = false;
        liveStreamAllowed = true;
        zoomLevel = 10;
        zoomScale = 1.0F;
        isZoomActive = false;
        panelRatio = 0.8F;
        goldenRatio = 0.618F;
        musicIndex = 0;
        retryCount = 0;
        playState = 2;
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
                        if (LiveViewCSeeIPCActivity.this.playState != 0 && LiveViewCSeeIPCActivity.this.playState != 3
                                && LiveViewCSeeIPCActivity.this.playState != 4) {
                            if (LiveViewCSeeIPCActivity.this.playState != 1 && LiveViewCSeeIPCActivity.this.playState != 2) {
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
                        LiveViewCSeeIPCActivity.this.musicPlaySeekBar.setProgress(LiveViewCSeeIPCActivity.this.musicInfo.getPosition());
                        LiveViewCSeeIPCActivity.this.musicPlayTimeText.setText(DateTimeUtil.formatDurationOptionalHours(LiveViewCSeeIPCActivity.this.musicInfo.getPosition(),
                                false));
                        break;
                    case 105:
                        {
                            // The retry counter is compared to Integer.MAX_VALUE, so in practice
                            // every 105 re-queries the play status.
                            if (LiveViewCSeeIPCActivity.this.retryCount < Integer.MAX_VALUE) {
                                CPPPPIPCChannelManagement.getInstance()
                                        .getCurrentMusicPlayStatus(LiveViewCSeeIPCActivity.this.deviceUid);
                                LiveViewCSeeIPCActivity.this.retryCount++;
                                break;
                            }
                            LiveViewCSeeIPCActivity.this.showShortToast(com.velbevo.ysee.R.string.ShuJuYiChangQingZhongXJRYLJM);
                            LiveViewCSeeIPCActivity.this.retryCount = 0;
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
        ptzHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                if (what != 200) {
                    switch (what) {
                        case 101:
                            {
                                AppLog.logDebugSimple(" 101 zoomLevel:" + LiveViewCSeeIPCActivity.this.zoomLevel + "   telescopeEnable:"
                                        + LiveViewCSeeIPCActivity.this.telescopeEnable);
                                if (LiveViewCSeeIPCActivity.this.deviceInfo != null && LiveViewCSeeIPCActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    // Without a device maximum (maxZoomValue <= 0), the zoom limit
                                    // is 40. With a maximum, that value is the limit. At or above
                                    // the limit, zoom is digital only.
                                    if (LiveViewCSeeIPCActivity.this.zoomLevel >= 40 && LiveViewCSeeIPCActivity.this.deviceInfo.afMaxAmp <= 0
                                            || LiveViewCSeeIPCActivity.this.zoomLevel >= LiveViewCSeeIPCActivity.this.deviceInfo.afMaxAmp
                                            && LiveViewCSeeIPCActivity.this.deviceInfo.afMaxAmp > 0) {
                                        float scale = 1.0F;
                                        try {
                                            if (LiveViewCSeeIPCActivity.this.glView != null
                                                    && LiveViewCSeeIPCActivity.this.glView.getVisibility() == 0) {
                                                LiveViewCSeeIPCActivity.this.glView.setZoomRatio(true);
                                                // Shown zoom = GL scale × zoomLevel / 10. For
                                                // example, a scale of 2.0 at zoomLevel 20
                                                // shows 4.0.
                                                scale = Float.valueOf(LiveViewCSeeIPCActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCSeeIPCActivity.this.zoomLevel * 10 / 100.0F);
                                            }
                                            BigDecimal decimal = new BigDecimal(scale);
                                            // Rounding mode 4 is HALF_UP, to one decimal place.
                                            LiveViewCSeeIPCActivity.this.updateZoomLabel("" + decimal.setScale(1, 4));
                                        } catch (NumberFormatException e) {
                                            LiveViewCSeeIPCActivity.this.updateZoomLabel("");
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
                                    LiveViewCSeeIPCActivity.this.updateZoomLabel(LiveViewCSeeIPCActivity.this.glView.getCurrentScale());
                                }
                                sendEmptyMessageDelayed(101, 45L);
                                break;
                            }
                        case 102:
                            {
                                AppLog.logDebugSimple(" 102 zoomLevel:" + LiveViewCSeeIPCActivity.this.zoomLevel + "   telescopeEnable:"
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
                                                        * (LiveViewCSeeIPCActivity.this.zoomLevel * 10 / 100.0F);
                                                BigDecimal decimal = new BigDecimal(scale);
                                                LiveViewCSeeIPCActivity.this.updateZoomLabel("" + decimal.setScale(1, 4));
                                            } catch (NumberFormatException e) {
                                                LiveViewCSeeIPCActivity.this.updateZoomLabel("");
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
                                    LiveViewCSeeIPCActivity.this.updateZoomLabel(LiveViewCSeeIPCActivity.this.glView.getCurrentScale());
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
                                            LiveViewCSeeIPCActivity.this.updateZoomLabel("" + decimal.setScale(1, 4));
                                        }
                                    } catch (NumberFormatException e) {
                                        LiveViewCSeeIPCActivity.this.updateZoomLabel("");
                                    }
                                }
                                break;
                            } catch (NumberFormatException e) {
                                LiveViewCSeeIPCActivity.this.updateZoomLabel("");
                                break;
                            }
                        case 104:
                            try {
                                float scale = Float.valueOf(message.obj.toString())
                                        * (LiveViewCSeeIPCActivity.this.zoomLevel * 10 / 100.0F);
                                BigDecimal decimal = new BigDecimal(scale);
                                LiveViewCSeeIPCActivity.this.updateZoomLabel("" + decimal.setScale(1, 4));
                                break;
                            } catch (NumberFormatException e) {
                                LiveViewCSeeIPCActivity.this.updateZoomLabel("");
                                break;
                            }
                        case 105:
                            if (LiveViewCSeeIPCActivity.this.telescopeEnable) {
                                CPPPPIPCChannelManagement.getInstance().getPtzZoomValue(LiveViewCSeeIPCActivity.this.deviceUid);
                            }
                            break;
                        case 106:
                            {
                                AppLog.logDebugSimple(" 106 zoomLevel:" + LiveViewCSeeIPCActivity.this.zoomLevel + "   telescopeEnable:"
                                        + LiveViewCSeeIPCActivity.this.telescopeEnable);
                                if (LiveViewCSeeIPCActivity.this.deviceInfo != null && LiveViewCSeeIPCActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    // For held zoom, 106 and 107 adjust the GL scale only within
                                    // the optical limit. Beyond it the pending message is removed,
                                    // but the handler re-posts itself right after.
                                    if (LiveViewCSeeIPCActivity.this.zoomLevel <= 40 && LiveViewCSeeIPCActivity.this.deviceInfo.afMaxAmp <= 0
                                            || LiveViewCSeeIPCActivity.this.zoomLevel <= LiveViewCSeeIPCActivity.this.deviceInfo.afMaxAmp
                                            && LiveViewCSeeIPCActivity.this.deviceInfo.afMaxAmp > 0) {
                                        if (LiveViewCSeeIPCActivity.this.glView != null
                                                && LiveViewCSeeIPCActivity.this.glView.getVisibility() == 0) {
                                            LiveViewCSeeIPCActivity.this.glView.setZoomRatio(true);
                                            try {
                                                float scale = Float.valueOf(LiveViewCSeeIPCActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCSeeIPCActivity.this.zoomLevel * 10 / 100.0F);
                                                BigDecimal decimal = new BigDecimal(scale);
                                                LiveViewCSeeIPCActivity.this.updateZoomLabel("" + decimal.setScale(1, 4));
                                            } catch (NumberFormatException e) {
                                                LiveViewCSeeIPCActivity.this.updateZoomLabel("");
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
                                    LiveViewCSeeIPCActivity.this.updateZoomLabel(LiveViewCSeeIPCActivity.this.glView.getCurrentScale());
                                }
                                sendEmptyMessageDelayed(106, 45L);
                                break;
                            }
                        case 107:
                            {
                                AppLog.logDebugSimple(" 107 zoomLevel:" + LiveViewCSeeIPCActivity.this.zoomLevel + "   telescopeEnable:"
                                        + LiveViewCSeeIPCActivity.this.telescopeEnable);
                                if (LiveViewCSeeIPCActivity.this.deviceInfo != null && LiveViewCSeeIPCActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCSeeIPCActivity.this.zoomLevel <= 40 && LiveViewCSeeIPCActivity.this.deviceInfo.afMaxAmp <= 0
                                            || LiveViewCSeeIPCActivity.this.zoomLevel <= LiveViewCSeeIPCActivity.this.deviceInfo.afMaxAmp
                                            && LiveViewCSeeIPCActivity.this.deviceInfo.afMaxAmp > 0) {
                                        if (LiveViewCSeeIPCActivity.this.glView != null
                                                && LiveViewCSeeIPCActivity.this.glView.getVisibility() == 0) {
                                            LiveViewCSeeIPCActivity.this.glView.setZoomRatio(false);
                                            try {
                                                float scale = Float.valueOf(LiveViewCSeeIPCActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCSeeIPCActivity.this.zoomLevel * 10 / 100.0F);
                                                BigDecimal decimal = new BigDecimal(scale);
                                                LiveViewCSeeIPCActivity.this.updateZoomLabel("" + decimal.setScale(1, 4));
                                            } catch (NumberFormatException e) {
                                                LiveViewCSeeIPCActivity.this.updateZoomLabel("");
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
                                    LiveViewCSeeIPCActivity.this.updateZoomLabel(LiveViewCSeeIPCActivity.this.glView.getCurrentScale());
                                }
                                sendEmptyMessageDelayed(107, 45L);
                                break;
                            }
                        case 108:
                            {
                                AppLog.logDebugSimple(" 108 zoomLevel:" + LiveViewCSeeIPCActivity.this.zoomLevel + "   telescopeEnable:"
                                        + LiveViewCSeeIPCActivity.this.telescopeEnable);
                                if (LiveViewCSeeIPCActivity.this.deviceInfo != null && LiveViewCSeeIPCActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCSeeIPCActivity.this.deviceInfo.afMaxAmp <= 0) {
                                        // With no device maximum, optical zoom-in stops at 40.
                                        // Zoom-out at 2128 works only between 10 and 40, so 10 is
                                        // the floor.
                                        if (LiveViewCSeeIPCActivity.this.zoomLevel < 40) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCSeeIPCActivity.this.deviceUid, 24);
                                            LiveViewCSeeIPCActivity.this.ptzHandler.sendEmptyMessageDelayed(105, 150L);
                                        }
                                    } else if (LiveViewCSeeIPCActivity.this.zoomLevel <= LiveViewCSeeIPCActivity.this.deviceInfo.afMaxAmp) {
                                        if (LiveViewCSeeIPCActivity.this.telescopeEnable) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCSeeIPCActivity.this.deviceUid, 24);
                                        }
                                        LiveViewCSeeIPCActivity.this.ptzHandler.sendEmptyMessageDelayed(105, 150L);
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
                                AppLog.logDebugSimple(" 109 zoomLevel:" + LiveViewCSeeIPCActivity.this.zoomLevel + "   telescopeEnable:"
                                        + LiveViewCSeeIPCActivity.this.telescopeEnable);
                                if (LiveViewCSeeIPCActivity.this.deviceInfo != null && LiveViewCSeeIPCActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCSeeIPCActivity.this.deviceInfo.afMaxAmp <= 0) {
                                        if (LiveViewCSeeIPCActivity.this.zoomLevel <= 40
                                                && LiveViewCSeeIPCActivity.this.zoomLevel > 10) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCSeeIPCActivity.this.deviceUid, 23);
                                            LiveViewCSeeIPCActivity.this.ptzHandler.sendEmptyMessageDelayed(105, 150L);
                                        }
                                    } else if (LiveViewCSeeIPCActivity.this.zoomLevel <= LiveViewCSeeIPCActivity.this.deviceInfo.afMaxAmp) {
                                        if (LiveViewCSeeIPCActivity.this.telescopeEnable) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCSeeIPCActivity.this.deviceUid, 23);
                                        }
                                        LiveViewCSeeIPCActivity.this.ptzHandler.sendEmptyMessageDelayed(105, 150L);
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
                        LiveViewCSeeIPCActivity.this.updateZoomLabel("" + LiveViewCSeeIPCActivity.this.glView.getCurrentScale());
                    } catch (NumberFormatException e) {
                        LiveViewCSeeIPCActivity.this.updateZoomLabel("");
                    }
                }
            }
        };
        keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back while loading closes the screen, and returning false still lets the
                // dialog handle the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LiveViewCSeeIPCActivity.this.dismissConnectingDialog();
                    LiveViewCSeeIPCActivity.this.finish();
                }
                return false;
            }
        };
        hourItems = new ArrayList<>();
        minuteItems = new ArrayList<>();
        offsetX = 0;
        offsetY = 0;
        soundTriggerSettings = new RetentionSettings[3];
        timelineLoaded = false;
        lastRxKb = 0L;
        lastSampleTime = 0L;
        mFinishReceiver = new BroadcastReceiver() {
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

	/**
	 * Runs off the UI thread. It prepares the decoder, converts the thumbnail to YUV420, and then
	 * posts 1238 so the UI can continue. deviceInfo2 must be set before start, or getThumbnail()
	 * throws.
	 */
	class DataLoadThread extends Thread
	{
		@Override
		public void run()
		{
			initMediaDecoder();
			deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
			uiHandler.sendEmptyMessage(1238);
		}
	}

	class PlayStatusTask extends TimerTask {
		LiveViewCSeeIPCActivity activity;

		@Override
		public void run() {
			// Advances the music position locally by one unit per tick while playState is 0,
			// instead of asking the device each time.
			if (activity.playState == 0 && activity.musicInfo != null) {
				if (activity.musicInfo.getPosition() < activity.musicInfo.getDuration()) {
					activity.musicInfo.setPosition(activity.musicInfo.getPosition() + 1);
					activity.musicHandler.sendEmptyMessage(104);
					// Any locally advanced tick resets the poll budget, so the device can be
					// queried again after the next track end.
					if (activity.musicPollCount > 0) {
						activity.musicPollCount = 0;
					}
				} else if (activity.musicPollCount < 20) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
					activity.musicPollCount++;
				}
			}
		}
	}

	private class TimeComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareByTime((RecordItem) o1, (RecordItem) o2);
		}

		public int compareByTime(RecordItem item1, RecordItem item2) {
			// Nulls sort after every real item; with both null, the result is -1, so two nulls
			// never compare as equal.
			if (item2 == null)
				return -1;
			if (item1 == null)
				return 1;
			// Orders newest first: a larger time on item1 gives a negative result. The long
			// difference can overflow for times far apart in sign.
			if (item2.time - item1.time < 0L)
				return -1;
			if (item2.time - item1.time > 0L)
				return 1;
			return 0;
		}
	}

	class IdleTimeoutThread extends Thread {
		LiveViewCSeeIPCActivity activity;

		@Override
		public void run() {
			do {
				// Checks at most once per 60 s of inactivity; the idle timestamp is reset after
				// each timeout so the next check waits another full minute.
				if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
					if (!activity.idleNotified) {
						Message message = new Message();
						message.what = 123;
						activity.eventHandler.sendMessage(message);
						// The idle flag is cleared rather than set, so it never blocks a later
						// notification; the loop instead ends through deviceMode becoming true.
						activity.idleNotified = false;
						activity.deviceMode = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}

			} while (!activity.deviceMode);
		}
	}

	public void showReplacePopup() {
		View view = getLayoutInflater().inflate(R.layout.dialog_ipc_replace, null);
		// -1, -1 is MATCH_PARENT on both axes, so the popup covers the whole window.
		popupWindow = new PopupWindow(view, -1, -1);
		TextView replaceTitle = (TextView) view.findViewById(R.id.replace_title);
		TextView replaceTv = (TextView) view.findViewById(R.id.replace_tv);
		TextView replaceCancel = (TextView) view.findViewById(R.id.replace_cancel);
		TextView replaceOk = (TextView) view.findViewById(R.id.replace_ok);
		replaceTitle.setText(getString(R.string.MiMaCuoWuShiFouXGMM));
		replaceTv.setVisibility(View.GONE);
		replaceOk.setTextColor(getResources().getColor(R.color.blue_light));
		replaceCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LiveViewCSeeIPCActivity.this.popupWindow.dismiss();
			}
		});
		replaceOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LiveViewCSeeIPCActivity.this.showChangePasswordDialog();
				LiveViewCSeeIPCActivity.this.popupWindow.dismiss();
			}
		});
		popupWindow.setOutsideTouchable(true);
		// Gravity 0 places the popup by the x/y offsets, here a quarter of the monitor width and
		// half its height.
		popupWindow.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY, monitorLayout.getWidth() / 4,
				monitorLayout.getHeight() / 2);
	}

	private void updateListVisibility() {
		// A non-empty preset list wins over the error flag; an error only shows channelLayout when
		// there are no presets.
		if (presetList.size() > 0) {
			if (channelLayout != null)
				channelLayout.setVisibility(View.GONE);
			if (channelList != null)
				channelList.setVisibility(View.VISIBLE);
			if (channelText != null)
				channelText.setVisibility(View.GONE);
		} else if (hasError) {
			if (channelText != null)
				channelText.setVisibility(View.GONE);
			if (channelLayout != null)
				channelLayout.setVisibility(View.VISIBLE);
		} else {
			if (channelLayout != null)
				channelLayout.setVisibility(View.GONE);
			if (channelList != null)
				channelList.setVisibility(View.GONE);
			if (channelText != null)
				channelText.setVisibility(View.VISIBLE);
		}
	}

	private void setTitleText(String title) {
		titleText.setText(title);
		// Style 1 is Typeface.BOLD; the null family keeps the default font.
		titleText.setTypeface((Typeface) null, 1);
	}

	private void addImageToGallery(File file) {
		ContentValues values = new ContentValues();
		// Registers the file by its name (media storage refuses the "_data" column from apps), as PhotoSaver does.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		values.put("mime_type", "image/jpeg");
		android.net.Uri entry = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (java.io.OutputStream out = getContentResolver().openOutputStream(entry)) { // the entry holds the saved picture
			out.write(com.sylato.util.FileUtil.readFileBytes(file));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void finishWithResult() {
		progressView.dismiss();
		if (glView != null)
			glView.release();
		updateButtonIcons();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", deviceUuid);
		bundle.putString("dev_uid", deviceUid);
		// The snapshot key is always sent as null, so the caller receives the key without image
		// bytes.
		bundle.putByteArray("snapshot", null);
		bundle.putInt("camera_channel", streamType);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// -1 is Activity.RESULT_OK.
		setResult(-1, intent);
		finishing = true;
		// Removes the pending runnable before finish so it cannot run against a finishing
		// activity.
		eventHandler.removeCallbacks(pendingTask);
		finish();
		System.gc();
		AppLog.logDebugDirectAt("IOTCamera", "this.mCamera\t\tthis.finish();");
	}

	private boolean saveBitmap(String path, Bitmap bitmap) {
		// An empty or null path returns false without touching the bitmap or the file system.
		if (path == null || path.length() <= 0)
			return false;
		java.io.FileOutputStream fileoutputstream = null;
		try {
			// false opens the file in overwrite mode, replacing any earlier image at the same
			// path.
			fileoutputstream = new FileOutputStream(path, false);
			// Quality 100 is the JPEG maximum; the file is added to the gallery only after a
			// successful write and close.
			bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, fileoutputstream);
			fileoutputstream.flush();
			fileoutputstream.close();
		} catch (Exception exception) {
			exception.printStackTrace();
			if (fileoutputstream != null)
				try {
					fileoutputstream.close();
				} catch (IOException closeException) {
					closeException.printStackTrace();
				}
			return false;
		}
		AppLog.logVerboseAt("IOTCamera", "\u7f29\u7565\u56fe\u4fdd\u5b58\u6210\u529f");
		addImageToGallery(new File(path));
		return true;

	}

	public void bindKaanskyButtons() {
		FrameLayout jingdiLayout = (FrameLayout) findViewById(R.id.kaansky_jingdi_fl);
		FrameLayout dengLayout = (FrameLayout) findViewById(R.id.kaansky_deng_fl);
		FrameLayout stopLayout = (FrameLayout) findViewById(R.id.kaansky_stop_fl);
		jingdiLayout.setOnClickListener(this);
		dengLayout.setOnClickListener(this);
		stopLayout.setOnClickListener(this);
	}

	private void setupLandscapeLayout() {
		isLandscape = true;
		fullScreen = true;
		// Clearing FLAG_FORCE_NOT_FULLSCREEN keeps the status bar hidden.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		// The layout must be set before any findViewById below; the landscape layout replaces all
		// views, so every field is looked up again.
		setContentView(R.layout.new_ipc_live_view_landscape);
		if (DeviceFeatureFlags.isModel46()) {
			// SAS mode 1 inflates the smart-lock stubs. The stub lookup returns null once a stub
			// has been inflated, hence the null checks.
			if (deviceInfo2.getSasMode() == 1) {
				ViewStub bottomStub = (ViewStub) findViewById(R.id.smartlock_bottom_viewstub);
				ViewStub rightStub = (ViewStub) findViewById(R.id.smartlock_right_viewstub);
				if (rightStub != null)
					rightStub.inflate();
				if (bottomStub != null) {
					bottomStub.inflate();
					userManagerLayout = (LinearLayout) findViewById(R.id.usermanager_ll);
					userManagerLayout.setOnClickListener(clickHandler);
					lockOpenLayout = (RelativeLayout) findViewById(R.id.lock_open_iv_rl);
					lockOpenLayout.setOnClickListener(this);
					loudspeakerImage = (ImageView) findViewById(R.id.live_loudspeaker_iv);
					cloudMsgLayout = (LinearLayout) findViewById(R.id.cloud_msg_ll);
					cloudMsgLayout.setOnClickListener(clickHandler);
					findViewById(R.id.photo_album_ll).setOnClickListener(clickHandler);
				}
			} else {
				ViewStub bottomStub = (ViewStub) findViewById(R.id.smartlock_bottom_viewstub2);
				if (bottomStub != null) {
					bottomStub.inflate();
				}
			}
		}
		configChanged = true;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		liveTitleLayout = (RelativeLayout) findViewById(R.id.live_title);
		// Mutating first gives this view its own drawable, so alpha 148 of 255 does not change
		// other views that share the background resource.
		liveTitleLayout.getBackground().mutate().setAlpha(148);
		orientationView = (TextView) findViewById(R.id.mytime);
		timeText = (TextView) findViewById(R.id.text_time);
		musicImage2 = (ImageView) findViewById(R.id.bt_music_img);
		((AutoChangeThemeImageView) musicImage2).setCanFresh(true);
		musicImage2.setOnTouchListener(this);
		// Music status is only requested when the device info exists and music is supported;
		// deviceInfo2 is dereferenced unchecked just below.
		if (deviceInfo2 != null && !deviceInfo2.musicUnsupported) {
			CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
			CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
		}
		setupMonitorViews(deviceInfo2);
		if (deviceInfo2.isLowPowerDevice()) {
			FrameLayout jingbaoLayout = (FrameLayout) findViewById(R.id.kaansky_landscape_jingbao_rel);
			if (jingbaoLayout != null) {
				jingbaoLayout.setVisibility(View.VISIBLE);
				jingbaoLayout.setOnClickListener(this);
			}
			alarmRootLayout = (RelativeLayout) findViewById(R.id.kaansky_jingbao_root_ll);
			if (alarmRootLayout != null)
				bindKaanskyButtons();
		}
		initViews2();
		FrameLayout regulateLayout = (FrameLayout) findViewById(R.id.live_regulate_vertical_fl);
		if (regulateLayout != null)
			regulateLayout.setOnClickListener(this);
		FrameLayout amplifyLayout = (FrameLayout) findViewById(R.id.live_amplify_vertical_fl);
		if (amplifyLayout != null)
			amplifyLayout.setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
		calendarFrame = (FrameLayout) findViewById(R.id.live_calendar_vertical_fl);
		boolean musicPlaying = hasMusicPlaying;
		if (calendarFrame != null)
			calendarFrame.setOnClickListener(this);
		// The record icon is hidden unless the device is model 46 in SAS mode 1.
		if (recordIcon != null && (!DeviceFeatureFlags.isModel46() || deviceInfo2.getSasMode() != 1))
			recordIcon.setVisibility(View.GONE);
		frameContainer = (FrameLayout) findViewById(R.id.live_ptz_vertical_fl);
		if (frameContainer != null)
			frameContainer.setOnClickListener(this);
		controlContainer = (FrameLayout) findViewById(R.id.live_ptznull_vertical_fl);
		imageControlLayout = (RelativeLayout) findViewById(R.id.image_control_rlayout);
		// For the listed device models and app version suffixes, the PTZ frame is shown and the
		// image controls follow hasPtz; otherwise both are hidden.
		if ("12".equals(deviceModel2) || "31".equals(deviceModel2) || UbiaApplication.versionSuffix.equals("33")
				|| "42".equals(UbiaApplication.versionSuffix) || UbiaApplication.versionSuffix.equals("37")
				|| UbiaApplication.versionSuffix.equals("38")
				|| UbiaApplication.versionSuffix.equals("39") || UbiaApplication.versionSuffix.equals("36")
				|| "30".equals(deviceModel2) || "20".equals(deviceModel2) || "28".equals(deviceModel2)
				|| "44".equals(deviceModel2) || "14".equals(deviceModel2) || DeviceFeatureFlags.isModelSetQ()
				|| "43".equals(deviceModel2) || "40".equals(deviceModel2)) {
			if (hasPtz) {
				imageControlLayout.setVisibility(View.VISIBLE);
			} else {
				imageControlLayout.setVisibility(View.GONE);
			}
			if (frameContainer != null)
				frameContainer.setVisibility(View.VISIBLE);
			if (controlContainer != null)
				controlContainer.setVisibility(View.VISIBLE);
		} else {
			imageControlLayout.setVisibility(View.GONE);
			if (frameContainer != null)
				frameContainer.setVisibility(View.GONE);
			if (controlContainer != null)
				controlContainer.setVisibility(View.VISIBLE);
		}
		bottomText = (TextView) findViewById(R.id.ptz_zoom_txt);
		bottomText.setVisibility(View.GONE);
		zoomText = (TextView) findViewById(R.id.ptz_zoom_txt_new);
		initPtzAndZoomViews();
		bottomControlLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);
		if (deviceInfo2.getSasMode() == 1)
			bottomControlLayout.getLayoutParams().height = DensityUtil.dpToPx(this, 58);
		bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		if (bottomMenuLayout.getBackground() != null)
			bottomMenuLayout.getBackground().mutate().setAlpha(100);
		numberText = (TextView) findViewById(R.id.text_number);
		numberText.setVisibility(View.GONE);
		hintText = (TextView) findViewById(R.id.text_number_new);
		onlineCountPrefix = getString(R.string.ZaiXianRenShu) + ": "; // the viewer-count label's words
		onlineImage = (ImageView) findViewById(R.id.online_img);
		onlineImageNew = (ImageView) findViewById(R.id.online_img_new);
		timeText = (TextView) findViewById(R.id.text_time);
		batteryIconLeft = (ImageView) findViewById(R.id.pir_battry_img);
		if (canShowLivePhoto())
			batteryIconLeft.setVisibility(View.VISIBLE);
		batteryIconRight = (ImageView) findViewById(R.id.pir_battry_img_new);
		pirNumLayout = (RelativeLayout) findViewById(R.id.pir_num_rel);
		pirNumLayoutNew = (RelativeLayout) findViewById(R.id.pir_num_rel_new);
		if (onlineImageNew != null) {
			onlineImageNew.setVisibility(View.VISIBLE);
		}
		if (onlineImage != null) {
			onlineImage.setVisibility(View.GONE);
		}
		if (numberText != null)
			numberText.setText("" + getString(R.string.JiaZaiShiPin));
		if (hintText != null)
			hintText.setText("" + getString(R.string.JiaZaiShiPin));
		// streamType 0 is high quality, 1 is standard, 2 takes a device-specific label, and 250 is
		// auto; any other value leaves the text unchanged.
		if (streamType == 1) {
			qualityText.setText(getString(R.string.BiaoQing));
		} else if (streamType == 0) {
			qualityText.setText(getString(R.string.GaoQing));
		} else if (streamType == 2) {
			qualityText.setText(StringUtil.formatQuality(deviceInfo2));
		} else if (streamType == 250) {
			qualityText.setText(getString(R.string.ZiDong));
		}
		// Every open dialog is dismissed because the layout swap leaves them attached to views
		// that no longer exist.
		if (mainDialog != null && mainDialog.isShowing())
			mainDialog.dismiss();
		if (networkDialog != null && networkDialog.isShowing())
			networkDialog.dismiss();
		if (alertDialog2 != null && alertDialog2.isShowing())
			alertDialog2.dismiss();
		if (deleteDialog != null && deleteDialog.isShowing())
			deleteDialog.dismiss();
		if (exitDialog != null && exitDialog.isShowing())
			exitDialog.dismiss();
		if (irLedDialog != null && irLedDialog.isShowing())
			irLedDialog.dismiss();
		if (flipDialog != null && flipDialog.isShowing())
			flipDialog.dismiss();
		if (rebootDialog != null && rebootDialog.isShowing())
			rebootDialog.dismiss();
		if (qrCodeDialog != null && qrCodeDialog.isShowing())
			qrCodeDialog.dismiss();
		if (ipDialog != null && ipDialog.isShowing())
			ipDialog.dismiss();
		// Toggled on each landscape setup, so its value flips with every rotation into this
		// layout.
		otherChoose = !otherChoose;
		if (menuPopup2 != null && menuPopup2.isShowing())
			menuPopup2.dismiss();
		if (privacyEnabled) {
			privacyImage.setVisibility(View.VISIBLE);
			LinearLayout unlockLayout = (LinearLayout) findViewById(R.id.unlock_ll);
			if (unlockLayout != null)
				unlockLayout.setVisibility(View.VISIBLE);
			// -12 is the only state applyPrivacyState handles; any other value leaves the privacy
			// image unchanged.
			applyPrivacyState(-12);
		} else {
			privacyImage.setVisibility(View.GONE);
			privacyEnabled = false;
			LinearLayout unlockLayout = (LinearLayout) findViewById(R.id.unlock_ll);
			if (unlockLayout != null)
				unlockLayout.setVisibility(View.GONE);
		}
		findViewById(R.id.timelineView).setVisibility(View.GONE);
		hideMusicHints();
	}

	private void applyPrivacyState(int state) {
		if (state == -12) {
			privacyImage.setImageResource(R.drawable.live_pics_cctv_bg_privacy);
		}
	}

	public void initCallViews2() {
		((ViewStub) findViewById(R.id.velbevo_callview_viewstub)).inflate();
		soundTextView = (TextView) findViewById(R.id.live_sound_vertical_tv);
		playbackText = (TextView) findViewById(R.id.live_calendar_vertical_tv);
		lockOpenTextView = (TextView) findViewById(R.id.lock_open_iv_tv);
		photoText = (TextView) findViewById(R.id.photo_album_tv);
		musicTextView = (TextView) findViewById(R.id.music_tv);
		vrModeTextView = (TextView) findViewById(R.id.vr_mode_gray_tv);
		playbackIcon = (ImageView) findViewById(R.id.live_calendar_vertical_img);
		lockOpenLayout = (RelativeLayout) findViewById(R.id.lock_open_iv_rl);
		if (lockOpenLayout != null) {
			lockOpenLayout.setOnClickListener(this);
			if (deviceInfo2.getSasMode() == 1) {
				lockOpenLayout.setVisibility(View.VISIBLE);
			} else {
				lockOpenLayout.setVisibility(View.GONE);
			}
		}
		FrameLayout layout = (FrameLayout) findViewById(R.id.live_camera_fl2);
		if (layout != null)
			layout.setOnClickListener(this);
		playbackLayout = (LinearLayout) findViewById(R.id.playbackfun_ll);
		titleBarLayout = (RelativeLayout) findViewById(R.id.velbevo_title_bar_rl);
		extraBar = (LinearLayout) findViewById(R.id.middle_control_ll);
	}

	public boolean isLandscapeControlAvailable() {
		// Only true during call status 1 on model set R while in portrait.
		return callStatus == 1 && (DeviceFeatureFlags.isModelSetR()) && !isLandscape;
	}

    // Orders items by time, newest first; null items go last
    private class TimeDescComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordItem) o1, (RecordItem) o2);
        }

        /**
         * Larger time sorts first. For times 200 and 100, 100 - 200 < 0 gives -1, so the item at
         * 200 comes before the one at 100. A null second argument is checked before a null first,
         * so compare(null, null) returns -1, not 0.
         */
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

    /**
     * Builds the whole live screen for deviceInfo2 and can run again when the user switches camera
     * from the grid. Every view field is therefore looked up again after setContentView, and
     * fields are assigned only on some paths. deviceInfo2 must be non-null on entry.
     */
    private void initLiveView() {
        long startTime = System.currentTimeMillis();
        this.h265Active = this.deviceInfo2.isH265Enabled();
        this.fullScreen = true;
        initPlayState();
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        // FLAG_FORCE_NOT_FULLSCREEN is cleared so the fullscreen flag takes effect.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime) + "  isReceiveCall:" + this.callStatus);
        startTime = System.currentTimeMillis();
        // The portrait layouts below assume portrait. Later choices of sound icons read
        // isLandscape, so it must be reset before them.
        this.isLandscape = false;
        // The incoming-call layouts are used only when the call flag is 1 and the build is a call
        // device. A battery device with DF 0 gets the doorbell layout; all others get the calling
        // layout.
        if (this.callStatus == 1 && DeviceFeatureFlags.isCallDevice()) {
            if (this.batteryEnabled && this.deviceInfo2.getDF() == 0) {
                setContentView(R.layout.new_doorbell_velbevo_live_view_portrait);
                initCallViews2();
            } else {
                setContentView(R.layout.new_iscalling_live_view_portrait);
                if (this.deviceInfo2.getDF() == 1) {
                    // The smart-lock extras live in ViewStubs. A stub is null once it has been
                    // inflated, so these checks keep a rebuild from inflating twice.
                    ViewStub mSmartlockViewStub = (ViewStub) findViewById(R.id.smartlock_bottom_viewstub);
                    ViewStub mSmartlockRightViewStub = (ViewStub) findViewById(R.id.smartlock_right_viewstub);
                    if (mSmartlockRightViewStub != null) {
                        mSmartlockRightViewStub.inflate();
                    }
                    if (mSmartlockViewStub != null) {
                        mSmartlockViewStub.inflate();
                        this.userManagerLayout = (LinearLayout) findViewById(R.id.usermanager_ll);
                        this.userManagerLayout.setOnClickListener(this.clickHandler);
                        this.lockOpenLayout = (RelativeLayout) findViewById(R.id.lock_open_iv_rl);
                        this.lockOpenLayout.setOnClickListener(this);
                        this.titleBarLayout = (RelativeLayout) findViewById(R.id.velbevo_title_bar_rl);
                        // The lock-open control shows only when SAS mode is 1.
                        if (this.deviceInfo2.getSasMode() == 1) {
                            this.lockOpenLayout.setVisibility(View.VISIBLE);
                        } else {
                            this.lockOpenLayout.setVisibility(View.GONE);
                        }
                        this.pirNumLayout = (RelativeLayout) findViewById(R.id.pir_num_rel);
                        this.loudspeakerImage = (ImageView) findViewById(R.id.live_loudspeaker_iv);
                        this.cloudMsgLayout = (LinearLayout) findViewById(R.id.cloud_msg_ll);
                        this.cloudMsgLayout.setOnClickListener(this.clickHandler);
                        findViewById(R.id.photo_album_ll).setOnClickListener(this.clickHandler);
                    }
                    this.liveTitleLayout = (RelativeLayout) findViewById(R.id.live_title);
                    // mutate() gives this view its own drawable state, so the alpha of 148 does
                    // not change other views that share the same background resource.
                    this.liveTitleLayout.getBackground().mutate().setAlpha(148);
                    findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
                    findViewById(R.id.live_camera_fl).setOnClickListener(this);
                }
                initCallViews();
            }
        } else { // every other build shows the CSee portrait layout
            setContentView(R.layout.csee_lowdevice_live_portrait);
            if (DeviceFeatureFlags.isModelSetAe()) {
                initViews();
                ViewStub mCamerViewStub = (ViewStub) findViewById(R.id.live_cameragview_viewstub);
                if (mCamerViewStub != null) {
                    mCamerViewStub.inflate();
                }
                ViewStub mSoundTriggerViewStub = (ViewStub) findViewById(R.id.soundtrigger_viewstub);
                if (mSoundTriggerViewStub != null) {
                    mSoundTriggerViewStub.inflate();
                    this.monitorLayout = (RelativeLayout) findViewById(R.id.live_soundtrigger_panel_rl);
                }
                // isLandscape was set to false above, so on this path the camera grid is always
                // built.
                if (!this.isLandscape) {
                    DeviceListFragment.partitionDevices();
                    this.cameraGrid = (GridView) findViewById(R.id.camera_gv);
                    this.cameraGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                            // Debounce: a second tap within 1500 ms of the last accepted tap is
                            // dropped. This keeps rapid taps from starting several reconnects or
                            // device switches.
                            LiveViewCSeeIPCActivity.this.clickTimestamp = System.currentTimeMillis();
                            if (LiveViewCSeeIPCActivity.this.clickTimestamp - LiveViewCSeeIPCActivity.this.lastClickTime2 < 1500L) {
                                return;
                            }
                            LiveViewCSeeIPCActivity.this.lastClickTime2 = LiveViewCSeeIPCActivity.this.clickTimestamp;
                            final DeviceInfo dInfo = DeviceFeatureFlags.useSecondaryDeviceList() ? DeviceListFragment.pendingDevices.get(position)
                                    : DeviceListFragment.allDevices.get(position);
                            // Tapping the camera already shown is a no-op.
                            if (dInfo.uid.equals(LiveViewCSeeIPCActivity.this.deviceUid)) {
                                return;
                            }
                            // Any state other than 2 or 8 means reconnect first. The tap then
                            // returns without switching; the user has to tap again once the device
                            // reports a usable state.
                            if (dInfo.bleTimeout != 2 && dInfo.bleTimeout != 8) {
                                ToastDialogUtil.showLongToast(LiveViewCSeeIPCActivity.this,
                                        LiveViewCSeeIPCActivity.this.getString(R.string.ZhengZaiLianJie));
                                dInfo.bleMode = 0;
                                final String deviceUid = dInfo.uid;
                                final String username = dInfo.user;
                                final String password = dInfo.password;
                                // Stop and start block on the channel manager, so they run on a
                                // worker thread. The 300 ms pause lets StopPPPP settle before
                                // StartPPPP opens the session again. uid, user and password are
                                // copied into finals for the thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceUid);
                                        try {
                                            Thread.sleep(300L);
                                        } catch (Exception e) {
                                        }
                                        dInfo.bleTimeout = 0;
                                        AppLog.logDebugSimple("开始连接设备：StartPPPP callBackMessageNotify ： " + deviceUid);
                                        CPPPPIPCChannelManagement.getInstance().StartPPPP(dInfo.nickName, deviceUid, username, password, "");
                                    }
                                }).start();
                                if (LiveViewCSeeIPCActivity.this.ptzPanel != null) {
                                    LiveViewCSeeIPCActivity.this.ptzPanel.notifyDataSetChanged();
                                }
                                return;
                            }
                            // State 8 is handed to handleDeviceStatus and does not switch the
                            // view.
                            if (dInfo.bleTimeout == 8) {
                                if (dInfo.bleTimeout != 2 && dInfo.bleTimeout == 8) {
                                    LiveViewCSeeIPCActivity.this.showPwdChangeDialog(dInfo);
                                    if (LiveViewCSeeIPCActivity.this.ptzPanel != null) {
                                        LiveViewCSeeIPCActivity.this.ptzPanel.notifyDataSetChanged();
                                    }
                                    return;
                                }
                            } else if (dInfo.bleTimeout == 2) {
                                if (LiveViewCSeeIPCActivity.this.progressView != null) {
                                    LiveViewCSeeIPCActivity.this.progressView.show();
                                } else {
                                    LiveViewCSeeIPCActivity.this.progressView = new ProgressOverlay(LiveViewCSeeIPCActivity.this);
                                    LiveViewCSeeIPCActivity.this.progressView.show();
                                }
                                LiveViewCSeeIPCActivity.this.updateButtonIcons();
                                CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(LiveViewCSeeIPCActivity.this.deviceUid);
                                if (LiveViewCSeeIPCActivity.this.glView != null) {
                                    LiveViewCSeeIPCActivity.this.glView.resetView();
                                    LiveViewCSeeIPCActivity.this.glView.setZoomRatio(false);
                                }
                                // Zoom goes back to its defaults: level 10, scale 1.0 and not
                                // active. Pending PTZ messages are dropped so they do not act on
                                // the new device.
                                LiveViewCSeeIPCActivity.this.zoomLevel = 10;
                                LiveViewCSeeIPCActivity.this.zoomScale = 1.0f;
                                LiveViewCSeeIPCActivity.this.isZoomActive = false;
                                LiveViewCSeeIPCActivity.this.ptzHandler.removeCallbacksAndMessages(null);
                                LiveViewCSeeIPCActivity.this.h265Active = dInfo.isH265Enabled();
                                // deviceUid, connStatus and deviceInfo2 must hold the new device
                                // before initLiveView runs again, because that method reads them
                                // all while rebuilding.
                                LiveViewCSeeIPCActivity.this.deviceUid = dInfo.uid;
                                LiveViewCSeeIPCActivity.this.deviceUuid = dInfo.uid;
                                LiveViewCSeeIPCActivity.this.connStatus = dInfo.bleAddress;
                                LiveViewCSeeIPCActivity.this.deviceInfo2 = dInfo;
                                LiveViewCSeeIPCActivity.this.refreshSwitchPanel();
                                if (CPPPPIPCChannelManagement.getInstance() != null) {
                                    // The camera session for the new uid is looked up, not
                                    // created. It stays null if the manager has none for that uid.
                                    LiveViewCSeeIPCActivity.this.camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(LiveViewCSeeIPCActivity.this.deviceUid);
                                }
                                if (LiveViewCSeeIPCActivity.this.ptzPanel != null) {
                                    LiveViewCSeeIPCActivity.this.ptzPanel.setSelectedDevice(LiveViewCSeeIPCActivity.this.deviceUid);
                                }
                                LiveViewCSeeIPCActivity.this.changeStreamType(1);
                                LiveViewCSeeIPCActivity.this.deviceNameText.setText(dInfo.nickName);
                                LiveViewCSeeIPCActivity.this.loadLocalFilesAsync();
                                LiveViewCSeeIPCActivity.this.isPlaying = false;
                                // initLiveView runs again from inside itself. The layout and every
                                // view field are rebuilt for the new device, and then this
                                // listener is attached to the new grid.
                                LiveViewCSeeIPCActivity.this.initLiveView();
                                LiveViewCSeeIPCActivity.this.initialized = true;
                                LiveViewCSeeIPCActivity.this.cameraListAdapter.setSelectedId(LiveViewCSeeIPCActivity.this.deviceUid);
                                // Clearing channelInfo makes startLiveView fetch channel details
                                // for the new device and not reuse the old ones.
                                LiveViewCSeeIPCActivity.this.channelInfo = null;
                                LiveViewCSeeIPCActivity.this.startLiveView();
                                LiveViewCSeeIPCActivity.this.initPlayState();
                            }
                        }
                    });
                    this.cameraListAdapter = new CameraGridAdapter(this);
                    this.cameraGrid.setAdapter(this.cameraListAdapter);
                    // The column count follows the device count: up to 6 devices use 2 columns and
                    // layout mode 1, and 7 or more use 3 columns and mode 0. The list counted must
                    // be the same one handed to the adapter below, or the layout and the content
                    // disagree.
                    if ((DeviceFeatureFlags.useSecondaryDeviceList() ? DeviceListFragment.pendingDevices.size() : DeviceListFragment.allDevices.size()) <= 6) {
                        this.cameraGrid.setNumColumns(2);
                        this.cameraListAdapter.setLayoutMode(1);
                    } else {
                        this.cameraGrid.setNumColumns(3);
                        this.cameraListAdapter.setLayoutMode(0);
                    }
                    if (DeviceFeatureFlags.useSecondaryDeviceList()) {
                        this.cameraListAdapter.setCameras(DeviceListFragment.pendingDevices);
                    } else {
                        this.cameraListAdapter.setCameras(DeviceListFragment.allDevices);
                    }
                    this.cameraListAdapter.setSelectedId(this.deviceUid);
                    this.cameraListPanel = (LinearLayout) findViewById(R.id.live_cameralist_panel_ll);
                    this.cameraListPanel.setBackgroundColor(getResources().getColor(R.color.bg6));
                }
            }
        }
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        // Marked here so later code can tell the layout has just been rebuilt.
        this.configChanged = true;
        if (DeviceFeatureFlags.isModelSetG()) {
            this.liveVideoImage = (ImageView) findViewById(R.id.live_video_img);
            this.editPwdImage = (ImageView) findViewById(R.id.edit_init_pwd_img);
            // The edit-password prompt appears only while the device password is exactly "admin".
            if ("admin".equals(this.deviceInfo2.password)) {
                this.editPwdImage.setVisibility(View.VISIBLE);
            }
            this.editPwdImage.setOnClickListener(this);
        }
        this.screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        this.mScreenHeight = getWindowManager().getDefaultDisplay().getHeight(); // sizes the panel the More control opens, as the DeDian view does
        // The first-visit tip shows once per install, and only if no tip view is held yet. The
        // screen is locked to portrait (1) while the tip is on screen.
        if (this.rotationIcon == null && ProfileStore.getInstance().getBooleanOrDefault("FIRST_ENTER_IPC_LIVE_PAGE", true)) {
            this.rotationIcon = (ImageView) findViewById(R.id.tip_iv);
            if (this.rotationIcon != null) {
                setRequestedOrientation(1);
                this.rotationIcon.setTag(true);
                this.rotationIcon.setVisibility(View.VISIBLE);
                // The tag records which of the two tip images is showing: true for the settings
                // tip, false for the gestures tip. Some builds start on the gestures tip.
                if (!DeviceFeatureFlags.isModel40() && !"29".equals(UbiaApplication.versionSuffix)) {
                    UbiaApplication.getInstance();
                    if (!UbiaApplication.isChinese()) {
                        this.rotationIcon.setImageResource(R.drawable.live_setting_tip_en_img);
                    }
                } else {
                    this.rotationIcon.setImageResource(R.drawable.live_gestures_tip_img);
                    this.rotationIcon.setTag(false);
                }
                this.rotationIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First tap moves from the settings tip to the gestures tip. The next tap
                        // stores the seen flag, hands orientation back to the sensor (4) and hides
                        // the tip.
                        if ((Boolean) LiveViewCSeeIPCActivity.this.rotationIcon.getTag()) {
                            LiveViewCSeeIPCActivity.this.rotationIcon.setImageResource(R.drawable.live_gestures_tip_img);
                            LiveViewCSeeIPCActivity.this.rotationIcon.setTag(false);
                        } else {
                            ProfileStore.getInstance().putBoolean("FIRST_ENTER_IPC_LIVE_PAGE", false);
                            LiveViewCSeeIPCActivity.this.setRequestedOrientation(4);
                            LiveViewCSeeIPCActivity.this.rotationIcon.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        this.numberText = (TextView) findViewById(R.id.text_number);
        this.numberText.setVisibility(View.VISIBLE);
        this.batteryIconLeft = (ImageView) findViewById(R.id.pir_battry_img);
        this.bottomText = (TextView) findViewById(R.id.ptz_zoom_txt);
        this.timeText = (TextView) findViewById(R.id.text_time);
        if (this.recordIcon != null) {
            this.recordIcon.setVisibility(View.VISIBLE);
        }
        if (this.numberText != null) {
            this.numberText.setText("" + getString(R.string.JiaZaiShiPin));
        }
        if (this.hintText != null) {
            this.hintText.setText("" + getString(R.string.JiaZaiShiPin));
        }
        this.bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
        // Own drawable state again, so the alpha of 100 applies only to this menu bar.
        this.bottomMenuLayout.getBackground().mutate().setAlpha(100);
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        initViews2();
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        setupMonitorViews(this.deviceInfo2);
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        initLiveViews();
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        if (DeviceFeatureFlags.supportsBtMusic()) {
            initMusicViews();
        }
        initResolutionViews();
        findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(this);
        this.musicImage2 = (ImageView) findViewById(R.id.bt_music_img);
        if (this.musicImage2 != null) {
            ((AutoChangeThemeImageView) this.musicImage2).setCanFresh(true);
            this.musicImage2.setOnTouchListener(this);
        }
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        // Music status is requested only for devices that support music. Replies arrive later
        // through the device callbacks.
        if (!this.deviceInfo2.musicUnsupported) {
            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(this.deviceUid);
            CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(this.deviceUid);
        }
        if ((DeviceFeatureFlags.isModelSetB() || UbiaApplication.isCurrentVersion("46")) && this.deviceInfo2.getDF() == 0) {
            this.mSoundButton.setBackgroundResource(R.drawable.pic_live_voice_off);
            ((AutoChangeThemeImageView) this.mSoundButton).setCanFresh(true);
        }
        if (DeviceFeatureFlags.isModel48() && this.deviceInfo2.cfgAmFlag == 1) {
            this.badgeLayout = (RelativeLayout) findViewById(R.id.live_soundtrigger_mode_rel);
            this.badgeLayout.setVisibility(View.VISIBLE);
            this.badgeLayout.setOnClickListener(this);
            this.soundTriggerSwitch = (ImageView) findViewById(R.id.trigger_enable_iv);
            this.trigger1TimeText = (TextView) findViewById(R.id.trigger_mode1_time_tv);
            this.trigger1LevelText = (TextView) findViewById(R.id.trigger_mode1_tv);
            View root = findViewById(R.id.trigger_ll);
            if (root != null) {
                root.setVisibility(View.GONE);
            }
            this.trigger1TimeText.setOnClickListener(this);
            this.trigger1LevelText.setOnClickListener(this);
            this.soundTriggerSwitch.setOnClickListener(this);
            // The three trigger rows start as a full day, from 0 to 86400 seconds, which is 24
            // hours. beginTime and endTime end up holding the values from the last row written.
            this.beginTime = DateTimeUtil.formatDurationHm(0);
            this.endTime = DateTimeUtil.formatDurationHm(86400);
            this.trigger1TimeText.setText(this.beginTime + "-" + this.endTime);
            // The lists are cleared first because this block runs on every rebuild. Without the
            // clear, the pickers would get duplicate entries.
            this.hourItems.clear();
            this.minuteItems.clear();
            // One loop fills both pickers. Hours get 24 entries, "00" to "23", and minutes get 60,
            // "00" to "59". Values below 10 get a leading zero, so 7 becomes "07".
            for (int i = 0; i < 60; i++) {
                if (i < 24) {
                    List<String> hours = this.hourItems;
                    StringBuilder builder;
                    String prefix;
                    if (i < 10) {
                        builder = new StringBuilder();
                        prefix = "0";
                    } else {
                        builder = new StringBuilder();
                        prefix = "";
                    }
                    hours.add(builder.append(prefix).append(i).toString());
                }
                List<String> minutes = this.minuteItems;
                StringBuilder builder;
                String prefix;
                if (i < 10) {
                    builder = new StringBuilder();
                    prefix = "0";
                } else {
                    builder = new StringBuilder();
                    prefix = "";
                }
                minutes.add(builder.append(prefix).append(i).toString());
            }
            this.trigger2TimeText = (TextView) findViewById(R.id.trigger_mode2_time_tv);
            this.trigger2LevelText = (TextView) findViewById(R.id.trigger_mode2_tv);
            this.trigger2TimeText.setOnClickListener(this);
            this.trigger2LevelText.setOnClickListener(this);
            this.beginTime = DateTimeUtil.formatDurationHm(0);
            this.endTime = DateTimeUtil.formatDurationHm(86400);
            this.trigger2TimeText.setText(this.beginTime + "-" + this.endTime);
            this.trigger3TimeText = (TextView) findViewById(R.id.trigger_mode3_time_tv);
            this.trigger3LevelText = (TextView) findViewById(R.id.trigger_mode3_tv);
            this.trigger3TimeText.setOnClickListener(this);
            this.trigger3LevelText.setOnClickListener(this);
            this.beginTime = DateTimeUtil.formatDurationHm(0);
            this.endTime = DateTimeUtil.formatDurationHm(86400);
            this.trigger3TimeText.setText(this.beginTime + "-" + this.endTime);
            // The listener is registered before the trigger info is requested, so the reply is not
            // missed.
            registerTriggerListener();
            CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(this.deviceUid, 0);
        }
        if (DeviceFeatureFlags.isRestrictedDevice(this.deviceInfo2)) {
            AppLog.logDebugSimple("显示隐私模式");
            this.ptzImage = (ImageView) findViewById(R.id.live_camera_iv);
            if (this.ptzImage != null) {
                this.ptzImage.setBackgroundResource(R.drawable.live_downbar_icon_camera);
                ((AutoChangeThemeImageView) this.ptzImage).setCanFresh(true);
                ((AutoChangeThemeImageView) this.ptzImage).setOnTouchListener(this);
            } else {
                findViewById(R.id.live_camera_fl).setOnClickListener(this);
            }
            this.privacyModeLayout2 = (RelativeLayout) findViewById(R.id.live_privacy_mode_rel);
            this.privacyModeLayout2.setOnClickListener(this);
            this.privacyButton = (ImageView) findViewById(R.id.live_privacy_mode_iv);
            // The same privacyEnabled state sets both the button image and the switch icon. Either
            // view can be absent from the current layout, so each one is null-checked.
            if (this.privacyEnabled) {
                if (this.privacyButton != null) {
                    this.privacyButton.setImageResource(R.drawable.live_btn_cctv_privacy_press);
                }
                if (this.privacyModeIcon != null) {
                    this.privacyModeIcon.setImageResource(R.drawable.setting_switch_on);
                }
            } else {
                if (this.privacyButton != null) {
                    this.privacyButton.setImageResource(R.drawable.live_btn_cctv_privacy);
                }
                if (this.privacyModeIcon != null) {
                    this.privacyModeIcon.setImageResource(R.drawable.setting_switch_off);
                }
            }
            // The privacy entry shows only when EK is 8 or more. A null deviceInfo2 also hides it.
            if (this.deviceInfo2 == null || this.deviceInfo2.getEK() < 8) {
                this.privacyModeLayout2.setVisibility(View.GONE);
            } else {
                this.privacyModeLayout2.setVisibility(View.VISIBLE);
            }
        } else {
            this.privacyModeLayout2 = (RelativeLayout) findViewById(R.id.live_privacy_mode_rel);
            this.privacyModeLayout2.setOnClickListener(this);
            this.privacyButton = (ImageView) findViewById(R.id.live_privacy_mode_iv);
            if (this.privacyModeLayout2 != null) {
                this.privacyModeLayout2.setVisibility(View.GONE);
            }
            if (this.privacyButton != null) {
                this.privacyButton.setVisibility(View.GONE);
            }
        }
        // Video mode 1 hides privacy mode and shows the light control. Any other mode hides the
        // light control.
        if (this.deviceInfo2.getVideoMode() == 1) {
            if (this.privacyModeLayout2 != null) {
                this.privacyModeLayout2.setVisibility(View.GONE);
            }
            RelativeLayout lightLayout = (RelativeLayout) findViewById(R.id.live_wihtelight_vertical_rl);
            if (lightLayout != null) {
                lightLayout.setVisibility(View.VISIBLE);
                lightLayout.setOnClickListener(this.clickHandler);
            }
        } else {
            RelativeLayout lightLayout = (RelativeLayout) findViewById(R.id.live_wihtelight_vertical_rl);
            if (lightLayout != null) {
                lightLayout.setVisibility(View.GONE);
            }
        }
        findViewById(R.id.live_sound_vertical_rl).setOnClickListener(this);
        this.orientationView = (TextView) findViewById(R.id.mytime);
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        // The sound icons depend on speaker (soundOn) and talk (talkOn). Each combination picks
        // its images by layout family: the generic or landscape layout, door-lock, or the
        // model-B/"46" portrait with DF 0.
        if (this.soundOn || this.talkOn) {
            if (this.soundOn && !this.talkOn) {
                if ((!DeviceFeatureFlags.isModelSetB() && !UbiaApplication.isCurrentVersion("46")) || this.isLandscape || this.deviceInfo2.getDF() != 0) {
                    if (isDoorLockEnabled()) {
                        this.mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_on);
                        this.loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                    } else {
                        this.mSoundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
                        this.loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                    }
                } else {
                    this.mSoundButton.setBackgroundResource(R.drawable.pic_live_voice_on);
                }
            }
            if (!this.soundOn && this.talkOn) {
                if ((!DeviceFeatureFlags.isModelSetB() && !UbiaApplication.isCurrentVersion("46")) || this.isLandscape || this.deviceInfo2.getDF() != 0) {
                    if (isDoorLockEnabled()) {
                        this.mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
                        this.loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                    } else {
                        this.mSoundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                        this.loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                    }
                } else {
                    this.mSoundButton.setBackgroundResource(R.drawable.pic_live_voice_off);
                    if (this.cloudIcon != null) {
                        this.cloudIcon.setBackgroundResource(R.anim.csee_voice_state);
                        ((AnimationDrawable) this.cloudIcon.getBackground()).start();
                    }
                }
            }
            if (this.soundOn && this.talkOn) {
                if ((!DeviceFeatureFlags.isModelSetB() && !UbiaApplication.isCurrentVersion("46")) || this.isLandscape || this.deviceInfo2.getDF() != 0) {
                    if (isDoorLockEnabled()) {
                        this.loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                        this.mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_on);
                    } else {
                        this.loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                        this.mSoundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
                    }
                } else {
                    this.mSoundButton.setBackgroundResource(R.drawable.pic_live_voice_on);
                    if (this.cloudIcon != null) {
                        this.cloudIcon.setBackgroundResource(R.anim.csee_voice_state);
                        ((AnimationDrawable) this.cloudIcon.getBackground()).start();
                    }
                }
            }
            if (this.lockMuteImage != null) {
                if (this.talkOn) {
                    this.lockMuteImage.setBackgroundResource(R.drawable.door_lock_mute);
                } else {
                    this.lockMuteImage.setBackgroundResource(R.drawable.door_lock_mute_press);
                }
            }
        } else {
            // Both off: the generic layouts show the muted images. The DF 0 model-B portrait gets
            // only a touch listener, and DF 1 shows the door-lock images.
            if ((!DeviceFeatureFlags.isModelSetB() && !UbiaApplication.isCurrentVersion("46")) || this.isLandscape) {
                this.loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                this.mSoundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
            } else if (this.deviceInfo2.getDF() == 0) {
                this.mSoundButton.setOnTouchListener(this);
            } else if (this.deviceInfo2.getDF() == 1) {
                this.loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                this.mSoundButton.setBackgroundResource(R.drawable.pic_live_voice_off);
            }
            updateButtonIcons();
        }
        // The function area shows if either Cw or Cf is 1, or on model set E.
        if (this.deviceInfo2.getCw() == 1 || this.deviceInfo2.getCf() == 1 || DeviceFeatureFlags.isModelSetE()) {
            if (this.functionLayout != null) {
                this.functionLayout.setVisibility(View.VISIBLE);
            }
        } else if (this.functionLayout != null) {
            this.functionLayout.setVisibility(View.GONE);
        }
        // Any menu popup from before the rebuild is closed, so it is not left attached to the old
        // views.
        if (this.menuPopup2 != null && this.menuPopup2.isShowing()) {
            this.menuPopup2.dismiss();
        }
        if (!(this.deviceNameText == null || this.deviceInfo2 == null || this.deviceInfo2.nickName == null)) {
            this.deviceNameText.setText(this.deviceInfo2.nickName);
        }
        if (("23".equals(this.deviceModel2) || UbiaApplication.versionSuffix.equals("29")) && this.recordIcon != null) {
            this.recordIcon.setVisibility(View.GONE);
        }
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        updateAutoRotationIcon();
        // Stores the orientation in use at build time, so later orientation changes can be
        // compared with it.
        this.savedOrientation = this.currentOrientation;
        if (UbiaApplication.versionSuffix.equals("13")) {
            setWifiPanelVisible(false);
            this.bottomBar.setVisibility(View.GONE);
        }
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        if (DeviceFeatureFlags.isModel40()) {
            this.nowTimeText = (TextView) findViewById(R.id.nowTime);
            this.durationText = (TextView) findViewById(R.id.totalTime);
            this.seekBar = (SeekBar) findViewById(R.id.seek_bar);
            this.alarmText = (TextView) findViewById(R.id.right_tv);
            this.alarmText.setTextSize(12.0f);
            this.alarmLayout2 = (RelativeLayout) findViewById(R.id.play_back_rel);
            initSeekBar();
            // The playback bar shows only when a recorded file is loaded and music is not playing.
            // The start time is stored in seconds and converted to milliseconds for formatting.
            if (!this.hasMusicPlaying && this.currentRecord != null) {
                this.alarmLayout2.setVisibility(View.VISIBLE);
                this.alarmText.setVisibility(View.GONE);
                this.durationText.setText(DateTimeUtil.formatDuration(this.totalDuration));
                if (this.numberText != null) {
                    this.numberText.setVisibility(View.VISIBLE);
                    this.numberText.setText(DateTimeUtil.formatWithPattern(this.currentRecord.eventStartTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
                }
            }
            this.ossMessageList = (ListView) findViewById(R.id.oss_msg_lv);
            this.extraPanel = (LinearLayout) findViewById(R.id.oss_msg_ll);
            this.ossMsgAdapter = new PlayListAdapter(this);
            this.ossMsgAdapter.setDeviceInfo(this.deviceInfo2);
            this.ossMessageList.setAdapter(this.ossMsgAdapter);
            this.ossMessageList.setOnItemClickListener(this);
            this.liveOssLayout = (RelativeLayout) findViewById(R.id.live_oss_rel);
            this.ossReturnLayout = (LinearLayout) findViewById(R.id.oss_return_ll);
            this.ossPreLayout = (LinearLayout) findViewById(R.id.oss_date_select_pre_v_ll);
            this.ossNextLayout = (LinearLayout) findViewById(R.id.oss_date_select_next_v_ll);
            this.dayLayout = (RelativeLayout) findViewById(R.id.oss_livefunction_rel);
            this.ossLiveTimeText = (TextView) findViewById(R.id.oss_live_time_tv);
            // With no saved date, the list starts at today and the value is kept in
            // lastPresetName, so a rebuild shows the same day.
            if (StringUtil.isEmpty(this.lastPresetName)) {
                this.lastPresetName = DateTimeUtil.formatDate(System.currentTimeMillis());
                this.ossLiveTimeText.setText(this.lastPresetName);
            } else {
                this.ossLiveTimeText.setText(this.lastPresetName);
            }
            this.ossLiveTimeText.setOnClickListener(this);
            this.monthText = (TextView) findViewById(R.id.month_tv);
            this.dayText = (TextView) findViewById(R.id.day_tv);
            this.dateLayout = (RelativeLayout) findViewById(R.id.date_ll);
            this.dateLayout.setOnClickListener(this);
            this.ossReturnLayout.setOnClickListener(this);
            this.ossPreLayout.setOnClickListener(this);
            this.ossNextLayout.setOnClickListener(this);
            findViewById(R.id.title_line).setVisibility(View.GONE);
            this.cameraPanel = (RelativeLayout) findViewById(R.id.return_rel);
            this.modeLayout2 = (LinearLayout) findViewById(R.id.hd_vga_rel);
            if (DeviceFeatureFlags.isModel40()) {
                if (this.modeLayout2 != null) {
                    this.modeLayout2.setBackgroundResource(R.drawable.black);
                }
                if (this.cameraPanel != null) {
                    this.cameraPanel.setBackgroundResource(R.drawable.black);
                }
            }
            this.functionGrid = (GridView) findViewById(R.id.function_gl);
            this.functionAdapter = new LiveFunctionAdapter(this);
            this.functionGrid.setAdapter(this.functionAdapter);
            this.functionGrid.setOnItemClickListener(this);
            this.functionGrid.setOnItemLongClickListener(this);
            findViewById(R.id.return_ll).setOnClickListener(this);
            this.backImage2.setOnClickListener(this);
            this.cameraImage.setVisibility(View.GONE);
            // Page 104 shows only the return panel. Page 102 shows the function grid with the
            // record menu, which replaces the full menu built just before.
            if (this.currentPage == 104) {
                this.functionGrid.setVisibility(View.GONE);
                this.modeLayout2.setVisibility(View.GONE);
                this.cameraPanel.setVisibility(View.VISIBLE);
            }
            buildFullMenu();
            if (this.currentPage == 102) {
                this.functionGrid.setVisibility(View.VISIBLE);
                this.modeLayout2.setVisibility(View.GONE);
                this.cameraPanel.setVisibility(View.VISIBLE);
                this.menuItems.clear();
                buildRecordMenu();
            }
        }
        hideMusicHints();
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime));
        System.currentTimeMillis();
        // The door-lock buttons are refreshed last, after the sound-icon code above has set its
        // images, so for battery devices the door-lock icons are the ones left on screen.
        if (this.batteryEnabled) {
            updateDoorLockButtons();
        }
    }

	/**
	 * Rebuilds the whole menu from scratch. The order is sound, talk, playback, then record and
	 * snapshot (plus sound again in fileMode), then optional PTZ, music and light. Adapter
	 * positions follow this order, so item clicks depend on it.
	 */
	public void buildFullMenu()
	{
		this.menuItems.clear();
		String soundStr = getString(com.velbevo.ysee.R.string.ShengYin);
		ListItem soundItem = new ListItem();
		soundItem.flagE = true;
		soundItem.setTitle(soundStr);
		String talkStr = getString(com.velbevo.ysee.R.string.DuiJiang);
		ListItem talkItem = new ListItem();
		talkItem.isTalk = true;
		talkItem.setTitle(talkStr);
		// The four sound/talk combinations each set the icon and checked state. Only the all-off
		// case refreshes the button icons.
		if (!this.soundOn && !this.talkOn)
		{
			soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinoff);
			soundItem.flagC = false;
			soundItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			talkItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_duijiang);
			talkItem.flagC = this.talkOn;
			talkItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			updateButtonIcons();
		}
		else
		{
			if (this.soundOn && !this.talkOn)
			{
				soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinon);
				soundItem.flagC = true;
				talkItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_duijiang);
				talkItem.flagC = this.talkOn;
				talkItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			}
			if (!this.soundOn && this.talkOn)
			{
				soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinoff);
				soundItem.flagC = false;
				soundItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
				talkItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_duijiangon2);
				talkItem.flagC = this.talkOn;
				talkItem.setColorRes(com.velbevo.ysee.R.color.skin_text_color);
			}
			if (this.soundOn && this.talkOn)
			{
				soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinon);
				soundItem.flagC = true;
				talkItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_duijiangon2);
				talkItem.flagC = this.talkOn;
				talkItem.setColorRes(com.velbevo.ysee.R.color.skin_text_color);
			}
		}

		this.menuItems.add(soundItem);
		this.menuItems.add(talkItem);

		String recordStr = getString(com.velbevo.ysee.R.string.HuiFang);
		ListItem recordItem1 = new ListItem(recordStr, com.velbevo.ysee.R.drawable.keeperlive_homecamera_huifang);
		recordItem1.isPlayback = true;
		recordItem1.setColorRes(com.velbevo.ysee.R.color.dark_grey);
		this.menuItems.add(recordItem1);

		// buildRecordMenu appends to the same list and pushes it to the adapter early. The final
		// setItems below then replaces that with the full list.
		this.buildRecordMenu();

		// PTZ shows when any of three sources allows it. A null deviceInfo2 hides the PTZ, music
		// and light items.
		if (deviceInfo2 != null && 
			(this.hasPtzSupport || deviceInfo2.getPtzType() == 1 || DeviceFeatureFlags.hasPtzMenu()))
		{
			String ptzCtlStr = getString(com.velbevo.ysee.R.string.YunTai);
			ListItem ptzCtlItem = new ListItem(ptzCtlStr,com.velbevo.ysee.R.drawable.keeperlive_homecamera_yuntai);
			ptzCtlItem.isPtz = true;
			ptzCtlItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			this.menuItems.add(ptzCtlItem);
		}

		if(deviceInfo2 != null && (deviceInfo2.getVideoQuality() == 1 || deviceInfo2.getMusicType() == 1))
		{
			String musciStr = getString(com.velbevo.ysee.R.string.YinLe);
			ListItem musicItem = new ListItem(musciStr, com.velbevo.ysee.R.drawable.keeperlive_homecamera_yinyue);
			musicItem.flagK = true;
			musicItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			// Outside Chinese locales, music appears only when musicType is 1. videoQuality 1
			// alone is not enough there.
			if (!UbiaApplication.isChinese())
			{
				if (deviceInfo2.getMusicType() == 1)
				{
					this.menuItems.add(musicItem);
				}
			}
			else
			{
				this.menuItems.add(musicItem);
			}
			
		}
		if (deviceInfo2 != null && deviceInfo2.getVideoMode() == 1)
		{
			ListItem zhaoItem = new ListItem("",com.velbevo.ysee.R.drawable.keeperlive_homecamera_kaideng);
			zhaoItem.isLight = true;
			zhaoItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			// Only lightMode 2 shows the light as on. Every other value shows it as off.
			if (deviceInfo2.lightMode == 2)
			{
				zhaoItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_kaideng);
				zhaoItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
				zhaoItem.setTitle(getString(com.velbevo.ysee.R.string.YiDaKai));
			}
			else
			{
				zhaoItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_kaidengoff);
				zhaoItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
				zhaoItem.setTitle(getString(com.velbevo.ysee.R.string.YiGuanBi));
			}
			
			this.menuItems.add(zhaoItem);
		}

		this.functionAdapter.setItems(this.menuItems);
	}

	/**
	 * Appends record and snapshot items without clearing the list, so callers clear it first, as
	 * buildFullMenu does. The record icon follows the recorder's live state, and null counts as
	 * not recording.
	 */
	public void buildRecordMenu()
	{
		String recordStr = getString(com.velbevo.ysee.R.string.LuXiang);
		getResources().getDrawable((com.velbevo.ysee.R.drawable.keeperlive_homecamera_luxiang));
		ListItem recordItem = new ListItem();
		recordItem.setTitle(recordStr);
		recordItem.isRecord = true;
		if (recorder!=null && recorder.isRecording()) {
			recordItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_luxiangon);
			recordItem.setColorRes(com.velbevo.ysee.R.color.skin_text_color);
		} else {
			recordItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_luxiang);
			recordItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
		}

		String snapStr = getString(com.velbevo.ysee.R.string.ZhuaPai);
		ListItem snapItem = new ListItem(snapStr, com.velbevo.ysee.R.drawable.keeperlive_homecamera_zhuapai);
		snapItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
		snapItem.isSnapshot = true;
		this.menuItems.add(recordItem);
		this.menuItems.add(snapItem);

		ListItem soundItem = new ListItem();
		soundItem.flagE = true;
		String soundStr = getString(com.velbevo.ysee.R.string.ShengYin);
		soundItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
		soundItem.setTitle(soundStr);
		if (!this.soundOn && !this.talkOn)
		{
			updateButtonIcons();
		}
		else
		{
			if (this.soundOn && !this.talkOn)
			{
				soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinon);
				soundItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
				soundItem.flagC = true;
			}
			if (!this.soundOn && this.talkOn)
			{
				soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinoff);
				soundItem.flagC = false;
				soundItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
			}
			if (this.soundOn && this.talkOn)
			{
				soundItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinon);
				soundItem.setColorRes(com.velbevo.ysee.R.color.dark_grey);
				soundItem.flagC = true;
			}
		}
		// The extra sound item is added only in fileMode. In the all-off case it keeps no icon id.
		if (this.fileMode)
		{
			this.menuItems.add(soundItem);
		}

		this.functionAdapter.setItems(this.menuItems);
	}

	@Override
	public void onDirection(final int direction)
	{
		// clickTime is taken before the throttle check, but lastClickTime only advances on an
		// accepted click. A burst of rapid clicks therefore yields one command per 400 ms window,
		// measured from the last accepted click.
		clickTime = System.currentTimeMillis();
		// ignore clicks that come less than 400 ms after the last one
		if(clickTime-lastClickTime <400)
		{
			return;
		}
		// Direction -1 carries no move. It is rejected after the throttle test, so it never resets
		// the 400 ms window.
		if(direction==-1)
		{
			return;
		}
		lastClickTime=clickTime;
		
		// For ptzType 1, the view directions 2, 3, 0 and 1 map to control codes 6, 3, 2 and 1. The
		// toast on a locked axis does not stop the command, which is sent anyway.
		if (deviceInfo2.getPtzType() == 1)
		{
			if (2 == direction)
			{
				if(deviceInfo2.getHorizontalPtzLock()==1)
				{
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(com.velbevo.ysee.R.string.BuZhiChiShuiPingYunTKZ));
				}
				CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 6);
			}
			else if (3 == direction)
			{
				if(deviceInfo2.getHorizontalPtzLock()==1)
				{
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(com.velbevo.ysee.R.string.BuZhiChiShuiPingYunTKZ));
				}
				CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 3);
			}
			else if (0 == direction)
			{
				if(deviceInfo2.getVerticalPtzLock()==1)
				{
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(com.velbevo.ysee.R.string.BuZhiChiChuiZhiYunTKZ));
				}
				CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 2);
			}
			else if (1 == direction)
			{
				if(deviceInfo2.getVerticalPtzLock()==1)
				{
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(com.velbevo.ysee.R.string.BuZhiChiChuiZhiYunTKZ));
				}
				CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 1);
			}
		}
		else if(DeviceFeatureFlags.usesRepeatedPtz())
		{
			sendPtzRepeat(direction);
		}
	}

	// queues the PTZ step ten times, 100 ms apart
	private void sendPtzRepeat(final int direction)
	{
		for(int i=0;i<10;i++)
		{
			ptzHandler.sendEmptyMessageDelayed(65507+direction, i*100);
		}
	}

	/**
	 * May be called from a decoder thread. The layout change is posted to the UI thread, and the
	 * size is captured into finals first.
	 */
	@Override
	public void onSizeChanged(int width, int height)
	{
		if (videoContainer2 != null)
		{
			final int frameWidth=width;
			final int frameHeight=height;
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					videoContainer2.getLayoutParams().width = frameWidth;
					videoContainer2.getLayoutParams().height = frameHeight;
					videoContainer2.requestLayout();
					videoContainer2.invalidate();
				}
			});

		}
	}

	/**
	 * Does nothing in landscape. Negative hasRecordDay leaves the panel as is, while zero and
	 * positive values pick the same modes: 102 when the bottom bar is gone, else 107 or 101 by
	 * flag.
	 */
	public void updateStatusOverlay()
	{
		if (this.isLandscape)
		{
			return;
		}
		if (deviceInfo2.hasRecordDay <= 0)
		{
			if (deviceInfo2.hasRecordDay == 0)
			{
				if (this.bottomBar.getVisibility() == View.GONE)
				{
					switchPanelMode(102);
				}
				else if (DeviceFeatureFlags.usesAltPanel())
				{
					switchPanelMode(107);
				}
				else
				{
					switchPanelMode(101);
				}
			}
		}
		else
		{
			if (this.bottomBar.getVisibility() == View.GONE)
			{
				switchPanelMode(102);
			}
			else if (DeviceFeatureFlags.usesAltPanel())
			{
				switchPanelMode(107);
			}
			else
			{
				switchPanelMode(101);
			}
		}
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.oss_msg_lv:
                if (deviceInfo2 != null && deviceInfo2.bleTimeout != 2) {
                    this.showShortToast(R.string.DangQianSheBeiBuZaiX);
                }

                // Rejects an empty list, a position past its end or a busy file list. Negative
                // positions are rejected further down, after the previous
                // selection has been unlocked.
                if (itemList.size() == 0 || itemList.size() <= position || this.fileListBusy) {
                    return;
                }

                // Clicks that come less than 1000 ms after the last accepted click are dropped.
                // lastClickTime only advances for clicks that pass this check.
                clickTime = System.currentTimeMillis();
                if (clickTime - lastClickTime < 1000L) {
                    return;
                }

                lastClickTime = clickTime;

                // The previously selected record is unlocked before the new one is locked, so that
                // at most one RecordFile holds locked=true.
                if (selectedIndex >= 0 && selectedIndex < itemList.size()) {
                    ((RecordFile) itemList.get(selectedIndex)).locked = false;
                }

                if(position<0)
                    return;

                if (deviceInfo2 != null && deviceInfo2.isAuthorized)
                {
                    updateButtonIcons();

                    selectedIndex = position;
                    currentRecord =  (RecordFile)itemList.get(position);
                    currentRecord.locked = true;

                    lastProgress = 0;
                    // eventStartTime is the base for seeking: the seek target is this value plus
                    // the SeekBar progress.
                    playbackStartTime = currentRecord.eventStartTime;
                    long startTime = currentRecord.eventStartTime;

                    if (alarmLayout2 != null && !alarmLayout2.isShown()) {
                        alarmLayout2.setVisibility(View.VISIBLE);
                    }

                    // The record's flags field is used as the duration in seconds. It sets both
                    // the SeekBar range and the displayed length.
                    totalDuration = currentRecord.flags;
                    seekBar.setMax(totalDuration);
                    durationText.setText(DateTimeUtil.formatDuration(totalDuration));

                    if (batteryIconLeft != null && batteryIconLeft.isShown()) {
                        batteryIconLeft.setVisibility(View.GONE);
                    }
                    if (batteryIconRight != null && batteryIconRight.isShown()) {
                        batteryIconRight.setVisibility(View.GONE);
                    }

                    if (DeviceFeatureFlags.isModel40()) {
                        if (alarmText != null) {
                            alarmText.setVisibility(View.GONE);
                            // eventStartTime is in seconds and is multiplied by 1000 for a
                            // millisecond timestamp. For example, 1700000000 becomes 1700000000000
                            // ms.
                            alarmText.setText(DateTimeUtil.formatWithPattern(currentRecord.eventStartTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
                        }
                        if (numberText != null) {
                            numberText.setVisibility(View.VISIBLE);
                            numberText.setText(DateTimeUtil.formatWithPattern(currentRecord.eventStartTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
                        }
                    }

                    // Playback only starts for start times of at least 1000000000 seconds. Smaller
                    // values leave the selection and UI changes made above in place but start no
                    // stream.
                    if (startTime >= 1000000000L) {
                        if (UbiaApplication.hardDecodeEnabled && this.hasMusicPlaying) {
                            // The hardware decoder is rebuilt on a worker thread under streamLock,
                            // so that it cannot overlap other stream work that holds the same
                            // lock.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (LiveViewCSeeIPCActivity.this.streamLock) {
                                        LiveViewCSeeIPCActivity.this.releaseHardDecoder();
                                        LiveViewCSeeIPCActivity.this.initMediaDecoder();
                                    }
                                }
                            }).start();
                        }

                        // The frame counter is reset before StartPlayBack so frames from the new
                        // playback are counted from zero.
                        this.frameCount2 = 0;
                        CPPPPIPCChannelManagement.getInstance().StartPlayBack(this.deviceUid, startTime);

                        isLiveMode = false;

                        startTalk();
                        // Clears queued audio so that live-stream samples are not played over the
                        // playback.
                        if (audioBuffer != null) {
                            audioBuffer.clear();
                        }

                        // The count callback is registered 100 ms after playback starts, not at
                        // once. The WeakReference is dereferenced immediately, so the activity is
                        // registered by strong reference.
                        eventHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CPPPPIPCChannelManagement.getInstance().setgetCountBack(new WeakReference<getCountBack>(LiveViewCSeeIPCActivity.this).get());
                            }
                        }, 100L);

                        // isPlaying stays false with the progress overlay shown until playback
                        // frames arrive.
                        isPlaying = false;
                        if (progressView != null && !progressView.isShowing()) {
                            progressView.show();
                        }

                        ossMsgAdapter.notifyDataSetChanged();
                    }
                }
                break;

            case R.id.function_gl:
                ListItem item = menuItems.get(position);

                if (item.flagE)
                {
                    // On model 40 with privacy enabled, every camera function is refused with the
                    // same toast. The playback entry sets fileMode before this check.
                    if (DeviceFeatureFlags.isModel40() && privacyEnabled) {
                        ToastDialogUtil.showToast(this, "" + this.getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ));
                        return;
                    }

                    // In live mode, sound toggling clears currentPage. In file mode the current
                    // page is kept.
                    if(!fileMode)
                        currentPage = -1;

                    CameraSession cameraSession = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                    // When a session exists, no live stream is running and playback is active,
                    // sound is toggled through startTalk or stopAudio. The live-audio path below
                    // is not used in that case.
                    if (cameraSession != null && !cameraSession.isStartLiveStream() && this.isPlaying)
                    {
                        if (this.soundOn)
                        {
                            soundPending = false;
                            stopAudio();
                            item.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                            item.setColorRes(R.color.dark_grey);
                        }
                        else
                        {
                            startTalk();

                            item.setId(R.drawable.keeperlive_homecamera_shengyinon);
                            item.setColorRes(R.color.dark_grey);

                        }
                        functionAdapter.notifyDataSetChanged();
                        return;
                    }

                    if (this.soundOn)
                    {
                        soundPending = false;
                        stopAudio();
                        item.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                        item.setColorRes(R.color.dark_grey);
                    }
                    else
                    {
                        startAudio();
                        item.flagC = this.soundOn;
                        item.setId(R.drawable.keeperlive_homecamera_shengyinon);
                        item.setColorRes(R.color.dark_grey);
                    }
                    functionAdapter.notifyDataSetChanged();
                }
                else if (item.isTalk)
                {
                    if (DeviceFeatureFlags.isModel40() && privacyEnabled) {
                        ToastDialogUtil.showToast(this, "" + this.getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ));
                        return;
                    }

                    currentPage = -1;
                    CameraSession session = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                    // Two-way talk is refused while timeline playback is active, because no live
                    // stream is running.
                    if (session != null && !session.isStartLiveStream() && this.isPlaying)
                    {
                        this.showShortToast(this.getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));

                        return;
                    }

                    if (!this.talkOn)
                    {
                        startTalk2();
                        item.flagC = this.talkOn;
                        item.setColorRes(R.color.skin_text_color);
                    }
                    else
                    {
                        stopTalk();

                        item.flagC = this.talkOn;
                        item.setId(R.drawable.keeperlive_homecamera_duijiang);
                        item.setColorRes(R.color.dark_grey);
                    }
                    functionAdapter.notifyDataSetChanged();
                }
                else if (item.isPlayback)
                {
                    this.fileMode = true;
                    if (DeviceFeatureFlags.isModel40() && privacyEnabled) {
                        ToastDialogUtil.showToast(this, "" + this.getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ));
                        return;
                    }

                    if (deviceInfo2 != null) {

                        startTalk();

                        // The menu is rebuilt as the record menu. The indices 0, 1 and 2 used by
                        // the record branch below depend on this layout differing between live
                        // mode and file mode.
                        menuItems.clear();
                        buildRecordMenu();
                        bottomBar.setVisibility(View.VISIBLE);
                        functionGrid.setVisibility(View.VISIBLE);

                        currentPage = 102;
                        modeLayout2.setVisibility(View.GONE);
                        cameraPanel.setVisibility(View.VISIBLE);
                        liveOssLayout.setVisibility(View.GONE);
                        dayLayout.setVisibility(View.GONE);
                        ossMessageList.setVisibility(View.GONE);
                        extraPanel.setVisibility(View.GONE);

                        // Page 102 marks the playback panel and must match the value passed to
                        // switchPanelMode.
                        this.switchPanelMode(102);
                    }
                }
                else if (item.isRecord)
                {
                    if (DeviceFeatureFlags.isModel40() && privacyEnabled) {
                        ToastDialogUtil.showToast(this, "" + this.getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ));
                        return;
                    }

                    // Leaving page 104 through record or snapshot resets currentPage to -1. Any
                    // other page is kept.
                    if(currentPage==104)
                        currentPage = -1;
                    try
                    {
                        if (!this.recorder.isRecording())
                        {
                            this.startRecording(streamType, true);

                            if (!this.soundOn)
                            {
                                // The sound icon sits at index 0 in the live menu and at index 2
                                // in the file menu, so the index depends on fileMode.
                                if(!this.fileMode)
                                    menuItems.get(0).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                else
                                    menuItems.get(2).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                            }
                            else
                            {
                                if(!this.fileMode)
                                    menuItems.get(0).setId(R.drawable.keeperlive_homecamera_shengyinon);
                                else
                                    menuItems.get(2).setId(R.drawable.keeperlive_homecamera_shengyinon);
                            }

                            menuItems.get(2).setColorRes(R.color.dark_grey);
                            menuItems.get(0).setColorRes(R.color.dark_grey);

                            item.setId(R.drawable.keeperlive_homecamera_luxiangon);

                            recordIcon2.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong_press);

                            item.setColorRes(R.color.skin_text_color);
                            ((TextView) this.findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);

                            if (DeviceFeatureFlags.isModel47Alt2()) {
                                Toast.makeText(this, this.getText(R.string.ZhengZaiXiaZai), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(this, this.getText(R.string.LuXiangZhong), Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            // Before recording stops in live mode, an active talk item (index 1)
                            // is shown as off.
                            if (this.talkOn && !this.fileMode) {
                                menuItems.get(1).flagC = this.talkOn;
                                menuItems.get(1).setId(R.drawable.keeperlive_homecamera_duijiang);
                                menuItems.get(1).setColorRes(R.color.dark_grey);
                            }

                            this.stopRecording(streamType, true);

                            if (!this.soundOn)
                            {
                                if (!this.fileMode) {
                                    menuItems.get(0).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                }
                                else
                                    menuItems.get(2).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                            }
                            else
                            {
                                if (!this.fileMode) {
                                    menuItems.get(0).setId(R.drawable.keeperlive_homecamera_shengyinon);
                                }
                                else
                                    menuItems.get(2).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                            }

                            menuItems.get(2).setColorRes(R.color.dark_grey);
                            menuItems.get(0).setColorRes(R.color.dark_grey);

                            if (this.hasUnread) {
                                ToastDialogUtil.showToast(this, this.getText(R.string.WenJianYiBaoCunDaoSJXTXC));
                            } else {
                                Toast.makeText(this, this.getText(R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                            }

                            ((TextView) this.findViewById(R.id.text_recording)).setVisibility(View.GONE);
                            item.setId(R.drawable.keeperlive_homecamera_luxiang);

                            recordIcon2.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong);
                            item.setColorRes(R.color.dark_grey);
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }

                    this.functionAdapter.notifyDataSetChanged();
                }
                else if (item.isSnapshot)
                {
                    if (DeviceFeatureFlags.isModel40() && privacyEnabled) {
                        ToastDialogUtil.showToast(this, "" + this.getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ));
                        return;
                    }

                    if(currentPage==104)
                        currentPage = -1;
                    showSnapshotAnimation();
                }
                else if (item.isPtz)
                {
                    functionGrid.setVisibility(View.GONE);
                    modeLayout2.setVisibility(View.GONE);
                    cameraPanel.setVisibility(View.VISIBLE);
                    liveOssLayout.setVisibility(View.GONE);
                    dayLayout.setVisibility(View.GONE);
                    ossMessageList.setVisibility(View.GONE);
                    extraPanel.setVisibility(View.GONE);
                    functionGrid.setVisibility(View.GONE);
                    this.loadPresetList();
                }
                else if (item.flagK)
                {
                    currentPage = -1;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", this.deviceInfo2);
                    Intent intent = new Intent(this, MusicLibraryKeeperPlusActivity.class);
                    intent.putExtra("device_uid", this.deviceUid);
                    intent.putExtras(bundle);
                    this.startActivityForResult(intent, 111);
                }
                else if (item.isFlow)
                {
                    currentPage = -1;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", this.deviceInfo2);
                    Intent intent = new Intent(this, FlowManageActivity.class);
                    intent.putExtra("device_uid", this.deviceUid);
                    intent.putExtras(bundle);
                    this.startActivity(intent);
                }
                else if (!item.isHidden && item.isLight)
                {
                    // Light status 2 means on, so the toggle sends 2 to turn it on and 0 to turn
                    // it off, and updates the icon and title to match.
                    if (deviceInfo2.lightMode != 2)
                    {
                        applyLightMode(2);
                        item.setId(R.drawable.keeperlive_homecamera_kaideng);
                        item.setColorRes(R.color.dark_grey);
                        item.setTitle(this.getString(R.string.YiDaKai));
                    }
                    else
                    {
                        applyLightMode(0);
                        item.setId(R.drawable.keeperlive_homecamera_kaidengoff);
                        item.setColorRes(R.color.dark_grey);
                        item.setTitle(this.getString(R.string.YiGuanBi));
                    }

                    this.functionAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void initSeekBar() {
        seekBar.setMax(totalDuration);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the seek target is the record start plus the progress in seconds.
                // For example, a start of 1700000000 with progress 30 seeks to 1700000030. This
                // local shadows the lastProgress field, so the field is not updated.
                int lastProgress = seekBar.getProgress();
                int targetTime = playbackStartTime + lastProgress;
                CPPPPIPCChannelManagement.getInstance().SeekPlayBack(deviceUid, targetTime, lastProgress);
                if (progressView != null && !progressView.isShowing()) {
                    progressView.show();
                }
                // Buffered audio from before the seek is discarded so it does not play after the
                // jump.
                if (audioBuffer != null) {
                    audioBuffer.clear();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() != R.id.function_gl) {
            return false;
        }
        // Only on version "40" and only for the music item: a long press switches the device flash
        // music, sending 0 when flashLevel is 1 and 1 otherwise. The long press is consumed for
        // every function-grid item.
        if (UbiaApplication.isCurrentVersion("40") && menuItems.get(position).flagK) {
            if (flashLevel == 1) {
                CPPPPIPCChannelManagement.getInstance().playDeviceFlashMusic(deviceUid, 0);
            } else {
                CPPPPIPCChannelManagement.getInstance().playDeviceFlashMusic(deviceUid, 1);
            }
        }
        return true;
    }

    @Override
    public View makeView() {
        return new TextView(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 rebuilds the monitor views. Request 2 with result 3 closes the activity.
        // Result 123 from any request is passed up with this device's uid, uuid and channel.
        // Request 111 handles the music library returning playing (112) or paused (113).
        if (requestCode == 99) {
            setupMonitorViews(deviceInfo2);
        } else if (requestCode == 2 && resultCode == 3) {
            AppLog.logVerboseAt("LiveViewActivity", "finish This Activity");
            finish();
        } else if (resultCode == 123) {
            Intent result = new Intent(this, LiveViewCSeeIPCActivity.class);
            Bundle resultBundle = new Bundle();
            resultBundle.putString("dev_uuid", deviceUuid);
            resultBundle.putString("dev_uid", deviceUid);
            // The snapshot is passed as null, so the receiver gets no image bytes.
            resultBundle.putByteArray("snapshot", null);
            resultBundle.putInt("camera_channel", streamType);
            result.putExtras(resultBundle);
            setResult(123, result);
            finish();
        } else if (requestCode == 111 && resultCode == 112) {
            musicPaused = false;
            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
            CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
        }  else if (requestCode == 111 && resultCode == 113) {
            musicPaused = true;
            musicImage2.clearAnimation();
            musicImage2.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A snapshot is taken before the layout is rebuilt, so the thumbnail keeps the last frame
        // shown before rotation.
        if (deviceInfo2 != null) {
            captureSnapshot();
            deviceInfo2.loadThumbnail(this.snapshotBitmap);
        }

        releaseViews();

        controlsHidden = true;
        configChanged = true;
        // onlineNum -1 and configChanged mark that the views were recreated, so later updates
        // repaint them.
        onlineNum = -1;

        this.touchDownY = 0.618f;

        Configuration newCfg = getResources().getConfiguration();

        // Orientation 2 is landscape and 1 is portrait, the Configuration constants. Undefined
        // orientation changes neither layout.
        if (newCfg.orientation == 2) {
            orientationView.invalidate();
            isLandscape = true;
            setupLandscapeLayout();
            updateFullscreenButton();
        } else  if (newCfg.orientation == 1) {
            orientationView.invalidate();
            isLandscape = false;
            initLiveView();
            updateFullscreenButton();
        }

        this.isZoomActive = true;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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
				audioSender = VoiceTalkController.getOrCreate(audioBuffer, this, this);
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
			talkOn = false; // talk ends here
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
					if (item != null && item.isTalk) {
						item.flagC = talkOn;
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
		com.m.dispatch.ListenerDispatcher.getInstance().setDelegate(null);
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		com.m.dispatch.ListenerDispatcher.getInstance().setDelegate(null);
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
		CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 10);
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
		presetHandler.removeCallbacksAndMessages(null);
		musicHandler.removeCallbacksAndMessages(null);
		eventHandler.removeCallbacksAndMessages(null);

		if (taskRunner != null) {
			taskRunner.shutdown();
			taskRunner = null;
		}
		if (musicTimer != null) {
			musicTimer.cancel();
		}
		updateButtonIcons();
		// Assumes both lists were created, since clear() is called without a null check.
		deviceList.clear();
		deviceList = null;
		wifiApList.clear();
		wifiApList = null;
		releaseViews();
		System.gc();
		ToastDialogUtil.dismissPopupWindow();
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
				audioSender.startTalk(deviceInfo2.getAudioCodec());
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
		com.baidu.push.PushManager.getInstance().setCallback((com.baidu.push.PushCallback) null);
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

	/**
	 * 音乐播放进度计时，播放结束后查询设备当前播放状态（最多20次）
	 */
	class MusicProgressTask extends TimerTask {
		LiveViewCSeeIPCActivity activity;

		@Override
		public void run() {
			// Progress advances one step per run, and only while musicPlayState is 0 and play info
			// exists.
			if (activity.playState == 0 && activity.musicInfo != null) {
				if (activity.musicInfo.getPosition() < activity.musicInfo.getDuration()) {
					activity.musicInfo.setPosition(activity.musicInfo.getPosition() + 1);
					activity.musicHandler.sendEmptyMessage(104);
					if (activity.musicPollCount > 0) {
						activity.musicPollCount = 0;
					}
				} else if (activity.musicPollCount < 20) {
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.mDevUID);
					activity.musicPollCount++;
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
				// lastActivityTime. Setting stopIdleCheck then ends the loop, so the thread
				// finishes after that message.
				if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
					if (!activity.idleNotified) {
						Message message = new Message();
						message.what = 123;
						activity.eventHandler.sendMessage(message);
						activity.idleNotified = false;
						activity.stopIdleCheck = true;
					}
					activity.lastActivityTime = System.currentTimeMillis();
				}
			} while (!activity.stopIdleCheck);
		}
	}

	public void registerFormatListener() {
		ControlDispatcher.getInstance().setListener(new RecordCallback() {
			@Override
			public void onRecordStart(boolean success) {
				if (success) {
					uiHandler.sendEmptyMessage(1115);
				} else {
					uiHandler.sendEmptyMessage(1116);
				}
			}

			@Override
			public void onRecordStop(boolean success) {}

			@Override
			public void onRecordProgress(boolean success, int value) {}

			@Override
			public void onFingerLock(boolean success, FingerLockBean info) {}

			@Override
			public void onRecordPause(boolean success) {}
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
			streamType = ProfileStore.getInstance().getIntOrDefault("DEVICE_LAST_STREAMTYPE" + deviceInfo2.deviceUid, 1);
			AppLog.logDebug(" UIFuntionUtil.getStreamTypeFromDB streamType :" + streamType);
		}
		// The live stream is started here only for connectType 2.
		if (deviceInfo2 != null && deviceInfo2.getConnectType() == 2) {
			CPPPPIPCChannelManagement.getInstance()
					.StartPPPPLivestream(deviceInfo2.deviceUid, streamType, (BaseActivity) new WeakReference(this).get());
		}
		// Thumbnail conversion and player setup run on a background thread so the UI thread is not
		// blocked.
		if (UbiaApplication.thumbnailEnabled && deviceInfo2 != null) {
			new DataLoadThread().start();
		}
		if (audioHelper != null) {
			audioHelper.setCodec(deviceInfo2, deviceInfo2.getAudioCodec());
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
		initMenuItems();
		registerSwitchListener();
		queryDeviceStatus();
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
		com.sylato.manager.StateDispatcher.getInstance().setListener(new com.sylato.manager.callback.DeviceInfoCallback() {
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
								deviceInfoLayout.setVisibility(View.VISIBLE);
							}
							deviceInfo2.setDeviceName(name);
							if (deviceNameText != null) {
								deviceNameText.setText(name);
							}
						}
					}
				});
			}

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
			public void onDeviceState(boolean success, final boolean enabled, final DeviceInfo detail) {
				if (DeviceFeatureFlags.isDeviceInfoDisabled()) {
					return;
				}
				// Details for other devices are ignored. The uid comparison is case-insensitive.
				if (!detail.deviceUid.equalsIgnoreCase(mDevUID)) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (deviceInfoLayout != null) {
							deviceInfoLayout.setVisibility(View.VISIBLE);
						}
						if (deviceInfo2 != null) {
							deviceInfo2.setDeviceName(detail.nickName);
						}
						if (deviceNameText != null) {
							deviceNameText.setText(detail.nickName);
						}
						if (deviceModelText != null) {
							deviceModelText.setText(detail.modelName);
						}
						if (deviceVersionText != null) {
							deviceVersionText.setText(detail.firmwareVersion);
						}
						if (deviceMacText != null) {
							deviceMacText.setText(detail.mac);
						}
						deviceDetailEnabled = enabled;
					}
				});
			}

			@Override
			public void onStateReset(boolean success) {}

			@Override
			public void onStateChanged(boolean success) {
				if (success) {
					eventHandler.sendEmptyMessage(1234);
				} else {
					eventHandler.sendEmptyMessage(1235);
				}
			}
		});
		TriggerConstants.getInstance().setTriggerListener(new TriggerListener() {
			@Override
			public void onTriggerSoundInfo(final String uid, final int switchState, int msgType, RetentionSettings[] settings) {
				if (settings != null) soundTriggerSettings = settings;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressOverlay != null) {
							progressOverlay.hide();
						}
						// Trigger results for another device, or those arriving while switchLocked
						// is set, only hide the overlay. Otherwise the switch shows the reported state.
						if (uid.equals(deviceInfo2.deviceUid) && !switchLocked) {
							if (switchState == 1) {
								updateTriggerSwitch(1);
							} else {
								updateTriggerSwitch(0);
							}
							return;
						}
					}
				});
			}
		});
		WifiApManager.getInstance().setListener(new WifiApListener() {
			@Override
			public void onApListUpdated(List<AVIOCTRLDEFs.SWifiAp> list) {
				// The list is cleared and then refilled, so it always mirrors the latest scan. The
				// manager is released before message 10241 notifies the UI.
				wifiApList.clear();
				wifiApList.addAll(list);
				WifiApManager.getInstance().clearApList();
				eventHandler.sendEmptyMessage(10241);
			}
		});
		ZoomListenerHub.getInstance().setListener(new StringIntPairCallback() {
			@Override
			public void onPair(String uid, int seconds) {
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
			presetHandler.sendEmptyMessageDelayed(995, 100L);
			needDelayedLoad = false;
		}
		TripleIntListenerHub.getInstance().setListener(new TripleIntCallback() {
			@Override
			public void onTriple(int index, int type, final int result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Any playback end, successful or not, resets playState to 0 and dismisses
						// the overlay. Only a result of -1 shows the failure toast.
						playState = 0;
						progressOverlay.dismiss();
						if (result == -1) {
							showShortToast(com.velbevo.ysee.R.string.BoFangLuXiangShiBai);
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
			deviceInfo2.needRefresh = false;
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
			streamType = ProfileStore.getInstance().getIntOrDefault("DEVICE_LAST_STREAMTYPE" + deviceInfo2.deviceUid, 1);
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
		StringFlagListenerHub.getInstance().setListener(new com.sylato.manager.callback.NamedStateCallbackD() {
			@Override
			public void onNamedState(String uid, boolean success) {
				if (success) {
					eventHandler.sendEmptyMessage(1113);
				} else {
					eventHandler.sendEmptyMessage(1114);
				}
			}

			@Override
			public void onNamedState(String uid, boolean success, int mode) {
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
		ExitDispatcher.getInstance().setListener(new SwitchCallback() {
			@Override
			public void onSwitch(boolean success) {
				if (success) {
					eventHandler.sendEmptyMessage(1110);
				} else {
					eventHandler.sendEmptyMessage(1111);
				}
			}
		});
	}

	public void registerRecordListener() {
		DeviceEventHub.getInstance().setListener(new NamedFlagCallback() {
			@Override
			public void onNamedFlag(String uid, boolean success) {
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
			public void onNamedFlag(String uid, int mode, boolean success) {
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
			public void onNamedFlagOff(String uid, boolean success) {
				if (success) {
					uiHandler.sendEmptyMessage(998);
				} else {
					uiHandler.sendEmptyMessage(997);
				}
				// Only a pause result resets the retry count; a resume result leaves it as it is.
				playbackRetryCount = 0;
			}

			@Override
			public void onNamedFlagChanged(String uid, boolean success) {
				if (success) {
					uiHandler.sendEmptyMessage(998);
				} else {
					uiHandler.sendEmptyMessage(997);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Tries the database reload first and then initCameraList. Each lookup is retried after a
		// NullPointerException, and the activity finishes only if the second fallback still finds
		// no device.
		if (deviceInfo2 == null) {
			if (deviceInfo2 == null) {
				try {
					DeviceListFragment.getInstance().loadDevicesFromDb();
					deviceInfo2 =DeviceListFragment.getDeviceByUid(deviceUid);
				} catch (NullPointerException e1) {
					deviceInfo2 =DeviceListFragment.getDeviceByUid(deviceUid);
				}

			}
		}

		if (deviceInfo2 == null) {
			if (deviceInfo2 == null) {
				try {
					DeviceListFragment.getInstance().initCameraList();
					deviceInfo2 =DeviceListFragment.getDeviceByUid(deviceUid);
				} catch (NullPointerException e1) {
					deviceInfo2 =DeviceListFragment.getDeviceByUid(deviceUid);
					if (deviceInfo2 == null) {
						finish();
						return;
					}

				}

			}
		}
		
		// Sets the sleep time for this uid to 10000 before connecting, so the setting is already
		// in effect when the session starts.
		CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 10000);
        connectDevice(deviceInfo2);
        
        startLiveView();
        showConnectingDialog();

		isPaused2 = false;
		isResumed2 = true;
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Rotations 0 and 180 use the portrait layout; 90 and 270 use the landscape layout.
		int oritation = display.getOrientation();
		if (oritation == Surface.ROTATION_0 || oritation== Surface.ROTATION_180) {
			initLiveView();
		} else {
			setupLandscapeLayout();
		}
		
		
		// The refresh thread runs while isResumed2 is true. It redraws every 70 ms while
		// autoRotateOn is set and otherwise polls every 100 ms. It exits only after isResumed2
		// becomes false.
		new Thread(){
			@Override
			public void run() {
				while(isResumed2){
				 while(autoRotateOn){
					 if(glView!=null){
						 glView.rotateStep(); 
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
			};
		}.start();
		
		long adaptingTime = ProfileStore.getInstance().getLong(deviceUid+"ADAPTINGTIME");
		// Shows the remaining part of a 120 s adaptation window. For example, 45000 ms elapsed
		// shows "75 Sec". Stored values of 10 or less are treated as no adaptation.
		long ii = System.currentTimeMillis() - adaptingTime;
		if (ii<120000&&adaptingTime>10) {
			ToastDialogUtil.showToast(this, getString(R.string.ShiPeiZhongQingDengDai)+" "+ (120-(ii/1000))+" Sec");
		}
		// Model-40 devices that still use the default password are prompted to change it.
		if(DeviceFeatureFlags.isModel40()&&deviceInfo2.password.equals("admin")){
			showPwdChangeDialog(deviceInfo2);
		}
		UbiaApplication.liveDeviceUid = deviceUid;
	}

	@Override
	public void onFrameData(String did,
			byte[] data, int length, int width, int playHeight,
			int playWidth, int pWidth, AVFrame avFrame) { 
		// Runs on the frame-delivery thread; every exit path below must clear currentFrame and its
		// frmData so the frame buffer is not kept after this call returns.
		synchronized (lock) {
			// A length of 1 marks the start of a stream: it sets isPlaying and, further down,
			// refreshes streamMode and the H.265 flag from this frame.
			if(length==1){//控制视频开始
				this.isPlaying = true;
				frameCount2=playWidth;  
			}
			currentFrame = avFrame;
			hasMusicPlaying = avFrame.getbHeadType() == 0x0a || avFrame.getbHeadType() == 0x80; // a live frame, not playback
	       
			// Frames are only handled while this activity is on top and the frame's did matches
			// deviceUid; any other frame is dropped in the final else branch.
			if(DeviceListFragment.isTopActivity(getClass().getSimpleName())&&did.equals(deviceUid)){
				System.currentTimeMillis();
				// Whole seconds since the epoch; compared against dialogState so each UI time
				// message is sent at most once per second.
				int value = (int) (System.currentTimeMillis()/1000);
				if (avFrame.getbHeadType() == 0x84 
						|| avFrame.getbHeadType() == 0x0c
						|| avFrame.getbHeadType() == 0x0e
						|| avFrame.getbHeadType() == 132
						|| avFrame.getbHeadType() == 16 ||avFrame.getbHeadType() == 0x82) { //实时视频
						setSuspended(false); 
						// Only frames whose option index plus one equals requestSerial pass, so
						// frames answering an older request are dropped; head type 0x82 skips this
						// check.
						if (requestSerial == (avFrame.getbOptionIdex()+1)||avFrame.getbHeadType() == 0x82){
					// isLiveMode must equal hasMusicPlaying for the frame to count as belonging to
					// the current mode; on a mismatch the frame is cleared and dropped.
					if (isLiveMode==hasMusicPlaying){
						if (timeText!=null&&timelineScrollView!=null&&!timelineScrollView.isDragging) {
							if (value != dialogState) {
								// The first 16 qualifying frames send no 1236 message, because the
								// post-increment must pass 15 before the time is reported.
								if (frameCounter++ > 15) {
									Message message3 = new Message();
									message3.what = 1236;
									Bundle bundle = new Bundle();
									dialogState = value;
									bundle.putInt("sectime", playWidth);
									message3.setData(bundle);
									uiHandler.sendMessage(message3); 
								}
							}    
						}
					}else {
						currentFrame.frmData = null;
						currentFrame = null;
						AppLog.logDebugAt("","callBackH264Data did:"+did+"    mDevUID:"+deviceUid+"   isLiving:"+hasMusicPlaying+"    preferisLiving:"+isLiveMode);
						return;
					}
				} else {
					AppLog.logDebugAt("","callBackH264Data 非当前数据  did:"+did+"    mDevUID:"+deviceUid
													+"      bReqSerial："+requestSerial+
													"  avFrame.getbOptionIdex()："+avFrame.getbOptionIdex());
					currentFrame.frmData = null;
					currentFrame = null;
					return;
				} 
			} else if (avFrame.getbHeadType() == 0x0a || avFrame.getbHeadType() == 0x80) { //录像
				// The record branch sends the phone's current wall-clock time, formatted by
				// dateFormat, instead of the frame's playWidth.
				setSuspended(true);
				if (isLiveMode==hasMusicPlaying){
					if (timeText!=null&&timelineScrollView!=null&&!timelineScrollView.isDragging) {
						if (value != dialogState) {
							currentDate.setTime(System.currentTimeMillis());  
					        String dateString=dateFormat.format(currentDate);  
					        
							Message message3 = new Message();
							message3.what = 1237;
							Bundle bundle = new Bundle();
							bundle.putString("sectime", dateString); 
							bundle.putInt("sectimeInt", value); 
							dialogState = value;  
							message3.setData(bundle); 
							uiHandler.sendMessage(message3);

						}

					}
				}else {
					currentFrame.frmData = null;
					currentFrame = null;
					AppLog.logDebugAt("","callBackH264Data did:"+did+"    mDevUID:"+deviceUid+"   isLiving:"+hasMusicPlaying+"    preferisLiving:"+isLiveMode);
					return;
				}
			}
			// When the reported frame rate is outside 1..30 a fallback is used. With
			// hasMusicPlaying set, streamType 2 gives 12 and anything else 15; otherwise a
			// 1080P-capable device gives 12 and others 15.
			if (length == 1) {
				deviceInfo2.streamMode = avFrame.getbFramesradio();
				if (hasMusicPlaying) {
					if (deviceInfo2.streamMode<=0||deviceInfo2.streamMode>30) {
						if( streamType == 2){//高清
							deviceInfo2.streamMode=12;
						}else{//流畅 标清
							deviceInfo2.streamMode=15;
						}
					}
				} else {
					if (deviceInfo2.streamMode<=0||deviceInfo2.streamMode>30) {
						if (deviceInfo2.getSupport1080P() == 1) {
							deviceInfo2.streamMode=12;
						}else{
							deviceInfo2.streamMode=15;
						}
					}
				}
				// The H.265 flag is set once at stream start and is not cleared here; decodeFrame
				// uses it to select format 4 instead of 1.
				if (isPlaying&&avFrame.isH265) {
					fullScreen = false;
					h265Active=true;
				}
			}
			// The recorder receives each frame before decoding, so recordings keep the same frame
			// order as the display.
			if (recorder.isRecording()) {
				recorder.addVideoFrame(avFrame);
			}
			decodeFrame(did,data, length, width, playHeight, playWidth,pWidth, avFrame);
			if(initialized && isPlaying){
				uiHandler.sendEmptyMessage(1);
			}

			// playHeight is used here as the viewer count. A message is sent only when it changes
			// and privacy is off.
			if (onlineNum != playHeight&&!privacyEnabled) {// 在线人数
				Message msg_3 = new Message();
				msg_3.what = 1234;
				Bundle data_3 = new Bundle();
				data_3.putInt("onlinenum", playHeight);
				msg_3.setData(data_3);
				uiHandler.sendMessage(msg_3);
				onlineNum=playHeight;
			}
			if (deviceInfo2.isDoorbell) {// 门铃
				Message msg_2 = new Message();
				msg_2.what = 1239;
				Bundle data_3 = new Bundle();
				doorBellBattery = (byte) avFrame.getmBatteryLever();
				data_3.putByte("mDoorBellBattery", doorBellBattery);
				msg_2.setData(data_3);
				uiHandler.sendMessage(msg_2);
			}
			if(!hasMusicPlaying) { 
				if(DeviceFeatureFlags.isModel40()){
					Message message = new Message();
					message.obj = playWidth;
					message.what = 99;
					eventHandler.sendMessage(message);
				}
			}
			// Values above 1e9 are taken as epoch seconds, which is after 2001. They are
			// multiplied by 1000L so the millisecond value does not overflow an int.
			if (playWidth>1000000000) {
				String format = DateTimeUtil.formatDateTimeInZone(playWidth*1000L, DeviceFeatureFlags.buildTimezoneText(deviceInfo2));
				// lastTimeText must not be null at this point; a 123123 message is sent only when
				// the formatted text changes.
				if (!lastTimeText.equalsIgnoreCase(format)) {
					lastTimeText=format;
					uiHandler.sendEmptyMessage(123123);
				}
			}
			
			currentFrame.frmData = null;
			currentFrame = null;
		}else {
			currentFrame.frmData = null;
			currentFrame = null;
			return;
		   }
	    }
	}

	/**
	 * Decodes only while the mode check matches and isPlaying is set. The decoder is rebuilt once
	 * after decoderCreated is cleared, and it is recreated whenever it is null.
	 */
	private void decodeFrame(String did, byte[] data, int length, int width,
			int playHeight, int playWidth, int pWidth, AVFrame avFrame) {
				//视频回调是否是当前回放或监控模式
		if (isLiveMode==hasMusicPlaying) {
			if (isPlaying) {
				if (!decoderCreated) {
					 if (vrRenderer!=null) {
						 vrRenderer.release();
						 vrRenderer=null;
					}
					 vrRenderer = new VideoDecoder();
					 if (vrRenderer!=null) {
						 vrRenderer.start();
						 Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
					}
					 decoderCreated=true;
				}
				if(vrRenderer==null) {
					vrRenderer = new VideoDecoder();
					 if (vrRenderer!=null) {
						 vrRenderer.start();
						 Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
					}
					 decoderCreated=true;
				}
				if (vrRenderer!=null) {
	    			 try {
	    				// Format code 4 is used for H.265 and 1 otherwise. The key-frame argument
	    				// is true only for the stream-start frame, where length is 1.
	    				int formatValue = h265Active?4:1; 
	    				vrRenderer.decodeToRenderer(formatValue,0,length==1?true:false, data,glView);
					} catch (Exception e) {
						e.printStackTrace();
					}
		       }
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (CPPPPIPCChannelManagement.getInstance() != null) {
	        // The weak reference is dereferenced at once, so the manager receives a strong
	        // reference to this activity.
	        WeakReference<LiveViewCSeeIPCActivity> reference = new WeakReference<LiveViewCSeeIPCActivity>(this);
			CPPPPIPCChannelManagement.getInstance().setPlayInterface(reference.get());
		}
	}

	@Override
	protected void onStop() {
		// Streams, audio and talk are stopped before super.onStop. liveDeviceUid is cleared so
		// other code no longer treats this device as live.
		isActive2 = false;
		UbiaApplication.liveDeviceUid="";
		if (glView!=null&&deviceUid!=null) {
			glView.stopRender();
		}
		CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
		stopAudio();
		stopTalk();
		CPPPPIPCChannelManagement.getInstance().StopShow(deviceUid);
		if (ptzView!=null) {
			ptzView.setOnTouchMoveListener(null);
		}
		releaseTalkSession();
		super.onStop();

		AppLog.logVerboseAt("main", "LiveView on stop");

	}

	@Override
	public void onLongPress(MotionEvent e) {
		AppLog.logDebugDirectAt("IOTCamera", "222222" + "\t" + "onLongPress");


	}

	@Override
	public void onShowPress(MotionEvent e) {
		AppLog.logDebugDirectAt("IOTCamera", "222222" + "\tonShowPress222");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		toggleControls();
		return false;
	}

	public void toggleControls() {
		// 横竖屏返回
		if (!isLandscape && deviceInfo2.getPortraitControlMode() == 0) {
			return;
		} else if (timelineScrollView != null && (timelineScrollView.isScrolling || timelineScrollView.isFlinging || timelineScrollView.isDragging)) {
			return;
			// 横屏不响应单击退出详情界面
		} else if (timelineScrollView != null && timelineScrollView.isDragging) {
			return;
		}
		
		if (controlsShown) {
			controlsShown = false;

			Animation animationDisappear = AnimationUtils
					.loadAnimation(this, android.R.anim.fade_out);
			animationDisappear.setDuration(200);

			if (bottomControlLayout != null) {
				bottomControlLayout.startAnimation(animationDisappear);
				bottomControlLayout.setVisibility(View.GONE);
			}

			if (liveTitleLayout != null) {
				liveTitleLayout.startAnimation(animationDisappear);
				liveTitleLayout.setVisibility(View.GONE);
			}

			if (hintText != null)
				hintText.setVisibility(View.GONE);

			if (batteryIconLeft != null) {
				batteryIconLeft.setVisibility(View.VISIBLE);
			}

			if (batteryIconRight != null) {
				batteryIconRight.setVisibility(View.GONE);
			}
			if (numberText != null)
				numberText.setVisibility(View.VISIBLE);

			if (onlineImageNew != null)
				onlineImageNew.setVisibility(View.GONE);

			if (onlineImage != null)
				onlineImage.setVisibility(View.VISIBLE);

			if (zoomText != null) {
				zoomText.setVisibility(View.GONE);
			}
			
			if (bottomText != null) {
				bottomText.setVisibility(View.VISIBLE);
			}
			
			controlsHidden = true;

			// Only the listed models or version suffixes hide the image-control panel, and only
			// when hasPtz is set.
			if (("12".equals(deviceModel2) || "31".equals(deviceModel2) || "30".equals(deviceModel2)
					|| UbiaApplication.versionSuffix.equals("37")
					|| UbiaApplication.versionSuffix.equals("38")
					|| UbiaApplication.versionSuffix.equals("39")
					|| UbiaApplication.versionSuffix.equals("36")
					|| UbiaApplication.versionSuffix.equals("33")
					|| "42".equals(UbiaApplication.versionSuffix)
					|| "20".equals(deviceModel2) || "28".equals(deviceModel2)
					|| "44".equals(deviceModel2) || "14".equals(deviceModel2))
					|| "43".equals(deviceModel2)
					|| DeviceFeatureFlags.isExtendedModel()||"40".equals(deviceModel2)) {
			if (hasPtz && imageControlLayout != null) {
				imageControlLayout.startAnimation(animationDisappear);
				imageControlLayout.setVisibility(View.GONE);
			}
			}

			findViewById(R.id.timelineView).setVisibility(View.GONE);
		} else {
			controlsShown = true;

			if (hintText != null)
				hintText.setVisibility(View.VISIBLE);

			if (numberText != null)
				numberText.setVisibility(View.GONE);

			if (onlineImageNew != null)
				onlineImageNew.setVisibility(View.VISIBLE);

			if (onlineImage != null)
				onlineImage.setVisibility(View.GONE);

			if (batteryIconLeft != null) {
				batteryIconLeft.setVisibility(View.GONE);
			}

			if (batteryIconRight != null) {
				batteryIconRight.setVisibility(View.VISIBLE);
			}
			
			if (zoomText != null)
				zoomText.setVisibility(View.VISIBLE);		
			
			if (bottomText != null) {
				bottomText.setVisibility(View.GONE);
			}
			
			if (bottomControlLayout != null)
				bottomControlLayout.setVisibility(View.VISIBLE);

			if (liveTitleLayout != null)
				liveTitleLayout.setVisibility(View.VISIBLE);

			Animation animationDisappear = AnimationUtils.loadAnimation(this,
					android.R.anim.fade_in);
			animationDisappear.setDuration(200);

			if (bottomControlLayout != null)
				bottomControlLayout.startAnimation(animationDisappear);
			if (liveTitleLayout != null)
				liveTitleLayout.startAnimation(animationDisappear);

			// The list of models that show the panel differs from the one that hides it. The panel
			// appears only for PTZ or lens-capable devices with hasPtz set.
			if ("12".equals(deviceModel2) || "31".equals(deviceModel2)||UbiaApplication.versionSuffix.equals("33")||"42".equals(UbiaApplication.versionSuffix)||"30".equals(deviceModel2)
					||"28".equals(deviceModel2)||"44".equals(deviceModel2)||"48".equals(UbiaApplication.versionSuffix)|| "53".equals(UbiaApplication.versionSuffix)||"47".equals(deviceModel2)
					||"14".equals(deviceModel2)||"43".equals(deviceModel2) || "20".equals(deviceModel2)||"40".equals(deviceModel2)) {
				if (deviceInfo2.getPtzControl() == 1 || deviceInfo2.getLensControl() == 1) {
					if (hasPtz){
						if (imageControlLayout != null){
							imageControlLayout.startAnimation(animationDisappear);
							imageControlLayout.setVisibility(View.VISIBLE);
						}
					}else{
						if (imageControlLayout != null){
							imageControlLayout.setVisibility(View.GONE);
						}	
					}
				}else {
					if (imageControlLayout != null)
						imageControlLayout.setVisibility(View.GONE);
				}
			} else {
				if (imageControlLayout != null)
					imageControlLayout.setVisibility(View.GONE);
			}
			
			// Message 99 is sent after 14 s, once the controls are shown.
			uiHandler.sendEmptyMessageDelayed(99, 14000);
			
		}
		hideMusicHints();
		
	}

	public void showSettingsPopup() {
		settingsPopupView = LayoutInflater.from(this).inflate(
				R.layout.live_setting_pop_ylian_in_up, null);
		// The width is a quarter of the screen, or a fifth for PTZ, lens, connect-type-1 or
		// restricted devices, and a seventh in landscape. For example, a 1080-px screen gives 270,
		// 216 or about 154.
		popupWidth = screenWidth/4;
		// The view has not been measured yet, so getHeight may return 0 here. initPopupViews sets
		// the final height again.
		int poo = settingsPopupView.getHeight() * 2;
		if (mScreenHeight < 1300) {
			poo = settingsPopupView.getHeight() * 2;
		}
		if(deviceInfo2 != null&&deviceInfo2.getSupport1080P()==1) {
			poo = settingsPopupView.getHeight() * 3;
		}
		if (deviceInfo2!=null&&(deviceInfo2.getPtzControl() == 1||deviceInfo2.getLensControl() == 1||deviceInfo2.getConnectType() == 1||DeviceFeatureFlags.isLowModeRestricted(deviceInfo2.disableDigitalZoom))){
            popupWidth = screenWidth/5;
        }else {
            popupWidth = screenWidth/4;
        }


		if (isLandscape) {
			popupWidth = screenWidth / 7;
		}
		
		menuPopup2 = new PopupWindow(settingsPopupView, popupWidth ,poo, true);
		menuPopup2.setHeight(poo);
		menuPopup2.setFocusable(true);
		menuPopup2.setOutsideTouchable(true);
		menuPopup2.setBackgroundDrawable(new ColorDrawable(0));
		// 设置popwindow关闭监听
		menuPopup2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// The listener runs while the popup is already dismissing, so the dismiss call inside
			// it has no further effect.
			@Override
			public void onDismiss() {
				menuPopup2.dismiss();
			}
		});

		initPopupViews();
	}

	private void initPopupViews() {

		pageFrame = (FrameLayout) settingsPopupView.findViewById(R.id.pop_vga_fl);
		pageText = (TextView) settingsPopupView.findViewById(R.id.pop_vga_tv);
		pageFrame.setOnClickListener(this);

		bottomFrame = (FrameLayout) settingsPopupView.findViewById(R.id.pop_hd_fl);
		bottomFrame.setOnClickListener(this);

		overlayFrame = (FrameLayout) settingsPopupView.findViewById(R.id.pop_1080p_fl);

		autoQualityOption = (FrameLayout) settingsPopupView.findViewById(R.id.pop_auto_fl);
		
		 //判断是否低功耗模式
        if (deviceInfo2!=null) { 
        	if (deviceInfo2 != null) {
    			if (deviceInfo2.getLowPowerMode() == 0) {
    				bottomFrame.setVisibility(View.VISIBLE);
    				// The height is two or three option heights, depending on which options stay
    				// visible. Later branches override this first value.
    				menuPopup2.setHeight(settingsPopupView.getHeight() * 2);
    			} else {
    				bottomFrame.setVisibility(View.GONE);
    				menuPopup2.setHeight(settingsPopupView.getHeight() * 2);
    			}

    		} 
			if (deviceInfo2.getSupport1080P() == 1) {// 1080P
				overlayFrame.setVisibility(View.VISIBLE);
				menuPopup2.setHeight(settingsPopupView.getHeight() * 3);
				// These models hide the HD option and keep the popup two options tall even when
				// they support 1080P.
				if (deviceModel2.equals("16") || deviceModel2.equals("27")
						|| deviceModel2.equals("12")
						|| "31".equals(deviceModel2) || "30".equals(deviceModel2)
						|| UbiaApplication.versionSuffix.equals("33")||"42".equals(UbiaApplication.versionSuffix)
						|| UbiaApplication.versionSuffix.equals("37")
						|| UbiaApplication.versionSuffix.equals("38")
						|| UbiaApplication.versionSuffix.equals("39")
						|| UbiaApplication.versionSuffix.equals("36")
						|| "20".equals(deviceModel2)
						|| deviceModel2.equals("13")) {
					menuPopup2.setHeight(settingsPopupView.getHeight() * 2);
					bottomFrame.setVisibility(View.GONE);
				} else {
					if (deviceInfo2 != null) {
						if (deviceInfo2.getLowPowerMode() == 0) {
							bottomFrame.setVisibility(View.VISIBLE);
							menuPopup2.setHeight(settingsPopupView.getHeight() * 3);
						} else {
							bottomFrame.setVisibility(View.GONE);
							menuPopup2.setHeight(settingsPopupView.getHeight() * 2);
						}
					}
				}
			} else {
				menuPopup2.setHeight(settingsPopupView.getHeight() * 2);
				overlayFrame.setVisibility(View.GONE);
			}
        }
		

		refreshQualityViews();

		autoQualityOption.setOnClickListener(this);
		overlayFrame.setOnClickListener(this);
	}

	/**
	 * 初始化直播界面清晰度view
	 */
	public void initResolutionViews() {
		standardModeText = (TextView) findViewById(R.id.live_vga_tv);
		hdText = (TextView) findViewById(R.id.live_hd_tv);
		customModeText = (TextView) findViewById(R.id.live_1080_tv);

		standardModeText.setOnClickListener(this);
		hdText.setOnClickListener(this);
		customModeText.setOnClickListener(this);

		// HD is hidden in low-power mode, and the 1080 option shows only when getSupport1080P
		// returns 1.
		if (deviceInfo2 != null) {
			if (deviceInfo2 != null) {
				if (deviceInfo2.getLowPowerMode() == 0) {
					hdText.setVisibility(View.VISIBLE);
				} else {
					hdText.setVisibility(View.GONE);
				}
			}
			if (deviceInfo2.getSupport1080P() == 1) {// 1080p
				customModeText.setVisibility(View.VISIBLE);
				if (deviceInfo2 != null) {
					if (deviceInfo2.getLowPowerMode() == 0) {
						hdText.setVisibility(View.VISIBLE);
					} else {
						hdText.setVisibility(View.GONE);
					}
				}
			} else {
				customModeText.setVisibility(View.GONE);
			}
		}

		refreshQualityViews();
	}

	/**
	 * Highlights exactly one of four tabs (0 to 3) after closing the popup. Any other index only
	 * closes the popup and changes no colour.
	 */
	private void highlightPageTab(int tabIndex) {
		menuPopup2.dismiss();
		if (tabIndex == 0) {
			menuFrameTwo.setBackgroundColor(this.getResources().getColor(R.color.blue));
			menuFrameThree.setBackgroundColor(Color.TRANSPARENT);
			menuFrameFour.setBackgroundColor(Color.TRANSPARENT);
			menuFrameFive.setBackgroundColor(Color.TRANSPARENT);
		} else if (tabIndex == 1) {
			menuFrameTwo.setBackgroundColor(Color.TRANSPARENT);
			menuFrameThree.setBackgroundColor(this.getResources().getColor(R.color.blue));
			menuFrameFour.setBackgroundColor(Color.TRANSPARENT);
			menuFrameFive.setBackgroundColor(Color.TRANSPARENT);
		} else if (tabIndex == 2) {
			menuFrameTwo.setBackgroundColor(Color.TRANSPARENT);
			menuFrameThree.setBackgroundColor(Color.TRANSPARENT);
			menuFrameFour.setBackgroundColor(this.getResources().getColor(R.color.blue));
			menuFrameFive.setBackgroundColor(Color.TRANSPARENT);
		} else if (tabIndex == 3) {
			menuFrameTwo.setBackgroundColor(Color.TRANSPARENT);
			menuFrameThree.setBackgroundColor(Color.TRANSPARENT);
			menuFrameFour.setBackgroundColor(Color.TRANSPARENT);
			menuFrameFive.setBackgroundColor(this.getResources().getColor(R.color.blue));
		}
	}

	/**
	 * Same as highlightPageTab but for three tabs (0 to 2). The popup is dismissed after the
	 * colours change.
	 */
	private void highlightMenuTab(int tabIndex) {
		if (tabIndex == 0) {
			menuFrameSix.setBackgroundColor(this.getResources().getColor(R.color.blue));
			menuFrameSeven.setBackgroundColor(Color.TRANSPARENT);
			cameraFrame.setBackgroundColor(Color.TRANSPARENT);

		} else if (tabIndex == 1) {
			menuFrameSix.setBackgroundColor(Color.TRANSPARENT);
			menuFrameSeven.setBackgroundColor(this.getResources().getColor(R.color.blue));
			cameraFrame.setBackgroundColor(Color.TRANSPARENT);
		} else if (tabIndex == 2) {
			menuFrameSix.setBackgroundColor(Color.TRANSPARENT);
			menuFrameSeven.setBackgroundColor(Color.TRANSPARENT);
			cameraFrame.setBackgroundColor(this.getResources().getColor(R.color.blue));

		}
		menuPopup2.dismiss();
	}

	/**
	 * Only index 0 checks frameTwo for null. Indexes 1 and 2 expect it to exist.
	 */
	private void highlightMenuItem(int itemIndex) {
		if (itemIndex == 0) {
			if (frameTwo != null) {
				frameTwo.setBackgroundColor(this.getResources().getColor(R.color.blue));
			}
			menuOptionFirst.setBackgroundColor(Color.TRANSPARENT);
			frameOne.setBackgroundColor(Color.TRANSPARENT);

		} else if (itemIndex == 1) {
			frameTwo.setBackgroundColor(Color.TRANSPARENT);
			menuOptionFirst.setBackgroundColor(Color.TRANSPARENT);
			frameOne.setBackgroundColor(this.getResources().getColor(R.color.blue));
		} else if (itemIndex == 2) {
			frameTwo.setBackgroundColor(Color.TRANSPARENT);
			menuOptionFirst.setBackgroundColor(this.getResources().getColor(R.color.blue));
			frameOne.setBackgroundColor(Color.TRANSPARENT);
		}
		menuPopup2.dismiss();
	}

	/**
	 * Stores the chosen quality per device under "DEVICE_LAST_STREAMTYPE" + uid, restarts the
	 * decoder if enabled, and asks the camera to switch streams.
	 */
	private void changeStreamType(int quality) {
		// streamType is written under mConnectLock so readers on other threads see the value and
		// the stored profile change together.
		synchronized (this.mConnectLock) {
			this.streamType = quality;
			ProfileStore.getInstance().putInt(
					"DEVICE_LAST_STREAMTYPE" + this.deviceInfo2.deviceUid,
					quality);
		}

		if (UbiaApplication.enableFlagC) {
			// The decoder restart runs on its own thread under streamLock, so it does not block
			// the UI thread or overlap other decoder work guarded by that lock.
			new Thread(new Runnable() {

				@Override
				public void run() {
					synchronized (streamLock) {
						releaseHardDecoder();
						initMediaDecoder();
					}

				}
			}).start();
		}

		if (this.progressView != null) {
			this.progressView.show();
		}

		// isPlaying is cleared so the progress overlay stays until new frames arrive from the
		// switched stream.
		this.isPlaying = false;
		this.isLiveMode = true;
		this.deviceInfo2.isOnlineCheck = false;
		if (h265Active) {
			GLView currentView = this.glView;
		}
		CPPPPIPCChannelManagement.getInstance().ChangePPPPLivestream(this.deviceUid, quality);
		// The caller's thread blocks for 500 ms after the switch request, before the mode is reset
		// and the views are refreshed.
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		this.deviceInfo2.streamMode = 0;
		refreshQualityViews();
		this.initialized = true;
	}

	/**
	 * Landscape highlights one of four option frames (1, 0, 2, 250) and sets the quality label.
	 * Portrait only recolours three texts, and auto (250) leaves them as they were.
	 */
	private void refreshQualityViews() {
		if (this.isLandscape) {
				this.pageText.setTextColor(this.getResources().getColor(R.color.font_white_black));
			if (this.streamType == 1) {
				this.pageFrame.setBackgroundColor(this.getResources().getColor(R.color.white));
				this.pageText.setTextColor(this.getResources().getColor(R.color.black));
				this.bottomFrame.setBackgroundColor(Color.TRANSPARENT);
				this.bottomFrame.setSelected(false);
				this.overlayFrame.setBackgroundColor(Color.TRANSPARENT);
				this.overlayFrame.setSelected(false);
				this.autoQualityOption.setBackgroundColor(Color.TRANSPARENT);
				this.autoQualityOption.setSelected(false);
				this.qualityText.setText(this.getString(R.string.BiaoQing));
			} else if (this.streamType == 0) {
				this.pageFrame.setBackgroundColor(Color.TRANSPARENT);
				this.pageText.setSelected(false);
				this.bottomFrame.setBackgroundColor(this.getResources().getColor(R.color.white));
				this.bottomFrame.setSelected(true);
				this.overlayFrame.setBackgroundColor(Color.TRANSPARENT);
				this.overlayFrame.setSelected(false);
				this.autoQualityOption.setBackgroundColor(Color.TRANSPARENT);
				this.autoQualityOption.setSelected(false);
				this.qualityText.setText(this.getString(R.string.GaoQing));
			} else if (this.streamType == 2) {
				this.pageFrame.setBackgroundColor(Color.TRANSPARENT);
				this.pageText.setSelected(false);
				this.bottomFrame.setBackgroundColor(Color.TRANSPARENT);
				this.bottomFrame.setSelected(false);
				this.bottomFrame.setBackgroundColor(Color.TRANSPARENT);
				this.bottomFrame.setSelected(false);
				this.overlayFrame.setBackgroundColor(this.getResources().getColor(R.color.white));
				this.overlayFrame.setSelected(true);
				this.autoQualityOption.setBackgroundColor(Color.TRANSPARENT);
				this.autoQualityOption.setSelected(false);
				// For stream type 2 the label comes from the device info, not from a fixed string.
				this.qualityText.setText(StringUtil.getQualityLabel(deviceInfo2));
			} else if (this.streamType == 250) {
				this.pageFrame.setBackgroundColor(Color.TRANSPARENT);
				this.pageText.setSelected(false);
				this.bottomFrame.setBackgroundColor(Color.TRANSPARENT);
				this.bottomFrame.setSelected(false);
				this.overlayFrame.setBackgroundColor(Color.TRANSPARENT);
				this.overlayFrame.setSelected(false);
				this.autoQualityOption.setBackgroundColor(this.getResources().getColor(R.color.white));
				this.autoQualityOption.setSelected(true);
				this.qualityText.setText(this.getString(R.string.ZiDong));
			}
		} else if (this.streamType == 1) {
			this.standardModeText.setTextColor(this.getResources().getColor(R.color.blue_light));
			this.customModeText.setTextColor(this.getResources().getColor(R.color.white));
			this.hdText.setTextColor(this.getResources().getColor(R.color.white));
		} else if (this.streamType == 0) {
			this.standardModeText.setTextColor(this.getResources().getColor(R.color.white));
			this.customModeText.setTextColor(this.getResources().getColor(R.color.white));
			this.hdText.setTextColor(this.getResources().getColor(R.color.blue_light));
		} else if (this.streamType == 2) {
			this.standardModeText.setTextColor(this.getResources().getColor(R.color.white));
			this.customModeText.setTextColor(this.getResources().getColor(R.color.blue_light));
			this.hdText.setTextColor(this.getResources().getColor(R.color.white));
		}
	}

	/**
	 * Confirming turns privacy mode on (mode 2) and sets passwordChanging so the reply can be told
	 * apart from other password results.
	 */
	public void showReplaceDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_ipc_replace, null);

		// The popup fills the parent and is placed at a quarter of the monitor width and half of
		// its height.
		this.privacyPopup = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		TextView dialogTitle = (TextView) dialogView.findViewById(R.id.replace_title);
		TextView dialogMessage = (TextView) dialogView.findViewById(R.id.replace_tv);
		TextView cancelButton = (TextView) dialogView.findViewById(R.id.replace_cancel);
		TextView okButton = (TextView) dialogView.findViewById(R.id.replace_ok);

		dialogTitle.setText(getString(R.string.JinRuYinSiMoShiJGBSSSPLHLXGNSFJRYSMS));
		dialogMessage.setVisibility(View.GONE);
		okButton.setTextColor(getResources().getColor(R.color.blue_light));

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View argView) {
				privacyPopup.dismiss();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordChanging = true;
				ipcManager.setNewSecurityPasswordParam(deviceUid, "admin", "1234");
				CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
				privacyPopup.dismiss();
			}
		});

		privacyPopup.setOutsideTouchable(true);
		privacyPopup.showAtLocation((View) findViewById(R.id.rlmonitor),
				Gravity.NO_GRAVITY, monitorLayout.getWidth()/4, monitorLayout.getHeight()/2);

	}

	/**
	 * Dismissing the dialog in any way clears forceFlag and lockOpenDone, so the next opening
	 * starts from the default prompt.
	 */
	private void showSecurityPasswordDialog() {
		View dialogView = getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, null);
		this.menuPopup = new PopupWindow(dialogView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.passwordView = (PasswordView) dialogView.findViewById(R.id.privacy_pwd_view);
		ImageView backIcon = (ImageView) dialogView.findViewById(R.id.back);
		this.hiddenView = dialogView.findViewById(R.id.space_view);
		if (this.hiddenView != null) {
			if (this.isLandscape) {
				this.hiddenView.setVisibility(View.GONE);
			} else {
				this.hiddenView.setVisibility(View.VISIBLE);
			}
		}
		RelativeLayout backButton = (RelativeLayout) dialogView.findViewById(R.id.private_back_rel);

		backIcon.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				forceFlag = false;
				menuPopup.dismiss();
			}
		});

		this.menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				forceFlag = false;
				lockOpenDone = false;
			}
		});

		TextView pwdTitle = (TextView) dialogView.findViewById(R.id.pwdtext_tv);
		// lockOpenDone selects the plain prompt. Otherwise the prompt asks for the password needed
		// to open the lock.
		if (lockOpenDone) {
			pwdTitle.setText("" + this.getString(R.string.ShuRuAnQuanMiMa));
		} else {
			pwdTitle.setText("" + this.getString(R.string.ShuRuAnQuanMiMaKS));
		}
		TextView pwdTip = (TextView) dialogView.findViewById(R.id.pwdtext_tip_tv);
		pwdTip.setVisibility(View.GONE);
		this.passwordView.setOnFinishInput(new PasswordView.FinishInputListener() {
			@Override
			public void onFinish() {
				// The device checks the password when the last digit is entered. The result comes
				// back through the device callbacks.
				CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(deviceUid, passwordView.getStrPassword());
			}

		});

		this.menuPopup.setOutsideTouchable(true);

		// The anchor view depends on orientation and on door lock support. Only the plain portrait
		// case is offset by the monitor size.
		if (this.isLandscape) {
			this.menuPopup.showAtLocation((View) findViewById(R.id.mview_rl),
					Gravity.NO_GRAVITY, 0, 0);
		} else {
			if(this.isDoorLockEnabled()) {
				this.menuPopup.showAtLocation((View) findViewById(R.id.monitor_rl),
						Gravity.NO_GRAVITY, 0, 0);
			} else {
				this.menuPopup.showAtLocation((View) findViewById(R.id.rlmonitor),
						Gravity.NO_GRAVITY, monitorLayout.getWidth() / 4, monitorLayout.getHeight() / 2);
			}
		}
	}

	public void showPrivacyPasswordEntry() {
		View dialogView = this.getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, null);
		this.menuPopup = new PopupWindow(dialogView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.passwordView = (PasswordView) dialogView.findViewById(R.id.privacy_pwd_view);
		ImageView backIcon = (ImageView) dialogView.findViewById(R.id.back);
		RelativeLayout backButton = (RelativeLayout) dialogView.findViewById(R.id.private_back_rel);

		backIcon.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuPopup.dismiss();
			}
		});
		TextView pwdText = (TextView) dialogView.findViewById(R.id.pwdtext_tv);
		if (!this.privacyEnabled) {
			// An empty currentCommand means no first entry has been stored yet, so the prompt asks
			// for a new PIN instead of the confirmation.
			if (this.currentCommand.equals("")) {
				pwdText.setText("" + this.getString(R.string.QingSheZhiYinSiMoSDKQMM));
			} else {
				pwdText.setText("" + this.getString(R.string.QingZaiCiShuRuKaiQMM));
			}
			TextView pwdTip = (TextView) dialogView.findViewById(R.id.pwdtext_tip_tv);
			pwdTip.setVisibility(View.GONE);
		} else {
			pwdText.setText("" + this.getString(R.string.ShuRuMiMaKaiQiSXJ));
			// For firmware above level 11 the extra tip is hidden. Older devices keep it visible
			// while privacy mode is on.
			if(this.deviceInfo2.getEK() > 11) {
				TextView pwdTip = (TextView) dialogView.findViewById(R.id.pwdtext_tip_tv);
				pwdTip.setVisibility(View.GONE);
			}
		}
		this.passwordView.setOnFinishInput(new PasswordView.FinishInputListener() {
			@Override
			public void onFinish() {
				// Firmware above level 11 turns privacy mode on or off with a PIN sent in
				// setPrivateMode. Older firmware only checks the security password.
				if (DeviceFeatureFlags.isVersionAbove11(deviceInfo2.getEK())) {
					if(!privacyEnabled) {
						// First entry is stored, the second one must match it before privacy mode is set
						if(currentCommand.equals("")) {
							currentCommand = passwordView.getStrPassword();
							passwordView.clear();
							menuPopup.dismiss();
							pwdText.setText("" + getString(R.string.QingSheZhiYinSiMoSDKQMM));
							showPrivacyPasswordEntry();
						} else {
							pwdText.setText("" + getString(R.string.QingZaiCiShuRuKaiQMM));
							if(currentCommand.equals(passwordView.getStrPassword())) {
								CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2, passwordView.getStrPassword().getBytes());
							} else {
								ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, LiveViewCSeeIPCActivity.this.getString(R.string.QueRenMiMaYuMiMBF));
							}
							currentCommand = "";
							passwordView.clear();
							menuPopup.dismiss();
						}
					} else {
						// Privacy mode is on, so one entry is enough to turn it off. Mode 0 is
						// sent with the entered PIN.
						currentCommand = "";
						CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 0, passwordView.getStrPassword().getBytes());
						passwordView.clear();
					}
				} else {
					CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(deviceUid, passwordView.getStrPassword());
				}
			}
		});

		this.menuPopup.setOutsideTouchable(true);
		this.menuPopup.showAtLocation((View) findViewById(R.id.rlmonitor),
				Gravity.NO_GRAVITY, monitorLayout.getWidth() / 4, monitorLayout.getHeight() / 2);
	}

	/**
	 * Uses the last frame shown by the GL view. If there is none, nothing is animated or saved.
	 */
	public void showSnapshotAnimation() {
		if(this.glView != null){
			this.snapshotBitmap = this.glView.getLastPlayingView();
		}

		if (this.snapshotBitmap == null) {
			return;
		}

		this.privacyImage.setImageBitmap(this.snapshotBitmap);
		this.privacyImage.setVisibility(View.VISIBLE);

		if (this.fadeAnimation == null) {
			this.fadeAnimation = AnimationUtils.loadAnimation(this,
					R.anim.save_image_anim);
		}
		this.privacyImage.startAnimation(this.fadeAnimation);
		// The listener hides the preview when the fade ends. It is set on every call because the
		// animation is cached and reused.
		this.fadeAnimation
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(
							Animation animation) {
					}

					@Override
					public void onAnimationEnd(
							Animation animation) {
						privacyImage.setVisibility(View.GONE);
					}
				});

		if (this.snapshotBitmap != null) {
			// The bitmap is locked while PhotoSaver reads it, so other code that locks it will not
			// change it during the save.
			synchronized (this.snapshotBitmap) {
				new PhotoSaver(this.snapshotBitmap,
						this.deviceInfo2, this, this.eventHandler).saveImageToSystem();
				System.gc();
			}

		}

		// The album is opened only in portrait.
		if (!this.isLandscape) {
			this.switchPanelMode(101);
		}
	}

	/** 后台解析设备配置，完成后通知界面 */
	class ConfigLoadThread extends Thread {
		@Override
		public void run() {
			LiveViewCSeeIPCActivity.this.initMediaDecoder();
			LiveViewCSeeIPCActivity.this.deviceKey = MediaUtil.bitmapToYuv420(LiveViewCSeeIPCActivity.this.deviceInfo2.getThumbnail());
			LiveViewCSeeIPCActivity.this.uiHandler.sendEmptyMessage(1238);
		}
	}

	/** 按时间倒序排列 */
	private class RecordComparator implements Comparator {
		@Override
		public int compare(Object o1, Object o2) {
			return compareRecords((RecordItem) o1, (RecordItem) o2);
		}

		public int compareRecords(RecordItem first, RecordItem second) {
			if (second == null) {
				return -1;
			}
			if (first == null) {
				return 1;
			}
			// Only the sign of the time difference is used, so the long is never cast down to int.
			if (second.time - first.time < 0L) {
				return -1;
			}
			if (second.time - first.time > 0L) {
				return 1;
			}
			return 0;
		}
	}

	/** 每60秒检查一次，超时后发出消息并结束 */
	class IdleWatchThread extends Thread {
		LiveViewCSeeIPCActivity activity;

		@Override
		public void run() {
			do {
				if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
					if (!activity.idleNotified) {
						Message message = new Message();
						message.what = 123;
						activity.eventHandler.sendMessage(message);
						activity.idleNotified = false;
						activity.deviceMode = true;
					}
					// Resetting the timestamp starts the next 60-second window from now instead of
					// from the previous check.
					activity.lastActivityTime = System.currentTimeMillis();
				}
			} while (!activity.deviceMode);
		}
	}

	@Override
	public void onClick(View v) {
		AppLog.logDebugSimple(" mDevice.connectionStatus :" + deviceInfo2.bleTimeout);
		// 连接状态异常时提示并重新连接
		if ((deviceInfo2 != null && deviceInfo2.checkConnection
				&& deviceInfo2.bleTimeout != 0
				&& deviceInfo2.bleTimeout != 8
				&& deviceInfo2.bleTimeout != -1
				&& deviceInfo2.bleTimeout != 12
				&& deviceInfo2.bleTimeout != 11
				&& deviceInfo2.bleTimeout != 1048574) && R.id.left_ll != v.getId())
		{
			ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.SheBeiLianJieZhuangTaiYCQSHZS); // 设备连接异常，请稍后再试
			progressView.show();
			super.connectDevice(deviceInfo2);
			return;
		}
		switch (v.getId()) {
		case R.id.left_ll:
			if(!isLandscape){
				finish();
			} else {
				// Requesting portrait and then sensor forces the rotation back to portrait first,
				// then lets the sensor drive orientation again. Requesting sensor alone would not
				// leave landscape while the phone is still held sideways.
				System.gc();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			break;
		case R.id.live_calendar_vertical_fl:// 日历录像回放
			if (deviceUid != null) {
				int eventSlot = DeviceListFragment.getDeviceByUid(deviceUid).eventSlot;
				// The calendar opens the landscape playback panel (page 102) only in landscape. In
				// portrait this branch does nothing.
				if (isLandscape) {
					switchPanelMode(102);
					showDatePopup();
				}
			} else {
				showShortToast(R.string.ChaKanShiJianShiBai);
			}
			break;
		case R.id.live_calendar_vertical_rl:
			if (isLockDevice) {
				if (playbackIcon != null && playbackText != null) {
					if (DeviceFeatureFlags.isModelW()) {
						DeviceInfo device = DeviceListFragment.getDeviceByUid(deviceUid);
						// Model W devices with no event slot cannot play back, so a dialog is
						// shown instead, and only while the activity is not finishing.
						if (device.eventSlot <= 0) {
							if (!isFinishing()) {
								ToastDialogUtil.showSdCardInfoDialog(this, titleText, device);
							}
							break;
						}
					}
					// On lock devices this button toggles playback. A second press while page 102
					// is showing returns to live view and restores the normal icons.
					if (currentPage == 102) {
						playbackIcon.setImageResource(R.drawable.door_lock_huifang);
						playbackText.setTextColor(getResources().getColor(R.color.tv_color5));
						switchPanelMode(-1);
						restartLiveStream();
						break;
					}
					playbackIcon.setImageResource(R.drawable.door_lock_huifang_press);
					playbackText.setTextColor(getResources().getColor(R.color.blue_light));
					if (photoIcon != null) {
						photoIcon.setImageResource(R.drawable.door_lock_photo);
					}
					if (photoText != null) {
						photoText.setTextColor(getResources().getColor(R.color.tv_color5));
					}
					switchPanelMode(102);
				}
			} else {
				showDatePopup();
			}
			break;
		case R.id.date_ll:
		case R.id.oss_live_time_tv:
		case R.id.playback_date_screen_img:
			showDatePopup();
			break;
		case R.id.fullview_change_img:
		case R.id.right_image2:
			//角度变化
			AppLog.logDebugSimple("fullview_change_img  mDevice.getInstallmode():" + deviceInfo2.getInstallmode());
			// The install mode toggles between 4 and 2, and any other value is left unchanged. The
			// GL view is then given the new mode, and the icons are refreshed from it: 4 shows the
			// 360 icon, anything else the 180 icon.
			if(deviceInfo2.getInstallmode() == 4){
				applyInstallMode(2);
				if(glView != null){
					glView.setCameraPutModel(deviceInfo2.getInstallmode());
				}
			}else if(deviceInfo2.getInstallmode() == 2){
				applyInstallMode(4);
				if(glView != null){
					glView.setCameraPutModel(deviceInfo2.getInstallmode());
				}
			}

			if (deviceInfo2.getInstallmode()==4) {
				equipmentRotateImage.setBackgroundResource(R.drawable.add_icon_equipment_down_360);
			} else {
				equipmentRotateImage.setBackgroundResource(R.drawable.add_icon_equipment_forward_180);
			}
			if (DeviceFeatureFlags.isModel40() && flipIcon!=null) {
				if (deviceInfo2.getInstallmode()==4) {
					flipIcon.setBackgroundResource(R.drawable.add_icon_equipment_down_360);
				} else {
					flipIcon.setBackgroundResource(R.drawable.add_icon_equipment_forward_180);
				}
			}
			break;
		case R.id.title:
			if (!ProfileStore.getInstance().getBooleanOrDefault("IS_DEBUG_MODEL", false)) {
				return;
			}
			long currentTime = new Date().getTime();
			// Debug-only gesture. Two taps on the title less than 1000 ms apart toggle the PTZ
			// control type between 1 and 6. A gap of exactly 1000 ms matches neither branch and
			// changes nothing.
			if (currentTime - lastTitleClickTime > 1000) {
				lastTitleClickTime = currentTime;
			} else if (currentTime - lastTitleClickTime < 1000) {

				int type = 1;
				if (debugToggle) {
					type = 6;
				} else {
					type = 1;
				}
				debugToggle = !debugToggle;
				CPPPPIPCChannelManagement.getInstance().setPTZControl(deviceInfo2.deviceUid, type);
			}
			break;

		case R.id.live_camera_iv:// 拍照
		case R.id.live_camera_fl2:// 拍照
		case R.id.live_camera_fl:
			showSnapshotAnimation();
			break;
		case R.id.live_sound_vertical_rl:// 对讲
		case R.id.live_sound_vertical_fl:// 对讲
		{
			CameraSession session = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
			// A session that exists but is not live-streaming while isPlaying is set means
			// playback is showing. In that state this button starts talk, or clears the pending
			// sound switch, instead of toggling live audio.
			if(session != null && !session.isStartLiveStream() && isPlaying)
			{
				if (soundOn) {
					soundSwitchPending = false;
					updateButtonIcons();
				}else{
					startTalk();
				}
				return;
			}
			if (soundOn) {
				soundSwitchPending  = false ;
				stopAudio();
			} else {
				startAudio();
				if (deviceInfo2.getDuplexTalk() != 0) {
					showShortToast(R.string.SheBeiZhiChiShuangGongDJ);
				}
				if (talkOn) {
				}
			}
			break;
		}
		case R.id.live_hd_tv:
		case R.id.pop_hd_fl:
			// Stream quality (0, 1, 2, or 250 for auto) changes only when a recorder exists and is
			// idle. A null recorder falls into the "recording" toast branch.
			if (recorder != null&&!recorder.isRecording()) {
				changeStreamType(0);
			} else {
				showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
			}
			break;
		case R.id.live_vga_tv:
		case R.id.pop_vga_fl:
			if (recorder != null&&!recorder.isRecording()) {
				changeStreamType(1);
			} else {
				showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
			}
			break;
		case R.id.live_1080_tv:
		case R.id.pop_1080p_fl:
			if (recorder != null&&!recorder.isRecording()) {
				changeStreamType(2);
			} else {
				showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
			}
			break;
		case R.id.live_btn_dat_cloud_press_img:
			if (deviceInfo2 != null) {

				Bundle bundle = new Bundle();
				bundle.putString("dev_uid", deviceInfo2.deviceUid);
				bundle.putString("dev_uuid", deviceInfo2.user);
				bundle.putString("dev_nickName", deviceInfo2.nickName);
				bundle.putString("conn_status", deviceInfo2.bleAddress);
				bundle.putString("view_acc", deviceInfo2.username);
				bundle.putString("view_pwd", deviceInfo2.password);
				bundle.putInt("camera_channel", deviceInfo2.getChannel());
				Intent intent_p = new Intent();
				intent_p.putExtras(bundle);
				intent_p.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent_p.setClass(this, com.obvivia.CloudSaveMessageListActivity.class);
				// Request code 1 identifies the return from the cloud video list. The view
				// credentials travel in the extras.
				startActivityForResult(intent_p, 1);
			}
			break;
		case R.id.live_video_fl:// 视频
			toggleRecording();
			break;
		case R.id.autoptz_fl:
		case R.id.autoptz_iv:
			// The new value is the inverse of the current flag: 1 becomes 0, anything else becomes
			// 1. The settings are fetched again afterwards so getPtzAuto() picks up what the
			// device applied.
			CPPPPIPCChannelManagement.getInstance().setDevicePTZAuto(deviceUid, deviceInfo2.getPtzCruiseEnable() == 1 ? 0 : 1);
			updateOutputIcon(deviceInfo2.getPtzCruiseEnable() == 1 ? 0 : 1);
			CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
			break;
		case R.id.live_ptz_vertical_fl:// 云台控制
			// hasPtz is flipped before it is read, so it holds the state the panel is being
			// switched to.
			hasPtz = !hasPtz;
			if (hasPtz) {
				if (ptzView != null) {
					if (deviceInfo2.getPtzSupport() == 1) {
						ptzView.setVisibility(View.VISIBLE);
					} else {
						ptzView.setVisibility(View.GONE);
					}

				}
				imageControlLayout.setVisibility(View.VISIBLE);
			} else {
				imageControlLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.live_regulate_vertical_fl:// 设置
		case R.id.live_regulate_vertical_rl:// 设置
			// On these models the settings button only cycles stream quality. It switches between
			// 1 and 2 when 1080p is supported, otherwise between 1 and 0, and no menu is shown.
			if (DeviceFeatureFlags.isModel40() || (isLockDevice && DeviceFeatureFlags.isModelR())) {
				if (deviceInfo2.getSupport1080p() == 1) {
					if (streamType == 1) {
						changeStreamType(2);
					} else {
						changeStreamType(1);
					}

				} else {
					if (streamType == 1) {
						changeStreamType(0);
					} else {
						changeStreamType(1);
					}
				}
				return;
			}

			if (menuPopup2 == null) {
				showSettingsPopup(); // builds the quality popup
			}
			CameraSession session = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
			// The menu opens only during live view. While timeline playback is active (a session
			// that is not live-streaming and isPlaying set), a tip is shown instead.
			if(session == null || session.isStartLiveStream() || !isPlaying)
			{

			}else{
				showShortToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
				return;
			}

			// The popup width is a fraction of the screen: 1/4 by default, 1/5 when there is an
			// extra item or PTZ, 1/7 in landscape. For example, 1080 px wide gives 270, 216 or
			// 154.
			popupWidth = screenWidth / 4;

			if (deviceInfo2 != null && (deviceInfo2.getExtraMenuItem() == 1||deviceInfo2.getPtzSupport()==1)) {
				popupWidth = screenWidth / 5;
			}
			if (isLandscape) {

				popupWidth = screenWidth / 7;
				int height = v.getHeight() * 2;
				if (mScreenHeight < 1300) {
					height = v.getHeight() * 2;
				}
				if (deviceInfo2 != null && (deviceInfo2.getSupport1080p() == 1)) {
					height = v.getHeight() * 3;
				}
				// The height is a whole number of button heights, one per visible row. Two rows is
				// the base, and three rows when 1080p or the SD section is shown. The blocks below
				// can override this.
				menuPopup2.setHeight(height);
			}

			if (DeviceFeatureFlags.isModel40()) {
				menuPopup2.setWidth(v.getWidth());
			} else {
				menuPopup2.setWidth(popupWidth);
			}

			int[] location = new int[2];
			v.getLocationOnScreen(location);
			if (deviceInfo2!= null) {
				if (deviceInfo2.getHideSdOption() == 0) {
					bottomFrame.setVisibility(View.VISIBLE);
				}else {
					bottomFrame.setVisibility(View.GONE);
					menuPopup2.setHeight(v.getHeight() * 2);
				}
			}
			if (deviceInfo2!=null) {
				if (deviceInfo2.getSupport1080p() == 1) {
					overlayFrame.setVisibility(View.VISIBLE);
					//如果是这些型号的话隐藏SD卡部分
					if (deviceModel2.equals("16") || deviceModel2.equals("12") ||
							"31".equals(deviceModel2) ||"30".equals(deviceModel2)||(UbiaApplication.appVersionType.equals("33")
							|| "42".equals(UbiaApplication.appVersionType) || UbiaApplication.appVersionType.equals("37") || UbiaApplication.appVersionType.equals("38") || UbiaApplication.appVersionType.equals("39")||UbiaApplication.appVersionType.equals("36")) || "20".equals(deviceModel2) || deviceModel2.equals("27") || deviceModel2.equals("13")) {
						bottomFrame.setVisibility(View.GONE);
						menuPopup2.setHeight(v.getHeight() * 2);
					} else {
						if (deviceInfo2 != null) {
							if (deviceInfo2.getHideSdOption() == 0) {
								bottomFrame.setVisibility(View.VISIBLE);
								menuPopup2.setHeight(v.getHeight() * 3);
							} else {
								bottomFrame.setVisibility(View.GONE);
								menuPopup2.setHeight(v.getHeight() * 2);
							}
						}
					}
				} else {
					overlayFrame.setVisibility(View.GONE);
					menuPopup2.setHeight(v.getHeight() * 2);
				}
			}

			int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
			// The popup is placed so that its bottom edge sits at the top of the button, so it
			// opens upward. In landscape the status bar height is taken off x; in portrait it is
			// taken off y.
			if (isLandscape) {
				menuPopup2.showAtLocation(v, Gravity.NO_GRAVITY,
						location[0] - statusBarHeight, location[1] - menuPopup2.getHeight());
			} else {
				menuPopup2.showAtLocation(v, Gravity.NO_GRAVITY, location[0],
						location[1] - menuPopup2.getHeight() - statusBarHeight);
			}
			break;
		case R.id.live_other_choose_fl:
			if (DeviceFeatureFlags.isModelSetG()) {
				toggleRecording();
				break;
			}
			setWifiPanelVisible(!otherChoose);
			break;
		case R.id.music_fl:
			if (DeviceFeatureFlags.isModelSetB()) {
				// On model set B, an active SAS mode requires the security password. Only
				// otherwise does the Bluetooth music screen open.
				if (deviceInfo2.getSasMode() == 1) {
					if(deviceInfo2!= null && deviceInfo2.getSasMode() == 1){
						forceFlag   =true ;
						lockOpenDone  = false ;
						showSecurityPasswordDialog();
					}
				}else {
					Intent intent1 = new Intent(LiveViewCSeeIPCActivity.this,BlueToothMusicActivity.class);
					intent1.putExtra("device_uid", deviceUid);
					startActivity(intent1);
				}
			}else {
				Intent intent1 = new Intent(LiveViewCSeeIPCActivity.this,BlueToothMusicActivity.class);
				intent1.putExtra("device_uid", deviceUid);
				startActivity(intent1);
			}
			break;
		case R.id.lock_open_iv:
		case R.id.lock_open_iv_rl: // 开锁
			// Unlocking needs SAS mode 1. forceFlag is set and lockOpenDone is cleared before the
			// password dialog, so its result is handled as a new unlock request.
			if(deviceInfo2!= null && deviceInfo2.getSasMode() == 1){
				forceFlag   =true ;
				lockOpenDone  = false ;
				showSecurityPasswordDialog();
			}
			break;
		case R.id.live_privacy_mode_rel: {
			if (!super.checkPermission(deviceInfo2)) {
				return;
			}
			// 隐私模式 切换
			if (privacyEnabled) {
				showPrivacyPasswordEntry();
				return;
			} else {
				if (DeviceFeatureFlags.isRestrictedDevice(deviceInfo2)) {
					showPrivacyPasswordEntry();
					return;
				}
			}
			progressView.show();
			// Turning privacy on only opens a confirmation (a popup, or a dialog if there is none)
			// and sets privacyOn early. Turning it off sends mode 2 straight away. In both cases
			// the progress overlay stays up until a reply arrives.
			if (!privacyOn) {
				privacyOn = true;
				if (privacyPopup != null) {
					privacyPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
				}else {
					showReplaceDialog();
				}
			} else {
				CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
			}
		}
		break;
		case R.id.live_soundtrigger_mode_rel:
			switchPanelMode(108);
			break;
		case R.id.date_select_pre_v_ll:
		case R.id.oss_date_select_pre_v_ll:// 前一天

			autoScrollEnabled = true;
			isDragging = true;
			isPlaying = false;
			// Leaving live mode for a day change stops the live stream, audio and talk first, so
			// that they do not keep running under the playback seek.
			isLiveMode = false;
			if (hasMusicPlaying) {
				CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
				stopAudio();
				stopTalk();
			}

			// After moving one day, a year below 10 means the timeline date was never set
			// properly, so it is reset. req++ gives each playback seek its own request number so
			// that replies can be matched to requests.
			timelineScrollView.setCurrentDay(timelineScrollView.getCurrentDay() - 1);
			if (timelineScrollView.getCurrentYear() < 10) {
				timelineScrollView.resetDate();
			}
			CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, timelineScrollView.getToadyStartTime(), 0L, req++, eventType);
			selectedDay = timelineScrollView.getCurrentDay();
			selectedMonth = timelineScrollView.getCurrentMonth();
			selectedYear = timelineScrollView.getCurrentYear();
			loadRecordBitmaps();
			break;
		case R.id.date_select_next_v_ll:
		case R.id.oss_date_select_next_v_ll:// 后一天
			autoScrollEnabled = true;
			isDragging = true;
			isPlaying = false;
			isLiveMode = false;
			if (hasMusicPlaying) {
				CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
				stopAudio();
				stopTalk();
			}
			timelineScrollView.setCurrentDay(timelineScrollView.getCurrentDay() + 1);

			if (timelineScrollView.getCurrentYear() < 10) {
				timelineScrollView.resetDate();
			}
			CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, timelineScrollView.getToadyStartTime(), 0L, req++, eventType);
			selectedDay = timelineScrollView.getCurrentDay();
			selectedMonth = timelineScrollView.getCurrentMonth();
			selectedYear = timelineScrollView.getCurrentYear();
			loadRecordBitmaps();
			break;

		case R.id.bitAlarmSoundSwitch_change_rl:
			if (!super.checkPermission(deviceInfo2)) {
				return;
			}
			if (!deviceInfo2.isAuthorized) {
				showShortToast(R.string.DangQianSheBeiBuZaiX);
				return;
			}
			// Alarm sound can be toggled only for an online device whose info has been fetched.
			// Without that info the current state to invert is not known.
			if (!deviceInfoFetched) {
				showShortToast(R.string.SheBeiXinXiHuoQuZ);
				return;
			}
			toggleAlarmSound();
			break;
		case R.id.return_ll: {// 右侧预置点页面的取消按钮
			functionGrid.setVisibility(View.VISIBLE);
			presetContainer.setVisibility(View.GONE);
			modeLayout2.setVisibility(View.VISIBLE);
			if (DeviceFeatureFlags.isModel40()) {
				if (modeLayout2 != null) {
					modeLayout2.setBackgroundResource(R.drawable.black);
				}
				if (cameraPanel != null) {
					cameraPanel.setBackgroundResource(R.drawable.black);
				}
			}
			cameraPanel.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
			// Closing the panel from playback (page 102) or file mode returns to live view and
			// clears the playback state. currentPage is then set to -1, meaning no panel is open.
			if (this.currentPage == 102 || this.fileMode) {
				fileMode = false ;
				restartLiveStream();
				resetPlaybackState();
			}
			if (DeviceFeatureFlags.isModel40()) {
				if (functionAdapter != null) {
					functionAdapter.notifyDataSetChanged();
				}
			}
			this.currentPage = -1 ;
			break;
		}
		case R.id.oss_return_ll: {// 右侧OSSLive页面的取消按钮
			if (functionGrid != null) {
				functionGrid.setVisibility(View.VISIBLE);
			}
			if (ossMessageList != null) {
				ossMessageList.setVisibility(View.GONE);
			}
			if (extraPanel != null) {
				extraPanel.setVisibility(View.GONE);
			}

			if (liveOssLayout != null) {
				liveOssLayout.setVisibility(View.GONE);
			}
			if (modeLayout2 != null) {
				modeLayout2.setVisibility(View.VISIBLE);
			}
			if (alarmLayout2 != null) {
				alarmLayout2.setVisibility(View.GONE);
			}
			if (alarmText != null&& alarmText.isShown()) {
				alarmText.setVisibility(View.GONE);
			}
			if (numberText != null) {
				numberText.setVisibility(View.GONE);
			}
			if (DeviceFeatureFlags.isModel40()) {
				if (modeLayout2 != null) {
					modeLayout2.setBackgroundResource(R.drawable.black);
				}
				if (cameraPanel != null) {
					cameraPanel.setBackgroundResource(R.drawable.black);
				}
			}

			dayLayout.setVisibility(View.GONE);

			// Clearing the selected record, index and preset name makes sure a reopened panel
			// starts with nothing selected.
			this.currentRecord = null;
			selectedIndex = -1;
			lastPresetName = "";
			if (this.currentPage == 102 || this.fileMode) {
				fileMode = false ;
				restartLiveStream();
				resetPlaybackState();
			}
			this.currentPage = -1 ;
			if (DeviceFeatureFlags.isModel40()) {
				if (functionAdapter != null) {
					functionAdapter.notifyDataSetChanged();
				}
			}
			break;
		}

		case R.id.live_amplify_vertical_fl:// 竖屏放大
		case R.id.live_amplify_vertical_rl:// 竖屏放大
		case R.id.full_screen_iv:// 全屏切换
			System.gc();
			if (isLandscape) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			break;
		case R.id.pop_normal_fl:// 正常模式
			applyVideoMode(0);

			break;
		case R.id.pop_rotate_fl:// 旋转180度
			applyVideoMode(1);
			break;
		case R.id.pop_mirror_fl:// 镜像
			applyVideoMode(2);

			break;
		case R.id.pop_mirror_rotate_fl:// 镜像加反转
			applyVideoMode(3);
			break;

		// 设定红外模式
		case R.id.day_ir:
			setIrMode(2);
			highlightMenuItem(2);
			menuPopup2.dismiss();
			break;

		case R.id.night_ir:
			setIrMode(1);
			highlightMenuItem(1);
			menuPopup2.dismiss();
			break;

		case R.id.auto_pir:
			setIrMode(0);
			highlightMenuItem(0);
			menuPopup2.dismiss();
			break;

		// 设定电源频率
		case R.id.pop_indoor50_fl:// 室内50hz
			setEnvironmentMode(0);
			break;
		case R.id.pop_indoor60_fl:// 室内60hz
			setEnvironmentMode(1);
			break;
		case R.id.pop_outdoor_fl:// 室外
			setEnvironmentMode(2);
			break;

		case R.id.pop_auto_fl: {// 自适应
			if (recorder != null &&!recorder.isRecording()) {
				changeStreamType(250);
			} else {
				showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
			}
			break;
		}

		case R.id.trigger_enable_iv:
			// The enable flag sent is the opposite of triggerEnabled. The trigger info is read
			// back right after so that the UI shows what the device now holds.
			CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfoEnable(deviceUid, 0, !triggerEnabled ? 1 : 0);
			CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 170);
			break;
		case R.id.trigger_mode1_tv:
			currentTrigger = soundTriggerSettings[0];
			showTriggerSettingDialog(currentTrigger.getPushInterval());
			break;
		case R.id.trigger_mode1_time_tv:
			// ensureTriggerSetting runs before the array is read, so that the slot exists before
			// the time picker edits it. The mode buttons read the slot directly and rely on it
			// already being filled.
			ensureTriggerSetting(0);
			currentTrigger = soundTriggerSettings[0];
			showRepeatTimePicker(trigger1TimeText);
			break;
		case R.id.trigger_mode2_tv:
			currentTrigger = soundTriggerSettings[1];
			showTriggerSettingDialog(currentTrigger.getPushInterval());
			break;
		case R.id.trigger_mode2_time_tv:
			ensureTriggerSetting(1);
			currentTrigger = soundTriggerSettings[1];
			showRepeatTimePicker(trigger2TimeText);
			break;
		case R.id.trigger_mode3_tv:
			currentTrigger = soundTriggerSettings[2];
			showTriggerSettingDialog(currentTrigger.getPushInterval());
			break;
		case R.id.trigger_mode3_time_tv:
			ensureTriggerSetting(2);
			currentTrigger = soundTriggerSettings[2];
			showRepeatTimePicker(trigger3TimeText);
			break;
		case R.id.kaansky_deng_fl:
			CPPPPIPCChannelManagement.getInstance().setPirInformation(deviceUid, "", -1, 4);
			break;
		case R.id.kaansky_jingdi_fl:
			CPPPPIPCChannelManagement.getInstance().setPirInformation(deviceUid, "", -1, 3);
			break;
		case R.id.kaansky_stop_fl:
			CPPPPIPCChannelManagement.getInstance().setPirInformation(deviceUid, "", -1, 5);
			break;
		case R.id.kaansky_jingbao_rel:
			switchPanelMode(106);
			break;
		case R.id.kaansky_landscape_jingbao_rel:
			findViewById(R.id.timelineView).setVisibility(View.GONE);
			if (alarmRootLayout != null) {
				if (alarmRootLayout.getVisibility() == View.VISIBLE) {
					alarmRootLayout.setVisibility(View.GONE);
				} else {
					alarmRootLayout.setVisibility(View.VISIBLE);
				}
			}
            break;
		case R.id.led_semaphore_rel:
			if(ledOn){
				CPPPPIPCChannelManagement.getInstance().setLedSemaphore(deviceInfo2.deviceUid, 1);

			}else {
				// The LED command sends 1 when ledOn is set and 0 otherwise, so the value sent
				// mirrors the current flag.
				CPPPPIPCChannelManagement.getInstance().setLedSemaphore(deviceInfo2.deviceUid, 0);
			}
			break;
		case R.id.popup_create_group_create_d:
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case R.id.button_in_1:
			groupPopup.dismiss();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case R.id.button_in_2:
			groupPopup.dismiss();
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			break;
		case R.id.door_lock_up_iv: //设置页面返回按钮
			if (!isLandscape) {
				finish();
			} else {
				System.gc();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			break;
		case R.id.lock_more_iv: //设置页面 更多按钮
			Intent intent_more = new Intent();
			Bundle bundle_more = new Bundle();
			bundle_more.putString("dev_uuid", deviceInfo2.user);
			bundle_more.putString("dev_uid", deviceInfo2.deviceUid);
			intent_more.putExtras(bundle_more);
			intent_more.setClass(this, DeviceIpcSettingActivity.class);
			// Request code 2 with liveViewGoSetting: a delete there (result 3) closes this view.
			startActivityForResult(intent_more.putExtra("liveViewGoSetting", true), 2);
			break;
			case R.id.edit_init_pwd_img: //重置密码按钮
				showPwdChangeDialog(deviceInfo2);
				break;
			case R.id.right_image:
				if (DeviceFeatureFlags.isModelSetB()) {
					// The settings icon opens device settings directly only for app type 13. Other
					// model-set-B apps first query the device and go through openSettingsIfReady.
					if (UbiaApplication.getInstance().getAppType().equals("13")) {
						Intent intent_more_1113 = new Intent();
						Bundle bundle_more_1113 = new Bundle();
						bundle_more_1113.putString("dev_uuid", deviceInfo2.user);
						bundle_more_1113.putString("dev_uid", deviceInfo2.deviceUid);
						intent_more_1113.putExtras(bundle_more_1113);
						intent_more_1113.setClass(this, DeviceIpcSettingActivity.class);
						startActivityForResult(intent_more_1113, 1113);
					} else {
						try {
							if (deviceInfo2 != null) {
								// The sensor-info write is sent 500 ms after the Wi-Fi and IP
								// queries are issued, so it does not go out in the same moment as
								// them.
								eventHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										CPPPPIPCChannelManagement.getInstance().Write433Data(deviceUid, 8458,
												AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0,
														Packet.intToByteArray_Little(0)), 16);
									}
								}, 500);
								CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
								CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo2.deviceUid);
							}
						} catch (Exception e) {
						}
						// Settings open only through openSettingsIfReady. The queries above are
						// sent first so that their results can arrive.
						openSettingsIfReady();
					}
				}else {
					Intent intent1 = new Intent(LiveViewCSeeIPCActivity.this,BlueToothMusicActivity.class);
					intent1.putExtra("device_uid", deviceUid);
					startActivity(intent1);
				}
				break;
			case R.id.right_image3: //添加用户
				String deviceModel = UbiaApplication.getInstance().getAppType();
				// Model sets G and Q and app type 14 manage users. Every other model opens the
				// per-device photo screen instead.
				if (DeviceFeatureFlags.isModelSetG() || DeviceFeatureFlags.isModelSetQ() || "14".equals(deviceModel))
				{
					Intent intent_more_user = new Intent(this, UserManagementActivity.class);
					intent_more_user.putExtra("isFromDoorBell", false);
					intent_more_user.putExtra("uid", deviceInfo2.deviceUid);
					startActivity(intent_more_user);
				} else {
					Intent intent_more_user = new Intent(this, PhotoForSingleDeviceActivity.class);
					intent_more_user.putExtra("deviceInfo", deviceInfo2);
					startActivity(intent_more_user);
				}
				break;
				case R.id.add_preset_ll:
					// At most 10 presets are allowed. At 10 or more a toast is shown and no add
					// dialog opens.
					if (presetList.size() >= 10) {
						ToastDialogUtil.showLongToast(LiveViewCSeeIPCActivity.this, getString(R.string.YuZhiWeiGeShuYiDSX));
						break;
					}
					showAddPresetDialog();
					break;
			case R.id.show_ptz_show_tv:
				showPreset = false ;
				updatePresetView();
				break;
			case R.id.show_preset_show_tv:
				this.showPreset = true ;
				updatePresetView();
				break;
			case R.id.vr_mode_gray_iv:
				// VR mode cannot be switched while the progress overlay is showing, so the view
				// does not change mode in the middle of a pending operation.
				if (progressView != null && progressView.isShowing()) {
					return;
				}
				if(glView!= null) {
					glView.switchVrMode();
				}
				break;
			default:
				break;
		}
	}

  /**
   * showPresetView highlights the cruise tab and hides the PTZ and alarm controls. Otherwise the
   * preset tab is highlighted and PTZ and alarm are shown only for PTZ-capable or model-45/56
   * devices.
   */
  private void updatePresetView() {
    AppLog.logDebugSimple("show_preset_view:" + showPresetView);
    if (showPresetView) {
      cruiseTab.setTextColor(
              getResources().getColor(R.color.text_color_blue));
      presetTab.setTextColor(
              getResources().getColor(R.color.dark_gray_text_color));
      bottomLayout.setVisibility(View.VISIBLE);
      modeLayout.setVisibility(View.GONE);
      if (ptzView != null) {
        // alarmLayout is hidden again just below whatever the orientation, so this portrait-only
        // step changes nothing on its own.
        if (!isLandscape) {
          if (alarmLayout != null) {
            alarmLayout.setVisibility(View.GONE);
          }
        }
        ptzView.setVisibility(View.GONE);
      }
      if (alarmLayout != null) {
        alarmLayout.setVisibility(View.GONE);
      }
    } else {
      cruiseTab.setTextColor(
              getResources().getColor(R.color.dark_gray_text_color));
      presetTab.setTextColor(
              getResources().getColor(R.color.text_color_blue));
      bottomLayout.setVisibility(View.GONE);
      // presetTab is already dereferenced above, so this null check comes after its first use.
      if ((presetTab != null)
              && (presetTab.getVisibility() == View.GONE)) {
        presetTab.setVisibility(View.VISIBLE);
        modeLayout.setVisibility(View.VISIBLE);
      }
      modeLayout.setVisibility(View.VISIBLE);
      if (ptzView != null) {
        // deviceInfo must be non-null here; it is dereferenced without a check.
        if (deviceInfo.getPtzSupport() == 1
                || DeviceFeatureFlags.isModel45Or56()) {
          if (!isLandscape) {
            if (alarmLayout != null) {
              alarmLayout.setVisibility(View.VISIBLE);
            }
          }
          ptzView.setVisibility(View.VISIBLE);
          if (alarmLayout != null) {
            alarmLayout.setVisibility(View.VISIBLE);
          }
        } else {
          if (!isLandscape) {
            if (alarmLayout != null) {
              alarmLayout.setVisibility(View.GONE);
            }
          }
          ptzView.setVisibility(View.GONE);
          if (alarmLayout != null) {
            alarmLayout.setVisibility(View.GONE);
          }
        }
      }
      modeLayout.setVisibility(View.VISIBLE);
      LinearLayout presetParent =
              (LinearLayout) findViewById(R.id.preset_parent_llayout);
      // The preset section is hidden only when the device supports neither PTZ nor cruise. This
      // method never makes it visible again.
      if (presetParent != null
              && deviceInfo.getPtzSupport() == 0
              && deviceInfo.getCfgPtzCruise() == 0) {
        presetParent.setVisibility(View.GONE);
      }
    }
  }

  private void setSwitchImage(boolean on) {
    if (on) {
      batteryIcon.setImageResource(R.drawable.setting_switch_on);
    } else {
      batteryIcon.setImageResource(R.drawable.setting_switch_off);
    }
  }

  /**
   * Dismisses any progress shown by the request and mirrors the privacy-mode result. Monitor views
   * are then rebuilt from deviceInfo in both cases.
   */
  private void setUnlockEnabled(boolean enabled) {
    if (progressView != null) {
      progressView.dismiss();
    }
    if (enabled) {
      if (privacyModeIcon != null) {
        privacyModeIcon.setImageResource(R.drawable.setting_switch_on);
      }
      privacyEnabled = true;
      LinearLayout unlockLL =
              (LinearLayout) findViewById(R.id.unlock_ll);
      // On model 40 the unlock row stays in its current state even when the mode is enabled.
      if (unlockLL != null && !DeviceFeatureFlags.isModel40()) {
        unlockLL.setVisibility(View.VISIBLE);
      }
    } else {
      if (privacyModeIcon != null) {
        privacyModeIcon.setImageResource(R.drawable.setting_switch_off);
      }
      privacyEnabled = false;
      LinearLayout unlockLL =
              (LinearLayout) findViewById(R.id.unlock_ll);
      if (unlockLL != null) {
        unlockLL.setVisibility(View.GONE);
      }
    }
    setupMonitorViews(deviceInfo);
  }

  /**
   * Sends the inverse of the current OSD state, then flips the local flag straight away without
   * waiting for the device reply. progressView must be non-null.
   */
  private void toggleOsd() {
    progressView.show();
    if (osdEnabled) {
      CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 0);
      osdEnabled = false;
    } else {
      CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 1);
      osdEnabled = true;
    }
  }

  /**
   * Disabling always sends 0. Enabling sends 2 directly for mapped device names, or once privacyOn
   * is set. The first enable otherwise shows a confirmation popup or dialog and sends nothing.
   */
  private void setPrivateModeState(boolean enabled) {
    if (progressView != null) {
      progressView.show();
    }
    if (!enabled) {
      CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 0);
    } else if (DeviceFeatureFlags.mapDeviceName(
            deviceInfo.getEK())) {
      CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
    } else if (!privacyOn) {
      // Set before the popup is shown, so a second enable sends 2 even if the first prompt was
      // dismissed.
      privacyOn = true;
      if (privacyPopup != null) {
        privacyPopup.showAtLocation(
                (View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
      } else {
        showReplaceDialog();
      }
    } else {
      CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
    }
  }

  private void setDstEnabled(boolean enabled) {
    if (enabled) {
      dstSwitch.setImageResource(R.drawable.setting_switch_on);
    } else {
      dstSwitch.setImageResource(R.drawable.setting_switch_off);
    }
    dstEnabled = enabled;
  }

  private void sendDstParam() {
    if (progressView != null) {
      progressView.show();
    }
    // The value sent is the inverse of dstEnabled: 0 when currently on, 1 when off. This asks the
    // device to toggle. dstEnabled itself is only changed through setDstEnabled.
    if (dstEnabled) {
      CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 0);
    } else {
      CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 1);
    }
  }

  public void showSynPhoneTimeDialog() {
    View contentView =
            LayoutInflater.from(this).inflate(R.layout.dialog_ipc_replace, null);
    synTimePopup =
            new PopupWindow(contentView, -1, -1, true);
    TextView title =
            (TextView) contentView.findViewById(R.id.replace_title);
    TextView message =
            (TextView) contentView.findViewById(R.id.replace_tv);
    TextView cancelBtn =
            (TextView) contentView.findViewById(R.id.replace_cancel);
    TextView okBtn =
            (TextView) contentView.findViewById(R.id.replace_ok);
    title.setText(R.string.TongBuShouJiShiJian);
    message.setVisibility(View.GONE);
    cancelBtn.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                synTimePopup.dismiss();
              }
            });
    okBtn.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance()
                        .setSynPhoneTime(deviceInfo.deviceUid);
                synTimePopup.dismiss();
              }
            });
    synTimePopup.showAtLocation(
            (View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
  }

  private void showChangePasswordDialog() {
    changePwdDialog =
            new Dialog(this, R.style.Theme_Transparent);
    LayoutInflater inflater = changePwdDialog.getLayoutInflater();
    View dialogView =
            inflater.inflate(R.layout.item_pwd_manager_change, null);
    changePwdDialog.setContentView(dialogView);
    EditText oldPwdEdit =
            (EditText) dialogView.findViewById(R.id.old_pwd_et);
    EditText newPwdEdit =
            (EditText) dialogView.findViewById(R.id.new_pwd_et);
    EditText confirmPwdEdit =
            (EditText) dialogView.findViewById(R.id.new_pwd_comfirm_et);
    TextView cancelBtn =
            (TextView) dialogView.findViewById(R.id.name_change_cancel);
    TextView okBtn =
            (TextView) dialogView.findViewById(R.id.name_change_ok);
    okBtn.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                String oldPwd = oldPwdEdit.getText().toString().trim();
                String newPwd = newPwdEdit.getText().toString().trim();
                String confirmPwd =
                        confirmPwdEdit.getText().toString().trim();
                // Checks run in order (empty, length, match, unchanged) and each failure shows one
                // toast. Whitespace is trimmed first, so "  ab " counts as length 2.
                if (oldPwd.length() == 0
                        || newPwd.length() == 0
                        || confirmPwd.length() == 0) {
                  getHelper().showToast(R.string.YuanShiMiMaHuoXinMMBNWK);
                  return;
                }
                // The minimum length is 4: "abc" is rejected and "abcd" is accepted.
                if (newPwd.length() < 4 || confirmPwd.length() < 4) {
                  getHelper().showToast(R.string.MiMaZhangDuBiXuW4W);
                  return;
                }
                if (!newPwd.equals(confirmPwd)) {
                  getHelper().showToast(R.string.LiangCiShuRuDeXinMMBYZ);
                  return;
                }
                if (oldPwd.equals(newPwd)) {
                  getHelper().showToast(R.string.XinJiuMingChengXiangTongQZXXG);
                  return;
                }
                // Mapped device names take the private-code password call; all other devices
                // change the security password. The dialog is not dismissed here.
                if (DeviceFeatureFlags.mapDeviceName(
                        deviceInfo.getEK())) {
                  ipcManager.setNewPrivateCodePasswordParam(
                          deviceUid, oldPwd, newPwd);
                } else {
                  ipcManager.setNewSecurityPasswordParam(
                          deviceUid, oldPwd, newPwd);
                }
              }
            });
    cancelBtn.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                changePwdDialog.dismiss();
              }
            });
    // The dialog is only shown while the activity is resumed, to avoid showing a window on an
    // activity that is not in the foreground.
    if (isResumed2) {
      changePwdDialog.show();
    }
  }

  public void loadPresetList() {
    // Returns early if the preset panel is already visible, so the device is not asked for the
    // list again.
    if (presetContainer.getVisibility() == View.VISIBLE) {
      return;
    }
    switchPanelMode(104);
    if (!hasPtzSupport
            && deviceInfo.getCfgPtzCruise() != 1
            && cruiseTab != null) {
      cruiseTab.setVisibility(View.GONE);
      bottomLayout.setVisibility(View.GONE);
    }
    // The old presets are cleared and the adapter notified before the request, so stale entries
    // are not shown while the reply is pending.
    presetList.clear();
    presetAdapter.notifyDataSetChanged();
    if (channelText != null) {
      channelText.setVisibility(View.VISIBLE);
    }
    if (channelList != null) {
      channelList.setVisibility(View.GONE);
    }
    isActive2 = true;
    CPPPPIPCChannelManagement.getInstance().getPresetList(deviceUid);
    CPPPPIPCChannelManagement.getInstance()
            .getSettingInfomation(deviceUid);
  }

  private void registerBatteryListener() {
    SearchDispatcher.getInstance()
            .setListener(
                    new LogCallback() {
                      @Override
                      public void onDeviceInfo(final DeviceInfo info) {
                        runOnUiThread(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    refreshSwitchPanel();
                                    if (info != null) {
                                      if (exchangeIcon != null && info.getExchangeSupport() == 1) {
                                        updateOutputIcon(info.getExchangeState());
                                      }
                                    }
                                    if (outputText != null) {
                                      // The outer deviceInfo field decides visibility here, while
                                      // the color below follows the callback's info.
                                      if (deviceInfo.getPtzScanState() == 1) {
                                        outputText.setVisibility(View.VISIBLE);
                                      } else {
                                        outputText.setVisibility(View.GONE);
                                      }
                                    }
                                    if (info != null && outputText != null) {
                                      if (info.getPtzScanState() == 1) {
                                        updateOutputTextColor(info.ptzLrScanEnable);
                                      }
                                    }
                                    if (deviceInfo.badgeFlag == 1) {
                                      if (badgeLayout != null) {
                                        badgeLayout.setVisibility(View.VISIBLE);
                                      }
                                    } else if (badgeLayout != null) {
                                      badgeLayout.setVisibility(View.GONE);
                                    }
                                    // info is dereferenced without a null check, even though the
                                    // checks above allow null.
                                    int battery = info.battery;
                                    // Only the low byte is used. The values 255 and 0 both mean no
                                    // battery reading, and the icon is hidden for them.
                                    int battery2 = 255 & battery;
                                    if (battery2 == 255 || battery2 == 0) {
                                      if (batteryIcon2 != null) {
                                        batteryIcon2.setVisibility(View.GONE);
                                      }
                                    } else if (batteryIcon2 != null) {
                                      batteryIcon2.setVisibility(View.VISIBLE);
                                    }
                                    // The low 7 bits are the level and are used only for logging.
                                    // For example 0x85 gives battery2=133 and a level of 5.
                                    byte batteryLevel = (byte) (battery2 & 127);
                                    int iconRes =
                                            DeviceIconRes.getBatteryChargeIcon(battery2);
                                    AppLog.logDebugSimple("电量：" + batteryLevel);
                                    // -1 from the charge-icon lookup means no matching icon, so
                                    // the icon is hidden. Otherwise the level icon for the full
                                    // byte is shown.
                                    if (iconRes != -1) {
                                      if (batteryIcon2 != null) {
                                        batteryIcon2.setImageResource(
                                                DeviceIconRes.getBatteryLevelIcon(battery2));
                                      }
                                    } else if (batteryIcon2 != null) {
                                      batteryIcon2.setVisibility(View.GONE);
                                    }
                                  }
                                });
                      }

                      @Override
                      public void onFlag(boolean arg0) {
                      }

                      @Override
                      public void onFlagOff(boolean arg0) {
                      }

                      @Override
                      public void onPair(int s1, int arg1) {
                      }

                      @Override
                      public void onPairOff(int s1, int arg1) {
                      }

                      @Override
                      public void onTextFlag(String uid, boolean arg1) {
                      }
                    });
  }

  private void setFrequencyText(int frequency) {
    if (environmentText != null) {
      // Values from 0 to 3 map to indoor 50 Hz, indoor 60 Hz, outdoor and night. Any other value
      // leaves the text unchanged.
      if (frequency == 0) {
        environmentText.setText(getString(R.string.ShiNei50hz));
      } else if (frequency == 1) {
        environmentText.setText(getString(R.string.ShiNei60hz));
      } else if (frequency == 2) {
        environmentText.setText(getString(R.string.ShiWaiMoShi));
      } else if (frequency == 3) {
        environmentText.setText(getString(R.string.YeJianMoShi));
      }
    }
  }

  private void showEnvironmentModeDialog() {
    envModeDialog =
            new AlertDialog.Builder(this).create();
    View dialogView =
            envModeDialog.getLayoutInflater()
                    .inflate(R.layout.item_ipc_setting_choose, null);
    envModeDialog.setView(dialogView);
    TextView titleTV =
            (TextView) dialogView.findViewById(R.id.setting_title_tv);
    TextView options1TV =
            (TextView) dialogView.findViewById(R.id.options01_tv);
    TextView options2TV =
            (TextView) dialogView.findViewById(R.id.options02_tv);
    TextView options3TV =
            (TextView) dialogView.findViewById(R.id.options03_tv);
    TextView options4TV =
            (TextView) dialogView.findViewById(R.id.options04_tv);
    titleTV.setText(getString(R.string.HuanJingMoShi) + " " + getText(R.string.XuanZe));
    options1TV.setText(getString(R.string.ShiNei50hz));
    options1TV.setVisibility(View.VISIBLE);
    options2TV.setText(getString(R.string.ShiNei60hz));
    options2TV.setVisibility(View.VISIBLE);
    options3TV.setText(getString(R.string.ShiWaiMoShi));
    options3TV.setVisibility(View.VISIBLE);
    // Option 4 never has setVisibility called here, so its visibility comes from the layout.
    options4TV.setText(getString(R.string.YeJianMoShi));
    // Highlights the option matching the current envMode. A value outside 0-3, such as -1,
    // highlights none.
    if (envMode == 0) {
      options1TV.setTextColor(getResources().getColor(R.color.blue_light));
    } else if (envMode == 1) {
      options2TV.setTextColor(getResources().getColor(R.color.blue_light));
    } else if (envMode == 2) {
      options3TV.setTextColor(getResources().getColor(R.color.blue_light));
    } else if (envMode == 3) {
      options4TV.setTextColor(getResources().getColor(R.color.blue_light));
    }
    options1TV.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                setEnvironmentMode(0);
                envModeDialog.dismiss();
              }
            });
    options2TV.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                setEnvironmentMode(1);
                envModeDialog.dismiss();
              }
            });
    options3TV.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                setEnvironmentMode(2);
                envModeDialog.dismiss();
              }
            });
    options4TV.setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                setEnvironmentMode(3);
                envModeDialog.dismiss();
              }
            });
    if (isResumed2) {
      envModeDialog.show();
    }
  }

  private void setEnvironmentMode(int mode) {
    // envMode -1 blocks every change, and choosing the current mode sends nothing. The command is
    // also skipped when progressView is null.
    if (envMode != -1) {
      if (envMode != mode) {
        if (progressView != null) {
          progressView.show();
          CPPPPIPCChannelManagement.getInstance()
                  .SetEnvironmentModeParam(deviceInfo.deviceUid, mode);
        }
      }
    }
  }

  private void setPushModeText(int mode) {
    if (eventNotificationText != null) {
      // 0 to 3 map to silent, ringtone, vibrate, and vibrate with ringtone. Other values leave the
      // text unchanged.
      if (mode == 0) {
        eventNotificationText.setText(
                getString(R.string.TuiSongJingYin));
      } else if (mode == 1) {
        eventNotificationText.setText(
                getString(R.string.TuiSongLingSheng));
      } else if (mode == 2) {
        eventNotificationText.setText(
                getString(R.string.TuiSongZhenDong));
      } else if (mode == 3) {
        eventNotificationText.setText(
                getString(R.string.ZhenDongHeLingSheng));
      }
    }
  }

	private void showAlarmModeDialog() {

		alarmModeDialog = new AlertDialog.Builder(this).create();
		View view = alarmModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		alarmModeDialog.setView(view);

		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView nosignal1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView nosignal2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView nosignal3 = (TextView) view.findViewById(R.id.options03_tv);
		TextView nosignal4 = (TextView) view.findViewById(R.id.options04_tv);
		title.setText(getString(R.string.ShiJianTongZhi) + " " + getText(R.string.XuanZe));
		nosignal1.setText(getString(R.string.TuiSongJingYin));
		nosignal1.setVisibility(View.VISIBLE);
		nosignal2.setText(getString(R.string.TuiSongLingSheng));
		nosignal2.setVisibility(View.VISIBLE);
		nosignal3.setText(getString(R.string.TuiSongZhenDong));
		nosignal3.setVisibility(View.VISIBLE);
		nosignal4.setText(getString(R.string.ZhenDongHeLingSheng));
		nosignal4.setVisibility(View.VISIBLE);

		// 高亮当前模式
		if (cameraChannel == 0) {
			nosignal1.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (cameraChannel == 1) {
			nosignal2.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (cameraChannel == 2) {
			nosignal3.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (cameraChannel == 3) {
			nosignal4.setTextColor(getResources().getColor(R.color.blue_light));
		}

		nosignal1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setAlarmMode(0);
				alarmModeDialog.dismiss();
			}
		});

		nosignal2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(1);
				alarmModeDialog.dismiss();
			}
		});

		nosignal3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(2);
				alarmModeDialog.dismiss();
			}
		});

		nosignal4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(3);
				alarmModeDialog.dismiss();
			}
		});
		// The dialog is shown only while the activity is resumed; otherwise it is built but stays
		// hidden.
		if (isResumed2)
			alarmModeDialog.show();

	}

	/**
	 * Shows the progress overlay and then sends the chosen push mode (0 to 3) to the device.
	 */
	private void setAlarmMode(int type) {
		progressView.show();
		CPPPPIPCChannelManagement.getInstance().SetAlarmModeParam(deviceInfo2.deviceUid, type);
	}

	/**
	 * 添加预置位
	 */
	private void showAddPresetDialog() {
		// Starts each new preset with guards and the switch off, since both flags are fields
		// shared with the edit dialog.
		guardsEnabled = false;
		guardsSwitchOn = false;
		final Dialog dlg = new Dialog(this, R.style.preset_dialog);
		View view = dlg.getLayoutInflater().inflate(R.layout.item_preate_name_add, null);
		dlg.setContentView(view);
		final EditText name_EditText = (EditText) view.findViewById(R.id.add_preset_name_et);
		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		// The guard options are shown only when getCK() returns 1; otherwise the layout keeps them
		// hidden and guardsEnabled stays false unless toggled.
		if(deviceInfo2.getCK() == 1){
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.gurads_rllayout);
			rl.setVisibility(View.VISIBLE);
		}
		final RelativeLayout watchTimeLayout = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
		final EditText timeSecondsEt = (EditText) view.findViewById(R.id.time_seconds_et);
		final ImageView guardsEnableIv = (ImageView) view.findViewById(R.id.guards_enable_iv);
		final ImageView guardsSwitchIv = (ImageView) view.findViewById(R.id.guards_switch_iv);
		final RelativeLayout guardsSwitchLayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
		guardsEnableIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsEnabled = !guardsEnabled;
				if (guardsEnabled) {
					guardsEnableIv.setImageResource(R.drawable.setting_switch_on);
					watchTimeLayout.setVisibility(View.VISIBLE);
					guardsSwitchLayout.setVisibility(View.VISIBLE);
				} else {
					guardsEnableIv.setImageResource(R.drawable.setting_switch_off);
					watchTimeLayout.setVisibility(View.GONE);
					guardsSwitchLayout.setVisibility(View.GONE);
				}
			}
		});
		guardsSwitchIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsSwitchOn = !guardsSwitchOn;
				if (guardsSwitchOn) {
					guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
				} else {
					guardsSwitchIv.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = name_EditText.getText().toString().trim();
				String timeStr = timeSecondsEt.getText().toString().trim();
				if (name == null || name.length() <= 0) {
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
				} else {
					// The limit counts bytes in the platform default charset, not characters, so a
					// name of 11 three-byte characters (33 bytes) is rejected even though it is
					// only 11 characters long.
					if(name != null && name.getBytes().length >= 32){
						ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
						return;
					}				
						if(guardsEnabled){
							if(timeStr.isEmpty()){
								ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
										getString(R.string.ShiJianFanWeiBuZhengQ));
								return;
							}
							int timeSeconds = 0;
							// A non-numeric or out-of-int-range entry is swallowed here, so no
							// preset is added, yet the dialog is still dismissed below.
							try {
								timeSeconds = Integer.valueOf(timeStr);
								// Only the upper bound is checked; zero and negative values reach
								// the device call.
								if (timeSeconds > 300) {
									ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
											getString(R.string.ShiJianFanWeiBuZhengQ));
									return;
								}
								// Guarded presets are sent with the fixed value 31 and the switch
								// state as 1 or 0, plus the dwell time in seconds.
								CPPPPIPCChannelManagement.getInstance().addPresetGuards(deviceUid, name, 31, guardsSwitchOn ? 0x1 : 0, timeSeconds);
							} catch (NumberFormatException e) {
							}
						}else{
							CPPPPIPCChannelManagement.getInstance().addPreset(deviceUid, name, 0);
						}						
						dlg.dismiss();
					

				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.show();
	}

	/**
	 * 修改预置位名称
	 */
	private void showEditPresetDialog(final String oldName, final SearchResult info) {
		// Both flags are shared with the add dialog, so they are reset before each dialog is built
		// and then set from the preset being edited.
		guardsEnabled = false;
		guardsSwitchOn = false;
		// The same loadingDialog instance is reused; its content view is replaced on every call,
		// so only one preset editor exists at a time.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.preset_dialog);
		}
		View view = loadingDialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, null);
		loadingDialog.setContentView(view);
		loadingDialog.setCanceledOnTouchOutside(false);

		TextView title = (TextView) view.findViewById(R.id.edit_preset_name_tv);
		title.setText(R.string.XiuGaiYuZhiWei);
		final EditText name_EditText = (EditText) view.findViewById(R.id.add_preset_name_et);
		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		final RelativeLayout watchTimeLayout = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
		final EditText timeSecondsEt = (EditText) view.findViewById(R.id.time_seconds_et);
		final ImageView guardsEnableIv = (ImageView) view.findViewById(R.id.guards_enable_iv);
		final ImageView guardsSwitchIv = (ImageView) view.findViewById(R.id.guards_switch_iv);
		final RelativeLayout guardsSwitchLayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
		// Guard state is prefilled from the SearchResult: selected means guards are on, count 1
		// means the switch is on, and port holds the dwell time in seconds.
		if (info.isSelected()) {
			guardsEnabled = true;
			guardsEnableIv.setImageResource(R.drawable.setting_switch_on);
			watchTimeLayout.setVisibility(View.VISIBLE);
			guardsSwitchLayout.setVisibility(View.VISIBLE);
			if(info.getCount() == 1){
				guardsSwitchOn = true;
				guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
			}
			timeSecondsEt.setText(info.getPort()+"");
		}
		guardsEnableIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsEnabled = !guardsEnabled;
				if (guardsEnabled) {
					guardsEnableIv.setImageResource(R.drawable.setting_switch_on);
					watchTimeLayout.setVisibility(View.VISIBLE);
					guardsSwitchLayout.setVisibility(View.VISIBLE);
				} else {
					guardsEnableIv.setImageResource(R.drawable.setting_switch_off);
					watchTimeLayout.setVisibility(View.GONE);
					guardsSwitchLayout.setVisibility(View.GONE);
				}
			}
		});
		guardsSwitchIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsSwitchOn = !guardsSwitchOn;
				if (guardsSwitchOn) {
					guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
				} else {
					guardsSwitchIv.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});
		name_EditText.setText(oldName);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String newName = name_EditText.getText().toString().trim();
				String timeStr = timeSecondsEt.getText().toString().trim();
				// An unchanged name is rejected only when guards were off for this preset; a
				// guarded preset may be resubmitted with the same name to change its time or
				// switch.
				if (oldName.equals(newName) && !info.isSelected()) {
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(R.string.YuZhiWeiMingChengZhongF));
					return;
				}
				if (newName == null || newName.length() <= 0) {
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
				} else {
					if(newName != null && newName.getBytes().length >= 32){
						ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
						return;
					}else{
						if(guardsEnabled){
							if(timeStr.isEmpty()){
								ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
										getString(R.string.ShiJianFanWeiBuZhengQ));
								return;
							}
							int timeSeconds = 0;
							try {
								// If parsing fails the exception is ignored and timeSeconds stays
								// 0, so the rename below is still sent with a time of 0.
								timeSeconds = Integer.valueOf(timeStr);
								if (timeSeconds > 300) {
									ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this,
											getString(R.string.ShiJianFanWeiBuZhengQ));
									return;
								}
							} catch (NumberFormatException e) {
							}
							
							// Unlike rePreset below, this call passes no preset index, only the
							// fixed value 31.
							CPPPPIPCChannelManagement.getInstance().rePresetGuards(deviceUid, newName, 31, guardsSwitchOn ? 0x1 : 0, timeSeconds);
						}else{
							CPPPPIPCChannelManagement.getInstance().rePreset(deviceUid,newName,info.getIndex());
						}
					}				
					
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
			}
		});
		// Showing a dialog while the activity is not resumed can fail, so the dialog is built but
		// shown only when isResumed2 is set.
		if (isResumed2) {
			loadingDialog.show();
		}
	}

	/**
	 * 设置红外模式
	 */
	private void setIrMode(int mode) {
		CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceUid, mode);
		groupPopup.dismiss();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
	}

    /**
     * 播放音乐状态定时器
     */
    class musicSoundTimerTask extends TimerTask {
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {
            // Playback position only advances while playState is 0.
            if (activity.playState == 0) {
                if (activity.musicInfo != null) {
                    // Moves the position forward by 1 on each timer tick until it reaches the
                    // duration. Message 104 tells musicHandler to refresh the display.
                    if (activity.musicInfo.getPosition() < activity.musicInfo.getDuration()) {
                        activity.musicInfo.setPosition(activity.musicInfo.getPosition() + 1);
                        activity.musicHandler.sendEmptyMessage(104);
                        // Any forward progress resets the poll budget, so the status polls below
                        // start again from zero next time.
                        if (activity.musicPollCount > 0) {
                            activity.musicPollCount = 0;
                        }
                    } else {
                        // Once the position reaches the duration, this asks the device for its
                        // actual play status. It stops after 20 unanswered ticks so it does not
                        // poll forever.
                        if (activity.musicPollCount < 20) {
                            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                            activity.musicPollCount++;

                        }
                    }

                }


            }
        }

    }

    private void initViews2() {
        backImage = (ImageView) findViewById(R.id.back);
        cameraImage = (ImageView) findViewById(R.id.live_camera_iv); // the control bar's snapshot icon (the menu holds the snapshot where it shows)
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        deviceNameText = (TextView) findViewById(R.id.title);

        recordIcon = (ImageView) findViewById(R.id.right_image);
        ptzImage = (ImageView) findViewById(R.id.right_image3);
        equipmentRotateImage = (ImageView)findViewById(R.id.right_image2);
        recordIcon.setImageResource(R.drawable.selector_live_setting_img);
        ptzImage.setImageResource(R.drawable.live_btn_music);
        equipmentRotateImage.setOnClickListener(this);

        // hiddenView is shown only in portrait.
        if (hiddenView != null) {
            if(isLandscape){
                hiddenView.setVisibility(View.GONE);
            } else {
                hiddenView.setVisibility(View.VISIBLE);
            }
        }
        // For model set B in portrait, the settings icon is always shown. The second icon follows
        // deviceInfo2.isVisible, and stays as it was when deviceInfo2 is null.
        if (DeviceFeatureFlags.isModelSetB() && !isLandscape) {

            recordIcon.setVisibility(View.VISIBLE);
            if (deviceInfo2 != null) {
                if (deviceInfo2.isVisible) {

                    ptzImage.setVisibility(View.VISIBLE);
                } else {
                    ptzImage.setVisibility(View.GONE);
                }
            }


            ptzImage.setImageResource(R.drawable.pic_ive_share);
            recordIcon.setImageResource(R.drawable.selector_live_setting_img);
        }
        bottomControlLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);
        // Landscape hides both title icons. This runs after the model set B block, so landscape
        // takes priority over it.
        if(isLandscape){
            recordIcon.setVisibility(View.GONE);
            ptzImage.setVisibility(View.GONE);
        }
        if (null != deviceInfo2) {
            deviceNameText.setText(deviceInfo2.uid);
        }
        deviceNameText.setOnClickListener(this);
        backImage2 = (ImageView) findViewById(R.id.full_screen_iv);
        findViewById(R.id.left_ll).setOnClickListener(this);

        recordIcon.setOnClickListener(this);
        ptzImage.setOnClickListener(this);
        syncTimeLayout = (RelativeLayout) findViewById(R.id.syn_device_time_rel);
        if (syncTimeLayout != null) {
            syncTimeLayout.setOnClickListener(clickHandler);
        }
        privacyImage = (ImageView) findViewById(R.id.saveImage_iv);
        if (privacyImage != null) {
            privacyImage.setVisibility(View.GONE);
        }


        soundIcon = (ImageView) findViewById(R.id.voice_state);
        if (soundIcon != null) {
            // The voice_state drawable must be an AnimationDrawable, or this cast throws.
            final AnimationDrawable voiceAnim = (AnimationDrawable) soundIcon.getDrawable();
            ViewTreeObserver.OnPreDrawListener o1 = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Restarting the animation on every pre-draw keeps it running after layout
                    // changes. Returning true lets the draw go ahead.
                    voiceAnim.start();
                    return true;
                }
            };
            soundIcon.getViewTreeObserver().addOnPreDrawListener(o1);

        }
        // This can show recordIcon again even in landscape, because it runs after the landscape
        // hide above.
        if (canShowLivePhoto()||isDoorLockEnabled()) {
            deviceNameText.setTextColor(getResources().getColor(R.color.white));
            RelativeLayout topBar = (RelativeLayout) findViewById(R.id.title_father);
            topBar.setBackgroundColor(getResources().getColor(R.color.transparent_color));
            // mutate() gives this view its own drawable copy, so the alpha of 100 does not change
            // other views that share the same background.
            topBar.getBackground().mutate().setAlpha(100);
            backImage.setImageResource(R.drawable.door_screen_back);
            recordIcon.setImageResource(R.drawable.door_screen_setting);
            recordIcon.setVisibility(View.VISIBLE);

        }
        mSoundButton = (ImageView) findViewById(R.id.live_sound_vertical_iv);
        liveVideoImage = (ImageView) findViewById(R.id.live_video_iv);
        loudspeakerImage = (ImageView) findViewById(R.id.live_loudspeaker_iv);
        mTalkButton = (ImageView) findViewById(R.id.live_speaker_iv);
        updateFullscreenButton();

        bindLoudspeakerTouch();

        findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
        qualityText = (TextView) findViewById(R.id.live_regulate_tv);
        // Battery devices in portrait take camera clicks on the image itself; every other case
        // uses the surrounding frame.
        if (batteryEnabled && !isLandscape) {
            findViewById(R.id.live_camera_iv).setOnClickListener(this);
        } else {
            findViewById(R.id.live_camera_fl).setOnClickListener(this);
        }
        findViewById(R.id.live_video_fl).setOnClickListener(this);
        relayText = (TextView) findViewById(R.id.text_relay);
        relayText.setVisibility(View.GONE);


        recordIcon2 = (ImageView) findViewById(R.id.pane_viedo_playback_iv);

        photoIcon = (ImageView) findViewById(R.id.photo_album_img);
        musicImage = (ImageView) findViewById(R.id.music_img);



        /* Initialize recording indicator state */
        if (recorder != null && recorder.isRecording()) {
            TextView recIndicator = (TextView) findViewById(R.id.text_recording);
            recIndicator.setVisibility(View.VISIBLE);
            if (liveVideoImage != null) {
                if (DeviceFeatureFlags.isModel47Alt2()) {
                    liveVideoImage.setBackgroundResource(R.drawable.live_video_press);
                } else {
                    liveVideoImage.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
                }
            }
            if (DeviceFeatureFlags.isModelSetG() && recordBarIcon != null) {
                if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                    recordIcon2.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong_press);
                }
                recordBarIcon.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
            } else if (recordIcon2 != null) {
                if (!isLandscape) {
                    recordIcon2.setImageResource(R.drawable.pic_live_camera_press);
                } else {
                    // This inner check can never be true, because the enclosing branch is already
                    // landscape.
                    if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                        recordIcon2.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong_press);
                    } else {
                        recordIcon2.setImageResource(R.drawable.live_video_press);

                    }
                }
            }

        } else {
            TextView recIndicator = (TextView) findViewById(R.id.text_recording);
            recIndicator.setVisibility(View.GONE);
            if (liveVideoImage != null) {
                if (DeviceFeatureFlags.isModel47Alt2()) {
                    liveVideoImage.setBackgroundResource(R.drawable.live_video);
                } else if (canShowLivePhoto()) {
                    liveVideoImage.setBackgroundResource(R.drawable.door_screen_icon_video);
                } else if (isLandscapeControlAvailable()) {
                    liveVideoImage.setBackgroundResource(R.drawable.door_screen_icon_video);
                } else {
                    liveVideoImage.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
                }
            }
            if (DeviceFeatureFlags.isModelSetG() && recordBarIcon != null) {
                if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                    recordIcon2.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong);
                }
                recordBarIcon.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
            } else if (recordIcon2 != null) {
                if (!isLandscape) {
                    recordIcon2.setImageResource(R.drawable.pic_live_camera);
                } else {
                    if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                        recordIcon2.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong);
                    } else {
                        recordIcon2.setImageResource(R.drawable.live_video);

                    }
                }
            }

        }
        // Marks the views as set up once the recording icons have been resolved.
        initialized = true;

        // streamType 0 and 1 use fixed text resources; 2 takes its name from the device. Any other
        // value leaves the text unchanged.
        if (streamType == 1) {
            qualityText.setText(getString(R.string.BiaoQing));
        } else if (streamType == 0) {
            qualityText.setText(getString(R.string.GaoQing));
        } else if (streamType == 2) {
            qualityText.setText(StringUtil.getQualityName(deviceInfo2));
        }
        // Each combination of sound and talk picks the icon set for the model, the orientation and
        // the door-lock or live-photo mode.
        if (soundOn || talkOn) {
            if (soundOn && !talkOn) {
                if (DeviceFeatureFlags.isModelSetB() && !isLandscape) {
                    if (isDoorLockEnabled()) {
                        mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_on);
                    } else {
                        mSoundButton.setBackgroundResource(R.drawable.pic_live_voice_on);
                    }
                } else {
                    if (canShowLivePhoto() || isDoorLockEnabled()) {
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                        mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_on);
                    } else {
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                        mSoundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
                    }
                    if (mTalkButton != null) {
                        mTalkButton.setBackgroundResource(R.drawable.live_speaker_iv);
                    }
                }
            }
            if (!soundOn && talkOn) {
                if (DeviceFeatureFlags.isModelSetB() && !isLandscape) {
                    if (isDoorLockEnabled()) {
                        mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
                    } else {
                        mSoundButton.setBackgroundResource(R.drawable.pic_live_voice_off);
                    }
                } else {
                    if (canShowLivePhoto() || isDoorLockEnabled()) {
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                        mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
                    } else {
                        mSoundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                    }
                    if (mTalkButton != null) {
                        mTalkButton.setBackgroundResource(R.drawable.live_speaker_press_iv);
                    }
                }
            }
            if (soundOn && talkOn) {
                if (DeviceFeatureFlags.isModelSetB() && !isLandscape) {
                    if (isDoorLockEnabled()) {
                        mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_on);
                    } else {
                        mSoundButton.setBackgroundResource(R.drawable.pic_live_voice_on);
                    }
                } else {
                    if (canShowLivePhoto() || isDoorLockEnabled()) {
                        mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_on);
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                    } else {
                        mSoundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                    }
                }
            }
        } else {
            if (DeviceFeatureFlags.isModelSetB() && !isLandscape) {
                if (isDoorLockEnabled()) {
                    mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
                } else {
                    mSoundButton.setBackgroundResource(R.drawable.pic_live_voice_off);
                }
            } else {
                if (canShowLivePhoto() || isDoorLockEnabled()) {
                    mSoundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
                    loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                } else {
                    mSoundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                    loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                }
            }
            // Runs only when both sound and talk are off.
            updateButtonIcons();
        }

        // Scales from 0 to 1.4x around the view's centre.
        wifiPanelAnimation = new ScaleAnimation(0.0f, 1.4f, 0.0f, 1.4f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

        // Unlike the checks above, this dereferences deviceInfo2 without a null check, so it must
        // be set before this method runs.
        p2pMode = CPPPPIPCChannelManagement.getInstance().GetP2Pmode(deviceUid, deviceInfo2.bleState);
        if (UbiaApplication.showLinkMode) {
            // Mode 2 is labelled RELAY and 3 is labelled LAN; every other value is labelled P2P.
            // The label appears only when showLinkMode is on.
            if (p2pMode == 2) {
                relayText.setVisibility(View.VISIBLE);
                relayText.setText("RELAY");
            } else if (p2pMode == 3) {
                relayText.setVisibility(View.VISIBLE);
                relayText.setText("LAN");
            } else {
                relayText.setVisibility(View.VISIBLE);
                relayText.setText("P2P");
            }

        } else {
            relayText.setVisibility(View.GONE);
        }
        // Runs last, so battery devices override every earlier visibility choice for these icons.
        // The settings icon stays visible only on version "46".
        if (batteryEnabled) {
            if (UbiaApplication.isCurrentVersion("46")) {
                recordIcon.setVisibility(View.VISIBLE);
            } else {
                recordIcon.setVisibility(View.GONE);
            }
            ptzImage.setVisibility(View.GONE);
            equipmentRotateImage.setVisibility(View.GONE);
        }

    }

    /**
     * 查看设备设置
     */

    private void openSettingsIfReady() {
        // Devices outside model set A need permission and fetched advanced info before the
        // settings panel opens.
        if (!DeviceFeatureFlags.isModelSetA()) {
            if(!super.checkPermission(deviceInfo2)) {
                return;
            }
            // The record-time parameters are requested before the info check, so they go out even
            // when the method returns early below.
            CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(deviceInfo2.deviceUid, deviceInfo2.recordMode);
            // If the info has not arrived yet, this shows a toast, requests it again and returns;
            // the user has to tap again once it arrives.
            if (!deviceInfoFetched) {
                showShortToast(R.string.SheBeiXinXiHuoQuZ);
                CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
                return;
            }
            // In landscape nothing opens; portrait switches to panel 103.
            if (!isLandscape) {
                currentPage = 103;
                refreshDeviceInfo();
                switchPanelMode(103);
            }
            return;
        } else if (DeviceFeatureFlags.isModel46()) {
            // Model 46 opens settings directly when deviceInfo2 is null or visible. Otherwise a
            // security password is asked for first.
            if (deviceInfo2 == null || deviceInfo2.isVisible) {
                openDeviceSettings();
                return;
            }
            forceFlag = false;
            lockOpenDone = true;
            forceFlag = false;
            showSecurityPasswordDialog();
            return;
        } else {
            openDeviceSettings();
        }

    }

    public void openDeviceSettings() {

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // db_id carries createTime, which serves as the unique database id.
        bundle.putLong("db_id", deviceInfo2.createTime);//数据库id唯一
        bundle.putString("dev_uuid", deviceInfo2.user);
        bundle.putString("dev_uid", deviceInfo2.deviceUid);
        bundle.putString("view_acc", deviceInfo2.username);
        bundle.putString("view_pwd", deviceInfo2.password);
        bundle.putString("dev_nickName", deviceInfo2.uid);
        bundle.putInt("camera_channel", deviceInfo2.deviceType);
        // camera_public is 1 for a shared device and 0 for a personal one.
        bundle.putInt("camera_public", deviceInfo2.isBleConnected ? 1 : 0);//是否为共享设备0为个人设备 1为共享设备
        intent.putExtras(bundle);
        intent.putExtra("liveViewGoSetting", true);
        intent.setClass(this, DeviceIpcSettingActivity.class);
        // Request code 2 identifies this result when the settings screen returns.
        this.startActivityForResult(intent, 2);
    }

    private void bindLoudspeakerTouch() {
        loudspeakerImage.setLongClickable(true);
        loudspeakerImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CameraSession camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                // While timeline playback is active (a camera exists, its live stream is not
                // started and isPlaying is set), touches are consumed and only a toast is shown.
                if (camera != null && !camera.isStartLiveStream() && isPlaying) {
                    showShortToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                // Releasing after a push-to-talk press stops talking and resumes audio if it was
                // pending; talkPressed is then cleared so the release is handled once.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (talkPressed) {
                        AppLog.logVerboseAt("setOnTouchListener", "DOWN -----------------------");
                        stopTalk();
                        if (pendingFlag) {
                            startAudio();
                        }
                        talkPressed = false;
                    }
                }

                // Every event that is not blocked goes to the speaker's tap detector, including
                // the release handled above: a tap starts or stops talk.
                return talkTapDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Camera view touch binding
     */
    private void bindVideoTouch() {
        // Long-clickable lets the gesture detector receive long-press events from this container.
        videoContainer.setLongClickable(true);
        videoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The same playback check as on the loudspeaker button blocks gestures on the
                // video while timeline playback runs.
                CameraSession camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                if (camera != null && !camera.isStartLiveStream() && isPlaying) {
                    showShortToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void bindSpeakerTouch() {
        // cloudIcon may not be set, in which case no listener is bound.
        if (cloudIcon == null) return;
        cloudIcon.setLongClickable(true);
        cloudIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CameraSession camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                if (camera != null && !camera.isStartLiveStream() && isPlaying) {
                    showShortToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    @Override
    public void onRecordStatus(String did, final int paramNo, final int value) {
        // The list adapters are refreshed on the UI thread, because this callback can arrive on
        // another thread and views may only be touched from the UI thread.
        if (DeviceFeatureFlags.isModelSetAe()) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (DeviceFeatureFlags.isModelSetU() && LiveViewCSeeIPCActivity.this.ptzPanel != null) {
                        LiveViewCSeeIPCActivity.this.ptzPanel.notifyDataSetChanged();
                    }
                    if (DeviceFeatureFlags.isModelSetAe() && LiveViewCSeeIPCActivity.this.cameraListAdapter != null) {
                        LiveViewCSeeIPCActivity.this.cameraListAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        // Notifications are forwarded to eventHandler only when this screen is on top and the uid
        // matches. The message's what field is the paramNo, and the value is passed in the bundle
        // under "param".
        if (com.sylato.fragment.DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(deviceUid)) {

            if (did != null && did.equalsIgnoreCase(deviceUid)) {
                AppLog.logVerbose("test", "liveview  callBackMessageNotify  msgType＝" + paramNo + "   param＝" + value + "  did:" + did);

                Bundle bd = new Bundle();
                bd.putInt("param", value);
                Message msg = new Message();
                msg.what = paramNo;
                msg.setData(bd);
                eventHandler.sendMessage(msg);
            }
        } else {
            AppLog.logVerbose("test", "return   liveview  callBackMessageNotify  msgType＝" + paramNo + "   param＝" + value + "  did:" + did);
        }
    }

    @Override
    public void onRawData(byte[] data, int length, int sampleRate, long timestamp) {
        // Audio from the device is ignored unless this screen is on top.
        if (!com.sylato.fragment.DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }

        // While recording with sound off, decoded audio is not queued for playback. Audio was
        // started only to feed the recorder.
        if (recorder.isRecording() && !soundOn) {
            return;
        }

        // 將解碼數據添加到聲音解碼PCM佇列
        if (null != audioBuffer && null != audioSender && audioSender.isRunning()) {
            com.dalravik.stream.AudioFrameHeader header = new com.dalravik.stream.AudioFrameHeader();
            com.dalravik.stream.AudioFrame frame = new com.dalravik.stream.AudioFrame();
            // The frame length is carried in the flags field and the sample rate in codeId.
            header.flags = length;
            header.timestamp = timestamp;
            header.codeId = sampleRate;
            header.frameSize = 0xff00ff;
            frame.header = header;
            frame.data = data;
            audioBuffer.enqueue(frame);
        }
    }

    @Override
    public void onDeviceSettings(String did, String cameraName, String ssidName,
                         int resetFlag, int waveFreq, int wifiMode, int irMode, int leftBalance,
                         int rightBalance, int frameRate, int pageIndex, int videoHeight,
                         int cameraChannel, int mountType, int audioCodec, int contrast, int result,
                         int speakerVolume, int channelIndex, int brightness, int hueLevel,
                         int saturation, int sharpness, int denoise, int flipH, int playFlag,
                         int wideDynamic, int backlightComp, int capabilityFlags, byte[] capBits,
                         String wifiPassword, String devicePassword, String firmwareVersion,
                         String hardwareVersion, String resetTime, int versionExtra) {
        // Settings packets are applied only while this screen is on top and the packet's uid
        // matches the bound device. Packets for other devices are dropped.
        if (com.sylato.fragment.DeviceListFragment.isTopActivity(getClass().getSimpleName()) && dev != null && dev.deviceUid.equals(did)) {
            // capBits is indexed up to 107 here and below, so the packet must carry at least 108
            // bytes or an ArrayIndexOutOfBoundsException is thrown.
            dev.updateFromPacket(cameraName, ssidName, resetFlag, wifiMode, irMode,
                leftBalance, rightBalance, frameRate, pageIndex, videoHeight,
                cameraChannel, mountType, audioCodec, contrast, result,
                speakerVolume, channelIndex, brightness, hueLevel, saturation,
                sharpness, denoise, flipH, playFlag, wideDynamic, backlightComp,
                capabilityFlags, capBits, wifiPassword, devicePassword,
                firmwareVersion, hardwareVersion, resetTime, versionExtra,
                capBits[75] >>> 1 & 0x1);
            dev.applyCapability(capabilityFlags, capBits[105]);
            dev.parseFlagsB(capBits[106]);
            dev.parseFlagsC(capBits[107]);
            dev.parseFlagsD(capBits[79]);
            dev.parseFlagsA(capBits[75]);
            // Bit 5 of capBits[106] is the video quality flag. For example, 0x20 gives 1 and 0x1F
            // gives 0. The byte is sign-extended before the shift, but masking with 0x1 keeps only
            // that single bit.
            dev.setVideoQuality(capBits[106] >>> 5 & 0x1);

            // Bit 0 of capBits[75] sets alarmSoundOn, and bit 1 sets dstEnabled further down. For
            // example, 0x03 turns both on and 0x02 turns on only dstEnabled.
            alarmSoundOn = (capBits[75] & 0x1) == 1;
            // Devices below version level 3 always have eventType reset to 0.
            if (dev.getVersionLevel() < 3) {
                eventType = 0;
            }
            com.sylato.database.DeviceDb.getInstance().updateCapability(deviceUid, capabilityFlags, capBits[106]);
            isPlaying2 = playFlag == 1;
            this.frameCount = frameRate;
            this.pageIndex = pageIndex;
            this.videoHeight = videoHeight;
            this.cameraChannel = cameraChannel;
            this.mountType = mountType;
            this.mode = audioCodec;
            this.wifiMode = wifiMode;
            this.irMode = irMode;
            this.dstEnabled = (capBits[75] >>> 1 & 0x1) == 1;
            speakVolume = speakerVolume;
            this.channelIndex3 = channelIndex;
            // The UI refresh is posted before deviceInfoFetched is set, so a handler for this
            // message must not rely on that flag yet.
            eventHandler.sendEmptyMessage(961);
            com.sylato.fragment.DeviceListFragment.getDeviceByUid(did).setAudioCodec(audioCodec);

            if (audioEncoder != null) {
                // Keeps the talk encoder's codec in step with the codec the device just reported.
                audioEncoder.setCodec(dev, audioCodec);
            }

            AppLog.logVerbose("test", "callBackCameraAdvanceInfo audioCodec=" + audioCodec);

            deviceInfoFetched = true;

            // The result message goes out only for the bound device. The uid check above already
            // guarantees this within this branch.
            if (did.equals(deviceUid)) {
                Bundle bd = new Bundle();
                bd.putInt("Result", result);
                Message msg = new Message();
                msg.what = 4692;
                msg.setData(bd);
                eventHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onEncodedData(byte[] enc, int size, int aflag, int mediaType, int index) {
        /**
         * 對講打開，才往監控發語音
         */
        if (talkOn && size > 0) {
            if (DeviceFeatureFlags.isModel40() && talkPaused) {
                return;
            }

            // 发送编码音频
            CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, enc, size, aflag);
        }
    }

    /**
     * Only stops and reports the save location if a recording is actually running. Any exception
     * is printed and swallowed.
     */
    private void onRecordStopped() {
        try {
            if (recorder.isRecording()) {
                stopRecording(streamType, true);

                // The toast text depends on hasUnread, which matches the directory choice made in
                // startRecording.
                if (hasUnread) {
                    ToastDialogUtil.showToast(this, getText(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC));
                } else {
                    Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动开始/结束录像，并更新录像图标
     */
    private void updateRecordUi() {
        try {
            if (!recorder.isRecording()) {
                startRecording(streamType, true);

                // In portrait mode without the door lock feature, the toast and the extra record
                // icons are shown. Otherwise only the recording label and liveVideoImage are
                // updated.
                if (!isLandscape && !isDoorLockEnabled()) {
                    ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.VISIBLE);

                    if (DeviceFeatureFlags.isModel47Alt2()) {
                        Toast.makeText(this, getText(com.velbevo.ysee.R.string.ZhengZaiXiaZai), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangZhong), Toast.LENGTH_LONG).show();
                    }

                    if (DeviceFeatureFlags.isModelSetG() && recordBarIcon != null) {
                        if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                            recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.keeperlive_huifang_luxiangzhong_press);
                        }
                        recordBarIcon.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
                    } else {
                        if (recordIcon2 != null) {
                            if (!isLandscape) {
                                recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.pic_live_camera_press);
                            } else {
                                recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.live_video_press);
                            }
                        }
                    }

                    if (liveVideoImage != null) {
                        if (DeviceFeatureFlags.isModel47Alt2()) {
                            liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video_press);
                        } else {
                            liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
                        }
                    }
                } else {
                    ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.VISIBLE);
                    if (liveVideoImage != null) {
                        if (DeviceFeatureFlags.isModel47Alt2()) {
                            liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video_press);
                        } else {
                            liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
                        }
                    }
                }

            } else {
                stopRecording(streamType, true);

                if (hasUnread) {
                    ToastDialogUtil.showToast(this, getText(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC));
                } else {
                    Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                }

                ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.GONE);

                if (isLandscape) {
                    if (liveVideoImage != null) {
                        if (DeviceFeatureFlags.isModel47Alt2()) {
                            liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video);
                        } else {
                            if (canShowLivePhoto()) {
                                liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.door_screen_icon_video);
                            } else {
                                liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
                            }
                        }
                    }
                } else {
                    if (DeviceFeatureFlags.isModelSetG() && recordBarIcon != null) {
                        if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                            recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.keeperlive_huifang_luxiangzhong);
                        }
                        recordBarIcon.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
                    } else {
                        if (recordIcon2 != null) {
                            if (!isLandscape) {
                                recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.pic_live_camera);
                            } else {
                                if (DeviceFeatureFlags.isModel40() && !isLandscape) {
                                    recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.keeperlive_huifang_luxiangzhong);
                                } else {
                                    recordIcon2.setImageResource(com.velbevo.ysee.R.drawable.live_video);
                                }
                            }
                        }
                    }

                    if (liveVideoImage != null) {
                        if (DeviceFeatureFlags.isModel47Alt2()) {
                            liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video);
                        } else if (liveVideoImage != null) {
                            if (isLandscapeControlAvailable()) {
                                liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.door_screen_icon_video);
                            } else {
                                liveVideoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 自动根据时间生成文件名
     *
     * @return
     */
    private String buildRecordFileName() {
        Date date = new Date();
        // The pattern uses underscores instead of colons, so the name stays valid as a file name.
        // The output is always 19 characters long.
        String strDate = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(date);
        AppLog.logDebugAt("tag", "record strDate:" + strDate);
        return strDate;
    }

    /**
     * Builds the target directory and video parameters, then starts the recorder. It does nothing
     * when the recorder is missing or already recording.
     */
    public void startRecording(int quality, boolean showInfo) {
        // Recordings go into a per-device subdirectory, except when hasUnread is set, in which
        // case the shared RECORD_DIR root is used.
        String recordPath = UbiaApplication.RECORD_DIR + deviceUid + "/";
        if (hasUnread) {
            recordPath = UbiaApplication.RECORD_DIR;
        }

        if (recorder != null && !recorder.isRecording()) {
            // 如果没有录像目录，需要主动建立
            File file = new File(recordPath);
            // mkdirs creates any missing parent directories too. Its return value is ignored, so a
            // failure only shows up when the recorder opens the file.
            if (!file.exists()) {
                file.mkdirs();
            }

            AppLog.logDebugDirectAt("Thread", "=== recodeHelper StartRecode;===");

            if (!recorder.isRecording()) {
                // Audio is started if sound is off, so that frames reach the recorder;
                // stopRecording always stops it again.
                if (!soundOn) {
                    startAudio();
                }

                String fileName = buildRecordFileName();
                VideoInfo mvideoinfo2 = new VideoInfo();
                // fall back to a default frame rate when the device reports none in 1..30
                if (hasMusicPlaying) {
                    // Only a stream mode between 1 and 30 is trusted as a frame rate. Anything
                    // else is replaced with 12 or 15, and that value is also written back into
                    // dev.streamMode, so later recordings reuse it.
                    if (dev.streamMode > 0 && dev.streamMode <= 30) {
                        mvideoinfo2.fps = dev.streamMode;
                    } else {
                        if (streamType == 2) {
                            dev.streamMode = 12;
                        } else {
                            dev.streamMode = 15;
                        }
                        mvideoinfo2.fps = dev.streamMode;
                    }
                } else if (dev.streamMode > 0 && dev.streamMode <= 30) {
                    mvideoinfo2.fps = dev.streamMode;
                } else {
                    if (dev.getHdType() == 1) {
                        dev.streamMode = 12;
                    } else {
                        dev.streamMode = 15;
                    }
                    mvideoinfo2.fps = dev.streamMode;
                }

                mvideoinfo2.isH265 = h265Active ? 1 : 0;
                // quality 1 gives 640x360, quality 0 gives 1280x720 (or 1920x1080 when getHdType()
                // is 1), and quality 2 gives 1920x1080. Any other value leaves the VideoInfo
                // defaults unchanged.
                if (quality == 1) {
                    mvideoinfo2.videoWidth = 640;
                    mvideoinfo2.videoHeight = 360;
                } else if (quality == 0) {
                    mvideoinfo2.videoWidth = 1280;
                    mvideoinfo2.videoHeight = 720;

                    if (dev.getHdType() == 1) {
                        mvideoinfo2.videoWidth = 1920;
                        mvideoinfo2.videoHeight = 1080;
                    }
                } else if (quality == 2) {
                    mvideoinfo2.videoWidth = 1920;
                    mvideoinfo2.videoHeight = 1080;
                }
                // The recorder is registered with the channel manager before start, so frames
                // arriving right after start have a place to go.
                CPPPPIPCChannelManagement.getInstance().setRecodeHelper(deviceUid, recorder);
                isActive2 = false;
                dev.isOnlineCheck = false;

                // The file name is "<dir>/<yyyy-MM-dd_HH_mm_ss>.mp4". Two starts within the same
                // second produce the same path.
                recorder.start(file.getAbsolutePath() + "/" + fileName + ".mp4", mvideoinfo2, vrRenderer);
                AppLog.logErrorAt("Thread", hasMusicPlaying + ":isLiving === recodeHelper  mvideoinfo.fps:" + mvideoinfo2.fps
                    + "  streamType:" + streamType + "   mDevice.bFramesradio:" + dev.streamMode);
            }
        }
        isActive2 = false;
    }

    /**
     * Stops the recorder and the audio unconditionally, whether or not a recording is running. The
     * quality and isVideoOnly arguments are not read.
     */
    public void stopRecording(int quality, boolean isVideoOnly) {
        isActive2 = false;
        // The context is given to the recorder before stop, because stop runs after this call
        // returns.
        recorder.setContext(this);
        recorder.stop();
        stopAudio();
    }

    @Override
    public void onPlaybackData(String did, byte[] data, int result) {
        if (com.sylato.fragment.DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did != null && did.equals(deviceUid)) {
            // Empty playback payloads are not forwarded.
            if (data.length > 0) {
                Bundle bd = new Bundle();
                bd.putByteArray("data", data);
                Message msg = new Message();
                msg.what = 833;
                msg.setData(bd);
                eventHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onTimedData(String did, byte[] data, int count, long dateInSec, int event, int fileSize, int length, int end) {
        Bundle bd = new Bundle();
        bd.putByteArray("data", data);
        // The seconds value is narrowed to int to fit the bundle key. Values above
        // Integer.MAX_VALUE would wrap.
        bd.putInt("datein_sec", (int) dateInSec);
        bd.putInt("event", event);
        bd.putInt("filesize", fileSize);
        bd.putInt("length", length);
        bd.putInt("count", count);
        bd.putInt("end", end);
        Message msg = new Message();
        msg.what = 793;
        msg.setData(bd);
        uiHandler.sendMessage(msg);
    }

    @Override
    public void onQuality(String did, int paramType, int result) {
        Bundle bd = new Bundle();
        bd.putInt("paramType", paramType);
        bd.putInt("result", result);
        Message msg = new Message();
        msg.what = 797;
        msg.setData(bd);
        uiHandler.sendMessage(msg);
    }

    /**
     * Preset status is taken while a list asked for is pending (presetListDirty, set with each
     * request); the end flag clears it, so callbacks nobody asked for are ignored.
     */
    @Override
    public void onStatusFlag(String presetName, int presetIndex, boolean isEnd) {
        if (!presetListDirty) {
            return;
        }
        if (isEnd) {
            // hasError is set before message 997 is posted, so the handler can read it.
            hasError = true;
            presetHandler.sendEmptyMessage(997);
            presetListDirty = false;
        } else {
            Message msg = new Message();
            msg.what = 2;
            Bundle bd = new Bundle();
            bd.putString("presetName", presetName);
            bd.putInt("presetIndex", presetIndex);
            msg.setData(bd);
            presetHandler.sendMessage(msg);
        }
    }

    @Override
    public void onRecording(boolean hasResult) {
        // On success, the dialog is closed first and the follow-up message is delayed by 300 ms.
        // On failure, message 1000 is posted after 100 ms.
        if (hasResult) {
            if (controlPanel != null) {
                controlPanel.reset();
                controlPanel.dismiss();
            }

            presetHandler.sendEmptyMessageDelayed(999, 300L);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100L);
        }
    }

    @Override
    public void onSpeaker(boolean hasResult) {
        if (hasResult) {
            if (controlPanel != null) {
                controlPanel.dismiss();
            }

            presetHandler.sendEmptyMessageDelayed(998, 300L);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100L);
        }
    }

    @Override
    public void onConfigUpdate(String did, String firmware1Version, String firmware2Version,
                    int hardwareType, final int deviceType, int audioCodec, int videoCodec,
                    int resolution, final int irLedState, int brightness, int contrast,
                    int saturation, int volume, int micGain, final int protectionState,
                    int pirSensitivity, int motionSensitivity, int alarmMode, int batteryLevel,
                    final int chargeState, int wifiSignal, int sleepMode, int powerMode,
                    int wakeupInterval, int lightMode, int sirenState, int timezone,
                    int firmwareFlags, final int featureBits, int reserved) {
        // lowPowerActive can only stay true while the device reports powerMode 1. Any other mode
        // clears it.
        lowPowerMode = powerMode == 1;
        lowPowerActive = powerMode == 1 ? lowPowerActive : false;

        // Views are changed on the UI thread. The final fields that the runnable captures hold
        // this callback's values.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // featureBits: bit 2 list layout, bit 1 clock watermark, bit 0 alarm icons
                if (LiveViewCSeeIPCActivity.this.camera != null && LiveViewCSeeIPCActivity.this.camera.mBIpcType == 1
                        && LiveViewCSeeIPCActivity.this.dev.getDeviceMode() == 0 && (featureBits >> 2 & 1) == 0) {
                    LiveViewCSeeIPCActivity.this.listLayoutTwo.setVisibility(View.GONE);
                }
                if (LiveViewCSeeIPCActivity.this.camera != null && LiveViewCSeeIPCActivity.this.camera.mBIpcType == 1) {
                    if ((featureBits >> 1 & 1) == 1) {
                        LiveViewCSeeIPCActivity.this.clockWatermarkLayout.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewCSeeIPCActivity.this.clockWatermarkLayout.setVisibility(View.GONE);
                    }

                    if ((featureBits & 1) == 1) {
                        LiveViewCSeeIPCActivity.this.alarmIconLayout.setVisibility(View.VISIBLE);
                        LiveViewCSeeIPCActivity.this.alarmBar.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewCSeeIPCActivity.this.alarmIconLayout.setVisibility(View.GONE);
                        LiveViewCSeeIPCActivity.this.alarmBar.setVisibility(View.GONE);
                    }
                }
                if (deviceType != 1) {
                    int value = chargeState;
                }
                if (LiveViewCSeeIPCActivity.this.globalProtectionLayout != null) {
                    // The global protection layout is shown when protectionState is 0 and hidden
                    // for any other value.
                    if (protectionState == 0) {
                        LiveViewCSeeIPCActivity.this.globalProtectionLayout.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewCSeeIPCActivity.this.globalProtectionLayout.setVisibility(View.GONE);
                    }
                }
                if (LiveViewCSeeIPCActivity.this.irLedLayout != null) {
                    // The IR LED layout is hidden when irLedState is 0 and shown for any other
                    // value.
                    if (irLedState == 0) {
                        LiveViewCSeeIPCActivity.this.irLedLayout.setVisibility(View.GONE);
                    } else {
                        LiveViewCSeeIPCActivity.this.irLedLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (LiveViewCSeeIPCActivity.this.ptzPanel3 != null) {
                    LiveViewCSeeIPCActivity.this.ptzPanel3.setVisibility(View.GONE);
                }
            }
        });

        // pendingRefresh is one-shot: only the first status after it is set schedules message 995.
        if (pendingRefresh) {
            presetHandler.sendEmptyMessageDelayed(995, 100L);
            pendingRefresh = false;
        }
    }

    @Override
    public void onStreamData(String did, byte[] data, int what, int editCmd, int packetIndex, int saveIndex, int endFlag, int timestamp, int reserved) {
        // The message's what field comes from the caller's what argument, so stream data and
        // playback data can share eventHandler. Empty payloads and other devices are dropped.
        if (data.length > 0 && null != did && null != deviceUid && did.equals(deviceUid)) {
            Bundle bd = new Bundle();
            bd.putByteArray("data", data);
            bd.putInt("EditCmd", editCmd);
            bd.putInt("SaveIndex", saveIndex);
            bd.putInt("EndFlag", endFlag);
            Message msg = new Message();
            msg.what = what;
            msg.setData(bd);
            eventHandler.sendMessage(msg);
        }
    }

    @Override
    public void onMotion(boolean hasResult) {
        if (hasResult) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            presetHandler.sendEmptyMessageDelayed(996, 100L);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100L);
        }
    }

    @Override
    public void onDeviceInfo(String contactId, String strApName, int channelMask, int enable, int quality) {
        // Only the entry with index 0x1f gets the Wi-Fi details. The loop stops at the first
        // match, and nothing changes if no entry has that index.
        for (SearchResult searchResult : presetList) {
            if (searchResult.getIndex() != 0x1f) {
                continue;
            }
            searchResult.setSelected(true);
            searchResult.setName(strApName);
            // The enable flag is stored as the count and the signal quality as the port on that
            // entry.
            searchResult.setCount(enable);
            searchResult.setPort(quality);
            break;
        }
    }

    @Override
    public void onAccountInfo(String contactId, final NvrVersionInfo info) {

        // Version replies are dropped unless this activity is on top, so no update dialog opens
        // behind another screen.
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }

        // Replies for other devices are ignored, because the callback is shared across devices.
        if (contactId.equals(deviceUid)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressView.hide();
                    if (info.hasAnyFlag()) {
                        AppLog.logVerboseAt("main", "mDeviceInfo   有新版本:" + info.getUserKey());
                        // Flag value 32 gets the in-place firmware dialog. Any other set flag
                        // opens CheckUpdateFilesActivity with the version info and the device's
                        // user and UID.
                        if (info.getFlags() == 32) {
                            showFirmwareUpdateDialog(info);
                            return;
                        }
                        Intent intent = new Intent(LiveViewCSeeIPCActivity.this, CheckUpdateFilesActivity.class);
                        intent.putExtra("mUpdateType", info);
                        Bundle bundle = new Bundle();
                        bundle.putString("dev_uuid",deviceInfo2.user);
                        bundle.putString("dev_uid",deviceInfo2.deviceUid);
                        intent.putExtras(bundle);
                        startActivityForResult(intent,0);
                    } else {
                        // The "already latest version" toast shows only when an upgrade check set
                        // isUpgradeDialogShowing. Without that, a passive version reply with no
                        // flags stays silent.
                        if (isUpgradeDialogShowing) {
                            progressView.dismiss();
                            isUpgradeDialogShowing = false;
                            showShortToast(getHelper().getString(R.string.DangQianYiShiZuiXinBB));
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onBinaryReply(String contactId, final byte[] bt, int length) {
        // The byte array is passed straight into the UI-thread runnable and stored there without a
        // copy.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AppLog.logVerboseAt("deviceinfo", "bt.length =" + bt.length);
                // Replies shorter than 60 bytes are only logged, and the last full-length reply
                // stays in deviceInfoBytes.
                if (bt.length < 60) {
                    AppLog.logVerboseAt("deviceinfo", "bt.length =" + bt.length);
                } else {
                    deviceInfoBytes = bt;
                }
            }
        });
    }

    /**
     * This handler and the other onSet*Result handlers below share one pattern: close the progress
     * overlay, ask for the advanced info again so the UI shows the device's current values, then
     * toast success for 0 and failure for anything else.
     */
    @Override
    public void onSettingChanged(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetResolution(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetBrightness(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });

    }

    /**
     * Unlike the siblings, this one asks for the advanced info again only on success.
     */
    @Override
    public void onSetContrast(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                    if (deviceInfo2 != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                    }
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });
    }

    /**
     * Result 10496 asks for the advanced info again only when the value is above 0xff. Any other
     * result always asks again. No toast is shown in either case.
     */
    @Override
    public void onSetSaturation(String contactId, int result, int value) {
        final int ret = result;
        final int showDayNight_Info = value;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    // The inner null check on deviceInfo2 repeats the outer one and changes
                    // nothing.
                    if (ret == 10496) {
                        if (showDayNight_Info > 0xff) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                        }
                    } else {
                        if (deviceInfo2 != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onSetHue(String contactId, int result, int value) {
        final int ret = result;

        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });

    }

    /**
     * This handler and the flag and info handlers skip work when the activity is not on top, so
     * the overlay and toast stay with the visible screen.
     */
    @Override
    public void onSetVolume(String contactId, int result, int value) {
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetMicVolume(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });

    }

    @Override
    public void onStatusChanged(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });

    }

    @Override
    public void onSetFlip(String contactId, int result, int value) {
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.dismiss();
                if (deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                }

                if (ret == 0) {
                    showShortToast(R.string.XiuGaiChengGong);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });

    }

    @Override
    public void onSetMirror(String contactId, int result, int value) {
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        final int ret = result;
        if (contactId.equals(deviceUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Here the toast comes before the refresh, and the overlay is closed last. The
                    // result only counts when it is for this activity's device.
                    if (ret == 0) {
                        showShortToast(R.string.XiuGaiChengGong);
                    } else {
                        showShortToast(R.string.XiuGaiShiBai);
                    }
                    if (deviceInfo2 != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                    }

                    progressView.dismiss();
                }
            });
        }
    }

    /**
     * On success the new password from cachedPassword is saved locally. After 500 ms the device is
     * marked offline and unauthorized, its P2P session is stopped and the screen closes, so the
     * user has to reconnect with the new password.
     */
    @Override
    public void onSetRotation(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                progressView.hide();
                if (ret == 0) {
                    showShortToast(R.string.ChengGongXiuGaiMiMaQZXDL);
                    deviceInfo2.password = cachedPassword;
                    // The username is always written as "admin", and two fields are written as
                    // empty strings.
                    DeviceDb.getInstance().updateDevice(deviceInfo2.createTime, deviceInfo2.deviceUid, deviceInfo2.uid,
                            "", "", "admin", deviceInfo2.password, deviceInfo2.deviceNumber, deviceInfo2.deviceType,
                            deviceInfo2.isBleConnected);
                    eventHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            String text = getHelper().getString(R.string.LiXian);
                            deviceInfo2.bleAddress = text;
                            deviceInfo2.isAuthorized = false;
                            deviceInfo2.isUnauthorized = true;
                            deviceInfo2.isShared = false;
                            // bleTimeout is set to 3 before StopPPPP, and the order is kept here.
                            deviceInfo2.bleTimeout = 3;
                            CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceInfo2.deviceUid);
                            finish();

                        }
                    }, 500);
                } else {
                    showShortToast(R.string.XiuGaiMiMaShiBaiQZS);
                }
            }
        });
    }

    /**
     * A successful Wi-Fi change waits 3 s before asking for the AP list again, which gives the
     * device time to apply the setting.
     */
    @Override
    public void onSetFrameRate(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (ret == 0) {
                    eventHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceInfo2.deviceUid);
                        }
                    }, 3 * 1000);
                } else {
                    showShortToast(R.string.XiuGaiShiBai);
                }

            }
        });

    }

    /**
     * A successful format suppresses the device-list refresh while the card is being formatted,
     * then asks again for advanced info such as SD state.
     */
    @Override
    public void onSetBitrate(String contactId, int result, int value) {
        final int ret = result;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (ret == 0) {
                    showShortToast(R.string.GeShiHuaZhong);
                    DeviceListFragment.setSuppressRefresh(true);
                    if (deviceInfo2 != null) {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceInfo2.deviceUid);
                    }
                } else {
                    showShortToast(R.string.GeShiHuaShiBai);
                }
            }
        });
    }

    /**
     * Forwards to eventHandler as message 1112, with contactId in obj, the result in arg1 and the
     * item code in arg2, so handling runs on that handler's thread.
     */
    @Override
    public void onSetPowerFrequency(String contactId, int resultCode, int resultItemCode) {
        Message message = new Message();
        message.what = 1112;
        message.obj = contactId;
        message.arg1 = resultCode;
        message.arg2 = resultItemCode;
        eventHandler.sendMessage(message);
    }

    /**
     * A negative error code shows its mapped tip only once. errorTipShown is set after any code,
     * negative or not, so a positive code also stops later tips.
     */
    @Override
    public void onResult(final int err_msg) {
        AppLog.logDebugAt("tip", "error Code = " + err_msg);
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (err_msg < 0) {
                    if (!errorTipShown) {
                        String tip = ErrorCodeRegisterControl.getErrorTipByErrorCode(err_msg);
                        if (tip != null) {
                            ToastDialogUtil.showLongToast(LiveViewCSeeIPCActivity.this, tip);
                        }
                    }
                }
                // Code -12 always sends message 1115 with state 2, even after the tip has been
                // shown once, and records the same state in errorState.
                if (err_msg == -12) {
                    Message message = eventHandler.obtainMessage(1115);
                    message.obj = 2;
                    errorState = 2;
                    eventHandler.sendMessage(message);
                }
                errorTipShown = true;
            }
        });
    }

    /**
     * The dialog is built once and reused. A later call only shows it again, with no check on the
     * resumed state.
     */
    private void showFormatSdDialog() {

        if (alertDialog2 != null) {
            alertDialog2.show();
            return;
        }
        alertDialog2 = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.JingGao))
                .setMessage(getText(R.string.GeShiHuaMingLingJiangYQCSDCardNSYSJJX)).setPositiveButton(getText(R.string.QueDing), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CPPPPIPCChannelManagement.getInstance().FormatSD(deviceUid);
                    }
                }).setNegativeButton(getText(R.string.QuXiao), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        // On the first call the dialog is shown only while the activity is resumed, which avoids
        // showing a window for a paused activity.
        if (isResumed2) {
            alertDialog2.show();
        }
    }

    /**
     * The first call only creates the recorder and sets the codec from deviceInfo2. That call's
     * data is dropped even when talk is on.
     */
    @Override
    public void onAudioData(byte[] encodedAudio, int numBytesRead) {

        if (audioEncoder == null) {
            AppLog.logVerboseAt("main", "audioEncoder ==null");
            audioEncoder = new AudioRecorder(this);
            audioEncoder.setCodec(deviceInfo2, deviceInfo2.getAudioCodec());
            return;
        } else if (!talkOn) {
            return;
        }
        audioEncoder.pushData(encodedAudio, numBytesRead);

    }

    private void initLiveViews() {
        ViewStub playbackStub = (ViewStub) findViewById(com.velbevo.ysee.R.id.live_playback_viewstub);
        // Each stub can inflate only once, and findViewById returns null after that, so the null
        // checks keep a second call from failing.
        if (playbackStub != null) playbackStub.inflate();

        ViewStub presetStub = (ViewStub) findViewById(com.velbevo.ysee.R.id.live_preset_panel_viewstub);
        if (presetStub != null) presetStub.inflate();

        musicLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.live_music_ll);

        if (DeviceFeatureFlags.alwaysFalse3()) {
            horizontalList = (HorizontalListView) findViewById(com.velbevo.ysee.R.id.devices_horizontall);
            // The device strip is built only for version suffixes "16" and "27"; every other
            // suffix hides it.
            if (UbiaApplication.versionSuffix.equals("16") || UbiaApplication.versionSuffix.equals("27")) {
                horizontalList.setVisibility(View.GONE);
                ptzPanel = new LiveIpcAdapter(this);
                ptzPanel.notifyDataSetChanged();
                horizontalList.setAdapter(ptzPanel);

                // The device source must be the same list that the click handler indexes, or
                // positions would point at the wrong device.
                int deviceCount = DeviceFeatureFlags.isModel53Alt2() ? DeviceListFragment.pendingDevices.size() : DeviceListFragment.allDevices.size();
                // With one device or none there is nothing to switch to, so the strip stays
                // hidden.
                if (deviceCount <= 1) {
                    horizontalList.setVisibility(View.GONE);
                }

                horizontalList.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Ignore taps that follow the previous one within 1.5 s
                        clickTimestamp = System.currentTimeMillis();
                        // A tap within 1500 ms of the last accepted tap is dropped. Only accepted
                        // taps update lastClickTime2, so steady fast tapping cannot push the
                        // window forward.
                        if (clickTimestamp - lastClickTime2 < 1500) {
                            return;
                        }
                        lastClickTime2 = clickTimestamp;
                        DeviceInfo device = DeviceFeatureFlags.isModel53Alt2() ?
                                DeviceListFragment.pendingDevices.get(position) : DeviceListFragment.allDevices.get(position);
                        // Tapping the device already on screen does nothing.
                        if (device.deviceUid.equals(deviceUid)) return;
                        // bleTimeout 8 opens the password dialog and stops there. bleTimeout 2
                        // switches the live view to the tapped device. Any other value starts a
                        // reconnect instead.
                        if (device.bleTimeout == 2 || device.bleTimeout == 8) {
                            if (device.bleTimeout == 8) {
                                showPwdChangeDialog(device);
                                if (ptzPanel != null) ptzPanel.notifyDataSetChanged();
                                return;
                            }
                            if (device.bleTimeout != 2 || device.bleTimeout != 8) {
                                if (progressView != null) {
                                    progressView.show();
                                } else {
                                    progressView = new ProgressOverlay(LiveViewCSeeIPCActivity.this);
                                    progressView.show();
                                }
                                // The old session is released and its stream stopped while
                                // deviceUid still names the old device. Both steps must come
                                // before deviceUid is reassigned.
                                updateButtonIcons();
                                CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);
                                h265Active = device.isH265Enabled();
                                deviceUid = device.deviceUid;
                                deviceUuid = device.deviceUid;
                                connStatus = device.bleAddress;
                                deviceInfo2 = device;
                                if (CPPPPIPCChannelManagement.getInstance() != null) {
                                    // The camera is looked up again for the new uid, so later
                                    // calls go to the new device's session.
                                    camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                                }
                                if (ptzPanel != null) ptzPanel.setSelectedDevice(deviceUid);
                                startLiveView();
                                initPlayState();
                                // The stream type is forced to 1 only when the device has none set
                                // yet.
                                if (!deviceInfo2.streamTypeSet) changeStreamType(1);
                                deviceNameText.setText(device.uid);
                                loadLocalFilesAsync();
                                // These flags are reset last, after the new player and views are
                                // in place.
                                isPlaying = false;
                                initialized = true;
                            }
                        } else {
                            ToastDialogUtil.showLongToast(LiveViewCSeeIPCActivity.this, getString(com.velbevo.ysee.R.string.SheBeiLianJieZhuangTaiYCQSHZS));
                            device.bleMode = 0;
                            // The credentials are copied into finals before the background thread
                            // starts, so that thread does not read the device fields later.
                            final String tmpUid = device.deviceUid;
                            final String tmpUser = device.username;
                            final String tmpPass = device.password;
                            new Thread(new Runnable() {
                                public void run() {
                                    CPPPPIPCChannelManagement.getInstance().StopPPPP(tmpUid);
                                    // A 300 ms pause separates StopPPPP from StartPPPP. An
                                    // interrupted sleep is ignored and the reconnect still runs.
                                    try { Thread.sleep(300L); } catch (Exception e) {}
                                    // bleTimeout is reset to 0 before the new connection starts.
                                    device.bleTimeout = 0;
                                    AppLog.logDebugSimple("开始连接设备：StartPPPP callBackMessageNotify ： " + tmpUid);
                                    CPPPPIPCChannelManagement.getInstance().StartPPPP(device.uid, tmpUid, tmpUser, tmpPass, "");
                                }
                            }).start();
                            if (ptzPanel != null) ptzPanel.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                horizontalList.setVisibility(View.GONE);
            }
            // Rooms are sorted before the lists go to the adapter, so the strip shows sorted
            // order. The selected device is marked by uid, not by position.
            RoomSorter.sortRooms();
            if (ptzPanel != null) {
                if (DeviceFeatureFlags.isModel53Alt2()) {
                    ptzPanel.setDevices(DeviceListFragment.pendingDevices);
                } else {
                    ptzPanel.setDevices(DeviceListFragment.allDevices);
                }
                ptzPanel.setSelectedDevice(deviceUid);
            }
        }

        bottomBar = (LinearLayout) findViewById(com.velbevo.ysee.R.id.live_playback_panel_ll);
        bottomBar.setBackgroundColor(getResources().getColor(com.velbevo.ysee.R.color.bg6));
        presetContainer = (LinearLayout) findViewById(com.velbevo.ysee.R.id.live_preset_panel_ll);

        panelOne = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.bottom_menu_rl);
        videoContainer = (FrameLayout) findViewById(com.velbevo.ysee.R.id.live_loudspeaker_fl);
        // The video touch handler is used unless the device is in model set B or version "46";
        // landscape always uses it. Otherwise the speaker button gets the touch handler.
        if (!DeviceFeatureFlags.isModelSetB() && !UbiaApplication.isCurrentVersion("46") || isLandscape) {
            bindVideoTouch();
        } else {
            cloudIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.live_btn_cctv_phonetics_iv);
            bindSpeakerTouch();
        }

        musicFrame = (FrameLayout) findViewById(com.velbevo.ysee.R.id.live_other_choose_fl);
        if (!DeviceFeatureFlags.isModelSetA()) initSettingViews();
        if (DeviceFeatureFlags.isModelSetG() && musicFrame != null) {
            musicFrame.setOnClickListener(this);
        }
        monitorLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.live_other_panel_rl);
        wifiPanelLayout = monitorLayout; // the panel that live_other_choose_fl opens and closes

        findViewById(com.velbevo.ysee.R.id.viedo_playback_ll).setOnClickListener(clickHandler);
        LinearLayout downCtrl = (LinearLayout) findViewById(com.velbevo.ysee.R.id.viedo_playbackdown_ll);
        if (downCtrl != null) downCtrl.setOnClickListener(clickHandler);

        deviceListIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.device_list_img);
        paneDownIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.pane_viedo_playbackdown_iv);
        listLayoutTwo = (LinearLayout) findViewById(com.velbevo.ysee.R.id.music_ll);
        listLayoutTwo.setOnClickListener(clickHandler);
        deviceListLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.device_list_ll);
        if (deviceListLayout != null) {
            if (DeviceFeatureFlags.isModelSetAe()) {
                deviceListLayout.setVisibility(View.VISIBLE);
                deviceListLayout.setOnClickListener(clickHandler);
            } else {
                deviceListLayout.setVisibility(View.GONE);
            }
        }

        // presetContainer is looked up again here and gets the same view as before.
        presetContainer = (LinearLayout) findViewById(com.velbevo.ysee.R.id.live_preset_panel_ll);
        functionLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.live_preset_vertical_rl);
        functionLayout.setOnClickListener(clickHandler);
        bottomLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.preset_information_ll);
        modeLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.ptz_information_ll);
        cruiseTab = (TextView) findViewById(com.velbevo.ysee.R.id.show_preset_show_tv);
        presetTab = (TextView) findViewById(com.velbevo.ysee.R.id.show_ptz_show_tv);
        zoomRel = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.csee_ptz_rel);
        amplifyIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.csee_control_amplification_img);
        reduceIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.csee_control_narrow_img);

        initPtzAndZoomViews();

        presetTab.setOnClickListener(this);
        cruiseTab.setOnClickListener(this);
        channelList = (ListView) findViewById(com.velbevo.ysee.R.id.liv_preset_lv);
        channelList.setAdapter(adapter);
        channelLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.no_preset_tips_ll);
        channelText = (TextView) findViewById(com.velbevo.ysee.R.id.getting_preset_tip);
        presetPanel = (LinearLayout) findViewById(com.velbevo.ysee.R.id.add_preset_ll);
        presetPanel.setOnClickListener(this);
        presetButtonFrame = (FrameLayout) findViewById(com.velbevo.ysee.R.id.autoptz_fl);
        exchangeIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.autoptz_iv);
        outputText = (TextView) findViewById(com.velbevo.ysee.R.id.show_ptzlr_tv);

        // The auto-PTZ button and icon are hidden unless getAutoPtzSupport() returns exactly 1.
        if (presetButtonFrame != null && exchangeIcon != null && deviceInfo2.getCfgPtzCruise() != 1) {
            presetButtonFrame.setVisibility(View.GONE);
            exchangeIcon.setVisibility(View.GONE);
        }

        if (outputText != null) {
            // The left-right scan control shows only while getPtzScanState() is 1.
            if (deviceInfo2.getPtzScanState() == 1) {
                outputText.setVisibility(View.VISIBLE);
            } else {
                outputText.setVisibility(View.GONE);
            }
            outputText.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                   // Sends the opposite of the current scan-enable value (1 becomes 0, anything
                   // else becomes 1), then asks for settings again so deviceInfo2 picks up the
                   // device's real state.
                   CPPPPIPCChannelManagement.getInstance().setDevicePTZAutoRL(deviceUid, deviceInfo2.getPtzLrScanEnable() == 1 ? 0 : 1);
                    updateOutputTextColor(deviceInfo2.getPtzLrScanEnable() != 1 ? 1 : 0);
                    CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
                }
            });
        }

        // The preset panel shows if any one of these holds: PTZ support, preset support equal to
        // 1, or model set E.
        hasPtzSupport = deviceInfo2.getPtzSupport() == 1; // as the device's settings record last reported it
        if (hasPtzSupport || deviceInfo2.getPresetSupport() == 1 || DeviceFeatureFlags.isModelSetE()) {
            presetPanel.setVisibility(View.VISIBLE);
            if (functionLayout != null) functionLayout.setVisibility(View.VISIBLE);
        } else if (functionLayout != null) {
            functionLayout.setVisibility(View.GONE);
        }

        updateListVisibility();

        // In portrait with the bottom bar gone and a preset show pending, mode 102 is applied once
        // and the flag cleared. The early return skips all of the panel and icon sizing below.
        if (!isLandscape && bottomBar.getVisibility() == View.GONE && pendingPresetShow) {
            switchPanelMode(102);
            pendingPresetShow = false;
            return;
        } else {
            switchPanelMode(currentPage);
        }

        // Scale the panel height and icon sizes to the screen height
        ViewGroup.LayoutParams layoutParams = monitorLayout.getLayoutParams();
        // Defaults for heights from 1280 to 1800 inclusive: 20 px top margin, 80 px icons, 200 px
        // panel.
        float top = 20.0F;
        float icon = 80.0F;
        int root = 200;
        float screenH = mScreenHeight;
        layoutParams.height = root;
        if (mScreenHeight < 1280) {
            // The ratio is rounded to one decimal. A 720 px screen gives round(6.75) = 7, so 0.7:
            // top 14, icon 56, panel 77. A 1080 px screen gives 1.0: panel 110.
            float ratio = Math.round(screenH / 1280.0F * 12.0F) / 10.0F;
            top *= ratio;
            icon *= ratio;
            root = (int) (ratio * 110.0F);
            layoutParams.height = root;
        } else if (mScreenHeight <= 1800 || mScreenHeight >= 1920) {
            if (mScreenHeight >= 1920) {
                top = 36.0F;
                icon = 152.0F;
                root = 330;
                layoutParams.height = root;
            }
        } else {
            // Only heights from 1801 to 1919 reach here. For example, 1840 gives round(11.5) = 12,
            // so 1.2: top 24, icon 182.4, panel 300.
            float ratio = Math.round(screenH / 1920.0F * 12.0F) / 10.0F;
            top *= ratio;
            root = (int) (ratio * 250.0F);
            icon = 152.0F * ratio;
            layoutParams.height = root;
        }

        // Margins and icon sizes are applied only when batteryEnabled is false. Battery layouts
        // keep their XML sizes.
        if (!batteryEnabled) {
            if (!DeviceFeatureFlags.isModel40()) {
                LinearLayout.LayoutParams musicLp = (LinearLayout.LayoutParams) findViewById(com.velbevo.ysee.R.id.music_ll).getLayoutParams();
                musicLp.setMargins(0, (int) top, 0, 0);
            }
            if (downCtrl != null) {
                LinearLayout.LayoutParams downLp = (LinearLayout.LayoutParams) downCtrl.getLayoutParams();
                downLp.setMargins(0, (int) top, 0, 0);
            }
            if (deviceListLayout != null) {
                LinearLayout.LayoutParams dlp = (LinearLayout.LayoutParams) deviceListLayout.getLayoutParams();
                dlp.setMargins(0, (int) top, 0, 0);
            }
        }

        ((LinearLayout) findViewById(com.velbevo.ysee.R.id.music_ll)).setVisibility(View.GONE);

        if (paneDownIcon != null && !batteryEnabled && !DeviceFeatureFlags.isModel40()) {
            ViewGroup.LayoutParams ivLp = paneDownIcon.getLayoutParams();
            // Icons are square; the float size is cut to a whole pixel count.
            ivLp.width = (int) icon;
            ivLp.height = (int) icon;
        }
        if (photoIcon != null && !batteryEnabled) {
            ViewGroup.LayoutParams ivLp = photoIcon.getLayoutParams();
            ivLp.width = (int) icon;
            ivLp.height = (int) icon;
        }
        if (musicImage != null && !batteryEnabled) {
            ViewGroup.LayoutParams ivLp = musicImage.getLayoutParams();
            ivLp.width = (int) icon;
            ivLp.height = (int) icon;
        }
        if (deviceListIcon != null && !batteryEnabled) {
            ViewGroup.LayoutParams ivLp = deviceListIcon.getLayoutParams();
            ivLp.width = (int) icon;
            ivLp.height = (int) icon;
        }
    }

    private class CalendarAdapter implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            RecordItem rec1 = (RecordItem) o1;
            RecordItem rec2 = (RecordItem) o2;
            return this.compareRecords(rec1, rec2);
        }

        // Newest first; null items sort last
        public int compareRecords(RecordItem p1, RecordItem p2) {
            if (p2 == null) {
                return -1;
            }
            if (p1 == null) {
                return 1;
            } else if (p2.time - p1.time < 0L) {
                return -1;
            } else {
                return p2.time - p1.time > 0L ? 1 : 0;
            }
        }
    }

    /**
     * Fills the device info panel from deviceInfo2, which must be non-null; cameraNameText,
     * cameraIcon, speakSeekBar, brightnessSeekBar, formatSdcardLayout, globalProtectionLayout,
     * soundLayout, irLedLayout, adminText, flipPutModeLayout and the four version views are used
     * without null checks and must already be bound.
     */
    private void refreshDeviceInfo() {
        cameraNameText.setText(deviceInfo2.nickName);
        TextView uidText = (TextView) findViewById(R.id.uid_tv);
        if (uidText != null) {
            uidText.setText(deviceUid);
        }

        uidText = (TextView) findViewById(R.id.uid_tv);
        if (uidText != null) {
            uidText.setText(deviceUid);
        }

        if (snapshotBitmap != null) {
            cameraIcon.setImageBitmap(snapshotBitmap);
        } else {
            cameraIcon.setImageBitmap(deviceInfo2.getThumbnail());
        }

        if (deviceInfo2.getListener() != null) {
            infoLayout.setVisibility(View.VISIBLE);
            setFrequencyText(deviceInfo2.envMode);
            ipText.setText(deviceInfo2.getIpAddressSafe());
            codecText.setText(deviceInfo2.getListener().codec);
            addressText.setText(deviceInfo2.getListener().host);
            bitrateText.setText("" + deviceInfo2.getListener().bitrate);
        }

        // Sizes appear to be kept in megabytes and shown in gigabytes with one decimal place, for
        // example 30720 total and 15360 free give "15.0G/30.0G".
        if (deviceInfo2.eventSlotM > 0) {
            sdcardFreeSizeText.setText(String.format("%.1f", (float) deviceInfo2.eventSlotN / 1024.0D)
                    + "G/" + String.format("%.1f", deviceInfo2.eventSlotM / 1024.0D) + "G");
        } else if (deviceInfo2.eventSlotM <= 0) {
            // A total of -1 and a total of 0 each select their own message string; any other
            // negative total leaves the text as it was.
            if (deviceInfo2.eventSlotM == -1) {
                sdcardFreeSizeText.setText("" + getString(R.string.SDKaGeShiYuSXJBJRWFJX));
            } else if (deviceInfo2.eventSlotM == 0) {
                sdcardFreeSizeText.setText("" + getString(R.string.WeiJianCeDaoSDK));
            }
        }

        if (deviceInfo2.getPlaybackType() > 2) {
            playbackTypeImage = (ImageView) findViewById(R.id.playback_type_img);
            if (playbackTypeImage != null) {
                playbackTypeImage.setVisibility(View.VISIBLE);
            }
        }

        // The format entry is shown for any non-zero total, including the -1 state.
        if (deviceInfo2.eventSlotM != 0) {
            formatSdcardLayout.setVisibility(View.VISIBLE);
        } else {
            formatSdcardLayout.setVisibility(View.GONE);
        }

        // Mode -1 means unknown, and values past the end of modeNames are skipped so the array
        // index stays in range.
        if (deviceInfo2.modeIndex != -1 && deviceInfo2.modeIndex < modeNames.length) {
            modeText.setText(modeNames[deviceInfo2.modeIndex]);
        }

        if (deviceInfo2.alarmStatus != -1) {
            updateAlarmStatus(deviceInfo2.alarmStatus);
        }

        // Brightness and speaker volume are clamped into 0..255 on the shared deviceInfo2 object
        // itself before use as seek bar progress, so the clamped values persist for later readers.
        if (deviceInfo2.brightness > 0xff) {
            deviceInfo2.brightness = 0xff;
        }
        if (deviceInfo2.brightness < 0) {
            deviceInfo2.brightness = 0;
        }
        if (deviceInfo2.speakerVolume > 0xff) {
            deviceInfo2.speakerVolume = 0xff;
        }
        if (deviceInfo2.speakerVolume < 0) {
            deviceInfo2.speakerVolume = 0;
        }

        speakSeekBar.setProgress(deviceInfo2.speakerVolume);
        brightnessSeekBar.setProgress(deviceInfo2.brightness);

        if (deviceInfo2.getProtectionFlag() == 1) {
            globalProtectionLayout.setVisibility(View.GONE);
        } else {
            globalProtectionLayout.setVisibility(View.VISIBLE);
        }

        if (deviceInfo2.getSoundSupport() == 1) {
            soundLayout.setVisibility(View.VISIBLE);
        } else {
            soundLayout.setVisibility(View.GONE);
        }

        if (deviceInfo2.getSdPlaybackSupport() != 1) {
            deviceInfo2.getCloudPlaybackSupport();
        }

        if (deviceInfo2.getIrLedSupport() == 0) {
            irLedLayout.setVisibility(View.GONE);
        } else {
            irLedLayout.setVisibility(View.VISIBLE);
        }

        // The admin warning is shown in red only when the stored password equals "admin" exactly;
        // the comparison is case sensitive and a null password counts as not matching.
        if ("admin".equals(deviceInfo2.password)) {
            adminText.setVisibility(View.VISIBLE);
            adminText.setTextColor(getResources().getColor(R.color.red));
        } else {
            adminText.setVisibility(View.GONE);
        }

        flipPutModeLayout.setVisibility(View.GONE);

        setLightModeText(deviceInfo2.lightMode);
        setFlashModeText(deviceInfo2.flashMode);
        setMotionLevelText(deviceInfo2.motionSensitivity);
        setFlipModeText(deviceInfo2.videoFlip);
        setSwitchImage(deviceInfo2.switchState == 1);
        setLensModeText(deviceInfo2.getRuntimeState());
        setDstEnabled(deviceInfo2.dstMode == 1);
        setFrequencyText(deviceInfo2.frequency);
        setPushModeText(deviceInfo2.pushMode);
        updateSoundSwitch(deviceInfo2.soundSwitch);

        firmwareText.setText(deviceInfo2.firmwareVersion);
        modelText.setText(deviceInfo2.modelName);
        kernelVersionText.setText(deviceInfo2.softwareVersion);
        filesystemVersionText.setText(deviceInfo2.vendorName);

        if (panelOne != null) {
            // Panel one is shown when the device reports pan/tilt or intercom support, or when the
            // build is a custom model.
            if (deviceInfo2.getPanTiltSupport() == 1 || deviceInfo2.getIntercomSupport() == 1 || DeviceFeatureFlags.isCustomModel()) {
                if (panelOne != null) {
                    panelOne.setVisibility(View.VISIBLE);
                }
            } else if (panelOne != null) {
                panelOne.setVisibility(View.GONE);
            }
        }

        if (playbackPanel != null) {
            if (deviceInfo2.getSdPlaybackSupport() == 1 || deviceInfo2.getCloudPlaybackSupport() == 1) {
                playbackPanel.setVisibility(View.VISIBLE);
            } else {
                playbackPanel.setVisibility(View.GONE);
            }
        }

        if (bottomPanel != null) {
            if (hasPtzSupport) {
                bottomPanel.setVisibility(View.VISIBLE);
            } else {
                bottomPanel.setVisibility(View.GONE);
            }
        }

        // The alarm sound views are looked up again on each refresh, and the click listener is
        // attached each time as well.
        alarmSoundSwitchLayout = (RelativeLayout) findViewById(R.id.bitAlarmSoundSwitch_change_rl);
        if (alarmSoundSwitchLayout != null) {
            alarmSoundSwitchLayout.setOnClickListener(this);
        }
        if (alarmSoundSwitchLayout != null) {
            if (deviceInfo2.getAlarmSoundSupport() == 1) {
                alarmSoundSwitchLayout.setVisibility(View.VISIBLE);
            } else {
                alarmSoundSwitchLayout.setVisibility(View.GONE);
            }
        }

        // The record switch image is refreshed from alarmSoundOn only when its view exists in the
        // current layout.
        alarmSoundSwitchImage = (ImageView) findViewById(R.id.bitAlarmSoundSwitch_iv);
        if (alarmSoundSwitchImage != null) {
            updateRecordSwitch(alarmSoundOn);
        }
    }

    /**
     * Shows one panel group for the given mode and hides the others. In landscape the mode is
     * ignored and only the timeline view is toggled. In portrait the recognised modes are 101 to
     * 108 and -1, and any other value still records currentPage but changes no visibility.
     */
    private void switchPanelMode(int mode) {
        if (isLandscape) {
            if (alarmRootLayout != null
                    && alarmRootLayout.getVisibility() == View.VISIBLE) {
                alarmRootLayout.setVisibility(View.GONE);
            }

            if (findViewById(R.id.timelineView).getVisibility() != View.VISIBLE) {
                findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
                initPlaybackViews();
            } else {
                findViewById(R.id.timelineView).setVisibility(View.GONE);
            }
        } else {
            // Same page requested again
            if (!firstLoad && mode == currentPage) {
                if (DeviceFeatureFlags.isListLayoutModel()) {
                    // If currentPage is already 107, the recursive call meets this same branch
                    // again and never reaches the return, so recursion only ends when currentPage
                    // differs from 107.
                    switchPanelMode(107);
                } else {
                    if (currentPage == 102) {
                        // Here mode and currentPage are both 102, so the recursive call repeats
                        // this same check and only ends once firstLoad or currentPage changes.
                        switchPanelMode(102);
                    }
                }
                return;
            }

            setWifiPanelVisible(false);
            // Pending message 105 is dropped on every page change so a delayed message from the
            // previous page cannot act on the new one.
            musicHandler.removeMessages(105);
            // currentPage is set before the switch, so a repeated request for the same mode is
            // caught by the check above even if the case body throws partway.
            currentPage = mode;

            switch (mode) {
                case 101:
                    initLivePhotoPanel();
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.VISIBLE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    if (ptzControlLayoutFixed != null) {
                        ptzControlLayoutFixed.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    // Local files are loaded only while the recorder is not recording, and
                    // recorder must be non-null here.
                    if (!recorder.isRecording()) {
                        loadLocalFilesAsync();
                    }
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    break;

                case 102:
                    // In case 102 the local variable deviceInfo is assigned but not read.
                    DeviceInfo deviceInfo = deviceInfo2;
                    initPlaybackViews();
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }

                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.VISIBLE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    if (ptzControlLayoutFixed != null) {
                        ptzControlLayoutFixed.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    deviceInfo = deviceInfo2;
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    break;

                case 103:
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.VISIBLE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    if (ptzControlLayoutFixed != null) {
                        ptzControlLayoutFixed.setVisibility(View.GONE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.GONE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    break;

                case 104:
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.VISIBLE);
                    }
                    if (bottomLayout != null) {
                        // The bottom layout is hidden for pan/tilt devices and shown otherwise.
                        // The cruise check below can hide it again, and that check calls
                        // bottomLayout without a null test.
                        if (hasPtzSupport || deviceInfo2.getPanTiltSupport() == 1) {
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    if (modeLayout != null) {
                        modeLayout.setVisibility(View.GONE);
                    }
                    if (!isLandscape && alarmLayout != null) {
                        alarmLayout.setVisibility(View.GONE);
                    }
                    if (ptzView != null) {
                        ptzView.setVisibility(View.GONE);
                    }
                    if (alarmLayout != null) {
                        alarmLayout.setVisibility(View.GONE);
                    }
                    if (ptzControlLayoutFixed != null) {
                        ptzControlLayoutFixed.setVisibility(View.VISIBLE);
                    }
                    // With no pan/tilt support the cruise tab and the bottom layout are hidden
                    // together; bottomLayout must be non-null whenever cruiseTab is.
                    if (!hasPtzSupport && deviceInfo2.getPanTiltSupport() != 1 && cruiseTab != null) {
                        cruiseTab.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    updatePresetView();
                    break;

                case 105:
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.VISIBLE);
                    }
                    if (ptzControlLayoutFixed != null) {
                        ptzControlLayoutFixed.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    // Asks the device for its current music play state each time the music page
                    // opens.
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    break;

                case 106:
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.VISIBLE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    if (ptzControlLayoutFixed != null) {
                        ptzControlLayoutFixed.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    break;

                case 107:
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }

                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    // Both branches hide the bottom layout, so on page 107 it is always hidden.
                    if (bottomLayout != null) {
                        if (hasPtzSupport || deviceInfo2.getPanTiltSupport() == 1) {
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                    if (modeLayout != null) {
                        modeLayout.setVisibility(View.GONE);
                    }
                    if (!isLandscape && alarmLayout != null) {
                        alarmLayout.setVisibility(View.GONE);
                    }
                    if (ptzView != null) {
                        ptzView.setVisibility(View.GONE);
                    }
                    if (alarmLayout != null) {
                        alarmLayout.setVisibility(View.GONE);
                    }
                    if (!hasPtzSupport && deviceInfo2.getPanTiltSupport() != 1 && cruiseTab != null) {
                        cruiseTab.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    // These lines make the camera list, video and control panel visible again, so
                    // page 107 ends with them shown and the function overlay hidden.
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (ptzControlLayoutFixed != null) {
                        ptzControlLayoutFixed.setVisibility(View.VISIBLE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    break;

                case 108:
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.VISIBLE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }

                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    // Both branches hide the bottom layout, so on page 108 it is always hidden.
                    if (bottomLayout != null) {
                        if (hasPtzSupport || deviceInfo2.getPanTiltSupport() == 1) {
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                        }
                    }
                    if (modeLayout != null) {
                        modeLayout.setVisibility(View.GONE);
                    }
                    if (!isLandscape && alarmLayout != null) {
                        alarmLayout.setVisibility(View.GONE);
                    }
                    if (ptzView != null) {
                        ptzView.setVisibility(View.GONE);
                    }
                    if (alarmLayout != null) {
                        alarmLayout.setVisibility(View.GONE);
                    }
                    if (!hasPtzSupport && deviceInfo2.getPanTiltSupport() != 1 && cruiseTab != null) {
                        cruiseTab.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    // Page 108 first shows the camera list but hides it again here, and it ends
                    // with the function overlay visible.
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (ptzControlLayoutFixed != null) {
                        ptzControlLayoutFixed.setVisibility(View.VISIBLE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.VISIBLE);
                    }
                    break;

                // Mode -1 is the loading state: the loading layout is shown, and the full screen
                // overlay is shown only when batteryEnabled is set.
                case -1:
                    if (batteryEnabled && fullScreenOverlay != null) {
                        fullScreenOverlay.setVisibility(View.VISIBLE);
                    }
                    if (funcOverlayRoot != null) {
                        funcOverlayRoot.setVisibility(View.GONE);
                    }
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.VISIBLE);
                    }
                    if (listLayoutOne != null) {
                        listLayoutOne.setVisibility(View.GONE);
                    }
                    if (bottomBar != null) {
                        bottomBar.setVisibility(View.GONE);
                    }
                    if (playbackLayout != null) {
                        playbackLayout.setVisibility(View.GONE);
                    }
                    if (videoContainer != null) {
                        videoContainer.setVisibility(View.VISIBLE);
                    }
                    if (titleBarLayout != null) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    }
                    if (liveSettingPanel != null) {
                        liveSettingPanel.setVisibility(View.GONE);
                    }
                    if (presetContainer != null) {
                        presetContainer.setVisibility(View.GONE);
                    }
                    if (musicLayout != null) {
                        musicLayout.setVisibility(View.GONE);
                    }
                    if (helpLayout != null) {
                        helpLayout.setVisibility(View.GONE);
                    }
                    if (cameraListPanel != null) {
                        cameraListPanel.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

	/*
	 * 切换页面
	 */
	private void switchTab(int index) {
		// The index is stored first so that setupCategoryBar can mark this tab as selected when
		// the bar is rebuilt.
		currentTab = index;
		// Each case shows exactly one of the six panels and hides the rest. An index outside 0..5
		// changes no panel but is still stored in currentTab.
		switch (index) {
		case 0:

			deviceInfoPanel.setVisibility(View.VISIBLE);
			ptzPanel2.setVisibility(View.GONE);
			ptzPanel3.setVisibility(View.GONE);
			alarmPanel.setVisibility(View.GONE);
			networkPanel.setVisibility(View.GONE);
			imagePanel.setVisibility(View.GONE);

			break;
		case 1:

			deviceInfoPanel.setVisibility(View.GONE);
			ptzPanel2.setVisibility(View.VISIBLE);
			ptzPanel3.setVisibility(View.GONE);
			alarmPanel.setVisibility(View.GONE);
			networkPanel.setVisibility(View.GONE);
			imagePanel.setVisibility(View.GONE);

			break;
		case 2:

			deviceInfoPanel.setVisibility(View.GONE);
			ptzPanel2.setVisibility(View.GONE);
			ptzPanel3.setVisibility(View.GONE);
			alarmPanel.setVisibility(View.GONE);
			networkPanel.setVisibility(View.GONE);
			imagePanel.setVisibility(View.VISIBLE);
			break;
		case 3:

			deviceInfoPanel.setVisibility(View.GONE);
			ptzPanel2.setVisibility(View.GONE);
			ptzPanel3.setVisibility(View.GONE);
			alarmPanel.setVisibility(View.VISIBLE);
			networkPanel.setVisibility(View.GONE);
			imagePanel.setVisibility(View.GONE);

			break;
		case 4:

			deviceInfoPanel.setVisibility(View.GONE);
			ptzPanel2.setVisibility(View.GONE);
			ptzPanel3.setVisibility(View.GONE);
			alarmPanel.setVisibility(View.GONE);
			networkPanel.setVisibility(View.VISIBLE);
			imagePanel.setVisibility(View.GONE);

			break;
		case 5:

			deviceInfoPanel.setVisibility(View.GONE);
			ptzPanel2.setVisibility(View.GONE);
			ptzPanel3.setVisibility(View.VISIBLE);
			// The microphone row is shown or hidden only when the session reports type 1; for
			// other types micLayout keeps whatever visibility it already had.
			if(camera != null && camera.mBIpcType == 1){
				// Reads deviceInfo2 without a null check, so it must be set before tab 5 can be
				// selected.
				if(deviceInfo2.getCF()==1){
					micLayout.setVisibility(View.VISIBLE);
				}else{
					micLayout.setVisibility(View.GONE);
				}

			}
			alarmPanel.setVisibility(View.GONE);
			networkPanel.setVisibility(View.GONE);
			imagePanel.setVisibility(View.GONE);

			break;
		default:
			break;
		}
	}

    private void initMenuItems() {
        deviceList = new java.util.ArrayList<SettingMenuItem>();
        SettingMenuItem bean1 = new SettingMenuItem(getString(R.string.SheBeiXinXi), R.drawable.live_equipment);
        SettingMenuItem bean2= new SettingMenuItem(getString(R.string.CunChuSheZhi), R.drawable.live_icon_memory);
        SettingMenuItem bean3= new SettingMenuItem(getString(R.string.YinLiangDiaoJie), R.drawable.live_icon_mute);
        SettingMenuItem bean4= new SettingMenuItem(getString(R.string.GaoJingSheZhi), R.drawable.live_icongive);
        SettingMenuItem bean5= new SettingMenuItem(getString(R.string.WangLuoSheZhi), R.drawable.live_icon_int);
        SettingMenuItem bean6= new SettingMenuItem(getString(R.string.TuXiangSheZhi), R.drawable.live_iconalbum);
        // Insertion order sets the tab index used by switchTab, so it does not follow the bean
        // numbering: 0 info, 1 storage, 2 image (bean6), 3 alarm, 4 network, 5 volume (bean3).
        // Reordering these adds means changing the switchTab cases too.
        deviceList.add(bean1);
        deviceList.add(bean2);
        deviceList.add(bean6);
        deviceList.add(bean4);
        deviceList.add(bean5);
        deviceList.add(bean3);
        modeNames = getResources().getStringArray(R.array.TimeZoneList);
    }

    /**
     * 创建中间的分类栏
     */
    private void setupCategoryBar() {
        //清除所有现存的微件
        categoryContainer.removeAllViews();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // 设置相应滚动视图--》滚动时设置左右2侧阴影
        menuScrollView.setupMenu(this, displayMetrics.widthPixels, categoryContainer, findViewById(R.id.shade_left),
                findViewById(R.id.shade_right), findViewById(R.id.rl_column));

        final Paint paint = new Paint();
        for (int i = 0; i < deviceList.size(); i++) {
            TextView textView = new TextView(this);
            textView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            textView.setBackgroundResource(R.drawable.selector_radio_button);
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(0, 5, 0, 5);
            // Child ids follow a scheme: i for the text, i+1000 for the item layout and i+2000 for
            // the icon. The click handler finds views with these offsets, so all three must stay
            // in step and stay distinct for up to 1000 items.
            textView.setId(i);
            textView.setSingleLine(true);
            textView.setText(deviceList.get(i).getName());
            textView.setTextColor(getResources().getColorStateList(R.color.font_style_top_menu));
            textView.setBackgroundColor(getResources().getColor(R.color.bg_color2));
            textView.setTextSize(10);

            AutoChangeThemeImageView imageview = new AutoChangeThemeImageView(this);
            imageview.setCanFresh(true);
            imageview.setId(i+2000);
            imageview.setPadding(0,10,0,0);
            imageview.setBackgroundResource(R.drawable.live_icon_null);
            imageview.setBackgroundBitmap(BitmapFactory.decodeResource(getResources(), deviceList.get(i).getIconRes()));
            imageview.setSelectColor(UbiaApplication.themeColor);
            imageview.setUnSelectColor(getResources().getColor(R.color.tv_color));
            // Each label is one sixth of the screen width; on a 1080 px wide display that is 180
            // px.
            itemLayoutParams = new LinearLayout.LayoutParams(displayMetrics.widthPixels/6, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are in dp; at a density of 3.0 each side is 15 px.
            itemLayoutParams.leftMargin = (int) (5 * density);
            itemLayoutParams.rightMargin = (int) (5 * density);
            final LinearLayout layout  = new LinearLayout(this);

            layout.setId(i+1000);
            layout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            layout.setLayoutParams(p);
            imageview.setLayoutParams(p);

            //设置间隔
            if(i == 0){
                layout.setPadding(14, 0, 13, 0);
            }else if(i == deviceList.size()-1)
                layout.setPadding(13, 0, 13, 0);
            else
                layout.setPadding(13, 0, 14, 0);


            layout.addView(imageview);
            layout.addView(textView, itemLayoutParams);

            // Only the layout is marked selected here; the icon's own selected state is set later,
            // on click.
            if (currentTab == i) {
                // 标记当前选中项
                layout.setSelected(true);
                layout.invalidate();
            }
            final int index = i;

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up child j by the id j+1000, which holds only because each layout was
                    // added at index j with that id.
                    for (int j = 0; j < categoryContainer.getChildCount(); j++) {
                        View child = categoryContainer.getChildAt(j);
                        View item = child.findViewById(j+1000);
                        if (item != v) {
                            item.setSelected(false);
                            AutoChangeThemeImageView im = (AutoChangeThemeImageView)child.findViewById(j+2000);
                            im.setSelected(false);
                            im.invalidate();
                        } else {
                            item.setSelected(true);
                            AutoChangeThemeImageView im = (AutoChangeThemeImageView)child.findViewById(j+2000);
                            im.setSelected(true);
                            im.invalidate();
                            // The tab switches only after the clicked item has been found and
                            // marked, and only for that one item.
                            switchTab(index);
                        }
                    }
                }
            });
            // Added at position i, so the child index matches the id offsets used in the click
            // handler.
            categoryContainer.addView(layout, i);
        }

    }

    /**
     *打开时区选择
     */
    private void openTimezoneSelect(){
        Intent animatorIs = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", deviceInfo2.user);
        bundle.putString("dev_uid", deviceInfo2.deviceUid);
        // The device time zone is passed as the current timezone index. The result comes back with request code
        // 0.
        bundle.putInt("TimezoneIndex", deviceInfo2.timeZone);
        animatorIs.putExtras(bundle);
        animatorIs.setClass(LiveViewCSeeIPCActivity.this,
                SelectTimezoneYLianIpcActivity.class);
        LiveViewCSeeIPCActivity.this.startActivityForResult(animatorIs, 0);
    }

    private void showPwdChangeDialog(final DeviceInfo device){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Kept in a field so the dialog can be reached outside this method.
        pwdChangeDialog = dialog;
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.item_camera_pwd_change, null);
        dialog.setView(dialogView);
        final EditText oldPwdEdit = (EditText) dialogView.findViewById(R.id.camera_old_pwd_et);
        newPwdEdit = (EditTextDrawable) dialogView.findViewById(R.id.camera_new_pwd_et);
        TextView cancelTV = (TextView) dialogView.findViewById(R.id.name_change_cancel);
        TextView nameTV = (TextView) dialogView.findViewById(R.id.name_change_ok);
        TextView oldTextView = (TextView) dialogView.findViewById(R.id.setting_title_tv);
        if (DeviceFeatureFlags.isModel40()) {
            oldTextView.setText(R.string.ChuShiMiMaQingXiuG);
        }

        newPwdEdit.setCompoundDrawables(null, null, null, null);
        newPwdEdit.setHint(R.string.QingZaiCiShuRuMiM);
        oldPwdEdit.setHint(R.string.QingShuRuXinMiMa);
        nameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEdit.getText().toString();
                String newPwd = newPwdEdit.getText().toString();
                // Both fields must be non-empty before any other check runs.
                if (oldPwdEdit.length() == 0 || newPwd.length() == 0) {
                    getHelper().showMessage(R.string.QingWanShanXinXi);
                    return;
                }
                // In this dialog both fields take the new password: the second is a confirmation
                // and must match the first exactly.
                if (!oldPwd.equals(newPwd)) {
                    ToastDialogUtil.showToastWithDuration(LiveViewCSeeIPCActivity.this, R.string.LiangCiShuRuDeXinMMBYZ, Toast.LENGTH_SHORT);
                } else {
                    if (device != null) {
                        // The request is sent with the device's stored password as the old one and
                        // the confirmed value as the new one.
                        CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(device.deviceUid, device.password, newPwd);
                    }
                    // The new password is cached before the device replies, so it can be applied
                    // once the change is confirmed.
                    cachedPassword = newPwd;
                    progressView.show();
                    dialog.dismiss();
                }
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Show only if the dialog is not already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void showPwdDialog() {

        // The dialog is built once and reused. Later calls only show it again, even if the
        // activity is not resumed.
        if (mainDialog != null) {
            mainDialog.show();
            return;
        }


        mainDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = mainDialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.item_camera_pwd_change, null);
        mainDialog.setView(dialogView);
        final EditText oldPwdEdit = (EditText) dialogView.findViewById(R.id.camera_old_pwd_et);

        newPwdEdit = (EditTextDrawable) dialogView.findViewById(R.id.camera_new_pwd_et);
        TextView cancelTV = (TextView) dialogView.findViewById(R.id.name_change_cancel);
        TextView nameTV = (TextView) dialogView.findViewById(R.id.name_change_ok);
        nameTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEdit.getText().toString();
                String newPwd = newPwdEdit.getText().toString();
                if (oldPwdEdit.length() == 0 || newPwd.length() == 0) {
                    getHelper().showMessage(R.string.QingWanShanXinXi);
                    return;
                }
                // The old password is checked against the cached deviceInfo2.password before it is
                // compared with the new one. That dereference comes before the null check below.
                if (!oldPwd.equals(deviceInfo2.password)) {
                    showShortToast(R.string.JiuMiMaShuRuCuoW);
                } else if (oldPwd.equals(newPwd)) {
                    showShortToast(R.string.XinJiuMiMaYiZhi);
                } else {
                    if (deviceInfo2 != null) {
                        CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(deviceInfo2.deviceUid, oldPwd, newPwd);
                    }
                    cachedPassword = newPwd;
                    mainDialog.dismiss();
                    progressView.show();
                }
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainDialog.dismiss();
            }
        });
        // 切换密码可见性的眼睛图标
        new PasswordVisibilityHelper(this, newPwdEdit).setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
        // On first build the dialog is shown only while the activity is resumed, so that a window
        // is not shown from a paused activity.
        if (isResumed2) {
            mainDialog.show();
        }
    }

    private void showRecordSettingDialog(){
        // A new dialog is created on every call and replaces the one held in the field.
        networkDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = networkDialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.item_ipc_setting_choose, null);
        networkDialog.setView(dialogView);

        TextView titleTV = (TextView) dialogView.findViewById(R.id.setting_title_tv);
        final TextView option1TV = (TextView) dialogView.findViewById(R.id.options01_tv);
        final TextView option2TV = (TextView) dialogView.findViewById(R.id.options02_tv);
        final TextView option3TV = (TextView) dialogView.findViewById(R.id.options03_tv);
        titleTV.setText(getString(R.string.LuXiangSheZhi));

        option1TV.setText(getString(R.string.GuanBi));
        option1TV.setVisibility(View.VISIBLE);

        option2TV.setText(getString(R.string.QuanTianHouLuXiang));
        option2TV.setVisibility(View.VISIBLE);

        option3TV.setText(getString(R.string.BaoJingLuXiang));
        option3TV.setVisibility(View.VISIBLE);

        // eventSlotU values 0, 1 and 2 map to the three options; the current option is
        // highlighted. Any other value highlights none.
        if (deviceInfo2.recordMode == 0) {
            option1TV.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo2.recordMode == 1) {
            option2TV.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (deviceInfo2.recordMode == 2) {
            option3TV.setTextColor(getResources().getColor(R.color.blue_light));
        }

        option1TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no cached block nothing is sent, but the dialog still closes.
                if (deviceInfoBytes != null) {
                    // The first four bytes of the cached 64-byte block are overwritten in place
                    // with a little-endian int. This option writes 0, the all-day option writes 7
                    // and the alarm option writes 3, so the values sent differ from the 0/1/2 of
                    // eventSlotU.
                    byte[] newArr = Packet.intToByteArray_Little(0);
                    System.arraycopy(newArr, 0, deviceInfoBytes, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo2.deviceUid, deviceInfoBytes, 64);
                    progressView.show();
                }
                networkDialog.dismiss();
            }
        });
        option2TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceInfoBytes != null) {
                    byte[] newArr = Packet.intToByteArray_Little(7);
                    System.arraycopy(newArr, 0, deviceInfoBytes, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo2.deviceUid, deviceInfoBytes, 64);
                    progressView.show();
                }
                networkDialog.dismiss();
            }
        });
        option3TV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceInfoBytes != null) {
                    byte[] newArr = Packet.intToByteArray_Little(3);
                    System.arraycopy(newArr, 0, deviceInfoBytes, 0, 4);
                    CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo2.deviceUid, deviceInfoBytes, 64);
                    progressView.show();
                }
                networkDialog.dismiss();
            }
        });
        if (isResumed2) {
            networkDialog.show();
        }
    }

    /**
     * 更新录像模式的显示
     */
    private void updateAlarmStatus(int eventSlotU) {
        // Alarm options are shown only in all-day mode (1). Values other than 0, 1 or 2 leave the
        // display unchanged.
        if (eventSlotU == 0) {
            recordModelText.setText(getString(R.string.GuanBi));
            alarmOptionLayout.setVisibility(View.GONE);
        } else if (eventSlotU == 1) {
            alarmOptionLayout.setVisibility(View.VISIBLE);
            recordModelText.setText(getString(R.string.QuanTianHouLuXiang));
        } else if (eventSlotU == 2) {
            recordModelText.setText(getString(R.string.BaoJingLuXiang));
            alarmOptionLayout.setVisibility(View.GONE);
        }
    }

    private void setProtectionType(int protectionType,boolean isSound) {
        // Protection counts as on when protectionType is 0; 1 means off, as the branch below
        // shows.
        globalProtectionOn = protectionType == 0;
        AppLog.logDebugAt("","protectionType:"+protectionType);
        if (protectionType == 1) {  // 警戒关闭
            if (protectionEnableIcon != null){protectionEnableIcon.setImageResource(R.drawable.setting_switch_off);}

            // The sound plays only when the caller asks for it, sound is enabled and the platform
            // check passes. Each call makes a new MediaPlayer and replaces the field.
            if(isSound && soundEnabled && DeviceFeatureFlags.isNotPlatformSpecial()){
            	mediaPlayer = MediaPlayer.create(this, UbiaApplication.getDisarmSoundRes());
            	mediaPlayer.setLooping(false);
            	mediaPlayer.start();
            }
        } else if (protectionType == 0) {
            if (protectionEnableIcon != null){protectionEnableIcon.setImageResource(R.drawable.setting_switch_on);}

            if(isSound && soundEnabled && DeviceFeatureFlags.isNotPlatformSpecial()){
            	mediaPlayer = MediaPlayer.create(this, UbiaApplication.getArmSoundRes());
            	mediaPlayer.setLooping(false);
            	mediaPlayer.start();
            }
        }
    }

    private void sendSensorAlarmParam(int enable) {
        progressView.show();
        // The 16-byte sensor-alarm struct carries the enable value with every other field set to
        // zero.
        CPPPPIPCChannelManagement.getInstance().Write433Data(deviceInfo2.deviceUid, 8458,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(enable, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
    }

    // 切换移动侦测开关
    private void toggleMotionDetect(){
        progressView.show();
        // Sends the opposite of the current mdtEnable: 0 turns detection on (1); any non-zero value
        // turns it off (0). The motion sensitivity is passed through unchanged.
        if (deviceInfo2.mdtEnable == 0) {
            CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo2.deviceUid, deviceInfo2.motionSensitivity, 1);
        } else {
            CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo2.deviceUid, deviceInfo2.motionSensitivity, 0);
        }
    }

    private void setMotionSwitch(boolean enable) {
        if (enable) {
            motionEnableIcon.setImageResource(R.drawable.setting_switch_on);
            // The alarm bar is visible only while motion detection is on.
            alarmBar.setVisibility(View.VISIBLE);
        } else {
            motionEnableIcon.setImageResource(R.drawable.setting_switch_off);
            alarmBar.setVisibility(View.GONE);
        }

    }

	private void setMotionLevelText(int motionLevel){

		if (motionLevel == 0) {
			motionDetectionText.setText(getString(R.string.ZuiDi));
		} else if(motionLevel ==1){
			motionDetectionText.setText(getString(R.string.Di));
		} else if(motionLevel ==2){
			motionDetectionText.setText(getString(R.string.Zhong));
		}else if(motionLevel ==3){
			motionDetectionText.setText(getString(R.string.Gao));
		}else if(motionLevel ==4){
			motionDetectionText.setText(getString(R.string.ZuiGao));
		}
		// The switch is refreshed on every call, even when motionLevel is outside 0 to 4 and the
		// label is left as it was.
		setMotionSwitch(deviceInfo2.mdtEnable == 1 ? true : false);

	}

	private void showMotionLevelDialog(){
		// This reuses the deleteDialog field, so opening this dialog replaces any earlier
		// reference held in it. The listeners below dismiss whatever the field points to when they
		// are clicked.
		deleteDialog = new AlertDialog.Builder(this).create();
		View view = deleteDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		deleteDialog.setView(view);
		TextView settingText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView optionZero = (TextView) view.findViewById(R.id.options01_tv);
		TextView optionFirst = (TextView) view.findViewById(R.id.options02_tv);
		TextView optionSecond = (TextView) view.findViewById(R.id.options03_tv);
		TextView optionThird = (TextView) view.findViewById(R.id.options04_tv);
		TextView optionFour = (TextView) view.findViewById(R.id.options05_tv);

		settingText.setText(getString(R.string.YiDongZhenCe));
		optionZero.setText(getString(R.string.ZuiDi));
		optionZero.setVisibility(View.VISIBLE);

		optionFirst.setText(getString(R.string.Di));
		optionFirst.setVisibility(View.VISIBLE);

		optionSecond.setText(getString(R.string.Zhong));
		optionSecond.setVisibility(View.VISIBLE);

		optionThird.setText(getString(R.string.Gao));
		optionThird.setVisibility(View.VISIBLE);

		optionFour.setText(getString(R.string.ZuiGao));
		optionFour.setVisibility(View.VISIBLE);

		if(deviceInfo2.motionSensitivity == 0)
			optionZero.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.motionSensitivity == 1)
			optionFirst.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.motionSensitivity == 2)
			optionSecond.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.motionSensitivity == 3)
			optionThird.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.motionSensitivity == 4)
			optionFour.setTextColor(getResources().getColor(R.color.blue_light));

		optionZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyMotionLevel(0);
				deleteDialog.dismiss();
			}
		});

		optionFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyMotionLevel(1);
				deleteDialog.dismiss();
			}
		});

		optionSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyMotionLevel(2);
				deleteDialog.dismiss();
			}
		});

		optionThird.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyMotionLevel(3);
				deleteDialog.dismiss();
			}
		});

		optionFour.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyMotionLevel(4);
				deleteDialog.dismiss();
			}
		});
		// The dialog is shown only while the activity is resumed. It is still built and its
		// reference kept either way.
		if(isResumed2)
			deleteDialog.show();
	}

	private void applyMotionLevel(int sensitivityLevel){
		// Unlike the other apply methods, there is no -1 check here. A level of -1 always differs
		// from 0 to 4 and goes on to send.
		if(deviceInfo2.motionSensitivity == sensitivityLevel)
			return;

		progressView.show();
		// The current motionEnable is sent unchanged, so this only changes the sensitivity. The
		// overlay stays up until a reply handled elsewhere hides it.
		CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo2.deviceUid,sensitivityLevel,deviceInfo2.mdtEnable);
	}

	private void setLightModeText(int lightMode){
		// Video mode 1 uses a different label set for the same light-mode codes 0 to 2. Any other
		// video mode falls to the second set.
		if(deviceInfo2.getVideoMode() == 1) {
			if (lightMode == 2) {
				irText.setText(getString(R.string.QiangZhiBaiGuang));
			} else if (lightMode == 1) {
				irText.setText(getString(R.string.HongWaiYeShi));
			} else if (lightMode == 0) {
				irText.setText(getString(R.string.ZhiNengQuanCai));
			}
		} else {
			if (lightMode == 2) {
				irText.setText(getString(R.string.BaiTianMoShi));
			} else if (lightMode == 1) {
				irText.setText(getString(R.string.YeJianMoShi));
			} else if (lightMode == 0) {
				irText.setText(getString(R.string.ZiDong));
			}
		}
	}

	private void setFlashModeText(int flashMode){
		if (flashMode == 0) {
			flashModeText.setText(getString(R.string.ZiDong));
		} else if(flashMode == 1) {
			flashModeText.setText(getString(R.string.QiangKai));
		} else if(flashMode == 2) {
			flashModeText.setText(getString(R.string.QiangGuan));
		}
		// This is a separate if, not part of the chain. Code 3 is only ever checked here, so the
		// result is the same.
		if(flashMode == 3){
			flashModeText.setText(getString(R.string.Max));
		}
	}

	private void showLightModeDialog(){
		// Stored in exitDialog. Another dialog built into the same field before a click would be
		// dismissed in its place.
		exitDialog = new AlertDialog.Builder(LiveViewCSeeIPCActivity.this).create();
		View view = exitDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		exitDialog.setView(view);
		TextView settingText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView optionZero = (TextView) view.findViewById(R.id.options01_tv);
		TextView optionFirst = (TextView) view.findViewById(R.id.options02_tv);
		TextView optionSecond = (TextView) view.findViewById(R.id.options03_tv);

		settingText.setText(getString(R.string.ChangJingMoShi));

		if(deviceInfo2.getVideoMode() == 1) {
			optionZero.setText(getString(R.string.QiangZhiBaiGuang));
			optionZero.setVisibility(View.VISIBLE);

			optionFirst.setText(getString(R.string.HongWaiYeShi));
			optionFirst.setVisibility(View.VISIBLE);

			optionSecond.setText(getString(R.string.ZhiNengQuanCai));
			optionSecond.setVisibility(View.VISIBLE);
		} else {
			optionZero.setText(getString(R.string.BaiTianMoShi));
			optionZero.setVisibility(View.VISIBLE);

			optionFirst.setText(getString(R.string.YeJianMoShi));
			optionFirst.setVisibility(View.VISIBLE);

			optionSecond.setText(getString(R.string.ZiDong));
			optionSecond.setVisibility(View.VISIBLE);
		}

		// The rows list light modes in reverse: the first row is mode 2 and the last is mode 0.
		// The click handlers below send the same reversed codes.
		if(deviceInfo2.nightVision == 2)
			optionZero.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.nightVision == 1)
			optionFirst.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.nightVision == 0)
			optionSecond.setTextColor(getResources().getColor(R.color.blue_light));


		optionZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyLightMode(2);
				exitDialog.dismiss();
			}
		});

		optionFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyLightMode(1);
				exitDialog.dismiss();
			}
		});

		optionSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyLightMode(0);
				exitDialog.dismiss();
			}
		});

		if(isResumed2)
			exitDialog.show();
	}

	private void showIrLedDialog(){
		irLedDialog = new AlertDialog.Builder(LiveViewCSeeIPCActivity.this).create();
		View view = irLedDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		irLedDialog.setView(view);
		TextView settingText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView optionZero = (TextView) view.findViewById(R.id.options01_tv);
		TextView optionFirst = (TextView) view.findViewById(R.id.options02_tv);
		TextView optionSecond = (TextView) view.findViewById(R.id.options03_tv);

		settingText.setText(getString(R.string.HongWaiDengMoShi));

		optionZero.setText(getString(R.string.ZiDong));
		optionZero.setVisibility(View.VISIBLE);

		optionFirst.setText(getString(R.string.QiangKai));
		optionFirst.setVisibility(View.VISIBLE);

		optionSecond.setText(getString(R.string.QiangGuan));
		optionSecond.setVisibility(View.VISIBLE);

		if(deviceInfo2.ledState == 0)
			optionZero.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.ledState == 1)
			optionFirst.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.ledState == 2)
			optionSecond.setTextColor(getResources().getColor(R.color.blue_light));


		optionZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyIrLed(0);
				irLedDialog.dismiss();
			}
		});

		optionFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyIrLed(1);
				irLedDialog.dismiss();
			}
		});

		optionSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyIrLed(2);
				irLedDialog.dismiss();
			}
		});

		if(isResumed2)
			irLedDialog.show();
	}

	private void applyLightMode(int lightMode){
		// A value of -1 means the device has not reported its light mode, so no change is sent.
		// Picking the current mode also sends nothing, and the progress overlay is not shown.
		if(deviceInfo2.nightVision == -1 || deviceInfo2.nightVision == lightMode)
			return;
		progressView.show();
		CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceInfo2.deviceUid,lightMode);
	}

	private void applyIrLed(int irLed){
		// As with light mode, -1 means the LED state is unknown, and the same value is not sent
		// again.
		if(deviceInfo2.ledState == -1 || deviceInfo2.ledState == irLed)
			return;
		progressView.show();
		CPPPPIPCChannelManagement.getInstance().SetIRLedParam(deviceInfo2.deviceUid,irLed);
	}

	private void showQrCodeDialog(){
		qrCodeDialog = new AlertDialog.Builder(LiveViewCSeeIPCActivity.this).create();
		View view = qrCodeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_qrcode, null);
		qrCodeDialog.setView(view);

		ImageView qrCodeIv = (ImageView) view.findViewById(R.id.fq_code_iv);
		// The QR image is produced from deviceUid. The dialog is shown only while resumed, as with
		// the other dialogs.
		showQrCode(deviceUid, qrCodeIv);
		if(isResumed2)
			qrCodeDialog.show();
	}

	private void setFlipModeText(int videoMode){
		if(videoMode == 0){
			flipModeText.setText(getString(R.string.ZhengChang));
		}else if(videoMode == 2){
			flipModeText.setText(getString(R.string.ShuiPingFanZhuan));
		}else if(videoMode == 1){
			flipModeText.setText(getString(R.string.ChuiZhiFanZhuan));
		}else if(videoMode == 3){
			flipModeText.setText(getString(R.string.TongShiFanZhuan));
		}
	}

	private void showFlipDialog(){
		flipDialog = new AlertDialog.Builder(LiveViewCSeeIPCActivity.this).create();
		View view = flipDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		flipDialog.setView(view);
		TextView settingText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView optionZero = (TextView) view.findViewById(R.id.options01_tv);
		TextView optionFirst = (TextView) view.findViewById(R.id.options02_tv);
		TextView optionSecond = (TextView) view.findViewById(R.id.options03_tv);
		TextView optionThird = (TextView) view.findViewById(R.id.options04_tv);

		// getText is joined with +, so any styling on that text is lost and only its plain string
		// is used.
		settingText.setText(getString(R.string.YingXiangFanZhuan)+" "+getText(R.string.XuanZe));
		optionZero.setText(getString(R.string.ZhengChang));
		optionZero.setVisibility(View.VISIBLE);

		optionFirst.setText(getString(R.string.ShuiPingFanZhuan));
		optionFirst.setVisibility(View.VISIBLE);

		optionSecond.setText(getString(R.string.ChuiZhiFanZhuan));
		optionSecond.setVisibility(View.VISIBLE);

		optionThird.setText(getString(R.string.TongShiFanZhuan));
		optionThird.setVisibility(View.VISIBLE);

		if(deviceInfo2.videoFlip == 0)
			optionZero.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.videoFlip == 2)
			optionFirst.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.videoFlip == 1)
			optionSecond.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.videoFlip == 3)
			optionThird.setTextColor(getResources().getColor(R.color.blue_light));


		optionZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyVideoMode(0);
				flipDialog.dismiss();
			}
		});

		optionFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends 2 for the second row, not 1. See the mapping in setFlipModeText.
				applyVideoMode(2);
				flipDialog.dismiss();
			}
		});

		optionSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyVideoMode(1);
				flipDialog.dismiss();
			}
		});

		optionThird.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyVideoMode(3);
				flipDialog.dismiss();
			}
		});

		if(isResumed2)
			flipDialog.show();
	}

	private void setLensModeText(int runtimeState){
		// The lens label may not be inflated on every layout, so null is skipped. Any state other
		// than 4 or 2 leaves the old text in place.
		if (flipPutModeText != null) {
			if (runtimeState == 4) {
				flipPutModeText.setText(getString(R.string.JingTouChaoQian));
			} else if (runtimeState == 2) {
				flipPutModeText.setText(getString(R.string.JingTouChaoXia));
			}
		}
	}

	private void showInstallDialog(){
		installDialog = new AlertDialog.Builder(LiveViewCSeeIPCActivity.this).create();
		View view = installDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		installDialog.setView(view);
		TextView settingText = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView optionZero = (TextView) view.findViewById(R.id.options01_tv);
		TextView optionFirst = (TextView) view.findViewById(R.id.options02_tv);

		settingText.setText(getString(R.string.SheXiangJiAnZhuang)+" "+getText(R.string.XuanZe));
		optionZero.setText(getString(R.string.JingTouChaoQian));
		optionZero.setVisibility(View.VISIBLE);

		optionFirst.setText(getString(R.string.JingTouChaoXia));
		optionFirst.setVisibility(View.VISIBLE);

		// Install position uses runtime-state codes 4 and 2. Other values highlight neither row.
		if(deviceInfo2.getRuntimeState() == 4)
			optionZero.setTextColor(getResources().getColor(R.color.blue_light));
		else if(deviceInfo2.getRuntimeState() == 2)
			optionFirst.setTextColor(getResources().getColor(R.color.blue_light));

		optionZero.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyInstallMode(4);
				installDialog.dismiss();
				// This reads the state back after applyInstallMode. If the db or deviceInfo2 was
				// null, that read returns the old value.
				if (glView != null)
					glView.setCameraPutModel(deviceInfo2.getRuntimeState());
			}
		});

		optionFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyInstallMode(2);
				installDialog.dismiss();
				if (glView != null)
					glView.setCameraPutModel(deviceInfo2.getRuntimeState());
			}
		});

		if(isResumed2)
			installDialog.show();
	}

	/**
	 * Install mode is stored locally and not sent to the camera, so no progress overlay is shown.
	 * The db write comes before the in-memory update, so both agree when the write succeeds.
	 */
	private void applyInstallMode(int runtimeState){
		DeviceDb deviceDb = DeviceDb.getInstance();
		if (deviceDb != null && deviceInfo2 != null) {
			deviceDb.setPutMode(deviceInfo2.deviceUid, runtimeState);
			deviceInfo2.setRuntimeMode(runtimeState);
		}
		// This dereferences deviceInfo2 outside the null guard above, so a null deviceInfo2 throws
		// here.
		setLensModeText(deviceInfo2.getRuntimeState());
	}

	private void applyVideoMode(int videoMode){
		// -1 means the flip state is unknown. Only a real change shows the progress overlay and
		// goes to the device.
		if(deviceInfo2.videoFlip == -1 || deviceInfo2.videoFlip == videoMode)
			return;
		progressView.show();
		CPPPPIPCChannelManagement.getInstance().SetVideoModeParam(deviceInfo2.deviceUid,videoMode);
	}

    private void showWifiDialog()
    {
        wifiDialog = new AlertDialog.Builder(this).create();

        LayoutInflater inflater = wifiDialog.getLayoutInflater();

        View v = inflater.inflate(R.layout.manage_device_wifi, null);

        wifiDialog.setView(v);

        final Spinner spinWiFiSSID = (Spinner) v.findViewById(R.id.spinWiFiSSID);
        final TextView signalText = (TextView) v.findViewById(R.id.txtWiFiSignal);
        final TextView securityText = (TextView) v.findViewById(R.id.txtWiFiSecurity);
        wifiPasswordEdit = (EditTextDrawable) v.findViewById(R.id.edtWiFiPassword);
        new PasswordVisibilityHelper(this,
                wifiPasswordEdit).setDrawables(R.drawable.guide_connect_step03_icon_seen,
                R.drawable.guide_connect_step03_icon_unseen);

        TextView okBtn = (TextView) v.findViewById(R.id.name_change_ok);
        TextView canBtn = (TextView) v.findViewById(R.id.name_change_cancel);

        float scalix = getResources().getDisplayMetrics().density;

        String ssids[] = new String[wifiApList.size()];

        for (int i = 0; i < wifiApList.size(); i++) {
            ssids[i] = StringUtil.bytesToString(wifiApList.get(i).ssid);
        }

        if (wifiApList.size() == 0) {
            spinWiFiSSID.setEnabled(false);
            okBtn.setEnabled(false);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ssids);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinWiFiSSID.setAdapter(adapter);

        spinWiFiSSID.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            public void onItemSelected(AdapterView parentView, View childView, int position, long id)
            {
                SWifiAp sWifiAp = wifiApList.get(position);

                wifiAp = sWifiAp;

                String encTypeText = "";
                if (sWifiAp.enctype == 0) {
                    encTypeText = "Open";
                } else if (sWifiAp.enctype == 1) {
                    encTypeText = "None";
                } else if (sWifiAp.enctype == 2) {
                    encTypeText = "WEP";
                } else if (sWifiAp.enctype == 6) {
                    encTypeText = "WPA2 AES";
                } else if (sWifiAp.enctype == 5) {
                    encTypeText = "WPA2 TKIP";
                } else if (sWifiAp.enctype == 4) {
                    encTypeText = "WPA AES";
                } else if (sWifiAp.enctype == 3) {
                    encTypeText = "WPA TKIP";
                } else if (sWifiAp.enctype == 7) {
                    encTypeText = "WPA PSK TKIP";
                } else if (sWifiAp.enctype == 8) {
                    encTypeText = "WPA PSK AES";
                } else if (sWifiAp.enctype == 9) {
                    encTypeText = "WPA2 PSK TKIP";
                } else if (sWifiAp.enctype == 10) {
                    encTypeText = "WPA2 PSK AES";
                } else {
                    encTypeText = "Unknown";
                }
                securityText.setText(encTypeText);

                signalText.setText(sWifiAp.signal + " %");
            }

            public void onNothingSelected(AdapterView parentView)
            {

            }
        });

        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v)
            {
                String wifiPassword = wifiPasswordEdit.getText().toString();

                if (wifiAp.enctype > 0 && wifiAp.enctype < 0xb) {
                    if (wifiPassword.length() <= 0) {
                        showShortToast(R.string.QingShuRuWiFiMM);
                        return;
                    }

                    if (wifiPassword.length() < 8) {
                        showShortToast(R.string.QingShuRu8WeiWiFiMM);
                        return;
                    }
                }

                SWifiAp sWifiAp = wifiApList.get(spinWiFiSSID.getSelectedItemPosition());

                String ssid = StringUtil.normalizeName(StringUtil.bytesToString(sWifiAp.ssid));
                AppLog.logVerboseAt("test", " new String(var3.ssid) = " + ssid);
                CPPPPIPCChannelManagement.getInstance().SetWifiConnection(deviceInfo2.deviceUid, ssid, wifiPassword, sWifiAp.mode, sWifiAp.enctype);
                eventHandler.sendEmptyMessageDelayed(222, 500);

                Message msg = new Message();
                msg.what = 1112;
                msg.arg1 = 2;
                eventHandler.sendMessageDelayed(msg, 1000);
                wifiDialog.dismiss();
            }
        });

        canBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0)
            {
                wifiDialog.dismiss();
            }
        });
        if (isResumed2) {
            wifiDialog.show();
        }
    }

    private void refreshWifiSignal()
    {
        for (int i = 0; i < wifiApList.size(); i++) {
            SWifiAp sWifiAp = wifiApList.get(i);

            if (currentSsid != null && currentSsid.equals(StringUtil.bytesToString(sWifiAp.ssid))) {
                if (sWifiAp.enctype >= 2 && sWifiAp.enctype <= 10) {
                    wifiSecured = true;
                } else {
                    wifiSecured = false;
                }

                int signalResId = -1;
                if (sWifiAp.enctype == 0 || sWifiAp.enctype == 1 || sWifiAp.enctype == 2 || sWifiAp.enctype == 6 || sWifiAp.enctype == 5 || sWifiAp.enctype == 4 || sWifiAp.enctype == 3 || sWifiAp.enctype == 7 || sWifiAp.enctype == 8 || sWifiAp.enctype == 9) {
                    signalResId = WifiUtils.getWifiIconFromRssi(sWifiAp.signal);
                } else {
                    signalResId = WifiUtils.getWifiIconFromRssi(sWifiAp.signal);
                }

                wifiSignalIcon.setBackgroundResource(signalResId);
            }
        }
        if (wifiSecured) {
            wifiLockIcon.setVisibility(View.VISIBLE);
        } else {
            wifiLockIcon.setVisibility(View.GONE);
        }
    }

    private void setWifiPanelVisible(boolean flag)
    {
        if (flag) {
            wifiPanelLayout.setVisibility(View.VISIBLE);
            wifiPanelAnimation = AnimationUtils.loadAnimation(this, R.anim.scaleanimation);
            wifiPanelLayout.startAnimation(wifiPanelAnimation);
        } else {
            wifiPanelLayout.setVisibility(View.GONE);
        }

        if (flag) {
            otherChoose = true;
        } else {
            otherChoose = false;
        }
    }

    private void loadLocalFilesAsync()
    {
        allFiles.clear();
        if (dayFileList != null) {
            dayFileList.clear();
        }
        recordsByDate.clear();

        new AsyncTask<Void, Void, Void>() {
            LoadingDialog dialog = null;

            protected void onPreExecute()
            {
                dialog = new LoadingDialog(LiveViewCSeeIPCActivity.this);
                this.dialog.setCancelable(true);
            }

            protected Void doInBackground(Void... params)
            {
                scanLocalFiles();

                Collections.sort(LiveViewCSeeIPCActivity.this.allFiles, new LiveViewCSeeIPCActivity.TimeComparator());
                return null;
            }

            @SuppressLint("NewApi")
            protected void onPostExecute(Void result)
            {
                refreshAdapter(result);
            }

            protected void refreshAdapter(Void result)
            {
                if (imageAdapter != null) {
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    private void scanLocalFiles()
    {
        String path = UbiaApplication.cameraPath + deviceInfo2.deviceUid + "/";
        File dir = new File(path);
        if (com.sylato.util.FileUtil.isStorageAvailable()) {
            Log.i("IOTCamera", "getAllImages:00000000");
            Log.i("IOTCamera", "getAllImages:11211221111>>>" + dir.getAbsolutePath());
            if (!dir.exists()) {
                fileLoadHandler.sendEmptyMessage(1111);
                Log.i("IOTCamera", "getAllImages:222>>>" + dir.getAbsolutePath());
                return;
            }

            addFilesFromDir(dir);
            fileLoadHandler.sendEmptyMessage(1);
        }
    }

    private void addFilesFromDir(File dir)
    {
        File targetDir = null;
        if (deviceInfo2.isCamera) {
            targetDir = new File(dir.getAbsolutePath() + "/" + deviceInfo2.getSubDirName());
        } else {
            targetDir = new File(dir.getAbsolutePath() + "/");
        }

        if (!targetDir.exists()) {
            return;
        }

        File[] files = targetDir.listFiles();
        for (File file : files) {
            if (!file.isDirectory()) {
                if (!file.isFile()) {
                    continue;
                }

                if (file.getName().toUpperCase().endsWith(".JPG") || file.getName().toUpperCase().endsWith(".MP4")) {
                    AppLog.logVerboseAt("getDeviceImages", "file.getTotalSpace() =" + file.getTotalSpace());
                    // 过小的视频文件视为无效并删除
                    if (file.getName().toUpperCase().endsWith(".MP4") && file.length() < 256 * 100) {
                        file.delete();
                    } else {
                        RecordItem item = new RecordItem();
                        item.name = file.getName();
                        item.path = file.getAbsolutePath();
                        item.uri = "file://" + item.path;
                        item.time = file.lastModified();
                        item.device = deviceInfo2;
                        if (item.path.toUpperCase().endsWith(".MP4")) {
                            item.isVideo = true;
                        } else {
                            item.isVideo = false;
                        }
                        allFiles.add(item);
                        String dateKey = DateTimeUtil.formatWithPattern(item.time, "yyyy-MM-dd  HH-mm-ss").substring(0,
                                10);
                        if (recordsByDate.containsKey(dateKey)) {
                            recordsByDate.get(dateKey).add(item);
                        } else {
                            dayFileList = new ArrayList<RecordItem>();
                            dayFileList.add(item);
                            recordsByDate.put(dateKey, dayFileList);
                        }
                    }
                }
            }
        }
    }

    private void initPlaybackViews()
    {
        timelineScrollView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
        endTimeText = (TextView) findViewById(R.id.live_time_tv);
        timelineIndex = timelineScrollView.getCurrentTimeOffset(DeviceFeatureFlags.buildTimezoneText(deviceInfo2));
        timelineScrollView.setTimeLinePlayCallBackInterface(this);
        timeUnit = timelineScrollView.timeRuler.getTimeUnit();

        if (DeviceFeatureFlags.isModelSetB() && this.channelInfo == null) {
            timelineScrollView.setCurrentDay(timelineScrollView.getCurrentDay());
            timelineScrollView.setCurrentMonth(timelineScrollView.getCurrentMonth());
            timelineScrollView.setCurrentYear(timelineScrollView.getCurrentYear());
            this.selectedDay = timelineScrollView.getCurrentDay();
            this.selectedMonth = timelineScrollView.getCurrentMonth();
            this.selectedYear = timelineScrollView.getCurrentYear();
            timelineScrollView.invalidate();
            if (endTimeText != null) endTimeText.setText("" + DateTimeUtil.formatDate(timelineScrollView.getToadyStartTime() * 1000L));
            updateDateText(timelineScrollView.getToadyStartTime() * 1000L);
        } else if (this.selectedDay != 0) {
            timelineScrollView.setCurrentDay(selectedDay);
            timelineScrollView.setCurrentMonth(selectedMonth);
            timelineScrollView.setCurrentYear(selectedYear);
            timelineScrollView.invalidate();
            if (endTimeText != null) endTimeText.setText("" + DateTimeUtil.formatDate(timelineScrollView.getToadyStartTime() * 1000L));
            updateDateText(timelineScrollView.getToadyStartTime() * 1000L);
        }
        CPPPPIPCChannelManagement.getInstance().setgetCountBack(new WeakReference<getCountBack>(this).get());
        CPPPPIPCChannelManagement.getInstance().setShouldClearBufferBack(new WeakReference<ActionListener>(this).get());

        timelineScrollView.setRollBackToCurrentTimeCallbackInterface(this);
        com.m.dispatch.ListenerDispatcher.getInstance().setDelegate(new com.m.dispatch.UpdateListener() {

            @Override
            public void onUpdate(MediaPacket pkt, boolean flag)
            {
                if (timelineScrollView == null) return;
                if (pkt != null) {
                    if (pkt.tag.equals(deviceUid)) {
                        if (pkt.channel == 60) {
                            if (pkt.type == 2) {
                                timelineScrollView.setNoteInfoData(pkt);
                                channelInfo = pkt;
                            } else if (pkt.type == 0xd) {
                                // 事件
                                timelineScrollView.setNoteInfoAlarmData(pkt);
                                cameraInfo = pkt;
                            } else if (pkt.type == 0x00) {
                                timelineScrollView.setNoteInfoData(pkt);
                                channelInfo = pkt;
                            } else if ((pkt.type & 0xff) == 0xff) {
                                timelineScrollView.setNoteInfoData(pkt);
                                channelInfo = pkt;
                            }
                        } else if ((pkt.channel & 0xff) == 0x98) {
                            AppLog.logDebugSimple("  月记录：");
                            recordBitmapData = pkt;
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run()
                                {
                                    if (calendarView != null) {
                                        calendarView.setBitMapTimeData(recordBitmapData);
                                    }
                                }
                            });
                        }

                        if (!isLandscape) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run()
                                {
                                    if (autoScrollEnabled && timelineScrollView != null && !timelineScrollView.isTouching && !timelineScrollView.isScrolling) {
                                        timelineScrollView.scrollToOffset(timelineIndex);
                                        if (timeText != null) timeText.setText("" + DateTimeUtil.formatDate(timelineScrollView.getToadyStartTime() + timelineIndex));
                                    }
                                    View timelineView = findViewById(R.id.timelineView);
                                    if (timelineView != null) {
                                        timelineView.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }

            }
        });

        timeText = (TextView) findViewById(R.id.rockbacktoLive_photo);
        currentTimeText = timeText; // the played second's label, under the timeline (message 1236)
        timeText.setBackgroundColor(getResources().getColor(R.color.transparent));

        // 回到实时
        playbackReturnLiveImage = (ImageView) findViewById(R.id.playback_return_live_img);

        this.playbackTypeImage = (ImageView) findViewById(R.id.playback_type_img);
        if (playbackTypeImage != null) {
            if (deviceInfo2.getEventTypeLevel() < 3) {
                playbackTypeImage.setVisibility(View.INVISIBLE);
            } else if (deviceInfo2.getEventTypeLevel() > 2) {
                playbackTypeImage.setVisibility(View.VISIBLE);
            }
            playbackTypeImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    showEventTypeDialog();
                }
            });
        }

        if (playbackReturnLiveImage != null) {
            playbackReturnLiveImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    restartLiveStream();
                }
            });
        }

        // 前一天/后一天
        datePrevImage = (ImageView) findViewById(R.id.date_select_pre_v);
        dateNextImage = (ImageView) findViewById(R.id.date_select_next_v);
        datePrevLayout = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
        dateNextLayout = (LinearLayout) findViewById(R.id.date_select_next_v_ll);

        if (datePrevLayout != null) {
            datePrevLayout.setOnClickListener(this);
        }
        if (dateNextLayout != null) {
            dateNextLayout.setOnClickListener(this);
        }

        // 日历
        dateIcon = (ImageView) findViewById(R.id.playback_date_screen_img);
        if (dateIcon != null) {
            dateIcon.setOnClickListener(this);
        }

        cloudPressImage = (ImageView) findViewById(R.id.live_btn_dat_cloud_press_img);
        if (cloudPressImage != null) {
            cloudPressImage.setOnClickListener(this);
            if (deviceInfo2.isCloudSupported()) {
                cloudPressImage.setVisibility(View.VISIBLE);
            } else {
                cloudPressImage.setVisibility(View.INVISIBLE);
            }
        }

        if (channelInfo == null) {
            loadRecordBitmaps();
        }
        if (deviceInfo2.getEventTypeLevel() < 3) {
            eventType = 0;
        }
        timelineScrollView.setCurrentShowEventType(eventType);
        if (this.channelInfo != null) {
            timelineScrollView.setNoteInfoData(channelInfo);
        }
        if (this.cameraInfo != null) {
            timelineScrollView.setNoteInfoAlarmData(this.cameraInfo);
        }
        if (UbiaApplication.useHardDecoder) {
            new Thread(new Runnable() {
                @Override
                public void run()
                {
                    synchronized (streamLock) {
                        releaseHardDecoder();
                        initMediaDecoder();
                    }
                }
            }).start();
        }

        uiHandler.sendEmptyMessageDelayed(811, 3000);
    }

    /**
     * Stops every live stream for the device before starting the chosen stream type, resetting
     * playback, audio and talk state so live mode starts clean.
     */
    private void restartLiveStream() {
        CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);

        this.selectedDay = 0;
        this.stopAudio();
        this.stopTalk();
        this.isPlaying = false;
        if (this.recorder.isRecording()) {
            this.updateRecordUi();
        }
        this.isLiveMode = true;
        this.deviceInfo2.isOnlineCheck = false;

        CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(this.deviceUid, this.streamType, (BaseActivity) new WeakReference(this).get());
        this.isLiveMode = true;
        // Live view needs no count-based flow control, so the callback set by onTimelineSeek is
        // removed.
        CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
        if (this.audioBuffer != null) {
            this.audioBuffer.clear();
        }
        if (this.timelineScrollView != null) {
            this.timelineScrollView.resetDate();
            this.timelineIndex = this.timelineScrollView.getCurrentTimeOffset(DeviceFeatureFlags.buildTimezoneText(this.deviceInfo2));
        }
        // Reloads the record map for the current day after the timeline has been reset.
        this.loadRecordBitmaps();
    }

    public void updateDateText(long timeMs) {

        if (this.monthText != null && this.dayText != null && DeviceFeatureFlags.isModel40()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMs);
            // Calendar months are zero-based, so 1 is added for display.
            int month = 1 + calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            this.monthText.setText("" + month);
            this.dayText.setText("" + day);
        }
    }

    /**
     * Requests the record map for the shown day on a background thread after 500 ms, then starts
     * audio on the UI thread if sound is enabled and the activity is still resumed.
     */
    private void loadRecordBitmaps() {
        Calendar.getInstance(TimeZone.getDefault());
        if (this.timelineScrollView != null) {
            int yearValue = this.timelineScrollView.getCurrentYear();
            // A year below 10 means the timeline has not been initialised yet, so it is refreshed
            // first.
            if (yearValue < 10) {
                this.timelineScrollView.resetDate();
            }
        }
        int startSeconds;
        int endSeconds;
        if (this.timelineScrollView == null) {
            startSeconds = DateTimeUtil.todayStartSeconds(DeviceFeatureFlags.buildTimezoneText(this.deviceInfo2));
            // Without a timeline the range is one whole day: 86400 seconds from the
            // device-timezone day start.
            endSeconds = 86400 + startSeconds;
        } else {
            startSeconds = this.timelineScrollView.getToadyStartTime();
            endSeconds = this.timelineScrollView.getToadyEndTime();
        }
        if (this.endTimeText != null) {
            this.endTimeText.setText("" + DateTimeUtil.formatDate(endSeconds * 1000L));
        }
        this.updateDateText(endSeconds * 1000L);
        final int rangeStart = startSeconds;
        final int rangeEnd = endSeconds;
        this.eventHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Device types above 2 filter the map by the selected event type;
                            // others always ask with type 0.
                            if (LiveViewCSeeIPCActivity.this.deviceInfo2.getDeviceType() > 2) {
                                CPPPPIPCChannelManagement.getInstance().userIPCRecordBitmap(
                                        LiveViewCSeeIPCActivity.this.deviceInfo2.deviceUid, rangeStart, rangeEnd,
                                        LiveViewCSeeIPCActivity.this.eventType);
                            } else {
                                CPPPPIPCChannelManagement.getInstance().userIPCRecordBitmap(
                                        LiveViewCSeeIPCActivity.this.deviceInfo2.deviceUid, rangeStart, rangeEnd, (byte) 0);
                            }
                            if (LiveViewCSeeIPCActivity.this.deviceInfo2.soundEnabled) {
                                LiveViewCSeeIPCActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (LiveViewCSeeIPCActivity.this.isResumed2) {
                                            LiveViewCSeeIPCActivity.this.startAudio();
                                            if (DeviceFeatureFlags.isModel40()) {
                                                ListItem listItem;
                                                if (LiveViewCSeeIPCActivity.this.fileMode) {
                                                    // The sound entry sits at index 2 in file mode and
                                                    // at index 0 otherwise.
                                                    listItem = menuItems.get(2);
                                                } else {
                                                    listItem = menuItems.get(0);
                                                }
                                                if (listItem.flagE) {
                                                    listItem.setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinon);
                                                    listItem.flagC = true;
                                                    functionAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        } catch (Exception ignored) {
                            // Ignored.
                        }

                    }
                }).start();
            }
        }, 500L);
    }

    @Override
    public void onTimelineSeek(int seconds) {
        final int capturedSeconds = seconds;

        // Ignore values that are not valid epoch seconds.
        if (capturedSeconds < 1000000000) {
            return;
        } else {
            this.isLiveMode = false;
            this.frameCount2 = 0;
            this.startAudio();
            // The device buffer is cleared before seeking so frames from the old position are not
            // shown after the jump.
            CPPPPIPCChannelManagement.getInstance().cameraClearBuf(this.deviceUid);

            // requestSerial is incremented on every seek so each request to the device carries a
            // distinct serial.
            CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(this.deviceUid, capturedSeconds, 0L, this.requestSerial++, this.eventType);
            if (this.audioBuffer != null) {
                this.audioBuffer.clear();
            }

            if (this.talkOn) {
                this.stopTalk();
            }

            // The timeline is scrolled after a short delay and only when it is not busy; the count
            // callback is registered here so flow control starts with playback, and
            // restartLiveStream clears it again.
            this.eventHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (LiveViewCSeeIPCActivity.this.timelineScrollView != null && !LiveViewCSeeIPCActivity.this.timelineScrollView.isTouching) {
                        // Offset is seconds since the start of the shown day; for example a start
                        // of 1,700,000,000 and a seek to 1,700,003,600 scrolls to 3600, one hour
                        // in.
                        int offset = capturedSeconds - LiveViewCSeeIPCActivity.this.timelineScrollView.getToadyStartTime();
                        CPPPPIPCChannelManagement.getInstance()
                                .setgetCountBack((getCountBack) (new WeakReference<>(LiveViewCSeeIPCActivity.this)).get());
                        LiveViewCSeeIPCActivity.this.timelineScrollView.scrollToOffset(offset);
                        if (LiveViewCSeeIPCActivity.this.timeText != null) {
                            LiveViewCSeeIPCActivity.this.timeText.setText("" + DateTimeUtil.formatSecondsAsTimeOfDay(capturedSeconds));
                        }
                    } else {
                        AppLog.logErrorAt("error", "设备正在操作！！！！！！！！！！");
                    }

                }
            }, 100);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LiveViewCSeeIPCActivity.this.timeText != null) {
                        LiveViewCSeeIPCActivity.this.timeText.setText("" + DateTimeUtil.formatSecondsAsTimeOfDay(capturedSeconds));
                        LiveViewCSeeIPCActivity.this.timeText.setVisibility(View.VISIBLE);
                    }

                    if (LiveViewCSeeIPCActivity.this.progressView != null) {
                        LiveViewCSeeIPCActivity.this.progressView.show();
                    }

                    LiveViewCSeeIPCActivity.this.isDragging = false;
                    LiveViewCSeeIPCActivity.this.autoScrollEnabled = false;
                }
            });
            this.isPlaying = false;
        }
    }

    private void pauseRecordPlayback() {
        CPPPPIPCChannelManagement.getInstance().PauseBitMapPlayPlayBack(this.deviceUid, this.eventType);
    }

    private void resumeRecordPlayback() {
        CPPPPIPCChannelManagement.getInstance().PauseBitMapResumePlayBack(this.deviceUid, this.eventType);
    }

    // Pauses playback when the reported count stays high and resumes it once it drops again.
    @Override
    public void countback(int count) {
        // The count is polled while timeline playback runs; above 300 for more than ten rising
        // reports playback is paused, and below 150 for more than ten falling reports it is
        // resumed, so short spikes never toggle it. A manual pause by the user is never
        // overridden.
        if (count > 300) {
            // Only reports higher than the last recorded peak count toward a pause; lastCountBack
            // is moved only when the threshold trips, so the band between 150 and 300 leaves the
            // state unchanged.
            if (count > this.lastCountBack) {
                this.countBackCount++;
                if (this.countBackCount > 10) {
                    this.lastCountBack = count;
                    this.countBackCount = 0;
                    if (!this.manualPause) {
                        this.pauseRecordPlayback();
                    }
                }
            }
        } else if (count < 150 && count < this.lastCountBack) {
            this.countBackCount++;
            if (this.countBackCount > 10) {
                this.lastCountBack = count;
                this.countBackCount = 0;
                if (!this.manualPause) {
                    this.resumeRecordPlayback();
                }
            }
        }
    }

    /**
     * The queue and sender are set up under the activity lock so audio callbacks do not see a
     * half-built talk session.
     */
    protected void startTalk() {
        AppLog.logDebugDirectAt("onTouch", "button_say.StartAudio");
        synchronized (this) {
            this.audioBuffer = AudioFrameQueue.getInstance();
            this.audioSender = VoiceTalkController.getOrCreate(this.audioBuffer, this, this);
            this.prepareTalkSession();
            // Queued audio is dropped before the sender starts so stale frames are not played into
            // the talk session.
            this.audioBuffer.clear();
            this.audioSender.startTalk(this.deviceInfo2.getAudioCodec());
            this.limitMediaVolume();
            CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(this.deviceUid);
        }

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (LiveViewCSeeIPCActivity.this.fileMode && DeviceFeatureFlags.isModel40() && !LiveViewCSeeIPCActivity.this.isLandscape) {
                    menuItems.get(2).setId(com.velbevo.ysee.R.drawable.keeperlive_homecamera_shengyinon);
                    functionAdapter.notifyDataSetChanged();
                }

                LiveViewCSeeIPCActivity.this.isTalking = true;
                // Other models, or any device in landscape, pick the sound icon from
                // canShowLivePhoto; the remaining cases depend on the door lock setting.
                if (!DeviceFeatureFlags.isModelSetB() && !UbiaApplication.isCurrentVersion("46") || LiveViewCSeeIPCActivity.this.isLandscape) {
                    if (LiveViewCSeeIPCActivity.this.canShowLivePhoto()) {
                        LiveViewCSeeIPCActivity.this.mSoundButton.setBackgroundResource(com.velbevo.ysee.R.drawable.door_screen_mute_on);
                    } else {
                        LiveViewCSeeIPCActivity.this.mSoundButton.setBackgroundResource(com.velbevo.ysee.R.drawable.selector_live_sound_img);
                    }
                } else if (LiveViewCSeeIPCActivity.this.isDoorLockEnabled()) {
                    LiveViewCSeeIPCActivity.this.mSoundButton.setBackgroundResource(com.velbevo.ysee.R.drawable.door_screen_mute_on);
                } else {
                    LiveViewCSeeIPCActivity.this.mSoundButton.setBackgroundResource(com.velbevo.ysee.R.drawable.pic_live_voice_on);
                }
                LiveViewCSeeIPCActivity.this.isTalking = true;

            }
        });
    }

    public void clearAudioBuffer() {
        AppLog.logDebugDirectAt("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
        if (this.audioBuffer != null) {
            this.audioBuffer.clear();
        }
    }

    @Override
    public void onTimestamp(long timestamp) {
        CameraSession session = CPPPPIPCChannelManagement.getInstance().getexistCamera(this.deviceUid);
        if (session != null) {
            session.setTimeTick(timestamp);
        }
    }

    @Override
    public void onPlayTimeChanged(int seconds) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("TimeLinePlayRockTimecallback  -->" + DateTimeUtil.formatSecondsAsTimeOfDay(seconds) + ", mTimeHHMMSS = " + seconds);
                LiveViewCSeeIPCActivity.this.timeText.setText("" + DateTimeUtil.formatSecondsAsTimeOfDay(seconds));
            }
        });
    }

    private void updateNetworkInfo() {

        if (this.progressView != null) {
            this.progressView.show();
        }

        // The flag is inverted: a true autoNetGetting sends enabled false, which turns automatic
        // network settings off.
        int enabled = this.autoNetGetting ? 0 : 1;
        CameraSettings settings = new CameraSettings(this.deviceInfo2.getListener());
        settings.enabled = 1 == enabled;
        CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(this.deviceInfo2.deviceUid, settings);
    }

    private void updateAutoNetSwitch(boolean isOpen) {
        if (this.isLandscape) {
            return;
        }

        if (this.autoGetNetIcon != null) {
            if (isOpen) {
                this.autoGetNetIcon.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_on);
            } else {
                this.autoGetNetIcon.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_off);
            }
        }
    }

    /**
     * modeType selects the title: 0 IP address, 1 subnet mask, 2 gateway, 3 DNS; any other value
     * leaves the title unset.
     */
    private void showIpDialog(int modeType) {
        this.ipDialog = new AlertDialog.Builder(this).create();
        View view = this.ipDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.item_ip_change, (ViewGroup) null);
        this.ipDialog.setView(view);
        TextView titleView = (TextView) view.findViewById(com.velbevo.ysee.R.id.setting_title_tv);
        final IPInputView ipInput = (IPInputView) view.findViewById(com.velbevo.ysee.R.id.input_net_et);
        final TextView cancelView = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_cancel);
        final TextView okView = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_ok);
        switch (modeType) {
            case 0:
                titleView.setText(this.getString(com.velbevo.ysee.R.string.SheZhi) + "(" + this.getString(com.velbevo.ysee.R.string.IPDiZhi) + ")");
                break;
            case 1:
                titleView.setText(this.getString(com.velbevo.ysee.R.string.SheZhi) + "(" + this.getString(com.velbevo.ysee.R.string.ZiWangYanMa) + ")");
                break;
            case 2:
                titleView.setText(this.getString(com.velbevo.ysee.R.string.SheZhi) + "(" + this.getString(com.velbevo.ysee.R.string.WangGuan) + ")");
                break;
            case 3:
                titleView.setText(this.getString(com.velbevo.ysee.R.string.SheZhi) + "(" + this.getString(com.velbevo.ysee.R.string.DNS) + ")");
        }

        ipInput.setAddress(this.deviceInfo2.getListener(), modeType);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                int[] values = ipInput.getAddress(LiveViewCSeeIPCActivity.this);
                // A null result means the input did not give an address, so the dialog stays open.
                if (values == null) {
                    return;
                }

                LiveViewCSeeIPCActivity.this.saveNetworkSetting(modeType, ipInput.getAddress(LiveViewCSeeIPCActivity.this));
                LiveViewCSeeIPCActivity.this.ipDialog.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                LiveViewCSeeIPCActivity.this.ipDialog.dismiss();
            }
        });
        // Dialogs are shown only while the activity is resumed, since showing a window on a paused
        // activity can fail.
        if (this.isResumed2) {
            this.ipDialog.show();
        }
    }

    /**
     * settingIndex uses the same 0 to 3 values as showIpDialog, and values must hold at least four
     * entries or indexing throws.
     */
    private void saveNetworkSetting(int settingIndex, int[] values) {
        progressView.show();
        CameraSettings cameraSettings = new CameraSettings(this.deviceInfo2.getListener());
        switch (settingIndex) {
            case 0:
                cameraSettings.ip1 = values[0];
                cameraSettings.ip2 = values[1];
                cameraSettings.ip3 = values[2];
                cameraSettings.ip4 = values[3];
                break;
            case 1:
                cameraSettings.mask1 = values[0];
                cameraSettings.mask2 = values[1];
                cameraSettings.mask3 = values[2];
                cameraSettings.mask4 = values[3];
                break;
            case 2:
                cameraSettings.gateway1 = values[0];
                cameraSettings.gateway2 = values[1];
                cameraSettings.gateway3 = values[2];
                cameraSettings.gateway4 = values[3];
                break;
            case 3:
                cameraSettings.dns1 = values[0];
                cameraSettings.dns2 = values[1];
                cameraSettings.dns3 = values[2];
                cameraSettings.dns4 = values[3];
                break;
        }
        CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(this.deviceInfo2.deviceUid, cameraSettings);
    }

    private void showUpgradeResult(boolean success) {
        if (updateDialog != null) {
            updateDialog.dismiss();
        }

        isRunning = false;
        String title = getString(com.velbevo.ysee.R.string.ShengJiChengGong);
        String message = getString(com.velbevo.ysee.R.string.SheBei) + " " + deviceInfo2.nickName
                + getString(com.velbevo.ysee.R.string.ShengJiChengGongXinBanBNRW) + firmwareVersion;
        // An empty version string gets the success text appended so the message does not end on a
        // blank version.
        if (firmwareVersion.isEmpty()) {
            message = getString(com.velbevo.ysee.R.string.SheBei) + " " + deviceInfo2.nickName
                    + getString(com.velbevo.ysee.R.string.ShengJiChengGongXinBanBNRW) + firmwareVersion
                    + getString(com.velbevo.ysee.R.string.ShengJiChengGong);
        }
        AlertDialog dialog = new AlertDialog.Builder(this, com.velbevo.ysee.R.style.Theme_Transparent).create();
        View layout = dialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.dialog_addscenario_commit_, (ViewGroup) null);
        dialog.setView(layout);
        TextView titleTextView = (TextView) layout.findViewById(com.velbevo.ysee.R.id.sys_title_tv);
        TextView messageTextView = (TextView) layout.findViewById(com.velbevo.ysee.R.id.sys_show_tv);
        if (!success) {
            title = getString(com.velbevo.ysee.R.string.ShengJiShiBai);
            titleTextView.setTextColor(this.getResources().getColor(com.velbevo.ysee.R.color.red));
            message = getString(com.velbevo.ysee.R.string.SheBei) + deviceInfo2.nickName
                    + getString(com.velbevo.ysee.R.string.ShengJiShiBaiQingShaoHZS);
        }

        titleTextView.setText(title);
        messageTextView.setText(message);
        messageTextView.setSingleLine(false);
        messageTextView.setGravity(Gravity.NO_GRAVITY);
        layout.findViewById(com.velbevo.ysee.R.id.separator).setVisibility(View.GONE);
        ((TextView) layout.findViewById(com.velbevo.ysee.R.id.name_change_cancel)).setVisibility(View.GONE);

        TextView okButton = (TextView) layout.findViewById(com.velbevo.ysee.R.id.name_change_ok);
        okButton.setText(getString(com.velbevo.ysee.R.string.QueDing));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                LiveViewCSeeIPCActivity.this.isUpgradeDialogShowing = false;
                dialog.dismiss();
            }
        });

        if (isResumed2) {
            dialog.show();
        }

    }

    /**
     * Progress is reset to zero every call, but a dialog already on screen is reused rather than
     * duplicated.
     */
    private void showUpgradeProgress() {
        this.upgradeProgress = 0.0F;
        if (this.updateDialog != null && this.updateDialog.isShowing()) {
            return;
        }

        this.updateDialog = new AlertDialog.Builder(this, com.velbevo.ysee.R.style.Theme_Transparent).create();
        View view = this.updateDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.dialog_progress_value, (ViewGroup) null);
        this.updateDialog.setView(view);
        this.updateProgressBar = (ProgressBar) view.findViewById(com.velbevo.ysee.R.id.configure_pb);
        this.updatePercentText = (TextView) view.findViewById(com.velbevo.ysee.R.id.configure_tv);
        // The bar maximum is 125, so the bar fills at 125 units, not 100.
        this.updateProgressBar.setMax(125);
        this.updatePercentText.setText("0%");
        this.updateDialog.setCanceledOnTouchOutside(false);
        this.updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                LiveViewCSeeIPCActivity.this.isUpgradeDialogShowing = false;
            }
        });

        if (this.isResumed2) {
            this.updateDialog.show();

        }
        // Message 104 is posted after 2 seconds to drive progress updates.
        this.alarmHandler.sendEmptyMessageDelayed(104, 2000L);
    }

    private void refreshVoiceState() {
        // The slider is shown only in the muted state, the reverse of what the icon name suggests.
        if (voiceMuted) {
            musicVoiceImage.setImageResource(R.drawable.music_sound_press);
            musicVoiceSeekBar.setVisibility(View.VISIBLE);

        } else {
            musicVoiceImage.setImageResource(R.drawable.music_sound);
            musicVoiceSeekBar.setVisibility(View.GONE);
        }
    }

    private void setupMonitorViews(final DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        "13".equals(modelType);
        // Starting values for the ratio cache; 0.618 differs from 9/16 (0.5625), so the first 16:9
        // call always relayouts.
        touchDownX = (float) 0.8;
        touchDownY = (float) 0.618;
        rootLayout = findViewById(com.velbevo.ysee.R.id.vr_mode_gray_iv_rl);

        autoRotateButton = findViewById(com.velbevo.ysee.R.id.img_control_runrefresh);
        DeviceFeatureFlags.isModel40();
        if (findViewById(com.velbevo.ysee.R.id.glview_squareLayout) instanceof SquareLayout) {
            squareLayout = findViewById(com.velbevo.ysee.R.id.glview_squareLayout);
        }
        glView = (GLView) findViewById(com.velbevo.ysee.R.id.monitorLayout_glview);

        // When privacy is off, the preview views are restored and the portrait preview is reset to
        // 16:9.
        if (!privacyEnabled) {
            showPrivacyCover(false);
            fullScreen = false;
            if (equipmentRotateImage != null) {
                equipmentRotateImage.setVisibility(View.GONE);
            }

            AppLog.logVerboseAt("LiveViewActivity", "setMonitorGlview  >>>>3");

            configChanged = false;
            if (flipIcon != null) {
                flipIcon.setVisibility(View.GONE);
            }
            if (monitorLayout != null) {
                monitorLayout = null;
            }
            monitorLayout = findViewById(com.velbevo.ysee.R.id.monitor_rl);

            if (!isLandscape) {
                findViewById(com.velbevo.ysee.R.id.live_amplify_vertical_rl).setVisibility(View.VISIBLE);
                if (rootLayout != null) {
                    rootLayout.setVisibility(View.GONE);
                }
                adjustPreviewRatio(16, 9);
            }
            if (autoRotateButton != null) {
                autoRotateButton.setVisibility(View.GONE);
            }

            if (amplifyHintText != null) {
                amplifyHintText.setVisibility(View.GONE);
            }
        }

        // When privacy is on, the video is hidden and rendering stops; fullScreen is set only if
        // the GL view existed.
        if (privacyEnabled) {
            // If privacy mode is enabled, show the privacy panel.
            if (privacyImage != null) {
                privacyImage.setBackgroundResource(R.drawable.live_pics_cctv_bg_privacy);
                privacyImage.setVisibility(View.VISIBLE);
                LinearLayout unlockLayout = findViewById(com.velbevo.ysee.R.id.unlock_ll);
                // Model 40 never shows the unlock strip.
                if (!DeviceFeatureFlags.isModel40() && unlockLayout != null) {
                    unlockLayout.setVisibility(View.VISIBLE);
                }
                if (squareLayout != null) {
                    squareLayout.setVisibility(View.GONE);
                }
                if (glView != null) {
                    glView.stopRender();
                    glView.setVisibility(View.GONE);
                    fullScreen = true;
                }
            }
            if (amplifyHintText != null) {
                amplifyHintText.setVisibility(View.GONE);
            }
            adjustPreviewRatio(16, 9);
        } else {
            if (privacyImage != null) {
                privacyImage.setBackgroundResource(R.drawable.live_pics_cctv_bg_privacy);
                privacyImage.setVisibility(View.GONE);
                LinearLayout unlockLayout = findViewById(com.velbevo.ysee.R.id.unlock_ll);
                if (unlockLayout != null) {
                    unlockLayout.setVisibility(View.GONE);
                }
            }
        }

        hideMusicHints();
    }

    public void updateDoorLockButtons() {
        switch (currentPage) {
            // Pages 101 and 102 highlight the photo and playback tabs; other pages leave the
            // buttons as they are.
            case 101:
                if (photoIcon != null && photoText != null) {
                    photoIcon.setImageResource(R.drawable.door_lock_photo_press);
                    photoText.setTextColor(getResources().getColor(R.color.blue_light));
                }
                break;
            case 102:
                if (playbackIcon != null && playbackText != null) {
                    playbackIcon.setImageResource(R.drawable.door_lock_huifang_press);
                    playbackText.setTextColor(getResources().getColor(R.color.blue_light));
                }
                break;
            default:
                break;
        }

    }

    private void hideMusicHints() {
        if (DeviceFeatureFlags.isModel40()) {
            // On model 40 the hint texts are hidden only when music is playing or no record is
            // selected; the status icons and texts below are always hidden.
            if (hasMusicPlaying || currentRecord == null) {
                if (hintText != null) {
                    hintText.setVisibility(View.GONE);
                }
                if (numberText != null) {
                    numberText.setVisibility(View.GONE);
                }
            }
            if (onlineImageNew != null) {
                onlineImageNew.setVisibility(View.GONE);
            }
            if (onlineImage != null) {
                onlineImage.setVisibility(View.GONE);
            }
            if (amplifyHintText != null) {
                amplifyHintText.setVisibility(View.GONE);
            }
            if (zoomText != null) {
                zoomText.setVisibility(View.GONE);
            }
            if (bottomText != null) {
                bottomText.setVisibility(View.GONE);
            }
        }
    }

    private void updateSoundSwitch(int value) {
        if (isvrModeIcon != null) {
            // Any nonzero value counts as on.
            if (value != 0) {
                isvrModeIcon.setImageResource(R.drawable.setting_switch_on);
            } else {
                isvrModeIcon.setImageResource(R.drawable.setting_switch_off);
            }

        }
    }

    /**
     * Resizes the preview so its height is screen width times height/width. Example: 16:9 on a
     * 1080 px screen gives 607 px. Skipped for door locks, landscape, a zero side, or a square
     * ratio.
     */
    private void adjustPreviewRatio(float width, float height) {
        if (isDoorLockEnabled()) {
            return;
        }
        if (isLandscape) {
            return;
        }
        if (height == 0 || width == 0 || height == width) {
            return;
        }
        float f = height / width;
        // touchDownY holds the last applied ratio (0.618 at setup). A change under 0.01 is ignored
        // to avoid relayouts for rounding noise.
        if (Math.abs(touchDownY - f) > 0.01) {

            int width2 = getWindowManager().getDefaultDisplay().getWidth();
            int height2 = getWindowManager().getDefaultDisplay().getHeight();
            float v = touchDownY;
            int dp42 = DensityUtil.dpToPx(this, 42);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width2 * f));
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, (int) (width2 * f) + dp42);
            if (glView != null) {
                glView.setLayoutParams(params);
            }
            if (DeviceFeatureFlags.isModel40()) {
                if (monitorLayout != null) {
                    monitorLayout.setLayoutParams(params1);
                }
            } else {
                if (monitorLayout != null) {
                    monitorLayout.setLayoutParams(params);
                }
            }
            // Stores the applied ratio so the same ratio does not trigger another relayout.
            touchDownY = f;
            if (DeviceFeatureFlags.isModel40()) {
                if (modeLayout2 != null) {
                    modeLayout2.setBackgroundResource(R.drawable.black);
                }
                if (cameraPanel != null) {
                    cameraPanel.setBackgroundResource(R.drawable.black);
                }
            }
        }
    }

    // ============================================================
    // Music and two-way audio logic
    // ============================================================

    private void initMusicViews() {
        findViewById(com.velbevo.ysee.R.id.music_ku).setOnClickListener(mClickListener);
        findViewById(com.velbevo.ysee.R.id.musci_menu).setOnClickListener(mClickListener);

        musicTitleView = findViewById(com.velbevo.ysee.R.id.music_title);
        musicCollectionImage = findViewById(com.velbevo.ysee.R.id.music_collection_img);
        musicCollectionImage.setOnClickListener(mClickListener);

        musicPlayTimeText = findViewById(com.velbevo.ysee.R.id.music_play_time_tv);
        musicPlayAllTimeText = findViewById(com.velbevo.ysee.R.id.music_play_alltime_tv);

        musicPlayModeImage = findViewById(com.velbevo.ysee.R.id.music_play_mode_img);
        findViewById(com.velbevo.ysee.R.id.music_play_mode_ll).setOnClickListener(mClickListener);

        findViewById(com.velbevo.ysee.R.id.play_last_ll).setOnClickListener(mClickListener);
        findViewById(com.velbevo.ysee.R.id.play_pause_ok_ll).setOnClickListener(mClickListener);
        findViewById(com.velbevo.ysee.R.id.play_next_ll).setOnClickListener(mClickListener);
        findViewById(com.velbevo.ysee.R.id.music_voice_ll).setOnClickListener(mClickListener);

        musicVoiceImage = findViewById(com.velbevo.ysee.R.id.music_voice_img);

        musicPlayButton = findViewById(com.velbevo.ysee.R.id.play_pause_ok_img);

        musicPlaySeekBar = findViewById(com.velbevo.ysee.R.id.music_play_seekbar);
        musicVoiceSeekBar = findViewById(com.velbevo.ysee.R.id.music_voice_seekbar);
        // Volume range is 0 to 255. The initial value comes from the device info, and any value
        // above 0 shows the active speaker icon.
        musicVoiceSeekBar.setMax(0xFF);
        musicVoiceSeekBar.setProgress(deviceInfo2.speakerVolume);
        if (musicVoiceSeekBar.getProgress() > 0) {
            musicVoiceImage.setImageResource(R.drawable.music_sound_press);
        } else {
            musicVoiceImage.setImageResource(R.drawable.music_sound);
        }
        musicPlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seek the device player to the chosen position
                if (musicInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatusWithTime(
                            deviceUid,
                            seekBar.getProgress());
                } else {
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Updates the time label on every change, including programmatic ones, so the text
                // follows the slider.
                musicPlayTimeText
                        .setText(DateTimeUtil.formatDurationOptionalHours(progress, false));

            }
        });

        musicVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Speaker volume level
                CPPPPIPCChannelManagement.getInstance().SetSpeakParam(deviceInfo2.deviceUid,
                        seekBar.getProgress());
                speakVolume = seekBar.getProgress();
                progressView.show();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }
        });

        registerMusicListener();

        // Icons reflect the cached mode and mute state as soon as the views are bound.
        updatePlayModeIcon(playMode);
        refreshVoiceState();
    }

    private void updatePlayModeIcon(int playModes) {
        playMode = playModes;
        // Modes 0 to 3 map to order, single, single-one and random. Any other value leaves the
        // icon unchanged but is still stored.
        if (playMode == 0) {
            musicPlayModeImage.setImageResource(R.drawable.music_order);
        } else if (playMode == 1) {
            musicPlayModeImage.setImageResource(R.drawable.music_single);
        } else if (playMode == 2) {
            musicPlayModeImage.setImageResource(R.drawable.music_single_one);
        } else if (playMode == 3) {
            musicPlayModeImage.setImageResource(R.drawable.music_random);
        }

    }

    private void registerMusicListener() {
        // Set music message monitoring

        MessageDispatcher.getInstance().setListener(new com.sylato.manager.callback.VideoCallback() {

            @Override
            public void onVideoState(boolean flag) {
                // On success, asks for the now-current status instead of assuming it; failures
                // post 102.
                if (flag) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
                } else {
                    musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onAudioState(boolean bln) {
                // A failed stop posts both 102 and a progress redraw (104).
                if (!bln) {
                    musicHandler.sendEmptyMessage(102);
                    musicHandler.sendEmptyMessage(104);
                }
            }

            @Override
            public void onItemSelected(MenuItem menuItem) {
                // A rank of 0 means no track, which clears musicInfo and halts the progress task.
                // While paused, updates are ignored to keep the shown state.
                if (menuItem.getRank() > 0) {
                    if (!musicPaused) {
                        musicInfo = menuItem;
                        uiHandler.sendEmptyMessage(103);
                    }
                } else {
                    musicInfo = null;
                }
            }

            @Override
            public void onTalkState(boolean flag) {
                if (flag) {
                    musicHandler.sendEmptyMessage(100);
                } else {
                    musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onRecordState(boolean flag) {
                if (flag) {
                    musicHandler.sendEmptyMessage(100);
                } else {
                    musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onSnapshotState(boolean bln) {
                if (!bln) {
                    musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onPlaybackInfo(boolean flag, PlaybackInfo causeMsg) {
                // Bluetooth status is accepted only on success and while not paused.
                if (flag && !musicPaused) {
                    btMusicInfo = causeMsg;
                    uiHandler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onStatusInfo(boolean flag, StatusBean statuBean) {
                if (flag) {
                    statusInfo = statuBean;
                    uiHandler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onPlaybackState(boolean flag) {
                if (flag) {
                    // After a successful Bluetooth control, asks for fresh Bluetooth status
                    // instead of updating locally.
                    CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
                }
            }

            @Override
            public void onPlayProgress(int playModeValue) {
            }

            @Override
            public void onItemChanged(boolean flag, MenuItem menuItem, boolean firstBoot) {
            }

            @Override
            public void onItemAdded(boolean flag, boolean isPrevious, MenuItem menuItem) {
            }

            @Override
            public void onVideoFrame(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onItemRemoved(boolean flag, boolean isPrevious, MenuItem menuItem) {
            }

            @Override
            public void onAudioFrame(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onTalkFrame(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onSnapshotFrame(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onExtraState(boolean bln) {
            }

            @Override
            public void onRecordFrame(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onPlaybackFrame(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onLinkState(boolean bln) {
            }

            @Override
            public void onStreamData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onLockState(boolean bln) {
            }

            @Override
            public void onExtraData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onMuteState(boolean bln) {
            }

            @Override
            public void onLockData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onPowerState(boolean bln) {
            }

            @Override
            public void onMuteData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onPowerFlag(boolean bln) {
            }

            @Override
            public void onTextData(boolean flag, boolean isPrevious, byte[] msg) {
            }

            @Override
            public void onResetState(boolean bln) {
            }

            @Override
            public void onSyncState(boolean bln) {
            }

            @Override
            public void onSafeMode(boolean bln) {
            }

            @Override
            public void onSavePower(boolean bln) {
            }

            @Override
            public void onFullScreen(boolean bln) {
            }
        });

    }

    // Sets up an H.264 hardware decoder; releases it again on failure.
    private void initMediaDecoder() {
        try {
            AppLog.logDebugAt("MediaCodec", "MediaCodec  MediaFormat initMediaDecode ");
            // The 100x100 size, bit rate, frame rate and key-frame interval here are configuration
            // hints for the format; the decoder is started with no output surface.
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", 100, 100);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 100 * 1000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            // Any failure from here on releases the decoder, so hardDecodeReady is set only after
            // start() succeeds.
            decoder = MediaCodec.createDecoderByType("video/avc");
            decoder.configure(format, null, null, 0);
            decoder.start();
            hardDecodeReady = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Clears decoder after release, so a later release call is a no-op.
            releaseHardDecoder();
        }
    }

    public void releaseHardDecoder() {
        if (decoder != null) {
            AppLog.logDebugAt("MediaCodec", "MediaCodec  MediaFormat releaseHardDecode ");
            decoder.release();
            // Nulling after release lets callers check decoder for null before use and makes
            // repeated calls harmless.
            decoder = null;
        }
    }

    private void updateRecordSwitch(boolean is_previous) {
        if (alarmSoundSwitchImage != null) {
            if (is_previous) {
                alarmSoundSwitchImage.setImageResource(R.drawable.setting_switch_on);
            } else {
                alarmSoundSwitchImage.setImageResource(R.drawable.setting_switch_off);
            }

        }
    }

    private void toggleAlarmSound() {
        // The overlay is shown only while resumed, but the command is sent either way.
        if (isResumed2) {
            progressView.show();
        }
        // Flips the local flag right after sending, before the device confirms; the flag drives
        // the next toggle.
        if (alarmSoundOn) {
            CPPPPIPCChannelManagement.getInstance()
                    .SetbAlarmSoundSwitchParam(deviceInfo2.deviceUid, 0);
            alarmSoundOn = false;
        } else {
            CPPPPIPCChannelManagement.getInstance()
                    .SetbAlarmSoundSwitchParam(deviceInfo2.deviceUid, 1);
            alarmSoundOn = true;
        }
    }

    /**
     * Sets up the decoder off the UI thread, converts the device thumbnail to YUV420, then posts
     * message 1238 so the UI thread can continue with the result.
     */
    class DecodeInitThread extends Thread {
        @Override
        public void run() {
            initMediaDecoder();
            deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Looks the PTZ and zoom views up again and rebinds their listeners for the current
     * orientation and device model. Any exception is caught and printed, which can leave later
     * views unbound.
     */
    private void initPtzAndZoomViews() {
        telescopeRel = (RelativeLayout) this.findViewById(com.velbevo.ysee.R.id.telescope_rel);
        enlargeRel = (RelativeLayout) this.findViewById(com.velbevo.ysee.R.id.enlarge_rel);
        try {
            // Connect type 1 shows the telescope (optical zoom) row and asks the channel for the
            // current PTZ zoom value; any other type hides the row.
            if (deviceInfo2 != null && deviceInfo2.getConnectType() == 1) {
                // The zoom value is requested by UID and the result is expected to arrive through
                // a callback, not from this call.
                CPPPPIPCChannelManagement.getInstance().getPtzZoomValue(deviceUid);
                if (telescopeRel != null) {
                    telescopeRel.setVisibility(View.VISIBLE);
                }

            } else {
                if (telescopeRel != null) {
                    telescopeRel.setVisibility(View.GONE);
                }
            }
            // The old control's bitmaps are recycled before the view is looked up again, since a
            // layout change can leave a new PTZCtlView in place of the old one.
            if (ptzView != null) {
                ptzView.recycleBitmaps();
            }
            ptzView = null;
            ptzView = (PTZCtlView) this.findViewById(com.velbevo.ysee.R.id.mycircle);

            if (ptzView != null) {
                ptzView.setLandscapePlay(isLandscape);
                ptzView.setOnTouchMoveListener(this);
            }

            alarmLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.ptz_ctl_ll);
            amplifyLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_amplification_llayout);
            narrowLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_narrow_llayout);
            // amplifyLayout and narrowLayout are used without a null check here, so a layout
            // without them throws, which the outer catch swallows and the rest of the setup is
            // skipped.
            amplifyLayout.setOnClickListener(clickListener);
            narrowLayout.setOnClickListener(clickListener);
            if (this.amplifyIcon != null) {
                this.amplifyIcon.setOnClickListener(clickListener);
                this.reduceIcon.setOnClickListener(clickListener);
            }
            this.enlargeIcon = (ImageView) this.findViewById(com.velbevo.ysee.R.id.enlarge_img);
            this.narrowIcon = (ImageView) this.findViewById(com.velbevo.ysee.R.id.narrow_img);
            this.enlargeMinIcon = (ImageView) this.findViewById(com.velbevo.ysee.R.id.enlarge_min_img);
            this.telescopeEnlargeIcon = (ImageView) this.findViewById(com.velbevo.ysee.R.id.telescope_enlarge_img);
            this.telescopeNarrowIcon = (ImageView) this.findViewById(com.velbevo.ysee.R.id.telescope_narrow_img);
            if (this.enlargeMinIcon != null) {
                this.enlargeMinIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ptzHandler.sendEmptyMessage(200);
                    }
                });
            }
            // While pressed, each control repeats its zoom message; anything but a move stops it
            if (this.telescopeNarrowIcon != null) {
                this.telescopeNarrowIcon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            // zoomPending marks the press as held; ptzHandler is expected to keep
                            // re-posting the message while it stays true, and removeMessages drops
                            // any copy still queued.
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(109);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            ptzHandler.removeMessages(109);
                        }
                        return true;
                    }
                });
            }
            if (this.telescopeEnlargeIcon != null) {
                this.telescopeEnlargeIcon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(108);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            ptzHandler.removeMessages(108);
                        }
                        return true;
                    }
                });
            }

            if (this.enlargeIcon != null) {
                this.enlargeIcon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(106);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            ptzHandler.removeMessages(106);
                        }
                        return true;
                    }
                });
            }
            if (this.narrowIcon != null) {
                this.narrowIcon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(107);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            ptzHandler.removeMessages(107);
                        }
                        return true;
                    }
                });
            }

            if (amplifyLayout != null) {
                amplifyLayout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(101);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            if (ptzHandler.hasMessages(101)) {
                                ptzHandler.removeMessages(101);
                            }
                        }
                        // Returning false lets the layout's click listener still fire, unlike the
                        // telescope and enlarge/narrow icons, which return true and consume the
                        // whole gesture.
                        return false;
                    }
                });
            }

            if (amplifyIcon != null) {
                amplifyIcon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(101);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            if (ptzHandler.hasMessages(101)) {
                                ptzHandler.removeMessages(101);
                            }
                        }
                        return false;
                    }
                });
            }

            if (narrowLayout != null) {
                narrowLayout.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(102);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            if (ptzHandler.hasMessages(102)) {
                                ptzHandler.removeMessages(102);
                            }
                        }
                        return false;
                    }
                });
            }

            if (reduceIcon != null) {
                reduceIcon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (MotionEvent.ACTION_DOWN == event.getAction()) {
                            zoomPending = true;
                            ptzHandler.sendEmptyMessage(102);
                        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_MOVE != event.getAction()) {
                            zoomPending = false;
                            if (ptzHandler.hasMessages(102)) {
                                ptzHandler.removeMessages(102);
                            }
                        }
                        return false;
                    }
                });
            }
            zoomLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_zoom_llayout);
            alarmLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.ptz_ctl_ll);
            newLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.new_ll);
            // Portrait always enters this block; landscape enters only on model 40. ptzView is
            // used without a null check, so the mycircle view must exist in the current layout.
            if (!isLandscape || DeviceFeatureFlags.isModel40()) {
                if (!isLandscape) {
                    videoContainer2 = (RelativeLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_zoom_rlayout);
                }
                ptzView.setSizeChangeListener(this);
                final TextView sb = (TextView) findViewById(com.velbevo.ysee.R.id.autofocus_tv);
                // The autofocus action appears only on model set C2 devices with EK above 14 and
                // connect type 1.
                if (sb != null && DeviceFeatureFlags.isModelSetC2() && deviceInfo2 != null && deviceInfo2.getEK() > 14
                        && deviceInfo2.getConnectType() == 1) {
                    sb.setVisibility(View.VISIBLE);
                    // Long press starts one-key adapting, at most once every two minutes
                    sb.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View v) {
                            // Returning false from onLongClick means the long press is not
                            // consumed and a normal click may follow.
                            long lastAdaptTime = ProfileStore.getInstance().getLong(deviceUid + "ADAPTINGTIME");
                            long currentTime = System.currentTimeMillis();
                            long gap = currentTime - lastAdaptTime;
                            // The wait is only enforced when a stored time exists (above 10 ms); a
                            // missing key, taken here as 0, lets the first press through. For
                            // example, with 30 s elapsed the toast shows 120 - 30 = 90 Sec.
                            if (gap < 60 * 2 * 1000 && lastAdaptTime > 10L) {
                                ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(com.velbevo.ysee.R.string.ShiPeiZhongQingDengDai) + " " + (120 - gap / 1000) + " Sec");
                            } else {
                                ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, getString(com.velbevo.ysee.R.string.ShiPeiZhongQingDengDai) + " 120 Sec");
                                // The timestamp is stored per device UID before the command is
                                // sent, so a second long press within two minutes is refused even
                                // if the command has not finished.
                                ProfileStore.getInstance().putLong(deviceUid + "ADAPTINGTIME", System.currentTimeMillis());
                                CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 38);
                            }
                            return false;
                        }
                    });
                }
            }
            // Zoom controls are hidden for every model and version suffix not listed here. This
            // list is meant to match the one in updateZoomLabel, so a model added to one should be
            // checked against the other.
            if (!"12".equals(deviceModel2) && !"31".equals(deviceModel2) && !"28".equals(deviceModel2) && !"44".equals(deviceModel2) && !"43".equals(deviceModel2) && !"30".equals(deviceModel2) && !UbiaApplication.versionSuffix.equals("37")
                    && !UbiaApplication.versionSuffix.equals("38") && !UbiaApplication.versionSuffix.equals("39")
                    && !UbiaApplication.versionSuffix.equals("36") && !UbiaApplication.versionSuffix.equals("33")
                    && !"14".equals(UbiaApplication.versionSuffix) && !"42".equals(UbiaApplication.versionSuffix) && !"20".equals(deviceModel2) && !DeviceFeatureFlags.isModelSetQ() && !"40".equals(deviceModel2)) {
                if (zoomLayout != null) {
                    zoomLayout.setVisibility(View.GONE);
                }
            } else {
                if (isLandscape) {
                    if (DeviceFeatureFlags.isModelSetE2()) {
                        if (newLayout != null) {
                            newLayout.setVisibility(View.VISIBLE);
                            if (deviceInfo2 != null && deviceInfo2.disableDigitalZoom == 1 && enlargeRel != null) {
                                enlargeRel.setVisibility(View.GONE);
                            }
                            if (zoomLayout != null) {
                                zoomLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (zoomLayout != null) {
                                zoomLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (newLayout != null) {
                            newLayout.setVisibility(View.GONE);
                        }
                        if (zoomLayout != null) {
                            zoomLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (DeviceFeatureFlags.isModelSetE2()) {
                        if (newLayout != null) {
                            newLayout.setVisibility(View.VISIBLE);
                            if (deviceInfo2 != null && deviceInfo2.disableDigitalZoom == 1 && enlargeRel != null) {
                                enlargeRel.setVisibility(View.GONE);
                            }
                            if (videoContainer2 != null) {
                                videoContainer2.setVisibility(View.GONE);
                            }
                            if (deviceInfo2 != null && deviceInfo2.disableDigitalZoom == 1
                                    && deviceInfo2.getConnectType() != 1 && zoomLayout != null) {
                                zoomLayout.setVisibility(View.GONE);
                            }
                        } else if (deviceInfo2.getConnectType() != 1 && deviceInfo2.disableDigitalZoom == 1) {
                            if (zoomLayout != null) {
                                zoomLayout.setVisibility(View.GONE);
                            }
                        } else if (videoContainer2 != null) {
                            videoContainer2.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (newLayout != null) {
                            newLayout.setVisibility(View.GONE);
                        }
                        if (deviceInfo2.getConnectType() != 1 && deviceInfo2.disableDigitalZoom == 1) {
                            if (zoomLayout != null) {
                                zoomLayout.setVisibility(View.GONE);
                            }
                            if (zoomRel != null) {
                                zoomRel.setVisibility(View.GONE);
                            }
                        } else {
                            if (videoContainer2 != null) {
                                videoContainer2.setVisibility(View.VISIBLE);
                            }
                            if (zoomRel != null) {
                                zoomRel.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
                if (glView != null) {
                    try {
                        // Digital zoom in the GL view is enabled unless the device reports
                        // disableDigitalZoom == 1.
                        glView.zoomEnabled = deviceInfo2.disableDigitalZoom != 1;
                        // The label is the GL scale times zoomLevel / 10. For example, scale 1.0
                        // and zoomLevel 5 give 1.0 * (50 / 100.0) = 0.5, shown as "X0.5".
                        float result = glView.getCurrentScaleFloat() * ((zoomLevel * 10) / 100.0F);
                        updateZoomLabel("" + result);
                    } catch (NumberFormatException e) {
                        updateZoomLabel("");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void clampZoomLevel() {
        // afMaxAmp of 0 or below means no limit. For example, zoomLevel 12 with afMaxAmp 10
        // becomes 10.
        if (deviceInfo2.afMaxAmp > 0 && zoomLevel > deviceInfo2.afMaxAmp) {
            zoomLevel = deviceInfo2.afMaxAmp;
        }
    }

    private void updateZoomLabel(String label) {

        if ("12".equals(deviceModel2) || "31".equals(deviceModel2) || "30".equals(deviceModel2) || UbiaApplication.versionSuffix.equals("33") || "42".equals(UbiaApplication.versionSuffix)
                || UbiaApplication.versionSuffix.equals("37") || UbiaApplication.versionSuffix.equals("38") || UbiaApplication.versionSuffix.equals("39")
                || UbiaApplication.versionSuffix.equals("36") || "20".equals(deviceModel2) || DeviceFeatureFlags.isModelSetQ() || "28".equals(deviceModel2) || "44".equals(deviceModel2) || "43".equals(deviceModel2)) {
            if (this.bottomText != null) {
                if (bottomText != null) {
                    // The zoom label is written for optical (connect type 1) devices, or when
                    // digital zoom is allowed; otherwise the old text is left as it is.
                    if (deviceInfo2.getConnectType() == 1
                            || deviceInfo2.disableDigitalZoom != 1) {
                        bottomText.setText("X" + label);
                    }
                }
            }
            if (zoomText != null) {
                if (deviceInfo2.getConnectType() == 1
                        || deviceInfo2.disableDigitalZoom != 1) {
                    zoomText.setText("X" + label);
                }
            }

        }
    }

    /**
     * Clears view and helper references so the activity graph can be collected; the PTZ control's
     * bitmaps are recycled before that reference is dropped.
     */
    private void releaseViews() {

        timeText = null;
        endTimeText = null;
        dateIcon = null;
        playbackReturnLiveImage = null;
        playbackTypeImage = null;
        bottomMenuLayout = null;
        batteryIcon = null;
        isvrModeIcon = null;
        dstSwitch = null;
        datePrevImage = null;
        dateNextImage = null;
        datePrevLayout = null;
        dateNextLayout = null;
        backImage = null;
        deviceNameText = null;
        recordIcon = null;
        backImage2 = null;
        mSoundButton = null;
        soundIcon = null;
        liveVideoImage = null;
        loudspeakerImage = null;
        cloudIcon = null;
        pageFrame = null;
        pageText = null;
        bottomFrame = null;
        menuFrameTwo = null;
        menuFrameThree = null;
        menuFrameFour = null;
        menuFrameFive = null;
        menuFrameSix = null;
        menuFrameSeven = null;
        cameraFrame = null;
        bottomLayout = null;
        modeLayout = null;
        presetTab = null;
        cruiseTab = null;
        if (ptzView != null) {
            ptzView.recycleBitmaps();
        }
        ptzView = null;
        menuOptionFirst = null;
        frameOne = null;
        frameTwo = null;
        environmentText = null;
        eventNotificationText = null;
        bottomPanel = null;
        playbackPanel = null;
        audioSender = null;
        channelController = null;
        pendingFlag = false;
        monitorLayout = null;
        this.squareLayout = null;
        relayText = null;
        qualityText = null;
        groupPopup = null;
        menuPopupView = null;
        resources = null;
        deviceName = null;
        infoTextOne = null;
        titleText2 = null;
        statusText = null;
        rootLayout = null;
        liveTitleLayout = null;
        ptzInfoStruct = null;
        audioBuffer = null;
        audioEncoder = null;
        channelList = null;
        channelLayout = null;
        channelText = null;
        listLayoutOne = null;
        listLayoutTwo = null;
        horizontalList = null;
        ptzPanel = null;
        recordIcon2 = null;
        photoIcon = null;
        musicImage = null;
        alarmSoundSwitchImage = null;
        alarmSoundSwitchLayout = null;
        firmwareText = null;
        modelText = null;
        kernelVersionText = null;
        filesystemVersionText = null;
        bottomBar = null;
        liveSettingPanel = null;
        presetContainer = null;
        livePhotoList = null;
        panelOne = null;
        this.functionLayout = null;
        panelThree = null;
        menuScrollView = null;
        categoryContainer = null;
        videoFrame = null;
        menuClickListener = null;
        wheelAdapter = null;
        this.privacyImage = null;
        fadeAnimation = null;
        this.rotationIcon = null;
        this.autoRotateButton = null;
        this.secondaryButton = null;
        deviceModel2 = null;
        this.musicImage2 = null;
        mRotateAnim = null;
        closeIcon = null;

    }

    /**
     * Switches the auto-rotate icon between pressed and normal to match autoRotateOn; model 40
     * also mirrors this state on the full-view image.
     */
    private void updateAutoRotationIcon() {

        if (autoRotateButton != null) {
            if (autoRotateOn) {
                autoRotateButton.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation_press);
            } else {
                autoRotateButton.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation);
            }
        }
        if (DeviceFeatureFlags.isModel40()) {
            if (fullViewImage != null) {
                if (autoRotateOn) {
                    fullViewImage.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation_press);
                } else {
                    fullViewImage.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation);
                }
            }
        }

    }

    /**
     * Does nothing while the update dialog is showing; otherwise it replaces any open alertDialog
     * and dismisses the password dialog, so only one prompt is visible.
     */
    private void showP2PVersionDialog() {
        if (updateDialog != null && updateDialog.isShowing())
            return;
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
        alertDialog = new AlertDialog.Builder(LiveViewCSeeIPCActivity.this).create();
        View p2pview = alertDialog.getLayoutInflater().inflate(R.layout.dialog_p2pversion, null);
        alertDialog.setView(p2pview);
        TextView tv_dialog_tipcontent = (TextView) p2pview.findViewById(R.id.tv_dialog_tipcontent);
        TextView tv_dialog_tip = (TextView) p2pview.findViewById(R.id.tv_dialog_tip);
        TextView sure = (TextView) p2pview.findViewById(R.id.sure);
        TextView cancel = (TextView) p2pview.findViewById(R.id.cancel);
        if (pwdChangeDialog != null)
            pwdChangeDialog.dismiss();


        // A P2P version above 6 gets the in-place upgrade path; lower versions fetch update info
        // from the device, which needs the device online.
        if (deviceInfo.getP2pVersion() > 6) {
            tv_dialog_tip.setText(getString(R.string.P2PBanBenBuJR));
            tv_dialog_tipcontent.setText(getString(R.string.CiSheBeiYuCiYingYCXDP2PBBBPPQDSBJSJZ20BBSJGCDG1_2FZQDDSBZQ));
        } else {
            tv_dialog_tip.setText(getString(R.string.QingJianCha));
            tv_dialog_tipcontent.setText(getString(R.string.QingJianChaSheBeiBanBRHGXSB));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceInfo.getP2pVersion() > 6) {
                    CPPPPIPCChannelManagement.getInstance().updateToVersion2(deviceUid);
                    isUpgradeDialogShowing = true;
                    isRunning = true;
                    showUpgradeProgress();
                } else {
                    if (deviceInfo.isAuthorized) {
                        isUpgradeDialogShowing = true;
                        CPPPPIPCChannelManagement.getInstance().GetUpdatefileinfo(deviceInfo.deviceUid);//获取升级信息
                        progressView.show();
                    } else {
                        showShortToast(R.string.DangQianSheBeiBuZaiX);
                    }
                }
                isRunning = true;
                // The delayed message 100 fires after 30 * 1000 ms (30 s) on both branches,
                // including the offline case where no request was sent.
                alarmHandler.sendEmptyMessageDelayed(100, 30 * 1000);
                alertDialog.dismiss();
            }
        });
        // The dialog is built even when the activity is not resumed but is shown only when
        // isResumed2 is true, so no dialog is shown over a paused activity.
        if (isResumed2) {
            alertDialog.show();
        }
    }

    /**
     * A new content view is inflated on each call and set on the one reused PopupWindow, so
     * cCalendarView always refers to the calendar currently displayed.
     */
    private void showDatePopup() {


        View view = LayoutInflater.from(this).inflate(R.layout.popo_cloud_video_date, null);
        if (calendarPopup == null) {
            calendarPopup = new PopupWindow(
                    view,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    true
            );
        }
        calendarPopup.setContentView(view);
        cCalendarView = (CCalendar) view.findViewById(R.id.ccalendar);

        cCalendarView.setTimeZone(DeviceFeatureFlags.buildTimezoneText(deviceInfo));
        cCalendarView.setBitMapTimeData(recordBitmapData);
        cCalendarView.setOnClickListener(new CCalendar.CalendarListener() {


            @Override
            public void onPrevMonth() {
                cCalendarView.shiftMonth(-1);
            }

            @Override
            public void onNextMonth() {
                cCalendarView.shiftMonth(1);
            }

            @Override
            public void onMonthSelected(String dateStr) {
                onItemClicked(dateStr);
                calendarPopup.dismiss();
            }

            @Override
            public void onMonthChanged(Date month) {
                if (CPPPPIPCChannelManagement.getInstance() != null) {
                    camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                }
                // Record-bitmap requests are only sent to cameras reporting versionData above 15.
                if (camera != null && camera.versionData > 15) {
                    // The month start is converted to epoch seconds in an int; the window asks for
                    // nYear through nYear + 2764800 s, i.e. 32 days × 86400 s, enough to cover any
                    // month.
                    int nYear = (int) (month.getTime() / 1000);
                    // 请求从该月起始时间往后一段范围内的录像位图
                    camera.sendIOCtrl(0, 10259, AVIOCTRLDEFs.UBIA_IO_RecordBitmapReqRsp.parseMonthContent(nYear, nYear + 2764800));
                    updateDateText(month.getTime());
                    AppLog.logDebugSimple("日历month：" + month + "   month.getTime()：" + month.getTime() + "   month.getTimezoneOffset()：" + month.getTimezoneOffset() + "   month.getDate()：" + month.getDate());

                }
            }
        });
        view.findViewById(R.id.device_set_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarPopup.dismiss();
            }
        });

        calendarPopup.showAtLocation((View) view.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);


    }

    /**
     * Expects a compact yyyyMMdd string such as "20240315", which becomes "2024-03-15 00:00" once
     * dashes go in at index 4 and then 7 (7 counts the first inserted dash). A string shorter than
     * 8 characters throws from the substring or insert calls.
     */
    public void onItemClicked(String dateStr) {
        dateStr.substring(0, 3);
        dateStr.substring(4, 5);
        dateStr.substring(6, 7);
        StringBuilder sb = new StringBuilder(dateStr);
        sb.insert(4, "-").insert(7, "-");
        sb.append(" 00:00");
        dateStr = sb.toString();
        AppLog.logDebugSimple("日历选择：" + dateStr);
        long seekToMillis = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", sb.toString());
        Calendar calendarSelected = Calendar.getInstance();
        calendarSelected.setTimeInMillis(seekToMillis);
        selectedYear = calendarSelected.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to give 1–12 for the timeline and labels.
        selectedMonth = calendarSelected.get(Calendar.MONTH) + 1;
        selectedDay = calendarSelected.get(Calendar.DATE);

        // A year below 10 means the timeline has no real date yet; it is initialised to the
        // current time and the seek is skipped.
        if (timelineScrollView.getCurrentYear() < 10) {
            timelineScrollView.resetDate();
            calendarPopup.dismiss();
            return;
        }
        // Live audio and talk are stopped before seeking, since playback replaces the live stream.
        if (hasMusicPlaying) {
            CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
            stopAudio();
            stopTalk();
        }
        isDragging = true;
        autoScrollEnabled = true;

        isPlaying = false;
        isLiveMode = false;

        if (timelineScrollView.getCurrentYear() < 10) {
            timelineScrollView.resetDate();
        }
        timelineScrollView.setCurrentDay(selectedDay);
        timelineScrollView.setCurrentMonth(selectedMonth);
        if (monthText != null && dayText != null) {
            if (DeviceFeatureFlags.isModel40()) {
                monthText.setText(selectedMonth + "");
                dayText.setText(selectedDay + "");
            }
        }

        timelineScrollView.setCurrentYear(selectedYear);
        timelineScrollView.invalidate();

        if (endTimeText != null) {
            endTimeText.setText(DateTimeUtil.formatDate(seekToMillis) + "");
        }
        // frameCounter is reset so frame counting starts over for the new playback position.
        frameCounter = 0;
        AppLog.logDebugSimple("SeekBitMapPlayBack  starttime:" + seekToMillis);
        // The seek time is in seconds and starts 10000 ms (10 s) past midnight of the chosen day;
        // requestSerial is post-incremented so each seek request carries a new serial.
        CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, (seekToMillis + 10000) / 1000, 0, requestSerial++, eventType);
        loadRecordBitmaps();
        if (seekPopup != null && seekPopup.isShowing())
            seekPopup.dismiss();

    }

    private void updateFullscreenButton() {
        if (backImage2 != null) {
            if (isLandscape) {
                backImage2.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
            } else if (!isLandscape) {
                if (DeviceFeatureFlags.isModel40()) {
                    backImage2.setBackgroundResource(R.drawable.keeperlive_homecamera_full);
                } else
                    backImage2.setBackgroundResource(R.drawable.live_amplification);
            }

        }
    }

    /**
     * Inflates the call panel stub once; on later calls findViewById returns null for the
     * already-inflated stub, and the views are looked up directly.
     */
    private void initCallViews() {

        ViewStub viewById = (ViewStub) findViewById(R.id.phone_callview_viewstub);
        if (viewById != null) {
            viewById.inflate();
        }
        ImageView doorLockUpIv = (ImageView) findViewById(R.id.door_lock_up_iv);
        lockOpenView = (ImageView) findViewById(R.id.lock_open_iv);
        lockMuteImage = (ImageView) findViewById(R.id.lock_mute_iv);
        ImageView lockMoreIv = (ImageView) findViewById(R.id.lock_more_iv);
        TextView callTitleTv = (TextView) findViewById(R.id.call_title_tv);
        if (callTitleTv != null) {
            if (deviceInfo != null)
                callTitleTv.setText(deviceInfo.uid);
        }
        if (doorLockUpIv != null) {
            doorLockUpIv.setOnClickListener(this);
        }
        if (lockOpenView != null) {
            lockOpenView.setOnClickListener(this);
        }
        if (lockMuteImage != null) {
            lockMuteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // talkOn is read after startTalk or stopTalk has run, so the icon shows the
                    // state after the toggle; the press drawable means talk is off.
                    if (!talkOn) {
                        startTalk();
                    } else {
                        stopTalk();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
            });
            // Sets the initial icon to match talkOn before any click happens.
            if (lockMuteImage != null) {
                if (!talkOn) {
                    lockMuteImage.setBackgroundResource(R.drawable.door_lock_mute_press);
                } else {
                    lockMuteImage.setBackgroundResource(R.drawable.door_lock_mute);
                }
            }
        }


        if (lockMoreIv != null) {
            lockMoreIv.setOnClickListener(this);
        }
    }

    /**
     * 判断是否显示猫眼门锁控制面板
     *
     * @return true 显示门锁控制，false 不显示
     */
    public boolean isDoorLockEnabled() {
        // Needs callStatus 1, a video-capable device and door-lock flag 1; deviceInfo must not be
        // null here.
        return callStatus == 1 && DeviceFeatureFlags.isVideoCapable() && deviceInfo.getDoorLockFlag() == 1;
    }

    /**
     * Builds the settings panel. The ViewStub must be inflated before any of the lookups below,
     * because those views only exist after inflation. clickHandler should be assigned before this
     * runs, since it is attached to many rows here.
     */
    private void initSettingViews() {

        // After a first inflate the stub leaves the hierarchy, so a repeat call finds null and
        // just looks up the views that already exist.
        ViewStub viewStub = (ViewStub) findViewById(R.id.live_setting_viewstub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        ledSemaphoreLayout = (RelativeLayout) findViewById(R.id.led_semaphore_rel);
        ledSemaphoreIcon = (ImageView) findViewById(R.id.led_semaphore_iv);
        refreshSwitchPanel();

        menuScrollView = (HorizontalMenuScrollView) findViewById(R.id.horizontal_menu_sv);
        categoryContainer = (LinearLayout) findViewById(R.id.menu_content_ll);
        setupCategoryBar();

        liveSettingPanel = (LinearLayout) findViewById(R.id.live_setting_panel_ll);
        deviceInfoPanel = (LinearLayout) findViewById(R.id.deviceinfo_panel_ll);
        ptzPanel2 = (LinearLayout) findViewById(R.id.store_panel_ll);
        ptzPanel3 = (LinearLayout) findViewById(R.id.volume_panel_ll);
        controlLayout = (RelativeLayout) findViewById(R.id.speaker_rel);
        micLayout = (RelativeLayout) findViewById(R.id.mic_rel);
        networkPanel = (LinearLayout) findViewById(R.id.network_panel_ll);
        alarmPanel = (LinearLayout) findViewById(R.id.alarm_panel_ll);
        imagePanel = (LinearLayout) findViewById(R.id.image_panel_ll);

        cameraNameText = (TextView) findViewById(R.id.camera_name_tv);
        cameraIcon = (ImageView) findViewById(R.id.camera_iv);
        TextView uidText = (TextView) findViewById(R.id.camera_uid_tv);
        uidText.setText(deviceUid);

        infoLayout = (LinearLayout) findViewById(R.id.net_work_info_ll);

        ipLayout = (RelativeLayout) findViewById(R.id.ip_rl);
        ipText = (TextView) findViewById(R.id.ip_tv);
        subnetMaskLayout = (RelativeLayout) findViewById(R.id.subnetmask_rl);
        codecText = (TextView) findViewById(R.id.subnetmask_tv);
        gatewayLayout = (RelativeLayout) findViewById(R.id.gateway_rl);
        addressText = (TextView) findViewById(R.id.gateway_tv);
        dnsLayout = (RelativeLayout) findViewById(R.id.dns_rl);
        bitrateText = (TextView) findViewById(R.id.dns_tv);

        ipLayout.setOnClickListener(clickHandler);
        subnetMaskLayout.setOnClickListener(clickHandler);
        gatewayLayout.setOnClickListener(clickHandler);
        dnsLayout.setOnClickListener(clickHandler);

        autoGetNetIcon = (ImageView) findViewById(R.id.auto_get_net_iv);
        autoGetNetIcon.setOnClickListener(clickHandler);

        sdcardFreeSizeText = (TextView) findViewById(R.id.sdcard_free_size_tv);

        modeText = (TextView) findViewById(R.id.time_zone_tv);
        findViewById(R.id.time_zone_change_rl).setOnClickListener(clickHandler);

        findViewById(R.id.camera_pwd_change_rl).setOnClickListener(clickHandler);
        findViewById(R.id.record_model_change_rl).setOnClickListener(clickHandler);
        findViewById(R.id.camera_check_qrcode_rl).setOnClickListener(clickHandler);

        alarmOptionLayout = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);
        alarmOptionLayout.setOnClickListener(clickHandler);
        recordModelText = (TextView) findViewById(R.id.record_model_tv);

        formatSdcardLayout = (RelativeLayout) findViewById(R.id.format_sdcard_rl);
        formatSdcardLayout.setOnClickListener(clickHandler);

        speakSeekBar = (SeekBar) findViewById(R.id.seekBarspeak);
        // Both bars cover 0 to 255, and that raw progress value is sent to the device unchanged.
        speakSeekBar.setMax(255);
        brightnessSeekBar = (SeekBar) findViewById(R.id.seekBarmic);
        brightnessSeekBar.setMax(255);

        speakSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is sent only when the drag ends, not on every progress change, so one
                // drag produces one request.
                CPPPPIPCChannelManagement.getInstance().SetSpeakParam(deviceInfo2.deviceUid, seekBar.getProgress());
                speakVolume = seekBar.getProgress();
                // Shows progress while the device applies the new value.
                progressView.show();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                // This bar's progress is sent as the MIC parameter and stored in channelIndex3.
                CPPPPIPCChannelManagement.getInstance().SetMICParam(deviceInfo2.deviceUid, seekBar.getProgress());
                channelIndex3 = seekBar.getProgress();
                progressView.show();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        batteryIcon = (ImageView) findViewById(R.id.clock_watermark_iv);
        isvrModeIcon = (ImageView) findViewById(R.id.isvrmode_iv);
        dstSwitch = (ImageView) findViewById(R.id.summertime_mark_iv);

        globalProtectionLayout = (RelativeLayout) findViewById(R.id.global_protection_rl);
        globalProtectionLayout.setOnClickListener(clickHandler);
        soundLayout = (RelativeLayout) findViewById(R.id.summertime_mark_change_rl);
        soundLayout.setOnClickListener(clickHandler);
        alarmIconLayout = (RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl);
        alarmIconLayout.setOnClickListener(clickHandler);
        clockWatermarkLayout = (RelativeLayout) findViewById(R.id.clock_watermark_change_rl);
        clockWatermarkLayout.setOnClickListener(clickHandler);

        protectionEnableIcon = (ImageView) findViewById(R.id.protection_enable_iv);

        adminText = (TextView) findViewById(R.id.pwd_tip_tv);
        findViewById(R.id.camera_checkupdate_change_rl).setOnClickListener(clickHandler);

        motionEnableIcon = (ImageView) findViewById(R.id.motion_enable_iv);
        motionEnableIcon.setOnClickListener(clickHandler);
        alarmBar = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
        alarmBar.setOnClickListener(clickHandler);
        motionDetectionText = (TextView) findViewById(R.id.motion_detection_tv);

        findViewById(R.id.ir_change_rl).setOnClickListener(clickHandler);
        irLedLayout = (RelativeLayout) findViewById(R.id.irled_change_rl);
        irLedLayout.setOnClickListener(clickHandler);
        irText = (TextView) findViewById(R.id.ir_tv);
        flashModeText = (TextView) findViewById(R.id.irled_tv);

        privacyModeLayout = (RelativeLayout) findViewById(R.id.privacy_mode_rl);
        privacyModeLayout.setOnClickListener(clickHandler);
        // Themed layouts use touch-driven icons. Otherwise only musicFrame receives clicks.
        if (DeviceFeatureFlags.isThemedLayout()) {
            musicFrameLayout = (FrameLayout) findViewById(R.id.music_fl);
            musicIcon = (ImageView) findViewById(R.id.music_iv);
            if ("13".equals(deviceModel2) || "32".equals(deviceModel2)) {
                musicIcon.setBackgroundResource(R.drawable.live_btn_music);
            } else {
                musicIcon.setBackgroundResource(R.drawable.live_btn_cctv_music02);
            }

            // This check runs after the model choice, so sasMode 1 replaces whichever background
            // was set just above.
            if (deviceInfo2.getSasMode() == 1) {
                musicIcon.setBackgroundResource(R.drawable.live_edit_init_pwd);
            }
            ((AutoChangeThemeImageView) musicIcon).setCanFresh(true);
            musicIcon.setOnTouchListener(this);

            otherChooseIcon = (ImageView) findViewById(R.id.live_other_choose_img);
            ((AutoChangeThemeImageView) otherChooseIcon).setCanFresh(true);
            otherChooseIcon.setBackgroundResource(R.drawable.live_btn_cctv_add02);
            otherChooseIcon.setOnTouchListener(this);
        } else {
            musicFrame.setOnClickListener(this);
        }

        privacyPwdLayout = (RelativeLayout) findViewById(R.id.privacy_pwd_rl);
        privacyPwdLayout.setOnClickListener(clickHandler);

        privacyModeIcon = (ImageView) findViewById(R.id.privacy_mode_img);

        // Privacy rows appear only when a camera exists, its versionData is at least 8, and the
        // device supports privacy mode.
        if (camera != null && (camera.versionData >= 8) && DeviceFeatureFlags.supportsPrivacyMode(deviceInfo2)) {
            privacyModeLayout.setVisibility(View.VISIBLE);
            privacyPwdLayout.setVisibility(View.VISIBLE);
        } else {
            privacyModeLayout.setVisibility(View.GONE);
            privacyPwdLayout.setVisibility(View.GONE);
        }

        if (DeviceFeatureFlags.supportsPrivacyMode(deviceInfo2)) {
            if (privacyModeLayout.getVisibility() == View.VISIBLE) {
                privacyPwdLayout.setVisibility(View.VISIBLE);
            } else {
                privacyPwdLayout.setVisibility(View.GONE);
            }
        } else {
            privacyPwdLayout.setVisibility(View.GONE);
        }

        // Whatever the earlier branches set, this block leaves the password row's visibility equal
        // to the privacy mode row's visibility.
        if (privacyModeLayout.getVisibility() == View.VISIBLE) {
            privacyPwdLayout.setVisibility(View.VISIBLE);
        } else {
            privacyPwdLayout.setVisibility(View.GONE);
        }

        findViewById(R.id.filp_change_rl).setOnClickListener(clickHandler);
        flipPutModeLayout = (RelativeLayout) findViewById(R.id.filp_putmode_change_rl);
        flipPutModeLayout.setOnClickListener(clickHandler);
        isvrModeLayout = (RelativeLayout) findViewById(R.id.isvrmode_change_rl);
        isvrModeLayout.setOnClickListener(clickHandler);
        flipModeText = (TextView) findViewById(R.id.filp_tx);
        flipPutModeText = (TextView) findViewById(R.id.filp_putmode_tx);

        wifiLayout = (RelativeLayout) findViewById(R.id.wifi_change_rl);
        wifiLayout.setOnClickListener(clickHandler);
        titleText = (TextView) findViewById(R.id.txtWiFiSSID);
        wifiSignalIcon = (ImageView) findViewById(R.id.wifi_signl_iv);
        wifiLockIcon = (ImageView) findViewById(R.id.wifi_lock_iv);
        firmwareText = (TextView) findViewById(R.id.firmware_version_tv);
        modelText = (TextView) findViewById(R.id.device_uboot_tv);;
        kernelVersionText = (TextView) findViewById(R.id.firmware_kernel_tv);
        filesystemVersionText = (TextView) findViewById(R.id.firmware_filessystem_tv);
        findViewById(R.id.push_management_rl).setOnClickListener(clickHandler);
        findViewById(R.id.environment_change_rl).setOnClickListener(clickHandler);
        findViewById(R.id.event_notification_change_rl).setOnClickListener(clickHandler);
        environmentText = (TextView) findViewById(R.id.environment_tx);
        eventNotificationText = (TextView) findViewById(R.id.event_notification_tv);

        bottomPanel = (RelativeLayout) findViewById(R.id.preset_change_ll);
        bottomPanel.setOnClickListener(clickHandler);
        playbackPanel = (RelativeLayout) findViewById(R.id.sensor_setting_rl);
        playbackPanel.setOnClickListener(clickHandler);

        infoTextOne = (TextView) findViewById(R.id.motion_level);
        titleText2 = (TextView) findViewById(R.id.record_mode);
        statusText = (TextView) findViewById(R.id.notify_mode);

        // Device info is filled in only after every view above has been looked up.
        refreshDeviceInfo();

        // The saved tab is restored last, once all panels exist.
        switchTab(currentTab);
    }

    /**
     * Inflates the live photo panel once and connects the list to the photo browser.
     */
    private void initLivePhotoPanel() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.live_photo_viewstub);
        if (viewStub != null) {
            viewStub.inflate();
        }
        listLayoutOne = (LinearLayout) findViewById(R.id.live_photo_panel_ll);
        listLayoutOne.setBackgroundColor(getResources().getColor(R.color.bg6));
        livePhotoList = (ListView) findViewById(R.id.live_photo_lv);
        imageAdapter = new kankan.wheel.widget.adapter.LiveDateAdapter(this);
        livePhotoList.setAdapter(imageAdapter);
        // A row's position is used as an index into the date keys of recordsByDate, taken in the
        // TreeMap's ascending key order.
        livePhotoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent playback = new Intent(LiveViewCSeeIPCActivity.this, PhotoForSingleDeviceActivity.class);
            playback.putExtra("deviceInfo", deviceInfo2);
            playback.putExtra("isFromLive", true);
            ArrayList<String> days = new ArrayList<>();
            days.addAll(recordsByDate.keySet());
            // With no dates, or a position past the last date, the activity still starts but
            // without a searchDate extra.
            if (days.size() > 0) {
                if (position < days.size()) {
                    playback.putExtra("searchDate", days.get(position));
                }
            }
            startActivity(playback);
        }

        });
        livePhotoTipLayout = (LinearLayout) findViewById(R.id.live_photo_tip_ll);
    }

    /**
     * Live photo needs all three conditions: model 46, sasMode 1, and landscape orientation.
     */
    public boolean canShowLivePhoto() {
        return DeviceFeatureFlags.isModel46()
                && deviceInfo2.getSasMode() == 1
                && isLandscape;
    }

    /**
     * Shows a single reusable, non-cancelable connecting dialog. It is created on first use and
     * its back key handling comes from keyListener.
     */
    private void showConnectingDialog() {
        // A device whose bleTimeout is 2 never gets the dialog.
        if (deviceInfo2 != null && deviceInfo2.bleTimeout == 2) {
            return;
        }
        if (connectingDialog == null) {
            connectingDialog = new LoadingDialog(this);
            connectingDialog.setLoadingText(getText(R.string.ZhengZaiWeiNinLianJieSB) + "");
            connectingDialog.setCancelable(false);
            connectingDialog.setOnKeyListener(keyListener);
        }
        // The progress overlay is hidden so it doesn't stack with the dialog.
        if (progressView != null) {
            progressView.hide();
        }
        connectingDialog.show();
    }

    /**
     * Safe to call at any time. It does nothing if the dialog was never created or is already
     * hidden.
     */
    private void dismissConnectingDialog() {
        if (connectingDialog != null && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
        }
    }

    // 注册闪光灯回调
    private void registerFlashListener() {
        // Sets this activity's flash callback on the shared dispatcher.
        ChannelDispatcher.getInstance().setListener(new com.sylato.manager.callback.ChannelStateCallback() {
            @Override
            public void onNamedState(String uid, boolean bSuccess) {
                // A flash state event, successful or not, triggers a request for the flash music
                // state of the same uid.
                CPPPPIPCChannelManagement.getInstance().getDeviceFlashMusicState(uid);
            }
            @Override
            public void onNamedStateValue(String uid, boolean bSuccess, int level) {
                // A failed level report keeps the last known flashLevel.
                if (bSuccess) {
                    flashLevel = level;
                }
            }
        });
    }

    /**
     * An outDevType of 1 shows the pressed exchange icon. Any other value shows the normal one.
     * Nothing happens if the icon view is absent.
     */
    private void updateOutputIcon(int outDevType) {
        if (exchangeIcon != null) {
            if (outDevType == 1) {
                exchangeIcon.setBackgroundResource(R.drawable.home_outthing_btn_exchange_press);
            } else {
                exchangeIcon.setBackgroundResource(R.drawable.home_outthing_btn_exchange);
            }
        }
    }

    /**
     * Same rule as the icon: 1 gives blue text, anything else gray. Nothing happens if the text
     * view is absent.
     */
    private void updateOutputTextColor(int outDevType) {
        if (outputText != null) {
            if (outDevType == 1) {
                outputText.setTextColor(getResources().getColor(R.color.blue_light));
            } else {
                outputText.setTextColor(getResources().getColor(R.color.gray_light));
            }
        }
    }

	/**
	 * Opens a full-screen picker for the start and end of the current trigger's time window.
	 * deviceModel holds the start as "H:MM" and endTime holds the end, both taken from
	 * currentTrigger. Note that the start is read from getEndTime and the end from
	 * getRetentionSeconds, and the confirm handler writes them back the same way.
	 */
	private void showRepeatTimePicker(final TextView timeText){
		deviceModel =  DateTimeUtil.formatDurationHm(currentTrigger.getEndTime());
		endTime =DateTimeUtil.formatDurationHm(currentTrigger.getRetentionSeconds());

		View starTimeAll = LayoutInflater.from(this).inflate(R.layout.dialog_soundtrigger_repeat_time, null);

		repeatTimePopup = new PopupWindow(starTimeAll, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

		repeatTimePopup.setContentView(starTimeAll);
		repeatTimePopup.setOutsideTouchable(true);

		final DatePiView StartHoursDp = (DatePiView) starTimeAll.findViewById(R.id.start_hours_pv);
		final DatePiView StartMinDp = (DatePiView) starTimeAll.findViewById(R.id.start_min_pv);
		final DatePiView EndHoursDp = (DatePiView) starTimeAll.findViewById(R.id.end_hours_pv);
		final DatePiView EndMinDp = (DatePiView) starTimeAll.findViewById(R.id.end_min_pv);

		StartHoursDp.setData(hourItems);

		StartMinDp.setData(minuteItems);

		EndHoursDp.setData(hourItems);

		EndMinDp.setData(minuteItems);
		// The split assumes formatDurationHm always returns text containing ':'. Without it,
		// indexOf returns -1 and substring(0, -1) throws.
		startHourStr = deviceModel.substring(0, deviceModel.indexOf(":"));
		startMinStr = deviceModel.substring(deviceModel.indexOf(":") + 1);
		endHourStr = endTime.substring(0, endTime.indexOf(":"));
		endMinStr = endTime.substring(endTime.indexOf(":") + 1);
		// The picker index is the parsed number, so hourItems and minuteItems must start at 0 and
		// run without gaps. For example "07:30" selects hour index 7 and minute index 30.
		StartHoursDp.setSelected(Integer.parseInt(startHourStr));
		StartMinDp.setSelected(Integer.parseInt(startMinStr));
		EndHoursDp.setSelected(Integer.parseInt(endHourStr));
		EndMinDp.setSelected(Integer.parseInt(endMinStr));

		StartHoursDp.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {

				//结束时间
				int htNumE= StringUtil.toInt(endTime.substring(0, endTime.indexOf(":")))*60*60;
				int mtNumE= StringUtil.toInt(endTime.substring( endTime.indexOf(":") + 1)) *60;
				int EndTimeTotalSeconds=htNumE+mtNumE;
				//开始时间, 使用新选的小时
				int hNumDay=StringUtil.toInt(text) *60*60 ;
				int mNumDay=StringUtil.toInt( deviceModel.substring( deviceModel.indexOf(":") + 1) )*60;
				int startTimeTotalSeconds=hNumDay+mNumDay;
				if (EndTimeTotalSeconds < startTimeTotalSeconds){
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
				}else{
					// The string fields change only after the check passes. A rejected choice
					// leaves the stored start and end as they were, while the wheel still shows
					// the new value.
					layoutState = startTimeTotalSeconds;
					endSeconds = EndTimeTotalSeconds;
					deviceModel = text + ":" + deviceModel.substring(deviceModel.indexOf(":") + 1);
					startHourStr = text;
					timeText.setText(deviceModel + "-" + endTime);
				}
			}
		});


		EndHoursDp.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				int EndTimeTotalSeconds = StringUtil.toInt(text) *60*60 + StringUtil.toInt( endTime.substring( endTime.indexOf(":") + 1))*60;
				int startTimeTotalSeconds = StringUtil.toInt(deviceModel.substring(0, deviceModel.indexOf(":")))*60*60
						+ StringUtil.toInt(deviceModel.substring(deviceModel.indexOf(":") + 1)) *60;
				if (EndTimeTotalSeconds < startTimeTotalSeconds){
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
				}else{
					endHourStr = text;
					layoutState = startTimeTotalSeconds;
					// End is recomputed from the new hour plus the minute still kept in endTime.
					endSeconds = EndTimeTotalSeconds; // 这里EndTimeTotalSeconds重新计算了
					endTime = text + ":" + endTime.substring(endTime.indexOf(":") + 1);
					timeText.setText(deviceModel + "-" + endTime);

				}
			}
		});

		StartMinDp.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				//结束时间
				int htNumE= StringUtil.toInt(endTime.substring(0, endTime.indexOf(":")))*60*60;
				int mtNumE= StringUtil.toInt(endTime.substring( endTime.indexOf(":") + 1)) *60;
				int EndTimeTotalSeconds=htNumE+mtNumE;
				//开始时间, 使用新选的分钟
				int hNumDay=StringUtil.toInt(deviceModel.substring(0, deviceModel.indexOf(":"))) *60*60 ;
				int mNumDay=StringUtil.toInt( text) *60;
				int startTimeTotalSeconds=hNumDay+mNumDay;

				if (EndTimeTotalSeconds < startTimeTotalSeconds){
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
				}else{
					layoutState = startTimeTotalSeconds;
					endSeconds = EndTimeTotalSeconds;
					deviceModel = deviceModel.substring(0, deviceModel.indexOf(":")) + ":" + text;
					timeText.setText(deviceModel + "-" + endTime);
					startMinStr = text;
				}
			}
		});
		EndMinDp.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				int EndTimeTotalSeconds = StringUtil.toInt(endTime.substring(0, endTime.indexOf(":")))*60*60 + StringUtil.toInt(text)*60;
				int startTimeTotalSeconds = StringUtil.toInt(deviceModel.substring(0, deviceModel.indexOf(":")))*60*60
						+ StringUtil.toInt(deviceModel.substring(deviceModel.indexOf(":") + 1)) * 60;
				if (EndTimeTotalSeconds < startTimeTotalSeconds){
					ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.JieShuShiJianBuNengXYKSSJ);
				}else{
					layoutState = startTimeTotalSeconds;
					endSeconds = EndTimeTotalSeconds;
					endTime = endTime.substring(0, endTime.indexOf(":")) + ":" + text;
					timeText.setText(deviceModel + "-" + endTime);
					endMinStr = text;
				}

			}
		});

		// The popup is anchored to the monitor view, so it can only be shown while that view is in
		// the layout.
		repeatTimePopup.showAtLocation((View) findViewById(R.id.monitorLayout_glview), Gravity.CENTER, 0, 0);
		repeatTimePopup.setOutsideTouchable(true);
		starTimeAll.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				repeatTimePopup.dismiss();
			}
		});
		starTimeAll.findViewById(R.id.comfirm_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Confirm rebuilds both values from the last accepted strings, not from the
				// wheels. A rejected selection is therefore never saved.
				layoutState = StringUtil.toInt(startHourStr) *60*60 + StringUtil.toInt(startMinStr) *60;
				endSeconds = StringUtil.toInt(endHourStr) *60*60 + StringUtil.toInt(endMinStr) *60;
				currentTrigger.setEndTime(layoutState);
				currentTrigger.setRetentionSeconds(endSeconds);
				// Saves the window with 90 as the second argument, then asks the device for the
				// trigger info again so the list is redrawn from what the device reports back.
				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid,90, currentTrigger.getStartTime(), 1, currentTrigger.getPushInterval(),currentTrigger.getEndTime(),currentTrigger.getRetentionSeconds());
				repeatTimePopup.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 238);


			}
		});
	}

	/**
	 * Dialog for choosing the sound kept in currentTrigger's push-interval field, or for deleting
	 * the trigger. The current sound is highlighted in blue.
	 */
	private void showTriggerSettingDialog(int soundLevel){
		settingDialog = new AlertDialog.Builder(this).create();
		View root = settingDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		settingDialog.setView(root);
		TextView titleText = (TextView) root.findViewById(R.id.setting_title_tv);
		TextView bsText = (TextView) root.findViewById(R.id.options01_tv);
		TextView jgText = (TextView) root.findViewById(R.id.options02_tv);
		TextView tsText = (TextView) root.findViewById(R.id.options03_tv);
		TextView scText = (TextView) root.findViewById(R.id.options04_tv);
		titleText.setText(getString(R.string.GongZuoMoShi) +" ");
		bsText.setText(getString(R.string.BaoJingSheng));
		bsText.setVisibility(View.VISIBLE);
		jgText.setText(getString(R.string.JingGaoSheng));
		jgText.setVisibility(View.VISIBLE);
		tsText.setText(getString(R.string.GeXingTiShiSheng));
		tsText.setVisibility(View.VISIBLE);
		scText.setText(getString(R.string.ShanChu));
		scText.setVisibility(View.VISIBLE);
		if (soundLevel == TriggerConstants.SOUND_ALARM){
			bsText.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (soundLevel == TriggerConstants.SOUND_WARNING){
			jgText.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (soundLevel == TriggerConstants.SOUND_PERSONAL){
			tsText.setTextColor(getResources().getColor(R.color.blue_light));
		}
		scText.setTextColor(getResources().getColor(R.color.txt_red));
		bsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each choice sends the whole trigger back, changing only the sound field, and
				// then asks for the info again with its own request code.
				currentTrigger.setPushInterval(TriggerConstants.SOUND_ALARM);
				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid,0,currentTrigger.getStartTime(),1, currentTrigger.getPushInterval(),currentTrigger.getEndTime(),currentTrigger.getRetentionSeconds());
				settingDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 225);
			}
		});
		jgText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentTrigger.setPushInterval(TriggerConstants.SOUND_WARNING);
				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid,0,currentTrigger.getStartTime(),1, currentTrigger.getPushInterval(),currentTrigger.getEndTime(),currentTrigger.getRetentionSeconds());
				settingDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 226);
			}
		});
		tsText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				currentTrigger.setPushInterval(TriggerConstants.SOUND_PERSONAL);
				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid,0,currentTrigger.getStartTime(),1, currentTrigger.getPushInterval(),currentTrigger.getEndTime(),currentTrigger.getRetentionSeconds());
				settingDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 227);
			}
		});
		scText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CPPPPIPCChannelManagement.getInstance().delTriggerSoundInfo(deviceUid,0,currentTrigger.getStartTime());
				settingDialog.dismiss();
				// Delete uses the same refresh code, 227, as the personal-sound option.
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 227);
			}
		});
		// Shows the dialog only once isResumed2 is set, so a dialog built while the activity
		// cannot show it stays hidden.
		if (isResumed2) {
			settingDialog.show();
		}


	}

	/**
	 * 触发情况监听
	 */
	 private void registerTriggerListener(){
		 // The listener callback may arrive off the UI thread. The array is stored at once, and
		 // the views are updated through runOnUiThread.
		 TriggerConstants.getInstance().setTriggerListener(new TriggerListener() {
			 @Override
			 public void onTriggerSoundInfo(String uid, int supportSoundTrigger, int triggerAlarm, RetentionSettings[] retentionSettings) {
				 soundTriggerSettings = retentionSettings;
				 runOnUiThread(new Runnable() {
					 @Override
					 public void run() {
						 View v = findViewById(R.id.trigger_ll);
						 if (v != null) v.setVisibility(View.VISIBLE);
						 updateTriggerSwitch(supportSoundTrigger);
						 if (retentionSettings[0] != null) {
							 String startTime = DateTimeUtil.formatDurationHm(retentionSettings[0].getEndTime());
							 String endTime = DateTimeUtil.formatDurationHm(retentionSettings[0].getRetentionSeconds());
							 trigger1TimeText.setText(startTime + "-" + endTime);
							 setTriggerLevelText(retentionSettings[0].getPushInterval(),trigger1LevelText); // 设置模板报警等级
						 } else {
							 trigger1TimeText.setText("" + getString(R.string.QingXuanZeShiJian));
							 // 255 matches none of the sound constants, so the level text ends up
							 // empty.
							 setTriggerLevelText(255,trigger1LevelText); // 设置模板报警等级
						 }
						 if (retentionSettings[1] != null) {
							 String startTime = DateTimeUtil.formatDurationHm(retentionSettings[1].getEndTime());
							 String endTime = DateTimeUtil.formatDurationHm(retentionSettings[1].getRetentionSeconds());
							 trigger2TimeText.setText(startTime + "-" + endTime);
							 setTriggerLevelText(retentionSettings[1].getPushInterval(),trigger2LevelText);  // 设置模板报警等级
						 } else {
							 trigger2TimeText.setText("" + getString(R.string.QingXuanZeShiJian));
							 setTriggerLevelText(255,trigger2LevelText);
						 }
						 if (retentionSettings[2] != null) {
							 String startTime = DateTimeUtil.formatDurationHm(retentionSettings[2].getEndTime());
							 String endTime = DateTimeUtil.formatDurationHm(retentionSettings[2].getRetentionSeconds());
							 trigger3TimeText.setText(startTime + "-" + endTime);
							 setTriggerLevelText(retentionSettings[2].getPushInterval(),trigger3LevelText);
						 } else {
							 trigger3TimeText.setText("" + getString(R.string.QingXuanZeShiJian));
							 setTriggerLevelText(255,trigger3LevelText);
						 }
					 }
				 });
			 }
		 });
	}

	/**
	 * Any value other than zero turns the switch on and sets hasPendingSnapshot. Nothing happens
	 * if the switch view is not yet bound.
	 */
	private void updateTriggerSwitch(int triggerAlarm) {
		if (soundTriggerSwitch != null) {
			if (triggerAlarm != 0) {
				hasPendingSnapshot = true;
				soundTriggerSwitch.setImageResource(R.drawable.setting_switch_on);
			} else {
				hasPendingSnapshot = false;
				soundTriggerSwitch.setImageResource(R.drawable.setting_switch_off);
			}
		}
	}

	/**
	 * Both warning variants show the same warning label. Any unknown level clears the text.
	 */
	private void setTriggerLevelText(int warnLevel, TextView v){
		if (v != null) {
			if (warnLevel == TriggerConstants.SOUND_ALARM) {
				v.setText("" + getString(R.string.BaoJingSheng));
			} else if (warnLevel == TriggerConstants.SOUND_WARNING) {
				v.setText("" + getString(R.string.JingGaoSheng));
			} else if (warnLevel == TriggerConstants.SOUND_PERSONAL) {
				v.setText("" + getString(R.string.GeXingTiShiSheng));
			} else if (warnLevel == TriggerConstants.SOUND_WARNING_ALT) {
				v.setText("" + getString(R.string.JingGaoSheng));
			} else if (warnLevel == TriggerConstants.SOUND_WARNING_ALT2) {
				v.setText("" + getString(R.string.JingGaoSheng));
			} else {
				v.setText("");
			}
		}
	}

	/**
	 * Makes sure slot i exists before it is edited, creating the array of TRIGGER_COUNT slots on
	 * first use. i must be within 0 to TRIGGER_COUNT-1, or the array access throws.
	 */
	private void ensureTriggerSetting(int i) {
		if (soundTriggerSettings == null) {
			soundTriggerSettings = new RetentionSettings[TriggerConstants.TRIGGER_COUNT];
			soundTriggerSettings[i] = new RetentionSettings(i);
		}
		if (soundTriggerSettings[i] == null) {
			soundTriggerSettings[i] = new RetentionSettings(i);
		}
	}

	/**
	 * Does nothing until initViews-style lookups have set ledSwitchLayout. The switch is hidden
	 * unless the device reports support as 1.
	 */
	public void refreshSwitchPanel() {
		if (ledSwitchLayout != null) {
			if (deviceInfo2 != null && deviceInfo2.ledSwitchSupport == 1) {
				ledSwitchLayout.setVisibility(View.VISIBLE);
				// State 0 is shown as on and any other value as off, and ledOn follows the icon.
				if (deviceInfo2.ledSwitchState == 0) {
					ledOn = true;
					ledSemaphoreIcon.setImageResource(R.drawable.setting_switch_on);
				} else {
					ledOn = false;
					ledSemaphoreIcon.setImageResource(R.drawable.setting_switch_off);
				}
				// The click listener is attached only while the switch is visible.
				ledSwitchLayout.setOnClickListener(this);
			} else {
				ledSwitchLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Settings are fetched again only after activation succeeds. The toast and the fetch run on
	 * the UI thread because the callback may arrive on another thread.
	 */
	public void saveSettingsAndRefresh() {
		com.sylato.manager.ActiveListenerHub.getInstance().setListener(new ActiveCallback() {
			@Override
			public void onActive(final boolean success) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (success) {
							ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.XiuGaiChengGong);
							// Reads deviceInfo2 when the callback fires, not when the request was
							// made.
							CPPPPIPCChannelManagement.getInstance()
									.getSettingInfomation(deviceInfo2.deviceUid);
						} else {
							ToastDialogUtil.showToast(LiveViewCSeeIPCActivity.this, R.string.XiuGaiShiBai);
						}
					}
				});
			}
		});
	}

	/**
	 * Every tab listens for touches, not clicks, and setCanFresh lets each themed icon refresh.
	 * All views must be found before updateTabSelection reads them.
	 */
	public void initViews() {

		ledSemaphoreLayout = (RelativeLayout) findViewById(R.id.csee_live_other_panel_rl);
		batteryIcon2 = (ImageView) findViewById(R.id.csee_power_img);
		dateText = (TextView)findViewById(R.id.csee_wifi_rate_tv);
		//首页tab
		homePanel = (LinearLayout) findViewById(R.id.csee_mainpage_ll);
		homeImage = (AutoChangeThemeImageView) findViewById(R.id.live_home_img);
		homeText = (TextView) findViewById(R.id.live_home_tv);
		homePanel.setOnTouchListener(this);
		homeImage.setBackgroundResource(R.drawable.pic_live_home);
		homeImage.setCanFresh(true);
		
		//事件tab
		eventPanel = (LinearLayout) findViewById(R.id.csee_event_ll);
		eventImage = (AutoChangeThemeImageView) findViewById(R.id.live_event_img);
		eventText = (TextView) findViewById(R.id.live_event_tv);
		eventPanel.setOnTouchListener(this);
		eventImage.setBackgroundResource(R.drawable.pic_live_event);
		eventImage.setCanFresh(true);

		//回放tab
		playbackPanel2 = (RelativeLayout) findViewById(R.id.live_csee_calendar_vertical_rl);
		playbackImage = (AutoChangeThemeImageView) findViewById(R.id.playback_img);
		playbackText2 = (TextView) findViewById(R.id.playback_tv);
		playbackPanel2.setOnTouchListener(this);
		playbackImage.setBackgroundResource(R.drawable.pic_live_playback);
		playbackImage.setCanFresh(true);

		
		//设备列表
		devicesPanel = (LinearLayout) findViewById(R.id.csee_devices_ll);
		devicesImage = (AutoChangeThemeImageView) findViewById(R.id.live_devices_img);
		devicesText = (TextView) findViewById(R.id.live_devices_tv);
		devicesPanel.setOnTouchListener(this);
		devicesImage.setBackgroundResource(R.drawable.pic_live_lise);
		devicesImage.setCanFresh(true);
		
		//相册
		albumPanel = (LinearLayout) findViewById(R.id.live_photo_album_ll);
		albumImage = (AutoChangeThemeImageView) findViewById(R.id.live_album_img);
		albumText = (TextView) findViewById(R.id.live_album_tv);
		albumPanel.setOnTouchListener(this);
		albumImage.setBackgroundResource(R.drawable.pic_live_photo);
		albumImage.setCanFresh(true);

		// Message 331 is queued for 2 s later; uiHandler must be created before this method runs.
		uiHandler.sendEmptyMessageDelayed(331, 2000);
		updateTabSelection();
	}

	/**
	 * currentPage codes are -1 home, 107 devices, 101 album and 102 playback. 103 clears every
	 * highlight, and any other value leaves the tabs as they are. The event tab is never selected
	 * here.
	 */
	public void updateTabSelection() {
		switch (currentPage) {
		case -1:
			homeImage.setSelected(true);
			homeImage.invalidate();
			homeText.setTextColor(getResources().getColor(R.color.skin_text_color));
			
			eventImage.setSelected(false);
			eventImage.invalidate();
			eventText.setTextColor(getResources().getColor(R.color.tv_797979));

			playbackImage.setSelected(false);
			playbackImage.invalidate();
			playbackText2.setTextColor(getResources().getColor(R.color.tv_797979));

			devicesImage.setSelected(false);
			devicesImage.invalidate();
			devicesText.setTextColor(getResources().getColor(R.color.tv_797979));
			
			albumImage.setSelected(false);
			albumImage.invalidate();
			albumText.setTextColor(getResources().getColor(R.color.tv_797979));
			break;

		case 107:

			homeImage.setSelected(false);
			homeImage.invalidate();
			homeText.setTextColor(getResources().getColor(R.color.tv_797979));

			eventImage.setSelected(false);
			eventImage.invalidate();
			eventText.setTextColor(getResources().getColor(R.color.tv_797979));

			playbackImage.setSelected(false);
			playbackImage.invalidate();
			playbackText2.setTextColor(getResources().getColor(R.color.tv_797979));

			devicesImage.setSelected(true);
			devicesImage.invalidate();
			devicesText.setTextColor(getResources().getColor(R.color.skin_text_color));
			
			albumImage.setSelected(false);
			albumImage.invalidate();
			albumText.setTextColor(getResources().getColor(R.color.tv_797979));
			break;
		case 101:
			homeImage.setSelected(false);
			homeImage.invalidate();
			homeText.setTextColor(getResources().getColor(R.color.tv_797979));

			eventImage.setSelected(false);
			eventImage.invalidate();
			eventText.setTextColor(getResources().getColor(R.color.tv_797979));

			playbackImage.setSelected(false);
			playbackImage.invalidate();
			playbackText2.setTextColor(getResources().getColor(R.color.tv_797979));

			devicesImage.setSelected(false);
			devicesImage.invalidate();
			devicesText.setTextColor(getResources().getColor(R.color.tv_797979));
			
			albumImage.setSelected(true);
			albumImage.invalidate();
			albumText.setTextColor(getResources().getColor(R.color.skin_text_color));
			break;
		case 103:
			homeImage.setSelected(false);
			homeImage.invalidate();
			homeText.setTextColor(getResources().getColor(R.color.tv_797979));

			eventImage.setSelected(false);
			eventImage.invalidate();
			eventText.setTextColor(getResources().getColor(R.color.tv_797979));

			playbackImage.setSelected(false);
			playbackImage.invalidate();
			playbackText2.setTextColor(getResources().getColor(R.color.tv_797979));

			devicesImage.setSelected(false);
			devicesImage.invalidate();
			devicesText.setTextColor(getResources().getColor(R.color.tv_797979));
			
			albumImage.setSelected(false);
			albumImage.invalidate();
			albumText.setTextColor(getResources().getColor(R.color.tv_797979));
			break;
		case 102:
			homeImage.setSelected(false);
			homeImage.invalidate();
			homeText.setTextColor(getResources().getColor(R.color.tv_797979));

			eventImage.setSelected(false);
			eventImage.invalidate();
			eventText.setTextColor(getResources().getColor(R.color.tv_797979));

			playbackImage.setSelected(true);
			playbackImage.invalidate();
			playbackText2.setTextColor(getResources().getColor(R.color.skin_text_color));

			devicesImage.setSelected(false);
			devicesImage.invalidate();
			devicesText.setTextColor(getResources().getColor(R.color.tv_797979));
			
			albumImage.setSelected(false);
			albumImage.invalidate();
			albumText.setTextColor(getResources().getColor(R.color.tv_797979));
			break;

		default: {
		}
			break;
		}
	}

	 /**
	  * Rate is the KB received since the previous call divided by the elapsed ms, times 1000. For
	  * example, 512 KB over 2000 ms gives 512*1000/2000 = 256 KB/s. The first call measures
	  * against lastRxKb of 0, so it reports the whole counter.
	  */
	 public String getNetworkSpeed(Context context) {    
		    // \u83b7\u53d6\u7f51\u7edc\u7edf\u8ba1\u4fe1\u606f  
		 	long currentRxKb;  
			// When the per-uid counter is unavailable (-1), the sample is taken as 0 KB.
			if(android.net.TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) ==-1) { 
				currentRxKb = 0;
			}else{
				// The total device counter is read, not this app's uid counter, and divided by
				// 1024 to give KB.
				currentRxKb = TrafficStats.getTotalRxBytes()/1024;//\u8f6c\u4e3aKB 
			}
		    //\u5f97\u5230\u73b0\u5728\u7684\u65f6\u95f4  
			long currentTime = System.currentTimeMillis();  
		        
		    long diffRxByets = currentRxKb - lastRxKb;  
		    
		    long speed = (diffRxByets * 1000 / (currentTime - lastSampleTime));
		    // Both baselines move forward on every call, so each result covers only the interval
		    // since the last call.
		    lastSampleTime = currentTime;  
		    lastRxKb = currentRxKb;  
		    return String.valueOf(speed)+" KB/s";  
	    }

    /**
     * Requests are staggered: advanced info goes out at once, the sensor query after 500 ms, and
     * the remaining queries after 1000 ms. Local-only devices skip everything past the first
     * request.
     */
    private void queryDeviceStatus() {
        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
        if (!deviceInfo2.isLocalOnly) {
            CPPPPIPCChannelManagement.getInstance().getPrivateMode(deviceUid);
			if(DeviceFeatureFlags.isNot46Only()){
				registerMusicListener();
				CPPPPIPCChannelManagement.getInstance().getBtPlaySystemStatus(deviceUid);
			}
        }

        if (DeviceFeatureFlags.isNot40OrNot46()) {
            // Only exceptions thrown while posting are caught here; failures inside the delayed
            // Runnable are not.
            try {
				if(deviceInfo2!=null&&!deviceInfo2.isLocalOnly){
					eventHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							CPPPPIPCChannelManagement.getInstance().Write433Data(deviceUid, 8458, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.
									parseContent(7, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
						}
					}, 500);	
				}
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
		if (!DeviceFeatureFlags.isModelSetA()) {
			// new Handler() binds to the calling thread's Looper, so this method must run on a
			// thread that has one.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// deviceInfo2 is checked again because it may change during the one-second
					// delay.
					if(deviceInfo2!=null&&(!deviceInfo2.isLocalOnly)){
						CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(deviceInfo2.deviceUid, deviceInfo2.recordMode);
						if(DeviceFeatureFlags.isNot46Only()){
							// The music status is asked for only when the video quality reads 1,
							// and the Bluetooth status only when the Bluetooth status reads 1.
							if(deviceInfo2.getVideoQuality()==1){
								CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
							}
							if(deviceInfo2.getBtStatus()==1){
								CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
							}
						}
						CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
						CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo2.deviceUid);
					}
				}
			}, 1000);
		}
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.hasFocus = true;
	}

	/**
	 * Always returns true.
	 */
	public static boolean isEnabled2() {
		return true;
	}

	/**
	 * Always returns 36.
	 */
	public int getFeatureCode() {
		return 36;
	}

    @Override
	public void TimeTickback(int tick) {
	}

	@Override
	public void onAction() {
	}

	@Override
	public void onSystemInfo(DeviceSettings settings) {
	}

	@Override
	public void onDeviceStatus(String uid, int parameterName, int parameterValue,
								  int channel, int channel1, int status, int time, int index) {}

	@Override
  	public void onLongConfigUpdate(	String deviceUID, String param0, String param1, int param2,
									int param3, int param4, int param5, int param6, int param7, int param8, int param9,
									int param10, int param11, int param12, int param13, int param14, int param15, int param16, int param17,
									int param18, int param19, int param20, int param21, int param22, int param23, int param24, int param25,
									int param26, int param27, byte[] param28, String param29, String param30, String param31,
									String param32, String param33, int param34) {
	}

	@Override
	public void onStringConfigUpdate(String uid, String value1, String value2, String value3, String value4, String value5, String value6, byte[] data) {
	}

	@Override
	public void onBinaryData(String uid, byte[] data, int length) {
	}

	@Override
  	public void onStreamDataEx(String uid, byte[] data, int param1, int param2, int param3, int param4, int index, int error, int frameCount,
									int totalCount) {
	}

	@Override
	public void onEnableFlag(boolean flag) {
	}

    @Override
  	public void onRecordData(String str, byte[] b, int b0, int b1, int tick, int number, int tick0, int tick1, int tick2) {
	}

    @Override
	public void onConnectionToggle(boolean connected) {
	}

	@Override
	public void onCounter(String com, int param0, int param1) {
	}

	@Override
	public void onSwitch(boolean flag) {
	}

	@Override
	public void onAction(int action) {
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
							float distanceY) {
		return false;
	}

	/**
	 * Waits 10 s before the first check, then polls once a second while isRunning holds and
	 * deviceInfo2 is set.
	 */
	private class ConnectionMonitorThread extends Thread{
		@Override
		public void run() {
			SystemClock.sleep(10000);
			while(isRunning&&deviceInfo2!=null){
				AppLog.logDebugSimple(deviceInfo2.isAuthorized+">>>>>>>>>>mDeviceInfo.connectionStatus:"+deviceInfo2.bleTimeout);
				// Either authorization or connection status 2 counts as connected. Pending message
				// 100 is then dropped and the retry count cleared.
				if(deviceInfo2.isAuthorized||deviceInfo2.bleTimeout==2){
					 alarmHandler.removeMessages(100);
					 retryTimes = 0;
					//检查设备更新状态
					CPPPPIPCChannelManagement.getInstance().getLastUpdateState(deviceInfo2.deviceUid);
					// Clearing isRunning before starting the stream makes this the last pass, so
					// the stream starts only once per thread.
					isRunning = false;
					isLiveMode = true;
        			deviceInfo2.isOnlineCheck= false;
					// The stream is started with this activity as the BaseActivity argument.
					CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid, streamType, (BaseActivity) new WeakReference(LiveViewCSeeIPCActivity.this).get());
					isLiveMode = true;
				}
				SystemClock.sleep(1000);
			}
		}
	}

    private class StringListAdapter extends BaseAdapter{
        private Context context;

        private List<String> items = new ArrayList<String>();

        public StringListAdapter(Context context, List<String> items) {
            this.context = context;
            this.items = items;

        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Returning false for every row makes the list display-only: rows ignore clicks and
         * selection.
         */
        public boolean isEnabled(int position) {
            return false;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // New rows are inflated once and their views are cached in a ViewHolder tag. Recycled
            // rows reuse the tag and skip findViewById.
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.list_item, null);
                holder.titleView = (TextView) convertView
                        .findViewById(R.id.tvTitle);
                holder.subtitleView = (TextView) convertView
                        .findViewById(R.id.tvSubTitle);
                convertView.setTag(holder);
            } else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // The "" prefix turns the item into text and prints "null" for a null entry instead of
            // failing.
            holder.titleView.setText("" + getItem(position));

            return convertView;
        }

        class ViewHolder {
            TextView titleView;
            TextView subtitleView;
        }
    }

    /** The panel entries of the live view: presets and PTZ, the album, and the record button of the playback bar. */
    private class ControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.live_preset_vertical_rl) {
                loadPresetList();
            } else if (view.getId() == R.id.photo_album_ll) {
                startActivity(new Intent(LiveViewCSeeIPCActivity.this, PhotoForSingleDeviceActivity.class).putExtra("deviceInfo", deviceInfo2));
            } else if (view.getId() == R.id.viedo_playback_ll) {
                toggleRecording();
            }
        }
    }

    public class TapGestureListener extends SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent arg0) {
            return false;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent arg0) {

            // Each single tap toggles talk on or off. Returning false leaves the event open to
            // other handlers.
            if (!talkOn) {
                startTalk2();
            } else {
                stopTalk();
            }
            return false;
        }

    }

    private class MusicControlClickListener implements
            View.OnClickListener {

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.music_voice_ll:
                    // Muting is only a local toggle. refreshVoiceState() applies it.
                    voiceMuted = !voiceMuted;
                    refreshVoiceState();
                    break;
                case R.id.music_ku:
                    Intent it = new Intent(LiveViewCSeeIPCActivity.this, MusicLibraryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo",  deviceInfo2);
                    it.putExtras(bundle);
                    startActivity(it);
                    break;
                case R.id.musci_menu:
                    Intent intent = new Intent();
                    Bundle dataBundle = new Bundle();
                    dataBundle.putString("dev_uid", deviceInfo2.deviceUid);
                    intent.putExtras(dataBundle);
                    intent.setClass(LiveViewCSeeIPCActivity.this, MusicPlayListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.music_collection_img:
                    // Every music action except voice, library and playlist needs a loaded track.
                    // Without one the user gets a toast and nothing is sent.
                    if(musicInfo == null)
                    {
                        showShortToast(R.string.WuGeQu);;
                        return;
                    }

                    // isEnabled() marks the track as already a favourite, so pressing removes it
                    // by sort key; otherwise the track is added with its caption and duration.
                    if(musicInfo.isEnabled())
                    {
                        List<Integer> sortKetList = new ArrayList<Integer>();
                        sortKetList.add(musicInfo.getSortKey());
                        CPPPPIPCChannelManagement.getInstance().delFavoriteTrack(deviceUid, sortKetList);
                    }else
                    {
                        CPPPPIPCChannelManagement.getInstance().addFavoriteTrack(deviceUid, musicInfo.getSortKey(), musicInfo.getCaption(), musicInfo.getDuration());
                    }
                    break;
                case R.id.music_play_mode_ll://改变播放模式
                    if(musicInfo == null)
                    {
                        showShortToast(R.string.WuGeQu);;
                        return;
                    }
                    // Play mode cycles 0 → 1 → 2 → 3 → 0. Any other value sends no request. The
                    // local playMode is not changed here.
                    if(playMode == 0)
                    {
                        CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, 1);
                    }else if(playMode == 1)
                    {
                        CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, 2);
                    }else if(playMode == 2)
                    {
                        CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, 3);
                    }else if(playMode == 3)
                    {
                        CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, 0);
                    }

                    break;

                case R.id.play_next_ll:
                    //下一首
                    if(musicInfo == null)
                    {
                        showShortToast(R.string.WuGeQu);;
                        return;
                    }
                    // Command 4 requests the next track. Command 3 is used for the previous one.
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(
                            deviceUid, 4);

                    break;

                case R.id.play_pause_ok_ll:
                    if(musicInfo == null)
                    {
                        showShortToast(R.string.WuGeQu);;
                        return;
                    }
                    // Command 1 is sent only from states 0, 3 or 4. In state 1 or any other state
                    // the button sends nothing.
                    if(playState == 0 || playState == 3 || playState == 4)
                    {
                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(
                                deviceUid, 1);
                    }else if(playState != 1)
                    {
                        int state = playState;
                    }
                    break;
                case R.id.play_last_ll:
                    //上一首
                    if(musicInfo == null)
                    {
                        showShortToast(R.string.WuGeQu);;
                        return;
                    }
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(
                            deviceUid, 3);

                    break;


            }
        }
    }

    private class ZoomClickListener implements
            View.OnClickListener {

        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.image_control_narrow_llayout:
                case R.id.csee_control_narrow_img:// 缩小
                    // Zoom buttons only act on devices whose getPtzType() is 1.
                    if (deviceInfo2 != null && deviceInfo2.getPtzType() == 1) {

                        zoomPending = true;
                        // With no positive maxZoom the limit is 40; otherwise it is maxZoom. The
                        // zoom-out command 23 is sent both below the limit and exactly at it, but
                        // not above it.
                        if ((zoomLevel < 40 && deviceInfo2.afMaxAmp <= 0)
                                || (zoomLevel <= deviceInfo2.afMaxAmp
                                && deviceInfo2.afMaxAmp > 0)) {
                            CPPPPIPCChannelManagement.getInstance()
                                    .setPPPPPTZControl(
                                            deviceUid,
                                            23);
                            // Message 105 follows 300 ms after the command so ptzHandler can act
                            // once the camera has started moving.
                            ptzHandler.sendEmptyMessageDelayed(105, 300);
                        } else if ((zoomLevel == 40 && deviceInfo2.afMaxAmp <= 0)
                                || (zoomLevel == deviceInfo2.afMaxAmp && deviceInfo2.afMaxAmp > 0)) {
                            CPPPPIPCChannelManagement.getInstance()
                                    .setPPPPPTZControl(
                                            deviceUid,
                                            23);
                            ptzHandler.sendEmptyMessageDelayed(105, 300);
                        }

                    }

                    break;
                case R.id.image_control_amplification_llayout:
                case R.id.csee_control_amplification_img:// 放大
                    // zoomPending is set here before the device checks, so it becomes true even
                    // when no command is sent. On the zoom-out path it is set only inside the
                    // check.
                    zoomPending = true;
                    if (deviceInfo2 != null && deviceInfo2.getPtzType() == 1) {
                        // Same limits as zoom-out: 40 when maxZoom is not positive, otherwise
                        // maxZoom. Command 24 is sent both below and at the limit.
                        if ((zoomLevel < 40 && deviceInfo2.afMaxAmp <= 0)
                                || (zoomLevel <= deviceInfo2.afMaxAmp
                                && deviceInfo2.afMaxAmp > 0)) {
                            CPPPPIPCChannelManagement.getInstance()
                                    .setPPPPPTZControl(
                                            deviceUid,
                                            24);
                            ptzHandler.sendEmptyMessageDelayed(105, 300);
                        } else if ((zoomLevel == 40 && deviceInfo2.afMaxAmp <= 0)
                                || (zoomLevel == deviceInfo2.afMaxAmp && deviceInfo2.afMaxAmp > 0)) {
                            CPPPPIPCChannelManagement.getInstance()
                                    .setPPPPPTZControl(
                                            deviceUid,
                                            24);
                            ptzHandler.sendEmptyMessageDelayed(105, 300);
                        }
                    }

                    break;
            }
        }
    }

	class PresetListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list reports zero rows, so the adapter can be attached before presets arrive.
			return presetList == null ? 0 : presetList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return presetList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row id is just the position, so ids change whenever the list is reordered or
			// shrinks.
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = null;
			PresetViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new PresetViewHolder();
				view = View.inflate(LiveViewCSeeIPCActivity.this, R.layout.item_preset_in_liveview, null);
				viewHolder.nameText = (TextView) view.findViewById(R.id.preset_name_tv);
				viewHolder.replaceButton = (ImageView) view.findViewById(R.id.replace_tv);
				viewHolder.renameButton = (ImageView) view.findViewById(R.id.rename_tv);
				viewHolder.deleteButton = (ImageView) view.findViewById(R.id.del_tv);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (PresetViewHolder) view.getTag();
			}
			// The listener is rebuilt on every bind because recycled rows must capture the current
			// preset and position, not the ones they were first inflated for.
			final SearchResult preset =  presetList.get(position);
			viewHolder.nameText.setText(preset.getName());
			OnClickListener presetClickListener = new OnClickListener() {

				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					
					case R.id.replace_tv:
						// Replace and delete are sent only while connected. Sending clears
						// mIsConnected, so further replace or delete taps are ignored until it is
						// set true again.
						if(!mIsConnected){
							return;
						}
						CPPPPIPCChannelManagement.getInstance().replacePreset(deviceUid, preset.getName(), preset.getIndex());
						mIsConnected = false;
						mIsRetrying  = true;
						break;
						
					// Rename does not check the connection and does not clear mIsConnected.
					case R.id.rename_tv:
						showEditPresetDialog(preset.getName(), preset);
						mIsRetrying  = false;
						break;
						
					case R.id.del_tv:
						if(!mIsConnected){
							return;
						}
						CPPPPIPCChannelManagement.getInstance().delPresetOne(deviceUid, preset.getIndex());
						mIsConnected = false;
						break;
						
					case R.id.preset_name_tv:
						CPPPPIPCChannelManagement.getInstance().goPreset(deviceUid, preset.getIndex());
						// Storing the selection and refreshing every row lets getView move the
						// highlight to the new preset.
						selectedPreset = position;
						AppLog.logVerboseAt("preset", " go preset " + position);
						adapter.notifyDataSetChanged();
						break;

					default:
						break;
					}

				}
			};

			viewHolder.replaceButton.setOnClickListener(presetClickListener);
			viewHolder.renameButton.setOnClickListener(presetClickListener);
			viewHolder.deleteButton.setOnClickListener(presetClickListener);
			viewHolder.nameText.setOnClickListener(presetClickListener);
			// Both branches reset the color and the selected state, because a recycled row may
			// still carry the previous highlight.
			if (selectedPreset == position) {
				viewHolder.nameText.setTextColor(getResources().getColor(R.color.blue_light));
				viewHolder.nameText.setSelected(true);
			} else {
				viewHolder.nameText.setTextColor(getResources().getColor(R.color.font_style_colors_home));
				viewHolder.nameText.setSelected(false);
			}
			return view;
		}

		class PresetViewHolder {
			TextView nameText;
			ImageView replaceButton;
			ImageView renameButton;
			ImageView deleteButton;
		}
	}

    // Fields that the constructor sets and the handlers read.
    int bufferSize;
    int decodeThreadCount;
    Thread[] decodeThreads;
    float goldenRatio;
    float panelRatio;
    boolean hardDecode;
    boolean isDecoding;
    boolean isMusicPanelShown;
    boolean isWifiScanning;
    boolean isWifiSetting;
    long lastWifiScanTime;
    int musicIndex;
    List musicList;
    Object musicLock;
    String musicName;
    int musicVolume;
    int pageOffset;
    private int qrWidth;
    private int qrHeight;
    List recordList;
    boolean timelineLoaded;
    int zoomStep;
    private boolean batteryShown;
    private boolean isConnected;
    private boolean liveStreamAllowed;
    private int upgradeCheckCount;
    private boolean wifiBusy;
    private boolean wifiConnected;
    private boolean wifiListReady;
    private boolean wifiListShown;
    private boolean wifiSelectable;
    private java.util.Timer musicTimer;
    private AlertDialog eventTypeDialog;

    // Helpers that the screen's handlers and listeners call.

    /**
     * Takes the device from the extras ("dev_uid", "dev_uuid", "conn_status") and the device
     * registry; onResume then connects it and builds the layout for the orientation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        gestureDetector = new GestureDetector(this, this);
        registerReceiver(mFinishReceiver, new android.content.IntentFilter("action.eyedot.finishBroadcastReceiver"));
        Bundle bundle = getIntent().getExtras();
        deviceUid = bundle.getString("dev_uid");
        deviceUuid = bundle.getString("dev_uuid");
        connStatus = bundle.getString("conn_status");
        mDevUID = deviceUid;
        deviceInfo2 = DeviceListFragment.getDeviceByUid(deviceUid);
        deviceInfo = deviceInfo2;
        dev = deviceInfo2;
        audioEncoder = new AudioRecorder(this);
        progressOverlay = progressView = new ProgressOverlay(this); // one overlay: parts of the screen call it by either name
        recorder = new Mp4Recorder();
        lastTimeText = "";
        frameBitmaps = new Bitmap[2];
        allFiles = new ArrayList<RecordItem>();
        hasUnread = saveToSystemAlbum; // records go to the system album when that setting is on
        mConnectLock = new Object();
        isLiveMode = true; // the screen opens on the live stream, not a playback
        talkTapDetector = new GestureDetector(this, gestureTracker);
        mClickListener = new MusicControlClickListener();
        clickListener = new ZoomClickListener();
    }

    /**
     * The bottom tabs select their panel when the finger lifts (home -1, events 104, playback 102,
     * devices 107, album 101). The other icons show a pressed look while held and run their
     * click on lift: the snapshot icon its own, the rest through the frame that holds them.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int mode;
        if (v == homePanel) {
            mode = -1;
        } else if (v == eventPanel) {
            mode = 104;
        } else if (v == playbackPanel2) {
            mode = 102;
        } else if (v == devicesPanel) {
            mode = 107;
        } else if (v == albumPanel) {
            mode = 101;
        } else {
            v.setSelected(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE);
            v.invalidate();
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onClick(v.getId() == R.id.live_camera_iv || !(v.getParent() instanceof View) ? v : (View) v.getParent());
            }
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            currentPage = mode;
            updateTabSelection();
            switchPanelMode(mode);
        }
        return true;
    }

    // Device reports that this screen does not show: it reads its settings from onConfigUpdate.
    @Override
    public void onDeviceConfig(String uid, String ssid, String ip, int subnetMask, int gateway, int dns, int cloudPort, int ret,
            int isLogin, int databaseOn, int reg, int wnpcam, int recording, int usbstate, int video, int motionCaping,
            int dayNight, int scheduleTrigger, int binNum, int quality, int record, int ioAlarm, int bright, int contrast,
            int saturation, int hue, int motionSensitivity, int gEV, int devState, int reserved) {
    }

    @Override
    public void onDefenceAreaInfo(AVIOCTRLDEFs.sDefenceAreaInfoType info) {
    }

    @Override
    public void onSensorInfo(AVIOCTRLDEFs.sSensorInfoType info) {
    }

    @Override
    public void onDefenceAreaInfoSet(AVIOCTRLDEFs.sDefenceAreaInfoType info) {
    }

    @Override
    public void onSensorInfoSet(AVIOCTRLDEFs.sSensorInfoType info) {
    }

    @Override
    public void onDefenceAreaInfoUpdate(AVIOCTRLDEFs.sDefenceAreaInfoType info) {
    }

    @Override
    public void onSensorInfoUpdate(AVIOCTRLDEFs.sSensorInfoType info) {
    }

    /** Listening: the device's audio stream is opened and played (startTalk does both). */
    protected void startAudio() {
        startTalk();
        soundOn = true;
    }

    /** Stops listening; the local player stays while talk still uses it. */
    protected void stopAudio() {
        soundOn = false;
        CPPPPIPCChannelManagement.getInstance().PPPPStopAudioThread_Audio(deviceUid);
        if (!talkOn) {
            releaseTalkSession();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSoundButton != null) {
                    mSoundButton.setBackgroundResource(isDoorLockEnabled() ? R.drawable.door_screen_mute_off
                            : R.drawable.selector_live_sound_mute_img);
                }
            }
        });
    }

    /** Ends talk and listening and shows both buttons in their idle look. */
    private void updateButtonIcons() {
        if (talkOn) {
            stopTalk();
        }
        if (soundOn) {
            stopAudio();
        }
        if (loudspeakerImage != null) {
            loudspeakerImage.setBackgroundResource(isDoorLockEnabled() ? R.drawable.door_lock_yy0
                    : R.drawable.live_downbar_icon_loudspeaker);
        }
    }

    /** Caps the music stream at three quarters of its maximum while listening and talking. */
    private void limitMediaVolume() {
        if (soundOn && talkOn) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            double maxAllowed = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.75;
            if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) > maxAllowed) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) maxAllowed, 0);
            }
        }
    }

    /** Recorded frames play muted; live frames with sound. */
    private void setSuspended(boolean muted) {
        if (audioSender != null) {
            audioSender.setMuted(muted);
        }
    }

    /** The same control starts or stops the local recording. */
    private void toggleRecording() {
        if (recorder != null && recorder.isRecording()) {
            stopRecording(streamType, true);
        } else {
            startRecording(streamType, true);
        }
    }

    /** Message 99 comes 14 s after the controls were shown: they hide again. */
    private void updateCaptureState() {
        if (controlsShown) {
            toggleControls();
        }
    }

    /** A second after the device info, a stream that sent no frame yet counts as failed. */
    private void checkLiveStream() {
        if (waitingFirstFrame) {
            waitingFirstFrame = false;
            showShortToast(R.string.LianJieShiBai);
        }
    }

    /** Battery and lock devices report their work mode with the advanced settings. */
    private void checkLockWorkMode() {
        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
    }

    /** The privacy picture covers the video while privacy mode is on. */
    private void showPrivacyCover(boolean show) {
        if (privacyImage != null) {
            privacyImage.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        if (squareLayout != null) {
            squareLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private void initFunctionList() {
        CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
    }

    // One access-point record of the Wi-Fi list: 32 bytes of SSID and four status bytes.
    private int getWifiApRecordSize() {
        return 36;
    }

    private void setWifiStatus(String state) {
        wifiStatusText = state;
        if (wifiSsidText != null) {
            wifiSsidText.setText(state);
        }
    }

    private void onPtzZoomValue(int value, boolean fromUser) {
        zoomLevel = value >= 1 ? value : 10;
        clampZoomLevel();
    }

    /** The arm or disarm sound has played out. */
    private void onPlayComplete() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /** Back in live view: the timeline follows the stream again. */
    private void resetPlaybackState() {
        isDragging = false;
        autoScrollEnabled = false;
        manualPause = false;
    }

    private void stopCountdownTimer() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    private void registerExtraCallbacks() {
        registerBatteryListener();
        registerFlashListener();
    }

    /** Music progress advances once a second through PlayStatusTask. */
    private void startMusicProgress() {
        if (musicTimer != null) {
            musicTimer.cancel();
        }
        PlayStatusTask task = new PlayStatusTask();
        task.activity = this;
        musicTimer = new java.util.Timer();
        musicTimer.schedule(task, 1000L, 1000L);
    }

    private void createUnlockPopup() {
        View content = LayoutInflater.from(this).inflate(R.layout.dialog_ipc_replace, null);
        unlockPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        unlockPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
    }

    /** Update flag 32: asks first, then sends the update request (file mask 0x20) and shows progress. */
    private void showFirmwareUpdateDialog(NvrVersionInfo info) {
        firmwareVersion = info.getUserKey();
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        dialog.setCanceledOnTouchOutside(false);
        View view = dialog.getLayoutInflater().inflate(R.layout.dialog_update_netgate, null);
        dialog.setView(view);
        ((TextView) view.findViewById(R.id.sys_show_tv)).setText(getText(R.string.QueRenDuiSheBei) + deviceUid
                + getText(R.string.JinXingGuJianShengJiXBBNRW) + firmwareVersion);
        view.findViewById(R.id.name_change_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.name_change_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] updateKey = new byte[8];
                updateKey[0] = 0x20;
                CPPPPIPCChannelManagement.getInstance().setUpdatefileinfo(deviceUid, updateKey);
                dialog.dismiss();
                showUpgradeProgress();
            }
        });
        if (isResumed2) {
            dialog.show();
        }
    }

    /** Timeline filter: all types (-1), all-day recording (2) or alarm recording (13). */
    private void showEventTypeDialog() {
        eventTypeDialog = new AlertDialog.Builder(this).create();
        View view = eventTypeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        eventTypeDialog.setView(view);
        ((TextView) view.findViewById(R.id.setting_title_tv)).setText(getString(R.string.ShiJianZhouHuiFangShaiX));
        final int[] types = {-1, 2, 13};
        int[] ids = {R.id.options01_tv, R.id.options02_tv, R.id.options03_tv};
        int[] names = {R.string.QuanBuLeiXing, R.string.QuanTianHouLuXiang, R.string.BaoJingLuXiang};
        for (int i = 0; i < ids.length; i++) {
            TextView option = (TextView) view.findViewById(ids[i]);
            option.setText(getString(names[i]));
            option.setVisibility(View.VISIBLE);
            if (eventType == types[i]) {
                option.setTextColor(getResources().getColor(R.color.blue_light));
            }
            final byte type = (byte) types[i];
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventType = type;
                    eventTypeDialog.dismiss();
                    timelineScrollView.setCurrentShowEventType(eventType);
                    loadRecordBitmaps();
                }
            });
        }
        eventTypeDialog.show();
    }

    /** Draws content as a QR code into imageView at qrWidth by qrHeight, without the white border. */
    public void showQrCode(String content, ImageView imageView) {
        if (content == null || content.length() < 1) {
            imageView.setVisibility(View.GONE);
            return;
        }
        try {
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
            int[] rec = matrix.getEnclosingRectangle();
            int width = rec[2] + 1;
            int height = rec[3] + 1;
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x + rec[0], y + rec[1]) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
