/*
 * Renders the cloud files of one date group. setMessages copies the files and sorts them by
 * CloudFile's natural ordering. getView takes a title from AlarmMessages using the event type and
 * file name, then fills in the time and image. Row taps are forwarded to the
 * OnOssMsgClickListener. When a file has status 0 and no thumbnail, the adapter asks the
 * CloudSaveHelper to load one.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivia.cloud.CloudSaveHelper;
import com.sylato.UbiaApplication;
import com.sylato.bean.CloudFile;
import com.sylato.util.AlarmMessages;
import com.sylato.util.AppLog;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoorbellOssMsgAdapter extends BaseAdapter {
    private Context context;
    private List<CloudFile> messages = new ArrayList<>();
    private CloudSaveHelper ossListener;
    private DoorbellOssInfoAdapter.OnOssMsgClickListener clickListener;

    public DoorbellOssMsgAdapter(Context context) {
        this.context = context;
    }

    public void setOnMsgClickListener(com.sylato.adapter.DoorbellOssInfoAdapter.OnOssMsgClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMessages(List<CloudFile> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        // Sorting requires CloudFile to be Comparable; the caller's list keeps its own order.
        Collections.sort(this.messages);
        notifyDataSetChanged();
        AppLog.logDebugSimple(" VelbevoDoorBellOssInfoMsgAdapter ");
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DoorbellOssMsgViewHolder holder;
        if (convertView == null) {
            holder = new DoorbellOssMsgViewHolder();
            convertView = View.inflate(context, R.layout.item_doorbell_oss_info_msg, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.msg_name_tv);
            holder.timeView = (TextView) convertView.findViewById(R.id.msg_time_tv);
            holder.imageView = (ImageView) convertView.findViewById(R.id.msg_img);
            convertView.setTag(holder);
        } else {
            holder = (DoorbellOssMsgViewHolder) convertView.getTag();
        }

        final CloudFile item = messages.get(position);
        int event = item.getEventType();
        // The file name is passed as the third argument of getAlarmDescription.
        String thumUrl = item.getName();
        String title = AlarmMessages.getAlarmDescription(context, event, thumUrl);
        AppLog.logDebugSimple(position + "   title:" + title + "  event:" + event);
        holder.timeView.setText(item.getDisplayTime());

        // The branch is chosen by status and thumbnail. A file with a thumbnail and any status
        // other than 1 takes the first branch, status 0 without a thumbnail takes the second, and
        // status 1 takes the third with or without a thumbnail. A file with no thumbnail and a
        // status other than 0 or 1 matches no branch, and its name view keeps the recycled text.
        if ((item.getThumbnail() != null && item.getStatus() != 1)) {
            holder.imageView.setImageBitmap(item.getThumbnail());
            holder.nameView.setText(title);
        } else if (item.getStatus() == 0) {
            if (item.getThumbnail() != null) {
                holder.imageView.setImageBitmap(item.getThumbnail());
            } else {
                // No thumbnail yet: ask for it and show a placeholder meanwhile.
                if (ossListener != null) {
                    ossListener.loadThumbnail(item);
                }
                holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.home_pics_defualt));
            }
            item.recycleThumbnail();
            holder.nameView.setText(title);
        } else if (item.getStatus() == 1) {
            if (item.getThumbnail() != null) {
                holder.imageView.setImageBitmap(item.getThumbnail());
            } else {
                holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.timeline_searchresults_video_default));
            }
            // For status 1, a file name containing ".AMR" in any case, such as "clip.amr", gets
            // the leave-a-message string as its title. A name ending in ".MP4" keeps the alarm
            // description.
            if (item.getFileName().toUpperCase().contains(".AMR")) {
                title = "" + UbiaApplication.getInstance().getString(R.string.leaveamessage);
            } else if (item.getFileName().toUpperCase().endsWith(".MP4")) {
                title = title + "";
            }
            holder.nameView.setText(title);
        }
        // Whatever the branches above set, this step decides the image finally shown: the
        // thumbnail if there is one, otherwise the video placeholder.
        if (item.getThumbnail() != null) {
            holder.imageView.setImageBitmap(item.getThumbnail());
        } else {
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.timeline_searchresults_video_default));
        }
        // Visibility follows isVisible on each bind, so a recycled row takes the current item's
        // value.
        if (item.isVisible()) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        // The click listener field is read at tap time, so a listener set after binding still
        // receives the click.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onMsgClick(item);
                }
            }
        });
        return convertView;
    }

    public void setOssListener(CloudSaveHelper ossListener) {
        this.ossListener = ossListener;
    }

    class DoorbellOssMsgViewHolder {
        TextView nameView;
        TextView timeView;
        ImageView imageView;
    }
}
