/*
 * Backs a list of album rows in one of two modes. Custom mode reads CustomAlbum entries supplied
 * through setCustomAlbums. Title mode looks up an Album for each title in albumMap. getView builds
 * or reuses a row through AlbumViewHolder, fills it from the active mode's data, and attaches
 * click handlers. These handlers either send play commands for the adapter's DeviceInfo through
 * CPPPPIPCChannelManagement or hand the album to an OnAlbumActionListener. setLoadingDialog and
 * setHandler should be called before rows are tapped so a tap can show the dialog and dismiss it
 * 1300 ms later. When DeviceFeatureFlags.isModel40() is true, rows use the alternate layout and no
 * row-level tap is wired.
 */
package com.velbevo.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.sylato.bean.CustomAlbum;
import com.sylato.bean.DeviceInfo;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceFeatureFlags;
import com.sylato.util.ToastDialogUtil;
import com.sylato.widget.LoadingDialog;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AlbumAdapter extends BaseAdapter {

    /**
     * Sets the row order in title mode, and each entry is also the key used to look up albumMap.
     */
    private List<String> albumTitles = new ArrayList<>();
    /**
     * A title without an entry here gives a row whose tap only shows an error toast.
     */
    private Map<String, Album> albumMap = new HashMap<>();
    /**
     * Optional, and without it the loading dialog shown on a tap is not dismissed by this adapter.
     */
    private Handler handler;
    /**
     * Chooses which list getCount, getItem and getView read; only setCustomAlbums changes it in
     * this class, and it sets it to true.
     */
    private boolean customMode = false;
    private List<CustomAlbum> customAlbums = new ArrayList<>();
    private DeviceInfo device;
    private Context context;
    private OnAlbumActionListener listener;
    /**
     * Optional, and when set it is shown on each custom-mode row tap.
     */
    private LoadingDialog loadingDialog = null;

    public AlbumAdapter(Context context, DeviceInfo device) {
        this.context = context;
        this.device = device;
    }

    public void setListener(OnAlbumActionListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * reach the rows. A null argument throws from addAll.
     */
    public void setCustomAlbums(List<CustomAlbum> albums) { this.customAlbums.clear(); this.customAlbums.addAll(albums);
        this.customMode = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The count follows the active mode, so positions passed to getItem and getView index that
        // same list.
        return customMode ? customAlbums.size() : albumTitles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a CustomAlbum in custom mode and a title String otherwise, so callers must cast
        // according to the mode.
        return customMode ? customAlbums.get(position) : albumTitles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points at a different album once the list is
        // replaced.
        return position;
    }

    /**
     * Caches the row's child views as the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static class AlbumViewHolder {
        TextView albumName;
        ImageView albumBg;
        RelativeLayout bottomMenu;
        ImageView moreInfoImg;
        RelativeLayout keeperplusLayout;
        RelativeLayout oldLayout;
        TextView keeperplusName;
        View musicLine;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumViewHolder holder;
        View view = null;
        // A row is inflated only when none is offered for reuse, and the model-40 visibility
        // switch applied here stays with the view when it is recycled.
        if (convertView == null) {
            holder = new AlbumViewHolder();
            view = View.inflate(context, R.layout.item_music_scratchable_latex, null);
            holder.albumName = view.findViewById(R.id.album_name_tv);
            holder.albumBg = view.findViewById(R.id.album_bgImg);
            holder.bottomMenu = view.findViewById(R.id.bottom_menu_rlayout);
            holder.moreInfoImg = view.findViewById(R.id.album_more_info_img);
            holder.keeperplusLayout = view.findViewById(R.id.keeperplus_music_rel);
            holder.oldLayout = view.findViewById(R.id.old_rel);
            holder.keeperplusName = view.findViewById(R.id.keeperplus_name);
            holder.musicLine = view.findViewById(R.id.music_line);
            if (DeviceFeatureFlags.isModel40()) {
                holder.oldLayout.setVisibility(View.GONE);
                holder.keeperplusLayout.setVisibility(View.VISIBLE);
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AlbumViewHolder) convertView.getTag();
        }
        if (customMode) {
            final CustomAlbum album = customAlbums.get(position);
            holder.albumName.setText(album.getAlbumTitle());
            holder.keeperplusName.setText(album.getAlbumTitle());
            // The category icon is a drawable resource id taken from the album.
            holder.albumBg.setImageDrawable(context.getResources().getDrawable(album.getCategoryIcon()));

            // A checked row shows the underline sized to the title's measured width, so a title
            // measuring 180 px gives a 180 px line.
            if (album.checked){
                holder.musicLine.setVisibility(View.VISIBLE);
                holder.keeperplusName.setTextColor(context.getResources().getColor(R.color.black));
                TextPaint paint = holder.keeperplusName.getPaint();
                // Measuring with the view's own paint makes the line match the width of the
                // rendered title.
                int textWidth = (int) Layout.getDesiredWidth(holder.keeperplusName.getText().toString(), 0,holder.keeperplusName.getText().length(), paint);
                holder.musicLine.getLayoutParams().width = textWidth;

            } else{
                // Both branches set visibility and colour, so a recycled row never keeps a
                // previous album's checked look.
                holder.musicLine.setVisibility(View.GONE);
                holder.keeperplusName.setTextColor(context.getResources().getColor(R.color.keeperplus_music_tv));
            }

            // Both branches set the menu's visibility for the same reason, since rows are reused.
            if (album.isPaidCategory()) {
                holder.bottomMenu.setVisibility(View.VISIBLE);
            } else {
                holder.bottomMenu.setVisibility(View.GONE);
            }

            // The listener is rebound on every call so the captured album matches this position,
            // and a null listener makes the tap do nothing.
            holder.moreInfoImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMoreInfoClick(album);
                    }
                }
            });
            if (!DeviceFeatureFlags.isModel40()) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (loadingDialog!=null) {
                            loadingDialog.show();
                            //延时关闭dialog
                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The field is checked again because setLoadingDialog may
                                        // have replaced it before the delayed run.
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                }, 1300);

                            }
                        }
                        // The checks below run in order, and the first one that matches ends the
                        // tap.
                        int ek = device.getEK();
                        // For example, EK 10, position 0 and paid category 4 play the album id
                        // directly and return. Category 6 is excluded here, so it falls through to
                        // the random pick further down.
                        if (ek < 12 && album.getPosition() == 0 && album.isPaidCategory() && 6 != album.getCategory()) {
                            // The (int) cast keeps only the low 32 bits of the long id.
                            CPPPPIPCChannelManagement.getInstance().playXMLYAlbum(device.deviceUid, (int) album.getId());
                            return;
                        }

                        // A positive position, or an EK above 17, sends the position itself. With
                        // EK 18 and position 0, the value 0 is sent.
                        if (album.getPosition() > 0 || ek > 17) {
                            CPPPPIPCChannelManagement.getInstance().playBAIDUAlbum(device.deviceUid, album.getPosition());
                        } else {
                            // This switch is reached only with a position of 0 or below and an EK
                            // of at most 17, and unlisted categories do nothing.
                            switch (album.getCategory()) {
                                case 1:
                                    CPPPPIPCChannelManagement.getInstance().playBAIDUAlbum(device.deviceUid, 1);
                                    break;
                                case 2:
                                    CPPPPIPCChannelManagement.getInstance().playBAIDUAlbum(device.deviceUid, 22);
                                    break;
                                case 3:
                                    CPPPPIPCChannelManagement.getInstance().playBAIDUAlbum(device.deviceUid, 21);
                                    break;
                                case 4:
                                case 5:
                                    // An EK above 12 selects the call with an extra type argument
                                    // of 0, while an EK of exactly 12 uses the plain call.
                                    if (device.getEK() > 12) {
                                        CPPPPIPCChannelManagement.getInstance().playXMLYAlbumWithDifType(device.deviceUid, (int) album.getId(), 0);
                                    } else {
                                        CPPPPIPCChannelManagement.getInstance().playXMLYAlbum(device.deviceUid, (int) album.getId());
                                    }
                                    break;
                                case 7:
                                case 8:
                                case 9:
                                    // Passes the album's sort order, not its position, to the
                                    // listener.
                                    if (listener != null) {
                                        listener.onSourceSelected(album.getSortOrder());
                                    }
                                    break;
                                case 6:
                                    // Fetches the category 6 album list asynchronously, so the tap
                                    // returns before any result arrives.
                                    Map<String,String> map = new HashMap<>();
                                    map.put("category_id", "6");
                                    map.put("calc_dimension", "1");
                                    CommonRequest.getAlbumList(map, new IDataCallBack() {
                                        @Override
                                        public void onSuccess(Object o) {
                                            onAlbumListLoaded((AlbumList) o);
                                        }

                                        @Override
                                        public void onError(int i, String s) {
                                            // A failure is only printed, and nothing is played.
                                            System.out.println("code = [" + i + "], message = [" + s + "]");
                                        }

                                        public void onAlbumListLoaded(AlbumList results) {
                                            // A missing or empty result plays nothing.
                                            if (results != null && results.getAlbums() != null && results.getAlbums().size() > 0) {
                                                Random random = new Random();
                                                // Picks an index in the range [0, size), so with 5
                                                // albums it is 0 to 4.
                                                int id = random.nextInt(results.getAlbums().size());
                                                long value = results.getAlbums().get(id).getId();
                                                // Applies the same EK rule as categories 4 and 5,
                                                // reading the value again when the callback runs.
                                                if (device.getEK() > 12) {
                                                    CPPPPIPCChannelManagement.getInstance().playXMLYAlbumWithDifType(device.deviceUid, (int) value, 0);
                                                } else {
                                                    CPPPPIPCChannelManagement.getInstance().playXMLYAlbum(device.deviceUid, (int) value);
                                                }
                                            }
                                        }
                                    });
                                    break;
                            }

                        }
                    }
                });
            }

        } else {
            // In title mode the title is both the row text and the lookup key.
            final String albumTitle = albumTitles.get(position);
            holder.albumName.setText(albumTitle);
            holder.keeperplusName.setText(albumTitle);
            final Album album = albumMap.get(albumTitle);
            // On model 40 this branch only sets the text, with no cover loaded and no row listener
            // set.
            if (!DeviceFeatureFlags.isModel40()) {
                if (album != null) {
                    // Loads the large cover as a bitmap, showing a 20% size thumbnail first and
                    // falling back to home_bg_06 while loading or on error.
                    Glide.with(context)
                            .asBitmap()
                            .load(album.getCoverUrlLarge())
                            .thumbnail(0.2f)
                            .apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.home_bg_06)
                            .error(R.drawable.home_bg_06))
                            .into(holder.albumBg);
                    // Uses the same EK rule as custom categories 4 and 5.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AppLog.logTip("AlbumAdapter", "play id = " + album.getId());
                            if (device.getEK() > 12) {
                                CPPPPIPCChannelManagement.getInstance().playXMLYAlbumWithDifType(device.deviceUid, (int) album.getId(), 0);
                            } else {
                                CPPPPIPCChannelManagement.getInstance().playXMLYAlbum(device.deviceUid, (int) album.getId());
                            }
                        }
                    });
                } else {
                    // A title with no Album still gets a listener, which replaces any left on a
                    // recycled row and only shows a toast.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ToastDialogUtil.showToast(context, R.string.ShuJuYiChang);
                        }
                    });
                }
            }
        }
        return view;
    }

    /**
     * Used only to post the delayed dismissal of the loading dialog.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Receives taps on the more-info icon and the picks for custom categories 7, 8 and 9.
     */
    public interface OnAlbumActionListener {
        void onMoreInfoClick(CustomAlbum album);
        void onSourceSelected(int position);
    }
// 设置加载弹框
    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }
}
