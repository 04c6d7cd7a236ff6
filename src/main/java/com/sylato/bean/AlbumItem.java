/*
 * Serializable data for one album entry, with a display position and an order kept apart from the
 * album's own data.
 */
package com.sylato.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AlbumItem implements Serializable {

    /**
     * Fixed at "album" with no setter, so every instance carries the same value.
     */
    private String  typeName     = "album";
    private int     id;
    private String  subtitle;
    private String  title;
    private int     trackCount;
    private String  imageUrl;

    /**
     * Starts at 0 and changes only through setPosition; it is independent of order and id.
     */
    private int     position     = 0;

    private int     order;
    /**
     * transient keeps the Drawable and Bitmap out of Java serialization, so after an AlbumItem is
     * deserialized both are null until set again.
     */
    public transient Drawable icon;
    public transient Bitmap bitmap;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
