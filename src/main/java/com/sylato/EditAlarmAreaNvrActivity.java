package com.sylato;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.SearchResult;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapter.SensorCheckAdapter;

//编辑防区，添加列表中的传感器对象，删除当前所选防区，防区重命名，防区非激活状态
public class EditAlarmAreaNvrActivity extends BaseActivity implements View.OnClickListener, CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback, SensorCheckAdapter.Host
{

    private ImageView backIv;

    private static String TAG = "EditAlarmAreaNvrActivity";
    private TextView titleTv;
    private TextView delCameraTv;
    private DeviceInfo device = null;// 传入的设备
    private TextView alarmAreaTv;
    private TextView commitTv;
    private ListView sensorListView;
    private RelativeLayout addDelSensorLayout;
    private RelativeLayout alarmEditLayout;
    private List<Integer> indexList;
    private List<AVIOCTRLDEFs.sSensorInfoType> sensorList;
    SensorCheckAdapter adapter;
    private ProgressDialog progressDialog;
    AVIOCTRLDEFs.sDefenceAreaInfoType alarmArea = new AVIOCTRLDEFs.sDefenceAreaInfoType();
    private ImageView alarmEnableIv;
    int alarmEnabledState = 0;
    private int nvrChannel;
    private EditText timeSecondsEt;
    private RelativeLayout watchTimeLayout;
    private ImageView guardsSwitchIv;
    private RelativeLayout guardsSwitchLayout;

    private List<SearchResult> presetList = new ArrayList<SearchResult>();
    final int dataOffset = 24;
    private boolean guardsOn = false;
    SearchResult presetInfo;
    private Handler presetHandler;
    private AVIOCTRLDEFs.sSensorInfoType currentSensor;
    boolean alarmAreaMode = true; //true: 防区管理；false：预置位管理

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_alarmarea);
        initPresetHandler();
        initViews();
        CPPPPChannelManagement.getInstance().setPlayInterface(this);
        CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);

    }

    private void initViews() {
        backIv = (ImageView) findViewById(R.id.back);
        titleTv = (TextView) findViewById(R.id.title);

        ((TextView) findViewById(R.id.right2_tv)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.right2_tv)).setText(R.string.WanCheng);
        ((TextView) findViewById(R.id.right2_tv)).setOnClickListener(this);
        backIv.setImageResource(R.drawable.selector_back_img);
        backIv.setVisibility(View.VISIBLE);


        delCameraTv = (TextView) findViewById(R.id.del_camera_tv);
        delCameraTv.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);

        alarmAreaTv = (TextView) findViewById(R.id.alarm_area_tv);
        alarmEnableIv = (ImageView) findViewById(R.id.alarm_enable_iv);
        alarmEnableIv.setOnClickListener(this);
        indexList = new ArrayList<Integer>();
        indexList.clear();
        sensorList = new ArrayList<AVIOCTRLDEFs.sSensorInfoType>();
        sensorList.clear();
        commitTv = (TextView) findViewById(R.id.commit_del_add_tv);
        sensorListView = (ListView) findViewById(R.id.alllist);
        adapter = new SensorCheckAdapter(EditAlarmAreaNvrActivity.this, this, sensorList, true, true);
        sensorListView.setAdapter(adapter);
        addDelSensorLayout = (RelativeLayout) findViewById(R.id.add_del_sensorlist_rl);
        addDelSensorLayout.setOnClickListener(this);
        alarmEditLayout = (RelativeLayout) findViewById(R.id.alarm_edit_rl);
        alarmEditLayout.setOnClickListener(this);
        loadIntentExtras();
        setTitle(R.string.ChuanGanQiGuanLi);
        if (!alarmAreaMode && presetInfo.isSelected()) {
            watchTimeLayout = (RelativeLayout) findViewById(R.id.watch_time_rl);
            timeSecondsEt = (EditText) findViewById(R.id.time_seconds_et);
            guardsSwitchIv = (ImageView) findViewById(R.id.guards_switch_iv);
            guardsSwitchLayout = (RelativeLayout) findViewById(R.id.guards_switch_rlayout);

            watchTimeLayout.setVisibility(View.VISIBLE);
            guardsSwitchLayout.setVisibility(View.VISIBLE);
            guardsOn = presetInfo.getCount() == 1;
            if (guardsOn)
                guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
            guardsSwitchIv.setOnClickListener(this);
            timeSecondsEt.setText("" + presetInfo.getPort());
        }
    }

    public boolean isAlarmAreaMode() {
        return alarmAreaMode;
    }

    public void setAlarmAreaMode(boolean alarmAreaMode) {
        this.alarmAreaMode = alarmAreaMode;
    }

    private void loadIntentExtras() {
        Bundle extras = getIntent().getExtras();
        String activity = extras.getString("Activity");
        String uuid = extras.getString("dev_uuid");
        String uid = extras.getString("dev_uid");
        nvrChannel = extras.getInt("nvrChannel", 0);

        for (DeviceInfo tempDevice : DeviceListFragment.allDevices) {
            if (uuid.equalsIgnoreCase(tempDevice.user) && uid.equalsIgnoreCase(tempDevice.deviceUid)) {

                List<DeviceInfo> subDevices = tempDevice.getSubDevices();

                if (subDevices != null && subDevices.size() > 0 && nvrChannel > 0) {
                    for (int i = 0; i < subDevices.size(); i++) {
                        if (subDevices.get(i).getDg() == nvrChannel) {
                            device = subDevices.get(i);
                            break;
                        }
                    }
                } else
                    device = tempDevice;

                break;
            }
        }

        if (activity.contains("AlarmAreaListActivity")) {
            setAlarmAreaMode(true);
            alarmArea = (AVIOCTRLDEFs.sDefenceAreaInfoType) getIntent().getSerializableExtra("AlarmBean");
            ((RelativeLayout) findViewById(R.id.alarm_enable_rl)).setVisibility(View.VISIBLE);
            if (alarmArea.getbDefenseEnable() == 0) {
                alarmEnableIv.setImageResource(R.drawable.setting_switch_off);
                alarmEnabledState = 0;
            } else {
                alarmEnableIv.setImageResource(R.drawable.setting_switch_on);
                alarmEnabledState = 1;
            }
            try {
                alarmAreaTv.setText(new String(alarmArea.getName(), "UTF-8"));
                titleTv.setText(new String(alarmArea.getName(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {

            delCameraTv.setText(getString(R.string.ShanChuYuZhiWei));
            setAlarmAreaMode(false);
            presetInfo = (SearchResult) getIntent().getSerializableExtra("PresetInfo");
            ((RelativeLayout) findViewById(R.id.alarm_enable_rl)).setVisibility(View.GONE);
            try {
                alarmAreaTv.setText(presetInfo.getName());
                titleTv.setText(getText(R.string.YuZhiWeiGuanLi));
                ((TextView) findViewById(R.id.alarmarea_nam_tv)).setText(R.string.YuZhiWeiMingCheng);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /**
         * 传感器列表数据初始化
         */
        dataHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CPPPPChannelManagement.getInstance().Write433Data(device.deviceUid, 8450, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, ("").getBytes()), 16, nvrChannel);
                if (isAlarmAreaMode()) {
                    CPPPPChannelManagement.getInstance().Write433Data(device.deviceUid, 8456, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(2, 0, 0, 0, ("").getBytes()), 16, nvrChannel);
                }
            }
        }, 500);
        showLoadingDialog();
    }


    public void showLoadingDialog() {
        progressDialog = new ProgressDialog(EditAlarmAreaNvrActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage((getText(R.string.ZhengZaiShuaXinLieBiao)).toString());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.alarm_enable_iv:
                if (alarmEnabledState == 1) {
                    alarmEnableIv.setImageResource(R.drawable.setting_switch_off);
                    alarmEnabledState = 0;
                    //设置防区激活
                    alarmArea.setbDefenseEnable((byte) alarmEnabledState);
                    CPPPPChannelManagement.getInstance().Write433Data(device.deviceUid, 8458, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(6, 4, alarmArea.getSaveIndex(), 0, ("").getBytes()), 16, nvrChannel);
                } else {
                    alarmEnableIv.setImageResource(R.drawable.setting_switch_on);
                    alarmEnabledState = 1;
                    //设置防区激活
                    alarmArea.setbDefenseEnable((byte) alarmEnabledState);
                    CPPPPChannelManagement.getInstance().Write433Data(device.deviceUid, 8458, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(5, 0, alarmArea.getSaveIndex(), 0, ("").getBytes()), 16, nvrChannel);
                }
                break;
            case R.id.del_camera_tv://点击删除按钮
                showLoadingDialog();
                Log.i("kk", isAlarmAreaMode() + "====isAlarmAreaEdit");
                if (isAlarmAreaMode()) {
                    CPPPPChannelManagement.getInstance().Write433Data(device.deviceUid, 8454, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0, 0, alarmArea.getSaveIndex(), 0, Packet.intToByteArray_Little(alarmArea.getSaveIndex())), 16, nvrChannel);
                } else {
                    CPPPPChannelManagement.getInstance().delPresetOne(device.deviceUid, nvrChannel, presetInfo.getIndex());
                }
                break;
            case R.id.add_del_sensorlist_rl:
                //在此进入传感器添加或者删除界面，添加后会在防区的传感器列表中显示
                sensorListView.setVisibility(View.VISIBLE);
                commitTv.setText(getText(R.string.TianJiaShanChuChuanGanQ));
                alarmArea.setName(alarmAreaTv.getText().toString().trim().getBytes());
                delCameraTv.setVisibility(View.VISIBLE);
                //请求所有传感器列表
                CPPPPChannelManagement.getInstance().Write433Data(device.deviceUid, 8450, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(3, 0, 0, 0, ("").getBytes()), 16, nvrChannel);
                sensorList.clear();
                showLoadingDialog();
                break;
            case R.id.alarm_edit_rl:
                showRenameDialog();
                break;
            case R.id.guards_switch_iv:
                if (!alarmAreaMode) {
                    guardsOn ^= true;
                    if (guardsOn)
                        guardsSwitchIv.setImageResource(R.drawable.setting_switch_on);
                    else
                        guardsSwitchIv.setImageResource(R.drawable.setting_switch_off);
                    onItemClicked(presetInfo.getName());
                }
                break;
            case R.id.left_ll:
                finish();
                break;
            case R.id.right2_tv:
                if (!alarmAreaMode) {
                    if (device.getCK() == 1 && timeSecondsEt != null) {
                        if (!("" + presetInfo.getPort()).equals(timeSecondsEt.getText().toString().trim()))
                            onItemClicked(presetInfo.getName());
                    }
                }
                finish();
                break;
        }
    }

    public void setSensorChecked(AVIOCTRLDEFs.sSensorInfoType sensorType, boolean select) {
        currentSensor = sensorType;
        AppLog.d("R", "-- setOnClickListener sav checksensor =" + select);
        if (!select) {
            if (!alarmAreaMode)
                CPPPPChannelManagement.getInstance().sensorDelPreset(device.deviceUid, presetInfo.getIndex(), sensorType.getbSensorIndex(), 0);
            else {
                if (isDefenceIndexMatch(sensorType.getbDefenceIndex())) {//说明已经设置在防区中，可以进行删除操作
                    deleteDefenceSensor(sensorType.getbSensorIndex());
                }

            }
        } else { // select传感器
            if (isAlarmAreaMode()) {
                CPPPPChannelManagement.getInstance().Write433Data(device.deviceUid, 8456, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(6, AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize, 0, 1, AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.parsesDefenceAreaList(alarmArea.getSaveIndex(), sensorType.getbSensorIndex())), AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize + 16, nvrChannel);

            } else {
                CPPPPChannelManagement.getInstance().sensorAddPreset(device.deviceUid, presetInfo.getIndex(), sensorType.getbSensorIndex(), 0, nvrChannel);
            }
        }
    }

    private boolean deleteDefenceSensor(int saveIndex) {
        AppLog.d("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588AlarmBean set del one sensor saveindex = " + (saveIndex & 0x000000ff) + " AlarmBean.getSaveIndex()=" + alarmArea.getSaveIndex());
        CPPPPChannelManagement.getInstance().Write433Data(device.deviceUid, 8456, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(0, AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize, 0, 1, AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.parsesDefenceAreaList(alarmArea.getSaveIndex(), saveIndex)), AVIOCTRLDEFs.tSENSOR_ALARM_AREA_EDIT_INFO_STRUCT.thissize + 16, nvrChannel);
        return false;
    }

    private void putSensor(AVIOCTRLDEFs.sSensorInfoType sensor) {
        for (int i = 0; i < sensorList.size(); i++) {
            if (sensorList.get(i).getbSensorIndex() == sensor.getbSensorIndex()) {
                sensorList.set(i, sensor);
                return;
            }
        }
        sensorList.add(sensor);
    }

    public boolean isDefenceIndexMatch(int index) {
        if (alarmAreaMode) {
            return (alarmArea.getSaveIndex() == index);
        } else {
            return (presetInfo.getIndex() == index);
        }
    }

    private void showRenameDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.item_camera_name_change, null);
        dialog.setView(view);
        final EditText nameEt = (EditText) view.findViewById(R.id.camera_name_et);
        final TextView cancelTV = (TextView) view.findViewById(R.id.name_change_cancel);
        final TextView okTV = (TextView) view.findViewById(R.id.name_change_ok);

        TextView titleTv = (TextView) view.findViewById(R.id.setting_title_tv);
        String name;
        try {
            name = new String(alarmArea.getName(), "UTF-8").replaceAll("\u0000", "");
            if (isAlarmAreaMode()) {
                titleTv.setText(getText(R.string.XiuGaiFangQuMingCheng));
            } else {
                titleTv.setText(getText(R.string.QingShuRuYuZhiWeiMC));
            }
            nameEt.setText(name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        okTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newName = nameEt.getText().toString().trim();
                if (newName.length() <= 0) {
                    Toast.makeText(EditAlarmAreaNvrActivity.this, EditAlarmAreaNvrActivity.this.getText(R.string.QingShuRuMingCheng).toString().trim(), Toast.LENGTH_SHORT).show();
                    return;
                }
                String strName = newName.toString().trim();
                if (strName == null || strName.length() <= 0) {
                    ToastDialogUtil.showToast(EditAlarmAreaNvrActivity.this, EditAlarmAreaNvrActivity.this.getString(R.string.QingShuRuMingCheng));
                    return;
                }
                if (strName != null && strName.getBytes().length >= 32) {
                    ToastDialogUtil.showToast(EditAlarmAreaNvrActivity.this, EditAlarmAreaNvrActivity.this.getString(R.string.QingShuRuXiaoYu32GZJ));
                    return;
                }
                if (isAlarmAreaMode()) {
                    alarmArea.setName(newName.getBytes());
                    //设置防区名称
                    CPPPPChannelManagement.getInstance().Write433Data(device.deviceUid, 8454, AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(5, 36, 0, 1, alarmArea.GetsDefenceAreaInfoType()), 52, nvrChannel);
                    dialog.dismiss();
                } else {
                    if (!alarmAreaMode) {
                        if (presetInfo.isSelected()) {
                            onItemClicked(newName);
                        } else {
                            pendingPresetName = newName;
                            CPPPPChannelManagement.getInstance().rePreset(device.deviceUid, nvrChannel, newName.trim(), presetInfo.getIndex());
                        }
                    }
                    dialog.dismiss();
                }

            }
        });

        cancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
        dataHandler.removeCallbacksAndMessages(null);
        if (device != null) {
            device = null;
        }
    }

    @Override
    public void onStreamData(final String did, byte[] data, int datatype, int Eventtype, int Allcounts, int SaveIndex, int EndFlag, int DeviceType, final int nResult) {
        AppLog.log("ddd", "xiao callBack433Data  this.handler.sendMessage cmdtype=" + datatype);

        if (nResult < 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    showShortToast(R.string.HuoQuShuJuShiBai);
                }
            });
        } else {
            Bundle bd = new Bundle();
            bd.putByteArray("data", data);
            bd.putInt("Eventtype", Eventtype);// 类型
            bd.putInt("SaveIndex", SaveIndex);// 回复命令
            bd.putInt("Allcounts", Allcounts);// 总数
            bd.putInt("EndFlag", EndFlag);// end flag 1 结束

            Message msg = new Message();
            msg.what = datatype;
            msg.setData(bd);
            dataHandler.sendMessage(msg);
        }

    }

    @Override
    public void onRecordData(String did, byte[] data, int datatype, int Eventtype, int t_of_day_sec, int EndFlag, int DeviceType, int nResult, int alarm_type) {
        AppLog.log("ddd", "xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype=" + datatype);
        if (nResult >= 0) {
            Bundle bd = new Bundle();
            bd.putInt("alarm_mode", data[16]);
            bd.putByteArray("data", data);
            bd.putString("requestDevice", did);
            bd.putInt("cmdtype", datatype);
            bd.putInt("Eventtype", Eventtype);
            bd.putInt("t_of_day_sec", t_of_day_sec);
            bd.putInt("alarmChannel", alarm_type);

            Message msg = new Message();
            msg.what = datatype;
            msg.setData(bd);
            dataHandler.sendMessage(msg);
        }
    }

    @Override
    public void onStreamDataEx(String did, byte[] data, int datatype, int Eventtype, int t_of_day_sec, int EndFlag, int DeviceType, int B_port, int nResult, int alarm_type) {
        AppLog.log("ddd", "xiao callBack_PushEventData  this.handler.sendMessage(cmdtype=" + datatype);
        if (nResult >= 0) {
            Bundle bd = new Bundle();
            bd.putInt("alarm_mode", data[16]);
            bd.putString("requestDevice", did);
            bd.putByteArray("data", data);
            bd.putInt("cmdtype", datatype);
            bd.putInt("Eventtype", Eventtype);
            bd.putInt("t_of_day_sec", t_of_day_sec);
            bd.putInt("alarmChannel", alarm_type);

            Message msg = new Message();
            msg.what = datatype;
            msg.setData(bd);
            if (dataHandler != null) {
                dataHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onResult(int result) {

    }

    @Override
    public void onStatusChanged(String uid, int status, int reason) {

    }

    @Override
    public void onDeviceStatus(String uid, int status, int user1, int user2, int user3, int user4, int user5, int user6) {

    }

    @Override
    public void onDeviceInfo(String uid, String name, int is_support, int current_version, int is_shared) {

    }

    @Override
    public void onSettingChanged(String uid, int alarm_status, int send_email) {

    }

    @Override
    public void onSystemInfo(DeviceSettings settings) {

    }

    @Override
    public void onStringConfigUpdate(String uid, String server_address, String upnp_uid, String ddns_hostname, String ddns_host_or_ip, String ddns_user, String ddns_password, byte[] admin_password) {

    }

    @Override
    public void onLongConfigUpdate(String uid, String alias, String device_model, int port, int main_width_resolution, int main_height_resolution, int main_vbr, int sub_width_resolution, int sub_height_resolution, int sub_vbr, int main_frame_rate, int sub_frame_rate, int main_frame_value, int sub_frame_value, int is_ddns_enable, int ddns_serv_provider, int bonjour_enable, int upnp_enabled, int upnp_port, int upnp_status, int auth_enabled, int p2p_mode, int devStat, int software_version, int embedded_version, int enable_alarm, int flip_and_mirror, int reserved1, int reserved2, byte[] admin_password, String wifi_ssid, String wifi_mode, String wifi_encrypt, String ddns_id, String ddns_pass, int mail) {

    }

    @Override
    public void onConfigUpdate(String uid, String dns_addr_1, String dns_addr_2, int video_freq, int main_bitrate, int sub_bitrate, int main_frame_rate, int main_frame_value, int main_max_frame_value, int main_min_frame_value, int main_max_bitrate, int main_min_bitrate, int sub_frame_rate, int sub_frame_value, int sub_max_frame_value, int sub_min_frame_value, int sub_max_bitrate, int sub_min_bitrate, int main_width_resolution, int main_height_resolution, int sub_width_resolution, int sub_height_resolution, int gateway_port, int gateway_addr, int time_zone, int sleep_day, int sleep_time, int sleep_min_time, int support_sleep, int reserved) {

    }

    @Override
    public void onDeviceConfig(String uid, String ssid, String ip, int subnetMask, int gateway, int dns, int cloudPort, int ret, int isLogin, int databaseOn, int reg, int wnpcam, int recording, int usbstate, int video, int motionCaping, int dayNight, int scheduleTrigger, int binNum, int quality, int record, int ioAlarm, int bright, int contrast, int saturation, int hue, int motionSensitivity, int gEV, int devState, int reserved) {
    }

    @Override
    public void onDeviceSettings(String uid, String dns_addr_1, String dns_addr_2, int video_freq, int main_bitrate, int sub_bitrate, int main_frame_rate, int main_frame_value, int main_max_frame_value, int main_min_frame_value, int main_max_bitrate, int main_min_bitrate, int sub_frame_rate, int sub_frame_value, int sub_max_frame_value, int sub_min_frame_value, int sub_max_bitrate, int sub_min_bitrate, int main_width_resolution, int main_height_resolution, int sub_width_resolution, int sub_height_resolution, int gateway_port, int gateway_addr, int time_zone, int sleep_day, int sleep_time, int sleep_min_time, int support_sleep, byte[] admin_password, String wifi_ssid, String wifi_mode, String wifi_encrypt, String wifi_name, String wifi_password, int wifi_status) {

    }

    @Override
    public void onBinaryReply(String uid, byte[] data, int type) {

    }

    @Override
    public void onBinaryData(String uid, byte[] data, int type) {
    }

    @Override
    public void onRawData(byte[] buf, int timestamp, int sequence, long wallTime) {

    }

    @Override
    public void onFrameData(String uid, byte[] videoData, int bufSize, int length, int format, int sequence, int type, AVFrame avFrame) {

    }

    @Override
    public void onEnableFlag(boolean audioEnable) {

    }

    @Override
    public void onTimedData(String uid, byte[] data, int dataSize, long timeStamp, int reverseValue, int reverseMode, int format, int size) {

    }

    @Override
    public void onPlaybackData(String uid, byte[] Data, int Length) {

    }

    @Override
    public void onCounter(String uid, int avChannel, int counts) {

    }

    @Override
    public void onAccountInfo(String uid, NvrVersionInfo nvrVersionInfo) {

    }

    @Override
    public void onSwitch(boolean state) {

    }

    @Override
    public void onConnectionToggle(boolean result) {

    }

    @Override
    public void onRecording(boolean result) {

    }

    @Override
    public void onSetResolution(String uid, int res, int resultCode) {

    }

    @Override
    public void onSetBrightness(String uid, int brightness, int resultCode) {

    }

    @Override
    public void onSetContrast(String o, int i, int result_code) {

    }

    @Override
    public void onSetSaturation(String uid, int saturation, int resultCode) {

    }

    @Override
    public void onSetHue(String uid, int hue, int resultCode) {

    }

    @Override
    public void onSetVolume(String uid, int volume, int resultCode) {

    }

    @Override
    public void onSetMicVolume(String uid, int volume, int resultCode) {

    }

    @Override
    public void onSetFlip(String uid, int flip, int resultCode) {

    }

    @Override
    public void onSetMirror(String uid, int mirror, int resultCode) {

    }

    @Override
    public void onSetRotation(String uid, int rotation, int resultCode) {

    }

    @Override
    public void onSetFrameRate(String uid, int framerate, int resultCode) {

    }

    @Override
    public void onSetBitrate(String uid, int bitrate, int resultCode) {

    }

    @Override
    public void onSetPowerFrequency(String uid, int powerFrequency, int resultCode) {

    }

    @Override
    public void onQuality(String uid, int quality, int resultCode) {

    }

    @Override
    public void onRecordStatus(String uid, int recordStatus, int resultCode) {

    }

    String pendingPresetName = "";
    Runnable timeoutRunnable;
    boolean presetListEnd = false;

    private void initPresetHandler() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showShortToast(R.string.XiuGaiShiBai);
            }
        };

        presetHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bd = msg.getData();
                String name = bd.getString("presetName");
                int index = bd.getInt("presetIndex");
                int cmdtype = msg.what;
                switch (cmdtype) {
                    case 996:
                        if (!alarmAreaMode) {
                            showShortToast(R.string.XiuGaiChengGong);
                            presetInfo.setName(pendingPresetName);
                            alarmAreaTv.setText(presetInfo.getName());
                        }
                        break;
                    case 2: {
                        SearchResult newPreset = new SearchResult();
                        newPreset.setName(name);
                        newPreset.setIndex(index);
                        presetList.add(newPreset);
                        Log.i("presetInfo", "name = " + name + ", index = " + index);
                    }
                    break;
                    case 998:
                        if (!alarmAreaMode) {
                            showShortToast(R.string.ShanChuChengGong);
                            if (progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            finish();
                        }
                        break;
                    case 999:
                        if (!alarmAreaMode) {
                            showShortToast(R.string.TianJiaChengGong);
                            if (progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                        }
                        break;
                    case 1000:
                        if (!alarmAreaMode) {
                            showShortToast(R.string.CaoZuoShiBai);
                            alarmAreaTv.setText(presetInfo.getName());
                            titleTv.setText(presetInfo.getName());
                            if (progressDialog.isShowing()) progressDialog.cancel();
                        }
                        break;
                }

            }
        };

    }

    // 处理传感器列表、防区信息及防区传感器列表的回复
    private Handler dataHandler = new Handler() {
        private int pendingOperation = 0;

        @Override
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            bd.getString("requestDevice");
            int Eventtype = bd.getInt("Eventtype");
            int SaveIndex = bd.getInt("SaveIndex");
            int Allcounts = bd.getInt("Allcounts");
            byte[] data = bd.getByteArray("data");
            int EndFlag = bd.getInt("EndFlag");
            if (data == null) {
                AppLog.d("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588SensorListActivity get data var4 is null");
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                return;
            } else {

                switch (msg.what) {
                    case 8451://这是传感器列表
                        AppLog.print("R", "SensorListActivity get cmd operation  EditCmd=" + Eventtype + "   SaveIndex = \t" + SaveIndex + "   Endflag" + EndFlag);
                        switch (Eventtype) {
                            case 1:
                                if (EndFlag == 1) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    ToastDialogUtil.showToast(EditAlarmAreaNvrActivity.this, R.string.ShanChuChengGong);
                                }
                                break;
                            case 2:
                                if (EndFlag == 1) {
                                    if (sensorList != null && sensorList.size() > 0) {//最终修改完成后
                                        if (pendingOperation == 2) {
                                            ToastDialogUtil.showToast(EditAlarmAreaNvrActivity.this, R.string.XiuGaiChengGong);//传感器列表修改成功
                                            adapter.notifyDataSetChanged();
                                        }
                                    }

                                    if (pendingOperation == 1) {
                                        ToastDialogUtil.showToast(EditAlarmAreaNvrActivity.this, R.string.TianJiaChengGong);
                                    }
                                    pendingOperation = 0;
                                }
                                break;
                            case 3:
                                if (EndFlag != 1 && Allcounts != 0) {
                                    for (int i = 0; i < Allcounts && (i + 1) * 40 <= data.length; i++) {
                                        byte[] nsensorGET_ALL1 = new byte[40];
                                        System.arraycopy(data, i * 40, nsensorGET_ALL1, 0, nsensorGET_ALL1.length);
                                        AVIOCTRLDEFs.sSensorInfoType nsensorGET_ALL = new AVIOCTRLDEFs.sSensorInfoType(nsensorGET_ALL1);
                                        AppLog.d("", "nsensorGET_ALL index " + (int) nsensorGET_ALL.getbSensorIndex());
                                        putSensor(nsensorGET_ALL);
                                        if (alarmAreaMode) {
                                            AppLog.d("R", "防区列表中添加：" + (int) nsensorGET_ALL.getbSensorIndex());
                                            if (nsensorGET_ALL.getbDefenceIndex() == alarmArea.getSaveIndex()) {
                                                nsensorGET_ALL.isSelect = true;
                                            } else {
                                                nsensorGET_ALL.isSelect = false;
                                            }
                                        } else {
                                            AppLog.d("R", "预置位列表中添加：" + (int) nsensorGET_ALL.getbSensorIndex() + "   nsensorGET_ALL.getbPresetIndex()=" + (int) nsensorGET_ALL.getbPresetIndex() + "   getPresetIndex=" + presetInfo.getIndex());
                                            if (nsensorGET_ALL.getbPresetIndex() == presetInfo.getIndex()) {
                                                nsensorGET_ALL.isSelect = true;
                                            } else {
                                                nsensorGET_ALL.isSelect = false;
                                            }
                                        }
                                    }
                                } else {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 4:
                                if (EndFlag == 1 && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                break;
                            default:
                                break;
                        }

                        break;

                    case 8455://这是始终是防区本身，没有传感器添加列表
                        switch (Eventtype) {
                            case 0:
                                if (EndFlag == 1) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    ToastDialogUtil.showToast(EditAlarmAreaNvrActivity.this, R.string.ShanChuChengGong);
                                    finish();
                                }
                                break;
                            case 2:
                                if (EndFlag != 1 && Allcounts != 0) {
                                    break;
                                }
                                if (progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            case 3:
                                if (EndFlag == 1 && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                break;
                            case 5:
                                if (EndFlag == 1) {
                                    ToastDialogUtil.showToast(EditAlarmAreaNvrActivity.this, R.string.XiuGaiChengGong);
                                } else if (data.length >= 36) {
                                    byte[] alarmarea = new byte[36];
                                    System.arraycopy(data, 0, alarmarea, 0, alarmarea.length);
                                    AVIOCTRLDEFs.sDefenceAreaInfoType arealistData = new AVIOCTRLDEFs.sDefenceAreaInfoType(alarmarea);
                                    try {
                                        AppLog.d("R", "AlarmAreaData.getName() = " + new String(arealistData.getName(), "UTF-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    alarmAreaTv.setText(new String(arealistData.getName()));
                                    titleTv.setText(new String(arealistData.getName()));
                                }
                                break;
                            default:
                                break;
                        }
                        break;

                    case 8457://防区中的传感器列表
                        switch (Eventtype) {
                            case 0:
                                if (EndFlag == 1) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    ToastDialogUtil.showToast(EditAlarmAreaNvrActivity.this, R.string.ShanChuChengGong);
                                }
                                break;
                            case 1:
                                if (EndFlag == 1 && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                break;
                            case 2:
                                if (EndFlag != 1 && Allcounts != 0) {
                                    for (int i = 0; i < Allcounts && (i + 1) * 40 <= data.length; i++) {
                                        byte[] nsensorGET_ALL1 = new byte[40];
                                        System.arraycopy(data, i * 40, nsensorGET_ALL1, 0, nsensorGET_ALL1.length);
                                        AVIOCTRLDEFs.sSensorInfoType nsensorGET_ALL = new AVIOCTRLDEFs.sSensorInfoType(nsensorGET_ALL1);
                                        AppLog.d("", "IOTYPE_USER_IPCAM_EDIT_ALARM_AREA_SENSOR_LIST_RSP nsensorGET_ALL index " + (int) nsensorGET_ALL.getbSensorIndex());
                                        putSensor(nsensorGET_ALL);
                                        if (alarmAreaMode) {
                                            AppLog.d("R", "防区列表中添加：" + (int) nsensorGET_ALL.getbSensorIndex());
                                            if (nsensorGET_ALL.getbDefenceIndex() == alarmArea.getSaveIndex()) {
                                                nsensorGET_ALL.isSelect = true;
                                            }
                                        } else {
                                            AppLog.d("R", "预置位列表中添加：" + (int) nsensorGET_ALL.getbSensorIndex() + "   nsensorGET_ALL.getbPresetIndex()=" + (int) nsensorGET_ALL.getbPresetIndex() + "   getPresetIndex=" + presetInfo.getIndex());
                                            if (nsensorGET_ALL.getbPresetIndex() == presetInfo.getIndex()) {
                                                nsensorGET_ALL.isSelect = true;
                                            }
                                        }
                                    }
                                } else {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 3:
                                if (EndFlag == 1) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                } else {
                                    byte[] nsensorGET_ALL1 = new byte[40];
                                    if (data.length >= 24 + nsensorGET_ALL1.length) {
                                        System.arraycopy(data, 24, nsensorGET_ALL1, 0, nsensorGET_ALL1.length);
                                        new AVIOCTRLDEFs.sSensorInfoType(nsensorGET_ALL1);
                                    }
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 4:
                                if (EndFlag == 1 && progressDialog.isShowing()) {
                                    progressDialog.cancel();
                                }
                                break;
                            case 5:
                                if (EndFlag == 1) {
                                    if (sensorList != null && sensorList.size() > 0 && pendingOperation == 2) {
                                        ToastDialogUtil.showToast(EditAlarmAreaNvrActivity.this, R.string.XiuGaiChengGong);
                                        adapter.notifyDataSetChanged();
                                    }
                                    if (pendingOperation == 1) {
                                        ToastDialogUtil.showToast(EditAlarmAreaNvrActivity.this, R.string.TianJiaChengGong);
                                    }
                                    pendingOperation = 0;
                                }
                                break;
                            case 6:
                                if (EndFlag == 1) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    ToastDialogUtil.showToast(EditAlarmAreaNvrActivity.this, R.string.ShanChuChengGong);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }

            }
            super.handleMessage(msg);
        }

    };

    @Override
    public void onSpeaker(boolean result) {
        if (result) {
            presetHandler.sendEmptyMessageDelayed(998, 100);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100);
        }
    }

    @Override
    public void onMotion(boolean result) {
        if (result) {
            presetHandler.sendEmptyMessageDelayed(996, 100);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100);
        }
    }

    // 预置位列表回调：结束标记或单个预置位信息
    @Override
    public void onStatusFlag(String presetName, int presetIndex, boolean isEnd) {
        if (isEnd) {
            presetListEnd = true;
        } else {
            Message msg = new Message();
            msg.what = 2;
            Bundle bd = new Bundle();
            bd.putString("presetName", presetName);
            bd.putInt("presetIndex", presetIndex);
            msg.setData(bd);
            presetHandler.sendMessage(msg);
        }
    }

    private void onItemClicked(String name) {
        pendingPresetName = name;
        String timeGoneText = timeSecondsEt.getText().toString().trim();
        if (timeGoneText.isEmpty()) {
            ToastDialogUtil.showToast(EditAlarmAreaNvrActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
            return;
        }
        int timeGone = Integer.valueOf(timeGoneText);
        if (timeGone > 5 * 60) {
            ToastDialogUtil.showToast(EditAlarmAreaNvrActivity.this, getString(R.string.ShiJianFanWeiBuZhengQ));
            return;
        }
        CPPPPChannelManagement.getInstance().addPresetGuards(device.deviceUid, name, 31, guardsOn ? 1 : 0, timeGone, nvrChannel);
    }
}
