/*
 * Collects the Wi-Fi name and password for adding a camera or an NVR child device, then hands them
 * to a fast-configuration screen chosen from the launch extras. onCreate reads the device info, IP
 * value and selected UID from the Intent, fills the SSID from the current connection, and
 * registers for network-configuration callbacks that may replace the UID. onResume restores a
 * password saved for the shown SSID, and the next button stores or clears it before starting the
 * configuration screen. Results from the launched screens are passed back to this activity's
 * caller, and the activity then finishes.
 */
package com.brasalix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.AddDeivceIpcLanSearchActivity;
import com.sylato.ConnectWifiHotspotActivity;
import com.sylato.FastConfigureCameraActivity;
import com.sylato.FastConfigureNVRChildActivity;
import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.ObjectStore;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.PermissionHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.FastConfigureKeeperCameraActivity;
import com.velbevo.FastConfigureKeeperNVRChildActivity;
import com.velbevo.ysee.R;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ShowToast") 
public class BrasaLixAddDeviceStepSelect1Activity extends BaseActivity implements
		View.OnClickListener, IRegisterUBIAListener {
	private ImageView rightImageView;
	ProgressOverlay tipDialog;
	LinearLayout qrAddDeviceLayout;
	LinearLayout apAddDeviceLayout;
	private EditText nickNameEdit;
	private EditText uidEdit;
	private EditTextDrawable passwordEdit;
	private EditText ssidEdit;
	private Button nextButton;
	private WifiAdmin wifiHelper;
	/**
	 * Starts as the "selectUID" extra, and is later overwritten by a hotspot SSID found in the
	 * scan or by a non-empty UID from the configuration callback; uidText only shows the onCreate
	 * value.
	 */
	private String uid;
	private TextView uidText;
	private String ssid;
	private String password;
	
	private DeviceInfo deviceInfo;
	private boolean isFailAgain;
	private LinearLayout savePasswordLayout;
	private ImageView savePasswordImage;
	private boolean savePassword;

	ProfileStore passwordStore;


	private DeviceInfo nvrDeviceInfo;


	private String ipAddress;
	private int wifiSecurityType;
	private int defaultMode = 1; 
	private ListView deviceListView = null;
	private List scanResults = new ArrayList();

	private String softApSsid = "";
	private int requestCode = 1117;
	
    /**
     * Passed through unchanged as "INT_IP_STR" to the configuration screen; -1 when the extra is
     * absent.
     */
    private int ipValue = -1; 

	@Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The NVR configuration screen is started with 1111, so its 1112 result is forwarded
		// unchanged.
		if( requestCode == 1111 && resultCode == 1112)
		{
			this.setResult(resultCode, data);
			this.finish();
		}
		// A 1117 result from the NVR screen is reported to the caller as 111 rather than under its
		// own code.
		if( requestCode == 1111 && resultCode == this.requestCode)
		{
			this.setResult(111, data);
			this.finish();
		}
		// Every non-NVR screen launched here uses 1113, so a 1114 result from any of them ends
		// this step with the same data.
		if( requestCode == 1113 && resultCode == 1114)
		{
			this.setResult(1114, data);
			this.finish();
		}
		
		
		// -1 is Activity.RESULT_OK; resultCode 2 is the Wi-Fi picker's result carrying a
		// ScanResult.
		if (resultCode == -1) {
			if (requestCode == 0 && resultCode == -1) { // 扫二维码
				String barCode = data.getStringExtra("SCAN_RESULT");
				// Falls back to the "result" extra when the scanner returns its text under that
				// key instead of "SCAN_RESULT".
				if (barCode == null) {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						barCode = bundle.getString("result");
					}
				}
				if (barCode != null) {
					// Long codes keep only uppercase letters and digits, so
					// "uid:ABCD-1234-EFGH-5678-xyz" (27 chars) becomes "ABCD1234EFGH5678"; codes
					// of 20 chars or fewer are kept as scanned, lowercase included.
					if (barCode.length() > 20) {
						String filtered = "";
						for (int i = 0; i < barCode.length(); i++) {
							String ch = barCode.substring(i, i + 1);
							if (ch.matches("[A-Z0-9]{1}")) {
								filtered = filtered + barCode.substring(i, i + 1);
							}
						}
						barCode = filtered;
					}

					uidEdit.setText(barCode);
					nickNameEdit.requestFocus();
				}
			}

		} else if (resultCode == 2) {
			if (data.getExtras() != null) {
				ScanResult result = data.getExtras().getParcelable(
						"select wifi result");
				if (result != null) {
					ssidEdit.setText(result.SSID);
					// The picked network's security mode is stored so it matches the SSID just
					// written into the field.
					wifiSecurityType = WifiSecurityUtil
							.getWifiSecurityMode(result);
				}
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean hasPermission = true;
        // Runtime permissions exist only from API 23, so older devices are treated as already
        // granted.
        if(Build.VERSION.SDK_INT>22){
            hasPermission = PermissionHelper.requestPermission(this, 3);
        }
		setTitle(R.string.TianJiaSheXiangJi);
		setContentView(R.layout.brasalix_add_device_step1);
		passwordStore = ProfileStore.getInstance();
        passwordStore.init(this);
		// getExtras() is dereferenced without a check here, so the launching Intent must carry
		// extras; a missing "deviceInfoNVR" yields null and selects the camera path in
		// onItemClicked.
		deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable(
				"deviceInfo");
		
		nvrDeviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable(
				"deviceInfoNVR");
		
		
		isFailAgain = getIntent().getBooleanExtra("isFailAgain", false);
		
		ipAddress = getIntent().getStringExtra("STR_IP_STR");
		ipValue = getIntent().getIntExtra("INT_IP_STR", -1);

		initTitleBar();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			uid = bundle.getString("selectUID");
		}

		softApSsid = (String)ObjectStore.getValue("soft ap ssid");

		uidText = (TextView) findViewById(R.id.selectUID);
		uidText.setText(uid);

		ssidEdit = (EditText) findViewById(R.id.edtSSID);
		passwordEdit = (EditTextDrawable) findViewById(R.id.edtKEY);
		nickNameEdit = (EditText) findViewById(R.id.edtNickName);
		nextButton = (Button) findViewById(R.id.nextButton);
		savePasswordLayout = (LinearLayout) findViewById(R.id.save_wifi_pwd_ll);
		savePasswordImage = (ImageView) findViewById(R.id.save_wifi_pwd_img);

		savePasswordLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		wifiHelper = new WifiAdmin(this);

		// Without location services the current SSID and scan results may be unavailable, so the
		// user is warned before they are read.
		if (wifiHelper != null && !wifiHelper.isLocationEnabled()) {
			ToastDialogUtil.showToast(
					this,
					""
							+ getString(R.string.DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
		}
		
		// The callback listener is registered only when permission was granted, while onDestroy
		// unregisters it every time.
		if (wifiHelper != null&&hasPermission) {
			ssid = wifiHelper.getCurrentSsid().replace("\"", "");
			WiFiDirectConfig.registerUBICListener(BrasaLixAddDeviceStepSelect1Activity.this);

			wifiHelper.scanNetworksWithContext();
		}

		int ssidlen = 0;
		if (ssid != null && ssid.startsWith("\"")) {
			ssidlen = ssid.length();
		}
		// Runs regardless of permission, stripping any double quotes from the SSID before it is
		// shown, so the field may be empty when it cannot be read.
		if (wifiHelper != null) {
			ssid = wifiHelper.getCurrentSsid().replace("\"", "");
			ssidEdit.setText(ssid);
		}

		passwordEdit.requestFocus();
		// Focus goes to the password field but the keyboard is kept hidden until the user taps it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		tipDialog = new ProgressOverlay(this);
		
		// Reads whatever results the scan started above has already produced, so a device
		// broadcasting afterwards is not shown until the activity is recreated.
		checkHotspotDevice();
		
		findViewById(R.id.tv_notwant_wifi).setOnClickListener(this);
		
		PasswordVisibilityHelper  passwordVisibilityHelper = new PasswordVisibilityHelper(this,passwordEdit);
		passwordVisibilityHelper.setDrawables(R.drawable.add_icon_seen_press,R.drawable.add_icon_seen);
		
		qrAddDeviceLayout = (LinearLayout) findViewById(R.id.qr_add_device_ll);
		qrAddDeviceLayout.setOnClickListener(this);
		
		apAddDeviceLayout = (LinearLayout) findViewById(R.id.ap_add_device_ll);
		apAddDeviceLayout.setOnClickListener(this);
	}

	private void initTitleBar() {
		((ImageView) findViewById(R.id.back))
				.setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		((TextView) findViewById(R.id.title))
				.setText(R.string.SheBeiWI_FIPD);
		rightImageView = (ImageView) findViewById(R.id.right_image);
		rightImageView.setImageResource(R.drawable.brasalix_lansearch_selector);
		rightImageView.setVisibility(View.VISIBLE);
		rightImageView.setOnClickListener(this);
	}

	
	/**
	 * Finds the first scanned network whose SSID begins with "MyAP", adopts that SSID as the UID
	 * and shows the found message; with no results or no match the label turns red.
	 */
	private Boolean checkHotspotDevice() {
		List<ScanResult> results = wifiHelper.getScanResults(); // scanResult
		
		if ((results != null) && (results.size() > 0)) {
		for(int i = 0;i<results.size();i++){
				if(results.get(i).SSID.startsWith("MyAP")){
					uid = results.get(i).SSID;
					((TextView) findViewById(R.id.tv_isdevice_founded)).setTextColor(getResources().getColor(R.color.blue_light));
					((TextView) findViewById(R.id.tv_isdevice_founded)).setText( R.string.YiSouSuoDaoKeYongSXJ);
					return true;
				}
			}
		}
		
		
		((TextView) findViewById(R.id.tv_isdevice_founded)).setTextColor(getResources().getColor(R.color.txt_red));
		((TextView) findViewById(R.id.tv_isdevice_founded)).setText( R.string.WeiSouSuoDaoKeYongSXJ);
		return false;
		
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(tipDialog != null){
			tipDialog.dismiss();
		}
		
		// Stops any configuration still running so no callback reaches this activity after it is
		// gone.
		WiFiDirectConfig.StopConfig();
		WiFiDirectConfig.unregisterUBICListener(this);
		
	}


	@SuppressLint("NewApi")
	@Override
	public void CallbackNetconfigStatus(int status,String uid) {
		Log.i("wifi", "CallbackNetconfigStatus:" +status+",uid:"+uid);
		// A non-empty uid reported by the configuration replaces the current one. On failure the
		// current one stays.
		if (!uid.isEmpty()) {//成功：获取到设备的uid
			this.uid = uid;
		} else if (this.uid == null) {//失败：获取设备uid时失败
			this.uid = uid;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_notwant_wifi:
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;
		case R.id.left_ll:
			finish();
			break;
		case R.id.right_image:
			Intent intent2 = new Intent(BrasaLixAddDeviceStepSelect1Activity.this,
					AddDeivceIpcLanSearchActivity.class);
			intent2.putExtra("ADDTYPE_CONFIG_STR", 0x0ff1);
			intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR",0xf1);
			startActivityForResult(intent2,1113);
			break;
		case R.id.save_wifi_pwd_ll:
			// Toggles only the in-memory flag and icon; the store is written when the next button
			// passes validation.
			savePassword = !savePassword;
			if (savePassword) {
				savePasswordImage
						.setImageResource(R.drawable.add_icon_save_password_normal);
			} else {
				savePasswordImage
						.setImageResource(R.drawable.add_icon_save_password);
			}
			break;
		case R.id.nextButton:
			password = passwordEdit.getText().toString();
			// An empty password is allowed, but only after the user confirms it in the dialog.
			if (StringUtil.isEmpty(password)) {
				showPasswordConfirmDialog();
			} else {
				onItemClicked(password);
			}
			break;
			
		case R.id.ap_add_device_ll:
			Intent intent = new Intent(BrasaLixAddDeviceStepSelect1Activity.this,
					ConnectWifiHotspotActivity.class);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR",0xf2);//soft ap
			intent.putExtra("ADDTYPE_CONFIG_STR", 0x0ff1);
			startActivityForResult(intent,1113);
			break;
		case R.id.qr_add_device_ll:
		    Intent intent1 = new Intent(BrasaLixAddDeviceStepSelect1Activity.this,
					CaptureActivity.class);
		    intent1.putExtra("hasAdd",true);
		    intent1.putExtra("ADDTYPE_CONFIG_STR", 0x0ff1);
		    intent1.putExtra("ENTERCONFIGWAY_CONFIG_STR",-1);
		    startActivityForResult(intent1,1113);
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the SSID, updates the saved password for it, then starts the NVR or camera
	 * configuration screen with the SSID, password, IP value and retry flag.
	 */
	public void onItemClicked(String password) {
		String ssid = ssidEdit.getText().toString();
		// Rejects an empty or whitespace-only SSID before anything is saved or launched.
		if (ssid.trim().getBytes().length <= 0) {// 验证wifi名称
			ToastDialogUtil.showToast(this, R.string.ShangWeiXuanZewifi);
			return;
		}
		// Writing an empty string when saving is off removes a previously saved password, so
		// onResume shows an empty field next time.
		if (savePassword) {
			passwordStore.putString(ssid, password);
		} else {
			passwordStore.putString(ssid, "");
		}
		
		Intent intent = null;;
		Bundle bundle = null;

		if(nvrDeviceInfo!=null){
			// A versionSuffix of "13" selects the com.velbevo variant of the configuration screen
			// for both device types.
			if(UbiaApplication.versionSuffix.equals("13")){
				intent = new Intent(this, FastConfigureKeeperNVRChildActivity.class);
			}else{
				intent = new Intent(this, FastConfigureNVRChildActivity.class);	
			}
			bundle = new Bundle();
			bundle.putSerializable("deviceInfoNVR",nvrDeviceInfo);
		}else{
			if(UbiaApplication.versionSuffix.equals("13")){
				intent = new Intent(this, FastConfigureKeeperCameraActivity.class);
			}else{
				intent = new Intent(this, FastConfigureCameraActivity.class);
			}
			
			bundle = new Bundle();
			bundle.putSerializable("deviceInfo", deviceInfo);
		}

		intent.putExtras(bundle);
		intent.putExtra("SSID_STR", ssid);
		intent.putExtra("SSID_KEY_STR2", password);
		intent.putExtra("INT_IP_STR", ipValue);
		
		intent.putExtra("isFailAgain", isFailAgain);
		intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 0xf0);
		//nvr startActivityForResult
		if(nvrDeviceInfo!=null){
			startActivityForResult(intent,1111);
		}else{
			startActivityForResult(intent,1113);
		}
	}

	/**
	 * Confirm proceeds with the empty password already read by the next button; cancel just closes
	 * the dialog and stays on this screen.
	 */
	public void showPasswordConfirmDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).create();
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) v.findViewById(R.id.text_title))
				.setText(R.string.JiXuXiaYiBu);
		TextView textView = ((TextView) v
				.findViewById(R.id.comfirm_del_device_content));

		((TextView) v.findViewById(R.id.comfirm_del_device_content2))
				.setVisibility(View.GONE);
		// Of the dialog's content lines only the third is kept visible, showing the empty-password
		// question.
		textView.setVisibility(View.GONE);
		TextView textView2 = ((TextView) v
				.findViewById(R.id.comfirm_del_device_content3));
		textView2.setText(R.string.GaiwifiMiMWK);
		TextView cancelBtn = (TextView) v.findViewById(R.id.comfirm_del_device_cancel);
		TextView confirmBtn = (TextView) v.findViewById(R.id.comfirm_del_device_comfirm);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onItemClicked(password);
				dialog.dismiss();
			}
		});
		dialog.setView(v);
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return, so the password field always reflects what is
		// stored for the SSID currently in the field.
		String ssid = ssidEdit.getText().toString();
		String key = this.passwordStore.getString(ssid);
		if (!StringUtil.isEmpty(key)) {
			savePassword = true;
			savePasswordImage
					.setImageResource(R.drawable.add_icon_save_password_normal);
			passwordEdit.setText(key);
		} else {
			savePassword = false;
			passwordEdit.setText("");
			savePasswordImage
					.setImageResource(R.drawable.add_icon_save_password);
		}
	}
	
	@Override
	public void CallWifiConfigToAddDevice(int status, Bundle bundle) {
		
	}
}
