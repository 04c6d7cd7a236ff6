/*
 * Asks for a device's privacy password and, when the camera accepts it, turns private mode off and
 * closes. The PasswordView sends checkSecurityPassword with the typed value once input is
 * complete. The verdict arrives through the DeviceEventHub listener set in onResume, which only
 * posts message codes, and messageHandler acts on them on the main thread. Code 990 follows a
 * correct password and 1111 a wrong one, while 998 and 997 report whether a password change
 * succeeded.
 */
package com.sylato;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.manager.DeviceEventHub;
import com.sylato.manager.callback.NamedFlagCallback;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.PasswordView;
import com.velbevo.ysee.R;

public class PrivacyPwdActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    /**
     * Read from the serialized "deviceInfo" extra; the password check and applyPrivateMode use its
     * deviceUid, so it must be present.
     */
    private DeviceInfo device;
    private PasswordView passwordView;
    /**
     * Only ever set to false in this class, so applyPrivateMode sends mode 0.
     */
    private boolean privateModeOn;

    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Password accepted: private mode is switched off on the camera before the screen
                // closes.
                case 990:
                    privateModeOn = false;
                    applyPrivateMode();
                    PrivacyPwdActivity.this.finish();
                    break;
                case 998:
                    ToastDialogUtil.showToast(PrivacyPwdActivity.this, R.string.MiMaXiuGaiChengGong);
                    break;
                case 997:
                    ToastDialogUtil.showToast(PrivacyPwdActivity.this, R.string.MiMaXiuGaiShiBai);
                    break;
                case 1111:
                    ToastDialogUtil.showToast(PrivacyPwdActivity.this, R.string.MiMaCuoWu);
                    break;
            }
        }
    };

    private boolean passwordVerified;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_pwd2);
        device = (DeviceInfo) getIntent().getSerializableExtra("deviceInfo");
        initViews();
    }

    public void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setImageResource(R.drawable.selector_back_img);
        findViewById(R.id.left_ll).setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(R.string.ShuRuMiMa);
        backButton.setVisibility(View.VISIBLE);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.pwd_rel);
        layout.setBackgroundColor(getResources().getColor(R.color.bt_bg));

        passwordView = (PasswordView) findViewById(R.id.privacy_pwd_view);
        passwordView.setOnFinishInput(new PasswordView.FinishInputListener() {
            @Override
            public void onFinish() {
                CPPPPIPCChannelManagement.getInstance().checkSecurityPassword(device.deviceUid,
                        passwordView.getStrPassword());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerDeviceCallback();
    }

    /**
     * Set on every resume, so the listener is in place again whenever the screen returns to the
     * front. The three-argument onNamedFlag is ignored, and onNamedFlagOff and onNamedFlagChanged
     * both map to the 998/997 codes.
     */
    public void registerDeviceCallback() {
        DeviceEventHub.getInstance().setListener(new NamedFlagCallback() {
            @Override public void onNamedFlag(String dev_uid, int type, boolean isFlag) {}
            @Override public void onNamedFlag(String dev_uid, boolean isFlag) {
                if (isFlag) {
                    passwordVerified = true;
                    messageHandler.sendEmptyMessage(990);
                } else {
                    passwordVerified = false;
                    messageHandler.sendEmptyMessage(1111);
                }
            }
            @Override public void onNamedFlagOff(String dev_uid, boolean isSuccess) {
                if (isSuccess) {
                    messageHandler.sendEmptyMessage(998);
                } else {
                    messageHandler.sendEmptyMessage(997);
                }
            }
            @Override public void onNamedFlagChanged(String dev_uid, boolean isSuccess) {
                if (isSuccess) {
                    messageHandler.sendEmptyMessage(998);
                } else {
                    messageHandler.sendEmptyMessage(997);
                }
            }
        });
    }

    /**
     * Maps the flag to the camera's mode value: 2 when private mode is on, 0 when it is off.
     */
    private void applyPrivateMode() {
        if (privateModeOn) {
            CPPPPIPCChannelManagement.getInstance().setPrivateMode(device.deviceUid, 2);
        } else {
            CPPPPIPCChannelManagement.getInstance().setPrivateMode(device.deviceUid, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
        }

    }
}
