/*
 * Walks the user through joining a device's access-point Wi-Fi, whose SSID contains "IPC_", and
 * then either opens the device Wi-Fi list screen or runs a LAN search to add the device directly.
 * onCreate registers a connectivity receiver. onResume and that receiver call
 * updateConnectionState, which sets the shared `connected` flag and derives gatewayIp. The next
 * button reads `connected` to choose between the system Wi-Fi settings and
 * keerperApDeviceWifiListActivity. The direct option creates LanSearchHandler and starts
 * LanSearcher; each found device is recorded in DeviceDb search history, and the first collected
 * UID opens ConfigAddDeviceInfoActivity. A 1114 result for request 1113 is passed to the caller
 * and the activity finishes.
 */
package com.sylato.keeperap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.PermissionHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.WifiAdmin;
import com.sylato.util.LanSearcher;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.ysee.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import object.p2pipcam.data.ApState;

public class KeerperApConnectActivity extends BaseActivity implements View.OnClickListener{
    private AnimationDrawable animation;
    private ImageView animImage;
    private int ipAddress;
    private RelativeLayout titleLayout;
    private View titleLine;
    private ImageView backButton;
    private TextView titleView;
    private TextView nextButton;
    private LinearLayout tipLayout;
    private TextView subTitleView;
    private TextView statusView;
    private RelativeLayout directLayout;
    private WifiInfo wifiInfo;
    private TextView directTipView;
    private View directLine;

    /**
     * UIDs found by the LAN search, kept in arrival order; startLanSearch empties it, and the
     * handler hands on the UID of the first entry.
     */
    private List<LanSearchResult> searchResults = new ArrayList<>();
    private LanSearchHandler searchHandler;

    /**
     * Built with the no-argument Handler constructor inside onClick, so it is bound to the main
     * thread's Looper and its messages may touch views and searchResults directly.
     */
    class LanSearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:
                    AppLog.logDebugAt("deviceinfo","Search device in lan -- End. listSize = " + searchResults.size());

                    // msg.obj must hold a LanSearchResult; a null result ends this message without
                    // changing the list or the database.
                    LanSearchResult mLanSearchResult = (LanSearchResult) msg.obj;

                    if (mLanSearchResult == null)
                        break;

                    AppLog.logDebugAt("deviceinfo","Search device in lan mLanSearchResult= " + mLanSearchResult.UID+"==============");
                    // isCheck comes from DeviceListFragment.containsUid2, and iscamera is true
                    // only when getFgSupportCamera returns exactly 1.
                    mLanSearchResult.isCheck=DeviceListFragment.containsUid2(mLanSearchResult.UID);
                    mLanSearchResult.iscamera = mLanSearchResult.getFgSupportCamera()==1?true:false;

                    // onItemClicked is used here as a duplicate test, so repeated replies from one
                    // UID are added only once.
                    if (!onItemClicked(mLanSearchResult.UID)) {
                        searchResults.add(mLanSearchResult);
                    }
                    // A search-history row is written only for UIDs missing from
                    // DeviceListFragment.selectedDevices; the comparison ignores case.
                    if (!isDeviceAdded(mLanSearchResult.UID)) {
                        DeviceDb.getInstance().addSearchHistory(mLanSearchResult.UID, 3, 0L, 0L);
                    }
                    // After any non-null result the list holds at least one entry. Every collected
                    // UID not yet added is then recorded, the searcher is stopped, and the
                    // add-device screen opens for the first UID. It uses request 1113 so that
                    // onActivityResult can forward its outcome.
                    if (searchResults.size() > 0) {
                        for (LanSearchResult mLanSearchResultItem : searchResults) {
                            if (!isDeviceAdded(mLanSearchResultItem.UID)) {
                                DeviceDb.getInstance().addSearchHistory(mLanSearchResultItem.UID, 3, 0L, 0L);
                            }
                        }
                        if (lanSearcher != null) {
                            lanSearcher.stop();
                        }
                        Intent intent;
                        intent = new Intent(KeerperApConnectActivity.this, ConfigAddDeviceInfoActivity.class);
                        intent.putExtra("SCANRESULT_STR", searchResults.get(0).UID);
                        intent.putExtra("hasAdd", true);
                        startActivityForResult(intent, 1113);
                    }


                    break;
                case 2222:// 搜索结束
                    // Only records history for collected UIDs that are not yet in the selected
                    // device list; no screen is opened on this path.
                    for (int i = 0; i < searchResults.size(); i++) {
                        LanSearchResult result = searchResults.get(i);
                        if (!isDeviceAdded(result.UID)) {
                            DeviceDb.getInstance().addSearchHistory(result.UID, 3, 0L, 0L);
                        }
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    }
    private LanSearcher lanSearcher;
    /**
     * Each call replaces lanSearcher with a new instance. searchHandler must already exist, which
     * the direct_ll click ensures by creating it just before this call.
     */
    private void startLanSearch() {
        searchResults.clear();
        lanSearcher = new LanSearcher(24220);
        lanSearcher.startWithHandler(searchHandler);
    }


    private WeakReference<WifiManager> wifiManagerRef;



    private String currentSsid;
    private String ssid;
    private ProfileStore deviceManager;
    private String gatewayIp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keerperap_connect_activity);
        // The IP passed by the caller, or -1 when it is absent; this screen only forwards it to
        // the Wi-Fi list screen.
        ipAddress = getIntent().getIntExtra("INT_IP_STR", -1);

        // Registered here and unregistered in onDestroy, so the receiver is active for the
        // activity's whole lifetime.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);// 为当前Activity注册广播接收者

        // Must run after setContentView because it looks up views; it also sets the `animation`
        // field that onClick, onResume and the receiver use.
        initViews();
    }

    private boolean connected;
    private IntentFilter intentFilter;
    private boolean wasConnected;
    /**
     * Stays true until the next button is first tapped; while it is true the receiver ignores
     * every broadcast.
     */
    private boolean firstCheck=true;

    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_father);
        if (!DeviceFeatureFlags.isModel40())
            titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        titleLine = findViewById(R.id.title_line);
        titleLine.setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.APLianJie));
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        nextButton = (TextView) findViewById(R.id.camera_reset_next);
        nextButton.setOnClickListener(this);
        tipLayout = (LinearLayout) findViewById(R.id.tv_ll);
        subTitleView = (TextView) findViewById(R.id.tv22);
        statusView = (TextView) findViewById(R.id.tv23);
        directTipView = (TextView) findViewById(R.id.direct_tv);
        directLine = findViewById(R.id.view_line);
        // Measures the direct tip text so the line below it can be given the same width, making it
        // an underline exactly as wide as the text.
        TextPaint paint = directTipView.getPaint();// 得到TextView的画笔，准确的说是获得TextView的文字的相关属性
        int textWidth = (int) Layout.getDesiredWidth(directTipView.getText().toString(), 0, directTipView.getText().length(), paint);// 得到TextView中文字的宽度
        // The line is textWidth pixels wide and 3 pixels high, centred horizontally at the bottom
        // of its parent.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(textWidth, 3);
        p.addRule(RelativeLayout.CENTER_HORIZONTAL);
        p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        directLine.setLayoutParams(p);

        directLayout = (RelativeLayout) findViewById(R.id.direct_ll);
        directLayout.setOnClickListener(this);
        animImage = (ImageView) findViewById(R.id.tip_bg_iv3);
        animImage.setBackgroundResource(R.drawable.keeper_wifi_connect_anim);
        animation = (AnimationDrawable) animImage.getBackground();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }
    /**
     * Case-insensitive linear scan of the static DeviceListFragment.selectedDevices list.
     */
    private boolean isDeviceAdded(String deviceId) {
        for (int index = 0; index < DeviceListFragment.selectedDevices.size(); index++) {
            if (DeviceListFragment.selectedDevices.get(index).uid.equalsIgnoreCase(deviceId))
                return true;
        }
        return false;
    }

    /**
     * Exact, case-sensitive UID match in searchResults; the handler uses it as its duplicate
     * check.
     */
    boolean onItemClicked(String id) {
        boolean ret = false;
        Iterator<LanSearchResult> it = searchResults.iterator();
        while (it.hasNext()) {
            LanSearchResult result = it.next();
            if (result.UID.equals(id)) {
                ret = true;
                break;
            }
        }
        return ret;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.camera_reset_next:
                // The first tap enables the connectivity receiver.
                firstCheck=false;
                // Not yet on the device network, so the hint animation starts and the system Wi-Fi
                // settings open; onResume checks the state again on return.
                if (!connected) {
                    if (!animation.isRunning()) {
                        animation.start();
                    }
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                } else {
                    // Connected, so the IP from the caller and the gatewayIp computed by
                    // updateConnectionState are passed on.
                    Intent intent = new Intent(KeerperApConnectActivity.this, keerperApDeviceWifiListActivity.class);
                    intent.putExtra("INT_IP_STR", ipAddress);
                    intent.putExtra("STR_IP_STR", gatewayIp);
                    startActivityForResult(intent, 1113);
                }

                break;
            case R.id.direct_ll:
                wifiManagerRef = new WeakReference<>((WifiManager) getSystemService(WIFI_SERVICE));
                wifiInfo = wifiManagerRef.get().getConnectionInfo();
                // The handler has to exist before startLanSearch passes it to the searcher.
                searchHandler = new LanSearchHandler();
                startLanSearch();
                break;
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on every resume, including the return from the system Wi-Fi settings.
        connected = updateConnectionState();
        if (connected) {
            if (animation.isRunning()) {
                animation.stop();
            }

            // setBackgroundResource replaces the drawable, so `animation` is fetched again before
            // it is started.
            animImage.setBackgroundResource(R.drawable.keerper_wifi_connect_anim2);
            animation = (AnimationDrawable) animImage.getBackground();
            if (!animation.isRunning()) {
                animation.start();
            }
            nextButton.setText(R.string.SheBeiLianJieHuLianW);
            tipLayout.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            statusView.setText(R.string.VelbeVoJieSheBeiWiFi);
            directLayout.setVisibility(View.VISIBLE);
        } else {
            // When not connected only the button text changes; the earlier hint layout stays
            // visible.
            nextButton.setText(R.string.QianWangSheZhiJieMianLJSB);
        }

    }
    /**
     * Returns true only when Wi-Fi is on, the SSID contains "IPC_", and neither of the first two
     * address octets is zero. In that case it also stores the SSID in ApState.ssid and sets
     * gatewayIp.
     */
    public boolean updateConnectionState() {
        boolean ret = false;

        WifiAdmin admin = new WifiAdmin(this);
        currentSsid = admin.getCurrentSsid();
        // An SSID containing "unknown" while Wi-Fi is on triggers a PermissionHelper request with
        // code 3; the check carries on regardless.
        if (admin.isWifiEnabled() && currentSsid.contains("unknown")) {
            PermissionHelper.requestPermission(this, 3);
        }

        if (!currentSsid.contains("IPC_") || !admin.isWifiEnabled()) {
            ret = false;
        } else {
            ApState.ssid = currentSsid;
            deviceManager = ProfileStore.getInstance();
            if (!admin.isWifiEnabled()) {
                ToastDialogUtil.showToast(this, ""+getString(R.string.ShouJiHaiWeiLianShangWIFIQXLJWIFI));
                ret = false;
            } else {
                currentSsid = admin.getCurrentSsid();
                admin.scanNetworksWithContext();
                admin.getConfiguredNetworks();

                int ipAdressInt = admin.getIpAddressOrZero();
                int octet1 = ipAdressInt & 0xFF;
                int octet2 = ipAdressInt >> 8 & 0xFF;
                int octet3 = ipAdressInt >> 16 & 0xFF;

                // A zero in either of the first two octets, as happens when the result is 0, is
                // treated as still connecting: a toast is shown and false is returned.
                if (octet2 == 0 || octet1 == 0) {
                    ret = false;
                    ToastDialogUtil.showToast(this, ""+getString(R.string.LianJieZhong));
                } else {
                    // the device gateway is taken as .1 in the phone's current subnet
                    this.gatewayIp = (octet1 & 0xFF) + "."
                            + (octet2 & 0xFF) + "."
                            + (octet3 & 0xFF) + ".1";

                    ret = true;
                }
            }
        }

        return ret;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens use request 1113. A 1114 result is passed up to this activity's
        // caller with the same data, and this screen closes.
        if (resultCode == 1114 && requestCode == 1113) {
            setResult(1114, data);
            finish();
        }
    }
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                WifiAdmin admin = new WifiAdmin(KeerperApConnectActivity.this);
                NetworkInfo info = connectMgr.getActiveNetworkInfo();
                ssid = admin.getCurrentSsid();
                // Skips the broadcast when the SSID is null or at most two characters long, and
                // before the user has tapped next.
                if (ssid == null || ssid.length() <= 2 ||  firstCheck) {
                    return;
                }
                if (info != null) {
                    if (info.isConnected()) {
                        wasConnected = true;

                        // Joined some other network: a failure message is shown and the
                        // direct-search option is hidden.
                        if (!ssid.contains("IPC_")) {
                            nextButton.setText(R.string.QianWangSheZhiJieMianLJSB);
                            tipLayout.setVisibility(View.GONE);
                            statusView.setVisibility(View.VISIBLE);
                            statusView.setText(R.string.WeiChengGongLianJieSheBIPC_RDWiFiQZXLJSBWiFi);
                            directLayout.setVisibility(View.GONE);

                        } else {
                            if (animation.isRunning()) {
                                animation.stop();
                            }
                            animImage.setBackgroundResource(R.drawable.keerper_wifi_connect_anim2);
                            animation = (AnimationDrawable) animImage.getBackground();
                            if (!animation.isRunning()) {
                                animation.start();
                            }
                            nextButton.setText(R.string.SheBeiLianJieHuLianW);
                            tipLayout.setVisibility(View.GONE);
                            statusView.setVisibility(View.VISIBLE);
                            statusView.setText(R.string.VelbeVoJieSheBeiWiFi);
                            directLayout.setVisibility(View.VISIBLE);
                            // Recomputed so that a later next tap uses an up-to-date `connected`
                            // flag and gatewayIp.
                            connected = updateConnectionState();

                        }
                    } else {
                        // An active network that is not yet connected is shown as connecting, and
                        // both flags are cleared.
                        statusView.setText(R.string.LianJieZhong);
                        connected = false;
                        wasConnected = false;
                    }
                } else {
                    // No active network at all; `connected` is left as it was.
                    statusView.setText(R.string.LianJieZhong);
                    if (wasConnected) {
                        wasConnected = false;
                    }
                }
            }
        }
    };
}
