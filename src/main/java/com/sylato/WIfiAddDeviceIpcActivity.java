/*
 * Collects the Wi-Fi name and password that a camera should join, then hands them to
 * FastConfigureIpcActivity. onCreate fills the SSID field from the phone's current connection,
 * starts a scan and marks whether a scanned SSID starting with "MyAP" was seen, taking that SSID
 * as uid. The next button checks the SSID, asks for confirmation when the password is empty, and
 * launches configuration with request code 1113; onActivityResult passes a 1114 result back to
 * this screen's caller. Netconfig status callbacks update uid and are posted to handler, which
 * either finishes (device already listed) or opens AddDeivceLoginCameraActivity3; onDestroy stops
 * WiFiDirectConfig and unregisters this listener.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.ObjectStore;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.PermissionHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint("ShowToast")
public class WIfiAddDeviceIpcActivity extends BaseActivity implements View.OnClickListener, IRegisterUBIAListener {

	private TextView uidText;
	private EditText nickNameEdit;
	private EditText scanCodeEdit;
	private EditText ssidEdit;
	private EditTextDrawable passwordEdit;
	private Button statusButton;
	private WifiAdmin wifiHelper;
	private String currentSsid;
	private String password;
	private boolean savePassword;
	private String uid;
	/**
	 * Created in onCreate and dismissed by handler messages 0 and 1, by stopClickListener and in
	 * onDestroy.
	 */
	ProgressOverlay loadingDialog;
	private Button nextButton;
	private ImageView savePwdImage;
	private final int initialState = 0;
	/**
	 * Only stopClickListener reads it, resetting 0 back to 1.
	 */
	private int sendFlag = 1;
	private ListView wifiList = null;
	private List scanList = new ArrayList();
	private boolean showFailMore;
	/**
	 * onCreate replaces this with whatever ObjectStore holds under "soft ap ssid".
	 */
	private String softApSsid = "";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1113 is used for both launched screens; 1114 forwards result and data to this
		// activity's caller. Because 1114 is not RESULT_OK (-1) and not 2, the checks below then
		// do nothing more.
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(resultCode, data);
			this.finish();
		}
		if (resultCode != Activity.RESULT_OK) {
			// Result code 2 carries a chosen ScanResult under "select wifi result", whose SSID
			// fills the SSID field.
			if (resultCode == 2 && data.getExtras() != null) {
				ScanResult selectScanResult = data.getExtras().getParcelable("select wifi result");
				if (selectScanResult != null)
					ssidEdit.setText(selectScanResult.SSID);
			}
		} else if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			String scrResult = data.getStringExtra("SCAN_RESULT");
			if (scrResult == null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					scrResult = extras.getString("result");
				}
			}
			if (scrResult != null) {
				// long codes keep only their uppercase letters and digits
				if (scrResult.length() > 20) {
					// Example: "UID:ABCD-1234-EFGH-5678" has 23 characters and becomes
					// "UIDABCD1234EFGH5678"; codes of 20 or fewer characters are kept as read,
					// lowercase included.
					String nResult = "";
					for (int i = 0; i < scrResult.length(); i++) {
						if (scrResult.substring(i, i + 1).matches("[A-Z0-9]{1}")) {
							nResult = nResult + scrResult.substring(i, i + 1);
						}
					}
					scrResult = nResult;
				}
				scanCodeEdit.setText(scrResult);
				nickNameEdit.requestFocus();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API levels above 22 PermissionHelper request 3 is made straight away.
		if (Build.VERSION.SDK_INT > 22)
			PermissionHelper.requestPermission(this, 3);

		setTitle(R.string.TianJiaSheXiangJi);
		setContentView(R.layout.wifi_fast_add_device);
		
		// Forwarded unchanged to FastConfigureIpcActivity in onItemClicked.
		showFailMore = getIntent().getBooleanExtra("isShowFailMore", false);
		initTitleBar();
		
		// The "selectUID" extra sets uid first; checkDeviceFound may overwrite it below.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
			uid = bundle.getString("selectUID");
		
		softApSsid = (String)ObjectStore.getValue("soft ap ssid");
		uidText = (TextView) findViewById(R.id.selectUID);
		uidText.setText(uid);
		ssidEdit = (EditText) findViewById(R.id.edtSSID);
		passwordEdit = (EditTextDrawable) findViewById(R.id.edtKEY);
		nickNameEdit = (EditText) findViewById(R.id.edtNickName);

		nextButton = (Button) findViewById(R.id.nextButton);
		nextButton.setOnClickListener(this);
		wifiHelper = new WifiAdmin(this);
		String wifissid = wifiHelper.getCurrentSsid();
		// An SSID containing "unknown" while Wi-Fi is enabled repeats the same permission request
		// before the SSID is read again on the next line.
		if (wifiHelper.isWifiEnabled() && wifissid.contains("unknown")) {
			PermissionHelper.requestPermission(this, 3);		
		
		}
		currentSsid = wifiHelper.getCurrentSsid();	
		wifiHelper.scanNetworksWithContext();
		wifiHelper.getConfiguredNetworks();

		if (currentSsid != null && currentSsid.startsWith("\"")) {
			currentSsid.length();
		}

		ssidEdit.setText(currentSsid);

		passwordEdit.requestFocus();
		// Keeps the soft keyboard closed on entry even though the password field holds focus.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		loadingDialog=new ProgressOverlay(WIfiAddDeviceIpcActivity.this);
		// The return value is ignored; only the uid change and the status label matter here.
		checkDeviceFound();
		findViewById(R.id.tv_notwant_wifi).setOnClickListener(this);
		savePwdImage = (ImageView) findViewById(R.id.save_wifi_pwd_img);
		savePwdImage.setOnClickListener(this);
		new PasswordVisibilityHelper(this, passwordEdit)
				.setDrawables(R.drawable.guide_connect_step03_icon_seen, R.drawable.guide_connect_step03_icon_unseen);
	}
	private void initTitleBar() {
		((ImageView) findViewById(R.id.back)).setBackgroundResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(R.string.SheBeiWI_FIPD);
	}
	/**
	 * Takes the first scan result whose SSID starts with "MyAP" as uid and paints the label blue
	 * with the found text; a null, empty or non-matching list paints it red and leaves uid
	 * unchanged.
	 */
	private Boolean checkDeviceFound() {
		List<ScanResult> listTemp = wifiHelper.getScanResults();
		
		if (listTemp != null && listTemp.size() > 0) {
			for (int i = 0; i < listTemp.size(); i++) {
				if (listTemp.get(i).SSID.startsWith("MyAP")) {
					uid = listTemp.get(i).SSID;
					((TextView) findViewById(R.id.tv_isdevice_founded)).setTextColor(getResources().getColor(R.color.blue_light));
					((TextView) findViewById(R.id.tv_isdevice_founded)).setText(R.string.YiSouSuoDaoKeYongSXJ);
					return true;
				}
			}
		}
		((TextView) findViewById(R.id.tv_isdevice_founded)).setTextColor(getResources().getColor(R.color.txt_red));
		((TextView) findViewById(R.id.tv_isdevice_founded)).setText(R.string.WeiSouSuoDaoKeYongSXJ);
		
		return false;
	}
	/**
	 * msg.what is the status passed to CallbackNetconfigStatus: 0 shows a timeout toast, 1 runs
	 * the success path, other values are ignored. The no-argument Handler binds to the thread that
	 * constructs the activity, so these view updates run there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				loadingDialog.dismiss();
				Toast.makeText(WIfiAddDeviceIpcActivity.this, "网络配置超时", Toast.LENGTH_SHORT).show();
					
				break;
			case 1:
				loadingDialog.dismiss();
				
				boolean exist = false;
				// Compares uid case-insensitively with each device in
				// DeviceListFragment.allDevices, stopping at the first match.
				Iterator<DeviceInfo> iterator = DeviceListFragment.allDevices.iterator();
				Log.i("mycamera","camera:"+DeviceListFragment.allDevices.size());
				while (iterator.hasNext()) {
					DeviceInfo device = iterator.next();
					if (uid.equalsIgnoreCase(device.deviceUid)) {
						exist = true;
						break;
					}
				}
				// A camera already in the list just closes this screen after a success toast;
				// otherwise AddDeivceLoginCameraActivity3 opens with uid and config value 240.
				if(exist)
				{

					Toast.makeText(WIfiAddDeviceIpcActivity.this, "网络配置成功", Toast.LENGTH_SHORT).show();
					
					finish();
					return;
				}
				
				finish();	
				Intent iWifi = new Intent();
				iWifi.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
				iWifi.setClass(WIfiAddDeviceIpcActivity.this, AddDeivceLoginCameraActivity3.class);
				iWifi.putExtra("selectUID", uid);
				startActivityForResult(iWifi, 1113);
				break;
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		Log.i("wifi", "WiFiDirectConfig.unregisterUBICListener(this).......");
		if(loadingDialog!=null)
			loadingDialog.dismiss();
		WiFiDirectConfig.StopConfig();
		WiFiDirectConfig.unregisterUBICListener(this);
	}
	@SuppressLint("NewApi")
	@Override
	public void CallbackNetconfigStatus(int status,String uid) {
		Log.i("wifi","CallbackNetconfigStatus:" + status +",uid:" + uid);
		
		// A non-empty callback uid always wins; an empty one is stored only when no uid is held,
		// so a uid "MyAP123" with callback "" stays "MyAP123".
		if (!uid.isEmpty()) {
			this.uid = uid;
		}else if (this.uid == null){
			this.uid = uid;
		}

		// Status becomes the message code so handler deals with it on its own thread.
		handler.sendEmptyMessage(status);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.nextButton:
			// An empty password first needs confirmation through showConfirmDialog; otherwise
			// configuration starts at once.
			password = passwordEdit.getText().toString();
			if (StringUtil.isEmpty(password))
				showConfirmDialog();
			else{
				onItemClicked(password);
			}
			
			break;
		case R.id.tv_notwant_wifi:
			startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			break;
		case R.id.save_wifi_pwd_img:
			// Each tap flips the flag and swaps the icon to match.
			savePassword = !savePassword;
			if (savePassword)
				savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
			else
				savePwdImage.setImageResource(R.drawable.add_icon_save_password);

			break;
		}
	}

	public void onItemClicked(String password) {
		String ssid = ssidEdit.getText().toString();
		// A blank or whitespace-only SSID shows a toast and launches nothing.
		if (ssid.trim().length() <= 0) {

			ToastDialogUtil.showToast(WIfiAddDeviceIpcActivity.this, R.string.ShangWeiXuanZewifi);
			return;
		}
		// SSID_STR and SSID_KEY_STR2 carry the network name and password; request 1113 lets a 1114
		// result close this screen in onActivityResult.
		Intent i = new Intent(WIfiAddDeviceIpcActivity.this, FastConfigureIpcActivity.class);
		i.putExtra("isShowFailMore", showFailMore);
		i.putExtra("SSID_STR", ssid);
		i.putExtra("SSID_KEY_STR2", password);
		i.putExtra("SSID_STR", ssid);
		i.putExtra("SSID_KEY_STR2", password);
		startActivityForResult(i, 1113);
	}

	/**
	 * Reuses the device-delete dialog layout, hiding its first two content lines and setting title
	 * and third line; OK continues with the stored empty password, Cancel only closes, and outside
	 * touches do not close it.
	 */
	public void showConfirmDialog() {

		final AlertDialog dialog = new AlertDialog.Builder(WIfiAddDeviceIpcActivity.this, R.style.Theme_Transparent).create();

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView tip = (TextView) view.findViewById(R.id.text_title);

		tip.setText(R.string.JiXuXiaYiBu);
		TextView contentView = (TextView) view.findViewById(R.id.comfirm_del_device_content);
		TextView content2View = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
		content2View.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		TextView content3View = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
		content3View.setText(R.string.GaiwifiMiMWK);
		TextView btnCancel = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		TextView btnOK = (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btnOK.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onItemClicked(password);
				dialog.dismiss();
			}
		});

		dialog.setView(view);

		dialog.show();
	}
	/**
	 * The second listener callback does nothing on this screen.
	 */
	@Override
	public void CallWifiConfigToAddDevice(int nType, Bundle bundle) {
		
	}
	/**
	 * Dismisses the overlay and, when sendFlag is 0, sets it back to 1 and turns statusButton's
	 * text black.
	 */
	private View.OnClickListener stopClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (loadingDialog != null)
				loadingDialog.dismiss();

			if (sendFlag == 0) {
				sendFlag = 1;
				Log.i("send", "stop>>>>>>>>>>>>>>>>>>>");
				statusButton.setTextColor(Color.BLACK);
			}
		}
	};

}
