/*
 * Lists song entries (MenuItem) for a Bluetooth music screen and marks the one that matches the
 * activity's current track. The context must be a BlueToothMusicActivity, because getView casts it
 * to read currentMusic or currentNetworkMusic. selectionMode picks which of the two is compared,
 * by sort key, with each row. The result is written back into the item's checked field and shown
 * through the title view's selected state.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sylato.bean.MenuItem;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.velbevo.BlueToothMusicActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothMusicAdapter extends BaseAdapter {
    private Context context;
    private List<MenuItem> songs = new ArrayList<MenuItem>();
    /**
     * When false, rows are compared with currentMusic.getCurIndex(); when true, with
     * currentNetworkMusic.getSortKey().
     */
    private boolean selectionMode;

    public BluetoothMusicAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not call notifyDataSetChanged, so rows on screen change only on their next bind.
     */
    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
    }


    public void setSongs(List<MenuItem> songs) {
        this.songs.clear();
        // addAll copies the references into the adapter's own list before notifying.
        this.songs.addAll(songs);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_bt_music, null);
            viewHolder.titleTv = (AlwaysMarqueeTextView) convertView.findViewById(R.id.song_name_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MenuItem item = songs.get(position);
        // Example: if currentMusic's index is 3, only the item with sort key 3 gets checked =
        // true. Every other row is reset to false, so an earlier match doesn't stay marked. If the
        // relevant current entry is null, every row is unchecked.
        if(!selectionMode){
            if(((BlueToothMusicActivity)context).currentMusic != null
                    && item.getSortKey() == ((BlueToothMusicActivity)context).currentMusic.getCurIndex()){

                item.checked = true;
            }else{
                item.checked = false;
            }
        }else{
            if(((BlueToothMusicActivity)context).currentNetworkMusic != null
                    && item.getSortKey() == ((BlueToothMusicActivity)context).currentNetworkMusic.getSortKey()){

                item.checked = true;
            }else{
                item.checked = false;
            }
        }

        viewHolder.titleTv.setText(item.getCaption());
        // Selected is set both ways because a recycled row may have been selected for another
        // song.
        if (item.checked) {
            viewHolder.titleTv.setSelected(true);
        } else {
            viewHolder.titleTv.setSelected(false);
        }
        return convertView;
    }

    class ViewHolder {
        AlwaysMarqueeTextView titleTv;
    }
}
