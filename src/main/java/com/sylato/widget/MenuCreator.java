/*
 * Callback that fills a row's MenuData with its items.
 */
package com.sylato.widget;

/**
 * Fills the swipe menu of a SlidingMenuListView row with its items.
 */
public interface MenuCreator {
    void create(MenuData menu);
}
