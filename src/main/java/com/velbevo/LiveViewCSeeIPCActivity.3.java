package com.velbevo;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.UbiaApplication;
import com.sylato.adapter.CameraGridAdapter;
import com.sylato.adapter.LiveFunctionAdapter;
import com.sylato.adapter.PlayListAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordFile;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SquareLayout;
import com.video.playback.OnPlaybackCallback;
import com.video.playback.OnSeekCallback;
import com.video.render.FrameSource;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, FrameSource.FrameSink, OnPlaybackCallback,
        OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {
    LiveIpcAdapter ptzPanel;
    RelativeLayout rootLayout;
    SquareLayout squareLayout;
    RelativeLayout videoLayout;
    AVFrame currentFrame;
    ImageView lockMuteImage;
    String beginTime;
    String endTime;
    MediaPlayer mediaPlayer;
    AVIOCTRLDEFs.SWifiAp wifiAp;
    protected MediaPacket channelInfo;
    PTZCtlView ptzView;
    private TextView deviceNameText;
    private ImageView recordIcon;
    private ImageView backImage2;
    private ImageView mSoundButton;
    private ImageView loudspeakerImage;
    private ImageView cloudIcon;
    private FrameLayout videoFrame;
    private LinearLayout toolLayout;
    private TextView titleText;
    private ImageView backImage;
    private LinearLayout bottomMenuLayout;
    private CameraSession camera;
    private CameraGridAdapter cameraListAdapter;
    private GridView cameraGrid;
    private LinearLayout cameraListPanel;
    private boolean h265Active;
    private TextView orientationView;
    private ImageView rotationIcon;
    private String deviceModel2;
    private ImageView musicImage2;
    private LinearLayout bottomBar;
    private RelativeLayout functionLayout;
    private int currentOrientation;
    private int screenWidth;
    private ClickHandler clickHandler;
    private boolean batteryEnabled;
    private RelativeLayout lockOpenLayout;
    private RelativeLayout titleBarLayout;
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
    private RecordFile currentRecord;
    private ImageView batteryIconLeft;
    private RelativeLayout pirNumLayout;
    private ImageView liveVideoImage;
    private ImageView editPwdImage;
    private GridView functionGrid;
    private LiveFunctionAdapter functionAdapter;
    private RelativeLayout cameraPanel;
    private LinearLayout modeLayout2;
    private LinearLayout extraPanel;
    private TextView nowTimeText;
    private TextView durationText;
    private SeekBar seekBar;
    private int totalDuration;
    private RelativeLayout alarmLayout2;
    private TextView alarmText;
    private RelativeLayout monitorLayout;
    private LinearLayout userManagerLayout;
    private LinearLayout cloudMsgLayout;
    private ImageView soundTriggerSwitch;
    private TextView trigger1TimeText;
    private TextView trigger2TimeText;
    private TextView trigger3TimeText;
    private TextView trigger1LevelText;
    private TextView trigger2LevelText;
    private TextView trigger3LevelText;
    private String deviceUid;
    private String deviceUuid;
    private ImageView cameraImage;
    private ImageView privacyModeIcon;
    private ImageView privacyButton;
    private RelativeLayout privacyModeLayout2;
    private RelativeLayout badgeLayout;
    private ImageView ptzImage;
    private PopupWindow menuPopup2;
    private TextView numberText;
    private TextView hintText;
    private TextView bottomText;
    private TextView timeText;
    private ProgressOverlay progressView;
    private long lastClickTime2;
    private ImageView id;
    private int savedOrientation;
    String deviceTitle;
    TextView statusText;
    RelativeLayout liveTitleLayout;
    Object lock = new Object();
    private final int firstStateCode;
    private final int secondStateCode;
    private final int thirdStateCode;
    private boolean privacyEnabled;
    private boolean panelExpanded;
    private boolean fullScreen;
    private boolean isLandscape;
    public List itemList;
    int frameCount;
    int pageIndex;
    int videoHeight;
    int mode;
    public int selectedIndex;
    boolean controlsHidden;
    private int currentPage;
    private List<ListItem> menuItems;
    private String lastPresetName;
    private String connStatus;
    private int callStatus;
    private DeviceInfo deviceInfo2;
    private boolean soundOn;
    private boolean talkOn;
    private GLView glView;
    private boolean configChanged;
    boolean videoStarted;
    private long clickTimestamp;
    ChannelTask channelTask;
    long startTimestamp;
    long endTimestamp;
    boolean liveStarted;
    boolean liveStopped;
    private boolean initialized;
    int[] displaySize;
    int[] videoSize;
    VideoDecoder vrRenderer;
    boolean decoderReady;
    boolean isPlaying;
    Boolean hasAudio;
    int frameRate;
    private boolean hasMusicPlaying;
    private int zoomLevel;
    private float zoomScale;
    private boolean isZoomActive;
    private Handler ptzHandler;
    private List<String> hourItems;
    private List<String> minuteItems;

    /**
     * Runs off the UI thread because it prepares the thumbnail and converts it to YUV420. The UI
     * handler is told only after deviceKey has been assigned, so the message handler can read it.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            LiveViewCSeeIPCActivity.this.prepareThumbnail();
            LiveViewCSeeIPCActivity.this.deviceKey = MediaUtil.bitmapToYuv420(LiveViewCSeeIPCActivity.this.deviceInfo2.getThumbnail());
            // This message goes out last, so whoever handles it always sees the converted key.
            LiveViewCSeeIPCActivity.this.uiHandler.sendEmptyMessage(1238);
        }
    }

    // Advances the music position once a second and polls the device while the track has ended
    class PlayStatusTask extends TimerTask {
        /**
         * Set by whoever schedules the task. The task reads its state but holds no references of
         * its own.
         */
        LiveViewCSeeIPCActivity activity;

        @Override
        public void run() {
            // Does nothing unless playState is 0 and a track is loaded, so a paused or stopped
            // player keeps its position.
            if (activity.playState == 0 && activity.musicInfo != null) {
                if (activity.musicInfo.getPosition() < activity.musicInfo.getDuration()) {
                    // The step is one unit per tick. With the timer at one second, a track at 41
                    // of 180 moves to 42.
                    activity.musicInfo.seekTo(activity.musicInfo.getPosition() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    // The device answered, or playback is still advancing, so the poll budget
                    // starts again from zero.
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
        setupPlayer();
        AppLog.logDebugSimple(" 加载时间：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        // Window flags: 128 is FLAG_KEEP_SCREEN_ON and 1024 is FLAG_FULLSCREEN. 2048,
        // FLAG_FORCE_NOT_FULLSCREEN, is cleared so the fullscreen flag takes effect.
        getWindow().setFlags(128, 128);
        getWindow().addFlags(1024);
        getWindow().clearFlags(2048);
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
        } else if (DeviceFeatureFlags.isModelSetB()) {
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
                                        CPPPPIPCChannelManagement.getInstance().StartPPPP(dInfo.name, deviceUid, username, password, "");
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
                                    LiveViewCSeeIPCActivity.this.handleDeviceStatus(dInfo);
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
                                LiveViewCSeeIPCActivity.this.finishAndRelease();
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
                                LiveViewCSeeIPCActivity.this.connStatus = dInfo.connectionState;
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
                                LiveViewCSeeIPCActivity.this.deviceNameText.setText(dInfo.name);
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
                                LiveViewCSeeIPCActivity.this.setupPlayer();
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
        // The first-visit tip shows once per install, and only if no tip view is held yet. The
        // screen is locked to portrait (1) while the tip is on screen.
        if (this.rotationIcon == null && ProfileStore.getInstance().getBooleanOrDefault("FIRST_ENTER_IPC_LIVE_PAGE", true)) {
            this.rotationIcon = (ImageView) findViewById(R.id.tip_iv);
            if (this.rotationIcon != null) {
                setRequestedOrientation(1);
                this.rotationIcon.setTag(Boolean.valueOf(true));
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
                    this.rotationIcon.setTag(Boolean.valueOf(false));
                }
                this.rotationIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // First tap moves from the settings tip to the gestures tip. The next tap
                        // stores the seen flag, hands orientation back to the sensor (4) and hides
                        // the tip.
                        if ((Boolean) LiveViewCSeeIPCActivity.this.rotationIcon.getTag()) {
                            LiveViewCSeeIPCActivity.this.rotationIcon.setImageResource(R.drawable.live_gestures_tip_img);
                            LiveViewCSeeIPCActivity.this.rotationIcon.setTag(Boolean.valueOf(false));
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
        initControlViews();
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
        if (!(this.deviceNameText == null || this.deviceInfo2 == null || this.deviceInfo2.name == null)) {
            this.deviceNameText.setText(this.deviceInfo2.name);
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
                    this.numberText.setText(DateTimeUtil.formatWithPattern(this.currentRecord.timeSec * 1000L, "yyyy-MM-dd HH:mm:ss"));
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

}
