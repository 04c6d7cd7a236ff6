/*
 * Runs the live screen of one NVR. It plays one sub-device channel in a large monitor or up to
 * four channels in a split grid, takes snapshots and MP4 records, plays device sound and sends
 * talk, edits presets, and plays recordings back along a timeline. Callbacks from the channel
 * manager and the listener hubs arrive on other threads and become messages for the Handlers built
 * in the constructor, so views change on the main thread. Video enters onFrameData, is filtered by
 * channel and head type, decoded and re-encoded to JPEG in queueFramePicture, and queued on
 * frameQueue; frameDispatchThread then hands each frame to the split monitors and the main
 * monitor. Each onResume runs initDeviceViews, which picks currentDevice, fills channelDevices,
 * builds the portrait or landscape layout and registers callbacks before startLiveData requests
 * streams, and onPause and onDestroy stop the stream of each entry in channelDevices.
 */
package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
import com.sylato.bean.VideoFrame;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.dalravik.stream.AudioFrameQueue;
import com.sylato.recorder.Mp4Recorder;
import com.sylato.util.StringUtil;
import com.sylato.widget.SteViewPage;
import com.velbevo.ysee.R;
import com.sylato.util.AudioPlayer;
import com.sylato.util.BitmapUtil;
import kankan.wheel.widget.adapter.LiveDateAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.view.KeyEvent;
import com.dalravik.stream.VoiceTalkController;
import com.snapshot.SnapshotRecorder;
import com.sylato.manager.TripleIntListenerHub;
import com.sylato.manager.callback.TripleIntCallback;
import com.sylato.util.FileUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.widget.EditTextDrawable;
import android.content.Context;
import android.view.Surface;
import com.tutk.IOTC.AVFrame;
import com.sylato.EventPlaybackFragment;
import com.sylato.manager.NvrChannelListenerHub;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.SessionDispatcher;
import com.sylato.manager.callback.ConnectCallback;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.manager.callback.SnapshotCallback;
import com.sylato.util.DateTimeUtil;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.sylato.CameraSession;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.EditText;
import com.sylato.CameraCallbacks.DeviceCallback;
import com.sylato.CameraCallbacks.VideoCallback;
import com.sylato.util.AudioRecorder.AudioCallback;
import com.dalravik.stream.AudioFrame;
import com.dalravik.stream.AudioFrameHeader;
import com.tutk.IOTC.VideoInfo;
import com.sylato.DeviceSettingActivity;
import com.sylato.widget.AlwaysMarqueeTextView;
import java.util.Iterator;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.AdapterView;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.sylato.widget.LoadingDialog;
import java.util.Collections;
import android.media.AudioManager;
import com.sylato.bean.MediaPacket;
import com.m.dispatch.ListenerDispatcher;
import com.m.dispatch.UpdateListener;
import java.util.TimeZone;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import android.view.GestureDetector.OnGestureListener;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ViewSwitcher.ViewFactory;

@SuppressLint("NewApi")
public class LiveViewYLianNvrMultiActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener,
        ViewSwitcher.ViewFactory,
        VoiceTalkController.FrameSink,
        OnPlaybackCallback,
        OnSeekCallback,
        IRegisterIOTCListener,
        getCountBack,
        CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback,
        ActionListener,
        AudioRecorder.AudioCallback {
    /**
     * Dialog that receives the growing preset list through updatePresets when presetHandler adds
     * an entry while isEmptyState is true. onRecording(true) resets and dismisses it.
     */
    PresetDialog loadingDialog;
    RelativeLayout rootLayout;
    private FrameLayout alarmFrame;
    private FrameLayout mode3Layout;
    private FrameLayout mode2Layout;
    private FrameLayout mode1Layout;
    private TextView p2pLabel;
    /**
     * Timeline view of the playback panel, bound by initTimelineViews. Several methods check it
     * for null because it exists only once the playback layout has been bound. Its isDragging,
     * isTouching, isScrolling and isFlinging flags stop frame times and seeks from moving it while
     * the user handles it.
     */
    MyHorizontalScrollView timelineScroll;
    /**
     * Reused by the date picker to hold the hour of the timeline's day start, passed with
     * displayMode (the minute) to initDateTimePicker.
     */
    int firstSlotIndex;
    int lastSlotIndex;
    private TextView titleText;
    /**
     * Pager adapter for the channel grid pages. setupGridPager keeps it in childPager's tag so a
     * rebuild can reuse it, and uiHandler messages 123 and 125 and the page listener call its
     * notifyDataSetChanged to redraw the thumbnails and connection icons.
     */
    private ViewPagerAdapter cameraPagerAdapter;
    /**
     * Uid of the NVR, read from the "dev_uid" extra in onCreate and onNewIntent. Most channel
     * manager calls are addressed to it, and reconnectPlay and the connection status branch of
     * uiHandler act only when it is longer than 19 characters. onDestroy sets it to null as its
     * last step.
     */
    private String deviceUid;
    /**
     * Channel number of the current camera. It starts as the "nvrChannel" extra (0 when absent),
     * which initDeviceViews matches against each sub-device's getDg; later switches, seeks and
     * reconnects overwrite it with getChannel or getDg of the device they select, and audio, talk
     * and preset requests use it.
     */
    private int channel;
    /**
     * Progress overlay shown while a stream is opened or switched. It is dismissed by frameHandler
     * message 1 while destroyed is set, by a change of frame rate, by a frame callback whose len
     * is 1, and by the playback end notice. onCreate assigns the same object to progressOverlay.
     */
    private ProgressOverlay playbackController;
    private LinearLayout bottomPanel;
    private LinearLayout contentLayout;
    private ListView photoListView;
    private LiveDateAdapter dateWheelAdapter;
    private LinearLayout emptyRecordingView;
    int displayState;
    Resources resources;
    /**
     * Connection mode from GetP2Pmode. A value of 2 shows "RELAY", 3 shows "LAN" and any other
     * value shows "P2P" in p2pLabel, and the label is shown only while the application's
     * enableFlagV is set.
     */
    int p2pMode;
    /**
     * True while the landscape full-screen layout is wanted or shown. The amplify button and the
     * back key set it before requesting an orientation, and onConfigurationChanged sets it again
     * for the orientation that arrives. Popup sizes, the monitor height and several button sets
     * depend on it.
     */
    private boolean isFullScreen = false;
    CameraSession playerSession = null;
    int retryCount = 0;
    int frameCount = 0;
    int lastFrameCount = 0;
    int droppedFrameCount = 0;
    int decodedFrameCount = 0;
    int pageIndex = 0;
    int itemIndex = 0;
	int displayMode;
    /**
     * Pan and tilt limits and current positions, filled from the payloads of uiHandler messages
     * 8462 and 8463.
     */
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo = new AVIOCTRLDEFs.PtzInfoEventStruct();
    /**
     * Requested stream quality: 2 at start, and 2, 1 or 3 when picked in the quality popup through
     * changeQuality. It chooses the quality label, the highlighted popup option, the frame size
     * written by startRecord, and the type passed with live stream requests.
     */
    private int streamType = 2;
    /**
     * Gate for onStatusFlag: preset entries are accepted only while it is true. It is set whenever
     * a preset list is requested, cleared when the end of the list arrives, and cleared in onStop.
     */
    private boolean presetLoading = false;
    /**
     * Set from fgSupportPreset in onConfigUpdate. It decides whether preset_ll opens the popup and
     * whether the add row and the preset entry view are shown.
     */
    private boolean presetSupported = false;
    /**
     * Lock for the replace and delete buttons of a preset row. A click clears it; presetHandler
     * messages 996, 998 and 1000 or the five-second loop started in onCreate set it again, so a
     * second click is ignored until a result or the loop arrives.
     */
    private boolean isPresetReady = true;
    /**
     * Set by a replace click and cleared by a rename click, by message 1000 and by the five-second
     * loop. While it is true, message 996 does not reload the preset list.
     */
    private boolean isPresetCancelled = false;
    private boolean isPendingAction = false;
    private final int replayRequestCode;
    private final int deviceChannel;
    private final int recordRequestCode;
    private final int deleteRequestCode;
    /**
     * Record source for the timeline, -1 from the constructor until the pop_nvr_fl or pop_sd_fl
     * option sets 1 or 2. Seeking, pausing, resuming and the record bitmap request each call a
     * different manager method for 1 and for 2, and do nothing for other values.
     */
    private int deviceType;
	int currentIndex;
    private boolean canPlay;
    /**
     * Cleared by a seek and by a playback frame whose time reaches 86400 seconds past the
     * timeline's day start. While it is false, the next playback frame with len 1 moves the
     * timeline to that frame's date, reloads the record bitmap and sets it again.
     */
    private boolean dateChanged;
    /**
     * True from the constructor. It sends a grid click down the stop-and-start path instead of the
     * conversion path, lets onLivePlayStarted adopt the waiting camera, and makes message 408
     * return before reconnectPlay.
     */
    private boolean isNvrSession;
    /**
     * Enables the single-view retry message 1016 of messageHandler.
     */
    private boolean liveRetryEnabled;
    private final int retryIntervalMs;
    /**
     * Count of 1016 retries since the last grid switch, which resets it to 0; when it reaches 5
     * the retry shows a toast and closes the screen.
     */
    private int channelSwitchState;
    /**
     * Shared channel manager singleton; every stream, audio, talk, preset, playback and setting
     * request of this screen goes through it.
     */
    CPPPPChannelManagement channelManager;
    /**
     * Handler for frame arrival, the control-screen codes 98 and 99, and password-change results.
     * It is also passed to each new main monitor through setHandle.
     */
    private Handler frameHandler;
    /**
     * Handler for preset results. Each message may carry "presetName" and "presetIndex" in its
     * data, which only message 2 uses.
     */
    private Handler presetHandler;
    /**
     * Number of runs of hideTimeoutTask; the reconnect gives up once it passes 10.
     */
    int connectCount;
    /**
     * Reconnect runnable, posted on uiHandler by the connection status branch and removed by
     * finishWithResult and by a status of 10.
     */
    Runnable hideTimeoutTask;
    /**
     * Set once the reconnect runnable has been posted, so later status messages do not post it a
     * second time.
     */
    boolean audioEnabled;
    /**
     * Main handler for connection status, mode labels, channel-switch steps, grid refreshes and
     * PTZ replies. onRecordStatus forwards each device message of this NVR to it with the message
     * type as what.
     */
    private Handler uiHandler;
    private String connStatus;
    /**
     * Sub-device (camera channel) the screen acts on: stream requests, sound, talk, records,
     * snapshots and playback use it. loadImages, grid switches, channel results and the first
     * sub-device list replace it.
     */
    private DeviceInfo currentDevice;
    /**
     * Camera picked in the grid whose stream is being set up; once a switch result arrives it
     * becomes currentDevice.
     */
    private DeviceInfo pendingCamera;
    /**
     * The NVR itself, looked up by deviceUid in initDeviceViews. Its sub-device list feeds the
     * grid pages and the split slots, and its uid addresses the slot stream stops.
     */
    private DeviceInfo nvrDevice;
    /**
     * True while device sound is being played; startAudio and startLive set it, stopAudio and
     * resetAudioState clear it. It picks the sound icons and whether a long press restarts sound
     * after talk.
     */
    private boolean soundOn;
    private boolean isSpeaking;
    /**
     * Large single-view monitor. Each layout setup detaches and recycles the previous one before
     * finding the new view, since setContentView replaces the whole view tree.
     */
    private Monitor monitorView;
    boolean isRecording;
    /**
     * Time of the last connection status acted on; with currentTimeMs it limits the handling of
     * such messages to one every three seconds.
     */
    private long lastFrameTimeMs;
    private long currentTimeMs;
    private int selectedCell;
    /**
     * Cells per grid page: 4 (two columns and two rows) from the constructor, 9 (three by three)
     * once startLiveData sees more than four sub-devices.
     */
    private int gridCellCount;
    /**
     * Index of the grid page shown, kept across rebuilds so the pager returns to it, and reset to
     * 0 after a password change reloads the list.
     */
    private int currentPage;
    /**
     * Adapter that draws presetList in every preset list view this screen binds.
     */
    PresetAdapter presetAdapter;
    ActionListener notifierCallback;
    boolean isDialogShowing;
	/**
	 * Set after the first onResult, so at most one negative error code is ever shown as a toast.
	 */
	boolean errorShown;
    boolean audioVolumeChanged;
    Bitmap[] bitmapCache;
    boolean isFrameReady;
    /**
     * While true, frameHandler message 1 dismisses the playback overlay and clears it, so only the
     * first frame after it is set dismisses the overlay. initViews, changeQuality and onDestroy
     * set it; onConversionResult and onLivePlayStarted clear it.
     */
    private boolean destroyed;
    int[] bufferA;
    int[] bufferB;
    Bitmap snapshotBitmap;
    int countCache;
    private int popupWidth;
    private int gridHeight;
    /**
     * Height the single-view monitor gets in portrait, measured once in onWindowFocusChanged as
     * the content height minus the bottom panel; 0 means not measured yet.
     */
    private int maxMonitorHeight;
    private boolean isPresetLoaded;
    protected int liveState;
    protected boolean isPaused;
    boolean isAutoRefresh;
    private int switchCount;
    private boolean isOtherChooseOpen;
    /**
     * Set by the first successful onChannelReconnect so later reconnect callbacks are ignored; a
     * grid click clears it before switching.
     */
    private boolean channelReady;
    /**
     * Codes 98 and 99 of frameHandler, both of which call showControls.
     */
    private final int showControlScreen;
    private final int hideControlScreen;
    boolean hasSdcard;
    Utility utility;
    boolean firstFrameReceived;
    /**
     * Set when onStatusFlag reports the end of the preset list. It selects the no-preset tips in
     * updateEmptyViews and lets newly added entries reach loadingDialog.
     */
    private boolean isEmptyState;
    /**
     * Presets of the current channel in arrival order. It is cleared before each reload, and the
     * add button refuses once it holds 10.
     */
    private List<SearchResult> presetList;
    PresetDialog.PresetListener presetListener;
    private int pageMode;
    private boolean isLoadingRecords;
    /**
     * Every JPG and MP4 file found for the current channel, sorted newest first by loadImages.
     */
    private List<RecordItem> allImages;
    /**
     * The same files grouped by the "yyyy-MM-dd" day of their modification time.
     */
    private TreeMap<String, ArrayList<RecordItem>> imagesByDate;
    private Handler dateHandler;
    /**
     * Last count at which countback paused or resumed playback; countStreak counts the qualifying
     * reports since then.
     */
    private int lastCount;
    int countStreak;
    int popupMenuHeight;
    int channelCount;
    /**
     * Guard switch state of the add and edit preset dialogs; both dialogs start it false and read
     * it when sending.
     */
    private boolean guardsEnabled;
    /**
     * True in single view (one large monitor) and false in the four-way split; only the
     * constructor and setMonitorVisible write it. It decides which frames are drawn and recorded,
     * what a grid click replaces, which monitor a snapshot uses, and whether the first stream
     * request is for one channel or all slots.
     */
    private boolean isLiveStreamActive;
    /**
     * Channels shown in the split slots, at most four, slot n being index n-1. initDeviceViews
     * fills it, grid switches replace the active slot's entry, and onPause and onDestroy stop each
     * entry's stream.
     */
    private List<DeviceInfo> channelDevices;
    private Monitor monitor1;
    private Monitor monitor2;
    private Monitor monitor3;
    private Monitor monitor4;
    /**
     * Split slot selected, from 1 to 4. It decides which slot a grid switch replaces and which
     * split monitor a snapshot reads.
     */
    private int activeMonitorIndex;
    /**
     * Set in onDestroy to end frameDispatchThread's loop.
     */
    private boolean finishing;
    /**
     * Frames waiting for frameDispatchThread. The synchronized list matters because onFrameData
     * adds from the stream thread while the dispatch thread removes.
     */
    private List<VideoFrame> frameQueue;
    private Thread frameDispatchThread;
    /**
     * Allows one run of startAllChannelStreams. The run clears it when done; onPause, orientation
     * changes and slot replacements set it again.
     */
    private boolean isFirstLoad;
    /**
     * Grid switch throttle: a switch clears it, and messageHandler message 999 sets it again three
     * seconds later.
     */
    private boolean canSwitchChannel;
    /**
     * Handler for the split slots: it shows channel names and thumbnails, hides unused slots,
     * moves a slot to a new channel, and runs the single-view retry 1016.
     */
    private Handler messageHandler;
	/**
	 * Static handler set from outside this class. finishWithResult sends it message 77777 with
	 * this uid, and the landscape record-source button refuses to open while it is null.
	 */
	public static Handler handler;
	private boolean isLandscape = false;
	AudioFrameQueue anchorHolder = null;
	int errorCode = 0;
	int retryCount2 = 0;
	int cachedFrameCountH = 0;
	public int displayMode2 = 0;
	CPPPPChannelManagement channelManagement;
	private ListView deviceListView;
	private TextView infoText;
	private View anchorView;
	private SteViewPage childPager;
	private RadioGroup pageRadioGroup;
	private FrameLayout rootFl;
	private LinearLayout noPresetTipsLayout;
	private TextView emptyPresetText;
	private String devUuid;
	private String deviceId;
	FrameLayout frameLayout;
	private boolean isPlaying = false;
	private TextView qualityText;
	private int screenWidth;
	int screenHeight;
	int channelIndex;
	private TextView fpsLabel;
	private TextView fpsShadowLabel;
	private LinearLayout bottomMenuLl;
	private FrameLayout liveOverlayPanel;
	private FrameLayout qualityStdFl;
	private TextView qualityStdText;
	private ImageView multiChannelButton;
	/**
	 * Talk allowance flag. It picks the loudspeaker icons, whether reconnectPlay starts or stops
	 * talk, and whether starting sound also stops talk; onAudioData ignores audio while it is
	 * false.
	 */
	private boolean audioAllowed;
	private Button loudspeakerBtn;
	boolean exitRequested;
	private PopupWindow menuPopup;
	private PopupWindow calendarPopup;
	boolean enabledFlag;
	boolean recordPending;
	Mp4Recorder recorder = new Mp4Recorder(); // the live view's own recorder (record and the quality switch use it)
	RelativeLayout controlBottomRl;
	RelativeLayout titleFatherRl;
    PopupWindow presetPopup;
    private LinearLayout presetInfoLayout;
    private PopupWindow confirmPopup;
    private View menuView;
    int selectedIndex;
    View divider;
    private ImageView amplifyButton;
    private ImageView talkIcon;
 // 对讲按钮
    private boolean running;
    private EditTextDrawable pwdEditText;
    private String defaultTitle;
    private boolean bitmapsReady;
    private GestureDetector gestureDetector;
    private int retryFlags;
    private StringListAdapter channelAdapter;
    private ArrayList<String> channelList;
    private MenuClickListener clickListener;
    String deviceName;
    /**
     * Playback controller shared through VoiceTalkController.getOrCreate; it plays the queued
     * device audio, and startTalk reads its record state.
     */
    private VoiceTalkController audioPlayer = null;
    int reconnectCount = 0;
    int audioNeeded = 0;
    int cachedFrameCount = 0;
    public int audioState = 0;
    boolean retry = true;
    /**
     * Queue of device audio frames that onRawData fills and the controller plays. It is cleared on
     * every start, stop, seek and clear-buffer notice so stale audio is not played.
     */
    private AudioFrameQueue audioDecoder = null;
    /**
     * Microphone recorder used for talk; its encoded output comes back through onEncodedData.
     */
    private AudioRecorder audioPlayer2 = null;
    private boolean presetRequested = false;
    /**
     * Keeps the five-second preset unlock loop started in onCreate running until onDestroy clears
     * it.
     */
    private boolean refreshLoopRunning = true;
    boolean moving;
    /**
     * True while talk is active. onEncodedData sends microphone audio only then, and
     * resetAudioState calls stopTalk only while it is set.
     */
    private boolean isTalking;
    SnapshotRecorder.FrameListener crashListener;
    private boolean isSmallScreen;
    boolean audioStarted;
    boolean previewReady;
    int[] positionBuffer;
    int[] sizeBuffer;
    protected boolean recording;
    boolean viewReady;
    int presetIndex;
    int currentYear;
    int currentMonth;
    int currentDay;
    private ImageView iconImage;
    private TextView rockBackToLivePhotoText;
    /**
     * Last frame rate shown; -1 makes the next frame refresh the label.
     */
    private int frameRate;
    int layoutType;
    int cachedFrameCountI = 0;
    int audioParam = 0;
    boolean firstLoad = true;
    private int viewMode;
    /**
     * Set when a single-view stream is requested; the first accepted frame clears it and removes
     * the pending 1016 retry.
     */
    private boolean isPaused2;
    MonitorPlaybackController mPlaybackController;
    boolean audioMuted;
    private boolean isForeground;
    private int frameCountI;
    private int errorFrameCount;
    /**
     * Set when a switch result or live start is confirmed; in single view, live frames are dropped
     * until it is set.
     */
    private boolean channelSwitched;
    PresetDialog.PresetListener listener;
    /**
     * Serial of the last timeline seek. onTimelineSeek increments it and passes it with the seek,
     * and onFrameData drops playback frames whose channel field differs from it.
     */
    private int recordingOffset;
	AVFrame avFrame;
	private FrameLayout option1Layout;
	private FrameLayout option2Layout;
	private FrameLayout option3Layout;
	private FrameLayout option4Layout;
	private FrameLayout tab1Layout;
	private FrameLayout tab2Layout;
	private FrameLayout tab3Layout;
	private View createGroupView;
	private PopupWindow createGroupPopup;
	private Button createConfirmButton;
	private Button createCancelButton;
	private View qualityPopupView;
	private TextView hardDiskText;
	private ImageView sdCardIcon;
	private ImageView hardDiskIcon;
	private FrameLayout hardDiskLayout;
	private FrameLayout popSdLayout;
	private TextView sdCardText;
	Animation animation;
	int audioCodec = 0;
 // 2 means low, 1 means high quality
	private int playbackMode = 1;
	boolean needsRefresh;
	private ImageView oneImageView;
	private ImageView fourImageView;
	MyHorizontalScrollView timelineScrollView;
	private ImageView statusImage;
	private ImageView saveImage;
	private Animation saveAnimation;
	private TextView playText;
	AudioFrameQueue audioFrameQueue = null;
	int downX = 0;
	int downY = 0;
	int lastX = 0;
	int lastY = 0;
	int moveX = 0;
	int moveY = 0;
	int touchCount = 0;
	public int monitorWidth = 0;
	public int monitorHeight = 0;
	/**
	 * Checked with the session's isStartLiveStream state to refuse talk and the quality popup
	 * while timeline playback is running.
	 */
	private boolean isPlaybackBusy = false;
	private long lastTapTime = 0L;
	/**
	 * Alternates the PTZ value sent by the debug double tap on the title.
	 */
	private boolean ptzToggle = false;
	private boolean isInitialized;
	boolean isActive;
	Bitmap[] monitorBitmaps;
	int bitmapIndex;
	boolean isRefreshing;
	boolean isReady;
	int scrollOffset;
	int scrollPosition;
	/**
	 * True while live frames (head type 10) arrive and false while playback frames arrive. The
	 * sound buttons then use startAudio and stopAudio instead of startLive and resetAudioState.
	 */
	private boolean isLiveSwitching;
    private ImageView deviceListImage;
    private ImageView photoAlbumImage;
    private ImageView recordButton;
    private ImageView backImage;
    private ImageView clarityImage;
    private FrameLayout cameraLayout;
    int viewWidth;
    Dialog dialog;
    private PopupWindow popup;
    VoiceTalkController voiceTalkClient = null;
    int resolutionWidth = 0;
    int resolutionHeight = 0;
    int offsetX = 0;
    int offsetY = 0;
    boolean pending;
    protected int playState;
    private boolean guardsSwitchOn;
	private FrameLayout loudspeakerLayout;
	private RelativeLayout monitor1InfoLayout;
	private AlwaysMarqueeTextView monitor1Name;
	private ImageView monitor1StatusIcon;
	private RelativeLayout monitor2InfoLayout;
	private AlwaysMarqueeTextView monitor2Name;
	private ImageView monitor2StatusIcon;
	private RelativeLayout monitor3InfoLayout;
	private AlwaysMarqueeTextView monitor3Name;
	private ImageView monitor3StatusIcon;
	private RelativeLayout fourChildNameLayout;
	private AlwaysMarqueeTextView fourChildNameText;
	private ImageView fourStatusIcon;
	/**
	 * Remembers whether sound was on when a long press started talk, so the release turns sound
	 * back on.
	 */
	boolean needsStop = false;
	int currentChannel;
	protected int mode;
	protected boolean streamStarted;
	boolean viewsInitialized;
	/**
	 * Set by a long press; the loudspeaker touch listeners stop talk on release only while it is
	 * set, and clear it.
	 */
	boolean touchPending;
    /**
     * Lets only the first onConfigUpdate post message 995.
     */
    private boolean firstCapability = true;
    /**
     * Bottom panel shown: 101 album, 102 playback timeline, 103 channel grid, 104 presets.
     */
    private int layoutMode;
    private LinearLayout gridContainerLl, controlBar, photoPanelLayout, presetPanel, playbackPanelLayout, addPresetLayout;
    private boolean isTimelineEnabled;
    private RelativeLayout bottomMenuLayout, otherPanelLayout, emptyPresetView;
    private ImageView playbackButton, controlImage, soundButton;
    private ArrayList<RecordItem> dayImages;
    /**
     * While true, countback neither pauses nor resumes playback.
     */
    private boolean playbackHold;
    /**
     * Stream selector passed to the deviceType 2 seek, pause and resume calls and, cast to a byte,
     * to the NVR seek.
     */
    private int streamType2;
    /**
     * While true, applyLayoutMode reapplies a mode even when it is already the current one.
     */
    private boolean layoutDirty = true;
    SnapshotRecorder.FrameListener mediaPlayer;
    int screenWidthHalf;
    int recordTimeLapse;
    boolean isWaterMarkOn;
    boolean viewsBound;
	/**
	 * Last record bitmap received for this uid through the ListenerDispatcher delegate.
	 */
	protected MediaPacket deviceInfo;
	private TextView liveTimeText;
	private ImageView playbackDateScreenImage;
	private ImageView returnLiveImage;
	private ImageView datePreImage;
	private ImageView dateNextImage;
	private LinearLayout datePreLayout;
	private LinearLayout dateNextLayout;
	boolean ptzReady;
	private kankan.wheel.widget.timewheeltools.WheelMain timeWheel;
	private PopupWindow datePickerPopup;
	private Button albumConfirmButton;
	private Button albumCancelButton;
	/**
	 * Time zone offset read from the timeline, used to scroll it after a date change.
	 */
	private int timeOffset;
	private int timeUnit;
	private View popupView;
	int selectedItem;
	int resolutionIndex = 0;
    /**
     * Codes of messageHandler: the four START codes show a channel in a split slot, the SHOW codes
     * hide the slots after the channel count, the CHANGE codes move one slot to pendingCamera, and
     * CLEAR_AND_HIDE restarts all slot streams.
     */
    private static final int MESSAGE_START_CHANNEL1 = 1001;
    private static final int MESSAGE_START_CHANNEL2 = 1002;
    private static final int MESSAGE_START_CHANNEL3 = 1003;
    private static final int MESSAGE_START_CHANNEL4 = 1004;
    private static final int MESSAGE_SHOW_MONITOR1_INFO = 1005;
    private static final int MESSAGE_SHOW_MONITOR2_INFO = 1006;
    private static final int MESSAGE_SHOW_MONITOR3_INFO = 1007;
    private static final int MESSAGE_FINALIZE_LIVESTREAM = 1008;
    private static final int MESSAGE_HIDE_ALL_MONITOR_INFO = 1009;
    private static final int MESSAGE_REFRESH_DEFAULT_MODE = 1010;
    private static final int MESSAGE_CHANGE_MONITOR1_STREAM = 1011;
    private static final int MESSAGE_CHANGE_MONITOR2_STREAM = 1012;
    private static final int MESSAGE_CHANGE_MONITOR3_STREAM = 1013;
    private static final int MESSAGE_CHANGE_MONITOR4_STREAM = 1014;
    private static final int MESSAGE_CLEAR_AND_HIDE_MONITOR= 1015;
    private RelativeLayout oneChildParentLayout;
    private RelativeLayout splitButton2;
    private RelativeLayout splitButton3;
    private RelativeLayout fourChildParentLayout;
    FrameLayout monitorFrame;
    PopupWindow popupWindow;
    RelativeLayout topLayout;
    private TextView titleTextView;
    private ListView presetListView;
    private TextView presetLoadingText;
    private ImageView snapshotImageView;
    private ProgressOverlay progressOverlay;
    private LinearLayout presetLayout;
    int currentMode;
    RelativeLayout bottomLayout;
    AudioPlayer b = null;
    int upX = 0;
    int upY = 0;
    public int videoWidth = 0;
    public int videoHeight = 0;
    private boolean isLoadingPresets = false;
    private boolean isPlayback;
    boolean isConnected;
    boolean isStarted;
    BitmapUtil imageHelper;

	public int position2 = 0;
	/**
	 * Row of the preset last sent with goPreset, drawn highlighted; -1 highlights none.
	 */
	private int selectedPresetIndex = -1;
	private int[] location = new int[2];
	Bitmap tempImage;
	boolean isLongPressed;

    /**
     * Passes each touch to a GestureDetector built with MonitorDoubleTapListener for the given
     * index, so a double tap on the view switches between single and split view.
     */
    class MonitorTouchListener implements View.OnTouchListener {
        int index = -1;
        GestureDetector gestureDetector;

        public MonitorTouchListener(int index) {
            this.index = index;
            gestureDetector = new GestureDetector(LiveViewYLianNvrMultiActivity.this, new MonitorDoubleTapListener(index));
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    }

	/**
	 * Orders records newest first; null entries are placed last.
	 */
	private class RecordTimeComparator implements Comparator {
		@Override
		public int compare(Object o, Object o1) {
			return compareRecords((RecordItem) o, (RecordItem) o1);
		}

		/**
		 * With times 200 and 100 as first and second, second minus first is negative, so -1 puts
		 * the newer first record ahead.
		 */
		public int compareRecords(RecordItem first, RecordItem second) {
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
     * Pager adapter over a fixed list of page views. It adds and removes the same view objects, so
     * a page keeps its GridView and adapter across swipes and rebuilds.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private int updateCount = 0;
        List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        /**
         * After notifyDataSetChanged sets updateCount to the page count, that many calls return
         * POSITION_NONE (-2), which makes the pager remove and add each page again. With three
         * pages the first three calls after a refresh return -2 and later calls the default.
         */
        @Override
        public int getItemPosition(Object object) {
            // Forces every page to be rebuilt after notifyDataSetChanged
            if (updateCount > 0) {
                updateCount--;
                return -2;
            }
            return super.getItemPosition(object);
        }

        /**
         * The count is stored before notifying because the pager calls getItemPosition from inside
         * super.notifyDataSetChanged.
         */
        @Override
        public void notifyDataSetChanged() {
            updateCount = getCount();
            super.notifyDataSetChanged();
        }

        /**
         * The same view object is both added and returned as the page key, which isViewFromObject
         * compares by identity.
         */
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
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Sets the fixed codes and builds the handlers, runnables and threads used later. Handler()
     * binds to the looper of the creating thread, and an activity is created on the main thread,
     * so all these handlers run there.
     */
    public LiveViewYLianNvrMultiActivity() {
        replayRequestCode = 101;
        deviceChannel = 102;
        recordRequestCode = 103;
        deleteRequestCode = 104;
        deviceType = -1;
        currentIndex = 0;
        canPlay = true;
        dateChanged = true;
        isNvrSession = true;
        liveRetryEnabled = true;
        retryIntervalMs = 6000;
        channelSwitchState = 0;
        // Singleton kept for the life of the screen.
        channelManager = CPPPPChannelManagement.getInstance();
        frameHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    AppLog.logVerboseAt("Monitor", "receiveFrameInfo----------------msg.what--- mHandler-----" + msg.what
                            + " StartisIFrame = " + firstFrameReceived);
                    switch (msg.what) {
                        // Sent by onFrameData for each frame while in the foreground after the
                        // first frame. While destroyed is set it dismisses the overlay once and
                        // clears the flag, so later frames do nothing here.
                        case 1:
                            if (destroyed) {
                                if (playbackController != null) {
                                    playbackController.dismiss();
                                }
                                destroyed = false;
                            }
                            break;
                        case 98:
                        case 99:
                            showControls();
                            break;
                        // Password change success from onDevicePwdEdited, with the NVR uid in obj.
                        // The sub-device lists are emptied and requested again, so the grid
                        // rebuilds from page 0 when the new list arrives.
                        case 7777:
                            String sid = (String) msg.obj;
                            currentPage = 0;
                            nvrDevice.subDeviceBuffer.clear();
                            nvrDevice.getSubDevices().clear();
                            channelManager.getNvrDeviceList(sid);
                            ToastDialogUtil.showToastWithDuration(LiveViewYLianNvrMultiActivity.this,
                                    getString(com.velbevo.ysee.R.string.MiMaXiuGaiChengGong), 0);
                            break;
                        // Password change failure: only the failure toast is shown.
                        case 7778:
                            ToastDialogUtil.showToastWithDuration(LiveViewYLianNvrMultiActivity.this,
                                    getString(com.velbevo.ysee.R.string.MiMaXiuGaiShiBai), 0);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The bundle is read before the switch for every message; messages sent without data give
        // a null name and index 0, which only message 2 uses.
        presetHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                String name = bundle.getString("presetName");
                int index = bundle.getInt("presetIndex");

                switch (msg.what) {
                    // One preset from onStatusFlag. Index 31 on a camera whose getCK is 1 also
                    // asks for its guard settings, which onDeviceInfo later writes into that
                    // entry.
                    case 2:
                        SearchResult result = new SearchResult();
                        result.setName(name);
                        result.setIndex(index);
                        if (currentDevice.getCK() == 1 && index == 31) {
                            channelManager.getPresetGuards(deviceUid, channel);
                        }
                        presetList.add(result);
                        if (isEmptyState && loadingDialog != null) {
                            loadingDialog.updatePresets(presetList);
                        }
                        break;
                    // Sent 100 ms after the first capability report: empties the list and shows or
                    // hides the preset entry by presetSupported.
                    case 995:
                        presetList.clear();
                        presetAdapter.notifyDataSetChanged();
                        isEmptyState = false;
                        presetLoading = true;
                        if (presetSupported) {
                            if (emptyPresetView != null) {
                                emptyPresetView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (emptyPresetView != null) {
                                emptyPresetView.setVisibility(View.GONE);
                            }
                        }
                        break;
                    // Sent by onMotion(true) after it dismisses the edit dialog. Unless the last
                    // row action was a replace, the list is reloaded; the row lock is released
                    // either way.
                    case 996:
                        showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                        if (!isPresetCancelled) {
                            presetList.clear();
                            isEmptyState = false;
                            presetLoading = true;
                            channelManager.getPresetList(deviceUid, channel);
                        }
                        isPresetReady = true;
                        break;
                    // End of the preset list from onStatusFlag: the empty-state views are chosen,
                    // the add row shown, and the list redrawn when it holds entries.
                    case 997:
                        updateEmptyViews();
                        if (addPresetLayout != null) {
                            addPresetLayout.setVisibility(View.VISIBLE);
                        }
                        if (presetAdapter != null && presetList.size() > 0) {
                            presetAdapter.notifyDataSetChanged();
                        }
                        break;
                    // Sent by onSpeaker(true): shows ShanChuChengGong, reloads the list and
                    // releases the row lock.
                    case 998:
                        showShortToast(com.velbevo.ysee.R.string.ShanChuChengGong);
                        presetList.clear();
                        presetAdapter.notifyDataSetChanged();
                        isEmptyState = false;
                        presetLoading = true;
                        channelManager.getPresetList(deviceUid, channel);
                        isPresetReady = true;
                        break;
                    // Sent by onRecording(true): shows TianJiaChengGong and reloads the list; the
                    // row lock is left as it is.
                    case 999:
                        showShortToast(com.velbevo.ysee.R.string.TianJiaChengGong);
                        presetList.clear();
                        presetAdapter.notifyDataSetChanged();
                        isEmptyState = false;
                        presetLoading = true;
                        channelManager.getPresetList(deviceUid, channel);
                        break;
                    // Sent for a false result by onRecording, onSpeaker and onMotion: releases the
                    // row lock and the replace marker.
                    case 1000:
                        isPresetReady = true;
                        isPresetCancelled = false;
                        showShortToast(com.velbevo.ysee.R.string.CaoZuoShiBai);
                        break;
                    default:
                        break;
                }
            }
        };
        connectCount = 0;
        // Retries the device connection every 5 seconds until it is online, giving up after 10 tries
        hideTimeoutTask = new Runnable() {
            @Override
            public void run() {
                AppLog.logVerboseAt("main", "\u8bbe\u5907\u91cd\u8fde\uff01\uff01ConnectCount =" + connectCount);
                connectCount++;
                if (currentDevice == null) {
                    return;
                }
                // For a currentDevice whose bleTimeout is 2 or 10 the runnable only logs and is
                // not posted again, which ends the retries.
                if (currentDevice.bleTimeout != 2 && currentDevice.bleTimeout != 10) {
                    if (connectCount > 10) {
                        Toast.makeText(LiveViewYLianNvrMultiActivity.this,
                                getText(com.velbevo.ysee.R.string.LianJieShiBai), Toast.LENGTH_SHORT).show();
                        finishWithResult();
                        finish();
                        return;
                    }
                    uiHandler.postDelayed(this, 5000L);
                    AppLog.logVerboseAt("main", "\u8bbe\u5907\u91cd\u8fde\uff01\uff01StopPPPP =" + connectCount);
                    // The session is stopped and then started again after a 2-second pause. The
                    // pause happens on a worker thread.
                    final String reconnectUid = deviceUid;
                    // The uid and device are copied into finals before the thread starts, so this
                    // attempt stops and starts the same session even if the fields change during
                    // the pause.
                    final DeviceInfo reconnectDevice = currentDevice;
                    new Thread() {
                        @Override
                        public void run() {
                            channelManager.StopPPPP(reconnectUid);
                            try {
                                Thread.sleep(2000L);
                            } catch (Exception e1) {}
                            AppLog.logVerboseAt("main", "\u8bbe\u5907\u91cd\u8fde\uff01\uff01StartPPPP =" + connectCount);
                            channelManager.StartPPPP(reconnectDevice.uid, reconnectUid, reconnectDevice.username,
                                    reconnectDevice.password, "");
                        }
                    }.start();
                    return;
                }
                AppLog.logVerboseAt("main",
                        "\u8bbe\u5907\u91cd\u8fde\uff01\uff01\u8bbe\u5907\u5df2\u7ecf\u5728\u7ebf \uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0dConnectCount ="
                        + connectCount);
            }
        };
        audioEnabled = false;
        // Every case runs inside one try block; an exception in a case is printed and ends the
        // handling of that message.
        uiHandler = new Handler() {
            @Override
            @SuppressLint("NewApi")
            public void handleMessage(Message msg) {
                try {
                    byte[] data = msg.getData().getByteArray("data");
                    msg.getData().getInt("avChannel");

                    switch (msg.what) {
                        // Connection status from onRecordStatus, in "param". Value 2 asks for the
                        // NVR's channel list; 5, 3, 6, 7 and 8 may start the reconnect runnable; 9
                        // closes the screen; 10 logs in again and cancels the reconnect.
                        case 0:
                            int res = msg.getData().getInt("param");
                            if (res == 2) channelManager.getNvrDeviceList(deviceUid); // online: the NVR lists its channels
                            if (res == 5 || res == 3 || res == 6 || res == 7 || res == 8) {
                                currentTimeMs = System.currentTimeMillis();
                                // At most one such status in three seconds is acted on: with the
                                // last at 10000 ms, one at 12500 is ignored and one at 13001 is
                                // handled and becomes the new mark.
                                if (currentTimeMs - lastFrameTimeMs > 3000L) {
                                    lastFrameTimeMs = currentTimeMs;
                                    // The runnable is posted only while this screen is on top, the
                                    // uid is longer than 19 characters and it has not been posted
                                    // before; resetAudioState then stops sound and talk.
                                    if (DeviceListFragment.isTopActivity(getClass().getSimpleName())
                                            && deviceUid != null && deviceUid.length() > 19 && !audioEnabled) {
                                        audioEnabled = true;
                                        uiHandler.post(hideTimeoutTask);
                                        resetAudioState();
                                    }
                                }
                            } else if (res == 9) {
                                Toast.makeText(LiveViewYLianNvrMultiActivity.this,
                                        getText(com.velbevo.ysee.R.string.LianJieShiBai), Toast.LENGTH_SHORT).show();
                                finishWithResult();
                                finish();
                            } else if (res == 10) {
                                // Logs in again with the current camera's credentials, shows the
                                // overlay until a frame arrives, and removes the pending reconnect
                                // runnable.
                                channelManager.Logindevice(deviceUid, currentDevice.username, currentDevice.password);
                                if (playbackController != null && !playbackController.isShowing()) {
                                    playbackController.show();
                                }
                                uiHandler.removeCallbacks(hideTimeoutTask);
                            }
                            break;
                        // Mode report: the param is passed to GetP2Pmode and the label is set the
                        // same way startLiveData sets it.
                        case 1:
                            p2pMode = channelManager.GetP2Pmode(deviceUid, msg.getData().getInt("param"));
                            if (UbiaApplication.enableFlagV) {
                                if (p2pMode == 2) {
                                    p2pLabel.setVisibility(View.VISIBLE);
                                    p2pLabel.setText("RELAY");
                                } else if (p2pMode == 3) {
                                    p2pLabel.setVisibility(View.VISIBLE);
                                    p2pLabel.setText("LAN");
                                } else {
                                    p2pLabel.setVisibility(View.VISIBLE);
                                    p2pLabel.setText("P2P");
                                }
                            } else {
                                p2pLabel.setVisibility(View.GONE);
                            }
                            break;
                        case 98:
                            ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this,
                                    getText(com.velbevo.ysee.R.string.ZhaoPianYiBaoCunDaoWDXC));
                            break;
                        // Channel switch confirmed by onConversionResult or onLivePlayStarted: the
                        // new currentDevice's name, channel and thumbnail are shown, its online
                        // check reset, the monitor's frame buffer cleared and the grid redrawn.
                        case 123:
                            if (currentDevice != null) {
                                titleText.setText(currentDevice.uid);
                                channel = currentDevice.getChannel();
                                snapshotBitmap = currentDevice.getThumbnail();
                                currentDevice.isOnlineCheck = false;
                            }
                            if (currentDevice != null && monitorView != null) {
                                monitorView.setChannel(channel);
                                monitorView.receiveFrameData(currentDevice.getThumbnail());
                                monitorView.clearFrameBuffer();
                            }
                            if (cameraPagerAdapter != null) {
                                cameraPagerAdapter.notifyDataSetChanged();
                            }
                            break;
                        // Sub-device list received: the grid pages are rebuilt with the cached
                        // height.
                        case 124:
                            setupGridPages(false);
                            break;
                        case 125:
                            if (cameraPagerAdapter != null) {
                                cameraPagerAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 406:
                            showShortToast(com.velbevo.ysee.R.string.BoFangShiShiShiPinSB);
                            break;
                        // Reconnect of a nonzero channel: the overlay is shown and a session
                        // channel opened for the current camera.
                        case 407:
                            playbackController.show();
                            channel = currentDevice.getChannel();
                            channelManager.creatSessionChannel(currentDevice.deviceUid, channel, channel);
                            break;
                        // Session channel ready (onCreateChannel or a channel-0 reconnect): adopts
                        // pendingCamera if one waits and, in single view, starts its quality-2
                        // stream. While isNvrSession is true the message ends there.
                        case 408:
                            if (!playbackController.isShowing()) {
                                playbackController.show();
                            }
                            if (pendingCamera != null) {
                                currentDevice = pendingCamera;
                            }
                            if (isLiveStreamActive) {
                                channelManager.StartPPPPLivestreamFromNvr(currentDevice.deviceUid, 2, currentDevice.getChannel());
                            }
                            if (isNvrSession) {
                                break;
                            }
                            reconnectPlay();
                            break;
                        // Clears isPendingAction three seconds after a successful reconnect.
                        case 409:
                            isPendingAction = false;
                            break;
                        case 809:
                            invalidateOptionsMenu();
                            break;
                        // Result of a setting change: 0 shows the XiuGaiChengGong toast, anything
                        // else XiuGaiShiBai.
                        case 4690:
                            if (msg.getData().getInt("Result") == 0) {
                                Toast.makeText(LiveViewYLianNvrMultiActivity.this,
                                        getText(com.velbevo.ysee.R.string.XiuGaiChengGong), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LiveViewYLianNvrMultiActivity.this,
                                        getText(com.velbevo.ysee.R.string.XiuGaiShiBai), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        // Highlights one of three mode options: "Result" 0, 1 and 2 select
                        // mode1Layout, mode2Layout and mode3Layout, other values change nothing.
                        case 4692: {
                            int mode = msg.getData().getInt("Result");
                            if (mode == 0) {
                                mode1Layout.setBackgroundColor(getResources().getColor(com.velbevo.ysee.R.color.blue));
                                mode3Layout.setBackgroundColor(Color.TRANSPARENT);
                                mode2Layout.setBackgroundColor(Color.TRANSPARENT);
                            } else if (mode == 1) {
                                mode1Layout.setBackgroundColor(Color.TRANSPARENT);
                                mode3Layout.setBackgroundColor(Color.TRANSPARENT);
                                mode2Layout.setBackgroundColor(getResources().getColor(com.velbevo.ysee.R.color.blue));
                            } else if (mode == 2) {
                                mode1Layout.setBackgroundColor(Color.TRANSPARENT);
                                mode3Layout.setBackgroundColor(getResources().getColor(com.velbevo.ysee.R.color.blue));
                                mode2Layout.setBackgroundColor(Color.TRANSPARENT);
                            }
                        }
                        break;
                        // PTZ reply in a 40-byte form: four little-endian ints at offsets 24, 28,
                        // 32 and 36 give the maximum level, maximum vertical, current level and
                        // current vertical positions; other lengths are ignored.
                        case 8462:
                            if (data.length == 40) {
                                ptzInfo.setMaxLevelPos(Packet.byteArrayToInt_Little(data, 24));
                                ptzInfo.setMaxVerPos(Packet.byteArrayToInt_Little(data, 28));
                                ptzInfo.setCurLevelPos(Packet.byteArrayToInt_Little(data, 32));
                                ptzInfo.setCurVerPos(Packet.byteArrayToInt_Little(data, 36));
                                AppLog.logErrorAt("R", "PtzInfoEvent.getMaxLevelPos = " + ptzInfo.getMaxLevelPos() + "PtzInfoEvent.getMaxVerPos = " + ptzInfo.getMaxVerPos() + "PtzInfoEvent.getCurLevelPos = " + ptzInfo.getCurLevelPos() + "PtzInfoEvent.setCurVerPos = " + ptzInfo.getCurVerPos());
                            }
                            break;
                        // The same reply in a 36-byte form, where the four ints start four bytes
                        // earlier, at offset 20.
                        case 8463:
                            if (data.length == 36) {
                                ptzInfo.setMaxLevelPos(Packet.byteArrayToInt_Little(data, 20));
                                ptzInfo.setMaxVerPos(Packet.byteArrayToInt_Little(data, 24));
                                ptzInfo.setCurLevelPos(Packet.byteArrayToInt_Little(data, 28));
                                ptzInfo.setCurVerPos(Packet.byteArrayToInt_Little(data, 32));
                                AppLog.logErrorAt("R", "PtzInfoEvent.getMaxLevelPos = " + ptzInfo.getMaxLevelPos() + "PtzInfoEvent.getMaxVerPos = " + ptzInfo.getMaxVerPos() + "PtzInfoEvent.getCurLevelPos = " + ptzInfo.getCurLevelPos() + "PtzInfoEvent.setCurVerPos = " + ptzInfo.getCurVerPos());
                            }
                            break;
                        // Reply with a return-data head: command 2 only logs the int at offset 24,
                        // and command 0 with getEngFlag 1 shows the ShanChuChengGong toast.
                        case 8465:
                            AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead head = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
                            switch (head.getCmd()) {
                                case 2:
                                    if (head.getEngFlag() == 1) {
                                        AppLog.logVerboseAt("R", "alarm get   cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, 24));
                                    } else {
                                        Packet.byteArrayToInt_Little(data, 24);
                                    }
                                    break;
                                case 0:
                                    if (head.getEngFlag() == 1) {
                                        Toast.makeText(LiveViewYLianNvrMultiActivity.this,
                                                getText(com.velbevo.ysee.R.string.ShanChuChengGong), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        connStatus = "";
        currentDevice = null;
        pendingCamera = null;
        nvrDevice = null;
        soundOn = false;
        isSpeaking = false;
        monitorView = null;
        isRecording = false;
        lastFrameTimeMs = 0L;
        currentTimeMs = 0L;
        selectedCell = 0;
        // Start with four cells per page until startLiveData sees more than four sub-devices.
        gridCellCount = 4;
        currentPage = 0;
        presetAdapter = new PresetAdapter();
        // Passes each notice to handleNotify, which clears the audio queue through onAction.
        notifierCallback = new ActionListener() {
            @Override
            public void onAction() {
                handleNotify();
            }
        };
        isDialogShowing = false;
        errorShown = false;
        audioVolumeChanged = false;
        bitmapCache = new Bitmap[2];
        isFrameReady = false;
        // Starts true so the first frame dismisses the overlay shown by onCreate.
        destroyed = true;
        bufferA = new int[1];
        bufferB = new int[1];
        snapshotBitmap = null;
        countCache = 0;
        popupWidth = 0;
        gridHeight = 0;
        maxMonitorHeight = 0;
        isPresetLoaded = false;
        liveState = 0;
        isPaused = false;
        isAutoRefresh = true;
        switchCount = 0;
        isOtherChooseOpen = false;
        channelReady = false;
        showControlScreen = 98;
        hideControlScreen = 99;
        hasSdcard = false;
        utility = new Utility();
        firstFrameReceived = false;
        isEmptyState = false;
        presetList = new ArrayList<SearchResult>();
        // Preset dialog actions, each a single manager request for the current uid and channel.
        presetListener = new PresetDialog.PresetListener() {
            @Override
            public void onAddPreset(String presetName) {
                channelManager.addPreset(deviceUid, channel, presetName, 0);
            }

            @Override
            public void onRefreshPresets() {
                channelManager.getPresetList(deviceUid, channel);
            }

            @Override
            public void onGoToPreset(int index) {
                channelManager.goPreset(deviceUid, channel, index);
            }

            @Override
            public void onDeletePreset(int index) {
                channelManager.delPresetOne(deviceUid, channel, index);
            }
        };
        pageMode = 103;
        isLoadingRecords = false;
        allImages = new ArrayList<RecordItem>();
        // Keys are "yyyy-MM-dd" strings, so reversed string order is reversed date order and the
        // newest day comes first in the album list.
        imagesByDate = new TreeMap<String, ArrayList<RecordItem>>(new Comparator<String>() {
            @Override
            public int compare(String s1, String s2) {
                return s2.compareTo(s1);
            }
        });
        // Message 1 (scan finished) and 1111 (no folder) both refresh the date list and show the
        // empty view when no day has files; message 2 only redraws it.
        dateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                    case 1111:
                        dateWheelAdapter.updateGroups(imagesByDate);
                        if (imagesByDate.size() == 0) {
                            photoListView.setVisibility(View.GONE);
                            emptyRecordingView.setVisibility(View.VISIBLE);
                        } else {
                            photoListView.setVisibility(View.VISIBLE);
                            emptyRecordingView.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        dateWheelAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
        lastCount = 0;
        countStreak = 0;
        popupMenuHeight = 0;
        channelCount = 1;
        guardsEnabled = false;
        // Starts in single view.
        isLiveStreamActive = true;
        channelDevices = new ArrayList<DeviceInfo>();
        monitor1 = null;
        monitor2 = null;
        monitor3 = null;
        monitor4 = null;
        activeMonitorIndex = 1;
        finishing = false;
        // Wrapped so that adds and removes from different threads keep the list consistent.
        frameQueue = Collections.synchronizedList(new ArrayList<VideoFrame>());
        // Hands queued frames to the split-screen monitor showing their channel, and to the main monitor
        frameDispatchThread = new Thread() {
            @Override
            public synchronized void run() {
                try {
                    finishing = false;
                    // Polls every 10 ms, with another 10 ms wait when nothing is queued, until
                    // onDestroy sets finishing. onCreate starts this thread once; a Thread cannot
                    // be started twice.
                    while (!finishing) {
                        Thread.sleep(10L);

                        if (frameQueue.size() <= 0) {
                            Thread.sleep(10L);
                            continue;
                        }

                        VideoFrame frame = frameQueue.remove(0);
                        // The frame's channel string is compared with each slot's channel number,
                        // for example "3" with getChannel 3; only the first matching slot receives
                        // it, and entries after the fourth never do.
                        for (int i = 0; i < channelDevices.size(); i++) {
                            if (frame.channel.equals("" + channelDevices.get(i).getChannel())) {
                                if (i == 0) {
                                    monitor1.addFrameBuffer(frame);
                                } else if (i == 1) {
                                    monitor2.addFrameBuffer(frame);
                                } else if (i == 2) {
                                    monitor3.addFrameBuffer(frame);
                                } else if (i == 3) {
                                    monitor4.addFrameBuffer(frame);
                                }
                                break;
                            }
                        }

                        // The main monitor also gets frames of its own channel, in full screen or
                        // single view.
                        if ((isFullScreen || isLiveStreamActive)
                                && frame.channel.equals("" + monitorView.getChannel())) {
                            monitorView.addFrameBuffer(frame);
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        };
        isFirstLoad = true;
        canSwitchChannel = true;
        // START codes need a DeviceInfo in obj, CHANGE codes read pendingCamera, and the other
        // codes use no data.
        messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DeviceInfo cameraDevice = (DeviceInfo) msg.obj;
                switch (msg.what) {
                    // Ends the three-second grid switch throttle.
                    case 999:
                        canSwitchChannel = true;
                        break;
                    // Shows slot 1 with the channel's name and online state and points its monitor
                    // at that channel and thumbnail; the next three codes do the same for slots 2
                    // to 4.
                    case MESSAGE_START_CHANNEL1:
                        showMonitor1Info(true, cameraDevice.uid, cameraDevice.isAuthorized);
                        monitor1.setChannel(cameraDevice.getChannel());
                        monitor1.attachCamera(cameraDevice.getThumbnail());
                        break;
                    case MESSAGE_START_CHANNEL2:
                        showMonitor2Info(true, cameraDevice.uid, cameraDevice.isAuthorized);
                        monitor2.setChannel(cameraDevice.getChannel());
                        monitor2.attachCamera(cameraDevice.getThumbnail());
                        break;
                    case MESSAGE_START_CHANNEL3:
                        showMonitor3Info(true, cameraDevice.uid, cameraDevice.isAuthorized);
                        monitor3.setChannel(cameraDevice.getChannel());
                        monitor3.attachCamera(cameraDevice.getThumbnail());
                        break;
                    case MESSAGE_START_CHANNEL4:
                        showMonitor4Info(true, cameraDevice.uid, cameraDevice.isAuthorized);
                        monitor4.setChannel(cameraDevice.getChannel());
                        monitor4.attachCamera(cameraDevice.getThumbnail());
                        break;
                    // One channel: the slots after the first are hidden. SHOW_MONITOR2 and 3 hide
                    // the slots after the second and the third.
                    case MESSAGE_SHOW_MONITOR1_INFO:
                        showMonitor2Info(false, "", false);
                        showMonitor3Info(false, "", false);
                        showMonitor4Info(false, "", false);
                        break;
                    case MESSAGE_SHOW_MONITOR2_INFO:
                        showMonitor3Info(false, "", false);
                        showMonitor4Info(false, "", false);
                        break;
                    case MESSAGE_SHOW_MONITOR3_INFO:
                        showMonitor4Info(false, "", false);
                        break;
                    // Brings the single-view monitor in front of the split layout and points it at
                    // the current channel and thumbnail.
                    case MESSAGE_FINALIZE_LIVESTREAM:
                        monitorView.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.INVISIBLE);
                        monitorView.bringToFront();
                        bottomPanel.bringToFront();
                        monitorView.attachCamera(currentDevice.getThumbnail());
                        monitorView.setChannel(currentDevice.getChannel());
                        break;
                    // No channels: all four slots are hidden.
                    case MESSAGE_HIDE_ALL_MONITOR_INFO:
                        showMonitor1Info(false, "", false);
                        showMonitor2Info(false, "", false);
                        showMonitor3Info(false, "", false);
                        showMonitor4Info(false, "", false);
                        break;
                    // Highlights the active slot once startAllChannelStreams has finished.
                    case MESSAGE_REFRESH_DEFAULT_MODE:
                        highlightSplit(true, activeMonitorIndex);
                        break;
                    // Moves the active slot's monitor to pendingCamera's channel and shows its
                    // name and state.
                    case MESSAGE_CHANGE_MONITOR1_STREAM:
                        monitor1.setChannel(pendingCamera.getChannel());
                        showMonitor1Info(true, pendingCamera.uid, pendingCamera.isAuthorized);
                        break;
                    case MESSAGE_CHANGE_MONITOR2_STREAM:
                        monitor2.setChannel(pendingCamera.getChannel());
                        showMonitor2Info(true, pendingCamera.uid, pendingCamera.isAuthorized);
                        break;
                    case MESSAGE_CHANGE_MONITOR3_STREAM:
                        monitor3.setChannel(pendingCamera.getChannel());
                        showMonitor3Info(true, pendingCamera.uid, pendingCamera.isAuthorized);
                        break;
                    case MESSAGE_CHANGE_MONITOR4_STREAM:
                        monitor4.setChannel(pendingCamera.getChannel());
                        showMonitor4Info(true, pendingCamera.uid, pendingCamera.isAuthorized);
                        break;
                    // Sent after a slot is replaced: allows startAllChannelStreams again and runs
                    // it, restarting each slot's stream.
                    case MESSAGE_CLEAR_AND_HIDE_MONITOR:
                        isFirstLoad = true;
                        startAllChannelStreams();
                        break;
                    case 1016:
                        // Re-requests the live stream every 6 seconds, giving up after 5 tries
                        if (liveRetryEnabled && isLiveStreamActive) {
                            // The counter is reset to 0 by a grid switch, and a first frame or
                            // onPause removes the pending retry.
                            if (channelSwitchState >= 5) {
                                showShortToast(com.velbevo.ysee.R.string.BoFangShiShiShiPinSB);
                                finish();
                                break;
                            }
                            channelManager.creatSessionChannel(deviceUid, currentDevice.getChannel(), currentDevice.getChannel());
                            channelManager.StartPPPPLivestreamFromNvr(deviceUid, streamType, currentDevice.getChannel());
                            sendEmptyMessageDelayed(1016, 6000L);
                            channelSwitchState++;
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

	/**
	 * Sorts records newest first with nulls last; loadImages uses it. For lhs time 100 and rhs
	 * time 200, rhs minus lhs is 100, so 1 is returned and the record at 200 comes first.
	 */
	private class TimeComparator implements Comparator {
		public int compare(Object a, Object b) {
			return compareByTime((RecordItem) a, (RecordItem) b);
		}

		public int compareByTime(RecordItem lhs, RecordItem rhs) {
			if (rhs == null)
				return -1;
			else if (lhs == null)
				return 1;
			else if (rhs.time - lhs.time < 0)
				return -1;
			else if (rhs.time - lhs.time > 0)
				return 1;

			return 0;
		}
	}

	/**
	 * 横屏布局
	 */
	@SuppressWarnings("deprecation")
	private void setupLandscapeLayout() {
		// Builds the landscape layout and restarts live data on it: window flags keep the screen
		// on and full screen, the content view is replaced, views are bound again, and the stream
		// is requested with isPlaying cleared.
		isLandscape = true;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// setContentView creates new views, so every bound view and listener below must be found
		// again.
		setContentView(R.layout.new_nvr_live_view_multi_landscape);
		bindViews();
		bottomPanel = (LinearLayout) findViewById(R.id.monitor_menu_llayout); // as in portrait: the menu under the monitor
		liveOverlayPanel = (FrameLayout) findViewById(R.id.live_save_photo_fl); // and the snapshot button
		liveOverlayPanel.setOnClickListener(this);
		bindPageViews(); // the channel pages, as in portrait
		// screenWidth is the landscape width from here on; popup widths are fractions of it.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// The previous monitor is detached and recycled before the new layout's monitor is taken.
		if (monitorView != null) {
			monitorView.deattachCamera();
			monitorView.recycled();
		}
		monitorView = null;
		monitorView = (Monitor) findViewById(R.id.monitorLayout);
		monitorView.setIsHorizontal(true);
		anchorView = findViewById(R.id.mview_rl);
		monitorView.setMaxZoom(3.0f);
		// The new monitor reports to frameHandler like the old one.
		monitorView.setHandle(frameHandler);
		initViews2();
		infoText = (TextView) findViewById(R.id.mytime);
		monitorView.invalidate();
		
		// initViews binds the sound and loudspeaker buttons used below, so it runs before them.
		initViews();
		findViewById(R.id.live_regulate_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);
		if (multiChannelButton != null) {
			multiChannelButton.setVisibility(View.GONE);
		}
		controlBottomRl = (RelativeLayout) findViewById(R.id.control_bottom_new);
		titleFatherRl = (RelativeLayout) findViewById(R.id.title_father);
		// The title and bottom bars are made partly transparent over the video (alpha 148 and 100
		// of 255).
		titleFatherRl.getBackground().setAlpha(148);
		bottomMenuLl = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottomMenuLl.getBackground().setAlpha(100);
		findViewById(R.id.live_video_fl).setOnClickListener(this);
		fpsLabel = (TextView) findViewById(R.id.text_number);
		fpsLabel.setVisibility(View.GONE);
		fpsShadowLabel = (TextView) findViewById(R.id.text_number_new);
		// Sets the sound and loudspeaker icons for the four combinations of soundOn and
		// audioAllowed; both off also stops any sound and talk.
		if(!soundOn && !audioAllowed){
          loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
          soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
          resetAudioState();
	    }else{
	    	if(soundOn && !audioAllowed){
				soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
		    	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
		    }
		    if(!soundOn && audioAllowed){
		    	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
		    	soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
		    }
		    if(soundOn && audioAllowed){
		    	soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
		    	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
		    }
	    }
		
		
		// Highlights the option for the current stream type in the quality popup and sets the
		// quality label; other values change nothing.
		if(streamType==2){
			qualityStdFl.setBackgroundColor(this.getResources().getColor(R.color.white));
			qualityStdText.setTextColor(getResources().getColor(R.color.black));
			alarmFrame.setBackgroundColor(Color.TRANSPARENT);
			alarmFrame.setSelected(false);
			frameLayout.setBackgroundColor(Color.TRANSPARENT);
			frameLayout.setSelected(false);
			qualityText.setText(this.getString(R.string.BiaoQing));
		}else if(streamType==1){

			qualityStdFl.setBackgroundColor(Color.TRANSPARENT);
			qualityStdText.setSelected(false);
			alarmFrame.setBackgroundColor(getResources().getColor(R.color.white));
			alarmFrame.setSelected(true);
			frameLayout.setBackgroundColor(Color.TRANSPARENT);
			frameLayout.setSelected(false);
			qualityText.setText(this.getString(R.string.GaoQing));
		}else if(streamType==3){

			qualityStdFl.setBackgroundColor(Color.TRANSPARENT);
			qualityStdText.setSelected(false);
			alarmFrame.setBackgroundColor(Color.TRANSPARENT);
			alarmFrame.setSelected(false);
			frameLayout.setBackgroundColor(getResources().getColor(R.color.white));
			frameLayout.setSelected(true);
			qualityText.setText(StringUtil.formatQuality(currentDevice));
		}
				
		// Cleared so startLiveData requests the stream again for the new monitor.
		isPlaying = false;
		startLiveData();
		
		monitorView.setmUid(deviceUid);
		monitorView.setChannel(channel);
		if (!StringUtil.isEmpty(deviceId))titleText.setText(deviceId);

		if(menuPopup!=null&&menuPopup.isShowing())menuPopup.dismiss();
		if(calendarPopup!=null&&calendarPopup.isShowing())calendarPopup.dismiss();


		// The playback timeline is hidden in landscape until a record source is picked.
		findViewById(R.id.timelineView).setVisibility(View.GONE);
	}

	/**
	 * 竖屏布局
	 */
	@SuppressWarnings({ "deprecation", "NewApi" })
	private void setupPortraitLayout() {
		// Builds the portrait layout: a full-width monitor 0.6 times the screen width high, the
		// split monitors and grid pages, then restarts live data.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.new_nvr_live_view_multi_portrait);
		bindViews();
		findViewById(R.id.live_video_fl).setOnClickListener(this); // record, as in landscape
		isLandscape = false;
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		anchorView = findViewById(R.id.mview_rl);
		fpsLabel = (TextView) findViewById(R.id.text_number);
		fpsLabel.setVisibility(View.VISIBLE);
		fpsLabel = (TextView) findViewById(R.id.text_number);
		fpsLabel.setVisibility(View.VISIBLE);
		if (multiChannelButton != null) {
			multiChannelButton.setVisibility(View.VISIBLE);
		}
		liveOverlayPanel = (FrameLayout) findViewById(R.id.live_save_photo_fl);
		liveOverlayPanel.setOnClickListener(this);
		
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		getWindowManager().getDefaultDisplay().getHeight();

		// For a 1080-pixel-wide screen the monitor is 648 pixels high, until onWindowFocusChanged
		// or setMonitorVisible sizes it again.
		double monitorHeight = screenWidth * 0.6;
		bottomPanel = (LinearLayout) findViewById(R.id.monitor_menu_llayout);

		// The previous monitor is released first, since the new layout brings its own.
		if (monitorView != null) {
			monitorView.deattachCamera();
			monitorView.recycled();
		}
		monitorView = null;
		monitorView = (Monitor) findViewById(R.id.monitorLayout);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) monitorHeight);
		monitorView.setLayoutParams(lp);
		monitorView.setIsHorizontal(false);
		monitorView.setMaxZoom(3.0f);
		
		// The new monitor shows the current channel's thumbnail until frames arrive.
		if(currentDevice!=null){
			monitorView.setChannel(currentDevice.getChannel());
			monitorView.attachCamera(currentDevice.getThumbnail());
		}
		monitorView.invalidate();
		monitorView.setHandle(frameHandler);
		initViews2();
		findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_rl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(this);
		// initViews runs before bindPageViews and refreshLiveViews, which need the pager views of
		// the new layout.
		initViews();
		bindPageViews();
		refreshLiveViews();
		
		monitorView.invalidate();
		infoText = (TextView) findViewById(R.id.mytime);
		
		// Same four-way choice of sound and loudspeaker icons as in landscape.
		if(!soundOn && !audioAllowed){
        	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
        	soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);

        	resetAudioState();
		}else{
	        if(soundOn && !audioAllowed){
				soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
		    	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
		    }
		    if(!soundOn && audioAllowed){
		    	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
		    	soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
		    }
		 
		    if(soundOn && audioAllowed){
		    	soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
		    	loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
		    }
		}
		// The recording label follows the recorder, which lives on across layout changes.
		if (recorder != null && recorder.isRecording()) {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
		}
		
		qualityStdText.setTextColor(getResources().getColor(R.color.font_black_white));
		if(streamType==2){
			qualityStdFl.setBackgroundColor(this.getResources().getColor(R.color.white));
			qualityStdText.setTextColor(getResources().getColor(R.color.black));
			alarmFrame.setBackgroundColor(Color.TRANSPARENT);
			alarmFrame.setSelected(false);
			frameLayout.setBackgroundColor(Color.TRANSPARENT);
			frameLayout.setSelected(false);
			qualityText.setText(this.getString(R.string.BiaoQing));
		}else if(streamType==1){

			qualityStdFl.setBackgroundColor(Color.TRANSPARENT);
			qualityStdText.setSelected(false);
			alarmFrame.setBackgroundColor(getResources().getColor(R.color.white));
			alarmFrame.setSelected(true);
			frameLayout.setBackgroundColor(Color.TRANSPARENT);
			frameLayout.setSelected(false);
			qualityText.setText(this.getString(R.string.GaoQing));
		}else if(streamType==3){

			qualityStdFl.setBackgroundColor(Color.TRANSPARENT);
			qualityStdText.setSelected(false);
			alarmFrame.setBackgroundColor(Color.TRANSPARENT);
			alarmFrame.setSelected(false);
			frameLayout.setBackgroundColor(getResources().getColor(R.color.white));
			frameLayout.setSelected(true);
			qualityText.setText(StringUtil.formatQuality(currentDevice));
		}
		

		if(menuPopup!=null&&menuPopup.isShowing())menuPopup.dismiss();
		if(calendarPopup!=null&&calendarPopup.isShowing())calendarPopup.dismiss();
		monitorView.setmUid(deviceUid);
		monitorView.setChannel(channel);
		if (!StringUtil.isEmpty(deviceId))titleText.setText(deviceId);
				
		// Cleared so startLiveData requests the stream for the new views.
		isPlaying = false;
		startLiveData();
	
	}

	/**
	 * Finds the grid pager and its page indicator in the current layout; each layout setup calls
	 * it after setContentView.
	 */
	private void bindPageViews() {
		childPager = (SteViewPage) findViewById(R.id.nvr_child_vp);
		pageRadioGroup = (RadioGroup) findViewById(R.id.nvr_page_rg);
		rootFl = (FrameLayout) getWindow().getDecorView().getRootView();
	}

	/** Rebuilds the channel grid pages on the views just bound, once the NVR is known. */
	private void refreshLiveViews() {
		if (nvrDevice != null && gridContainerLl != null) {
			setupGridPages(true);
		}
	}

	/** Opens the playback panel with its timeline and asks for the record bitmap of the day shown. */
	private void openPlayback() {
		applyLayoutMode(102);
		refreshRecordBitmap();
	}

	/** A notice drops the audio buffered so far, as the link's clear-buffer notice does. */
	private void handleNotify() {
		onAction();
	}

	/** The camera's configuration report; this screen takes what it needs from onConfigUpdate. */
	@Override
	public void onDeviceConfig(String uid, String ssid, String ip, int subnetMask, int gateway, int dns, int cloudPort, int ret, int isLogin, int databaseOn, int reg, int wnpcam, int recording,
			int usbstate, int video, int motionCaping, int dayNight, int scheduleTrigger, int binNum, int quality, int record, int ioAlarm, int bright, int contrast, int saturation,
			int hue, int motionSensitivity, int gEV, int devState, int reserved) {
	}

	private void setupGridPages(boolean getHeight) {
		// Nothing is built while the NVR has no sub-devices.
		if (nvrDevice.getSubDevices().size() == 0) {
			return;
		}
		int total = nvrDevice.getSubDevices().size();
		// Pages needed, rounded up: 10 sub-devices at 4 per page give 3 pages, at 9 per page 2.
		final int pageCount = (total % gridCellCount == 0 ?
				total / gridCellCount : (total / gridCellCount) + 1);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gridContainerLl.getLayoutParams();
		lp.topMargin = 16;
		lp.leftMargin = 9;
		lp.rightMargin = 9;
		gridContainerLl.setLayoutParams(lp);
		// The pager needs the container's laid-out height, so a layout listener that removes
		// itself builds it after the next layout. When getHeight is true it is also built at once
		// with the height known now.
		gridContainerLl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				gridContainerLl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				if (gridHeight == 0) {
					setupGridPager(gridContainerLl.getHeight(), pageCount, false);
				} else {
					setupGridPager(gridHeight, pageCount, false);
				}
			}
		});
		if (getHeight) {
			if (gridHeight == 0) {
				setupGridPager(gridContainerLl.getHeight(), pageCount, true);
			} else {
				setupGridPager(gridHeight, pageCount, true);
			}
		}
	}

	/**
	 * Once gridHeight holds a height, later heights are ignored and it is used, so cell sizes stay
	 * the same between rebuilds.
	 */
	private void setupGridPager(int height, int pageCount, boolean isGetHeight) {
		if (gridHeight == 0) {
			gridHeight = height;
		} else {
			height = gridHeight;
		}
		// A forced rebuild drops the cached page list and adapter held in the two view tags.
		if (isGetHeight) {
			pageRadioGroup.setTag(null);
			childPager.setTag(null);
		}
		// Page views and indicator buttons are built only when no page list is cached in the
		// indicator's tag.
		if (pageRadioGroup.getTag() == null) {
			List<View> views = new ArrayList<View>();
			pageRadioGroup.removeAllViews();
			if (gridCellCount == 4) {
				childPager.setRowNum(2);
			} else if (gridCellCount == 9) {
				childPager.setRowNum(3);
			}
			for (int i = 0; i < pageCount; i++) {
				GridView gridView = (GridView) LayoutInflater.from(LiveViewYLianNvrMultiActivity.this).inflate(R.layout.item_nvr_child_gridview, null);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				if (gridCellCount == 4) {
					gridView.setNumColumns(2);
				} else if (gridCellCount == 9) {
					gridView.setNumColumns(3);
				}
				// Each cell's height is the grid height less the indicator, divided by the rows:
				// 600 pixels with a 40-pixel indicator and 2 rows give 280.
				gridView.setAdapter(new NvrGridAdapter(i, this, pageCount, (height - pageRadioGroup.getLayoutParams().height) / childPager.getRowNum()));
				gridView.setBackgroundColor(getResources().getColor(R.color.gray_light));

				views.add(gridView);
				// One indicator button per page; it cannot be clicked and only follows the pager.
				RadioButton radioButton = new RadioButton(this);
				radioButton.setButtonDrawable(R.drawable.home_rb_selector);
				radioButton.setClickable(false);
				radioButton.setGravity(Gravity.CENTER);

				RadioGroup.LayoutParams layoutParam = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				layoutParam.setMargins(0, 0, 8, 0);
				layoutParam.weight = 1;
				pageRadioGroup.addView(radioButton, layoutParam);
			}
			pageRadioGroup.setTag(views);
		}
		// The adapter cached in the pager's tag is reused while its page list is unchanged.
		cameraPagerAdapter = (ViewPagerAdapter) childPager.getTag();
		if (cameraPagerAdapter == null) {
			cameraPagerAdapter = new ViewPagerAdapter((List<View>) pageRadioGroup.getTag());
			childPager.setTag(cameraPagerAdapter);
		}
		childPager.setAdapter(cameraPagerAdapter);
		((RadioButton) pageRadioGroup.getChildAt(currentPage)).setChecked(true);
		childPager.setCurrentItem(currentPage);
		// Selecting a page checks its indicator, remembers the page for rebuilds and refreshes
		// every page.
		childPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				((RadioButton) pageRadioGroup.getChildAt(index)).setChecked(true);
				currentPage = index;
				if (cameraPagerAdapter != null) {
					cameraPagerAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Chooses the preset panel's state: the list when presets exist, the no-preset tips when the
	 * end of an empty list was reported, and the getting_preset_tip text otherwise.
	 */
	private void updateEmptyViews() {
		if (presetList.size() > 0) {
			if (noPresetTipsLayout != null) {
				noPresetTipsLayout.setVisibility(View.GONE);
			}
			if (deviceListView != null) {
				deviceListView.setVisibility(View.VISIBLE);
			}
			if (emptyPresetText != null) {
				emptyPresetText.setVisibility(View.GONE);
			}
		} else if(isEmptyState){
			if(emptyPresetText != null){
				emptyPresetText.setVisibility(View.GONE);
			}
			if (noPresetTipsLayout != null) {
				noPresetTipsLayout.setVisibility(View.VISIBLE);
			}

		}else {
			if (noPresetTipsLayout != null) {
				noPresetTipsLayout.setVisibility(View.GONE);
			}
			if (deviceListView != null) {
				deviceListView.setVisibility(View.GONE);
			}

			if (emptyPresetText != null) {
				emptyPresetText.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Restarts the current channel's stream through channelManagement and turns talk on or off by
	 * audioAllowed, then rebinds the preset views. Uids of 19 characters or fewer are ignored.
	 */
	private void reconnectPlay(){
		if(deviceUid ==null || deviceUid.length()<=19)return;
		AppLog.logFrameChange(getClass().getSimpleName(), " reCon Play");
		currentDevice.isOnlineCheck = false;
		// Clearing isOnlineCheck first makes onFrameData drop empty frames until the restarted
		// stream's first nonempty one.
		channelManagement.StartPPPPLivestreamFromNvr(deviceUid, streamType, currentDevice.getChannel());
	    if(!audioAllowed){
	    	stopTalk();
	    }else{
			startTalk();
			if(currentDevice.getStreamType() == 0){
				boolean soundOn = this.soundOn;
			}
		}
	    
	    if(!audioAllowed){
	    	stopTalk();
	    }else{
			startTalk();
			if(currentDevice.getStreamType() == 0){
				boolean soundOn = this.soundOn;
			}
		}
	    
		// initPresetViews does nothing in full screen.
		initPresetViews();
	}

	private void insertImageToGallery(File file) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName()); // by its name, as PhotoSaver makes it (apps may not set _data)
		contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
	}

	/**
	 * Leaves the screen: reports dev_uuid, dev_uid and the stream type as the result, stops sound,
	 * talk and the reconnect runnable, tells the static handler with message 77777 (the uid in
	 * obj, arg1 -1), and finishes.
	 */
	private void finishWithResult() {
		this.playbackController.show();
		if (monitorView != null) {
			monitorView.deattachCamera();
		}
		resetAudioState();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", this.devUuid);
		bundle.putString("dev_uid", this.deviceUid);
		bundle.putByteArray("snapshot", null);
		// The value stored under "camera_channel" is streamType.
		bundle.putInt("camera_channel", this.streamType);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		this.exitRequested = true;
		uiHandler.removeCallbacks(hideTimeoutTask);
		// Skipped while no other class has set the static handler.
		if (handler != null) {
			Message msg = handler.obtainMessage(77777);
			msg.obj = deviceUid;
			msg.arg1 = -1;
			handler.sendMessage(msg);
		}
		stopAudioPlayback();
		finish();
		System.gc();
	}

	/**
	 * Writes the bitmap as a JPEG of quality 90, replacing any file at the path, and registers it
	 * with the gallery only when the write succeeds. An empty or null path, or any exception while
	 * writing, returns false.
	 */
	private boolean saveBitmapToFile(String absoluteFilePath, Bitmap bitmap) {
		if(absoluteFilePath == null || absoluteFilePath.length() <= 0){
			// 文件名不能为空
			 return false;
		}

		FileOutputStream outputStream = null;
		try {
			outputStream = new FileOutputStream(absoluteFilePath, false);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
			outputStream.flush();
			outputStream.close();
		}catch(Exception ex){
			ex.printStackTrace();
			if(outputStream != null){
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return false;
		}
		insertImageToGallery(new File(absoluteFilePath));
		return true;
	}

//消息处理器

    @Override
    public View makeView() {
        // Gives a ViewSwitcher a plain TextView for each child it needs.
        return new TextView(this);
    }

    /**
     * Result handling by request and result code; combinations not listed leave the screen as it
     * is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99: the monitor is found again and attached to the current camera.
        if (requestCode == 99) {
            monitorView = (Monitor) findViewById(R.id.monitorLayout);
            if (isFullScreen) {
                monitorView.setOnClickListener(this);
            }
            monitorView.setMaxZoom(3f); // 设置最大缩放倍数
            monitorView.attachCamera(this.currentDevice.getCamera());
            monitorView.receiveFrameData(currentDevice.getCamera());
        } else if (requestCode == 2 && resultCode == 3) {
            // Result 3 from the settings screen (request 2) closes this screen.
            AppLog.logVerboseAt("LiveViewActivity", "finish This Activity");
            finish();
        } else if (resultCode == 123) {
            // Result 123 passes the same dev_uuid, dev_uid and stream type back with result 123
            // and closes.
            Intent oi = new Intent(this, LiveViewYLianNvrMultiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", devUuid);
            bundle.putString("dev_uid", deviceUid);
            bundle.putByteArray("snapshot", null);
            bundle.putInt("camera_channel", streamType);// 代表是第几摄像头,也就是通道
            oi.putExtras(bundle);
            setResult(123, oi);
            finish();
        } else if (resultCode == 1112) {
            // Result 1112, like result 100 from settings, passes the received data back as 33333
            // and closes.
            data.getExtras().getString("dev_uid");
            setResult(33333, data);
            finish();
        } else if (requestCode == 2 && resultCode == 100) {
            setResult(33333, data);
            finish();
        } else if (resultCode == 1193046) {
            // Result 1193046 leaves through finishWithResult.
            finishWithResult();
            finish();
        }
    }

    /**
     * Handles rotation without recreating the activity: the layout for the new orientation is
     * built and the amplify icon set to match.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // retryFlags and isFirstLoad are reset so the new layout's split slots start their streams
        // again.
        registerToApp();
        retry = true;
        retryFlags = -1;
        isFirstLoad = true;
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            infoText.invalidate();
            setupLandscapeLayout();
            isFullScreen = true;
            if (amplifyButton != null) {
                if (isFullScreen) {
                    amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
                } else if (!isFullScreen) {
                    amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
                }
            }
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            infoText.invalidate();
            isFullScreen = false; // before the setup, which sizes the video for the screen it is on
            setupPortraitLayout();
            if (amplifyButton != null) {
                if (isFullScreen) {
                    amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
                } else if (!isFullScreen) {
                    amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
                }
            }
        }
    }

    /**
     * Sets up the first layout, popups, audio objects and callbacks; devices are looked up and
     * streams started later in onResume through initDeviceViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.logVerboseAt("test", getClass().getSimpleName() + "   onCreate Current start time = " + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        exitRequested = false;
        gestureDetector = new GestureDetector(this, new LiveGestureListener(this));
        setContentView(R.layout.new_nvr_live_view_multi_portrait);
        // Uncaught exceptions from any thread go to a SnapshotRecorder with crashListener.
        Thread.setDefaultUncaughtExceptionHandler(new SnapshotRecorder(
                crashListener));
        // The intent must carry extras; dev_nickName becomes the default title.
        Bundle bundle = getIntent().getExtras();
        defaultTitle = bundle.getString("dev_nickName");
        initViews();
        audioDecoder = new AudioFrameQueue();
        audioPlayer2 = new AudioRecorder(this);
        progressOverlay = playbackController = new ProgressOverlay(this); // one overlay: back to live calls it by the other name
        playbackController.show();
        initMenuPopup();
        resources = getResources();
        deviceName = resources.getString(R.string.ZaiXianRenShu);
        // The quality, confirmation and record-source popups are built once here and reused.
        showQualityPopup();
        showCreateGroupPopup();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        try {
            // A version suffix of "13" selects showSdSelectPopupUp and sets isSmallScreen; any
            // other suffix, or an exception, selects showSdSelectPopupDown.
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

        // Reads the NVR uid, uuid, channel and connection status; the channel defaults to 0.
        bundle = this.getIntent().getExtras();
        deviceUid = bundle.getString("dev_uid");
        devUuid = bundle.getString("dev_uuid");
        channel = bundle.getInt("nvrChannel", 0);
        connStatus = bundle.getString("conn_status");
        AppLog.logVerboseAt("main", "Liveview onCreate this.mDevUID =" + deviceUid);
        running = true;

        presetLoading = true;

        AppLog.logVerboseAt("test", getClass().getSimpleName() + "   onCreate Current end time = " + System.currentTimeMillis());

        // Every five seconds this thread unlocks the preset row buttons and clears the replace
        // marker, so a result that never arrives blocks them for at most five seconds. It ends
        // when onDestroy clears refreshLoopRunning.
        new Thread() {
            public void run() {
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
        clickListener = new MenuClickListener();

        // Playback end notice, handled on the UI thread: the overlay is dismissed, code 7 shows
        // BoFangYiJieShu and result -1 shows BoFangLuXiangShiBai.
        TripleIntListenerHub.getInstance().setListener(new TripleIntCallback() {
            @Override
            public void onTriple(int i, final int code, final int result) {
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
        // Started once here; it runs until onDestroy sets finishing.
        frameDispatchThread.start();
    }

    /**
     * Builds the small popup_i popup; a touch outside or a dismiss closes it, and its buttons
     * button_in_1 and button_in_2 are handled in onClick.
     */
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
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    confirmPopup.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Turns off talk and sound when they are on and shows the muted icons. Exceptions, such as
     * views not yet bound, are printed and ignored.
     */
    protected void resetAudioState() {
        try {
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

    /**
     * Starts listening: the shared queue and controller are taken, the queue cleared and playback
     * started with the camera's codec at full music volume. For device type 0 the audio thread
     * request goes out at once and startAudioFromNvr 300 ms later.
     */
    protected void startAudio() {
        audioDecoder = AudioFrameQueue.getInstance();
        audioPlayer = VoiceTalkController.getOrCreate(audioDecoder, this, this);

        startAudioPlayback();
        // Locked on the activity, as are stopAudio, startLive and the playback helpers, so a start
        // and a stop do not interleave on the controller.
        synchronized (this) {
            audioStarted = true;
            audioDecoder.clear();
            audioPlayer.startTalk(currentDevice.getAudioCodec());
            maxStreamVolume();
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

    /**
     * Stops listening: the icon changes on the UI thread; if a controller exists it is stopped,
     * the queue cleared and, for device type 0, the stop request sent with stopAudioFromNvr 300 ms
     * later.
     */
    protected void stopAudio() {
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

    /**
     * Starts talk: the microphone recorder takes the camera's codec and the controller is started.
     * After a 500 ms sleep on the calling thread the controller's record state must be 1 for the
     * recorder to start and startTalkToNvr to be sent; otherwise the LuYinChuShiHuaShiBQCKQXSFBGB
     * toast is shown and isTalking stays false.
     */
    protected void startTalk() {
        if (audioPlayer2 != null) {
            audioPlayer2.setCodec(currentDevice, currentDevice.getAudioCodec());
            audioPlayer2.initCodec();
            audioDecoder = AudioFrameQueue.getInstance();
            audioPlayer = VoiceTalkController.getOrCreate(audioDecoder, this, this);
            startAudioPlayback();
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

    /**
     * Stops the controller and clears the queue, each only when present.
     */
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

    /**
     * Restarts the controller with the camera's codec and clears the queue.
     */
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

    /**
     * Ends talk: hides the talk icon, stops the recorder and controller and sends stopTalkToNvr;
     * isTalking and the icon are reset even when there is no recorder.
     */
    protected void stopTalk() {
        if (talkIcon != null) {
            talkIcon.setVisibility(View.GONE);
        }
        if (audioPlayer2 != null) {
            audioPlayer2.stop();
            stopAudioPlayback();
            channelManager.stopTalkToNvr(deviceUid,
                    channel);
        }
        isTalking = false;
        loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
    }

    /**
     * Back in full screen returns to portrait and consumes the key; otherwise the screen reports
     * its result and the key goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullScreen) {

                System.gc();
                isFullScreen = false;

                // Requesting portrait and then sensor forces the rotation now while leaving later
                // rotation to the device.
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return true;

            } else {
                finishWithResult();
                stopAudioPlayback();
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Teardown: the record is stopped first, the loops told to end, every slot stream stopped, the
     * main monitor released, the result reported, sub-devices unchecked and their sessions left,
     * and the split monitors released; deviceUid is cleared last because the steps before use it.
     */
    @Override
    protected void onDestroy() {
        stopRecordingSafe();
        refreshLoopRunning = false;

        destroyed = true;
        finishing = true;
        running = false;

        // Each slot channel's stream is stopped on the NVR.
        for (int i = 0; i < channelDevices.size(); i++) {
            CPPPPChannelManagement
                    .getInstance().StopPPPPLivestreamFromNvr(nvrDevice.deviceUid,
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

        for (int i = 0; i < nvrDevice.getSubDevices().size(); i++) {
            nvrDevice.getSubDevices().get(i).isChecked = false;
        }
        // Sessions of slot channels other than 0 are closed.
        for (int i = 0; i < channelDevices.size(); i++) {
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
        deviceUid = null;

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Saves the latest snapshot bitmap: for uid "ABC" and channel 3 it writes
     * lastSnapshotPath/ABC/ABC3.jpg, replacing the previous one. Without a bitmap or a camera it
     * returns; without storage it shows a toast.
     */
    public void saveSnapshot() {
        if (snapshotBitmap == null || currentDevice == null) {
            return;
        }
        boolean sdCardExist = FileUtil.isStorageAvailable();
        if (sdCardExist) {
            File nearfile = new File(UbiaApplication.lastSnapshotPath);
            // Folders are created one level at a time; a failure is ignored and shows up as a
            // failed write.
            File file = new File(nearfile.getAbsolutePath() + "/" + this.deviceUid);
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

            String photoPath = file.getAbsoluteFile() + "/" + this.deviceUid + currentDevice.getChannel() + ".jpg";
            Bitmap currentBitmap = snapshotBitmap;
            // A recycled bitmap can no longer be compressed, so it is skipped.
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

    /**
     * Leaving the foreground saves a snapshot, stops every slot stream, marks playing as stopped
     * so the next start requests streams again, stops sound and talk and cancels the retry.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AppLog.logVerboseAt("main", "LiveView on onPause");
        saveSnapshot();
        for (int i = 0; i < channelDevices.size(); i++) {
            CPPPPChannelManagement
                    .getInstance().StopPPPPLivestreamFromNvr(nvrDevice.deviceUid,
                            channelDevices.get(i).getChannel());
        }
        isPlaying = false;
        isFirstLoad = true;
        resetAudioState();

        messageHandler.removeMessages(1016);
    }

    /**
     * Asks for a new connection password for one sub-device; an empty entry shows a toast, a
     * non-empty one is sent by editDevicePwd and the dialog closes.
     */
    private void showChangePwdDialog(final DeviceInfo deviceInfo) {
        final AlertDialog mylbDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        LayoutInflater inflater = mylbDialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.item_camera_pwd_change_home, (ViewGroup) null);
        mylbDialog.setView(dialogView);

        pwdEditText = (EditTextDrawable) dialogView.findViewById(R.id.camera_connect_pwd_et);
        TextView cancel = (TextView) dialogView.findViewById(R.id.name_change_cancel);
        TextView change = (TextView) dialogView.findViewById(R.id.name_change_ok);
        TextView tv = (TextView) dialogView.findViewById(R.id.pwd_tv);
        // The prompt names the sub-device's channel number.
        tv.setText(getString(R.string.ShuRu) + getString(R.string.TongDao) + deviceInfo.getChannel() + getString(R.string.LianJieMiMa));
        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = pwdEditText.getText().toString();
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

        // Adds the show and hide password icons to the field.
        new PasswordVisibilityHelper(this, pwdEditText).setDrawables
                (R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
        mylbDialog.show();
    }

    private void editDevicePwd(DeviceInfo deviceInfo, String pwd) {
        channelManager.editDevicePwdFromNvr(deviceInfo.deviceUid,
                deviceInfo.getChannel(), deviceInfo.username, pwd);
    }

    /**
     * Clears the list, shows the loading text, requests the channel's presets and shows the popup
     * at the bottom of the video area, building it the first time.
     */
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
        channelManager.getPresetList(deviceUid, channel);
        presetRequested = true;
        if (presetPopup == null) {
            showPresetPopup();
        }
        presetPopup.showAtLocation((View) findViewById(R.id.mview_rl), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Binds the portrait preset panel views and their visibility; in full screen nothing is bound.
     */
    private void initPresetViews() {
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

    /**
     * Same as MonitorTouchListener; initViews2 gives one to each monitor with that monitor's view
     * id.
     */
    class GestureTouchListener implements View.OnTouchListener {
        int channel = -1;
        GestureDetector gestureDetector;

        public GestureTouchListener(int channel) {
            this.channel = channel;
            gestureDetector = new GestureDetector(LiveViewYLianNvrMultiActivity.this, new MonitorDoubleTapListener(channel));
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }
    }

    /**
     * Finds the current camera and the split channels, builds the layout for the current
     * orientation and registers the channel, device and session callbacks. onResume calls it each
     * time, so the layout is rebuilt and the callbacks replaced on every resume.
     */
    protected void initDeviceViews() {
        frameRate = -1;
        // On the first run the current camera is the NVR sub-device whose getDg equals channel;
        // when the NVR has no sub-devices yet, the NVR itself is used.
        if (currentDevice == null && !StringUtil.isEmpty(deviceUid)) {
            DeviceInfo hostDevice = DeviceListFragment.getDeviceByUid(deviceUid);
            if (hostDevice != null) {
                List<DeviceInfo> subDevices = hostDevice.getSubDevices();
                nvrDevice = DeviceListFragment.getDeviceByUid(deviceUid);
                if (subDevices != null && subDevices.size() > 0) {
                    for (int i = 0; i < subDevices.size(); i++) {
                        if (subDevices.get(i).getDg() == channel) {
                            currentDevice = subDevices.get(i);
                            channelDevices.add(currentDevice);
                            titleText.setText(currentDevice.uid);
                            break;
                        }
                    }
                } else {
                    currentDevice = DeviceListFragment.getDeviceByUid(deviceUid);
                }
            }
        }

        // Fill up to four channels with the other authorized sub-devices.
        if (channelDevices.size() <= 1) {
            // Slots are filled only while at most one is set: authorized sub-devices other than
            // the current one are added in list order until four are held. With sub-devices 1 to 6
            // authorized and 2 current, the slots become 2, 1, 3, 4.
            for (int i = 0; i < nvrDevice.getSubDevices().size(); i++) {
                if (channelDevices.size() >= 4)
                    break;
                if (nvrDevice.getSubDevices().get(i).isAuthorized)
                    if (nvrDevice.getSubDevices().get(i).getDg() != currentDevice.getDg())
                        channelDevices.add(nvrDevice.getSubDevices().get(i));
            }
        }

        // Rotations 0 and 180 count as portrait.
        int orientation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getOrientation();

        if (orientation == Surface.ROTATION_0
                || orientation == Surface.ROTATION_180) {
            AppLog.logVerboseAt("test", getClass().getSimpleName() + "   setupViewInPortraitLayout Current start time = " + System.currentTimeMillis());

            setupPortraitLayout();
            AppLog.logVerboseAt("test", getClass().getSimpleName() + "   setupViewInPortraitLayout Current end time = " + System.currentTimeMillis());
        } else {
            setupLandscapeLayout();
        }

        NvrChannelListenerHub.getInstance().setListener(new SnapshotCallback() {
            @Override
            public void onEventSearched(String uid, EventPlaybackFragment.EventRecord record, boolean success) {
            }

            @Override
            public void onRecordTypeSet(boolean success) {
            }

            @Override
            public void onTimeZoneSet(boolean success) {
            }

            @Override
            public void onTimeZoneResult(int timeZone, int dstEnable, int dstWeeks) {
            }

            // A successful conversion adopts the waiting camera, stops sound and talk and posts
            // 123 to show it.
            @Override
            public void onConversionResult(String uid, boolean success) {
                if (success && pendingCamera != null) {
                    currentDevice = pendingCamera;
                    channelSwitched = true;
                    soundOn = false;
                    destroyed = false;
                    stopAudio();
                    stopTalk();
                    uiHandler.sendEmptyMessage(123);
                }
            }

            @Override
            public void onRecordTypeResult(int offset, int intervalSec, boolean enable) {
            }
        });
        NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {
            @Override
            public void onDeviceInfoResult(String uid, boolean success, DeviceInfo device) {
                // Only reports for this NVR are used.
                if (!uid.equalsIgnoreCase(deviceUid)) return;
                if (success) {
                    // On success the list is complete: the NVR is marked connected, message 124
                    // builds the grid and the pager is refreshed again 200 ms later.
                    nvrDevice.setSubDevices(nvrDevice.subDevices);
                    nvrDevice.isAuthorized = true; // the NVR answered: it is connected
                    // Opened before the list came, the view shows the NVR itself: the channel it plays becomes the current camera.
                    for (DeviceInfo sub : nvrDevice.getSubDevices())
                        if (channelDevices.isEmpty() && sub.getDg() == currentDevice.getDg()) channelDevices.add(currentDevice = sub);
                    uiHandler.sendEmptyMessage(124);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (cameraPagerAdapter != null)
                                cameraPagerAdapter.notifyDataSetChanged();
                        }
                    }, 200);
                } else {
                    // Each report with success false delivers one sub-device to append; a
                    // lastEventId of 0 clears the list first, so that report begins a new list.
                    if (device.lastEventId == 0) {
                        nvrDevice.subDevices.clear();
                    }
                    // Sub-devices inherit the NVR's credentials.
                    device.username = currentDevice.username;
                    device.password = currentDevice.password;
                    device.deviceUid = currentDevice.deviceUid;
                    device.user = currentDevice.user;
                    device.setIpText(FileUtil.readIp(device));
                    nvrDevice.subDevices.add(device);
                }
            }

            // Live start result: failure posts 406; success marks the channel switched and playing
            // and, in an NVR session, adopts the waiting camera with its getDg as channel.
            @Override
            public void onLivePlayStarted(boolean success) {
                if (!success) {
                    isPlaying = false;
                    uiHandler.sendEmptyMessage(406);
                } else {
                    channelSwitched = true;
                    isPlaying = true;
                    if (isNvrSession && pendingCamera != null) {
                        currentDevice = pendingCamera;
                        channel = currentDevice.getDg();
                        channelSwitched = true;
                        soundOn = false;
                        destroyed = false;
                        stopAudio();
                        stopTalk();
                        uiHandler.sendEmptyMessage(123);
                    }
                }
            }

            // The result goes to frameHandler: 7777 with the uid on success, 7778 on failure.
            @Override
            public void onDevicePwdEdited(String uid, boolean success) {
                if (success) {
                    Message msg = frameHandler.obtainMessage(7777);
                    msg.obj = uid;
                    frameHandler.sendMessage(msg);
                } else {
                    frameHandler.sendEmptyMessage(7778);
                }
            }

            // State 0 with success refreshes the grid; any other report updates the NVR's
            // sub-device timeouts.
            @Override
            public void onChildConnectionState(String uid, int state, int workMode, int sessionMode, boolean success) {
                if (success && state == 0) {
                    uiHandler.sendEmptyMessage(125);
                } else {
                    nvrDevice.updateSubDeviceTimeout(workMode, sessionMode);
                }
            }

            // A channel change on the current NVR empties and reloads its sub-device list.
            @Override
            public void onChannelChanged(String uid) {
                if (uid.equals(currentDevice.deviceUid)) {
                    nvrDevice.subDevices.clear();
                    channelManager.getNvrDeviceList(uid);
                }
            }

            @Override
            public void onChildConnectionChanged(DeviceInfo subDevice, int workMode) {
            }

            @Override
            public void onThumbnail(String uid, int channelIndex, Bitmap snapshot) {
            }

            @Override
            public void onApAccountResult(String uid, String resultData, boolean success) {
            }

            @Override
            public void onDeviceAdded(String uid, boolean success) {
            }

            @Override
            public void onDeviceInfo(String uid, boolean success, int updateIndex, int totalCount) {
            }

            @Override
            public void onApListenerStarted(boolean success) {
            }

            @Override
            public void onDeviceResult(boolean success, DeviceInfo info) {
            }

            @Override
            public void onDeviceDeleted(String uid, boolean success) {
            }

            @Override
            public void onChannelReplaced(boolean success) {
            }

            @Override
            public void onDeviceEdited(String uid, boolean success) {

            }
        });
        channelManager.getNvrDeviceList(deviceUid); // a session already online lists its channels now
        // Session callbacks: channel creation success posts 408, failure 406.
        SessionDispatcher.getInstance().

                setListener(new ConnectCallback() {
                    @Override
                    public void onCreateChannel(boolean success) {
                        if (success) {
                            uiHandler.sendEmptyMessage(408);
                        } else {
                            uiHandler.sendEmptyMessage(406);
                        }
                    }

                    @Override
                    public void onChannelReconnect(String uid, boolean success) {
                        // Reconnects of other uids are ignored, and only the first success counts
                        // until a grid click clears channelReady.
                        if (!currentDevice.deviceUid.equals(uid)) {
                            return;
                        }
                        if (channelReady)
                            return;
                        if (success) {
                            channelReady = true;
                            channel = currentDevice.getDg();
                            // Channel 0 goes straight to 408; other channels open a session first
                            // through 407. Either way isPendingAction is cleared three seconds
                            // later.
                            if (channel == 0) {
                                uiHandler.sendEmptyMessage(408);
                            } else {
                                uiHandler.sendEmptyMessage(407);
                            }
                            uiHandler.sendEmptyMessageDelayed(409, 3000);
                        } else {
                            uiHandler.sendEmptyMessage(406);
                        }
                    }

                    @Override
                    public void onExitChannel(boolean success) {
                    }
                });
    }

    /**
     * Registers this screen for playback and setting callbacks, prepares the grid in portrait,
     * asks for advanced device info after one second and shows the connection mode; unless already
     * playing, it starts the single-view stream or all split streams.
     */
    private void startLiveData() {
        if (currentDevice != null) {
            p2pMode = currentDevice.bleState;
        }
        AppLog.logDebugAt("main", "初始化 ，开启直播界面，initData  initData.UID=" + deviceUid);
        // Without the manager nothing else can be requested.
        if (channelManager == null) {
            return;
        }

        channelManager.setPlayInterface(this);
        channelManager.setCallBack_GSetSystemParmCallbackResult(this);
        if (!isFullScreen) {
            channelManager.getNvrChildDeviceConnectionState(deviceUid);
            // More than four sub-devices switch the grid to nine cells per page.
            if (nvrDevice.getSubDevices().size() > 4)
                gridCellCount = 9;
            setupGridPages(false);
        }

        AppLog.logVerboseAt("main", "LiveView  streamType = " + streamType);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLog.logVerboseAt("main", "initData  sendIOCtrl");
                channelManager.PPPPGetDevAdvanceInfoCTL(deviceUid, channel);
            }
        }, 1000);

        // currentDevice must be set here; its bleState is passed to GetP2Pmode.
        p2pMode = channelManager.GetP2Pmode(deviceUid, currentDevice.bleState);
        if (UbiaApplication.enableFlagV) {
            if (p2pMode == 2) {
                p2pLabel.setVisibility(View.VISIBLE);
                p2pLabel.setText("RELAY");
            } else if (p2pMode == 3) {
                p2pLabel.setVisibility(View.VISIBLE);
                p2pLabel.setText("LAN");
            } else {
                p2pLabel.setVisibility(View.VISIBLE);
                p2pLabel.setText("P2P");
            }
        } else {
            p2pLabel.setVisibility(View.GONE);
        }
        // isPlaying is cleared by layout setup, onPause and quality changes, so each of those
        // requests the stream again.
        if (!isPlaying) {
            currentDevice.isOnlineCheck = false;
            setMonitorVisible(isLiveStreamActive);
            if (isLiveStreamActive) {
                if (monitorView != null && currentDevice != null) {
                    monitorView.attachCamera(currentDevice.getThumbnail());
                    monitorView.receiveFrameData(currentDevice.getThumbnail());
                }

                // Message 1008 (MESSAGE_FINALIZE_LIVESTREAM) shows the large monitor; the session
                // and stream for the camera's getDg are then requested and the retry posted for
                // six seconds later.
                messageHandler.sendEmptyMessage(1008);
                channelManager.creatSessionChannel(deviceUid, currentDevice.getDg(), currentDevice.getDg());
                channelManager.StartPPPPLivestreamFromNvr(deviceUid, streamType, currentDevice.getDg());
                messageHandler.sendEmptyMessageDelayed(1016, 6 * 1000);
                isPaused2 = true; // until the first frame, which cancels the 1016 retry
            } else {
                // Split view starts every slot's stream and highlights the active slot.
                startAllChannelStreams();
                highlightSplit(true, activeMonitorIndex);
            }
        }
    }

    /**
     * Replaces the intent and reads the uid, uuid and status from it; channel and views are left
     * as they are until onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        AppLog.logVerboseAt("main", "LiveView onNewIntent setIntent(intent) ");
        setIntent(intent);
        Bundle bundle = this.getIntent().getExtras();
        deviceUid = bundle.getString("dev_uid");
        devUuid = bundle.getString("dev_uuid");
        connStatus = bundle.getString("conn_status");
        AppLog.logVerboseAt("main", "Liveview onNewIntent this.mDevUID =" + deviceUid);
    }

    /**
     * Shows the overlay, rebuilds devices and layout through initDeviceViews, and closes the
     * screen unless the current camera is authorized.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logVerboseAt("main", "LiveView on onResume");
        AppLog.logVerboseAt("test", getClass().getSimpleName() + "   onResume Current start time = " + System.currentTimeMillis());
        playbackController.show();
        isForeground = true;
        // Cleared so the overlay stays until a new frame arrives.
        firstFrameReceived = false;

        initDeviceViews();

        if (currentDevice != null && currentDevice.isAuthorized) {
            if (titleText != null && currentDevice != null && currentDevice.uid != null) {
                titleText.setText(currentDevice.uid);
            }
            frameRate = -1;
            AppLog.logVerboseAt("test", getClass().getSimpleName() + "   onResume Current time = " + System.currentTimeMillis());
            currentDevice.isCamera = true;
            return;
        }
        finishWithResult();
        finish();
    }

    private final com.sylato.vr.VideoDecoder frameDecoder = new com.sylato.vr.VideoDecoder(true);

    /** The frame, decoded to a picture, goes to the monitors that show its channel (frameDispatchThread). */
    private void queueFramePicture(byte[] data, int frameChannel) {
        // A frame that fails to decode gives null and is dropped; otherwise the picture is
        // re-encoded as JPEG at quality 80 and queued with its channel as a string.
        Bitmap picture = frameDecoder.decodeToBitmap(1, 0, false, data, null);
        if (picture == null) return;
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        VideoFrame frame = new VideoFrame();
        frame.channel = "" + frameChannel;
        frame.data = jpeg.toByteArray();
        frameQueue.add(frame);
    }

    /**
     * Called on the stream thread for each video frame; synchronized so frames are handled one at
     * a time. It drops frames of the wrong channel or seek, queues the rest for drawing and
     * recording, and updates the frame rate label and the timeline.
     */
    @Override
    public synchronized void onFrameData(String uid, final byte[] data, final int len, int width, int fps, final int timestamp, int frameChannel, final AVFrame avFrame) {

        if (currentDevice == null) {
            return;
        }
        // Head type 10 is a live frame; in single view it is dropped unless it belongs to the selected channel
        // and a channel switch has completed, so frames from the previous channel are never drawn.
        if (avFrame.getbHeadType() == 10) {
            setTimeLineVisible(true);
            if (isLiveStreamActive && (avFrame.getChannel() != currentDevice.getDg() || !channelSwitched)) {
                AppLog.logErrorAt("", "nvr视频直播，通道号不匹配，丢弃  mDevice.getiChannel():" + currentDevice.getDg() + "  frame.getChannel():" + avFrame.getChannel());
                return;
            }
        }
        // Playback frames (head types 14 and 16) clear isLiveSwitching and must carry the current
        // seek serial in their channel field.
        if (avFrame.getbHeadType() == 16 || avFrame.getbHeadType() == 14) {
            setTimeLineVisible(false);
            if (recordingOffset != avFrame.getChannel()) {
                AppLog.logErrorAt("", "nvr回放，通道操作号不匹配，丢弃  bReqSerial：" + recordingOffset + "  mDevice.getiChannel(): " + avFrame.getChannel());
                return;
            }
        }

        // With enableFlagY set, handleFrameData also stores the frame and marks the camera online.
        if (UbiaApplication.enableFlagY) {
            handleFrameData(uid, data, len, width, fps, timestamp, frameChannel, avFrame);
        }

        // In single view only the current camera's frames are drawn and recorded.
        if (isLiveStreamActive && currentDevice.getDg() == frameChannel) {
            if (len == 0 && !currentDevice.isOnlineCheck) {
                currentDevice.isOnlineCheck = false;
                AppLog.logFrameChange(getClass().getSimpleName(), "No I frame after the switch");
                return;
            }
            // The first accepted frame marks the camera online, so later empty frames pass.
            currentDevice.isOnlineCheck = true;
            firstFrameReceived = true;
            queueFramePicture(data, frameChannel);
            if (recorder.isRecording()) recorder.addVideoFrame(avFrame); // the record gets the channel shown, as it plays
            if (isPaused2) {
                isPaused2 = false;
                messageHandler.removeMessages(1016);
            }
        } else if (!isLiveStreamActive) {
            // In split view every frame is queued and the dispatch thread picks its slot.
            queueFramePicture(data, frameChannel);
        }

        // Logs the decode counts each time they reach 100 frames and starts counting again.
        if (frameCountI + errorFrameCount == 100) {
            AppLog.logFrameChange(getClass().getSimpleName(), frameChannel + "decode Success: " + frameCountI + " ,error: " + errorFrameCount + " ,success rate : " + frameCountI + "%");
            frameCountI = 0;
            errorFrameCount = 0;
        }
        // Lets frameHandler dismiss the overlay while destroyed is set.
        if (isForeground && firstFrameReceived) {
            frameHandler.sendEmptyMessage(1);
        }

        // A change of frame rate updates both labels on the UI thread and dismisses the overlay.
        if (frameRate != fps) {
            frameRate = fps;
            LiveViewYLianNvrMultiActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (fpsLabel != null) {
                        if (fpsShadowLabel != null) {
                            fpsShadowLabel.setText(deviceName + String.valueOf(frameRate));
                            fpsShadowLabel.setVisibility(View.VISIBLE);
                        }
                        fpsLabel.setText(deviceName + String.valueOf(frameRate));
                    }
                    if (playbackController != null) {
                        playbackController.dismiss();
                    }
                }
            });
        }
        // Callbacks with len 1 move the timeline: playback frames by their own time, live frames
        // by the wall clock.
        if (len == 1) {

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    playbackController.dismiss();
                    if (avFrame.getbHeadType() == 132 ||
                            avFrame.getbHeadType() == 12 ||
                            avFrame.getbHeadType() == 14 ||
                            avFrame.getbHeadType() == 16) {
                        // Playback frames: show the frame's own time on the timeline.
                        if (rockBackToLivePhotoText != null && timelineScroll != null
                                && !timelineScroll.isDragging) {
                            long millis = timestamp * 1000L;
                            rockBackToLivePhotoText.setText("" + DateTimeUtil.formatSecondsAsTimeOfDay(timestamp));
                            // Offset into the day shown: a timestamp 3600 seconds after the day
                            // start scrolls to 3600.
                            int currTimeCount = timestamp - timelineScroll.getToadyStartTime();
                            timelineScroll.scrollToOffset(currTimeCount);
                            // An offset of 86400 or more means the frame is from a later day, so
                            // the date is moved to the frame's date and the record bitmap
                            // reloaded.
                            if (currTimeCount >= 86400) {
                                dateChanged = false;
                            }
                            if (!dateChanged) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(millis);
                                currentYear = c.get(Calendar.YEAR);
                                currentMonth = c.get(Calendar.MONTH) + 1;
                                currentDay = c.get(Calendar.DAY_OF_MONTH);
                                timelineScroll.setCurrentDay(currentDay);
                                timelineScroll.setCurrentMonth(currentMonth);
                                timelineScroll.setCurrentYear(currentYear);
                                refreshRecordBitmap();
                                dateChanged = true;
                            }
                        }
                    } else if (avFrame.getbHeadType() == 10 ||
                            avFrame.getbHeadType() == 128) {
                        // Live frames: show the current wall-clock time.
                        if (rockBackToLivePhotoText != null && timelineScroll != null
                                && !timelineScroll.isDragging) {
                            Date date = new Date();
                            String dateStr = new SimpleDateFormat("HH:mm:ss").format(date);
                            rockBackToLivePhotoText.setText(dateStr);
                            // For live frames the offset is the current time in seconds less the
                            // day start.
                            int currTimeCount = (int) (System.currentTimeMillis() / 1000L - timelineScroll.getToadyStartTime());
                            timelineScroll.scrollToOffset(currTimeCount);
                        }
                    }
                }
            });
        }
    }

	/**
	 * A single tap calls showControls and is not consumed.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		showControls();
		return false;
	}

	public void showControls() {

		if (!isFullScreen) {
			return;
		}
		if (timelineScroll != null && (timelineScroll.isScrolling
				|| timelineScroll.isTouching || timelineScroll.isFlinging == true)) {
			return;
		}

	}

	/**
	 * Builds the confirmation popup with the ShanChuYuZhiWei text; its create and cancel buttons
	 * go to onClick, and a touch outside dismisses it.
	 */
	public void showCreateGroupPopup() {
		createGroupView = LayoutInflater.from(this).inflate(
				R.layout.popup_create_group_d, null);
		createConfirmButton = (Button) createGroupView
				.findViewById(R.id.popup_create_group_create_d);
		createCancelButton = (Button) createGroupView
				.findViewById(R.id.popup_create_group_cancel_d);

		TextView textView = (TextView) createGroupView
				.findViewById(R.id.delsonsertxt);
		textView.setText(this.getText(R.string.ShanChuYuZhiWei));
		createConfirmButton.setOnClickListener(this);
		createCancelButton.setOnClickListener(this);
		createGroupPopup = new PopupWindow(createGroupView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		createGroupPopup.setFocusable(true);
		createGroupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		createGroupPopup
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		createGroupPopup.setOutsideTouchable(true);
		createGroupPopup.setBackgroundDrawable(new ColorDrawable(0));
		createGroupPopup
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						createGroupPopup.dismiss();
					}
				});
		createGroupPopup.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					createGroupPopup.dismiss();
					return false;
				}
				return false;
			}
		});
	}

	/**
	 * Builds the quality popup: 168 pixels high on screens under 1300 pixels, 252 otherwise, 378
	 * when 1080p is supported. The width is a quarter of screenWidth, a fifth for menu layout type
	 * 1, a seventh in full screen; a 1280-pixel-high screen without 1080p gives 168.
	 */
	public void showQualityPopup() {
		qualityPopupView = LayoutInflater.from(this).inflate(
				R.layout.live_setting_pop_ylian_in_up, null);
		initQualityPopupViews();
		int height = 0;
		if (screenHeight < 1300) {
			height = 168;
		} else {
			height = 252;
		}
		popupWidth = screenWidth / 4;
		if (currentDevice != null && currentDevice.getSupport1080p() == 1) {
			height = 378;
		}
		if (currentDevice != null && currentDevice.getMenuLayoutType() == 1) {
			popupWidth = screenWidth / 5;
		}
		if (isFullScreen) {
			popupWidth = screenWidth / 7;
		}

		menuPopup = new PopupWindow(qualityPopupView, popupWidth, height, true);
		menuPopup.setFocusable(true);
		menuPopup.setOutsideTouchable(true);
		menuPopup.setBackgroundDrawable(new ColorDrawable(0));
		menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				menuPopup.dismiss();
			}
		});

	}

	/**
	 * Binds the three quality options to onClick. The 1080p option is shown only when the camera
	 * reports support and the HD option only when getHideHd is 0; with no camera yet both keep the
	 * layout's visibility.
	 */
	private void initQualityPopupViews() {
		qualityStdFl = (FrameLayout) qualityPopupView
				.findViewById(R.id.pop_vga_fl);
		qualityStdText = (TextView) qualityPopupView
				.findViewById(R.id.pop_vga_tv);
		qualityStdFl.setOnClickListener(this);
		alarmFrame = (FrameLayout) qualityPopupView
				.findViewById(R.id.pop_hd_fl);
		alarmFrame.setOnClickListener(this);
		frameLayout = (FrameLayout) qualityPopupView
				.findViewById(R.id.pop_1080p_fl);
		if (currentDevice != null) {
			if (currentDevice.getSupport1080p() == 1) {
				frameLayout.setVisibility(View.VISIBLE);
			} else {
				frameLayout.setVisibility(View.GONE);
			}
		}

		if (currentDevice != null) {
			if (currentDevice.getHideHd() == 0) {
				alarmFrame.setVisibility(View.VISIBLE);
			} else {
				alarmFrame.setVisibility(View.GONE);
			}
		}
		frameLayout.setOnClickListener(this);
	}

	/**
	 * Dismisses the popup and highlights one of four options by index; other indexes only dismiss.
	 */
	private void highlightFourOptions(int index) {
		menuPopup.dismiss();
		if (index == 0) {
			option1Layout.setBackgroundColor(getResources().getColor(
					R.color.blue));
			option2Layout.setBackgroundColor(0x00000000);
			option3Layout.setBackgroundColor(0x00000000);
			option4Layout.setBackgroundColor(0x00000000);
		} else if (index == 1) {
			option1Layout.setBackgroundColor(0x00000000);
			option2Layout.setBackgroundColor(getResources().getColor(
					R.color.blue));
			option3Layout.setBackgroundColor(0x00000000);
			option4Layout.setBackgroundColor(0x00000000);
		} else if (index == 2) {
			option1Layout.setBackgroundColor(0x00000000);
			option2Layout.setBackgroundColor(0x00000000);
			option3Layout.setBackgroundColor(getResources().getColor(
					R.color.blue));
			option4Layout.setBackgroundColor(0x00000000);
		} else if (index == 3) {
			option1Layout.setBackgroundColor(0x00000000);
			option2Layout.setBackgroundColor(0x00000000);
			option3Layout.setBackgroundColor(0x00000000);
			option4Layout.setBackgroundColor(getResources().getColor(
					R.color.blue));
		}
	}

	/**
	 * Highlights one of three options by index, then dismisses the popup.
	 */
	private void highlightTabs(int index) {
		if (index == 0) {
			tab1Layout.setBackgroundColor(getResources().getColor(R.color.blue));
			tab2Layout.setBackgroundColor(0x00000000);
			tab3Layout.setBackgroundColor(0x00000000);
		} else if (index == 1) {
			tab1Layout.setBackgroundColor(0x00000000);
			tab2Layout.setBackgroundColor(getResources().getColor(
					R.color.blue));
			tab3Layout.setBackgroundColor(0x00000000);
		} else if (index == 2) {
			tab1Layout.setBackgroundColor(0x00000000);
			tab2Layout.setBackgroundColor(0x00000000);
			tab3Layout.setBackgroundColor(getResources().getColor(
					R.color.blue));
		}
		menuPopup.dismiss();
	}

	/**
	 * Highlights one of three mode options by index, then dismisses the popup; uiHandler message
	 * 4692 does the same from a device reply.
	 */
	private void highlightModes(int index) {
		if (index == 0) {
			mode1Layout
					.setBackgroundColor(getResources().getColor(R.color.blue));
			mode3Layout.setBackgroundColor(0x00000000);
			mode2Layout.setBackgroundColor(0x00000000);
		} else if (index == 1) {
			mode1Layout.setBackgroundColor(0x00000000);
			mode3Layout.setBackgroundColor(0x00000000);
			mode2Layout
					.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (index == 2) {
			mode1Layout.setBackgroundColor(0x00000000);
			mode3Layout
					.setBackgroundColor(getResources().getColor(R.color.blue));
			mode2Layout.setBackgroundColor(0x00000000);
		}
		menuPopup.dismiss();
	}

	/**
	 * Shows which record source is chosen: deviceType 1 highlights pop_nvr_fl, 2 highlights
	 * pop_sd_fl, anything else neither. With isSmallScreen the popup uses selection and white
	 * background, otherwise colors and icons.
	 */
	private void updateStorageSelection(int type) {
		if (1 == this.deviceType) {
			if (isSmallScreen) {
				hardDiskLayout.setBackgroundColor(getResources().getColor(
						R.color.white));
				hardDiskLayout.setSelected(true);
				popSdLayout.setBackgroundColor(Color.TRANSPARENT);
				popSdLayout.setSelected(false);
			} else {
				this.popSdLayout.setBackgroundColor(0x00000000);
				this.hardDiskLayout.setBackgroundColor(this.getResources()
						.getColor(R.color.blue));
				this.hardDiskText.setTextColor(this.getResources().getColor(
						R.color.white));
				this.sdCardText.setTextColor(this.getResources().getColor(
						R.color.black));
				this.hardDiskIcon.setImageResource(R.drawable.live_icon_hard_disk_press);
				this.sdCardIcon.setImageResource(R.drawable.selector_sd_file_img);
			}

		} else if (deviceType == 2) {
			if (isSmallScreen) {
				popSdLayout.setBackgroundColor(getResources().getColor(
						R.color.white));
				popSdLayout.setSelected(true);
				hardDiskLayout.setBackgroundColor(Color.TRANSPARENT);
				hardDiskLayout.setSelected(false);
			} else {
				this.hardDiskLayout.setBackgroundColor(0x00000000);
				this.popSdLayout.setBackgroundColor(this.getResources()
						.getColor(R.color.blue));
				this.sdCardText.setTextColor(this.getResources().getColor(
						R.color.white));
				this.hardDiskText.setTextColor(this.getResources().getColor(
						R.color.black));
				this.hardDiskIcon.setImageResource(R.drawable.selector_hdd_file_img);
				this.sdCardIcon.setImageResource(R.drawable.live_icon_sd_card_press);
			}
		} else {
			this.hardDiskLayout.setBackgroundColor(0x00000000);
			this.popSdLayout.setBackgroundColor(0x00000000);
			if (isSmallScreen) {
				hardDiskLayout.setBackgroundColor(0x00000000);
				hardDiskLayout.setSelected(false);
				popSdLayout.setBackgroundColor(0x00000000);
				popSdLayout.setSelected(false);
			} else {
				this.sdCardIcon.setImageResource(R.drawable.selector_sd_file_img);
				this.hardDiskIcon.setImageResource(R.drawable.selector_hdd_file_img);
				this.hardDiskText.setTextColor(this.getResources().getColor(
						R.color.black));
				this.sdCardText.setTextColor(this.getResources().getColor(
						R.color.black));
			}
		}
	}

	/**
	 * Switches the camera's stream quality: overlay shown, popup closed, snapshot saved and the
	 * stream requested with the new type; after a 500 ms sleep on the UI thread the field,
	 * playbackMode and highlighted option are updated, and destroyed is set so the first new frame
	 * dismisses the overlay.
	 */
	private void changeQuality(int streamType) {
		playbackController.show();
		this.menuPopup.dismiss();
		saveSnapshot();
		// Clearing isOnlineCheck makes onFrameData drop empty frames until the new stream's first
		// nonempty one.
		currentDevice.isOnlineCheck = false;
		channelManager.StartPPPPLivestreamFromNvr(deviceUid, streamType,
				currentDevice.getChannel());
		isPlaying = false;
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		this.streamType = streamType;
		qualityStdText.setTextColor(getResources().getColor(
				R.color.font_white_black));
		if (streamType == 2) {
			playbackMode = 1;
			qualityStdFl.setBackgroundColor(getResources().getColor(
					R.color.white));
			qualityStdText.setTextColor(getResources().getColor(R.color.black));
			alarmFrame.setBackgroundColor(0x00000000);
			alarmFrame.setSelected(false);
			frameLayout.setBackgroundColor(0x00000000);
			frameLayout.setSelected(false);
			qualityText.setText(getString(R.string.BiaoQing));
		} else if (streamType == 1) {
			playbackMode = 0;
			qualityStdFl.setBackgroundColor(0x00000000);
			this.qualityStdText.setSelected(false);
			alarmFrame.setBackgroundColor(getResources().getColor(
					R.color.white));
			alarmFrame.setSelected(true);
			frameLayout.setBackgroundColor(0x00000000);
			frameLayout.setSelected(false);
			qualityText.setText(getString(R.string.GaoQing));
		} else if (streamType == 3) {
			playbackMode = 0;
			qualityStdFl.setBackgroundColor(0x00000000);
			this.qualityStdText.setSelected(false);
			alarmFrame.setBackgroundColor(0x00000000);
			alarmFrame.setSelected(false);
			frameLayout.setBackgroundColor(this.getResources().getColor(
					R.color.white));
			frameLayout.setSelected(true);
			qualityText.setText(StringUtil.getFullHdName(currentDevice));
		}
		destroyed = true;
	}

	/**
	 * Stores the frame and marks the current camera online; before it is online, calls whose type
	 * is 0 are ignored.
	 */
	private void handleFrameData(String deviceUid, byte[] data, int type,
			int flag, int width, int height, int frameCount, AVFrame avFrame) {
		this.avFrame = avFrame;
		if (type == 0 && !currentDevice.isOnlineCheck) {
			AppLog.logFrameChange(getClass().getSimpleName(), "No I frame after the switch");
			return;
		}
		currentDevice.isOnlineCheck = true;
		firstFrameReceived = true;
	}

	/**
	 * Registers again for playback callbacks when the screen becomes visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AppLog.logVerboseAt("main","LiveView on onStart");

		if (channelManager != null) {
			channelManager.setPlayInterface(this);
		}
	}

	/**
	 * Stops taking preset entries and detaches the monitor when the screen is hidden.
	 */
	@Override
	protected void onStop() {
		this.presetLoading = false;
		if (monitorView != null) {
			monitorView.deattachCamera();
		}
		super.onStop();
		AppLog.logVerboseAt("main","LiveView on stop");
	}

	/**
	 * Dispatches every button of the screen and its popups. While the current camera is not
	 * authorized, only left_ll is handled and every other view shows a toast.
	 */
	@Override
	public void onClick(View v) {
		AppLog.d("onTouch","MotionEvent "+" onClick");
		if(null != currentDevice){
			if(!currentDevice.isAuthorized && R.id.left_ll!=v.getId()){//设备连接状态异常时。左上角还可以返回退出
				ToastDialogUtil.showToast(this, R.string.SheBeiLianJieZhuangTaiYCQSHZS);
				return;
			}
		}


		switch (v.getId()){

			// Quality options are refused while recording, since startRecord fixed the record's
			// frame size from the quality at its start.
			case R.id.pop_vga_fl:

				if(recorder == null || recorder.isRecording()){
					showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
					break;
				}
				changeQuality(2);
				break;
			case R.id.pop_hd_fl:
				if(recorder == null || recorder.isRecording()){
					showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
					break;
				}
				changeQuality(1);
				break;
			case R.id.pop_1080p_fl:
				if(recorder == null || recorder.isRecording()){
					showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
					break;
				}
				changeQuality(3);
				break;
			// Orientation options only change the highlight; nothing is sent.
			case R.id.pop_normal_fl:
				highlightFourOptions(0);
				break;
			case R.id.pop_rotate_fl:
				highlightFourOptions(1);
				break;
			case R.id.pop_mirror_fl:
				highlightFourOptions(2);
				break;
			case R.id.pop_mirror_rotate_fl:
				highlightFourOptions(3);
				break;
			// Mode options send the IR value 2, 1 or 0 and highlight it.
			case R.id.day_ir:
				applyIrParam(2);
				highlightModes(2);
				menuPopup.dismiss();
				break;
			case R.id.night_ir:
				applyIrParam(1);
				highlightModes(1);
				menuPopup.dismiss();
				break;
			case R.id.auto_pir:
				applyIrParam(0);
				highlightModes(0);
				menuPopup.dismiss();
				break;
			case R.id.pop_indoor50_fl:
				highlightTabs(0);
				break;
			case R.id.pop_indoor60_fl:
				highlightTabs(1);
				break;
			case R.id.pop_outdoor_fl:
				highlightTabs(2);
				break;
			// Toggles pausing: pausing saves a snapshot, stops the channel's stream, detaches the
			// monitor and turns off sound; resuming requests the stream again with the current
			// quality.
			case R.id.play_ll:
				isPlaying = !isPlaying;
				if (!isPlaying) {
					saveSnapshot();


					if (null != monitorView && null != deviceUid) {
						channelManager.StopPPPPLivestreamFromNvr(deviceUid,currentDevice.getNvrChannel());
						monitorView.deattachCamera();
					}
					resetAudioState();
					iconImage.setImageResource(R.drawable.selector_suspended_live);
					playText.setText(getString(R.string.BoFang));
				} else {
					currentDevice.isPaused = false;
					channelManager.StartPPPPLivestreamFromNvr(deviceUid,streamType,currentDevice.getNvrChannel());
					iconImage.setImageResource(R.drawable.selector_play_live);
					playText.setText(getString(R.string.ZanTing));
				}

				break;
			// Opens the preset popup only when presets are supported.
			case R.id.preset_ll:
				if(!presetSupported){
					showShortToast(R.string.BuZhiChiYuZhiWei);
					return;
				}
				showPresetPopup();
				break;
			case R.id.volume_ll:
				// While live frames arrive, sound toggles with startAudio and stopAudio, and
				// starting also stops talk for audio mode 0 when talk is allowed. Otherwise sound
				// is stopped through resetAudioState or started with startLive.
				if(isLiveSwitching){
					if(soundOn){
						audioMuted = false;
						stopAudio();
					}else{
						startAudio();
						if (currentDevice.getAudioMode() == 0 && audioAllowed){
							stopTalk();
						}
					}
					return;
				}

				if(soundOn){
					audioMuted = false;
					resetAudioState();
					channelManager.PPPPStopAudioThread_Audio(deviceUid, channel);
				}else{
					startLive();
				}

				break;
			// Opens the settings screen for the current camera.
			case R.id.setting_ll:
			case R.id.right_image:
				openDeviceSettings();
				break;
			// Opens the multi-channel screen when the NVR has more than one sub-device.
			case R.id.right_image2:
				if(nvrDevice.getSubDevices().size()<=1){
					showShortToast(R.string.DangQianSheBeiLiangWuXDLBF);
					break;
				}
				Intent intent = new Intent();
				intent.putExtra("dev_uid", deviceUid);
				intent.setClass(this, LiveViewYLianNvrMultiChannelPlayActivity.class);
				startActivity(intent);
				break;
			// Debug mode only: two taps within 1000 ms send a PTZ value, 1 the first time and 6
			// the next, alternating. A double tap does not update the tap time, so a third quick
			// tap sends again; taps exactly 1000 ms apart do nothing.
			case R.id.title:
				if (!ProfileStore.getInstance().getBooleanOrDefault("IS_DEBUG_MODEL", false)) {
					break;
				}
				long current = new Date().getTime();
				if (current - lastTapTime > 1000) {// 双击事件的时间间隔1000ms
					lastTapTime = current;
				} else if (current - lastTapTime < 1000) {
					// 处理双击事件
					int preset = (ptzToggle) ? 6 : 1;
					ptzToggle = !ptzToggle;
					channelManager.setPTZControl(currentDevice.deviceUid, preset, channel);
				}
				break;
			// At most 10 presets can be added.
			case R.id.add_preset_ll:
				if(presetList.size()>=10){
					ToastDialogUtil.showLongToast(this, getString(R.string.YuZhiWeiGeShuYiDSX));
					break;
				}
				showAddPresetDialog();
				break;
			case R.id.preset_back_iv:
				if(presetPopup != null)
					presetPopup.dismiss();
				break;
			case R.id.amplification_ll:

			case R.id.live_amplify_vertical_fl:
			case R.id.live_amplify_vertical_rl:

				// Toggles full screen by requesting landscape or, when leaving, portrait then
				// sensor; onConfigurationChanged builds the layout.
				System.gc();
				if (isFullScreen) {
					isFullScreen = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					if(!isFullScreen){
						isFullScreen = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
				break;

			// Opens or closes the extra panel.
			case R.id.live_other_choose_fl:
				setPanelVisible(!isOtherChooseOpen);
				break;

			case R.id.live_camera_fl:
			case R.id.live_save_photo_fl:

				// take the frame of the selected channel from the split view, otherwise from the main monitor
				if(!isLiveStreamActive&&!isFullScreen) {
					if (activeMonitorIndex == 1) {
						snapshotBitmap = monitor1.getLastPlayingView();
					} else if (activeMonitorIndex == 2) {
						snapshotBitmap = monitor2.getLastPlayingView();
					} else if (activeMonitorIndex == 3) {
						snapshotBitmap = monitor3.getLastPlayingView();
					} else if (activeMonitorIndex == 4) {
						snapshotBitmap = monitor4.getLastPlayingView();
					}
				}else if (monitorView!=null){
					snapshotBitmap = monitorView.getLastPlayingView();
				}
				// Nothing is saved when no frame has been drawn yet.
				if (snapshotBitmap==null){
					break;
				}
				saveImage.setImageBitmap(snapshotBitmap);

				saveImage.setVisibility(View.VISIBLE);
				if (saveAnimation == null) {
					saveAnimation = AnimationUtils.loadAnimation(this,
							R.anim.save_image_anim);
				}
				saveImage.startAnimation(saveAnimation);
				saveAnimation
						.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								saveImage.setVisibility(View.GONE);
							}
						});
				// The save runs on the UI thread holding the bitmap's lock; in portrait the album
				// is reloaded afterwards to show the new photo.
				synchronized (snapshotBitmap) {

					PhotoSaver photoSaver = new PhotoSaver(snapshotBitmap, currentDevice, this, uiHandler);
					photoSaver.saveImageToSystem();
					System.gc();
				}

				if (!isFullScreen)
					loadImages(currentDevice);
				break;

			// Starts or stops a record of the current channel.
			case R.id.live_video_fl:
				toggleRecordingWithIcon();

				break;

			case R.id.live_regulate_vertical_fl:
			case R.id.live_regulate_vertical_rl:
				// Refused during timeline playback and while recording.
				CameraSession cameraSession = channelManager.getexistCamera(deviceUid);
				if(null!=cameraSession && !cameraSession.isStartLiveStream() && isPlaybackBusy){
					showShortToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
					break;
				}

				if (recorder == null || recorder.isRecording()) {
					showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
					break;
				}
				// The height is two button heights, three with preset support; in full screen it
				// is 168 or 252 by screen height, 378 with presets. The popup's bottom sits at the
				// button's top: a button at y 1500 and a 252-pixel popup give y 1248.
				menuPopup.setHeight(v.getHeight()*2);
				if (null!=currentDevice) {
					if (currentDevice.getPresetSupport() == 1) {
						menuPopup.setHeight(v.getHeight()*3);
					}
				}
				popupWidth = screenWidth/4;
				if(null!=currentDevice&&currentDevice.getExtraToolFlag()==1){
					popupWidth = screenWidth/5;
				}
				if (isFullScreen){
					popupWidth = screenWidth/7;
					int popupHeight =252;
					if (screenHeight<1300){
						popupHeight = 168;
					}
					int height =popupHeight;
					if (null!=currentDevice){
						if (currentDevice.getPresetSupport() == 1) {
							height=378;
						}
					}
					menuPopup.setHeight(height);

				}
				menuPopup.setWidth(popupWidth);
				int[] location5 = new int[2];
				v.getLocationOnScreen(location5);
				menuPopup.showAtLocation(v,Gravity.NO_GRAVITY,location5[0], location5[1] - menuPopup.getHeight());

				//预设位 ,设置
				if (null!=currentDevice) {
					if (currentDevice.getPresetSupport() == 1) {
						frameLayout.setVisibility(View.VISIBLE);
					} else {
						frameLayout.setVisibility(View.GONE);
					}
				}
				//ir 无
				if (null!=currentDevice) {
					if (currentDevice.getNightVisionFlag() == 0) {
						alarmFrame.setVisibility(View.VISIBLE);
					} else {
						alarmFrame.setVisibility(View.GONE);
					}
				}

				break;

			// Same as the volume_ll branch.
			case R.id.live_sound_vertical_rl:
			case R.id.live_sound_vertical_fl:

				if(isLiveSwitching){
					if(soundOn){
						audioMuted = false;
						stopAudio();
					}else{
						startAudio();
						if (currentDevice.getAudioMode() == 0 && audioAllowed){
							stopTalk();
						}
					}
					return;
				}

				if(soundOn){
					audioMuted = false;
					resetAudioState();
					channelManager.PPPPStopAudioThread_Audio(deviceUid, channel);
				}else{
					startLive();
				}

				break;

			// Landscape record-source button: needs a uid and the static handler. With
			// isSmallScreen the popup opens above the button at a seventh of the screen width,
			// otherwise centered on the video.
			case R.id.live_calendar_vertical_fl:

				if (isFullScreen) {
					if(deviceUid == null||handler==null){
						showShortToast(R.string.ChaKanShiJianShiBai);


					}else {
						if(isSmallScreen){
							popupWidth = screenWidth/7;

							calendarPopup.setWidth(popupWidth);
							int[] location4 = new int[2];
							v.getLocationOnScreen(location4);
							calendarPopup.showAtLocation(v,Gravity.NO_GRAVITY,location4[0], location4[1] - calendarPopup.getHeight());
						} else {
							calendarPopup.showAtLocation(anchorView, Gravity.CENTER,
									0, 0);
						}
						updateStorageSelection(deviceType);
					}

				}

				break;

			// Portrait record-source button: a quarter of the width, a fifth for extra-tool
			// cameras.
			case R.id.live_calendar_vertical_rl:

				if (!isFullScreen) {

					if(isSmallScreen){
						popupWidth = screenWidth/4;
						if(null!=currentDevice&&currentDevice.getExtraToolFlag()==1){
							popupWidth = screenWidth/5;
						}

						calendarPopup.setWidth(popupWidth);
						int[] location4 = new int[2];
						v.getLocationOnScreen(location4);
						calendarPopup.showAtLocation(v,Gravity.NO_GRAVITY,location4[0], location4[1] - calendarPopup.getHeight());
					} else {
						calendarPopup.showAtLocation(anchorView, Gravity.CENTER,
								0, 0);
					}
					updateStorageSelection(deviceType);
				}


				break;

			// Picking another split slot first stops sound, talk and any record. Then the slot's
			// channel becomes current through loadImages, is highlighted and titled. The next
			// three slots work the same way.
			case R.id.one_child_name_rl:
			case R.id.one_monitor:
				if(activeMonitorIndex!=1){
					resetAudioState();
					if(recorder.isRecording()){
						stopRecord4(streamType,true);
					}
				}
				if(channelDevices.size()>0) {
					loadImages(channelDevices.get(0));
					highlightSplit(true,1);
					titleText.setText(channelDevices.get(0).nickName);
				}
				break;
			case R.id.two_monitot:
			case R.id.two_child_name_rl:
				if(activeMonitorIndex!=2){
					resetAudioState();
					if(recorder.isRecording()){
						stopRecord4(streamType,true);
					}
				}
				if(channelDevices.size()>1) {
					loadImages(channelDevices.get(1));
					highlightSplit(true,2);
					titleText.setText(channelDevices.get(1).nickName);
				}
				break;
			case R.id.three_monitor:
			case R.id.three_child_name_rl:
				if(activeMonitorIndex!=3){
					resetAudioState();
					if(recorder.isRecording()){
						stopRecord4(streamType,true);
					}
				}
				if(channelDevices.size()>2) {
					loadImages(channelDevices.get(2));
					highlightSplit(true,3);
					titleText.setText(channelDevices.get(2).nickName);
				}
				break;
			case R.id.four_monitot:
			case R.id.four_child_name_rl:
				if(activeMonitorIndex!=4){
					resetAudioState();
					if(recorder.isRecording()){
						stopRecord4(streamType,true);
					}
				}
				if(channelDevices.size()>3) {
					loadImages(channelDevices.get(3));
					highlightSplit(true,4);
					titleText.setText(channelDevices.get(3).nickName);
				}
				break;

			case R.id.show_nvr_one_img://切换监控画面为：单画面
				// Only from split view: the split monitors' drawing waits and the large monitor's
				// runs, then single view and the album panel are shown.
				if(isLiveStreamActive){
					break;
				}

				monitorView.setWaitDrawThread(false);
				monitor1.setWaitDrawThread(true);
				monitor2.setWaitDrawThread(true);
				monitor3.setWaitDrawThread(true);
				monitor4.setWaitDrawThread(true);

				oneImageView.setSelected(true);
				fourImageView.setSelected(false);

				setMonitorVisible(true);
				applyLayoutMode(101);

				break;

			case R.id.show_nvr_four_img://切换监控画面为：四画面
				// Only from single view with more than one sub-device: the large monitor waits,
				// the split monitors draw, all slot streams start and the grid panel is shown.
				if(!isLiveStreamActive){
					break;
				}

				if(nvrDevice.getSubDevices().size()<=1){
					showShortToast(R.string.DangQianSheBeiLiangWuXDLBF);
					break;
				}


				monitorView.setWaitDrawThread(true);
				monitor1.setWaitDrawThread(false);
				monitor2.setWaitDrawThread(false);
				monitor3.setWaitDrawThread(false);
				monitor4.setWaitDrawThread(false);


				setMonitorVisible(false);
				oneImageView.setSelected(false);
				fourImageView.setSelected(true);

				startAllChannelStreams();
				applyLayoutMode(103);

				break;
			// Back leaves full screen first, otherwise leaves the screen.
			case R.id.left_ll:// 返回
			if (isFullScreen) {
					System.gc();
					isFullScreen = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					finishWithResult();
				}
				break;
			case R.id.popup_create_group_cancel_d:
				createGroupPopup.dismiss();
				break;

			// Create closes the popup after a 200 ms sleep and sends nothing.
			case R.id.popup_create_group_create_d:

				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				createGroupPopup.dismiss();
				break;
			// Source 1 shows the playback panel in portrait or the timeline in full screen and
			// requests the day's record bitmap; pop_sd_fl does the same for source 2.
			case R.id.pop_nvr_fl:
				deviceType = 1;
				firstFrameReceived = false;
				if (!isFullScreen) {
					applyLayoutMode(102);
				} else {
					findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
				}
				refreshRecordBitmap();
				firstFrameReceived = false;
				updateStorageSelection(deviceType);
				calendarPopup.dismiss();
				break;
			case R.id.pop_sd_fl:
				deviceType = 2;
				if (!isFullScreen) {
					applyLayoutMode(102);
				} else {
					findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
				}
				refreshRecordBitmap();
				firstFrameReceived = false;
				updateStorageSelection(deviceType);
				calendarPopup.dismiss();
				break;
			// Both buttons close the popup after a 200 ms sleep.
			case R.id.button_in_1:
				confirmPopup.dismiss();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			case R.id.button_in_2:
				confirmPopup.dismiss();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

    /**
     * Dialog for a new preset. A name is required and must take fewer than 32 bytes in the default
     * charset, so 31 ASCII characters pass and 32 are refused. With guard enabled the watch time
     * must be given and at most 300, and a guard preset is added at index 31; otherwise a plain
     * preset is added.
     */
    private void showAddPresetDialog() {
        guardsEnabled = false;
        guardsSwitchOn = false;
        final Dialog addPresetDialog = new Dialog(this, R.style.preset_dialog);
        final LayoutInflater addPresetInflater = addPresetDialog.getLayoutInflater();
        final View presetAddLayout = addPresetInflater.inflate(R.layout.item_preate_name_add, null);
        addPresetDialog.setContentView(presetAddLayout);
        final EditText addPresetNameEt = (EditText) presetAddLayout.findViewById(R.id.add_preset_name_et);
        TextView cancelTv = (TextView) presetAddLayout.findViewById(R.id.name_change_cancel);
        TextView okTv = (TextView) presetAddLayout.findViewById(R.id.name_change_ok);
        // Guard options are shown only for cameras whose getCK is 1.
        if (currentDevice.getCK() == 1) {
            RelativeLayout guardsLayout = (RelativeLayout) presetAddLayout.findViewById(R.id.gurads_rllayout);
            guardsLayout.setVisibility(View.VISIBLE);
        }
        final RelativeLayout watchTimeLayout = (RelativeLayout) presetAddLayout.findViewById(R.id.watch_time_rl);
        final EditText watchTimeEt = (EditText) presetAddLayout.findViewById(R.id.time_seconds_et);
        final ImageView guardsEnableImage = (ImageView) presetAddLayout.findViewById(R.id.guards_enable_iv);
        final ImageView guardsSwitchImage = (ImageView) presetAddLayout.findViewById(R.id.guards_switch_iv);
        final RelativeLayout guardsSwitchLayout = (RelativeLayout) presetAddLayout.findViewById(R.id.guards_switch_rlayout);
        guardsEnableImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guardsEnabled = !guardsEnabled;
                if (guardsEnabled) {
                    guardsEnableImage.setImageResource(R.drawable.setting_switch_on);
                    watchTimeLayout.setVisibility(View.VISIBLE);
                    guardsSwitchLayout.setVisibility(View.VISIBLE);
                } else {
                    guardsEnableImage.setImageResource(R.drawable.setting_switch_off);
                    watchTimeLayout.setVisibility(View.GONE);
                    guardsSwitchLayout.setVisibility(View.GONE);
                }
            }
        });
        guardsSwitchImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guardsSwitchOn = !guardsSwitchOn;
                if (guardsSwitchOn) {
                    guardsSwitchImage.setImageResource(R.drawable.setting_switch_on);
                } else {
                    guardsSwitchImage.setImageResource(R.drawable.setting_switch_off);
                }
            }
        });

        okTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String presetName = addPresetNameEt.getText().toString().trim();
                String watchTime = watchTimeEt.getText().toString().trim();
                if (presetName == null || presetName.length() <= 0) {
                    ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
                } else {
                    if (presetName != null && presetName.getBytes().length >= 32) {
                        ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
                    } else {
                        if (guardsEnabled) {
                            if (watchTime.isEmpty()) {
                                ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
                                return;
                            }
                            int time = Integer.valueOf(watchTime);
                            if (time > 300) {
                                ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
                                return;
                            }
                            channelManager.addPresetGuards(deviceUid, presetName, 31, guardsSwitchOn ? 1 : 0, time, channel);
                        } else {
                            channelManager.addPreset(deviceUid, channel, presetName, 0);
                        }
                        addPresetDialog.dismiss();
                    }
                }
            }
        });


        cancelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                addPresetDialog.dismiss();
            }
        });
        addPresetDialog.show();
    }

    /**
     * Dialog to rename a preset, reusing one Dialog. A guard preset, marked selected by
     * onDeviceInfo, opens with the guard switch on, its count giving the second switch and its
     * port the watch time.
     */
    private void showEditPresetDialog(final String oldName, final SearchResult item) {
        guardsEnabled = false;
        guardsSwitchOn = false;
        if (dialog == null)
            dialog = new Dialog(this, R.style.preset_dialog);
        LayoutInflater dialogInflater = dialog.getLayoutInflater();
        final View view = dialogInflater.inflate(R.layout.item_preate_name_add, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        final EditText addNameEt = (EditText) view.findViewById(R.id.add_preset_name_et);
        TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
        final RelativeLayout watchTimeLayout = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
        final EditText watchTimeEt = (EditText) view.findViewById(R.id.time_seconds_et);
        final ImageView guardsEnableImage = (ImageView) view.findViewById(R.id.guards_enable_iv);
        final ImageView guardsSwitchImage = (ImageView) view.findViewById(R.id.guards_switch_iv);
        final RelativeLayout guardsSwitchLayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
        if (item.isSelected()) {
            guardsEnabled = true;
            guardsEnableImage.setImageResource(R.drawable.setting_switch_on);
            watchTimeLayout.setVisibility(View.VISIBLE);
            guardsSwitchLayout.setVisibility(View.VISIBLE);
            if (item.getCount() == 1) {
                guardsSwitchOn = true;
                guardsSwitchImage.setImageResource(R.drawable.setting_switch_on);
            }
            watchTimeEt.setText("" + item.getPort());
        }
        guardsEnableImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guardsEnabled = !guardsEnabled;
                if (guardsEnabled) {
                    guardsEnableImage.setImageResource(R.drawable.setting_switch_on);
                    watchTimeLayout.setVisibility(View.VISIBLE);
                    guardsSwitchLayout.setVisibility(View.VISIBLE);
                } else {
                    guardsEnableImage.setImageResource(R.drawable.setting_switch_off);
                    watchTimeLayout.setVisibility(View.GONE);
                    guardsSwitchLayout.setVisibility(View.GONE);
                }
            }
        });
        guardsSwitchImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guardsSwitchOn = !guardsSwitchOn;
                if (guardsSwitchOn) {
                    guardsSwitchImage.setImageResource(R.drawable.setting_switch_on);
                } else {
                    guardsSwitchImage.setImageResource(R.drawable.setting_switch_off);
                }
            }
        });
        addNameEt.setText(oldName);
        okTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = addNameEt.getText().toString().trim();
                String watchTime = watchTimeEt.getText().toString().trim();
                // An unchanged name is refused unless the preset is a guard one; the other checks
                // match the add dialog. The dialog stays open after sending, and onMotion
                // dismisses it when a result arrives.
                if (oldName.equals(newName) && !item.isSelected()) {
                    ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.YuZhiWeiMingChengZhongF));
                    return;
                }
                if (newName == null || newName.length() <= 0) {
                    ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
                } else {
                    if (newName != null && newName.getBytes().length >= 32) {
                        ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.QingShuRuXiaoYu32GZJ));
                    } else {
                        if (guardsEnabled) {
                            if (watchTime.isEmpty()) {
                                ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
                                return;
                            }
                            int time = Integer.valueOf(watchTime);
                            if (time > 300) {
                                ToastDialogUtil.showToast(LiveViewYLianNvrMultiActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
                                return;
                            }
                            // Guard presets are saved at index 31; plain ones keep their own
                            // index.
                            channelManager.rePresetGuards(deviceUid, channel, newName, 31, guardsSwitchOn ? 1 : 0, time);
                        } else {
                            channelManager.rePreset(deviceUid, channel, newName, item.getIndex());
                        }
                    }
                }
            }
        });

        cancelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Sends the IR value, closes popup, sleeps 500 ms on the calling thread and asks for the
     * advanced info again.
     */
    private void applyIrParam(int value) {
        channelManager.SetIRParam(deviceUid, value, channel);
        popup.dismiss();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        channelManager.PPPPGetDevAdvanceInfoCTL(deviceUid, channel);
    }

    /**
     * Binds the title bar, sound, record and quality controls of the current layout and sets them
     * from the fields; each layout setup and onCreate call it.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        titleText = (TextView) findViewById(R.id.title);
        multiChannelButton = (ImageView) findViewById(R.id.right_image);
        multiChannelButton.setImageResource(R.drawable.selector_live_setting_img);
        backImage.setVisibility(View.VISIBLE);
        multiChannelButton.setVisibility(View.VISIBLE);

        // When deviceId is set the title is the extra named by it; otherwise it is dev_nickName
        // from onCreate.
        if (!StringUtil.isEmpty(deviceId)) {
            titleText.setText(getIntent().getExtras().getString(deviceId));
        } else {
            titleText.setText(defaultTitle);
        }
        titleText.setOnClickListener(this);
        amplifyButton = (ImageView) findViewById(R.id.full_screen_iv);
        findViewById(R.id.left_ll).setOnClickListener(this);
        multiChannelButton.setOnClickListener(this);
        talkIcon = (ImageView) findViewById(R.id.voice_state);

        // The talk icon's frame animation starts whenever it is about to draw.
        if (talkIcon != null) {
            final AnimationDrawable ad = (AnimationDrawable) talkIcon
                    .getDrawable();
            ViewTreeObserver vto = talkIcon.getViewTreeObserver();
            vto.addOnPreDrawListener(new OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    ad.start();
                    return true;
                }
            });
        }

        cameraLayout = (FrameLayout) findViewById(R.id.live_camera_fl);

        cameraLayout.setOnClickListener(this);

        qualityText = (TextView) findViewById(R.id.live_regulate_tv);
        soundButton = (ImageView) findViewById(R.id.live_sound_vertical_iv);
        recordButton = (ImageView) findViewById(R.id.live_video_iv);

        loudspeakerBtn = (Button) findViewById(R.id.live_loudspeaker_iv);

        if (isFullScreen) {
            amplifyButton
                    .setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
        } else if (!isFullScreen) {
            amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
        }

        bindTouchButton();

        rootLayout = (RelativeLayout) findViewById(R.id.live_regulate_vertical_rl);
        rootLayout.setOnClickListener(this);

        clarityImage = (ImageView) findViewById(R.id.clarity_iv);
        p2pLabel = (TextView) findViewById(R.id.text_relay);
        p2pLabel.setVisibility(View.GONE);


        playbackButton = (ImageView) findViewById(R.id.pane_viedo_playback_iv);
        deviceListImage = (ImageView) findViewById(R.id.pane_device_list_img);
        photoAlbumImage = (ImageView) findViewById(R.id.photo_album_img);

        // Record icons follow the recorder, which survives layout changes.
        if (recorder != null && recorder.isRecording()) {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
            if (recordButton != null)
                recordButton.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
            if (playbackButton != null)
                playbackButton.setImageResource(R.drawable.live_video_press);
        } else {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
            if (recordButton != null)
                recordButton.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
            if (playbackButton != null)
                playbackButton.setImageResource(R.drawable.live_video);
        }
        // Set so the first frame of the new layout dismisses the overlay.
        destroyed = true;

        if (streamType == 2) {
            qualityText.setText(getString(R.string.BiaoQing));
        } else if (streamType == 1) {
            qualityText.setText(getString(R.string.GaoQing));
        } else if (streamType == 3) {
            qualityText.setText(StringUtil.getQualityText(currentDevice));
        }

        if (!soundOn && !audioAllowed) {
            loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
            soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
            resetAudioState();
        } else {
            if (soundOn && !audioAllowed) {
                soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
                loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
            }
            if (!soundOn && audioAllowed) {
                loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
                soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
            }
            if (soundOn && audioAllowed) {
                soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
                loudspeakerBtn.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
            }
        }

        saveImage = (ImageView) findViewById(R.id.saveImage_iv);
        if(saveImage != null){
            saveImage.setVisibility(View.GONE);
        }
    }

	/**
	 * Binds the split monitors, their name bars and the single and split buttons of the current
	 * layout; the monitors get the NVR uid and a touch listener for double taps.
	 */
	private void initViews2() {
		oneImageView = (ImageView) findViewById(com.velbevo.ysee.R.id.show_nvr_one_img);
		oneImageView.setOnClickListener(this);

		fourImageView = (ImageView) findViewById(com.velbevo.ysee.R.id.show_nvr_four_img);
		fourImageView.setOnClickListener(this);
		if (isLiveStreamActive){
			oneImageView.setSelected(true);
			fourImageView.setSelected(false);
		}else{
			oneImageView.setSelected(false);
			fourImageView.setSelected(true);
		}
		
		contentLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.monitor_llayout);
		
		monitor1 = (Monitor) findViewById(com.velbevo.ysee.R.id.one_monitor);
		monitor2 = (Monitor) findViewById(com.velbevo.ysee.R.id.two_monitot);
		monitor3 = (Monitor) findViewById(com.velbevo.ysee.R.id.three_monitor);
		monitor4 = (Monitor) findViewById(com.velbevo.ysee.R.id.four_monitot);
		// In portrait the split monitors are set horizontal, in full screen not.
		if (!isFullScreen) {
			multiChannelButton.setImageResource(com.velbevo.ysee.R.drawable.selector_liveview_multichannel_img);
			//set monitor
			monitor1.setIsHorizontal(true);
			monitor2.setIsHorizontal(true);
			monitor3.setIsHorizontal(true);
			monitor4.setIsHorizontal(true);
		}else{
			multiChannelButton.setImageResource(com.velbevo.ysee.R.drawable.selector_liveview_multichannel_saveimg_img);
			monitor1.setIsHorizontal(false);
			monitor2.setIsHorizontal(false);
			monitor3.setIsHorizontal(false);
			monitor4.setIsHorizontal(false);
		}
		monitor1.setMaxZoom(3f);
		monitor2.setMaxZoom(3f);
		monitor3.setMaxZoom(3f);
		monitor4.setMaxZoom(3f);
		
		monitor1.invalidate();
		monitor2.invalidate();
		monitor3.invalidate();
		monitor4.invalidate();
		
		monitor1.setmUid(deviceUid);
		monitor2.setmUid(deviceUid);
		monitor3.setmUid(deviceUid);
		monitor4.setmUid(deviceUid);
		
		monitor1.setOnClickListener(this);
		monitor2.setOnClickListener(this);
		monitor3.setOnClickListener(this);
		monitor4.setOnClickListener(this);

        monitor1.setOnTouchListener(new GestureTouchListener(com.velbevo.ysee.R.id.one_monitor));
        monitor2.setOnTouchListener(new GestureTouchListener(com.velbevo.ysee.R.id.two_monitot));
        monitor3.setOnTouchListener(new GestureTouchListener(com.velbevo.ysee.R.id.three_monitor));
        monitor4.setOnTouchListener(new GestureTouchListener(com.velbevo.ysee.R.id.four_monitot));
		// monitorView must be found before this runs, as both layout setups ensure.
		monitorView.setOnTouchListener(new GestureTouchListener(com.velbevo.ysee.R.id.monitorLayout));

		
		oneChildParentLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.one_child_parent_rlayout);
		splitButton2 = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.two_child_parent_rlayout);
		splitButton3 = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.three_child_parent_rlayout);
		fourChildParentLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.four_child_parent_rlayout);
		
		monitor1InfoLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.one_child_name_rl);
		monitor1Name = (AlwaysMarqueeTextView) findViewById(com.velbevo.ysee.R.id.one_child_name_tv);
		monitor1StatusIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.one_connection_status_iv);
		
		
		monitor2InfoLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.two_child_name_rl);
		monitor2Name = (AlwaysMarqueeTextView) findViewById(com.velbevo.ysee.R.id.two_child_name_tv);
		monitor2StatusIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.two_connection_status_iv);
		
		monitor3InfoLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.three_child_name_rl);
		monitor3Name = (AlwaysMarqueeTextView) findViewById(com.velbevo.ysee.R.id.three_child_name_tv);
		monitor3StatusIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.three_connection_status_iv);
		
		fourChildNameLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.four_child_name_rl);
		fourChildNameText = (AlwaysMarqueeTextView) findViewById(com.velbevo.ysee.R.id.four_child_name_tv);
		fourStatusIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.four_connection_status_iv);

	}

	/**
	 * Opens the settings screen for the current camera with request code 2, whose results
	 * onActivityResult handles.
	 */
	private void openDeviceSettings() {
		Intent i = new Intent();
		Bundle mBundle = new Bundle();
		mBundle.putLong("db_id", currentDevice.createTime);
		mBundle.putString("dev_uuid", currentDevice.user);
		mBundle.putString("dev_uid", currentDevice.deviceUid);
		mBundle.putInt("nvrChannel",currentDevice.getNvrChannel());
		mBundle.putString("view_acc", currentDevice.username);
		mBundle.putString("view_pwd", currentDevice.password);
		mBundle.putString("dev_nickName", currentDevice.uid);
		mBundle.putInt("camera_channel", currentDevice.deviceType);
		mBundle.putInt("camera_public", currentDevice.isBleConnected?1:0);
		mBundle.putInt("nvrConversionChannel",currentDevice.getNvrChannel());
		i.putExtras(mBundle);
		i.putExtra("liveViewGoSetting", true);
		i.setClass(LiveViewYLianNvrMultiActivity.this, DeviceSettingActivity.class);
		startActivityForResult(i, 2);
	}

	/**
	 * Push-to-talk on the loudspeaker area: touches are refused during timeline playback; a
	 * release after a long press stops talk and restarts sound if it was on. Every other event
	 * goes to the activity's gesture detector, whose long press starts talk.
	 */
	private void bindTouchLayout(){
		loudspeakerLayout.setLongClickable(true);
		loudspeakerLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				CameraSession camera = channelManager.getexistCamera(deviceUid);
				if (camera != null && !camera.isStartLiveStream()) {
					if (isPlaybackBusy) {
						showShortToast(getString(com.velbevo.ysee.R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
						return true;
					}
				}

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (touchPending) {
						AppLog.logVerboseAt("setOnTouchListener", "DOWN -----------------------");
						stopTalk();
						if (needsStop) {
							startAudio();
						}
						touchPending = false;
					}
				}
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Same listener for the loudspeaker button itself.
	 */
	private void bindTouchButton(){
		loudspeakerBtn.setLongClickable(true);
        loudspeakerBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                CameraSession camera = channelManager.getexistCamera(deviceUid);
                if (camera != null && !camera.isStartLiveStream()) {
                    if (isPlaybackBusy) {
                        showShortToast(getString(com.velbevo.ysee.R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                        return true;
                    }
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (touchPending) {
                        AppLog.logVerboseAt("setOnTouchListener", "DOWN -----------------------");
                        stopTalk();
                        if (needsStop) {
                            startAudio();
                        }
                        touchPending = false;
                    }
                }
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

	/**
	 * Forwards a device message of this NVR to uiHandler, with msgType as what and the value as
	 * "param", only while this screen is on top.
	 */
	@Override
	public void onRecordStatus(String did, int msgType, int param) {
		if (DeviceListFragment.isTopActivity(this.getClass().getSimpleName()) && did.equals(deviceUid)) {
			if (did != null && did.equalsIgnoreCase(deviceUid)) {
				AppLog.logVerboseAt("test", "liveview  callBackMessageNotify  msgType＝" + msgType + "   param＝" + param + "  did:" + did);
				Bundle bd = new Bundle();
				bd.putInt("param", param);
				Message msg = new Message();
				msg.what = msgType;
				msg.setData(bd);
				firstFrameReceived = false;
				uiHandler.sendMessage(msg);
			}
		}
	}

	/**
	 * Queues received audio only while this screen is on top and the controller runs; the offset
	 * becomes the header flags, with the timestamp and a fixed frame-size marker.
	 */
	@Override
	public void onRawData(byte[] data, int off, int len, long ts) {
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName()))
			return;

		if (!audioPlayer.isRunning())
			return;
		if (audioDecoder != null && audioPlayer != null && audioPlayer.isRunning()) {
			AudioFrameHeader header = new AudioFrameHeader();
			AudioFrame audioFrame = new AudioFrame();
			header.flags = off;
			header.timestamp = ts;
			header.frameSize = 0x00ff00ff;
			audioFrame.header = header;
			audioFrame.data = data;
			audioDecoder.enqueue(audioFrame);
		}
	}

	/**
	 * Capability report for this NVR: bytes 105 to 107 of bAppCamAbility go to the camera's flag
	 * parsers and bit 1 of byte 75 is passed on (0x02 gives 1, 0x05 gives 0), so the array must
	 * hold at least 108 bytes. Several counters are also kept in fields.
	 */
	@Override
	public void onDeviceSettings(String did, String jcVersion, String jcFirmware, int currentCount,
			int currentCapability, int cachedFrameCountI, int audioParam, int vObject, int cgi, int retryCount, int errorCode,
			int frameCount, int retryCount2, int cachedFrameCountH, int audioCodec, int bCamAbility, int bOP, int audioState,
			int displayMode2, int btBatCap, int btBatSts, int btBatCharge, int btBatCapPercent, int cfgPIR, int cfgRecdPer,
			int cfgEnvir, int cfgStandby, int cfgBT, int workMode, byte[] bAppCamAbility,String firmwareVersion, String hardwareVersion, String softwareVersion, String vendorName, String productName,int fgSupportZibeeMode) {
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName()))
			return;
		if(did.equals(deviceUid)){
			currentDevice.parseCapabilityBits(workMode, bAppCamAbility[105]);
			currentDevice.parseFlagsB(bAppCamAbility[106]);
			currentDevice.parseFlagsC(bAppCamAbility[107]);
			currentDevice.updateFromPacket(jcVersion, jcFirmware, currentCount, cachedFrameCountI, audioParam, vObject, cgi, retryCount, errorCode, frameCount,
					retryCount2, cachedFrameCountH, audioCodec, bCamAbility, bOP, audioState, displayMode2, btBatCap, btBatSts, btBatCharge,
					btBatCapPercent, cfgPIR, cfgRecdPer, cfgEnvir, cfgStandby, cfgBT, workMode, bAppCamAbility, firmwareVersion, hardwareVersion, softwareVersion, vendorName, productName,fgSupportZibeeMode,(bAppCamAbility[75]>>>1)&1);
			this.retryCount = retryCount;
			this.errorCode = errorCode;
			this.frameCount = frameCount;
			this.retryCount2 = retryCount2;
			this.cachedFrameCountH = cachedFrameCountH;
			this.audioCodec = audioCodec;
			this.cachedFrameCountI = cachedFrameCountI;
			this.audioParam = audioParam;
			this.audioState = audioState;
			this.displayMode2 = displayMode2;
		}
	}

	@Override
	public void onEncodedData(byte[] data, int len, int capability, int vbit, int ts) {
		AppLog.logVerboseAt("test", "AudioRecordData audioCodec=" + audioCodec + "   codeid=" + capability);
		if (isTalking && len>0) {
			// Audio is sent only while talk is active and the length is positive. The capability
			// value is passed on as the codec id.
			channelManager.PPPPTalkAudioData(deviceUid,data, len, capability);
		}

	}

    /**
     * Stops a running record with the LuXiangYiBaoCunDaoWDXC toast; errors are printed.
     */
    private void stopRecordingSafe() {
        try {
            if (recorder.isRecording()) {
                stopRecord4(streamType, true);
                Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Starts or stops a record and updates its label, toast and icons; toggleRecording below does
     * the same without the record button icon.
     */
    private void toggleRecordingWithIcon() {
        try {
            if (!recorder.isRecording()) {
                startRecord(streamType, true);
                TextView txt = (TextView) findViewById(com.velbevo.ysee.R.id.text_recording);
                txt.setVisibility(View.VISIBLE);
                Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangZhong), Toast.LENGTH_LONG).show();
                recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder_press);
                if (playbackButton != null)
                    playbackButton.setImageResource(com.velbevo.ysee.R.drawable.live_video_press);
            } else {
                stopRecord4(streamType, true);
                Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                TextView txt = (TextView) findViewById(com.velbevo.ysee.R.id.text_recording);
                txt.setVisibility(View.GONE);

                recordButton.setBackgroundResource(com.velbevo.ysee.R.drawable.live_downbar_icon_recorder);
                if (playbackButton != null)
                    playbackButton.setImageResource(com.velbevo.ysee.R.drawable.live_video);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private void toggleRecording() {
        try {
            if (!recorder.isRecording()) {
                startRecord(streamType, true);
                TextView txt = (TextView) findViewById(com.velbevo.ysee.R.id.text_recording);
                txt.setVisibility(View.VISIBLE);
                Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangZhong), Toast.LENGTH_LONG).show();
                if (playbackButton != null)
                    playbackButton.setImageResource(com.velbevo.ysee.R.drawable.live_video_press);
            } else {
                stopRecord4(streamType, true);
                Toast.makeText(this, getText(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                TextView txt = (TextView) findViewById(com.velbevo.ysee.R.id.text_recording);
                txt.setVisibility(View.GONE);
                if (playbackButton != null)
                    playbackButton.setImageResource(com.velbevo.ysee.R.drawable.live_video);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    private String buildRecordTimestamp() {
        Date currentTime = new Date();

        // Underscores keep colons and spaces out of the file name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");

        String dateString = formatter.format(currentTime);
        AppLog.logDebugAt("tag", "record strDate:" + dateString);
        return dateString;
    }

    /**
     * Records the current channel to cameraPath/uid/nvrChannel/<time>.mp4, creating the folders;
     * sound is started first if off. Frames reach the recorder from onFrameData in single view.
     */
    public void startRecord(int streamType, boolean needStart) {
        String pathName = UbiaApplication.cameraPath + deviceUid + "/" + currentDevice.getNvrChannel() + "/";
        if (recorder != null && !recorder.isRecording()) {
            File path = new File(pathName);
            if (!path.exists()) {
                path.mkdirs();
            }
            if (!recorder.isRecording()) {
                if (!soundOn) {
                    startAudio();
                }
                // The timestamp text, such as "2020-01-02_03_04_05", names the record file.
                String recordName = buildRecordTimestamp();
                VideoInfo videoInfo = new VideoInfo();
                // Fixed at 15 fps.
                videoInfo.fps = 15;
                // Stream type 2 maps to 640x360, type 1 to 1280x720 and type 3 to 1920x1080, all
                // at 15 fps. Any other value leaves the size unset.
                if (streamType == 2) {
                    videoInfo.videoWidth = 640;
                    videoInfo.videoHeight = 360;
                } else if (streamType == 1) {
                    videoInfo.videoWidth = 1280;
                    videoInfo.videoHeight = 720;
                } else if (streamType == 3) {
                    videoInfo.videoWidth = 1920;
                    videoInfo.videoHeight = 1080;
                }
                // The recorder is registered with the manager for this NVR before it starts.
                channelManager.setRecodeHelper(deviceUid, recorder);
                recorder.start(pathName + recordName + ".mp4", videoInfo, null);
                AppLog.logErrorAt("Thread", "=== recodeHelper recodeHelper.startRecord==");
            }

        }
        firstFrameReceived = false;

    }

    /**
     * Stops the record and then sound.
     */
    public void stopRecord4(int streamType, boolean needStop) {
        firstFrameReceived = false;
        recorder.setContext(this);
        recorder.stop();
        stopAudio();


    }

    /**
     * Passes non-empty data to uiHandler as message 833 in "data".
     */
    @Override
    public void onPlaybackData(String did, byte[] dataBuf, int presetCount) {
        AppLog.logVerboseAt("test", "liveview  callBackGetWIFIList");
        if (dataBuf.length > 0) {
            Bundle bd = new Bundle();
            bd.putByteArray("data", dataBuf);
            Message msg = new Message();
            msg.what = 833;
            msg.setData(bd);
            uiHandler.sendMessage(msg);
        }
    }

    /**
     * Preset list entries: each call before the end gives one preset, the name in did and the
     * index in status; isenable marks the end. Calls are ignored while presetLoading is false.
     */
    @Override
    public void onStatusFlag(String did, int status, boolean isenable) {
        if (presetLoading == false)
            return;
        if (isenable) {
            isEmptyState = true;
            presetHandler.sendEmptyMessage(997);
            presetLoading = false;
        } else {
            Message msg = new Message();
            msg.what = 2;
            Bundle bd = new Bundle();
            bd.putString("presetName", did);
            bd.putInt("presetIndex", status);
            msg.setData(bd);
            presetHandler.sendMessage(msg);

        }
    }

    /**
     * true resets and dismisses loadingDialog and posts 999 after 300 ms; false posts 1000 after
     * 100 ms.
     */
    @Override
    public void onRecording(boolean status) {
        if (status) {
            if (loadingDialog != null) {
                loadingDialog.reset();
                loadingDialog.dismiss();
            }
            presetHandler.sendEmptyMessageDelayed(999, 300);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100);
        }
    }

    /**
     * true dismisses loadingDialog and posts 998 after 300 ms; false posts 1000 after 100 ms.
     */
    @Override
    public void onSpeaker(boolean status) {
        if (status) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            presetHandler.sendEmptyMessageDelayed(998, 300);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100);
        }
    }

    /**
     * Only the preset support flag is kept; the first report also posts 995.
     */
    @Override
    public void onConfigUpdate(String did, String jcDevType, String jcProvider, int fgSupportPir, int fgSupportRF, int fgSupportMotor, int fgDevType, int fgSupportBt, int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse, int fgIrcutDrvUseAmp, int fgIrcutDetectInverse, int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type, int fgCmosResetDirNormal, int fgSupportZibeeMode, int fgCameraWorkMode, int fgCmosType, int fgSupportPreset, int fgSupportSLoudLight, int bMoveDetect, int bMicEnable, int fgUpgradeType, int bVer, int fgCameraCntType, int fgDSLCtrlMotor) {
        AppLog.logDebugAt("ddd", "CallBack_CameraCapabilityInfo = " +
                "  ,jcDevType = " + jcDevType + "  ,did = " + did + "  ,jcDevType = " + jcDevType + "  ,jcProvider = " + jcProvider +
                "  ,fgSupportPir = " + fgSupportPir + "  ,fgSupportRF = " + fgSupportRF + "  ,fgSupportMotor = " + fgSupportMotor +
                "  ,jcDevType = " + fgDevType + "  ,fgSupportBt = " + fgSupportBt + "  ,fgIrLedUseArrayLed = " + fgIrLedUseArrayLed +
                "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw + "  ,fgIrcutLineInverse = " + fgIrcutLineInverse + "  ,fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp +
                "  ,fgIrcutDetectInverse = " + fgIrcutDetectInverse + "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor + "  ,fgNoGlobalDefense = " + fgNoGlobalDefense +
                "  ,fgUseDsa = " + fgUseDsa + "  ,fgUartRecvEn = " + fgUartRecvEn + "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type +
                "  ,fgCmosResetDirNormal = " + fgCmosResetDirNormal + "  ,fgSupportZibeeMode = " + fgSupportZibeeMode + "  ,fgSupportPreset = " + fgSupportPreset +
                "  ,bVer = " + bVer);
        presetSupported = fgSupportPreset == 1;
        if (firstCapability) {
            presetHandler.sendEmptyMessageDelayed(995, 100);
            firstCapability = false;
        }


    }

    /**
     * true dismisses the edit dialog and posts 996 after 100 ms; false posts 1000.
     */
    @Override
    public void onMotion(boolean status) {
        if (status) {
            if (dialog != null) {
                dialog.dismiss();
            }
            presetHandler.sendEmptyMessageDelayed(996, 100);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100);
        }
    }

    /**
     * Fills the guard preset (index 31) with devName as name, devType as count and channelNum as
     * port, which showEditPresetDialog reads as switch state and watch time.
     */
    @Override
    public void onDeviceInfo(String did, String devName, int producerID, int devType, int channelNum) {
        Iterator<SearchResult> iterator = presetList.iterator();
        while (iterator.hasNext()) {
            SearchResult sr = iterator.next();
            if (sr.getIndex() == 31) {
                sr.setName(devName);
                sr.setSelected(true);
                sr.setCount(devType);
                sr.setPort(channelNum);
                break;
            }

        }
    }

    /**
     * Status 0 shows GeShiHuaZhong, suppresses the device list refresh and asks for advanced info
     * again; other values show GeShiHuaShiBai.
     */
    @Override
    public void onSetBitrate(String uid, final int status, int value)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status == 0)
                {
                    showShortToast(R.string.GeShiHuaZhong);
                    DeviceListFragment.setSuppressRefresh(true);
                    if(currentDevice!=null){
                        channelManager.PPPPGetDevAdvanceInfoCTL(currentDevice.deviceUid,channel);
                    }
                }else{
                    showShortToast(R.string.GeShiHuaShiBai);
                }
            }
        });
    }

    /**
     * Only negative codes with a known tip are shown, and only by the first onResult, since
     * errorShown is set after it.
     */
    @Override
    public void onResult(final int code)
    {
        AppLog.logDebugAt("tip", "error Code = " + code);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (code < 0)
                {
                    if (!errorShown)
                    {
                        String errorTip = ErrorCodeRegisterControl.getErrorTipByErrorCode(code);
                        if (errorTip != null) ToastDialogUtil.showLongToast(LiveViewYLianNvrMultiActivity.this, errorTip);
                    }
                }
                errorShown = true;
            }
        });
    }

    /**
     * Builds a new preset popup 675 pixels high and binds the preset views to it; each call
     * replaces the previous popup and those views.
     */
    public void showPresetPopup() {
        View view = LayoutInflater.from(LiveViewYLianNvrMultiActivity.this).inflate(R.layout.popup_preset, null);
        presetPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 675);
        presetPopup.setAnimationStyle(R.style.AnimationPreview);
        ImageView backView = (ImageView) view.findViewById(R.id.preset_back_iv);
        deviceListView = (ListView) view.findViewById(R.id.liv_preset_lv);
        deviceListView.setAdapter(presetAdapter);
        noPresetTipsLayout = (LinearLayout)view.findViewById(R.id.no_preset_tips_ll);
        emptyPresetText = (TextView)view.findViewById(R.id.getting_preset_tip);
        addPresetLayout = (LinearLayout)view.findViewById(R.id.add_preset_ll);
        addPresetLayout.setOnClickListener(LiveViewYLianNvrMultiActivity.this);
        //设置弹出窗体可点击
        presetPopup.setFocusable(true);
        presetPopup.setOutsideTouchable(true);
        backView.setOnClickListener(this);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        presetPopup.setBackgroundDrawable(dw);

        //添加pop窗口关闭事件
        presetPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                presetRequested = false;
                presetPopup.dismiss();
            }
        });
        presetPopup.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    presetPopup.dismiss();
                    return false;
                }
                return false;
            }
        });
    }

    /**
     * Binds the bottom panels, their buttons and the preset views of the current layout, shows the
     * last layout mode and scales panel margins and icons to the screen height.
     */
    private void bindViews(){
        photoPanelLayout =(LinearLayout)findViewById(R.id.live_photo_panel_ll);
        playbackButton = (ImageView)findViewById(R.id.pane_viedo_playback_iv);

        playbackPanelLayout = (LinearLayout)findViewById(R.id.live_playback_panel_ll);
        gridContainerLl = (LinearLayout)findViewById(R.id.live_setting_panel_ll);
        bottomMenuLayout = (RelativeLayout)findViewById(R.id.bottom_menu_rl);
        photoListView = (ListView)findViewById(R.id.live_photo_lv);
        dateWheelAdapter = new LiveDateAdapter(LiveViewYLianNvrMultiActivity.this);

        photoListView.setAdapter(dateWheelAdapter);


        photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            // Opens the photo list for the current camera at the day clicked; keys are in the same
            // newest-first order as the rows.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                //跳转到单通道图片视频列表界面
                Intent intent = new Intent(LiveViewYLianNvrMultiActivity.this, PhotoForSingleDeviceActivity.class);
                intent.putExtra("deviceInfo" , currentDevice);
                ArrayList<String> allKey = new ArrayList<String>();
                allKey.addAll(imagesByDate.keySet());
                if(allKey.size() > 0 && i < allKey.size())
                {
                    intent.putExtra("searchDate" , allKey.get(i));
                }
                startActivity(intent);
            }
        });
        loudspeakerLayout = (FrameLayout) findViewById(R.id.live_loudspeaker_fl);
        loudspeakerLayout.setOnClickListener(this);

        findViewById(R.id.live_other_choose_fl).setOnClickListener(this);

        otherPanelLayout = (RelativeLayout) findViewById(R.id.live_other_panel_rl);
        emptyRecordingView = (LinearLayout) findViewById(R.id.live_photo_tip_ll);
        controlBar = (LinearLayout) findViewById(R.id.viedo_playback_ll);
        controlBar.setOnClickListener(clickListener);
        findViewById(R.id.photo_album_ll).setOnClickListener(clickListener);
        findViewById(R.id.device_list_ll).setOnClickListener(clickListener);
        presetPanel = (LinearLayout) findViewById(R.id.live_preset_panel_ll);
        emptyPresetView = (RelativeLayout) findViewById(R.id.live_preset_vertical_rl);
        emptyPresetView.setOnClickListener(clickListener);

        presetInfoLayout = (LinearLayout) findViewById(R.id.preset_information_ll);
        deviceListView = (ListView) findViewById(R.id.liv_preset_lv);
        deviceListView.setAdapter(presetAdapter);
        noPresetTipsLayout = (LinearLayout)findViewById(R.id.no_preset_tips_ll);
        emptyPresetText = (TextView)findViewById(R.id.getting_preset_tip);
        addPresetLayout = (LinearLayout)findViewById(R.id.add_preset_ll);
        addPresetLayout.setOnClickListener(this);
        if (presetSupported)
        {
            addPresetLayout.setVisibility(View.VISIBLE);
        }

        if (presetSupported)
        {
            if (emptyPresetView != null) emptyPresetView.setVisibility(View.VISIBLE);
        } else
        if (emptyPresetView != null) emptyPresetView.setVisibility(View.GONE);
        updateEmptyViews();
        if (UbiaApplication.useTestServer)
        {
            controlImage = (ImageView)findViewById(R.id.right_image2);
            controlImage.setImageResource(R.drawable.selector_liveview_multichannel_img);
            controlImage.setVisibility(View.GONE);
            controlImage.setOnClickListener(this);
        }

        applyLayoutMode(layoutMode);
        bindTouchLayout();
        ViewGroup.LayoutParams layoutParam = otherPanelLayout.getLayoutParams();

        // Defaults 20, 80 and 170 apply for screens from 1280 to 1800 pixels high.
        int offset5 = 20;
        int size2 = 80;
        float heightDiff = 0;

        heightDiff = screenHeight;
        layoutParam.height = 170;

        // Scaled by height/1280 rounded to one decimal: 1080 gives 0.84, rounded 0.8, so margin
        // 16, icons 64 and panel 112.
        if (screenHeight < 1280) {

            float size = heightDiff / 1280;
            size = (float)(Math.round(size * 10)) / 10;
            offset5 = (int)(20*size);
            size2 = (int)(80*size);

            layoutParam.height = (int) (140* size);

        } else if (screenHeight > 1800 && screenHeight < 1920){ //适配1920高分屏
            // 1830 pixels give 0.95, rounded 1.0, so margin 20, panel 250 and icons 172; from 1920
            // fixed values are used.
            float size = heightDiff / 1920;
            size = (float)(Math.round(size * 10)) / 10;
            offset5 = (int)(20*size);
            layoutParam.height = (int) (250* size);
            size2 = (int)(172*size);
        } else if (screenHeight >= 1920) {
            layoutParam.height = 300;
            offset5 = 36;
            size2 = 172;
        }

        LinearLayout.LayoutParams newParams = (LinearLayout.LayoutParams) controlBar.getLayoutParams();
        newParams.setMargins(0, offset5, 0, 0);
        newParams = (LinearLayout.LayoutParams) findViewById(R.id.device_list_ll).getLayoutParams();
        newParams.setMargins(0, offset5, 0, 0);
        newParams = (LinearLayout.LayoutParams) findViewById(R.id.photo_album_ll).getLayoutParams();
        newParams.setMargins(0, offset5, 0, 0);

        if (playbackButton != null) {
            ViewGroup.LayoutParams pms = playbackButton.getLayoutParams();
            pms.width = size2;
            pms.height = size2;
        }
        if (photoAlbumImage != null) {
            ViewGroup.LayoutParams pms = photoAlbumImage.getLayoutParams();
            pms.width = size2;
            pms.height = size2;
        }
        if (deviceListImage != null) {
            ViewGroup.LayoutParams pms = deviceListImage.getLayoutParams();
            pms.width = size2;
            pms.height = size2;
        }
    }

    /**
     * Shows one bottom panel; a mode equal to the current one is skipped unless layoutDirty. The
     * extra panel is closed first, and only the playback mode opens it again.
     */
    private void applyLayoutMode(int mode) {
        if (layoutDirty || mode != layoutMode) {
            setPanelVisible(false);
            layoutMode = mode;
            switch (layoutMode) {
                // Album: shows the panel and loads the current camera's files.
                case 101:
                    //显示历史记录，timelineBar隐藏
                    photoPanelLayout.setVisibility(View.VISIBLE);
                    playbackPanelLayout.setVisibility(View.GONE);
                    gridContainerLl.setVisibility(View.GONE);
                    presetPanel.setVisibility(View.GONE);
                    bottomMenuLayout.setVisibility(View.VISIBLE);
                    loadImages(currentDevice);
                    break;

                // Playback: binds the timeline, which also requests the record bitmap.
                case 102:
                    initTimelineViews();
                    photoPanelLayout.setVisibility(View.GONE);
                    playbackPanelLayout.setVisibility(View.VISIBLE);
                    gridContainerLl.setVisibility(View.GONE);
                    presetPanel.setVisibility(View.GONE);
                    bottomMenuLayout.setVisibility(View.VISIBLE);
                    setPanelVisible(true);
                    break;
                case 103:
                    photoPanelLayout.setVisibility(View.GONE);
                    playbackPanelLayout.setVisibility(View.GONE);
                    gridContainerLl.setVisibility(View.VISIBLE);
                    presetPanel.setVisibility(View.GONE);
                    bottomMenuLayout.setVisibility(View.VISIBLE);
                    break;
                case 104:
                    photoPanelLayout.setVisibility(View.GONE);
                    playbackPanelLayout.setVisibility(View.GONE);
                    gridContainerLl.setVisibility(View.GONE);
                    presetPanel.setVisibility(View.VISIBLE);
                    presetInfoLayout.setVisibility(View.VISIBLE);
                    bottomMenuLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Shows the extra panel with the scale animation or hides it, remembering the state.
     */
    private void setPanelVisible(boolean isChecked){
        if (isChecked) { // 打开回放面板
            animation = AnimationUtils.loadAnimation(this, R.anim.scaleanimation);
            otherPanelLayout.startAnimation(animation);
            otherPanelLayout.setVisibility(View.VISIBLE);
        }else{ // 关闭回放面板
            otherPanelLayout.setVisibility(View.GONE);
        }
        isOtherChooseOpen = isChecked;
    }

    /**
     * The lists are cleared inside the task, and tasks run one at a time on the serial executor.
     * The loading dialog is created but never shown.
     */
    private void loadImages(DeviceInfo dev)
    {
        // Setting currentDevice here makes the loaded channel the one later requests use.
        currentDevice = dev;
        new AsyncTask<Void, Void, Void>()
        {
            LoadingDialog dialog = null;

            @Override
            protected void onPreExecute()
            {
                dialog = new LoadingDialog(LiveViewYLianNvrMultiActivity.this);
                dialog.setCancelable(true);


            }

            @Override
            protected Void doInBackground(Void... voids)
            {
                // The lists are cleared and refilled on the task's worker thread; dateHandler then
                // refreshes the date list on the main thread.
                allImages.clear();
                if(dayImages!=null) {
                    dayImages.clear();
                }
                imagesByDate.clear();
                collectImages();
                Collections.sort(allImages, new TimeComparator());
                return null;
            }

            @Override
            protected void onPostExecute(Void v)
            {
                dateWheelAdapter.notifyDataSetChanged();
            }

        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Scans the current camera's folder when storage is available; a missing folder sends 1111 and
     * a finished scan sends 1.
     */
    private void collectImages()
    {
        File root = new File(UbiaApplication.cameraPath + currentDevice.deviceUid + "/");
        if (getHelper().isAvailable())
        {
            Log.i("IOTCamera", "getAllImages:00000000");
            Log.i("IOTCamera", "getAllImages:11211221111>>>" + root.getAbsolutePath());
            if (!root.exists())
            {
                dateHandler.sendEmptyMessage(1111);
                Log.i("IOTCamera", "getAllImages:222>>>" + root.getAbsolutePath());
                return;
            }
            scanFiles(root);
            dateHandler.sendEmptyMessage(1);
        }
    }

    private void scanFiles(File root)
    {
        File dbRoot;
        // The channel folder root/getDg is used for cameras and uid-folder devices, the root
        // itself otherwise.
        if (currentDevice.isCamera||currentDevice.useUidFolder)
        {
            dbRoot = new File(root.getAbsolutePath() + "/" + currentDevice.getDg());
        } else
        {
            dbRoot = new File(root.getAbsolutePath() + "/");
        }
        if (!dbRoot.exists())
        {
            return;
        }
        File[] files = dbRoot.listFiles();
        for (File file : files)
        {
            if (!file.isDirectory() && file.isFile()
                    //过滤jpg格式图片
                    && (file.getName().toUpperCase().endsWith(".JPG")
                    //过滤MP4格式视频
                    || file.getName().toUpperCase().endsWith(".MP4")))
            {
                AppLog.logVerboseAt("getDeviceImages", "file.getTotalSpace() =" + file.getTotalSpace());
                //判断视频文件是否正常
                if (file.getName().toUpperCase().endsWith(".MP4") && file.length() < 25600){
                    // MP4 files under 25600 bytes are skipped and, unless a record is running,
                    // deleted; a running record may be writing such a file.
                    if (!recorder.isRecording()) {
                        file.delete();
                    }
                    continue;
                }
                RecordItem aImage = new RecordItem();
                aImage.name = file.getName();
                aImage.path = file.getAbsolutePath();
                aImage.uri = "file://" + aImage.path;
                aImage.time = file.lastModified();
                aImage.device = currentDevice;
                //判断是否是 .mp4 视频
                if (aImage.path.toUpperCase().endsWith(".MP4")){
                    aImage.isVideo = true;
                }else {
                    aImage.isVideo = false;
                }
                allImages.add(aImage);
                // The first 10 characters of the formatted time are the "yyyy-MM-dd" day key.
                String date = DateTimeUtil.formatWithPattern(aImage.time, "yyyy-MM-dd  HH-mm-ss").substring(0, 10);
                if (!imagesByDate.containsKey(date))
                {
                    dayImages = new ArrayList<RecordItem>();
                    dayImages.add(aImage);
                    imagesByDate.put(date, dayImages);
                } else
                {
                    imagesByDate.get(date).add(aImage);
                }
            }
        }

    }

    /**
     * Starts listening without the device-type checks and delays of startAudio: creates the queue
     * and controller if missing, clears the queue, starts with the camera's codec at full volume
     * and sends the audio thread request.
     */
    protected void startLive()
    {
        synchronized (this)
        {
            if (audioDecoder == null)
            {
                audioDecoder = AudioFrameQueue.getInstance();
            }
            if (audioPlayer == null)
            {
                audioPlayer = VoiceTalkController.getOrCreate(audioDecoder, this, this);
                startAudioPlayback();
            }
            audioDecoder.clear();
            audioPlayer.startTalk(currentDevice.getAudioCodec());
            maxStreamVolume();
            channelManager.PPPPStartAudio_Thread(deviceUid, channel);
        }
        soundOn = true;
        soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
        soundOn = true;
    }

    /**
     * Clears the audio queue; handleNotify and the manager's clear-buffer notice both come here.
     */
    @Override
    public void onAction()
    {
        if (audioDecoder != null)
            audioDecoder.clear();
    }

    /**
     * Timeline seek: stops live, seeks the chosen record source to position with a new serial,
     * starts sound and clears queued audio, scrolls the timeline 100 ms later unless it is
     * touched, and shows the overlay. Negative positions are ignored.
     */
    @Override
    public void onTimelineSeek(final int position)
    {
        if (position < 0)
        {
            return;
        }
        // Frames from earlier seeks carry the old serial and onFrameData drops them.
        recordingOffset++;
        channelManager.StopAllPPPPLivestream(deviceUid, channel);
        if (1 == deviceType && currentDevice != null)
        {
            channelManager.SeekNVRBitMapPlayBack(deviceUid, playbackMode, channel, currentDevice.getDg(), position, 0L, recordingOffset, (byte) streamType2);
        } else if (2 == deviceType && currentDevice != null)
        {
            channelManager.SeekSDBitMapPlayBack(deviceUid, channel, currentDevice.getDg(), position, 0L, recordingOffset, streamType2);
        }
        channel = currentDevice.getDg();
        startLive();
        if (audioDecoder != null)
        {
            audioDecoder.clear();
            AudioFrameQueue.getInstance().clear();
        }
        uiHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (!timelineScroll.isTouching)
                {
                    // With a day start of 1000 and position 4600 the timeline scrolls to 3600.
                    int offset = position - timelineScroll.getToadyStartTime();
                    channelManager.setgetCountBack(LiveViewYLianNvrMultiActivity.this);
                    timelineScroll.scrollToOffset(offset);
                    firstFrameReceived = false;

                } else
                {
                    AppLog.logErrorAt("error", "设备正在操作！！！！！！！！！！");
                }
            }
        }, 100);

        runOnUiThread(new Runnable()
        {

            @Override
            public void run()
            {
                if(playbackController!=null)
                {
                playbackController.show();
                }

            }
        });
        // The first playback frame then sets the timeline's date.
        dateChanged = false;
        isTimelineEnabled = false;
    }

    @Override
    public void onPlayTimeChanged(final int seconds)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                rockBackToLivePhotoText.setText(""+ DateTimeUtil.formatDuration(seconds));
            }
        });
    }

    /**
     * The first call only creates the recorder and drops its data; later data is passed on only
     * while talk is allowed.
     */
    @Override
    public void onAudioData(byte[] data, int length)
    {
        if (audioPlayer2 == null)
        {
            audioPlayer2 = new AudioRecorder(this);
        } else
        {
            if (!audioAllowed)
                return;
            audioPlayer2.pushData(data, length);
        }
    }

    @Override
    public void onTimestamp(long time)
    {
        CameraSession sess = channelManager.getexistCamera(deviceUid);
        if (sess != null)
        {
            sess.setTimeTick(time);
        }
    }

    /**
     * Playback flow control. A count above 300 and above lastCount, or below 150 and below it,
     * adds to the streak; the eleventh such report pauses or resumes playback and sets lastCount.
     * From 0, eleven reports of 400 pause and set 400; then eleven of 100 resume. Counts from 150
     * to 300 change nothing.
     */
    @Override
    public void countback(int count)
    {
        if (count > 300)
        {
            if (count > lastCount)
            {
                countStreak++;
                if (countStreak > 10)
                {
                    lastCount = count;
                    countStreak = 0;
                    if (!playbackHold)
                    {
                        pausePlayback();
                    }
                }
            }
        } else if (count < 150)
        {
            if (count < lastCount)
            {
                countStreak++;
                if (countStreak > 10)
                {
                    lastCount = count;
                    countStreak = 0;
                    if (!playbackHold)
                    {
                        resumePlayback();
                    }
                }
            }
        }
    }

    /**
     * Pauses the current channel's playback from the chosen record source.
     */
    private void pausePlayback()
    {
        if (1 == deviceType)
        {
            channelManager.PauseNVRBitMapPlayPlayBack(deviceUid, playbackMode, currentDevice.getDg());
        } else if (2 == deviceType)
        {
            channelManager.PauseBitMapPlayPlayBack(deviceUid, currentDevice.getDg(), (byte) streamType2);
        }
    }

    /**
     * Resumes the current channel's playback from the chosen record source.
     */
    private void resumePlayback()
    {
        if (1 == deviceType)
        {
            channelManager.PauseNVRBitMapResumePlayBack(deviceUid, playbackMode, currentDevice.getDg());
        } else if (2 == deviceType)
        {
            channelManager.PauseBitMapResumePlayBack(deviceUid, currentDevice.getDg(), (byte) streamType2);
        }
    }

	/**
	 * Binds the timeline and its controls, registers the seek, count and clear-buffer callbacks
	 * and the bitmap delegate, then requests the record bitmap.
	 */
	private void initTimelineViews() {
		timelineScroll = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
		if (timelineScroll == null) return;

		timeOffset = timelineScroll.getCurrentTimeOffset(DateTimeUtil.getDefaultTimeZoneName());

		timelineScroll.setTimeLinePlayCallBackInterface(this);

		timeUnit = timelineScroll.timeRuler.getTimeUnit();
		channelManager.setgetCountBack(this);
		channelManager.setShouldClearBufferBack(this);
		timelineScroll.setRollBackToCurrentTimeCallbackInterface(this);
		ListenerDispatcher.getInstance().setDelegate(new UpdateListener() {
			@Override
			public void onUpdate(MediaPacket info, boolean flag) {
				// Bitmaps for other uids are ignored; in portrait the timeline is shown and, after
				// a date change, scrolled.
				if (timelineScroll != null && info != null && info.tag.equals(deviceUid)) {
					timelineScroll.setNoteInfoData(info);
					deviceInfo = info;
					AppLog.logVerboseAt("", "事件bitmap返回！！");
					if (!isFullScreen) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isTimelineEnabled) {
									timelineScroll.scrollToOffset(timeOffset);
								}
								findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}
		});

		rockBackToLivePhotoText = (TextView) findViewById(R.id.rockbacktoLive_photo);
		returnLiveImage = (ImageView) findViewById(R.id.playback_return_live_img);
		if(returnLiveImage != null){
			// Back to live: stops playback, restarts the live stream of the current channel, stops
			// count reports and resets the timeline to today.
			returnLiveImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					channelManager.StopAllPPPPLivestream(deviceUid, currentDevice.getDg());
					resetAudioState();
                    channelManager.setPlayInterface(LiveViewYLianNvrMultiActivity.this);
                    currentDevice.isOnlineCheck = false;
                    channelManager.StartPPPPLivestreamFromNvr(deviceUid, streamType, currentDevice.getDg());
                    playbackController.show();
                    channelManager.setgetCountBack(null);
                    if (audioDecoder != null){
                        audioDecoder.clear();
                    }
                    if (timelineScroll != null){
                        timelineScroll.resetDate();
                        timelineScroll.getCurrentTimeOffset(DateTimeUtil.getDefaultTimeZoneName());
                    }
                    firstFrameReceived = false;
                    refreshRecordBitmap();
				}
			});
		}
		datePreImage = (ImageView) findViewById(R.id.date_select_pre_v);
		dateNextImage = (ImageView) findViewById(R.id.date_select_next_v);
		datePreLayout = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
		dateNextLayout = (LinearLayout) findViewById(R.id.date_select_next_v_ll);
		if (datePreLayout != null) {
			datePreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dateChanged = true;
					isTimelineEnabled = true;

					channelManager.StopAllPPPPLivestream(deviceUid, channel);
					resetAudioState();
					// Moves one day back; resetDate runs when the timeline's year reads below 10.
					timelineScroll.setCurrentDay(timelineScroll.getCurrentDay() - 1);

					if (timelineScroll.getCurrentYear() < 10) {
						timelineScroll.resetDate();
					}
					refreshRecordBitmap();
				}
			});
		}
		if (dateNextLayout != null) {

			dateNextLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dateChanged = true;
					isTimelineEnabled = true;

					channelManager.StopAllPPPPLivestream(deviceUid, channel);
					resetAudioState();
					timelineScroll.setCurrentDay(timelineScroll.getCurrentDay() + 1);
					refreshRecordBitmap();
				}
			});
		}

		liveTimeText = (TextView) findViewById(R.id.live_time_tv);
		playbackDateScreenImage = (ImageView) findViewById(R.id.playback_date_screen_img);
		if (playbackDateScreenImage != null) {
			// Opens the date and time wheel at the timeline's day start.
			playbackDateScreenImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					divider = layoutInflater.inflate(R.layout.timeline_choose_dialog, null);
					initDatePickerDialog();

					kankan.wheel.widget.timewheeltools.ScreenInfo timeWheelBuilder = new kankan.wheel.widget.timewheeltools.ScreenInfo(LiveViewYLianNvrMultiActivity.this);
					timeWheel = new kankan.wheel.widget.timewheeltools.WheelMain(divider, 0);
					timeWheel.screenheight = timeWheelBuilder.getHeight();

					Calendar myCalendar = Calendar.getInstance();
					myCalendar.setTimeInMillis((long) (timelineScroll.getToadyStartTime()) * 1000);
					currentYear = myCalendar.get(Calendar.YEAR);
					currentMonth = myCalendar.get(Calendar.MONTH);
					currentDay = myCalendar.get(Calendar.DAY_OF_MONTH);

					// Calendar months start at 0 and the wheel receives them so; the confirm
					// handler adds 1 before passing the month to the timeline.
					firstSlotIndex = myCalendar.get(Calendar.HOUR_OF_DAY);
					displayMode = myCalendar.get(Calendar.MINUTE);
					timeWheel.initDateTimePicker(currentYear, currentMonth, currentDay, firstSlotIndex, displayMode);
					if (datePickerPopup != null) {
						datePickerPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
					}
					bindDatePickerButtons();
				}
			});
		}
		// initTimelineViews and refreshRecordBitmap call each other, but timelineScroll is set
		// first, so the second call does not recurse.
		refreshRecordBitmap();
	}

	/**
	 * Requests the record bitmap for the day shown from the chosen record source, binding the
	 * timeline first if needed.
	 */
	private void refreshRecordBitmap() {
		if (timelineScroll == null) {
			initTimelineViews();
			if (timelineScroll == null) {
				return;
			}
		}
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		if (timelineScroll.getCurrentYear() < 10) {
			timelineScroll.resetDate();
		}
		int timeStamp = timelineScroll.getToadyStartTime();
		int endTimeStamp = timelineScroll.getToadyEndTime();
		if (liveTimeText != null) {
			liveTimeText.setText("" + DateTimeUtil.formatDate(((long) endTimeStamp) * 1000));
		}
		if (1 == deviceType) {
			channelManager.getUserNVR_NVRRecordBitmap(deviceUid, 0, currentDevice.getDg(), currentDevice.getDg(), timeStamp, endTimeStamp);
		} else if (deviceType == 2) {//多通道获取分段图片
			channelManager.getUserNVR_IPCRecordBitmap(deviceUid, currentDevice.getDg(), currentDevice.getDg(), timeStamp, endTimeStamp);
		}
	}

	/**
	 * Record-source popup sized by its content, shown centered.
	 */
	public void showSdSelectPopupDown() {
		popupView = LayoutInflater.from(this).inflate(R.layout.live_nvr_sd_select_pop_ylian, null);

		hardDiskText = (TextView) popupView.findViewById(R.id.pop_nvr_tv);
		sdCardText = (TextView) popupView.findViewById(R.id.sd_card_txt);
		hardDiskIcon = (ImageView) popupView.findViewById(R.id.hdd_file_img);
		sdCardIcon = (ImageView) popupView.findViewById(R.id.sd_file_img);

		hardDiskLayout = (FrameLayout) popupView.findViewById(R.id.pop_nvr_fl);
		hardDiskLayout.setOnClickListener(this);
		popSdLayout = (FrameLayout) popupView.findViewById(R.id.pop_sd_fl);
		popSdLayout.setOnClickListener(this);

		calendarPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		calendarPopup.setAnimationStyle(R.style.AnimationPreview);
		calendarPopup.setFocusable(true);
		calendarPopup.setOutsideTouchable(true);
		calendarPopup.setBackgroundDrawable(new ColorDrawable(0));

		calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				calendarPopup.dismiss();
			}
		});
	}

	/**
	 * Record-source popup shown above its button: a quarter of the screen wide (a fifth when getCw
	 * is 1), 252 high above 1280 pixels and 168 otherwise, so exactly 1280 gives 168.
	 */
	public void showSdSelectPopupUp() {

		popupView = LayoutInflater.from(this).inflate(R.layout.live_nvr_sd_select_pop_ylian_up, null);
		hardDiskText = (TextView) popupView.findViewById(R.id.pop_nvr_tv);
		sdCardText = (TextView) popupView.findViewById(R.id.sd_card_txt);
		hardDiskLayout = (FrameLayout) popupView.findViewById(R.id.pop_nvr_fl);
		hardDiskLayout.setOnClickListener(this);
		popSdLayout = (FrameLayout) popupView.findViewById(R.id.pop_sd_fl);
		popSdLayout.setOnClickListener(this);
		popupWidth = screenWidth / 4;
		if(currentDevice != null && currentDevice.getCw() == 1){
			popupWidth = screenWidth / 5;
		}
		int popupHeight = (screenHeight > 1280) ? 252 : 168;

		calendarPopup = new PopupWindow(popupView, popupWidth, popupHeight, true);
		calendarPopup.setFocusable(true);
		calendarPopup.setOutsideTouchable(true);
		calendarPopup.setBackgroundDrawable(new ColorDrawable(0));
		calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				calendarPopup.dismiss();
			}
		});
	}

	/**
	 * The popup fills the width, wraps its height and dims the screen behind it.
	 */
	protected void initDatePickerDialog() {

		albumConfirmButton = (Button) divider.findViewById(R.id.textview_dialog_album);
		albumCancelButton = (Button) divider.findViewById(R.id.textview_dialog_cancel);

		datePickerPopup = new PopupWindow(divider, -1, -2);
		datePickerPopup.setFocusable(true);
		datePickerPopup.update();
		datePickerPopup.setBackgroundDrawable(new ColorDrawable(0x66000000));
		datePickerPopup.setOutsideTouchable(true);
	}

	protected void bindDatePickerButtons() {
		albumConfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Confirm: stops streams, turns off sound, moves the timeline to the picked day
				// and requests its bitmap.
				isTimelineEnabled = true;
				dateChanged = true;

				channelManager.StopAllPPPPLivestream(deviceUid, channel);
				resetAudioState();

				String timeValue = timeWheel.getTime();
				long timeStamp = DateTimeUtil.parseTime("yyyy-MM-dd HH:mm", timeValue);
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(timeStamp);
				currentYear = c.get(Calendar.YEAR);
				// A picked month index of 2 becomes 3 for the timeline.
				currentMonth = c.get(Calendar.MONTH) + 1;
				currentDay = c.get(Calendar.DAY_OF_MONTH);
				if (timelineScroll.getCurrentYear() < 10) {
					timelineScroll.resetDate();
				}
				timelineScroll.setCurrentDay(currentDay);
				timelineScroll.setCurrentMonth(currentMonth);
				timelineScroll.setCurrentYear(currentYear);

				if (datePickerPopup != null && datePickerPopup.isShowing()) {
					datePickerPopup.dismiss();
				}

				channelManager.StopAllPPPPLivestream(deviceUid, channel);
				refreshRecordBitmap();
				firstFrameReceived = false;
			}
		});
		albumCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (datePickerPopup != null && datePickerPopup.isShowing()) {
					datePickerPopup.dismiss();
				}
			}
		});

	}

	private void setTimeLineVisible(boolean isShow) {
		isLiveSwitching = isShow;
	}

	/**
	 * Sets the music stream to its maximum, e.g. 15 of 15.
	 */
	public void maxStreamVolume() {
		int volumn = 1;
		AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		int volumnMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumn * volumnMax, 0);
	}

	/**
	 * Switches between single view, where the monitor is full width and fills the screen in full
	 * screen or maxMonitorHeight in portrait, and split view, where it shrinks to 1x1 pixel rather
	 * than being removed.
	 */
	private void setMonitorVisible(boolean isShow) {
		isLiveStreamActive = isShow;
		ViewGroup.LayoutParams params;
		if (isShow) {
			contentLayout.setVisibility(View.INVISIBLE);
			monitorView.setVisibility(View.VISIBLE);

			params = monitorView.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			if (isFullScreen) {
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			} else {
				if (maxMonitorHeight > 0) {
					params.height = maxMonitorHeight;
				} else {
					// Before the first measure, the height is the content minus the panel at this
					// moment.
					params.height = contentLayout.getHeight() - bottomPanel.getHeight();
				}
			}
			monitorView.setLayoutParams(params);
			monitorView.setChannel(currentDevice.getDg());
			bottomPanel.setVisibility(View.VISIBLE);
			monitorView.bringToFront();
			bottomPanel.bringToFront();

			// In portrait single view the talk, snapshot and playback buttons show; split view
			// swaps them for the overlay panel.
			if (!isFullScreen) {
				loudspeakerLayout.setVisibility(View.VISIBLE);
				cameraLayout.setVisibility(View.VISIBLE);
				controlBar.setVisibility(View.VISIBLE);
				liveOverlayPanel.setVisibility(View.GONE);
				if (fpsShadowLabel != null) {
					fpsShadowLabel.setVisibility(View.VISIBLE);
				}
				fpsLabel.setVisibility(View.VISIBLE);
			}
		} else {
			params = monitorView.getLayoutParams();
			params.height = 1;
			params.width = 1;
			monitorView.setLayoutParams(params);
			bottomPanel.setVisibility(View.INVISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			if (fpsShadowLabel != null) {
				fpsShadowLabel.setVisibility(View.GONE);
			}
			fpsLabel.setVisibility(View.GONE);
			if (!isFullScreen) {
				loudspeakerLayout.setVisibility(View.GONE);
				cameraLayout.setVisibility(View.GONE);
				controlBar.setVisibility(View.GONE);
				liveOverlayPanel.setVisibility(View.VISIBLE);
			}
		}
	}

    /**
     * Marks the selected split slot with the select background and remembers it; false clears all
     * four.
     */
    private void highlightSplit(boolean enable, int index) {
        if (enable) {
            activeMonitorIndex = index;
            switch (index) {
                case 1:
                    oneChildParentLayout.setBackgroundResource(R.drawable.nvr_select_background);
                    splitButton2.setBackgroundResource(R.drawable.nvr_unselect_background);
                    splitButton3.setBackgroundResource(R.drawable.nvr_unselect_background);
                    fourChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    break;
                case 2:
                    oneChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    splitButton2.setBackgroundResource(R.drawable.nvr_select_background);
                    splitButton3.setBackgroundResource(R.drawable.nvr_unselect_background);
                     fourChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    break;
                case 3:
                    oneChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    splitButton2.setBackgroundResource(R.drawable.nvr_unselect_background);
                    splitButton3.setBackgroundResource(R.drawable.nvr_select_background);
                      fourChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    break;
                case 4:
                    oneChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                    splitButton2.setBackgroundResource(R.drawable.nvr_unselect_background);
                    splitButton3.setBackgroundResource(R.drawable.nvr_unselect_background);
                      fourChildParentLayout.setBackgroundResource(R.drawable.nvr_select_background);
                    break;
            }
        } else {

            oneChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
            splitButton2.setBackgroundResource(R.drawable.nvr_unselect_background);
            splitButton3.setBackgroundResource(R.drawable.nvr_unselect_background);
            fourChildParentLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
        }
    }

    /**
     * Stops every slot stream and sets each slot monitor's channel to -1 so no frame matches it.
     */
    private void stopAllChannelStreams() {
        for (int i = 0; i < channelDevices.size(); i++) {
            DeviceInfo info = channelDevices.get(i);
            CPPPPChannelManagement.getInstance().StopPPPPLivestreamFromNvr(nvrDevice.deviceUid, info.getChannel());
            if (i == 0) {
                monitor1.setChannel(-1);
            } else if (i == 1) {
                monitor2.setChannel(-1);
            } else if (i == 2) {
                monitor3.setChannel(-1);
            } else if (i == 3) {
                monitor4.setChannel(-1);
            }
        }
    }

    /**
     * Restarts all slot streams on a worker thread, once per isFirstLoad: stops them, then for up
     * to four slots opens the session, posts the slot setup and requests quality 2.
     */
    private void startAllChannelStreams() {
        if (!isFirstLoad) {
            return;
        }

        new Thread() {

            @Override
            public void run() {
                stopAllChannelStreams();

                if(channelDevices.size()>0) {
                    for (int i = 0; i < channelDevices.size() && i < 4; i++) {
                        DeviceInfo info = channelDevices.get(i);
                        channelManager.creatSessionChannel(deviceUid, info.getChannel(), info.getChannel());
                        Message message = new Message();
                        message.obj = info;

                        if (i == 0) {
                            message.what = LiveViewYLianNvrMultiActivity.MESSAGE_START_CHANNEL1;
                        } else if (i == 1) {
                            message.what = LiveViewYLianNvrMultiActivity.MESSAGE_START_CHANNEL2;
                        } else if (i == 2) {
                            message.what = LiveViewYLianNvrMultiActivity.MESSAGE_START_CHANNEL3;
                        } else if (i == 3) {
                            message.what = LiveViewYLianNvrMultiActivity.MESSAGE_START_CHANNEL4;
                        }

                        // Views change only through messageHandler.
                        messageHandler.sendMessage(message);

                        channelManager.StartPPPPLivestreamFromNvr(deviceUid, 2, info.getChannel());
                    }

                    // Slots after the channel count are hidden.
                    if (channelDevices.size() == 1) {
                        messageHandler.sendEmptyMessage(MESSAGE_SHOW_MONITOR1_INFO);
                    } else if (channelDevices.size() == 2) {
                        messageHandler.sendEmptyMessage(MESSAGE_SHOW_MONITOR2_INFO);
                    } else if (channelDevices.size() == 3) {
                        messageHandler.sendEmptyMessage(MESSAGE_SHOW_MONITOR3_INFO);
                    }

                    if (isLiveStreamActive) {
                        messageHandler.sendEmptyMessage(MESSAGE_FINALIZE_LIVESTREAM);
                    }
                    if(activeMonitorIndex<0) {
                        activeMonitorIndex = 1;
                        currentDevice=channelDevices.get(0);
                    }
                }else{
                    messageHandler.sendEmptyMessage(MESSAGE_HIDE_ALL_MONITOR_INFO);
                }

                // Highlights the active slot and clears isFirstLoad.
                messageHandler.sendEmptyMessage(MESSAGE_REFRESH_DEFAULT_MODE);
                isFirstLoad = false;
            }
        }.start();




    }

    /**
     * Moves the active slot to a new channel on a worker thread: posts the monitor change,
     * replaces the slot's entry and restarts all slot streams through CLEAR_AND_HIDE.
     */
    private void replaceChannelAt(DeviceInfo info) {
        new Thread() {


            @Override
            public void run() {


                Message message = new Message();
                message.obj = info;
                if (activeMonitorIndex == 1) {
                    message.what = MESSAGE_CHANGE_MONITOR1_STREAM;
                } else if (activeMonitorIndex == 2) {
                    message.what = MESSAGE_CHANGE_MONITOR2_STREAM;
                } else if (activeMonitorIndex == 3) {
                    message.what = MESSAGE_CHANGE_MONITOR3_STREAM;
                } else if (activeMonitorIndex == 4) {
                    message.what = MESSAGE_CHANGE_MONITOR4_STREAM;
                }


                messageHandler.sendMessage(message);


                // activeMonitorIndex counts from 1.
                channelDevices.set(activeMonitorIndex-1, info);

                messageHandler.sendEmptyMessage(MESSAGE_CLEAR_AND_HIDE_MONITOR);
            }
        }.start();

    }

    /**
     * Shows or hides slot 1's monitor and name bar, with the online or offline icon; the next
     * three methods do the same for slots 2 to 4.
     */
    private void showMonitor1Info(boolean show, String name, boolean isOnline) {
        if (show) {
            monitor1.setVisibility(View.VISIBLE);
            monitor1InfoLayout.setVisibility(View.VISIBLE);
            monitor1Name.setText(name);


                if (isOnline) {
                    monitor1StatusIcon.setImageResource(R.drawable.home_icon_online01);
                } else {
                    monitor1StatusIcon.setImageResource(R.drawable.home_icon_offline);
                }

        } else {
            monitor1.setVisibility(View.GONE);
            monitor1InfoLayout.setVisibility(View.GONE);
        }
    }

    private void showMonitor2Info(boolean show, String name, boolean isOnline) {
        if (show) {
            monitor2.setVisibility(View.VISIBLE);
            monitor2InfoLayout.setVisibility(View.VISIBLE);
            monitor2Name.setText(name);


                if (isOnline) {
                    monitor2StatusIcon.setImageResource(R.drawable.home_icon_online01);
                } else {
                    monitor2StatusIcon.setImageResource(R.drawable.home_icon_offline);
                }

        } else {
            monitor2.setVisibility(View.GONE);
            monitor2InfoLayout.setVisibility(View.GONE);
        }
    }

    private void showMonitor3Info(boolean show, String name, boolean isOnline) {
        if (show) {
            monitor3.setVisibility(View.VISIBLE);
            monitor3InfoLayout.setVisibility(View.VISIBLE);
            monitor3Name.setText(name);


                if (isOnline) {
                    monitor3StatusIcon.setImageResource(R.drawable.home_icon_online01);
                } else {
                    monitor3StatusIcon.setImageResource(R.drawable.home_icon_offline);
                }

        } else {
            monitor3.setVisibility(View.GONE);
            monitor3InfoLayout.setVisibility(View.GONE);
        }
    }

    private void showMonitor4Info(boolean show, String name, boolean isOnline) {
        if (show) {
            monitor4.setVisibility(View.VISIBLE);
            fourChildNameLayout.setVisibility(View.VISIBLE);
            fourChildNameText.setText(name);


                if (isOnline) {
                    fourStatusIcon.setImageResource(R.drawable.home_icon_online01);
                } else {
                    fourStatusIcon.setImageResource(R.drawable.home_icon_offline);
                }

        } else {
            monitor4.setVisibility(View.GONE);
            fourChildNameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * On focus in portrait single view, the monitor height is measured once as content minus
     * panel, e.g. 1200 minus 300 gives 900, and kept.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            if(isLiveStreamActive&&!isFullScreen) {
                if (maxMonitorHeight == 0) {
                    // let the monitor fill the space above the bottom panel
                    ViewGroup.LayoutParams params = monitorView.getLayoutParams();
                    maxMonitorHeight = contentLayout.getHeight() - bottomPanel.getHeight();

                    params.height = maxMonitorHeight;
                    // The monitor keeps the full width, and only its height is limited.
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    monitorView.setLayoutParams(params);
                }
            }
        }

    }

    /**
     * TimeTickback and the callbacks after it up to onQuality have empty bodies; the events they
     * report are not used here.
     */
    @Override
    public void TimeTickback(int ms) {

    }

    public void onSnapshotTime(int snapTime) {

    }

    @Override
    public void onSystemInfo(DeviceSettings devInfo) {

    }

    @Override
    public void onSettingChanged(String did, int type, int length) {

    }

    @Override
    public void onDeviceStatus(String did, int wifiState, int wifiDbm, int netType, int guestCount, int psLevel, int brightness, int defPage) {

    }

    @Override
    public void onAccountInfo(String did, NvrVersionInfo info) {

    }

    @Override
    public void onLongConfigUpdate(String did, String deviceName, String deviceUid, int resolution, int flip, int night, int motion, int version, int brightness,
                                   int contrast, int saturation, int hue, int sdcard, int light, int wdr, int micSwitch, int micVolume, int wifiProtocol,
                                   int wifiMode, int frequency, int abilityConfig, int abilityConfig2, int abilityConfig3, int abilityConfig4, int abilityConfig5,
                                   int extend0, int extend1, int extend2, int deviceType, byte[]  mCloudInfo, String Global, String MAC,
                                   String sn, String voice, String vtoken, int battery) {

    }

    @Override
    public void onStringConfigUpdate(String did, String ssid, String pwd, String wificonf, String wifiSSID, String wifiMac, String wifiBand, byte[]  authKeyBuf) {

    }

    @Override
    public void onBinaryData(String did, byte[] data, int dataType) {

    }

    @Override
    public void onStreamData(String did, byte[] buffer, int offset, int size, int width, int height, int prev, int type, int frameSize) {

    }

    @Override
    public void onStreamDataEx(String did, byte[] buffer, int offset, int size, int width, int height, int prev, int type, int codecHigh, int frameSize) {

    }

    @Override
    public void onTimedData(String did, byte[] buffer, int offset, long timestamp, int width, int height, int prev, int ext) {

    }

    @Override
    public void onConnectionToggle(boolean connected) {

    }

    @Override
    public void onStatusChanged(String did, int status, int arg0) {

    }

    @Override
    public void onBinaryReply(String did, byte[] data, int requestId) {

    }

    @Override
    public void onRecordData(String did, byte[] buffer, int offset, int size, int width, int height, int prev, int type, int codecHigh) {

    }

    @Override
    public void onEnableFlag(boolean enabled) {

    }

    @Override
    public void onCounter(String did, int videoCount, int audioCount) {

    }

    @Override
    public void onSwitch(boolean isOn) {

    }

    @Override
    public void onSetResolution(String did, int resId, int res) {

    }

    @Override
    public void onSetBrightness(String did, int type, int value) {

    }

    @Override
    public void onSetContrast(String did, int type, int value) {

    }

    @Override
    public void onSetSaturation(String did, int type, int value) {

    }

    @Override
    public void onSetHue(String did, int type, int value) {

    }

    @Override
    public void onSetVolume(String did, int type, int value) {

    }

    @Override
    public void onSetMicVolume(String did, int type, int value) {

    }

    @Override
    public void onSetFlip(String did, int type, int value) {

    }

    @Override
    public void onSetMirror(String did, int type, int value) {

    }

    @Override
    public void onSetRotation(String did, int type, int value) {

    }

    @Override
    public void onSetFrameRate(String did, int type, int value) {

    }

    @Override
    public void onSetPowerFrequency(String did, int type, int powerMode) {
        
    }

    @Override
    public void onQuality(String did, int status, int type) {

    }

    /**
     * Gesture callbacks of the activity itself; none consumes an event.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Double tap on a monitor: switches view through the opposite mode button; in single view the
     * tapped slot's channel plays, and a double tap on the large monitor leaves it in split.
     */
    class MonitorDoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        int viewId = -1;
        public MonitorDoubleTapListener(int viewId) {
            this.viewId=viewId;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // performClick runs that button's onClick first, which refuses when the view is
            // already in that mode.
            if(isLiveStreamActive)
                fourImageView.performClick();
            else
                oneImageView.performClick();
            switch (viewId){
                case R.id.one_monitor:
                    if(channelDevices.size()>0) {
                        loadImages(channelDevices.get(0));
                        highlightSplit(true, 1);
                        setMonitorVisible(true);
                    }
                    break;
                case R.id.two_monitot:
                    if(channelDevices.size()>1) {
                        loadImages(channelDevices.get(1));
                        highlightSplit(true, 2);
                        setMonitorVisible(true);
                    }
                    break;
                case R.id.three_monitor:
                    if(channelDevices.size()>2) {
                        loadImages(channelDevices.get(2));
                        highlightSplit(true, 3);
                        setMonitorVisible(true);
                    }
                    break;
                case R.id.four_monitot:
                    if(channelDevices.size()>3) {
                        loadImages(channelDevices.get(3));
                        highlightSplit(true, 4);
                        setMonitorVisible(true);
                    }
                    break;
                case R.id.monitorLayout:
                    setMonitorVisible(false);
                    break;
                default:


            }
            return super.onDoubleTap(e);
        }


    }

    /**
     * Bottom menu: album, presets, playback, and back to live.
     */
    private class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.photo_album_ll) {
                applyLayoutMode(101);
            } else if (id == R.id.live_preset_vertical_rl) {
                if (presetPanel.getVisibility() == View.VISIBLE) {
                    return;
                }
                applyLayoutMode(104);
                presetList.clear();
                presetAdapter.notifyDataSetChanged();
                if (presetLoadingText != null) {
                    presetLoadingText.setVisibility(View.VISIBLE);
                }
                if (presetListView != null) {
                    presetListView.setVisibility(View.GONE);
                }
                isLoadingPresets = true;
                channelManager.getPresetList(deviceUid, currentChannel);
            } else if (id == R.id.viedo_playback_ll) {
                openPlayback();
            } else if (id == R.id.device_list_ll) {
                // back to live view of the current channel
                channelManager.StopAllPPPPLivestream(deviceUid, currentDevice.getChannel());
                channelManager.setPlayInterface(LiveViewYLianNvrMultiActivity.this);
                currentDevice.isPlayback = false;
                channelManager.StartPPPPLivestreamFromNvr(deviceUid, streamType, currentDevice.getChannel());
                // progressOverlay is the same object as playbackController.
                progressOverlay.show();
                applyLayoutMode(103);
                channelManager.setgetCountBack(null);
                if (audioPlayer != null) {
                    audioPlayer.stop();
                }
                if (timelineScrollView != null) {
                    timelineScrollView.scrollToOffset(timelineScrollView.getCurrentTimeOffset(DateTimeUtil.getDefaultTimeZoneName()));
                }
            }
        }
    }

	/**
	 * List adapter of plain strings; rows are disabled and only the title is set.
	 */
	private class StringListAdapter extends BaseAdapter {
		private List<String> dataList = new ArrayList<String>();
		private Context mContext;

		public StringListAdapter(Context context, List<String> data) {
			this.mContext = context;
			this.dataList = data;
		}

		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		/**
		 * set the contentview for listview
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			StringListHolder holder;
			if (convertView == null) {
				holder = new StringListHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.list_item, null);
				holder.text = (TextView) view.findViewById(R.id.tvTitle);
				holder.des = (TextView) view.findViewById(R.id.tvSubTitle);
				view.setTag(holder);
			} else {
				view = convertView;// if not null load from cache
				holder = (StringListHolder) view.getTag();
			}

			holder.text.setText(getItem(position) + "");
			return view;
		}

		class StringListHolder {
			TextView text;
			TextView des;
		}

	}

	/**
	 * Gesture listener for the loudspeaker controls: a single tap toggles talk for cameras with
	 * nonzero talk mode, and a long press starts push-to-talk.
	 */
	public class LiveGestureListener extends SimpleOnGestureListener {

		private Context context;

		LiveGestureListener(Context context) {
			this.context = context;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			AppLog.logVerboseAt("setOnTouchListener", "DOWN " + e.getAction());
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			AppLog.logVerboseAt("setOnTouchListener", "SHOW " + e.getAction());
		}

		/**
		 * 点击事件
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			AppLog.logVerboseAt("setOnTouchListener", "SINGLE UP " + e.getAction());
			if (currentDevice.getTalkMode() != 0) {
				if (!isTalking) {
					startTalk();
				} else {
					stopTalk();
				}
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			AppLog.logVerboseAt("setOnTouchListener", "SCROLL " + e2.getAction());
			
			return false;
		}

		/**
		 * 长按事件
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			AppLog.logVerboseAt("setOnTouchListener", "LONG " + e.getAction());
			CameraSession camera = channelManager.getexistCamera(deviceUid);

			if (camera != null && !camera.isStartLiveStream() && isPlaybackBusy) {
				showShortToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
			} else {
				isLongPressed = true;
				touchPending = true; // the release of this press stops the talk it starts
				// If sound was on, the release restarts it after talk stops.
				needsStop = soundOn ? true : false;
				if (soundOn) {
					startTalk();
				} else {
					if (!soundOn && currentDevice.getTalkMode() != 0) {
						showShortToast(R.string.SheBeiZhiChiShuangGongDJ);
					}
					startTalk();
				}
			}
		}
	}

	/**
	 * 预置位适配器
	 */
	class PresetAdapter extends BaseAdapter {

		/**
		 * Preset list adapter over presetList; each row holds a name button and replace, rename
		 * and delete buttons.
		 */
		@Override
		public int getCount() {
			return presetList == null ? 0 : presetList.size();
		}

		@Override
		public Object getItem(int position) {
			return presetList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PresetHolder holder;
			if (convertView == null) {
				holder = new PresetHolder();

				convertView = View.inflate(LiveViewYLianNvrMultiActivity.this,
						R.layout.item_preset_in_liveview, null);

				holder.nameView = (TextView) convertView
						.findViewById(R.id.preset_name_tv);
				holder.replaceView = (ImageView) convertView
						.findViewById(R.id.replace_tv);
				holder.renameView = (ImageView) convertView
						.findViewById(R.id.rename_tv);
				holder.deleteView = (ImageView) convertView
						.findViewById(R.id.del_tv);
				convertView.setTag(holder);
			} else {
				holder = (PresetHolder) convertView.getTag();
			}

			final SearchResult preset = presetList.get(position);

			holder.nameView.setText(preset.getName());

			// Replace and delete wait for isPresetReady; replace also sets isPresetCancelled so
			// its result does not reload the list.
			holder.replaceView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isPresetReady) {
						return;
					}

					channelManager.replacePreset(deviceUid, channel,
							preset.getName(), preset.getIndex());
					isPresetReady = false;
					isPresetCancelled = true;
				}
			});

			holder.renameView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showEditPresetDialog(preset.getName(), preset);
					isPresetCancelled = false;
				}
			});

			holder.deleteView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isPresetReady) {
						return;
					}

					channelManager.delPresetOne(deviceUid, channel,
							preset.getIndex());
					isPresetReady = false;
				}
			});

			// Moves the camera to the preset and highlights that row.
			holder.nameView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					channelManager.goPreset(deviceUid, channel,
							preset.getIndex());
					selectedPresetIndex = position;
					AppLog.logVerboseAt("preset", " go preset "+ position);
					presetAdapter.notifyDataSetChanged();
				}
			});

			if (selectedPresetIndex == position) {
				holder.nameView.setTextColor(getResources().getColor(
						R.color.blue_light));
				holder.nameView.setSelected(true);
			} else {
				holder.nameView.setTextColor(getResources().getColor(
						R.color.font_style_colors_home));
				holder.nameView.setSelected(false);
			}

			return convertView;
		}
		
		class PresetHolder {
			TextView nameView;
			ImageView replaceView;
			ImageView renameView;
			ImageView deleteView;
		}
	}

	/**
	 * Grid page adapter: page flag shows the cells from flag*gridCellCount on, each with
	 * thumbnail, name and connection icons; a click goes to GridItemClickListener.
	 */
	public class NvrGridAdapter extends BaseAdapter {

		private LayoutInflater inflater;//得到布局
		/**4,每个条目的高度 */
		private int itemHeight ;
		/**2，当前是第几页*/
		private int flag ;
		/**3,当前所有的页面数目，最后一页单独计算*/
		private int flagsum ;
		

		public NvrGridAdapter(int flag,Context mContext,int flagsum,int itemHeight) {
			super();
			this.flag = flag;
			this.inflater = LayoutInflater.from(mContext);//实例化layoutInflater
			this.itemHeight=itemHeight;
			this.flagsum=flagsum;
		}

		/**
		 * Full pages hold gridCellCount cells and the last the rest: with 10 sub-devices, 4 per
		 * page and 3 pages, pages 0 and 1 hold 4 and page 2 holds 10 - 2*4 = 2.
		 */
		@Override
		public int getCount() {
			if (flag != -1) {
				if (nvrDevice.getSubDevices().size() / gridCellCount != flag) {
					return gridCellCount;
				} else {
					return (nvrDevice.getSubDevices().size())-(flagsum-1) * (gridCellCount);
				}
			}
			return  nvrDevice.getSubDevices().size();
		}

		@Override
		public Object getItem(int position) {
			return nvrDevice.getSubDevices().size() >= 0 ? nvrDevice
					.getSubDevices().get(position + (flag) * (4)) : null;

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GridHolder gridHolder;
			// Each cell gets itemHeight and full width, new or recycled.
			if (convertView == null) {
				gridHolder = new GridHolder();
				convertView = inflater.inflate(R.layout.item_nvr_child_grid_in_live, null);
				AbsListView.LayoutParams params = (AbsListView.LayoutParams)convertView.getLayoutParams();
				if(params==null){
					params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);//布局的实例化
					convertView.setLayoutParams(params);
				} else {
					params.height = itemHeight;
					params.width = LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);
				gridHolder.photoView= (ImageView) convertView
						.findViewById(R.id.nvr_child_photo_iv);
				gridHolder.intervalView= (ImageView) convertView.findViewById(R.id.interval_iv);
				gridHolder.connStateView = (ImageView) convertView.findViewById(R.id.con_state_iv);
				gridHolder.statusView= (ImageView) convertView
						.findViewById(R.id.connection_status_iv);//在线状态标识
				gridHolder.nameView = (TextView) convertView.findViewById(R.id.nvr_child_name_tv);
				gridHolder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_nvr_child_grid_rl);
				gridHolder.photoView.setClickable(true);
				convertView.setTag(gridHolder);
			} else {
				gridHolder = (GridHolder) convertView.getTag();
				AbsListView.LayoutParams params = (AbsListView.LayoutParams)convertView.getLayoutParams();
				if(params==null){
					params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);//布局的实例化
					convertView.setLayoutParams(params);
				} else {
					params.height = itemHeight;
					params.width = LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params); 
			}
			// Cells after the first show a top divider.
			if (position != 0) {
				gridHolder.intervalView.setBackgroundColor(getResources().getColor(R.color.gray_light));//设置顶部的分割线颜色
				gridHolder.intervalView.setVisibility(View.VISIBLE);
			} else {
				gridHolder.intervalView.setVisibility(View.GONE);
			}

			// Absolute index: page 1, cell 2, 4 per page gives sub-device 6.
			int visibleTotal = gridCellCount * flag + position;
			// Content is bound only when the grid already holds exactly position children and has
			// been laid out; otherwise the view returns with size and divider only.
			if (parent.getChildCount() == position && parent.getHeight()>0) {
				gridHolder.itemLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
				if (visibleTotal < nvrDevice.getSubDevices().size()) {
					
					DeviceInfo nvrDev = nvrDevice.getSubDevices().get(visibleTotal); 
					nvrDev.isCamera = true;
					AppLog.logDebugSimple("  mDevice.getiChannel():" + currentDevice.getChannel() + " nvrDev.getiChannel():" +
							nvrDev.getChannel() + "   position=" + position);
					// Connected channels load their stored thumbnail; auth flag 2 shows the
					// password icon; others the offline icon.
					if (nvrDev.isAuthorized) {//已建立连接
						nvrDev.loadThumbnail(FileUtil.loadDeviceThumbnail(nvrDev));
						
						gridHolder.statusView.setImageResource(R.drawable.home_icon_online01);
					} else if(nvrDev.getAuthFlag() == 2) { 
						
						gridHolder.connStateView.setImageResource(R.drawable.home_icon_password);
						gridHolder.photoView.setImageResource(R.drawable.home_pics_defualt);
						gridHolder.statusView.setImageResource(R.drawable.home_icon_offline);
					} else {
						
						gridHolder.connStateView.setImageResource(R.drawable.home_icon_off_line);
						gridHolder.photoView.setImageResource(R.drawable.home_pics_defualt);
						gridHolder.statusView.setImageResource(R.drawable.home_icon_offline);
					}

					
					
					if (nvrDev.getThumbnail() != null) {
						gridHolder.photoView.setImageBitmap(nvrDev.getThumbnail());
					} else {
						gridHolder.photoView.setImageResource(R.drawable.home_pics_defualt);
					}
					
					gridHolder.photoView.setTag(nvrDev);
					gridHolder.nameView.setText(getString(R.string.TongDao)+nvrDev.getChannel() + "("
							+ nvrDev.uid + ")");
					OnClickListener listener = new GridItemClickListener(
							gridHolder, nvrDev);
					gridHolder.photoView.setOnClickListener(listener);//设置条目点击事件
					convertView.setOnClickListener(listener);
					gridHolder.nameView.setOnClickListener(listener);

				}
			}

			return convertView;
		}
		class GridHolder {
			ImageView photoView;
			TextView nameView;
			ImageView intervalView;
			ImageView statusView;
			ImageView connStateView;
			RelativeLayout itemLayout;
		}

		/**
		 * Grid cell click: moves the current camera (single view) or the active slot (split view)
		 * to the clicked channel.
		 */
		class GridItemClickListener implements OnClickListener {

			private GridHolder holder;
			private DeviceInfo channel;

			public GridItemClickListener(GridHolder holder2,
					DeviceInfo nvrDevice) {
				this.holder = holder2;
				this.channel = nvrDevice;
			}

			@Override
			public void onClick(View v) {
				// Checks in order: a disconnected NVR closes the screen; auth flag 2 asks for the
				// password; an offline channel, a switch within three seconds, the current
				// channel, or one already in a split slot is refused.
				if (!nvrDevice.isAuthorized) {
					showShortToast(R.string.SheBeiYiLiXianQingJCWLZTBZXLJSB);
					finish();
					return;
				}
				if (channel.getAuthFlag() == 2) {
					showChangePwdDialog(channel);
					return;
				}
				
				if (!channel.isAuthorized) {
					showShortToast(R.string.DangQianSheBeiBuZaiX);
					return;
				}
				if (!canSwitchChannel) {
					 showShortToast(R.string.CaoZuoPinFanQingShaoHZS);
					return;
				}
				if (channel.getChannel() == currentDevice.getChannel()) {
					showShortToast(R.string.TongDaoXiangTongWuXuQH);
					return;
				} 

				boolean set =false ;
				if (!isLiveStreamActive) {
					for (DeviceInfo dev : channelDevices) {
						if (dev.getChannel() == channel.getChannel()) {
							showShortToast(R.string.TongDaoXiangTongWuXuQH);
							set = true;
							break;
						}
					}
					if (set) {
						return;
					}
				}
				
				// Blocks further switches for three seconds.
				canSwitchChannel = false;
				messageHandler.sendEmptyMessageDelayed(999, 3000);
				System.gc();
				pendingCamera = channel;
				
				channelReady = false;

				holder.photoView.getLocationOnScreen(location);
				location[0] += holder.photoView.getMeasuredWidth() / 2f; 
				location[1] += holder.photoView.getMeasuredHeight() / 2f;
				playbackController.show();

				
				saveSnapshot();
				// NVR session: the current stream is stopped and its session closed (except
				// channel 0). Split view then replaces the active slot; single view opens the new
				// channel, points the monitor at it, puts it in the active slot and requests its
				// stream with a six-second retry.
				if (isNvrSession) {
					channelManager.StopAllPPPPLivestream(deviceUid, currentDevice.getChannel());
					channelManager.StopPPPPLivestreamFromNvr(deviceUid, currentDevice.getChannel());
					if (currentDevice.getChannel() != 0) {
						channelManager.exitSessionChannel(deviceUid, currentDevice.getChannel());
					}
					
					if (!isLiveStreamActive) {
						replaceChannelAt(pendingCamera);
					} else {
						channelManager.creatSessionChannel(pendingCamera.deviceUid, pendingCamera.getChannel(), pendingCamera.getChannel());
						monitorView.setChannel(pendingCamera.getChannel());
						monitorView.attachCamera(pendingCamera.getThumbnail());
						channelDevices.set(activeMonitorIndex - 1, pendingCamera);
						channelManager.StartPPPPLivestreamFromNvr(pendingCamera.deviceUid, 1, pendingCamera.getChannel());
						messageHandler.sendEmptyMessageDelayed(1016, 6000);
						isPaused2 = true; // until the first frame, which cancels the 1016 retry
						channelSwitchState = 0;
					}
				} else {
					// Otherwise the NVR is asked to convert its channel to the clicked one, and
					// onConversionResult adopts it.
					channelManager.creatSessionChannel(deviceUid, pendingCamera.getChannel(), pendingCamera.getChannel());
					channelManager.setConversionNvrChannel(channel.deviceUid, LiveViewYLianNvrMultiActivity.this.channel, channel.getChannel(), 2, 0, 0);
					channelManager.StartPPPPLivestreamFromNvr(channel.deviceUid, 2 ,currentDevice.getChannel());
					
				}
			}

		}

	}
}
