/*
 * Lists the IP cameras an NVR finds on its LAN and adds the ones the user picks to that NVR.
 * onCreate reads the NVR's DeviceInfo from the intent, marks the DG slots its sub-devices already
 * use, and starts the search. Results arrive through the listener registered in onResume: each
 * device not already present is appended to foundDevices, and an "exists" callback posts 1111 to
 * LanSearchHandler, which ends the search and fills the list. Item clicks and select-all keep
 * selectedDevices in step with each device's isPlaying flag. The confirm button either opens a
 * login screen for one device or sends add requests for several, whose replies messageHandler
 * counts before returning result 1112.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.adapter.DeviceListAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.ErrorDispatcher;
import com.sylato.manager.NvrDeviceListenerHub;
import com.sylato.manager.callback.DeviceEventCallback;
import com.sylato.manager.callback.StringIntCallback;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WifiAdmin;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 有线发现界面
 *
 */
public class AddIPCDeivceLanSearchActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {

	private ImageView backButton;
	private TextView titleView;
	private ImageView rightImage;
	private TextView suggestView;
	private ListView deviceList;

	private DeviceListAdapter adapter;

	private WifiManager wifiManager;

	private TextView wifiNameView;
	private WifiAdmin wifiHelper;

	/**
	 * Stays true until LanSearchHandler gets 1111, so a refresh tap during a running search
	 * neither clears the list nor starts a second search.
	 */
	private boolean searching = true;

	private CPPPPChannelManagement channelManager;

	/**
	 * Flipped by the select-all row, and recomputed by message 2009 after each item click.
	 */
	private boolean allSelected;
	private ImageView selectAllImage;
	/**
	 * Limit on sub-devices for this NVR, read from getCloudMode.
	 */
	private int maxDevices;
	/**
	 * Sub-device count taken once in onCreate and not updated by adds made from this screen.
	 */
	private int existingDevices;
	/**
	 * Holds only found devices whose isCloudEnabled is false; its size is the count that
	 * addedCount must reach before the screen finishes.
	 */
	public List<DeviceInfo> selectedDevices = new ArrayList<DeviceInfo>();
	private DeviceInfo selectedDevice;
	/**
	 * Default credentials written onto every device in a multi-device add; a single add goes
	 * through the login screen instead.
	 */
	private String username = "admin";
	private String password = "admin";
	private String uid;
	private Bundle extras;
	private DeviceInfo deviceInfo;
	private int[] dgValues = new int[32];
	/**
	 * Indexed by DG number; entries are only ever set to true, so each device added in one session
	 * takes a fresh slot.
	 */
	private boolean[] slotUsed = new boolean[32];
	private LanSearchHandler searchHandler;
	/**
	 * Number of found devices that are already present, recomputed on every item click and used by
	 * message 2009.
	 */
	private int onlineCount = 0;
	private List<DeviceInfo> foundDevices = new ArrayList<DeviceInfo>();
	private static String logTag = "AddDeivceLanSearchActivity";
	/**
	 * Replies from the NVR that count as added; compared with selectedDevices.size() both in the
	 * listener and in messageHandler.
	 */
	private int addedCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_lan_search2);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiHelper = new WifiAdmin(this);
		searchHandler = new LanSearchHandler();
		channelManager = CPPPPChannelManagement.getInstance();

		extras = getIntent().getExtras();
		// The intent must carry a serialized "deviceInfo" for the NVR, or this line fails.
		deviceInfo = (DeviceInfo) extras.getSerializable("deviceInfo");
		maxDevices = deviceInfo.getCloudMode();// 当前nvr 在这个参数里设置了可以添加的最大设备量
		existingDevices = deviceInfo.getSubDevices().size();
		uid = deviceInfo.deviceUid;
		initViews();
		// Must run after initViews, because it writes to suggestView.
		resetSearchState();
		// Has to run before any assignChannel call so new cameras skip the occupied slots.
		markUsedSlots();// 将已占用的DG标记出
		channelManager.searchNvrConnectedDevices(deviceInfo.deviceUid);// 搜索局域网内的IPC设备
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listeners are registered on every resume, in both branches, so search and add replies
		// are received whether or not Wi-Fi is on.
		int status = wifiManager.getWifiState();
		if (status == WifiManager.WIFI_STATE_DISABLED) {
			wifiNameView.setVisibility(View.GONE);
			registerSearchListeners();
			return;
		} else {
			wifiHelper = new WifiAdmin(this);
			if (wifiHelper != null) {
				if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
					// The Wi-Fi name is shown only when the SSID is longer than one character.
					if (wifiHelper.getCurrentSsid().length() > 1) {
						wifiNameView.setVisibility(View.VISIBLE);
						String name = getString(R.string.DangQianNVRLianJWiFi)
								+ wifiHelper.getCurrentSsid();
						wifiNameView.setText(name);
					}
				}
			}
		}
		registerSearchListeners();

	}

	private void registerSearchListeners() {
		NvrDeviceListenerHub.getInstance().setListener(new DeviceEventCallback() {
			@Override
			public void onDeviceResult(boolean bDeviceExist, DeviceInfo deviceInfo) {
				// An "exists" reply is treated as the end of the search; it is posted to the
				// handler so the list is updated on the thread that created it.
				if (bDeviceExist) {
					searchHandler.sendEmptyMessage(1111);
				} else {
					// Appended without touching the UI; the list shows it only when 1111 arrives.
					foundDevices.add(deviceInfo);
				}
			}

			@Override
			public void onDeviceAdded(String did, boolean success) {
				// Only the success that brings the count to the selection size posts
				// MSG_ADD_SUCCESS; for example, with three selected, the third success finishes
				// the screen and carries that device's did.
				if (success) {
					addedCount++;
					if (addedCount == selectedDevices.size()) {
						Message msg = messageHandler.obtainMessage(MSG_ADD_SUCCESS);
						msg.obj = did;
						messageHandler.sendMessage(msg);
					}
				} else {
					// Every failure is posted, so messageHandler can read the error code that
					// ErrorDispatcher stored.
					Message msg = messageHandler.obtainMessage(MSG_ADD_FAILURE);
					msg.obj = did;
					messageHandler.sendMessage(msg);
				}
			}

			@Override
			public void onChildConnectionChanged(DeviceInfo deviceInfo, int status) {
			}

			@Override
			public void onChannelChanged(String did) {
			}

			@Override
			public void onChildConnectionState(String did, int dgNumber, int onlineStatus, int channel, boolean isNvrReturn) {
			}

			@Override
			public void onThumbnail(String did, int ch, Bitmap bmp) {
			}

			@Override
			public void onApAccountResult(String did, String password, boolean success) {
			}

			@Override
			public void onDeviceEdited(String did, boolean success) {
			}

			@Override
			public void onDeviceInfo(String did, boolean isRemote, int dgNumber, int language) {
			}

			@Override
			public void onDeviceInfoResult(String did, boolean success, DeviceInfo result) {
			}

			@Override
			public void onApListenerStarted(boolean success) {
			}

			@Override
			public void onDeviceDeleted(String did, boolean success) {
			}

			@Override
			public void onChannelReplaced(boolean success) {
			}

			@Override
			public void onLivePlayStarted(boolean success) {
			}

			@Override
			public void onDevicePwdEdited(String did, boolean success) {
			}
		});
		ErrorDispatcher.getInstance().setListener(new StringIntCallback() {
			@Override
			public void onError(String did, int error) {
				// Assumes the error callback arrives before the failure callback it belongs to,
				// since MSG_ADD_FAILURE picks its toast from this value.
				resultCode = error;
			}
		});
	}

	private final int MSG_ADD_SUCCESS = 11111;
	private final int MSG_ADD_FAILURE = 11112;
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADD_SUCCESS:
				onAddSuccess(msg);
				break;
			case MSG_ADD_FAILURE:
				// Codes -30002, -30003 and -30006 show a warning toast but still count the device
				// as added. Any other code is not counted, so the total cannot reach the selection
				// size and the screen stays open.
				if (resultCode == -30002) {
					ToastDialogUtil.showToastWithDuration(AddIPCDeivceLanSearchActivity.this, getString(R.string.TianJiaChengGongDanSheBLX), Toast.LENGTH_SHORT);
					addedCount++;
				} else if (resultCode == -30003) {
					ToastDialogUtil.showToastWithDuration(AddIPCDeivceLanSearchActivity.this, getString(R.string.TianJiaChengGongDanMiMCW), Toast.LENGTH_SHORT);
					addedCount++;
				} else if(resultCode == -30006){
					ToastDialogUtil.showToastWithDuration(AddIPCDeivceLanSearchActivity.this, getString(R.string.TianJiaChengGongDanMiMCW), Toast.LENGTH_SHORT);
					addedCount++;
				} else {
					ToastDialogUtil.showToastWithDuration(AddIPCDeivceLanSearchActivity.this, getString(R.string.TianJiaShiBai), Toast.LENGTH_SHORT);
				}
				// Example: two selected, one success (count 1) and one -30002 failure (count 2),
				// so the screen finishes with result 1112.
				if (addedCount == selectedDevices.size())
					onAddSuccess(msg);
				break;
			}
		}

		private void onAddSuccess(Message msg) {
			// Resets the counter, then returns the last device's did under "dev_uid" with code
			// 1112, the code the caller screens check before finishing themselves.
			addedCount = 0;
			ToastDialogUtil.showToastWithDuration(AddIPCDeivceLanSearchActivity.this, getString(R.string.TianJiaChengGong), Toast.LENGTH_SHORT);
			String deviceUid = (String) msg.obj;
			Intent it2 = new Intent();
			Bundle bd2 = new Bundle();
			bd2.putString("dev_uid", deviceUid);
			it2.putExtras(bd2);
			setResult(1112, it2);
			finish();
		}
	};
	public int resultCode = 0;

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		rightImage = (ImageView) findViewById(R.id.right_image);
		wifiNameView = (TextView) findViewById(R.id.add_camera_wifi_name);
		suggestView = (TextView) findViewById(R.id.data_suggest_tv);
		deviceList = (ListView) findViewById(R.id.lv_deivce_list);
		titleView.setText(getResources().getString(R.string.JuYuWangSouSuoTianJ));
		backButton.setImageResource(R.drawable.selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightImage.setImageResource(R.drawable.selector_search_img);
		rightImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightImage.setOnClickListener(this);
		adapter = new DeviceListAdapter(this, searchHandler);

		findViewById(R.id.select_finish).setOnClickListener(this);
		tipsLayout = (LinearLayout) findViewById(R.id.list_tips);
		selectAllImage = (ImageView) findViewById(R.id.select_imgs);
		findViewById(R.id.select_all_rel).setOnClickListener(this);
		deviceList.setVisibility(View.VISIBLE);
		deviceList.setOnItemClickListener(this);
		deviceList.setAdapter(adapter);
	}

	class LanSearchHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Ends the search. Shows the list when anything was found, otherwise the "none
			// detected" text in suggestView.
			case 1111:// 搜索结束
				searching = false;
				if (foundDevices.size() > 0) {
					adapter.setData(foundDevices);
					suggestView.setVisibility(View.GONE);
					tipsLayout.setVisibility(View.VISIBLE);
					deviceList.setVisibility(View.VISIBLE);
				} else {
					suggestView.setText(getResources().getString(R.string.WeiJianCeDaoSheXiangJ));
					suggestView.setVisibility(View.VISIBLE);
				}
				break;

			case 2009:// 界面全选状态控制
				// Example: 5 found, 1 already present, 4 selected gives 5 == 4 + 1, so the
				// select-all image shows as checked.
				if (foundDevices.size() == selectedDevices.size() + onlineCount) {
					allSelected = true;
					selectAllImage.setImageResource(R.drawable.guide_btn_choose);
				} else {
					allSelected = false;
					selectAllImage.setImageResource(R.drawable.guide_btn_choose_un);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	private LinearLayout tipsLayout;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			closeActivity();
			break;
		case R.id.select_all_rel: {
			// The selection is rebuilt from scratch. Every device's isPlaying flag is set, but
			// only devices not already present are selected; onlineCount is not recomputed here.
			selectedDevices.clear();
			allSelected = !allSelected;// 切换全选状态
			if (allSelected) {
				selectAllImage.setImageResource(R.drawable.guide_btn_choose);
				for (DeviceInfo devInfo : foundDevices) {
					devInfo.isPlaying = true;
					if (!devInfo.isCloudEnabled())// 排除掉已经存在的摄像机
						selectedDevices.add(devInfo);
				}
			} else {
				selectAllImage.setImageResource(R.drawable.guide_btn_choose_un);
				for (DeviceInfo devInfo : foundDevices) {
					devInfo.isPlaying = false;
				}
				selectedDevices.clear();
			}
			adapter.setData(foundDevices);
		}
			break;
		case R.id.right_image:
			// The list is cleared only when no search is running, then a new search starts for the
			// same NVR uid.
			if (!searching) {
				foundDevices.clear();
				searching = true;
				channelManager.searchNvrConnectedDevices(uid);
			}
			int status = wifiManager.getWifiState();
			if (status == WifiManager.WIFI_STATE_DISABLED) {
				wifiNameView.setVisibility(View.GONE);
			} else {

				wifiHelper = new WifiAdmin(this);
				if (wifiHelper != null) {
					// Unlike onResume, the Wi-Fi name is shown here without checking the SSID
					// length.
					if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
						wifiNameView.setVisibility(View.VISIBLE);
						String name = getString(R.string.DangQianNVRLianJWiFi)
								+ wifiHelper.getCurrentSsid();
						wifiNameView.setText(name);
					}
				}
			}
			break;
		// 按钮点击  确认添加
		case R.id.select_finish: {

			// A single device takes the first free slot and goes to the login screen with request
			// 1111; a 1112 result from there also finishes this screen.
			if (selectedDevices.size() == 1) {
				if (existingDevices == maxDevices) {
					ToastDialogUtil.showToastWithDuration(this, R.string.DangQianNVRKeTJZSBYDSX, Toast.LENGTH_SHORT);
					return;
				}
				selectedDevice = selectedDevices.get(0);
				assignChannel(0);// 都是0
				// The sub-device carries the NVR's uid, which addDeviceToNvr receives as its
				// target.
				selectedDevice.deviceUid = deviceInfo.deviceUid;

				Intent intent = new Intent(this, AddDeivceLoginCameraActivity3.class);// 跳转密码界面
				Bundle extras = new Bundle();
				extras.putSerializable("deviceInfo", selectedDevice);
				intent.putExtras(extras);
				startActivityForResult(intent, 1111);
			} else if (selectedDevices.size() > 1) {
				if (existingDevices == maxDevices) {
					ToastDialogUtil.showToastWithDuration(this, R.string.DangQianNVRKeTJZSBYDSX, Toast.LENGTH_SHORT);
					return;
				}
				// Example: max 8, existing 6, three selected gives 9 > 8, so the toast reports 2
				// remaining and nothing is sent.
				if (existingDevices + selectedDevices.size() > maxDevices) {// 判断是否超过指定数量
					int remainingDevices = maxDevices - existingDevices;
					ToastDialogUtil.showToastWithDuration(this, getString(R.string.XuanZeSheBeiGuoDuoCNVRZDHKTJ) + remainingDevices + getString(R.string.GeZiSheBeiQingZhongXXZ), Toast.LENGTH_SHORT);
					return;
				}
				// Each device takes the next free slot and the default credentials. Its uid
				// becomes a prefix, chosen by the model flags, followed by the last three
				// characters of its IP text, e.g. "105" from an address ending in .105.
				for (int i = 0; i < selectedDevices.size(); i++) {
					selectedDevice = selectedDevices.get(i);
					assignChannel(0);
					selectedDevice.deviceUid = deviceInfo.deviceUid;
					selectedDevice.username = username;// 使用默认账号和密码
					selectedDevice.password = password;
					if (DeviceFeatureFlags.isModel47()) {    //获取后三位字符串
						selectedDevice.uid = "Camview"+StringUtil.subString(selectedDevice.getIpText(), selectedDevice.getIpText().length() - 3, selectedDevice.getIpText().length());
					}else if(DeviceFeatureFlags.isModel58Alt()){
						selectedDevice.uid = "RD4000"+StringUtil.subString(selectedDevice.getIpText(), selectedDevice.getIpText().length() - 3, selectedDevice.getIpText().length());
					} else {
						selectedDevice.uid = getString(R.string.SheXiangJi)+StringUtil.subString(selectedDevice.getIpText(), selectedDevice.getIpText().length() - 3, selectedDevice.getIpText().length());
					}
					// Each request is answered through onDeviceAdded, which counts the replies.
					channelManager.addDeviceToNvr(selectedDevice.deviceUid, selectedDevice);
				}
			} else {
				Toast.makeText(this, getText(R.string.QingXuanZeXuYaoTianJDSXJSB).toString(), Toast.LENGTH_SHORT).show();
			}
		}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			closeActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void closeActivity() {
		finish();
	}

	private void resetSearchState() {
		foundDevices.clear();
		searching = true;
		suggestView.setText(getResources().getString(R.string.ZhengZaiSouSuo));
		suggestView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results 18/18 and 1111/1112 are passed up to this screen's caller, and this screen
		// closes.
		if (18 == requestCode
				&& 18 == resultCode) {
			setResult(resultCode, data);
			finish();
		}
		if (1111 == requestCode && 1112 == resultCode) {
			setResult(resultCode, data);
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Each sub-device's getDg value is used directly as an index into the 32-entry slot array.
	 */
	public void markUsedSlots() {// 遍历子设备，标记已占用的DG
		for (int i = 0; i < deviceInfo.getSubDevices().size(); i++) {
			DeviceInfo sub = deviceInfo.getSubDevices().get(i);
			int dg = sub.getDg();
			slotUsed[dg] = true;
		}
	}

	/**
	 * Recursively scans upward from dg for the first unused slot, then marks it and assigns it;
	 * with slots 0 and 1 taken, a call with 0 assigns 2. Marking the slot makes the next loop pass
	 * skip it.
	 */
	public void assignChannel(int dg) {
		if (!slotUsed[dg] && dg < 32) {
			slotUsed[dg] = true;
			selectedDevice.setDg(dg);
		} else {
			assignChannel(dg + 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DeviceInfo dev = (DeviceInfo) parent.getItemAtPosition(position);
		// The flag is flipped before the present/absent check, so it also flips for devices that
		// are already present.
		dev.isPlaying = !dev.isPlaying;
		if (dev != null) {
			if (!dev.isCloudEnabled()) {
				// Rebuilds selectedDevices and onlineCount from every found device's flag, rather
				// than adding or removing only the clicked one.
				selectedDevices.clear();
				onlineCount = 0;
				for (DeviceInfo devInfo : foundDevices) {
					if (devInfo.isPlaying) {
						if (!devInfo.isCloudEnabled())
							selectedDevices.add(devInfo);
					}
					if (devInfo.isCloudEnabled())
						onlineCount++;
				}
				adapter.notifyDataSetChanged();
				// Message 2009 makes LanSearchHandler recompute the select-all image from the new
				// counts.
				searchHandler.sendEmptyMessage(2009);
			} else {
				ToastDialogUtil.showToast(this, R.string.GaiSheYingJiYiCunZQSRLYGBH);
			}
		}
	}
}
