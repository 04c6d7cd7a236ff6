/*
 * Lists the presets of one camera, or of one recorder channel's sub-device, and lets the user
 * refresh them or open one for editing. The device is resolved once from the launch extras against
 * DeviceListFragment.allDevices. Every resume registers this activity with CPPPPChannelManagement,
 * empties the list, shows a spinner and requests presets after 500 ms. Each onStatusFlag call with
 * enable false carries one preset, which presetHandler appends on the main thread; a call with
 * enable true ends the load, closing the spinner and showing or hiding the list. The adapter
 * renders the same presetList these callbacks fill.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.NvrVersionInfo;
import com.sylato.bean.SearchResult;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapter.PresetListAdapter;

public class PresetListActivity extends BaseActivity implements View.OnClickListener,
        CameraCallbacks.DeviceCallback, CameraCallbacks.VideoCallback {
    private static String TAG = "PresetListActivity";

    private ImageView backButton;
    private ImageView refreshButton;
    private TextView titleView;
    private ImageView addButton;
    private ListView listView;
    private RelativeLayout alarmListLayout;
    private LinearLayout noSmartHomeTips;
    private ProgressDialog progressDialog;
    private ProgressBar listProgressBar;
    /**
     * Backing list shared with the adapter. It is cleared at each resume or refresh and refilled
     * one preset at a time, so every change is followed by notifyDataSetChanged to keep the view's
     * count in step with the data.
     */
    private List<SearchResult> presetList = new ArrayList<SearchResult>();
    /**
     * Both default to -1 when the extras lack them. nvrChannel is sent with every preset request
     * and passed on to the edit screen, while nvrConversionChannel only changes which sub-device
     * is picked.
     */
    private int nvrChannel, nvrConversionChannel;
    /**
     * Stays null if the uid is not found or no sub-device matches the channel; the delayed request
     * and the refresh button then send nothing.
     */
    private DeviceInfo device = null;
    final int defaultChannel = 0;
    PresetListAdapter adapter;

    /**
     * The adapter built here is replaced in loadDeviceFromIntent by one using the application
     * context, so the list view ends up bound to the second adapter; both wrap the same
     * presetList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_area_list);

        initViews();
        presetList.clear();
        adapter = new PresetListAdapter(this, this, presetList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        loadDeviceFromIntent();
    }



    @Override
    protected void onResume() {
        // Registration comes before the delayed request is posted, so this activity is already the
        // receiver of the device callbacks when replies arrive.
        CPPPPChannelManagement.getInstance().setPlayInterface(this);
        CPPPPChannelManagement.getInstance().setCallBack_GSetSystemParmCallbackResult(this);
        presetList.clear();
        adapter.notifyDataSetChanged();
        // The request waits 500 ms on dataHandler's thread, and the device check runs only when it
        // fires, not when it is posted.
        dataHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    CPPPPChannelManagement.getInstance().getPresetList(device.deviceUid,nvrChannel);
                }
            }
        }, 500);

        // A new dialog is created on each resume; it is closed only when onStatusFlag reports the
        // end of the list.
        showRefreshDialog();
        super.onResume();
    }

    /**
     * Replaces progressDialog with a fresh spinner that an outside touch cannot dismiss;
     * onStatusFlag cancels whichever dialog the field holds at that moment.
     */
    public void showRefreshDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getText(R.string.ZhengZaiShuaXinLieBiao)
                .toString());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.YuZhiWeiSheZhi));
        backButton.setImageResource(R.drawable.selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        refreshButton = (ImageView) findViewById(R.id.right_image2);
        refreshButton.setImageResource(R.drawable.selector_refresh_img);
        refreshButton.setVisibility(View.VISIBLE);
        addButton = (ImageView) findViewById(R.id.right_image);
        addButton
                .setImageResource(R.drawable.title_bar_guide_connect_add_press);
        addButton.setVisibility(View.GONE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        refreshButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.list);
        alarmListLayout = (RelativeLayout) findViewById(R.id.alarm_list_rl);
        noSmartHomeTips = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);
        listProgressBar = (ProgressBar) findViewById(R.id.ListprogressBar);

        TextView listHeader = (TextView) findViewById(R.id.textView1);
        listHeader.setText(R.string.YuZhiWeiLieBiao);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            // Refresh repeats the onResume sequence without the delay: new spinner, cleared list,
            // fresh request for the same device and channel.
            case R.id.right_image2:
                showRefreshDialog();
                presetList.clear();
                adapter.notifyDataSetChanged();
                if (device != null) {
                    CPPPPChannelManagement.getInstance().getPresetList(
                            device.deviceUid,nvrChannel);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Requires device to be non-null. Packs the device's identity and login fields under fixed
     * keys, plus nvrChannel and the chosen preset as a Serializable. The keys do not match field
     * names one to one: for example dev_nickName carries device.uid and camera_channel carries
     * device.deviceType.
     */
    public void openEditActivity(SearchResult zone){

        Bundle bundle = new Bundle();
        Intent intent = new Intent();

        bundle.putString("Activity", "PresetListActivity");

        bundle.putLong("db_id", device.createTime);
        bundle.putString("dev_uuid", device.user);
        bundle.putString("dev_uid", device.deviceUid);
        bundle.putString("view_acc", device.username);
        bundle.putString("view_pwd", device.password);
        bundle.putString("dev_nickName", device.uid);
        bundle.putInt("camera_channel", device.deviceType);
        bundle.putInt("camera_public", device.isBleConnected ? 1 : 0);
        bundle.putInt("nvrChannel", nvrChannel);
        bundle.putSerializable("PresetInfo", zone);
        intent.putExtras(bundle);
        intent.setClass(this, EditAlarmAreaNvrActivity.class);
        startActivity(intent);
    }

    /**
     * Both setters write the same currentPreset field, so whichever ran last wins.
     */
    public void setCurrentPreset(SearchResult currentPreset) {
        this.currentPreset = currentPreset;
    }

    public void setSelectedPreset(SearchResult selectedPreset) {
        this.currentPreset = selectedPreset;
    }

    SearchResult currentPreset;

    /**
     * Requires a dev_uid extra, matched against allDevices case-insensitively.
     */
    private void loadDeviceFromIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        bundle.getString("dev_uuid");
        String devUID = bundle.getString("dev_uid");
        nvrChannel = bundle.getInt("nvrChannel", -1);
        nvrConversionChannel = bundle.getInt("nvrConversionChannel", -1);
        for (DeviceInfo deviceInfo : DeviceListFragment.allDevices) {
            if (devUID.equalsIgnoreCase(deviceInfo.deviceUid)) {
                List<DeviceInfo> tempList = deviceInfo.getSubDevices();
                // When the matched device has sub-devices and a channel was given, the sub-device
                // whose channel equals the target is chosen; otherwise the top-level device is
                // used. Example: nvrChannel 2 with nvrConversionChannel 5 selects the sub-device
                // on channel 5. With nvrConversionChannel -1 or 2 it selects channel 2. If no
                // sub-device matches, device stays null.
                if(tempList != null && tempList.size()>0&& nvrChannel >= 0){
                    for (int i = 0; i < tempList.size(); i++) {
                        int channel = nvrChannel;
                        if(nvrConversionChannel != -1&& nvrConversionChannel != nvrChannel){
                            channel = nvrConversionChannel;
                        }
                        if(tempList.get(i).getChannel() == channel){
                            device = tempList.get(i);
                            break;
                        }
                    }
                }else{
                    device = deviceInfo;
                }
                // Only the first device with a matching uid is considered.
                break;
            }
        }

        adapter = new PresetListAdapter(getApplicationContext(), this, presetList);
        listView.setAdapter(adapter);
        this.setTitle(R.string.ChuanGanQiGuanLi);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clearing dataHandler first makes onStreamData drop any stream callback that arrives
        // while the activity finishes; the key event still goes on to the base class afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dataHandler = null;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
        // Nulling device after destruction means a still-pending delayed request from onResume
        // finds no device and sends nothing.
        if (device != null) {
            device = null;
        }
    }

    private boolean listLoaded = false;

    /**
     * Receives stream replies posted by onStreamData. Messages without a data array are logged and
     * dropped. The switch has only a default branch, so every other message just reaches the base
     * handler.
     */
    Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String uid = bundle.getString("requestDevice");
            byte[] data = bundle.getByteArray("data");
            int EditCmd = bundle.getInt("EditCmd");
            int AllCounts = bundle.getInt("AllCounts");
            int EndFlag = bundle.getInt("EndFlag");
            if (data == null) {
                AppLog.logVerboseAt("R",
                        "-AlarmAreaListActivity-\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588get data var4 is null");
                return;
            }
            switch (msg.what) {
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onStreamData(String did, byte[] buffer, int type, int EditCmd,
                             int AllCounts, int cur_count, int EndFlag, int headSize, int bufferSize) {
        if (dataHandler == null)
            return;
        // Copies the payload and counters under the keys dataHandler reads and uses the stream
        // type as the message code. No uid is stored, so requestDevice reads back as null.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", buffer);
        bundle.putInt("EditCmd", EditCmd);
        bundle.putInt("AllCounts", AllCounts);
        bundle.putInt("EndFlag", EndFlag);
        Message msg = new Message();
        msg.what = type;
        msg.setData(bundle);
        dataHandler.sendMessage(msg);
    }

    /**
     * The flag carries two meanings. Enable true marks the end of the list. Enable false delivers
     * one preset, with did as its name and type as its index.
     */
    @Override
    public void onStatusFlag(String did, int type, boolean enable) {
        if (enable) {
            listLoaded = true;
            // View updates go through runOnUiThread because they must run on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing()) {
                        progressDialog.cancel();
                    }
                    listProgressBar.setVisibility(View.GONE);
                    // An empty result hides the list area; any preset shows it again.
                    if (presetList.size() <= 0) {
                        alarmListLayout.setVisibility(View.GONE);
                    } else {
                        alarmListLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }else{
            // Each preset is routed through presetHandler, so list changes and adapter
            // notifications happen on the main thread, in arrival order.
            Message msg = new Message();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("presetName",did);
            bundle.putInt("presetIndex",type);
            msg.setData(bundle);
            presetHandler.sendMessage(msg);
        }
    }

    /**
     * Message codes: 2 appends a preset built from presetName and presetIndex; 998, 999 and 1000
     * only show a toast.
     */
    Handler presetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String presetName = bundle.getString("presetName");
            int  presetIndex = bundle.getInt("presetIndex");
            switch (msg.what) {
                case 2:
                    SearchResult preset = new SearchResult();
                    preset.setName(presetName);
                    preset.setIndex(presetIndex);
                    // For a device whose CK value is 1, receiving the preset with index 31 also
                    // sends a preset-guards request for the same device and channel.
                    if(device.getCK() == 1 && presetIndex == 31){
                        CPPPPChannelManagement.getInstance().getPresetGuards(
                                device.deviceUid, nvrChannel);
                    }
                    // The entry is added and the adapter is notified at once, so the list view
                    // always sees a count that matches its data.
                    presetList.add(preset);
                    adapter.notifyDataSetChanged();
                    Log.i("presetInfo", "name = " + presetName+", index = "+presetIndex);
                    break;
                case 998:
                    showShortToast(R.string.BangDingChengGong);
                    break;
                case 999:
                    showShortToast(R.string.QuXiaoBangDingChengGong);
                    break;
                case 1000:
                    showShortToast(R.string.CaoZuoShiBai);
                    break;
            }
        }
    };
    /**
     * Finds the first preset with index 31 and overwrites it in place. The name becomes
     * dev_nickName, it is marked selected, GuardStatus is stored as its count and CK as its port.
     * The status argument is ignored, and the adapter is not notified here, so the change appears
     * only at the next notifyDataSetChanged.
     */
    @Override
    public void onDeviceInfo(String did, String dev_nickName, int status,final int GuardStatus, int CK) {

        for(SearchResult preset:presetList){
            if(preset.getIndex() == 31){
                preset.setName(dev_nickName);
                preset.setSelected(true);
                preset.setCount(GuardStatus);
                preset.setPort(CK);
                break;
            }
        }


    }

    /**
     * This and every callback after it are empty, so this screen reacts only to onStreamData,
     * onStatusFlag and onDeviceInfo.
     */
    @Override
    public void onSystemInfo(DeviceSettings deviceSettings) {

    }

    @Override
    public void onSettingChanged(String s, int i, int i2) {

    }

    @Override
    public void onDeviceStatus(String s, int i, int i2, int i3, int i4, int i5, int i6, int i7) {

    }

    @Override
    public void onAccountInfo(String s, NvrVersionInfo nvrVersionInfo) {

    }

    @Override
    public void onDeviceConfig(String uid, String ssid, String ip, int subnetMask, int gateway, int dns, int cloudPort, int ret, int isLogin, int databaseOn, int reg, int wnpcam, int recording, int usbstate, int video, int motionCaping, int dayNight, int scheduleTrigger, int binNum, int quality, int record, int ioAlarm, int bright, int contrast, int saturation, int hue, int motionSensitivity, int gEV, int devState, int reserved) {
    }

    @Override
    public void onConfigUpdate(String s, String s2, String s3, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, int i26, int i27) {

    }

    @Override
    public void onLongConfigUpdate(String s, String s2, String s3, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, int i26, byte[] bytes, String s4, String s5, String s6, String s7, String s8, int i27) {

    }

    @Override
    public void onStringConfigUpdate(String s, String s2, String s3, String s4, String s5, String s6, String s7, byte[] bytes) {

    }

    @Override
    public void onBinaryData(String s, byte[] bytes, int i) {

    }

    @Override
    public void onStreamDataEx(String s, byte[] bytes, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {

    }

    @Override
    public void onFrameData(String s, byte[] bytes, int i, int i2, int i3, int i4, int i5, AVFrame avFrame) {

    }

    @Override
    public void onTimedData(String s, byte[] bytes, int i, long l, int i2, int i3, int i4, int i5) {

    }

    @Override
    public void onConnectionToggle(boolean b) {

    }

    @Override
    public void onRawData(byte[] bytes, int i, int i2, long l) {

    }

    @Override
    public void onResult(int i) {

    }

    @Override
    public void onStatusChanged(String s, int i, int i2) {

    }

    @Override
    public void onDeviceSettings(String s, String s2, String s3, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20, int i21, int i22, int i23, int i24, int i25, int i26, byte[] bytes, String s4, String s5, String s6, String s7, String s8, int i27) {

    }

    @Override
    public void onBinaryReply(String s, byte[] bytes, int i) {

    }

    @Override
    public void onRecordData(String s, byte[] bytes, int i, int i2, int i3, int i4, int i5, int i6, int i7) {

    }

    @Override
    public void onEnableFlag(boolean b) {

    }

    @Override
    public void onCounter(String s, int i, int i2) {

    }

    @Override
    public void onPlaybackData(String s, byte[] bytes, int i) {

    }

    @Override
    public void onSwitch(boolean b) {

    }

    @Override
    public void onSetResolution(String s, int i, int i2) {

    }

    @Override
    public void onRecording(boolean b) {

    }

    @Override
    public void onMotion(boolean b) {

    }

    @Override
    public void onSetBrightness(String s, int i, int i2) {

    }

    @Override
    public void onSpeaker(boolean b) {

    }

    @Override
    public void onSetContrast(String s, int i, int i2) {

    }

    @Override
    public void onSetSaturation(String s, int i, int i2) {

    }

    @Override
    public void onSetHue(String s, int i, int i2) {

    }

    @Override
    public void onSetVolume(String s, int i, int i2) {

    }

    @Override
    public void onSetMicVolume(String s, int i, int i2) {

    }

    @Override
    public void onSetFlip(String s, int i, int i2) {

    }

    @Override
    public void onSetMirror(String s, int i, int i2) {

    }

    @Override
    public void onSetRotation(String s, int i, int i2) {

    }

    @Override
    public void onSetFrameRate(String s, int i, int i2) {

    }

    @Override
    public void onSetBitrate(String s, int i, int i2) {

    }

    @Override
    public void onSetPowerFrequency(String s, int i, int i2) {

    }

    @Override
    public void onQuality(String s, int i, int i2) {

    }

    @Override
    public void onRecordStatus(String s, int i, int i2) {

    }
}
