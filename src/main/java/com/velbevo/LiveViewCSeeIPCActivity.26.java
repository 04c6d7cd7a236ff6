package com.velbevo;

import com.sylato.util.AudioRecorder;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.decoder.core.FrameDecoder;
import com.player.core.OnPlaybackCallback;
import com.player.core.OnSeekCallback;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaPacket;
import com.sylato.bean.RecordItem;
import com.sylato.manager.ActionListener;
import com.sylato.manager.ChannelDispatcher;
import com.sylato.manager.callback.FlashStateCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.HorizontalMenuScrollView;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.ysee.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.adapter.l;

@SuppressLint("NewApi")
public class LiveViewCSeeIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, FrameDecoder.FrameSink, OnPlaybackCallback, OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraCallbacks.DeviceCallback,
        CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback
        , PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener {

    RelativeLayout monitorLayout;
    protected MediaPacket cameraInfo;
    MyHorizontalScrollView timelineScrollView;
    PTZCtlView ptzView;
    private CameraSession camera;
    private String deviceUid;
    private DeviceInfo deviceInfo2;
    private ImageView cameraIcon;
    private TextView cameraNameText;
    private TextView modelText;
    private TextView firmwareText;
    private TextView kernelVersionText;
    private TextView filesystemVersionText;
    private TextView ipText;
    private TextView bitrateText;
    private TextView modeText;
    private TextView sdcardFreeSizeText;
    private TextView codecText;
    private TextView addressText;
    private ImageView autoGetNetIcon;
    private ImageView dstSwitch;
    private ImageView isvrModeIcon;
    private ImageView batteryIcon;
    private ImageView cloudPressImage;
    private TextView environmentText;
    private TextView adminText;
    private TextView eventNotificationText;
    private TextView irText;
    private TextView flashModeText;
    private RelativeLayout alarmBar;
    private TextView motionDetectionText;
    private ImageView motionEnableIcon;
    private ImageView protectionEnableIcon;
    private SeekBar speakSeekBar;
    private SeekBar brightnessSeekBar;
    private RelativeLayout controlLayout;
    private RelativeLayout micLayout;
    private RelativeLayout privacyModeLayout;
    private RelativeLayout privacyPwdLayout;
    private RelativeLayout wifiLayout;
    private RelativeLayout ipLayout;
    private RelativeLayout subnetMaskLayout;
    private RelativeLayout gatewayLayout;
    private RelativeLayout dnsLayout;
    private RelativeLayout formatSdcardLayout;
    private RelativeLayout alarmOptionLayout;
    private RelativeLayout bottomPanel;
    private RelativeLayout playbackPanel;
    private RelativeLayout globalProtectionLayout;
    private RelativeLayout soundLayout;
    private RelativeLayout alarmIconLayout;
    private RelativeLayout clockWatermarkLayout;
    private RelativeLayout irLedLayout;
    private RelativeLayout isvrModeLayout;
    private RelativeLayout flipPutModeLayout;
    private FrameLayout musicFrame;
    private FrameLayout musicFrameLayout;
    private ImageView musicIcon;
    private ImageView privacyModeIcon;
    private ImageView exchangeIcon;
    private TextView outputText;
    private ProgressOverlay progressView;
    private ImageView wifiSignalIcon;
    private ImageView wifiLockIcon;
    private TextView titleText;
    private ImageView otherChooseIcon;
    private TextView recordModelText;
    private TextView filpModeText;
    private TextView flipPutModeText;
    private ImageView ledSemaphoreIcon;
    private RelativeLayout ledSemaphoreLayout;
    private LinearLayout bottomMenuLayout;
    private HorizontalMenuScrollView menuScrollView;
    private LinearLayout categoryContainer;
    private LinearLayout liveSettingPanel;
    private LinearLayout deviceInfoPanel;
    private LinearLayout ptzPanel2;
    private LinearLayout ptzPanel3;
    private LinearLayout networkPanel;
    private LinearLayout alarmPanel;
    private LinearLayout imagePanel;
    private LinearLayout listLayoutOne;
    private LinearLayout infoLayout;
    private ListView livePhotoList;
    private l imageAdapter;
    private LinearLayout livePhotoTipLayout;
    private MenuClickListener clickHandler;

    TextView infoTextOne;
    TextView titleText2;
    TextView statusText;
    Object lock = new Object();
    private boolean isPlaying2;
    private boolean privacyEnabled;
    private boolean isLandscape;
    public List itemList;
    int pageIndex;
    int mode;
    public int channelIndex3;
    public int speakVolume;

    private int currentTab;
    private int flashLevel;
    private LoadingDialog connectingDialog;
    boolean finishing;
    private String deviceModel2;
    long lastClickTime;
    boolean isPaused;
    boolean needsRefresh;
    long clickTime;
    private TreeMap<String,ArrayList<RecordItem>> recordsByDate;
    private DialogInterface.OnKeyListener keyListener;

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
        filpModeText = (TextView) findViewById(R.id.filp_tx);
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
        imageAdapter = new l(this);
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
        ChannelDispatcher.getInstance().setListener(new FlashStateCallback() {
            @Override
            public void onFlashState(String uid, boolean bSuccess) {
                // A flash state event, successful or not, triggers a request for the flash music
                // state of the same uid.
                CPPPPIPCChannelManagement.getInstance().getDeviceFlashMusicState(uid);
            }
            @Override
            public void onFlashLevel(String uid, boolean bSuccess, int level) {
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
     * Runs decoder setup and thumbnail decoding off the UI thread, then reports back through
     * uiHandler.
     */
    class DataLoadThread extends Thread {
        @Override
        public void run() {
            initMediaDecoder();
            // Decoding must finish before message 1238 is sent, so the handler can read deviceKey
            // as soon as it receives the message.
            deviceKey = MediaUtil.decodeThumbnail(deviceInfo2.getThumbnail());
            // tell the UI thread that loading has finished
            uiHandler.sendEmptyMessage(1238);
        }
    }

    /**
     * Orders recording items by their time field, newest first, with null items placed after all
     * non-null ones.
     */
    private class TimeComparator implements Comparator {

        @Override
        public int compare(Object obj0, Object obj1) {
            RecordItem item0 = (RecordItem) obj0;
            RecordItem item1 = (RecordItem) obj1;

            return compareByTime(item0, item1);
        }

        /**
         * A negative difference means item0 is later, so item0 sorts ahead. A null item1 is
         * checked first, so when both are null the result is -1 rather than 0.
         */
        public int compareByTime(RecordItem item0, RecordItem item1) {
            if (item1 == null) {
                return -1;
            }

            if (item0 == null) {
                return 1;
            }

            // Example: item0.time 200 and item1.time 100 give -100, so item0 comes first. Equal
            // times return 0.
            if (item1.time - item0.time < 0) {
                return -1;
            } else if (item1.time - item0.time > 0) {
                return 1;
            }

            return 0;
        }
    }

}
