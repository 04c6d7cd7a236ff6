/*
 * Creates an alarm (defence) area on a device picked from the shared device list: either a
 * top-level device, or the NVR sub-device on a given channel. Startup wires the views, registers
 * the activity with the channel manager to receive replies, and resolves the target device from
 * the launching intent's extras. Confirm checks the name, fills the shared defence-area record
 * with the name and switch state, and writes it to the device. Replies from the device callbacks
 * are packed into Bundles and posted to a main-thread Handler. The Handler keys on the message
 * code and event type to close the progress dialog, refresh the sensor list, show result toasts or
 * finish.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapter.SensorSettingAdapter;

/**
 * 添加报警区域 添加NVR设备的
 */
public class AddAlarmAreaNvrActivity extends BaseActivity implements
        View.OnClickListener, CameraCallbacks.DeviceCallback{

    private static String TAG = "AddAlarmAreaNvrActivity";
    private ImageView backImageView;
    private TextView titleView;
    private TextView rightTextView;// 确定按钮
    private ImageView alarmEnableView; // 报警开关
    private EditText areaNameEdit; // 报警区域名称
    private ListView listView;
    SensorSettingAdapter adapter;
    /**
     * This is the list handed to the sensor adapter; the handler appends decoded 40-byte records
     * to it and then notifies the adapter.
     */
    private List<AVIOCTRLDEFs.sSensorInfoType> sensorList; // 列表数据
    private List<AVIOCTRLDEFs.sSensorInfoType> allSensorList;
    private List<Integer> selectedIds; // 已经选择的id

    private ProgressDialog progressDialog;
    private DeviceInfo device = null;
    /**
     * Both channels default to -1 when the extra is absent. When nvrConversionChannel is set and
     * differs from nvrChannel, loadDevice uses it to pick the sub-device, while the write on
     * confirm still passes nvrChannel.
     */
    private int nvrChannel;
    private int nvrConversionChannel;

    /**
     * One record is reused across confirm presses; each press overwrites its name and enable flag
     * before packing, so nothing from an earlier attempt survives except fields this screen never
     * sets.
     */
    AVIOCTRLDEFs.sDefenceAreaInfoType defenceArea = new AVIOCTRLDEFs.sDefenceAreaInfoType(); // 报警数据
    int alarmSwitchState = 0;// 报警开关状态 1为打开 0为关闭
    final int maxLength = 24;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alarmarea);


        // The layout must already be set here, because initViews looks up every view by id and
        // would get null without it.
        initViews();

    }

    private void initViews() {
        backImageView = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.ChuangJianFangQu));
        backImageView.setImageResource(R.drawable.selector_back_img);

        backImageView.setVisibility(View.VISIBLE);
        rightTextView = (TextView) findViewById(R.id.right2_tv);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getResources().getString(R.string.QueDing));
        if(DeviceFeatureFlags.isModelSetG()){
            rightTextView.setTextColor(getResources().getColor(R.color.white));
        }
        rightTextView.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);
        areaNameEdit = (EditText) findViewById(R.id.camera_areaname_et);
        alarmEnableView = (ImageView) findViewById(R.id.alarm_enable_iv);
        alarmEnableView.setOnClickListener(this);

        // The lists are created before the adapter so that the adapter is built over sensorList.
        selectedIds = new ArrayList<Integer>();
        selectedIds.clear();
        sensorList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
        sensorList.clear();
        allSensorList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
        allSensorList.clear();

        listView = (ListView) findViewById(R.id.list);
        adapter = new SensorSettingAdapter(this, this, sensorList);
        listView.setAdapter(adapter);
        // From here on, device replies reach the callbacks below, which pass them to the handler
        // only while this activity is the top one.
        CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);// 监听返回
        loadDevice();
        setTitle(R.string.ChuanGanQiGuanLi);
        // The dialog is only built here; the handler closes it only when it is showing, and
        // failureRunnable dismisses it.
        initProgressDialog();
    }

    public void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao).toString());

        progressDialog.setCanceledOnTouchOutside(false);



    }
    /**
     * 加载设备 nvr设备
     */
    private void loadDevice() {
        // The value under dev_uuid is read and discarded; only dev_uid selects the device.
        Bundle bundle = this.getIntent().getExtras();
        bundle.getString("dev_uuid");
        String device_uid = bundle.getString("dev_uid");
        nvrChannel = bundle.getInt("nvrChannel", -1); // camera nvr通道
        nvrConversionChannel = bundle.getInt("nvrConversionChannel", -1);

        // Example: dev_uid matches an NVR whose sub-devices sit on channels 0 to 3, with
        // nvrChannel 1 and nvrConversionChannel 3, so the sub-device on channel 3 is picked. With
        // nvrConversionChannel -1 or 1, channel 1 is used. With no sub-devices, or nvrChannel -1,
        // the matched device itself is used.
        for (int i = 0; i < DeviceListFragment.allDevices.size(); i++) {
            if (device_uid.equalsIgnoreCase(DeviceListFragment.allDevices
                    .get(i).deviceUid)) {
                List<DeviceInfo> childCamerasList = DeviceListFragment.allDevices
                        .get(i).getSubDevices();
                if (childCamerasList != null && childCamerasList.size() > 0
                        && nvrChannel >= 0) {
                    for (int j = 0; j < childCamerasList.size(); j++) {
                        int Channel = nvrChannel;
                        if (nvrConversionChannel != -1
                                && nvrConversionChannel != nvrChannel)
                            Channel = nvrConversionChannel;
                        // If no sub-device matches the channel, device stays null and pressing
                        // confirm only shows a failure toast.
                        if (childCamerasList.get(j).getChannel() == Channel) {
                            device = childCamerasList.get(j);
                            break;
                        }

                    }
                } else {
                    device = DeviceListFragment.allDevices.get(i);
                }
                // The search ends at the first device whose uid matches, ignoring case, whether or
                // not a sub-device matched.
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.left_ll:
                finish();
                break;
            // Each tap flips between the two states and swaps the icon to match.
            case R.id.alarm_enable_iv:
                // The local state is the only source for the icon. It starts at 0 (off) and is
                // sent to the device with the area by confirm.
                if (alarmSwitchState == 1) { // 关闭开关
                    alarmEnableView.setImageResource(R.drawable.setting_switch_off);
                    alarmSwitchState = 0;
                } else {
                    alarmEnableView.setImageResource(R.drawable.setting_switch_on);
                    alarmSwitchState = 1;
                }

                break;
            case R.id.right2_tv: // 确定
                 String areaName = areaNameEdit.getText().toString().trim();
                // Leading and trailing spaces are trimmed first, so a name of only spaces counts
                // as empty.
                if(areaName.length()<=0){
                    Toast.makeText(this,getText(R.string.QingShuRuFangQuMingC).toString(),Toast.LENGTH_SHORT).show();
                    return;
                }
                // The limit is on encoded bytes, not characters, in the platform default charset,
                // which is UTF-8 on Android. So 10 Chinese characters (30 bytes) pass, while 11
                // (33 bytes) or 32 ASCII characters are rejected.
                if (areaName != null && areaName.getBytes().length >= 32) {
                    ToastDialogUtil.showToast(this, getString(R.string.QingShuRuXiaoYu32GZJ)
                    );
                    return;
                }

                // This is also the case when no device in the list matched dev_uid at all.
                if (device == null) {
                    showShortToast(R.string.XiuGaiShiBai);
                    return;
                }
                // 发送数据
                AppLog.logVerbose("PushData", "PushData \u5df2\u7ecf\u5bf9\u8fc7");
                // The new area is sent with index 0, the switch state and the name bytes, packed as a 52-byte
                // payload on the NVR channel. The toast below only confirms the send, not the
                // device reply.
                defenceArea.setName(areaName.getBytes());
                defenceArea.setbDefenseEnable((byte) alarmSwitchState);
                // The write is addressed by the resolved device's uid, with nvrChannel passed as
                // the channel argument.
                CPPPPChannelManagement
                        .getInstance()
                        .Write433Data(
                                device.deviceUid,
                                0x2106,
                                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
                                        .parseContent(
                                                6,
                                                36,
                                                0,
                                                1,
                                                defenceArea.GetsDefenceAreaInfoType()), 52, nvrChannel);

                Toast.makeText(this, getText(R.string.ChuangJianFangQu).toString(),
                        Toast.LENGTH_SHORT).show();

                break;
        }
    }

    /**
     * The Handler is created while the activity is constructed on the main thread, so
     * handleMessage runs there and may touch views and the dialog. Callbacks post here with
     * msg.what holding the command code and the bundle holding the event type, counts, end flag
     * and payload. Any key a callback did not store reads back as 0.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            Bundle bundle = msg.getData();
            bundle.getString("requestDevice");
            int Eventtype = bundle.getInt("Eventtype");
            int SaveIndex = bundle.getInt("SaveIndex");
            int Allcounts = bundle.getInt("Allcounts");
            byte[] data = bundle.getByteArray("data");
            int EndFlag = bundle.getInt("EndFlag");
            // Any message without a payload is dropped before the switch, so even a final reply
            // must carry data to close the dialog or refresh the list.
            if (data == null) {
                AppLog.logVerbose("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588SensorListActivity get data var4 is null");
                return;
            }
            switch (msg.what) {
                case 0x2107:
                    switch (Eventtype) {
                        case 0x02:
                            // EndFlag 1 marks the last reply of an exchange; earlier replies in
                            // these cases do nothing.
                            if (EndFlag == 1) {
                                if(progressDialog.isShowing())
                                    progressDialog.cancel();
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 0x03:
                            if (EndFlag == 1 && progressDialog.isShowing())
                                progressDialog.cancel();
                            break;
                        // On the last reply of event 0x06, the list is refreshed and then this
                        // screen closes.
                        case 0x06:
                            if (EndFlag == 1) {
                                if(progressDialog.isShowing())
                                    progressDialog.cancel();
                                adapter.notifyDataSetChanged();
                                finish();
                            }
                            break;
                        default:
                            break;
                    }
                    break;
            case 0x2103:
                AppLog.logError("R", "SensorListActivity get cmd operation  EditCmd="
                        + Eventtype + "   SaveIndex = \t" + SaveIndex + "   Endflag"
                        + EndFlag);
                switch (Eventtype) {
                    // Only the last reply of a delete closes the dialog and shows the success
                    // toast.
                    case 0x01: // 删除成功
                        if (EndFlag == 1) {
                            if(progressDialog.isShowing())
                                progressDialog.cancel();
                            ToastDialogUtil.showToast(AddAlarmAreaNvrActivity.this, R.string.ShanChuChengGong);
                        }
                        break;
                    case 0x02:

                        // Only the last reply shows a toast, and pendingOp decides which one. With
                        // 2 and a non-empty list, it shows the modified message and refreshes.
                        // With 1, it shows the added message. Resetting pendingOp to 0 keeps a
                        // later reply from showing either toast. The dialog is left as it is in
                        // this case.
                        if (EndFlag == 1) {
                            if (sensorList != null && sensorList.size() > 0) {
                                if(pendingOp == 2){
                                    ToastDialogUtil.showToast(AddAlarmAreaNvrActivity.this, R.string.XiuGaiChengGong);
                                    adapter.notifyDataSetChanged();
                                }

                            } // 说明有数据

                            if (pendingOp == 1) {
                                ToastDialogUtil.showToast(AddAlarmAreaNvrActivity.this,R.string.TianJiaChengGong);

                            }
                            pendingOp = 0;
                        }
                        break;
                    case 0x03:
                        // The last reply closes the dialog and refreshes. Every other reply
                        // carries a batch of sensor records.
                        if (EndFlag == 1) {
                            if(progressDialog.isShowing())
                                progressDialog.cancel();
                            adapter.notifyDataSetChanged();
                        } else {
                            // 每条传感器数据占40字节
                            int recordCount = Math.min(Allcounts, data.length / 40);
                            for (int i = 0; i < recordCount; i++) {
                                byte[] item = new byte[40];
                                System.arraycopy(data, i * 40 + 0, item, 0, item.length);
                                AVIOCTRLDEFs.sSensorInfoType listItem = new AVIOCTRLDEFs.sSensorInfoType(item);
                                AppLog.logVerbose("", "nsensorGET_ALL index "
                                        + (int) listItem.getbSensorIndex());
                                sensorList.add(listItem);

                            }
                            adapter.notifyDataSetChanged();

                        }
                        break;
                    case 0x04:
                        if (EndFlag == 1 && progressDialog.isShowing())
                            progressDialog.cancel();
                        break;
                    default:
                        break;
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * The 0x2103 / 0x02 reply reads this to pick its success toast, and resets it to 0 once the
     * last reply arrives.
     */
    private int pendingOp; // 1新增 2修改

    /**
     * Replies are ignored unless this activity is the top one, judged by its simple class name.
     */
    @Override
    public void onStreamData(final String uid,final byte[] data, final int len,final  int cmd,
                                       final int Allcount, final int SaveIndex, final int endFlag,
                                       final int extraParam, final int serverType) {
        // 当前Activity在前台时接收回调数据
        if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName()))
            return;
        AppLog.logDebugAt("ddd","xiao callBack433Data  this.handler.sendMessage" + " cmdtype=" + len);
        // A negative serverType marks a failure, handled on the main thread by failureRunnable.
        // Otherwise the len argument becomes msg.what, so it is the code the handler compares with
        // 0x2107 and 0x2103, and cmd becomes the event type.
        if (serverType < 0) {

            runOnUiThread(failureRunnable);

        } else {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            bundle.putInt("Eventtype", cmd);
            bundle.putInt("SaveIndex", SaveIndex);
            bundle.putInt("Allcounts", Allcount);
            bundle.putInt("EndFlag", endFlag);
            Message msg = new Message();
            msg.what = len;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }

    }
    @Override
    public void onRecordData(String uid, byte[] data, int cmdType,
                                         int eventTyep, int result, int calltask, int localChannal,
                                         int eventType, int alarmChannal) {
        AppLog.logDebugAt("ddd","xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage"
                        + " cmdtype=" + cmdType);
        // Here eventType decides failure, while eventTyep is what the handler sees as Eventtype.
        // No EndFlag, SaveIndex or Allcounts is stored, so the handler reads them as 0. For
        // example, a 0x2103 / 0x03 message from here appends nothing, since min(0, n) is 0, and
        // only refreshes the list.
        if (eventType < 0) {

            runOnUiThread(failureRunnable);

        } else {
            Bundle bundle = new Bundle();
            // data[16] is read before the handler's null check, so on this path the payload must
            // be non-null and at least 17 bytes long.
            bundle.putInt("alarm_mode", data[16]);
            bundle.putByteArray("data", data);
            bundle.putString("requestDevice", uid);
            bundle.putInt("cmdtype", cmdType);
            bundle.putInt("Eventtype", eventTyep);
            bundle.putInt("t_of_day_sec", result);
            bundle.putInt("alarmChannel", alarmChannal);
            Message msg = new Message();
            msg.what = cmdType;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }
    @Override
    public void onStreamDataEx(String uid, byte[] data, int cmdType,
                                         int eventTyep, int result, int calltask, int localChannal,
                                         int fream, int eventType, int alarmChannal) {
        AppLog.logDebugAt("ddd","xiao callBack_PushEventData  this.handler.sendMessage(cmdtype="
                + cmdType);
        // Packing matches onRecordData: failure is keyed on eventType, end flag and counts read
        // back as 0 in the handler, and fream, calltask and localChannal are not passed on.
        if (eventType < 0) {

            runOnUiThread(failureRunnable);

        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("alarm_mode", data[16]);
            bundle.putString("requestDevice", uid);
            bundle.putByteArray("data", data);
            bundle.putInt("cmdtype", cmdType);
            bundle.putInt("Eventtype", eventTyep);
            bundle.putInt("t_of_day_sec", result);
            bundle.putInt("alarmChannel", alarmChannal);
            Message msg = new Message();
            msg.what = cmdType;
            msg.setData(bundle);
            // The handler field is initialised with the activity, so this check only guards the
            // post itself.
            if (handler != null) {
                handler.sendMessage(msg);
            }

        }

    }

    /**
     * All three data callbacks run this through runOnUiThread when a reply reports a negative
     * type. It closes the dialog and shows the same failure toast that confirm shows for a missing
     * device.
     */
    private Runnable failureRunnable = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
            showShortToast(R.string.XiuGaiShiBai);
        }
    };
    /**
     * The remaining callbacks belong to the implemented device-callback interface; this screen
     * takes no action on them.
     */
    @Override
    public void onSystemInfo(DeviceSettings settings) {
    }

    @Override
    public void onStatusChanged(String uid, int eventType, int errorCode) {
    }

    @Override
    public void onCounter(String uid, int timerIndex, int expired) {
    }

    @Override
    public void onConnectionToggle(boolean connected) {
    }

    @Override
    public void onBinaryData(String uid, byte[] payload, int payloadType) {
    }

    @Override
    public void onBinaryReply(String uid, byte[] payload, int payloadType) {
    }

    @Override
    public void onEnableFlag(boolean enabled) {
    }

    /**
     * Configuration updates that arrive as positional values are ignored here, as are the video
     * and audio setting replies below.
     */
    @Override
    public void onStringConfigUpdate(String p0, String p1, String p2, String p3, String p4, String p5, String p6, byte[] p7) {

    }

    @Override
    public void onConfigUpdate(String p0, String p1, String p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, int p11, int p12, int p13, int p14, int p15, int p16, int p17, int p18, int p19, int p20, int p21, int p22, int p23, int p24, int p25, int p26, int p27, int p28, int p29) {

    }

    @Override
    public void onLongConfigUpdate(String p0, String p1, String p2, int p3, int p4, int p5, int p6, int p7, int p8, int p9, int p10, int p11, int p12, int p13, int p14, int p15, int p16, int p17, int p18, int p19, int p20, int p21, int p22, int p23, int p24, int p25, int p26, int p27, int p28, byte[] p29, String p30, String p31, String p32, String p33, String p34, int p35) {

    }

    @Override
    public void onSwitch(boolean p0) {

    }

    @Override
    public void onSetResolution(String p0, int p1, int p2) {

    }

    @Override
    public void onSetBrightness(String p0, int p1, int p2) {

    }

    @Override
    public void onSetContrast(String p0, int p1, int p2) {

    }

    @Override
    public void onSetSaturation(String p0, int p1, int p2) {

    }

    @Override
    public void onSetHue(String p0, int p1, int p2) {

    }

    @Override
    public void onSetVolume(String p0, int p1, int p2) {

    }

    @Override
    public void onSetMicVolume(String p0, int p1, int p2) {

    }

    @Override
    public void onSetFlip(String p0, int p1, int p2) {

    }

    @Override
    public void onSetMirror(String p0, int p1, int p2) {

    }

    @Override
    public void onSetRotation(String p0, int p1, int p2) {

    }

    @Override
    public void onSetFrameRate(String p0, int p1, int p2) {

    }

    @Override
    public void onSetBitrate(String p0, int p1, int p2) {

    }

    @Override
    public void onSetPowerFrequency(String p0, int p1, int p2) {

    }

    @Override
    public void onSettingChanged(String p0, int p1, int p2) {

    }

    /**
     * Account and version info is ignored as well; nothing on this screen depends on it.
     */
    @Override
    public void onAccountInfo(String uid, NvrVersionInfo accountInfo) {
    }
}
