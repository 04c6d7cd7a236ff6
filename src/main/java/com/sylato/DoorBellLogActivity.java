/*
 * Shows one day of doorbell events for the device whose uid arrives in the "uid" extra. The list
 * first shows what DoorBellLogUtil has cached for dateStr. onResume and each day change also ask
 * CPPPPIPCChannelManagement for the events between getStartTime and getEndTime, and the
 * StreamCallback registered with AlarmDispatcher passes the replies to handler. Items gather in
 * pendingLogs until the end signal arrives; the batch is then saved under dateStr and shown newest
 * first. timeText holds the shown day as epoch milliseconds, which the day buttons shift and the
 * range methods parse, and tapping a snapshot event opens DoorBellPictureActivity.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.AlarmDispatcher;
import com.sylato.manager.callback.StreamCallback;
import com.sylato.util.AlarmMessages;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DoorBellLogUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.DoorbellLogAdapter;
import com.velbevo.ysee.R;

import java.util.Date;
import java.util.NavigableMap;
import java.util.TreeMap;

public class DoorBellLogActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout datePreLayout; // 向前一天
    private LinearLayout dateNextLayout; // 向后一天

    private TextView dateText;
    private TextView timeText;

    private ListView logListView;

    private DoorbellLogAdapter logAdapter;
    private String deviceUid;
    private DeviceInfo deviceInfo;

    /**
     * Time the activity was created; its hour, minute and second fix the offset that getStartTime
     * removes from every shown day.
     */
    private Date date;
    /**
     * 86,400,000 ms; the day buttons move timeText by this amount and getEndTime adds it, in
     * seconds, to the start.
     */
    private long dayMillis = android.text.format.DateUtils.DAY_IN_MILLIS;
    /**
     * Events received from the device, sorted ascending and keyed by their time in seconds, so a
     * later event with the same second replaces the earlier one.
     */
    private TreeMap<Integer, MediaItem> pendingLogs = new TreeMap<>();
    private TreeMap<Integer, MediaItem> logs = new TreeMap<>();

    /**
     * Day key for DoorBellLogUtil reads and saves; it holds the same formatDate text that dateText
     * shows, so cache lookups follow the displayed day.
     */
    private String dateStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doorbell_log);
        deviceUid = getIntent().getStringExtra("uid");
        deviceInfo = DeviceListFragment.getDeviceByUid(deviceUid);
        date = new Date();
        dateStr = DateTimeUtil.formatDate(System.currentTimeMillis());
        initViews();
    }

    public void initViews() {
        ImageView iv = (ImageView) findViewById(R.id.back);
        iv.setImageResource(R.drawable.selector_back_img);
        iv.setVisibility(View.VISIBLE);
        TextView tv = (TextView) findViewById(R.id.title);
        tv.setText(""+getString(R.string.XiaoXiJiLu));
        findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        datePreLayout = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
        dateNextLayout = (LinearLayout) findViewById(R.id.date_select_next_v_ll);

        dateText = (TextView) findViewById(R.id.live_time_tv);
        timeText = (TextView) findViewById(R.id.live_time_tv2);

        dateText.setText(""+DateTimeUtil.formatDate(System.currentTimeMillis()));
        // The raw millisecond value, not a formatted time; getStartTime, getEndTime and the day
        // buttons read it back with Long.decode.
        timeText.setText(""+date.getTime());

        datePreLayout.setOnClickListener(this);
        dateNextLayout.setOnClickListener(this);

        logListView = (ListView) findViewById(R.id.log_lv);
        logAdapter = new DoorbellLogAdapter(this, deviceInfo);
        logListView.setAdapter(logAdapter);
        logListView.setOnItemClickListener(this);

        loadLogs();
    }

    /**
     * 加载日志文件的内容
     */
    public void loadLogs() {
        // The cast expects DoorBellLogUtil to return a TreeMap; a null result, when nothing is
        // cached for dateStr, becomes an empty map so the adapter always gets a map.
        logs = (TreeMap<Integer, MediaItem>) DoorBellLogUtil.readLogs(deviceInfo, dateStr);
        if (logs == null)
            logs = new TreeMap<>();
        logAdapter.setLogs(logs);
    }

    /**
     * Start of the shown day in epoch seconds: the shown milliseconds minus the creation time's
     * seconds since midnight. Example: date at 14:30:15 gives diff 52215, so 52,215,000 ms are
     * taken off before dividing by 1000. Because the day buttons move timeText by whole days, the
     * same time-of-day offset comes off every shown day. diff * 1000 is at most 86,399,000, which
     * fits in an int.
     */
    public int getStartTime() {
        long strTime = Long.decode(timeText.getText().toString().trim());
        int diff = date.getHours() * 3600 + date.getMinutes() * 60 + date.getSeconds();
        return (int) ((strTime - diff * 1000) / 1000);
    }

    /**
     * End of the range: getStartTime plus 86,400 seconds, so the request covers one full day.
     */
    public int getEndTime() {
        long strTime = Long.decode(timeText.getText().toString().trim());
        return getStartTime() + (int) (dayMillis / 1000);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Fetched again on each resume so the request below uses the current list entry for
        // deviceUid.
        deviceInfo = DeviceListFragment.getDeviceByUid(deviceUid);
        super.reconnectDevice(deviceInfo);
        CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(deviceUid, getStartTime(), getEndTime(), deviceInfo.isStreamReady());
        registerLogListener();
    }

    public void registerLogListener() {
        AlarmDispatcher.getInstance().setListener(new StreamCallback() {


            @Override
            public void onStreamEnd(boolean result, boolean end, MediaItem log) {

            }

            @Override
            public void onStreamBegin(boolean result, boolean end, MediaItem item) {
                if (result) {
                    if (end) {
                        handler.sendEmptyMessage(2);
                    } else {
                        Message msg = handler.obtainMessage(1);
                        msg.obj = item;
                        handler.sendMessage(msg);
                    }
                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor while the activity is created, so messages are
     * handled on the UI thread. pendingLogs is only changed inside this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastDialogUtil.showToastWithDuration(DoorBellLogActivity.this, DoorBellLogActivity.this.getString(R.string.HuoQuMenLingRiZhiSB), 0);
                    break;
                case 1:
                    MediaItem newItem = (MediaItem) msg.obj;
                    pendingLogs.put(newItem.getTimeSeconds(), newItem);
                    break;
                case 2:
                    // A descending view of pendingLogs gives the adapter the newest event first.
                    // The batch is saved under dateStr, and pendingLogs is emptied so the next
                    // request starts fresh.
                    NavigableMap<Integer, MediaItem> navigableMap = pendingLogs.descendingMap();
                    DoorBellLogUtil.saveLogs(pendingLogs, deviceInfo, dateStr);
                    logAdapter.setLogs(navigableMap);
                    pendingLogs.clear();
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_select_pre_v_ll: {
                // Order matters: timeText is updated before getStartTime and getEndTime read it,
                // and dateStr is updated before loadLogs reads the cache.
                long strTime = Long.decode(timeText.getText().toString().trim());
                dateText.setText("" + (DateTimeUtil.formatDate(strTime - dayMillis)));
                timeText.setText("" + (strTime - dayMillis));
                dateStr = dateText.getText().toString().trim();
                CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(deviceUid, getStartTime(), getEndTime(), deviceInfo.isStreamReady());
                loadLogs();
            }
            break;
            // Same steps as the previous-day case, one day forward.
            case R.id.date_select_next_v_ll: {
                long strTime = Long.decode(timeText.getText().toString().trim());
                dateText.setText("" + (DateTimeUtil.formatDate(strTime + dayMillis)));
                timeText.setText("" + (strTime + dayMillis));
                dateStr = dateText.getText().toString().trim();
                CPPPPIPCChannelManagement.getInstance().getDoorBellLogs(deviceUid, getStartTime(), getEndTime(), deviceInfo.isStreamReady());
                loadLogs();
            }
            break;


            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MediaItem log = (MediaItem) parent.getItemAtPosition(position);
        if (deviceInfo != null && log != null) {
            // Only types that AlarmMessages counts as snapshots open the picture; the flag is true
            // when isDoorbell is set or getSasMode() returns 1. Other events do nothing on tap.
            if (AlarmMessages.isSnapshotCode((deviceInfo.isDoorbell || deviceInfo.getSasMode() == 1), log.getType())) {
                Intent intent = new Intent(DoorBellLogActivity.this, DoorBellPictureActivity.class);
                intent.putExtra("mDoorBellLog", log);
                intent.putExtra("mDeviceInfo", deviceInfo);
                startActivity(intent);
            }

        }

    }

}
