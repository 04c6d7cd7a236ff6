/*
 * Shows a device reset guide with an animated illustration that changes when a tip row is tapped.
 * On "next" it checks the Wi-Fi permission, reads the phone's current SSID, IP and the matching
 * network's security mode, and forwards these with the incoming add type, config way and scan
 * result to the next setup screen. Device feature flags and whether the app runs in its main
 * process decide which screen that is. Every forward uses request code 1113, and onActivityResult
 * passes a 1114 result back to the caller and closes, so a finished add flow unwinds the chain of
 * setup screens.
 */
package com.sylato.yilianap;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.UbiaApplication;
import com.sylato.base.AppConstants;
import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.PermissionHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityUtil;
import com.velbevo.FastConfigureKeeperCameraActivity;
import com.velbevo.VelbeVoAddDeviceActivity;
import com.velbevo.ysee.R;

import java.util.List;

import object.p2pipcam.system.P2PGlobals;

import pl.droidsonroids.gif.GifImageView;

public class VelbeVoCseeResetActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView nextButton;
	private TextView titleText;
	private ImageView backImage;
	private RelativeLayout titleLayout;
	private View titleLine;
	/**
	 * Phone's Wi-Fi IP from WifiAdmin, read on each "next" click and forwarded unchanged.
	 */
	private int intIp;
	private String ssid;
	private boolean lowPowerDevice;
	/**
	 * Defaults to -1 when the intent lacks it; the value 247 changes the title and lets "next"
	 * skip the connected-network check.
	 */
	private int enterConfigWay;

	private GifImageView gifImage;
	/**
	 * Security mode of the scan result whose SSID matches the current one; if nothing matches it
	 * keeps its field default of 0 or the value from an earlier click.
	 */
	private int securityMode;

	private int addType;
	/**
	 * Raw scan result string from the launching intent, run through StringUtil.normalize before
	 * each forward.
	 */
	private String scanResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.csee_reset);

		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR",
				-1);
		lowPowerDevice = getIntent().getBooleanExtra("isLowPowerDevice", false);

		scanResult = getIntent().getStringExtra("SCANRESULT_STR");
		// Runs after the extras are read because the title text depends on enterConfigWay.
		initViews();
	}

	@SuppressWarnings("deprecation")
	public void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_father);
		if (!DeviceFeatureFlags.isModel40()) {
			titleLayout.setBackgroundColor(getResources().getColor(
					R.color.ap_titile_color));
		}

		titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);

		backImage = (ImageView) findViewById(R.id.back);

		titleText = (TextView) findViewById(R.id.title);

		if (enterConfigWay == 247) {
			titleText.setText(getResources().getString(
					R.string.ReDianNeiWangZhiLian));

		} else {
			titleText.setText(getResources().getString(R.string.APMoShi));

		}

		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		nextButton = (TextView) findViewById(R.id.camera_reset_next);
		nextButton.setOnClickListener(this);

		gifImage = (GifImageView) findViewById(R.id.img);
		// Starts on illustration index 1; tip rows 2 to 6 swap in the index with the same number.
		gifImage.setImageResource(DeviceIconRes.getDefaultValue(1));

		findViewById(R.id.ap_reset_tip2_check).setOnClickListener(this);
		findViewById(R.id.ap_reset_tip3_check).setOnClickListener(this);
		findViewById(R.id.ap_reset_tip4_check).setOnClickListener(this);
		findViewById(R.id.ap_reset_tip5_check).setOnClickListener(this);
		findViewById(R.id.ap_reset_tip6_check).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_reset_next:

			// Above API 22 the runtime permission is requested through PermissionHelper with code
			// 3; older versions grant it at install and count as ok. A false result leads to the
			// toast in the final else.
			boolean  permissionok = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? PermissionHelper.requestPermission(VelbeVoCseeResetActivity.this, 3) : true;
			if (permissionok) {
				WifiManager mWifiManger= (WifiManager) getSystemService(Context.WIFI_SERVICE);
				ConnectivityManager connManager = (ConnectivityManager)this
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				// Read before Wi-Fi may be switched on below, so a radio that was just enabled
				// still counts as not connected.
				NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
				if (!mWifiManger.isWifiEnabled()) {
					mWifiManger.setWifiEnabled(true);
				}
				WifiAdmin wifiAdmin = new WifiAdmin(this);
				ssid = wifiAdmin.getCurrentSsid();
				intIp = wifiAdmin.getIpAddress();
				// In the main process the connection check and the security lookup are skipped,
				// and securityMode keeps its earlier value.
				if (!UbiaApplication.isMainProcess) {
				// Stops with a toast when there is no SSID or no connected active network, unless
				// enterConfigWay is 247.
				if ((StringUtil.isEmpty(ssid) || activeNetInfo == null || !activeNetInfo
						.isConnected()) && enterConfigWay != 247) {// 特殊配网方式则进行其他检查 不需要检查网络是否连接
					ToastDialogUtil.showToastWithDuration(this,
							R.string.ShouJiHaiWeiLianShangWIFIQXLJWIFI, 0);
					return;
				}
				// Takes the security mode of the first scan result whose SSID equals the current
				// SSID exactly.
				if (ssid != null && ssid.length() > 1) {
					String key = ssid;
					List<ScanResult> scanResults = mWifiManger.getScanResults();
					for (ScanResult scanResult : scanResults) {
						if (key.equals(scanResult.SSID)) {
							securityMode = WifiSecurityUtil
									.getWifiSecurityMode(scanResult);
							break;
						}
					}

				}
				}
				// Both model branches open the voice-wave Wi-Fi selection screen with config way
				// forced to 242. They first clear the shared global SSID and password so that
				// screen starts blank.
				if (DeviceFeatureFlags.isModel46OrO()) {
					Intent mIntent = new Intent(this,
							VelbeVoVoiceWaveSelectWifiActivity.class);
					P2PGlobals.wifiConfigSsid = "";
					P2PGlobals.wifiConfigPassword = "";
					mIntent.putExtra("INT_IP_STR", intIp);
					mIntent.putExtra("SSID_STR", ssid);
					mIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
					mIntent.putExtra("ADDTYPE_CONFIG_STR", addType);
					mIntent.putExtra("SECURITY_MODE", securityMode);
					mIntent.putExtra("SCANRESULT_STR", StringUtil.normalize(scanResult));
					startActivityForResult(mIntent, 1113);
				} else if (DeviceFeatureFlags.isModel46Alt()) {

					Intent mIntent = new Intent(this,
							VelbeVoVoiceWaveSelectWifiActivity.class);
					P2PGlobals.wifiConfigSsid = "";
					P2PGlobals.wifiConfigPassword = "";
					mIntent.putExtra("INT_IP_STR", intIp);
					mIntent.putExtra("SSID_STR", ssid);
					mIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
					mIntent.putExtra("ADDTYPE_CONFIG_STR", addType);
					mIntent.putExtra("SECURITY_MODE", securityMode);
					mIntent.putExtra("SCANRESULT_STR", StringUtil.normalize(scanResult));
					startActivityForResult(mIntent, 1113);

				}

				else {
					// Main-process path: opens the fast configure screen with an empty SSID, a
					// fixed hotspot key, config way 247 and the new AP direct flag. The phone's
					// SSID, IP and security mode are not passed.
					if (UbiaApplication.isMainProcess) {
						Intent mIntent = new Intent(this,
								FastConfigureKeeperCameraActivity.class);
						Bundle params = new Bundle();
						mIntent.putExtras(params);
						mIntent.putExtra("SSID_STR", AppConstants.emptyString);
						mIntent.putExtra("SSID_KEY_STR2", "88886666");
						mIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
						mIntent.putExtra("ADDTYPE_CONFIG_STR", addType);
						mIntent.putExtra("isNewApDirectWay", true);
						mIntent.putExtra("hotDotPassWord", "88886666");
						startActivityForResult(mIntent, 1113);


					} else {
						// Otherwise opens the AP connect screen with the values read above and the
						// incoming config way unchanged.
						Intent mIntent = new Intent(this,
								VelbeVoApConnectActivity.class);
						mIntent.putExtra("INT_IP_STR", intIp);
						mIntent.putExtra("SSID_STR", ssid);
						mIntent.putExtra("ADDTYPE_CONFIG_STR", addType);
						mIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR",
								enterConfigWay);
						mIntent.putExtra("SECURITY_MODE", securityMode);
						mIntent.putExtra("SCANRESULT_STR",
								StringUtil.normalize(scanResult));
						startActivityForResult(mIntent, 1113);
					}
				}
			}else {
				ToastDialogUtil.showToast(this,getString(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
			}

			break;
		// Each tip row only swaps the illustration and does not affect the "next" flow.
		case R.id.ap_reset_tip2_check:
			gifImage.setImageResource(DeviceIconRes.getDefaultValue(2));
			break;
		case R.id.ap_reset_tip3_check:
			gifImage.setImageResource(DeviceIconRes.getDefaultValue(3));
			break;
		case R.id.ap_reset_tip4_check:
			gifImage.setImageResource(DeviceIconRes.getDefaultValue(4));
			break;
		case R.id.ap_reset_tip5_check:
			gifImage.setImageResource(DeviceIconRes.getDefaultValue(5));
			break;
		case R.id.ap_reset_tip6_check:
			gifImage.setImageResource(DeviceIconRes.getDefaultValue(6));
			break;
		case R.id.right2_tv:
			// Opens the add device screen marked hasAdd, under the same request code, so its 1114
			// result is also passed back.
			Intent camera = new Intent(this, VelbeVoAddDeviceActivity.class);
			camera.putExtra("ADDTYPE_CONFIG_STR", addType);
			camera.putExtra("hasAdd", true);
			startActivityForResult(camera, 1113);

			break;
		case R.id.left_ll:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppLog.logDebugSimple(" requestCode :" + requestCode + "  resultCode:"
				+ resultCode + "  data:" + data);
		// A 1114 result from request 1113 is passed back only when it carries data. A 1114 result
		// from any other request code is passed back even with null data.
		if (resultCode == 1114 && requestCode == 1113) {
			if (data != null) {
				setResult(1114, data);
				VelbeVoCseeResetActivity.this.finish();
			}
		} else if (resultCode == 1114) {
			setResult(1114, data);
			VelbeVoCseeResetActivity.this.finish();
		}
		// Checked apart from the result code: once the global addDeviceFinished flag is set, any
		// returning screen makes this one close with 1114.
		if (P2PGlobals.addDeviceFinished) {
			setResult(1114, data);
			VelbeVoCseeResetActivity.this.finish();
		}
	}
}
