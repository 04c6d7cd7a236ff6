/*
 * Shows a device's music list in one of two row layouts: the older one, or the keeperplus one when
 * DeviceFeatureFlags.isModel40() holds. setMusics copies the list, and getView binds the name,
 * play count, order, duration, favourite icon and download icon from each MenuItem. The favourite
 * icon calls onMusicCollect, and the download icon either asks CPPPPIPCChannelManagement to
 * download by the item's sort key or shows a toast. Tapping the row calls onMusicPlay with a
 * one-item list.
 */
package com.sylato.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MenuItem;
import com.sylato.util.DateTimeUtil;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.velbevo.MusicLibraryKeeperPlusActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class MusicLibraryAdapter extends BaseAdapter {
    Context context;
    List<MenuItem> musics = new ArrayList<>();
    DeviceInfo deviceInfo;
    OnMusicActionListener listener;

    /**
     * The listener may be null; each click path checks it before calling.
     */
    public MusicLibraryAdapter(Context context, DeviceInfo deviceInfo, OnMusicActionListener listener) {
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.listener = listener;
    }

    public void setMusics(List<MenuItem> musics) {
        this.musics.clear();
        this.musics.addAll(musics);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Object getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MusicLibraryViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MusicLibraryViewHolder();
            convertView = View.inflate(context, R.layout.item_album_info, null);
            viewHolder.nameView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.music_name_tv);
            viewHolder.coverImg = (ImageView) convertView.findViewById(R.id.music_img);
            viewHolder.playCountView = (TextView) convertView.findViewById(R.id.music_play_count_tv);
            viewHolder.collectionImg = (ImageView) convertView.findViewById(R.id.collection_img);
            viewHolder.downloadImg = (ImageView) convertView.findViewById(R.id.down_load_img);
            viewHolder.oldLayout= (RelativeLayout) convertView.findViewById(R.id.old_rel);
            viewHolder.keeperLayout = (RelativeLayout) convertView.findViewById(R.id.keeperplus_music_rel);
            viewHolder.orderView = (TextView) convertView.findViewById(R.id.music_order_tv);
            viewHolder.keeperNameView = (TextView) convertView.findViewById(R.id.keeperplus_music_name_tv);
            viewHolder.keeperPlayTimesView = (TextView) convertView.findViewById(R.id.keeperplus_music_playtimes_tv);
            viewHolder.keeperTimeView = (TextView) convertView.findViewById(R.id.keeperplus_music_time_tv);
            viewHolder.keeperPlayImg = (ImageView) convertView.findViewById(R.id.keeperplus_music_play_img);
            viewHolder.keeperAnimImg = (ImageView) convertView.findViewById(R.id.keeperplus_music_play_anim);

            // The layout is chosen only when a view is inflated; recycled views keep the
            // visibility set here.
            if (DeviceFeatureFlags.isModel40()) {
                viewHolder.oldLayout.setVisibility(View.GONE);
                viewHolder.keeperLayout.setVisibility(View.VISIBLE);
            }

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MusicLibraryViewHolder) convertView.getTag();
        }
        final MenuItem music = musics.get(position);
        if (DeviceFeatureFlags.isModel40()) {
            // A checked item is shown as playing: the animated image replaces the play icon, and
            // the name takes the title colour.
            if (music.checked) {
                viewHolder.keeperAnimImg.setVisibility(View.VISIBLE);
                viewHolder.keeperPlayImg.setVisibility(View.GONE);
                // Requires the keeperAnimImg drawable to be an AnimationDrawable.
                AnimationDrawable drawable = (AnimationDrawable) viewHolder.keeperAnimImg.getDrawable();
                viewHolder.keeperNameView.setTextColor(context.getResources().getColor(R.color.ap_titile_color));
                // The animation is started or stopped, following the activity's isPaused field,
                // only when the context is a MusicLibraryKeeperPlusActivity. With any other
                // context, the animation is left as it was.
                if(context instanceof MusicLibraryKeeperPlusActivity)
                {
                    if(!((MusicLibraryKeeperPlusActivity)context).isPaused)
                    {
                        drawable.start();
                    }
                    else
                    {
                        drawable.stop();
                    }
                }
            } else {
                viewHolder.keeperNameView.setTextColor(context.getResources().getColor(R.color.color_shadow));
                viewHolder.keeperAnimImg.setVisibility(View.GONE);
                viewHolder.keeperPlayImg.setVisibility(View.VISIBLE);

            }
        }
        // The cover image is shown only while UbiaApplication.enableFlagB is set, which is read on
        // every bind.
        if (UbiaApplication.enableFlagB) {
            viewHolder.coverImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.coverImg.setVisibility(View.GONE);
        }
        viewHolder.coverImg.setImageDrawable(music.icon);
        viewHolder.nameView.setText(music.getCaption());
        viewHolder.keeperNameView.setText(music.getCaption());
        // The play count shown is the value of getImageRes().
        viewHolder.playCountView.setText(context.getString(R.string.BoFangCiShu) + " " + music.getImageRes());
        // Positions start at zero, so row 0 is labelled "1".
        viewHolder.orderView.setText((position + 1) + "");
        // Float division scales the count into units of ten thousand before the Wan string is
        // appended. For example, 25000 gives 2.5 and 1234 gives 0.1234.
        viewHolder.keeperPlayTimesView.setText(music.getImageRes() / 10000.0f + context.getString(R.string.Wan));
        // getRank is formatted by DateTimeUtil.formatDurationOptionalHours, with false as its
        // second argument.
        viewHolder.keeperTimeView.setText(DateTimeUtil.formatDurationOptionalHours(music.getRank(), false));

        // isEnabled decides between the pressed heart and the plain heart.
        if (music.isEnabled()) {
            viewHolder.collectionImg.setImageResource(R.drawable.music_details_love_press);
        } else {
            viewHolder.collectionImg.setImageResource(R.drawable.music_details_love);
        }
        // getDuration holds a download state: 0, 2 and 3 show the download icon, 1 and 4 show the
        // done icon, and other values keep the recycled icon.
        if (music.getDuration() == 0 || music.getDuration() == 3) {
            viewHolder.downloadImg.setImageResource(R.drawable.music_details_download);
        } else if (music.getDuration() == 2) {
            viewHolder.downloadImg.setImageResource(R.drawable.music_details_download);
        } else if (music.getDuration() == 1 || music.getDuration() == 4) {
            viewHolder.downloadImg.setImageResource(R.drawable.add_tbn_edit_yes);
        }

        viewHolder.collectionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item again by the captured position at tap time, so it sees whatever
                // list setMusics last provided.
                MenuItem music = musics.get(position);
                if (listener != null) {
                    listener.onMusicCollect(music);
                }
            }
        });
        viewHolder.downloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItem temp = musics.get(position);
                // Follows the same states as the icon: 0 and 3 start a download of the sort key
                // for the device's UID, and 2 only shows the in-progress toast. States 1, 4 and
                // any other value do nothing.
                if (temp.getDuration() == 0 || temp.getDuration() == 3) {
                    CPPPPIPCChannelManagement.getInstance().downLoadXMLYMusic(deviceInfo.deviceUid, temp.getSortKey());
                } else if (temp.getDuration() == 2) {
                    ToastDialogUtil.showToast(context, R.string.ZhengZaiXiaZai);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuItem music = musics.get(position);
                // Playback is given a list holding only this item's sort key.
                List<Integer> uris = new ArrayList<>();
                uris.add(music.getSortKey());
                if (listener != null) {
                    listener.onMusicPlay(deviceInfo, music, uris);
                }
            }
        });
        return convertView;
    }

    class MusicLibraryViewHolder {
        AlwaysMarqueeTextView nameView;
        ImageView coverImg;
        TextView playCountView;
        ImageView collectionImg;
        ImageView downloadImg;
        RelativeLayout oldLayout;
        RelativeLayout keeperLayout;
        TextView orderView;
        TextView keeperNameView;
        TextView keeperPlayTimesView;
        TextView keeperTimeView;
        ImageView keeperPlayImg;
        ImageView keeperAnimImg;
    }

    /**
     * Lets the host handle play and favourite actions; downloads are started by the adapter
     * directly.
     */
    public interface OnMusicActionListener {
        void onMusicPlay(DeviceInfo deviceInfo, MenuItem music, List<Integer> uris);

        void onMusicCollect(MenuItem music);
    }
}
