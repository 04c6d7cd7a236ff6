/*
 * Lists doorbell messages grouped by a string date key, one row per key, with the last key first.
 * setGroupedMessages copies the map and builds the dates list that row positions index into. For
 * each row, getView looks up that key's messages and shows the date and weekday of the first
 * message. It then hands the whole group to a new DoorbellLogMsgAdapter on the row's nested
 * ListView.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.bean.MediaItem;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class DoorbellLogInfoAdapter extends BaseAdapter {
    private Context context;
    /**
     * A TreeMap keeps its keys in ascending String order, and the dates list is built from that
     * order.
     */
    private TreeMap<String, ArrayList<MediaItem>> groupedMessages = new TreeMap<>();
    private List<String> dates = new ArrayList<>();

    public DoorbellLogInfoAdapter(Context context) {
        this.context = context;
    }

    public void setGroupedMessages(TreeMap<String, ArrayList<MediaItem>> sortMap) {
        groupedMessages.clear();
        dates.clear();
        this.groupedMessages.putAll(sortMap);
        Set<String> keySet = groupedMessages.keySet();
        dates.addAll(keySet);
        // Reverses the ascending keys so the last key comes first: keys "a", "b", "c" are shown as
        // "c", "b", "a".
        Collections.reverse(dates);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoorbellLogInfoViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DoorbellLogInfoViewHolder();
            convertView = View.inflate(context, R.layout.item_velbevo_doorbell_log_info, null);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.date_tv);
            viewHolder.weekView = (TextView) convertView.findViewById(R.id.week_tv);
            viewHolder.msgList = (ListView) convertView.findViewById(R.id.msg_lv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DoorbellLogInfoViewHolder) convertView.getTag();
        }
        String dateKey = dates.get(position);
        List<MediaItem> msgs = groupedMessages.get(dateKey);
        // A row whose key has no messages skips all binding.
        if (msgs != null && msgs.size() > 0) {
            final MediaItem msg = msgs.get(0);
            viewHolder.dateView.setText(msg.dateText);
            viewHolder.weekView.setText(msg.getWeekday());
            // A new inner adapter is made on every bind. Its setItems sorts its own copy, so the
            // lists held in the map keep their order.
            DoorbellLogMsgAdapter adapter = new DoorbellLogMsgAdapter(context);
            viewHolder.msgList.setAdapter(adapter);
            adapter.setItems(msgs);
        }

        return convertView;
    }

    class DoorbellLogInfoViewHolder {
        TextView dateView;
        TextView weekView;
        ListView msgList;
    }
}
