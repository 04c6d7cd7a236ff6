/*
 * Shows one device's stored log entries, read from the local database, and acts as a tab bar for
 * two other history screens. onCreate looks up the device by the "uid" extra, sizes the tab
 * underlines to their labels, loads up to 300 rows into logRecords and toggles the empty view. The
 * message tab reloads from the database, while the event and cloud tabs start other activities for
 * the same device. seenRecords holds the last content seen for each createtime-plus-did key, so
 * repeated rows are skipped across loads as well as within one.
 */
package com.sylato;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.adapter.LoginLogAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmLogBean;
import com.sylato.bean.DeviceInfo;
import com.sylato.database.DatabaseHelper;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.VelbevoDoorBellOSSInfoActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllKindsOfLogActivity extends BaseActivity implements
        OnClickListener {
    // 导航标签
    private RelativeLayout messageTab;
    private View messageTabLine;
    private TextView messageTabText;
    private RelativeLayout eventTab;
    private View eventTabLine;
    private TextView eventTabText;
    private RelativeLayout cloudTab;
    private View cloudTabLine;
    private TextView cloudTabText;

    //设备uid
    private String deviceUid;
    // 设备
    private DeviceInfo deviceInfo;
    private ListView logListView;
    private LoginLogAdapter logAdapter;
    private FrameLayout emptyLayout;
    /**
     * Rows shown by the adapter; it is only appended to, never cleared before a reload.
     */
    private List<AlarmLogBean> logRecords = new ArrayList<AlarmLogBean>();
    /**
     * Maps createtime + did to the last content added under that key; used in loadLogs to skip a
     * row whose content repeats the stored value.
     */
    private HashMap<String, String> seenRecords = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_kinds_of_log);
        deviceUid = getIntent().getStringExtra("uid");
        deviceInfo = DeviceListFragment.getDeviceByUid(deviceUid);
        initViews();
        // Loading must follow initViews because it hands the rows to logAdapter, and the empty
        // state is then set from the loaded list.
        loadLogs();
        updateEmptyState(logRecords);
    }

    public void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setImageResource(R.drawable.selector_back_img);
        backBtn.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText("" + getString(R.string.RiZhi));
        findViewById(R.id.left_ll).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_line).setVisibility(View.GONE);

        //空布局
        emptyLayout = (FrameLayout) findViewById(R.id.event_playback_empty_fl);
        // 标题
        messageTab = (RelativeLayout) findViewById(R.id.xiaoxi_jilu_rel);
        eventTab = (RelativeLayout) findViewById(R.id.shijian_jilu_rel);
        cloudTab = (RelativeLayout) findViewById(R.id.yun_xiaoxi_rel);
        messageTabLine = findViewById(R.id.xiaoxi_jilu_line);
        eventTabLine = findViewById(R.id.shijian_jilu_line);
        cloudTabLine = findViewById(R.id.yun_xiaoxi_line);
        messageTabText = (TextView) findViewById(R.id.xiaoxi_jilu_tv);
        eventTabText = (TextView) findViewById(R.id.shijian_jilu_tv);
        cloudTabText = (TextView) findViewById(R.id.yun_xiaoxi_tv);
        messageTab.setOnClickListener(this);
        eventTab.setOnClickListener(this);
        cloudTab.setOnClickListener(this);

        // The cloud tab is shown only for a found device whose isStreamReady() is true.
        if (deviceInfo != null && deviceInfo.isStreamReady()) {
            cloudTab.setVisibility(View.VISIBLE);
        } else {
            cloudTab.setVisibility(View.GONE);
        }
        // 获取文体长度设置row宽度
        TextPaint textPaint = messageTabText.getPaint();
        float textLength = Layout.getDesiredWidth(messageTabText.getText()
                .toString(), 0, messageTabText.getText().length(), textPaint);
        // Each underline is the label's drawn width plus 20 px. Example: a label measured at 80.6
        // px gives (int) 80.6 + 20 = 100 px.
        messageTabLine.getLayoutParams().width = (int) textLength + 20 + 0;
        TextPaint textPaint2 = eventTabText.getPaint();
        float textLength2 = Layout.getDesiredWidth(eventTabText.getText()
                .toString(), 0, eventTabText.getText().length(), textPaint2);
        eventTabLine.getLayoutParams().width = (int) textLength2 + 20 + 0;
        TextPaint textPaint3 = cloudTabText.getPaint();
        float textLength3 = Layout.getDesiredWidth(cloudTabText.getText()
                .toString(), 0, cloudTabText.getText().length(), textPaint3);
        cloudTabLine.getLayoutParams().width = (int) textLength3 + 20 + 0;
        // Only the message underline stays visible at start, matching the list loaded in onCreate.
        eventTabLine.setVisibility(View.GONE);
        cloudTabLine.setVisibility(View.GONE);

        logListView = (ListView) findViewById(R.id.push_management_msg_lv);
        logAdapter = new LoginLogAdapter(this);
        logListView.setAdapter(logAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both collections are cleared and set to null here, so loadLogs and updateEmptyState must
        // not run after this.
        seenRecords.clear();
        logRecords.clear();
        seenRecords = null;
        logRecords = null;
    }

    private void updateEmptyState(List<AlarmLogBean> logRecords) {
        // With no rows the list is hidden and the empty layout shown; otherwise the reverse.
        if (logRecords.size() == 0) {
            logListView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            logListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the device's rows in cursor order, counts every row read, and appends the new ones to
     * logRecords before handing that list to the adapter. When the cursor is null nothing is read,
     * and the current list is still passed on.
     */
    private void loadLogs() {
        DatabaseHelper helper = DatabaseHelper.getInstance(UbiaApplication
                .getInstance().getApplicationContext());
        Cursor cursor = helper.queryLogs(deviceUid);
        if (cursor != null) {
            int num = 0;
            while (cursor.moveToNext()) {
                num++;
                // 最多显示 300 条记录
                if (num > 300) {
                    cursor.getString(cursor
                            .getColumnIndex("createtime"));
                    cursor.getString(cursor
                            .getColumnIndex("content"));
                    continue;
                }
                String createTime = cursor.getString(cursor
                        .getColumnIndex("createtime"));
                String content = cursor.getString(cursor
                        .getColumnIndex("content"));
                String did = cursor.getString(cursor
                        .getColumnIndex("did"));

                AlarmLogBean logBean = new AlarmLogBean();
                logBean.setContent(content);
                logBean.setCreateTime(createTime);
                // A row is added when its key is new or its content differs from the content
                // stored last for that key. Example for one key: contents A, A, B, A give A added,
                // A skipped, B added, A added again, because the map holds B by then.
                if (seenRecords.get(createTime + "" + did) == null
                        || !content.equals(seenRecords.get(createTime + "" + did))) {
                    seenRecords.put(createTime + "" + did, content);
                    logRecords.add(logBean);
                }
            }
            // The cursor and the helper are closed only when a cursor was returned.
            cursor.close();
            helper.close();
        }
        logAdapter.setItems(logRecords);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            //消息记录
            case R.id.xiaoxi_jilu_rel:
                eventTabLine.setVisibility(View.GONE);
                messageTabLine.setVisibility(View.VISIBLE);
                cloudTabLine.setVisibility(View.GONE);

                // A repeat load keeps the earlier rows and appends only rows that pass the
                // seenRecords check against the contents stored by earlier loads.
                loadLogs();
                updateEmptyState(logRecords);
                break;
            //事件记录
            case R.id.shijian_jilu_rel:
                {
                    Bundle bundle = new Bundle();
                    // With no device found the tap opens nothing, and the underlines stay as they
                    // were.
                    if (deviceInfo != null) {
                        bundle.putString("uid", deviceInfo.deviceUid);
                        bundle.putString("dev_uid", deviceInfo.deviceUid);
                        bundle.putString("dev_uuid", deviceInfo.user);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        // setFlags replaces any flags, so the history screen opens with no
                        // animation as its only flag.
                        intent.setFlags(Intent
                                .FLAG_ACTIVITY_NO_ANIMATION);
                        intent.setClass(AllKindsOfLogActivity.this,
                                KannskyDoorbellHistoryEventActivity.class);

                        startActivity(intent);
                    }
                }
                break;
            //云消息记录
            case R.id.yun_xiaoxi_rel:
                {
                    Bundle bundle = new Bundle();
                    if (deviceInfo != null) {
                        bundle.putString("uid", deviceInfo.deviceUid);
                        bundle.putString("dev_uid", deviceInfo.deviceUid);
                        bundle.putString("dev_uuid", deviceInfo.user);
                        Intent intent = new Intent();
                        intent.putExtras(bundle);
                        intent.setFlags(Intent
                                .FLAG_ACTIVITY_NO_ANIMATION);
                        intent.setClass(AllKindsOfLogActivity.this,
                                VelbevoDoorBellOSSInfoActivity.class);

                        startActivity(intent);
                    }
                }
                break;

            default:
                break;

        }

    }


}
