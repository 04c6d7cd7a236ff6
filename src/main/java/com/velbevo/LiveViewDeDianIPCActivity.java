package com.velbevo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;
import android.widget.ViewSwitcher;
import com.baidu.push.TriggerConstants;
import com.baidu.push.TriggerListener;
import com.dalravik.stream.AudioFrame;
import com.dalravik.stream.AudioFrameHeader;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.m.dispatch.ListenerDispatcher;
import com.m.dispatch.UpdateListener;
import com.snapshot.SnapshotRecorder;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.CheckUpdateFilesActivity;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.FlowManageActivity;
import com.sylato.PresetListInIpcActivity;
import com.sylato.PushManagementInIpcActivity;
import com.sylato.RecodeTimeListInIpcActivity;
import com.sylato.SmartHomeListInIpcActivity;
import com.sylato.SmartLockManagementActivity;
import com.sylato.UbiaApplication;
import com.sylato.adapter.CameraGridAdapter;
import com.sylato.adapter.EventLogAdapter;
import com.sylato.adapter.LiveFunctionAdapter;
import com.sylato.adapter.PlayListAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.CameraSettings;
import com.sylato.bean.SettingMenuItem;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.ListItem;
import com.sylato.bean.MediaItem;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.MenuItem;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.RecordFile;
import com.sylato.bean.RecordItem;
import com.sylato.bean.RetentionSettings;
import com.sylato.bean.SearchResult;
import com.sylato.bean.StatusBean;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.manager.ChannelDispatcher;
import com.sylato.manager.ControlDispatcher;
import com.sylato.manager.DeviceEventHub;
import com.sylato.manager.ExitDispatcher;
import com.sylato.manager.MessageDispatcher;
import com.sylato.manager.SearchDispatcher;
import com.sylato.manager.StringFlagListenerHub;
import com.sylato.manager.TripleIntListenerHub;
import com.sylato.manager.ZoomListenerHub;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.manager.callback.LogCallback;
import com.sylato.manager.callback.ChannelStateCallback;
import com.sylato.manager.callback.VideoCallback;
import com.sylato.recorder.Mp4Recorder;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder.AudioCallback;
import com.sylato.util.AudioRecorder;
import com.sylato.util.BitmapUtil;
import com.sylato.util.CloudApi;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.DialogManager;
import com.sylato.util.LogUtil;
import com.sylato.util.MediaUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.sylato.util.RoomSorter;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiUtils;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.CCalendar;
import com.sylato.widget.DatePiView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.HorizontalMenuScrollView;
import com.sylato.widget.IPInputView;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PasswordView;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SquareLayout;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;
import com.sylato.manager.callback.StateCallback;
import com.velbevo.ysee.R;
import com.view.timeline.MyHorizontalScrollView;
import com.j.listener.WifiApListener;
import com.j.wifi.WifiApManager;
import android.support.v7.widget.RecyclerView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.TreeMap;
import kankan.wheel.widget.adapter.LiveDateAdapter;

/**
 * Live view and SD-card playback screen for one device. It receives device, video, audio, playback
 * and seek callbacks directly, so many fields are written from callback threads as well as the UI
 * thread.
 */
@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener,
        View.OnTouchListener,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        ViewSwitcher.ViewFactory,
        VoiceTalkController.FrameSink,
        IRegisterIOTCListener,
        getCountBack,
        CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback,
        DeviceListCallback,
        ActionListener,
        AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener,
        PTZCtlView.TouchMoveListener, OnPlaybackCallback, OnSeekCallback, StateCallback {

    RelativeLayout monitorLayout;
    FrameLayout contentLayout;
    FrameLayout bottomFrameLayout;
    AlertDialog mainDialog;
    PTZCtlView ptzView;
    private ImageView controlImage;
    private ImageView loudspeakerImage;
    private LinearLayout bottomMenuLayout;
    private ListView presetListView;
    private LinearLayout loadingLayout;
    private TextView emptyPresetText;
    private TextView myTimeText;
    private TextView qualityText;
    private ImageView privacyImage;
    private String deviceModel;
    private ImageView btMusicIcon;
    private LinearLayout infoPanel;
    private int screenWidth2;
    private ControlClickListener clickListener;
    private TextView soundText;
    private TextView calendarLabel;
    private TextView lockOpenText;
    private TextView photoAlbumText;
    private TextView musicText;
    private TextView vrModeText;
    private ImageView calendarIcon;
    private RelativeLayout lockOpenLayout;
    private RelativeLayout titleBarLayout;
    private LinearLayout extraPanel;
    private PopupWindow passwordPopup;
    private ImageView pirBatteryImage;
    private ImageView batteryIconSub;
    private ImageView onlineImage;
    private ImageView onlineImageNew;
    private RelativeLayout pirNumLayout;
    private RelativeLayout pirNumLayoutNew;
    private FrameLayout calendarVerticalLayout;
    private RelativeLayout alarmRootLayout;
    private LinearLayout userManagerLayout;
    private LinearLayout cloudMsgLayout;
    private RelativeLayout imageControlLayout;
    private PopupWindow optionPopup;
    private String deviceUid;
    private String deviceUuid;
    private TextView numberText;
    private TextView infoTextLeft;
    private TextView infoTextRight;
    private TextView infoTextBottom;
    private TextView amplifyHint;
    private ProgressOverlay loadingDialog2;
    private TextView titleText;
    private AlertDialog infoDialog;
    private String[] deviceIds;
    private AlertDialog promptDialog;
    private AlertDialog settingDialog;
    private AlertDialog choiceDialog;
    private AlertDialog noticeDialog;
    private AlertDialog tipDialog;
    private AlertDialog qrCodeDialog;
    private AlertDialog hintDialog;
    private AlertDialog warnDialog;
    RelativeLayout rootLayout;
    RelativeLayout bottomControlLayout;
    /**** 线程锁 ****/
    Object lock = new Object();
    private int maxRetries;
    private int threshold;
    private boolean privacyMode;
    private boolean landscapeLayoutSet;
    private boolean fullScreen;
    public List itemList = new ArrayList();
    int videoWidth;
    int videoHeight;
    int mode;
    private int streamType;
    Runnable hideRunnable;
    private Handler mainHandler = new Handler();
    private int deviceType;
    private DeviceInfo deviceInfo3;
    private GLView glView;
    private boolean fullScreenPlay;
    boolean alarmPending;
    private boolean controlVisible;
    long lastClickTime;
    boolean isPaused;
    Bitmap[] snapshots = new Bitmap[2];
    boolean snapshotShown;
    int[] displayWidths;
    boolean adjustMode;
    private boolean isLoadingPresets;
    private List<SearchResult> presetList = new ArrayList<SearchResult>();
    private boolean landscapeToggled;
    private boolean isLiving;
    LiveIpcAdapter bottomMenu;
    ImageView muteButton;
    String currentSsid;
    String deviceName;
    AVIOCTRLDEFs.SWifiAp wifiAp;
    private DeviceInfo deviceInfo;
    private TextView calendarAnchor;
    private ImageView amplifyButton;
    private ImageView soundImage;
    private ImageView backImage;
    private ImageView cctvPhoneticsImageView;
    private FrameLayout videoFrame;
    private LinearLayout menuPanel;
    private ImageView titleIcon;
    private CameraSession camera;
    private CameraGridAdapter cameraGridAdapter;
    private GridView cameraGridView;
    private LinearLayout cameraListPanel;
    private boolean h265Enabled;
    private ImageView tipImage;
    private LinearLayout controlBar4;
    private RelativeLayout presetLayout;
    private int mScreenWidth;
    private boolean batteryEnabled;
    private ListView recordListView;
    private RelativeLayout emptyLayout;
    private LinearLayout ossReturnLayout;
    private LinearLayout prevDateLayout;
    private LinearLayout nextDateLayout;
    private TextView ossLiveTimeText;
    private RelativeLayout errorLayout;
    private RelativeLayout dateLayout;
    private TextView monthText;
    private TextView dayText;
    private PlayListAdapter recordAdapter;
    private RecordFile selectedRecord;
    private ImageView liveVideoImage;
    private ImageView editPwdImage;
    private GridView functionGrid;
    private LiveFunctionAdapter functionAdapter;
    private RelativeLayout liveLayout;
    private LinearLayout hdVgaLayout;
    private LinearLayout bottomBar;
    private LinearLayout ossMsgLayout;
    private TextView nowTimeText;
    private TextView durationText;
    private SeekBar progressSeekBar;
    private int maxProgress;
    private RelativeLayout progressLayout;
    private TextView noRecordView;
    private RelativeLayout menuLayout;
    private ImageView privacyModeImage;
    private RelativeLayout privacyModeLayout;
    private RelativeLayout soundTriggerModeLayout;
    private ImageView cameraIcon;
    private ImageView triggerEnableImage;
    private TextView triggerMode1TimeText;
    private TextView triggerMode2TimeText;
    private TextView triggerMode3TimeText;
    private TextView triggerMode1Text;
    private ImageView soundStateImage;
    private ImageView liveMenuImage;
    private ImageView privacySwitchImage;
    private TextView triggerMode2Text;
    private TextView triggerMode3Text;
    private Dialog loadingDialog;
    private String[] id;
    private int lastScreenWidth;
    private long lastClickTime2;
    TextView statusText;
    private int refreshMsgId;
    private int hideMsgId;
    private int timeoutMsgId;
    private boolean triggerSoundOn;
    private boolean viewsInitialized;
    public List dataList;
    int lastState;
    int pageIndex;
    int itemIndex;
    int retryCount;
    public int channel;
    boolean isWaiting;
    private int currentMode;
    private List<ListItem> buttonList = new ArrayList<ListItem>();
    private String itemLabel;
    private String connStatus;
    private boolean isSpeakerOn;
    private boolean talking;
    private GLView mSurfaceRenderer;
    private boolean viewsReady;
    boolean liveStarted;
    private long clickTime;
    long startPlayTime;
    long lastDataTime;
    boolean isReady;
    private boolean deviceSwitched;
    int[] arrayGestures;
    Bitmap snapshot;
    boolean isActive;
    boolean frameReceived;
    Boolean cameraOpen;
    int zoomStep;
    private int zoomLevel;
    private float zoomScale;
    private boolean zoomed;
    @SuppressLint("HandlerLeak")
    private Handler delayHandler;
    private List<String> hourOptions = new ArrayList<String>();
    private List<String> minuteOptions = new ArrayList<String>();
    protected int channelIndex;
    private Handler ptzRepeatHandler;
    private LinearLayout controlBar;
    private boolean soundItemVisible;
	private FrameLayout videoContainer;
    int displayWidth;
    int displayHeight;
    private boolean hasPtzControl;
    long currentClickTime;
    boolean ready;
    Mp4Recorder recorder = new Mp4Recorder();
    FrameLayout frameContainer;
    RelativeLayout topBar;
    SquareLayout squareLayout;
    private ImageView indicatorImage;
    private boolean playbackLocked;
    private LinearLayout listPanel;
    private int playbackStartTime;
    private int currentProgress;
    private boolean dataFlag;
    private boolean musicIconHidden;
    private EventLogAdapter eventLogAdapter;
    private LinearLayout eventLoadingLayout;
    private ImageView eventLogsEmptyImage;
    private int frameTimestamp;
    private int onlineNum;
    private ProgressOverlay musicPlayerView;
    int currentCameraId;
    int frameRate;
    public int streamState;
    boolean controlsHidden;
    private AudioFrameQueue audioBuffer;
    private boolean layoutDirty;
    private int flashMode;
    private Handler uiHandler3;
    private boolean orientationChanged;
    boolean soundEnabled;
    int[] presetIndexes;
    protected int channelIndex2;
    boolean autoHideEnabled;
    Mp4Recorder audioPlayer = recorder;
    boolean timelinePlayback;
    Boolean alarmEnabled;
    private boolean dateSelectPending;
    private boolean configChanged;
    float aspectRatio;
    private Object playbackLock;
	AVFrame currentFrame;
	String wifiSsid;
	AVIOCTRLDEFs.SWifiAp selectedWifiAp;
	/** 时间线控件 */
	MyHorizontalScrollView timelineView;
	private ImageView soundButton;
	private ImageView speakerIcon;
	private int audioState;
	private int mCurDeviceVolume;
	private int mCurBtVolume;
	private int mMaxSystemVolume;
	private boolean canRequestStream;
	private Animation rotateAnimation;
	private int mScreenHeight;
	private double density;
	private boolean isLive;
	private AudioManager audioManager;
	private SnapshotRecorder mCrashHandler;
	private ImageView soundIcon;
	private ProgressOverlay loadingOverlay;
	// 底部列表
	private StringListAdapter stringAdapter;
	// 底部展示字符串
	private ArrayList<String> bottomItems;
	private GestureDetector gestureDetector;
	private MusicControlClickListener musicClickListener;
	Resources resources;
	Object syncLock = new Object();
	private VoiceTalkController talkController;
	int viewMode;
	public int playbackStatus;
	private AudioRecorder audioEncoder;
	/** P2P连接锁 */
	private Object mConnLock;
	private int liveChannel;
	private boolean streamRequested;
	private boolean videoStarted;
	private boolean audioStarted;
	private boolean autoPlaying;
	private boolean failDialogShown;
	private Handler uiHandler;
	private byte streamSetting;
	private boolean featureEnabled;
	Runnable refreshRunnable;
	private int receiveCall;
	private boolean firstShow;
	SnapshotRecorder.FrameListener frameListener;
	boolean errorTipShown;
	boolean talkActive;
	boolean viewShown;
	VideoDecoder vrController;
	boolean panelVisible;
	Mp4Recorder mp4Recorder = recorder;
	boolean exiting;
	private boolean autoConnect;
	private BroadcastReceiver finishReceiver;
    public int selectedIndex;
    protected DeviceInfo deviceDetail;
    private ImageView talkingIndicator;
    private boolean streamStarted;
    private boolean holdGlView;
    private boolean dialogsVisible;
    private PopupWindow menuPopup;
    private boolean backPressedFlag;
    private boolean bitmapsLoaded;
    private boolean buttonHeld;
    private VoiceTalkController audioRecorder;
    private List<SettingMenuItem> deviceList;
    private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
    public int channelCount;
    private boolean autoRotate;
    private boolean foreground;
    private boolean connectionLoopRunning;
    private Handler uiHandler2;
    PresetAdapter listAdapter;
    boolean firstFrameShown;
    boolean recordPending;
    boolean sendingKeeperAudio;
    private String pendingCommand = "";
    boolean landscapeMode;
    boolean snapshotEnabled;
    boolean connectionLost;
    boolean idleNotified;
    long lastActivityTime;
    private int musicPlayStatus;
    private int statusRetryCount;
    private byte[] thumbnailData;
    private IntentFilter intentFilter;
    private Handler musicHandler;
    private Handler delayHandler2;
    private BroadcastReceiver receiver;
    int orientationState;
    RelativeLayout titleLayout;
    int actionCode;
    FrameLayout customButton;
    FrameLayout autoButton;
    private FrameLayout vgaButton;
    private TextView popVgaText;
    private FrameLayout flAlarmMode;
    private TextView currentTimeText;
    private int bandwidth;
    private boolean isH265;
    private int screenWidth;
    private ImageView overlayIcon;
    private ImageView toolbarIcon;
    private TextView qualityLabelStandard;
    private TextView hdTextView;
    private TextView fullHdTextView;
    private View settingsPopupView;
    private byte batteryLevel;
    private int frameCounter;
    Object frameLock = new Object();
    private int checkTimer;
    private boolean isH264;
    int playMode;
    boolean menuShown;
    private boolean isShowing;
    private Date currentDate;
    private DateFormat timeFormat;
    private Handler sdCardHandler;
    private String lastLocalTime;
    boolean recording;
    int[] viewLocation;
    int[] screenLocation;
    boolean controlsEnabled;
    private int popupWidth;
    boolean gotIFrame;
    private int seekSequence;
    private boolean pendingLive;
    private LinearLayout controlLayout;
    String cameraTitle;
    int selectedPosition;
    private FrameLayout standardLayout;
    private FrameLayout modeLayout0, modeLayout1, modeLayout2, modeLayout3;
    private FrameLayout tabLayout0, tabLayout1, tabLayout2;
    private FrameLayout sizeLayout2, sizeLayout1;
    private FrameLayout fluentLayout;
    private boolean glRendering;
    private ImageView snapshotPreview;
    private Animation animation;
    private boolean changingPassword;
    private View bottomBarView;
    private boolean passwordPromptActive;
    private boolean securityCheckMode;
    private PopupWindow privacyPopup;
    private PasswordView passwordView;
    private FrameLayout toolbarLayout;
    private String[] optionNames;
    boolean previewStarted;
    private CPPPPIPCChannelManagement channelManager = CPPPPIPCChannelManagement.getInstance();
    boolean stopped;
    boolean listening;
    int frameCount;
    private Object playLock;
	private PopupWindow syncTimePopup;
	private AlertDialog environmentDialog;
	AlertDialog alertDialog;
	private Dialog passwordDialog;
	private boolean dstEnabled;
	private boolean privacyPopupShown;
	private TextView eventNotificationText;
	private TextView environmentText;
    boolean started;
	private ImageView dstSwitchIcon;
	private ImageView unlockSwitchIcon;
	private ImageView clockWatermarkIcon;
	private ImageView batteryIcon;
	private LinearLayout overlayLayout;
	long lastFrameTime;
	boolean audioEnabled;
	private boolean presetsRequested;
	boolean talkEnabled;
	private ImageView addPresetButton;
	private TextView exchangeText;
	private CPPPPIPCChannelManagement channelManager2 = CPPPPIPCChannelManagement.getInstance();
	private RelativeLayout alarmLayout;
	private boolean flag;
	private boolean keepPresetTab;
	private TextView bottomLabel;
	private TextView cruiseTabText;
	private LinearLayout bottomLeftPanel;
	private LinearLayout bottomCenterPanel;
    private boolean osdEnabled;
	private AlertDialog alarmModeDialog;
	boolean flagAj;
	boolean flagR;
	private boolean guardEnabled;
//是否启用守望
	private boolean guardSwitchOn;
	int cameraChannel;
	private PopupWindow popupWindow;
	String deviceName2;
	boolean flagAl;
    int p2pMode;
    int mp4State;
    MediaPlayer mediaPlayer;
    private ImageView backButton;
    private ImageView voiceStateImage;
    private ImageView cctvImageView;
    private ImageView talkButton;
    private ImageView moreImage;
    private ImageView albumIcon;
    private ImageView musicImage;
    private TextView connectionTypeText;
    private ImageView saveImageView;
    private ImageView recorderImage;
    private boolean verifyFlag;
    private boolean verifySettingFlag;
    private ImageView doorVideoImage;
    private ImageView soundSwitchImage;
    private ImageView musicButton;
    private ImageView secondRightImage;
    private RelativeLayout syncTimeLayout;
    private Animation scaleAnimation;
    boolean soundOn;
    boolean streamReady;
    boolean talkPressed;
    PresetDialog.PresetListener presetCallback;
    private boolean deviceInfoReady;
  LiveIpcAdapter liveAdapter;
  PresetDialog presetDialog;
  private ImageView recordButton;
  private int savedPosition;
  private LinearLayout controlBar3;
  private ImageView recordIcon;
  private CameraGridAdapter gridAdapter;
  private ImageView  bottomRecordButton;
  private ImageView  doorRecordIcon;
  private RelativeLayout globalProtectionLayout;
  private RelativeLayout leftPanel;
  private RelativeLayout clockWatermarkChangeLayout;
  private RelativeLayout alarmSubPanel;
  private RelativeLayout bottomBar2;
  private LinearLayout channelLayout;
  String label;
  RelativeLayout fullLayout;
  private boolean alarmVolumeOn;
     //motion detect
  private boolean playbackMode;
  int    frameType;
  int    colorDepth;
  int    height;
  public int    rotation;
  private boolean waitingForPresets;
  private boolean alarmOn;
  private boolean statusRequested;
  private byte voiceMode;
  private boolean alarmActive;
  long lastActionTime;
  boolean isListening;
  Boolean saveToSystemAlbum;
  private boolean presetsLoaded;
  boolean shown;
  private boolean alarmSoundOn;
    private int errorStage;
    private byte[] deviceInfoBytes;
    private AlertDialog formatDialog;
    boolean stateFlag;
    boolean optionFlag;
    private boolean manualUpdateCheck;
    private String newPassword;
	FrameLayout loudspeakerLayout;
	String messageText;
	protected MediaPacket alarmItem;
	PTZCtlView ptzCtlView;
	private ImageView stateImage;
	private ImageView iconImage;
	private LinearLayout noPresetTipsLayout;
	private LinearLayout deviceListLayout;
	private ImageView extraIcon;
	private ImageView playbackDownIcon;
	private ImageView deviceListImageView;
	private LinearLayout playbackPanelLayout;
	private LinearLayout presetPanelLayout;
	private RelativeLayout ptzLayout;
	private ImageView amplifyImageTop;
	private ImageView narrowImage;
	private RecyclerView eventLogRecyclerView;
	private FrameLayout otherChooseLayout;
	private LinearLayoutManager layoutManager;
	private LinearLayout loadingEventLogsLayout;
	private LinearLayout musicPanelLayout;
	private LinearLayout addPresetLayout;
	private FrameLayout addPresetLayout2;
	private ProgressOverlay progressOverlay;
	private RelativeLayout animatedPanel;
	private long lastSwitchTime;
	HorizontalListView deviceHorizontalList;
	private int layoutConstant;
	private int sizeConstant;
	private boolean pendingModeSwitch;
	public List fingerLockBean;
	int record_time;
	boolean isPlay;
	long lastRefreshTime;
	boolean flagPlay;
	boolean layoutReady;
	long lastTouchTime;
	EventLogAdapter.OnEventClickListener eventLogListener;
	protected MediaPacket dayRecordInfo, deviceInfo2;
	private ImageView playbackTypeImage;
	private LinearLayout controlBar2;
    private ImageView alarmSoundImage;
	private RelativeLayout overlayLayerOne;
	private RelativeLayout overlayLayerTwo;
	private android.widget.RelativeLayout alarmSoundSwitchLayout;
    private TextView firmwareVersionText;
    private TextView deviceUbootText;
    private TextView firmwareKernelText;
    private TextView firmwareFileSystemText;
	private LinearLayout settingsPanel;
	private LinearLayout capturePanel;
	private android.widget.RelativeLayout bottomMenuLayout2;
	private LinearLayout toolPanel;
	private LinearLayout musicPanel;
	private SeekBar brightnessSeekBar;
	private SeekBar contrastSeekBar;
	private RelativeLayout optionalSettingLayout;
	private android.widget.RelativeLayout flipPutModeLayout;
	private android.widget.TextView adminHintText;
	private android.widget.TextView cameraNameText;
	private android.widget.ImageView cameraIcon3;
	private LinearLayout alarmLayout2;
	private android.widget.TextView deviceNameText;
	private android.widget.TextView firmwareText;
	private android.widget.TextView addressText;
	private android.widget.TextView versionText;
    private TextView sdcardFreeSizeText;
	private TextView modeText;
	private android.widget.RelativeLayout formatSdcardLayout;
	TextView subtitleText;
	private boolean firstLoad;
	private boolean compactMode;
	boolean readyFlag;
	private Handler panelHandler;
	int alarmSoundMode;
	RelativeLayout videoLayout;
	int videoTopMargin;
	int videoGravity;
	AlertDialog changePwdDialog;
	MediaPlayer soundPlayer;
	private CameraSession cameraSession;
	private boolean isForeground;
	private HorizontalMenuScrollView menuScrollView;
	private LinearLayout menuContainer;
	private RelativeLayout volumeOptionLayout;
	private LinearLayout alarmSettingPanel;
	private LinearLayout imageSettingPanel;
	private LinearLayout networkSettingPanel;
	private ImageView protectionSwitch;
	private ImageView motionDetectSwitch;
	private RelativeLayout sensitivityLayout;
	private TextView sensitivityText;
	private byte[] recordTimeParam;
	private String[] timeZones;
	private LinearLayout deviceInfoPanel;
	private LinearLayout storeSettingPanel;
	private RelativeLayout recordTimeLayout;
	private TextView recordModeText;
	private LinearLayout volumeSettingPanel;
	private LinearLayout.LayoutParams menuItemParams;
	private AlertDialog initPwdDialog;
	private AlertDialog recordModeDialog;
	private EditTextDrawable newPwdEdit;
	private boolean protectionOn;
	private boolean alarmSoundEnabled;
	TextView timeText;
	RelativeLayout playbackLayout;
	private List<SettingMenuItem> settingItems = deviceList = new ArrayList<SettingMenuItem>(); // one list of the settings entries
	int scaleWidth;
	int scaleHeight;
	int screenMode;
	// index of the setting panel currently shown
	private int currentPanel;
	private DateFormat dateFormat;
	boolean isLandscape;
	boolean isMenuVisible;
	int playbackState;
    int connectRetryCount;
    private TextView exposureModeText,flipModeText,flipPutModeText,irText;
    private AlertDialog motionDetectDialog, sceneModeDialog, irLedDialog, flipDialog;
    private AlertDialog cameraMountDialog;
    private boolean settingsLoaded;
    public int maxIndex;
    private ImageView previewImageView;
    float touchStartX;
    public MediaCodec decoder;
    private int previewOffset;
    private int timeUnit;
    private Handler mediaHandler;
    private ImageView dateScreenImage;
    private LinearLayout datePreLayout, dateNextLayout;
    boolean noNetwork;
    private Handler wifiHandler;
    boolean busy;
    private boolean wifiEncrypted;
    private ImageView wifiSignalImage;
    private ImageView wifiLockImage;
    private EditTextDrawable passwordEdit;
    private String connectedSsid;
    private AlertDialog wifiDialog;
    int currentDay;
    int currentMonth;
    int currentYear;
    private ImageView cloudPressImage;
    private TextView dateText;
    private ImageView returnLiveImage;
    private ImageView datePreImage, dateNextImage;
    private boolean dateSelectedFlag;
    private long playbackEndTime;
    private LiveDateAdapter eventListAdapter;
    private TreeMap<String, ArrayList<RecordItem>> dateRecordMap;
    private List<RecordItem> allItems = new ArrayList<RecordItem>();
    private ArrayList<RecordItem> dayItemList;
    private CCalendar calendarView;
    private byte eventType;
    String lastMessage;
    Object lockObject = new Object();
    private int configValue;
    int counter;
    int offsetX;
    int offsetY;
	int pageCount;
	MyHorizontalScrollView myHs;
	private ImageView autoGetNetIcon;
	private TextView extraInfoText;
	private int timelineOffset;
	private boolean manualPaused;
	private AlertDialog ipChangeDialog;
	/** 固件升级对话框 */
	private AlertDialog upgradeDialog;
	private ProgressBar progressBar;
	private TextView progressText;
	private int firstMessageCode;
	private int secondMessageCode;
	private int thirdMessageCode;
	private int fourthMessageCode;
	private boolean autoNetFetching;
	int pageSize;
	private boolean dateChangedFlag;
	private byte playbackChannel;
	private boolean talkStarted;
	boolean refreshFlag;
	boolean actionFlag;
	boolean liveAudioStarted;
	int lastCountback;
	int countChanges;
	@SuppressLint("HandlerLeak") private Handler progressHandler;
	private float upgradeProgress;
	private String newFirmwareVersion;
	private boolean upgradeInProgress;
	boolean showControls;
    int viewHeight;
    private ImageView snapshotImage;
    private FrameLayout frameLayout;
    private ImageButton refreshButton;
    private ImageView vrModeImage;
    private ConnectionMonitorThread dataThread;
    private ImageView amplifyIcon;
    private ImageView fullViewChangeImg;
    private ImageView mountModeImage;
    private AlertDialog eventFilterDialog;
    private EditTextDrawable passwordEditText;
    private int maxRetryCount;
    private int maxRetries2;
    private int maxRetries3;
    private boolean glViewHidden;
    private byte eventTypeFilter;
    private boolean fullViewShown;
    boolean reConnect;
    int[] storeIndex;
    boolean playbackActive;
    private int qrWidth;
    private int qrHeight;
    private String upgradeVersion;
    private boolean upgradePromptEnabled;
    private boolean resumed;
    RelativeLayout relativeLayout;
    private ImageView switchImage;
    private int switchState;
    private StatusBean deviceStatus;
    private ImageView optionIcon;
    private ImageView optionIconExtra;
    private PlaybackInfo btPlayerState;
    private boolean ignoreMusicUpdates;
    private ImageView collectionIcon;
    private AlwaysMarqueeTextView marqueeTextView;
    private TextView musicTimeText;
    private TextView musicTotalTimeText;
    private ImageView playModeIcon;
    private ImageView volumeIcon;
    private SeekBar musicSeekBar;
    private SeekBar volumeSeekBar;
    private ImageView playPauseIcon;
    private MenuItem musicPlayer;
    private int FLAG_CLICK_UP;
    private int FLAG_CLICK_RIGHT;
    private int FLAG_CLICK_DOWN;
    private int FLAG_CLICK_LEFT;
    private int FLAG_CLICK_DIS;
    int bitRate;
    private boolean initialized;
    boolean adjusted;
    private int musicPlayMode;
    private boolean volumeBarVisible;
    private boolean decoderStarted;
    RelativeLayout mainLayout;
    private ImageView firstToolImage;
    private ImageView secondToolImage;
    private FrameLayout popVgaFrame;
    private FrameLayout alarmModeFrame;
    private FrameLayout menuFrameOne;
    private FrameLayout menuFrameTwo;
    private FrameLayout menuFrameThree;
    private FrameLayout menuFrameFour;
    private FrameLayout menuFrameFive;
    private FrameLayout menuFrameSix;
    private FrameLayout menuFrameSeven;
    private TextView dateSubText;
    private ImageView playbackImage;
    private ImageView menuImageOne;
    private ImageView menuImageTwo;
    private LinearLayout presetListLayout;
    private ImageView videoIcon;
    private FrameLayout leftMenuFrame;
    private FrameLayout rightMenuFrame;
    private View contentView;
    private ImageView loadingImage;
    private Animation loadingAnimation;
    private ImageView statusImage;
    private ImageButton autoRotateButton;
    private ImageButton menuImageButton;
    private Animation musicAnimation;
    private LinearLayout controlBar5;
    private LinearLayout controlBar6;
    private ListView fileListView;
    private RelativeLayout presetItemLayout;
    private HorizontalMenuScrollView menuScroll;
    private ImageView enlargeImage;
    private ImageView telescopeEnlargeImage;
    private ImageView telescopeNarrowImage;
    private RelativeLayout telescopeLayout;
    private LinearLayout newZoomLayout;
    private RelativeLayout enlargeRel;
    private ImageView narrowImageTop;
    private ImageView enlargeMinImage;
    private LinearLayout narrowLayout;
    private LinearLayout zoomControlLayout;
    private RelativeLayout zoomControlRelLayout;
    private ZoomClickListener zoomClickListener;
    private LinearLayout amplifyLayout;
    TextView motionLevelText;
    private int firstFixedValue;
    private int secondFixedValue;
    private VoiceTalkController voiceTalkController;
    AudioFrameQueue audioFrameQueue;
    boolean dragging;
    int displayIndex;
    int displayMode;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
    int stateCode;
    private boolean zoomPressed;
    Runnable pendingTask;
    boolean pauseRequested;
    boolean resumeRequested;
    boolean stopRequested;
    boolean attached;
    int rotationAngle;
	private ImageView playbackStateImage;
	private ImageView lockOpenImage;
	private long playbackStartTime2;
	private AlertDialog activeDialog;
	private PopupWindow playbackPopup;
	private PopupWindow calendarPopup;
	public int state;
	private byte seekFlag;
	boolean paused;
	boolean isPlaying;
	boolean playbackLoaded;
	private boolean upgrading;
	private ImageView imageViewBr;
	private ImageView imageViewBw;
	private LinearLayout linearLayoutDi;
	private HorizontalMenuScrollView horizontal_menu_sv;
	private LinearLayout linearLayoutDp;
	private LinearLayout emptyView;
	private LoadingDialog connectingDialog;
	private RelativeLayout privacyPwdLayout;
	private FrameLayout frameLayoutGK;
	private ImageView musicIcon;
	private ImageView otherChooseIcon;
	private FrameLayout frameLayoutGQ;
	private RelativeLayout relativeLayoutGq;
	private RelativeLayout micLayout;
	private ImageView imageViewGx;
	private SeekBar seekBarspeak;
	private SeekBar seekBarmic;
	private LinearLayout alarmPanel;
	private LinearLayout imagePanel;
	private LinearLayout linearLayoutIC;
	private RelativeLayout relativeLayoutIE;
	private ImageView imageViewIH;
	private ImageView alarmSwitchIcon;
	private TextView levelText;
	private RelativeLayout relativeLayoutIN;
	private RelativeLayout relativeLayoutIS;
	private TextView textViewIU;
	private ImageView imageViewIV;
	private ImageView imageViewIW;
	private LinearLayout relativeLayoutDl;
	private RelativeLayout ipLayout;
	private RelativeLayout relativeLayoutIl;
	private RelativeLayout gatewayLayout;
	private RelativeLayout dnsLayout;
	private LinearLayout linearLayoutIv;
	// 录像模式
	private RelativeLayout recordOptionsLayout;
	private TextView recordModelText;
	private LinearLayout linearLayoutIz;
	private boolean flagBm;
	private boolean flagBn;
	private DialogInterface.OnKeyListener keyListener;
	boolean listViewMode;
	boolean actionPending;
	boolean soundTriggerEnabled;
	// Start and end of the edited trigger period, in seconds of the day.
	int startSeconds;
	private RetentionSettings currentTriggerMode;
	private String selectedStartHour;
	private String selectedStartMinute;
	private String selectedEndHour;
	private String selectedEndMinute;
	private TextView firstTriggerTimeText;
	private TextView secondTriggerTimeText;
	private TextView thirdTriggerTimeText;
	private TextView firstTriggerSoundText;
	private TextView secondTriggerSoundText;
	private TextView thirdTriggerSoundText;
	private PopupWindow repeatTimePopup;
	private AlertDialog settingChooserDialog;
 	private RetentionSettings[] triggerSettings;
	private boolean busyFlag = false;
	int currentIndex;
	private View bottomLine;
	private AutoChangeThemeImageView homeIcon;
	private TextView homeLabel;
	private LinearLayout eventTab;
	private AutoChangeThemeImageView eventIcon;
	private TextView eventLabel;
	private AutoChangeThemeImageView playbackIcon;
	private TextView playbackLabel;
	private LinearLayout devicesTab;
	private AutoChangeThemeImageView devicesIcon;
	private TextView devicesLabel;
	private LinearLayout albumTab;
	private AutoChangeThemeImageView albumIcon2;
	private TextView albumLabel;
	private RelativeLayout calendarTab;
	private ImageView playbackPaneIcon;
	private FrameLayout cameraFrame;
	private FrameLayout flSnapshot;
	private RelativeLayout otherLayout;
	private TextView clockText;
	private LinearLayout bottomMenu2;
	private long lastRxKb;
	private long lastSampleTime;
	private boolean windowFocused;
	boolean pendingRefresh;
	boolean bluetoothReady;
	private int levelOne;
    int layoutMode;
    int displayOffset;
    private boolean globalProtectionOn;
    private int viewType;
    private boolean privacyModeClicked;
    int frameWidth;
    int frameHeight;
    boolean controlsVisible;
    boolean micActive;
    private boolean checkingUpdate;
    float lastTouchX;
    float lastTouchY;
    private boolean flagCL;
    private boolean flagCM;


    /**
     * Runs decoder setup and thumbnail conversion off the UI thread, then posts 1238 so the UI can
     * use thumbnailData once it is ready.
     */
    class DataLoadThread extends Thread {

        @Override
        public void run() {
            initDecoder();
            thumbnailData = MediaUtil.bitmapToYuv420(deviceInfo3.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    class MusicStatusTask extends TimerTask {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            // Only advances while musicPlayStatus is 0 and a current track exists; getColor is
            // used as the elapsed position and getRank as the track length.
            if (activity.musicPlayStatus == 0 && activity.musicPlayer != null) {
                // Each tick adds one to the position and posts 104; once the position reaches the
                // length, the device is asked for the current play status instead.
                if (activity.musicPlayer.getColor() < activity.musicPlayer.getRank()) {
                    activity.musicPlayer.setColor(activity.musicPlayer.getColor() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    // Any successful tick clears the retry counter, so the 20-request limit below
                    // only counts consecutive ticks spent at the end of a track.
                    if (activity.statusRetryCount > 0) {
                        activity.statusRetryCount = 0;
                    }
                } else {
                    // Caps status requests at 20 in a row; after that, nothing is sent until a
                    // tick advances the position again.
                    if (activity.statusRetryCount < 20) {
                        CPPPPIPCChannelManagement.getInstance()
                                .getCurrentMusicPlayStatus(activity.deviceUid);
                        activity.statusRetryCount = activity.statusRetryCount + 1;
                    }
                }
            }
        }

    }

    /**
     * Raw Comparator for RecordItem lists. compare casts both arguments, so any element of another
     * type throws ClassCastException.
     */
    private class RecordTimeComparator implements Comparator {
        // 按记录时间降序排列
        @Override
        public int compare(Object arg0, Object arg1) {
            RecordItem first = (RecordItem) arg0;
            RecordItem second = (RecordItem) arg1;

            return compareByTime(first, second);
        }

        public int compareByTime(RecordItem first, RecordItem second) {
            // A null item counts as larger than any non-null item, so nulls end up at the tail of
            // the sorted list.
            if (second == null)
                return -1;
            if (first == null)
                return 1;
            // Ordering is newest first: a positive second.time - first.time means second is later,
            // so second sorts ahead. The subtraction can overflow when the two times are far apart, which
            // flips the sign.
            if ((second.time - first.time) < 0)
                return -1;
            else if ((second.time - first.time) > 0)
                return 1;
            return 0;
        }
    }

    class IdleTimeoutThread extends Thread {
        /**
         * Must be set before start(); run reads its fields without a null check.
         */
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            // Busy loop with no sleep. It checks every pass whether more than 60 seconds have
            // passed since lastActivityTime, and it only stops once connectionLost becomes true.
            do {
                if ((System.currentTimeMillis() - activity.lastActivityTime) > 60 * 1000) {
                    // On the first timeout, message 123 goes to mainHandler and connectionLost is
                    // set, which ends the loop after this pass.
                    if (!activity.idleNotified) {
                        Message _msg = new Message();
                        _msg.what = 123;
                        activity.mainHandler.sendMessage(_msg);
                        activity.idleNotified = false;
                        activity.connectionLost = true;
                    }
                    // The timestamp is reset so the same stretch of inactivity is not counted
                    // again.
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.connectionLost);
        }
    }

    public void showPasswordErrorDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_ipc_replace, null);
        // -1 for width and height is MATCH_PARENT, so the popup covers the window.
        passwordPopup = new PopupWindow(view, -1, -1);
        TextView title = (TextView) view.findViewById(R.id.replace_title);
        TextView content = (TextView) view.findViewById(R.id.replace_tv);
        TextView cancel = (TextView) view.findViewById(R.id.replace_cancel);
        TextView modify = (TextView) view.findViewById(R.id.replace_ok);

        title.setText(getString(R.string.MiMaCuoWuShiFouXGMM));
        content.setVisibility(View.GONE);
        modify.setTextColor(getResources().getColor(R.color.blue_light));
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                passwordPopup.dismiss();
            }
        });
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change-password dialog is opened before this popup is dismissed.
                showChangePasswordDialog();
                passwordPopup.dismiss();
            }
        });

        passwordPopup.setOutsideTouchable(true);
        // The offset of a quarter of the width and half of the height is measured from the monitor
        // layout's current size. If it has not been laid out yet, both values are 0.
        passwordPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY, monitorLayout.getWidth() / 4, monitorLayout.getHeight() / 2);
    }

    // 有数据时显示列表，加载中显示加载布局，否则显示空提示
    private void updateListVisibility() {
        // A non-empty list takes priority over the loading flag, so results stay visible during a
        // refresh. In the loading branch the list view keeps whatever visibility it had.
        if (presetList.size() > 0) {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (presetListView != null) {
                presetListView.setVisibility(View.VISIBLE);
            }
            if (emptyPresetText != null) {
                emptyPresetText.setVisibility(View.GONE);
            }
        } else if (isLoadingPresets) {
            if (emptyPresetText != null) {
                emptyPresetText.setVisibility(View.GONE);
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (presetListView != null) {
                presetListView.setVisibility(View.GONE);
            }
            if (emptyPresetText != null) {
                emptyPresetText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setTitleText(String title) {
        titleText.setText(title);
        titleText.setTypeface(null, Typeface.BOLD);
    }

    /**
     * 插入到相册
     */
    private void insertImageToGallery(File f) {
        // Registers the file by its name (media storage refuses the DATA column from apps), as PhotoSaver does.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, f.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        ContentResolver cr = getContentResolver();
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private void finishWithResult() {
        // The progress overlay and GL release come before finish() so rendering stops while the
        // activity tears down.
        loadingDialog2.show();

        if (glView != null) {
            glView.release();
        }

        updateSoundButtons();

        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", deviceUuid);
        bundle.putString("dev_uid", deviceUid);
        // The result carries no snapshot bytes, only the device identifiers and the stream
        // channel.
        bundle.putByteArray("snapshot", null);
        bundle.putInt("camera_channel", streamType);
        Intent mIntent = new Intent();
        mIntent.putExtras(bundle);
        setResult(RESULT_OK, mIntent);
        alarmPending = true;

        // Removing the pending hide callback keeps it from running against a finished activity.
        mainHandler.removeCallbacks(hideRunnable);

        finish();

        System.gc();
        AppLog.logDebugDirectAt("IOTCamera", "this.mCamera\t\tthis.finish();");
    }

    /***
     * 保存缩略图/快照
     *
     * @param strFileName
     * @param mBitmap
     * @return
     */
    private boolean saveThumbnail(String strFileName, Bitmap mBitmap) {

        boolean ret = false;
        FileOutputStream outStream = null;

        // A null or empty name returns false without touching the bitmap. A non-null name with a
        // null bitmap throws NullPointerException inside the try, which is caught and also returns
        // false.
        if (strFileName != null && strFileName.length() > 0) {
            try {
                outStream = new FileOutputStream(strFileName, false);
                // JPEG at quality 100. The stream is closed inside the try on success; finally
                // closes it only when something failed, so it is never closed twice.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (!ret && outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only a file that was written completely is added to the gallery.
            if (ret) {
                AppLog.logVerboseAt("IOTCamera", "缩略图保存成功");

                // 存入相册
                insertImageToGallery(new File(strFileName));
            }
        }

        return ret;
    }

    public void bindKaanskyButtons() {
        FrameLayout btnJingDi = (FrameLayout) findViewById(R.id.kaansky_jingdi_fl);
        FrameLayout btnDeng = (FrameLayout) findViewById(R.id.kaansky_deng_fl);
        FrameLayout btnStop = (FrameLayout) findViewById(R.id.kaansky_stop_fl);
        // Each of the three buttons is looked up without a null check, so all three must exist in
        // the current layout before this is called.
        btnJingDi.setOnClickListener(this);
        btnDeng.setOnClickListener(this);
        btnStop.setOnClickListener(this);
    }

    private void initLandscapeLayout() {
        fullScreen = true;
        landscapeLayoutSet = true;
        // The screen stays on while live video is shown in landscape.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //横屏是不显示状态栏等的
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //隐藏状态栏，不然切换横竖屏有些会被状态栏挡住
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // setContentView replaces the whole view tree, so every view field used below has to be
        // looked up again after this call.
        setContentView(R.layout.new_ipc_live_view_landscape);

        // Model46 devices get the smart-lock panels, chosen by SAS mode. A stub that was already
        // inflated returns null from findViewById, so the null checks keep a second pass from
        // inflating it twice.
        if (DeviceFeatureFlags.isModel46()) {
            if (deviceInfo3.getSasMode() == 1) {
                ViewStub syslstub = (ViewStub) findViewById(R.id.smartlock_bottom_viewstub);
                ViewStub sysrstub = (ViewStub) findViewById(R.id.smartlock_right_viewstub);
                if (sysrstub != null) {
                    sysrstub.inflate();
                }
                if (syslstub != null) {
                    syslstub.inflate();

                    userManagerLayout = (LinearLayout) findViewById(R.id.usermanager_ll);
                    userManagerLayout.setOnClickListener(clickListener);

                    lockOpenLayout = (RelativeLayout) findViewById(R.id.lock_open_iv_rl);
                    lockOpenLayout.setOnClickListener(this);

                    loudspeakerImage = (ImageView) findViewById(R.id.live_loudspeaker_iv);
                    cloudMsgLayout = (LinearLayout) findViewById(R.id.cloud_msg_ll);
                    cloudMsgLayout.setOnClickListener(clickListener);
                    findViewById(R.id.photo_album_ll).setOnClickListener(clickListener);
                }
            } else {
                ViewStub smartlockStub = (ViewStub) findViewById(R.id.smartlock_bottom_viewstub2);
                if (smartlockStub != null) {
                    smartlockStub.inflate();
                }
            }
        }

        fullScreenPlay = true;

        screenWidth = displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        bottomControlLayout = (RelativeLayout) findViewById(R.id.live_title);
        // mutate() keeps the alpha change of 148 out of the drawable state shared with other views
        // that use the same background.
        bottomControlLayout.getBackground().mutate().setAlpha(148);

        myTimeText = (TextView) findViewById(R.id.mytime); // time
        privacyImage = (ImageView) findViewById(R.id.live_privacy_iv);

        amplifyHint = (TextView) findViewById(R.id.text_time);

        btMusicIcon = (ImageView) findViewById(R.id.bt_music_img); // bt

        // The cast assumes bt_music_img is an AutoChangeThemeImageView in this layout; any other
        // view type throws ClassCastException.
        AutoChangeThemeImageView autoChangeThemeImageView = (AutoChangeThemeImageView) btMusicIcon;
        autoChangeThemeImageView.setCanFresh(true);
        btMusicIcon.setOnTouchListener(this);

        // Music status is queried only when deviceInfo3 is present and music is enabled. The code
        // after this point dereferences deviceInfo3 without a null check anyway.
        if (deviceInfo3 != null && !deviceInfo3.musicDisabled) {
            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);//获取播放状态
            CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
        }

        applyMonitorLayout(deviceInfo3);

        //三色灯横屏
        if (deviceInfo3.isLowPowerDevice() && DeviceFeatureFlags.isModelSetAd()) {
            FrameLayout rocker_rel = (FrameLayout) findViewById(R.id.kaansky_landscape_jingbao_rel);
            if (rocker_rel != null) {
                rocker_rel.setVisibility(View.VISIBLE);
                rocker_rel.setOnClickListener(this);
            }
            alarmRootLayout = (RelativeLayout) findViewById(R.id.kaansky_jingbao_root_ll);

            if (alarmRootLayout != null) {
                bindKaanskyButtons();
            }
        }

        initViews2();

        FrameLayout zoomOut = (FrameLayout) findViewById(R.id.live_regulate_vertical_fl);
        if (zoomOut != null) {
            zoomOut.setOnClickListener(this);
        }
        FrameLayout quality_vertical_fl = (FrameLayout) findViewById(R.id.live_amplify_vertical_fl);
        if (quality_vertical_fl != null) {
            quality_vertical_fl.setOnClickListener(this);
        }

        // speaker button
        findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);

        calendarVerticalLayout = (FrameLayout) findViewById(R.id.live_calendar_vertical_fl);
        boolean needsRefresh = isLiving;
        if (calendarVerticalLayout != null) {
            calendarVerticalLayout.setOnClickListener(this);
        }

        // The control image is hidden unless the device is Model46 in SAS mode 1.
        if (controlImage != null && (!DeviceFeatureFlags.isModel46() || deviceInfo3.getSasMode() != 1)) {
            controlImage.setVisibility(View.GONE);
        }
        contentLayout = (FrameLayout) findViewById(R.id.live_ptz_vertical_fl);
        if (contentLayout != null) {
            contentLayout.setOnClickListener(this);
        }
        bottomFrameLayout = (FrameLayout) findViewById(R.id.live_ptznull_vertical_fl);
        imageControlLayout = (RelativeLayout) findViewById(R.id.image_control_rlayout);

        // The image-control and PTZ panels are shown only for the listed device models and app
        // version suffixes. Everything else gets the fallback bottom frame. This branch also
        // assumes imageControlLayout was found in the layout.
        if (!"12".equals(deviceModel) && !"31".equals(deviceModel) && !UbiaApplication.versionSuffix.equals("33") && !"42".equals(UbiaApplication.versionSuffix) && !UbiaApplication.versionSuffix.equals("37") && !UbiaApplication.versionSuffix.equals("38") && !UbiaApplication.versionSuffix.equals("39") && !UbiaApplication.versionSuffix.equals("36") && !"30".equals(deviceModel) && !"20".equals(deviceModel)
                && !"28".equals(deviceModel)
                && !"44".equals(deviceModel)
                && !"14".equals(deviceModel)
                && !DeviceFeatureFlags.isModelSetQ() && !"43".equals(deviceModel) && !"40".equals(deviceModel)
                ) {
            imageControlLayout.setVisibility(View.GONE);
            if (contentLayout != null) {
                contentLayout.setVisibility(View.GONE);
            }
            if (bottomFrameLayout != null) {
                bottomFrameLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (controlVisible) {
                imageControlLayout.setVisibility(View.VISIBLE);
            } else {
                imageControlLayout.setVisibility(View.GONE);
            }
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            if (bottomFrameLayout != null) {
                bottomFrameLayout.setVisibility(View.VISIBLE);
            }
        }

        infoTextRight = (TextView) findViewById(R.id.ptz_zoom_txt);
        infoTextRight.setVisibility(View.GONE);
        infoTextBottom = (TextView) findViewById(R.id.ptz_zoom_txt_new);

        initZoomViews();

        rootLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);

        // SAS mode 1 fixes the bottom control bar at 58 dp; otherwise it keeps the height from the
        // layout.
        if (deviceInfo3.getSasMode() == 1) {

            rootLayout.getLayoutParams().height = DensityUtil.dpToPx(this,
                    58);
        }
        bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
        if (bottomMenuLayout.getBackground() != null) {
            bottomMenuLayout.getBackground().mutate().setAlpha(100);
        }

        numberText = (TextView) findViewById(R.id.text_number);
        numberText.setVisibility(View.GONE);
        infoTextLeft = (TextView) findViewById(R.id.text_number_new);
        onlineImage = (ImageView) findViewById(R.id.online_img);
        onlineImageNew = (ImageView) findViewById(R.id.online_img_new);
        // Same lookup as earlier in this method, repeated after the other views are bound.
        amplifyHint = (TextView) findViewById(R.id.text_time);//录制时间

        pirBatteryImage = (ImageView) findViewById(R.id.pir_battry_img);
        if (canUseSpeaker()) {
            pirBatteryImage.setVisibility(View.VISIBLE);
        }
        batteryIconSub = (ImageView) findViewById(R.id.pir_battry_img_new);
        pirNumLayout = (RelativeLayout) findViewById(R.id.pir_num_rel);
        pirNumLayoutNew = (RelativeLayout) findViewById(R.id.pir_num_rel_new);
        if (onlineImageNew != null) {
            onlineImageNew.setVisibility(View.VISIBLE);
        }
        if (onlineImage != null) {
            onlineImage.setVisibility(View.GONE);
        }
        if (numberText != null) {
            numberText.setText(""
                    + getString(R.string.JiaZaiShiPin));
        }

        if (infoTextLeft != null) {
            infoTextLeft.setText(""
                    + getString(R.string.JiaZaiShiPin));
        }

        // 清晰度
        if (streamType == 1) {
            qualityText.setText(getString(R.string.BiaoQing));
        } else if (streamType == 0) {
            qualityText.setText(getString(R.string.GaoQing));
        } else if (streamType == 2) {
            qualityText.setText(StringUtil.buildQualityText(deviceInfo3));
        } else if (streamType == 250) {
            qualityText.setText(getString(R.string.ZiDong));
        }

        // Dialogs left open from the previous layout are dismissed, since their anchors belong to
        // a view tree that has just been replaced.
        if (mainDialog != null && mainDialog.isShowing()) {
            mainDialog.dismiss();
        }
        if (settingDialog != null && settingDialog.isShowing()) {
            settingDialog.dismiss();
        }

        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
        }

        if (choiceDialog != null && choiceDialog.isShowing()) {
            choiceDialog.dismiss();
        }

        if (noticeDialog != null && noticeDialog.isShowing()) {
            noticeDialog.dismiss();
        }

        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }

        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        if (warnDialog != null && warnDialog.isShowing()) {
            warnDialog.dismiss();
        }

        if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
            qrCodeDialog.dismiss();
        }

        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }

        // This flips on every call rather than being set, so calling the method twice restores the
        // old value.
        landscapeToggled = !landscapeToggled;

        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismiss();
        }

        // Privacy mode shows the cover image and the unlock row. -12 is the only state
        // updatePrivacyState acts on.
        if (privacyMode) {
            privacyImage.setVisibility(View.VISIBLE);
            LinearLayout unlock_ll = (LinearLayout) findViewById(R.id.unlock_ll);
            if (unlock_ll != null) {
                unlock_ll.setVisibility(View.VISIBLE);
            }
            updatePrivacyState(-12);
        } else {
            privacyImage.setVisibility(View.GONE);
            privacyMode = false;
            LinearLayout unlock_ll = (LinearLayout) findViewById(R.id.unlock_ll);
            if (unlock_ll != null) {
                unlock_ll.setVisibility(View.GONE);
            }
        }

        findViewById(R.id.timelineView).setVisibility(View.GONE);
        updateListVisibility();
    }

    private void updatePrivacyState(int state) {
        // Any value other than -12 leaves the image unchanged.
        if (state == -12) {
            privacyImage.setImageResource(R.drawable.live_pics_cctv_bg_privacy);
        }
    }

    public void initCallViews() {
        // inflate() may only be called once per stub. A second call finds no stub here and fails
        // with NullPointerException.
        ViewStub stub2 = (ViewStub) findViewById(R.id.velbevo_callview_viewstub);
        stub2.inflate();
        soundText = (TextView) findViewById(R.id.live_sound_vertical_tv);
        calendarLabel = (TextView) findViewById(R.id.live_calendar_vertical_tv);
        lockOpenText = (TextView) findViewById(R.id.lock_open_iv_tv);
        photoAlbumText = (TextView) findViewById(R.id.photo_album_tv);
        musicText = (TextView) findViewById(R.id.music_tv);
        vrModeText = (TextView) findViewById(R.id.vr_mode_gray_tv);
        calendarIcon = (ImageView) findViewById(R.id.live_calendar_vertical_img);
        lockOpenLayout = (RelativeLayout) findViewById(R.id.lock_open_iv_rl);

        if (lockOpenLayout != null) {
            lockOpenLayout.setOnClickListener(this);
            // The lock button is shown only in SAS mode 1, and deviceInfo3 must be non-null at
            // this point.
            if (deviceInfo3.getSasMode() == 1) {
                lockOpenLayout.setVisibility(View.VISIBLE);
            } else {
                lockOpenLayout.setVisibility(View.GONE);
            }
        }

        FrameLayout camera_fl = (FrameLayout) findViewById(R.id.live_camera_fl2);
        if (camera_fl != null) {
            camera_fl.setOnClickListener(this);
        }

        infoPanel = (LinearLayout) findViewById(R.id.playbackfun_ll);

        titleBarLayout = (RelativeLayout) findViewById(R.id.velbevo_title_bar_rl);
        extraPanel = (LinearLayout) findViewById(R.id.middle_control_ll);
    }

	private void initCallViews2() {
		ViewStub callViewStub = (ViewStub) findViewById(R.id.phone_callview_viewstub);
		if (callViewStub != null) {
			// The ViewStub is found only before its first inflate. After that findViewById returns
			// null, so the call views are inflated once.
			callViewStub.inflate();
		}
		ImageView doorLockUpImageView = (ImageView) findViewById(R.id.door_lock_up_iv);
		lockOpenImage = (ImageView) findViewById(R.id.lock_open_iv);
		muteButton = (ImageView) findViewById(R.id.lock_mute_iv);
		ImageView moreImageView = (ImageView) findViewById(R.id.lock_more_iv);
		TextView titleTextView = (TextView) findViewById(R.id.call_title_tv);

		if (titleTextView != null && deviceInfo3 != null) {
			titleTextView.setText(deviceInfo3.uid);
		}
		if (doorLockUpImageView != null) {
			doorLockUpImageView.setOnClickListener(this);
		}
		if (lockOpenImage != null) {

			lockOpenImage.setOnClickListener(this);
		}
		if (muteButton != null) {
			muteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!talking) {
						startTalk2();
					} else {
						stopTalk();
					}
					// The icon is updated after startTalk2 or stopTalk has run, so it reflects the
					// new talking state. The press image marks talk off.
					runOnUiThread(new Runnable() {
						public void run() {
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
			});
			// Initial icon for the current talking state when the views are first set up.
			if (muteButton != null) {
				if (!talking) {
					muteButton.setBackgroundResource(R.drawable.door_lock_mute_press);
				} else {
					muteButton.setBackgroundResource(R.drawable.door_lock_mute);
				}
			}
		}
		if (moreImageView != null) {

			moreImageView.setOnClickListener(this);
		}
	}

    public boolean canShowFullScreen() {
        // True only for device type 1 on ModelSetR while the landscape layout has not been
        // applied; initLandscapeLayout sets fullScreen to true.
        return deviceType == 1 && DeviceFeatureFlags.isModelSetR() && !fullScreen;
    }

    /**
     * initView builds the live screen for deviceInfo3. It picks a layout from the device type, DF
     * value and feature flags, binds the views, then sets sound, privacy, trigger and playback
     * state. It runs both on entry and on every device switch from the camera grid. deviceInfo3
     * must be non-null, because it is dereferenced at the top before any check.
     */
    private void initView() {
        long temp_time = System.currentTimeMillis();
        // Each timestamp and AppLog pair below only logs how long a stage of view setup took; they
        // do not affect behaviour.
        h265Enabled = deviceInfo3.isH265Enabled();
        viewsInitialized = true;
        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time));
        temp_time = System.currentTimeMillis();

        Window window = getWindow();
        // The screen is kept on, and the window is forced fullscreen by adding FLAG_FULLSCREEN and
        // clearing FLAG_FORCE_NOT_FULLSCREEN.
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time) + "  isReceiveCall:" + deviceType);
        temp_time = System.currentTimeMillis();

        // fullScreen is always false here, so every !fullScreen check later in this method passes
        // on this path.
        fullScreen = false;
        // Device type 1 with incoming-call support uses a call layout. A battery device with DF 0
        // gets the doorbell layout; otherwise the calling layout is used, and DF 1 adds the
        // smart-lock stubs.
        if (deviceType == 1 && DeviceFeatureFlags.isIncomingCallSupported()) {
            if (batteryEnabled && deviceInfo3.getDF() == 0) {
                setContentView(R.layout.new_doorbell_velbevo_live_view_portrait);
                initCallViews2();
            } else {
                setContentView(R.layout.new_iscalling_live_view_portrait);
                if (deviceInfo3.getDF() == 1) {
                    // Each ViewStub is inflated only when it is found. After inflation the stub is
                    // no longer in the hierarchy, so a second initView finds null and skips this
                    // block.
                    ViewStub bottom_stubview = (ViewStub) findViewById(R.id.smartlock_bottom_viewstub);
                    ViewStub right_stubview = (ViewStub) findViewById(R.id.smartlock_right_viewstub);

                    if (right_stubview != null) {
                        right_stubview.inflate();
                    }
                    if (bottom_stubview != null) {
                        bottom_stubview.inflate();
                        userManagerLayout = (LinearLayout) findViewById(R.id.usermanager_ll);
                        userManagerLayout.setOnClickListener(clickListener);

                        lockOpenLayout = (RelativeLayout) findViewById(R.id.lock_open_iv_rl);
                        lockOpenLayout.setOnClickListener(this);
                        titleBarLayout = (RelativeLayout) findViewById(R.id.velbevo_title_bar_rl);

                        // The lock-open button is shown only when SasMode is 1.
                        if (deviceInfo3.getSasMode() == 1) {
                            lockOpenLayout.setVisibility(View.VISIBLE);
                        } else {
                            lockOpenLayout.setVisibility(View.GONE);
                        }
                        pirNumLayout = (RelativeLayout) findViewById(R.id.pir_num_rel);

                        loudspeakerImage = (ImageView) findViewById(R.id.live_loudspeaker_iv);
                        cloudMsgLayout = (LinearLayout) findViewById(R.id.cloud_msg_ll);


                        cloudMsgLayout.setOnClickListener(clickListener);
                        findViewById(R.id.photo_album_ll).setOnClickListener(clickListener);

                    }
                    bottomControlLayout = (RelativeLayout) findViewById(R.id.live_title);
                    // mutate() stops the alpha change on this background from affecting other
                    // views that share the same drawable. 148 of 255 is about 58% opaque.
                    bottomControlLayout.getBackground().mutate().setAlpha(148);
                    findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
                    findViewById(R.id.live_camera_fl).setOnClickListener(this);
                }

                initCallViews();
            }
        } else { // every other build shows the DeDian portrait layout
            setContentView(R.layout.csee_lowdevice_live_portrait);
            if (DeviceFeatureFlags.isModelSetAe() || DeviceFeatureFlags.isModel56()) {
                initViews();

                ViewStub cameragview_viewStub = (ViewStub) findViewById(R.id.live_cameragview_viewstub);
                if (cameragview_viewStub != null) {

                    cameragview_viewStub.inflate();
                }


                ViewStub sound_viewStub = (ViewStub) findViewById(R.id.soundtrigger_viewstub);
                if (sound_viewStub != null) {
                    sound_viewStub.inflate();
                    menuLayout = (RelativeLayout) findViewById(R.id.live_soundtrigger_panel_rl);
                }

                if (!fullScreen) {
                    cameraGridView = (GridView) findViewById(R.id.camera_gv);
                    cameraGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            clickTime = System.currentTimeMillis();

                            // ignore taps that come within 1.5 s of the previous one
                            if (clickTime - lastClickTime2 < 1500L) {
                                return;
                            }
                            lastClickTime2 = clickTime;

                            DeviceInfo device = com.sylato.fragment.DeviceListFragment.allDevices.get(position);

                            // Tapping the camera that is already live does nothing; the comparison
                            // uses the device's deviceUid against the field deviceUid.
                            if (device.deviceUid.equals(deviceUid)) {
                                return;
                            }

                            // Only bleTimeout values 2 and 8 are handled beyond this point. Any
                            // other value starts a reconnect in the background, refreshes the
                            // bottom menu and returns without switching the live view.
                            if (device.bleTimeout != 2 && device.bleTimeout != 8) {
                                ToastDialogUtil.showLongToast(LiveViewDeDianIPCActivity.this, getString(R.string.ZhengZaiLianJie));
                                device.bleMode = 0;
                                final String uid = device.deviceUid;
                                final String username = device.username, password = device.password;

                                // Stop and start run off the UI thread. The 300 ms sleep puts a
                                // gap between StopPPPP and StartPPPP for the same uid, and an
                                // interrupt during the sleep is ignored, so the start still runs.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        CPPPPIPCChannelManagement.getInstance().StopPPPP(uid);
                                        try {
                                            Thread.sleep(300L);
                                        } catch (Exception e) {
                                        }
                                        // bleTimeout is reset to 0 on the worker thread before
                                        // StartPPPP. The grid can read this field at the same
                                        // time, and no lock is taken.
                                        device.bleTimeout = 0;
                                        AppLog.logDebugSimple("开始连接设备：StartPPPP callBackMessageNotify ： " + uid);
                                        // The first argument is device.uid, not deviceUid; the
                                        // second is the captured deviceUid. Both fields exist on
                                        // DeviceInfo and are passed separately.
                                        CPPPPIPCChannelManagement.getInstance().StartPPPP(device.uid, uid, username, password, "");

                                    }
                                }).start();
                                if (bottomMenu != null) {
                                    bottomMenu.notifyDataSetChanged();
                                }
                                return;
                            }
                            // With bleTimeout 8 the password-change dialog is shown instead of
                            // switching. The inner condition is always true inside this branch.
                            if (device.bleTimeout == 8) {
                                if (device.bleTimeout != 2 && device.bleTimeout == 8) {
                                    showPwdChangeDialog(device);
                                    if (bottomMenu != null) {
                                        bottomMenu.notifyDataSetChanged();
                                    }
                                    return;
                                }
                            } else if (device.bleTimeout == 2) {
                                // The loading overlay is created lazily and reused, so repeated
                                // switches do not create more than one overlay.
                                if (loadingDialog2 != null) {
                                    loadingDialog2.show();
                                } else {
                                    loadingDialog2 = new ProgressOverlay(LiveViewDeDianIPCActivity.this);
                                    loadingDialog2.show();
                                }
                                // exitLive and StopPPPPLivestream run while deviceUid still holds
                                // the old device. Moving them below the reassignment would stop
                                // the new device's stream instead.
                                exitLive();
                                CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);
                                // The old frame is cleared and zoom is reset, so the new device
                                // does not appear with the previous camera's last image or zoom
                                // state.
                                if (mSurfaceRenderer != null) {
                                    mSurfaceRenderer.clearFrame();
                                    mSurfaceRenderer.setZoomRatio(false);
                                }
                                // Zoom is reset to its base state: level 10, scale 1.0 and not
                                // zoomed. These three fields must stay consistent with one
                                // another.
                                zoomLevel = 10;
                                zoomScale = 1.0F;
                                zoomed = false;
                                // Every pending delayed message for the old device is dropped, so
                                // no timer fires against the new deviceUid.
                                delayHandler.removeCallbacksAndMessages(null);
                                h265Enabled = device.isH265Enabled();

                                // deviceUid and deviceUuid are both set to the same value here.
                                // connStatus takes bleAddress, and deviceInfo3 is replaced before
                                // initView reads it.
                                deviceUid = device.deviceUid;
                                deviceUuid = device.deviceUid;
                                connStatus = device.bleAddress;
                                deviceInfo3 = device;
                                if (CPPPPIPCChannelManagement.getInstance() != null) {
                                    // camera stays as it was when the channel manager instance is
                                    // null, and may then still point at the previous device's
                                    // session.
                                    camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                                }
                                if (bottomMenu != null) {
                                    bottomMenu.setSelectedDevice(deviceUid);
                                }
                                switchStreamType(1);
                                calendarAnchor.setText(device.uid);
                                loadDeviceFiles();
                                frameReceived = false;

                                // Calling initView again re-runs setContentView and rebinds every
                                // view. Any view reference taken before this call is stale
                                // afterwards.
                                initView();

                                deviceSwitched = true;
                                cameraGridAdapter.setSelectedId(deviceUid);
                                // deviceInfo is cleared so data for the previous device is not
                                // applied to the new one.
                                deviceInfo = null;
                            }
                        }
                    });
                    cameraGridAdapter = new CameraGridAdapter(this);
                    cameraGridView.setAdapter(cameraGridAdapter);
                    // Six devices or fewer are laid out in 2 columns with layout mode 1; seven or
                    // more use 3 columns with layout mode 0.
                    if (com.sylato.fragment.DeviceListFragment.allDevices.size() <= 6) {
                        cameraGridView.setNumColumns(2);
                        cameraGridAdapter.setLayoutMode(1);
                    } else {
                        cameraGridView.setNumColumns(3);
                        cameraGridAdapter.setLayoutMode(0);
                    }

                    cameraGridAdapter.setCameras(com.sylato.fragment.DeviceListFragment.allDevices);
                    cameraGridAdapter.setSelectedId(deviceUid);

                    cameraListPanel = (LinearLayout) findViewById(R.id.live_cameralist_panel_ll);
                    cameraListPanel.setBackgroundColor(getResources().getColor(R.color.bg6));
                }
            }
        }
        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time));
        temp_time = System.currentTimeMillis();


        viewsReady = true;
        // On model set G, the password-edit button is shown only when the device password is still
        // "admin". Otherwise its visibility stays at the layout default.
        if (DeviceFeatureFlags.isModelSetG()) {
            liveVideoImage = (ImageView) findViewById(R.id.live_video_img);
            editPwdImage = (ImageView) findViewById(R.id.edit_init_pwd_img);
            if ("admin".equals(deviceInfo3.password)) {
                editPwdImage.setVisibility(View.VISIBLE);
            }
            editPwdImage.setOnClickListener(this);
        }

        screenWidth = displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        // The first-entry tip image is set up only once per Activity instance and only while the
        // FIRST_ENTER_IPC_LIVE_PAGE preference is true. Orientation is locked to portrait while
        // the tip is visible.
        if (tipImage == null) {
            if (ProfileStore.getInstance().getBooleanOrDefault("FIRST_ENTER_IPC_LIVE_PAGE", true)) {
                tipImage = (ImageView) findViewById(R.id.tip_iv);
                if (tipImage != null) {
                    setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // the tag tells whether the gestures tip is still to be shown
                    tipImage.setTag(true);
                    tipImage.setVisibility(View.VISIBLE);
                    // Model 23 and version suffix "29" skip the settings tip and show the gestures
                    // tip straight away, so one tap on the tip is enough to dismiss it.
                    if (DeviceFeatureFlags.isModel23() || "29".equals(UbiaApplication.versionSuffix)) {
                        tipImage.setImageResource(R.drawable.live_gestures_tip_img);
                        tipImage.setTag(false);
                    } else {
                        UbiaApplication.getInstance();
                        if (!UbiaApplication.isChinese()) {
                            tipImage.setImageResource(R.drawable.live_setting_tip_en_img);
                        }
                    }
                    tipImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // First tap swaps the settings tip for the gestures tip. Second tap
                            // stores the preference so the tip never shows again, restores sensor
                            // orientation and hides the image.
                            if ((boolean) tipImage.getTag()) {
                                tipImage.setImageResource(R.drawable.live_gestures_tip_img);
                                tipImage.setTag(false);
                            } else {
                                ProfileStore.getInstance().putBoolean("FIRST_ENTER_IPC_LIVE_PAGE", false);
                                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                tipImage.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }
        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time));
        temp_time = System.currentTimeMillis();

        numberText = (TextView) findViewById(R.id.text_number);
        numberText.setVisibility(View.VISIBLE);
        pirBatteryImage = (ImageView) findViewById(R.id.pir_battry_img);
        infoTextRight = (TextView) findViewById(R.id.ptz_zoom_txt);
        amplifyHint = (TextView) findViewById(R.id.text_time);


        if (controlImage != null)
            controlImage.setVisibility(View.VISIBLE);

        if (numberText != null) {
            numberText.setText("" + getString(R.string.JiaZaiShiPin));
        }
        if (infoTextLeft != null) {
            infoTextLeft.setText("" + getString(R.string.JiaZaiShiPin));
        }

        bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
        // The bottom menu background is mutated and set to alpha 100 of 255, about 39% opaque,
        // without affecting other users of the drawable.
        bottomMenuLayout.getBackground().mutate().setAlpha(100);
        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time));
        temp_time = System.currentTimeMillis();

        initViews2();
        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time));

        temp_time = System.currentTimeMillis();
        applyMonitorLayout(deviceInfo3);
        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time));
        temp_time = System.currentTimeMillis();

        initViews3();
        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time));
        temp_time = System.currentTimeMillis();

        if (DeviceFeatureFlags.alwaysFalse2()) {
            initOptionalViews();
        }

        initLiveTextViews();

        findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(this);

        btMusicIcon = (ImageView) findViewById(R.id.bt_music_img);
        if (btMusicIcon != null) {
            ((AutoChangeThemeImageView) btMusicIcon).setCanFresh(true);
            btMusicIcon.setOnTouchListener(this);
        }
        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time));
        temp_time = System.currentTimeMillis();

        // The music and Bluetooth play status is requested only until the device reports it, which
        // is tracked by musicStatusLoaded.
        if (!deviceInfo3.musicStatusLoaded) {
            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
            CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
        }

        if ((DeviceFeatureFlags.isModelSetB() || UbiaApplication.isCurrentVersion("46") || DeviceFeatureFlags.isModel56()) && deviceInfo3.getDF() == 0) {
            soundImage.setBackgroundResource(R.drawable.pic_live_voice_off);
            ((AutoChangeThemeImageView) soundImage).setCanFresh(true);
        }

        // The sound-trigger panel is shown only for model 48 with cfgAmFlag 1. All three modes
        // start with the full-day range, from formatDurationHm(0) to formatDurationHm(86400),
        // where 86400 s is 24 h.
        if (DeviceFeatureFlags.isModel48() && deviceInfo3.cfgAmFlag == 1) {
            soundTriggerModeLayout = (RelativeLayout) findViewById(R.id.live_soundtrigger_mode_rel);
            soundTriggerModeLayout.setVisibility(View.VISIBLE);
            soundTriggerModeLayout.setOnClickListener(this);
            triggerEnableImage = (ImageView) findViewById(R.id.trigger_enable_iv);
            triggerMode1TimeText = (TextView) findViewById(R.id.trigger_mode1_time_tv);
            triggerMode1Text = (TextView) findViewById(R.id.trigger_mode1_tv);
            View view = findViewById(R.id.trigger_ll);
            if (view != null){
                view.setVisibility(View.GONE);
            }

            triggerMode1TimeText.setOnClickListener(this);
            triggerMode1Text.setOnClickListener(this);
            triggerEnableImage.setOnClickListener(this);

            // currentSsid and deviceName are reused here as scratch holders for the range start
            // and end text. They are overwritten three times in this block.
            currentSsid = DateTimeUtil.formatDurationHm(0);
            deviceName = DateTimeUtil.formatDurationHm(86400);
            triggerMode1TimeText.setText(currentSsid + "-" + deviceName);

            // two-digit hour (00-23) and minute (00-59) choices
            hourOptions.clear();
            minuteOptions.clear();
            // One loop fills both lists: hours get 24 entries from "00" to "23" and minutes get 60
            // entries from "00" to "59". For example, i = 7 gives "07".
            for (int i = 0; i < 60; i++) {
                if (i < 24) {
                    hourOptions.add((i < 10 ? "0" : "") + String.valueOf(i));
                }
                minuteOptions.add((i < 10 ? "0" : "") + String.valueOf(i));
            }

            triggerMode2TimeText = (TextView) findViewById(R.id.trigger_mode2_time_tv);
            triggerMode2Text = (TextView) findViewById(R.id.trigger_mode2_tv);
            triggerMode2TimeText.setOnClickListener(this);
            triggerMode2Text.setOnClickListener(this);
            currentSsid = DateTimeUtil.formatDurationHm(0);
            deviceName = DateTimeUtil.formatDurationHm(86400);
            triggerMode2TimeText.setText(currentSsid + "-" + deviceName);

            triggerMode3TimeText = (TextView) findViewById(R.id.trigger_mode3_time_tv);
            triggerMode3Text = (TextView) findViewById(R.id.trigger_mode3_tv);
            triggerMode3TimeText.setOnClickListener(this);
            triggerMode3Text.setOnClickListener(this);
            currentSsid = DateTimeUtil.formatDurationHm(0);
            deviceName = DateTimeUtil.formatDurationHm(86400);
            triggerMode3TimeText.setText(currentSsid + "-" + deviceName);

            registerTriggerCallback();
            // The trigger callback is registered before the request so the device's reply on
            // channel 0 is not missed.
            CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 0);
        }

        // Privacy mode controls are built only for restricted devices. The layout is visible only
        // when EK is 8 or more. The image reflects the privacyMode flag that was already held, not
        // a fresh query.
        if (DeviceFeatureFlags.isRestrictedDevice(deviceInfo3)) {
            AppLog.logDebugSimple("显示隐私模式");
            cameraIcon = (ImageView) findViewById(R.id.live_camera_iv);
            if (cameraIcon != null) {
                cameraIcon.setBackgroundResource(R.drawable.live_downbar_icon_camera);
                ((AutoChangeThemeImageView) cameraIcon).setCanFresh(true);
                ((AutoChangeThemeImageView) cameraIcon).setOnTouchListener(this);
            } else {
                findViewById(R.id.live_camera_fl).setOnClickListener(this);
            }

            privacyModeLayout = (RelativeLayout) findViewById(R.id.live_privacy_mode_rel);
            privacyModeLayout.setOnClickListener(this);
            privacyModeImage = (ImageView) findViewById(R.id.live_privacy_mode_iv);
            if (privacyMode) {
                if (privacyModeImage != null) {
                    privacyModeImage.setImageResource(R.drawable.live_btn_cctv_privacy_press);
                }
                if (privacySwitchImage != null) {
                    privacySwitchImage.setImageResource(R.drawable.setting_switch_on);
                }
            } else {
                if (privacyModeImage != null) {
                    privacyModeImage.setImageResource(R.drawable.live_btn_cctv_privacy);
                }
                if (privacySwitchImage != null) {
                    privacySwitchImage.setImageResource(R.drawable.setting_switch_off);
                }
            }

            if (deviceInfo3 != null && deviceInfo3.getEK() >= 8) {
                privacyModeLayout.setVisibility(View.VISIBLE);
            } else {
                privacyModeLayout.setVisibility(View.GONE);
            }

        } else {
            privacyModeLayout = (RelativeLayout) findViewById(R.id.live_privacy_mode_rel);
            privacyModeLayout.setOnClickListener(this);
            privacyModeImage = (ImageView) findViewById(R.id.live_privacy_mode_iv);
            if (privacyModeLayout != null) {
                privacyModeLayout.setVisibility(View.GONE);
            }
            if (privacyModeImage != null) {
                privacyModeImage.setVisibility(View.GONE);
            }
        }

        // Video mode 1 always hides privacy mode and shows the white-light button, overriding the
        // privacy branch above.
        if (deviceInfo3.getVideoMode()==1) {
            if (privacyModeLayout !=null) {
                privacyModeLayout.setVisibility(View.GONE);
            }

            RelativeLayout bacRL = (RelativeLayout) findViewById(R.id.live_wihtelight_vertical_rl);
            if (bacRL != null){
                bacRL.setVisibility(View.VISIBLE);
                bacRL.setOnClickListener(clickListener);
            }

        } else {
            RelativeLayout bacRL = (RelativeLayout) findViewById(R.id.live_wihtelight_vertical_rl);
            if (bacRL != null){
                bacRL.setVisibility(View.GONE);
            }
        }
        findViewById(R.id.live_sound_vertical_rl).setOnClickListener(this);
        myTimeText = (TextView) findViewById(R.id.mytime);
        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time));

        temp_time = System.currentTimeMillis();
        // Sound icons follow the four combinations of isSpeakerOn and talking. The low-device
        // layouts with DF 0 use voice icons and the microphone animation; the others use
        // loudspeaker icons, or door-lock icons when isPlaybackSupported returns true.
        if (!isSpeakerOn && !talking) {
            if ((DeviceFeatureFlags.isModelSetB() || UbiaApplication.isCurrentVersion("46") || DeviceFeatureFlags.isModel56()) && !fullScreen) {
                if (deviceInfo3.getDF() == 0) {
                    soundImage.setOnTouchListener(this);
                } else if (deviceInfo3.getDF() == 1) {
                    loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                    soundImage.setBackgroundResource(R.drawable.pic_live_voice_off);
                    soundStateImage.setImageResource(R.drawable.selector_live_sound_mute_img);
                }
            } else {
                loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                soundImage.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
            }
            updateSoundButtons();
        } else {
            if (isSpeakerOn && !talking) {

                if ((DeviceFeatureFlags.isModelSetB() || UbiaApplication.isCurrentVersion("46") || DeviceFeatureFlags.isModel56()) && !fullScreen) {
                    if (deviceInfo3.getDF() == 0) {
                        soundImage.setBackgroundResource(R.drawable.pic_live_voice_on);
                        soundStateImage.setImageResource(R.drawable.selector_live_sound_img);
                    } else if (isPlaybackSupported()) {
                        soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                    } else {
                        soundImage.setBackgroundResource(R.drawable.selector_live_sound_img);
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                    }
                } else {
                    if (isPlaybackSupported()) {
                        soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                    } else {
                        soundImage.setBackgroundResource(R.drawable.selector_live_sound_img);
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                    }
                }

            }
            if (!isSpeakerOn && talking) {
                if ((DeviceFeatureFlags.isModelSetB() || UbiaApplication.isCurrentVersion("46") || DeviceFeatureFlags.isModel56()) && !fullScreen) {
                    if (deviceInfo3.getDF() == 0) {
                        soundImage.setBackgroundResource(R.drawable.pic_live_voice_off);
                        soundStateImage.setImageResource(R.drawable.selector_live_sound_mute_img);
                        if (cctvPhoneticsImageView != null) {
                            cctvPhoneticsImageView.setBackgroundResource(R.anim.csee_voice_state);
                            // The background was just set to an animation resource, so it is an
                            // AnimationDrawable. The animation must be started explicitly or it
                            // stays on its first frame.
                            AnimationDrawable microAnim = (AnimationDrawable) cctvPhoneticsImageView
                                    .getBackground();
                            microAnim.start();
                        }
                    } else if (isPlaybackSupported()) {
                        soundImage.setBackgroundResource(R.drawable.door_screen_mute_off);
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                    } else {
                        soundImage.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                    }
                } else {
                    if (isPlaybackSupported()) {
                        soundImage.setBackgroundResource(R.drawable.door_screen_mute_off);
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                    } else {
                        soundImage.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                    }
                }
            }
            if (isSpeakerOn && talking) {
                if ((DeviceFeatureFlags.isModelSetB() || UbiaApplication.isCurrentVersion("46") || DeviceFeatureFlags.isModel56()) && !fullScreen) {
                    if (deviceInfo3.getDF() == 0) {
                        soundImage.setBackgroundResource(R.drawable.pic_live_voice_on);
                        soundStateImage.setImageResource(R.drawable.selector_live_sound_img);
                        if (cctvPhoneticsImageView != null) {
                            cctvPhoneticsImageView.setBackgroundResource(R.anim.csee_voice_state);
                            AnimationDrawable microAnim = (AnimationDrawable) cctvPhoneticsImageView
                                    .getBackground();
                            microAnim.start();
                        }
                    } else if (isPlaybackSupported()) {
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                        soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
                    } else {
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                        soundImage.setBackgroundResource(R.drawable.selector_live_sound_img);
                    }
                } else {
                    if (isPlaybackSupported()) {
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                        soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
                    } else {
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                        soundImage.setBackgroundResource(R.drawable.selector_live_sound_img);
                    }
                }
            }
            // The mute button shows its pressed state while talking is false. It is updated only
            // in the branches where the speaker or talking is on.
            if (muteButton != null) {
                if (!talking) {
                    muteButton.setBackgroundResource(R.drawable.door_lock_mute_press);
                } else {
                    muteButton.setBackgroundResource(R.drawable.door_lock_mute);
                }
            }
        }
        if (canAddPreset()) {
            if (presetLayout != null){
                presetLayout.setVisibility(View.VISIBLE);
            }
            if (bottomBar != null){
                bottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (presetLayout != null){
                presetLayout.setVisibility(View.GONE);
            }
            if (bottomBar != null){
                bottomBar.setVisibility(View.GONE);
            }
        }

        // A popup left open from the previous device is dismissed, because it would refer to views
        // that have been replaced.
        if (optionPopup != null && optionPopup.isShowing()) {
            optionPopup.dismiss();
        }
        if (calendarAnchor != null && deviceInfo3 != null && deviceInfo3.uid != null) {
            calendarAnchor.setText(deviceInfo3.uid);
        }

        if ("23".equals(deviceModel) || UbiaApplication.versionSuffix.equals("29")) {
            if (controlImage != null) {
                controlImage.setVisibility(View.GONE);
            }
        }
        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time));
        temp_time = System.currentTimeMillis();

        refreshRotateIcons();

        lastScreenWidth = mScreenWidth;
        // Version suffix "13" hides the animated panel and control bar 4. controlBar4 must have
        // been bound before this point.
        if (UbiaApplication.versionSuffix.equals("13")) {

            setAnimatedPanelVisible(false);
            controlBar4.setVisibility(View.GONE);
        }
        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time));
        temp_time = System.currentTimeMillis();


        // Model 23 adds the playback seek bar, the record list, date navigation and the function
        // grid to the live screen.
        if (DeviceFeatureFlags.isModel23()) {

            nowTimeText = (TextView) findViewById(R.id.nowTime);
            durationText = (TextView) findViewById(R.id.totalTime);
            progressSeekBar = (SeekBar) findViewById(R.id.seek_bar);
            noRecordView = (TextView) findViewById(R.id.right_tv);
            noRecordView.setTextSize(12);
            progressLayout = (RelativeLayout) findViewById(R.id.play_back_rel);
            setupSeekBar();
            // The playback progress is restored only when not live and a record is selected. The
            // duration comes from maxProgress, and the start time is eventStartTime in seconds,
            // multiplied by 1000 to give milliseconds.
            if (!isLiving && selectedRecord != null) {
                progressLayout.setVisibility(View.VISIBLE);
                noRecordView.setVisibility(View.GONE);
                durationText.setText(com.sylato.util.DateTimeUtil.formatDuration(maxProgress));
                if (numberText != null) {
                    numberText.setVisibility(View.VISIBLE);
                    numberText.setText(com.sylato.util.DateTimeUtil.formatWithPattern(selectedRecord.eventStartTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
                }
            }
            recordListView = (ListView) findViewById(R.id.oss_msg_lv);
            listPanel = ossMsgLayout = (LinearLayout) findViewById(R.id.oss_msg_ll);
            recordAdapter = new com.sylato.adapter.PlayListAdapter(this);
            recordAdapter.setDeviceInfo(deviceInfo3);
            recordListView.setAdapter(recordAdapter);
            recordListView.setOnItemClickListener(this);

            emptyLayout = (RelativeLayout) findViewById(R.id.live_oss_rel);

            ossReturnLayout = (LinearLayout) findViewById(R.id.oss_return_ll);
            prevDateLayout = (LinearLayout) findViewById(R.id.oss_date_select_pre_v_ll);
            nextDateLayout = (LinearLayout) findViewById(R.id.oss_date_select_next_v_ll);
            errorLayout = (RelativeLayout) findViewById(R.id.oss_livefunction_rel);
            ossLiveTimeText = (TextView) findViewById(R.id.oss_live_time_tv);
            // An existing item label is kept; otherwise the label defaults to today's date.
            if (!StringUtil.isBlank(itemLabel)) {
                ossLiveTimeText.setText(itemLabel);
            } else {
                itemLabel = com.sylato.util.DateTimeUtil.formatDate(System.currentTimeMillis());
                ossLiveTimeText.setText(itemLabel);
            }
            ossLiveTimeText.setOnClickListener(this);
            monthText = (TextView) findViewById(R.id.month_tv);
            dayText = (TextView) findViewById(R.id.day_tv);
            dateLayout = (RelativeLayout) findViewById(R.id.date_ll);
            dateLayout.setOnClickListener(this);
            ossReturnLayout.setOnClickListener(this);
            prevDateLayout.setOnClickListener(this);
            nextDateLayout.setOnClickListener(this);
            findViewById(R.id.title_line).setVisibility(View.GONE);
            liveLayout = (RelativeLayout) findViewById(R.id.return_rel);
            hdVgaLayout = (LinearLayout) findViewById(R.id.hd_vga_rel);
            if (DeviceFeatureFlags.isModel23()) {
                if (hdVgaLayout != null) {
                    hdVgaLayout.setBackgroundResource(R.drawable.black);
                }
                if (liveLayout != null) {
                    liveLayout.setBackgroundResource(R.drawable.black);
                }
            }



            functionGrid = (GridView) findViewById(R.id.function_gl);
            functionAdapter = new LiveFunctionAdapter(this);
            functionGrid.setAdapter(functionAdapter);
            functionGrid.setOnItemClickListener(this);
            functionGrid.setOnItemLongClickListener(this);

            findViewById(R.id.return_ll).setOnClickListener(this);
            amplifyButton.setOnClickListener(this);



            liveMenuImage.setVisibility(View.GONE);

            // Mode 104 hides the function grid and the HD/VGA bar and shows the return bar.
            if (currentMode == 104) {
                functionGrid.setVisibility(View.GONE);
                hdVgaLayout.setVisibility(View.GONE);
                liveLayout.setVisibility(View.VISIBLE);
            }

            buildMenuItems();

            // Mode 102 shows the function grid and rebuilds buttonList from the record menu,
            // replacing the items that buildMenuItems just added.
            if (currentMode == 102) {
                functionGrid.setVisibility(View.VISIBLE);
                hdVgaLayout.setVisibility(View.GONE);
                liveLayout.setVisibility(View.VISIBLE);

                buttonList.clear();
                buildRecordMenu();
            }
        }
        updatePlaybackVisibility();
        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time));
        temp_time = System.currentTimeMillis();
        // Battery views are initialised last, after the playback panel has been updated.
        if (batteryEnabled) {
            initBatteryView();
        }
    }

    /**
     * Rebuilds the whole function bar from current state. Order: sound, talk, playback, then
     * record, snapshot and the optional sound item from buildRecordMenu, then PTZ, music and light
     * when deviceInfo allows. The adapter is handed the list twice, first by buildRecordMenu and
     * then at the end.
     */
    public void buildMenuItems() {
        buttonList.clear();
        String shengYing = getString(R.string.ShengYin);
        ListItem yin = new ListItem();
        yin.flagE = true;
        yin.setTitle(shengYing);
        String duiJiang = getString(R.string.DuiJiang);
        ListItem jiang = new ListItem();
        jiang.isTalk = true;
        jiang.setTitle(duiJiang);
        // The four speaker/talk combinations each set their own icons. Talk is highlighted in
        // skin_text_color only while talking; sound stays dark_grey in every case.
        if (!isSpeakerOn && !talking) {
            yin.setId(R.drawable.keeperlive_homecamera_shengyinoff);
            yin.flagC = false;
            yin.setColorRes(R.color.dark_grey);

            jiang.setId(R.drawable.keeperlive_homecamera_duijiang);
            jiang.flagC = talking;
            jiang.setColorRes(R.color.dark_grey);
            // With speaker and talk both off, updateSoundButtons is also called here.
            updateSoundButtons();

        } else {
            if (isSpeakerOn && !talking) {
                yin.setId(R.drawable.keeperlive_homecamera_shengyinon);
                yin.flagC = true;
                jiang.setId(R.drawable.keeperlive_homecamera_duijiang);
                jiang.flagC = talking;
                jiang.setColorRes(R.color.dark_grey);
            }
            if (!isSpeakerOn && talking) {
                yin.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                yin.flagC = false;
                yin.setColorRes(R.color.dark_grey);
                jiang.setId(R.drawable.keeperlive_homecamera_duijiangon2);
                jiang.flagC = talking;
                jiang.setColorRes(R.color.skin_text_color);
            }
            if (isSpeakerOn && talking) {
                yin.setId(R.drawable.keeperlive_homecamera_shengyinon);
                yin.flagC = true;
                jiang.setId(R.drawable.keeperlive_homecamera_duijiangon2);
                jiang.flagC = talking;
                jiang.setColorRes(R.color.skin_text_color);
            }
        }
        buttonList.add(yin);
        buttonList.add(jiang);
        String huiFang = getString(R.string.HuiFang);
        ListItem fang = new ListItem(huiFang, R.drawable.keeperlive_homecamera_huifang);
        fang.isPlayback = true;
        fang.setColorRes(R.color.dark_grey);

        buttonList.add(fang);

        buildRecordMenu();

		// PTZ shows if any one source says so: the local flag, the device report, or the model
		// feature flag.
		if (deviceInfo != null && (hasPtzControl || deviceInfo.getPtzSupport() == 1 || DeviceFeatureFlags.isPtzModel())) {
			String yunTai = getString(R.string.YunTai);
			ListItem yuntai = new ListItem(yunTai, R.drawable.keeperlive_homecamera_yuntai);
			yuntai.isPtz = true;
			yuntai.setColorRes(R.color.dark_grey);
			buttonList.add(yuntai);
		}

		if (deviceInfo != null && (deviceInfo.getLocalMusicSupport() == 1 || deviceInfo.getMusicSupport() == 1)) {
			String yinLe = getString(R.string.YinLe);
			ListItem mus = new ListItem(yinLe, R.drawable.keeperlive_homecamera_yinyue);
			mus.flagK = true;
			mus.setColorRes(R.color.dark_grey);
			// Chinese locales show music for either local or online support. Other locales need
			// online music support (getMusicSupport() == 1).
			if (UbiaApplication.isChinese()) {
				buttonList.add(mus);
			} else {
				if (deviceInfo.getMusicSupport() == 1) {
					buttonList.add(mus);
				}
			}
		}

		if (deviceInfo != null && deviceInfo.getLightSupport() == 1) {
			ListItem an = new ListItem("", R.drawable.keeperlive_homecamera_kaideng);
			an.isLight = true;
			an.setColorRes(R.color.dark_grey);

			// Only a lightState of 2 counts as on. Any other value shows the off icon and title.
			if (deviceInfo.lightMode == 2) {
				an.setId(R.drawable.keeperlive_homecamera_kaideng);
				an.setColorRes(R.color.dark_grey);
				an.setTitle(getString(R.string.YiDaKai));
			} else {
				an.setId(R.drawable.keeperlive_homecamera_kaidengoff);
				an.setColorRes(R.color.dark_grey);
				an.setTitle(getString(R.string.YiGuanBi));
			}
			buttonList.add(an);
		}

        functionAdapter.setItems(buttonList);
    }

    public void buildRecordMenu() {
        String luXiang = getString(R.string.LuXiang);
        Resources res = getResources();
        Drawable picture = res.getDrawable(R.drawable.keeperlive_homecamera_luxiang);
        ListItem macro = new ListItem();
        macro.setTitle(luXiang);
        macro.isRecord = true;

        // The record button mirrors the live recorder. A null recorder counts as not recording.
        if (recorder != null && recorder.isRecording()) {
            macro.setId(R.drawable.keeperlive_homecamera_luxiangon);
            macro.setColorRes(R.color.skin_text_color);
        } else {
            macro.setId(R.drawable.keeperlive_homecamera_luxiang);
            macro.setColorRes(R.color.dark_grey);
        }

        String zhuaPai = getString(R.string.ZhuaPai);
        ListItem macro2 = new ListItem(zhuaPai, R.drawable.keeperlive_homecamera_zhuapai);
        macro2.setColorRes(R.color.dark_grey);
        macro2.isSnapshot = true;

        buttonList.add(macro);
        buttonList.add(macro2);

        ListItem yin = new ListItem();
        yin.flagE = true;

        String shengYin = getString(R.string.ShengYin);
        yin.setColorRes(R.color.dark_grey);
        yin.setTitle(shengYin);
        if (!isSpeakerOn && !talking) {
            updateSoundButtons();
        } else {
            if (isSpeakerOn && !talking) {
                yin.setId(R.drawable.keeperlive_homecamera_shengyinon);
                yin.setColorRes(R.color.dark_grey);
                yin.flagC = true;
            }
            if (!isSpeakerOn && talking) {
                yin.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                yin.flagC = false;
                yin.setColorRes(R.color.dark_grey);
            }
            if (isSpeakerOn && talking) {
                yin.setId(R.drawable.keeperlive_homecamera_shengyinon);
                yin.setColorRes(R.color.dark_grey);
                yin.flagC = true;
            }

        }
        // The extra sound item is appended only in the playback layout (dataFlag), after record and
        // snapshot.
        if (dataFlag) {
            buttonList.add(yin);
        }

        functionAdapter.setItems(buttonList);
    }

    @Override
    public void onDirection(int pad) {
        // Debounce for pad input. Any call within 400 ms of the last accepted direction is
        // dropped. The timestamp is taken before the pad check, but lastClickTime only moves when
        // a real direction (pad != -1) is accepted.
        currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < 400)
            return;
        if (pad != -1) {
            lastClickTime = currentClickTime;
            if (deviceInfo.getPtzSupport() == 1) {
                // Pads 2 and 3 are the horizontal directions and pads 0 and 1 the vertical ones,
                // judged by which no-PTZ flag each checks. Each pad sends its own command code:
                // 2→6, 3→3, 0→2, 1→1.
                if (pad == 2) {
                    if (deviceInfo.getNoHorizontalPtz() == 1) {
                        // Shows a toast only. The PTZ command below is still sent even when the
                        // axis is reported as unsupported.
                        ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.BuZhiChiShuiPingYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 6);
                } else if (pad == 3) {
                    if (deviceInfo.getNoHorizontalPtz() == 1) {
                        ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.BuZhiChiShuiPingYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 3);
                } else if (pad == 0) {
                    if (deviceInfo.getNoVerticalPtz() == 1) {
                        ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.BuZhiChiChuiZhiYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 2);
                } else if (1 == pad) {
                    if (deviceInfo.getNoVerticalPtz() == 1) {
                        ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.BuZhiChiChuiZhiYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid,
                            1);
                }
            } else if (DeviceFeatureFlags.isRepeatPtzModel()) {
                sendPtzRepeat(pad);
            }
        }
    }

    private void sendPtzRepeat(int pad) {
        // queue ten steps in the given direction, 100 ms apart
        for (int i = 0; i < 10; i++) {
            // The message code is an offset plus the pad, so the handler can recover the
            // direction. The delays run 0, 100, ... 900 ms, and all ten are queued at once, so a
            // second accepted call overlaps the first burst.
            ptzRepeatHandler.sendEmptyMessageDelayed(65507 + pad, i * 100);
        }
    }

    @Override
    public void onSizeChanged(final int w, final int h) {
        if (videoContainer == null) {
            return;
        }
        // Size callbacks from PTZCtlView may come off the UI thread, so the layout change is
        // posted to it. The view keeps the exact width and height given.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoContainer.getLayoutParams().width = w;
                videoContainer.getLayoutParams().height = h;
                videoContainer.requestLayout();
                videoContainer.invalidate();
            }
        });
    }

    public void updateViewMode() {
        // In full screen the layout is left alone, so this is a no-op until full screen is exited.
        if (fullScreen) {
            return;
        }
        // A negative displayMode switches nothing and returns. Zero and positive values take the
        // same choice between modes 102, 107 and 101.
        if (deviceInfo.displayMode <= 0) {
            if (deviceInfo.displayMode == 0) {
                // A hidden control bar takes mode 102 whatever the model. With the bar shown,
                // wide-layout models use 107 and the rest use 101.
                if (controlBar.getVisibility() == View.GONE) {
                    switchMode(102);
                } else {
                    if (DeviceFeatureFlags.isWideLayoutModel()) {
                        switchMode(107);
                    } else {
                        switchMode(101);
                    }
                }
            }
            return;
        }
        if (controlBar.getVisibility() == View.GONE) {
            switchMode(102);
        } else {
            if (DeviceFeatureFlags.isWideLayoutModel()) {
                switchMode(107);
            } else {
                switchMode(101);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

        switch (parent.getId()) {
            case R.id.oss_msg_lv:
                // Only a warning toast. Selection continues below regardless of bleTimeout.
                if (deviceInfo3 != null && deviceInfo3.bleTimeout != 2) {
                    showShortToast(R.string.DangQianSheBeiBuZaiX);
                }
                // Clicks on an empty list, or while playbackLocked is set, are ignored entirely.
                if (itemList.size() != 0 && itemList.size() >= position && !playbackLocked) {
                    currentClickTime = System.currentTimeMillis();
                    // Debounce: a second click within 1000 ms of the last accepted one is dropped.
                    // For example, clicks at 0 ms and 600 ms start only one playback, while a
                    // click at 1200 ms is accepted.
                    if (currentClickTime - lastClickTime < 1000L) {
                        return;
                    }
                    lastClickTime = currentClickTime;
                    // Clears the lock flag on the previously selected record, but only when the
                    // old index is still inside the list.
                    if (channelIndex >= 0 && channelIndex < itemList.size()) {
                        ((RecordFile) itemList.get(channelIndex)).locked = false;
                    }
                    // Playback starts only for an authorized device. Otherwise the click changes
                    // nothing beyond the debounce time.
                    if (position >= 0 && deviceInfo3 != null && deviceInfo3.isAuthorized) {
                        updateSoundButtons();
                        channelIndex = position;
                        RecordFile sdRecordBean = (RecordFile) itemList.get(position);
                        selectedRecord = sdRecordBean;
                        sdRecordBean.locked = true;
                        // Progress restarts at 0 for every new record, and playbackStartTime
                        // becomes the base that seek offsets are added to.
                        currentProgress = 0;
                        playbackStartTime = sdRecordBean.eventStartTime;
                        long playBackTime = sdRecordBean.eventStartTime;
                        if (progressLayout != null && !progressLayout.isShown()) {
                            progressLayout.setVisibility(View.VISIBLE);
                        }
                        // The record's flags value is used as its length. The seek bar max and the
                        // duration label both come from it, so they must stay in the same unit as
                        // seek offsets.
                        maxProgress = sdRecordBean.flags;
                        progressSeekBar.setMax(this.maxProgress);
                        //这里仅设置进度条的最大值
                        durationText.setText(DateTimeUtil.formatDuration(maxProgress));
                        //显示最大时间
                        if (pirBatteryImage != null && pirBatteryImage.isShown()) {
                            pirBatteryImage.setVisibility(View.GONE);
                        }
                        if (batteryIconSub != null && batteryIconSub.isShown()) {
                            batteryIconSub.setVisibility(View.GONE);
                        }
                        if (DeviceFeatureFlags.isModel40()) {
                            if (noRecordView != null) {
                                noRecordView.setVisibility(View.GONE);
                                // eventStartTime is in seconds, and the formatter takes
                                // milliseconds, hence the multiplication by 1000.
                                noRecordView.setText(DateTimeUtil.formatWithPattern(
                                        sdRecordBean.eventStartTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
                            }
                            if (numberText != null) {
                                numberText.setVisibility(View.VISIBLE);
                                numberText.setText(DateTimeUtil.formatWithPattern(
                                        sdRecordBean.eventStartTime * 1000L, "yyyy-MM-dd HH:mm:ss"));
                            }
                        }
                        // Start times below 1,000,000,000 seconds are treated as invalid. The UI
                        // has already been updated, but no playback request is sent.
                        if (playBackTime < 1000000000L) {
                            return;
                        }
                        // The reset and reload run together under playbackLock on a worker thread,
                        // so no other holder of the lock can interleave with them. StartPlayBack
                        // below does not wait for this thread.
                        if (UbiaApplication.playbackResetEnabled && isLiving) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (playbackLock) {
                                        releaseDecoder();
                                        initDecoder();
                                    }
                                }
                            }).start();
                        }
                        // frameTimestamp is cleared before the new playback request so the first
                        // incoming frame is not compared against the previous record's time.
                        frameTimestamp = 0;
                        CPPPPIPCChannelManagement.getInstance().StartPlayBack(deviceUid, playBackTime);
                        dateSelectPending = false;
                        startTalk();
                        // Queued audio from the earlier stream is dropped so it is not played over
                        // the new record.
                        if (audioBuffer != null) {
                            audioBuffer.clear();
                        }
                        // The count callback is registered 100 ms after StartPlayBack. The
                        // WeakReference is dereferenced immediately, so the manager receives the
                        // activity itself.
                        uiHandler3.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CPPPPIPCChannelManagement.getInstance()
                                        .setgetCountBack(new WeakReference<getCountBack>(
                                                LiveViewDeDianIPCActivity.this).get());
                            }
                        }, 100L);
                        timelinePlayback = false;
                        if (musicPlayerView != null && !musicPlayerView.isShowing()) {
                            musicPlayerView.show();
                        }
                        // Redraws the list so the locked flags set above are reflected.
                        recordAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.function_gl:
                ListItem item = buttonList.get(position);
                if (item.flagE) {
                    // In privacy mode on model 40, every control except live, music, flow and
                    // light refuses to act.
                    if (DeviceFeatureFlags.isModel40() && privacyMode) {
                        ToastDialogUtil.showToast(this, getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ)
                                + "");
                        return;
                    }
                    if (!dataFlag) {
                        currentMode = -1;
                    }
                    CameraSession session = CPPPPIPCChannelManagement.getInstance()
                            .getexistCamera(deviceUid);
                    // During timeline playback with no live stream running, sound is turned on
                    // through startTalk rather than startAudio, and item.soundOn is left
                    // unchanged.
                    if (session != null && !session.isStartLiveStream() && timelinePlayback) {
                        if (isSpeakerOn) {
                            soundEnabled = false;
                            stopAudio();
                            item.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                            item.setColorRes(R.color.dark_grey);
                        } else {
                            startTalk();
                            item.setId(R.drawable.keeperlive_homecamera_shengyinon);
                            item.setColorRes(R.color.dark_grey);
                        }
                        functionAdapter.notifyDataSetChanged();
                        return;
                    }
                    if (isSpeakerOn) {
                        soundEnabled = false;
                        stopAudio();
                        item.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                        item.setColorRes(R.color.dark_grey);
                    } else {
                        startAudio();
                        item.flagC = isSpeakerOn;
                        item.setId(R.drawable.keeperlive_homecamera_shengyinon);
                        item.setColorRes(R.color.dark_grey);
                    }
                    functionAdapter.notifyDataSetChanged();
                } else if (item.isTalk) {
                    if (DeviceFeatureFlags.isModel40() && privacyMode) {
                        ToastDialogUtil.showToast(this, getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ)
                                + "");
                        return;
                    }
                    // Any talk action leaves the current special mode.
                    currentMode = -1;
                    CameraSession session = CPPPPIPCChannelManagement.getInstance()
                            .getexistCamera(deviceUid);
                    // Talk is refused during timeline playback without a live stream.
                    if (session != null && !session.isStartLiveStream() && timelinePlayback) {
                        showShortToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                        return;
                    }
                    if (!talking) {
                        startTalk2();
                        item.flagC = talking;
                        item.setColorRes(R.color.skin_text_color);
                    } else {
                        stopTalk();
                        item.flagC = talking;
                        item.setId(R.drawable.keeperlive_homecamera_duijiang);
                        item.setColorRes(R.color.dark_grey);
                    }
                    functionAdapter.notifyDataSetChanged();
                } else if (item.isPlayback) {
                    // dataFlag is set before the privacy check, so the button layout below is
                    // marked as the playback one even when the action is refused.
                    dataFlag = true;
                    if (DeviceFeatureFlags.isModel40() && privacyMode) {
                        ToastDialogUtil.showToast(this, getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ)
                                + "");
                        return;
                    }
                    if (deviceInfo3 != null) {
                        startTalk();
                        // The function grid is rebuilt for playback mode 102. After this the sound
                        // button sits at index 2 instead of 0, which the record branch relies on.
                        buttonList.clear();
                        buildRecordMenu();
                        controlBar4.setVisibility(View.VISIBLE);
                        functionGrid.setVisibility(View.VISIBLE);
                        hdVgaLayout.setVisibility(View.GONE);
                        liveLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                        recordListView.setVisibility(View.GONE);
                        listPanel.setVisibility(View.GONE);
                        switchMode(102);
                        currentMode = 102;
                    }
                } else if (item.isRecord) {
                    if (DeviceFeatureFlags.isModel40() && privacyMode) {
                        ToastDialogUtil.showToast(this, getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ)
                                + "");
                        return;
                    }
                    // Mode 104 is left when recording or snapshotting starts. Other modes are
                    // kept.
                    if (currentMode == 104) {
                        currentMode = -1;
                    }
                    try {
                        if (!audioPlayer.isRecording()) {
                            startRecording(streamType, true);
                            if (!isSpeakerOn) {
                                // The sound button is at index 0 in the live layout and index 2 in
                                // the playback layout, chosen by dataFlag.
                                if (!dataFlag) {
                                    buttonList.get(0).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                } else {
                                    buttonList.get(2).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                }
                            } else {
                                if (!dataFlag) {
                                    buttonList.get(0).setId(R.drawable.keeperlive_homecamera_shengyinon);
                                } else {
                                    buttonList.get(2).setId(R.drawable.keeperlive_homecamera_shengyinon);
                                }
                            }
                            // Both indexes 0 and 2 are recoloured unconditionally, so buttonList
                            // must hold at least three items here.
                            buttonList.get(2).setColorRes(R.color.dark_grey);
                            buttonList.get(0).setColorRes(R.color.dark_grey);
                            item.setId(R.drawable.keeperlive_homecamera_luxiangon);
                            cameraIcon.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong_press);
                            item.setColorRes(R.color.skin_text_color);
                            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
                            if (DeviceFeatureFlags.isModel47Alt2()) {
                                Toast.makeText(LiveViewDeDianIPCActivity.this, getText(R.string.ZhengZaiXiaZai), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(LiveViewDeDianIPCActivity.this, getText(R.string.LuXiangZhong), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // Stopping a recording in the live layout also resets the talk button
                            // at index 1 to its off look.
                            if (talking && !dataFlag) {
                                buttonList.get(1).flagC = talking;
                                buttonList.get(1).setId(R.drawable.keeperlive_homecamera_duijiang);
                                buttonList.get(1).setColorRes(R.color.dark_grey);
                            }
                            stopRecording(streamType, true);
                            if (!isSpeakerOn) {
                                if (!dataFlag) {
                                    buttonList.get(0).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                } else {
                                    buttonList.get(2).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                }
                            } else {
                                if (!dataFlag) {
                                    buttonList.get(0).setId(R.drawable.keeperlive_homecamera_shengyinon);
                                } else {
                                    buttonList.get(2).setId(R.drawable.keeperlive_homecamera_shengyinoff);
                                }
                            }
                            buttonList.get(2).setColorRes(R.color.dark_grey);
                            buttonList.get(0).setColorRes(R.color.dark_grey);
                            // alarmEnabled is the system-album setting (read in onCreate): the toast names where the record went.
                            if (alarmEnabled) {
                                ToastDialogUtil.showToast(this, getText(R.string.WenJianYiBaoCunDaoSJXTXC));
                            } else {
                                Toast.makeText(this, getText(R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                            }
                            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
                            item.setId(R.drawable.keeperlive_homecamera_luxiang);
                            cameraIcon.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong);
                            item.setColorRes(R.color.dark_grey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs even if the try block threw, so the grid always redraws.
                    functionAdapter.notifyDataSetChanged();
                } else if (item.isSnapshot) {
                    if (DeviceFeatureFlags.isModel40() && privacyMode) {
                        ToastDialogUtil.showToast(this, getString(R.string.SheXiangJiYiGuanBiQDCJDKSXJ)
                                + "");
                        return;
                    }
                    if (currentMode == 104) {
                        currentMode = -1;
                    }
                    saveSnapshot();
                } else if (item.isPtz) {
                    functionGrid.setVisibility(View.GONE);
                    hdVgaLayout.setVisibility(View.GONE);
                    liveLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    recordListView.setVisibility(View.GONE);
                    listPanel.setVisibility(View.GONE);
                    functionGrid.setVisibility(View.GONE);
                    // Every list and panel is hidden first; then the preset panel with the PTZ pad opens (mode 104).
                    refreshPresets();
                } else if (item.flagK) {
                    currentMode = -1;
                    // The music and flow screens receive the same device object and uid. Only the
                    // music screen is started for a result, with code 111.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", deviceInfo3);
                    Intent intent = new Intent(LiveViewDeDianIPCActivity.this, MusicLibraryKeeperPlusActivity.class);
                    intent.putExtra("device_uid", deviceUid);

                    intent.putExtras(bundle);
                    startActivityForResult(intent, 111);
                } else if (item.isFlow) {
                    currentMode = -1;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", deviceInfo3);
                    Intent intent = new Intent(LiveViewDeDianIPCActivity.this, FlowManageActivity.class);
                    intent.putExtra("device_uid", deviceUid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (!item.isHidden && item.isLight) {
                    // An irLightMode of 2 counts as on. Tapping toggles between 2 and 0, and the
                    // title shows the new state.
                    if (deviceInfo3.lightMode != 2) {
                        setIrParam(2);
                        item.setId(R.drawable.keeperlive_homecamera_kaideng);
                        item.setColorRes(R.color.dark_grey);
                        item.setTitle(getString(R.string.YiDaKai));
                    } else {
                        setIrParam(0);
                        item.setId(R.drawable.keeperlive_homecamera_kaidengoff);
                        item.setColorRes(R.color.dark_grey);
                        item.setTitle(getString(R.string.YiGuanBi));
                    }
                    functionAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Only releasing the thumb sends a seek. Dragging alone sends nothing to the device.
     */
    private void setupSeekBar() {
        progressSeekBar.setMax(maxProgress);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The device gets an absolute time plus the offset. For example, a start of
                // 1,600,000,000 and progress 30 seeks to 1,600,000,030 with offset 30.
                CPPPPIPCChannelManagement.getInstance()
                        .SeekPlayBack(deviceUid, playbackStartTime + progress, progress);
                if(musicPlayerView!=null && !musicPlayerView.isShowing()){
                    musicPlayerView.show();
                }
                // Buffered audio from before the seek is discarded so playback resumes in sync.
                if(audioBuffer!=null){
                    audioBuffer.clear();
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long rowId) {
        switch (parent.getId()) {
            case R.id.function_gl:
                // On version 40, a long press on the music button toggles flash music: 0 when
                // flashMode is 1, otherwise 1. Any long press on the grid is consumed.
                if (UbiaApplication.isCurrentVersion("40") && buttonList.get(position).flagK) {
                    if (flashMode == 1) {
                        CPPPPIPCChannelManagement.getInstance().playDeviceFlashMusic(deviceUid, 0);
                    } else {
                        CPPPPIPCChannelManagement.getInstance().playDeviceFlashMusic(deviceUid, 1);
                    }
                }
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onItemsLoaded(List<MediaItem> list) {
        eventLoadingLayout.setVisibility(View.GONE);
        // Both null and empty lists show the empty image. The adapter is still updated in both
        // cases, including with null.
        if (list != null) {
            if (list.size() == 0) {
                eventLogsEmptyImage.setVisibility(View.VISIBLE);
            } else {
                eventLogsEmptyImage.setVisibility(View.GONE);
            }
            eventLogAdapter.updateEvents(list, deviceInfo3);
        } else {
            eventLogsEmptyImage.setVisibility(View.VISIBLE);
            eventLogAdapter.updateEvents(list, deviceInfo3);
        }
    }

    @Override
    public View makeView() {
        return new TextView(LiveViewDeDianIPCActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 99 reapplies the monitor layout. Code 2 with result 3 closes this screen.
        if (requestCode == 99) {
            applyMonitorLayout(deviceInfo3);
        } else if (requestCode == 2 && resultCode == 3) {
            AppLog.logVerboseAt("LiveViewActivity", "finish This Activity");
            finish();
        } else if (resultCode == 123) {
            Intent intent1 = new Intent(LiveViewDeDianIPCActivity.this, LiveViewDeDianIPCActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", deviceUuid);
            bundle.putString("dev_uid", deviceUid);
            byte[] imageByte = null;
            bundle.putByteArray("snapshot", imageByte);
            bundle.putInt("camera_channel", streamType);
            intent1.putExtras(bundle);
            setResult(123, intent1);
            finish();
        } else if (requestCode == 111 && resultCode == 112) {
            musicIconHidden = false;
            CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
            CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
        } else if (requestCode == 111 && resultCode == 113) {
            musicIconHidden = true;
            btMusicIcon.clearAnimation();
            btMusicIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(deviceInfo3!=null){
            // A snapshot is taken before the layout is rebuilt so the device thumbnail survives
            // the orientation change.
            takeSnapshot();
            deviceInfo3.loadThumbnail(snapshot);
        }
        releaseViews();
        controlsHidden = true;
        orientationChanged = true;
        // onlineNum is set to -1 and aspectRatio to 0.618, so both are recomputed or reapplied by
        // the new layout.
        onlineNum = -1;
        aspectRatio = 0.618f;
        // The current resource configuration is read rather than newConfig. Landscape builds the
        // full-screen layout and portrait rebuilds the normal view. Any other orientation leaves
        // the layout untouched apart from the resets above.
        final Configuration newConfig1 = getResources().getConfiguration();
        myTimeText = (TextView) findViewById(R.id.mytime); // releaseViews dropped it; the old layout's time is redrawn once more
            if (newConfig1.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                myTimeText.invalidate();
                fullScreen = true;

                initLandscapeLayout();
                updateAmplifyButton();
            } else if (newConfig1.orientation == Configuration.ORIENTATION_PORTRAIT) {
                myTimeText.invalidate();
                fullScreen = false;
                initView();
                updateAmplifyButton();
            }
        configChanged = true;

    }

    @Override
    public void setContentView(final int layoutResId) {
        super.setContentView(layoutResId);
    }

    /**
     * Sets up the handlers the device callbacks and timers post to, and the locks, formats and
     * receivers the screen uses from onCreate on; the same message codes as the other live views.
     */
    public LiveViewDeDianIPCActivity() {
        mConnLock = new Object();
        playLock = new Object();
        playbackLock = new Object();
        currentDate = new Date();
        timeFormat = new SimpleDateFormat("HH:mm:ss");
        lastLocalTime = "";
        dateRecordMap = new TreeMap<String, ArrayList<RecordItem>>();
        wifiApList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
        listAdapter = new PresetAdapter();
        // The connect loop of onCreate runs while this holds; onPause and onDestroy clear it.
        autoPlaying = true;
        finishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action.eyedot.finishBroadcastReceiver".equals(intent.getAction())) {
                    finish();
                }
            }
        };
        keyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismissConnectingDialog();
                    finish();
                }
                return false;
            }
        };
        // Live view state: first frame, online count, stream time, battery, music icon, speed.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    Bundle data = msg.getData();
                    switch (msg.what) {
                        case 1:
                            deviceSwitched = false;
                            if (progressOverlay != null) progressOverlay.dismiss();
                            break;
                        case 99:
                            if (imageControlLayout != null) imageControlLayout.setVisibility(View.GONE);
                            break;
                        case 103:
                            updateMusicIcon();
                            break;
                        case 331:
                            removeMessages(331);
                            String speed = getNetworkSpeed(LiveViewDeDianIPCActivity.this);
                            if (clockText != null && !StringUtil.isEmpty(speed)) clockText.setText(speed);
                            sendEmptyMessageDelayed(331, 2000);
                            break;
                        case 793:
                            onRecordListItem(data);
                            break;
                        case 797:
                            if (data.getInt("result") == -1) showShortToast(R.string.BoFangLuXiangShiBai);
                            if (data.getInt("paramType") == 16 && progressOverlay != null) progressOverlay.dismiss();
                            break;
                        case 811:
                            // The day's records are loaded once the views stand, unless both lists are in.
                            if (dayRecordInfo == null || deviceInfo2 == null) {
                                startRecordPlayback();
                            }
                            break;
                        case 1118:
                            showConnectingDialog();
                            break;
                        case 1234:
                            if (progressOverlay != null) progressOverlay.dismiss();
                            dismissConnectingDialog();
                            String online = getString(R.string.ZaiXianRenShu) + ": " + data.getInt("onlinenum");
                            if (numberText != null) numberText.setText(online);
                            if (infoTextLeft != null) infoTextLeft.setText(online);
                            break;
                        case 1236:
                            showStreamTime(data.getInt("sectime"), null);
                            break;
                        case 1237:
                            showStreamTime(data.getInt("sectimeInt"), data.getString("sectime"));
                            break;
                        case 1239:
                            int battery = data.getByte("mDoorBellBattery");
                            if (batteryIcon != null) batteryIcon.setImageResource(DeviceIconRes.getBatteryLevelIcon(battery));
                            if (pirBatteryImage != null) pirBatteryImage.setImageResource(DeviceIconRes.getBatteryLevelIcon(battery));
                            break;
                        case 123123:
                            if (myTimeText != null) myTimeText.setText(lastLocalTime);
                            if (progressOverlay != null) progressOverlay.dismiss();
                            dismissConnectingDialog();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Preset results: 2 one preset, 997 list done, 995 cleared, 996 edited, 998 deleted, 999 added, 1000 failed.
        uiHandler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        SearchResult preset = new SearchResult();
                        preset.setName(msg.getData().getString("presetName"));
                        preset.setIndex(msg.getData().getInt("presetIndex"));
                        presetList.add(preset);
                        break;
                    case 997:
                        isLoadingPresets = false;
                        updateListVisibility();
                        if (listAdapter != null) listAdapter.notifyDataSetChanged();
                        break;
                    case 995:
                        presetList.clear();
                        if (listAdapter != null) listAdapter.notifyDataSetChanged();
                        updateListVisibility();
                        break;
                    case 996:
                    case 998:
                    case 999:
                        showShortToast(msg.what == 996 ? R.string.XiuGaiChengGong
                                : msg.what == 998 ? R.string.ShanChuChengGong : R.string.TianJiaChengGong);
                        presetList.clear();
                        if (listAdapter != null) listAdapter.notifyDataSetChanged();
                        waitingForPresets = true;
                        CPPPPIPCChannelManagement.getInstance().getPresetList(deviceUid);
                        break;
                    case 1000:
                        showShortToast(R.string.CaoZuoShiBai);
                        break;
                    default:
                        break;
                }
            }
        };
        // Device events: login state, link mode, privacy, wifi list, device info, set results.
        uiHandler3 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    Bundle data = msg.getData();
                    int param = data.getInt("param");
                    switch (msg.what) {
                        case 0:
                            if (param == 8 || param == 9 || param == 11) {
                                showShortToast(param == 8 ? R.string.DengLuMiMaCuoWu
                                        : param == 11 ? R.string.DengLuWeiShouQuan : R.string.LianJieShiBai);
                                finishWithResult();
                                finish();
                            } else if (param == 2) {
                                dismissConnectingDialog();
                            }
                            break;
                        case 1:
                            p2pMode = CPPPPIPCChannelManagement.getInstance().GetP2Pmode(deviceUid, param);
                            if (connectionTypeText != null && UbiaApplication.showConnectionType) {
                                connectionTypeText.setVisibility(View.VISIBLE);
                                connectionTypeText.setText(p2pMode == 2 ? "RELAY" : p2pMode == 3 ? "LAN" : "P2P");
                            }
                            break;
                        case 2:
                            if (param == 200 && privacyMode) {
                                showPrivacyText();
                            }
                            break;
                        case 833:
                            byte[] list = data.getByteArray("data");
                            int count = Packet.byteArrayToInt_Little(list, 0);
                            wifiApList.clear();
                            for (int i = 0; i < count && 4 + i * 36 + 36 <= list.length; i++) {
                                int offset = 4 + i * 36;
                                byte[] ssid = new byte[32];
                                System.arraycopy(list, offset, ssid, 0, 32);
                                AVIOCTRLDEFs.SWifiAp ap = new AVIOCTRLDEFs.SWifiAp(ssid, list[offset + 32],
                                        list[offset + 33], list[offset + 34], list[offset + 35]);
                                wifiApList.add(ap);
                                if (ap.status == 0 || ap.status == 3) {
                                    connectedSsid = StringUtil.fromBytes(ssid);
                                }
                            }
                            if (wifiSignalImage != null && wifiLockImage != null) refreshWifiState();
                            break;
                        case 961:
                            deviceInfoReady = true;
                            if (progressOverlay != null) progressOverlay.dismiss();
                            break;
                        case 1112:
                            if (loadingDialog2 != null) loadingDialog2.dismiss();
                            if (msg.arg1 == 0) {
                                showShortToast(R.string.XiuGaiChengGong);
                                updateFrequencyText(msg.arg2);
                            } else {
                                showShortToast(R.string.XiuGaiShiBai);
                            }
                            break;
                        case 1115:
                            if (msg.obj instanceof Integer && (Integer) msg.obj == 2) {
                                privacyMode = true;
                                if (privacyImage != null) privacyImage.setVisibility(View.VISIBLE);
                                updatePrivacyState(-12);
                                showPrivacyText();
                            }
                            break;
                        case 4692:
                            updateLightModeText(data.getInt("Result"));
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Music: 100 done, 101 play icon, 102 failed, 104 position, 105 status query.
        musicHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        showShortToast(R.string.CaoZuoChengGong);
                        break;
                    case 101:
                        if (playPauseIcon != null) {
                            playPauseIcon.setImageResource(musicPlayStatus == 0 ? R.drawable.music_pause : R.drawable.music_play);
                        }
                        break;
                    case 102:
                        showShortToast(R.string.CaoZuoShiBai);
                        break;
                    case 104:
                        if (musicPlayer != null && musicSeekBar != null) {
                            musicSeekBar.setProgress(musicPlayer.getColor());
                            if (musicTimeText != null) musicTimeText.setText(DateTimeUtil.formatDuration(musicPlayer.getColor()));
                        }
                        break;
                    case 105:
                        CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
                        break;
                    default:
                        break;
                }
            }
        };
        // Zoom: 101/106 digital in, 102/107 digital out, 108/109 lens in/out, 105 lens value, 200 reset.
        delayHandler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case 101:
                        case 106:
                        case 102:
                        case 107:
                            if (glView != null && glView.getVisibility() == View.VISIBLE) {
                                glView.setZoomRatio(msg.what == 101 || msg.what == 106);
                                setZoomText(glView.getCurrentScale());
                            }
                            sendEmptyMessageDelayed(msg.what, 45);
                            break;
                        case 108:
                        case 109:
                            CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, msg.what == 108 ? 24 : 23);
                            sendEmptyMessageDelayed(105, 150);
                            sendEmptyMessageDelayed(msg.what, 150);
                            break;
                        case 105:
                            CPPPPIPCChannelManagement.getInstance().getPtzZoomValue(deviceUid);
                            break;
                        case 200:
                            if (glView != null) {
                                glView.resetScale();
                                setZoomText(glView.getCurrentScale());
                            }
                            break;
                        default:
                            break;
                    }
                } catch (NumberFormatException e) {
                    setZoomText("");
                }
            }
        };
        // Firmware upgrade: 100 waits for the device to come back, 1001/1002 reconnect, 101-103 results.
        delayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (deviceInfo3 == null) return;
                switch (msg.what) {
                    case 1001:
                        CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceInfo3.deviceUid);
                        break;
                    case 1002:
                        CPPPPIPCChannelManagement.getInstance().StartPPPP(deviceInfo3.uid, deviceInfo3.deviceUid,
                                deviceInfo3.username, deviceInfo3.password, "");
                        break;
                    case 100:
                        if (deviceInfo3.isAuthorized) {
                            removeMessages(100);
                            CPPPPIPCChannelManagement.getInstance().getLastUpdateState(deviceInfo3.deviceUid);
                        } else if (connectionLoopRunning) {
                            sendEmptyMessageDelayed(1001, 100);
                            sendEmptyMessageDelayed(1002, 1000);
                            sendEmptyMessageDelayed(100, 5000);
                        } else {
                            progressHandler.removeMessages(104);
                            showUpgradeResultDialog(false);
                        }
                        break;
                    case 101:
                    case 102:
                    case 103:
                        progressHandler.removeMessages(104);
                        showUpgradeResultDialog(msg.what == 103);
                        break;
                    default:
                        break;
                }
            }
        };
        // Upgrade progress bar: 104 steps it until 99%.
        progressHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 104 && progressBar != null && progressText != null) {
                    upgradeProgress += new java.util.Random().nextInt(3);
                    if (upgradeProgress < 99) {
                        progressBar.setProgress((int) upgradeProgress);
                        progressText.setText((int) upgradeProgress + "%");
                        sendEmptyMessageDelayed(104, 2000);
                    }
                }
            }
        };
        // PTZ repeat: 65507 + pad steps the head once in that direction.
        ptzRepeatHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int pad = msg.what - 65507;
                int[] commands = {2, 1, 6, 3};
                if (pad >= 0 && pad < commands.length) {
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, commands[pad]);
                }
            }
        };
        // Playback position of model 40 devices: obj is the frame time in seconds.
        sdCardHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 99 && msg.obj instanceof Integer && progressSeekBar != null) {
                    int position = (Integer) msg.obj - playbackStartTime;
                    if (position >= 0 && position <= progressSeekBar.getMax()) {
                        progressSeekBar.setProgress(position);
                        if (nowTimeText != null) nowTimeText.setText(DateTimeUtil.formatDuration(position));
                    }
                }
            }
        };
        // 105 hides the animated panel.
        panelHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 105 && animatedPanel != null) setAnimatedPanelVisible(false);
            }
        };
        // Photo folder scan: 1 files found, 1111 no folder.
        mediaHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (eventListAdapter != null) eventListAdapter.notifyDataSetChanged();
                if (emptyView != null) {
                    emptyView.setVisibility(msg.what == 1111 || allItems.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }
        };
        // Wifi setting: 222 asks for the list again, 1112 arg1 2 means connecting.
        wifiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 222) {
                    CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
                } else if (msg.what == 1112) {
                    busy = msg.arg1 == 2;
                    if (busy) showShortToast(R.string.LianJieZhong);
                }
            }
        };
    }

    /** The music icon turns while a track or the Bluetooth player plays, and hides when neither does. */
    private void updateMusicIcon() {
        if (musicPlayer != null) {
            musicPlayStatus = musicPlayer.getBadgeCount();
        }
        if (btMusicIcon == null || musicIconHidden) {
            return;
        }
        boolean playing = musicPlayer != null && musicPlayStatus != 1 && musicPlayStatus != 2
                || btPlayerState != null && btPlayerState.getPlayState() != 0;
        if (musicPlayer != null || btPlayerState != null) {
            btMusicIcon.setVisibility(View.VISIBLE);
            if (playing) {
                btMusicIcon.startAnimation(rotateAnimation);
            } else {
                btMusicIcon.clearAnimation();
            }
        } else {
            btMusicIcon.clearAnimation();
            btMusicIcon.setVisibility(View.GONE);
        }
        if (musicHandler != null) {
            musicHandler.sendEmptyMessage(101);
        }
    }

    /** Shows the stream's time; playback times also move the timeline, unless it is being dragged. */
    private void showStreamTime(int seconds, String text) {
        if (progressOverlay != null) progressOverlay.dismiss();
        dismissConnectingDialog();
        if (seconds < 1000000000 || currentTimeText == null) {
            return;
        }
        currentTimeText.setText(text != null ? text : DateTimeUtil.formatWithPattern(seconds * 1000L, "HH:mm:ss"));
        updateDateDisplay(seconds * 1000L);
        if (timelineView != null && !timelineView.isDragging && !timelineView.isScrolling) {
            timelineView.scrollToOffset(seconds - timelineView.getToadyStartTime());
        }
    }

    private void showPrivacyText() {
        String text = getString(R.string.YinSiMoShi);
        if (numberText != null) numberText.setText(text);
        if (infoTextLeft != null) infoTextLeft.setText(text);
    }

    /** One record of the day's list (793); the last one (end flag set) shows the list. */
    private void onRecordListItem(Bundle data) {
        if (dataList == null) {
            dataList = new ArrayList<RecordFile>();
        }
        int time = data.getInt("datein_sec");
        if (time > 0 && data.getInt("end") == 0) {
            dataList.add(new RecordFile(data.getInt("event"), time, data.getInt("status"),
                    (short) data.getInt("length"), data.getInt("filesize")));
            return;
        }
        Collections.sort(dataList);
        if (recordAdapter != null) {
            recordAdapter.setItems(dataList);
        }
        if (dataList.isEmpty()) {
            showShortToast(R.string.WeiZhaoDaoRenHeJiL);
        }
        if (progressOverlay != null && progressOverlay.isShowing()) {
            progressOverlay.dismiss();
        }
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alarmEnabled = saveToSystemAlbum = ProfileStore.getInstance().getBooleanOrDefault("IS_SAVETOSYSTEM", false); // where records go, as the CSee live view reads it

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
		);

		errorTipShown = false;

		gestureDetector = new GestureDetector(this, new GestureListener());

		deviceModel = UbiaApplication.getInstance().getVersionSuffix();

		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.image_rotation);

		if("12".equals(deviceModel) || "31".equals(deviceModel) || UbiaApplication.versionSuffix.equals("33") || "42".equals(UbiaApplication.versionSuffix) || UbiaApplication.versionSuffix.equals("37")
				|| UbiaApplication.versionSuffix.equals("38")|| UbiaApplication.versionSuffix.equals("39")|| UbiaApplication.versionSuffix.equals("36") || "30".equals(deviceModel) || "20".equals(deviceModel) || "40".equals(deviceModel)){
			featureEnabled = false;
		}
		intentFilter = new IntentFilter();
		//调用addAction 添加Action
		intentFilter.addAction("action.eyedot.finishBroadcastReceiver");
		//动态注册广播接收器
		this.registerReceiver(finishReceiver,intentFilter);

		firstLoad = true;
		streamSetting = -1;
		// 获取屏幕信息
		Display display = getWindowManager().getDefaultDisplay();
		mScreenWidth = display.getWidth();
		mScreenHeight = display.getHeight();

		density =  mScreenWidth / 720.0;
		this.audioManager = (AudioManager)this.getSystemService(AUDIO_SERVICE);

		mMaxSystemVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		audioState = this.audioManager.getStreamVolume(AudioManager.STREAM_RING);
		// Integer division happens before the multiply, so 255 / mMaxSystemVolume is truncated.
		// With a max of 7 and a current volume of 5 the result is 5 * 36 = 180, not 182; a max
		// above 255 makes the factor 0.
		mCurDeviceVolume = (audioState) * (255 / mMaxSystemVolume);

		// The same truncation applies here. With a max of 7 the factor is 15 / 7 = 2, so volume 7
		// maps to 14, not 15. Any max above 15 gives 0 for every volume.
		mCurBtVolume = (audioState) * (15 / mMaxSystemVolume);

		AppLog.logVerboseAt("test","  mCurDeviceVoice = " + mCurDeviceVolume +
				"   mCurBtVoice:" + mCurBtVolume + "   mMaxSystemVoice:" + mMaxSystemVolume);


		mCrashHandler = new SnapshotRecorder(frameListener);
		// This replaces the process-wide default handler, so uncaught exceptions on every thread
		// go to mCrashHandler for as long as the process lives, not just while this screen is
		// open.
		Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);

		loadingDialog2 = progressOverlay = musicPlayerView = loadingOverlay = new ProgressOverlay(this);
		loadingOverlay.show();
		// The loading overlay is shown first. Message 1118 follows 500 ms later, giving the UI
		// time to settle before whatever that message triggers.
		uiHandler.sendEmptyMessageDelayed(1118, 500);


		resources = getResources();
		deviceName = "";

		bottomItems = new ArrayList<String>();
		stringAdapter = new StringListAdapter(this, bottomItems);


		final Bundle bundle = getIntent().getExtras();
		// 获取设备uid
		deviceUid = bundle.getString("dev_uid");
		this.deviceType = this.receiveCall = bundle.getInt("isReceiveCall");
		this.deviceUuid = bundle.getString("dev_uuid");

		connStatus = bundle.getString("conn_status");

		isLive = bundle.getBoolean("isLive");
		// The extra read on the line above is always overridden here. Only version "46" turns
		// isLive back on, further down.
		isLive = false;
		if(CPPPPIPCChannelManagement.getInstance() != null) {
			camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
		}
		deviceInfo = DeviceListFragment.getDeviceByUid(deviceUid);

		// 获取当前设备的信息
		if (deviceInfo == null) {
			// The device is looked up again after the reload; the screen closes only when the
			// reload throws and the device is still not found.
			try{
				DeviceListFragment.getInstance();
				DeviceListFragment.loadDevicesFromDb();
				deviceInfo = DeviceListFragment.getDeviceByUid(deviceUid);
			}catch (NullPointerException e){
				deviceInfo = DeviceListFragment.getDeviceByUid(deviceUid);
				if (deviceInfo == null) {
					finish();
					return;
				}
			}

		}
		// The device the screen shows; a switch in the device list replaces it.
		deviceInfo3 = deviceInfo;
		if(UbiaApplication.isCurrentVersion("46")){
			this.deviceType = this.receiveCall = 1;
			isLive = true;
		}

		// A mode of -1 is used for model 40, live mode, direct-connect and model 56 devices. Every
		// other device keeps the default currentMode.
		if(DeviceFeatureFlags.isModel40() || isLive)
			currentMode = -1;
		if(DeviceFeatureFlags.isDirectConnectModel() || DeviceFeatureFlags.isModel56())
			currentMode = -1;


		audioEncoder = new AudioRecorder(this);
		// Queued commands for this uid are cleared before the poll thread can issue new connection
		// or stream commands.
		CPPPPIPCChannelManagement.getInstance().removeAllCmd(deviceUid);
		canRequestStream = true;
		streamRequested = true;
		autoConnect = true;

		// 每 2 秒检查一次连接，已连接则开启直播流，否则重连或提示连接失败
		new Thread(){
			@Override
			public void run() {
				// The loop runs only while both autoPlaying and autoConnect are true. It checks
				// every 2 s, and the sleep comes first, so the earliest action is 2 s after start.
				while(autoPlaying && autoConnect) {
					AppLog.logDebugSimple("Check StartPPPPLivestream count:"+retryCount);
					try {
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					videoStarted =true;
					audioStarted =false;

					if(autoConnect) {
						// A bleTimeout of 2 is treated as connected. The live stream is started
						// under mConnLock so it cannot overlap other connection work, and the
						// thread then exits for good.
						if(deviceInfo!=null && deviceInfo.bleTimeout == 2) {
							synchronized(mConnLock) {
								autoConnect = true;
								CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceInfo.deviceUid, liveChannel , new WeakReference<BaseActivity>(LiveViewDeDianIPCActivity.this).get());
							}
							//判断是否要打开音频
							if(deviceInfo.autoAudio || deviceInfo.getSasMode() == 1) {
								// Message 811 is queued for 1 s later, while audio starts
								// immediately. Both happen only when the device has auto-audio or
								// SAS mode 1.
								uiHandler.sendEmptyMessageDelayed(811, 1000);
								startAudio();
							}
							return;
						}
						// While the failure dialog is up or the screen is paused, the thread keeps
						// sleeping without counting retries. This stops a paused screen from
						// piling up failures.
						if (failDialogShown || isPaused) {
							continue;
						}
						if(!autoPlaying)
							return;
						retryCount++;
						// Reconnect logic runs only on even counts, i.e. every second 2 s tick
						// (about 4 s). A count above 8 means roughly 18 s of failed checks, which
						// raises the failure dialog once.
						if(retryCount % 2 == 0) {

							// In privacy mode, or for devices that are not in the no-specific
							// mode, the poll thread stops instead of retrying.
							if(privacyMode || !DeviceFeatureFlags.isNoSpecificMode(deviceInfo)) {
								return;
							}
							if(deviceInfo!=null && deviceInfo.bleTimeout == 2) {
								retryCount =0;
								continue;
							}
							// failCount is a copy, because retryCount may change before the posted
							// Runnable runs on the UI thread.
							final int failCount =  retryCount;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (failCount > 8) {
										if (!failDialogShown) {
											DialogManager.getInstance().showSimpleConfirmDialog(LiveViewDeDianIPCActivity.this, getString(R.string.LianJieShiBai), getString(R.string.LianJieShiBaiQingShuaXZS), new DialogManager.DialogActionListener() {
												@Override
												public void onConfirm() {
													if (deviceInfo.bleTimeout == 2 || exiting)
														return;
													failDialogShown = false;
													deviceInfo.resetToFallbackBle();
													CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceUid);
													// This 500 ms sleep runs on the UI thread inside the
													// dialog callback, so the UI blocks while the link
													// tears down.
													SystemClock.sleep(500);
													if (autoPlaying)
														connectDevice(deviceInfo);
												}

												@Override
												public void onCancel() {
													failDialogShown = false;
													finishWithResult();
													finish();
												}

												@Override
												public void onDismiss() {

												}
											});
											failDialogShown = true;
											// The counter resets after the dialog appears, so a
											// retry from the dialog starts a fresh count of
											// roughly 18 s.
											retryCount = 0;
										}
									} else {
										// 启动连接
										if (deviceInfo.bleTimeout != 11 && deviceInfo.bleTimeout != 10 && deviceInfo.bleTimeout != 2 && deviceInfo.bleTimeout != 0) {
											deviceInfo.resetToFallbackBle();
											CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceUid);	//P2P 断开
											SystemClock.sleep(500);
										}
										if (autoPlaying) {
											connectDevice(deviceInfo);
										}
									}
							}
							});
						}
					}
				}
			}
		}.start();

		initSettingItems();

		clickListener = new ControlClickListener();
		musicClickListener = new MusicControlClickListener();

		zoomClickListener = new ZoomClickListener();
	}

	protected void updateSoundButtons() {
		try {
			if (talking) {
				stopTalk();
			}

			if (isSpeakerOn)
				stopAudio();

            // This turns both the speaker and talk flags off after stopTalk and stopAudio have
            // run, so the icon choice below sees the idle state.
            isSpeakerOn = talking = isSpeakerOn = false;
			// The voice-icon skin is used only in portrait, with sound mode 0, on those device
			// families. Every other case uses the door-style or default mute icons.
			if ((DeviceFeatureFlags.usesVoiceIcons() || UbiaApplication.isCurrentVersion("46") || DeviceFeatureFlags.isModel56()) && !fullScreen && deviceInfo.getSoundMode() == 0) {
				if (soundButton != null) {
					soundButton.setBackgroundResource(R.drawable.pic_live_voice_off);

				}
				soundIcon
						.setImageResource(R.drawable.selector_live_sound_mute_img);
			} else {
				if (loudspeakerImage != null) {
					if (canUseSpeaker()) {
						loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
					} else if(isPlaybackSupported()) {
						loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
					} else {
						loudspeakerImage
								.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
					}
				}

				if (soundButton != null) {
					if(isPlaybackSupported()) {
						soundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
					} else
						soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);

					if (canUseSpeaker()) {
						soundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
					}
				}
				if (speakerIcon != null) {
					speakerIcon
							.setBackgroundResource(R.drawable.live_speaker_iv);
				}
			}
			AppLog.logDebugDirectAt("onTouch", "button_say.StopAllSpeak");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void startAudio() {
		// Without auto-connect, startAudio turns into starting talk only, and the listening setup
		// below is skipped.
		if(!autoConnect) {
			startTalk();

			return;
		}

		// Permission is requested, not awaited. Setup continues at once, even if the user later
		// denies RECORD_AUDIO.
		if (ContextCompat.checkSelfPermission(LiveViewDeDianIPCActivity.this, Manifest.permission.RECORD_AUDIO)
				!= PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(LiveViewDeDianIPCActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
		audioBuffer = AudioFrameQueue.getInstance();
		talkController = VoiceTalkController.getOrCreate(audioBuffer, this, this);
		prepareTalk();
		synchronized (this) {
			talkActive = true;

			// The shared queue is cleared under the activity lock before talk starts, so stale
			// frames from an earlier session are not sent.
			audioBuffer.clear();
			talkController.startTalk(deviceInfo.getAudioCodec());

			adjustMediaVolume();
			if(deviceInfo.getAudioMode() == 0)
				CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(deviceUid);
			// The live audio command is sent 300 ms after the audio thread is started. Both are
			// sent only for audio mode 0.
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (deviceInfo.getAudioMode() == 0)
						CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_CMD_Live(deviceUid);
				}
			}, 300);
		}
		isSpeakerOn = true;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ((DeviceFeatureFlags.usesVoiceIcons() || UbiaApplication.isCurrentVersion("46") || DeviceFeatureFlags.isModel56()) && !fullScreen && deviceInfo.getSoundMode() == 0) {
					if (soundButton != null) {
						soundButton.setBackgroundResource(R.drawable.pic_live_voice_on);
					}
					soundIcon.setImageResource(R.drawable.selector_live_sound_img);
				} else {
					if (soundButton != null) {
						if (canUseSpeaker() || isPlaybackSupported()) {
							soundButton.setBackgroundResource(R.drawable.door_screen_mute_on);
						} else
							soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
					}
				}
			}
		});
	}

	protected void stopAudio() {

		isSpeakerOn = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ((DeviceFeatureFlags.usesVoiceIcons() || UbiaApplication.isCurrentVersion("46") || DeviceFeatureFlags.isModel56()) && !fullScreen) {
					if (soundButton != null) {
						if (isPlaybackSupported()) {
							soundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
						} else {
							soundButton.setBackgroundResource(R.drawable.pic_live_voice_off);
							soundIcon.setImageResource(R.drawable.selector_live_sound_mute_img);
						}
					}
				} else {
					if (soundButton != null) {
						if (canUseSpeaker()) {
							soundButton.setBackgroundResource(R.drawable.door_screen_mute_off);
						} else {
							soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
						}
					}
				}
				// Model 40 updates its first bottom button to the muted look. This runs only when
				// dataFlag is false and the item is enabled, and buttonList must already hold at
				// least one entry.
				if((DeviceFeatureFlags.isModel40()) && !dataFlag) {
					ListItem listItem = buttonList.get(0);
					if (listItem != null && !listItem.isHidden) {
						listItem.setId(R.drawable.keeperlive_homecamera_shengyinoff);
						listItem.flagC = isSpeakerOn;
						listItem.setColorRes(R.color.dark_grey);
					}
				}
			}

		});

		// While an MP4 recording is running, device audio is left on so the recording keeps its
		// sound; only the UI shows muted.
		if (!mp4Recorder.isRecording()) {
			synchronized (this) {
				if(deviceInfo.getAudioMode() == 0)
					CPPPPIPCChannelManagement.getInstance().PPPPStopAudio_CMD_Live(deviceUid);
				// Shutdown mirrors start-up in reverse: the live audio command is stopped first,
				// then the audio thread 300 ms later.
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (deviceInfo.getAudioMode() == 0)
							CPPPPIPCChannelManagement.getInstance().PPPPStopAudioThread_Audio(deviceUid);
					}
				}, 300);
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
     */
    protected void stopTalk() {
        AppLog.logDebugAt("onTouch", "button_say.StopTalk");
        if (talkingIndicator != null) {
            talkingIndicator.setVisibility(View.GONE);
        }
        if (audioEncoder != null) {
            audioEncoder.stop();
            talking = false; // talk ends here: the recorder is released unless the speaker is on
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
                    if (ab1 != null && !ab1.isHidden) {
                        ab1.flagC = talking;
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
        ToastDialogUtil.dismissPopupWindow();
        DeviceListFragment.getInstance().setHasPendingUpdate(false);
        ZoomListenerHub.getInstance().setListener(null);
        CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
        ListenerDispatcher.getInstance().setDelegate(null);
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
        unregisterReceiver(finishReceiver);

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

        CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 10);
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
            String thumbnailPath = ifDir.getAbsoluteFile() + "/" + deviceUid + ".jpg";
            Bitmap frame = null;
            if (glView != null) {
                frame = glView.getLastPlayingView();
            }

            if (frame == null || frame.isRecycled()) {
                return;
            }

            if (frame != null) {
                saveThumbnail(thumbnailPath, BitmapUtil.resize(frame, 640, 360));
                // The source frame is recycled after the resized copy is saved.
                frame.recycle();
            }
        } else {
            Toast.makeText(this, this.getText(R.string.NinDeShouJiWeiAnZSDK).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        autoPlaying = false;
        foreground = false;
        isForeground = false;
        dismissConnectingDialog();
        AppLog.logVerboseAt("main", "LiveView on onPause");
        CPPPPChannelManagement.getInstance().setPlayInterface(null);
        CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
        CPPPPChannelManagement.getInstance().setgetCountBack(null);

        CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
        CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(LiveViewDeDianIPCActivity.this);
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
        CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
        com.baidu.push.PushManager.getInstance().setListener((com.baidu.push.PushCallback) null);
        DeviceEventHub.getInstance().setListener(null);
        ControlDispatcher.getInstance().setListener(null);
        com.baidu.push.PushStatusManager.getInstance().setCallback(null);
        com.baidu.push.WifiSetupManager.getInstance().setListener(null);
        WifiApManager.getInstance().setListener((WifiApListener) null);
        ControlDispatcher.getInstance().setListener(null);
        com.baidu.push.PushStatusManager.getInstance().setCallback(null);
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

    @Override
    protected void onResume() {
        super.onResume();

        // The first attempt reloads devices from the database; if the UID is still unknown, the
        // second attempt rebuilds the camera list.
        if (this.deviceInfo == null && this.deviceInfo == null) {
            try {
                DeviceListFragment.getInstance();
                DeviceListFragment.loadDevicesFromDb();
                this.deviceInfo = DeviceListFragment.getDeviceByUid(this.deviceUid);
            } catch (NullPointerException e) {
                this.deviceInfo = DeviceListFragment.getDeviceByUid(this.deviceUid);
            }
        }

        if (this.deviceInfo == null && this.deviceInfo == null) {
            try {
                DeviceListFragment.getInstance().initCameraList();
                this.deviceInfo = DeviceListFragment.getDeviceByUid(this.deviceUid);
            } catch (NullPointerException e) {
                this.deviceInfo = DeviceListFragment.getDeviceByUid(this.deviceUid);
                // The activity is closed here only when the retry inside this catch also finds no
                // device. Otherwise later steps dereference deviceInfo.
                if (this.deviceInfo == null) {
                    finish();
                    return;
                }
            }
        }
        if (DeviceListFragment.isLoggedIn()) {
            CloudApi.getInstance().setLoginListener(this);
        }

        // The per-UID sleep time is set before connecting, so it applies to this session's
        // channel.
        CPPPPIPCChannelManagement.getInstance().setSleepTime(this.deviceUid, 10000);
        connectDevice(this.deviceInfo);
        startLiveStream();

        showConnectingDialog();
        isPaused = false;
        dialogsVisible = true;
        isForeground = true;
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int orientation = wm.getDefaultDisplay().getOrientation();
        if (orientation != Surface.ROTATION_0 && orientation != Surface.ROTATION_180) { // If the screen rotation is not a portrait screen
            initLandscapeLayout();
        } else {
            initView();
        }
        if (CPPPPIPCChannelManagement.getInstance() != null) {
            WeakReference<LiveViewDeDianIPCActivity> ref = new WeakReference<>(this);
            CPPPPIPCChannelManagement.getInstance().setPlayInterface(ref.get());
            CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        }
        // The last upgrade's result, asked for once the camera is back (delayHandler's 100): 103 done, 102 failed.
        com.baidu.push.PushManager.getInstance().setListener(new com.baidu.push.PushCallback() {
            @Override
            public void onPushState(boolean responded, boolean succeeded) {
                delayHandler.sendEmptyMessage(succeeded ? 103 : 102);
            }
        });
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
            showInitPasswordDialog(deviceInfo);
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
            if (!(DeviceListFragment.isCurrentActivity(getClass().getSimpleName())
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
                    currentDate.setTime(System.currentTimeMillis());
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

            if (recorder.isRecording()) recorder.addVideoFrame(avFrame); // the record gets each frame before it is decoded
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
                batteryLevel = (byte) avFrame.getmBatteryLever();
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
            // hideUnusedControls runs after either direction of the toggle.
            hideUnusedControls();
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
        // Shown under the quality button, as tall as its rows (the view is not yet measured, so the heights above are 0).
        optionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        optionPopup.showAsDropDown(findViewById(R.id.live_regulate_vertical_rl));
    }

    /**
     * Binds the popup buttons. The popup height is reset to two or three view heights to match the
     * rows left visible.
     */
    private void initPopupViews() {
        standardLayout = vgaButton = (FrameLayout) settingsPopupView.findViewById(R.id.pop_vga_fl);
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

    /**
     * Records the chosen stream type under a per-device key, so a 1080-wide example UID "abc"
     * stores it as "DEVICE_LAST_STREAMTYPE" + "abc"; the write happens under mConnLock together
     * with the field update so readers holding that lock never see the two disagree.
     */
    private void switchStreamType(int streamType) {
        synchronized (mConnLock) {
            this.streamType = streamType;
            ProfileStore.getInstance().putInt("DEVICE_LAST_STREAMTYPE" + deviceInfo3.deviceUid, streamType);
        }
        // When the application flag is set the live view is torn down and rebuilt on a worker
        // thread; playLock keeps a second switch from interleaving its stop and reload with this
        // one.
        if (UbiaApplication.restartLiveOnSwitch) {
            // restart the live view off the UI thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    synchronized (playLock) {
                        releaseDecoder();
                        initDecoder();
                    }
                }
            }).start();
        }

        // From here on the caller's thread is used directly, including the 500 ms sleep below, so
        // the loading overlay is shown first to cover the pause.
        if (loadingDialog2 != null) loadingDialog2.show();
        // Clearing liveStarted and setting dateSelectPending marks the stream as not yet
        // delivering frames for the new type.
        liveStarted = false;
        dateSelectPending = true;
        deviceInfo3.isOnlineCheck = false;
        if (glRendering) {
            GLView view = this.glView;
        }
        // The device is asked to change stream only after the local state has been stored and
        // reset.
        CPPPPIPCChannelManagement.getInstance().ChangePPPPLivestream(this.deviceUid, streamType);
        try {
            // Fixed pause after requesting the stream change; an interrupt only prints the trace
            // and the method carries on.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        deviceInfo3.streamMode = 0;
        // Button highlighting is redrawn from the new streamType, so it must follow the field
        // assignment above.
        refreshQualityButtons();
        deviceSwitched = true;
    }

    /**
     * Highlights the button matching streamType. In full screen the codes map as 1 to the standard
     * button, 0 to flAlarmMode, 2 to the custom button and 250 to the auto button; any other value
     * leaves the buttons unchanged.
     */
    private void refreshQualityButtons() {
        if (fullScreen) {
            popVgaText.setTextColor(getResources().getColor(R.color.font_white_black));
            // Every branch clears the other buttons' background and selection so exactly one
            // option stays marked.
            if (streamType == 1) {
                standardLayout.setBackgroundColor(getResources().getColor(R.color.white));
                popVgaText.setTextColor(getResources().getColor(R.color.black));
                flAlarmMode.setBackgroundColor(Color.TRANSPARENT);
                flAlarmMode.setSelected(false);
                customButton.setBackgroundColor(Color.TRANSPARENT);
                customButton.setSelected(false);
                autoButton.setBackgroundColor(Color.TRANSPARENT);
                autoButton.setSelected(false);
                qualityText.setText(getString(R.string.BiaoQing));

            } else if (streamType == 0) {
                standardLayout.setBackgroundColor(Color.TRANSPARENT);
                popVgaText.setSelected(false);
                flAlarmMode.setBackgroundColor(getResources().getColor(R.color.white));
                flAlarmMode.setSelected(true);
                customButton.setBackgroundColor(Color.TRANSPARENT);
                customButton.setSelected(false);
                autoButton.setBackgroundColor(Color.TRANSPARENT);
                autoButton.setSelected(false);
                qualityText.setText(getString(R.string.GaoQing));

            } else if (streamType == 2) {
                standardLayout.setBackgroundColor(Color.TRANSPARENT);
                popVgaText.setSelected(false);
                flAlarmMode.setBackgroundColor(Color.TRANSPARENT);
                flAlarmMode.setSelected(false);
                flAlarmMode.setBackgroundColor(Color.TRANSPARENT);
                flAlarmMode.setSelected(false);
                customButton.setBackgroundColor(getResources().getColor(R.color.white));
                customButton.setSelected(true);
                autoButton.setBackgroundColor(Color.TRANSPARENT);
                autoButton.setSelected(false);
                // The custom label text comes from the device info rather than a fixed string
                // resource.
                qualityText.setText(StringUtil.getCustomQualityName(deviceInfo3));
            } else if (streamType == 250) {
                standardLayout.setBackgroundColor(Color.TRANSPARENT);
                popVgaText.setSelected(false);
                flAlarmMode.setBackgroundColor(Color.TRANSPARENT);
                flAlarmMode.setSelected(false);
                customButton.setBackgroundColor(Color.TRANSPARENT);
                customButton.setSelected(false);
                autoButton.setBackgroundColor(getResources().getColor(R.color.white));
                autoButton.setSelected(true);
                qualityText.setText(getString(R.string.ZiDong));
            }

        } else {
            // Outside full screen only codes 1, 0 and 2 have labels; 250 changes no colours here.
            if (streamType == 1) {
                qualityLabelStandard.setTextColor(getResources().getColor(R.color.blue_light));
                fullHdTextView.setTextColor(getResources().getColor(R.color.white));
                hdTextView.setTextColor(getResources().getColor(R.color.white));
            } else if (streamType == 0) {
                qualityLabelStandard.setTextColor(getResources().getColor(R.color.white));
                fullHdTextView.setTextColor(getResources().getColor(R.color.white));
                hdTextView.setTextColor(getResources().getColor(R.color.blue_light));
            } else if (streamType == 2) {
                qualityLabelStandard.setTextColor(getResources().getColor(R.color.white));
                fullHdTextView.setTextColor(getResources().getColor(R.color.blue_light));
                hdTextView.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }

    /**
     * Marks one of the four mode rows in blue and clears the rest; an index outside 0 to 3 only
     * dismisses the popup.
     */
    private void selectMode(int modeIndex) {
        optionPopup.dismiss();
        if (modeIndex == 0) {
            modeLayout0.setBackgroundColor(getResources().getColor(R.color.blue));
            modeLayout1.setBackgroundColor(Color.TRANSPARENT);
            modeLayout2.setBackgroundColor(Color.TRANSPARENT);
            modeLayout3.setBackgroundColor(Color.TRANSPARENT);
        } else if (modeIndex == 1) {
            modeLayout0.setBackgroundColor(Color.TRANSPARENT);
            modeLayout1.setBackgroundColor(getResources().getColor(R.color.blue));
            modeLayout2.setBackgroundColor(Color.TRANSPARENT);
            modeLayout3.setBackgroundColor(Color.TRANSPARENT);
        } else if (modeIndex == 2) {
            modeLayout0.setBackgroundColor(Color.TRANSPARENT);
            modeLayout1.setBackgroundColor(Color.TRANSPARENT);
            modeLayout2.setBackgroundColor(getResources().getColor(R.color.blue));
            modeLayout3.setBackgroundColor(Color.TRANSPARENT);
        } else if (modeIndex == 3) {
            modeLayout0.setBackgroundColor(Color.TRANSPARENT);
            modeLayout1.setBackgroundColor(Color.TRANSPARENT);
            modeLayout2.setBackgroundColor(Color.TRANSPARENT);
            modeLayout3.setBackgroundColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Same pattern for the three sub-tabs; the popup is dismissed whatever the index.
     */
    private void selectSubTab(int tabIndex) {
        if (tabIndex == 0) {
            tabLayout0.setBackgroundColor(getResources().getColor(R.color.blue));
            tabLayout1.setBackgroundColor(Color.TRANSPARENT);
            tabLayout2.setBackgroundColor(Color.TRANSPARENT);
        } else if (tabIndex == 1) {
            tabLayout0.setBackgroundColor(Color.TRANSPARENT);
            tabLayout1.setBackgroundColor(getResources().getColor(R.color.blue));
            tabLayout2.setBackgroundColor(Color.TRANSPARENT);
        } else if (tabIndex == 2) {
            tabLayout0.setBackgroundColor(Color.TRANSPARENT);
            tabLayout1.setBackgroundColor(Color.TRANSPARENT);
            tabLayout2.setBackgroundColor(getResources().getColor(R.color.blue));
        }
        optionPopup.dismiss();
    }

    /**
     * Index 0 checks fluentLayout for null, while indexes 1 and 2 use it directly, so it must
     * exist before those are chosen.
     */
    private void selectSizeOption(int sizeIndex) {
        if (sizeIndex == 0) {
            if (fluentLayout != null) {
                fluentLayout.setBackgroundColor(getResources().getColor(R.color.blue));
            }
            sizeLayout2.setBackgroundColor(Color.TRANSPARENT);
            sizeLayout1.setBackgroundColor(Color.TRANSPARENT);
        } else if (sizeIndex == 1) {
            fluentLayout.setBackgroundColor(Color.TRANSPARENT);
            sizeLayout2.setBackgroundColor(Color.TRANSPARENT);
            sizeLayout1.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (sizeIndex == 2) {
            fluentLayout.setBackgroundColor(Color.TRANSPARENT);
            sizeLayout2.setBackgroundColor(getResources().getColor(R.color.blue));
            sizeLayout1.setBackgroundColor(Color.TRANSPARENT);
        }
        optionPopup.dismiss();
    }

    /**
     * Confirms entering privacy mode; accepting sets changingPassword, sends the security password
     * parameters and requests private mode 2 for this device.
     */
    public void showReplacePopup() {
        View popView = getLayoutInflater().inflate(R.layout.dialog_ipc_replace, (ViewGroup) null);

        privacyPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView title = (TextView) popView.findViewById(R.id.replace_title);
        TextView tv = (TextView) popView.findViewById(R.id.replace_tv);
        TextView cancel = (TextView) popView.findViewById(R.id.replace_cancel);
        TextView ok = (TextView) popView.findViewById(R.id.replace_ok);

        title.setText(getString(R.string.JinRuYinSiMoShiJGBSSSPLHLXGNSFJRYSMS));
        tv.setVisibility(View.GONE);
        ok.setTextColor(getResources().getColor(R.color.blue_light));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyPopup.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changingPassword = true;
                channelManager.setNewSecurityPasswordParam(deviceUid, "admin", "1234");
                CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
                privacyPopup.dismiss();
            }
        });
        privacyPopup.setOutsideTouchable(true);

        // The popup is offset by a quarter of the monitor width and half its height, e.g. a
        // 1080x600 layout gives an offset of (270, 300).
        privacyPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY, monitorLayout.getWidth() / 4, monitorLayout.getHeight() / 2);
    }

    /**
     * Prompts for the security password; the text depends on securityCheckMode, and dismissing the
     * popup by any route resets both passwordPromptActive and securityCheckMode.
     */
    private void showVerifyPasswordPopup() {
        View popView = getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, (ViewGroup) null);
        menuPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        passwordView = (PasswordView) popView.findViewById(R.id.privacy_pwd_view);
        ImageView back = (ImageView) popView.findViewById(R.id.back);
        bottomBarView = popView.findViewById(R.id.space_view);
        // The bottom spacer is hidden in full screen and shown otherwise, and only if the layout
        // contains it.
        if (bottomBarView != null) if (fullScreen) {
            bottomBarView.setVisibility(View.GONE);
        } else {
            bottomBarView.setVisibility(View.VISIBLE);
        }

        RelativeLayout rl = (RelativeLayout) popView.findViewById(R.id.private_back_rel);
        back.setVisibility(View.VISIBLE);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordPromptActive = false;
                menuPopup.dismiss();
            }
        });
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                passwordPromptActive = false;
                securityCheckMode = false;
            }
        });
        TextView pwdtext_tv = (TextView) popView.findViewById(R.id.pwdtext_tv);
        if (securityCheckMode) {
            pwdtext_tv.setText("" + (getString(R.string.ShuRuAnQuanMiMa)));
        } else {
            pwdtext_tv.setText("" + (getString(R.string.ShuRuAnQuanMiMaKS)));
        }
        TextView pwdtext_tip_tv = (TextView) popView.findViewById(R.id.pwdtext_tip_tv);
        pwdtext_tip_tv.setVisibility(View.GONE);

        // Finishing input sends the typed password to the device for checking; the result is not
        // handled here.
        passwordView.setOnFinishInput(new PasswordView.FinishInputListener() {
            @Override
            public void onFinish() {

                CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(deviceUid, passwordView.getStrPassword());
            }
        });
        menuPopup.setOutsideTouchable(true);
        // The anchor view depends on the screen state: full screen and playback-capable layouts
        // anchor at the top-left corner, others use the centred offset below.
        if (fullScreen) {
            menuPopup.showAtLocation((View) findViewById(R.id.mview_rl), Gravity.NO_GRAVITY, 0, 0);
        } else if (isPlaybackSupported()) {
            menuPopup.showAtLocation((View) findViewById(R.id.monitor_rl), Gravity.NO_GRAVITY, 0, 0);
        } else {
            menuPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY, monitorLayout.getWidth() / 4, monitorLayout.getHeight() / 2);
        }
    }

    /**
     * Sets or enters the privacy password. An empty pendingCommand means the first entry of a new
     * password; a non-empty one means the confirmation round.
     */
    public void showSetPasswordPopup() {
        View popView = getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, (ViewGroup) null);
        menuPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        passwordView = (PasswordView) popView.findViewById(R.id.privacy_pwd_view);
        ImageView back = (ImageView) popView.findViewById(R.id.back);

        RelativeLayout rl = (RelativeLayout) popView.findViewById(R.id.private_back_rel);

        back.setVisibility(View.VISIBLE);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuPopup.dismiss();
            }
        });

        TextView pwdText = (TextView) popView.findViewById(R.id.pwdtext_tv);
        if (!privacyMode) {
            if (pendingCommand.equals("")) {
                pwdText.setText("" + (getString(R.string.QingSheZhiYinSiMoSDKQMM)));
            } else {
                pwdText.setText("" + (getString(R.string.QingZaiCiShuRuKaiQMM)));
            }
            TextView pwdtext_tip_tv = (TextView) popView.findViewById(R.id.pwdtext_tip_tv);
            pwdtext_tip_tv.setVisibility(View.GONE);
        } else {
            pwdText.setText("" + (getString(R.string.ShuRuMiMaKaiQiSXJ)));
            // On devices whose EK value is above 11 the tip line is hidden when the password is
            // requested to leave privacy mode.
            if (deviceInfo3.getEK() > 11) {
                TextView pwdtext_tip_tv = (TextView) popView.findViewById(R.id.pwdtext_tip_tv);
                pwdtext_tip_tv.setVisibility(View.GONE);
            }
        }

        passwordView.setOnFinishInput(new PasswordView.FinishInputListener() {
            @Override
            public void onFinish() {
                // Only newer device versions use the two-entry flow; older ones send the typed
                // value as a security password check.
                if (DeviceFeatureFlags.isVersionAbove11(deviceInfo3.getEK())) {
                    if (!privacyMode) {
                        // first entry is kept, the popup reopens for the confirmation
                        if (pendingCommand.equals("")) {
                            pendingCommand = passwordView.getStrPassword();
                            passwordView.clear();
                            menuPopup.dismiss();
                            pwdText.setText("" + getString(R.string.QingSheZhiYinSiMoSDKQMM));
                            showSetPasswordPopup();
                        } else {
                            pwdText.setText("" + getString(R.string.QingZaiCiShuRuKaiQMM));
                            // Private mode 2 is requested only when both entries match; either way
                            // pendingCommand is reset so the next attempt starts from the first
                            // entry.
                            if (pendingCommand.equals(passwordView.getStrPassword())) {
                                CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2, passwordView.getStrPassword().getBytes());
                            } else {
                                ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.QueRenMiMaYuMiMBF));
                            }
                            pendingCommand = "";
                            passwordView.clear();
                            menuPopup.dismiss();
                        }
                    } else {
                        // Already in privacy mode, one entry is enough: private mode 0 is
                        // requested with the typed password.
                        pendingCommand = "";
                        CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 0, passwordView.getStrPassword().getBytes());
                        passwordView.clear();
                    }
                } else {
                    CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(deviceUid, passwordView.getStrPassword());
                }
            }
        });
        menuPopup.setOutsideTouchable(true);
        menuPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY, monitorLayout.getWidth() / 4, monitorLayout.getHeight() / 2);
    }

    /**
     * Takes the last frame shown by the GL view and returns early when none is available, so no
     * animation or save happens without a frame.
     */
    public void saveSnapshot() {
        if (glView != null) {
            snapshot = glView.getLastPlayingView();
        }

        if (snapshot == null) {
            return;
        }
        snapshotPreview.setImageBitmap(snapshot);
        snapshotPreview.setVisibility(View.VISIBLE);
        // The animation is loaded once and reused; its listener hides the preview when the
        // animation ends.
        if (animation == null) animation = AnimationUtils.loadAnimation(this, R.anim.save_image_anim);
        snapshotPreview.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                snapshotPreview.setVisibility(View.GONE);
            }
        });

        if (snapshot != null) {
            // Saving holds the bitmap's monitor so other code synchronising on the same bitmap
            // waits until the save call returns.
            synchronized (snapshot) {
                new PhotoSaver(snapshot, deviceInfo3, LiveViewDeDianIPCActivity.this, uiHandler3).saveImageToSystem();
                System.gc();
            }
        }
        // The device file list is reloaded only outside full screen.
        if (!fullScreen) {
            loadDeviceFiles();
        }
    }

	/**
	 * When flag is set, the preset tab and left panel are shown and the control bar and PTZ view
	 * are hidden. Otherwise the control tab is shown, and PTZ is shown only when the device
	 * reports PTZ support or PTZ is forced.
	 */
	private void updatePresetView() {
		AppLog.logDebugSimple("show_preset_view:" + flag);
		if (flag) {
			cruiseTabText.setTextColor(getResources().getColor( R.color.text_color_blue));
			bottomLabel.setTextColor(getResources().getColor( R.color.dark_gray_text_color));
			bottomLeftPanel.setVisibility(View.VISIBLE);
			controlBar.setVisibility(View.GONE);
			if (ptzView != null) {
				if (!fullScreen && bottomCenterPanel != null) bottomCenterPanel.setVisibility(View.GONE);
				ptzView.setVisibility(View.GONE);
			}
			if (bottomCenterPanel != null) bottomCenterPanel.setVisibility(View.GONE);
		} else {
			cruiseTabText.setTextColor(getResources().getColor( R.color.dark_gray_text_color));
			bottomLabel.setTextColor(getResources().getColor( R.color.text_color_blue));
			bottomLeftPanel.setVisibility(View.GONE);
			if (bottomLabel != null && bottomLabel.getVisibility() == View.GONE) {
				bottomLabel.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.VISIBLE);
			}
			controlBar.setVisibility(View.VISIBLE);
			if (ptzView != null) {
				if (deviceInfo3.getPtzSupport() == 1 || DeviceFeatureFlags.isPtzForced()) {
					if (!fullScreen && bottomCenterPanel != null) bottomCenterPanel.setVisibility(View.VISIBLE);
					ptzView.setVisibility(View.VISIBLE);
					if (bottomCenterPanel != null) bottomCenterPanel.setVisibility(View.VISIBLE);
				} else {
					if (!fullScreen && bottomCenterPanel != null) bottomCenterPanel.setVisibility(View.GONE);
					ptzView.setVisibility(View.GONE);
					if (bottomCenterPanel != null) bottomCenterPanel.setVisibility(View.GONE);
				}
			}
			
			controlBar.setVisibility(View.VISIBLE);
			LinearLayout presetParent = (LinearLayout) findViewById(R.id.preset_parent_llayout);
			
			if (presetParent != null) {
				// The preset parent is hidden only when the device supports neither PTZ nor
				// presets.
				if (deviceInfo3.getPtzSupport() == 0) {
					if (deviceInfo3.getPresetSupport() == 0) {
						presetParent.setVisibility(View.GONE);
					}
				}
			}

		}

	}

	private void updateLedSwitch(boolean isOpen) {
		if (isOpen) {
			clockWatermarkIcon.setImageResource(R.drawable.setting_switch_on);
		} else {
			clockWatermarkIcon.setImageResource(R.drawable.setting_switch_off);
		}
		
	}

	/**
	 * This reflects the device's unlock state and closes the pending progress overlay. The unlock
	 * row is not shown on model 40 devices. The monitor layout is re-applied because the row's
	 * visibility changes the space the monitor has.
	 */
	private void updateUnlockSwitch(boolean isOpen) {
		if (loadingDialog2 != null) loadingDialog2.dismiss();
		if (isOpen) {
			if (unlockSwitchIcon != null) unlockSwitchIcon.setImageResource(R.drawable.setting_switch_on);
			
			privacyMode = true;
			LinearLayout unlockItem = (LinearLayout) findViewById(R.id.unlock_ll);
			if (unlockItem != null && !DeviceFeatureFlags.isModel40()) {
				unlockItem.setVisibility(View.VISIBLE); 
			}
		} else {
			if (unlockSwitchIcon != null) unlockSwitchIcon.setImageResource(R.drawable.setting_switch_off); 
			
			privacyMode = false;
			LinearLayout unlockItem = (LinearLayout) findViewById(R.id.unlock_ll);
			if (unlockItem != null) {
				unlockItem.setVisibility(View.GONE);
			}
		}
		applyMonitorLayout(deviceInfo3);

	}

	/**
	 * osdEnabled flips as soon as the command is sent, without waiting for the device's reply.
	 * loadingDialog2 must be non-null here, unlike in the other toggles.
	 */
	private void toggleOsd() {
 
		loadingDialog2.show();

		if (osdEnabled) {
			CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid,0);
			osdEnabled = false;
		} else {
			CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid,1);
			osdEnabled = true;
		}

	}

	private void applyPrivateMode(boolean enable) {
		if (loadingDialog2 != null) loadingDialog2.show();
		if (enable) {
			// Devices matched by mapDeviceName enter private mode right away. For other devices,
			// the first request opens the privacy popup, or showReplacePopup when no popup exists,
			// and does not send the command.
			if (DeviceFeatureFlags.mapDeviceName(deviceInfo3.getEK())) {
				CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
			} else {
				// The first request shows the privacy popup; later ones go straight to the device
				if (!privacyPopupShown) {
					privacyPopupShown = true;
					if (privacyPopup != null) {
						privacyPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
					} else {
						showReplacePopup();
					}
				} else {
					CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
				}
			}
		} else {
			CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 0);//Shut down private mode.
		} 
	}

	private void updateMirrorSwitch(boolean isOpen) {
		if (isOpen) {
			dstSwitchIcon.setImageResource(R.drawable.setting_switch_on);
		}else {
			dstSwitchIcon.setImageResource(R.drawable.setting_switch_off); 
		}
		dstEnabled = isOpen;
	}

	/**
	 * dstEnabled is not changed here. It is updated only through updateMirrorSwitch when the
	 * device reports its state.
	 */
	private void toggleDst() {
		
		if (loadingDialog2 != null) loadingDialog2.show();

		if (dstEnabled) {
			CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid,0);
		} else {
			CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid,1);
		}

	}

	/**
	 * The popup is rebuilt on every call and is focusable at full size. OK sends the phone's time
	 * to the device, then closes the popup.
	 */
	public void showSyncTimeDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_ipc_replace, null);
		syncTimePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		TextView titleText = (TextView) view.findViewById(R.id.replace_title);
		TextView bodyText = (TextView) view.findViewById(R.id.replace_tv);
		bodyText.setVisibility(View.GONE); // Sync-time has no explanatory body text.

		TextView cancelBtn = (TextView) view.findViewById(R.id.replace_cancel);
		TextView okBtn = (TextView) view.findViewById(R.id.replace_ok);
		
		titleText.setText(R.string.TongBuShouJiShiJian);
		
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				syncTimePopup.dismiss();
			}
		});
 
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CPPPPIPCChannelManagement.getInstance().setSynPhoneTime(deviceInfo3.deviceUid); 
				syncTimePopup.dismiss();
			}
		});
	
		syncTimePopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);

	}

	private void showChangePasswordDialog2() {
		passwordDialog = new Dialog(this, R.style.Theme_Transparent);
		View view = passwordDialog.getLayoutInflater().inflate(R.layout.item_pwd_manager_change, (ViewGroup) null);
		passwordDialog.setContentView(view);

		final EditText et1 = (EditText) view.findViewById(R.id.old_pwd_et);
		final EditText et2 = (EditText) view.findViewById(R.id.new_pwd_et);
		final EditText et3 = (EditText) view.findViewById(R.id.new_pwd_comfirm_et);
		TextView btnCancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView btnOk = (TextView) view.findViewById(R.id.name_change_ok);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = et1.getText().toString().trim();// Original password
				String newPwd = et2.getText().toString().trim();// New password
				String newPwdConfirm = et3.getText().toString().trim();// Confirm new password
				
				// The checks run in order: all three fields filled, new password at least 4
				// characters, both new entries equal, and new different from old. Each field is
				// trimmed first, so "  ab  " counts as 2 characters.
				if (oldPwd.length() == 0 || newPwd.length() == 0 || newPwdConfirm.length() == 0) {
					showShortToast(R.string.YuanShiMiMaHuoXinMMBNWK);
					return;
				}

				if (newPwd.length() < 4 || newPwdConfirm.length() < 4) {
					showShortToast(R.string.MiMaZhangDuBiXuW4W);
					return;
				}

				if (!newPwd.equals(newPwdConfirm)) {
					showShortToast(R.string.LiangCiShuRuDeXinMMBYZ);
					return;
				}

				if (oldPwd.equals(newPwd)) {
					showShortToast(R.string.XinJiuMingChengXiangTongQZXXG);
					return;
				}
			
				// Devices matched by mapDeviceName change the private-code password; all others
				// change the security password. The dialog stays open after the request is sent.
				if (DeviceFeatureFlags.mapDeviceName(deviceInfo3.getEK())) {
					channelManager2.setNewPrivateCodePasswordParam(deviceUid, oldPwd, newPwd);
				} else {
					channelManager2.setNewSecurityPasswordParam(deviceUid, oldPwd, newPwd);
				}
			
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordDialog.dismiss();
			}
		});

		// The dialog is shown only while dialogsVisible is set, but it is built either way.
		if (dialogsVisible) passwordDialog.show();

	}

	/**
	 * This does nothing while the overlay is visible. Otherwise it empties the list and shows the
	 * empty-state text until the device answers the preset and settings requests.
	 */
	public void refreshPresets() {
		if (overlayLayout.getVisibility() == View.VISIBLE) return;
 
		switchMode(104);

		// The cruise tab is hidden for devices without preset support unless keepPresetTab is set.
		if (!keepPresetTab && deviceInfo3.getPresetSupport() != 1 && cruiseTabText != null) {
			cruiseTabText.setVisibility(View.GONE);
			bottomLeftPanel.setVisibility(View.GONE);
		}
		
		presetList.clear();
		listAdapter.notifyDataSetChanged();
		if (emptyPresetText != null) emptyPresetText.setVisibility(View.VISIBLE);
		if (presetListView != null) presetListView.setVisibility(View.GONE);
		presetsRequested = true;
		CPPPPIPCChannelManagement.getInstance().getPresetList(deviceUid); // Refresh preset list
		CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
		
	}

	private void registerStatusListener() { 
		 SearchDispatcher.getInstance().setListener(new LogCallback() { // Register device listener
	
			 
				@Override
				public void onPairOff(int supportLed, int supportAlarmLed) { 
				}
	
				
				@Override
				public void onFlagOff(boolean arg0) { 
				}
	
				  
				@Override
				public void onPair(int supportLed, int supportAlarmLed) { 
				}
	
				  
				@Override
				public void onFlag(boolean status) {
				}
	
				 
				@Override
				public void onTextFlag(String uid, boolean status) { 
				}
	
				// Device callbacks can arrive off the UI thread, so view updates are posted
				// through runOnUiThread.
				@Override
				public void onDeviceInfo(final DeviceInfo device) {
	
					runOnUiThread(new Runnable() {
						@Override
						public void run() { 
							if (device != null) {
								if (addPresetButton != null) {
									if (device.getPresetButtonSupport() == 1) {
										setExchangeButtonState(device.getPresetButtonState());
									}
								}
							}
							
							if (exchangeText != null) {
								// Scan visibility is read from deviceInfo3 and not from the
								// incoming device, and the same applies to the alarm row.
								if (deviceInfo3.getPtzScanState() == 1) {
									exchangeText.setVisibility(View.VISIBLE);
								    
								} else {
									exchangeText.setVisibility(View.GONE);
								}
							}
	
							if (device != null) {
								if (exchangeText != null) {
									if (device.getPtzScanState() == 1) {
										setExchangeTextState(device.ptzLrScanEnable);
									}
								}						 
							}
							
							if (deviceInfo3.cfgAmFlag == 1) {
								if (alarmLayout != null) alarmLayout.setVisibility(View.VISIBLE);
								
							} else {
								if (alarmLayout != null) alarmLayout.setVisibility(View.GONE);
							}
	
							// The raw byte is masked to 0..255. A value of 255 or 0 means no
							// battery reading is available. The low 7 bits are logged as the
							// charge level; for example, 0xE4 gives 228 and a level of 100.
							int battery = (device.battery & 0xff);
							if (battery == 255 || battery == 0) {
								// No battery level for 255 or 0: hide the icon.
	
								if (batteryIcon != null) batteryIcon.setVisibility(View.GONE);
							} else {
								if (batteryIcon != null) batteryIcon.setVisibility(View.VISIBLE);
							}
	
							byte quantity = (byte) (battery & 0x7F);
							int isPower = DeviceIconRes.getBatteryChargeIcon(battery);
	
							AppLog.logDebugSimple("\u7535\u91cf\uff1a" + quantity);
	
							// When no charge icon can be derived, the icon is hidden even if it
							// was just made visible.
							if (isPower != -1) {
								if (batteryIcon != null) batteryIcon.setImageResource(DeviceIconRes.getBatteryLevelIcon(battery));
							} else {
								if (batteryIcon != null) batteryIcon.setVisibility(View.GONE);
							}
	
						}
	
					});
				}
			});
	}

	/**
	 * Mode values 0 to 3 map to indoor 50 Hz, indoor 60 Hz, outdoor and night. Any other value
	 * leaves the text unchanged.
	 */
	private void updateFrequencyText(int mode) {
		if (environmentText != null) { 
			if (mode == 0) {
				environmentText.setText( getString( R.string.ShiNei50hz));
			} else if (mode == 1) {
				environmentText.setText( getString( R.string.ShiNei60hz));
			} else if (mode == 2) {
				environmentText.setText( getString( R.string.ShiWaiMoShi));
			} else if (mode == 3) {
				environmentText.setText( getString( R.string.YeJianMoShi));
			}
		}
	}

	private void showFrequencyDialog() {
		environmentDialog = new AlertDialog.Builder(this).create();
		
		View view = environmentDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, (ViewGroup) null);
		environmentDialog.setView(view);

		TextView tittleTv=(TextView) view.findViewById(R.id.setting_title_tv);
		TextView option1 = (TextView) view.findViewById(R.id.options01_tv);
		TextView option2 = (TextView) view.findViewById(R.id.options02_tv);
		TextView option3 = (TextView) view.findViewById(R.id.options03_tv);
		TextView option4 = (TextView) view.findViewById(R.id.options04_tv); 
		tittleTv.setText(getString(R.string.HuanJingMoShi)+" "+ getText( R.string.XuanZe));
		option1.setText( getString( R.string.ShiNei50hz) );
		option1.setVisibility(View.VISIBLE);
		option2.setText(getString( R.string.ShiNei60hz));
		option2.setVisibility(View.VISIBLE);
		option3.setText(getString( R.string.ShiWaiMoShi));
		option3.setVisibility(View.VISIBLE);
		option4.setText( getString( R.string.YeJianMoShi));
		
		// pageIndex holds the current environment mode from 0 to 3. The matching option is
		// highlighted.
		if (pageIndex == 0) {
			option1.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (pageIndex == 1) {
			option2.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (pageIndex == 2) {
			option3.setTextColor(getResources().getColor(R.color.blue_light));
		}else if (pageIndex == 3) {
			option4.setTextColor(getResources().getColor(R.color.blue_light));
		}
		
		option1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				setEnvironmentMode(0);
				environmentDialog.dismiss();
			}
		});

		option2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				setEnvironmentMode(1);
				environmentDialog.dismiss();
			}
		});

		option3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEnvironmentMode(2);
				environmentDialog.dismiss();
			}
		});
		option4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				setEnvironmentMode(3);
				environmentDialog.dismiss();
			}
		});

		if (dialogsVisible) environmentDialog.show();

	}

	private void setEnvironmentMode(int mode) {
		// A pageIndex of -1, meaning the current mode is unknown, blocks any change, and choosing
		// the current mode does nothing. The command is sent only when the progress overlay
		// exists.
		if (pageIndex == -1 || pageIndex == mode) return;
		
		if (loadingDialog2 != null) {
			loadingDialog2.show();
			CPPPPIPCChannelManagement.getInstance().SetEnvironmentModeParam(deviceInfo3.deviceUid, mode);
		}
		
	}

	/**
	 * Push modes 0 to 3 map to silent, ringtone, vibrate, and vibrate with ringtone. Any other
	 * value leaves the text unchanged.
	 */
	private void updatePushModeText(int mode) {
		if (eventNotificationText != null) {
			if (mode == 0) { 
				eventNotificationText.setText(getString( R.string.TuiSongJingYin));
			} else if (mode == 1) {
				eventNotificationText.setText(getString(R.string.TuiSongLingSheng));
			} else if (mode == 2) {
				eventNotificationText.setText(getString(R.string.TuiSongZhenDong));
			} else if (mode == 3) {
				eventNotificationText.setText(getString(R.string.ZhenDongHeLingSheng));
			}
		}
	}

	private void showTimeNotifyDialog() {
		alarmModeDialog = new AlertDialog.Builder(LiveViewDeDianIPCActivity.this).create();
		View views = alarmModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		alarmModeDialog.setView(views);

		// 查找相关信息
		TextView titleText = (TextView) views.findViewById(R.id.setting_title_tv);
		TextView optionsJingYin = (TextView) views.findViewById(R.id.options01_tv);
		TextView optionsLingshen = (TextView) views.findViewById(R.id.options02_tv);
		TextView optionsZhendong = (TextView) views.findViewById(R.id.options03_tv);
		TextView optionsZhendongLing = (TextView) views.findViewById(R.id.options04_tv);

		titleText.setText(getString(R.string.ShiJianTongZhi) + " " + getText(R.string.XuanZe));
		optionsJingYin.setText(getString(R.string.TuiSongJingYin));
		optionsJingYin.setVisibility(View.VISIBLE);
		optionsLingshen.setText(getString(R.string.TuiSongLingSheng));
		optionsLingshen.setVisibility(View.VISIBLE);
		optionsZhendong.setText(getString(R.string.TuiSongZhenDong));
		optionsZhendong.setVisibility(View.VISIBLE);
		optionsZhendongLing.setText(getString(R.string.ZhenDongHeLingSheng));
		optionsZhendongLing.setVisibility(View.VISIBLE);


		// cameraChannel values 0 to 3 highlight the option that setAlarmMode is called with for
		// the same number; any other value leaves every option unhighlighted.
		if (cameraChannel == 0) {
			optionsJingYin.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (cameraChannel == 1) {
			optionsLingshen.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (cameraChannel == 2) {
			optionsZhendong.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (cameraChannel == 3) {
			optionsZhendongLing.setTextColor(getResources().getColor(R.color.blue_light));
		}

		optionsJingYin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setAlarmMode(0);
				alarmModeDialog.dismiss();
			}
		});
		optionsLingshen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setAlarmMode(1);
				alarmModeDialog.dismiss();
			}
		});
		optionsZhendong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setAlarmMode(2);
				alarmModeDialog.dismiss();
			}
		});
		optionsZhendongLing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				setAlarmMode(3);
				alarmModeDialog.dismiss();
			}
		});
		// The dialog is built on every call but is shown only while dialogsVisible is set.
		if (dialogsVisible) {
			alarmModeDialog.show();
		}
	}

	private void setAlarmMode(int mode) {
		// The progress overlay is shown here, and this method never hides it.
		loadingDialog2.show();
		CPPPPIPCChannelManagement.getInstance().SetAlarmModeParam(deviceInfo3.deviceUid, mode);
	}

	private void showPresetAddDialog() {
		// Both guard flags are reset to off because the dialog's switch images start in the off
		// state, and the OK handler reads these fields.
		guardEnabled = false;
		guardSwitchOn = false;
		final Dialog loadingDialog = new Dialog(LiveViewDeDianIPCActivity.this, R.style.preset_dialog);
		View view = loadingDialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, null);
		loadingDialog.setContentView(view);

		final EditText inputEt = (EditText) view.findViewById(R.id.add_preset_name_et);
		TextView changeCancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView changeOK = (TextView) view.findViewById(R.id.name_change_ok);

		// The guard section is shown only when getCK() returns 1; otherwise the guard flags stay
		// off and the plain addPreset path is used.
		if (deviceInfo3.getCK() == 1) {
			RelativeLayout Guards = (RelativeLayout) view.findViewById(R.id.gurads_rllayout);
			Guards.setVisibility(View.VISIBLE);
		}

		//守望定时设置的控件
		final RelativeLayout watchTimeRl = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
		final EditText watchTimeEt = (EditText) view.findViewById(R.id.time_seconds_et);
		final ImageView watchTimeIv = (ImageView) view.findViewById(R.id.guards_enable_iv);
		final ImageView guardSwitchIv = (ImageView) view.findViewById(R.id.guards_switch_iv);
		final RelativeLayout ack = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
		watchTimeIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardEnabled = !guardEnabled;
				if (guardEnabled) {
					watchTimeIv.setImageResource(R.drawable.setting_switch_on);
					watchTimeRl.setVisibility(View.VISIBLE);
					ack.setVisibility(View.VISIBLE);
				} else {
					watchTimeIv.setImageResource(R.drawable.setting_switch_off);
					watchTimeRl.setVisibility(View.GONE);
					ack.setVisibility(View.GONE);
				}
			}
		});
		guardSwitchIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guardSwitchOn = !guardSwitchOn;
				if (guardSwitchOn) {
					guardSwitchIv.setImageResource(R.drawable.setting_switch_on);
				} else {
					guardSwitchIv.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});

		changeOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String nameStr = inputEt.getText().toString().trim();
				String watchTime = watchTimeEt.getText().toString().trim();
				// Only an empty name is rejected here; a name whose UTF-8 byte count is 32 or more
				// is rejected next, so a short name in multi-byte characters can still exceed the
				// limit.
				if ((nameStr == null) ||
						(nameStr.length() <= 0)) {
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
				} else if ((nameStr != null) && (nameStr.getBytes().length >= 32)) {
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
				} else {
					if (guardEnabled) {
						if (watchTime.isEmpty()) {
							ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
							return;
						}
						// A watch time that cannot be parsed is swallowed by the empty catch, so
						// neither request is sent and the dialog stays open without any message.
						try {
							int wTime = Integer.valueOf(watchTime);
							// Only the upper bound of 300 is checked; zero and negative values
							// pass through to the request.
							if (wTime > 300) {
								ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
								return;
							}
							CPPPPIPCChannelManagement.getInstance().addPresetGuards(deviceUid, nameStr, 31, guardSwitchOn ? 1 : 0, wTime);
						} catch (NumberFormatException e) {
						}
					} else {
						CPPPPIPCChannelManagement.getInstance().addPreset(deviceUid, nameStr, 0);
					}
					// Dismissal happens only once the name checks pass, and the guard path can
					// still return early before reaching it.
					loadingDialog.dismiss();
				}

			}
		});
		changeCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadingDialog.dismiss();
			}
		});
		loadingDialog.show();
	}

	private void showPresetEditDialog(String presetName, SearchResult data) {
		guardEnabled = false;
		guardSwitchOn = false;
		// The activity-wide dialog is reused across calls, so each call replaces its content view
		// and registers new listeners.
		if (loadingDialog == null) {
			loadingDialog = new Dialog(LiveViewDeDianIPCActivity.this, R.style.preset_dialog);
		}
		View view = loadingDialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, null);
		loadingDialog.setContentView(view);
		loadingDialog.setCanceledOnTouchOutside(false);
		TextView tvName = (TextView) view.findViewById(R.id.edit_preset_name_tv);
		tvName.setText(R.string.XiuGaiYuZhiWei);
		EditText nameEt = (EditText) view.findViewById(R.id.add_preset_name_et);
		TextView changeCancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView changeOK = (TextView) view.findViewById(R.id.name_change_ok);

		final RelativeLayout watchTimeRl = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
		final EditText watchTimeEt = (EditText) view.findViewById(R.id.time_seconds_et);
		final ImageView watchTimeIv = (ImageView) view.findViewById(R.id.guards_enable_iv);
		final ImageView guardSwitchIv = (ImageView) view.findViewById(R.id.guards_switch_iv);
		final RelativeLayout ack = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
		// Guard controls start from the preset's stored state: the selected flag enables the
		// guard, a count of 1 turns the switch on, and the port field fills the watch time.
		if (data.isSelected()) {
			guardEnabled = true;

			watchTimeIv.setImageResource(R.drawable.setting_switch_on);
			watchTimeRl.setVisibility(View.VISIBLE);
			ack.setVisibility(View.VISIBLE);
			if (data.getCount() == 1) {
				guardSwitchOn = true;
				guardSwitchIv.setImageResource(R.drawable.setting_switch_on);
			}
			watchTimeEt.setText(data.getPort() + "");
		}

		watchTimeIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardEnabled = !guardEnabled;
				if (guardEnabled) {
					watchTimeIv.setImageResource(R.drawable.setting_switch_on);
					watchTimeRl.setVisibility(View.VISIBLE);
					ack.setVisibility(View.VISIBLE);
				} else {
					watchTimeIv.setImageResource(R.drawable.setting_switch_off);
					watchTimeRl.setVisibility(View.GONE);
					ack.setVisibility(View.GONE);
				}
			}
		});
		guardSwitchIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guardSwitchOn = !guardSwitchOn;
				if (guardSwitchOn) {
					guardSwitchIv.setImageResource(R.drawable.setting_switch_on);
				} else {
					guardSwitchIv.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});
		nameEt.setText(presetName);


		changeOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String nameStr = nameEt.getText().toString().trim();

				String watchTime = watchTimeEt.getText().toString().trim();
				boolean selected = data.isSelected();
				// An unchanged name is refused only when the preset had no guard settings, so an
				// entry with guards can be saved again under the same name to update its watch
				// time or switch.
				if ((presetName.equals(nameStr)) && (!selected)) {
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.YuZhiWeiMingChengZhongF));
					return;
				}
				//判断合法性
				if ((nameStr == null) ||
						(nameStr.length() <= 0)) {
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
				} else if ((nameStr != null) && (nameStr.getBytes().length >= 32)) {
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
				} else {

					if (guardEnabled) {
						if (watchTime.isEmpty()) {
							ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
							return;
						}
						// An unparsable watch time falls back to 0 and is sent as that value,
						// unlike the add dialog, which sends nothing.
						int wTime = 0;
						try {
							wTime = Integer.valueOf(watchTime);
						} catch (NumberFormatException eo) {
						}
						if (wTime > 300) {
							ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
							return;
						}
						CPPPPIPCChannelManagement.getInstance().rePresetGuards(deviceUid, nameStr, 31, guardSwitchOn ? 1 : 0, wTime);
					} else {
						// Only this path passes the preset's index, while the guard path above
						// passes the constant 31 in the same argument position as the add dialog
						// does.
						CPPPPIPCChannelManagement.getInstance().rePreset(deviceUid, nameStr, data.getIndex());
					}
				}
			}
		});
		changeCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadingDialog.dismiss();
			}
		});
		if (dialogsVisible) {
			loadingDialog.show();
		}
	}

	/**
	 * Sleeps 500 ms on the calling thread between setting the IR mode and asking for the advanced
	 * info, giving the device time to apply the change before it is read back.
	 */
	private void setIrMode(int mode) {
		CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceUid, mode);
		// The popup is dismissed before the sleep, so it closes without waiting for the delay.
		popupWindow.dismiss();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
	}

    /**
     * Finds and styles the title bar, bottom bar and control icons. It needs deviceInfo to be
     * non-null, because the p2p-mode lookup near the end reads deviceInfo.bleState without a
     * check.
     */
    private void initViews2() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title);
        controlImage = (ImageView) findViewById(R.id.right_image);
        musicButton = (ImageView) findViewById(R.id.right_image3);
        secondRightImage = (ImageView) findViewById(R.id.right_image2);
        controlImage.setImageResource(R.drawable.selector_live_setting_img);
        musicButton.setImageResource(R.drawable.live_btn_music);
        secondRightImage.setOnClickListener(this);
        // The bottom bar is shown only outside full screen; the view may be absent from some
        // layouts, hence the null check.
        if (bottomBarView != null) {
            if (fullScreen) {
                bottomBarView.setVisibility(View.GONE);
            } else {
                bottomBarView.setVisibility(View.VISIBLE);
            }
        }
        if ((DeviceFeatureFlags.isModelSetB() || DeviceFeatureFlags.isModel56()) && !fullScreen) {
            controlImage.setVisibility(View.VISIBLE);
            controlImage.setImageResource(R.drawable.pic_ive_setting);
        }
        rootLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);
        // Full screen hides the settings and music buttons even when the model check just above
        // made settings visible, so this must come after that check.
        if (fullScreen) {
            controlImage.setVisibility(View.GONE);
            musicButton.setVisibility(View.GONE);
        }
        if (deviceInfo != null) {
            titleText.setText(deviceInfo.nickName);
        }

        titleText.setOnClickListener(this);
        amplifyButton = (ImageView) findViewById(R.id.full_screen_iv);
        findViewById(R.id.left_ll).setOnClickListener(this);
        controlImage.setOnClickListener(this);

        musicButton.setOnClickListener(this);

        syncTimeLayout = (RelativeLayout) findViewById(R.id.syn_device_time_rel);
        if (syncTimeLayout != null)
            syncTimeLayout.setOnClickListener(clickListener);
        snapshotPreview = saveImageView = (ImageView) findViewById(R.id.saveImage_iv);
        if (saveImageView != null) {
            saveImageView.setVisibility(View.GONE);
        }
        voiceStateImage = (ImageView) findViewById(R.id.voice_state);
        if (voiceStateImage != null) {
            // The voice indicator's drawable must be an AnimationDrawable or this cast throws. The
            // animation is started from a pre-draw listener because start has no visible effect
            // before the view is attached and drawn.
            final AnimationDrawable animation = (AnimationDrawable) voiceStateImage.getDrawable();
            ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    animation.start();
                    // Returning true lets every frame go ahead. The listener is never removed, so
                    // start is called on every draw pass.
                    return true;
                }
            };
            voiceStateImage.getViewTreeObserver().addOnPreDrawListener(listener);
        }
        // Door-style devices get a translucent title bar with an alpha of 100 out of 255, plus
        // their own back and settings icons. mutate keeps the alpha change from reaching other
        // users of the same drawable.
        if (canUseSpeaker() || isPlaybackSupported()) {
            titleText.setTextColor(getResources().getColor(R.color.white));
            RelativeLayout titleBar = (RelativeLayout) findViewById(R.id.title_father);
            titleBar.setBackgroundColor(getResources().getColor(R.color.transparent_color));
            titleBar.getBackground().mutate().setAlpha(100);
            backButton.setImageResource(R.drawable.door_screen_back);
            controlImage.setImageResource(R.drawable.door_screen_setting);
            controlImage.setVisibility(View.VISIBLE);
        }
        soundImage = (ImageView) findViewById(R.id.live_sound_vertical_iv);
        cctvImageView = (ImageView) findViewById(R.id.live_video_iv);
        loudspeakerImage = (ImageView) findViewById(R.id.live_loudspeaker_iv);
        doorVideoImage = (ImageView) findViewById(R.id.live_door_video_iv);
        recorderImage = (ImageView) findViewById(R.id.live_recorder_iv);
        soundSwitchImage = (ImageView) findViewById(R.id.live_sound_switch_iv);
        dstSwitchIcon = (ImageView) findViewById(R.id.live_mirror_switch_iv);
        privacyImage = (ImageView) findViewById(R.id.live_privacy_iv);
        speakerIcon = (ImageView) findViewById(R.id.live_speaker_iv);
        liveMenuImage = (ImageView) findViewById(R.id.live_camera_iv); // the control bar's snapshot icon (the menu holds the snapshot where it shows)
        updateAmplifyButton();
        setupLoudspeakerTouch();

        findViewById(R.id.live_regulate_vertical_rl).setOnClickListener(this);
        qualityText = (TextView) findViewById(R.id.live_regulate_tv);
        // The camera button's click target depends on the mode: the icon itself on battery devices
        // outside full screen, otherwise the enclosing frame.
        if (batteryEnabled && !fullScreen) {
            findViewById(R.id.live_camera_iv).setOnClickListener(this);
        } else {
            findViewById(R.id.live_camera_fl).setOnClickListener(this);
        }
        findViewById(R.id.live_video_fl).setOnClickListener(this);
        connectionTypeText = (TextView) findViewById(R.id.text_relay);
        connectionTypeText.setVisibility(View.GONE);
        cameraIcon = (ImageView) findViewById(R.id.pane_viedo_playback_iv);
        albumIcon = (ImageView) findViewById(R.id.photo_album_img);
        musicImage = (ImageView) findViewById(R.id.music_img);
        // The recording icons are restored from the recorder's live state, so rebuilding the
        // views, for example after a full-screen toggle, keeps the recording indicator in step.
        if (recorder != null && recorder.isRecording()) {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
            if (cctvImageView != null) {
                if (DeviceFeatureFlags.isModel47Alt2()) {
                    cctvImageView.setBackgroundResource(R.drawable.live_video_press);
                } else {
                    cctvImageView.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
                }
            }
            if (DeviceFeatureFlags.isModelSetG() && recorderImage != null) {
                if (DeviceFeatureFlags.isModel40() && !fullScreen) {
                    cameraIcon.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong_press);
                }
                recorderImage.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
            } else {
                if (cameraIcon != null) {
                    if (!fullScreen) {
                        cameraIcon.setImageResource(R.drawable.pic_live_camera_press);
                        // In this branch doorVideoImage is dereferenced without a null check, so
                        // it must already be bound whenever cameraIcon is non-null and the screen
                        // is not full screen.
                        doorVideoImage.setImageResource(R.drawable.door_screen_icon_video_ps);
                    } else {
                        // Inside the full-screen branch, the !fullScreen test is always false, so
                        // only the live_video images are ever used here.
                        if (DeviceFeatureFlags.isModel40() && !fullScreen) {
                            cameraIcon.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong_press);
                        } else {
                            cameraIcon.setImageResource(R.drawable.live_video_press);
                        }
                    }
                }
            }
        } else {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
            if (cctvImageView != null) {
                if (DeviceFeatureFlags.isModel47Alt2()) {
                    cctvImageView.setBackgroundResource(R.drawable.live_video);
                } else {
                    if (canUseSpeaker()) {
                        cctvImageView.setBackgroundResource(R.drawable.door_screen_icon_video);
                    } else {
                        if (canShowFullScreen()) {
                            cctvImageView.setBackgroundResource(R.drawable.door_screen_icon_video);
                        } else {
                            cctvImageView.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
                        }
                    }
                }
            }
            if (DeviceFeatureFlags.isModelSetG() && recorderImage != null) {
                if (DeviceFeatureFlags.isModel40() && !fullScreen) {
                    cameraIcon.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong);
                }
                recorderImage.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
            } else {
                if (cameraIcon != null) {
                    if (!fullScreen) {
                        cameraIcon.setImageResource(R.drawable.pic_live_camera);
                        doorVideoImage.setImageResource(R.drawable.door_screen_icon_video);
                    } else {
                        if (DeviceFeatureFlags.isModel40() && !fullScreen) {
                            cameraIcon.setImageResource(R.drawable.keeperlive_huifang_luxiangzhong);
                        } else {
                            cameraIcon.setImageResource(R.drawable.live_video);
                        }
                    }
                }
            }
        }
        deviceSwitched = true;
        // Stream type 0 is labelled high quality, 1 standard quality, and 2 uses the device's own
        // resolution text; any other value leaves the label unchanged.
        if (streamType == 1) {
            qualityText.setText(getString(R.string.BiaoQing));
        } else if (streamType == 0) {
            qualityText.setText(getString(R.string.GaoQing));
        } else if (streamType == 2) {
            qualityText.setText(StringUtil.getResolutionText(deviceInfo));
        }
        // The sound icons are chosen from isSpeakerOn (listening) and talking (mic open) across
        // four combinations, then by device family. soundSwitchImage is dereferenced in the
        // model-B/56 branches, so it must be bound there.
        if (!isSpeakerOn && !talking) {
            if (!DeviceFeatureFlags.isModelSetB() && !DeviceFeatureFlags.isModel56() || fullScreen) {
                if (!canUseSpeaker() && !isPlaybackSupported()) {
                    soundImage.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                    loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                } else {
                    soundImage.setBackgroundResource(R.drawable.door_screen_mute_off);
                    loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                }
            } else if (isPlaybackSupported()) {
                soundImage.setBackgroundResource(R.drawable.door_screen_mute_off);
            } else {
                soundSwitchImage.setImageResource(R.drawable.selector_live_sound_mute_img);
                soundImage.setBackgroundResource(R.drawable.pic_live_voice_off);
            }
            updateSoundButtons();
        } else {
            if (isSpeakerOn && !talking) {
                if (!DeviceFeatureFlags.isModelSetB() && !DeviceFeatureFlags.isModel56() || fullScreen) {
                    if (!canUseSpeaker() && !isPlaybackSupported()) {
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
                        soundImage.setBackgroundResource(R.drawable.selector_live_sound_img);
                    } else {
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy0);
                        soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
                    }
                    if (speakerIcon != null) {
                        speakerIcon.setBackgroundResource(R.drawable.live_speaker_iv);
                    }
                } else if (isPlaybackSupported()) {
                    soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
                } else {
                    soundImage.setBackgroundResource(R.drawable.pic_live_voice_on);
                    soundSwitchImage.setImageResource(R.drawable.selector_live_sound_img);
                }
            }
            if (!isSpeakerOn && talking) {
                if (!DeviceFeatureFlags.isModelSetB() && !DeviceFeatureFlags.isModel56() || fullScreen) {
                    if (!canUseSpeaker() && !isPlaybackSupported()) {
                        soundImage.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                    } else {
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                        soundImage.setBackgroundResource(R.drawable.door_screen_mute_off);
                    }
                    if (speakerIcon != null) {
                        speakerIcon.setBackgroundResource(R.drawable.live_speaker_press_iv);
                    }
                } else if (isPlaybackSupported()) {
                    soundImage.setBackgroundResource(R.drawable.door_screen_mute_off);
                } else {
                    soundImage.setBackgroundResource(R.drawable.pic_live_voice_off);
                    soundSwitchImage.setImageResource(R.drawable.selector_live_sound_mute_img);
                }
            }
            if (isSpeakerOn && talking) {
                if (!DeviceFeatureFlags.isModelSetB() && !DeviceFeatureFlags.isModel56() || fullScreen) {
                    if (!canUseSpeaker() && !isPlaybackSupported()) {
                        soundImage.setBackgroundResource(R.drawable.selector_live_sound_img);
                        loudspeakerImage.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                    } else {
                        soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
                        loudspeakerImage.setBackgroundResource(R.drawable.door_lock_yy_10);
                    }
                } else if (isPlaybackSupported()) {
                    soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
                } else {
                    soundImage.setBackgroundResource(R.drawable.pic_live_voice_on);
                    soundSwitchImage.setImageResource(R.drawable.selector_live_sound_img);
                }
            }
        }

        scaleAnimation = new ScaleAnimation(0.0f, 1.4f, 0.0f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // The connection label shows mode 2 as RELAY and 3 as LAN; every other mode is shown as
        // P2P. It appears only when the application flag asks for it.
        p2pMode = CPPPPIPCChannelManagement.getInstance().GetP2Pmode(deviceUid, deviceInfo.bleState);
        if (UbiaApplication.showConnectionType) {
            if (p2pMode == 2) {
                connectionTypeText.setVisibility(View.VISIBLE);
                connectionTypeText.setText("RELAY");
            } else if (p2pMode == 3) {
                connectionTypeText.setVisibility(View.VISIBLE);
                connectionTypeText.setText("LAN");
            } else {
                connectionTypeText.setVisibility(View.VISIBLE);
                connectionTypeText.setText("P2P");
            }
        } else {
            connectionTypeText.setVisibility(View.GONE);
        }
        // Battery devices hide the music button and the second right button. Settings stays
        // visible only when the app reports version "46".
        if (batteryEnabled) {
            if (UbiaApplication.isCurrentVersion("46")) {
                controlImage.setVisibility(View.VISIBLE);
            } else {
                controlImage.setVisibility(View.GONE);
            }
            musicButton.setVisibility(View.GONE);
            secondRightImage.setVisibility(View.GONE);
        }
    }

	/**
	 * Binds the views and wires the bottom tabs through touch rather than click listeners. It must
	 * run before updateTabSelection, which dereferences every tab icon and label found here.
	 */
	public void initViews() {

		bottomLine = findViewById(R.id.bottom_line);
		soundIcon = findViewById(R.id.playback_sound_iv);


		infoPanel = findViewById(R.id.playbackfun_ll);


		cameraFrame = findViewById(R.id.live_camera_fl2);
		cameraFrame.setOnClickListener(this);

		videoFrame = findViewById(R.id.live_video_fl);
		videoFrame.setOnClickListener(this);



		playbackPaneIcon = findViewById(R.id.pane_viedo_playback_iv2);


		cameraIcon = findViewById(R.id.pane_viedo_playback_iv);


		flSnapshot = findViewById(R.id.playback_sound_fl);
		flSnapshot.setOnClickListener(this);


		otherLayout = findViewById(R.id.other_rel);






		bottomMenu2 = findViewById(R.id.csee_bottom_menu_rl);

		controlLayout = findViewById(R.id.control_ll);
		batteryIcon = findViewById(R.id.csee_power_img);

		clockText = findViewById(R.id.csee_wifi_rate_tv);


		bottomBar = findViewById(R.id.csee_mainpage_ll);

		homeIcon = findViewById(R.id.live_home_img);
		homeLabel = findViewById(R.id.live_home_tv);
		
		bottomBar.setOnTouchListener(this);

		// setCanFresh(true) is set on each tab icon after its background so the selected and
		// unselected states can redraw when updateTabSelection flips them.
		homeIcon.setBackgroundResource(R.drawable.pic_live_home);
		homeIcon.setCanFresh(true);

		eventTab = findViewById(R.id.csee_event_ll);
		eventIcon = findViewById(R.id.live_event_img);
		eventLabel = findViewById(R.id.live_event_tv);
		
		eventTab.setOnTouchListener(this);
		
		eventIcon.setBackgroundResource(R.drawable.pic_live_event);
		eventIcon.setCanFresh(true);


		calendarTab = findViewById(R.id.live_csee_calendar_vertical_rl);

		playbackIcon = findViewById(R.id.playback_img);
		playbackLabel = findViewById(R.id.playback_tv);
		
		calendarTab.setOnTouchListener(this);
		
		playbackIcon.setBackgroundResource(R.drawable.pic_live_playback);
		playbackIcon.setCanFresh(true);

		devicesTab = findViewById(R.id.csee_devices_ll);
		devicesIcon = findViewById(R.id.live_devices_img);
		devicesLabel = findViewById(R.id.live_devices_tv);
		
		devicesTab.setOnTouchListener(this);
		
		devicesIcon.setBackgroundResource(R.drawable.pic_live_lise);
		devicesIcon.setCanFresh(true);

		albumTab = findViewById(R.id.live_photo_album_ll);
		albumIcon2 = findViewById(R.id.live_album_img);
		albumLabel = findViewById(R.id.live_album_tv);
		
		albumTab.setOnTouchListener(this);
		
		albumIcon2.setBackgroundResource(R.drawable.pic_live_photo);
		albumIcon2.setCanFresh(true);

		// Message 331 is queued two seconds after the views are bound; uiHandler must already
		// exist when initViews is called.
		uiHandler.sendEmptyMessageDelayed(331, 2000);



		// Applies the tab highlight for currentMode once all tab views are known.
		updateTabSelection();
	}

    /**
     * Outside model set A, settings need the permission check and loaded advanced device info. If
     * the info is not loaded yet, it is requested again and the user is told to wait.
     */
    private void onSettingClicked() {
        if (!DeviceFeatureFlags.isModelSetA()) {
            if (!super.checkPermission(deviceInfo))
                return;
            CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(this.deviceInfo.deviceUid, this.deviceInfo.recordMode);
            if (!deviceInfoReady) {
                showShortToast(R.string.SheBeiXinXiHuoQuZ);
                CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
            } else {
                if (!fullScreen) {
                    currentMode = 103;
                    updateTabSelection();
                    switchMode(103);
                }
            }
        } else {
            if (DeviceFeatureFlags.isModel46()) {
                // On model 46, a device that is not visible asks for the password first. The
                // verify flags choose which action follows a successful check.
                if (deviceInfo != null && !deviceInfo.isVisible) {
                    verifyFlag = false;
                    verifySettingFlag = true;
                    verifyFlag = false;
                    showVerifyPasswordPopup();
                } else {
                    openDeviceSetting();
                }
            } else {
                openDeviceSetting();
            }
        }
    }

    /**
     * Opens device settings with request code 2, so the result comes back to onActivityResult
     * under that code. The bundle keys are the ones the settings screen reads.
     */
    public void openDeviceSetting() {
        Intent it1 = new Intent();
        Bundle b1 = new Bundle();
        b1.putLong("db_id", deviceInfo.createTime);
        b1.putString("dev_uuid", deviceInfo.user);
        b1.putString("dev_uid", deviceInfo.deviceUid);
        b1.putString("view_acc", deviceInfo.username);
        b1.putString("view_pwd", deviceInfo.password);
        b1.putString("dev_nickName", deviceInfo.nickName);
        b1.putInt("camera_channel", deviceInfo.getChannel());
        b1.putInt("camera_public", deviceInfo.isBleConnected ? 1 : 0);
        it1.putExtras(b1);
        it1.putExtra("liveViewGoSetting", true);
        it1.setClass(this, DeviceIpcSettingActivity.class);
        startActivityForResult(it1, 2);
    }

    private void setupLoudspeakerTouch() {
        loudspeakerImage.setLongClickable(true);
        loudspeakerImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a timeline playback is running and the live stream is off, touches are
                // used up with a busy toast, so no talk or gesture starts.
                CameraSession mCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                if (mCamera != null && !mCamera.isStartLiveStream() && timelinePlayback) {
                    showShortToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                // Releasing after a talk press stops the talk and, if sound was on before, resumes
                // listening. Audio output and talk are never left running together.
                if ((event.getAction() == MotionEvent.ACTION_UP) && talkPressed) {
                    AppLog.d("setOnTouchListener", "DOWN -----------------------");
                    stopTalk();
                    if (soundOn) {
                        startAudio();
                    }
                    talkPressed = false;
                }
                // All other events go to the shared gesture detector; the long press there is what
                // sets talkPressed.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void setupVideoTouch() {
        frameContainer.setLongClickable(true);
        frameContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CameraSession mCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                if (mCamera != null && !mCamera.isStartLiveStream() && timelinePlayback) {
                    showShortToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void setupTalkTouch() {
        if (talkButton == null)
            return;
        talkButton
                .setLongClickable(true);
        talkButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CameraSession mCamera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                if (mCamera != null && !mCamera.isStartLiveStream() && timelinePlayback) {
                    showShortToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                // Unlike the loudspeaker handler, the release is used up here and not passed on to
                // the gesture detector.
                if ((event.getAction() == MotionEvent.ACTION_UP) && talkPressed) {
                    AppLog.d("setOnTouchListener", "DOWN -----------------------");
                    stopTalk();
                    if (soundOn) {
                        startAudio();
                    }
                    talkPressed = false;
                    return true;
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

  @Override
  public void onRecordStatus(String did, int msgType, int param) {
    // The adapter refresh runs only in the grid flavor, so the list-flavor branch inside it only
    // runs when both flavor checks are true.
    if (DeviceFeatureFlags.isGridFlavor()) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (DeviceFeatureFlags.isListFlavor() && LiveViewDeDianIPCActivity.this.liveAdapter != null) {
            LiveViewDeDianIPCActivity.this.liveAdapter.notifyDataSetChanged();
          }
          if (DeviceFeatureFlags.isGridFlavor() && LiveViewDeDianIPCActivity.this.gridAdapter != null) {
            LiveViewDeDianIPCActivity.this.gridAdapter.notifyDataSetChanged();
          }
        }
      });
    }
    // did.equals runs before the null check below, so a null did throws here; the later
    // equalsIgnoreCase test never rejects a value that equals already accepted.
    if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(deviceUid)) {
      if (did != null && did.equalsIgnoreCase(deviceUid)) {
        AppLog.logVerboseAt("test",
            "liveview  callBackMessageNotify  msgType\uff1d" + msgType + "   param\uff1d" + param + "  did:" + did);
        Bundle data = new Bundle();
        data.putInt("param", param);
        Message message = new Message();
        message.what = msgType;
        message.setData(data);
        // msgType is passed on as the message code, and param goes into the bundle under "param".
        uiHandler3.sendMessage(message);
      }
      return;
    }
    AppLog.logVerboseAt("test",
        "return   liveview  callBackMessageNotify  msgType\uff1d" + msgType + "   param\uff1d" + param + "  did:" + did);
  }

  @Override
  public void onDeviceSettings(
      final String did,
      final String deviceName,
      final String serialNumber,
      final int videoQuality,
      final int brightness,
      final int colorDepth,
      final int height,
      final int contrast,
      final int saturation,
      final int videoWidth,
      final int pageIndex,
      final int frameRate,
      final int cameraChannel,
      final int frameType,
      final int audioCodec,
      final int bitRate,
      final int hardwareResult,
      final int rotation,
      final int streamState,
      final int timeZone,
      final int pirEnabled,
      final int motionMask,
      final int defence,
      final int wallTime,
      final int wallEnable,
      final int alarmVolume,
      final int electricity,
      final int vpnFlag,
      final int capabilityFlags,
      final byte[] softWareVer,
      final String version1,
      final String version2,
      final String version3,
      final String version4,
      final String emailAddress,
      final int flipYN
  ) {

    if (DeviceListFragment.isTopActivity(getClass().getSimpleName())&&deviceInfo3!=null&&deviceInfo3.deviceUid.equals(did)){
      // softWareVer must hold at least 108 bytes here, because indexes 75, 79 and 105 to 107 are
      // read without a length check.
      deviceInfo3.updateFromPacket(
          deviceName,
          serialNumber,
          videoQuality,
          colorDepth,
          height,
          contrast,
          saturation,
          videoWidth,
          pageIndex,
          frameRate,
          cameraChannel,
          frameType,
          audioCodec,
          bitRate,
          hardwareResult,
          rotation,
          streamState,
          timeZone,
          pirEnabled,
          motionMask,
          defence,
          wallTime,
          wallEnable,
          alarmVolume,
          electricity,
          vpnFlag,
          capabilityFlags,
          softWareVer,
          version1,
          version2,
          version3,
          version4,
          emailAddress,
          flipYN,
          (softWareVer[75]>>>1)&0x01
      );

      deviceInfo3.parseCapabilityBits(capabilityFlags, softWareVer[105]);
      deviceInfo3.parseFlagsB(softWareVer[106]);
      deviceInfo3.parseFlagsC(softWareVer[107]);
      deviceInfo3.setEK(softWareVer[79]);
      deviceInfo3.parseFlagsA( softWareVer[75]);
      deviceInfo3.setVideoQuality((softWareVer[106]>>>5)&0x01);

      // Bit 0 of softWareVer[75] drives the alarm sound flag, and bit 1 of the same byte also goes
      // to updateFromPacket as its last argument.
      int fff75=softWareVer[75]&0x01;
      this.alarmSoundOn=fff75==1;
      // A value from getEK() below 3 resets voiceMode to 0, and a higher value leaves the current
      // mode unchanged.
      if (deviceInfo3.getEK()<3)
        voiceMode=0;

      DeviceDb.getInstance().updateCapability(deviceUid,capabilityFlags,softWareVer[106]);
      if(alarmVolume==1){
        alarmVolumeOn=true;
      }else{
        alarmVolumeOn=false;
      }
      this.videoWidth=videoWidth;
      this.pageIndex=pageIndex;
      this.frameRate=frameRate;
      this.cameraChannel=cameraChannel;
      this.frameType=frameType;
      this.mode=audioCodec;

      this.colorDepth=colorDepth;
      this.height=height;
      // Bit 1 of softWareVer[75] is the summer time flag, whatever the other bits hold; for
      // example 0x02 and 0x06 both give 1.
      int df=(softWareVer[75]>>>1)&0x01;
      dstEnabled=df==1;
      this.rotation=rotation;
      this.streamState=streamState;
      uiHandler3.sendEmptyMessage(961);

      // The device is taken from the list fragment by did, and it is dereferenced with no null
      // check.
      DeviceInfo deviceInfo= DeviceListFragment.getDeviceByUid(did);
      deviceInfo.setAudioCodec(audioCodec);

      if(audioEncoder!=null){
        audioEncoder.setCodec(deviceInfo3,audioCodec);
      }
     AppLog.logVerboseAt("test","callBackCameraAdvanceInfo audioCodec="+audioCodec);

      deviceInfoReady=true;

      // did already matched deviceInfo3.deviceUid above, so the hardware result goes out only when that
      // uid also matches deviceUid.
      if(did.equals(deviceUid)){
        Bundle data = new Bundle();
        data.putInt("Result", hardwareResult);
        Message message = new Message();
        message.what = 4692;
        message.setData(data);
        uiHandler3.sendMessage(message);
      }
    }
  }

  @Override
  public void onMotion(boolean enabled) {
    if(enabled){
      if (loadingDialog!=null)
        loadingDialog.dismiss();
      uiHandler2.sendEmptyMessageDelayed(996,100);
    }else{

      uiHandler2.sendEmptyMessageDelayed(1000,100);

    }
  }

  @Override
  public void onDeviceConfig(String did, String version, String password, int channelCount, final int displayMode,
                             int wifiMode, int wifiSignal, int sleepTime, final int wlanState, int apMode,
                             int ddnsState, int mailState, int ntpState, int timeZone, final int protectionMode,
                             int loginState, int ptzState, int pushState, int lighting, final int lightMode,
                             int flip, int mirror, int alarmState, int sdState, int sdFree, int sdTotal,
                             int recordId, int recordState, final int featureBits, int cryAlarm) {
    alarmOn=alarmState==1;
    // A cleared alarm state also clears alarmActive, while a set state keeps its earlier value.
    alarmActive=alarmState==1 ? alarmActive : false;
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // channelLayout is hidden only when the camera has type 1, getZero() is 0 and bit 2 of
        // featureBits is clear; it is never made visible again here.
        if (camera != null && camera.mBIpcType == 1
            && deviceInfo3.getZero() == 0 && (featureBits >> 2 & 1) == 0) {
          channelLayout.setVisibility(View.GONE);
        }

        if(camera!=null){
          if (camera.mBIpcType == 1 ) {
            // Bit 1 of featureBits shows the clock watermark panel, and bit 0 shows both the left
            // and alarm panels.
            if ((featureBits >> 1 & 1) == 1){
              clockWatermarkChangeLayout.setVisibility(View.VISIBLE);
            }else {
              clockWatermarkChangeLayout.setVisibility(View.GONE);
            }

            if ((featureBits & 1) == 1){
              leftPanel.setVisibility(View.VISIBLE);
              alarmSubPanel.setVisibility(View.VISIBLE);
            }else {
              leftPanel.setVisibility(View.GONE);
              alarmSubPanel.setVisibility(View.GONE);
            }

          }
        }

        if(displayMode!=1){
          int selectedMode = lightMode;
        }

        if (globalProtectionLayout!=null){
          if(protectionMode==0){
            globalProtectionLayout.setVisibility(View.VISIBLE);
           }else {
            globalProtectionLayout.setVisibility(View.GONE);
           }

        }
        if (bottomBar2!=null){
          if(wlanState==0){
            bottomBar2.setVisibility(View.GONE);
           }else {
            bottomBar2.setVisibility(View.VISIBLE);
           }

        }

        if(controlBar3!=null){
          controlBar3.setVisibility(View.GONE);

        }
       }
    });

   // The follow-up message goes out only once for each request; the flag is cleared after it is
   // posted.
   if(statusRequested){
      uiHandler2.sendEmptyMessageDelayed(995,100);
      statusRequested=false;
    }
}

  @Override
  public void onStreamData(String did, byte[] bDataBuf, int msgType, int editCmd, int dataIndex, int saveIndex, int endFlag, int audioCount, int videoCount) {
    // A null bDataBuf throws before the did check, because the length is read first.
    if ((bDataBuf.length <= 0) || (did == null))
      return;
    if ((deviceUid == null) || (!did.equals(deviceUid)))
      return;

    Bundle data = new Bundle();
    data.putByteArray("data", bDataBuf);
    data.putInt("EditCmd",editCmd);
    data.putInt("SaveIndex",saveIndex);
    data.putInt("EndFlag",endFlag);

    Message m  = new Message();
    m.what     = msgType;
    m.setData(data);
    uiHandler3.sendMessage(m);

  }

  @Override
  public void onEncodedData(byte[] encodedBytes, int bytesRead, int flag, int audioMode5, int audioMode13) {


    if (talking) {

      if (bytesRead <= 0)
        return;
      // On the model 40 flavor, mic data is not sent while listening, so talk and listen do not
      // run together; other flavors always send it while talking.
      if (!DeviceFeatureFlags.isModel40() || isListening==false) {
        CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, encodedBytes, bytesRead, flag);
      }

    }


  }

  private void stopRecordingUi() {
    try {
      if (audioPlayer.isRecording()) {
        stopRecording(streamType, true);
        // saveToSystemAlbum is a Boolean, and unboxing a null value throws; the catch then
        // swallows it together with any failure from stopping.
        if (saveToSystemAlbum) {
          ToastDialogUtil.showToast(this, getText(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC));
        } else {
          Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void updateRecordingUi() {
    try {
      if (!audioPlayer.isRecording()) {
        startRecording(streamType, true);
        if (!playbackMode && !isPlaybackSupported()) {
          ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.VISIBLE);
          if (DeviceFeatureFlags.isDownloadFlavor()) {
            Toast.makeText(this, getText(com.velbevo.ysee.R.string.ZhengZaiXiaZai), Toast.LENGTH_LONG).show();
          } else {
            Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangZhong), Toast.LENGTH_LONG).show();
          }
          if (DeviceFeatureFlags.hasBottomRecordButton() && bottomRecordButton != null) {
            if (DeviceFeatureFlags.isModel40() && !playbackMode) {
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.keeperlive_huifang_luxiangzhong_press);
            }
            bottomRecordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
          } else if (recordIcon != null) {
            if (!playbackMode) {
              doorRecordIcon.setImageResource(com.velbevo.ysee.R.drawable.door_screen_icon_video_ps);
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.pic_live_camera_press);
            } else {
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.live_video_press);
            }
          }
          if (recordButton != null) {
            if (DeviceFeatureFlags.isDownloadFlavor()) {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video_press);
            } else {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
            }
          }
        } else {
          ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.VISIBLE);
          if (recordButton != null) {
            if (DeviceFeatureFlags.isDownloadFlavor()) {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video_press);
            } else {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
            }
          }
        }
      } else {
        stopRecording(streamType, true);
        if (saveToSystemAlbum) {
          ToastDialogUtil.showToast(this, getText(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC));
        } else {
          Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
        }
        ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.GONE);
        if (playbackMode) {
          if (recordButton != null) {
            if (DeviceFeatureFlags.isDownloadFlavor()) {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video);
            } else if (canUseSpeaker()) {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.door_screen_icon_video);
            } else {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
            }
          }
        } else {
          if (DeviceFeatureFlags.hasBottomRecordButton() && bottomRecordButton != null) {
            if (DeviceFeatureFlags.isModel40() && !playbackMode) {
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.keeperlive_huifang_luxiangzhong);
            }
            bottomRecordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
          } else if (recordIcon != null) {
            if (!playbackMode) {
              doorRecordIcon.setImageResource(com.velbevo.ysee.R.drawable.door_screen_icon_video);
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.pic_live_camera);
            } else if (DeviceFeatureFlags.isModel40() && !playbackMode) {
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.keeperlive_huifang_luxiangzhong);
            } else {
              recordIcon.setImageResource(com.velbevo.ysee.R.drawable.live_video);
            }
          }
          if (recordButton != null) {
            if (DeviceFeatureFlags.isDownloadFlavor()) {
              recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video);
            } else if (recordButton != null) {
              if (canShowFullScreen()) {
                recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.door_screen_icon_video);
              } else {
                recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
              }
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private String getRecordTimeStamp() {
    Date date = new Date();
    // This pattern uses underscores instead of colons, so the result can be used directly as a
    // file name, for example 2020-01-02_13_05_09.
    String strDate = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(date);
    AppLog.logDebugAt("tag", "record strDate:" + strDate);
    return strDate;
  }

  public void startRecording(int resolution, boolean manual) {
    String path = UbiaApplication.MEDIA_PATH + deviceUid + "/";
    if (saveToSystemAlbum) {
      path = UbiaApplication.MEDIA_PATH;
    }
    if (audioPlayer != null && !audioPlayer.isRecording()) {
      File file = new File(path);
      if (!file.exists()) {
        file.mkdirs();
      }
      AppLog.logInfoAt("Thread", "=== recodeHelper StartRecode;===");
      if (!audioPlayer.isRecording()) {
        // Audio is started before the file opens so that the recording has a sound track even when
        // the speaker is off; stopRecording always stops audio again.
        if (!isSpeakerOn) {
          startAudio();
        }
        String fileName = getRecordTimeStamp();
        VideoInfo info = new VideoInfo();
        // Fall back to a default frame rate when the device reports none in 1..30
        if (isLiving) {
          // Only device frame rates from 1 to 30 are used. Any other value is replaced and written
          // back to bFramesradio: live stream type 2 gets 12 fps, other live streams get 15, and
          // outside live view resolution level 1 gets 12 while others get 15.
          if (deviceInfo3.streamMode > 0 && deviceInfo3.streamMode <= 30) {
            info.fps = deviceInfo3.streamMode;
          } else {
            if (streamType == 2) {
              deviceInfo3.streamMode = 12;
            } else {
              deviceInfo3.streamMode = 15;
            }
            info.fps = deviceInfo3.streamMode;
          }
        } else if (deviceInfo3.streamMode > 0 && deviceInfo3.streamMode <= 30) {
          info.fps = deviceInfo3.streamMode;
        } else {
          if (deviceInfo3.getResolutionLevel() == 1) {
            deviceInfo3.streamMode = 12;
          } else {
            deviceInfo3.streamMode = 15;
          }
          info.fps = deviceInfo3.streamMode;
        }
        info.isH265 = isH265 ? 1 : 0;
        // Stream type 1 records at 640x360, type 2 at 1920x1080, and type 0 at 1280x720, raised to
        // 1920x1080 when the resolution level is 1. Any other value leaves the VideoInfo size at
        // its defaults.
        if (resolution == 1) {
          info.videoWidth = 640;
          info.videoHeight = 360;
        } else if (resolution == 0) {
          info.videoWidth = 1280;
          info.videoHeight = 720;
          if (deviceInfo3.getResolutionLevel() == 1) {
            info.videoWidth = 1920;
            info.videoHeight = 1080;
          }
        } else if (resolution == 2) {
          info.videoWidth = 1920;
          info.videoHeight = 1080;
        }
        // The recorder is registered with the channel manager before start, so frames can reach it
        // once the file is open.
        CPPPPIPCChannelManagement.getInstance().setRecodeHelper(deviceUid, audioPlayer);
        recordPending = false;
        deviceInfo3.recordFinished = false;
        // The file is named by the timestamp down to the second, so two recordings started in the
        // same second get the same path.
        audioPlayer.start(file.getAbsolutePath() + "/" + fileName + ".mp4", info, vrController);
        AppLog.logWarnAt("Thread",
            isLiving + ":isLiving === recodeHelper  mvideoinfo.fps:" + info.fps + "  streamType:" + streamType
            + "   mDevice.bFramesradio:" + deviceInfo3.streamMode);
      }
    }
    // recordPending is cleared even when no recording was started, for example when audioPlayer is
    // null or already recording.
    recordPending = false;
  }

  public void stopRecording(int resolution, boolean manual) {
    recordPending = false;
    // The context is attached before stop, so the finished file is scanned into the gallery.
    audioPlayer.setContext(this);
    audioPlayer.stop();
    stopAudio();
  }

  @Override
  public void onPlaybackData(String did, byte[] bDataBuf, int size) {
    if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())){
      return;
    }
    if ((did != null) && (did.equals(deviceUid))) {
      if ( bDataBuf.length > 0) {
        Bundle data = new Bundle();
        data.putByteArray("data", bDataBuf);
        Message m = new Message();
        m.what = 833;
        m.setData(data);
        uiHandler3.sendMessage(m);
      }
    }

  }

  @Override
  public void onTimedData(String did, byte[] bDataBuf, int count, long timeInSec,
                          int event, int fileSize, int length, int endFlag) {
    Bundle data = new Bundle();
    data.putByteArray("data", bDataBuf);
    data.putInt("datein_sec", (int) timeInSec);
    data.putInt("event", event);
    data.putInt("filesize", fileSize);
    data.putInt("length", length);
    data.putInt("count", count);
    data.putInt("end",endFlag);
    Message m = new Message();
    m.what = 793;
    m.setData(data);
    uiHandler.sendMessage(m);
  }

  @Override
  public void onQuality(String did, int radioLevel, int receivedRate) {
    Bundle data = new Bundle();
    data.putInt("paramType",radioLevel);
    data.putInt("result",receivedRate);
    Message message = new Message();
    message.what    = 797;
    message.setData(data);
    uiHandler.sendMessage(message);
  }

  @Override
  public void onStatusFlag(String tag, int data1, boolean result) {
    // Status results are ignored unless a preset load is pending. A true result ends the wait, and
    // a false one reports a single preset and keeps waiting.
    if (!waitingForPresets)
      return;
    if (result==true){
      presetsLoaded=true;
      uiHandler2.sendEmptyMessage(997);
      waitingForPresets=false;
    }else {
      Message message = new Message();
      message.what    = 2;
      Bundle data = new Bundle();
      data.putString("presetName",tag);
      data.putInt("presetIndex",data1);
      message.setData(data);
      uiHandler2.sendMessage(message);
    }
  }

  @Override
  public void onRecording(boolean talking) {
    // Starting a talk resets and closes the preset dialog, while starting the speaker only closes
    // it. Both then post their UI update after a 300 ms delay, and stopping posts 1000 after 100
    // ms.
    if (talking){
      if (presetDialog!=null){
        presetDialog.reset();
        presetDialog.dismiss();
      }
      uiHandler2.sendEmptyMessageDelayed(999,300);
    }else{

      uiHandler2.sendEmptyMessageDelayed(1000,100);
    }
  }

  @Override
  public void onSpeaker(boolean speaking) {
    if (speaking){
      if (presetDialog!=null){
        presetDialog.dismiss();
      }

      uiHandler2.sendEmptyMessageDelayed(998,300);
    }else{

      uiHandler2.sendEmptyMessageDelayed(1000,100);
    }


  }

  @Override
  public void onRawData(byte[] data, int size,
                        int audioCodecType , long timestamp
                       ) {

    if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())){
      return;
    }

    // While recording with the speaker off, incoming audio is dropped, so audio started only for
    // the recording is not played back.
    if (audioPlayer.isRecording()==true){
      if(!isSpeakerOn){
        return;
      }
    }

    if (audioBuffer==null||audioRecorder==null||!audioRecorder.isRunning())
      return;
    AudioFrame frame= new AudioFrame();
    AudioFrameHeader header=new AudioFrameHeader();
    header.flags      =size;
    header.timestamp  =timestamp;
    header.codeId     =audioCodecType;
    // frameSize is always set to the fixed marker 0xff00ff, and the real byte count is carried in
    // flags.
    header.frameSize  =0xff00ff;
    frame.header      =header;
    frame.data        =data;
    audioBuffer.enqueue(frame);

  }

    /**
     * Copies the device's UUID, preset count and cruise count into the first preset entry whose
     * index is 31, and marks it selected. Entries with any other index are left unchanged. If none
     * has index 31, nothing changes.
     */
    @Override
    public void onDeviceInfo( String deviceUid, String deviceUuid, int nScreenCount,
        int nPresetCount, int nCruiseCount )
    {
        for ( SearchResult result : presetList )
        {
            if ( result.getIndex() != 31 ){
                continue;
            }
            result.setSelected( true );
            result.setName( deviceUuid );
            result.setCount( nPresetCount );
            // The cruise count is stored through setPort, so readers of this entry must read it
            // back with getPort.
            result.setPort( nCruiseCount );
            break;
        }
    }

    /**
     * Ignored unless this screen is on top and the reply is for this screen's device, so replies
     * from other cameras are dropped.
     */
    @Override
    public void onAccountInfo( String deviceUid, final NvrVersionInfo info )
    {
        if ( !DeviceListFragment.isTopActivity( getClass().getSimpleName() ))
        {
            return;
        }
        if ( !deviceUid.equals( this.deviceUid ))
        {
            return;
        }
        this.runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                loadingDialog2.hide();
                checkingUpdate = false;
                if ( info.hasAnyFlag())
                {
                    AppLog.logVerboseAt( "main", "mDeviceInfo   有新版本:" + info.getUserKey());
                    // Flags value 32 shows the in-place update dialog. Any other set flag opens
                    // CheckUpdateFilesActivity, passing the version info and the device's uuid and
                    // uid.
                    if ( info.getFlags() == 32 )
                    {
                        showUpdateDialog( info );
                    }
                    else
                    {
                        Intent intent = new Intent( LiveViewDeDianIPCActivity.this, CheckUpdateFilesActivity.class );
                        intent.putExtra( "mUpdateType", info );
                        Bundle mbundle = new Bundle();
                        mbundle.putString( "dev_uuid", deviceInfo3.user );
                        mbundle.putString( "dev_uid", deviceInfo3.deviceUid );
                        intent.putExtras( mbundle );
                        startActivityForResult( intent, 0 );
                    }
                }
                else if ( manualUpdateCheck )
                {
                    loadingDialog2.dismiss();
                    manualUpdateCheck = false;
                    showShortToast( getString( R.string.DangQianYiShiZuiXinBB ));
                }
            }
        } );
    }

    /**
     * Replies shorter than 0x3c (60) bytes are logged and dropped, so deviceInfoBytes keeps its
     * previous value. Any reply of at least 60 bytes replaces it.
     */
    @Override
    public void onBinaryReply( String deviceUid, final byte[] bt, int arg2 )
    {
        runOnUiThread( new Runnable()
        {
            public void run()
            {
                AppLog.logVerboseAt( "deviceinfo", "bt.length =" + bt.length );
                if ( bt.length < 0x3c )
                {
                    AppLog.logVerboseAt( "deviceinfo", "bt.length =" + bt.length );
                    return;
                }
                deviceInfoBytes = bt;
            }
        } );
    }

    /**
     * The setting callbacks below share one pattern. They hop to the UI thread, close the progress
     * overlay, request advanced info again so the UI shows the device's real state, and toast 0 as
     * success and anything else as failure.
     */
    @Override
    public void onSettingChanged( String deviceUid, final int result, int resultType )
    {
        runOnUiThread( new Runnable()
        {
            public void run()
            {
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( result == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    @Override
    public void onStatusChanged( String deviceUid, final int nResultCode, int nResultType )
    {
        runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( nResultCode == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );

                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );

                }

            }
        } );
    }

    @Override
    public void onSetResolution( String deviceUid, final int nResultCode, int nResultType )
    {
        runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( nResultCode == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
                

            }
        } );
    }

    /**
     * Unlike the others, brightness requests advanced info again only on success.
     */
    @Override
    public void onSetBrightness( String deviceUid, final int result, int restultType )
    {
        runOnUiThread( new Runnable()
        {
            public void run()
            {
                loadingDialog2.dismiss();
                if ( result == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                    if ( deviceInfo3 != null )
                    {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                    }
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    @Override
    public void onSetContrast( String deviceUid, final int result, final int value )
    {
        runOnUiThread( new Runnable()
        {
            public void run()
            {
                loadingDialog2.dismiss();
                // With no deviceInfo3, or with result 0x2900, advanced info is fetched again only
                // when value exceeds 255. Any other result always fetches it. No toast is shown on
                // either path.
                if ( deviceInfo3 == null || result == 0x2900 )
                {
                    if ( deviceInfo3 != null && value > 255 )
                    {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                    }
                }
                else
                {
                    if ( deviceInfo3 != null )
                    {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                    }
                }
            }
        } );
    }

    @Override
    public void onSetSaturation( String deviceUid, final int resultCode, int resultType )
    {
        runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( resultCode == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );

    }

    /**
     * Hue and flip results are ignored unless this screen is on top. The overlay stays up in that
     * case.
     */
    @Override
    public void onSetHue( String deviceUid, final int nResultCode, int resultType )
    {
        if ( !DeviceListFragment.isTopActivity( getClass().getSimpleName() ))
        {
            return;
        }
        runOnUiThread( new Runnable()
        {
            public void run()
            {
                loadingDialog2.dismiss();

                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( nResultCode == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    @Override
    public void onSetVolume( String deviceUid, final int result, int resultType )
    {
        runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( result == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    @Override
    public void onSetMicVolume( String deviceUid, final int result, final int something )
    {
        runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( result == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    @Override
    public void onSetFlip( String deviceUid, final int result, int resultType )
    {
        if ( !DeviceListFragment.isTopActivity( getClass().getSimpleName() ))
        {
            return;
        }

        runOnUiThread( new Runnable()
        {
            public void run()
            {
                loadingDialog2.dismiss();
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                if ( result == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    /**
     * Mirror results are also filtered by device uid, and here the overlay closes only after the
     * toast and refresh.
     */
    @Override
    public void onSetMirror( String deviceUid, final int nResultCode, int resultType )
    {
        if ( !DeviceListFragment.isTopActivity( getClass().getSimpleName() ))
        {
            return;
        }
        if ( !deviceUid.equals( this.deviceUid ))
        {
            return;
        }

        runOnUiThread( new Runnable()
        {

            @Override
            public void run()
            {
                if ( nResultCode == 0 )
                {
                    showShortToast( R.string.XiuGaiChengGong );
                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
                if ( deviceInfo3 != null )
                {
                    CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                }
                loadingDialog2.dismiss();
            }
        } );

    }

    /**
     * A success result here stores newPassword as the device password, saves it to DeviceDb with
     * the fixed user "admin", then closes the session. The local record and the database must both
     * be updated before the stream is stopped.
     */
    @Override
    public void onSetRotation( String deviceUid, final int nResultCode, int resultType )
    {
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                loadingDialog2.hide();
                if ( nResultCode == 0 )
                {
                    showShortToast( R.string.ChengGongXiuGaiMiMaQZXDL );
                    // newPassword must be set before this callback arrives. Otherwise the saved
                    // password becomes whatever the field holds at that moment.
                    deviceInfo3.password = newPassword;
                    DeviceDb.getInstance().updateDevice(
                            deviceInfo3.createTime, deviceInfo3.deviceUid, deviceInfo3.uid, "", "",
                            "admin", deviceInfo3.password, deviceInfo3.deviceNumber, deviceInfo3.deviceType,
                            deviceInfo3.isBleConnected );
                    // Waits 500 ms so the success toast can appear before the activity finishes.
                    // The device is marked offline and unauthorized, and its session is stopped
                    // before finish() so no further callbacks reach this screen.
                    uiHandler3.postDelayed( new Runnable()
                    {
                        public void run()
                        {
                            String sss = getString( R.string.LiXian );
                            deviceInfo3.bleAddress = sss;
                            deviceInfo3.isAuthorized = false;
                            deviceInfo3.isUnauthorized = true;
                            deviceInfo3.isShared = false;
                            // Marks the device offline with a bleTimeout of 3, alongside the
                            // offline label.
                            deviceInfo3.bleTimeout = 3;
                            CPPPPIPCChannelManagement.getInstance().StopPPPP( deviceInfo3.deviceUid );
                            finish();
                        }

                    }, 500 );
                }
                else
                {
                    showShortToast( R.string.XiuGaiMiMaShiBaiQZS );
                }
            }
        } );
    }

    /**
     * On success, the Wi-Fi AP list is requested 3000 ms later. This leaves the overlay up and
     * needs deviceInfo3 to be non-null when the delay ends.
     */
    @Override
    public void onSetFrameRate( String deviceUid, final int nResultCode, int resultType )
    {
        runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                if ( nResultCode == 0 )
                {
                    uiHandler3.postDelayed( new Runnable()
                    {
                        public void run()
                        {
                            CPPPPIPCChannelManagement.getInstance().GetListWifiAp( deviceInfo3.deviceUid );
                        }
                    }, 3000 );

                }
                else
                {
                    showShortToast( R.string.XiuGaiShiBai );
                }
            }
        } );
    }

    /**
     * Success starts the formatting message and suppresses refreshes of the device list while the
     * card is being formatted.
     */
    @Override
    public void onSetBitrate( String deviceUid, final int nResultCode, int resultType )
    {
        runOnUiThread( new Runnable()
        {
            public void run()
            {
                if ( nResultCode == 0 )
                {
                    showShortToast( R.string.GeShiHuaZhong );
                    DeviceListFragment.setSuppressRefresh( true );
                    if ( deviceInfo3 != null )
                    {
                        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL( deviceInfo3.deviceUid );
                    }
                }
                else
                {
                    showShortToast( R.string.GeShiHuaShiBai );
                }
            }
        } );
    }

    /**
     * Runs off the UI thread, so the result is passed to uiHandler3 instead of touching views.
     * what 1112 must match the handler's case. arg1 carries the result and arg2 the value.
     */
    @Override
    public void onSetPowerFrequency( String deviceID, int result, int value )
    {
        Message msg = new Message();
        msg.what = 1112;
        msg.obj = deviceID;
        msg.arg1 = result;
        msg.arg2 = value;
        uiHandler3.sendMessage( msg );
    }

    /**
     * Error codes below zero show a tip once per activity, because errorTipShown is set after the
     * first code of any sign. Code -12 additionally records errorStage 2 and posts message 1115
     * with obj 2, whether or not the tip was shown.
     */
    @Override
    public void onResult( final int code )
    {
        AppLog.logDebugAt( "tip", "error Code = " + code );
        this.runOnUiThread( new Runnable()
        {
            @Override
            public void run()
            {
                if ( code < 0 && !errorTipShown )
                {
                    String BadPsk = ErrorCodeRegisterControl.getErrorTipByErrorCode( code );
                    if ( BadPsk != null )
                    {
                        ToastDialogUtil.showLongToast( LiveViewDeDianIPCActivity.this, BadPsk );
                   
                    }
                }
                if ( code == -12 )
                {
                    Message msg = uiHandler3.obtainMessage( 1115 );
                    msg.obj = 2;
                    errorStage = 2;
                    uiHandler3.sendMessage( msg );
                }
                // Set after every result, including non-negative ones. A success reported first
                // therefore suppresses later error tips.
                errorTipShown = true;
            }
        } );
    }

    /**
     * Shows the SD card format confirmation, building it only once and reusing it on later calls.
     * The first call builds the dialog but shows it only while dialogsVisible is set; later calls
     * show it unconditionally.
     */
    private void showFormatSdDialog()
    {
        if ( formatDialog != null ){
            formatDialog.show();
            return;
        }
        formatDialog = new AlertDialog.Builder( this )
                .setIcon( android.R.drawable.ic_dialog_alert )
                .setTitle( getText( R.string.JingGao ))
                .setMessage( getText( R.string.GeShiHuaMingLingJiangYQCSDCardNSYSJJX ))
                .setPositiveButton( getText( R.string.QueDing ), new DialogInterface.OnClickListener()
                {
                    public void onClick( DialogInterface dialog, int whichButton )
                    {
                        // The format command runs only on the positive button. Cancel just closes
                        // the dialog, so nothing is sent to the device.
                        CPPPPIPCChannelManagement.getInstance().FormatSD( deviceUid );
                    }
                } )
                .setNegativeButton( getText( R.string.QuXiao ), new DialogInterface.OnClickListener()
                {
                    public void onClick( DialogInterface dialog, int whichButton )
                    {
                    }
                } ).create();
        if ( dialogsVisible )
        {
            formatDialog.show();

        }
        
    }

    /**
     * The first audio frame only creates the recorder and sets its codec from deviceInfo3, then
     * discards that frame. After that, frames are forwarded only while talking is true.
     */
    @Override
    public void onAudioData( final byte[] data, final int length )
    {
        if ( audioEncoder == null ){
            AppLog.logVerboseAt( "main", "audioEncoder ==null" );
            audioEncoder = new AudioRecorder( this );
            audioEncoder.setCodec( deviceInfo3, deviceInfo3.getAudioCodec() );
            return;
        }else if ( !talking ){
            return;
        }
        audioEncoder.pushData( data, length );
    }

	private void initViews3() {

		// The stub is null once it has been inflated, because inflating replaces it in the
		// hierarchy. The null check lets this method run more than once.
		ViewStub playBackSub = (ViewStub) this.findViewById(com.velbevo.ysee.R.id.live_playback_viewstub);
		if (playBackSub != null) {
			playBackSub.inflate();
		}

		ViewStub presetPanelSub = (ViewStub) this.findViewById(com.velbevo.ysee.R.id.live_preset_panel_viewstub);
		if (presetPanelSub != null) {
			presetPanelSub.inflate();
		}

		//音乐
		musicPanelLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.live_music_ll);
		if (DeviceFeatureFlags.isModelSetU()) {

			deviceHorizontalList = (HorizontalListView) findViewById(com.velbevo.ysee.R.id.devices_horizontall);
			// The horizontal device list is set up only for version suffixes 16 and 27. It starts
			// hidden in both branches.
			if (!UbiaApplication.versionSuffix.equals("16") && !UbiaApplication.versionSuffix.equals("27")) {
				deviceHorizontalList.setVisibility(View.GONE);
			} else {
				deviceHorizontalList.setVisibility(View.GONE);
				bottomMenu = new LiveIpcAdapter(this);
				bottomMenu.notifyDataSetChanged();
				deviceHorizontalList.setAdapter(bottomMenu);

				// With one device or none there is nothing to switch to, so the list stays hidden.
				if (DeviceListFragment.allDevices.size() <= 1) {
					deviceHorizontalList.setVisibility(View.GONE);
				}

				deviceHorizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						clickTime = System.currentTimeMillis();
						// 1.5 秒内的重复点击忽略
						if (clickTime - lastSwitchTime < 1500L) {
							return;
						}
						lastSwitchTime = clickTime;
						final DeviceInfo devTemp = DeviceListFragment.allDevices.get(position);
						//判断切换设备的状态
						if (devTemp.deviceUid.equals(deviceUid)) {
							//相同设备不做选择
							return;
						}
						// Any state other than 2 or 8 restarts the connection instead of
						// switching. The user gets a toast and the tap ends here.
						if (devTemp.bleTimeout != 2 && devTemp.bleTimeout != 8) {

							ToastDialogUtil.showLongToast(LiveViewDeDianIPCActivity.this,
									getString(com.velbevo.ysee.R.string.SheBeiLianJieZhuangTaiYCQSHZS));
							devTemp.bleMode = 0;
							final String uid = devTemp.deviceUid;
							final String userName = devTemp.username;
							final String pwd = devTemp.password;
							// Stop and restart run off the UI thread because of the 300 ms pause
							// between them. bleTimeout is cleared before StartPPPP so the state is
							// reset for the new attempt.
							new Thread(new Runnable() {

								@Override
								public void run() {
									CPPPPIPCChannelManagement.getInstance().StopPPPP(uid);
									try {
										Thread.sleep(300L);
									} catch (Exception e) {
									}

									devTemp.bleTimeout = 0;
									AppLog.logDebugSimple("开始连接设备：StartPPPP callBackMessageNotify ： " + uid);
									CPPPPIPCChannelManagement.getInstance().StartPPPP(devTemp.uid, uid, userName, pwd, "");

								}
							}).start();

							if (bottomMenu != null) {
								bottomMenu.notifyDataSetChanged();
							}
							return;
						}
						// State 8 asks for a password change instead of switching devices.
						if (devTemp.bleTimeout == 8) {
							if (devTemp.bleTimeout != 2 && devTemp.bleTimeout == 8) {
								showPwdChangeDialog(devTemp);
								if (bottomMenu != null) {
									bottomMenu.notifyDataSetChanged();
								}
								return;
							}
						} else if (devTemp.bleTimeout == 2) {
							if (progressOverlay != null) {
								progressOverlay.show();
							} else {
								progressOverlay = new ProgressOverlay(LiveViewDeDianIPCActivity.this);
								progressOverlay.show();
							}

							exitLive();
							//停止播放
							CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);

							// From here on every field points at the new device, so the camera
							// lookup and stream start below use its uid.
							h265Enabled = devTemp.isH265Enabled();
							deviceUid = devTemp.deviceUid;
							deviceUuid = devTemp.deviceUid;
							connStatus = devTemp.bleAddress;

							deviceInfo3 = devTemp;
							if (CPPPPIPCChannelManagement.getInstance() != null) {
								camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
							}

							if (bottomMenu != null) {
								bottomMenu.setSelectedDevice(deviceUid);
							}

							startLiveStream();
							initDecoder();
							// Stream type 1 is requested only for devices that do not need a
							// login.
							if (!deviceInfo3.needsLogin) {
								switchStreamType(1);
							}
							calendarAnchor.setText(devTemp.uid);
							loadDeviceFiles();

							// Reset so the next stream start is treated as fresh for the switched
							// device.
							streamReady = false;
							deviceSwitched = true;
						}
					}
				});
			}
			// Rooms are sorted before the list is handed to the adapter, so the adapter shows the
			// sorted order.
			RoomSorter.sortRooms();
			if (bottomMenu != null) {
				bottomMenu.setDevices(DeviceListFragment.allDevices);
				bottomMenu.setSelectedDevice(deviceUid);
			}
		}

		controlBar4 = playbackPanelLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.live_playback_panel_ll);
		playbackPanelLayout.setBackgroundColor(getResources().getColor(com.velbevo.ysee.R.color.bg6));

		presetPanelLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.live_preset_panel_ll);

		bottomMenuLayout2 = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.bottom_menu_rl);

		frameContainer = loudspeakerLayout = (FrameLayout) findViewById(com.velbevo.ysee.R.id.live_loudspeaker_fl);

		eventLogRecyclerView = (RecyclerView) this.findViewById(com.velbevo.ysee.R.id.event_log_listview);
		if (eventLogRecyclerView != null) {
			layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			eventLogRecyclerView.setLayoutManager(layoutManager);
			eventLogAdapter = new EventLogAdapter(this);
			eventLogAdapter.setRecordDir(deviceUid);
			eventLogAdapter.setListener(eventLogListener);
			eventLogRecyclerView.setAdapter(eventLogAdapter);

			loadingEventLogsLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.loading_event_logs_ll);
			eventLoadingLayout = loadingEventLogsLayout;
			eventLogsEmptyImage = (ImageView) findViewById(com.velbevo.ysee.R.id.event_logs_empty_img);
		}

		// && binds tighter than ||, so full screen always selects video touch handling regardless
		// of the model checks.
		if (!DeviceFeatureFlags.isModelSetB() && !UbiaApplication.isVersion("46") && !DeviceFeatureFlags.isModel56() || fullScreen) {
			setupVideoTouch();
		} else {
			cctvPhoneticsImageView = (ImageView) findViewById(com.velbevo.ysee.R.id.live_btn_cctv_phonetics_iv);
			setupTalkTouch();
		}

		frameLayoutGQ = otherChooseLayout = (FrameLayout) this.findViewById(com.velbevo.ysee.R.id.live_other_choose_fl);

		if (!DeviceFeatureFlags.isModelSetA()) {
			initLiveSettingViews();
		}
		// otherChooseLayout may be absent from the layout, so it is checked before wiring the
		// click.
		if (DeviceFeatureFlags.isModelSetG() && otherChooseLayout != null) {
			otherChooseLayout.setOnClickListener(this);
		}
		animatedPanel = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.live_other_panel_rl);
		findViewById(com.velbevo.ysee.R.id.viedo_playback_ll).setOnClickListener(clickListener);

		LinearLayout playback_down_ll = (LinearLayout) findViewById(com.velbevo.ysee.R.id.viedo_playbackdown_ll);
		if (playback_down_ll != null) {
			playback_down_ll.setOnClickListener(clickListener);
		}
		deviceListImageView = (ImageView) findViewById(com.velbevo.ysee.R.id.device_list_img);
		playbackDownIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.pane_viedo_playbackdown_iv);

		controlBar3 = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.music_ll);
		controlBar3.setOnClickListener(clickListener);

		deviceListLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.device_list_ll);
		if (deviceListLayout != null) {
			if (DeviceFeatureFlags.isModelSetAe()) {
				deviceListLayout.setVisibility(View.VISIBLE);
				deviceListLayout.setOnClickListener(clickListener);
			} else {
				deviceListLayout.setVisibility(View.GONE);
			}
		}
		//预览位控制
		presetPanelLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.live_preset_panel_ll);
		overlayLayout = capturePanel = presetPanelLayout; // the preset panel, as refreshPresets and mode 104 read it
		presetLayout = (RelativeLayout) this.findViewById(com.velbevo.ysee.R.id.live_preset_vertical_rl);
		presetLayout.setOnClickListener(clickListener);

		bottomLeftPanel = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.preset_information_ll);
		controlBar = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.ptz_information_ll);

		bottomLabel = (TextView) this.findViewById(com.velbevo.ysee.R.id.show_preset_show_tv);
		cruiseTabText = (TextView) this.findViewById(com.velbevo.ysee.R.id.show_ptz_show_tv);


		ptzLayout = (RelativeLayout) this.findViewById(com.velbevo.ysee.R.id.csee_ptz_rel);
		amplifyImageTop = (ImageView) findViewById(com.velbevo.ysee.R.id.csee_control_amplification_img);
		narrowImageTop = (ImageView) findViewById(com.velbevo.ysee.R.id.csee_control_narrow_img);
		initZoomViews();

		cruiseTabText.setOnClickListener(this);
		bottomLabel.setOnClickListener(this);
		presetListView = (ListView) this.findViewById(com.velbevo.ysee.R.id.liv_preset_lv);
		presetListView.setAdapter(listAdapter);
		noPresetTipsLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.no_preset_tips_ll);
		emptyPresetText = (TextView) this.findViewById(com.velbevo.ysee.R.id.getting_preset_tip);

		addPresetLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.add_preset_ll);
		addPresetLayout.setOnClickListener(this);

		//ptz 摇头部分
		addPresetLayout2 = (FrameLayout) this.findViewById(com.velbevo.ysee.R.id.autoptz_fl);
		addPresetButton = (ImageView) this.findViewById(com.velbevo.ysee.R.id.autoptz_iv);
		exchangeText = (TextView) findViewById(com.velbevo.ysee.R.id.show_ptzlr_tv);
		// The auto-PTZ controls stay visible only when the device reports flag 1.
		if (addPresetLayout2 != null && addPresetButton != null && deviceInfo3.getCfgPtzCruise() != 1) {
			addPresetLayout2.setVisibility(View.GONE);
			addPresetButton.setVisibility(View.GONE);
		}

		if (exchangeText != null) {
			if (deviceInfo3.getPtzScanState() == 1) {
				exchangeText.setVisibility(View.VISIBLE);
			} else {
				exchangeText.setVisibility(View.GONE);
			}
			exchangeText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//切换摇头状态
					CPPPPIPCChannelManagement.getInstance().setDevicePTZAutoRL(deviceUid, deviceInfo3.getPtzLrScanEnable() == 1 ? 0 : 1);
					setExchangeTextState(deviceInfo3.getExchangeState() != 1 ? 1 : 0);
					//摇头之后获取设置信息
					CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
				}
			});
		}


		/**判断是否有预设是否显示***/
		if (canAddPreset()) {

			addPresetLayout.setVisibility(View.VISIBLE);
			if (presetLayout != null)
				presetLayout.setVisibility(View.VISIBLE);
			if (bottomBar != null)
				bottomBar.setVisibility(View.VISIBLE);
		} else {
			if (presetLayout != null)
				presetLayout.setVisibility(View.GONE);
			if (bottomBar != null)
				bottomBar.setVisibility(View.GONE);
		}

		updateListVisibility();
		// A pending switch to mode 102 applies only outside full screen while the playback panel
		// is hidden. It is consumed once, and the return skips the panel sizing below.
		if (!fullScreen && playbackPanelLayout.getVisibility() == View.GONE && pendingModeSwitch) {
			switchMode(102);
			pendingModeSwitch = false;
			return;
		}
		switchMode(currentMode);
		ViewGroup.LayoutParams LpRL = animatedPanel.getLayoutParams();
		int bookTemp = 20;
		int iconSize = 80;
		float f1 = (float) screenWidth;
		LpRL.height = 200;
		// 按屏幕宽度缩放边距、图标和面板高度
		if (screenWidth < 1280) {
			// Scale against a 1280-wide reference, rounded to one decimal place. For a width of
			// 1080: 1080/1280*12 = 10.125, which rounds to 10, giving 1.0. That keeps margin 20,
			// icon 80 and height 110. For 720: 6.75 rounds to 7, giving 0.7, so margin 14, icon 56
			// and height 77. Widths from 1280 to 1800 keep the defaults of 20, 80 and 200.
			float f2 = Math.round(f1 / 1280.0F * 12.0F) / 10.0F;
			bookTemp = (int) (20 * f2);
			iconSize = (int) (80 * f2);
			LpRL.height = (int) (f2 * 110.0F);
		} else if (screenWidth > 1800 && screenWidth < 1920) {
			// Only widths strictly between 1800 and 1920 land here. For 1840: 1840/1920*12 = 11.5,
			// which rounds to 12, giving 1.2. So margin 24, height 300 and icon 182, larger than
			// the fixed values used at 1920 and above.
			float f2 = Math.round(f1 / 1920.0F * 12.0F) / 10.0F;
			bookTemp = (int) (20 * f2);
			LpRL.height = (int) (f2 * 250.0F);
			iconSize = (int) (152 * f2);
		} else if (screenWidth >= 1920) { //其他大于1920的尺寸
			LpRL.height = 330;
			bookTemp = 36;
			iconSize = 152;
		}

		// Margins are applied only when battery mode is off. In battery mode the layout's own
		// spacing is kept.
		if (!batteryEnabled) {
			if (!DeviceFeatureFlags.isModel40()) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) findViewById(com.velbevo.ysee.R.id.music_ll).getLayoutParams();
				lp.setMargins(0, bookTemp, 0, 0);
			}
			if (playback_down_ll != null) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) playback_down_ll.getLayoutParams();
				lp.setMargins(0, bookTemp, 0, 0);
			}
			if (deviceListLayout != null) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) deviceListLayout.getLayoutParams();
				lp.setMargins(0, bookTemp, 0, 0);
			}
		}
		((LinearLayout) findViewById(com.velbevo.ysee.R.id.music_ll)).setVisibility(View.GONE);
		// Icons are resized to the scaled size only outside battery mode. The playback-down icon
		// is also skipped for model 40.
		if (playbackDownIcon != null && !batteryEnabled && !DeviceFeatureFlags.isModel40()) {
			ViewGroup.LayoutParams lp = playbackDownIcon.getLayoutParams();
			lp.width = iconSize;
			lp.height = iconSize;
		}
		if (albumIcon != null && !batteryEnabled) {
			ViewGroup.LayoutParams lp = albumIcon.getLayoutParams();
			lp.width = iconSize;
			lp.height = iconSize;
		}
		if (extraIcon != null && !batteryEnabled) {
			ViewGroup.LayoutParams lp = extraIcon.getLayoutParams();
			lp.width = iconSize;
			lp.height = iconSize;
		}
		if (deviceListImageView != null && !batteryEnabled) {
			ViewGroup.LayoutParams lp = deviceListImageView.getLayoutParams();
			lp.width = iconSize;
			lp.height = iconSize;
		}
	}

	// Fills the device information views from the current device.
	private void refreshInfo() {
		cameraNameText.setText(deviceInfo3.uid);
		android.widget.TextView uidTextView = (android.widget.TextView) findViewById(R.id.uid_tv);
		if (uidTextView != null) {
			uidTextView.setText(deviceUid);
		}
		android.widget.TextView titleTextView = (android.widget.TextView) findViewById(R.id.uid_tv);
		if (titleTextView != null) {
			titleTextView.setText(deviceUid);
		}
		if (snapshot != null) {
			cameraIcon3.setImageBitmap(snapshot);
		} else {
			cameraIcon3.setImageBitmap(deviceInfo3.getThumbnail());
		}
		if (deviceInfo3.getListener() != null) {
			alarmLayout2.setVisibility(View.VISIBLE);
			updateFrequencyText(deviceInfo3.envMode);
			deviceNameText.setText(deviceInfo3.getIpAddressSafe());
			firmwareText.setText(deviceInfo3.getListener().password);
			addressText.setText(deviceInfo3.getListener().ssid);
			versionText.setText(deviceInfo3.getListener().host);
		}
		// Only -1 and 0 pick a message here. Any other non-positive value leaves the previous text
		// unchanged.
		if (deviceInfo3.eventSlotM <= 0) {
			if (deviceInfo3.eventSlotM <= 0) {
				if (deviceInfo3.eventSlotM == -1) {
					sdcardFreeSizeText.setText("" + getString(R.string.SDKaGeShiYuSXJBJRWFJX));
				} else if (deviceInfo3.eventSlotM == 0) {
					sdcardFreeSizeText.setText("" + getString(R.string.WeiJianCeDaoSDK));
				}
			}
		} else {
			// Free and total sizes are each divided by 1024 and printed with one decimal. For
			// example, 15360 and 30720 give "15.0G/30.0G".
			sdcardFreeSizeText.setText(String.format("%.1f", (float) deviceInfo3.eventSlotN / 1024.0) + "G/" + String.format("%.1f", deviceInfo3.eventSlotM / 1024.0) + "G");
		}
		if (deviceInfo3.getPlaybackType() > 2) {
			playbackTypeImage = ((ImageView) (findViewById(R.id.playback_type_img)));
			if (playbackTypeImage != null) {
				playbackTypeImage.setVisibility(View.VISIBLE);
			}
		}
		// The format option is shown for any non-zero total, including the -1 case above, and is
		// hidden only when the total is exactly 0.
		if(deviceInfo3.eventSlotM!=0){
			formatSdcardLayout.setVisibility(View.VISIBLE);
		}else{
			formatSdcardLayout.setVisibility(View.GONE);
		}

		// -1 means no mode is set. The upper bound keeps the lookup inside deviceIds, so an
		// out-of-range index leaves the text as it was.
		if(deviceInfo3.timeZone!=-1 && deviceInfo3.timeZone <deviceIds.length)
		{
			modeText.setText(deviceIds[deviceInfo3.timeZone]);
		}
		// -1 means no record status is known yet, and the text is then left untouched.
		if(deviceInfo3.recordMode!=-1)
		{
			updateRecordModeView(deviceInfo3.recordMode);
		}
		// Clamps contrast and brightness to 0..255 before they reach the seek bars. The clamped
		// value is written back into deviceInfo3, so 300 becomes 255 and -5 becomes 0 there as
		// well.
		if(deviceInfo3.contrast>255){
			deviceInfo3.contrast=255;
		}
		if(deviceInfo3.contrast<0){
			deviceInfo3.contrast=0;
		}
		if(deviceInfo3.brightness>255){
			deviceInfo3.brightness=255;
		}
		if(deviceInfo3.brightness<0){
			deviceInfo3.brightness=0;
		}
		brightnessSeekBar.setProgress(deviceInfo3.brightness);
		contrastSeekBar.setProgress(deviceInfo3.contrast);
		if (deviceInfo3.getProtectionFlag() == 1) {
			globalProtectionLayout.setVisibility(View.GONE);
		} else {
			globalProtectionLayout.setVisibility(View.VISIBLE);
		}
		if (deviceInfo3.getOptionalSettingFlag() == 1) {
			optionalSettingLayout.setVisibility(View.VISIBLE);
		} else {
			optionalSettingLayout.setVisibility(View.GONE);
		}
		// This call's result is unused. The overlay visibility is decided again further down.
		if(deviceInfo3.getPrimaryOverlayFlag() != 1) {
			deviceInfo3.getSecondaryOverlayFlag();
		}
		if(deviceInfo3.getBottomBarFlag() == 0) {
			bottomBar2.setVisibility(View.GONE);
		} else {
			bottomBar2.setVisibility(View.VISIBLE);
		}

		// The hint appears only when the password is exactly "admin". Calling equals on the
		// literal also covers a null password.
		if ("admin".equals(deviceInfo3.password)) {
			adminHintText.setVisibility(View.VISIBLE);
			adminHintText.setTextColor(getResources().getColor(R.color.red));
		} else {
			adminHintText.setVisibility(View.GONE);
		}
		flipPutModeLayout.setVisibility(View.GONE);

		updateLightModeText(deviceInfo3.lightMode);
		updateExposureText(deviceInfo3.cfgEj);
		updateSensitivityView(deviceInfo3.motionSensitivity);
		updateFlipModeText(deviceInfo3.videoFlip);
		updateLedSwitch(deviceInfo3.ledSwitch == 1);
		updateLensModeText(deviceInfo3.getRuntimeState());
		updateMirrorSwitch(deviceInfo3.mirror == 1);
		updateFrequencyText(deviceInfo3.frequency);
		updatePushModeText(deviceInfo3.pushMode);
		updateFlipModeText(deviceInfo3.videoFlip);
		firmwareVersionText.setText(deviceInfo3.firmwareVersion);
		deviceUbootText.setText(deviceInfo3.hardwareVersion);
		firmwareKernelText.setText(deviceInfo3.softwareVersion);
		firmwareFileSystemText.setText(deviceInfo3.vendorName);

		// Presets and the bottom bar are shown or hidden together, and neither is touched when
		// presetLayout is null.
		if (presetLayout != null) {
			if (canAddPreset()) {
				if (presetLayout != null) {
					presetLayout.setVisibility(View.VISIBLE);
				}
				if (bottomBar!= null) {
					bottomBar.setVisibility(View.VISIBLE);
				}
			} else {
				if (presetLayout != null) {
					presetLayout.setVisibility(View.GONE);
				}
				if (bottomBar != null) {
					bottomBar.setVisibility(View.GONE);
				}
			}
		}
		// The second overlay is visible when either overlay flag equals 1 and hidden only when
		// neither does.
		if (overlayLayerTwo != null) {
			if(deviceInfo3.getPrimaryOverlayFlag() != 1 && deviceInfo3.getSecondaryOverlayFlag() != 1) {
				overlayLayerTwo.setVisibility(View.GONE);
			} else {
				overlayLayerTwo.setVisibility(View.VISIBLE);
			}
		}
		// The first overlay follows compactMode alone.
		if (overlayLayerOne != null) {
			if (compactMode) {
				overlayLayerOne.setVisibility(View.VISIBLE);
			} else {
				overlayLayerOne.setVisibility(View.GONE);
			}
		}
		// Looked up again on every refresh, so the click listener is re-attached each time this
		// runs.
		alarmSoundSwitchLayout = (android.widget.RelativeLayout) findViewById(R.id.bitAlarmSoundSwitch_change_rl);
		if (alarmSoundSwitchLayout != null) {
			alarmSoundSwitchLayout.setOnClickListener(this);
		}
		if (alarmSoundSwitchLayout != null) {
			// The switch is shown only when the device reports support as exactly 1.
			if (deviceInfo3.getAlarmSoundSupport() == 1) {
				alarmSoundSwitchLayout.setVisibility(View.VISIBLE);
			} else {
				alarmSoundSwitchLayout.setVisibility(View.GONE);
			}
		}
		// The icon is updated from alarmSoundOn only when the image view exists in the current
		// layout.
		alarmSoundImage = (ImageView) findViewById(R.id.bitAlarmSoundSwitch_iv);
		if (alarmSoundImage != null) {
			updateAlarmSoundIcon(alarmSoundOn);
		}
	}

	// Shows the panels that belong to the given mode (101 to 108); -1 restores the default layout.
	private void switchMode(int targetMode) {
		// In full screen the mode is not changed at all. Each call only hides the alarm panel and
		// toggles the timeline, and the playback views are initialised each time the timeline
		// becomes visible.
		if (fullScreen) {
			if (alarmRootLayout != null && alarmRootLayout.getVisibility() == View.VISIBLE) {
				alarmRootLayout.setVisibility(View.GONE);
			}
			// Assumes timelineView exists in this layout, since the lookup result is used without
			// a null check.
			if (findViewById(R.id.timelineView).getVisibility() != View.VISIBLE) {
				findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
				initPlaybackViews();
			} else {
				findViewById(R.id.timelineView).setVisibility(View.GONE);
			}
			return;
		}
		// After the first load, a request for the mode that is already active is redirected
		// instead of rebuilding the same panels. The camera list (107) takes priority, and
		// otherwise mode 102 is re-requested.
		if(!firstLoad) {
			if(targetMode==currentMode) {
				if(DeviceFeatureFlags.showsCameraList()) {
					switchMode(107);
				} else if(currentMode==102) {
					switchMode(102);
				}
				return;
			}
		}
		// Hides the animated panel and cancels any pending message 105 before the switch, so that
		// a delayed message cannot act on the new layout.
		setAnimatedPanelVisible(false);
		panelHandler.removeMessages(105);
		// While backPressedFlag is set, currentMode keeps its old value and the layout is forced
		// to 102 whatever was requested.
		if(!backPressedFlag) {
			currentMode = targetMode;
		} else {
			targetMode = 102;
		}
		// -1 restores the default layout. Values outside 101..108 fall to default and change
		// nothing beyond the steps above.
		if (targetMode != -1) {
			switch (targetMode) {
				case 101: {
					// Photo mode shows controlBar2 and the title bar and hides the other panels.
					initPhotoPanel();
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.VISIBLE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if (infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if( titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if ( settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if ( capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.GONE);
					}
					// The device file list is loaded only while no recording is running.
					if (!audioPlayer.isRecording()) {
						loadDeviceFiles();
					}
					if(cameraListPanel != null)
						cameraListPanel.setVisibility(View.GONE);
					if(menuLayout != null)
						menuLayout.setVisibility(View.GONE);
				}
				break;
				case 102: {
					// Playback mode initialises the playback views before any visibility is set,
					// and it hides the title bar unlike the other modes.
					initPlaybackViews();
					updatePlaybackVisibility();
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if( infoPanel != null) {
						infoPanel.setVisibility(View.VISIBLE);
					}
					if( titleBarLayout != null) {
						titleBarLayout.setVisibility(View.GONE);
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if ( controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if ( controlBar4 != null) {
						controlBar4.setVisibility(View.VISIBLE);
					}
					if ( settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if ( capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (musicPanel != null)
						musicPanel.setVisibility(View.GONE);
					if(cameraListPanel != null)
						cameraListPanel.setVisibility(View.GONE);
					if(menuLayout != null)
						menuLayout.setVisibility(View.GONE);
				}
				break;
				// The settings mode is the only one that also hides the frame container and the
				// bottom menu.
				case 103: {
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if (infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if (titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if(settingsPanel != null) {
						settingsPanel.setVisibility(View.VISIBLE);
					}
					if(capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.GONE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.GONE);
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.GONE);
					}
					if(cameraListPanel != null)
						cameraListPanel.setVisibility(View.GONE);
					if (menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
				}
				break;
				// Capture mode hides the PTZ view, the control bar and the bottom centre panel,
				// and it refreshes the presets view at the end.
				case 104: {
					if (cameraListPanel != null) {
						cameraListPanel.setVisibility(View.GONE);
					}
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if (infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if (titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if ( settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if (capturePanel != null) {
						capturePanel.setVisibility(View.VISIBLE);
					}
					if(bottomLeftPanel != null) {
						// The left panel stays hidden in compact mode or when the device flag is
						// 1.
						if(compactMode || deviceInfo3.getLeftPanelFlag() ==1) {
							bottomLeftPanel.setVisibility(View.GONE);
						} else {
							bottomLeftPanel.setVisibility(View.VISIBLE);
						}
					}
					if(menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
					if(controlBar != null) {
						controlBar.setVisibility(View.GONE);
					}
					if(!fullScreen) {
						if(bottomCenterPanel != null) {
							bottomCenterPanel.setVisibility(View.GONE);
						}
					}
					if(ptzView != null) {
						ptzView.setVisibility(View.GONE);
					}
					if(bottomCenterPanel != null) {
						bottomCenterPanel.setVisibility(View.GONE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					// The block below hides bottomLeftPanel too. It runs only when bottomLabel is
					// non-null, so it assumes that bottomLeftPanel was found whenever bottomLabel
					// was.
					if(!compactMode && deviceInfo3.getLeftPanelFlag() !=1) {
						if(bottomLabel != null) {
							bottomLabel.setVisibility(View.GONE);
							bottomLeftPanel.setVisibility(View.GONE);
						}
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.GONE);
					}
					updatePresetView();
				}
				break;
				// Music mode shows the music panel and then asks the channel manager for the
				// current device's music play status.
				case 105: {
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if (infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if (titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if (settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if (capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.VISIBLE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					// Issued after the panels are shown, and keyed by deviceUid.
					CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
					if (cameraListPanel != null) {
						cameraListPanel.setVisibility(View.GONE);
					}
				}
				break;
				case 106: {
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.VISIBLE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if (infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if (titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if (settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if (capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.GONE);
					}
					if (cameraListPanel != null) {
						cameraListPanel.setVisibility(View.GONE);
					}
					if (menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
				}
				break;
				// Camera list mode shows cameraListPanel. The repeated visibility calls at the end
				// leave it, the frame and the bottom menu visible.
				case 107: {
					if (menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
					if (cameraListPanel != null) {
						cameraListPanel.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if ( infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if ( titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if ( settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if ( capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					// Both branches hide the left panel, so in this mode it is hidden regardless
					// of compactMode or the flag.
					if(bottomLeftPanel != null) {
						if(!compactMode && deviceInfo3.getLeftPanelFlag() !=1) {
							bottomLeftPanel.setVisibility(View.GONE);
						} else {
							bottomLeftPanel.setVisibility(View.GONE);
						}
					}
					if ( controlBar != null) {
						controlBar.setVisibility(View.GONE);
					}
					if(!fullScreen) {
						if (bottomCenterPanel != null) {
							bottomCenterPanel.setVisibility(View.GONE);
						}
					}
					if (ptzView != null) {
						ptzView.setVisibility(View.GONE);
					}
					if (bottomCenterPanel != null) {
						bottomCenterPanel.setVisibility(View.GONE);
					}
					if (!compactMode && deviceInfo3.getLeftPanelFlag() !=1) {
						if (bottomLabel != null) {
							bottomLabel.setVisibility(View.GONE);
							bottomLeftPanel.setVisibility(View.GONE);
						}
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.GONE);
					}
					if (cameraListPanel != null) {
						cameraListPanel.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					if(menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
				}
				break;
				// Mode 108 shows the menu layout and ends with the camera list hidden, even though
				// it is made visible at the start of the case.
				case 108: {
					if (menuLayout != null) {
						menuLayout.setVisibility(View.GONE);
					}
					if (cameraListPanel != null) {
						cameraListPanel.setVisibility(View.VISIBLE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (batteryEnabled) {
						if (extraPanel != null) {
							extraPanel.setVisibility(View.GONE);
						}
					}
					if (toolPanel != null) {
						toolPanel.setVisibility(View.GONE);
					}
					if (controlBar2 != null) {
						controlBar2.setVisibility(View.GONE);
					}
					if (controlBar4 != null) {
						controlBar4.setVisibility(View.GONE);
					}
					if (infoPanel != null) {
						infoPanel.setVisibility(View.GONE);
					}
					if ( titleBarLayout != null) {
						titleBarLayout.setVisibility(View.VISIBLE);
					}
					if ( settingsPanel != null) {
						settingsPanel.setVisibility(View.GONE);
					}
					if ( capturePanel != null) {
						capturePanel.setVisibility(View.GONE);
					}
					if(bottomLeftPanel != null) {
						if(!compactMode && deviceInfo3.getLeftPanelFlag() !=1) {
							bottomLeftPanel.setVisibility(View.GONE);
						} else {
							bottomLeftPanel.setVisibility(View.GONE);
						}
					}
					if (controlBar != null) {
						controlBar.setVisibility(View.GONE);
					}
					if(!fullScreen) {
						if (bottomCenterPanel != null) {
							bottomCenterPanel.setVisibility(View.GONE);
						}
					}
					if(ptzView != null) {
						ptzView.setVisibility(View.GONE);
					}
					if(bottomCenterPanel != null) {
						bottomCenterPanel.setVisibility(View.GONE);
					}

					if(!compactMode && deviceInfo3.getLeftPanelFlag() !=1) {
						if(bottomLabel != null) {
							bottomLabel.setVisibility(View.GONE);
							bottomLeftPanel.setVisibility(View.GONE);
						}
					}
					if (musicPanel != null) {
						musicPanel.setVisibility(View.GONE);
					}
					if ( cameraListPanel != null) {
						cameraListPanel.setVisibility(View.GONE);
					}
					if (frameContainer != null) {
						frameContainer.setVisibility(View.VISIBLE);
					}
					if (bottomMenuLayout2 != null) {
						bottomMenuLayout2.setVisibility(View.VISIBLE);
					}
					if(menuLayout != null) {
						menuLayout.setVisibility(View.VISIBLE);
					}
				}
				break;
				default:
					break;
			}
		} else {
			// extraPanel becomes visible only in the default layout and only when the battery flag
			// is set. Every other mode hides it under the same flag.
			if (batteryEnabled) {
				if (extraPanel != null) {
					extraPanel.setVisibility(View.VISIBLE);
				}
			}
			if (menuLayout != null) {
				menuLayout.setVisibility(View.GONE);
			}
			if (controlBar2 != null) {
				controlBar2.setVisibility(View.GONE);
			}
			if (controlBar4 != null) {
				controlBar4.setVisibility(View.GONE);
			}
			if (infoPanel != null) {
				infoPanel.setVisibility(View.GONE);
			}
			if (frameContainer != null) {
				frameContainer.setVisibility(View.VISIBLE);
			}
			if (titleBarLayout != null) {
				titleBarLayout.setVisibility(View.VISIBLE);
			}
			if (settingsPanel != null) {
				settingsPanel.setVisibility(View.GONE);
			}
			if (capturePanel != null) {
				capturePanel.setVisibility(View.GONE);
			}
			if (musicPanel != null) {
				musicPanel.setVisibility(View.GONE);
			}
			if (toolPanel != null) {
				toolPanel.setVisibility(View.GONE);
			}
			if (cameraListPanel != null) {
				cameraListPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Exactly one of the six panels is left visible. Any index outside 0 to 5 is stored but
	 * changes no visibility.
	 */
	private void showSettingPanel(int currentPanel) {
		this.currentPanel = currentPanel;
		switch (currentPanel) {
			case 0:
				deviceInfoPanel.setVisibility(View.VISIBLE);
				storeSettingPanel.setVisibility(View.GONE);
				volumeSettingPanel.setVisibility(View.GONE);
				alarmSettingPanel.setVisibility(View.GONE);
				networkSettingPanel.setVisibility(View.GONE);
				imageSettingPanel.setVisibility(View.GONE);
				break;
			case 1:
				deviceInfoPanel.setVisibility(View.GONE);
				storeSettingPanel.setVisibility(View.VISIBLE);
				volumeSettingPanel.setVisibility(View.GONE);
				alarmSettingPanel.setVisibility(View.GONE);
				networkSettingPanel.setVisibility(View.GONE);
				imageSettingPanel.setVisibility(View.GONE);
				break;
			case 2:
				deviceInfoPanel.setVisibility(View.GONE);
				storeSettingPanel.setVisibility(View.GONE);
				volumeSettingPanel.setVisibility(View.GONE);
				alarmSettingPanel.setVisibility(View.GONE);
				networkSettingPanel.setVisibility(View.GONE);
				imageSettingPanel.setVisibility(View.VISIBLE);
				break;
			case 3:
				deviceInfoPanel.setVisibility(View.GONE);
				storeSettingPanel.setVisibility(View.GONE);
				volumeSettingPanel.setVisibility(View.GONE);
				alarmSettingPanel.setVisibility(View.VISIBLE);
				networkSettingPanel.setVisibility(View.GONE);
				imageSettingPanel.setVisibility(View.GONE);
				break;
			case 4:
				deviceInfoPanel.setVisibility(View.GONE);
				storeSettingPanel.setVisibility(View.GONE);
				volumeSettingPanel.setVisibility(View.GONE);
				alarmSettingPanel.setVisibility(View.GONE);
				networkSettingPanel.setVisibility(View.VISIBLE);
				imageSettingPanel.setVisibility(View.GONE);
				break;
			case 5:
				deviceInfoPanel.setVisibility(View.GONE);
				storeSettingPanel.setVisibility(View.GONE);
				volumeSettingPanel.setVisibility(View.VISIBLE);
				// The volume option row is shown or hidden only for a session whose IPC type is 1.
				// Otherwise it keeps whatever visibility it had before.
				if (cameraSession != null && cameraSession.mBIpcType == 1) {
					if (deviceInfo.getVolumeOptionFlag() == 1) {
						volumeOptionLayout.setVisibility(View.VISIBLE);
					} else {
						volumeOptionLayout.setVisibility(View.GONE);
					}
				}
				alarmSettingPanel.setVisibility(View.GONE);
				networkSettingPanel.setVisibility(View.GONE);
				imageSettingPanel.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	private void initSettingItems() {
		SettingMenuItem deviceInfoItem = new SettingMenuItem(getString(com.velbevo.ysee.R.string.SheBeiXinXi),
				com.velbevo.ysee.R.drawable.selector_live_device_info_setting);
		SettingMenuItem storeItem = new SettingMenuItem(getString(com.velbevo.ysee.R.string.CunChuSheZhi),
				com.velbevo.ysee.R.drawable.selector_live_store_setting);
		SettingMenuItem volumeItem = new SettingMenuItem(getString(com.velbevo.ysee.R.string.YinLiangDiaoJie),
				com.velbevo.ysee.R.drawable.selector_live_volume_setting);
		SettingMenuItem alarmItem = new SettingMenuItem(getString(com.velbevo.ysee.R.string.GaoJingSheZhi),
				com.velbevo.ysee.R.drawable.selector_live_alarm_setting);
		SettingMenuItem networkItem = new SettingMenuItem(getString(com.velbevo.ysee.R.string.WangLuoSheZhi),
				com.velbevo.ysee.R.drawable.selector_live_network_setting);
		SettingMenuItem imageItem = new SettingMenuItem(getString(com.velbevo.ysee.R.string.TuXiangSheZhi),
				com.velbevo.ysee.R.drawable.selector_live_image_setting);
		// The order of these adds fixes each item's index and so its panel case in
		// showSettingPanel: device info 0, store 1, image 2, alarm 3, network 4, volume 5. Moving
		// an add without moving the case shows the wrong panel.
		settingItems.add(deviceInfoItem);
		settingItems.add(storeItem);
		settingItems.add(imageItem);
		settingItems.add(alarmItem);
		settingItems.add(networkItem);
		settingItems.add(volumeItem);
		deviceIds = timeZones = getResources().getStringArray(com.velbevo.ysee.R.array.TimeZoneList);
	}

	private void buildTopMenu() {
		// The menu is cleared first, so calling this again rebuilds the items instead of appending
		// a second set.
		menuContainer.removeAllViews();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		menuScrollView.setupMenu(this, metrics.widthPixels, menuContainer, findViewById(com.velbevo.ysee.R.id.shade_left),
				findViewById(com.velbevo.ysee.R.id.shade_right), findViewById(com.velbevo.ysee.R.id.rl_column));
		new Paint();
		for (int i = 0; i < settingItems.size(); i++) {
			TextView titleView = new TextView(this);
			titleView.setTextAppearance(this, com.velbevo.ysee.R.style.top_category_scroll_view_item_text);
			titleView.setBackgroundResource(com.velbevo.ysee.R.drawable.selector_radio_button);
			titleView.setGravity(Gravity.CENTER);
			titleView.setPadding(0, 5, 0, 5);
			titleView.setId(i);
			titleView.setSingleLine(true);
			titleView.setText(settingItems.get(i).getName());
			titleView.setTextColor(getResources().getColorStateList(com.velbevo.ysee.R.color.font_style_top_menu));
			titleView.setBackgroundColor(getResources().getColor(com.velbevo.ysee.R.color.bg_color2));
			titleView.setTextSize(10.0F);
			ImageView iconView = new ImageView(this);
			iconView.setPadding(0, 10, 0, 0);
			iconView.setImageResource(settingItems.get(i).getIconRes());
			// Each title is one sixth of the screen width, so six items fill the menu. For
			// example, a 1080 pixel wide screen gives 180 pixel titles.
			menuItemParams = new LinearLayout.LayoutParams(metrics.widthPixels / 6, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins scale with screen density, so a density of 3.0 gives 15 pixels on each
			// side.
			menuItemParams.leftMargin = (int) (density * 5.0);
			menuItemParams.rightMargin = (int) (density * 5.0);
			LinearLayout layout = new LinearLayout(this);
			// item layouts are found again by this id when one is clicked
			layout.setId(i + 1000);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setGravity(Gravity.CENTER_HORIZONTAL);
			layout.setLayoutParams(params);
			// The first and last items get different side padding from the middle ones, so the row
			// looks even at both ends.
			if (i == 0) {
				layout.setPadding(14, 0, 13, 0);
			} else if (i == settingItems.size() - 1) {
				layout.setPadding(13, 0, 13, 0);
			} else {
				layout.setPadding(13, 0, 14, 0);
			}
			layout.addView(iconView);
			layout.addView(titleView, menuItemParams);
			// The item for the panel already shown is marked selected when the menu is rebuilt.
			if (currentPanel == i) {
				layout.setSelected(true);
			}
			layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Each child of the menu container is searched for its id of index plus 1000,
					// and the matching one is selected. Its loop index is then passed to
					// showSettingPanel, so child order must match the panel cases.
					for (int i = 0; i < LiveViewDeDianIPCActivity.this.menuContainer.getChildCount(); i++) {
						View item = LiveViewDeDianIPCActivity.this.menuContainer.getChildAt(i).findViewById(i + 1000);
						if (item != view) {
							item.setSelected(false);
						} else {
							item.setSelected(true);
							LiveViewDeDianIPCActivity.this.showSettingPanel(i);
						}
					}
				}
			});
			menuContainer.addView(layout, i);
		}
	}

	private void openTimezoneSelect() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", deviceInfo.user);
		bundle.putString("dev_uid", deviceInfo.deviceUid);
		bundle.putInt("TimezoneIndex", deviceInfo.timeZone);
		intent.putExtras(bundle);
		intent.setClass(this, SelectTimezoneYLianIpcActivity.class);
		startActivityForResult(intent, 0);
	}

	private void showInitPasswordDialog(DeviceInfo device) {
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		initPwdDialog = dialog;
		View view = dialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.item_camera_pwd_change, (ViewGroup) null);
		dialog.setView(view);
		EditText passwordEdit = (EditText) view.findViewById(com.velbevo.ysee.R.id.camera_old_pwd_et);
		newPwdEdit = (EditTextDrawable) view.findViewById(com.velbevo.ysee.R.id.camera_new_pwd_et);
		TextView cancelView = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_cancel);
		TextView okView = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_ok);
		TextView titleView = (TextView) view.findViewById(com.velbevo.ysee.R.id.setting_title_tv);
		if (DeviceFeatureFlags.isForceInitialPasswordChange()) {
			titleView.setText(com.velbevo.ysee.R.string.ChuShiMiMaQingXiuG);
		}
		newPwdEdit.setCompoundDrawables(null, null, null, null);
		newPwdEdit.setHint(com.velbevo.ysee.R.string.QingZaiCiShuRuMiM);
		passwordEdit.setHint(com.velbevo.ysee.R.string.QingShuRuXinMiMa);
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				String password = passwordEdit.getText().toString();
				String confirmPassword = LiveViewDeDianIPCActivity.this.newPwdEdit.getText().toString();
				// Both fields must be filled before they are compared. A mismatch shows a message
				// and keeps the dialog open.
				if (passwordEdit.length() != 0 && confirmPassword.length() != 0) {
					if (password.equals(confirmPassword)) {
						if (device != null) {
							// The device's current password is sent as the old one, and the typed
							// value as the new one. With a null device, nothing is sent, but the
							// overlay still shows and the new password is still kept.
							CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(device.deviceUid, device.password, confirmPassword);
						}
						// The new password is remembered, presumably so it can be applied once the
						// device replies.
						LiveViewDeDianIPCActivity.this.newPassword = confirmPassword;
						LiveViewDeDianIPCActivity.this.progressOverlay.show();
						dialog.dismiss();
					} else {
						ToastDialogUtil.showToastWithDuration(LiveViewDeDianIPCActivity.this, com.velbevo.ysee.R.string.LiangCiShuRuDeXinMMBYZ, 0);
					}
					return;
				}
				LiveViewDeDianIPCActivity.this.showShortToast(com.velbevo.ysee.R.string.QingWanShanXinXi);
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				dialog.dismiss();
			}
		});
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void showChangePasswordDialog() {
		// The dialog is built once and reused. Later calls show it again with whatever text the
		// fields still hold.
		if (changePwdDialog != null) {
			changePwdDialog.show();
			return;
		}
		changePwdDialog = new AlertDialog.Builder(this).create();
		View view = changePwdDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.item_camera_pwd_change, (ViewGroup) null);
		changePwdDialog.setView(view);
		EditText oldPwdEdit = (EditText) view.findViewById(com.velbevo.ysee.R.id.camera_old_pwd_et);
		newPwdEdit = (EditTextDrawable) view.findViewById(com.velbevo.ysee.R.id.camera_new_pwd_et);
		TextView cancelView = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_cancel);
		((TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_ok))
				.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				String oldPassword = oldPwdEdit.getText().toString();
				String newPassword = LiveViewDeDianIPCActivity.this.newPwdEdit.getText().toString();
				if (oldPwdEdit.length() != 0 && newPassword.length() != 0) {
					// The old password must match the stored one and differ from the new one
					// before anything is sent.
					if (!oldPassword.equals(LiveViewDeDianIPCActivity.this.deviceInfo.password)) {
						LiveViewDeDianIPCActivity.this.showShortToast(com.velbevo.ysee.R.string.JiuMiMaShuRuCuoW);
					} else if (oldPassword.equals(newPassword)) {
						LiveViewDeDianIPCActivity.this.showShortToast(com.velbevo.ysee.R.string.XinJiuMiMaYiZhi);
					} else {
						if (LiveViewDeDianIPCActivity.this.deviceInfo != null) {
							CPPPPIPCChannelManagement.getInstance()
									.SetNewPasswordParam(LiveViewDeDianIPCActivity.this.deviceInfo.deviceUid, oldPassword, newPassword);
						}
						LiveViewDeDianIPCActivity.this.newPassword = newPassword;
						LiveViewDeDianIPCActivity.this.changePwdDialog.dismiss();
						LiveViewDeDianIPCActivity.this.progressOverlay.show();
					}
					return;
				}
				LiveViewDeDianIPCActivity.this.showShortToast(com.velbevo.ysee.R.string.QingWanShanXinXi);
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				LiveViewDeDianIPCActivity.this.changePwdDialog.dismiss();
			}
		});
		new com.sylato.util.PasswordVisibilityHelper(this, newPwdEdit)
				.setDrawables(com.velbevo.ysee.R.drawable.guide_connect_step03_icon_seen,
				com.velbevo.ysee.R.drawable.guide_connect_step03_icon_unseen);
		// The dialog is only shown while the activity is in the foreground. Otherwise it is built
		// but stays hidden.
		if (isForeground) {
			changePwdDialog.show();
		}
	}

	private void showRecordSettingDialog() {
		recordModeDialog = new AlertDialog.Builder(this).create();
		View view = recordModeDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.item_ipc_setting_choose, (ViewGroup) null);
		recordModeDialog.setView(view);
		TextView titleView = (TextView) view.findViewById(com.velbevo.ysee.R.id.setting_title_tv);
		TextView offView = (TextView) view.findViewById(com.velbevo.ysee.R.id.options01_tv);
		TextView allDayView = (TextView) view.findViewById(com.velbevo.ysee.R.id.options02_tv);
		TextView alarmView = (TextView) view.findViewById(com.velbevo.ysee.R.id.options03_tv);
		titleView.setText(getString(com.velbevo.ysee.R.string.LuXiangSheZhi));
		offView.setText(getString(com.velbevo.ysee.R.string.GuanBi));
		offView.setVisibility(View.VISIBLE);
		allDayView.setText(getString(com.velbevo.ysee.R.string.QuanTianHouLuXiang));
		allDayView.setVisibility(View.VISIBLE);
		alarmView.setText(getString(com.velbevo.ysee.R.string.BaoJingLuXiang));
		alarmView.setVisibility(View.VISIBLE);
		// The highlighted option uses the device's mode values 0, 1 and 2, not the 0, 7 and 3 that
		// the buttons write.
		if (deviceInfo.recordMode == 0) {
			offView.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
		} else if (deviceInfo.recordMode == 1) {
			allDayView.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
		} else if (deviceInfo.recordMode == 2) {
			alarmView.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
		}
		// the record mode flag goes into the first four bytes of the record parameters
		offView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (LiveViewDeDianIPCActivity.this.recordTimeParam != null) {
					// The first four bytes of the shared parameter buffer are overwritten in
					// place, with 0 for off, 7 for all day and 3 for alarm. The rest of the buffer
					// is sent as it was last loaded. With no loaded buffer, nothing is sent and
					// the dialog just closes.
					System.arraycopy(Packet.intToByteArray_Little(0), 0, LiveViewDeDianIPCActivity.this.recordTimeParam, 0, 4);
					CPPPPIPCChannelManagement.getInstance()
							.SetRecordTimeParam(LiveViewDeDianIPCActivity.this.deviceInfo.deviceUid, LiveViewDeDianIPCActivity.this.recordTimeParam,
							64);
					LiveViewDeDianIPCActivity.this.progressOverlay.show();
				}
				LiveViewDeDianIPCActivity.this.recordModeDialog.dismiss();
			}
		});
		allDayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (LiveViewDeDianIPCActivity.this.recordTimeParam != null) {
					System.arraycopy(Packet.intToByteArray_Little(7), 0, LiveViewDeDianIPCActivity.this.recordTimeParam, 0, 4);
					CPPPPIPCChannelManagement.getInstance()
							.SetRecordTimeParam(LiveViewDeDianIPCActivity.this.deviceInfo.deviceUid, LiveViewDeDianIPCActivity.this.recordTimeParam,
							64);
					LiveViewDeDianIPCActivity.this.progressOverlay.show();
				}
				LiveViewDeDianIPCActivity.this.recordModeDialog.dismiss();
			}
		});
		alarmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				if (LiveViewDeDianIPCActivity.this.recordTimeParam != null) {
					System.arraycopy(Packet.intToByteArray_Little(3), 0, LiveViewDeDianIPCActivity.this.recordTimeParam, 0, 4);
					CPPPPIPCChannelManagement.getInstance()
							.SetRecordTimeParam(LiveViewDeDianIPCActivity.this.deviceInfo.deviceUid, LiveViewDeDianIPCActivity.this.recordTimeParam,
							64);
					LiveViewDeDianIPCActivity.this.progressOverlay.show();
				}
				LiveViewDeDianIPCActivity.this.recordModeDialog.dismiss();
			}
		});
		// The dialog is only shown while the activity is in the foreground.
		if (isForeground) {
			recordModeDialog.show();
		}
	}

	/**
	 * Only mode 1 shows the record time row. Any other value leaves both views unchanged.
	 */
	private void updateRecordModeView(int mode) {
		if (mode == 0) {
			recordModeText.setText(getString(com.velbevo.ysee.R.string.GuanBi));
			recordTimeLayout.setVisibility(View.GONE);
		} else if (mode == 1) {
			recordTimeLayout.setVisibility(View.VISIBLE);
			recordModeText.setText(getString(com.velbevo.ysee.R.string.QuanTianHouLuXiang));
		} else if (mode == 2) {
			recordModeText.setText(getString(com.velbevo.ysee.R.string.BaoJingLuXiang));
			recordTimeLayout.setVisibility(View.GONE);
		}
	}

	// protectionType 0 means protection on, 1 means off
	private void updateProtectionState(int protectionType, boolean playSound) {
		// Any type other than 0 counts as off for the flag, but only 1 and 0 update the switch or
		// play a sound.
		protectionOn = protectionType == 0;
		AppLog.logDebugAt("", "protectionType:" + protectionType);
		if (protectionType == 1) {
			if (protectionSwitch != null) {
				protectionSwitch.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_off);
			}
			// A sound plays only when the caller asks for it, alarm sound is enabled and the
			// feature flag allows it. A new player is created on each call.
			if (playSound && alarmSoundEnabled && DeviceFeatureFlags.isSoundEnabled()) {
				soundPlayer = MediaPlayer.create(this, UbiaApplication.getProtectionOffSound());
				soundPlayer.setLooping(false);
				soundPlayer.start();
			}
		} else if (protectionType == 0) {
			if (protectionSwitch != null) {
				protectionSwitch.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_on);
			}
			if (playSound && alarmSoundEnabled && DeviceFeatureFlags.isSoundEnabled()) {
				soundPlayer = MediaPlayer.create(this, UbiaApplication.getProtectionOnSound());
				soundPlayer.setLooping(false);
				soundPlayer.start();
			}
		}
	}

	private void sendSensorAlarmInfo(int mode) {
		// The overlay is shown before the request goes out, so it covers the time until the reply
		// arrives.
		progressOverlay.show();
		CPPPPIPCChannelManagement.getInstance()
				.Write433Data(deviceInfo.deviceUid, 8458,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(mode, 0, 0, 0,
				Packet.intToByteArray_Little(0)), 16);
	}

	private void toggleMotionDetect() {
		progressOverlay.show();
		// Switches motion detection to the opposite of its current state and keeps the current
		// sensitivity.
		if (deviceInfo.mdtEnable == 0) {
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo.deviceUid, deviceInfo.motionSensitivity, 1);
		} else {
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo.deviceUid, deviceInfo.motionSensitivity, 0);
		}
	}

	private void updateMotionDetectSwitch(boolean enabled) {
		if (enabled) {
			motionDetectSwitch.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_on);
			sensitivityLayout.setVisibility(View.VISIBLE);
		} else {
			motionDetectSwitch.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_off);
			sensitivityLayout.setVisibility(View.GONE);
		}
	}

	private void updateSensitivityView(int level) {
		boolean enabled = true;
		if (level == 0) {
			sensitivityText.setText(getString(com.velbevo.ysee.R.string.ZuiDi));
		} else if (level == 1) {
			sensitivityText.setText(getString(com.velbevo.ysee.R.string.Di));
		} else if (level == 2) {
			sensitivityText.setText(getString(com.velbevo.ysee.R.string.Zhong));
		} else if (level == 3) {
			sensitivityText.setText(getString(com.velbevo.ysee.R.string.Gao));
		} else if (level == 4) {
			sensitivityText.setText(getString(com.velbevo.ysee.R.string.ZuiGao));
		}
		// The switch shows as on only when the motion detect state is exactly 1. Levels outside 0
		// to 4 leave the text unchanged.
		updateMotionDetectSwitch(deviceInfo.mdtEnable != 1 ? false : enabled);
	}

    /**
     * 显示运动侦测设置对话框
     */
    private void showMotionDetectDialog() {
        motionDetectDialog = new AlertDialog.Builder(this).create();
        View view = motionDetectDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        motionDetectDialog.setView(view);

        final TextView Effect = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView adapter = (TextView)view.findViewById(R.id.options01_tv);
        final TextView adapter1 = (TextView)view.findViewById(R.id.options02_tv);
        final TextView adapter2 = (TextView)view.findViewById(R.id.options03_tv);
        final TextView adapter3 = (TextView)view.findViewById(R.id.options04_tv);
        final TextView adapter4 = (TextView)view.findViewById(R.id.options05_tv);

        Effect.setText(getString(R.string.YiDongZhenCe));

        adapter.setText(getString(R.string.ZuiDi));
        adapter.setVisibility(View.VISIBLE);
        adapter1.setText(getString(R.string.Di));
        adapter1.setVisibility(View.VISIBLE);
        adapter2.setText(getString(R.string.Zhong));
        adapter2.setVisibility(View.VISIBLE);
        adapter3.setText(getString(R.string.Gao));
        adapter3.setVisibility(View.VISIBLE);
        adapter4.setText(getString(R.string.ZuiGao));
        adapter4.setVisibility(View.VISIBLE);

        // The current sensitivity is highlighted. Values outside 0–4 leave every option in the
        // default color.
        if(deviceInfo3.motionSensitivity == 0){
            adapter.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.motionSensitivity == 1){
            adapter1.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.motionSensitivity == 2){
            adapter2.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.motionSensitivity == 3){
            adapter3.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.motionSensitivity == 4){
            adapter4.setTextColor(getResources().getColor(R.color.blue_light));
        }


        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionDetect(0);
                motionDetectDialog.dismiss();
            }
        });

        adapter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionDetect(1);
                motionDetectDialog.dismiss();
            }
        });

        adapter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionDetect(2);
                motionDetectDialog.dismiss();
            }
        });

        adapter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionDetect(3);
                motionDetectDialog.dismiss();
            }
        });

        adapter4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMotionDetect(4);
                motionDetectDialog.dismiss();
            }
        });
         // The dialog is always built and its listeners wired, but it is shown only while
         // dialogsVisible is set.
         if(dialogsVisible){
             motionDetectDialog.show();
         }
    }

    // 保存运动侦测配置到设备
    private void setMotionDetect(int sensitivity)
    {
        // Only a changed sensitivity (0–4, lowest to highest) is sent. The existing
        // motionDetectParam is passed through unchanged with it.
        if(deviceInfo3.motionSensitivity != sensitivity)
        {
            loadingDialog2.show();
            CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo3.deviceUid, sensitivity,deviceInfo3.mdtEnable);
        }
    }

    // Any code outside 0–2 leaves irText unchanged.
    private void updateLightModeText(int i) {
        if(deviceInfo3.getVideoMode() == 1){
            if(i==2){
                irText.setText((getString(R.string.QiangZhiBaiGuang)));
            }else if(i==1){
                irText.setText((getString(R.string.HongWaiYeShi)));
            }else  if(i==0){
                irText.setText(getString(R.string.ZhiNengQuanCai));
            }
        }else{
            if(i==2){
                irText.setText((getString(R.string.BaiTianMoShi)));
            }else if(i==1){
                irText.setText((getString(R.string.YeJianMoShi)));
            }else  if(i==0){
                irText.setText((getString(R.string.ZiDong)));
            }
        }

    }

    private void updateExposureText(int i) {
        if(i==0){
            exposureModeText.setText(getString(R.string.ZiDong));
        }else if(i==1){
            exposureModeText.setText(getString(R.string.QiangKai));
        } else if(i==2){
            exposureModeText.setText(getString(R.string.QiangGuan));
        }
        // Code 3 is checked separately from the 0–2 chain. Any other value leaves the text
        // unchanged.
        if(i ==3){
            exposureModeText.setText(getString(R.string.Max));

        }
    }

    /**
     * 显示场景模式对话框
     */
    private void showLightDialog() {
        sceneModeDialog = new AlertDialog.Builder(this).create();
        View view = sceneModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        sceneModeDialog.setView(view);

        final TextView Effect = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView adapter = (TextView)view.findViewById(R.id.options01_tv);
        final TextView adapter1 = (TextView)view.findViewById(R.id.options02_tv);
        final TextView adapter2 = (TextView)view.findViewById(R.id.options03_tv);

        Effect.setText(getString(R.string.ChangJingMoShi));
        // The labels for the same codes 2/1/0 depend on the video mode. When the video mode is 1,
        // they are forced white light, infrared night vision and smart full color. Otherwise they
        // are day, night and auto. updateLightModeText uses the same split.
        if(deviceInfo3.getVideoMode() == 1){
            adapter.setText(getString(R.string.QiangZhiBaiGuang));
            adapter.setVisibility(View.VISIBLE);
            adapter1.setText(getString(R.string.HongWaiYeShi));
            adapter1.setVisibility(View.VISIBLE);
            adapter2.setText(getString(R.string.ZhiNengQuanCai));
            adapter2.setVisibility(View.VISIBLE);
        }else{
            adapter.setText(getString(R.string.BaiTianMoShi));
            adapter.setVisibility(View.VISIBLE);
            adapter1.setText(getString(R.string.YeJianMoShi));
            adapter1.setVisibility(View.VISIBLE);
            adapter2.setText(getString(R.string.ZiDong));
            adapter2.setVisibility(View.VISIBLE);
        }



        // Scene modes are listed in reverse code order: the first option sends 2, the second 1,
        // the third 0.
        if(deviceInfo3.nightVision == 2){
            adapter.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.nightVision == 1){
            adapter1.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.nightVision == 0){
            adapter2.setTextColor(getResources().getColor(R.color.blue_light));
        }


        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrParam(2);
                sceneModeDialog.dismiss();
            }
        });

        adapter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrParam(1);
                sceneModeDialog.dismiss();
            }
        });

        adapter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrParam(0);
                sceneModeDialog.dismiss();
            }
        });
        if(dialogsVisible){
            sceneModeDialog.show();
        }

    }

    // 显示红外LED灯模式对话框
    private void showIrLedDialog() {
        irLedDialog = new AlertDialog.Builder(this).create();
        View view = irLedDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        irLedDialog.setView(view);

        final TextView Effect =(TextView)view.findViewById(R.id.setting_title_tv);
        final TextView adapter =(TextView)view.findViewById(R.id.options01_tv);
        final TextView adapter1 =(TextView)view.findViewById(R.id.options02_tv);
        final TextView adapter2 =(TextView)view.findViewById(R.id.options03_tv);

        Effect.setText(getString(R.string.HongWaiDengMoShi));

        adapter.setText(getString(R.string.ZiDong));
        adapter.setVisibility(View.VISIBLE);
        adapter1.setText(getString(R.string.QiangKai));
        adapter1.setVisibility(View.VISIBLE);
        adapter2.setText(getString(R.string.QiangGuan));
        adapter2.setVisibility(View.VISIBLE);

        // The IR LED options are in code order: 0 auto, 1 forced on, 2 forced off.
        if(deviceInfo3.ledState == 0){
            adapter.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.ledState == 1){
            adapter1.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.ledState == 2){
            adapter2.setTextColor(getResources().getColor(R.color.blue_light));
        }

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrLedParam(0);
                irLedDialog.dismiss();
            }
        });

        adapter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrLedParam(1);
                irLedDialog.dismiss();
            }
        });

        adapter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIrLedParam(2);
                irLedDialog.dismiss();
            }
        });
        if(dialogsVisible){
            irLedDialog.show();
        }

    }

    //保存环境模式到配置设备
    private void setIrParam(int mode)
    {
        // A mode of -1 means the current value is not known, so nothing is sent. An unchanged
        // choice is also skipped, and no loading overlay is shown for it.
        if (this.deviceInfo3.nightVision == -1)
        {
            return;
        }

        if (this.deviceInfo3.nightVision == mode)
        {
            return;
        }
        loadingDialog2.show();
        CPPPPIPCChannelManagement.getInstance().SetIRParam(this.deviceInfo3.deviceUid, mode);
    }

    // 保存模式到设备
    private void setIrLedParam(int mode)
    {
        // Same guard as setIrParam: skip when the LED mode is unknown (-1) or already equal. The
        // loading overlay is shown only when a request is actually sent.
        if (this.deviceInfo3.ledState != -1 && this.deviceInfo3.ledState != mode) {
            loadingDialog2.show();
            CPPPPIPCChannelManagement.getInstance().SetIRLedParam(this.deviceInfo3.deviceUid, mode);
        }
    }

    // 显示二维码对话框
    private void showQrCodeDialog() {
        qrCodeDialog = new AlertDialog.Builder(this).create();
        View view = qrCodeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_qrcode, null);
        qrCodeDialog.setView(view);

        final ImageView qrcode =(ImageView)view.findViewById(R.id.fq_code_iv);

        // The QR code is generated from the device UID into the dialog's image view before the
        // dialog is shown.
        showQrCode(deviceUid, qrcode);
        if(dialogsVisible){
            qrCodeDialog.show();
        }

    }

    // Uses the same code-to-label mapping as the flip dialog: 0 normal, 2 horizontal, 1 vertical,
    // 3 both. Any other value leaves the text unchanged.
    private void updateFlipModeText(int i) {
        if(i==0){
            flipModeText.setText(getString(R.string.ZhengChang));
        }else if(i==2){
            flipModeText.setText(getString(R.string.ShuiPingFanZhuan));
        } else if(i==1){
            flipModeText.setText(getString(R.string.ChuiZhiFanZhuan));
        }else if(i==3){
            flipModeText.setText(getString(R.string.TongShiFanZhuan));
        }
    }

    // 显示镜像方向对话框
    private void showFlipDialog() {
        flipDialog = new AlertDialog.Builder(this).create();
        View view = flipDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        flipDialog.setView(view);

        final TextView Effect = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView adapter = (TextView)view.findViewById(R.id.options01_tv);
        final TextView adapter1 = (TextView)view.findViewById(R.id.options02_tv);
        final TextView adapter2 = (TextView)view.findViewById(R.id.options03_tv);
        final TextView adapter3 = (TextView)view.findViewById(R.id.options04_tv);

        Effect.setText(getString(R.string.YingXiangFanZhuan)+" "+getText(R.string.XuanZe));


        adapter.setText(getString(R.string.ZhengChang));
        adapter.setVisibility(View.VISIBLE);
        adapter1.setText(getString(R.string.ShuiPingFanZhuan));
        adapter1.setVisibility(View.VISIBLE);
        adapter2.setText(getString(R.string.ChuiZhiFanZhuan));
        adapter2.setVisibility(View.VISIBLE);
        adapter3.setText(getString(R.string.TongShiFanZhuan));
        adapter3.setVisibility(View.VISIBLE);

        // Flip mode codes do not follow the option order. Option 1 is mode 0 and option 2 is mode
        // 2 (horizontal). Option 3 is mode 1 (vertical) and option 4 is mode 3 (both). The
        // highlight here and the click handlers below must keep the same mapping.
        if(deviceInfo3.videoFlip == 0){
            adapter.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.videoFlip == 2){
            adapter1.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.videoFlip == 1){
            adapter2.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.videoFlip == 3){
            adapter3.setTextColor(getResources().getColor(R.color.blue_light));
        }

        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(0);
                flipDialog.dismiss();
            }
        });

        adapter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(2);
                flipDialog.dismiss();
            }
        });

        adapter2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(1);
                flipDialog.dismiss();
            }
        });

        adapter3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setVideoMode(3);
                flipDialog.dismiss();
            }
        });
        if(dialogsVisible){
            flipDialog.show();
        }


    }

    // Only put modes 4 and 2 have labels; other values leave the text unchanged. The text view may
    // be absent, so it is null-checked.
    private void updateLensModeText(int i) {
        if(flipPutModeText !=null){
            if(i==4){
                flipPutModeText.setText(getString(R.string.JingTouChaoQian));
            }else if(i==2){
                flipPutModeText.setText(getString(R.string.JingTouChaoXia));
            }
        }

    }

    // 显示摄像机安装方式对话框
    private void showCameraMountDialog() {
        cameraMountDialog = new AlertDialog.Builder(this).create();
        View view = cameraMountDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        cameraMountDialog.setView(view);

        final TextView Effect = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView adapter = (TextView)view.findViewById(R.id.options01_tv);
        final TextView adapter1 = (TextView)view.findViewById(R.id.options02_tv);

        Effect.setText(getString(R.string.SheXiangJiAnZhuang)+" "+getText(R.string.XuanZe));

        adapter.setText(getString(R.string.JingTouChaoQian));
        adapter.setVisibility(View.VISIBLE);
        adapter1.setText(getString(R.string.JingTouChaoXia));
        adapter1.setVisibility(View.VISIBLE);

        if(deviceInfo3.getPutMode() == 4){
            adapter.setTextColor(getResources().getColor(R.color.blue_light));
        }else if(deviceInfo3.getPutMode() == 2){
            adapter1.setTextColor(getResources().getColor(R.color.blue_light));
        }
        adapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCameraMountModel(4);
                cameraMountDialog.dismiss();
                // The GL view reads the put mode back from deviceInfo3 after setCameraMountModel
                // has updated it. This keeps the rendering in step with the stored value.
                if(glView!=null){
                    glView.setCameraPutModel(deviceInfo3.getPutMode());
                }

            }
        });

        adapter1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCameraMountModel(2);
                cameraMountDialog.dismiss();
                if(glView!=null){
                    glView.setCameraPutModel(deviceInfo3.getPutMode());
                }

            }
        });
        if(dialogsVisible){
            cameraMountDialog.show();
        }

    }

    // Put mode is stored locally in DeviceDb and on deviceInfo3; it is not sent to the camera.
    // Here 4 means lens facing forward and 2 means lens facing down.
    private void setCameraMountModel(int putMode) {
        DeviceDb mDao = DeviceDb.getInstance();
        if(mDao!=null && deviceInfo3!=null){
            mDao.setPutMode(deviceInfo3.deviceUid, putMode);
            deviceInfo3.setPutMode(putMode);
        }
        // This runs even when the store step was skipped, so it dereferences deviceInfo3 outside
        // the null check above.
        updateLensModeText(deviceInfo3.getPutMode());

    }

    // 保存模式到配置设备
    private void setVideoMode(int mode)
    {
        // Unknown flip mode (-1) or an unchanged choice sends nothing.
        if(this.deviceInfo3.videoFlip == -1)
        {
            return;
        }

        if(this.deviceInfo3.videoFlip == mode)
        {
            return;
        }
        loadingDialog2.show();
        CPPPPIPCChannelManagement.getInstance().SetVideoModeParam(this.deviceInfo3.deviceUid, mode);
    }

    private void initPlaybackViews() {
        myHs = timelineView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);

        dateText = (TextView) findViewById(R.id.live_time_tv);
        currentTimeText = (TextView) findViewById(R.id.rockbacktoLive_photo);
        currentTimeText.setBackgroundColor(getResources().getColor(R.color.transparent));
        returnLiveImage = (ImageView) findViewById(R.id.playback_return_live_img);
        playbackTypeImage = (ImageView) findViewById(R.id.playback_type_img);   //playback 的 记录 按钮

        datePreImage = (ImageView) findViewById(R.id.date_select_pre_v);       //选择前一天
        dateNextImage = (ImageView) findViewById(R.id.date_select_next_v);       //选择后一天

        datePreLayout = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);  //选择前一天的线性布局添加监听
        dateNextLayout = (LinearLayout) findViewById(R.id.date_select_next_v_ll); //后一天日期选择框

        if (playbackTypeImage != null) {
            // Feature levels below 3 hide the record type button. Higher levels show it. The later
            // check on the same level also forces eventType to 0, so these devices always show the
            // default event type.
            if (deviceInfo3.getFeatureLevel() < 3) {
                playbackTypeImage.setVisibility(View.INVISIBLE);
            } else if (deviceInfo3.getFeatureLevel() > 2) {
                playbackTypeImage.setVisibility(View.VISIBLE);
            }
            previewOffset = timelineView.getCurrentTimeOffset(DeviceFeatureFlags.getTimeZoneId(deviceInfo3));
            timelineView.setTimeLinePlayCallBackInterface(this); //播放的回掉接口
            timeUnit = timelineView.timeRuler.getTimeUnit();

            // On model set B with no record data yet, the timeline's own current date is written
            // back to itself and copied into the fields. Otherwise a date kept from earlier, with
            // a non-zero currentDay, is restored.
            if (DeviceFeatureFlags.isModelSetB() && deviceInfo == null) {
                timelineView.setCurrentDay(timelineView.getCurrentDay());
                timelineView.setCurrentMonth(timelineView.getCurrentMonth());
                timelineView.setCurrentYear(timelineView.getCurrentYear());
                currentDay = timelineView.getCurrentDay();
                currentMonth = timelineView.getCurrentMonth();
                currentYear = timelineView.getCurrentYear();
                timelineView.invalidate();
                if (dateText != null)
                {
                    // getToadyStartTime() is in seconds here, so it is multiplied by 1000 to get
                    // the milliseconds the formatter expects.
                    dateText.setText("" + DateTimeUtil.formatDate(timelineView.getToadyStartTime() * 1000L));
                }
                updateDateDisplay(timelineView.getToadyStartTime() * 1000L);
            } else if (currentDay != 0) {
                timelineView.setCurrentDay(currentDay);
                timelineView.setCurrentMonth(currentMonth);
                timelineView.setCurrentYear(currentYear);
                timelineView.invalidate();
                if (dateText != null)
                {
                    dateText.setText("" + DateTimeUtil.formatDate(timelineView.getToadyStartTime() * 1000L));
                }
                updateDateDisplay(timelineView.getToadyStartTime() * 1000L);
            }
            // The listeners are registered with this activity itself. The WeakReference is
            // dereferenced at once, so the singleton holds a normal reference.
            CPPPPIPCChannelManagement.getInstance().setgetCountBack(new WeakReference<getCountBack>(this).get());
            CPPPPIPCChannelManagement.getInstance().setShouldClearBufferBack(new WeakReference<ActionListener>(this).get());
            timelineView.setRollBackToCurrentTimeCallbackInterface(this);
            ListenerDispatcher.getInstance().setDelegate(new UpdateListener() { //添加记录的监听
                @Override
                public void onUpdate(MediaPacket packet, boolean hasRec) {
                    if (timelineView != null && packet != null) {
                        // Record info is shared across devices through the RecordInfoManager
                        // singleton. Packets tagged for another UID are dropped, so one device's
                        // timeline is not filled with another's records.
                        if (!packet.tag.equals(deviceUid)) {
                            return;
                        }
                        // Channel 60 carries day records. Types 2, 0 and any type whose low byte
                        // is 0xFF all go to the normal note data. Type 13 goes to the alarm track
                        // instead.
                        if (packet.channel == 60) {
                            if (packet.type == 2) {
                                timelineView.setNoteInfoData(packet);
                                dayRecordInfo = packet;
                            } else if (packet.type == 13) {
                                timelineView.setNoteInfoAlarmData(packet);
                                alarmItem = packet;
                            } else if (packet.type == 0) {
                                timelineView.setNoteInfoData(packet);
                                dayRecordInfo = packet;
                            } else if ((packet.type & 0xFF) == 0xFF) { //全部
                                timelineView.setNoteInfoData(packet);
                                dayRecordInfo = packet;
                            }
                        } else if (((packet.channel & 0xFF) == 0x98)) {    //月记录
                            AppLog.logDebugSimple("  月记录：");
                            deviceInfo2 = packet;
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (calendarView != null) {
                                        calendarView.setBitMapTimeData(deviceInfo2);
                                    }
                                }
                            });


                        }
                        // The timeline is repositioned only outside full screen. It does not move
                        // while the user is dragging or flinging it, so the user's scroll is not
                        // overridden.
                        if (!fullScreen)
                        {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    if (dateSelectedFlag) {
                                        if (timelineView != null && !timelineView.isDragging && !timelineView.isFlinging) {
                                            timelineView.scrollToOffset(previewOffset);  //移动位置
                                            if (currentTimeText != null)
                                            {
                                                // This formats the seconds-based start plus
                                                // previewOffset without the ×1000 used above, so the
                                                // two values use different units.
                                                currentTimeText.setText("" + DateTimeUtil.formatDate(timelineView.getToadyStartTime() + previewOffset));
                                            }
                                        }
                                    }
                                    View temp = findViewById(R.id.timelineView);
                                    if (temp != null) {
                                        temp.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                }
            });

            playbackTypeImage.setOnClickListener(new View.OnClickListener() {  //playback 的 记录 按钮

                @Override
                public void onClick(View arg0) {
                    showSettingChooseDialog();
                }
            });
        }


        if (returnLiveImage != null) {
            returnLiveImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // On model 56, recorded playback of the saved range is restarted before
                    // returning to live.
                    if (DeviceFeatureFlags.isModel56()) {
                        setPlaybackTime(null, true);
                        startRecordPlayback(playbackStartTime, playbackEndTime);
                    }
                    restartLivestream();
                }
            });
        }
        if (datePreLayout != null) {
            datePreLayout.setOnClickListener(this);  //选择前一天
        }

        if (dateNextLayout != null) {
            dateNextLayout.setOnClickListener(this);
        }

        dateScreenImage = (ImageView) findViewById(R.id.playback_date_screen_img);  //设置日期框
        if (dateScreenImage != null) {
            dateScreenImage.setOnClickListener(this);
        }


        cloudPressImage = (ImageView) findViewById(R.id.live_btn_dat_cloud_press_img);

        if (cloudPressImage != null) {
            cloudPressImage.setOnClickListener(this);
            if (deviceInfo3.isCloudStorageEnabled()) //云存储显示
            {
                cloudPressImage.setVisibility(View.VISIBLE);
            } else {
                cloudPressImage.setVisibility(View.INVISIBLE);
            }

        }

        // Record info is requested only when no day data has been received yet. Data already held
        // is pushed straight into the timeline below.
        if (dayRecordInfo == null) {
            startRecordPlayback();
        } //初始化 读取记录

        if (deviceInfo3.getFeatureLevel() < 3)
        {
            eventType = 0;
        }
        timelineView.setCurrentShowEventType(eventType);

        if (dayRecordInfo != null) {
            timelineView.setNoteInfoData(dayRecordInfo);
        }
        if (alarmItem != null) {
            timelineView.setNoteInfoAlarmData(alarmItem);
        }
        if (UbiaApplication.backgroundSyncEnabled) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // releaseDecoder and initDecoder run as one unit under syncLock, so other
                    // code that locks syncLock cannot run between them.
                    synchronized (syncLock) {
                        releaseDecoder();
                        initDecoder();
                    }
                }
            }).start();
        }
        // Message 811 is posted 3 seconds after the views are set up.
        uiHandler.sendEmptyMessageDelayed(811, 3000);
    }

    private void showWifiSettingDialog() {
        wifiDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflaterLocal = wifiDialog.getLayoutInflater();
        View dialogContentView = inflaterLocal.inflate(R.layout.manage_device_wifi, null);
        wifiDialog.setView(dialogContentView);

        final Spinner spinner = (Spinner) dialogContentView.findViewById(R.id.spinWiFiSSID);
        final TextView signalText = (TextView) dialogContentView.findViewById(R.id.txtWiFiSignal);
        final TextView securityText = (TextView) dialogContentView.findViewById(R.id.txtWiFiSecurity);


        passwordEdit = (EditTextDrawable) dialogContentView.findViewById(R.id.edtWiFiPassword);
        //编辑框加上密文开关按钮（可见/不可见）
        new PasswordVisibilityHelper(this, passwordEdit).setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);


        TextView btnOk = (TextView) dialogContentView.findViewById(R.id.name_change_ok);
        TextView btnCancel = (TextView) dialogContentView.findViewById(R.id.name_change_cancel);

        // With no access points, the spinner and OK are disabled. The spinner then never calls
        // onItemSelected, so selectedWifiAp keeps its earlier value.
        String[] list = new String[wifiApList.size()];
        for (int i = 0; i < wifiApList.size(); i++) {
            AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(i);
            String strSSID = StringUtil.fromBytes(wifiAp.ssid);
            list[i] = strSSID;
        }
        if (wifiApList.size() == 0) {
            spinner.setEnabled(false);
            btnOk.setEnabled(false);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(LiveViewDeDianIPCActivity.this, android.R.layout.simple_spinner_item, list);
        // 设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // 将adapter 添加到spinner中
        spinner.setAdapter(adapter);
        // 添加事件Spinner事件监听
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

                AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(arg2);

                selectedWifiAp = wifiAp;

                // Maps the device's enctype code to a label. Codes outside 0 to 10 show "Unknown".
                String mode = wifiAp.enctype == 0 ? "Open" : wifiAp.enctype == 1 ? "None" : wifiAp.enctype == 2 ? "WEP" : wifiAp.enctype == 6 ? "WPA2 AES" : (wifiAp.enctype == 5 ? "WPA2 TKIP" : (wifiAp.enctype == 4 ? "WPA AES" : (wifiAp.enctype == 3 ? "WPA TKIP" : (wifiAp.enctype == 7 ? "WPA PSK TKIP" : (wifiAp.enctype == 8 ? "WPA PSK AES" : (wifiAp.enctype == 9 ? "WPA2 PSK TKIP" : (wifiAp.enctype == 10 ? "WPA2 PSK AES" : "Unknown")))))));

                securityText.setText(mode);
                signalText.setText((int) wifiAp.signal + " %");
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        float myDensity = getResources().getDisplayMetrics().density;

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String strPassword = passwordEdit.getText().toString();
                // A password is required only for enctype 1 to 10. It must be non-empty and at
                // least 8 characters. Code 0 (open) skips both checks.
                if (selectedWifiAp.enctype > 0 && selectedWifiAp.enctype < 11) {
                    if (strPassword.length() <= 0) {
                        showShortToast(R.string.QingShuRuWiFiMM);
                        return;
                    }
                    if (strPassword.length() < 8) {
                        showShortToast(R.string.QingShuRu8WeiWiFiMM);
                        return;
                    }
                }

                // The SSID is read again from the spinner position rather than from
                // selectedWifiAp, and is converted to the device's string form before sending.
                AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(spinner.getSelectedItemPosition());
                String strSSID = StringUtil.toDeviceString(StringUtil.fromBytes(wifiAp.ssid));
                AppLog.logVerbose("test", " new String(var3.ssid) = " + strSSID);


                CPPPPIPCChannelManagement.getInstance().SetWifiConnection(deviceInfo3.deviceUid, strSSID, strPassword, wifiAp.mode, wifiAp.enctype);
                // Message 222 follows after 500 ms, and message 1112 with arg1 = 2 after 1000 ms,
                // so they reach wifiHandler in that order.
                wifiHandler.sendEmptyMessageDelayed(222, 500);
                Message msg = new Message();
                msg.what = 1112;
                msg.arg1 = 2;

                wifiHandler.sendMessageDelayed(msg, 1000);
                wifiDialog.dismiss();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                wifiDialog.dismiss();
            }
        });

        // The dialog is built every time but shown only while dialogsVisible is set.
        if (dialogsVisible) {
            wifiDialog.show();
        }

    }

    private void refreshWifiState() {

        for (int i = 0; i < wifiApList.size(); i++) {
            AVIOCTRLDEFs.SWifiAp wifiAp = wifiApList.get(i);
            if (connectedSsid != null && connectedSsid.equals(StringUtil.fromBytes(wifiAp.ssid))) {
                // Encryption codes 2 to 10 count as encrypted and show the lock icon. 0 and 1 do
                // not. Only the access point whose SSID matches connectedSsid changes the icons.
                // With no match, wifiEncrypted keeps its previous value.
                if (wifiAp.enctype >= 2 && wifiAp.enctype <= 10) {
                    wifiEncrypted = true;
                } else {
                    wifiEncrypted = false;
                }

                if (wifiAp.enctype != 0 && wifiAp.enctype != 1 && wifiAp.enctype != 2 && wifiAp.enctype != 6 && wifiAp.enctype != 5 && wifiAp.enctype != 4 && wifiAp.enctype != 3 && wifiAp.enctype != 7 && wifiAp.enctype != 8 && wifiAp.enctype != 9) {
                    byte enctype = wifiAp.enctype;
                }
                wifiSignalImage.setBackgroundResource(WifiUtils.getWifiIconFromRssi(wifiAp.signal));
            }
        }
        if (wifiEncrypted) {
            wifiLockImage.setVisibility(View.VISIBLE);
        } else {
            wifiLockImage.setVisibility(View.GONE);
        }
    }

    /**
     * The scale animation plays only when the panel is shown. Hiding it is immediate.
     */
    private void setAnimatedPanelVisible(boolean visible) {
        if (visible) {
            animatedPanel.setVisibility(View.VISIBLE);
            scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scaleanimation);
            animatedPanel.startAnimation(scaleAnimation);

        } else {
            animatedPanel.setVisibility(View.GONE);
        }
        panelVisible = visible;
    }

    /**
     * The lists are cleared on the calling thread before the background scan refills them. The
     * adapter is told about the change only in onPostExecute, so it may read a partly filled list
     * while the scan runs.
     */
    private void loadDeviceFiles() {
        allItems.clear();
        if (dayItemList != null) {
            dayItemList.clear();
        }
        dateRecordMap.clear();

        new AsyncTask<Void, Integer, Void>() {
            LoadingDialog loadingView = null;

            @Override
            protected Void doInBackground(Void... params) {
                scanCacheDirectory();
                // Sorting runs on the worker thread, after scanCacheDirectory has added every
                // item, so the order is newest first once onPostExecute fires.
                Collections.sort(allItems, new RecordTimeComparator());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (eventListAdapter != null) {
                    eventListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            protected void onPreExecute() {
                loadingView = new LoadingDialog(LiveViewDeDianIPCActivity.this);
                loadingView.setCancelable(true);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});

    }

    /**
     * Does nothing when storage is unavailable. When the device folder is missing, it sends
     * message 1111 and stops. Otherwise it sends message 1 after collecting the files. In both
     * cases the message goes to mediaHandler from the background thread.
     */
    private void scanCacheDirectory() {
        File item1 = new File(UbiaApplication.cameraPath + deviceInfo3.deviceUid + "/");
        if (isStorageAvailable()) {
            Log.i("IOTCamera", "getAllImages:00000000");
            Log.i("IOTCamera", "getAllImages:11211221111>>>" + item1.getAbsolutePath());
            if (!item1.exists()) {
                mediaHandler.sendEmptyMessage(1111);
                Log.i("IOTCamera", "getAllImages:222>>>" + item1.getAbsolutePath());
                return;
            }
            collectMediaFiles(item1);
            mediaHandler.sendEmptyMessage(1);
        }
    }

    private void collectMediaFiles(File item1) {
        File file;
        // Camera devices keep their media in a sub folder named by getSubFolderName(). Other
        // devices use the device folder itself.
        if (deviceInfo3.isCamera) {
            file = new File(item1.getAbsolutePath() + "/" + deviceInfo3.getSubFolderName());
        } else {
            file = new File(item1.getAbsolutePath() + "/");
        }


        if (!file.exists()) {
            return;
        }
        // listFiles() returns null if the path exists but is not a directory, or cannot be read.
        // In that case this loop throws.
        for (File file1 : file.listFiles()) {
            if (!file1.isDirectory()) {
                if (file1.isFile() && (file1.getName().toUpperCase().endsWith(".JPG") || file1.getName().toUpperCase().endsWith(".MP4"))) {

                    AppLog.logVerbose("getDeviceImages", "file.getTotalSpace() =" + file1.getTotalSpace());
                    // MP4 files under 25600 bytes (25 KB) are skipped, so they never reach allItems
                    // or dateRecordMap, and deleted from disk unless a recording is still being
                    // written. Raising this limit removes more files for good.
                    if (file1.getName().toUpperCase().endsWith(".MP4") && file1.length() < 25600) {
                        if (!recorder.isRecording()) {
                            file1.delete();
                        }
                        continue;
                    }

                    RecordItem recordItem = new RecordItem();
                    recordItem.name = file1.getName();
                    recordItem.path = file1.getAbsolutePath();
                    recordItem.uri = "file://" + recordItem.path;
                    recordItem.time = file1.lastModified();
                    recordItem.device = deviceInfo3;
                    if (recordItem.path.toUpperCase().endsWith(".MP4")) {
                        recordItem.isVideo = true;
                    } else {
                        recordItem.isVideo = false;
                    }
                    allItems.add(recordItem);

                    // The day key is the first 10 characters of the formatted time, the
                    // "yyyy-MM-dd" part. For example "2020-03-05  14-22-10" gives "2020-03-05".
                    // The TreeMap then keeps the day keys in date order.
                    String strItem = DateTimeUtil.formatWithPattern(recordItem.time, "yyyy-MM-dd  HH-mm-ss").substring(0, 10);

                    // Only the first item of each day creates a new list, and dayItemList ends up
                    // pointing at the list of the last new day found. That is why loadDeviceFiles
                    // clears it along with the map.
                    if (!dateRecordMap.containsKey(strItem)) {
                        dayItemList = new ArrayList<RecordItem>();
                        dayItemList.add(recordItem);
                        dateRecordMap.put(strItem, dayItemList);
                    } else {
                        dateRecordMap.get(strItem).add(recordItem);
                    }
                }
            }
        }

    }

	/**
	 * The old stream is stopped before the new one starts. Audio, talk and any running recording
	 * are ended first because they are tied to the stream being replaced.
	 */
	private void restartLivestream() {
		CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
		currentDay = 0;
		stopAudio();
		stopTalk();
		liveAudioStarted = false;
		if (mp4Recorder.isRecording()) {
			stopRecording(streamType, false);
		}
		isLive = true;
		deviceInfo3.isOnlineCheck = false;
		CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid ,streamType, (BaseActivity) new WeakReference(this).get());
		isLive = true;
		// Playback flow control is detached while the stream is live.
		CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
		if (audioBuffer != null) {
			audioBuffer.clear();
		}

		// The timeline is reset and its offset is recalculated from the device time zone. This
		// keeps record times aligned after the restart.
		if (myHs != null) {
			myHs.resetDate();
			timelineOffset = myHs.getCurrentTimeOffset(DeviceFeatureFlags.buildTimezoneText(deviceInfo3));
		}
		startRecordPlayback();
	}

	/**
	 * Calendar months are zero-based, so 1 is added. For example, January gives 0 and is shown as
	 * 1. Only model 40 shows this date.
	 */
	public void updateDateDisplay(long t) {
		if (monthText == null || dayText == null) {
			return;
		}
		if (!DeviceFeatureFlags.isModel40()){
			return;
		}


		Calendar mycalendar = Calendar.getInstance();
		mycalendar.setTimeInMillis(t);
		int month = mycalendar.get(Calendar.MONTH) + 1;
		int day = mycalendar.get(Calendar.DATE);
		monthText.setText(month + "");
		dayText.setText(day + "");
	}

	private void startRecordPlayback() {
		Calendar.getInstance(
				TimeZone.getTimeZone(DeviceFeatureFlags.buildTimezoneText(deviceInfo3)));
		// A year below 10 makes the timeline reset before its day bounds are read.
		if (myHs != null && myHs.getCurrentYear() < 10) {
			myHs.resetDate();
		}
		int start;
		int end;
		// With no timeline, the range is the device's current day: the start plus 86,400 seconds.
		if (myHs == null) {
			start = DateTimeUtil.todayStartSeconds(DeviceFeatureFlags.buildTimezoneText(deviceInfo3));
			end = start + 24 * 3600;
		} else {
			start = myHs.getToadyStartTime();
			end = myHs.getToadyEndTime();
		}

		if (dateText != null) {
			// end is in seconds. The 1000L makes the product a long, so a value near 1.7e9 seconds
			// does not overflow int when changed to milliseconds.
			dateText.setText("" + DateTimeUtil.formatDate(end * 1000L));
		}
		updateDateDisplay(end*1000L);
		// The record bitmap is requested 500 ms later on a worker thread, so the network call
		// stays off the UI thread. Any exception from this block is swallowed.
		mainHandler.postDelayed(new Runnable() {
			@Override public void run() {
				new Thread(new Runnable() {
					@Override public void run() {
						try {
							// Devices with protocol version above 2 take the playback channel.
							// Older ones always get channel 0.
							if (deviceInfo3.getProtocolVersion() > 2) {
								CPPPPIPCChannelManagement.getInstance().userIPCRecordBitmap(deviceInfo3.deviceUid, start, end,
										playbackChannel);
							} else {
								CPPPPIPCChannelManagement.getInstance().userIPCRecordBitmap(deviceInfo3.deviceUid, start, end, (byte) 0);
							}
							if (deviceInfo3.soundEnabled) {
								runOnUiThread(new Runnable() {
									@Override public void run() {
										if (dialogsVisible) {
											startAudio();
											if (DeviceFeatureFlags.isModel40()) {
												ListItem listItem;
												// The sound button sits at index 2 when dataFlag is
												// set, and at index 0 otherwise.
												if (dataFlag) {
													listItem = buttonList.get(2);
												} else {
													listItem = buttonList.get(0);
												}
												if (listItem.flagE) {// 打开 播放
													listItem.setId(R.drawable.keeperlive_homecamera_shengyinon);
													listItem.flagC = true;
													functionAdapter.notifyDataSetChanged();
												}
											}
										}
									}
								});
							}
						} catch (Exception e) {
						}
					}
				}).start();
			}
		}, 500);
	}

	@Override public void onTimelineSeek(final int position) {
		// Only absolute seconds are handled. Any position under 1,000,000,000 is dropped before
		// any stream state changes.
		if (position < 1000000000) {
			return;
		}

		isLive = false;
		frameTimestamp = 0;
		startAudio();


		// The device buffer is cleared before the seek is sent, so frames from the old position
		// are not shown after the jump.
		CPPPPIPCChannelManagement.getInstance().cameraClearBuf(deviceUid);
		// The sequence number is post-incremented, so the first seek sends 0 and every later seek
		// sends a new number.
		CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, position, 0, seekSequence++, playbackChannel);
		if (audioBuffer != null) {
			audioBuffer.clear();
		}
		if (talking) {
			stopTalk();
		}
		// The timeline moves 100 ms after the seek. It is skipped while the user is dragging it
		// (isOperating), so the drag is not overridden.
		mainHandler.postDelayed(new Runnable() {
			@Override public void run() {
				if (myHs != null && !(myHs.isTouching || myHs.isFlinging)) {
					// The offset is measured from the start of the day. For example, a position of
					// day start + 3600 scrolls the timeline to 3600.
					int pos = position - myHs.getToadyStartTime();
					// restartLivestream sets this listener to null, so countback flow control runs
					// only during playback.
					CPPPPIPCChannelManagement.getInstance().setgetCountBack(new WeakReference<>(LiveViewDeDianIPCActivity.this).get());
					myHs.scrollToOffset(pos);
					if (currentTimeText != null) {
						currentTimeText.setText("" + DateTimeUtil.formatSecondsAsTimeOfDay(position));
					}
				} else {
					LogUtil.logErrorAt("error","设备正在操作！！！！！！！！！！");
				}
			}
		}, 100);
		runOnUiThread(new Runnable() {
			@Override public void run() {
				if (currentTimeText != null) {
					currentTimeText.setText("" + DateTimeUtil.formatSecondsAsTimeOfDay(position));
					currentTimeText.setVisibility(View.VISIBLE);
				}
				if (loadingDialog2 != null) {
					loadingDialog2.show();
				}
				dateChangedFlag = false;
				dateSelectedFlag = false;
			}
		});

		// Cleared after the seek so that live audio is started again when the stream next goes
		// live.
		liveAudioStarted = false;
	}

	private void pausePlayback() {
		CPPPPIPCChannelManagement.getInstance().PauseBitMapPlayPlayBack(deviceUid, playbackChannel);
	}

	private void resumePlayback() {
		CPPPPIPCChannelManagement.getInstance().PauseBitMapResumePlayBack(deviceUid, playbackChannel);
	}

	/**
	 * Flow control for playback. A count above 300 that keeps rising, or one below 150 that keeps
	 * falling, must be seen more than 10 times before playback is paused or resumed. Counts
	 * between 150 and 300 change nothing. countChanges is shared by both branches and is reset
	 * only when a switch happens. A pause the user made by hand (manualPaused) is never undone
	 * here.
	 */
	@Override public void countback(int argument) {
		if (argument > 300) {
			if (argument > lastCountback) {
				countChanges++;
				if (countChanges > 10) {
					lastCountback = argument;
					countChanges = 0;
					if (manualPaused == false) {
						pausePlayback();
					}
				}
			}
		} else if (argument < 150) {
			if (argument < lastCountback) {
				countChanges++;
				if (countChanges > 10) {
					lastCountback = argument;
					countChanges = 0;
					if (manualPaused == false) {
						resumePlayback();
					}
				}
			}
		}
	}

	protected void startTalk() {
		LogUtil.logDebugAt("onTouch", "button_say.StartAudio");
		// The instance lock stops two talk sessions from setting up at once. The shared buffer is
		// cleared before recording starts, so old frames are not sent with the new talk audio.
		synchronized (this) {
			audioBuffer = AudioFrameQueue.getInstance();
			audioRecorder = VoiceTalkController.getOrCreate(audioBuffer, this, this);
			prepareTalk();
			audioBuffer.clear();
			audioRecorder.startTalk(deviceInfo3.getAudioType());
			startVoiceCapture();
			CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(deviceUid);
		}
		runOnUiThread(new Runnable() {
			@Override public void run() {
				if (dataFlag && DeviceFeatureFlags.isModel40() && !fullScreen) {
					buttonList.get(2).setId(R.drawable.keeperlive_homecamera_shengyinon);
					functionAdapter.notifyDataSetChanged();
				}
				talkStarted = true;
				// && binds tighter than ||, so full screen on its own picks the first branch,
				// whatever device type is in use.
				if (!DeviceFeatureFlags.usesVoiceIcons() && !UbiaApplication.isVersion("46") && !DeviceFeatureFlags.isModel56()
						|| fullScreen) {
					if (!isSpeakerOn) {
						soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
					} else {
						soundImage.setBackgroundResource(R.drawable.selector_live_sound_img);
					}
				} else if (!isSpeakerOn) {
					soundImage.setBackgroundResource(R.drawable.door_screen_mute_on);
				} else {
					soundImage.setBackgroundResource(R.drawable.pic_live_voice_on);
					soundIcon.setImageResource(R.drawable.selector_live_sound_img);
				}
				talkStarted = true;
			}
		});
	}

	/**
	 * Called by the talk controller so that queued audio is dropped when it asks.
	 */
	@Override public void onAction() {
		LogUtil.logDebugAt("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
		if (audioBuffer != null) {
			audioBuffer.clear();
		}
	}

	@Override public void onTimestamp(long lastTickTime) {
		CameraSession sessionCarme = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
		if (sessionCarme != null) {
			sessionCarme.setTimeTick(lastTickTime);
		}
	}

	/**
	 * The tick may arrive off the UI thread, so the text is set through runOnUiThread.
	 */
	@Override public void onPlayTimeChanged(final int timeSeconds) {
		runOnUiThread(new Runnable() {

			@Override public void run() {
				System.out.println("TimeLinePlayRockTimecallback  -->" + DateTimeUtil.formatDuration(timeSeconds)
						+ ", mTimeHHMMSS = " + timeSeconds);
				currentTimeText.setText("" + DateTimeUtil.formatDuration(timeSeconds));
			}
		});
	}

	private void syncNetworkInfo() {
		if (loadingDialog2 != null) {
			loadingDialog2.show();
		}
		CameraSettings net = new CameraSettings(deviceInfo3.getListener());
		// Manual configuration is on exactly when automatic network fetching is off.
		net.enabled = !autoNetFetching;
		CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo3.deviceUid, net);
	}

	private void updateSwitchIcon(boolean isOn) {
		if (fullScreen) {
			return;
		}
		if (autoGetNetIcon != null) {
			if (isOn) {
				autoGetNetIcon.setImageResource(R.drawable.setting_switch_on);
			} else {
				autoGetNetIcon.setImageResource(R.drawable.setting_switch_off);
			}
		}
	}

	private void showIpChangeDialog(final int ipType) {
		AlertDialog.Builder builder = new AlertDialog.Builder(LiveViewDeDianIPCActivity.this);
		ipChangeDialog = builder.create();
		LayoutInflater inflater = ipChangeDialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.item_ip_change, null);
		ipChangeDialog.setView(layout);
		TextView titleView = (TextView)layout.findViewById(R.id.setting_title_tv);
		final IPInputView ipInputView = (IPInputView)layout.findViewById(R.id.input_net_et);
		TextView cancelText = (TextView)layout.findViewById(R.id.name_change_cancel);
		TextView okText = (TextView)layout.findViewById(R.id.name_change_ok);

		// Types 0–3 select the IP address, subnet mask, gateway or DNS title. Any other type
		// leaves the layout's own title.
		switch (ipType) {
		case 0:
			titleView.setText(getString(R.string.SheZhi) + "(" + getString(R.string.IPDiZhi) + ")");
			break;
		case 1:
			titleView.setText(getString(R.string.SheZhi) + "(" + getString(R.string.ZiWangYanMa) + ")");
			break;
		case 2:
			titleView.setText(getString(R.string.SheZhi) + "(" + getString(R.string.WangGuan) + ")");
			break;
		case 3:
			titleView.setText(getString(R.string.SheZhi) + "(" + getString(R.string.DNS) + ")");
			break;

		default:
			break;
		}
		ipInputView.init(deviceInfo3.getListener(), ipType);
		okText.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				// A null value leaves the dialog open so the input can be corrected.
				if (ipInputView.getIpValue(LiveViewDeDianIPCActivity.this) == null) {
					return;
				}
				saveNetworkSettings(ipType, ipInputView.getIpValue(LiveViewDeDianIPCActivity.this));
				ipChangeDialog.dismiss();
			}
		});

		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override public void onClick(View v) {
				
				ipChangeDialog.dismiss();
			}
		});
		// The dialog is shown only while dialogsVisible is set.
		if (dialogsVisible) {
			ipChangeDialog.show();
		}
	}

	/**
	 * 保存设备网络配置
	 */
	private void saveNetworkSettings(int type, int[] ipArray) {
		// ipArray must hold at least four octets for types 0–3. For any other type, a settings
		// object with none of these fields set is still sent.
		loadingDialog2.show();
		CameraSettings net = new CameraSettings(deviceInfo3.getListener());
		switch (type) {
		case 0:
			net.ip1 = ipArray[0];
			net.ip2 = ipArray[1];
			net.ip3 = ipArray[2];
			net.ip4 = ipArray[3];
			break;
		case 1:
			net.mask1 = ipArray[0];
			net.mask2 = ipArray[1];
			net.mask3 = ipArray[2];
			net.mask4 = ipArray[3];
			break;
		case 2:
			net.gateway1 = ipArray[0];
			net.gateway2 = ipArray[1];
			net.gateway3 = ipArray[2];
			net.gateway4 = ipArray[3];
			break;
		case 3:
			net.dns1 = ipArray[0];
			net.dns2 = ipArray[1];
			net.dns3 = ipArray[2];
			net.dns4 = ipArray[3];
			break;
		}
		CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo3.deviceUid, net);
	}

	private void showUpgradeResultDialog(boolean ifSuccess){
		if (upgradeDialog != null) {
			upgradeDialog.dismiss();
		}
		// The connection loop is stopped whether the upgrade succeeded or failed.
		connectionLoopRunning = false;
		String title = getString(R.string.ShengJiChengGong);
		String text = getString(R.string.SheBei) + " " + deviceInfo3.uid+getString(R.string.ShengJiChengGongXinBanBNRW) + newFirmwareVersion;
		if (newFirmwareVersion.isEmpty()) {
			text = getString(R.string.SheBei) + " " + deviceInfo3.uid+getString(R.string.ShengJiChengGongXinBanBNRW) + newFirmwareVersion+getString(R.string.ShengJiChengGong);

		}
		AlertDialog.Builder builder = new AlertDialog.Builder(LiveViewDeDianIPCActivity.this, R.style.Theme_Transparent);
		final AlertDialog dialog = builder.create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setView(layout);
		TextView textView1 = (TextView)layout.findViewById(R.id.sys_title_tv);
		TextView textView2 = (TextView)layout.findViewById(R.id.sys_show_tv);
		if (!ifSuccess) {
			title = getString(R.string.ShengJiShiBai);
			textView1.setTextColor(getResources().getColor(R.color.red));
			text = getString(R.string.SheBei) + deviceInfo3.uid+getString(R.string.ShengJiShiBaiQingShaoHZS);
		}
		textView1.setText(title);
		textView2.setText(text);
		textView2.setSingleLine(false);
		textView2.setGravity(Gravity.NO_GRAVITY);
		layout.findViewById(R.id.separator).setVisibility(View.GONE);
		((TextView)layout.findViewById(R.id.name_change_cancel)).setVisibility(View.GONE);
		TextView okView = (TextView)layout.findViewById(R.id.name_change_ok);
		okView.setText(getString(R.string.QueDing));
		okView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				
				// The upgrade is marked finished only when the user confirms the result.
				upgradeInProgress = false;
				dialog.dismiss();
			}
		});

		if (dialogsVisible) {
			dialog.show();
		}
	}

	/**
	 * 弹出升级进度框
	 */
	private void showProgressDialog() {
		// Progress is reset even when a dialog is already showing and gets reused.
		upgradeProgress = 0;
		if (upgradeDialog != null && upgradeDialog.isShowing()) {

			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Transparent);
		upgradeDialog = builder.create();
		LayoutInflater inflater = upgradeDialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_progress_value, null);
		upgradeDialog.setView(layout);
		progressBar = (ProgressBar)layout.findViewById(R.id.configure_pb);
		progressText = (TextView)layout.findViewById(R.id.configure_tv);
		// The bar runs to 125, not 100, so the percentage text and the bar position are on
		// different scales.
		progressBar.setMax(125);
		progressText.setText("0%");

		// Any dismissal, including one from code, clears upgradeInProgress.
		upgradeDialog.setCanceledOnTouchOutside(false);
		upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override public void onDismiss(DialogInterface arg0) {
				
				upgradeInProgress = false;
			}
		});
		if (dialogsVisible) {
			upgradeDialog.show();
		}
		// Message 104 is sent after 2 seconds to begin progress updates, even if the dialog was
		// not shown.
		progressHandler.sendEmptyMessageDelayed(104, 2 * 1000);
	}

    /**升级设备弹框 专用*/
    private void showUpdateDialog(final NvrVersionInfo version){
        if (loadingDialog != null)
        loadingDialog.dismiss();
        upgradeVersion = version.getUserKey();
        newFirmwareVersion = upgradeVersion;
        final AlertDialog dialog = new AlertDialog.Builder(this,R.style.Theme_Transparent).create();
        dialog.setCanceledOnTouchOutside(false);
        LayoutInflater inflater = dialog.getLayoutInflater();
        View layout = inflater.inflate(R.layout.dialog_update_netgate, null);
        dialog.setView(layout);
        TextView textViewUpdate  = (TextView)layout.findViewById(R.id.sys_show_tv);
        textViewUpdate.setText(getText(R.string.QueRenDuiSheBei)+deviceInfo3.uid +
                getText(R.string.JinXingGuJianShengJiXBBNRW)+upgradeVersion);

        TextView   tvCancel = (TextView)layout.findViewById(R.id.name_change_cancel);
        TextView   tvSet    = (TextView)layout.findViewById(R.id.name_change_ok);
        tvSet.setText(getString(R.string.QueDing));

        tvSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte upgradeFlags = 0;
                // The flag byte always has 0x20 set, so the empty check below never returns early.
                upgradeFlags |= 0x20;

                // The request is eight bytes and only the first carries flags; the rest stay zero.
                byte[] updateByte2 = new byte[8];

                updateByte2[0] = upgradeFlags;
                if (upgradeFlags == 0){
                    showShortToast(getText(R.string.QingXuanZeYaoShengJiDWJ).toString());
                    return;
                }
                CPPPPIPCChannelManagement.getInstance().setUpdatefileinfo(deviceInfo3.deviceUid,updateByte2);
                // The flag is cleared before the old monitor thread is interrupted and set again
                // before the new one starts, so the fresh thread sees the loop as running.
                connectionLoopRunning=false;
                if(dataThread!=null)
                {
                    dataThread.interrupt();
                    dataThread=null;
                }
                connectionLoopRunning=true;
                dataThread = new ConnectionMonitorThread();
                dataThread.start();
                deviceInfo3.resetToFallbackBle();
                // Message 100 is posted 30000 ms after the upgrade request, giving the device
                // thirty seconds before the delayed handler reacts.
                delayHandler.sendEmptyMessageDelayed(100, 30000L);
                dialog.dismiss();

                showProgressDialog();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling turns off upgrade prompts; the dialog itself is only shown while
                // dialogsVisible is true.
                upgradePromptEnabled=false;
                dialog.dismiss();
            }
        });
        if(dialogsVisible)dialog.show();
    }

    public void showQrCode(String url, ImageView qr) {
        // A null or empty url hides the image instead of encoding anything.
        try { if(url==null||"".equals(url)||url.length()<1){
                    qr.setVisibility(View.GONE);
                    return;
                }
                Map<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
                BitMatrix matrix = new QRCodeWriter().encode(
                        url, BarcodeFormat.QR_CODE, qrWidth,qrHeight ,hst);
                // The enclosing rectangle is returned as left, top, width and height, and the code
                // adds one to each size. For a rectangle of {4, 4, 100, 100} the copy is 101 by
                // 101.
                int[] matrixcir = matrix.getEnclosingRectangle();
                int width = matrixcir[2] + 1;
                int height = matrixcir[3] + 1;
                BitMatrix matrixcir2 = new BitMatrix(width, height);
                matrixcir2.clear();
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++){
                        // Each set module is copied relative to the rectangle's corner, which
                        // strips the quiet zone the writer adds around the code.
                        if (matrix.get(matrixcir[0] + i, matrixcir[1] + j))
                            matrixcir2.set(i,j);
                    }
                }
                width = matrixcir2.getWidth();
                height = matrixcir2.getHeight();
                int[] tab = new int[width * height];
                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        // The row-major index i*width+j with a get(j, i) lookup only covers every
                        // cell when width equals height, which a QR symbol's square bounds give.
                        if (matrixcir2.get(j, i)) {
                            tab[i*width+j] = 0xff000000;
                        } else {
                            tab[i*width+j] =0xffffffff;
                        }
                    }
                }
                Bitmap mQRBitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);

                mQRBitmap.setPixels(tab, 0, width, 0, 0, width,
                        height);
                qr.setImageBitmap(mQRBitmap);
                qr.setVisibility(View.VISIBLE);
            }catch (WriterException e) {
            e.printStackTrace();
          }
     }

    private void setResumeFlag(boolean b) {
        resumed = b;
    }

   /**
    * Volume is capped only while the speaker and talking are both on. With a maximum of 15 the
    * limit is 11.25, so a volume of 12 or more is set to 11.
    */
   public void adjustMediaVolume() {
        if (isSpeakerOn && talking) {
            AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            int maxValue = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int streamVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
            double limit = 0.75d;
            double d0 = maxValue * limit;
            if (((double) streamVolume) > d0) {
                am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) d0, 0);
            }
        }
    }

    private void showSettingChooseDialog() {
        eventFilterDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = eventFilterDialog.getLayoutInflater();
        View layout = inflater.inflate(R.layout.item_ipc_setting_choose, null);
        eventFilterDialog.setView(layout);
        TextView tv_title = (TextView) layout.findViewById(R.id.setting_title_tv);
        TextView tv_select1 = (TextView) layout.findViewById(R.id.options01_tv);
        TextView tv_select2 = (TextView) layout.findViewById(R.id.options02_tv);
        TextView tv_select3 = (TextView) layout.findViewById(R.id.options03_tv);

        tv_title.setText(getString(R.string.ShiJianZhouHuiFangShaiX));
        tv_select1.setText(getString(R.string.QuanBuLeiXing));
        tv_select1.setVisibility(View.VISIBLE);
        tv_select2.setText(getString(R.string.QuanTianHouLuXiang));
        tv_select2.setVisibility(View.VISIBLE);
        tv_select3.setText(getString(R.string.BaoJingLuXiang));
        tv_select3.setVisibility(View.VISIBLE);

        // The filter values -1, 2 and 13 match the three options below; any other value leaves
        // every option in its default colour.
        if (eventTypeFilter == -1) {
            tv_select1.setTextColor(getResources().getColor(R.color.blue_light));//设置颜色
        } else if (eventTypeFilter == 2) {
            tv_select2.setTextColor(getResources().getColor(R.color.blue_light));//设置颜色
        } else if (eventTypeFilter == 13) {
            tv_select3.setTextColor(getResources().getColor(R.color.blue_light));//设置颜色
        }
        tv_select1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option stores its filter value, passes it to the timeline and restarts
                // playback so the timeline and the records stay in sync.
                eventTypeFilter = -1;
                eventFilterDialog.dismiss();
                timelineView.setCurrentShowEventType(eventTypeFilter);
                startRecordPlayback();
            }
        });
        tv_select2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventTypeFilter = 2;
                eventFilterDialog.dismiss();
                timelineView.setCurrentShowEventType(eventTypeFilter);
                startRecordPlayback();
            }
        });
        tv_select3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                eventTypeFilter = 13;
                eventFilterDialog.dismiss();
                timelineView.setCurrentShowEventType(eventTypeFilter);
                startRecordPlayback();
            }
        });
        if(dialogsVisible)eventFilterDialog.show();
      }

    private void exitLive() {
        updateSoundButtons();
        unRegisterListener();
        AppLog.logDebugDirectAt("IOTCamera", "this.mCamera\t\tthis.finish();");
    }

    private void showPwdChangeDialog(final DeviceInfo dev) {
        final AlertDialog dialogPwd = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialogPwd.getLayoutInflater();
        View layout = inflater.inflate(R.layout.item_camera_pwd_change_home, null);
        dialogPwd.setView(layout);
        passwordEditText = (EditTextDrawable) layout.findViewById(R.id.camera_connect_pwd_et);
        TextView tvCancel = (TextView) layout.findViewById(R.id.name_change_cancel);
        TextView tvOk = (TextView) layout.findViewById(R.id.name_change_ok);
         tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEditText.getText().toString();
                // An empty password shows a prompt and leaves the dialog open.
                if (password.length() == 0) {
                    showShortToast(R.string.QingWanShanXinXi);
                } else {
                    if (dev != null) {
                        // The new password is written to the database before the in-memory device
                        // is changed and the session is restarted.
                        DeviceDb.getInstance().updateDevice(dev.createTime, dev.deviceUid, dev.uid, "", "", dev.username, password, dev.deviceNumber, dev.deviceType, dev.isBleConnected);
                        dev.password = password;
                        dev.bleTimeout = 6;
                        dialogPwd.dismiss();
                        String deviceId = dev.deviceUid;
                        String deviceUsername = dev.username;
                        String devicePassword = dev.password;
                        // The session is stopped, then after a 300 ms pause started again with the
                        // new credentials; an interrupted sleep is ignored and the restart still
                        // happens.
                        CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceId);
                        try{
                            Thread.sleep(300L);
                        } catch(Exception e) {
                        }
                        CPPPPIPCChannelManagement.getInstance().StartPPPP(dev.uid, deviceId, deviceUsername, devicePassword, "");

                    }

                }
            }
         });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogPwd.dismiss();
            }
        });
        PasswordVisibilityHelper visibilityHelper = new PasswordVisibilityHelper(this, passwordEditText);
        visibilityHelper.setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
        if(dialogsVisible)dialogPwd.show();
    }

    public void refreshGlViews() {
        if(mountModeImage!=null&&DeviceFeatureFlags.isModelSetF())
        {
            mountModeImage.setVisibility(View.GONE);
            if (deviceInfo3.getRuntimeState() == 4) {
                mountModeImage.setBackgroundResource(R.drawable.add_icon_equipment_down_360);
            }else {
                mountModeImage.setBackgroundResource(R.drawable.add_icon_equipment_forward_180);
            }
        }
        fullViewChangeImg = (ImageView) this.findViewById(R.id.fullview_change_img);
        if(fullViewChangeImg!=null&&DeviceFeatureFlags.isModel40())
        {
            fullViewChangeImg.setVisibility(View.GONE);
            if (deviceInfo3.getRuntimeState() == 4) {
                fullViewChangeImg.setBackgroundResource(R.drawable.add_icon_equipment_down_360);
            }else {
                fullViewChangeImg.setBackgroundResource(R.drawable.add_icon_equipment_forward_180);
            }
        }
        // Any earlier GL view is stopped and released before the view is looked up again, so the
        // renderer is not left running when it is replaced.
        if(glView!=null){
            glView.stopRender();
            glView.releaseRender();
        }
        glView = null;
        mSurfaceRenderer = glView =  (GLView) findViewById(R.id.monitorLayout_glview);
        if(!fullScreen&&!DeviceFeatureFlags.isModel46())
        {
            findViewById(R.id.live_amplify_vertical_rl).setVisibility(View.GONE);
        }
        if(monitorLayout!=null)
        {
            monitorLayout=null;
        }
        monitorLayout= (RelativeLayout) findViewById(R.id.monitor_rl);

        if (squareLayout != null) {
            squareLayout.setVisibility(View.VISIBLE);
        }

        // The camera is attached here with the device's runtime state and attached again below
        // with the fixed value 5, so the later call decides the final mode.
        glView.attachCamera(camera,deviceInfo3.getRuntimeState(),deviceInfo3);
        glView.setVisibility(View.VISIBLE);
        glView.setCameraPutModel(deviceInfo3.getRuntimeState());
        glView.showThumbnail(deviceInfo3.getThumbnail());
        glView.setIsHorizontal(fullScreen);
        glView.setHandle(uiHandler);
        // A disableDigitalZoom value of 1 turns zoom off; any other value leaves it on.
        boolean isDoubleSupported = (deviceInfo3.disableDigitalZoom==1?false:true);
        glView.zoomEnabled = isDoubleSupported;
        if(topBar!=null)topBar.setVisibility(View.VISIBLE);

        vrModeImage = (ImageView) findViewById(R.id.vr_mode_gray_iv);
        if(vrModeImage!=null)
        {
            vrModeImage.setOnClickListener(this);
        }
        if(glView!=null){
            glView.setVisibility(View.VISIBLE);
            glView.setMyGLViewTouch(new GLView.MyGLViewTouch() {

                @Override
                public void onTouchUp(int flags) {
                    if (refreshButton != null) {
                        if (amplifyIcon != null&&DeviceFeatureFlags.isModel40()) {
                            // The amplify icon is hidden only in view mode 1 with put model 4; in
                            // any other mode this branch shows the icon and then hides the hint
                            // again.
                            if (glView.getRenderer().getViewMode() == 1 && glView.getRenderer().getCameraPutModel() == 4) {
                                amplifyIcon.setVisibility(View.GONE);
                                if(amplifyHint != null){
                                    amplifyHint.setVisibility(View.GONE);
                                }
                            } else {
                                amplifyIcon.setVisibility(View.VISIBLE);
                                if(amplifyHint != null){
                                    amplifyHint.setVisibility(View.VISIBLE);
                                }
                                if(DeviceFeatureFlags.isModel40())
                                {
                                    amplifyIcon.setVisibility(View.VISIBLE);
                                    if(amplifyHint != null){
                                        amplifyHint.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                    refreshGlViews();
                }

                @Override
                public void onTouchDown(int flags) {
                }
            });

            if (glView != null) {
                glView.attachCamera(camera, 5,deviceInfo3);
                glView.showThumbnail(deviceInfo3.getThumbnail());

                if (squareLayout != null) {
                    squareLayout.square = false;
                    squareLayout.invalidate();
                }
                if (topBar != null) {
                    topBar.setVisibility(View.GONE);
                }
                if (refreshButton != null) {
                    refreshButton.setVisibility(View.GONE);
                }
                if (amplifyHint != null) {
                    amplifyHint.setVisibility(View.GONE);
                }
                RelativeLayout amplify_rl=(RelativeLayout)findViewById(R.id.live_amplify_vertical_rl);
                if(amplify_rl!=null)
                {
                    amplify_rl.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void applyMonitorLayout(DeviceInfo dev) {
        // A null device leaves the layout untouched.
        if (dev == null) {
            return;
        }
        "13".equals(deviceModel);
        // These fixed ratios are set on every call before the layout is applied.
        touchStartX = 0.8f;
        aspectRatio = 0.618f;

        topBar = (RelativeLayout) findViewById(R.id.vr_mode_gray_iv_rl);
        refreshButton = (ImageButton) findViewById(R.id.img_control_runrefresh);
        DeviceFeatureFlags.isModel40();

        // The lookup is type-checked first, so a layout without a SquareLayout leaves the field
        // unchanged rather than failing on the cast.
        if(findViewById(R.id.glview_squareLayout) instanceof SquareLayout)
        {
            squareLayout = (SquareLayout) findViewById(R.id.glview_squareLayout);
        }

        // Outside privacy mode the GL views are rebuilt first; that rebuild needs deviceInfo3 and
        // a GL view in the layout.
        if (!privacyMode) {
            refreshGlViews();
            glViewHidden=false;
            if(mountModeImage != null){
                mountModeImage.setVisibility(View.GONE);
            }
            AppLog.logVerboseAt("LiveViewActivity", "setMonitorGlview  >>>>3");
            fullViewShown=false;
            if(fullViewChangeImg != null){
                fullViewChangeImg.setVisibility(View.GONE);
            }
            if(monitorLayout!=null)
            {
                monitorLayout=null;
            }
            monitorLayout= (RelativeLayout) findViewById(R.id.monitor_rl);
            if(!fullScreen)
            {
                findViewById(R.id.live_amplify_vertical_rl).setVisibility(View.VISIBLE);
                if(topBar!=null)topBar.setVisibility(View.GONE);
                setAspectRatio(16f,9f);
            }
            if (refreshButton != null) {
                refreshButton.setVisibility(View.GONE);
            }
            if(amplifyHint != null){
                amplifyHint.setVisibility(View.GONE);
            }

        }
        // In privacy mode the render surface is released and hidden, and the unlock row is shown
        // only for devices that are not model 40.
        if (privacyMode) {
            if(privacyImage != null){
                privacyImage.setBackgroundResource(R.drawable.live_pics_cctv_bg_privacy);
                privacyImage.setVisibility(View.VISIBLE);
                LinearLayout unlockLayout = (LinearLayout) findViewById(R.id.unlock_ll);
                if (!DeviceFeatureFlags.isModel40() && unlockLayout != null) {
                    unlockLayout.setVisibility(View.VISIBLE);
                }
                if(squareLayout!=null) squareLayout.setVisibility(View.GONE);
                if (glView != null) {
                    glView.releaseRender();
                    glView.setVisibility(View.GONE);
                    glViewHidden=true;
                }
            }
            if(amplifyHint != null){
                amplifyHint.setVisibility(View.GONE);
            }
            setAspectRatio(16f,9f);
        }else {
            if(privacyImage != null){
                privacyImage.setBackgroundResource(R.drawable.live_pics_cctv_bg_privacy);
                privacyImage.setVisibility(View.GONE);
                LinearLayout unlockLayout = (LinearLayout) findViewById(R.id.unlock_ll);
                if (unlockLayout != null) {
                    unlockLayout.setVisibility(View.GONE);
                }
            }
        }

       if (!privacyMode) refreshGlViews();
    }

    /**
     * Highlights only the tab for mode 101 or 102; other modes leave every tab as it was, and
     * nothing is reset here.
     */
    public void highlightSelectedTab() {
        switch (currentMode) {
            case 101:// 拍照
                if (albumIcon != null && photoAlbumText != null) {
                    albumIcon.setImageResource(R.drawable.door_lock_photo_press);
                    photoAlbumText.setTextColor(getResources().getColor(
                            R.color.blue_light));
                }
                break;
            case 102:// 监控录像
                if (calendarIcon != null && calendarLabel != null) {
                    calendarIcon.setImageResource(R.drawable.door_lock_huifang_press);
                    calendarLabel.setTextColor(getResources().getColor(
                            R.color.blue_light));
                }
                break;
            default:
                break;
        }
    }

    private void hideUnusedControls() {
        if (DeviceFeatureFlags.isModel40()) {
            // On model 40 the left info text and the number stay visible only when a recording is
            // selected and not live; every other extra control is always hidden.
            if (!isLiving && selectedRecord != null) {
            } else {
                if (infoTextLeft != null) {
                    infoTextLeft.setVisibility(View.GONE);
                }
                if (numberText != null) {
                    numberText.setVisibility(View.GONE);
                }
            }
            if (optionIconExtra != null) {
                optionIconExtra.setVisibility(View.GONE);
            }
            if (optionIcon != null) {
                optionIcon.setVisibility(View.GONE);
            }
            if (amplifyHint != null) {
                amplifyHint.setVisibility(View.GONE);
            }
            if (infoTextBottom != null) {
                infoTextBottom.setVisibility(View.GONE);
            }
            if (infoTextRight != null) {
                infoTextRight.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any nonzero value shows the switch as on.
     */
    private void setSwitchImage(int on) {
        if (switchImage != null) {
            if (on != 0) {
                switchImage.setImageResource(R.drawable.setting_switch_on);
            } else {
                switchImage.setImageResource(R.drawable.setting_switch_off);
            }
        }
    }

    private void setAspectRatio(float f, float j) {
        // Skips resizing while playback is supported, in full screen, or when either dimension is
        // zero (avoids division by zero) or both are equal.
        if (isPlaybackSupported() || fullScreen
                || j == 0 || f == 0 || j == f) {
            return;
        }
        // n is height over width, e.g. f=1280, j=720 gives n=0.5625, so a 1080-pixel-wide screen
        // yields a view 607 pixels tall.
        float n = j / f;
        // Resizes only when the ratio moves by more than 0.01 from the last applied one, so
        // repeated frames of the same size do not relayout.
        if (Math.abs(aspectRatio - n) > 0.01) {
            int width = getWindowManager().getDefaultDisplay().getWidth();
            int height = getWindowManager().getDefaultDisplay().getHeight();
            float m = aspectRatio;
            RelativeLayout.LayoutParams params;
            // On model 40 the monitor layout is 42 dp taller than the video, leaving room below
            // the picture; other models use the video height alone.
            int k = DensityUtil.dp2px(this, 42);
            int i = (int) (width * n);

            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, i);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, i + k);
            if (glView != null) {
                glView.setLayoutParams(params);
            }
            if (DeviceFeatureFlags.isModel40()) {
                if (monitorLayout != null) {
                    monitorLayout.setLayoutParams(params2);
                }
            } else {
                if (monitorLayout != null) {
                    monitorLayout.setLayoutParams(params);
                }
            }

            // Stored only after the layouts are applied, so the 0.01 check compares against the
            // ratio now on screen.
            aspectRatio = n;
            if (DeviceFeatureFlags.isModel40()) {
                if (controlLayout != null) {
                    controlLayout.setBackgroundResource(R.drawable.black);
                }
                if (liveLayout != null) {
                    liveLayout.setBackgroundResource(R.drawable.black);
                }
            }

        }
    }

    private void initMusicViews() {
        findViewById(R.id.music_ku).setOnClickListener(
                musicClickListener);// 音乐库
        findViewById(R.id.musci_menu).setOnClickListener(
                musicClickListener);
        marqueeTextView = (AlwaysMarqueeTextView) findViewById(R.id.music_title);
        collectionIcon = (ImageView) findViewById(R.id.music_collection_img);
        collectionIcon.setOnClickListener(musicClickListener);// 收藏歌曲
        musicTimeText = (TextView) findViewById(R.id.music_play_time_tv);
        musicTotalTimeText = (TextView) findViewById(R.id.music_play_alltime_tv);
        playModeIcon = (ImageView) findViewById(R.id.music_play_mode_img);
        findViewById(R.id.music_play_mode_ll).setOnClickListener(
                musicClickListener);// 播放模式
        findViewById(R.id.play_last_ll).setOnClickListener(musicClickListener);// 上一首
        findViewById(R.id.play_pause_ok_ll).setOnClickListener(
                musicClickListener);// play_pause_ok_ll暂停
        findViewById(R.id.play_next_ll).setOnClickListener(musicClickListener);// 下一首
        findViewById(R.id.music_voice_ll).setOnClickListener(
                musicClickListener);// 音量
        volumeIcon = (ImageView) findViewById(R.id.music_voice_img);
        playPauseIcon = (ImageView) findViewById(R.id.play_pause_ok_img);
        musicSeekBar = (SeekBar) findViewById(R.id.music_play_seekbar);
        volumeSeekBar = (SeekBar) findViewById(R.id.music_voice_seekbar);
        // Device speaker volume ranges 0 to 255; the start value comes from
        // deviceInfo3.eventSlotX, and any value above 0 shows the sound-on icon.
        volumeSeekBar.setMax(255);
        volumeSeekBar.setProgress(deviceInfo3.speakerVolume);
        if (volumeSeekBar.getProgress() > 0) {
            volumeIcon.setImageResource(R.drawable.music_sound_press);
        } else {
            volumeIcon.setImageResource(R.drawable.music_sound);
        }
        musicSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Seeking is sent to the device only when a track is known; otherwise the
                        // bar snaps back to 0.
                        if (musicPlayer != null) {
                            CPPPPIPCChannelManagement.getInstance()
                                    .controlMusicPlayStatusWithTime(deviceUid,
                                            seekBar.getProgress());
                        } else {// 如果没有播放歌曲，应防止拖动
                            seekBar.setProgress(0);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                        musicTimeText
                                .setText(DateTimeUtil
                                        .formatDurationOptionalHours(progress,
                                                false));
                    }
                });
        volumeSeekBar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The volume is sent only when the drag ends, not on every change; the
                        // chosen value is also kept in rotation and a loading overlay is shown
                        // until the device responds.
                        CPPPPIPCChannelManagement.getInstance()
                                .SetSpeakParam(
                                        deviceInfo3.deviceUid,
                                        seekBar.getProgress());
                        rotation = seekBar.getProgress();
                        loadingDialog2.show();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                    }
                });
        registerMusicCallback();
        setPlayMode(musicPlayMode);
        updateVolumeBar();

    }

    private void updateVolumeBar() {
        if (volumeBarVisible) {
            volumeIcon.setImageResource(R.drawable.music_sound_press);
            volumeSeekBar.setVisibility(View.VISIBLE);
        } else {
            volumeIcon.setImageResource(R.drawable.music_sound);
            volumeSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Modes 0 to 3 map to order, single, single-one and random icons. Any other value is still
     * stored but leaves the icon unchanged.
     */
    private void setPlayMode(int mode) {
        musicPlayMode = mode;
        if (musicPlayMode == 0) {
            playModeIcon.setImageResource(R.drawable.music_order);
        } else if (musicPlayMode == 1) {
            playModeIcon.setImageResource(R.drawable.music_single);
        } else if (musicPlayMode == 2) {
            playModeIcon.setImageResource(R.drawable.music_single_one);
        } else if (musicPlayMode == 3) {
            playModeIcon.setImageResource(R.drawable.music_random);
        }
    }

    ////////////////////////////////////以下为底部音乐部分
    private void registerMusicCallback() {
        MessageDispatcher.getInstance().setListener(new VideoCallback() {

            @Override
            public void onResetState(boolean flag) {

            }

            @Override
            public void onPlaybackState(boolean flag) {
                if (flag) {
                    CPPPPIPCChannelManagement.getInstance()
                            .getCurBtPlayMusicStatus(deviceUid);
                }
            }

            @Override
            public void onMuteState(boolean flag) {

            }

            @Override
            public void onLockState(boolean flag) {

            }

            @Override
            public void onExtraState(boolean flag) {

            }

            @Override
            public void onSavePower(boolean flag) {

            }

            @Override
            public void onPowerFlag(boolean flag) {

            }

            @Override
            public void onSafeMode(boolean flag) {

            }

            @Override
            public void onPowerState(boolean flag) {

            }

            @Override
            public void onSnapshotState(boolean flag) {
                if (!flag) {
                    musicHandler
                            .sendEmptyMessage(102);
                }
            }

            @Override
            public void onLinkState(boolean flag) {

            }

            @Override
            public void onRecordState(boolean flag) {
                if (flag) {
                    musicHandler
                            .sendEmptyMessage(100);
                } else {
                    musicHandler
                            .sendEmptyMessage(102);
                }
            }

            @Override
            public void onTalkState(boolean flag) {
                if (flag) {
                    musicHandler
                            .sendEmptyMessage(100);
                } else {
                    musicHandler
                            .sendEmptyMessage(102);

                }
            }

            @Override
            public void onVideoState(boolean flag) {
                // A successful play does not update the UI directly; it asks the device for the
                // current play status, whose reply refreshes the UI.
                if (flag) {
                    CPPPPIPCChannelManagement.getInstance()
                            .getCurrentMusicPlayStatus(deviceUid);
                } else {
                    musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onAudioState(boolean flag) {
                // A failed stop posts both 102 and 104, in that order.
                if (!flag) {
                    musicHandler.sendEmptyMessage(102);
                    musicHandler.sendEmptyMessage(104);
                }
            }

            @Override
            public void onPlayProgress(int movement) {

            }

            @Override
            public void onItemAdded(boolean flag, boolean isLastPacket, MenuItem item) {
            }

            @Override
            public void onVideoFrame(boolean flag, boolean isLastPacket,
                                       byte[] musicRecords) {

            }

            @Override
            public void onItemChanged(boolean flag, MenuItem item, boolean isSelect) {

            }

            @Override
            public void onItemSelected(MenuItem menuItem) {
                // A rank of 0 or less means no track is playing, so musicPlayer is cleared even
                // while updates are being ignored.
                if (menuItem.getRank() > 0) {
                    // While ignoreMusicUpdates is set, incoming track and player state is dropped
                    // so it cannot overwrite the local UI.
                    if (!ignoreMusicUpdates) {
                        musicPlayer = menuItem;
                        uiHandler.sendEmptyMessage(103);
                    }
                } else {
                    musicPlayer = null;
                }
            }

            @Override
            public void onPlaybackInfo(boolean flag, PlaybackInfo status) {
                if (flag) {
                    if (!ignoreMusicUpdates) {
                        btPlayerState = status;
                        uiHandler.sendEmptyMessage(103);
                    }
                }
            }

            @Override
            public void onFullScreen(boolean flag) {

            }

            @Override
            public void onMuteData(boolean flag, boolean isLastPacket, byte[] data) {
            }

            @Override
            public void onStreamData(boolean flag, boolean isLastPacket, byte[] data) {
            }

            @Override
            public void onRecordFrame(boolean flag, boolean isLastPacket, byte[] data) {

            }

            @Override
            public void onExtraData(boolean flag, boolean isLastPacket, byte[] data) {

            }

            @Override
            public void onTextData(boolean flag, boolean isLastPacket, byte[] data) {

            }

            @Override
            public void onSnapshotFrame(boolean flag, boolean isLastPacket, byte[] data) {
            }

            @Override
            public void onStatusInfo(boolean flag, StatusBean status) {
                if (flag) {// 收到的设备信息包
                    deviceStatus = status;
                    uiHandler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onSyncState(boolean flag) {

            }

            @Override
            public void onTalkFrame(boolean flag, boolean isLastPacket, byte[] data) {

            }

            @Override
            public void onLockData(boolean flag, boolean isLastPacket, byte[] data) {
            }

            @Override
            public void onAudioFrame(boolean flag, boolean isLastPacket, byte[] data) {
            }

            @Override
            public void onItemRemoved(boolean flag, boolean isLastPacket, MenuItem item) {

            }

            @Override
            public void onPlaybackFrame(boolean flag, boolean isLastPacket, byte[] data) {

            }
        });
    }

    private void initDecoder() {
        try {
            AppLog.logDebugAt("MediaCodec", "MediaCodec  MediaFormat initMediaDecode ");
            // The 100x100 size and the bit rate, frame rate and key-frame interval are placeholder
            // settings for configuring an AVC decoder with no output surface. Decoded frames use
            // planar YUV420.
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(
                    "video/avc", 100, 100);
            mediaFormat
                    .setInteger(
                            MediaFormat.KEY_COLOR_FORMAT,
                            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 100000);
            mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
            mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
            decoder = MediaCodec.createDecoderByType("video/avc");
            decoder.configure(mediaFormat, null, null, 0);
            decoder.start();
            // Set only after start succeeds; on any failure the decoder is released and
            // decoderStarted keeps its previous value.
            decoderStarted = true;
        } catch (Exception e1) {
            e1.printStackTrace();
            releaseDecoder();
        }

    }

    /**
     * Idempotent: the field is nulled after release, so a second call does nothing.
     */
    public void releaseDecoder() {
        if (decoder != null) {
            AppLog.logDebugAt("MediaCodec", "MediaCodec  MediaFormat releaseHardDecode ");
            decoder.release();
            decoder = null;

        }
    }

    private void updateAlarmSoundIcon(boolean on) {
        if (alarmSoundImage != null) {
            if (on) {
                alarmSoundImage.setImageResource(R.drawable.setting_switch_on);
            } else {
                alarmSoundImage.setImageResource(R.drawable.setting_switch_off);
            }
        }
    }

    /**
     * Sends the opposite of the locally cached alarmSoundOn value, 0 for off and 1 for on, and
     * flips the cache right away without waiting for the device reply.
     */
    private void toggleAlarmSound() { // 设置alarm声音
        // The loading overlay is shown only when dialogsVisible is set.
        if (dialogsVisible) {
            loadingDialog2.show();
        }
        if (alarmSoundOn) {
            CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(
                    deviceInfo3.deviceUid, 0);
            alarmSoundOn = false;
        } else {
            CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(
                    deviceInfo3.deviceUid, 1);
            alarmSoundOn = true;
        }
    }

    /**
     * Rebinds the PTZ and zoom views to the current layout and decides which zoom controls are
     * visible. It depends on fullScreen, deviceModel, deviceInfo and the feature flags. Any
     * exception is caught at the end, so a failure partway through leaves the remaining views
     * unbound.
     */
    private void initZoomViews() {
        this.telescopeLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.telescope_rel);
        this.enlargeRel = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.enlarge_rel);
        try {
            // Connect type 1 is the only case that shows the optical telescope controls and
            // requests the current PTZ zoom value from the channel manager.
            if (this.deviceInfo != null && this.deviceInfo.getConnectType() == 1) {
                CPPPPIPCChannelManagement.getInstance().getPtzZoomValue(this.deviceUid);
                if (this.telescopeLayout != null) {
                    this.telescopeLayout.setVisibility(View.VISIBLE);
                }
            } else if (this.telescopeLayout != null) {
                this.telescopeLayout.setVisibility(View.GONE);
            }

            // The old PTZ view is released before the field is replaced. This stops a view from an
            // earlier layout staying attached after rotation.
            if (this.ptzView != null) {
                this.ptzView.recycleBitmaps();
            }

            this.ptzView = null;
            this.ptzView = (PTZCtlView) this.findViewById(com.velbevo.ysee.R.id.mycircle);
            if (this.ptzView != null) {
                // The PTZ view is told whether playback is landscape, so its touch handling
                // matches the current orientation.
                this.ptzView.setLandscapePlay(this.fullScreen);
                this.ptzView.setOnTouchMoveListener(this);
            }

            this.bottomCenterPanel = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.ptz_ctl_ll);
            this.amplifyLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_amplification_llayout);
            this.narrowLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_narrow_llayout);
            // Click listeners are attached here, and touch listeners are attached below. Both stay
            // active on the same views.
            this.amplifyLayout.setOnClickListener(this.zoomClickListener);
            this.narrowLayout.setOnClickListener(this.zoomClickListener);
            if (this.amplifyImageTop != null) {
                this.amplifyImageTop.setOnClickListener(this.zoomClickListener);
                this.narrowImageTop.setOnClickListener(this.zoomClickListener);
            }

            this.enlargeImage = (ImageView) this.findViewById(com.velbevo.ysee.R.id.enlarge_img);
            this.narrowImage = (ImageView) this.findViewById(com.velbevo.ysee.R.id.narrow_img);
            this.enlargeMinImage = (ImageView) this.findViewById(com.velbevo.ysee.R.id.enlarge_min_img);
            this.telescopeEnlargeImage = (ImageView) this.findViewById(com.velbevo.ysee.R.id.telescope_enlarge_img);
            this.telescopeNarrowImage = (ImageView) this.findViewById(com.velbevo.ysee.R.id.telescope_narrow_img);
            if (this.enlargeMinImage != null) {
                this.enlargeMinImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(200);
                    }
                });
            }

            // While a zoom button is held, its message keeps being sent; releasing it removes the message.
            if (this.telescopeNarrowImage != null) {
                this.telescopeNarrowImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // ACTION_DOWN starts the hold. Any action other than ACTION_MOVE,
                        // including UP and CANCEL, ends it. Moving the finger keeps the hold
                        // going.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(109);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_MOVE) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(109);
                        }

                        // Returning true consumes the gesture, so the view's own click handling
                        // never runs for these buttons.
                        return true;
                    }
                });
            }

            if (this.telescopeEnlargeImage != null) {
                this.telescopeEnlargeImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(108);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_MOVE) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(108);
                        }

                        return true;
                    }
                });
            }

            if (this.enlargeImage != null) {
                this.enlargeImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(106);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_MOVE) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(106);
                        }

                        return true;
                    }
                });
            }

            if (this.narrowImage != null) {
                this.narrowImage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(107);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_MOVE) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(107);
                        }

                        return true;
                    }
                });
            }

            if (this.amplifyLayout != null) {
                this.amplifyLayout.setOnTouchListener(new View.OnTouchListener() {
                    // Unlike the image buttons, this touch listener returns false. The event still
                    // reaches the click listener set above.
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(101);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_MOVE) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            // The message is only removed if it is still queued. Releasing after
                            // the handler has consumed it is harmless.
                            if (LiveViewDeDianIPCActivity.this.delayHandler2.hasMessages(101)) {
                                LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(101);
                            }
                        }

                        return false;
                    }
                });
            }

            if (this.amplifyImageTop != null) {
                this.amplifyImageTop.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(101);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_MOVE) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            if (LiveViewDeDianIPCActivity.this.delayHandler2.hasMessages(101)) {
                                LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(101);
                            }
                        }

                        return false;
                    }
                });
            }

            if (this.narrowLayout != null) {
                this.narrowLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(102);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_MOVE) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            if (LiveViewDeDianIPCActivity.this.delayHandler2.hasMessages(102)) {
                                LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(102);
                            }
                        }

                        return false;
                    }
                });
            }

            if (this.narrowImageTop != null) {
                this.narrowImageTop.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = true;
                            LiveViewDeDianIPCActivity.this.delayHandler2.sendEmptyMessage(102);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() != MotionEvent.ACTION_MOVE) {
                            LiveViewDeDianIPCActivity.this.zoomPressed = false;
                            if (LiveViewDeDianIPCActivity.this.delayHandler2.hasMessages(102)) {
                                LiveViewDeDianIPCActivity.this.delayHandler2.removeMessages(102);
                            }
                        }

                        return false;
                    }
                });
            }

            this.zoomControlLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_zoom_llayout);
            this.bottomCenterPanel = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.ptz_ctl_ll);
            this.newZoomLayout = (LinearLayout) this.findViewById(com.velbevo.ysee.R.id.new_ll);
            // The PTZ size listener and autofocus entry are wired in portrait, and in landscape
            // only when landscape controls exist.
            if (!this.fullScreen || DeviceFeatureFlags.hasLandscapeControls()) {
                // The relative zoom layout exists only in the portrait layout, so it is looked up
                // only when not full screen.
                if (!this.fullScreen) {
                    this.zoomControlRelLayout = (RelativeLayout) this.findViewById(com.velbevo.ysee.R.id.image_control_zoom_rlayout);
                }

                this.ptzView.setSizeChangeListener(this);
                TextView autofocusText = (TextView) this.findViewById(com.velbevo.ysee.R.id.autofocus_tv);
                // Autofocus is offered only when the flag allows it, the feature level is above
                // 14, and the connect type is 1.
                if (autofocusText != null && DeviceFeatureFlags.isAutofocusSupported() && this.deviceInfo != null
                        && this.deviceInfo.getFeatureLevel() > 14 && this.deviceInfo.getConnectType() == 1) {
                    autofocusText.setVisibility(View.VISIBLE);
                    autofocusText.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // The last adapting start time is stored per device, under the device
                            // UID with a fixed suffix. It therefore survives leaving the screen.
                            long lastAdaptTime = ProfileStore.getInstance().getLong(LiveViewDeDianIPCActivity.this.deviceUid + "ADAPTINGTIME");
                            long elapsed = System.currentTimeMillis() - lastAdaptTime;
                            // A 120 second cooldown applies between adapting requests. A stored
                            // value of 10 or less counts as never started. For example, 45 000 ms
                            // elapsed shows "120 - 45 = 75 Sec" and no new command is sent.
                            if (elapsed < 120000L && lastAdaptTime > 10L) {
                                ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, LiveViewDeDianIPCActivity.this.getString(com.velbevo.ysee.R.string.ShiPeiZhongQingDengDai) + " " + (120L - elapsed / 1000L) + " Sec");
                            } else {
                                // The timestamp is saved before the command is sent, so a second
                                // long press during the wait only shows the remaining time.
                                ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, LiveViewDeDianIPCActivity.this.getString(com.velbevo.ysee.R.string.ShiPeiZhongQingDengDai) + " 120 Sec");
                                ProfileStore.getInstance().putLong(LiveViewDeDianIPCActivity.this.deviceUid + "ADAPTINGTIME", System.currentTimeMillis());
                                CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(LiveViewDeDianIPCActivity.this.deviceUid, 38);
                            }

                            // Returning false lets the view's normal long-click handling continue
                            // after the toast.
                            return false;
                        }
                    });
                }
            }

            // Only the listed device models and app version suffixes, plus the zoom-model flag,
            // get zoom controls. Every other device has the zoom bar hidden. setZoomText keeps its
            // own separate list.
            if (!"12".equals(this.deviceModel) && !"31".equals(this.deviceModel) && !"28".equals(this.deviceModel) && !"44".equals(this.deviceModel) && !"43".equals(this.deviceModel) && !"30".equals(this.deviceModel) && !UbiaApplication.versionSuffix.equals("37") && !UbiaApplication.versionSuffix.equals("38") && !UbiaApplication.versionSuffix.equals("39") && !UbiaApplication.versionSuffix.equals("36") && !UbiaApplication.versionSuffix.equals("33") && !"14".equals(UbiaApplication.versionSuffix) && !"42".equals(UbiaApplication.versionSuffix) && !"20".equals(this.deviceModel) && !DeviceFeatureFlags.isZoomModel() && !"56".equals(this.deviceModel) && !"40".equals(this.deviceModel)) {
                if (this.zoomControlLayout != null) {
                    this.zoomControlLayout.setVisibility(View.GONE);
                }
            } else {
                // In landscape the newer zoom layout replaces the older bar. The enlarge group is
                // hidden when recording is supported.
                if (this.fullScreen) {
                    if (DeviceFeatureFlags.useNewZoomLayout()) {
                        if (this.newZoomLayout != null) {
                            this.newZoomLayout.setVisibility(View.VISIBLE);
                            if (this.isPlaybackSupported() && this.enlargeRel != null) {
                                this.enlargeRel.setVisibility(View.GONE);
                            }

                            if (this.zoomControlLayout != null) {
                                this.zoomControlLayout.setVisibility(View.GONE);
                            }
                        } else if (this.zoomControlLayout != null) {
                            this.zoomControlLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (this.newZoomLayout != null) {
                            this.newZoomLayout.setVisibility(View.GONE);
                        }

                        if (this.zoomControlLayout != null) {
                            this.zoomControlLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (DeviceFeatureFlags.useNewZoomLayout()) {
                    if (this.newZoomLayout != null) {
                        this.newZoomLayout.setVisibility(View.VISIBLE);
                        if (this.isPlaybackSupported() && this.enlargeRel != null) {
                            this.enlargeRel.setVisibility(View.GONE);
                        }

                        if (this.zoomControlRelLayout != null) {
                            this.zoomControlRelLayout.setVisibility(View.GONE);
                        }

                        // With digital zoom disabled and no optical zoom (connect type other than
                        // 1), there is nothing to zoom, so the zoom bar is hidden.
                        if (this.deviceInfo != null && this.deviceInfo.disableDigitalZoom == 1 && this.deviceInfo.getConnectType() != 1 && this.zoomControlLayout != null) {
                            this.zoomControlLayout.setVisibility(View.GONE);
                        }
                    } else if (this.deviceInfo.getConnectType() != 1 && this.deviceInfo.disableDigitalZoom == 1) {
                        if (this.zoomControlLayout != null) {
                            this.zoomControlLayout.setVisibility(View.GONE);
                        }
                    } else if (this.zoomControlRelLayout != null) {
                        this.zoomControlRelLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (this.newZoomLayout != null) {
                        this.newZoomLayout.setVisibility(View.GONE);
                    }

                    // In portrait with the older layout, the PTZ layout is hidden together with
                    // the zoom bar when neither digital nor optical zoom is available.
                    if (this.deviceInfo.getConnectType() != 1 && this.deviceInfo.disableDigitalZoom == 1) {
                        if (this.zoomControlLayout != null) {
                            this.zoomControlLayout.setVisibility(View.GONE);
                        }

                        if (this.ptzLayout != null) {
                            this.ptzLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (this.zoomControlRelLayout != null) {
                            this.zoomControlRelLayout.setVisibility(View.VISIBLE);
                        }

                        if (this.ptzLayout != null) {
                            this.ptzLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                if (this.glView != null) {
                    try {
                        GLView glView = this.glView;
                        boolean zoomEnabled = true;
                        // The GL view allows pinch zoom only when digital zoom is not disabled.
                        if (this.deviceInfo.disableDigitalZoom == 1) {
                            zoomEnabled = false;
                        }

                        glView.zoomEnabled = zoomEnabled;
                        // The label is the GL scale times zoomLevel / 10. zoomLevel * 10 is
                        // computed as an int before the float division. For example, scale 2.0 and
                        // zoomLevel 5 give 2.0 * (50 / 100.0) = 1.0, shown as "X1.0".
                        this.setZoomText("" + Float.valueOf(this.glView.getCurrentScale()).floatValue() * (this.zoomLevel * 10 / 100.0F));
                    } catch (NumberFormatException e1) {
                        this.setZoomText("");
                    }
                }
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Caps zoomLevel at the device's maximum amplification. A maximum of 0 or less means no cap.
     * For example, a maximum of 30 turns a zoomLevel of 45 into 30.
     */
    public void clampZoomLevel() {
        if (this.deviceInfo.afMaxAmp > 0 && this.zoomLevel > this.deviceInfo.afMaxAmp) {
            this.zoomLevel = this.deviceInfo.afMaxAmp;
        }

    }

    /**
     * Writes the zoom factor with an "X" prefix to both zoom labels. It does nothing for devices
     * outside the listed models and version suffixes.
     */
    private void setZoomText(String text) {
        if (!"12".equals(this.deviceModel) && !"31".equals(this.deviceModel) && !"30".equals(this.deviceModel) && !UbiaApplication.versionSuffix.equals("33") && !"42".equals(UbiaApplication.versionSuffix) && !UbiaApplication.versionSuffix.equals("37") && !UbiaApplication.versionSuffix.equals("38") && !UbiaApplication.versionSuffix.equals("39") && !UbiaApplication.versionSuffix.equals("36") && !"20".equals(this.deviceModel) && !DeviceFeatureFlags.isZoomModel() && !"28".equals(this.deviceModel) && !"44".equals(this.deviceModel) && !"43".equals(this.deviceModel) && !"56".equals(this.deviceModel)) {
            return;
        }

        // The label is updated only when some zoom exists: optical (connect type 1) or digital
        // zoom not disabled.
        if (this.infoTextRight != null && this.infoTextRight != null && (this.deviceInfo.getConnectType() == 1 || this.deviceInfo.disableDigitalZoom != 1)) {
            this.infoTextRight.setText("X" + text);
        }

        if (this.infoTextBottom != null && (this.deviceInfo.getConnectType() == 1 || this.deviceInfo.disableDigitalZoom != 1)) {
            this.infoTextBottom.setText("X" + text);
        }

    }

    /**
     * Drops references to views and helpers so the activity's layout can be collected. The PTZ
     * view is released before its field is cleared, the same order used in initZoomViews.
     */
    private void releaseViews() {
        this.dateText = null;
        this.dateSubText = null;
        this.dateScreenImage = null;
        this.playbackImage = null;
        this.playbackTypeImage = null;
        this.bottomMenuLayout = null;
        this.clockWatermarkIcon = null;
        this.menuImageOne = null;
        this.menuImageTwo = null;
        this.datePreImage = null;
        this.dateNextImage = null;
        this.datePreLayout = null;
        this.dateNextLayout = null;
        this.backButton = null;
        this.calendarAnchor = null;
        this.controlImage = null;
        this.amplifyButton = null;
        this.firstToolImage = null;
        this.secondToolImage = null;
        this.cctvImageView = null;
        this.loudspeakerImage = null;
        this.cctvPhoneticsImageView = null;
        this.popVgaFrame = null;
        this.popVgaText = null;
        this.alarmModeFrame = null;
        this.menuFrameOne = null;
        this.menuFrameTwo = null;
        this.menuFrameThree = null;
        this.menuFrameFour = null;
        this.menuFrameFive = null;
        this.menuFrameSix = null;
        this.menuFrameSeven = null;
        this.bottomLeftPanel = null;
        this.controlBar = null;
        this.cruiseTabText = null;
        this.bottomLabel = null;
        // release is called while the reference is still held. Clearing the field first would
        // leave the view unreleased.
        if (this.ptzView != null) {
            this.ptzView.recycleBitmaps();
        }

        this.ptzView = null;
        this.leftMenuFrame = null;
        this.rightMenuFrame = null;
        this.fluentLayout = null;
        this.environmentText = null;
        this.eventNotificationText = null;
        this.overlayLayerOne = null;
        this.overlayLayerTwo = null;
        this.voiceTalkController = null;
        this.audioFrameQueue = null;
        this.dragging = false;
        this.videoLayout = null;
        this.squareLayout = null;
        this.myTimeText = null;
        this.connectionTypeText = null;
        this.qualityText = null;
        this.popupWindow = null;
        this.contentView = null;
        this.resources = null;
        this.deviceName = null;
        this.motionLevelText = null;
        this.statusText = null;
        this.subtitleText = null;
        this.rootLayout = null;
        this.bottomControlLayout = null;
        this.ptzInfo = null;
        this.audioBuffer = null;
        this.audioEncoder = null;
        this.presetListView = null;
        this.presetListLayout = null;
        this.emptyPresetText = null;
        this.controlBar2 = null;
        this.controlBar3 = null;
        this.deviceHorizontalList = null;
        this.bottomMenu = null;
        this.cameraIcon = null;
        this.albumIcon = null;
        this.videoIcon = null;
        this.alarmSoundImage = null;
        this.alarmSoundSwitchLayout = null;
        this.firmwareVersionText = null;
        this.deviceUbootText = null;
        this.firmwareKernelText = null;
        this.firmwareFileSystemText = null;
        this.controlBar4 = null;
        this.controlBar5 = null;
        this.controlBar6 = null;
        this.fileListView = null;
        this.bottomMenuLayout2 = null;
        this.presetLayout = null;
        this.presetItemLayout = null;
        this.menuScroll = null;
        this.menuContainer = null;
        this.frameContainer = null;
        this.clickListener = null;
        this.eventListAdapter = null;
        this.loadingImage = null;
        this.loadingAnimation = null;
        this.statusImage = null;
        this.autoRotateButton = null;
        this.menuImageButton = null;
        this.deviceModel = null;
        this.btMusicIcon = null;
        this.musicAnimation = null;
        this.indicatorImage = null;
    }

    /**
     * Shows the autoRotate state on the rotate button, and also on the amplify icon when landscape
     * controls are present. Call it after autoRotate changes, otherwise the icons show the old
     * state.
     */
    private void refreshRotateIcons() {
        if (this.autoRotateButton != null) {
            if (this.autoRotate) {
                this.autoRotateButton.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation_press);
            } else {
                this.autoRotateButton.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation);
            }
        }

        if (DeviceFeatureFlags.hasLandscapeControls() && this.amplifyIcon != null) {
            if (this.autoRotate) {
                this.amplifyIcon.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation_press);
            } else {
                this.amplifyIcon.setImageResource(com.velbevo.ysee.R.drawable.live_automatic_rotation);
            }
        }

    }

	// P2P版本不兼容或需检查设备版本时弹出的提示
	private void showVersionDialog() {
		// Another dialog already on screen takes priority, so the version dialog is not stacked
		// over it.
		if (activeDialog != null && activeDialog.isShowing()) {
			return;
		}
		
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		// 未更新，提示更新p2pversion
		alertDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View v1 = inflater.inflate(R.layout.dialog_p2pversion, null);
		alertDialog.setView(v1);
		TextView contentTv = (TextView) v1.findViewById(R.id.tv_dialog_tipcontent);
		TextView textView = (TextView) v1.findViewById(R.id.tv_dialog_tip);
		TextView buttomTv = (TextView) v1.findViewById(R.id.sure);
		TextView cancel = (TextView) v1.findViewById(R.id.cancel);

		if (tipDialog != null) {
			tipDialog.dismiss();
		}

		// P2P versions above 6 get the incompatible-version text and the version2 upgrade path.
		// Lower versions get the check-device text and the update-file path.
		if (deviceInfo3.getP2pVersion() > 6) {
			textView.setText(getString(R.string.P2PBanBenBuJR));
			contentTv.setText(
					getString(R.string.CiSheBeiYuCiYingYCXDP2PBBBPPQDSBJSJZ20BBSJGCDG1_2FZQDDSBZQ));
		} else {
			textView.setText(getString(R.string.QingJianCha));
			contentTv.setText(getString(R.string.QingJianChaSheBeiBanBRHGXSB));
		}

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();

			}
		});
		
		buttomTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 升级p2pversion
				if (deviceInfo3.getP2pVersion() > 6) {
					CPPPPIPCChannelManagement.getInstance().updateToVersion2(deviceUid);
					upgrading = true;
					connectionLoopRunning = true;
					showProgressDialog();
				} else {
					// The update-file request is only sent for an authorized device. Otherwise a
					// toast is shown and no request goes out.
					if (deviceInfo3.isAuthorized) {
						upgrading = true;
						CPPPPIPCChannelManagement.getInstance().GetUpdatefileinfo(deviceInfo3.deviceUid);
						loadingDialog2.show();
					} else {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
					}
				}
				connectionLoopRunning = true;
				// Message 100 fires after 30000 ms whichever upgrade branch ran, including the
				// toast branch, so delayHandler can act on a stalled upgrade.
				delayHandler.sendEmptyMessageDelayed(100, 30000);
				alertDialog.dismiss();
			}
		});
		// The dialog is always built and its listeners wired, but it is shown only while
		// dialogsVisible is set.
		if (dialogsVisible)
			alertDialog.show();
	}

	/**
	 * 日历
	 */
	private void showCalendarPopup() {
		View layoutView = LayoutInflater.from(this).inflate(R.layout.popo_cloud_video_date, null);
		// The popup is created once and reused. The layout is inflated on every call and swapped
		// in, so calendarView always refers to a fresh CCalendar.
		if (calendarPopup == null) {
			calendarPopup = new PopupWindow(layoutView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		}
		calendarPopup.setContentView(layoutView);
		calendarView = (CCalendar) layoutView.findViewById(R.id.ccalendar);
		// 设置出视频、出录像的时间点在日历上显示
		// 保存返回的日历上的bitmap时间
		calendarView.setBitMapTimeData(deviceInfo2);
		// 日历点击监听，左右月份滑动，返回点击时间
		calendarView.setOnClickListener(new CCalendar.CalendarListener() {

			@Override
			public void onPrevMonth() {
				calendarView.shiftMonth(-1);
			}

			@Override
			public void onNextMonth() {
				calendarView.shiftMonth(1);
			}

			@Override
			public void onMonthSelected(String date) {
				onItemClicked(date);
				calendarPopup.dismiss();
			}

			@Override
			public void onMonthChanged(Date month) {
				if (CPPPPIPCChannelManagement.getInstance() != null)
					camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
				// The month bitmap request is sent only to a camera with versionData above 15.
				// Older cameras get no request, and the date display is left unchanged.
				if (camera != null && camera.versionData > 15) {
					long mTime = month.getTime();
					// Milliseconds become whole seconds in an int, which the request format takes.
					int t1 = (int) (mTime / 1000);
					// 24 * 60 * 60 * 32 = 2,764,800 seconds, or 32 days. Starting at the shown
					// month, this window covers every day of any month.
					int t2 = t1 + 24 * 60 * 60 * 32;
					byte[] bTime = AVIOCTRLDEFs.UBIA_IO_RecordBitmapReqRsp.parseMonthContent(t1, t2);
					// 10259 is the IO control type sent with the record bitmap request payload.
					camera.sendIOCtrl(0, 10259, bTime);
					updateDateDisplay(month.getTime());
					AppLog.logDebugSimple("日历month："+month+"   month.getTime()："+month.getTime()+"   month.getTimezoneOffset()："+month.getTimezoneOffset()+"   month.getDate()："+month.getDate());
				}
			}
			
		});
		layoutView.findViewById(R.id.device_set_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarPopup.dismiss();
			}
		});
		calendarPopup.showAtLocation((View) layoutView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
	}

	/**
	 * 日历回放
	 */
	public void onItemClicked(String date) {
		date.substring(0, 3);
		date.substring(4, 5);
		date.substring(6, 7);
		StringBuilder sb = new StringBuilder(date);
		// The second insert is at 7 because the first "-" has already shifted the text by one. An
		// 8-digit yyyyMMdd string becomes yyyy-MM-dd, which with " 00:00" matches the parse
		// pattern.
		sb.insert(4, "-").insert(7, "-");
		sb.append(" 00:00");
		AppLog.logDebugSimple("日历选择："+sb);
		//选择日期获取的时间戳
		long dateTime = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", sb.toString());
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(dateTime);
		currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so 1 is added to get the 1-12 month the timeline uses.
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);

		// A timeline year below 10 is treated as not set. The timeline is reset and no playback is
		// started.
		if (timelineView.getCurrentYear() < 10) { // 年
			timelineView.resetDate();
			calendarPopup.dismiss();
			return;
		}
		// The live stream, audio and talk are stopped before the same device is asked to seek into
		// recorded playback.
		if (isLiving) {
			CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
			stopAudio();
			stopTalk();// 停止对讲
		}
		dateChangedFlag = true;
		dateSelectedFlag = true;
		playbackLoaded = false;
		dateSelectPending = false;
		if (timelineView.getCurrentYear() < 10) {
			timelineView.resetDate();
		}
		timelineView.setCurrentDay(currentDay);
		timelineView.setCurrentMonth(currentMonth);
		if (monthText != null && dayText != null) {
			if (DeviceFeatureFlags.isModel40()) {
				monthText.setText("" + currentMonth);
				dayText.setText("" + currentDay);
			}
		}
		timelineView.setCurrentYear(currentYear);
		// 重刷ui
		timelineView.invalidate();
		if (dateText != null) {
			dateText.setText("" + DateTimeUtil.formatDate(dateTime));
		}

		frameCounter = 0;
		// The seek starts 10 seconds after midnight of the chosen day and is sent in seconds.
		// seekSequence is post-incremented, so every seek carries a new sequence number.
		long startTime = dateTime + 10 * 1000;// 开始时间是选择日期的时间+10秒
		AppLog.logDebugSimple("SeekBitMapPlayBack  starttime:" + dateTime);

		CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, (startTime) / 1000L, 0L, seekSequence++, seekFlag);
		
		// The playback view is reset and the time range set before startRecordPlayback reads
		// playbackStartTime2 and playbackEndTime.
		resetPlaybackView();
		setPlaybackTime(calendar, false);

		startRecordPlayback(playbackStartTime2, playbackEndTime);

		if (playbackPopup != null) {
			if (playbackPopup.isShowing()) {
				playbackPopup.dismiss();
			}
		}

	}

	private void updateAmplifyButton() {
       	if (amplifyButton != null) {
			// Full screen always uses the horizontal icon. Otherwise the icon depends on the
			// model-40 flag.
			if (fullScreen) {
				amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
			} else if (!fullScreen) {
				if (DeviceFeatureFlags.isModel40()) {
					amplifyButton.setBackgroundResource(R.drawable.keeperlive_homecamera_full);
				} else {
					amplifyButton.setBackgroundResource(R.drawable.live_amplification);
				}
			}
       	}
       }

	// 录像回放
	public boolean isPlaybackSupported() {
		// Playback needs all three: deviceType 1, recording enabled globally, and a device
		// playback type of 1.
		return deviceType == 1 && DeviceFeatureFlags.isRecordEnabled() && deviceInfo3.getPlaybackType() == 1;
	}

	/**
	 * Expects clickListener, deviceInfo3, deviceUid and loadingDialog2 to be assigned beforehand.
	 * Listeners bound here capture clickListener's current value, so a null there leaves those
	 * rows without click handling.
	 */
	private void initLiveSettingViews() {
		ViewStub liveSettingStub = (ViewStub)findViewById(R.id.live_setting_viewstub);
		// After the first inflate the stub is replaced in the hierarchy, so findViewById returns
		// null. The null check lets this method run again without inflating twice.
		if (liveSettingStub != null) {
			liveSettingStub.inflate();
		}
		menuScrollView = horizontal_menu_sv = (HorizontalMenuScrollView) findViewById(R.id.horizontal_menu_sv);
		menuContainer = linearLayoutDp = (LinearLayout) findViewById(R.id.menu_content_ll);
		buildTopMenu();
		linearLayoutDi = (LinearLayout) findViewById(R.id.live_setting_panel_ll);
		deviceInfoPanel = relativeLayoutDl = (LinearLayout) findViewById(R.id.deviceinfo_panel_ll);
		storeSettingPanel = linearLayoutIv = (LinearLayout) findViewById(R.id.store_panel_ll);
		volumeSettingPanel = linearLayoutIz = (LinearLayout) findViewById(R.id.volume_panel_ll);
		relativeLayoutGq = (RelativeLayout) findViewById(R.id.speaker_rel);
		micLayout = (RelativeLayout) findViewById(R.id.mic_rel);
		networkSettingPanel = linearLayoutIC = (LinearLayout) findViewById(R.id.network_panel_ll);
		alarmSettingPanel = alarmPanel = (LinearLayout) findViewById(R.id.alarm_panel_ll);
		imageSettingPanel = imagePanel = (LinearLayout) findViewById(R.id.image_panel_ll);
		//设备信息
		cameraNameText = (TextView) findViewById(R.id.camera_name_tv);
		cameraIcon3 = (ImageView)findViewById(R.id.camera_iv);

		TextView tv = (TextView) findViewById(R.id.camera_uid_tv);
		tv.setText(deviceUid);

		//网络信息
		alarmLayout2 = (LinearLayout) findViewById(R.id.net_work_info_ll);
		ipLayout = (RelativeLayout) findViewById(R.id.ip_rl);
		deviceNameText = (TextView) findViewById(R.id.ip_tv);
		relativeLayoutIl = (RelativeLayout) findViewById(R.id.subnetmask_rl);
		firmwareText = (TextView) findViewById(R.id.subnetmask_tv);
		gatewayLayout = (RelativeLayout) findViewById(R.id.gateway_rl);
		addressText = (TextView) findViewById(R.id.gateway_tv);
		dnsLayout = (RelativeLayout) findViewById(R.id.dns_rl);
		versionText = (TextView) findViewById(R.id.dns_tv);

		ipLayout.setOnClickListener(clickListener);
		relativeLayoutIl.setOnClickListener(clickListener);
		gatewayLayout.setOnClickListener(clickListener);
		dnsLayout.setOnClickListener(clickListener);

		autoGetNetIcon = (ImageView) findViewById(R.id.auto_get_net_iv);
		autoGetNetIcon.setOnClickListener(clickListener);
		sdcardFreeSizeText = (TextView) findViewById(R.id.sdcard_free_size_tv);
		//时区
		modeText = (TextView) findViewById(R.id.time_zone_tv);
		findViewById(R.id.time_zone_change_rl).setOnClickListener(clickListener);
		findViewById(R.id.camera_pwd_change_rl).setOnClickListener(clickListener);
		findViewById(R.id.record_model_change_rl).setOnClickListener(clickListener);
		findViewById(R.id.camera_check_qrcode_rl).setOnClickListener(clickListener);
		recordTimeLayout = recordOptionsLayout = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);
		recordOptionsLayout.setOnClickListener(clickListener);
		//实时录制录像模式
		recordModeText = recordModelText = (TextView) findViewById(R.id.record_model_tv);

		formatSdcardLayout = (RelativeLayout) findViewById(R.id.format_sdcard_rl);
		formatSdcardLayout.setOnClickListener(clickListener);
		contrastSeekBar = seekBarspeak = (SeekBar) findViewById(R.id.seekBarspeak);
		// Both volume bars report 0 to 255.
		seekBarspeak.setMax(255);
		brightnessSeekBar = seekBarmic = (SeekBar) findViewById(R.id.seekBarmic);
		seekBarmic.setMax(255);
		seekBarspeak.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			// The value is sent only when the drag ends, so one drag produces one command, not one
			// per progress step. The speaker value is kept in rotation, and the progress overlay
			// is shown while the device applies it.
			public void onStopTrackingTouch(SeekBar seekBar) {
				CPPPPIPCChannelManagement.getInstance().SetSpeakParam(deviceInfo3.deviceUid, seekBar.getProgress());
				rotation = seekBar.getProgress();
				loadingDialog2.show();
			}
		});
		seekBarmic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// The mic value is kept in streamState after it is sent.
			public void onStopTrackingTouch(SeekBar seekBar) {
				CPPPPIPCChannelManagement.getInstance().SetMICParam(deviceInfo3.deviceUid, seekBar.getProgress());
				streamState = seekBar.getProgress();
				loadingDialog2.show();
			}
		});

		clockWatermarkIcon = (ImageView) findViewById(R.id.clock_watermark_iv);
		imageViewBr = (ImageView) findViewById(R.id.isvrmode_iv);
		imageViewBw = (ImageView) findViewById(R.id.summertime_mark_iv);
		globalProtectionLayout = (RelativeLayout) findViewById(R.id.global_protection_rl);
		globalProtectionLayout.setOnClickListener(clickListener);
		optionalSettingLayout = relativeLayoutIE = (RelativeLayout) findViewById(R.id.summertime_mark_change_rl);
		relativeLayoutIE.setOnClickListener(clickListener);
		leftPanel = (RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl);

		leftPanel.setOnClickListener(clickListener);

		clockWatermarkChangeLayout = (RelativeLayout) findViewById(R.id.clock_watermark_change_rl);
		clockWatermarkChangeLayout.setOnClickListener(clickListener);
		protectionSwitch = imageViewIH = (ImageView) findViewById(R.id.protection_enable_iv);
		adminHintText = (TextView) findViewById(R.id.pwd_tip_tv);
		findViewById(R.id.camera_checkupdate_change_rl).setOnClickListener(clickListener);
		motionDetectSwitch = alarmSwitchIcon = (ImageView) findViewById(R.id.motion_enable_iv);
		alarmSwitchIcon.setOnClickListener(clickListener);
		sensitivityLayout = alarmSubPanel = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
		alarmSubPanel.setOnClickListener(clickListener);

		sensitivityText = levelText = (TextView) findViewById(R.id.motion_detection_tv);
		findViewById(R.id.ir_change_rl).setOnClickListener(clickListener);
		bottomBar2 = (RelativeLayout) findViewById(R.id.irled_change_rl);
		bottomBar2.setOnClickListener(clickListener);
		irText = (TextView) findViewById(R.id.ir_tv);
		exposureModeText = (TextView) findViewById(R.id.irled_tv);
		privacyModeLayout = (RelativeLayout) findViewById(R.id.privacy_mode_rl);
		privacyModeLayout.setOnClickListener(clickListener);
		if(DeviceFeatureFlags.isModelSetB()){
			frameLayoutGK = (FrameLayout) findViewById(R.id.music_fl);
			musicIcon = (ImageView) findViewById(R.id.music_iv);

			// Models "13" and "32" use a different music icon from the rest.
			if("13".equals(deviceModel) || "32".equals(deviceModel)){
				musicIcon.setBackgroundResource(R.drawable.live_btn_music);
			}else{
				musicIcon.setBackgroundResource(R.drawable.live_btn_cctv_music02);
			}

			// When sas mode is 1, this overrides the model-based icon chosen above.
			if(deviceInfo3.getSasMode() == 1){
				musicIcon.setBackgroundResource(R.drawable.live_edit_init_pwd);

			}
			((AutoChangeThemeImageView) musicIcon).setCanFresh(true);


			musicIcon.setOnTouchListener(this);

			otherChooseIcon = (ImageView) findViewById(R.id.live_other_choose_img);
			((AutoChangeThemeImageView) otherChooseIcon).setCanFresh(true);
			otherChooseIcon.setBackgroundResource(R.drawable.live_btn_cctv_add02);
			otherChooseIcon.setOnTouchListener(this);
		}else{
			// Only this branch touches frameLayoutGQ, so it must already be found when
			// DeviceFeatureFlags.isModelSetB() is false.
			frameLayoutGQ.setOnClickListener(this);
		}

		privacyPwdLayout = (RelativeLayout)findViewById(R.id.privacy_pwd_rl);
		privacyPwdLayout.setOnClickListener(clickListener);
		imageViewGx = (ImageView) findViewById(R.id.privacy_mode_img);
		// Privacy rows are shown only when a camera session exists, reports versionData of at
		// least 8, and the device passes isRestrictedDevice.
		if((camera != null && camera.versionData >= 8) && DeviceFeatureFlags.isRestrictedDevice(deviceInfo3)){
			privacyModeLayout.setVisibility(View.VISIBLE);
			privacyPwdLayout.setVisibility(View.VISIBLE);
		}else{
			privacyModeLayout.setVisibility(View.GONE);
			privacyPwdLayout.setVisibility(View.GONE);
		}
		
		if(DeviceFeatureFlags.isRestrictedDevice(deviceInfo3)){
			if(privacyModeLayout.getVisibility() == View.VISIBLE ){
			    privacyPwdLayout.setVisibility(View.VISIBLE);
		    }else{
				privacyPwdLayout.setVisibility(View.GONE);
			}
		}else{
			privacyPwdLayout.setVisibility(View.GONE);
		}

		// This last check decides the result. Whatever the two blocks above chose, the password
		// row ends up visible exactly when the privacy mode row is visible.
		if(privacyModeLayout.getVisibility() == View.VISIBLE ){
			privacyPwdLayout.setVisibility(View.VISIBLE);
	    }else{
			privacyPwdLayout.setVisibility(View.GONE);
		}

		findViewById(R.id.filp_change_rl).setOnClickListener(clickListener);

		flipPutModeLayout = (RelativeLayout) findViewById(R.id.filp_putmode_change_rl);	
		flipPutModeLayout.setOnClickListener(clickListener);

		relativeLayoutIN = (RelativeLayout) findViewById(R.id.isvrmode_change_rl);
		relativeLayoutIN.setOnClickListener(clickListener);
		flipModeText = (TextView) findViewById(R.id.filp_tx);
		flipPutModeText = (TextView) findViewById(R.id.filp_putmode_tx);

		relativeLayoutIS = (RelativeLayout)findViewById(R.id.wifi_change_rl);
		relativeLayoutIS.setOnClickListener(clickListener);
		textViewIU = (TextView)findViewById(R.id.txtWiFiSSID);
		wifiSignalImage = imageViewIV = (ImageView)findViewById(R.id.wifi_signl_iv);
		wifiLockImage = imageViewIW = (ImageView) findViewById(R.id.wifi_lock_iv);
		firmwareVersionText = (TextView)findViewById(R.id.firmware_version_tv);
		deviceUbootText = (TextView)findViewById(R.id.device_uboot_tv);
		firmwareKernelText = (TextView)findViewById(R.id.firmware_kernel_tv);
		firmwareFileSystemText = (TextView)findViewById(R.id.firmware_filessystem_tv);
		findViewById(R.id.push_management_rl).setOnClickListener(clickListener);
		findViewById(R.id.environment_change_rl).setOnClickListener(clickListener);
		findViewById(R.id.event_notification_change_rl).setOnClickListener(clickListener);
		environmentText = (TextView)findViewById(R.id.environment_tx);
		eventNotificationText = (TextView)findViewById(R.id.event_notification_tv);
		overlayLayerOne = (RelativeLayout) findViewById(R.id.preset_change_ll);
		overlayLayerOne.setOnClickListener(clickListener);
		overlayLayerTwo = (RelativeLayout) findViewById(R.id.sensor_setting_rl);
		overlayLayerTwo.setOnClickListener(clickListener);
		motionLevelText = (TextView) findViewById(R.id.motion_level);
		statusText = (TextView) findViewById(R.id.record_mode);
		subtitleText = (TextView) findViewById(R.id.notify_mode);

		// Views are filled only after every reference above is bound. The panel remembered in
		// currentPanel is then shown again.
		refreshInfo();

		showSettingPanel(currentPanel);

	}

	/**
	 * Inflates the photo panel stub at most once, for the same reason as the settings stub.
	 */
	private void initPhotoPanel() {
		ViewStub livePhotoStub = (ViewStub)findViewById(R.id.live_photo_viewstub);
		if (livePhotoStub != null) {
			livePhotoStub.inflate();
		}
		// 事件记录列表
		controlBar2 = (LinearLayout) findViewById(R.id.live_photo_panel_ll);
		controlBar2.setBackgroundColor(getResources().getColor(
				R.color.bg6));
		fileListView = (ListView)findViewById(R.id.live_photo_lv);

		eventListAdapter = new LiveDateAdapter(this);
		fileListView.setAdapter(eventListAdapter);
		fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {		
				Intent intentEvent = new Intent(LiveViewDeDianIPCActivity.this, PhotoForSingleDeviceActivity.class);
				intentEvent.putExtra("deviceInfo", deviceInfo3);
				intentEvent.putExtra("isFromLive",true);
				// The TreeMap keys come out in ascending order, and the clicked row position
				// indexes into that list. A position outside the list starts the activity without
				// a searchDate extra.
				ArrayList<String> dateList = new ArrayList<String>();
				dateList.addAll(dateRecordMap.keySet());
				if(dateList.size() > 0 && arg2 < dateList.size()){
					intentEvent.putExtra("searchDate", dateList.get(arg2));
				}
				startActivity(intentEvent);			
			}
		});
		emptyView = (LinearLayout) findViewById(R.id.live_photo_tip_ll);

	}

	/**
	 * True only on model 46 devices in sas mode 1 while in full screen. deviceInfo3 must be
	 * non-null here.
	 */
	public boolean canUseSpeaker() {
		return DeviceFeatureFlags.isModel46() && deviceInfo3.getSasMode() == 1 && fullScreen;
	}

	/**
	 * Does nothing when bleTimeout is 2. The dialog is built once and reused. It cannot be
	 * cancelled, so back-key handling is left to keyListener. The progress overlay is hidden first
	 * so the two indicators do not stack.
	 */
	private void showConnectingDialog() {
		if(null!=deviceInfo3){
			if(deviceInfo3.bleTimeout==2){
				return;
			}
		}
		if (connectingDialog == null) {
			connectingDialog = new LoadingDialog(this);
			connectingDialog.setLoadingText("" + getText(R.string.ZhengZaiWeiNinLianJieSB));
			connectingDialog.setCancelable(false);
			connectingDialog.setOnKeyListener(keyListener);
		}
		if (loadingDialog2 != null) {
			loadingDialog2.hide();
		}
		connectingDialog.show();
	}

	/**
	 * Safe to call when the dialog was never created or is already closed.
	 */
	private void dismissConnectingDialog(){
		if (connectingDialog != null && connectingDialog.isShowing()) {
			connectingDialog.dismiss();
		}
	}

	/**
	 * Replaces whatever listener ChannelDispatcher held. A state query event triggers a request
	 * for the flash music state. flashMode changes only on a successful reply, so a failed reply
	 * keeps the last known value.
	 */
	private void registerFlashListener(){
		ChannelDispatcher.getInstance().setListener(new ChannelStateCallback() {
			@Override
			public void onNamedState(String uid, boolean ok) {
				CPPPPIPCChannelManagement.getInstance().getDeviceFlashMusicState(uid);
			}

			@Override
			public void onNamedStateValue(String uid, boolean success, int state) {
				if(success) {
					flashMode = state;
				}
			}
		});
	}

	/**
	 * State 1 shows the pressed image, and any other value shows the normal one. Skipped when the
	 * button has not been bound.
	 */
	private void setExchangeButtonState(int state) {
		if (addPresetButton != null) {
			if (state == 1) {
				addPresetButton.setBackgroundResource(R.drawable.home_outthing_btn_exchange_press);
			} else {
				addPresetButton.setBackgroundResource(R.drawable.home_outthing_btn_exchange);
			}
		}
	}

	/**
	 * State 1 colours the label light blue, and any other value light gray. Skipped when the label
	 * has not been bound.
	 */
	private void setExchangeTextState(int state) {
		if (exchangeText != null) {
			if (state == 1) {
				exchangeText.setTextColor(getResources().getColor(R.color.blue_light));
			} else {
				exchangeText.setTextColor(getResources().getColor(R.color.gray_light));
			}
		}
	}

	private void showRepeatTimePicker(TextView triggerTime) {
		// On the device record, getEndTime holds the period start and getRetentionSeconds holds
		// the period end, both in seconds of the day. Both are turned into "H:M" text that the
		// wheels and handlers below edit.
		currentSsid  = DateTimeUtil.formatDurationHm(currentTriggerMode.getEndTime());
		deviceName = DateTimeUtil.formatDurationHm(currentTriggerMode.getRetentionSeconds());
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_soundtrigger_repeat_time, null);
		repeatTimePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		repeatTimePopup.setContentView(view);
 		repeatTimePopup.setOutsideTouchable(true);
		DatePiView timesPv1 = (DatePiView) view.findViewById(R.id.start_hours_pv);
		DatePiView timesPv2 = (DatePiView) view.findViewById(R.id.start_min_pv);
		DatePiView timesPv3 = (DatePiView) view.findViewById(R.id.end_hours_pv);
		DatePiView timesPv4 = (DatePiView) view.findViewById(R.id.end_min_pv);
		timesPv1.setData(hourOptions);
		timesPv2.setData(minuteOptions);
		timesPv3.setData(hourOptions);
		timesPv4.setData(minuteOptions);
  		// The text is split at the first ":". The parts are then read with Integer.parseInt, which
  		// throws if a part is not a plain number.
  		selectedStartHour = currentSsid.substring(0, currentSsid.indexOf(":"));
		selectedStartMinute = currentSsid.substring(currentSsid.indexOf(":")+1);
		selectedEndHour = deviceName.substring(0, deviceName.indexOf(":"));
		selectedEndMinute = deviceName.substring(deviceName.indexOf(":")+1);
  		int selectStart1 = Integer.parseInt(selectedStartHour);
		int selectEnd1 = Integer.parseInt(selectedStartMinute);
		int selectStart2 = Integer.parseInt(selectedEndHour);
		int selectEnd2  = Integer.parseInt(selectedEndMinute);
 		timesPv1.setSelected(selectStart1);
		timesPv2.setSelected(selectEnd1);
		timesPv3.setSelected(selectStart2);
		timesPv4.setSelected(selectEnd2);
		timesPv1.setOnSelectListener(new DatePiView.OnSelectListener(){
 			@Override
			public void onSelect(String text) {
  				int index2;
				// Each wheel handler rebuilds both ends in seconds of the day from the "H:M"
				// strings, with the just-picked value in place of its part. For example, start
				// 07:30 gives 7*3600 + 30*60 = 27000.
				index2 = StringUtil.toInt(deviceName.substring(0,deviceName.indexOf(":") ))*60*60+StringUtil.toInt(deviceName.substring(deviceName.indexOf(":")+1))*60;
				int index1 = StringUtil.toInt(text)*60*60+StringUtil.toInt(currentSsid.substring(currentSsid.indexOf(":")+1))*60;
				// An end earlier than the start is refused with a toast and nothing is changed, so
				// the shown text and the selected parts only ever hold a start no later than the
				// end. Equal times are accepted.
				if(index2<index1){
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this,R.string.JieShuShiJianBuNengXYKSSJ );
				}else{
					startSeconds = index1;
					alarmSoundMode = index2;
					// Only the hour part of the start text is replaced; the minute after ":" is
					// kept.
					currentSsid = text+":"+currentSsid.substring(currentSsid.indexOf(":")+1);
					selectedStartHour = text;
					triggerTime.setText(currentSsid+"-"+deviceName);
  				}
 			}
		});
		timesPv3.setOnSelectListener(new DatePiView.OnSelectListener(){
  			
			@Override
			public void onSelect(String text) {
  				// Here the picked hour is the end hour, so the check runs the other way round: the
  				// new end against the current start.
  				int index1 = StringUtil.toInt(text)*60*60+StringUtil.toInt(deviceName.substring(deviceName.indexOf(":")+1))*60;
				int index2 = StringUtil.toInt(currentSsid.substring(0,currentSsid.indexOf(":") ))*60*60+StringUtil.toInt(currentSsid.substring(currentSsid.indexOf(":")+1))*60;
 				if(index1<index2){
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this,R.string.JieShuShiJianBuNengXYKSSJ );
				}else{
					selectedEndHour = text;
					startSeconds = index2;
					alarmSoundMode = index1;
	 				// Only the hour part of the end text is replaced; the minute after ":" is
	 				// kept.
	 				deviceName = text+":"+deviceName.substring(deviceName.indexOf(":")+1);
					triggerTime.setText(currentSsid+"-"+deviceName);
 				}
  			}
		});
		timesPv2.setOnSelectListener(new DatePiView.OnSelectListener(){
 			@Override
			public void onSelect(String text) {
 				int index2;
				index2 = StringUtil.toInt(deviceName.substring(0,deviceName.indexOf(":") ))*60*60+StringUtil.toInt(deviceName.substring(deviceName.indexOf(":")+1))*60;
				// The picked value is the start minute; the start hour is taken from the current
				// start text.
				int index1 = StringUtil.toInt(currentSsid.substring(0,currentSsid.indexOf(":") ))*60*60+StringUtil.toInt(text)*60;
 				if(index2<index1){
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this,R.string.JieShuShiJianBuNengXYKSSJ );
				}else{
					startSeconds = index1;
					alarmSoundMode = index2;
					currentSsid = currentSsid.substring(0,currentSsid.indexOf(":") )+":"+text;
					triggerTime.setText(currentSsid+"-"+deviceName);
					selectedStartMinute = text;
				}
 			}
		});
		timesPv4.setOnSelectListener(new DatePiView.OnSelectListener(){
 			@Override
			public void onSelect(String text) {
  				int index2;
				// The picked value is the end minute; the end hour is taken from the current end
				// text.
				index2 = StringUtil.toInt(deviceName.substring(0,deviceName.indexOf(":") ))*60*60+StringUtil.toInt(text)*60;
				int index1 = StringUtil.toInt(currentSsid.substring(0,currentSsid.indexOf(":") ))*60*60+StringUtil.toInt(currentSsid.substring(currentSsid.indexOf(":")+1))*60;
				if(index2<index1){
					ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this,R.string.JieShuShiJianBuNengXYKSSJ );
				}else{
					startSeconds = index1;
					alarmSoundMode = index2;
					deviceName = deviceName.substring(0,deviceName.indexOf(":") )+":"+text;
					triggerTime.setText(currentSsid+"-"+deviceName);
					selectedEndMinute = text;
				}
 			}
		});
	
		repeatTimePopup.showAtLocation((View) findViewById(R.id.monitorLayout_glview), Gravity.CENTER, 0, 0);
		repeatTimePopup.setOutsideTouchable(true);
		view.findViewById(R.id.close_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				repeatTimePopup.dismiss();

			}
		});
 		view.findViewById(R.id.comfirm_tv).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Confirm works from the last accepted wheel values, not from the strings shown in
				// the popup. Those values are stored back with the start in setEndTime and the end
				// in setRetentionSeconds, the same layout they were read from.
				startSeconds = StringUtil.toInt(selectedStartHour)*60*60+StringUtil.toInt(selectedStartMinute)*60;
				alarmSoundMode = StringUtil.toInt(selectedEndHour)*60*60+StringUtil.toInt(selectedEndMinute)*60;
 				currentTriggerMode.setEndTime(startSeconds);
				currentTriggerMode.setRetentionSeconds(alarmSoundMode);
   				// The settings are written and then read back from the device, so the trigger rows
   				// are redrawn from what the device reports, through the listener set in
   				// registerTriggerCallback.
   				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 90
						, currentTriggerMode.getStartTime(), 1, currentTriggerMode.getPushInterval(),currentTriggerMode.getEndTime(),currentTriggerMode.getRetentionSeconds());
				repeatTimePopup.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 238);
			}
		});
	}

	/**
	 * Picks the sound for the trigger period held in currentTriggerMode. The sound kind is stored
	 * with setPushInterval. The option that matches triggerMode is shown in blue, and the delete
	 * option is always red.
	 */
	private void showSettingChooser(int triggerMode) {
		settingChooserDialog = new AlertDialog.Builder(this).create();
		View view = settingChooserDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		settingChooserDialog.setView(view);
		TextView textView = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView textViewA = (TextView) view.findViewById(R.id.options01_tv);
		TextView textViewB = (TextView) view.findViewById(R.id.options02_tv);
		TextView textViewC = (TextView) view.findViewById(R.id.options03_tv);
		TextView textViewD = (TextView) view.findViewById(R.id.options04_tv);
		textView.setText(getString(R.string.GongZuoMoShi)+" ");
		textViewA.setText(getString(R.string.BaoJingSheng));
		textViewA.setVisibility(View.VISIBLE);
		textViewB.setText(getString(R.string.JingGaoSheng));
		textViewB.setVisibility(View.VISIBLE);
		textViewC.setText(getString(R.string.GeXingTiShiSheng));
		textViewC.setVisibility(View.VISIBLE);
		textViewD.setText(getString(R.string.ShanChu));
		textViewD.setVisibility(View.VISIBLE);
		if (triggerMode == TriggerConstants.ALARM_SOUND) {
			textViewA.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (triggerMode ==  TriggerConstants.WARNING_SOUND) {
			textViewB.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (triggerMode ==  TriggerConstants.CUSTOM_PROMPT_SOUND) {
			textViewC.setTextColor(getResources().getColor(R.color.blue_light));
		}
		textViewD.setTextColor(getResources().getColor(R.color.txt_red));
		textViewA.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				currentTriggerMode.setPushInterval(TriggerConstants.ALARM_SOUND);
				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 0
						, currentTriggerMode.getStartTime(), 1, currentTriggerMode.getPushInterval(),currentTriggerMode.getEndTime(),currentTriggerMode.getRetentionSeconds());
 				settingChooserDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 225);
			}
		});
		textViewB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
  				currentTriggerMode.setPushInterval(TriggerConstants.WARNING_SOUND);
 				CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 0
						, currentTriggerMode.getStartTime(), 1, currentTriggerMode.getPushInterval(),currentTriggerMode.getEndTime(),currentTriggerMode.getRetentionSeconds());
				settingChooserDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 226);
			}
		});
		textViewC.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

  				currentTriggerMode.setPushInterval(TriggerConstants.CUSTOM_PROMPT_SOUND);
	 			CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 0
						, currentTriggerMode.getStartTime(), 1, currentTriggerMode.getPushInterval(),currentTriggerMode.getEndTime(),currentTriggerMode.getRetentionSeconds());
				settingChooserDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 227);
			}
		});
		textViewD.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

  				// Deleting clears the slot on the device by its start time, then reads the list
  				// back so the rows refresh.
  				CPPPPIPCChannelManagement.getInstance().delTriggerSoundInfo(deviceUid, 0, currentTriggerMode.getStartTime());

				settingChooserDialog.dismiss();
				CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 227);
			}
		});
		// The dialog is built every time, but it is shown only while dialogsVisible is set.
		if (dialogsVisible) {
			settingChooserDialog.show();
		}
	}

	private void registerTriggerCallback() {
		TriggerConstants.getInstance().setTriggerListener(new TriggerListener() {
			@Override
			public void onTriggerSoundInfo(String deviceUid, final int currentSoundStatus, int currentTimeTicket, final RetentionSettings[] recordArray) {
 				triggerSettings = recordArray;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						View viewGT = findViewById(R.id.trigger_ll);
						if (viewGT != null) {
							viewGT.setVisibility(View.VISIBLE);
						}
 
						updateSoundSwitch(currentSoundStatus);
						// The code reads exactly three slots and expects the array to hold at
						// least three entries. An empty slot shows the "choose a time" hint, and
						// 255 clears the sound label.
						if (recordArray[0 ]!= null) {
 							String starttime = DateTimeUtil.formatDurationHm(recordArray[0].getEndTime());
 							String endtime = DateTimeUtil.formatDurationHm(recordArray[0]. getRetentionSeconds());
 							firstTriggerTimeText.setText(starttime+"-"+endtime);
							showTriggerLevel(recordArray[0].getPushInterval(), firstTriggerSoundText);
						} else {
							firstTriggerTimeText.setText(""+getString(R.string.QingXuanZeShiJian));
 							showTriggerLevel(255, firstTriggerSoundText);
						}
						if (recordArray[1 ]!= null) {
 							String starttime = DateTimeUtil.formatDurationHm(recordArray[1].getEndTime());
 							String endtime = DateTimeUtil.formatDurationHm(recordArray[1]. getRetentionSeconds());
 							secondTriggerTimeText.setText(starttime+"-"+endtime);
  							showTriggerLevel(recordArray[1].getPushInterval(), secondTriggerSoundText);
						} else {
							secondTriggerTimeText.setText(""+getString(R.string.QingXuanZeShiJian));
	  						showTriggerLevel(255, secondTriggerSoundText);
						}
						if (recordArray[2 ]!= null) {
							String starttime = DateTimeUtil.formatDurationHm(recordArray[2].getEndTime());
 							String endtime = DateTimeUtil.formatDurationHm(recordArray[2]. getRetentionSeconds());
 							thirdTriggerTimeText.setText(starttime+"-"+endtime);
  							showTriggerLevel(recordArray[2].getPushInterval(), thirdTriggerSoundText);
						} else {
							thirdTriggerTimeText.setText(""+getString(R.string.QingXuanZeShiJian));
  							showTriggerLevel(255, thirdTriggerSoundText);
						}
					
					}
				});
			}
		});
	}

	/**
	 * Any nonzero status counts as switched on. Without the switch image, the view is left alone
	 * and the flag is not updated.
	 */
	private void updateSoundSwitch(int currentAlarmSound) {
		if (soundSwitchImage != null) {
			if (currentAlarmSound !=0) {
				soundTriggerEnabled = true;
				soundSwitchImage.setImageResource(R.drawable.setting_switch_on);
			} else {
				soundTriggerEnabled = false;
				soundSwitchImage.setImageResource(R.drawable.setting_switch_off);
			}
		}

	}

	/**
	 * WARNING_SOUND_2 and WARNING_SOUND_3 show the same label as WARNING_SOUND. Any level that is
	 * not known, including 255, shows an empty label.
	 */
	private void showTriggerLevel(int level, TextView view){
		if (view != null) {
			if(level == TriggerConstants.ALARM_SOUND){
				view.setText(""+getString(R.string.BaoJingSheng));
			}else if(level == TriggerConstants.WARNING_SOUND){
				view.setText(""+getString(R.string.JingGaoSheng));
			}else if(level == TriggerConstants.CUSTOM_PROMPT_SOUND){
				view.setText(""+getString(R.string.GeXingTiShiSheng));
			}else if(level == TriggerConstants.WARNING_SOUND_2){
				view.setText(""+getString(R.string.JingGaoSheng));
			}else if(level == TriggerConstants.WARNING_SOUND_3){
				view.setText(""+getString(R.string.JingGaoSheng));
			}else{
				view.setText("");
			}
		}
	}

 	/**
 	 * Makes sure the given slot holds a settings object. The array is created lazily with
 	 * TriggerConstants.SETTING_COUNT slots, and position must be inside that range. A slot that
 	 * already holds settings is never replaced.
 	 */
 	private void ensureTriggerSetting(int position){
 		if(triggerSettings == null){
			triggerSettings = new RetentionSettings[TriggerConstants.SETTING_COUNT];
			triggerSettings[position] = new RetentionSettings(position);
 		}else{
 			if(triggerSettings[position] == null){
 				triggerSettings[position] = new RetentionSettings(position);
 			}
 		}
 	}

	/**
	 * Highlights one bottom tab according to currentMode: 104 is home, 102 playback, 101 album and
	 * 107 devices. Both -1 and 103 clear every tab, and any other value leaves the tabs unchanged.
	 * The event tab is never selected here.
	 */
	public void updateTabSelection() {
		switch (currentMode) {
			case 107: {
				homeIcon.setSelected(false);
				// invalidate() after each setSelected forces the icon to redraw with its new
				// state.
				homeIcon.invalidate();
				homeLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				eventIcon.setSelected(false);
				eventIcon.invalidate();
				eventLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				playbackIcon.setSelected(false);
				playbackIcon.invalidate();
				playbackLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				devicesIcon.setSelected(true);
				devicesIcon.invalidate();
				devicesLabel.setTextColor(getResources().getColor(R.color.blue_light));
				
				albumIcon2.setSelected(false);
				albumIcon2.invalidate();
				albumLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				break;
			}
			case 101: {
				homeIcon.setSelected(false);
				homeIcon.invalidate();
				homeLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				eventIcon.setSelected(false);
				eventIcon.invalidate();
				eventLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				playbackIcon.setSelected(false);
				playbackIcon.invalidate();
				playbackLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				devicesIcon.setSelected(false);
				devicesIcon.invalidate();
				devicesLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				albumIcon2.setSelected(true);
				albumIcon2.invalidate();
				albumLabel.setTextColor(getResources().getColor(R.color.blue_light));
				
				break;
			}
			case 102: {
				homeIcon.setSelected(false);
				homeIcon.invalidate();
				homeLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				eventIcon.setSelected(false);
				eventIcon.invalidate();
				eventLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				playbackIcon.setSelected(true);
				playbackIcon.invalidate();
				playbackLabel.setTextColor(getResources().getColor(R.color.blue_light));
				
				devicesIcon.setSelected(false);
				devicesIcon.invalidate();
				devicesLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				albumIcon2.setSelected(false);
				albumIcon2.invalidate();
				albumLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				break;
			}
			case 104: {
				homeIcon.setSelected(true);
				homeIcon.invalidate();
				homeLabel.setTextColor(getResources().getColor(R.color.blue_light));
				
				eventIcon.setSelected(false);
				eventIcon.invalidate();
				eventLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				playbackIcon.setSelected(false);
				playbackIcon.invalidate();
				playbackLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				devicesIcon.setSelected(false);
				devicesIcon.invalidate();
				devicesLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				albumIcon2.setSelected(false);
				albumIcon2.invalidate();
				albumLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				break;
			}
			case -1: {
				homeIcon.setSelected(false);
				homeIcon.invalidate();
				homeLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				eventIcon.setSelected(false);
				eventIcon.invalidate();
				eventLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				playbackIcon.setSelected(false);
				playbackIcon.invalidate();
				playbackLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				devicesIcon.setSelected(false);
				devicesIcon.invalidate();
				devicesLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				albumIcon2.setSelected(false);
				albumIcon2.invalidate();
				albumLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				break;
			}
			case 103: {
				homeIcon.setSelected(false);
				homeIcon.invalidate();
				homeLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				eventIcon.setSelected(false);
				eventIcon.invalidate();
				eventLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				playbackIcon.setSelected(false);
				playbackIcon.invalidate();
				playbackLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				devicesIcon.setSelected(false);
				devicesIcon.invalidate();
				devicesLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				albumIcon2.setSelected(false);
				albumIcon2.invalidate();
				albumLabel.setTextColor(getResources().getColor(R.color.tv_797979));
				
				break;
			}
		}
	}

	/**
	 * Returns the receive rate since the previous call, in KB/s. The first call measures against
	 * the zeroed fields and so reports the whole total. Example: 2048 KB received over 2000 ms
	 * gives 2048 * 1000 / 2000 = 1024 KB/s.
	 */
	public String getNetworkSpeed(Context context) {
		// The per-UID query only tests whether traffic stats are supported; the count itself is
		// the device-wide total in KB, or 0 where unsupported.
		long nowTotalRxBytes = TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED
				? 0
				: (TrafficStats.getTotalRxBytes() / 1024);// 转为Kb
		long nowTimeStamp = System.currentTimeMillis();
		long speed = ((nowTotalRxBytes - lastRxKb) * 1000 / (nowTimeStamp - lastSampleTime));

		// The sample is stored after computing so the next call measures only the new interval.
		lastSampleTime = nowTimeStamp;
		lastRxKb = nowTotalRxBytes;

		String netSpeed = String.valueOf(speed) + " KB/s";

		return netSpeed;
	}

	/**
	 * When backPressedFlag is set, this switches to the playback layout and loads events for the
	 * stored range; otherwise it restores the live controls and hides every playback view,
	 * including the loading and empty indicators.
	 */
	public void updatePlaybackVisibility() {

			if(backPressedFlag)
			{
   				// A range is reused only when both ends are positive; otherwise it is first reset
   				// to the current day before loading.
   				if (this.playbackStartTime2 > 0 && this.playbackEndTime > 0) {
					startRecordPlayback(this.playbackStartTime2, this.playbackEndTime);
                				} else {
					setPlaybackTime(null, true);
					startRecordPlayback(this.playbackStartTime2, this.playbackEndTime);
                				}

				// Each view is null-checked because some of them, such as controlImage and
				// controlBar4, are not bound in initViews.
				if (controlLayout != null) {
					controlLayout.setVisibility(View.GONE);
				}

				if (controlImage != null) {
					controlImage.setVisibility(View.GONE);
				}

				if (bottomLine != null) {
					bottomLine.setVisibility(View.GONE);
				}

				if (bottomMenu2 != null) {
					bottomMenu2.setVisibility(View.GONE);
				}

				if (controlBar4 != null) {
					controlBar4.setVisibility(View.VISIBLE);
				}

				if (otherLayout != null) {
					otherLayout.setVisibility(View.GONE);
				}

				if (infoPanel != null) {
					infoPanel.setVisibility(View.VISIBLE);
				}

				if (infoPanel != null) {
					infoPanel.setVisibility(View.VISIBLE);
				}

				if (flSnapshot != null) {
					flSnapshot.setVisibility(View.VISIBLE);
				}
			}
			else
			{

				if (controlLayout != null) {
					controlLayout.setVisibility(View.VISIBLE);
				}

				if (controlImage != null) {
					controlImage.setVisibility(View.VISIBLE);
				}

				if (bottomLine != null) {
					bottomLine.setVisibility(View.VISIBLE);
				}

				if (bottomMenu2 != null) {
					bottomMenu2.setVisibility(View.VISIBLE);
				}

				if (otherLayout != null) {
					otherLayout.setVisibility(View.VISIBLE);
				}

				if (controlBar4 != null) {
					controlBar4.setVisibility(View.GONE);
				}

				if (eventLoadingLayout != null) {
					eventLoadingLayout.setVisibility(View.GONE);
				}

				if (eventLogsEmptyImage != null) {
					eventLogsEmptyImage.setVisibility(View.GONE);
				}

				if (infoPanel != null) {
					infoPanel.setVisibility(View.GONE);
				}


				if (infoPanel != null) {
					infoPanel.setVisibility(View.GONE);
				}

				if (flSnapshot != null) {
					flSnapshot.setVisibility(View.GONE);
				}
			}

	}

	/**
	 * Shows the loading view and hides the empty view before the request, since the events arrive
	 * asynchronously through CloudApi. start and end are in epoch seconds. eventLoadingLayout and
	 * eventLogsEmptyImage must be bound before this is called.
	 */
	public void startRecordPlayback(long start , long end ) {


		eventLoadingLayout.setVisibility(View.VISIBLE);
		eventLogsEmptyImage.setVisibility(View.GONE);


		CloudApi.getInstance().loadEventsByTime(this.deviceUid,start , end);

	}

	/**
	 * Sets the playback range to one full day in epoch seconds. With isPlayback true it always
	 * uses today in local time and ignores the calendar. With isPlayback false and a null calendar
	 * the range is left unchanged.
	 */
	public void setPlaybackTime(Calendar calendar, boolean isPlayback) {
		if (isPlayback) {
			// start of the current day, in seconds
			Date date = new Date();
			// Seconds elapsed since local midnight. At 10:30:00 this is 10*3600 + 30*60 = 37800.
			int dd = date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds();

			long time = System.currentTimeMillis();
			dd = dd * 1000;
			// Subtracting the elapsed milliseconds from now gives local midnight; dividing by 1000
			// makes it seconds, e.g. now minus 37800 s.
			long midnight = time - dd;
			midnight = midnight / 1000;
			this.playbackStartTime2 = (int)midnight;


			// 86400 seconds is one day, so the range ends at the next midnight.
			this.playbackEndTime = this.playbackStartTime2 + 86400;

		} else if (calendar != null) {
			// Uses the calendar's exact instant as the start, not its midnight, so the caller sets
			// the time of day.
			this.playbackStartTime2 = calendar.getTimeInMillis() / 1000;
			this.playbackEndTime = this.playbackStartTime2 + 86400;
		}
	}

	/**
	 * Sends the status queries for deviceUid. For local-only devices only the advance info is
	 * requested, and the remote queries are skipped. Some queries are also gated on
	 * DeviceFeatureFlags.
	 */
	private void queryDeviceStatus() {
		CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
		if (!deviceInfo3.isLocalOnly) {
			CPPPPIPCChannelManagement.getInstance().getPrivateMode( deviceUid);
			if (DeviceFeatureFlags.isNot46Only()) {
				queryBluetoothState();
				CPPPPIPCChannelManagement.getInstance().getBtPlaySystemStatus( deviceUid);
			}
		}

		if (DeviceFeatureFlags.isNot40OrNot46()) {
			try {

				if (deviceInfo3 != null && !deviceInfo3.isLocalOnly) {
					// The sensor-info write is delayed 500 ms so it goes out after the immediate
					// queries above.
					uiHandler3.postDelayed(new Runnable() {
						@Override
						public void run() {
							CPPPPIPCChannelManagement.getInstance().Write433Data(deviceUid,
									8458,
									AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0,
											Packet.intToByteArray_Little(0)),
									16);
						}
					}, 500);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!DeviceFeatureFlags.isModelSetA()) {
			// The second batch is delayed 1000 ms, after the 500 ms write. deviceInfo3 is checked
			// again inside because it may change or become local-only during the delay.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (deviceInfo3 == null || deviceInfo3.isLocalOnly) {
						return;
					}
					CPPPPIPCChannelManagement.getInstance().GetRecordTimeParam(deviceInfo3.deviceUid,
							deviceInfo3.recordMode);
					if (DeviceFeatureFlags.isNot46Only()) {
						// Music status is asked only when getVideoQuality() is 1, and the
						// Bluetooth music status only when getCT() is 1.
						if (deviceInfo3.getVideoQuality() == 1) {
							CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
						}
						if (deviceInfo3.getCT() == 1) {
							CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus( deviceUid);
						}
					}
					CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
					CPPPPIPCChannelManagement.getInstance().getDevIpAndType(deviceInfo3.deviceUid);
				}
			}, 1000);
		}
	
	}

	/**
	 * windowFocused becomes true on every focus change, whether focus is gained or lost.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		windowFocused = true;

	}

	public static boolean isStorageAvailable() {
		return true;
	}

	public void TimeTickback(int arg0) {

	}

	public void onIntEvent(int action) {
	}

	@Override
	public void onSystemInfo(DeviceSettings deviceSettings) {
	}

	@Override
	public void onDeviceStatus(String deviceUid, int sdCardStatus, int battery, int signalStrength, int brightness, int volume, int alarmAudio, int nightVision) {
	}

	@Override
	public void onStringConfigUpdate(String action, String param0, String param1, String param2, String param3,
			String param4, String param5, byte[] param6) {
	}

    @Override
    public void onConnectionToggle(boolean valid) {
    }

    public void onMediaListLoaded(List<MediaItem> recordList) {
    }

    @Override
    public void onRecordData(String mediaList, byte[] position, int recordStartTime, int recordDate, int recordStart, int pageInfo, int totalPages, int mediaType, int recordCount) {
    }

    @Override
    public void onEnableFlag(boolean enableFlag) {
    }

    public void onAudioToggled(boolean enable) {
    }

    @Override
    public void onCounter(String deviceUid, int count, int type) {
    }

	@Override
	public void onBinaryData(String deviceUid, byte[] data, int dataType) {

	}

    @Override
    public void onStreamDataEx(String token, byte[] downloadSize, int totalSize, int fileSize, int percentage, int startTime, int totalTime, int port, int channel, int timestamp) {

    }

    @Override
    public void onSwitch(boolean position) {
    }

    public void onErrorCode(int errorCode) {
    }

	/**
	 * Fixed at 36 channels for this screen.
	 */
	public int getMaxChannels() {
		return 36;
	}

	public boolean isLiveViewEnabled() {
		return true;
	}

	public boolean isPlaybackEnabled() {
		return true;
	}

	public void onMuteToggle(boolean muted) {
	}

	public void onVolumeLevel(int volume) {
	}

	/**
	 * Returning false from the gesture callbacks leaves the touch unconsumed, so other listeners
	 * still receive it.
	 */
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
    * Handles clicks on the settings and control rows. Most device-setting rows follow the same
    * gate order: permission check, then online check, then device-info-ready check. Each failed
    * check returns without acting.
    */
   private class ControlClickListener implements View.OnClickListener {
	    	@Override
	    	public void onClick(View view) {
	    		switch(view.getId())
	    		{
	    		case R.id.photo_album_ll:
	    			// When playback is supported or the view is full screen, only model 46 opens
	    			// the photo page. Every other model leaves the click without changing mode.
	    			if(isPlaybackSupported()||fullScreen){
	    				if (DeviceFeatureFlags.isModel46()){
							Intent intent = new Intent(LiveViewDeDianIPCActivity.this, PhotoForSingleDeviceActivity.class);
							intent.putExtra("deviceInfo", deviceInfo3);
							intent.putExtra("isFromLive", true);
							ArrayList<String> list = new ArrayList<>();
							// The first key of the TreeMap is the earliest date in sorted key
							// order. It is passed only when at least one date exists.
							list.addAll(dateRecordMap.keySet());
							if (list.size() > 0)
								intent.putExtra("searchDate", list.get(0));
							startActivity(intent);
	    						break;
						}
		    			return;
	    			}
	    			// Without battery support the click always enters mode 101 and skips the icon
	    			// highlighting below.
	    			if(!batteryEnabled){
						switchMode(101);
	    				break;
	    			}
	    			if(albumIcon == null || photoAlbumText == null)break;
	    			// A second tap while already in mode 101 turns it off: the album icon is
	    			// restored and the mode is reset to -1.
	    			if (currentMode == 101) {
						albumIcon.setImageResource(R.drawable.door_lock_photo);
						photoAlbumText.setTextColor(getResources().getColor(R.color.tv_color5));
						switchMode(-1);
						break;
					}
    		    	albumIcon.setImageResource(R.drawable.door_lock_photo_press);
    		    	photoAlbumText.setTextColor(getResources().getColor(R.color.blue_light));
    		    	if(calendarIcon != null)
    		    		calendarIcon.setImageResource(R.drawable.door_lock_huifang);
    		    	if(calendarLabel != null)
    		    		calendarLabel.setTextColor(getResources().getColor(R.color.tv_color5));
					// Devices that pass isModelSetAe open mode 107 instead of 101 after the album
					// highlight.
					if(DeviceFeatureFlags.isModelSetAe()){
						switchMode(107);
						break;
					}
					switchMode(101);
	    		    break;
	    			case R.id.device_list_ll:
	    				switchMode(107);
	    				break;
	    			case R.id.live_video_fl:
					case R.id.viedo_playback_ll:
						updateRecordingUi();
						// On model 40 the menu is rebuilt to match the current mode. In mode 102
						// the old items are cleared before the record menu is built.
						if (DeviceFeatureFlags.isModel40()) {
							if (currentMode == 102) {
								buttonList.clear();
								buildRecordMenu();
							}else{
								buildMenuItems();
							}
						}
	    				break;
	    			case R.id.music_ll:
	    				//进入音乐库模式
	    				switchMode(105);
	    				break;
				case R.id.usermanager_ll:
					if(!checkPermission(deviceInfo3))
						return;
					// Lock management opens only for a known device that is not offline. A null or
					// offline device shows the offline toast.
					if(deviceInfo3 != null && !deviceInfo3.isUnauthorized) {
						Intent intent = new Intent(LiveViewDeDianIPCActivity.this, SmartLockManagementActivity.class);
						if (DeviceFeatureFlags.isModel40())
							intent.putExtra("isFromDoorBell", true);
						intent.putExtra("uid", deviceInfo3.deviceUid);
						startActivity(intent);
					} else {
						ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, R.string.LiXian);
					}
					break;
					case R.id.global_protection_rl:
                       if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
                       	return;
                        if (!deviceInfo3.isAuthorized) {
							showShortToast(R.string.DangQianSheBeiBuZaiX);
                            return;
                        } else if (!deviceInfoReady) {
							showShortToast(R.string.SheBeiXinXiHuoQuZ);
                            return;
                        }
                        // Protection acts as a toggle: code 3 is sent when it is off and code 4
                        // when it is on. The new state is not set here.
                        if (!globalProtectionOn) {
                            sendSensorAlarmInfo(3);
                        } else {
                            sendSensorAlarmInfo(4);
                        }
	    				break;
				case R.id.push_management_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					Intent intent2 = new Intent(LiveViewDeDianIPCActivity.this,PushManagementInIpcActivity.class);
					intent2.putExtra("uid",deviceInfo3.deviceUid);
					startActivity(intent2);
					break;
	    		case R.id.wifi_change_rl:
		            	if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
		            		return;
		            	if (!deviceInfo3.isAuthorized) {
							showShortToast(R.string.DangQianSheBeiBuZaiX);
		                    return;
		                } else if (!deviceInfoReady) {
							showShortToast(R.string.SheBeiXinXiHuoQuZ);
		                    return;
		                }
		            	// An empty or missing AP list blocks the Wi-Fi dialog, because the dialog
		            	// has nothing to choose from.
		            	if(wifiApList == null || (wifiApList != null && wifiApList.size() == 0))
		            	{
							showShortToast(R.string.DangQianwifiBKPZ);
		            		return;
		            	}
	                	showWifiSettingDialog();
	    				break;
				case R.id.record_model_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					} else if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					showRecordSettingDialog();
					break;
				case R.id.recodetime_settings_change_rl:
					Intent bt = new Intent();
					Bundle bd = new Bundle();
					bd.putString("dev_uuid", deviceInfo3.user);
					bd.putString("dev_uid", deviceInfo3.deviceUid);
					bd.putInt("mRecordType", deviceInfo3.recordMode);
					bt.putExtras(bd);
					bt.setClass(LiveViewDeDianIPCActivity.this,RecodeTimeListInIpcActivity.class);
					startActivity(bt);
					break;
				case R.id.live_preset_vertical_rl:
					refreshPresets();
					break;
	    		case R.id.motiondetect_enable_change_rl:
	    		case R.id.motion_enable_iv:
	    			if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
	        				return;
	            	if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
	                    return;
	                } 
	            	toggleMotionDetect();
	    			break;
	    		case R.id.motion_detection_change_rl:
	    			if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
		        			return;
		            	if (!deviceInfo3.isAuthorized) {
							showShortToast(R.string.DangQianSheBeiBuZaiX);
		                    return;
		                } 
		            	if (!deviceInfoReady) {
							showShortToast(R.string.SheBeiXinXiHuoQuZ);
		                   return;
		                }
	            	showMotionDetectDialog();
	    			break;
				case R.id.event_notification_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					showTimeNotifyDialog();
					break;
				case R.id.sensor_setting_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					Bundle bds = new Bundle();
					Intent intentSensor = new Intent();
					bds.putString("Activity","SmartHomeListActivity");
					bds.putLong("db_id",deviceInfo3.createTime);
					bds.putString("dev_uuid",deviceInfo3.user);
					bds.putString("dev_uid",deviceInfo3.deviceUid);
					bds.putString("view_acc",deviceInfo3.username);
					bds.putString("view_pwd",deviceInfo3.password);
					bds.putString("dev_nickName",deviceInfo3.nickName);
					bds.putInt("camera_channel",deviceInfo3.getChannel());
					bds.putInt("camera_public",deviceInfo3.isBleConnected ? 1: 0);
					intentSensor.putExtras(bds);
					intentSensor.setClass(LiveViewDeDianIPCActivity.this,SmartHomeListInIpcActivity.class);
					startActivity(intentSensor);
					break;
				case R.id.filp_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					showFlipDialog();
					break;
				case R.id.environment_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					showFrequencyDialog();
					break;
				case R.id.clock_watermark_change_rl:
					// Unlike the other rows, this one skips the permission check. When device info
					// is not ready, it requests the advanced info again so a later tap can go
					// through.
					if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
						return;
					}
					toggleOsd();
					break;
				case R.id.summertime_mark_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					toggleDst();
					break;
				case R.id.ir_change_rl:
				case R.id.live_wihtelight_vertical_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					showLightDialog();
					break;
				case R.id.irled_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					showIrLedDialog();
					break;
				case R.id.auto_get_net_iv:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					syncNetworkInfo();
					break;
				case R.id.subnetmask_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					// IP, mask, gateway and DNS cannot be edited while automatic network fetching
					// is on. The argument selects the field: 0 is IP, 1 is subnet mask, 2 is
					// gateway and 3 is DNS.
					if (autoNetFetching) {
						ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpChangeDialog(1);
					break;
				case R.id.gateway_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (autoNetFetching) {
						ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpChangeDialog(2);
					break;
				case R.id.dns_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (autoNetFetching) {
						ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpChangeDialog(3);
					break;
				case R.id.ip_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (autoNetFetching) {
						ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpChangeDialog(0);
					break;
				case R.id.music_ku:
					// 打开音乐库
					Intent i = new Intent(LiveViewDeDianIPCActivity.this, MusicLibraryActivity.class);
					Bundle b = new Bundle();
					b.putSerializable("deviceInfo", deviceInfo3);
					i.putExtras(b);
					startActivity(i);
					break;
				case R.id.privacy_pwd_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					// When mapDeviceName returns false, the change-password flag and parameters
					// are set before the dialog opens.
					boolean localPwd = DeviceFeatureFlags.mapDeviceName(deviceInfo3.getEK());
					if (!localPwd) {
                        changingPassword = true;
                        channelManager.setNewSecurityPasswordParam(deviceUid, "admin", "1234");
					}
                    showChangePasswordDialog2();
                    break;
				case R.id.preset_change_ll:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					Bundle bd1 = new Bundle();
					Intent intent6 = new Intent();
					deviceInfo3.presetIndex = 0;
					bd1.putLong("db_id",deviceInfo3.createTime);
					bd1.putString("dev_uuid",deviceInfo3.user);
					bd1.putString("dev_uid",deviceInfo3.deviceUid);
					bd1.putString("dev_nickName",deviceInfo3.nickName);
					bd1.putString("view_acc",deviceInfo3.username);
					bd1.putString("view_pwd",deviceInfo3.password);
					bd1.putInt("camera_channel",deviceInfo3.getChannel());
					intent6.putExtras(bd1);
					intent6.setClass(LiveViewDeDianIPCActivity.this, PresetListInIpcActivity.class);
					startActivity(intent6);
					break;
				case R.id.cloud_msg_ll://云消息
					// The per-device unread flag is cleared in the stored profile and in memory
					// before the login check. A login refusal therefore still marks messages as
					// read.
					ProfileStore.getInstance().putBoolean("IS_MESSAGE_COMING"+(deviceInfo3.deviceUid),false);
					deviceInfo3.
							hasNewEvent
							= false;
					// Messages open only after a stored successful login for this device UID.
					Boolean isLogin = Boolean.valueOf(ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS"+deviceInfo3.deviceUid));
					if(!isLogin){
						ToastDialogUtil.showToast(LiveViewDeDianIPCActivity.this,getString(R.string.DengLuWeiShouQuan));
						return;
					}
					Bundle bd2 = new Bundle();
					if(deviceInfo3 != null){
						bd2.putString("dev_uid", deviceInfo3.deviceUid);
						bd2.putString("dev_uuid", deviceInfo3.user);

						Intent intent8 = new Intent();
						intent8.putExtras(bd2);
						intent8.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent8.setClass(LiveViewDeDianIPCActivity.this, VelbevoDoorBellOSSInfoActivity.class);
						startActivity(intent8);
					}
					break;
				case R.id.viedo_playbackdown_ll:
					updateRecordingUi();
					break;

				case R.id.privacy_mode_rl:
                    if (!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
                        return;
                    if (!deviceInfo3.isAuthorized) {
                        showShortToast(R.string.DangQianSheBeiBuZaiX);
                        return;
                    }
                    if (!deviceInfoReady) {
                        showShortToast(R.string.SheBeiXinXiHuoQuZ);
                        return;
                    }
                    // With privacy mode on, or when mapDeviceName returns true, the click goes
                    // straight to the password popup. Otherwise the first click shows the privacy
                    // popup once, and later clicks send setPrivateMode with value 2.
                    if (privacyMode) {
                        showSetPasswordPopup();
                    } else {
                        boolean sVar = DeviceFeatureFlags.mapDeviceName(deviceInfo3.getEK());

                        if (sVar) {
                            showSetPasswordPopup();
                        } else {
							loadingDialog2.show();

                            if (!privacyPopupShown) {
								privacyPopupShown = true;
                                if (privacyPopup != null)
                                    privacyPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
                                else
                                    showReplacePopup();
                            } else {
                                CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
                            }
                        }
                    }
					// This is set on every path that gets past the three gates, including the
					// popup paths.
					privacyModeClicked = true;
                    break;

				case R.id.camera_pwd_change_rl:
                    if (!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3)) return;
                    if (!deviceInfo3.isAuthorized) {
                        showShortToast(R.string.DangQianSheBeiBuZaiX);
                        return;
                    }
                    showChangePasswordDialog();
                    break;
				case R.id.time_zone_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						// A tap made before the device info has arrived asks the device for it
						// again.
						CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
						return;
					}
					openTimezoneSelect();
					break;
				case R.id.syn_device_time_rel:
					if (!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
						return;
					}
					showSyncTimeDialog();
					break;
				case R.id.filp_putmode_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
                    }
					showCameraMountDialog();
					break;
				case R.id.camera_check_qrcode_rl:
                    // The QR dialog is built once. Later taps reshow it only when it is hidden and
                    // dialogs may be shown.
                    if (qrCodeDialog == null) {
                        showQrCodeDialog();
                    } else if (qrCodeDialog != null && !qrCodeDialog.isShowing() && dialogsVisible)
                        qrCodeDialog.show();
					break;
				case R.id.camera_checkupdate_change_rl:
					// The update check runs once at a time. The flag blocks repeat taps, and the
					// loading overlay shows while the request is pending.
					if(checkingUpdate)
						return;
					if (deviceInfo3.isAuthorized) {
						checkingUpdate = true;
						manualUpdateCheck = true; // the reply tells the user when there is nothing newer
						CPPPPIPCChannelManagement.getInstance().GetUpdatefileinfo(deviceInfo3.deviceUid);
						loadingDialog2.show();
					} else {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
					}
					break;

				case R.id.isvrmode_change_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					showShortToast(R.string.GaiSheBeiBuShiQuanJSBBZCSZ);

					break;
				case R.id.format_sdcard_rl:
					if(!LiveViewDeDianIPCActivity.super.checkPermission(deviceInfo3))
						return;
					if (!deviceInfo3.isAuthorized) {
						showShortToast(R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					// Formatting is refused while the device list reports isDragging.
					if (DeviceListFragment.isDragging) {
						showShortToast(R.string.GeShiHuaZhong);
						return;
					}
					if (dialogsVisible)
						showFormatSdDialog();
					break;
                    default:
					    break;
	    		}
	    	}
	    }

    class PresetAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows before presets arrive.
            return presetList == null ? 0 : presetList.size();
        }

        @Override
        public Object getItem(int position) {
            return presetList.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        class PresetViewHolder {
            TextView nameView;
            ImageView replaceView;
            ImageView renameView;
            ImageView deleteView;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled. The holder is created and tagged once per inflated view, then
            // read back from the tag on reuse.
            PresetViewHolder holder = null;
            if (convertView == null) {
                holder = new PresetViewHolder();
                convertView = View.inflate(LiveViewDeDianIPCActivity.this, R.layout.item_preset_in_liveview, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.preset_name_tv);
                holder.replaceView = (ImageView) convertView.findViewById(R.id.replace_tv);
                holder.renameView = (ImageView) convertView.findViewById(R.id.rename_tv);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.del_tv);
                convertView.setTag(holder);
            } else {
                holder = (PresetViewHolder) convertView.getTag();
            }
            final SearchResult preset = presetList.get(position);
            holder.nameView.setText(preset.getName());
            // Listeners are set again on every bind so that a recycled row acts on the preset at
            // its current position, not on the preset it showed before.
            holder.replaceView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Replace only runs while flagCL is true. It then clears flagCL, so further
                    // taps do nothing until flagCL is set true again. It also sets flagCM.
                    if (!flagCL) {
                        return;
                    }
                    CPPPPIPCChannelManagement.getInstance().replacePreset(deviceUid, preset.getName(),
                            preset.getIndex());
                    flagCL = false;
                    flagCM = true;
                }
            });
            holder.renameView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Rename is not gated by flagCL. It always opens the dialog and clears flagCM.
                    showPresetEditDialog(preset.getName(), preset);
                    flagCM = false;
                }
            });
            holder.deleteView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Delete uses the same flagCL gate as replace, so only one of the two requests
                    // can go out until the flag is set again.
                    if (!flagCL) {
                        return;
                    }
                    CPPPPIPCChannelManagement.getInstance().delPresetOne(deviceUid, preset.getIndex());
                    flagCL = false;
                }
            });
            holder.nameView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CPPPPIPCChannelManagement.getInstance().goPreset(deviceUid, preset.getIndex());
                    // Remembers the tapped row, then redraws the whole list so the highlight moves
                    // from the old row to the new one.
                    selectedIndex = position;
                    AppLog.logVerboseAt("preset", " go preset " + position);
                    listAdapter.notifyDataSetChanged();
                }
            });
            // Both branches set the colour and selected state. Without the else branch, a recycled
            // view would keep the highlight from the row it showed before.
            if (selectedIndex == position) {
                holder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
                holder.nameView.setSelected(true);
            } else {
                holder.nameView.setTextColor(getResources().getColor(R.color.font_style_colors_home));
                holder.nameView.setSelected(false);
            }
            return convertView;
        }

    }

    /**
     * Clicks of the views that registered this activity itself as their listener; the panels
     * with their own listeners (ControlClickListener, MusicControlClickListener,
     * ZoomClickListener) are handled there.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
            case R.id.return_ll:
            case R.id.oss_return_ll:
                finishWithResult();
                break;
            case R.id.right_image:
                onSettingClicked();
                break;
            case R.id.right_image3:
                switchMode(105);
                break;
            case R.id.live_regulate_vertical_fl:
            case R.id.live_regulate_vertical_rl:
                showSettingsPopup();
                break;
            case R.id.pop_vga_fl:
            case R.id.live_vga_tv:
                switchStreamType(1);
                break;
            case R.id.pop_hd_fl:
            case R.id.live_hd_tv:
                switchStreamType(0);
                break;
            case R.id.pop_1080p_fl:
            case R.id.live_1080_tv:
                switchStreamType(2);
                break;
            case R.id.pop_auto_fl:
                switchStreamType(250);
                break;
            case R.id.live_sound_vertical_fl:
            case R.id.live_sound_vertical_rl:
            case R.id.playback_sound_fl:
                if (isSpeakerOn) {
                    stopAudio();
                } else {
                    startAudio();
                }
                break;
            case R.id.live_camera_fl:
            case R.id.live_camera_iv:
            case R.id.live_camera_fl2:
                saveSnapshot();
                break;
            case R.id.full_screen_iv:
            case R.id.live_amplify_vertical_fl:
            case R.id.live_amplify_vertical_rl:
                // onConfigurationChanged rebuilds the layout for the new orientation.
                setRequestedOrientation(fullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case R.id.live_calendar_vertical_fl:
            case R.id.playback_date_screen_img:
            case R.id.date_ll:
                showCalendarPopup();
                break;
            case R.id.add_preset_ll:
                showPresetAddDialog();
                break;
            case R.id.bitAlarmSoundSwitch_change_rl:
                toggleAlarmSound();
                break;
            case R.id.trigger_mode1_time_tv:
            case R.id.trigger_mode2_time_tv:
            case R.id.trigger_mode3_time_tv:
                showRepeatTimePicker((TextView) v);
                break;
            default:
                break;
        }
    }

    /**
     * The bottom tabs of the low-power layout are wired through touch: lifting the finger on a
     * tab selects its mode (home 104, events 103, playback 102, devices 107, album 101).
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int mode;
        if (v == bottomBar) {
            mode = 104;
        } else if (v == eventTab) {
            mode = 103;
        } else if (v == calendarTab) {
            mode = 102;
        } else if (v == devicesTab) {
            mode = 107;
        } else if (v == albumTab) {
            mode = 101;
        } else {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            currentMode = mode;
            updateTabSelection();
            switchMode(mode);
        }
        return true;
    }

    /** Touch actions of the PTZ pad; the moves themselves arrive through onDirection. */
    @Override
    public void onAction(int action) {
    }

    /** Login state from the cloud account; this screen keeps showing the device either way. */
    @Override
    public void onState(boolean result) {
    }

    // Device-list callbacks that this screen does not act on: it only shows the loaded events.
    @Override
    public void onItemsAdded(List<MediaItem> items) {
    }

    @Override
    public void onEnabledChanged(boolean allEnabled) {
    }

    @Override
    public void onCountChanged(int selectedCount) {
    }

    @Override
    public void onSelectionChanged(boolean allSelected) {
    }

    // Configuration reports that this screen does not use; it reads its settings from
    // onDeviceSettings.
    @Override
    public void onConfigUpdate(String ssid, String ver, String subnetMask, int devType, int quality, int record,
            int ioAlarm, int sdStorage, int ntp, int timeZone, int inputSource, int clearRecording, int auto,
            int formatSD, int database, int deleteRecording, int fullScreen, int fixStreamBps, int MD_Sensitivity,
            int videoWidth, int videoHeight, int videoFramerate, int videoBps, int audioOn, int audioPlay,
            int audioRecord, int audioTclNum, int audioFrameSize, int autoResolution, int reserved) {
    }

    @Override
    public void onLongConfigUpdate(String ssid, String ver, String subnetMask, int devType, int quality, int record,
            int ioAlarm, int sdStorage, int ntp, int timeZone, int inputSource, int clearRecording, int auto,
            int formatSD, int database, int deleteRecording, int fullScreen, int fixStreamBps, int MD_Sensitivity,
            int videoWidth, int videoHeight, int videoFramerate, int videoBps, int audioOn, int audioPlay,
            int audioRecord, int audioTclNum, int audioFrameSize, int autoResolution, byte[] rawData,
            String timezoneCityName, String daylightSaving, String daylightStartTime, String daylightEndTime,
            String adminOnly, int firmwareBuild) {
    }

    /** Presets are offered only to devices that report preset support. */
    private boolean canAddPreset() {
        return deviceInfo3 != null && deviceInfo3.getPresetSupport() == 1;
    }

    /** Shows the battery icon of battery-powered devices. */
    private void initBatteryView() {
        pirBatteryImage = (ImageView) findViewById(R.id.pir_battry_img);
        if (pirBatteryImage != null) {
            pirBatteryImage.setVisibility(View.VISIBLE);
        }
    }

    private void initOptionalViews() {
        initMusicViews();
    }

    private void queryBluetoothState() {
        CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
    }

    /** A new playback range starts from a clean state, as a seek on the timeline does. */
    private void resetPlaybackView() {
        isLive = false;
        frameTimestamp = 0;
    }

    private void startLiveStream() {
        CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid, streamType);
        queryDeviceStatus(); // as the CSee live view does once its stream starts: the settings record tells the PTZ head
    }

    /** Tells the device to open its speaker for the talk audio that follows. */
    private void startVoiceCapture() {
        CPPPPIPCChannelManagement.getInstance().PPPPStartTalk(deviceUid);
    }

    /** Detaches this screen from the device link, as onDestroy does. */
    private void unRegisterListener() {
        CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
        CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /** A long press on the loudspeaker talks until the finger is lifted (the touch handlers stop it). */
        @Override
        public void onLongPress(MotionEvent e) {
            talkPressed = true;
            startTalk2();
        }
    }

    /** The read-only list of the bottom texts. */
    private class StringListAdapter extends ArrayAdapter<String> {
        StringListAdapter(Context context, List<String> items) {
            super(context, android.R.layout.simple_list_item_1, items);
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }
    }

    /** Buttons of the music panel. */
    private class MusicControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.music_voice_ll:
                    volumeBarVisible = !volumeBarVisible;
                    updateVolumeBar();
                    return;
                case R.id.music_ku: {
                    Intent intent = new Intent(LiveViewDeDianIPCActivity.this, MusicLibraryActivity.class);
                    intent.putExtra("deviceInfo", deviceInfo3);
                    startActivity(intent);
                    return;
                }
                case R.id.musci_menu: {
                    Intent intent = new Intent(LiveViewDeDianIPCActivity.this, MusicPlayListActivity.class);
                    intent.putExtra("dev_uid", deviceUid);
                    startActivity(intent);
                    return;
                }
                default:
                    break;
            }
            // The other buttons act on the current track, so without one the user is told so.
            if (musicPlayer == null) {
                showShortToast(R.string.WuGeQu);
                return;
            }
            switch (view.getId()) {
                case R.id.music_play_mode_ll:
                    CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, (musicPlayMode + 1) % 4);
                    break;
                case R.id.play_last_ll:
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 3);
                    break;
                case R.id.play_next_ll:
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 4);
                    break;
                case R.id.play_pause_ok_ll:
                    // Status 0 means playing (see MusicStatusTask), so the button pauses it.
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid,
                            musicPlayStatus == 0 ? 0 : 1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Single clicks on the zoom buttons: amplify sends zoom-in (24) and narrow zoom-out (23),
     * while zoomLevel stays within the device maximum (see clampZoomLevel).
     */
    private class ZoomClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.image_control_amplification_llayout || id == R.id.csee_control_amplification_img) {
                zoomLevel++;
                clampZoomLevel();
                CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 24);
            } else {
                if (zoomLevel > 0) {
                    zoomLevel--;
                }
                CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 23);
            }
        }
    }

    /**
     * Started after a firmware upgrade request: waits 10 s, then polls once a second while
     * connectionLoopRunning holds; once the device is online again its stream is restarted.
     */
    private class ConnectionMonitorThread extends Thread {
        @Override
        public void run() {
            SystemClock.sleep(10000);
            while (connectionLoopRunning && !isInterrupted() && deviceInfo3 != null) {
                if (deviceInfo3.isAuthorized || deviceInfo3.bleTimeout == 2) {
                    connectionLoopRunning = false;
                    CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid, streamType);
                    return;
                }
                SystemClock.sleep(1000);
            }
        }
    }
}
