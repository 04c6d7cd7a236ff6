/*
 * Sets a new password on a newly found camera or NVR and then registers the device. When the user
 * submits a password, startConnect opens a link through the NVR channel manager (addType 177) or
 * the IPC channel manager (any other addType). It also arms an 8 s message 3333 that shows a
 * force-add or retry popup if the link does not report back in time. Channel status arrives in
 * callBackMessageNotify and is reposted to sdkHandler, where state 2 sends the password change.
 * The change result comes back through onSetRotation to connectHandler, and success calls
 * addDevice. addDevice saves to the cloud when logged in, or to the local DeviceDb otherwise, and
 * finishAddSuccess returns result code 1114 with the row id.
 */
package com.sylato;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.database.DeviceDb;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.callback.ListCallback;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.PasswordVisibilityHelper;
import com.sylato.util.StringUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.TextProgressOverlay;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.velbevo.ysee.R;

import java.util.List;

/**
 * Implements the device, video and list callback interfaces, but only onRecordStatus,
 * onSetRotation and onItemAdded do any work. Every other callback body is empty.
 */
public class AddDeivceLoginCameraActivity extends BaseActivity implements View.OnClickListener,
        CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, ListCallback {
    private static String TAG = AddDeivceLoginCameraActivity.class.getSimpleName();
    private TextView indicateView;
    private TextView selectUidView;
    private TextProgressOverlay progressDialog;
    private ImageView backImage;
    private TextView titleView;
    private EditText cameraNameEdit;
    /**
     * Read from the same extra as deviceUid. It only fills the UID label and the hidden name field
     * when no nvrResult was passed.
     */
    private String cameraUid;
    private String deviceUid;
    private EditText accountEdit;
    private EditTextDrawable passwordEdit;
    /**
     * Both channel managers are process-wide singletons. This screen registers itself on them in
     * startConnect and connectDevice, so onDestroy has to clear those registrations again.
     */
    private CPPPPChannelManagement nvrChannel = CPPPPChannelManagement.getInstance();
    private CPPPPIPCChannelManagement ipcChannel = CPPPPIPCChannelManagement.getInstance();
    private String deviceName;
    private String devicePwd;
    private String deviceNickname;
    /**
     * Holds the trimmed password the user typed, or "admin" when the popup's force-add button is
     * used. This value is sent as the new password and is the one stored with the device.
     */
    private String password;
    /**
     * When true, a one-shot connection sound plays as the screen opens.
     */
    private boolean isOneDevice = false;
    /**
     * A scan result passed in as "deviceInfo2". When present, its UID replaces cameraUid for
     * display and is used to store the device, and its channel and AP-mode fields go into the
     * local database row.
     */
    private LanSerchNVRResult nvrResult;
    private PopupWindow popupWindow;
    private LinearLayout rootLayout;
    private ImageView faceDownView;

    MediaPlayer mediaPlayer;

    /**
     * Stays -1 when the ADDTYPE_CONFIG_STR extra is missing, and onCreate then falls back to
     * another extra. The value 177 selects the NVR channel, cloud type 1 and database flag 0. Any
     * other value selects the IPC channel, cloud type 0 and database flag 1.
     */
    private int addType = -1;
    /**
     * Row id returned by DeviceDb.addDevice. It keeps its default 0 when the device is added
     * through the cloud, and finishAddSuccess still sends it as db_id.
     */
    private long dbId;
    /**
     * Counts password-success messages (1111). Only the first one calls addDevice, after which the
     * count is 2. Because it is no longer 0, any later failure message (1112) shows no toast.
     */
    private int connectStep = 0;
    private boolean pendingFlag = false;
    private boolean isVrMode;
    private ImageView faceHorizonView;
    /**
     * Set only in the fallback branch of onCreate; otherwise it stays 0. It is stored in the local
     * database row.
     */
    private int configWay;
    /**
     * Selected mounting direction: 2 highlights the face-down image and 4 the horizontal one. Any
     * other value, including the default -1, leaves the layout's default images and is stored as
     * is.
     */
    int faceDirection = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_login_camera);

        // Reads every setup value from the launching intent. There is no saved-state restore, so a
        // recreated screen depends on the same intent.
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        deviceUid = getIntent().getStringExtra("cameraUid"); // the name every opener puts the UID under
        deviceName = getIntent().getStringExtra("device_name");
        devicePwd = getIntent().getStringExtra("device_pwd");
        deviceNickname = getIntent().getStringExtra("device_nickname");
        faceDirection = getIntent().getIntExtra("faceDirection", -1);
        isVrMode = getIntent().getBooleanExtra("isVRmode", false);
        Bundle bundle = getIntent().getExtras();
        nvrResult = (LanSerchNVRResult) bundle.getSerializable("deviceInfo2");
        // Fallback when ADDTYPE_CONFIG_STR is missing. addType and configWay then both take
        // ENTERCONFIGWAY_CONFIG_STR. For example, a value of 177 there sends the flow through the
        // NVR channel.
        if (addType == -1) {
            addType = bundle.getInt("ENTERCONFIGWAY_CONFIG_STR");
            configWay = bundle.getInt("ENTERCONFIGWAY_CONFIG_STR");
        }
        cameraUid = getIntent().getStringExtra("cameraUid");
        isOneDevice = getIntent().getBooleanExtra("isOne", false);
        initViews();
        // The sound is chosen by app language and plays once. onDestroy stops and releases the
        // player.
        if (isOneDevice) {
            if (UbiaApplication.isChinese()) {
                mediaPlayer = MediaPlayer.create(this, R.raw.connection_successful_ch2);
            } else {
                mediaPlayer = MediaPlayer.create(this, R.raw.connection_successful);
            }
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
        }

        // These views are looked up after initViews and before updateFaceImages, which
        // dereferences both image views.
        faceHorizonView = (ImageView) findViewById(R.id.face_horizon_iv);
        faceDownView = (ImageView) findViewById(R.id.face_down_iv);
        findViewById(R.id.face_down_ll).setOnClickListener(this);
        findViewById(R.id.face_horizon_ll).setOnClickListener(this);
        findViewById(R.id.face_down_iv).setOnClickListener(this);
        findViewById(R.id.face_horizon_iv).setOnClickListener(this);
        updateFaceImages();
    }

    /**
     * Swaps the two direction images to match faceDirection. Values other than 2 and 4 change
     * nothing.
     */
    protected void updateFaceImages() {
        if (2 == faceDirection) {
            faceDownView.setImageResource(R.drawable.facedown_on);
            faceHorizonView.setImageResource(R.drawable.facefront);
        } else if (4 == faceDirection) {
            faceDownView.setImageResource(R.drawable.facedown);
            faceHorizonView.setImageResource(R.drawable.facefront_on);
        }
    }

    /**
     * 设备连接失败，强制添加or重试
     */
    public void showForcePopup() {
        // The popup fills the screen and is kept in popupWindow, so the buttons, retries and
        // onDestroy can dismiss it.
        View view = LayoutInflater.from(this).inflate(R.layout.force_add_device_pop, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Button forceAddBtn = (Button) view.findViewById(R.id.device_no_connect_add_ok);
        forceAddBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Force add skips the password change and stores the device with "admin" as its
                // password. The pending timeout is removed first so the popup does not reopen
                // during addDevice.
                password = "admin";
                connectHandler.removeMessages(3333);
                popupWindow.dismiss();
                addDevice();
            }
        });
        Button tryconnectBtn = (Button) view.findViewById(R.id.device_no_connect_try_again);

        tryconnectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops both channels.
                retryConnection(true);
            }
        });

        ImageView dismessBtn = (ImageView) view.findViewById(R.id.dismess_outside);
        dismessBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This path stops only the channel that matches addType.
                retryConnection(false);
            }
        });
        // rootLayout is set in initViews, so the popup only appears after the views exist.
        if (popupWindow != null && rootLayout != null) {
            popupWindow.showAtLocation(rootLayout, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * A retry from the connection popup: stops both channels, or only the one that matches
     * addType, then waits and reconnects on a worker thread, so the 2 s pause does not block the UI.
     */
    private void retryConnection(final boolean bothChannels) {
        // Shown in the progress text, for example "…2…" on the second retry. The counter is never
        // reset while the screen is open.
        tryAgainCount++;
        if (progressDialog != null) {
            progressDialog.messageText.setText(
                    getString(R.string.ZhongXinLianJie) + tryAgainCount + getString(R.string.Ci));
        }
        // Removes the old timeout and closes the popup before the timeout is re-armed further
        // down. Otherwise an earlier 3333 could reopen the popup mid-retry.
        connectHandler.removeMessages(3333);
        popupWindow.dismiss();
        if (deviceUid != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // With bothChannels false, only the manager for the current addType is
                    // stopped: NVR for 177, IPC otherwise.
                    if (bothChannels || addType == 177) {
                        nvrChannel.StopPPPP(deviceUid);
                    }
                    if (bothChannels || addType != 177) {
                        ipcChannel.StopPPPP(deviceUid);
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Retries log in with "admin" as the user, whereas startConnect uses the
                    // device nickname.
                    connectDevice("admin", deviceUid, "admin", devicePwd);
                }
            }).start();
        }
        // Re-armed even when deviceUid is null, so the popup returns after 8 s whether or not a
        // reconnect started.
        Message msgs = connectHandler.obtainMessage(3333);
        connectHandler.sendMessageDelayed(msgs, 8000);
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

        // Drops every queued connectHandler message so no popup or addDevice runs against a
        // destroyed screen.
        connectHandler.removeMessages(3333);
        connectHandler.removeMessages(1111);
        connectHandler.removeMessages(1112);
        // Unhooks this activity from both singleton managers, which would otherwise keep
        // delivering callbacks to it.
        ipcChannel.setPlayInterface(null);
        nvrChannel.setPlayInterface(null);
        nvrChannel.setCallBack_GSetSystemParmCallbackResult(null);
        ipcChannel.setCallBack_GSetSystemParmCallbackResult(null);
        super.onDestroy();
    }

    /**
     * Reuses the shared add-device layout as a password-change form by hiding the UID and name
     * rows and retitling the password field.
     */
    private void initViews() {

        backImage = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.XiuGaiChuShiMiMa));
        backImage.setImageResource(R.drawable.selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        indicateView = (TextView) findViewById(R.id.device_indicate);
        indicateView.setText(R.string.NinDeMiMaWeiChuSMMQXGMM);
        findViewById(R.id.device_uid_ll).setVisibility(View.GONE);
        findViewById(R.id.device_uid_div).setVisibility(View.GONE);
        findViewById(R.id.device_name_ll).setVisibility(View.GONE);
        findViewById(R.id.device_name_div).setVisibility(View.GONE);

        rootLayout = (LinearLayout) findViewById(R.id.root_ll2);

        TextView titleView = (TextView) findViewById(R.id.login_pwd);
        titleView.setText(R.string.XinMiMa);

        findViewById(R.id.finish_bt).setOnClickListener(this);
        passwordEdit = (EditTextDrawable) findViewById(R.id.login_pwd_et2);
        selectUidView = (TextView) findViewById(R.id.selectuid_tv);

        cameraNameEdit = (EditText) findViewById(R.id.login_camera_name_et);
        cameraNameEdit.setVisibility(View.GONE);

        // Only type 4081 gets a camera icon on the name field.
        if (addType == 4081) {
            Drawable drawable = getResources().getDrawable(R.drawable.guide_connect_step03_icon_camera);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            cameraNameEdit.setCompoundDrawables(drawable, null, null, null);
        }
        // Prefills the hidden name field with the first three characters of the UID via
        // safeSubstring. For example, "ABC12345" gives "ABC".
        if (null != nvrResult) {
            cameraNameEdit.setText(StringUtil.safeSubstring(nvrResult.UID, 0, 3));
            selectUidView.setText(nvrResult.UID);
        } else {
            cameraNameEdit.setText(StringUtil.safeSubstring(cameraUid, 0, 3));
            selectUidView.setText(cameraUid);
        }

        accountEdit = (EditText) findViewById(R.id.login_account_et);
        findViewById(R.id.camera_login_uid_delete).setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);

        // Adds a show/hide toggle to the password field, using the two eye drawables for its
        // states.
        new PasswordVisibilityHelper(this, passwordEdit).setDrawables(R.drawable.add_icon_seen_press,
                R.drawable.add_icon_seen);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();

                break;
            case R.id.camera_login_uid_delete:
                cameraNameEdit.setText("");
                break;
            case R.id.finish_bt:
                checkPassword();
                break;
            // Both the row and its image choose the same direction. The value is only stored when
            // addDevice runs.
            case R.id.face_horizon_ll:
            case R.id.face_horizon_iv:
                faceDirection = 4;
                updateFaceImages();
                break;
            case R.id.face_down_ll:
            case R.id.face_down_iv:
                faceDirection = 2;
                updateFaceImages();
                break;
        }
    }

    private void checkPassword() {

        // Whitespace is trimmed first, so a password of only spaces counts as empty and shows a
        // toast instead of connecting.
        password = passwordEdit.getText().toString().trim();
        if (password.length() <= 0) {
            showShortToast(R.string.QingWanShanPeiZhiXinX);
            return;
        }
        startConnect();
    }

    private void startConnect() {
        // Repeats the emptiness check so startConnect also stops when called with no password.
        if (password.length() == 0) {
            getHelper().showMessage(R.string.QingShuRuMiMa);
        } else {
            if (progressDialog == null) {
                progressDialog = new TextProgressOverlay(this);
            }
            progressDialog.show();
            // Both managers get this screen as their listener before connecting, because status
            // arrives through whichever manager connectDevice uses.
            ipcChannel.setPlayInterface(this);
            nvrChannel.setPlayInterface(this);
            connectDevice(deviceNickname, deviceUid, "admin", devicePwd);

            // Starts the 8 s timeout. Message 3333 opens the popup unless sdkHandler state 2 or a
            // popup action removes it first.
            Message msgs = connectHandler.obtainMessage(3333);
            connectHandler.sendMessageDelayed(msgs, 8000);
        }
    }

    private void addDevice() {
        // A UID already in the device list only shows a message. Nothing is saved and the screen
        // stays open.
        DeviceInfo device = DeviceListFragment.findDevice(deviceUid);
        boolean haveAdded = device != null;
        if (haveAdded) {
            getHelper().showMessage(R.string.GaiSheYingJiYiCunZQSRLYGBH);
        } else {
            if (null == nvrResult) {
                if (DeviceListFragment.isLoggedIn()) {
                    // Cloud add: the result comes back asynchronously through onItemAdded, which
                    // needs the listener set in onResume.
                    CloudApi.getInstance().addDevice(deviceUid, password, deviceNickname, addType == 177 ? 1 : 0);
                } else {
                    // Local add. Note that the type flag is inverted relative to the cloud call: 0
                    // for an NVR (177) and 1 otherwise. The row id is kept for the result intent.
                    dbId = DeviceDb.getInstance().addDevice(deviceNickname, deviceUid, "", "", "admin",
                            password, 3, 0, 0, 0, 0, 4,
                            addType == 177 ? 0 : 1, faceDirection, isVrMode ? 1 : 0, configWay, "", "");
                    // The push account uses the formatted UID, while the nvrResult branch below
                    // registers the raw scan UID.
                    MiPushClient.setUserAccount(AddDeivceLoginCameraActivity.this,
                            StringUtil.formatUid(deviceUid), null);
                    finishAddSuccess();
                }
            } else {
                if (DeviceListFragment.isLoggedIn()) {
                    CloudApi.getInstance().addDevice(nvrResult.UID, password, deviceNickname, addType == 177 ? 1 : 0);
                } else {
                    // The scan result also supplies the supported channel count and AP-mode
                    // support, which the other branch stores as 0.
                    dbId = DeviceDb.getInstance().addDevice(deviceNickname, nvrResult.UID, "", "",
                            "admin", password, 3,
                            0, 0, nvrResult.getDwSupportMaxChannelNs(), nvrResult.getFgSupportApMode(),
                            4, addType == 177 ? 0 : 1, faceDirection, isVrMode ? 1 : 0, configWay,"","");
                    MiPushClient.setUserAccount(AddDeivceLoginCameraActivity.this, nvrResult.UID, null);
                    finishAddSuccess();
                }
            }

        }
    }


    public void finishAddSuccess() {
        Toast.makeText(AddDeivceLoginCameraActivity.this, getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
        // Sets an application-wide flag before returning result code 1114. The db_id extra tells
        // the caller which local row was created, or 0 after a cloud add.
        UbiaApplication.enableFlagW = true;
        Intent intent = new Intent();
        intent.putExtra("db_id", dbId);
        setResult(1114, intent);
        finish();
    }

    public void connectDevice(String usr, String did, String pwd1, String pwd2) {
        // Takes the first three characters, so did must be at least three characters long.
        String didhead = did.substring(0, 3);
        // The prefix check only writes a debug log; every UID connects the same way below.
        if (didhead.equalsIgnoreCase("XTS") || didhead.equalsIgnoreCase("XIP") || didhead.equalsIgnoreCase("UID") ||
                didhead.equalsIgnoreCase("SID") || didhead.equalsIgnoreCase("AID") || didhead.equalsIgnoreCase("MGW")
                || didhead.equalsIgnoreCase("XDB") || didhead.equalsIgnoreCase("PCS")) {
            AppLog.logDebugAt("server", "server-\u01bd\u0328LNK");
        }
        AppLog.logDebugAt("test", "server:" + didhead);
        // The result callback is registered on the same manager that was started, so the password
        // result arrives from the chosen channel type.
        if (addType == 177) {
            nvrChannel.StartPPPP(usr, did, pwd1, pwd2,
                    "AVTDHXIDAULKEHHYPLHUPFSWEEARTAPKPNSTPDPGAOLNHXEISQSXLPPAASEHLQLXARLUSULKLVPEHUSTHWHZEEIAPDIHPHIEAOIFEMSQLNENLRPALOEGEJERIBHYLKEIEPHUHXEKEEEHEOEL-$$");
            nvrChannel.setCallBack_GSetSystemParmCallbackResult(this);

        } else {
            ipcChannel.StartPPPP(usr, did, pwd1, pwd2,
                    "AVTDHXIDAULKEHHYPLHUPFSWEEARTAPKPNSTPDPGAOLNHXEISQSXLPPAASEHLQLXARLUSULKLVPEHUSTHWHZEEIAPDIHPHIEAOIFEMSQLNENLRPALOEGEJERIBHYLKEIEPHUHXEKEEEHEOEL-$$");
            ipcChannel.setCallBack_GSetSystemParmCallbackResult(this);
        }
    }

    /**
     * Created on the main thread, so its messages run there: 3333 is the timeout, 1111 is password
     * success and 1112 is password failure.
     */
    Handler connectHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 3333: {
                    showForcePopup();
                    break;
                }
                case 1111:
                    // The first 1111 raises connectStep from 0 to 1 and then to 2, so addDevice
                    // runs once. A later 1111 makes it 3 or more and is ignored.
                    connectStep++;
                    if (connectStep == 1) {
                        connectStep++;
                        addDevice();
                    }
                    break;

                case 1112: {
                    // The failure toast appears only if no success was seen. The progress overlay
                    // is hidden so the user can retry.
                    if (connectStep == 0) {
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                        showShortToast(R.string.MiMaXiuGaiShiBaiTJSBQFWSBHZXTJ);
                    }
                    break;
                }
            }
        }
    };

    private int tryAgainCount = 0;
    private int retryCount = 0;

    /**
     * Handles channel status reposted by callBackMessageNotify. Only messages with what == 0 are
     * processed, and msgparam selects the action.
     */
    Handler sdkHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            Bundle bundle = msg.getData();
            int msgparam = bundle.getInt("msgparam");
            int msgType = msg.what;
            Log.i("hu", "did==" + deviceUid + "  msgType=" + msgType + "   msgParam =" + msgparam);

            if (msgType != 0)
                return;
            // State 2 cancels the timeout and asks the active channel to change the password from
            // devicePwd to the typed password.
            if (msgparam == 2) {
                connectHandler.removeMessages(3333);
                if (addType == 177) {
                    nvrChannel.SetNewPasswordForNvr(deviceUid, devicePwd, password);
                } else {
                    ipcChannel.SetNewPasswordParam(deviceUid, devicePwd, password);
                }
            }

            // States 3, 5, 6, 7 and 8 count as failures. Both channels are stopped on a worker
            // thread so the stop calls do not run on this handler's thread. A retry reconnects on
            // that thread after the stop calls return.
            if (msgparam == 5 || msgparam == 3 || msgparam == 6 || msgparam == 7 || msgparam == 8) {
                // Captured before retryCount is incremented below. With counts 0 to 4 the stop is
                // followed by a reconnect, so failures one to five each retry.
                final boolean retry = retryCount < 5;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        nvrChannel.StopPPPP(deviceUid);
                        ipcChannel.StopPPPP(deviceUid);
                        if (retry) {
                            connectDevice("admin", deviceUid, "admin", devicePwd);
                        }
                    }
                }).start();

                // On the sixth failure retryCount is 5, so no reconnect happens. The screen closes
                // the overlay and popup, shows a message and finishes with code 1114 and no db_id.
                if (retryCount++ < 5) {
                    Log.i("hu", retryCount + "=====mTryCount");
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.hide();
                            }
                            connectHandler.removeMessages(3333);
                            if (popupWindow != null) {
                                popupWindow.dismiss();
                            }
                            getHelper().showMessage(R.string.LianJieShiBaiWuFaXGMMQQRSBSFZX);
                            Intent intent = new Intent();
                            setResult(1114, intent);
                            AddDeivceLoginCameraActivity.this.finish();
                        }
                    });
                }
            }
            // State 8 takes the failure path above and also shows the password-failed toast.
            if (msgparam == 8) {
                showShortToast(R.string.MiMaXiuGaiShiBaiTJSBQFWSBHZXTJ);
            }

            // State 9 only stops both channels; there is no reconnect and no retry counting.
            if (msgparam == 9) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        nvrChannel.StopPPPP(deviceUid);
                        ipcChannel.StopPPPP(deviceUid);
                    }
                }).start();
            }
            // State 10 logs in again with "admin" and the original devicePwd on the active
            // channel.
            if (msgparam == 10) {
                if (addType == 177) {
                    nvrChannel.Logindevice(deviceUid, "admin", devicePwd);
                } else {
                    ipcChannel.Logindevice(deviceUid, "admin", devicePwd);
                }
            }
        }
    };

    /**
     * Events for other UIDs are dropped, with a case-insensitive match on deviceUid. Matching ones
     * are queued to sdkHandler with type as what and param as msgparam.
     */
    public void callBackMessageNotify(String did, int type, int param) {
        AppLog.logDebugDirectAt("MainCameraFragment", "MainCameraFragment>>>>>>>>>>>>>" +
                "callBackMessageNotify" + "   did =" + did + "   type:" + type + " param:" + param);

        if (null == did || !did.equalsIgnoreCase(deviceUid))
            return;

        Bundle bundle = new Bundle();
        android.os.Message msg = sdkHandler.obtainMessage();
        msg.what = type;
        bundle.putInt("msgparam", param);
        bundle.putString("did", did);
        msg.setData(bundle);
        sdkHandler.sendMessage(msg);
    }

    /**
     * A result of 0 counts as success. Either outcome is queued to connectHandler so addDevice or
     * the toast runs on the main thread.
     */
    public void onSetPasswordResult(String did, int result, int msgType) {
        if (result == 0) {
            connectHandler.sendEmptyMessage(1111);
        } else {
            connectHandler.sendEmptyMessage(1112);
        }
    }

    /**
     * Cloud add result. On success it registers the push account and finishes with code 1114. On
     * failure it shows CloudApi.errCode and leaves the screen open so the user can try again.
     */
    public void onAddDeviceResult(String did, boolean success) {
        if (null == nvrResult) {
            if (success) {
                MiPushClient.setUserAccount(AddDeivceLoginCameraActivity.this,
                        StringUtil.formatUid(deviceUid), null);
                Toast.makeText(AddDeivceLoginCameraActivity.this,
                        getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                finishAddSuccess();
            } else {
                UbiaApplication.getInstance().showErrorCode(CloudApi.errCode);
            }
        } else {
            if (success) {
                MiPushClient.setUserAccount(AddDeivceLoginCameraActivity.this,
                        nvrResult.UID, null);
                Toast.makeText(AddDeivceLoginCameraActivity.this,
                        getText(R.string.ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                finishAddSuccess();
            } else {
                UbiaApplication.getInstance().showErrorCode(CloudApi.errCode);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The cloud listener is only set when logged in, which matches the cloud branch in
        // addDevice.
        if (DeviceListFragment.isLoggedIn()) {
            CloudApi.getInstance().setDeviceListener(this);
        }
    }

    // region 非实现接口
    public void onDeviceSettings(DeviceSettings info) {
    }

    /**
     * These callbacks are empty. Status, password and add results reach this screen only through
     * onRecordStatus, onSetRotation and onItemAdded.
     */
    public void onLoginStatus(String did, int loginSta, int total) {
    }

    public void onDeviceParams(String did, int param1, int param2, int param3, int param4, int param5,
                               int param6, int param7) {
    }

    public void onChannelState(String did, int channelID, boolean enabled) {
    }

    public void onNvrVersionInfo(String did, NvrVersionInfo info) {
    }

    public void onDeviceText(String did, String text, int param1, int param2, int param3) {
    }

    public void onSystemParams(String did, String devMAC, String account, int param1, int param2, int param3,
                               int param4, int param5, int param6, int param7, int param8, int param9, int param10,
                               int param11, int param12, int param13, int param14, int param15, int param16,
                               int param17, int param18, int param19, int param20, int param21, int param22,
                               int param23, int param24, int param25, int param26, int param27) {
    }

    public void onSystemParamsEx(String did, String devMAC, String account, int param1, int param2, int param3,
                                 int param4, int param5, int param6, int param7, int param8, int param9, int param10,
                                 int param11, int param12, int param13, int param14, int param15, int param16,
                                 int param17, int param18, int param19, int param20, int param21, int param22,
                                 int param23, int param24, int param25, int param26, byte[] data, String text1,
                                 String text2, String text3, String text4, String text5, int param27) {
    }

    public void onDeviceDescription(String did, String strDevName, String strDevUUID, String strAdapterUUID,
                                    String strRoomUUID, String strIconID, String strModelID,
                                    byte[] fgEnabledEEServer) {
    }

    public void onReadFinished(String did, boolean readFinish) {
    }

    public void onVideoData(String did, byte[] packageData, int videoDataLen) {
    }

    public void onVideoFrame(String did, byte[] data, int length, int param1, int param2, int param3,
                             int param4, int param5, int param6) {
    }

    public void onVideoFrameEx(String did, byte[] data, int length, int param1, int param2, int param3,
                               int param4, int param5, int param6, int param7) {
    }

    public void onAvFrame(String did, byte[] data, int length, int param1, int param2, int param3, int param4,
                          AVFrame avFrame) {
    }

    public void onTimedFrame(String did, byte[] data, int length, long timestamp, int param1, int param2,
                             int param3, int param4) {
    }

    public void onDeviceList(List<DeviceInfo> devices) {
    }

    public void onRequestResult(boolean success) {
    }

    public void onImageData(byte[] imgData, int width, int height, long timestamp) {
    }

    public void onProgress(int value) {
    }

    public void onPlayStateChanged(boolean flag) {
    }

    public void onVideoResolution(String did, int videoSolution, int iVideoSize) {
    }

    public void onChannelSystemParams(String did, String devMAC, String account, int param1, int param2,
                                      int param3, int param4, int param5, int param6, int param7, int param8,
                                      int param9, int param10, int param11, int param12, int param13, int param14,
                                      int param15, int param16, int param17, int param18, int param19, int param20,
                                      int param21, int param22, int param23, int param24, int param25, int param26,
                                      byte[] data, String text1, String text2, String text3, String text4,
                                      String text5, int param27) {
    }

    public void onAudioData(String did, byte[] data, int length) {
    }

    public void onAudioFrame(String did, byte[] data, int length, int param1, int param2, int param3,
                             int param4, int param5, int param6) {
    }

    public void onRecordStateChanged(boolean flag) {
    }

    public void onDeviceStatus(String did, int status, int type) {
    }

    public void onSupportChanged(String did, boolean supported) {
    }

    public void onSnapshotData(String did, byte[] data, int length) {
    }

    public void onConnectStateChanged(boolean flag) {
    }

    public void onVideoQuality(String did, int channelID, int quality) {
    }

    public void onAudioStateChanged(boolean flag) {
    }

    public void onTalkStateChanged(boolean flag) {
    }

    public void onFrameControl(String did, int channelID, int h264Frmctrlinfo) {
    }

    public void onSpeakerStateChanged(boolean flag) {
    }

    public void onEnvironmentMode(String did, int channelID, int emt) {
    }

    public void onChannelParam(String did, int channelID, int param) {
    }

    public void onAudioChannel(String did, int channelID, int audioID) {
    }

    public void onAudioChannelStopped(String did, int channelID, int audioID) {
    }

    public void onChannelCount(String did, int totalChannelCount, int index) {
    }

    public void onChannelIndex(String did, int channelID, int index) {
    }

    public void onDropFrames(String did, int dropCount, int maxFrmdata) {
    }

    public void onAudioMonitoring(String did, int audioMonitoringRate, int audioCcess) {
    }

    public void onDownloadProgress(String did, int index, int total) {
    }

    public void onUploadProgress(String did, int index, int total) {
    }

    public void onListProgress(String did, int index, int total) {
    }

    // endregion 非实现接口

    @Override
    public void onRecordStatus(String uid, int recording, int status) {
        // recording becomes the message type and status the state, so only calls with recording ==
        // 0 are acted on in sdkHandler.
        callBackMessageNotify(uid, recording, status);
    }

    @Override
    public void onSettingChanged(String uid, int result, int type) {
    }

    @Override
    public void onItemAdded(String uid, boolean success) {
        // Cloud add completion. It forwards to onAddDeviceResult, which ignores the uid and uses
        // nvrResult or deviceUid.
        onAddDeviceResult(uid, success);
    }

	@Override
	public void onStatusFlag(String a0, int a1, boolean a2) {
	}

	@Override
	public void onDeviceInfo(String a0, String a1, int a2, int a3, int a4) {
	}

	@Override
	public void onDeviceConfig(String a0, String a1, String a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15, int a16, int a17, int a18, int a19, int a20, int a21, int a22, int a23, int a24, int a25, int a26, int a27, int a28, int a29) {
	}

	@Override
	public void onStreamData(String a0, byte[] a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8) {
	}

	@Override
	public void onStreamDataEx(String a0, byte[] a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9) {
	}

	@Override
	public void onFrameData(String a0, byte[] a1, int a2, int a3, int a4, int a5, int a6, com.tutk.IOTC.AVFrame a7) {
	}

	@Override
	public void onTimedData(String a0, byte[] a1, int a2, long a3, int a4, int a5, int a6, int a7) {
	}

	@Override
	public void onRawData(byte[] a0, int a1, int a2, long a3) {
	}

	@Override
	public void onResult(int a0) {
	}

	@Override
	public void onDeviceSettings(String a0, String a1, String a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15, int a16, int a17, int a18, int a19, int a20, int a21, int a22, int a23, int a24, int a25, int a26, int a27, int a28, byte[] a29, String a30, String a31, String a32, String a33, String a34, int a35) {
	}

	@Override
	public void onRecordData(String a0, byte[] a1, int a2, int a3, int a4, int a5, int a6, int a7, int a8) {
	}

	@Override
	public void onPlaybackData(String a0, byte[] a1, int a2) {
	}

	@Override
	public void onRecording(boolean a0) {
	}

	@Override
	public void onMotion(boolean a0) {
	}

	@Override
	public void onSpeaker(boolean a0) {
	}

	@Override
	public void onQuality(String a0, int a1, int a2) {
	}

	@Override
	public void onDeviceStatus(String a0, int a1, int a2, int a3, int a4, int a5, int a6, int a7) {
	}

	@Override
	public void onSystemInfo(com.sylato.bean.DeviceSettings a0) {
	}

	@Override
	public void onAccountInfo(String a0, com.sylato.bean.NvrVersionInfo a1) {
	}

	@Override
	public void onConfigUpdate(String a0, String a1, String a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15, int a16, int a17, int a18, int a19, int a20, int a21, int a22, int a23, int a24, int a25, int a26, int a27, int a28, int a29) {
	}

	@Override
	public void onLongConfigUpdate(String a0, String a1, String a2, int a3, int a4, int a5, int a6, int a7, int a8, int a9, int a10, int a11, int a12, int a13, int a14, int a15, int a16, int a17, int a18, int a19, int a20, int a21, int a22, int a23, int a24, int a25, int a26, int a27, int a28, byte[] a29, String a30, String a31, String a32, String a33, String a34, int a35) {
	}

	@Override
	public void onStringConfigUpdate(String a0, String a1, String a2, String a3, String a4, String a5, String a6, byte[] a7) {
	}

	@Override
	public void onBinaryData(String a0, byte[] a1, int a2) {
	}

	@Override
	public void onConnectionToggle(boolean a0) {
	}

	@Override
	public void onBinaryReply(String a0, byte[] a1, int a2) {
	}

	@Override
	public void onStatusChanged(String a0, int a1, int a2) {
	}

	@Override
	public void onEnableFlag(boolean a0) {
	}

	@Override
	public void onCounter(String a0, int a1, int a2) {
	}

	@Override
	public void onSwitch(boolean a0) {
	}

	@Override
	public void onSetResolution(String a0, int a1, int a2) {
	}

	@Override
	public void onSetBrightness(String a0, int a1, int a2) {
	}

	@Override
	public void onSetContrast(String a0, int a1, int a2) {
	}

	@Override
	public void onSetSaturation(String a0, int a1, int a2) {
	}

	@Override
	public void onSetHue(String a0, int a1, int a2) {
	}

	@Override
	public void onSetVolume(String a0, int a1, int a2) {
	}

	@Override
	public void onSetMicVolume(String a0, int a1, int a2) {
	}

	@Override
	public void onSetFlip(String a0, int a1, int a2) {
	}

	@Override
	public void onSetMirror(String a0, int a1, int a2) {
	}

	/**
	 * a1 is the result code, where 0 means success in onSetPasswordResult, and a2 is passed along
	 * unused.
	 */
	@Override
	public void onSetRotation(String a0, int a1, int a2) {
		// The link reports the password change here.
		onSetPasswordResult(a0, a1, a2);
	}

	@Override
	public void onSetFrameRate(String a0, int a1, int a2) {
	}

	@Override
	public void onSetBitrate(String a0, int a1, int a2) {
	}

	@Override
	public void onSetPowerFrequency(String a0, int a1, int a2) {
	}

	/**
	 * Cloud list refreshes are ignored here. Only onItemAdded affects this screen.
	 */
	@Override
	public void onListLoaded(java.util.List<com.sylato.bean.DeviceInfo> a0) {
	}

	@Override
	public void onItemUpdated(String a0, boolean a1) {
	}

	@Override
	public void onItemRemoved(String a0, boolean a1) {
	}

	@Override
	public void onRefresh(boolean a0) {
	}
}
