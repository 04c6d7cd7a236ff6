/*
 * Displays AlarmLogBean records as rows of content text and creation time. setItems copies the
 * given list and triggers a redraw. getView fills the name and time fields, sets the name text to
 * black and hides the second time field on every bind.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.bean.AlarmLogBean;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class LoginLogAdapter extends BaseAdapter {
    private Context context;
    private List<AlarmLogBean> items = new ArrayList<AlarmLogBean>();

    public LoginLogAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<AlarmLogBean> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list yields 0 rows.
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        View view;
        if (null == convertView) {
            vHolder = new ViewHolder();
            view = View.inflate(context, R.layout.item_login_log, null);
            vHolder.nameText = (TextView) view.findViewById(R.id.timezoneName);
            vHolder.timeText = (TextView) view.findViewById(R.id.timezoneTime);
            vHolder.time2Text = (TextView) view.findViewById(R.id.timezoneTime2);
            vHolder.timeZoneLayout = (RelativeLayout) view.findViewById(R.id.time_zone_change_rl);
            view.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        AlarmLogBean alarmLog = items.get(position);
        // Content and creation time are shown as returned, with no formatting; a null value shows
        // as empty text.
        String content = alarmLog.getContent();
        String createTime = alarmLog.getCreateTime();
        vHolder.nameText.setText(content);
        // Colour and visibility are set on every bind rather than at inflation, so a fresh row and
        // a recycled row look the same.
        vHolder.nameText.setTextColor(context.getResources().getColor(R.color.black));
        vHolder.timeText.setText(createTime);

        vHolder.time2Text.setVisibility(View.GONE);
        return view;
    }

    class ViewHolder {
        TextView nameText;
        TextView timeText, time2Text;
        RelativeLayout timeZoneLayout;
    }

}
