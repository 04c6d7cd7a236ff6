/*
 * Edits the name and password of one camera, found in DeviceListFragment.allDevices by the
 * "dev_uuid" and "dev_uid" extras; the uid field is shown but locked. The advanced button opens
 * DeviceSettingActivity with request code 0, and its result can set needReconnect and replace the
 * password text. OK, Cancel and the back key all end in saveSettings. There the change flag and
 * needReconnect choose between validating the form and writing changed fields to DeviceDb and the
 * shared DeviceInfo, or just finishing. The activity finishes with RESULT_CANCELED only when the
 * form was not saved and no reconnect was requested; every other finish returns RESULT_OK.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tutk.IOTC.IRegisterIOTCListener;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.ysee.R;

/**
 * 该类用于修改注册IOTC设备
 *
 */
public class EditDeviceActivity extends BaseActivity implements IRegisterIOTCListener {

    private EditText uidEdit;
    private EditText securityCodeEdit;
    private EditText nickNameEdit;
    private Button okButton;
    private Button cancelButton;
    private Button advancedButton;
    private DeviceInfo deviceInfo = null;
    /**
     * Set from DeviceSettingActivity's result; once true, even Cancel or Back finishes with
     * RESULT_OK.
     */
    private boolean needReconnect = false;
    /**
     * Passes the same two keys this activity reads, with user as "dev_uuid" and deviceUid as
     * "dev_uid". Request code 0 is matched in onActivityResult.
     */
    private View.OnClickListener advancedListener = new View.OnClickListener() {
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", deviceInfo.user);
            bundle.putString("dev_uid", deviceInfo.deviceUid);

            Intent intent = new Intent();
            intent.setClass(EditDeviceActivity.this, DeviceSettingActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);

        }
    };
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        public void onClick(View v) {
            saveSettings(false);

        }
    };
    private View.OnClickListener okListener = new View.OnClickListener() {
        public void onClick(View v) {
            saveSettings(true);

        }
    };

    // 保存设备信息
    private void saveSettings(boolean change) {
        // change is true only for OK. Without change the form is ignored, and the result only
        // reports whether a reconnect was requested.
        if (!change && !needReconnect) {
            DeviceInfo device = deviceInfo;
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            finish();
        } else if (!change && needReconnect) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if (change && needReconnect) {
            // Validation stops at the first failure with a toast and leaves the activity open. The
            // order is empty name, empty uid, uid not exactly 20 characters (e.g. 19), then empty
            // password.
            String nickname = nickNameEdit.getText().toString();
            String udid = uidEdit.getText().toString();
            // ownerName is read from deviceInfo, not from the form, so the username is written
            // back unchanged.
            String ownerName = deviceInfo.username;
            String security = securityCodeEdit.getText().toString();
            if (nickname.length() == 0) {
                getHelper().showToast(R.string.QingShuRuMingCheng);
            } else if (udid.length() == 0) {
                getHelper().showToast(R.string.QingShuRuBianHao);
            } else if (udid.length() != 20){
                getHelper().showToast(R.string.BianHaoBiXuShuRu20GZF);
            } else if (security.length() <= 0) {
                getHelper().showToast(R.string.QingShuRuMiMa);
            } else {
                // Comparisons ignore case except for the password, so a change only in letter case
                // of the other fields is not written to DeviceDb.
                if (!nickname.equalsIgnoreCase(deviceInfo.uid)
                        || !udid.equalsIgnoreCase(deviceInfo.deviceUid)
                        || !ownerName.equalsIgnoreCase(deviceInfo.username)
                        || !security.equals(deviceInfo.password)) {

                    // deviceInfo is the entry from the shared device list, so these assignments
                    // change the device wherever that entry is used. uid and nickName both take
                    // the entered name, and the same values go to DeviceDb together with
                    // createTime.
                    deviceInfo.uid = nickname;
                    deviceInfo.nickName = nickname;
                    deviceInfo.deviceUid = udid;
                    deviceInfo.username = ownerName;
                    deviceInfo.password = security;
                    DeviceDb.getInstance().updateDevice(deviceInfo.createTime,deviceInfo.deviceUid, nickname,"","", ownerName,
                            security, deviceInfo.deviceNumber, deviceInfo.deviceType,deviceInfo.isBleConnected);
                }

                if (deviceInfo != null) {
                    deviceInfo.password = security;
                }
                // The success toast appears only on this reconnect path; the other save path
                // finishes without one.
                Toast.makeText(EditDeviceActivity.this, getText(R.string.ChengGongXiuGaiSheXiangJ).toString(), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                EditDeviceActivity.this.finish();
            }
        } else if (change && !needReconnect) {
            String nickname = nickNameEdit.getText().toString();
            String udid = uidEdit.getText().toString();
            String ownerName = deviceInfo.username;
            String security = securityCodeEdit.getText().toString();
            if (nickname.length() == 0) {
                getHelper().showToast(R.string.QingShuRuMingCheng);
            } else if (udid.length() == 0) {
                getHelper().showToast(R.string.QingShuRuBianHao);
            } else if (udid.length()!=20){
                getHelper().showToast(R.string.BianHaoBiXuShuRu20GZF);
            } else if (security.length() <= 0) {
                getHelper().showToast(R.string.QingShuRuMiMa);
            } else {
                // This path also compares the password ignoring case. Changing only its letter
                // case, for example abc to ABC, leaves DeviceDb and deviceInfo as they were and
                // still returns RESULT_OK.
                if (deviceInfo != null) {
                    if (!udid.equalsIgnoreCase(deviceInfo.deviceUid)
                            || !ownerName.equalsIgnoreCase(deviceInfo.username)
                            || !security.equalsIgnoreCase(deviceInfo.password))
                        deviceInfo.password = security;
                }
                if (!nickname.equalsIgnoreCase(deviceInfo.uid)
                        || !udid.equalsIgnoreCase(deviceInfo.deviceUid)
                        || !ownerName.equalsIgnoreCase(deviceInfo.username)
                        || !security.equalsIgnoreCase(deviceInfo.password)) {
                    if (!security.equalsIgnoreCase(deviceInfo.password)) {
                        deviceInfo.fixedMode = true;
                    }
                    deviceInfo.uid = nickname;
                    deviceInfo.nickName = nickname;
                    deviceInfo.deviceUid = udid;
                    deviceInfo.username = ownerName;
                    deviceInfo.password = security;

                    DeviceDb.getInstance().updateDevice(deviceInfo.createTime,deviceInfo.deviceUid, nickname, "","", ownerName,
                            security, deviceInfo.deviceNumber, deviceInfo.deviceType,deviceInfo.isBleConnected);

                }




                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                EditDeviceActivity.this.finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the DeviceSettingActivity call from advancedListener.
        if (requestCode == 0) {
            boolean passwordChanged = false;
            String newPassword = null;
            // data is null when the advanced page ends without setting a result, so it is
            // checked before getExtras.
            Bundle bundle = data != null ? data.getExtras() : null;
            if (resultCode == RESULT_OK) {
                // Each OK result replaces needReconnect. A changed password only goes into the
                // field; it reaches DeviceDb only if OK then runs saveSettings(true).
                needReconnect = bundle.getBoolean("need_reconnect");
                passwordChanged = bundle.getBoolean("change_password");
                newPassword = bundle.getString("new_password");
                if (passwordChanged)
                    securityCodeEdit.setText(newPassword);
            }
            DeviceInfo device = deviceInfo;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getText(R.string.XuanZeSheXiangJi));
        setContentView(R.layout.edit_device);
        Bundle bundle = getIntent().getExtras();
        String dev_uuid = bundle.getString("dev_uuid");
        String dev_uid = bundle.getString("dev_uid");
        // Takes the first device whose user and deviceUid match the extras, both ignoring case;
        // deviceInfo stays null when none matches.
        for (DeviceInfo mydeviceInfo : DeviceListFragment.allDevices) {
            if (dev_uuid.equalsIgnoreCase(mydeviceInfo.user)
                    && dev_uid.equalsIgnoreCase(mydeviceInfo.deviceUid)) {
                deviceInfo = mydeviceInfo;
                break;
            }
        }
        uidEdit = (EditText) findViewById(R.id.edtUID);
        securityCodeEdit = (EditText) findViewById(R.id.edtSecurityCode);
        nickNameEdit = (EditText) findViewById(R.id.edtNickName);
        okButton = (Button) findViewById(R.id.btnOK);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        advancedButton = (Button) findViewById(R.id.btnAdvanced);
        // Advanced is enabled only when a matching device was found.
        advancedButton.setEnabled(deviceInfo == null ? false : true);
        uidEdit.setText(dev_uid);
        // The uid cannot be edited, so the 20-character check in saveSettings sees the dev_uid
        // text.
        uidEdit.setEnabled(false);
        securityCodeEdit.setText(deviceInfo.password);
        // The name field is filled from uid, the member that saveSettings writes the entered name
        // into.
        nickNameEdit.setText(deviceInfo.uid);
        okButton.setOnClickListener(okListener);
        cancelButton.setOnClickListener(cancelListener);
        advancedButton.setOnClickListener(advancedListener);
        // Keeps the soft keyboard hidden when the window opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back goes through saveSettings(false), which sets the result and calls finish before
            // super handles the key.
            case KeyEvent.KEYCODE_BACK: {
                saveSettings(false);
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();


    }
}
