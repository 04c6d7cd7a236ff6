/*
 * Holds an ordered list of menu items, together with the Context a creator can use to build them.
 */
package com.sylato.widget;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The swipe menu of one list row: the items that a MenuCreator adds, in order.
 */
public class MenuData {
    private final Context context;
    private final List<MenuItem> menuItems = new ArrayList<MenuItem>();

    public MenuData(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addMenuItem(MenuItem item) {
        menuItems.add(item);
    }

    /**
     * Returns the live list, so changes to it change the menu itself.
     */
    public List<MenuItem> getMenuItems() {
        return menuItems;
    }
}
