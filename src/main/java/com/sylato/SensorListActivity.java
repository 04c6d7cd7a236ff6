/*
 * Lists the sensors of one device and, depending on the "Activity" extra, either manages them
 * directly or links them to the alarm zone held in alarmZoneInfo. onCreate builds the views and
 * creates the two shared lists. loadIntentData then picks the mode, finds the device in
 * DeviceListFragment.allDevices and shows a progress dialog. Replies reach messageHandler as byte
 * arrays, and it dispatches them by message code and by the command in their 24-byte return head.
 * It adds parsed 40-byte sensor records to sensorList and keeps linkedSensorList in step with the
 * zone's link ids, which are stored as a sensor's save index plus one. Popup buttons route through
 * onClick, which acts on selectedSensor as set by linkSensor, showDeletePopup or showEditPopup.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct;
import com.tutk.IOTC.AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.sylato.bean.DeviceInfo;
import com.sylato.base.BaseActivity;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kankan.wheel.widget.adapter.SensorListAdapter;
import kankan.wheel.widget.adapter.SensorListAdapter;

/**
 * 管理传感器
 */
public class SensorListActivity extends BaseActivity implements OnClickListener, OnItemClickListener, IRegisterIOTCListener {

    /**
     * 挂件列表
     */
    private List<SMsgAVIoctrlSensorDataInfoStruct> linkedSensorList;
    /**
     * 传感器列表
     */
    private List<SMsgAVIoctrlSensorDataInfoStruct> sensorList;

    /**
     * 传感器列表适配器
     */
    SensorListAdapter listAdapter;
    /**
     * 挂件列表中的传感器适配器
     */
    SensorListAdapter linkedSensorAdapter;
    /**
     * 传感器列表
     */
    private ListView sensorListView;

    /**
     * 传感器列表刷新滚动条
     */
    private ProgressBar progressBar;

    /**
     * 命令发送后等待应答对话框
     */
    private ProgressDialog progressDialog;

    /**
     * Reads the raw reply bytes from the message bundle's "data" key and owns all updates to
     * sensorList, linkedSensorList and alarmZoneInfo that come from device replies.
     */
    private Handler messageHandler;
    // 配置
    /**
     * 重命名窗口
     */
    private View createGroupView;
    /**
     * 传感器重命名窗口
     */
    private PopupWindow createGroupPopup;
    /**
     * 重命名窗口创建按钮
     */
    private Button createButton;

    /**
     * 重命名窗口取消按钮
     */
    private Button cancelButton;
    /**
     * 清空按键
     */
    private Button clearButton;
    /**
     * 重命名模式输入框
     */
    private EditText nameEdit;
    /**
     * 预置位
     */
    private EditText presetEdit;
    /**
     * 传感器选择窗口
     */
    private View sensorPopupView;
    /**
     * 传感器选择窗口
     */
    private PopupWindow sensorPopup;
    /**
     * 挂件上登录的所有传感器列表
     */
    private ListView popupSensorListView;
    /**
     * 传感器选择窗口取消键
     */
    private Button quitButton;
    /**
     * 传感器删除窗口
     */
    private View deletePopupView;
    /**
     * 传感器删除确认窗口
     */
    private PopupWindow deletePopup;
    /**
     * 删除确认键
     */
    private Button createDeleteButton;
    /**
     * 取消删除键
     */
    private Button cancelDeleteButton;

    /**
     * Set by loadIntentData to the entry of DeviceListFragment.allDevices whose user and deviceUid
     * match the intent extras, ignoring case; it stays null when nothing matches.
     */
    private DeviceInfo currentDevice = null;
    /**
     * 告警信息
     */
    AVIOCTRLDEFs.SMsgAVIoctrlAlarmZoneInfoStruct alarmZoneInfo;

    /**
     * Set by the clear button so that the next delete confirmation in management mode empties
     * sensorList; the confirm handler resets it to false whenever it runs in that mode.
     */
    boolean clearMode = false;

    /**
     * Byte offset where the payload starts after the return-data head; result codes are read there
     * as little-endian ints, and sensor and alarm-zone records are copied from there.
     */
    final int headerLength = 24;

    /**
     * 传感器是否已与报警区关联
     */
    private boolean isLinked(int saveIndex) {
        // Callers pass save index plus one; truncating to a byte lets it compare with the stored
        // byte ids, so an argument of 4 matches a stored 4, while 257 wraps to 1.
        byte i = (byte) (saveIndex & 0xff);
        byte[] linkedSensors = alarmZoneInfo.getLinkDeviceId();
        for (int j = 0; j < linkedSensors.length; j++) {
            if (linkedSensors[j] == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * 解除传感器与报警区的关联
     */
    private boolean removeLink(int saveIndex) {
        // Removes only the first position holding the id, using the same byte comparison as
        // isLinked, and reports whether one was found so the caller knows whether to show the
        // deletion toast.
        byte i = (byte) (saveIndex & 0xff);
        byte[] linkedSensors = alarmZoneInfo.getLinkDeviceId();
        for (int j = 0; j < linkedSensors.length; j++) {
            if (linkedSensors[j] == i) {
                alarmZoneInfo.delLinkDeviceId(j);
                return true;
            }
        }
        return false;
    }

    /**
     * 是否处于传感器链接状态
     */
    String sourceActivity;

    /**
     * The handler is built here, before onCreate, so it already exists when onCreate posts its
     * first message; the no-argument Handler binds to the constructing thread's Looper, so its
     * view and list updates run on that thread.
     */
    public SensorListActivity() {
        this.messageHandler = new Handler() {
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();

                bundle.getString("requestDevice");
                byte[] data = bundle.getByteArray("data");

                // Messages without a "data" byte array, such as the one onCreate sends, stop here
                // after logging and skip the superclass call.
                if (data == null) {
                    AppLog.logVerboseAt("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588SensorListActivity get data var4 is null");
                    return;
                }

                // Codes 8451 and 8455 treat commands 0, 1 and 4 alike, but only 8451 parses sensor
                // records (commands 2 and 3), and only 8455 handles command 5, which carries
                // alarm-zone data.
                switch (msg.what) {
                    case 8451: {
                        // The return head supplies the command, the EngFlag value and the save
                        // index used below.
                        AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead rdh = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);
                        switch (rdh.getCmd()) {
                            case 0:
                                // Removes the sensor matching selectedSensor's save index before
                                // the flag is looked at, so selectedSensor must already have been
                                // set by a popup opener or by linkSensor.
                                removeSelectedSensor();
                                // An EngFlag of 1 marks a reply whose payload is a result code
                                // rather than a record; it is read as a little-endian int at
                                // offset 24 and only logged.
                                if (rdh.getEngFlag() == 1) {
                                    AppLog.logVerboseAt("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerLength));
                                }
                                break;
                            case 1:
                                if (rdh.getEngFlag() == 1) {
                                    AppLog.logVerboseAt("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerLength));
                                }
                                break;
                            case 2:
                                // With EngFlag 1 the listing is treated as finished: the dialog
                                // and bar are hidden and, in link mode, the zone's link ids are
                                // rewritten from linkedSensorList in list order, each as save
                                // index plus one.
                                if (rdh.getEngFlag() == 1) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    progressBar.setVisibility(View.GONE);
                                    if (!sourceActivity.equals("SensorListActivity")) {
                                        alarmZoneInfo.ClearLinkDeviceId();
                                        Iterator<SMsgAVIoctrlSensorDataInfoStruct> iter = linkedSensorList.iterator();
                                        SMsgAVIoctrlSensorDataInfoStruct linked;
                                        while (iter.hasNext()) {
                                            linked = iter.next();

                                            alarmZoneInfo.setLinkDeviceId((byte) (linked.getSaveIndex() + 1));
                                        }
                                    }
                                    listAdapter.notifyDataSetChanged();
                                } else {
                                    // Any other flag carries one 40-byte sensor record at offset
                                    // 24, i.e. reply bytes 24 to 63; a reply shorter than 64 bytes
                                    // makes arraycopy throw.
                                    byte[] sensorData = new byte[40];

                                    System.arraycopy(data, headerLength, sensorData, 0, sensorData.length);

                                    SMsgAVIoctrlSensorDataInfoStruct sensor = new SMsgAVIoctrlSensorDataInfoStruct(sensorData);

                                    // The save index comes from the head, not from the record
                                    // bytes, and every later lookup matches sensors by it.
                                    sensor.setSaveIndex(rdh.getSaveIndex());

                                    // Added without a duplicate check, whereas command 3 goes
                                    // through addSensorIfAbsent.
                                    sensorList.add(sensor);
                                    if (!sourceActivity.equals("SensorListActivity")) {
                                        // In link mode the sensor also joins linkedSensorList when
                                        // the zone already holds its save index plus one; for
                                        // example, save index 2 matches a stored id 3.
                                        if (isLinked(rdh.getSaveIndex() + 1)) {
                                            linkedSensorList.add(sensor);
                                            linkedSensorAdapter.notifyDataSetChanged();
                                        }
                                    }

                                    listAdapter.notifyDataSetChanged();

                                    progressBar.setVisibility(View.GONE);
                                }
                                break;
                            case 3:
                                if (rdh.getEngFlag() == 1) {
                                    AppLog.logVerboseAt("R", "get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerLength));
                                } else {
                                    byte[] sensorData = new byte[40];

                                    System.arraycopy(data, headerLength, sensorData, 0, sensorData.length);

                                    SMsgAVIoctrlSensorDataInfoStruct sensor = new SMsgAVIoctrlSensorDataInfoStruct(sensorData);

                                    sensor.setSaveIndex(rdh.getSaveIndex());
                                    // Skips the record when sensorList already holds the same save
                                    // index, so repeated replies for one sensor leave a single
                                    // entry.
                                    addSensorIfAbsent(sensor);
                                    listAdapter.notifyDataSetChanged();
                                    progressBar.setVisibility(View.GONE);
                                }
                                break;
                            case 4:
                                if (rdh.getEngFlag() == 1) {
                                    AppLog.logVerboseAt("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerLength));
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    case 8455: {
                        AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead rdh = new AVIOCTRLDEFs.SMsgAVIoctrl_ReturnDataHead(data);

                        // Under this code, commands 0 to 4 only remove, log or close the dialog;
                        // no sensor records are parsed.
                        switch (rdh.getCmd()) {
                            case 0:
                                removeSelectedSensor();
                                if (rdh.getEngFlag() == 1) {
                                    AppLog.logVerboseAt("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerLength));
                                }
                                break;
                            case 1:
                                if (rdh.getEngFlag() == 1) {
                                    AppLog.logVerboseAt("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerLength));
                                }
                                break;
                            case 2:
                                if (rdh.getEngFlag() == 1) {
                                    AppLog.logVerboseAt("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerLength));
                                    if (progressDialog.isShowing()) {
                                        progressDialog.cancel();
                                    }
                                    listAdapter.notifyDataSetChanged();
                                }
                                break;
                            case 3:
                                if (rdh.getEngFlag() == 1) {
                                    AppLog.logVerboseAt("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerLength));
                                }
                                break;
                            case 4:
                                if (rdh.getEngFlag() == 1) {
                                    AppLog.logVerboseAt("R", "SensorListActivity get cmd operation resrut = \t" + Packet.byteArrayToInt_Little(data, headerLength));
                                }
                                break;
                            case 5: {
                                if (rdh.getEngFlag() == 1) {
                                    // In link mode the zone from the intent is kept, and
                                    // linkedSensorList is rebuilt from it: for each of the first
                                    // getAlarmSensorMaxNum ids, the sensor whose save index equals
                                    // the id minus one is added, so id 3 selects save index 2, and
                                    // an id with no matching sensor adds nothing.
                                    if (!sourceActivity.equals("SensorListActivity")) {
                                        byte[] id = alarmZoneInfo.getLinkDeviceId();
                                        int num = alarmZoneInfo.getAlarmSensorMaxNum();
                                        linkedSensorList.clear();
                                        linkedSensorAdapter.notifyDataSetChanged();
                                        for (int i = 0; i < num; i++) {
                                            Iterator<SMsgAVIoctrlSensorDataInfoStruct> it = sensorList.iterator();
                                            SMsgAVIoctrlSensorDataInfoStruct devinfo;
                                            while (it.hasNext()) {
                                                devinfo = it.next();
                                                int sid = id[i] - 1;
                                                if (devinfo.getSaveIndex() == sid) {
                                                    linkedSensorList.add(devinfo);
                                                    linkedSensorAdapter.notifyDataSetChanged();
                                                    break;
                                                }
                                            }
                                        }
                                    } else {
                                        // In management mode the payload at offset 24 is an
                                        // alarm-zone record of AlarmZoneInfoStructSize bytes; it
                                        // replaces alarmZoneInfo, with the head's save index
                                        // applied.
                                        byte[] tempListByte = new byte[SMsgAVIoctrlAlarmZoneInfoStruct.AlarmZoneInfoStructSize()];
                                        System.arraycopy(data, headerLength, tempListByte, 0, tempListByte.length);
                                        SMsgAVIoctrlAlarmZoneInfoStruct AlarmBean = new SMsgAVIoctrlAlarmZoneInfoStruct(tempListByte);
                                        try {
                                            // UTF-8 is a charset every Java platform must support,
                                            // so the catch branch is not expected to run.
                                            AppLog.logVerboseAt("R", "SensorListActivity AlarmAreaData.getName() = " + new String(AlarmBean.getName(), "UTF-8"));
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                        AlarmBean.setSaveIndex(rdh.getSaveIndex());
                                        alarmZoneInfo = AlarmBean;
                                        progressBar.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            }
                            default:
                                break;
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Reached only when data was present, whichever code or command was handled.
                super.handleMessage(msg);
            }

            // Removes the first sensor whose save index equals selectedSensor's; the loop breaks
            // right after the direct list removal, because advancing the iterator after it would
            // throw ConcurrentModificationException.
            private void removeSelectedSensor() {
                Iterator<SMsgAVIoctrlSensorDataInfoStruct> iter = sensorList.iterator();

                SMsgAVIoctrlSensorDataInfoStruct sensor;
                while (iter.hasNext()) {
                    sensor = iter.next();

                    if (sensor.getSaveIndex() == selectedSensor.getSaveIndex()) {
                        sensorList.remove(sensor);
                        listAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

            // Linear scan by save index that returns on the first match; for example, a second
            // record with save index 5 is dropped.
            private void addSensorIfAbsent(SMsgAVIoctrlSensorDataInfoStruct sensor) {
                Iterator<SMsgAVIoctrlSensorDataInfoStruct> it = sensorList.iterator();
                SMsgAVIoctrlSensorDataInfoStruct devinfo;
                while (it.hasNext()) {
                    devinfo = it.next();
                    if (sensor.getSaveIndex() == devinfo.getSaveIndex()) {
                        return;
                    }
                }
                sensorList.add(sensor);
            }
        };
    }

    /**
     * 当前被操作的传感器
     */
    private AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct selectedSensor;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.ChuanGanQiGuanLi);
        // The views must exist before loadIntentData, which attaches adapters to sensorListView
        // and may hide rlbottom.
        initViews();

        // The lists are created before loadIntentData because the adapters it builds wrap these
        // same list objects; the handler later changes them in place and only notifies the
        // adapters.
        sensorList = new ArrayList<SMsgAVIoctrlSensorDataInfoStruct>();
        sensorList.clear();
        linkedSensorList = new ArrayList<SMsgAVIoctrlSensorDataInfoStruct>();
        linkedSensorList.clear();

        // This message carries no data bundle, so the handler only logs it and returns.
        Message msg = messageHandler.obtainMessage();
        msg.what = 1;
        messageHandler.sendMessage(msg);
        loadIntentData();
    }

    private void loadIntentData() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // "SensorListActivity" selects plain sensor management, and any other value selects
        // alarm-zone linking; a missing extras bundle or a missing key makes the calls that follow
        // throw.
        this.sourceActivity = extras.getString("Activity");

        AppLog.logErrorAt("R", "var2.getString =" + this.sourceActivity);
        String uuid = extras.getString("dev_uuid");
        String uid = extras.getString("dev_uid");

        Iterator it = DeviceListFragment.allDevices.iterator();

        DeviceInfo device;
        while (it.hasNext()) {
            device = (DeviceInfo) it.next();
            // Both identifiers must match, ignoring case, and the search stops at the first match.
            if (uuid.equalsIgnoreCase(device.user) && uid.equalsIgnoreCase(device.deviceUid)) {
                this.currentDevice = device;
                break;
            }
        }

        if (this.sourceActivity.equals("SensorListActivity")) {
            this.listAdapter = new SensorListAdapter(getApplicationContext(), this, sensorList);
            this.sensorListView.setAdapter(this.listAdapter);
            this.setTitle(R.string.ChuanGanQiGuanLi);
        } else {
            // Link mode hides the bottom bar that holds the clear button, takes the zone from the
            // "AlarmBean" extra and builds the sensor popup; linkedSensorAdapter is created only
            // on this path, which is why the handler checks the mode before using it.
            RelativeLayout less = (RelativeLayout) findViewById(R.id.rlbottom);
            less.setVisibility(View.GONE);
            this.setTitle(R.string.FangQuChuanGanQiGuanL);
            alarmZoneInfo = (SMsgAVIoctrlAlarmZoneInfoStruct) getIntent().getSerializableExtra("AlarmBean");
            initSensorPopup();
        }
        // The handler's end reply for command 2 cancels this dialog, so it must be created before
        // such a reply is handled.
        showProgressDialog();
    }

    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(SensorListActivity.this.getText(R.string.ZhengZaiShuaXinLieBiao).toString());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        // Keeps the display on while this window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.sonser_list);

        this.clearButton = (Button) this.findViewById(R.id.date_clear);
        this.clearButton.setOnClickListener(this);

        this.sensorListView = (ListView) this.findViewById(R.id.list);

        this.progressBar = (ProgressBar) this.findViewById(R.id.ListprogressBar);

        //重命名窗口
        this.createGroupView = LayoutInflater.from(this).inflate(R.layout.popup_create_group, null);
        //重命名确定Button
        this.createButton = (Button) this.createGroupView.findViewById(R.id.popup_create_group_create);
        //重命名取消Button
        this.cancelButton = (Button) this.createGroupView.findViewById(R.id.popup_create_group_cancel);
        //重命名 编辑框
        this.nameEdit = (EditText) this.createGroupView.findViewById(R.id.popup_create_group_edittext);
        //预置位 编辑框
        this.presetEdit = (EditText) this.createGroupView.findViewById(R.id.popup_create_group_presedittext);

        this.createButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        // Full-screen popup; the focus, input-method and resize settings let the name and preset
        // fields take keyboard input, with the layout resizing around the keyboard.
        this.createGroupPopup = new PopupWindow(this.createGroupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        this.createGroupPopup.setFocusable(true);
        this.createGroupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.createGroupPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.createGroupPopup.setOutsideTouchable(true);
        // A non-null background drawable, here fully transparent, lets a PopupWindow receive
        // outside touches and back presses for dismissal.
        this.createGroupPopup.setBackgroundDrawable(new ColorDrawable(0));

        this.createGroupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                createGroupPopup.dismiss();
            }
        });
        // Dismisses on a touch outside the popup and returns false, so the event is not consumed.
        this.createGroupPopup.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    createGroupPopup.dismiss();
                    return false;
                }
                return false;
            }
        });
        // Built in both modes because the clear button, showDeletePopup and link-mode
        // showEditPopup all open it.
        this.initDeletePopup();
    }

    public void initSensorPopup() {
        sensorPopupView = LayoutInflater.from(this).inflate(R.layout.popup_create_group_sensor, null);

        popupSensorListView = (ListView) sensorPopupView.findViewById(R.id.listviewSerson);

        // In link mode, listAdapter (set to "Alarm" mode) shows every sensor inside this popup,
        // while the main list shows only linked sensors through linkedSensorAdapter.
        listAdapter = new SensorListAdapter(getApplicationContext(), this, sensorList);
        listAdapter.setMode("Alarm");
        linkedSensorAdapter = new SensorListAdapter(getApplicationContext(), this, linkedSensorList);

        popupSensorListView.setAdapter(listAdapter);
        sensorListView.setAdapter(linkedSensorAdapter);

        quitButton = (Button) sensorPopupView.findViewById(R.id.btn_cgq_quit);
        quitButton.setOnClickListener(this);

        sensorPopup = new PopupWindow(sensorPopupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        sensorPopup.setFocusable(true);
        sensorPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        sensorPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sensorPopup.setOutsideTouchable(true);
        sensorPopup.setBackgroundDrawable(new ColorDrawable(0));

        sensorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                sensorPopup.dismiss();
            }
        });

        sensorPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    sensorPopup.dismiss();
                    return false;
                }

                return false;
            }
        });

        this.popupSensorListView.setAdapter(this.listAdapter);
    }

    public void initDeletePopup() {
        deletePopupView = LayoutInflater.from(this).inflate(R.layout.popup_create_group_d, null);

        createDeleteButton = (Button) deletePopupView.findViewById(R.id.popup_create_group_create_d);
        cancelDeleteButton = (Button) deletePopupView.findViewById(R.id.popup_create_group_cancel_d);
        TextView deltxt = (TextView) deletePopupView.findViewById(R.id.delsonsertxt);
        // One confirmation view serves clearing, single deletion and unlinking, and onClick
        // decides which action follows from the mode and clearMode.
        deltxt.setText(getText(R.string.ShanChuChuanGanQi));

        createDeleteButton.setOnClickListener(this);
        cancelDeleteButton.setOnClickListener(this);

        deletePopup = new PopupWindow(deletePopupView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        deletePopup.setFocusable(true);
        deletePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        deletePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        deletePopup.setOutsideTouchable(true);
        deletePopup.setBackgroundDrawable(new ColorDrawable(0));

        deletePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                deletePopup.dismiss();
            }
        });

        deletePopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    deletePopup.dismiss();
                    return false;
                }

                return false;
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("IOTCamera", "main>>>>>>>>>>>>>quit");
        // Back finishes the activity; every other key returns true, so it is reported as handled
        // and gets no default processing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return false;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle extras = data.getExtras();
        extras.getString("dev_uid");
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * 传感器与报警区挂钩
     */
    public void linkSensor(AVIOCTRLDEFs.SMsgAVIoctrlSensorDataInfoStruct deviceInfo) {
        // The sensor is recorded first, so selectedSensor refers to it even when the link is
        // rejected; a sensor whose save index plus one is already in the zone gets only a toast.
        selectedSensor = deviceInfo;
        if (isLinked(deviceInfo.getSaveIndex() + 1)) {
            Toast.makeText(this, getText(R.string.CunZaiGaiChuanGanQi).toString(), Toast.LENGTH_SHORT).show();
            return;
        }
        // Stores save index plus one as a byte, so save index 2 becomes id 3, and then mirrors the
        // change in linkedSensorList and its adapter.
        alarmZoneInfo.setLinkDeviceId((byte) ((deviceInfo.getSaveIndex() + 1) & 0xff));
        linkedSensorList.add(deviceInfo);
        linkedSensorAdapter.notifyDataSetChanged();
        AppLog.logVerboseAt("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588AlarmBean set sensor saveindex = " + (deviceInfo.getSaveIndex() + 1 & 0xff));
    }

    public void showDeletePopup(SMsgAVIoctrlSensorDataInfoStruct deviceInfo) {
        // In link mode, the delete popup's confirm button unlinks this selectedSensor.
        selectedSensor = deviceInfo;
        deletePopup.showAtLocation(progressBar, Gravity.CENTER, 0, 0);
    }

    public void showEditPopup(SMsgAVIoctrlSensorDataInfoStruct deviceInfo) {
        selectedSensor = deviceInfo;
        // Management mode opens the rename popup, prefilled from the sensor; link mode instead
        // asks to confirm unlinking it.
        if (this.sourceActivity.equals("SensorListActivity")) {
            // The name bytes are decoded with the platform default charset and trimmed; the preset
            // byte is shown unsigned, so a stored -1 displays as 255.
            nameEdit.setText(new String(selectedSensor.getName()).trim());
            presetEdit.setText("" + (selectedSensor.getLinkPreset() & 0xff));
            TextView temptext = (TextView) createGroupView.findViewById(R.id.setting_sensor_nameid);
            temptext.setText(getText(R.string.XiuGaiChuanGanQiMingC));
            createGroupPopup.showAtLocation(progressBar, Gravity.CENTER, 0, 0);
        } else {
            deletePopup.showAtLocation(progressBar, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_clear:
                // With clearMode set, the shared confirm button empties the whole list instead of
                // acting on selectedSensor.
                clearMode = true;
                deletePopup.showAtLocation(progressBar, Gravity.CENTER, 0, 0);
                break;
            case R.id.popup_create_group_create_d:
                if (this.sourceActivity.equals("SensorListActivity")) {
                    // Only clearMode empties the local list, and the flag is reset on either
                    // branch so one confirmation cannot carry over to the next.
                    if (clearMode) {
                        sensorList.clear();
                        listAdapter.notifyDataSetChanged();
                        clearMode = false;
                    } else {
                        clearMode = false;
                    }
                } else {
                    // Unlinks by id (save index plus one), removes the sensor from
                    // linkedSensorList through List.remove, which matches by equals, and shows the
                    // toast only when the zone actually held the id.
                    boolean rc = removeLink(selectedSensor.getSaveIndex() + 1);
                    linkedSensorList.remove(selectedSensor);
                    linkedSensorAdapter.notifyDataSetChanged();
                    if (rc) {
                        Toast.makeText(SensorListActivity.this, getText(R.string.ShanChuChuanGanQi).toString(), Toast.LENGTH_SHORT).show();
                    }
                }

                deletePopup.dismiss();
                break;
            case R.id.popup_create_group_cancel_d:
                deletePopup.dismiss();
                break;
            case R.id.popup_create_group_create:
                // The name is applied before the preset is checked, so it is kept even when the
                // preset is rejected; getBytes uses the platform default charset.
                selectedSensor.setName(nameEdit.getText().toString().trim().getBytes());
                int preIdx;
                try {
                    preIdx = Integer.parseInt(presetEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    // 非数字输入按无效预置位处理
                    preIdx = -1;
                }
                // Accepted presets are 0 to 20: "5" stores 5, while "21", "-3" or non-numeric text
                // (mapped to -1) show a failure toast; the popup closes in both cases.
                if (preIdx >= 0 && preIdx < 21) {
                    selectedSensor.setLinkPreset((byte) (preIdx & 0xff));
                    createGroupPopup.dismiss();
                }else {
                    Toast.makeText(SensorListActivity.this, getText(R.string.XiuGaiYuZhiWeiShiB).toString(), Toast.LENGTH_SHORT).show();
                    createGroupPopup.dismiss();
                }
                break;
            case R.id.popup_create_group_cancel:
                createGroupPopup.dismiss();
                break;
            case R.id.btn_cgq_quit:
                sensorPopup.dismiss();
                break;
        }
    }
}
