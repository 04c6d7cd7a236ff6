/*
 * Lets the user choose the Wi-Fi network and password a camera or NVR child device should join,
 * then starts the matching fast-configure screen with those values. onResume fills the SSID from
 * the phone's current Wi-Fi (except when enterConfigWay is 242) and restores any password saved in
 * ProfileStore for that SSID; the save toggle decides whether Next stores the password or a blank.
 * A connectivity receiver refreshes scanResults and connectedSsid and posts message 404, so
 * matchScanResult finds the scan entry with that SSID and derives securityMode. Results from the
 * configure screens are passed back to this screen's caller, which then closes.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.AppLog;
import com.sylato.util.ObjectStore;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.PermissionHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.FastConfigureKeeperCameraActivity;
import com.velbevo.FastConfigureKeeperNVRChildActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the back, save-password, Next and change-network views, and as
 * an IRegisterUBIAListener whose status callback may replace uid.
 */
@SuppressLint("ShowToast")
public class WIfiAddDeviceActivity extends BaseActivity implements
OnClickListener, IRegisterUBIAListener {

	/**
	 * 连接设备的Wifi名称
	 */
	private String connectedSsid;

	/**
	 * 选择设备的uid
	 */
	private String uid, password;
	/**
	 * Shows the uid taken from the "selectUID" extra.
	 */
	private TextView uidText;
	private EditText uidEdit, ssidEdit, nickNameEdit;
	private EditTextDrawable passwordEdit;
	private Button nextButton;
	/**
	 * Recreated on every onResume that reads the phone's Wi-Fi, which happens only when
	 * enterConfigWay is not 242.
	 */
	private WifiAdmin wifiInfo;
	ProgressOverlay wifiHelper;
	/**
	 * 保存Wifi 密码
	 */
	private boolean savePassword;
	private LinearLayout savePwdLayout;
	private ImageView savePwdImage;
	/**
	 * Maps an SSID to its saved password; a blank value is treated as "not saved" by onResume.
	 */
	private ProfileStore wifiPwdManager;
	private PopupWindow replacePopup;
	/**
	 * SSID of the phone's own Wi-Fi, read in onCreate and onResume and copied into ssidEdit on
	 * resume.
	 */
	private String currentSsid;
	/**
	 * 接收wifiReceiver 广播消息
	 */
	private List<ScanResult> scanResults;
	/**
	 * Set only by matchScanResult; a later failed match leaves the previous entry and securityMode
	 * in place.
	 */
	private ScanResult matchedScanResult;
	private DeviceInfo deviceInfo;
	private DeviceInfo nvrDeviceInfo;
	private boolean failAgain;
	private int addType;
	/**
	 * Stays 0 until a scan entry matches, and is forwarded to the configure screen only when
	 * enterConfigWay is 242.
	 */
	private int securityMode;

	private final int initialFlag = 0;

	private int defaultMode = 1;

	private String deviceIp;

	private ListView wifiListView = null;
	private List wifiList = new ArrayList();

	private String softApSsid = "";
	/**
	 * Result code that, on request 1111, is turned into result 111 for this screen's caller.
	 */
	private int wifiRequestCode = 1117;
	/**
	 * -1 when the extra is absent. The value 242 switches paths: onResume leaves ssidEdit alone,
	 * the change-network link opens DeviceWifiListActivity, and Next also sends the IP string and
	 * security mode.
	 */
	private int enterConfigWay = -1;
	private int deviceIpInt = -1;
	/**
	 * Message 1 runs checkWifiConnection and message 404 runs matchScanResult; the receiver posts
	 * 404 only after it has updated connectedSsid and scanResults.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				checkWifiConnection();
				break;

			case 404:

				matchScanResult();

				break;
			}

		};
	};
	/**
	 * Remembers a connected state so the "network unavailable" toast appears once per drop, not on
	 * every later broadcast.
	 */
	private boolean wifiConnected;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1111 is the NVR child configure screen and 1113 the camera one (see
		// onItemClicked); results 1112 and 1114 are forwarded unchanged, then this screen closes.
		if (requestCode == 1111 && resultCode == 1112) {
			setResult(resultCode, data);
			this.finish();
		}

		if (requestCode == 1111 && resultCode == wifiRequestCode) {
			setResult(111, data);
			this.finish();
		}

		if (requestCode == 1113 && resultCode == 1114) {
			setResult(resultCode, data);
			this.finish();
		}
		// Switches on the result code, not the request code: RESULT_OK with request 0 carries
		// scanned text, and result code 2 carries a Wi-Fi chosen from a list.
		switch (resultCode) {
		case RESULT_OK:
			String result;
			if (requestCode == 0) {
				// Reads the "SCAN_RESULT" extra first and falls back to "result" in the extras
				// bundle.
				result = data.getStringExtra("SCAN_RESULT");
				if (result == null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						result = bundle.getString("result");
					}
				}
				if (result != null) {

					// Text longer than 20 characters keeps only uppercase letters and digits; for
					// example "uid=ABCD1234EFGH5678IJKL" (24 chars) becomes
					// "ABCD1234EFGH5678IJKL". Text of 20 characters or fewer is used as is.
					if (result.length() > 20) {

						String tempStr = "";
						for (int i = 0; i < result.length(); i++) {
							if (result.substring(i, i + 1).matches(
									"[A-Z0-9]{1}")) {
								tempStr = tempStr + result.substring(i, i + 1);
							}
						}
						result = tempStr;

					}
					uidEdit.setText(result);
					nickNameEdit.requestFocus();
				}
			}
			break;
		case 2:
			// The SSID comes back under the "select wifi result" key; a missing value leaves
			// ssidEdit unchanged.
			if (data.getExtras() != null) {
				String selectWifi = data.getExtras().getString("select wifi result");
				if (selectWifi != null) {
					ssidEdit.setText(selectWifi);
				}
			}
			break;
		default:
			break;
		}

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		boolean requestPermission = false;
		// Below API 23 permissions are granted at install, so the Wi-Fi state is read directly;
		// from API 23 the helper's result, for permission request 3, decides whether it is read
		// here.
		if (Build.VERSION.SDK_INT > 22) {
			requestPermission = PermissionHelper.requestPermission(this, 3);
		} else {
			requestPermission = true;
		}
		setTitle(R.string.TianJiaSheXiangJi);
		setContentView(R.layout.wifi_fast_add_device);
		wifiPwdManager = ProfileStore.getInstance();
		wifiPwdManager.init(this);
		// getExtras() is dereferenced without a check, so the launching intent must carry extras.
		deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable(
				"deviceInfo");

		nvrDeviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable(
				"deviceInfoNVR");
		failAgain = getIntent().getBooleanExtra("isFailAgain", false);

		// Both config values default to -1 and are forwarded unchanged to the configure screen in
		// onItemClicked.
		enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR",
				-1);

		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		deviceIp = getIntent().getStringExtra("STR_IP_STR");
		deviceIpInt = getIntent().getIntExtra("INT_IP_STR", -1);
		initTitleBar();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			uid = bundle.getString("selectUID");
		}

		// softApSsid is read from ObjectStore under the "soft ap ssid" key.
		softApSsid = (String) ObjectStore.getValue("soft ap ssid");

		uidText = (TextView) findViewById(R.id.selectUID);
		uidText.setText(uid);
		ssidEdit = (EditText) findViewById(R.id.edtSSID);
		passwordEdit = (EditTextDrawable) findViewById(R.id.edtKEY);
		nickNameEdit = (EditText) findViewById(R.id.edtNickName);
		nextButton = (Button) findViewById(R.id.nextButton);

		savePwdLayout = (LinearLayout) findViewById(R.id.save_wifi_pwd_ll);

		savePwdImage = (ImageView) findViewById(R.id.save_wifi_pwd_img);
		savePwdLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		// Network changes refresh scanResults, which matchScanResult reads; unregistered in onDestroy.
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		WifiManager wifiManager;

		AppLog.logDebugAt(
				"",
				"requestPermission:" + requestPermission + "  Build.VERSION.SDK_INT :"
						+ Build.VERSION.SDK_INT);

		if (requestPermission) {
			wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			// Turns Wi-Fi on when it is off, so the current SSID can be read right after.
			if (!wifiManager.isWifiEnabled()) {
				wifiManager.setWifiEnabled(true);
			}
			WifiAdmin wifi = new WifiAdmin(this);
			currentSsid = wifi.getCurrentSsid();
			// An empty SSID, or one containing "unknow", means the SSID could not be read without
			// the permission (or the phone is on no Wi-Fi). In that case the permission is
			// requested again; the rest of setup still runs.
			if (StringUtil.isEmpty(currentSsid) || currentSsid.contains("unknow")) {
				PermissionHelper.requestPermission(this, 3);
			}
		}

		// On this model the prompt tells the user that the phone must be on a 2.4 GHz network.
		if (DeviceFeatureFlags.isModel47Alt()) {
			TextView pomtTv = (TextView) findViewById(R.id.prompt_tv);
			pomtTv.setText(R.string.QueBaoNinDeShouJiYLJD24GhzWXWLRGBSQZJXZXYXBZZQJSJZXLJD24GhzWXWL);
		}
		passwordEdit.requestFocus();
		wifiHelper = new ProgressOverlay(this);
		findViewById(R.id.tv_notwant_wifi).setOnClickListener(this);

		// Adds the show/hide-password icon with its pressed and normal drawables.
		new PasswordVisibilityHelper(this, passwordEdit).setDrawables(
				R.drawable.add_icon_seen_press, R.drawable.add_icon_seen);

		// The Done key hides the keyboard and consumes the event; any other action returns false
		// so default handling runs. Exceptions from hiding the keyboard are ignored.
		passwordEdit.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager inputMethodManager = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE); 
					if(inputMethodManager!=null&&inputMethodManager.isActive())
					if (inputMethodManager != null) {
						try{
							inputMethodManager.hideSoftInputFromWindow(	v.getApplicationWindowToken(), 0);
						}catch(Exception e){
							
						}
					}
					return true;
				}
				return false;
			}
		});
		
		  // Same Done-key handling for the SSID field.
		  ssidEdit.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager inputMethodManager = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE); 
						if(inputMethodManager.isActive())
						if (inputMethodManager != null) {
							try{
								inputMethodManager.hideSoftInputFromWindow(	v.getApplicationWindowToken(), 0);
							}catch(Exception e){
								
							}
						}
						return true;
					}
					return false;
				}
			});

	}

	/**
	 * Linear search for the first scan entry whose SSID exactly equals connectedSsid
	 * (case-sensitive). With no scan results it returns at once; with results, connectedSsid must
	 * be non-null.
	 */
	public void matchScanResult() {
		if (scanResults == null || scanResults.size() <= 0)
			return;

		for (int i = 0; i < scanResults.size(); ++i) {
			ScanResult scanRet = scanResults.get(i);

			if (connectedSsid.equals(scanRet.SSID)) {
				matchedScanResult = scanRet;
				securityMode = WifiSecurityUtil
						.getWifiSecurityMode(matchedScanResult);
				return;
			}
		}
	}

	/**
	 * Full-screen popup asking the user to join a Wi-Fi network; the two-button row is hidden and
	 * a single confirm opens the system Wi-Fi settings.
	 */
	public void showReplaceDialog() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.dialog_ipc_replace, null);

		replacePopup = new PopupWindow(dialogView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		TextView replaceTitle = (TextView) dialogView
				.findViewById(R.id.replace_title);
		TextView replaceTv = (TextView) dialogView.findViewById(R.id.replace_tv);
		View lineView = dialogView.findViewById(R.id.line_view);
		LinearLayout controlLl = (LinearLayout) dialogView
				.findViewById(R.id.control_ll);
		TextView comFirm = (TextView) dialogView.findViewById(R.id.comfirm_tv);

		lineView.setVisibility(View.GONE);
		controlLl.setVisibility(View.GONE);
		comFirm.setVisibility(View.VISIBLE);

		replaceTitle.setText(R.string.XuYaoJiangShouJiLianJDWi_Fi);
		replaceTitle.setTextColor(getResources().getColor(R.color.txt_black));
		replaceTv.setText(R.string.QingDaoSheZhi_Wi_FiGNZKQWi_FiBLJDWL);
		comFirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				WIfiAddDeviceActivity.this.startActivity((new Intent(
						Settings.ACTION_WIFI_SETTINGS)));
				replacePopup.dismiss();
			}
		});
		// Outside touches and taps on the transparent background both dismiss the popup.
		replacePopup.setOutsideTouchable(true);
		replacePopup.setTouchInterceptor(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

					replacePopup.dismiss();
				}
				return false;
			}
		});
		dialogView.findViewById(R.id.tran).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						replacePopup.dismiss();
					}
				});
		// Anchored to root_ll, so the layout must have been set before this is called.
		replacePopup.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER,
				0, 0);

	}

	/**
	 * The left_ll area goes through onClick, which closes this screen.
	 */
	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.SheBeiWI_FIPD);
	}

	/**
	 * Stops any running Wi-Fi direct config and unregisters both the listener and the receiver
	 * registered in onCreate, so no callback reaches a destroyed screen.
	 */
	protected void onDestroy() {
		super.onDestroy();
		Log.i("wifi", "WiFiDirectConfig.unregisterUBICListener(this).......");
		if (wifiHelper != null)
			wifiHelper.dismiss();
		WiFiDirectConfig.StopConfig();
		WiFiDirectConfig.unregisterUBICListener(this);
		unregisterReceiver(connectivityReceiver);
	}

	@SuppressLint("NewApi")
	@Override
	public void CallbackNetconfigStatus(int data, String uid) {
		// uid.isEmpty() below needs a non-null uid from the caller.
		Log.i("wifi", "CallbackNetconfigStatus:" + data + ",uid:" + uid);
		// An empty uid from the config callback keeps the uid the screen already has, and leaves
		// this.uid empty rather than null when it has none.
		if (!uid.isEmpty())
			this.uid = uid;
		else if (this.uid == null) {
			this.uid = uid;
		}
	}

	@Override
	public void CallWifiConfigToAddDevice(int index, Bundle data) {
	}

	/**
	 * Stores the phone's SSID in connectedSsid and shows the connect-to-Wi-Fi popup when there is
	 * no active network or it is not connected; runs on handler message 1.
	 */
	public void checkWifiConnection() {
		ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		NetworkInfo connectInfo = conn.getActiveNetworkInfo();
		WifiInfo wifiInfo = wifi.getConnectionInfo();
		connectedSsid = wifiInfo.getSSID();
		if (connectInfo == null || !connectInfo.isConnected()) {
			showReplaceDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			this.finish();
			break;
		case R.id.save_wifi_pwd_ll:
			// The "normal" icon marks saving as on and the plain icon marks it as off, matching
			// onResume.
			savePassword = !savePassword;
			if (savePassword) {
				savePwdImage
						.setImageResource(R.drawable.add_icon_save_password_normal);
			} else {
				savePwdImage.setImageResource(R.drawable.add_icon_save_password);
			}
			break;
		case R.id.nextButton:

			// An empty password first asks for confirmation; a non-empty one goes straight to the
			// next step.
			password = passwordEdit.getText().toString();
			if (StringUtil.isEmpty(password)) {
				showContinueDialog();
			} else {
				onItemClicked(password);
			}

			break;

		case R.id.tv_notwant_wifi:

			// On the 242 path the device's Wi-Fi list opens with "isConnectWifi" 2 and the device
			// IP; the chosen SSID comes back through onActivityResult when the result code is 2.
			if (enterConfigWay == 242) {
				Intent intent = new Intent(this,
						DeviceWifiListActivity.class);
				if (enterConfigWay == 242) {
					intent.putExtra("isConnectWifi", 2);
					intent.putExtra("INT_IP_STR", deviceIpInt);
				}
				startActivityForResult(intent, 2);
			} else
				startActivity((new Intent(Settings.ACTION_WIFI_SETTINGS)));

			break;
		}
	}

	public void onItemClicked(String password) {// 点击下一步跳转的方法
		Intent intent;
		Bundle bundle;

		String ssid = ssidEdit.getText().toString();
		// connectedSsid is set to the typed SSID so matchScanResult looks up the network the user
		// entered, not the one the phone is on.
		connectedSsid = ssid;
		matchScanResult();
		// A blank or whitespace-only SSID shows a toast and stops here, before any password is
		// stored.
		if (!(ssid.trim().getBytes().length > 0)) {
			ToastDialogUtil.showToast(this, R.string.ShangWeiXuanZewifi);
			return;
		}

		// Unchecked saving overwrites any stored password with a blank, which onResume later reads
		// as "not saved".
		if (this.savePassword) {// wifi密码存本地
			wifiPwdManager.putString(ssid, password);

		} else {
			wifiPwdManager.putString(ssid, "");
		}
		if (nvrDeviceInfo != null) {// NVR子设备

			// A versionSuffix of "13" selects the Keeper variant of each configure screen.
			if (UbiaApplication.versionSuffix.equals("13")) {

				intent = new Intent(WIfiAddDeviceActivity.this,
						FastConfigureKeeperNVRChildActivity.class);
			}

			else
				intent = new Intent(WIfiAddDeviceActivity.this,
						FastConfigureNVRChildActivity.class);

			bundle = new Bundle();
			bundle.putSerializable("deviceInfoNVR", nvrDeviceInfo);
		} else {// 非NVR子设备
			if (UbiaApplication.versionSuffix.equals("13"))
				intent = new Intent(WIfiAddDeviceActivity.this,
						FastConfigureKeeperCameraActivity.class);
			else
				intent = new Intent(WIfiAddDeviceActivity.this,
						FastConfigureCameraActivity.class);

			bundle = new Bundle();
			bundle.putSerializable("deviceInfo", deviceInfo);
		}

		// Extras are written before the "isFailAgain" and repeated "ENTERCONFIGWAY_CONFIG_STR"
		// puts; the repeat writes the same value.
		intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
		intent.putExtra("ADDTYPE_CONFIG_STR", addType);
		intent.putExtras(bundle);
		intent.putExtra("SSID_STR", ssid);
		intent.putExtra("SSID_KEY_STR2", password);
		intent.putExtra("INT_IP_STR", deviceIpInt);

		if (enterConfigWay == 242) {
			intent.putExtra("STR_IP_STR", deviceIp);
			intent.putExtra("SECURITY_MODE", securityMode);
		}

		intent.putExtra("isFailAgain", failAgain);
		intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
		// The request code chooses which result codes onActivityResult forwards: 1111 accepts 1112
		// and 1117, and 1113 accepts 1114.
		if (nvrDeviceInfo != null) {// 做跳转返回判断
			startActivityForResult(intent, 1111);
		} else {
			startActivityForResult(intent, 1113);
		}
	}

	/**
	 * Confirmation for an empty password; confirming calls onItemClicked with the password field
	 * read in onClick, which is empty.
	 */
	public void showContinueDialog() {

		final AlertDialog didelinationDialog = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).create();
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.dialog_device_del, null);
		// Touching outside does not close it, so the user must pick cancel or confirm.
		didelinationDialog.setCanceledOnTouchOutside(false);
		((TextView) dialogView.findViewById(R.id.text_title))
				.setText(R.string.JiXuXiaYiBu);
		TextView content = (TextView) dialogView
				.findViewById(R.id.comfirm_del_device_content);
		((TextView) dialogView.findViewById(R.id.comfirm_del_device_content2))
				.setVisibility(View.GONE);
		content.setVisibility(View.GONE);

		((TextView) dialogView.findViewById(R.id.comfirm_del_device_content3))
				.setText(R.string.GaiwifiMiMWK);
		TextView cancle = (TextView) dialogView
				.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirm = (TextView) dialogView
				.findViewById(R.id.comfirm_del_device_comfirm);

		cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				didelinationDialog.dismiss();
			}
		});
		comfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onItemClicked(password);
				didelinationDialog.dismiss();
			}
		});
		didelinationDialog.setView(dialogView);
		didelinationDialog.show();

	}
 
	@Override
	protected void onResume() {
		super.onResume();
		// On the 242 path the SSID field keeps its value, such as a network picked from the
		// device's list.
		if (enterConfigWay != 242) {
			wifiInfo = new WifiAdmin(this);
			if (wifiInfo.isWifiEnabled()) {
				String tempString = wifiInfo.getCurrentSsid();
				currentSsid = tempString;
				// Starts a scan so the connectivity broadcasts that follow can supply scan
				// results.
				wifiInfo.scanNetworksWithContext();
				wifiInfo.getConfiguredNetworks();

				// An SSID containing "unknown" means it could not be read, so permission request 3
				// is made again.
				if (tempString.contains("unknown")) {
					PermissionHelper.requestPermission(this, 3);
				}
			}
			ssidEdit.setText(currentSsid);
		}
		// The password is restored by the SSID now in the field; for example, a stored "Home" →
		// "abc" with "Home" in the field turns saving on and fills "abc". With nothing stored,
		// saving turns off and the field is cleared, so an unsaved typed password is lost on
		// resume.
		String ssid = ssidEdit.getText().toString();
		String ssidPwd = wifiPwdManager.getString(ssid);// 打开页面时取出wifi的密码
		if (!StringUtil.isEmpty(ssidPwd)) {
			savePassword = true;
			savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
			passwordEdit.setText(ssidPwd);
		} else {
			savePassword = false;
			passwordEdit.setText("");
			savePwdImage.setImageResource(R.drawable.add_icon_save_password);
		}
	}

	/**
	 * 网络变化监听器
	 */
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

		// On each connectivity change: check permission, start a scan and copy the results (an
		// empty list when there are none), then update the connection state.
		public void onReceive(Context context, Intent intent) {
			// 如果相等的话就说明网络状态发生了变化
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// 获取联网状态的NetworkInfo对象
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiAdmin wifiadmin = new WifiAdmin(WIfiAddDeviceActivity.this);
				NetworkInfo info = cm.getActiveNetworkInfo();
				Boolean connect = false;

				if (Build.VERSION.SDK_INT > 22)
					connect = PermissionHelper.requestPermission(
							WIfiAddDeviceActivity.this, 3);
				else
					connect = true;

				if (connect) {

					wifiManager.startScan();
					if (wifiManager.getScanResults() != null
							&& wifiManager.getScanResults().size() > 0)
						scanResults = wifiManager.getScanResults();
					else
						scanResults = new ArrayList<ScanResult>();
				} else
					ToastDialogUtil
							.showToast(
									WIfiAddDeviceActivity.this,
									getString(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
				// Only an SSID longer than two characters is taken; a two-character value such as
				// a pair of quotes is skipped.
				if (wifiadmin.getCurrentSsid().length() > 2) {
					connectedSsid = wifiadmin.getCurrentSsid();

					if (info != null) {

						// When connected, the SSID field follows the phone's network and message
						// 404 matches it against the scan results.
						if (info.isConnected()) {
							wifiConnected = true;
							ssidEdit.setText(connectedSsid);
							handler.sendEmptyMessage(404);
						} else {
							// On a transition from connected to not connected, the toast is shown
							// and the flag cleared, so it is not repeated.
							if (wifiConnected) {
								Toast.makeText(
										WIfiAddDeviceActivity.this,
										getString(R.string.WangLuoLianJieBuKeY),
										Toast.LENGTH_LONG).show();
								wifiConnected = false;
							}
						}

					} else {
						if (wifiConnected) {
							Toast.makeText(WIfiAddDeviceActivity.this,
									getString(R.string.WangLuoLianJieBuKeY), Toast.LENGTH_LONG)
									.show();
							wifiConnected = false;
						}
					}
				}

			}

		}
	};
}
