/*
 * Searches the local network for cameras, lists each one once, and adds the ones the user ticks. A
 * LanSearcher posts its messages to LanSearchHandler, which marks UIDs already in the device list,
 * skips repeats and appends the rest to foundResults and the adapter. The select-all row and the
 * `handler` messages keep allSelected, the tick icon and selectedResults in step. One pick opens a
 * configuration screen, and the result of that screen is passed back to the caller. Several picks
 * are written to DeviceDb, or sent to CloudApi when logged in, and CloudApi answers later in
 * onItemAdded. Found UIDs that are not yet registered are recorded in search history for each
 * result, when the search stops and on destroy.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.SteRefreshLayout;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.adapter.DeviceListAdapter3;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.PushTagManager;
import com.sylato.manager.callback.ListCallback;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.LanSearcher;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.WifiAdmin;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.ConfigAddVelbevoDeviceInfoActivity;
import com.velbevo.ConfigAndShowAddDeviceInfoActivity;
import com.velbevo.ysee.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddDeivceIpcLanSearchActivity extends BaseActivity implements
		View.OnClickListener, ListCallback {
	private static String TAG = "AddDeivceIpcLanSearchActivity";
	private ImageView backImage;
	private TextView titleText, wifiNameText;
	private ImageView rightImage;
	private ListView deviceList;
	private DeviceListAdapter3 adapter;
	private TextView suggestText;

	private WifiAdmin wifiInfo;

	/**
	 * Created only in startSearch; the refresh gesture and the right button call start5 on it, so
	 * they depend on onCreate having run startSearch first.
	 */
	LanSearcher searchTask;
	private boolean searching = false;
	private LanSearchHandler searchHandler;
	// LanSearch Adapter and Var
	public List<LanSearchResult> selectedResults = new ArrayList<LanSearchResult>();
	/**
	 * Every distinct UID the search has reported, in order of arrival; onItemClicked rejects
	 * repeats before addResult is called.
	 */
	private List<LanSearchResult> foundResults = new ArrayList<LanSearchResult>();
	/**
	 * Sent with each device in a multi-add, to DeviceDb as username and password or to CloudApi as
	 * password.
	 */
	private String username = "admin";
	private String password = "admin";
	private int streamIndex;
	private boolean enableAlarm = false;
	private TextView indicateText;
	private ImageView selectImage;
	private LinearLayout tipsLayout;
	/**
	 * Flipped by the select-all row and recomputed by `handler` whenever it gets a selection
	 * count.
	 */
	private boolean allSelected;

	private String scanResult;
	/**
	 * The only message code `handler` reacts to; its msg.obj must be an Integer count of selected
	 * entries.
	 */
	private final int searchMsgWhat = 1111;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_lan_search);
		wm = new WeakReference<WifiManager>(
				(WifiManager) getSystemService(Context.WIFI_SERVICE));
		wifiInfo = new WifiAdmin(AddDeivceIpcLanSearchActivity.this);
		scanResult = getIntent().getStringExtra(
				"SCANRESULT_STR");
		// initViews must run before startSearch, because startSearch writes to suggestText.
		initViews();
		searchHandler = new LanSearchHandler();
		startSearch();

		// Wi-Fi is switched on only after the search has started.
		if (!wm.get().isWifiEnabled()) {
			wm.get().setWifiEnabled(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cloud add results come back through onItemAdded only while this screen is the
		// registered listener, which it is only when logged in.
		if (DeviceListFragment.isLoggedIn())
			CloudApi.getInstance().setDeviceListener(this);
		wm = new WeakReference<WifiManager>(
				(WifiManager) getSystemService(Context.WIFI_SERVICE));

		// While Wi-Fi is enabling or disabling, neither branch changes the row, so the name shown
		// before stays.
		if (wm.get().getWifiState() == WifiManager.WIFI_STATE_DISABLED) { // WIFI关闭
			wifiNameText.setVisibility(View.GONE);

		} else {
			wifiInfo = new WifiAdmin(AddDeivceIpcLanSearchActivity.this);
			if (wifiInfo != null
					&& wm.get().getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
				wifiNameText.setVisibility(View.VISIBLE);
				// An empty SSID shows a single space instead of a bare "Wi-Fi: " label.
				if (wifiInfo.getCurrentSsid().length() < 1) {
					wifiNameText.setText(" ");
				} else {

					String wifi_name = "Wi-Fi: "
							+ wifiInfo.getCurrentSsid();

					wifiNameText.setText(wifi_name);
				}
			}
		}
	}

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		rightImage = (ImageView) findViewById(R.id.right_image);
		wifiNameText = (TextView) findViewById(R.id.add_camera_wifi_name);
		suggestText = (TextView) findViewById(R.id.data_suggest_tv);
		deviceList = (ListView) findViewById(R.id.lv_deivce_list);
		// The second lookup casts the same view to DragSortListView, so the layout must supply
		// that type.
		deviceList = (DragSortListView) this
				.findViewById(R.id.lv_deivce_list);

		refreshLayout = (SteRefreshLayout) this
				.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new SteRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(SteRefreshLayout refreshLayout) {
				// The refresh reuses the existing searcher, and finishRefresh(1) closes the pull
				// indicator at once instead of waiting for results. The Wi-Fi name is updated here
				// only when the SSID has more than one character; otherwise the old text stays.
				searchTask.start5();
				AddDeivceIpcLanSearchActivity.this.refreshLayout.finishRefresh(1);
				if (wm.get().getWifiState() == WifiManager.WIFI_STATE_DISABLED) { // WIFI关闭
					wifiNameText.setVisibility(View.GONE);
				} else {
					wifiInfo = new WifiAdmin(AddDeivceIpcLanSearchActivity.this);
					if (wifiInfo != null
							&& wm.get().getWifiState() == WifiManager.WIFI_STATE_ENABLED
							&& wifiInfo.getCurrentSsid().length() > 1) {
						wifiNameText.setVisibility(View.VISIBLE);
						String wifi_name = "Wi-Fi: "
								+ wifiInfo.getCurrentSsid();
						wifiNameText.setText(wifi_name);
					}
				}
			}
		});
		titleText.setText(getResources().getString(R.string.JuYuWangSouSuoTianJ));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);

		findViewById(R.id.left_ll).setOnClickListener(this);

		rightImage.setImageResource(R.drawable.selector_search_img);
		if(DeviceFeatureFlags.isModelSetD2() || DeviceFeatureFlags.isModel58())
			rightImage.setImageResource(R.drawable.top_refresh_gray);
		rightImage.setVisibility(View.GONE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		rightImage.setOnClickListener(this);

		tipsLayout = (LinearLayout) findViewById(R.id.list_tips);

		if(DeviceFeatureFlags.isModel53Alt2()){
			titleText.setText("");
			rightImage.setVisibility(View.GONE);
		}

		// The adapter gets `handler`, which is the only receiver of searchMsgWhat shown here.
		adapter = new DeviceListAdapter3(this ,handler);
		indicateText = (TextView) findViewById(R.id.add_device_indicate);
		indicateText.setText(R.string.QingXuanZeXuYaoTianJDSXJSB);
		selectImage = (ImageView) findViewById(R.id.select_imgs);
		findViewById(R.id.select_all_rel).setOnClickListener(this);
		findViewById(R.id.select_finish).setOnClickListener(this);
		if (DeviceFeatureFlags.isModelSetD2() || DeviceFeatureFlags.isModel53Alt2()){
			findViewById(R.id.select_finish).setBackgroundResource(R.drawable.selector_velbevo_btn);
			((Button)findViewById(R.id.select_finish)).setTextColor(getResources().getColor(R.color.white));
		}

		deviceList.setVisibility(View.VISIBLE);
		deviceList.setAdapter(adapter);
	}

	/**
	 * Compares the count in msg.obj with foundResults: with 3 found, a count of 3 checks the
	 * select-all icon and sets allSelected; a count of 2 clears both.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == searchMsgWhat) {
				int isAll = (int) msg.obj;
				if (foundResults.size() == isAll) {
					allSelected = true;
					selectImage.setImageResource(R.drawable.guide_btn_choose);
				} else {
					allSelected = false;
					selectImage.setImageResource(R.drawable.guide_btn_choose_un);
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			exitPage();
			break;

		case R.id.right_image:
			searchTask.start5();
			if (wm.get().getWifiState() == WifiManager.WIFI_STATE_DISABLED) { // WIFI关闭
				wifiNameText.setVisibility(View.GONE);
				return;
			} else {
				wifiInfo = new WifiAdmin(AddDeivceIpcLanSearchActivity.this);
				if (wifiInfo != null
						&& wm.get().getWifiState() == WifiManager.WIFI_STATE_ENABLED
						&& wifiInfo.getCurrentSsid().length() > 1) {
					wifiNameText.setVisibility(View.VISIBLE);
					String wifi_name = "Wi-Fi: "
							+ wifiInfo.getCurrentSsid();
					wifiNameText.setText(wifi_name);
				}
			}
			break;
		case R.id.select_all_rel:

			// The selection is cleared before allSelected flips. Turning it on ticks every found
			// entry but selects only those not already listed; for example, with 3 found and 1
			// already added, 3 rows are ticked and 2 are selected.
			selectedResults.clear();
			allSelected = !allSelected;
			if (allSelected) {
				selectImage.setImageResource(R.drawable.guide_btn_choose);
				Iterator<LanSearchResult> sdIterator = foundResults.iterator();

				while (sdIterator.hasNext()) {
					LanSearchResult sd = sdIterator.next();
					sd.isSelect = true;
					if (!sd.isCheck) {
						selectedResults.add(sd);
					}

				}
			} else {
				selectImage.setImageResource(R.drawable.guide_btn_choose_un);
				Iterator<LanSearchResult> sdIterator = foundResults.iterator();

				while (sdIterator.hasNext()) {
					LanSearchResult sd = sdIterator.next();
					sd.isSelect = false;
				}
				selectedResults.removeAll(foundResults);

			}
			// The whole list is handed back so the adapter redraws the changed ticks.
			adapter.setItems(foundResults);

			break;
		case R.id.select_finish:
			// For exactly one pick, its UID goes to search history if it is not already a listed
			// device, and then a configuration screen opens.
			if (selectedResults.size() == 1) {

				if (!DeviceListFragment.containsDevice(selectedResults.get(0).UID)) {
					DeviceDb.getInstance().addSearchHistory(selectedResults.get(0).UID,
							3, 0L, 0L);
				}

				try {
					// Blocks the main thread for half a second before the next screen is chosen.
					Thread.sleep(500L);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

				// The AC branch runs only on the special platform, with a scanned UID from the
				// intent and a stored model of AC43, AC44 or AC45. It passes the pick's IP instead
				// of its UID.
				if (DeviceFeatureFlags.isPlatformSpecial() && !StringUtil.isEmpty(scanResult)) {
					if (isAcDevice()) {
						Intent intent = new Intent();
						intent.setClass(this, ConfigAndShowAddDeviceInfoActivity.class);
						intent.putExtra("ENTERCONFIGWAY_CONFIG_STR",
								245);
						intent.putExtra("SCANRESULT_STR", scanResult);
						intent.putExtra("selectPWD", "admin");
						intent.putExtra("isOne", true);
						intent.putExtra("STR_IP_STR", selectedResults.get(0).IP);
						intent.putExtra("ADDTYPE_CONFIG_STR",
								4081);
						startActivityForResult(intent, 1113);
						return;
					}
				}

				// Otherwise the pick's UID goes out as SCANRESULT_STR; request code 1113 lets
				// onActivityResult pass the answer on.
				Intent intent;
				if (DeviceFeatureFlags.isModelSetY())
					intent = new Intent(this,ConfigAddVelbevoDeviceInfoActivity.class);
				else
					intent = new Intent(this,ConfigAddDeviceInfoActivity.class);
				intent.putExtra("SCANRESULT_STR",
						selectedResults.get(0).UID);
				intent.putExtra(
						"ENTERCONFIGWAY_CONFIG_STR",
						4081);
				intent.putExtra(
						"ADDTYPE_CONFIG_STR",
						4081);
				intent.putExtra("hasAdd", true);
				startActivityForResult(intent, 1113);
			} else if (selectedResults.size() > 1) {
				// Each pick is written to search history whether or not it already exists.
				// Existing devices only show a message, and UIDs shorter than 8 characters show a
				// failure toast. The others are named as label, space and the first three UID
				// characters, such as "Nexacam ABC".
				for (int i = 0; i < selectedResults.size(); i++) {
					LanSearchResult result = selectedResults.get(i);
					// The label is read here and then chosen again by model just below.
					String str_shexiangji = getString(R.string.SheXiangJi);
					if (DeviceFeatureFlags.isModel47())
						str_shexiangji = "Nexacam";
					else if(DeviceFeatureFlags.isModel58Alt())
						str_shexiangji = "RD4000";
					else
						str_shexiangji = getString(R.string.SheXiangJi);
					DeviceDb.getInstance().addSearchHistory(result.UID,
							3, 0L, 0L);
					boolean state = DeviceListFragment.findDevice(result.UID) != null;
					if (state) {
						getHelper().showMessage(
								R.string.GaiSheYingJiYiCunZQSRLYGBH);
					} else {
						if(result.UID.length()<8)
						{
							Toast.makeText(this, getText(R.string.SheXiangJiGuanLianShiB).toString(),
									Toast.LENGTH_SHORT).show();
							UbiaApplication.enableFlagW = true;
						}
						else if (result != null && result.UID.length() > 3) {
							if (DeviceListFragment.isLoggedIn()) {
								// In cloud mode the result arrives later in onItemAdded.
								// Only the first successful callback moves on to MainActivity.
								CloudApi.getInstance().addDevice(result.UID, password, str_shexiangji + " " + result.UID.substring(0, 3), 0);
							} else {
								// Local mode stores the device and registers its push tag right
								// away, with no callback.
								DeviceDb.getInstance().addDevice(
										str_shexiangji + " " + result.UID.substring(0, 3),
										result.UID, str_shexiangji + " " + result.UID.substring(0, 3), password, username,
										password, 3, 0, 0,
										0, 0, 0, 1, streamIndex,
										enableAlarm == true ? 1 : 0, 241,
										"", "");
								PushTagManager.getInstance().registerTag(
										result.UID);
								UbiaApplication.enableFlagW = true;
							}
						}

					}
				}
				// In local mode, one toast and one jump to the main screen follow the whole loop;
				// in cloud mode the screen stays open until onItemAdded moves on.
				if (!DeviceListFragment.isLoggedIn()) {
					Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(),
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				Toast.makeText(this, getText(R.string.QingXuanZeXuYaoTianJDSXJSB).toString(),
						Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public  boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through exitPage; every other key also sets enableFlagW before the default
		// handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitPage();
			return true;
		}
		UbiaApplication.enableFlagW = true;
		return super.onKeyDown(keyCode, event);
	}

	private void exitPage() {
		UbiaApplication.enableFlagW = true;
		finish();
	}

	/*
	 * 以下为通过网络搜索设备
	 */
    private WeakReference<WifiManager> wm;

	/**
	 * Clears earlier results, shows the searching hint and starts a new searcher that posts to
	 * searchHandler, so searchHandler has to exist before this is called.
	 */
	private void startSearch() {
		foundResults.clear();
		searching = true;
		suggestText.setText(this.getResources().getString(R.string.ZhengZaiSouSuo));
		suggestText.setVisibility(View.VISIBLE);

		searchTask = new LanSearcher(24220);
		searchTask.startWithHandler(searchHandler);

	}

	SteRefreshLayout refreshLayout;

	/**
	 * A success registers the push tag; a failure shows the error toast for CloudApi.errCode and
	 * leaves the screen open.
	 */
	@Override
	public void onItemAdded(String UID, boolean isSucess) {
		if (isSucess) {

			PushTagManager.getInstance().registerTag(UID);
			UbiaApplication.enableFlagW = true;
			// The first success of a batch already moved on to the main screen.
			if (isFinishing()) return;
			Toast.makeText(AddDeivceIpcLanSearchActivity.this,
					getText(R.string.ChengGongTianJiaSheBei).toString(),
					Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(AddDeivceIpcLanSearchActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
		}

	}

	@Override
	public void onItemRemoved(String UID, boolean isSucess) {
	}

	@Override
	public void onItemUpdated(String UID, boolean isSucess) {
	}

	@Override
	public void onRefresh(boolean isSucess) {
	}

	@Override
	public void onListLoaded(List<DeviceInfo> devList) {

	}

	/**
	 * Gets searcher messages on the thread that built it, which is the main thread because
	 * onCreate creates it, so it can touch views directly.
	 */
	class LanSearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case 17: { // search result
					LanSearchResult result = (LanSearchResult) msg.obj;
					if (result != null) {

						// isCheck marks UIDs the device list already holds; select-all leaves
						// these out of selectedResults.
						if (DeviceListFragment.containsUid2(result.UID)){
							result.isCheck=true;
						}else {
							result.isCheck=false;
						}

						result.iscamera=result.getFgSupportCamera()==1?true:false;
						// Repeats of a UID already in foundResults are not appended, but the steps
						// below still run for them.
						if (!onItemClicked(result.UID)) {
							addResult(result);
						}
						boolean isReg = isUidRegistered(result.UID);

						if (!isReg) {
							DeviceDb.getInstance().addSearchHistory(result.UID, 3, 0L, 0L);
						}
					}
					// Any result entry hides the hint; while the list is still empty, the
					// not-found text is shown.
					searching = false;
					if (foundResults.size() > 0) {
						suggestText.setVisibility(View.GONE);
						deviceList.setVisibility(View.VISIBLE);
					} else {
						suggestText.setText(AddDeivceIpcLanSearchActivity.this.getResources().getString(R.string.WeiJianCeDaoSheXiangJ));
						suggestText.setVisibility(View.VISIBLE);
					}
					break;
				}
				case 2222: { // search stopped
					// When the search stops, every found UID that is not registered is written to
					// search history again.
					for (int i = 0; i < foundResults.size(); i++) {
						LanSearchResult result = foundResults.get(i);
						boolean isReg = isUidRegistered(result.UID);
						if (!isReg) {
							DeviceDb.getInstance().addSearchHistory(result.UID, 3, 0L, 0L);
						}
					}
					break;
				}
				case 18: { // search timed out

					searching = false;
					suggestText.setText(AddDeivceIpcLanSearchActivity.this.getResources().getString(R.string.WeiJianCeDaoSheXiangJ));
					suggestText.setVisibility(View.VISIBLE);
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			}
	}

    /**
     * Reads the model stored under "DEVICE_MODE_STR" plus scanResult; returns true only on the
     * special platform and only for AC43, AC44 or AC45.
     */
    public boolean isAcDevice() {
        if (DeviceFeatureFlags.isPlatformSpecial()) {
            String deviceMode = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + scanResult);
            return !StringUtil.isEmpty(deviceMode) && ("AC43".equals(deviceMode) || "AC44".equals(deviceMode) || "AC45".equals(deviceMode));
        }
        return false;
    }
	
	/**
	 * Appends and then hands the whole list to the adapter to redraw.
	 */
	public void addResult(LanSearchResult result) {
		foundResults.add(result);
		adapter.setItems(foundResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the configuration screen ends with 1114, that result and its data go back to this
		// screen's caller and this screen closes.
		if (1113 == requestCode&& 1114 == resultCode) {
			setResult(resultCode, data);
			finish();
		}
	}



	/**
	 * Returns true when foundResults already holds this UID; the match is exact and
	 * case-sensitive, and it serves as the duplicate check for new results.
	 */
	boolean onItemClicked(String uid){
		Iterator<LanSearchResult> sdIterator = foundResults.iterator();
		while (sdIterator.hasNext()) {
			LanSearchResult sd = sdIterator.next();
			if(sd.UID.equals(uid)){
				return true;
			}

		}
		return false;
	}
	@Override
	protected void onDestroy() {
		// Unregistered found UIDs go to search history once more, then the searcher is stopped if
		// startSearch created one.
		Iterator<LanSearchResult> sdIterator = foundResults.iterator();
		while (sdIterator.hasNext()) {
			LanSearchResult sd = sdIterator.next();
			if(!isUidRegistered(sd.UID)){
				DeviceDb.getInstance().addSearchHistory(sd.UID,	3, 0L, 0L);
			}
		}
		if(searchTask!=null)
		searchTask.stop();
		super.onDestroy();
	}

	/**
	 * Does a linear, case-sensitive scan of DeviceListFragment.selectedDevices for the UID.
	 */
	private boolean isUidRegistered(String UID) {
		boolean isReg = false;
		for (int j = 0; j < DeviceListFragment.selectedDevices
				.size(); j++) {
			String checkUid = DeviceListFragment.selectedDevices
					.get(j).deviceUid;
			if (checkUid.equals(UID)) {
				isReg = true;
				break;
			}

		}
		return isReg;
	}
}
