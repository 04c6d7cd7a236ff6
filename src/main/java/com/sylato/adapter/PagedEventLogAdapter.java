/*
 * Shows event records in a RecyclerView page by page, with an optional footer row for loading
 * more. updateEvents replaces the list and sorts it when sortEnabled is set. appendEvents adds a
 * page at the end without sorting and notifies only the inserted range. A footer row is added once
 * 30 or more events are held, and its visibility follows hasMore, which both update methods
 * recompute. Each event row's text, color and icons depend on the event type; type 62 also shows
 * the event's status and level.
 */
package com.sylato.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.util.AlarmMessages;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PagedEventLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read in bind; changing it through setHideInfo does not refresh rows that are already bound.
     */
    private boolean hideInfo = false;
    private List<MediaItem> events = new ArrayList<>();
    private OnEventClickListener listener;
    private Context context;
    private String recordDir;
    /**
     * Source of the time zone for timestamps; set by updateEvents.
     */
    DeviceInfo device;
    /**
     * Read only by updateEvents; appendEvents never sorts.
     */
    public boolean sortEnabled = true;   //是否排序

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public interface OnEventClickListener {
        void onEventClick(MediaItem event);
    }

    public PagedEventLogAdapter(Context context) {
        this.context = context;
    }


    public void setListener(OnEventClickListener listener) {
        this.listener = listener;
    }

    /**
     * newEvents must not be null, since addAll is called on it directly. hasMore becomes true once
     * at least 6 events are held: 5 events give false and 6 give true.
     */
    public void updateEvents(List<MediaItem> newEvents, DeviceInfo device) {
        this.device = device;
        events.clear();
        events.addAll(newEvents);
        if (sortEnabled) {
            Collections.sort(events);
        }


        hasMore = events.size() >= 6; // 目前還有更多

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 is an event row and 1 is the footer, matching getItemViewType, which returns
        // no other value.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_dedian_playback_event_log, parent, false);
            return new PagedEventViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.footer_load_more, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    /**
     * Synchronized on the adapter. Inserting at the old size keeps existing rows in place: with 30
     * events and 10 new ones, positions 30 through 39 are reported as inserted.
     */
    public synchronized void appendEvents(@NonNull List<MediaItem> newEvents) {
        if (events != null) {

            int startPosition = events.size();
            int itemCount = newEvents.size();

            events.addAll(newEvents);
            notifyItemRangeInserted(startPosition, itemCount);
            // Recomputes hasMore with the same 6-event rule as updateEvents and rebinds the last
            // row so the footer reflects it.
            setHasMore(events.size() >= 6);
        }

    }

    private boolean hasMore;

    /**
     * Notifies the last position, which is the footer when one exists and otherwise the last event
     * row.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        notifyItemChanged(getItemCount() - 1);
    }

    public boolean getHasMore() {
        return hasMore;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's type decides the branch, so the footer position, which equals
        // events.size(), is never used to index events.
        if (holder instanceof PagedEventViewHolder) {
            PagedEventViewHolder eventHolder = (PagedEventViewHolder) holder;
            MediaItem event = events.get(position);
            eventHolder.bind(event);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // GONE rather than INVISIBLE, so the footer takes no space when there is nothing more
            // to load.
            footerViewHolder.footerLayout.setVisibility(hasMore ? View.VISIBLE : View.GONE);

        }


    }

    @Override
    public int getItemCount() {

        // Integer division makes size / 30 greater than 0 exactly when size is 30 or more: 29
        // events give 29 rows, and 30 events give 31 rows with the footer last.
        return events != null && events.size() / 30 > 0 ? events.size() + 1 : events.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // Only the last position can be the footer, and only once the count reaches 30; with 30
        // events the count is 31 and position 30 gets type 1.
        if (position + 1 == getItemCount()) {
            if (getItemCount() >= 30) {
                viewType = 1;
            }
        }
        return viewType;
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView loadMoreText;
        RelativeLayout footerLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            loadMoreText = itemView.findViewById(R.id.tv_footer_load_more);
            footerLayout = itemView.findViewById(R.id.footer_load_more);
        }


    }

    public void setHideInfo(boolean hideInfo) {
        this.hideInfo = hideInfo;
    }

    public class PagedEventViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;
        TextView timeText;
        TextView eventIdText;
        RelativeLayout rootLayout;
        ImageView seeInfoIcon;
        ImageView logInfoIcon;
        FrameLayout seeInfoFrame;

        PagedEventViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.event_type_tv);
            timeText = itemView.findViewById(R.id.event_time_tv);
            rootLayout = itemView.findViewById(R.id.root_rel);
            seeInfoIcon = itemView.findViewById(R.id.see_info_iv);
            logInfoIcon = itemView.findViewById(R.id.log_info_iv);
            seeInfoFrame = itemView.findViewById(R.id.see_info_fl);
            eventIdText = itemView.findViewById(R.id.event_id_tv);
        }

        /**
         * Each view state is set on every call because rows are recycled; eventIdText is hidden
         * first and shown again only for type 62.
         */
        public void bind(MediaItem event) {
            if (hideInfo) {
                seeInfoFrame.setVisibility(View.GONE);
            } else {
                seeInfoFrame.setVisibility(View.VISIBLE);
            }
            // only a type-62 event shows its id
            eventIdText.setVisibility(View.GONE);

            // temperature event
            if (event.type == 56) {
                // Red text with the fever icon when fever is set, otherwise skin_text_color with
                // the normothermia icon; the icon is shown in both cases.
                if (event.fever) {
                    logInfoIcon.setVisibility(View.VISIBLE);
                    typeText.setTextColor(context.getResources().getColor(R.color.red));
                    logInfoIcon.setBackgroundResource(R.drawable.fever);
                } else {
                    logInfoIcon.setVisibility(View.VISIBLE);
                    typeText.setTextColor(context.getResources().getColor(R.color.skin_text_color));
                    logInfoIcon.setBackgroundResource(R.drawable.normothermia);
                }
                // Type 56 uses formatTimeInZone, while the other branches use
                // formatFullTimeInZone. The long cast comes before the multiplication, so seconds
                // become milliseconds without int overflow.
                String timestamp = DateTimeUtil.formatTimeInZone(
                        (long) event.getTimeSeconds() * 1000,
                        DeviceFeatureFlags.buildTimezoneText(device)
                    );

                timeText.setText(timestamp);
                typeText.setText(event.getDisplayText());
            } else if (event.type == 62) {
                // Priority 1 gives skin_text_color and any other priority gives red; for type 62
                // the signal check below then sets the final color and text.
                if (AlarmMessages.getAlarmPriority(event.type) != 1) {
                    typeText.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    typeText.setTextColor(context.getResources().getColor(R.color.skin_text_color));
                }
                logInfoIcon.setVisibility(View.GONE);
                // Type 62 passes getTime() unchanged instead of converting getTimeSeconds().
                String timestamp = DateTimeUtil.formatFullTimeInZone(
                        event.getTime(),
                        DeviceFeatureFlags.buildTimezoneText(device)
                    );
                eventIdText.setVisibility(View.VISIBLE);
                timeText.setText(timestamp);
                typeText.setText(event.getDisplayText());
                eventIdText.setText("" + event.status);
                if (event.signal > 0) {
                    // The level is divided by 100 as a float, so a level of 2550 shows as 25.5.
                    // With a positive signal, the display text follows it in red; otherwise the
                    // level appears alone in skin_text_color.
                    typeText.setText((event.level / 100f) + "    " + event.getDisplayText());
                    typeText.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    typeText.setText((event.level / 100f) + "    ");
                    typeText.setTextColor(context.getResources().getColor(R.color.skin_text_color));
                }

            } else {
                if (AlarmMessages.getAlarmPriority(event.type) != 1) {
                    typeText.setTextColor(context.getResources().getColor(R.color.red));
                } else {
                    typeText.setTextColor(context.getResources().getColor(R.color.skin_text_color));
                }
                logInfoIcon.setVisibility(View.GONE);
                String timestamp = DateTimeUtil.formatFullTimeInZone(
                        (long) event.getTimeSeconds() * 1000,
                        DeviceFeatureFlags.buildTimezoneText(device)
                    );

                timeText.setText(timestamp);
                typeText.setText(event.getDisplayText());

            }

            // A fresh listener on each bind captures the current event, so a recycled row reports
            // the item it now shows.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEventClick(event);
                    }
                }
            });

        }


    }
}
