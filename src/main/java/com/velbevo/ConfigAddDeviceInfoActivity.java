/*
 * Collects a name and password for a device known by a scanned UID or a LAN search result, then
 * registers it with the cloud service when the user is logged in, or in the local device database
 * otherwise. onCreate reads the intent extras into fields before initViews builds the form, and
 * onItemClicked fills in a default name. The finish button checks the fields and calls
 * submitDevice, which first rejects devices already in the device list. The local path completes
 * at once through onAddSuccess. The cloud path completes later in onItemAdded, which this activity
 * receives because onResume registers it as the cloud device listener.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.callback.ListCallback;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.DeviceNameUtil;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.StringUtil;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.EditTextDrawable;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.velbevo.ysee.R;
import object.p2pipcam.system.P2PGlobals;

import java.util.List;

/**
 * Serves as the ListCallback for cloud device results; only onItemAdded does anything, and the
 * other four callbacks are empty.
 */
public class ConfigAddDeviceInfoActivity extends BaseActivity implements View.OnClickListener, ListCallback {
    private ImageView backView;
    private TextView titleView;

    private RelativeLayout pwdLayout;
    private RelativeLayout titleLayout;
    private View titleLine;
    private String scanResult;
    private String deviceName;
    private String pwd;
    private TextView uidView;
    private TextView deviceNameView;

    //功能区
    private boolean isNvr;
    private LinearLayout vrModeLayout;
    private RelativeLayout nvrLayout;
    private ImageView nvrSwitch;
    private ImageView vrMode;
    private EditTextDrawable pwdEdit;
    private EditText nameEdit;
    private Button finishButton;

    /**
     * Stays -1 when the intent lacks the extra. 177 selects the recorder name and flags, and 4081
     * binds the face-direction and VR controls in initViews. In the "13" build, submitDevice
     * overwrites it from the NVR switch.
     */
    private int addType = -1;
    /**
     * Read from the intent and passed unchanged into the local database record; it is -1 when the
     * extra is absent.
     */
    private int configWay;
    private boolean hasAdd;
    /**
     * Prefill values: account is written into the name field and then replaced by onItemClicked,
     * while password seeds the password field, so the user can submit without typing.
     */
    private String account = "admin";
    private String password = "admin";

    /**
     * Non-null only when the device came from a LAN search. In that case its UID, maximum channel
     * count and AP-mode flag are used instead of scanResult when naming and saving.
     */
    private LanSerchNVRResult deviceInfo;
    /**
     * Row id returned by the local insert and returned to the caller as db_id; a cloud add leaves
     * it at 0.
     */
    private long dbId;
    private ImageView faceHorizonView;
    private ImageView faceDownView;
    private ImageView vrModeView;
    private ImageView pwdDividerView;

    /**
     * -1 means no orientation has been chosen yet. The face buttons set it to 2 or 4, and
     * submitDevice refuses to continue in VR mode while it is still -1.
     */
    private int faceDirection = -1;

    private boolean isVrMode = false;
    private String hotDotName = "";
    private String hotDotPassWord = "";

    /********************* 生命周期 *************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A build whose version suffix is "13" gets its own layout here and an IPC/NVR switch in
        // initViews and submitDevice.
        boolean isKeeper = UbiaApplication.getInstance().getVersionSuffix().equals("13");
        if (isKeeper) {
            setContentView(R.layout.keerper_add_device_login_camera);
        } else {
            setContentView(R.layout.activity_add_device_login_camera);
        }

        Intent intent = getIntent();
        // 配置方式
        configWay = intent.getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        // getStringExtra returns null when the extra is absent, which replaces the empty defaults;
        // the two values are only written into a local database record.
        hotDotName = getIntent().getStringExtra("hotDotName");
        hotDotPassWord = getIntent().getStringExtra("hotDotPassWord");
        //序列号
        scanResult = intent.getStringExtra("SCANRESULT_STR").toUpperCase();
        // submitDevice does not read this field; it works out its own hasAdd from the device list.
        hasAdd = intent.getBooleanExtra("hasAdd", false);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        Bundle bunde = getIntent().getExtras();
        // This is null when the device was scanned rather than found on the LAN, and that choice
        // decides which branch onItemClicked, submitDevice and onItemAdded take.
        deviceInfo = (LanSerchNVRResult) bunde.getSerializable("deviceInfo2");
        // Must run after the extras are read, because initViews and onItemClicked depend on
        // addType, scanResult and deviceInfo.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is only set while logged in, and that is also the only case in which
        // submitDevice takes the cloud path, which reports back through onItemAdded.
        if (DeviceListFragment.isLoggedIn()) {
            CloudApi.getInstance().setDeviceListener(this);
        }
    }

    /**
     * Lets the four row icons follow the theme and shows them in their selected state; it is only
     * called when the isModel53Alt2 flag is set.
     */
    private void initThemeIcons() {
        ((AutoChangeThemeImageView) findViewById(R.id.uid_iv)).setCanFresh(true);
        findViewById(R.id.uid_iv).setSelected(true);
        ((AutoChangeThemeImageView) findViewById(R.id.name_iv)).setCanFresh(true);
        findViewById(R.id.name_iv).setSelected(true);
        ((AutoChangeThemeImageView) findViewById(R.id.pwd_iv)).setCanFresh(true);
        findViewById(R.id.pwd_iv).setSelected(true);
        ((AutoChangeThemeImageView) findViewById(R.id.vr_iv)).setCanFresh(true);
        findViewById(R.id.vr_iv).setSelected(true);
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.SheBeiZaiXian));
        backView.setImageResource(R.drawable.selector_back_img);
        backView.setVisibility(View.VISIBLE);
        if (DeviceFeatureFlags.isModel53Alt2()) {
            initThemeIcons();
        }

        boolean isKeeper = UbiaApplication.getInstance().getVersionSuffix().equals("13");
        // Only this build wires the NVR row and switch, so nvrSwitch stays null in other builds,
        // and updateNvrSwitch is only reached from these two clicks.
        if (isKeeper) {
            titleLayout = (RelativeLayout) findViewById(R.id.title_father);
            if (!DeviceFeatureFlags.isModel40()) {
                titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
            }
            titleLine = findViewById(R.id.title_line);
            titleLine.setVisibility(View.GONE);
            titleView.setText(R.string.TianJiaSheBei);
            nvrLayout = (RelativeLayout) findViewById(R.id.nvr_rel);
            nvrSwitch = (ImageView) findViewById(R.id.ipc_nvr_img);
            nvrSwitch.setOnClickListener(this);
            nvrLayout.setOnClickListener(this);
        }

        uidView = (TextView) findViewById(R.id.selectuid_tv);
        deviceNameView = (TextView) findViewById(R.id.device_name2);
        // On these models a recorder host (addType 177) gets a different label above the name
        // field.
        if ((DeviceFeatureFlags.isModel23Or29Or56()) && addType == 177) {
            deviceNameView.setText(R.string.JingShiZhuJiMingCheng);
        }
        nameEdit = (EditText) findViewById(R.id.login_camera_name_et);
        pwdEdit = (EditTextDrawable) findViewById(R.id.login_pwd_et2);

        finishButton = (Button) findViewById(R.id.finish_bt);
        uidView.setText(scanResult);
        // Placeholder only: onItemClicked, called further down, overwrites the name field.
        nameEdit.setText(account);
        finishButton.setText(R.string.XiaYiBu);
        finishButton.setOnClickListener(this);
        if (DeviceFeatureFlags.isModelSetD2() || DeviceFeatureFlags.isModel53Alt2()) {
            finishButton.setBackgroundResource(R.drawable.selector_velbevo_btn);
            finishButton.setTextColor(getResources().getColor(R.color.white));
        }

        pwdLayout = (RelativeLayout) findViewById(R.id.pwd_rel);
        pwdDividerView = (ImageView) findViewById(R.id.device_pwd_div);
        pwdDividerView.setVisibility(View.GONE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.device_name_div).setVisibility(View.GONE);
        findViewById(R.id.device_name_div2).setVisibility(View.VISIBLE);
        // The settings just above are overridden from here on. The password row and its divider
        // end up visible, device_name_div ends up visible and device_name_div2 hidden, and the
        // button reads WanCheng rather than XiaYiBu.
        pwdLayout.setVisibility(View.VISIBLE);
        pwdEdit.setText(password);
        pwdDividerView.setVisibility(View.VISIBLE);
        finishButton.setText(R.string.WanCheng);
        findViewById(R.id.device_name_div).setVisibility(View.VISIBLE);
        findViewById(R.id.device_name_div2).setVisibility(View.GONE);

        // Adds the show/hide toggle to the password field, using the pressed and normal eye
        // drawables.
        new PasswordVisibilityHelper(this, pwdEdit).setDrawables(R.drawable.add_icon_seen_press, R.drawable.add_icon_seen);

        String model = DeviceIconRes.getModelSuffix();
        // Called directly, not from a click, to build the default name from the current model
        // suffix.
        onItemClicked(model);

        // Only 4081 binds the orientation and VR clicks, and both containers are hidden in either
        // branch. While faceDirection is -1, updateFaceImages changes no image, and updateVrMode
        // shows the switch off and hides the picker.
        if (addType == 4081) {

            faceHorizonView = (ImageView) findViewById(R.id.face_horizon_iv);
            faceDownView = (ImageView) findViewById(R.id.face_down_iv);
            vrModeView = (ImageView) findViewById(R.id.vrmode_mark_iv);
            vrModeLayout = (LinearLayout) findViewById(R.id.vrmode_mark_change_ll);
            findViewById(R.id.face_down_ll).setOnClickListener(this);
            findViewById(R.id.face_horizon_ll).setOnClickListener(this);
            findViewById(R.id.face_down_iv).setOnClickListener(this);
            findViewById(R.id.face_horizon_iv).setOnClickListener(this);

            findViewById(R.id.vrmode_mark_change_rl).setOnClickListener(this);
            findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.GONE);
            findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.GONE);
            updateFaceImages();
            updateVrMode();
        } else {
            findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.GONE);
            findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.GONE);
        }
    }


    /**
     * Sets the name field to a label, a space and the UID prefix that StringUtil.substring(uid, 0,
     * 3) returns, and shows the UID. The addType check runs after the isNVR and iscamera checks
     * and replaces what they wrote. So 177 always gives the recorder string, and any other type
     * gives the model name from DeviceNameUtil.
     */
    private void onItemClicked(String model) {
        String deviceModelName = DeviceNameUtil.deviceNameForModel(model);
        if (null != deviceInfo) {
            if (deviceInfo.isNVR) {
                nameEdit.setText(getString(R.string.LuXiangJi) + " " + StringUtil.substring(deviceInfo.UID, 0, 3));
            }
            if (deviceInfo.iscamera) {
                nameEdit.setText((deviceModelName) + " " + StringUtil.substring(deviceInfo.UID, 0, 3));
            }

            if (addType == 177) {
                nameEdit.setText(getString(R.string.LuXiangJi) + " " + StringUtil.substring(deviceInfo.UID, 0, 3));
            } else {
                nameEdit.setText(deviceModelName + " " + StringUtil.substring(deviceInfo.UID, 0, 3));
            }
            // With a search result, the UID label shows deviceInfo.UID rather than the upper-cased
            // scanResult.
            uidView.setText(deviceInfo.UID);
        } else {
            if (addType == 177) {
                nameEdit.setText(getString(R.string.LuXiangJi) + " " + StringUtil.substring(scanResult, 0, 3));
            } else {
                nameEdit.setText(deviceModelName + " " + StringUtil.substring(scanResult, 0, 3));
            }
            uidView.setText(scanResult);
        }

    }

    /**
     * Highlights the chosen orientation image and dims the other one; for -1 or any value other
     * than 2 or 4, both images stay as they are.
     */
    protected void updateFaceImages() {
        // 2：胶片朝下; 4：胶片朝前
        if (2 == faceDirection) {
            faceDownView.setImageResource(R.drawable.facedown_on);
            faceHorizonView.setImageResource(R.drawable.facefront);
        } else if (4 == faceDirection) {
            faceDownView.setImageResource(R.drawable.facedown);
            faceHorizonView.setImageResource(R.drawable.facefront_on);
        }
    }

    /**
     * Shows isNvr on the switch and rebuilds the default name from scanResult. The isModel47 and
     * isModel58Alt flags are checked first; they keep the switch off and use a fixed literal
     * prefix with no space, whatever isNvr is.
     */
    public void updateNvrSwitch() {
        if (DeviceFeatureFlags.isModel47()) {
            nvrSwitch.setImageResource(R.drawable.setting_switch_off);
            nvrSwitch.setImageResource(R.drawable.setting_switch_off);
            nameEdit.setText("Sineoji" + StringUtil.substring(scanResult, 0, 3));

        } else if (DeviceFeatureFlags.isModel58Alt()) {
            nvrSwitch.setImageResource(R.drawable.setting_switch_off);
            nvrSwitch.setImageResource(R.drawable.setting_switch_off);
            nameEdit.setText("RD4000" + StringUtil.substring(scanResult, 0, 3));
        } else if (isNvr) {
            nameEdit.setText(getString(R.string.LuXiangJi) + " " + StringUtil.substring(scanResult, 0, 3));
            nvrSwitch.setImageResource(R.drawable.setting_switch_on);
            nvrSwitch.setImageResource(R.drawable.setting_switch_on);
        } else {
            nvrSwitch.setImageResource(R.drawable.setting_switch_off);
            nvrSwitch.setImageResource(R.drawable.setting_switch_off);
            nameEdit.setText(getString(R.string.SheXiangJi) + " " + StringUtil.substring(scanResult, 0, 3));
        }

    }

    /**
     * Keeps the switch image and the orientation container in step with isVrMode; hiding the
     * container does not reset faceDirection.
     */
    protected void updateVrMode() {
        if (isVrMode) {
            vrModeView.setImageResource(R.drawable.setting_switch_on);
            vrModeView.setImageResource(R.drawable.setting_switch_on);
        } else {
            vrModeView.setImageResource(R.drawable.setting_switch_off);
            vrModeView.setImageResource(R.drawable.setting_switch_off);
        }

        if (isVrMode) {// vr模式
            vrModeLayout.setVisibility(View.VISIBLE);
        } else {
            vrModeLayout.setVisibility(View.GONE);
        }

    }


    /**************************** 响应事件 ****************************/
    @Override
    public void onClick(View v) {
        // Each row and its image share a case, so a tap on either one toggles the same state or
        // picks the same direction.
        switch (v.getId()) {
            case R.id.vrmode_mark_change_rl:
            case R.id.vrmode_mark_iv:
                isVrMode = !isVrMode;
                updateVrMode();
                break;
            case R.id.nvr_rel:
            case R.id.ipc_nvr_img:
                isNvr = !isNvr;
                updateNvrSwitch();
                break;
            case R.id.face_horizon_ll://face horizon
            case R.id.face_horizon_iv:
                faceDirection = 4;
                updateFaceImages();
                break;
            case R.id.face_down_ll://face Down

            case R.id.face_down_iv:
                faceDirection = 2;
                updateFaceImages();
                break;
            case R.id.finish_bt:
                // Both fields must be non-empty. Because they are prefilled, this only catches
                // fields the user cleared.
                deviceName = nameEdit.getText().toString();
                pwd = pwdEdit.getText().toString();
                if (StringUtil.isEmpty(deviceName) || StringUtil.isEmpty(pwd)) {
                    showShortToast(R.string.QingWanShanPeiZhiXinX);
                    return;
                }
                submitDevice();
                break;
            case R.id.left_ll:
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent data) {
        super.onActivityResult(requestCode, resultcode, data);
        // A child started with request 1113 that ends with 1114 has added the device, so the same
        // code and data are passed on and this screen closes.
        if (requestCode == 1113
                && resultcode == 1114) {
            setResult(1114, data);
            finish();
        }
    }

    /**************************** 其他 ****************************/
    private void submitDevice() {
        // The duplicate check always uses the normalized scanned UID, even when a search result
        // supplies the UID that gets saved.
        DeviceInfo device = DeviceListFragment.findDevice(StringUtil.normalizeUid(scanResult));
        boolean hasAdd = device != null;
        // This check runs before the duplicate check, so the user stays on the form to pick an
        // orientation.
        if (isVrMode && faceDirection == -1) {
            getHelper().showToast(R.string.QingXuanZeSheXiangJiAZFX);
            return;
        }
        // A device that already exists still ends with result 1114, but with no db_id extra, so a
        // caller reading db_id gets its default.
        if (hasAdd == true) {
            getHelper().showToast(R.string.GaiSheYingJiYiCunZQSRLYGBH);
            Intent devIntent = new Intent();
            setResult(1114, devIntent);
            finish();
        } else {
            // In this build the NVR switch decides addType at submit time, which sets the cloud
            // flag and is_nvrhost below. The name field is refreshed on screen, but deviceName was
            // already read in onClick.
            if (UbiaApplication.getInstance().getVersionSuffix().equals("13")) {
                if (isNvr) {//nvr
                    addType = 177;
                } else {
                    addType = 4081;
                }
                onItemClicked(DeviceIconRes.getModelSuffix());
            }

            if (deviceInfo == null) {
                // The cloud call returns no id here; completion arrives in onItemAdded, and dbId
                // stays 0.
                if (DeviceListFragment.isLoggedIn()) {
                    // The cloud flag is 1 for a recorder; the local is_nvrhost below is 1 for a
                    // camera and 0 for a recorder, as every reader of it takes it.
                    CloudApi.getInstance().addDevice(StringUtil.normalizeUid(scanResult), pwd, deviceName, addType == 177 ? 1 : 0);
                } else {
                    // Without search data, the channel count and AP-mode arguments are 0. The
                    // record also stores the account "admin", the orientation, the VR flag as 1/0,
                    // configWay and the hotDotName/hotDotPassWord extras. Next, push is bound to
                    // the normalized UID and the P2P channel for the scanned UID is reset before
                    // onAddSuccess.
                    dbId = DeviceDb.getInstance().addDevice(deviceName, StringUtil.normalizeUid(scanResult), "", "", "admin", pwd, 3, 0, 0, 0, 0, 4, addType == 177 ? 0 : 1, faceDirection, isVrMode ? 1 : 0, configWay, hotDotName, hotDotPassWord);
                    MiPushClient.setUserAccount(ConfigAddDeviceInfoActivity.this,
                            StringUtil.normalizeUid(scanResult), null);
                    CPPPPIPCChannelManagement.getInstance().deviceReset(scanResult);
                    onAddSuccess();
                }
            } else {
                if (DeviceListFragment.isLoggedIn()) {
                    CloudApi.getInstance().addDevice(deviceInfo.UID, pwd, deviceName, addType == 177 ? 1 : 0);
                } else {
                    // Same insert as the scanned path, but with the search result's UID, and with
                    // its maximum channel count and AP-mode support in place of the two zeros.
                    dbId = DeviceDb.getInstance().addDevice(deviceName, deviceInfo.UID, "", "", "admin", pwd, 3, 0, 0, deviceInfo.getDwSupportMaxChannelNs(), deviceInfo.getFgSupportApMode(), 4, addType == 177 ? 0 : 1, faceDirection, isVrMode ? 1 : 0, configWay, hotDotName, hotDotPassWord);
                    MiPushClient.setUserAccount(ConfigAddDeviceInfoActivity.this, deviceInfo.UID, null);
                    CPPPPIPCChannelManagement.getInstance().deviceReset(deviceInfo.UID);
                    onAddSuccess();
                }
            }
        }
    }

    /**
     * Ends a successful add: it raises the global flags enableFlagW and deviceListChanged, then
     * returns result 1114 with db_id (0 after a cloud add) and closes the screen.
     */
    public void onAddSuccess() {
        Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
        UbiaApplication.enableFlagW = true;
        Intent newIntent = new Intent();
        newIntent.putExtra("db_id", dbId);
        setResult(1114, newIntent);
        P2PGlobals.deviceListChanged = true;
        finish();
    }

    @Override
    public void onItemAdded(String s, boolean b) {
        if (deviceInfo == null) {
            if (b) {
                MiPushClient.setUserAccount(ConfigAddDeviceInfoActivity.this, StringUtil.normalizeUid(scanResult), null);
                Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                onAddSuccess();
            } else {
                UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
            }
        } else {
            if (b) {
                MiPushClient.setUserAccount(ConfigAddDeviceInfoActivity.this, deviceInfo.UID, null);
                Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                onAddSuccess();
            } else {
                UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
            }
        }
    }

    @Override
    public void onItemRemoved(String s, boolean b) {

    }

    @Override
    public void onRefresh(boolean b) {

    }

    @Override
    public void onListLoaded(List<DeviceInfo> models) {

    }

    @Override
    public void onItemUpdated(String s, boolean b) {

    }
}
