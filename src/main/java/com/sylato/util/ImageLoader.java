package com.sylato.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sylato.UbiaApplication;

/**
 * Album covers of the music screens, fetched and cached by Glide: into a view, or waited for on
 * a worker thread. A cover that cannot be had gives null (the placeholder stays in a view).
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Shows the picture at url in the view, with the placeholder until it arrives. */
    public void load(String url, ImageView view, Drawable placeholder) {
        view.setImageDrawable(placeholder);
        if (url == null || url.length() == 0) {
            return;
        }
        Glide.with(view.getContext()).load(url).apply(RequestOptions.placeholderOf(placeholder)).into(view);
    }

    /** The picture at url; blocks, so it runs off the main thread. */
    public Bitmap loadBitmap(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        try {
            return Glide.with(UbiaApplication.getInstance()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            AppLog.logErrorAt("ImageLoader", "no picture at " + url + ": " + e.getMessage());
            return null;
        }
    }

    public Drawable loadDrawable(String url) {
        Bitmap bitmap = loadBitmap(url);
        return bitmap == null ? null : new BitmapDrawable(UbiaApplication.getInstance().getResources(), bitmap);
    }
}
