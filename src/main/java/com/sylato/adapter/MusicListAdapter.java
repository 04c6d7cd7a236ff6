/*
 * Shows one device's tracks as MenuItem rows, each with a name, a title line, a favourite icon and
 * a download icon. Taps go to an OnMusicClickListener, or start a download on the device. MenuItem
 * fields carry other meanings here: isEnabled picks the filled favourite icon, duration holds a
 * download state, and sortKey is the track id sent to the device. When isModel40 is true, the
 * favourite button is hidden and a checked item shows a play animation. That animation runs unless
 * the hosting MusicLibraryKeeperPlusActivity is paused. Click handlers look the item up by
 * position when tapped, not when bound.
 */
package com.sylato.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MenuItem;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.velbevo.MusicLibraryKeeperPlusActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {
    Context context;
    DeviceInfo device;
    /**
     * Holds a copy filled by setData; the caller's list is left as it is.
     */
    List<MenuItem> musicList = new ArrayList<>();
    OnMusicClickListener listener;

    public MusicListAdapter(Context context, DeviceInfo device, OnMusicClickListener listener) {
        this.context = context;
        this.device = device;
        this.listener = listener;
    }

    public void setData(List<MenuItem> datas) {
        musicList.clear();
        musicList.addAll(datas);
        notifyDataSetChanged();
    }

    public int getCount() {
        return musicList.size();
    }

    public Object getItem(int position) {
        return musicList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final MusicViewHolder holder;
        View view = convertView;
        if (view == null) {//缓存view
            holder = new MusicViewHolder();
            view = View.inflate(context, R.layout.item_search_music, null);
            holder.nameText =  view.findViewById(R.id.music_name_tv);
            holder.singerText =  view.findViewById(R.id.singer_name_tv);
            holder.collectionButton =  view.findViewById(R.id.collection_img);
            holder.downloadButton =  view.findViewById(R.id.down_load_img);
            holder.playAnim =  view.findViewById(R.id.keeperplus_music_play_anim);

               // Hidden only when a row is first inflated; recycled rows keep this state.
               if (DeviceFeatureFlags.isModel40()){
                holder.collectionButton.setVisibility(View.GONE);
}
            view.setTag(holder);
        } else {
            holder = (MusicViewHolder) view.getTag();
        }

        MenuItem menuItem = musicList.get(position);

            // Colours and the animation change only on model 40; on other models the layout
            // defaults stay.
            if (DeviceFeatureFlags.isModel40()){
            if (menuItem.checked) {
                holder.playAnim.setVisibility(View.VISIBLE);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.ap_titile_color));
                holder.singerText.setTextColor(context.getResources().getColor(R.color.ap_titile_color));
                // The cast requires the image's drawable to be an AnimationDrawable, or it throws
                // ClassCastException.
                AnimationDrawable drawable = (AnimationDrawable) holder.playAnim.getDrawable();
                // With any other host context, the animation keeps whatever state it had.
                if(context instanceof MusicLibraryKeeperPlusActivity){
                    if (!((MusicLibraryKeeperPlusActivity) context).isPaused){
                        drawable.start();
                    } else {
                        drawable.stop();
                    }
                }
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.music_color));
                holder.singerText.setTextColor(context.getResources().getColor(R.color.music_color));
                holder.playAnim.setVisibility(View.GONE);
            }
            }

        holder.nameText.setText(menuItem.getCaption());
        // For title "X", this shows 《X》 followed by two spaces.
        holder.singerText.setText("《" + menuItem.getTitle() + "》  ");
        if (menuItem.isEnabled()) {
            holder.collectionButton.setImageResource(R.drawable.music_details_love_press);
        } else {
            holder.collectionButton.setImageResource(R.drawable.music_details_love);
        }
        // Duration here holds a download state: 0, 2 and 3 show the download icon and 1 or 4 show the
        // done icon. Any other value keeps the recycled row's previous icon.
        if (menuItem.getDuration() == 0 || menuItem.getDuration() == 3) {
            holder.downloadButton.setImageResource(R.drawable.music_details_download);
        } else if (menuItem.getDuration() == 2) {
            holder.downloadButton.setImageResource(R.drawable.music_details_download);
        } else if (menuItem.getDuration() == 1 || menuItem.getDuration() == 4) {
            holder.downloadButton.setImageResource(R.drawable.add_tbn_edit_yes);
        }

        // Listeners are rebuilt on every bind and capture this position; the item is re-read at
        // click time, so the click uses the list contents at that moment.
        holder.collectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuItem clickItem = musicList.get(position);
                if (listener != null) {
                    listener.onCollectClick(clickItem);
                }
            }
        });

        holder.downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuItem clickItem = musicList.get(position);
                // States 0 and 3 ask the device, through the channel-management singleton, to
                // download the track by its sort key. State 2 only shows an in-progress toast, and
                // any other state does nothing.
                if (clickItem.getDuration() == 0 || clickItem.getDuration() == 3) {
                    CPPPPIPCChannelManagement.getInstance().downLoadXMLYMusic(device.deviceUid, clickItem.getSortKey());
                } else if (clickItem.getDuration() == 2) {
                    ToastDialogUtil.showToast(context, R.string.ZhengZaiXiaZai);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuItem clickItem = musicList.get(position);
                // The listener receives a list holding one id, the tapped track's sort key.
                List<Integer> playId = new ArrayList<>();
                playId.add(clickItem.getSortKey());
                if (listener != null) {
                    listener.onAddToList(device, clickItem, playId);
                }
            }
        });
        return view;
    }


    /**
     * Callbacks the screen implements: one for a tap on the favourite icon, and one for a tap on
     * the row, which adds the track to the device's play list.
     */
    public interface OnMusicClickListener {
        /*收藏*/
        void onCollectClick(MenuItem item);

        /*添加到播放列表*/
        void onAddToList(DeviceInfo device, MenuItem item, List<Integer> playId);
    }

    class MusicViewHolder {
        AlwaysMarqueeTextView nameText;
        TextView singerText;
        ImageView collectionButton;
        ImageView downloadButton;
        ImageView playAnim;
    }


}
