/*
 * Lists DeviceInfo entries as rows. A cloud-enabled entry shows an "added" label with its uid and
 * a one-based channel number. Any other entry shows its IP text and the ip_tv view. setData
 * replaces the whole list and refreshes, and getView reuses rows through a holder kept as the
 * view's tag.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.DeviceInfo;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class ReplaceIpcAdapter extends BaseAdapter {
    /**
     * Holds a copy filled by setData, so the caller's list is not kept.
     */
    private List<DeviceInfo> items = new ArrayList<>();
    private Context context;
    private String userName = "admin";
    private String password = "admin";
    private boolean selected = false;

    public ReplaceIpcAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DeviceInfo> datas) {
        items.clear();
        items.addAll(datas);
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ReplaceIpcViewHolder holder = null;
        View view = convertView;
        // Child views are looked up only when a row is inflated; recycled rows bring their holder
        // back from the tag.
        if (view == null) {//缓存view
            view = View.inflate(context, R.layout.item_replace_ipc, null);
            holder = new ReplaceIpcViewHolder();
            holder.hasAddText = view.findViewById(R.id.has_add_iv);
            holder.deviceIpText = view.findViewById(R.id.deivce_ip_tv);
            holder.divider =   view.findViewById(R.id.final_divider);
            holder.ipText =   view.findViewById(R.id.ip_tv);
            view.setTag(holder);
        } else {
            holder = (ReplaceIpcViewHolder) view.getTag();
        }
        DeviceInfo deviceInfo = items.get(position);
        // Visibility is set in both branches, so a recycled row never keeps the other state.
        if (deviceInfo.isCloudEnabled()) {
            holder.ipText.setVisibility(View.GONE);
            holder.hasAddText.setVisibility(View.VISIBLE);
        } else {
            holder.ipText.setVisibility(View.VISIBLE);
            holder.hasAddText.setVisibility(View.GONE);
        }
        if (deviceInfo != null) {
            if (!deviceInfo.isCloudEnabled()) {
                holder.deviceIpText.setText(deviceInfo.getIpText());
            } else {
                // The channel index is shown one-based: uid "ABC" with index 0 becomes ABC(, then
                // the TongDao string, then 1).
                holder.deviceIpText.setText(deviceInfo.uid + "(" + context.getString(R.string.TongDao) + (deviceInfo.getChannelIndex() + 1) + ")");
            }
        }
        return view;
    }

    /**
     * Caches the row's child views, found once per inflated row.
     */
    class ReplaceIpcViewHolder {
        TextView hasAddText;
        TextView deviceIpText;
        View divider;
        TextView ipText;

    }
}
