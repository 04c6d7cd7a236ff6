/*
 * Lays out every item of a ListAdapter in one horizontal LinearLayout inside a sideways scroll
 * view, and rebuilds the whole row when the adapter is set or reports a change. The observer ties
 * adapter changes to fill. Each item's click handler reads the listener at click time, so the
 * listener may be set before or after the items exist.
 */
package com.sylato.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/** A row of the adapter's items that scrolls sideways; a tap on an item tells the listener. */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * The scroll view's single child; every item view is added here.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener listener;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    public void setAdapter(ListAdapter listAdapter) {
        // The old adapter is unregistered first so its later changes no longer rebuild this row.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = listAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    private void fill() {
        // All views are dropped and rebuilt on each call. No convertView is passed, so nothing is
        // recycled and the cost grows with the item count.
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the index, because the click handler runs later and needs this
            // item's position.
            final int position = i;
            final View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // No AdapterView exists here, so the parent argument is null; the id is
                        // read from the adapter at click time.
                        listener.onItemClick(null, item, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(item);
        }
    }
}
