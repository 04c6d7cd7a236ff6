/*
 * Shows a list of function entries, each with an icon, a title in a per-item colour and an
 * alternate animated image. setItems copies the list and triggers a redraw. For each item, getView
 * chooses between the static icon and a running animation from two boolean flags on ListItem.
 */
package com.sylato.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.ListItem;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class LiveFunctionAdapter extends BaseAdapter {
    private Context context;

    private List<ListItem> items = new ArrayList<ListItem>();

    public LiveFunctionAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ListItem> items) {
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View itemView;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            itemView = View.inflate(context, R.layout.item_live_function, null);
            viewHolder.icon = (ImageView) itemView.findViewById(R.id.function_img);
            viewHolder.nameText = (TextView) itemView.findViewById(R.id.function_name);
            viewHolder.animImage = (ImageView) itemView.findViewById(R.id.anim_function_img);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        ListItem item = items.get(position);
        // item.id is passed as a drawable resource id. getColorRes must name an existing colour
        // resource, or getColor throws Resources.NotFoundException.
        viewHolder.icon.setImageResource(item.id);
        viewHolder.nameText.setText(item.title);
        viewHolder.nameText.setTextColor(context.getResources().getColor(item.getColorRes()));

        // Both flags must be true; if either one is false, the row shows the static icon.
        if (item.flagF && item.flagD) {                                                       //正在动画功能中的点击功能
            viewHolder.animImage.setVisibility(View.VISIBLE);
            viewHolder.icon.setVisibility(View.GONE);
            // The cast needs the layout to give anim_function_img an AnimationDrawable. start is
            // called on every bind, including repeated binds of the same row.
            AnimationDrawable drawable = (AnimationDrawable) viewHolder.animImage.getDrawable();
            drawable.start();
        } else{                                                                               //非动画的正常情况
            viewHolder.icon.setVisibility(View.VISIBLE);
            // Hiding the animated view does not call stop on its drawable.
            viewHolder.animImage.setVisibility(View.GONE);
        }
        return itemView;
    }

    class ViewHolder {
        ImageView icon;
        TextView nameText;
        ImageView animImage;
    }
}
