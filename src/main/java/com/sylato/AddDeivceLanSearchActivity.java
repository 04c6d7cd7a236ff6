/*
 * Searches the local network for devices through LanNvrSearcher and lets the user pick which of
 * them to add. The searcher and the list adapter both post to SearchHandler: message 17 carries
 * one result, which is kept only if its UID is 20 characters long and not yet listed; 18 means
 * nothing was found; 2009 reports how many rows are selected, which drives the select-all icon.
 * The finish button sends a single selection to a configuration screen under request 1113. Several
 * selections are instead added straight away, to the cloud through CloudApi when logged in
 * (finished in onItemAdded) or to DeviceDb otherwise, and the screen returns result 1114 with
 * "db_id". On destroy, found UIDs that are not bound are written to search history and the
 * searcher is stopped.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.adapter.DeviceListAdapter2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.callback.ListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.LanNvrSearcher;
import com.sylato.util.StringUtil;
import com.sylato.util.WifiAdmin;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.ConfigAddVelbevoDeviceInfoActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class AddDeivceLanSearchActivity extends BaseActivity implements ListCallback, OnClickListener {

    private static String  logTag = "AddDeivceLanSearchActivity";

    private WifiAdmin      wifiInfo;
    private WifiManager    wifiManager;
    /**
     * Created in startSearch; right_image reuses it to search again and onDestroy stops it.
     */
    LanNvrSearcher          lanSearcher;
    private String         username       = "admin";
    private String         password       = "admin";
	private TextView wifiNameView;
    private ListView       deviceListView;
    private TextView       suggestText;
    private ImageView backButton;
    private ImageView rightImage;
    private TextView titleView;
    private DeviceListAdapter2 deviceAdapter;
    private SearchHandler      searchHandler;
    /**
     * True while a search is running, so right_image does not start a second one.
     */
    private boolean            searching      = false;
    /**
     * Holds the id of the last local DeviceDb insert; it is returned to the caller as "db_id".
     */
    private long               dbId;

    private LinearLayout base_list_tips;
    /**
     * Toggled by select_all_rel and also set by handler message 2009, so the icon follows
     * row-level selection.
     */
    private boolean              allSelected;

    private int                  enterConfigWay;
    private int                  addType;

    private ImageView selectImage;

    /**
     * Same value as the handler's selection-count case.
     */
    private final int            selectStateMsg = 2009;

    /**
     * Filled by select-all here and possibly by the adapter, which receives the handler. The
     * finish button acts on its contents.
     */
    public List<LanSerchNVRResult>   selectedDevices  = new ArrayList<LanSerchNVRResult>();

    /**
     * Holds only search results with a 20-character UID, each UID listed once.
     */
    private List<LanSerchNVRResult> foundDevices = new ArrayList<LanSerchNVRResult>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_device_lan_search);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        wifiInfo = new WifiAdmin(AddDeivceLanSearchActivity.this);
        searchHandler = new SearchHandler();
        // Both extras default to -1 when absent; select_finish maps an absent add type to 177.
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        initViews();
        startSearch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen receives CloudApi add callbacks (onItemAdded) only when the user is logged
        // in.
        if (DeviceListFragment.isLoggedIn()) {
            CloudApi.getInstance().setDeviceListener(this);
        }

        // With Wi-Fi disabled the SSID label is hidden and the method returns early, so the
        // delayed 2222 message is never posted.
        if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
        	wifiNameView.setVisibility(View.GONE);
        	return;
        }
        else {
            wifiInfo = new WifiAdmin(AddDeivceLanSearchActivity.this);
            if (wifiInfo !=null && (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)
                     && wifiInfo.getCurrentSsid().length() > 1) {
                wifiNameView.setVisibility(View.VISIBLE);
                String name=getString(R.string.Wi_Fi)+wifiInfo.getCurrentSsid();
                wifiNameView.setText(name);
            }
        }

        searchHandler.sendEmptyMessageDelayed(2222, 3000);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        rightImage = (ImageView) findViewById(R.id.right_image);
        wifiNameView = (TextView) findViewById(R.id.add_camera_wifi_name);
        suggestText = (TextView) findViewById(R.id.data_suggest_tv);
        deviceListView = (ListView) findViewById(R.id.lv_deivce_list);
        titleView.setText(this.getResources().getString(R.string.JuYuWangSouSuoTianJ));
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE);

        findViewById(R.id.left_ll).setOnClickListener(this);
        // Both lines register the same listener on the same view, which has the same effect as one
        // call.
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.select_finish).setOnClickListener(this);
        if (DeviceFeatureFlags.isModelSetD2()) {
            findViewById(R.id.select_finish).setBackgroundResource(R.drawable.selector_velbevo_btn);
            ((Button) findViewById(R.id.select_finish)).setTextColor(getResources().getColor(R.color.white));
        }

        base_list_tips = (LinearLayout) findViewById(R.id.list_tips);
        selectImage = (ImageView) findViewById(R.id.select_imgs);
        findViewById(R.id.select_all_rel).setOnClickListener(this);
        deviceAdapter = new DeviceListAdapter2(AddDeivceLanSearchActivity.this, searchHandler);
        deviceListView.setVisibility(View.VISIBLE);
        deviceListView.setAdapter(deviceAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_all_rel:
                // Clears the selection first, so select-all rebuilds it from foundDevices instead
                // of adding to earlier picks.
                selectedDevices.clear();
                allSelected = !allSelected;
                if (allSelected) {
                    selectImage.setImageResource(R.drawable.guide_btn_choose);
                    for (LanSerchNVRResult camera : foundDevices) {
                        camera.isSelect = true;
                        // Every row is marked selected, but rows whose isCheck flag was set by
                        // containsUid2 during the search are not added to the set that gets
                        // submitted.
                        if (!camera.isCheck)
                            selectedDevices.add(camera);
                    }
                } else {
                    selectImage.setImageResource(R.drawable.guide_btn_choose_un);
                    for (LanSerchNVRResult camera : foundDevices) {
                        camera.isSelect = false;
                    }
                    selectedDevices.removeAll(foundDevices);
                }
                // The adapter is refreshed with the same list so that the changed isSelect flags
                // show.
                deviceAdapter.setDevices(foundDevices);
                break;
            case R.id.select_finish:
                //选择一个
                //选择多个
                //直接返回
                if (selectedDevices.size() == 1) {
                    Intent intent = null;
                    // The model flag picks which configuration screen handles a single device.
                    // Both screens receive the same extras.
                    if (DeviceFeatureFlags.isModelSetY()) {
                        intent = new Intent(this, ConfigAddVelbevoDeviceInfoActivity.class);
                    } else {
                        intent = new Intent(this,  ConfigAddDeviceInfoActivity.class);
                    }
                    Bundle b = new Bundle();
                    LanSerchNVRResult result = selectedDevices.get(0);
                    // Configuration way 241 and hasAdd=true go in the bundle, while the UID and
                    // add type go directly on the intent; putExtras merges the two.
                    b.putInt("ENTERCONFIGWAY_CONFIG_STR", 241);
                    b.putBoolean("hasAdd",true);
            		intent.putExtra("SCANRESULT_STR", result.UID);
            		b.putSerializable("deviceInfo2",result);
                    // -1 means the caller passed no add type, so 177 is used as the default.
                    if (addType == -1) {
                        intent.putExtra("ADDTYPE_CONFIG_STR", 177);
                    } else {
                        intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                    }
                    intent.putExtras(b);
                    startActivityForResult(intent, 1113);
                } else if (selectedDevices.size() > 1) {
                    for (int i = 0; i < selectedDevices.size(); i++) {
                        LanSerchNVRResult devieResult = selectedDevices.get(i);
                        boolean flag = false;
                        for (DeviceInfo di : DeviceListFragment.allDevices) {
                            // Compared ignoring case against every device already in the main
                            // list. Matches get a toast and are skipped, while the rest of the
                            // batch continues.
                            if (devieResult.UID.equalsIgnoreCase(di.deviceUid)) {
                                flag = true;
                                break;
                            }
                        }

                        if (flag) {
                            getHelper().showToast(R.string.GaiSheYingJiYiCunZQSRLYGBH);
                            continue;
                        } else {
                            // Every entry in foundDevices has a 20-character UID, so taking the
                            // first 3 characters is always possible for rows from the search.
                            // Example: UID "ABC..." gives the name string followed by " ABC".
                            String deviceName = getString(R.string.LuXiangJi) + " " + devieResult.UID.substring(0, 3);
                            UbiaApplication.enableFlagW = true;
                            if(DeviceListFragment.isLoggedIn()) {
                                // Each cloud add only starts a request here; the outcome arrives
                                // in onItemAdded.
                                CloudApi.getInstance().addDevice(devieResult.UID, password, deviceName, 1);
                            } else {
                                // 设备缓存到数据库
                                dbId = DeviceDb.getInstance().addDevice(deviceName, devieResult.UID,"admin","admin",
                                        "admin", "admin", 3, 0, 0, 0, devieResult.getFgSupportApMode(), 4, 0, 0, 0, 4, "", "");
                                MiPushClient.setUserAccount(this,
                                        StringUtil.toPushAccount(devieResult.UID), null);

                            }

                        }
                    }
                    // A logged-in batch is finished by the onItemAdded callback rather than here.
                    if (!DeviceListFragment.isLoggedIn()) {
                        // This branch runs whenever the user is not logged in, even if every
                        // selected UID was skipped as a duplicate; dbId then keeps its previous
                        // value (0 if nothing was inserted).
                        Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                        Intent data = new Intent();
                        data.putExtra("db_id", dbId);
                        this.setResult(1114, data);
                        this.finish();
                    }
                }
                else {
                    Toast.makeText(this, getText(R.string.QingXuanZeXuYaoTianJDLXJSB).toString(), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.left_ll:
                exitPage();
                break;

            case R.id.right_image:
                // Starts another search only when none is running. The Wi-Fi label is refreshed
                // either way.
                if (searching == false) {
                    searching = true;
                    lanSearcher.start6();
                }

                if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                	wifiNameView.setVisibility(View.GONE);
                }
                else {
                    wifiInfo = new WifiAdmin(AddDeivceLanSearchActivity.this);
                    // Unlike onResume, the SSID length is not checked here before it is shown.
                    if (wifiInfo !=null && (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED)) {
                        wifiNameView.setVisibility(View.VISIBLE);
                        String name=getString(R.string.Wi_Fi)+wifiInfo.getCurrentSsid();
                        wifiNameView.setText(name);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed and routed through exitPage. Every other key also sets the same
        // application flag before default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	exitPage();
            return true;
        }
        else {
            UbiaApplication.enableFlagW = true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void exitPage(){
        // The flag is set on each exit path from this screen (back button, back key, batch add).
        UbiaApplication.enableFlagW = true;
        this.finish();
    }
    private void startSearch() {
        // Clears earlier results, so a fresh search does not mix in old rows.
        foundDevices.clear();
        searching = true;
        suggestText.setText(this.getResources().getString(R.string.ZhengZaiSouSuo));
        suggestText.setVisibility(View.VISIBLE);
        lanSearcher = new LanNvrSearcher(34228);
        // Results come back asynchronously as messages 17 and 18 on searchHandler.
        lanSearcher.startWithHandler(searchHandler);

    }

    @Override
    public void onListLoaded(List<DeviceInfo> response) {

    }

    @Override
    public void onItemUpdated(String uid, boolean isOK) {

    }

    @Override
    public void onItemAdded(String uid, boolean isOk) {

        // With several cloud adds, the first successful callback finishes the screen. A failed add
        // shows the error for CloudApi.errCode and keeps the screen open.
        if (isOk) {
            MiPushClient.setUserAccount(this,
                    StringUtil.toPushAccount(uid), null);
            Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
            Intent data = new Intent();
            // dbId is only set by local inserts, so on this cloud path it keeps its earlier value.
            data.putExtra("db_id", dbId);
            this.setResult(1114, data);
            finish();
        }
        else {
        	UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
        }

    }
   
    @Override
    public void onRefresh(boolean isOk) {
    }

    @Override
    public void onItemRemoved(String uid, boolean isOk) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results 18 and 1114 are both forwarded unchanged to this screen's caller, which then
        // closes.
        if (18 == requestCode && 18 == resultCode) {
            this.setResult(resultCode, data);
            finish();
        }
        if(requestCode==1113 && resultCode==1114){
            this.setResult(resultCode, data);
            finish();
        }
    }



    class SearchHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // One search result. isCheck records whether the UID is already known to the main
            // list; it is checked before the duplicate and length filters.
            case 17:
                AppLog.logDebugAt("deviceinfo","Search device in lan -- End. listSize = "+foundDevices.size());

                LanSerchNVRResult mLanSearchResult = (LanSerchNVRResult) msg.obj;
                if (mLanSearchResult != null) {
                    AppLog.logDebugAt("deviceinfo","Search device in lan mLanSearchResult= "+mLanSearchResult.UID+"==============");
                	mLanSearchResult.isCheck = DeviceListFragment.containsUid2(mLanSearchResult.UID);	
                    // Duplicates within this search are rejected with an exact, case-sensitive
                    // match. Empty UIDs and UIDs not exactly 20 characters are dropped too.
                    if (!onItemClicked(mLanSearchResult.UID)) {
                        if (!StringUtil.isEmpty(mLanSearchResult.UID)) {
                            if (mLanSearchResult.UID.length() == 20) {
                                foundDevices.add(mLanSearchResult);
                            }
                        }
                    }
                }
                // Each result clears the searching flag, so right_image can start a new search
                // after the first result.
                searching = false;

                // The list replaces the hint only once at least one device is kept; otherwise the
                // not-found hint stays.
                if (foundDevices.size() > 0) {
                    deviceAdapter.setDevices(foundDevices);
                    suggestText.setVisibility(View.GONE);
                    deviceListView.setVisibility(View.VISIBLE);

                }
                else {
                    suggestText.setText(AddDeivceLanSearchActivity.this.getResources().getString(R.string.WeiJianCeDaoSheXiangJ));
                    suggestText.setVisibility(View.VISIBLE);
                }

                break;
            case 18://结束 搜索不到
                searching = false;
                suggestText.setText(AddDeivceLanSearchActivity.this.getResources().getString(R.string.WeiJianCeDaoSheXiangJ));
                suggestText.setVisibility(View.VISIBLE);
                break;
            case 2009:
                // msg.obj must be an Integer count of selected rows. Example: with 3 found
                // devices, a count of 3 sets the select-all icon and a count of 2 clears it.
                int size = (Integer) msg.obj;
                if (foundDevices.size() == size) {
                    allSelected = true;
                    selectImage.setImageResource(R.drawable.guide_btn_choose);
                }
                else {
                    allSelected = false;
                    selectImage.setImageResource(R.drawable.guide_btn_choose_un);
                }
                break;
            case 2222:
                break;
            default:
                break;
            }

            super.handleMessage(msg);
        }

    }

    /**
     * Checks only the current search results, not the saved device list, using exact string
     * equality.
     */
    boolean onItemClicked(String uid) {
        boolean flag = false;
        for (int i = 0; i < foundDevices.size(); i++) {
            if (foundDevices.get(i).UID.equals(uid)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        for (LanSerchNVRResult deviceInfo : foundDevices) {
        	// Found devices whose UID is not in DeviceListFragment.selectedDevices are saved to
        	// search history before the searcher is stopped.
        	boolean isBound=isUidBound(deviceInfo.UID);
        	if(!isBound){
             DeviceDb.getInstance().addSearchHistory(deviceInfo.UID, 3, 0L, 0L);
        	} 
        }
        if (lanSearcher != null) {
            lanSearcher.stop();
        }
        super.onDestroy();
    }
    
    /**
     * Compares against DeviceListFragment.selectedDevices with case-sensitive equals and stops at
     * the first match.
     */
    private boolean isUidBound(String Uid){
    	boolean isFound=false;
    	for(DeviceInfo deviceInfo:DeviceListFragment.selectedDevices){
    		if(deviceInfo.deviceUid.equals(Uid)){
    			isFound=true;
    	    	break;
    		}
    	}
    	return isFound;
    }
}
