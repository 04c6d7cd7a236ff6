/*
 * Provisions a camera onto the phone's Wi-Fi by pushing the SSID and password over several
 * channels at once (WiFiDirectConfig, DiscoveryClient, VoiceSender audio and, on some models,
 * BLE), then waiting for the camera to report back through a UDP listener on port 24240, a LAN
 * search, or a BLE notification carrying its UID. The ENTERCONFIGWAY_CONFIG_STR extra chooses the
 * start in onCreate: 243 only listens, 242 runs ApConfigSender and watches connectivity, and any
 * other value starts sending at once. One main-thread Handler drives progress ticks, the LAN
 * search and the hand-off to ConfigAddDeviceInfoActivity. The flags running, done, configuring,
 * paused, soundPlayed, soundSent and soundSkipped are shared by the background threads and the UI,
 * and every stop path clears them and halts each channel. Once a UID arrives, onDeviceFound stops
 * everything, then either offers to replace an existing device with that UID or goes straight on
 * to adding it.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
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
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.discovery.DiscoveryClient;
import com.clj.ble.FrameBuffer;
import com.clj.ble.BleManager;
import com.clj.fastble.b.i;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.my.IOTC.UBICAPIs;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.P4PSearchResult;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.PushTagManager;
import com.sylato.util.AppLog;
import com.sylato.util.ApConfigSender;
import com.sylato.util.CloudApi;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.LanSearcher;
import com.sylato.util.MediaUtil;
import com.sylato.util.ObjectStore;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.UdpBroadcastListener;
import com.sylato.util.VoiceSender;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiUtils;
import com.sylato.widget.AddDeviceFailedDialog;
import com.j.listener.WifiApListener;
import com.j.wifi.WifiApManager;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.ysee.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener for every view wired in onCreate and initTitleBar, and
 * its own key listener for dialogs, so onClick and onKey route on view id and key code.
 */
@SuppressLint("HandlerLeak")
public class FastConfigureCameraActivity extends BaseActivity implements
		OnKeyListener, OnClickListener, IRegisterIOTCListener
{
	private ImageView addIpcImage;
	private ProgressBar connectingProgress;
	/**
	 * Created only on the 242 path in onCreate, and onDestroy calls stop() on it only for that
	 * path too.
	 */
	private ApConfigSender wifiConfigurator;
	private TextView progressValueText;
	/**
	 * Used by configureWifi to join the target network; assigned both in startSending and on the
	 * 242 path.
	 */
	private WifiAdmin wifiHelper;
	private TextView clickSendTip;
	private TextView clickSendTip2;
	private TextView connectStatusText;
	private ImageView connectStatusImage;
	private RelativeLayout connectStatusLayout;
	private AlertDialog exitDialog;
	private RelativeLayout rootLayout;
	private Button startApButton;
	private String packetHeader;
	private String softApSsid = "";
	private int addType;
	private String sendData1;
	private String sendData2;
	/**
	 * Monitor the sender thread holds for its whole loop, so a second sender started by another
	 * startWifiConfig call blocks until the first loop sees running cleared and exits.
	 */
	private Object lock;
	private TextView cameraResetText;
	private String ssid = "";
	/**
	 * Set by onPause only while configuring; onResume restarts sending when this is true and
	 * soundSent is still false.
	 */
	private boolean paused;
	/**
	 * True from a successful startWifiConfig until pauseSending, onPause, timeoutTask or a
	 * sound-dialog reset; the sending_rel click uses it to choose between pausing and starting.
	 */
	private boolean configuring;
	private RelativeLayout controlLayout;
	private RelativeLayout sendingLayout;
	/**
	 * Set by msgConfigSuccess; networkReceiver ignores every connectivity broadcast until it is
	 * true.
	 */
	private boolean wifiReady;
	private TextView wifiTipsText;
	private TextView wifiTipsText2;
	private LinearLayout chinaTipsLayout;
	private LinearLayout englishTipsLayout;
	private TextView wifiNameText;
	private TextView wifiPwdText;

	/**
	 * Set by goToAddDevice so that a later device report reaching onDeviceFound does not call
	 * checkExistingCamera a second time.
	 */
	private boolean launchedConfig;

	private LinearLayout englishSendLayout;
	private LinearLayout chineseSendLayout;
	/**
	 * Source address reported by WiFiDirectConfig; it is embedded as eight hex digits in sendData1
	 * and handed to VoiceSender.sendSsid.
	 */
	private int socketSrcIp;

	private RelativeLayout noHealLayout;
	private RelativeLayout animLayout;

	/**
	 * UID read from a BLE frame; msgLanSearchResult and startLanSearchLoop both match search
	 * results against it.
	 */
	private String scanUid;

	/**
	 * Set true by every send in startWifiConfig; together with soundSent and soundSkipped it
	 * decides whether the next send replays the prompt and schedules timeoutTask again.
	 */
	private boolean soundPlayed;
	/**
	 * Set by timeoutTask when a round ends without a device; it makes the next startWifiConfig
	 * replay the prompt and makes onPause and pauseSending switch back to the idle layout.
	 */
	private boolean soundSent;
	MediaPlayer player;

	private ImageView configAnimImage;

	private AnimationDrawable waveAnimation;

	private String wifiPassword = "";
	private String strIp;
	private int intIp;

	private ImageView controlSendImage;

	/**
	 * Its start2 call sends the credential strings each round; the stop paths clear the static
	 * DiscoveryClient.running flag, while the null checks test this instance.
	 */
	private DiscoveryClient configFlag = new DiscoveryClient();

	/**
	 * Set true once the UDP listener is started; while it stays true, a later startWifiConfig call
	 * without a reset stops all channels instead of starting them.
	 */
	private boolean done;
	private Thread waitThread;

	/**
	 * Ends a sending round that produced no device, either when the 40-minute post fires or when
	 * the progress counter passes 100: it restores the idle layout, shows the no-sound dialog,
	 * marks soundSent and stops every channel.
	 */
	private Runnable timeoutTask = new Runnable()
	{
		public void run()
		{
			sendingLayout.setVisibility(View.GONE);
			controlLayout.setVisibility(View.VISIBLE);
			if (UbiaApplication.getInstance().getVersionSuffix().equals("16"))
			{
				controlSendImage.setImageResource(R.drawable.add_btn_click_send_stop);
			} else
			{
				controlSendImage.setImageResource(R.drawable.add_btn_click_send_play);
			}
			if (noRecivePopup != null)
			{
				noRecivePopup.dismiss();

			}
			// After a send, soundPlayed is true, so the dialog's OK button reads ZhongShi and
			// starts a new round with soundSkipped set.
			showSoundDialog(soundPlayed);
			// Setting soundSent here makes the next startWifiConfig play the prompt again and
			// re-post this task.
			soundSent = true;
			soundSkipped = false;
			paused = false;
			configuring = false;
			done = false;
			waitThread = null;
			running = false;
			WiFiDirectConfig.StopConfig();
			if (wifiWatcher != null)
			{
				wifiWatcher.stopListening();
			}
			VoiceSender.stopPlayer();
			BleManager.getInstance().destroy();
			if (configFlag != null)
			{
				DiscoveryClient.running = false;
			}
			waveAnimation.stop();
		}
	};

	/**
	 * Listener on UDP port 24240; its handler treats message 1 as a plain cancel of the timeout
	 * and message 2 as a device report whose UID sits in the data bundle.
	 */
	UdpBroadcastListener wifiWatcher;

	private Button retryButton;

	/**
	 * Handler message codes for the IOTC LAN search: the first starts a blocking search on a new
	 * thread, the second checks its results.
	 */
	private static final int msgStartLanSearch = 2457;
	private static final int msgLanSearchResult = 2440;

	/**
	 * Written by the search thread started for msgStartLanSearch and read on the main thread by
	 * msgLanSearchResult, which that thread sends only after the assignment.
	 */
	st_LanSearchInfo[] lanSearchInfos = null;

	/**
	 * A copy-on-write list because the main-thread handler adds to it while the startLanSearchLoop
	 * thread reads it through containsUid.
	 */
	private List<LanSearchResult> lanResults = new java.util.concurrent.CopyOnWriteArrayList<LanSearchResult>();
	/**
	 * LanSearcher bound to port 24220 in onCreate; it reports to the shared handler, and start5 is
	 * called both by the search loop and by msgLanSearchResult.
	 */
	LanSearcher udpSearcher;
	private boolean deviceFound;

	private boolean networkConnected;

	/**
	 * Set when the user taps the control or sending layout; the camera_reset1 click passes it to
	 * showSoundDialog to pick its button text and behaviour.
	 */
	private boolean userClicked;

	private int securityMode;

	private PopupWindow noDevicePopup;

	/**
	 * Stays -1 when the extra is missing, which sends onCreate into the branch that starts sending
	 * immediately.
	 */
	private int enterConfigWay= -1;

	private IntentFilter connectivityFilter;
	private ProgressBar progressBar;
	private LinearLayout progressLayout;
	/**
	 * Starts at -1 so the first msgProgress tick shows 0; after it reaches 100, the next tick
	 * posts timeoutTask.
	 */
	int progress = -1;
	/**
	 * Shared stop flag: the sender thread, the wait thread, the LAN search loop and
	 * msgLanSearchResult all check it, and every stop path clears it.
	 */
	boolean running = false;
	/**
	 * Set when the user chooses retry in the no-sound dialog, so the next startWifiConfig replays
	 * the prompt and schedules the timeout again.
	 */
	private boolean soundSkipped;
	/**
	 * Built by goToAddDevice and launched one second later by msgGoToAddDevice.
	 */
	private Intent nextIntent;
	private PopupWindow privatePopup;
	private PopupWindow noRecivePopup;
	
	private boolean showFailMore;

	/**
	 * Collects BLE notification chunks until a full frame can be extracted from them.
	 */
	FrameBuffer bleDataBuffer = new FrameBuffer();

	private BleNotifyCallback bleCallback = new BleNotifyCallback()
	{
		@Override
		public void onNotifySuccess()
		{
			Log.e("BLE", "onNotifySuccess data success, current data:");
		}

		@Override
		public void onNotifyFailure(final BleException exception)
		{
			Log.e("BLE", "onNotifyFailure data success, current data:");
		}

		// Each chunk is appended first. Extraction is tried only once more than 30 bytes are
		// buffered, and a frame is accepted only if it is longer than 28 bytes, has 35 or 37 at
		// index 3 and passes FrameBuffer.isValidFrame. For example, a 29-byte frame with 35 at
		// index 3 that passes the check yields the UID from bytes 8 through 27.
		@Override
		public void onCharacteristicChanged(byte[] characteristic)
		{
			boolean checkData = false;
			bleDataBuffer.append(characteristic);
			Log.e("BLE", "onReadSuccess onCharacteristicChanged data success, current data:"
					+ HexUtil.formatHexString(characteristic, true));
			if (bleDataBuffer.getLength() > 30)
			{// 数据长度必须>30
				byte[] checkSumData = bleDataBuffer.extractFrame();
				if (checkSumData != null && checkSumData.length > 28)// 数据长度必须>28
				{
					// Frames with any other value at index 3 are dropped without the checksum
					// test, leaving checkData false.
					if (checkSumData[3] == 35 || checkSumData[3] == 37)
					{
						checkData = FrameBuffer.isValidFrame(checkSumData);
					}

				}
				if (checkData)
				{
					// the 20 UID bytes start at offset 8
					byte[] UID = new byte[20];
					// The length check above of more than 28 bytes guarantees that indexes 8 to 27
					// exist, so the copy cannot run past the frame.
					System.arraycopy(checkSumData, 8, UID, 0, 20);
					AppLog.info("BLE",
							"get_rawBufferSize data success, current data:"
									+ HexUtil.formatHexString(checkSumData, true)
									+ " UID "
									+ new String(UID));
					// The UID bytes are decoded with the platform default charset and are not
					// trimmed; msgLanSearchResult compares with contains, so a trimmed search UID
					// still matches it.
					scanUid = new String(UID);
					// Starts two searches side by side: the IOTC search through the handler and
					// the UDP polling loop on the executor.
					handler.sendEmptyMessage(msgStartLanSearch);
					startLanSearchLoop();
				}
			}
		}

	};

	/**
	 * Reads the credentials and mode from the intent, binds the views, applies version and model
	 * layout tweaks, then takes one of the three start paths.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (UbiaApplication.isLandscape)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.camera_resetopenvoice);
		initTitleBar();
		showFailMore = getIntent().getBooleanExtra("isShowFailMore", false);
		softApSsid = (String)ObjectStore.getValue("soft ap ssid");
		ssid = getIntent().getStringExtra("SSID_STR");
		// The password is kept raw; startWifiConfig counts it in characters toward the 120 limit
		// and in bytes in the payloads.
		wifiPassword = getIntent().getStringExtra("SSID_KEY_STR2");
		securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);
		enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		intIp = getIntent().getIntExtra("INT_IP_STR", -1);
		strIp = getIntent().getStringExtra("STR_IP_STR");

		connectStatusLayout = (RelativeLayout) findViewById(R.id.connect_status_rel);
		connectStatusImage = (ImageView) findViewById(R.id.connect_status_img);
		connectStatusText = (TextView) findViewById(R.id.connect_status_tv);
		connectingProgress = (ProgressBar) findViewById(R.id.connecting_img);
		noHealLayout = (RelativeLayout) findViewById(R.id.none_heal_ll);
		controlLayout = (RelativeLayout) findViewById(R.id.control_add_status_rel);
		controlSendImage = (ImageView) findViewById(R.id.control_send_status_img);
		// Version suffix "16" shows the stop image even while idle, and timeoutTask repeats the
		// same choice.
		if (UbiaApplication.getInstance().getVersionSuffix().equals("16"))
		{
			controlSendImage.setImageResource(R.drawable.add_btn_click_send_stop);
		} else
		{
			controlSendImage.setImageResource(R.drawable.add_btn_click_send_play);
		}
		sendingLayout = (RelativeLayout) findViewById(R.id.sending_rel);
		addIpcImage = (ImageView) findViewById(R.id.add_ipc_img);
		configAnimImage = (ImageView) findViewById(R.id.iv_configure_anim);
		configAnimImage.setBackgroundResource(R.drawable.send_sound_wave);

		controlLayout.setVisibility(View.VISIBLE);
		sendingLayout.setVisibility(View.GONE);
		controlLayout.setOnClickListener(this);
		// With suffix "16" the sending layout gets no click listener, so a running send cannot be
		// paused by tapping it.
		if(!UbiaApplication.getInstance().getVersionSuffix().equals("16"))
			sendingLayout.setOnClickListener(this);
				
		animLayout = (RelativeLayout) findViewById(R.id.ll_layout_anim);
		clickSendTip = (TextView) findViewById(R.id.click_send_sound_wave);
		clickSendTip2 = (TextView) findViewById(R.id.click_send_sound_wave2);
		animLayout.setOnClickListener(this);

		rootLayout = (RelativeLayout)findViewById(R.id.root_rel);
		cameraResetText = (TextView) findViewById(R.id.camera_reset1);
		cameraResetText.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
		progressLayout = (LinearLayout) findViewById(R.id.progress_ll);

		englishSendLayout = (LinearLayout) findViewById(R.id.en_click_send_sound_wave_ll);
		chineseSendLayout = (LinearLayout) findViewById(R.id.ch_click_send_sound_wave_ll);

		retryButton = (Button) findViewById(R.id.retry_playvoice_bt);
		retryButton.setOnClickListener(this);

		startApButton = (Button) findViewById(R.id.startap_bt);
		startApButton.setOnClickListener(this);

		udpSearcher = new LanSearcher(24220);
		udpSearcher.setHandler(handler);

		wifiTipsText = (TextView) findViewById(R.id.wifi_config_tips);
		wifiTipsText2 = (TextView) findViewById(R.id.wifi_config_tips2);
		chinaTipsLayout = (LinearLayout) findViewById(R.id.china_tv_ll);
		englishTipsLayout = (LinearLayout) findViewById(R.id.english_tv_ll);
		wifiNameText = (TextView) findViewById(R.id.wifi_name_tv);
		wifiPwdText = (TextView) findViewById(R.id.wifi_pwd_tv);
		wifiNameText.setText("WLAN:" + ssid);

		// An empty password shows the MeiYouMiMa string after the label instead of a blank.
		if (StringUtil.isEmpty(wifiPassword))
		{
			wifiPwdText.setText(getString(R.string.MiMa) + getString(R.string.MeiYouMiMa));
		} else
		{
			wifiPwdText.setText(getString(R.string.MiMa) + wifiPassword);
		}
		SpannableStringBuilder builder = new SpannableStringBuilder(
				getString(R.string.QingDiaoDaShouJiYinLBKJSB));

		if (UbiaApplication.isChinese())
		{
			chinaTipsLayout.setVisibility(View.VISIBLE);
			englishTipsLayout.setVisibility(View.GONE);

		} else
		{
			chinaTipsLayout.setVisibility(View.GONE);
			englishTipsLayout.setVisibility(View.VISIBLE);
		}
		if (DeviceFeatureFlags.isModel58())
		{
			findViewById(R.id.head_ll).setVisibility(View.INVISIBLE);
			findViewById(R.id.sineoji_tv).setVisibility(View.INVISIBLE);
		}
		if (DeviceFeatureFlags.isModel47Alt())
		{
			findViewById(R.id.head_ll).setVisibility(View.INVISIBLE);
			findViewById(R.id.sineoji_tv).setVisibility(View.VISIBLE);
			wifiNameText.setText("Wireless:" + ssid);
			cameraResetText.setText(R.string.RuGuoNinHaiMeiYouTDTSYPLJCGDJXMDRETRYAN);
			findViewById(R.id.startap_bt_ll).setVisibility(View.GONE);
			LinearLayout retryLayout = (LinearLayout) findViewById(R.id.retry_playvoice_ll);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) retryLayout.getLayoutParams();
			// A 50 dp bottom margin is converted to pixels for the current screen density before
			// it is applied.
			params.bottomMargin = DensityUtil.dpToPx(this, 50);
			retryLayout.setLayoutParams(params);
		}
		// Must be created before startSending runs, because the sender thread synchronizes on this
		// object.
		lock = new Object();

		// The 243 path sends nothing and only shows the connecting state while it listens for the
		// camera's UDP report.
		if (enterConfigWay == 243)
		{
			{
				connectStatusLayout.setVisibility(View.VISIBLE);
				noHealLayout.setVisibility(View.GONE);
				connectStatusLayout.setVisibility(View.VISIBLE);
				connectStatusImage.setVisibility(View.GONE);
				connectingProgress.setVisibility(View.VISIBLE);
				connectStatusText.setText(getString(R.string.SheBeiZhengZaiDuiJieLYQWIFI));
				
				((TextView) findViewById(R.id.title)).setText(R.string.LianJieWPS);
				watchWifiConnection();
			}

		} else if (enterConfigWay == 242)
		{
			{
				connectStatusLayout.setVisibility(View.VISIBLE);
				noHealLayout.setVisibility(View.GONE);
				connectStatusLayout.setVisibility(View.VISIBLE);
				connectStatusImage.setVisibility(View.GONE);
				connectingProgress.setVisibility(View.VISIBLE);
				connectStatusText.setText(getString(R.string.SheBeiZhengZaiDuiJieLYQWIFI));
				
				connectivityFilter = new IntentFilter();
				connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				wifiHelper = new WifiAdmin(this);
				registerReceiver(networkReceiver, connectivityFilter);
				wifiConfigurator = new ApConfigSender(this);
				wifiConfigurator.account = ssid;
				wifiConfigurator.password = wifiPassword;
				wifiConfigurator.targetIp = strIp;
				wifiConfigurator.wifiType = intIp;
				wifiConfigurator.setHandler(handler);
				wifiConfigurator.start3();
			}
		}
		else
		{

			{
				// Every other mode, including the -1 default, starts all send channels right away.
				startSending();

			}
		}
	}

	/**
	 * Builds a full-screen popup saying the phone's Wi-Fi is not the target network; confirm opens
	 * the system Wi-Fi settings, while cancel and the outside button just dismiss it.
	 * networkReceiver reuses the popup once it exists.
	 */
	public void showNoDevicePopup()
	{
		View wifiDialog = LayoutInflater.from(FastConfigureCameraActivity.this).inflate(
				R.layout.pop_no_device, null);
		noDevicePopup = new PopupWindow(wifiDialog, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		TextView dialogTips = (TextView) wifiDialog.findViewById(R.id.indicate_tv1);
		TextView currentWifi = (TextView) wifiDialog.findViewById(R.id.indicate_tv2);
		TextView sure = (TextView) wifiDialog.findViewById(R.id.add_ok);
		TextView cancel = (TextView) wifiDialog.findViewById(R.id.add_cancel);
		RelativeLayout instructionLayout = (RelativeLayout) wifiDialog.findViewById(R.id.indicate_rel);
		instructionLayout.setVisibility(View.GONE);
		dialogTips.setText(R.string.DangQianShouJiSuoLianWiFiYSBWiFiBYZQDJQDQHSJWiFi);
		sure.setText(R.string.QueDing);
		currentWifi.setText(getString(R.string.DangQianSheBeiWiFi) + ssid);
		sure.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				noDevicePopup.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				noDevicePopup.dismiss();
			}
		});

		ImageView dismissOutsideBtn = (ImageView) wifiDialog.findViewById(R.id.dismess_outside);
		dismissOutsideBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				noDevicePopup.dismiss();
			}
		});

		noDevicePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);

	}

	/**
	 * Clears done and waitThread so that startWifiConfig starts a new round instead of stopping
	 * one, switches to the sending layout, starts the wave animation and resets progress before
	 * sending.
	 */
	private void startSending()
	{
		done = false;
		waitThread = null;
		sendingLayout.setVisibility(View.VISIBLE);
		controlLayout.setVisibility(View.GONE);
		controlSendImage.setImageResource(R.drawable.add_btn_click_send_stop);
		addIpcImage.setImageResource(R.drawable.add_btn_pics_click_press);
		wifiHelper = new WifiAdmin(this);
		// Created before the listener is registered, because that listener clears and refills this
		// list.
		wifiApList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
		// Fetched here because pauseSending, timeoutTask and msgProgressFull call stop on this
		// animation.
		waveAnimation = (AnimationDrawable) configAnimImage.getBackground();
		waveAnimation.start();
		progressBar.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.VISIBLE);
		// With progress at -1, this first tick displays 0.
		progress = -1;
		handler.sendEmptyMessage(msgProgress);

		startWifiConfig();
		WifiApManager.getInstance().setListener(new WifiApListener()
		{

			@Override
			public void onApListUpdated(List<AVIOCTRLDEFs.SWifiAp> arrayList)
			{
				wifiApList.clear();
				wifiApList.addAll(arrayList);
			}
		});

	}

	String timeText = "04:00";
	int timeoutSeconds = 4 * 60;

	/**
	 * Rejects credentials whose password length in characters plus SSID length in bytes reaches
	 * 120; for example a 20-character password with a 100-byte SSID gives 120 and only shows a
	 * toast. Otherwise it either stops a round that is still marked done or starts a new one on
	 * every channel.
	 */
	@SuppressLint("HandlerLeak")
	private void startWifiConfig()
	{
		if ((wifiPassword.length() + ssid.getBytes().length) >= 120)
		{
			getHelper().showToast(R.string.wifiMingChengHMMZZDBXXY120GZF);
		} else
		{
			WiFiDirectConfig.StartnetConfig("", ssid, wifiPassword, 50000);

			// Reached when done is still true from an earlier round, as with the right_image2
			// click, which does not reset it; the call then acts as a stop and tears down each
			// channel.
			if (done)
			{
				done = false;
				waitThread = null;
				running = false;
				WiFiDirectConfig.StopConfig();
				if (wifiWatcher != null)
				{
					wifiWatcher.stopListening();
				}
				VoiceSender.stopPlayer();
				BleManager.getInstance().destroy();
				if (configFlag != null)
				{
					DiscoveryClient.running = false;
				}
				handler.removeCallbacks(timeoutTask);
			} else
			{
				// Any earlier prompt player is stopped and released before a new one is created.
				if (player != null)
				{
					player.stop();
					player.release();
					player = null;
				}
				// The prompt plays on the first send, after a timeout or after a retry, but not
				// when onResume restarts a paused round, since soundPlayed is true while soundSent
				// and soundSkipped are both false.
				if (!soundPlayed || soundSent || soundSkipped)
				{
					if (UbiaApplication.isChinese())
					{
						player = MediaPlayer.create(this, R.raw.connecting_ch2);
					} else
					{
						player = MediaPlayer.create(this, R.raw.connecting);
					}
					player.setLooping(false);
					player.start();
				}

				socketSrcIp = WiFiDirectConfig.GetSocketSrcIPAddr();
				packetHeader = String
						.format("%c%c%c%02x%08x", 0x3d, 48 + ssid.getBytes().length,
								48 + wifiPassword.getBytes().length,
								StringUtil.checksum(ssid, wifiPassword),
								MediaUtil.normalizeInt(socketSrcIp));
				// Raised before the sender thread calls start2; the thread clears it again partway
				// through each round.
				DiscoveryClient.running = true;
				// Two hex digits of the password byte length, then "08", the password and the
				// eight-digit hex IP; for example "abc" gives "0308abc" followed by the IP digits.
				// The 120 limit keeps the length within two hex digits.
				sendData1 = String.format("%02x%02x%s%08x", wifiPassword.getBytes().length, 0x08,
						wifiPassword, MediaUtil.normalizeInt(socketSrcIp));
				// The same layout for the SSID, but the last field is always eight zeros; for
				// example "home" gives "0408home00000000".
				sendData2 = String.format("%02x%02x%s%08x", ssid.getBytes().length, 0x08, ssid, 0, 0);
				// Volume is lowered before the audio prompt and the voice transfer start.
				lowerVolume();
				// Must be true before the thread starts, or its loop would exit at once.
				running = true;
				// Each round calls start2, optionally sends over BLE, then waits 2, 5 and 7
				// seconds, so one 14-second round posts four progress ticks. The running checks
				// between the sleeps let a stop take effect within one sleep.
				new Thread()
				{

					@Override
					public void run()
					{
						synchronized (lock)
						{
							while (running && running)
							{
								handler.sendEmptyMessage(msgProgress);
								configFlag.start2(sendData2, sendData1);
								// BLE sending runs only when BleManager is enabled and the model
								// flag is set, and it repeats every round.
								if (BleManager.enabled && DeviceFeatureFlags.isModel58Alt2())
								{

									startBleScan();
								}
								try
								{
									Thread.sleep(2000);
								} catch (InterruptedException e)
								{
									e.printStackTrace();
								}
								if (!running)
								{
									break;
								}
								handler.sendEmptyMessage(msgProgress);
								if (!running)
								{
									break;
								}
								try
								{
									Thread.sleep(5000);
								} catch (InterruptedException e)
								{
									e.printStackTrace();
								}
								handler.sendEmptyMessage(msgProgress);
								if (!running)
								{
									break;
								}
								// The discovery broadcast is switched off for the last 7 seconds
								// of each round.
								DiscoveryClient.running = false;
								if (!running)
								{
									break;
								}
								try
								{
									Thread.sleep(7000);
								} catch (InterruptedException e)
								{
									e.printStackTrace();
								}
								handler.sendEmptyMessage(msgProgress);
							}
						}
					}

				}.start();
				// Voice transfer starts 2 seconds later, only if the round is still running and
				// the mode is neither 242 nor 243.
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						if (!running)
						{
							return;
						}
						if (enterConfigWay != 242
								&& enterConfigWay != 243)
						{
							VoiceSender.sendSsid(ssid, wifiPassword, socketSrcIp);
						}
					}
				}, 2000);
				// Scheduled only in the same cases that play the prompt; 2400000 ms is 40 minutes,
				// although the progress counter reaching 100 can post timeoutTask sooner.
				if (!soundPlayed || soundSent || soundSkipped)
				{
					handler.postDelayed(timeoutTask, 2400000L);
				}
				// After a send, soundPlayed is true and soundSent is false; onResume, the sound
				// dialog and the control click all read these two flags.
				soundSkipped = false;
				paused = false;
				soundPlayed = true;
				soundSent = false;
				configuring = true;
				sendingLayout.setVisibility(View.VISIBLE);
				controlLayout.setVisibility(View.GONE);
				controlSendImage.setImageResource(R.drawable.add_btn_click_send_stop);
				WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				wifiWatcher = new UdpBroadcastListener(24240, wm);
				wifiWatcher.setHandler(new Handler()
				{
					public void handleMessage(Message msg)
					{
						switch (msg.what)
						{
							case 1:
								handler.removeCallbacks(timeoutTask);
								break;
							case 2:
								// Pending messages on both handlers are dropped, which stops
								// progress ticks and LAN search re-posts before the UID is
								// handled.
								removeCallbacksAndMessages(null);
								handler.removeCallbacksAndMessages(null);
								handler.removeCallbacksAndMessages(null);
								handler.removeCallbacks(timeoutTask);

								String UID = msg.getData().getString("UID");
								onDeviceFound(UID);
								break;
							default:
								break;
						}
					}
				});

				// Marks the listening phase; while it stays true, the wait thread loops and a
				// later startWifiConfig call without a reset stops instead of starting.
				done = true;
				wifiWatcher.startListening();
				paused = false;
				// At most one wait thread exists; it only sleeps in 32.2-second steps and exits
				// within one step after done or running is cleared.
				if (waitThread == null)
				{
					waitThread = new Thread()
					{

						@Override
						public void run()
						{
							while (done && running)
							{
								try
								{
									sleep(32200);
								} catch (InterruptedException e)
								{
									e.printStackTrace();
								}
							}

						}

					};
					waitThread.start();
				}
			}
		}

	}

	ArrayList<AVIOCTRLDEFs.SWifiAp> wifiApList = null;

	/**
	 * Single entry for a found device: it cancels the timeout first so timeoutTask cannot reset
	 * the UI, stops scanning, sending, listening and searching, and clears all handler messages
	 * before deciding how to add the UID.
	 */
	private void onDeviceFound(String UID)
	{
		handler.removeCallbacks(timeoutTask);
		done = false;
		waitThread = null;
		BleManager.getInstance().cancelScan();
		running = false;
		WiFiDirectConfig.StopConfig();
		if (wifiWatcher != null)
		{
			wifiWatcher.stopListening();
		}
		handler.removeCallbacksAndMessages(null);
		handler.removeMessages(1044737);
		handler.removeMessages(123);
		BleManager.getInstance().destroy();
		VoiceSender.stopPlayer();
		if (udpSearcher != null)
		{
			udpSearcher.stop();
		}
		if (configFlag != null)
		{
			DiscoveryClient.running = false;
		}
		// Once goToAddDevice has run, later reports are ignored here, so the replace dialog or the
		// add screen is not opened twice.
		if (!launchedConfig)
		{
			checkExistingCamera(UID);
		}
	}

	/**
	 * Replaces an existing entry with this UID: it deletes the device in the cloud when logged in,
	 * drops it from both lists, stops both PPPP channels, deletes the snapshot files and database
	 * rows, unregisters its push tag, then goes to the add screen. An unknown UID does nothing.
	 */
	public void onItemClicked(String uid)
	{
		final DeviceInfo deviceInfo = DeviceListFragment.getDeviceByUid(uid);
		if (deviceInfo != null)
		{
			if (DeviceListFragment.isLoggedIn())
			{
				CloudApi.getInstance().deleteDevice(deviceInfo.deviceUid);
			}

			DeviceListFragment.allDevices.remove(deviceInfo);
			DeviceListFragment.selectedDevices.remove(deviceInfo);
			CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceInfo.deviceUid);
			CPPPPChannelManagement.getInstance().StopPPPP(deviceInfo.deviceUid);
			CPPPPIPCChannelManagement.getInstance().removeCameraItem(deviceInfo.deviceUid);
			CPPPPChannelManagement.getInstance().removeCameraItem(deviceInfo.deviceUid);
			DeviceDb db = DeviceDb.getInstance();
			SQLiteDatabase readableDb = db.getReadableDb();
			String[] projection = { "_id", "dev_uid", "file_path", "time" };
			String selections = "dev_uid = ?";
			Cursor c = readableDb.query("snapshot", projection, selections,
					new String[] { deviceInfo.deviceUid }, null, null, "_id LIMIT 4");
			while (c.moveToNext())
			{
				// Column index 2 is file_path in the projection above.
				File file = new File(c.getString(2));
				if (file.exists())
					file.delete();
			}
			PushTagManager.getInstance().unregisterTag(deviceInfo.deviceUid);

			db.deleteSnapshot(deviceInfo.deviceUid);
			db.deleteDevice(deviceInfo.deviceUid);
			DeviceListFragment.allDevices.remove(deviceInfo);
			DeviceListFragment.selectedDevices.remove(deviceInfo);
			c.close();
			readableDb.close();
			goToAddDevice(uid);
		}

	}

	/**
	 * Builds the add-device intent with the mode, add type and UID, marks launchedConfig, and
	 * posts msgGoToAddDevice one second later; that handler case stops the channels and starts the
	 * screen with request code 1113.
	 */
	public void goToAddDevice(String UID)
	{

		nextIntent = new Intent();
		nextIntent.setClass(this, ConfigAddDeviceInfoActivity.class);
		nextIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
		nextIntent.putExtra("ADDTYPE_CONFIG_STR", addType);
		nextIntent.putExtra("SCANRESULT_STR", UID);
		nextIntent.putExtra("selectPWD", "admin");
		nextIntent.putExtra("isOne", true);
		launchedConfig = true;
		handler.sendEmptyMessageDelayed(msgGoToAddDevice, 1000);
	}

	private static final int msgGoToAddDevice = 999;

	/**
	 * Asks whether to configure a device that is already in the list; confirm runs onItemClicked
	 * to remove and re-add it, cancel returns result 1114 and finishes, the same code
	 * onActivityResult passes up the chain.
	 */
	public void showPrivateDialog(final String UID)
	{
		View wifiDialog = getLayoutInflater().inflate(R.layout.dialog_system_private, (ViewGroup) null);
		privatePopup = new PopupWindow(wifiDialog, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		TextView privateSetText = (TextView) wifiDialog.findViewById(R.id.priavte_set_tv);
		FrameLayout confirmButton = (FrameLayout) wifiDialog.findViewById(R.id.yes_tv_fl);
		FrameLayout cancelButton = (FrameLayout) wifiDialog.findViewById(R.id.no_tv_fl);
		TextView privateSetTitleTextView = (TextView) wifiDialog
				.findViewById(R.id.content_tv);
		RelativeLayout deleteLayout = (RelativeLayout) wifiDialog
				.findViewById(R.id.control_rel);
		TextView priavte_important_tv = (TextView) wifiDialog.findViewById(R.id.private_important_tv);
		priavte_important_tv.setText(R.string.TiShi);
		privateSetTitleTextView.setText(R.string.SheBeiYiCunZaiShiFZXPZ);

		privateSetText.setVisibility(View.GONE);
		deleteLayout.setVisibility(View.VISIBLE);

		confirmButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				onItemClicked(UID);
				privatePopup.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				setResult(1114, intent);
				finish();
			}
		});
		privatePopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
	}

	/**
	 * Matches the UID against allDevices ignoring case; a match opens the replace dialog,
	 * otherwise the add screen opens. It always returns false, because shouldAdd is never changed.
	 */
	private boolean checkExistingCamera(String UID)
	{
		boolean shouldAdd = false;
		boolean contains = false;
		Log.i("mycamera", "camera:" + DeviceListFragment.allDevices.size());
		for (DeviceInfo device : DeviceListFragment.allDevices)
		{
			if (UID.equalsIgnoreCase(device.deviceUid))
			{
				contains = true;
				break;
			}
		}
		if (contains)
		{
			// A popup that is already showing is shown again rather than inflated a second time.
			if (privatePopup != null && privatePopup.isShowing())
			{
				privatePopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);

			} else
				showPrivateDialog(UID);
		} else
		{
			goToAddDevice(UID);
		}
		return shouldAdd;
	}

	/**
	 * Starts a UDP listener on port 24240 for the 242 and 243 paths: message 1 shows the failure
	 * state, while message 2 clears all pending messages, shows success and passes the reported
	 * UID to onDeviceFound.
	 */
	public void watchWifiConnection()
	{
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiWatcher = new UdpBroadcastListener(24240, wm);
		wifiWatcher.setHandler(new Handler()
		{
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 1:
						handler.removeCallbacks(timeoutTask);
						connectStatusLayout.setVisibility(View.VISIBLE);
						connectStatusImage.setVisibility(View.VISIBLE);
						connectingProgress.setVisibility(View.GONE);
						connectStatusText.setText(getString(R.string.LianJieShiBaiQingShuaXZS));
						connectStatusImage.setImageResource(R.drawable.add_btn_connection_failed);
						break;
					case 2:

						removeCallbacksAndMessages(null);
						handler.removeCallbacksAndMessages(null);
						handler.removeCallbacksAndMessages(null);
						handler.removeCallbacks(timeoutTask);
						connectStatusLayout.setVisibility(View.VISIBLE);
						connectStatusImage.setVisibility(View.VISIBLE);
						connectingProgress.setVisibility(View.GONE);
						connectStatusText.setText(getString(R.string.SheZhiWiFiCG));
						connectStatusImage.setImageResource(R.drawable.add_btn_connect_successfully);
						String UID2 = msg.getData().getString("UID");
						onDeviceFound(UID2);
						break;
					default:
						break;
				}
			}
		});
		wifiWatcher.startListening();
	}

	/**
	 * Back never closes the screen directly; it always asks for confirmation first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				showCancelDialog();
				return true;

			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * On failure, shows AddDeviceFailedDialog; its confirm closes the screen, and a selection is
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	private void showExitDialog()
	{
		new AddDeviceFailedDialog(this, new DialogCallback()
		{

			@Override
			public void onSure()
			{
				finish();
			}

			@Override
			public void onSelected(int index)
			{

			}
		}).show();
	}

	/**
	 * 
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{

		((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		// The progress value view is bound here, so initTitleBar must run before any msgProgress
		// tick; onCreate calls it right after setContentView.
		progressValueText = (TextView) findViewById(R.id.progress_value_tv);
		((TextView) findViewById(R.id.title)).setText(R.string.PeiZhiXinSheXiangJi);
	}

	/**
	 * Stops the mode-specific parts first (the configurator and the receiver registered only on
	 * 242), then the shared channels, the prompt player, the timeout and all handler messages.
	 */
	@Override
	protected void onDestroy()
	{

		Log.i("wifi", "退出窗口1");
		if (enterConfigWay == 242)
		{
			wifiConfigurator.stop();
			if (wifiWatcher != null)
			{
				wifiWatcher.stopListening();
			}
			unregisterReceiver(networkReceiver);
		} else if (enterConfigWay == 243)
		{
			if (wifiWatcher != null)
			{
				wifiWatcher.stopListening();
			}
		}
		running = false;

		handler.removeCallbacks(timeoutTask);
		if (player != null)
		{
			player.stop();
			player.release();
			player = null;
		}
		done = false;
		waitThread = null;
		WiFiDirectConfig.StopConfig();
		if (wifiWatcher != null)
		{
			wifiWatcher.stopListening();
		}
		VoiceSender.stopPlayer();
		if (configFlag != null)
		{
			DiscoveryClient.running = false;
		}
		handler.removeCallbacks(timeoutTask);
		handler.removeCallbacksAndMessages(null);
		BleManager.getInstance().destroy();
		finish();
		super.onDestroy();

	}

	/**
	 * Pausing mid-round stops every channel and marks paused so onResume can restart; pending
	 * handler messages are dropped so progress and searches do not continue in the background.
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		if (configuring)
		{
			configuring = false;
			running = false;
			WiFiDirectConfig.StopConfig();
			if (wifiWatcher != null)
			{
				wifiWatcher.stopListening();
			}

			VoiceSender.stopPlayer();
			BleManager.getInstance().destroy();
			if (configFlag != null)
			{
				DiscoveryClient.running = false;
			}
			if (udpSearcher != null)
			{
				udpSearcher.stop();
			}
			paused = true;

			handler.removeCallbacks(timeoutTask);
			handler.removeCallbacksAndMessages(null);
			// After a timed-out round, the idle layout returns; otherwise the sending layout stays
			// while only the icon changes.
			if (soundSent)
			{
				sendingLayout.setVisibility(View.GONE);
				controlLayout.setVisibility(View.VISIBLE);
				addIpcImage.setImageResource(R.drawable.add_btn_pics_click);
			}
			controlSendImage.setImageResource(R.drawable.add_btn_click_send_play);
		}
	}

	/**
	 * Also runs after onCreate, but paused starts false, so only a return from a mid-round pause
	 * restarts sending. The rest applies version, model and mode visibility rules each time the
	 * screen resumes.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		if (paused && !soundSent)
		{

			// done is reset so that startWifiConfig starts instead of taking its stop branch.
			done = false;
			waitThread = null;
			startWifiConfig();
			// Posts message 0, which this handler has no case for; removeMessages(0) calls
			// elsewhere clear such messages.
			handler.sendEmptyMessageDelayed(0, 2400);
		}
		if (UbiaApplication.getInstance().getVersionSuffix().equals("16"))
		{
			if (englishSendLayout != null)
				englishSendLayout.setVisibility(View.GONE);
			if (chineseSendLayout != null)
				chineseSendLayout.setVisibility(View.GONE);
		} else
		{
			if (englishSendLayout != null)
				englishSendLayout.setVisibility(View.VISIBLE);
			if (chineseSendLayout != null)
				chineseSendLayout.setVisibility(View.VISIBLE);
		}

		if (DeviceFeatureFlags.isModelSetE())
		{
			startApButton.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.VISIBLE);
		} else
		{
			startApButton.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
		}
		// Version suffix "45" hides the hotspot button even when the model flag showed it.
		if (UbiaApplication.isVersionSuffix("45"))
			startApButton.setVisibility(View.GONE);
		// On the 242 and 243 paths, no send controls are shown at all.
		if (enterConfigWay == 242
				|| enterConfigWay == 243)
		{
			startApButton.setVisibility(View.GONE);
			retryButton.setVisibility(View.GONE);
			if (englishSendLayout != null)
				englishSendLayout.setVisibility(View.GONE);
			if (chineseSendLayout != null)
				chineseSendLayout.setVisibility(View.GONE);
		}
		if (BleManager.enabled && DeviceFeatureFlags.isModel58Alt2())
		{
			BleManager.getInstance().enableNotify(bleCallback);
		}

	}

	/**
	 * User pause from the sending layout: it stops the animation and every channel like onPause
	 * but leaves paused false, so onResume will not restart the round.
	 */
	private void pauseSending()
	{
		if (configuring)
		{
			// A retry round also cancels its timeout here, before the flag is cleared.
			if (soundSkipped)
			{
				handler.removeCallbacks(timeoutTask);
			}
			soundSkipped = false;
			configuring = false;
			running = false;

			waveAnimation.stop();
			WiFiDirectConfig.StopConfig();
			if (wifiWatcher != null)
			{
				wifiWatcher.stopListening();
			}
			VoiceSender.stopPlayer();
			BleManager.getInstance().destroy();
			if (udpSearcher != null)
			{
				udpSearcher.stop();
			}
			if (configFlag != null)
			{
				DiscoveryClient.running = false;
			}
			handler.removeCallbacks(timeoutTask);
			if (soundSent)
			{
				sendingLayout.setVisibility(View.GONE);
				controlLayout.setVisibility(View.VISIBLE);
				addIpcImage.setImageResource(R.drawable.add_btn_pics_click);
			}
			controlSendImage.setImageResource(R.drawable.add_btn_click_send_play);
		}
	}

	private static final int msgProgress = 4001;
	private static final int msgProgressFull = 4002;

	private static final int msgConfigSuccess = 1111;

	/****************************************** 处理消息更新 ********************************************/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{

		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{

			// Stops every channel again, because reports can still arrive between goToAddDevice
			// and this delayed message, then opens the add screen.
			case msgGoToAddDevice:

				running = false;
				WiFiDirectConfig.StopConfig();
				if (wifiWatcher != null)
					wifiWatcher.stopListening();

				VoiceSender.stopPlayer();
				BleManager.getInstance().destroy();
				if (udpSearcher != null)
				{
					udpSearcher.stop();
				}
				if (configFlag != null)
				{
					DiscoveryClient.running = false;
				}
				handler.sendEmptyMessage(1);
				handler.removeMessages(0);

				startActivityForResult(nextIntent, 1113);

				break;

			// wifiReady must be set before connecting, or networkReceiver would ignore the
			// broadcast that the connection causes.
			case msgConfigSuccess:
				wifiReady = true;
				configureWifi();
				break;
			case EXIT_NETWORK_CONFIG_ACTIVITY:
				setResult(1114);
				finish();
				break;

			// Checks the IOTC results from the last search for a UID that scanUid contains; a
			// match while still running stops every channel and calls onDeviceFound. With no
			// match, it re-posts itself every 3 seconds and triggers the UDP search, reusing the
			// same result array rather than running a new IOTC search.
			case msgLanSearchResult:
			{
				if (lanSearchInfos != null && lanSearchInfos.length > 0)
				{
					for (int i = 0, j = lanSearchInfos.length; i < j; i++)
					{
						st_LanSearchInfo info = lanSearchInfos[i];
						P4PSearchResult setInfo = new P4PSearchResult(new String(info.UID)
								.trim(), new String(info.IP).trim(), info.port);
						AppLog.info("", "===>>>>IOTC_Lan_Search2:UID=" + setInfo.UID
								+ "   scanResult:" + scanUid);
						if (scanUid != null)
							if (setInfo.UID != null)
								if (scanUid.contains(setInfo.UID))
								{
									AppLog.log("搜索网络添加设备成功！");
									AppLog.log(" 搜索网络添加设备成功 >>>>>>>>> mDone:" + done
											+ "    mRunning:" + running);
									// If another path has already stopped the round, the match is
									// dropped and the message is not re-posted.
									if (!running)
										return;
									done = false;
									running = false;
									WiFiDirectConfig.StopConfig();
									if (wifiWatcher != null)
										wifiWatcher.stopListening();
									if (udpSearcher != null)
									{
										udpSearcher.stop();
									}
									VoiceSender.stopPlayer();
									if (configFlag != null)
									{
										DiscoveryClient.running = false;
									}
									// The handler already runs on the main thread, so this runs
									// immediately.
									runOnUiThread(new Runnable()
									{
										public void run()
										{
											onDeviceFound(scanUid);
										}
									});

									return;
								}
					}
				}
				if (running && !isDestroyed())
				{
					udpSearcher.start5();
					handler.sendEmptyMessageDelayed(msgLanSearchResult, 3000);
				} else
				{
					handler.removeMessages(msgLanSearchResult);
				}

				break;
			}

			// IOTC_Lan_Search blocks for up to its 3000 timeout, so it runs on a new thread, which
			// then posts the result check.
			case msgStartLanSearch:
			{
				new Thread()
				{
					public void run()
					{
						lanSearchInfos = UBICAPIs.IOTC_Lan_Search(new int[32], 3000);
						handler.sendEmptyMessage(msgLanSearchResult);
					};
				}.start();
				break;
			}

			// Advances the counter by one per tick up to 100, for example -1 to 0 on the first
			// tick and 99 to 100 later; the tick after that posts timeoutTask once and returns
			// without posting a new tick.
			case msgProgress:
			{
				if (progress == 100)
				{
					handler.removeCallbacks(timeoutTask);
					handler.post(timeoutTask);
					return;
				}
				if (progress <= 99)
				{
					progress = progress + 1;
				}
				progressBar.setProgress(progress);
				progressValueText.setText(progress + "");
				// Posts message 0, not msgProgress, so progress moves only when the sender thread
				// sends a tick.
				sendEmptyMessageDelayed(0, 2400);
				break;

			}

			case msgProgressFull:
			{
				progressBar.setProgress(100);
				progressValueText.setText(100 + "");
				waveAnimation.stop();
				break;
			}

			// Sent by networkReceiver when the phone is on the target SSID, so listening for the
			// camera starts only then.
			case 404:
				watchWifiConnection();
				break;

			case 17: // a reply to udpSearcher's LAN search, kept once per UID for the search loop
				if (msg.obj != null && !containsUid(((LanSearchResult) msg.obj).UID))
					lanResults.add((LanSearchResult) msg.obj);
				break;

			// Hides the progress views, resets the counter and shows the failure dialog.
			case msgShowExitDialog:
				progressBar.setVisibility(View.GONE);
				progressValueText.setVisibility(View.GONE);
				progress = -1;
				removeMessages(0);
				DiscoveryClient.running = false;
				showExitDialog();
				break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.left_ll:
			showCancelDialog();
			break;
		case R.id.tryAgainButton:
			Intent intent = new Intent(FastConfigureCameraActivity.this, CameraResetActivity.class);
			intent.putExtra("isFailAgain", true);
			startActivity(intent);
			if (configFlag != null)
			{
				DiscoveryClient.running = false;
			}
			finish();
			break;
		// Shows the no-sound dialog with userClicked, so before any tap its OK button only
		// restores the tip text.
		case R.id.camera_reset1:
			if (noRecivePopup != null)
			{
				noRecivePopup.dismiss();
			}
			showSoundDialog(userClicked);
			break;
		case R.id.tv_failed_connect:
				DiscoveryClient.running = false;
				showExitDialog();
			break;
		// Starts only if no round has played yet; after a timeout, the dialog's cancel clears
		// soundPlayed so this click works again.
		case R.id.control_add_status_rel:
			userClicked = true;
			if (!soundPlayed)
			{
				startSending();

			}

			break;
		case R.id.sending_rel:
			userClicked = true;
			if (configuring)
				pauseSending();
			else
			{
				startSending();
			}
			break;
		case R.id.retry_playvoice_bt:
			showCancelDialog();
			break;
		// The mode extra is written twice with the same key, so the hotspot screen always receives
		// 242; its result comes back under request code 1113.
		case R.id.startap_bt:
			Intent intent2 = new Intent(this, ConnectWifiHotspotActivity.class);
			intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
			intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR",
					242);
			startActivityForResult(intent2, 1113);
			break;
		// done is not reset here, so while done is true this click stops the round instead of
		// restarting it.
		case R.id.right_image2:
			progress = -1;
			startWifiConfig();
			break;
		}

	}

	/**
	 * The parameter shadows the userClicked field. When it is true, OK retries a round with
	 * soundSkipped set; otherwise OK only restores the tip text. Cancel and the outside button
	 * restore the tip when the round timed out or when no tap is recorded, and after a timeout
	 * they also clear the send flags so a new round can be started.
	 */
	private void showSoundDialog(final boolean userClicked)
	{
		View wifiDialog = LayoutInflater.from(this).inflate(R.layout.no_recive_pop, null);
		noRecivePopup = new PopupWindow(wifiDialog, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		Button cancelButton = (Button) wifiDialog.findViewById(R.id.sound_cancel);

		cancelButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{

				if (!userClicked || soundSent)
				{
					clickSendTip.setText(R.string.DianJi);
					clickSendTip2.setText(R.string.FaSongShengBo);
					clickSendTip2.setVisibility(View.VISIBLE);
				}

				// Clearing soundPlayed lets the control_add_status_rel click start a new round.
				if (soundSent)
				{
					soundPlayed = false;
					configuring = false;
					paused = false;
					soundSent = false;
				}
				noRecivePopup.dismiss();

			}
		});

		Button okButton = (Button) wifiDialog.findViewById(R.id.sound_ok);
		if (userClicked)
			okButton.setText(R.string.ZhongShi);
		else
			okButton.setText(R.string.QueDing);
		okButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (userClicked)
				{
					soundSkipped = true;
					startSending();
					noRecivePopup.dismiss();
				} else
				{
					clickSendTip.setText(R.string.DianJi);
					clickSendTip2.setText(R.string.FaSongShengBo);
					clickSendTip2.setVisibility(View.VISIBLE);
					noRecivePopup.dismiss();

				}
			}
		});
		ImageView dismissOutsideBtn = (ImageView) wifiDialog.findViewById(R.id.dismess_outside);
		dismissOutsideBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!userClicked || soundSent)
				{
					clickSendTip.setText(R.string.DianJi);
					clickSendTip2.setText(R.string.FaSongShengBo);
					clickSendTip2.setVisibility(View.VISIBLE);
				}

				if (soundSent)
				{
					soundPlayed = false;
					configuring = false;
					paused = false;
					soundSent = false;
				}
				noRecivePopup.dismiss();

			}
		});
		noRecivePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * Case-sensitive linear scan, unlike checkExistingCamera, which ignores case.
	 */
	boolean containsUid(String uid)
	{
		for (LanSearchResult r : lanResults)
		{
			if (r.UID.equals(uid))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs only with a non-empty scanUid. On the executor it sets the shared running flag true,
	 * then polls: UDP search, wait 1 second, check lanResults (confirming a hit 500 ms later) or
	 * else ask WifiUtils.checkDeviceOnline. A miss waits another second before the next pass.
	 */
	public void startLanSearchLoop()
	{
		AppLog.debug("test", "搜索网络 数据 查找设备" + scanUid + "   mRunning:" + running);

		if (!StringUtil.isEmpty(scanUid))
		{

			TaskExecutor.executor.execute(new Runnable()
			{
				public void run()
				{
					running = true;
					while (running)
					{
						AppLog.debug("test", "搜索网络 数据 查找设备" + scanUid);
						udpSearcher.start5();
						SystemClock.sleep(1000);
						if (!StringUtil.isEmpty(scanUid))
						{
							deviceFound = containsUid(scanUid);
							if (deviceFound)
							{
								SystemClock.sleep(500);
								// 再次确认一下
								deviceFound = containsUid(scanUid);
							} else
							{
								deviceFound = WifiUtils.checkDeviceOnline(scanUid);
							}
						}
						// In mode 247, any LAN reply at all counts as success, even without a UID
						// match.
						if (deviceFound
								|| (enterConfigWay == 247 && lanResults.size() > 0))
						{
							// Running is checked again under searchLock, so only the first thread
							// to see success stops the channels and opens the next step.
							synchronized (searchLock)
							{

								AppLog.log("搜索网络添加设备成功！");
								AppLog.log(" >>>>>>>>> mDone:" + done + "    mRunning:"
										+ running);
								if (!running)
									return;

								done = false;
								running = false;
								WiFiDirectConfig.StopConfig();
								if (wifiWatcher != null)
									wifiWatcher.stopListening();
								if (udpSearcher != null)
								{
									udpSearcher.stop();
								}
								VoiceSender.stopPlayer();
								if (configFlag != null)
								{
									DiscoveryClient.running = false;
								}
								handler.removeCallbacksAndMessages(null);
								runOnUiThread(new Runnable()
								{
									public void run()
									{
										// In mode 247, the UID comes from the first LAN reply
										// instead of scanUid.
										if (enterConfigWay == 247
												&& lanResults.size() > 0)
										{
											String scanUid = lanResults.get(0).UID;
											String scanIp = lanResults.get(0).IP;
											checkExistingCamera(scanUid);
										} else
											checkExistingCamera(scanUid);
									}
								});

								break;
							}
						} else
						{
							try
							{
								Thread.sleep(1000);
							} catch (InterruptedException e)
							{
								e.printStackTrace();
							}
						}

					}
				}
			});

		}
	}

	private Object searchLock = new Object();

	/**
	 * A securityMode of 0 joins as an open network; any other value, including the -1 default,
	 * joins with WPA.
	 */
	private void configureWifi()
	{
		if (securityMode != 0)
		{

			wifiHelper.connect(ssid, wifiPassword, WifiAdmin.WifiCipherType.WIFICIPHER_WPA);
		} else
		{
			wifiHelper.connect(ssid, wifiPassword, WifiAdmin.WifiCipherType.WIFICIPHER_NOPASS);
		}

	}

	/**
	 * Back on an attached dialog opens the cancel confirmation; other keys are not consumed.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				showCancelDialog();
				return true;

			default:
				return false;
		}
	}

	/**
	 * Sets the music stream to 40 percent of its maximum, cut down to a whole number; for example
	 * a maximum of 15 gives 6. Flags 0 shows no volume UI.
	 */
	public void lowerVolume()
	{
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) (am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.4), 0);
	}

	/**
	 * Acts only after wifiReady, on a connected network whose SSID is longer than two characters:
	 * a different SSID shows the wrong-network popup, and the target SSID posts 404 to start
	 * listening.
	 */
	private BroadcastReceiver networkReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{

				if (wifiReady)
				{
					ConnectivityManager conn = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					WifiAdmin mWifiAdmin = new WifiAdmin(FastConfigureCameraActivity.this);
					NetworkInfo net = conn.getActiveNetworkInfo();
					if (mWifiAdmin.getCurrentSsid().length() > 2)
					{
						String currentSsid = mWifiAdmin.getCurrentSsid();
						if (net != null && net.isConnected())
						{
							networkConnected = true;
							if (!currentSsid.equals(ssid))
							{
								if (noDevicePopup != null)
								{
									noDevicePopup.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
								} else
								{
									showNoDevicePopup();
								}
							} else
							{
								handler.sendEmptyMessage(404);
							}
						}

					}

				}
			}
		}
	};

	/**
	 * A 1114 result from the add or hotspot screen is passed up unchanged and closes this screen
	 * as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1113
				&& resultCode == 1114)
		{
			setResult(1114, data);
			finish();
		}

	}

	/**
	 * Confirm runs exitConfig; cancel only closes the alert.
	 */
	private void showCancelDialog()
	{
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.JingGao))
				.setMessage(getText(R.string.ZhengZaiLianJieSheBeiZSFFH))
				.setPositiveButton(getText(R.string.QueDing), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						exitConfig();
					}
				})
				.setNegativeButton(getText(R.string.QuXiao), new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{

					}
				}).show();

	}

	/**
	 * Stops the channels only if a round is active, but always finishes the screen.
	 */
	public void exitConfig()
	{
		if (configuring)
		{
			done = false;
			waitThread = null;
			if (exitDialog != null)
			{
				exitDialog.dismiss();
			}
			WiFiDirectConfig.StopConfig();
			running = false;
			if (wifiWatcher != null)
			{
				wifiWatcher.stopListening();
			}
			VoiceSender.stopPlayer();
			BleManager.getInstance().cancelScan();
			BleManager.getInstance().destroy();
			if (configFlag != null)
			{
				DiscoveryClient.running = false;
			}
			if (udpSearcher != null)
			{
				udpSearcher.stop();
			}
			handler.removeCallbacks(timeoutTask);
		}
		finish();
	}

	private static final int EXIT_NETWORK_CONFIG_ACTIVITY = 1112;

	private static final int msgShowExitDialog = 4003;

	/**
	 * Called from the sender thread each round. On models other than 58 it restarts the BLE scan
	 * each time, then enables notifications and sends the credentials. Scan callbacks are moved to
	 * the UI thread: -3 shows the QingDaKaiLanYa toast and 5 enables notifications again.
	 */
	private void startBleScan()
	{
		if (!DeviceFeatureFlags.isModel58())
		{
			BleManager.getInstance().destroy();
			BleManager.getInstance().startScan();
			BleManager.getInstance().setScanning(true, this);
		}
		BleManager.getInstance().enableNotify(bleCallback);
		BleManager.getInstance().sendStrings(ssid, wifiPassword);

		BleManager.getInstance().setScanCallback(new i()
		{

			@Override
			public void a(final int resultCode, final BleDevice bleDevice)
			{
				AppLog.info("BLE",
						"onScanning data success, current data:" + "resutl:" + resultCode
								+ "  bleDevice:" + bleDevice);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (resultCode == -3)
						{
							showShortToast("" + getString(R.string.QingDaKaiLanYa));
						} else if (resultCode == 5)
						{

							BleManager.getInstance().enableNotify(bleCallback);
						}
					}
				});
			}
		});
	}

}
