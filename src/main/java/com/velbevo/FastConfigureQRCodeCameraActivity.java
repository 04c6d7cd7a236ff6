/*
 * Adds a camera to the phone's Wi‑Fi, choosing one of three paths by the
 * "ENTERCONFIGWAY_CONFIG_STR" extra. Way 243 listens for UDP replies and searches the LAN. Ways
 * 242 and 247 take the access-point path in startApConfig. Every other way broadcasts the SSID and
 * key through DiscoveryClient, shows them as a QR code and searches the LAN. Four finders can
 * report the camera: the UDP listener, the LanSearcher loop in startDeviceSearch, IOTC_Lan_Search
 * results in ActivityMessageHandler, and the connectivity receiver (which only restarts these).
 * Each one checks isRunning under resultLock, so only the first reaches onDeviceFound, which then
 * either replaces an existing device or opens the add-info screen through wifiHandler message 999.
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
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.my.IOTC.UBICAPIs;
import com.sylato.discovery.DiscoveryClient;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.P4PSearchResult;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.AddDeivceConfigureActivity;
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
import com.sylato.util.DeviceNameUtil;
import com.sylato.util.DialogManager;
import com.sylato.util.LanSearcher;
import com.sylato.util.MediaUtil;
import com.sylato.util.ObjectStore;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.UdpBroadcastListener;
import com.sylato.util.UidParser;
import com.sylato.util.VoiceSender;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;
import com.sylato.widget.SquareLayout;
import com.sylato.yilianap.VelbeVoApConnectActivity;
import com.j.listener.WifiApListener;
import com.j.wifi.WifiApManager;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import object.p2pipcam.config.P2PConfig;
import object.p2pipcam.system.P2PGlobals;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * Handles its own clicks, dialog back keys and the connection callbacks of UserActionCallback. Of
 * those callbacks only onConnected acts; it runs the same steps as the connectivity receiver when
 * the phone joins the target SSID.
 */
@SuppressLint("HandlerLeak")
public class FastConfigureQRCodeCameraActivity extends BaseActivity implements DialogInterface.OnKeyListener,
		View.OnClickListener, IRegisterIOTCListener, UserActionCallback {

	private WifiAdmin wifiAdmin;
	private CameraSession deviceHelper;
	private AlertDialog alertDialog;
	private boolean isShowFailMore;
	private RelativeLayout animLayout;
	private TextView sendSoundTip;
	private TextView sendSoundTip2;
	private TextView resetTip;
	private RelativeLayout rootLayout;
	private boolean isConnecting;
	private TextView wifiConfigTips;
	private LinearLayout chinaTipsLayout;
	private LinearLayout englishTipsLayout;
	private TextView wifiConfigTips2;
	/**
	 * Created in onCreate. Each smart-config worker holds this lock for its whole send loop, so a
	 * worker queued by a later sendSmartConfig call waits until the earlier loop sees isRunning
	 * false.
	 */
	private Object ipLock;
	private TextView wifiNameText;
	private TextView wifiPwdText;
	private TextView progressValueText;
	private LinearLayout progressLayout;
	private boolean restartSearch;
	private RelativeLayout connectStatusLayout;
	/**
	 * Read only in startApConfig for way 247: true makes the phone join the target Wi‑Fi, false
	 * runs the LAN searches instead.
	 */
	private boolean isNewApDirectWay;
	private int canReceiveMessageCount;
	/**
	 * Holds the last connected state the receiver saw, so the "network unavailable" toast appears
	 * once per loss instead of on every broadcast.
	 */
	private boolean isNetConnect;
	/**
	 * Gates the connectivity receiver; it becomes true only when wifiHandler gets message 1111.
	 */
	private boolean watchNetworkChange;
	private Intent addDeviceIntent;
	/**
	 * Written by the smart-config worker under ipLock and read by sendQrCode for the "ip" field. A
	 * QR code built before the worker runs uses the initial zero.
	 */
	private int socketSrcIp;
	private String mSmartConnectorPrimary;
	private String mMultiCastkey;
	private String mMultiCastssid;
	/**
	 * Set when a timeout (timeoutRunnable or message 123) ends an attempt. onResume restarts only
	 * while it is false, and the popup buttons and the other-connect click clear it together with
	 * isSoundSent.
	 */
	private boolean isDone;
	private PopupWindow noReceivePopup;
	/**
	 * Set by onPause when an attempt was active; onResume uses it to restart smart config, and
	 * sendSmartConfig uses it to decide whether to post timeoutRunnable again.
	 */
	private boolean isPaused;
	/**
	 * Becomes true after the first tap on the sound-wave area, so later taps do not start smart
	 * config again.
	 */
	private boolean isSoundSent;
	private ImageView connectStatusImage;
	private TextView connectStatusText;
	private ProgressBar connectingProgress;
	private RelativeLayout noHealLayout;
	private ApConfigSender apHelper;
	private String ipAddress;
	private IntentFilter wifilterfilter;
	private int securityMode;
	private View connectBtnLayout;
	private TextView tryAgainText;
	private TextView otherConnectText;
	private int addType;
	private TextView connectStatusText2;
	private LinearLayout wifiTipsLayout;
	private LinearLayout wifiLayout3;
	private PopupWindow privateDialogWindow;
	private GifImageView loadingGif;
	private SquareLayout loadingGifLayout;
	private String scanResultSsid;
	private boolean deviceFound;
	private View wlanView;
	/**
	 * Filled by wifiHandler message 833 with at most seven access points with non-blank names;
	 * ssids holds the matching names at the same indexes.
	 */
	AVIOCTRLDEFs.SWifiAp[] aps;
	String[] ssids;
	LanSearcher searchHelper;
	com.tj24.easywifi.wifi.WifiHelper easyWifiHelper;
	UdpBroadcastListener mHelper;
	private ImageView soundWaveImage;
	private AnimationDrawable soundAnimation;
	private ProgressBar configProgress;
	/**
	 * Requested QR size in pixels before createQRImage crops the blank margin, so the final bitmap
	 * is smaller than this.
	 */
	private int qrWidth = 1520;
	private int qrHeight = 1520;
	st_LanSearchInfo[] g_LanSearchInfo = null;
	/**
	 * -1 means no progress run. mHandler_Progress raises it to at most 99, and message 2 sets it
	 * back to -1.
	 */
	private int progressValue = -1;
	private Handler mHandler = new ActivityMessageHandler();
	/**
	 * What-codes for mHandler. msgStartSearch starts one IOTC_Lan_Search on a new thread, and
	 * msgSearchResult checks its results and then polls again every 3 s.
	 */
	private final int msgStartSearch = 2457;
	private final int msgSearchResult = 2440;
	private String softApSsid = "";
	private String ssid = "";
	private String ssidKey = "";
	private ArrayList<AVIOCTRLDEFs.SWifiAp> apResult = null;
	String defaultTime = "04:00";
	int defaultDuration = 240;
	private DiscoveryClient discoveryClient = new DiscoveryClient();
	private int enterConfigWay = -1;
	private int ipInt = 0;
	/**
	 * Delay in ms before the access-point path posts message 123 to end the attempt; the Csee
	 * flavor replaces it with longTimeout in onCreate.
	 */
	private int timeout = 600000;
	/**
	 * 6,000,000 ms is 100 minutes. Used for the smart-config timeout and the QR refresh period.
	 */
	private int longTimeout = 6000000;
	/**
	 * Copy-on-write because wifiHandler appends LAN results on the main thread while the
	 * startDeviceSearch worker reads the list.
	 */
	private List<LanSearchResult> listResult = new CopyOnWriteArrayList<LanSearchResult>();
	/**
	 * Guards the isRunning check-and-clear that every finder does before calling onDeviceFound, so
	 * two finders that report at once cannot both add the device.
	 */
	private Object resultLock = new Object();
	private String mHotDotPassWordEt = "88886666";
	boolean connectingWifi = false;
	boolean connectingStop = false;
	private int retryCount = 21;
	private int retryInterval = 5000;

	/**
	 * Registered only in startApConfig when the way is not 247, and it does nothing until
	 * watchNetworkChange is set.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && watchNetworkChange) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
						Context.CONNECTIVITY_SERVICE);
				WifiAdmin currentWifi = new WifiAdmin(FastConfigureQRCodeCameraActivity.this);
				NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
				// SSIDs two characters or shorter are ignored, so the block runs only once
				// WifiAdmin reports a real name.
				if (currentWifi.getCurrentSsid().length() > 2) {
					String wifiSsid = currentWifi.getCurrentSsid();
					AppLog.i("mWiFiConnectionInterface>>>>>>canReciveMessageCount:" + canReceiveMessageCount
							+ "  isNetConnect:" + isNetConnect + "  mWifiSSID:" + wifiSsid + "   mSsid: " + ssid);
					if (activeNetworkInfo != null) {
						if (activeNetworkInfo.isConnected()) {
							isNetConnect = true;
							// Once the phone is on the target SSID it closes the settings screen
							// opened with request 4081, starts the UDP listener (message 404),
							// runs one result pass and starts the LAN search loop, the same steps
							// as onConnected.
							if (wifiSsid.equals(ssid)) {
								connectingWifi = false;
								connectingStop = true;
								finishActivity(4081);
								wifiHandler.sendEmptyMessage(404);
								mHandler.sendEmptyMessage(msgSearchResult);
								startDeviceSearch();
							}
						} else {
							// Even without a connected network, being associated with the target
							// SSID is enough to start the searches; the empty check keeps an empty
							// ssid field from matching.
							if (wifiSsid.equals(ssid) && !StringUtil.isEmpty(wifiSsid)) {
								connectingWifi = false;
								connectingStop = true;
								finishActivity(4081);
								wifiHandler.sendEmptyMessage(404);
								mHandler.sendEmptyMessage(msgSearchResult);
								startDeviceSearch();
								connectingWifi = false;
								connectingStop = true;
							}
							// Toast only on the change from connected to not connected;
							// isNetConnect is cleared so the next broadcast stays silent.
							if (isNetConnect) {
								Toast.makeText(FastConfigureQRCodeCameraActivity.this,
										getString(R.string.WangLuoLianJieBuKeY), Toast.LENGTH_LONG).show();
								isNetConnect = false;
							}
						}
					}
				}
			}
		}
	};

	boolean isDoneFlag = false;

	/**
	 * Posted by sendSmartConfig for builds without the info, direct-add, OEM or Csee flavors. It
	 * ends the attempt: it stops the broadcaster, the listener, the sound player and the LAN
	 * polling, and offers a retry through showNoReceivePopup.
	 */
	private Runnable timeoutRunnable = new Runnable() {

		@Override
		public void run() {
			isDone = true;
			isPaused = false;
			showNoReceivePopup(isSoundSent);
			isDoneFlag = false;
			isRunning = false;
			WiFiDirectConfig.StopConfig();
			if (mHelper != null) {
				mHelper.stopListening();
			}
			VoiceSender.stopPlayer();
			if (searchHelper != null) {
				searchHelper.stop();
			}
			mHandler.removeMessages(msgSearchResult);
			if (discoveryClient != null) {
				DiscoveryClient.running = false;
			}
			if (soundAnimation != null) {
				soundAnimation.stop();
			}
		}
	};

	/**
	 * Counts 30 one-second steps on the calling thread, setting progressValue to 1..30 and posting
	 * mHandler message 1 after each step, then posts message 2. Both are handled by
	 * ActivityMessageHandler.
	 */
	Runnable countDownRunnable = new Runnable() {

		@Override
		public void run() {
			for (int i = 0; i < 31; i++) {
				try {
					// The loop bound is 31 so that pass 30 skips the sleep and only posts the
					// finish message, giving 30 s in total.
					if (i == 30) {
						mHandler.sendEmptyMessage(2);
						return;
					}
					Thread.sleep(1000);
					progressValue = i + 1;
					mHandler.sendEmptyMessage(1);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	};

	boolean isRunning = false;

	/**
	 * Runs on the main thread and receives LanSearcher results (17), access-point lists from
	 * ApConfigSender (833), the access-point path's outcomes and the deferred add step (999).
	 */
	private Handler wifiHandler = new Handler() {
		// Holds the last access-point payload from message 833.
		byte[] data = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				AppLog.i("deviceinfo", "Search device in lan -- End. listSize = " + listResult.size());
				LanSearchResult lanResult = (LanSearchResult) msg.obj;
				// Each UID is added once. isCheck marks whether it is already in the device list,
				// and iscamera comes from the camera-support flag.
				if (lanResult != null) {
					lanResult.isCheck = DeviceListFragment.containsUid(lanResult.UID);
					lanResult.iscamera = lanResult.getFgSupportCamera() == 1;
					if (!containsLanResult(lanResult.UID)) {
						listResult.add(lanResult);
					}
				}
				break;
			case 404:
				mHandler.removeMessages(404);
				startUdpListen();
				break;
			case 833:
				mHandler.sendEmptyMessage(1);
				data = msg.getData().getByteArray("data");
				apResult.clear();
				// The payload must hold at least the 4-byte count, or the list stays empty and no
				// chooser is shown.
				if (data == null || data.length < 4) {
					break;
				}
				// The layout is a 4-byte little-endian count followed by records of itemSize
				// bytes, read here as a 32-byte name and four single bytes. If the count says 5
				// but the data holds 4 + 3*itemSize bytes, availableCount is 3 and only three
				// records are read.
				int wifiCount = Packet.byteArrayToInt_Little(data, 0);
				int itemSize = AVIOCTRLDEFs.SWifiAp.getTotalSize();
				int availableCount = (data.length - 4) / itemSize;
				if (wifiCount < 0) {
					wifiCount = 0;
				}
				if (wifiCount > availableCount) {
					wifiCount = availableCount;
				}
				byte[] names = new byte[32];
				for (int i = 0; i < wifiCount; i++) {
					int offset = i * itemSize + 4;
					// Stops at a record too short for its 36 read bytes and shrinks wifiCount to
					// the records already added.
					if (offset + 36 > data.length) {
						wifiCount = i;
						break;
					}
					System.arraycopy(data, offset, names, 0, 32);
					apResult.add(new AVIOCTRLDEFs.SWifiAp(names, data[offset + 32], data[offset + 33],
							data[offset + 34], data[offset + 35]));
				}

				// The chooser shows at most seven entries, so both arrays are sized to no more
				// than seven.
				if (wifiCount >= 7) {
					wifiCount = 7;
				}

				AVIOCTRLDEFs.SWifiAp[] apArray = new AVIOCTRLDEFs.SWifiAp[wifiCount];
				String[] ssidArray = new String[wifiCount];
				int total = 0;
				// Walks the parsed list and keeps the first seven with non-blank names. For
				// example, with nine records where the second is blank, records 1 and 3–8 fill all
				// seven slots.
				for (AVIOCTRLDEFs.SWifiAp ap : apResult) {
					String apSsid = new String(ap.ssid).trim();
					// APs with a blank SSID are skipped, and the arrays are cut to the names
					// kept before they are used.
					if (!apSsid.isEmpty()) {
						ssidArray[total] = apSsid;
						apArray[total] = ap;
						total++;
					}
					if (total >= 7) {
						break;
					}
				}
				ssids = Arrays.copyOf(ssidArray, total);
				aps = Arrays.copyOf(apArray, total);
				mHandler.sendEmptyMessage(1);
				showWifiChooser(ssids, aps);
				break;
			case 835:
				// Drops the phone's Wi‑Fi and rejoins after 500 ms. Ten seconds after this message
				// it stops the sound animation and search flag and opens the configure screen for
				// the current session's UID.
				wifiAdmin.disconnect();
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						wifiAdmin.reconnect();
					}
				}, 500);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (soundAnimation != null) {
							soundAnimation.stop();
						}
						DiscoveryClient.running = false;
						mHandler.removeCallbacks(countDownRunnable);
						finish();
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(), AddDeivceConfigureActivity.class);
						intent.putExtra("selectUID", deviceHelper.getUid());
						intent.putExtra("selectPWD", "admin");
						startActivityForResult(intent, 201);
						finish();
					}
				}, 10000);
				break;
			// Queued by openAddDeviceActivity with the found UID in obj. It stops every sender and
			// listener before leaving this screen.
			case 999:
				String mScanResultssid = (String) msg.obj;
				// Ways 242, 243 and 247 never started smart config or the progress ticker, so only
				// the other ways stop them here and show 100%.
				if (enterConfigWay != 242 && enterConfigWay != 243 && enterConfigWay != 247) {
					isRunning = false;
					WiFiDirectConfig.StopConfig();
					mHandler_Progress.sendEmptyMessage(1);
					mHandler_Progress.removeMessages(0);
				}
				if (mHelper != null) {
					mHelper.stopListening();
				}
				if (searchHelper != null) {
					searchHelper.stop();
				}
				VoiceSender.stopPlayer();
				if (discoveryClient != null) {
					DiscoveryClient.running = false;
				}
				mHandler.removeMessages(msgSearchResult);
				if (apHelper != null) {
					apHelper.stop();
				}
				WiFiDirectConfig.StopConfig();
				if (mHelper != null) {
					mHelper.stopListening();
				}
				VoiceSender.stopPlayer();
				if (discoveryClient != null) {
					DiscoveryClient.running = false;
				}
				mHandler.removeMessages(msgSearchResult);
				P2PGlobals.needRefresh = true;
				// Flavors that are not direct-add forward to the add-info screen; setResult(1114)
				// and finish run before the start call.
				if (!DeviceFeatureFlags.isDirectAddFlavor() && !DeviceFeatureFlags.isDirectAddOemFlavor()) {
					if (apHelper != null) {
						apHelper.stop();
					}
					WiFiDirectConfig.StopConfig();
					if (mHelper != null) {
						mHelper.stopListening();
					}
					VoiceSender.stopPlayer();
					if (discoveryClient != null) {
						DiscoveryClient.running = false;
					}
					mHandler.removeMessages(msgSearchResult);
					P2PGlobals.needRefresh = true;
					setResult(1114);
					finish();
					startActivityForResult(addDeviceIntent, 1113);
				} else {
					// Direct-add flavors store the device right away. UidParser.getDeviceType
					// takes no argument and reads currentUid, so currentUid has to be assigned
					// first.
					UidParser.currentUid = mScanResultssid;
					String deviceType = UidParser.getDeviceType();
					String deviceName = buildDeviceName(deviceType, mScanResultssid);
					// The stored UID is formatted by StringUtil.formatUid. The column after 4 is 0
					// when addType is 177 and 1 otherwise, and the config way and hotspot password
					// are saved with it.
					DeviceDb.getInstance().addDevice(deviceName, StringUtil.formatUid(mScanResultssid), "", "",
							"admin", "admin", 3, 0, 0, 0, 0, 4, addType == 177 ? 0 : 1, -1, 0, enterConfigWay,
							P2PConfig.serverMode, mHotDotPassWordEt);
					MiPushClient.setUserAccount(FastConfigureQRCodeCameraActivity.this,
							StringUtil.formatUid(mScanResultssid), null);
					finishWithResult();
				}
				break;
			// Turns on the connectivity receiver's handling, then rejoins the target Wi‑Fi.
			case 1111:
				watchNetworkChange = true;
				reconnectWifi();
				break;
			// Shows a toast for 0 duration units, returns 1114 to the caller and closes.
			case 1112:
				ToastDialogUtil.showToastWithDuration(FastConfigureQRCodeCameraActivity.this,
						R.string.DangQianShouJiWiFiYDKHZMYLJSRDQDJQDZXLJRD, 0);
				setResult(1114);
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Drives the progress bar. Message 0 adds 1 up to 99 and posts itself again every 2.4 s; from
	 * -1 it reaches 99 after 100 ticks, or 240 s. Message 1 shows 100, and message 2 hides the bar
	 * and resets to -1.
	 */
	private Handler mHandler_Progress = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (progressValue < 99) {
					progressValue++;
				}
				configProgress.setProgress(progressValue);
				progressValueText.setText("" + progressValue);
				// The next tick is posted even when the value is held at 99, so the bar stays at
				// 99 until message 1 or 2 arrives.
				sendEmptyMessageDelayed(0, 2400);
				break;
			case 1:
				configProgress.setProgress(100);
				progressValueText.setText("100");
				break;
			case 2:
				configProgress.setVisibility(View.GONE);
				progressValueText.setVisibility(View.GONE);
				progressValue = -1;
				removeMessages(0);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_connect_activity);
		long mlong = System.currentTimeMillis();
		AppLog.i(" 加载时间：" + (System.currentTimeMillis() - mlong));
		mlong = System.currentTimeMillis();
		initToolbar();
		isShowFailMore = getIntent().getBooleanExtra("isShowFailMore", false);
		// Read from the shared ObjectStore rather than from the intent extras.
		softApSsid = (String) ObjectStore.getValue("soft ap ssid");
		ssid = getIntent().getStringExtra("SSID_STR");
		ssidKey = getIntent().getStringExtra("SSID_KEY_STR2");
		securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);
		scanResultSsid = getIntent().getStringExtra("SCANRESULT_STR");
		// This replaces the field's initial value with whatever the extra holds, including null
		// when it is absent.
		mHotDotPassWordEt = getIntent().getStringExtra("hotDotPassWord");
		isNewApDirectWay = getIntent().getBooleanExtra("isNewApDirectWay", false);
		enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		ipInt = getIntent().getIntExtra("INT_IP_STR", -1);
		ipAddress = getIntent().getStringExtra("STR_IP_STR");
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		soundWaveImage = (ImageView) findViewById(R.id.iv_configure_anim);
		soundWaveImage.setBackgroundResource(R.drawable.keeper_send_sound_wave);
		animLayout = (RelativeLayout) findViewById(R.id.ll_layout_anim);
		sendSoundTip = (TextView) findViewById(R.id.click_send_sound_wave);
		sendSoundTip2 = (TextView) findViewById(R.id.click_send_sound_wave2);
		animLayout.setOnClickListener(this);
		rootLayout = (RelativeLayout) findViewById(R.id.root_rel);

		resetTip = (TextView) this.findViewById(R.id.camera_reset1);
		resetTip.setOnClickListener(this);
		configProgress = (ProgressBar) this.findViewById(R.id.progress_configure_camera);
		progressLayout = (LinearLayout) this.findViewById(R.id.progress_ll);
		connectStatusLayout = (RelativeLayout) this.findViewById(R.id.connect_status_rel);
		connectStatusImage = (ImageView) this.findViewById(R.id.connect_status_img);
		connectStatusText = (TextView) this.findViewById(R.id.connect_status_tv);
		connectingProgress = (ProgressBar) this.findViewById(R.id.connecting_img);
		noHealLayout = (RelativeLayout) this.findViewById(R.id.none_heal_ll);

		wifiConfigTips = (TextView) this.findViewById(R.id.wifi_config_tips);
		wifiConfigTips2 = (TextView) this.findViewById(R.id.wifi_config_tips2);

		chinaTipsLayout = (LinearLayout) this.findViewById(R.id.china_tv_ll);
		englishTipsLayout = (LinearLayout) this.findViewById(R.id.english_tv_ll);

		wifiNameText = (TextView) this.findViewById(R.id.wifi_name_tv);
		wifiPwdText = (TextView) this.findViewById(R.id.wifi_pwd_tv);

		wifiNameText.setText("WLAN:" + ssid);
		wlanView = findViewById(R.id.wlan_tv);
		if (StringUtil.isEmpty(ssidKey)) {
			wifiPwdText.setText(getString(R.string.MiMa) + getString(R.string.MeiYouMiMa));
		} else {
			wifiPwdText.setText(getString(R.string.MiMa) + ssidKey);
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(getString(R.string.QingDiaoDaShouJiYinLBKJSB));
		if (UbiaApplication.isChineseLanguage()) {
			chinaTipsLayout.setVisibility(View.VISIBLE);
			englishTipsLayout.setVisibility(View.GONE);

			wifiConfigTips.setText(builder);
		} else {
			chinaTipsLayout.setVisibility(View.GONE);
			englishTipsLayout.setVisibility(View.VISIBLE);

			wifiConfigTips2.setText(builder);
		}

		AppLog.i(" 加载时间：" + (System.currentTimeMillis() - mlong));
		mlong = System.currentTimeMillis();

		ipLock = new Object();
		AppLog.i("  配置连接 WI-FI    mSsid: " + ssid + "   enterType：" + enterConfigWay);
		// LAN search on port 24220; its results reach wifiHandler as message 17 and fill
		// listResult.
		searchHelper = new LanSearcher(24220);
		searchHelper.setHandler(wifiHandler);
		// Way 243: no credentials are sent from the phone. The screen waits for the UDP reply, the
		// LanSearcher loop and the IOTC search.
		if (enterConfigWay == 243) {
			if (DeviceFeatureFlags.isShowInfoFlavor() || DeviceFeatureFlags.isDirectAddFlavor()
					|| DeviceFeatureFlags.isDirectAddOemFlavor() || DeviceFeatureFlags.isCseeFlavor()) {
				connectBtnLayout = findViewById(R.id.connect_btn_ll);
			}

			connectStatusLayout.setVisibility(View.VISIBLE);
			noHealLayout.setVisibility(View.GONE);
			connectStatusLayout.setVisibility(View.VISIBLE);
			connectStatusImage.setVisibility(View.GONE);
			connectingProgress.setVisibility(View.VISIBLE);
			connectStatusText.setText(getString(R.string.SheBeiZhengZaiDuiJieLYQWIFI));
			((TextView) this.findViewById(R.id.title)).setText(R.string.LianJieWPS);
			// The UDP listener starts first so that a reply to the searches started next is not
			// missed.
			startUdpListen();
			startDeviceSearch();
			mHandler.sendEmptyMessage(msgStartSearch);
		} else if (enterConfigWay != 242 && enterConfigWay != 247) {
			AppLog.i(" 加载时间：" + (System.currentTimeMillis() - mlong));
			mlong = System.currentTimeMillis();

			if (DeviceFeatureFlags.isShowInfoFlavor() || DeviceFeatureFlags.isDirectAddFlavor()
					|| DeviceFeatureFlags.isDirectAddOemFlavor() || DeviceFeatureFlags.isCseeFlavor()) {
				this.wlanView = findViewById(R.id.wlan_tv);
				connectStatusText2 = (TextView) this.findViewById(R.id.connect_status_tv2);
				wifiTipsLayout = (LinearLayout) this.findViewById(R.id.wifi_tv_ll);
				wifiTipsLayout.setVisibility(View.VISIBLE);
				wifiLayout3 = (LinearLayout) this.findViewById(R.id.wifi_ll3);
				wifiLayout3.setVisibility(View.VISIBLE);
				wifiLayout3.setOnClickListener(this);
				connectStatusText2.setVisibility(View.GONE);
				connectStatusLayout.setVisibility(View.VISIBLE);
				noHealLayout.setVisibility(View.GONE);
				connectStatusLayout.setVisibility(View.VISIBLE);
				connectStatusImage.setVisibility(View.GONE);
				connectingProgress.setVisibility(View.VISIBLE);
				connectStatusText.setText(getString(R.string.ZhengZaiLianJieWIFIQSH));
				connectBtnLayout = findViewById(R.id.connect_btn_ll);
				tryAgainText = (TextView) this.findViewById(R.id.try_again_tv);
				otherConnectText = (TextView) this.findViewById(R.id.other_connect_tv);
				tryAgainText.setOnClickListener(this);
				otherConnectText.setOnClickListener(this);
				isConnecting = true;
				AppLog.i(" 加载时间：" + (System.currentTimeMillis() - mlong));
				mlong = System.currentTimeMillis();

				// isSoundSent is still false in onCreate, so this always starts smart config on
				// the flavored path.
				if (!isSoundSent) {
					startSmartConfig();
				}
				AppLog.i(" 加载时间：" + (System.currentTimeMillis() - mlong));
				mlong = System.currentTimeMillis();

				// Joins the phone to the target SSID while broadcasting, using the same
				// credentials.
				connectWifi();
				AppLog.i(" 加载时间：" + (System.currentTimeMillis() - mlong));
				mlong = System.currentTimeMillis();

				connectingProgress.setVisibility(View.GONE);
				loadingGif = (GifImageView) this.findViewById(R.id.loading_img_gif);
				loadingGif.setVisibility(View.VISIBLE);
				loadingGifLayout = (SquareLayout) this.findViewById(R.id.loading_img_gif_sl);

				// May run before the smart-config worker sets socketSrcIp; the worker calls
				// sendQrCode again after setting it, and that second image replaces this one.
				sendQrCode();
				// Csee refreshes the QR code every longTimeout through message 1044737; any
				// earlier refresh is removed so only one is pending.
				if (DeviceFeatureFlags.isCseeFlavor()) {
					mHandler.removeMessages(1044737);
					mHandler.sendEmptyMessageDelayed(1044737, longTimeout);
				}
				AppLog.i(" 加载时间：" + (System.currentTimeMillis() - mlong));
				mlong = System.currentTimeMillis();
			}
			AppLog.i(" 加载时间：" + (System.currentTimeMillis() - mlong));
			mlong = System.currentTimeMillis();
			// Runs for all smart-config ways, flavored or not. The loop only searches when
			// scanResultSsid is known.
			startDeviceSearch();
			mHandler.sendEmptyMessage(msgStartSearch);
			AppLog.i(" 加载时间：" + (System.currentTimeMillis() - mlong));
		} else {
			if (DeviceFeatureFlags.isCseeFlavor()) {
				retryCount = 4;
				timeout = longTimeout;
			}
			startApConfig();
		}
	}

	/**
	 * Shows the connecting state, then either searches the LAN (way 247 without the new direct
	 * mode) or hands ssid, key, target IP and type to ApConfigSender, whose messages go to
	 * wifiHandler. The connectivity receiver is registered only in that second branch.
	 */
	public void startApConfig() {
		connectStatusLayout.setVisibility(View.VISIBLE);
		noHealLayout.setVisibility(View.GONE);
		connectStatusLayout.setVisibility(View.VISIBLE);
		connectStatusImage.setVisibility(View.GONE);
		connectingProgress.setVisibility(View.VISIBLE);
		connectStatusText2 = (TextView) this.findViewById(R.id.connect_status_tv2);
		connectStatusText.setText(getString(R.string.SheBeiZhengZaiDuiJieLYQWIFI));
		if (enterConfigWay == 247) {
			if (!isNewApDirectWay) {
				startDeviceSearch();
				mHandler.sendEmptyMessage(msgStartSearch);
			}
		} else {
			wifilterfilter = new IntentFilter();
			wifilterfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			wifiAdmin = new WifiAdmin(this);
			registerReceiver(receiver, wifilterfilter);
			apHelper = new ApConfigSender(this);
			apHelper.account = ssid;
			apHelper.password = ssidKey;
			apHelper.targetIp = ipAddress;
			apHelper.wifiType = ipInt;
			apHelper.setHandler(wifiHandler);
			apHelper.start3();
		}

		// Flavored builds swap the spinner for the QR/GIF area and post message 123 after timeout
		// to end the attempt if nothing is found.
		if (DeviceFeatureFlags.isShowInfoFlavor() || DeviceFeatureFlags.isDirectAddFlavor()
				|| DeviceFeatureFlags.isDirectAddOemFlavor() || DeviceFeatureFlags.isCseeFlavor()) {
			this.wlanView = findViewById(R.id.wlan_tv);
			connectBtnLayout = findViewById(R.id.connect_btn_ll);
			tryAgainText = (TextView) this.findViewById(R.id.try_again_tv);
			otherConnectText = (TextView) this.findViewById(R.id.other_connect_tv);
			tryAgainText.setOnClickListener(this);
			otherConnectText.setOnClickListener(this);
			connectStatusText.setText("");
			mHandler.sendEmptyMessageDelayed(123, timeout);
			connectingProgress.setVisibility(View.GONE);
			loadingGif = (GifImageView) this.findViewById(R.id.loading_img_gif);
			loadingGif.setVisibility(View.VISIBLE);
			loadingGifLayout = (SquareLayout) this.findViewById(R.id.loading_img_gif_sl);
			loadingGifLayout.setVisibility(View.VISIBLE);
			if (DeviceFeatureFlags.isCseeFlavor()) {
				mHandler.removeMessages(1044737);
				mHandler.sendEmptyMessageDelayed(1044737, longTimeout);
			}
		}

		// The phone joins the target Wi‑Fi in every case except way 247 in the old mode, where the
		// LAN search runs instead.
		if (enterConfigWay != 247 || isNewApDirectWay) {
			connectWifi();
		}
	}

	/**
	 * Asks WifiHelper to join ssid; the existing note covers the type. On failure a dialog offers
	 * the access-point screen (request 1113) or the system Wi‑Fi settings (request 4081).
	 * finishActivity(4081) closes that settings screen once the target SSID is seen.
	 */
	public void connectWifi() {
		connectingWifi = true;
		AppLog.i("mWiFiConnectionInterface>>>>>>connectCount:0  connectingStop:" + connectingStop
				+ "  connectingWiFI:" + connectingWifi + "  mSsid:" + ssid);

		if (easyWifiHelper == null) {
			easyWifiHelper = new com.tj24.easywifi.wifi.WifiHelper(this);
		}
		// Connection type 3 is passed when a non-empty key is present, and 1 otherwise, as in
		// reconnectWifi.
		easyWifiHelper.connect(ssid, ssidKey, ssidKey != null && !ssidKey.isEmpty() ? 3 : 1,
				new com.tj24.easywifi.wifi.WifiHelper.ConnectCallback() {
			@Override
			public void onConnectSucess() {
				mHandler.removeMessages(65299);
			}

			@Override
			public void onConnectFail(String mesg) {
				// Marks the attempt to join as over, so it is not treated as still connecting.
				connectingStop = true;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The failure callback can arrive after the screen is gone, and showing a
						// dialog on a destroyed activity would fail.
						if (!isDestroyed()) {
							DialogManager.getInstance().showDeviceDeleteDialog(FastConfigureQRCodeCameraActivity.this,
									getString(R.string.LianJieBuShang),
									getString(R.string.DangQianWiFiYSBSLWiFiBYZQQHD) + "   " + ssid,
									new DialogManager.DialogActionListener() {

										@Override
										public void onConfirm() {
											connectingStop = true;
											if (UbiaApplication.isApConnectMode) {
												Intent intent = new Intent(FastConfigureQRCodeCameraActivity.this,
														VelbeVoApConnectActivity.class);
												startActivityForResult(intent, 1113);
											} else {
												Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
												startActivityForResult(intent, 4081);
											}
										}

										@Override
										public void onCancel() {
										}

										@Override
										public void onDismiss() {
										}
									});
						}
					}
				});
			}
		});
	}

	/**
	 * Compares the UID case-insensitively with every stored device. A new UID goes to
	 * openAddDeviceActivity. A known UID opens the replace prompt, or shows the prompt again if it
	 * is already up. Every path returns false.
	 */
	private boolean onDeviceFound(String uid) {
		boolean isContainCamera = false;
		Iterator<DeviceInfo> iterator = DeviceListFragment.allDevices.iterator();
		Log.i("mycamera", "camera:" + DeviceListFragment.allDevices.size());
		while (iterator.hasNext()) {
			if (uid.equalsIgnoreCase(iterator.next().deviceUid)) {
				isContainCamera = true;
				break;
			}
		}

		stopAnim();

		if (isContainCamera) {
			if (privateDialogWindow != null && privateDialogWindow.isShowing()) {
				privateDialogWindow.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
			} else {
				onItemClicked(uid);
			}
		} else {
			openAddDeviceActivity(uid);
		}
		return false;
	}

	/**
	 * Full-screen prompt for an already added UID. "Yes" removes the old entry and adds the device
	 * again, and "No" closes this screen with result 1114.
	 */
	public void onItemClicked(final String uid) {
		View contentview = getLayoutInflater().inflate(R.layout.dialog_system_private, (ViewGroup) null);
		privateDialogWindow = new PopupWindow(contentview, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);
		TextView privateSetTv = (TextView) contentview.findViewById(R.id.priavte_set_tv);
		FrameLayout yesLayout = (FrameLayout) contentview.findViewById(R.id.yes_tv_fl);
		FrameLayout noLayout = (FrameLayout) contentview.findViewById(R.id.no_tv_fl);
		TextView contentTv = (TextView) contentview.findViewById(R.id.content_tv);
		RelativeLayout controlLayout = (RelativeLayout) contentview.findViewById(R.id.control_rel);
		TextView importantTv = (TextView) contentview.findViewById(R.id.private_important_tv);
		importantTv.setText(R.string.TiShi);
		contentTv.setText(R.string.SheBeiYiCunZaiShiFZXPZ);
		privateSetTv.setVisibility(View.GONE);
		controlLayout.setVisibility(View.VISIBLE);

		yesLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				removeCameraAndAdd(uid);
				privateDialogWindow.dismiss();
			}
		});
		noLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				setResult(1114, intent);
				finish();
			}
		});
		privateDialogWindow.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
	}

	/**
	 * Looks the UID up in upper case and removes every trace of the device: the cloud entry (only
	 * when logged in), list entries, both P2P channel managers, snapshot files, the push tag and
	 * the database rows. The add step then runs whether or not a device was found.
	 */
	public void removeCameraAndAdd(String uid) {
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

			DeviceDb deviceDb = DeviceDb.getInstance();
			SQLiteDatabase db = deviceDb.getDatabase();
			String[] content = new String[] { "_id", "dev_uid", "file_path", "time" };
			String selection = "dev_uid = ?";
			// The LIMIT inside orderBy makes the query return at most four snapshot rows in _id
			// order, so only those files are removed from disk here.
			String groupBy = null, having = null, orderBy = "_id LIMIT 4";
			String[] selectionArgs = new String[] { deviceInfo.deviceUid };
			Cursor cur = db.query("snapshot", content, selection, selectionArgs, groupBy, having, orderBy);
			// File paths come from the snapshot rows, so the files are deleted before
			// deleteSnapshots removes those rows.
			while (cur.moveToNext()) {
				File f = new File(cur.getString(2));
				if (f.exists()) {
					f.delete();
				}
			}

			PushTagManager.getInstance().unregisterTag(deviceInfo.deviceUid);
			deviceDb.deleteSnapshots(deviceInfo.deviceUid);
			deviceDb.deleteDevice(deviceInfo.deviceUid);
			DeviceListFragment.getInstance().removeDeviceItem(deviceInfo.deviceUid);
			CPPPPIPCChannelManagement.getInstance().removeCameraItem(deviceInfo.deviceUid);
			cur.close();
			db.close();
		}

		openAddDeviceActivity(uid);
	}

	/**
	 * Picks the info screen by flavor. Show-info applies only outside access-point connect mode,
	 * and Csee comes next. The UID, config way and add type go into extras, and the teardown is
	 * sent to wifiHandler as message 999 instead of running inside the caller.
	 */
	public void openAddDeviceActivity(String uid) {
		addDeviceIntent = new Intent();
		if (DeviceFeatureFlags.isShowInfoFlavor() && !UbiaApplication.isApConnectMode) {
			addDeviceIntent.setClass(this, ConfigAndShowAddDeviceInfoActivity.class);
		} else if (DeviceFeatureFlags.isCseeFlavor()) {
			addDeviceIntent.setClass(this, ConfigAddCseeDeviceInfoActivity.class);
		} else {
			addDeviceIntent.setClass(this, ConfigAddDeviceInfoActivity.class);
		}
		addDeviceIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
		addDeviceIntent.putExtra("SCANRESULT_STR", uid);
		addDeviceIntent.putExtra("selectPWD", "admin");
		addDeviceIntent.putExtra("isOne", true);
		addDeviceIntent.putExtra("ADDTYPE_CONFIG_STR", addType);
		Message msg = wifiHandler.obtainMessage(999);
		msg.obj = uid;
		wifiHandler.sendMessageDelayed(msg, 0);
	}

	/**
	 * Listens on UDP port 24240 and replaces mHelper. Message 1 cancels the pending timeouts;
	 * message 2 carries the camera's UID and ends the attempt.
	 */
	public void startUdpListen() {
		WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mHelper = new UdpBroadcastListener(24240, wm);
		isRunning = true;
		mHelper.setHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					mHandler.removeMessages(1044737);
					mHandler.removeMessages(123);
					wifiHandler.removeCallbacks(timeoutRunnable);
					break;
				case 2:
					// All pending work on the three handlers is dropped before the isRunning
					// check, so the timeouts are cancelled even when another finder has already
					// won.
					removeCallbacksAndMessages(null);
					mHandler.removeCallbacksAndMessages(null);
					wifiHandler.removeCallbacksAndMessages(null);
					mHandler.removeMessages(1044737);
					mHandler.removeMessages(123);
					wifiHandler.removeCallbacks(timeoutRunnable);
					// If another finder has already cleared isRunning under this lock, this reply
					// is ignored; otherwise this one stops everything and reports the UID.
					synchronized (resultLock) {
						if (!isRunning) {
							AppLog.i(" >>>>>>>>> mDone:" + isDoneFlag + "    mRunning:" + isRunning);
							return;
						}
						stopAnim();
						String UID = msg.getData().getString("UID");

						isDoneFlag = false;
						isRunning = false;
						WiFiDirectConfig.StopConfig();
						if (mHelper != null) {
							mHelper.stopListening();
						}
						if (apHelper != null) {
							apHelper.stop();
						}
						VoiceSender.stopPlayer();
						if (discoveryClient != null) {
							DiscoveryClient.running = false;
						}
						mHandler.removeMessages(msgSearchResult);
						AppLog.i("wps  接收网络反馈数据， 添加设备成功！");
						onDeviceFound(UID);
						break;
					}
				default:
					break;
				}
			}
		});
		AppLog.i("mHelper StartListen！");
		mHelper.startListening();
	}

	/**
	 * Cancels the old timeout only when retrying, clears the running flags, and empties the
	 * progress handler's queue.
	 */
	private void resetConfigState() {
		if (restartSearch) {
			wifiHandler.removeCallbacks(timeoutRunnable);
		}
		isDoneFlag = false;
		isRunning = false;
		mHandler_Progress.removeMessages(0);
		mHandler_Progress.removeMessages(1);
		mHandler_Progress.removeMessages(2);
		// The non-flavored builds bind the progress views here because their layout uses the
		// progress bar instead of the QR area.
		if (!DeviceFeatureFlags.isShowInfoFlavor() && !DeviceFeatureFlags.isDirectAddFlavor()
				&& !DeviceFeatureFlags.isDirectAddOemFlavor() && !DeviceFeatureFlags.isCseeFlavor()) {
			progressValueText = (TextView) this.findViewById(R.id.progress_value_tv);
			configProgress = (ProgressBar) this.findViewById(R.id.progress_configure_camera);
			progressLayout = (LinearLayout) this.findViewById(R.id.progress_ll);
		}
	}

	/**
	 * Resets state, makes a fresh apResult list and starts broadcasting. Later access-point list
	 * updates from WifiApManager replace apResult's contents, the same list wifiHandler message
	 * 833 refills.
	 */
	private void startSmartConfig() {
		resetConfigState();
		wifiAdmin = new WifiAdmin(this);
		apResult = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
		sendSmartConfig();
		WifiApManager.getInstance().setListener(new WifiApListener() {
			@Override
			public void onApListUpdated(List<AVIOCTRLDEFs.SWifiAp> list) {
				apResult.clear();
				apResult.addAll(list);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private void sendSmartConfig() {
		// Rejects the pair when the key's char count plus the SSID's UTF-8 byte count reaches 120;
		// for example, a 60-byte SSID with a 60-char key gets only the toast.
		if (ssidKey.length() + ssid.getBytes().length >= 120) {
			getHelper().showToast(R.string.wifiMingChengHMMZZDBXXY120GZF);
		} else {
			WiFiDirectConfig.StartnetConfig("", ssid, ssidKey, 50000);

			// The end of this branch sets isDoneFlag to true, so a second call without clearing it
			// takes the else branch and stops the attempt. onResume clears the flag first so that
			// it restarts.
			if (!isDoneFlag) {
				isRunning = true;

				TaskExecutor.instance.execute(new Runnable() {

					@Override
					public void run() {
						synchronized (ipLock) {
							socketSrcIp = WiFiDirectConfig.GetSocketSrcIPAddr();
							// Holds three %c characters, two hex digits of the CRC of ssid and
							// key, and eight hex digits of the normalized source IP.
							mSmartConnectorPrimary = String.format("%c%c%c%02x%08x", 61,
									ssid.getBytes().length + 48, ssidKey.getBytes().length + 48,
									StringUtil.getCRC(ssid, ssidKey), MediaUtil.normalizeInt(socketSrcIp));
							DiscoveryClient.running = true;
							// Builds the key as two hex digits of the key's byte length, the
							// literal "08", the key, and eight hex digits of the IP; key "abc"
							// gives "0308abc" followed by the IP digits.
							mMultiCastkey = String.format("%02x%02x%s%08x", ssidKey.getBytes().length, 8, ssidKey,
									MediaUtil.normalizeInt(socketSrcIp));
							// The ssid string has only three format specifiers, so the extra 0
							// argument is ignored; ssid "home" gives "0408home00000000".
							mMultiCastssid = String.format("%02x%02x%s%08x", ssid.getBytes().length, 8, ssid, 0, 0);
							// Sets music volume before the QR code is built, so that the sound
							// player used on this path plays at half volume.
							setMediaVolume();
							sendQrCode();
							// alternate sending for 2 s + 5 s, then pause for 7 s
							while (isRunning) {
								discoveryClient.start2(mMultiCastssid, mMultiCastkey);
								AppLog.v("smart", "StartSmartConnection 一键配置mMultiCastssid：" + mMultiCastssid);
								SystemClock.sleep(2000);
								if (!isRunning) {
									break;
								}
								SystemClock.sleep(5000);
								if (!isRunning) {
									break;
								}
								// Clears the shared static flag between bursts; start2 is called
								// again on the next pass.
								DiscoveryClient.running = false;
								if (!isRunning) {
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

				// Non-flavored builds use timeoutRunnable, which offers a retry popup; flavored
				// builds post message 123 instead.
				if (!DeviceFeatureFlags.isShowInfoFlavor() && !DeviceFeatureFlags.isDirectAddFlavor()
						&& !DeviceFeatureFlags.isDirectAddOemFlavor() && !DeviceFeatureFlags.isCseeFlavor()) {
					// After a pause, the timeout is posted again only on a retry or after a
					// finished attempt, so resuming does not add a second one.
					if (!isPaused || restartSearch || isDone) {
						wifiHandler.postDelayed(timeoutRunnable, longTimeout);
					}
				} else {
					mHandler.sendEmptyMessageDelayed(123, longTimeout);
				}
				restartSearch = false;
				isDone = false;
				WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				// Replaces mHelper with a new listener on port 24240; the stop paths reach only
				// the listener held in this field.
				mHelper = new UdpBroadcastListener(24240, wm);
				mHelper.setHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 1:
							wifiHandler.removeCallbacks(timeoutRunnable);
							break;
						case 2:
							// Clears all pending messages, including message 123 and the QR
							// refresh, before checking whether another finder has already won.
							removeCallbacksAndMessages(null);
							mHandler.removeCallbacksAndMessages(null);
							wifiHandler.removeCallbacksAndMessages(null);
							wifiHandler.removeCallbacks(timeoutRunnable);
							String UID = msg.getData().getString("UID");
							synchronized (resultLock) {
								if (!isRunning) {
									AppLog.i(" >>>>>>>>> mDone:" + isDoneFlag + "    mRunning:" + isRunning);
									return;
								}

								isDoneFlag = false;
								if (searchHelper != null) {
									searchHelper.stop();
								}
								isRunning = false;
								WiFiDirectConfig.StopConfig();
								if (mHelper != null) {
									mHelper.stopListening();
								}
								VoiceSender.stopPlayer();
								mHandler.removeMessages(msgSearchResult);
								if (discoveryClient != null) {
									DiscoveryClient.running = false;
								}
								stopAnim();
								AppLog.i("接收网络反馈数据， 添加设备成功！");
								onDeviceFound(UID);
								break;
							}
						default:
							break;
						}
					}
				});
				// Marks the listener as active, so the next call without a reset takes the stop
				// branch.
				isDoneFlag = true;
				AppLog.i("mHelper StartListen！");
				mHelper.startListening();
				isPaused = false;
			} else {
				isDoneFlag = false;
				isRunning = false;
				WiFiDirectConfig.StopConfig();
				if (mHelper != null) {
					mHelper.stopListening();
				}
				VoiceSender.stopPlayer();
				if (discoveryClient != null) {
					DiscoveryClient.running = false;
				}
				if (searchHelper != null) {
					searchHelper.stop();
				}
				mHandler.removeMessages(msgSearchResult);
				wifiHandler.removeCallbacks(timeoutRunnable);
			}
		}
	}

	/**
	 * Back asks for confirmation instead of closing, since closing would leave the camera half set
	 * up.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			showExitDialog();
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@SuppressLint("HandlerLeak")
	private void showAddFailedDialog() {
		new AddDeviceFailedDialog(this, new DialogCallback() {

			@Override
			public void onSure() {
				finish();
			}

			@Override
			public void onSelected(int postiont) {
			}
		}).show();
	}

	/**
	 * Called when the phone joins an SSID. Only the target SSID triggers the same startup steps as
	 * the connectivity receiver.
	 */
	@Override
	public void onConnected(String connectedSsid, String info) {
		if (connectedSsid.equals(ssid)) {
			connectingWifi = false;
			connectingStop = true;
			finishActivity(4081);
			wifiHandler.sendEmptyMessage(404);
			mHandler.sendEmptyMessage(msgSearchResult);
			startDeviceSearch();
		}
	}

	/**
	 * Clears every pending message and runnable on the three handlers, including the timeouts and
	 * QR refresh.
	 */
	public void removeAllHandler() {
		mHandler.removeCallbacksAndMessages(null);
		wifiHandler.removeCallbacksAndMessages(null);
		mHandler_Progress.removeCallbacksAndMessages(null);
	}

	private void initToolbar() {
		((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		progressValueText = (TextView) this.findViewById(R.id.progress_value_tv);
		((TextView) findViewById(R.id.title)).setText("");
	}

	/**
	 * Shuts down the executor these loops run on, then stops whatever the path used. Way 242
	 * unregisters the receiver only when mHelper is non-null.
	 */
	@Override
	protected void onDestroy() {
		Log.i("wifi", "退出窗口1");
		TaskExecutor.instance.shutdown();
		if (enterConfigWay == 242) {
			if (mHelper != null) {
				mHelper.stopListening();
				unregisterReceiver(receiver);
			}
		} else if (enterConfigWay == 243 && mHelper != null) {
			mHelper.stopListening();
		}

		// isConnecting is set on the smart-config path, so only that path stops the broadcaster,
		// listener, player and search loop here.
		if (isConnecting) {
			isRunning = false;
			wifiHandler.removeCallbacks(timeoutRunnable);
			isDoneFlag = false;
			WiFiDirectConfig.StopConfig();
			if (mHelper != null) {
				mHelper.stopListening();
			}
			VoiceSender.stopPlayer();
			if (discoveryClient != null) {
				DiscoveryClient.running = false;
			}
			if (searchHelper != null) {
				searchHelper.stop();
			}
			mHandler_Progress.removeMessages(0);
		}

		if (privateDialogWindow != null) {
			privateDialogWindow.dismiss();
		}
		mHandler.removeMessages(msgSearchResult);
		wifiHandler.removeCallbacks(timeoutRunnable);
		connectingWifi = false;
		mHandler.removeMessages(123);
		if (easyWifiHelper != null) {
			easyWifiHelper.release();
		}
		finish();
		mHandler.removeMessages(1044737);
		mHandler.removeMessages(123);
		super.onDestroy();
	}

	/**
	 * Stops the smart-config loops and sets isPaused so onResume can restart them. A brightness of
	 * -1 hands the window back to the system setting.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (isConnecting) {
			isRunning = false;
			WiFiDirectConfig.StopConfig();
			if (mHelper != null) {
				mHelper.stopListening();
			}
			VoiceSender.stopPlayer();
			if (discoveryClient != null) {
				DiscoveryClient.running = false;
			}
			if (searchHelper != null) {
				searchHelper.stop();
			}
			isPaused = true;
			mHandler.removeMessages(msgSearchResult);
		}

		mHandler.removeMessages(1044737);
		mHandler.removeMessages(123);
		setScreenBrightness(-1f);
	}

	/**
	 * Restarts smart config only on the smart-config path, when it was paused and not yet
	 * finished. isDoneFlag is cleared so that sendSmartConfig takes its start branch.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (isPaused && !isDone && enterConfigWay != 242 && enterConfigWay != 243 && enterConfigWay != 247) {
			if (wifiTipsLayout != null) {
				wifiTipsLayout.setVisibility(View.VISIBLE);
			}
			if (connectStatusText2 != null) {
				connectStatusText2.setVisibility(View.GONE);
			}
			connectStatusLayout.setVisibility(View.VISIBLE);
			noHealLayout.setVisibility(View.GONE);
			connectStatusLayout.setVisibility(View.VISIBLE);
			connectStatusImage.setVisibility(View.GONE);
			connectingProgress.setVisibility(View.GONE);
			isDoneFlag = false;
			sendSmartConfig();
			AppLog.v("", "===>>>>IOTC_Lan_Search2  mHandler.sendEmptyMessage");
			mHandler.sendEmptyMessage(msgStartSearch);
		}
	}

	/**
	 * Rejoins the target Wi‑Fi without a failure dialog. The type test is true for any non-empty
	 * key, giving 3, and 1 otherwise.
	 */
	private void reconnectWifi() {
		if (enterConfigWay != 247) {
			if (easyWifiHelper == null) {
				easyWifiHelper = new com.tj24.easywifi.wifi.WifiHelper(this);
			}
			int type = ssidKey != null && (ssidKey.length() > 0 || !ssidKey.isEmpty()) ? 3 : 1;
			easyWifiHelper.connect(ssid, ssidKey, type, new com.tj24.easywifi.wifi.WifiHelper.ConnectCallback() {
				@Override
				public void onConnectSucess() {
					mHandler.removeMessages(65299);
				}

				@Override
				public void onConnectFail(String mesg) {
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The first tap starts smart config; isSoundSent then blocks later taps.
		case R.id.ll_layout_anim:
			isConnecting = true;
			if (!isSoundSent) {
				startSmartConfig();
			}
			isSoundSent = true;
			break;
		case R.id.tv_failed_connect:
			DiscoveryClient.running = false;
			showAddFailedDialog();
			break;
		case R.id.tryAgainButton: {
			Intent intent = new Intent(this, VelbeVoCseeHelpAddDeviceActivity.class);
			intent.putExtra("isFailAgain", true);
			startActivity(intent);
			if (discoveryClient != null) {
				DiscoveryClient.running = false;
			}
			finish();
			break;
		}
		case R.id.camera_reset1:
			showNoReceivePopup(isSoundSent);
			break;
		// While a search is running, the toolbar back button asks before leaving; otherwise it
		// closes with result 1114.
		case R.id.left_ll:
			if (isRunning) {
				showExitDialog();
				break;
			}
			setResult(1114);
			finish();
			break;
		// Resets the progress value and calls sendSmartConfig, which starts or stops depending on
		// isDoneFlag.
		case R.id.right_image2:
			progressValue = -1;
			sendSmartConfig();
			break;
		// Tears down everything, posts message 123 now to mark the attempt done, and opens the
		// help screen with way 249; its 1114 result is forwarded by onActivityResult.
		case R.id.wifi_ll3:
		case R.id.other_connect_tv: {
			isDoneFlag = false;
			isRunning = false;
			WiFiDirectConfig.StopConfig();
			if (mHelper != null) {
				mHelper.stopListening();
			}
			if (searchHelper != null) {
				searchHelper.stop();
			}
			VoiceSender.stopPlayer();
			if (discoveryClient != null) {
				DiscoveryClient.running = false;
			}
			removeAllHandler();
			if (isDone) {
				isDone = false;
				isSoundSent = false;
			}
			if (mHelper != null) {
				mHelper.stopListening();
			}
			if (searchHelper != null) {
				searchHelper.stop();
			}
			VoiceSender.stopPlayer();
			if (discoveryClient != null) {
				DiscoveryClient.running = false;
			}
			mHandler.removeMessages(msgSearchResult);
			if (apHelper != null) {
				apHelper.stop();
			}
			WiFiDirectConfig.StopConfig();
			if (mHelper != null) {
				mHelper.stopListening();
			}
			VoiceSender.stopPlayer();
			if (discoveryClient != null) {
				DiscoveryClient.running = false;
			}
			mHandler.removeMessages(msgSearchResult);
			P2PGlobals.needRefresh = true;
			mHandler.removeMessages(123);
			mHandler.sendEmptyMessage(123);
			Intent intent = new Intent(this, VelbeVoCseeHelpAddDeviceActivity.class);
			intent.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 249);
			startActivityForResult(intent, 1113);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The flag selects the popup mode. When true, OK restarts smart config as a retry
	 * (restartSearch makes it cancel the old timeout). When false, OK only resets the tip text.
	 */
	private void showNoReceivePopup(final boolean isYingZiConfig) {
		mHandler_Progress.removeMessages(2);

		View view = LayoutInflater.from(this).inflate(R.layout.no_recive_pop, null);
		noReceivePopup = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT);

		Button cancelButton = (Button) view.findViewById(R.id.sound_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel and the outside tap reset the sound tip when no sound was sent or the
				// attempt ended, and a finished attempt allows the tap area to start again.
				if (!isYingZiConfig || isDone) {
					sendSoundTip.setText(R.string.DianJi);
					sendSoundTip2.setText(R.string.FaSongShengBo);
					sendSoundTip2.setVisibility(View.VISIBLE);
				}
				if (isDone) {
					isDone = false;
					isSoundSent = false;
				}
				noReceivePopup.dismiss();
			}
		});
		Button okButton = (Button) view.findViewById(R.id.sound_ok);
		if (isYingZiConfig) {
			okButton.setText(R.string.ZhongShi);
		} else {
			okButton.setText(R.string.QueDing);
		}

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isYingZiConfig) {
					restartSearch = true;
					isDone = false;
					startSmartConfig();
					noReceivePopup.dismiss();
				} else {
					sendSoundTip.setText(R.string.DianJi);
					sendSoundTip2.setText(R.string.FaSongShengBo);
					sendSoundTip2.setVisibility(View.VISIBLE);
					noReceivePopup.dismiss();
				}
			}
		});

		ImageView dismissImg = (ImageView) view.findViewById(R.id.dismess_outside);
		dismissImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isYingZiConfig || isDone) {
					sendSoundTip.setText(R.string.DianJi);
					sendSoundTip2.setText(R.string.FaSongShengBo);
					sendSoundTip2.setVisibility(View.VISIBLE);
				}
				if (isDone) {
					isDone = false;
					isSoundSent = false;
				}
				noReceivePopup.dismiss();
			}
		});
		noReceivePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Model name plus the three-character prefix StringUtil.subString takes from the UID; add type
	 * 177 uses a fixed label instead of the model name.
	 */
	private String buildDeviceName(String deviceType, String uid) {
		String defaultName = DeviceNameUtil.deviceNameForModel(deviceType);
		if (addType == 177) {
			return getString(R.string.LuXiangJi) + " " + StringUtil.subString(uid, 0, 3);
		}
		return defaultName + " " + StringUtil.subString(uid, 0, 3);
	}

	/**
	 * Returns 1114 with db_id 0 and sets both refresh flags so the device list reloads.
	 */
	public void finishWithResult() {
		UbiaApplication.needRefreshDeviceList = true;
		P2PGlobals.needRefresh = true;
		Intent intent = new Intent();
		intent.putExtra("db_id", 0);
		setResult(1114, intent);
		finish();
	}

	/**
	 * Exact, case-sensitive UID match, unlike the case-insensitive check in onDeviceFound.
	 */
	boolean containsLanResult(String uid) {
		for (LanSearchResult item : listResult) {
			if (item.UID.equals(uid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Lists the names from message 833; cancelling closes the screen. Picking one opens a password
	 * dialog with the name as hint. OK dismisses that dialog whether or not text was entered, and
	 * Cancel closes the screen.
	 */
	private void showWifiChooser(final String[] ssids, final AVIOCTRLDEFs.SWifiAp[] aps) {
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
				if (aps != null) {
					mHandler.sendEmptyMessage(1);
					final AlertDialog a = new AlertDialog.Builder(new ContextThemeWrapper(
							FastConfigureQRCodeCameraActivity.this, R.style.HoloAlertDialog)).create();
					a.setCanceledOnTouchOutside(false);
					a.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
					a.setTitle(R.string.SheZhiWIFIMM);
					a.setIcon(android.R.drawable.ic_menu_more);
					View a_view = a.getLayoutInflater().inflate(R.layout.wifi_security_code, (ViewGroup) null);
					a.setView(a_view);
					final EditText text = (EditText) a_view.findViewById(R.id.edtNewPassword);
					text.setHint(ssids[which]);
					Button btnOK = (Button) a_view.findViewById(R.id.btnOK);
					Button btnCancel = (Button) a_view.findViewById(R.id.btnCancel);
					btnOK.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String password = text.getText().toString();
							Log.i("wifi", "ssid:" + ssids[which]);
							mHandler.sendEmptyMessage(1);
							if (password.length() != 0) {
								a.dismiss();
							} else {
								a.dismiss();
							}
						}
					});
					btnCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							a.dismiss();
							finish();
						}
					});
					a.show();
				}
			}
		});
		builder.create().show();
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		showExitDialog();
		return true;
	}

	/**
	 * Sets music to half the maximum, truncated; a maximum of 15 gives 7, with no UI shown.
	 */
	public void setMediaVolume() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5f),
				0);
	}

	/**
	 * Forwards a 1114 from any screen started with request 1113 to this screen's caller and
	 * closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(1114, data);
			finish();
		}
	}

	/**
	 * Runs only when the scanned UID is known or for way 247, where any device found on the LAN is
	 * accepted.
	 */
	public void startDeviceSearch() {
		AppLog.d("test", "搜索网络 数据 查找设备" + scanResultSsid + "   mRunning:" + isRunning);
		if (!StringUtil.isEmpty(scanResultSsid) || enterConfigWay == 247) {
			// isRunning is set before the task is queued, so a stop that happens before the task
			// runs also ends it.
			isRunning = true;
			TaskExecutor.instance.execute(new Runnable() {

				@Override
				public void run() {
					// Each pass triggers a LAN search, waits 1 s and checks listResult, which
					// wifiHandler fills. A hit is confirmed 500 ms later before it counts.
					while (isRunning) {
						AppLog.d("test", "搜索网络 数据 查找设备" + scanResultSsid);
						searchHelper.start5();
						SystemClock.sleep(1000);
						if (!StringUtil.isEmpty(scanResultSsid)) {
							deviceFound = containsLanResult(scanResultSsid);
							if (deviceFound) {
								SystemClock.sleep(500);
								deviceFound = containsLanResult(scanResultSsid);
							}
						}
						// Without a hit a pass takes at least 2 s; way 247 also stops on any entry
						// in listResult.
						if (!deviceFound && (enterConfigWay != 247 || listResult.size() <= 0)) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							continue;
						}
						// Same winner check as the UDP and IOTC finders. The losing finder returns
						// without touching the UI.
						synchronized (resultLock) {
							AppLog.i("搜索网络添加设备成功！");
							AppLog.i(" >>>>>>>>> mDone:" + isDoneFlag + "    mRunning:" + isRunning);
							if (!isRunning) {
								return;
							}

							isDoneFlag = false;
							isRunning = false;
							WiFiDirectConfig.StopConfig();
							if (mHelper != null) {
								mHelper.stopListening();
							}
							if (searchHelper != null) {
								searchHelper.stop();
							}
							VoiceSender.stopPlayer();
							if (discoveryClient != null) {
								DiscoveryClient.running = false;
							}
							removeAllHandler();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									stopAnim();
									// Way 247 has no scanned UID, so the first device found on the
									// LAN is used.
									if (enterConfigWay == 247 && listResult.size() > 0) {
										String uid = listResult.get(0).UID;
										onDeviceFound(uid);
									} else {
										onDeviceFound(scanResultSsid);
									}
								}
							});
							return;
						}
					}
				}
			});
		}
	}

	private void showExitDialog() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.JingGao))
				.setMessage(getText(R.string.ZhengZaiLianJieSheBeiZSFFH))
				.setPositiveButton(getText(R.string.QueDing), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitConfig();
					}
				})
				.setNegativeButton(getText(R.string.QuXiao), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Stops the smart-config work when it was active, cancels the timeout and QR refresh, and
	 * releases WifiHelper. Only Csee returns 1114 before closing.
	 */
	public void exitConfig() {
		if (isConnecting) {
			isDoneFlag = false;
			if (alertDialog != null) {
				alertDialog.dismiss();
			}
			WiFiDirectConfig.StopConfig();
			isRunning = false;
			if (mHelper != null) {
				mHelper.stopListening();
			}
			VoiceSender.stopPlayer();
			mHandler.removeMessages(msgSearchResult);
			if (discoveryClient != null) {
				DiscoveryClient.running = false;
			}
			if (searchHelper != null) {
				searchHelper.stop();
			}
			wifiHandler.removeCallbacks(timeoutRunnable);
		}

		mHandler.removeMessages(1044737);
		mHandler.removeMessages(123);
		if (easyWifiHelper != null) {
			easyWifiHelper.release();
		}
		if (DeviceFeatureFlags.isCseeFlavor()) {
			setResult(1114);
		}
		finish();
	}

	/**
	 * Runs on a worker thread. It encodes the text as UTF-8 QR, crops the blank margin, paints
	 * black and white pixels and posts the bitmap to the loading view on the UI thread.
	 */
	public void createQRImage(String url) {
		try {
			AppLog.i("createQRImage>>>>>>url:" + url);
			// Null or empty input produces no image and leaves the view unchanged.
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}

			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);

			// crop the quiet zone around the code
			int[] rec = bitMatrix.getEnclosingRectangle();
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;

			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++) {
				for (int j = 0; j < resHeight; j++) {
					if (bitMatrix.get(i + rec[0], j + rec[1])) {
						resMatrix.set(i, j);
					}
				}
			}

			int w = resMatrix.getWidth();
			int h = resMatrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < w; y++) {
				for (int x = 0; x < h; x++) {
					// A set module becomes opaque black and a clear one opaque white, stored row
					// by row at y*w+x.
					if (resMatrix.get(x, y)) {
						pixels[y * w + x] = 0xff000000;
					} else {
						pixels[y * w + x] = 0xffffffff;
					}
				}
			}

			final Bitmap qrBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			qrBitmap.setPixels(pixels, 0, w, 0, 0, w, h);

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The QR code can be ready before onCreate binds the view, so it is looked up
					// here when still null.
					if (loadingGif == null) {
						loadingGif = (GifImageView) findViewById(R.id.loading_img_gif);
						loadingGifLayout = (SquareLayout) findViewById(R.id.loading_img_gif_sl);
					}
					loadingGif.setBackgroundResource(R.drawable.tran);
					loadingGif.setImageBitmap(qrBitmap);
					loadingGif.setVisibility(View.VISIBLE);
					loadingGifLayout.setVisibility(View.VISIBLE);
				}
			});
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds {"ssid", "pwd", "ip"} from the current credentials and socketSrcIp on the executor,
	 * then renders it with createQRImage.
	 */
	private void sendQrCode() {
		TaskExecutor.instance.execute(new Runnable() {

			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("ssid", ssid);
					json.put("pwd", ssidKey);
					json.put("ip", StringUtil.intToIp(socketSrcIp));
					createQRImage(json.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setScreenBrightness(float brightness) {
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.screenBrightness = brightness;
		window.setAttributes(attributes);
	}

	private void stopAnim() {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onConnectFailed() {
	}

	@Override
	public void onConnectTimeout() {
	}

	@Override
	public void onSsidNotConfigured() {
	}

	@Override
	public void onPasswordError() {
	}

	/**
	 * Main-thread handler for timeouts (123), QR refresh (1044737) and the IOTC search cycle
	 * (msgStartSearch and msgSearchResult).
	 */
	private class ActivityMessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Thread.currentThread().isInterrupted();
				break;
			case 2:
				if (soundAnimation != null) {
					soundAnimation.stop();
				}
				mHandler.removeCallbacks(countDownRunnable);
				break;
			case 3:
				DiscoveryClient.running = false;
				showAddFailedDialog();
				break;
			// Ends the attempt after the timeout. Way 242 stops only the access-point sender, and
			// the other ways stop the broadcaster, listener and player; the LAN polling stops in
			// both cases.
			case 123:
				mHandler.removeMessages(1044737);
				mHandler.removeMessages(123);
				isDone = true;
				isPaused = false;
				isDoneFlag = false;
				isRunning = false;
				if (enterConfigWay == 242) {
					if (apHelper != null) {
						apHelper.stop();
					}
					connectStatusText2.setVisibility(View.GONE);
				} else {
					WiFiDirectConfig.StopConfig();
					if (mHelper != null) {
						mHelper.stopListening();
					}
					VoiceSender.stopPlayer();
					if (discoveryClient != null) {
						DiscoveryClient.running = false;
					}
				}
				if (searchHelper != null) {
					searchHelper.stop();
				}
				mHandler.removeMessages(msgSearchResult);
				break;
			// Rebuilds the QR code only while a search runs; Csee repeats this every longTimeout.
			case 1044737:
				mHandler.removeMessages(1044737);
				if (isRunning) {
					loadingGif = (GifImageView) findViewById(R.id.loading_img_gif);
					loadingGif.setVisibility(View.VISIBLE);
					loadingGifLayout.setVisibility(View.VISIBLE);
					loadingGifLayout = (SquareLayout) findViewById(R.id.loading_img_gif_sl);
					sendQrCode();
					if (DeviceFeatureFlags.isCseeFlavor()) {
						mHandler.sendEmptyMessageDelayed(1044737, longTimeout);
					}
				}
				break;
			// IOTC_Lan_Search blocks, so it runs on its own thread and posts msgSearchResult when
			// it returns.
			case msgStartSearch:
				new Thread() {

					@Override
					public void run() {
						g_LanSearchInfo = UBICAPIs.IOTC_Lan_Search(new int[32], 3000);
						AppLog.v("", "===>>>>IOTC_Lan_Search2 ");
						mHandler.sendEmptyMessage(msgSearchResult);
					}
				}.start();
				break;
			case msgSearchResult:
				if (g_LanSearchInfo != null && g_LanSearchInfo.length > 0) {
					int len = g_LanSearchInfo.length;
					for (int i = 0; i < len; ++i) {
						st_LanSearchInfo info = g_LanSearchInfo[i];
						P4PSearchResult item = new P4PSearchResult(new String(info.UID).trim(),
								new String(info.IP).trim(), info.port);
						AppLog.v("", "===>>>>IOTC_Lan_Search2:UID=" + item.UID + "   scanResult:" + scanResultSsid);
						// Matches when the scanned UID contains the found UID as a substring, a
						// looser test than the other finders use.
						if (scanResultSsid != null && item.UID != null && scanResultSsid.contains(item.UID)) {
							synchronized (resultLock) {
								AppLog.i("搜索网络添加设备成功！");
								AppLog.i(" 搜索网络添加设备成功 >>>>>>>>> mDone:" + isDoneFlag + "    mRunning:"
										+ isRunning);
								if (!isRunning) {
									return;
								}
								isDoneFlag = false;
								isRunning = false;

								WiFiDirectConfig.StopConfig();
								if (mHelper != null) {
									mHelper.stopListening();
								}
								if (searchHelper != null) {
									searchHelper.stop();
								}
								VoiceSender.stopPlayer();
								if (discoveryClient != null) {
									DiscoveryClient.running = false;
								}
								removeAllHandler();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (wlanView != null) {
											wlanView.setVisibility(View.VISIBLE);
										}
										stopAnim();
										onDeviceFound(scanResultSsid);
									}
								});
								return;
							}
						}
					}
				}
				// While running, starts LanSearcher again and checks every 3 s. g_LanSearchInfo is
				// replaced only by msgStartSearch, so the same results are checked again.
				if (isRunning && !isDestroyed()) {
					searchHelper.start5();
					mHandler.sendEmptyMessageDelayed(msgSearchResult, 3000);
				} else {
					mHandler.removeMessages(msgSearchResult);
				}
				break;
			default:
				break;
			}
		}
	}
}
