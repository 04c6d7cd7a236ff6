/*
 * Lets the user choose the Wi-Fi network and password a camera should join, then passes them to
 * FastConfigureKeeperCameraActivity. onCreate reads the launch extras and, when an IP string is
 * given, starts a UdpBroadcaster. Its handler hands the camera's Wi-Fi list reply to
 * parseWifiList, which fills the adapter and stops the broadcaster. selectedWifi is shared state:
 * it is seeded from the passed SSID, replaced in onNextClick by an enabled list entry or a typed
 * name, and read by startConfigure for the security mode. While the screen is resumed, a
 * connectivity receiver raises a blocking popup when the phone leaves the network named
 * ApConfig.AP_SSID. Result 1114 from the child screen is passed back up.
 */
package com.sylato.yilianap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ChannelInfo;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.DialogManager;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.UdpBroadcaster;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.ApWifiListAdapter;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ScrollViewOfListView;
import com.velbevo.FastConfigureKeeperCameraActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

import object.p2pipcam.config.ApConfig;

import pl.droidsonroids.gif.GifImageView;

public class VelbeVoSelectWifiActivity extends BaseActivity implements OnClickListener {
	/**
	 * Created lazily by showPrivateDialog and reused by the connectivity receiver, so repeated
	 * network changes show the same popup instead of inflating a new one.
	 */
	private PopupWindow disconnectPopup;
	private EditText wifiNameEdit;
	private EditTextDrawable wifiPwdEdit;
	private RelativeLayout changeWifiLayout;
	private RelativeLayout listLayout;
	private ScrollViewOfListView wifiListView;
	private ApWifiListAdapter wifiListAdapter;
	private IntentFilter connectivityFilter;
	private RelativeLayout titleFather;
	private ImageView backImage;
	private TextView titleText;
	private TextView nextButton;
	private List<ChannelInfo> wifiList = new ArrayList<>();
	/**
	 * Tracks whether the Wi-Fi list panel is open. It is toggled by change_wifi_ll and reset to
	 * false by refreshWifiFields.
	 */
	private boolean listExpanded;
	/**
	 * The security mode is carried in count, both when seeded from SECURITY_MODE and when parsed
	 * from the camera reply. startConfigure reads it, so it must be non-null by then.
	 */
	public ChannelInfo selectedWifi;
	private String ssid;
	private int addType;
	private int enterType;
	private int securityMode;
	private boolean connected;
	private View lineView;
	private TextView changeWifiText;
	/**
	 * Raw scan result passed in. It is only used through StringUtil.parseSsid and to choose the
	 * direct-connect path.
	 */
	private String scanResult;
	private int ipInt;
	private String ipString;
	private ImageView offConnectedImage;
	private GifImageView offConnectedGif;
	private TextView directConnectNext;
	private ImageView savePwdImage;
	/**
	 * Mirrors the save-password toggle icon. onNextClick uses it to decide whether the typed
	 * password or an empty string is stored for the network name.
	 */
	private boolean savePassword;
	private ProfileStore passwordStore;
	private PopupWindow replacePopup;
	private LinearLayout savePwdLayout;

	/**
	 * Non-null only when STR_IP_STR was supplied. That is why every stop call is guarded.
	 */
	private UdpBroadcaster wifiScanner;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.velbevo_select_wifi_activity);
		// Missing extras fall back to -1 for the ints and null for the strings.
		ipInt = getIntent().getIntExtra("INT_IP_STR",-1);
		ipString = getIntent().getStringExtra("STR_IP_STR");
		// The SSID is trimmed only when present, so ssid stays null if the extra is missing or
		// empty.
		if (!StringUtil.isEmpty(getIntent().getStringExtra("SSID_STR"))){
			ssid = getIntent().getStringExtra("SSID_STR").toString().trim();
		}
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		enterType = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);
		scanResult = getIntent().getStringExtra("SCANRESULT_STR");
		passwordStore = ProfileStore.getInstance();
		// The store must be initialised before initViews, which reads the saved password for ssid.
		passwordStore.init(this);
		AppLog.logDebugAt("", 
						"         enterType:" + enterType
						+ "         addType:" + addType
						+ "         SECURITY_MODE:" + securityMode
						+ "   scanResult:"  + scanResult
		);
		// Without a target IP no query is sent, so the Wi-Fi list stays empty and the user must
		// type the name.
		if (ipString != null){
			wifiScanner = new UdpBroadcaster();
			wifiScanner.targetHost = ipString;
			wifiScanner.setHandler(messageHandler);
			wifiScanner.start4();
		}else{
			ToastDialogUtil.showToastWithDuration(this, getString(R.string.QingZhongXinLianJieSheB), Toast.LENGTH_SHORT);
		}
		// Seeds the selection so onNextClick can keep the passed SSID and its security mode when
		// the user leaves the name field unchanged.
		if (!StringUtil.isEmpty(ssid)){
			selectedWifi = new ChannelInfo();
			selectedWifi.name = ssid;
			selectedWifi.count = securityMode;
		}
		
		initViews();
	}

	/**
	 * Created with the no-argument constructor during field initialisation, so it is bound to the
	 * looper of the thread that builds the activity. Only what 1111 is acted on; other codes are
	 * ignored.
	 */
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Wi-Fi list reply from the camera
				case 1111:
					byte[] apWifiResponse = (byte[]) msg.obj;
					parseWifiList(apWifiResponse);
					break;
			}
		}
	};

	/**
	 * Parses the camera's little-endian Wi-Fi list reply. The list is cleared first, so a short or
	 * rejected reply leaves it empty. A non-positive short at offset 2 means the camera found
	 * nothing, and a toast is posted to the UI thread. The entry count at offset 16 is clamped to
	 * what the buffer holds. For example, a 92-byte reply fits (92 - 20) / 36 = 2 entries, so a
	 * header count of 5 becomes 2.
	 */
	public void parseWifiList(final byte[] response) {
		wifiList.clear();
		if (response == null || response.length < 4)
			return;
		if (Packet.byteArrayToShort_Little(response, 2) <= 0) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastDialogUtil.showToastWithDuration(VelbeVoSelectWifiActivity.this, R.string.SheXiangJiWuFaSouSDWiFiQZS, Toast.LENGTH_SHORT);
				}
			});
			return;
		}
		int SNetInfoAPInfo_struct_Len = 4 + 32;

		// The count short at offset 16 needs bytes 16 and 17. For lengths 18 and 19, integer
		// division of a small negative gives 0, so the loop is skipped.
		if (response.length < 18)
			return;
		int nAPCount = Packet.byteArrayToShort_Little(response, 16);
		// The max with 0 keeps the clamp non-negative for any length.
		int maxAPCount = Math.max(0, (response.length - 20) / SNetInfoAPInfo_struct_Len);
		if (nAPCount > maxAPCount)
			nAPCount = maxAPCount;
		byte[] stNetInfo2APInfo2 = new byte[SNetInfoAPInfo_struct_Len];
		byte[] nwifiName= new byte[32];
		// Entries start at offset 20: two shorts followed by a 32-byte name
		for (int i = 0; i < nAPCount; ++i) {
			System.arraycopy(response,
					SNetInfoAPInfo_struct_Len * i + 20,
					stNetInfo2APInfo2, 0, SNetInfoAPInfo_struct_Len);
			System.arraycopy(stNetInfo2APInfo2, 4, nwifiName, 0, 32);
			ChannelInfo mKeeperApWifiInfo = new ChannelInfo();
			mKeeperApWifiInfo.name = StringUtil.bytesToString(nwifiName);
			// The first short becomes count, the security mode later sent as SECURITY_MODE. The
			// second short is kept as index.
			mKeeperApWifiInfo.count = Packet.byteArrayToShort_Little(stNetInfo2APInfo2,  0);
			mKeeperApWifiInfo.index = Packet.byteArrayToShort_Little(stNetInfo2APInfo2, 2);
			wifiList.add(mKeeperApWifiInfo);
			AppLog.logDebugSimple("  mKeeperApWifiInfo.mWifiName :" + mKeeperApWifiInfo.name);
		}	
		// Broadcasting stops only after a usable reply. Empty or rejected replies leave it running
		// so a later reply can still arrive.
		if (wifiScanner != null) {
			wifiScanner.stop();
		}
		wifiListAdapter.setWifiList(wifiList);
	}
	/**
	 * Does anything only when DeviceFeatureFlags.isPlatformSpecial is true. With a scan result,
	 * the device mode is looked up under "DEVICE_MODE_STR" plus the parsed SSID; AC43, AC44 and
	 * AC45 leave the button untouched, and any other value, including none, shows it. Without a
	 * scan result, the button appears only when enterType is 242.
	 */
	public void showDirectConnectButton(){
		if (DeviceFeatureFlags.isPlatformSpecial()) {
			if (!StringUtil.isEmpty(scanResult)){
				String deviceMode = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + StringUtil.parseSsid(scanResult));
				if (!StringUtil.isEmpty(deviceMode) && ("AC43".equals(deviceMode) || "AC44".equals(deviceMode) || "AC45".equals(deviceMode))){

				}else{
					directConnectNext = (TextView) findViewById(R.id.ap_direct_connect_next);
					directConnectNext.setVisibility(View.VISIBLE);
					directConnectNext.setOnClickListener(this);
				}
			}else{
				if (enterType == 242){
					directConnectNext = (TextView) findViewById(R.id.ap_direct_connect_next);

					directConnectNext.setVisibility(View.VISIBLE);
					directConnectNext.setOnClickListener(this);
				}
			}
		}
	}
	/**
	 * Must run after onCreate has set ssid and passwordStore. It wires every click target to
	 * onClick and pre-fills the name and password fields.
	 */
	public void initViews() {
		titleFather = (RelativeLayout) findViewById(R.id.title_father);
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.ShuRuWIFIMM));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		wifiNameEdit = (EditText) findViewById(R.id.wifi_name_tv);
		changeWifiLayout = (RelativeLayout) findViewById(R.id.change_wifi_ll);
		changeWifiLayout.setOnClickListener(this);
		changeWifiText = (TextView) findViewById(R.id.change_wifi_tv);
		changeWifiText.setText(""+this.getString(R.string.XuanZeWiFi));
		lineView = findViewById(R.id.view_line);
		wifiPwdEdit = (EditTextDrawable) findViewById(R.id.wifi_pwd_edit);
		
		listLayout = (RelativeLayout) findViewById(R.id.list_ll);
		wifiListView = (ScrollViewOfListView) findViewById(R.id.device_wifi_list);
		savePwdImage = (ImageView) findViewById(R.id.save_wifi_pwd_img);
		nextButton = (TextView) findViewById(R.id.camera_reset_next);
		nextButton.setOnClickListener(this);
		// Called before the adapter is created. It only touches the direct-connect button.
		showDirectConnectButton();
		wifiListAdapter = new ApWifiListAdapter(this);
		wifiListView.setAdapter(wifiListAdapter);
		wifiListAdapter.setVelbeVoMode(true);
		// The toggle starts on only when a password is already saved for ssid, so a stored
		// password survives until the user turns it off.
		String password = passwordStore.getString(ssid);
		savePwdLayout = (LinearLayout) findViewById(R.id.save_wifi_pwd_ll);
		savePwdLayout.setOnClickListener(this);
		// When a server is configured, the passed SSID is not shown even though selectedWifi was
		// seeded from it. onNextClick then drops that selection unless the user types the same
		// name.
		if (!StringUtil.isEmpty(ssid) && !DeviceFeatureFlags.isServerConfigured()){
			wifiNameEdit.setText(ssid);
		} else {
			wifiNameEdit.setText("");
		}
		if (!StringUtil.isEmpty(password)){
			wifiPwdEdit.setText(password);
			savePassword = true;
			savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
		}else {
			savePassword = false;
			wifiPwdEdit.setText("");
			savePwdImage.setImageResource(R.drawable.add_icon_save_password);
		}
		// Sizes the underline to the measured pixel width of the change-Wi-Fi label so the line
		// spans exactly the text.
		TextPaint paint = changeWifiText.getPaint();
		int lineWidth = (int) Layout.getDesiredWidth(changeWifiText.getText().toString(), 0,
				changeWifiText.getText().length(), paint);
		lineView.getLayoutParams().width = lineWidth;

		new PasswordVisibilityHelper(this, wifiPwdEdit)
			.setDrawables(R.drawable.add_icon_new_seen, R.drawable.add_icon_new_unseen);
		
		offConnectedImage = (ImageView)findViewById(R.id.ap_offconnectted_iv);
		offConnectedImage.setImageResource(DeviceIconRes.getConnectedIcon());
		// The GIF view is looked up only for this model, and the null check covers layouts without
		// it.
		if(DeviceFeatureFlags.isModel53Alt2()){
			offConnectedGif = (GifImageView)findViewById(R.id.ap_offconnectted_gif);
			if(offConnectedGif!=null)
				offConnectedGif.setImageResource(DeviceIconRes.getConnectedIcon());
		}
		// On the keyboard's Done action, the soft keyboard is hidden and the event is consumed.
		// Other actions return false and keep their default handling.
		wifiPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_DONE){
						InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
						if(imm != null && imm.isActive()){
							if(imm != null){
								try{
									imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
								}catch(Exception e){
									
								}
								}
						}
					return true;
				}
				return false;
			}
			
		});
	}
	/**
	 * Reloads both fields for the current selection, or an empty name when there is none. It
	 * applies the saved-password state the same way initViews does, then collapses the list panel.
	 */
	public void refreshWifiFields() {
		String wifiName = "";
		if (selectedWifi != null)
			wifiName = selectedWifi.name;
		String password = passwordStore.getString(wifiName);
		wifiNameEdit.setText(wifiName);
		if (!StringUtil.isEmpty(password)){
			savePassword = true;
			savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
			wifiPwdEdit.setText(password);
		}else {
			savePassword = false;
			wifiPwdEdit.setText("");
			savePwdImage.setImageResource(R.drawable.add_icon_save_password);
		}
		listExpanded = false;
		listLayout.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.camera_reset_next:
				onNextClick();
				break;
			case R.id.left_ll:
				finish();
				break;
			case R.id.save_wifi_pwd_ll:
				// Only flips the flag and icon. Nothing is written to the store until onNextClick.
				savePassword = !savePassword;
				if (savePassword){
					savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
				}else {
					savePwdImage.setImageResource(R.drawable.add_icon_save_password);
				}
				break;
			case R.id.change_wifi_ll:
				listExpanded = !listExpanded;
				if (listExpanded)
					listLayout.setVisibility(View.VISIBLE);
				else
					listLayout.setVisibility(View.GONE);
				break;
			// Bypasses the password step. If the phone is already on an SSID containing "IPC_",
			// the child screen is started with a fixed key, security mode 2, config way 247 and no
			// IP. Otherwise a scan result takes the same route with the parsed scan SSID added.
			// With neither, a warning offers the system Wi-Fi settings, and cancelling returns
			// 1114 to the caller.
			case R.id.ap_direct_connect_next:
				Intent intent = new Intent(this, FastConfigureKeeperCameraActivity.class);
				Bundle bb = new Bundle();
				String ssid = new WifiAdmin(this).getCurrentSsid();
				if (ssid.contains("IPC_")){
					intent.putExtras(bb);
					intent.putExtra("SSID_STR", ssid);
					intent.putExtra("SSID_KEY_STR2", "88886666");
					intent.putExtra("INT_IP_STR", -1);
					intent.putExtra("STR_IP_STR", "");
					intent.putExtra("SECURITY_MODE", 2);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					intent.putExtra("isNewApDirectWay", true);
					// Request 1113 is the one onActivityResult watches for result 1114.
					startActivityForResult(intent, 1113);
					return;
				}
				if (!StringUtil.isEmpty(scanResult)){
					intent.putExtras(bb);
					intent.putExtra("SSID_STR", ssid);
					intent.putExtra("SSID_KEY_STR2", "88886666");
					intent.putExtra("INT_IP_STR", -1);
					intent.putExtra("STR_IP_STR", "");
					intent.putExtra("SECURITY_MODE", 2);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					intent.putExtra("isNewApDirectWay", true);
					intent.putExtra("SCANRESULT_STR", StringUtil.parseSsid(scanResult));
					startActivityForResult(intent, 1113);
				}else {
					DialogManager.getInstance().showDeviceDeleteDialog(this, ""+this.getString(R.string.JingGao),
							getString(R.string.QingLianJieIPC_KTDSBWiFiRDRGBSQXZXDYDWI_FIMRMM88886666),
							new DialogManager.DialogActionListener() {
								@Override
								public void onConfirm() {
									Intent phoneWifisetting = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
									startActivityForResult(phoneWifisetting, 4081);
								}

								@Override
								public void onCancel() {
									setResult(1114);
									finish();
								}

								@Override
								public void onDismiss() {
								}
							});
				}
				break;
			default:
				break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause. The pair must stay matched, because
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		connectivityFilter = new IntentFilter();
		connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		this.registerReceiver(connectivityReceiver, connectivityFilter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.unregisterReceiver(connectivityReceiver);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops broadcasting and removes a showing popup so neither outlives the activity. A
		// PopupWindow still shown after destroy leaks its window.
		if (wifiScanner != null) {
			wifiScanner.stop();
		}
		if (disconnectPopup != null) {
			disconnectPopup.dismiss();
		}
	}
	private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			/**
			 * 当网络发生变化时，系统广播会发出值为android.net.conn.CONNECTIVITY_CHANGE这样一条广播
			 */
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				// Skipped while finishing so no popup is attached to a closing window.
				if (!VelbeVoSelectWifiActivity.this.isFinishing()) {
					ConnectivityManager mConnectivityManager = (ConnectivityManager) VelbeVoSelectWifiActivity.this
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					WifiAdmin mWifiAdmin = new WifiAdmin(VelbeVoSelectWifiActivity.this);
					NetworkInfo mNetworkInfo = mConnectivityManager
							.getActiveNetworkInfo();
					String ap_Ssid = mWifiAdmin.getCurrentSsid();
					if (mNetworkInfo != null) {
						if (mNetworkInfo.isConnected()) {
							connected = true;
							// The popup appears when connected to any network other than
							// ApConfig.AP_SSID, when the active network is not connected, and when
							// there is no active network. Only a connection to that exact SSID
							// leaves it hidden.
							if (!ap_Ssid.equals(ApConfig.AP_SSID)) {
								if (disconnectPopup != null)
									disconnectPopup.showAtLocation((View) findViewById(R.id.root_ll),
											Gravity.CENTER, 0, 0);
								else
									showPrivateDialog();
							}
						} else {
							if (disconnectPopup != null)
								disconnectPopup.showAtLocation((View) findViewById(R.id.root_ll),
										Gravity.CENTER, 0, 0);
							else
								showPrivateDialog();
						}
					} else {
						if (disconnectPopup != null)
							disconnectPopup.showAtLocation((View) findViewById(R.id.root_ll),
									Gravity.CENTER, 0, 0);
						else
							showPrivateDialog();
					}
				}
			}
		}
	};
	
	/**
	 * Asks whether to continue with an empty password. The second argument is passed straight to
	 * startConfigure, which sends it as SSID_KEY_STR2; onNextClick passes "". A new popup is
	 * inflated on every call.
	 */
	public void showReplaceDialog(final String ssid, final String enterType) {
		View popView = getLayoutInflater().inflate(R.layout.dialog_ipc_replace,
				null);
		replacePopup = new PopupWindow(popView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		popView.findViewById(R.id.replace_title).setVisibility(View.GONE);
		((TextView) popView.findViewById(R.id.replace_tv)).setText(R.string.MiMaWeiKongShiFouXYB);
		TextView dialogOk = (TextView) popView.findViewById(R.id.replace_ok);
		dialogOk.setText(R.string.Shi);
		TextView dialogCancel = (TextView) popView.findViewById(R.id.replace_cancel);
		dialogCancel.setText(R.string.Fou);
		dialogOk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startConfigure(ssid, enterType);
				replacePopup.dismiss();
			}
		});
		dialogCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				replacePopup.dismiss();
			}
		});
		replacePopup.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
	}
	/**
	 * Validates the name and password fields and either starts configuration or asks for
	 * confirmation when the password is empty. The password is stored or cleared before the
	 * empty-name check, under whatever name wifiName holds at that point.
	 */
	public void onNextClick() {
		// A list entry marked enabled takes priority over the seeded selectedWifi; a typed name
		// that differs from either replaces it below.
		for (ChannelInfo KPDItem : wifiList) {
			if (KPDItem.enabled) {
				selectedWifi = KPDItem;
				break;
			}
		}

		String wifiName = "";
		String password = wifiPwdEdit.getText().toString().trim();

		// Example: the seeded selection is named HomeNet and the field reads Office. The selection
		// is dropped, so wifiName stays "" for the password store. Further down, a new ChannelInfo
		// named Office is built with the launch securityMode.
		if (selectedWifi != null && !wifiNameEdit.getText().toString().trim().equals(selectedWifi.name))
			selectedWifi = null;
		if (selectedWifi != null)
			wifiName = selectedWifi.name;
		if (savePassword){
			passwordStore.putString(wifiName, password);
		} else {
			passwordStore.putString(wifiName, "");
		}
		if(wifiNameEdit != null){
			String s = wifiNameEdit.getText().toString().trim();
			if(s.equals("")){
				ToastDialogUtil.showToastWithDuration(this, R.string.QingXuanZeYaoLianJieDWiFi,
						Toast.LENGTH_SHORT);
				return;
			}
		}
		if (selectedWifi == null) {
			ssid = wifiNameEdit.getText().toString().trim();
			wifiName = ssid;
			if (StringUtil.isEmpty(ssid)) {
				ToastDialogUtil.showToastWithDuration(this, R.string.QingXuanZeYaoLianJieDWiFi,
						Toast.LENGTH_SHORT);
				return;
			}

			selectedWifi = new ChannelInfo();
			selectedWifi.name = ssid;
			selectedWifi.count = securityMode;
		}
		// An empty password goes through the confirmation popup, whose Yes button calls
		// startConfigure with "". A non-empty password starts configuration directly.
		if (password == null || password.length() == 0 || password.isEmpty()) {
			showReplaceDialog(wifiName, "");
			return;
		}
		startConfigure(wifiName, password);
	}
	/**
	 * Always uses config way 242 and request code 1113, and passes the camera IP extras this
	 * screen received. selectedWifi must be non-null because its count becomes SECURITY_MODE.
	 */
	public void startConfigure(String wifiName, String enterType) {
		Intent intent = new Intent(this, FastConfigureKeeperCameraActivity.class);
		Bundle bb = new Bundle();
		intent.putExtras(bb);
		intent.putExtra("SSID_STR", wifiName);
		intent.putExtra("SSID_KEY_STR2", enterType);
		intent.putExtra("INT_IP_STR", ipInt);
		intent.putExtra("STR_IP_STR", ipString);
		intent.putExtra("SECURITY_MODE", selectedWifi.count);
		intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
		intent.putExtra("ADDTYPE_CONFIG_STR", addType);
		intent.putExtra("SCANRESULT_STR", StringUtil.parseSsid(scanResult));
		startActivityForResult(intent, 1113);
	}
	/**
	 * Builds the disconnect popup and stores it in disconnectPopup for reuse by the connectivity
	 * receiver.
	 */
	public void showPrivateDialog() {
		if (this.isFinishing()){
			return;
		}
		View disconnectView = getLayoutInflater().inflate(
				R.layout.dialog_system_private, null);
		disconnectPopup = new PopupWindow(disconnectView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		TextView priavteSetTV = (TextView) disconnectView
				.findViewById(R.id.priavte_set_tv);
		TextView message = (TextView) disconnectView
				.findViewById(R.id.content_tv);
		RelativeLayout control_rel = (RelativeLayout)disconnectView.findViewById(R.id.control_rel);
		TextView important_tv = (TextView)disconnectView.findViewById(R.id.private_important_tv);
		important_tv.setText(R.string.TiShi);
		message.setText(R.string.DangQianShouJiWiFiYDKHZMYLJSRDQDJQDZXLJRD);
		priavteSetTV.setVisibility(View.VISIBLE);
		priavteSetTV.setText(R.string.QueDing);
		control_rel.setVisibility(View.GONE);
		// The second listener set on the same view just below replaces this one. A tap therefore
		// dismisses the popup, returns 1114 and finishes instead of reaching onClick.
		priavteSetTV.setOnClickListener(this);
		disconnectView.findViewById(R.id.priavte_set_tv).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {

						disconnectPopup.dismiss();
						setResult(1114);
						finish();
					}
				});
		disconnectPopup.showAtLocation((View) findViewById(R.id.root_ll),
				Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the configuration screen started with 1113 ends with 1114, this screen passes 1114
		// and any returned data up and finishes, so the whole add flow closes together.
		if ((resultCode == 1114) && (requestCode == 1113))
		{
			if (data != null) {
				setResult(1114, data);
			} else {
				setResult(1114);
			}
			finish();
		}
	}
}
