/*
 * Wraps another ListAdapter so that every row is a ClickGuard holding the wrapped adapter's row
 * together with a SlidingMenuView, and passes every other call straight to the wrapped adapter. A
 * new row gets a fresh MenuData filled by createMenu. A recycled row keeps the menu view stored in
 * its tag and only has its content rebuilt and its position updated. createMenu and onItemClick do
 * nothing here, so a subclass supplies the menu items and handles the taps.
 */
package com.sylato.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Wraps a list's adapter so each row comes inside a ClickGuard with the menu that createMenu fills
 * for it; a tap on a menu item goes to onItemClick.
 */
public class SwipeMenuAdapter implements WrapperListAdapter, SlidingMenuView.OnItemClickListener {
    private final Context context;
    private final ListAdapter adapter;

    public SwipeMenuAdapter(Context context, ListAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    /**
     * Runs only when a new row is built, so a recycled row keeps the menu that was made for the
     * first position it showed.
     */
    public void createMenu(MenuData menu) {
    }

    @Override
    public void onItemClick(SlidingMenuView view, MenuData menu, int index) {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClickGuard row;
        if (convertView == null) {
            MenuData menu = new MenuData(context);
            createMenu(menu);
            // The parent cast makes SlidingMenuListView a precondition; any other kind of list
            // throws ClassCastException here.
            SlidingMenuView menuView = new SlidingMenuView(menu, (SlidingMenuListView) parent);
            menuView.setOnItemClickListener(this);
            row = new ClickGuard(adapter.getView(position, null, parent), menuView);
            menuView.setLayout(row);
            row.setTag(menuView);
        } else {
            row = (ClickGuard) convertView;
            row.close();
            // The returned view is ignored, so the wrapped adapter must fill the view it is given
            // rather than return a new one.
            adapter.getView(position, row.getContentView(), parent);
        }
        ((SlidingMenuView) row.getTag()).setPosition(position);
        return row;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }
}
