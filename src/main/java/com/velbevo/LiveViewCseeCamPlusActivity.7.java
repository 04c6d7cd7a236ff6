package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.CameraCallbacks;
import com.sylato.bean.CameraSettings;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordFile;
import com.sylato.manager.ActionListener;
import com.sylato.manager.DeviceEventHub;
import com.sylato.manager.ExitDispatcher;
import com.sylato.manager.StringFlagListenerHub;
import com.sylato.manager.TripleIntListenerHub;
import com.sylato.manager.ZoomListenerHub;
import com.sylato.manager.callback.NamedFlagCallback;
import com.sylato.manager.callback.NamedStateCallbackD;
import com.sylato.manager.callback.StringIntPairCallback;
import com.sylato.manager.callback.SwitchCallback;
import com.sylato.manager.callback.TripleIntCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.MediaUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetDialog;
import com.sylato.widget.ProgressOverlay;
import com.dalravik.stream.AudioFrameQueue;
import com.dalravik.stream.VoiceTalkController;
import com.capture.SnapshotRecorder;
import com.wifi.manager.WifiApManager;
import com.wifi.listener.WifiApListener;
import com.baidu.push.PushCallback;
import com.baidu.push.PushManager;
import com.baidu.push.PushStatusCallback;
import com.baidu.push.PushStatusManager;
import com.baidu.push.WifiPushCallback;
import com.baidu.push.WifiPushManager;
import com.media.playback.OnPlaybackCallback;
import com.media.playback.OnSeekCallback;
import com.velbevo.listener.IndexListener;
import com.velbevo.ysee.R;
import java.lang.ref.WeakReference;
import java.util.Comparator;
import java.util.List;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class LiveViewCseeCamPlusActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemLongClickListener, ViewSwitcher.ViewFactory, VoiceTalkController.FrameSink,
        OnSeekCallback, OnPlaybackCallback, IRegisterIOTCListener, getCountBack,
        CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ActionListener, AudioRecorder.AudioCallback,
        PTZCtlView.SizeChangeListener, PTZCtlView.TouchMoveListener, IndexListener {

    int p2pMode;
    FrameLayout playerFrame;
    FrameLayout controlFrame;
    MediaPlayer mediaPlayer;
    PTZCtlView ptzCtlView;
    private boolean isH265;
    private boolean activityVisible;  //正在显示中的界面
    private boolean specialViewMode;
    private boolean pendingReconnect;
    private boolean deviceConnected;
    private int connectRetryCount;
    private boolean pendingInfoRequest;
    private ProgressOverlay loadingDialog2;
    private int batteryLevel;
    private int playbackStatus;
    private String deviceUid;
    private String devUuid;
    private int onlineNum;
    private LinearLayout alarmLayout;
    private TextView alarmTextView;
    private TextView alarmDateView;
    private TextView alarmLocationView;
    private TextView alarmDetailView;
    String statusText;
    TextView infoTextView;
    Object lock = new Object();
    private final int initialMode;
    private boolean isRecording;
    private boolean hasResponse;
    private boolean isLandscape;
    private boolean audioEnabled;
    AudioFrameQueue playerHelper;
    boolean active;
    public List items;
    private List<AVIOCTRLDEFs.SWifiAp> wifiApList;
    int screenWidth;
    int screenHeight;
    public int pageIndex;
    boolean deviceBusy;
    private AudioRecorder audioEncoder;
    private int streamType;
    private boolean isFirstEntry;
    private int viewMode;
    private boolean isAutoRotate;
    private Handler mainHandler;
    private Handler delayHandler;
    private Handler uiHandler;
    private String connStatus;
    private DeviceInfo deviceInfo;
    SnapshotRecorder.Task snapshotTask;
    private boolean firstFrameShown;
    int[] screenLocation;
    VideoDecoder vrController;
    private String lastPresetName;
    boolean panelShown;
    PresetDialog.Callback presetCallback;
    @SuppressLint("HandlerLeak")
    private Handler pushHandler;
    private int zoomLevel2;
    float zoomScale;
    private Handler commandHandler;


    class DataLoadThread extends Thread {
        @Override
        public void run() {

            // The thumbnail is converted off the main thread, and 1238 tells the main handler that
            // thumbnailBytes is ready.
            thumbnailBytes = MediaUtil.bitmapToYuv420(deviceInfo.getThumbnail());

            mainHandler.sendEmptyMessage(1238);
        }
    }

    // Advances the music progress once per tick and polls the play status when it has reached the end
    class MusicProgressTask extends TimerTask {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            // Progress only advances while musicPlayStatus is 0 and a progress object exists;
            // otherwise the tick does nothing.
            if (activity.musicPlayStatus == 0 && activity.musicProgress != null) {
                if (activity.musicProgress.getProgress() < activity.musicProgress.getTotal()) {
                    activity.musicProgress.setProgress(activity.musicProgress.getProgress() + 1);
                    activity.musicHandler.sendEmptyMessage(104);
                    if (activity.musicStatusRetryCount > 0) {
                        activity.musicStatusRetryCount = 0;
                    }
                } else if (activity.musicStatusRetryCount < 20) {
                    CPPPPIPCChannelManagement.getInstance().getCurrentMusicPlayStatus(activity.deviceUid);
                    activity.musicStatusRetryCount++;
                }
            }
        }
    }

    // Sorts records by time, newest first
    private class RecordTimeComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByTime((RecordFile) o1, (RecordFile) o2);
        }

        public int compareByTime(RecordFile first, RecordFile second) {
            // Null sorts after any record: a null second returns -1 and a null first returns 1.
            // When both are null the second check wins, so compare(null, null) returns -1 rather
            // than 0.
            if (second == null) {
                return -1;
            }
            if (first == null) {
                return 1;
            }
            // The sign is taken from the difference rather than by returning it, so long times
            // never overflow an int; e.g. first.time 200 and second.time 100 give -1, putting the
            // later record first.
            if (second.time - first.time < 0L) {
                return -1;
            }
            if (second.time - first.time > 0L) {
                return 1;
            }
            return 0;
        }
    }

    class TimeoutCheckThread extends Thread {
        LiveViewCseeCamPlusActivity activity;

        @Override
        public void run() {
            // This is a busy loop with no sleep. It keeps spinning until stopTimeoutCheck is set,
            // and it sets that flag itself only when no response has arrived within 60000 ms.
            do {
                // Every 60 s the check window restarts. A missing response posts message 123 once
                // and ends the loop; if a response did arrive, only the window moves forward.
                if (System.currentTimeMillis() - activity.lastCheckTime > 60000L) {
                    if (!activity.responseReceived) {
                        Message message = new Message();
                        message.what = 123;
                        activity.uiHandler.sendMessage(message);
                        activity.responseReceived = false;
                        activity.stopTimeoutCheck = true;
                    }
                    activity.lastCheckTime = System.currentTimeMillis();
                }
            } while (!activity.stopTimeoutCheck);
        }
    }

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

        WifiPushManager.getInstance().setListener(new WifiPushCallback() {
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
            public void onPushText(final boolean isPush, final String pushMessage) {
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
            public void onPushResult(boolean isSuccess, boolean pushFirst) {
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
            public void onPushConnection(boolean connected) {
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
            public void onWifiApList(List<AVIOCTRLDEFs.SWifiAp> wifiAps) {
                // The list is replaced rather than appended to, so repeated scans never build up
                // duplicates; the manager is released before the UI is told with 10241.
                wifiApList.clear();
                wifiApList.addAll(wifiAps);
                WifiApManager.getInstance().release();
                uiHandler.sendEmptyMessage(10241);
            }
        });

        ZoomListenerHub.getInstance().setListener(new StringIntPairCallback() {
            @Override
            public void onStringIntValue(String uid, int i) {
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

                        commandHandler.sendMessage(message);
                    }
                }
            }
        });
        // isFirstEntry is set true at the top of this method, so this branch always runs: 995 is
        // posted after 100 ms and the flag is then cleared.
        if (isFirstEntry) {
            delayHandler.sendEmptyMessageDelayed(995, 100);
            isFirstEntry = false;
        }
        TripleIntListenerHub.getInstance().setListener(new TripleIntCallback() {
            @Override
            public void onTripleIntValue(int i, int i1, final int i2) {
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
            public void onStringFlag(String valueR, boolean value2E) {
                if (value2E) {
                    uiHandler.sendEmptyMessage(1113);
                } else {
                    uiHandler.sendEmptyMessage(1114);
                }
            }

            @Override
            public void onStringFlagWithValue(String alias, boolean value2E, int value) {
                if (value2E) {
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
            public void onSwitchChanged(boolean isConnected) {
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
            public void onStateChanged(String alias, boolean value2E) {
                // A true state is consumed in priority order: a pending reconnect first, then a
                // pending info request, and only when neither is pending is it treated as a plain
                // connect that resets the retry count.
                if (value2E) {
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
            public void onValueChanged(String alias, int value, boolean flag) {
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
            public void onResultChanged(String alias, boolean flag) {
                if (flag) {
                    mainHandler.sendEmptyMessage(998);
                } else {
                    mainHandler.sendEmptyMessage(997);
                }
                connectRetryCount = 0;
            }

            @Override
            public void onSettingChanged(String alias, boolean flag) {
                if (flag) {
                    mainHandler.sendEmptyMessage(998);
                } else {
                    mainHandler.sendEmptyMessage(997);
                }
            }
        });
    }


}
