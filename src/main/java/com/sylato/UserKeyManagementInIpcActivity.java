/*
 * Shows a camera's login records as a list of user keys and lets the administrator's phone grant
 * or revoke each one. On resume it registers callbacks with three singleton managers and asks the
 * channel for the device's login log. Each record arrives through a callback and is merged into
 * keyList; a completion result then requests the user list, whose entries mark matching records as
 * authorized and pick out the index 0 entry as adminEntry. Toggling a row updates the record at
 * once and sends an add or delete request, and the reply either reloads the user list or reverts
 * the toggle. Callback results pass through the handler, so list changes from them run on the
 * thread that created the activity.
 */
package com.sylato;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.push.KeyListCallback;
import com.baidu.push.KeyOperationCallback;
import com.baidu.push.KeyOperationManager;
import com.baidu.push.PushNoteCallback;
import com.baidu.push.PushCallbackManager;
import com.baidu.push.PushNoteManager;
import com.sylato.adapter.UserKeyAdapter;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmSensor;
import com.sylato.bean.LoginRecord;
import com.sylato.bean.UserInfo;
import com.sylato.bean.UserInfo2;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class UserKeyManagementInIpcActivity extends BaseActivity implements View.OnClickListener {
    private PushNoteManager pushManager = PushNoteManager.getInstance();

    private ImageView backButton;
    private TextView titleView;
    private ListView messageList;

    /**
     * Device UID from the "uid" intent extra, used for the camera lookup, the adapter, and the
     * login-log and user-list requests.
     */
    private String deviceUid;

    private UserKeyAdapter keyAdapter;

    /**
     * Records shown as keys, cleared on each resume and rebuilt from login-log entries (code 2)
     * and user-list entries (code 995).
     */
    private List<LoginRecord> keyList = new ArrayList<>();
    /**
     * Record whose toggle is awaiting a reply; code 992 flips its auth state back and clears it,
     * while success codes leave it set.
     */
    private LoginRecord selectedKey;
    /**
     * User-list entry with key index 0; while it is null, onKeyChanged ignores every toggle.
     */
    UserInfo adminEntry;
    /**
     * Found by UID in initViews and may be null, which the login-log callback checks before
     * reading its type.
     */
    private CameraSession camera;
    /**
     * Set true once the user list reports success.
     */
    private boolean keyListLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_management);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Callbacks are installed before the log request is sent, so its replies reach this
        // activity.
        registerCallbacks();
        // Old records are dropped so the log fetched below does not mix with the previous visit's
        // list.
        if (keyList != null && keyList.size() > 0) {
            keyList.clear();
        }
        CPPPPIPCChannelManagement.getInstance().getLoginLog(deviceUid);
    }

    private void initViews() {
        // Read first, since the camera lookup and the adapter below both need the UID.
        deviceUid = getIntent().getStringExtra("uid");
        camera = CPPPPChannelManagement.getInstance().getexistCamera(deviceUid);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setImageResource(R.drawable.selector_back_img);
        findViewById(R.id.left_ll).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.YongHuShouQuanGuanLi));
        backButton.setVisibility(View.VISIBLE);
        messageList = (ListView) findViewById(R.id.push_management_msg_lv);
        keyAdapter = new UserKeyAdapter(this, deviceUid);
        keyAdapter.setOnKeyChangeListener(changeListener);
        messageList.setAdapter(keyAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ll:
                finish();
                break;
            default:
                break;
        }
    }

    private UserKeyAdapter.OnKeyChangeListener changeListener = new UserKeyAdapter.OnKeyChangeListener() {
        @Override
        public void onKeyChanged(String keyC, LoginRecord record) {

            Log.i("oop", "changeOnePro========" + record.getAuthState());
            // Toggles wait until code 995 has stored the admin entry, because the identity check
            // below compares against its user name.
            if (adminEntry == null || record == null) return;
            selectedKey = record;
            // Identity strings use the form mac&deviceName, so a MAC of AA with the name Pixel
            // gives "AA&Pixel"; case 995 matches user names in the same form.
            String equitString = selectedKey.getMac() + "&" + selectedKey.getDeviceName();
            CPPPPIPCChannelManagement c = CPPPPIPCChannelManagement.getInstance();
            String phoneIdentity = c.getMac() + "&" + c.GetDeviceName();
            // Only the administrator's own device may change the key list
            if (!phoneIdentity.equals(adminEntry.getUserName())) {
                Log.i("oop", "changeOnePro========" + record.getAuthState() + "  equitString Key：" + equitString + "你不是管理员>>>>");
                ToastDialogUtil.showToast(UserKeyManagementInIpcActivity.this, R.string.NiBuShiGuanLiYuanMYXGDQX);
            } else {
                Log.i("oop", "changeOnePro========" + record.getAuthState() + "  equitString Key：" + equitString);
                // The local state flips before the request is sent, and a 992 reply flips it back.
                // Revoking deletes by the record's key index, while granting sends the identity
                // string as the new key.
                if (record.getAuthState() == 1) {
                    selectedKey.setAuthState(0);
                    CPPPPIPCChannelManagement.getInstance().delUserLoginKey(keyC, record.getKeyIndex());
                } else {
                    selectedKey.setAuthState(1);
                    CPPPPIPCChannelManagement.getInstance().addUserLoginKey(keyC, equitString);
                }
            }

        }
    };

    public void registerCallbacks() {
        PushCallbackManager.getInstance().setCallback(new KeyListCallback() {
            // A false flag carries one record to merge through code 2. A true flag shows the list
            // and then requests the user list, so key state is applied on top of the log.
            public void onLoginLogReceived(LoginRecord record, boolean bool) {
                if (bool) {
                    handler.sendEmptyMessage(1);
                    if (camera != null && camera.mBIpcType == 1) {
                        CPPPPIPCChannelManagement.getInstance().getUserList(deviceUid);
                    } else {
                        CPPPPIPCChannelManagement.getInstance().getUserList(deviceUid);
                    }

                } else {
                    Message message = handler.obtainMessage();
                    message.obj = record;
                    message.what = 2;
                    handler.sendMessage(message);
                    Log.i("oop", record.getMac() + "=====" + record.getDeviceName());
                }
            }
        });
        KeyOperationManager.getInstance().setCallback(new KeyOperationCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {

            }

            @Override
            public void onUserInfo2(UserInfo2 userInfo2, boolean b) {

            }

            @Override
            public void onInvitationCodeExpired(boolean b) {

            }

            @Override
            public void onCreateTempUser(String s, int i) {

            }

            @Override
            public void onGetUserList(UserInfo i, boolean b) {
                // True shows the finished list; false carries one user entry to code 995.
                if (b) {
                    keyListLoaded = true;
                    handler.sendEmptyMessage(996);

                } else {
                    // A failed delete posts 992, which shows a toast and restores the local
                    // state of the selected key.
                    Message message = new Message();
                    message.what = 995;
                    message.obj = i;
                    handler.sendMessage(message);

                }
            }

            @Override
            public void onDeleteUser(boolean b) {
                // 991 reloads the user list and shows a success toast; 992 undoes the pending
                // toggle.
                if (b) {
                    handler.sendEmptyMessage(991);
                } else {
                    handler.sendEmptyMessage(992);
                }

            }

            @Override
            public void onModifyUser(boolean b) {
                if (b) {
                    if (b) {
                        handler.sendEmptyMessage(991);
                    } else {
                        handler.sendEmptyMessage(992);
                    }
                }
            }


            @Override
            public void onChangeUserState(boolean b) {
                // Code 993 has no case in the handler, so a success keeps the already flipped
                // state and leaves selectedKey set.
                if (b) {
                    handler.sendEmptyMessage(993);
                } else {
                    handler.sendEmptyMessage(992);
                }
            }

            @Override
            public void onInvitationCodeScanned() {

            }

            @Override
            public void onInvitationCodeOccupied() {

            }
        });

        pushManager.setCallback(new PushNoteCallback() {
            @Override
            public void onPushNoteInfo(AlarmSensor sensor, boolean success) {
                // Push-state results reuse codes 1 and 2. The handler skips a code 2 payload that
                // is not a LoginRecord, and 999 and 1000 have no case there.
                if (success) {
                    handler.sendEmptyMessage(1);
                } else {
                    Message message = handler.obtainMessage();
                    message.obj = sensor;
                    message.what = 2;
                    handler.sendMessage(message);
                    Log.i("oop", sensor.sensorName + "=====" + (int) sensor.displayPush);
                }
            }

            @Override
            public void onSetPushNoteState(AlarmSensor sensor, boolean success) {
                Log.i("oop", "SetPushNoteStatecallback========" + success);
                if (success) {
                    handler.sendEmptyMessage(999);
                } else {
                    handler.sendEmptyMessage(1000);
                }
            }
        });
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that builds the
     * activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Shows the records gathered so far; a successful push-note result also lands
                // here.
                case 1:
                    keyAdapter.setData(keyList);
                    break;
                case 2:
                    if (!(msg.obj instanceof LoginRecord)) {
                        break;
                    }
                    LoginRecord pushNoteEntry = (LoginRecord) msg.obj;
                    // Handling ends when the device name is already listed, so the log adds each
                    // device name at most once.
                    for (LoginRecord LoginRecord : keyList) {
                        if (LoginRecord.getDeviceName().equals(pushNoteEntry.getDeviceName())) {
                            return;
                        }
                    }
                    keyList.add(pushNoteEntry);
                    break;
                case 995:
                    // A record matches when its mac&deviceName equals the user name; it is then
                    // marked authorized and given the entry's list index.
                    UserInfo UserInfo = (UserInfo) msg.obj;

                    for (LoginRecord LoginRecord : keyList) {
                        String equipmentInfo = LoginRecord.getMac() + "&" + LoginRecord.getDeviceName();
                        if ((equipmentInfo).equals(UserInfo.getUserName())) {
                            LoginRecord.setAuthState(1);
                            LoginRecord.setKeyIndex(UserInfo.getListIndex());
                            // Index 0 is the administrator's key, kept out of the list
                            if (LoginRecord.getKeyIndex() == 0) {
                                keyList.remove(LoginRecord);
                                adminEntry = UserInfo;
                            }
                            // Returning right after a removal keeps the loop from advancing over
                            // the changed list.
                            return;
                        }
                    }
                    // With no matching record, the user name is split on "&", so "AA&Pixel" gives
                    // MAC AA and name Pixel. A name without "&" yields one part and is dropped,
                    // and any parts after the second are ignored.
                    String[] strings = UserInfo.getUserName().split("&");
                    if (strings.length > 1) {
                        LoginRecord LoginRecord = new LoginRecord();
                        LoginRecord.setAuthState(1);
                        LoginRecord.setMac(strings[0]);
                        LoginRecord.setDeviceName(strings[1]);
                        LoginRecord.setKeyIndex(UserInfo.getListIndex());
                        // A nonzero index adds the new record; index 0 only sets adminEntry.
                        if (UserInfo.getListIndex() != 0) {
                            keyList.add(LoginRecord);
                        } else {
                            adminEntry = UserInfo;
                        }
                    }

                    break;
                case 996:
                    // Runs once the user list is complete; the notify redraws rows whose auth
                    // state changed in place.
                    keyAdapter.setData(keyList);
                    keyAdapter.notifyDataSetChanged();
                    break;
                case 991:

                    // Re-fetching the user list lets code 995 re-apply authorization and key
                    // indices after a change.
                    CPPPPIPCChannelManagement.getInstance().getUserList(deviceUid);

                    ToastDialogUtil.showToast(UserKeyManagementInIpcActivity.this, R.string.CaoZuoChengGong);
                    break;
                case 992:
                    // Flips the pending record back, so a grant that set state 1 returns to 0.
                    // Clearing selectedKey means a later 992 with no new toggle only shows the
                    // toast.
                    if (selectedKey != null) {
                        selectedKey.setAuthState(selectedKey.getAuthState() == 1 ? 0 : 1);
                        selectedKey = null;
                        keyAdapter.notifyDataSetChanged();
                    }
                    ToastDialogUtil.showToast(UserKeyManagementInIpcActivity.this, R.string.CaoZuoShiBai);
                    break;

            }
        }
    };

}
