/*
 * Supplies rows of album items to a list or grid, each with one line of text and an image loaded
 * from a remote address. setItems copies the given list into an internal list and triggers a
 * redraw. getView inflates or recycles a row, sets its text and starts an asynchronous image load
 * through the shared ImageLoader singleton, using options built once in the constructor. When a
 * load finishes, the decoded bitmap is stored back on the AlbumItem, so each item keeps a
 * reference to the last image loaded for it.
 */
package com.sylato.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylato.bean.AlbumItem;
import com.velbevo.ysee.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter2 extends BaseAdapter {

    /**
     * The adapter's own copy of the data, refilled in place by setItems; the caller's list object
     * itself is not kept.
     */
    List<AlbumItem> items = new ArrayList<AlbumItem>();
    Context context;
    DisplayImageOptions displayOptions;

    public CategoryAdapter2(Context context) {
        this.context = context;
        // The same placeholder is used while loading, for an empty URI and on failure. RGB_565
        // stores two bytes per pixel instead of four, which halves bitmap memory, and images are
        // cached both in memory and on disk.
        this.displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.tran)
                .showImageForEmptyUri(R.drawable.tran)
                .showImageOnFail(R.drawable.tran)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public void setItems(List<AlbumItem> items) {
        // Clearing before adding replaces the contents rather than appending; passing null makes
        // addAll throw a NullPointerException after the old items are already gone.
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View itemView;
        // A new row is inflated only when no recycled one is offered; the ViewHolder kept in the
        // tag spares repeated findViewById lookups on reuse.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            itemView = View.inflate(context, R.layout.item_category_like, null);

            viewHolder.nameText = (TextView) itemView.findViewById(R.id.category_name_tv);
            viewHolder.icon = (ImageView) itemView.findViewById(R.id.category_img);
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }
        final AlbumItem albumItem = items.get(position);

        // The callback fires later, after getView has returned, and writes into the AlbumItem
        // captured as final for this position.
        ImageLoader.getInstance().displayImage(albumItem.getTitle(), viewHolder.icon, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                albumItem.bitmap = loadedImage;
            }

        });
        viewHolder.nameText.setText(albumItem.getImageUrl());

        return itemView;
    }


    class ViewHolder {
        TextView nameText;
        ImageView icon;
    }

}
