/*
 * Shows Album rows with a title, intro, play count and cover, and reports taps on the cover and on
 * the text block to an OnPlaylistClickListener. setAlbums copies the given albums into the
 * adapter's own list and refreshes the view. getView reuses rows through PlaylistViewHolder and
 * rebinds every field and listener on each call, so a recycled row never keeps another album's
 * data.
 */
package com.velbevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.util.ImageLoader;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends BaseAdapter {

	private List<Album> albums = new ArrayList<>();
	private Context context;
	private OnPlaylistClickListener listener;
	
	public PlaylistAdapter(Context context) {
		this.context = context;
	}

	public void setAlbumAdapterListener(OnPlaylistClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Later changes to the caller's list do not reach the adapter, and a null argument throws from
	 * addAll.
	 */
	public void setAlbums(List<Album> albums) {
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

	static class PlaylistViewHolder {
		TextView titleText;
		TextView infoText;
		TextView playCountText;
		ImageView albumImg;
		LinearLayout contentLayout;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PlaylistViewHolder holder;
		View view = null;
		if (convertView == null) {
			holder = new PlaylistViewHolder();
			view = View.inflate(context, R.layout.item_album_playlist, null);
			holder.titleText = view.findViewById(R.id.album_tagname_txt);
			holder.infoText = view.findViewById(R.id.album_info_txt);
			holder.playCountText = view.findViewById(R.id.album_playcount_txt);
			holder.albumImg = view.findViewById(R.id.album_Img);
			holder.contentLayout = view.findViewById(R.id.content_ll);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (PlaylistViewHolder) view.getTag();
		}
		final Album album = albums.get(position);
		holder.titleText.setText(album.getAlbumTitle());
		String albumIntro = "";
		// An empty intro shows "..." instead, while a null intro is not equal to "" and is passed
		// on unchanged.
		if(!"".equals(album.getAlbumIntro())){
			albumIntro = album.getAlbumIntro();
		}else{
			albumIntro = "...";
		}
		holder.infoText.setText(albumIntro);
		// Shows the label resource, a colon and the count, so a count of 1200 ends in ":1200".
		holder.playCountText.setText(context.getString(R.string.BoFangCiShu)+":"+album.getPlayCount());
		// Loads the middle-size cover, with home_bg_06 passed as the fallback drawable.
		ImageLoader.getInstance().load(album.getCoverUrlMiddle(), holder.albumImg, context.getResources().getDrawable(R.drawable.home_bg_06));
		// Both listeners are set on each call so they capture this position's album, and a null
		// listener makes the tap do nothing.
		holder.albumImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onAlbumClick(album);
				}
			}
		});
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onAlbumContentClick(album);
				}
			}
		});
		return view;
	}
	
	public interface OnPlaylistClickListener {
		void onAlbumClick(Album album);
		void onAlbumContentClick(Album album);
	}
	
}
