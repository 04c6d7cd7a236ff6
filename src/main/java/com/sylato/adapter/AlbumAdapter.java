/*
 * Backs a list of albums: setAlbums copies the given list and refreshes, and getView binds each
 * row's cover, text and play count from the AlbumItem at that position. Rows are recycled through
 * an AlbumViewHolder stored as the view tag. Tapping a row packs the album, its cover bitmap, and
 * the device, menu item and play state given to the constructor into a Bundle, then starts
 * AlbumsInfoActivity for a result.
 */
package com.sylato.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.AlbumItem;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.MenuItem;
import com.velbevo.AlbumsInfoActivity;
import com.velbevo.MusicLibraryActivity;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter  extends BaseAdapter{
    Context context;
    List<AlbumItem> albums = new ArrayList<>();
    DeviceInfo deviceInfo;
    MenuItem musicInfo;
    int playState;
    public AlbumAdapter(Context context,DeviceInfo deviceInfo,MenuItem musicInfo,int playState){
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.musicInfo = musicInfo;
        this.playState = playState;
    }
    /**
     * Copies rather than keeps the caller's list, so later changes to that list do not reach the
     * adapter until setAlbums is called again.
     */
    public void setAlbums(List<AlbumItem> albums){
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder ;
        // A new view is inflated and its child views are looked up once; a recycled view reuses
        // the holder kept in its tag.
        if (convertView==null){
            viewHolder = new AlbumViewHolder();
            convertView = View.inflate(context, R.layout.item_album,null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.album_name_tv);
            viewHolder.coverImg = (ImageView) convertView.findViewById(R.id.album_img);
            viewHolder.introView = (TextView) convertView.findViewById(R.id.album_intro_tv);
            viewHolder.playCountView = (TextView) convertView.findViewById(R.id.album_play_count_tv);
            viewHolder.lineView = convertView.findViewById(R.id.album_line_view);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        final AlbumItem album = albums.get(position);
        // The divider under the last row is hidden. Rows are recycled, so both branches set the
        // visibility; a reused last-row view then gets its divider back at any other position.
        if (position==albums.size()-1){
            viewHolder.lineView.setVisibility(View.GONE);
        }else{
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
        viewHolder.coverImg.setImageDrawable(album.icon);
        // The name view is filled from album.getImageUrl().
        viewHolder.nameView.setText(album.getImageUrl());
        viewHolder.introView.setText(album.getSubtitle());
        // The subtitle text is set, but the intro view is hidden for every row.
        viewHolder.introView.setVisibility(View.GONE);
        viewHolder.playCountView.setText(context.getString(R.string.BoFangCiShu)+" "+album.getOrder());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the album again by the captured position when the row is tapped, not when
                // it is bound.
                AlbumItem album = albums.get(position);
                // The launch that follows uses request code 10 and casts the context to
                // MusicLibraryActivity, so the constructor's context must be one.
                Intent albumIntent = new Intent(context,AlbumsInfoActivity.class);
                Bundle bundle = new Bundle();
                // The cast requires album.icon to be a BitmapDrawable or null; a null icon puts a
                // null bitmap under "album_img".
                BitmapDrawable bitmapDrawable = (BitmapDrawable)album.icon;
                Bitmap bitmap = (null==bitmapDrawable)?null:bitmapDrawable.getBitmap();
                bundle.putParcelable("album_img",bitmap);
                bundle.putSerializable("album", album);
                bundle.putSerializable("deviceInfo",deviceInfo);
                bundle.putSerializable("DeviceMusicInfo", musicInfo);
                bundle.putInt("playState", playState);
                albumIntent.putExtras(bundle);
                ((MusicLibraryActivity)context).startActivityForResult(albumIntent,10);
            }
        });
        return convertView;
    }
    class AlbumViewHolder{
        TextView nameView;
        ImageView coverImg;
        TextView introView;
        TextView playCountView;
        View lineView;
    }
}
