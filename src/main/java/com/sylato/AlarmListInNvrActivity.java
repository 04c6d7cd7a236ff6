/*
 * Shows the alarm areas configured on a device, or on one NVR channel's sub-device, and keeps that
 * list in step with the device's replies. onCreate builds the views, creates the adapter over
 * areaList and resolves deviceInfo from the intent extras and DeviceListFragment.allDevices. Each
 * onResume and each refresh tap clears areaList, shows a spinner and sends a list request through
 * CPPPPChannelManagement, with this activity registered as the callback. Replies arrive in
 * onStreamData, are packed into a Message and handled by messageHandler, which cuts 36-byte
 * records into areaList and switches between the list and the empty-tips layout. The add button
 * and the area callbacks open the add and edit screens with the same device extras.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoCtrlSensorAlarmEvent;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT;
import com.tutk.IOTC.AVIOCTRLDEFs.sDefenceAreaInfoType;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.LogUtil;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapter.DefenceAreaAdapter;

/**
 * Receives device replies through CameraCallbacks.DeviceCallback; of those callbacks only
 * onStreamData has a body, and it forwards each reply to messageHandler.
 */
public class AlarmListInNvrActivity extends BaseActivity implements
        OnClickListener, CameraCallbacks.DeviceCallback {
    private RelativeLayout listLayout;
    private LinearLayout emptyTipsLayout;

    private ImageView backButton;// 返回
    private ProgressBar progressBar;
    private TextView titleView;// 标题
    private ImageView refreshButton;// 刷新按钮
    private ImageView addButton; // 添加防区按钮

    private ListView listView;// 防区列表
    /**
     * Shared with the adapter: messageHandler appends parsed areas, and onResume and the refresh
     * button clear it before asking the device again, so a list is never built on top of an older
     * one.
     */
    private List<sDefenceAreaInfoType> areaList;
    private DeviceInfo deviceInfo = null;
    private sDefenceAreaInfoType mCurrentAreaInfoType;
    private ProgressDialog progressDialog;
    /**
     * Channel of the NVR sub-device to work with, read from the intent; -1 when the extra is
     * absent, which makes loadDeviceFromIntent use the top-level device.
     */
    private int nvrChannel;
    /**
     * Optional alternative channel; when it is set and differs from nvrChannel it wins in the
     * sub-device lookup. It is also passed on to the add screen.
     */
    private int nvrConversionChannel;
    final int baseCode = 0x000;
    DefenceAreaAdapter adapter;
    private static String TAG = "SmartHomeListActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_area_list);
        initViews();

        // The list must exist before the adapter is built on it; the request in onResume only
        // fills it later.
        areaList = new ArrayList<sDefenceAreaInfoType>();
        areaList.clear();
        adapter = new DefenceAreaAdapter(AlarmListInNvrActivity.this, this, areaList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Runs after initViews because it sets a new adapter on listView; deviceInfo stays null if
        // no matching device is found, and then the request and both title buttons do nothing.
        loadDeviceFromIntent();
    }

    @Override
    protected void onResume() {
        // 注册回调接口
        CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        // Clearing on every resume means returning from the add or edit screen reloads the full
        // list instead of appending a second copy.
        areaList.clear();
        adapter.notifyDataSetChanged();
        // The request is sent 500 ms after resume; the deviceInfo check inside the runnable also
        // skips it if onDestroy has already dropped the device reference.
        messageHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (deviceInfo != null) {
                    // Asks the device for its area list with code 8454 and a 16-byte-length body
                    // built by parseContent(2, ...); replies come back under 8455 with edit
                    // command 0x02, which messageHandler parses in batches.
                    CPPPPChannelManagement.getInstance().Write433Data(
                        deviceInfo.deviceUid,
                        8454, SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2,
                            0, 0, 0, ("").getBytes()),
                        16,
                        nvrChannel);
                }
            }
        },500);

        // The spinner stays up until an end-of-list reply (0x02, 0x06 or 8451 with end flag 1)
        // cancels it.
        showProgressDialog();
        super.onResume();
    }

    public void showProgressDialog() {
        // A new dialog is built on each call and replaces the reference, so later cancel and
        // dismiss calls act only on the newest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getText(
                R.string.ZhengZaiShuaXinLieBiao).toString());
        // Touches outside the dialog cannot dismiss it, so it only goes away when a reply closes
        // it or the user presses back.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 查找UI控件
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.FangQuGuanLi));
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE);

        refreshButton = (ImageView) findViewById(R.id.right_image2);
        refreshButton
                .setImageResource(R.drawable.selector_refresh_img);
        refreshButton.setVisibility(View.VISIBLE);

        addButton = (ImageView) findViewById(R.id.right_image);
        addButton
                .setImageResource(R.drawable.title_bar_guide_connect_add_press);
        addButton.setVisibility(View.VISIBLE);

        findViewById(R.id.left_ll).setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list);
        listLayout = (RelativeLayout) findViewById(R.id.alarm_list_rl);
        emptyTipsLayout = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);
        progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.right_image2:// 刷新按钮
                // Without a resolved device there is nothing to query, so the tap is ignored and
                // no spinner appears.
                if (deviceInfo == null) {
                    break;
                }
                showProgressDialog();
                // Cleared before sending so the replies that follow rebuild the list from empty.
                areaList.clear();
                adapter.notifyDataSetChanged();
                // Sends the same request as onResume, but with no delay.
                CPPPPChannelManagement.getInstance().Write433Data(
                        deviceInfo.deviceUid,
                        8454,
                        SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2,
                                0, 0, 0, ("").getBytes()),
                        16,
                        nvrChannel);
                break;
            case R.id.right_image:// 右侧按钮，跳转添加防区
                if (deviceInfo == null) {
                    break;
                }
                // Extras for the add screen: the device's identity and login fields, plus both
                // channel values so that screen can address the same sub-device.
                bundle.putString("Activity", "SmartHomeListActivity");
                bundle.putLong("db_id", deviceInfo.createTime);
                bundle.putString("dev_uuid", deviceInfo.user);
                bundle.putString("dev_uid", deviceInfo.deviceUid);
                bundle.putString("view_acc", deviceInfo.username);
                bundle.putString("view_pwd", deviceInfo.password);
                bundle.putString("dev_nickName", deviceInfo.uid);
                bundle.putInt("camera_channel", deviceInfo.deviceType);
                // The boolean isBleConnected travels as an int, 1 for true and 0 for false.
                bundle.putInt("camera_public", deviceInfo.isBleConnected ? 1 : 0);
                bundle.putInt("nvrChannel", nvrChannel);
                bundle.putInt("nvrConversionChannel", nvrConversionChannel);
                intent.putExtras(bundle);
                intent.setClass(AlarmListInNvrActivity.this,
                        AddAlarmAreaNvrActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the edit screen for one area, with the same device extras as the add screen, no
     * nvrConversionChannel, and the area itself passed as the serializable "AlarmBean". It reads
     * deviceInfo directly, so it relies on a device having been resolved.
     */
    @Override
    public void onDefenceAreaInfo(sDefenceAreaInfoType areaInfo) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("Activity", "AlarmAreaListActivity");
        bundle.putLong("db_id", deviceInfo.createTime);
        bundle.putString("dev_uuid", deviceInfo.user);
        bundle.putString("dev_uid", deviceInfo.deviceUid);
        bundle.putString("view_acc", deviceInfo.username);
        bundle.putString("view_pwd", deviceInfo.password);
        bundle.putString("dev_nickName", deviceInfo.uid);
        bundle.putInt("camera_channel", deviceInfo.deviceType);
        bundle.putInt("camera_public", deviceInfo.isBleConnected ? 1 : 0);
        bundle.putInt("nvrChannel", nvrChannel);
        bundle.putSerializable("AlarmBean", areaInfo);
        intent.putExtras(bundle);
        intent.setClass(AlarmListInNvrActivity.this,
                EditAlarmAreaNvrActivity.class);
        startActivity(intent);
    }

    @Override
    public void onDefenceAreaInfoSet(sDefenceAreaInfoType areaInfo) {
        mCurrentAreaInfoType = areaInfo;
    }

    @Override
    public void onDefenceAreaInfoUpdate(sDefenceAreaInfoType areaInfo) {
        mCurrentAreaInfoType = areaInfo;
    }

    /**
     * Resolves deviceInfo by scanning DeviceListFragment.allDevices for the first entry whose
     * deviceUid matches the "dev_uid" extra, ignoring case. That entry is used directly unless it
     * has sub-devices and nvrChannel is not negative, in which case the matching channel's
     * sub-device is taken instead.
     */
    private void loadDeviceFromIntent() {
        Bundle bundle = getIntent().getExtras();
        bundle.getString("dev_uuid");
        String uid = bundle.getString("dev_uid");
        // getInt returns -1 when the key is missing, and the checks below treat -1 as "not given".
        nvrChannel = bundle.getInt("nvrChannel", -1);
        nvrConversionChannel = bundle.getInt("nvrConversionChannel", -1);

        for (DeviceInfo info : DeviceListFragment.allDevices) {
            // Uid comparison ignores case, so "abc1" matches "ABC1".
            if (uid.equalsIgnoreCase(info.deviceUid) == false) {
                continue;
            }
            List<DeviceInfo> subDevices = info.getSubDevices();
            // Only a device with sub-devices and a non-negative channel is searched by channel;
            // every other match falls to the else branch and is used as it is.
            if (subDevices != null && subDevices.size() > 0 && nvrChannel >= 0) {
                for (int j = 0; j < subDevices.size(); j++) {
                    int num = nvrChannel;
                    // Example: nvrChannel 2 and nvrConversionChannel 5 look for channel 5; with
                    // nvrConversionChannel -1 or 2 the lookup uses channel 2.
                    if (nvrConversionChannel != -1
                            && nvrConversionChannel != nvrChannel) {
                        num = nvrConversionChannel;
                    }
                    if (subDevices.get(j).getChannelIndex() == num) {
                        deviceInfo = subDevices.get(j);
                        break;
                    }
                }
                // The outer scan stops at the first uid match even when no sub-device had the
                // wanted channel, which leaves deviceInfo null.
                break;
            } else {
                deviceInfo = info;
                break;
            }
        }
        // Replaces the adapter built in onCreate with one bound to the application context over
        // the same areaList, so later notifyDataSetChanged calls reach this one.
        adapter = new DefenceAreaAdapter(
                getApplicationContext(),
                this, areaList);
        listView.setAdapter(adapter);
        setTitle(R.string.ChuanGanQiGuanLi);
    }

    /**
     * Back closes the screen and also clears messageHandler, after which onStreamData drops any
     * further replies because it checks for null.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            messageHandler = null;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
        // Dropping the reference makes a still-pending delayed request from onResume skip its
        // send.
        if (deviceInfo != null) {
            deviceInfo = null;
        }
    }

    private Runnable failureTask = new Runnable() {
        @Override
        public void run() {
            ToastDialogUtil.showToast(AlarmListInNvrActivity.this, "failed");
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    /**
     * Created on the main thread, so its handler runs there and may touch views and areaList. Each
     * message is one device reply, and msg.what holds the reply code.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            bundle.getString("requestDevice");
            final byte[] data = bundle.getByteArray("data");
            // These keys are filled by onStreamData: AllCounts from its index, EditCmd from
            // channelId and EndFlag from streamId.
            int allCounts = bundle.getInt("AllCounts");
            int editCmd = bundle.getInt("EditCmd");
            int endFlag = bundle.getInt("EndFlag");
            // Every branch below reads data, so a reply without a payload is logged and ignored.
            if (null == data) {
                LogUtil.logVerboseAt("R", "-AlarmAreaListActivity-\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588get data var4 is null");
                return;
            }

            int what = msg.what;

            switch (what) {
                case 8460:
                    new SMsgAVIoCtrlSensorAlarmEvent(data);
                    break;
                // List replies: editCmd says what kind of payload it is, and endFlag 1 marks the
                // last message of a reply sequence. After any editCmd the empty-tips layout is
                // updated from areaList.
                case 8455: {
                    switch (editCmd) {
                        case 0x00:
                            if (endFlag == 1) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 0x01:
                            if (endFlag == 1) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        // Single-record reply: only the first 36 bytes are parsed as one area.
                        // Payloads shorter than that add nothing but still hide the progress bar.
                        case 0x03:
                            if (endFlag == 1) {
                                adapter.notifyDataSetChanged();
                            } else {
                                byte[] bufs = new byte[36];
                                if (data.length >= bufs.length) {
                                    System.arraycopy(data, 0, bufs, 0, bufs.length);
                                    sDefenceAreaInfoType areaInfoType = new sDefenceAreaInfoType(bufs);

                                    try {
                                        String areaName = new String(areaInfoType.getName(), "UTF-8");
                                        LogUtil.logVerboseAt("R", "AlarmAreaData.getName() = " + areaName);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    areaList.add(areaInfoType);
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                            break;
                        // Batch reply carrying up to allCounts records of 36 bytes each; the final
                        // message, with endFlag 1, closes the spinner and refreshes the list.
                        case 0x02:
                            if (endFlag == 1) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                progressBar.setVisibility(View.GONE);
                                adapter.notifyDataSetChanged();
                            } else {
                                try {
                                    String dataText = new String(data, "UTF-8");
                                    LogUtil.logVerboseAt("R", "AlarmAreaData.getName() = " + dataText);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                // 每个防区信息占 36 字节
                                int availableCounts = Math.min(allCounts, data.length / 36);
                                // availableCounts caps the loop by the bytes actually present.
                                // Example: allCounts 3 with a 100-byte payload gives min(3, 100/36
                                // = 2) = 2 records, read from bytes 0–35 and 36–71; the last 28
                                // bytes are ignored.
                                for (int i = 0; i < availableCounts; i++) {
                                    byte[] bytes = new byte[36];
                                    // Record i starts at offset i * 36.
                                    System.arraycopy(data, i * bytes.length,
                                            bytes, 0, bytes.length);
                                    sDefenceAreaInfoType areaInfo = new sDefenceAreaInfoType(bytes);

                                    try {
                                        String areaName = new String(areaInfo.getName(), "UTF-8");
                                        LogUtil.logVerboseAt("R", "AlarmAreaData.getName() = " + areaName);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }

                                    areaList.add(areaInfo);
                                }
                                adapter.notifyDataSetChanged();
                                progressBar.setVisibility(View.GONE);
                            }
                            break;

                        case 0x04:
                            if (endFlag == 1) {
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        // Like 0x03, one 36-byte record per message, but here the end message also
                        // cancels the spinner.
                        case 0x06:
                            if (endFlag == 1) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                byte[] bufs = new byte[36];
                                if (data.length >= bufs.length) {
                                    System.arraycopy(data, 0, bufs, 0, bufs.length);
                                    sDefenceAreaInfoType areaInfoType = new sDefenceAreaInfoType(bufs);

                                    try {
                                        String areaName = new String(areaInfoType.getName(), "UTF-8");
                                        LogUtil.logVerboseAt("R", "AlarmAreaData.getName() = " + areaName);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    areaList.add(areaInfoType);
                                }
                                progressBar.setVisibility(View.GONE);
                            }
                            break;
                        case 0x05:
                            if (endFlag == 1) {
                                adapter.notifyDataSetChanged();
                            }
                            break;

                        default:
                            break;
                    }

                    // Runs after every 8455 message, so the empty-tips layout shows whenever
                    // areaList has no entries at that point.
                    if (areaList.size()<= 0) {
                        emptyTipsLayout.setVisibility(View.VISIBLE);
                        listLayout.setVisibility(View.GONE);
                    } else {
                        emptyTipsLayout.setVisibility(View.GONE);
                        listLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
                // On the final message (editCmd 2, endFlag 1) the first four bytes are logged as a
                // little-endian result, and the progress indicators are closed.
                case 8451: {
                    if (editCmd == 2 && endFlag == 1) {
                        progressBar.setVisibility(View.GONE);
                        LogUtil.logVerboseAt("R", "alarm get   cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, 0));
                        if (progressDialog.isShowing()) progressDialog.cancel();
                    }
                }
                break;
                // Only a payload of exactly 28 bytes is read. The mode is the little-endian int in
                // its last four bytes (offset 24), and modes 3, 4 and 5 each set a title; any
                // other value leaves the title unchanged.
                case 8459: {
                    if (data.length == 28) {
                        int mode = Packet.byteArrayToInt_Little(data, 24);
                        switch (mode) {
                            case 3:
                                //布防模式
                                setTitle(R.string.BuFangSheZhiBuFang);
                                break;
                            case 4:
                                //撤防模式
                                setTitle(R.string.BuFangSheZhiCheFang);
                                break;
                            case 5:
                                //在家模式
                                setTitle(R.string.BuFangSheZhiJuBu);
                                break;
                        }
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * This and the callbacks below it, except onStreamData, have empty bodies; this screen reacts
     * to none of those events.
     */
    @Override
    public void onSystemInfo(DeviceSettings info) {
    }

    @Override
    public void onSettingChanged(String devUid, int cmd, int ret) {
    }

    @Override
    public void onAccountInfo(String devUid, NvrVersionInfo info) {
    }

    @Override
    public void onConfigUpdate(String devUid, String info1, String info2,
                                   int config1, int config2, int config3, int config4, int config5,
                                   int config6, int config7, int config8, int config9, int config10,
                                   int config11, int config12, int config13, int config14, int config15,
                                   int config16, int config17, int config18, int config19, int config20,
                                   int config21, int config22, int config23, int config24, int config25,
                                   int config26, int config27) {
    }

    @Override
    public void onLongConfigUpdate(String devUid, String info1, String info2,
                                   int config1, int config2, int config3, int config4, int config5,
                                   int config6, int config7, int config8, int config9, int config10,
                                   int config11, int config12, int config13, int config14, int config15,
                                   int config16, int config17, int config18, int config19, int config20,
                                   int config21, int config22, int config23, int config24, int config25,
                                   int config26, byte[] buffer, String text1, String text2, String text3,
                                   String text4, String text5, int result) {
    }

    @Override
    public void onStringConfigUpdate(String devUid, String uid, String wifiSsid, String wifiPsk,
                                     String ipAddress, String gateway, String submask, byte[] buffer) {
    }

    @Override
    public void onBinaryData(String devUid, byte[] data, int len) {
    }

    // 设备回复转交给 Handler 在主线程处理
    @Override
    public void onStreamData(String devUid, byte[] data, int len, int channelId, int index, int delay, int streamId, int el, int streamTime) {
        // messageHandler is null after a back press, and then replies are dropped instead of
        // posted.
        if (messageHandler != null) {
            Bundle msgData = new Bundle();
            msgData.putByteArray("data", data);
            // The generic stream parameters are reused as reply fields: channelId carries the edit
            // command, index the record count and streamId the end flag.
            msgData.putInt("EditCmd", channelId);
            msgData.putInt("AllCounts", index);
            msgData.putInt("EndFlag", streamId);
            Message msg = new Message();
            // len is used as the reply code, which messageHandler switches on (8455, 8451, 8459,
            // 8460).
            msg.what = len;
            msg.setData(msgData);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onStreamDataEx(String devUid, byte[] data, int len, int value1, int value2, int value3, int value4, int value5, int extra1, int extra2) {
    }

    @Override
    public void onConnectionToggle(boolean isConnected) {
    }

    @Override
    public void onStatusChanged(String devUid, int status, int ret) {
    }

    @Override
    public void onBinaryReply(String devUid, byte[] data, int len) {
    }

    @Override
    public void onRecordData(String devUid, byte[] data, int value1, int value2, int value3, int value4, int value5, int value6, int value7) {
    }

    @Override
    public void onEnableFlag(boolean flag) {
    }

    @Override
    public void onCounter(String devUid, int value, int ret) {
    }

    @Override
    public void onSwitch(boolean flag) {
    }

    @Override
    public void onSetResolution(String devUid, int resolution, int ret) {
    }

    @Override
    public void onSetBrightness(String devUid, int value, int ret) {
    }

    @Override
    public void onSetContrast(String devUid, int value, int ret) {
    }

    @Override
    public void onSetSaturation(String devUid, int value, int ret) {
    }

    @Override
    public void onSetHue(String devUid, int value, int ret) {
    }

    @Override
    public void onSetVolume(String devUid, int value, int ret) {
    }

    @Override
    public void onSetMicVolume(String devUid, int value, int ret) {
    }

    @Override
    public void onSetFlip(String devUid, int value, int ret) {
    }

    @Override
    public void onSetMirror(String devUid, int value, int ret) {
    }

    @Override
    public void onSetRotation(String devUid, int value, int ret) {
    }

    @Override
    public void onSetFrameRate(String devUid, int value, int ret) {
    }

    @Override
    public void onSetBitrate(String devUid, int value, int ret) {
    }

    @Override
    public void onSetPowerFrequency(String devUid, int value, int ret) {
    }
}
