/*
 * Lists cloud-stored doorbell files grouped by a string date key, one row per key in ascending key
 * order. setGroupedData copies the map and rebuilds the dates list. getView looks up the group for
 * its row's key and gives it to a new DoorbellOssMsgAdapter on the row's nested ListView, along
 * with this adapter's CloudSaveHelper and click listener. Both are read when a row is bound, so
 * setting them any time before rows are drawn reaches every inner adapter.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivia.cloud.CloudSaveHelper;
import com.sylato.bean.CloudFile;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class DoorbellOssInfoAdapter extends BaseAdapter {
    private Context context;
    private TreeMap<String, List<CloudFile>> groupedMsgs = new TreeMap<>();
    private List<String> dates = new ArrayList<>();
    private CloudSaveHelper ossListener;
    private OnOssMsgClickListener clickListener;

    public DoorbellOssInfoAdapter(Context context) {
        this.context = context;
    }

    public void setOnMsgClickListener(com.sylato.adapter.DoorbellOssInfoAdapter.OnOssMsgClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The keys are not reversed here; rows follow the TreeMap's ascending String order.
     */
    public void setGroupedData(TreeMap<String, List<CloudFile>> sortMap) {
        groupedMsgs.clear();
        dates.clear();
        groupedMsgs.putAll(sortMap);
        Set<String> kSet = groupedMsgs.keySet();
        dates.addAll(kSet);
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
        DoorbellOssInfoViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DoorbellOssInfoViewHolder();
            convertView = View.inflate(context, R.layout.item_doorbell_oss_info, null);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.date_tv);
            viewHolder.msgList = (ListView) convertView.findViewById(R.id.msg_lv);
            viewHolder.spaceView = convertView.findViewById(R.id.space_view);
            viewHolder.dateLayout = (LinearLayout) convertView.findViewById(R.id.date_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DoorbellOssInfoViewHolder) convertView.getTag();
        }
        String key = dates.get(position);
        List<CloudFile> msgs = groupedMsgs.get(key);
        // The first row hides its date header and spacer, so only later rows show their key. A
        // recycled view has both restored.
        if (position == 0) {
            viewHolder.dateLayout.setVisibility(View.GONE);
            viewHolder.spaceView.setVisibility(View.GONE);
        } else {
            viewHolder.dateLayout.setVisibility(View.VISIBLE);
            viewHolder.spaceView.setVisibility(View.VISIBLE);
        }

        if (msgs != null && msgs.size() > 0) {
            viewHolder.dateView.setText(key);
            // The messages are set before the listeners, but the inner adapter reads the listeners
            // only in its own getView, so this order works.
            DoorbellOssMsgAdapter adapter = new DoorbellOssMsgAdapter(context);
            viewHolder.msgList.setAdapter(adapter);
            adapter.setMessages(msgs);
            adapter.setOssListener(ossListener);
            // A null click listener is not passed on, which leaves the inner adapter without one.
            if (clickListener != null) {
                adapter.setOnMsgClickListener(clickListener);
            }
        }
        return convertView;
    }

    public void setOssListener(CloudSaveHelper ossListener) {
        this.ossListener = ossListener;
    }

    public class DoorbellOssInfoViewHolder {
        public LinearLayout dateLayout;
        TextView dateView;
        ListView msgList;
        View spaceView;
    }

    /**
     * Receives the CloudFile of a tapped row in DoorbellOssMsgAdapter.
     */
    public interface OnOssMsgClickListener {
        void onMsgClick(CloudFile msg);
    }

}
