/*
 * Shows music tracks as rows with a title, singer, favourite icon, download icon and delete icon,
 * and sends each icon tap to the CPPPPIPCChannelManagement singleton for the device id given at
 * construction. setTracks copies the caller's list into the adapter's own list and refreshes, so
 * later changes to the caller's list only show after the next setTracks. getView reuses row views
 * through a holder kept in the view tag and rebinds texts, icons and listeners from the MenuItem
 * at that position. On model 40 devices the item's checked flag also picks the text colour and the
 * play animation, which looks at the hosting activity's isPlaying field.
 */
package kankan.wheel.widget.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.bean.MenuItem;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.velbevo.MusicLibraryKeeperPlusActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter{
    private Context context;
    /**
     * The adapter's own copy of the tracks; setTracks replaces its contents rather than keeping
     * the caller's list.
     */
    private List<MenuItem> tracks = new ArrayList<MenuItem>();
    private String deviceId;
    /**
     * When true, getView hides the delete icon of each row it binds.
     */
    private boolean inEditMode;

    public MusicListAdapter(Context context,String deviceId) {
        this.context = context;
        this.deviceId=deviceId;
    }

    public void setEditMode(boolean editMode) {
        inEditMode = editMode;
    }

    /**
     * Clears first and then copies, so an empty list empties the adapter; notifyDataSetChanged
     * makes the list view rebind its rows.
     */
    public void setTracks(List<MenuItem> tracks) {
        this.tracks.clear();
        this.tracks.addAll(tracks);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the MenuItem, the same value getItemId gives.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicViewHolder musicViewHolder;
        View view;
        // A null convertView means there is no recycled row, so music_list_item is inflated and
        // its child views are cached in a holder set as the view's tag; recycled rows then skip
        // the findViewById lookups.
        if (convertView == null) {
            musicViewHolder = new MusicViewHolder();
            view = View.inflate(context, R.layout.music_list_item, null);
            musicViewHolder.songName = (AlwaysMarqueeTextView) view.findViewById(R.id.song_name_tv);
            musicViewHolder.singerName = (TextView) view.findViewById(R.id.singer_name_tv);
            musicViewHolder.collectImg = (ImageView) view.findViewById(R.id.collection_music_img);
            musicViewHolder.downloadImg = (ImageView) view.findViewById(R.id.download_music_img);
            musicViewHolder.delImg = (ImageView) view.findViewById(R.id.del_music_img);
            musicViewHolder.playAnimImg=(ImageView)view.findViewById(R.id.keeperplus_music_play_anim);
            view.setTag(musicViewHolder);
        } else {
            musicViewHolder = (MusicViewHolder) convertView.getTag();
            view = convertView;
        }
        // Final so that the listeners created below capture this binding's track; a recycled row
        // gets new listeners on its next bind.
        final MenuItem item = tracks.get(position);
        if(inEditMode)
            musicViewHolder.delImg.setVisibility(View.GONE);
        // Only on model 40 devices does getView touch the play animation and the text colours; on
        // others those widgets keep the state they were inflated or last bound with.
        if(DeviceFeatureFlags.isModel40()){


            if(item.checked){
                musicViewHolder.playAnimImg.setVisibility(View.VISIBLE);

                // The cast requires keeperplus_music_play_anim to hold an AnimationDrawable; any
                // other drawable throws ClassCastException here.
                AnimationDrawable playAnim=(AnimationDrawable) musicViewHolder.playAnimImg.getDrawable();
                // The animation is started or stopped only when the context is that activity; with
                // any other context it stays as it was.
                if(context instanceof MusicLibraryKeeperPlusActivity) {
                    boolean isPlaying=((MusicLibraryKeeperPlusActivity) context).isPlaying;
                    if(isPlaying==false){
                        playAnim.start();
                    }else{
                        playAnim.stop();
                    }
                }

                musicViewHolder.songName.setTextColor(context.getResources().getColor(R.color.skin_text_color));
                musicViewHolder.singerName.setTextColor(context.getResources().getColor(R.color.skin_text_color));
            }else {
                musicViewHolder.playAnimImg.setVisibility(View.GONE);
                musicViewHolder.songName.setTextColor(context.getResources().getColor(R.color.color_shadow));
                musicViewHolder.singerName.setTextColor(context.getResources().getColor(R.color.color_shadow));
            }
        }
        musicViewHolder.songName.setText(item.getCaption());
        if(!"".equals(item.getHint())){
            musicViewHolder.singerName.setText(" - " + item.getHint());
        }

        // isEnabled serves as the favourite flag here, picking the pressed heart; the heart's
        // click listener below uses the same flag to choose between remove and add.
        if (item.isEnabled()) { // 已收藏
            musicViewHolder.collectImg.setImageResource(R.drawable.music_details_love_press);
        } else {
            musicViewHolder.collectImg.setImageResource(R.drawable.music_details_love);
        }

        // The duration field holds download state here: 0 or 3 not downloaded, 2 downloading, 1 or 4
        // downloaded. Any other value leaves the previous icon in place.
        if (item.getDuration() == 0 || item.getDuration() == 3) { // 未下载
            musicViewHolder.downloadImg.setImageResource(R.drawable.music_details_download);
        } else if (item.getDuration() == 2) { // 正在下载
            // A download in progress shows the same icon as a track not yet downloaded; only the
            // click handler below treats the two differently.
            musicViewHolder.downloadImg.setImageResource(R.drawable.music_details_download);
        } else if (item.getDuration() == 1 || item.getDuration() == 4) { // 已下载
            musicViewHolder.downloadImg.setImageResource(R.drawable.add_tbn_edit_yes);
        }

        // The tap only sends a request; neither the item nor the heart icon is changed here.
        musicViewHolder.collectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.isEnabled()) {
                    // delFavoriteTrack takes a list of sort keys, so the single key is wrapped in
                    // a one-element list.
                    List<Integer> list = new ArrayList<>();
                    list.add(item.getSortKey());
                    CPPPPIPCChannelManagement.getInstance().delFavoriteTrack(deviceId, list);
                } else {
                    // The duration value passed here is the same field this adapter reads as
                    // download state.
                    CPPPPIPCChannelManagement.getInstance().addFavoriteTrack(deviceId, item.getSortKey(), item.getCaption(), item.getDuration());
                }
            }
        });

        musicViewHolder.downloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Duration 0 or 3 starts a download for the sort key, 2 shows the ZhengZaiXiaZai
                // toast, and 1 or 4 does nothing.
                if (item.getDuration() == 0 || item.getDuration() == 3) { // 需要下载
                    CPPPPIPCChannelManagement.getInstance().downLoadXMLYMusic(deviceId, item.getSortKey());
                } else if (item.getDuration() == 2) {
                    ToastDialogUtil.showToast(context, R.string.ZhengZaiXiaZai);
                }
            }
        });

        musicViewHolder.delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the history delete by sort key; the adapter's own track list is not
                // changed here.
                CPPPPIPCChannelManagement.getInstance().delHistoryMusic(deviceId, item.getSortKey());
            }
        });
        return view;
    }

    /**
     * Child views of one inflated row, kept in its tag so getView can rebind without looking them
     * up again.
     */
    private class MusicViewHolder {
        public ImageView collectImg;
        public ImageView downloadImg;
        public AlwaysMarqueeTextView songName;
        public TextView singerName;
        public ImageView delImg;
        public ImageView playAnimImg;
    }

}
