/*
 * Screen for editing when one fingerprint-lock user is allowed to unlock, as a weekday mask and a
 * daily minute range held in the FingerLockBean passed in. Tapping either row opens a full-screen
 * popup whose list shows either the seven weekdays or the two time choices, plus four hour/minute
 * wheels for a custom range. Confirming writes the new values into the bean and sends it with
 * editFingerLockUser, first keeping the old values. The dispatcher's onRecordStart result then
 * reaches the handler, which refreshes the row on success or restores the kept values on failure.
 * Leaving returns the bean's current values with result code 112.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.adapter.WeekRepeatAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceConfig;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.FingerLockBean;
import com.sylato.manager.ControlDispatcher;
import com.sylato.manager.callback.RecordCallback;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.DatePiView;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class SmartLockSelectFingerLockAgingTimeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * One adapter serves every popup; showRepeatPopup swaps its item list between the weekday
     * entries and the two time choices.
     */
    private WeekRepeatAdapter adapter;
    private RelativeLayout rl_repeat, rl_time;
    private TextView tv_repeat, tv_time, tv_Title;
    private LinearLayout ll_timepick;
    private ListView lv_repeatTime;
    private DeviceInfo mDeviceInfo;
    private StringBuilder tvRepeat;
    private StringBuilder tvSunday;
    private StringBuilder everydayString;
    /**
     * Seven weekday entries from the week string array, in array order; their enabled flags mirror
     * the bits of weekDays.
     */
    private List<DeviceConfig> listData;
    /**
     * Two time choices: index 0 is the R.string.QuanTianHou option (0 to 1440 minutes) and index 1
     * is R.string.ZiDingYi (custom range).
     */
    private List<DeviceConfig> data;
    /**
     * True while the weekday popup is in use; it decides which list onItemClick toggles and which
     * field the handler updates or restores.
     */
    private boolean isAgainst = false;
    private boolean isTime = false;
    /**
     * True when the custom-range choice is selected, so confirming walks through the wheels
     * instead of setting the full day.
     */
    private boolean isPick = false;
    private List<String> listHour;
    private List<String> listMin;
    /**
     * Current wheel selections as two-digit strings such as "08"; confirm turns them into minutes.
     */
    private String startHour, startMin, endHour, endMin;
    /**
     * Mask built by saveRepeat: bit 0 is the last weekday entry, bits 1 to 6 are entries 0 to 5.
     */
    private int bWeek;
    /**
     * Values from before the last send, put back into the bean if the device reports failure.
     */
    private int savedWeek, savedStart, savedEnd;
    private FingerLockBean mFingerLockBean;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras must be present; getExtras() or the casts fail otherwise. initData must run
        // before initViews, which reads tvRepeat, startTime and the bean's range.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_lock_aging_time);
        mDeviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("mDeviceInfo");
        mFingerLockBean = (FingerLockBean) getIntent().getExtras().getSerializable("FingerLockBean");
        CPPPPIPCChannelManagement.getInstance().setSleepTime(mDeviceInfo.deviceUid,200);
        initData();
        initViews();
    }

    private String[] mWeekStrings = new String[7];
    public void initData() {
        data = new ArrayList<DeviceConfig>();
        listData = new ArrayList<DeviceConfig>();
        listHour = new ArrayList<String>();
        listMin = new ArrayList<String>();
        endTime = "00:00";
        startTime = "00:00";
        tvRepeat = new StringBuilder();
        tvSunday = new StringBuilder();
        everydayString = new StringBuilder();

        // The loop below and refreshRepeatTextview rely on this array having seven entries, as
        // index 6 is read directly.
        mWeekStrings = getResources().getStringArray(R.array.week_zhou_time);
        for (int i = 0; i < mWeekStrings.length; i++) {
            DeviceConfig data = new DeviceConfig();
            data.text = mWeekStrings[i];
            listData.add(data);
        }
        // Runs once listData is filled so the weekday flags and repeat text match the bean before
        // any view exists.
        refreshRepeatTextview();
        DeviceConfig data1 = new DeviceConfig();
        data1.text = getResources().getString(R.string.QuanTianHou);
        DeviceConfig data2 = new DeviceConfig();
        data2.text = getResources().getString(R.string.ZiDingYi);
        // A range of exactly 0 to 1440 minutes counts as the full day; any other range selects the
        // custom choice.
        if (mFingerLockBean.startTimeMin == 0 && mFingerLockBean.endTimeMin == 1440) {
            data1.enabled = true;
            isPick = false;
        } else {
            data2.enabled = true;
            isPick = true;
        }
        data.add(data1);
        data.add(data2);
        // Fills "00" to "23" and "00" to "59", so each entry's index equals its numeric value,
        // which lets setSelected take the parsed number directly.
        for (int i = 0; i < 60; i++) {
            if (i < 24) {
                listHour.add(i < 10 ? "0" + i : "" + i);
            }
            listMin.add(i < 10 ? "0" + i : "" + i);
        }
    }

    /**
     * Range as "HH:mm" text; it seeds the wheels and the range checks split it at ":", so it must
     * always contain one. Both default to "00:00" for a full-day bean.
     */
    private String startTime, endTime;

    public void initViews() {
        // 初始化部分控件
        findViewById(R.id.title_line).setVisibility(View.GONE);
        back = (ImageView) findViewById(R.id.back);
        back.setImageResource(R.drawable.selector_back_img);
        back.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.XuanZeShiXiaoShiJian));
        findViewById(R.id.left_ll).setOnClickListener(this);

        rl_repeat = (RelativeLayout) findViewById(R.id.repeat_rl);
        rl_time = (RelativeLayout) findViewById(R.id.time_rl);
        tv_repeat = (TextView) findViewById(R.id.repeat_tv);
        tv_repeat.setText(tvRepeat);
        tv_time = (TextView) findViewById(R.id.time_tv);
        rl_repeat.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        adapter = new WeekRepeatAdapter(this);
        // Full day shows the fixed label; otherwise minutes are multiplied by 60 before
        // formatting, e.g. 510 and 1080 give a range label for 08:30 to 18:00.
        if (mFingerLockBean.startTimeMin == 0 && mFingerLockBean.endTimeMin == 1440){
            tv_time.setText(R.string.QuanTianHou);
        }else{
            startTime = DateTimeUtil.formatDurationHm(mFingerLockBean.startTimeMin*60);
            endTime = DateTimeUtil.formatDurationHm(mFingerLockBean.endTimeMin*60);
            tv_time.setText(startTime + "-" + endTime);
        }
    }

    /**
     * Rebuilds the enabled flags and repeat text from weekDays. Bit i (for i from 1) maps to entry
     * i-1 and bit 0 to entry 6, whose text goes last. For example, weekDays 3 enables entries 0
     * and 6 and gives entry 0's text, a space, then entry 6's text.
     */
    public void refreshRepeatTextview() {
        tvRepeat.delete(0, tvRepeat.length());
        tvSunday.delete(0, tvSunday.length());
        // An all-days mask skips the loop and uses the combined R.string.ZhouYi/Zhi/ZhouRi text
        // that isWeek has just prepared.
        if (isWeek(mFingerLockBean.weekDays) == false) {
            for (int i = 0; i <= 6; i++) {
                int c = (mFingerLockBean.weekDays >> i) & 1;
                if (i == 0) {
                    DeviceConfig data = listData.get(6);
                    data.enabled = false;
                    if (c == 1) {
                        data.enabled = true;
                        tvSunday.append(data.text);
                    }
                } else {
                    DeviceConfig data = listData.get(i - 1);
                    data.enabled = false;
                    if (c == 1) {
                        data.enabled = true;
                        tvRepeat.append(data.text + " ");
                    }
                }
            }
            tvRepeat.append(tvSunday);
        } else {
            tvRepeat.append(everydayString);
        }
    }

    /**
     * Enables entries with index in start..end inclusive and disables all others.
     */
    public void setWeekRange(int start, int end) {
        for (int i = 0; i < listData.size(); i++) {
            if (i >= start && i <= end)
                listData.get(i).enabled = true;
            else
                listData.get(i).enabled = false;
        }
    }

    /**
     * Treats -1 and 127 (all seven bits) as every day: it enables all entries and prepares the
     * combined label. This side effect happens even when only a check is wanted.
     */
    public boolean isWeek(int week) {
        if (week == -1 || week == 127) {
            setWeekRange(0, 6);
            everydayString.delete(0, everydayString.length());
            everydayString.append(getResources().getString(R.string.ZhouYi) + getResources().getString(R.string.Zhi) + getResources().getString(R.string.ZhouRi));
            return true;
        }
        return false;
    }

    /**
     * Inverse of the mapping in refreshRepeatTextview: entries 0 to 5 set bits 1 to 6 and entry 6
     * sets bit 0. For example, entries 0 and 6 enabled give 2 | 1 = 3.
     */
    public void saveRepeat() {
        everydayString.delete(0, everydayString.length());
        bWeek = 0;
        for (int i = 0; i < listData.size(); i++) {
            DeviceConfig data = listData.get(i);
            if (data.enabled) {
                everydayString.append(data.text + " ");
                switch (i) {
                    case 0:
                        bWeek |= 2;
                        break;
                    case 1:
                        bWeek |= 4;
                        break;
                    case 2:
                        bWeek |= 8;
                        break;
                    case 3:
                        bWeek |= 16;
                        break;
                    case 4:
                        bWeek |= 32;
                        break;
                    case 5:
                        bWeek |= 64;
                        break;
                    case 6:
                        bWeek |= 1;
                        break;

                    default:
                        break;
                }
            }
        }
        // For a full mask this replaces the space-joined list with the combined label shown later
        // by the handler.
        isWeek(bWeek);
        // The old mask is kept before overwriting so the failure branch of the handler can restore
        // it.
        savedWeek = mFingerLockBean.weekDays;
        mFingerLockBean.weekDays = (byte) bWeek;
        mFingerLockBean.updateWeek(bWeek);
        CPPPPIPCChannelManagement.getInstance().editFingerLockUser(mDeviceInfo.deviceUid, mFingerLockBean);
    }

    /**
     * Registered on every resume so the dispatcher's onRecordStart result after editFingerLockUser
     * is routed to the handler as 1113 (success) or 1114 (failure); the other callbacks are
     * ignored here.
     */
    public void registerCallback() {
        ControlDispatcher.getInstance().setListener(new RecordCallback() {
            @Override
            public void onRecordStart(boolean result) {
                if (result) {
                    handler.sendEmptyMessage(1113);
                } else {
                    handler.sendEmptyMessage(1114);
                }
            }

            @Override
            public void onRecordPause(boolean result) {

            }

            @Override
            public void onRecordStop(boolean result) {

            }

            @Override
            public void onRecordProgress(boolean result, int progress) {

            }

            @Override
            public void onFingerLock(boolean result, FingerLockBean fingerLockBean) {

            }
        });
    }

    /**
     * Created on the main thread, so the callback's messages are handled where the views can be
     * touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1113:
                    // Success: the weekday popup copies everydayString (set by saveRepeat) into
                    // the row; in time mode only the custom range refreshes tv_time, because the
                    // full-day branch already set its label on confirm.
                    if (isAgainst) {
                        tvRepeat.delete(0, tvRepeat.length());
                        tvRepeat.append(everydayString);
                        tv_repeat.setText(everydayString);
                    } else if (isPick) {
                        tv_time.setText(startTime + "-" + endTime);
                    }
                    ToastDialogUtil.showToastWithDuration(SmartLockSelectFingerLockAgingTimeActivity.this, R.string.XiuGaiChengGong, Toast.LENGTH_SHORT);
                    break;
                case 1114:
                    // Failure: restores the field the last popup changed and, for the range,
                    // reselects the matching time choice. tv_time is not reset here.
                    if (isAgainst) {
                        mFingerLockBean.weekDays = (byte) savedWeek;
                        mFingerLockBean.updateWeek(savedWeek);
                    } else {
                        mFingerLockBean.startTimeMin = savedStart;
                        mFingerLockBean.endTimeMin = savedEnd;
                        mFingerLockBean.setTimeRange(savedStart, savedEnd);
                        isPick = !(savedStart == 0 && savedEnd == 1440);
                        data.get(0).enabled = !isPick;
                        data.get(1).enabled = isPick;
                    }
                    ToastDialogUtil.showToastWithDuration(SmartLockSelectFingerLockAgingTimeActivity.this, R.string.XiuGaiShiBai, Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        registerCallback();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.repeat_rl:
                // isTime is read by the popup's buttons; isAgainst selects the list onItemClick
                // edits.
                isAgainst = true;
                isTime = false;
                // Resyncs the weekday flags with the bean, discarding toggles from a popup that
                // was closed without confirming.
                refreshRepeatTextview();
                showRepeatPopup(true);
                break;
            case R.id.time_rl:
                isAgainst = false;
                isTime = true;
                showRepeatPopup(false);
                break;
            case R.id.left_ll:
                Intent intent1 = new Intent();
                // The back row and the back key both return the bean's current values, which
                // already include any change not yet rolled back.
                intent1.putExtra("bWeek",mFingerLockBean.weekDays);
                intent1.putExtra("startTime",mFingerLockBean.startTimeMin);
                intent1.putExtra("endTime",mFingerLockBean.endTimeMin);
                this.setResult(112, intent1);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("bWeek",mFingerLockBean.weekDays);
            intent.putExtra("startTime",mFingerLockBean.startTimeMin);
            intent.putExtra("endTime",mFingerLockBean.endTimeMin);
            this.setResult(112,intent);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    private int parseNumber(String str) {
        // Expects numeric text such as "08" (gives 8); anything else throws NumberFormatException.
        return Integer.valueOf(str);
    }

    private PopupWindow popupWindow;

    /**
     * Builds a new popup every call; isRepeat chooses the weekday list or the two time choices,
     * and the wheels are set up in both cases.
     */
    public void showRepeatPopup(final boolean isRepeat) {
        View convertView = LayoutInflater.from(this).inflate(R.layout.dialog_smart_lock_repeat_time, null);
        popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setContentView(convertView);
        popupWindow.setOutsideTouchable(true);
        convertView.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // In custom-time mode with the wheels showing, close steps back to the choice list
                // instead of dismissing.
                if (isTime) {
                    if (isPick && ll_timepick.getVisibility() == View.VISIBLE) {
                        tv_Title.setText(R.string.QingXuanZeShiJian);
                        lv_repeatTime.setVisibility(View.VISIBLE);
                        ll_timepick.setVisibility(View.GONE);
                    } else {
                        popupWindow.dismiss();
                    }
                } else {
                    popupWindow.dismiss();
                }
            }
        });
        convertView.findViewById(R.id.comfirm_tv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Weekday mode saves and sends at once and resets the popup to its list view.
                if (isRepeat) {
                    saveRepeat();
                    lv_repeatTime.setVisibility(View.VISIBLE);
                    ll_timepick.setVisibility(View.GONE);
                    popupWindow.dismiss();
                } else if (isTime) {
                    if (isPick) {
                        int start, end;
                        // The first confirm on the custom choice only swaps the list for the
                        // wheels; the second confirm sends.
                        if (ll_timepick.getVisibility() == View.GONE) {
                            tv_Title.setText(R.string.ZiDingYiShiJian);
                            lv_repeatTime.setVisibility(View.GONE);
                            ll_timepick.setVisibility(View.VISIBLE);
                        } else {
                            // Minutes from midnight, e.g. 08:30 gives 8*60+30 = 510.
                            start = parseNumber(startHour) * 60 + parseNumber(startMin);
                            end = parseNumber(endHour) * 60 + parseNumber(endMin);
                            // Old range is kept before overwriting so the failure branch can
                            // restore it.
                            savedStart = mFingerLockBean.startTimeMin;
                            savedEnd = mFingerLockBean.endTimeMin;
                            mFingerLockBean.startTimeMin = start;
                            mFingerLockBean.endTimeMin = end;
                            mFingerLockBean.setTimeRange(start,end);
                            CPPPPIPCChannelManagement.getInstance().editFingerLockUser(mDeviceInfo.deviceUid, mFingerLockBean);
                            popupWindow.dismiss();
                        }
                    } else {
                        // Full-day choice sets 0 to 1440 and updates the label before the device
                        // replies; a failure message restores the bean but not this label.
                        tv_time.setText(R.string.QuanTianHou);
                        savedStart = mFingerLockBean.startTimeMin;
                        savedEnd = mFingerLockBean.endTimeMin;
                        mFingerLockBean.startTimeMin = 0;
                        mFingerLockBean.endTimeMin = 1440;
                        mFingerLockBean.setTimeRange(mFingerLockBean.startTimeMin, mFingerLockBean.endTimeMin);
                        CPPPPIPCChannelManagement.getInstance().editFingerLockUser(mDeviceInfo.deviceUid, mFingerLockBean);
                        popupWindow.dismiss();
                    }
                }
            }
        });

        ll_timepick = (LinearLayout) convertView.findViewById(R.id.timepick_ll);
        lv_repeatTime = (ListView) convertView.findViewById(R.id.repeat_time_lv);
        lv_repeatTime.setAdapter(adapter);
        lv_repeatTime.setOnItemClickListener(this);
        tv_Title = (TextView) convertView.findViewById(R.id.title_tv);
        if (isRepeat) {
            tv_Title.setText(R.string.ChongFu);
        } else if (isTime) {
            tv_Title.setText(R.string.QingXuanZeShiJian);
        }
        DatePiView start_houp = (DatePiView) convertView.findViewById(R.id.start_hours_pv);
        start_houp.setmTextSize(50);
        DatePiView start_minp = (DatePiView) convertView.findViewById(R.id.start_min_pv);
        start_minp.setmTextSize(50);
        DatePiView end_houp = (DatePiView) convertView.findViewById(R.id.end_hours_pv);
        end_houp.setmTextSize(50);
        DatePiView end_minp = (DatePiView) convertView.findViewById(R.id.end_min_pv);
        end_minp.setmTextSize(50);

        start_houp.setData(listHour);
        start_minp.setData(listMin);
        end_houp.setData(listHour);
        end_minp.setData(listMin);
        // Wheels start at the current startTime/endTime, not at the bean's minutes.
        startHour = startTime.substring(0, startTime.indexOf(":"));
        startMin = startTime.substring(startTime.indexOf(":") + 1);
        endHour = endTime.substring(0, endTime.indexOf(":"));
        endMin = endTime.substring(endTime.indexOf(":") + 1);
        start_houp.setSelected(Integer.parseInt(startHour));
        start_minp.setSelected(Integer.parseInt(startMin));
        end_houp.setSelected(Integer.parseInt(endHour));
        end_minp.setSelected(Integer.parseInt(endMin));
        // Each listener checks the candidate range in seconds (hours*3600 + minutes*60) and
        // rejects an end earlier than the start; equal times pass. For example, choosing start
        // hour 09 while end is 08:00 compares 28800 < 32400, shows the toast and leaves startTime
        // and startHour unchanged.
        start_houp.setOnSelectListener(new DatePiView.OnSelectListener() {

            @Override
            public void onSelect(String item) {
                if (parseNumber(endTime.substring(0, endTime.indexOf(":"))) * 3600
                        + parseNumber(endTime.substring(endTime.indexOf(":")+1 )) * 60<parseNumber(item) * 3600
                        + parseNumber(startTime.substring(startTime.indexOf(":")+1 )) * 60){
                    ToastDialogUtil.showToast(SmartLockSelectFingerLockAgingTimeActivity.this,R.string.JieShuShiJianBuNengXYKSSJ);
                }else{
                    startTime = item + ":" + startTime.substring(startTime.indexOf(":")+1);
                    startHour = item;
                }
            }
        });
        end_houp.setOnSelectListener(new DatePiView.OnSelectListener() {

            @Override
            public void onSelect(String item) {
                if (parseNumber(item) * 3600
                        + parseNumber(endTime.substring(endTime.indexOf(":")+1 )) * 60<parseNumber(startTime.substring(0, startTime.indexOf(":"))) * 3600
                        + parseNumber(startTime.substring(startTime.indexOf(":")+1 )) * 60){
                    ToastDialogUtil.showToast(SmartLockSelectFingerLockAgingTimeActivity.this,R.string.JieShuShiJianBuNengXYKSSJ);
                }else{
                    endTime = item + ":" + endTime.substring(endTime.indexOf(":")+1);
                    endHour = item;
                }
            }
        });
        start_minp.setOnSelectListener(new DatePiView.OnSelectListener() {

            @Override
            public void onSelect(String item) {
                if (parseNumber(endTime.substring(0, endTime.indexOf(":"))) * 3600
                        + parseNumber(endTime.substring(endTime.indexOf(":")+1 )) * 60<parseNumber(startTime.substring(0, startTime.indexOf(":"))) * 3600
                        + parseNumber(item) * 60){
                    ToastDialogUtil.showToast(SmartLockSelectFingerLockAgingTimeActivity.this,R.string.JieShuShiJianBuNengXYKSSJ);
                }else{
                    startTime = startTime.substring(0, startTime.indexOf(":")) + ":" + item;
                    startMin = item;
                }
            }
        });
        end_minp.setOnSelectListener(new DatePiView.OnSelectListener() {

            @Override
            public void onSelect(String item) {
                if (parseNumber(endTime.substring(0, endTime.indexOf(":"))) * 3600
                        + parseNumber(item) * 60<parseNumber(startTime.substring(0, startTime.indexOf(":"))) * 3600
                        + parseNumber(startTime.substring(startTime.indexOf(":")+1)) * 60){
                    ToastDialogUtil.showToast(SmartLockSelectFingerLockAgingTimeActivity.this,R.string.JieShuShiJianBuNengXYKSSJ);
                }else{
                    endTime = endTime.substring(0, endTime.indexOf(":")) + ":" + item;
                    endMin = item;
                }
            }
        });

        // The list content is chosen here, after the shared adapter was attached above.
        if (isRepeat) {
            adapter.setItems(listData);
        } else {
            adapter.setItems(data);
        }

        // Anchored on the activity's root layout, centred, covering the screen.
        popupWindow.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Weekday entries toggle freely. A time choice turned on turns the other off and sets
        // isPick; turning one off leaves the other and isPick as they were.
        if (isAgainst) {
            DeviceConfig item = listData.get(position);
            item.enabled = !item.enabled;
        } else {
            DeviceConfig item = data.get(position);
            item.enabled = !item.enabled;
            if (item.enabled) {
                if (getResources().getString(R.string.ZiDingYi).equals(item.text)) {
                    data.get(0).enabled = false;
                    isPick = true;
                } else {
                    data.get(1).enabled = false;
                    isPick = false;
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
}
