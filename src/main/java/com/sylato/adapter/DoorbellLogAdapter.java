/*
 * Shows a short preview of doorbell log entries. setItems copies the given MediaItem list and
 * refreshes, and getCount caps the visible rows at four. getView fills each recycled row with the
 * item's formatted time and its type name for the current context.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.MediaItem;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class DoorbellLogAdapter extends BaseAdapter {
    private Context context;
    private List<MediaItem> items = new ArrayList<>();

    public DoorbellLogAdapter(Context context) {
        this.context = context;
    }

    /**
     * Every item is copied in, even though only the first four are ever shown.
     */
    public void setItems(List<MediaItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Show at most four entries.
        int size = 0;
        // For example, 7 items give a count of 4, 3 items give 3 and an empty list gives 0.
        // getView and getItem are therefore only asked for positions below 4.
        if (items.size() > 4) {
            size = 4;
        } else {
            size = items.size();
        }
        return size;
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
        DoorbellLogViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DoorbellLogViewHolder();
            convertView = View.inflate(context, R.layout.item_velbevo_doorbell_log, null);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.time_tv);
            viewHolder.infoView = (TextView) convertView.findViewById(R.id.info_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DoorbellLogViewHolder) convertView.getTag();
        }
        MediaItem msg = items.get(position);
        viewHolder.timeView.setText(msg.formatTime());
        // The type text comes from MediaItem.getTypeName, which is given the adapter's context.
        String temp = msg.getTypeName(context);
        viewHolder.infoView.setText(temp);
        return convertView;
    }

    class DoorbellLogViewHolder {
        TextView timeView;
        TextView infoView;
    }
}
