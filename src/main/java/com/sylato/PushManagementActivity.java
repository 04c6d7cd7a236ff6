/*
 * Shows the push-notification switches of a device, or of one NVR channel's sub-device, and lets
 * the user toggle each one. loadDeviceInfo picks the device from the extras. Each onResume
 * registers a PushNoteManager callback, empties noteList and asks the camera for all notes. Notes
 * arrive one by one as what 2 and are collected in noteList, and the completion message what 1
 * hands the list to the adapter. A toggle in the adapter goes through noteListener to
 * setNoteInfoForNvr, and the success reply 999 flips the note locally.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.push.PushNoteCallback;
import com.baidu.push.PushNoteManager;
import com.sylato.adapter.NoteAdapter;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmSensor;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.ToastDialogUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class PushManagementActivity extends BaseActivity implements View.OnClickListener {
    
    private DeviceInfo device;

    /** View：返回按键 **/
    private ImageView backButton;
    /** View：标题 **/
    private TextView titleView;
    /** View：推送日志 **/
    private ListView listView;

    /**
     * Session for the uid, read only in onResume, where its mBIpcType chooses between the new and
     * the old note request.
     */
    private CameraSession existingCamera;
    /**
     * -1 when the extra is absent, in which case loadDeviceInfo does not search sub-devices.
     */
    private int nvrChannel;
    /**
     * Converted channel number; the sub-device lookup uses it only when it is not -1 and differs
     * from nvrChannel.
     */
    private int conversionChannel;

    /**
     * The note last toggled; the 999 reply flips its displayPush.
     */
    private AlarmSensor editingNote;
    private NoteAdapter pushAdapter;
    /**
     * Requests the opposite of the current state: a note with displayPush 1 is sent with 0, and
     * one with 0 is sent with 1. The local value changes only when 999 arrives.
     */
    private NoteAdapter.NoteChangeListener noteListener = new NoteAdapter.NoteChangeListener() {
        @Override
        public void onNoteChanged(String uid, AlarmSensor note) {
            Log.i("oop", "changeOnePro========" + note);
            editingNote = note;
            if (note.displayPush > 0) {
                CPPPPChannelManagement.getInstance().setNoteInfoForNvr(uid, note.sensorIndex, 0, nvrChannel);
            } else {
                CPPPPChannelManagement.getInstance().setNoteInfoForNvr(uid, note.sensorIndex, 1, nvrChannel);
            }
        }
    };

    private PushNoteManager pushManager = PushNoteManager.getInstance();
    private List<AlarmSensor> noteList = new ArrayList<>();
    /**
     * Runs on the main thread, where noteList and the adapter are changed.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler =  new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pushAdapter.updateData(noteList);
                    break;
                case 2:
                    AlarmSensor n = (AlarmSensor) msg.obj;
                    // Added without a redraw; the list reaches the adapter when message 1 arrives.
                    noteList.add(n);
                    break;
                case 999:
                    // Relies on editingNote set by noteListener; a 999 that arrives before any
                    // toggle is ignored.
                    if (editingNote == null) {
                        break;
                    }
                    // Flips 1 to 0 and 0 to 1, matching the value noteListener sent.
                    if (editingNote.displayPush > 0) {
                        editingNote.displayPush = 0;
                    } else {
                        editingNote.displayPush = 1;
                    }
                    pushAdapter.notifyDataSetChanged();
                    ToastDialogUtil.showToast(PushManagementActivity.this, getString(R.string.XiuGaiChengGong));
                    break;
                case 1000:
                    ToastDialogUtil.showToast(PushManagementActivity.this, getString(R.string.XiuGaiShiBai));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_management);
        loadDeviceInfo();
        // Without a device, loadDeviceInfo has already called finish, so the views are not set up.
        if (device == null) {
            return;
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPushCallback();
        // Cleared before the request so that a resume does not append the same notes twice.
        if (noteList != null && noteList.size() > 0) {
            noteList.clear();
        }
        // A session with mBIpcType 1 uses the new request; a missing session or any other type
        // uses the old one.
        if (existingCamera != null && existingCamera.mBIpcType == 1) {
            CPPPPChannelManagement.getInstance().getAllNoteInfoForNvrNew(device.deviceUid, nvrChannel);
        } else {
            CPPPPChannelManagement.getInstance().getAllNoteInfoForNvr(device.deviceUid, nvrChannel);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callback while paused stops notes and toggle results from arriving on a
        // screen that is not in front.
        pushManager.setPushCallback(null);
    }

    /**
     * The "dev_uid" extra must be present. For the first device whose uid matches, ignoring case,
     * a sub-device is chosen when the device has sub-devices and nvrChannel is at least 0;
     * otherwise the device itself is used. Example: nvrChannel 2 with conversionChannel 5 selects
     * the sub-device on channel 5, while conversionChannel -1 or 2 selects channel 2. If no
     * sub-device matches, the loop still ends and device stays null.
     */
    private void loadDeviceInfo() {
        Bundle bundle = getIntent().getExtras();
        String uid = bundle.getString("dev_uid");
        existingCamera = CPPPPChannelManagement.getInstance().getexistCamera(uid);
        nvrChannel = bundle.getInt("nvrChannel", -1);
        conversionChannel = bundle.getInt("nvrConversionChannel", -1);
        for (DeviceInfo deviceInfo : DeviceListFragment.allDevices) {
            if (uid.equalsIgnoreCase(deviceInfo.deviceUid)) {
                List<DeviceInfo> subDevices = deviceInfo.getSubDevices();
                if (subDevices != null && subDevices.size() > 0 && nvrChannel >= 0) {
                    for (int i = 0; i < subDevices.size(); i++) {
                        int tempNvrChannel = nvrChannel;
                        // 有转换后的通道号时按转换后的通道号查找
                        if (conversionChannel != -1 && conversionChannel != nvrChannel) {
                            tempNvrChannel = conversionChannel;
                        }
                        if (subDevices.get(i).getNvrChannel() == tempNvrChannel) {
                            device = subDevices.get(i);
                            break;
                        }
                    }
                    break;
                } else {
                    device = deviceInfo;
                    break;
                }
            }
        }
        if (device == null) {
            ToastDialogUtil.showToast(this, "设备信息未读取到");
            finish();
            return;
        }
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setImageResource(R.drawable.selector_back_img);;
        findViewById(R.id.left_ll).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.TongZhiGuanLi));
        backButton.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.push_management_msg_lv);
        // The adapter is created with the device's uid and reports toggles to noteListener.
        pushAdapter = new NoteAdapter(this, device.deviceUid);
        pushAdapter.setOnNoteChangeListener(noteListener);
        listView.setAdapter(pushAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            default:
                break;
        }
    }

    public void registerPushCallback() {
        // Registers a new push callback on every resume. onSetPushNoteState reports the toggle result,
        // and onPushNoteInfo streams notes one by one until isComplete is true.
        pushManager.setPushCallback(new PushNoteCallback() {
            @Override
            public void onSetPushNoteState(AlarmSensor note, boolean isSuccess) {
                Log.i("oop", "SetPushNoteStatecallback========" + isSuccess);
                if (isSuccess) {
                    messageHandler.sendEmptyMessage(999);
                } else {
                    messageHandler.sendEmptyMessage(1000);
                }
            }

            @Override
            public void onPushNoteInfo(final AlarmSensor note, boolean isComplete) {
                if (isComplete) {
                    messageHandler.sendEmptyMessage(1);
                } else {
                    // The note travels in msg.obj so that noteList is only changed on the
                    // handler's thread.
                    Message msg = messageHandler.obtainMessage();
                    msg.obj = note;
                    msg.what = 2;
                    messageHandler.sendMessage(msg);
                    Log.i("oop", note.sensorName + "=====" + (int) note.displayPush);
                }
            }

        });
    }

}
