/*
 * Shows a list of devices as thumbnail tiles with connection icons and a highlighted selection.
 * setDevices replaces the list after sorting it, and setSelectedDevice records which deviceUid to
 * highlight. getView chooses icons, colors and progress visibility from isAuthorized and
 * bleTimeout, then applies the thumbnail and name.
 */
package com.sylato.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sylato.bean.DeviceInfo;
import com.sylato.util.FileUtil;
import com.sylato.util.LogUtil;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveIpcAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;

    private List<DeviceInfo> devices;
    /**
     * deviceUid of the highlighted tile. It stays null until setSelectedDevice is called, and
     * while it is null no tile matches, because equals(null) is false.
     */
    private String selectedDeviceId;//选择后设备ID

    public LiveIpcAdapter(Context context) {
        this.devices = new ArrayList<>();
        this.context = context;
        inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sorts the caller's list in place before copying it into this adapter's own list, so both
     * follow DeviceInfo's natural ordering. Later changes to the caller's list are not seen until
     * this is called again.
     */
    public void setDevices(List<DeviceInfo> devices) {
        LogUtil.logDebugAt(getClass().getSimpleName(), "fill data in this adapter , dataSize =" + devices.size());

        this.devices.clear();
        Collections.sort(devices);
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    /**
     * Only stores the uid and refreshes; any uid is accepted, even one that matches no device.
     */
    public void setSelectedDevice(String uid) {
        this.selectedDeviceId = uid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveIpcViewHolder holder;
        // A new tile caches its views in a holder stored as the tag; a recycled tile reads them
        // back.
        if (convertView == null) {
            holder = new LiveIpcViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_liveipc_horlistview, null, false);
            holder.thumbIv = (ImageView) convertView.findViewById(R.id.nvr_child_photo_iv);
            holder.intervalIv = (ImageView) convertView.findViewById(R.id.interval_iv);
            holder.connectionStateIv = (ImageView) convertView.findViewById(R.id.con_state_iv);
            holder.connectionStatusIv = (ImageView) convertView.findViewById(R.id.connection_status_iv);
            holder.nameTv = (AlwaysMarqueeTextView) convertView.findViewById(R.id.nvr_child_name_tv);
            holder.normalDisplayLayout = (RelativeLayout) convertView.findViewById(R.id.normal_display_rl);
            holder.addDisplayLayout = (RelativeLayout) convertView.findViewById(R.id.add_display_rl);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_nvr_child_grid_rl);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            convertView.setTag(holder);
        } else {
            holder = (LiveIpcViewHolder) convertView.getTag();
        }
        final DeviceInfo device = devices.get(position);
        holder.connectionStateIv.setVisibility(View.VISIBLE);
        holder.connectionStatusIv.setVisibility(View.VISIBLE);
        // Each bind of an authorized device loads its saved snapshot into the thumbnail. Only the
        // selected device gets blue text and the selected background. setImageResource(0) clears
        // the state icon in both cases.
        if (device.isAuthorized) {
            device.loadThumbnail(FileUtil.loadSnapshot(device));
            holder.progressBar.setVisibility(View.GONE);
            holder.connectionStatusIv.setImageResource(R.drawable.home_icon_online01);
            if (device.deviceUid.equals(selectedDeviceId)) {
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.blue_light));
                holder.connectionStateIv.setImageResource(0);
                holder.itemLayout.setBackgroundResource(R.drawable.nvr_select_background);

            } else {
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.white));
                holder.itemLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
                holder.connectionStateIv.setImageResource(0);
            }

        } else {
            // Unauthorized devices split on bleTimeout: 0 shows the progress bar and hides both
            // icons, 8 shows the password icon with offline status, and any other value shows the
            // off-line state icon. Every branch resets the text color and background, so recycled
            // tiles lose the selected look.
            if (device.bleTimeout == 0) {
                holder.connectionStateIv.setImageResource(R.drawable.home_icon_password);
                holder.thumbIv.setImageResource(R.drawable.home_pics_defualt);
                holder.connectionStatusIv.setImageResource(R.drawable.home_icon_offline);
                holder.progressBar.setVisibility(View.VISIBLE);
                // These icons are hidden here and made visible again at the start of every row,
                // so a recycled row does not keep them hidden.
                holder.connectionStateIv.setVisibility(View.GONE);
                holder.connectionStatusIv.setVisibility(View.GONE);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.white));
                holder.itemLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
            } else if (device.bleTimeout == 8) {
                holder.progressBar.setVisibility(View.GONE);
                holder.connectionStateIv.setImageResource(R.drawable.home_icon_password);
                holder.thumbIv.setImageResource(R.drawable.home_pics_defualt);
                holder.connectionStatusIv.setImageResource(R.drawable.home_icon_offline);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.white));
                holder.itemLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
            } else {
                holder.progressBar.setVisibility(View.GONE);
                holder.connectionStateIv.setImageResource(R.drawable.home_icon_off_line);
                holder.thumbIv.setImageResource(R.drawable.home_pics_defualt);
                holder.connectionStatusIv.setImageResource(R.drawable.home_icon_offline);
                holder.nameTv.setTextColor(context.getResources().getColor(R.color.white));
                holder.itemLayout.setBackgroundResource(R.drawable.nvr_unselect_background);

            }


        }

        // Runs after every branch, so a stored thumbnail replaces the default picture set above,
        // even for unauthorized devices. The device is then attached to the thumbnail view as its
        // tag.
        if (device.getThumbnail() != null) {
            holder.thumbIv.setImageBitmap(device.getThumbnail());
        } else {
            holder.thumbIv.setImageResource(R.drawable.home_pics_defualt);
        }
        holder.thumbIv.setTag(device);
        holder.nameTv.setText(device.uid);
        return convertView;
    }

    private static class LiveIpcViewHolder {
        ImageView thumbIv;
        ImageView intervalIv;
        ImageView connectionStateIv;
        AlwaysMarqueeTextView nameTv;
        RelativeLayout normalDisplayLayout;
        RelativeLayout itemLayout;
        RelativeLayout addDisplayLayout;
        ProgressBar progressBar;
        ImageView connectionStatusIv;
    }
}
