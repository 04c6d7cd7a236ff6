/*
 * Runs the camera Wi-Fi setup screen: onCreate reads a network name and password from the
 * launching intent and calls toggleConnect. That call plays a voice prompt and starts a background
 * loop that keeps handing the formatted name and password to a DiscoveryClient. It also starts a
 * 240-second on-screen countdown and arms a four-minute timeout. A UdpBroadcastListener on port
 * 24240 answers through its own handler: a reply carrying a UID cancels the timeout, stops sending
 * and listening, shows the success layout and a second later opens the camera login screen, while
 * an expired timeout shows the failure layout instead. The connecting, sendingActive and
 * smartConfig.running flags are shared between the UI thread and worker threads, and onDestroy
 * clears all three.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.discovery.DiscoveryClient;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.AppLog;
import com.sylato.util.MediaUtil;
import com.sylato.util.ObjectStore;
import com.sylato.util.StringUtil;
import com.sylato.util.UdpBroadcastListener;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;
import com.j.listener.WifiApListener;
import com.j.wifi.WifiApManager;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class FastConfigureIpcActivity extends BaseActivity implements
		DialogInterface.OnKeyListener, View.OnClickListener, IRegisterIOTCListener {

	/**
	 * Receives the UID reported by the UDP listener; finishWithDeviceUid returns it, and the
	 * success intent carries the whole object as a serializable extra.
	 */
	private DeviceInfo cameraDevice;
	private TextView failMsgOne,failMsgTwo;
	private ImageView animImage;
	private AnimationDrawable animDrawable;
	private ProgressBar progressBar;
	private TextView progressText;
	private CameraSession cameraInfo;
	/**
	 * Created in initViews; message 835 uses it to drop the current Wi-Fi connection and rejoin it
	 * half a second later.
	 */
	private WifiAdmin loadingHelper;
	private Intent successIntent;
	private int selectedIndex = -1;
	/**
	 * Message 3 opens the exit confirmation; message 1 changes no state.
	 */
	private Handler exitHandler = new ExitHandler();
	private ImageView refreshImage;
	private AlertDialog wifiDialog;
	/**
	 * Parallel to scannedAps: index i of both arrays describes the same access point, as filled by
	 * message 833.
	 */
	String[] scannedSsids;
	SWifiAp[] scannedAps;
	private String softApSsid="";
	/**
	 * Network name and password from the intent; toggleConnect measures both and embeds them in
	 * the payload.
	 */
	private String ssid = "";
	private String password = "";
	MediaPlayer player;
	/**
	 * Created in initViews and refilled both by message 833 and by the WifiApManager listener.
	 */
	private ArrayList<SWifiAp> scanResults = null;
	private RelativeLayout failLayout, connectingLayout, successLayout;
	private Button retryButton;

	/**
	 * Selects which pair of failure messages showConnectFailed displays.
	 */
	private boolean failAgain;

	/**
	 * Matches the 240 seconds below, so the label reads correctly before the first timer tick.
	 */
	String defaultTime = "04:00";
	int remainingSeconds = 240;// 总的剩余秒
	private TextView timeText;
	UdpBroadcastListener wifiSocketHelper;

	private boolean pendingFlag = false;

	private DiscoveryClient smartConfig = new DiscoveryClient();
		/**
		 * Message 103 reports success with a name and channel, 105 reports failure, and both set
		 * result 1112 before finishing; 104 runs the timeout path and 102 toggles provisioning.
		 */
		private Handler connectHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 添加成功返回
			case 103:
				FastConfigureIpcActivity.this.finishWithDeviceUid();

				String devName = msg.getData().getString("iName");
				int channel = msg.getData().getInt("iChannel");

				showLongToast((getString(R.string.TianJiaChengGongnMoRTD)+channel+getString(R.string.nMoRenMingCheng)+devName));

				FastConfigureIpcActivity.this.finish();
				break;
			// 添加失败返回
			case 105:
				FastConfigureIpcActivity.this.finishWithDeviceUid();
				FastConfigureIpcActivity.this
						.showShortToast(R.string.TianJiaShiBai);
				FastConfigureIpcActivity.this.finish();
				break;
			// 添加超时返回
			case 104:
				FastConfigureIpcActivity.this
						.showShortToast(R.string.ChaoShi);

				// A zero delay runs timeoutTask on resultHandler's next turn, so the failure
				// screen appears exactly as it does when the four-minute timer expires.
				FastConfigureIpcActivity.this.resultHandler.postDelayed(
						FastConfigureIpcActivity.this.timeoutTask, 0l);
				break;
			case 102:
				FastConfigureIpcActivity.this.toggleConnect();
				break;
			}
		}

	};
	/**
	 * Formats remainingSeconds as MM:SS, for example 125 gives min 2 and second 5, shown as
	 * "02:05"; the fixed "0" prefix holds because the count never exceeds 240, so min never passes
	 * 4.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			int min = remainingSeconds / 60;
			int second = remainingSeconds % 60;

			String time = "0" + min + ":"
					+ (second > 9 ? "" + second : "0" + second);
			timeText.setText(time);

		}
	};

	Thread waitThread = null;

	boolean connecting = false;
	/**
	 * Posted four minutes after provisioning starts and removed on success, on toggling off or on
	 * leaving; when it runs it shows the failure layout and stops the UDP listener.
	 */
	private Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			refreshImage.setVisibility(View.GONE);
			showConnectFailed();
			connecting = false;
			waitThread = null;
			wifiSocketHelper.stopListening();
		}

	};

	Runnable emptyTask = new Runnable() {
		@Override
		public void run() {

		}

	};

	/**
	 * Keeps the send loop in toggleConnect alive; set true when provisioning starts and cleared
	 * only in onDestroy.
	 */
	boolean sendingActive = false;
	/**
	 * Message 833 parses an access-point list from the camera, 835 rejoins Wi-Fi and then opens
	 * the configure screen, and 999 opens the login screen prepared by the success branch.
	 */
	private Handler resultHandler = new Handler() {

		byte[] data = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// list of Wi-Fi access points reported by the camera
			case 833: {

				exitHandler.sendEmptyMessage(1);

				Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......."
						+ System.currentTimeMillis());
				data = msg.getData().getByteArray("data");
				scanResults.clear();
				// The payload starts with a 4-byte little-endian record count; each record after
				// it is structSize bytes, holding a 32-byte name followed by mode, flags, signal
				// and status bytes at offsets 32 to 35.
				int startPos = 4;
				int resultCount = (data != null && data.length >= startPos)
						? Packet.byteArrayToInt_Little(data, 0) : 0;
				int structSize = SWifiAp.getTotalSize();
				// Counts records whose first 36 bytes fit in the payload; for example, with
				// structSize 36 and a 76-byte payload, (76 - 4 - 36) / 36 + 1 = 2, and any payload
				// under 40 bytes yields 0.
				int available = (data == null || structSize <= 0
						|| data.length < startPos + 36) ? 0
						: (data.length - startPos - 36) / structSize + 1;
				// Clamping the claimed count to 0..available keeps every arraycopy and index below
				// inside the payload.
				if (resultCount < 0) {
					resultCount = 0;
				}
				if (resultCount > available) {
					resultCount = available;
				}
				byte[] ssid = new byte[32];
				Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......."
						+ "count:" + resultCount);
				for (int i = 0; i < resultCount; i++) {
					System.arraycopy(data, startPos + i * structSize, ssid, 0,
							32);

					byte mode = data[startPos + i * structSize + 32];
					byte flags = data[startPos + i * structSize + 33];
					byte signal = data[startPos + i * structSize + 34];
					byte status = data[startPos + i * structSize + 35];

					SWifiAp wifiAp = new SWifiAp(ssid, mode, flags, signal,
							status);
					scanResults.add(wifiAp);
				}
				// at most 7 entries are offered
				int limit = Math.min(resultCount, 7);
				SWifiAp[] wifiAps = new SWifiAp[limit];
				String[] wifiSsids = new String[limit];
				int index = 0;
				for (SWifiAp wifiAp : scanResults) {
					// trim strips the NUL bytes that pad the fixed 32-byte name field, since it
					// removes every character at or below a space.
					String ssid2 = (new String(wifiAp.ssid)).trim();
					if (!ssid2.isEmpty()) {
						wifiSsids[index] = ssid2;
						wifiAps[index++] = wifiAp;
					}
					if (index >= 7) {
						break;
					}
				}

				scannedSsids = wifiSsids;
				scannedAps = wifiAps;

				exitHandler.sendEmptyMessage(1);

				showWifiChooser(scannedSsids, scannedAps);
				return;
			}
			// Drops and rejoins the phone's Wi-Fi, then after ten seconds stops the animation and
			// opens the configure screen with a UID and the password "admin", using request code
			// 201.
			case 835:
				loadingHelper.disconnect();
				Handler h1 = new Handler();
				h1.postDelayed(new Runnable() {
					public void run() {
						loadingHelper.reconnect();

					}
				}, 500L);

				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					public void run() {

						animDrawable.stop();

						exitHandler.removeCallbacks(emptyTask);
						FastConfigureIpcActivity.this.finish();
						Intent successIntent = new Intent();
						successIntent.setClass(getApplicationContext(),
								AddDeivceConfigureActivity.class);
						successIntent.putExtra("selectUID",
								cameraInfo.getDeviceUid());
						successIntent.putExtra("selectPWD", "admin");
						startActivityForResult(successIntent, 201);
						FastConfigureIpcActivity.this.finish();

					}
				}, 10000L);
				break;
			// Sent one second after the UDP success reply; request code 1113 is the one
			// onActivityResult matches.
			case 999:
				startActivityForResult(successIntent, 1113);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fastconfigure_camera);

		this.initTitleBar();

		// Set by the caller when the previous attempt failed, which switches to the alternate
		// failure texts.
		failAgain = getIntent().getBooleanExtra("isFailAgain", false);


		cameraDevice = new DeviceInfo();

		softApSsid = (String) ObjectStore.getValue("soft ap ssid");

		ssid = getIntent().getStringExtra("SSID_STR");// 返回是wifi名称
		password = getIntent().getStringExtra("SSID_KEY_STR2");// 返回是wifi密码

		// An empty name shows a toast and finishes before any view exists; a null name passes this
		// check.
		if (ssid != null && ssid.equals("")) {
			this.showShortToast(R.string.ShangWeiXuanZewifi);
			this.finish();
			return;
		}

		initViews();

		// The listener replaces scanResults wholesale, so initViews must have created the list
		// before this runs.
		WifiApManager.getInstance().setListener(new WifiApListener() {
			@Override
			public void onApListUpdated(List<SWifiAp> datas) {
				scanResults.clear();
				scanResults.addAll(datas);
			}
		});

		// connecting is still false here, so this call starts provisioning rather than stopping
		// it.
		FastConfigureIpcActivity.this.toggleConnect();

	}

	private void initViews() {
		failLayout = (RelativeLayout) findViewById(R.id.connect_fail_root);
		failMsgOne = (TextView) findViewById(R.id.ipc_connect_fail_msg1);
		failMsgTwo = (TextView) findViewById(R.id.ipc_connect_fail_msg2);
		connectingLayout = (RelativeLayout) findViewById(R.id.rela_connecting_root);
		retryButton = (Button) findViewById(R.id.tryAgainButton);
		successLayout = (RelativeLayout) findViewById(R.id.connect_success_root);
		retryButton.setOnClickListener(this);
		animImage = (ImageView) findViewById(R.id.iv_configure_anim);
		progressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
		progressText = (TextView) findViewById(R.id.tv_adddevice_progress);
		refreshImage = (ImageView) findViewById(R.id.right_image2);
		timeText = (TextView) findViewById(R.id.tv_time);
		timeText.setText(defaultTime);
		refreshImage.setImageResource(R.drawable.selector_refresh_img);
		refreshImage.setOnClickListener(this);
		loadingHelper = new WifiAdmin(this);

		scanResults = new ArrayList<SWifiAp>();
		findViewById(R.id.tv_failed_connect).setOnClickListener(this);
		// The image in this layout must be an AnimationDrawable, or this cast fails.
		animDrawable = (AnimationDrawable) animImage.getDrawable();
		this.animDrawable.start();

		new Thread(emptyTask).start();

		selectedIndex = -1;
		exitHandler.sendEmptyMessage(1);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns result 1112 with the device UID under "dev_uid" and closes the screen.
	 */
	private void finishWithDeviceUid() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uid", this.cameraDevice.uid);
		intent.putExtras(bundle);
		setResult(1112, intent);
		finish();
	}

	@SuppressLint("HandlerLeak")

	private void toggleConnect() {
		// Password characters plus name bytes at 120 or more only shows a message, so nothing is
		// sent; for example, a 20-byte name with a 100-character password is rejected.
		if((password.length()+ssid.getBytes().length)>=120){
			getHelper().showMessage(R.string.wifiMingChengHMMZZDBXXY120GZF);
		}else{

		// While idle this starts provisioning; while already connecting, the else branch stops it,
		// which makes the refresh button a toggle.
		if (!this.connecting) {
			// Any previous prompt player is stopped and released before a new one is created, so
			// repeated starts never leave two players running.
			if(player!=null){
				player.stop();
				player.release();
				player = null;
			}
			if(UbiaApplication.isChinese()){
				player = MediaPlayer.create(this, R.raw.connecting_ch2);
			}else{
				player = MediaPlayer.create(this, R.raw.connecting);  
			}
			player.setLooping(false);  
			player.start();  


			refreshImage.setVisibility(View.GONE);

			int ipdata = WiFiDirectConfig.GetSocketSrcIPAddr();
			// the formatted result is not used
			String.format("%c%c%c%02x%08x",
					61, ssid.getBytes().length + 48,
					password.getBytes().length + 48,
					StringUtil.checksum(ssid, password),
					MediaUtil.normalizeInt(ipdata));
			smartConfig.running = true;
			// Builds two-hex-digit length, then "08", the text, then eight hex digits: password
			// "abc" gives "0308abc" followed by the normalized IP, while name "Home" gives
			// "0408Home00000000", because the second 0 argument has no matching format specifier
			// and is ignored.
			String resultone = String.format("%02x%02x%s%08x",
					password.getBytes().length, 8, password,
					MediaUtil.normalizeInt(ipdata));
			String resulttwo = String.format("%02x%02x%s%08x",
					ssid.getBytes().length, 8, ssid,
					0, 0);
			setHalfVolume();
			sendingActive = true;

			// keeps sending the network name and password until stopped
			new Thread() {
				public void run() {
					 while(sendingActive){
						 smartConfig.start2(resulttwo,resultone);
						 try {
								sleep(2000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							try {
								sleep(5000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							 smartConfig.running = false;

							try {
								sleep(7000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

					}
				}
			}.start();

			// Ticks once a second from the current count down to zero and then cancels itself;
			// each tick posts to countdownHandler so the label changes on the UI thread.
			try {
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						if (remainingSeconds <= 0) {
							timer.cancel();
							return;
						}
						remainingSeconds -= 1;
						Message m = new Message();
						countdownHandler.sendMessage(m);

					}
				}, 0, 1 * 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 1000 * 4 * 60 = 240000 ms, the same four minutes the countdown shows.
			resultHandler.postDelayed(timeoutTask, 1000 * 4 * 60);
			WifiManager androidwifi = (WifiManager)this.getSystemService(Context.WIFI_SERVICE); 
			wifiSocketHelper = new UdpBroadcastListener(24240,androidwifi);
			wifiSocketHelper.setHandler(new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
						// Message 1 cancels the timeout and stops sending but keeps listening for
						// the UID reply.
						case 1:
							FastConfigureIpcActivity.this.resultHandler
									.removeCallbacks(FastConfigureIpcActivity.this.timeoutTask);
							FastConfigureIpcActivity.this.smartConfig.running = false;
							break;

						// Message 2 carries the camera UID, which ends the attempt and prepares
						// the login screen intent.
						case 2:
							String uid = msg.getData().getString("UID");
							FastConfigureIpcActivity.this.cameraDevice.uid = uid;

							AppLog.logTip(this.getClass().getSimpleName(), uid
									+ " connection success");
							Log.i("test", "connection success====");
							FastConfigureIpcActivity.this.resultHandler
									.removeCallbacks(FastConfigureIpcActivity.this.timeoutTask);
							connecting = false;
							waitThread = null;
							FastConfigureIpcActivity.this.smartConfig.running = false;
							wifiSocketHelper.stopListening();
							
							
							successIntent = new Intent();
							successIntent.setClass(FastConfigureIpcActivity.this,
									AddDeivceLoginCameraActivity.class);
							successIntent.putExtra("cameraUid", uid);
							successIntent.putExtra("selectPWD", "admin");
							successIntent.putExtra("isOne", true);
							successIntent.putExtra("cameraUid", uid);
							Bundle extras = new Bundle();
							extras.putSerializable("deviceInfo", cameraDevice);
							successIntent.putExtras(extras);
							
							connectingLayout.setVisibility(View.GONE);
		        			successLayout.setVisibility(View.VISIBLE);
		        			// The one-second delay lets the success layout show before message 999
		        			// opens the login screen.
		        			resultHandler.sendEmptyMessageDelayed(999, 1000);
							break;
					}
				}
			});
			connecting = true;
			wifiSocketHelper.startListening();
			// This thread does nothing but sleep in 32.2-second steps while connecting stays true.
			if (waitThread == null) {
				waitThread = new Thread() {
					public void run() {
						while (connecting) {
							try {
								sleep(32200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				};
			}
			waitThread.start();
		} else {
			connecting = false;
			waitThread = null;
			smartConfig.running = false;
			wifiSocketHelper.stopListening();
			resultHandler.removeCallbacks(timeoutTask);
		}

	}
	}

	/**
	 * Sets media volume to half the maximum, truncated: a maximum of 15 gives 7.
	 */
	public void setHalfVolume() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				(int) (0.5f * audioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC)), 0);
	}

	/**
	 * Swaps the connecting layout for the failure layout, with texts chosen by failAgain.
	 */
	private void showConnectFailed() {
		failLayout.setVisibility(View.VISIBLE);
		if (failAgain) {
			failMsgOne.setText(getString(R.string.DangQianwifiWLKNBWDQJCLYQS));
			failMsgTwo
					.setText(getString(R.string.FouZuoLeTeShuSheZYKFHCSYXLJ));
		} else {
			failMsgOne.setText(getString(R.string.DangQianwifiWLKNBWD));
			failMsgTwo.setText(getString(R.string.QingDianJiZhongShiHuoSHTJ));
		}

		connectingLayout.setVisibility(View.GONE);
	}

	/**
	 * The back key stops the listener and finishes, and the event is still passed to the base
	 * class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			connecting = false;
			waitThread = null;
			if (wifiSocketHelper != null)
				wifiSocketHelper.stopListening(); 
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("HandlerLeak")
	private class ExitHandler extends Handler {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Thread.currentThread().isInterrupted();
				return;
			case 3:
				FastConfigureIpcActivity.this.showExitConfirm();
				return;
			}

		}
	}

	@SuppressLint("HandlerLeak")
	private void showExitConfirm() {
		// Confirming the dialog closes this screen; choosing an item does nothing.
		AddDeviceFailedDialog dialog = new AddDeviceFailedDialog(FastConfigureIpcActivity.this,new DialogCallback() {
		
		@Override
		public void onSure() {
			FastConfigureIpcActivity.this.finish();
		}
		
		@Override
		public void onSelected(int selected) {
			
		}
	});
	dialog.show();
	}

	private void initTitleBar() {
		((ImageView) this.findViewById(R.id.back))
				.setBackgroundResource(R.drawable.selector_back_img);
		this.findViewById(R.id.back).setVisibility(View.VISIBLE);
		this.findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) this.findViewById(R.id.title))
				.setText(R.string.SheBeiWI_FIPD);
	}

	@Override
	protected void onDestroy() {
		Log.i("wifi", "退出窗口1");
		this.sendingActive = false;
		smartConfig.running = false;
		this.resultHandler.removeCallbacks(this.timeoutTask);
		if(player != null){
			player.stop();
			player.release();
			player = null;
		}

		connecting = false;
		waitThread = null;
		if (wifiSocketHelper != null)
			wifiSocketHelper.stopListening(); 
		this.finish();
		this.resultHandler.removeCallbacks(this.timeoutTask);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Refresh toggles provisioning, the title-bar back stops listening and cancels the timeout
	 * before finishing, the failure link asks for confirmation, and retry returns result 1117 with
	 * isFailAgain set so the caller can restart the flow.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_image2:
			selectedIndex = -1;
			FastConfigureIpcActivity.this.toggleConnect();

			break;
		case R.id.left_ll:
			connecting = false;
			waitThread = null;
			if (wifiSocketHelper != null)
				wifiSocketHelper.stopListening();
			this.resultHandler.removeCallbacks(this.timeoutTask);
			this.finish();
			break;
		case R.id.tv_failed_connect:
			showExitConfirm();
			break;
		case R.id.tryAgainButton:
			Intent intent = new Intent(this, WIfiAddDeviceIpcActivity.class);
			intent.putExtra("isFailAgain", true);
			setResult(1117, intent);
			this.finish();
			break;
		}

	}

	/**
	 * Shows the access-point names, then a password dialog for the chosen one; cancelling either
	 * dialog finishes the screen, and OK only dismisses the password dialog, with or without text.
	 */
	private void showWifiChooser(String[] ssids, final SWifiAp[] aps) {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				this);
		builder.setTitle("请选择WIFI");
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				FastConfigureIpcActivity.this.finish();
			}
		});
		builder.setItems(ssids, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {

				if (aps == null) {
					return;
				}

				exitHandler.sendEmptyMessage(1);
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
						new ContextThemeWrapper(FastConfigureIpcActivity.this,
								R.style.HoloAlertDialog));
				final android.app.AlertDialog dialog2 = builder.create();
				dialog2.setCanceledOnTouchOutside(false);
				dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						FastConfigureIpcActivity.this.finish();
					}
				});
				dialog2.setTitle(R.string.SheZhiWIFIMM);
				dialog2.setIcon(android.R.drawable.ic_menu_more);
				LayoutInflater inflater = dialog2.getLayoutInflater();
				final View layout = inflater.inflate(
						R.layout.wifi_security_code, null);
				dialog2.setView(layout);
				final EditText password = (EditText) layout
						.findViewById(R.id.edtNewPassword);
				// The hint shows the selected network name, so the user can see which access point
				// the password is for.
				password.setHint(ssids[which]);
				final Button btnOK = (Button) layout.findViewById(R.id.btnOK);
				final Button btnCancel = (Button) layout
						.findViewById(R.id.btnCancel);
				btnOK.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String pass = password.getText().toString();

						Log.i("wifi", "ssid:" + ssids[which]);

						exitHandler.sendEmptyMessage(1);
						if (pass.length() == 0) {
							dialog2.dismiss();
							return;
						}

						dialog2.dismiss();

					}

				});
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog2.dismiss();
						FastConfigureIpcActivity.this.finish();
					}

				});
				dialog2.show();
			}
		});
		android.app.AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * Key code 4 is KEYCODE_BACK; any other key is left unhandled, while back closes wifiDialog if
	 * present and finishes.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode != 4)
			return false;
		if (wifiDialog != null) {
			wifiDialog.dismiss();
		}
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		// Only result 1114 from the login screen (request 1113) is passed through to this screen's
		// caller before finishing.
		if ((requestCode == 1113) && (resultCode == 1114)){
			setResult(resultCode, data);
			finish();
		}
		
	}
}
