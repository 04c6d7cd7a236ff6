/*
 * Drives adding a child camera to an NVR over Wi-Fi by sending the target network's SSID and
 * password through several channels at once: WiFiDirectConfig, a looping DiscoveryClient thread,
 * and VoiceSender audio. It waits for the device to answer on UDP port 24240 and through
 * NvrDeviceListenerHub callbacks. Clicks, lifecycle events and callbacks talk to each other
 * through Handler messages (deviceHandler, mainHandler, countdownHandler) and shared flags such as
 * isSending, wasSending, pausedWhileSending, timedOut, pendingSend, running and sendRunning.
 * Config way 242 also starts ApConfigSender and a connectivity receiver, and 243 only listens on
 * UDP. When a matching child connects, it claims a free channel and opens the camera login screen.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.util.AppLog;
import com.sylato.util.ApConfigSender;
import com.sylato.util.MediaUtil;
import com.sylato.util.ObjectStore;
import com.sylato.util.StringUtil;
import com.sylato.util.UdpBroadcastListener;
import com.sylato.util.VoiceSender;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;
import com.sylato.discovery.DiscoveryClient;
import com.j.listener.WifiApListener;
import com.j.wifi.WifiApManager;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as the click listener for the title bar and send controls, and as a dialog key listener
 * that turns the back key into an exit confirmation.
 */
@SuppressLint("HandlerLeak")
public class FastConfigureNVRChildActivity extends BaseActivity implements DialogInterface.OnKeyListener, View.OnClickListener, IRegisterIOTCListener {
    /**
     * 242 and 243 pick the special flows in onCreate and onDestroy. Any other value, including the
     * default -1, uses only the sound-wave send flow, and case 1000 then also stops
     * WiFiDirectConfig and fills the progress bar.
     */
    private int configWay;//从上一个界面传递过来的配置方式
    private CameraSession deviceSession;
    /**
     * Created in onCreate for flow 242 and again in startSending. connectWifiAp and mainHandler
     * case 835 use it, so one of those paths must have run first.
     */
    private WifiAdmin wifiHelper;
    /**
     * Access points kept from the last list response in mainHandler case 833, at most 7, in the
     * same order as wifiSsids.
     */
    AVIOCTRLDEFs.SWifiAp[] wifiAps;
    private boolean failAgain;
    /**
     * True once the user taps a send control. It decides whether the no-receive popup offers a
     * retry that restarts sending, or only resets the hint text.
     */
    private boolean sendClicked;
    /**
     * True once sendWifiConfig has started a round. While it stays true, a later round that is
     * neither a retry nor after a timeout skips the prompt audio and schedules no timeout, and
     * taps on control_add_status_rel are ignored.
     */
    private boolean wasSending;
    /**
     * True while a send round is active. onPause, onDestroy, exitSending and stopSending only tear
     * down the senders when it is set.
     */
    private boolean isSending;
    //控制按钮状态
    private RelativeLayout controlAddStatusLayout;
    private ImageView controlSendStatusImg;
    //结果按钮状态
    private RelativeLayout connectStatusLayout;
    private ImageView connectStatusImg;
    private RelativeLayout animLayout;
    private ProgressBar connectingProgress;
    private TextView connectStatusTv;
    private RelativeLayout noHealLayout;
    /**
     * Result of the last onApListenerStarted callback. onDestroy stops the AP connection listener
     * only when it is true.
     */
    private boolean connected = false;
    private AlertDialog confirmDialog;
    /**
     * Set when the user picks retry in the no-receive popup. The next sendWifiConfig then plays
     * the prompt and schedules a fresh timeout, and resetSending removes timeoutTask only while it
     * is set.
     */
    private boolean pendingSend;
    private TextView clickSoundWaveTv;
    private TextView clickSoundWaveTv2;
    /**
     * Records that a round was cut short by onPause or by a type-5 result. onResume uses it to
     * restore isSending and restart the AP connection listener, unless timedOut or finishing is
     * set.
     */
    private boolean pausedWhileSending;
    private TextView timerTv;
    String initialTime = "04:00";
    private ImageView addIpcImg;
    private RelativeLayout rootLayout;
    private TextView cameraResetTv;
    private TextView wifiConfigTips;
    private TextView wifiConfigTips2;
    private LinearLayout chinaTvLayout;
    private LinearLayout englishTvLayout;
    private TextView wifiNameTv;
    private TextView wifiPwdTv;
    /**
     * Set by timeoutTask. It is cleared when the next round starts, or when the no-receive popup
     * is cancelled or dismissed from outside.
     */
    private boolean timedOut;
    private PopupWindow noReceivePopup;
    private PopupWindow noDevicePopup;
    private ProgressBar progressBar;
    private LinearLayout progressLayout;
    /**
     * Names shown in the Wi-Fi chooser, trimmed and non-blank, with the same index as wifiAps.
     */
    String[] wifiSsids;
    /**
     * True once a device result is leading away from this screen (cases 5 and 103). deviceHandler
     * resends the Wi-Fi config only while it is false, and onResume clears it after its resume
     * check.
     */
    private boolean finishing;
    /**
     * Holds the device from the most recent onChildConnectionChanged callback, null included,
     * whatever its type.
     */
    private DeviceInfo lastCallbackDevice;

    private RelativeLayout sendingLayout;
    private TextView progressValueTv;
    private ImageView configureAnimImg;
    private AnimationDrawable waveAnimation;
    /**
     * Read from ObjectStore under the "soft ap ssid" key in onCreate.
     */
    private String softApSsid = "";
    /**
     * Replaced in onCreate by the SSID_STR extra. An empty value closes the screen before any
     * views are set up.
     */
    private String ssid = "";
    private String password = "";
    /**
     * Filled either by parsing the list response in mainHandler case 833 or by the WifiApManager
     * listener installed in startSending, which replaces its contents on each update.
     */
    private ArrayList<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();

    /**
     * Prompt audio for a round. It is stopped and released before a new one is created, and again
     * in onDestroy while sending.
     */
    MediaPlayer player;
    /**
     * UDP listener on port 24240. startSocketListener and sendWifiConfig each replace it with a
     * new instance, and every stop path calls stopListening on the current one.
     */
    UdpBroadcastListener socketListener;
    private ExecutorService executor;
    /**
     * Monitor held by the discovery thread for its whole loop. A second discovery thread started
     * while the first is still looping blocks until the first sees running == false and exits.
     */
    private Object lock;
    /**
     * 0 selects an open network in connectWifiAp. Any other value, including the default -1,
     * selects WPA.
     */
    private int securityMode;
    private IntentFilter connectivityFilter;
    private String ipAddress;
    /**
     * Set by mainHandler message 1111. wifiReceiver ignores every broadcast until then.
     */
    private boolean wifiSettingsReturned;
    /**
     * Set when the phone joins the target SSID and UDP listening starts. The next lost connection
     * then shows a single "unavailable" toast and clears it.
     */
    private boolean wifiDisconnected;
    /**
     * Seconds formatted by timerHandler as "0" + minutes + ":" + two-digit seconds. For example,
     * 240 gives 4 and 0, so "04:00", and 65 gives "01:05".
     */
    int totalSeconds = 4 * 60;
    /**
     * One slot per channel 0–31. initChannelUsage marks the channels existing sub-devices hold,
     * and assignChannel claims the lowest free one.
     */
    private boolean[] channelUsed = new boolean[32];
    private Handler uiHandler = new DialogHandler();
    /**
     * Message 0 raises progress by one every 2400 ms, capped at 99, and reposts itself. Message 1
     * shows 100. Message 2 hides the bar, resets progress to -1 and cancels the ticking. Starting
     * from -1, reaching 99 takes 100 ticks, which is 240 s, the same four minutes as totalSeconds.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://增长进度
                    if (progress < 99)
                        progress++;
                    progressBar.setProgress(progress);
                    progressValueTv.setText(progress + "");
                    // Reposting keeps the tick alive until message 2 arrives or removeMessages(0)
                    // is called, as in mainHandler case 1000 and onDestroy.
                    sendEmptyMessageDelayed(0, 2400);
                    break;
                case 1://进度满
                    progressBar.setProgress(100);
                    progressBar.setProgress(100);
                    progressValueTv.setText("100");
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    progressValueTv.setVisibility(View.GONE);
                    progress = -1;
                    removeMessages(0);
                    break;
            }
        }
    };
    /**
     * Receives the NvrDeviceListenerHub callbacks posted from onResume. Cases 5 and 102 break out
     * to the tail, which resends the Wi-Fi config unless finishing is set. Cases 103 to 106 return
     * early. Message 101, sent when the AP listener fails to start, reaches default and does
     * nothing.
     */
    private Handler deviceHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5: {
                    // Set first so the tail of handleMessage does not start a new send round while
                    // the login screen opens.
                    finishing = true;
                    // Searching from 0 claims the lowest channel that no existing sub-device holds
                    // and stores it in deviceInfo before it is packed into the intent.
                    assignChannel(deviceInfo, 0);
                    Intent intent = new Intent(FastConfigureNVRChildActivity.this, AddDeivceLoginCameraActivity3.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("deviceInfo", deviceInfo);
                    intent.putExtras(bundle);
                    // An active round is stopped, but pausedWhileSending marks it as interrupted.
                    // Because finishing is set, onResume will not restart it when the login screen
                    // returns.
                    if (isSending) {
                        AppLog.logDebugAt("tester01", "ADDBYHANDER-----isSending--" + isSending);
                        isSending = false;
                        sendRunning = false;
                        sendThread = null;
                        running = false;
                        pausedWhileSending = true;
                        mainHandler.removeCallbacks(timeoutTask);
                        WiFiDirectConfig.StopConfig();
                        if (socketListener != null)
                            socketListener.stopListening();
                        VoiceSender.stopPlayer();
                        if (configSender != null)
                            DiscoveryClient.running = false;
                    }
                    if (noReceivePopup != null && noReceivePopup.isShowing()) {
                        noReceivePopup.dismiss();
                    }
                    // The result comes back under request code 1111, and resetSending then returns
                    // the controls to their idle look.
                    startActivityForResult(intent, 1111);
                    resetSending();
                }
                break;
                // The AP connection listener started successfully, so control falls to the tail
                // and sendWifiConfig begins a round. This is how startSending and onResume
                // actually start sending.
                case 102:

                    break;
                case 106:
                    showShortToast(R.string.SheBeiYiCunZai);
                    finishing = false;
                    finish();
                    return;
                // Success: the result intent is set and the screen closes. The toast shows the
                // channel and name that onChildConnectionChanged packed into the bundle.
                case 103:
                    finishWithResult();
                    finishing = true;
                    String iName = msg.getData().getString("iName");
                    int iChannel = msg.getData().getInt("iChannel");
                    showLongToast(getString(R.string.TianJiaChengGongnMoRTD) + iChannel + getString(R.string.nMoRenMingCheng) + iName);
                    finish();
                    return;
                // The device side reported a timeout, so timeoutTask runs at once on mainHandler
                // instead of waiting out its delay.
                case 104:
                    showShortToast(R.string.ChaoShi);
                    finishing = false;
                    mainHandler.postDelayed(timeoutTask, 0);
                    return;
                // Any callback type not handled above ends the flow as a failure with result 1112.
                case 105:
                    finishWithResult();
                    finishing = false;
                    showShortToast(R.string.TianJiaShiBai);
                    finish();
                    return;
                default:
                    return;
            }
            if (!finishing) {
                sendWifiConfig();
            }
        }
    };
    /**
     * Shows totalSeconds as a two-digit minute and second string. See the worked values at
     * totalSeconds.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int minute = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            String secondStr;
            String timeText;
            if (seconds > 9) {
                secondStr = seconds + "";
            } else {
                secondStr = "0" + seconds;
            }
            timeText = "0" + minute + ":" + secondStr;
            timerTv.setText(timeText);
        }
    };
    Thread sendThread = null;
    /**
     * sendWifiConfig treats this as a toggle: false starts a round and sets it true, and true
     * stops the round. Stop paths reset it to false.
     */
    boolean sendRunning = false;
    /**
     * Stop paths clear the static DiscoveryClient.running flag rather than calling anything on
     * this instance. sendWifiConfig sets the flag true before starting the discovery thread.
     */
    private DiscoveryClient configSender = new DiscoveryClient();

    /**
     * Used only in flow 242, where it is given the SSID, password, target IP and mainHandler, and
     * stopped in onDestroy.
     */
    private ApConfigSender wifiConfigTask;
    // 检查wifi连接情况的广播接收器
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (wifiSettingsReturned) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                    WifiAdmin wifiHelper = new WifiAdmin(FastConfigureNVRChildActivity.this);
                    NetworkInfo wifiInfo = connectivityManager.getActiveNetworkInfo();
                    // An SSID of one character or fewer causes no action, so an empty current SSID
                    // never triggers the popup or the listener.
                    if (wifiHelper.getCurrentSsid().length() > 1) {
                        String connectedSsid = wifiHelper.getCurrentSsid();
                        if (wifiInfo != null) {
                            if (wifiInfo.isConnected()) {
                                // The phone is on some other network, so the popup asks the user
                                // to switch. An existing popup is shown again instead of being
                                // rebuilt.
                                if (!connectedSsid.equals(ssid)) {
                                    if (noDevicePopup != null)
                                        noDevicePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
                                    else showNoDevicePopup();
                                } else {
                                    // The phone is on the target network, so message 404 starts
                                    // UDP listening, and the flag arms the one-time disconnect
                                    // toast.
                                    wifiDisconnected = true;
                                    mainHandler.sendEmptyMessage(404);
                                }
                            } else {
                                // The toast fires only after a connection to the target SSID was
                                // seen, and clearing the flag keeps later broadcasts from
                                // repeating it.
                                if (wifiDisconnected) {
                                    Toast.makeText(FastConfigureNVRChildActivity.this, getString(R.string.WangLuoLianJieBuKeY), Toast.LENGTH_LONG).show();
                                    wifiDisconnected = false;
                                }
                            }
                        } else {
                            if (wifiDisconnected) {
                                Toast.makeText(FastConfigureNVRChildActivity.this, getString(R.string.WangLuoLianJieBuKeY), Toast.LENGTH_LONG).show();
                                wifiDisconnected = false;
                            }
                        }
                    }
                }
            }
        }
    };
    /**
     * Ends a round that got no reply. It resets the send flags, restores the play control, shows
     * the no-receive popup, stops every sender and the AP connection listener, and sets timedOut.
     * sendWifiConfig posts it with a long delay, and deviceHandler case 104 posts it with none.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            pendingSend = false;
            timedOut = true;
            pausedWhileSending = false;
            isSending = false;
            sendingLayout.setVisibility(View.GONE);
            controlAddStatusLayout.setVisibility(View.VISIBLE);
            controlSendStatusImg.setImageResource(R.drawable.add_btn_click_send_play);
            // An existing popup is dismissed first because showNoReceivePopup always builds and
            // shows a new one.
            if (noReceivePopup != null)
                noReceivePopup.dismiss();
            // The current sendClicked value decides whether the popup offers a retry.
            showNoReceivePopup(sendClicked);
            sendRunning = false;
            sendThread = null;
            running = false;
            WiFiDirectConfig.StopConfig();
            if (socketListener != null)
                socketListener.stopListening();
            VoiceSender.stopPlayer();
            if (configSender != null)
                DiscoveryClient.running = false;
            waveAnimation.stop();
            CPPPPChannelManagement.getInstance().stopApConnectionListener(deviceInfo.deviceUid);
        }
    };
    Runnable emptyTask = new Runnable() {
        @Override
        public void run() {
        }
    };
    Runnable startListenTask = new Runnable() {
        @Override
        public void run() {
            CPPPPChannelManagement.getInstance().startApConnectionListener(deviceInfo.deviceUid);
        }
    };
    /**
     * Master flag for the discovery thread loop, the sendThread loop and the delayed VoiceSender
     * post. Each of them checks it, so clearing it stops all three within one of their sleeps.
     */
    boolean running = false;
    /**
     * Message codes: 404 starts UDP listening, 833 parses an access-point list, 835 cycles Wi-Fi
     * and hands off to the configure screen, 1000 finishes after success, 1111 reconnects after
     * Wi-Fi settings, and 1112 finishes with result 1114.
     */
    private Handler mainHandler = new Handler() {
        // Keeps the payload of the last list response between messages.
        byte[] data = null;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 404:
                    startSocketListener();
                    break;
                // The payload starts with a little-endian int count, followed by count records of
                // SWifiAp.getTotalSize() bytes each. Each record holds a 32-byte SSID, then mode,
                // enctype, signal and status at offsets 32 to 35. For example, with record size S,
                // record 2 starts at 4 + 2S and its mode byte is at 4 + 2S + 32.
                case 833: {
                    uiHandler.sendEmptyMessage(1);
                    Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......." + System.currentTimeMillis());
                    data = msg.getData().getByteArray("data");
                    wifiApList.clear();
                    int ssidCount = Packet.byteArrayToInt_Little(data, 0);
                    Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP.......count:" + ssidCount);
                    int wifiApStructSize = AVIOCTRLDEFs.SWifiAp.getTotalSize();
                    byte[] ssid = new byte[32];
                    for (int i = 0; i < ssidCount; i++) {
                        System.arraycopy(data, 4 + i * wifiApStructSize, ssid, 0, 32);
                        byte mode = data[4 + i * wifiApStructSize + 32];
                        byte enctype = data[4 + i * wifiApStructSize + 33];
                        byte signal = data[4 + i * wifiApStructSize + 34];
                        byte status = data[4 + i * wifiApStructSize + 35];
                        wifiApList.add(new AVIOCTRLDEFs.SWifiAp(ssid, mode, enctype, signal, status));
                    }
                    // Only the first 7 access points are offered. The arrays are sized to
                    // min(count, 7), and entries with an empty name are skipped, so the arrays are
                    // trimmed to the entries kept.
                    int size = 7;
                    if (ssidCount < size)
                        size = ssidCount;
                    AVIOCTRLDEFs.SWifiAp[] wifiAps_Only = new AVIOCTRLDEFs.SWifiAp[size];
                    String ssids[] = new String[size];
                    // ii counts kept entries. For example, a count of 5 with one blank name gives
                    // arrays of size 5, stops at ii = 4, and copyOf trims both arrays to 4.
                    int ii = 0;
                    for (AVIOCTRLDEFs.SWifiAp wifiAp : wifiApList) {
                        String name = new String(wifiAp.ssid).trim();
                        if (!name.isEmpty()) {
                            ssids[ii] = name;
                            wifiAps_Only[ii++] = wifiAp;
                        }
                        if (ii >= 7)
                            break;
                    }
                    wifiSsids = Arrays.copyOf(ssids, ii);
                    wifiAps = Arrays.copyOf(wifiAps_Only, ii);
                    uiHandler.sendEmptyMessage(1);
                    showWifiChooser(wifiSsids, wifiAps);
                    break;
                }
                // Turns Wi-Fi off and back on after 500 ms. After 10 s it opens
                // AddDeivceConfigureActivity with the NVR UID and a fixed password literal,
                // stopping the wave animation first if it exists.
                case 835:
                    final CameraSession session = deviceSession;
                    wifiHelper.disableWifi();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wifiHelper.enableWifi();
                        }
                    }, 500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (waveAnimation != null)
                                waveAnimation.stop();
                            uiHandler.removeCallbacks(emptyTask);
                            FastConfigureNVRChildActivity.this.finish();
                            Intent intent = new Intent();

                            intent.setClass(getApplicationContext(), AddDeivceConfigureActivity.class);
                            intent.putExtra("selectUID", deviceInfo.deviceUid);
                            intent.putExtra("selectPWD", "admin");
                            startActivityForResult(intent, 201);
                            FastConfigureNVRChildActivity.this.finish();
                        }
                    }, 10000);
                    break;
                // Posted 1000 ms after a UDP success. In flows other than 242 and 243 it also
                // stops WiFiDirectConfig and fills the progress bar before every sender is stopped
                // and the result is returned.
                case 1000:
                    if (configWay != 242 && configWay != 243) {
                        running = false;
                        WiFiDirectConfig.StopConfig();
                        countdownHandler.sendEmptyMessage(1);
                        countdownHandler.removeMessages(0);
                    }
                    if (socketListener != null)
                        socketListener.stopListening();
                    VoiceSender.stopPlayer();
                    if (configSender != null)
                        DiscoveryClient.running = false;
                    finishWithResult();
                    break;
                // Arms wifiReceiver and asks WifiAdmin to join the target SSID. The receiver then
                // either starts UDP listening or asks the user to switch networks.
                case 1111:
                    wifiSettingsReturned = true;
                    connectWifiAp();
                    break;
                // Finishes with result code 1114 and no data.
                case 1112:
                    setResult(1114);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * The NVR passed in under "deviceInfoNVR". Its sub-devices seed channelUsed, its UID keys the
     * AP connection listener, and a type-5 callback updates its IP fields before it is passed to
     * the login screen.
     */
    private DeviceInfo deviceInfo;
    /**
     * -1 means the progress bar is hidden or reset. countdownHandler counts up from here.
     */
    private int progress = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.camera_resetopenvoice);
        initTitleBar();
        // Reads every intent extra before initViews, because initViews writes the SSID and
        // password into labels.
        failAgain = getIntent().getBooleanExtra("isFailAgain", false);
        deviceInfo = (DeviceInfo) (getIntent().getExtras().getSerializable("deviceInfoNVR"));
        softApSsid = (String) ObjectStore.getValue("soft ap ssid");
        ssid = getIntent().getStringExtra("SSID_STR");
        securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);
        configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        ipAddress = getIntent().getStringExtra("STR_IP_STR");
        password = getIntent().getStringExtra("SSID_KEY_STR2");
        // A null SSID passes this check. Only an empty string shows the toast and closes the
        // screen.
        if (ssid != null) {
            if (ssid.equals("")) {
                showShortToast(R.string.ShangWeiXuanZewifi);
                finish();
                return;
            }
        }
        initViews();
        executor = Executors.newSingleThreadExecutor();
        // lock must exist before sendWifiConfig starts a discovery thread, because the thread
        // synchronizes on it.
        lock = new Object();
        // deviceInfo must already be loaded so existing sub-device channels are marked before
        // assignChannel runs.
        initChannelUsage();
        // Flow 243 goes straight to the connecting state and starts UDP listening. Only
        // startSocketListener messages change its display after that.
        if (configWay == 243) {
            connectStatusLayout.setVisibility(View.VISIBLE);
            noHealLayout.setVisibility(View.GONE);
            connectStatusLayout.setVisibility(View.VISIBLE);
            connectStatusImg.setVisibility(View.GONE);
            connectingProgress.setVisibility(View.VISIBLE);
            connectStatusTv.setText(getString(R.string.SheBeiZhengZaiDuiJieLYQWIFI));
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(R.string.LianJieWPS);
            startSocketListener();
        }
        // Flow 242 also watches connectivity changes and starts ApConfigSender, which reports back
        // through mainHandler messages. onDestroy unregisters the receiver only in this flow.
        if (configWay == 242) {
            connectStatusLayout.setVisibility(View.VISIBLE);
            noHealLayout.setVisibility(View.GONE);
            connectStatusLayout.setVisibility(View.VISIBLE);
            connectStatusImg.setVisibility(View.GONE);
            connectingProgress.setVisibility(View.VISIBLE);
            connectStatusTv.setText(getString(R.string.SheBeiZhengZaiDuiJieLYQWIFI));
            connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            wifiHelper = new WifiAdmin(this);
            registerReceiver(wifiReceiver, connectivityFilter);
            wifiConfigTask = new ApConfigSender(this);
            wifiConfigTask.account = ssid;
            wifiConfigTask.password = password;
            wifiConfigTask.targetIp = ipAddress;
            wifiConfigTask.setHandler(mainHandler);
            wifiConfigTask.start3();
        }
    }

    /**
     * Builds a new full-screen popup on each call and stores it in noDevicePopup. Confirm opens
     * the system Wi-Fi settings, and cancel or an outside tap only dismisses it.
     */
    public void showNoDevicePopup() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_no_device, null);
        noDevicePopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        TextView indicateTv1 = (TextView) popupView.findViewById(R.id.indicate_tv1);
        TextView indicateTv2 = (TextView) popupView.findViewById(R.id.indicate_tv2);
        TextView okTv = (TextView) popupView.findViewById(R.id.add_ok);
        TextView cancelTv = (TextView) popupView.findViewById(R.id.add_cancel);
        RelativeLayout wifiRel = (RelativeLayout) popupView.findViewById(R.id.indicate_rel);
        wifiRel.setVisibility(View.GONE);
        indicateTv1.setText(R.string.DangQianShouJiSuoLianWiFiYSBWiFiBYZQDJQDQHSJWiFi);
        okTv.setText(R.string.QueDing);
        indicateTv2.setText(getString(R.string.DangQianSheBeiWiFi) + ssid);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                noDevicePopup.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDevicePopup.dismiss();
            }
        });
        ImageView dismessiOutside = (ImageView) popupView.findViewById(R.id.dismess_outside);
        dismessiOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noDevicePopup.dismiss();
            }
        });
        noDevicePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Replaces socketListener with a fresh listener on port 24240. Message 1 shows the failed
     * state, and message 2 shows success, stops the senders and posts 1000 one second later. Both
     * cancel timeoutTask.
     */
    public void startSocketListener() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        socketListener = new UdpBroadcastListener(24240, wifiManager);
        socketListener.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mainHandler.removeCallbacks(timeoutTask);
                        connectStatusLayout.setVisibility(View.VISIBLE);
                        connectStatusImg.setVisibility(View.VISIBLE);
                        connectingProgress.setVisibility(View.GONE);
                        connectStatusTv.setText(getString(R.string.LianJieShiBaiQingShuaXZS));
                        connectStatusImg.setImageResource(R.drawable.add_btn_connection_failed);
                        break;
                    case 2:// EVENT_SUCCESS
                        connectStatusLayout.setVisibility(View.VISIBLE);
                        connectStatusImg.setVisibility(View.VISIBLE);
                        connectingProgress.setVisibility(View.GONE);
                        connectStatusTv.setText(getString(R.string.SheZhiWiFiCG));
                        connectStatusImg.setImageResource(R.drawable.add_btn_connect_successfully);
                        mainHandler.removeCallbacks(timeoutTask);
                        String UID = msg.getData().getString("UID");
                        if (socketListener != null)
                            socketListener.stopListening();
                        VoiceSender.stopPlayer();
                        if (configSender != null)
                            DiscoveryClient.running = false;
                        mainHandler.sendEmptyMessageDelayed(1000, 1000);
                        break;
                }
            }
        });
        socketListener.startListening();
    }

    /**
     * Besides binding views, this writes the target SSID and password into labels and picks which
     * tip layout to show, so ssid and password must be set before it runs.
     */
    private void initViews() {
        controlAddStatusLayout = (RelativeLayout) findViewById(R.id.control_add_status_rel);
        controlSendStatusImg = (ImageView) findViewById(R.id.control_send_status_img);
        addIpcImg = (ImageView) findViewById(R.id.add_ipc_img);
        sendingLayout = (RelativeLayout) findViewById(R.id.sending_rel);
        configureAnimImg = (ImageView) findViewById(R.id.iv_configure_anim);
        configureAnimImg.setBackgroundResource(R.drawable.send_sound_wave);
        controlAddStatusLayout.setVisibility(View.VISIBLE);
        sendingLayout.setVisibility(View.GONE);
        connectStatusLayout = (RelativeLayout) findViewById(R.id.connect_status_rel);
        connectStatusImg = (ImageView) findViewById(R.id.connect_status_img);
        connectStatusTv = (TextView) findViewById(R.id.connect_status_tv);
        connectingProgress = (ProgressBar) findViewById(R.id.connecting_img);
        noHealLayout = (RelativeLayout) findViewById(R.id.none_heal_ll);
        controlAddStatusLayout.setOnClickListener(this);
        sendingLayout.setOnClickListener(this);
        animLayout = (RelativeLayout) findViewById(R.id.ll_layout_anim);
        clickSoundWaveTv = (TextView) findViewById(R.id.click_send_sound_wave);
        clickSoundWaveTv2 = (TextView) findViewById(R.id.click_send_sound_wave2);
        animLayout.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root_rel);
        cameraResetTv = (TextView) findViewById(R.id.camera_reset1);
        cameraResetTv.setOnClickListener(this);
        wifiConfigTips = (TextView) findViewById(R.id.wifi_config_tips);
        wifiConfigTips2 = (TextView) findViewById(R.id.wifi_config_tips2);
        chinaTvLayout = (LinearLayout) findViewById(R.id.china_tv_ll);
        englishTvLayout = (LinearLayout) findViewById(R.id.english_tv_ll);
        wifiNameTv = (TextView) findViewById(R.id.wifi_name_tv);
        wifiPwdTv = (TextView) findViewById(R.id.wifi_pwd_tv);
        wifiNameTv.setText("WLAN:" + ssid);
        // An empty or missing password shows the "no password" label instead of the value.
        if (StringUtil.isEmpty(password)) {
            wifiPwdTv.setText(getString(R.string.MiMa) + getString(R.string.MeiYouMiMa));
        } else {
            wifiPwdTv.setText(getString(R.string.MiMa) + password);
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getString(R.string.QingDiaoDaShouJiYinLBKJSB));
        // Language decides which tip layout is visible and which TextView gets the tip text.
        if (UbiaApplication.isChinese()) {
            chinaTvLayout.setVisibility(View.VISIBLE);
            englishTvLayout.setVisibility(View.GONE);
            wifiConfigTips.setText(stringBuilder);
        } else {
            chinaTvLayout.setVisibility(View.GONE);
            englishTvLayout.setVisibility(View.VISIBLE);
            wifiConfigTips2.setText(stringBuilder);
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
    }

    /**
     * Sends nothing itself. It shows the sending UI, starts the wave animation and asks the
     * channel manager to start the AP connection listener. The hub's onApListenerStarted(true)
     * then reaches deviceHandler as 102, which calls sendWifiConfig.
     */
    private void startSending() {
        // Clearing sendRunning makes the coming sendWifiConfig take its start branch instead of
        // its stop branch.
        sendRunning = false;
        sendThread = null;
        sendingLayout.setVisibility(View.VISIBLE);
        controlAddStatusLayout.setVisibility(View.GONE);
        controlSendStatusImg.setImageResource(R.drawable.add_btn_click_send_stop);
        addIpcImg.setImageResource(R.drawable.add_btn_pics_click_press);
        wifiHelper = new WifiAdmin(this);
        // A fresh list replaces the old one, and the WifiApManager listener below then keeps it in
        // step with each update.
        wifiApList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
        waveAnimation = (AnimationDrawable) configureAnimImg.getBackground();
        waveAnimation.start();
        CPPPPChannelManagement.getInstance().startApConnectionListener(deviceInfo.deviceUid);
        WifiApManager.getInstance().setListener(new WifiApListener() {
            @Override
            public void onApListUpdated(List<AVIOCTRLDEFs.SWifiAp> list) {
                wifiApList.clear();
                wifiApList.addAll(list);
            }
        });
    }

    /**
     * Resumes a round cut short by onPause. isSending and wasSending are restored and the AP
     * connection listener restarts, so message 102 calls sendWifiConfig. With wasSending true and
     * timedOut false, that round skips the prompt and, unless pendingSend is set, schedules no new
     * timeout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pausedWhileSending && !timedOut && !finishing) {
            wasSending = true;
            sendRunning = false;
            sendThread = null;
            isSending = true;
            CPPPPChannelManagement.getInstance().startApConnectionListener(deviceInfo.deviceUid);
        }
        // Cleared only after the resume check, so a finishing state from case 5 blocks exactly one
        // resume.
        finishing = false;
        // The callback is installed on every resume and routes hub events into deviceHandler
        // message codes.
        NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {
            @Override
            public void onApListenerStarted(boolean result) {
                connected = result;
                if (result) {
                    deviceHandler.sendEmptyMessage(102);
                } else {
                    deviceHandler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onChildConnectionChanged(DeviceInfo deviceInfo, int type) {
                lastCallbackDevice = deviceInfo;
                // Type 5 counts only when the callback's UID matches this NVR. Its IP fields are
                // copied into the local deviceInfo before message 5 packs that object into the
                // login intent.
                if (deviceInfo != null && FastConfigureNVRChildActivity.this.deviceInfo != null && type == 5 && deviceInfo.deviceUid.equals(FastConfigureNVRChildActivity.this.deviceInfo.deviceUid)) {
                    FastConfigureNVRChildActivity.this.deviceInfo.setIpText(deviceInfo.getIpText());
                    FastConfigureNVRChildActivity.this.deviceInfo.setServerIpRaw(deviceInfo.getServerIpRaw());
                    deviceHandler.sendEmptyMessage(5);
                } else if (type == 0x03) {
                    deviceHandler.sendEmptyMessage(106);
                } else if (type == 0x02 && deviceInfo != null) {
                    Message message = new Message();
                    message.what = 103;
                    Bundle bundle = new Bundle();
                    bundle.putInt("iChannel", deviceInfo.getDg());
                    bundle.putString("iName", deviceInfo.uid);
                    message.setData(bundle);
                    deviceHandler.sendMessage(message);
                } else if (type == 0x01) {
                    deviceHandler.sendEmptyMessage(104);
                    //接收超时了
                } else {
                    deviceHandler.sendEmptyMessage(105);
                }
            }

            @Override
            public void onChannelChanged(String uid) {

            }

            @Override
            public void onDeviceResult(boolean flag, DeviceInfo deviceInfo) {

            }

            @Override
            public void onDeviceAdded(String uid, boolean success) {

            }

            @Override
            public void onDeviceInfo(String uid, boolean success, int err, int raw) {
            }

            @Override
            public void onThumbnail(String uid, int channel, Bitmap bitmap) {

            }

            @Override
            public void onDeviceDeleted(String uid, boolean flag) {

            }

            @Override
            public void onDeviceEdited(String uid, boolean success) {

            }

            @Override
            public void onChannelReplaced(boolean success) {

            }

            @Override
            public void onDeviceInfoResult(String uid, boolean success, DeviceInfo deviceInfo) {

            }

            @Override
            public void onChildConnectionState(String uid, int childId, int state, int err, boolean success) {

            }

            @Override
            public void onLivePlayStarted(boolean success) {

            }

            @Override
            public void onDevicePwdEdited(String uid, boolean success) {

            }

            @Override
            public void onApAccountResult(String uid, String account, boolean err) {

            }
        });
    }

    /**
     * Each sub-device's getDg value must lie between 0 and 31 to index channelUsed.
     */
    public void initChannelUsage() {
        for (int i = 0; i < deviceInfo.getSubDevices().size(); i++) {
            DeviceInfo di = deviceInfo.getSubDevices().get(i);
            channelUsed[di.getDg()] = true;
        }
    }

    /**
     * Steps upward from sn until it finds an unused slot, marks it and stores it in info through
     * setDg. For example, with 0, 1 and 3 used, a call with 0 assigns 2. channelUsed[sn] is read
     * before the sn >= 32 test, so at least one slot below 32 must be free.
     */
    public void assignChannel(DeviceInfo info, int sn) {
        if (channelUsed[sn] || sn >= 32) {
            assignChannel(deviceInfo, sn + 1);
        } else {
            channelUsed[sn] = true;
            info.setDg(sn);
        }
    }

    /**
     * Returns the controls to idle and clears every send flag, so the next tap on
     * control_add_status_rel starts a fresh round. timeoutTask is removed only when a retry was
     * pending.
     */
    private void resetSending() {
        if (pendingSend) {
            mainHandler.removeCallbacks(timeoutTask);
        }
        wasSending = false;
        pausedWhileSending = false;
        isSending = false;
        pendingSend = false;
        sendClicked = false;
        timedOut = false;
        sendingLayout.setVisibility(View.GONE);
        controlSendStatusImg.setImageResource(R.drawable.add_btn_click_send_play);
        controlAddStatusLayout.setVisibility(View.VISIBLE);
        addIpcImg.setImageResource(R.drawable.add_btn_pics_click);
        waveAnimation.stop();
    }

    /**
     * Toggles a round on sendRunning. When it is false, it plays the prompt, starts the discovery
     * thread, the delayed voice send, the UDP listener and sendThread, and marks the round active.
     * When it is true, it stops them all.
     */
    @SuppressLint("HandlerLeak")
    private void sendWifiConfig() {
        // Compares the password's char count plus the SSID's byte count against 120. For example,
        // a 30-byte SSID with a 90-char password is rejected, and 30 with 89 passes.
        if (password.length() + ssid.getBytes().length >= 120) {
            getHelper().showLongToast(R.string.wifiMingChengHMMZZDBXXY120GZF);
        } else {
            // Runs before the toggle test, so it also runs on the stop branch, where StopConfig is
            // then called.
            WiFiDirectConfig.StartnetConfig("", ssid, password, 50000);
            if (!sendRunning) {
                // The previous player is released before a new one may be created, so at most one
                // prompt plays at a time.
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // pendingSend表示点击了已配置未收到按钮
                if (!wasSending || timedOut || pendingSend) {
                    // The prompt plays for a fresh round, after a timeout or on a retry. A round
                    // resumed after a pause stays silent.
                    if (UbiaApplication.isChinese()) {
                        player = MediaPlayer.create(this, R.raw.connecting_ch2);
                    } else {
                        player = MediaPlayer.create(this, R.raw.connecting);
                    }
                    player.setLooping(false);
                    player.start();
                }

                int ipAddr = WiFiDirectConfig.GetSocketSrcIPAddr();
                // The format packs '=' followed by each length as a character offset by 0x30, so a
                // 5-byte SSID gives '5'. After that come a two-digit checksum and an eight-digit
                // IP, all in hex.
                @SuppressWarnings("unused")
                String mPasswordFlagStr = String.format("%c%c%c%02x%08x", '=',
                        ssid.getBytes().length + 0x30,
                        password.getBytes().length + 0x30,
                        StringUtil.calcChecksum(ssid, password),
                        MediaUtil.normalizeInt(ipAddr));

                DiscoveryClient.running = true;

                // Built as two hex digits of the password's byte length, "08", the password text,
                // then the normalized IP as eight hex digits. For example, "abc" gives "0308abc"
                // followed by the IP. The 120 limit keeps the length within two hex digits.
                final String mPasswordCheckStr = String.format("%02x%02x%s%08x",
                        password.getBytes().length,
                        8,
                        password,
                        MediaUtil.normalizeInt(ipAddr)); // {len, type, text, longip}

                // The same layout with the SSID and a zero IP. For example, "home" gives
                // "0408home00000000". The extra trailing argument is ignored by String.format.
                final String mSsidStr = String.format("%02x%02x%s%08x",
                        ssid.getBytes().length,
                        8,
                        ssid,
                        0,
                        0);

                // Sets the music stream to half volume before the prompt and voice data play.
                lowerVolume();
                running = true;

                // Each cycle calls start2, waits 2 s and then 5 s, clears DiscoveryClient.running,
                // and waits 7 s, so a cycle is about 14 s plus the time start2 takes. running is
                // checked between steps so a stop takes effect after at most one sleep.
                Thread discovery = new Thread() {

                    @Override
                    public void run() {

                        synchronized (lock) {
                            while (running) {
                                configSender.start2(mSsidStr, mPasswordCheckStr);

                                if (!running) break;
                                try {
                                    sleep(1 * 2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                if (!running) break;
                                try {
                                    sleep(5 * 1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                if (!running) break;
                                DiscoveryClient.running = false;
                                if (!running) break;
                                try {
                                    sleep(7 * 1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                };
                discovery.start();


                // Voice data starts 2 s after the other senders, and is skipped if the round was
                // stopped in the meantime.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!running) return;
                        VoiceSender.sendSsid(ssid, password, ipAddr);
                    }
                }, 2000);


                // Only a fresh round, a round after a timeout, or a retry schedules timeoutTask.
                // The flags it tests are only updated below, so this check still sees the values
                // from before the round.
                if (!wasSending || timedOut || pendingSend) {
                    //发送超过40分钟
                    mainHandler.postDelayed(timeoutTask, 2400 * 1000);
                }
                pendingSend = false;
                pausedWhileSending = false;
                wasSending = true;
                timedOut = false;
                isSending = true;
                sendingLayout.setVisibility(View.VISIBLE);
                controlAddStatusLayout.setVisibility(View.GONE);
                controlSendStatusImg.setImageResource(R.drawable.add_btn_click_send_stop);
                // This listener replaces any earlier one. On success it stops every sender and
                // posts 1000 after 1 s without touching the status views, and both of its messages
                // cancel timeoutTask.
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                socketListener = new UdpBroadcastListener(24240, wifiManager);
                socketListener.setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 1:
                                mainHandler.removeCallbacks(timeoutTask);
                                break;
                            case 2:// EVENT_SUCCESS
                                //在指定时间内接收到数据
                                mainHandler.removeCallbacks(timeoutTask);
                                String UID = msg.getData().getString("UID");
                                sendRunning = false;
                                sendThread = null;
                                running = false;

                                WiFiDirectConfig.StopConfig();
                                if (socketListener != null)
                                    socketListener.stopListening();
                                VoiceSender.stopPlayer();
                                if (configSender != null)
                                    DiscoveryClient.running = false;
                                mainHandler.sendEmptyMessageDelayed(1000, 1000);
                                break;
                        }
                    }
                });
                // Setting this marks the round active, so the next sendWifiConfig call takes the
                // stop branch.
                sendRunning = true;
                socketListener.startListening();
                // sendThread only sleeps in 32.2 s steps while sendRunning and running are both
                // set. It does no sending itself.
                if (sendThread == null) {
                    sendThread = new Thread() {
                        @Override
                        public void run() {
                            while (sendRunning && running) {
                                try {
                                    sleep(32200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                }
                sendThread.start();
            } else {
                sendRunning = false;
                sendThread = null;
                running = false;
                WiFiDirectConfig.StopConfig();
                if (socketListener != null)
                    socketListener.stopListening();
                VoiceSender.stopPlayer();
                if (configSender != null)
                    DiscoveryClient.running = false;
                mainHandler.removeCallbacks(timeoutTask);
            }
        }
    }

    /**
     * Returns result code 1112 with the NVR UID under "dev_uid", then closes the screen.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uid", deviceInfo.deviceUid);
        intent.putExtras(bundle);
        setResult(1112, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitConfirm();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the add-failed dialog, whose confirm action closes the screen. It is reached from
     * tv_failed_connect and from uiHandler message 3.
     */
    @SuppressLint("HandlerLeak")
    private void showExitDialog() {
        Context ctx = FastConfigureNVRChildActivity.this;
        DialogCallback callback = new DialogCallback() {
            @Override
            public void onSure() {
                finish();
            }

            @Override
            public void onSelected(int item) {
            }

        };
        AddDeviceFailedDialog dialog = new AddDeviceFailedDialog(ctx, callback);
        dialog.show();
    }

    /**
     * Also binds progressValueTv, which countdownHandler writes to, so this must run before any
     * progress message is handled.
     */
    private void initTitleBar() {

        ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        progressValueTv = (TextView) findViewById(R.id.progress_value_tv);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.SheBeiWI_FIPD);
    }

    /**
     * Tears down in order: the flow-specific sender and receiver, then any active round with its
     * player and progress ticks, then the AP connection listener if it had started.
     */
    @Override
    protected void onDestroy() {
        Log.i("wifi", "退出窗口1");
        if (configWay == 242 && wifiConfigTask != null) {
            wifiConfigTask.stop();
            if (socketListener != null)
                socketListener.stopListening();
            unregisterReceiver(wifiReceiver);
        } else if (configWay == 243) {
            if (socketListener != null)
                socketListener.stopListening();
        }
        if (isSending) {
            isSending = false;
            running = false;
            mainHandler.removeCallbacks(timeoutTask);
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
            sendRunning = false;
            sendThread = null;
            wasSending = false;
            WiFiDirectConfig.StopConfig();
            if (socketListener != null)
                socketListener.stopListening();
            VoiceSender.stopPlayer();
            if (configSender != null)
                DiscoveryClient.running = false;
            mainHandler.removeCallbacks(timeoutTask);
            countdownHandler.removeMessages(0);
        }
        if (connected)
            CPPPPChannelManagement.getInstance().stopApConnectionListener(deviceInfo.deviceUid);
        mainHandler.removeCallbacks(timeoutTask);
        finish();
        super.onDestroy();
    }

    /**
     * Stops an active round but sets pausedWhileSending so onResume can restart it. The sending
     * layout is swapped back to the idle control only if the round had already timed out.
     */
    @Override
    protected void onPause() {
        if (isSending) {
            AppLog.logDebugAt("tester01", "onPause-----isSending-" + isSending);
            isSending = false;
            running = false;
            WiFiDirectConfig.StopConfig();
            if (socketListener != null)
                socketListener.stopListening();
            VoiceSender.stopPlayer();
            if (configSender != null)
                DiscoveryClient.running = false;
            pausedWhileSending = true;
            mainHandler.removeCallbacks(timeoutTask);
            if (timedOut) {
                sendingLayout.setVisibility(View.GONE);
                controlAddStatusLayout.setVisibility(View.VISIBLE);
                addIpcImg.setImageResource(R.drawable.add_btn_pics_click);
            }
            controlSendStatusImg.setImageResource(R.drawable.add_btn_click_send_play);
        }
        super.onPause();
    }

    /**
     * sending_rel switches sending on or off, control_add_status_rel starts only if no round has
     * run yet, camera_reset1 opens the no-receive popup, and tryAgainButton returns result 1117
     * with a reset or Wi-Fi screen intent depending on ccFlag.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ll:
                showExitConfirm();
                break;
            case R.id.sending_rel:
                sendClicked = true;
                if (!isSending)
                    startSending();
                else
                    stopSending();
                break;
            case R.id.control_add_status_rel:
                sendClicked = true;
                if (!wasSending)
                    startSending();
                break;
            case R.id.camera_reset1:
                if (noReceivePopup != null)
                    noReceivePopup.dismiss();
                showNoReceivePopup(sendClicked);
                break;
            case R.id.tryAgainButton:
                Intent intent;
                if (deviceInfo.ccFlag) {
                    intent = new Intent(FastConfigureNVRChildActivity.this, CameraResetActivity.class);
                } else {
                    intent = new Intent(FastConfigureNVRChildActivity.this, WIfiAddDeviceActivity.class);
                }
                if (configSender != null)
                    DiscoveryClient.running = false;
                intent.putExtra("isFailAgain", true);
                setResult(1117, intent);
                finish();
                break;
            case R.id.tv_failed_connect:
                DiscoveryClient.running = false;
                FastConfigureNVRChildActivity.this.showExitDialog();
                break;
        }
    }

    /**
     * Halts an active round but keeps wasSending, so control_add_status_rel stays ignored. The
     * sending layout remains visible unless timedOut, and tapping it again calls startSending
     * because isSending is now false.
     */
    private void stopSending() {
        if (isSending) {
            if (pendingSend) {
                mainHandler.removeCallbacks(timeoutTask);
            }
            pendingSend = false;
            isSending = false;
            running = false;

            waveAnimation.stop();
            WiFiDirectConfig.StopConfig();
            if (socketListener != null)
                socketListener.stopListening();
            VoiceSender.stopPlayer();
            if (configSender != null)
                DiscoveryClient.running = false;

            mainHandler.removeCallbacks(timeoutTask);
            if (timedOut) {
                sendingLayout.setVisibility(View.GONE);
                controlAddStatusLayout.setVisibility(View.VISIBLE);
            }
            controlSendStatusImg.setImageResource(R.drawable.add_btn_click_send_play);
        }
    }

    /**
     * The parameter hides the field and keeps its value from the moment the popup is built. Retry
     * sets pendingSend and calls startSending, so the next sendWifiConfig plays the prompt and
     * schedules a timeout. Cancel and an outside tap behave alike: after a timeout they clear the
     * round flags so a new round can start.
     */
    private void showNoReceivePopup(final boolean sendClicked) {
        View popupView = LayoutInflater.from(this).inflate(R.layout.no_recive_pop, null);
        noReceivePopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        Button cancelBtn = (Button) popupView.findViewById(R.id.sound_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hint text is reset when no send was ever clicked, or when the popup followed
                // a timeout.
                if (!sendClicked || timedOut) {
                    clickSoundWaveTv.setText(R.string.DianJi);
                    clickSoundWaveTv2.setText(R.string.FaSongShengBo);
                    clickSoundWaveTv2.setVisibility(View.VISIBLE);
                }
                if (timedOut) {
                    wasSending = false;
                    isSending = false;
                    pausedWhileSending = false;
                    timedOut = false;
                    finishing = false;
                }
                noReceivePopup.dismiss();
            }
        });
        Button okBtn = (Button) popupView.findViewById(R.id.sound_ok);
        // The confirm button reads as retry only when a send had been clicked.
        if (sendClicked)
            okBtn.setText(R.string.ZhongShi);
        else
            okBtn.setText(R.string.QueDing);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sendClicked) {
                    pendingSend = true;
                    startSending();
                    noReceivePopup.dismiss();
                } else {
                    clickSoundWaveTv.setText(R.string.DianJi);
                    clickSoundWaveTv2.setText(R.string.FaSongShengBo);
                    clickSoundWaveTv2.setVisibility(View.VISIBLE);
                    noReceivePopup.dismiss();
                }
            }
        });
        ImageView dismessiOutside = (ImageView) popupView.findViewById(R.id.dismess_outside);
        dismessiOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!sendClicked || timedOut) {
                    clickSoundWaveTv.setText(R.string.DianJi);
                    clickSoundWaveTv2.setText(R.string.FaSongShengBo);
                    clickSoundWaveTv2.setVisibility(View.VISIBLE);
                }
                if (timedOut) {
                    wasSending = false;
                    isSending = false;
                    pausedWhileSending = false;
                    timedOut = false;
                    finishing = false;
                }
                noReceivePopup.dismiss();

            }
        });
        noReceivePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Any securityMode other than 0 is joined as WPA. The password is passed in both cases.
     */
    private void connectWifiAp() {
        if (securityMode != 0)
            wifiHelper.connect(ssid, password, WifiAdmin.WifiCipherType.WIFICIPHER_WPA);
        else
            wifiHelper.connect(ssid, password, WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS);
    }

    /**
     * Lists the given SSIDs, and cancelling closes the screen. Picking one opens a password dialog
     * hinted with that SSID. Its OK button dismisses the dialog, and its cancel button or a cancel
     * event also closes the screen.
     */
    private void showWifiChooser(final String[] ssids, final AVIOCTRLDEFs.SWifiAp[] wifiAps) {
        final AVIOCTRLDEFs.SWifiAp[] wifiAps1 = wifiAps;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择WIFI");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.setItems(ssids, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                if (wifiAps1 != null) {
                    uiHandler.sendEmptyMessage(1);
                    // Touches outside are disabled, so only the buttons or a cancel event close
                    // the password dialog.
                    AlertDialog mypassWordDialog = new AlertDialog.Builder(new ContextThemeWrapper(FastConfigureNVRChildActivity.this, R.style.HoloAlertDialog)).create();
                    mypassWordDialog.setCanceledOnTouchOutside(false);
                    mypassWordDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    final AlertDialog passwordDialog = mypassWordDialog;
                    passwordDialog.setTitle(R.string.SheZhiWIFIMM);
                    passwordDialog.setIcon(android.R.drawable.ic_menu_more);
                    final View wifiPasswordView = passwordDialog.getLayoutInflater().inflate(R.layout.wifi_security_code, null);
                    passwordDialog.setView(wifiPasswordView);
                    final EditText ezPassword = (EditText) wifiPasswordView.findViewById(R.id.edtNewPassword);
                    ezPassword.setHint(ssids[which]);
                    Button okButton = (Button) wifiPasswordView.findViewById(R.id.btnOK);
                    Button cancelButton = (Button) wifiPasswordView.findViewById(R.id.btnCancel);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String wifipwd = ezPassword.getText().toString();
                            Log.i("wifi", "ssid:" + ssids[which]);
                            Log.i("wifi", "pwd length:" + wifipwd.length());
                            uiHandler.sendEmptyMessage(1);
                            if (wifipwd.length() != 0) {
                                passwordDialog.dismiss();
                            } else {
                                passwordDialog.dismiss();
                            }

                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            passwordDialog.dismiss();
                            finish();
                        }
                    });
                    passwordDialog.show();
                }
            }
        });

        AlertDialog ad = builder.create();
        ad.show();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitConfirm();
                return true;
        }
        return false;
    }

    /**
     * Uses integer truncation, so a maximum of 15 gives 7. Flag 0 changes the volume without
     * showing the system volume UI.
     */
    public void lowerVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int newValue = (int) (max * 0.5f); // half of the maximum volume
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newValue, 0);
    }

    /**
     * Confirming calls exitSending, and cancelling leaves everything as it is.
     */
    private void showExitConfirm() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.JingGao))
                .setMessage(getText(R.string.ZhengZaiLianJieSheBeiZSFFH))
                .setPositiveButton(getText(R.string.QueDing),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                exitSending();
                            }
                        })
                .setNegativeButton(getText(R.string.QuXiao),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                .show();
    }

    /**
     * Stops the senders and the timeout only while a round is active, then always closes the
     * screen.
     */
    public void exitSending() {
        if (isSending == true) {
            sendRunning = false;
            sendThread = null;
            if (confirmDialog != null) confirmDialog.dismiss();
            WiFiDirectConfig.StopConfig();
            running = false;
            if (socketListener != null)
                socketListener.stopListening();
            VoiceSender.stopPlayer();
            if (configSender != null)
                DiscoveryClient.running = false;
            mainHandler.removeCallbacks(timeoutTask);
        }
        finish();
    }

    /**
     * Message 3 opens the add-failed dialog, and other codes do nothing visible.
     */
    private class DialogHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0x01:
                    Thread.currentThread().isInterrupted();
                    break;

                case 0x03:
                    showExitDialog();

                    break;


                default:
                    break;
            }
        }
    }

}
