package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.GestureDetector.OnGestureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;
import com.live.player.FrameRenderer;
import com.media.callback.OnPlaybackCallback;
import com.media.callback.OnSeekCallback;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MediaUtil;
import com.sylato.util.ModelConfig;
import com.sylato.util.RoomSorter;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

/**
 * Live-view screen for one device; implements the many player, device, gesture and PTZ callbacks
 * directly, so their handlers share this activity's fields.
 */
@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements OnGestureListener,
        OnClickListener,
        OnTouchListener,
        OnItemClickListener,
        OnItemLongClickListener,
        ViewFactory,
        FrameRenderer.FrameSink,
        OnPlaybackCallback,
        OnSeekCallback,
        IRegisterIOTCListener,
        getCountBack,
        CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback,
        ActionListener,
        AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener{

    LiveIpcAdapter ptzPanel;
    FrameLayout videoContainer;
    RelativeLayout rootLayout;
    RelativeLayout contentLayout;
    AVFrame currentFrame;
    AlertDialog alertDialog;
    String pendingText;
    MediaPlayer mediaPlayer;
    PTZCtlView b;
    private TextView deviceNameText;
    private ImageView loudspeakerImage;
    private ImageView cloudIcon;
    private FrameLayout cameraFrame;
    private LinearLayout bottomLayout;
    private LinearLayout modeLayout;
    private LinearLayout alarmLayout;
    private TextView presetTab;
    private TextView cruiseTab;
    private ImageView cloudPressImage;
    private CameraSession camera;
    private ListView channelList;
    private LinearLayout channelLayout;
    private TextView channelText;
    private LinearLayout listLayoutTwo;
    private LinearLayout deviceListLayout;
    private ImageView photoIcon;
    private ImageView musicImage;
    private ImageView paneDownIcon;
    private ImageView deviceListIcon;
    private boolean h265Active;
    private LinearLayout bottomBar;
    private LinearLayout presetContainer;
    private RelativeLayout panelOne;
    private RelativeLayout functionLayout;
    private int mScreenHeight;
    private MenuClickListener clickHandler;
    private boolean batteryEnabled;
    private RelativeLayout zoomRel;
    private ImageView amplifyIcon;
    private ImageView reduceIcon;
    private FrameLayout musicFrame;
    private String deviceUid;
    private String deviceUuid;
    private LinearLayout musicLayout;
    private ProgressOverlay progressView;
    private LinearLayout presetPanel;
    private FrameLayout presetButtonFrame;
    private ImageView exchangeIcon;
    private TextView outputText;
    private RelativeLayout monitorLayout;
    private long lastClickTime2;
    private ImageView previewImage;
    String deviceName;
    RelativeLayout videoLayout;
    HorizontalListView horizontalList;
    Object lock = new Object();
    private final int layoutWidth;
    private final int layoutHeight;
    private boolean isLandscape;
    private boolean pendingPresetShow;
    public List dataList;
    int width;
    int height;
    int offsetX;
    int offsetY;
    public int currentIndex;
    private boolean hasPtzSupport;
    private int currentPage;
    private String connStatus;
    private DeviceInfo deviceInfo2;
    boolean paused;
    private long clickTimestamp;
    PresetAdapter adapter;
    long lastRefreshTime;
    boolean isRunning;
    boolean isShowing;
    private boolean initialized;
    VideoDecoder videoDecoder;
    boolean isAudioOn;
    boolean isPlaying;
    PresetDialog.Listener presetListener;
    long lastTouchTime;

    class DataLoadThread extends Thread {

        /**
         * Decoder setup runs before the thumbnail conversion, and message 1238 goes to the UI
         * handler only after both are done.
         */
        public void run() {
            initMediaDecoder();
            deviceKey = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
            uiHandler.sendEmptyMessage(1238);
        }
    }

    // Advances the music position while it plays; otherwise polls the device for its play status
    class PlayStatusTask extends TimerTask {

        LiveViewCSeeIPCActivity activity;

        public void run() {
            // Runs only while playState is 0 and music info exists. Each tick moves the position
            // forward by one unit until it reaches the total length.
            if (activity.playState == 0 && activity.musicInfo != null) {
                if (activity.musicInfo.getCurrentLength() < activity.musicInfo.getTotalLength()) {
                    activity.musicInfo.setCurrentLength(activity.musicInfo.getCurrentLength() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    // Progress moved again, so the poll budget is reset for the next time the
                    // track reaches its end.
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

    /**
     * Orders records newest first: a larger time sorts before a smaller one, equal times compare
     * as 0, and null items sort after non-null ones.
     */
    private class TimeComparator implements Comparator {

        public int compare(Object object, Object object1) {
            return compareByTime((RecordItem) object, (RecordItem) object1);
        }

        public int compareByTime(RecordItem recorditem, RecordItem recorditem1) {
            // A null second item returns -1, so the null ends up after the first item.
            if (recorditem1 == null) {
                return -1;
            }
            if (recorditem == null) {
                return 1;
            }
            // For example, times 500 and 300 give 300 - 500 < 0, so -1 and the 500 record comes
            // first.
            if (recorditem1.time - recorditem.time < 0L) {
                return -1;
            }
            return recorditem1.time - recorditem.time <= 0L ? 0 : 1;
        }
    }

    // Sends the idle message once a minute has passed since the last activity
    class IdleTimeoutThread extends Thread {

        LiveViewCSeeIPCActivity activity;

        /**
         * Polls in a loop with no sleep until deviceMode becomes true. That flag is set only when
         * the idle message is actually sent.
         */
        public void run() {
            do {
                // Counts as idle when more than 60000 ms (one minute) have passed since
                // lastActivityTime. The timestamp is then reset, so the next check waits another
                // full minute.
                if (System.currentTimeMillis() - activity.lastActivityTime > 60000L) {
                    if (!activity.idleNotified) {
                        Message message = new Message();
                        message.what = 123;
                        activity.idleHandler.sendMessage(message);
                        activity.idleNotified = false;
                        activity.deviceMode = true;
                    }
                    activity.lastActivityTime = System.currentTimeMillis();
                }
            } while (!activity.deviceMode);
        }
    }

    private void initLiveViews() {
        ViewStub playbackStub = (ViewStub) findViewById(com.velbevo.ysee.R.id.live_playback_viewstub);
        // Each stub can inflate only once, and findViewById returns null after that, so the null
        // checks keep a second call from failing.
        if (playbackStub != null) playbackStub.inflate();

        ViewStub presetStub = (ViewStub) findViewById(com.velbevo.ysee.R.id.live_preset_panel_viewstub);
        if (presetStub != null) presetStub.inflate();

        musicLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.live_music_ll);

        if (ModelConfig.alwaysFalse3()) {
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
                int deviceCount = ModelConfig.isModel53Alt2() ? DeviceListFragment.pendingDevices.size() : DeviceListFragment.allDevices.size();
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
                        DeviceInfo device = ModelConfig.isModel53Alt2() ?
                                DeviceListFragment.pendingDevices.get(position) : DeviceListFragment.allDevices.get(position);
                        // Tapping the device already on screen does nothing.
                        if (device.deviceUid.equals(deviceUid)) return;
                        // bleTimeout 8 opens the password dialog and stops there. bleTimeout 2
                        // switches the live view to the tapped device. Any other value starts a
                        // reconnect instead.
                        if (device.bleTimeout == 2 || device.bleTimeout == 8) {
                            if (device.bleTimeout == 8) {
                                showChangePasswordDialog(device);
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
                                finishAndRelease();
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
                                setupPlayer();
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
                if (ModelConfig.isModel53Alt2()) {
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
        if (!ModelConfig.isModelSetB() && !UbiaApplication.isCurrentVersion("46") || isLandscape) {
            bindVideoTouch();
        } else {
            cloudIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.live_btn_cctv_phonetics_iv);
            bindSpeakerTouch();
        }

        musicFrame = (FrameLayout) findViewById(com.velbevo.ysee.R.id.live_other_choose_fl);
        if (!ModelConfig.isModelSetA()) initSettingViews();
        if (ModelConfig.isModelSetG() && musicFrame != null) {
            musicFrame.setOnClickListener(this);
        }
        monitorLayout = (RelativeLayout) findViewById(com.velbevo.ysee.R.id.live_other_panel_rl);

        findViewById(com.velbevo.ysee.R.id.viedo_playback_ll).setOnClickListener(clickHandler);
        LinearLayout downCtrl = (LinearLayout) findViewById(com.velbevo.ysee.R.id.viedo_playbackdown_ll);
        if (downCtrl != null) downCtrl.setOnClickListener(clickHandler);

        deviceListIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.device_list_img);
        paneDownIcon = (ImageView) findViewById(com.velbevo.ysee.R.id.pane_viedo_playbackdown_iv);
        listLayoutTwo = (LinearLayout) findViewById(com.velbevo.ysee.R.id.music_ll);
        listLayoutTwo.setOnClickListener(clickHandler);
        deviceListLayout = (LinearLayout) findViewById(com.velbevo.ysee.R.id.device_list_ll);
        if (deviceListLayout != null) {
            if (ModelConfig.isModelSetAe()) {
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
        if (presetButtonFrame != null && exchangeIcon != null && deviceInfo2.getAutoPtzSupport() != 1) {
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
                    updateOutputTextColor(deviceInfo2.getPtzLrState() != 1 ? 1 : 0);
                    CPPPPIPCChannelManagement.getInstance().getSettingInfomation(deviceUid);
                }
            });
        }

        // The preset panel shows if any one of these holds: PTZ support, preset support equal to
        // 1, or model set E.
        if (hasPtzSupport || deviceInfo2.getPresetSupport() == 1 || ModelConfig.isModelSetE()) {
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
            if (!ModelConfig.isModel40()) {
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

        if (paneDownIcon != null && !batteryEnabled && !ModelConfig.isModel40()) {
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

}
