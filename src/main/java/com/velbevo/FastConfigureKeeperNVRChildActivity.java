/*
 * Runs the phone side of adding a child device to an NVR-type device over Wi-Fi, by sending the
 * chosen network's name and password to the device and waiting until it reports back. After the
 * user taps the animation, startSendingSound starts the AP connection listener for the NVR UID.
 * The listener hub's onApListenerStarted(true) then reaches resultHandler as 102, which calls
 * startConfigure. That method starts a sound-wave loop, WiFiDirectConfig, a delayed VoiceSender
 * call and a UDP listener on port 24240, and arms a 240-second timeout. Child connection states
 * come back through onChildConnectionChanged into resultHandler, and configWay 242 and 243 take
 * separate paths that are set up in onCreate. Shared boolean flags tie the sender threads,
 * lifecycle callbacks and retry popup together, and the same stop sequence is repeated on each
 * exit path.
 */
package com.velbevo;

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
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sound.wave.SoundWaveSender;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.sylato.AddDeivceConfigureActivity;
import com.sylato.AddDeivceLoginCameraActivity3;
import com.sylato.CameraResetActivity;
import com.sylato.CameraSession;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.UbiaApplication;
import com.sylato.WIfiAddDeviceActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.util.ApConfigSender;
import com.sylato.util.MediaUtil;
import com.sylato.util.ObjectStore;
import com.sylato.util.StringUtil;
import com.sylato.util.UdpBroadcastListener;
import com.sylato.util.VoiceSender;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;
import com.j.listener.WifiApListener;
import com.j.wifi.WifiApManager;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The lint warning for non-static Handler subclasses is suppressed because the activity declares
 * several anonymous Handlers that read and change its own fields and views.
 */
@SuppressLint("HandlerLeak")
public class FastConfigureKeeperNVRChildActivity extends BaseActivity implements DialogInterface.OnKeyListener,
        View.OnClickListener, IRegisterIOTCListener {
    /**
     * 图片.
     */
    private ImageView animImage;

    /**
     * rootLayout anchors the retry popup. A click on animLayout starts sending the sound wave.
     */
    private RelativeLayout animLayout, rootLayout;

    /**
     * Clicking this text opens the "not received" popup by hand, with the same retry choice the
     * timeout gives.
     */
    private TextView cameraResetText;

    /**
     * sendSoundTip switches between the "sending sound wave" text and the "tap to send" text. The
     * popup handlers show sendSoundTip2 again whenever sending is not resumed.
     */
    private TextView sendSoundTip2, wifiTipsCn, wifiTipsEn, sendSoundTip;

    /**
     * A new popup is inflated on each call to showNoReceivePopup, and this field holds it so the
     * button handlers can dismiss it.
     */
    private PopupWindow noReceivePopup;

    /**
     * 布局.
     */
    private LinearLayout chinaTipsLayout, progressLayout, englishTipsLayout;

    private ExecutorService executor;

    /**
     * 进度值.
     */
    private TextView progressValue;

    /**
     * WIFI名字.
     */
    private TextView wifiNameText;

    /**
     * WIFI密码.
     */
    private TextView wifiPwdText;

    /**
     * Set by the popup's retry button. startConfigure then plays the prompt and re-arms the
     * timeout even after a pause, resetState cancels the old timeout first, and startConfigure
     * clears the flag once it has used it.
     */
    private boolean restartRequested;

    /**
     * Replaced by the SSID_KEY_STR2 extra in onCreate. startConfigure calls length() on it, so it
     * must be non-null by the time sending starts.
     */
    private String wifiPassword = "";

    /**
     * securityMode 0 makes sendWifiCredentials join as an open network, and any other value,
     * including the default -1, joins with WPA. configWay 242 and 243 select the non-sound paths
     * set up in onCreate.
     */
    private int securityMode, configWay;

    /**
     * Read from the STR_IP_STR extra and handed to ApConfigSender as its target address on the 242
     * path.
     */
    private String ipAddress;

    private RelativeLayout connectStatusLayout;

    private ImageView connectStatusImage;

    /**
     * 所以的wifi列表.
     */
    SWifiAp[] wifiApList;

    /**
     * Filled by mainHandler case 833 with at most seven non-blank SSIDs, kept in the same order as
     * wifiApList so a dialog index selects both.
     */
    String[] wifiNames;

    private TextView connectStatusText;

    private ProgressBar connectingProgress;

    /**
     * 布局.
     */
    private RelativeLayout noHealLayout;

    /**
     * Created only when configWay is 242, and onDestroy stops it only in that case, so other paths
     * must not touch it.
     */
    private ApConfigSender apConfigurator;

    /**
     * 监听wifi改变.
     */
    private IntentFilter connectivityFilter;

    /**
     * type.
     */
    private int addType;

    /**
     * wifiReconnected is set when a connectivity broadcast shows the phone back on the target
     * SSID. isFailAgain is only read from the launching intent.
     */
    private boolean wifiReconnected, isFailAgain;

    /**
     * Guards the connectivity receiver so that broadcasts arriving right after registration are
     * ignored until mainHandler receives 1111.
     */
    private boolean receiverActive;
    /**
     * Holds the last device reported by onChildConnectionChanged, whatever its UID, before the UID
     * match is checked.
     */
    private DeviceInfo pendingDevice;
    /**
     * The NVR passed in as deviceInfoNVR. Its sub-devices fill channelUsed, its deviceUid is what
     * child reports are matched against, and on success it is forwarded to the login screen.
     */
    private DeviceInfo deviceInfo;
    private CameraSession deviceHelper;
    private WifiAdmin wifiHelper;
    private AlertDialog exitDialog;
    private TextView timerText;
    /**
     * Taken from animImage's background in startSendingSound. timeoutTask and the 835 handler stop
     * it, so they rely on sending having been started first.
     */
    private AnimationDrawable waveAnimation;
    private ProgressBar progressBar;
    /**
     * Starts at -1 so that the first progress tick raises it to 0.
     */
    private int progressCount = -1;
    private String softApSsid = "";
    private String ssid = "";
    /**
     * Null until startSendingSound creates it. The AP list listener and mainHandler case 833 both
     * clear and refill this same list.
     */
    private ArrayList<SWifiAp> scannedAps = null;
    String timeText = "04:00";
    /**
     * Seconds shown by timerHandler. 240 matches the 240000 ms timeout posted in startConfigure.
     */
    int remainingSeconds = 240;
    /**
     * Set by onApListenerStarted. onDestroy stops the AP connection listener only when this is
     * true.
     */
    private boolean connectedToDevice = false;
    private SoundWaveSender soundSender = new SoundWaveSender();
    /**
     * Set true once the device has been added or matched. The tail of resultHandler restarts
     * configuration only while it is false.
     */
    private boolean deviceFound;
    /**
     * Set by timeoutTask. After a timeout, startConfigure replays the prompt and re-arms the
     * timeout, and the popup's cancel paths reset it.
     */
    private boolean timedOut;
    /**
     * Becomes true on the first tap of the animation. onPause, onDestroy, stopConfigAndFinish and
     * resultHandler case 5 run their stop sequences only when it is set.
     */
    private boolean soundStarted;
    /**
     * Stays true after the first tap so that later taps do not start a second run. It also makes
     * the popup offer "retry" instead of "OK", and it is cleared only when a timed-out popup is
     * closed without retrying.
     */
    private boolean soundPending;
    /**
     * Set by onPause while sending. onResume then reconnects the listener, and startConfigure
     * skips replaying the prompt and re-posting the timeout, because the timeout posted earlier is
     * still pending.
     */
    private boolean wasPaused;
    MediaPlayer mediaPlayer;
    /**
     * A new UDP listener on port 24240 is created by each call to startApListener or
     * startConfigure, and every stop path calls stopListening on whichever one is current.
     */
    UdpBroadcastListener smartConfig;

    /**
     * Acts only after mainHandler 1111 has set receiverActive and only when the current SSID is
     * longer than two characters. When the phone is connected to the target SSID it posts 404 to
     * start the UDP listener. When it is connected elsewhere, or disconnected from a different
     * network, it calls sendWifiCredentials again.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (receiverActive) {
                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    WifiAdmin wifiInfo = new WifiAdmin(FastConfigureKeeperNVRChildActivity.this);
                    if (wifiInfo.getCurrentSsid().length() > 2) {
                        String currentSsid = wifiInfo.getCurrentSsid();
                        if (info != null) {
                            if (info.isConnected()) {
                                // Back on the home network, the configured device can be heard on
                                // the LAN, so listening for its UDP broadcast starts here.
                                if (currentSsid.equals(ssid)) {
                                    wifiReconnected = true;
                                    mainHandler.sendEmptyMessage(404);
                                } else {
                                    sendWifiCredentials();
                                }
                            } else {
                                if (!currentSsid.equals(ssid)) {
                                    sendWifiCredentials();
                                }
                                mainHandler.sendEmptyMessage(405);
                            }
                        }
                    }
                }

            }
        }
    };

    /**
     * Created and started by startConfigure. It sleeps in 32.2-second steps while both
     * configRunning and sending are true, and every stop path sets it back to null.
     */
    Thread configThread = null;

    /**
     * Decides which branch startConfigure takes: false starts a run and true stops it. onResume
     * clears it after a pause so the next call starts a run again.
     */
    boolean configRunning = false;

    /**
     * Each sound loop thread holds this lock for its whole run, so a new loop waits until the
     * previous one has seen sending become false and exited.
     */
    private Object threadLock;
    /**
     * One slot per channel, 0 to 31. markUsedChannels fills it from the NVR's existing
     * sub-devices, and assignChannel takes the lowest free slot.
     */
    private boolean channelUsed[] = new boolean[32];

    /**
     * Every sub-device channel (getDg) must lie between 0 and 31, or the array index throws.
     * onCreate calls this once, before any channel is assigned.
     */
    public void markUsedChannels() {
        for (int i = 0; i < deviceInfo.getSubDevices().size(); i++) {
            DeviceInfo subDevice = deviceInfo.getSubDevices().get(i);
            channelUsed[subDevice.getDg()] = true;
        }

    }

    /**
     * Walks upward recursively from currentCh to the first free slot, marks it, and stores it as
     * the device's channel. For example, with slots 0 and 1 taken, a call with 0 goes to 1, then
     * 2, and sets dg to 2. At least one slot at or above currentCh must be free.
     */
    public void assignChannel(DeviceInfo deviceInfo, int currentCh) {
        if (channelUsed[currentCh] || currentCh >= 32) {
            assignChannel(FastConfigureKeeperNVRChildActivity.this.deviceInfo, ++currentCh);
        } else {
            channelUsed[currentCh] = true;
            deviceInfo.setDg(currentCh);
        }
    }

    /**
     * Receives codes from the listener hub: 5 matched, 102 AP listener online, 101 offline, 103
     * added, 104 timed out, 105 failed, 106 already exists. Only 5 and 102 break out of the switch
     * to the restart check at the bottom.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                // The device reported in under the NVR UID. It gets a free channel, every sender
                // is stopped, the pending timeout is cancelled, and the login screen opens with
                // request code 1111.
                case 5:
                    deviceFound = true;
                    assignChannel(deviceInfo, 0);
                    Intent intent = new Intent(FastConfigureKeeperNVRChildActivity.this, AddDeivceLoginCameraActivity3.class);
                    Bundle b = new Bundle();
                    b.putSerializable("deviceInfo", deviceInfo);
                    intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", configWay);
                    intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                    intent.putExtras(b);
                    if (soundStarted) {
                        configRunning = false;
                        configThread = null;
                        sending = false;
                        WiFiDirectConfig.StopConfig();
                        if (smartConfig != null) {
                            smartConfig.stopListening();
                        }
                        VoiceSender.stopPlayer();
                        if (soundSender != null) {
                            soundSender.running = false;
                        }
                    }
                    mainHandler.removeCallbacks(timeoutTask);
                    startActivityForResult(intent, 1111);
                    break;
                // The AP connection listener is online. Falling through to the bottom calls
                // startConfigure, which is how a tap on the animation actually starts sending.
                case 102:
                    break;
                // The result intent is set before the toast, which shows the channel and name
                // carried in the message bundle.
                case 103:
                    finishWithResult();
                    String st = msg.getData().getString("iName");
                    int ch = msg.getData().getInt("iChannel");
                    showLongToast(getString(R.string.TianJiaChengGongnMoRTD) + ch + getString(R.string.nMoRenMingCheng) + st);
                    finish();
                    return;
                // A device-side timeout (state 1) runs timeoutTask at once instead of waiting for
                // the 240-second post.
                case 104:
                    showShortToast(R.string.ChaoShi);
                    mainHandler.postDelayed(timeoutTask, 0);
                    return;
                case 105:
                    finishWithResult();
                    showShortToast(R.string.TianJiaShiBai);
                    finish();
                    return;
                case 106:
                    showShortToast(R.string.SheBeiYiCunZai);
                    finish();
                    return;
                // Code 101, sent when the AP listener goes offline, ends here and so does not
                // restart configuration.
                default:
                    return;
            }
            // Reached only by 5 and 102. Case 5 has already set deviceFound, so in practice only
            // 102 starts configuration.
            if (!deviceFound) {
                startConfigure();
            }
        };

    };

    private Handler timerHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {


            int minutes = remainingSeconds / 60;
            int seconds = remainingSeconds % 60;
            // Formats remainingSeconds as minutes and seconds. For 240, 240 / 60 = 4 and 240 % 60
            // = 0, and because 0 is not above 9 it is zero-padded, giving "04:00". The leading "0"
            // is always added, so minutes above 9 would show three digits.
            String timeStr = "0" + minutes + ":" + ((seconds > 9) ? seconds + "" : "0" + seconds);
            timerText.setText(timeStr);
        };

    };

    /**
     * Posted 240000 ms after a fresh start. It marks the run as timed out, offers a retry popup
     * when a send was pending, stops every sender and the wave animation, and stops the AP
     * connection listener for the NVR UID.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            wasPaused = false;
            showNoReceivePopup(soundPending);
            configRunning = false;
            configThread = null;
            sending = false;
            WiFiDirectConfig.StopConfig();
            if (smartConfig != null) {
                smartConfig.stopListening();
            }
            VoiceSender.stopPlayer();
            if (soundSender != null) {
                soundSender.running = false;
            }

            waveAnimation.stop();
            CPPPPChannelManagement.getInstance().stopApConnectionListener(deviceInfo.deviceUid);
        }
    };
    Runnable emptyTask = new Runnable() {
        @Override
        public void run() {

        }
    };

    Runnable startListenerTask = new Runnable() {
        @Override
        public void run() {
            CPPPPChannelManagement.getInstance().startApConnectionListener(deviceInfo.deviceUid);
        }
    };
    /**
     * The main stop flag. The sound loop checks it between its sleeps, configThread loops on it,
     * and the delayed VoiceSender call skips itself when it is false, so clearing it ends all
     * three within at most one sleep.
     */
    boolean sending = false;
    private Handler mainHandler = new Handler() {
        // Holds the raw bytes of the most recent Wi-Fi list response, which is parsed in case 833.
        byte[] data = null;

        public void handleMessage(Message msg) {

            switch (msg.what) {


                // Drops and rejoins Wi-Fi, with the reconnect 500 ms later. After 10 seconds it
                // stops the animation and opens AddDeivceConfigureActivity with deviceHelper's UID
                // and the fixed password "admin".
                case 835:
                    wifiHelper.disconnect();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wifiHelper.reconnect();
                        }
                    }, 500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            waveAnimation.stop();
                            timeoutHandler.removeCallbacks(emptyTask);
                            finish();
                            Intent wifiIntent = new Intent();
                            wifiIntent.setClass(getApplicationContext(), AddDeivceConfigureActivity.class);
                            wifiIntent.putExtra("selectUID", deviceHelper.getDeviceUid());
                            wifiIntent.putExtra("selectPWD", "admin");
                            startActivityForResult(wifiIntent, 201);
                            finish();
                        }
                    }, 10000);
                    break;
                // Parses the device's Wi-Fi list. The first 4 bytes are a little-endian count,
                // followed by records of SWifiAp.getTotalSize() bytes each: a 32-byte SSID, then
                // mode, quality, signal and encryption at offsets 32 to 35. For a record size L,
                // record 1's SSID starts at byte 4 + L.
                case 833:
                    timeoutHandler.sendEmptyMessage(1);
                    Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......." + System.currentTimeMillis());
                    data = msg.getData().getByteArray("data");
                    scannedAps.clear();
                    int count = Packet.byteArrayToInt_Little(data, 0);
                    Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP.......count:" + count);
                    int len = SWifiAp.getTotalSize();
                    byte[] tmp = new byte[32];
                    for (int i = 0; i < count; i++) {
                        System.arraycopy(data, i * len + 4, tmp, 0, 32);
                        byte mode = data[i * len + 4 + 32];
                        byte quality = data[i * len + 4 + 33];
                        byte signal = data[i * len + 4 + 34];
                        byte enctype = data[i * len + 4 + 35];
                        SWifiAp ap = new SWifiAp(tmp, mode, quality, signal, enctype);
                        scannedAps.add(ap);
                    }
                    // The arrays are sized min(count, 7) and blank SSIDs are skipped. With count 3
                    // and one blank name, for example, the arrays have length 3 but only two slots
                    // are filled, and the last stays null.
                    if (count >= 7) {
                        count = 7;
                    }
                    SWifiAp[] aps = new SWifiAp[count];
                    String[] ssids = new String[count];
                    int counter = 0;
                    for (SWifiAp ap : scannedAps) {
                        String st = new String(ap.ssid).trim();
                        if (!st.isEmpty()) {
                            ssids[counter] = st;
                            aps[counter] = ap;
                            counter++;
                        }
                        if (counter >= 7) {
                            break;
                        }
                    }
                    wifiNames = ssids;
                    wifiApList = aps;
                    timeoutHandler.sendEmptyMessage(1);
                    showWifiListDialog(wifiNames, wifiApList);
                    break;
                // Sent by the connectivity receiver once the phone is back on the target SSID.
                case 404:
                    startApListener();
                    break;
                // Success from a UDP listener. On the sound path it also stops WiFiDirectConfig
                // and fills the bar to 100, because 242 and 243 never started either. Every path
                // then stops the listeners and players and returns result 1112 with the UID.
                case 1000:
                    if (configWay != 242 && configWay != 243) {
                        sending = false;
                        WiFiDirectConfig.StopConfig();

                        progressUpdater.sendEmptyMessage(1);
                        progressUpdater.removeMessages(0);
                    }
                    if (smartConfig != null) {
                        smartConfig.stopListening();
                    }
                    VoiceSender.stopPlayer();
                    if (soundSender != null) {
                        soundSender.running = false;
                    }
                    finishWithResult();
                    break;
                // Enables the connectivity receiver before joining the target network, so the
                // resulting broadcasts are acted on.
                case 1111:
                    receiverActive = true;
                    sendWifiCredentials();
                    break;
                // Closes the screen with result code 1114 and no data.
                case 1112:
                    setResult(1114);
                    finish();
                    break;
            }
        }

    };

    /**
     * Drives a timed progress bar. Case 0 adds 1 every 2400 ms up to 99: from -1 to 99 is 100
     * ticks, and 100 × 2.4 s = 240 s, the same as the timeout. Case 1 jumps to 100, and case 2
     * hides the bar, resets the count and stops the ticks.
     */
    Handler progressUpdater = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (progressCount < 99)
                        progressCount++;
                    progressBar.setProgress(progressCount);
                    progressValue.setText("" + progressCount);
                    sendEmptyMessageDelayed(0, 2400);
                    break;
                case 1:
                    progressBar.setProgress(100);
                    progressBar.setProgress(100);
                    progressValue.setText("100");
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    progressValue.setVisibility(View.GONE);
                    progressCount = -1;
                    removeMessages(0);
                    break;
            }

        };

    };

    /**
     * initTitleBar must run before initViews and sending, because it binds progressValue, which
     * progressUpdater writes. An empty SSID extra ends the screen at once, while deviceInfo must
     * be present because markUsedChannels reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.keeper_camera_resetopenvoice);
        initTitleBar();
        isFailAgain = getIntent().getBooleanExtra("isFailAgain", false);
        deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("deviceInfoNVR");
        softApSsid = (String) ObjectStore.getValue("soft ap ssid");
        ssid = getIntent().getStringExtra("SSID_STR");
        securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);
        configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        ipAddress = getIntent().getStringExtra("STR_IP_STR");
        wifiPassword = getIntent().getStringExtra("SSID_KEY_STR2");
        if (ssid != null && ssid.equals("")) {
            showShortToast(R.string.ShangWeiXuanZewifi);
            finish();
            return;
        }
        initViews();
        executor = Executors.newSingleThreadExecutor();
        threadLock = new Object();
        markUsedChannels();
        // WPS-style mode: it shows the "connecting to router" status and starts listening for the
        // device's UDP broadcast straight away, without any sound.
        if (configWay == 243) {
            connectStatusLayout.setVisibility(View.VISIBLE);
            noHealLayout.setVisibility(View.GONE);
            connectStatusLayout.setVisibility(View.VISIBLE);
            connectStatusImage.setVisibility(View.GONE);
            connectingProgress.setVisibility(View.VISIBLE);
            connectStatusText.setText(getString(R.string.SheBeiZhengZaiDuiJieLYQWIFI));
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(R.string.LianJieWPS);
            startApListener();
        }
        // AP mode: the connectivity receiver is registered before ApConfigSender starts. The
        // sender receives the SSID, password and target IP, and is given mainHandler so that its
        // results arrive there.
        if (configWay == 242) {
            connectStatusLayout.setVisibility(View.VISIBLE);
            noHealLayout.setVisibility(View.GONE);
            connectStatusLayout.setVisibility(View.VISIBLE);
            connectStatusImage.setVisibility(View.GONE);
            connectingProgress.setVisibility(View.VISIBLE);
            connectStatusText.setText(getString(R.string.SheBeiZhengZaiDuiJieLYQWIFI));
            connectivityFilter = new IntentFilter();
            connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            wifiHelper = new WifiAdmin(this);
            registerReceiver(connectivityReceiver, connectivityFilter);
            apConfigurator = new ApConfigSender(this);
            apConfigurator.account = ssid;
            apConfigurator.password = wifiPassword;
            apConfigurator.targetIp = ipAddress;
            apConfigurator.setHandler(mainHandler);
            apConfigurator.start3();
        }
    }

    /**
     * Listens on UDP port 24240. Message 1 cancels the timeout and shows a failure icon. Message 2
     * shows success, stops the players and posts 1000 one second later so that the result is
     * returned.
     */
    public void startApListener() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        smartConfig = new UdpBroadcastListener(24240, wifiManager);
        smartConfig.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        mainHandler.removeCallbacks(timeoutTask);
                        connectStatusLayout.setVisibility(View.VISIBLE);
                        connectStatusImage.setVisibility(View.VISIBLE);
                        connectingProgress.setVisibility(View.GONE);
                        connectStatusText.setText(getString(R.string.LianJieShiBaiQingShuaXZS));
                        connectStatusImage.setImageResource(R.drawable.add_btn_connection_failed);
                        break;
                    case 2:
                        connectStatusLayout.setVisibility(View.VISIBLE);
                        connectStatusImage.setVisibility(View.VISIBLE);
                        connectingProgress.setVisibility(View.GONE);
                        connectStatusText.setText(getString(R.string.SheZhiWiFiCG));
                        connectStatusImage.setImageResource(R.drawable.add_btn_connect_successfully);
                        msg.getData().getString("UID");

                        if (smartConfig != null) {
                            smartConfig.stopListening();
                        }
                        VoiceSender.stopPlayer();
                        if (soundSender != null) {
                            soundSender.running = false;
                        }
                        mainHandler.sendEmptyMessageDelayed(1000, 1000);
                        break;
                }
            }
        });
        smartConfig.startListening();
    }

    /**
     * Binds the views and shows the target network and its password, or a "no password" text when
     * it is empty. It then puts the volume tip into the Chinese or English layout according to
     * UbiaApplication.isChinese().
     */
    private void initViews() {

        animImage = (ImageView) findViewById(R.id.iv_configure_anim);
        animImage.setBackgroundResource(R.drawable.keeper_send_sound_wave);
        animLayout = (RelativeLayout) findViewById(R.id.ll_layout_anim);
        sendSoundTip = (TextView) findViewById(R.id.click_send_sound_wave);
        sendSoundTip2 = (TextView) findViewById(R.id.click_send_sound_wave2);
        animLayout.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root_rel);
        cameraResetText = (TextView) findViewById(R.id.camera_reset1);
        cameraResetText.setOnClickListener(this);
        connectStatusLayout = (RelativeLayout) findViewById(R.id.connect_status_rel);
        connectStatusImage = (ImageView) findViewById(R.id.connect_status_img);
        connectStatusText = (TextView) findViewById(R.id.connect_status_tv);
        connectingProgress = (ProgressBar) findViewById(R.id.connecting_img);
        noHealLayout = (RelativeLayout) findViewById(R.id.none_heal_ll);
        wifiTipsCn = (TextView) findViewById(R.id.wifi_config_tips);
        wifiTipsEn = (TextView) findViewById(R.id.wifi_config_tips2);
        chinaTipsLayout = (LinearLayout) findViewById(R.id.china_tv_ll);
        englishTipsLayout = (LinearLayout) findViewById(R.id.english_tv_ll);
        wifiNameText = (TextView) findViewById(R.id.wifi_name_tv);
        wifiPwdText = (TextView) findViewById(R.id.wifi_pwd_tv);
        wifiNameText.setText("WLAN" + ":" + ssid);
        if (StringUtil.isEmpty(wifiPassword)) {
            wifiPwdText.setText(getString(R.string.MiMa) + getString(R.string.MeiYouMiMa));
        } else {
            wifiPwdText.setText(getString(R.string.MiMa) + wifiPassword);
        }
        SpannableStringBuilder tipsBuilder = new SpannableStringBuilder(getString(R.string.QingDiaoDaShouJiYinLBKJSB));


        if (UbiaApplication.isChinese()) {
            chinaTipsLayout.setVisibility(View.VISIBLE);
            englishTipsLayout.setVisibility(View.GONE);
            wifiTipsCn.setText(tipsBuilder);
        } else {
            chinaTipsLayout.setVisibility(View.GONE);
            englishTipsLayout.setVisibility(View.VISIBLE);
            wifiTipsEn.setText(tipsBuilder);
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
    }

    /**
     * Cancels the pending timeout only on a user retry, so a restart does not leave the old
     * 240-second task running. It clears the run flags and pending progress messages, and binds
     * the progress views again.
     */
    private void resetState() {
        if (restartRequested) {
            mainHandler.removeCallbacks(timeoutTask);
        }
        deviceFound = false;
        configRunning = false;
        configThread = null;
        sending = false;
        progressUpdater.removeMessages(0);
        progressUpdater.removeMessages(1);
        progressUpdater.removeMessages(2);
        progressValue = ((TextView) findViewById(R.id.progress_value_tv));
        progressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
    }

    /**
     * Prepares one run: the animation, the progress ticks and a fresh AP list. It then starts the
     * AP connection listener for the NVR UID, whose online callback starts the actual sending
     * through resultHandler 102.
     */
    private void startSendingSound() {
        resetState();
        sendSoundTip.setText(R.string.ZhengZaiFaSongShengBo);
        sendSoundTip2.setVisibility(View.GONE);
        wifiHelper = new WifiAdmin(this);
        scannedAps = new ArrayList<SWifiAp>();
        waveAnimation = (AnimationDrawable) animImage.getBackground();
        waveAnimation.start();
        progressBar.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        progressUpdater.sendEmptyMessageDelayed(0, 2400);
        progressCount = -1;
        if (deviceInfo != null)
            CPPPPChannelManagement.getInstance().startApConnectionListener(deviceInfo.deviceUid);

        // Each update replaces the whole contents of scannedAps with the list the manager reports.
        WifiApManager.getInstance().setListener(new WifiApListener() {
            @Override
            public void onApListUpdated(List<SWifiAp> list) {
                scannedAps.clear();
                scannedAps.addAll(list);
            }
        });
    }

    /**
     * After a pause that was not a timeout, the sound path clears configRunning and restarts the
     * AP listener. Its online callback then re-enters startConfigure with wasPaused still set. The
     * hub callback is registered again on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (wasPaused && !timedOut) {
            if (configWay != 242 && configWay != 243) {
                configRunning = false;
                configThread = null;
                CPPPPChannelManagement.getInstance().startApConnectionListener(deviceInfo.deviceUid);
            }
        }

        NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {

            public void onDeviceMessage(String deviceUid) {

            }

            public void onDeviceParams(String deviceUid, int arg1, int arg2, int arg3, boolean flag) {

            }

            public void onDeviceStateChanged(String deviceUid, boolean state) {

            }

            public void onOnlineDeviceChanged(String deviceUID, boolean isOnLine, DeviceInfo device) {

            }

            public void onOnlineStatusChanged(String deviceUID, boolean isOnLine, int wifiLevel, int ssType) {

            }

            public void onSnapshot(String deviceUID, int parameterID, Bitmap newPixmap) {

            }

            // Online is forwarded as 102, which starts configuration. Offline is forwarded as 101,
            // which resultHandler ignores.
            @Override
            public void onApListenerStarted(boolean isOnline) {
                connectedToDevice = isOnline;
                if (isOnline) {
                    resultHandler.sendEmptyMessage(102);
                } else {
                    resultHandler.sendEmptyMessage(101);
                }
            }

            public void onConnectStateWithDevice(boolean isOnline, DeviceInfo dev) {

            }

            public void onParamsResult(String deviceUid, String params, boolean success) {

            }

            public void onLoginStateChanged(boolean isOnline) {

            }

            public void onDeviceSwitchChanged(String deviceUid, boolean state) {

            }

            public void onServerStateChanged(boolean isOnline) {

            }

            public void onDeviceSettingChanged(String deviceUid, boolean state) {

            }

            public void onDeviceFlagChanged(String deviceUid, boolean state) {

            }

            @Override
            public void onChildConnectionChanged(DeviceInfo devInfo, int connectionState) {
                pendingDevice = devInfo;
                // Success counts only when connectionState is 5 and the UID matches the one being
                // configured. The matched device's IP fields are copied first, because case 5
                // serializes deviceInfo.
                if (pendingDevice != null && deviceInfo != null && connectionState == 5 && pendingDevice.deviceUid.equals(deviceInfo.deviceUid)) {
                    deviceInfo.setIpText(pendingDevice.getIpText());
                    deviceInfo.setServerIpRaw(pendingDevice.getServerIpRaw());
                    resultHandler.sendEmptyMessage(5);
                    return;
                }
                // Maps the other states: 3 to "already exists" (106), 2 with a device to "added"
                // (103, carrying its channel and uid), and 1 to timeout (104). Everything else,
                // including state 5 for a different UID, becomes failure 105.
                if (connectionState == 3) {
                    deviceFound = false;
                    resultHandler.sendEmptyMessage(106);
                } else if (connectionState == 2 && devInfo != null) {
                    deviceFound = true;
                    Message msg = new Message();
                    msg.what = 103;
                    Bundle b = new Bundle();
                    b.putInt("iChannel", devInfo.getDg());
                    b.putString("iName", devInfo.uid);
                    msg.setData(b);
                    resultHandler.sendMessage(msg);

                } else if (connectionState == 1) {
                    deviceFound = false;
                    resultHandler.sendEmptyMessage(104);
                } else {
                    deviceFound = false;
                    resultHandler.sendEmptyMessage(105);
                }
            }


            @Override
            public void onDeviceResult(boolean a0, com.sylato.bean.DeviceInfo a1) {
            }

            @Override
            public void onDeviceInfoResult(String a0, boolean a1, com.sylato.bean.DeviceInfo a2) {
            }

            @Override
            public void onDeviceAdded(String a0, boolean a1) {
            }

            @Override
            public void onDeviceDeleted(String a0, boolean a1) {
            }

            @Override
            public void onDeviceEdited(String a0, boolean a1) {
            }

            @Override
            public void onDeviceInfo(String a0, boolean a1, int a2, int a3) {
            }

            @Override
            public void onApAccountResult(String a0, String a1, boolean a2) {
            }

            @Override
            public void onChannelReplaced(boolean a0) {
            }

            @Override
            public void onLivePlayStarted(boolean a0) {
            }

            @Override
            public void onDevicePwdEdited(String a0, boolean a1) {
            }

            @Override
            public void onChildConnectionState(String a0, int a1, int a2, int a3, boolean a4) {
            }

            @Override
            public void onChannelChanged(String a0) {
            }

            @Override
            public void onThumbnail(String a0, int a1, android.graphics.Bitmap a2) {
            }
        });
    }

    /**
     * Each call toggles between starting and stopping a run, based on configRunning. The start
     * branch is refused when the password length plus the SSID's byte length reaches 120: a
     * 20-character password with a 100-byte SSID, for example, is rejected.
     */
    @SuppressLint("HandlerLeak")
    private void startConfigure() {
        if ((wifiPassword.length() + ssid.getBytes().length) >= 120) {
            getHelper().showToast(R.string.wifiMingChengHMMZZDBXXY120GZF);
            return;
        }

        // Runs before the branch test, so on the stop branch the config is started and then ended
        // again by StopConfig below.
        WiFiDirectConfig.StartnetConfig("", ssid, wifiPassword, 50000);
        if (configRunning == false) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // The spoken prompt plays on a fresh start, a retry or after a timeout, but not when
            // resuming from a pause.
            if (!wasPaused || restartRequested || timedOut) {
                if (UbiaApplication.isChinese()) {
                    mediaPlayer = MediaPlayer.create(this, R.raw.connecting_ch2);
                } else {
                    mediaPlayer = MediaPlayer.create(this, R.raw.connecting);
                }
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
            }
            int serverIp = WiFiDirectConfig.GetSocketSrcIPAddr();
            String.format("%c%c%c%02x%08x", 61, 48 + ssid.getBytes().length, 48 + wifiPassword.getBytes().length, StringUtil.checksum(ssid, wifiPassword), MediaUtil.normalizeInt(serverIp));
            soundSender.running = true;
            // head is the password's byte length as two hex digits, "08", the password, then the
            // source IP as eight hex digits. body follows the same pattern with the SSID and a
            // zero, so an SSID "Home" gives "0408Home00000000". The fifth argument is ignored by
            // the format.
            final String head = String.format("%02x%02x%s%08x", wifiPassword.getBytes().length, 8, wifiPassword, MediaUtil.normalizeInt(serverIp));
            final String body = String.format("%02x%02x%s%08x", ssid.getBytes().length, 8, ssid, 0, 0);
            adjustVolume();
            sending = true;
            // Repeats one sound cycle while sending stays true: send, wait 2 s, wait 5 s, clear
            // soundSender.running, wait 7 s. That is about 14 seconds plus the send time per
            // cycle. sending is checked between the steps so that a stop ends the loop quickly.
            new Thread() {
                public void run() {
                    synchronized (threadLock) {
                        while (sending) {
                            soundSender.start2(body, head);
                            if (!sending)
                                break;
                            try {
                                sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (!sending || !sending) {
                                break;
                            }
                            try {
                                sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (!sending) {
                                break;
                            }
                            soundSender.running = false;

                            if (!sending) {
                                break;
                            }
                            try {
                                sleep(7000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
            // VoiceSender sends once, 2 seconds after the start, and only if the run has not
            // already been stopped.
            mainHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!sending)
                        return;
                    VoiceSender.sendSsid(ssid, wifiPassword, serverIp);
                }
            }, 2000);
            // The timeout is armed only on the fresh, retry or post-timeout starts. The three
            // flags are then cleared, so a later resume does not post it twice.
            if (!wasPaused || restartRequested || timedOut) {
                mainHandler.postDelayed(timeoutTask, 240000);
            }
            wasPaused = false;
            restartRequested = false;
            timedOut = false;


            // Message 1 only cancels the timeout. Message 2 stops every sender and posts success
            // 1000 one second later.
            WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
            smartConfig = new UdpBroadcastListener(24240, wifiManager);
            smartConfig.setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    switch (msg.what) {
                        case 1:
                            mainHandler.removeCallbacks(timeoutTask);
                            break;
                        case 2:
                            mainHandler.removeCallbacks(timeoutTask);
                            msg.getData().getString("UID");

                            configRunning = false;
                            configThread = null;
                            sending = false;
                            WiFiDirectConfig.StopConfig();
                            if (smartConfig != null) {
                                smartConfig.stopListening();
                            }
                            VoiceSender.stopPlayer();

                            if (soundSender != null) {
                                soundSender.running = false;
                            }

                            mainHandler.sendEmptyMessageDelayed(1000, 1000);
                            break;
                    }

                }
            });

            // Set before the thread starts, so the thread's loop condition is already true when it
            // first runs.
            configRunning = true;
            smartConfig.startListening();
            if (configThread == null) {
                configThread = new Thread() {
                    public void run() {
                        while (configRunning && sending) {
                            try {
                                sleep(32200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                };

            }
            configThread.start();
        } else {
            configRunning = false;
            configThread = null;
            sending = false;
            WiFiDirectConfig.StopConfig();
            if (smartConfig != null) {
                smartConfig.stopListening();
            }
            VoiceSender.stopPlayer();
            if (soundSender != null) {
                soundSender.running = false;
            }
            mainHandler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Returns result 1112 with the NVR UID under dev_uid, so it needs a non-null deviceInfo.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        Bundle b = new Bundle();
        b.putString("dev_uid", deviceInfo.deviceUid);
        data.putExtras(b);
        setResult(1112, data);
        finish();
    }

    /**
     * The Back key is consumed and only opens the exit confirmation, so a run is never left
     * without the stop sequence being offered.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                showExitConfirm();
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Opened by the failed-connect control and by timeoutHandler message 3. Confirming it closes
     * the screen.
     */
    @SuppressLint("HandlerLeak")
    private void showExitDialog() {
        AddDeviceFailedDialog mTipsDialog = new AddDeviceFailedDialog(this, new DialogCallback() {
            @Override
            public void onSure() {
                finish();
            }

            @Override
            public void onSelected(int position) {
            }
        });
        mTipsDialog.show();
    }

    /**
     * Besides the title bar, it binds progressValue, which progressUpdater and resetState use
     * later.
     */
    private void initTitleBar() {
        ImageView img = ((ImageView) findViewById(R.id.back));
        img.setImageResource(R.drawable.selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        progressValue = ((TextView) findViewById(R.id.progress_value_tv));
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.SheBeiWI_FIPD);
    }

    /**
     * The cleanup matches what each mode started. The receiver is unregistered only for 242,
     * because only that path registered it, and the sound path is torn down only if it was
     * started. The AP listener is stopped only when it reported online.
     */
    @Override
    protected void onDestroy() {
        Log.i("wifi", "退出窗口1");
        if (configWay == 242) {
            apConfigurator.stop();
            if (smartConfig != null) {
                smartConfig.stopListening();
            }
            unregisterReceiver(connectivityReceiver);
        } else if (configWay == 243) {
            if (smartConfig != null) {
                smartConfig.stopListening();
            }
        }
        if (soundStarted) {
            sending = false;
            mainHandler.removeCallbacks(timeoutTask);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            configRunning = false;
            configThread = null;
            WiFiDirectConfig.StopConfig();

            if (smartConfig != null) {
                smartConfig.stopListening();
            }
            VoiceSender.stopPlayer();
            if (soundSender != null) {
                soundSender.running = false;
            }
            mainHandler.removeCallbacks(timeoutTask);
            progressUpdater.removeMessages(0);
        }

        if (connectedToDevice) {
            CPPPPChannelManagement.getInstance().stopApConnectionListener(deviceInfo.deviceUid);
        }
        mainHandler.removeCallbacks(timeoutTask);
        finish();

        super.onDestroy();

    }

    /**
     * Stops the senders but leaves the timeout pending and configRunning set, so the timeout can
     * still fire while paused. onResume then clears configRunning to allow a restart.
     */
    @Override
    protected void onPause() {
        if (soundStarted) {
            sending = false;
            WiFiDirectConfig.StopConfig();
            if (smartConfig != null) {
                smartConfig.stopListening();
            }
            VoiceSender.stopPlayer();
            if (soundSender != null) {
                soundSender.running = false;
            }
            wasPaused = true;
        }
        super.onPause();
    }

    /**
     * The first tap on the animation starts a run, and later taps are ignored while soundPending
     * is true. Try-again returns result 1117 with an intent for the reset screen or the Wi-Fi add
     * screen, chosen by ccFlag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_layout_anim:
                soundStarted = true;
                if (!soundPending) {
                    startSendingSound();
                }
                soundPending = true;
                break;
            case R.id.tv_failed_connect:
                soundSender.running = false;
                showExitDialog();
                break;
            case R.id.tryAgainButton:
                Intent intent;
                if (deviceInfo.ccFlag) {
                    intent = new Intent(FastConfigureKeeperNVRChildActivity.this, CameraResetActivity.class);
                } else {
                    intent = new Intent(FastConfigureKeeperNVRChildActivity.this, WIfiAddDeviceActivity.class);
                }
                if (soundSender != null) {
                    soundSender.running = false;
                }
                intent.putExtra("isFailAgain", true);
                setResult(1117, intent);
                finish();
                break;
            case R.id.camera_reset1:
                showNoReceivePopup(soundPending);
                break;

            case R.id.left_ll:
                showExitConfirm();
                break;

            // Calls startConfigure with the bar reset, which stops a running session or starts a
            // new one.
            case R.id.right_image2:
                progressCount = -1;
                startConfigure();
                break;

            default:
                break;
        }
    }

    /**
     * shouldRestart is the caller's soundPending. OK on a pending run restarts sending through
     * startSendingSound with restartRequested set, and otherwise only restores the "tap to send"
     * text.
     */
    private void showNoReceivePopup(final boolean shouldRestart) {

        progressUpdater.removeMessages(2);
        View view = LayoutInflater.from(this).inflate(R.layout.no_recive_pop, null);
        noReceivePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 取消按钮
        Button cancelButton = (Button) view.findViewById(R.id.sound_cancel);
        // 确定按钮
        Button okButton = (Button) view.findViewById(R.id.sound_ok);
        if (shouldRestart) {
            okButton.setText(R.string.ZhongShi);
        } else {
            okButton.setText(R.string.QueDing);
        }
        // 取消按钮
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After a timeout, closing without retrying also clears soundPending, so the next
                // tap on the animation starts a new run.
                if (!shouldRestart || timedOut) {
                    sendSoundTip.setText(R.string.DianJi);
                    sendSoundTip2.setText(R.string.FaSongShengBo);
                    sendSoundTip2.setVisibility(View.VISIBLE);
                }
                if (timedOut) {
                    timedOut = false;
                    soundPending = false;
                }
                noReceivePopup.dismiss();
            }
        });

        // 确定按钮
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shouldRestart) {
                    timedOut = false;
                    restartRequested = true;
                    startSendingSound();
                    noReceivePopup.dismiss();
                } else {
                    sendSoundTip.setText(R.string.DianJi);
                    sendSoundTip2.setText(R.string.FaSongShengBo);
                    sendSoundTip2.setVisibility(View.VISIBLE);
                    noReceivePopup.dismiss();
                }
            }
        });

        ImageView img = (ImageView) view.findViewById(R.id.dismess_outside);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!shouldRestart || timedOut) {
                    sendSoundTip.setText(R.string.DianJi);
                    sendSoundTip2.setText(R.string.FaSongShengBo);
                    sendSoundTip2.setVisibility(View.VISIBLE);
                }
                if (timedOut) {
                    timedOut = false;
                    soundPending = false;
                }
                noReceivePopup.dismiss();
            }
        });
        noReceivePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Joins the target network, as WPA unless securityMode is 0, in which case it joins as an open
     * network.
     */
    private void sendWifiCredentials() {
        if (securityMode != 0) {
            wifiHelper.connect(ssid, wifiPassword, WifiAdmin.WifiCipherType.WIFICIPHER_WPA);
        } else {
            wifiHelper.connect(ssid, wifiPassword, WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS);
        }
    }

    /**
     * WIFI列表的提示框
     */
    private void showWifiListDialog(final String[] name, final SWifiAp[] aps) {
        // Lists the device's networks, and picking one opens a password dialog whose hint is that
        // SSID. Cancelling either dialog, or pressing its cancel button, finishes the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择WIFI");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        builder.setItems(name, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, final int which) {
                if (aps != null) {
                    timeoutHandler.sendEmptyMessage(1);

                    final AlertDialog dia = new AlertDialog.Builder(new ContextThemeWrapper(FastConfigureKeeperNVRChildActivity.this, R.style.HoloAlertDialog)).create();
                    dia.setCanceledOnTouchOutside(false);
                    dia.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dia.setTitle(R.string.SheZhiWIFIMM);
                    dia.setIcon(android.R.drawable.ic_menu_more);
                    LayoutInflater inflater = dia.getLayoutInflater();
                    View view = inflater.inflate(R.layout.wifi_security_code, null);
                    dia.setView(view);
                    final EditText pwdInput = (EditText) view.findViewById(R.id.edtNewPassword);
                    pwdInput.setHint(name[which]);
                    Button ok_button = (Button) view.findViewById(R.id.btnOK);
                    Button cancel_button = (Button) view.findViewById(R.id.btnCancel);

                    ok_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String pwd = pwdInput.getText().toString();
                            Log.i("wifi", "ssid:" + name[which]);
                            Log.i("wifi", "pwd:" + (pwd.length() == 0 ? "" : "***"));
                            timeoutHandler.sendEmptyMessage(1);



                            if (pwd.length() != 0) {

                                dia.dismiss();

                            } else {
                                dia.dismiss();
                            }
                        }
                    });
                    cancel_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dia.dismiss();
                            finish();
                        }
                    });
                    dia.show();

                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Message 3 shows the failure dialog. Message 1 is sent around the Wi-Fi list handling.
     */
    private Handler timeoutHandler = new ExitHandler();

    /**
     * Handles Back inside dialogs by opening the same exit confirmation, and lets other keys
     * through.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showExitConfirm();
                return true;
        }
        return false;
    }

    private class ExitHandler extends Handler {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    Thread ct = Thread.currentThread();
                    if (ct.isInterrupted()) {
                        return;
                    }
                    break;
                case 3:

                    showExitDialog();

                    break;
            }
        }
    }

    /**
     * Sets the music stream to half of its maximum, truncated to an int: a maximum of 15 gives 7.
     */
    public void adjustVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (maxVolume * 0.5f), 0);// 最大音量的一半
    }

    /**
     * Confirming runs the full stop sequence and closes the screen. Cancelling leaves the run
     * going.
     */
    private void showExitConfirm()
    {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.JingGao))
                .setMessage(getText(R.string.ZhengZaiLianJieSheBeiZSFFH))
                .setPositiveButton(getText(R.string.QueDing),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                stopConfigAndFinish();

                            }
                        })
                .setNegativeButton(getText(R.string.QuXiao),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
    }

    /**
     * Tears down the sound path only if it was started, cancelling the timeout too, and always
     * finishes the screen.
     */
    public void stopConfigAndFinish() {
        if (soundStarted) {
            if (exitDialog != null) {
                exitDialog.dismiss();
            }
            configRunning = false;
            configThread = null;
            WiFiDirectConfig.StopConfig();
            sending = false;

            if (smartConfig != null) {
                smartConfig.stopListening();
            }
            VoiceSender.stopPlayer();
            if (soundSender != null) {
                soundSender.running = false;
            }
            mainHandler.removeCallbacks(timeoutTask);
        }
        finish();

    }
}
