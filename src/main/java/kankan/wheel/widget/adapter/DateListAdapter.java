/*
 * Builds one list row per day from a map of records keyed by date. Each row shows a day label
 * (today, yesterday or a weekday name), a month-and-day label, and a nested GridView of that day's
 * records served by a fresh PhotoGridAdapter. Keys are "yyyy-MM-dd" strings, so the TreeMap's
 * string order is also date order, oldest first, and row N is the Nth key. The Handler and
 * DeviceInfo are only handed on to the grid adapters, which use them when a cell is tapped.
 */
package kankan.wheel.widget.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.RecordItem;
import com.sylato.util.DateUtil;
import com.velbevo.ysee.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TreeMap;

/**
 * 按日期分组的照片 ListView
 */

public class DateListAdapter extends BaseAdapter {
    private Context context;

    private DeviceInfo device;

    private Handler handler;

    /**
     * Never null after construction, because updateGroups ignores null, so the null checks in
     * getCount and getItem never fire.
     */
    private TreeMap<String, ArrayList<RecordItem>> groups = new TreeMap<String, ArrayList<RecordItem>>();

    /**
     * Indexed by DateUtil.getWeekday minus one, so a weekday value of 1 picks Monday and 7 picks
     * Sunday.
     */
    private String[] weekdayNamesCn = new String[]{"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    private String[] weekdayNamesEn = new String[]{"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};

    private String[] monthNamesCn = new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};

    private String[] monthNamesEn = new String[]{"Jan. ", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."};

    /**
     * Today's date and its year, month and day are captured once in the constructor, so the today
     * and yesterday labels stay relative to that date for the adapter's whole life.
     */
    private String today;

    private int todayMonth;
    private int todayDay;
    private int todayYear;

    @SuppressLint("SimpleDateFormat")
    public DateListAdapter(Context context, Handler handler, DeviceInfo device) {
        this.context = context;
        this.handler = handler;
        this.device = device;

        Date d = new Date();
        Calendar c = Calendar.getInstance();
        String formatStr = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
        today = sdf.format(d);
        todayMonth = DateUtil.getMonth(today);
        todayDay = DateUtil.getDay(today);
        todayYear = Integer.parseInt(today.substring(0, 4));

    }

    //更新List；
    public void updateGroups(TreeMap<String, ArrayList<RecordItem>> groups) {
        // Keeps the caller's map by reference, so later changes to it are read on the next bind; a
        // null map is ignored and the old data stays.
        if (groups != null) {
            this.groups = groups;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Object getItem(int position) {
        // Copies all values into a new list on every call, so each lookup costs time in proportion
        // to the number of days.
        return groups == null ? null : new ArrayList<ArrayList<RecordItem>>(groups.values()).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DateRowHolder holder = null;
        if (convertView == null) {
            holder = new DateRowHolder();
            // Rows are recycled through the holder stored as the view's tag, so every label and
            // visibility below is set again on each bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dataimg_list, null, false);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.ll_imgdata_layout);
            holder.yearText = (TextView) convertView.findViewById(R.id.tv_img_year);
            holder.weekdayText = (TextView) convertView.findViewById(R.id.tv_img_weekday);
            holder.dayGrid = (GridView) convertView.findViewById(R.id.grid_deviceimg_list);
            convertView.setTag(holder);
        } else {
            holder = (DateRowHolder) convertView.getTag();
        }
        if (groups != null) {
            // The key list is rebuilt on each bind, so position maps to the same ascending key
            // order that getItem uses.
            ArrayList<String> dateList = new ArrayList<String>();
            dateList.addAll(groups.keySet());
            if (holder.dayGrid != null) {
                String tmpYearStr = dateList.get(position);
                int year = Integer.parseInt(tmpYearStr.substring(0, 4));
                int month = DateUtil.getMonth(tmpYearStr);
                int day = DateUtil.getDay(tmpYearStr);
                // Yesterday is only recognised when both dates share year and month, so on the 1st
                // of a month the previous month's last day shows its weekday name instead.
                if (tmpYearStr.equals(today)) {
                    holder.weekdayText.setText(context.getString(R.string.JinTian));
                } else if (year == todayYear && month == todayMonth && todayDay - day == 1) {
                    holder.weekdayText.setText(context.getString(R.string.ZuoTian));
                } else {
                    int dayIndex = DateUtil.getWeekday(tmpYearStr);
                    if (UbiaApplication.isChinese()) {
                        holder.weekdayText.setText(weekdayNamesCn[dayIndex - 1]);
                    } else {
                        holder.weekdayText.setText(weekdayNamesEn[dayIndex - 1]);
                    }
                }
                if (UbiaApplication.isChinese()) {
                    holder.yearText.setText(monthNamesCn[month] + day + context.getString(R.string.Ri));

                } else {
                    holder.yearText.setText(monthNamesEn[month] + day);
                }
                // Each bind creates a new PhotoGridAdapter, whose constructor sorts this day's
                // list in place, so the lists inside the map are reordered as rows are shown.
                ArrayList<RecordItem> paths = groups.get(dateList.get(position));

                // An empty day hides both the image area and the grid, which leaves only the
                // labels in the row.
                if (paths.size() > 0) {
                    holder.imageLayout.setVisibility(View.VISIBLE);
                    holder.dayGrid.setVisibility(View.VISIBLE);
                } else {
                    holder.imageLayout.setVisibility(View.GONE);
                    holder.dayGrid.setVisibility(View.GONE);
                }
                PhotoGridAdapter adapter = new PhotoGridAdapter(context, paths, handler, device);
                holder.dayGrid.setAdapter(adapter);

            }
        }
        return convertView;
    }


    private class DateRowHolder {
        private LinearLayout imageLayout;
        private TextView yearText;
        private TextView weekdayText;
        private GridView dayGrid;

    }
}
