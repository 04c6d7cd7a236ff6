/*
 * Stacks one ImageView per banner item in a frame and keeps exactly one of them visible.
 * setImageResources builds the views with the caller's loader and starts at the first. A
 * main-thread Handler then runs the next runnable, which advances to the following image and posts
 * itself again while auto cycling is on and there are at least two images. Every setter goes
 * through schedule, which first clears any pending post, so only one step is ever queued.
 */
package com.sylato.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** A banner that shows its images one at a time and, when set to cycle, moves on by itself. */
public class ImageCycleView extends FrameLayout {

    /** One banner image: a drawable id or a picture address, with its title and link. */
    public static class ImageCycleItem {
        public final Object image;
        /**
         * Holds the same object as image.
         */
        public final Object imageUrl;
        public final String title;
        public final String link;

        public ImageCycleItem(Object image, String title, String link) {
            this.image = image;
            this.imageUrl = image;
            this.title = title;
            this.link = link;
        }
    }

    /** Makes the view of a banner image. */
    public interface ImageCycleLoader {
        ImageView createImageView(ImageCycleItem item);
    }

    private final List<ImageView> views = new ArrayList<ImageView>();
    /**
     * Bound to the main looper, so the cycling runs on the UI thread where the views may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoCycle = true;
    /**
     * Milliseconds between images.
     */
    private long delay = 3000;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!views.isEmpty()) {
                // Wraps to the first image after the last: with three images, current 2 moves to
                // 0.
                show((current + 1) % views.size());
            }
            // Posts itself again; schedule decides whether cycling continues.
            schedule();
        }
    };

    public ImageCycleView(Context context) {
        super(context);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageResources(List<ImageCycleItem> items, ImageCycleLoader loader) {
        // Old views are dropped from both the frame and the list so that indexes match the new
        // items.
        removeAllViews();
        views.clear();
        for (ImageCycleItem item : items) {
            ImageView view = loader.createImageView(item);
            views.add(view);
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With an empty list no view exists, and current is just set to 0.
        show(0);
        schedule();
    }

    public void setAutoCycle(boolean auto) {
        autoCycle = auto;
        schedule();
    }

    public void setCycleDelayed(long millis) {
        delay = millis;
        schedule();
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
    }

    private void schedule() {
        handler.removeCallbacks(next);
        // Nothing is posted for a single image or none, or while auto cycling is off.
        if (autoCycle && views.size() > 1) {
            handler.postDelayed(next, delay);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending step so the handler keeps no post for a view that has left the
        // window.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
