/*
 * Shows a doorbell's home screen: it reads the device identity from the launching intent, looks up
 * the shared DeviceInfo, and keeps the live button, battery widgets, motion, low-power and
 * full-colour switches and the alarm red dot in step with callbacks from the channel manager and
 * several dispatchers. onResume registers this activity and anonymous listeners with those
 * singletons and asks the device for logs, advanced info and settings; onPause and onDestroy clear
 * those registrations again. A background task started in onCreate polls every five seconds,
 * reconnecting or re-requesting settings depending on deviceInfo.bleTimeout, and only sleeps while
 * paused is set. Callbacks arrive off the UI thread and reach the views through runOnUiThread or
 * messageHandler, while clicks toggle switches, open the live view or open related screens.
 */
package com.velbevo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvivia.cloud.CloudSaveHelper;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.CameraCallbacks;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.DoorBellAlermSettingActivity;
import com.sylato.DoorBellHelperActivity;
import com.sylato.DoorBellWorkModeActivity;
import com.sylato.KannSkyDoorBellAlermSettingActivity;
import com.sylato.KannskyDoorbellHistoryEventActivity;
import com.sylato.UbiaApplication;
import com.sylato.UserManagementActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.MediaItem;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.manager.AlarmDispatcher;
import com.sylato.manager.EnableListenerHub;
import com.sylato.manager.SearchDispatcher;
import com.sylato.manager.callback.LogCallback;
import com.sylato.manager.callback.ReadyCallback;
import com.sylato.manager.callback.StreamCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.DialogManager;
import com.sylato.util.DoorBellLogUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LoadingDialog;
import com.velbevo.ysee.R;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Implements the device, video and ready callback interfaces itself, so the channel manager and
 * EnableListenerHub call straight into this instance once it is registered; most of those methods
 * have empty bodies and only a few update the screen.
 */
public class DoorBellLiveActivity extends BaseActivity implements View.OnClickListener, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ReadyCallback {
    /**
     * Set by onPause, onStop and onDestroy and cleared by onResume; while it is true the polling
     * task sleeps in one-second steps and sends nothing to the device.
     */
    private boolean paused;
    private RelativeLayout lowPowerLayout;
    private TextView lowPowerText;
    private ImageView lowPowerImage;
    /**
     * Local copy of the low-power protection switch; a click flips it before the device answers,
     * and a cancelled dialog or a failed onEnabledChanged flips it back.
     */
    private boolean lowPowerEnabled;
    /**
     * Local copy of the full-colour switch, seeded from deviceInfo in refreshSwitchStates and
     * flipped by each click on its row.
     */
    private boolean fullColorEnabled;
    /**
     * Milliseconds elapsed since local midnight at creation time; it exists only to derive
     * startTime.
     */
    private int dayStartMillis;
    private Date date;
    /**
     * startTime and endTime bound today's log query in epoch seconds: local midnight at creation
     * up to the same moment 86,400 seconds later.
     */
    private int startTime;
    private int endTime;
    private String uuid;
    private String connStatus;
    private String viewAccount;
    private String viewPassword;
    private ImageView backImage;//返回
    private TextView titleText;//标题
    private ImageView rightImage;
    private ImageView doorBellImage;
    private TextView watchLiveText;
    private LinearLayout msgHistoryLayout;
    private LinearLayout deviceStatusLayout;
    private LinearLayout alarmSettingLayout;
    private LinearLayout workModeLayout;
    private LinearLayout shareUserLayout;
    private LinearLayout doorBellHelperLayout;
    private ImageView doorBellStateImage;
    private RelativeLayout batteryLayout;
    private RelativeLayout kannskyLayout;
    private ImageView batteryImage;
    private ImageView msgRedDotImage;
    private ImageView motionImage;
    private ImageView lpcImage;
    private ImageView alarmPushImage;
    private TextView newWatchLiveText;
    /**
     * True means alarm pushes are muted, which draws the switch in its off image; the value is
     * stored per uid in ProfileStore and reloaded in onResume.
     */
    private boolean noDisturbChecked;
    private ImageView connStateImage;
    private LinearLayout workModeImageLayout;
    private ImageView batteryLevelImage;
    private TextView batteryInfoText;
    private ImageView fullColorImage;
    private RelativeLayout fullColorLayout;
    // 后台轮询间隔：5秒
    private int refreshIntervalMs = 1000 * 5;
    private CloudSaveHelper ossClient;
    /**
     * Alarm items already known for today, keyed and sorted by time in seconds; loaded from
     * DoorBellLogUtil in onResume and compared with each finished batch to decide the red dot.
     */
    private TreeMap<Integer, MediaItem> alarmMessages = new TreeMap<Integer, MediaItem>();
    /**
     * Items gathered from one log stream before its finishing callback arrives; emptied after
     * every batch-complete message.
     */
    private TreeMap<Integer, MediaItem> pendingMessages = new TreeMap<Integer, MediaItem>();
    /**
     * Cleared in onDestroy; the polling task checks it before reconnecting and in its loop
     * condition.
     */
    private boolean running;
    private LoadingDialog loadingDialog;
    private String uid;
    private String nickName;
    private int cameraChannel;
    private DeviceInfo deviceInfo;
    private ProgressBar progressBar;
    /**
     * Counts timeout results (code 7) since the last onResume or manual tap on the live button;
     * three automatic retries are allowed before the timeout text is shown.
     */
    private int connectionCount = 0;
    private boolean batteryCharging;
    /**
     * Formatted once at creation, so today's logs are loaded and saved under that day's key for as
     * long as the screen stays open.
     */
    private String dateKey;
    /**
     * Holds -1 until onLongConfigUpdate reports the device's PIR setting; the motion switch sends
     * a command only once it holds 0 or 1.
     */
    private int pirValue = -1;


    /**
     * Reads the launch extras, computes today's time window, builds the views, registers for
     * channel-manager callbacks and starts the polling task that runs for the rest of the
     * activity's life.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_door_bell);
        //接受上个界面传入的信息
        Bundle bundle = getIntent().getExtras();
        uid = bundle.getString("dev_uid");//接受设备id
        uuid = bundle.getString("dev_uuid");//uuid
        connStatus = bundle.getString("conn_status");//接受链接状态
        nickName = bundle.getString("dev_nickName");//接受设备昵称
        viewAccount = bundle.getString("view_acc");//链接设备的账号
        viewPassword = bundle.getString("view_pwd");
        cameraChannel = bundle.getInt("camera_channel");//接受CH
        nickName = bundle.getString("dev_nickName");
        // Taken from the device list's shared lookup, so later changes made there to the same
        // object are visible here; onResume fetches it again and finishes the screen when it is
        // null.
        deviceInfo = DeviceListFragment.getDeviceByUid(uid);
        //计算当天起止时间（秒）
        date = new Date();
        // Example: at 10:30:15 this is (36000 + 1800 + 15) * 1000 = 37,815,000 ms; subtracting it
        // from the current epoch millis and dividing by 1000 gives the epoch second of local
        // midnight, and endTime adds 24 * 60 * 60 = 86,400.
        dayStartMillis = (date.getHours() * 60 * 60 + date.getMinutes() * 60 + date.getSeconds()) * 1000;
        startTime = (int) ((System.currentTimeMillis() - dayStartMillis) / 1000);
        endTime = startTime + 24 * 60 * 60;
        dateKey = DateTimeUtil.formatDate(System.currentTimeMillis());
        running = true;
        initViews();
        // Registered here and again in every onResume, because onPause clears the same
        // registrations.
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);

        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                // The loop ends only when running is false and the activity is destroyed, both of
                // which onDestroy brings about; until then a paused screen just sleeps in
                // one-second steps.
                while (running || !isDestroyed()) {
                    if (paused) {
                        SystemClock.sleep(1000);
                    } else {
                        if (isDestroyed()) {
                            return;
                        }
                        // Any bleTimeout other than 0, 2, 10 or 11 makes the task reset the device
                        // to its fallback BLE state, stop the current session, wait 500 ms and
                        // reconnect; a value of 2 instead re-requests the device settings on each
                        // cycle.
                        if (deviceInfo != null && deviceInfo.bleTimeout != 11 && deviceInfo.bleTimeout != 10 && deviceInfo.bleTimeout != 2 && deviceInfo.bleTimeout != 0) {
                            deviceInfo.resetToFallbackBle();
                            CPPPPIPCChannelManagement.getInstance().StopPPPP(uid);
                            SystemClock.sleep(500);
                            // Checked again after the 500 ms wait, because onDestroy may have run
                            // in the meantime.
                            if (running) {
                                connectDevice(deviceInfo);
                            }
                        } else if (deviceInfo != null && deviceInfo.bleTimeout == 2) {
                            CPPPPIPCChannelManagement.getInstance().getSettingInfomation(uid);
                        }
                        // One cycle every refreshIntervalMs, five seconds, while the screen is
                        // active.
                        SystemClock.sleep(refreshIntervalMs);
                    }

                }
            }
        });
    }

    /**
     * Looks up every view, makes this activity their click listener, sets the live-button state
     * from deviceInfo.bleTimeout and switches to the panel layout for certain builds; it must run
     * before refreshSwitchStates and before any callback touches these fields.
     */
    public void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(nickName);
        rightImage = (ImageView) findViewById(R.id.right_image);
        rightImage.setImageResource(R.drawable.selector_live_setting_img);
        doorBellImage = (ImageView) findViewById(R.id.door_bell_img);
        watchLiveText = (TextView) findViewById(R.id.watch_live_tv);
        //消息历史外层LinearLayout
        msgHistoryLayout = (LinearLayout) findViewById(R.id.msg_history_ll);
        //设备状态外层LinearLayout
        deviceStatusLayout = (LinearLayout) findViewById(R.id.device_status_ll);
        //报警设置外层LinearLayout
        alarmSettingLayout = (LinearLayout) findViewById(R.id.alerm_setting_ll);
        //工作模式外层LinearLayout
        workModeLayout = (LinearLayout) findViewById(R.id.work_mode_ll);
        //分享用户外层LinearLayout
        shareUserLayout = (LinearLayout) findViewById(R.id.share_user_ll);
        //门铃助手外层LinearLayout
        doorBellHelperLayout = (LinearLayout) findViewById(R.id.dool_bell_helper_ll);
        batteryImage = (ImageView) findViewById(R.id.door_bell_battery_img);
        msgRedDotImage = (ImageView) findViewById(R.id.msg_red_dot_img);
        connStateImage = (ImageView) findViewById(R.id.ipc_connection_state_iv);
        doorBellStateImage = (ImageView) findViewById(R.id.doorbell_img);
        kannskyLayout = (RelativeLayout) findViewById(R.id.kannsky_rel);
        batteryLayout = (RelativeLayout) findViewById(R.id.battery_rel);
        batteryLevelImage = (ImageView) findViewById(R.id.battery_img);
        batteryInfoText = (TextView) findViewById(R.id.battery_info_tv);
        motionImage = (ImageView) findViewById(R.id.motion_img);
        lpcImage = (ImageView) findViewById(R.id.lpc_img);
        alarmPushImage = (ImageView) findViewById(R.id.alarm_push_img);
        newWatchLiveText = (TextView) findViewById(R.id.new_watch_live_tv);
        workModeImageLayout = (LinearLayout) findViewById(R.id.work_mode_img_ll);
        lowPowerLayout = (RelativeLayout) findViewById(R.id.lowpower_protection_rel);
        lowPowerText = (TextView) findViewById(R.id.lowpower_protection_tv);
        lowPowerImage = (ImageView) findViewById(R.id.lowpower_protection_img);
        fullColorLayout = (RelativeLayout) findViewById(R.id.fullcolor_rel);
        fullColorImage = (ImageView) findViewById(R.id.fullcolor_img);
        // With the alarm-push switch feature the push row becomes visible and the new live button
        // gets a clickable background.
        if (DeviceFeatureFlags.hasAlarmPushSwitch()) {
            findViewById(R.id.alarm_push_rel).setVisibility(View.VISIBLE);
            newWatchLiveText.setBackgroundResource(R.drawable.selector_click_btn);
        }
        // noDisturbChecked still holds its default false here, so the switch starts in its on
        // image; onResume redraws it from the stored preference.
        if (noDisturbChecked) {
            alarmPushImage.setImageResource(R.drawable.setting_switch_off);
        } else {
            alarmPushImage.setImageResource(R.drawable.setting_switch_on);
        }
        newWatchLiveText.setOnClickListener(this);
        motionImage.setOnClickListener(this);
        if (lpcImage != null) {
            // The low-power-consumption row shows only when the device reports
            // lowPwrConsumptionControl 1; the device-info listener updates it again when fresh
            // data arrives.
            if (deviceInfo != null && deviceInfo.lowPwrConsumptionControl == 1) {
                lpcImage.setVisibility(View.VISIBLE);
                lpcImage.setOnClickListener(this);
                findViewById(R.id.lpc_rel).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.lpc_rel).setVisibility(View.GONE);
            }
        }
        alarmPushImage.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);
        rightImage.setOnClickListener(this);
        watchLiveText.setOnClickListener(this);
        msgHistoryLayout.setOnClickListener(this);
        deviceStatusLayout.setOnClickListener(this);
        alarmSettingLayout.setOnClickListener(this);
        workModeLayout.setOnClickListener(this);
        shareUserLayout.setOnClickListener(this);
        doorBellHelperLayout.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_doorbell);
        connStateImage.setVisibility(View.GONE);
        // bleTimeout 2 hides the spinner and shows the connection icon with the
        // GuanKanShiShiHuaMian text; 0 and every other value show the spinner with
        // SheBeiXiuMianHuanXingZ. The same value 2 is what the live button requires before it
        // opens the live view.
        if (deviceInfo != null) {
            if (deviceInfo.bleTimeout == 2) {
                progressBar.setVisibility(View.GONE);
                connStateImage.setVisibility(View.VISIBLE);
                watchLiveText.setText(getString(R.string.GuanKanShiShiHuaMian));
                newWatchLiveText.setText(getString(R.string.GuanKanShiShiHuaMian));
            } else if (deviceInfo.bleTimeout == 0) {
                progressBar.setVisibility(View.VISIBLE);
                watchLiveText.setText(getString(R.string.SheBeiXiuMianHuanXingZ));
                newWatchLiveText.setText(getString(R.string.SheBeiXiuMianHuanXingZ));
                connStateImage.setVisibility(View.GONE);
            } else {
                watchLiveText.setText(getString(R.string.SheBeiXiuMianHuanXingZ));
                newWatchLiveText.setText(getString(R.string.SheBeiXiuMianHuanXingZ));
                progressBar.setVisibility(View.VISIBLE);
                connStateImage.setVisibility(View.GONE);
            }
        }
        TextView msgTv = (TextView) findViewById(R.id.msg_tv);
        TextView healthTv = (TextView) findViewById(R.id.health_tv);
        ImageView alarmImg = (ImageView) findViewById(R.id.alarm_img);
        TextView alarmTv = (TextView) findViewById(R.id.alarm_tv);
        ImageView motion2Img = (ImageView) findViewById(R.id.motion2_img);
        ImageView lowpowerMotion2Img = (ImageView) findViewById(R.id.lowpower_motion2_img);
        TextView motion2Tv = (TextView) findViewById(R.id.motion2_tv);
        ImageView shareUserImg = (ImageView) findViewById(R.id.share_user_img);
        TextView shareUserTv = (TextView) findViewById(R.id.share_user_tv);
        ImageView helpImg = (ImageView) findViewById(R.id.help_img);
        TextView helpTv = (TextView) findViewById(R.id.help_tv);
        ImageView msgImg = (ImageView) findViewById(R.id.msg_img);
        String model = UbiaApplication.getInstance().getVersionSuffix();
        // Panel layout is chosen by either feature flag or by a version suffix of 10 or 14; it
        // hides the large preview, spinner, icon and settings button and relabels the shortcut
        // tiles. The same test is repeated in onClick for the alarm-setting and share tiles.
        if (DeviceFeatureFlags.usesPanelLayout() || DeviceFeatureFlags.usesPanelLayoutAlt() || UbiaApplication.versionSuffix.equals("10") || "14".equals(model)) {
            kannskyLayout.setVisibility(View.VISIBLE);
            watchLiveText.setVisibility(View.GONE);
            doorBellImage.setVisibility(View.GONE);
            connStateImage.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
            msgTv.setText(R.string.ShiJianJiLu);
            batteryImage.setImageResource(R.drawable.doorbell_button_device_health);
            alarmImg.setImageResource(R.drawable.doorbell_button_tones);
            alarmTv.setText(R.string.QingJingMoShi);
            if (deviceInfo != null) {
                if (deviceInfo.isLowPowerDevice()) {
                    // Low-power devices get a work-mode icon row 22 dp high, converted to pixels
                    // for this screen's density, plus an extra low-power icon.
                    workModeImageLayout.getLayoutParams().height = DensityUtil.dip2px(this, 22);
                    motion2Img.setImageResource(R.drawable.kannsky_work_mode2);
                    lowpowerMotion2Img.setVisibility(View.VISIBLE);
                } else {
                    motion2Img.setImageResource(R.drawable.doorbell_button_alarm2);
                }
            }
            motion2Tv.setText(R.string.GongZuoMoShi);
            shareUserImg.setImageResource(R.drawable.doorbell_button_share2);
            // English builds label the share tile with FenXiangYongHu and the helper tile with a
            // literal text; other languages use YongHuGuanLi and SheZhi.
            if (UbiaApplication.isEnglish()) {
                shareUserTv.setText(R.string.FenXiangYongHu);
            } else {
                shareUserTv.setText(R.string.YongHuGuanLi);
            }
            helpImg.setImageResource(R.drawable.doorbell_button_assistant2);
            if (UbiaApplication.isEnglish()) {
                helpTv.setText("SETTINGS");
            } else {
                helpTv.setText(R.string.SheZhi);
            }
            healthTv.setText(R.string.SheBeiZhuangTai);
            msgImg.setImageResource(R.drawable.doorbell_button_event2);
            // After this reassignment every later setText on watchLiveText updates the panel's
            // live button, while the original view stays hidden but keeps its click listener.
            watchLiveText = newWatchLiveText;
        } else {
            kannskyLayout.setVisibility(View.GONE);
        }
        if (deviceInfo != null) {
            // The product icon is picked from the device model string and is set again by message
            // 9991.
            int icon = DeviceIconRes.getProductIcon(deviceInfo.deviceMode);
            doorBellStateImage.setImageResource(icon);
        }
        // INVISIBLE still occupies layout space, so the tile row keeps its arrangement when the
        // device is not marked visible.
        if (deviceInfo != null && deviceInfo.isVisible) {
            shareUserLayout.setVisibility(View.VISIBLE);//分享用户
            doorBellHelperLayout.setVisibility(View.VISIBLE);//门铃助手
        } else {
            shareUserLayout.setVisibility(View.INVISIBLE);//分享用户
            doorBellHelperLayout.setVisibility(View.INVISIBLE);//门铃助手
        }

        // Draws the low-power and full-colour rows now that their views exist.
        refreshSwitchStates();


    }

    /**
     * Rebuilds the low-power protection and full-colour rows from deviceInfo; it is called from
     * initViews, on connection success and whenever the device-info listener fires, so it must
     * tolerate a null deviceInfo and may run any number of times.
     */
    public void refreshSwitchStates() {
        if (lowPowerLayout != null) {
            // The protection row appears only when cfgLowPwrProtect is 1, and lowPowerEnabled is
            // reset from lowPwrProtectEnable, which overwrites any flip the device has not yet
            // confirmed.
            if (deviceInfo != null && deviceInfo.cfgLowPwrProtect == 1) {
                lowPowerLayout.setVisibility(View.VISIBLE);
                lowPowerLayout.setOnClickListener(this);
                lowPowerEnabled = deviceInfo.lowPwrProtectEnable == 1;
                if (lowPowerEnabled) {
                    lowPowerImage.setImageResource(R.drawable.setting_switch_on);
                } else {
                    lowPowerImage.setImageResource(R.drawable.setting_switch_off);
                }
            } else {
                lowPowerLayout.setVisibility(View.GONE);
            }
        }
        if (fullColorLayout != null && fullColorImage != null) {
            // The full-colour row appears when getSupportKaenFullColors returns 1, with both
            // powerMode branches making it visible; fullColorEnabled is reset from
            // getFullColorState, so a click's local flip is replaced by the reported state on the
            // next refresh.
            if (deviceInfo != null && deviceInfo.getSupportKaenFullColors() == 1) {
                if (deviceInfo.powerMode == 1) {
                    fullColorLayout.setVisibility(View.VISIBLE);
                } else {
                    fullColorLayout.setVisibility(View.VISIBLE);
                }
                fullColorLayout.setOnClickListener(this);
                fullColorEnabled = deviceInfo.getFullColorState() == 1;
                if (fullColorEnabled) {
                    fullColorImage.setImageResource(R.drawable.setting_switch_on);
                } else {
                    fullColorImage.setImageResource(R.drawable.setting_switch_off);
                }
            } else {
                fullColorLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes 10 to setSleepTime, well below the 200 or 24-hour value onResume sets, and clears
     * every callback registration made by onCreate and onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // running false together with paused true lets the polling task leave its loop without
        // touching the device again.
        running = false;
        paused = true;
        CPPPPIPCChannelManagement.getInstance().setSleepTime(uid, 10);
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
        CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
        EnableListenerHub.getInstance().setListener(null);
        SearchDispatcher.getInstance().setListener((LogCallback) null);
    }

    /**
     * Re-reads deviceInfo, reconnects, restores the switch images, loads today's cached alarms on
     * a worker, registers the listeners again and asks the device for logs, advanced info, sleep
     * time and settings.
     */
    @Override
    protected void onResume() {
        deviceInfo = DeviceListFragment.getDeviceByUid(uid);
        // finish() only schedules the close; execution continues below, where the device-specific
        // steps sit behind null checks.
        if (deviceInfo == null) {
            finish();
        }
        super.reconnectDevice(deviceInfo);
        paused = false;
        // Each return to the screen starts a fresh retry budget for timeout callbacks.
        connectionCount = 0;
        noDisturbChecked = ProfileStore.getInstance().getBooleanOrDefault("IS_NODISTRUB_CHECKED" + uid, false);
        if (noDisturbChecked) {
            alarmPushImage.setImageResource(R.drawable.setting_switch_off);
        } else {
            alarmPushImage.setImageResource(R.drawable.setting_switch_on);
        }
        if (deviceInfo != null) {
            // bleTimeout 12 shows the SheBeiXiuMianHuanXingZ toast and 0 sets the ZhengZaiLianJie
            // text; other values leave the text set by initViews or the last callback.
            if (deviceInfo.bleTimeout == 12) {
                ToastDialogUtil.showToast(this, getString(R.string.SheBeiXiuMianHuanXingZ));
            } else if (deviceInfo.bleTimeout == 0) {
                watchLiveText.setText(getString(R.string.ZhengZaiLianJie));
            }
            // Shows a mutable copy of the device's cached thumbnail, or the default picture when
            // the copy is null.
            Bitmap bitmap = deviceInfo.getThumbnail();
            Bitmap copy = bitmap.copy(bitmap.getConfig(), true);
            if (copy != null) {
                doorBellImage.setImageBitmap(copy);
            } else {
                doorBellImage.setImageResource(R.drawable.home_pics_defualt);
            }
            RelativeLayout motionLayout = (RelativeLayout) findViewById(R.id.motion_rel);
            if (motionLayout != null) {
                motionLayout.setVisibility(View.VISIBLE);
            }
            if (deviceInfo.pirEnable == 0) {
                motionImage.setImageResource(R.drawable.setting_switch_off);
            } else {
                motionImage.setImageResource(R.drawable.setting_switch_on);
            }
        }
        // Runs on TaskExecutor and replaces alarmMessages, which the handler reads on the main
        // thread, substituting an empty map when nothing is stored for today's key.
        TaskExecutor.INSTANCE.execute(new Runnable() {
            @Override
            public void run() {
                alarmMessages = (TreeMap<Integer, MediaItem>) DoorBellLogUtil.loadLogs(deviceInfo, dateKey);
                if (alarmMessages == null) {
                    alarmMessages = new TreeMap<Integer, MediaItem>();
                }
            }
        });
        // The alarm listener set here is removed by releaseResources in onPause and before the
        // history screen opens.
        registerMessageListener();
        EnableListenerHub.getInstance().setListener(this);
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
        // Outside the panel layout, logs for startTime to endTime are requested; a cloud helper is
        // created only when the stream is ready, otherwise the current ossClient value is passed
        // as it is.
        if (!DeviceFeatureFlags.usesPanelLayout() && deviceInfo != null) {
            boolean isOnline = deviceInfo.isStreamReady();
            if (isOnline) {
                ossClient = CloudSaveHelper.create(uid);
            }
            CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(uid, startTime, endTime, isOnline, ossClient);
        }
        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(uid);
        // Sleep time is 60 * 60 * 24 when the feature keeps the device awake and 200 otherwise;
        // onDestroy lowers it to 10.
        if (DeviceFeatureFlags.keepsDeviceAwake()) {
            CPPPPIPCChannelManagement.getInstance().setSleepTime(uid, 60 * 60 * 24);
        } else {
            CPPPPIPCChannelManagement.getInstance().setSleepTime(uid, 200);
        }
        CPPPPIPCChannelManagement.getInstance().getSettingInfomation(uid);
        registerBatteryListener();
    }

    /**
     * Installs a SearchDispatcher listener whose onDeviceInfo redraws the switches, the power-mode
     * switch and the battery widgets on the UI thread; the pairing and flag callbacks have empty
     * bodies, and onPause and onDestroy remove the listener.
     */
    private void registerBatteryListener() {
        SearchDispatcher.getInstance().setListener(new LogCallback() {
            @Override
            public void onDeviceInfo(DeviceInfo deviceFromPpstrList) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshSwitchStates();
                        // The power-mode switch follows the activity's own deviceInfo, not the
                        // reported object: powerMode 0 draws it on and 1 draws it off, and without
                        // lowPwrConsumptionControl 1 the image is hidden.
                        if (lpcImage != null && deviceInfo.lowPwrConsumptionControl == 1) {
                            if (lpcImage != null) {
                                if (deviceInfo.lowPwrConsumptionControl == 1) {
                                    lpcImage.setVisibility(View.VISIBLE);
                                    lpcImage.setOnClickListener(DoorBellLiveActivity.this);
                                    findViewById(R.id.lpc_rel).setVisibility(View.VISIBLE);
                                } else {
                                    findViewById(R.id.lpc_rel).setVisibility(View.GONE);
                                }
                                if (deviceInfo.powerMode == 0) {
                                    lpcImage.setImageResource(R.drawable.setting_switch_on);
                                } else if (deviceInfo.powerMode == 1) {
                                    lpcImage.setImageResource(R.drawable.setting_switch_off);
                                }
                            }
                        } else if (lpcImage != null) {
                            lpcImage.setVisibility(View.GONE);
                        }
                        // 0 or 255 means no reading and hides the battery widgets; otherwise the
                        // high bit (128) is the charging flag and the low seven bits the level.
                        // Example: 0x85 (133) gives charging true and level 133 & 0x7F = 5.
                        int battery = deviceFromPpstrList.battery & 255;
                        if (battery == 255 || battery == 0) {
                            if (batteryLevelImage != null) {
                                batteryLevelImage.setVisibility(View.GONE);
                            }
                            if (batteryLayout != null) {
                                batteryLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (batteryLevelImage != null) {
                                batteryLevelImage.setVisibility(View.VISIBLE);
                            }
                            if (batteryLayout != null) {
                                batteryLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        // 最高位为标志位，低7位为电量
                        batteryCharging = (battery >>> 7) > 0;
                        byte batteryLevel = (byte) (battery & 0x7F);
                        int batteryResId = DeviceIconRes.getBatteryChargeIcon(battery);
                        AppLog.log("电量：" + batteryLevel);
                        // getBatteryChargeIcon returns -1 when no icon matches, which hides the
                        // level image instead of drawing one.
                        if (batteryResId != -1) {
                            if (!DeviceFeatureFlags.usesPanelLayout() && batteryImage != null) {
                                batteryImage.setImageResource(DeviceIconRes.getBatteryChargeIcon(battery));
                            }
                            if (batteryLevelImage != null) {
                                batteryLevelImage.setImageResource(DeviceIconRes.getBatteryChargeIcon(battery));
                            }
                        } else if (batteryLevelImage != null) {
                            batteryLevelImage.setVisibility(View.GONE);
                        }
                        // New doorbell UI: while charging, levels of 59 or below show no text,
                        // above 80 the level goes through scaleAndWrap, and levels in between show
                        // as is, so 70 charging reads 70% and 45 charging reads nothing. Otherwise
                        // only levels 0 to 100 update the text.
                        if (DeviceFeatureFlags.usesNewDoorBellUi()) {
                            if (batteryInfoText != null) {
                                if (batteryCharging) {
                                    if (batteryLevel > 59) {
                                        if (batteryLevel > 80) {
                                            batteryInfoText.setText(DeviceFeatureFlags.scaleAndWrap(batteryLevel) + "%");
                                        } else {
                                            batteryInfoText.setText(batteryLevel + "%");
                                        }
                                    } else {
                                        batteryInfoText.setText("");
                                    }
                                } else {
                                    if (batteryLevel > 80) {
                                        batteryInfoText.setText(DeviceFeatureFlags.scaleAndWrap(batteryLevel) + "%");
                                    } else {
                                        batteryInfoText.setText(batteryLevel + "%");
                                    }
                                }
                            }
                        } else if (batteryLevel >= 0 && batteryLevel <= 100) {
                            batteryInfoText.setText(batteryLevel + "%");
                        }
                        // Models containing C11 clear the percentage while the raw battery value
                        // has a bit at 128 or above set, and hide the battery widgets entirely
                        // otherwise.
                        if (deviceInfo != null && deviceInfo.deviceMode != null && deviceInfo.deviceMode.contains("C11")) {
                            if ((deviceFromPpstrList.battery >>> 7) > 0) {
                                if (batteryInfoText != null) {
                                    batteryInfoText.setText("");
                                }
                            } else {
                                batteryLevelImage.setVisibility(View.GONE);
                                if (batteryLayout != null) {
                                    batteryLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                        // A raw value of exactly 0 hides the battery row even if an earlier step
                        // showed it.
                        if (batteryLayout != null && deviceFromPpstrList.battery == 0) {
                            batteryLayout.setVisibility(View.GONE);
                        }
                        // The motion switch is redrawn from the stored deviceInfo's pirEnable, 0
                        // meaning off.
                        if (DoorBellLiveActivity.this.deviceInfo.pirEnable == 0) {
                            motionImage.setImageResource(R.drawable.setting_switch_off);
                        } else {
                            motionImage.setImageResource(R.drawable.setting_switch_on);
                        }
                    }
                });
                int i = deviceFromPpstrList.needClearYunInfo;
            }

            @Override
            public void onPair(int i, int i1) {
            }

            @Override
            public void onTextFlag(String code, boolean checkResult) {
            }

            @Override
            public void onFlag(boolean result) {
            }

            @Override
            public void onPairOff(int i, int i1) {
            }

            @Override
            public void onFlagOff(boolean result) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Routes log-stream results from AlarmDispatcher to messageHandler: each item becomes message
     * 1, the end of a batch message 2 and a failure message 0, which the handler has no case for.
     * Posting through the handler keeps all map updates on the main thread.
     */
    public void registerMessageListener() {
        AlarmDispatcher.getInstance().setListener(new StreamCallback() {
            @Override
            public void onStreamBegin(boolean success, boolean finished, MediaItem effectInfo) {
                if (success) {
                    if (finished) {
                        messageHandler.sendEmptyMessage(2);
                    } else {
                        Message msg = messageHandler.obtainMessage(1);
                        msg.obj = effectInfo;
                        messageHandler.sendMessage(msg);
                    }
                } else {
                    messageHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onStreamEnd(boolean success, boolean finished, MediaItem effectInfo) {
            }
        });
    }

    /**
     * Stops the polling work, drops the callback registrations, stops the cloud task and discards
     * every queued handler message, including a pending 1234 dialog dismissal.
     */
    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);
        releaseResources();
        messageHandler.removeCallbacksAndMessages(null);
        CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
        EnableListenerHub.getInstance().setListener(null);
        SearchDispatcher.getInstance().setListener((LogCallback) null);
    }

    /**
     * Stops and drops the cloud helper's task and detaches the alarm listener, so no further log
     * items reach this screen's handler; called from onPause and before the event history opens.
     */
    public void releaseResources() {
        if (ossClient != null && ossClient.task != null) {
            ossClient.task.stop();
            ossClient.task.stop();
            ossClient.task = null;
        }
        AlarmDispatcher.getInstance().setListener(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Also set in onPause; repeated here so the polling task stays idle whenever the screen is
        // not visible.
        paused = true;
    }

    /**
     * Created on the main thread, so its cases run there and serialise every change to
     * pendingMessages, alarmMessages and the switch images requested by callbacks.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: { // 新增告警项
                    MediaItem effectInfo = (MediaItem) msg.obj;
                    // Keyed by time in seconds, so two items from the same second leave only the
                    // later one.
                    pendingMessages.put(effectInfo.getTimeSeconds(), effectInfo);
                }
                break;
                case 2: { // 批量更新告警
                    // A batch counts as new only when its newest time is later than the newest
                    // stored time; then the stored map is replaced by the batch, the red dot shown
                    // and the batch saved. Example: stored newest 1000 and batch newest 1200 shows
                    // the dot, batch newest 900 hides it. With nothing stored the batch is adopted
                    // and the dot shown without saving.
                    Map<Integer, MediaItem> orderedTempMap = pendingMessages.descendingMap();
                    if (pendingMessages.size() > 0) {
                        Object[] tmpKeyArray = orderedTempMap.keySet().toArray();
                        if ((alarmMessages != null) && (alarmMessages.size() > 0)) {
                            Map<Integer, MediaItem> orderedAllMap = alarmMessages.descendingMap();
                            Object[] allKeyArray = orderedAllMap.keySet().toArray();
                            if (orderedTempMap.get(tmpKeyArray[0]).getTimeSeconds() >
                                    orderedAllMap.get(allKeyArray[0]).getTimeSeconds()) {
                                msgRedDotImage.setVisibility(View.VISIBLE);
                                alarmMessages.clear();
                                alarmMessages.putAll(pendingMessages);
                                DoorBellLogUtil.saveLogs(pendingMessages, deviceInfo, dateKey);
                            } else {
                                msgRedDotImage.setVisibility(View.GONE);
                            }
                        } else {
                            msgRedDotImage.setVisibility(View.VISIBLE);
                            alarmMessages.clear();
                            alarmMessages.putAll(pendingMessages);
                        }
                    } else {
                        msgRedDotImage.setVisibility(View.GONE);
                    }
                    // Cleared in every branch so the next stream starts with an empty batch.
                    pendingMessages.clear();
                }
                break;
                // Sent with a 3-second delay by the motion switch; closes the command dialog it
                // opened.
                case 1234:
                    removeMessages(1234);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                // Posted by onLongConfigUpdate: shows the motion row and redraws its switch and
                // the product icon from deviceInfo.
                case 9991:
                    RelativeLayout motionLayout = (RelativeLayout) findViewById(R.id.motion_rel);
                    if (motionLayout != null) {
                        motionLayout.setVisibility(View.VISIBLE);
                    }
                    if (deviceInfo != null && deviceInfo.pirEnable == 0) {
                        motionImage.setImageResource(R.drawable.setting_switch_off);
                    } else if (deviceInfo != null) {
                        motionImage.setImageResource(R.drawable.setting_switch_on);
                    }
                    if (deviceInfo != null) {
                        int icon = DeviceIconRes.getProductIcon(deviceInfo.deviceMode);
                        doorBellStateImage.setImageResource(icon);
                    }

                    break;
            }
        }
    };

    /**
     * Handles every view that initViews, refreshSwitchStates and the device-info listener
     * registered with this activity as click listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fullcolor_rel: {
                // The flag flips and the command goes out at once; the switch image is not redrawn
                // here and follows the device's reported state on the next refreshSwitchStates.
                fullColorEnabled = !fullColorEnabled;
                if (fullColorEnabled) {
                    CPPPPIPCChannelManagement.getInstance().setKaanskyFullColorsState(uid, 1);
                } else {
                    CPPPPIPCChannelManagement.getInstance().setKaanskyFullColorsState(uid, 0);
                }
            }
            break;
            case R.id.lowpower_protection_rel: {
                // Turning protection on asks for confirmation first, and cancel flips the flag
                // back; turning it off sends at once. The switch image is redrawn by
                // onEnabledChanged when the device answers.
                lowPowerEnabled = !lowPowerEnabled;
                if (lowPowerEnabled) {
                    DialogManager.getInstance().showDeviceDeleteDialogAlt(this, "",
                            "" + getString(R.string.RuGuoDianLiangDiYu10SBJHZDKQDDLGZMSGBPIRKQDGHBZSBDZXSJ), new DialogManager.DialogActionListener() {
                                @Override
                                public void onConfirm() {
                                    CPPPPIPCChannelManagement.getInstance().protectLowPowerDevice(uid, 1);
                                }

                                @Override
                                public void onCancel() {
                                    lowPowerEnabled = !lowPowerEnabled;
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                } else {
                    CPPPPIPCChannelManagement.getInstance().protectLowPowerDevice(uid, 0);
                }
            }
            break;
            case R.id.lpc_img: {
                // powerMode 0 is drawn as the switch on: turning it off needs confirmation and
                // then sends 0, turning it on sends 1 immediately, and in both cases the image
                // changes without waiting for the device.
                if (deviceInfo.powerMode == 0) {
                    DialogManager.getInstance().showDeviceDeleteDialogAlt(this, "",
                            "" + getString(R.string.RuGuoGuanBiDiGongHMSQBZSBYZGDGDZCBRSBJXSHJDL), new DialogManager.DialogActionListener() {
                                @Override
                                public void onConfirm() {
                                    CPPPPIPCChannelManagement.getInstance().setLowPowerConsumptionEnable(uid, 0);
                                    lpcImage.setImageResource(R.drawable.setting_switch_off);
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            });
                } else {
                    CPPPPIPCChannelManagement.getInstance().setLowPowerConsumptionEnable(uid, 1);
                    lpcImage.setImageResource(R.drawable.setting_switch_on);
                }
            }
            break;
            case R.id.new_watch_live_tv:
            case R.id.watch_live_tv: {
                // The live view opens only with bleTimeout 2; 0 or a null device shows the
                // SheBeiXiuMianHuanXingZ toast, and any other value resets the retry budget and
                // reconnects.
                if (deviceInfo == null || deviceInfo.bleTimeout == 2 || deviceInfo.bleTimeout == 0) {
                    if (deviceInfo != null && deviceInfo.bleTimeout == 2) {
                        int streamType = 1;
                        // Stream type defaults to 1 and, when the feature remembers it, comes from
                        // the value stored for this device uid.
                        if (DeviceFeatureFlags.remembersStreamType()) {
                            streamType = ProfileStore.getInstance().getIntOrDefault("DEVICE_LAST_STREAMTYPE" + deviceInfo.deviceUid, 1);
                        }
                        // The live stream is started here, before the live view is launched with
                        // the same identity extras this screen received.
                        CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(uid, streamType);
                        Bundle bundle = new Bundle();
                        bundle.putString("dev_uid", uid); //设备ID
                        bundle.putString("dev_uuid", uuid); //设备ID
                        bundle.putString("dev_nickName", nickName);
                        bundle.putString("conn_status", connStatus); //链接状态
                        bundle.putString("view_acc", viewAccount); //链接设备的账号
                        bundle.putString("view_pwd", viewPassword); //链接设备的密码
                        bundle.putInt("camera_channel", cameraChannel); //传入CH
                        bundle.putInt("isdoolbeel", 100);//传入指令  100 门铃视频
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setClass(DoorBellLiveActivity.this, LiveViewCSeeIPCActivity.class);
                        startActivity(intent);
                    } else {
                        ToastDialogUtil.showToast(DoorBellLiveActivity.this, getString(R.string.SheBeiXiuMianHuanXingZ));
                    }
                } else {
                    connectionCount = 0;
                    retryConnect();
                    if (deviceInfo.bleTimeout == 12) {
                        ToastDialogUtil.showToast(DoorBellLiveActivity.this, getString(R.string.SheBeiXiuMianHuanXingZ));
                    }
                }
            }
            break;
            case R.id.alarm_push_img: {
                // Muted draws the switch off. With the push-switch feature the do-not-disturb
                // window is also stored as the whole day, 00:00 to 23:59, before the muted flag
                // itself is saved.
                noDisturbChecked = !noDisturbChecked;
                if (noDisturbChecked) {
                    alarmPushImage.setImageResource(R.drawable.setting_switch_off);
                } else {
                    alarmPushImage.setImageResource(R.drawable.setting_switch_on);
                }
                if (DeviceFeatureFlags.hasAlarmPushSwitch()) {
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME" + uid, "23:59");
                    ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME" + uid, "00:00");
                }
                ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED" + uid, noDisturbChecked);
                ToastDialogUtil.showToastWithDuration(this, R.string.XiuGaiChengGong, 0);
            }
            break;
            case R.id.motion_img: {
                // Toggles between 0 and 1 and sends SetPIRParam; while pirValue is still -1
                // nothing is sent, yet the loading dialog still appears and message 1234 closes it
                // after 3 seconds.
                if (pirValue == 1) {
                    pirValue = 0;
                    CPPPPIPCChannelManagement.getInstance().SetPIRParam(uid, pirValue);
                    motionImage.setImageResource(R.drawable.setting_switch_off);
                } else if (pirValue == 0) {
                    pirValue = 1;
                    CPPPPIPCChannelManagement.getInstance().SetPIRParam(uid, pirValue);
                    motionImage.setImageResource(R.drawable.setting_switch_on);
                }
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.setLoadingText(getString(R.string.MingLingZhiXingZhong));
                loadingDialog.show();
                loadingDialog.setBackVisible(false);
                messageHandler.sendEmptyMessageDelayed(1234, 3 * 1000);
            }
            break;
            case R.id.msg_history_ll: {//事件记录
                // Releases the cloud task and alarm listener before the history screen starts.
                releaseResources();
                Intent intent = new Intent(this, KannskyDoorbellHistoryEventActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
            break;
            case R.id.device_status_ll: {//设备状态
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("dev_uuid", uuid);
                bundle.putString("dev_uid", uid);
                bundle.putString("From", getClass().getSimpleName());
                bundle.putInt("showViewType", 1);
                intent.putExtras(bundle);
                intent.setClass(this, DeviceIpcSettingActivity.class);
                // Request code 1113 is used for each DeviceIpcSettingActivity launch from this
                // screen; showViewType 1 is added only for the device-status tile.
                startActivityForResult(intent, 1113);
            }
            break;
            case R.id.alerm_setting_ll: {//报警设置
                String model = UbiaApplication.getInstance().getVersionSuffix();
                if (DeviceFeatureFlags.usesPanelLayout() || DeviceFeatureFlags.usesPanelLayoutAlt() || UbiaApplication.versionSuffix.equals("10") || "14".equals(model)) {
                    Intent intent = new Intent(this, KannSkyDoorBellAlermSettingActivity.class);
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, DoorBellAlermSettingActivity.class);
                    intent.putExtra("uid", uid);
                    startActivity(intent);
                }
            }
            break;
            case R.id.work_mode_ll: {//工作模式
                Intent intent = new Intent(this, DoorBellWorkModeActivity.class);
                intent.putExtra("uid", uid);
                // Passes the current PIR value, which is still -1 if no configuration has arrived.
                intent.putExtra("pirValue", pirValue);
                startActivity(intent);
            }
            break;
            case R.id.share_user_ll: {//分享用户
                String model = UbiaApplication.getInstance().getVersionSuffix();
                if (DeviceFeatureFlags.usesPanelLayout() || DeviceFeatureFlags.usesPanelLayoutAlt() || UbiaApplication.versionSuffix.equals("10") || "14".equals(model)) {
                    Intent intent = new Intent(this, UserManagementActivity.class);
                    intent.putExtra("isFromDoorBell", true);
                    intent.putExtra("uid", deviceInfo.deviceUid);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, PhotoForSingleDeviceActivity.class);
                    intent.putExtra("deviceInfo", deviceInfo);
                    startActivity(intent);
                }
            }
            break;
            case R.id.dool_bell_helper_ll: {//门铃助手
                // With the new doorbell UI the helper tile opens the settings screen using the
                // device's user and uid; otherwise it opens the helper screen with the whole
                // DeviceInfo.
                if (DeviceFeatureFlags.usesNewDoorBellUi()) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("dev_uuid", deviceInfo.user);
                    bundle.putString("dev_uid", deviceInfo.deviceUid);
                    intent.putExtras(bundle);
                    intent.setClass(this, DeviceIpcSettingActivity.class);
                    startActivityForResult(intent, 1113);
                } else {
                    Intent intent = new Intent(this, DoorBellHelperActivity.class);
                    intent.putExtra("deviceInfo", deviceInfo);
                    startActivity(intent);
                }
            }
            break;
            case R.id.left_ll: {
                finish();
            }
            break;
            case R.id.right_image: {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("dev_uuid", uuid);
                bundle.putString("dev_uid", uid);
                bundle.putString("From", getClass().getSimpleName());
                intent.putExtras(bundle);
                intent.setClass(this, DeviceIpcSettingActivity.class);
                startActivityForResult(intent, 1113);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Wraps connectDevice so an exception during reconnection is swallowed and the caller carries
     * on; used by the live button and the timeout branch of onRecordStatus.
     */
    private void retryConnect() {
        try {
            connectDevice(deviceInfo);
        } catch (Exception e) {
        }
    }

    /**
     * Turns connection-status results (type 0) for this uid into live-button text, spinner and
     * icon state on the UI thread, but only while this class is the top activity; results 8 and 11
     * also stop the session.
     */
    @Override
    public void onRecordStatus(String did, int callbackType, int callbackResult) {

        // Callbacks for other devices, or while another screen is on top, are only logged.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(uid)) {
            if ((did != null) && did.equalsIgnoreCase(uid) && (callbackType == 0)) {// 网络连接状态回调
                // Success also redraws the switch rows from deviceInfo, and the connection icon
                // shows only outside the panel layout.
                if (callbackResult == 2) { // 连接成功
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            watchLiveText.setText(getString(R.string.GuanKanShiShiHuaMian));
                            newWatchLiveText.setText(getString(R.string.GuanKanShiShiHuaMian));
                            if (!DeviceFeatureFlags.usesPanelLayout()) {
                                connStateImage.setVisibility(View.VISIBLE);
                            }
                            refreshSwitchStates();
                        }
                    });
                } else if (callbackResult == 0) { // 正在连接
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            watchLiveText.setText(getString(R.string.ZhengZaiLianJie));
                            newWatchLiveText.setText(getString(R.string.ZhengZaiLianJie));
                            connStateImage.setVisibility(View.GONE);
                        }
                    });
                } else if (callbackResult == 8) {// 密码错误
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            watchLiveText.setText(getString(R.string.MiMaCuoWu));
                            newWatchLiveText.setText(getString(R.string.MiMaCuoWu));
                            connStateImage.setVisibility(View.GONE);
                        }
                    });
                    CPPPPIPCChannelManagement.getInstance().StopPPPP(uid);
                } else if (callbackResult == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            connStateImage.setVisibility(View.GONE);
                            if (DeviceFeatureFlags.reportsPowerMode()) {
                                if (deviceInfo.powerMode == 0) {
                                    watchLiveText.setText(getString(R.string.ZhengZaiLianJie));
                                    newWatchLiveText.setText(getString(R.string.ZhengZaiLianJie));
                                } else if (deviceInfo.powerMode == 1) {
                                    watchLiveText.setText(getString(R.string.SheBeiXiuMianHuanXingZ));
                                    newWatchLiveText.setText(getString(R.string.SheBeiXiuMianHuanXingZ));
                                }
                            } else {
                                watchLiveText.setText(getString(R.string.SheBeiXiuMianHuanXingZ));
                                newWatchLiveText.setText(getString(R.string.SheBeiXiuMianHuanXingZ));
                            }
                        }
                    });
                } else if (callbackResult == 11) {
                    // Shows DengLuWeiShouQuan with the spinner still visible, then stops the
                    // session.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            connStateImage.setVisibility(View.GONE);
                            watchLiveText.setText(getString(R.string.DengLuWeiShouQuan));
                            newWatchLiveText.setText(getString(R.string.DengLuWeiShouQuan));
                        }
                    });
                    CPPPPIPCChannelManagement.getInstance().StopPPPP(uid);
                } else if (callbackResult == 12) {// 休眠状态
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            connStateImage.setVisibility(View.GONE);
                            // When the build reports power mode, powerMode 0 shows ZhengZaiLianJie
                            // and 1 shows XiuMian; other builds always show XiuMian.
                            if (DeviceFeatureFlags.reportsPowerMode()) {
                                if (deviceInfo.powerMode == 0) {
                                    watchLiveText.setText(getString(R.string.ZhengZaiLianJie));
                                    newWatchLiveText.setText(getString(R.string.ZhengZaiLianJie));
                                } else if (deviceInfo.powerMode == 1) {
                                    watchLiveText.setText(getString(R.string.XiuMian));
                                    newWatchLiveText.setText(getString(R.string.XiuMian));
                                }
                            } else {
                                watchLiveText.setText(getString(R.string.XiuMian));
                                newWatchLiveText.setText(getString(R.string.XiuMian));
                            }
                        }
                    });
                } else if (callbackResult == 7) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppLog.debug("", "connectionCount:" + connectionCount);
                            if (connectionCount < 3) {
                                retryConnect();
                                if (deviceInfo.bleTimeout == 12) {
                                    ToastDialogUtil.showToast(DoorBellLiveActivity.this, getString(R.string.SheBeiXiuMianHuanXingZ));
                                }
                            } else {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                connStateImage.setVisibility(View.GONE);
                                watchLiveText.setText(getString(R.string.LianJieChaoShi));
                                newWatchLiveText.setText(getString(R.string.LianJieChaoShi));
                            }
                            connectionCount++;
                        }
                    });
                }
            }
        } else {
            AppLog.trace("test", getClass().getSimpleName() + "return      callBackMessageNotify  msgType＝" + callbackType + "   param＝" + callbackResult + "  did:" + did);
        }
    }

    /**
     * Only pirParam is used: it is stored as pirValue and message 9991 redraws the motion row on
     * the UI thread.
     */
    @Override
    public void onLongConfigUpdate(String did, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5,
                               int i6, int i7, int i8, int i9, int i10, int i11, int pirParam, int i13, int i14,
                               int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23,
                               int i24, int i25, byte[] bs, String s3, String s4, String s5, String s6,
                               String s7, int i26) {
        if ((DeviceListFragment.isTopActivity(getClass().getSimpleName())) && (did.equals(uid))) {
            if (did.equals(uid)) {
                pirValue = pirParam;
                messageHandler.sendEmptyMessage(9991);
            }
        }
    }

    /**
     * msgType 10496 carries the battery value in parameter and repeats the battery rules of the
     * device-info listener; parameter 4674 with a non-zero msgType shows XiuGaiShiBai.
     */
    @Override
    public void onSetContrast(String did, int msgType, int parameter) {

        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(uid)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 电池电量返回结果
                    if (deviceInfo != null && msgType == 10496) {
                        // Example: parameter 452 (0x1C4) masks to 196, so charging is set and the
                        // level is 196 & 0x7F = 68, which the new UI shows as 68%.
                        int battery = parameter & 255;
                        if (battery == 255 || battery == 0) {
                            if (batteryLevelImage != null) {
                                batteryLevelImage.setVisibility(View.GONE);
                            }
                            if (batteryLayout != null) {
                                batteryLayout.setVisibility(View.GONE);
                            }
                        } else {
                            if (batteryLevelImage != null) {
                                batteryLevelImage.setVisibility(View.VISIBLE);
                            }
                            if (batteryLayout != null) {
                                batteryLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        batteryCharging = (battery >>> 7) > 0;
                        byte batteryLevel = (byte) (battery & 0x7F);
                        int batteryResId = DeviceIconRes.getBatteryChargeIcon(battery);
                        AppLog.log("电量：" + batteryLevel);
                        if (batteryResId != -1) {
                            if (!DeviceFeatureFlags.usesPanelLayout() && batteryImage != null) {
                                batteryImage.setImageResource(DeviceIconRes.getBatteryChargeIcon(battery));
                            }
                            if (batteryLevelImage != null) {
                                batteryLevelImage.setImageResource(DeviceIconRes.getBatteryChargeIcon(battery));
                            }
                        } else if (batteryLevelImage != null) {
                            batteryLevelImage.setVisibility(View.GONE);
                        }
                        // Same text rules as the listener: charging at 59 or below shows nothing,
                        // above 80 goes through scaleAndWrap, anything else is shown as is.
                        if (DeviceFeatureFlags.usesNewDoorBellUi()) {
                            if (batteryInfoText != null) {
                                if (batteryCharging) {
                                    if (batteryLevel > 59) {
                                        if (batteryLevel > 80) {
                                            batteryInfoText.setText(DeviceFeatureFlags.scaleAndWrap(batteryLevel) + "%");
                                        } else {
                                            batteryInfoText.setText(batteryLevel + "%");
                                        }
                                    } else {
                                        batteryInfoText.setText("");
                                    }
                                } else {
                                    if (batteryLevel > 80) {
                                        batteryInfoText.setText(DeviceFeatureFlags.scaleAndWrap(batteryLevel) + "%");
                                    } else {
                                        batteryInfoText.setText(batteryLevel + "%");
                                    }

                                }
                            }
                        } else if (batteryLevel >= 0 && batteryLevel <= 100) {
                            batteryInfoText.setText(batteryLevel + "%");
                        }


                        if (deviceInfo != null && deviceInfo.deviceMode != null && deviceInfo.deviceMode.contains("C11")) {
                            // Tested on the unmasked parameter, so any bit from 128 upward counts
                            // as set; for the 452 example this is 452 >>> 7 = 3.
                            if ((parameter >>> 7) > 0) {
                                if (batteryInfoText != null) {
                                    batteryInfoText.setText("");
                                }
                            } else {
                                batteryLevelImage.setVisibility(View.GONE);
                                if (batteryLayout != null) {
                                    batteryLayout.setVisibility(View.GONE);
                                }

                            }

                        }
                    } else if (deviceInfo != null && parameter == 4674 && msgType != 0) {
                        showShortToast(R.string.XiuGaiShiBai);
                    }
                }
            });
        }
    }

    /**
     * Result of the low-power protection command: success redraws the switch from lowPowerEnabled,
     * failure flips the flag back and shows XiuGaiShiBai.
     */
    @Override
    public void onEnabledChanged(boolean statusFlag) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (statusFlag) {
                    if (lowPowerEnabled) {
                        lowPowerImage.setImageResource(R.drawable.setting_switch_on);
                    } else {
                        lowPowerImage.setImageResource(R.drawable.setting_switch_off);
                    }
                } else {
                    lowPowerEnabled = !lowPowerEnabled;
                    showShortToast(R.string.XiuGaiShiBai);
                }
            }
        });

    }

    /**
     * Status, settings, account and configuration callbacks have empty bodies; this screen takes
     * its state from onRecordStatus, onLongConfigUpdate, onSetContrast and the device-info
     * listener instead.
     */
    @Override
    public void onStatusChanged(String s, int i, int i1) {

    }

    @Override
    public void onSystemInfo(DeviceSettings systemInfo) {

    }

    @Override
    public void onSettingChanged(String s, int i, int i1) {

    }

    @Override
    public void onDeviceStatus(String s, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    @Override
    public void onStatusFlag(String s, int i, boolean b) {

    }

    @Override
    public void onAccountInfo(String s, NvrVersionInfo nvrVersionInfo) {

    }

    @Override
    public void onDeviceInfo(String s, String s1, int i, int i1, int i2) {

    }

    @Override
    public void onDeviceConfig(String s, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, int i26) {

    }

    /**
     * Even the full configuration update is ignored; PIR state comes only through
     * onLongConfigUpdate.
     */
    @Override
    public void onConfigUpdate(String ssid, String ver, String subnetMask, int devType, int quality, int record, int ioAlarm, int sdStorage, int ntp, int timeZone, int inputSource, int clearRecording, int auto, int formatSD, int database, int deleteRecording, int fullScreen, int fixStreamBps, int MD_Sensitivity, int videoWidth, int videoHeight, int videoFramerate, int videoBps, int audioOn, int audioPlay, int audioRecord, int audioTclNum, int audioFrameSize, int autoResolution, int reserved) {
    }

    @Override
    public void onStringConfigUpdate(String s, String s1, String s2, String s3, String s4, String s5, String s6, byte[] bytes) {

    }

    @Override
    public void onBinaryData(String s, byte[] bytes, int i) {

    }

    /**
     * Stream, frame, timed and raw data callbacks are ignored, since this screen draws no video
     * and the live view is a separate activity.
     */
    @Override
    public void onStreamData(String s, byte[] bytes, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    @Override
    public void onStreamDataEx(String s, byte[] bytes, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

    }

    @Override
    public void onFrameData(String s, byte[] bytes, int i, int i1, int i2, int i3, int i4, AVFrame avFrame) {

    }

    @Override
    public void onTimedData(String s, byte[] bytes, int i, long l, int i1, int i2, int i3, int i4) {

    }

    @Override
    public void onConnectionToggle(boolean b) {

    }

    @Override
    public void onRawData(byte[] bytes, int i, int i1, long l) {

    }

    /**
     * Result, toggle and flag callbacks are ignored; low-power results arrive through
     * onEnabledChanged.
     */
    @Override
    public void onResult(int i) {

    }

    @Override
    public void onDeviceSettings(String s, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, byte[] bytes, String s3, String s4, String s5, String s6, String s7, int i26) {

    }

    @Override
    public void onBinaryReply(String s, byte[] bytes, int i) {

    }

    @Override
    public void onRecordData(String s, byte[] bytes, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    @Override
    public void onEnableFlag(boolean b) {

    }

    @Override
    public void onCounter(String s, int i, int i1) {

    }

    @Override
    public void onPlaybackData(String s, byte[] bytes, int i) {

    }

    @Override
    public void onSwitch(boolean b) {

    }

    @Override
    public void onSetResolution(String s, int i, int i1) {

    }

    @Override
    public void onRecording(boolean b) {

    }

    @Override
    public void onMotion(boolean b) {

    }

    @Override
    public void onSpeaker(boolean b) {

    }

    /**
     * Image and audio setting results such as brightness, volume, flip and bitrate are ignored by
     * this screen as well.
     */
    @Override
    public void onSetBrightness(String s, int i, int i1) {

    }

    @Override
    public void onSetSaturation(String s, int i, int i1) {

    }

    @Override
    public void onSetHue(String s, int i, int i1) {

    }

    @Override
    public void onSetVolume(String s, int i, int i1) {

    }

    @Override
    public void onSetMicVolume(String s, int i, int i1) {

    }

    @Override
    public void onSetFlip(String s, int i, int i1) {

    }

    @Override
    public void onSetMirror(String s, int i, int i1) {

    }

    @Override
    public void onSetRotation(String s, int i, int i1) {

    }

    @Override
    public void onSetFrameRate(String s, int i, int i1) {

    }

    @Override
    public void onSetBitrate(String s, int i, int i1) {

    }

    @Override
    public void onSetPowerFrequency(String s, int i, int i1) {

    }

    /**
     * Quality results are ignored; stream type is chosen from the stored value when the live view
     * is opened.
     */
    @Override
    public void onQuality(String s, int i, int i1) {

    }

}
