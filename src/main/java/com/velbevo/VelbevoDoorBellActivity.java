/*
 * Shows a doorbell's home screen: its battery, Wi-Fi state, today's event logs, and buttons for
 * live view, settings, cloud storage and unlocking. onCreate reads the launch extras, finds the
 * DeviceInfo and the existing CameraSession by uid, and registers the activity with the
 * CPPPPIPCChannelManagement singleton. onResume then requests battery, Wi-Fi state and logs for
 * today's window. Log chunks and Wi-Fi lists arrive through listeners that post messages to
 * messageHandler. messageHandler buffers log items, merges each finished batch into
 * deviceInfo.media, sorts it and hands it to the adapter. Device status and setting replies arrive
 * through the onRecordStatus, onSetContrast and onSetPowerFrequency callbacks and update the
 * labels and icons.
 */
package com.velbevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.j.wifi.WifiApManager;
import com.j.listener.WifiApListener;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.StartPPPPThreadOne;
import com.sylato.CameraCallbacks;
import com.sylato.CameraSession;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.adapter.DoorbellLogAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.MediaItem;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.AlarmDispatcher;
import com.sylato.manager.callback.StreamCallback;
import com.sylato.util.AppLog;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiUtils;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The activity is registered as both device callback and play interface in onCreate and again in
 * each onResume. Only onRecordStatus, onSetContrast and onSetPowerFrequency have bodies; every
 * other callback is an empty stub the interfaces require.
 */
public class VelbevoDoorBellActivity extends BaseActivity implements View.OnClickListener, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback {

    /**
     * Device uid passed to every channel-manager request, and compared against the id in incoming
     * callbacks so that events for other devices are dropped.
     */
    private String devUid;
    /**
     * Session looked up once in onCreate and possibly null; a connectionStatus of 2 on it is what
     * lets live view, settings and unlock go ahead.
     */
    private CameraSession deviceConnection;
    /**
     * Connection status string taken from the launch extras and passed unchanged to the live-view
     * activity.
     */
    private String connectionStatus;
    private int cameraChannel;

    private DeviceInfo deviceInfo;

    private String devUuid;

    private String devNickName;

    private String viewPassword;

    private TextView titleView;

    private String viewAccount;

    /**
     * Exclusive upper bound of the log query in epoch seconds, always logStartTime plus 86400.
     */
    private int logEndTime;

    /**
     * Epoch seconds of today's local midnight, the lower bound sent with getDoorBellLogs.
     */
    private int logStartTime;

    private Date lastUpdateDate;

    /**
     * Milliseconds elapsed since local midnight when the screen was created, at most 86399000, so
     * it fits in an int.
     */
    private int startOfDayMillis;

    private ImageView batteryImage;

    private TextView wifiImage;

    /**
     * Doorbell log items collected from MSG_LOAD messages until MSG_LOADEND merges them into
     * deviceInfo.media and empties the list.
     */
    private List<MediaItem> newLogs = new ArrayList<MediaItem>();

    /**
     * Finger-lock log items collected from MSG_FINGERLOCK_LOAD until MSG_FINGERLOCK_LOADEND merges
     * and clears them.
     */
    private List<MediaItem> fingerLogs = new ArrayList<MediaItem>();

    private DoorbellLogAdapter logAdapter;

    private String dateText;

    private TextView watchLiveText;

    private boolean isResumed;

    private LinearLayout bottomLayout;

    private LinearLayout settingLayout;

    private LinearLayout ossLayout;

    private LinearLayout openClockLayout;

    private TextView moreText;

    private ImageView backLinearLayout;

    private ListView logListView;

    /**
     * Latest access-point list copied in by the WifiApListener and scanned by updateWifiIcon on
     * the main thread.
     */
    private List<AVIOCTRLDEFs.SWifiAp> wifiAps = new ArrayList<>();

    /**
     * SSID the doorbell reported as connected (Wi-Fi state 3). updateWifiIcon looks for it in
     * wifiAps.
     */
    private String wifiSsid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_velbevo_doorbell);

        initViews();

        // The launcher must supply an extras bundle, because each getString below is called on it
        // without a null check.
        Intent intent = getIntent();
        Bundle data = intent.getExtras();
        devUid = data.getString("dev_uid");
        devUuid = data.getString("dev_uuid");
        connectionStatus = data.getString("conn_status");
        devNickName = data.getString("dev_nickName");
        viewAccount = data.getString("view_acc");
        viewPassword = data.getString("viewPassword");
        cameraChannel = data.getInt("camera_channel");
        devNickName = data.getString("dev_nickName");

        // May be null if the device list holds no entry for this uid, which is why most later uses
        // check deviceInfo first.
        deviceInfo = DeviceListFragment.getDeviceByUid(devUid);

        lastUpdateDate = new Date();
        // Seconds since local midnight times 1000; at 14:30:15 this is (14*3600 + 30*60 + 15) *
        // 1000 = 52215000.
        startOfDayMillis = (lastUpdateDate.getHours() * 3600 + lastUpdateDate.getMinutes() * 60 + lastUpdateDate.getSeconds()) * 1000;
        // Current time minus the milliseconds since midnight, divided by 1000; the leftover
        // milliseconds of the current second are truncated away, giving midnight's epoch second
        // cast to int.
        logStartTime = (int) ((System.currentTimeMillis() - startOfDayMillis) / 1000);
        logEndTime = logStartTime + 24 * 60 * 60;
        dateText = DateTimeUtil.formatDate(System.currentTimeMillis());

        // Reuses the session the channel manager already holds for this uid instead of opening a
        // new one; null if none exists.
        deviceConnection = CPPPPIPCChannelManagement.getInstance().getexistCamera(devUid);

        // This second call runs after deviceInfo and devNickName are set, so the title text and
        // the bleTimeout-dependent label now use the loaded device; the first call ran while both
        // were still unset.
        initViews();
        // Registers for setting and status replies and for play events, so onRecordStatus,
        // onSetContrast and onSetPowerFrequency start receiving calls.
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
    }

    public void initViews() {

        // Every model except the one flagged by isModel33 gets the bg5 title bar background.
        if (!DeviceFeatureFlags.isModel33()){
            findViewById(R.id.title_father).setBackgroundColor(getResources().getColor(R.color.bg5));
        }

        backLinearLayout = (ImageView) findViewById(R.id.back);
        backLinearLayout.setImageResource(R.drawable.selector_back_img);
        backLinearLayout.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(devNickName);
        findViewById(R.id.left_ll).setOnClickListener(this);

        batteryImage = (ImageView) findViewById(R.id.door_bell_battery_img);
        watchLiveText = (TextView) findViewById(R.id.watch_live_tv);
        wifiImage = (TextView) findViewById(R.id.door_bell_wifi_img);
        watchLiveText.setOnClickListener(this);
        moreText = (TextView) findViewById(R.id.more_tv);
        moreText.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_ll);

        // Only bleTimeout 2 gets the live-view label; 0 and every other value show the
        // R.string.SheBeiXiuMianHuanXingZ text.
        if (deviceInfo != null) {
            if (deviceInfo.bleTimeout == 2) {
                watchLiveText.setText(getString(R.string.GuanKanShiShiHuaMian));
            } else if (deviceInfo.bleTimeout == 0) {
                watchLiveText.setText(getString(R.string.SheBeiXiuMianHuanXingZ));
            } else {
                watchLiveText.setText(getString(R.string.SheBeiXiuMianHuanXingZ));
            }
        }
        // A fresh adapter is created on each call, so items are only shown once a load-end message
        // calls setItems on the current one.
        logListView = (ListView) findViewById(R.id.doorbell_log_lv);
        logAdapter = new DoorbellLogAdapter(this);
        logListView.setAdapter(logAdapter);

        settingLayout = (LinearLayout) findViewById(R.id.doorbell_setting_ll);
        ossLayout = (LinearLayout) findViewById(R.id.doorbell_oss_ll);
        openClockLayout = (LinearLayout) findViewById(R.id.doorbell_openclock_ll);

        if (deviceInfo != null) {
            deviceInfo.getSdStatus();
        }
        // The cloud storage entry is shown for every device, whatever the SD status.
        ossLayout.setVisibility(View.VISIBLE);

        // Every row opens the same log screen with the whole DeviceInfo; the tapped position is
        // not passed along.
        logListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VelbevoDoorBellActivity.this, VelbevoDoorBellLogInfoActivity.class);
                Bundle param = new Bundle();
                param.putSerializable("deviceInfo", deviceInfo);
                intent.putExtras(param);
                startActivity(intent);
            }
        });
        settingLayout.setOnClickListener(this);
        openClockLayout.setOnClickListener(this);
        ossLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the device sleep time back to 10, replacing the 200 set in onResume.
        CPPPPIPCChannelManagement.getInstance().setSleepTime(devUid, 10);
        // Unregisters this activity as play interface and then clears the slot, so no further play
        // events reach a destroyed screen.
        CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
        // Drops the log stream listener so that late log chunks no longer post to this activity's
        // handler.
        AlarmDispatcher.getInstance().setListener(null);

        messageHandler.removeCallbacks(null);
        isResumed = false;
        // Removes the pending delayed refresh that MSG_LOADEND schedules.
        messageHandler.removeMessages(MSG_REFRESH);
        messageHandler.removeCallbacks(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        // Cancels the delayed refresh while the screen is not visible; onResume requests fresh
        // logs anyway.
        messageHandler.removeMessages(MSG_REFRESH);
    }

    /**
     * Called from every onResume. The listeners never touch views; they only post messages, so all
     * list and view work happens in messageHandler.
     */
    public void registerListeners() {
        AlarmDispatcher.getInstance().setListener(new StreamCallback() {
            @Override
            public void onStreamBegin(boolean hasData, boolean isLastChunk, MediaItem mediaItem) {

                // Chunk protocol: hasData false means failure, isLastChunk marks the end of the
                // batch, and any other chunk carries one item. formatDate runs here, before the
                // item is handed to the handler.
                if (hasData) {

                    if (isLastChunk) {
                        messageHandler.sendEmptyMessage(MSG_LOADEND);
                    } else {
                        Message msg = messageHandler.obtainMessage(MSG_LOAD);
                        mediaItem.formatDate();
                        msg.obj = mediaItem;
                        messageHandler.sendMessage(msg);
                    }
                } else {
                    // MSG_LOADFAIL is posted, but the handler takes no action for it, so the log
                    // list keeps its current contents.
                    messageHandler.sendEmptyMessage(MSG_LOADFAIL);
                }
            }

            @Override
            public void onStreamEnd(boolean hasData, boolean isEnd, MediaItem mediaItem) {
                if (hasData) {
                    if (isEnd) {
                        messageHandler.sendEmptyMessage(MSG_FINGERLOCK_LOADEND);
                    } else {
                        Message msg = messageHandler.obtainMessage(MSG_FINGERLOCK_LOAD);
                        mediaItem.formatDate();
                        msg.obj = mediaItem;
                        messageHandler.sendMessage(msg);
                    }
                } else {
                    messageHandler.sendEmptyMessage(MSG_LOADFAIL);


                }
            }

        });
        // addAll runs before clearApList, so the entries are kept even if wifiList is the very
        // list the manager clears.
        WifiApManager.getInstance().setListener(new WifiApListener() {
            @Override
            public void onApListUpdated(List<AVIOCTRLDEFs.SWifiAp> wifiList) {
                wifiAps.clear();
                wifiAps.addAll(wifiList);
                WifiApManager.getInstance().clearApList();
                // The icon update runs later on the main thread through MSG_WIFILIST, since this
                // listener only fills the list.
                messageHandler.sendEmptyMessage(MSG_WIFILIST);
            }

        });
    }

    /**
     * Takes the first access point whose decoded SSID equals wifiSsid and sets the icon from its
     * signal. If wifiSsid is empty or no entry matches, the icon is left as it was.
     */
    private void updateWifiIcon() {
        for (int i = 0; i < wifiAps.size(); i++) {
            AVIOCTRLDEFs.SWifiAp m = wifiAps.get(i);
            if (!StringUtil.isEmpty(wifiSsid) && wifiSsid.equals(StringUtil.decodeSsid(m.ssid))) {
                wifiImage.setBackgroundResource(WifiUtils.getDoorWifiIcon(m.signal));
                break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.reconnectDevice(deviceInfo);

        if (deviceInfo != null) {
            // A bleTimeout of 12 only shows a toast here, and 0 switches the label to
            // R.string.ZhengZaiLianJie; other values leave the label from initViews.
            if (deviceInfo.bleTimeout == 12) {
                ToastDialogUtil.showToast(this, getString(R.string.SheBeiXiuMianHuanXingZ));
            } else if (deviceInfo.bleTimeout == 0) {
                watchLiveText.setText(getString(R.string.ZhengZaiLianJie));
            }
        }

        // Listeners and callbacks are registered again on each resume, because onDestroy and other
        // screens may have replaced them.
        registerListeners();
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
        CPPPPIPCChannelManagement.getInstance().getDoorbellBattery(devUid);
        CPPPPIPCChannelManagement.getInstance().getWifiState(devUid);

        // Clears the shown list and both buffers before the request, so a repeated resume does not
        // add the same entries twice.
        if (deviceInfo != null) {
            deviceInfo.media.clear();
            newLogs.clear();
            fingerLogs.clear();
            // Requests today's window [logStartTime, logEndTime); finger-lock logs are requested
            // only when the device stream is not ready.
            CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(devUid, logStartTime, logEndTime, deviceInfo.isStreamReady());
            if (!deviceInfo.isStreamReady()) {
                CPPPPIPCChannelManagement.getInstance().getFingerLockLogs(devUid);
            }
        }
        CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid);
        // Sets the device sleep time to 200 while this screen is visible; onDestroy sets it back
        // to 10.
        CPPPPIPCChannelManagement.getInstance().setSleepTime(devUid, 200);
        isResumed = true;
        messageHandler.removeMessages(MSG_REFRESH);
    }

    /**
     * Created in a field initializer during activity construction, so it is bound to the main
     * looper and every case below may touch views.
     */
    Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD:

                    MediaItem mediaItem = (MediaItem) msg.obj;
                    newLogs.add(mediaItem);
                    break;
                case MSG_LOADEND:

                    // MSG_LOADEND merges the buffered batch, sets the bottom margin from the batch
                    // size, sorts by MediaItem's own ordering and refreshes the adapter.
                    deviceInfo.media.addAll(newLogs);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                    // Only this batch counts: 5 items give a 13dp margin and show the more link,
                    // while 4 or fewer give 46dp and hide it.
                    if (newLogs.size() > 4) {
                        layoutParams.topMargin = DensityUtil.dpToPx(VelbevoDoorBellActivity.this, 13);
                        moreText.setVisibility(View.VISIBLE);
                    } else {
                        layoutParams.topMargin = DensityUtil.dpToPx(VelbevoDoorBellActivity.this, 46);
                        moreText.setVisibility(View.GONE);
                    }
                    Collections.sort(deviceInfo.media);
                    logAdapter.setItems(deviceInfo.media);
                    // Emptied so that items from a later batch are not merged a second time.
                    newLogs.clear();
                    // The MSG_REFRESH case has an empty body, so this delayed message has no
                    // effect when it arrives.
                    messageHandler.sendEmptyMessageDelayed(MSG_REFRESH, 500);
                    break;
                case MSG_REFRESH:
                    break;
                case MSG_LOADFAIL:
                    break;
                // arg1 is the state code from onSetPowerFrequency. Codes outside 0–4 leave the
                // text unchanged.
                case MGS_WIFISTATE:
                    switch (msg.arg1) {
                        case 0:
                            wifiImage.setText(getText(R.string.BuZhiChiwifi));
                            break;
                        case 1:
                            wifiImage.setText(getText(R.string.WeiLianJie) + "WiFi");
                            break;
                        case 2:
                            wifiImage.setText("WiFi" + getText(R.string.LianJieZhong));
                            break;
                        // State 3 is the only path to the signal icon: the SSID is stored, the AP
                        // list is requested, the listener posts MSG_WIFILIST, and updateWifiIcon
                        // matches the SSID.
                        case 3:
                            wifiSsid = (String) msg.obj;
                            CPPPPIPCChannelManagement.getInstance().GetListWifiAp(devUid);
                            break;
                        case 4:
                            wifiImage.setText("WiFi" + getText(R.string.WIFILianJieSB));
                            break;
                    }
                    break;
                case MSG_WIFILIST:
                    updateWifiIcon();
                    break;
                case MSG_FINGERLOCK_LOAD:
                    MediaItem fingerItem = (MediaItem) msg.obj;
                    fingerLogs.add(fingerItem);
                    break;
                // Unlike MSG_LOADEND, the margin here depends on the total size of
                // deviceInfo.media, doorbell entries included.
                case MSG_FINGERLOCK_LOADEND:
                    deviceInfo.media.addAll(fingerLogs);
                    logAdapter.setItems(deviceInfo.media);
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                    if (deviceInfo.media.size() > 4) {
                        layoutParams1.topMargin = DensityUtil.dpToPx(VelbevoDoorBellActivity.this, 13);
                        moreText.setVisibility(View.VISIBLE);
                    } else {
                        layoutParams1.topMargin = DensityUtil.dpToPx(VelbevoDoorBellActivity.this, 46);
                        moreText.setVisibility(View.GONE);
                    }
                    Collections.sort(deviceInfo.media);
                    logAdapter.setItems(deviceInfo.media);
                    fingerLogs.clear();
                    break;
            }
        }
    };

    // Posts a message on connectivity changes; this activity does not register it itself
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing any pending copy first collapses a burst of broadcasts into one queued
            // message. messageHandler has no case for this code, so the message is dropped when
            // handled.
            if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                messageHandler.removeMessages(MSG_CONNECTIVITY_CHANGE);
                messageHandler.sendEmptyMessage(MSG_CONNECTIVITY_CHANGE);
            }
        }
    };

    /**
     * Each message code must differ from the others, because messageHandler dispatches on msg.what
     * alone.
     */
    private static final int MGS_WIFISTATE = 1112;
    private static final int MSG_WIFILIST = 10241;
    private static final int MSG_CONNECTIVITY_CHANGE = 1111;
    private static final int MSG_LOAD = 1;
    private static final int MSG_LOADEND = 2;
    private static final int MSG_REFRESH = 3;
    private static final int MSG_LOADFAIL = 0;

    private static final int MSG_FINGERLOCK_LOAD = 4;
    private static final int MSG_FINGERLOCK_LOADEND = 5;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.watch_live_tv:
                // When bleTimeout is neither 2 nor 0, StartPPPPThreadOne is queued on the executor
                // for the device, a toast is shown if the value is 12, and nothing opens. For
                // example, bleTimeout 12 starts the thread and shows the toast.
                if (deviceInfo != null && deviceInfo.bleTimeout != 2 && deviceInfo.bleTimeout != 0) {
                    TaskExecutor.executor.execute(new StartPPPPThreadOne(deviceInfo));
                    if (deviceInfo.bleTimeout == 12) {
                        ToastDialogUtil.showToast(this, getString(R.string.SheBeiXiuMianHuanXingZ));
                    }
                    return;
                }
                // Otherwise, live view opens only with a session whose connectionStatus is 2; a
                // null session or any other status shows the toast instead.
                if (deviceConnection != null && deviceConnection.connectionStatus == 2) {
                    // The live stream is started on channel 1 before the live-view activity is
                    // launched with the same extras this screen received.
                    CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(devUid, 1);
                    Bundle bundle = new Bundle();
                    bundle.putString("dev_uid", devUid);
                    bundle.putString("dev_uuid", devUuid);
                    bundle.putString("dev_nickName", devNickName);
                    bundle.putString("conn_status", connectionStatus);
                    bundle.putString("view_acc", viewAccount);
                    bundle.putString("view_pwd", viewPassword);
                    bundle.putInt("camera_channel", cameraChannel);
                    bundle.putInt("isdoolbeel", 100);
                    // The receive-call flags are added only on builds where
                    // DeviceFeatureFlags.supportsReceiveCall is true.
                    if (DeviceFeatureFlags.supportsReceiveCall()){
                        bundle.putInt("isReceiveCall",1);
                        bundle.putBoolean("isLive",true);
                    }

                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(this, LiveViewDeDianIPCActivity.class);
                    startActivity(intent);
                } else {
                    ToastDialogUtil.showToast(this, getString(R.string.SheBeiXiuMianHuanXingZ));
                }
                break;
            case R.id.more_tv:
                Intent intent = new Intent(this, VelbevoDoorBellLogInfoActivity.class);
                Bundle param = new Bundle();
                param.putSerializable("deviceInfo", deviceInfo);
                intent.putExtras(param);
                startActivity(intent);
                break;
            case R.id.doorbell_setting_ll:
                // Same wake-up gate as live view. Settings then open only with a connected session
                // and a non-null deviceInfo, passing this class's simple name as the From extra.
                if (deviceInfo != null && deviceInfo.bleTimeout != 2 && deviceInfo.bleTimeout != 0) {
                    TaskExecutor.executor.execute(new StartPPPPThreadOne(deviceInfo));
                    if (deviceInfo.bleTimeout == 12) {
                        ToastDialogUtil.showToast(this, getString(R.string.SheBeiXiuMianHuanXingZ));
                    }
                    return;
                }
                if (deviceConnection != null && deviceConnection.connectionStatus == 2) {

                    if (deviceInfo != null) {
                        Intent intentDiskManager = new Intent();
                        Bundle b = new Bundle();
                        b.putString("dev_uuid", devUuid);
                        b.putString("dev_uid", devUid);
                        b.putString("From", getClass().getSimpleName());
                        intentDiskManager.putExtras(b);
                        intentDiskManager.setClass(this, DeviceIpcSettingActivity.class);
                        startActivity(intentDiskManager);
                    }
                } else {
                    ToastDialogUtil.showToast(this, getString(R.string.SheBeiXiuMianHuanXingZ));
                }
                break;
            case R.id.doorbell_oss_ll:
                // Cloud storage has no connection gate; it takes the uid and user from DeviceInfo
                // rather than from the launch extras, and does nothing when deviceInfo is null.
                DeviceInfo device = deviceInfo;
                Bundle extras = new Bundle();
                if (device != null) {
                    extras.putString("dev_uid", device.deviceUid);
                    extras.putString("dev_uuid", device.user);
                    Intent intentOSS = new Intent();
                    intentOSS.putExtras(extras);
                    intentOSS.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intentOSS.setClass(this, VelbevoDoorBellOSSInfoActivity.class);
                    startActivity(intentOSS);
                }
                break;
            case R.id.doorbell_openclock_ll:
                // Unlocking goes through the same wake-up gate and connection check, then sends
                // openLock for the device's own uid.
                if (deviceInfo != null && deviceInfo.bleTimeout != 2 && deviceInfo.bleTimeout != 0) {
                    TaskExecutor.executor.execute(new StartPPPPThreadOne(deviceInfo));
                    if (deviceInfo.bleTimeout == 12) {
                        ToastDialogUtil.showToast(this, getString(R.string.SheBeiXiuMianHuanXingZ));
                    }
                    return;
                }
                if (deviceConnection != null && deviceConnection.connectionStatus == 2) {
                    if (deviceInfo != null) {
                        CPPPPIPCChannelManagement.getInstance().openLock(deviceInfo.deviceUid);
                    }
                } else {
                    ToastDialogUtil.showToast(this, getString(R.string.SheBeiXiuMianHuanXingZ));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRecordStatus(String did, final int msgType, final int param) {
        // Ignored unless this activity is on top and the id matches devUid; only msgType 0 is
        // handled. The UI work goes through runOnUiThread.
        if (DeviceListFragment.isTopActivity(this.getClass().getSimpleName()) && did.equals(devUid)) {
            if (did != null && did.equalsIgnoreCase(devUid)) {
                AppLog.logVerboseAt("test", this.getClass().getSimpleName() + "   callBackMessageNotify  msgType＝" + msgType + "   param＝" + param + "  did:" + did);
                if (msgType == 0) {
                    if (param == 2) { //在线
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                watchLiveText.setText(getString(R.string.GuanKanShiShiHuaMian));
                                // 获取设备电池电量
                                CPPPPIPCChannelManagement.getInstance().getDoorbellBattery(devUid);
                                // Discards any queued Wi-Fi state message before asking for a
                                // fresh one, so an old state cannot overwrite the new reply.
                                messageHandler.removeMessages(MGS_WIFISTATE);
                                CPPPPIPCChannelManagement.getInstance().getWifiState(devUid);
                                // On models flagged by isModelSetG the logs are not reloaded when
                                // the device comes online.
                                if (!DeviceFeatureFlags.isModelSetG()) {
                                    deviceInfo.media.clear();
                                    newLogs.clear();
                                    fingerLogs.clear();
                                    CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(devUid, logStartTime, logEndTime, deviceInfo.isStreamReady());
                                    if (!deviceInfo.isStreamReady()) {
                                        CPPPPIPCChannelManagement.getInstance().getFingerLockLogs(devUid);
                                    }
                                }
                                CPPPPIPCChannelManagement.getInstance().PPPPGetDevAdvanceInfoCTL(devUid);
                            }
                        });
                    } else if (param == 0) {//正在连接
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                watchLiveText.setText(getString(R.string.ZhengZaiLianJie));
                            }
                        });

                    } else if (param == 8) {//密码出错
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                watchLiveText.setText(getString(R.string.MiMaCuoWu));
                            }
                        });
                    } else if (param == 0) {//不在线
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                watchLiveText.setText(getString(R.string.SheBeiXiuMianHuanXingZ));
                            }
                        });

                    } else if (param == 12) {//休眠
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                watchLiveText.setText(getString(R.string.XiuMian));
                            }
                        });
                    } else if (param == 7) {//连接失败
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                watchLiveText.setText(getString(R.string.LianJieShiBai));
                            }
                        });
                    }
                }
            }
        } else {
            AppLog.logVerboseAt("test", this.getClass().getSimpleName() + "return      callBackMessageNotify  msgType＝" + msgType + "   param＝" + param + "  did:" + did);
        }
    }

    @Override
    public void onSetContrast(String s, final int i, final int i1) {
        // Only handled for devUid while this activity is on top. The rest of the work runs on the
        // UI thread and needs deviceInfo to be non-null.
        if (DeviceListFragment.isTopActivity(this.getClass().getSimpleName()) && s.equals(devUid)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (deviceInfo != null) {
                        if (i == 10496) {
                            // Only the low byte of i1 picks the icon; for example, i1 = 0x1234
                            // gives 0x34, which is 52.
                            int restult = i1 & 0xFF;
                            int resourceId = DeviceIconRes.getFallbackIcon(restult);
                            // A result of -1 means no icon for that value, so the current battery
                            // image stays. Models flagged by isModelSetG never update it.
                            if (resourceId != -1 && !DeviceFeatureFlags.isModelSetG()) {
                                if (batteryImage != null) {
                                    batteryImage.setImageResource(resourceId);
                                }
                            }
                        } else {
                            // For other values of i, only an i1 of 4674 is handled: i equal to 0
                            // shows the success toast and any other i shows the failure toast.
                            switch (i1) {
                                case 4674:
                                    if (i == 0) {
                                        showShortToast(R.string.XiuGaiChengGong);
                                    } else {
                                        showShortToast(R.string.XiuGaiShiBai);
                                    }
                                    break;
                            }
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onSetPowerFrequency(String s, int i, int i1) {
        // Unlike the other handled callbacks, this one does not check the device id or the top
        // activity. s travels in obj and is read as the SSID when arg1 is 3.
        Message msg = new Message();
        msg.what = MGS_WIFISTATE;
        msg.obj = s;
        msg.arg1 = i;
        msg.arg2 = i1;
        messageHandler.sendMessage(msg);
    }

    /**
     * This and the following callbacks have empty bodies, so the settings, stream and frame events
     * they deliver are ignored by this screen.
     */
    @Override
    public void onSystemInfo(DeviceSettings deviceSettings) {

    }

    @Override
    public void onSettingChanged(String s, int i, int i1) {

    }

    @Override
    public void onStatusFlag(String s, int i, boolean b) {

    }

    @Override
    public void onDeviceStatus(String s, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    @Override
    public void onAccountInfo(String s, NvrVersionInfo nvrVersionInfo) {

    }

    @Override
    public void onDeviceInfo(String s, String s1, int i, int i1, int i2) {

    }

    @Override
    public void onConfigUpdate(String s, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, int i26) {

    }

    @Override
    public void onDeviceConfig(String s, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, int i26) {

    }

    @Override
    public void onLongConfigUpdate(String s, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, byte[] bytes, String s3, String s4, String s5, String s6, String s7, int i26) {

    }

    @Override
    public void onStringConfigUpdate(String s, String s1, String s2, String s3, String s4, String s5, String s6, byte[] bytes) {

    }

    @Override
    public void onBinaryData(String s, byte[] bytes, int i) {

    }

    @Override
    public void onStreamData(String s, byte[] bytes, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    @Override
    public void onStreamDataEx(String s, byte[] bytes, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

    }

    /**
     * Frames are ignored here; video is shown only by the live-view activity opened from onClick.
     */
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

    @Override
    public void onResult(int i) {

    }

    @Override
    public void onStatusChanged(String s, int i, int i1) {

    }

    @Override
    public void onDeviceSettings(String s, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, byte[] bytes, String s3, String s4, String s5, String s6, String s7, int i26) {

    }

    @Override
    public void onRecordData(String s, byte[] bytes, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    @Override
    public void onPlaybackData(String s, byte[] bytes, int i) {

    }

    @Override
    public void onEnableFlag(boolean b) {

    }

    @Override
    public void onCounter(String s, int i, int i1) {

    }

    @Override
    public void onBinaryReply(String s, byte[] bytes, int i) {

    }

    @Override
    public void onSwitch(boolean b) {

    }

    @Override
    public void onSetResolution(String s, int i, int i1) {

    }

    @Override
    public void onSetBrightness(String s, int i, int i1) {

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

    /**
     * Last of the empty callbacks; quality changes have no effect on this screen.
     */
    @Override
    public void onQuality(String s, int i, int i1) {

    }
}
