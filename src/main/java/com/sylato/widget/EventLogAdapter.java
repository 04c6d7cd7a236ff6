/*
 * Feeds a RecyclerView with event log rows plus an optional load-more footer. setLogs replaces the
 * list and appendLogs adds a sorted page to the end, and both update hasMore. getItemCount adds
 * one footer slot once there are 30 or more logs, and getItemViewType marks that last slot as the
 * footer. Each bound row shows the event time, the device or description text, and colors chosen
 * from the locked and highlight flags, and a tap opens a picture screen.
 */
package com.sylato.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.DedianEventLogPictureActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.CloudApi;
import com.velbevo.ysee.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so it is shared by all instances and recreated in each constructor with the default
     * locale. The slash in the pattern separates the date from the time so splitDate can cut them
     * apart.
     */
    private static DateFormat timeFormat;
    private Context context;

    private List<MediaItem> logs = new ArrayList<>();

    private boolean highlightEnabled;
    private boolean hasMore = false;
    private boolean showDeviceName = true;

    public EventLogAdapter(Context context) {
        this.context = context;
        timeFormat = new SimpleDateFormat("yyyy-MM-dd/HH:mm", Locale.getDefault());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns only 0 (log row) or 1 (footer); any other type returns null.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dedian_event_logs, parent, false);
            return new EventLogAdapter.EventLogViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.footer_load_more, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    /**
     * Keeps the caller's list itself and sorts it in place, so later appends also grow the
     * caller's list. hasMore becomes true once there are 6 or more logs.
     */
    public synchronized void setLogs(@NonNull List<MediaItem> oneDayLogs) {
        this.logs = oneDayLogs;
        Collections.sort(this.logs);
        hasMore = logs.size() >= 6;
        notifyDataSetChanged();
    }

    /**
     * Sorts only the new page before adding it to the end; the whole list is not re-sorted, so
     * order holds within each page. Nothing happens while logs is null.
     */
    public synchronized void appendLogs(@NonNull List<MediaItem> nextPageLogs) {
        if (logs != null) {
            Collections.sort(nextPageLogs);
            int startPosition = logs.size();
            int num = nextPageLogs.size();
            logs.addAll(nextPageLogs);
            // Reports the appended range as inserted. startPosition is the old
            // size, so the range covers only the new items.
            notifyItemRangeInserted(startPosition, num);
            setHasMore(logs.size() >= 6);
        }
    }

    /**
     * Formats milliseconds with the yyyy-MM-dd/HH:mm pattern and splits on the slash, giving a
     * two-element array: the date part, then the HH:mm part.
     */
    private static String[] splitDate(long time) {
        String s = timeFormat.format(new Date(time));
        return s.split("/");
    }

    /**
     * Notifies the last adapter position so that the footer, when present, rebinds and shows or
     * hides its layout to match the new flag.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyItemChanged(getItemCount() - 1);
    }

    public boolean hasMore() {
        return hasMore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof EventLogAdapter.EventLogViewHolder) {
            ((EventLogAdapter.EventLogViewHolder) holder).bind(logs.get(position));
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).footerLayout.setVisibility(hasMore ? View
                    .VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one footer slot once logs.size() / 30 is at least 1. For example, 29 logs give 29
        // slots, 30 give 31, and 45 give 46.
        return logs != null && logs.size() / 30 > 0 ? logs.size() + 1 : logs.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The last slot is the footer only when the count is 30 or more, which matches the extra
        // slot from getItemCount. With 30 logs the count is 31 and position 30 is the footer; with
        // 29 logs the count is 29 and no footer exists.
        if (position + 1 == getItemCount() && getItemCount() >= 30) {
            return 1;
        } else {
            return 0;
        }
    }


    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setShowDeviceName(boolean showDeviceName) {
        this.showDeviceName = showDeviceName;
    }

    public class EventLogViewHolder extends RecyclerView.ViewHolder {

        TextView timeTv;
        TextView deviceNameTv;
        TextView eventTypeTv;
        FrameLayout seeInfoLayout;
        RelativeLayout rootLayout;
        RelativeLayout contentLayout;

        EventLogViewHolder(View itemView) {
            super(itemView);
            timeTv = itemView.findViewById(R.id.event_log_time_tv);
            deviceNameTv = itemView.findViewById(R.id.device_name_tv);
            eventTypeTv = itemView.findViewById(R.id.event_type_tv);
            seeInfoLayout = itemView.findViewById(R.id.see_info_fl);
            rootLayout = itemView.findViewById(R.id.root_rel);
            contentLayout = itemView.findViewById(R.id.rel);
        }

        public void bind(MediaItem item) {
            // rawTime is in seconds; multiplying by 1000L gives milliseconds for Date and keeps
            // the arithmetic in long.
            String[] times = splitDate(item.rawTime * 1000L);

            timeTv.setText(times[0] + " " + times[1]);

            // Text is gray when the item is locked or highlightEnabled is set for the whole
            // adapter, and red otherwise.
            if (item.locked || highlightEnabled) {
                deviceNameTv.setTextColor(context.getResources().getColor(R.color.tv8b8f8b));
                eventTypeTv.setTextColor(context.getResources().getColor(R.color.tv8b8f8b));
            } else {
                deviceNameTv.setTextColor(context.getResources().getColor(R.color.red));
                eventTypeTv.setTextColor(context.getResources().getColor(R.color.red));
            }

            // An enabled item hides the see-info layout, and its row tap below returns without
            // doing anything.
            if (item.enabled) {
                seeInfoLayout.setVisibility(View.GONE);
            } else {
                seeInfoLayout.setVisibility(View.VISIBLE);
            }


            // Looks up the device by item.label in the shared device list; its uid is used both
            // for the name text and for the intent extra.
            final DeviceInfo device = DeviceListFragment.getDeviceByUid(item.label);

            // With showDeviceName the row has two lines, the device uid and the description.
            // Without it, the description moves into the name view and the type view is hidden.
            if (showDeviceName) {

                eventTypeTv.setVisibility(View.VISIBLE);
                deviceNameTv.setText(device.uid);
                eventTypeTv.setText(item.description);
            } else {
                eventTypeTv.setVisibility(View.GONE);
                deviceNameTv.setText(item.description);
            }

            // Tapping an item that is not enabled first calls CloudApi deleteEvent with its label
            // and fileSize, but only when the item is not locked. It then opens
            // DedianEventLogPictureActivity with the whole item under mDoorBellLog and the device
            // uid under deviceNickName.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.enabled) {
                        return;
                    }
                    if (!item.locked)
                        CloudApi.getInstance().deleteEvent(item.label, item.fileSize);
                    Intent intent = new Intent(context, DedianEventLogPictureActivity.class);
                    intent.putExtra("mDoorBellLog", item);
                    intent.putExtra("deviceNickName", device.uid);
                    context.startActivity(intent);
                }
            });

        }
    }

    /**
     * Footer row; onBindViewHolder shows or hides footerLayout according to hasMore.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView loadMoreTv;
        RelativeLayout footerLayout;
        public FooterViewHolder(View itemView) {
            super(itemView);
            loadMoreTv = itemView.findViewById(R.id.tv_footer_load_more);
            footerLayout = itemView.findViewById(R.id.footer_load_more);
        }
    }
}
