package com.velbevo;
import com.sylato.manager.MessageDispatcher;
import com.sylato.manager.callback.ChannelStateCallback;
import com.sylato.bean.MenuItem;
import com.sylato.bean.StatusBean;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.TrafficStats;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ViewSwitcher.ViewFactory;
import com.baidu.push.PushCallback;
import com.baidu.push.PushManager;
import com.baidu.push.PushStatusCallback;
import com.baidu.push.PushStatusManager;
import com.baidu.push.TriggerConstants;
import com.baidu.push.TriggerListener;
import com.baidu.push.WifiSetupCallback;
import com.baidu.push.WifiSetupManager;
import com.dalravik.stream.AudioFrame;
import com.dalravik.stream.AudioFrameHeader;
import com.dalravik.stream.VoiceTalkController.FrameSink;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.m.dispatch.UpdateListener;
import com.m.dispatch.ListenerDispatcher;
import com.obvivia.CloudSaveMessageListActivity;
import com.sylato.CheckUpdateFilesActivity;
import com.sylato.CameraCallbacks.DeviceCallback;
import com.sylato.CameraSession;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.DoorBellPictureActivity;
import com.sylato.KannskyDoorbellHistoryEventActivity;
import com.sylato.PresetListInIpcActivity;
import com.sylato.PushManagementInIpcActivity;
import com.sylato.RecodeTimeListInIpcActivity;
import com.sylato.SmartHomeListInIpcActivity;
import com.sylato.SmartLockManagementActivity;
import com.sylato.UbiaApplication;
import com.sylato.UserManagementActivity;
import com.sylato.CameraCallbacks.VideoCallback;
import com.sylato.bean.CameraSettings;
import com.sylato.bean.SettingMenuItem;
import com.sylato.bean.FingerLockBean;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.RetentionSettings;
import com.sylato.bean.SettingItem;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.AlarmDispatcher;
import com.sylato.manager.ChannelDispatcher;
import com.sylato.manager.ControlDispatcher;
import com.sylato.manager.DeviceEventHub;
import com.sylato.manager.ExitDispatcher;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.OverweightListenerHub;
import com.sylato.manager.SearchDispatcher;
import com.sylato.manager.SimpleFlagListenerHub;
import com.sylato.manager.StringFlagListenerHub;
import com.sylato.manager.TripleIntListenerHub;
import com.sylato.manager.ZoomListenerHub;
import com.sylato.manager.callback.AlarmCallback;
import com.sylato.manager.callback.ConnectionCallback;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.manager.callback.LogCallback;
import com.sylato.manager.callback.NamedFlagCallback;
import com.sylato.manager.callback.NamedStateCallbackD;
import com.sylato.manager.callback.RecordCallback;
import com.sylato.manager.callback.StreamCallback;
import com.sylato.manager.callback.StringIntPairCallback;
import com.sylato.manager.callback.SwitchCallback;
import com.sylato.manager.callback.TripleIntCallback;
import com.sylato.recorder.Mp4Recorder;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder.AudioCallback;
import com.sylato.util.BitmapUtil;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.DialogManager;
import com.sylato.util.FileUtil;
import com.sylato.util.LogUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiUtils;
import com.sylato.widget.DatePiView;
import com.sylato.widget.IPInputView;
import com.sylato.widget.PTZCtlView.SizeChangeListener;
import com.sylato.widget.PTZCtlView.TouchMoveListener;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.StartPPPPWithStream;
import com.tutk.IOTC.VideoInfo;
import com.velbevo.view.ScreenUtil;
import com.velbevo.ysee.R;
import com.j.listener.WifiApListener;
import com.j.wifi.WifiApManager;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Random;
import java.util.TimeZone;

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
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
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
import com.sylato.bean.ListItem;
import com.sylato.bean.MediaItem;
import com.sylato.bean.PlaybackInfo;
import com.sylato.bean.RecordFile;
import com.sylato.bean.RecordItem;
import com.sylato.bean.SearchResult;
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
import android.support.v7.widget.RecyclerView;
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

import kankan.wheel.widget.adapter.LiveDateAdapter;
import kankan.wheel.widget.adapter.DateListAdapter;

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
                if (activity.musicInfo.getColor() < activity.musicInfo.getRank()) {
                    // One tick adds exactly one unit, so the unit of progress and duration is the
                    // timer period. For example, with duration 180 and one tick per second,
                    // progress reaches the end after 180 ticks.
                    activity.musicInfo.setColor(activity.musicInfo.getColor() + 1);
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
    private LiveDateAdapter dialogHolder;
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
    private LinearLayout menuPanel;
    private RelativeLayout landscapeAlarmLayout;
    private boolean alarmShown;
    private ConnectionMonitorThread monitorThread;
    private PopupWindow monitorPopup;
    private DeviceInfo deviceInfo;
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
    private int streamType;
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
    private RecyclerView doorbellLogList;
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
    private int msgConnect;
    private int msgDisconnect;
    private int msgSnapshot;
    private int msgRecordStart;
    private int msgRecordStop;
    private int msgTalkStart;
    private int msgTalkStop;
    private int msgListenStart;
    private int msgListenStop;
    private int msgPtz;
    private int msgPreset;
    private int msgRefresh;
    private int msgTimeout;
    private int msgUpdateUi;
    private int currentQuality;
    private boolean isRecording;
    private boolean isTalking;
    private boolean isListening;
    private boolean isSnapshotting;
    private boolean isFullscreen;
    private int msgHideControls;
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
    int[] videoWidth;
    int[] videoHeight;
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
    private Handler mainHandler;
    private boolean isZooming;
    private long reconnectInterval;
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
    long playbackStartTime;
    long playbackEndTime;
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
    private int msgSaveSuccess;
    private int msgSaveFailure;
    boolean isAlarmOn;
    boolean isShared;
    Boolean isOwner;
    private boolean hasRecords;
    PresetDialog.PresetListener presetDialogListener;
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
    private int msgMusicUpdate;
    public int requestCodeSettings;
    private int requestCodeAlbum;
    private boolean isDatePickerShown;
    long lastDateClickTime;
    private Handler dateHandler;
    private DialogInterface.OnKeyListener dialogKeyListener;
    private DialogInterface.OnKeyListener popupKeyListener;
    private List<String> hourList = new ArrayList<String>();
    private List<String> minuteList = new ArrayList<String>();
    int pickerHour;
    int pickerMinute;
    private MediaItem[] mediaItems;
    boolean timePicked;
    private long searchStartTime;
    private long searchEndTime;
    private BroadcastReceiver networkReceiver;
    EventLogAdapter.OnEventClickListener eventClickListener;
    private int[] indicatorResIds;
    private List<View> pageViews = new ArrayList<View>();
    int p2pMode;
    FrameLayout playerFrame;
    protected MediaPacket currentRecordInfo;
    protected MediaPacket alarmNoteInfo;
    private CameraSession cameraSession;
    private TextView connectModeText;
    private FrameLayout modeTwoFrame;
    private FrameLayout modeOneFrame;
    private FrameLayout modeZeroFrame;
    private LiveDateAdapter recordDateAdapter;
    private ImageView btMusicImage;
    private boolean btMusicShown;
    private ImageView snapshotPreview;
    private RelativeLayout presetLayout;
    private boolean keepPasswordInput;
    private boolean suppressPasswordToast;
    private TextView speedText;
    private TextView liveTimeText;
    private FrameLayout cruiseFrame;
    private ImageView cruiseIcon;
    private int playbackTimeUtc;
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
    private EventLogAdapter doorbellLogAdapter;
    private SeekBar musicSeekBar;
    private ImageView musicPlayButton;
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
    private List<ListItem> clipItems;
    boolean dataReady;
    public List pendingFrames;
    int touchDownX;
    int touchDownY;
    int touchMoveX;
    int touchMoveY;
    int touchDeltaX;
    int touchDeltaY;
    public int selectedPreset;
    public int pageIndex;
    boolean configChanged;
    boolean active;
    private AudioFrameQueue playbackAudioQueue;
    private boolean ptzMoving;
    private boolean firstLaunch;
    private int lastPresetIndex;
    private boolean presetRefreshing;
    private boolean presetEditing;
    private boolean presetOperationDone;
    private boolean presetModifying;
    private boolean soundEnabled;
    private boolean awaitingVideo;
    private boolean exitRequested;
    private int clickCount;
    private int viewMode;
    private int scrollState;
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
    private DateFormat timeFormat;
    private String currentTimeText;
    private boolean snapshotTaking;
    private boolean snapshotSaved;
    private List<MediaItem> doorbellLogs;
    private boolean telescopeEnabled;
    private final long oneDayMillis;
    private int idleTicks;
    private boolean showBatteryTip;
    private boolean lowBatteryAlertPending;
    private boolean isMuted;
    private Handler presetHandler;
    private byte lastBatteryLevel;
    private boolean isCruising;
    Runnable reconnectTask;
    private String channelName;
    private boolean isLandscape;
    private boolean glViewReady;
    boolean exiting;
    private long lastRestartTime;
    private long currentRestartTime;
    private boolean controlsVisible;
    PresetAdapter presetAdapter;
    long touchDownTime;
    long touchUpTime;
    boolean isLongPressed;
    Bitmap[] previewBitmaps;
    boolean initialized;
    Bitmap snapshot;
    int snapshotCount;
    protected boolean isCapturing;
    private boolean vrMode;
    VideoDecoder vrController;
    boolean autoHideControls;
    private int cruiseState;
    private boolean isRecordingVideo;
    private boolean recordAudio;
    private final int MSG_SAVE_SUCCESS;
    private final int MSG_SAVE_FAILURE;
    boolean recordStarted;
    Boolean saveToSystem;
    private boolean presetDialogShowing;
    private List<SearchResult> presetItems;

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
        pendingPrivacyPassword = "";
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
        clipItems = menuItems = new ArrayList<>(); // the function grid's items, cleared and refilled by the menu builders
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
        streamTypeLock = new Object(); // guards streamType and its saved value (switchStreamType)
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
        channelManagement = channelManager;
        ipcManager = CPPPPIPCChannelManagement.getInstance();
        canSeek = true;
        // True means no day switch is pending. The 1236 message handler clears it when playback
        // passes the end of the shown day, and sets it back once the timeline has moved.
        isSeekRequested = true;
        seekPending = false;
        liveStreamRequested = false;
        recordFiles = new ArrayList<>();
        settingItems = new ArrayList<>();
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
                                if (LiveViewCseeCamPlusActivity.this.loadingDialog2 != null) {
                                    LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
                                }
                                LiveViewCseeCamPlusActivity.this.firstFrameShown = false;
                                LiveViewCseeCamPlusActivity.this.awaitingVideo = false; // video came: the live timeout check passes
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
                                        LiveViewCseeCamPlusActivity.this.btMusicImage.setVisibility(View.GONE);
                                        LiveViewCseeCamPlusActivity.this.btMusicImage.startAnimation(LiveViewCseeCamPlusActivity.this.blinkAnimation);
                                        return;
                                    }
                                    LiveViewCseeCamPlusActivity.this.btMusicImage.clearAnimation();
                                    LiveViewCseeCamPlusActivity.this.btMusicImage.setVisibility(View.GONE);
                                    return;
                                }
                                LiveViewCseeCamPlusActivity.this.btMusicImage.clearAnimation();
                                LiveViewCseeCamPlusActivity.this.btMusicImage.setVisibility(View.GONE);
                                LiveViewCseeCamPlusActivity.this.btMusicShown = false;
                            }
                            return;
                        case 331:
                            {
                                // Removing any queued 331 before posting a new one keeps a single
                                // chain running. Without it, each extra trigger would add a second
                                // refresh every 2 seconds.
                                removeMessages(331);
                                String speed = LiveViewCseeCamPlusActivity.this.getNetworkSpeed(activityRef.get());
                                if (LiveViewCseeCamPlusActivity.this.speedText != null && !StringUtil.isEmpty(speed)) {
                                    LiveViewCseeCamPlusActivity.this.speedText.setText(speed);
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
                                if (paramType != 16 || LiveViewCseeCamPlusActivity.this.loadingDialog2 == null
                                        || !LiveViewCseeCamPlusActivity.this.loadingDialog2.isShowing()) {
                                    return;
                                }
                                LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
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
                            LiveViewCseeCamPlusActivity.this.requestRecordBitmaps();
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
                            if (LiveViewCseeCamPlusActivity.this.connectingDialog != null) {
                                LiveViewCseeCamPlusActivity.this.connectingDialog.dismiss();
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
                            LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
                            return;
                        case 1113:
                            if (LiveViewCseeCamPlusActivity.this.menuPopup != null
                                    && LiveViewCseeCamPlusActivity.this.menuPopup.isShowing()) {
                                LiveViewCseeCamPlusActivity.this.menuPopup.dismiss();
                            }
                            // The lock is opened only when the device reports SAS mode 1. Any
                            // other mode only closes the menu.
                            if (LiveViewCseeCamPlusActivity.this.deviceInfo.getSasMode() == 1) {
                                CPPPPIPCChannelManagement.getInstance().openLock(LiveViewCseeCamPlusActivity.this.deviceInfo.deviceUid);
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
                                LiveViewCseeCamPlusActivity.this.monitorPopup.showAtLocation((View) LiveViewCseeCamPlusActivity.this.findViewById(com.velbevo.ysee.R.id.rlmonitor),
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
                                if (LiveViewCseeCamPlusActivity.this.loadingDialog2 != null) {
                                    LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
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
                            if (LiveViewCseeCamPlusActivity.this.loadingDialog2 != null) {
                                LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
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
                                String dates = DateTimeUtil.formatDateInZone(currentChartTime, DeviceFeatureFlags.buildTimezoneText(LiveViewCseeCamPlusActivity.this.deviceInfo));
                                if (LiveViewCseeCamPlusActivity.this.clockText != null) {
                                    LiveViewCseeCamPlusActivity.this.clockText.setText("" + dates);
                                }
                                if (LiveViewCseeCamPlusActivity.this.liveTimeText != null
                                        && LiveViewCseeCamPlusActivity.this.liveTimeText != null) {
                                    LiveViewCseeCamPlusActivity.this.liveTimeText.setText(dates);
                                }
                                LiveViewCseeCamPlusActivity.this.updateDateDisplay(currentChartTime);
                                LiveViewCseeCamPlusActivity.this.timeText.setText(""
                                        + DateTimeUtil.formatTimeOfDayInZone(sectime, DeviceFeatureFlags.buildTimezoneText(LiveViewCseeCamPlusActivity.this.deviceInfo)));
                                // Seconds since the start of the day shown on the timeline. For
                                // example, a day starting at 1,700,000,000 and sectime
                                // 1,700,003,600 gives 3600, one hour in.
                                int secPass = sectime - LiveViewCseeCamPlusActivity.this.timelineScrollView.getToadyStartTime();
                                if (LiveViewCseeCamPlusActivity.this.timelineScrollView != null
                                        && !LiveViewCseeCamPlusActivity.this.timelineScrollView.isTouching
                                        && !LiveViewCseeCamPlusActivity.this.timelineScrollView.isFlinging) {
                                    LiveViewCseeCamPlusActivity.this.timelineScrollView.scrollToOffset(secPass);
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
                                        LiveViewCseeCamPlusActivity.this.requestRecordBitmaps();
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
                                if (LiveViewCseeCamPlusActivity.this.loadingDialog2 != null) {
                                    LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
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
                                        LiveViewCseeCamPlusActivity.this.clockText.setText("" + DateTimeUtil.formatDateInZone(sectimeInt * 1000L,
                                                DeviceFeatureFlags.buildTimezoneText(LiveViewCseeCamPlusActivity.this.deviceInfo)));
                                    }
                                    LiveViewCseeCamPlusActivity.this.updateDateDisplay(sectimeInt * 1000L);
                                    int secPass = sectimeInt - LiveViewCseeCamPlusActivity.this.timelineScrollView.getToadyStartTime();
                                    if (LiveViewCseeCamPlusActivity.this.timelineScrollView != null
                                            && !LiveViewCseeCamPlusActivity.this.timelineScrollView.isTouching
                                            && !LiveViewCseeCamPlusActivity.this.timelineScrollView.isFlinging) {
                                        LiveViewCseeCamPlusActivity.this.timelineScrollView.scrollToOffset(secPass);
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
                                        LiveViewCseeCamPlusActivity.this.batteryIconTop.setVisibility(View.GONE);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.batteryIconBottom != null
                                            && LiveViewCseeCamPlusActivity.this.batteryIconBottom.isShown()) {
                                        LiveViewCseeCamPlusActivity.this.batteryIconBottom.setVisibility(View.GONE);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.batteryLevelText != null
                                            && LiveViewCseeCamPlusActivity.this.batteryLevelText.isShown()) {
                                        LiveViewCseeCamPlusActivity.this.batteryLevelText.setVisibility(View.GONE);
                                    }
                                    return;
                                }
                                // Post-increment: the check sees 0, 1, 2, 3 on the first four live
                                // messages, so the battery views are forced visible only from the
                                // fifth one on.
                                if (LiveViewCseeCamPlusActivity.this.idleTicks++ > 3) {
                                    if (LiveViewCseeCamPlusActivity.this.batteryIcon != null
                                            && !LiveViewCseeCamPlusActivity.this.batteryIcon.isShown()) {
                                        LiveViewCseeCamPlusActivity.this.batteryIcon.setVisibility(View.VISIBLE);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.batteryIconTop != null
                                            && !LiveViewCseeCamPlusActivity.this.batteryIconTop.isShown()) {
                                        LiveViewCseeCamPlusActivity.this.batteryIconTop.setVisibility(View.VISIBLE);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.batteryIconBottom != null
                                            && !LiveViewCseeCamPlusActivity.this.batteryIconBottom.isShown()) {
                                        LiveViewCseeCamPlusActivity.this.batteryIconBottom.setVisibility(View.VISIBLE);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.batteryLevelText != null
                                            && !LiveViewCseeCamPlusActivity.this.batteryLevelText.isShown()) {
                                        LiveViewCseeCamPlusActivity.this.batteryLevelText.setVisibility(View.VISIBLE);
                                    }
                                }
                                byte batteryPros = message.getData().getByte("mDoorBellBattery");
                                if (LiveViewCseeCamPlusActivity.this.loadingDialog2 != null) {
                                    LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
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
                                    LiveViewCseeCamPlusActivity.this.autoRotateButton.setVisibility(View.GONE);
                                    if (LiveViewCseeCamPlusActivity.this.liveTimeText != null) {
                                        LiveViewCseeCamPlusActivity.this.liveTimeText.setVisibility(View.GONE);
                                    }
                                    return;
                                }
                                LiveViewCseeCamPlusActivity.this.autoRotateButton.setVisibility(View.VISIBLE);
                                if (LiveViewCseeCamPlusActivity.this.liveTimeText != null) {
                                    LiveViewCseeCamPlusActivity.this.liveTimeText.setVisibility(View.VISIBLE);
                                }
                                if (DeviceFeatureFlags.isModel40Or46()) {
                                    LiveViewCseeCamPlusActivity.this.autoRotateButton.setVisibility(View.GONE);
                                    if (LiveViewCseeCamPlusActivity.this.liveTimeText != null) {
                                        LiveViewCseeCamPlusActivity.this.liveTimeText.setVisibility(View.GONE);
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
                                LiveViewCseeCamPlusActivity.this.emptyLogIcon.setVisibility(View.GONE);
                                LiveViewCseeCamPlusActivity.this.doorbellLogList.setVisibility(View.VISIBLE);
                                // The adapter and layout manager are created on the first
                                // non-empty result. The record directory is set again each time in
                                // case the device changed.
                                if (LiveViewCseeCamPlusActivity.this.doorbellLogAdapter == null) {
                                    LiveViewCseeCamPlusActivity.this.doorbellLogAdapter = new EventLogAdapter(activityRef.get());
                                    LinearLayoutManager manager = new LinearLayoutManager(activityRef.get());
                                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                                    LiveViewCseeCamPlusActivity.this.doorbellLogList.setLayoutManager(manager);
                                    LiveViewCseeCamPlusActivity.this.doorbellLogAdapter.setRecordDir(LiveViewCseeCamPlusActivity.this.deviceUid);
                                }
                                LiveViewCseeCamPlusActivity.this.doorbellLogAdapter.setRecordDir(LiveViewCseeCamPlusActivity.this.deviceUid);
                                LiveViewCseeCamPlusActivity.this.doorbellLogAdapter.updateEvents(LiveViewCseeCamPlusActivity.this.doorbellLogs,
                                        LiveViewCseeCamPlusActivity.this.deviceInfo);
                                return;
                            }
                            LiveViewCseeCamPlusActivity.this.emptyLogIcon.setVisibility(View.VISIBLE);
                            LiveViewCseeCamPlusActivity.this.doorbellLogList.setVisibility(View.GONE);
                            return;
                        default:
                            return;
                    }
                    // Reached only through break, from cases 1234 and 1235. Every return skips it.
                    if (LiveViewCseeCamPlusActivity.this.loadingDialog2 != null) {
                        LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
                    }
                    LiveViewCseeCamPlusActivity.this.dismissConnectingDialog();
                    if (LiveViewCseeCamPlusActivity.this.timelineScrollView != null && !LiveViewCseeCamPlusActivity.this.timelineScrollView.isTouching
                            && !LiveViewCseeCamPlusActivity.this.timelineScrollView.isFlinging) {
                        int sectime = message.getData().getInt("sectime");
                        if (sectime < 1000000000) {
                            return;
                        }
                        int secPass = sectime - LiveViewCseeCamPlusActivity.this.timelineScrollView.getToadyStartTime();
                        LiveViewCseeCamPlusActivity.this.timelineScrollView.scrollToOffset(secPass);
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
                                        LiveViewCseeCamPlusActivity.this.presetLayout.setVisibility(View.GONE);
                                    }
                                    break;
                                }
                                if (LiveViewCseeCamPlusActivity.this.presetLayout != null) {
                                    LiveViewCseeCamPlusActivity.this.presetLayout.setVisibility(View.VISIBLE);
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
                            LiveViewCseeCamPlusActivity.this.refreshPresets();
                            if (LiveViewCseeCamPlusActivity.this.presetPanelLayout != null) {
                                LiveViewCseeCamPlusActivity.this.presetPanelLayout.setVisibility(View.VISIBLE);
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
                    SearchResult preset = new SearchResult();
                    preset.setName(presetName);
                    preset.setIndex(presetIndex);
                    // Index 31 on a device with guard support also triggers a guard-position
                    // query.
                    if (LiveViewCseeCamPlusActivity.this.deviceInfo.getGuardSupport() == 1 && presetIndex == 31) {
                        CPPPPIPCChannelManagement.getInstance().getPresetGuards(LiveViewCseeCamPlusActivity.this.deviceUid);
                    }
                    LiveViewCseeCamPlusActivity.this.presetItems.add(preset);
                    AppLog.logInfo("preset", "getInfo -- name = " + presetName + ", index = " + presetIndex);
                    if (LiveViewCseeCamPlusActivity.this.presetDialogShowing && LiveViewCseeCamPlusActivity.this.presetDialog2 != null) {
                        LiveViewCseeCamPlusActivity.this.presetDialog2.setPresets(LiveViewCseeCamPlusActivity.this.presetItems);
                    }
                    // Cruise controls appear only once more than 2 presets exist and the device
                    // supports cruise. Otherwise they are hidden.
                    if (LiveViewCseeCamPlusActivity.this.presetItems.size() > 2) {
                        if (LiveViewCseeCamPlusActivity.this.cruiseFrame != null && LiveViewCseeCamPlusActivity.this.cruiseFrame != null
                                && LiveViewCseeCamPlusActivity.this.cruiseIcon != null
                                && LiveViewCseeCamPlusActivity.this.deviceInfo.getCfgPtzCruise() == 1) {
                            LiveViewCseeCamPlusActivity.this.cruiseFrame.setOnClickListener(LiveViewCseeCamPlusActivity.this);
                            LiveViewCseeCamPlusActivity.this.cruiseIcon.setOnClickListener(LiveViewCseeCamPlusActivity.this);
                            LiveViewCseeCamPlusActivity.this.cruiseFrame.setVisibility(View.VISIBLE);
                            LiveViewCseeCamPlusActivity.this.cruiseIcon.setVisibility(View.VISIBLE);
                        }
                    } else if (LiveViewCseeCamPlusActivity.this.cruiseFrame != null
                            && LiveViewCseeCamPlusActivity.this.cruiseIcon != null) {
                        LiveViewCseeCamPlusActivity.this.cruiseFrame.setVisibility(View.GONE);
                        LiveViewCseeCamPlusActivity.this.cruiseIcon.setVisibility(View.GONE);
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
                        LiveViewCseeCamPlusActivity.this.deviceInfo.username, LiveViewCseeCamPlusActivity.this.deviceInfo.password, "");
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
                                            ToastDialogUtil.showToastWithDuration(activityRef.get(), activityRef.get().getText(com.velbevo.ysee.R.string.DengLuWeiShouQuan),
                                                    0);
                                        }
                                        LiveViewCseeCamPlusActivity.this.releaseConnection();
                                        if (activityRef != null && activityRef.get() != null) {
                                            activityRef.get().finish();
                                        }
                                    } else if (param == 8) {
                                        if (activityRef != null && activityRef.get() != null && activityRef != null && activityRef.get() != null) {
                                            ToastDialogUtil.showToastWithDuration(activityRef.get(), activityRef.get().getText(com.velbevo.ysee.R.string.DengLuMiMaCuoWu), 0);
                                        }
                                        LiveViewCseeCamPlusActivity.this.releaseConnection();
                                        if (activityRef != null && activityRef.get() != null) {
                                            activityRef.get().finish();
                                        }
                                    } else if (param == 9) {
                                        if (activityRef != null && activityRef.get() != null && activityRef != null && activityRef.get() != null) {
                                            ToastDialogUtil.showToastWithDuration(activityRef.get(), activityRef.get().getText(com.velbevo.ysee.R.string.LianJieShiBai), 0);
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
                                        } else if (!LiveViewCseeCamPlusActivity.this.deviceInfo.isAuthorized) {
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
                                        if (DeviceListFragment.isActivityOnTop(LiveViewCseeCamPlusActivity.this.getClass().getSimpleName())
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
                                    LiveViewCseeCamPlusActivity.this.connectModeText.setVisibility(View.VISIBLE);
                                    LiveViewCseeCamPlusActivity.this.connectModeText.setText("RELAY");
                                    break;
                                }
                                if (LiveViewCseeCamPlusActivity.this.p2pMode == 3) {
                                    LiveViewCseeCamPlusActivity.this.connectModeText.setVisibility(View.VISIBLE);
                                    LiveViewCseeCamPlusActivity.this.connectModeText.setText("LAN");
                                    break;
                                }
                                if (LiveViewCseeCamPlusActivity.this.p2pMode == 1) {
                                    LiveViewCseeCamPlusActivity.this.connectModeText.setVisibility(View.VISIBLE);
                                    LiveViewCseeCamPlusActivity.this.connectModeText.setText("P2P");
                                }
                                break;
                            }
                            LiveViewCseeCamPlusActivity.this.connectModeText.setVisibility(View.GONE);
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
                                            LiveViewCseeCamPlusActivity.this.liveTimeText.setVisibility(View.GONE);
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
                                LiveViewCseeCamPlusActivity.this.refreshDeviceInfoViews();
                                LiveViewCseeCamPlusActivity.this.updateMirrorState(LiveViewCseeCamPlusActivity.this.deviceInfo.mirrorMode == 1);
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
                                            .GetUpdatefileinfo(LiveViewCseeCamPlusActivity.this.deviceInfo.deviceUid);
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
                                                LiveViewCseeCamPlusActivity.this.wifiLayout.setVisibility(View.GONE);
                                                break;
                                            }
                                        case 1:
                                            LiveViewCseeCamPlusActivity.this.wifiLayout.setVisibility(View.VISIBLE);
                                            LiveViewCseeCamPlusActivity.this.showWifiState(LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.WeiLianJie));
                                            break;
                                        case 2:
                                            LiveViewCseeCamPlusActivity.this.wifiLayout.setVisibility(View.VISIBLE);
                                            LiveViewCseeCamPlusActivity.this.showWifiState(LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.LianJieZhong));
                                            break;
                                        case 3:
                                            LiveViewCseeCamPlusActivity.this.wifiLayout.setVisibility(View.VISIBLE);
                                            LiveViewCseeCamPlusActivity.this.showWifiState(message.obj.toString());
                                            break;
                                        case 4:
                                            LiveViewCseeCamPlusActivity.this.wifiLayout.setVisibility(View.VISIBLE);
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
                                ToastDialogUtil.showToastWithDuration(activityRef.get(),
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
                                                    LiveViewCseeCamPlusActivity.this.liveTimeText.setVisibility(View.GONE);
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
                            LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
                            LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                            CPPPPIPCChannelManagement.getInstance()
                                    .getDevIpAndType(LiveViewCseeCamPlusActivity.this.deviceInfo.deviceUid);
                            break;
                        case 1235:
                            LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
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
                                        LiveViewCseeCamPlusActivity.this.modeTwoFrame.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.modeOneFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeOneFrame.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    break;
                                }
                                if (result == 1) {
                                    if (LiveViewCseeCamPlusActivity.this.modeZeroFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeZeroFrame.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.modeTwoFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeTwoFrame.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.modeOneFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeOneFrame.setBackgroundColor(LiveViewCseeCamPlusActivity.this.getResources()
                                                .getColor(com.velbevo.ysee.R.color.blue));
                                    }
                                    break;
                                }
                                if (result == 2) {
                                    if (LiveViewCseeCamPlusActivity.this.modeZeroFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeZeroFrame.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.modeTwoFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeTwoFrame.setBackgroundColor(LiveViewCseeCamPlusActivity.this.getResources()
                                                .getColor(com.velbevo.ysee.R.color.blue));
                                    }
                                    if (LiveViewCseeCamPlusActivity.this.modeOneFrame != null) {
                                        LiveViewCseeCamPlusActivity.this.modeOneFrame.setBackgroundColor(Color.TRANSPARENT);
                                    }
                                }
                                break;
                            }
                        case 8459:
                            LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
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
        recordManager = new Mp4Recorder();
        recordStarted = false;
        // Read once at construction. A later change of the setting does not affect this instance.
        saveToSystem = ProfileStore.getInstance().getBooleanOrDefault("IS_SAVETOSYSTEM", false);
        saveToSdCard = saveToSystem; // the same setting, as the recorder reads it: records go to the system album
        presetDialogShowing = false;
        presetItems = new ArrayList<>();
        presetListener = new PresetDialog.PresetListener() {
            @Override
            public void onAddPreset(String name) {
                CPPPPIPCChannelManagement.getInstance().addPreset(LiveViewCseeCamPlusActivity.this.deviceUid, name, 0);
            }

            @Override
            public void onRefreshPresets() {
                CPPPPIPCChannelManagement.getInstance().getPresetList(LiveViewCseeCamPlusActivity.this.deviceUid);
            }

            @Override
            public void onGoToPreset(int index) {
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
        // The photo panel groups its pictures by day into this map, which recordListHandler shows.
        imagesByDate = recordMap;
        allImages = new ArrayList<RecordItem>();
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
                    LiveViewCseeCamPlusActivity.this.recordDateAdapter.updateGroups(LiveViewCseeCamPlusActivity.this.recordMap);
                }
                if (LiveViewCseeCamPlusActivity.this.viewMode == 101) {
                    // An empty map swaps the list for the empty view.
                    if (LiveViewCseeCamPlusActivity.this.recordMap.size() == 0) {
                        LiveViewCseeCamPlusActivity.this.recordListView.setVisibility(View.GONE);
                        LiveViewCseeCamPlusActivity.this.emptyView.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewCseeCamPlusActivity.this.recordListView.setVisibility(View.VISIBLE);
                        LiveViewCseeCamPlusActivity.this.emptyView.setVisibility(View.GONE);
                    }
                }
            }
        };
        currentPage = 1;
        totalPages = 0;
        rangeStart = 0;
        rangeEnd = 0;
        pushHandler = upgradeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                AppLog.logDebug("main",
                        "mDeviceInfo   \u5347\u7ea7\u65b0\u7248\u672c:" + message.what + "    checkCount ="
                        + LiveViewCseeCamPlusActivity.this.checkCount + "   mDeviceInfo.online="
                        + LiveViewCseeCamPlusActivity.this.deviceInfo.isAuthorized);
                // Upgrade watch. 100 polls whether the device is back online. Each miss, up to 50
                // times, schedules a session stop at +100 ms, a start at +1000 ms and another poll
                // at +5000 ms, so it gives up after about 250 seconds.
                if (message.what == 1001) {
                    LiveViewCseeCamPlusActivity.this.deviceInfo.markUpgrading();
                    CPPPPIPCChannelManagement.getInstance().StopPPPP(LiveViewCseeCamPlusActivity.this.deviceInfo.deviceUid);
                    SystemClock.sleep(400L);
                }
                // 1002 reconnects with the stored credentials after the stop from 1001.
                if (message.what == 1002) {
                    CPPPPIPCChannelManagement.getInstance()
                            .StartPPPP(LiveViewCseeCamPlusActivity.this.deviceInfo.nickName, LiveViewCseeCamPlusActivity.this.deviceInfo.uid,
                            LiveViewCseeCamPlusActivity.this.deviceInfo.username, LiveViewCseeCamPlusActivity.this.deviceInfo.password, "");
                }
                if (message.what == 100) {
                    if (LiveViewCseeCamPlusActivity.this.deviceInfo.isAuthorized) {
                        removeMessages(100);
                        LiveViewCseeCamPlusActivity.this.checkCount = 0;
                        CPPPPIPCChannelManagement.getInstance()
                                .getLastUpdateState(LiveViewCseeCamPlusActivity.this.deviceInfo.deviceUid);
                    } else if (LiveViewCseeCamPlusActivity.this.checkCount < 50) {
                        LiveViewCseeCamPlusActivity.this.checkCount++;
                        sendEmptyMessageDelayed(1001, 100L);
                        sendEmptyMessageDelayed(1002, 1000L);
                        sendEmptyMessageDelayed(100, 5000L);
                    } else {
                        removeMessages(100);
                        removeMessages(104);
                        LiveViewCseeCamPlusActivity.this.showUpgradeResultDialog(false);
                        LiveViewCseeCamPlusActivity.this.checkCount = 0;
                    }
                } else if (message.what == 101) {
                    removeMessages(104);
                    LiveViewCseeCamPlusActivity.this.showUpgradeResultDialog(false);
                } else if (message.what == 102) {
                    LiveViewCseeCamPlusActivity.this.showUpgradeResultDialog(false);
                    removeMessages(104);
                } else if (message.what == 103) {
                    // Progress is set to 125 before showing 100%, so the bar is pushed to or past
                    // its maximum.
                    LiveViewCseeCamPlusActivity.this.upgradeProgress = 125.0F;
                    LiveViewCseeCamPlusActivity.this.upgradeProgressBar.setProgress((int) LiveViewCseeCamPlusActivity.this.upgradeProgress);
                    LiveViewCseeCamPlusActivity.this.upgradeProgressText.setText("100%");
                    removeMessages(104);
                    LiveViewCseeCamPlusActivity.this.showUpgradeResultDialog(true);
                    CPPPPIPCChannelManagement.getInstance()
                            .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo.deviceUid);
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
        zoomLevel2 = 10;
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
                        LiveViewCseeCamPlusActivity.this.musicSeekBar.setProgress(LiveViewCseeCamPlusActivity.this.musicInfo.getColor());
                        LiveViewCseeCamPlusActivity.this.musicTimeText.setText(DateTimeUtil.formatDurationOptionalHours(LiveViewCseeCamPlusActivity.this.musicInfo.getColor(),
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
                                AppLog.logDebugSimple(" 101 zoomLevel2:" + LiveViewCseeCamPlusActivity.this.zoomLevel2
                                        + "   telescopeEnable:" + LiveViewCseeCamPlusActivity.this.telescopeEnabled);
                                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null
                                        && LiveViewCseeCamPlusActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    // Zoom limit: 40 when the device reports no maximum
                                    // (maxZoomValue <= 0), otherwise maxZoomValue. At the limit
                                    // only the digital zoom keeps going, every 30 ms.
                                    if (LiveViewCseeCamPlusActivity.this.zoomLevel2 >= 40
                                            && LiveViewCseeCamPlusActivity.this.deviceInfo.afMaxAmp <= 0
                                            || LiveViewCseeCamPlusActivity.this.zoomLevel2
                                            >= LiveViewCseeCamPlusActivity.this.deviceInfo.afMaxAmp
                                            && LiveViewCseeCamPlusActivity.this.deviceInfo.afMaxAmp > 0) {
                                        float scale = 1.0F;
                                        try {
                                            if (LiveViewCseeCamPlusActivity.this.glView != null
                                                    && LiveViewCseeCamPlusActivity.this.glView.getVisibility() == 0) {
                                                LiveViewCseeCamPlusActivity.this.glView.setZoomRatio(true);
                                                // Displayed zoom = GL scale x zoomLevel2 / 10.
                                                // For example, scale 2.0 with device value 20 shows
                                                // 4.0. setScale(1, 4) rounds half up to one decimal.
                                                scale = Float.valueOf(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCseeCamPlusActivity.this.zoomLevel2 * 10 / 100.0F);
                                            }
                                            BigDecimal decimal = new BigDecimal(scale);
                                            LiveViewCseeCamPlusActivity.this.updateZoomLabels("" + decimal.setScale(1, 4));
                                        } catch (NumberFormatException e1) {
                                            LiveViewCseeCamPlusActivity.this.updateZoomLabels("");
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
                                    LiveViewCseeCamPlusActivity.this.updateZoomLabels(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale());
                                }
                                sendEmptyMessageDelayed(101, 30L);
                                break;
                            }
                        case 102:
                            {
                                AppLog.logDebugSimple(" 102 zoomLevel2:" + LiveViewCseeCamPlusActivity.this.zoomLevel2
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
                                                        * (LiveViewCseeCamPlusActivity.this.zoomLevel2 * 10 / 100.0F);
                                                BigDecimal decimal = new BigDecimal(scale);
                                                LiveViewCseeCamPlusActivity.this.updateZoomLabels("" + decimal.setScale(1, 4));
                                            } catch (NumberFormatException e1) {
                                                LiveViewCseeCamPlusActivity.this.updateZoomLabels("");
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
                                    LiveViewCseeCamPlusActivity.this.updateZoomLabels(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale());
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
                                            LiveViewCseeCamPlusActivity.this.updateZoomLabels("" + decimal.setScale(1, 4));
                                        }
                                    } catch (NumberFormatException e1) {
                                        LiveViewCseeCamPlusActivity.this.updateZoomLabels("");
                                    }
                                }
                                break;
                            } catch (NumberFormatException e1) {
                                LiveViewCseeCamPlusActivity.this.updateZoomLabels("");
                                break;
                            }
                        case 104:
                            try {
                                float scale = Float.valueOf(message.obj.toString())
                                        * (LiveViewCseeCamPlusActivity.this.zoomLevel2 * 10 / 100.0F);
                                BigDecimal decimal = new BigDecimal(scale);
                                LiveViewCseeCamPlusActivity.this.updateZoomLabels("" + decimal.setScale(1, 4));
                                break;
                            } catch (NumberFormatException e1) {
                                LiveViewCseeCamPlusActivity.this.updateZoomLabels("");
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
                                AppLog.logDebugSimple(" 106 zoomLevel2:" + LiveViewCseeCamPlusActivity.this.zoomLevel2
                                        + "   telescopeEnable:" + LiveViewCseeCamPlusActivity.this.telescopeEnabled);
                                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null
                                        && LiveViewCseeCamPlusActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCseeCamPlusActivity.this.zoomLevel2 <= 40
                                            && LiveViewCseeCamPlusActivity.this.deviceInfo.afMaxAmp <= 0
                                            || LiveViewCseeCamPlusActivity.this.zoomLevel2
                                            <= LiveViewCseeCamPlusActivity.this.deviceInfo.afMaxAmp
                                            && LiveViewCseeCamPlusActivity.this.deviceInfo.afMaxAmp > 0) {
                                        if (LiveViewCseeCamPlusActivity.this.glView != null
                                                && LiveViewCseeCamPlusActivity.this.glView.getVisibility() == 0) {
                                            LiveViewCseeCamPlusActivity.this.glView.setZoomRatio(true);
                                            try {
                                                float scale = Float.valueOf(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCseeCamPlusActivity.this.zoomLevel2 * 10 / 100.0F);
                                                BigDecimal decimal = new BigDecimal(scale);
                                                LiveViewCseeCamPlusActivity.this.updateZoomLabels("" + decimal.setScale(1, 4));
                                            } catch (NumberFormatException e1) {
                                                LiveViewCseeCamPlusActivity.this.updateZoomLabels("");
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
                                    LiveViewCseeCamPlusActivity.this.updateZoomLabels(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale());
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
                                AppLog.logDebugSimple(" 107 zoomLevel2:" + LiveViewCseeCamPlusActivity.this.zoomLevel2
                                        + "   telescopeEnable:" + LiveViewCseeCamPlusActivity.this.telescopeEnabled);
                                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null
                                        && LiveViewCseeCamPlusActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCseeCamPlusActivity.this.zoomLevel2 <= 40
                                            && LiveViewCseeCamPlusActivity.this.deviceInfo.afMaxAmp <= 0
                                            || LiveViewCseeCamPlusActivity.this.zoomLevel2
                                            <= LiveViewCseeCamPlusActivity.this.deviceInfo.afMaxAmp
                                            && LiveViewCseeCamPlusActivity.this.deviceInfo.afMaxAmp > 0) {
                                        if (LiveViewCseeCamPlusActivity.this.glView != null
                                                && LiveViewCseeCamPlusActivity.this.glView.getVisibility() == 0) {
                                            LiveViewCseeCamPlusActivity.this.glView.setZoomRatio(false);
                                            try {
                                                float scale = Float.valueOf(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale())
                                                        * (LiveViewCseeCamPlusActivity.this.zoomLevel2 * 10 / 100.0F);
                                                BigDecimal decimal = new BigDecimal(scale);
                                                LiveViewCseeCamPlusActivity.this.updateZoomLabels("" + decimal.setScale(1, 4));
                                            } catch (NumberFormatException e1) {
                                                LiveViewCseeCamPlusActivity.this.updateZoomLabels("");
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
                                    LiveViewCseeCamPlusActivity.this.updateZoomLabels(LiveViewCseeCamPlusActivity.this.glView.getCurrentScale());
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
                                AppLog.logDebugSimple(" 108 zoomLevel2:" + LiveViewCseeCamPlusActivity.this.zoomLevel2
                                        + "   telescopeEnable:" + LiveViewCseeCamPlusActivity.this.telescopeEnabled);
                                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null
                                        && LiveViewCseeCamPlusActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    // 108 steps with command 24 while the value is below 40 when
                                    // there is no device maximum. 109 steps with 23 while the
                                    // value is above 10 and at most 40. Both repeat every 150 ms
                                    // until removed.
                                    if (LiveViewCseeCamPlusActivity.this.deviceInfo.afMaxAmp <= 0) {
                                        if (LiveViewCseeCamPlusActivity.this.zoomLevel2 < 40) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCseeCamPlusActivity.this.deviceUid, 24);
                                            LiveViewCseeCamPlusActivity.this.zoomHandler.sendEmptyMessageDelayed(105, 150L);
                                        }
                                    } else if (LiveViewCseeCamPlusActivity.this.zoomLevel2
                                            <= LiveViewCseeCamPlusActivity.this.deviceInfo.afMaxAmp) {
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
                                AppLog.logDebugSimple(" 109 zoomLevel2:" + LiveViewCseeCamPlusActivity.this.zoomLevel2
                                        + "   telescopeEnable:" + LiveViewCseeCamPlusActivity.this.telescopeEnabled);
                                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null
                                        && LiveViewCseeCamPlusActivity.this.deviceInfo.getZoomSupport() == 1) {
                                    if (LiveViewCseeCamPlusActivity.this.deviceInfo.afMaxAmp <= 0) {
                                        if (LiveViewCseeCamPlusActivity.this.zoomLevel2 <= 40
                                                && LiveViewCseeCamPlusActivity.this.zoomLevel2 > 10) {
                                            CPPPPIPCChannelManagement.getInstance()
                                                    .setPPPPPTZControl(LiveViewCseeCamPlusActivity.this.deviceUid, 23);
                                            LiveViewCseeCamPlusActivity.this.zoomHandler.sendEmptyMessageDelayed(105, 150L);
                                        }
                                    } else if (LiveViewCseeCamPlusActivity.this.zoomLevel2
                                            <= LiveViewCseeCamPlusActivity.this.deviceInfo.afMaxAmp) {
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
                        LiveViewCseeCamPlusActivity.this.updateZoomLabels("" + LiveViewCseeCamPlusActivity.this.glView.getCurrentScale());
                    } catch (NumberFormatException e1) {
                        LiveViewCseeCamPlusActivity.this.updateZoomLabels("");
                    }
                }
            }
        };
        exitKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning false lets the dialog also handle the key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    LiveViewCseeCamPlusActivity.this.dismissConnectingDialog();
                    LiveViewCseeCamPlusActivity.this.finish();
                }
                return false;
            }
        };
        connectingKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && LiveViewCseeCamPlusActivity.this.connectingDialog != null) {
                    LiveViewCseeCamPlusActivity.this.connectingDialog.dismiss();
                }
                return false;
            }
        };
        thumbnailList = new ArrayList<>();
        thumbnailPaths = new ArrayList<>();
        pageCount = 0;
        pageOffset = 0;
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
        eventClickListener = new EventLogAdapter.OnEventClickListener() {
            @Override
            public void onEventClick(MediaItem item) {
                // The picture screen opens only when there is a device and the log's image path is
                // valid.
                if (LiveViewCseeCamPlusActivity.this.deviceInfo != null && item != null && FileUtil.isValidPath(true, item.fileName)) {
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
	private boolean h265Pending;

	private boolean extraSwitchOn;
	private int sensitivityValue;
	String deviceName;
	boolean isBusy;
	boolean audioReady;
	int connectAttempts;
	int channelIndex3;
	private int mRetryLimit;
	Object lock = new Object();
	private int commandCode;
	int[] mPixelsA;
	public List items;
	private boolean h265Enabled;
	private FrameLayout liveCameraFrame2;
	private RelativeLayout optionalMenuLayout;
	private ImageView recordSwitchImage;
	private TextView numberText;
	private TextView triggerMode1TimeText;
	private TextView triggerMode2TimeText;
	private TextView sensitivityText;
	private TextView triggerMode3TimeText;
	private TextView triggerMode1Text;
	private TextView triggerMode2Text;
	private TextView triggerMode3Text;
	private TextView myTimeText;
	private RelativeLayout extraSwitchLayout;
	private ImageView extraSwitchImage;
	private RelativeLayout sensitivityLayout;
	private RelativeLayout optionalLayout;
	private RelativeLayout privacyModeLayout;
	private RelativeLayout soundTriggerLayout;
	private LinearLayout mPlaybackFunLayout;
	private ImageView tipImage;
	private ImageView editInitPwdImage;
	private ImageView liveVideoImage;
	private ImageView privacySwitchImage;
	private ImageView privacyModeImage;

	int[] gridIndexes;
	private TextView accessText;
	private TextView zoomText;

	AudioFrameQueue playerHelper;

	SnapshotRecorder.FrameListener frameListener;

	/**
	 * Binds the doorbell event list inside the given view. doorbellLogs must be non-null. When it
	 * is empty a fresh fetch is requested from time 0 up to now in Unix seconds (e.g. 1700000000),
	 * and the list is filled later from the reply.
	 */
	public void initStumCamUI(View view) {

		emptyLogIcon = (ImageView) view.findViewById(R.id.event_logs_empty_img);
		gridRowB = (LinearLayout) view.findViewById(R.id.centerbar_ll);
		mPlaybackFunLayout = (LinearLayout) view.findViewById(R.id.playbackfun_ll);
		doorbellLogList = (RecyclerView) view.findViewById(R.id.event_log_listview);
		liveCameraFrame2 = (FrameLayout) view.findViewById(R.id.live_camera_fl2);

		// The adapter is created once and reused across layout rebuilds, so only its record
		// directory and listener are rebound.
		if (eventLogAdapter == null) {
			eventLogAdapter = new EventLogAdapter(this);
		}
		eventLogAdapter.setRecordDir(deviceUid);
		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		if(doorbellLogList!=null) {
			doorbellLogList.setLayoutManager(layoutManager);
			eventLogAdapter.setListener(eventClickListener);
			doorbellLogList.setAdapter(eventLogAdapter);
			// emptyLogIcon must exist whenever the list view exists, since it is hidden here
			// without a null check.
			if (doorbellLogs.size() > 0) {
				doorbellLogList.setVisibility(View.VISIBLE);
				emptyLogIcon.setVisibility(View.GONE);
				eventLogAdapter.setRecordDir(deviceUid);
				eventLogAdapter.updateEvents(doorbellLogs, deviceInfo2);
			} else {
				doorbellLogs.clear();
				CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(
						deviceUid, 0,  (int)(System.currentTimeMillis() / 1000),
						deviceInfo2.isStreamReady());
			}
		}
	}

	/**
	 * Shows the extra switch and the PIR sensitivity row from device capabilities. Each row is
	 * skipped when its layout was not inflated, and hidden when deviceInfo2 is null.
	 */
	public void refreshSwitchViews() {
		if (extraSwitchLayout != null) {
			if (null != deviceInfo2 && deviceInfo2.switchSupport == 1) {
				extraSwitchLayout.setVisibility(View.VISIBLE);
				if (deviceInfo2.switchState == 1) {
					extraSwitchOn = true;
					extraSwitchImage.setImageResource(R.drawable.setting_switch_on);
				} else {
					extraSwitchOn = false;
					extraSwitchImage.setImageResource(R.drawable.setting_switch_off);
				}
				extraSwitchLayout.setOnClickListener(this);
			} else {
				extraSwitchLayout.setVisibility(View.GONE);
			}
		}
		if (sensitivityLayout != null) {
			if (null != deviceInfo2 && deviceInfo2.cfgPirSetDist > 0) {
				if (deviceInfo2.pirEnable == 1) {
					sensitivityLayout.setVisibility(View.VISIBLE);
				} else {
					sensitivityLayout.setVisibility(View.GONE);
				}
				// The click listener is attached even while the row is hidden, so it responds as
				// soon as pirEnable makes it visible.
				sensitivityLayout.setOnClickListener(this);
				sensitivityValue = deviceInfo2.pirSensitivity;
				// Lower values mean higher sensitivity: 0–20 shows Gao, 21–40 Zhong, above 40 Di;
				// e.g. 30 shows Zhong.
				if (sensitivityValue <= 20) {
					sensitivityText.setText("" + getString(R.string.Gao));
				} else if (sensitivityValue <= 40) {
					sensitivityText.setText("" + getString(R.string.Zhong));
				} else {
					sensitivityText.setText("" + getString(R.string.Di));
				}
			} else {
				sensitivityLayout.setVisibility(View.GONE);
			}
		}

	}

	public void refreshOptionalView() {
		if (optionalLayout != null) {
			if (null != deviceInfo2 && deviceInfo2.getOptionalSupport() == 1) {
				optionalLayout.setVisibility(View.VISIBLE);
			} else {
				optionalLayout.setVisibility(View.GONE);
			}
		}
	}

	public void refreshRecordSwitch() {
		if (recordSwitchImage != null) {
			if (null != deviceInfo2 && deviceInfo2.pirEnable == 1) {
				recordSwitchImage.setImageResource(R.drawable.setting_switch_on);
			} else {
				recordSwitchImage.setImageResource(R.drawable.setting_switch_off);
			}
		}
	}


	/**
	 * Builds the portrait live view. The player is set up before setContentView, and h265Pending
	 * stays set until the first frame decides the decoder. deviceInfo2 must be non-null, because
	 * many branches below dereference it without a check.
	 */
	private void initPortraitLayout() {
		long currentTimeMillis = System.currentTimeMillis();
		h265Enabled=deviceInfo2.isH265Enabled();
		h265Pending=true;
		initPlayer();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis));

		long currentTimeMillis2 = System.currentTimeMillis();
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis2)+"  isReceiveCall:"+mCallState);

		long currentTimeMillis3 = System.currentTimeMillis();
		isLandscape = false;
		setContentView(R.layout.csee_live_portrait);
		initViews(); // the views are looked up once the layout that holds them is set
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis3));

		long currentTimeMillis4 = System.currentTimeMillis();

		// The layout flag is set to true even though isLandscape is false; the two fields track
		// different things and must not be merged.
		isLandscapeLayout = true;
		if (DeviceFeatureFlags.isModelSetG()) {
			liveVideoImage = (ImageView) findViewById(R.id.live_video_img);
			editInitPwdImage = (ImageView) findViewById(R.id.edit_init_pwd_img);
			if ("admin".equals(deviceInfo2.password)) {
				editInitPwdImage.setVisibility(View.VISIBLE);
			}
			editInitPwdImage.setOnClickListener(this);
		}

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		if (tipImage == null) {
			// The first-time tip locks the screen to portrait. The first tap switches to the
			// gesture tip (tag true); the next tap stores the flag and restores sensor rotation.
			// When the gesture tip is shown first (tag false), one tap ends it.
			boolean firtsEnter =ProfileStore.getInstance().getBooleanOrDefault("FIRST_ENTER_IPC_LIVE_PAGE", true);
			if (firtsEnter) {
				tipImage = (ImageView) findViewById(R.id.tip_iv);
				if (null != tipImage) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					tipImage.setTag(true);
					tipImage.setVisibility(View.VISIBLE);
					if (DeviceFeatureFlags.isModel40() || "29".equals(UbiaApplication.versionSuffix)) {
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
						public void onClick(View v) {
							if ((Boolean) tipImage.getTag()) {
								tipImage.setImageResource(R.drawable.live_gestures_tip_img);
								tipImage.setTag(false);
							} else {
								ProfileStore.getInstance().putBoolean("FIRST_ENTER_IPC_LIVE_PAGE", false);
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
								tipImage.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		}


		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis4));

		long currentTimeMillis5 = System.currentTimeMillis();
		onlineText = numberText = (TextView) findViewById(R.id.text_number); // "Loading video" until the viewer count comes
		onlinePrefix = getString(R.string.ZaiXianRenShu) + ": "; // the viewer-count label's words
		numberText.setVisibility(View.VISIBLE);
		batteryIconTop = (ImageView) findViewById(R.id.pir_battry_img);
		batteryLevelText = (TextView) findViewById(R.id.battary_tv);
		zoomText = (TextView) findViewById(R.id.ptz_zoom_txt);
		timeText = (TextView) findViewById(R.id.text_time);
		if (hiddenMenuImage != null) {
			hiddenMenuImage.setVisibility(View.VISIBLE);
		}
		if (numberText != null) {
			numberText.setText("" + getString(R.string.JiaZaiShiPin));
		}
		if (accessText != null) {
			accessText.setText("" + getString(R.string.JiaZaiShiPin));
		}
		bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		// mutate() gives this view its own drawable, so the alpha of 100 out of 255 does not leak
		// to other views that share the background.
		bottomMenuLayout.getBackground().mutate().setAlpha(100);

		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis5));

		long currentTimeMillis6 = System.currentTimeMillis();
		initViews();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis6));

		long currentTimeMillis7 = System.currentTimeMillis();
		updateVrModeView(deviceInfo2);
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis7));

		long currentTimeMillis8 = System.currentTimeMillis();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis8));

		long currentTimeMillis9 = System.currentTimeMillis();
		if (DeviceFeatureFlags.hasMusicFeature()) {
			initMusicViews();
		}
		bindLiveViews();

		findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(this);

		btMusicImage = (ImageView) findViewById(R.id.bt_music_img);
		if (null != btMusicImage) {
			((AutoChangeThemeImageView) btMusicImage).setCanFresh(true);
			btMusicImage.setOnTouchListener(this);
		}
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis9));

		long currentTimeMillis10 = System.currentTimeMillis();
		// Music status is queried only for devices reachable beyond the local network.
		if (!deviceInfo2.isLocalOnly) {
			CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
			CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);
		}

		if (DeviceFeatureFlags.isModelSetB() || UbiaApplication.isCurrentVersion("46")) {
			if (deviceInfo2.getVoiceState() == 0) {
				snapshotIcon.setBackgroundResource(R.drawable.pic_live_voice_off);
				((AutoChangeThemeImageView) snapshotIcon).setCanFresh(true);
			}
		}
		if (DeviceFeatureFlags.isModel48() && deviceInfo2.soundTriggerSupport == 1) {
			soundTriggerLayout = (RelativeLayout) findViewById(R.id.live_soundtrigger_mode_rel);
			soundTriggerLayout.setVisibility(View.VISIBLE);
			soundTriggerLayout.setOnClickListener(this);
			arrowView = (ImageView) findViewById(R.id.trigger_enable_iv);
			triggerMode1TimeText = (TextView) findViewById(R.id.trigger_mode1_time_tv);
			triggerMode1Text = (TextView) findViewById(R.id.trigger_mode1_tv);
			View findViewById = findViewById(R.id.trigger_ll);
			if (null != findViewById) {
				findViewById.setVisibility(View.GONE);
			}
			triggerMode1TimeText.setOnClickListener(this);
			triggerMode1Text.setOnClickListener(this);
			arrowView.setOnClickListener(this);
			// All three trigger windows default to the whole day, formatted from 0 to 86400
			// seconds (24*60*60).
			startTime = DateTimeUtil.formatDurationHm(0);
			endTime = DateTimeUtil.formatDurationHm(24 * 60 * 60);
			triggerMode1TimeText.setText(startTime + "-" + endTime);
			// Rebuilds the picker lists so reopening the layout does not duplicate entries: hours
			// "00".."23" (24 items), minutes "00".."59" (60 items).
			hourList.clear();
			minuteList.clear();
			for (int i = 0; i < 60; i++) {
				if (i < 24) {
					hourList.add((i < 10 ? "0" : "") + i);
				}
				minuteList.add((i < 10 ? "0" : "") + i);
			}

			triggerMode2TimeText = (TextView) findViewById(R.id.trigger_mode2_time_tv);
			triggerMode2Text = (TextView) findViewById(R.id.trigger_mode2_tv);
			triggerMode2TimeText.setOnClickListener(this);
			triggerMode2Text.setOnClickListener(this);
			startTime = DateTimeUtil.formatDurationHm(0);
			endTime = DateTimeUtil.formatDurationHm(24 * 60 * 60);
			triggerMode2TimeText.setText(startTime + "-" + endTime);

			triggerMode3TimeText = (TextView) findViewById(R.id.trigger_mode3_time_tv);
			triggerMode3Text = (TextView) findViewById(R.id.trigger_mode3_tv);
			triggerMode3TimeText.setOnClickListener(this);
			triggerMode3Text.setOnClickListener(this);
			startTime = DateTimeUtil.formatDurationHm(0);
			endTime = DateTimeUtil.formatDurationHm(24 * 60 * 60);
			triggerMode3TimeText.setText(startTime + "-" + endTime);
			refreshTriggerSounds();

			CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 0);
		}

		if (DeviceFeatureFlags.isRestrictedDevice(deviceInfo2)) {
			AppLog.logDebugSimple("显示隐私模式");
			cameraImage = (AutoChangeThemeImageView) findViewById(R.id.live_camera_iv);
			if (cameraImage != null) {
				cameraImage.setBackgroundResource(R.drawable.live_downbar_icon_camera);
				((AutoChangeThemeImageView) cameraImage).setCanFresh(true);
				((AutoChangeThemeImageView) cameraImage).setOnTouchListener(this);
			} else {
				findViewById(R.id.live_camera_fl).setOnClickListener(this);
			}
			privacyModeLayout = (RelativeLayout) findViewById(R.id.live_privacy_mode_rel);
			privacyModeLayout.setOnClickListener(this);
			privacyModeImage = (ImageView) findViewById(R.id.live_privacy_mode_iv);
			if (isRecording) {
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
			// Privacy mode is offered only when the device ability level is 8 or higher.
			if (deviceInfo2 != null && deviceInfo2.getAbilityLevel() >= 8) {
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

		// Video mode 1 replaces privacy mode with the white-light control; this runs after the
		// privacy block, so it overrides that block's visibility.
		if (deviceInfo2.getVideoMode() == 1) {
			if (privacyModeLayout != null) {
				privacyModeLayout.setVisibility(View.GONE);
			}
			RelativeLayout findViewById = (RelativeLayout) findViewById(R.id.live_wihtelight_vertical_rl);
			if (findViewById != null) {
				findViewById.setVisibility(View.VISIBLE);
				findViewById.setOnClickListener(connectionTask);
			}
		} else {
			RelativeLayout findViewById = (RelativeLayout) findViewById(R.id.live_wihtelight_vertical_rl);
			if (findViewById != null) {
				findViewById.setVisibility(View.GONE);
			}
		}

		findViewById(R.id.live_sound_vertical_rl).setOnClickListener(this);

		myTimeText = (TextView) findViewById(R.id.mytime);

		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis10));

		long currentTimeMillis11 = System.currentTimeMillis();
		// The optional menu appears if the device supports a menu or a panel, or for model set E.
		if (deviceInfo2.getMenuSupport() == 1 || deviceInfo2.getPanelSupport() == 1 || DeviceFeatureFlags.isModelSetE()) {
			if (optionalMenuLayout != null) {
				optionalMenuLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (optionalMenuLayout != null) {
				optionalMenuLayout.setVisibility(View.GONE);
			}
		}

		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}

		if (statusText != null && null != deviceInfo2 && null != deviceInfo2.uid) {
			statusText.setText(deviceInfo2.uid);
		}

		// versionSuffix is dereferenced here and at the "13" check below, so it must be non-null.
		if ("23".equals(deviceModel) || UbiaApplication.versionSuffix.equals("29")) {
			if (hiddenMenuImage != null) {
				hiddenMenuImage.setVisibility(View.GONE);
			}
		}
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis11));

		long currentTimeMillis12 = System.currentTimeMillis();
		updateAutoRotateIcon();

		if (UbiaApplication.versionSuffix.equals("13")) {
			setWifiPanelVisible(false);
			bottomLayout.setVisibility(View.GONE);
		}
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis12));

		long currentTimeMillis13 = System.currentTimeMillis();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis13));

		long currentTimeMillis15 = System.currentTimeMillis();

		if (batteryVisible) {
			updateDoorLockView();
		}
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis15));

		long currentTimeMillis16 = System.currentTimeMillis();
		refreshSwitchViews();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis16));

		long currentTimeMillis17 = System.currentTimeMillis();
		refreshOptionalView();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis17));

		long currentTimeMillis18 = System.currentTimeMillis();
		refreshRecordSwitch();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis18));

		long currentTimeMillis19 = System.currentTimeMillis();
		// Pager views are built and callbacks registered last, after every view reference above is
		// in place.
		initPagerViews();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis19));

		long currentTimeMillis20 = System.currentTimeMillis();
		registerCallbacks();
		AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - currentTimeMillis20));

		System.currentTimeMillis();
	}
    private boolean soundItemEnabled;
    private boolean unlockRequested;
    private ImageView musicImage;
    private ImageView otherChooseImage;
    private boolean unlockConfirmed;
    private ImageView switchImage;
    int year;
    int month;
    private List<ListItem> menuItems;
    long lastDirectionTime;
    long currentDirectionTime;
    Mp4Recorder recordManager;
    boolean deviceBusy;
    private boolean otherChooseOn;

    private void setSwitchImage(boolean state) {
        if (switchImage != null) {
            if (state) {
                switchImage.setImageResource(R.drawable.setting_switch_on);
            } else {
                switchImage.setImageResource(R.drawable.setting_switch_off);
            }
        }
    }

    /**
     * Rebuilds the whole menu from scratch. The order is sound, talk, playback, the live items
     * (record, snapshot, and a sound entry when soundItemEnabled), then PTZ, music and light as
     * the device allows. The sound icon and state follow isSdCardReady. When neither isSdCardReady
     * nor isAutoPlay is set, all speaking is stopped as well.
     */
    public void buildSoundMenu() {
        menuItems.clear();
        String soundText = getString(R.string.ShengYin);
        ListItem soundItem = new ListItem();
        soundItem.flagE = true;
        soundItem.setTitle(soundText);
        String duiJiangText = getString(R.string.DuiJiang);
        ListItem duiJiangItem = new ListItem();
        duiJiangItem.isTalk = true;
        duiJiangItem.setTitle(duiJiangText);
        // The three inner branches cover every case where at least one flag is true, so exactly
        // one of them runs.
        if (isSdCardReady || isAutoPlay) {
            if (isSdCardReady && !isAutoPlay) {
                soundItem.setId(R.drawable.keeperlive_homecamera_shengyinon);
                soundItem.flagC = true;
                duiJiangItem.setId(R.drawable.keeperlive_homecamera_duijiang);
                duiJiangItem.flagC = isAutoPlay;
                duiJiangItem.setColorRes(R.color.dark_grey);
            }
            if (!isSdCardReady && isAutoPlay) {
                soundItem.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                soundItem.flagC = false;
                soundItem.setColorRes(R.color.dark_grey);
                duiJiangItem.setId(R.drawable.keeperlive_homecamera_duijiangon2);
                duiJiangItem.flagC = isAutoPlay;
                duiJiangItem.setColorRes(R.color.skin_text_color);
            }
            if (isSdCardReady && isAutoPlay) {
                soundItem.setId(R.drawable.keeperlive_homecamera_shengyinon);
                soundItem.flagC = true;
                duiJiangItem.setId(R.drawable.keeperlive_homecamera_duijiangon2);
                duiJiangItem.flagC = isAutoPlay;
                duiJiangItem.setColorRes(R.color.skin_text_color);
            }
        } else {
            soundItem.setId(R.drawable.keeperlive_homecamera_shengyinoff);
            soundItem.flagC = false;
            soundItem.setColorRes(R.color.dark_grey);
            duiJiangItem.setId(R.drawable.keeperlive_homecamera_duijiang);
            duiJiangItem.flagC = isAutoPlay;
            duiJiangItem.setColorRes(R.color.dark_grey);
            stopAllSpeaking();
        }
        menuItems.add(soundItem);
        menuItems.add(duiJiangItem);
        String huiFangText = getString(R.string.HuiFang);
        ListItem huiFangItem = new ListItem(huiFangText, R.drawable.keeperlive_homecamera_huifang);
        huiFangItem.isPlayback = true;
        huiFangItem.setColorRes(R.color.dark_grey);
        menuItems.add(huiFangItem);
        buildLiveMenu();
        // PTZ is offered when the field flag is set, when the device reports PTZ type 1, or when
        // the feature flag allows it. deviceInfo2 must be non-null in all three cases.
        if (deviceInfo2 != null && (hasPtz || deviceInfo2.getPtzType() == 1 || DeviceFeatureFlags.supportsPtzMenu())) {
            String yunTaiText = getString(R.string.YunTai);
            ListItem yunTaiItem = new ListItem(yunTaiText, R.drawable.keeperlive_homecamera_yuntai);
            yunTaiItem.isPtz = true;
            yunTaiItem.setColorRes(R.color.dark_grey);
            menuItems.add(yunTaiItem);
        }
        if (deviceInfo2 != null && (deviceInfo2.getVideoQuality() == 1 || deviceInfo2.getMusicSupport() == 1)) {
            String yinLeText = getString(R.string.YinLe);
            ListItem yinLeItem = new ListItem(yinLeText, R.drawable.keeperlive_homecamera_yinyue);
            yinLeItem.flagK = true;
            yinLeItem.setColorRes(R.color.dark_grey);
            // Outside Chinese locales, music is listed only when the device reports music support.
            // When only getVideoQuality() is 1, the entry is left out.
            if (!UbiaApplication.isChinese()) {
                if (deviceInfo2.getMusicSupport() == 1) {
                    menuItems.add(yinLeItem);
                }
            } else {
                menuItems.add(yinLeItem);
            }
        }
        if (deviceInfo2 != null && deviceInfo2.getVideoMode() == 1) {
            ListItem kaiDengItem = new ListItem("", R.drawable.keeperlive_homecamera_kaideng);
            kaiDengItem.isLight = true;
            kaiDengItem.setColorRes(R.color.dark_grey);
            // lightStatus 2 shows the light as on; any other value shows it as off.
            if (deviceInfo2.lightMode == 2) {
                kaiDengItem.setId(R.drawable.keeperlive_homecamera_kaideng);
                kaiDengItem.setColorRes(R.color.dark_grey);
                kaiDengItem.setTitle(getString(R.string.YiDaKai));
            } else {
                kaiDengItem.setId(R.drawable.keeperlive_homecamera_kaidengoff);
                kaiDengItem.setColorRes(R.color.dark_grey);
                kaiDengItem.setTitle(getString(R.string.YiGuanBi));
            }
            menuItems.add(kaiDengItem);
        }
    }

    /**
     * Appends to menuItems without clearing it, so callers must clear the list first.
     * buildSoundMenu does this. Otherwise entries would be duplicated.
     */
    public void buildLiveMenu() {
        String luXiangText = getString(R.string.LuXiang);
        getResources().getDrawable(R.drawable.keeperlive_homecamera_luxiang);
        ListItem luXiangItem = new ListItem();
        luXiangItem.setTitle(luXiangText);
        luXiangItem.isRecord = true;
        // The record icon reflects whether recording is running at the moment the menu is built.
        if (recordManager != null && recordManager.isRecording()) {
            luXiangItem.setId(R.drawable.keeperlive_homecamera_luxiangon);
            luXiangItem.setColorRes(R.color.skin_text_color);
        } else {
            luXiangItem.setId(R.drawable.keeperlive_homecamera_luxiang);
            luXiangItem.setColorRes(R.color.dark_grey);
        }
        String zhuaPaiText = getString(R.string.ZhuaPai);
        ListItem zhuaPaiItem = new ListItem(zhuaPaiText, R.drawable.keeperlive_homecamera_zhuapai);
        zhuaPaiItem.setColorRes(R.color.dark_grey);
        zhuaPaiItem.isSnapshot = true;
        menuItems.add(luXiangItem);
        menuItems.add(zhuaPaiItem);
        ListItem soundItem = new ListItem();
        soundItem.flagE = true;
        String soundText = getString(R.string.ShengYin);
        soundItem.setColorRes(R.color.dark_grey);
        soundItem.setTitle(soundText);
        if (isSdCardReady || isAutoPlay) {
            if (isSdCardReady && !isAutoPlay) {
                soundItem.setId(R.drawable.keeperlive_homecamera_shengyinon);
                soundItem.setColorRes(R.color.dark_grey);
                soundItem.flagC = true;
            }
            if (!isSdCardReady && isAutoPlay) {
                soundItem.setId(R.drawable.keeperlive_homecamera_shengyinoff);
                soundItem.flagC = false;
                soundItem.setColorRes(R.color.dark_grey);
            }
            if (isSdCardReady && isAutoPlay) {
                soundItem.setId(R.drawable.keeperlive_homecamera_shengyinon);
                soundItem.setColorRes(R.color.dark_grey);
                soundItem.flagC = true;
            }
        } else {
            stopAllSpeaking();
        }
        if (soundItemEnabled) {
            menuItems.add(soundItem);
        }
    }

    @Override
    public void onDirection(int action) {
        currentDirectionTime = System.currentTimeMillis();
        AppLog.logDebugSimple("backActivon>>>>>>>>" + action);
        // Direction events closer than 400 ms after the last accepted one are dropped, as is
        // action -1. For example, events at t=1000 and t=1300 send only the first; one at t=1400
        // is sent. The window is measured from the last accepted event, not the last received one.
        if (currentDirectionTime - lastDirectionTime >= 400 && action != -1) {
            lastDirectionTime = currentDirectionTime;
            // For PTZ type 1, actions map to fixed PTZ command codes: 2 to 6, 3 to 3, 0 to 2 and 1
            // to 1. The toast for a disabled axis only informs the user; the command is sent
            // either way.
            if (deviceInfo2.getPtzType() == 1) {
                if (2 == action) {
                    if (1 == deviceInfo2.getHorizontalPtzDisabled()) {
                        ToastDialogUtil.showToast(this, getString(R.string.BuZhiChiShuiPingYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 6);
                } else if (3 == action) {
                    if (deviceInfo2.getHorizontalPtzDisabled() == 1) {
                        ToastDialogUtil.showToast(this, getString(R.string.BuZhiChiShuiPingYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 3);
                } else if (action == 0) {
                    if (deviceInfo2.getVerticalPtzDisabled() == 1) {
                        ToastDialogUtil.showToast(this, getString(R.string.BuZhiChiChuiZhiYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 2);
                } else if (1 == action) {
                    if (1 == deviceInfo2.getVerticalPtzDisabled()) {
                        ToastDialogUtil.showToast(this, getString(R.string.BuZhiChiChuiZhiYunTKZ));
                    }
                    CPPPPIPCChannelManagement.getInstance().setPPPPPTZControl(deviceUid, 1);
                }
            } else if (DeviceFeatureFlags.isModel45Or56()) {
                sendRepeatedCommand(action);
            }
        }
    }

    // Queues the direction message ten times, 100 ms apart.
    private void sendRepeatedCommand(int direction) {
        for (int i = 0; i < 10; i++) {
            zoomHandler.sendEmptyMessageDelayed(65507 + direction, i * 100);
        }
    }

    /**
     * Does nothing in landscape. A negative displayMode also changes nothing; only 0 or a positive
     * value toggles the layout. Mode 102 is used when the bottom bar is hidden. Otherwise 107 or
     * 101 is used, depending on the layout flag.
     */
    public void showStatusMenu() {
        if (isLandscape) {
            return;
        } else if (deviceInfo2.displayMode <= 0) {
            if (deviceInfo2.displayMode == 0) {
                if (bottomLayout.getVisibility() == View.GONE) {
                    applyViewMode(102);
                } else {
                    if (DeviceFeatureFlags.usesAltStatusLayout()) {
                        applyViewMode(107);
                    } else {
                        applyViewMode(101);
                    }
                }
            }
        } else if (bottomLayout.getVisibility() == View.GONE) {
            applyViewMode(102);
        } else {
            if (DeviceFeatureFlags.usesAltStatusLayout()) {
                applyViewMode(107);
            } else {
                applyViewMode(101);
            }
        }
    }

    /**
     * Always returns true, so every touch on these views is consumed and no click listener sees
     * it. The pressed look is set on DOWN and MOVE and cleared on UP. The action itself runs only
     * on UP.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (view.getId()) {
            case R.id.lock_open_iv_rl: {
                //开锁密码
                if (deviceInfo2.getSasMode() == 1) {
                    unlockRequested = true;
                    unlockConfirmed = false;
                    showPrivacyPasswordVerify();
                }
                break;
            }
            case R.id.music_iv:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (((AutoChangeThemeImageView) musicImage).isFresh()) {
                            ((AutoChangeThemeImageView) musicImage).setSelected(true);
                            ((AutoChangeThemeImageView) musicImage).invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP: {
                        if (((AutoChangeThemeImageView) musicImage).isFresh()) {
                            ((AutoChangeThemeImageView) musicImage).setSelected(false);
                            ((AutoChangeThemeImageView) musicImage).invalidate();
                        }
                        // When a lock password is supported and SAS mode is 1, the password check
                        // replaces opening the music screen.
                        if (DeviceFeatureFlags.supportsLockPassword() && deviceInfo2.getSasMode() == 1) {
                            if (deviceInfo2 != null && deviceInfo2.getSasMode() == 1) {
                                unlockRequested = true;
                                unlockConfirmed = false;
                                showPrivacyPasswordVerify();
                            }
                        } else {
                            Intent intent = new Intent(this, BlueToothMusicActivity.class);
                            intent.putExtra("device_uid", deviceUid);
                            startActivity(intent);
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        if (((AutoChangeThemeImageView) musicImage).isFresh()) {
                            ((AutoChangeThemeImageView) musicImage).setSelected(true);
                            ((AutoChangeThemeImageView) musicImage).invalidate();
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.live_camera_iv:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (((AutoChangeThemeImageView) cameraImage).isFresh()) {
                            ((AutoChangeThemeImageView) cameraImage).setSelected(true);
                            ((AutoChangeThemeImageView) cameraImage).invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP: {
                        if (((AutoChangeThemeImageView) cameraImage).isFresh()) {
                            ((AutoChangeThemeImageView) cameraImage).setSelected(false);
                            ((AutoChangeThemeImageView) cameraImage).invalidate();
                        }
                        // The snapshot keeps its last value if glView is null, so a stale bitmap
                        // can be shown and saved again.
                        if (glView != null) {
                            snapshot = glView.getLastPlayingView();
                        }
                        if (snapshot == null) {
                            break;
                        }
                        coverImage.setImageBitmap(snapshot);
                        coverImage.setVisibility(View.VISIBLE);
                        if (fadeAnimation == null) {
                            fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.save_image_anim);
                        }
                        coverImage.startAnimation(fadeAnimation);
                        // The listener is set after startAnimation, but the animation only ends on
                        // a later frame, so the cover is still hidden when it finishes.
                        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                coverImage.setVisibility(View.GONE);
                            }
                        });

                        if (snapshot != null) {
                            synchronized (snapshot) {
                                new PhotoSaver(snapshot, deviceInfo2, this, uiHandler).saveImageToSystem();
                                System.gc();
                            }
                        }
                        if (!isLandscape) {
                            loadImagesAsync();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        if (((AutoChangeThemeImageView) cameraImage).isFresh()) {
                            ((AutoChangeThemeImageView) cameraImage).setSelected(true);
                            ((AutoChangeThemeImageView) cameraImage).invalidate();
                        }
                        break;
                }
                break;
            case R.id.live_sound_vertical_iv:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (((AutoChangeThemeImageView) snapshotIcon).isFresh()) {
                            ((AutoChangeThemeImageView) snapshotIcon).setSelected(true);
                            ((AutoChangeThemeImageView) snapshotIcon).invalidate();
                        }
                        break;
                    case MotionEvent.ACTION_UP: {
                        if (((AutoChangeThemeImageView) snapshotIcon).isFresh()) {
                            ((AutoChangeThemeImageView) snapshotIcon).setSelected(false);
                            ((AutoChangeThemeImageView) snapshotIcon).invalidate();
                        }
                        CameraSession monitor = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                        // Takes the direct speaking path when there is no session, the live stream
                        // is running, or the device is not busy. Otherwise voice talk is used.
                        // Either way, isSdCardReady decides between stopping and starting.
                        if (monitor == null || monitor.isStartLiveStream() || !deviceBusy) {
                            if (isSdCardReady) {
                                isMuted = false;
                                stopSpeaking();
                            } else {
                                startSpeaking();
                                if (deviceInfo2.getTalkMode() == 0) {
                                    boolean autoPlay = isAutoPlay;
                                }
                            }
                        } else if (isSdCardReady) {
                            isMuted = false;
                            stopAllSpeaking();
                        } else {
                            startVoiceTalk();
                        }
                        break;
                    }
                    case MotionEvent.ACTION_MOVE:
                        if (((AutoChangeThemeImageView) snapshotIcon).isFresh()) {
                            ((AutoChangeThemeImageView) snapshotIcon).setSelected(true);
                            ((AutoChangeThemeImageView) snapshotIcon).invalidate();
                        }
                        break;
                }
                break;
            case R.id.live_csee_calendar_vertical_rl:
                // While the calendar is busy, touches are ignored, so the stream type cannot be
                // switched mid-load.
                if (calendarBusy) {
                    break;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Toggles the stream type between 1 and 0. Any value other than 1 switches
                        // to 1.
                        if (streamType == 1) {
                            switchStreamType(0);
                        } else {
                            switchStreamType(1);
                        }

                        updateResolutionLabels();
                        break;
                }
                break;
            case R.id.live_other_choose_img: {
                // 其他
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (((AutoChangeThemeImageView) otherChooseImage).isFresh()) {
                            ((AutoChangeThemeImageView) otherChooseImage).setSelected(true);
                            ((AutoChangeThemeImageView) otherChooseImage).invalidate();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (((AutoChangeThemeImageView) otherChooseImage).isFresh()) {
                            ((AutoChangeThemeImageView) otherChooseImage).setSelected(false);
                            ((AutoChangeThemeImageView) otherChooseImage).invalidate();
                        }
                        setWifiPanelVisible(otherChooseOn ? false : true);

                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (((AutoChangeThemeImageView) otherChooseImage).isFresh()) {
                            ((AutoChangeThemeImageView) otherChooseImage).setSelected(true);
                            ((AutoChangeThemeImageView) otherChooseImage).invalidate();
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case R.id.bt_music_img: {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (btMusicImage != null && ((AutoChangeThemeImageView) btMusicImage).isFresh()) {
                            ((AutoChangeThemeImageView) btMusicImage).setSelected(true);
                            ((AutoChangeThemeImageView) btMusicImage).invalidate();
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        if (btMusicImage != null) {

                            if (((AutoChangeThemeImageView) btMusicImage).isFresh()) {
                                ((AutoChangeThemeImageView) btMusicImage).setSelected(false);
                                ((AutoChangeThemeImageView) btMusicImage).invalidate();
                            }
                            // In mode 2, play state 1 pauses (command 2) and play state 0 plays
                            // (command 1) with blinking. Other states only reveal the icon.
                            if (alarmInfo != null && alarmInfo.getMode() == 2) {
                                if (alarmInfo != null) {
                                    btMusicShown = true;
                                    btMusicImage.setVisibility(View.VISIBLE);
                                    if (alarmInfo.getPlayState() == 1) {
                                        btMusicImage.clearAnimation();
                                        CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, 2);
                                    } else {
                                        if (alarmInfo.getPlayState() == 0) {
                                            btMusicImage.startAnimation(blinkAnimation);
                                            CPPPPIPCChannelManagement.getInstance().controlBtPlayMode(deviceUid, 1);
                                        }
                                    }
                                }
                            } else if (musicInfo != null) {
                                btMusicShown = true;
                                btMusicImage.setVisibility(View.VISIBLE);
                                int badgeCount = musicInfo.getBadgeCount();
                                // For music, badge counts 0, 3 and 4 send status 1 and stop
                                // blinking. Counts 1 and 2 send 0 and blink. Other counts only
                                // reveal the icon.
                                switch (badgeCount) {
                                    case 0:
                                    case 3:
                                    case 4:
                                        btMusicImage.clearAnimation();
                                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 1);
                                        break;
                                    case 1:
                                    case 2:
                                        btMusicImage.startAnimation(blinkAnimation);
                                        CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid, 0);
                                        break;
                                }

                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (btMusicImage != null && ((AutoChangeThemeImageView) btMusicImage).isFresh()) {
                            ((AutoChangeThemeImageView) btMusicImage).setSelected(true);
                            ((AutoChangeThemeImageView) btMusicImage).invalidate();
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case R.id.csee_event_ll: {
                //事件
                switch ((event.getAction())) {
                    case MotionEvent.ACTION_DOWN: {
                        if (eventImage.isFresh()) {
                            eventImage.setSelected(true);
                            eventImage.invalidate();
                            eventText.setTextColor(getResources().getColor(R.color.blue_light));
                        }
                    }
                    break;
                    case MotionEvent.ACTION_UP: {
                        if (eventImage.isFresh()) {
                            eventImage.setSelected(false);
                            eventImage.invalidate();
                            eventText.setTextColor(getResources().getColor(R.color.tv_797979));
                        }
                        Intent intent = new Intent(this, KannskyDoorbellHistoryEventActivity.class);
                        intent.putExtra("uid", deviceUid);
                        startActivity(intent);
                    }
                    break;
                    case MotionEvent.ACTION_MOVE: {
                        if (eventImage.isFresh()) {
                            eventImage.setSelected(true);
                            eventImage.invalidate();
                            eventText.setTextColor(getResources().getColor(R.color.blue_light));
                        }
                    }

                }
            }
            break;
            case R.id.lock_more_iv: {
                Intent deviceSettingsIntent = new Intent();
                Bundle deviceBundle = new Bundle();
                deviceBundle.putString("dev_uuid", deviceInfo2.user);
                deviceBundle.putString("dev_uid", deviceInfo2.deviceUid);
                deviceSettingsIntent.putExtras(deviceBundle);
                deviceSettingsIntent.setClass(this, DeviceIpcSettingActivity.class);
                // Request code 1113 lets the result from the settings screen be matched when it
                // returns.
                startActivityForResult(deviceSettingsIntent, 1113);
            }
            break;

        }


        return true;
    }

	private byte channelId;
	private ImageView[] iconArrayJT;
	private TextView labelZ;
	private boolean connectReady;
	private boolean connectChecked;
	private boolean connectPending;
	private int countDX;
	private AudioFrameQueue audio;
	private VoiceTalkController audio_activity;

	private int flashMode;
	private boolean flagET;
	private int errorCount;
	private AudioRecorder audioEncoder;
	private int maxRetries;
	private MusicControlClickListener musicViewListenerJJ;
	private int musicDismissTime;
	private boolean flagGA;

	int currentIndex;
	int currentItem;
	private boolean allowAutoPlay;
	private boolean hideControls;
	Runnable refreshRunnable;
	long startTimestamp;

	private boolean dialogShowing;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.function_gl:
			// A long press toggles the device flash music only for version "40" items with flagK
			// set: flashMode 1 sends 0, any other mode sends 1.
			if (UbiaApplication.isCurrentVersion("40") && clipItems.get(position).flagK) {
				if (flashMode == 1) {
					CPPPPIPCChannelManagement.getInstance().playDeviceFlashMusic(deviceUid, 0);
				} else {
					CPPPPIPCChannelManagement.getInstance().playDeviceFlashMusic(deviceUid, 1);
				}

			}
			break;
		default:
			return false;
		}

		return true;
	}

	@Override
	public void onPageSelected(int position) {

		// iconArrayJT must be at least as long as intArrayJU. Position 2 reinitialises the
		// doorbell adapter on every pass of this loop, not just once.
		for (int i = 0; i < intArrayJU.length; i++) {
			if (position == i) {
				iconArrayJT[i].setImageResource(R.drawable.yuan_blue);
			} else
				iconArrayJT[i].setImageResource(R.drawable.yuan);
			AppLog.logDebugSimple("onPageSelected>>>" + position);
			if (position == 2)

			{
				initDoorbellAdapter();
			}
		}
		// Once a page other than the first is selected, touch interception is switched on; nothing
		// here turns it back off.
		if (position != 0) {
			viewPager.setTouchIntercept(true);
		}
		cruiseState = position;
	}

	@Override
	public View makeView() {
		return new TextView(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 调用父类的onActivityResult()方法
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 99) {
			updateVrModeView(deviceInfo2);
		} else if (requestCode == 2 && resultCode == 3) {
			AppLog.logVerboseAt("LiveViewActivity", "finish This Activity");
			finish();
		} else if (resultCode == 123) {
			Intent intent = new Intent(LiveViewCseeCamPlusActivity.this, LiveViewCseeCamPlusActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", devUuid);
			bundle.putString("dev_uid", deviceUid);
			bundle.putByteArray("snapshot", null);
			bundle.putInt("camera_channel", streamType);
			intent.putExtras(bundle);
			setResult(123, intent);
			finish();

		} else if (requestCode == 111 && resultCode == 112) {
			flagGA = false;
			CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
			CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(deviceUid);

		} else if (requestCode == 111 && resultCode == 113) {
			flagGA = true;
			btMusicImage.clearAnimation();
			btMusicImage.setVisibility(View.GONE);

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (deviceInfo2 != null) {
			TaskExecutor.executor.execute(new Runnable() {
				@Override
				public void run() {
					deviceInfo2.loadThumbnail(snapshot);
					takeSnapshot();

				}
			});
		}

		// Any earlier pending message 99 is removed before the new one is scheduled, so only one
		// fires, 7 s after the last rotation.
		mainHandler.removeMessages(99);
		mainHandler.sendEmptyMessageDelayed(99, 7000L);
		registerToApp();
		configChanged = true;
		isLandscapeLayout = true;
		onlineNum = -1;
		zoomScale = 0.618f;
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			labelZ.invalidate();
			isLandscape = true;
			setupLandscapeLayout();
			updateAmplifyButton();
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			labelZ.invalidate();
			isLandscape = false;
			initPortraitLayout();
			updateAmplifyButton();
		}
		refreshTalkButtons();

	}

	boolean refreshing;
	boolean isBusy2;
	private BroadcastReceiver broadcastReceiverJJ;
	private int[] intArrayJU;

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);

	}

	PresetDialog.PresetListener decodeListener2;

	private boolean connectionActive;

	float zoomScale;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// The window flags are all set in a single call before the layout is built.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		initialized = false;
		gestureDetector = new GestureDetector(this, new TapGestureListener());
		deviceModel = UbiaApplication.getInstance().getVersionSuffix();
		blinkAnimation = AnimationUtils.loadAnimation(this, R.anim.image_rotation);
		if ("12".equals(deviceModel)
				|| "31".equals(deviceModel)
				|| UbiaApplication.versionSuffix.equals("33")
				|| "42".equals(UbiaApplication.versionSuffix)
				|| UbiaApplication.versionSuffix.equals("37")
				|| UbiaApplication.versionSuffix.equals("38")
				|| UbiaApplication.versionSuffix.equals("39")
				|| UbiaApplication.versionSuffix.equals("36")
				|| "30".equals(deviceModel)
				|| "20".equals(deviceModel)
				|| "40".equals(deviceModel))
			hideControls = false;
		filter = new IntentFilter();
		filter.addAction("action.eyedot.finishBroadcastReceiver");
		registerReceiver(finishReceiver, filter);
		isLandscapeLayout = true;
		channelId = -1;
		Display defaultDisplay = getWindowManager().getDefaultDisplay();
		countDX = defaultDisplay.getWidth();
		screenHeight = defaultDisplay.getHeight();
		// Ratio of screen width to a 720-pixel reference. A 1080-pixel-wide screen gives 1.5.
		lastRatioValue = (double) countDX / (double) 720;
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// getStreamMaxVolume is used as a divisor in the next lines, so a maximum of 0 would throw
		// ArithmeticException here in onCreate.
		lastZoomLevel = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
		curSystemVoice = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		// Integer division runs before the multiply: with a maximum ring volume of 7, 0xff / 7 is
		// 36, so a current volume of 7 maps to 252, not 255.
		curDeviceVoice = (curSystemVoice) * (0xff / lastZoomLevel);
		// Same truncation: 15 / 7 is 2, so volume 7 maps to 14. If the maximum is above 15, the
		// factor is 0 and the result is always 0.
		curBtVoice = (curSystemVoice) * (15 / lastZoomLevel);
		AppLog.logVerboseAt("test", "  mCurDeviceVoice = " + curDeviceVoice + "   mCurBtVoice:" + curBtVoice
				+ "   mMaxSystemVoice:" + lastZoomLevel);
		crashHandler = new SnapshotRecorder(frameListener);
		// Replaces the process-wide default uncaught exception handler, so every thread's uncaught
		// exceptions go to this SnapshotRecorder from now on.
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);

		loadingDialog2 = new ProgressOverlay(this);
		loadingDialog2.show();
		// Message 1118 reaches mainHandler 500 ms after the progress overlay is shown. mainHandler
		// must already exist at this point, or this line throws.
		mainHandler.sendEmptyMessageDelayed(1118, 500);
		resources = getResources();
		deviceName = "";
		fileNameList = new ArrayList<String>();
		final Bundle bundle = getIntent().getExtras();
		// getExtras() returns null when no extras were set, so starting this activity without a
		// bundle fails on this line.
		deviceUid = bundle.getString("dev_uid");
		mCallState = bundle.getInt("isReceiveCall");
		devUuid = bundle.getString("dev_uuid");
		connStatus = bundle.getString("conn_status");
		batteryVisible = bundle.getBoolean("isLive");
		flagET = bundle.getBoolean("showPanelSwitch");
		// batteryVisible is always cleared after being read from "isLive", so only the version
		// "46" branch below can turn it on.
		batteryVisible = false;

		if (CPPPPIPCChannelManagement.getInstance() != null)
			camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
		deviceInfo2 = DeviceListFragment.getDeviceByUid(deviceUid);
		deviceInfo = deviceInfo2; // the player and the push handlers read the device under this name
		// Device lookup falls back in steps: cache, then reload from the database. The second
		// lookup and the finish() run only when the reload throws NullPointerException; after a
		// normal reload, deviceInfo2 stays null.
		if (deviceInfo2 == null) {
			try {
				DeviceListFragment.getInstance();
				DeviceListFragment.loadDevicesFromDb();
			} catch (NullPointerException ex) {
				deviceInfo2 = DeviceListFragment.getDeviceByUid(deviceUid);
				if (deviceInfo2 == null) {
					finish();
					return;
				}

			}

		}
		if (UbiaApplication.isCurrentVersion("46")) {

			mCallState = 1;
			batteryVisible = true;

		}
		if (DeviceFeatureFlags.isModel40() || batteryVisible) {
			viewMode = -1;
		}
		if (DeviceFeatureFlags.isModelSetAe()) {
			viewMode = -1;

		}
		audioEncoder = new AudioRecorder(LiveViewCseeCamPlusActivity.this);

		CPPPPIPCChannelManagement.getInstance().removeAllCmd(deviceUid);
		connectionActive = true;
		connectReady = true;
		isNeedRefresh = true;
		allowAutoPlay = true;
		// Checks the connection every two seconds and reconnects, or reports failure after too many attempts
		TaskExecutor.executor.execute(new Runnable() {
			@Override
			public void run() {

				// Polling runs on a pool thread, not the UI thread, and only while both
				// allowAutoPlay and isNeedRefresh stay true. The sleep comes first, so the first
				// check happens 2 s after onCreate.
				while (allowAutoPlay && isNeedRefresh) {
					try {
						Thread.sleep(2000L);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					connectChecked = true;
					connectPending = false;
					if (isNeedRefresh) {
						CPPPPIPCChannelManagement.getInstance().startCheckConnect(deviceUid);
						if (!dialogShowing && !connecting) {
							if (!allowAutoPlay) {
								return;
							}
							errorCount++;
							// Only every second failed check tries a reconnect, which is about
							// every 4 s.
							if (errorCount % 2 == 0) {
								if (!isRecording) {
									if (DeviceFeatureFlags.isNoSpecificMode(deviceInfo2)) {
										// When bleTimeout is 2 the counter is reset and no
										// reconnect is tried on this pass.
										if (deviceInfo2 != null && deviceInfo2.bleTimeout == 2) {
											errorCount = 0;
											continue;
										}
										final int snapshotCount = errorCount;
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// Failure threshold: above 50 counts (main process)
												// or 10 counts, which is about 100 s or 20 s of
												// checks, the user is asked what to do instead of
												// getting another silent reconnect.
												final int threshold = UbiaApplication.isMainProcess ? 50 : 10;
												if (snapshotCount > threshold) {
													if (!dialogShowing) {
														DialogManager.getInstance().showDeviceDeleteDialog(LiveViewCseeCamPlusActivity.this, getString(R.string.LianJieShiBai), getString(R.string.LianJieShiBaiQingShuaXZS),
																new DialogManager.DialogActionListener() {
																	@Override
																	public void onCancel() {
																		dialogShowing = false;
																		stopLiveStream();
																		finish();
																	}

																	@Override
																	public void onConfirm() {
																		dialogShowing = false;
																		// Confirm only reconnects when bleTimeout is not 2
																		// and the device is not busy; otherwise the dialog
																		// just closes.
																		if (!(deviceInfo2.bleTimeout != 2 && !deviceBusy)) {
																			return;
																		}
																		deviceInfo2.resetToFallbackBle();
																		CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceUid);
																		// Reconnects 500 ms after StopPPPP. This sleep
																		// blocks the UI thread, because the listener runs
																		// there.
																		SystemClock.sleep(500);
																		if (allowAutoPlay) {
																			reconnectCamera(deviceInfo2);
																		}
																	}

																	@Override
																	public void onDismiss() {
																		dialogShowing = false;

																	}
																});
														dialogShowing = true;
														errorCount = 0;
													}
												} else {
													// A fallback reset and a stop are skipped for
													// bleTimeout 0, 2, 10 and 11; the reconnect below
													// happens either way.
													if (!(deviceInfo2.bleTimeout == 11
															|| deviceInfo2.bleTimeout == 10
															|| deviceInfo2.bleTimeout == 2
															|| deviceInfo2.bleTimeout == 0)) {
														deviceInfo2.resetToFallbackBle();
														CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceUid);
														SystemClock.sleep(500);
													}
													if (allowAutoPlay) {
														reconnectCamera(deviceInfo2);
													}
												}
											}

										});
										continue;
									}
								}
								// The loop ends for good if a reconnect is due while recording or
								// when isNoSpecificMode is false.
								return;
							}
						}
					}
				}

				AppLog.logDebugSimple("\u7ed3\u675f\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a\u300a StartPPPPLivestream count:"
						+ errorCount);
			}

		});

		connectionTask = new ControlClickListener();
		musicViewListenerJJ = new MusicControlClickListener();
		setContentView(R.layout.csee_live_portrait); // onResume fills the settings views before it lays out the screen
		initViews();

	}

	protected void stopAllSpeaking() {
		try {
			if (isAutoPlay) {
				stopTalking();
			}
			if (isSdCardReady) {
				stopSpeaking();
			}
			// isAutoPlay marks talk in progress and isSdCardReady marks listening in progress.
			// Both are cleared even if one of the stop calls threw before this point.
			isSdCardReady = isAutoPlay = isSdCardReady = false;
			AppLog.logDebugDirectAt("onTouch", "button_say.StopAllSpeak");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected void startSpeaking() {
		// When isNeedRefresh is false, startVoiceTalk handles listening instead and none of the
		// steps below run.
		if (!isNeedRefresh) {
			startVoiceTalk();
			return;
		}
		// The permission request does not wait for an answer, so on first use the session below
		// starts before the user has replied.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != 0) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 1);
		}
		audio = AudioFrameQueue.getInstance();
		audioSession = VoiceTalkController.getOrCreate(audio, this, this);
		startAudioSession();

		synchronized (this) {
			isMuted = true;
			audio.clear();
			audioSession.startTalk(deviceInfo2.getAudioCodec());
			adjustVolume();
			// Audio commands go out only when getZero() is 0. Start Audio_CMD_Live is sent 300 ms
			// after the audio thread starts so the thread is running first.
			if (deviceInfo2.getZero() == 0)
				CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(deviceUid);
			uiHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (deviceInfo2.getZero() == 0)
						CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_CMD_Live(deviceUid);

				}
			}, 300);
		}

		isSdCardReady = true;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (DeviceFeatureFlags.isModel53Alt2() || DeviceFeatureFlags.isModel58()) {
					if (snapshotIcon != null)
						snapshotIcon.setBackgroundResource(R.drawable.pic_live_voice_on);
				}

			}
		});

	}

	protected void stopSpeaking() {
		isSdCardReady = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (snapshotIcon != null)
					snapshotIcon.setBackgroundResource(R.drawable.pic_live_voice_off);

			}
		});
		// While recording, the audio stream is kept open and only the icon changes; the device is
		// not sent the stop commands.
		if (recordManager.isRecording())
			return;
		synchronized (this) {
			if (deviceInfo2.getZero() == 0)
				CPPPPIPCChannelManagement.getInstance().PPPPStopAudio_CMD_Live(deviceUid);
			// Shutdown runs in the reverse order of startSpeaking: the live command stops first,
			// then the thread 300 ms later.
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (deviceInfo2.getZero() == 0)
						CPPPPIPCChannelManagement.getInstance().PPPPStopAudioThread_Audio(deviceUid);

				}
			}, 300);
		}

	}

	protected void startTalk() {
		adjustVolume();
		if (ContextCompat.checkSelfPermission(LiveViewCseeCamPlusActivity.this,
				Manifest.permission.RECORD_AUDIO) != 0) {
			ActivityCompat.requestPermissions(LiveViewCseeCamPlusActivity.this,
					new String[] { Manifest.permission.RECORD_AUDIO }, 1);
		}
		AppLog.logDebugDirectAt("onTouch", "button_say.StartTalk");

		if (audioEncoder == null) {
			AppLog.logVerboseAt("main", "audioEncoder ==null");
			audioEncoder = new AudioRecorder(LiveViewCseeCamPlusActivity.this);
			audioEncoder.setCodec(deviceInfo2, deviceInfo2.getAudioCodec());
		}
		// This check can never fail: the block above always creates an encoder when none exists.
		if (audioEncoder == null)
			return;
		audioEncoder.setCodec(deviceInfo2, deviceInfo2.getAudioCodec());
		audioEncoder.initCodec();
		try {
			audio = AudioFrameQueue.getInstance();
			audioSession = VoiceTalkController.getOrCreate(audio, this, this);
			startAudioSession();
			// Waits 500 ms for the recorder to start before reading its state. When this runs on
			// the UI thread, that wait blocks it.
			SystemClock.sleep(500);
			if (DeviceFeatureFlags.isModelSetP() && audioSession != null)
				audioSession.setMuted(true);
			// Record state 1 means the recorder started; any other value shows a toast and leaves
			// isAutoPlay false.
			if (audioSession.getRecordState() == 1) {
				audioSession.talkMode = 1;
				audioEncoder.start();
				audioEncoder.flush();

				isAutoPlay = true;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (talkIndicator != null)
							talkIndicator.setVisibility(View.VISIBLE);
						refreshTalkButtons();
						CPPPPIPCChannelManagement.getInstance().PPPPStartTalk(deviceUid);
						// For model 40 at video quality 1, the AMR talk file is sent on a pool
						// thread 500 ms later. isBusy is true only while that send runs.
						if (DeviceFeatureFlags.isModel40() && deviceInfo2.getVideoQuality() == 1) {
							isBusy = true;
							TaskExecutor.executor.execute(new Runnable() {
								@Override
								public void run() {
									SystemClock.sleep(500);
									try {
										sendAmrTalkFile(deviceUid);
									} catch (Exception ex) {
										isBusy = false;
										ex.printStackTrace();
									}
									isBusy = false;

								}
							});
						}

					}

				});
			} else
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastDialogUtil.showLongToast(LiveViewCseeCamPlusActivity.this,
								R.string.LuYinChuShiHuaShiBQCKQXSFBGB);
					}

				});

		} catch (Exception ex) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastDialogUtil.showLongToast(LiveViewCseeCamPlusActivity.this, R.string.LuYinChuShiHuaShiBQCKQXSFBGB);
				}

			});

		}

	}
	public int channelCount;
	private int fixedMode;
	private int fixedLevel;

	private VoiceTalkController audioSession;
	int channelIndex2;
	@SuppressLint("HandlerLeak")
	private BroadcastReceiver broadcastReceiver;
	private boolean playbackFlag;
	private String lastPresetName;
	private boolean isAutoRotate;
	private boolean livestreamStarted;
	boolean stopIdleCheck;
	private boolean isFirstLaunch;
	long lastMoveTime;
	boolean isMove;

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
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		AppLog.logVerboseAt("test", "  onKeyDown     var1:" + keyCode + "   KeyEvent:");

		switch (keyCode) {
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
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onDestroy()
	{
		dismissConnectingDialog();
		ToastDialogUtil.dismissPopupWindow();
		TaskExecutor.executor.cancelAll();
		// Swaps in an empty layout before the GL view and bitmaps are released below.
		setContentView(R.layout.empty_null);
		currentRecordInfo = null;
		isFirstLaunch = false;
		saveStoppedRecording();
		activityVisible = false;
		isAutoRotate = false;
		unregisterReceiver(finishReceiver);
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
		upgradeHandler.removeMessages(1001);
		upgradeHandler.removeMessages(1002);
		upgradeHandler.removeMessages(100);
		upgradeHandler.removeMessages(101);
		upgradeHandler.removeMessages(102);
		upgradeHandler.removeMessages(103);
		upgradeHandler.removeMessages(104);
		musicHandler.removeMessages(100);
		musicHandler.removeMessages(101);
		musicHandler.removeMessages(102);
		musicHandler.removeMessages(103);
		musicHandler.removeMessages(104);
		musicHandler.removeMessages(105);
		upgradeHandler.removeCallbacksAndMessages(null);
		mainHandler.removeCallbacksAndMessages(null);
		zoomHandler.removeCallbacksAndMessages(null);
		presetHandler.removeCallbacksAndMessages(null);
		musicHandler.removeCallbacksAndMessages(null);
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

			if (playerHelper != null) {
				playerHelper.clear();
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

			if (playerHelper != null) {
				playerHelper.clear();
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
		WifiSetupManager.getInstance().setListener(null);
		PushStatusManager.getInstance().setCallback(null);
		WifiApManager.getInstance().setListener((WifiApListener) null);
		DeviceEventHub.getInstance().setListener(null);
		WifiSetupManager.getInstance().setListener(null);
		ControlDispatcher.getInstance().setListener(null);
		ExitDispatcher.getInstance().setListener(null);
		ZoomListenerHub.getInstance().setListener(null);
		TripleIntListenerHub.getInstance().setListener(null);
		OverweightListenerHub.getInstance().setListener(null);
		DeviceListFragment.getInstance().setHasPendingUpdate(false);
		ZoomListenerHub.getInstance().setListener(null);
		CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
		ListenerDispatcher.getInstance().setDelegate(null);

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
		musicHandler.removeMessages(105);
		mainHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		presetHandler.removeCallbacksAndMessages(null);
		musicHandler.removeCallbacksAndMessages(null);
	}

	public void registerRecordListener()
	{
		ControlDispatcher.getInstance().setListener(new RecordCallback() {
			@Override
			public void onRecordProgress(boolean var1, int progress)
			{
			}
	
			@Override
			public void onFingerLock(boolean var1, FingerLockBean var2)
			{
			}
	
			@Override
			public void onRecordStart(boolean var1)
			{
	
			}
	
			@Override
			public void onRecordStop(boolean recordFlag)
			{
				// Recording state changes are forwarded as message 1116 for stopped and 1115 for
				// started, so the UI update runs on mainHandler's thread.
				if (recordFlag)
					mainHandler.sendEmptyMessage(1115);
				else
					mainHandler.sendEmptyMessage(1116);
			}
	
			@Override
			public void onRecordPause(boolean var1)
			{
			}
		});
	}

	public void registerSettingListener()
    {
		SimpleFlagListenerHub.getInstance().setListener(new AlarmCallback(){
			@Override
			public void onAlarm(final boolean enabled)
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
			public void onConnection(final boolean enabled)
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
    FrameLayout controlFrame;
    PTZCtlView ptzCtlView;
    private boolean isH265;  //正在显示中的界面
    private boolean specialViewMode;
    private boolean pendingReconnect;
    private boolean deviceConnected;
    private boolean pendingInfoRequest;
    private int playbackStatus;
    TextView infoTextView;
    private int initialMode;
    private boolean hasResponse;
    private boolean audioEnabled;
    private boolean isFirstEntry;
    int[] screenLocation;
    boolean panelShown;
    PresetDialog.PresetListener presetCallback;
    @SuppressLint("HandlerLeak")
    private Handler pushHandler;

    protected void registerCallbacks() {
        onlineNum = -1;
        isH265 = deviceInfo.isH265Enabled();
        isFirstEntry = true;

        if (DeviceFeatureFlags.isWtwBuild()) {
            // The stream type is read per device, keyed by the prefix plus the device uid, and
            // defaults to 1 when nothing is stored.
            streamType = ProfileStore.getInstance().getIntOrDefault("DEVICE_LAST_STREAMTYPE" + deviceInfo.deviceUid, 1);
            AppLog.logDebugSimple(" UIFuntionUtil.getStreamTypeFromDB streamType :" + streamType);
        }
        if (UbiaApplication.thumbnailEnabled && deviceInfo != null) {
            // The thread is created but start() is not called here, so run() does not happen from
            // this line.
            new DataLoadThread();
        }

        if (audioEncoder != null) {
            audioEncoder.setCodec(deviceInfo, deviceInfo.getAudioCodec());
        }

        //Set Device Msg Listener ---------- start
        registerRecordListener();
        //Set Device State Listener
        registerDeviceStateListener();
        //Set Connect Status Listener
        registerConnectListener();

        //Set Music Status Listener
        if (UbiaApplication.isCurrentVersion("40")) {
            if (deviceInfo.getFlashMusicSupport() == 1) {
                CPPPPIPCChannelManagement.getInstance().getDeviceFlashMusicState(deviceInfo.deviceUid);
                registerFlashMusicListener();
            }
        }
        registerStatusListener();
        registerNetworkListener();
        registerParamListener();
        registerSettingListener();
        //Set Device Msg Listener ---------- end

        WifiSetupManager.getInstance().setListener(new WifiSetupCallback() {
            @Override
            public void onWifiResult(String callbackUid, final int connectResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog2 != null) {
                            loadingDialog2.dismiss();
                        }
                        // Results 0 through 4 each show their own message and then re-query the
                        // WiFi state. Any other value does nothing beyond dismissing the dialog.
                        if (connectResult == 1) {
                            ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, getText(R.string.SheZhiwifiLJSBKNYYMMCWLYXZ));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        } else if (connectResult == 0) {
                            ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, getText(R.string.SheZhiWiFiCG));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        } else if (connectResult == 2) {
                            ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, getText(R.string.LianJieShiBaiKeNengYYMMCWLYXZYSCZQPZZXLJ));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        } else if (connectResult == 3) {
                            ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, getText(R.string.YongShangCiZhengQuePeiZZXLJSZWiFiCG));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        } else if (connectResult == 4) {
                            ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, getText(R.string.YongShangCiZhengQuePeiZZXLJSZwifiLJSBKNYYMMCWLYXZ));
                            CPPPPIPCChannelManagement.getInstance().getWifiState(deviceUid);
                        }
                    }
                });
            }
        });

        PushManager.getInstance().setCallback(new PushCallback() {
            @Override
            public void onPushResult(final boolean isPush, final String pushMessage) {
                if (DeviceFeatureFlags.isModelSetA()) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPush) {
                            if (alarmLayout != null) {
                                alarmLayout.setVisibility(View.VISIBLE);
                            }
                            deviceInfo.setIpAddress(pushMessage);
                            if (alarmTextView != null) {
                                alarmTextView.setText(pushMessage);
                            }
                        }
                    }
                });
            }

            @Override
            public void onPushState(boolean isSuccess, boolean pushFirst) {
                if (isSuccess) {
                    if (pushFirst) {
                        // pushFirst picks 103 over 102 on success; every failure posts 101.
                        pushHandler.sendEmptyMessage(103);
                    } else {
                        pushHandler.sendEmptyMessage(102);
                    }
                } else {
                    pushHandler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onCameraSettings(final CameraSettings cameraSettings) {
                if (DeviceFeatureFlags.isModelSetA()) {
                    return;
                }
                // Settings are matched by comparing alias with deviceUid, ignoring case. Settings
                // for any other device are dropped before they reach the UI thread.
                if (!cameraSettings.alias.equalsIgnoreCase(deviceUid)) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (alarmLayout != null) {
                            alarmLayout.setVisibility(View.VISIBLE);
                        }
                        if (deviceInfo != null) {
                            deviceInfo.setIpAddress(cameraSettings.uid);
                            deviceInfo.setListener(cameraSettings);
                        }
                        if (alarmTextView != null) {
                            alarmTextView.setText(cameraSettings.uid);
                        }
                        if (alarmDateView != null) {
                            alarmDateView.setText(cameraSettings.password);
                        }
                        if (alarmLocationView != null) {
                            alarmLocationView.setText(cameraSettings.ssid);
                        }
                        if (alarmDetailView != null) {
                            alarmDetailView.setText(cameraSettings.host);
                        }
                        audioEnabled = cameraSettings.enabled;
                        updateSwitchImage(cameraSettings.enabled);
                    }
                });
            }

            @Override
            public void onConnectStateChanged(boolean connected) {
                if (connected) {
                    uiHandler.sendEmptyMessage(1234);
                } else {
                    uiHandler.sendEmptyMessage(1235);
                }
            }
        });
        PushStatusManager.getInstance().setCallback(new PushStatusCallback() {
            @Override
            public void onPushStatus(final String pushUid, final int channel, final boolean isOpen) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog2 != null) {
                            loadingDialog2.hide();
                        }
                        // The dialog is hidden for every uid, but the protection switch only
                        // changes for this device and only in portrait. Open maps to index 0,
                        // closed to index 1.
                        if (pushUid.equals(deviceInfo.deviceUid) && !isLandscape) {
                            if (isOpen) {
                                updateProtectionSwitch(0, true);
                            } else {
                                updateProtectionSwitch(1, true);
                            }
                        }
                    }
                });
            }
        });
        WifiApManager.getInstance().setListener(new WifiApListener() {
            @Override
            public void onApListUpdated(List<AVIOCTRLDEFs.SWifiAp> wifiAps) {
                // The list is replaced rather than appended to, so repeated scans never build up
                // duplicates; the manager is released before the UI is told with 10241.
                wifiApList.clear();
                wifiApList.addAll(wifiAps);
                WifiApManager.getInstance().clearApList();
                uiHandler.sendEmptyMessage(10241);
            }
        });

        ZoomListenerHub.getInstance().setListener(new StringIntPairCallback() {
            @Override
            public void onPair(String uid, int i) {
                if (deviceInfo.getConnectType() == 1) {
                    if (deviceInfo.deviceUid.equals(uid)) {

                        Message message = new Message();
                        message.what = 103;
                        message.obj = uid;
                        // A non-positive zoom value from the device is replaced by 10, so the
                        // stored level is always at least 1; e.g. i = 0 gives arg1 = 10, while i =
                        // 3 stays 3.
                        message.arg1 = i >= 1 ? i : 10;
                        // The level is stored before clampZoomToLimit runs, so the clamp works on
                        // this value; the message still carries the unclamped arg1 it was given
                        // here.
                        zoomLevel2 = message.arg1;

                        clampZoomToLimit();

                        zoomHandler.sendMessage(message);
                    }
                }
            }
        });
        // isFirstEntry is set true at the top of this method, so this branch always runs: 995 is
        // posted after 100 ms and the flag is then cleared.
        if (isFirstEntry) {
            presetHandler.sendEmptyMessageDelayed(995, 100);
            isFirstEntry = false;
        }
        TripleIntListenerHub.getInstance().setListener(new TripleIntCallback() {
            @Override
            public void onTriple(int i, int i1, final int i2) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playbackStatus = 0;
                        // loadingDialog2 is used here without a null check, unlike the other
                        // callbacks. An i2 of -1 shows the playback failure toast, and
                        // playbackStatus is reset to 0 either way.
                        loadingDialog2.dismiss();
                        if (i2 == -1) {
                            showShortToast(R.string.BoFangLuXiangShiBai);
                        }
                    }
                });

            }
        });
        // On these models viewMode defaults to -1 and becomes 102 only when specialViewMode is
        // set.
        if (DeviceFeatureFlags.isModel53Alt2() || DeviceFeatureFlags.isModel58()) {
            viewMode = -1;
            if (specialViewMode) {
                viewMode = 102;
            }
        }
    }

    private void initPlayer() {
        isH265 = deviceInfo.isH265Enabled();
        onlineNum = -1;
        firstFrameShown = true;

        activityVisible = true;
        isAutoRotate = false;
        zoomScale = 0.618f;
        if (deviceInfo != null) {
            deviceInfo.isOnlineCheck = false;
            // p2pMode is copied from bleState only when deviceInfo is present. The H.265 read
            // above already dereferences deviceInfo.
            p2pMode = deviceInfo.bleState;
        }
        if (CPPPPIPCChannelManagement.getInstance() == null)
            return;
        // The WeakReference is dereferenced at once, so the manager receives a plain reference to
        // this activity.
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(new WeakReference<CameraCallbacks.VideoCallback>(this).get());
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        if (DeviceFeatureFlags.isWtwBuild()) {
            streamType = ProfileStore.getInstance().getIntOrDefault("DEVICE_LAST_STREAMTYPE" + deviceInfo.deviceUid, 1);
            AppLog.logDebugSimple(" UIFuntionUtil.getStreamTypeFromDB streamType :" + streamType);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AppLog.logVerboseAt("main", "LiveView onNewIntent setIntent(intent) ");
        setIntent(intent);
        Bundle bundle = getIntent().getExtras();
        // A new intent replaces the uid, uuid and connection status. getExtras() is assumed
        // non-null here.
        deviceUid = bundle.getString("dev_uid");
        devUuid = bundle.getString("dev_uuid");
        connStatus = bundle.getString("conn_status");
        AppLog.logVerboseAt("main", "Liveview onNewIntent this.mDevUID =" + deviceUid);
    }


    public void registerDeviceStateListener() {
        StringFlagListenerHub.getInstance().setListener(new NamedStateCallbackD() {
            @Override
            public void onNamedState(String uid, boolean success) {
                if (success) {
                    uiHandler.sendEmptyMessage(1113);
                } else {
                    uiHandler.sendEmptyMessage(1114);
                }
            }

            @Override
            public void onNamedState(String uid, boolean success, int value) {
                if (success) {
                    Message msg = uiHandler.obtainMessage(1115);
                    // The battery value travels both in msg.obj, boxed as an Integer, and in
                    // batteryLevel, so the handler and later readers see the same number.
                    msg.obj = value;
                    batteryLevel = value;
                    uiHandler.sendMessage(msg);
                }
            }
        });
    }

    public void registerNetworkListener() {
        ExitDispatcher.getInstance().setListener(new SwitchCallback() {
            @Override
            public void onSwitch(boolean isConnected) {
                if (isConnected) {
                    uiHandler.sendEmptyMessage(1110);

                } else {
                    uiHandler.sendEmptyMessage(1111);
                }
            }
        });
    }

    public void registerConnectListener() {
        DeviceEventHub.getInstance().setListener(new NamedFlagCallback() {

            @Override
            public void onNamedFlag(String uid, boolean success) {
                // A true state is consumed in priority order: a pending reconnect first, then a
                // pending info request, and only when neither is pending is it treated as a plain
                // connect that resets the retry count.
                if (success) {
                    if (pendingReconnect) {
                        pendingReconnect = false;
                        // Both pending flags end up false: pendingReconnect is cleared first and
                        // then copied into pendingInfoRequest, so a reconnect that was still
                        // pending drops any queued info request as well.
                        pendingInfoRequest = pendingReconnect;
                        mainHandler.sendEmptyMessage(1113);
                    } else if (pendingInfoRequest) {
                        pendingInfoRequest = false;
                        // Mirror of the branch above. Clearing pendingInfoRequest and copying it
                        // into pendingReconnect leaves both flags false, so only one of 1113 or
                        // 1117 is sent for each reconnect.
                        pendingReconnect = pendingInfoRequest;
                        mainHandler.sendEmptyMessage(1117);
                    } else {
                        deviceConnected = true;
                        connectRetryCount = 0;
                        isRecording = false;
                        mainHandler.sendEmptyMessage(990);
                    }
                } else {
                    deviceConnected = false;
                    mainHandler.sendEmptyMessage(1111);
                }
                // The last preset name is cleared on every state change, connected or not, so a
                // preset name is never carried over from an earlier session.
                lastPresetName = "";
            }

            @Override   // 获取有没有在录像
            public void onNamedFlag(String alias, int value, boolean flag) {
                lastPresetName = "";
                hasResponse = true;
                // Value 0 means connected and idle, value 2 means connected and recording. Any
                // other value, or flag false, is treated as disconnected. The same value is also
                // posted as the battery level under 1115.
                if (value == 0 && flag) {
                    deviceConnected = true;
                    isRecording = false;
                    mainHandler.sendEmptyMessage(990);
                    Message msg = uiHandler.obtainMessage(1115);
                    msg.obj = value;
                    batteryLevel = value;
                    uiHandler.sendMessage(msg);
                    connectRetryCount = 0;
                } else if (value == 2 && flag) {
                    connectRetryCount = 0;
                    deviceConnected = true;
                    isRecording = true;
                    mainHandler.sendEmptyMessage(991);
                    Message msg = uiHandler.obtainMessage(1115);
                    msg.obj = value;
                    batteryLevel = value;
                    uiHandler.sendMessage(msg);
                } else {
                    deviceConnected = false;
                    mainHandler.sendEmptyMessage(1111);
                }
            }

            @Override
            public void onNamedFlagOff(String alias, boolean flag) {
                if (flag) {
                    mainHandler.sendEmptyMessage(998);
                } else {
                    mainHandler.sendEmptyMessage(997);
                }
                connectRetryCount = 0;
            }

            @Override
            public void onNamedFlagChanged(String alias, boolean flag) {
                if (flag) {
                    mainHandler.sendEmptyMessage(998);
                } else {
                    mainHandler.sendEmptyMessage(997);
                }
            }
        });
    }
	FrameLayout containerFrame;
	int savedIndex;
	int lastSecTime;
	private TextView startTimeView;
	private boolean useH265;
	private RelativeLayout controlLayout;
	private PopupWindow popupDialog;
	private ImageView collapsedLeftIcon;
	private ImageView expandedLeftIcon;
	private ImageView collapsedRightIcon;
	private ImageView expandedRightIcon;
	private TextView vgaLabel;
	private TextView hdLabel;
	private TextView fullHdLabel;
	private int frameCounter;
	private RelativeLayout recordBarLayout;
	private int frameTimestamp;
	private TextView collapsedTitle;
	private TextView expandedTitle;
	private TextView collapsedLabel;
	private TextView expandedLabel;
	RelativeLayout topControlBar;
	RelativeLayout bottomControlBar;
	FrameLayout overlayFrame;
	private int fixedLimit;
	int savedCount;
	int savedLevel;
	int savedStep;
	boolean controlsHidden;
	private boolean isStarted;
	int savedMode;
	int savedState;
	private boolean recordBarEnabled;
	boolean layoutReady;
	boolean layoutChanged;
	private int seekSequence;

	@Override
	protected void onResume() {
		super.onResume();
		long sTime = System.currentTimeMillis();
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();

		registerPlayerListener2();

		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();
		// The device is looked up by UID in two stages. First it is loaded from the database; if
		// that is still null, the camera list is initialised. If a NullPointerException occurs in
		// the second stage and the device is still missing, the screen finishes.
		if (deviceInfo2 == null) {
			try {
				DeviceListFragment.getInstance();
				DeviceListFragment.loadDevicesFromDb();
				deviceInfo2 = DeviceListFragment.getDeviceByUid(deviceUid);
			} catch (NullPointerException e) {
				deviceInfo2 = DeviceListFragment.getDeviceByUid(deviceUid);
			}
		}
		if (deviceInfo2 == null) {
			try {
				DeviceListFragment.getInstance().initCameraList();
				deviceInfo2 = DeviceListFragment.getDeviceByUid(deviceUid);
			} catch (NullPointerException e) {
				deviceInfo2 = DeviceListFragment.getDeviceByUid(deviceUid);
				if (deviceInfo2 == null) {
					finish();
					return;
				}
			}
		}

		// A device with bleTimeout 2 starts the live stream immediately and marks the screen as
		// wanting live data.
		if (deviceInfo2 != null && deviceInfo2.bleTimeout == 2) {
			isNeedRefresh = true;
			CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceInfo2.deviceUid, streamType, new WeakReference<BaseActivity>(this).get());
		}

		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();
		// The sleep time for this device is set to 10000 before the device info is bound.
		CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceUid, 10000);
		refreshDeviceInfoViews();
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();
		solidUntilVideoRecv();
		isPaused = false;
		allowAutoPlay = true;
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();

		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		// Rotations 0 and 2 are the portrait orientations; 1 and 3 select the landscape layout.
		int rotation = display.getOrientation();
		if (rotation == 0 || rotation == 2) {
			initPortraitLayout();
		} else {
			setupLandscapeLayout();
		}
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();

		// Auto-rotation advances the GL view every 70 ms while isAutoRotate is true. Otherwise the
		// loop polls every 100 ms, and it ends once the activity is no longer visible.
		TaskExecutor.executor.execute(new Runnable() {
			@Override
			public void run() {
				while (activityVisible) {
					while (isAutoRotate) {
						if (glView != null) {
							glView.advanceRotation();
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
			}
		});
		// While the device is adapting, the remaining wait is shown. For example, if 30 s have
		// passed since ADAPTINGTIME, the toast shows 120 - 30 = 90 Sec. Stored values of 10 or
		// less are ignored.
		long adaptInfo = ProfileStore.getInstance().getLong(deviceUid + "ADAPTINGTIME");
		long adtime = System.currentTimeMillis() - adaptInfo;
		if (adtime < 120 * 1000 && adaptInfo > 10) {
			ToastDialogUtil.showToast(this, getString(R.string.ShiPeiZhongQingDengDai) + " " + (120 - (adtime / 1000)) + " Sec");
		}

		// On this model, the default password prompts the user to set a new one.
		if (DeviceFeatureFlags.isModel40() && deviceInfo2.password.equals("admin")) {
			showSetPasswordDialog(deviceInfo2);
		}
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		sTime = System.currentTimeMillis();
		// The UID marks which device is live; onStop clears it.
		UbiaApplication.liveDeviceUid = deviceUid;
		LogUtil.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - sTime));
		System.currentTimeMillis();
	}

	@Override
	public void onFrameData(String did, byte[] buf, int type, int structLength, int onlineCount, int timestamp, int lost, AVFrame avFrame2) {
		// All frame state is updated under lock so that the shared avFrame reference and the
		// counters stay consistent while frames arrive from the stream callback.
		synchronized (lock) {
			// Type 1 marks the stream as delivering data and records its timestamp; decodeFrame
			// does nothing until deviceBusy is true.
			if (type == 1) {
				deviceBusy = true;
				frameTimestamp = timestamp;
			}
			avFrame = avFrame2;
			// Frames are used only while this screen is on top and the frame belongs to the bound
			// device; any other frame is dropped at the end of the method.
			if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(deviceUid)) {
				// The default time for the timeline is wall-clock seconds. For the header types
				// handled in the else branch, it is replaced by the frame's own timestamp.
				int curTime = (int) (System.currentTimeMillis() / 1000);
				if (avFrame2.getbHeadType() != 0x84
						&& avFrame2.getbHeadType() != 0x0c
						&& avFrame2.getbHeadType() != 0x0e
						&& avFrame2.getbHeadType() != 0x84
						&& avFrame2.getbHeadType() != 0x10
						&& avFrame2.getbHeadType() != 0x82) {

					// For these two header types, audio is muted. The frame is also dropped when
					// the requested mode (isNeedRefresh) does not match the current mode
					// (isLiving).
					if (avFrame2.getbHeadType() == 0x0a
							|| avFrame2.getbHeadType() == 0x80) {
						setMuted(true);
						if (isNeedRefresh != isLiving) {
							avFrame.frmData = null;
							avFrame = null;
							LogUtil.logDebugAt("",
									"callBackH264Data did:"
											+ did + "    mDevUID:"
											+ deviceUid + "   isLiving:"
											+ isLiving + "    preferisLiving:"
											+ isNeedRefresh);
							return;
						}
					}
				} else {

					// For the other listed header types, audio is unmuted and the frame must
					// answer the current request.
					setMuted(false);
					// A frame is current only when its option index plus one equals seekSequence.
					// For example, with seekSequence 5, only index 4 passes. Header type 0x82 is
					// exempt from this check.
					if (seekSequence != avFrame2.getbOptionIdex() + 1
							&& avFrame2.getbHeadType() != 0x82) {
						LogUtil.logDebugAt("",
								"callBackH264Data 非当前数据  did:"
										+ did + "    mDevUID:"
										+ deviceUid + "      bReqSerial："
										+ seekSequence + "  avFrame.getbOptionIdex()："
										+ avFrame.getbOptionIdex());
						avFrame.frmData = null;
						avFrame = null;
						return;
					}
					// A frame is dropped while the requested and current live or playback modes
					// differ, so it cannot reach the decoder in the wrong mode.
					if (isNeedRefresh != isLiving) {
						avFrame.frmData = null;
						avFrame = null;
						LogUtil.logDebugAt("",
								"callBackH264Data did:"
										+ did + "    mDevUID:"
										+ deviceUid + "   isLiving:"
										+ isLiving + "    preferisLiving:"
										+ isNeedRefresh);
						return;
					}
					curTime = timestamp;
				}

				if (type == 1) {
					// The device reports a frame rate. Values outside 1..30 are replaced with a
					// default: 12 or 15, chosen by stream type when live, or by Full HD support
					// otherwise.
					deviceInfo2.videoQualityLevel = avFrame2.getbFramesradio();
					if (isLiving) {
						if (deviceInfo2.videoQualityLevel <= 0 || deviceInfo2.videoQualityLevel > 30) {
							if (streamType == 2) {
								deviceInfo2.videoQualityLevel = 12;
							} else {
								deviceInfo2.videoQualityLevel = 15;
							}
						}
					} else {
						if (deviceInfo2.videoQualityLevel <= 0 || deviceInfo2.videoQualityLevel > 30) {
							if (deviceInfo2.getFullHdSupport() == 1) {
								deviceInfo2.videoQualityLevel = 12;
							} else {
								deviceInfo2.videoQualityLevel = 15;
							}
						}
					}

					// Once data is flowing and a frame is marked H.265, the decoder switches to
					// the H.265 mode for later frames.
					if (deviceBusy && avFrame2.isH265) {
						h265Pending = false;
						useH265 = true;
					}

					// A change in the viewer count is posted to the UI as message 1234, but not
					// while recording. onlineNum is updated only when the message is sent.
					if (onlineNum != onlineCount && !isRecording) {
						Message msg = new Message();
						msg.what = 1234;
						Bundle bundle = new Bundle();
						bundle.putInt("onlinenum", onlineCount);
						msg.setData(bundle);
						mainHandler.sendMessage(msg);
						onlineNum = onlineCount;
					}

					// Doorbell and battery devices get a battery update (message 1239) on every
					// type 1 frame.
					if ((deviceInfo2.isDoorbell || deviceInfo2.cfgBat == 1) && type == 1) {
						Message msg = new Message();
						msg.what = 1239;
						Bundle bundle = new Bundle();
						batteryLevel = avFrame2.getmBatteryLever();
						bundle.putByte("mDoorBellBattery", (byte) batteryLevel);
						msg.setData(bundle);
						mainHandler.sendMessage(msg);
					}
				}

				// Frames are passed to the recorder before decoding, so a recording receives every
				// accepted frame.
				if (recordManager.isRecording()) {
					recordManager.addVideoFrame(avFrame2);
				}

				decodeFrame(did, buf, type, structLength, onlineCount, timestamp, lost, avFrame2);
				// The first type 1 frame after content was requested asks the UI to show the video
				// view.
				if (firstFrameShown && deviceBusy && type == 1) {
					mainHandler.sendEmptyMessage(1);
				}
				// The timeline label is refreshed at most once per distinct second, skipping the
				// first 16 frames, and never while the user is touching the timeline.
				if (startTimeView != null && timelineScrollView != null && !timelineScrollView.isTouching
						&& curTime != lastSecTime && frameCounter++ > 15) {
					Message msg = new Message();
					msg.what = 1236;
					Bundle bundle = new Bundle();
					lastSecTime = curTime;
					bundle.putInt("sectime", curTime);
					msg.setData(bundle);
					mainHandler.sendMessage(msg);
				}

				// The frame data reference is cleared on every exit path, so the frame is held no
				// longer than this call.
				avFrame.frmData = null;
				avFrame = null;
				return;
			}
			avFrame.frmData = null;
			avFrame = null;
		}
	}

	private void decodeFrame(String did, byte[] buf, int type, int structLength, int onlineCount, int timestamp, int lost, AVFrame frame) {
		// Decoding runs only when the requested and current modes match and the stream has started
		// delivering data.
		if (!(isNeedRefresh == isLiving && deviceBusy))
			return;
		// The first decode after a reset replaces any existing decoder with a fresh one.
		if (!decoderReady) {
			if (vrController != null) {
				vrController.release();
				vrController = null;
			}
			vrController = new VideoDecoder();
			vrController.setListener(this);
			if (vrController != null) {
				vrController.start();
				Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
			}
			decoderReady = true;
		}

		// The decoder is recreated if it was released while decoderReady was still true.
		if (vrController == null) {
			vrController = new VideoDecoder();
			vrController.setListener(this);
			if (vrController != null) {
				vrController.start();
				Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
			}
			decoderReady = true;
		}

		if (vrController != null) {
			try {
				// 4 selects H.265, 1 selects H.264
				vrController.decodeToRenderer(useH265 ? 4 : 1, timestamp, type == 1, buf, glView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (CPPPPIPCChannelManagement.getInstance() != null) {
			// This activity registers itself as the video callback each time it becomes visible.
			CPPPPIPCChannelManagement.getInstance().setPlayInterface(new WeakReference<VideoCallback>(this).get());
		}
	}

	@Override
	protected void onStop() {
		isStarted = false;
		// Cleanup order: rendering is paused, then audio capture and talk are released, and
		// listeners are detached before the super call.
		UbiaApplication.liveDeviceUid = "";
		if (glView != null && deviceUid != null) {
			glView.pauseRendering();
		}
		if (audioRecorder != null) {
			audioRecorder.release();
			audioRecorder = null;
		}
		stopAudioSession();
		stopTalking();
		if (ptzControlView != null) {
			ptzControlView.setOnTouchMoveListener(null);
		}
		if (popupDialog != null) {
			popupDialog.dismiss();
		}
		mainHandler.removeMessages(1001);
		stopAudioSession();
		super.onStop();
		LogUtil.logInfo("main", "LiveView on stop");
	}

	@Override
	public void onLongPress(MotionEvent event) {
		LogUtil.logVerbose("IOTCamera", "222222\tonLongPress");
	}

	@Override
	public void onShowPress(MotionEvent event) {
		LogUtil.logVerbose("IOTCamera", "222222\tonShowPress222");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		toggleControls();
		return false;
	}

	public void toggleControls() {
		// In portrait mode with overlay mode 0, the bars are not toggled. One model only hides the
		// control layout and re-arms the 7 s auto-hide.
		if (!isLandscape && deviceInfo2.getOverlayMode() == 0) {
			if (DeviceFeatureFlags.isModel53Alt2()) {
				if (controlLayout != null) {
					controlLayout.setVisibility(View.GONE);
				}
				mainHandler.removeMessages(99);
				mainHandler.sendEmptyMessageDelayed(99, 7000);
				return;
			}
			return;
		}
		// Taps are ignored while the timeline is scrolling, flinging or being touched, so the bars
		// do not change under a drag.
		if (timelineScrollView != null && (timelineScrollView.isScrolling || timelineScrollView.isFlinging || timelineScrollView.isTouching)) {
			return;
		}
		if (timelineScrollView != null && timelineScrollView.isTouching) {
			return;
		}
		// Hiding swaps each expanded view for its collapsed counterpart and also hides the
		// timeline.
		if (bottomBarVisible) {
			bottomBarVisible = false;
			if (topControlBar != null) {
				topControlBar.setVisibility(View.GONE);
			}
			if (overlayFrame != null) {
				overlayFrame.setVisibility(View.GONE);
			}
			if (bottomControlBar != null) {
				bottomControlBar.setVisibility(View.GONE);
			}
			if (expandedTitle != null) {
				expandedTitle.setVisibility(View.GONE);
			}
			if (collapsedLeftIcon != null) {
				collapsedLeftIcon.setVisibility(View.VISIBLE);
			}
			if (expandedLeftIcon != null) {
				expandedLeftIcon.setVisibility(View.GONE);
			}
			if (collapsedTitle != null) {
				collapsedTitle.setVisibility(View.VISIBLE);
			}
			if (expandedRightIcon != null) {
				expandedRightIcon.setVisibility(View.GONE);
			}
			if (collapsedRightIcon != null) {
				collapsedRightIcon.setVisibility(View.VISIBLE);
			}
			if (expandedLabel != null) {
				expandedLabel.setVisibility(View.GONE);
			}
			if (collapsedLabel != null) {
				collapsedLabel.setVisibility(View.VISIBLE);
			}
			controlsHidden = true;
			if (recordBarLayout != null) {
				recordBarLayout.setVisibility(View.GONE);
			}
			findViewById(R.id.timelineView).setVisibility(View.GONE);
		} else {
			bottomBarVisible = true;
			if (expandedTitle != null) {
				expandedTitle.setVisibility(View.VISIBLE);
			}
			if (overlayFrame != null) {
				overlayFrame.setVisibility(View.GONE);
			}
			if (collapsedTitle != null) {
				collapsedTitle.setVisibility(View.GONE);
			}
			if (expandedRightIcon != null) {
				expandedRightIcon.setVisibility(View.VISIBLE);
			}
			if (collapsedRightIcon != null) {
				collapsedRightIcon.setVisibility(View.GONE);
			}
			if (collapsedLeftIcon != null) {
				collapsedLeftIcon.setVisibility(View.GONE);
			}
			if (expandedLeftIcon != null) {
				expandedLeftIcon.setVisibility(View.VISIBLE);
			}
			if (expandedLabel != null) {
				expandedLabel.setVisibility(View.VISIBLE);
			}
			if (collapsedLabel != null) {
				collapsedLabel.setVisibility(View.GONE);
			}
			if (topControlBar != null) {
				topControlBar.setVisibility(View.VISIBLE);
			}
			if (bottomControlBar != null) {
				bottomControlBar.setVisibility(View.VISIBLE);
			}
			if (recordBarLayout != null) {
				if (recordBarEnabled) {
					recordBarLayout.setVisibility(View.VISIBLE);
				} else {
					recordBarLayout.setVisibility(View.GONE);
				}
			}
			// When shown, the controls auto-hide after 7000 ms through message 99. Any earlier
			// pending hide is cancelled first.
			mainHandler.removeMessages(99);
			mainHandler.sendEmptyMessageDelayed(99, 7000);
		}
		updateControlBarLayout();
	}

	public void showResolutionPopup() {
		popupView = LayoutInflater.from(LiveViewCseeCamPlusActivity.this).inflate(
				R.layout.live_setting_pop_ylian_in_up, null);

		// The popup width is a fraction of the screen. For example, on a screen 1080 wide it is
		// 270 by default, 216 for the listed device flags, and 154 in landscape.
		popupWidth = screenWidth / 4;
		// The height is a multiple of the inflated view's height: 3 rows when Full HD is
		// supported, otherwise 2. bindPopupViews may override it.
		int popHeight = popupView.getHeight() * 2;
		if (screenHeight < 1300) {
			popHeight = popupView.getHeight() * 2;
		}
		if (deviceInfo2 != null && deviceInfo2.getFullHdSupport() == 1) {
			popHeight = popupView.getHeight() * 3;
		}
		if (deviceInfo2 != null && (deviceInfo2.getCompactPopupFlag() == 1 || deviceInfo2.getNarrowPopupFlag() == 1 || deviceInfo2.getConnectType() == 1 ||
				DeviceFeatureFlags.hasExtraChannel(deviceInfo2.disableDigitalZoom))) {
			popupWidth = screenWidth / 5;
		} else {

			popupWidth = screenWidth / 4;
		}
		if (isLandscape) {
			popupWidth = screenWidth / 7;

		}
		// The popup is focusable with outside touch enabled, so a tap outside dismisses it. The
		// transparent background is what allows that dismissal.
		mPopupWindow = new PopupWindow(popupView, popupWidth, popHeight, true);
		mPopupWindow.setHeight(popHeight);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mPopupWindow.dismiss();
			}
		});
		bindPopupViews();

	}

	private void bindPopupViews() {
		bottomFrameA = (FrameLayout) popupView.findViewById(R.id.pop_vga_fl);
		bottomLabelA = (TextView) popupView.findViewById(R.id.pop_vga_tv);

		bottomFrameA.setOnClickListener(this);


		audioButtonFrame = (FrameLayout) popupView.findViewById(R.id.pop_hd_fl);
		audioButtonFrame.setOnClickListener(this);

		leftOverlayContainer = (FrameLayout) popupView.findViewById(R.id.pop_1080p_fl);
		frameLayout2 = (FrameLayout) popupView.findViewById(R.id.pop_auto_fl);

		if (deviceInfo2 != null) {



				if (deviceInfo2 != null) {
					if (deviceInfo2.getHdOptionHidden() == 0) {
						audioButtonFrame.setVisibility(View.VISIBLE);
						mPopupWindow.setHeight(popupView.getHeight() * 2);
					} else {
						audioButtonFrame.setVisibility(View.GONE);
						mPopupWindow.setHeight(popupView.getHeight() * 2);

					}
				}


			// With Full HD support, the listed device models and version suffixes use 2 rows with
			// the HD option hidden. Other devices show HD as 3 rows unless their flag hides it.
			if (deviceInfo2.getFullHdSupport() == 1) {
				leftOverlayContainer.setVisibility(View.VISIBLE);
				mPopupWindow.setHeight(popupView.getHeight() * 3);
				if (deviceModel.equals("16") || deviceModel.equals("27")
						|| deviceModel.equals("12") || "31".equals(deviceModel) || "30".equals(deviceModel)
						|| UbiaApplication.versionSuffix.equals("33") || "42".equals(UbiaApplication.versionSuffix) || UbiaApplication.versionSuffix.equals("37")
						|| UbiaApplication.versionSuffix.equals("38")
						|| UbiaApplication.versionSuffix.equals("39") || UbiaApplication.versionSuffix.equals("36") ||
						"20".equals(deviceModel) || deviceModel.equals("13")) {
					mPopupWindow.setHeight(popupView.getHeight() * 2);
					audioButtonFrame.setVisibility(View.GONE);
				} else {
					if (deviceInfo2 != null) {
						if (deviceInfo2.getHdOptionHidden() == 0) {
							audioButtonFrame.setVisibility(View.VISIBLE);
							mPopupWindow.setHeight(popupView.getHeight() * 3);
						} else {
							audioButtonFrame.setVisibility(View.GONE);
							mPopupWindow.setHeight(popupView.getHeight() * 2);
						}
					}

				}
			} else {
				mPopupWindow.setHeight(popupView.getHeight() * 2);
				leftOverlayContainer.setVisibility(View.GONE);
			}

		}
		// The labels are updated after visibility is set, so they reflect which options are shown.
		updateResolutionLabels();

		frameLayout2.setOnClickListener(this);
		leftOverlayContainer.setOnClickListener(this);

	}

	public void bindLiveViews() {
		vgaLabel = (TextView) findViewById(R.id.live_vga_tv);
		hdLabel = (TextView) findViewById(R.id.live_hd_tv);
		fullHdLabel = (TextView) findViewById(R.id.live_1080_tv);

		vgaLabel.setOnClickListener(this);
		hdLabel.setOnClickListener(this);
		fullHdLabel.setOnClickListener(this);
		// On these models, all three resolution labels are hidden.
		if (DeviceFeatureFlags.isModel53Alt2() || DeviceFeatureFlags.isModel58()) {
			hdLabel.setVisibility(View.GONE);
			vgaLabel.setVisibility(View.GONE);
			fullHdLabel.setVisibility(View.GONE);
		}

		updateResolutionLabels();
	}

	/**
	 * Index 0 to 3 selects which of the four option frames is highlighted in blue. Any other index
	 * leaves the colours unchanged but still dismisses the popup.
	 */
	private void highlightResolution(int selectedIndex) {
		mPopupWindow.dismiss();
		if (selectedIndex == 0) {
			bottomFrameC.setBackgroundColor(getResources().getColor(R.color.blue));
			bottomFrameD.setBackgroundColor(Color.TRANSPARENT);
			bottomFrameE.setBackgroundColor(Color.TRANSPARENT);
			bottomBar.setBackgroundColor(Color.TRANSPARENT);
		} else if (selectedIndex == 1) {
			bottomFrameC.setBackgroundColor(Color.TRANSPARENT);
			bottomFrameD.setBackgroundColor(getResources().getColor(R.color.blue));
			bottomFrameE.setBackgroundColor(Color.TRANSPARENT);
			bottomBar.setBackgroundColor(Color.TRANSPARENT);
		} else if (selectedIndex == 2) {
			bottomFrameC.setBackgroundColor(Color.TRANSPARENT);
			bottomFrameD.setBackgroundColor(Color.TRANSPARENT);
			bottomFrameE.setBackgroundColor(getResources().getColor(R.color.blue));
			bottomBar.setBackgroundColor(Color.TRANSPARENT);
		} else if (selectedIndex == 3) {
			bottomFrameC.setBackgroundColor(Color.TRANSPARENT);
			bottomFrameD.setBackgroundColor(Color.TRANSPARENT);
			bottomFrameE.setBackgroundColor(Color.TRANSPARENT);
			bottomBar.setBackgroundColor(getResources().getColor(R.color.blue));
		}
	}
    HorizontalListView dateListView;
    AVFrame currentFrame;
    private FrameLayout bottomPreviewFrame;
    private FrameLayout bottomSnapshotFrame;
    private FrameLayout bottomRecordFrame;
    private TextView resolutionLabel;
    private TextView streamQualityLabel;
    private FrameLayout fullscreenIconFrame;
    private FrameLayout archiveIconFrame;
    private FrameLayout standbyIconFrame;
    private ImageView snapshotPreviewImage;
    private Animation snapshotAnimation;
    private boolean privacyVerifying;
    private boolean privateModeRequested;
    private PopupWindow privacyPasswordPopup;
    private PopupWindow privacyReplacePopup;
    private boolean securityPasswordRequired;
    private View privacySpaceView;
    private AutoChangeThemeImageView hdSwitchImage;
    private TextView secondaryResolutionLabel;
    private int pirSensitivity;
    private PopupWindow tabPopupWindow;
    private PasswordView privacyPasswordView;
    private ImageView playbackMenuMoreImage;
    private boolean id;
    private boolean privacyEnabled;
    public List itemList;
    int selectedPosition;
    boolean ptzInfoUpdated;
    private Object streamTypeLock;
    DateListAdapter dateListAdapter;
    private boolean blackScreen;
    int[] pixelBuffer;
    Bitmap snapshotBitmap;
    private String pendingPrivacyPassword;
    boolean singleChange;
    private boolean needRefresh;

    /**
     * Index 0, 1 and 2 highlight preview, snapshot and record. Any other index only closes the
     * popup.
     */
    private void highlightFirstTabGroup(int selectedIndex) {
        if (selectedIndex == 0) {
            this.bottomPreviewFrame.setBackgroundColor(getResources().getColor(R.color.blue));
            this.bottomSnapshotFrame.setBackgroundColor(Color.TRANSPARENT);
            this.bottomRecordFrame.setBackgroundColor(Color.TRANSPARENT);
        } else if (selectedIndex == 1) {
            this.bottomPreviewFrame.setBackgroundColor(Color.TRANSPARENT);
            this.bottomSnapshotFrame.setBackgroundColor(getResources().getColor(R.color.blue));
            this.bottomRecordFrame.setBackgroundColor(Color.TRANSPARENT);
        } else if (selectedIndex == 2) {
            this.bottomPreviewFrame.setBackgroundColor(Color.TRANSPARENT);
            this.bottomSnapshotFrame.setBackgroundColor(Color.TRANSPARENT);
            this.bottomRecordFrame.setBackgroundColor(getResources().getColor(R.color.blue));
        }
        tabPopupWindow.dismiss();
    }

    /**
     * Index 0 is standby, 1 is archive and 2 is fullscreen. The popup is closed in every case.
     */
    private void highlightSecondTabGroup(int selectedIndex) {
        if (selectedIndex == 0) {
            if (this.standbyIconFrame != null) {
                this.standbyIconFrame.setBackgroundColor(getResources().getColor(R.color.blue));
            }
            this.fullscreenIconFrame.setBackgroundColor(Color.TRANSPARENT);
            this.archiveIconFrame.setBackgroundColor(Color.TRANSPARENT);
        } else if (selectedIndex == 1) {
            this.standbyIconFrame.setBackgroundColor(Color.TRANSPARENT);
            this.fullscreenIconFrame.setBackgroundColor(Color.TRANSPARENT);
            this.archiveIconFrame.setBackgroundColor(getResources().getColor(R.color.blue));
        } else if (selectedIndex == 2) {
            this.standbyIconFrame.setBackgroundColor(Color.TRANSPARENT);
            this.fullscreenIconFrame.setBackgroundColor(getResources().getColor(R.color.blue));
            this.archiveIconFrame.setBackgroundColor(Color.TRANSPARENT);
        }
        tabPopupWindow.dismiss();
    }

    /**
     * Switches the live stream type, saves it per device, and clears the view until frames of the
     * new stream arrive.
     */
    private void switchStreamType(int targetStream) {
        // The stream type and its saved value are written under one lock, so readers holding
        // streamTypeLock never see one without the other. The key is per device, for example
        // "DEVICE_LAST_STREAMTYPE" followed by the device UID.
        synchronized (this.streamTypeLock) {
            this.streamType = targetStream;
            ProfileStore.getInstance().putInt("DEVICE_LAST_STREAMTYPE" + this.deviceInfo.deviceUid, this.streamType);
        }
        // The overlay is shown before the change request, so the user gets feedback while the
        // stream restarts.
        if (this.loadingDialog2 != null) {
            this.loadingDialog2.show();
        }
        this.singleChange = false;
        // The online check flag and the refresh flags are reset before the request, so callbacks
        // arriving for the new stream start from a clean state.
        this.needRefresh = true;
        this.deviceInfo.isOnlineCheck = false;
        CPPPPIPCChannelManagement.getInstance().ChangePPPPLivestream(this.deviceUid, targetStream);
        this.deviceInfo.streamMode = 0;
        updateResolutionLabels();
        // Set last, after the labels are updated, so the next frames are treated as a fresh
        // stream.
        this.blackScreen = true;
    }

    /**
     * Stream type 1 shows "1MP" and HD. Types 0 and 2 show the device label and SD. Any other
     * value leaves the labels unchanged. Both resolution type branches give the same result, and
     * each label is updated only if it exists.
     */
    private void updateResolutionLabels() {
        if (this.resolutionLabel != null && this.deviceInfo != null) {
            if (this.deviceInfo.getResolutionType() == 1) {
                if (this.streamType == 1) {
                    this.resolutionLabel.setText("1MP");
                    if (this.streamQualityLabel != null) {
                        this.streamQualityLabel.setText("HD");
                    }
                    if (this.hdSwitchImage != null) {
                        this.hdSwitchImage.setBackgroundResource(R.drawable.live_hd);
                    }
                    if (this.secondaryResolutionLabel != null) {
                        this.secondaryResolutionLabel.setText("1MP");
                    }
                } else if (this.streamType == 0) {
                    this.resolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                    if (this.streamQualityLabel != null) {
                        this.streamQualityLabel.setText("SD");
                    }
                    if (this.hdSwitchImage != null) {
                        this.hdSwitchImage.setBackgroundResource(R.drawable.live_sd);
                    }
                    if (this.secondaryResolutionLabel != null) {
                        this.secondaryResolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                    }
                } else if (this.streamType == 2) {
                    this.resolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                    if (this.streamQualityLabel != null) {
                        this.streamQualityLabel.setText("SD");
                    }
                    if (this.hdSwitchImage != null) {
                        this.hdSwitchImage.setBackgroundResource(R.drawable.live_sd);
                    }
                    if (this.secondaryResolutionLabel != null) {
                        this.secondaryResolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                    }
                }
            } else if (this.streamType == 1) {
                this.resolutionLabel.setText("1MP");
                if (this.streamQualityLabel != null) {
                    this.streamQualityLabel.setText("HD");
                }
                if (this.hdSwitchImage != null) {
                    this.hdSwitchImage.setBackgroundResource(R.drawable.live_hd);
                }
                if (this.secondaryResolutionLabel != null) {
                    this.secondaryResolutionLabel.setText("1MP");
                }
            } else if (this.streamType == 0) {
                this.resolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                if (this.streamQualityLabel != null) {
                    this.streamQualityLabel.setText("SD");
                }
                if (this.hdSwitchImage != null) {
                    this.hdSwitchImage.setBackgroundResource(R.drawable.live_sd);
                }
                if (this.secondaryResolutionLabel != null) {
                    this.secondaryResolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                }
            } else if (this.streamType == 2) {
                this.resolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                if (this.streamQualityLabel != null) {
                    this.streamQualityLabel.setText("SD");
                }
                if (this.hdSwitchImage != null) {
                    this.hdSwitchImage.setBackgroundResource(R.drawable.live_sd);
                }
                if (this.secondaryResolutionLabel != null) {
                    this.secondaryResolutionLabel.setText(StringUtil.getDeviceLabel(this.deviceInfo));
                }
            }
        }
    }

    /**
     * Asks the user to confirm entering privacy mode. On OK it records the request and sends mode
     * 2 to the device.
     */
    public void showPrivacyReplaceDialog() {
        View v = getLayoutInflater().inflate(R.layout.dialog_ipc_replace, (ViewGroup) null);
        this.privacyReplacePopup = new PopupWindow(v, -1, -1);
        TextView tvTitle = (TextView) v.findViewById(R.id.replace_title);
        TextView tv = (TextView) v.findViewById(R.id.replace_tv);
        TextView tvCancel = (TextView) v.findViewById(R.id.replace_cancel);
        TextView tvOk = (TextView) v.findViewById(R.id.replace_ok);
        tvTitle.setText(getString(R.string.JinRuYinSiMoShiJGBSSSPLHLXGNSFJRYSMS));
        tv.setVisibility(View.GONE);
        tvOk.setTextColor(getResources().getColor(R.color.blue_light));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LiveViewCseeCamPlusActivity.this.privacyReplacePopup.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiveViewCseeCamPlusActivity.this.privateModeRequested = true;
                LiveViewCseeCamPlusActivity.this.channelManagement.setNewSecurityPasswordParam(LiveViewCseeCamPlusActivity.this.deviceUid, "admin", "1234");
                CPPPPIPCChannelManagement.getInstance().setPrivateMode(LiveViewCseeCamPlusActivity.this.deviceUid, 2);
                LiveViewCseeCamPlusActivity.this.privacyReplacePopup.dismiss();
            }
        });
        this.privacyReplacePopup.setOutsideTouchable(true);
        // Placed at a quarter of the monitor width and half its height. For a 1080 by 600 layout
        // that is x = 270, y = 300.
        this.privacyReplacePopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY, this.monitorLayout.getWidth() / 4, this.monitorLayout.getHeight() / 2);
    }

    /**
     * Prompts for the security password and sends it to the device for checking. The result
     * arrives through the device callbacks.
     */
    private void showPrivacyPasswordVerify() {
        View v = getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, (ViewGroup) null);
        this.privacyPasswordPopup = new PopupWindow(v, -1, -1);
        this.privacyPasswordView = (PasswordView) v.findViewById(R.id.privacy_pwd_view);
        ImageView img_back = (ImageView) v.findViewById(R.id.back);
        this.privacySpaceView = v.findViewById(R.id.space_view);
        if (this.privacySpaceView != null) {
            // The spacer is hidden in landscape, where vertical room is short.
            if (this.isLandscape) {
                this.privacySpaceView.setVisibility(View.GONE);
            } else {
                this.privacySpaceView.setVisibility(View.VISIBLE);
            }
        }
        RelativeLayout ll_back = (RelativeLayout) v.findViewById(R.id.private_back_rel);
        img_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LiveViewCseeCamPlusActivity.this.privacyVerifying = false;
                LiveViewCseeCamPlusActivity.this.privacyPasswordPopup.dismiss();
            }
        });
        // Every way of closing the popup, including outside touches, clears both flags, so a later
        // prompt starts fresh.
        this.privacyPasswordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LiveViewCseeCamPlusActivity.this.privacyVerifying = false;
                LiveViewCseeCamPlusActivity.this.securityPasswordRequired = false;
            }
        });
        TextView tv1 = (TextView) v.findViewById(R.id.pwdtext_tv);
        // Different prompt text depending on whether the device asked for the security password.
        if (this.securityPasswordRequired) {
            tv1.setText("" + getString(R.string.ShuRuAnQuanMiMa));
        } else {
            tv1.setText("" + getString(R.string.ShuRuAnQuanMiMaKS));
        }
        ((TextView) v.findViewById(R.id.pwdtext_tip_tv)).setVisibility(View.GONE);
        this.privacyPasswordView.setOnFinishInput(new PasswordView.FinishInputListener() {
            @Override
            public void onFinish() {
                String mystr = LiveViewCseeCamPlusActivity.this.privacyPasswordView.getStrPassword();
                CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(LiveViewCseeCamPlusActivity.this.deviceUid, mystr);
            }
        });
        this.privacyPasswordPopup.setOutsideTouchable(true);
        // Landscape anchors to the full view, playback mode to the monitor container, and
        // otherwise the popup is offset inside rlmonitor.
        if (this.isLandscape) {
            this.privacyPasswordPopup.showAtLocation((View) findViewById(R.id.mview_rl), Gravity.NO_GRAVITY, 0, 0);
        } else if (isPlaybackAvailable()) {
            this.privacyPasswordPopup.showAtLocation((View) findViewById(R.id.monitor_rl), Gravity.NO_GRAVITY, 0, 0);
        } else {
            this.privacyPasswordPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY, this.monitorLayout.getWidth() / 4, this.monitorLayout.getHeight() / 2);
        }
    }

    /**
     * Sets up or disables privacy mode with a password. On firmware above 11, enabling takes two
     * entries that must match. Older firmware only checks the security password.
     */
    public void showPrivacyPasswordSetup() {
        View v = getLayoutInflater().inflate(R.layout.activity_privacy_pwd2, (ViewGroup) null);
        this.privacyPasswordPopup = new PopupWindow(v, -1, -1);
        this.privacyPasswordView = (PasswordView) v.findViewById(R.id.privacy_pwd_view);
        ImageView img_back = (ImageView) v.findViewById(R.id.back);
        RelativeLayout ll_back = (RelativeLayout) v.findViewById(R.id.private_back_rel);
        img_back.setVisibility(View.VISIBLE);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LiveViewCseeCamPlusActivity.this.privacyPasswordPopup.dismiss();
            }
        });
        TextView tv1 = (TextView) v.findViewById(R.id.pwdtext_tv);
        this.privacyEnabled = this.privacyMode;
        if (!this.privacyEnabled) {
            // An empty pending password means this is the first entry. Otherwise the user is
            // confirming.
            if (this.pendingPrivacyPassword.equals("")) {
                tv1.setText("" + getString(R.string.QingSheZhiYinSiMoSDKQMM));
            } else {
                tv1.setText("" + getString(R.string.QingZaiCiShuRuKaiQMM));
            }
            ((TextView) v.findViewById(R.id.pwdtext_tip_tv)).setVisibility(View.GONE);
        } else {
            tv1.setText("" + getString(R.string.ShuRuMiMaKaiQiSXJ));
            // The tip stays visible only on firmware 11 or below.
            if (this.deviceInfo.getEK() > 11) {
                ((TextView) v.findViewById(R.id.pwdtext_tip_tv)).setVisibility(View.GONE);
            }
        }
        this.privacyPasswordView.setOnFinishInput(new PasswordView.FinishInputListener() {
            @Override
            public void onFinish() {
                if (DeviceFeatureFlags.isVersionAbove11(LiveViewCseeCamPlusActivity.this.deviceInfo.getEK())) {
                    if (!LiveViewCseeCamPlusActivity.this.privacyEnabled) {
                        // First entry stores the password, second entry must confirm it
                        if (LiveViewCseeCamPlusActivity.this.pendingPrivacyPassword.equals("")) {
                            // The first entry is kept, and the popup is rebuilt so the same
                            // password can be entered again.
                            LiveViewCseeCamPlusActivity.this.pendingPrivacyPassword = LiveViewCseeCamPlusActivity.this.privacyPasswordView.getStrPassword();
                            LiveViewCseeCamPlusActivity.this.privacyPasswordView.clear();
                            LiveViewCseeCamPlusActivity.this.privacyPasswordPopup.dismiss();
                            tv1.setText("" + LiveViewCseeCamPlusActivity.this.getString(R.string.QingSheZhiYinSiMoSDKQMM));
                            LiveViewCseeCamPlusActivity.this.showPrivacyPasswordSetup();
                        } else {
                            tv1.setText("" + LiveViewCseeCamPlusActivity.this.getString(R.string.QingZaiCiShuRuKaiQMM));
                            // Mode 2 is sent only when both entries match exactly.
                            if (LiveViewCseeCamPlusActivity.this.pendingPrivacyPassword.equals(LiveViewCseeCamPlusActivity.this.privacyPasswordView.getStrPassword())) {
                                CPPPPIPCChannelManagement.getInstance().setPrivateMode(LiveViewCseeCamPlusActivity.this.deviceUid, 2, LiveViewCseeCamPlusActivity.this.privacyPasswordView.getStrPassword().getBytes());
                            } else {
                                ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, LiveViewCseeCamPlusActivity.this.getString(R.string.QueRenMiMaYuMiMBF));
                            }
                            // Cleared after both a match and a mismatch, so a failed confirmation
                            // restarts from the first entry.
                            LiveViewCseeCamPlusActivity.this.pendingPrivacyPassword = "";
                            LiveViewCseeCamPlusActivity.this.privacyPasswordView.clear();
                            LiveViewCseeCamPlusActivity.this.privacyPasswordPopup.dismiss();
                        }
                    } else {
                        // Disabling sends mode 0 along with the entered password bytes, with no
                        // confirmation step.
                        LiveViewCseeCamPlusActivity.this.pendingPrivacyPassword = "";
                        CPPPPIPCChannelManagement.getInstance().setPrivateMode(LiveViewCseeCamPlusActivity.this.deviceUid, 0, LiveViewCseeCamPlusActivity.this.privacyPasswordView.getStrPassword().getBytes());
                        LiveViewCseeCamPlusActivity.this.privacyPasswordView.clear();
                    }
                } else {
                    // Older firmware has no password-based privacy switch, so the entry is only
                    // verified.
                    String mystr = LiveViewCseeCamPlusActivity.this.privacyPasswordView.getStrPassword();
                    CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(LiveViewCseeCamPlusActivity.this.deviceUid, mystr);
                }
            }
        });
        this.privacyPasswordPopup.setOutsideTouchable(true);
        this.privacyPasswordPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.NO_GRAVITY, this.monitorLayout.getWidth() / 4, this.monitorLayout.getHeight() / 2);
    }

    /**
     * Grabs the last rendered frame, plays the save animation, and writes the photo through
     * PhotoSaver.
     */
    public void captureSnapshot() {
        if (this.glView != null) {
            this.snapshotBitmap = this.glView.getLastPlayingView();
        }
        // Nothing is shown or saved when no frame has been rendered yet.
        if (this.snapshotBitmap == null) {
            return;
        }
        this.snapshotPreviewImage.setImageBitmap(this.snapshotBitmap);
        this.snapshotPreviewImage.setVisibility(View.VISIBLE);
        // The animation is loaded once and reused on later snapshots.
        if (this.snapshotAnimation == null) {
            this.snapshotAnimation = AnimationUtils.loadAnimation(this, R.anim.save_image_anim);
        }
        this.snapshotPreviewImage.startAnimation(this.snapshotAnimation);
        this.snapshotAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                LiveViewCseeCamPlusActivity.this.snapshotPreviewImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        if (this.snapshotBitmap != null) {
            // Locking on the bitmap keeps other code that synchronizes on it from using it while
            // it is saved.
            synchronized (this.snapshotBitmap) {
                new PhotoSaver(this.snapshotBitmap, this.deviceInfo, this, this.uiHandler).saveImageToSystem();
                System.gc();
            }
        }
        // The post-snapshot hook runs in portrait only.
        if (!this.isLandscape) {
            onSnapshotTaken();
        }
    }

    /**
     * Toggles PIR alarm. Only a value of 1 counts as enabled, so any other stored value sends 1.
     */
    private void togglePirAlarm() {
        this.loadingDialog2.show();
        if (this.deviceInfo.pirEnable == 1) {
            CPPPPIPCChannelManagement.getInstance().SetPIRParam(this.deviceUid, 0);
        } else {
            CPPPPIPCChannelManagement.getInstance().SetPIRParam(this.deviceUid, 1);
        }
    }

    public void showPirSensitivityDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        View v = alertDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, (ViewGroup) null);
        alertDialog.setView(v);
        TextView titleTV = (TextView) v.findViewById(R.id.setting_title_tv);
        TextView itemTV1 = (TextView) v.findViewById(R.id.options01_tv);
        TextView itemTV2 = (TextView) v.findViewById(R.id.options02_tv);
        TextView itemTV3 = (TextView) v.findViewById(R.id.options03_tv);
        titleTV.setText(getString(R.string.YiDongZhenCeDengJi));
        itemTV1.setText(getString(R.string.Gao));
        itemTV1.setVisibility(View.VISIBLE);
        itemTV2.setText(getString(R.string.Zhong));
        itemTV2.setVisibility(View.VISIBLE);
        itemTV3.setText(getString(R.string.Di));
        itemTV3.setVisibility(View.VISIBLE);
        // Sensitivity values 20, 40 and 120 stand for high, medium and low. Any other value leaves
        // no option highlighted.
        int i = this.pirSensitivity;
        if (i != 20) {
            if (i != 40) {
                if (i == 120) {
                    itemTV3.setTextColor(getResources().getColor(R.color.blue_light));
                }
            } else {
                itemTV2.setTextColor(getResources().getColor(R.color.blue_light));
            }
        } else {
            itemTV1.setTextColor(getResources().getColor(R.color.blue_light));
        }
        // Each option sends its matching value, 20, 40 or 120. The new level is then reported
        // through the device callbacks.
        itemTV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(LiveViewCseeCamPlusActivity.this.deviceInfo.deviceUid, 20);
                alertDialog.dismiss();
            }
        });
        itemTV2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(LiveViewCseeCamPlusActivity.this.deviceInfo.deviceUid, 40);
                alertDialog.dismiss();
            }
        });
        itemTV3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().pirSensitivitySetting(LiveViewCseeCamPlusActivity.this.deviceInfo.deviceUid, 120);
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }
    int playIndex;
    View contentView;
    private ImageView albumImage;
    private LinearLayout recordListLayout;
    private LinearLayout recordPanelLayout;
    private ListView cloudVideoList;
    private RelativeLayout cloudTitleLayout;
    private RelativeLayout cloudPanelLayout;
    private RelativeLayout cloudSelectLayout;
    private TextView cloudTipText;
    private boolean isCloudPlayback;
    private boolean lockVerifyPending;
    private ImageView landscapeInstallModeIcon;
    private ImageView installModeIcon;
    private boolean privacyPromptShown;
    private boolean privacyVerifyPending;
    private boolean nightWhiteLightOn;
    private TextView triggerTime1Text;
    private TextView triggerTime2Text;
    private TextView triggerTime3Text;
    private TextView cloudTimeText;
    private RetentionSettings triggerMode;
    private AlarmSensor notifyInfo;
    private AlarmSensor humanDetectionInfo;
    private int pollInterval;
    private int retryDelay;
    private long lastFrameTime;
    private boolean debugToggle;
    private boolean allowTimeUpdate;
    private String lastErrorText;
    private byte playbackMode;
    boolean isMonitoring;
    long lastUpdateTime;
    private boolean deviceInfoReady;
    private boolean surfaceReady;
    long lastActionTime;
    boolean triggerSoundEnabled;

    @Override
    public void onClick(View v) {

        AppLog.log(" mDevice.connectionStatus :" + deviceInfo2.bleTimeout);

        // For an unauthorized device whose status is outside the listed set, any click shows a
        // toast, shows the loading overlay and starts a reconnect, then returns. left_ll is exempt
        // so the user can still leave the screen.
        if (deviceInfo2 != null
                && deviceInfo2.isUnauthorized
                && deviceInfo2.bleTimeout != 0
                && deviceInfo2.bleTimeout != 8
                && deviceInfo2.bleTimeout != -1
                && deviceInfo2.bleTimeout != 12
                && deviceInfo2.bleTimeout != 11
                && deviceInfo2.bleTimeout != 1048574
                && !(R.id.left_ll == v.getId())) {

            ToastDialogUtil.showToast(this, R.string.SheBeiLianJieZhuangTaiYCQSHZS);
            loadingDialog2.show();
            super.connectDevice(deviceInfo2);

            return;

        }


        switch (v.getId()) {

            case R.id.left_ll:
            case R.id.door_lock_up_iv:
                if (isLandscape) {
                    System.gc();
                    // Requesting portrait and then SENSOR forces the rotation back to portrait,
                    // then hands orientation back to the sensor so later physical rotation still
                    // applies.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    finish();
                }
                break;

            case R.id.right_image2:
            case R.id.fullview_change_img:
                AppLog.log("fullview_change_img  mDevice.getInstallmode():" + deviceInfo2.getInstallMode());
                // Install mode toggles between 4 and 2. glView is given getInstallMode() read
                // after saveFlipMode, so it receives whatever mode is stored once the save has
                // run. Any other mode leaves the stored mode unchanged.
                if (deviceInfo2.getInstallMode() == 4) {
                    saveFlipMode(2);
                    if (glView != null) glView.setCameraPutModel(deviceInfo2.getInstallMode());
                } else if (deviceInfo2.getInstallMode() == 2) {
                    saveFlipMode(4);
                    if (glView != null) glView.setCameraPutModel(deviceInfo2.getInstallMode());
                }

                // The icon shows the 360 image only for mode 4. Every other mode, including modes
                // outside 2 and 4, shows the 180 image.
                if (deviceInfo2.getInstallMode() == 4) {

                    installModeIcon.setBackgroundResource(R.drawable.add_icon_equipment_down_360);
                } else {
                    installModeIcon.setBackgroundResource(R.drawable.add_icon_equipment_forward_180);
                }

                if (DeviceFeatureFlags.isModel40()) {
                    if (landscapeInstallModeIcon != null) {
                        if (deviceInfo2.getInstallMode() == 4) {
                            landscapeInstallModeIcon.setBackgroundResource(R.drawable.add_icon_equipment_down_360);
                        } else {
                            landscapeInstallModeIcon.setBackgroundResource(R.drawable.add_icon_equipment_forward_180);
                        }
                    }
                }

                break;


            case R.id.live_camera_iv://截图
            case R.id.live_camera_fl2:
            case R.id.live_camera_fl:

                captureSnapshot();

                break;
            case R.id.date_ll:
            case R.id.playback_date_screen_img:
            case R.id.oss_live_time_tv:

                showCloudDatePicker();

                break;

            // With batteryVisible set, this button toggles playback mode 102. It first blocks
            // SD-card models whose sdCardSize is 0 or less. Pressing it while already in 102
            // returns to live. Without batteryVisible it opens the playback date picker instead.
            case R.id.live_calendar_vertical_rl:
                if (batteryVisible) {
                    if (calendarImage != null && calendarText != null) {
                        if (DeviceFeatureFlags.isSdCardModel()) {
                            DeviceInfo device = DeviceListFragment.getDevice(deviceUid);
                            if (device.eventSlotM <= 0) {
                                if (!isFinishing()) {
                                    ToastDialogUtil.showSdCardInfoDialog(this, statusText, device);
                                }
                                break;
                            }
                        }
                        if (viewMode == 102) {
                            calendarImage.setImageResource(R.drawable.door_lock_huifang);
                            calendarText.setTextColor(getResources().getColor(R.color.tv_color5));
                            returnToLive();
                            break;
                        }
                        calendarImage.setImageResource(R.drawable.door_lock_huifang_press);
                        calendarText.setTextColor(getResources().getColor(R.color.blue_light));
                        if (albumImage != null) {
                            albumImage.setImageResource(R.drawable.door_lock_photo);
                        }
                        if (doorLockPhotoText != null) {
                            doorLockPhotoText.setTextColor(getResources().getColor(R.color.tv_color5));
                        }
                        applyViewMode(102);
                    }
                    break;
                }
                showCloudDatePicker();
                break;

            case R.id.full_screen_iv:// 切换横竖屏
            case R.id.live_amplify_vertical_fl:
            case R.id.live_amplify_vertical_rl:

                System.gc();

                if (isLandscape) {

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                }
                if (!isLandscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;

            case R.id.vr_mode_gray_iv:
                if (loadingDialog2 != null && loadingDialog2.isShowing()) {
                    return;
                }
                if (glView != null) {
                    glView.switchVrMode();
                }
                break;

            case R.id.lock_open_iv_rl:
            case R.id.lock_open_iv:
                if (!deviceInfo2.isAuthorized) {

                    showShortToast(R.string.DangQianSheBeiBuZaiX);
                    return;
                }

                // Lock opening requires sas mode 1. lockVerifyPending marks the lock as the
                // pending action rather than privacy.
                if (deviceInfo2 != null && deviceInfo2.getSasMode() == 1) {

                    lockVerifyPending = true;

                    privacyVerifyPending = false;

                    showPrivacyPasswordVerify();
                }

                break;

            case R.id.lock_more_iv: {
                Intent intent9 = new Intent();
                Bundle bundlea = new Bundle();
                bundlea.putString("dev_uuid", deviceInfo2.user);
                bundlea.putString("dev_uid", deviceInfo2.deviceUid);
                intent9.putExtras(bundlea);
                intent9.setClass(LiveViewCseeCamPlusActivity.this,
                        DeviceIpcSettingActivity.class);
                // Request code 1113 identifies the settings result in onActivityResult.
                startActivityForResult(intent9, 1113);
                break;
            }

            case R.id.right_image3: {
                String versionSuffix = UbiaApplication.getInstance().getVersionSuffix();
                // The listed models and suffix 14 open user management. All other models open the
                // per-device photo list.
                if (!DeviceFeatureFlags.isModelSetG() && !DeviceFeatureFlags.isModelSetQ()
                        && !"14".equals(versionSuffix)
                        && !DeviceFeatureFlags.isModel53Alt2() && !DeviceFeatureFlags.isModel58()) {
                    Intent camera = new Intent(LiveViewCseeCamPlusActivity.this, PhotoForSingleDeviceActivity.class);
                    camera.putExtra("deviceInfo", deviceInfo2);
                    startActivity(camera);
                } else {
                    Intent door_lock_ruyu = new Intent(LiveViewCseeCamPlusActivity.this, UserManagementActivity.class);
                    door_lock_ruyu.putExtra("isFromDoorBell", false);
                    door_lock_ruyu.putExtra("uid", deviceInfo2.deviceUid);
                    startActivity(door_lock_ruyu);
                }

                break;
            }
            case R.id.right_image: {
                Intent door_lock_ruyu = new Intent(LiveViewCseeCamPlusActivity.this, UserManagementActivity.class);
                door_lock_ruyu.putExtra("isFromDoorBell", false);
                door_lock_ruyu.putExtra("uid", deviceInfo2.deviceUid);
                startActivity(door_lock_ruyu);
                break;
            }
            case R.id.edit_init_pwd_img:
                if(!deviceInfo2.isAuthorized){
                    showShortToast(R.string.DangQianSheBeiBuZaiX);
                    return;
                }
                showSetPasswordDialog(deviceInfo2);

                break;

            case R.id.music_fl:
                if (DeviceFeatureFlags.isModelSetB()) {
                    // On set B models with sas mode 1, music first requires the privacy password
                    // verification.
                    if (deviceInfo2.getSasMode() == 1) {
                        if (deviceInfo2 != null && deviceInfo2.getSasMode() == 1) {

                            lockVerifyPending = true;

                            privacyVerifyPending = false;

                            showPrivacyPasswordVerify();
                        }
                    } else {
                        Intent intent11 = new Intent(LiveViewCseeCamPlusActivity.this, BlueToothMusicActivity.class);
                        intent11.putExtra("device_uid", deviceUid);
                        startActivity(intent11);
                    }
                } else {
                    Intent intent11 = new Intent(LiveViewCseeCamPlusActivity.this, BlueToothMusicActivity.class);
                    intent11.putExtra("device_uid", deviceUid);
                    startActivity(intent11);
                }
                break;
            case R.id.oss_date_select_next_v_ll:
            case R.id.date_select_next_v_ll:
                // These flags are set before live streaming is stopped so the following seek and
                // bitmap request run in timeline mode.
                allowTimeUpdate = true;

                isSeekRequested = true;
                deviceBusy = false;
                isNeedRefresh = false;

                if (isLiving) {
                    CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
                    stopSpeaking();
                    stopTalking();
                }

                // Steps the timeline one day forward. A year below 10 after the step makes the
                // timeline reset its date. Each seek takes the current seekSequence and then
                // increments it, so every request carries a new sequence number.
                timelineScrollView.setCurrentDay(timelineScrollView.getCurrentDay() + 1);

                if (timelineScrollView.getCurrentYear() < 10) {

                    timelineScrollView.resetDate();
                }

                // Seeks to the start of the newly selected day, offset 0. The current day, month
                // and year fields are copied from the timeline only after the seek and any reset.
                CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, timelineScrollView.getToadyStartTime(), 0L, seekSequence++, playbackMode);

                currentDay = timelineScrollView.getCurrentDay();
                currentMonth = timelineScrollView.getCurrentMonth();
                currentYear = timelineScrollView.getCurrentYear();

                requestRecordBitmaps();
                break;
            case R.id.oss_date_select_pre_v_ll:
            case R.id.date_select_pre_v_ll:

                allowTimeUpdate = true;
                isSeekRequested = true;
                deviceBusy = false;
                isNeedRefresh = false;

                if (isLiving) {
                    CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);
                    stopSpeaking();
                    stopTalking();
                }

                // Same flow as the next-day case, stepping one day back.
                timelineScrollView.setCurrentDay(timelineScrollView.getCurrentDay() - 1);

                if (timelineScrollView.getCurrentYear() < 10) {

                    timelineScrollView.resetDate();
                }

                CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, timelineScrollView.getToadyStartTime(), 0L, seekSequence++, playbackMode);

                currentDay = timelineScrollView.getCurrentDay();
                currentMonth = timelineScrollView.getCurrentMonth();
                currentYear = timelineScrollView.getCurrentYear();

                requestRecordBitmaps();
                break;
            case R.id.oss_return_ll://返回按钮
                if (cloudVideoList != null) cloudVideoList.setVisibility(View.GONE);
                if (dateListLayout != null) dateListLayout.setVisibility(View.GONE);
                if (cloudTitleLayout != null) cloudTitleLayout.setVisibility(View.GONE);
                if (backgroundLayoutB != null) backgroundLayoutB.setVisibility(View.VISIBLE);
                if (cloudSelectLayout != null) cloudSelectLayout.setVisibility(View.GONE);
                if (cloudTipText != null && cloudTipText.isShown()) cloudTipText.setVisibility(View.GONE);
                if (cloudTimeText != null) cloudTimeText.setVisibility(View.GONE);
                if (DeviceFeatureFlags.isModel40()) {
                    if (backgroundLayoutB != null)
                        backgroundLayoutB.setBackgroundResource(R.drawable.black);
                    if (backgroundLayoutA != null)
                        backgroundLayoutA.setBackgroundResource(R.drawable.black);
                }

                // cloudPanelLayout is used here without a null check, unlike the other views in
                // this case.
                cloudPanelLayout.setVisibility(View.GONE);
                deviceInfoBean = null;
                currentIndex = -1;
                lastErrorText = "";
                // Restarting the stream only happens when leaving mode 102 or cloud playback.
                // viewMode is set to -1 in every case.
                if (viewMode == 102 || isCloudPlayback) {
                    isCloudPlayback = false;
                    returnToLive();
                    startStreamingSetup();
                }
                viewMode = -1;
                break;

            case R.id.return_ll:
                recordPanelLayout.setVisibility(View.GONE);
                backgroundLayoutB.setVisibility(View.VISIBLE);
                if (DeviceFeatureFlags.isModel40()) {
                    if (backgroundLayoutB != null)
                        backgroundLayoutB.setBackgroundResource(R.drawable.black);
                    if (backgroundLayoutA != null)
                        backgroundLayoutA.setBackgroundResource(R.drawable.black);
                }
                backgroundLayoutA.setVisibility(View.GONE);
                recordListLayout.setVisibility(View.GONE);
                if (viewMode == 102 || isCloudPlayback) {
                    isCloudPlayback = false;
                    returnToLive();
                    startStreamingSetup();
                }
                viewMode = -1;
                break;

            case R.id.show_preset_show_tv:

                hideControls = true;
                updatePresetView();
                break;
            case R.id.show_ptz_show_tv:
                hideControls = false;
                updatePresetView();
                break;
            case R.id.add_preset_ll:
                // A device holds at most 10 presets, so the add dialog opens only while fewer than
                // 10 exist.
                if (presetItems.size() >= 10) {
                    ToastDialogUtil.showLongToast(this, getString(R.string.YuZhiWeiGeShuYiDSX));
                } else {
                    showAddPresetDialog();
                }

                break;

            case R.id.recroding_time_rl:
                showRecordDurationDialog();

                break;

            case R.id.pir_rel:
                if(!deviceInfo2.isAuthorized){
                    showShortToast(R.string.DangQianSheBeiBuZaiX);
                    return;
                }

                togglePirAlarm();
                break;
            case R.id.pir_sensitivity_rel:
                if(!deviceInfo2.isAuthorized){
                    showShortToast(R.string.DangQianSheBeiBuZaiX);
                    return;
                }
                showPirSensitivityDialog();

                break;

            case R.id.kaansky_landscape_jingbao_rel:

                findViewById(R.id.timelineView).setVisibility(View.GONE);
                if (landscapeAlarmLayout != null) {
                    if ((landscapeAlarmLayout.getVisibility() == View.VISIBLE)) {
                        landscapeAlarmLayout.setVisibility(View.GONE);
                    } else {
                        landscapeAlarmLayout.setVisibility(View.VISIBLE);
                    }
                }

                break;

            case R.id.trigger_enable_iv:
                // Sends the inverse of triggerSoundEnabled (1 when currently off), then re-queries
                // with 170 so the displayed state comes from the device reply.
                CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfoEnable(deviceUid, 0, !triggerSoundEnabled ? 1 : 0);
                CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 170);

                break;
            // ensureTriggerSound runs before triggerMode is taken from triggerSettings. Slots 0, 1
            // and 2 map to trigger rows 1, 2 and 3.
            case R.id.trigger_mode1_time_tv:
                ensureTriggerSound(0);
                triggerMode = triggerSettings[0];
                showTimePicker(triggerTime1Text);
                break;

            case R.id.trigger_mode1_tv:

                triggerMode = triggerSettings[0];
                showWorkModeDialog(triggerMode.getPushInterval());

                break;
            case R.id.trigger_mode2_tv:
                triggerMode = triggerSettings[1];
                showWorkModeDialog(triggerMode.getPushInterval());
                break;
            case R.id.trigger_mode2_time_tv:
                ensureTriggerSound(1);
                triggerMode = triggerSettings[1];
                showTimePicker(triggerTime2Text);
                break;

            case R.id.trigger_mode3_tv:
                triggerMode = triggerSettings[2];
                showWorkModeDialog(triggerMode.getPushInterval());
                break;

            case R.id.trigger_mode3_time_tv:
                ensureTriggerSound(2);
                triggerMode = triggerSettings[2];
                showTimePicker(triggerTime3Text);
                break;

            case R.id.pop_auto_fl:
                if (recordManager != null && !recordManager.isRecording()) {
                    // Stream type codes are 250 auto, 0 HD, 1 standard and 2 full HD. Switching is
                    // refused while recording, and also when recordManager is null.
                    switchStreamType(250);// 250自动
                } else {
                    showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
                }

                break;
            case R.id.pop_hd_fl:
            case R.id.live_hd_tv://切换为高清
                if (recordManager != null && !recordManager.isRecording()) {
                    switchStreamType(0);// 0高清
                } else {
                    showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
                }

                break;
            case R.id.pop_vga_fl:
            case R.id.live_vga_tv://切换为标准
                if (recordManager != null && !recordManager.isRecording()) {
                    switchStreamType(1);// 1标准
                } else {
                    showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
                }
                break;
            case R.id.pop_1080p_fl:
            case R.id.live_1080_tv://切换为超清
                if (recordManager != null && !recordManager.isRecording()) {
                    switchStreamType(2);//2超清
                } else {
                    showShortToast(R.string.ZhengZaiLuXiangZhongQingXTZLX);
                }
                break;

            case R.id.pop_indoor50_fl:
                highlightFirstTabGroup(0);
                break;
            case R.id.pop_indoor60_fl:
                highlightFirstTabGroup(1);
                break;
            case R.id.pop_outdoor_fl:
                highlightFirstTabGroup(2);
                break;

            case R.id.live_video_fl://开始录像
                toggleRecording();
                break;

            case R.id.pop_normal_fl:
                highlightResolution(0);
                break;

            case R.id.pop_rotate_fl:
                highlightResolution(1);
                break;
            case R.id.pop_mirror_fl:
                highlightResolution(2);
                break;
            case R.id.pop_mirror_rotate_fl:
                highlightResolution(3);
                break;
            case R.id.day_ir:
                setIrMode(2);
                highlightSecondTabGroup(2);
                mPopupWindow.dismiss();
                break;
            case R.id.night_ir:
                setIrMode(1);
                highlightSecondTabGroup(1);
                mPopupWindow.dismiss();

                break;

            case R.id.auto_pir:// pir自动
                setIrMode(0);
                highlightSecondTabGroup(0);
                mPopupWindow.dismiss();
                break;


            case R.id.popup_create_group_create_d:

                try {
                    // Blocks the UI thread for 200 ms after the popup action.
                    Thread.sleep(200L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                break;

            case R.id.button_in_1:

                popupWindow.dismiss();

                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                break;

            case R.id.button_in_2:
                popupWindow.dismiss();
                try {
                    Thread.sleep(200L);
                } catch (InterruptedException e3) {
                    e3.printStackTrace();
                }

                break;
            case R.id.live_sound_vertical_rl:
            case R.id.live_sound_vertical_fl: {//声音控制
                if(!deviceInfo2.isAuthorized){
                    showShortToast(R.string.DangQianSheBeiBuZaiX);
                    return;
                }
                CameraSession camera = CPPPPIPCChannelManagement.getInstance()
                        .getexistCamera(deviceUid);

                // When the camera is not live streaming and the timeline is busy, the button acts
                // on the playback audio path and returns without touching live speaking.
                if (camera != null && !camera.isStartLiveStream() && deviceBusy) {
                    if (isSdCardReady) {
                        isMuted = false;
                        stopAllSpeaking();

                    } else {
                        startVoiceTalk();
                    }
                    return;
                }

                if (isSdCardReady) {
                    isMuted = false;
                    stopSpeaking();
                } else {

                    startSpeaking();

                    // Devices reporting duplex talk only get an informational toast after speaking
                    // starts.
                    if(deviceInfo2.getDuplexTalk()!=0){
                    	showShortToast(R.string.SheBeiZhiChiShuangGongDJ);
                    	break;
                    }

                    boolean autoPlay = this.isAutoPlay;
                }


                break;
            }

            case R.id.night_white_light_rel:
                if(!deviceInfo2.isAuthorized){
                    showShortToast(R.string.DangQianSheBeiBuZaiX);
                    return;
                }
                if (nightWhiteLightOn) {

                    CPPPPIPCChannelManagement.getInstance().nightWhiteLight(deviceInfo2.deviceUid, 0);
                } else {
                    CPPPPIPCChannelManagement.getInstance().nightWhiteLight(deviceInfo2.deviceUid, 1);

                }
                break;

            case R.id.bitAlarmSoundSwitch_change_rl:
                if (!super.checkPermission(deviceInfo2)) {
                    return;
                }
                if (!deviceInfo2.isAuthorized) {
                    showShortToast(R.string.DangQianSheBeiBuZaiX);
                    return;
                }
                // Alarm sound toggling needs record permission, authorization and loaded device
                // info, checked in that order.
                if (!deviceInfoReady) {
                    showShortToast(R.string.SheBeiXinXiHuoQuZ);
                    return;
                }
                toggleAlarmSound();
                break;

            case R.id.notify_rl:
                // When notify is on, both sensors are set to 0. Otherwise notify is set to 1 and
                // human detection to 0.
                if (isNotifyEnabled()) {
                    if (humanDetectionInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceUid, humanDetectionInfo.sensorIndex, 0);
                    }
                    if (notifyInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceUid, notifyInfo.sensorIndex, 0);
                    }
                    break;
                }
                if (humanDetectionInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceUid, humanDetectionInfo.sensorIndex, 0);
                }
                if (notifyInfo != null) {
                    CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceUid, notifyInfo.sensorIndex, 1);
                }
                break;

            case R.id.humandetection_rl:
            case R.id.humandetection_iv:

                if (humanDetectionInfo != null) {

                    // Human detection and the general notify are kept opposite. Turning human
                    // detection on sets the PTZ argument to 0 and disables notify, and turning it
                    // off re-enables notify.
                    if (humanDetectionInfo.displayPush > 0) {// 开
                        CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceUid, humanDetectionInfo.sensorIndex, 0);
                        if (notifyInfo != null) {
                            CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceUid, notifyInfo.sensorIndex, 1);
                        }


                    } else {
                        CPPPPIPCChannelManagement.getInstance().setPTZargs(deviceUid, 0);
                        CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceUid, humanDetectionInfo.sensorIndex, 1);
                        if (notifyInfo != null) {
                            CPPPPIPCChannelManagement.getInstance().setNoteInfo(deviceUid, notifyInfo.sensorIndex, 0);
                        }


                    }
                }
                break;

            case R.id.title:
                if (ProfileStore.getInstance().getBooleanOrDefault("IS_DEBUG_MODEL", false)) {

                    long curr = new Date().getTime();
                    // Debug mode only. Two taps less than 1000 ms apart send PTZ control,
                    // alternating between channels 1 and 6. A gap of exactly 1000 ms does neither.
                    if (curr - lastFrameTime > 1000L) {
                        lastFrameTime = curr;
                    } else if (curr - lastFrameTime < 1000L){

                        int channel = 1;
                        if (debugToggle) {
                            channel = 6;
                        }
                        debugToggle = !debugToggle;

                        CPPPPIPCChannelManagement.getInstance().setPTZControl(deviceInfo2.deviceUid, channel);
                    }

                }

                break;
            case R.id.kaansky_jingbao_rel:
                applyViewMode(106);
                break;
            case R.id.kaansky_jingdi_fl:

                CPPPPIPCChannelManagement.getInstance().setPirInformation(deviceUid, "", -1, 3);
                break;
            case R.id.kaansky_stop_fl:

                CPPPPIPCChannelManagement.getInstance().setPirInformation(deviceUid, "", -1, 5);
                break;

            case R.id.kaansky_deng_fl:
                CPPPPIPCChannelManagement.getInstance().setPirInformation(deviceUid, "", -1, 4);

                break;

            case R.id.live_soundtrigger_mode_rel:
                applyViewMode(108);
                break;

            case R.id.live_regulate_vertical_rl:
            case R.id.live_regulate_vertical_fl: {


                // On these models the button toggles quality directly instead of opening the
                // popup, and only while live. Full HD devices alternate 1 and 2, and the others
                // alternate 1 and 0.
                if (DeviceFeatureFlags.isModel40() || DeviceFeatureFlags.isModel53Alt2() || DeviceFeatureFlags.isModel58() ||
                        (batteryVisible && DeviceFeatureFlags.isModelSetR()) || DeviceFeatureFlags.isModel58()) {
                    if (!isLiving) {
                        return;
                    }

                    if (deviceInfo2.getFullHdSupport()==1) {
                        if(streamType==1){
                            switchStreamType(2);
                        }else{
                            switchStreamType(1);
                        }
                    }else{
                        if (streamType == 1) {

                            switchStreamType(0);
                        } else {
                            switchStreamType(1);
                        }
                    }
                    return;
                }

                if (mPopupWindow == null) {

                    showResolutionPopup();
                }

                CameraSession existcamera = CPPPPIPCChannelManagement.getInstance()
                        .getexistCamera(deviceUid);

                if (existcamera != null && !existcamera.isStartLiveStream()) {
                    if (deviceBusy) {
                        showToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                        return;
                    }
                }
                // Popup width is a quarter of the screen, a fifth when firmware minor is 1 or the
                // PTZ type is 1, and a seventh in landscape. For example, a width of 1080 gives
                // 270, 216 or 154.
                popupWidth = screenWidth / 4;

                if (deviceInfo2 != null) {
                    if (deviceInfo2.getFirmwareMinor() == 1) {
                        popupWidth = screenWidth / 5;
                    } else {
                        if (deviceInfo2.getPtzType()==1) {

                            popupWidth = screenWidth / 5;
                        }
                    }

                }


                // Landscape height starts at twice the button height, and three times for full HD
                // devices. Later branches may overwrite it with 2x or 3x based on the audio option
                // and model.
                if (isLandscape) {

                    popupWidth = screenWidth / 7;
                    int i = v.getHeight() * 2;

                    if (screenHeight < 1300) {
                        i = v.getHeight() * 2;
                    }
                    if (deviceInfo2 != null) {
                        if (deviceInfo2.getFullHdSupport()==1) {

                            i = v.getHeight() * 3;
                        }

                    }
                    mPopupWindow.setHeight(i);

                }

                if (DeviceFeatureFlags.isModel40()) {

                    mPopupWindow.setWidth(v.getWidth());

                } else {

                    mPopupWindow.setWidth(popupWidth);

                }

                int[] location = new int[2];
                v.getLocationOnScreen(location);
                if (deviceInfo2 != null) {


                    if (deviceInfo2.getExtraOptionFlag()==0) {

                        audioButtonFrame.setVisibility(View.VISIBLE);
                    } else {

                        audioButtonFrame.setVisibility(View.GONE);
                        mPopupWindow.setHeight(v.getHeight() * 2);
                    }

                }

                if (deviceInfo2 != null) {
                    if (deviceInfo2.getFullHdSupport()==1) {
                        leftOverlayContainer.setVisibility(View.VISIBLE);
                        // Models and version suffixes in this list always get the two-row popup
                        // without the audio button.
                        if (!deviceModel.equals("16") && !deviceModel.equals("12")
                                && !"31".equals(deviceModel) && !"30".equals(deviceModel)
                                && !UbiaApplication.versionSuffix.equals("33")
                                && !"42".equals(UbiaApplication.versionSuffix)
                                && !UbiaApplication.versionSuffix.equals("37")
                                && !UbiaApplication.versionSuffix.equals("38")
                                && !UbiaApplication.versionSuffix.equals("39")
                                && !UbiaApplication.versionSuffix.equals("36")
                                && !"20".equals(deviceModel) && !deviceModel.equals("27")
                                && !deviceModel.equals("13")) {
                            if (deviceInfo2 != null) {
                                if (deviceInfo2.getExtraOptionFlag()==0) {

                                    audioButtonFrame.setVisibility(View.VISIBLE);

                                    int visibleH = v.getHeight() * 3;

                                    mPopupWindow.setHeight(visibleH);

                                } else {

                                    audioButtonFrame.setVisibility(View.GONE);

                                    mPopupWindow.setHeight(v.getHeight() * 2);
                                }
                            }

                        } else {
                            audioButtonFrame.setVisibility(View.GONE);

                            mPopupWindow.setHeight(v.getHeight() * 2);


                        }

                    } else {

                        leftOverlayContainer.setVisibility(View.GONE);

                        mPopupWindow.setHeight(v.getHeight() * 2);
                    }

                }

                int statusH = ScreenUtil.getStatusBarHeight(LiveViewCseeCamPlusActivity.this);

                // Position is absolute (gravity 0) above the button. In landscape the status bar
                // height is subtracted from x, and in portrait from y.
                if (isLandscape) {
                    mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - statusH,
                            location[1] - mPopupWindow.getHeight());

                } else {
                    mPopupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]
                            - mPopupWindow.getHeight() - statusH);
                }

                break;
            }

            case R.id.live_ptz_vertical_fl:

                // Each press flips bottomBarVisible. PTZ type 1 shows the pad enabled, and other
                // types show it with setDisEnable(true).
                bottomBarVisible = !bottomBarVisible;

                if (bottomBarVisible) {

                    if (ptzControlView != null) {

                        if (deviceInfo2.getPtzType()==1) {
                            ptzControlView.setVisibility(View.VISIBLE);

                        } else {
                            ptzControlView.setDisEnable(true);
                            ptzControlView.setVisibility(View.VISIBLE);
                        }

                    }
                    bottomBar3.setVisibility(View.VISIBLE);
                } else {
                    bottomBar3.setVisibility(View.GONE);
                }
                break;
            case R.id.live_btn_dat_cloud_press_img:
                // The first Bundle is discarded. Extras are sent only when deviceInfo2 is set,
                // with request code 1.
                new Bundle();
                if (deviceInfo2 != null) {
                    DeviceInfo device = deviceInfo2;
                    Bundle bundle = new Bundle();
                    bundle.putString("dev_uid", device.deviceUid);
                    bundle.putString("dev_uuid", device.user);
                    bundle.putString("dev_nickName", device.nickName);
                    bundle.putString("conn_status", device.bleAddress);
                    bundle.putString("view_acc", device.username);
                    bundle.putString("view_pwd", device.password);
                    bundle.putInt("camera_channel", device.getChannel());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setClass(LiveViewCseeCamPlusActivity.this, CloudSaveMessageListActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;

            case R.id.autoptz_fl:
            case R.id.autoptz_iv:

                CPPPPIPCChannelManagement
                        .getInstance().setDevicePTZAuto(
                                deviceUid,
                                deviceInfo2.getPtzCruiseEnable()==1 ? 0 : 1);
                // Sends the inverse of the current auto-PTZ value, updates the button to match,
                // then re-reads settings so deviceInfo2 picks up the device state.
                setExchangeButtonState(deviceInfo2.getPtzCruiseEnable()==1 ? 0 : 1);
                CPPPPIPCChannelManagement
                        .getInstance().getSettingInfomation(deviceUid);

                break;

            case R.id.live_privacy_mode_rel:
                boolean canCall = super.checkPermission(deviceInfo2);
                if (!canCall) {
                    return;
                }
                // While recording, or on restricted hardware, the privacy password setup is shown
                // instead of switching mode.
                if (isRecording) {

                    showPrivacyPasswordSetup();
                    break;
                }
                if (DeviceFeatureFlags.isRestrictedDevice(deviceInfo2.getEK())) {

                    showPrivacyPasswordSetup();
                    break;
                }

                loadingDialog2.show();
                // The first press only shows the replace prompt, using privacyPopup if it exists.
                // Later presses send private mode 2 directly. The loading overlay is shown in both
                // cases.
                if (!privacyPromptShown) {
                    privacyPromptShown = true;

                    if (privacyPopup != null) {
                        privacyPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
                    } else {
                        showPrivacyReplaceDialog();
                    }
                } else {
                    CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);

                }
                break;

            case R.id.live_other_choose_fl:
                if (DeviceFeatureFlags.isModelSetG()) {
                    toggleRecording();
                } else {
                    setWifiPanelVisible(!otherChooseOn);
                }
                break;

            default:
                break;

        }

    }
    private ImageView modeSwitchView;
    private TextView controlTabText;
    private TextView pushModeText;
    private ImageView unlockSwitchView;
    private RelativeLayout optionLayout;
    private PopupWindow syncTimePopup;
    private TextView ptzScanLabel;
    private AlertDialog environmentDialog;
    private boolean autoRetry;
    private boolean dstEnabled;
    boolean cameraReady;
    protected boolean isConnect;
    long lastCheckTime;

    private void updatePresetView() {
        AppLog.logDebugSimple("show_preset_view:" + hideControls);
        // With hideControls set, the date tab is highlighted, the hint shown, and the color bar
        // and extra layout hidden. Otherwise the control tab is highlighted.
        if (hideControls) {
            dateText.setTextColor(
                    getResources().getColor(R.color.text_color_blue));
            controlTabText.setTextColor(
                    getResources().getColor(R.color.dark_gray_text_color));
            hintLayout.setVisibility(View.VISIBLE);

            colorBar.setVisibility(View.GONE);
            if (ptzControlView != null) {
                if (!isLandscape) {
                    if (extraLayout != null) {
                        extraLayout.setVisibility(View.GONE);
                    }
                }
                ptzControlView.setDisEnable(true);
                ptzControlView.setVisibility(View.VISIBLE);
            }

            if (extraLayout != null) {
                extraLayout.setVisibility(View.GONE);
            }

        } else {
            dateText.setTextColor(
                    getResources().getColor(R.color.dark_gray_text_color));
            controlTabText.setTextColor(
                    getResources().getColor(R.color.text_color_blue));
            hintLayout.setVisibility(View.GONE);
            if (controlTabText != null) {
                if (controlTabText.getVisibility() == View.GONE) {
                    controlTabText.setVisibility(View.VISIBLE);
                    colorBar.setVisibility(View.VISIBLE);
                }
            }

            colorBar.setVisibility(View.VISIBLE);

            if (ptzControlView != null) {
                // Devices with cf = 1, or models 45/56, keep PTZ enabled and show the extra
                // layout. Others disable PTZ and hide it.
                if (deviceInfo2.getCf() == 1 || DeviceFeatureFlags.isModel45Or56()) {
                    if (!isLandscape && extraLayout != null) {
                        extraLayout.setVisibility(View.VISIBLE);
                    }
                    ptzControlView.setVisibility(View.VISIBLE);

                    if (extraLayout != null) {
                        extraLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!isLandscape) {
                        if (extraLayout != null) {
                            extraLayout.setVisibility(View.GONE);
                        }
                    }
                    ptzControlView.setDisEnable(true);
                    ptzControlView.setVisibility(View.VISIBLE);

                    if (extraLayout != null) {
                        extraLayout.setVisibility(View.GONE);
                    }
                }
            }
            colorBar.setVisibility(View.VISIBLE);
            LinearLayout parentColorLinearLayout = (LinearLayout) LiveViewCseeCamPlusActivity.this
                    .findViewById(R.id.preset_parent_llayout);
            if (parentColorLinearLayout != null) {
                // The preset parent row is hidden only when both cf and cw are 0. It is never made
                // visible again here.
                if ((deviceInfo2.getCf() == 0) && (deviceInfo2.getCw() == 0)) {
                    parentColorLinearLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    private void setModeSwitch(boolean on) {
        if (on) {
            modeSwitchView.setImageResource(R.drawable.setting_switch_on);
        } else {
            modeSwitchView.setImageResource(R.drawable.setting_switch_off);
        }
    }

    private void setUnlockSwitch(boolean on) {
        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
        // isRecording mirrors the unlock switch. The unlock row stays hidden on model 40 even when
        // the switch is on.
        if (on) {
            if (unlockSwitchView != null) {
                unlockSwitchView.setImageResource(R.drawable.setting_switch_on);
            }
            isRecording = true;

            LinearLayout unlockllLinearLayout = (LinearLayout) findViewById(R.id.unlock_ll);
            if (unlockllLinearLayout != null) {
                if (!DeviceFeatureFlags.isModel40()) {
                    unlockllLinearLayout.setVisibility(View.VISIBLE);
                }
            }

        } else {
            if (unlockSwitchView != null) {
                unlockSwitchView.setImageResource(R.drawable.setting_switch_off);
            }
            isRecording = false;

            LinearLayout unlockllLinearLayout = (LinearLayout) findViewById(R.id.unlock_ll);
            if (unlockllLinearLayout != null) {
                unlockllLinearLayout.setVisibility(View.GONE);
            }
        }
        // Refreshes the VR mode view after every switch change, whether on or off.
        updateVrModeView(deviceInfo2);
    }

    private void toggleOsd() {
        loadingDialog2.show();
        // Flips OSD each call: when autoRetry is true it sends 0 and clears the flag, otherwise it
        // sends 1 and sets it. loadingDialog2 must be non-null here, since it is shown without a
        // check.
        if (autoRetry) {
            CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 0);
            autoRetry = false;
        } else {
            CPPPPIPCChannelManagement.getInstance().SetOSDItemParam(deviceUid, 1);
            autoRetry = true;
        }
    }

    private void setPrivateMode2(boolean on) {
        if (loadingDialog2 != null) {
            loadingDialog2.show();
        }
        if (on) {
            // For devices that mapDeviceName accepts, private mode 2 is sent at once. Other
            // devices get a one-time prompt first; after privacyPromptShown is set, later requests
            // send mode 2 directly.
            if (DeviceFeatureFlags.mapDeviceName(deviceInfo2.getEK())) {
                CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
            } else {
                if (!privacyPromptShown) {
                    privacyPromptShown = true;
                    if (privacyPopup != null) {
                        privacyPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
                    } else {
                        showPrivacyReplaceDialog();
                    }
                } else {
                    CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
                }
            }
        } else {
            // Turning private mode off always sends mode 0, with no prompt.
            CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 0);
        }
    }

    private void setDstSwitch(boolean on) {
        if (on) {
            dstSwitchView.setImageResource(R.drawable.setting_switch_on);
        } else {
            dstSwitchView.setImageResource(R.drawable.setting_switch_off);
        }
        this.dstEnabled = on;
    }

    private void syncDst() {
        if (loadingDialog2 != null) {
            loadingDialog2.show();
        }
        // Sends the opposite of the current DST state (0 when enabled, 1 when disabled).
        // dstEnabled itself only changes through setDstSwitch.
        if (dstEnabled) {
            CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 0);
        } else {
            CPPPPIPCChannelManagement.getInstance().SetDSTItemParam(deviceUid, 1);
        }

    }


    /**
     * A full-screen popup. Confirming asks the device to sync to the phone's time; the extra
     * replace text is hidden.
     */
    public void showSyncTimeDialog() {
        View popupWindow_view = LayoutInflater.from(this).inflate(R.layout.dialog_ipc_replace, null);
        syncTimePopup = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        TextView tvTitle = (TextView) popupWindow_view.findViewById(R.id.replace_title);
        TextView replaceTv = (TextView) popupWindow_view.findViewById(R.id.replace_tv);
        replaceTv.setVisibility(View.GONE);
        TextView cancelTv = (TextView) popupWindow_view.findViewById(R.id.replace_cancel);
        TextView ureplaceTv = (TextView) popupWindow_view.findViewById(R.id.replace_ok);
        tvTitle.setText(R.string.TongBuShouJiShiJian);

        cancelTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                syncTimePopup.dismiss();
            }
        });

        ureplaceTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CPPPPIPCChannelManagement.getInstance().setSynPhoneTime(deviceInfo2.deviceUid);
                syncTimePopup.dismiss();
            }
        });

        syncTimePopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
    }

    private void showChangePasswordDialog() {
        passwordDialog = new Dialog(this, R.style.Theme_Transparent);
        LayoutInflater inflater = passwordDialog.getLayoutInflater();
        View changeName = inflater.inflate(R.layout.item_pwd_manager_change, null);
        passwordDialog.setContentView(changeName);
        final EditText oldPwdEt = (EditText) changeName.findViewById(R.id.old_pwd_et);
        final EditText newPwdEt = (EditText) changeName.findViewById(R.id.new_pwd_et);
        final EditText newPwdComfirmEt = (EditText) changeName.findViewById(R.id.new_pwd_comfirm_et);
        TextView cancel = (TextView) changeName.findViewById(R.id.name_change_cancel);
        TextView confirm = (TextView) changeName.findViewById(R.id.name_change_ok);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPass = oldPwdEt.getText().toString().trim();
                String newPass = newPwdEt.getText().toString().trim();
                String newAffirmPass = newPwdComfirmEt.getText().toString().trim();

                // Checks run in order: all fields non-empty, new password at least 4 characters
                // after trimming, both entries equal, and new different from old. Only the first
                // failure is shown.
                if (oldPass.length() == 0 || newPass.length() == 0
                        || newAffirmPass.length() == 0) {
                    getHelper().showToast(R.string.YuanShiMiMaHuoXinMMBNWK);
                    return;
                } else if (newPass.length() < 4
                        || newAffirmPass.length() < 4) {
                    getHelper().showToast(R.string.MiMaZhangDuBiXuW4W);
                    return;
                } else if (!newPass.equals(newAffirmPass)) {
                    getHelper().showToast(R.string.LiangCiShuRuDeXinMMBYZ);
                    return;
                } else if (oldPass.equals(newPass)) {
                    getHelper().showToast(R.string.XinJiuMingChengXiangTongQZXXG);
                    return;
                }
                // Devices that mapDeviceName accepts use the private-code password call; all
                // others use the security password call. The dialog stays open after sending.
                if (DeviceFeatureFlags.mapDeviceName(deviceInfo2.getEK())) {
                    ipcManager.setNewPrivateCodePasswordParam(deviceUid, oldPass, newPass);
                } else {
                    ipcManager.setNewSecurityPasswordParam(deviceUid, oldPass, newPass);
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordDialog.dismiss();
            }
        });
        // Shown only while the activity is visible, so no dialog is attached to a window that is
        // not in front.
        if (activityVisible) {
            passwordDialog.show();
        }
    }

    public void refreshPresets() {

        // Does nothing while presets are already showing, so a repeat call doesn't clear the list
        // or re-query the device.
        if (presetContainer.getVisibility() == View.VISIBLE) {
            return;
        }
        applyViewMode(104);
        if (!hasPtz && deviceInfo2.getCw() != 1) {
            if (dateText != null) {
                dateText.setVisibility(View.GONE);
                hintLayout.setVisibility(View.GONE);
            }
        }
        // The list is cleared and the empty view shown before the requests go out, so old presets
        // never stay on screen while the reply is pending.
        presetItems.clear();
        presetAdapter.notifyDataSetChanged();
        if (emptyPresetView != null)
            emptyPresetView.setVisibility(View.VISIBLE);
        if (recordListView != null) {
            recordListView.setVisibility(View.GONE);
        }
        // Marks that a preset reply is expected before the preset list and settings are requested.
        connectReady = true;
        CPPPPIPCChannelManagement.getInstance().getPresetList(deviceUid);
        CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
    }

    private void registerStatusListener() {
        SearchDispatcher.getInstance().setListener(new LogCallback() {
            @Override
            public void onDeviceInfo(final DeviceInfo device) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An "ai" value of 1 means the exchange button state comes from the
                        // device's "aj" value.
                        final int CMD_SUPPORT = 1;
                        if (device != null
                                && exchangeButton != null
                                && device.getAi() == CMD_SUPPORT) {
                            setExchangeButtonState(device.getAj());
                        }
                        updateRecordTimeView();
                        refreshSwitchViews();
                        // device is dereferenced here without the null check used just above, so
                        // callbacks must pass a non-null device.
                        setSwitchImage(device.pirEnable == 1);

                        if (ptzScanLabel != null) {
                            if (deviceInfo2.getPtzScanState() == 1) {
                                ptzScanLabel.setVisibility(View.VISIBLE);
                            } else {
                                ptzScanLabel.setVisibility(View.GONE);
                            }
                        }

                        if (device != null && ptzScanLabel != null) {
                            if (device.getPtzScanState() == 1) {
                                setTabTextColor(device.ptzLrScanEnable);
                            }
                        }

                        // The option row follows the activity's deviceInfo2 flag, not the device
                        // passed to this callback.
                        if (deviceInfo2.cfgAmFlag == 1) {
                            if (optionLayout != null) {
                                optionLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (optionLayout != null) {
                                optionLayout.setVisibility(View.GONE);
                            }
                        }


                        // Masks to 0..255 so a negative signed byte reads as unsigned. Both 0xFF
                        // and 0 hide the battery icon.
                        int batteryFlag = 0xFF & device.battery;

                        if (batteryFlag == 0xFF || batteryFlag == 0) {
                            if (batteryIcon != null) {
                                batteryIcon.setVisibility(View.GONE);
                            }
                        } else {
                            if (batteryIcon != null) {
                                batteryIcon.setVisibility(View.VISIBLE);
                            }
                        }
                        // The low 7 bits are the level. For example, 0x85 & 0x7F = 5. The value is
                        // only logged; icon choice uses the full byte.
                        byte battery = (byte) (batteryFlag & 0x7F);
                        int stateId = DeviceIconRes.getBatteryChargeIcon(batteryFlag);
                        AppLog.logDebugSimple("电量：" + battery);
                        // A -1 from the charge lookup hides the icon even if the check above
                        // showed it.
                        if (stateId != -1) {
                            if (batteryIcon != null) {
                                batteryIcon.setImageResource(DeviceIconRes.getBatteryLevelIcon(batteryFlag));
                            }
                        } else {
                            if (batteryIcon != null) {
                                batteryIcon.setVisibility(View.GONE);
                            }
                        }

                    }
                });

            }

            @Override
            public void onFlag(boolean isLoading) {
            }

            @Override
            public void onPair(int type, int code) {

            }

            @Override
            public void onTextFlag(String oEMId, boolean isMax) {
            }

            @Override
            public void onPairOff(int type, int code) {

            }

            @Override
            public void onFlagOff(boolean isLoading) {

            }

        });
    }


    /**
     * Modes 0 to 3 map to indoor 50 Hz, indoor 60 Hz, outdoor and night. Any other value leaves
     * the text unchanged.
     */
    private void setFrequencyText(int mode) {
        if (frequencyView != null) {
            if (mode == 0) {
                frequencyView.setText(getString(R.string.ShiNei50hz));
            } else if (mode == 1) {
                frequencyView.setText(getString(R.string.ShiNei60hz));
            } else if (mode == 2) {
                frequencyView.setText(getString(R.string.ShiWaiMoShi));
            } else if (mode == 3) {
                frequencyView.setText(getString(R.string.YeJianMoShi));
            }
        }
    }


    private void showEnvironmentDialog() {
        environmentDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = environmentDialog.getLayoutInflater();
        View parentView = inflater.inflate(R.layout.item_ipc_setting_choose, null);
        environmentDialog.setView(parentView);
        TextView title = (TextView) parentView.findViewById(R.id.setting_title_tv);
        TextView option1 = (TextView) parentView.findViewById(R.id.options01_tv);
        TextView option2 = (TextView) parentView.findViewById(R.id.options02_tv);
        TextView option3 = (TextView) parentView.findViewById(R.id.options03_tv);
        TextView option4 = (TextView) parentView.findViewById(R.id.options04_tv);

        title.setText(getString(R.string.HuanJingMoShi) + " " + (getText(R.string.XuanZe)));
        option1.setText(getString(R.string.ShiNei50hz));
        option1.setVisibility(View.VISIBLE);
        option2.setText(getString(R.string.ShiNei60hz));
        option2.setVisibility(View.VISIBLE);
        option3.setText(getString(R.string.ShiWaiMoShi));
        option3.setVisibility(View.VISIBLE);
        // Unlike options 1 to 3, option 4's visibility is left as the layout sets it.
        option4.setText(getString(R.string.YeJianMoShi));

        // channelIndex2 holds the current environment mode, 0 to 3, matching the option order and
        // setEnvironmentMode's argument. Other values leave all options uncolored.
        if (channelIndex2 == 0) {
            option1.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (channelIndex2 == 1) {
            option2.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (channelIndex2 == 2) {
            option3.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (channelIndex2 == 3) {
            option4.setTextColor(getResources().getColor(R.color.blue_light));
        }

        option1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setEnvironmentMode(0);
                environmentDialog.dismiss();
            }
        });
        option2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setEnvironmentMode(1);
                environmentDialog.dismiss();
            }
        });
        option3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setEnvironmentMode(2);
                environmentDialog.dismiss();
            }
        });
        option4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setEnvironmentMode(3);
                environmentDialog.dismiss();
            }
        });
        if (activityVisible) {
            environmentDialog.show();
        }
    }

    private void setEnvironmentMode(int mode) {
        // A change is only sent when the current mode is known (not -1) and differs from the
        // choice. Without a loading dialog nothing is sent at all.
        if (channelIndex2 != -1 && channelIndex2 != mode) {
            if (loadingDialog2 != null) {
                loadingDialog2.show();
                CPPPPIPCChannelManagement.getInstance().SetEnvironmentModeParam(deviceInfo2.deviceUid, mode);
            }
        }
    }

    /**
     * Modes 0 to 3 map to silent, ring, vibrate and vibrate plus ring. Any other value leaves the
     * text unchanged.
     */
    private void setPushModeText(int mode) {
        if (pushModeText != null) {
            if (mode == 0) {
                pushModeText.setText(getString(R.string.TuiSongJingYin));
            } else if (mode == 1) {
                pushModeText.setText(getString(R.string.TuiSongLingSheng));
            } else if (mode == 2) {
                pushModeText.setText(getString(R.string.TuiSongZhenDong));
            } else if (mode == 3) {
                pushModeText.setText(getString(R.string.ZhenDongHeLingSheng));
            }
        }
    }

	int alarmMode;







	/**
	 * Builds a four-option chooser for the push alarm mode; options 1 to 4 send modes 0 to 3, and
	 * the current alarmMode is shown in blue.
	 */
	private void showAlarmModeDialog() {
		alarmModeDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = alarmModeDialog.getLayoutInflater();
		View view = inflater.inflate(
				R.layout.item_ipc_setting_choose, null);
		alarmModeDialog.setView(view);
		TextView titleTv = (TextView) view
				.findViewById(R.id.setting_title_tv);
		TextView option01Tv = (TextView) view
				.findViewById(R.id.options01_tv);
		TextView option02Tv = (TextView) view
				.findViewById(R.id.options02_tv);
		TextView option03Tv = (TextView) view
				.findViewById(R.id.options03_tv);
		TextView option04Tv = (TextView) view
				.findViewById(R.id.options04_tv);

		titleTv.setText(getString(R.string.ShiJianTongZhi) + " " + getText(R.string.XuanZe));
		option01Tv.setText(getString(R.string.TuiSongJingYin));
		option01Tv.setVisibility(View.VISIBLE);
		option02Tv.setText(getString(R.string.TuiSongLingSheng));
		option02Tv.setVisibility(View.VISIBLE);

		option03Tv.setText(getString(R.string.TuiSongZhenDong));
		option03Tv.setVisibility(View.VISIBLE);

		option04Tv.setText(getString(R.string.ZhenDongHeLingSheng));
		option04Tv.setVisibility(View.VISIBLE);




		// An alarmMode outside 0 to 3 leaves every option in its default colour.
		if(alarmMode==0){
			option01Tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(alarmMode==1){
			option02Tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(alarmMode==2){
			option03Tv.setTextColor(getResources().getColor(R.color.blue_light));
		}else if(alarmMode==3){
			option04Tv.setTextColor(getResources().getColor(R.color.blue_light));
		}


		option01Tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(0);
				alarmModeDialog.dismiss();
			}
		});
		option02Tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(1);
				alarmModeDialog.dismiss();
			}
		});

		option03Tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(2);
				alarmModeDialog.dismiss();
			}
		});

		option04Tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setAlarmMode(3);
				alarmModeDialog.dismiss();
			}
		});


		// Shown only while the activity is visible, which avoids showing a window for an activity
		// that is no longer in front.
		if(activityVisible)
			alarmModeDialog.show();
	}

	/**
	 * Shows the loading overlay and sends the mode for deviceInfo2's uid; this method never hides
	 * the overlay.
	 */
	private void setAlarmMode(int mode){
		loadingDialog2.show();
		CPPPPIPCChannelManagement.getInstance().SetAlarmModeParam(deviceInfo2.deviceUid, mode);
	}

	/**
	 * Dialog for adding a preset, optionally with guard settings; the guard flags are reset first
	 * so that state left by an earlier dialog does not carry over.
	 */
	private void showAddPresetDialog() {
		guardsEnabled=false;
		guardsSwitchOn=false;
		final Dialog dialog = new Dialog(this, R.style.preset_dialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(
				R.layout.item_preate_name_add, null);
		dialog.setContentView(view);
		final EditText nameEt = (EditText) view
				.findViewById(R.id.add_preset_name_et);
		final TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		final TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);

		// The guard section appears only when getCK() returns 1; otherwise guardsEnabled stays
		// false and a plain preset is added.
		if(deviceInfo2.getCK()==1){
			RelativeLayout gurads_rllayout = (RelativeLayout) view.findViewById(R.id.gurads_rllayout);
			gurads_rllayout.setVisibility(View.VISIBLE);
		}

		final RelativeLayout watch_time_rl =(RelativeLayout)view.findViewById(R.id.watch_time_rl);
		final EditText  time_EditText = (EditText) view.findViewById(R.id.time_seconds_et);


		final ImageView guards_enable_iv = (ImageView) view.findViewById(R.id.guards_enable_iv);
		final ImageView guards_switch_iv = (ImageView) view.findViewById(R.id.guards_switch_iv);
		final RelativeLayout guards_switch_rlayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);

		guards_enable_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsEnabled = ! guardsEnabled;

				if(guardsEnabled){
					guards_enable_iv.setImageResource(R.drawable.setting_switch_on);
					watch_time_rl.setVisibility(View.VISIBLE);
					guards_switch_rlayout.setVisibility(View.VISIBLE);
				}else{
					guards_enable_iv.setImageResource(R.drawable.setting_switch_off);
					watch_time_rl.setVisibility(View.GONE);
					guards_switch_rlayout.setVisibility(View.GONE);
				}
			}
		});

		guards_switch_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsSwitchOn = !guardsSwitchOn;
				if(guardsSwitchOn){
					guards_switch_iv.setImageResource(R.drawable.setting_switch_on);
				}else{
					guards_switch_iv.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});




		okTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = nameEt.getText().toString().trim();
				String timeStr =time_EditText.getText().toString().trim();
				if (name!=null&&name.length() > 0) {
					// The limit counts encoded bytes in the platform default charset, not
					// characters, so multi-byte names hit it sooner; the name must be at most 31
					// bytes.
					if (name!=null&&name.getBytes().length >= 32) {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,getString(R.string.QingShuRuXiaoYu32GZJ));
					}else 	{

						// With guards on, the watch time must be present and at most 300; the code
						// sets no lower bound.
						if(guardsEnabled){
							if(timeStr.isEmpty()){
								ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
								return ;
							}
							try {
								// A non-numeric time is caught below and ignored, so nothing is
								// sent and the dialog still closes.
								int time = Integer.valueOf(timeStr);
								if(time>300){
									ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,getString(R.string.ShiJianFanWeiBuZhengQ));
									return ;
								}
								// Sends 31 as the third argument, and the guard switch as 1 or 0
								// with the checked time.
								CPPPPIPCChannelManagement.getInstance().addPresetGuards(deviceUid,name, 31, guardsSwitchOn?1:0, time);
							} catch (NumberFormatException e) {

							}
						}else{
							CPPPPIPCChannelManagement.getInstance().addPreset(deviceUid, name,0);
						}
						dialog.dismiss();
					}
				}else {
					ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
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
	 * Edit dialog for an existing preset; it reuses one presetDialog and replaces its content each
	 * time, so listeners from earlier calls are dropped.
	 */
	private void showEditPresetDialog(final String name,final SearchResult item) {
		guardsEnabled=false;
		guardsSwitchOn=false;
		if(presetDialog==null){
			presetDialog = new Dialog(this, R.style.preset_dialog);
		}
		Dialog dialog = presetDialog;
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(
				R.layout.item_preate_name_add, null);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		final TextView nameTv = (TextView) view
				.findViewById(R.id.edit_preset_name_tv);
		nameTv.setText(R.string.XiuGaiYuZhiWei);
		final EditText nameEt = (EditText) view
				.findViewById(R.id.add_preset_name_et);
		final TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		final TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);
		final RelativeLayout watch_time_rl =(RelativeLayout)view.findViewById(R.id.watch_time_rl);
		final EditText  time_EditText = (EditText) view.findViewById(R.id.time_seconds_et);


		final ImageView guards_enable_iv = (ImageView) view.findViewById(R.id.guards_enable_iv);
		final ImageView guards_switch_iv = (ImageView) view.findViewById(R.id.guards_switch_iv);
		final RelativeLayout guards_switch_rlayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
		// A selected item is treated as having guards on: getCount()==1 means the guard switch is
		// on, and getPort() holds the watch time shown.
		if(item.isSelected()){
			guardsEnabled=true;
			guards_enable_iv.setImageResource(R.drawable.setting_switch_on);
			watch_time_rl.setVisibility(View.VISIBLE);
			guards_switch_rlayout.setVisibility(View.VISIBLE);
			if(item.getCount()==1){
				guardsSwitchOn=true;
				guards_switch_iv.setImageResource(R.drawable.setting_switch_on);
			}
			time_EditText.setText(item.getPort()+"");
		}

		guards_enable_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsEnabled = !guardsEnabled;
				if(guardsEnabled){
					guards_enable_iv.setImageResource(R.drawable.setting_switch_on);
					watch_time_rl.setVisibility(View.VISIBLE);
					guards_switch_rlayout.setVisibility(View.VISIBLE);
				}else{
					guards_enable_iv.setImageResource(R.drawable.setting_switch_off);
					watch_time_rl.setVisibility(View.GONE);
					guards_switch_rlayout.setVisibility(View.GONE);
				}
			}
		});

		guards_switch_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				guardsSwitchOn = !guardsSwitchOn;
				if(guardsSwitchOn){
					guards_switch_iv.setImageResource(R.drawable.setting_switch_on);
				}else{
					guards_switch_iv.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});




		nameEt.setText(name);

		okTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String newName = nameEt.getText().toString().trim();
				String timeStr =time_EditText.getText().toString().trim();

				// An unchanged name is rejected only when the item has no guard settings, so a
				// guarded preset can be saved under the same name to change its time or switch.
				if (name.equals(newName) && !item.isSelected()) {
					ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,getString(R.string.YuZhiWeiMingChengZhongF));
					return;
				}
				if (newName!=null&&newName.length() > 0) {

					if (newName!=null&&newName.getBytes().length >= 32) {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,getString(R.string.QingShuRuXiaoYu32GZJ));
					} else {
						if(guardsEnabled){
							if(timeStr.isEmpty()){
								ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
								return ;
							}
							// If parsing fails, time stays 0 and the request is still sent with
							// that value, unlike the add dialog, which sends nothing in that case.
							int time=0;
							try {
								time = Integer.valueOf(timeStr);
								if(time>300){
									ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,getString(R.string.ShiJianFanWeiBuZhengQ));
									return ;
								}
							} catch (NumberFormatException e) {

							}
							CPPPPIPCChannelManagement.getInstance().rePresetGuards(deviceUid,newName, 31, guardsSwitchOn?1:0, time);
						}else{
							// Renames by the item's index; neither branch dismisses the dialog,
							// which closes only through cancel.
							CPPPPIPCChannelManagement.getInstance().rePreset(deviceUid,newName,item.getIndex());
						}
					}
				}else{
					ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, getString(R.string.QingShuRuYuZhiWeiMC));
				}
			}
		});
		cancelTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				presetDialog.dismiss();
			}
		});
		// Shown only while the activity is visible; otherwise the dialog is built but never
		// displayed.
		if(activityVisible)
		presetDialog.show();
	}

	/**
	 * Sends the IR mode, closes the popup, then reads the advanced settings back after a 500 ms
	 * pause.
	 */
	private void setIrMode(int mode){
		CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceUid, mode);
		popupWindow.dismiss();
		// Short pause before reading the device settings back.
		try {
			// This sleep blocks the calling thread, which is the UI thread when called from a
			// click; an interruption is only logged, and the read-back still runs.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
	}
    private boolean hasAudio;

    private int commandId;
    int countB;
    boolean isLongPress = false;
    int countD;
    private TextView labelB;
    private ImageView iconDB;
    private ImageView iconDC;
    private RelativeLayout layoutDS;
    private TextView labelC;
    private ImageView iconFF;
    private RelativeLayout layoutFJ;
    private ImageView iconFG;
    private TextView labelFL;
    TextView statusText2;
    private boolean pushFlag = false;
    int audioCodec;
    private ImageView iconFC;
    long lastTime;

    private void initViews(){
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);

        statusText = (TextView) findViewById(R.id.title);
        hiddenMenuImage = (ImageView) findViewById(R.id.right_image);
        iconFF  = (ImageView) findViewById(R.id.right_image3);
        iconFG = (ImageView) findViewById(R.id.right_image2);

        hiddenMenuImage.setImageResource(R.drawable.selector_live_setting_img);
        iconFF.setImageResource(R.drawable.live_btn_music);
        iconFG.setOnClickListener(this);
        if (spaceView != null) {
            if (isLandscape) {
                spaceView.setVisibility(View.GONE);
            }else{
                spaceView.setVisibility(View.VISIBLE);
            }
        }
        // This model shows the share icon in portrait and hides the two extra title icons.
        // Visibility is forced to VISIBLE last, so the isVisible check above has no lasting
        // effect.
        if (DeviceFeatureFlags.isModel53Alt2()) {
            if (!isLandscape) {
                hiddenMenuImage.setVisibility(View.VISIBLE);
                if (deviceInfo2 != null) {
                    if (deviceInfo2.isVisible) {
                        hiddenMenuImage.setVisibility(View.VISIBLE);
                    } else {
                        hiddenMenuImage.setVisibility(View.GONE);
                    }
                }
                hiddenMenuImage.setImageResource(R.drawable.stucam_share);
                hiddenMenuImage.setVisibility(View.VISIBLE);

                iconFF.setVisibility(View.GONE);
                iconFG.setVisibility(View.GONE);
            }
        }

        // In landscape all title-bar icons are hidden, whatever the model branch above chose.
        if(isLandscape){
            hiddenMenuImage.setVisibility(View.GONE);
            iconFF.setVisibility(View.GONE);
            iconFG.setVisibility(View.GONE);
        }

        bottomControlLayout = (RelativeLayout)findViewById(R.id.control_bottom_new);
        controlBar = (RelativeLayout)findViewById(R.id.control_ll);
        if(deviceInfo2!=null)
            statusText.setText(deviceInfo2.uid);

        statusText.setOnClickListener(this);
        amplifyButton = (ImageView) findViewById(R.id.full_screen_iv);

        findViewById(R.id.left_ll).setOnClickListener(this);
        hiddenMenuImage.setOnClickListener(this);
        iconFF.setOnClickListener(this);
        layoutFJ = (RelativeLayout) findViewById(R.id.syn_device_time_rel);  //右上角校时
        if (layoutFJ != null) {
            layoutFJ.setOnClickListener(connectionTask);
        }
        coverImage = (ImageView)findViewById(R.id.saveImage_iv);
        snapshotPreviewImage = coverImage; // the same view: captureSnapshot shows the picture it saves there
        if (coverImage != null) {
            coverImage.setVisibility(View.GONE);
        }

        talkIndicator  = (ImageView)findViewById(R.id.voice_state);
        if (talkIndicator != null) {
            final AnimationDrawable animation = (AnimationDrawable) talkIndicator.getDrawable();
            // The talk animation is restarted on every pre-draw pass. Returning true lets each
            // draw proceed.
            ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    animation.start();
                    return true;
                }
            };

            talkIndicator.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }

        if (DeviceFeatureFlags.isModel53Alt2()) {
            iconFC = (ImageView)findViewById(R.id.live_wifi_signl_iv);
        }

        if(isAmplifyAllowed() || isPlaybackAvailable()){
            statusText.setTextColor(getResources().getColor(R.color.white));
            RelativeLayout titleFather = (RelativeLayout) findViewById(R.id.title_father);
            titleFather.setBackgroundColor(getResources().getColor(R.color.transparent_color));
            // mutate() gives this background its own drawable state, so setting alpha to 100 of
            // 255 does not change other views that share the drawable.
            titleFather.getBackground().mutate().setAlpha(100);
            backImage.setImageResource(R.drawable.door_screen_back);
            hiddenMenuImage.setImageResource(R.drawable.door_screen_setting);
            hiddenMenuImage.setVisibility(View.VISIBLE);
        }

        // The settings panel's views, which refreshDeviceInfoViews fills.
        snapshotImage = (ImageView) findViewById(R.id.setting_snapshot_iv);
        alarmLayout = (LinearLayout) findViewById(R.id.setting_alarm_ll);
        alarmTextView = (TextView) findViewById(R.id.setting_alarm_tv);
        alarmDateView = (TextView) findViewById(R.id.setting_alarm_date_tv);
        alarmLocationView = (TextView) findViewById(R.id.setting_alarm_location_tv);
        alarmDetailView = (TextView) findViewById(R.id.setting_alarm_detail_tv);
        sdCardText = (TextView) findViewById(R.id.setting_sd_card_tv);
        sdCardLayout = (RelativeLayout) findViewById(R.id.setting_sd_card_rl);
        optionText = (TextView) findViewById(R.id.setting_option_tv);
        optionLabels = getResources().getStringArray(R.array.TimeZoneList);
        brightnessSeekBar = (SeekBar) findViewById(R.id.setting_brightness_sb);
        contrastSeekBar = (SeekBar) findViewById(R.id.setting_contrast_sb);
        fullModeLayout = (RelativeLayout) findViewById(R.id.setting_full_mode_rl);
        networkLayout = (RelativeLayout) findViewById(R.id.setting_network_rl);
        defaultPasswordText = (TextView) findViewById(R.id.setting_default_pwd_tv);
        hiddenLayout = (RelativeLayout) findViewById(R.id.setting_hidden_rl);
        tvNightMode = (TextView) findViewById(R.id.setting_night_mode_tv);
        tvIrMode = (TextView) findViewById(R.id.setting_ir_mode_tv);
        tvMotionSensitivity = (TextView) findViewById(R.id.setting_motion_sensitivity_tv);
        layoutMotionSensitivity = (RelativeLayout) findViewById(R.id.setting_motion_sensitivity_rl);
        ivMotionSwitch = (ImageView) findViewById(R.id.setting_motion_switch_iv);
        tvRotation = (TextView) findViewById(R.id.setting_rotation_tv);
        tvRecordMode = (TextView) findViewById(R.id.setting_record_mode_tv);
        layoutRecordSchedule = (RelativeLayout) findViewById(R.id.setting_record_schedule_rl);
        modeSwitchView = (ImageView) findViewById(R.id.setting_mode_switch_iv);
        dstSwitchView = (ImageView) findViewById(R.id.setting_dst_switch_iv);
        tag5Text = (TextView) findViewById(R.id.setting_product_name_tv);
        tag1Text = (TextView) findViewById(R.id.setting_firmware_version_tv);
        frameRateText = (TextView) findViewById(R.id.setting_software_version_tv);
        bitrateText = (TextView) findViewById(R.id.setting_vendor_name_tv);
        extraLayout = (LinearLayout) findViewById(R.id.ptz_ctl_ll);
        labelZ = (TextView) findViewById(R.id.mytime); // the time over the video, redrawn on rotation
        snapshotIcon 	= (ImageView)findViewById(R.id.live_sound_vertical_iv);
        videoImage 		= (ImageView)findViewById(R.id.live_video_iv); // 录视频按钮
        speakerButton	= (AutoChangeThemeImageView)findViewById(R.id.live_loudspeaker_iv);

        if (isLandscape) {
            ((AutoChangeThemeImageView) speakerButton).setSelectColor(getResources().getColor(R.color.white));
            ((AutoChangeThemeImageView) speakerButton).setUnSelectColor(getResources().getColor(R.color.white));
        }
        else {
            ((AutoChangeThemeImageView) speakerButton).setSelectColor(getResources().getColor(R.color.csee_live_center_bar));
            ((AutoChangeThemeImageView) speakerButton).setUnSelectColor(getResources().getColor(R.color.csee_live_center_bar));
        }


        lightIcon = (ImageView)findViewById(R.id.live_loudspeaker_hide_iv);
        updateAmplifyButton();
        setupLoudspeakerTouch();

        layoutDS = (RelativeLayout)findViewById(R.id.live_regulate_vertical_rl);
        layoutDS.setOnClickListener(this);
        labelB = (TextView)findViewById(R.id.live_regulate_tv);
        labelC = (TextView) findViewById(R.id.live_regulate2_tv);

        if(isLandscape){
            layoutDS.setVisibility(View.VISIBLE);
        } else {
            layoutDS.setVisibility(View.GONE);
        }
        // With the battery layout in portrait, the snapshot click is bound to the icon. Otherwise
        // it is bound to its container.
        if(batteryVisible && !isLandscape){
            findViewById(R.id.live_camera_iv).setOnClickListener(this);
        }else{
            findViewById(R.id.live_camera_fl).setOnClickListener(this);
        }
        findViewById(R.id.live_video_fl).setOnClickListener(this);

        connectModeText = batteryText = (TextView) findViewById(R.id.text_relay);
        batteryText.setVisibility(View.GONE);

        labelFL = (TextView)findViewById(R.id.playback_tv);
        iconDB = (AutoChangeThemeImageView)findViewById(R.id.pane_viedo_playback_iv);
        iconDC = (ImageView)findViewById(R.id.pane_viedo_playback_iv2);
        albumImage = (ImageView)findViewById(R.id.photo_album_img);
        flashIcon = (ImageView)findViewById(R.id.music_img);
        View viedo_playback_ll = findViewById(R.id.viedo_playback_ll);
        if(viedo_playback_ll != null)
            viedo_playback_ll.setOnClickListener(connectionTask);

        if(!isLandscape) {
            calendarLayout2 = (RelativeLayout) findViewById(R.id.live_csee_calendar_vertical_rl);
            if (calendarLayout2 != null) {
                calendarLayout2.setOnTouchListener(this);
            }
            hdImage = (AutoChangeThemeImageView) findViewById(R.id.playback_img);
            hdImage.setBackgroundResource(R.drawable.live_hd);
            hdImage.setCanFresh(true);
        }

        // This restores the recording indicators after a layout rebuild while recording continues.
        if (recordManager != null && recordManager.isRecording()) {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
            if (!isLandscape) {
                if (iconDB != null) {
                    iconDB.setBackgroundResource(R.drawable.pic_live_camera_press);
                    ((AutoChangeThemeImageView) iconDB).setSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                    ((AutoChangeThemeImageView) iconDB).setUnSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                }
                if (iconDC != null) iconDC.setBackgroundResource(R.drawable.live_video_press);
            } else {
                if (videoImage != null)
                    videoImage.setBackgroundResource(R.drawable.live_video_press);
            }
        } else {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
            if (!isLandscape) {
                if (iconDB != null) {
                    iconDB.setBackgroundResource(R.drawable.pic_live_camera);
                    ((AutoChangeThemeImageView) iconDB).setSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                    ((AutoChangeThemeImageView) iconDB).setUnSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                }
                if (iconDC != null) iconDC.setBackgroundResource(R.drawable.pic_live_camera);
            } else {
                if (videoImage != null)
                    videoImage.setBackgroundResource(R.drawable.live_video);
            }
        }
        firstFrameShown = true;
        if(!isSdCardReady){
            snapshotIcon.setBackgroundResource(R.drawable.pic_live_voice_off);
        }else{
            snapshotIcon.setBackgroundResource(R.drawable.pic_live_voice_on);
        }
        refreshTalkButtons();
        // With no SD card and no auto-play, any running talk or playback is stopped.
        if(!isSdCardReady && !isAutoPlay) {
            stopAllSpeaking();
        }
        // Scales from 0 to 1.4x around the view's centre.
        panelAnimation = new ScaleAnimation(0, 1.4f, 0, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // A return of 1 means P2P, 2 means relay and 3 means LAN, per the labels below.
        // deviceInfo2 must be non-null here, unlike the guarded uses above.
        int zhibo = CPPPPIPCChannelManagement.getInstance().GetP2Pmode(deviceUid, deviceInfo2.bleState); //1 p2p 2是转发
        p2pMode = zhibo;
        if(UbiaApplication.enableFlagV) {
            if(zhibo == 2){
                batteryText.setVisibility(View.VISIBLE); // 转发
                batteryText.setText("RELAY");
            }else if(zhibo == 3){
                batteryText.setVisibility(View.VISIBLE); // 局域网
                batteryText.setText("LAN");
            }
            else if(zhibo == 1){
                batteryText.setVisibility(View.VISIBLE); // p2p
                batteryText.setText("P2P");
            }
        } else {
            batteryText.setVisibility(View.GONE);
        }

        if (batteryVisible) {
            // With the battery layout, the settings icon stays visible only for version "46".
            if (UbiaApplication.isCurrentVersion("46")) {
                hiddenMenuImage.setVisibility(View.VISIBLE);
            } else {
                hiddenMenuImage.setVisibility(View.GONE);
            }
            iconFF.setVisibility(View.GONE);
            iconFG.setVisibility(View.GONE);
        }
    }

    public void openDeviceSetting() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("db_id", deviceInfo2.createTime);
        bundle.putString("dev_uuid", deviceInfo2.user);
        bundle.putString("dev_uid", deviceInfo2.deviceUid);
        bundle.putString("view_acc", deviceInfo2.username);
        bundle.putString("view_pwd", deviceInfo2.password);
        bundle.putString("dev_nickName", deviceInfo2.uid);
        bundle.putInt("camera_channel", deviceInfo2.deviceType);
        // Public access is passed as 1 or 0, taken from isBleConnected.
        bundle.putInt("camera_public", deviceInfo2.isBleConnected ? 1 : 0);

        intent.putExtras(bundle);
        intent.putExtra("liveViewGoSetting", true);
        intent.setClass(this, DeviceIpcSettingActivity.class);
        // Request code 2 identifies the settings screen's result when it returns.
        startActivityForResult(intent, 2);
    }

    private void setupLoudspeakerTouch() {
        if (speakerButton != null) { // touch 长按喇叭 说话
            speakerButton.setLongClickable(true);
            speakerButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    CameraSession session = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                    // Talking is refused while the device is busy and no live stream has started
                    // on an existing session. Returning true consumes the touch, so the gesture
                    // detector never sees it.
                    if (session != null && !session.isStartLiveStream() && deviceBusy) {
                        showToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                        return true;
                    }

                    AppLog.logVerboseAt("setOnTouchListener", event.getAction() + "  DOWN ----------------------isLongPress:" + isLongPress);

                    // Releasing after a long press ends the talk. If audioReady is set, speaker
                    // playback is restarted. The long-press flag is cleared so the next plain tap
                    // does nothing here.
                    if (event.getAction() == MotionEvent.ACTION_UP && isLongPress ) {
                        AppLog.logVerboseAt("setOnTouchListener","DOWN -----------------------");
                        stopTalking();
                        if (audioReady) {
                            startSpeaking();
                        }
                        isLongPress = false;
                    }

                    // All other events go to the shared gesture detector, which sets isLongPress
                    // through its long-press callback.
                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
        if (lightIcon != null) {
            lightIcon.setLongClickable(true);
            // The same push-to-talk handling as the loudspeaker button is applied to the hidden
            // loudspeaker icon.
            lightIcon.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    CameraSession session = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                    if (session != null && !session.isStartLiveStream() && deviceBusy) {
                        showToast(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                        return true;
                    }

                    AppLog.logVerboseAt("setOnTouchListener", event.getAction() + "  DOWN ----------------------isLongPress:" + isLongPress);
                    if (event.getAction() == MotionEvent.ACTION_UP && isLongPress) {
                        AppLog.logVerboseAt("setOnTouchListener","DOWN -----------------------");
                        stopTalking();
                        if (audioReady) {
                            startSpeaking();
                        }
                        isLongPress = false;
                    }

                    return gestureDetector.onTouchEvent(event);
                }
            });
        }
    }

    //###########################回调函数#########################//

    @Override
    public void onRecordStatus(String did, int cmd, int value) {
        AppLog.logVerboseAt("test","return   liveview  callBackMessageNotify  msgType＝"+cmd+"   param＝"+value+"  did:"+did);

        if (DeviceFeatureFlags.isModelSetAe()) {
            // The grid and list adapters are refreshed on the UI thread, because this callback may
            // arrive on another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (DeviceFeatureFlags.alwaysFalse3()) {
                        if(deviceListAdapter != null) {
                            deviceListAdapter.notifyDataSetChanged();
                        }
                    }
                    if (DeviceFeatureFlags.isModelSetAe()) {
                        if(cameraGridAdapter != null){
                            cameraGridAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        // did.equals runs before the null check below, so a null did throws here rather than being
        // skipped.
        if(DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(deviceUid)){
            if (did != null && did.equalsIgnoreCase(deviceUid)) {
                AppLog.logVerboseAt("test","liveview  callBackMessageNotify  msgType＝"+cmd+"   param＝"+value+"  did:"+did);
                Bundle bundle = new Bundle();
                bundle.putInt("param", value);
                Message msg = new Message();
                msg.what = cmd;
                msg.setData(bundle);
                // The device's command code becomes msg.what, and its value travels under the key
                // "param". uiHandler handles both on the main thread.
                uiHandler.sendMessage(msg);
            }
            return;
        }
        AppLog.logVerboseAt("test","return   liveview  callBackMessageNotify  msgType＝"+cmd+"   param＝"+value+"  did:"+did);
    }


    @Override
    public void onRawData(byte[] data, int dataType, int nIO, long timestamp) {
        // Frames arriving while another activity is on top are ignored.
        if(!DeviceListFragment.isTopActivity(getClass().getSimpleName())){
            return;
        }
        // While recording, nothing is queued unless isSdCardReady is set. recordManager must be
        // non-null before the first frame arrives, or this line throws.
        if(recordManager.isRecording()){
            if(!isSdCardReady)
            {
                return;
            }
        }

        // Raw frames are queued for playback only while the talk session is running. Otherwise
        // they are dropped.
        if (playerHelper != null && audioSession != null && audioSession.isRunning()) {
            AudioFrameHeader head = new AudioFrameHeader();
            AudioFrame frame = new AudioFrame();

            head.frameSize = dataType;
            head.timestamp = timestamp;
            head.codeId = nIO ;
            // Every queued frame carries the marker 0x00FF00FF in its header flags.
            head.flags = 0x00FF00FF;

            frame.header = head;
            frame.data = data;

            playerHelper.enqueue(frame);

            return;
        }
    }

    @Override
    public void onDeviceSettings(String did, String userName, String password, int cameraNum, int backNumber, int retryCount, int channelIndex3, int quality, int audioOut, int channelIndex, int channelIndex2, int countB, int alarmMode, int countD, int audioCodec, int audioIn, int result, int pageIndex, int selectedPreset, int moveMode, int moveState, int pushEnable, int accX, int accY, int accZ, int streamCtrl, int language, int lampTimes, int openTime, byte[] sysinfo, String wifiDefInit, String tmpWifiName, String whoisUrl, String whoisName, String devType, int devRomType) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

            // Settings packets for other devices are ignored. deviceInfo2 must be set before this
            // callback, or every packet is skipped.
            if(deviceInfo2 !=null && deviceInfo2.deviceUid.equals(did)) {

                // The last argument is bit 1 of sysinfo[75]. For example, 0x02 gives 1 and 0x01
                // gives 0. sysinfo must hold at least 108 bytes, because indexes up to 107 are
                // read below.
                deviceInfo2.updateFromPacket(userName, password, cameraNum, retryCount, channelIndex3,
                        quality, audioOut, channelIndex, channelIndex2, countB, alarmMode,
                        countD, audioCodec, audioIn, result, pageIndex, selectedPreset,
                        moveMode, moveState, pushEnable, accX, accY, accZ, streamCtrl,
                        language, lampTimes, openTime, sysinfo, wifiDefInit, tmpWifiName,
                        whoisUrl, whoisName, devType, devRomType, sysinfo[75]>>>1&1);
                deviceInfo2.parseCapabilityBits(openTime, sysinfo[105]);
                deviceInfo2.parseFlagsB(sysinfo[106]);
                deviceInfo2.parseFlagsC(sysinfo[107]);
                deviceInfo2.setEK(sysinfo[79]);
                deviceInfo2.parseFlagsA(sysinfo[75]);

                // The video-quality flag is bit 5 of sysinfo[106]. For example, 0x20 gives 1.
                deviceInfo2.setVideoQuality(sysinfo[106]>>>5&1);
                hasAudio = audioIn == 1;
                // The alarm state is bit 0 of sysinfo[75].
                isAlarmOn = (sysinfo[75]&1) == 1;
                // Devices reporting EK below 3 always use channel 0.
                if(deviceInfo2.getEK() < 3)
                channelId = (byte)0;

                DeviceDb.getInstance().updateCapability(deviceUid,openTime,sysinfo[106]);

                autoRetry = streamCtrl ==1;
                this.channelIndex=channelIndex;
                this.channelIndex2=channelIndex2;
                this.countB=countB;
                this.alarmMode=alarmMode;
                this.countD=countD;
                this.audioCodec=audioCodec;
                this.retryCount=retryCount;
                this.channelIndex3 = channelIndex3;
                // Unlike the bit read above, this keeps every bit from 1 upward, so it is 1 only
                // when sysinfo[75] is 0x02 or 0x03. For example, 0x06 gives 3 and leaves
                // dstEnabled false. Because a byte is sign-extended before >>>, a negative byte
                // never equals 1.
                dstEnabled = ((sysinfo[75]>>>1)&0xFF) ==1;
                this.pageIndex=pageIndex;
                this.selectedPreset = selectedPreset;
                uiHandler.sendEmptyMessage(961);

                // This assumes the device list already holds this uid. Otherwise it throws.
                DeviceListFragment.getDeviceByUid(did).setAudioCodec(audioCodec);
                if (audioEncoder != null) {
                    audioEncoder.setCodec(deviceInfo2, audioCodec);
                }
                AppLog.logVerboseAt("test", "callBackCameraAdvanceInfo audioCodec="+audioCodec);

                // From this point the advanced device info counts as loaded.
                deviceInfoReady = true;

                if(did.equals(deviceUid)) {
                    Bundle data = new Bundle();
                    data.putInt("Result", result);
                    Message msg = new Message();
                    // The result code is forwarded to the UI thread as message 4692, under the key
                    // "Result".
                    msg.what = 4692;
                    msg.setData(data);
                    uiHandler.sendMessage(msg);
                }
            }
        }
    }
    int viewIndex;
    Dialog settingDialog;
    private ImageView talkVolumeImage;
    private boolean isH265Stream;
    ImageView talkLevelImage;
    private LinearLayout paramLoadingLayout;
    private ImageView cameraIcon;
    private ImageView videoIcon;
    private LinearLayout capabilityLayout;
    private RelativeLayout firstOptionLayout;
    private RelativeLayout firstFeatureLayout;
    private RelativeLayout secondFeatureLayout;
    private RelativeLayout firstFeatureExtraLayout;
    private RelativeLayout secondOptionLayout;
    private byte[] advanceInfoData;
    private boolean talkStarted;
    boolean listening;
    private boolean isSettingPreset;
    private boolean switchOn;
    private boolean pendingParamRefresh;
    private boolean switchApplied;
    boolean talkBlocked;
    Boolean saveToSdCard;
    private boolean presetSaved;
    private List<SettingItem> settingItems;
    private boolean manualUpdateCheck;

    @Override
    public void onEncodedData(byte[] data, int length, int audioType, int level, int extra) {
        // Captured audio is sent only while talking, and frames with a length of 0 or less are
        // dropped.
        if (isAutoPlay && length > 0) {
            // In half-duplex mode, captured audio is dropped while talk is blocked, so it is never
            // sent to the device.
            if (DeviceFeatureFlags.isHalfDuplexTalk() && talkBlocked) {
                return;
            }
            CPPPPIPCChannelManagement.getInstance().PPPPTalkAudioData(deviceUid, data, length, audioType);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int currentLevel = level;
                    // The level maps to a step from 1 to 6. A level of 50 or less gives 1, 55
                    // gives 2, 75 gives 4 and 95 gives 6. The highest threshold that is passed
                    // wins.
                    int step = 1;
                    if (level > 50) {
                        step = 2;
                    }
                    if (level > 60) {
                        step = 3;
                    }
                    if (level > 70) {
                        step = 4;
                    }
                    if (level > 80) {
                        step = 5;
                    }
                    if (level > 90) {
                        step = 6;
                    }
                    // The landscape and portrait volume images use different resource bases (120
                    // and 110) with the same step.
                    if (LiveViewCseeCamPlusActivity.this.isLandscape) {
                        if (LiveViewCseeCamPlusActivity.this.talkVolumeImage != null) {
                            LiveViewCseeCamPlusActivity.this.talkVolumeImage.setBackgroundResource(DeviceIconRes.getFallbackIcon(step + 120));
                        }
                    } else if (LiveViewCseeCamPlusActivity.this.talkVolumeImage != null) {
                        LiveViewCseeCamPlusActivity.this.talkVolumeImage.setBackgroundResource(DeviceIconRes.getFallbackIcon(step + 110));
                    }
                    if (LiveViewCseeCamPlusActivity.this.talkLevelImage != null) {
                        ImageView levelImage = LiveViewCseeCamPlusActivity.this.talkLevelImage;
                        // The level image uses a base of 100 with the same step.
                        step += 100;
                        levelImage.setImageResource(DeviceIconRes.getFallbackIcon(step));
                    }
                }
            });
        }
    }

    /**
     * Stopping and telling the user where the file went happens only if a recording is running.
     * Any exception is logged and swallowed.
     */
    private void saveStoppedRecording() {
        try {
            if (recordManager.isRecording()) {
                stopRecording(streamType, true);
                // The toast names the place the file was saved, which depends on saveToSdCard.
                // This mirrors the choice of path in startRecording.
                if (saveToSdCard) {
                    showShortToast(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC);
                } else {
                    showShortToast(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same control starts or stops recording, and the icons are updated to match. In portrait
     * both the camera icon and the video icon change; in landscape only the video image changes.
     */
    private void toggleRecording() {
        try {
            if (!recordManager.isRecording()) {
                startRecording(streamType, true);
                ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.VISIBLE);
                if (!isLandscape) {
                    if (cameraIcon != null) {
                        cameraIcon.setBackgroundResource(com.velbevo.ysee.R.drawable.pic_live_camera_press);
                    }
                    if (videoIcon != null) {
                        videoIcon.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video_press);
                    }
                } else if (videoImage != null) {
                    videoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video_press);
                }
            } else {
                stopRecording(streamType, true);
                if (saveToSdCard) {
                    showShortToast(com.velbevo.ysee.R.string.WenJianYiBaoCunDaoSJXTXC);
                } else {
                    showShortToast(com.velbevo.ysee.R.string.LuXiangYiBaoCunDaoWDXC);
                }
                ((TextView) findViewById(com.velbevo.ysee.R.id.text_recording)).setVisibility(View.GONE);
                if (!isLandscape) {
                    if (cameraIcon != null) {
                        cameraIcon.setBackgroundResource(com.velbevo.ysee.R.drawable.pic_live_camera);
                    }
                    if (videoIcon != null) {
                        videoIcon.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video);
                    }
                } else if (videoImage != null) {
                    videoImage.setBackgroundResource(com.velbevo.ysee.R.drawable.live_video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name has a resolution of one second, so two recordings started in the same second of the
     * same folder get the same name.
     */
    private String buildRecordFileName() {
        Date curDate = new Date();
        String strDate = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(curDate);
        AppLog.logDebug("tag", "record strDate:" + strDate);
        return strDate;
    }

    /**
     * The file goes to a folder per device under cameraPath, or straight into cameraPath when
     * saveToSdCard is set. The folder is created if it is missing.
     */
    public void startRecording(int quality, boolean userAction) {
        String filePath = UbiaApplication.cameraPath + deviceUid + "/";
        if (saveToSdCard) {
            filePath = UbiaApplication.cameraPath;
        }
        // Nothing starts if there is no recorder or one is already recording. deviceBusy is still
        // cleared at the end either way.
        if (recordManager != null && !recordManager.isRecording()) {
            File mediaFile = new File(filePath);
            if (!mediaFile.exists()) {
                mediaFile.mkdirs();
            }
            AppLog.d("Thread", "=== recodeHelper StartRecode;===");
            if (!recordManager.isRecording()) {
                if (!isSdCardReady) {
                    startSpeaking();
                }
                String fileName = buildRecordFileName();
                VideoInfo mvideoinfo = new VideoInfo();
                if (isLiving) {
                    // A streamMode from 1 to 30 is taken as the frame rate. Anything else is
                    // replaced by a default: 12 for stream type 2 when live, or for video type 1
                    // otherwise, and 15 in all other cases. The default is written back to
                    // deviceInfo2, so later recordings reuse it.
                    if (deviceInfo2.streamMode > 0 && deviceInfo2.streamMode <= 30) {
                        mvideoinfo.fps = deviceInfo2.streamMode;
                    } else {
                        if (streamType == 2) {
                            deviceInfo2.streamMode = 12;
                        } else {
                            deviceInfo2.streamMode = 15;
                        }
                        mvideoinfo.fps = deviceInfo2.streamMode;
                    }
                } else if (deviceInfo2.streamMode > 0 && deviceInfo2.streamMode <= 30) {
                    mvideoinfo.fps = deviceInfo2.streamMode;
                } else {
                    if (deviceInfo2.getVideoType() == 1) {
                        deviceInfo2.streamMode = 12;
                    } else {
                        deviceInfo2.streamMode = 15;
                    }
                    mvideoinfo.fps = deviceInfo2.streamMode;
                }
                mvideoinfo.isH265 = isH265Stream ? 1 : 0;
                // Quality 1 gives 640x360. Quality 0 gives 1280x720, or 1920x1080 for video type
                // 1. Quality 2 gives 1920x1080. Any other value leaves the size that VideoInfo
                // starts with.
                if (quality == 1) {
                    mvideoinfo.videoWidth = 640;
                    mvideoinfo.videoHeight = 360;
                } else if (quality == 0) {
                    mvideoinfo.videoWidth = 1280;
                    mvideoinfo.videoHeight = 720;
                    if (deviceInfo2.getVideoType() == 1) {
                        mvideoinfo.videoWidth = 1920;
                        mvideoinfo.videoHeight = 1080;
                    }
                } else if (quality == 2) {
                    mvideoinfo.videoWidth = 1920;
                    mvideoinfo.videoHeight = 1080;
                }
                // The recorder is registered with the channel manager for this device before it
                // starts, so frames for this uid can reach it.
                CPPPPIPCChannelManagement.getInstance().setRecodeHelper(deviceUid, recordManager);
                deviceBusy = false;
                deviceInfo2.isOnlineCheck = false;
                recordManager.start(mediaFile.getAbsolutePath() + "/" + fileName + ".mp4", mvideoinfo, vrController);
                AppLog.e("Thread",
                        isLiving + ":isLiving === recodeHelper  mvideoinfo.fps:" + mvideoinfo.fps + "  streamType:" + streamType
                        + "   mDevice.bFramesradio:" + deviceInfo2.streamMode);
            }
        }
        deviceBusy = false;
    }

    /**
     * The context is set on the recorder before stop() is called on it, and speaking is stopped
     * afterwards.
     */
    public void stopRecording(int quality, boolean userAction) {
        deviceBusy = false;
        recordManager.setContext(this);
        recordManager.stop();
        stopSpeaking();
    }

    @Override
    public void onPlaybackData(String uid, byte[] data, int len) {
        // Playback data is handled only while this activity is on top and the uid matches this
        // device. Empty data is dropped.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && uid != null && uid.equals(deviceUid)) {
            if (data.length > 0) {
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
                Message message = new Message();
                message.what = 833;
                message.setData(bundle);
                uiHandler.sendMessage(message);
            }
            return;
        }
    }

    @Override
    public void onTimedData(String uid, byte[] data, int dataSize, long unixtime, int recordType, int totalFileItem, int fileBlock, int nSeek) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        bundle.putInt("datein_sec", (int) unixtime);
        bundle.putInt("event", recordType);
        bundle.putInt("filesize", totalFileItem);
        bundle.putInt("length", fileBlock);
        bundle.putInt("count", dataSize);
        bundle.putInt("end", nSeek);
        Message message = new Message();
        message.what = 793;
        message.setData(bundle);
        mainHandler.sendMessage(message);
    }

    @Override
    public void onQuality(String uid, int paramType, int result) {
        Bundle bundle = new Bundle();
        bundle.putInt("paramType", paramType);
        bundle.putInt("result", result);
        Message message = new Message();
        message.what = 797;
        message.setData(bundle);
        mainHandler.sendMessage(message);
    }

    // Each frame info from this device pushes the stream timeout message back by 3 s.
    @Override
    public void onStreamDataEx(String uid, byte[] data, int length, int width, int height, int frameRate, int codec,
            int frameType, int timestamp, int flags) {
        // Message 1002 fires only if no frame info comes for 3 s. The match on the uid ignores
        // case.
        if (uid.equalsIgnoreCase(deviceUid)) {
            mainHandler.removeMessages(1002);
            mainHandler.sendEmptyMessageDelayed(1002, 3000L);
        }
    }

    public void onPresetResult(String presetName, int presetIndex, boolean saved) {
        // Results that arrive while no preset is being set are ignored. Only a saved result clears
        // isSettingPreset; a failure keeps it set and sends message 2 with the name and index.
        if (!isSettingPreset) {
            return;
        }
        if (saved) {
            presetSaved = true;
            presetHandler.sendEmptyMessage(997);
            isSettingPreset = false;
        } else {
            Message message = new Message();
            message.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("presetName", presetName);
            bundle.putInt("presetIndex", presetIndex);
            message.setData(bundle);
            presetHandler.sendMessage(message);
        }
    }

    public void onPresetDialogConfirm(boolean success) {
        if (success) {
            if (presetDialog2 != null) {
                presetDialog2.reset();
                presetDialog2.dismiss();
            }
            presetHandler.sendEmptyMessageDelayed(999, 300L);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100L);
        }
    }

    public void onPresetDialogDelete(boolean success) {
        if (success) {
            if (presetDialog2 != null) {
                presetDialog2.dismiss();
            }
            // Deletion uses the same timing: 998 after 300 ms on success, and 1000 after 100 ms on
            // failure.
            presetHandler.sendEmptyMessageDelayed(998, 300L);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100L);
        }
    }

    @Override
    public void onConfigUpdate(String uid, String name, String version, int value1, int deviceMode, int value3,
            int value4, int value5, int secondOptionState, int value7, int value8, int value9, int value10,
            int value11, int firstOptionState, int value13, int value14, int value15, int value16, int modeValue,
            int value18, int value19, int switchState, int value21, int value22, int value23, int value24,
            int value25, int featureBits, int value27) {
        // switchApplied is kept only while the switch stays on. Any state other than 1 clears both
        // flags.
        switchOn = switchState == 1;
        switchApplied = switchState == 1 ? switchApplied : false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.refreshOptionalView();
                // For IPC type 1 in channel mode 0, the capability layout is hidden when bit 2 of
                // featureBits is clear.
                if (LiveViewCseeCamPlusActivity.this.camera != null && LiveViewCseeCamPlusActivity.this.camera.mBIpcType == 1
                        && LiveViewCseeCamPlusActivity.this.deviceInfo2.getChannelMode() == 0 && (featureBits >> 2 & 1) == 0) {
                    LiveViewCseeCamPlusActivity.this.capabilityLayout.setVisibility(View.GONE);
                }
                if (LiveViewCseeCamPlusActivity.this.camera != null && LiveViewCseeCamPlusActivity.this.camera.mBIpcType == 1) {
                    // Bit 1 controls the second feature layout. Bit 0 controls the first feature
                    // layout and its extra layout together.
                    if ((featureBits >> 1 & 1) == 1) {
                        LiveViewCseeCamPlusActivity.this.secondFeatureLayout.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewCseeCamPlusActivity.this.secondFeatureLayout.setVisibility(View.GONE);
                    }
                    if ((featureBits & 1) == 1) {
                        LiveViewCseeCamPlusActivity.this.firstFeatureLayout.setVisibility(View.VISIBLE);
                        LiveViewCseeCamPlusActivity.this.firstFeatureExtraLayout.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewCseeCamPlusActivity.this.firstFeatureLayout.setVisibility(View.GONE);
                        LiveViewCseeCamPlusActivity.this.firstFeatureExtraLayout.setVisibility(View.GONE);
                    }
                }
                if (deviceMode != 1) {
                    int mode = modeValue;
                }
                if (LiveViewCseeCamPlusActivity.this.firstOptionLayout != null) {
                    // The two options use opposite senses. A state of 0 shows the first option but
                    // hides the second.
                    if (firstOptionState == 0) {
                        LiveViewCseeCamPlusActivity.this.firstOptionLayout.setVisibility(View.VISIBLE);
                    } else {
                        LiveViewCseeCamPlusActivity.this.firstOptionLayout.setVisibility(View.GONE);
                    }
                }
                if (LiveViewCseeCamPlusActivity.this.secondOptionLayout != null) {
                    if (secondOptionState == 0) {
                        LiveViewCseeCamPlusActivity.this.secondOptionLayout.setVisibility(View.GONE);
                    } else {
                        LiveViewCseeCamPlusActivity.this.secondOptionLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (LiveViewCseeCamPlusActivity.this.paramLoadingLayout != null) {
                    LiveViewCseeCamPlusActivity.this.paramLoadingLayout.setVisibility(View.GONE);
                }
            }
        });
        // The pending refresh fires once: 995 is sent after 100 ms and the flag is cleared.
        if (pendingParamRefresh) {
            presetHandler.sendEmptyMessageDelayed(995, 100L);
            pendingParamRefresh = false;
        }
    }

    @Override
    public void onStreamData(String uid, byte[] data, int what, int editCmd, int value2, int saveIndex, int endFlag,
            int value5, int value6) {
        // Empty data, a null uid or data for another device is dropped. The "what" given by the
        // caller becomes the message code.
        if (data.length > 0 && uid != null && deviceUid != null && uid.equals(deviceUid)) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            bundle.putInt("EditCmd", editCmd);
            bundle.putInt("SaveIndex", saveIndex);
            bundle.putInt("EndFlag", endFlag);
            Message message = new Message();
            message.what = what;
            message.setData(bundle);
            uiHandler.sendMessage(message);
        }
    }

    public void onSettingDialogConfirm(boolean success) {
        if (success) {
            if (settingDialog != null) {
                settingDialog.dismiss();
            }
            // Confirming settings dismisses the dialog and sends 996 after 100 ms; a failure sends
            // 1000.
            presetHandler.sendEmptyMessageDelayed(996, 100L);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100L);
        }
    }

    @Override
    public void onDeviceInfo(String uid, String name, int itemIndex, int firstValue, int secondValue) {
        // Only the first item of type 31 is updated, and it is marked enabled. If there is no such
        // item, nothing changes.
        for (SettingItem item : settingItems) {
            if (item.getType() != 31) {
                continue;
            }
            item.setEnabled(true);
            item.setName(name);
            item.setFirstValue(firstValue);
            item.setSecondValue(secondValue);
            break;
        }
    }

    @Override
    public void onAccountInfo(String uid, NvrVersionInfo updateInfo) {
        // Results are handled only while this activity is on top and the uid matches exactly.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && uid.equals(deviceUid)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
                    if (updateInfo.hasAnyFlag()) {
                        AppLog.i("main", "mDeviceInfo   \u6709\u65b0\u7248\u672c:" + updateInfo.getUserKey());
                        // Update type 32 shows a dialog in place. Any other type opens the update
                        // screen with this device's uuid and uid.
                        if (updateInfo.getFlags() == 32) {
                            LiveViewCseeCamPlusActivity.this.showUpgradeConfirmDialog(updateInfo);
                        } else {
                            Intent intent = new Intent(LiveViewCseeCamPlusActivity.this, CheckUpdateFilesActivity.class)
                                    .putExtra("mUpdateType", updateInfo);
                            Bundle bundle = new Bundle();
                            bundle.putString("dev_uuid", LiveViewCseeCamPlusActivity.this.deviceInfo2.user);
                            bundle.putString("dev_uid", LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                            intent.putExtras(bundle);
                            LiveViewCseeCamPlusActivity.this.startActivityForResult(intent, 0);
                        }
                    } else if (LiveViewCseeCamPlusActivity.this.manualUpdateCheck) {
                        LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
                        LiveViewCseeCamPlusActivity.this.manualUpdateCheck = false;
                        LiveViewCseeCamPlusActivity.this.showToast(LiveViewCseeCamPlusActivity.this.getHelper()
                                .getString(com.velbevo.ysee.R.string.DangQianYiShiZuiXinBB));
                    }
                }
            });
            return;
        }
    }

    @Override
    public void onBinaryData(String uid, byte[] data, int length) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.i("deviceinfo", "bt.length =" + data.length);
                // Data shorter than 60 bytes is logged and ignored, and the earlier
                // advanceInfoData stays in place.
                if (data.length < 60) {
                    AppLog.i("deviceinfo", "bt.length =" + data.length);
                    return;
                }
                LiveViewCseeCamPlusActivity.this.advanceInfoData = data;
            }
        });
    }

    @Override
    public void onSettingChanged(String uid, int result, int paramType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
                if (LiveViewCseeCamPlusActivity.this.deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance()
                            .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                }
                if (result == 0) {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                } else {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetResolution(String uid, int result, int paramType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
                if (LiveViewCseeCamPlusActivity.this.deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance()
                            .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                }
                if (result == 0) {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                } else {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetBrightness(String uid, int result, int paramType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
                if (LiveViewCseeCamPlusActivity.this.deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance()
                            .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                }
                if (result == 0) {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                } else {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetContrast(String uid, int result, int paramType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
                // Unlike the other setters, the advance info is fetched again only when the record
                // setting succeeds.
                if (result == 0) {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                    if (LiveViewCseeCamPlusActivity.this.deviceInfo2 != null) {
                        CPPPPIPCChannelManagement.getInstance()
                                .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                    }
                } else {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                }
            }
        });
    }

    // The advance info is only fetched again for parameter types above 255.
    @Override
    public void onSetSaturation(String uid, int result, int paramType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
                if (LiveViewCseeCamPlusActivity.this.deviceInfo2 != null && paramType > 255) {
                    CPPPPIPCChannelManagement.getInstance()
                            .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                }
                if (result == 0) {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                } else {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onSetHue(String uid, int result, int paramType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LiveViewCseeCamPlusActivity.this.loadingDialog2.dismiss();
                if (LiveViewCseeCamPlusActivity.this.deviceInfo2 != null) {
                    CPPPPIPCChannelManagement.getInstance()
                            .PPPPGetDevAdvanceInfoCTL(LiveViewCseeCamPlusActivity.this.deviceInfo2.deviceUid);
                }
                if (result == 0) {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiChengGong);
                } else {
                    LiveViewCseeCamPlusActivity.this.showShortToast(com.velbevo.ysee.R.string.XiuGaiShiBai);
                }
            }
        });
    }
    private TextView tag1Text;
    private TextView tag5Text;
    private ImageView snapshotImage;
    private TextView deviceNameText;
    private TextView sdCardText;


    private TextView defaultPasswordText;

    private RelativeLayout networkLayout, fullModeLayout, sdCardLayout;
    private RelativeLayout hiddenLayout;

    private ImageView alarmSoundSwitchIcon;
    private RelativeLayout alarmSoundSwitchLayout;
    private String[] optionLabels;
    private TextView optionText;
    private AlertDialog formatSdDialog;
    PresetDialog.PresetListener presetListener;

/**
 * This is dropped when the screen is not on top. On the UI thread it closes the progress overlay,
 * asks for fresh advanced info so the settings views reload, and shows a toast for success (result
 * 0) or failure.
 */
@Override
            public void onSetVolume(String DID, int result, int value) {
                if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadingDialog2.dismiss();
                        if (deviceInfo2 != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(
                                    deviceInfo2.deviceUid);
                        }
                        if (result == 0) {
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }

                    }
                });
            }

@Override
 public void onSetMicVolume(String DID, int result, int value) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadingDialog2.dismiss();
                        if (deviceInfo2 != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(
                                    deviceInfo2.deviceUid);
                        }
                        if (result == 0) {
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }

                    }
                });
            }

@Override
 public void onStatusChanged(String DID, int result, int value) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadingDialog2.dismiss();
                        if (deviceInfo2 != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(
                                    deviceInfo2.deviceUid);
                        }
                        if (result == 0) {
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }

                    }
                });
            }

@Override
            public void onSetFlip(String DID, int result, int value) {
                if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
                    return;
                }
                runOnUiThread(new Runnable() {

                    public void run() {
                        loadingDialog2.dismiss();
                        if (deviceInfo2 != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(
                                    deviceInfo2.deviceUid);
                        }
                        if (result == 0) {
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }
                    }
                });
            }

/**
 * Unlike the other setters, this checks both that this screen is on top and that the reply is for
 * the camera shown, so replies for other devices are dropped.
 */
@Override
            public void onSetMirror(String DID, int result, int value) {
                boolean isSameCam = DeviceListFragment.isTopActivity(getClass().getSimpleName())
                        && DID.equals(deviceUid);
                if (!isSameCam) {
                    return;
                }
                runOnUiThread(new Runnable() {

                    public void run() {

                        if (result == 0) {
                            showShortToast(R.string.XiuGaiChengGong);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }
                        if (deviceInfo2 != null) {
                            CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(
                                    deviceInfo2.deviceUid);
                        }
                        loadingDialog2.dismiss();
                    }
                });
            }

/**
 * Despite the name, a zero result here is treated as a password change: the new password is stored
 * in memory and in DeviceDb, then after 500 ms the device is marked unauthorized, its P2P link is
 * stopped and the screen closes. Any other result only shows a failure toast.
 */
@Override
            public void onSetRotation(String DID, final int result, int value) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        loadingDialog2.hide();

                        if (result == 0) {
                            // 修改设备密码成功
                            showShortToast(R.string.ChengGongXiuGaiMiMaQZXDL);
                            // newPassword must be set before this callback arrives; otherwise a
                            // null password is written to the database.
                            deviceInfo2.password = newPassword;
                            DeviceDb.getInstance().updateDevice(deviceInfo2.createTime,
                                    deviceInfo2.deviceUid, deviceInfo2.uid, "", "", "admin",
                                    deviceInfo2.password, deviceInfo2.deviceNumber,
                                    deviceInfo2.deviceType, deviceInfo2.isBleConnected);
                            // The 500 ms delay lets the success toast show before the connection
                            // is stopped and the activity finishes.
                            uiHandler.postDelayed(new Runnable() {

                                public void run() {
                                    String unAuthorizeTip = getHelper().getString(R.string.LiXian);
                                    deviceInfo2.bleAddress = unAuthorizeTip;
                                    deviceInfo2.isAuthorized = false;
                                    deviceInfo2.isUnauthorized = true;
                                    deviceInfo2.isShared = false;
                                    // The offline label is written into bleAddress together with
                                    // the auth flags, so the device list shows the device as
                                    // offline until it reconnects.
                                    deviceInfo2.bleTimeout = 3;
                                    CPPPPIPCChannelManagement.getInstance()
                                            .StopPPPP(deviceInfo2.deviceUid);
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
 * On success the Wi-Fi AP list is requested after a 3 s delay, giving the device time to apply the
 * change first. On failure only a toast is shown.
 */
@Override
 public void onSetFrameRate(String DID, int result, int value) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (result == 0) {
                            uiHandler.postDelayed(new Runnable() {

                                public void run() {
                                    CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceInfo2.deviceUid);
                                }
                            }, 3000);
                        } else {
                            showShortToast(R.string.XiuGaiShiBai);
                        }
                    }
                });

            }

/**
 * On success the toasts say formatting is in progress, device list refresh is suppressed and
 * advanced info is requested again. Nothing here turns the suppression back off.
 */
@Override
 public void onSetBitrate(String DID, final int result, int value) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (result == 0) {
                            showShortToast(R.string.GeShiHuaZhong);
                            DeviceListFragment.setSuppressRefresh(true);
                            if (deviceInfo2 != null) {
                                CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(
                                        deviceInfo2.deviceUid);
                            }
                        } else {
                            showShortToast(R.string.GeShiHuaShiBai);
                        }
                    }
                });

            }

/**
 * Runs on the caller's thread and passes the reply to uiHandler as message 1112 (obj = DID, arg1 =
 * result, arg2 = value) without checking which screen is on top.
 */
@Override
            public void onSetPowerFrequency(String DID, int result, int value) {
                Message message = new Message();
                message.what = 1112;
                message.obj = DID;
                message.arg1 = result;
                message.arg2 = value;
                uiHandler.sendMessage(message);
            }

/**
 * Negative codes show a long error toast only before the first result arrives. Once any result is
 * handled, initialized stays true and later errors are silent.
 */
@Override
            public void onResult(final int errorCode) {
                AppLog.logDebugAt("tip", "error Code = " + errorCode);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (errorCode < 0) {
                            if (!initialized) {
                                String error = ErrorCodeRegisterControl.getErrorTipByErrorCode(errorCode);
                                if (error != null) {
                                    ToastDialogUtil.showLongToast(LiveViewCseeCamPlusActivity.this, error);
                                }
                            }
                        }
                        // Code -12 also sets batteryLevel to 2 and sends message 1115 with obj 2,
                        // whether or not this is the first result.
                        if (errorCode == -12) {
                            Message message = uiHandler.obtainMessage(1115);
                            message.obj = 2;
                            batteryLevel = 2;
                            uiHandler.sendMessage(message);
                        }
                        initialized = true;
                    }
                });
            }

/**
 * The dialog is built once and reused. On first creation it is only shown while the activity is
 * visible, while the cached path shows it unconditionally. Confirming sends FormatSD for
 * deviceUid.
 */
private void showFormatSdDialog() {
        if (formatSdDialog != null) {
            formatSdDialog.show();
            return;
        }
        formatSdDialog = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.JingGao))
                .setMessage(getText(R.string.GeShiHuaMingLingJiangYQCSDCardNSYSJJX))
                .setPositiveButton(getText(R.string.QueDing), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        CPPPPIPCChannelManagement.getInstance().FormatSD(deviceUid);
                    }
                })
                .setNegativeButton(getText(R.string.QuXiao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();

        if (activityVisible) {
            formatSdDialog.show();
        }

    }

/**
 * The first audio chunk only creates and configures the encoder and is then discarded. Later
 * chunks are pushed only while isAutoPlay is true.
 */
@Override
    public void onAudioData(byte[] data, int type) {
        if (audioEncoder == null) {
            AppLog.logVerboseAt("main", "audioEncoder ==null");
            audioEncoder = new AudioRecorder(this);
            audioEncoder.setCodec(deviceInfo2, deviceInfo2.getAudioCodec());
            return;
        }
        if (!isAutoPlay) {
            return;
        }
        audioEncoder.pushData(data, type);
    }

/**
 * Copies every cached DeviceInfo field into the settings views. deviceInfo2 and most views must be
 * non-null here; only lightLayout, storageLayout, leftRelative, the uid text and the alarm-sound
 * views are null-checked.
 */
private void refreshDeviceInfoViews() {
        if (deviceNameText != null) {
            deviceNameText.setText(deviceInfo2.uid);
        }
        TextView textView = (TextView) findViewById(R.id.uid_tv);
        if (textView != null) {
            textView.setText(deviceUid);
        }
        textView = (TextView) findViewById(R.id.uid_tv);
        if (textView != null) {
            textView.setText(deviceUid);
        }
        if (snapshot != null) {
            snapshotImage.setImageBitmap(snapshot);
        } else {
            snapshotImage.setImageBitmap(deviceInfo2.getThumbnail());
        }
        if (this.deviceInfo2.getListener() != null) {
            alarmLayout.setVisibility(View.VISIBLE);
            setEnvironmentMode(this.deviceInfo2.getListener().mode);
            alarmTextView.setText(deviceInfo2.getIpAddressSafe());
            alarmDateView.setText(deviceInfo2.getListener().password);
            alarmLocationView.setText(deviceInfo2.getListener().ssid);
            alarmDetailView.setText(deviceInfo2.getListener().host);
        }
        // sdTotalSize is in MB. -1 shows the format prompt, 0 shows no card detected, and other
        // negative values leave the text unchanged. For example, 2048 free of 30720 is shown as
        // "2.0G/30.0G".
        if (deviceInfo2.eventSlotM <= 0) {
            if (deviceInfo2.eventSlotM <= 0) {
                if (deviceInfo2.eventSlotM == -1) {
                    sdCardText.setText("" + (getString(R.string.SDKaGeShiYuSXJBJRWFJX)));
                } else if (deviceInfo2.eventSlotM == 0) {
                    sdCardText.setText("" + (getString(R.string.WeiJianCeDaoSDK)));
                }
            }
        } else {
            sdCardText.setText(String.format("%.1f",
                    (float) deviceInfo2.eventSlotN / 1024.0)
                    + "G/"
                    + String.format("%.1f", (deviceInfo2.eventSlotM / 1024.0))
                    + "G");
        }
        if (deviceInfo2.getPlaybackAbility() > 2) {
            moreIcon = (ImageView) findViewById(R.id.playback_type_img);
            if (moreIcon != null) {
                moreIcon.setVisibility(View.VISIBLE);
            }
        }
        // The SD row stays visible for -1 so the format prompt can be seen; only 0 hides it.
        if (deviceInfo2.eventSlotM != 0) {
            sdCardLayout.setVisibility(View.VISIBLE);
        } else {
            sdCardLayout.setVisibility(View.GONE);
        }
        if (deviceInfo2.optionIndex != -1) {
            // A stored index outside optionLabels is ignored instead of throwing, so an unknown
            // device value leaves the previous label in place.
            if (deviceInfo2.optionIndex < optionLabels.length) {
                optionText.setText(optionLabels[deviceInfo2
                        .optionIndex]);
            }
        }
        if (deviceInfo2.protectionLevel != -1) {
            updateProtectionText(deviceInfo2.protectionLevel);
        }
        // Clamps both levels into the 0..255 seek bar range and writes the clamped value back into
        // deviceInfo2.
        if (deviceInfo2.contrast > 255) {
            deviceInfo2.contrast = 255;
        }
        if (deviceInfo2.contrast < 0) {
            deviceInfo2.contrast = 0;
        }
        if (deviceInfo2.brightness > 255) {
            deviceInfo2.brightness = 255;
        }
        if (deviceInfo2.brightness < 0) {
            deviceInfo2.brightness = 0;
        }
        brightnessSeekBar.setProgress(deviceInfo2.brightness);
        contrastSeekBar.setProgress(deviceInfo2.contrast);


        if (deviceInfo2.getLiteMode() == 1) {
            fullModeLayout.setVisibility(View.GONE);
        } else {
            fullModeLayout.setVisibility(View.VISIBLE);
        }
        if (deviceInfo2.getExtraAbility() == 1) {
            extraLayout.setVisibility(View.VISIBLE);
        } else {
            extraLayout.setVisibility(View.GONE);
        }

        if (deviceInfo2.getStorageAbility() == 1 || deviceInfo2.getCloudAbility() == 1) {

        }

        if (deviceInfo2.getNetworkAbility() == 0) {
            networkLayout.setVisibility(View.GONE);
        } else {
            networkLayout.setVisibility(View.VISIBLE);
        }

        // The default password "admin" turns on a red warning label.
        if ("admin".equals(deviceInfo2.password)) {
            defaultPasswordText.setVisibility(View.VISIBLE);
            defaultPasswordText.setTextColor(getResources().getColor(R.color.red));
        } else {
            defaultPasswordText.setVisibility(View.GONE);
        }
        this.hiddenLayout.setVisibility(View.GONE);
        updateNightMode(deviceInfo2.nightMode);
        updateIrMode(deviceInfo2.nightVision);
        updateMotionSensitivity(deviceInfo2.motionSensitivity);
        updateRotationText(deviceInfo2.rotation);
        setModeSwitch(deviceInfo2.modeSwitch == 1);
        showFlipStatus(deviceInfo2.getRuntimeState());
        setDstSwitch(deviceInfo2.dstSwitch == 1);
        setFrequencyText(deviceInfo2.frequency);
        setPushModeText(deviceInfo2.pushMode);
        setSwitchState(deviceInfo2.switchState);
        tag5Text.setText(deviceInfo2.productName);
        tag1Text.setText(deviceInfo2.firmwareVersion);
        frameRateText.setText(deviceInfo2.softwareVersion);
        bitrateText.setText(deviceInfo2.vendorName);
        if (lightLayout != null) {
            if (deviceInfo2.getLightAbility() == 1
                    || deviceInfo2.getSirenAbility() == 1
                    || DeviceFeatureFlags.isSpecialModel()) {
                if (lightLayout != null) {
                    lightLayout.setVisibility(View.VISIBLE);
                }
            } else {
                if (lightLayout != null) {
                    lightLayout.setVisibility(View.GONE);
                }
            }
        }

        if (storageLayout != null) {

            if (deviceInfo2.getStorageAbility() == 1 || deviceInfo2.getCloudAbility() == 1) {
                storageLayout.setVisibility(View.VISIBLE);
            } else {
                storageLayout.setVisibility(View.GONE);
            }
        }

        if (leftRelative != null) {
            if (hasPtz) {
                leftRelative.setVisibility(View.VISIBLE);
            } else {
                leftRelative.setVisibility(View.GONE);
            }
        }

        alarmSoundSwitchLayout = (RelativeLayout) findViewById(R.id.bitAlarmSoundSwitch_change_rl);

        if (alarmSoundSwitchLayout != null) {
            alarmSoundSwitchLayout.setOnClickListener(this);
        }

        if (alarmSoundSwitchLayout != null) {

            if (deviceInfo2.getAlarmSoundAbility() == 1) {
                alarmSoundSwitchLayout.setVisibility(View.VISIBLE);
            } else {
                alarmSoundSwitchLayout.setVisibility(View.GONE);
            }
        }


        // Looked up again on every refresh. The switch image is set from isAlarmOn, not from a
        // device field.
        alarmSoundSwitchIcon = (ImageView) findViewById(R.id.bitAlarmSoundSwitch_iv);
        if (alarmSoundSwitchIcon != null){
            setSettingSwitchImage(isAlarmOn);
        }

    }
   private LinearLayout controllerLayout;
   
   private LinearLayout captureLayout;
   AVIOCTRLDEFs.SWifiAp wifiAp;
   private boolean dialogShown;
   int viewWidth;
   int viewHeight;
   int viewCount;
   int currentChannel;
   /**
    * View mode ids. MODE_INIT is -1 and the others run from 101 to 108. They are compared with
    * viewMode and must stay distinct.
    */
   private static final int MODE_INIT = -1;
   private static final int MODE_MENU = 106;
   private static final int MODE_FOUR_CONTROLLER = 107;
   private static final int MODE_NINE_CONTROLLER = 108;
   private static final int MODE_MONITOR = 101;
   private static final int MODE_FULLSCREEN_MONITOR = 102;
   private static final int MODE_SCREENSHOT = 103;
   private static final int MODE_SETTING = 104;
   private static final int MODE_PHOTO =105 ;
   /**
    * Switches the portrait screen to one view mode by showing and hiding the panels for it. Every
    * panel is null-checked because any of them may not be bound yet. Landscape and a matching
    * device model are handled before the mode is looked at, so in those cases viewMode is left
    * unchanged.
    */
   private void applyViewMode(int mode) {
       // On this device model the method does nothing at all, including not updating viewMode.
       if (DeviceFeatureFlags.isModel53Alt2()) {
           return;
       }

       // In landscape the mode argument is ignored. Each call only closes the alarm overlay and
       // flips the timeline between shown and hidden. Views are rebound only when the timeline
       // becomes visible.
       if (isLandscape) {
           if (landscapeAlarmLayout != null && landscapeAlarmLayout.getVisibility() == View.VISIBLE) {
               landscapeAlarmLayout.setVisibility(View.GONE);
           }
           if (findViewById(R.id.timelineView).getVisibility() != View.VISIBLE) {
               findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
               bindViewsFromActivity();
           } else {
               findViewById(R.id.timelineView).setVisibility(View.GONE);
           }
           return;
       }

       // Asking again for the mode already showing, with autoScroll off, never reaches the layout
       // switch below. It either redirects to the four-controller mode on devices flagged for it
       // (unless that mode is the one showing), or sets fullscreen again; it never calls itself.
       if (!autoScroll && mode == viewMode) {
           if (DeviceFeatureFlags.isControllerDefault() && mode != MODE_FOUR_CONTROLLER) {
               applyViewMode(MODE_FOUR_CONTROLLER);
           } else if (viewMode == MODE_FULLSCREEN_MONITOR) {
               setFullscreen(true);
           }
           return;
       }

       // Only fullscreen monitor mode turns fullscreen on. Every other mode, including MODE_INIT,
       // turns it off.
       if (mode == MODE_FULLSCREEN_MONITOR) {
           setFullscreen(true);
       } else {
           setFullscreen(false);
       }

       setWifiPanelVisible(false);

       // Pending message 105 is dropped before viewMode changes, so a message queued under the old
       // mode is not handled after the switch.
       musicHandler.removeMessages(105);
       // viewMode is set before the switch runs, so code called from a case, such as
       // initLivePhotoPanel, already sees the new mode.
       viewMode = mode;
       switch (mode) {
           case MODE_MENU:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.VISIBLE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               break;
           case MODE_MONITOR:
               initLivePhotoPanel();
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.VISIBLE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               // Images are only reloaded when no recording is running.
               if (!recordManager.isRecording()) {
                   loadImagesAsync();
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               break;
           // Views are rebound before any visibility is set, so the panels changed below are the
           // ones currently in the activity.
           case MODE_FULLSCREEN_MONITOR:
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               bindViewsFromActivity();
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.VISIBLE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               DeviceInfo deviceInfo = this.deviceInfo2;
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               break;
           case MODE_SCREENSHOT:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.VISIBLE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.GONE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               break;
           case MODE_SETTING:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.VISIBLE);
               }
               if (hintLayout != null) {
                   // The PTZ hint is shown only for devices without PTZ support and with a PTZ
                   // mode other than 1.
                   if (hasPtz || this.deviceInfo2.getPtzMode() == 1) {
                       hintLayout.setVisibility(View.GONE);
                   } else {
                       hintLayout.setVisibility(View.VISIBLE);
                   }
               }
               if (colorBar != null) {
                   colorBar.setVisibility(View.GONE);
               }
               if (!isLandscape && extraLayout != null) {
                   extraLayout.setVisibility(View.GONE);
               }
               // The PTZ control is made visible in settings and both controller modes.
               // setDisEnable(true) is applied before it is shown.
               if (ptzControlView != null) {
                   ptzControlView.setDisEnable(true);
                   ptzControlView.setVisibility(View.VISIBLE);
               }
               if (extraLayout != null) {
                   extraLayout.setVisibility(View.GONE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               if (!hasPtz && this.deviceInfo2.getPtzMode() != 1 && dateText != null) {
                   dateText.setVisibility(View.GONE);
                   hintLayout.setVisibility(View.GONE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               // Runs after all panels are set, so the preset view updates inside a visible preset
               // container.
               updatePresetView();
               break;
           case MODE_FOUR_CONTROLLER:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (hintLayout != null) {
                   if (hasPtz || this.deviceInfo2.getPtzMode() == 1) {
                       hintLayout.setVisibility(View.GONE);
                   } else {
                       hintLayout.setVisibility(View.GONE);
                   }
               }
               if (colorBar != null) {
                   colorBar.setVisibility(View.GONE);
               }
               if (!isLandscape && extraLayout != null) {
                   extraLayout.setVisibility(View.GONE);
               }
               if (ptzControlView != null) {
                   ptzControlView.setDisEnable(true);
                   ptzControlView.setVisibility(View.VISIBLE);
               }
               if (extraLayout != null) {
                   extraLayout.setVisibility(View.GONE);
               }
               if (!hasPtz && this.deviceInfo2.getPtzMode() != 1 && dateText != null) {
                   dateText.setVisibility(View.GONE);
                   hintLayout.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               break;
           case MODE_NINE_CONTROLLER:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (hintLayout != null) {
                   if (hasPtz || this.deviceInfo2.getPtzMode() == 1) {
                       hintLayout.setVisibility(View.GONE);
                   } else {
                       hintLayout.setVisibility(View.GONE);
                   }
               }
               if (colorBar != null) {
                   colorBar.setVisibility(View.GONE);
               }
               if (!isLandscape && extraLayout != null) {
                   extraLayout.setVisibility(View.GONE);
               }
               if (ptzControlView != null) {
                   ptzControlView.setDisEnable(true);
                   ptzControlView.setVisibility(View.VISIBLE);
               }
               if (extraLayout != null) {
                   extraLayout.setVisibility(View.GONE);
               }
               if (!hasPtz && this.deviceInfo2.getPtzMode() != 1 && dateText != null) {
                   dateText.setVisibility(View.GONE);
                   hintLayout.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               break;
           case MODE_PHOTO:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (bottomBar2 != null) {
                   bottomBar2.setVisibility(View.VISIBLE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               // Entering photo mode asks the device for its current music play status using
               // deviceUid.
               CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(deviceUid);
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               break;
           // This is the only mode that shows the loading panel and the battery-side panel. Every
           // other mode hides both.
           case MODE_INIT:
               if (batteryVisible && leftPanel2 != null) {
                   leftPanel2.setVisibility(View.VISIBLE);
               }
               if (footerBar != null) {
                   footerBar.setVisibility(View.GONE);
               }
               if (bottomLayout != null) {
                   bottomLayout.setVisibility(View.GONE);
               }
               if (mPlaybackFunLayout != null) {
                   mPlaybackFunLayout.setVisibility(View.GONE);
               }
               if (bottomFrame != null) {
                   bottomFrame.setVisibility(View.VISIBLE);
               }
               if (headerLayout != null) {
                   headerLayout.setVisibility(View.VISIBLE);
               }
               if (captureLayout != null) {
                   captureLayout.setVisibility(View.GONE);
               }
               if (presetContainer != null) {
                   presetContainer.setVisibility(View.GONE);
               }
               if (menuPanel != null) {
                   menuPanel.setVisibility(View.GONE);
               }
               if (controllerLayout != null) {
                   controllerLayout.setVisibility(View.GONE);
               }
               if (loadingPanel != null) {
                   loadingPanel.setVisibility(View.VISIBLE);
               }
               break;
       }
   }
   /**
    * Fills menuItems in a fixed order of six entries: device info, storage, image, alarm, network,
    * volume. The list must already exist, because items are appended to it, not replaced. It also
    * loads the time zone names used elsewhere in this activity.
    */
   private void initMenuItems()
   {
	   SettingMenuItem ci;
	   
	   ci = new SettingMenuItem(getString(R.string.SheBeiXinXi), R.drawable.live_equipment);
	   settingMenuItems.add(ci);
	   ci = new SettingMenuItem(getString(R.string.CunChuSheZhi), R.drawable.live_icon_memory);
	   settingMenuItems.add(ci);
	   ci = new SettingMenuItem(getString(R.string.TuXiangSheZhi), R.drawable.live_iconalbum);
	   settingMenuItems.add(ci);
	   ci = new SettingMenuItem(getString(R.string.GaoJingSheZhi), R.drawable.live_icongive);
	   settingMenuItems.add(ci);
	   ci = new SettingMenuItem(getString(R.string.WangLuoSheZhi), R.drawable.live_icon_int);
		settingMenuItems.add(ci);
	   ci = new SettingMenuItem(getString(R.string.YinLiangDiaoJie), R.drawable.live_icon_mute);
	   settingMenuItems.add(ci);
	   
	   timeZoneNames = getResources().getStringArray(R.array.TimeZoneList);
   }
  
  	
  private String timeZoneNames[];
  
  /**
   * Opens time zone selection with the device user, uid and current time zone index. The result
   * comes back with request code 0.
   */
  private void openTimezoneSelect(){
	  Intent intent=new Intent();
	  Bundle b=new Bundle();
	  b.putString("dev_uuid", deviceInfo2.user);
	  b.putString("dev_uid", deviceInfo2.deviceUid);
	  b.putInt("TimezoneIndex", deviceInfo2.timeZone );
	  intent.putExtras(b);
	  intent.setClass(this, SelectTimezoneYLianIpcActivity.class);
	  startActivityForResult(intent, 0);
  }
	private AlertDialog setPasswordDialog;
	private EditTextDrawable newPasswordEdit;

  /**
   * Builds a new dialog on every call and keeps it in setPasswordDialog. Both fields must be
   * non-empty and equal. The device's stored password is then sent as the current one, with the
   * entered value as the new one.
   */
  private void showSetPasswordDialog(final DeviceInfo device){
	  setPasswordDialog=new AlertDialog.Builder(this).create();
	  final AlertDialog dialog = setPasswordDialog;
	  LayoutInflater inflater=dialog.getLayoutInflater();
	  View dialogView = inflater.inflate(R.layout.item_camera_pwd_change, null);
	  dialog.setView(dialogView);
	  final EditText oldPwdEdit = (EditText) dialogView.findViewById(R.id.camera_old_pwd_et);
	  newPasswordEdit = (EditTextDrawable) dialogView.findViewById(R.id.camera_new_pwd_et);
	  TextView cancel = (TextView) dialogView.findViewById(R.id.name_change_cancel);
	  TextView ok = (TextView) dialogView.findViewById(R.id.name_change_ok);
	  TextView  titleTV= (TextView) dialogView.findViewById(R.id.setting_title_tv);
	  if (DeviceFeatureFlags.isModel40()) {
		  titleTV.setText(R.string.ChuShiMiMaQingXiuG);
	  }
	  newPasswordEdit.setCompoundDrawables(null, null, null, null);
	  newPasswordEdit.setHint(R.string.QingZaiCiShuRuMiM);
	  oldPwdEdit.setHint(R.string.QingShuRuXinMiMa);
	  ok.setOnClickListener(new OnClickListener () {
		  @Override
		  public void onClick(View v) {
			  String oldPassword = oldPwdEdit.getText().toString();
			  String newPassword = newPasswordEdit.getText().toString();
			  // An empty field shows a prompt and leaves the dialog open.
			  if (oldPwdEdit.length() == 0 || newPassword.length() == 0) {
				getHelper().showToast(R.string.QingWanShanXinXi);
			} else {
			  	if(oldPassword.equals(newPassword)){
			  		if (device!= null) {
			  			CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(device.deviceUid ,device.password, newPassword    ) ;
			  		}
			  		// The new password is kept on the activity, so the reply handled behind the
			  		// loading overlay can use it.
			  		LiveViewCseeCamPlusActivity.this.newPassword = newPassword;
			  		loadingDialog2.show();
					dialog.dismiss();
			  	}
			  	else{
					ToastDialogUtil.showToastWithDuration(LiveViewCseeCamPlusActivity.this, R.string.LiangCiShuRuDeXinMMBYZ, 0);
			  	}
			}		
		  }
	  });
	  cancel.setOnClickListener(new OnClickListener () {
		  
		  @Override
		  public void onClick(View v) {
			dialog.dismiss();
		  }
		});
	  	// The dialog is shown only if it is not already showing.
	  	if (!dialog.isShowing()) {
			dialog.show();	
		}
	  }
  /**
   * Creates the dialog once and reuses it on later calls, keeping whatever was last typed. On
   * first creation it is shown only while the activity is visible.
   */
  private void showChangePasswordDialog2() {
		if(alertDialog!=null){
			alertDialog.show() ;
			return ;
		}
		alertDialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater =alertDialog.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.item_camera_pwd_change, null);
		alertDialog.setView(dialogView);
		final EditText oldPwdEdit = (EditText) dialogView.findViewById(R.id.camera_old_pwd_et);
		 newPasswordEdit = (EditTextDrawable) dialogView.findViewById(R.id.camera_new_pwd_et); 
		TextView cancel = (TextView) dialogView.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) dialogView.findViewById(R.id.name_change_ok);
		
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPassword = oldPwdEdit.getText().toString();
				String newPassword = newPasswordEdit.getText().toString();
				if (oldPwdEdit.length() == 0 || newPassword.length() == 0) {
					getHelper().showToast(R.string.QingWanShanXinXi);
				} else {
					// Checks run in order: the old password must match the stored one, then the
					// new password must differ from it. Only then is the change request sent.
					if (!oldPassword.equals(deviceInfo2.password)) {
						showShortToast(R.string.JiuMiMaShuRuCuoW);
					} else if (oldPassword.equals(newPassword)) {
						showShortToast(R.string.XinJiuMiMaYiZhi);
					} else {
						if (deviceInfo2 != null) {
							CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(deviceInfo2.deviceUid ,oldPassword, newPassword    ) ;
						}
						LiveViewCseeCamPlusActivity.this.newPassword = newPassword;
						// The dialog is closed before the loading overlay appears, so the overlay
						// is not shown behind it.
						alertDialog.dismiss();
						loadingDialog2.show();
					}
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
		// Adds the show and hide password toggle to the new password field only. The old password
		// field gets none.
		new PasswordVisibilityHelper(this, newPasswordEdit).setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
		if (activityVisible) {
			alertDialog.show();	
		}
	}
  private boolean autoScroll;
	MyHorizontalScrollView timeScrollView;
	private ImageView ivProtectionSwitch;
	private ImageView ivMotionSwitch;
	private RelativeLayout layoutMotionSensitivity;
	private TextView tvMotionSensitivity;
	private TextView tvNightMode;
	private TextView tvIrMode;
	private TextView tvRotation;
	private byte[] recordTimeParams;
	private RelativeLayout layoutRecordSchedule;
	private TextView tvRecordMode;
	private AlertDialog recordModeDialog;
	private AlertDialog motionSensitivityDialog;
	private AlertDialog nightModeDialog;
	private AlertDialog irModeDialog;
	TextView tv_txzs_close;
	RelativeLayout rl2_txzs_close_jl;
	int channel;
	int quality;
	boolean flag;
	AVIOCTRLDEFs.PtzInfoEventStruct ptzInfoEvent;
	private boolean showSnapShot;

	/**
	 * The dialog is built every time but shown only while activityVisible, so a call made when the
	 * activity is not visible builds the dialog and discards it.
	 */
	private void showRecordDialog() {
		recordModeDialog = new AlertDialog.Builder(this).create();
		View view = recordModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		recordModeDialog.setView(view);
		TextView tv_tishi = view.findViewById(R.id.setting_title_tv);
		TextView tv_qiangzhibaiguan = view.findViewById(R.id.options01_tv);
		TextView tv_hongwaiyeshi = view.findViewById(R.id.options02_tv);
		TextView tv_zhinengquancai = view.findViewById(R.id.options03_tv);
		tv_tishi.setText(getString(R.string.LuXiangSheZhi));
		tv_qiangzhibaiguan.setText(getString(R.string.GuanBi));
		// Each row used here is made visible explicitly; rows not set keep the visibility given by
		// the shared layout.
		tv_qiangzhibaiguan.setVisibility(View.VISIBLE);
		tv_hongwaiyeshi.setText(getString(R.string.QuanTianHouLuXiang));
		tv_hongwaiyeshi.setVisibility(View.VISIBLE);
		tv_zhinengquancai.setText(getString(R.string.BaoJingLuXiang));
		tv_zhinengquancai.setVisibility(View.VISIBLE);
		// Only the row matching the current value is highlighted; a value outside 0 to 2 leaves
		// all rows plain.
		if (deviceInfo2.recordMode == 0) {
			tv_qiangzhibaiguan.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.recordMode == 1) {
			tv_hongwaiyeshi.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.recordMode == 2) {
			tv_zhinengquancai.setTextColor(getResources().getColor(R.color.blue_light));
		}

		// the chosen record mode goes into the first 4 bytes of the record parameters
		tv_qiangzhibaiguan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (recordTimeParams != null) {
					// Only the first 4 bytes are overwritten, little-endian; the rest of the last
					// received parameter block is sent back unchanged. With no block received yet,
					// nothing is sent and the dialog just closes.
					System.arraycopy(Packet.intToByteArray_Little(0), 0, recordTimeParams, 0, 4);
					CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo2.deviceUid, recordTimeParams, 64);
					loadingDialog2.show();
				}
				recordModeDialog.dismiss();
			}
		});


		tv_hongwaiyeshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (recordTimeParams != null) {
					// Code 7 is what the "all day" row writes. For example,
					// Packet.intToByteArray_Little(7) puts 7 in byte 0 and zeros in bytes 1 to 3.
					System.arraycopy(Packet.intToByteArray_Little(7), 0, recordTimeParams, 0, 4);
					CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo2.deviceUid, recordTimeParams, 64);
					loadingDialog2.show();
				}
				recordModeDialog.dismiss();
			}
		});

		tv_zhinengquancai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (recordTimeParams != null) {
					// Code 3 is what the "alarm" row writes.
					System.arraycopy(Packet.intToByteArray_Little(3), 0, recordTimeParams, 0, 4);
					CPPPPIPCChannelManagement.getInstance().SetRecordTimeParam(deviceInfo2.deviceUid, recordTimeParams, 64);
					loadingDialog2.show();
				}
				recordModeDialog.dismiss();
			}
		});
		if (activityVisible) {
			recordModeDialog.show();
		}
	}

	/**
	 * Only code 1 shows the record schedule row; codes 0 and 2 hide it, and other codes change
	 * nothing.
	 */
	private void updateProtectionText(int param) {
		if (param == 0) {//关闭
			tvRecordMode.setText(getString(R.string.GuanBi));
			layoutRecordSchedule.setVisibility(View.GONE);
		} else if (param == 1) {//全天候录像
			layoutRecordSchedule.setVisibility(View.VISIBLE);
			tvRecordMode.setText(getString(R.string.QuanTianHouLuXiang));
		} else if (param == 2) {//报警录像
			tvRecordMode.setText(getString(R.string.BaoJingLuXiang));
			layoutRecordSchedule.setVisibility(View.GONE);
		}
	}

	/**
	 * Codes are inverted: 0 means on and sets isActive, and 1 means off. Any other code only
	 * updates isActive and logs.
	 */
	private void updateProtectionSwitch(int param, boolean happen) {
		// isActive is set before the null check on the image, so it tracks the code even when the
		// switch view is absent.
		isActive = param == 0;
		AppLog.logDebugAt("", "protectionType:" + param);
		if (param == 1) {//关闭 code 1
			if (ivProtectionSwitch != null)
				ivProtectionSwitch.setImageResource(R.drawable.setting_switch_off);
			// The sound plays only for a change that happened after data was received, so the
			// initial state shown on load stays silent.
			if (happen && dataReceived && DeviceFeatureFlags.isSoundEnabled()) {
				mediaPlayer = MediaPlayer.create(this, UbiaApplication.getSwitchOffSound());
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			}
		} else if (param == 0) {//打开 code 0
			if (ivProtectionSwitch != null)
				ivProtectionSwitch.setImageResource(R.drawable.setting_switch_on);
			if (happen && dataReceived && DeviceFeatureFlags.isSoundEnabled()) {
				mediaPlayer = MediaPlayer.create(this, UbiaApplication.getSwitchOnSound());
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
			}
		}
	}

	/**
	 * param fills the first field of the message and the remaining fields are zero.
	 */
	private void sendSensorAlarmParam(int param) {
		loadingDialog2.show();
		byte[] bytes = AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(param, 0, 0, 0, Packet.intToByteArray_Little(0));
		CPPPPIPCChannelManagement.getInstance().Write433Data(deviceInfo2.deviceUid, 8458, bytes, 16);
	}

	/**
	 * This flips the on/off flag cfgEi and resends the current sensitivity eventSlotS with it. Any
	 * cfgEi other than 0 counts as on, so it is sent as 0.
	 */
	private void toggleMotionDetect() {
		loadingDialog2.show();
		if (deviceInfo2.mdtEnable == 0) {//打开
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo2.deviceUid, deviceInfo2.motionSensitivity, 1);
		} else {//关闭
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo2.deviceUid, deviceInfo2.motionSensitivity, 0);
		}
	}

	/**
	 * The sensitivity row is shown only while motion detection is on.
	 */
	private void updateMotionSwitch(boolean param) {
		if (param) {//打开
			ivMotionSwitch.setImageResource(R.drawable.setting_switch_on);
			layoutMotionSensitivity.setVisibility(View.VISIBLE);
		} else {//关闭
			ivMotionSwitch.setImageResource(R.drawable.setting_switch_off);
			layoutMotionSensitivity.setVisibility(View.GONE);
		}
	}

	//移动侦测
	private void updateMotionSensitivity(int param) {
		// Levels 0 to 4 run from lowest to highest. Any other value leaves the text as it was.
		if (param == 0) {
			tvMotionSensitivity.setText(getString(R.string.ZuiDi));
		} else if (param == 1) {
			tvMotionSensitivity.setText(getString(R.string.Di));
		} else if (param == 2) {
			tvMotionSensitivity.setText(getString(R.string.Zhong));
		} else if (param == 3) {
			tvMotionSensitivity.setText(getString(R.string.Gao));
		} else if (param == 4) {
			tvMotionSensitivity.setText(getString(R.string.ZuiGao));
		}
		// The switch and the sensitivity row visibility are re-derived from cfgEi on every
		// sensitivity update. Only cfgEi == 1 counts as on.
		updateMotionSwitch(deviceInfo2.mdtEnable == 1);
	}

	private void showMotionSensitivityDialog() {
		motionSensitivityDialog = new AlertDialog.Builder(this).create();
		View view = motionSensitivityDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		motionSensitivityDialog.setView(view);
		TextView tv_tishi = view.findViewById(R.id.setting_title_tv);
		TextView tv_zuidi = view.findViewById(R.id.options01_tv);
		TextView tv_di = view.findViewById(R.id.options02_tv);
		TextView tv_zhong = view.findViewById(R.id.options03_tv);
		TextView tv_gao = view.findViewById(R.id.options04_tv);
		TextView tv_zuigao = view.findViewById(R.id.options05_tv);
		tv_tishi.setText(getString(R.string.YiDongZhenCe));
		tv_zuidi.setText(getString(R.string.ZuiDi));
		tv_zuidi.setVisibility(View.VISIBLE);
		tv_di.setText(getString(R.string.Di));
		tv_di.setVisibility(View.VISIBLE);
		tv_zhong.setText(getString(R.string.Zhong));
		tv_zhong.setVisibility(View.VISIBLE);
		tv_gao.setText(getString(R.string.Gao));
		tv_gao.setVisibility(View.VISIBLE);
		tv_zuigao.setText(getString(R.string.ZuiGao));
		tv_zuigao.setVisibility(View.VISIBLE);
		// The highlight follows eventSlotS, the same field setMotionSensitivity compares against.
		if (deviceInfo2.motionSensitivity == 0) {
			tv_zuidi.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.motionSensitivity == 1) {
			tv_di.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.motionSensitivity == 2) {
			tv_zhong.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.motionSensitivity == 3) {
			tv_gao.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.motionSensitivity == 4) {
			tv_zuigao.setTextColor(getResources().getColor(R.color.blue_light));
		}

		tv_zuidi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setMotionSensitivity(0);
				motionSensitivityDialog.dismiss();
			}
		});

		tv_di.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setMotionSensitivity(1);
				motionSensitivityDialog.dismiss();
			}
		});

		tv_zhong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setMotionSensitivity(2);
				motionSensitivityDialog.dismiss();
			}
		});


		tv_gao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setMotionSensitivity(3);
				motionSensitivityDialog.dismiss();
			}
		});

		tv_zuigao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setMotionSensitivity(4);
				motionSensitivityDialog.dismiss();
			}
		});
		if (activityVisible) {
			motionSensitivityDialog.show();
		}
	}

	/**
	 * No request and no loading overlay are made when the chosen level equals the current one. The
	 * current cfgEi is sent unchanged with the new level.
	 */
	private void setMotionSensitivity(int param) {
		if (deviceInfo2.motionSensitivity != param) {
			loadingDialog2.show();
			CPPPPIPCChannelManagement.getInstance().SetMotiondetectParam(deviceInfo2.deviceUid, param, deviceInfo2.mdtEnable);
		}
	}

	/**
	 * Model type 1 uses different labels for the same codes 2, 1 and 0. The stored and sent values
	 * do not depend on the model.
	 */
	private void updateNightMode(int param) {
		if (deviceInfo2.getModelType() == 1) {
			if (param == 2) {
				tvNightMode.setText(getString(R.string.QiangZhiBaiGuang));
			} else if (param == 1) {
				tvNightMode.setText(getString(R.string.HongWaiYeShi));
			} else if (param == 0) {
				tvNightMode.setText(getString(R.string.ZhiNengQuanCai));
			}
		} else {
			if (param == 2) {
				tvNightMode.setText(getString(R.string.BaiTianMoShi));
			} else if (param == 1) {
				tvNightMode.setText(getString(R.string.YeJianMoShi));
			} else if (param == 0) {
				tvNightMode.setText(getString(R.string.ZiDong));
			}
		}
	}

	private void updateIrMode(int param) {
		if (param == 0) {
			tvIrMode.setText(getString(R.string.ZiDong));
		} else if (param == 1) {
			tvIrMode.setText(getString(R.string.QiangKai));
		} else if (param == 2) {
			tvIrMode.setText(getString(R.string.QiangGuan));
		}
		// Code 3 can only be displayed here; the dialog offers only 0 to 2.
		if (param == 3) {
			tvIrMode.setText(getString(R.string.Max));
		}
	}


	private void showNightModeDialog() {
		nightModeDialog = new AlertDialog.Builder(this).create();
		View view = nightModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		nightModeDialog.setView(view);
		TextView tv_tishi = view.findViewById(R.id.setting_title_tv);
		TextView tv_qiangzhibaiguang = view.findViewById(R.id.options01_tv);
		TextView tv_hongwaiyeshi = view.findViewById(R.id.options02_tv);
		TextView tv_zhinengquancai = view.findViewById(R.id.options03_tv);
		tv_tishi.setText(getString(R.string.ChangJingMoShi));

		if (deviceInfo2.getModelType() == 1) {
			tv_qiangzhibaiguang.setText(getString(R.string.QiangZhiBaiGuang));
			tv_qiangzhibaiguang.setVisibility(View.VISIBLE);
			tv_hongwaiyeshi.setText(getString(R.string.HongWaiYeShi));
			tv_hongwaiyeshi.setVisibility(View.VISIBLE);
			tv_zhinengquancai.setText(getString(R.string.ZhiNengQuanCai));
			tv_zhinengquancai.setVisibility(View.VISIBLE);
		} else {
			tv_qiangzhibaiguang.setText(getString(R.string.BaiTianMoShi));
			tv_qiangzhibaiguang.setVisibility(View.VISIBLE);
			tv_hongwaiyeshi.setText(getString(R.string.YeJianMoShi));
			tv_hongwaiyeshi.setVisibility(View.VISIBLE);
			tv_zhinengquancai.setText(getString(R.string.ZiDong));
			tv_zhinengquancai.setVisibility(View.VISIBLE);
		}

		// The rows are listed in the order 2, 1, 0, so the first row maps to code 2, matching
		// setNightMode below.
		if (deviceInfo2.nightVision == 2) {
			tv_qiangzhibaiguang.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.nightVision == 1) {
			tv_hongwaiyeshi.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.nightVision == 0) {
			tv_zhinengquancai.setTextColor(getResources().getColor(R.color.blue_light));
		}

		tv_qiangzhibaiguang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setNightMode(2);
				nightModeDialog.dismiss();
			}
		});


		tv_hongwaiyeshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setNightMode(1);
				nightModeDialog.dismiss();
			}
		});

		tv_zhinengquancai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setNightMode(0);
				nightModeDialog.dismiss();
			}
		});
		if (activityVisible) {
			nightModeDialog.show();
		}
	}

	private void showIrModeDialog() {
		irModeDialog = new AlertDialog.Builder(this).create();
		View view = irModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
		irModeDialog.setView(view);
		TextView tv_tishi = view.findViewById(R.id.setting_title_tv);
		TextView tv_qiangzhibaiguang = view.findViewById(R.id.options01_tv);
		TextView tv_hongwaiyeshi = view.findViewById(R.id.options02_tv);
		TextView tv_zhinengquancai = view.findViewById(R.id.options03_tv);
		tv_tishi.setText(getString(R.string.HongWaiDengMoShi));

		tv_qiangzhibaiguang.setText(getString(R.string.ZiDong));
		tv_qiangzhibaiguang.setVisibility(View.VISIBLE);
		tv_hongwaiyeshi.setText(getString(R.string.QiangKai));
		tv_hongwaiyeshi.setVisibility(View.VISIBLE);
		tv_zhinengquancai.setText(getString(R.string.QiangGuan));
		tv_zhinengquancai.setVisibility(View.VISIBLE);

		// The first row maps to 0 (auto), the second to 1 and the third to 2, the same codes
		// passed to setIrLed.
		if (deviceInfo2.cfgEj == 0) {
			tv_qiangzhibaiguang.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.cfgEj == 1) {
			tv_hongwaiyeshi.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (deviceInfo2.cfgEj == 2) {
			tv_zhinengquancai.setTextColor(getResources().getColor(R.color.blue_light));
		}

		tv_qiangzhibaiguang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setIrLed(0);
				irModeDialog.dismiss();
			}
		});


		tv_hongwaiyeshi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setIrLed(1);
				irModeDialog.dismiss();
			}
		});

		tv_zhinengquancai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setIrLed(2);
				irModeDialog.dismiss();
			}
		});
		if (activityVisible) {
			irModeDialog.show();
		}
	}

	// -1 means the current mode is not known yet
	private void setNightMode(int param) {
		if (deviceInfo2.nightVision != -1 && deviceInfo2.nightVision != param) {
			loadingDialog2.show();
			CPPPPIPCChannelManagement.getInstance().SetIRParam(deviceInfo2.deviceUid, param);
		}
	}

	/**
	 * Same rule as setNightMode: cfgEj of -1 means unknown, and an unchanged value sends nothing.
	 */
	private void setIrLed(int param) {
		if (deviceInfo2.cfgEj != -1 && deviceInfo2.cfgEj != param) {
			loadingDialog2.show();
			CPPPPIPCChannelManagement.getInstance().SetIRLedParam(deviceInfo2.deviceUid, param);
		}
	}

	/**
	 * The QR code is drawn for deviceUid, not deviceInfo2.deviceUid.
	 */
	private void showQrCodeDialog() {
		qrCodeDialog = new AlertDialog.Builder(this).create();
		View view = qrCodeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_qrcode, null);
		qrCodeDialog.setView(view);
		ImageView qrImage = view.findViewById(R.id.fq_code_iv);
		showQrCode(deviceUid, qrImage);
		if (activityVisible) {
			qrCodeDialog.show();
		}
	}

	/**
	 * Code 2 is the horizontal flip and 1 the vertical flip; the checks are not in numeric order.
	 */
	private void updateRotationText(int param) {
		if (param == 0) {//正常
			tvRotation.setText(getString(R.string.ZhengChang));
		} else if (param == 2) {//水平翻转
			tvRotation.setText(getString(R.string.ShuiPingFanZhuan));
		} else if (param == 1) {//垂直翻转
			tvRotation.setText(getString(R.string.ChuiZhiFanZhuan));
		} else if (param == 3) {//水平加垂直翻转
			tvRotation.setText(getString(R.string.TongShiFanZhuan));
		}
	}
    int currentPage;
    int pageSize;
    FrameLayout frameLayout3;
    private ImageView wifiSignalIconAlt;
    private RelativeLayout wifiPanel;
    private ImageView wifiSignalIcon;
    private ImageView wifiLockIcon;
    private AlertDialog flipDialog;
    private AlertDialog installDialog;
    String text;
    private boolean hasAudio2;
    private List<RecordItem> allImages;
    private TreeMap<String, ArrayList<RecordItem>> imagesByDate;
    int lastDeviceId;
    float scale;

    private void showFlipDialog() {
        flipDialog = new AlertDialog.Builder(this).create();
        View view = flipDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.item_ipc_setting_choose, (ViewGroup) null);
        flipDialog.setView(view);
        TextView titleView = (TextView) view.findViewById(com.velbevo.ysee.R.id.setting_title_tv);
        final TextView normalOption = (TextView) view.findViewById(com.velbevo.ysee.R.id.options01_tv);
        final TextView horizontalOption = (TextView) view.findViewById(com.velbevo.ysee.R.id.options02_tv);
        final TextView verticalOption = (TextView) view.findViewById(com.velbevo.ysee.R.id.options03_tv);
        final TextView bothOption = (TextView) view.findViewById(com.velbevo.ysee.R.id.options04_tv);
        titleView.setText(this.getString(com.velbevo.ysee.R.string.YingXiangFanZhuan) + " " + this.getText(com.velbevo.ysee.R.string.XuanZe));
        normalOption.setText(this.getString(com.velbevo.ysee.R.string.ZhengChang));
        normalOption.setVisibility(View.VISIBLE);
        horizontalOption.setText(this.getString(com.velbevo.ysee.R.string.ShuiPingFanZhuan));
        horizontalOption.setVisibility(View.VISIBLE);
        verticalOption.setText(this.getString(com.velbevo.ysee.R.string.ChuiZhiFanZhuan));
        verticalOption.setVisibility(View.VISIBLE);
        bothOption.setText(this.getString(com.velbevo.ysee.R.string.TongShiFanZhuan));
        bothOption.setVisibility(View.VISIBLE);
        // The current flip mode is highlighted; 0 is normal, 2 horizontal, 1 vertical and 3 both,
        // matching the values passed to applyVideoMode below.
        if (deviceInfo2.videoMode == 0) {
            normalOption.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
        } else if (deviceInfo2.videoMode == 2) {
            horizontalOption.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
        } else if (deviceInfo2.videoMode == 1) {
            verticalOption.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
        } else if (deviceInfo2.videoMode == 3) {
            bothOption.setTextColor(getResources().getColor(com.velbevo.ysee.R.color.blue_light));
        }

        normalOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyVideoMode(0);
                flipDialog.dismiss();
            }
        });
        horizontalOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyVideoMode(2);
                flipDialog.dismiss();
            }
        });
        verticalOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyVideoMode(1);
                flipDialog.dismiss();
            }
        });
        bothOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyVideoMode(3);
                flipDialog.dismiss();
            }
        });

        // The dialog is built every time but shown only while the activity is visible, which
        // avoids showing it on an activity that has gone to the background.
        if (activityVisible) {
            flipDialog.show();
        }
    }

    private void showFlipStatus(int putMode) {
        if (this.flipStatusText != null) {
            if (putMode == 4) {
                this.flipStatusText.setText(this.getString(com.velbevo.ysee.R.string.JingTouChaoQian));
            } else if (putMode == 2) {
                this.flipStatusText.setText(this.getString(com.velbevo.ysee.R.string.JingTouChaoXia));
            }
        }

    }

    private void showInstallDialog() {
        this.installDialog = (new AlertDialog.Builder(this)).create();
        View view = this.installDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.item_ipc_setting_choose, (ViewGroup) null);
        this.installDialog.setView(view);
        TextView titleView = (TextView) view.findViewById(com.velbevo.ysee.R.id.setting_title_tv);
        final TextView forwardOption = (TextView) view.findViewById(com.velbevo.ysee.R.id.options01_tv);
        final TextView downwardOption = (TextView) view.findViewById(com.velbevo.ysee.R.id.options02_tv);
        titleView.setText(this.getString(com.velbevo.ysee.R.string.SheXiangJiAnZhuang) + " " + this.getText(com.velbevo.ysee.R.string.XuanZe));
        forwardOption.setText(this.getString(com.velbevo.ysee.R.string.JingTouChaoQian));
        forwardOption.setVisibility(View.VISIBLE);
        downwardOption.setText(this.getString(com.velbevo.ysee.R.string.JingTouChaoXia));
        downwardOption.setVisibility(View.VISIBLE);
        // Runtime state 4 marks the lens facing forward and 2 facing down, the same values that
        // saveFlipMode stores.
        if (this.deviceInfo2.getRuntimeState() == 4) {
            forwardOption.setTextColor(this.getResources().getColor(com.velbevo.ysee.R.color.blue_light));
        } else if (this.deviceInfo2.getRuntimeState() == 2) {
            downwardOption.setTextColor(this.getResources().getColor(com.velbevo.ysee.R.color.blue_light));
        }

        forwardOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFlipMode(4);
                LiveViewCseeCamPlusActivity.this.installDialog.dismiss();
                if (glView != null) {
                    // Reads the state after saveFlipMode has updated it, so the GL view gets the
                    // newly chosen mount mode.
                    glView.setCameraPutModel(deviceInfo2.getRuntimeState());
                }
            }
        });
        downwardOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFlipMode(2);
                installDialog.dismiss();
                if (glView != null) {
                    glView.setCameraPutModel(deviceInfo2.getRuntimeState());
                }
            }
        });
        if (activityVisible) {
            installDialog.show();
        }

    }

    private void saveFlipMode(int flipFlag) {
        DeviceDb deviceDb = DeviceDb.getInstance();
        // The database and the in-memory state change together; if either is null neither changes,
        // and the status label still shows the old state.
        if (deviceDb != null && deviceInfo2 != null) {
            deviceDb.setPutMode(deviceInfo2.deviceUid, flipFlag);
            deviceInfo2.setRuntimeMode(flipFlag);
        }

        // Dereferences deviceInfo2 outside the null check above, so this method needs a non-null
        // device.
        showFlipStatus(deviceInfo2.getRuntimeState());
    }

    private void applyVideoMode(int mode) {
        // A mode of -1 or the mode already in effect sends nothing, so the loading overlay is
        // shown only when a change request is sent.
        if (deviceInfo2.videoMode != -1 && deviceInfo2.videoMode != mode) {
            loadingDialog2.show();
            CPPPPIPCChannelManagement.getInstance().SetVideoModeParam(deviceInfo2.deviceUid, mode);
        }
    }

    private void showWifiDialog() {
        wifiDialog = new AlertDialog.Builder(this).create();
        View view = wifiDialog.getLayoutInflater().inflate(com.velbevo.ysee.R.layout.manage_device_wifi, (ViewGroup) null);
        wifiDialog.setView(view);

        final Spinner ssidSpinner = (Spinner) view.findViewById(com.velbevo.ysee.R.id.spinWiFiSSID);
        final TextView signalText = (TextView) view.findViewById(com.velbevo.ysee.R.id.txtWiFiSignal);
        final TextView securityText = (TextView) view.findViewById(com.velbevo.ysee.R.id.txtWiFiSecurity);
        this.wifiPasswordEdit = (EditTextDrawable) view.findViewById(com.velbevo.ysee.R.id.edtWiFiPassword);
        new PasswordVisibilityHelper(this, this.wifiPasswordEdit).setDrawables(com.velbevo.ysee.R.drawable.guide_connect_step03_icon_seen, com.velbevo.ysee.R.drawable.guide_connect_step03_icon_unseen);


        TextView okButton = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_ok);

        TextView cancelButton = (TextView) view.findViewById(com.velbevo.ysee.R.id.name_change_cancel);
        String[] ssidNames = new String[wifiApList.size()];

        for (int i = 0; i < wifiApList.size(); i++) {
            ssidNames[i] = StringUtil.fromBytes(wifiApList.get(i).ssid);

        }
        // With no access points, the spinner and OK button are disabled, so the OK handler never
        // reads a selection from an empty list.
        if (wifiApList.size() == 0) {
            ssidSpinner.setEnabled(false);
            okButton.setEnabled(false);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ssidNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ssidSpinner.setAdapter(adapter);
        ssidSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                AVIOCTRLDEFs.SWifiAp ap = LiveViewCseeCamPlusActivity.this.wifiApList.get(position);
                LiveViewCseeCamPlusActivity.this.selectedWifiAp = ap;
                String security = "Unknown";
                if (ap.enctype == 0) {
                    security = "Open";
                } else if (ap.enctype == 1) {
                    security = "None";
                } else if (ap.enctype == 2) {
                    security = "WEP";
                } else if (ap.enctype == 6) {
                    security = "WPA2 AES";
                } else if (ap.enctype == 5) {
                    security = "WPA2 TKIP";
                } else if (ap.enctype == 4) {
                    security = "WPA AES";
                } else if (ap.enctype == 3) {
                    security = "WPA TKIP";
                } else if (ap.enctype == 7) {
                    security = "WPA PSK TKIP";
                } else if (ap.enctype == 8) {
                    security = "WPA PSK AES";
                } else if (ap.enctype == 9) {
                    security = "WPA2 PSK TKIP";
                } else if (ap.enctype == 10) {
                    security = "WPA2 PSK AES";
                }

                securityText.setText(security);
                // The signal byte is cast to int for display and shown as a percentage.
                signalText.setText((int) ap.signal + " %");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        float density = this.getResources().getDisplayMetrics().density;
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = LiveViewCseeCamPlusActivity.this.wifiPasswordEdit.getText().toString();

                // Types 1 through 10 require a password of at least 8 characters; type 0 and
                // values of 11 and above skip the check.
                if (selectedWifiAp.enctype > 0 && selectedWifiAp.enctype < 11) {
                    if (pwd.length() <= 0) {
                        showShortToast(com.velbevo.ysee.R.string.QingShuRuWiFiMM);
                        return;
                    }

                    if (pwd.length() < 8) {
                        showShortToast(com.velbevo.ysee.R.string.QingShuRu8WeiWiFiMM);
                        return;
                    }
                }

                // The access point is taken again from the spinner position, not from
                // selectedWifiAp, so both must refer to the same list index.
                final AVIOCTRLDEFs.SWifiAp ap = wifiApList.get(ssidSpinner.getSelectedItemPosition());
                String ssid = StringUtil.normalize(StringUtil.fromBytes(ap.ssid));
                AppLog.logVerboseAt("test", " new String(var3.ssid) = " + ssid);
                CPPPPIPCChannelManagement.getInstance().SetWifiConnection(deviceInfo2.deviceUid, ssid, pwd, ap.mode, ap.enctype);
                // Message 222 follows after 500 ms and message 1112 with arg1 2 after 1000 ms, so
                // the handler sees them in that order.
                uiHandler.sendEmptyMessageDelayed(222, 500L);
                Message message = new Message();
                message.what = 1112;
                message.arg1 = 2;
                uiHandler.sendMessageDelayed(message, 1000L);
                LiveViewCseeCamPlusActivity.this.wifiDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wifiDialog.dismiss();
            }
        });

        if (activityVisible) {
            wifiDialog.show();
        }
    }

    private void updateWifiIcons() {
        for (int i = 0; i < wifiApList.size(); i++) {
            AVIOCTRLDEFs.SWifiAp ap = wifiApList.get(i);
            // Only the access point whose SSID matches selectedSsid updates the icons; if none
            // match, hasAudio2 keeps its earlier value.
            if (selectedSsid != null && this.selectedSsid.equals(StringUtil.fromBytes(ap.ssid))) {
                // Types 2 through 10 count as secured and show the lock icon; types 0 and 1 hide
                // it.
                if (ap.enctype >= 2 && ap.enctype <= 10) {
                    hasAudio2 = true;
                } else {
                    hasAudio2 = false;
                }

                if (ap.enctype != 0 && ap.enctype != 1 && ap.enctype != 2 && ap.enctype != 6 && ap.enctype != 5
                        && ap.enctype != 4 && ap.enctype != 3 && ap.enctype != 7 && ap.enctype != 8
                        && ap.enctype != 9) {
                    byte enctype = ap.enctype;
                }

                wifiSignalIcon.setBackgroundResource(WifiUtils.getWifiIconFromRssi(ap.signal));
                if (wifiSignalIconAlt != null) {
                    wifiSignalIconAlt.setBackgroundResource(WifiUtils.getWifiIconFromRssi(ap.signal));
                }
            }
        }
        if (hasAudio2) {
            wifiLockIcon.setVisibility(View.VISIBLE);
        } else {
            wifiLockIcon.setVisibility(View.GONE);
        }
    }

    private void setWifiPanelVisible(boolean otherChooseOn) {
        // The open panel plays its scale animation each time; closing hides it with no animation.
        if (otherChooseOn) {
            wifiPanel.setVisibility(View.VISIBLE);
            panelAnimation = AnimationUtils.loadAnimation(this, com.velbevo.ysee.R.anim.scaleanimation);
            wifiPanel.startAnimation(panelAnimation);
        } else {
            wifiPanel.setVisibility(View.GONE);
        }
        // The field is stored after the view changes, so it always matches what is on screen.
        this.otherChooseOn = otherChooseOn;
    }

    private void loadImagesAsync() {
        // The shared collections are cleared before the background scan, so a reload replaces
        // earlier results instead of adding duplicates.
        allImages.clear();
        if (dayImageList != null) {
            dayImageList.clear();
        }
        imagesByDate.clear();

        (new AsyncTask<Void, Void, Void>() {
            LoadingDialog dialog = null;

            @Override
            protected void onPreExecute() {
                this.dialog = new LoadingDialog(LiveViewCseeCamPlusActivity.this);
                this.dialog.setCancelable(true);
            }

            protected Void loadInBackground(Void... vs) {
                loadDeviceImages();
                // Sorting runs on the worker thread after the scan, so allImages ends up newest
                // first before onPostExecute refreshes the list.
                Collections.sort(allImages, new RecordTimeComparator());
                return null;
            }

            protected void finishLoad(Void vs) {
                if (dialogHolder != null) {
                    dialogHolder.notifyDataSetChanged();
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                return loadInBackground(voids);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finishLoad(aVoid);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    private void loadDeviceImages() {
        File deviceFolder = new File(UbiaApplication.cameraPath + deviceInfo2.deviceUid + "/");
        // When the helper is not available nothing is scanned and no message is sent to
        // recordListHandler.
        if (getHelper().isAvailable()) {
            Log.i("IOTCamera", "getAllImages:00000000");
            Log.i("IOTCamera", "getAllImages:11211221111>>>" + deviceFolder.getAbsolutePath());
            // A missing device folder sends message 1111 and returns without scanning; a present
            // one is scanned and then reported with message 1.
            if (!deviceFolder.exists()) {
                recordListHandler.sendEmptyMessage(1111);
                Log.i("IOTCamera", "getAllImages:222>>>" + deviceFolder.getAbsolutePath());
                return;
            } else {
                collectImages(deviceFolder);
                recordListHandler.sendEmptyMessage(1);
            }
        }
    }

    private void collectImages(File deviceFolder) {
        File targetDir;
        if (deviceInfo2.isCamera) {
            targetDir = new File(deviceFolder.getAbsolutePath() + "/" + deviceInfo2.getSubFolder());
        } else {
            targetDir = new File(deviceFolder.getAbsolutePath() + "/");
        }

        if (!targetDir.exists()) {
            return;
        }

        File[] files = targetDir.listFiles();
        // listFiles returns null for an unreadable or non-directory path, so both null and empty
        // end the scan with nothing added.
        if (files == null || files.length <= 0) {
            return;
        }

        for (File aFile : files) {
            // Only plain files ending in .JPG or .MP4, in any letter case, become records;
            // directories and other types are ignored.
            if (aFile.isDirectory() || !aFile.isFile()
                    || !aFile.getName().toUpperCase().endsWith(".JPG") && !aFile.getName().toUpperCase().endsWith(".MP4")) {
                continue;
            }

            AppLog.logVerboseAt("getDeviceImages", "file.getTotalSpace() =" + aFile.getTotalSpace());

            // Recordings under 25 KB are treated as broken and removed, unless a recording is
            // still being written.
            if (aFile.getName().toUpperCase().endsWith(".MP4") && aFile.length() < 25600L) {
                if (!recordManager.isRecording()) {
                    aFile.delete();
                }
                continue;
            }

            RecordItem recordItem = new RecordItem();
            recordItem.name = aFile.getName();
            recordItem.path = aFile.getAbsolutePath();
            recordItem.uri = "file://" + recordItem.path;
            recordItem.time = aFile.lastModified();
            recordItem.device = deviceInfo2;

            if (recordItem.path.toUpperCase().endsWith(".MP4")) {
                recordItem.isVideo = true;
            } else {
                recordItem.isVideo = false;
            }

            allImages.add(recordItem);

            String displayTime = DateTimeUtil.formatWithPattern(recordItem.time, "yyyy-MM-dd  HH-mm-ss");
            // Takes the first ten characters of the "yyyy-MM-dd  HH-mm-ss" text, the calendar day,
            // so 2021-03-05 14-02-09 groups under "2021-03-05".
            String timeStamp = displayTime.substring(0, 10);

            // The first record of a day creates its list and leaves dayImageList pointing at it;
            // later records of the same day are appended through the map instead.
            if (!imagesByDate.containsKey(timeStamp)) {
                dayImageList = new ArrayList<>();
                dayImageList.add(recordItem);
                imagesByDate.put(timeStamp, dayImageList);
            } else {
                imagesByDate.get(timeStamp).add(recordItem);
            }
        }
    }

    private static final int TimerDatePlayVideoDATA = 104;

    protected MediaPacket bitMapTimeData;


    private boolean isInPlayback;
    int retryLimit;

    private int currentTimeOffset,
    timeUnit;

    private boolean stateFlag;

    /**
     * Binds the timeline and playback controls from the activity layout. The order matters: the
     * timeline is found and its time offset read before any date is set, and the listener is added
     * before any request is sent. bindViews does the same work against a given view.
     */
    private void bindViewsFromActivity() {
        timelineScrollView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);

        clockText = (TextView) findViewById(R.id.live_time_tv);
        currentTimeOffset = timelineScrollView.getCurrentTimeOffset(DeviceFeatureFlags.getTimeZoneId(deviceInfo));
        timelineScrollView.setTimeLinePlayCallBackInterface(this);

        timeUnit = timelineScrollView.timeRuler.getTimeUnit();

        // With date reset on and no record info yet, the timeline keeps its own date and this
        // activity copies it. Otherwise a nonzero currentDay left from earlier is pushed back into
        // the timeline. A zero currentDay leaves the timeline untouched.
        if (DeviceFeatureFlags.isDateResetEnabled() && currentRecordInfo == null) {
            timelineScrollView.setCurrentDay(timelineScrollView.getCurrentDay());
            timelineScrollView.setCurrentMonth(timelineScrollView.getCurrentMonth());
            timelineScrollView.setCurrentYear(timelineScrollView.getCurrentYear());

            currentDay =timelineScrollView.getCurrentDay();
            currentMonth = timelineScrollView.getCurrentMonth();
            currentYear = timelineScrollView.getCurrentYear();
            timelineScrollView.invalidate();
            if (clockText != null) clockText.setText("" + DateTimeUtil.formatDateInZone(timelineScrollView.getToadyStartTime() * 1000L, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
            updateDateDisplay(timelineScrollView.getToadyStartTime() * 1000L);
        }
        else if(currentDay != 0)
        {
            timelineScrollView.setCurrentDay(currentDay);
            timelineScrollView.setCurrentMonth(currentMonth);
            timelineScrollView.setCurrentYear(currentYear);
            timelineScrollView.invalidate();
            if (clockText != null) clockText.setText("" + DateTimeUtil.formatDateInZone(timelineScrollView.getToadyStartTime() * 1000L, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
            updateDateDisplay(timelineScrollView.getToadyStartTime() * 1000L);
        }

        CPPPPIPCChannelManagement.getInstance().setgetCountBack(new WeakReference<getCountBack>(this).get());
        CPPPPIPCChannelManagement.getInstance().setShouldClearBufferBack(new WeakReference<ActionListener>(this).get());
        timelineScrollView.setRollBackToCurrentTimeCallbackInterface(this);

        // Each call replaces the shared dispatcher's delegate, so only the last binding gets packets.
        // Packets whose tag is not deviceUid are ignored.
        ListenerDispatcher.getInstance().setDelegate(new UpdateListener() {
            @Override
            public void onUpdate(MediaPacket mediaPacket, final boolean isForceShow) {
                if (timelineScrollView == null) {
                    return;
                }
                
                if (mediaPacket == null || !mediaPacket.tag.equals(deviceUid)) {
                    return;
                }

                // Channel 0x3c carries note data: types 2, 0x00 and 0xff go to the record info,
                // and type 0x0d goes to the alarm info. Channel 0x98, compared after masking to
                // one byte, carries the month bitmap for the calendar.
                if (mediaPacket.channel == 0x3c) {
                    if (mediaPacket.type == 2) {
                        timelineScrollView.setNoteInfoData(mediaPacket);
                        currentRecordInfo = mediaPacket;
                    } else if (mediaPacket.type == 0x0d) {
                        timelineScrollView.setNoteInfoAlarmData(mediaPacket);
                        alarmNoteInfo = mediaPacket;

                    } else if (mediaPacket.type == 0x00) {
                        timelineScrollView.setNoteInfoData(mediaPacket);
                        currentRecordInfo = mediaPacket;
                    } else if ((mediaPacket.type & 0xff) == 0xff) {
                        timelineScrollView.setNoteInfoData(mediaPacket);
                        currentRecordInfo = mediaPacket;
                    }
                } else if ((mediaPacket.channel & 0xff) == 0x98) {

                    AppLog.logDebugSimple("  \u6708\u8bb0\u5f55\uff1a");
                    bitMapTimeData = mediaPacket;
                    LiveViewCseeCamPlusActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (calendarView != null) {
                                calendarView.setBitMapTimeData(bitMapTimeData);
                            }
                        }
                    });
                }
                // Only in portrait, and only when time updates are allowed and the user is not
                // scrolling or touching, the timeline follows the current offset. The view is also
                // made visible after the first packet.
                if(!isLandscape) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allowTimeUpdate && timelineScrollView != null && !timelineScrollView.isScrolling && !timelineScrollView.isTouching) {
                                timelineScrollView.scrollToOffset(currentTimeOffset);
                                if (timeText != null)
                                    timeText.setText("" + DateTimeUtil.formatTimeOfDayInZone(timelineScrollView.getToadyStartTime() + currentTimeOffset, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
                            }
                            View timelineView = findViewById(R.id.timelineView);
                            if (timelineView != null)
                                timelineView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

        });

        timeText = (TextView) findViewById(R.id.rockbacktoLive_photo);
        timeText.setBackgroundColor(getResources().getColor(R.color.transparent));

        backIcon = (ImageView) findViewById(R.id.playback_return_live_img);
        moreIcon = (ImageView) findViewById(R.id.playback_type_img);

        if (moreIcon != null) {

            // Playback levels below 3 hide the event type button and force channel 0 further down.
            // Levels 3 and above show it and keep the chosen channel.
            if(deviceInfo.getPlaybackLevel() < 3)
                moreIcon.setVisibility(View.INVISIBLE);
            else if(deviceInfo.getPlaybackLevel() > 2)
                moreIcon.setVisibility(View.VISIBLE);

            moreIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showEventTypeDialog();
                }
            });
        }

        if (backIcon != null) {
            backIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isInPlayback = false;
                    returnToLive();
                }
            });
        }
        datePrevImage = (ImageView) findViewById(R.id.date_select_pre_v);
        centerIcon = (ImageView) findViewById(R.id.date_select_next_v);
        bottomLeftBar = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
        bottomRightBar = (LinearLayout) findViewById(R.id.date_select_next_v_ll);
        if (bottomLeftBar != null) {
            bottomLeftBar.setOnClickListener(this);
        }
        if (bottomRightBar != null) {
            bottomRightBar.setOnClickListener(this);
        }
        bottomImage = (ImageView) findViewById(R.id.playback_date_screen_img);

        if (bottomImage != null) {
            bottomImage.setOnClickListener(this);
        }

        cloudPressImage = (ImageView) findViewById(R.id.live_btn_dat_cloud_press_img);

        if (cloudPressImage != null) {
            cloudPressImage.setOnClickListener(this);

            if(deviceInfo.isCloudSupported())
            {
                cloudPressImage.setVisibility(View.VISIBLE);
            }
            else
            {
                cloudPressImage.setVisibility(View.INVISIBLE);
            }
        }
        // Without record info the bitmap for the shown day is requested. Info that is already held
        // is put straight back into the timeline instead.
        if (currentRecordInfo == null) {
            requestRecordBitmaps();
        }


        if (deviceInfo.getPlaybackLevel() < 3) {
            channelId = 0;
        }


        timelineScrollView.setCurrentShowEventType(channelId);
        if (currentRecordInfo != null) {
            timelineScrollView.setNoteInfoData(currentRecordInfo);
        }
        if (alarmNoteInfo != null) {
            timelineScrollView.setNoteInfoAlarmData(alarmNoteInfo);
        }
        // Message 811 is posted 3 seconds after binding and is handled by mainHandler.
        mainHandler.sendEmptyMessageDelayed(811, 3000);
    }

    /**
     * Same binding as bindViewsFromActivity, but every lookup goes through the given view so the
     * controls can live in an inflated layout. The two methods must be kept in step.
     */
    private void bindViews(View view) {
        timelineScrollView = (MyHorizontalScrollView) view.findViewById(R.id.myHorizontalScrollView);


        clockText = (TextView) view.findViewById(R.id.live_time_tv);
        currentTimeOffset = timelineScrollView.getCurrentTimeOffset(DeviceFeatureFlags.getTimeZoneId(deviceInfo));
        timelineScrollView.setTimeLinePlayCallBackInterface(this);

        timeUnit = timelineScrollView.timeRuler.getTimeUnit();

        if (DeviceFeatureFlags.isDateResetEnabled() && currentRecordInfo == null) {
            timelineScrollView.setCurrentDay(timelineScrollView.getCurrentDay());
            timelineScrollView.setCurrentMonth(timelineScrollView.getCurrentMonth());
            timelineScrollView.setCurrentYear(timelineScrollView.getCurrentYear());
            currentDay =timelineScrollView.getCurrentDay();
            currentMonth = timelineScrollView.getCurrentMonth();
            currentYear = timelineScrollView.getCurrentYear();
            timelineScrollView.invalidate();
            if (clockText != null)
                clockText.setText("" + DateTimeUtil.formatDateInZone(timelineScrollView.getToadyStartTime() * 1000L, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
            updateDateDisplay(timelineScrollView.getToadyStartTime() * 1000L);
        }
        else if(currentDay != 0)
        {
            timelineScrollView.setCurrentDay(currentDay);
            timelineScrollView.setCurrentMonth(currentMonth);
            timelineScrollView.setCurrentYear(currentYear);
            timelineScrollView.invalidate();
            if (clockText != null)
                clockText.setText("" + DateTimeUtil.formatDateInZone(timelineScrollView.getToadyStartTime() * 1000L, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
            updateDateDisplay(timelineScrollView.getToadyStartTime() * 1000L);
        }

        CPPPPIPCChannelManagement.getInstance().setgetCountBack(new WeakReference<getCountBack>(this).get());
        CPPPPIPCChannelManagement.getInstance().setShouldClearBufferBack(new WeakReference<ActionListener>(this).get());
        timelineScrollView.setRollBackToCurrentTimeCallbackInterface(this);

        ListenerDispatcher.getInstance().setDelegate(new UpdateListener() {
            @Override
            public void onUpdate(MediaPacket mediaPacket, final boolean isForceShow) {
                if (timelineScrollView == null) {
                    return;
                }

                if (mediaPacket == null || !mediaPacket.tag.equals(deviceUid)) {
                    return;
                }

                if (mediaPacket.channel == 0x3c) {
                    if (mediaPacket.type == 2) {
                        timelineScrollView.setNoteInfoData(mediaPacket);
                        currentRecordInfo = mediaPacket;
                    } else if (mediaPacket.type == 0x0d) {
                        timelineScrollView.setNoteInfoAlarmData(mediaPacket);
                        alarmNoteInfo = mediaPacket;
                    } else if (mediaPacket.type == 0x00) {
                        timelineScrollView.setNoteInfoData(mediaPacket);
                        currentRecordInfo = mediaPacket;
                    } else if ((mediaPacket.type & 0xff) == 0xff) {
                        timelineScrollView.setNoteInfoData(mediaPacket);
                        currentRecordInfo = mediaPacket;
                    }
                } else if ((mediaPacket.channel & 0xff) == 0x98) {

                    AppLog.logDebugSimple("  \u6708\u8bb0\u5f55\uff1a");
                    bitMapTimeData = mediaPacket;
                    LiveViewCseeCamPlusActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (calendarView != null) {
                                calendarView.setBitMapTimeData(bitMapTimeData);
                            }
                        }
                    });
                }

                if(!isLandscape) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allowTimeUpdate && timelineScrollView != null && !timelineScrollView.isScrolling && !timelineScrollView.isTouching) {
                                timelineScrollView.scrollToOffset(currentTimeOffset);
                                if (timeText != null)
                                    timeText.setText("" + DateTimeUtil.formatTimeOfDayInZone(timelineScrollView.getToadyStartTime() + currentTimeOffset, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
                            }
                            // This looks the timeline up in the bound view, not the activity,
                            // unlike the activity variant.
                            View timelineView = view.findViewById(R.id.timelineView);
                            if (timelineView != null)
                                timelineView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

        });

        timeText = (TextView) view.findViewById(R.id.rockbacktoLive_photo);
        timeText.setBackgroundColor(getResources().getColor(R.color.transparent));

        backIcon = (ImageView) view.findViewById(R.id.playback_return_live_img);
        moreIcon = (ImageView) view.findViewById(R.id.playback_type_img);

        if (moreIcon != null) {

            if(deviceInfo.getPlaybackLevel() < 3)
                moreIcon.setVisibility(View.INVISIBLE);
            else if(deviceInfo.getPlaybackLevel() > 2)
                moreIcon.setVisibility(View.VISIBLE);

            moreIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showEventTypeDialog();
                }
            });
        }

        if (backIcon != null) {
            backIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    isInPlayback = false;
                    returnToLive();
                }
            });
        }
        datePrevImage = (ImageView) view.findViewById(R.id.date_select_pre_v);
        centerIcon = (ImageView) view.findViewById(R.id.date_select_next_v);
        bottomLeftBar = (LinearLayout) view.findViewById(R.id.date_select_pre_v_ll);
        bottomRightBar = (LinearLayout) view.findViewById(R.id.date_select_next_v_ll);
        if (bottomLeftBar != null) {
            bottomLeftBar.setOnClickListener(this);
        }
        if (bottomRightBar != null) {
            bottomRightBar.setOnClickListener(this);
        }
        bottomImage = (ImageView) view.findViewById(R.id.playback_date_screen_img);

        if (bottomImage != null) {
            bottomImage.setOnClickListener(this);
        }

        cloudPressImage = (ImageView) view.findViewById(R.id.live_btn_dat_cloud_press_img);

        if (cloudPressImage != null) {
            cloudPressImage.setOnClickListener(this);

            if(deviceInfo.isCloudSupported())
            {
                cloudPressImage.setVisibility(View.VISIBLE);
            }
            else
            {
                cloudPressImage.setVisibility(View.INVISIBLE);
            }
        }
        if (currentRecordInfo == null) {
            requestRecordBitmaps();
        }


        if (deviceInfo.getPlaybackLevel() < 3) {
            channelId = 0;
        }


        timelineScrollView.setCurrentShowEventType(channelId);
        if (currentRecordInfo != null) {
            timelineScrollView.setNoteInfoData(currentRecordInfo);
        }
        if (alarmNoteInfo != null) {
            timelineScrollView.setNoteInfoAlarmData(alarmNoteInfo);
        }
        mainHandler.sendEmptyMessageDelayed(811, 3000);
    }




    // Prefixes the message with the file, method, line and thread of the caller two frames up.
    public static final String formatLogLine(String line) {
        // Frame 0 is this method and frame 1 is its caller, so frame 2 is whoever called the
        // logging helper that called this method. Calling it directly from another place shifts
        // which frame is reported.
        StackTraceElement ste = new Exception().getStackTrace()[2];
        return String.format("com.velbevo.ysee" +"  File:%s, Function:%s, Line:%d, ThreadId:%d, %s",
        ste.getFileName(), ste.getMethodName(), ste.getLineNumber(), Thread.currentThread().getId(), line);
    }


    /**
     * Leaves playback and goes back to the live stream: stops every stream for the device, ends
     * talk and speaker, and stops any active recording before a new live stream is started.
     */
    private void returnToLive()
    {
        AppLog.logDebugSimple("" + formatLogLine("  backToLive  "));
        CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceUid);

        // A zero day makes the next view binding skip restoring a chosen date, so the timeline
        // shows today again.
        currentDay = 0;

        stopTalking();
        stopSpeaking();
        deviceBusy = false;
        if(recordManager.isRecording() ) {
            toggleRecording();
        }
        isNeedRefresh = true;
        deviceInfo.isOnlineCheck = false;
        // The stream start goes before switchStreamType so the switch applies to the stream just
        // opened.
        CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid, streamType, new WeakReference<BaseActivity>(this).get());
        switchStreamType(streamType);

        // Clears the playback count callback that the view binding set, so live mode no longer
        // receives playback counts.
        CPPPPIPCChannelManagement.getInstance().setgetCountBack(null);

        if (playerHelper != null) {
            playerHelper.clear();
        }

        // After reset the time offset is read again so the timeline scrolls to now in the device
        // time zone, then the bitmap for today is requested.
        if (timelineScrollView != null) {
            timelineScrollView.resetDate();

            currentTimeOffset = timelineScrollView.getCurrentTimeOffset(DeviceFeatureFlags.getTimeZoneId(deviceInfo));
        }

        requestRecordBitmaps();
    }




    /**
     * Sets the month and day labels from a millisecond time, with month shown from 1. It does
     * nothing until both labels are bound or when the date label flag is off. The default Calendar
     * time zone is used here, not the device zone.
     */
    public void updateDateDisplay(long dateMs) {
        if (monthText == null || dayText == null) {
            return;
        }
        if(DeviceFeatureFlags.isDateLabelShown()) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dateMs);

            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            monthText.setText("" + month);
            dayText.setText("" + day);
        }
    }

    // Asks the device for the record bitmap of the shown day after a short delay.
    private void requestRecordBitmaps()
    {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
        int start;
        int end;



        int year  = 0;

        if (timelineScrollView != null) {
            year  = timelineScrollView.getCurrentYear();
            // A year below 10 means the timeline has no usable date yet, so it is moved to today
            // before the start and end of the day are read from it.
            if (year < 10) {
                timelineScrollView.resetDate();
            }
        }



        // With no timeline the range falls back to today in the device time zone: start at its
        // midnight in seconds and end 86400 seconds, one day, later.
        if (timelineScrollView == null) {
            start = DateTimeUtil.todayStartSeconds(DeviceFeatureFlags.getTimeZoneId(deviceInfo));
            end = start + 86400;
        } else {
            start = timelineScrollView.getToadyStartTime();
            end = timelineScrollView.getToadyEndTime();
        }

        // The date label uses the end of the range rather than the start. Both are in seconds, so
        // they are multiplied by 1000L for millisecond APIs.
        if (clockText != null) clockText.setText("" + DateTimeUtil.formatDateInZone(end * 1000L, DeviceFeatureFlags.getTimeZoneId(deviceInfo)));
        updateDateDisplay(end * 1000L);

        final int startTime = start;
        final int endTime = end;
        // Waits 500 ms on uiHandler, then runs the device request on TaskExecutor so the network
        // call stays off the UI thread. Any exception from the request is dropped.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TaskExecutor.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Devices with playback level above 2 are asked for the selected event
                            // channel; lower levels are always asked for channel 0.
                            if (deviceInfo.getPlaybackLevel() > 2) {
                                CPPPPIPCChannelManagement.getInstance().userIPCRecordBitmap(deviceInfo.deviceUid, startTime, endTime, channelId);
                            } else {
                                CPPPPIPCChannelManagement.getInstance().userIPCRecordBitmap(deviceInfo.deviceUid, startTime, endTime, (byte) 0x00);
                            }
                        } catch (Exception e) {}
                    }
                });
            }
        }, 500);
    }
	String messageText;
	private boolean userPaused;
	private AlertDialog ipDialog;
	private boolean hidden;
	private boolean started;
	AudioFrameQueue frameQueue;
	boolean finished;
	int firstIndex;
	int lastIndex;
	int position;
	boolean waiting;
	private int qrWidth;
	private int qrHeight;
	private boolean stopped;
	int lastBufferLevel;
	int bufferTrendCount;
	private float upgradePercent;
	private boolean featureEnabled;
	int mode;

	@Override
	public void onTimelineSeek(final int seekTime) {

		// Seek times below 1,000,000,000 are ignored. The value is treated as epoch seconds, so
		// 1,000,000,000 seconds is about 2001, and anything smaller is taken as not a real
		// wall-clock position.
		if (seekTime < 1000000000) {
			return;
		}
		isNeedRefresh = false;
		frameCounter = 0;
		startSpeaking();
		// The device buffer is cleared before the seek is sent so stale frames from the old
		// position are not shown. seekSequence increments on every seek so replies can be matched
		// to the latest request.
		CPPPPIPCChannelManagement.getInstance().cameraClearBuf(deviceUid);
		CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(deviceUid, seekTime, 0L, seekSequence++, channelId);
		if (playerHelper != null) {
			playerHelper.clear();
		}
		if (isAutoPlay) {
			stopTalking();
		}

		// The timeline is moved after a 100 ms delay and only when the user is not scrolling it,
		// so a drag in progress is not overridden.
		uiHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (timelineScrollView != null && !timelineScrollView.isScrolling) {
					// The scroll offset is seconds relative to the start of the timeline's day.
					// For example, with a day start of 1,700,000,000, a seek to 1,700,003,600
					// scrolls to second 3600.
					int secondSinceToday = seekTime - timelineScrollView.getToadyStartTime();
					WeakReference<getCountBack> weakRealValue = new WeakReference<getCountBack>(
							LiveViewCseeCamPlusActivity.this);
					CPPPPIPCChannelManagement.getInstance().setgetCountBack(weakRealValue.get());

					timelineScrollView.scrollToOffset(secondSinceToday);
					if (timeText != null)
						timeText.setText("" + DateTimeUtil.formatTimeOfDayInZone(seekTime, DeviceFeatureFlags.getTimeZone(deviceInfo2)));
				} else {
					AppLog.logError("error", "设备正在操作！！！！！！！！！！");
				}
			}
		}, 100);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (timeText != null) {
					timeText.setText("" + DateTimeUtil.formatTimeOfDayInZone(seekTime, DeviceFeatureFlags.getTimeZone(deviceInfo2)));
					timeText.setVisibility(View.VISIBLE);
				}
				if (loadingDialog2 != null) {
					loadingDialog2.show();
				}
				isSeekRequested = false;
				allowTimeUpdate = false;
			}
		});
		deviceBusy = false;

	}

	private void pausePlayback() {
		CPPPPIPCChannelManagement.getInstance().PauseBitMapPlayPlayBack(deviceUid, channelId);
	}

	private void resumePlayback() {
		CPPPPIPCChannelManagement.getInstance().PauseBitMapResumePlayBack(deviceUid, channelId);
	}

	// Pauses playback when the buffered count keeps rising above 300 and resumes it once it keeps falling below 150.
	@Override
	public void countback(int count) {
		// This is a hysteresis band: only counts above 300 can pause and only counts below 150 can
		// resume, so counts between 150 and 300 never toggle playback.
		if (count <= 300) {
			if (count < 150) {
				// A resume needs more than 10 reports that are each below the remembered level.
				// lastBufferLevel moves only when the action fires, so the trend is measured
				// against the level at the last switch.
				if (count < lastBufferLevel) {
					bufferTrendCount++;
					if (bufferTrendCount > 10) {
						lastBufferLevel = count;
						bufferTrendCount = 0;
						// A pause chosen by the user wins over buffer-driven resumes, but the
						// level and counter are still reset.
						if (!userPaused) {
							resumePlayback();
						}
					}
				}
			}
			return;
		}

		// The pause side mirrors resume: more than 10 rising reports above 300, counted against
		// the last switch level, then the counter resets.
		if (count > lastBufferLevel) {
			bufferTrendCount++;
			if (bufferTrendCount > 10) {
				lastBufferLevel = count;
				bufferTrendCount = 0;
				if (!userPaused) {
					pausePlayback();
				}
			}
		}
	}

	protected void startVoiceTalk() {
		AppLog.logDebugDirectAt("onTouch", "button_say.StartAudio");
		// Audio setup runs under the activity monitor so the queue and controller are created,
		// cleared and started as one step against concurrent callers.
		synchronized (this) {
			this.playerHelper = AudioFrameQueue.getInstance();
			this.audioSession = VoiceTalkController.getOrCreate(this.playerHelper, this, this);
			startAudioSession();
			// The queue is cleared after the session starts and before talk begins, so old audio
			// frames are not played into the new session.
			this.playerHelper.clear();
			audioSession.startTalk(deviceInfo2.getAudioCodec());
			adjustVolume();
			CPPPPIPCChannelManagement.getInstance().PPPPStartAudio_Thread(deviceUid);
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LiveViewCseeCamPlusActivity.this.isSdCardReady = true;
				if (DeviceFeatureFlags.isModel53Alt2() || DeviceFeatureFlags.isModel58()) {
					snapshotIcon.setBackgroundResource(R.drawable.pic_live_voice_on);
				}

				LiveViewCseeCamPlusActivity.this.isSdCardReady = true;
			}
		});
	}

	public void onClearAudioBuffer() {
		AppLog.logDebugDirectAt("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
		if (playerHelper != null) {
			playerHelper.clear();
		}
	}

	@Override
	public void onTimestamp(long timestamp) {
		CameraSession camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
		if (camera != null) {
			camera.setTimeTick(timestamp);
		}
	}

	@Override
	public void onPlayTimeChanged(final int timeHhmmss) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				System.out.println("TimeLinePlayRockTimecallback  -->" + DateTimeUtil.formatSecondsAsTimeOfDay(timeHhmmss)
						+ ", mTimeHHMMSS = " + timeHhmmss);
				timeText.setText("" + DateTimeUtil.formatSecondsAsTimeOfDay(timeHhmmss));
			}
		});
	}

	private void applyNetworkInfo() {
		if (loadingDialog2 != null) {
			loadingDialog2.show();
		}
		CameraSettings netSettings = new CameraSettings(deviceInfo2.getListener());
		netSettings.enabled = audioEnabled;
		CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo2.deviceUid, netSettings);
	}

	private void updateSwitchImage(boolean enabled) {
		// In landscape the switch image is not updated.
		if (isLandscape) {
			return;
		}

		if (switchIcon != null) {
			if (enabled) {
				switchIcon.setImageResource(R.drawable.setting_switch_on);
			} else {
				switchIcon.setImageResource(R.drawable.setting_switch_off);
			}
		}
	}

	private void showIpSettingDialog(final int type) {
		ipDialog = new AlertDialog.Builder(this).create();
		View view = ipDialog.getLayoutInflater().inflate(R.layout.item_ip_change, null);
		ipDialog.setView(view);
		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);

		final IPInputView ipInput = (IPInputView) view.findViewById(R.id.input_net_et);

		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView confirm = (TextView) view.findViewById(R.id.name_change_ok);

		switch (type) {
			case 0:
				title.setText(getString(R.string.SheZhi)+"(" + getString(R.string.IPDiZhi)+")");
				break;
			case 1:
				title.setText(getString(R.string.SheZhi)+"(" + getString(R.string.ZiWangYanMa)+")");
				break;
			case 2:
				title.setText(getString(R.string.SheZhi)+"(" + getString(R.string.WangGuan)+")");
				break;
			case 3:
				title.setText(getString(R.string.SheZhi)+"(" + getString(R.string.DNS)+")");
				break;
		}

		ipInput.bindAddress(deviceInfo2.getListener(), type);

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null result means the input was rejected and the dialog stays open. On success
				// the input is read a second time to obtain the saved value.
				if (ipInput.readAddress(LiveViewCseeCamPlusActivity.this) == null) {
					return;
				}
				saveNetworkSetting(type, ipInput.readAddress(LiveViewCseeCamPlusActivity.this));
				ipDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ipDialog.dismiss();
			}
		});
		// Dialogs are shown only while the activity is visible, so showing one on a hidden window
		// is avoided.
		if (activityVisible) {
			ipDialog.show();
		}
	}

	private void saveNetworkSetting(int type, int[] settingData) {
		loadingDialog2.show();
		CameraSettings netSettings = new CameraSettings(deviceInfo2.getListener());
		switch (type) {
			case 0:
				// Each case writes four octets, so settingData must hold at least four entries.
				// Any type other than 0–3 sends the settings unchanged.
				netSettings.ip1 = settingData[0];
				netSettings.ip2 = settingData[1];
				netSettings.ip3 = settingData[2];
				netSettings.ip4 = settingData[3];
				break;
			case 1:
				netSettings.mask1 = settingData[0];
				netSettings.mask2 = settingData[1];
				netSettings.mask3 = settingData[2];
				netSettings.mask4 = settingData[3];
				break;
			case 2:
				netSettings.gateway1 = settingData[0];
				netSettings.gateway2 = settingData[1];
				netSettings.gateway3 = settingData[2];
				netSettings.gateway4 = settingData[3];
				break;
			case 3:
				netSettings.dns1 = settingData[0];
				netSettings.dns2 = settingData[1];
				netSettings.dns3 = settingData[2];
				netSettings.dns4 = settingData[3];
				break;
		}
		CPPPPIPCChannelManagement.getInstance().setNetWorkInfo(deviceInfo2.deviceUid, netSettings);
	}

	private void showUpgradeResultDialog(boolean upgradeSuccess) {
		if (upgradeDialog != null) {
			upgradeDialog.dismiss();
		}
		this.isFirstLaunch = false;

		String title = getString(R.string.ShengJiChengGong);
		String message = getString(R.string.SheBei) + " " + this.deviceInfo2.uid
				+ getString(R.string.ShengJiChengGongXinBanBNRW)
				+ this.upgradeVersion;
		// With an empty version string, the success text is appended so the message does not end
		// on the blank version.
		if (this.upgradeVersion.isEmpty()) {
			message = getString(R.string.SheBei) + " " + this.deviceInfo2.uid
					+ getString(R.string.ShengJiChengGongXinBanBNRW)
					+ this.upgradeVersion + getString(R.string.ShengJiChengGong);
		}

		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_addscenario_commit_, null);
		dialog.setView(view);
		TextView titleTv = (TextView) view.findViewById(R.id.sys_title_tv);
		TextView messageTv = (TextView) view.findViewById(R.id.sys_show_tv);

		if (!upgradeSuccess) {
			title = getString(R.string.ShengJiShiBai);
			titleTv.setTextColor(this.getResources().getColor(R.color.red));
			message = getString(R.string.SheBei) + this.deviceInfo2.uid
					+ getString(R.string.ShengJiShiBaiQingShaoHZS);
		}

		titleTv.setText(title);
		messageTv.setText(message);
		messageTv.setSingleLine(false);
		messageTv.setGravity(Gravity.NO_GRAVITY);
		view.findViewById(R.id.separator).setVisibility(View.GONE);

		TextView cancelBtn = (TextView) view.findViewById(R.id.name_change_cancel);
		cancelBtn.setVisibility(View.GONE);

		TextView confirmBtn = (TextView) view.findViewById(R.id.name_change_ok);
		confirmBtn.setText(getString(R.string.QueDing));
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connecting = false;
				dialog.dismiss();
			}
		});
		if (activityVisible) {
			dialog.show();
		}
	}

	private void showUpgradeProgressDialog() {
		this.upgradePercent = 0;
		// The percent is reset even when an existing dialog is still showing, in which case no new
		// dialog is built.
		if (upgradeDialog != null && upgradeDialog.isShowing()) {
			return;
		}
		upgradeDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		View view = upgradeDialog.getLayoutInflater().inflate(R.layout.dialog_progress_value, null);
		upgradeDialog.setView(view);

		this.progressBar = (ProgressBar) view.findViewById(R.id.configure_pb);
		this.progressText = (TextView) view.findViewById(R.id.configure_tv);

		// The bar's maximum is 125 rather than 100, while the label starts at "0%".
		int maxVal = 125;
		this.progressBar.setMax(maxVal);
		this.progressText.setText("0%");
		upgradeDialog.setCanceledOnTouchOutside(false);
		upgradeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing the progress dialog by any means clears the connecting flag.
				connecting = false;
			}
		});

		if (activityVisible) {
			upgradeDialog.show();
		}

		this.upgradeHandler.sendEmptyMessageDelayed(104, 2000);
	}

	private void showUpgradeConfirmDialog(NvrVersionInfo versionInfo) {
		loadingDialog2.dismiss();
		upgradeVersion = versionInfo.getUserKey();
		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		dialog.setCanceledOnTouchOutside(false);
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_update_netgate, null);
		dialog.setView(view);
		TextView dialogContent = (TextView) view.findViewById(R.id.sys_show_tv);
		dialogContent.setText(getText(R.string.QueRenDuiSheBei) + this.deviceInfo2.uid
				+ getText(R.string.JinXingGuJianShengJiXBBNRW) + this.upgradeVersion);
		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView confirm = (TextView) view.findViewById(R.id.name_change_ok);
		confirm.setText(getString(R.string.QueDing));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// File selection flags; only the 0x20 flag is set
				byte mask = 0;
				mask = (byte) (mask | 0x00);
				mask = (byte) (mask | 0x00);
				mask = (byte) (mask | 0x00);
				mask = (byte) (mask | 0x00);
				mask = (byte) (mask | 0x20);
				mask = (byte) (mask | 0x00);

				byte[] updateKey = new byte[8];
				updateKey[0] = mask;

				if (mask == 0x00) {
					showShortToast(getText(R.string.QingXuanZeYaoShengJiDWJ).toString());
					return;
				}

				CPPPPIPCChannelManagement.getInstance().setUpdatefileinfo(deviceInfo2.deviceUid, updateKey);
				LiveViewCseeCamPlusActivity.this.isFirstLaunch = false;
				// Any previous monitor thread is interrupted before a new one starts, so only one
				// monitors the upgrade.
				if (monitorThread != null) {
					monitorThread.interrupt();
					monitorThread = null;
				}

				LiveViewCseeCamPlusActivity.this.isFirstLaunch = true;
				LiveViewCseeCamPlusActivity.this.monitorThread = new ConnectionMonitorThread();
				LiveViewCseeCamPlusActivity.this.monitorThread.start();

				deviceInfo2.resetToFallbackBle();
				// Message 100 is sent 30 s after the upgrade request is issued. The progress
				// dialog posts message 104 after 2 s.
				upgradeHandler.sendEmptyMessageDelayed(100, 30000);
				dialog.dismiss();

				showUpgradeProgressDialog();
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connecting = false;
				dialog.dismiss();
			}
		});
		if (activityVisible) {
			dialog.show();
		}
	}

	public void showQrCode(String content, ImageView imageView) {
		try {
			// A null or empty string hides the view instead of encoding, since there is nothing to
			// encode.
			if (content == null || "".equals(content) || content.length() < 1) {
				imageView.setVisibility(View.GONE);
			} else {
				Hashtable<EncodeHintType, String> hsp = new Hashtable<EncodeHintType, String>();
				hsp.put(EncodeHintType.CHARACTER_SET, "utf-8");
				// The code is encoded at qrWidth by qrHeight with UTF-8 hints so non-ASCII text
				// round-trips; any WriterException is only logged and the view keeps its previous
				// state.
				BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, this.qrWidth, this.qrHeight,
						hsp);

				// 删除白边
				int[] rec = matrix.getEnclosingRectangle();
				// The enclosing rectangle is {left, top, width, height}; adding 1 to width and
				// height keeps one extra module column and row. For example, a rectangle of {10,
				// 10, 100, 100} yields a 101 by 101 matrix copied from (10, 10).
				int resWidth = rec[2] + 1;
				int resHeight = rec[3] + 1;

				BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
				resMatrix.clear();
				for (int i2 = 0; i2 < resWidth; i2++) {
					for (int j = 0; j < resHeight; j++) {
						if (matrix.get(i2 + rec[0], j + rec[1])) {
							resMatrix.set(i2, j);
						}
					}
				}

				int width = resMatrix.getWidth();
				int height = resMatrix.getHeight();
				int[] pixels = new int[width * height];
				for (int x = 0; x < width; x++) {
					for (int y = 0; y < height; y++) {
						// The index is built as x * width + y while reading get(y, x), so x acts
						// as the row and y as the column. This fills the array correctly only when
						// width equals height, which holds for a square QR matrix from equal
						// qrWidth and qrHeight.
						if (resMatrix.get(y, x)) {

							// Set modules become opaque black (ARGB 0xff000000) and unset ones
							// opaque white, so the trimmed code renders on any background.
							pixels[x * width + y] = 0xff000000;
						} else {
							pixels[x * width + y] = 0xffffffff;
						}

					}
				}

				Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

				imageView.setImageBitmap(bitmap);
				imageView.setVisibility(View.VISIBLE);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	private void setFeatureEnabled(boolean featureEnabled) {
		this.featureEnabled = featureEnabled;
	}

	// Caps the music stream at three quarters of its maximum while talking with audio on
	public void adjustVolume() {
		// The cap applies only when both isSdCardReady and isAutoPlay are true.
		if (isSdCardReady) {
			if (isAutoPlay) {
				AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				int streamVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				double currentVol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				// For example, with a maximum of 15 the cap is 11.25, so any volume of 12 or more
				// is set to 11 (truncated). Lower volumes are left unchanged.
				double maxAllowed = streamVol * 0.75;
				if( currentVol > maxAllowed){
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) maxAllowed, 0);
				}
			}
		}
	}

    private int musicPlayMode;

    private boolean musicVoiceOn = false;

    PTZCtlView b;
    private ImageView backgroundImage;
    private TextView ctrlTextA;
    private TextView ctrlTextB;
    private TextView ctrlTextC;
    private TextView ctrlTextD;

    private AlertDialog eventTypeDialog;

    public int speakerLevel = 0;

    private EditTextDrawable cameraPwdField;
    private AlwaysMarqueeTextView musicTitleText;
    private ImageView collectionImage;
    private TextView playTimeText;
    private TextView totalTimeText;
    private ImageView playModeImage;
    private ImageView voiceImage;
    private ImageView playPauseImage;
    Runnable refreshTask;

    int refreshCount;
    boolean refreshPending;

    float widthScale;

    private void showEventTypeDialog() {
        eventTypeDialog = new AlertDialog.Builder(this).create();
        View view = eventTypeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        eventTypeDialog.setView(view);
        final TextView settingTitleTv = (TextView) view.findViewById(R.id.setting_title_tv);
        final TextView option01Tv = (TextView) view.findViewById(R.id.options01_tv);
        final TextView option02Tv = (TextView) view.findViewById(R.id.options02_tv);
        final TextView option03Tv = (TextView) view.findViewById(R.id.options03_tv);

        settingTitleTv.setText(getString(R.string.ShiJianZhouHuiFangShaiX));
        option01Tv.setText(getString(R.string.QuanBuLeiXing));
        option01Tv.setVisibility(View.VISIBLE);
        option02Tv.setText(getString(R.string.QuanTianHouLuXiang));
        option02Tv.setVisibility(View.VISIBLE);
        option03Tv.setText(getString(R.string.BaoJingLuXiang));
        option03Tv.setVisibility(View.VISIBLE);

        // channelId doubles as the timeline event filter: -1 means all types, 2 all-day recording,
        // 13 alarm recording. Only these three values highlight an option.
        if (channelId == -1) {
            option01Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (channelId == 2) {
            option02Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (channelId == 13) {
            option03Tv.setTextColor(getResources().getColor(R.color.blue_light));
        }// 其他 的不做展示

        // Each option stores its filter before calling setCurrentShowEventType and
        // requestRecordBitmaps, so the timeline and the record request both see the new value.
        option01Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                channelId = -1;
                eventTypeDialog.dismiss();
                timelineScrollView.setCurrentShowEventType(channelId);
                requestRecordBitmaps();
            }

        });
        option02Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                channelId = 2;
                eventTypeDialog.dismiss();
                timelineScrollView.setCurrentShowEventType(channelId);
                requestRecordBitmaps();
            }

        });
        option03Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                channelId = 13;
                eventTypeDialog.dismiss();
                timelineScrollView.setCurrentShowEventType(channelId);
                requestRecordBitmaps();
            }
        });

        // The dialog is built in every case but shown only while the activity is visible, which
        // avoids showing a window for an activity that is not in front.
        if (activityVisible) {
            eventTypeDialog.show();
        }
    }

    private void reloadMusic() {
        stopAllSpeaking();
    }

    private void showChangePwdDialog(final DeviceInfo device) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.item_camera_pwd_change_home, null);
        dialog.setView(view);

        cameraPwdField = (EditTextDrawable) view.findViewById(R.id.camera_connect_pwd_et);
        final TextView nameChangeCancel = (TextView) view.findViewById(R.id.name_change_cancel);
        final TextView nameChangeOk = (TextView) view.findViewById(R.id.name_change_ok);

        nameChangeOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPwd = cameraPwdField.getText().toString();
                // An empty password is rejected with a toast; nothing is saved and the dialog
                // stays open.
                if (newPwd.length() == 0) {
                    getHelper().showToast(R.string.QingWanShanXinXi);
                    return;
                }
                if (device != null) {
                    // The new password is written to the database first and then copied into the
                    // in-memory device, so the reconnect below uses the same credentials that were
                    // stored.
                    DeviceDb.getInstance().updateDevice(device.createTime, device.deviceUid,
                        device.uid, "", "", device.username,
                        newPwd, device.deviceNumber, device.deviceType,
                        device.isBleConnected);
                    device.password = newPwd;
                    device.bleTimeout = 6;
                    dialog.dismiss();
                    String uid = device.deviceUid;
                    String updateName = device.username;
                    String thatpwd = device.password;
                    // The P2P session is stopped and restarted with the new password. The 300 ms
                    // pause gives the stop time to take effect before the new start; an interrupt
                    // only shortens the wait.
                    CPPPPIPCChannelManagement.getInstance().StopPPPP(uid);
                    try {
                        Thread.sleep(300);
                    } catch (Exception e) {
                    }
                    CPPPPIPCChannelManagement.getInstance().StartPPPP(device.uid, uid, updateName, thatpwd, "");
                }
            }
        });

        nameChangeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        new PasswordVisibilityHelper(this, cameraPwdField).setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);

        if (activityVisible) {
            dialog.show();
        }
    }

    /**
     * 更新监视界面的视图
     */
    public void setupMonitorView() {

        // Any earlier GL view is stopped and released before the layout view is looked up again,
        // so display resources are not held twice when this method is called more than once.
        if (glView != null) {
            glView.stopDisplay();
            glView.release();
        }

        DeviceInfo createDeviceObj = deviceInfo2;

        glView = null;
        glView = (GLView) findViewById(R.id.monitorLayout_glview);

        if (isLandscape || DeviceFeatureFlags.isModel46()) {

        } else {

            findViewById(R.id.live_amplify_vertical_rl).setVisibility(View.GONE);
        }

        if (monitorLayout != null) {
            monitorLayout = null;
        }
        monitorLayout = (RelativeLayout) findViewById(R.id.monitor_rl);

        if (squareLayout != null) {
            squareLayout.setVisibility(View.VISIBLE);
        }
        glView.setVisibility(View.VISIBLE);

        // 是否横竖屏
        glView.setIsHorizontal(isLandscape);
        glView.setHandle(mainHandler);
        // Digital zoom stays enabled for every value except disableDigitalZoom == 1.
        glView.zoomEnabled = createDeviceObj.disableDigitalZoom != 1;
        if (rootLayout != null)
            rootLayout.setVisibility(View.VISIBLE);
        hintIcon = (ImageView) findViewById(R.id.vr_mode_gray_iv);
        if (hintIcon != null) {
            hintIcon.setOnClickListener(this);
        }
        if (glView != null) {
            glView.setVisibility(View.VISIBLE);

            // 移动事件
            glView.setMyGLViewTouch(new GLView.MyGLViewTouch() {

                @Override
                public void onTouchUp(int flag) {
                }

                @Override
                public void onTouchDown(int flag) {
                    if (controlBar != null) {
                        controlBar.setVisibility(View.VISIBLE);
                    }

                    // Every touch pushes message 99 back to 7000 ms from now, so the control bar
                    // hides only after 7 s with no touches.
                    mainHandler.removeMessages(99);
                    mainHandler.sendEmptyMessageDelayed(99, 7000);
                }

            });

            if (glView != null) {
                // The session is attached only after the touch listener is installed, so touches
                // are handled from the first frame.
                glView.attach(camera, 5, createDeviceObj);

                if (findViewById(R.id.glview_squareLayout) instanceof SquareLayout) {
                    squareLayout = (SquareLayout) findViewById(R.id.glview_squareLayout);
                }
                // 加载界面大小
                if (squareLayout != null) {
                    // 显示不正方形界面尺寸
                    squareLayout.square = false;
                    squareLayout.invalidate();
                }

                if (rootLayout != null) {
                    rootLayout.setVisibility(View.GONE);
                }

                if (autoRotateButton != null) {
                    autoRotateButton.setVisibility(View.GONE);
                }

                if (hintTextC != null) {
                    hintTextC.setVisibility(View.GONE);
                }

                RelativeLayout amplifyLayout = (RelativeLayout) findViewById(R.id.live_amplify_vertical_rl);

                if (amplifyLayout != null) {
                    amplifyLayout.setVisibility(View.VISIBLE);
                }

                if (squareLayout != null) {
                    squareLayout.square = false;
                    squareLayout.invalidate();
                }

            }
        }

    }

    /**
     * 更新VR模式的视图
     */
    private void updateVrModeView(DeviceInfo device) {
        if (device == null) {

            return;
        }
        // widthScale and zoomScale are set before the 16:9 adjustment; 0.618 differs from 9/16 =
        // 0.5625 by more than 0.01, so adjustLayoutAspect always resizes here unless it returns
        // early.
        widthScale = 0.8f;
        zoomScale = 0.618f;
        setupMonitorView();

        adjustLayoutAspect(16, 9);// 16:9

        // The logged time subtracts 0, so it prints the current epoch time and not a duration.
        AppLog.logDebugSimple("updateVRmodeView 加载时间：" + (System.currentTimeMillis() - 0L));
    }

    public void updateDoorLockView() {
        switch (viewMode) {
            case 101:
                if (albumImage != null && doorLockPhotoText != null) {
                    albumImage.setImageResource(R.drawable.door_lock_photo_press);
                    doorLockPhotoText.setTextColor(getResources().getColor(R.color.blue_light));
                }
                break;
            case 102:
                if (calendarImage != null && calendarText != null) {
                    calendarImage.setImageResource(R.drawable.door_lock_huifang_press);
                    calendarText.setTextColor(getResources().getColor(R.color.blue_light));
                }
                break;
        }
    }

    /**
     * These controls are hidden only on model 40. Two of the text controls are hidden only while
     * live or when no record file is selected.
     */
    private void hideGuideViews() {
        if (DeviceFeatureFlags.isModel40()) {
            if (isLiving || deviceInfoBean == null) {
                if (ctrlTextB != null) {
                    ctrlTextB.setVisibility(View.GONE);
                }

                if (ctrlTextA != null) {
                    ctrlTextA.setVisibility(View.GONE);
                }

            }

            if (ctrlIconD != null) {
                ctrlIconD.setVisibility(View.GONE);
            }

            if (ctrlIconC != null) {
                ctrlIconC.setVisibility(View.GONE);
            }

            if (hintTextC != null) {
                hintTextC.setVisibility(View.GONE);
            }

            if (ctrlTextD != null) {
                ctrlTextD.setVisibility(View.GONE);
            }
            if (ctrlTextC != null) {
                ctrlTextC.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Any nonzero state shows the switch as on.
     */
    private void setSwitchState(int state) {
        if (alarmIconB != null) {
            if (state != 0) {
                alarmIconB.setImageResource(R.drawable.setting_switch_on);
            } else {
                alarmIconB.setImageResource(R.drawable.setting_switch_off);
            }
        }
    }

    /**
     * Sets the portrait video height from an aspect ratio. Nothing is done while playback is
     * available, in landscape, when either side is 0, or for a square ratio. zoomScale holds the
     * last ratio applied, and a change within 0.01 is skipped.
     */
    private void adjustLayoutAspect(float width, float height) {
        if (isPlaybackAvailable())
            return;

        if (isLandscape)
            return;
        if (height == 0 || width == 0 || height == width)
            return;

        float layoutAspectRatio = height / width;

        if (Math.abs(zoomScale - layoutAspectRatio) > 0.01) {

            // Example: a 1080 px wide screen with 16:9 gives 1080 * 0.5625 = 607 px for the video.
            // On model 40 the monitor area is 42 dp taller than that to fit its control row.
            int minSide = getWindowManager().getDefaultDisplay().getWidth();
            int maxSide = getWindowManager().getDefaultDisplay().getHeight();

            float ratio = zoomScale;

            int itemHeight = DensityUtil.dpToPx(this, 42);
            int squareSize = (int) (minSide * layoutAspectRatio);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, squareSize);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, squareSize + itemHeight);

            if (glView != null)
                glView.setLayoutParams(params1);

            if (DeviceFeatureFlags.isModel40()) {
                if (monitorLayout != null)
                    monitorLayout.setLayoutParams(layoutParams);
            } else {
                if (monitorLayout != null)
                    monitorLayout.setLayoutParams(params1);
            }

            // Storing the applied ratio makes a repeat call with the same ratio do nothing.
            zoomScale = layoutAspectRatio;

            if (DeviceFeatureFlags.isModel40()) {
                if (backgroundLayoutB != null) {
                    backgroundLayoutB.setBackgroundResource(R.drawable.black);
                }
                if (backgroundLayoutA != null) {
                    backgroundLayoutA.setBackgroundResource(R.drawable.black);
                }
            }
        }
    }

    private void initMusicViews() {
        findViewById(R.id.music_ku).setOnClickListener(musicViewListenerJJ);
        findViewById(R.id.musci_menu).setOnClickListener(musicViewListenerJJ);

        musicTitleText = (AlwaysMarqueeTextView) findViewById(R.id.music_title);
        collectionImage = (ImageView) findViewById(R.id.music_collection_img);
        collectionImage.setOnClickListener(musicViewListenerJJ);

        playTimeText = (TextView) findViewById(R.id.music_play_time_tv);
        totalTimeText = (TextView) findViewById(R.id.music_play_alltime_tv);

        playModeImage = (ImageView) findViewById(R.id.music_play_mode_img);
        findViewById(R.id.music_play_mode_ll).setOnClickListener(musicViewListenerJJ);
        findViewById(R.id.play_last_ll).setOnClickListener(musicViewListenerJJ);
        findViewById(R.id.play_pause_ok_ll).setOnClickListener(musicViewListenerJJ);
        findViewById(R.id.play_next_ll).setOnClickListener(musicViewListenerJJ);

        findViewById(R.id.music_voice_ll).setOnClickListener(musicViewListenerJJ);
        voiceImage = (ImageView) findViewById(R.id.music_voice_img);
        playPauseImage = (ImageView) findViewById(R.id.play_pause_ok_img);

        musicPlaySeekBar = (SeekBar) findViewById(R.id.music_play_seekbar);
        musicVoiceSeekBar = (SeekBar) findViewById(R.id.music_voice_seekbar);

        // The volume range is 0 to 255, matching the speakerVolume value that is sent back to the
        // device with SetSpeakParam.
        musicVoiceSeekBar.setMax(255);
        musicVoiceSeekBar.setProgress(deviceInfo2.speakerVolume);

        if (musicVoiceSeekBar.getProgress() > 0) {
            voiceImage.setImageResource(R.drawable.music_sound_press);
        } else {
            voiceImage.setImageResource(R.drawable.music_sound);
        }

        musicPlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (musicInfo != null) {
                    String uid = deviceUid;
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatusWithTime(uid, seekBar.getProgress());
                } else {
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                playTimeText.setText(DateTimeUtil.formatDurationOptionalHours(progress, false));
            }
        });

        musicVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                String uid = deviceInfo2.deviceUid;
                CPPPPIPCChannelManagement.getInstance().SetSpeakParam(uid, seekBar.getProgress());
                speakerLevel = seekBar.getProgress();
                loadingDialog2.show();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        // Listeners and mode icons are set up only after every view above has been found, because
        // setPlayMode and updateVoiceView use those views.
        registerMusicCallback();
        setPlayMode(musicPlayMode);
        updateVoiceView();
    }

    private void updateVoiceView() {

        if (musicVoiceOn) {
            voiceImage.setImageResource(R.drawable.music_sound_press);
            musicVoiceSeekBar.setVisibility(View.VISIBLE);
        } else {
            voiceImage.setImageResource(R.drawable.music_sound);
            musicVoiceSeekBar.setVisibility(View.GONE);
        }

    }

    /**
     * Modes 0 to 3 map to order, single, single-one and random icons. Any other value is stored
     * but leaves the icon as it was.
     */
    private void setPlayMode(int mode) {
        musicPlayMode = mode;
        if (musicPlayMode == 0) {
            playModeImage.setImageResource(R.drawable.music_order);
        } else if (musicPlayMode == 1) {
            playModeImage.setImageResource(R.drawable.music_single);
        } else if (musicPlayMode == 2) {
            playModeImage.setImageResource(R.drawable.music_single_one);
        } else if (musicPlayMode == 3) {
            playModeImage.setImageResource(R.drawable.music_random);
        }
    }
    FrameLayout bottomContainer;
    View controlView;
    private FrameLayout bottomFrameF;
    private TextView tabLabel1;
    private TextView tabLabel2;
    private RelativeLayout tabLayout1;
    private RelativeLayout tabLayout2;
    private ImageView loadingImage;
    private Animation loadingAnimation;
    private ImageView refreshImage;
    private ImageButton prevButton;
    private ImageButton nextButton;
    private boolean menuShown;
    private ImageView talkImage;
    private Animation talkAnimation;
    private ImageView talkStateImage;
    private ImageView menuIcon;
    private RelativeLayout switchLayout;
    private TextView subtitleText;
    private StatusBean musicModeInfo;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;
    private TextView zoomTextLandscape;
    private int layoutMode;
    int streamMode;
    protected IdleCheckThread idleChecker;
    private boolean isAlarmSoundOn;

    private void registerMusicCallback() {
        // Replaces whatever callback the music manager held before, so only this activity receives
        // the results. Any failed command posts 102 to the music handler.
        MessageDispatcher.getInstance().setListener(new com.sylato.manager.callback.VideoCallback() {
            @Override
            public void onVideoState(boolean success) {
                if (success) {
                    // A successful play is not shown directly; the device is asked for the current
                    // status, which arrives through onMusicPlayStatus.
                    CPPPPIPCChannelManagement.getInstance()
                            .getCurrentMusicPlayStatus(LiveViewCseeCamPlusActivity.this.deviceUid);
                } else {
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onAudioState(boolean success) {
                if (!success) {
                    // A failed stop posts 102 and then 104, so the progress view is refreshed as
                    // well.
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(102);
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(104);
                }
            }

            @Override
            public void onItemSelected(MenuItem status) {
                // A zero or negative total means nothing is playing; clearing the status also
                // stops the progress task from counting.
                if (status.getRank() > 0) {
                    // While paused, updates are dropped rather than stored, so a late status
                    // cannot overwrite state after the screen went away.
                    if (!LiveViewCseeCamPlusActivity.this.isPaused) {
                        LiveViewCseeCamPlusActivity.this.musicInfo = status;
                        LiveViewCseeCamPlusActivity.this.uiHandler.sendEmptyMessage(103);
                    }
                } else {
                    LiveViewCseeCamPlusActivity.this.musicInfo = null;
                }
            }

            @Override
            public void onTalkState(boolean success) {
                if (success) {
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(100);
                } else {
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onRecordState(boolean success) {
                if (success) {
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(100);
                } else {
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onSnapshotState(boolean success) {
                if (!success) {
                    LiveViewCseeCamPlusActivity.this.musicHandler.sendEmptyMessage(102);
                }
            }

            @Override
            public void onPlaybackInfo(boolean success, PlaybackInfo listInfo) {
                // The list is kept only on success and only while the activity is not paused.
                if (success && !LiveViewCseeCamPlusActivity.this.isPaused) {
                    LiveViewCseeCamPlusActivity.this.alarmInfo = listInfo;
                    LiveViewCseeCamPlusActivity.this.uiHandler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onStatusInfo(boolean success, StatusBean modeInfo) {
                if (success) {
                    LiveViewCseeCamPlusActivity.this.musicModeInfo = modeInfo;
                    LiveViewCseeCamPlusActivity.this.uiHandler.sendEmptyMessage(103);
                }
            }

            @Override
            public void onPlaybackState(boolean success) {
                if (success) {
                    // After a successful Bluetooth switch, the device is asked for the Bluetooth
                    // play status.
                    CPPPPIPCChannelManagement.getInstance().getCurBtPlayMusicStatus(LiveViewCseeCamPlusActivity.this.deviceUid);
                }
            }

            @Override
            public void onPlayProgress(int volume) {}

            @Override
            public void onItemChanged(boolean success, MenuItem status, boolean playing) {}

            @Override
            public void onItemAdded(boolean success, boolean playing, MenuItem status) {}

            @Override
            public void onVideoFrame(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onItemRemoved(boolean success, boolean playing, MenuItem status) {}

            @Override
            public void onAudioFrame(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onTalkFrame(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onSnapshotFrame(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onExtraState(boolean success) {}

            @Override
            public void onRecordFrame(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onPlaybackFrame(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onLinkState(boolean success) {}

            @Override
            public void onStreamData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onLockState(boolean success) {}

            @Override
            public void onExtraData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onMuteState(boolean success) {}

            @Override
            public void onLockData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onPowerState(boolean success) {}

            @Override
            public void onMuteData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onPowerFlag(boolean success) {}

            @Override
            public void onTextData(boolean success, boolean finished, byte[] data) {}

            @Override
            public void onResetState(boolean success) {}

            @Override
            public void onSyncState(boolean success) {}

            @Override
            public void onSafeMode(boolean success) {}

            @Override
            public void onSavePower(boolean success) {}

            @Override
            public void onFullScreen(boolean success) {}
        });
    }

    private void setSettingSwitchImage(boolean isOpen) {
        if (switchIcon != null) {
            if (isOpen)
                switchIcon.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_on);
            else
                switchIcon.setImageResource(com.velbevo.ysee.R.drawable.setting_switch_off);
        }
    }

    private void toggleAlarmSound() {
        // The settings popup is closed first so it does not stay open over the new state.
        if (menuShown) {
            settingPopup.dismiss();
        }
        // The local flag flips only after the command is sent; 1 turns alarm sound on and 0 turns
        // it off.
        if (isAlarmSoundOn) {
            CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(deviceInfo.deviceUid, 0);
            isAlarmSoundOn = false;
        } else {
            CPPPPIPCChannelManagement.getInstance().SetbAlarmSoundSwitchParam(deviceInfo.deviceUid, 1);
            isAlarmSoundOn = true;
        }
    }

    private void bindPtzViews(View view) {
        try {
            // The old control's bitmaps are recycled before the reference is replaced by the one
            // in the new view.
            if (ptzControlView != null) {
                ptzControlView.recycleBitmaps();
            }
            ptzControlView = null;
            ptzControlView = (PTZCtlView) view.findViewById(com.velbevo.ysee.R.id.mycircle);
            if (ptzControlView != null) {
                // The new control takes the current orientation and this activity as its move
                // listener.
                ptzControlView.setLandscapePlay(isLandscape);
                ptzControlView.setOnTouchMoveListener(this);
            }
            extraLayout = (LinearLayout) view.findViewById(com.velbevo.ysee.R.id.ptz_ctl_ll);
            audioLevelIcon = (ImageView) view.findViewById(com.velbevo.ysee.R.id.talk_gif_iv);
            talkGifView = (GifImageView) view.findViewById(com.velbevo.ysee.R.id.talk_gif);

            talkGifView.setLongClickable(true);

            talkGifView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View touchedView, MotionEvent event) {
                    CameraSession camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                    // While the camera is not streaming live and the device is busy, the touch is
                    // consumed with a toast and never reaches the gesture detector.
                    if (camera != null && !camera.isStartLiveStream()) {
                        if (deviceBusy) {
                            LiveViewCseeCamPlusActivity.this.showShortToast(
                                    LiveViewCseeCamPlusActivity.this.getString(com.velbevo.ysee.R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
                            return true;
                        }
                    }

                    AppLog.logVerbose("setOnTouchListener", event.getAction() + "  " +
                            "DOWN ----------------------" + "isLongPress:" + isLongPress);
                    // Releasing after a long press ends talking. Speaking restarts only when audio
                    // is ready, and the long-press flag is then cleared.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (isLongPress) {
                            AppLog.logVerbose("setOnTouchListener", "DOWN" + " -----------------------");
                            stopTalking();
                            if (audioReady) {
                                startSpeaking();
                            }

                            isLongPress = false;
                        }
                    }

                    // All other handling, including setting the long-press state, goes through the
                    // gesture detector, which decides whether the touch is consumed.
                    return gestureDetector.onTouchEvent(event);
                }
            });

            if (ptzControlView != null) {
                // PTZ support value 1 shows the PTZ control and its label and hides the talk
                // views. Any other value disables the control and shows the talk views instead.
                if (deviceInfo.getPtzSupport() == 1) {
                    ptzControlView.setVisibility(View.VISIBLE);
                    talkGifView.setVisibility(View.GONE);
                    audioLevelIcon.setVisibility(View.GONE);
                    view.findViewById(com.velbevo.ysee.R.id.show_ptz_show_tv).setVisibility(View.VISIBLE);
                } else {
                    ptzControlView.setDisEnable(true);
                    ptzControlView.setVisibility(View.GONE);
                    talkGifView.setVisibility(View.VISIBLE);
                    audioLevelIcon.setVisibility(View.VISIBLE);
                    view.findViewById(com.velbevo.ysee.R.id.show_ptz_show_tv).setVisibility(View.GONE);
                }
            }

            zoomSeekBar = (SeekBar) view.findViewById(com.velbevo.ysee.R.id.seek_bar_csee);
            // A range of 0 to 50 maps to zoom ratios of 2.4 to 7.4 in the listener below.
            zoomSeekBar.setMax(50);
            zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (glView != null && glView.getVisibility() == View.VISIBLE) {
                        // While a zoom button is held, seek bar changes do not set the ratio.
                        if (!isZooming) {
                            // Progress plus 24, divided by 10, gives the ratio. For example, 0
                            // gives 2.4, 26 gives 5.0 and 50 gives 7.4.
                            glView.setZoomToRatio((progress + 24) / 10f);
                            updateZoomLabels(glView.getCurrentScale());
                        }

                    }
                }
            });

            zoomInButton = (ImageView) view.findViewById(com.velbevo.ysee.R.id.enlarge_img);
            zoomOutButton = (ImageView) view.findViewById(com.velbevo.ysee.R.id.narrow_img);

            if (zoomInButton != null) {
                zoomInButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Press starts the repeating zoom-in command. Any event other than a move
                        // ends zooming and removes the pending message, so the repeat stops.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isZooming = true;
                            zoomHandler.sendEmptyMessage(106);
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() != MotionEvent.ACTION_MOVE) {
                            isZooming = false;
                            zoomHandler.removeMessages(106);
                        }
                        return true;
                    }
                });
            }

            if (zoomOutButton != null) {
                zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Same press-and-hold scheme as zoom in, using message 107.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isZooming = true;
                            zoomHandler.sendEmptyMessage(107);
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() != MotionEvent.ACTION_MOVE) {
                            isZooming = false;
                            zoomHandler.removeMessages(107);
                        }
                        return true;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindPtzViewsFromLayout() {
        try {
            // The PTZ control is rebound from the activity layout only in portrait; in landscape
            // only the zoom controls are rebound.
            if (!isLandscape) {
                if (ptzControlView != null) {
                    ptzControlView.recycleBitmaps();
                }
                ptzControlView = null;
                ptzControlView = (PTZCtlView) findViewById(com.velbevo.ysee.R.id.mycircle);
                if (ptzControlView != null) {
                    ptzControlView.setLandscapePlay(isLandscape);
                    ptzControlView.setOnTouchMoveListener(this);
                }

                extraLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.ptz_ctl_ll);
            }

            zoomSeekBar = (SeekBar) findViewById(com.velbevo.ysee.R.id.seek_bar_csee);
            // Same 0 to 50 range as in bindPtzViews, giving ratios of 2.4 to 7.4.
            zoomSeekBar.setMax(50);
            zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (glView != null && glView.getVisibility() == View.VISIBLE) {
                        if (!isZooming) {
                            // Same mapping: progress 26 gives a ratio of 5.0.
                            glView.setZoomToRatio((progress + 24) / 10f);
                            updateZoomLabels(glView.getCurrentScale());
                        }

                    }
                }
            });

            zoomInButton = (ImageView) findViewById(com.velbevo.ysee.R.id.enlarge_img);
            zoomOutButton = (ImageView) findViewById(com.velbevo.ysee.R.id.narrow_img);

            if (zoomInButton != null) {
                zoomInButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isZooming = true;
                            zoomHandler.sendEmptyMessage(106);
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() != MotionEvent.ACTION_MOVE) {
                            isZooming = false;
                            zoomHandler.removeMessages(106);
                        }
                        return true;
                    }
                });
            }

            if (zoomOutButton != null) {
                zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isZooming = true;
                            zoomHandler.sendEmptyMessage(107);
                        } else if (event.getAction() == MotionEvent.ACTION_UP
                                || event.getAction() != MotionEvent.ACTION_MOVE) {
                            isZooming = false;
                            zoomHandler.removeMessages(107);
                        }
                        return true;
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clampZoomToLimit() {
        // A maximum of 0 or less means no limit, so the level is left as is. Otherwise, for
        // example, a level of 8 with a maximum of 4 becomes 4.
        if (deviceInfo.afMaxAmp > 0 && zoomLevel2 > deviceInfo.afMaxAmp) {
            zoomLevel2 = deviceInfo.afMaxAmp;
        }
    }

    private void updateZoomLabels(String zoomStr) {
        // Zoom labels are written only for the listed models and version suffixes, or when the
        // feature flag reports zoom support.
        if ("12".equals(deviceModel)
                || "31".equals(deviceModel)
                || "30".equals(deviceModel)
                || UbiaApplication.versionSuffix.equals("33")
                || "42".equals(UbiaApplication.versionSuffix)
                || UbiaApplication.versionSuffix.equals("37")
                || UbiaApplication.versionSuffix.equals("38")
                || UbiaApplication.versionSuffix.equals("39")
                || UbiaApplication.versionSuffix.equals("36")
                || "20".equals(deviceModel)
                || DeviceFeatureFlags.isZoomSupportedModel()
                || "28".equals(deviceModel)
                || "44".equals(deviceModel)
                || "43".equals(deviceModel)
                ) {
            if (zoomText != null && zoomText != null
                    && (deviceInfo.getConnectType() == 1 || deviceInfo.disableDigitalZoom != 1)) {
                zoomText.setText("X" + zoomStr);
            }
            if (zoomTextLandscape != null
                    && (deviceInfo.getConnectType() == 1 || deviceInfo.disableDigitalZoom != 1)) {
                zoomTextLandscape.setText("X" + zoomStr);
            }
        }
    }

    /**
     * Drops view and helper references so they can be collected. The PTZ control recycles its
     * bitmaps before its reference is cleared.
     */
    private void releaseViews() {
        timeText = null;
        clockText = null;
        bottomImage = null;
        backIcon = null;
        moreIcon = null;
        bottomMenuLayout = null;
        alarmIconA = null;
        alarmIconB = null;
        dstSwitchView = null;
        datePrevImage = null;
        centerIcon = null;
        bottomLeftBar = null;
        bottomRightBar = null;
        backImage = null;
        statusText = null;
        hiddenMenuImage = null;
        amplifyButton = null;
        snapshotIcon = null;
        talkIndicator = null;
        videoImage = null;
        speakerButton = null;
        lightIcon = null;
        settingsIcon = null;
        bottomFrameA = null;
        bottomLabelA = null;
        audioButtonFrame = null;
        bottomFrameC = null;
        bottomFrameD = null;
        bottomFrameE = null;
        bottomFrameF = null;
        bottomFrameG = null;
        bottomFrameH = null;
        bottomFrameI = null;
        hintLayout = null;
        colorBar = null;
        listLabelA = null;
        dateText = null;
        if (ptzControlView != null) {
            ptzControlView.recycleBitmaps();
        }
        ptzControlView = null;
        altTabFrame1 = null;
        altTabFrame2 = null;
        altTabFrame3 = null;
        tabLabel1 = null;
        tabLabel2 = null;
        tabLayout1 = null;
        tabLayout2 = null;
        statusPanel = null;
        audioEncoder = null;
        // Audio is marked not ready together with dropping the encoder, so nothing that checks the
        // flag will start speaking afterwards.
        audioReady = false;
        monitorLayout = null;
        squareLayout = null;
        batteryText = null;
        labelB = null;
        labelC = null;
        popupWindow = null;
        popupAnchorView = null;
        resources = null;
        deviceName = null;
        nameText = null;
        statusLabel = null;
        versionText = null;
        bottomControlLayout = null;
        topLayout = null;
        ptzInfo = null;
        leftMenu = null;
        rightMenu = null;
        recordListView = null;
        emptyLayout = null;
        emptyPresetView = null;
        footerBar = null;
        presetLayout = null;
        horizontalList = null;
        deviceListAdapter = null;
        menuIcon = null;
        albumImage = null;
        flashIcon = null;
        switchIcon = null;
        switchLayout = null;
        titleText = null;
        subtitleText = null;
        frameRateText = null;
        bitrateText = null;
        infoLayout = null;
        timeLineView = null;
        timeLineAdapter = null;
        presetListView = null;
        playbackLayout = null;
        playbackTimeText = null;
        playbackSeekBar = null;
        playbackStartText = null;
        playbackEndText = null;
        bottomContainer = null;
        dialogHolder = null;
        loadingImage = null;
        loadingAnimation = null;
        refreshImage = null;
        prevButton = null;
        nextButton = null;
        deviceModel = null;
        talkImage = null;
        talkAnimation = null;
        talkStateImage = null;
    }
    private int seekCounter;
    private TextView exchangeLabel;
    private AlertDialog blockingDialog;
    private PopupWindow menuPopupWindow;
    private AlertDialog previousDialog;
    private int activityModeCode;
    private int channelLimit;
    private int cmdThree;
    private int cmdFour;
    private int cmdFive;
    private int cmdSix;
    private int initialStreamType;
    int playCount;
    private DialogInterface.OnKeyListener connectingKeyListener;

    private void updateAutoRotateIcon() {
        if (autoRotateButton != null) {
            if (isAutoRotate) {
                autoRotateButton.setImageResource(R.drawable.live_automatic_rotation_press);
            } else {
                autoRotateButton.setImageResource(R.drawable.live_automatic_rotation);
            }
        }

        // The fullscreen rotate button exists only on model 40, so its icon is updated only there.
        if (DeviceFeatureFlags.isModel40() && fullscreenAutoRotateButton != null) {
            if (isAutoRotate) {
                fullscreenAutoRotateButton.setImageResource(R.drawable.live_automatic_rotation_press);
            } else {
                fullscreenAutoRotateButton.setImageResource(R.drawable.live_automatic_rotation);
            }
        }
    }

    /**
     * 显示 P2P 版本提示对话框，确认后请求升级
     */
    private void showVersionUpdateDialog() {
        // An open blocking dialog takes priority, so no version prompt is shown over it. Any
        // earlier message dialog is dismissed so only one exists.
        if (blockingDialog != null && blockingDialog.isShowing()) {
            return;
        }
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }

        messageDialog = new AlertDialog.Builder(LiveViewCseeCamPlusActivity.this).create();
        View view = messageDialog.getLayoutInflater().inflate(R.layout.dialog_p2pversion, (ViewGroup) null);
        messageDialog.setView(view);
        TextView title = (TextView) view.findViewById(R.id.tv_dialog_tipcontent);
        TextView title3 = (TextView) view.findViewById(R.id.tv_dialog_tip);
        TextView textView2 = (TextView) view.findViewById(R.id.sure);
        TextView textView3 = (TextView) view.findViewById(R.id.cancel);
        if (previousDialog != null) {
            previousDialog.dismiss();
        }
        // A P2P version above 6 gets the version-mismatch text. The confirm handler checks the
        // same threshold again to pick the action.
        if (deviceInfo2.getP2pVersion() > 6) {
            title3.setText(getString(R.string.P2PBanBenBuJR));
            title.setText(getString(R.string.CiSheBeiYuCiYingYCXDP2PBBBPPQDSBJSJZ20BBSJGCDG1_2FZQDDSBZQ));
        } else {
            title3.setText(getString(R.string.QingJianCha));
            title.setText(getString(R.string.QingJianChaSheBeiBanBRHGXSB));
        }
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                messageDialog.dismiss();
            }
        });
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceInfo2.getP2pVersion() > 6) {
                    CPPPPIPCChannelManagement.getInstance().updateToVersion2(deviceUid);
                    connecting = true;
                    isFirstLaunch = true;
                    showUpgradeProgressDialog();
                } else {
                    // Only an authorized device requests update file info; otherwise a toast is
                    // shown and nothing is sent.
                    if (deviceInfo2.isAuthorized) {
                        connecting = true;
                        CPPPPIPCChannelManagement.getInstance().GetUpdatefileinfo(deviceInfo2.deviceUid);
                        loadingDialog2.show();
                    } else {
                        showShortToast(R.string.DangQianSheBeiBuZaiX);
                    }
                }
                // Both branches, including the unauthorized one, mark first launch and post
                // message 100 after 30 seconds.
                isFirstLaunch = true;
                upgradeHandler.sendEmptyMessageDelayed(100, 30000);
                messageDialog.dismiss();

            }
        });
        // The dialog is built even when the activity is not visible, but it is shown only while
        // visible.
        if (activityVisible) {
            messageDialog.show();
        }
    }

    /**
     * 云录像功能请求日历
     */
    private void showCloudDatePicker() {

        View conentView = LayoutInflater.from(this).inflate(R.layout.popo_cloud_video_date, null);
        // The popup is created once and reused. Its content view is replaced on each call, so the
        // calendar and listeners are rebuilt every time.
        if (datePopupWindow == null) {
            datePopupWindow = new PopupWindow(conentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        }
        datePopupWindow.setContentView(conentView);


        calendarView = (CCalendar) conentView.findViewById(R.id.ccalendar);
        String timezoneText = DeviceFeatureFlags.buildTimezoneText(deviceInfo2);
        // The calendar must use the device timezone so that days line up with the seek times
        // computed in seekToSelectedDate.
        calendarView.setTimeZone(timezoneText);//设置时区
        calendarView.setBitMapTimeData(bitMapTimeData);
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
            public void onMonthSelected(String selectedDate) {
                seekToSelectedDate(selectedDate);
                datePopupWindow.dismiss();
            }

            @Override
            public void onMonthChanged(Date month) {

                // The camera is looked up again on every month change instead of relying on the
                // cached field. Bitmap requests go out only when versionData is above 15.
                if (CPPPPIPCChannelManagement.getInstance() != null) {
                    camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                }
                if (camera != null) {
                    if (camera.versionData > 15) {
                        // The month start is converted to seconds. The request window is 32 days
                        // (3600 * 24 * 32 = 2,764,800 s), which always covers a whole month
                        // counted from its first day.
                        int getTime = (int) (month.getTime() / 1000);
                        camera.sendIOCtrl(0, 10259,
                                AVIOCTRLDEFs.UBIA_IO_RecordBitmapReqRsp.parseMonthContent(getTime, getTime + 3600 * 24 * 32));
                        updateDateDisplay(month.getTime());
                        AppLog.logDebugSimple("日历month：" + month + "   month.getTime()：" + month.getTime() + "   month.getTimezoneOffset()：" + month.getTimezoneOffset() + "   month.getDate()：" + month.getDate());
                    }
                }
            }
        });
        conentView.findViewById(R.id.device_set_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePopupWindow.dismiss();
            }
        });
        datePopupWindow.showAtLocation((View) conentView.findViewById(R.id.device_set_root),
                Gravity.CENTER, 0, 0);
    }

    public void seekToSelectedDate(String selectedDate) {
        String year = selectedDate.substring(0, 3);
        String month = selectedDate.substring(4, 5);
        String day = selectedDate.substring(6, 7);
        StringBuilder selectDay = new StringBuilder(selectedDate);
        // The second insert index counts the dash already added at 4. For example, "20240305"
        // becomes "2024-03-05", then "2024-03-05 00:00" after the append.
        selectDay.insert(4, "-").insert(7, "-");
        selectDay.append(" 00:00");
        AppLog.logDebugSimple("日历选择：" + selectDay.toString());

        String timezoneText = DeviceFeatureFlags.buildTimezoneText(deviceInfo2);
        // The date is parsed in the device's timezone rather than the phone's, so midnight is the
        // device's midnight. The calendar fields below are read in that same zone for the same
        // reason.
        long time = DateTimeUtil.parseTimeInZone("yyyy-MM-dd HH:mm", selectDay.toString(), timezoneText);

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezoneText));
        calendar.setTimeInMillis(time);
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        currentDay = calendar.get(Calendar.DAY_OF_MONTH);

        // A year below 10 means the timeline holds no real date yet. It is reset and the picker is
        // closed without sending any seek.
        if (timelineScrollView.getCurrentYear() < 10) {
            timelineScrollView.resetDate();
            datePopupWindow.dismiss();
            return;
        }

        // Speaking and talking are stopped while live, before switching to playback.
        if (isLiving) {
            stopSpeaking();
            stopTalking();
        }
        // These flags are set before the seek request, so replies arriving afterwards see the
        // playback state.
        isSeekRequested = true;
        allowTimeUpdate = true;
        deviceBusy = false;
        isNeedRefresh = false;
        if (timelineScrollView.getCurrentYear() < 10) {
            timelineScrollView.resetDate();
        }
        timelineScrollView.setCurrentDay(currentDay);
        timelineScrollView.setCurrentMonth(currentMonth);
        if (monthText != null && dayText != null && DeviceFeatureFlags.isModel40()) {
            monthText.setText(currentMonth + "");
            dayText.setText(currentDay + "");
        }
        timelineScrollView.setCurrentYear(currentYear);
        timelineScrollView.invalidate();
        if (clockText != null) {
            clockText.setText("" + DateTimeUtil.formatDateInZone(time, DeviceFeatureFlags.buildTimezoneText(deviceInfo2)));
        }
        // The seek counter restarts for each new date selection.
        seekCounter = 0;
        AppLog.logDebugSimple("SeekBitMapPlayBack  starttime:" + time);
        CPPPPIPCChannelManagement.getInstance().SeekBitMapPlayBack(
                deviceUid, (time + 10000L) / 1000L, 0L, seekSequence++, channelId);

        requestRecordBitmaps();
        if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
            menuPopupWindow.dismiss();
        }
    }


    private void updateAmplifyButton() {
        if (amplifyButton != null) {
            if (isLandscape) {
                amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
            } else if (!isLandscape) {
                if (DeviceFeatureFlags.isModel40()) {
                    amplifyButton.setBackgroundResource(R.drawable.keeperlive_homecamera_full);
                } else {
                    amplifyButton.setBackgroundResource(R.drawable.live_amplification);
                }
            }
        }
    }


    public boolean isPlaybackAvailable() {
        // Playback requires all three conditions: call state 1, a model in set R, and the device's
        // playback flag set to 1.
        return mCallState == 1 && DeviceFeatureFlags.isModelSetR() && deviceInfo2.getPlaybackFlag() == 1;
    }

    private void initLivePhotoPanel() {
        ViewStub vsPhotoTip = (ViewStub) findViewById(R.id.live_photo_viewstub);
        if (vsPhotoTip != null) {
            vsPhotoTip.inflate();
        }
        footerBar = (LinearLayout) findViewById(R.id.live_photo_panel_ll);
        footerBar.setBackgroundColor(getResources().getColor(R.color.bg6));
        deviceListView = (ListView) findViewById(R.id.live_photo_lv);
        dialogHolder = new LiveDateAdapter(LiveViewCseeCamPlusActivity.this);
        deviceListView.setAdapter(dialogHolder);
        deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(LiveViewCseeCamPlusActivity.this, PhotoForSingleDeviceActivity.class);
                i.putExtra("deviceInfo", deviceInfo2);
                i.putExtra("isFromLive", true);
                ArrayList list = new ArrayList<String>();
                // The keys come from the TreeMap, so list positions follow its sorted key order.
                list.addAll(imagesByDate.keySet());
                // The date key is attached only when the clicked position has a matching entry.
                // Otherwise the photo screen opens without a search date.
                if (list.size() > 0 && position < list.size())
                    i.putExtra("searchDate", (String) list.get(position));
                startActivity(i);
            }
        });
        emptyView = (LinearLayout) findViewById(R.id.live_photo_tip_ll);
        recordListView = deviceListView;
        recordDateAdapter = dialogHolder;
    }

    public boolean isAmplifyAllowed() {
        // Amplify is offered only on model 46, with SAS mode 1, and only in landscape.
        return DeviceFeatureFlags.isModel46() && deviceInfo2.getSasMode() == 1 && isLandscape;
    }

    /**
     * 显示连接设备对话框
     */
    private void showConnectingDialog() {
        // When bleTimeout is 2, the connecting dialog is never shown.
        if (deviceInfo2 != null && deviceInfo2.bleTimeout == 2) {
            return;
        }
        if (connectingDialog == null) {
            connectingDialog = new LoadingDialog(this);
            connectingDialog.setLoadingText(getText(R.string.ZhengZaiWeiNinLianJieSB) + "");
            // The dialog cannot be cancelled by touch. Back-key handling is left to
            // connectingKeyListener, which is attached only when the dialog is first created.
            connectingDialog.setCancelable(false);
            connectingDialog.setOnKeyListener(connectingKeyListener);
        }
        // The other loading overlay is hidden so the two loaders never appear at once.
        if (loadingDialog2 != null) {
            loadingDialog2.hide();
        }
        connectingDialog.show();
    }

    /**
     * 关闭连接设备对话框
     */
    private void dismissConnectingDialog() {
        // Safe to call repeatedly; it does nothing when the dialog was never created or is already
        // closed.
        if (connectingDialog != null && connectingDialog.isShowing()) {
            connectingDialog.dismiss();
        }
    }


    private void registerFlashMusicListener() {
        ChannelDispatcher.getInstance().setListener(new ChannelStateCallback() {

            @Override
            public void onNamedState(String uid, boolean success) {
                // A state change triggers a fresh query; the answer arrives in onStateResult.
                CPPPPIPCChannelManagement.getInstance().getDeviceFlashMusicState(uid);
            }

            @Override
            public void onNamedStateValue(String uid, boolean isSuccess, int obj) {
                // flashMode changes only on success; a failed result keeps the previous value.
                if (isSuccess) {
                    int flashMode = obj;
                    LiveViewCseeCamPlusActivity.this.flashMode = flashMode;
                }
            }
        });
    }

    private void setExchangeButtonState(int id) {
        if (exchangeButton != null) {
            // Only id 1 shows the pressed background; every other value shows the normal one.
            if (id == 1) {
                exchangeButton.setBackgroundResource(R.drawable.home_outthing_btn_exchange_press);
            } else {
                exchangeButton.setBackgroundResource(R.drawable.home_outthing_btn_exchange);
            }
        }
    }

    private void setTabTextColor(int id) {
        if (exchangeLabel != null) {
            // Only id 1 uses the highlight colour; every other value uses gray.
            if (id == 1) {
                exchangeLabel.setTextColor(getResources().getColor(R.color.blue_light));
            } else {
                exchangeLabel.setTextColor(getResources().getColor(R.color.gray_light));
            }
        }
    }

    private long lastRxKb, lastSampleTime;
	private String startHour;
	private String startMinute;
	private String endHour;
	private String endMinute;
	int endSeconds;
	int startSeconds;
	private RetentionSettings[] triggerSettings;
	private TextView firstTimeLabel;
	private TextView secondTimeLabel;
	private TextView thirdTimeLabel;
	boolean triggerSwitchOn;
	private TextView firstSoundLabel;
	private TextView secondSoundLabel;
	private TextView thirdSoundLabel;
    private AlertDialog workModeDialog;
	
	
	
	
    /**
     * Opens a full-screen picker for one trigger slot's daily window. The start is read from
     * getEndTime() and the end from getRetentionSeconds(), both in seconds, and confirm writes
     * them back to the same two fields.
     */
    private void showTimePicker(final TextView timeView) {
        startTime = DateTimeUtil.formatDurationHm(triggerMode.getEndTime());
        endTime = DateTimeUtil.formatDurationHm(triggerMode.getRetentionSeconds());

        View timePickerView = LayoutInflater.from(this).inflate(R.layout.dialog_soundtrigger_repeat_time, null);
        timePickerPopup = new PopupWindow(timePickerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        timePickerPopup.setContentView(timePickerView);
        timePickerPopup.setOutsideTouchable(true);

        /* 初始化小时控件 */
        DatePiView startHoursPicker = (DatePiView) timePickerView.findViewById(R.id.start_hours_pv);
        /* 初始化分钟控件 */
        DatePiView startMinPicker = (DatePiView) timePickerView.findViewById(R.id.start_min_pv);
        DatePiView endHoursPicker = (DatePiView) timePickerView.findViewById(R.id.end_hours_pv);
        DatePiView endMinPicker = (DatePiView) timePickerView.findViewById(R.id.end_min_pv);

        // 设置数据
        startHoursPicker.setData(hourList);
        startMinPicker.setData(minuteList);
        endHoursPicker.setData(hourList);
        endMinPicker.setData(minuteList);

        // 设置默认选中的值
        startHour = startTime.substring(0, startTime.indexOf(":"));
        startMinute = startTime.substring(startTime.indexOf(":") + 1);
        endHour = endTime.substring(0, endTime.indexOf(":"));
        endMinute = endTime.substring(endTime.indexOf(":") + 1);
        startHoursPicker.setSelected(Integer.parseInt(startHour));
        startMinPicker.setSelected(Integer.parseInt(startMinute));
        endHoursPicker.setSelected(Integer.parseInt(endHour));
        endMinPicker.setSelected(Integer.parseInt(endMinute));

        startHoursPicker.setOnSelectListener(new DatePiView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                // All four listeners convert to seconds since midnight (hour*3600 + minute*60).
                // For example, 08:30 gives 30600. Only the wheel that changed takes the new text;
                // the other three parts come from the current strings.
                int endTotalMinutes = StringUtil.toInt(endTime.substring(0, endTime.indexOf(":"))) * 60 * 60
                        + StringUtil.toInt(endTime.substring(endTime.indexOf(":") + 1)) * 60;
                int startTotalMinutes = StringUtil.toInt(text) * 60 * 60
                        + StringUtil.toInt(startTime.substring(startTime.indexOf(":") + 1)) * 60;
                // An end before the start is rejected with a toast, and none of the stored fields
                // change. The wheel may still show the rejected value. An equal start and end is
                // accepted.
                if (endTotalMinutes < startTotalMinutes) {
                    ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,
                            R.string.JieShuShiJianBuNengXYKSSJ);
                    return;
                }
                startSeconds = startTotalMinutes;
                endSeconds = endTotalMinutes;
                startTime = text + ":" + startTime.substring(startTime.indexOf(":") + 1);
                startHour = text;
                timeView.setText(startTime + "-" + endTime);
            }
        });
        endHoursPicker.setOnSelectListener(new DatePiView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                int endTotalMinutes = StringUtil.toInt(text) * 60 * 60
                        + StringUtil.toInt(endTime.substring(endTime.indexOf(":") + 1)) * 60;
                int startTotalMinutes = StringUtil.toInt(startTime.substring(0, startTime.indexOf(":"))) * 60 * 60
                        + StringUtil.toInt(startTime.substring(startTime.indexOf(":") + 1)) * 60;
                if (endTotalMinutes < startTotalMinutes) {
                    ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,
                            R.string.JieShuShiJianBuNengXYKSSJ);
                    return;
                }
                endHour = text;
                startSeconds = startTotalMinutes;
                endSeconds = endTotalMinutes;
                endTime = text + ":" + endTime.substring(endTime.indexOf(":") + 1);
                timeView.setText(startTime + "-" + endTime);
            }
        });
        startMinPicker.setOnSelectListener(new DatePiView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                int endTotalMinutes = StringUtil.toInt(endTime.substring(0, endTime.indexOf(":"))) * 60 * 60
                        + StringUtil.toInt(endTime.substring(endTime.indexOf(":") + 1)) * 60;
                int startTotalMinutes = StringUtil.toInt(startTime.substring(0, startTime.indexOf(":"))) * 60 * 60
                        + StringUtil.toInt(text) * 60;
                if (endTotalMinutes < startTotalMinutes) {
                    ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,
                            R.string.JieShuShiJianBuNengXYKSSJ);
                    return;
                }
                startSeconds = startTotalMinutes;
                endSeconds = endTotalMinutes;
                startTime = startTime.substring(0, startTime.indexOf(":")) + ":" + text;
                timeView.setText(startTime + "-" + endTime);
                startMinute = text;
            }
        });
        endMinPicker.setOnSelectListener(new DatePiView.OnSelectListener() {

            @Override
            public void onSelect(String text) {
                int endTotalMinutes = StringUtil.toInt(endTime.substring(0, endTime.indexOf(":"))) * 60 * 60
                        + StringUtil.toInt(text) * 60;
                int startTotalMinutes = StringUtil.toInt(startTime.substring(0, startTime.indexOf(":"))) * 60 * 60
                        + StringUtil.toInt(startTime.substring(startTime.indexOf(":") + 1)) * 60;
                if (endTotalMinutes < startTotalMinutes) {
                    ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,
                            R.string.JieShuShiJianBuNengXYKSSJ);
                    return;
                }
                startSeconds = startTotalMinutes;
                endSeconds = endTotalMinutes;
                endTime = endTime.substring(0, endTime.indexOf(":")) + ":" + text;
                timeView.setText(startTime + "-" + endTime);
                endMinute = text;
            }
        });

        timePickerPopup.showAtLocation((View) findViewById(R.id.monitorLayout_glview), Gravity.CENTER, 0, 0);
        timePickerPopup.setOutsideTouchable(true);

        timePickerView.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                timePickerPopup.dismiss();
            }
        });
        timePickerView.findViewById(R.id.comfirm_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm rebuilds both values from the last accepted hour and minute strings, not
                // from startSeconds or endSeconds. Those fields only hold the most recent accepted
                // wheel change.
                startSeconds = StringUtil.toInt(startHour) * 60 * 60 + StringUtil.toInt(startMinute) * 60;
                endSeconds = StringUtil.toInt(endHour) * 60 * 60 + StringUtil.toInt(endMinute) * 60;
                triggerMode.setEndTime(startSeconds);
                triggerMode.setRetentionSeconds(endSeconds);
                // The new window is sent to the device under message code 90. The device is then
                // queried again (code 238), so the labels refresh from its reply instead of from
                // local state.
                CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 90,
                        triggerMode.getStartTime(), 1, triggerMode.getPushInterval(),
                        triggerMode.getEndTime(), triggerMode.getRetentionSeconds());
                timePickerPopup.dismiss();
                CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 238);
            }
        });
    }

    /**
     * Shows the sound-type chooser for the current trigger slot. The option matching the mode is
     * drawn in blue, and "delete" is always drawn in red.
     */
    private void showWorkModeDialog(int mode) {
        workModeDialog = new AlertDialog.Builder(this).create();
        View dialogView = workModeDialog.getLayoutInflater().inflate(R.layout.item_ipc_setting_choose, null);
        workModeDialog.setView(dialogView);
        TextView titleTv = (TextView) dialogView.findViewById(R.id.setting_title_tv);
        TextView options01Tv = (TextView) dialogView.findViewById(R.id.options01_tv);
        TextView options02Tv = (TextView) dialogView.findViewById(R.id.options02_tv);
        TextView options03Tv = (TextView) dialogView.findViewById(R.id.options03_tv);
        TextView options04Tv = (TextView) dialogView.findViewById(R.id.options04_tv);

        titleTv.setText(getString(R.string.GongZuoMoShi) + " ");
        options01Tv.setText(getString(R.string.BaoJingSheng));
        options01Tv.setVisibility(View.VISIBLE);
        options02Tv.setText(getString(R.string.JingGaoSheng));
        options02Tv.setVisibility(View.VISIBLE);
        options03Tv.setText(getString(R.string.GeXingTiShiSheng));
        options03Tv.setVisibility(View.VISIBLE);
        options04Tv.setText(getString(R.string.ShanChu));
        options04Tv.setVisibility(View.VISIBLE);
        if (mode == TriggerConstants.SOUND_ALARM) {
            options01Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (mode == TriggerConstants.SOUND_WARNING) {
            options02Tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (mode == TriggerConstants.SOUND_CUSTOM) {
            options03Tv.setTextColor(getResources().getColor(R.color.blue_light));
        }
        options04Tv.setTextColor(getResources().getColor(R.color.txt_red));
        options01Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The chosen sound type is stored through setPushInterval, which is the field that
                // setTriggerLevelText later reads back as the sound type.
                triggerMode.setPushInterval(TriggerConstants.SOUND_ALARM);
                CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 0,
                        triggerMode.getStartTime(), 1, triggerMode.getPushInterval(),
                        triggerMode.getEndTime(), triggerMode.getRetentionSeconds());
                workModeDialog.dismiss();
                CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 225);
            }
        });
        options02Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                triggerMode.setPushInterval(TriggerConstants.SOUND_WARNING);
                CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 0,
                        triggerMode.getStartTime(), 1, triggerMode.getPushInterval(),
                        triggerMode.getEndTime(), triggerMode.getRetentionSeconds());
                workModeDialog.dismiss();
                CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 226);
            }
        });
        options03Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                triggerMode.setPushInterval(TriggerConstants.SOUND_CUSTOM);
                CPPPPIPCChannelManagement.getInstance().setTriggerSoundInfo(deviceUid, 0,
                        triggerMode.getStartTime(), 1, triggerMode.getPushInterval(),
                        triggerMode.getEndTime(), triggerMode.getRetentionSeconds());
                workModeDialog.dismiss();
                CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 227);
            }
        });
        options04Tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting identifies the slot only by getStartTime(). Afterwards the list is
                // fetched again, so the deleted slot shows as empty.
                CPPPPIPCChannelManagement.getInstance().delTriggerSoundInfo(deviceUid, 0,
                        triggerMode.getStartTime());
                workModeDialog.dismiss();
                CPPPPIPCChannelManagement.getInstance().getTriggerSoundInfo(deviceUid, 227);
            }
        });

        // The dialog is shown only while the activity is visible, to avoid showing a window on an
        // activity that is not in the foreground.
        if (activityVisible) {
            workModeDialog.show();
        }
    }

    /**
     * Registers a listener that replaces triggerSettings with each device reply and redraws the
     * three slot rows on the UI thread.
     */
    private void refreshTriggerSounds() {
        TriggerConstants.getInstance().setTriggerListener(new TriggerListener() {

            @Override
            public void onTriggerSoundInfo(String uid, final int switchState, int msgType,
                          final RetentionSettings[] settings) {
                triggerSettings = settings;
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        View triggerLayout = findViewById(R.id.trigger_ll);
                        if (triggerLayout != null) {
                            triggerLayout.setVisibility(View.VISIBLE);
                        }
                        updateSoundSwitch(switchState);
                        // The settings array must have at least three entries. A null entry is an
                        // unused slot, so its row shows the "choose time" prompt and a blank sound
                        // type (255 matches no known type).
                        if (settings[0] != null) {
                            String startTime = DateTimeUtil.formatDurationHm(settings[0].getEndTime());
                            String endTime = DateTimeUtil
                                    .formatDurationHm(settings[0].getRetentionSeconds());
                            firstTimeLabel.setText(startTime + "-" + endTime);
                            setTriggerLevelText(settings[0].getPushInterval(), firstSoundLabel);
                        } else {
                            firstTimeLabel.setText("" + getString(R.string.QingXuanZeShiJian));
                            setTriggerLevelText(255, firstSoundLabel);
                        }
                        if (settings[1] != null) {
                            String startTime = DateTimeUtil.formatDurationHm(settings[1].getEndTime());
                            String endTime = DateTimeUtil
                                    .formatDurationHm(settings[1].getRetentionSeconds());
                            secondTimeLabel.setText(startTime + "-" + endTime);
                            setTriggerLevelText(settings[1].getPushInterval(), secondSoundLabel);
                        } else {
                            secondTimeLabel.setText("" + getString(R.string.QingXuanZeShiJian));
                            setTriggerLevelText(255, secondSoundLabel);
                        }
                        if (settings[2] != null) {
                            String startTime = DateTimeUtil.formatDurationHm(settings[2].getEndTime());
                            String endTime = DateTimeUtil
                                    .formatDurationHm(settings[2].getRetentionSeconds());
                            thirdTimeLabel.setText(startTime + "-" + endTime);
                            setTriggerLevelText(settings[2].getPushInterval(), thirdSoundLabel);
                        } else {
                            thirdTimeLabel.setText("" + getString(R.string.QingXuanZeShiJian));
                            setTriggerLevelText(255, thirdSoundLabel);
                        }
                    }
                });
            }
        });
    }

    /**
     * Any non-zero state counts as on. If the switch view has not been bound yet, triggerSwitchOn
     * is left unchanged.
     */
    private void updateSoundSwitch(int switchState) {
        if (arrowView != null) {
            if (switchState != 0) {
                triggerSwitchOn = true;
                arrowView.setImageResource(R.drawable.setting_switch_on);
            } else {
                triggerSwitchOn = false;
                arrowView.setImageResource(R.drawable.setting_switch_off);
            }
        }
    }

    /**
     * The two alternate warning codes show the same text as SOUND_WARNING. Any unknown code clears
     * the label.
     */
    private void setTriggerLevelText(int soundType, TextView view) {
        if (view != null) {
            if (soundType == TriggerConstants.SOUND_ALARM) {
                view.setText("" + getString(R.string.BaoJingSheng));
            } else if (soundType == TriggerConstants.SOUND_WARNING) {
                view.setText("" + getString(R.string.JingGaoSheng));
            } else if (soundType == TriggerConstants.SOUND_CUSTOM) {
                view.setText("" + getString(R.string.GeXingTiShiSheng));
            } else if (soundType == TriggerConstants.SOUND_WARNING_ALT) {
                view.setText("" + getString(R.string.JingGaoSheng));
            } else if (soundType == TriggerConstants.SOUND_WARNING_EXTRA) {
                view.setText("" + getString(R.string.JingGaoSheng));
            } else {
                view.setText("");
            }
        }
    }


    /**
     * Makes sure the slot at index exists before it is edited. The array is created with
     * SLOT_COUNT entries, so index must be below that. Slots that already exist are kept.
     */
    private void ensureTriggerSound(int index) {
        if (triggerSettings == null) {
            triggerSettings = new RetentionSettings[TriggerConstants.SLOT_COUNT];
            triggerSettings[index] = new RetentionSettings(index);
        }
        if (triggerSettings[index] == null) {
            triggerSettings[index] = new RetentionSettings(index);
        }
    }

    /**
     * 获取网络实时速率 * @return 单位KB/s
     */

    public String getNetworkSpeed(Context context) {
        long currentRxKb = 0;
        long deltaBytes = 0;


        // When per-UID traffic stats are unsupported, the reading becomes 0. Otherwise the
        // device-wide total received bytes are used, not this app's, and converted to KB.
        if (TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED) {
            currentRxKb = 0;
        } else {
            currentRxKb = TrafficStats.getTotalRxBytes() / 1024;//转为KB
        }
        long sampleTimeMs = System.currentTimeMillis();
        // The rate is the KB received since the last call divided by the elapsed milliseconds,
        // then scaled to seconds. For example, 2048 KB over 2000 ms gives 1024 KB/s. The first
        // call measures from zero totals, so its result is meaningless.
        deltaBytes = (currentRxKb - lastRxKb) * 1000 / (sampleTimeMs - lastSampleTime);//毫秒转换
        lastSampleTime = sampleTimeMs;
        lastRxKb = currentRxKb;
        return String.valueOf(deltaBytes) + " KB/s";
    }
    private boolean hasWindowFocus;
    private AlarmSensor alarmSensor;
    private AlarmSensor secondAlarmSensor;
    private RelativeLayout recordTimeLayout;
    private TextView speakerLabel;
    private RelativeLayout landscapeLayout;
    long lastSwipeTime;
    boolean switchPending;

    private void initDoorbellAdapter() {
        if (eventLogAdapter == null) {
            eventLogAdapter = new EventLogAdapter(this);
        }
        eventLogAdapter.setRecordDir(deviceUid);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (doorbellLogList != null) {
            doorbellLogList.setLayoutManager(layoutManager);
            eventLogAdapter.setListener(eventClickListener);
            doorbellLogList.setAdapter(eventLogAdapter);
            // doorbellLogs must be non-null here. When the list is empty, the list view and the
            // empty icon keep their current visibility.
            if (doorbellLogs.size() > 0) {
                doorbellLogList.setVisibility(View.VISIBLE);
                emptyLogIcon.setVisibility(View.GONE);
                eventLogAdapter.setRecordDir(deviceUid);
                eventLogAdapter.updateEvents(doorbellLogs, deviceInfo2);
            }
        }
    }

    /**
     * Sets the disabled look when busy is true and the normal look when false. Landscape
     * visibility is applied the same way in both branches. The speaker button is styled only when
     * it exists and isAutoPlay is false.
     */
    public void setFullscreen(boolean busy) {
        calendarBusy = busy;
        if (calendarBusy) {

            if (landscapeLayout != null) {
                if (isLandscape) {
                    landscapeLayout.setVisibility(View.VISIBLE);
                } else {
                    landscapeLayout.setVisibility(View.GONE);
                }
            }


            if (hdImage != null) {
                hdImage.setDisableColor(getResources().getColor(
                        R.color.disable_light_gray));

                hdImage.setDisable(true);
                hdImage.postInvalidate();
            }
            // The speaker button is cast to AutoChangeThemeImageView, so the view bound to it must
            // be of that type.
            if (speakerButton != null && !isAutoPlay) {
                speakerButton.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_unable);
                speakerButton.postInvalidate();
                if (isLandscape) {
                    ((AutoChangeThemeImageView) speakerButton).setSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                    ((AutoChangeThemeImageView) speakerButton).setUnSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                } else {
                    ((AutoChangeThemeImageView) speakerButton).setSelectColor(getResources().getColor(R.color.light_gray));
                    ((AutoChangeThemeImageView) speakerButton).setUnSelectColor(getResources().getColor(R.color.light_gray));
                }
                speakerButton.postInvalidate();
            }

            if (isLandscape) {
                if (hdLabel != null) {
                    hdLabel.setTextColor(getResources().getColor(R.color.dark_grey));
                }
                if (speakerLabel != null) {
                    speakerLabel.setTextColor(getResources().getColor(R.color.dark_grey));
                }
            } else {
                if (hdLabel != null) {
                    hdLabel.setTextColor(getResources().getColor(R.color.disable_light_gray));
                }
                if (speakerLabel != null) {
                    speakerLabel.setTextColor(getResources().getColor(R.color.disable_light_gray));
                }

            }
        } else {
            if (landscapeLayout != null) {
                if (isLandscape) {
                    landscapeLayout.setVisibility(View.VISIBLE);
                } else {
                    landscapeLayout.setVisibility(View.GONE);
                }
            }

            if (hdImage != null) {
                hdImage.setDisable(false);
                hdImage.postInvalidate();
            }
            if (speakerButton != null && !isAutoPlay) {
                // refreshTalkButtons runs before the theme colors are set, so the colors chosen
                // below are the ones that end up on the button.
                refreshTalkButtons();
                if (isLandscape) {
                    ((AutoChangeThemeImageView) speakerButton).setSelectColor(getResources().getColor(R.color.white));
                    ((AutoChangeThemeImageView) speakerButton).setUnSelectColor(getResources().getColor(R.color.white));
                } else {
                    ((AutoChangeThemeImageView) speakerButton).setSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                    ((AutoChangeThemeImageView) speakerButton).setUnSelectColor(getResources().getColor(R.color.csee_live_center_bar));
                }
                speakerButton.postInvalidate();
            }
            if (isLandscape) {
                if (hdLabel != null) {
                    hdLabel.setTextColor(getResources().getColor(R.color.white));
                }
                if (speakerLabel != null) {
                    speakerLabel.setTextColor(getResources().getColor(R.color.white));
                }
            } else {
                if (hdLabel != null) {
                    hdLabel.setTextColor(getResources().getColor(R.color.dark_grey));
                }
                if (speakerLabel != null) {
                    speakerLabel.setTextColor(getResources().getColor(R.color.dark_grey));
                }
            }
        }
    }

    private void registerDeviceListener() {
        AlarmDispatcher.getInstance().setListener(new StreamCallback() {
            @Override
            public void onStreamBegin(boolean data, boolean data2, MediaItem mediaItem) {
                // When the load fails, or data2 is true, message 252850468 is sent with no
                // payload. Only a successful load with data2 false sends 252850467 carrying the
                // MediaItem.
                if (data) {
                    if (data2) {
                        mainHandler.sendEmptyMessage(252850468);
                    } else {
                        Message message = mainHandler.obtainMessage(252850467);
                        message.obj = mediaItem;
                        mainHandler.sendMessage(message);
                    }
                } else {
                    mainHandler.sendEmptyMessage(252850468);
                }
            }

            @Override
            public void onStreamEnd(boolean b, boolean b2, MediaItem mediaItem) {

            }
        });
    }


    /**
     * With one sensor, returns whether its displayPush is positive. With two, returns false early
     * when neither is positive. Otherwise the OR of both values is tested, so a negative value in
     * either one makes the result false.
     */
    private boolean hasUnreadStatus() {
        boolean hasUnread = false;
        if (alarmSensor == null) {
            return false;
        }

        if (secondAlarmSensor == null) {
            hasUnread = alarmSensor.displayPush > 0;
        } else {
            if (!(alarmSensor.displayPush > 0 || secondAlarmSensor.displayPush > 0)) {
                return false;
            }
            int result = alarmSensor.displayPush | secondAlarmSensor.displayPush;
            hasUnread = result > 0;
        }
        return hasUnread;
    }

    private void updateRecordTimeView() {
        if (recordTimeLayout != null) {
            // The duration row shows only when cfgMdtFlag is exactly 1, and its text is
            // mdtAlarmLimit with an "s" suffix, for example "25s".
            if (deviceInfo2.cfgMdtFlag == 1) {
                recordTimeLayout.setVisibility(View.VISIBLE);

                if (recordTimeText != null) {
                    recordTimeText.setText(deviceInfo2.mdtAlarmLimit + "s");
                }
            } else {
                recordTimeLayout.setVisibility(View.GONE);
            }
        }
    }


    public void showRecordDurationDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_ipc_setting_choose, null);
        dialog.setView(view);

        TextView title_tv = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView tips_tv = (TextView) view.findViewById(R.id.setting_title_hint_tv);
        TextView option1 = (TextView) view.findViewById(R.id.options01_tv);
        TextView option2 = (TextView) view.findViewById(R.id.options02_tv);
        TextView option3 = (TextView) view.findViewById(R.id.options03_tv);
        TextView option4 = (TextView) view.findViewById(R.id.options04_tv);
        TextView option5 = (TextView) view.findViewById(R.id.options05_tv);

        title_tv.setText(getString(R.string.LuXiangShiZhang));

        option1.setText("15s");
        option1.setVisibility(View.VISIBLE);
        option2.setText("25s");
        option2.setVisibility(View.VISIBLE);
        option3.setText("35s");
        option3.setVisibility(View.VISIBLE);
        option4.setText("45s");
        option4.setVisibility(View.VISIBLE);
        option5.setText("60s");
        option5.setVisibility(View.VISIBLE);

        // Highlight the currently configured duration
        switch (this.deviceInfo2.mdtAlarmLimit) {
            case 15:
                option1.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 25:
                option2.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 35:
                option3.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 45:
                option4.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 60:
                option5.setTextColor(getResources().getColor(R.color.blue_light));
                break;
        }

        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option sends its seconds value for deviceInfo2 as it is when the option is
                // clicked, then closes the dialog; no local field is updated here.
                CPPPPIPCChannelManagement.getInstance().setRecrodTimeParam(deviceInfo2.deviceUid, 15);
                dialog.dismiss();
            }
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CPPPPIPCChannelManagement.getInstance().setRecrodTimeParam(deviceInfo2.deviceUid, 25);
                dialog.dismiss();

            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CPPPPIPCChannelManagement.getInstance().setRecrodTimeParam(deviceInfo2.deviceUid, 35);
                dialog.dismiss();
            }
        });
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CPPPPIPCChannelManagement.getInstance().setRecrodTimeParam(deviceInfo2.deviceUid, 45);
                dialog.dismiss();
            }
        });
        option5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CPPPPIPCChannelManagement.getInstance().setRecrodTimeParam(deviceInfo2.deviceUid, 60);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Records true even when focus is lost, so once focus has been received the flag is never
        // cleared.
        hasWindowFocus = true;
    }


    private void registerPlayerListener2() {
        NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {
            @Override
            public void onChildConnectionChanged(DeviceInfo device, int state) {

            }

            @Override
            public void onChannelChanged(String uid) {

            }

            @Override
            public void onDeviceInfo(String uid, boolean success, int status, int code) {

            }

            @Override
            public void onDeviceInfoResult(String uid, boolean success, DeviceInfo device) {

            }

            @Override
            public void onDeviceResult(boolean success, DeviceInfo device) {

            }

            @Override
            public void onApListenerStarted(boolean success) {

            }

            @Override
            public void onChildConnectionState(String uid, int channel, int status, int code, boolean success) {
            }

            @Override
            public void onDeviceAdded(String uid, boolean success) {

            }

            @Override
            public void onChannelReplaced(boolean success) {

            }

            // The callback may arrive off the UI thread, so the adapter refresh is posted to it.
            @Override
            public void onThumbnail(String uid, int type, Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (eventLogAdapter != null) {
                            eventLogAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onDeviceDeleted(String uid, boolean success) {

            }

            @Override
            public void onApAccountResult(String uid, String name, boolean success) {

            }

            @Override
            public void onLivePlayStarted(boolean success) {

            }

            @Override
            public void onDeviceEdited(String uid, boolean success) {

            }

            @Override
            public void onDevicePwdEdited(String uid, boolean success) {

            }
        });
    }

    private void initPagerViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        leftPanelView = inflater.inflate(R.layout.cseelive_playback_panel, null);
        controlPanel = inflater.inflate(R.layout.cseelive_ptz_panel, null);
        leftPanel = inflater.inflate(R.layout.cseelive_log, null);
        bottomPanelView = inflater.inflate(R.layout.cseelive_cameragview_ll, null);
        // The page order fixes the indices: 0 PTZ, 1 playback, 2 log, 3 camera grid. The grid-tap
        // handler relies on index 3.
        pageViews.clear();
        pageViews.add(controlPanel);
        pageViews.add(leftPanelView);
        pageViews.add(leftPanel);
        pageViews.add(bottomPanelView);

        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager = (MyViewPager) findViewById(R.id.mViewPager);
        viewPager.setAdapter(pagerAdapter);
        // Keeps all pages alive off screen so the views bound below stay attached while paging.
        viewPager.setOffscreenPageLimit(pageViews.size());
        viewPager.setOnPageChangeListener(this);
        // pointIds needs at least as many entries as pageViews, or this loop throws
        // ArrayIndexOutOfBoundsException.
        pageIndicators = new ImageView[pageViews.size()];
        for (int i = 0; i < pageViews.size(); i++) {
            pageIndicators[i] = (ImageView) findViewById(pointIds[i]);
        }
        intArrayJU = pointIds;
        iconArrayJT = pageIndicators;

        bindViews(leftPanelView);
        initStumCamUI(leftPanel);
        initCameraGrid(bottomPanelView);
        bindPtzViews(controlPanel);
        registerDeviceListener();
        // cruiseState is used as the starting page index, so it must fall in 0..3.
        viewPager.setCurrentItem(cruiseState);
    }

    @Override
    public void onAction(int actionType) {
        // Only actionType 1 turns touch intercept on; any other value turns it off.
        if (actionType == 1) {
            viewPager.setTouchIntercept(true);
        } else {
            viewPager.setTouchIntercept(false);
        }
    }

    private void initCameraGrid(View view) {
        // The grid exists only in portrait, so cameraGrid and cameraGridAdapter stay unset in
        // landscape.
        if (!isLandscape) {
            this.cameraGrid = (GridView) view.findViewById(R.id.camera_gv);
            this.cameraGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adatperView, View view2, int index, long id) {
                    // Ignore taps that follow the previous one within 1.5 s
                    currentClickTime = System.currentTimeMillis();
                    // The window starts from the last accepted tap, so rapid repeated taps are all
                    // dropped until 1.5 s pass.
                    if (currentClickTime - lastClickTime2 < 1500L) {
                        return;
                    }
                    lastClickTime2 = currentClickTime;
                    // The index is applied directly to DeviceListFragment.allDevices, so that list
                    // must match what the adapter displayed.
                    final DeviceInfo device = DeviceListFragment.allDevices.get(index);
                    // Tapping the device already on screen does nothing.
                    if (device.deviceUid.equals(deviceUid)) {
                        return;
                    } else if (device.bleTimeout != 2 && device.bleTimeout != 8) {
                        // Not connected yet: reconnect in the background
                        ToastDialogUtil.showLongToast(LiveViewCseeCamPlusActivity.this, getString(R.string.ZhengZaiLianJie));
                        device.bleMode = 0;
                        final String uid = device.deviceUid;
                        final String username = device.username;
                        final String password = device.password;
                        TaskExecutor.INSTANCE.execute(new Runnable() {
                            @Override
                            public void run() {
                                // The session is stopped first and the code waits 300 ms before
                                // restarting. bleTimeout is reset to 0 before StartPPPP is called.
                                CPPPPIPCChannelManagement.getInstance().StopPPPP(uid);
                                try {
                                    Thread.sleep(300L);
                                } catch (Exception e) {
                                }
                                device.bleTimeout = 0;
                                AppLog.logDebugSimple("开始连接设备：StartPPPP callBackMessageNotify ： " + uid);
                                CPPPPIPCChannelManagement.getInstance().StartPPPP(device.uid, uid, username, password, "");
                            }

                        });
                        if (deviceListAdapter != null) {
                            deviceListAdapter.notifyDataSetChanged();
                        }
                        return;
                    } else {
                        if (device.bleTimeout == 8) {
                            // This inner test repeats the outer condition and is always true here.
                            if (device.bleTimeout != 2 && device.bleTimeout == 8) {
                                showChangePwdDialog(device);
                                if (deviceListAdapter != null) {
                                    deviceListAdapter.notifyDataSetChanged();
                                }
                                return;
                            }
                        } else if (device.bleTimeout == 2) {
                            // Connected: switch the live view to the chosen device
                            if (loadingDialog2 != null) {
                                loadingDialog2.show();
                            } else {
                                loadingDialog2 = new ProgressOverlay(LiveViewCseeCamPlusActivity.this);
                                loadingDialog2.show();
                            }
                            reloadMusic();

                            // The old device's live stream is stopped while deviceUid still holds
                            // the old uid; deviceUid is reassigned afterward.
                            CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);
                            if (glView != null) {
                                glView.resetView();
                                glView.setZoomRatio(false);

                            }
                            zoomLevel2 = 10;
                            // Drops queued commands so none of them run against the newly selected
                            // device.
                            zoomHandler.removeCallbacksAndMessages(null);
                            h265Enabled = device.isH265Enabled();
                            // Every field tied to the old device is replaced before the stream
                            // type and layout are rebuilt below.
                            deviceUid = device.deviceUid;
                            devUuid = device.deviceUid;
                            connStatus = device.bleAddress;
                            deviceInfo2 = device;
                            if (CPPPPIPCChannelManagement.getInstance() != null) {
                                camera = CPPPPIPCChannelManagement.getInstance().getexistCamera(deviceUid);
                            }
                            if (deviceListAdapter != null) {
                                deviceListAdapter.setSelectedDevice(deviceUid);
                            }
                            switchStreamType(1);
                            statusText.setText((device.uid));
                            deviceBusy = false;

                            initPortraitLayout();
                            firstFrameShown = true;
                            cameraGridAdapter.setSelectedId(deviceUid);

                            if (vrController != null) vrController.flush();

                            doorbellLogs.clear();
                            // Requests doorbell logs from time 0 up to the current Unix time in
                            // seconds, after the local list has been cleared.
                            CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(deviceUid, 0, (int) (System.currentTimeMillis() / 1000L), deviceInfo2.isStreamReady());

                            if (viewPager != null) {
                                viewPager.setCurrentItem(3);
                            }
                            currentRecordInfo = null;
                        }
                    }
                }
            });

            this.cameraGridAdapter = new CameraGridAdapter(this);
            this.cameraGrid.setAdapter(this.cameraGridAdapter);
            // Six or fewer devices are shown in two columns with layout mode 1; more than six use
            // three columns with layout mode 0.
            if (DeviceListFragment.allDevices.size() <= 6) {
                this.cameraGrid.setNumColumns(2);
                this.cameraGridAdapter.setLayoutMode(1);
            } else {
                this.cameraGrid.setNumColumns(3);
                this.cameraGridAdapter.setLayoutMode(0);
            }

            this.cameraGridAdapter.setCameras(DeviceListFragment.allDevices);
            this.cameraGridAdapter.setSelectedId(deviceUid);
        }
    }
	private FrameLayout frameLayout22;
	private boolean securityPasswordSent;
	private boolean protectionEnabled;
	int modeIndex;
	boolean isSelected;
	boolean isMaskVisible;
	int loadCount;

	/**
	 * Handles the settings and control rows. Most device settings first check permission, then
	 * require the device to be online, then require deviceInfoReady; each failed step shows its
	 * own toast and does nothing else.
	 */
	private class ControlClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case com.velbevo.ysee.R.id.motiondetect_enable_change_rl:
				case com.velbevo.ysee.R.id.motion_enable_iv:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						toggleMotionDetect();
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.auto_get_net_iv:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					applyNetworkInfo();
					break;
				case com.velbevo.ysee.R.id.motion_detection_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (!deviceInfoReady) {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						} else {
							showMotionSensitivityDialog();
						}
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.event_notification_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (!deviceInfoReady) {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						} else {
							showAlarmModeDialog();
						}
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.recodetime_settings_change_rl:
					Intent intent1 = new Intent();
					Bundle bundle1 = new Bundle();
					bundle1.putString("dev_uuid", deviceInfo2.user);
					bundle1.putString("dev_uid", deviceInfo2.deviceUid);
					bundle1.putInt("mRecordType", deviceInfo2.recordMode);
					intent1.putExtras(bundle1);
					intent1.setClass(LiveViewCseeCamPlusActivity.this, RecodeTimeListInIpcActivity.class);
					startActivity(intent1);
					break;
				case com.velbevo.ysee.R.id.photo_album_ll:
					// The album opens only on model 46 when playback is available or the screen is
					// landscape; on other models this branch does nothing.
					if (isPlaybackAvailable() || isLandscape) {
						if (DeviceFeatureFlags.isModel46()) {
							Intent photointtent = new Intent(LiveViewCseeCamPlusActivity.this, PhotoForSingleDeviceActivity.class);
							photointtent.putExtra("deviceInfo", deviceInfo2);
							photointtent.putExtra("isFromLive", true);
							ArrayList<String> temp = new ArrayList<String>();
							// imagesByDate is a TreeMap, so the first key is the smallest date
							// string in natural order.
							temp.addAll(imagesByDate.keySet());
							if (temp.size() > 0) {
								photointtent.putExtra("searchDate", temp.get(0));
							}
							startActivity(photointtent);
						}
					} else {
						if (batteryVisible) {
							if(albumImage!=null&&doorLockPhotoText!=null){
								// When batteryVisible is set, the button toggles: in mode 101 it
								// resets the icons and calls applyViewMode(-1), otherwise it
								// highlights the album and switches to mode 107 or 101.
								if (viewMode == 101) {
									albumImage.setImageResource(R.drawable.door_lock_photo);
									doorLockPhotoText.setTextColor(getResources().getColor(R.color.tv_color5));
									applyViewMode(-1);
								} else {
									albumImage.setImageResource(R.drawable.door_lock_photo_press);
									doorLockPhotoText.setTextColor(getResources().getColor(R.color.blue_light));
									if (calendarImage != null) {
										calendarImage.setImageResource(R.drawable.door_lock_huifang);
									}
									if (calendarText != null) {
										calendarText.setTextColor(getResources().getColor(R.color.tv_color5));
									}

									if (DeviceFeatureFlags.usesDeviceListMode()) {
										applyViewMode(107);
									} else {
										applyViewMode(101);
									}
								}
							}
						} else {
							applyViewMode(101);
						}
					}
					break;
				case com.velbevo.ysee.R.id.music_ll:
					applyViewMode(105);
					break;
				case com.velbevo.ysee.R.id.wifi_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (!(deviceInfoReady)) {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							return;
						}
						if (wifiApList == null || (wifiApList != null && wifiApList.size() == 0)) {
							showShortToast(com.velbevo.ysee.R.string.DangQianwifiBKPZ);
						} else {
							showWifiDialog();
						}
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.viedo_playback_ll:
					toggleRecording();
					if (DeviceFeatureFlags.isModel40()) {
						// Only on model 40, after toggleRecording, leaving mode 102 clears
						// clipItems before the live menu is rebuilt.
						if (viewMode == 102) {
							clipItems.clear();
							buildLiveMenu();
						} else {
							buildSoundMenu();
						}
					}
					break;
				case com.velbevo.ysee.R.id.viedo_playbackdown_ll:
					toggleRecording();
					break;
				case com.velbevo.ysee.R.id.record_model_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (!(deviceInfoReady)) {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							return;
						}
						showRecordDialog();
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.subnetmask_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					// When audioEnabled is set, IP, gateway and DNS cannot be edited. Indexes 0 to
					// 3 select the IP, subnet mask, gateway and DNS dialog.
					if (audioEnabled) {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpSettingDialog(1);
					break;
				case com.velbevo.ysee.R.id.sensor_setting_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					Bundle bundle2 = new Bundle();
					Intent intent = new Intent();
					bundle2.putString("Activity", "SmartHomeListActivity");
					bundle2.putLong("db_id", deviceInfo2.createTime);
					bundle2.putString("dev_uuid", deviceInfo2.user);
					bundle2.putString("dev_uid", deviceInfo2.deviceUid);
					bundle2.putString("view_acc", deviceInfo2.username);
					bundle2.putString("view_pwd", deviceInfo2.password);
					bundle2.putString("dev_nickName", deviceInfo2.nickName);
					bundle2.putInt("camera_channel", deviceInfo2.getChannel());// 通道识别标示符
					bundle2.putInt("camera_public", deviceInfo2.isBleConnected ? 1 : 0);
					intent.putExtras(bundle2);
					intent.setClass(LiveViewCseeCamPlusActivity.this, SmartHomeListInIpcActivity.class);
					startActivity(intent);
					break;
				case com.velbevo.ysee.R.id.push_management_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					Intent pushintent = new Intent(LiveViewCseeCamPlusActivity.this, PushManagementInIpcActivity.class);
					pushintent.putExtra("uid", deviceInfo2.deviceUid);
					startActivity(pushintent);
					break;
				case com.velbevo.ysee.R.id.filp_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (deviceInfoReady) {
							showFlipDialog();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.environment_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (deviceInfoReady) {
							showEnvironmentDialog();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.gateway_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (audioEnabled) {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpSettingDialog(2);
					break;
				case com.velbevo.ysee.R.id.dns_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (audioEnabled) {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpSettingDialog(3);
					break;
				// Unlike its neighbours this case has no permission check; when info is not ready
				// it also asks the device for its advanced info again.
				case com.velbevo.ysee.R.id.clock_watermark_change_rl:
					if (deviceInfo2.isAuthorized) {
						if (deviceInfoReady) {
							toggleOsd();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
						}
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.time_zone_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (deviceInfoReady) {
							openTimezoneSelect();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.irled_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (deviceInfoReady) {
							showIrModeDialog();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.live_wihtelight_vertical_rl:
				case com.velbevo.ysee.R.id.ir_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (deviceInfoReady) {
							showNightModeDialog();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.preset_change_ll:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					Bundle presetBundle = new Bundle();
					Intent presetIntent = new Intent();
					deviceInfo2.presetPage = 0;
					presetBundle.putLong("db_id", deviceInfo2.createTime);
					presetBundle.putString("dev_uuid", deviceInfo2.user);
					presetBundle.putString("dev_uid", deviceInfo2.deviceUid);
					presetBundle.putString("dev_nickName", deviceInfo2.nickName);
					presetBundle.putString("view_acc", deviceInfo2.username);
					presetBundle.putString("view_pwd", deviceInfo2.password);
					presetBundle.putInt("camera_channel", deviceInfo2.getChannel());
					presetIntent.putExtras(presetBundle);
					presetIntent.setClass(LiveViewCseeCamPlusActivity.this, PresetListInIpcActivity.class);
					startActivity(presetIntent);
					break;
				case com.velbevo.ysee.R.id.isvrmode_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					// The online branch is empty, so an online device always gets the toast below.
					if (deviceInfo2.isAuthorized) {
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
						return;
					}
					showShortToast(com.velbevo.ysee.R.string.GaiSheBeiBuShiQuanJSBBZCSZ);
					break;
				case com.velbevo.ysee.R.id.music_ku:
					Intent intent2 = new Intent(LiveViewCseeCamPlusActivity.this, MusicLibraryActivity.class);
					Bundle bd2 = new Bundle();
					bd2.putSerializable("deviceInfo", deviceInfo2);
					intent2.putExtras(bd2);
					startActivity(intent2);
					break;
				case com.velbevo.ysee.R.id.camera_pwd_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
						return;
					}
					showChangePasswordDialog2();
					break;
				case com.velbevo.ysee.R.id.camera_check_qrcode_rl:
					// The QR dialog is built once; later taps reshow it only while the activity is
					// visible.
					if (qrCodeDialog == null) {
						showQrCodeDialog();
					} else {
						if (qrCodeDialog != null && !qrCodeDialog.isShowing() && activityVisible) {
							qrCodeDialog.show();
						}
					}
					break;
				case com.velbevo.ysee.R.id.ip_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (audioEnabled) {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, R.string.ZiDongHuoQuZhuangTaiBKXG);
						return;
					}
					showIpSettingDialog(0);
					break;
				case com.velbevo.ysee.R.id.format_sdcard_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (!deviceInfoReady) {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							return;
						}
						// Formatting is refused while DeviceListFragment.isDragging is set, and
						// starts only while the activity is visible.
						if (DeviceListFragment.isDragging) {
							showShortToast(com.velbevo.ysee.R.string.GeShiHuaZhong);
						} else {
							if (activityVisible) {
								showFormatSdDialog();
							}

						}
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;

				case com.velbevo.ysee.R.id.summertime_mark_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (deviceInfoReady) {
							syncDst();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							return;
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.camera_checkupdate_change_rl:
					// connecting blocks repeat update queries. This case never clears it.
					if (connecting) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						connecting = true;
						CPPPPIPCChannelManagement.getInstance().GetUpdatefileinfo(deviceInfo2.deviceUid);// 获取更新的文件信息
						connectingDialog.show();
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.syn_device_time_rel:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (deviceInfoReady) {
							showSyncTimeDialog();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(deviceUid);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;

				case com.velbevo.ysee.R.id.live_preset_vertical_rl:
					refreshPresets();
					break;
				case com.velbevo.ysee.R.id.cloud_msg_ll:
					ProfileStore.getInstance().putBoolean("IS_MESSAGE_COMING" + deviceInfo2.deviceUid, false);
					deviceInfo2.hasNewEvent = false;
					// Message history opens only after a successful login stored for this uid; the
					// new-message flag is cleared in both cases.
					if (ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS" + deviceInfo2.deviceUid)) {
						Bundle bu = new Bundle();
						if (deviceInfo2 != null) {
							bu.putString("dev_uid", deviceInfo2.deviceUid);
							bu.putString("dev_uuid", deviceInfo2.user);
							Intent uIntent = new Intent();
							uIntent.putExtras(bu);
							uIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							uIntent.setClass(LiveViewCseeCamPlusActivity.this, VelbevoDoorBellOSSInfoActivity.class);
							startActivity(uIntent);
						}
					} else {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this,
								getString(com.velbevo.ysee.R.string.DengLuWeiShouQuan));
					}
					break;
				case com.velbevo.ysee.R.id.filp_putmode_change_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (deviceInfoReady) {
							showInstallDialog();
						} else {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						}

					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.global_protection_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
						if (!deviceInfoReady) {
							showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
							return;
						}
						// Parameter 3 is sent when protection is off and 4 when it is on.
						if (!protectionEnabled) {
							sendSensorAlarmParam(3);
						} else {
							sendSensorAlarmParam(4);
						}
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
					}
					break;
				case com.velbevo.ysee.R.id.privacy_mode_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					if (deviceInfo2.isAuthorized) {
					} else {
						showShortToast(com.velbevo.ysee.R.string.DangQianSheBeiBuZaiX);
						return;
					}
					if (!deviceInfoReady) {
						showShortToast(com.velbevo.ysee.R.string.SheBeiXinXiHuoQuZ);
						return;
					}
					// When neither isRecording nor the privacy-code check holds, the first tap
					// shows the prompt popup, or a dialog if there is no popup, and only later
					// taps send setPrivateMode(deviceUid, 2).
					if (isRecording) {
						showPrivacyPasswordSetup();
					} else if (DeviceFeatureFlags.mapDeviceName(deviceInfo2.getEK())) {
						showPrivacyPasswordSetup();
					} else {
						connectingDialog.show();
						if (!privacyPromptShown) {
							privacyPromptShown = true;
							if (privacyPopup != null) {
								privacyPopup.showAtLocation((View) findViewById(com.velbevo.ysee.R.id.rlmonitor), Gravity.CENTER, 0,
										0);
							} else {
								showPrivacyReplaceDialog();
							}
						} else {
							CPPPPIPCChannelManagement.getInstance().setPrivateMode(deviceUid, 2);
						}
					}
					// hasResponse is set even when the password setup path is taken.
					hasResponse = true;
					break;
				case com.velbevo.ysee.R.id.privacy_pwd_rl:
					if (!LiveViewCseeCamPlusActivity.super.checkPermission(deviceInfo2)) {
						return;
					}
					// When the privacy-code check fails, a new security password is sent before
					// the change dialog opens, and securityPasswordSent records that it was sent.
					if (!DeviceFeatureFlags.mapDeviceName(deviceInfo2.getEK())) {
						securityPasswordSent = true;
						ipcManager.setNewSecurityPasswordParam(deviceUid, "admin", "1234");
					}
					showChangePasswordDialog();
					break;
				case com.velbevo.ysee.R.id.usermanager_ll:
					if (!checkPermission(deviceInfo2)) {
						return;
					}
					// This case checks deviceInfo2 for null and uses disconnected rather than
					// online, unlike the cases above.
					if (deviceInfo2 != null && !deviceInfo2.disconnected) {
						Intent userManIntent = new Intent(LiveViewCseeCamPlusActivity.this, SmartLockManagementActivity.class);
						if (DeviceFeatureFlags.isModel40())
							userManIntent.putExtra("isFromDoorBell", true);
						userManIntent.putExtra("uid", deviceInfo2.deviceUid);
						startActivity(userManIntent);
					} else {
						ToastDialogUtil.showToast(LiveViewCseeCamPlusActivity.this, R.string.LiXian);
					}
					break;
				case com.velbevo.ysee.R.id.device_list_ll:
					applyViewMode(107);
					break;
				default:
					break;
			}
		}
	}
	int height;
	
	
	 
	class PresetAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null presetItems counts as empty. getItem and getView still read presetItems
			// directly and rely on the count being zero in that case.
			return presetItems== null? 0 : presetItems.size();
		}

		@Override
		public Object getItem(int position) {
			return presetItems.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			PresetViewHolder holder;
			if(convertView==null){
				holder = new PresetViewHolder();
				convertView = View.inflate(LiveViewCseeCamPlusActivity.this, R.layout.item_preset_in_liveview, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.preset_name_tv);
				holder.replaceView = (ImageView) convertView.findViewById(R.id.replace_tv);
				holder.renameView = (ImageView) convertView.findViewById(R.id.rename_tv);
				holder.deleteView = (ImageView) convertView.findViewById(R.id.del_tv);
				convertView.setTag(holder);
			}else{
				holder = (PresetViewHolder) convertView.getTag();
			}
			final SearchResult result = presetItems.get(position);
			holder.nameView.setText(result.getName());
			// The listeners are set again on every bind, so a recycled row acts on the
			// SearchResult at its current position.
			holder.replaceView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                   // Replace and delete are allowed only while connectChecked is true. Each one
                   // clears the flag, so a second tap does nothing until something sets the flag
                   // again.
                   if(!connectChecked) return;
					CPPPPIPCChannelManagement.getInstance().replacePreset(deviceUid, result.getName(), result.getIndex());
	                   connectChecked = false;
	                   connectPending = true;

				}
			});
			holder.renameView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showEditPresetDialog(result.getName(), result);
	                   // Rename opens a dialog instead of sending a command, so it does not check
	                   // or clear connectChecked.
	                   connectPending = false;

				}
			});
			holder.deleteView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					 if(!connectChecked) return;
					CPPPPIPCChannelManagement.getInstance().delPresetOne(deviceUid, result.getIndex());
					 connectChecked = false;

				}
			});
			holder.nameView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CPPPPIPCChannelManagement.getInstance().goPreset(deviceUid, result.getIndex());
					// The highlight follows the list position, not the preset index. If the list
					// is reordered or shrinks, a different row or no row stays highlighted.
					selectedIndex = position;
	                   AppLog.d("preset"," go preset "+ position);
	                   // Redraws every row so the old selection loses its highlight color and the
	                   // new one gains it.
	                   presetAdapter.notifyDataSetChanged();
	                   
				}
			});
			// Both branches set the color and the selected state, because a recycled convertView
			// may still carry the previous row's highlight.
			if(selectedIndex==position){
				holder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
				holder.nameView.setSelected(true);
			}else{
				holder.nameView.setTextColor(getResources().getColor(R.color.font_style_colors_home));
				holder.nameView.setSelected(false);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class PresetViewHolder{
			TextView nameView;
			ImageView replaceView;
			ImageView renameView;
			ImageView deleteView;
		}
		
	}

    // State that the screen's handlers and panels keep between calls.
    boolean playLive;
    boolean wifiSupported;
    boolean wifiListReceived;
    boolean wifiConnected;
    boolean wifiStateChanged;
    Object pendingWifiConfig;
    boolean musicPanelShown;
    int popupHeight;
    long lastWifiRefreshTime;
    boolean wifiScanning;
    boolean wifiSetting;
    List<String> wifiNames;
    TreeMap recordMap;
    Handler recordListHandler;
    int totalPages;
    int rangeStart;
    int rangeEnd;
    int checkCount;
    float upgradeProgress;
    float widthRatio;
    float goldenRatio;
    int musicIndex;
    int musicStatusPolls;
    List musicList;
    String musicName;
    boolean musicListLoaded;
    int musicVolume;
    int bufferSize;
    int frameRate;
    boolean reconnecting;
    Handler zoomHandler;
    DialogInterface.OnKeyListener exitKeyListener;
    List thumbnailList;
    List<String> thumbnailPaths;
    List<SettingMenuItem> settingMenuItems = new ArrayList<SettingMenuItem>();
    int pageCount;
    int pageOffset;
    boolean pagerInitialized;
    long lastTalkTime;
    long talkStartTime;
    BroadcastReceiver finishReceiver;
    int[] pointIds;
    List<View> pointViews;
    View statusPanel;
    View statusLabel;
    View versionText;
    View leftMenu;
    View rightMenu;
    View timeLineView;
    Object timeLineAdapter;
    View presetListView;
    View playbackLayout;
    View playbackTimeText;
    View playbackSeekBar;
    View playbackStartText;
    View playbackEndText;

    // Helpers that the screen's handlers and listeners call.
    private void applyPtzValue(int value, boolean fromUser) {
        zoomLevel2 = value >= 1 ? value : 10;
        clampZoomToLimit();
    }

    private void checkLiveTimeout() {
        if (awaitingVideo) {
            handleNoVideo();
        }
    }

    // One access-point record of the Wi-Fi list: 32 bytes of SSID and four status bytes.
    private int getWifiApRecordSize() {
        return 36;
    }

    private void handleNoVideo() {
        awaitingVideo = false;
        showShortToast(R.string.LianJieShiBai);
    }

    private boolean isNotifyEnabled() {
        return notifyInfo != null && notifyInfo.state == 1;
    }

    private static boolean isTalkSupported() {
        return UbiaApplication.lastSnapshotPath != null;
    }

    private void onSnapshotTaken() {
        if (snapshotPreviewImage != null) {
            snapshotPreviewImage.setVisibility(View.VISIBLE);
        }
    }

    private void reconnectCamera(DeviceInfo device) {
        CPPPPIPCChannelManagement.getInstance().StopPPPP(device.deviceUid);
        CPPPPIPCChannelManagement.getInstance().StartPPPP(device.nickName, device.deviceUid, device.username,
                device.password, device.serverData, true);
    }

    private void refreshTalkButtons() {
        if (talkImage != null) {
            talkImage.setSelected(isAutoPlay);
        }
        if (speakerButton != null) {
            speakerButton.setSelected(!isMute);
        }
    }

    private void releaseConnection() {
        CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);
        finish();
    }

    private void requestWifiList() {
        CPPPPIPCChannelManagement.getInstance().GetListWifiAp(deviceUid);
    }

    private void saveBitmapToFile(String path, Bitmap bitmap) {
        try {
            java.io.FileOutputStream out = new java.io.FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (java.io.IOException e) {
            AppLog.logDebugSimple("save bitmap failed: " + e);
        }
    }

    private void setMuted(boolean muted) {
        isMute = muted;
        isLiving = muted; // the frame handler calls it with true for a live frame (0x0a, 0x80), false for playback
        if (audioSession != null) {
            audioSession.setMuted(muted);
        }
    }

    private void setupLandscapeLayout() {
        isLandscape = true;
        initViews(); // the controls of the landscape view (the quality button) show on the turned screen
        if (glView == null) updateVrModeView(deviceInfo2); // opened turned: the video view is set up here, as in portrait
        setFullscreen(true);
    }

    private void showPrivacyCover(boolean show) {
        if (privacyModeLayout != null) {
            privacyModeLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showToast(String text) {
        android.widget.Toast.makeText(this, text, android.widget.Toast.LENGTH_SHORT).show();
    }

    private void showWifiState(String state) {
        wifiStatusText = state;
        if (wifiStateText != null) {
            wifiStateText.setText(state);
        }
    }

    private void solidUntilVideoRecv() {
        awaitingVideo = true;
        firstFrameShown = true; // the next frame's message 1 hides the overlay and ends the wait
        if (loadingDialog2 != null) {
            loadingDialog2.show();
        }
    }

    private void startLiveView() {
        CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid, streamType, this);
    }

    private void startStreamingSetup() {
        solidUntilVideoRecv();
        startLiveView();
    }

    private void stopLiveStream() {
        CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceUid);
    }

    private void updateControlBarLayout() {
        if (controlBar != null) {
            controlBar.setVisibility(isLandscape ? View.GONE : View.VISIBLE);
        }
    }

    private void updateMirrorState(boolean mirrored) {
        if (glView != null) {
            glView.setMirror(mirrored);
        }
    }

    private void updateWifiStatusView() {
        if (wifiLayout != null) {
            wifiLayout.setVisibility(wifiConnected ? View.VISIBLE : View.GONE);
        }
        if (wifiStateText != null && wifiStatusText != null) {
            wifiStateText.setText(wifiStatusText);
        }
    }

    private void createMonitorPopup() {
        View content = LayoutInflater.from(this).inflate(R.layout.dialog_ipc_replace, null);
        monitorPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        monitorPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
    }

    // Taps on the video are handled by the activity's own gesture callbacks.
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        /** A long press on a talk button talks until it is let go (the button's touch listener stops it on ACTION_UP). */
        @Override
        public void onLongPress(MotionEvent e) {
            isLongPress = true;
            startTalk();
        }
    }

    // Waits until the device is online, then starts its live stream once.
    private class ConnectionMonitorThread extends Thread {
        @Override
        public void run() {
            SystemClock.sleep(10000);
            while (!isInterrupted() && deviceInfo2 != null) {
                if (deviceInfo2.isAuthorized || deviceInfo2.bleTimeout == 2) {
                    CPPPPIPCChannelManagement.getInstance().getLastUpdateState(deviceUid);
                    CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceUid, streamType,
                            LiveViewCseeCamPlusActivity.this);
                    return;
                }
                SystemClock.sleep(1000);
            }
        }
    }

    // Buttons of the music panel.
    private class MusicControlClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.music_voice_ll:
                    musicVoiceOn = !musicVoiceOn;
                    updateVoiceView();
                    return;
                case R.id.music_ku: {
                    Intent intent = new Intent(LiveViewCseeCamPlusActivity.this, MusicLibraryActivity.class);
                    intent.putExtra("deviceInfo", deviceInfo2);
                    startActivity(intent);
                    return;
                }
                case R.id.musci_menu: {
                    Intent intent = new Intent(LiveViewCseeCamPlusActivity.this, MusicPlayListActivity.class);
                    intent.putExtra("dev_uid", deviceUid);
                    startActivity(intent);
                    return;
                }
                default:
                    break;
            }
            // The other buttons act on the current track, so without one the user is told so.
            if (musicInfo == null) {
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
                    // Badge counts 1 and 2 mean the track plays, so the button pauses it; any other
                    // state starts it.
                    int state = musicInfo.getBadgeCount();
                    CPPPPIPCChannelManagement.getInstance().controlMusicPlayStatus(deviceUid,
                            state == 1 || state == 2 ? 0 : 1);
                    break;
                default:
                    break;
            }
        }
    }

    // Callbacks of the implemented listeners that this screen does not act on.
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // The device link calls this (see setShouldClearBufferBack) when the buffered audio is stale.
    @Override
    public void onAction() {
        onClearAudioBuffer();
    }

    @Override
    public void onIndexSelected(int index) {
    }

    @Override
    public void onSizeChanged(int w, int h) {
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

    @Override
    public void onStatusFlag(String uid, int channel, boolean sleeping) {
    }

    @Override
    public void onDeviceConfig(String uid, String ssid, String ip, int subnetMask, int gateway, int dns, int cloudPort, int ret,
            int isLogin, int databaseOn, int reg, int wnpcam, int recording, int usbstate, int video, int motionCaping,
            int dayNight, int scheduleTrigger, int binNum, int quality, int record, int ioAlarm, int bright, int contrast,
            int saturation, int hue, int motionSensitivity, int gEV, int devState, int reserved) {
    }

    @Override
    public void onRecordData(String uid, byte[] buf, int offset, int dataSize, int width, int height, int ts, int connStatus,
            int dataType) {
    }

    @Override
    public void onRecording(boolean recording) {
    }

    @Override
    public void onMotion(boolean motionDetected) {
    }

    @Override
    public void onSpeaker(boolean speaking) {
    }

    @Override
    public void onDeviceStatus(String uid, int alarm, int device1, int device2, int device3, int netShare, int inOutAlarm,
            int systemRecovery) {
    }

    @Override
    public void onSystemInfo(DeviceSettings deviceSettings) {
    }

    @Override
    public void onLongConfigUpdate(String ssid, String ver, String subnetMask, int devType, int quality, int record,
            int ioAlarm, int sdStorage, int ntp, int timeZone, int inputSource, int clearRecording, int auto, int formatSD,
            int database, int deleteRecording, int fullScreen, int fixStreamBps, int MD_Sensitivity, int videoWidth,
            int videoHeight, int videoFramerate, int videoBps, int audioOn, int audioPlay, int audioRecord, int audioTclNum,
            int audioFrameSize, int autoResolution, byte[] rawData, String timezoneCityName, String daylightSaving,
            String daylightStartTime, String daylightEndTime, String adminOnly, int firmwareBuild) {
    }

    @Override
    public void onStringConfigUpdate(String uid, String ssid, String ip, String subnetMask, String gateway, String dns,
            String firmwareVersion, byte[] ret) {
    }

    @Override
    public void onConnectionToggle(boolean important) {
    }

    @Override
    public void onBinaryReply(String from, byte[] buffer, int length) {
    }

    @Override
    public void onEnableFlag(boolean important) {
    }

    @Override
    public void onCounter(String uid, int which, int size) {
    }

    @Override
    public void onSwitch(boolean on) {
    }

    @Override
    public void TimeTickback(int tick) {
    }
}
