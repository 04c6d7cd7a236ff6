/*
 * Binds MenuItem entries for one DeviceInfo to rows with a scrolling name, a favourite icon, a
 * download icon and a delete icon. Boolean flags set before drawing choose the row layout
 * (historyLayout) and the behaviour (historyMode, favoriteMode, deletable), and getView reads them
 * on each bind. Taps on the row, the delete icon and the favourite icon go to a
 * MusicClickListener. A tap on the download icon either asks CPPPPIPCChannelManagement to fetch
 * the track for the device's deviceUid or shows a toast, depending on the integer code returned by
 * getDuration.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MenuItem;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter2 extends BaseAdapter {

    Context context;
    /**
     * The adapter's own copy of the items. Click handlers read it again by position at tap time
     * instead of using the item bound at draw time.
     */
    List<MenuItem> musicList = new ArrayList<MenuItem>();
    DeviceInfo device;
    boolean historyMode;
    boolean deletable;
    private MusicClickListener clickListener;
    private boolean historyLayout;
    private boolean favoriteMode;

    public MusicListAdapter2(Context context, DeviceInfo device, MusicClickListener clickListener) {
        this.context = context;
        this.device = device;
        this.clickListener = clickListener;
    }

    public void setHistoryLayout(boolean historyLayout) {
        this.historyLayout = historyLayout;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setFavoriteMode(boolean favoriteMode) {
        this.favoriteMode = favoriteMode;
    }

    public void setItems(List<MenuItem> items) {
        musicList.clear();
        musicList.addAll(items);
        this.notifyDataSetChanged();
    }

    public void setHistoryMode(boolean historyMode) {
        this.historyMode = historyMode;
    }

    public void setClickListener(MusicClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View itemView;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // The layout is chosen only at inflation, so historyLayout has to be set before rows
            // are first created; recycled rows keep their layout. Both layouts must contain the
            // four view ids looked up below.
            if (historyLayout) {
                itemView = View.inflate(context, R.layout.item_keerper_history_music, null);
            } else {
                itemView = View.inflate(context, R.layout.item_collection_music, null);

            }
            viewHolder.nameText = (AlwaysMarqueeTextView) itemView.findViewById(R.id.collection_music_name_tv);
            viewHolder.deleteImage = (ImageView) itemView.findViewById(R.id.collection_music_del_img);
            viewHolder.loveImage = (ImageView) itemView.findViewById(R.id.collection_music_img);
            viewHolder.downloadImage = (ImageView) itemView.findViewById(R.id.download_music_img);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        // isEnabled picks the filled or the outline favourite drawable. Whether that icon is
        // visible is decided separately below.
        final MenuItem menuItem = musicList.get(position);
        //收藏的
        if (menuItem.isEnabled()) {
            viewHolder.loveImage.setImageResource(R.drawable.music_details_love_press);
        } else {
            viewHolder.loveImage.setImageResource(R.drawable.music_details_love);
        }
        // historyMode is checked before favoriteMode, and favoriteMode before deletable. When none
        // of the three is set, no visibility is changed here.
        if (historyMode) {
            viewHolder.downloadImage.setVisibility(View.GONE);
            viewHolder.loveImage.setVisibility(View.GONE);
        } else if (favoriteMode) {
            viewHolder.downloadImage.setVisibility(View.GONE);
            viewHolder.loveImage.setVisibility(View.VISIBLE);
        } else if (deletable) {
            viewHolder.downloadImage.setVisibility(View.GONE);
            viewHolder.loveImage.setVisibility(View.GONE);
        }

        //下载的
        if (menuItem.getDuration() == 0 || menuItem.getDuration() == 3) {
            // Codes 0, 2 and 3 show the download drawable, and 1 and 4 show the other drawable.
            // Any other code sets no image.
            viewHolder.downloadImage.setImageResource(R.drawable.music_details_download);
        } else if (menuItem.getDuration() == 2) {
            viewHolder.downloadImage.setImageResource(R.drawable.music_details_download);
        } else if (menuItem.getDuration() == 1 || menuItem.getDuration() == 4) {
            viewHolder.downloadImage.setImageResource(R.drawable.add_tbn_edit_yes);
        }

        viewHolder.nameText.setText(menuItem.getCaption());

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The item is read at tap time, and ids holds exactly one sort key, the one from
                // this item.
                MenuItem menuItem = musicList.get(position);
                List<Integer> ids = new ArrayList<Integer>();
                ids.add(menuItem.getSortKey());

                if (null != clickListener) {
                    clickListener.onMusicPlay(device, menuItem, ids);
                }
            }
        });

        viewHolder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MenuItem menuItem = musicList.get(position);
                List<Integer> ids = new ArrayList<Integer>();
                ids.add(menuItem.getSortKey());

                // The delete action is chosen in the order historyMode, deletable, favoriteMode,
                // which differs from the order used for visibility above. With several flags set,
                // the first match decides; with none set, nothing is called.
                if (null != clickListener) {
                    if (historyMode) {
                        clickListener.onMusicHistoryRemove(menuItem);
                    } else if (deletable) {
                        clickListener.onMusicRemove(menuItem);
                    } else if (favoriteMode) {
                        clickListener.onMusicFavoriteRemove(menuItem);
                    }
                }

            }
        });

        viewHolder.downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MenuItem menuItem = musicList.get(position);
                // Only codes 0 and 3 start a download, using the device's deviceUid and the
                // track's sort key. Code 2 shows a toast, and 1, 4 or any other code does nothing.
                if (menuItem.getDuration() == 0 || menuItem.getDuration() == 3) {
                    CPPPPIPCChannelManagement.getInstance().downLoadXMLYMusic(
                            device.deviceUid, menuItem.getSortKey());
                } else if (menuItem.getDuration() == 2) {

                    ToastDialogUtil.showToast(context, R.string.ZhengZaiXiaZai);
                }
            }
        });

        viewHolder.loveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The favourite toggle is passed on only in favoriteMode; in any other mode a tap
                // on the icon is ignored.
                if (favoriteMode) {
                    MenuItem menuItem = musicList.get(position);
                    if (null != clickListener) {
                        clickListener.onMusicLoveToggle(menuItem);
                    }
                }
            }
        });

        return itemView;
    }


    class ViewHolder {
        AlwaysMarqueeTextView nameText;
        ImageView deleteImage, loveImage, downloadImage;
    }

    /**
     * onMusicPlay receives a new list holding one id, the sort key of the tapped item.
     */
    public interface MusicClickListener {
        void onMusicPlay(DeviceInfo device, MenuItem menuItem, List<Integer> ids);

        void onMusicRemove(MenuItem menuItem);

        void onMusicHistoryRemove(MenuItem menuItem);

        void onMusicFavoriteRemove(MenuItem menuItem);

        void onMusicLoveToggle(MenuItem menuItem);
    }

}
