/*
 * Lists voice entries given as strings, followed by one trailing add row, reusing the
 * item_bt_music layout. The last position shows addLayout and reports onAddClicked. Every other
 * position shows its text and reports clicks and long clicks to the ItemActionListener. The
 * listener is optional; each callback checks it for null first.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sylato.widget.AlwaysMarqueeTextView;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceAddAdapter extends BaseAdapter {
    private Context context;
    private List<String> items = new ArrayList<String>();
    private ItemActionListener listener;

    public VoiceAddAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public interface ItemActionListener {
        public void onAddClicked();

        public void onItemClicked(String song);

        public void onItemLongClicked(String song);
    }

    public void setItems(List<String> songs) {
        this.items.clear();
        this.items.addAll(songs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra position is the add row; with no items the count is 1 and only the add row
        // shows.
        return items.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the last entry return the position itself, boxed as an Integer.
        if (position < items.size()) {
            return items.get(position);
        }
        return position;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<String> getItems() {
        return items;
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(this.context, R.layout.item_bt_music, null);
            viewHolder = new ViewHolder();
            viewHolder.songTv = (AlwaysMarqueeTextView)convertView.findViewById(R.id.song_name_tv);
            viewHolder.addLayout = (LinearLayout)convertView.findViewById(R.id.bt_voice_add_device_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Example: with 2 items, positions 0 and 1 are song rows and position 2 is the add row.
        if(position == items.size()){
            viewHolder.addLayout.setVisibility(View.VISIBLE);
            viewHolder.songTv.setVisibility(View.GONE);
            convertView.setOnLongClickListener(null);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is compared with the list size at click
                    // time.
                    if(position == items.size()){
                        if(listener != null){
                            listener.onAddClicked();
                        }
                    }
                }
            });
        }else{
            viewHolder.addLayout.setVisibility(View.GONE);
            viewHolder.songTv.setVisibility(View.VISIBLE);
            final String item = items.get(position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If the list grew or shrank without a redraw, a song row whose captured
                    // position now equals the size is treated as the add row.
                    if(position == items.size()){
                        if(listener != null) {
                            listener.onAddClicked();
                        }
                    }else{
                        if(listener != null){
                            listener.onItemClicked(item);
                        }
                    }
                }
            });
            // Only song rows get a long-click listener; a recycled add row clears the one from its
            // earlier use as a song.
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    if(listener != null){
                        listener.onItemLongClicked(item);
                    }
                    // Returning false leaves the long click unconsumed, so the view's click
                    // listener can also run when the touch is released.
                    return false;
                }
            });
            viewHolder.songTv.setText(item);
        }

        return convertView;
    }

     class ViewHolder {
        AlwaysMarqueeTextView songTv;
        LinearLayout addLayout;
    }
}
