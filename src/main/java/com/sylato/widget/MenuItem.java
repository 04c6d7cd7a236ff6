/*
 * Plain holder of one swipe-menu button's look and size, filled by a MenuCreator and read when the
 * button is built. Only the title is resolved here, from a string resource through the stored
 * Context.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: its title, icon, colours and size in pixels (a height of 0
 * fills the row).
 */
public class MenuItem {
    private final Context context;
    private String title;
    private Drawable icon;
    private Drawable background;
    /**
     * Sizes and colours that are never set stay 0.
     */
    private int titleColor;
    private int titleSize;
    private int width;
    private int height;

    public MenuItem(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(int resId) {
        // The string is looked up once, here; the stored title does not follow later resource
        // changes.
        title = context.getString(resId);
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
