/*
 * Extends the SDK Album with list state (checked, position), a sort order and a numeric category.
 * The category number drives two lookups that switch on the same values 1 to 9: getCategoryIcon
 * picks a drawable resource, and isPaidCategory returns a flag.
 */
package com.sylato.bean;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.velbevo.ysee.R;

import java.io.Serializable;

public class CustomAlbum extends Album implements Serializable {
    /**
     * Public fields, so position can be changed directly or through setPosition with the same
     * effect.
     */
    public boolean checked    = false;
    public int position       = 0;
    private int   sortOrder   = 0;
    private int   category    = 0;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * Values 1 to 9 each map to their own drawable; 0, negatives and anything above 9 fall back to
     * home_bg_06. For example, category 5 returns music_classification_radio.
     */
    public int getCategoryIcon() {
        switch (category) {
        case 1:
            return R.drawable.music_classification_new;
        case 2:
            return R.drawable.music_classification_old;
        case 3:
            return R.drawable.music_classification_europe;
        case 4:
            return R.drawable.music_classification_pure;
        case 5:
            return R.drawable.music_classification_radio;
        case 6:
            return R.drawable.music_classification_children;
        case 7:
            return R.drawable.music_classification_more;
        case 8:
            return R.drawable.music_classification_favorite;
        case 9:
            return R.drawable.music_classification_record;
        default:
            return R.drawable.home_bg_06;
        }
    }

    /**
     * Returns true for categories 1 to 6, and false for 7, 8, 9 and every other value, including
     * the default 0.
     */
    public boolean isPaidCategory() {
        switch (category) {
        case 1:
            return true;
        case 2:
            return true;
        case 3:
            return true;
        case 4:
            return true;
        case 5:
            return true;
        case 6:
            return true;
        case 7:
            return false;
        case 8:
            return false;
        case 9:
            return false;
        default:
            return false;
        }
    }
}
