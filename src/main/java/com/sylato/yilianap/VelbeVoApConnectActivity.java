/*
 * Guides the user to join a camera's hotspot and then hands off to the next setup step. onCreate
 * reads the setup extras and registers a connectivity receiver. A tap on next or the image records
 * a pending connect and opens the system Wi-Fi settings unless an SSID containing "IPC_" is
 * already joined. onResume and the receiver call checkWifi, which derives a gateway address.
 * connectCamera then either saves the device directly or starts a fast-config or Wi-Fi selection
 * activity with the same extras, and a 1114 result from that activity is passed back to this
 * activity's caller.
 */
package com.sylato.yilianap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.clj.ble.BleManager;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.PermissionHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.WifiAdmin;
import com.sylato.util.DensityUtil;
import com.velbevo.FastConfigureKeeperCameraActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

import object.p2pipcam.ap.AccessPointInfo;
import object.p2pipcam.system.P2PGlobals;

public class VelbeVoApConnectActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout imgLayout;
	private TextView cancelText, cancelNextButton, cancelText2;
	private ImageView backButton;
	private int ipType, addType;
	private IntentFilter intentFilter;
	private String ssidName;
	private String ssidKey;
	private int enterConfigWay;
	private String scanResult = "";
	private int securityMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (UbiaApplication.landscapeMode) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			PermissionHelper.requestPermission(this, 3);
		}
		setContentView(R.layout.velbevo_coonect_dot_hot_activity);
		// Missing int extras default to -1 and missing strings stay null; the same keys are reused
		// when forwarding to the next activity.
		ipType = this.getIntent().getIntExtra("INT_IP_STR", -1);
		securityMode = this.getIntent().getIntExtra("SECURITY_MODE", -1);
		ssidName = this.getIntent().getStringExtra("SSID_STR");
		ssidKey = this.getIntent().getStringExtra("SSID_KEY_STR2");
		addType = this.getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);// 获得跳转时带过来的类型
		enterConfigWay = this.getIntent().getIntExtra(
				"ENTERCONFIGWAY_CONFIG_STR", -1);
		scanResult = this.getIntent().getStringExtra("SCANRESULT_STR");
		intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(wifiReceiver, intentFilter);
		initViews();

	}

	public void initViews() {
		if (DeviceFeatureFlags.isModel53Alt2()) {
			backButton = (ImageView) findViewById(R.id.back);
			backButton.setImageResource(R.drawable.selector_back_img);
			backButton.setVisibility(View.VISIBLE);
			findViewById(R.id.left_ll).setOnClickListener(
					VelbeVoApConnectActivity.this);
		}

		imgLayout = (RelativeLayout) findViewById(R.id.img);
		cancelText = (TextView) findViewById(R.id.cancel_tv);
		cancelText.setOnClickListener(this);
		imgLayout.setOnClickListener(this);
		imgLayout.setBackgroundResource(R.drawable.add_hot);

		cancelText2 = (TextView) findViewById(R.id.cancel_tv2);
		// These views are looked up by id and null-checked because the layout may not contain
		// them.
		if (cancelText2 != null) {
			cancelText2.setOnClickListener(this);

		}
		cancelNextButton = (TextView) findViewById(R.id.camera_reset_next);
		if (cancelNextButton != null) {
			cancelNextButton.setOnClickListener(this);
		}

		// For this model set the default image and cancel text are hidden and the alternate layout
		// is shown instead, so its cancel and next buttons are looked up and wired again.
		if (DeviceFeatureFlags.isModelSetD2() && !DeviceFeatureFlags.isModelSetQ()) {
			cancelText.setVisibility(View.GONE);
			imgLayout.setVisibility(View.GONE);

			// 橫頻來顯示不一樣的頁面設計
			if (UbiaApplication.landscapeMode) {
				ImageView im2 = (ImageView) findViewById(R.id.im2);
				RelativeLayout im_rel = (RelativeLayout) findViewById(R.id.img_rel);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) im_rel
						.getLayoutParams();
				// Converts 20 dp to pixels for the landscape top margin.
				params.topMargin = DensityUtil.dpToPx(this, 20);
				im_rel.setLayoutParams(params);
				if (UbiaApplication.isChinese()) {
					im2.setBackgroundResource(R.drawable.zh_add_hot_kaansky);
				} else if (UbiaApplication.isJapanese()) {
					im2.setBackgroundResource(R.drawable.jp_add_hot_kaansky);
				} else {
					im2.setBackgroundResource(R.drawable.en_add_hot_kaansky);
				}
			}

			kannskyAddHotLayout = (RelativeLayout) findViewById(R.id.kannsky_add_hot_rel);
			kannskyAddHotLayout.setVisibility(View.VISIBLE);
			cancelText2 = (TextView) findViewById(R.id.cancel_tv2);
			cancelText2.setOnClickListener(this);
			cancelNextButton = (TextView) findViewById(R.id.camera_reset_next);
			//横屏手机模式不需要点下一步
			if (UbiaApplication.landscapeMode) {
				cancelNextButton.setVisibility(View.GONE);
			}else{
				cancelNextButton.setOnClickListener(this);
			}
		}

		// The extra step is shown for the same model and entry-way pair that connectCamera saves
		// directly.
		if (DeviceFeatureFlags.isModel58()&&enterConfigWay == 246) {
			findViewById(R.id.step2_tv).setVisibility(View.VISIBLE);
			findViewById(R.id.step2_iv).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the repeating BLE scan message so it cannot fire after the activity is gone.
		handler.removeMessages(1024);
		unregisterReceiver(wifiReceiver);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.cancel_tv:
		case R.id.cancel_tv2:
			finish();
			break;
		case R.id.camera_reset_next:
		case R.id.img:
			// Remembers the tap so onResume, after the user returns from the settings screen,
			// continues the connection on its own.
			pendingConnect = true;
			if (!connected) {
				// connectCamera closes this settings screen through finishActivity with the same
				// request code.
				startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"),
						4081);
			} else {
				connectCamera();
			}
			break;
		}
	}

	/**
	 * Set once connectCamera runs and not cleared afterwards, so from then on the receiver ignores
	 * connectivity changes.
	 */
	private boolean connecting = false;

	private void connectCamera() {
		connecting = true;
		finishActivity(4081);// 强制关闭上一界面
		AppLog.log(" enterType:" + enterConfigWay);
		if (DeviceFeatureFlags.isModel58()&&enterConfigWay == 246) {
			// The device name uses the first three characters of scanResult, so scanResult must
			// hold at least three characters here.
			DeviceInfo mDeviceInfo = new DeviceInfo(StringUtil.extractUid(scanResult),
					"RD4000  " + scanResult.substring(0, 3), "admin", "admin",
					"admin", false);
			mDeviceInfo.cfgAgFlag = 246;
			mDeviceInfo.bleDevice= BleManager.getInstance().getDevice();
			// 保存设备
			DeviceListFragment.saveDevice(mDeviceInfo);
			CPPPPIPCChannelManagement.getInstance()
					.AddCameraItem("RD4000  " + scanResult.substring(0, 3),
							mDeviceInfo.deviceUid, "admin",
							"admin");
			UbiaApplication.deviceListChanged = true;

			P2PGlobals.deviceAdded = true;
			finish();
		} else {
			if (DeviceFeatureFlags.isModel46Alt() || enterConfigWay == 247) { // 快速连接方式
				startFastConfig();
			} else {
				startSelectWifi();
			}

		}
	}

	/**
	 * The security mode sent here is always 2, not the received value, and gatewayIp is the one
	 * computed by the last successful checkWifi.
	 */
	private void startFastConfig() {
		Intent i = new Intent(this,
				FastConfigureKeeperCameraActivity.class);
		Bundle bundle = new Bundle();
		i.putExtras(bundle);
		i.putExtra("SSID_STR", ssidName);
		i.putExtra("SSID_KEY_STR2", ssidKey);
		i.putExtra("INT_IP_STR", ipType);
		i.putExtra("STR_IP_STR", gatewayIp);
		i.putExtra("SECURITY_MODE", 2);
		i.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
		i.putExtra("ADDTYPE_CONFIG_STR", addType);

		i.putExtra("SCANRESULT_STR", StringUtil.extractUid(scanResult));
		// Both launch paths use request code 1113, which onActivityResult matches.
		startActivityForResult(i, 1113);
	}

	private void startSelectWifi() {
		Intent i = new Intent(this, VelbeVoSelectWifiActivity.class);
		i.putExtra("INT_IP_STR", ipType);
		i.putExtra("STR_IP_STR", gatewayIp);

		i.putExtra("SSID_STR", ssidName);
		i.putExtra("SSID_KEY_STR2", ssidKey);
		// 添加跳转时需要的信息
		i.putExtra("ADDTYPE_CONFIG_STR", addType);

		i.putExtra("SECURITY_MODE", securityMode);
		i.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
		
		i.putExtra("SCANRESULT_STR", StringUtil.extractUid(scanResult));

		startActivityForResult(i, 1113);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on each resume because the user may have changed networks in the settings
		// screen.
		connected = this.checkWifi();
		if (connected && pendingConnect) {
			pendingConnect = false;
			connectCamera();
		}

		// Starts BLE scanning and schedules the 1024 message, which re-posts itself every 5000 ms
		// until onDestroy removes it.
		BleManager.getInstance().startScan();
		handler.removeMessages(1024);
		handler.sendEmptyMessageDelayed(1024, 5000); 
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Returns true only when the current SSID contains "IPC_" ignoring case and Wi-Fi is connected
	 * with a usable address. On success it also stores the SSID in AccessPointInfo, fetches the
	 * ProfileStore and sets gatewayIp.
	 */
	public boolean checkWifi() {
		WifiAdmin mWifiAdmin = new WifiAdmin(this);
		ssid = mWifiAdmin.getCurrentSsid();
		if (!ssid.toUpperCase().contains("IPC_")) {
			return false;
		}
		if (!mWifiAdmin.isWifiConnected()) {
			return false;
		}
		AccessPointInfo.ssid = ssid;
		wifiConfigManager = ProfileStore.getInstance();

		if (!mWifiAdmin.isWifiConnected()) {
			ToastDialogUtil.showToast(
					this,
					""
							+ getString(R.string.ShouJiHaiWeiLianShangWIFIQXLJWIFI));
			return false;
		}
		ssid = mWifiAdmin.getCurrentSsid();
		mWifiAdmin.refreshConnectionInfo();
		mWifiAdmin.refreshDhcpInfo();
		int dhcpInfo = mWifiAdmin.getIpAddress();
		// Takes the three low bytes of the address; for 0x0A04A8C0 this gives ip4 = 192, ip3 = 168
		// and sIp = 4.
		int sIp = (dhcpInfo >> 16) & 0xFF;
		int ip3 = (dhcpInfo >> 8) & 0xFF;
		int ip4 = dhcpInfo & 0xFF;

		// A zero in either low byte means no address yet, so the user is told the connection is
		// still in progress.
		if (ip4 == 0 || ip3 == 0) {
			ToastDialogUtil.showToast(this, "" + getString(R.string.LianJieZhong));
			return false;
		}
		gatewayIp = (ip4 & 0xFF) + "." + (ip3 & 0xFF) + "." + (sIp & 0xFF) + ".1";
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// Passes the next step's 1114 result, with its data when present, back to this activity's
		// caller and closes this screen.
		if (resultCode == 1114
				&& requestCode == 1113) {
			if (result != null)
				setResult(1114,
						result);
			else
				setResult(1114);
			finish();
		}
	}

	private boolean connected;
	private String ssid;
	private ProfileStore wifiConfigManager;
	private String gatewayIp;
	private String currentSsid;
	private boolean enabled = true;
	private boolean pendingConnect;
	private boolean wifiConnected;
	private RelativeLayout kannskyAddHotLayout;

	private List<LanSearchResult> lanSearchResults = new ArrayList<LanSearchResult>();

	// 广播
	private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager connectManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				WifiAdmin wifi = new WifiAdmin(
						VelbeVoApConnectActivity.this);
				NetworkInfo info = connectManager.getActiveNetworkInfo();
				currentSsid = wifi.getCurrentSsid();
				if (info != null && !connecting) {
					if (info.isConnected()) {
						wifiConnected = true;
						// The match here is case-sensitive, unlike the one in checkWifi, which
						// then repeats the full check.
						if (currentSsid.contains("IPC_")) {
							connected = checkWifi();
							if (connected) {
								// Connects even if the user never tapped next, so joining the
								// hotspot alone moves setup forward.
								pendingConnect = false;
								connectCamera();
							}
						}
					} else {
						connected = false;
						wifiConnected = false;
					}
				}
			}
		}
	};

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Restarts the scan and replaces any queued copy of this message, so only one 1024
			// message is ever pending.
			case 1024:
				BleManager.getInstance().startScan();
				handler.removeMessages(1024);
				handler.sendEmptyMessageDelayed(1024, 5000);
				break;
			}
		}
	};

}
