package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.media.decoder.DecoderBridge;
import com.media.decoder.DecoderController;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.obvivia.CloudSaveVideoListActivity;
import com.recorder.RecordManager;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.CameraEvents;
import com.sylato.CameraSession;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.UbiaApplication;
import com.sylato.UserManagementActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmSensor;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordFile;
import com.sylato.bean.RecordItem;
import com.sylato.bean.RetentionSettings;
import com.sylato.bean.SearchResult;
import com.sylato.fragment.DeviceFragment;
import com.sylato.manager.ActionListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioHelper;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.HorizontalListView;
import com.sylato.widget.LiveIpcAdapter;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SquareLayout;
import com.view.timeline.MyHorizontalScrollView;
import com.velbevo.listener.IndexListener;
import com.velbevo.view.ScreenUtil;
import com.velbevo.ysee.R;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 视频预览界面
 */
@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, DecoderBridge.FrameSink, OnPlaybackCallback,
        OnSeekCallback, IRegisterIOTCListener, getCountBack, CameraEvents.DeviceCallback, CameraEvents.VideoCallback,
        ActionListener, AudioHelper.AudioCallback, PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener,
        IndexListener {

    HorizontalListView horizontalList;
    LiveIpcAdapter deviceListAdapter;
    int playIndex;
    RelativeLayout rootLayout;
    SquareLayout squareLayout;
    int currentYear;
    int currentMonth;
    int currentDay;
    View contentView;
    AVFrame avFrame;
    FrameLayout leftOverlayContainer;
    FrameLayout frameLayout2;
    MyHorizontalScrollView timelineScrollView;
    PTZCtlView ptzControlView;
    private TextView statusText;
    private FrameLayout audioButtonFrame;
    private PopupWindow popupWindow;
    private String deviceModel;
    private ImageView albumImage;
    private LinearLayout recordListLayout;
    private LinearLayout recordPanelLayout;
    private int screenHeight;
    private int screenWidth;
    private boolean batteryVisible;
    private TextView calendarText;
    private TextView doorLockPhotoText;
    private ImageView calendarImage;
    private ListView cloudVideoList;
    private RelativeLayout cloudTitleLayout;
    private RelativeLayout cloudPanelLayout;
    private RecordFile deviceInfoBean;
    private LinearLayout dateListLayout;
    private RelativeLayout cloudSelectLayout;
    private TextView cloudTipText;
    private boolean isCloudPlayback;
    private RelativeLayout landscapeAlarmLayout;
    private boolean lockVerifyPending;
    private ImageView landscapeInstallModeIcon;
    private RelativeLayout backgroundLayoutA;
    private LinearLayout backgroundLayoutB;
    private ImageView installModeIcon;
    private boolean privacyPromptShown;
    private PopupWindow privacyPopup;
    private boolean privacyVerifyPending;
    private boolean nightWhiteLightOn;
    private ProgressOverlay loadingDialog2;
    private RelativeLayout bottomBar3;
    private PopupWindow mPopupWindow;
    private TextView triggerTime1Text;
    private TextView triggerTime2Text;
    private TextView triggerTime3Text;
    private String deviceUid;
    private TextView cloudTimeText;
    private RetentionSettings triggerMode;
    private AlarmSensor notifyInfo;
    private AlarmSensor humanDetectionInfo;
    String deviceName;
    Object lock = new Object();
    private final int pollInterval;
    private final int retryDelay;
    private boolean isRecording;
    private boolean isLandscape;
    DecoderController decoder;
    public List items;
    int videoWidth;
    int videoHeight;
    boolean active;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
    private int streamType;
    private long lastFrameTime;
    private boolean debugToggle;
    private int viewMode;
    private boolean allowTimeUpdate;
    private boolean isSeekRequested;
    int currentIndex;
    private String lastErrorText;
    private byte playbackMode;
    private boolean hideControls;
    private DeviceInfo deviceInfo2;
    private boolean isSdCardReady;
    private boolean isAutoPlay;
    private GLView glView;
    boolean isMonitoring;
    private boolean bottomBarVisible;
    long lastUpdateTime;
    boolean isMuted;
    Bitmap snapshotBitmap;
    private int popupWidth;
    RecordManager recordManager;
    boolean deviceBusy;
    private List<SearchResult> presetList;
    private boolean deviceInfoReady;
    private boolean surfaceReady;
    private boolean otherChooseOn;
    private int seekSequence;
    private boolean isLiving;
    private boolean isNeedRefresh;
    public final int channelCount;
    long lastActionTime;
    private RetentionSettings[] triggerModes;
    boolean triggerSoundEnabled;

    class DataLoadThread extends Thread {
        @Override
        public void run() {
            // Converts the thumbnail off the UI thread, then signals message 1238 so the handler
            // uses thumbnailBytes.
            thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo2.getThumbnail());
            mainHandler.sendEmptyMessage(1238);
        }
    }

    // 按时间倒序排列
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareRecords((RecordItem) o1, (RecordItem) o2);
        }

        /**
         * Sorts newest first. When second.time - first.time is negative, first is newer and goes
         * first. For example, first=200 and second=100 gives -100, so the result is -1. A null
         * entry always sorts after a non-null one, and when both are null, first is placed after
         * second.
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

    // 每分钟检查一次是否空闲
    class IdleCheckThread extends Thread {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            do {
                // The loop polls without sleeping until stopIdleCheck is set. After more than
                // 60000 ms since lastIdleTime, it posts message 123 to timeoutHandler once, sets
                // stopIdleCheck so the loop ends, and resets lastIdleTime.
                if (System.currentTimeMillis() - activity.lastIdleTime > 60000L) {
                    if (!activity.idleHandled) {
                        Message message = new Message();
                        message.what = 123;
                        activity.timeoutHandler.sendMessage(message);
                        activity.idleHandled = false;
                        activity.stopIdleCheck = true;
                    }
                    activity.lastIdleTime = System.currentTimeMillis();
                }
            } while (!activity.stopIdleCheck);
        }
    }

    @Override
    public void onClick(View v) {

        AppLog.log(" mDevice.connectionStatus :" + deviceInfo2.connectionStatus);

        // For an unauthorized device whose status is outside the listed set, any click shows a
        // toast, shows the loading overlay and starts a reconnect, then returns. left_ll is exempt
        // so the user can still leave the screen.
        if (deviceInfo2 != null
                && deviceInfo2.isUnauthorized
                && deviceInfo2.connectionStatus != 0
                && deviceInfo2.connectionStatus != 8
                && deviceInfo2.connectionStatus != -1
                && deviceInfo2.connectionStatus != 12
                && deviceInfo2.connectionStatus != 11
                && deviceInfo2.connectionStatus != 1048574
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

                showSnapshotPreview();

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
                            DeviceInfo device = DeviceFragment.getDevice(deviceUid);
                            if (device.sdCardSize <= 0) {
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
                showPlaybackDatePicker();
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
                if (presetList.size() >= 10) {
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
            // ensureTriggerSound runs before triggerMode is taken from triggerModes. Slots 0, 1
            // and 2 map to trigger rows 1, 2 and 3.
            case R.id.trigger_mode1_time_tv:
                ensureTriggerSound(0);
                triggerMode = triggerModes[0];
                showTimePicker(triggerTime1Text);
                break;

            case R.id.trigger_mode1_tv:

                triggerMode = triggerModes[0];
                showWorkModeDialog(triggerMode.getPushInterval());

                break;
            case R.id.trigger_mode2_tv:
                triggerMode = triggerModes[1];
                showWorkModeDialog(triggerMode.getPushInterval());
                break;
            case R.id.trigger_mode2_time_tv:
                ensureTriggerSound(1);
                triggerMode = triggerModes[1];
                showTimePicker(triggerTime2Text);
                break;

            case R.id.trigger_mode3_tv:
                triggerMode = triggerModes[2];
                showWorkModeDialog(triggerMode.getPushInterval());
                break;

            case R.id.trigger_mode3_time_tv:
                ensureTriggerSound(2);
                triggerMode = triggerModes[2];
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
                if (!super.checkRecordPermission(deviceInfo2)) {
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
                        showToastText(getString(R.string.ZhengZaiShiJianZhouHuiFQXXZHDZB));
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
                    mPopupWindow.showAtLocation(v, 0, location[0] - statusH,
                            location[1] - mPopupWindow.getHeight());

                } else {
                    mPopupWindow.showAtLocation(v, 0, location[0], location[1]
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
                    bundle.putString("conn_status", device.connStatus);
                    bundle.putString("view_acc", device.viewAccount);
                    bundle.putString("view_pwd", device.viewPassword);
                    bundle.putInt("camera_channel", device.channel);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.setClass(LiveViewCseeCamPlusActivity.this, CloudSaveVideoListActivity.class);
                    startActivityForResult(intent, 1);
                }
                break;

            case R.id.autoptz_fl:
            case R.id.autoptz_iv:

                CPPPPIPCChannelManagement
                        .getInstance().setDevicePTZAuto(
                                deviceUid,
                                deviceInfo2.getAutoPtz()==1 ? 0 : 1);
                // Sends the inverse of the current auto-PTZ value, updates the button to match,
                // then re-reads settings so deviceInfo2 picks up the device state.
                setExchangeButtonState(deviceInfo2.getAutoPtz()==1 ? 0 : 1);
                CPPPPIPCChannelManagement
                        .getInstance().getSettingInfomation(deviceUid);

                break;

            case R.id.live_privacy_mode_rel:
                boolean canCall = super.checkRecordPermission(deviceInfo2);
                if (!canCall) {
                    return;
                }
                // While recording, or on restricted hardware, the privacy password setup is shown
                // instead of switching mode.
                if (isRecording) {

                    showPrivacyPasswordSetup();
                    break;
                }
                if (DeviceFeatureFlags.isRestrictedDevice(deviceInfo2.getHardwareModel())) {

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
                        privacyPopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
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



}
