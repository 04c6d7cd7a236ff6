/*
 * Renders one day's doorbell messages inside the nested list of DoorbellLogInfoAdapter. setItems
 * copies the messages and sorts them by MediaItem's natural ordering. getView shows each message's
 * time, an alarm description and an icon chosen by alarm priority; both the description and the
 * priority are looked up through AlarmMessages by the message type.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.bean.MediaItem;
import com.sylato.util.AlarmMessages;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoorbellLogMsgAdapter extends BaseAdapter {
    private Context context;
    private List<MediaItem> items = new ArrayList<>();

    public DoorbellLogMsgAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
        // Collections.sort requires MediaItem to be Comparable; the sort is stable and works on
        // the copy only.
        Collections.sort(this.items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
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
        DoorbellLogMsgViewHolder holder;
        if (convertView == null) {
            holder = new DoorbellLogMsgViewHolder();
            convertView = View.inflate(context, R.layout.item_velbevo_doorbell_log_info_msg, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.date_tv);
            holder.weekView = (TextView) convertView.findViewById(R.id.week_tv);
            holder.msgList = (ListView) convertView.findViewById(R.id.msg_lv);
            holder.bottomLine = convertView.findViewById(R.id.bottom_line);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.type_img);
            convertView.setTag(holder);
        } else {
            holder = (DoorbellLogMsgViewHolder) convertView.getTag();
        }
        MediaItem msg = items.get(position);
        // The row layout contains a nested ListView that these rows do not use, so it is hidden on
        // every bind.
        holder.msgList.setVisibility(View.GONE);
        holder.dateView.setText(msg.formatTime());

        // Only the final message drops its bottom divider; both branches are set because row views
        // are recycled.
        if (position == items.size() - 1) {
            holder.bottomLine.setVisibility(View.GONE);
        } else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        // The description is looked up from both the message type and msg.name.
        String temp = AlarmMessages.getAlarmDescription(context, msg.getType(), msg.name);
        holder.weekView.setText(temp);
        int priority = AlarmMessages.getAlarmPriority(msg.getType());
        // Priorities 1 and 2 share door_information_01, and 3 uses door_information_02. Any other
        // value sets no image, so a recycled row keeps the icon it showed before.
        switch (priority) {
            case 1:
                holder.typeIcon.setImageResource(R.drawable.door_information_01);
                break;
            case 2:
                holder.typeIcon.setImageResource(R.drawable.door_information_01);
                break;
            case 3:
                holder.typeIcon.setImageResource(R.drawable.door_information_02);
                break;
        }


        return convertView;
    }

    class DoorbellLogMsgViewHolder {
        TextView dateView;
        TextView weekView;
        ImageView typeIcon;
        ListView msgList;
        View bottomLine;
    }
}
