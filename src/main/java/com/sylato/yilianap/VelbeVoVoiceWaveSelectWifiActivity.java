/*
 * Collects the Wi-Fi network name and password that a camera should join, then hands them to one
 * of several configuration screens. onCreate reads the launch extras, registers a connectivity
 * receiver and starts a repeating BLE scan cancel. The receiver, onResume and onActivityResult
 * keep the shown SSID, the saved password and the security mode in step with the phone's current
 * network. The Next button runs handleNext, which stores or clears the password in ProfileStore
 * under the SSID, and startConfigActivity then picks the target screen from enterConfigWay. The
 * isNavigating flag stops the receiver from rewriting fields while a child screen is open, and a
 * child result of 0x45a closes this screen as well.
 */
package com.sylato.yilianap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.ble.BleManager;
import com.sylato.AddDeviceByApModeActivity;
import com.sylato.FastConfigureCameraActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ChannelInfo;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.PermissionHelper;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.util.WiFiConnectionUtil;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityUtil;
import com.sylato.widget.EditTextDrawable;
import com.velbevo.FastConfigureKeeperCameraActivity;
import com.velbevo.FastConfigureQRCodeCameraActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

import object.p2pipcam.system.P2PGlobals;
import pl.droidsonroids.gif.GifImageView;

public class VelbeVoVoiceWaveSelectWifiActivity  extends BaseActivity implements View.OnClickListener {
    private RelativeLayout changeWifiLayout;
    private TextView changeWifiText;
    private TextView wifiNameText;
    private ImageView savePwdImage;
    private ImageView offConnectedImage;
    private LinearLayout savePwdLayout;
    private EditTextDrawable wifiPwdEdit;
    /**
     * SSID passed in by the caller under "SSID_STR"; when present, initViews shows it with its
     * quote characters removed.
     */
    private String ssid;
    /**
     * Security mode forwarded to the next screen. It starts as the "SECURITY_MODE" extra (-1 if
     * absent) and is overwritten by matchScanResult or by a picked scan result in
     * onActivityResult.
     */
    private int securityMode;
    /**
     * SSID the phone reports as current. checkWifiConnection and the connectivity receiver refresh
     * it, and matchScanResult compares it with scan results.
     */
    private String currentSsid;
    private boolean savePwdChecked;
    /**
     * Remembers that the receiver last saw a connected network, so a disconnect toast is shown
     * once per drop rather than on every broadcast.
     */
    private boolean wifiConnected;
    private ImageView backImage;
    private TextView titleText;
    private RelativeLayout titleLayout;
    private TextView resetNextText;
    private TextView directConnectNext;
    /**
     * Raw scan-result string from the launch intent. When non-empty it turns on the direct-connect
     * check and the AP-mode route, and it is passed on in normalized form as "SCANRESULT_STR".
     */
    private String scanResultStr;
    /**
     * IP extra forwarded unchanged to the AP-connect screens; -1 when the caller sent none.
     */
    private int intIp = 0;
    private PopupWindow wifiSettingsPopup;
    private ScanResult selectedScanResult;
    private List<ScanResult> scanResults;
    private List<ChannelInfo> deviceBeans = new ArrayList<>();
    private View viewLine;
    /**
     * addType and enterConfigWay come from the launch extras with -1 as the default.
     * enterConfigWay selects the branch in startConfigActivity.
     */
    private int addType;
    private int enterConfigWay;
    private PopupWindow replacePopup;
    /**
     * True from the moment a configuration screen is started until the next onResume. While it is
     * true the connectivity receiver returns early.
     */
    private boolean isNavigating = false;
    /**
     * Shared key-value store. Saved Wi-Fi passwords are read and written here with the SSID as the
     * key.
     */
    private ProfileStore settingsManager;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is only used in portrait, so rotation, and the activity recreation it would
        // cause, is blocked.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.velbevo_select_wifi_activity);
        this.ssid = getIntent().getStringExtra("SSID_STR");
        this.securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);
        this.scanResultStr = getIntent().getStringExtra("SCANRESULT_STR");
        this.intIp = getIntent().getIntExtra("INT_IP_STR", -1);
        // init(this) must run before any getString call, and initViews below already reads from
        // the store.
        this.settingsManager = ProfileStore.getInstance();
        this.settingsManager.init(this);
        this.addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        this.enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        this.intentFilter = new IntentFilter();
        this.intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // Registered here and unregistered in onDestroy; the two calls must stay paired or
        // unregisterReceiver throws.
        registerReceiver(this.connectivityReceiver, this.intentFilter);
        initViews();

        // Starts the BLE cancel loop: the first cancel fires after 100 ms, and each one
        // reschedules itself every 5000 ms, so cancels land at about 100, 5100, 10100 ms and so on
        // until onDestroy clears the handler.
        messageHandler.sendEmptyMessageDelayed(BLE_EXPIRE, 100);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing before the window goes away keeps the popup from outliving the activity.
        if (this.wifiSettingsPopup != null) {
            this.wifiSettingsPopup.dismiss();
        }
        unregisterReceiver(this.connectivityReceiver);
        messageHandler.removeMessages(BLE_EXPIRE);
        // Clears every pending message, including MATCH_SCANRESULT posts, so the handler does not
        // call into a destroyed activity.
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Wires the direct-connect button only when the platform flag is set, a scan-result string was
     * passed in, and the device mode saved under "DEVICE_MODE_STR" plus the normalized key is none
     * of the three listed codes. In every other case directConnectNext stays null. When wired, the
     * button is still left hidden.
     */
    public void checkDirectConnect() {
        if (!DeviceFeatureFlags.isPlatformSpecial() || StringUtil.isEmpty(this.scanResultStr)) {
            return;
        }
        String ssidKey = StringUtil.normalizeSsid(this.scanResultStr);
        String string = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + ssidKey);
        if (!StringUtil.isEmpty(string) && ("AC43".equals(string) || "AC44".equals(string) || "AC45".equals(string))) {
            return;
        }
        this.directConnectNext = (TextView) findViewById(R.id.ap_direct_connect_next);
        this.directConnectNext.setVisibility(View.GONE);
        this.directConnectNext.setOnClickListener(this);
    }

    /**
     * Binds the views and fills the password field from the store. onResume runs right after this
     * and reloads the password again, using the SSID now on screen.
     */
    public void initViews() {
        if (DeviceFeatureFlags.isModel53Alt2()) {
            this.savePwdChecked = true;
        }
        this.titleLayout = (RelativeLayout) findViewById(R.id.title_father);
        if (!DeviceFeatureFlags.isModel40()) {
            this.titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        }
        this.backImage = (ImageView) findViewById(R.id.back);
        this.titleText = (TextView) findViewById(R.id.title);
        this.titleText.setText(getResources().getString(R.string.ShuRuWIFIMM));
        this.backImage.setImageResource(R.drawable.selector_back_img);
        this.backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        this.wifiNameText = (TextView) findViewById(R.id.wifi_name_tv);
        this.changeWifiLayout = (RelativeLayout) findViewById(R.id.change_wifi_ll);
        this.changeWifiLayout.setOnClickListener(this);
        this.changeWifiText = (TextView) findViewById(R.id.change_wifi_tv);
        this.viewLine = findViewById(R.id.view_line);
        this.wifiPwdEdit = (EditTextDrawable) findViewById(R.id.wifi_pwd_edit);
        this.savePwdImage = (ImageView) findViewById(R.id.save_wifi_pwd_img);
        this.resetNextText = (TextView) findViewById(R.id.camera_reset_next);
        this.resetNextText.setOnClickListener(this);
        // Must come after resetNextText and the other finds, and before the password is loaded,
        // because it only touches the direct-connect button.
        checkDirectConnect();
        String pwd = this.settingsManager.getString("SSID_STR");
        this.savePwdLayout = (LinearLayout) findViewById(R.id.save_wifi_pwd_ll);
        this.savePwdLayout.setOnClickListener(this);
        if (!StringUtil.isEmpty(this.ssid)) {
            this.wifiNameText.setText(this.ssid.replace("\"", ""));
        }
        if (!StringUtil.isEmpty(pwd)) {
            this.wifiPwdEdit.setText(pwd);
            this.savePwdChecked = true;
            this.savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
        } else {
            this.savePwdChecked = false;
            this.wifiPwdEdit.setText("");
            this.savePwdImage.setImageResource(R.drawable.add_icon_save_password);
        }
        // Sets the underline width to the measured pixel width of the change-Wi-Fi label text, so
        // the line matches the text and not the whole view.
        TextPaint textPaint = this.changeWifiText.getPaint();
        int width = (int) Layout.getDesiredWidth(this.changeWifiText.getText()
                .toString(), 0, this.changeWifiText.getText().length(), textPaint);
        ViewGroup.LayoutParams params = this.viewLine.getLayoutParams();
        params.width = width;
        // Adds the show/hide eye toggle to the password field. On Model53Alt2 the password starts
        // out visible.
        PasswordVisibilityHelper helper = new PasswordVisibilityHelper(this, this.wifiPwdEdit);
        helper.setDrawables(R.drawable.add_icon_new_seen, R.drawable.add_icon_new_unseen);
        if (DeviceFeatureFlags.isModel53Alt2()) {
            helper.setShowPassword(true);
        }

        this.offConnectedImage = (ImageView) findViewById(R.id.ap_offconnectted_iv);
        this.offConnectedImage.setImageResource(DeviceIconRes.getConnectedIcon());
        // Model53Alt2 also sets the animated image (when the layout has one) to the connected
        // icon, and clears the title text.
        if (DeviceFeatureFlags.isModel53Alt2()) {
            GifImageView gifImageView = (GifImageView) findViewById(R.id.ap_offconnectted_gif);
            if(gifImageView!=null) {
                gifImageView.setImageResource(DeviceIconRes.getConnectedIcon());
            }
            this.titleText.setText("");
        }
    }

    /**
     * Every resume unblocks the receiver, asks for a fresh Wi-Fi scan and reloads the saved
     * password for the SSID currently shown, so a change made in system settings or a child screen
     * is reflected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isNavigating = false;
        String wifiName = this.wifiNameText.getText().toString();
        String strPwd = this.settingsManager.getString(wifiName);
        WiFiConnectionUtil.getInstance().startScan();
        // A non-empty saved password means the user chose to save it earlier, so the save checkbox
        // is ticked to match. Otherwise the field and the checkbox are cleared.
        if (!StringUtil.isEmpty(strPwd)) {
            this.savePwdChecked = true;
            this.savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
            this.wifiPwdEdit.setText(strPwd);
        } else {
            this.savePwdChecked = false;
            this.wifiPwdEdit.setText("");
            this.savePwdImage.setImageResource(R.drawable.add_icon_save_password);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change, both gained and lost. Each call without an active connection
        // shows the settings popup, unless one is already showing.
        checkWifiConnection();
    }

    /**
     * Full-screen (-1 by -1, meaning match parent), focusable popup that tells the user to connect
     * the phone to Wi-Fi. The early return stops a second popup from stacking, since focus changes
     * can call this many times.
     */
    public void showWifiSettingsDialog() {
        if (this.wifiSettingsPopup != null && this.wifiSettingsPopup.isShowing()) {
            return;
        }
        View viewContent = LayoutInflater.from(this).inflate(R.layout.dialog_ipc_replace, null);
        this.wifiSettingsPopup = new PopupWindow(viewContent, -1, -1, true);
        TextView titleText = (TextView) viewContent.findViewById(R.id.replace_title);
        TextView replaceText = (TextView) viewContent.findViewById(R.id.replace_tv);
        View view = viewContent.findViewById(R.id.line_view);
        LinearLayout linearLayout = (LinearLayout) viewContent.findViewById(R.id.control_ll);
        TextView confirmText = (TextView) viewContent.findViewById(R.id.comfirm_tv);
        // The two-button row and its divider are hidden, leaving a single confirm button.
        view.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        confirmText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.XuYaoJiangShouJiLianJDWi_Fi);
        titleText.setTextColor(getResources().getColor(R.color.txt_black));
        replaceText.setText(R.string.QingDaoSheZhi_Wi_FiGNZKQWi_FiBLJDWL);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the system Wi-Fi settings screen. When the user comes back, focus returns
                // and checkWifiConnection runs again.
                VelbeVoVoiceWaveSelectWifiActivity.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                VelbeVoVoiceWaveSelectWifiActivity.this.wifiSettingsPopup.dismiss();
            }
        });
        // Outside touches are delivered to the interceptor below, which is where the
        // outside-dismiss takes place.
        this.wifiSettingsPopup.setOutsideTouchable(true);
        this.wifiSettingsPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch outside the popup closes it. Returning false lets the touch continue
                // through normal handling.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    VelbeVoVoiceWaveSelectWifiActivity.this.wifiSettingsPopup.dismiss();
                    return false;
                }
                return false;
            }
        });
        // A click on the tran view inside the layout also dismisses the popup.
        viewContent.findViewById(R.id.tran).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View argO) {
                VelbeVoVoiceWaveSelectWifiActivity.this.wifiSettingsPopup.dismiss();
            }
        });
        // showAtLocation on a finishing activity would fail because its window token is going
        // away.
        if (!isFinishing()) {
            this.wifiSettingsPopup.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Refreshes currentSsid as a side effect, which matchScanResult later reads. The popup is
     * shown when there is no active network or it is not connected, whatever type that network is.
     */
    public void checkWifiConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        WifiAdmin wifiAdmin = new WifiAdmin(this);
        this.currentSsid = wifiAdmin.getCurrentSsid();
        if (info == null || !info.isConnected()) {
            showWifiSettingsDialog();
        }
    }

    /**
     * Reacts to connectivity broadcasts while this screen is not navigating away. When the network
     * is connected it updates the shown SSID, the saved password and, by a posted message, the
     * security mode.
     */
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                if (isNavigating) {
                    return;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                WifiAdmin adbinst = new WifiAdmin(VelbeVoVoiceWaveSelectWifiActivity.this);
                Boolean permisson = false;
                // On API 23 and above the receiver goes no further unless PermissionHelper returns
                // true for request code 3. Before that, permissions are granted at install time.
                if (Build.VERSION.SDK_INT > 22) {
                    permisson = PermissionHelper.requestPermission(VelbeVoVoiceWaveSelectWifiActivity.this, 3);
                } else {
                    permisson = true;
                }
                if (permisson) {
                    NetworkInfo info = connectivityManager.getActiveNetworkInfo();
                    // startScan only asks for a scan; getScanResults returns the latest results
                    // the system already has, so the list may come from an earlier scan.
                    wifiManager.startScan();
                    if ((wifiManager.getScanResults() != null) && (wifiManager.getScanResults().size() > 0)) {
                        scanResults = wifiManager.getScanResults();
                    } else {
                        scanResults = new ArrayList<ScanResult>();
                    }
                    currentSsid = adbinst.getCurrentSsid();
                    // A null NetworkInfo means no active network. Nothing changes in that case,
                    // not even the disconnect toast.
                    if (info != null) {
                        if (info.isConnected()) {
                            wifiConnected = true;
                            wifiNameText.setText(currentSsid.replace("\"", ""));
                            String wifiName = wifiNameText.getText().toString();
                            String pwd = settingsManager.getString(wifiName);
                            if (!StringUtil.isEmpty(pwd)) {
                                savePwdChecked = true;
                                savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
                                wifiPwdEdit.setText(pwd);
                            } else {
                                savePwdChecked = false;
                                wifiPwdEdit.setText("");
                                savePwdImage.setImageResource(R.drawable.add_icon_save_password);
                            }
                            // Matching is posted instead of called directly, so it runs on a later
                            // loop turn after scanResults and currentSsid have been updated above.
                            messageHandler.sendEmptyMessage(MATCH_SCANRESULT);
                        } else if (wifiConnected) {
                            Toast.makeText(VelbeVoVoiceWaveSelectWifiActivity.this, getString(R.string.WangLuoLianJieBuKeY), Toast.LENGTH_LONG)
                                    .show();
                            wifiConnected = false;
                        }
                    }
                }
            }
        }

    };
    /**
     * Message codes for messageHandler: 0x194 (404) triggers scan matching and 1024 drives the BLE
     * cancel loop.
     */
    private static final int MATCH_SCANRESULT = 0x194;
    private static final int BLE_EXPIRE = 1024;
    /**
     * Created on the main thread, so messages run on the UI looper. This lets matchScanResult and
     * the BLE cancel touch fields without extra locking.
     */
    Handler messageHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MATCH_SCANRESULT:
                    matchScanResult();
                    break;
                case BLE_EXPIRE:
                    BleManager.getInstance().cancelScan();//停止搜索
                    // Removes any duplicate BLE_EXPIRE before posting the next one, so only one
                    // cancel is ever pending and the 5-second period does not multiply.
                    messageHandler.removeMessages(BLE_EXPIRE);
                    messageHandler.sendEmptyMessageDelayed(BLE_EXPIRE,5*1000);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Linear search for the first scan result whose SSID equals currentSsid exactly. On a hit it
     * stores that result and takes its security mode; with no hit, or an empty or null list, the
     * earlier values stay. currentSsid must be non-null by this point.
     */
    public void matchScanResult() {
        if (this.scanResults != null && this.scanResults.size() > 0) {
            for (int i = 0; i < this.scanResults.size(); i++) {
                ScanResult scanResult = this.scanResults.get(i);
                if (this.currentSsid.equals(scanResult.SSID)) {
                    this.selectedScanResult = scanResult;
                    this.securityMode = WifiSecurityUtil.getWifiSecurityMode(this.selectedScanResult);
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_reset_next:
                handleNext();
                break;
            case R.id.left_ll:
                finish();
                break;
            case R.id.save_wifi_pwd_ll:
                // XOR with true flips the flag: true becomes false and false becomes true.
                this.savePwdChecked ^= true;
                if (this.savePwdChecked) {
                    this.savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
                } else {
                    this.savePwdImage.setImageResource(R.drawable.add_icon_save_password);
                }
                break;
            case R.id.change_wifi_ll:
                // Opens system Wi-Fi settings. Request code 4081 has no branch in
                // onActivityResult, so the new network is picked up through onResume and the
                // connectivity receiver.
                startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 4081);
                break;
            case R.id.ap_direct_connect_next:
                // Direct-connect route. It sends a fixed SSID made of "IPC_" plus characters 0 to
                // 3 of scanResultStr through StringUtil.substring, a fixed key, security mode 2
                // and config way 0xf7, and it ignores the entered Wi-Fi fields.
                Intent intent = new Intent(this, FastConfigureKeeperCameraActivity.class);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.putExtra("SSID_STR", "IPC_" + StringUtil.substring(this.scanResultStr, 0, 3));
                intent.putExtra("SSID_KEY_STR2", "88886666");
                intent.putExtra("INT_IP_STR", -1);
                intent.putExtra("STR_IP_STR", "");
                intent.putExtra("SECURITY_MODE", 2);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 0xf7);
                intent.putExtra("ADDTYPE_CONFIG_STR", this.addType);
                intent.putExtra("isNewApDirectWay", true);
                intent.putExtra("SCANRESULT_STR", StringUtil.normalizeSsid(this.scanResultStr));
                startActivityForResult(intent, 0x459);
                break;
            default:
                break;
        }
    }

    /**
     * Confirmation popup shown when Next is pressed with an empty password. Yes goes ahead with
     * that password, No only closes the popup. It is built without the focusable flag and without
     * outside-dismiss, unlike the settings popup.
     */
    public void showPasswordPromptDialog(final String ssid, final String password) {
        LayoutInflater layoutInflater = getLayoutInflater();
        View viewContent = layoutInflater.inflate(R.layout.dialog_ipc_replace, (ViewGroup) null);

        this.replacePopup = new PopupWindow(viewContent, -1, -1);

        viewContent.findViewById(R.id.replace_title).setVisibility(View.GONE);

        TextView replaceText = (TextView) viewContent.findViewById(R.id.replace_tv);
        replaceText.setText(R.string.MiMaWeiKongShiFouXYB);

        TextView okText = (TextView) viewContent.findViewById(R.id.replace_ok);
        okText.setText(R.string.Shi);

        TextView cancelText = (TextView) viewContent.findViewById(R.id.replace_cancel);
        cancelText.setText(R.string.Fou);

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startConfigActivity(ssid, password);
                VelbeVoVoiceWaveSelectWifiActivity.this.replacePopup.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                VelbeVoVoiceWaveSelectWifiActivity.this.replacePopup.dismiss();
            }
        });
        this.replacePopup.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
    }

    /**
     * Reads the trimmed SSID and password from the screen. The password is saved, or cleared with
     * "", before any check, so the saved state follows the checkbox even when the flow stops
     * below.
     */
    public void handleNext() {
        String pwd = this.wifiPwdEdit.getText().toString().trim();
        String ssid = this.wifiNameText.getText().toString().trim();
        if (this.savePwdChecked) {
            this.settingsManager.putString(ssid, pwd);
        } else {
            this.settingsManager.putString(ssid, "");
        }
        // With no SSID shown the user is asked to choose a network and nothing is started.
        if (StringUtil.isEmpty(ssid)) {
            ToastDialogUtil.showToastWithDuration(this, R.string.QingXuanZeYaoLianJieDWiFi, 0);
            return;
        }
        // An empty password takes a detour through the confirmation popup; a non-empty one starts
        // configuration straight away.
        if (pwd == null || pwd.length() == 0 || pwd.isEmpty()) {
            showPasswordPromptDialog(ssid, pwd);
        } else {
            startConfigActivity(ssid, pwd);
        }
    }

    /**
     * Routes by enterConfigWay. 0xf2 goes to an AP-mode screen, 0xf9 to the QR-code screen, 0xfa
     * to the fast-configure screen, and any other value, including the -1 default, goes to the
     * keeper screen. Every route uses request code 0x459.
     */
    public void startConfigActivity(String ssid, String pwd) {
        if (DeviceFeatureFlags.isModel53Alt2()) {
            // On Model53Alt2 the 0xf2 route is replaced by 0xf9. The field itself is changed, so
            // later calls and the forwarded extra also carry 0xf9.
            if (this.enterConfigWay == 0xf2 ) {
                this.enterConfigWay = 0xf9;
            }
        }
        if (this.enterConfigWay == 0xf2) {
            Intent intent = null;
            // Model46OrO with a scan-result string uses AddDeviceByApModeActivity and marks the
            // start as coming from AP-mode config. Otherwise VelbeVoApConnectActivity is used.
            if (DeviceFeatureFlags.isModel46OrO() && !StringUtil.isEmpty(this.scanResultStr)) {
                intent = new Intent(this, AddDeviceByApModeActivity.class);
                intent.putExtra("isFromApModeCofig", true);
            } else {
                intent = new Intent(this, VelbeVoApConnectActivity.class);
            }
            intent.putExtra("INT_IP_STR", this.intIp);
            intent.putExtra("SSID_STR", ssid);
            intent.putExtra("SSID_KEY_STR2", pwd);
            intent.putExtra("ADDTYPE_CONFIG_STR", this.addType);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", this.enterConfigWay);
            // This route does not call matchScanResult, so it forwards securityMode as last set by
            // the launch extra, the matcher or a picked scan result.
            intent.putExtra("SECURITY_MODE", this.securityMode);
            intent.putExtra("SCANRESULT_STR", StringUtil.normalizeSsid(this.scanResultStr));
            startActivityForResult(intent, 0x459);
        } else if (this.enterConfigWay == 0xf9) {
            // Refreshes securityMode from the current scan list before it is forwarded; the same
            // happens in the two branches below.
            matchScanResult();
            Intent intent = new Intent(this, FastConfigureQRCodeCameraActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            intent.putExtra("SSID_STR", ssid);
            intent.putExtra("SSID_KEY_STR2", pwd);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", this.enterConfigWay);
            intent.putExtra("SECURITY_MODE", this.securityMode);
            intent.putExtra("ADDTYPE_CONFIG_STR", this.addType);
            intent.putExtra("SCANRESULT_STR", StringUtil.normalizeSsid(this.scanResultStr));
            startActivityForResult(intent, 0x459);
        } else if (this.enterConfigWay == 0xfa) {
            matchScanResult();
            Intent intent = new Intent(this, FastConfigureCameraActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            intent.putExtra("SSID_STR", ssid);
            intent.putExtra("SSID_KEY_STR2", pwd);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", this.enterConfigWay);
            intent.putExtra("SECURITY_MODE", this.securityMode);
            intent.putExtra("ADDTYPE_CONFIG_STR", this.addType);
            intent.putExtra("SCANRESULT_STR", StringUtil.normalizeSsid(this.scanResultStr));
            startActivityForResult(intent, 0x459);
        } else {
            matchScanResult();
            Intent intent = new Intent(this, FastConfigureKeeperCameraActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            intent.putExtra("SSID_STR", ssid);
            intent.putExtra("SSID_KEY_STR2", pwd);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", this.enterConfigWay);
            intent.putExtra("SECURITY_MODE", this.securityMode);
            intent.putExtra("ADDTYPE_CONFIG_STR", this.addType);
            intent.putExtra("SCANRESULT_STR", StringUtil.normalizeSsid(this.scanResultStr));
            startActivityForResult(intent, 0x459);
        }

        // Set after any navigation, so the connectivity receiver stops touching the fields until
        // this screen resumes.
        isNavigating = true;
    }

    /**
     * A child closing with 0x45a (1114) for request 0x459 (1113) passes that result up and
     * finishes, so the whole add-device flow unwinds. Request and result 2 bring back a Wi-Fi
     * picked from a list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((resultCode == 0x45a) && (requestCode == 0x459)) {
            if (data != null) {
                setResult(0x45a, data);
            } else {
                setResult(0x45a);
            }
            finish();
        }else if (requestCode == 2 && resultCode == 2){
            // The picked ScanResult is read under the key "select wifi result". Its SSID, without
            // quotes, replaces the shown name, and the password saved for it is loaded the same
            // way onResume does.
            if (data.getExtras() != null){

                ScanResult result = data.getExtras().getParcelable("select wifi result");
                if (result!= null){
                    wifiNameText.setText(result.SSID.replace("\"", ""));
                    String wifiName = wifiNameText.getText().toString();
                    String pwd = settingsManager.getString(wifiName);
                    if (!StringUtil.isEmpty(pwd)) {
                        savePwdChecked = true;
                        savePwdImage.setImageResource(R.drawable.add_icon_save_password_normal);
                        wifiPwdEdit.setText(pwd);
                    } else {
                        savePwdChecked = false;
                        wifiPwdEdit.setText("");
                        savePwdImage.setImageResource(R.drawable.add_icon_save_password);
                    }
                    // The security mode comes from the picked network and not from the scan list,
                    // so matchScanResult is not needed on this path.
                    securityMode = WifiSecurityUtil.getWifiSecurityMode( result);
                }
            }

        }
        // A global flag that other screens can set to end the configuration flow. It is checked
        // after every result, whatever the request code, and passes data on with result 0x45a.
        if (P2PGlobals.finishConfigFlow) {
            setResult(0x45a, data);
            finish();
        }
    }
}
