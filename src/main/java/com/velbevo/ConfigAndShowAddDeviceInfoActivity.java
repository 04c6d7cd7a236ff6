/*
 * Drives the last step of adding a camera: it registers a provisional DeviceInfo for the scanned
 * UID, keeps a peer-to-peer session to it running, renders its live video into a GLView, and then
 * stores the device through CloudApi when logged in or in the local DeviceDb otherwise. Status
 * callbacks arrive in onRecordStatus and are posted to messageHandler, which updates deviceItem's
 * state fields. Frames arrive in onFrameData and go to a lazily created VideoDecoder. A background
 * loop started in onCreate checks every 4 seconds whether a type-1 frame has arrived and
 * reconnects when none has. The finish button leads to saveDevice directly, to a confirmation
 * dialog, or to verifyPassword, whose device reply comes back in onSetRotation. A successful add
 * ends in onDeviceAdded, which closes the screen or, for AC43/AC44/AC45 model codes, swaps in a
 * temperature calibration panel.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.LanSerchNVRResult;
import com.tutk.IOTC.StartPPPPThreadOne;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ReplyDispatcher;
import com.sylato.manager.callback.EnableCallback;
import com.sylato.manager.callback.ListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.DeviceNameUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.vr.GLView;
import com.sylato.vr.VideoDecoder;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.velbevo.ysee.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.List;
import object.p2pipcam.system.P2PGlobals;

/**
 * Of the many callback overrides below, only onRecordStatus, onFrameData, onSetRotation and
 * onItemAdded have bodies; every other override is empty.
 */
@SuppressWarnings({"HandlerLeak", "deprecation"})
public class ConfigAndShowAddDeviceInfoActivity extends BaseActivity implements View.OnClickListener,
        CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ListCallback {
    // Stays -1 only until onCreate falls back to the extras bundle. The value 177 selects the
    // R.string.LuXiangJi default name, cloud flag 1 and database flag 0; any other value gives the
    // opposite flags.
    private int addType = -1;
    private String cameraName;
    // Sent as the user name to DeviceDb.addDevice on both local-save paths.
    private String userName = "admin";
    private String userPassword = "admin";
    // Read from passwordEdit when finish is pressed. It is replaced by "admin" when the field is
    // empty on non-model-46 builds, or when the model-46 connection check takes the dialog path.
    private String loginPassword;
    private String confirmPassword;
    // Scanned UID, upper-cased and normalized in onCreate. It labels the screen and is the key for
    // ProfileStore and DeviceDb when searchResult is null.
    private String uid;
    private LoadingDialog loadingDialog;
    private ImageView backButton;
    // Flipped by taps on nvr_rel or ipc_nvr_img. It is read only in saveDevice, and only when the
    // version suffix is "13", where true selects addType 177 and false selects 4081.
    private boolean nvrChecked;
    private TextView titleText;
    private TextView uidText;
    private EditText cameraNameEdit;
    private Button finishButton;
    private RelativeLayout passwordLayout;
    private ImageView devicePwdDivider;
    private EditText passwordEdit;
    private ProgressBar liveProgressBar;
    private RelativeLayout addDeviceLayout;
    // Provisional entry created in onCreate and shared by the UI thread, the watchdog thread and
    // the callbacks. Its bleTimeout field holds the last status param from messageHandler, which
    // the watchdog loop reads.
    private DeviceInfo deviceItem;
    private EditText confirmPasswordEdit;
    private RelativeLayout confirmPasswordLayout;
    private boolean hasAdded;
    // LAN search result passed under the "deviceInfo2" extra; when present, its UID and capability
    // values replace the scanned uid on the save path.
    private LanSerchNVRResult searchResult;
    // saveDevice refuses to save and shows a message while channelRequired is true and channel is
    // still -1.
    private int channel = -1;
    private boolean channelRequired = false;
    private String hotDotName = "";
    private String hotDotPassword = "";
    private TextView skipText;
    private TextView ac43Text;
    private Button celsiusButton;
    private Button fahrenheitButton;
    private TextView temperatureText;
    private TextView unitsText;
    private TextView saveText;
    private TextView resetText;
    // 1 means Celsius and 0 Fahrenheit. It is changed only by the c_bt, f_bt and reset_tv clicks,
    // always after convertUnit has read the old value.
    private int tempUnit = 1;
    private ImageView calendarOffImage;
    private ImageView calendarOnImage;
    private Button finishTempButton;
    // Row id returned by DeviceDb.addDevice and sent back as "db_id". It keeps its default 0 when
    // the cloud path saves the device.
    private long deviceDbId;
    private ProgressOverlay addDeviceController;
    // Keeps the watchdog loop alive; onDestroy clears it, and the loop exits at its next check, at
    // most one 4-second sleep later.
    private boolean running;
    private int configWay;
    AVFrame latestFrame;
    // Built from the string "0.1" rather than the float, so the step is exactly one tenth and the
    // BigDecimal sums in adjustTemperature carry no binary rounding error.
    BigDecimal stepPlus = new BigDecimal(String.valueOf(0.1f));
    BigDecimal stepMinus = new BigDecimal(String.valueOf(-0.1f));
    // Created on the first frame that passes the device check in onFrameData, and released in
    // onDestroy.
    VideoDecoder decoder = null;
    private boolean decoderCreated;
    private boolean isH265;
    // Set by onFrameData on type-1 frames and cleared by onRecordStatus on every status message.
    // While it is true, the watchdog skips its reconnect logic, and the skipped pass does not
    // advance its counter.
    private boolean frameReceived;
    private GLView monitorView;
    private boolean reconnecting;
    // Callbacks are registered before the session starts so that the first status and frame
    // callbacks find this activity. The placeholder device is registered with DeviceListFragment
    // and the channel manager before the watchdog thread starts, because that thread reads
    // deviceItem immediately.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        running = true;
        setContentView(R.layout.activity_add_device_login_camera_show);
        configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        hotDotName = getIntent().getStringExtra("hotDotName");
        hotDotPassword = getIntent().getStringExtra("hotDotPassWord");
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        // The value is upper-cased both before and after normalizeUid, so the stored uid is upper
        // case whatever case normalizeUid returns.
        uid = getIntent().getStringExtra("SCANRESULT_STR").toUpperCase();
        uid = StringUtil.normalizeUid(uid).toUpperCase();
        hasAdded = getIntent().getBooleanExtra("hasAdd", false);
        Bundle bundle = getIntent().getExtras();
        searchResult = (LanSerchNVRResult) bundle.getSerializable("deviceInfo2");
        // getIntExtra returned -1, so the key is read again from the extras bundle, where a
        // missing int yields 0 rather than -1; hasAdded is reread from the same bundle.
        if (addType == -1) {
            addType = bundle.getInt("ADDTYPE_CONFIG_STR");
            hasAdded = bundle.getBoolean("hasAdd");
        }
        // Uses the UID as both name and device id and "admin" credentials. The display name in
        // deviceItem.uid is replaced with the user's text when finish is pressed.
        deviceItem = new DeviceInfo(uid, uid, "admin", "admin", "admin", false);
        DeviceListFragment.addOrUpdateDevice(deviceItem);
        CPPPPIPCChannelManagement.getInstance().AddCameraItem("", deviceItem.deviceUid, "admin", "admin");
        initViews();
        addDeviceController = new ProgressOverlay(this,null);
        CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceItem.deviceUid, 200);
        // Watchdog: it sleeps 4 s per pass, and count grows only on passes with no type-1 frame
        // since the last status. For example, passes at 4 s and 8 s without video give count 1,
        // then count 2, and at 8 s the session is stopped and reconnected.
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                while (running){
                    AppLog.logDebugSimple("Check StartPPPPLivestream count:" + count);
                    try {
                        Thread.sleep(4000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // A type-1 frame arrived since the last status message, so this pass neither
                    // requests a stream nor counts toward a reconnect.
                    if (frameReceived) {
                        continue;
                    }
                    // bleTimeout equals 2 when the last status param stored by messageHandler was
                    // 2, and in that case the live stream is requested again.
                    if(deviceItem!=null && deviceItem.bleTimeout == 2)
                        CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceItem.deviceUid, 1, ConfigAndShowAddDeviceInfoActivity.this);
                    // onDestroy may have cleared running during the long sleep, so the loop stops
                    // here before reconnecting.
                    if(!running){
                        break;
                    }
                    // Every second pass without video, restart the connection
                    if(++count%2 == 0){
                        // When the stored status is 10, 2 or 0, connectDevice is called without
                        // stopping the current session first; for other statuses the session is
                        // stopped before the reconnect.
                        if(deviceItem.bleTimeout != 10 && deviceItem.bleTimeout != 2 && deviceItem.bleTimeout != 0){
                            CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceItem.deviceUid);
                        }
                        if(running)
                            connectDevice(deviceItem);
                    }
                }
            }
        });

    }

    // Re-registers the play and system-parameter callbacks that onPause cleared, and attaches the
    // cloud listener only for logged-in users, since onItemAdded replies come through that
    // listener.
    @Override
    protected void onResume() {
        super.reconnectDevice(deviceItem);
        if (DeviceListFragment.isLoggedIn()) {
            CloudApi.getInstance().setDeviceListener(this);
        }
        CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceItem.deviceUid, 200);
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        watchPasswordChange();
    }

    // The ReplyDispatcher callback may arrive off the UI thread, so the toast is posted with
    // runOnUiThread. The flag picks the R.string.XiuGaiChengGong or R.string.XiuGaiShiBai toast.
    // onPause clears the listener again.
    public void watchPasswordChange(){
        ReplyDispatcher.getInstance().setListener(new EnableCallback() {
            @Override
            public void onFlag(final boolean b) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (b) {
                            ToastDialogUtil.showToast(ConfigAndShowAddDeviceInfoActivity.this,R.string.XiuGaiChengGong);
                        } else {
                            ToastDialogUtil.showToast(ConfigAndShowAddDeviceInfoActivity.this,R.string.XiuGaiShiBai);
                        }
                    }
                });
            }
        });
    }

    // Detaches every callback so that no frames, status messages or password replies reach the
    // paused screen; onResume attaches them again.
    @Override
    protected void onPause() {
        super.onPause();
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(null);
        CPPPPIPCChannelManagement.getInstance().unsetPlayInterface(this);
        CPPPPIPCChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(null);

        ReplyDispatcher.getInstance().setListener(null);
    }

    // Clearing running ends the watchdog loop. The streams and display for this UID are stopped
    // before the decoder and GL renderer are released, so no frame is decoded into a released
    // renderer through this activity.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        running = false;
        CPPPPIPCChannelManagement.getInstance().StopAllPPPPLivestream(deviceItem.deviceUid);
        CPPPPIPCChannelManagement.getInstance().StopPPPPLivestream(deviceItem.deviceUid);
        CPPPPIPCChannelManagement.getInstance().StopShow(deviceItem.deviceUid);
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if (monitorView != null) {
            monitorView.stopRender();
            monitorView.releaseRender();
        }
    }

    // Binds the form and the video view. Later visibility and text calls override earlier ones, so
    // the final state is: device_name_div shown, device_name_div2 hidden, devicePwdDivider shown
    // and the button labelled R.string.WanCheng.
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.TianJiaSheBei));
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        uidText = (TextView) findViewById(R.id.selectuid_tv);
        cameraNameEdit = (EditText) findViewById(R.id.login_camera_name_et);
        finishButton = (Button) findViewById(R.id.finish_bt);
        uidText.setText(uid);
        finishButton.setText(R.string.XiaYiBu);
        finishButton.setOnClickListener(this);
        passwordLayout = (RelativeLayout) findViewById(R.id.pwd_rel);
        confirmPasswordLayout = (RelativeLayout) findViewById(R.id.pwd2_rel);
        devicePwdDivider = (ImageView) findViewById(R.id.device_pwd_div);
        passwordEdit = (EditText) findViewById(R.id.login_pwd_et);
        confirmPasswordEdit = (EditText) findViewById(R.id.login_pwd_et2);
        liveProgressBar = (ProgressBar) findViewById(R.id.live_progressbar);
        addDeviceLayout = (RelativeLayout) findViewById(R.id.add_device_rel);
        devicePwdDivider.setVisibility(View.GONE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.device_name_div).setVisibility(View.GONE);
        findViewById(R.id.device_name_div2).setVisibility(View.VISIBLE);
        devicePwdDivider.setVisibility(View.VISIBLE);
        finishButton.setText(R.string.WanCheng);
        findViewById(R.id.device_name_div).setVisibility(View.VISIBLE);
        findViewById(R.id.device_name_div2).setVisibility(View.GONE);

        // The password and confirm fields appear only on model-46 builds. On other builds
        // passwordEdit stays empty, which sends the finish button down the default "admin" save
        // path.
        if(DeviceFeatureFlags.isModel46()){
            passwordLayout.setVisibility(View.VISIBLE);
            confirmPasswordLayout.setVisibility(View.VISIBLE);
        }
        else{
            passwordLayout.setVisibility(View.GONE);
            confirmPasswordLayout.setVisibility(View.GONE);
        }

        // monitorView is still null on the first call, so this release only takes effect if
        // initViews runs again.
        if(monitorView != null) {monitorView.stopRender();monitorView.releaseRender();}
        monitorView = null;
        monitorView = (GLView) findViewById(R.id.monitorLayout);

        // AC43-class devices get a fixed-size preview with a centred temperature overlay. For a
        // 1080-pixel-wide display, the overlay is 756 by 400 pixels (1080*0.618*0.6 = 400.46
        // truncated), and the preview is full width by 667 pixels.
        if(monitorView != null && deviceItem != null && isAc43Device()) {
            Display display = getWindowManager().getDefaultDisplay();
            int vw = display.getWidth();
            display.getHeight();
            final View iv = findViewById(R.id.temprature_iv);
            if(iv != null) {
                iv.setVisibility(View.VISIBLE);
                final RelativeLayout.LayoutParams para2;
                para2 = new RelativeLayout.LayoutParams((int) (vw * 0.7), (int) (vw * 0.618*0.6));
                para2.addRule(RelativeLayout.CENTER_IN_PARENT);
                if(iv != null)
                    iv.setLayoutParams(para2);
            }

            final RelativeLayout.LayoutParams parameters;
            parameters = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (vw*0.618));
            if(monitorView != null)
                monitorView.setLayoutParams(parameters);
        }
        monitorView.setIsHorizontal(false);
        monitorView.setMaxZoom(4f);
        // Hands deviceItem to the GL view with the arguments null and 5. The progress bar shown
        // next stays visible until onFrameData receives a type-1 frame.
        monitorView.bindDevice(null, 5, deviceItem);
        liveProgressBar.setVisibility(View.VISIBLE);
    }

    // Returns true only when the platform flag is set and the model code stored in ProfileStore
    // under "DEVICE_MODE_STR" plus the uid is AC43, AC44 or AC45. The lookup runs on every call.
    public boolean isAc43Device(){
        if(!DeviceFeatureFlags.isPlatformSpecial())
            return false;
        String deviceModelCode = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + uid);
        return !StringUtil.isEmpty(deviceModelCode)
                && ("AC43".equals(deviceModelCode) || "AC44".equals(deviceModelCode) || "AC45".equals(deviceModelCode));
    }
    // Fills the default device name as a label, a space, and the first three characters of the
    // UID. With a searchResult, the addType check runs after the isNVR and iscamera checks and
    // overwrites their text, so addType alone decides the label.
    private void onItemClicked(String deviceModelCode) {
        String name = DeviceNameUtil.deviceNameForModel(deviceModelCode);
        if (searchResult != null) {
            if (searchResult.isNVR) {
                cameraNameEdit.setText(getString(R.string.LuXiangJi) + " " + StringUtil.safeSubstring(searchResult.UID, 0, 3));
            }
            if (searchResult.iscamera) {
                cameraNameEdit.setText(name + " " + StringUtil.safeSubstring(searchResult.UID, 0, 3));
            }
            if (addType == 177) {
                cameraNameEdit.setText(getString(R.string.LuXiangJi) + " " + StringUtil.safeSubstring(searchResult.UID, 0, 3));
            } else {
                cameraNameEdit.setText(name + " " + StringUtil.safeSubstring(searchResult.UID, 0, 3));
            }
            uidText.setText(searchResult.UID);
        } else {
            // Without a search result, the scanned uid supplies the three-character suffix. For
            // example, uid ABCD1234 with model name X gives "X ABC".
            if (addType == 177) {
                cameraNameEdit.setText(getString(R.string.LuXiangJi) + " " + StringUtil.safeSubstring(uid, 0, 3));
            } else {
                cameraNameEdit.setText(name + " " + StringUtil.safeSubstring(uid, 0, 3));
            }
            uidText.setText(uid);
        }
    }

    /**
     * Adjust temperature up (increase=true) or down (increase=false) step
     * 0.1
     *
     * @param increase whether to increase temperature
     */
    public void adjustTemperature(boolean increase) {
        // The shown text must parse as a number; parseDouble throws otherwise, and the exception
        // propagates to the click handler.
        String tempStr = temperatureText.getText().toString().trim();
        double tempVal = Double.parseDouble(tempStr);
        // The value is turned into BigDecimal through its string form, so that, for example, 0.7
        // plus the step gives exactly 0.8 rather than the double sum 0.7999999999999999.
        BigDecimal tempDecimal = new BigDecimal(String.valueOf(tempVal));
        double newTemp;
        if (increase) {
            newTemp = tempDecimal.add(stepPlus).doubleValue(); // Increase
        } else {
            newTemp = tempDecimal.add(stepMinus).doubleValue(); // Decrease
        }

        // Value in hundredths of a degree Celsius for the range check
        double tempForCheck = tempUnit == 1 ? newTemp : StringUtil.fahrenheitToCelsius(newTemp);
        // The cast truncates toward zero, so 100.009°C becomes 10000 and is accepted, while
        // 100.01°C becomes 10001 and is rejected.
        int tempForCheckStr = (int) (tempForCheck * 100);

        // Check range: Only apply if within -100.00 to 100.00°C
        boolean inRange = true;
        if (tempForCheckStr > 10000 || tempForCheckStr < -10000) {
            inRange = false; // Out of range, don't update
        }

        // Only update display if in range
        if (inRange) {
            temperatureText.setText("" + newTemp);
        }
        // If out of range, do nothing (don't change display, don't show toast)
    }

    /**
     * Convert temperature between Celsius and Fahrenheit
     *
     * @param toCelsius true to convert to Celsius, false to convert to
     *                  Fahrenheit
     */
    public void convertUnit(boolean toCelsius) {
        // Get temperature value from the currently displayed units
        String tempStr = temperatureText.getText().toString().trim();
        // convertUnit compares against tempUnit before the click handler updates it; if tempUnit
        // were set first, the "already in this unit" check would skip the conversion.
        double tempVal = Double.parseDouble(tempStr);

        // The converted value is written unrounded, so the text may carry many decimal places;
        // adjustTemperature later parses that same text.
        if (toCelsius) {
            if (tempUnit != 1) {
                // Convert temperature to Celsius
                double newTemp = StringUtil.fahrenheitToCelsius(tempVal);
                temperatureText.setText("" + newTemp);
                // Update unit display
                unitsText.setText("℃");
            }
            // If already Celsius, do nothing
        } else {
            if (tempUnit != 0) {
                // Convert temperature to Fahrenheit
                double newTemp = StringUtil.celsiusToFahrenheit(tempVal);
                temperatureText.setText("" + newTemp);
                // Update unit display
                unitsText.setText("℉");
            }
            // If already Fahrenheit, do nothing
        }
    }

    // One handler for the form, the calibration panel and the back area. Calibration controls get
    // this listener only after onDeviceAdded inflates the panel.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nvr_rel:
            case R.id.ipc_nvr_img:
                // Only the saved value matters; nothing on screen is updated here.
                nvrChecked = !nvrChecked;
                break;
            // An empty name is first replaced by the default name. The name is then stored in
            // deviceItem.uid, which verifyPassword later sends as the push name.
            case R.id.finish_bt:
                String model = DeviceIconRes.getModelSuffix();
                if (cameraNameEdit.getText().toString().isEmpty()) {
                    StringUtil.normalizeUid(uid);
                    onItemClicked(model);
                }

                cameraName = cameraNameEdit.getText().toString();
                loginPassword = passwordEdit.getText().toString();
                confirmPassword = confirmPasswordEdit.getText().toString();
                deviceItem.uid = cameraName;
                deviceItem.deviceMode = model;
                // Non-model-46 builds with an empty password save at once with "admin". On
                // model-46 builds, the dialog path is taken when super.connectDevice returns true
                // or the device is marked unauthorized.
                if(!DeviceFeatureFlags.isModel46()){
                    if(StringUtil.isEmpty(loginPassword)){
                        loginPassword = "admin";
                        confirmPassword = "admin";
                        saveDevice();
                        break;
                    }
                }
                else if (super.connectDevice(deviceItem) || deviceItem.isUnauthorized) {
                    loginPassword = "admin";
                    confirmPassword = "admin";
                    showNetworkDialog();
                    break;
                }
                // Reached by model-46 builds whose connection check returned false and by other
                // builds with a typed password. It waits for onSetRotation before saving.
                verifyPassword();
                break;
            case R.id.skip_tv:
                finish();
                break;
            // Calibration save. The shown value is converted to Celsius hundredths and truncated;
            // for example, 1.25°C gives 125. Values outside ±100.00°C show the failure toast and
            // reset the text to "0.0" in either unit.
            case R.id.save_tv:
                // Get current temperature value and unit
                String currentTempStr = temperatureText.getText().toString().trim();
                double currentTempVal = Double.parseDouble(currentTempStr);
                int currentUnit = tempUnit;

                // Convert to Celsius and multiply by 100 for validation
                double celsiusVal = currentUnit == 1 ? currentTempVal : StringUtil.fahrenheitToCelsius(currentTempVal);
                int valueForCheck = (int) (celsiusVal * 100);

                // Check range: Must be within -100.00 to 100.00°C
                if (valueForCheck > 10000 || valueForCheck < -10000) {
                    // Validation failed: Out of range
                    showShortToast("" + getString(R.string.XiuGaiShiBai));
                    // Reset to a valid default value
                    if (currentUnit == 1) {
                        // Reset to 0.0°C
                        temperatureText.setText("0.0");
                    } else {
                        // Reset to 0.0°F
                        temperatureText.setText("0.0");
                    }
                    break; // Don't save the config if validation fails
                }

                // Save config
                String uidStr = uid;
                // The checked hundredths value is sent unchanged as the compensation. All alert
                // and mode fields are sent as 0 beside the current unit.
                int calibration = valueForCheck;
                byte recognizeLevelAlert = 0;
                int configAlertAfterTimeLeast = 0;
                int alertTemHigh = 0;
                int alertTemLow = 0;
                int aimMode = 0;
                int exportAlert = 0;
                int alertValueSpot = 0;
                byte isDebugSwitch = 0;
                int configSwitch = 0;


                CPPPPIPCChannelManagement.getInstance().setTemperatureInfo(uidStr, 1, alertTemHigh, alertTemLow, alertValueSpot, aimMode, currentUnit, isDebugSwitch, exportAlert, configSwitch, recognizeLevelAlert);
                CPPPPIPCChannelManagement.getInstance().setTemperatureCompensate(uidStr, calibration);
                break;

            case R.id.calendar_off_img:
                adjustTemperature(false); // false = decrease
                break;

            case R.id.calendar_on_img:
                adjustTemperature(true); // true = increase
                break;
            // Returns the panel to 0.0 in Celsius and sends a compensation of 0 to the device.
            case R.id.reset_tv:
                temperatureText.setText("0.0");
                celsiusButton.setBackgroundResource(R.drawable.skincolor_border);
                fahrenheitButton.setBackgroundResource(0);
                unitsText.setText("℃");
                tempUnit = 1;
                CPPPPIPCChannelManagement.getInstance().setTemperatureCompensate(uid,0);
                break;
            // Undoes the provisional registration made in onCreate: the session is stopped and the
            // device removed from the channel manager and the list. It then returns result 1114
            // and closes; onKeyDown does the same for the back key.
            case R.id.left_ll:
                CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceItem.deviceUid);
                CPPPPIPCChannelManagement.getInstance().removeCameraItem(deviceItem.deviceUid);
                DeviceListFragment.getInstance().removeDeviceByUid(deviceItem.deviceUid);
                setResult(1114, new Intent());
                finish();
                break;

            // convertUnit runs while tempUnit still holds the old unit, and the new unit is stored
            // afterwards.
            case R.id.c_bt:
                // Change button states
                celsiusButton.setBackgroundResource(R.drawable.skincolor_border);
                fahrenheitButton.setBackgroundResource(0);
                // Convert the shown value to Celsius
                convertUnit(true);
                 tempUnit = 1;
                break;

            // Same order as the Celsius case: convert first, then record the unit as 0.
            case R.id.f_bt:
                // Convert the shown value to Fahrenheit
                convertUnit(false);
                // Change button states
                celsiusButton.setBackgroundResource(0);
                fahrenheitButton.setBackgroundResource(R.drawable.skincolor_border);
                tempUnit = 0;
                break;
            // Leaves the calibration panel; the result 1114 with db_id was already set by
            // onDeviceAdded.
            case R.id.tempure_finish_bt:
                finish();
                break;
            default:
                break;
        }
    }

    // An empty password or a mismatch shows a toast and returns early. When they match, the push
    // name is sent (except on model 58) and the new password is sent. The progress overlay is
    // shown only when the passwords match, and onSetRotation hides it when the device
    // replies.
    public void verifyPassword() {
        if (loginPassword.length() == 0) {
            showShortToast(R.string.QingShuRuMiMa);
            return;
        }
        if (!loginPassword.equals(confirmPassword)) {
            showShortToast(R.string.LiangCiShuRuDeXinMMBYZ);
            return;
        } else if (deviceItem != null) {
            if(!DeviceFeatureFlags.isModel58())
                CPPPPIPCChannelManagement.getInstance().LogindeviceSetPushName(deviceItem.deviceUid, deviceItem.uid);
            // The new password is sent for the "admin" account. No local state changes until the
            // device's reply reaches onSetRotation.
            CPPPPIPCChannelManagement.getInstance().SetNewPasswordParam(deviceItem.deviceUid, "admin", confirmPassword);
        }
        addDeviceController.show();
    }

    // The positive button saves with the "admin" credentials that the caller already set. The
    // negative button does nothing and leaves the user on the form.
    public void showNetworkDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.TiShi))
                .setMessage(getText(R.string.DangQianWangLuoJiaoChaWFLJSBSFFQXGMMZJTJSB))
                .setPositiveButton(getText(R.string.Shi), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDevice();
                    }
                }).setNegativeButton(getText(R.string.Fou), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    // Relays a child screen's result 1114 with its data and closes, so the caller receives the
    // same code this screen sets on its own exits.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(1114, data);
            finish();
        }
    }

    // Reached from the finish button, the dialog and onSetRotation.
    private void saveDevice() {
        // The entry added in onCreate is removed first, so the duplicate check
        // below looks only at devices that existed before.
        DeviceListFragment.getInstance().removeDeviceByUid(deviceItem.deviceUid);
        String normalizedUid = StringUtil.normalizeUid(uid);
        DeviceInfo deviceInfo = DeviceListFragment.findDevice(normalizedUid);
        boolean exist = deviceInfo != null;
        // This check runs after the removal above, so an early return leaves the provisional entry
        // out of the list.
        if (channelRequired && channel == -1) {
            getHelper().showMessage(R.string.QingXuanZeSheXiangJiAZFX);
            return;
        }
        // Shows R.string.GaiSheYingJiYiCunZQSRLYGBH, returns result 1114 without a db_id and
        // closes.
        if (exist) {
            getHelper().showMessage(R.string.GaiSheYingJiYiCunZQSRLYGBH);
            setResult(1114, new Intent());
            finish();
        } else {
            String syncedUID = "";
            // With version suffix "13", the NVR checkbox overrides the addType received in the
            // intent.
            if (UbiaApplication.getInstance().getVersionSuffix().equals("13")) {
                if (!nvrChecked) {
                    addType = 4081;
                } else {
                    addType = 177;
                }
            }
            // Logged-in users save through CloudApi, whose reply arrives in onItemAdded. Otherwise
            // the device is written to DeviceDb, the UID is set as the MiPush account, and
            // onDeviceAdded runs at once.
            if (searchResult == null) {
                if (DeviceListFragment.isLoggedIn()) {
                    CloudApi.getInstance().addDevice(uid, loginPassword, cameraName,
                            addType != 177 ? 0 : 1);
                } else {
                    syncedUID = uid;
                    int supportMaxChannel = 0;
                    int isWifiConfig = 0;
                    int SupportApMode = 0;
                    int accessType = 3;
                    int exState = 0;
                    // Access type 3 and the argument 4 are fixed. The 177 flag here is the inverse
                    // of the cloud call's, and channelRequired is stored as 1 or 0.
                    deviceDbId = DeviceDb.getInstance().addDevice(cameraName,syncedUID,"","",userName,loginPassword, accessType,
                            isWifiConfig, exState, supportMaxChannel, SupportApMode,4, addType != 177 ? 1 : 0,
                            channel, channelRequired ? 1 : 0, configWay, hotDotName, hotDotPassword);
                    MiPushClient.setUserAccount(this, StringUtil.normalizeUid(uid), null);
                    onDeviceAdded();
                }
            } else {
                // Same split as above, but the UID, maximum channel count and AP-mode support come
                // from the LAN search result.
                if (DeviceListFragment.isLoggedIn()) {
                    CloudApi.getInstance().addDevice(searchResult.UID, loginPassword, cameraName,
                            addType != 177 ? 0 : 1);
                } else {
                    syncedUID = searchResult.UID;
                    int supportMaxChannel = searchResult.getDwSupportMaxChannelNs();
                    int isWifiConfig = 0;
                    int SupportApMode = searchResult.getFgSupportApMode();
                    int accessType = 3;
                    int exState = 0;
                    deviceDbId = DeviceDb.getInstance()
                            .addDevice(cameraName, syncedUID, "", "", userName, loginPassword, accessType, isWifiConfig,
                                    exState, supportMaxChannel, SupportApMode, 4, addType != 177 ? 1 : 0, channel,
                                    channelRequired ? 1 : 0, configWay, hotDotName, hotDotPassword);
                    MiPushClient.setUserAccount(this, searchResult.UID, null);
                    onDeviceAdded();
                }
            }
        }
    }

    // Sets the global enableFlagW and P2PGlobals.ready flags and sends db_id back with result
    // 1114. AC43-class devices keep the screen open and replace the form with the calibration
    // panel; all other devices close immediately.
    public void onDeviceAdded() {
        Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
        UbiaApplication.enableFlagW = true;
        P2PGlobals.ready = true;
        Intent intent = new Intent();
        intent.putExtra("db_id", deviceDbId);
        if (isAc43Device()) {
            titleText.setText(R.string.SheBeiXiaoZhun);
            ac43Text = (TextView) findViewById(R.id.ac43_tv);
            skipText = (TextView) findViewById(R.id.skip_tv);
            ac43Text.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.VISIBLE);
            skipText.setOnClickListener(this);
            // The calibration controls are looked up and given click listeners only when the stub
            // is found. Without it, the form is still hidden but the panel's fields stay unset.
            ViewStub stub = (ViewStub) findViewById(R.id.temperature_test_layout);
            if (stub != null) {
                stub.inflate();
                celsiusButton = (Button) findViewById(R.id.c_bt);
                fahrenheitButton = (Button) findViewById(R.id.f_bt);
                temperatureText = (TextView) findViewById(R.id.tempture_tv);
                unitsText = (TextView) findViewById(R.id.units_tv);
                saveText = (TextView) findViewById(R.id.save_tv);
                resetText = (TextView) findViewById(R.id.reset_tv);
                temperatureText.setText("0.0");
                finishTempButton = (Button) findViewById(R.id.tempure_finish_bt);
                calendarOffImage = (ImageView) findViewById(R.id.calendar_off_img);
                calendarOnImage = (ImageView) findViewById(R.id.calendar_on_img);

                calendarOffImage.setOnClickListener(this);
                calendarOnImage.setOnClickListener(this);
                saveText.setOnClickListener(this);
                resetText.setOnClickListener(this);
                finishTempButton.setOnClickListener(this);
                celsiusButton.setOnClickListener(this);
                fahrenheitButton.setOnClickListener(this);
            }
            // The result is set without finish(), so the caller receives db_id whether the user
            // then skips, finishes or saves calibration.
            addDeviceLayout.setVisibility(View.GONE);
            setResult(1114, intent);
        }else {
            setResult(1114, intent);
            finish();
        }
    }

    // Handler for the messages built in onRecordStatus, with what set to the message type and
    // "param" holding the status code. A weak reference to the activity is used for the toast and
    // finish on status 9.
    private Handler messageHandler = new Handler() {
        private WeakReference<ConfigAndShowAddDeviceInfoActivity> holder = new WeakReference<>(ConfigAndShowAddDeviceInfoActivity.this);

        @Override
        @SuppressLint("NewApi")
        public void handleMessage(Message msg) {
            try {
                byte[] result = msg.getData().getByteArray("data");
                int avChannel = msg.getData().getInt("avChannel");
                switch (msg.what) {
                    // Every type-0 message first stores its param in deviceItem.bleTimeout, which
                    // the watchdog loop reads; the status-2 branch then resets it to 0.
                    case 0:
                        int param = msg.getData().getInt("param");
                        if(deviceItem != null) {
                            deviceItem.bleTimeout = param;
                        }
                        switch (param) {
                            // Status 9 shows R.string.LianJieShiBai and closes the screen.
                            case 9:
                                if (holder != null && holder.get() != null) {
                                    ToastDialogUtil.showToastWithDuration(holder.get(), holder.get().getText(R.string.LianJieShiBai), 0);
                                }
                                if (holder != null && holder.get() != null) {
                                    holder.get().finish();
                                }
                                break;
                            // Status 2 resets the reconnect counter, cancels reconnectTask, marks
                            // the device authorized and dismisses the loading dialog. The temp
                            // live-stream request is throttled to one per 2000 ms through
                            // lastActionTime.
                            case 2:
                                connectCount = 0;
                                deviceItem.isOnlineCheck = false;
                                AppLog.logVerboseAt("test", "liveview  callBackMessageNotify  msgType＝ StartPPPPLivestream" +
                                        "   param＝" + param);
                                currentTime = System.currentTimeMillis();
                                if ((currentTime - lastActionTime) > 2000) {
                                    lastActionTime = currentTime;
                                    CPPPPIPCChannelManagement.getInstance().StartTempPPPPLivestream(deviceItem.deviceUid, 1);
                                }
                                messageHandler.removeCallbacks(reconnectTask);
                                reconnecting = false;
                                deviceItem.bleMode = 0;
                                deviceItem.isAuthorized = true;
                                deviceItem.isUnauthorized = false;
                                deviceItem.isShared = false;
                                deviceItem.bleTimeout = 0;
                                dismissLoading();
                                break;
                            // Status 10 logs in with the stored credentials and cancels
                            // reconnectTask, but only while the device is not yet authorized.
                            case 10:
                                if(!deviceItem.isAuthorized) {
                                    AppLog.logVerboseAt("test", "liveview  callBackMessageNotify  msgType＝ PPPP_STATUS_GET_SESSION"
                                            + "   param＝" + param);
                                    CPPPPIPCChannelManagement.getInstance().Logindevice(deviceItem.deviceUid, deviceItem.username, deviceItem.password);
                                    messageHandler.removeCallbacks(reconnectTask);
                                }
                                break;
                            // Statuses 3 and 5 to 8 share a 1000 ms throttle with status 2 through
                            // lastActionTime. For example, status 2 at t=0 followed by status 5 at
                            // t=800 ms does nothing for the second message.
                            case 3:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                currentTime = System.currentTimeMillis();
                                if ((currentTime - lastActionTime) > 1000) {
                                    lastActionTime = currentTime;
                                    if (deviceItem.deviceUid != null) {
                                        // Only UIDs longer than 19 characters restart the session.
                                        // The stop and the restart are separated by a 500 ms sleep
                                        // on the handler's thread, and the restart runs on a new
                                        // thread.
                                        if (deviceItem.deviceUid.length() > 19) {
                                            CPPPPChannelManagement.getInstance().StopPPPP(deviceItem.deviceUid);
                                            SystemClock.sleep(500);
                                            new Thread(new StartPPPPThreadOne(deviceItem)).start();
                                        }
                                        // The device is marked offline and unauthorized, with
                                        // R.string.LiXian stored in bleAddress.
                                        if (deviceItem != null) {
                                            String state = UbiaApplication.getInstance().getResources().getString(R.string.LiXian);
                                            deviceItem.bleAddress = state;
                                            deviceItem.isAuthorized = false;
                                            deviceItem.isUnauthorized = true;
                                            deviceItem.isShared = false;
                                        }
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    // currentTime is not refreshed here, so this throttle compares against the
                    // time saved by the last type-0 message. A param of 200 requests the live
                    // stream.
                    case 2:
                        int info3 = msg.getData().getInt("param");
                        if ((currentTime - lastActionTime) > 2000) {
                            lastActionTime = currentTime;
                            if (info3 == 200) {
                                CPPPPIPCChannelManagement.getInstance().StartPPPPLivestream(deviceItem.deviceUid, 1);
                            }
                        }
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    // Throttle clock shared by every branch of messageHandler.
    private long currentTime = 0;
    private long lastActionTime = 0;
    // Counts reconnectTask runs; status 2 resets it to 0.
    int connectCount =0;
    // Each run reposts itself 5000 ms later, so it repeats until status 2, or status 10 on an
    // unauthorized device, removes it.
    Runnable reconnectTask = new Runnable() {

        @Override
        public void run() {
            AppLog.logVerboseAt("main", "设备重连！！ConnectCount =" + connectCount);
            connectCount++;
            messageHandler.postDelayed(this, 5000);
            AppLog.logVerboseAt("main", "设备重连！！StopPPPP =" + connectCount);
            CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceItem.deviceUid);
            // Waits 2000 ms before StartPPPP without blocking the handler's thread, the main thread.
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppLog.logVerboseAt("main", "设备重连！！StartPPPP =" + connectCount);
                    // Passes deviceItem.uid first, which after finish holds the user's display
                    // name, and the device UID second.
                    CPPPPIPCChannelManagement.getInstance().StartPPPP(deviceItem.uid,deviceItem.deviceUid,deviceItem.username,deviceItem.password, "");
                }
            }, 2000);
        }
    };

    // Safe to call when no loading dialog was ever created.
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // Undoes the provisional registration like the left_ll click, then lets the default back
    // handling close the screen.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceItem.deviceUid);
            CPPPPIPCChannelManagement.getInstance().removeCameraItem(deviceItem.deviceUid);
            DeviceListFragment.getInstance().removeDeviceByUid(deviceItem.deviceUid);
            setResult(1114, new Intent());
        }
        return super.onKeyDown(keyCode, event);
    }

    // Cloud reply to CloudApi.addDevice. The push account comes from the activity's uid field or
    // from searchResult.UID, not from the uid argument. A failure shows the error for
    // CloudApi.errCode and keeps the screen open.
    @Override
    public void onItemAdded(String uid, boolean result) {
        if(this.searchResult == null){
            if (result) {
                MiPushClient.setUserAccount(this, StringUtil.normalizeUid(this.uid), null);
                Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                onDeviceAdded();
            } else {
                UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
            }
        }else {
            if (result) {
                MiPushClient.setUserAccount(this, this.searchResult.UID, null);
                Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                onDeviceAdded();
            } else {
                UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
            }
        }
    }

    Bitmap[] bitmaps = new Bitmap[2];

    int[] widthHolder = new int[1];
    int[] heightHolder = new int[1];
    Bitmap snapshot = null;
    int frameCount = 0;

    // Status messages for other devices are dropped; the UID comparison ignores case. Clearing
    // frameReceived makes the watchdog treat the next pass as frameless until a new type-1 frame
    // arrives.
    @Override
    public void onRecordStatus(String did, int msgType, int param) {
        if (did != null && deviceItem != null && did.equalsIgnoreCase(deviceItem.deviceUid)) {
            AppLog.logVerboseAt("test", "liveview  callBackMessageNotify  msgType＝" + msgType + "   param＝" + param
                    + "  did:" + did);
            Bundle bd = new Bundle();
            bd.putInt("param", param);
            Message msg = new Message();
            msg.what = msgType;
            msg.setData(bd);
            frameReceived = false;
            messageHandler.sendMessage(msg);
        }
    }

    // Runs on the SDK's callback thread. The progress bar is hidden through runOnUiThread when a
    // type-1 frame arrives.
    @Override
    public void onFrameData(String deviceId,byte[] buf, int frameType, int index, int width, int height, int avChannel, AVFrame avFrame) {
        if (frameType == 1){
            frameReceived = true;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (liveProgressBar != null) {
                        liveProgressBar.setVisibility(View.GONE);
                    }
                }
            });
        }
        latestFrame = avFrame;
        // Frames for another device have their frame data cleared and are dropped before any
        // decoding.
        if(deviceItem != null && !deviceId.equals(deviceItem.deviceUid)){
            latestFrame.frmData = null;
            latestFrame = null;
            return;
        }
        if(deviceItem != null) {
            // The codec flag is taken only from type-1 frames and kept for the frames that follow.
            if (frameType == 1) {
                if (avFrame.isH265) {
                    isH265 = true;
                } else {
                    isH265 = false;
                }
                frameReceived = true;
            }
        }else
            return;

        // decoderCreated makes the first frame build and start the decoder. The null check below
        // builds a new one whenever the decoder has been released.
        if (!decoderCreated){
            if(decoder!=null){
                decoder.release();
                decoder = null;
            }
            decoder = new VideoDecoder();
            if (decoder != null) {
                decoder.start();
                AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
            }
            decoderCreated = true;
        }
        if (decoder == null){
            decoder = new VideoDecoder();
            if (decoder != null) {
                decoder.start();
                AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
            }
            decoderCreated = true;
        }
        if (decoder != null) {
            try {
                // Codec id 4 is passed for H.265 and 1 otherwise, with the frame-type test as the
                // boolean argument. Decode exceptions are caught so that one bad frame does not
                // end the callback.
                decoder.decodeToRenderer(isH265 ? 4 : 1,
                        height, frameType == 1, buf, monitorView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Reply to the password change sent by verifyPassword. It runs on the UI thread because it
    // hides the overlay and may call saveDevice, which updates views.
    @Override
    public void onSetRotation(String uid, final int result, int param) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                addDeviceController.hide();
                // Result 0 stores the confirmed password in deviceItem and saves the device. Any
                // other value shows R.string.TianJiaShiBai and keeps the form so the user can
                // retry.
                if (result == 0) {
                    showShortToast(R.string.TianJiaChengGong);
                    deviceItem.password = confirmPassword;
                    saveDevice();
                } else {
                    showShortToast(R.string.TianJiaShiBai);
                }
            }
        });
    }

    // This and the other empty overrides below accept callbacks that this screen does not act on.
    @Override
    public void onSystemInfo(DeviceSettings deviceSettings) {

    }

    @Override
    public void onSetBrightness(String s, int i, int i1) {

    }

    @Override
    public void onSetSaturation(String s, int i, int i1) {

    }

    @Override
    public void onSetFlip(String s, int i, int i1) {

    }

    @Override
    public void onSetMirror(String s, int i, int i1) {

    }

    @Override
    public void onSetFrameRate(String s, int i, int i1) {

    }

    @Override
    public void onSetBitrate(String s, int i, int i1) {

    }

    @Override
    public void onAccountInfo(String s, NvrVersionInfo nvrVersionInfo) {

    }

    @Override
    public void onDeviceInfo(String s, String s1, int i, int i1, int i2) {

    }

    @Override
    public void onDeviceConfig(String uid, String ssid, String ip, int subnetMask, int gateway, int dns, int cloudPort, int ret, int isLogin, int databaseOn, int reg, int wnpcam, int recording, int usbstate, int video, int motionCaping, int dayNight, int scheduleTrigger, int binNum, int quality, int record, int ioAlarm, int bright, int contrast, int saturation, int hue, int motionSensitivity, int gEV, int devState, int reserved) {
    }

    @Override
    public void onConfigUpdate(String s, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, int i26) {

    }

    @Override
    public void onLongConfigUpdate(String s, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, byte[] bytes, String s3, String s4, String s5, String s6, String s7, int i26) {

    }

    @Override
    public void onStringConfigUpdate(String s, String s1, String s2, String s3, String s4, String s5, String s6, byte[] bytes) {

    }

    // The list and cloud callbacks here are ignored as well; onItemAdded is the only cloud reply
    // that affects this screen.
    @Override
    public void onListLoaded(List<DeviceInfo> list) {

    }

    @Override
    public void onConnectionToggle(boolean b) {

    }

    @Override
    public void onStatusChanged(String s, int i, int i1) {

    }

    @Override
    public void onDeviceStatus(String s, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    @Override
    public void onItemRemoved(String s, boolean b) {

    }

    @Override
    public void onDeviceSettings(String s, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, byte[] bytes, String s3, String s4, String s5, String s6, String s7, int i26) {

    }

    @Override
    public void onRefresh(boolean b) {

    }

    @Override
    public void onSetResolution(String s, int i, int i1) {

    }

    @Override
    public void onSetVolume(String s, int i, int i1) {

    }

    @Override
    public void onSetMicVolume(String s, int i, int i1) {

    }

    @Override
    public void onSetContrast(String s, int i, int i1) {

    }

    @Override
    public void onCounter(String s, int i, int i1) {

    }

    @Override
    public void onQuality(String s, int i, int i1) {

    }

    @Override
    public void onResult(int i) {

    }

    @Override
    public void onStatusFlag(String s, int i, boolean b) {

    }

    @Override
    public void onItemUpdated(String s, boolean b) {

    }

    @Override
    public void onStreamData(String s, byte[] bytes, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    @Override
    public void onStreamDataEx(String s, byte[] bytes, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

    }

    @Override
    public void onPlaybackData(String s, byte[] bytes, int i) {

    }

    @Override
    public void onRecordData(String s, byte[] bytes, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    @Override
    public void onBinaryReply(String s, byte[] bytes, int i) {

    }

    @Override
    public void onBinaryData(String s, byte[] bytes, int i) {

    }

    @Override
    public void onRawData(byte[] bytes, int i, int i1, long l) {

    }

    @Override
    public void onTimedData(String s, byte[] bytes, int i, long l, int i1, int i2, int i3, int i4) {

    }

    @Override
    public void onMotion(boolean b) {

    }

    @Override
    public void onSpeaker(boolean b) {

    }

    @Override
    public void onRecording(boolean b) {

    }

    @Override
    public void onSwitch(boolean b) {

    }

    @Override
    public void onEnableFlag(boolean b) {

    }

    @Override
    public void onSetPowerFrequency(String s, int i, int i1) {

    }

    @Override
    public void onSetHue(String s, int i, int i1) {

    }

    @Override
    public void onSettingChanged(String s, int i, int i1) {

    }
}
