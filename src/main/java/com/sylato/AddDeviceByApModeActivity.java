/*
 * Joins the phone to a camera's own Wi-Fi hotspot and then hands off to the next add-device step.
 * onCreate builds the hotspot name from "IPC_" and a three-character slice of the scanned code,
 * stores the upper-cased result in ApConfig.hotspotName, and arms a 21-second timeout. Each
 * onResume starts a connect attempt, and onPause releases the Wi-Fi helper. On success,
 * fromApModeConfig leads to fast configuration; otherwise the device is written straight to the
 * database when DeviceFeatureFlags.isModel58() holds, or the add-device info screen opens. Child
 * screens report back through request code 1113 and result 1114, and this screen passes that
 * result on to its caller.
 */
package com.sylato;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.callback.UserActionCallback;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.DeviceNameUtil;
import com.sylato.util.DialogManager;
import com.sylato.util.PermissionHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.ConfigAndShowAddDeviceInfoActivity;
import com.velbevo.FastConfigureKeeperCameraActivity;
import com.velbevo.ysee.R;

import java.lang.ref.WeakReference;

import object.p2pipcam.config.ApConfig;
import object.p2pipcam.system.P2PGlobals;
import pl.droidsonroids.gif.GifImageView;

public class AddDeviceByApModeActivity extends BaseActivity implements View.OnClickListener, UserActionCallback {

    /**
     * Read from the intent but replaced by 246 in onCreate, then forwarded to the info screen and
     * stored with a directly added device.
     */
    private int enterConfigWay;
    /**
     * Assigned only in the fromApModeConfig branches, so the info screen started from the other
     * branch receives whatever was set before, initially null.
     */
    private String deviceIp;
    private ImageView statusImage;
    private ProgressBar progressBar;
    private TextView statusText;
    private TextView statusText2;
    private LinearLayout wifiTvLayout;
    private LinearLayout wifiLayout2;
    /**
     * Grows once in onCreate by the subString(0, 3) slice of scanResult; a slice "abc" gives
     * "IPC_abc" here and "IPC_ABC" in ApConfig.hotspotName. The info screen receives this copy,
     * which is not upper-cased.
     */
    private StringBuffer hotDotName = new StringBuffer("IPC_");
    /**
     * Forwarded to the next screens and stored with a directly added device; the connect call
     * itself passes an empty password.
     */
    private String hotDotPassword = "88886666";
    private int addType;
    /**
     * Taken from INT_IP_STR (-1 when absent) and used only as an extra for fast configuration.
     */
    private int ipAddress;
    private String ssid, ssidKey;
    private String scanResult;
    private com.tj24.easywifi.wifi.WifiHelper wifiHelper;
    /**
     * Set true by onResume and cleared by success, pause, hand-off, cancel and the dialog's
     * confirm.
     */
    boolean isConnecting = false;
    boolean isPaused = false;
    /**
     * Failure threshold compared against retryCount in onDisconnected and onConnectFailed; lowered
     * to 4 for one model in onCreate.
     */
    private int maxRetry = 21;
    private int timeoutMs = 5000;
    /**
     * Carries only message 65299, the connection timeout; success, cancel and onDestroy remove it.
     */
    private final ActivityHandler handler = new ActivityHandler(this);
    /**
     * Chooses the success branch: true goes to startFastConfig, false to direct add or the
     * device-list check.
     */
    private boolean fromApModeConfig, lowPowerDevice;
    private boolean defaultLowPower;
    /**
     * Once true, later onResume calls skip the permission request.
     */
    private boolean hasPermission;

    private GifImageView loadingGif;

    /**
     * Keeps showConnectFailDialog from stacking dialogs; each dialog outcome and the Back key
     * clear it.
     */
    boolean isDialogShowing = false;
    /**
     * Counts onConnectFail calls since the last onResume or dialog; onDisconnected and
     * onConnectFailed show the dialog once it reaches maxRetry.
     */
    int retryCount = 0;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset connection state
        isConnecting = false;
        isDialogShowing = false;
        isPaused = false;
        // Drops a pending timeout so the fail dialog cannot be raised for a finished screen.
        handler.removeMessages(65299);
    }
    
    private void setupTitleBar() {
        ImageView backImage = (ImageView)findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.SheBeiWI_FIPD);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velbevo_camera_connect_activity);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        // This fixed value, not the intent extra, is what later gets forwarded and stored.
        enterConfigWay = 246;
        
        lowPowerDevice = getIntent().getBooleanExtra("isLowPowerDevice", defaultLowPower);
        fromApModeConfig = getIntent().getBooleanExtra("isFromApModeCofig", false);
        scanResult = getIntent().getStringExtra("SCANRESULT_STR");
        ipAddress = getIntent().getIntExtra("INT_IP_STR", -1);
        ssid = getIntent().getStringExtra("SSID_STR");
        ssidKey = getIntent().getStringExtra("SSID_KEY_STR2");
        
        setupTitleBar();
        initViews();
        
        // With 4 instead of 21, the fail dialog appears after far fewer counted failures on this
        // model.
        if (DeviceFeatureFlags.isModel53Alt2()) {
            maxRetry = 4;
        }
        // Runs in onCreate, before the first onResume, so startApConnect reads a complete
        // ApConfig.hotspotName.
        hotDotName.append(StringUtil.subString(scanResult, 0, 3));
        ApConfig.hotspotName = hotDotName.toString().toUpperCase();
        wifiHelper = new com.tj24.easywifi.wifi.WifiHelper(this);
        retryCount = 0;
        // Armed once per screen instance and not re-armed on resume, so the 21 seconds count from
        // creation across any visits to Wi-Fi settings.
        Message msg = handler.obtainMessage(65299);
        handler.sendMessageDelayed(msg, 21000);
    }

    /**
     * Resets retryCount so that, after the dialog, maxRetry more failures are needed before it can
     * appear again. Confirm opens the system Wi-Fi settings under request 4081; a later successful
     * connect closes that screen with finishActivity(4081), and returning here runs onResume,
     * which retries.
     */
    public void showConnectFailDialog() {
        if (isDialogShowing || isDestroyed()) return;
        isDialogShowing = true;
        retryCount = 0;
        
        // Posted to the main thread so that callers on any thread can use it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConnectFailStatus();
                
                // Checked again because the screen may be destroyed between posting and running.
                if (!isDestroyed()) {
                    DialogManager.getInstance().showDeviceDeleteDialog(
                        AddDeviceByApModeActivity.this,
                        getString(R.string.LianJieBuShang),
                        getString(R.string.WuFaZiDongLianJieDRDCSSDQHDSBRD),
                        new DialogManager.DialogActionListener() {
                            @Override
                            public void onCancel() {
                                isDialogShowing = false;
                                cancelAndFinish();
                            }
                            
                            @Override
                            public void onConfirm() {
                                isDialogShowing = false;
                                isConnecting = false;
                                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                                startActivityForResult(intent, 4081);
                            }
                            
                            @Override
                            public void onDismiss() {
                                isDialogShowing = false;
                            }
                        }
                   );
                }
            }
        });
    }

    // Helper methods to update UI
    public void hideStatusViews() {
        statusText2.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        statusImage.setVisibility(View.GONE);
    }

    public void showConnectFailStatus() {
        statusImage.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.LianJieReDianShiBai));
        statusImage.setImageResource(DeviceIconRes.getDeviceOfflineIcon());
        if (loadingGif != null) {
            loadingGif.setVisibility(View.GONE);
        }
    }

    public void showSetWifiSuccess() {
        statusImage.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.SheZhiWiFiCG));
        statusImage.setImageResource(DeviceIconRes.getConnectedIcon());
        wifiTvLayout.setVisibility(View.GONE);
        wifiLayout2.setVisibility(View.GONE);
        if (loadingGif != null) {
            loadingGif.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPasswordError() {
    }

    /**
     * Leaves the connecting text plus the Wi-Fi hint layouts visible, with the status image and
     * second line hidden until an outcome is known.
     */
    public void initViews() {
        statusImage = (ImageView) findViewById(R.id.connect_status_img);
        statusText = (TextView) findViewById(R.id.connect_status_tv);
        progressBar = (ProgressBar) findViewById(R.id.connecting_img);
        statusText2 = (TextView) findViewById(R.id.connect_status_tv2);
        statusText.setText(getString(R.string.ZhengZaiLianJieReDianQSH));

        TextView wifiLl2Tv = (TextView) findViewById(R.id.wifi_ll2_tv);
        wifiLl2Tv.setText(R.string.QingJiangShouJiJinLiang);

        statusText.setVisibility(View.VISIBLE);
        hideStatusViews();
        wifiTvLayout = (LinearLayout) findViewById(R.id.wifi_tv_ll);
        wifiTvLayout.setVisibility(View.VISIBLE);
        wifiTvLayout = (LinearLayout) findViewById(R.id.wifi_tv_ll);
        wifiTvLayout.setVisibility(View.VISIBLE);
        wifiLayout2 = (LinearLayout) findViewById(R.id.wifi_ll2);
        wifiLayout2.setVisibility(View.VISIBLE);
        findViewById(R.id.wifi_ll1).setVisibility(View.GONE);
        // A positive icon id selects the GIF animation over the spinner; otherwise loadingGif
        // stays null, which is why the status methods check it.
        int wifiAnimationIcon = DeviceIconRes.getWifiAnimationIcon();
        if (wifiAnimationIcon > 0) {
            progressBar.setVisibility(View.GONE);
            loadingGif = (GifImageView) findViewById(R.id.loading_img_gif);
            loadingGif.setVisibility(View.VISIBLE);
            loadingGif.setImageResource(wifiAnimationIcon);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from each onResume. The connect starts whether or not the permission request (request
     * code 3, only above API 22) succeeds.
     */
    public void startApConnect() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && !hasPermission) {
            hasPermission = PermissionHelper.requestPermission(this, 3);
        } else {
            hasPermission = true;
        }
        // Joins the hotspot named in ApConfig.hotspotName with an empty password; the success
        // callback cancels the timeout and closes any Wi-Fi settings screen opened from the
        // dialog.
        wifiHelper.connect(ApConfig.hotspotName, "", 1, new com.tj24.easywifi.wifi.WifiHelper.ConnectCallback() {
            @Override
            public void onConnectSucess() {
                handler.removeMessages(65299);
                finishActivity(4081);
                isConnecting = false;
                if (fromApModeConfig) {
                    onWifiConnected();
                    // Fixed address of the camera on its own hotspot in this path; onConnected
                    // uses the bssid argument instead.
                    deviceIp = "192.168.88.1";
                    startFastConfig();
                } else {
                    showSetWifiSuccess();
                    onWifiConnected();
                    if (DeviceFeatureFlags.isModel58()) {
                        // Direct add flow for Model58 devices
                        addDeviceDirectly();
                    } else {
                        // Traditional flow - find device
                        checkAndConfig(scanResult);
                    }
                }
            }

            @Override
            public void onConnectFail(String message) {
                // Only counts failures; the fail dialog comes from onDisconnected, onConnectFailed
                // or the timeout.
                retryCount++;
                AppLog.logDebugSimple(retryCount +"  >>>>>>>>>>>>>>>>>onConnectFail");
                if (isConnecting) {
                    int currentRetry = retryCount;
                }
            }
        });
    }

    /**
     * Reports 1114 with an empty Intent, the same code onAddSuccess uses but without its db_id
     * extra.
     */
    public void cancelAndFinish() {
        isConnecting = false;
        handler.removeMessages(65299);
        if (wifiHelper != null) {
            wifiHelper.release();
        }
        setResult(1114, new Intent());
        finish();
    }

    /**
     * A drop alone shows nothing; the dialog appears only once retryCount has reached maxRetry.
     */
    @Override
    public void onDisconnected() {
        if (retryCount >= maxRetry) {
            AppLog.logDebugSimple("showConnectWifiFailDialog");
            showConnectFailDialog();
        }
    }

    // UserActionCallback implementations
    @Override
    public void onSsidNotConfigured() {
    }

    /**
     * Follows the same branches as the success callback in startApConnect, but takes the device
     * address from bssid instead of the fixed hotspot address.
     */
    @Override
    public void onConnected(String ssid, String bssid) {
        finishActivity(4081);
        isConnecting = false;
        if (fromApModeConfig) {
            onWifiConnected();
            this.deviceIp = bssid;
            startFastConfig();
        } else {
            showSetWifiSuccess();
            onWifiConnected();
            if (DeviceFeatureFlags.isModel58()) {
                // Direct add flow for Model58 devices
                addDeviceDirectly();
            } else {
                // Traditional flow - find device
                checkAndConfig(scanResult);
            }
        }
    }

    @Override
    public void onConnectTimeout() {
        ToastDialogUtil.showToast(this, R.string.LianJieChaoShi);
        cancelAndFinish();
    }

    @Override
    public void onConnectFailed() {
        if (retryCount >= maxRetry) {
            AppLog.logDebugSimple("showConnectWifiFailDialog");
            showConnectFailDialog();
        }
    }

    public void onWifiConnected() {
        // Intentionally empty implementation
    }

    /**
     * Leaving the foreground stops the connect attempt but keeps this screen, so it resumes after
     * Wi-Fi settings or a permission prompt.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isPaused = true;
    }

    /**
     * Releasing the helper stops the current attempt; onResume starts a fresh one with retryCount
     * back at 0.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
        isConnecting = false;
        if (wifiHelper != null) {
            wifiHelper.release();
        }
    }

    /**
     * Every return to the foreground, including back from Wi-Fi settings or a permission prompt,
     * restarts the connect attempt from zero failures.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        retryCount = 0;
        isConnecting = true;
        startApConnect();
    }

    /**
     * Passes the home Wi-Fi credentials and the camera address to fast configuration with config
     * way 242 and security mode 2; request 1113 brings its result back to onActivityResult.
     */
    private void startFastConfig() {
        Intent intent = new Intent(this, FastConfigureKeeperCameraActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        intent.putExtra("SSID_STR", ssid);
        intent.putExtra("SSID_KEY_STR2", ssidKey);
        intent.putExtra("INT_IP_STR", ipAddress);
        intent.putExtra("STR_IP_STR", deviceIp);
        intent.putExtra("SECURITY_MODE", 2);
        intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
        intent.putExtra("ADDTYPE_CONFIG_STR", addType);
        intent.putExtra("SCANRESULT_STR", scanResult);
        intent.putExtra("hotDotPassWord", hotDotPassword);
        overridePendingTransition(0, 0);
        startActivityForResult(intent, 1113);
        isConnecting = false;
    }

    /**
     * An empty scanResult does nothing. A scan result that matches a known deviceUid also does
     * nothing, and any other opens the info screen. The return value is false in every case.
     */
    private boolean checkAndConfig(String scanResult) {
        if (StringUtil.isEmpty(scanResult)) {
            return false;
        }
        // Search in device list
        boolean found = false;
        for (DeviceInfo device : DeviceListFragment.allDevices) {
            // Case-insensitive match against each known device's deviceUid; a match stops the flow
            // silently.
            if (scanResult.equalsIgnoreCase(device.deviceUid)) {
                found = true;
                break;
            }
        }
        if (!found) {
            onItemClicked(scanResult);
        }
        return false;
    }

    public void onItemClicked(String scanResult) {
        // exitScreen finishes this screen before the child is started for a result.
        exitScreen();
        isConnecting = false;
        Intent intent = new Intent();
        // The screen class depends on the model set, but both receive the same extras, including
        // the default password "admin".
        if(DeviceFeatureFlags.isModelSetY()) {
            intent.setClass(this, ConfigAndShowAddDeviceInfoActivity.class);
        }else {
            intent.setClass(this, ConfigAddDeviceInfoActivity.class);
        }
        intent.putExtra("hotDotName", hotDotName.toString());
        intent.putExtra("hotDotPassWord", hotDotPassword);
        intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
        intent.putExtra("SCANRESULT_STR", scanResult);
        intent.putExtra("selectPWD", "admin");
        intent.putExtra("isOne", true);
        intent.putExtra("STR_IP_STR", deviceIp);
        intent.putExtra("ADDTYPE_CONFIG_STR", addType);
        startActivityForResult(intent, 1113);
    }

    /**
     * Adds device directly without device list search.
     */
    private void addDeviceDirectly() {
        // Check if device already exists
        boolean exists = DeviceListFragment.findDevice(StringUtil.toDeviceUid(scanResult)) != null;
        // An already-known device ends the flow with result 1114 after a message, and nothing is
        // written.
        if (exists) {
            getHelper().showMessage(R.string.GaiSheYingJiYiCunZQSRLYGBH);
            setResult(1114, new Intent());
            finish();
            return;
        }

        DeviceIconRes.deviceId = scanResult;
        String deviceName = buildHotDotName(DeviceIconRes.getModelSuffix());

        // The argument after 4 is 0 when addType is 177 and 1 otherwise; the hotspot name and
        // password are stored with the device.
        DeviceDb.getInstance().addDevice(
            deviceName,
            StringUtil.toDeviceUid(scanResult),
            "",
            "",
            "admin",
            "admin",
            3,
            0, 0, 0, 0,
            4,
            addType == 177 ? 0 : 1,
            -1,
            0,
            enterConfigWay,
            ApConfig.hotspotName,
            hotDotPassword
        );

        // Set user account for push notification
        MiPushClient.setUserAccount(this, StringUtil.toDeviceUid(scanResult), null);

        onAddSuccess();
    }

    /**
     * Builds the device display name for direct-add flow.
     */
    private String buildHotDotName(String modelSuffix) {
        // For addType 177 the fixed recorder string replaces the model name. Either way the name
        // ends with a space and the three-character slice of scanResult.
        String modelName = DeviceNameUtil.deviceNameForModel(modelSuffix);
        if (addType == 177) {
            return getString(R.string.LuXiangJi) + " " + StringUtil.subString(scanResult, 0, 3);
        }
        return modelName + " " + StringUtil.subString(scanResult, 0, 3);
    }

    /**
     * Raises the global deviceListChanged and deviceAdded flags and returns 1114 with db_id 0 to
     * the caller.
     */
    public void onAddSuccess() {
        isConnecting = false;
        Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
        UbiaApplication.deviceListChanged = true;
        P2PGlobals.deviceAdded = true;
        Intent intent = new Intent();
        intent.putExtra("db_id", 0);
        setResult(1114, intent);
        finish();
    }

    /**
     * Holds the activity only weakly, so the pending 21-second message does not keep a closed
     * screen in memory.
     */
    private static class ActivityHandler extends Handler {
        private WeakReference<AddDeviceByApModeActivity> activityRef;

        ActivityHandler(AddDeviceByApModeActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddDeviceByApModeActivity activity = activityRef.get();
            if (msg.what == 65299 && activity != null) {
                // If a dialog is already up, showConnectFailDialog returns early and this raised
                // count stays, so later onDisconnected or onConnectFailed calls still meet the
                // threshold. Otherwise the dialog resets the count to 0.
                activity.retryCount = activity.maxRetry + 100;
                if (activity.wifiHelper != null) {
                    activity.wifiHelper.release();
                }
                activity.showConnectFailDialog();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a child's 1114 result through with its data, or without data when there is none.
        if (requestCode == 1113 && resultCode == 1114) {
            if (data != null) {
                setResult(1114, data);
                finish();
            } else {
                setResult(1114);
                finish();
            }
        }
        // Checked independently of the request code, so any returning screen finishes this one
        // once a device has been added; data may be null here.
        if (P2PGlobals.deviceAdded) {
            setResult(1114, data);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the dialog flag and finishes; super.onKeyDown still handles the key as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isDialogShowing = false;
            exitScreen();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
            case R.id.dialog_back_rel:
                exitScreen();
                break;
        }
    }

    /**
     * Sets no result itself, so unless setResult ran earlier the caller receives RESULT_CANCELED.
     */
    public void exitScreen() {
        finish();
    }
}
