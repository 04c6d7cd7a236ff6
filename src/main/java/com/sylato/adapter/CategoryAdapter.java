/*
 * Shows music categories as expandable rows, each with a nested album list. The context must be a
 * MusicLibraryActivity: getView reads its currentMusic and playState for the nested AlbumAdapter,
 * and clicks use its channelManager or messageHandler. In normal mode a click flips the category's
 * selected flag and then either redraws, if albums are already loaded, or starts a load. When
 * UbiaApplication.useOpenSdk is false the load goes through channelManager for a random page;
 * otherwise it goes through the SDK's CommonRequest.getAlbumList, whose result is posted to the
 * activity as message 4446. In selection mode a click opens AlbumPlaylistActivity for the category
 * instead.
 */
package com.sylato.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.UbiaApplication;
import com.sylato.bean.AlbumCategory;
import com.sylato.bean.DeviceInfo;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.ScrollViewOfListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.velbevo.AlbumPlaylistActivity;
import com.velbevo.MusicLibraryActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CategoryAdapter extends BaseAdapter {

    Context context;
    DeviceInfo camera;
    /**
     * Page size passed to getMusicAlbumList.
     */
    private final int maxItems = 5;
    /**
     * Replaced on each load that starts while no overlay is showing, and closed by the delayed
     * dismiss.
     */
    public ProgressOverlay loadingDialog;
    /**
     * Bound to the looper of the thread that creates the adapter; the delayed dismiss runs there.
     */
    Handler handler = new Handler();
    /**
     * Read on each bind and each click; setting it does not redraw.
     */
    private boolean selectionMode;
    List<AlbumCategory> categories = new ArrayList<AlbumCategory>();

    public CategoryAdapter(Context context, DeviceInfo camera) {
        this.context = context;
        this.camera = camera;
    }

    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
    }

    public void setCategories(List<AlbumCategory> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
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
            convertView = View.inflate(context, R.layout.item_category, null);
            viewHolder.titleTv = (TextView)convertView.findViewById(R.id.category_name_tv);
            viewHolder.imgView = (ImageView)convertView.findViewById(R.id.img);
            viewHolder.listView = (ScrollViewOfListView)convertView.findViewById(R.id.albums_listview);
            viewHolder.albumsLayout = (LinearLayout)convertView.findViewById(R.id.albums_ll);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final AlbumCategory category = categories.get(position);
        // A new AlbumAdapter is built on every bind, so the nested list reflects the activity's
        // current music and play state at draw time. A category with null items leaves the nested
        // list empty.
        if(!selectionMode) {
            AlbumAdapter adapter = new AlbumAdapter(context,camera,
                    ((MusicLibraryActivity)context).currentMusic
                    ,((MusicLibraryActivity)context).playState);
            viewHolder.listView.setAdapter(adapter);

            if(category.items != null){
                adapter.setAlbums(category.items);
            }

            if (category.selected) {
                viewHolder.listView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.listView.setVisibility(View.GONE);
            }
        }else{
            // In selection mode the nested list isn't touched; only the arrow icon is set.
            viewHolder.imgView.setImageResource(R.drawable.control_icon_edit_arrow_right);
        }

        viewHolder.titleTv.setText(category.getName());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!selectionMode){
                    // The flag flips before any load. When albums are missing this branch doesn't
                    // redraw, so the row changes only on a later refresh.
                    category.selected = !category.selected;
                    if (category.items == null || category.items.size() == 0) {
                        // No new load starts while an overlay is still showing, so repeated taps
                        // within the 3-second window send no further requests.
                        if (loadingDialog == null || !loadingDialog.isShowing()) {
                            loadingDialog = new ProgressOverlay(context);
                            loadingDialog.show();
                            // Dismisses after 3000 ms, whether or not the request has answered.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.dismiss();
                                }
                            }, 3000);

                            if (!UbiaApplication.useOpenSdk) {
                                if (camera != null) {
                                    // nextInt(10) gives a page from 0 to 9, so each load asks for
                                    // a random page of up to maxItems (5) albums. With a null
                                    // camera the overlay still shows but no request is sent.
                                    Random random = new Random();
                                    int page =  random.nextInt(10);
                                    ((MusicLibraryActivity)context).channelManager.getMusicAlbumList(camera.deviceUid, category.getId(), "", 3, page, maxItems);
                                }
                            } else {
                                Map<String, String> map = new HashMap<String, String>();
                                // Both parameters are sent as strings; calc_dimension is always
                                // "1".
                                map.put("category_id", category.getId() + "");
                                map.put("calc_dimension", "" + 1);
                                CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {

                                    @Override
                                    public void onSuccess(final AlbumList object) {
                                        handleAlbums(object);
                                    }

                                    public void handleAlbums(AlbumList object) {
                                        // The album list goes to the activity's messageHandler as
                                        // message 4446, obtained from that handler. onError only
                                        // prints, so a failed load leaves the category empty while
                                        // the timer still closes the overlay.
                                        Message subMsg = ((MusicLibraryActivity)context).messageHandler.obtainMessage(4446);
                                        subMsg.obj = object.getAlbums();
                                        ((MusicLibraryActivity)context).messageHandler.sendMessage(subMsg);
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        System.out.println("code = [" + code + "], message = [" + message + "]");
                                    }

                                });
                            }
                        }
                    }else{
                        notifyDataSetChanged();
                    }
                }else{
                    // Passes the camera, the category and the YinLeKu string as tagName;
                    // putSerializable requires both objects to be Serializable.
                    Intent intent = new Intent(context,AlbumPlaylistActivity.class);
                    Bundle bundle= new Bundle();
                    bundle.putSerializable("deviceInfo", camera);
                    bundle.putSerializable("XiMaLaYaCategory", category);
                    bundle.putString("tagName",context.getString(R.string.YinLeKu));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView titleTv;
        ImageView imgView;
        ListView listView;
        LinearLayout albumsLayout;
    }
}
