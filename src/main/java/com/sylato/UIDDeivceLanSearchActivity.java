/*
 * Finds one camera on the local network, named by the "UID" intent extra, and hands its UID and IP
 * to UidDiscovery. If the stored device already has a usable IP, discovery starts at once.
 * Otherwise a background task repeats a LAN search every two seconds, and SearchHandler, on the
 * main thread, collects the results and starts discovery when one matches. The volatile connected
 * and waiting flags are shared between that task and the main thread and decide when the loop
 * ends. Delayed messages armed in onResume close the screen after 60 s and show a retry button
 * after 8 s.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.callback.ListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DialogManager;
import com.sylato.util.LanSearcher;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.UidDiscovery;
import com.sylato.util.WifiAdmin;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class UIDDeivceLanSearchActivity extends BaseActivity implements View.OnClickListener, ListCallback {

	/**
	 * Used as the what code of a message that carries a selected count in obj; the handler
	 * compares that count with the number of listed devices.
	 */
	private final int msgUpdateCount = 2009;
	String uid;
	private WifiAdmin wifiHelper;
	private WifiManager wifiManager;
	private ImageView backImage;
	private TextView titleView;
	private ImageView rightImage;
	private ListView deviceList;
	private TextView wifiNameView;

	private Button finishButton;

	private long dbId;
	private LinearLayout tipsLayout;

	private ImageView selectImage;
	private boolean allChecked;
	/**
	 * Written on the main thread and read by the executor loop, hence volatile; a search loop
	 * keeps running while this is false or waiting is true.
	 */
	private volatile boolean connected;
	private TextView suggestView;
	private String username = "admin";
	private String password = "admin";

	DeviceInfo device;

	private static String TAG = "AddDeivceLanSearchActivity";

	private volatile boolean waiting = false;
	private SearchHandler searchHandler;

	public List<LanSearchResult> searchResults = new ArrayList<LanSearchResult>();
	/**
	 * Holds results already listed, deduplicated through onItemClicked, and is touched only from
	 * startSearch and SearchHandler on the main thread.
	 */
	private List<LanSearchResult> foundDevices = new ArrayList<LanSearchResult>();
	LanSearcher lanSearch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_modifyuid_device_lan_search);
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiHelper = new WifiAdmin(this);
		searchHandler = new SearchHandler();
		uid = getIntent().getStringExtra("UID");
		device = DeviceListFragment.getDevice(uid);
		initViews();
		// startSearch has already read device.ipAddress before getDevIpAndType runs, so the
		// direct-IP branch sees only the value already stored in device.
		startSearch();

		CPPPPIPCChannelManagement.getInstance().getDevIpAndType(uid);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (DeviceListFragment.isCloudEnabled()) {
			CloudApi.getInstance().setDeviceListener(this);
		}
		// Returning here skips the delayed messages at the end of the method, so with Wi-Fi
		// disabled neither the 60 s exit nor the 8 s retry button is scheduled.
		if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED){
			wifiNameView.setVisibility(View.GONE);
			return;
		}
		else {
			wifiHelper = new WifiAdmin(this);
			if (wifiHelper != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				// The SSID label is shown only when the name is longer than one character;
				// otherwise the view keeps its current visibility.
				if (wifiHelper.getCurrentSsid().length() > 1) {
					wifiNameView.setVisibility(View.VISIBLE);
					String group = getString(R.string.Wi_Fi)+wifiHelper.getCurrentSsid();
					wifiNameView.setText(group);
				}
			}
		}

		// onPause removes these three messages, so each resume restarts the clocks: 404 closes the
		// screen after 60 s, 405 shows the retry button after 8 s, and 2222 reaches an empty case.
		searchHandler.sendEmptyMessageDelayed(404,60 * 1000);
		searchHandler.sendEmptyMessageDelayed(405,8 * 1000);
		searchHandler.sendEmptyMessageDelayed(2222,3 * 1000);
	}

	private void initViews() {
		backImage = (ImageView) findViewById(com.velbevo.ysee.R.id.back);
		titleView = (TextView) findViewById(com.velbevo.ysee.R.id.title);
		rightImage = (ImageView) findViewById(com.velbevo.ysee.R.id.right_image);
		wifiNameView = (TextView) findViewById(R.id.add_camera_wifi_name);
		suggestView = (TextView) findViewById(R.id.data_suggest_tv);
		deviceList = (ListView) findViewById(R.id.lv_deivce_list);


		titleView.setText(getResources().getString(R.string.ShengJiXinXi));
		backImage.setImageResource(com.velbevo.ysee.R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);

		finishButton = (Button) findViewById(R.id.select_finish);

		finishButton.setOnClickListener(this);
		// Stays hidden until message 405 arrives, so a retry cannot be pressed during the first 8
		// s.
		finishButton.setVisibility(View.GONE);
		tipsLayout = (LinearLayout) findViewById(R.id.list_tips);
		selectImage = (ImageView) findViewById(R.id.select_imgs);
		findViewById(R.id.select_all_rel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_ll:
				exitActivity();
				break;
			case R.id.right_image:
				if (!waiting) {
					waiting = true;
					lanSearch.start5();
				}
				if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED){
					wifiNameView.setVisibility(View.GONE);
				}
				else {
					wifiHelper = new WifiAdmin(this);
					if (wifiHelper != null && wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
						wifiNameView.setVisibility(View.VISIBLE);
						String group = getString(R.string.Wi_Fi)+wifiHelper.getCurrentSsid();
						wifiNameView.setText(group);
					}
				}
				break;

			case R.id.select_finish:
				// Retry repeats the choice made in startSearch, but without resetting the flags,
				// so if connected is already true and waiting false the new loop ends without
				// searching.
				if(device.ipAddress!=null&&!device.ipAddress.isEmpty()&&!device.ipAddress.equals("0.0.0.0")) {
					AppLog.logDebugAt("", "selectedDevice.UID:" + device.deviceUid +"   UID selectedDevice.ipcIp:" + device.ipAddress);
					UidDiscovery.getInstance().setHandler(searchHandler);
					UidDiscovery.getInstance().startDiscovery(device.deviceUid, device.ipAddress);
					waiting = false;
					if (lanSearch != null)
						lanSearch.stop();
					connected = true;
				}
				else {
					lanSearch.stop();
					TaskExecutor.INSTANCE.execute(new Runnable() {
						@Override
						public void run() {
							// The loop re-arms a LAN search every 2000 ms until connected is true
							// and waiting is false; both are set only on this activity's threads,
							// so a match in the handler, a direct IP path or destroy is what ends the loop.
							while (!connected || waiting) {
								lanSearch.startWithHandler(searchHandler);
								SystemClock.sleep(2000);
							}
						}
					});
				}
				finishButton.setVisibility(View.GONE);
				// Hiding the button and re-arming 405 makes each retry wait another 8 s before it
				// can be pressed again.
				searchHandler.sendEmptyMessageDelayed(405,8 * 1000);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed so that leaving goes through exitActivity; other keys also set
		// enableFlagW and then fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitActivity();
			return true;
		} else {
			UbiaApplication.enableFlagW = true;
			return super.onKeyDown(keyCode, event);
		}
	}

	private void exitActivity() {
		UbiaApplication.enableFlagW = true;
		finish();
	}

	private void startSearch() {
		// Resets the shared state, so a loop started below keeps searching until a match or the
		// direct-IP path flips the flags.
		foundDevices.clear();
		connected = false;
		waiting = true;
		suggestView.setText(getResources().getString(R.string.ShengJiZhongQingShaoHou));//正在更新，请稍后。。。
		suggestView.setVisibility(View.VISIBLE);
		// A new LanSearcher is built on each call and kept in lanSearch, which the handler,
		// onPause and onDestroy later stop.
		lanSearch = new LanSearcher(24220);
		if(device.ipAddress!=null&&!device.ipAddress.isEmpty()&&!device.ipAddress.equals("0.0.0.0")) {
			AppLog.logDebugAt("", "selectedDevice.UID:" + device.deviceUid +"   UID selectedDevice.ipcIp:" + device.ipAddress);
			UidDiscovery.getInstance().setHandler(searchHandler);
			UidDiscovery.getInstance().startDiscovery(device.deviceUid, device.ipAddress);
			// With waiting false and connected true the loop condition is false, so on this path
			// no background search is kept alive.
			waiting = false;
			if (lanSearch != null)
				lanSearch.stop();
			connected = true;
		}
		else {
			TaskExecutor.INSTANCE.execute(new Runnable() {
				@Override
				public void run() {
					// The condition is checked before each 2000 ms pass, so the loop ends only
					// once connected is true and waiting is false.
					while (!connected || waiting) {
						lanSearch.startWithHandler(searchHandler);
						SystemClock.sleep(2000);
					}
				}
			});
		}
	}

	class SearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// obj carries one LanSearchResult. Listing and matching are separate steps, so a
				// result is still compared with uid when it is a duplicate or fails the
				// 20-character filter.
				case 17:
					AppLog.logDebugAt("deviceinfo","Search device in lan -- End. listSize = " + foundDevices.size());
					LanSearchResult mLanSearchResult = (LanSearchResult)msg.obj;
					if(mLanSearchResult!=null) {
						AppLog.logDebugAt("deviceinfo","Search device in lan mLanSearchResult= " + mLanSearchResult.UID + "==============");
						mLanSearchResult.isCheck = DeviceListFragment.isDeviceChecked(mLanSearchResult.UID);
						if (!onItemClicked(mLanSearchResult.UID)) {
							//过滤乱码
							if (!StringUtil.isEmpty(mLanSearchResult.UID) && mLanSearchResult.UID.length()==20)
								foundDevices.add(mLanSearchResult);
						}
					}
					// Only the first matching result starts discovery because connected is true
					// afterwards; two results for the target arriving 2 s apart cause one
					// startDiscovery call.
					if(!connected && mLanSearchResult != null) {
						// A result matches only if its UID equals the target ignoring case.
						if (uid.equalsIgnoreCase(mLanSearchResult.UID)) {
							AppLog.logDebugAt("", "selectedDevice.UID:" + mLanSearchResult.UID +"   UID selectedDevice.ipcIp:" + mLanSearchResult.IP);
							UidDiscovery.getInstance().setHandler(searchHandler);
							UidDiscovery.getInstance().startDiscovery(mLanSearchResult.UID, mLanSearchResult.IP);
							waiting = false;
							if (lanSearch != null)
								lanSearch.stop();
							connected = true;
						}
					}
					break;
				case msgUpdateCount:
					// obj must hold an Integer. With 3 listed devices, a count of 3 sets
					// allChecked and the chosen icon, while 2 or 4 clears both.
					int count = (int) msg.obj;
					if (foundDevices.size() == count) {
						allChecked = true;
						selectImage.setImageResource(com.velbevo.ysee.R.drawable.guide_btn_choose);
					} else{
						allChecked = false;
						selectImage.setImageResource(com.velbevo.ysee.R.drawable.guide_btn_choose_un);
					}
					break;
				// Stops UidDiscovery listening and then closes the screen through the dialog
				// whichever way it is left; only onDismiss finishes without the slide animation.
				case 1118495: {
					showShortToast(""+getString(R.string.XiuGaiChengGong));
					UidDiscovery.getInstance().stopListening();
					DialogManager.getInstance().showDeviceDeleteDialog(UIDDeivceLanSearchActivity.this, getString(R.string.ShengJiChengGong),"",
							new DialogManager.DialogActionListener() {
								@Override
								public void onConfirm() {
									finish();
									overridePendingTransition(R.anim.pop_event_in,R.anim.slide_out_to_bottom);
								}

								@Override
								public void onCancel() {
									finish();
									overridePendingTransition(R.anim.pop_event_in,R.anim.slide_out_to_bottom);
								}

								@Override
								public void onDismiss() {
									finish();
								}
							});
				}
					break;
				// Unless onPause removed it first, this fires 60 s after resume and ends listening
				// and the screen with a failure toast.
				case 404:

					showShortToast(""+getString(R.string.ShengJiShiBai));
					UidDiscovery.getInstance().stopListening();
					finish();
					overridePendingTransition(R.anim.pop_event_in,R.anim.slide_out_to_bottom);
					break;
				case 2222:

					break;
				case 405:
					finishButton.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either result pair, 18/18 or 1113/1114, is passed back to the caller unchanged before
		// this screen closes.
		if (18 == requestCode && 18 == resultCode) {
			setResult(resultCode, data);
			finish();
		}
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onItemRemoved(String uid, boolean online) {

	}

	@Override
	public void onItemAdded(String uid, boolean success) {
		if (success) {

			MiPushClient.setUserAccount(UIDDeivceLanSearchActivity.this, StringUtil.toPushAccount(uid), null);
			Toast.makeText(UIDDeivceLanSearchActivity.this, getText(com.velbevo.ysee.R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
			Intent data = new Intent();
			data.putExtra("db_id", dbId);
			setResult(1114, data);

			UidDiscovery.getInstance().stopListening();

			finish();
		} else {
			UbiaApplication.getInstance().showErrorCode(CloudApi.errCode);
		}
	}

	@Override
	public void onListLoaded(List<DeviceInfo> importantDevices) {

	}

	@Override
	public void onItemUpdated(String uid, boolean isCheck) {

	}

	@Override
	public void onRefresh(boolean token) {

	}


	/**
	 * Scans foundDevices linearly with case-sensitive equals, so a UID that differs only in case
	 * counts as new, while the handler's target match ignores case.
	 */
	boolean onItemClicked(final String data) {
		for (LanSearchResult l : foundDevices) {
			//判断设备列表中是否存在
			if (l.UID.equals(data)) {
				return true;
			}
		}
		return false;

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flags are left unchanged here, so a running loop restarts the search on its next
		// 2000 ms pass.
		if (lanSearch != null)
			lanSearch.stop();
		searchHandler.removeMessages(2222);
		searchHandler.removeMessages(404);
		searchHandler.removeMessages(405);
	}

	@Override
	protected void onDestroy() {
		// Forcing waiting false and connected true ends any background loop at its next condition
		// check, whatever state it was in.
		waiting = false;
		connected = true;
		if (lanSearch != null)
			lanSearch.stop();
		searchHandler.removeMessages(2222);
		searchHandler.removeMessages(404);
		searchHandler.removeMessages(405);
		super.onDestroy();
	}
}
