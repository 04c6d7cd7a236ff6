/*
 * Shows a device's event records in a RecyclerView, one row per MediaItem. updateEvents replaces
 * the list, sorts it in MediaItem's natural order and stores the DeviceInfo whose time zone each
 * row's timestamp uses. bind sets text color, icons and visibilities for every case, because rows
 * are recycled and would otherwise keep a previous item's look. On devices where isModel53Alt2 is
 * false, rows other than type 56 get a thumbnail. It is read from a file under recordDir and
 * cached on the event through a weak reference, so setRecordDir should be called before rows are
 * bound.
 */
package com.sylato.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MediaItem;
import com.sylato.util.AlarmMessages;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.FileUtil;
import com.velbevo.ysee.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * When true, bind hides seeInfoFrame for each row, though on isModel53Alt2 devices the frame's
     * visibility is decided again later in bind.
     */
    private boolean hideInfoIcon = false;
    /**
     * The adapter's own list; updateEvents copies entries into it, so the caller's list is not
     * shared.
     */
    private List<MediaItem> events = new ArrayList<>();
    private OnEventClickListener listener;
    private Context context;
    private String recordDir;
    /**
     * Read during bind to pick the time zone for timestamps; set only by updateEvents.
     */
    DeviceInfo device;

    public void setRecordDir(String recordDir) {
        this.recordDir = recordDir;
    }

    public interface OnEventClickListener {
        void onEventClick(MediaItem event);
    }

    public EventLogAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnEventClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null newEvents leaves the adapter empty rather than failing. Sorting happens after the
     * copy, so the caller's list keeps its order.
     */
    public void updateEvents(List<MediaItem> newEvents,DeviceInfo device) {
        events.clear();
        if (newEvents != null) {
            events.addAll(newEvents);
            Collections.sort(events);
        }
        this.device = device;

        // A full refresh, since the list may change in both size and order.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dedian_playback_event_log, parent, false);
        return new EventViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates EventViewHolder.
        EventViewHolder eventHolder = (EventViewHolder) holder;
        MediaItem event = events.get(position);
        eventHolder.bind(event);
    }

    @Override
    public int getItemCount() {
        return events.size();
    }


    public class EventViewHolder extends RecyclerView.ViewHolder {
        TextView typeText;
        TextView timeText;
        RelativeLayout rootLayout;
        ImageView seeInfoIcon;
        ImageView logInfoIcon;
        FrameLayout seeInfoFrame;

        EventViewHolder(View itemView) {
            super(itemView);
            typeText = itemView.findViewById(R.id.event_type_tv);
            timeText = itemView.findViewById(R.id.event_time_tv);
            rootLayout = itemView.findViewById(R.id.root_rel);
            seeInfoIcon = itemView.findViewById(R.id.see_info_iv);
            logInfoIcon = itemView.findViewById(R.id.log_info_iv);
            seeInfoFrame = itemView.findViewById(R.id.see_info_fl);
        }
        /**
         * Fills one row from event. Each view state is set in every branch because the holder may
         * last have shown a different item.
         */
        public void bind(MediaItem event) {
            if (hideInfoIcon) {
                seeInfoFrame.setVisibility(View.GONE);
            } else {
                seeInfoFrame.setVisibility(View.VISIBLE);
            }
            // temperature event
            if (event.type == 56) {
                // The fever flag picks red text with the fever icon, otherwise skin_text_color
                // with the normothermia icon; the icon is shown in both cases.
                if (event.fever) {
                    logInfoIcon.setVisibility(View.VISIBLE);
                    typeText.setTextColor(context.getResources().getColor(R.color.red));
                    logInfoIcon.setBackgroundResource(R.drawable.fever);
                } else {
                    // 未發燒的狀態
                    logInfoIcon.setVisibility(View.VISIBLE);
                    typeText.setTextColor(context.getResources().getColor(R.color.skin_text_color));
                    logInfoIcon.setBackgroundResource(R.drawable.normothermia);
                }
            } else {
                // Other types hide the temperature icon and use black text.
                logInfoIcon.setVisibility(View.GONE);
                if (DeviceFeatureFlags.isModel53Alt2( )) {
                    typeText.setTextColor(context.getResources().getColor(R.color.text_color_black));
                } else {
                    typeText.setTextColor(context.getResources().getColor(R.color.text_color_black));
                }

            }

            typeText.setText(event.getDisplayText());

            // The cast to long comes before the multiplication, so seconds become milliseconds
            // without int overflow: 1700000000 s gives 1700000000000 ms, far above the int limit
            // of 2147483647.
            String timestamp = DateTimeUtil.formatFullTimeInZone(
                    (long) event.getTimeSeconds() * 1000,
                    DeviceFeatureFlags.buildTimezoneText(device)
                );
            timeText.setText(""+timestamp);

            // A new listener on each bind captures this event, so a recycled row reports the item
            // it now shows.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onEventClick(event);
                    }
                }
            });
            if (!DeviceFeatureFlags.isModel53Alt2( )) {
                if (event.type != 56) {
                    // The cached thumbnail is reused only while the weak reference still holds a
                    // bitmap that has not been recycled.
                    if ((event.thumbnailRef != null) && event.thumbnailRef.get() != null && !event.thumbnailRef.get().isRecycled()) {
                        if ((event.thumbnailRef != null) && event.thumbnailRef.get() != null && !event.thumbnailRef.get().isRecycled()) {
                            seeInfoIcon.setVisibility(View.VISIBLE);
                            seeInfoIcon.setImageBitmap(event.thumbnailRef.get());
                        }
                    } else {
                        // The path is doorBellImagePath, then recordDir, "/", the event's seconds
                        // and ".jpg"; for recordDir "cam1" and time 1700000000 it ends in
                        // "cam1/1700000000.jpg".
                        String imagePath = UbiaApplication.doorBellImagePath + recordDir + "/" + event.getTimeSeconds() + ".jpg";
                        Bitmap bitmap = FileUtil.loadSampledBitmap(imagePath, 4);
                        // The reference is stored even when loading returned null, so get() yields
                        // null and the next bind tries the file again. Being weak, it lets the
                        // bitmap be collected under memory pressure.
                        event.thumbnailRef = new WeakReference<Bitmap>(bitmap);
                        if ((bitmap != null) && !bitmap.isRecycled()) {
                            seeInfoIcon.setVisibility(View.VISIBLE);
                            seeInfoIcon.setImageBitmap(bitmap);
                        } else {
                            // INVISIBLE keeps the icon's space in the row when no image is
                            // available, unlike the GONE used for type 56.
                            seeInfoIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {
                    seeInfoIcon.setVisibility(View.GONE);
                }
            } else {
                // On isModel53Alt2 devices no thumbnail is loaded. The frame is shown only for
                // event types that isSnapshotCode accepts, replacing the hideInfoIcon choice made
                // at the top of bind.
                if (event!= null && AlarmMessages.isSnapshotCode(true,event.getType())) {
                    seeInfoFrame.setVisibility(View.VISIBLE);
                } else {
                    seeInfoFrame.setVisibility(View.GONE);
                }


            }

        }
    }
}
