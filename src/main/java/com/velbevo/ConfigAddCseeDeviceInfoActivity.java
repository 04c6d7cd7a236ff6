/*
 * Finishes adding a camera after its network setup and saves it once the device reports that it is
 * ready. onCreate reads the scanned UID and options from the intent, builds the form in initViews
 * and registers a temporary DeviceInfo with both the device list and the P2P channel manager. It
 * then starts a background poll that watches deviceInfo.bleTimeout, a state code this class only
 * reads. When that code is 2, addDevice runs. addDevice saves through CloudApi when logged in,
 * with the answer arriving in onItemAdded, or otherwise through DeviceDb, and then returns result
 * 1114. The poll thread and the UI thread share the isFinish flag. The temporary entry is removed
 * on the failure path, in onDestroy and in the progress bar's onComplete, unless a local save has
 * set isDeleted first.
 */
package com.velbevo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.CameraCallbacks;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.callback.ListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.DeviceNameUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.StringUtil;
import com.sylato.util.TaskExecutor;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.yilianap.VelbeVoApResetActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.velbevo.view.RoundProgressBar;
import com.velbevo.ysee.R;
import object.p2pipcam.system.P2PGlobals;

import java.util.List;

/**
 * Only ListCallback.onItemAdded does real work here. The VideoCallback methods exist because the
 * class registers itself with the channel manager as its play interface, and they are all empty.
 */
public class ConfigAddCseeDeviceInfoActivity extends BaseActivity implements View.OnClickListener, CameraCallbacks.VideoCallback, ListCallback {
    /**
     * Put into the name box first, then replaced in initViews when onItemClicked writes a name
     * based on the model.
     */
    private String defaultName = "admin";
    /**
     * Filled into the password box and left there for the user to change. The channel is
     * registered with the same literal in onCreate.
     */
    private String defaultPassword = "admin";
    /**
     * Set to -1 until a choice is made, 2 after a face-down click and 4 after a horizon click. It
     * is stored with the device. addDevice refuses to save while VR mode is on and this is still
     * -1.
     */
    private int faceDirection = -1;
    private TextView deviceNameLabelTv;//设备名称
    private EditText deviceNameEt;//设备名称
    private EditTextDrawable pwdEt;//设备密码
    private Button finishBt;//完成、下一步
    private TextView uidTv;//设备uid
    private ImageView pwdDivIv;
    /**
     * Toggled by the VR row and saved as 1 or 0 in the local database.
     */
    private boolean vrModeOn = false;
    private RelativeLayout pwdRl;
    private LinearLayout vrModeChangeLl;//vr模式切换
    private ImageView faceHorizonIv;
    private ImageView faceDownIv;
    private ImageView vrModeIv;//vr模式切换图标
    private ImageView nvrSwitchIv;
    /**
     * Read only by updateNvrSwitch and by addDevice when the version suffix is "13". In that case
     * true makes addType 177 and false makes it 4081.
     */
    private boolean nvrOn;
    private boolean hasAdd;
    /**
     * Taken from the intent and only passed on to DeviceDb.addDevice.
     */
    private int configWay;
    /**
     * 177 selects the R.string.LuXiangJi name, sends flag 1 to the cloud and stores 0 locally.
     * 4081 turns on the face and VR controls in initViews. -1 means the extra was absent.
     */
    private int addType = -1;
    /**
     * Row id returned by DeviceDb.addDevice and sent back as the "db_id" extra. It stays 0 when
     * the device was added through the cloud.
     */
    private long dbId;
    /**
     * LAN search result from the intent extras. When it is non-null, naming and adding use its
     * UID, and the local save also takes its channel count and AP-mode fields.
     */
    private LanSerchNVRResult deviceInfo2;
    private ImageView backIv;
    private TextView titleTv;
    private Button okBt;
    private Button cancelBt;
    /**
     * Assigned only inside the isModel53Alt2 branch of initViews, but onPause, onDestroy and the
     * poll all call setIsruning on it.
     */
    RoundProgressBar progressBar;

    private String mSSID = "";
    private String mSSIDPassword = "";
    private LinearLayout finishLl;
    /**
     * Loop flag shared by the poll thread and the UI thread. Clearing it ends the poll at its next
     * check.
     */
    private boolean isFinish = false;

    /**
     * Scan result converted to upper case. It is shown as-is, and addDevice normalizes it with
     * StringUtil.normalizeUid before lookup and storage.
     */
    private String deviceUID;
    private String devicePwd;
    /**
     * Holds the text of the name box, not a password. addDevice passes it on as the device name.
     */
    private String devicePwdConfirm;
    /**
     * Temporary entry built in onCreate. The poll reads its bleTimeout, and the cleanup paths use
     * its deviceUid.
     */
    private DeviceInfo deviceInfo;
    /**
     * Set to true right after a local save. After that, onDestroy and the progress bar's
     * onComplete skip removing the entry and channel.
     */
    boolean isDeleted =false;
    @Override
    protected void onCreate(Bundle bundle) {
        // The order of steps matters: initViews reads deviceUID, addType and deviceInfo2, so all
        // three must be taken from the intent first.
        super.onCreate(bundle);
        setContentView(R.layout.activity_cseeadding_device);
        configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        mSSID =  getIntent().getStringExtra("hotDotName");
        mSSIDPassword =  getIntent().getStringExtra("hotDotPassWord");

        // SCANRESULT_STR must be present, or toUpperCase throws on null. For example, "abcd1234"
        // becomes "ABCD1234".
        deviceUID = getIntent().getStringExtra("SCANRESULT_STR").toUpperCase();
        hasAdd = getIntent().getBooleanExtra("hasAdd", false);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        // getExtras() must be non-null here. If "deviceInfo2" is absent, getSerializable returns
        // null and the flow follows the scan-only path.
        deviceInfo2 = (LanSerchNVRResult) getIntent().getExtras().getSerializable("deviceInfo2");
        initViews();
        // Temporary name, for example R.string.SheXiangJi followed by
        // StringUtil.substring("ABCD1234", 0, 3). The name box shows its own text, set by
        // onItemClicked, so this name is not what gets saved.
        String mCameraName =UbiaApplication.getInstance().getString(R.string.SheXiangJi) + StringUtil.substring(this.deviceUID, 0, 3);
        deviceInfo = new DeviceInfo(deviceUID, mCameraName, "admin", "admin", "admin", false);
        // Listing the entry before any save gives the channel manager and the list a record for
        // this UID. Every failure or exit path removes it again.
        DeviceListFragment.addOrUpdateDevice(deviceInfo);
        CPPPPIPCChannelManagement.getInstance().AddCameraItem("", deviceInfo.uid, "admin",
                "admin");
        // Frames and status from the channel come back through the empty VideoCallback methods
        // below.
        CPPPPIPCChannelManagement.getInstance().setPlayInterface(this);
        CPPPPIPCChannelManagement.getInstance().setSleepTime(deviceInfo.deviceUid, 200);
        // Background poll that drives the connection attempt. It wakes every 3 s and runs until
        // isFinish is cleared by finishWithResult, onDestroy, the state 2 path or the failure
        // path below. isFinish
        // is set inside the task, so a clear that happens before the task starts is overwritten.
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                // The first sleep happens before any check, so the earliest reaction comes about 3
                // s after onCreate.
                isFinish = true;
                int count = 0;
                while (isFinish){
                    AppLog.logDebugSimple("Check StartPPPPLivestream count:"+count);

                    try {
                        // An interrupt only logs a stack trace, and the loop keeps going.
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(deviceInfo != null) {
                        // State 2 means the device is ready to be added. addDevice is posted once
                        // with the entered name and password, and the poll then ends.
                        if (deviceInfo.bleTimeout == 2) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setIsruning(false);
                                    SystemClock.sleep(1000);
                                    devicePwdConfirm = deviceNameEt.getText().toString();
                                    devicePwd = pwdEt.getText().toString();
                                    addDevice();
                                }
                            });
                            // Cleared right after posting, so the lines below return on this same
                            // round and addDevice is posted once.
                            isFinish = false;
                        }
                    }
                    if(isFinish) {
                        // count only grows while the poll is still live, so the checks run on
                        // rounds 2, 4, 6 and so on. That is every 6 s: at 3 s count is 1 and
                        // nothing happens, at 6 s count is 2 and the state is checked.
                        count++;
                        if (count % 2 == 0) {
                            // States 10, 2 and 0 leave the session running. Any other value stops
                            // the P2P session before the reconnect below.
                            if (deviceInfo.bleTimeout != 10 && deviceInfo.bleTimeout != 2 && deviceInfo.bleTimeout != 0) {
                                CPPPPIPCChannelManagement.getInstance().StopPPPP(deviceInfo.deviceUid);
                                // 11 and 9 are treated as final failures. The entry and its
                                // channel are removed on the UI thread and the failure tips are
                                // shown.
                                if (deviceInfo.bleTimeout == 11 || deviceInfo.bleTimeout == 9) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DeviceListFragment.getInstance().removeDeviceByUid(deviceInfo.deviceUid);
                                            CPPPPIPCChannelManagement.getInstance().removeAllCmd(deviceInfo.deviceUid);
                                            CPPPPIPCChannelManagement.getInstance().removeCameraItem(deviceInfo.deviceUid);

                                            progressBar.setIsruning(false);
                                            showFailedTips();
                                            // This runs later on the UI thread, so the check on
                                            // the next line may still see true during the same
                                            // round.
                                            isFinish = false;
                                        }
                                    });
                                }
                            }
                            if (isFinish) {
                                // Called on every even round while polling goes on, whether or not
                                // the session was stopped just above.
                                ConfigAddCseeDeviceInfoActivity.this.reconnectDevice(deviceInfo);

                            }
                        }

                    }
                        else{
                        // The loop exits here once the flag is false, whatever set it.
                        return;
                    }
                }

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers for CloudApi results only when logged in. That is also the only case in which
        // addDevice uses the cloud and waits for onItemAdded.
        if (DeviceListFragment.isLoggedIn()) {
            CloudApi.getInstance().setDeviceListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If nothing was saved locally, the temporary entry, its queued commands and its channel
        // item are all removed so no half-added device stays behind.
        if(!isDeleted){
            DeviceListFragment.getInstance().removeDeviceByUid(deviceInfo.deviceUid);
            CPPPPIPCChannelManagement.getInstance().removeAllCmd(deviceInfo.deviceUid);
            CPPPPIPCChannelManagement.getInstance().removeCameraItem(deviceInfo.deviceUid);
            DeviceListFragment.getInstance().release();
        }
        progressBar.setIsruning(false);
        // Stops the poll thread at its next check.
        isFinish = false;
    }

    TextView tipTitleTv;
    TextView tip1Tv;
    TextView tip2Tv;
    TextView tip3Tv;
    TextView tip4Tv;
    /**
     * Sets up the title, the optional progress and tip area, and the name and password form. It
     * then picks a default name through onItemClicked and shows the face and VR controls only for
     * addType 4081.
     */
    private void initViews() {
        backIv = (ImageView) findViewById(R.id.back);
        titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("");
        backIv.setImageResource(R.drawable.selector_back_img);
        backIv.setVisibility(View.VISIBLE);
        // The progress bar, the retry buttons and the tip views are set up only for this model
        // group. showConnectingTips, called at the end, needs all of them.
        if(DeviceFeatureFlags.isModel53Alt2()){
            ImageView ivuid= (ImageView) findViewById(R.id.uid_iv);
            ((AutoChangeThemeImageView) ivuid).setCanFresh(true);
            ivuid.setSelected(true);

            ImageView ivname= (ImageView) findViewById(R.id.name_iv);
            ((AutoChangeThemeImageView) ivname).setCanFresh(true);
            ivname.setSelected(true);

            ImageView ivpwd= (ImageView) findViewById(R.id.pwd_iv);
            ((AutoChangeThemeImageView) ivpwd).setCanFresh(true);
            ivpwd.setSelected(true);

            ImageView ivvr= (ImageView) findViewById(R.id.vr_iv);
            ((AutoChangeThemeImageView) ivvr).setCanFresh(true);
            ivvr.setSelected(true);

            progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

            Display mDisplay= windowManager.getDefaultDisplay();
            // The radius is a quarter of the display width, for example 1080 px gives 270.
            progressBar.setmRadius(mDisplay.getWidth()/4);
            // When RoundProgressBar calls onComplete and the device is still not saved locally,
            // the same cleanup as the poll's failure path runs.
            progressBar.setCompleteListener(new RoundProgressBar.OnCompleteListener() {
                @Override
                public void onComplete() {
                    if(!isDeleted){
                        DeviceListFragment.getInstance().removeDeviceByUid(deviceInfo.deviceUid);
                        CPPPPIPCChannelManagement.getInstance().removeAllCmd(deviceInfo.deviceUid);
                        CPPPPIPCChannelManagement.getInstance().removeCameraItem(deviceInfo.deviceUid);

                        progressBar.setIsruning(false);
                        showFailedTips();
                    }
                }
            }, 100.0, 100.0);

            okBt = (Button) findViewById(R.id.btnOK);
            okBt.setOnClickListener(this);
            cancelBt = (Button) findViewById(R.id.btnCancel);
            cancelBt.setOnClickListener(this);

            tipTitleTv = (TextView) findViewById(R.id.tip_title_tv);
            tip1Tv = (TextView) findViewById(R.id.tip1_tv);
            tip2Tv = (TextView) findViewById(R.id.tip2_tv);
            tip3Tv = (TextView) findViewById(R.id.tip3_tv);
            tip4Tv = (TextView) findViewById(R.id.tip4_tv);

            finishLl = (LinearLayout) findViewById(R.id.failed_ll);
            showConnectingTips();
        }


        uidTv = (TextView) findViewById(R.id.selectuid_tv);
        deviceNameLabelTv = (TextView) findViewById(R.id.device_name2);
        // On these models, addType 177 switches the name label to R.string.JingShiZhuJiMingCheng.
        if (DeviceFeatureFlags.isModel23Or29Or56()) {
            if (this.addType == 177) {
                deviceNameLabelTv.setText(R.string.JingShiZhuJiMingCheng);
            }
        }
        deviceNameEt = (EditText) findViewById(R.id.login_camera_name_et);
        this.pwdEt = (EditTextDrawable) findViewById(R.id.login_pwd_et2);
        finishBt = (Button) findViewById(R.id.finish_bt);
        uidTv.setText(this.deviceUID);
        // A placeholder only: onItemClicked below overwrites it.
        deviceNameEt.setText(this.defaultName);
        // Later replaced by R.string.WanCheng, so the button ends up showing that text.
        this.finishBt.setText(R.string.XiaYiBu);
        this.finishBt.setOnClickListener(this);
        if (DeviceFeatureFlags.isModelSetD2() || DeviceFeatureFlags.isModel53Alt2()) {
            finishBt.setBackgroundResource(R.drawable.selector_velbevo_btn);
            finishBt.setTextColor(getResources().getColor(R.color.white));
        }
        pwdRl = (RelativeLayout) findViewById(R.id.pwd_rel);
        pwdDivIv = (ImageView) findViewById(R.id.device_pwd_div);
        pwdDivIv.setVisibility(View.GONE);
        findViewById(R.id.left_ll).setOnClickListener(this);


        // These dividers are switched twice. In the end device_name_div is visible and
        // device_name_div2 is gone.
        findViewById(R.id.device_name_div).setVisibility(View.GONE);
        findViewById(R.id.device_name_div2).setVisibility(View.VISIBLE);
        pwdRl.setVisibility(View.VISIBLE);

        this.pwdEt.setText(this.defaultPassword);
        pwdDivIv.setVisibility(View.VISIBLE);
        this.finishBt.setText(R.string.WanCheng);
        findViewById(R.id.device_name_div).setVisibility(View.VISIBLE);
        findViewById(R.id.device_name_div2).setVisibility(View.GONE);
        // Lets the password field show or hide its text, using the two drawables as the eye icon
        // states.
        PasswordVisibilityHelper pwdHelper=new PasswordVisibilityHelper(this,
                this.pwdEt);
        pwdHelper.setDrawables(R.drawable.add_icon_seen_press,R.drawable.add_icon_seen);
        // Writes the default device name from the model suffix and shows the UID in uidTv.
        onItemClicked(DeviceIconRes.getModelSuffix());

        // Face and VR listeners are wired only for addType 4081. Both VR rows are hidden again
        // right after being shown, so they start out hidden.
        if (addType == 4081) {

            faceHorizonIv = (ImageView) findViewById(R.id.face_horizon_iv);
            faceDownIv = (ImageView) findViewById(R.id.face_down_iv);
            vrModeIv = (ImageView) findViewById(R.id.vrmode_mark_iv);
            vrModeChangeLl = (LinearLayout) findViewById(R.id.vrmode_mark_change_ll);
            findViewById(R.id.face_down_ll).setOnClickListener(this);
            findViewById(R.id.face_horizon_ll).setOnClickListener(this);
            findViewById(R.id.face_down_iv).setOnClickListener(this);
            findViewById(R.id.face_horizon_iv).setOnClickListener(this);
            findViewById(R.id.vrmode_mark_change_rl).setOnClickListener(this);
            findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.VISIBLE);

            findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.GONE);
            findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.GONE);
            // With faceDirection at -1 the images stay unchanged. With vrModeOn false,
            // vrModeChangeLl is hidden.
            updateFaceImages();
            updateVrModeSwitch();
        } else {
            findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.GONE);
            findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Builds the default name as a prefix, a space and the first three UID characters via
     * StringUtil.substring. For UID "ABCD1234" the result is the model name plus " ABC".
     */
    private void onItemClicked(String modelSuffix) {


        String mCameraName = DeviceNameUtil.deviceNameForModel(modelSuffix);
        //局域网添加
        if (this.deviceInfo2 != null) {
            // In the LAN branch the isNVR and iscamera texts are written first, but the addType
            // check after them always writes last, so its text is what stays.
            if (deviceInfo2.isNVR) {
                deviceNameEt.setText(getString(R.string.LuXiangJi) + " " + StringUtil.substring(deviceInfo2.UID, 0, 3));
            }
            if (this.deviceInfo2.iscamera) {
                deviceNameEt.setText(mCameraName + " " + StringUtil.substring(deviceInfo2.UID, 0, 3));
            }
            if (addType == 177) {
                String title = getString(R.string.LuXiangJi);
                deviceNameEt.setText(title + " " + StringUtil.substring(deviceInfo2.UID, 0, 3));
            } else {
                deviceNameEt.setText(mCameraName + " " + StringUtil.substring(deviceInfo2.UID, 0, 3));
            }
            // In the LAN case uidTv shows the search result's UID, not the scanned one.
            uidTv.setText(deviceInfo2.UID);
        } else {


            String mPrefix = mCameraName;


            if (addType == 177) {

                String title = getString(R.string.LuXiangJi);

                deviceNameEt.setText(title + " " + StringUtil.substring(this.deviceUID, 0, 3));
            }
            else {
                // Example: with no LAN result and addType 4081, this gives the model name, " " and
                // the first three characters of deviceUID.
                deviceNameEt.setText(mPrefix + " " + StringUtil.substring(this.deviceUID, 0, 3));
            }
            uidTv.setText(deviceUID);

        }
    }


    /**
     * 2 highlights the face-down image and 4 the horizon image. Any other value leaves both images
     * as they are.
     */
    protected void updateFaceImages() {
        if (this.faceDirection == 2) {
            this.faceDownIv.setImageResource(R.drawable.facedown_on);
            this.faceHorizonIv.setImageResource(R.drawable.facefront);
        } else if (this.faceDirection == 4) {
            this.faceDownIv.setImageResource(R.drawable.facedown);
            this.faceHorizonIv.setImageResource(R.drawable.facefront_on);
        }
    }

    /**
     * The model checks come before nvrOn. The first two branches set the switch off and use a
     * fixed literal prefix with no space before the UID characters.
     */
    public void updateNvrSwitch() {

        if (DeviceFeatureFlags.isModel47()) {

            nvrSwitchIv.setImageResource(R.drawable.setting_switch_off);
            nvrSwitchIv.setImageResource(R.drawable.setting_switch_off);
            String title = "Sineoji";

            deviceNameEt.setText(title + "" + StringUtil.substring(deviceUID, 0, 3));
        } else if (DeviceFeatureFlags.isModel58Alt()) {
            nvrSwitchIv.setImageResource(R.drawable.setting_switch_off);
            nvrSwitchIv.setImageResource(R.drawable.setting_switch_off);

            String title ="RD4000";


            deviceNameEt.setText(title + "" + StringUtil.substring(deviceUID, 0, 3));
        } else if (this.nvrOn) {

            String title;

            title = getString(R.string.LuXiangJi);
            deviceNameEt.setText(title + " " + StringUtil.substring(this.deviceUID, 0, 3));
            nvrSwitchIv.setImageResource(R.drawable.setting_switch_on);
            nvrSwitchIv.setImageResource(R.drawable.setting_switch_on);
        } else {
            nvrSwitchIv.setImageResource(R.drawable.setting_switch_off);
            nvrSwitchIv.setImageResource(R.drawable.setting_switch_off);
            deviceNameEt.setText(getString(R.string.SheXiangJi) + " " + StringUtil.substring(this.deviceUID, 0, 3));
        }

    }

    /**
     * vrModeChangeLl is visible only while VR mode is on.
     */
    protected void updateVrModeSwitch() {
        if (this.vrModeOn) {
            vrModeIv.setImageResource(R.drawable.setting_switch_on);
            vrModeIv.setImageResource(R.drawable.setting_switch_on);
        } else {
            vrModeIv.setImageResource(R.drawable.setting_switch_off);
            vrModeIv.setImageResource(R.drawable.setting_switch_off);
        }

        if (vrModeOn) {
            vrModeChangeLl.setVisibility(View.VISIBLE);
        } else {
            vrModeChangeLl.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {

        // Face rows and face icons map to the same directions: horizon sets 4 and down sets 2.
        switch (v.getId()) {
            case R.id.vrmode_mark_change_rl:
            case R.id.vrmode_mark_iv:
                this.vrModeOn = !this.vrModeOn;
                updateVrModeSwitch();
                break;
            case R.id.nvr_rel:
            case R.id.ipc_nvr_img:
                this.nvrOn = !this.nvrOn;
                updateNvrSwitch();

                break;
            case R.id.face_horizon_ll:
                faceDirection = 4;
                updateFaceImages();
                break;
            case R.id.face_down_ll:
                faceDirection = 2;
                updateFaceImages();
                break;
            case R.id.face_horizon_iv:
                faceDirection = 4;
                updateFaceImages();
                break;
            case R.id.face_down_iv:
                faceDirection = 2;
                updateFaceImages();
                break;
            // Both the name and the password must be non-empty. Otherwise a toast asks for them
            // and nothing is saved.
            case R.id.finish_bt:
                devicePwdConfirm = deviceNameEt.getText().toString();
                devicePwd = pwdEt.getText().toString();
                if (StringUtil.isEmpty(devicePwdConfirm) || StringUtil.isEmpty(devicePwd)) {
                    showShortToast(R.string.QingWanShanPeiZhiXinX);
                } else {
                    addDevice();
                }
                break;
            case R.id.left_ll:
                finish();
                break;
            // Goes back into the add flow with addType 4081 and entry way 240. This screen sets
            // result 1114 and finishes right away, so its caller sees 1114 without a db_id.
            case R.id.btnOK:
                Intent retryIntent = new Intent(this, VelbeVoAddDeviceActivity.class);
                retryIntent.putExtra("hasAdd", true);
                retryIntent.putExtra("ADDTYPE_CONFIG_STR", 4081);
                retryIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                startActivityForResult(retryIntent, 1113);
                P2PGlobals.needsRefresh = true;
                setResult(1114);

                finish();
                break;
            // Same as the OK button, but opens the AP reset screen instead.
            case R.id.btnCancel:
                Intent addIntent = new Intent(this, VelbeVoApResetActivity.class);
                addIntent.putExtra("hasAdd", true);
                addIntent.putExtra("ADDTYPE_CONFIG_STR", 4081);
                addIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);

                startActivityForResult(addIntent, 1113);
                P2PGlobals.needsRefresh = true;
                setResult(1114);

                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the 1114 result and its data from the request 1113 screen on to this screen's
        // caller.
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(1114, data);
            finish();
        }
    }

    /**
     * Checks the VR choice and duplicates, then saves through the cloud or the local database.
     * Only the local path finishes here; the cloud path waits for onItemAdded.
     */
    private void addDevice() {
        // The entry added in onCreate is removed first, so the duplicate check looks only at
        // devices that existed before.
        DeviceListFragment.getInstance().removeDeviceByUid(deviceInfo.deviceUid);
        DeviceInfo mInfo = DeviceListFragment.findDevice(StringUtil.normalizeUid(deviceUID));
        boolean boolExist = mInfo != null;

        // A VR setup needs a direction first. The toast leaves the screen open, and the poll has
        // already stopped by the time it calls here.
        if (this.vrModeOn && this.faceDirection == -1) {
            getHelper().showShortToast(R.string.QingXuanZeSheXiangJiAZFX);
        } else {
            // The UID is already stored, so the screen returns 1114 with an empty intent and no
            // db_id.
            if (boolExist) {
                setResult(1114, new Intent());
                finish();
            } else {
                String ipcCamera;
                // For version suffix "13", addType comes from nvrOn and the name box is rewritten.
                // devicePwdConfirm was read before this point.
                if (UbiaApplication.getInstance().getVersionSuffix().equals("13")) {
                    if (this.nvrOn) {
                        this.addType = 177;
                    } else {
                        this.addType = 4081;
                    }
                    this.onItemClicked(DeviceIconRes.getModelSuffix());
                }
                if (this.deviceInfo2 == null) {
                    AppLog.logDebugSimple(">>>>>>>>>>>>>deviceInfo == null");

                    if (DeviceListFragment.isLoggedIn()) {

                        // The cloud flag is 1 only for addType 177. The reply arrives in
                        // onItemAdded, and isDeleted stays false here.
                        CloudApi.getInstance().addDevice(StringUtil.normalizeUid(deviceUID),
                                devicePwd, devicePwdConfirm, addType != 177 ? 0 : 1);
                    } else {
                        ipcCamera = devicePwdConfirm;
                        // The local flag is the reverse: 0 for 177 and 1 otherwise. The channel
                        // count and AP mode fields are 0 because there is no LAN result.
                        this.dbId = DeviceDb.getInstance().addDevice(ipcCamera, StringUtil.normalizeUid(deviceUID), "admin", "admin"
                                , "admin", devicePwd,
                                3, 0, 0, 0, 0, 4, addType == 177 ? 0 : 1, this.faceDirection, this.vrModeOn ? 1 : 0, this.configWay,mSSID,mSSIDPassword);
                        MiPushClient.setUserAccount(this, StringUtil.normalizeUid(deviceUID), null);
                        // Set before finishWithResult so onDestroy keeps the channel item for the
                        // device that was just saved.
                        isDeleted = true;

                        finishWithResult();
                    }
                } else {

                    AppLog.logDebugSimple(">>>>>>>>>>>>>deviceInfo    scanResult :" + deviceUID);

                    if (DeviceListFragment.isLoggedIn()) {
                        CloudApi.getInstance().addDevice(this.deviceInfo2.UID,
                                devicePwd, devicePwdConfirm, addType != 177 ? 0 : 1);
                    } else {
                        ipcCamera = devicePwdConfirm;
                        // Uses the LAN result's channel count and AP-mode values, but stores the
                        // normalized scanned UID.
                        this.dbId = DeviceDb.getInstance().addDevice(ipcCamera, StringUtil.normalizeUid(this.deviceUID), "admin", "admin"
                                , "admin", devicePwd, 3, 0, 0, deviceInfo2.getDwSupportMaxChannelNs(), deviceInfo2.getFgSupportApMode(), 4, addType
                                == 177 ? 0 : 1, this.faceDirection, this.vrModeOn ? 1 : 0, this.configWay,mSSID,mSSIDPassword);

                        isDeleted = true;
                        // The push account uses the LAN result's UID here, while the database row
                        // uses the scanned one.
                        MiPushClient.setUserAccount(this, deviceInfo2.UID, null);
                        finishWithResult();
                    }
                }

            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the progress animation whenever the screen leaves the foreground.
        progressBar.setIsruning(false);
    }

    /**
     * Called on success by both the local and the cloud paths. It stops the poll, marks the device
     * list as changed and returns 1114 with "db_id", which is 0 for a cloud add.
     */
    public void finishWithResult() {
        isFinish = false;
        UbiaApplication.deviceListChanged = true;
        Intent data = new Intent();
        data.putExtra("db_id", dbId);
        setResult(1114, data);
        P2PGlobals.needsRefresh = true;
        finish();
    }

    @Override
    public void onItemAdded(final String mUid, final boolean bool) {

        if (deviceInfo2 == null) {
            if (bool) {
                MiPushClient.setUserAccount(this,StringUtil.normalizeUid(deviceUID),null);
                Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT)
                        .show();
                finishWithResult();
            } else
                UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
        } else {
            if (bool) {
                MiPushClient.setUserAccount(this, deviceInfo2.UID, null);
                Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT)
                        .show();
                finishWithResult();
            } else
                UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
        }

    }

    /**
     * Shows the connecting title and the first tip with the progress bar. The failed layout is
     * hidden, and tip4Tv is left as it is.
     */
    private void showConnectingTips() {
        tipTitleTv.setText("" + getString(R.string.SheBeiLianJieZhong));
        tip1Tv.setText("" + getString(R.string.QingJiangLuYouQiShouJHSBJLKJ));
        tip2Tv.setVisibility(View.GONE);
        tip3Tv.setVisibility(View.GONE);
        finishLl.setVisibility(View.GONE);
        tipTitleTv.setVisibility(View.VISIBLE);
        tip1Tv.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the progress bar for all four hints and the failed layout, which holds the retry
     * choices.
     */
    private void showFailedTips() {
        tipTitleTv.setText("" + getString(R.string.LianJieBuChengGong));
        tip1Tv.setText("" + getString(R.string.QingChaKanWangLuoZKSFLH));
        tip2Tv.setText("" + getString(R.string.QingJiangLuYouQiShouJHSBJLKJ));
        tip3Tv.setText("" + getString(R.string.JianChaWiFiMMSFSRZQQFDXX));
        tip4Tv.setText("" + getString(R.string.QingQueRenSheBeiXuanZDS24GWIFIWLCSBWFSY5GWIFIWL));
        tip2Tv.setVisibility(View.VISIBLE);
        tip3Tv.setVisibility(View.VISIBLE);
        tip4Tv.setVisibility(View.VISIBLE);
        tipTitleTv.setVisibility(View.VISIBLE);
        tip1Tv.setVisibility(View.VISIBLE);
        finishLl.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The list and video callbacks from here on are required by the two interfaces and do nothing
     * on this screen.
     */
    @Override
    public void onResult(int result) {

    }

    @Override
    public void onRefresh(boolean loading) {

    }

    @Override
    public void onDeviceStatus(String uid, int status, int type, int hasSdcard, int recording, int motionDetect, int motionTrigger, int supportPlayback) {

    }

    @Override
    public void onDeviceSettings(String uid, String hardwareVersion, String softwareVersion, int format, int port, int webPort, int deviceType, int maxChannels,
                                 int channel, int flip, int cameraModule, int ptzModule, int audioModule, int wifiModule, int gpsModule, int autoCalibration,
                                 int supportLensCorrection, int ntscPali, int soundLed, int language, int wifiEnabled, int portConfig, int dhcp,
                                 int option1, int option2, int option3, int option4, int option5, int option6, byte[] mac,
                                 String ipAddress, String subnetMask, String gateway, String dns1, String dns2, int faceDownIpModePal) {

    }

    /**
     * Stream data from the registered channel is ignored here, since this screen only waits for
     * the connection state.
     */
    @Override
    public void onStreamData(String uid, byte[] frameData, int length, int status, int frameIndex, int format, int width, int height, int channel) {

    }

    @Override
    public void onStreamDataEx(String uid, byte[] frameData, int length, int currentFrameIndex, int frameType, int format, int width, int height,int channelNumber, int totalFrames) {

    }


    @Override
    public void onFrameData(String uid, byte[] frameData, int length, int frameIndex, int frameType, int format, int flags, AVFrame frame) {

    }

    @Override
    public void onTimedData(String uid, byte[] frameData, int length, long timestamp, int frameType, int format, int width, int height) {

    }

    @Override
    public void onRecordData(String uid, byte[] frameData, int format, int samples, int bits, int channels, int codec, int length, int time) {

    }

    @Override
    public void onRawData(byte[] buffer, int bufferSize, int dataType, long size) {

    }

    @Override
    public void onRecording(boolean isRecording) {

    }

    @Override
    public void onPlaybackData(String uid, byte[] frameData, int length) {

    }

    @Override
    public void onDeviceInfo(String uid, String ip, int port, int videoStandard, int channel) {

    }

    /**
     * List loads, removals and updates do not affect this screen; only onItemAdded is acted on.
     */
    @Override
    public void onListLoaded(List<DeviceInfo> devices) {

    }

    @Override
    public void onItemRemoved(String uid, boolean success) {

    }

    @Override
    public void onItemUpdated(String uid, boolean enabled) {

    }

    @Override
    public void onStatusFlag(String uid, int flag, boolean enabled) {

    }

    @Override
    public void onDeviceConfig(String uid, String name, String value, int flag1, int flag2, int flag3,
                                   int flag4, int flag5, int flag6, int flag7, int flag8, int flag9, int flag10, int flag11,
                                   int flag12, int flag13, int flag14, int flag15, int flag16,
                                   int flag17, int flag18, int flag19, int flag20, int flag21,
                                   int flag22, int flag23, int flag24, int flag25, int flag26, int flag27) {

    }

    @Override
    public void onRecordStatus(String uid, int status, int flag) {

    }

    @Override
    public void onMotion(boolean result) {

    }

    @Override
    public void onSpeaker(boolean result) {

    }

    /**
     * Quality reports are ignored like the other channel callbacks.
     */
    @Override
    public void onQuality(String uid, int quality, int fps) {

    }

}
