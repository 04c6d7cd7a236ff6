/*
 * Lists search history strings, each with a delete icon. A tap on the icon reports the string
 * through onDeleteClick, and a tap elsewhere on the row reports it through onItemClick. setData
 * replaces the whole list and refreshes, and rows are reused through a holder kept as the view's
 * tag.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {
    Context context;
    /**
     * Holds a copy filled by setData; removing an entry is left to the listener, which must call
     * setData again to update the rows.
     */
    List<String> historyList = new ArrayList<>();
    OnHistoryClickListener listener;

    public SearchHistoryAdapter(Context context, OnHistoryClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setData(List<String> datas) {
        historyList.clear();
        historyList.addAll(datas);
        notifyDataSetChanged();
    }

    public int getCount() {
        return historyList.size();
    }

    public Object getItem(int position) {
        return historyList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final HistoryViewHolder holder;
        View view = convertView;
        // Child views are looked up only when a row is inflated; a recycled row brings its holder
        // back from the tag.
        if (view == null) {//缓存view
            holder = new HistoryViewHolder();
            view = View.inflate(context, R.layout.item_history, null);
            holder.textView =   view.findViewById(R.id.search_history_tv);
            holder.deleteButton = view.findViewById(R.id.del_history_img);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }
        String history = historyList.get(position);
        holder.textView.setText(history);
        // Both listeners are rebuilt on every bind for this position and re-read the string at
        // click time, so they report the list contents at that moment.
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String history = historyList.get(position);
                // With no listener, taps do nothing.
                if(listener != null){
                    listener.onDeleteClick(history);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String history = historyList.get(position);
                if(listener != null){
                    listener.onItemClick(history);
                }
            }
        });
        return view;
    }



    class HistoryViewHolder {
        TextView textView;
        ImageView deleteButton;
    }

    /**
     * Callbacks that get the tapped history string itself, not its position.
     */
    public interface OnHistoryClickListener {
        /**
         * 删除
         */
        void onDeleteClick(String history);

        void onItemClick(String history);
    }

}
