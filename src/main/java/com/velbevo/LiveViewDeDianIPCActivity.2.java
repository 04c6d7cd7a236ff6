package com.velbevo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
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
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.UbiaApplication;
import com.sylato.CameraSession;
import com.sylato.DeviceCallbacks;
import com.sylato.adapter.CameraGridAdapter;
import com.sylato.adapter.LiveFunctionAdapter;
import com.sylato.adapter.PlayListAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ListItem;
import com.sylato.bean.RecordFile;
import com.sylato.bean.RecordItem;
import com.sylato.manager.callback.DeviceListCallback;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioHelper;
import com.sylato.util.ConvertUtil;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.vr.GLView;
import com.sylato.vr.VrRenderer;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.dalravik.stream.VoiceTalkController;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewDeDianIPCActivity extends BaseActivity
		implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory,
		VoiceTalkController.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener,
		getCountBack, DeviceCallbacks.DeviceCallback, DeviceCallbacks.VideoCallback, DeviceListCallback,
		ActionListener, AudioHelper.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    LiveIpcAdapter bottomMenu;
    RelativeLayout rootLayout;
    ImageView muteButton;
    String currentSsid;
    String deviceName;
    AVIOCTRLDEFs.SWifiAp wifiAp;
    protected AlarmInfo deviceInfo;
    protected AlarmInfo alarmMediaPacket;
    PTZCtlView ptzView;
    private TextView calendarAnchor;
    private ImageView controlImage;
    private ImageView amplifyButton;
    private ImageView soundImage;
    private ImageView backImage;
    private ImageView loudspeakerImage;
    private ImageView cctvPhoneticsImageView;
    private FrameLayout videoFrame;
    private LinearLayout menuPanel;
    private TextView titleText;
    private ImageView titleIcon;
    private LinearLayout bottomMenuLayout;
    private CameraSession camera;
    private CameraGridAdapter cameraGridAdapter;
    private GridView cameraGridView;
    private LinearLayout cameraListPanel;
    private boolean h265Enabled;
    private TextView myTimeText;
    private ImageView tipImage;
    private String deviceModel;
    private ImageView btMusicIcon;
    private LinearLayout controlBar4;
    private RelativeLayout presetLayout;
    private int mScreenWidth;
    private int screenWidth2;
    private ClickHandler clickListener;
    private boolean batteryEnabled;
    private RelativeLayout lockOpenLayout;
    private RelativeLayout titleBarLayout;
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
    private ImageView pirBatteryImage;
    private RelativeLayout pirNumLayout;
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
    private LinearLayout userManagerLayout;
    private LinearLayout cloudMsgLayout;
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
    private PopupWindow optionPopup;
    private TextView triggerMode2Text;
    private TextView triggerMode3Text;
    private String deviceUid;
    private String deviceUuid;
    private TextView numberText;
    private TextView infoTextLeft;
    private TextView infoTextRight;
    private TextView amplifyHint;
    private ProgressOverlay loadingDialog;
    private String[] id;
    private int lastScreenWidth;
    private long lastClickTime2;
    TextView statusText;
    RelativeLayout bottomControlLayout;
    Object lock = new Object();
    private final int refreshMsgId;
    private final int hideMsgId;
    private final int timeoutMsgId;
    private boolean privacyMode;
    private boolean triggerSoundOn;
    private boolean viewsInitialized;
    private boolean fullScreen;
    public List dataList;
    int lastState;
    int pageIndex;
    int itemIndex;
    int retryCount;
    public int channel;
    boolean isWaiting;
    private int currentMode;
    private List<ListItem> buttonList;
    private String itemLabel;
    private String connStatus;
    private int deviceType;
    private DeviceInfo deviceInfo3;
    private boolean isSpeakerOn;
    private boolean talking;
    private GLView mSurfaceRenderer;
    private boolean viewsReady;
    boolean liveStarted;
    private long clickTime;
    LiveHandler liveHandler;
    long startPlayTime;
    long lastDataTime;
    boolean isReady;
    private boolean deviceSwitched;
    int[] arrayGestures;
    Bitmap snapshot;
    VrRenderer vrRenderer;
    boolean isActive;
    boolean frameReceived;
    Boolean cameraOpen;
    int zoomStep;
    private boolean isLiving;
    private int zoomLevel;
    private float zoomScale;
    private boolean zoomed;
    private Handler delayHandler;
    private List<String> hourOptions;
    private List<String> minuteOptions;

    /**
     * The background thread prepares device data and converts the key info, then posts message
     * 1238 so the UI continues on the main handler.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            LiveViewDeDianIPCActivity.this.prepareDeviceData();
            LiveViewDeDianIPCActivity.this.deviceKeyData = ConvertUtil.convert(LiveViewDeDianIPCActivity.this.deviceInfo3.getKeyInfo());
            LiveViewDeDianIPCActivity.this.mainHandler.sendEmptyMessage(1238);
        }
    }

    // Advances the music progress once per tick; when the track end is reached, asks the device for its play status (at most 20 times).
    class MusicProgressTask extends TimerTask {
        LiveViewDeDianIPCActivity activity;

        @Override
        public void run() {
            if (activity.musicState == 0 && activity.musicPlayer != null) {
                if (activity.musicPlayer.getProgress() < activity.musicPlayer.getMax()) {
                    activity.musicPlayer.setProgress(activity.musicPlayer.getProgress() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    if (activity.statusRetryCount > 0) {
                        activity.statusRetryCount = 0;
                    }
                } else if (activity.statusRetryCount < 20) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                    activity.statusRetryCount++;
                }
            }
        }
    }

    // Orders records newest first; null entries go last.
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareItems((RecordItem) o1, (RecordItem) o2);
        }

        public int compareItems(RecordItem first, RecordItem second) {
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
        } else if (DeviceFeatureFlags.isModelSetB() || DeviceFeatureFlags.isModel56()) {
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
                                if (loadingDialog != null) {
                                    loadingDialog.show();
                                } else {
                                    loadingDialog = new ProgressOverlay(LiveViewDeDianIPCActivity.this);
                                    loadingDialog.show();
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

        screenWidth2 = getWindowManager().getDefaultDisplay().getWidth();
        // The first-entry tip image is set up only once per Activity instance and only while the
        // FIRST_ENTER_IPC_LIVE_PAGE preference is true. Orientation is locked to portrait while
        // the tip is visible.
        if (tipImage == null) {
            if (PreferenceUtil.getInstance().getBoolean("FIRST_ENTER_IPC_LIVE_PAGE", true)) {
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
                                PreferenceUtil.getInstance().putBoolean("FIRST_ENTER_IPC_LIVE_PAGE", false);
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
        if (isPanelActive()) {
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
            ossMsgLayout = (LinearLayout) findViewById(R.id.oss_msg_ll);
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
        updatePlaybackPanel();
        AppLog.logDebugSimple( " 加载时间：" + (System.currentTimeMillis() - temp_time));
        temp_time = System.currentTimeMillis();
        // Battery views are initialised last, after the playback panel has been updated.
        if (batteryEnabled) {
            initBatteryView();
        }
    }
}
