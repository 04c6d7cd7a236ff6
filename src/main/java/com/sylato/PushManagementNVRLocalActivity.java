/*
 * Lists the alarm sensors of one device and lets the user switch push notification on or off for
 * each of them. All requests go through CPPPPChannelManagement. Each resume registers a callback,
 * empties the list and asks for all note entries. The callback is removed again on pause. Replies
 * go to the handler as codes: 2 appends one sensor, 1 ends the list and updates the adapter, and
 * 999 or 1000 report a toggle's result. A toggle remembers the sensor, requests the opposite
 * state, and flips the local value only after success.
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

import com.baidu.push.PushNoteCallback;
import com.baidu.push.PushNoteManager;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmSensor;
import com.sylato.util.ToastDialogUtil;
import com.sylato.adapter.NoteAdapter;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class PushManagementNVRLocalActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleView;
    private ListView listView;
    /**
     * The callback is set in onResume and cleared in onPause, so replies that arrive while the
     * screen is paused reach no callback from this activity.
     */
    private PushNoteManager pushManager = PushNoteManager.getInstance();
    private NoteAdapter noteAdapter;
    private CameraSession cameraInfo;
    private String deviceUid;
    /**
     * The sensor from the latest toggle request. A second toggle sent before the first reply
     * replaces it with the newer sensor.
     */
    private AlarmSensor selectedNote;
    /**
     * Emptied on each resume so that a repeated fetch does not add the same sensors again.
     */
    private List<AlarmSensor> noteList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_management);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerPushCallback();
        if (noteList != null && noteList.size() > 0){
            noteList.clear();
        }
            // Always uses getAllNoteInfo; the cameraInfo looked up in initViews does not affect
            // this request.
            CPPPPChannelManagement.getInstance().getAllNoteInfo(deviceUid);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Together with the registration in onResume, this keeps replies flowing only while the
        // activity is in the foreground.
        pushManager.setPushCallback(null);
    }

    private void initViews() {
        deviceUid = getIntent().getStringExtra("uid");
        cameraInfo = CPPPPChannelManagement.getInstance().getexistCamera(deviceUid);
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.selector_back_img);
        findViewById(R.id.left_ll).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(getString(R.string.TongZhiGuanLi));
        backImage.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.push_management_msg_lv);
        noteAdapter = new NoteAdapter(PushManagementNVRLocalActivity.this, deviceUid);
        noteAdapter.setOnNoteChangeListener(noteChangeListener);
        listView.setAdapter(noteAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
        }
    }

    /**
     * Created with no Looper argument during activity construction, so messages are handled on the
     * thread that built the activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 999: {
                    // The device accepted the change, so flip the local state to match
                    if (selectedNote == null) {
                        // With no pending toggle, the switch is left and no toast is shown.
                        break;
                    }
                    // Any positive displayPush becomes 0, and 0 or less becomes 1. For example, 0
                    // becomes 1 after a successful enable.
                    if (selectedNote.displayPush > 0) {
                        selectedNote.displayPush = 0;
                    } else {
                        selectedNote.displayPush = 1;
                    }
                    noteAdapter.notifyDataSetChanged();
                    ToastDialogUtil.showToast(PushManagementNVRLocalActivity.this, getString(R.string.XiuGaiChengGong));
                }
                break;
                // displayPush is not changed, so the row keeps its old state.
                case 1000: {
                    ToastDialogUtil.showToast(PushManagementNVRLocalActivity.this, getString(R.string.XiuGaiShiBai));
                }
                break;
                case 1: {
                    // End marker: the whole collected list reaches the adapter in one call.
                    noteAdapter.updateData(noteList);
                }
                break;
                case 2: {
                    // The adapter is not refreshed, so rows appear only when the end marker comes.
                    AlarmSensor alarmSensor = (AlarmSensor) msg.obj;
                    noteList.add(alarmSensor);
                    return;
                }
            }
        }
    };
    private NoteAdapter.NoteChangeListener noteChangeListener = new NoteAdapter.NoteChangeListener(){

        @Override
        public void onNoteChanged(String uid, AlarmSensor alarmSensor) {
            Log.i("oop","changeOnePro========"+alarmSensor);
            selectedNote = alarmSensor;
            if ( alarmSensor.displayPush > 0) {
                CPPPPChannelManagement.getInstance().setNoteInfo(uid, alarmSensor.sensorIndex, 0);
            } else {
                CPPPPChannelManagement.getInstance().setNoteInfo(uid, alarmSensor.sensorIndex, 1);
            }
        }
    };

    public void registerPushCallback() {
        // The callback methods only post messages; all list and adapter changes happen inside
        // handler.
        pushManager.setPushCallback(new PushNoteCallback() {
            @Override
            public void onSetPushNoteState(AlarmSensor alarmSensor, boolean bSuccess) {
                Log.i("oop", "SetPushNoteStatecallback========" + bSuccess);
                if (bSuccess) {
                    handler.sendEmptyMessage(999);
                } else {
                    handler.sendEmptyMessage(1000);
                }
            }

            @Override
            public void onPushNoteInfo(AlarmSensor alarmSensor, boolean bFinish) {
                // A true bFinish adds no sensor; false delivers one entry to append.
                if (bFinish) {
                    handler.sendEmptyMessage(1);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.obj = alarmSensor;
                    msg.what = 2;
                    handler.sendMessage(msg);
                    Log.i("oop", alarmSensor.sensorName + "=====" + (int) alarmSensor.displayPush);
                }
            }
        });
    }
}
