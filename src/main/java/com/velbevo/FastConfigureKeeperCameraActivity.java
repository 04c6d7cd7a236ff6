/*
 * Runs the screen that hands Wi-Fi credentials to a camera and waits for it to come online. The
 * entry way from the intent picks the route. Ways 243 and 250 listen for a UDP report and search
 * the LAN. Ways 242 and 247 use the AP config sender or a LAN search on the camera's own network.
 * Any other way sends the SSID and password by smart config, a multicast discovery loop and sound
 * while polling the LAN. Three handlers share the work, and most success paths take searchLock,
 * clear the shared running flag, stop every sender and call onDeviceFound, which leads through
 * message 999 to either a direct database add or the device-info screen.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.my.IOTC.UBICAPIs;
import com.sylato.discovery.DiscoveryClient;
import com.tj24.easywifi.wifi.WifiConnectListener;
import com.tj24.easywifi.wifi.WifiHelper;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.P4PSearchResult;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.AddDeivceConfigureActivity;
import com.sylato.CameraResetActivity;
import com.sylato.CameraSession;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.PushTagManager;
import com.sylato.manager.callback.UserActionCallback;
import com.sylato.util.ApConfigSender;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.DeviceNameUtil;
import com.sylato.util.LanSearcher;
import com.sylato.util.MediaUtil;
import com.sylato.util.ObjectStore;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.UdpBroadcastListener;
import com.sylato.util.VoiceSender;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiUtils;
import com.sylato.widget.AddDeviceFailedDialog;
import com.sylato.yilianap.VelbeVoApResetActivity;
import com.sylato.yilianap.VelbeVoVoiceWaveActivity;
import com.j.listener.WifiApListener;
import com.j.wifi.WifiApManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;


/**
 * The activity is both the UI and the callback target for Wi-Fi, IOTC and dialog-key events.
 * uiHandler drives the LAN-search polling, the timeout and the animation refresh. mainHandler
 * takes results from the LAN searcher and the AP sender, and it also runs the final hand-off.
 * progressHandler ticks the progress bar used by the layout without the UI flags.
 */
@SuppressLint("HandlerLeak")
public class FastConfigureKeeperCameraActivity extends BaseActivity implements DialogInterface.OnKeyListener, View.OnClickListener,
        IRegisterIOTCListener, UserActionCallback {
    /**
     * Built in onCreate on port 24220 before any branch runs, because startLanSearch and the
     * polling in msgLanSearchResult call start5 on it. Its results arrive at mainHandler as
     * message 17.
     */
    LanSearcher lanSearcher;
    MediaPlayer mediaPlayer;
    /**
     * Written by the worker thread started for msgLanSearch and read on the UI thread in
     * msgLanSearchResult. It stays null until the first IOTC LAN search returns.
     */
    st_LanSearchInfo[] lanSearchResults = null;
    WifiHelper wifiHelper;

    String timeText = "04:00";
    int timeSeconds = 240;
    /**
     * Picks the provisioning route in onCreate, onResume, onDestroy and message 999. The default
     * of -1, or any value other than 242, 243, 247 and 250, takes the sound/smart-config branch.
     */
    private int enterConfigWay = -1;
    AVIOCTRLDEFs.SWifiAp[] wifiAps;
    String[] wifiSsids;
    private TextView clickSendSoundWave;
    private TextView cameraReset1;
    private WifiAdmin wifiAdmin;

    /**
     * Target network credentials taken from the intent. sendWifiConfig calls getBytes on both, so
     * both must be non-null whenever the sound branch runs.
     */
    String ssid = "", wifiPassword = "";
    /**
     * ipAddr and ipInt come from the intent and are only passed on to the AP config sender as
     * targetIp and wifiType.
     */
    private String softApSsid = "", ipAddr;
    private int ipInt = 0;

    private TextView progressValueTv;
    private ProgressBar progressBar;
    private LinearLayout progressLayout;
    private RelativeLayout animLayout;
    private ImageView soundWaveImg, connectStatusImg;
    private ProgressBar connectingImg;
    private TextView clickSendSoundWave2, connectStatusTv;

    /**
     * soundStarted is set by a tap on the animation area and gates a second startSoundConfig.
     * configuring gates the sender shutdown in onPause, onDestroy and exitConfig. soundRetry and
     * timedOut force the connecting audio and the timeout to be re-armed. pausedConnecting lets
     * onResume restart a broadcast that onPause stopped. netConnected makes the lost-network toast
     * show once.
     */
    private boolean soundStarted,
            newApDirectWay,
            configuring,
            soundRetry,
            timedOut,
            pausedConnecting,
            netConnected;

    /**
     * running is the flag that every worker loop and success path checks, and the first success
     * path to clear it wins. done records that sendWifiConfig has already started, so the next
     * call to sendWifiConfig stops instead of starting again.
     */
    boolean connectingWifi = false,
            connectingStop = false,
            done = false,
            running = false;

    /**
     * The connectivity receiver ignores every broadcast until mainHandler message 1111 sets this
     * flag.
     */
    private boolean wifiReceiverActive;
    private int addType;
    /**
     * Starts at -1 so the first progress tick shows 0.
     */
    private int progress = -1;
    private AnimationDrawable soundAnim;
    private LinearLayout wifiTvLayout, englishTipsLayout, chinaTipsLayout;
    private View wlanTv;
    private TextView wifiConfigTips, wifiConfigTips2, wifiNameTv, wifiPwdTv, connectStatusTv2, tryAgainTv, otherConnectTv;
    private RelativeLayout rootLayout, connectStatusLayout, noneHealLayout;
    private View connectBtnLayout;
    private int securityMode;
    private ApConfigSender softApHelper;
    private GifImageView loadingGif;
    private AlertDialog dialog;
    private int receiveMessageCount;
    /**
     * Held by the discovery loop for its whole life. A second sendWifiConfig therefore queues a
     * loop that waits until the previous one sees running cleared and exits.
     */
    private Object lock;
    UdpBroadcastListener broadcastListener;
    /**
     * uiHandler message codes. msgLanSearch starts one blocking IOTC search on a thread, and
     * msgLanSearchResult checks the results and re-polls every 3 s while running.
     */
    private final int msgLanSearch = 2457;
    private final int msgLanSearchResult = 2440;
    private CameraSession cameraSession;

    private String scanResult;
    private DiscoveryClient discoveryClient = new DiscoveryClient();
    private ArrayList<AVIOCTRLDEFs.SWifiAp> wifiApList = null;
    /**
     * Filled on the UI thread by mainHandler message 17, with each UID added once, and scanned
     * from the executor thread in startLanSearch.
     */
    private List<LanSearchResult> lanResults = new ArrayList<>();
    /**
     * Serialises the success paths (LAN poll, WPS report, broadcast report and background search)
     * so that only one of them clears running and calls onDeviceFound.
     */
    private Object searchLock = new Object();
    /**
     * The default is replaced in onCreate by the intent extra, which is null when the extra is
     * absent. The value is stored with the device in message 999.
     */
    private String hotDotPassword = "88886666";
    private boolean foundDevice;

    Handler uiHandler = new ConnectStepHandler();
    private IntentFilter connectivityFilter;
    private Intent configIntent;
    private int socketSrcIp;
    private String smartHeader;
    private String multiCastKey, multiCastSsid;
    private PopupWindow noReceivePopup, privateDialogPopup;
    private boolean showFailMore;
    /**
     * The timeout for the UI-flag layouts, 120000 ms or two minutes, posted as uiHandler message
     * 123. connectRetry limits how many successful joins in reconnectWifi trigger a LAN search;
     * with 21, connects 1 through 20 trigger one and the 21st onward do not.
     */
    private int timeoutMs = 120000;
    private int connectRetry = 21, searchDelayMs = 5000;
    private int connectCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds with any of the four UI flags (isVelbevoUi, isOemUi, isPartnerUi, isCseeUi) use
        // the newer layout. The rest of the class branches on the same flags, because views such
        // as connect_btn_ll are looked up only for them.
        if (DeviceFeatureFlags.isVelbevoUi() || DeviceFeatureFlags.isOemUi() || DeviceFeatureFlags.isPartnerUi() || DeviceFeatureFlags.isCseeUi()) {
            setContentView(R.layout.velbevo_camera_connect_activity);
        } else {
            setContentView(R.layout.keeper_camera_resetopenvoice);
        }
        initTitleBar();

        // All provisioning inputs come from intent extras or ObjectStore. Missing string extras
        // leave the fields null, and missing int extras leave -1.
        showFailMore = getIntent().getBooleanExtra("isShowFailMore", false);
        softApSsid = (String) ObjectStore.getValue("soft ap ssid");
        ssid = getIntent().getStringExtra("SSID_STR");
        wifiPassword = getIntent().getStringExtra("SSID_KEY_STR2");
        securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);
        scanResult = getIntent().getStringExtra("SCANRESULT_STR");
        hotDotPassword = getIntent().getStringExtra("hotDotPassWord");
        newApDirectWay = getIntent().getBooleanExtra("isNewApDirectWay", false);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        ipInt = getIntent().getIntExtra("INT_IP_STR", -1);
        ipAddr = getIntent().getStringExtra("STR_IP_STR");
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);

        soundWaveImg = (ImageView) findViewById(R.id.iv_configure_anim);
        soundWaveImg.setBackgroundResource(R.drawable.keeper_send_sound_wave);
        animLayout = (RelativeLayout) findViewById(R.id.ll_layout_anim);
        clickSendSoundWave = (TextView) findViewById(R.id.click_send_sound_wave);
        clickSendSoundWave2 = (TextView) findViewById(R.id.click_send_sound_wave2);
        animLayout.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root_rel);
        cameraReset1 = (TextView) findViewById(R.id.camera_reset1);
        cameraReset1.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
        connectStatusLayout = (RelativeLayout) findViewById(R.id.connect_status_rel);
        connectStatusImg = (ImageView) findViewById(R.id.connect_status_img);
        connectStatusTv = (TextView) findViewById(R.id.connect_status_tv);
        connectingImg = (ProgressBar) findViewById(R.id.connecting_img);
        noneHealLayout = (RelativeLayout) findViewById(R.id.none_heal_ll);
        wifiConfigTips = (TextView) findViewById(R.id.wifi_config_tips);
        wifiConfigTips2 = (TextView) findViewById(R.id.wifi_config_tips2);
        chinaTipsLayout = (LinearLayout) findViewById(R.id.china_tv_ll);
        englishTipsLayout = (LinearLayout) findViewById(R.id.english_tv_ll);
        wifiNameTv = (TextView) findViewById(R.id.wifi_name_tv);
        wifiPwdTv = (TextView) findViewById(R.id.wifi_pwd_tv);
        wifiNameTv.setText("WLAN:" + ssid);
        wlanTv = findViewById(R.id.wlan_tv);
        // Shows the password, or the no-password string when it is empty. StringUtil.isEmpty is
        // used here and in connectWifi so that an empty and a null password are treated alike.
        if (StringUtil.isEmpty(wifiPassword)) {
            wifiPwdTv.setText(getString(R.string.MiMa) + getString(R.string.MeiYouMiMa));
        } else {
            wifiPwdTv.setText(getString(R.string.MiMa) + wifiPassword);
        }
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getString(R.string.QingDiaoDaShouJiYinLBKJSB));
        if (UbiaApplication.isChinese()) {
            chinaTipsLayout.setVisibility(View.VISIBLE);
            englishTipsLayout.setVisibility(View.GONE);
            wifiConfigTips.setText(stringBuilder);
        } else {
            chinaTipsLayout.setVisibility(View.GONE);
            englishTipsLayout.setVisibility(View.VISIBLE);
            wifiConfigTips2.setText(stringBuilder);
        }
        // Created before any branch can call sendWifiConfig, whose discovery loop synchronises on
        // it.
        lock = new Object();
        AppLog.log("  配置连接 WI-FI    mSsid: " + ssid + "     key： ***   enterType：" + enterConfigWay);
        lanSearcher = new LanSearcher(24220);
        lanSearcher.setHandler(mainHandler);
        // Ways 243 and 250 only wait for the camera. startWpsListen sets running and listens on
        // UDP 24240, while the executor search and the IOTC search poll look for the scanned UID.
        if (enterConfigWay == 243 || enterConfigWay == 250) {
            if (DeviceFeatureFlags.isVelbevoUi() || DeviceFeatureFlags.isOemUi() || DeviceFeatureFlags.isPartnerUi() || DeviceFeatureFlags.isCseeUi()) {
                connectBtnLayout = findViewById(R.id.connect_btn_ll);
                connectBtnLayout.setVisibility(View.GONE);
            }
            connectStatusLayout.setVisibility(View.VISIBLE);
            noneHealLayout.setVisibility(View.GONE);
            connectStatusLayout.setVisibility(View.VISIBLE);
            connectStatusImg.setVisibility(View.GONE);
            connectingImg.setVisibility(View.VISIBLE);
            connectStatusTv.setText(getString(R.string.SheBeiZhengZaiDuiJieLYQWIFI));
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(R.string.LianJieWPS);
            startWpsListen();
            startLanSearch();
            uiHandler.sendEmptyMessage(msgLanSearch);
        } else if (enterConfigWay == 242 || enterConfigWay == 247) {
            if (DeviceFeatureFlags.isCseeUi()) {
                connectRetry = 4;
                timeoutMs = 21000;
            }
            showConnectingState();
        } else {
            if (DeviceFeatureFlags.isVelbevoUi() || DeviceFeatureFlags.isOemUi() || DeviceFeatureFlags.isPartnerUi() || DeviceFeatureFlags.isCseeUi()) {
                wlanTv = findViewById(R.id.wlan_tv);
                connectStatusTv2 = (TextView) findViewById(R.id.connect_status_tv2);
                wifiTvLayout = (LinearLayout) findViewById(R.id.wifi_tv_ll);
                wifiTvLayout.setVisibility(View.VISIBLE);
                if (DeviceFeatureFlags.isCseeUi()) {
                    wifiTvLayout.setVisibility(View.GONE);
                    connectingImg.setVisibility(View.GONE);
                }
                connectStatusTv2.setVisibility(View.GONE);
                connectStatusLayout.setVisibility(View.VISIBLE);
                noneHealLayout.setVisibility(View.GONE);
                connectStatusLayout.setVisibility(View.VISIBLE);
                connectStatusImg.setVisibility(View.GONE);
                connectingImg.setVisibility(View.VISIBLE);
                connectStatusTv.setText(getString(R.string.ZhengZaiLianJieWIFIQSH));
                connectBtnLayout = findViewById(R.id.connect_btn_ll);
                connectBtnLayout.setVisibility(View.GONE);
                tryAgainTv = (TextView) findViewById(R.id.try_again_tv);
                otherConnectTv = (TextView) findViewById(R.id.other_connect_tv);
                tryAgainTv.setOnClickListener(this);
                otherConnectTv.setOnClickListener(this);
                // Marks this screen as broadcasting, so onPause, onDestroy and exitConfig stop the
                // smart-config, discovery, sound and LAN senders.
                configuring = true;
                // soundStarted is still false at this point, because only onClick sets it and a
                // click cannot run before onCreate returns.
                if (!soundStarted) {
                    startSoundConfig();
                }
                // Asks the phone to join the target network too. Its failure and disconnect
                // callbacks fall back to another IOTC LAN search.
                connectWifi();
                int loadingGifRes = DeviceIconRes.getWifiAnimationIcon();
                if (loadingGifRes > 0) {
                    connectingImg.setVisibility(View.GONE);
                    loadingGif = (GifImageView) findViewById(R.id.loading_img_gif);
                    loadingGif.setVisibility(View.VISIBLE);
                    loadingGif.setImageResource(loadingGifRes);
                    if (DeviceFeatureFlags.isCseeUi()) {
                        // Message 1044737 re-applies the loading GIF every 20000 ms while running
                        // is true. Removing it first keeps a single chain of these messages
                        // pending.
                        uiHandler.removeMessages(1044737);
                        int configAnimRes = DeviceIconRes.getWifiAnimationIcon();
                        loadingGif.setImageResource(configAnimRes);
                        uiHandler.sendEmptyMessageDelayed(1044737, 20000L);
                    }
                } else {
                    connectingImg.setVisibility(View.VISIBLE);
                }
            }
            // Starts the executor search, which needs a non-empty scanResult, and the IOTC search
            // poll side by side. Either of them can report the device first.
            startLanSearch();
            uiHandler.sendEmptyMessage(msgLanSearch);
        }
        // A BLE scan is started for every entry way.
        com.clj.ble.BleManager.getInstance().startScan();
    }

    /**
     * Shows the connecting state for ways 242 and 247. For 247 it searches only when the phone is
     * already on the camera's network. For 242 it registers the connectivity receiver and starts
     * the AP config sender. The UI-flag layouts also arm the timeout, message 123.
     */
    public void showConnectingState() {
        connectStatusLayout.setVisibility(View.VISIBLE);
        noneHealLayout.setVisibility(View.GONE);
        connectStatusLayout.setVisibility(View.VISIBLE);
        connectStatusImg.setVisibility(View.GONE);
        connectingImg.setVisibility(View.VISIBLE);
        connectStatusTv2 = (TextView) findViewById(R.id.connect_status_tv2);
        connectStatusTv.setText(getString(R.string.SheBeiZhengZaiDuiJieLYQWIFI));
        // The phone's current SSID must contain the literal "IPC_" before the LAN search starts
        // for way 247. Otherwise only the timeout is armed.
        if (enterConfigWay == 247) {
            if (new WifiAdmin(this).getCurrentSsid().contains("IPC_")) {
                startLanSearch();
                uiHandler.sendEmptyMessage(msgLanSearch);
            }
        } else {
            // The connectivity receiver and the soft AP sender are used only outside way 247.
            // onDestroy unregisters the receiver for way 242.
            connectivityFilter = new IntentFilter();
            connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            wifiAdmin = new WifiAdmin(this);
            registerReceiver(wifiReceiver, connectivityFilter);
            softApHelper = new ApConfigSender(this);
            softApHelper.account = ssid;
            softApHelper.password = wifiPassword;
            softApHelper.targetIp = ipAddr;
            softApHelper.wifiType = ipInt;
            softApHelper.setHandler(mainHandler);
            // The sender reports back through mainHandler, where message 1118495 carries the
            // device UID and 1111 activates the receiver and the phone-side reconnect.
            softApHelper.start3();
        }
        if (DeviceFeatureFlags.isVelbevoUi() || DeviceFeatureFlags.isOemUi() || DeviceFeatureFlags.isPartnerUi() || DeviceFeatureFlags.isCseeUi()) {
            wlanTv = findViewById(R.id.wlan_tv);
            connectBtnLayout = findViewById(R.id.connect_btn_ll);
            connectBtnLayout.setVisibility(View.GONE);
            tryAgainTv = (TextView) findViewById(R.id.try_again_tv);
            otherConnectTv = (TextView) findViewById(R.id.other_connect_tv);
            tryAgainTv.setOnClickListener(this);
            otherConnectTv.setOnClickListener(this);
            connectStatusTv.setText("");
            // timeoutMs was already lowered in onCreate for isCseeUi, so message 123 fires after
            // 21 s there and after 120 s otherwise, unless showConfigSuccess or onPause removes it
            // first.
            uiHandler.sendEmptyMessageDelayed(123, timeoutMs);
            int loadingGifRes = DeviceIconRes.getWifiAnimationIcon();
            if (loadingGifRes > 0) {
                connectingImg.setVisibility(View.GONE);
                loadingGif = (GifImageView) findViewById(R.id.loading_img_gif);
                loadingGif.setVisibility(View.VISIBLE);
                loadingGif.setImageResource(loadingGifRes);
                if (DeviceFeatureFlags.isCseeUi()) {
                    int configAnimRes = DeviceIconRes.getWifiAnimationIcon();
                    loadingGif.setImageResource(configAnimRes);
                    uiHandler.removeMessages(1044737);
                    uiHandler.sendEmptyMessageDelayed(1044737, 20000);
                }
            } else {
                connectingImg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Steps the LAN-search polling, the failure timeout (123) and the GIF refresh (1044737) on the
     * main thread. Messages 2 and 3 stop the sound animation or show the failure dialog.
     */
    private class ConnectStepHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // IOTC_Lan_Search blocks for up to 3000 ms, so it runs on a new thread. The array
                // is written from there and msgLanSearchResult is posted back to the UI thread.
                case msgLanSearch:
                    new Thread() {
                        @Override
                        public void run() {
                            int[] nLanPort = new int[32];
                            lanSearchResults = UBICAPIs.IOTC_Lan_Search(nLanPort, 3000);
                            AppLog.info("", "===>>>>IOTC_Lan_Search2 ");
                            uiHandler.sendEmptyMessage(msgLanSearchResult);
                        }
                    }.start();
                    break;
                // Matches with scanResult.contains(UID), so a scanned string that holds the UID
                // inside longer text still matches. For example, scanResult "XYZ:ABC123" matches
                // UID "ABC123".
                case msgLanSearchResult:
                    if (lanSearchResults != null && lanSearchResults.length > 0) {
                        int count = lanSearchResults.length;
                        for (int i = 0; i < count; i++) {
                            st_LanSearchInfo searchInfo = lanSearchResults[i];
                            P4PSearchResult p2psearchinfo = new P4PSearchResult(new String(searchInfo.UID).trim(), new String(searchInfo.IP).trim(), searchInfo.port);
                            AppLog.info("", "===>>>>IOTC_Lan_Search2:UID=" + p2psearchinfo.UID + "   scanResult:" + scanResult);
                            if (scanResult != null && p2psearchinfo.UID != null && scanResult.contains(p2psearchinfo.UID)) {
                                synchronized (searchLock) {
                                    AppLog.log("搜索网络添加设备成功！");
                                    AppLog.log(" 搜索网络添加设备成功 >>>>>>>>> mDone:" + done + "    mRunning:" + running);
                                    // Inside searchLock, a cleared running flag means another path
                                    // has already handled success, so this report is dropped.
                                    if (!running) {
                                        return;
                                    }
                                    done = false;
                                    running = false;
                                    WiFiDirectConfig.StopConfig();
                                    if (broadcastListener != null) {
                                        broadcastListener.stopListening();
                                    }
                                    if (lanSearcher != null) {
                                        lanSearcher.stop();
                                    }
                                    VoiceSender.stopPlayer();
                                    if (discoveryClient != null) {
                                        DiscoveryClient.running = false;
                                    }
                                    // Clears every queued message on all three handlers, including
                                    // the next 3 s poll and the timeout. Success is then shown on
                                    // the UI thread.
                                    clearHandlers();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showConfigSuccess();
                                            onDeviceFound(scanResult);
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                    }
                    // When running is false, polling stops. The same check ends polling after a
                    // timeout, after a pause or after another path's success.
                    if (!running) {
                        uiHandler.removeMessages(msgLanSearchResult);
                        return;
                    }
                    if (isDestroyed()) {
                        uiHandler.removeMessages(msgLanSearchResult);
                        return;
                    }
                    // Triggers another LAN searcher round and re-checks in 3000 ms. That re-check
                    // reads the same lanSearchResults array, and only a new msgLanSearch refreshes
                    // it.
                    lanSearcher.start5();
                    uiHandler.sendEmptyMessageDelayed(msgLanSearchResult, 3000);
                    break;
                // Timeout for the UI-flag layouts. It stops whatever the entry way started (the AP
                // sender for 242, the broadcast channels otherwise) and the LAN polling, then
                // shows the failure view.
                case 123:
                    uiHandler.removeMessages(1044737);
                    uiHandler.removeMessages(123);
                    TextView view = ((TextView) findViewById(R.id.title));
                    view.setText(R.string.WIFIPeiZhiSB);
                    // timedOut stops onResume from restarting the broadcast and makes the next
                    // sendWifiConfig replay the audio. pausedConnecting is cleared for the same
                    // reason.
                    timedOut = true;
                    pausedConnecting = false;
                    done = false;
                    running = false;
                    if (enterConfigWay == 242) {
                        if (softApHelper != null) {
                            softApHelper.stop();
                        }
                        connectStatusTv2.setVisibility(View.GONE);
                    } else {
                        WiFiDirectConfig.StopConfig();
                        if (broadcastListener != null) {
                            broadcastListener.stopListening();
                        }
                        VoiceSender.stopPlayer();
                        if (discoveryClient != null) {
                            DiscoveryClient.running = false;
                        }
                    }
                    if (lanSearcher != null) {
                        lanSearcher.stop();
                    }
                    uiHandler.removeMessages(msgLanSearchResult);
                    connectStatusLayout.setVisibility(View.VISIBLE);
                    connectStatusImg.setVisibility(View.VISIBLE);
                    connectingImg.setVisibility(View.GONE);
                    connectStatusTv.setText(getString(R.string.WIFIPeiZhiSB));
                    connectStatusImg.setImageResource(DeviceIconRes.getDeviceOfflineIcon());
                    connectBtnLayout.setVisibility(View.GONE);
                    if (loadingGif != null) {
                        loadingGif.setVisibility(View.GONE);
                    }
                    showConfigFailed();
                    break;
                // Animation refresh. It re-applies the GIF only while running, and only the
                // isCseeUi build re-posts it every 20000 ms.
                case 1044737:
                    uiHandler.removeMessages(1044737);
                    if (running) {
                        int loadingGifRes = DeviceIconRes.getWifiAnimationIcon();
                        if (loadingGifRes > 0) {
                            loadingGif = (GifImageView) findViewById(R.id.loading_img_gif);
                            loadingGif.setVisibility(View.VISIBLE);
                            loadingGif.setImageResource(loadingGifRes);
                            if (DeviceFeatureFlags.isCseeUi()) {
                                int configAnimRes = DeviceIconRes.getWifiAnimationIcon();
                                loadingGif.setImageResource(configAnimRes);
                                uiHandler.sendEmptyMessageDelayed(1044737, 20000);
                            }
                        }
                    }
                    break;
                case 1:
                    Thread.currentThread().isInterrupted();
                    break;
                // Stops the sound animation and removes progressTask. soundAnim is assigned only
                // in startSoundConfig on layouts without the UI flags.
                case 2:
                    soundAnim.stop();
                    uiHandler.removeCallbacks(progressTask);
                    break;
                case 3:
                    DiscoveryClient.running = false;
                    showFailedDialog();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Used only on way 242, where showConnectingState registers it and onDestroy unregisters it.
     * Once message 1111 activates it, it treats the phone rejoining the target SSID as the point
     * to start WPS listening and the LAN searches.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (wifiReceiverActive == false) {
                    return;
                }
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                WifiAdmin adm = new WifiAdmin(FastConfigureKeeperCameraActivity.this);
                NetworkInfo info = cm.getActiveNetworkInfo();

                // Skips SSID strings of two characters or fewer, so events with no usable current
                // SSID are ignored.
                if (adm.getCurrentSsid().length() > 2) {
                    String ssidNow = adm.getCurrentSsid();
                    AppLog.log("mWiFiConnectionInterface>>>>>>canReciveMessageCount:" + receiveMessageCount + "  isNetConnect:" + netConnected + "  mWifiSSID:" + ssidNow + "   mSsid: " + ssid + "  key:***");
                    if (info != null) {
                        if (info.isConnected()) {
                            netConnected = true;
                            // Back on the target network: closes the child started with request
                            // 4081, starts WPS listening through message 404, and restarts both
                            // LAN searches.
                            if (ssidNow.equals(ssid)) {
                                connectingWifi = false;
                                connectingStop = true;
                                FastConfigureKeeperCameraActivity.this.finishActivity(4081);
                                mainHandler.sendEmptyMessage(404);
                                uiHandler.sendEmptyMessage(msgLanSearchResult);
                                startLanSearch();
                            }
                        } else {
                            if (ssidNow.equals(ssid) && !StringUtil.isEmpty(ssidNow)) {
                                connectingWifi = false;
                                connectingStop = true;
                                FastConfigureKeeperCameraActivity.this.finishActivity(4081);
                                mainHandler.sendEmptyMessage(404);
                                uiHandler.sendEmptyMessage(msgLanSearchResult);
                                startLanSearch();
                                connectingWifi = false;
                                connectingStop = true;
                            }
                            // A connectivity drop after the network was up shows one toast.
                            // netConnected then resets, so a repeated drop stays silent until the
                            // network comes up again.
                            if (netConnected == true) {
                                Toast.makeText(FastConfigureKeeperCameraActivity.this, getString(R.string.WangLuoLianJieBuKeY), Toast.LENGTH_LONG).show();
                                netConnected = false;
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Asks the Wi-Fi helper to join ssid. Failure, disconnect and device-connected callbacks each
     * post msgLanSearch, so the IOTC search keeps trying. The connected callback does nothing.
     */
    public void connectWifi() {
        connectingWifi = true;
        AppLog.log("mWiFiConnectionInterface>>>>>>connectCount:0  connectingStop:" + connectingStop + "  connectingWiFI:" + connectingWifi + "  mSsid:" + ssid + "   key:***");
        if (wifiHelper == null) {
            wifiHelper = new WifiHelper(this);
        }
        // Security type 1 is used for an empty or null password and 3 for a non-empty one. For
        // example, "" gives 1 and "abc" gives 3.
        int security = 1;
        if (wifiPassword != null && (wifiPassword.length() > 0 || !wifiPassword.isEmpty())) {
            security = 3;
        }
        wifiHelper.connect(ssid, wifiPassword, security, new WifiConnectListener() {
            @Override
            public void onWifiConnected(String wifiSsid, String bssid) {

            }

            @Override
            public void onFail(int errorCode) {
                AppLog.log("======wifi connect onFail ");
                uiHandler.sendEmptyMessage(msgLanSearch);
            }

            @Override
            public void onWifiDisConnected() {
                AppLog.log("======wifi onWifiDisConnected ");
                if (!StringUtil.isEmpty(ssid)) {
                    uiHandler.sendEmptyMessage(msgLanSearch);
                }
            }

            @Override
            public void onDeviceConnected() {
                AppLog.log("======wifi onDeviceConnected ");
                if (!StringUtil.isEmpty(ssid)) {
                    uiHandler.sendEmptyMessage(msgLanSearch);
                }
            }
        });
    }

    /**
     * Called on the UI thread once a success path has claimed the result. Matching is
     * case-insensitive against the device list: a known UID asks whether to replace the device,
     * and a new UID goes to startConfigActivity. The return value is false on every path.
     */
    private boolean onDeviceFound(final String deviceUid) {
        boolean isFound_in_IDList = false;

        Iterator<DeviceInfo> iter = DeviceListFragment.allDevices.iterator();
        Log.i("mycamera", "camera:" + DeviceListFragment.allDevices.size());
        while (iter.hasNext()) {
            String dev_uid = iter.next().deviceUid;
            if (deviceUid.equalsIgnoreCase(dev_uid)) {
                isFound_in_IDList = true;
                break;
            }
        }
        showConfigSuccess();
        if (isFound_in_IDList) {
            // If the replace prompt already exists and is showing, it is shown again rather than
            // built a second time.
            if (privateDialogPopup != null && privateDialogPopup.isShowing()) {
                privateDialogPopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
            } else {
                onItemClicked(deviceUid);
            }
        } else {
            startConfigActivity(deviceUid);
        }
        return false;
    }

    /**
     * Full-screen prompt for a UID that is already in the list. Yes deletes the old device and
     * then configures it again. No returns result 1114 and closes this screen.
     */
    public void onItemClicked(final String deviceUid) {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_system_private, (ViewGroup) null);
        privateDialogPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        TextView priavte_set_tv = (TextView) contentView.findViewById(R.id.priavte_set_tv);
        FrameLayout yesTvFl = (FrameLayout) contentView.findViewById(R.id.yes_tv_fl);
        FrameLayout noTvFl = (FrameLayout) contentView.findViewById(R.id.no_tv_fl);
        TextView contentTv = (TextView) contentView.findViewById(R.id.content_tv);
        RelativeLayout controlRel = (RelativeLayout) contentView.findViewById(R.id.control_rel);
        TextView top_tv = (TextView) contentView.findViewById(R.id.private_important_tv);
        top_tv.setText(R.string.TiShi);
        contentTv.setText(R.string.SheBeiYiCunZaiShiFZXPZ);
        priavte_set_tv.setVisibility(View.GONE);
        controlRel.setVisibility(View.VISIBLE);
        yesTvFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeDeviceThenConfig(deviceUid);
                privateDialogPopup.dismiss();
            }
        });
        noTvFl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent();
                setResult(1114, intent1);
                finish();
            }
        });
        privateDialogPopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
    }

    /**
     * Tears the old device down everywhere before adding it again: cloud (only when logged in),
     * the in-memory lists, both P2P channel managers, snapshot files, the push tag and the
     * database rows. startConfigActivity runs even when the UID is not found.
     */
    public void removeDeviceThenConfig(String uid) {
        // The lookup uses the upper-cased UID, while the rest of the method uses the UID as stored
        // on the found entry.
        DeviceInfo deviceInfo = DeviceListFragment.getDeviceByUid(uid.toUpperCase());
        if (deviceInfo != null) {
            if (DeviceListFragment.isLoggedIn()) {
                CloudApi.getInstance().deleteDevice(deviceInfo.deviceUid);
            }

            DeviceListFragment.allDevices.remove(deviceInfo);
            DeviceListFragment.selectedDevices.remove(deviceInfo);
            CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceInfo.deviceUid);
            CPPPPChannelManagement.getInstance().StopPPPP(deviceInfo.deviceUid);
            CPPPPIPCChannelManagement.getInstance().removeCameraItem(deviceInfo.deviceUid);
            CPPPPChannelManagement.getInstance().removeCameraItem(deviceInfo.deviceUid);

            DeviceDb dbHelper = DeviceDb.getInstance();
            SQLiteDatabase db = dbHelper.getDatabase();
            String[] columns = {"_id", "dev_uid", "file_path", "time"};
            String selection = "dev_uid = ?";
            String[] selectionArgs = {deviceInfo.deviceUid};
            // The orderBy argument "_id LIMIT 4" limits the query to four snapshot rows. Only
            // those files are deleted from disk before deleteSnapshot removes the rows.
            Cursor cursor = db.query("snapshot", columns, selection, selectionArgs, null, null, "_id LIMIT 4");
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(2));
                if (file.exists()) {
                    file.delete();
                }
            }
            PushTagManager.getInstance().unregisterTag(deviceInfo.deviceUid);
            dbHelper.deleteSnapshot(deviceInfo.deviceUid);
            dbHelper.deleteDevice(deviceInfo.deviceUid);
            DeviceListFragment.getInstance().removeDeviceByUid(deviceInfo.deviceUid);
            CPPPPIPCChannelManagement.getInstance().removeCameraItem(deviceInfo.deviceUid);
            cursor.close();
            db.close();
        }
        startConfigActivity(uid);
    }

    /**
     * Prepares configIntent and posts message 999 with the UID. Message 999 either adds the device
     * straight to the database or starts configIntent, so the intent must be built before that
     * message runs.
     */
    public void startConfigActivity(String deviceUid) {
        configIntent = new Intent();
        // The show-info screen is chosen only for isVelbevoUi outside the main process. Every
        // other case gets the plain info screen.
        if (DeviceFeatureFlags.isVelbevoUi() && !UbiaApplication.isMainProcess) {
            configIntent.setClass(this, ConfigAndShowAddDeviceInfoActivity.class);
        } else {
            configIntent.setClass(this, ConfigAddDeviceInfoActivity.class);
        }
        configIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
        configIntent.putExtra("SCANRESULT_STR", deviceUid);
        configIntent.putExtra("selectPWD", "admin");
        configIntent.putExtra("isOne", true);
        configIntent.putExtra("ADDTYPE_CONFIG_STR", addType);
        Message message = mainHandler.obtainMessage(999);
        message.obj = deviceUid;
        mainHandler.sendMessageDelayed(message, 0L);
    }

    /**
     * Listens for the camera's UDP report on port 24240 and sets running so the report counts.
     * Report 1 clears all pending work and shows failure. Report 2 carries the UID and completes
     * the add under searchLock.
     */
    public void startWpsListen() {
        WifiManager wifi = (WifiManager) FastConfigureKeeperCameraActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        broadcastListener = new UdpBroadcastListener(24240, wifi);
        running = true;
        // Both cases first remove every queued message on this handler, uiHandler and mainHandler,
        // so no timeout or poll fires after the report.
        broadcastListener.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        uiHandler.removeMessages(1044737);
                        uiHandler.removeMessages(123);
                        mainHandler.removeCallbacks(timeoutTask);
                        removeCallbacksAndMessages(null);
                        uiHandler.removeCallbacksAndMessages(null);
                        mainHandler.removeCallbacksAndMessages(null);
                        uiHandler.removeMessages(1044737);
                        uiHandler.removeMessages(123);
                        mainHandler.removeCallbacks(timeoutTask);
                        String deviceUid = msg.getData().getString("UID");
                        WiFiDirectConfig.StopConfig();
                        if (broadcastListener != null) {
                            broadcastListener.stopListening();
                        }
                        if (softApHelper != null) {
                            softApHelper.stop();
                        }
                        VoiceSender.stopPlayer();
                        if (discoveryClient != null) {
                            DiscoveryClient.running = false;
                        }
                        uiHandler.removeMessages(msgLanSearchResult);
                        // Report 1 does not clear running itself. It shows failure only if no
                        // other path has cleared running first.
                        if (!running) {
                            AppLog.log("  >>>>>>>>> mDone:" + done + "    mRunning:" + running);
                            return;
                        }
                        showConfigFailed();
                        break;
                    case 2:
                        synchronized (searchLock) {
                            removeCallbacksAndMessages(null);
                            uiHandler.removeCallbacksAndMessages(null);
                            mainHandler.removeCallbacksAndMessages(null);
                            uiHandler.removeMessages(1044737);
                            uiHandler.removeMessages(123);
                            mainHandler.removeCallbacks(timeoutTask);
                            String deviceIp = msg.getData().getString("DevIP");
                            String deviceUid2 = msg.getData().getString("UID");
                            WiFiDirectConfig.StopConfig();
                            if (broadcastListener != null) {
                                broadcastListener.stopListening();
                            }
                            if (softApHelper != null) {
                                softApHelper.stop();
                            }
                            VoiceSender.stopPlayer();
                            if (discoveryClient != null) {
                                DiscoveryClient.running = false;
                            }
                            uiHandler.removeMessages(msgLanSearchResult);
                            AppLog.log("wps  接收网络反馈数据， 添加设备成功！DevIP:" + deviceIp);
                            // A cleared running flag means another path already won. Otherwise the
                            // device is handled, and running and done are cleared after
                            // onDeviceFound returns.
                            if (!running) {
                                AppLog.log(" >>>>>>>>> mDone:" + done + "    mRunning:" + running);
                                return;
                            }
                            onDeviceFound(deviceUid2);
                            done = false;
                            running = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        AppLog.log("mHelper StartListen！");
        broadcastListener.startListening();
    }

    /**
     * Puts the broadcast back in its idle state before a start or retry. On retry the pending
     * legacy timeout is cancelled first so that only one stays armed.
     */
    private void resetConfigState() {
        if (soundRetry) {
            mainHandler.removeCallbacks(timeoutTask);
        }
        done = false;
        running = false;
        progressHandler.removeMessages(0);
        progressHandler.removeMessages(1);
        progressHandler.removeMessages(2);
        if (!DeviceFeatureFlags.isVelbevoUi() && !DeviceFeatureFlags.isOemUi() && !DeviceFeatureFlags.isPartnerUi() && !DeviceFeatureFlags.isCseeUi()) {
            progressValueTv = (TextView) findViewById(R.id.progress_value_tv);
            progressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
            progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
        }
    }

    /**
     * Starts the broadcast. Layouts without the UI flags also start the sound animation and a
     * progress tick every 2400 ms. The AP-list listener refills wifiApList whenever the list
     * updates.
     */
    private void startSoundConfig() {
        resetConfigState();
        if (!DeviceFeatureFlags.isVelbevoUi() && !DeviceFeatureFlags.isOemUi() && !DeviceFeatureFlags.isPartnerUi() && !DeviceFeatureFlags.isCseeUi()) {
            clickSendSoundWave.setText(R.string.ZhengZaiFaSongShengBo);
            clickSendSoundWave2.setVisibility(View.GONE);

            soundAnim = (AnimationDrawable) soundWaveImg.getBackground();
            soundAnim.start();
            progressBar.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.VISIBLE);
            progressHandler.sendEmptyMessageDelayed(0, 2400);
            progress = -1;
        }
        wifiAdmin = new WifiAdmin(this);
        wifiApList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
        sendWifiConfig();

        WifiApManager.getInstance().setListener(new WifiApListener() {
            @Override
            public void onApListUpdated(List<AVIOCTRLDEFs.SWifiAp> aps) {
                wifiApList.clear();
                wifiApList.addAll(aps);
            }
        });
    }

    /**
     * Starts or stops all credential broadcasts depending on done. When done is false it starts
     * them and sets done; when done is true it stops everything. onResume clears done before
     * calling it, so a resume restarts the broadcast.
     */
    @SuppressLint("HandlerLeak")
    private void sendWifiConfig() {
        int nameLength = ssid.getBytes().length;
        int pwdLength = wifiPassword.length();
        // Compares SSID bytes plus password characters against 120. For example, a 30-byte SSID
        // with a 90-character password totals 120 and is refused with a toast, and nothing is
        // sent.
        if (pwdLength + nameLength >= 120) {
            getHelper().showToast(R.string.wifiMingChengHMMZZDBXXY120GZF);
        } else {
            String wifiName = ssid;
            String wifiPwd = wifiPassword;
            WiFiDirectConfig.StartnetConfig("", wifiName, wifiPwd, 50000);
            if (!done) {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                // The connecting audio plays on a first start, on a retry or after a timeout, but
                // not when onResume restarts after a pause.
                if (!pausedConnecting || soundRetry || timedOut) {
                    if (UbiaApplication.isChinese()) {
                        mediaPlayer = MediaPlayer.create(this, R.raw.connecting_ch2);

                    } else {
                        mediaPlayer = MediaPlayer.create(this, R.raw.connecting);
                    }
                    mediaPlayer.setLooping(false);
                    mediaPlayer.start();
                }

                socketSrcIp = WiFiDirectConfig.GetSocketSrcIPAddr();
                // Each length is offset by 48 before %c. For example, SSID "home" is 4 bytes,
                // gives 52 and prints as the character '4'.
                smartHeader = String.format("%c%c%c%02x%08x",
                        61,
                        ssid.getBytes().length + 48,
                        wifiPassword.getBytes().length + 48,
                        StringUtil.hashPair(ssid, wifiPassword),
                        MediaUtil.normalizeInt(socketSrcIp));

                DiscoveryClient.running = true;
                // Each field is a 2-digit hex byte length, "08", the raw text, then 8 hex digits.
                // Password "abc" with a normalised IP of 0x12345678 gives "0308abc12345678". The
                // SSID form gets 0 for %08x, so "home" gives "0408home00000000".
                multiCastKey = String.format("%02x%02x%s%08x", wifiPassword.getBytes().length, 8, wifiPassword, MediaUtil.normalizeInt(socketSrcIp));
                multiCastSsid = String.format("%02x%02x%s%08x", ssid.getBytes().length, 8, ssid, 0, 0);
                setHalfVolume();

                running = true;
                // Each cycle of the discovery loop lasts about 14 s: start2, wait 2 s, wait 5 s,
                // clear the static running flag, wait 7 s. Clearing the field ends it at the next
                // check. The loop holds lock throughout, so a second loop waits until this one
                // exits.
                TaskExecutor.executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            while (running) {
                                discoveryClient.start2(multiCastSsid, multiCastKey);
                                AppLog.info("smart", "StartSmartConnection 一键配置mMultiCastssid：" + multiCastSsid + "   mMultiCastkey：***");

                                SystemClock.sleep(2000);

                                if (!running) {
                                    break;
                                }
                                SystemClock.sleep(5000);

                                if (!running) {
                                    break;
                                }
                                DiscoveryClient.running = false;

                                if (!running) {
                                    break;
                                }
                                try {
                                    SystemClock.sleep(7000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });

                // The sound transmission starts 2 s after the other channels, and only if nothing
                // has cleared running by then.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!running)
                            return;
                        VoiceSender.sendSsid(ssid, wifiPassword, socketSrcIp);
                    }
                }, 2000);
                // The UI-flag layouts arm uiHandler message 123 after timeoutMs. The other layouts
                // arm timeoutTask after 240000 ms, which matches the progress bar reaching 99
                // after 100 ticks of 2.4 s.
                if (DeviceFeatureFlags.isVelbevoUi() || DeviceFeatureFlags.isOemUi() || DeviceFeatureFlags.isPartnerUi() || DeviceFeatureFlags.isCseeUi()) {
                    uiHandler.sendEmptyMessageDelayed(123, timeoutMs);
                } else {
                    if (!pausedConnecting || soundRetry || timedOut) {
                        mainHandler.postDelayed(timeoutTask, 240000);
                    }
                }

                soundRetry = false;
                timedOut = false;
                WifiManager wifi = (WifiManager) FastConfigureKeeperCameraActivity.this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // This replaces any listener startWpsListen created. Report 1 only cancels the
                // legacy timeout here, and report 2 is the success path guarded below.
                broadcastListener = new UdpBroadcastListener(24240, wifi);
                broadcastListener.setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 1:
                                mainHandler.removeCallbacks(timeoutTask);
                                break;
                            case 2:
                                // A report after another path's success (running cleared) is dropped;
                                // else success clears every queued message on all three handlers.
                                if (!running) break;
                                removeCallbacksAndMessages(null);
                                uiHandler.removeCallbacksAndMessages(null);
                                mainHandler.removeCallbacksAndMessages(null);
                                mainHandler.removeCallbacks(timeoutTask);
                                final String deviceUid = msg.getData().getString("UID");
                                synchronized (searchLock) {
                                    if (!running) {
                                        AppLog.log(" >>>>>>>>> mDone:" + done + "    mRunning:" + running);
                                        return;
                                    } else {
                                        done = false;
                                    }
                                    if (lanSearcher != null) {
                                        lanSearcher.stop();
                                    }
                                    running = false;
                                    WiFiDirectConfig.StopConfig();
                                    if (broadcastListener != null) {
                                        broadcastListener.stopListening();
                                    }
                                    VoiceSender.stopPlayer();
                                    uiHandler.removeMessages(msgLanSearchResult);
                                    if (discoveryClient != null) {
                                        DiscoveryClient.running = false;
                                    }
                                    showConfigSuccess();
                                    AppLog.log("接收网络反馈数据， 添加设备成功！");
                                    onDeviceFound(deviceUid);
                                    break;
                                }
                            default:
                                break;
                        }
                    }
                });
                // Set only after the listener is wired, so the next sendWifiConfig call takes the
                // stop branch.
                done = true;
                AppLog.log("mHelper StartListen！");
                broadcastListener.startListening();
                pausedConnecting = false;
            } else {
                done = false;
                running = false;
                WiFiDirectConfig.StopConfig();
                if (broadcastListener != null) {
                    broadcastListener.stopListening();
                }
                VoiceSender.stopPlayer();
                if (discoveryClient != null) {
                    DiscoveryClient.running = false;
                }
                if (lanSearcher != null) {
                    lanSearcher.stop();
                }
                uiHandler.removeMessages(msgLanSearchResult);
                mainHandler.removeCallbacks(timeoutTask);

            }
        }
    }

    /**
     * The back key asks for confirmation instead of leaving while a broadcast may still be
     * running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showQuitDialog();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Resets the status view to connecting and starts the sound configuration again. On the
     * UI-flag layouts outside way 243, the GIF takes the spinner's place if it was created
     * earlier.
     */
    public void retryConnect() {
        connectStatusLayout.setVisibility(View.VISIBLE);
        noneHealLayout.setVisibility(View.GONE);
        connectStatusLayout.setVisibility(View.VISIBLE);
        connectStatusImg.setVisibility(View.GONE);
        connectingImg.setVisibility(View.VISIBLE);
        connectStatusTv.setText(getString(R.string.ZhengZaiLianJieWIFIQSH));
        connectBtnLayout = findViewById(R.id.connect_btn_ll);
        connectBtnLayout.setVisibility(View.GONE);
        if (enterConfigWay != 243) {
            if (DeviceFeatureFlags.isVelbevoUi() || DeviceFeatureFlags.isOemUi() || DeviceFeatureFlags.isPartnerUi() || DeviceFeatureFlags.isCseeUi()) {
                if (loadingGif != null) {
                    loadingGif.setVisibility(View.VISIBLE);
                    connectingImg.setVisibility(View.GONE);
                }
            }
        }
        startSoundConfig();
    }

    @SuppressLint("HandlerLeak")
    private void showFailedDialog() {
        AddDeviceFailedDialog addDeviceFailedDialog = new AddDeviceFailedDialog(this, new DialogCallback() {
            @Override
            public void onSelected(int p) {

            }

            @Override
            public void onSure() {
                finish();
            }
        });
        addDeviceFailedDialog.show();
    }

    /**
     * Same reaction as the connectivity receiver when the joined SSID is the target, with an
     * exact, case-sensitive comparison.
     */
    @Override
    public void onConnected(String wifiSsid, String bssid) {
        if (wifiSsid.equals(ssid)) {
            connectingWifi = false;
            connectingStop = true;
            finishActivity(4081);
            mainHandler.sendEmptyMessage(404);
            uiHandler.sendEmptyMessage(msgLanSearchResult);
            startLanSearch();
        }
    }

    /**
     * Drops every pending message and runnable on the three handlers. This is used once a LAN
     * search has claimed success.
     */
    public void clearHandlers() {
        uiHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        progressHandler.removeCallbacksAndMessages(null);
    }

    private void initTitleBar() {
        ((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        // progressValueTv is looked up here for all layouts. resetConfigState looks it up again
        // only for layouts without the UI flags.
        progressValueTv = (TextView) findViewById(R.id.progress_value_tv);
        if (!DeviceFeatureFlags.isCseeUi()) {
            TextView title = (TextView) findViewById(R.id.title);
            title.setText(R.string.SheBeiWI_FIPD);
        }

    }

    /**
     * Stops the shared executor, which also ends the search and discovery loops it runs. The
     * receiver is unregistered only for way 242, the only way that registers it. A broadcast left
     * configuring is stopped as well.
     */
    @Override
    protected void onDestroy() {
        Log.i("wifi", "退出窗口1");
        TaskExecutor.executor.stop();
        if (enterConfigWay == 242) {
            if (broadcastListener != null) {
                broadcastListener.stopListening();
            }
            this.unregisterReceiver(wifiReceiver);
        } else if (enterConfigWay == 243 || enterConfigWay == 250) {
            if (broadcastListener != null) {
                broadcastListener.stopListening();
            }
        }
        if (configuring) {
            running = false;
            mainHandler.removeCallbacks(timeoutTask);
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            done = false;
            WiFiDirectConfig.StopConfig();
            if (broadcastListener != null) {
                broadcastListener.stopListening();
            }
            VoiceSender.stopPlayer();
            if (discoveryClient != null) {
                DiscoveryClient.running = false;
            }
            if (lanSearcher != null) {
                lanSearcher.stop();
            }
            progressHandler.removeMessages(0);
        }
        if (privateDialogPopup != null) {
            privateDialogPopup.dismiss();
        }
        uiHandler.removeMessages(msgLanSearchResult);
        mainHandler.removeCallbacks(timeoutTask);
        connectingWifi = false;
        uiHandler.removeMessages(123);
        if (wifiHelper != null)
            wifiHelper.release();
        finish();
        uiHandler.removeMessages(1044737);
        uiHandler.removeMessages(123);
        super.onDestroy();
    }

    /**
     * Leaving the screen stops an active broadcast and marks it paused so onResume can restart it.
     * The timeout and refresh messages are removed so neither fires while the screen is away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (configuring) {
            running = false;
            WiFiDirectConfig.StopConfig();
            if (broadcastListener != null) {
                broadcastListener.stopListening();
            }
            VoiceSender.stopPlayer();
            if (discoveryClient != null) {
                DiscoveryClient.running = false;
            }
            if (lanSearcher != null) {
                lanSearcher.stop();
            }
            pausedConnecting = true;
            uiHandler.removeMessages(msgLanSearchResult);
        }
        uiHandler.removeMessages(1044737);
        uiHandler.removeMessages(123);

    }

    /**
     * Restarts a paused broadcast only for the sound ways, and only if it did not time out.
     * Clearing done makes sendWifiConfig take its start branch, which also re-arms the timeout.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppLog.info("", "===>>>>IOTC_Lan_Search2  mHandler.sendEmptyMessage" + pausedConnecting + timedOut + enterConfigWay);
        if (pausedConnecting && !timedOut) {
            if (enterConfigWay != 242 && enterConfigWay != 243 && enterConfigWay != 247) {
                done = false;
                sendWifiConfig();
                AppLog.info("", "===>>>>IOTC_Lan_Search2  mHandler.sendEmptyMessage");
                uiHandler.sendEmptyMessage(msgLanSearch);
            }
        }

    }

    /**
     * Triggered by mainHandler message 1111, which comes from the AP config sender, and skipped on
     * way 247. Each successful join counts towards connectRetry. A matching SSID, compared
     * case-insensitively, starts an IOTC search unless the target SSID contains "DIRECT-ak".
     */
    private void reconnectWifi() {
        if (enterConfigWay != 247) {
            AppLog.log("mWiFiConnectionInterface>>>>>>connectCount:  connectingStop:" + connectingStop + "  connectingWiFI:" + connectingWifi + "  mSsid:" + ssid + "   key:***");
            if (wifiHelper == null) {
                wifiHelper = new WifiHelper(this);
            }
            int security = 1;
            if (wifiPassword != null && (wifiPassword.length() > 0 || !wifiPassword.isEmpty())) {
                security = 3;
            }

            wifiHelper.connect(ssid, wifiPassword, security, new WifiConnectListener() {
                @Override
                public void onWifiConnected(String wifiSsid, String bssid) {
                    connectCount++;
                    if (!ssid.contains("DIRECT-ak")) {
                        if (wifiSsid.equalsIgnoreCase(ssid)) {
                            if (connectCount < connectRetry) {
                                uiHandler.sendEmptyMessage(msgLanSearch);
                                // Sets connectingStop 1400 ms after the join succeeds.
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        connectingStop = true;
                                    }
                                }, 100 * 14);
                                AppLog.log(" 我主动连接我附近的 wifi 成功  采用搜索局域网方式搜索设备");
                            }
                        }
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    AppLog.log("======wifi connect onFail ");
                }

                @Override
                public void onWifiDisConnected() {
                    AppLog.log("  onWifiDisconnected  mSsid:" + ssid);
                }

                @Override
                public void onDeviceConnected() {

                }
            });
        }

    }


    /**
     * Routes taps. Back confirms only while running is true. The animation area starts the sound
     * configuration once. right_image2 toggles the broadcast through done. try_again and
     * other_connect either leave or open another setup screen, depending on whether the way is
     * 242.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_ll) {
            if (running) {
                showQuitDialog();
            } else {
                setResult(1114);
                finish();
            }
        } else if (view.getId() == R.id.tv_failed_connect) {
            DiscoveryClient.running = false;
            showFailedDialog();
        } else if (view.getId() == R.id.ll_layout_anim) {
            configuring = true;
            if (!soundStarted) {
                startSoundConfig();
            }
            soundStarted = true;
        } else if (view.getId() == R.id.tryAgainButton) {
            Intent resetIntent = new Intent(this, CameraResetActivity.class);
            resetIntent.putExtra("isFailAgain", true);
            this.startActivity(resetIntent);
            if (discoveryClient != null) {
                DiscoveryClient.running = false;
            }
            this.finish();
        } else if (view.getId() == R.id.camera_reset1) {
            // soundStarted tells the popup whether a broadcast was started, and that decides
            // between retry and plain acknowledge.
            showNoReceivePopup(soundStarted);
        } else if (view.getId() == R.id.right_image2) {
            progress = -1;
            sendWifiConfig();
        } else if (view.getId() == R.id.try_again_tv) {
            if (enterConfigWay == 242) {
                setResult(1114);
                finish();
            } else {
                TextView title = (TextView) findViewById(R.id.title);
                title.setText(R.string.SheBeiWI_FIPD);
                retryConnect();
            }
        } else if (view.getId() == R.id.other_connect_tv) {
            // From way 242 the alternative is the voice-wave screen with way 240, and from any
            // other way it is the AP reset screen with way 242. A 1114 result from either is
            // forwarded by onActivityResult.
            if (enterConfigWay == 242) {
                Intent intent = new Intent(FastConfigureKeeperCameraActivity.this, VelbeVoVoiceWaveActivity.class);
                intent.putExtra("hasAdd", true);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                startActivityForResult(intent, 1113);
                return;
            } else {
                Intent intent = new Intent(FastConfigureKeeperCameraActivity.this, VelbeVoApResetActivity.class);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
                startActivityForResult(intent, 1113);
            }
        }
    }

    /**
     * The "nothing received" popup. With addMode, OK retries the broadcast with soundRetry set.
     * Otherwise, or after a timeout, closing restores the tap-to-send label. A timeout also clears
     * soundStarted so a later tap can start again.
     */
    private void showNoReceivePopup(final boolean addMode) {
        progressHandler.removeMessages(2);
        View view = LayoutInflater.from(this).inflate(R.layout.no_recive_pop, null);
        noReceivePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        Button soundCancel = (Button) view.findViewById(R.id.sound_cancel);
        soundCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!addMode || timedOut) {
                    clickSendSoundWave.setText(R.string.DianJi);
                    clickSendSoundWave2.setText(R.string.FaSongShengBo);
                    clickSendSoundWave2.setVisibility(View.VISIBLE);
                }
                if (timedOut) {
                    timedOut = false;
                    soundStarted = false;
                }
                noReceivePopup.dismiss();
            }
        });
        Button soundOk = (Button) view.findViewById(R.id.sound_ok);
        if (addMode) {
            soundOk.setText(R.string.ZhongShi);
        } else {
            soundOk.setText(R.string.QueDing);
        }
        soundOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addMode) {
                    soundRetry = true;
                    timedOut = false;
                    startSoundConfig();
                    noReceivePopup.dismiss();
                } else {
                    clickSendSoundWave.setText(R.string.DianJi);
                    clickSendSoundWave2.setText(R.string.FaSongShengBo);
                    clickSendSoundWave2.setVisibility(View.VISIBLE);
                    noReceivePopup.dismiss();
                }
            }
        });
        ImageView dismessOutside = (ImageView) view.findViewById(R.id.dismess_outside);
        dismessOutside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!addMode || timedOut) {
                    clickSendSoundWave.setText(R.string.DianJi);
                    clickSendSoundWave2.setText(R.string.FaSongShengBo);
                    clickSendSoundWave2.setVisibility(View.VISIBLE);
                }
                if (timedOut) {
                    timedOut = false;
                    soundStarted = false;
                }
                noReceivePopup.dismiss();
            }
        });
        noReceivePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
    }

    /**
     * Builds the stored name from the model name and the first three characters of the UID. For
     * example, UID "ABCD1234" gives "<model name> ABC". Add type 177 uses the LuXiangJi string
     * instead of the model name.
     */
    private String buildDefaultName(String model, String deviceUid) {
        String defaultName = DeviceNameUtil.deviceNameForModel(model);
        if (addType == 177) {
            return this.getString(R.string.LuXiangJi)
                    + " " + StringUtil.substring(deviceUid, 0, 3);
        }
        return defaultName + " " + StringUtil.substring(deviceUid, 0, 3);
    }

    /**
     * Sets the global refresh flags so device lists reload, then returns result 1114 with db_id 0
     * and closes.
     */
    public void onAddSuccess() {

        Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
        UbiaApplication.needRefreshDevices = true;
        object.p2pipcam.system.P2PGlobals.deviceListChanged = true;
        Intent intent = new Intent();
        int result = 0;
        intent.putExtra("db_id", result);

        this.setResult(1114, intent);
        this.finish();
    }

    /**
     * Callbacks with no action in this screen.
     */
    public void onConnectStart() {

    }

    public void onConnecting() {

    }

    @Override
    public void onConnectFailed() {

    }

    @Override
    public void onPasswordError() {

    }

    @Override
    public void onConnectTimeout() {

    }

    /**
     * Linear, case-sensitive UID scan over lanResults. It is called from the executor thread while
     * message 17 appends on the UI thread.
     */
    boolean containsLanResult(String deviceUid) {
        for (LanSearchResult searchResult : lanResults) {
            if (searchResult.UID.equals(deviceUid)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picker built from the access points the camera reports in mainHandler message 833.
     * Cancelling either dialog closes the screen. The password field shows the chosen SSID as its
     * hint, and OK dismisses the dialog whether the field is empty or not.
     */
    private void showWifiListDialog(final String[] ssids, final AVIOCTRLDEFs.SWifiAp[] aps) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择WIFI");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                finish();
            }
        });
        builder.setItems(ssids, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                if (aps != null) {
                    uiHandler.sendEmptyMessage(1);
                    final AlertDialog alert = new AlertDialog.Builder(new ContextThemeWrapper(FastConfigureKeeperCameraActivity.this, R.style.HoloAlertDialog)).create();
                    alert.setCanceledOnTouchOutside(false);
                    alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(final DialogInterface dialog) {

                            finish();
                        }
                    });
                    alert.setTitle(R.string.SheZhiWIFIMM);
                    alert.setIcon(android.R.drawable.ic_menu_more);

                    final View view = alert.getLayoutInflater().inflate(R.layout.wifi_security_code, (ViewGroup) null);
                    alert.setView(view);

                    final EditText text = (EditText) view.findViewById(R.id.edtNewPassword);
                    text.setHint(ssids[which]);

                    Button ok = (Button) view.findViewById(R.id.btnOK);
                    Button cancel = (Button) view.findViewById(R.id.btnCancel);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String value = text.getText().toString();
                            Log.i("wifi", "ssid:" + ssids[which]);
                            Log.i("wifi", "pwd:***");
                            uiHandler.sendEmptyMessage(1);
                            if (value.length() != 0) {
                                alert.dismiss();
                            } else {
                                alert.dismiss();
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alert.dismiss();
                            finish();
                        }
                    });
                    alert.show();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Back on a dialog this activity listens to asks for confirmation too.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showQuitDialog();
                return true;
        }
        return false;
    }

    /**
     * Timeout for layouts without the UI flags, after 240 s. It records the timeout, offers the
     * retry popup and stops every channel. soundAnim must have been started by startSoundConfig
     * before this runs.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            timedOut = true;
            pausedConnecting = false;
            showNoReceivePopup(soundStarted);
            done = false;
            running = false;
            WiFiDirectConfig.StopConfig();
            if (broadcastListener != null) {
                broadcastListener.stopListening();
            }
            VoiceSender.stopPlayer();
            if (lanSearcher != null) {
                lanSearcher.stop();
            }
            uiHandler.removeMessages(msgLanSearchResult);
            if (discoveryClient != null) {
                DiscoveryClient.running = false;
            }
            soundAnim.stop();
        }
    };
    /**
     * Counts progress from 1 to 30, one step per second, by sleeping on whatever thread runs it.
     * It then sends message 2 to stop the animation.
     */
    Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < 31; i++) {
                try {
                    if (i == 30) {
                        uiHandler.sendEmptyMessage(2);
                        return;
                    }
                    Thread.sleep(1000);
                    progress = i + 1;
                    uiHandler.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Receives reports from the LAN searcher (17), the AP sender (1111, 1112, 1118495) and this
     * class itself (404, 999). It also parses the camera's access-point list (833).
     */
    private Handler mainHandler = new Handler() {
        byte[] wifiEntryData = null;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A LAN search result. isCheck marks UIDs that are already added, and a
                // camera-support flag of 1 marks a camera. Only the first result for each UID is
                // kept.
                case 17: {
                    AppLog.log("deviceinfo", "Search device in lan -- End. listSize = " + lanResults.size());
                    LanSearchResult searchResult = (LanSearchResult) msg.obj;
                    if (searchResult != null) {
                        searchResult.isCheck = DeviceListFragment.isDeviceAdded(searchResult.UID);
                        searchResult.iscamera = searchResult.getFgSupportCamera() == 1;
                        if (!containsLanResult(searchResult.UID)) {
                            lanResults.add(searchResult);
                        }
                    }
                    break;
                }
                case 123:
                    break;
                case 404:
                    uiHandler.removeMessages(404);
                    startWpsListen();
                    break;
                // Payload layout: a little-endian int count, then count records of getTotalSize
                // bytes each. Each record holds a 32-byte SSID, then mode, encryption, signal and
                // status at offsets 32 to 35.
                case 833: {
                    uiHandler.sendEmptyMessage(1);
                    wifiEntryData = msg.getData().getByteArray("data");
                    wifiApList.clear();
                    int count = Packet.byteArrayToInt_Little(wifiEntryData, 0);
                    int wifiStructSize = AVIOCTRLDEFs.SWifiAp.getTotalSize();
                    byte[] ssidArr = new byte[32];
                    for (int i = 0; i < count; i++) {
                        System.arraycopy(wifiEntryData, 4 + i * wifiStructSize, ssidArr, 0, 32);
                        byte mode = wifiEntryData[4 + i * wifiStructSize + 32];
                        byte enctype = wifiEntryData[4 + i * wifiStructSize + 33];
                        byte signal = wifiEntryData[4 + i * wifiStructSize + 34];
                        byte status = wifiEntryData[4 + i * wifiStructSize + 35];
                        wifiApList.add(new AVIOCTRLDEFs.SWifiAp(ssidArr, mode, enctype, signal, status));
                    }
                    // At most seven access points are shown. With count 10 both arrays get length
                    // 7. If empty SSIDs are skipped among the first seven records, later records
                    // fill their slots; slots with no non-empty SSID left to fill stay null.
                    if (count >= 7) {
                        count = 7;
                    }
                    AVIOCTRLDEFs.SWifiAp[] wifiList = new AVIOCTRLDEFs.SWifiAp[count];
                    String[] wifiListStr = new String[count];
                    int index = 0;
                    for (AVIOCTRLDEFs.SWifiAp ap : wifiApList) {
                        String wifiSsid = new String(ap.ssid).trim();
                        if (!wifiSsid.isEmpty()) {
                            wifiListStr[index] = wifiSsid;
                            wifiList[index] = ap;
                            index++;
                        }
                        if (index >= 7) {
                            break;
                        }
                    }
                    wifiSsids = wifiListStr;
                    wifiAps = wifiList;
                    uiHandler.sendEmptyMessage(1);
                    showWifiListDialog(wifiSsids, wifiAps);
                    break;
                }
                // Turns phone Wi-Fi off and back on after 500 ms. After 10 s it opens the
                // add-configure screen for cameraSession's UID.
                case 835:
                    wifiAdmin.disableWifi();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            wifiAdmin.enableWifi();
                        }
                    }, 500L);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            soundAnim.stop();
                            DiscoveryClient.running = false;
                            uiHandler.removeCallbacks(progressTask);
                            finish();
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), AddDeivceConfigureActivity.class);
                            intent.putExtra("selectUID", cameraSession.getDeviceUid());
                            intent.putExtra("selectPWD", "admin");
                            startActivityForResult(intent, 201);
                            finish();
                        }
                    }, 10000L);
                    break;
                // The final hand-off. For the sound ways it stops the broadcast and fills the
                // progress bar. Every way stops listening and searching. The OEM, partner and
                // isCseeUi builds then save the device directly and register its UID with the push
                // client, while the others open configIntent with request 1113.
                case 999: {
                    String lanDeviceUid = (String) msg.obj;
                    if (enterConfigWay != 242 && enterConfigWay != 243 && enterConfigWay != 247) {
                        running = false;
                        WiFiDirectConfig.StopConfig();
                        progressHandler.sendEmptyMessage(1);
                        progressHandler.removeMessages(0);
                    }

                    if (broadcastListener != null) {
                        broadcastListener.stopListening();
                    }

                    if (lanSearcher != null) {
                        lanSearcher.stop();
                    }
                    VoiceSender.stopPlayer();
                    if (discoveryClient != null) {
                        DiscoveryClient.running = false;
                    }
                    uiHandler.removeMessages(msgLanSearchResult);

                    if (DeviceFeatureFlags.isOemUi() || DeviceFeatureFlags.isPartnerUi() || DeviceFeatureFlags.isCseeUi()) {
                        DeviceIconRes.deviceId = lanDeviceUid;
                        String devModel1 = DeviceIconRes.getModelSuffix();
                        String defaultDeviceName = buildDefaultName(devModel1, lanDeviceUid);
                        // Stores the UID through normalizeUid with fixed admin credentials. The
                        // field after 4 is 0 for add type 177 and 1 otherwise, and the entry way,
                        // SSID and hotspot password are stored too.
                        DeviceDb.getInstance().addDevice(defaultDeviceName, StringUtil.normalizeUid(lanDeviceUid),
                                "", "",
                                "admin", "admin", 3, 0, 0, 0, 0, 4, addType == 177 ? 0 : 1, -1, 0, enterConfigWay,
                                ssid, hotDotPassword);
                        MiPushClient.setUserAccount(FastConfigureKeeperCameraActivity.this, StringUtil.normalizeUid(lanDeviceUid), null);
                        onAddSuccess();
                    } else {
                        startActivityForResult(configIntent, 1113);
                    }
                    break;
                }
                // Activates the connectivity receiver and starts the phone-side reconnect.
                case 1111:
                    wifiReceiverActive = true;
                    reconnectWifi();
                    break;
                case 1112:
                    ToastDialogUtil.showToastWithDuration(FastConfigureKeeperCameraActivity.this, R.string.DangQianShouJiWiFiYDKHZMYLJSRDQDJQDZXLJRD, Toast.LENGTH_SHORT);
                    setResult(1114);
                    finish();
                    break;
                // The AP config sender reported the device. Unlike the other success paths, this
                // one does not take searchLock or check running.
                case 1118495: {
                    removeMessages(1118495);
                    String deviceIp = msg.getData().getString("DevIP");
                    String deviceUid = msg.getData().getString("UID");
                    AppLog.log("监听数据 >>>>>>>>> DevIP:" + deviceIp + "    UID:" + deviceUid);
                    onDeviceFound(deviceUid);
                    done = false;
                    running = false;
                    if (softApHelper != null) softApHelper.stop();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Request 1113 covers both the device-info screen and the alternative setup screens. Their
     * 1114 result closes this screen too and passes the data up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1113) {
            if (resultCode == 1114) {
                setResult(1114, data);
                finish();
            }
        }
    }

    /**
     * Sets media volume to half the maximum, truncated. A maximum of 15 gives 7.
     */
    public void setHalfVolume() {
        AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int percentage = (int) (maxVolume * 0.50f);
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, percentage, 0);
    }

    /**
     * Progress for layouts without the UI flags. Tick 0 adds one up to 99 and re-posts itself
     * every 2400 ms, so 99 is reached after 240 s. Message 1 shows 100, and message 2 hides the
     * bar and stops the ticks.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (progress < 99) {
                        progress++;
                    }
                    progressBar.setProgress(progress);
                    progressValueTv.setText("" + progress);
                    progressHandler.sendEmptyMessageDelayed(0, 2400);
                    break;
                case 1:
                    progressBar.setProgress(100);
                    progressValueTv.setText("100");
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    progressValueTv.setVisibility(View.GONE);
                    progress = -1;
                    progressHandler.removeMessages(0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Background search used when a scanned UID exists or on way 247. Each pass triggers the LAN
     * searcher, waits 1 s and looks for the UID, confirming a LAN hit after 500 ms or else asking
     * WifiUtils whether the device is online. Setting running at the start re-arms the flag every
     * other path checks.
     */
    public void startLanSearch() {
        AppLog.debug("test", "搜索网络 数据 查找设备" + scanResult + "   mRunning:" + running);
        if (!StringUtil.isEmpty(scanResult) || enterConfigWay == 247) {
            TaskExecutor.executor.execute(new Runnable() {
                @Override
                public void run() {
                    running = true;
                    while (running) {
                        AppLog.debug("test", "搜索网络 数据 查找设备" + scanResult);
                        lanSearcher.start5();
                        SystemClock.sleep(1000);
                        if (!StringUtil.isEmpty(scanResult)) {
                            foundDevice = containsLanResult(scanResult);
                            if (foundDevice) {
                                SystemClock.sleep(500);
                                foundDevice = containsLanResult(scanResult);
                            } else {
                                foundDevice = WifiUtils.checkDeviceOnline(scanResult);
                            }
                        }
                        // Way 247 accepts any LAN result and uses the first one's UID. The other
                        // ways require the scanned UID.
                        if (foundDevice || (enterConfigWay == 247 && lanResults.size() > 0)) {
                            synchronized (searchLock) {
                                AppLog.log("搜索网络添加设备成功！");
                                AppLog.log(" >>>>>>>>> mDone:" + done + "    mRunning:" + running);
                                if (!running) {
                                    return;
                                }
                                done = false;
                                running = false;
                                WiFiDirectConfig.StopConfig();
                                if (broadcastListener != null) {
                                    broadcastListener.stopListening();
                                }
                                if (lanSearcher != null) {
                                    lanSearcher.stop();
                                }
                                VoiceSender.stopPlayer();
                                if (discoveryClient != null) {
                                    DiscoveryClient.running = false;
                                }
                                clearHandlers();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showConfigSuccess();
                                        if (enterConfigWay == 247 && lanResults.size() > 0) {
                                            String deviceUID = lanResults.get(0).UID;
                                            String deviceIP = lanResults.get(0).IP;
                                            onDeviceFound(deviceUID);
                                        } else {
                                            onDeviceFound(scanResult);
                                        }
                                    }
                                });
                                return;
                            }
                        } else {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Confirm-to-leave dialog. Only the positive button acts, and it stops everything through
     * exitConfig.
     */
    private void showQuitDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.JingGao))
                .setMessage(getText(R.string.ZhengZaiLianJieSheBeiZSFFH))
                .setPositiveButton(getText(R.string.QueDing), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int whichButton) {
                        exitConfig();
                    }
                }).setNegativeButton(getText(R.string.QuXiao), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int whichButton) {
            }
        }).show();
    }

    /**
     * Stops an active broadcast and every pending timeout, then releases the Wi-Fi helper. Only
     * isCseeUi returns result 1114 before closing.
     */
    public void exitConfig() {
        if (configuring) {
            done = false;
            if (dialog != null) {
                dialog.dismiss();
            }
            WiFiDirectConfig.StopConfig();
            running = false;
            if (broadcastListener != null) {
                broadcastListener.stopListening();
            }
            VoiceSender.stopPlayer();
            uiHandler.removeMessages(msgLanSearchResult);
            if (discoveryClient != null) {
                DiscoveryClient.running = false;
            }
            if (lanSearcher != null) {
                lanSearcher.stop();
            }
            mainHandler.removeCallbacks(timeoutTask);
        }
        uiHandler.removeMessages(1044737);
        uiHandler.removeMessages(123);
        if (wifiHelper != null) {
            wifiHelper.release();
        }
        if (DeviceFeatureFlags.isCseeUi()) {
            setResult(1114);
            finish();
        } else {
            finish();
        }
    }

    /**
     * isCseeUi opens its own failure screen and closes this one with 1114. The other layouts
     * switch the status area to the failure text and icon.
     */
    private void showConfigFailed() {
        if (DeviceFeatureFlags.isCseeUi()) {
            Intent intent = new Intent(FastConfigureKeeperCameraActivity.this, VelbeVoCseeAddFailedDeviceActivity.class);
            intent.putExtra("hasAdd", true);
            intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
            startActivityForResult(intent, 1113);
            object.p2pipcam.system.P2PGlobals.deviceListChanged = true;
            setResult(1114);
            finish();
        } else {
            connectStatusLayout.setVisibility(View.VISIBLE);
            connectStatusImg.setVisibility(View.VISIBLE);
            connectingImg.setVisibility(View.GONE);
            if (DeviceFeatureFlags.isVelbevoUi() || DeviceFeatureFlags.isOemUi() || DeviceFeatureFlags.isCseeUi() ||
                    DeviceFeatureFlags.isPartnerUi()) {
                connectStatusTv.setText(getString(R.string.WIFIPeiZhiSB));
                connectStatusImg.setImageResource(DeviceIconRes.getDeviceOfflineIcon());
                connectBtnLayout.setVisibility(View.GONE);
                connectingImg.setVisibility(View.GONE);
                if (loadingGif != null) {
                    loadingGif.setVisibility(View.GONE);
                }
            } else {
                if (connectStatusTv != null) {
                    connectStatusTv.setText(getString(R.string.LianJieShiBaiQingShuaXZS));
                }
                if (connectStatusImg != null) {
                    connectStatusImg.setImageResource(R.drawable.add_btn_connection_failed);
                }
            }
            if (connectStatusTv2 != null) {
                connectStatusTv2.setVisibility(View.GONE);
            }
            if (connectStatusTv != null) {
                connectStatusTv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cancels the timeout and the GIF refresh even for isCseeUi, which shows nothing else. The
     * other layouts switch the status area to the success text and icon.
     */
    private void showConfigSuccess() {
        uiHandler.removeMessages(1044737);
        uiHandler.removeMessages(123);
        if (DeviceFeatureFlags.isCseeUi()) {
            return;
        }
        if (wlanTv != null) {
            wlanTv.setVisibility(View.VISIBLE);
        }
        connectStatusLayout.setVisibility(View.VISIBLE);
        connectStatusImg.setVisibility(View.VISIBLE);
        connectingImg.setVisibility(View.GONE);
        connectStatusTv.setText(getString(R.string.SheZhiWiFiCG));
        if (DeviceFeatureFlags.isVelbevoUi() || DeviceFeatureFlags.isOemUi() || DeviceFeatureFlags.isPartnerUi()) {
            connectBtnLayout.setVisibility(View.GONE);
            connectStatusImg.setImageResource(DeviceIconRes.getConnectedIcon());
            if (enterConfigWay != 243) {
                if (loadingGif != null) {
                    loadingGif.setVisibility(View.GONE);
                }
            }
        } else {
            connectStatusImg.setImageResource(R.drawable.add_btn_connect_successfully);
        }
        if (connectStatusTv2 != null) {
            connectStatusTv2.setVisibility(View.GONE);
        }
        if (connectStatusTv != null) {
            connectStatusTv.setVisibility(View.VISIBLE);
        }
    }

	/**
	 * Callbacks with no action on this screen.
	 */
	@Override
	public void onDisconnected() {
	}

	@Override
	public void onSsidNotConfigured() {
	}

	@Override
	public void onDefenceAreaInfo(com.tutk.IOTC.AVIOCTRLDEFs.sDefenceAreaInfoType a0) {
	}

	@Override
	public void onSensorInfo(com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType a0) {
	}

	@Override
	public void onDefenceAreaInfoSet(com.tutk.IOTC.AVIOCTRLDEFs.sDefenceAreaInfoType a0) {
	}

	@Override
	public void onSensorInfoSet(com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType a0) {
	}

	@Override
	public void onDefenceAreaInfoUpdate(com.tutk.IOTC.AVIOCTRLDEFs.sDefenceAreaInfoType a0) {
	}

	@Override
	public void onSensorInfoUpdate(com.tutk.IOTC.AVIOCTRLDEFs.sSensorInfoType a0) {
	}
}
