/*
 * Lets the user type a name and password for a device known by a normalized scanned UID or a LAN
 * search result. When logged in, the device is registered with the cloud service; otherwise it is
 * stored in the local database. onCreate reads the extras, and initViews only binds the name
 * field, the password field, the back control and the next control. The next button fills in an
 * empty name from the UID prefix and calls submitDevice, which rejects duplicates, saves the
 * device and registers a push tag. A local save finishes at once through onAddSuccess, while a
 * cloud add finishes in onItemAdded, which onResume registers.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.PushTagManager;
import com.sylato.manager.callback.ListCallback;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceIconRes;
import com.sylato.util.DeviceNameUtil;
import com.sylato.util.StringUtil;
import com.velbevo.ysee.R;

import java.util.List;

public class ConfigAddVelbevoDeviceInfoActivity extends BaseActivity implements View.OnClickListener , ListCallback {
    private ImageView backView;
    private TextView titleView;
    private String scanResult;

    private EditText nameEdit;
    private EditText pwdEdit;
    private TextView nextButton;

    private int addType = -1;
    private int configWay = -1;

    private LanSerchNVRResult deviceInfo;  // 设备搜索信息
    private String deviceName;
    private String password;
    private boolean hasAdd;
    /**
     * Nothing in this activity changes faceDirection or isVrMode, so the VR check in submitDevice
     * does not fire, and local records store -1 and 0.
     */
    private int faceDirection = -1;
    private boolean isVrMode = false;
    private String hotDotName = "";
    private String hotDotPassWord = "";
    private long dbId;

    /********************* 生命周期 *************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velbevo_device_add_activity);

        Intent intent = getIntent();
        hotDotName = getIntent().getStringExtra("hotDotName");
        hotDotPassWord = getIntent().getStringExtra("hotDotPassWord");
        addType = intent.getIntExtra("ADDTYPE_CONFIG_STR", -1);
        configWay = intent.getIntExtra(  "ENTERCONFIGWAY_CONFIG_STR", -1);
        scanResult = intent.getStringExtra("SCANRESULT_STR");
        // scanResult is kept in its normalized form from here on, for the duplicate check, the
        // saved UID and the push tag.
        scanResult = StringUtil.normalizeUid(scanResult);
        hasAdd = intent.getBooleanExtra("hasAdd", false);
        Bundle bundle = getIntent().getExtras();
        deviceInfo = (LanSerchNVRResult) bundle.getSerializable("deviceInfo2");

        // When getIntExtra found no ADDTYPE extra, the same extras are read again with
        // Bundle.getInt, which returns 0 for a missing key, and hasAdd is re-read from them as
        // well.
        if (addType == -1)
        {
            addType = bundle.getInt("ADDTYPE_CONFIG_STR");
            hasAdd = bundle.getBoolean("hasAdd");
        }
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DeviceListFragment.isLoggedIn()) {
            CloudApi.getInstance().setDeviceListener(this);
        }
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.TianJiaSheBei));
        backView.setImageResource(R.drawable.selector_back_img);
        backView.setVisibility(View.VISIBLE);

        findViewById(R.id.left_ll).setOnClickListener(this);
        nameEdit = (EditText) findViewById(R.id.device_name_edit);
        pwdEdit = (EditText) findViewById(R.id.device_pwd_edit);
        nextButton = (TextView) findViewById(R.id.camera_reset_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;

            case R.id.camera_reset_next: {
                deviceName = nameEdit.getText().toString();  //设备名称
                password = pwdEdit.getText().toString();  //密码

                // Only the password is required; an empty name is filled in below.
                if (StringUtil.isEmpty(password)){
                    showShortToast(R.string.QingShuRuMiMa);
                    return;
                }

                String scanResultTemp;
                if (deviceInfo != null)   // 设备已搜索到
                    scanResultTemp = StringUtil.normalizeUid(deviceInfo.UID);
                else  // 扫码得到的ID
                    scanResultTemp = StringUtil.normalizeUid(scanResult);

                // 设备名称为空
                if (StringUtil.isEmpty(deviceName) && scanResultTemp.length() > 4){
                    // Default name for an empty field, used only when the UID is longer than four
                    // characters. 4081 uses the model name and any other type the recorder string,
                    // each followed by the first three characters with no space. For example, UID
                    // "ABCDE12345" gives the label plus "ABC".
                    if (addType == 4081){
                        deviceName = DeviceNameUtil.deviceNameForModel(DeviceIconRes.getModelSuffix()) + scanResultTemp.substring(0, 3);
                    }else {
                        deviceName = getString(R.string.LuXiangJi) + scanResultTemp.substring(0, 3);
                    }
                }

                // UIDs of ten characters or fewer are dropped without a toast or a submit:
                // "ABCDE12345" (10) stops here, and "ABCDE123456" (11) goes on to submitDevice.
                if (scanResultTemp.length() > 10){
                    submitDevice();
                }

            }
            break;


            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultcode, Intent data) {
        super.onActivityResult(requestCode, resultcode, data);
        // A child that ends request 1113 with 1114 has added the device, so its result is passed
        // back up and this screen closes.
        if (requestCode == 1113 && resultcode == 1114) {
            setResult(1114, data);
            finish();
        }
    }

    /**************************** 其他 ****************************/

    private void submitDevice() {
        // The duplicate check uses the searched UID when there is one, and otherwise the
        // normalized scanned UID.
        DeviceInfo device = DeviceListFragment.findDevice(StringUtil.normalizeUid(deviceInfo != null ? deviceInfo.UID : scanResult));
        boolean hasAdd = device != null;

        if (isVrMode && faceDirection == -1) {
            getHelper().showToast(R.string.QingXuanZeSheXiangJiAZFX);
            return;
        }

        // A device that already exists ends with 1114 and no db_id, after the toast.
        if (hasAdd == true){
            getHelper().showToast(R.string.GaiSheYingJiYiCunZQSRLYGBH);
            Intent devIntent = new Intent();
            setResult(1114, devIntent);
            finish();
        }else{
            // Both local inserts store this fixed account name.
            String llAccount = "admin";
            if (deviceInfo == null){
                if (DeviceListFragment.isLoggedIn()){
                    CloudApi.getInstance().addDevice(StringUtil.normalizeUid(scanResult), password,deviceName, addType == 177 ? 1:0);
                }else{
                    // Without search data, the channel count and AP-mode arguments are 0. The push
                    // tag is registered for the same normalized UID before the screen closes.
                    dbId = DeviceDb.getInstance().addDevice(deviceName, StringUtil.normalizeUid(scanResult), "", "",llAccount, password,  3,0,0,0,0,4,addType == 177 ? 0:1,faceDirection,isVrMode?1:0,configWay,hotDotName,hotDotPassWord);
                    PushTagManager.getInstance().registerTag(StringUtil.normalizeUid(scanResult));
                    onAddSuccess();
                }
            }else{
                if (DeviceListFragment.isLoggedIn()){
                    CloudApi.getInstance().addDevice(deviceInfo.UID, password,deviceName, addType == 177 ? 1:0);
                }else{
                    // With search data, its UID, maximum channel count and AP-mode support are
                    // saved, and the push tag uses that UID as it is.
                    dbId = DeviceDb.getInstance().addDevice(deviceName, deviceInfo.UID, "", "",llAccount, password,  3,0,0,deviceInfo.getDwSupportMaxChannelNs(),deviceInfo.getFgSupportApMode(),4,addType == 177 ? 0:1,faceDirection,isVrMode?1:0,configWay,hotDotName,hotDotPassWord);
                    PushTagManager.getInstance().registerTag(deviceInfo.UID);
                    onAddSuccess();
                }
            }
        }
    }

    /**
     * Raises only the enableFlagW global, then returns 1114 with db_id, which is 0 after a cloud
     * add, and closes.
     */
    public void onAddSuccess(){
        Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
        UbiaApplication.enableFlagW = true;
        Intent newIntent = new Intent();
        newIntent.putExtra("db_id",dbId);
        setResult(1114, newIntent);
        finish();
    }

    @Override
    public void onItemAdded(String s, boolean b) {
        if (deviceInfo == null) {
            if (b) {
                PushTagManager.getInstance().registerTag(StringUtil.normalizeUid(scanResult));
                Toast.makeText(this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                onAddSuccess();
            } else {
                UbiaApplication.getInstance().showErrorToast(CloudApi.errCode);
            }
        } else {
            if (b) {
                PushTagManager.getInstance().registerTag(deviceInfo.UID);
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
