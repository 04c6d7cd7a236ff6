/*
 * Shows the camera's alarm schedule as a list and lets the user add or edit entries through
 * AddAlarmActivity. onCreate shows the loading overlay, and messageHandler hides it when a message
 * with what 787, 785 or -1999 arrives. For 787 it decodes start/end time pairs from the byte
 * payload into ScheduleBean entries. The add button and list-item clicks both launch the editor
 * with request code 101. onActivityResult then appends the returned alarm or copies it over the
 * matching entry and refreshes the adapter, which draws every row from the shared alarms list.
 */
package com.sylato;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ScheduleBean;
import com.sylato.manager.ConfigResolver;
import com.sylato.widget.MySwitch;
import com.sylato.widget.ProgressOverlay;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class CameraAlarmSettingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Button addAlarmButton;
    private MySwitch alarmSwitch;
    private ListView alarmList;
    /**
     * The adapter's only data. It is filled both by the 787 decode in messageHandler and by
     * onActivityResult.
     */
    private List<ScheduleBean> alarms=new ArrayList<ScheduleBean>();
    private AlarmAdapter adapter;
    private DeviceInfo device;
    private ProgressOverlay loadingDialog;

    private CameraSession session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.BaoJingSheZhi);
        setContentView(R.layout.camera_alarm_setting);
        loadingDialog =new ProgressOverlay(this);
        device = (DeviceInfo) getIntent().getSerializableExtra("device");
        session = ConfigResolver.resolve(device);
        alarmSwitch= (MySwitch) findViewById(R.id.swhAlarm);
        // The switch starts from device.isBleSynced; nothing on this screen writes the value back.
        alarmSwitch.setChecked(device.isBleSynced);
        addAlarmButton= (Button) findViewById(R.id.btnNewAlarm);
        addAlarmButton.setOnClickListener(this);
        alarmList =(ListView) findViewById(R.id.list);
        adapter=new AlarmAdapter();
        alarmList.setAdapter(adapter);
        alarmList.setOnItemClickListener(this);
        // Stays visible until messageHandler receives 787, 785 or -1999.
        loadingDialog.showLoading();
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btnNewAlarm:
                openAlarmEditor();
                break;
        }
    }

    private void openAlarmEditor() {
        Intent intent=new Intent(this,AddAlarmActivity.class);
        // Request code 101 is shared with onItemClick, so onActivityResult tells an add from an
        // edit by the isAdd extra, not by the code.
        startActivityForResult(intent,101);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==101&&resultCode==Activity.RESULT_OK){
            ScheduleBean alarm= (ScheduleBean) data.getSerializableExtra("cameraAlarm");
            // isAdd defaults to true, so a result without that extra is appended as a new entry.
            boolean needAdd=data.getBooleanExtra("isAdd",true);
            if(needAdd){
                alarms.add(alarm);
            }else{
                // An edit overwrites, through copyFrom, the first entry for which equals is true,
                // so the same object stays in the list. With no match the list is unchanged.
                for(ScheduleBean al:alarms){
                    if(al.equals(alarm)){
                        al.copyFrom(alarm);
                        break;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        ScheduleBean alarm=alarms.get(position);
        Intent intent=new Intent(this,AddAlarmActivity.class);
        intent.putExtra("cameraAlarm", alarm);
        startActivityForResult(intent,101);
    }

    private class AlarmAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return alarms.size();
        }

        @Override
        public Object getItem(int i) {
            return alarms.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are recycled: the ViewHolder keeps both text views on the row's tag, so
            // findViewById runs only when a row is first inflated.
            if(view==null){
                viewHolder =new ViewHolder();
                view= LayoutInflater.from(CameraAlarmSettingActivity.this).inflate(R.layout.alarm_list_item, null);
                viewHolder.timeText= (TextView) view.findViewById(R.id.tvTime);
                viewHolder.typeText = (TextView) view.findViewById(R.id.tvType);
                view.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) view.getTag();
            }
            ScheduleBean alarm=alarms.get(i);
            viewHolder.timeText.setText(alarm.getStartTime()+"-"+alarm.getEndTime());
            // Mask 0 selects the first label and any other value the second; the 787 decode
            // produces only 0 or 1.
            if(alarm.getRepeatMask()==0){
            	viewHolder.typeText.setText(R.string.GongZuoRi);
            }else{
            	viewHolder.typeText.setText(R.string.ZhouMo);
            }
            return view;
        }
        class ViewHolder{
            public TextView timeText;
            public TextView typeText;
        }
    }

    private Handler messageHandler=new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		byte[] data=msg.getData().getByteArray("data");
                try {
                    switch (msg.what) {
                        case 787:
                            loadingDialog.hideLoading();
                            addAlarmButton.setVisibility(View.VISIBLE);
                            // The last pair, at i = 14, ends at byte 12 + 15 * 4 + 4 = 76, and 76
                            // / 4 = 19, so shorter payloads are rejected. With integer division,
                            // 75 bytes gives 18 and is rejected too.
                            if (data.length / 4 < 19) {
                                return;
                            }
                            // Start/end pairs from offset 12; the first four pairs are workdays, the rest weekends
                            for (int i = 0; i < 16; i += 2) {
                                int start = Packet.byteArrayToInt_Little(data, 12 + i * 4);
                                int end = Packet.byteArrayToInt_Little(data, 12 + (i + 1) * 4);
                                // A zero start or end marks an empty slot and is skipped, so the
                                // list can get fewer than eight entries.
                                if (start == 0 || end == 0) {
                                    continue;
                                }
                                ScheduleBean cameraAlarm = new ScheduleBean();
                                cameraAlarm.setStartTime(new ScheduleBean.TimeOfDay(start));
                                cameraAlarm.setEndTime(new ScheduleBean.TimeOfDay(end));

                                // i < 8 covers i = 0, 2, 4 and 6, which are stored with mask 0;
                                // the remaining pairs get mask 1.
                                if (i < 8) {
                                    cameraAlarm.setRepeatMask(0);
                                } else {
                                    cameraAlarm.setRepeatMask(1);
                                }
                                // Entries are appended to whatever the list already holds.
                                alarms.add(cameraAlarm);
                            }
                            adapter.notifyDataSetChanged();
                            break;
                        case 785:
                            loadingDialog.hideLoading();
                            getHelper().showToast(R.string.CaoZuoChengGong);
                            // 785 closes the screen after the success toast.
                            finish();
                            break;
                        case -1999:
                            loadingDialog.hideLoading();
                            getHelper().showToast(R.string.WuFaLianJieDaoSheXJ);
                            break;
                        default:
                            super.handleMessage(msg);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
    	}
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
