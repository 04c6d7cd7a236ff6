/*
 * Lists the Wi-Fi networks a camera reports over UDP and forwards the chosen network and password
 * to the configuration screen. onCreate starts a UdpBroadcaster aimed at the camera address from
 * the intent. Its handler hands each reply with what 1111 to parseWifiList, which decodes the
 * fixed-size entries, stops the searcher and fills the adapter. The Next button runs startConnect,
 * which picks the entry whose enabled flag is set, stores or blanks the saved password, and asks
 * for confirmation when the password is empty. Result 1114 from the configuration screen is passed
 * back to this screen's caller.
 */
package com.sylato.yilianap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ChannelInfo;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.UdpBroadcaster;
import com.sylato.widget.ApWifiListAdapter;
import com.sylato.widget.EditTextDrawable;
import com.velbevo.FastConfigureKeeperCameraActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class VelbeVoApDeviceWifiListActivity extends BaseActivity implements
		OnClickListener {
	private ImageView backImage;
	private TextView titleText;
	private ListView wifiListView;
	private ApWifiListAdapter wifiListAdapter;
	private List<ChannelInfo> wifiList = new ArrayList<ChannelInfo>();
	private RelativeLayout titleLayout;
	private View titleLine;
	private TextView nextButton;
	private EditTextDrawable wifiPwdEdit;
	/**
	 * Camera address and its int form from the intent; both are sent on to the configuration
	 * screen unchanged.
	 */
	private String ipAddress;
	private int ipValue;
	private LinearLayout savePwdLayout;
	private ImageView savePwdImage;
	/**
	 * Toggled by the save-password row; read only in startConnect to decide whether the typed
	 * password is stored.
	 */
	private boolean savePassword;
	private UdpBroadcaster ipcSearcher;
	private PopupWindow popupWindow;
	private ProfileStore deviceManager;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.keerper_ap_device_wifi_list);

		// Defaults to -1 when the caller did not supply the int address.
		ipValue = this.getIntent().getIntExtra("INT_IP_STR", -1);
		ipAddress = this.getIntent().getStringExtra("STR_IP_STR");
		
		deviceManager = ProfileStore.getInstance();
		deviceManager.init(this);
		
		// Without a string address no search is started, so the list stays empty and only the
		// toast appears.
		if (ipAddress != null) {
			ipcSearcher = new UdpBroadcaster();
			ipcSearcher.targetHost = ipAddress;
			ipcSearcher.setHandler(handler);
			ipcSearcher.start4();
		} else {
			ToastDialogUtil.showToastWithDuration(this,getString(R.string.QingZhongXinLianJieSheB),Toast.LENGTH_SHORT);
		}

		initViews();
	}

	public void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.title_father);
		if(!DeviceFeatureFlags.isModel40()){
			titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		}	
		titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.APLianJie));

		((TextView) findViewById(R.id.right2_tv)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.right2_tv)).setText(R.string.ShuaXin);
		((TextView) findViewById(R.id.right2_tv)).setOnClickListener(this);

		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		wifiListView = (ListView) findViewById(R.id.device_wifi_list);
		wifiListAdapter = new ApWifiListAdapter(this);
		wifiListView.setAdapter(wifiListAdapter);
		nextButton = (TextView) findViewById(R.id.camera_reset_next);
		nextButton.setOnClickListener(this);
		wifiPwdEdit = (EditTextDrawable) findViewById(R.id.wifi_pwd_edit);

		savePwdLayout = (LinearLayout) findViewById(R.id.save_wifi_pwd_ll);
		savePwdLayout.setOnClickListener(this);
		savePwdImage = (ImageView) findViewById(R.id.save_wifi_pwd_img);
		
		PasswordVisibilityHelper helper=new PasswordVisibilityHelper(this,wifiPwdEdit);
		helper.setDrawables(R.drawable.add_icon_new_seen, R.drawable.add_icon_new_unseen);
	}

	/**
	 * Created on the thread that builds the activity, so parseWifiList runs on that thread; any
	 * message other than 1111 is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1111) {
				byte[] result = (byte[]) msg.obj;
				parseWifiList(result);
			}
		};
	};

	/***************************************************
	* Describe:处理返回的WiFi列表数据
	*
	* @param pData
	* @return void
	 ***************************************************/
	public void parseWifiList(byte[] pData) {
		// Cleared before validation, so a short or empty reply leaves the list empty and returns
		// without touching the adapter.
		wifiList.clear();
		if (pData == null || pData.length < 4) {
			return;
		}
		// Bytes 2-3 hold the little-endian count of networks the camera found; zero or negative
		// means it saw none.
		int wifiCount = Packet.byteArrayToShort_Little(pData, 2);
        if(wifiCount<=0){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastDialogUtil.showToastWithDuration(VelbeVoApDeviceWifiListActivity.this,R.string.SheXiangJiWuFaSouSDWiFiQZS,Toast.LENGTH_SHORT);
                }
            });
            return;
        }
		// The entry count sits at offset 16, after 4 header bytes, 8 bytes and 4 more, so at least
		// 18 bytes are needed to read it.
		if (pData.length < (4 + 8 + 4) + 2) {
			return;
		}
		int wifiListStart = 4 + 8 + 4;
		int ndataCount = Packet.byteArrayToShort_Little(pData, wifiListStart);
		int apWifiInfoSize = 32 + 4;
		byte[] mApWifiBuffer = new byte[apWifiInfoSize];
		int posStart = 0;
		// Entries start 4 bytes after the count field, at offset 20, and each takes 36 bytes: two
		// little-endian shorts, then a 32-byte name. Entry 2, for example, spans bytes 92 to 127,
		// so the reply must be at least 128 bytes long.
		int offset = wifiListStart + 4;

		byte[] nameBytes = new byte[32];
		int nameBytesLen = nameBytes.length;
		for (int i = 0; i < ndataCount; i++) {
			posStart = offset + i * apWifiInfoSize;
			// A truncated reply stops decoding at the last complete entry instead of reading past
			// the array.
			if (posStart + apWifiInfoSize > pData.length) {
				break;
			}
			System.arraycopy(pData, posStart, mApWifiBuffer, 0, apWifiInfoSize);
			// nameBytes is reused on every pass and is fully overwritten each time, so no bytes
			// carry over from the previous name.
			System.arraycopy(mApWifiBuffer, 4, nameBytes, 0, nameBytesLen);

			ChannelInfo mKeeperApWifiInfo = new ChannelInfo();
			mKeeperApWifiInfo.name = StringUtil.bytesToString(nameBytes);
			// The first short is stored in count and is later sent as SECURITY_MODE; the second
			// short goes to index.
			mKeeperApWifiInfo.count = Packet.byteArrayToShort_Little(
					mApWifiBuffer, 0);
			mKeeperApWifiInfo.index = Packet.byteArrayToShort_Little(
					mApWifiBuffer, 2);
			wifiList.add(mKeeperApWifiInfo);
			AppLog.logDebugSimple("  mKeeperApWifiInfo.mWifiName :"
					+ mKeeperApWifiInfo.name);
		}

		// Searching stops once a list has been decoded; the refresh button calls start4 again to
		// repeat the search.
		if (ipcSearcher!=null) {
			ipcSearcher.stop();
		}
		
		wifiListAdapter.setWifiList(wifiList);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ipcSearcher != null) {
			ipcSearcher.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.right2_tv:
			if (ipcSearcher != null) {
				ipcSearcher.start4();
			}
			break;
		case R.id.camera_reset_next:
			startConnect();
			break;
		case R.id.del_img:
			wifiPwdEdit.setText("");
			break;
		case R.id.save_wifi_pwd_ll:
			// Each tap flips the flag and swaps the icon to match the new state.
			savePassword = !savePassword;
			if (savePassword) {
				savePwdImage
						.setImageResource(R.drawable.add_icon_save_password_normal);
			} else {
				savePwdImage
						.setImageResource(R.drawable.add_icon_save_password);
			}
			break;
		}
	}
	/**
	 * Set by startConnect and then read by startConfigActivity for the security mode, so a
	 * selection must exist before a configuration screen is launched.
	 */
	public ChannelInfo selectedWifi;

	/**
	 * Full-screen popup built from the replace-dialog layout with its title hidden. Confirming
	 * continues with the empty password, and cancelling only closes it. Each call replaces the
	 * popupWindow field.
	 */
	public void showEmptyPwdDialog(final String ssid, final String pwd) {
		LayoutInflater inflater = getLayoutInflater();
		View popupContent = inflater.inflate(R.layout.dialog_ipc_replace, null);
		popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		View replaceTitle = popupContent.findViewById(R.id.replace_title);
		replaceTitle.setVisibility(View.GONE);
		TextView txtContent = (TextView) popupContent.findViewById(R.id.replace_tv);
		txtContent.setText(R.string.MiMaWeiKongShiFouXYB);
		
		TextView txtOk=(TextView)popupContent.findViewById(R.id.replace_ok);
		txtOk.setText(R.string.Shi);
		
		TextView txtCance=(TextView)popupContent.findViewById(R.id.replace_cancel);
		txtCance.setText(R.string.Fou);
		
		txtOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startConfigActivity(ssid,pwd);
				popupWindow.dismiss();
			}
		});

		txtCance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
	}

	public void startConnect() {
		// The first entry with the enabled flag set becomes the selection. If none is set, the
		// previous value of selectedWifi is kept.
		for (ChannelInfo info : wifiList) {
			if (info.enabled) {
				selectedWifi = info;
				break;
			}
		}
		String ssidname = "";
		// Trimming makes a password of only spaces count as empty in the check below.
		String ssidPwd = wifiPwdEdit.getText().toString().trim();
		if (selectedWifi != null) {
			ssidname = selectedWifi.name;
		}
		// The password is stored under the SSID name, and a blank value replaces any earlier one.
		// This runs before the selection check, so with nothing selected the key is the empty
		// ssidname.
		if (savePassword) {
			deviceManager.putString(ssidname, ssidPwd);
		}else{
			deviceManager.putString(ssidname, "");
		}
		
		if (selectedWifi == null) {
			ToastDialogUtil.showToastWithDuration(this,R.string.QingXuanZeYaoLianJieDWiFi,Toast.LENGTH_SHORT);
			return;
		}

		// An empty password needs explicit confirmation in the popup before configuration begins.
		if (ssidPwd == null || ssidPwd.length() == 0 || ssidPwd.isEmpty()) {
			showEmptyPwdDialog(ssidname,ssidPwd);
			return;
		}
		
		startConfigActivity(ssidname,ssidPwd);
	}
	
	public void startConfigActivity(String ssid,String pwd) {
		Intent intent = new Intent(this, FastConfigureKeeperCameraActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		intent.putExtra("SSID_STR", ssid);
		intent.putExtra("SSID_KEY_STR2", pwd);
		intent.putExtra("INT_IP_STR", ipValue);
		intent.putExtra("STR_IP_STR", ipAddress);
		// Sends the first short of the chosen entry as the security mode; this needs selectedWifi
		// to be non-null.
		intent.putExtra("SECURITY_MODE", selectedWifi.count);
		intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
		// Request code 1113 is the one onActivityResult matches.
		startActivityForResult(intent, 1113);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1114 result for request 1113 is passed up to the caller, with its data, and this
		// screen then closes.
		if(resultCode == 1114 && requestCode == 1113){
			setResult(1114, data);
			finish();
		}
	}
}
