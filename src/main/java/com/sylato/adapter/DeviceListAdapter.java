/*
 * Binds a list of DeviceInfo items to list rows, showing each device's uid and IP text. The cloud
 * flag chooses between an "already added" label and a choose button, and the playing flag picks
 * the button's icon. setData replaces the whole list from the given one, and getView reuses rows
 * through a holder kept as the view's tag.
 */
package com.sylato.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.bean.DeviceInfo;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    /**
     * Holds a copy, so later changes to the caller's list appear only after setData is called
     * again.
     */
    private List<DeviceInfo> deviceList = new ArrayList<>();
    private Context context;
    private Handler handler;
    private final int port = 2009;
    private String userName = "admin";
    private String password = "admin";
    private boolean selected = false;

    public DeviceListAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setData(List<DeviceInfo> datas) {
        deviceList.clear();
        deviceList.addAll(datas);
        notifyDataSetChanged();
    }

    public int getCount() {
        return deviceList.size();
    }

    public Object getItem(int position) {
        return deviceList.get(position);
    }

    public long getItemId(int position) {
        // The id is the row position, so ids shift whenever the list changes.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder = null;
        View view = convertView;
        // Inflates and looks up child views only when there is no recycled row; a recycled row
        // brings its holder back from the tag.
        if (view == null) {//缓存view
            view = View.inflate(context, R.layout.item_deivce_list2, null);
            holder = new DeviceViewHolder();
            holder.nameText =  view.findViewById(R.id.deivce_name_tv);
            holder.chooseButton =  view.findViewById(R.id.choose_iv);
            holder.ipText =  view.findViewById(R.id.deivce_ip_tv);
            holder.hasAddText =  view.findViewById(R.id.has_add_iv);
            holder.rootLayout =  view.findViewById(R.id.item_root);
            view.setTag(holder);
        } else {
            holder = (DeviceViewHolder) view.getTag();
        }
        DeviceInfo deviceInfo = deviceList.get(position);
        // Forced visible on each bind, since a recycled row keeps whatever visibility it last had.
        holder.rootLayout.setVisibility(View.VISIBLE);

        // A null item leaves the recycled row's earlier text and icons in place.
        if (deviceInfo != null) {
            holder.nameText.setText(deviceInfo.uid);
            holder.ipText.setText(deviceInfo.getIpText());
            if (deviceInfo.isCloudEnabled()) {
                holder.hasAddText.setVisibility(View.VISIBLE);
                holder.chooseButton.setVisibility(View.GONE);
            } else {
                holder.hasAddText.setVisibility(View.GONE);
                holder.chooseButton.setVisibility(View.VISIBLE);
            }
            // The icon is set even when the button is hidden, so it is already correct if the
            // cloud flag later clears.
            if (deviceInfo.isPlaying) {
                holder.chooseButton.setImageResource(R.drawable.guide_btn_choose);
            } else {
                holder.chooseButton.setImageResource(R.drawable.guide_btn_choose_un);
            }
        }
        return view;
    }




    /**
     * Caches the row's child views, found once per inflated row.
     */
    class DeviceViewHolder {
        TextView nameText;
        TextView ipText;
        TextView hasAddText;
        ImageView chooseButton;
        LinearLayout rootLayout;
    }
}
