/*
 * Shows one device's doorbell log entries in a list, ordered from the highest key down. setLogs
 * replaces the content from a map keyed by integers. getView shows each entry's type name and its
 * time of day formatted with timezone text built from the device, and shows a view-picture label
 * unless the entry's type excludes it.
 */
package com.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.LogUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DoorbellLogAdapter extends BaseAdapter {

    private Context context;
    /**
     * Supplies the timezone text used when formatting every row's time.
     */
    private DeviceInfo device;
    private List<MediaItem> displayLogs = new ArrayList<>();
    /**
     * Kept sorted by key and used only to produce the ordered list below; it is cleared on each
     * setLogs.
     */
    private TreeMap<Integer, MediaItem> logMap = new TreeMap<>();

    public DoorbellLogAdapter(Context context, DeviceInfo device) {
        this.context = context;
        this.device = device;
    }

    /**
     * Replaces rather than merges, since both collections are cleared first. Keys are walked in
     * descending order: keys {3, 10, 7} give rows for 10, 7, 3. An empty map leaves an empty list.
     * Each key is also written to the debug log.
     */
    public void setLogs(Map<Integer, MediaItem> map) {
        displayLogs.clear();
        logMap.clear();
        logMap.putAll(map);
        for (int i : logMap.descendingMap().keySet()) {
            LogUtil.logDebugSimple("门铃日志：" + i);
            displayLogs.add(logMap.get(i));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return displayLogs.size();
    }

    @Override
    public Object getItem(int i) {
        return displayLogs.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup p) {
        DoorbellLogViewHolder doorbellLogViewHolder = null;
        View view = v;
        // A new row caches its views in a holder stored as the tag; a recycled row reads them
        // back. seeImgTv visibility is set in both branches so a recycled row does not keep the
        // previous entry's state.
        if (view == null) {
            doorbellLogViewHolder = new DoorbellLogViewHolder();
            view = View.inflate(context, R.layout.item_doorbell_log, null);
            doorbellLogViewHolder.typeTv = (TextView) view.findViewById(R.id.doorbell_log_type_tv);
            doorbellLogViewHolder.timeTv = (TextView) view.findViewById(R.id.doorbell_log_time_tv);
            doorbellLogViewHolder.seeImgTv = (TextView) view.findViewById(R.id.doorbell_see_img_tv);
            view.setTag(doorbellLogViewHolder);
        } else {
            doorbellLogViewHolder = (DoorbellLogViewHolder) view.getTag();
        }
        MediaItem doorbellLog = displayLogs.get(i);
        // type 51 has no picture to show
        if (doorbellLog.getType() == 51) {
            doorbellLogViewHolder.seeImgTv.setVisibility(View.GONE);
        } else {
            doorbellLogViewHolder.seeImgTv.setVisibility(View.VISIBLE);
        }
        doorbellLogViewHolder.typeTv.setText("" + doorbellLog.getTypeName(context));
        // The entry's time in seconds is formatted with timezone text built from the device, not
        // with only the phone's default zone.
        doorbellLogViewHolder.timeTv.setText("" + DateTimeUtil.formatTimeOfDayInZone(doorbellLog.getTimeSeconds(), DeviceFeatureFlags.buildTimezoneText(device)));
        return view;
    }

    class DoorbellLogViewHolder {
        TextView timeTv;
        TextView typeTv;
        TextView seeImgTv;
    }
}
