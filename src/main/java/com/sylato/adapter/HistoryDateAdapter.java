/*
 * Lists one row per date key of a map of media items, with the greatest key first, and nests a
 * HistoryEventAdapter in each row to show that key's items. setDateMap copies the map and derives
 * the display order from its sorted keys. getView reads the first item under a key for the day and
 * month labels, then hands the whole list, plus the device set by setDeviceInfo, to a fresh nested
 * adapter.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class HistoryDateAdapter extends BaseAdapter
{
    /**
     * Owned copy of the map given to setDateMap; dates holds its keys in the order the rows are
     * shown.
     */
    private TreeMap<String, ArrayList<MediaItem>> dateMap;
    private List<String> dates;
    private Context context;
    private DeviceInfo deviceInfo;

    /**
     * Both month tables are indexed by month minus one, so MediaItem.month must be 1 to 12.
     */
    private String[] monthsCn = {"一月", "二月", "三月", "四月", "五月", "六月", "七月", "八月", "九月", "十月", "十一月", "十二月"};
    private String[] monthsEn = {"Jan. ", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug." , "Sep.", "Oct.", "Nov.", "Dec."};

    public HistoryDateAdapter(Context context)
    {
        this.context = context;
        dateMap = new TreeMap<String, ArrayList<MediaItem>>();
        dates = new ArrayList<String>();
    }

    public void setDeviceInfo(DeviceInfo deviceInfo){
        this.deviceInfo = deviceInfo;
    }

    public void setDateMap(TreeMap<String, ArrayList<MediaItem>> map)
    {
        dateMap.clear();
        dates.clear();
        dateMap.putAll(map);
        Set<String> set = dateMap.keySet();
        dates.addAll(set);
        // TreeMap keys come out in ascending natural order, so reversing puts the greatest key
        // first. For example, keys b, a, c arrive as a, b, c and are shown as c, b, a.
        Collections.reverse(dates);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return dates.size();
    }

    @Override
    public Object getItem(int position)
    {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DateViewHolder holder;
        if(convertView == null)
        {
            holder = new DateViewHolder();
            convertView = View.inflate(context, R.layout.item_keeperplus_log_history, null);
            holder.dayText = (TextView) convertView.findViewById(R.id.date_day_tv);
            holder.monthText = (TextView) convertView.findViewById(R.id.date_month_tv);
            holder.eventList = (ListView) convertView.findViewById(R.id.msg_lv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (DateViewHolder) convertView.getTag();
        }

        String dateKey  = dates.get(position);
        List<MediaItem> items = dateMap.get(dateKey);
        // A missing or empty list sets nothing, so a recycled row keeps the labels and nested list
        // an earlier bind gave it.
        if(items != null && items.size() > 0)
        {
            MediaItem mediaItem = items.get(0);
            holder.dayText.setText(mediaItem.dayText);
            if (UbiaApplication.isChinese()){
                // Month 3 reads index 2, the third name. A month of 0 or above 12 would throw
                // ArrayIndexOutOfBoundsException.
                holder.monthText.setText(monthsCn[mediaItem.month - 1]);
            }else{
                holder.monthText.setText(monthsEn[mediaItem.month - 1]);
            }
            // A new nested adapter is built on every bind. The device is set before the events, so
            // the nested rows already have it when the refresh from setEvents draws them.
            HistoryEventAdapter adapter = new HistoryEventAdapter(context);
            holder.eventList.setAdapter(adapter);
            adapter.setDeviceInfo(deviceInfo);
            adapter.setEvents(items);//items:媒体文件列表
        }

        AppLog.logDebugSimple("KeeperplusLogHistoryDateAdapter  mDeviceInfo:");
        return convertView;
    }

    class DateViewHolder
    {
        TextView dayText;
        TextView monthText;
        ListView eventList;
    }
}
