/*
 * Shows a BaseAdapter's items side by side in one scrollable row and reports taps with each item's
 * position. setAdapter registers a data observer, so every change notification clears the row and
 * asks the adapter for fresh views through populate. The click listener is read only when a tap
 * happens, so it may be registered before or after the adapter.
 */
package com.taltero.sindhi.keyboard.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row of the adapter's views, rebuilt whenever the adapter's data
 * changes.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * Receives the tapped item view and its adapter position.
     */
    public interface OnListItemClickListener {
        void onClick(View view, int position);
    }

    /**
     * The scroll view's single child, because a HorizontalScrollView holds only one direct child;
     * all item views go into it.
     */
    private final LinearLayout row;
    private BaseAdapter adapter;
    private OnListItemClickListener listener;
    /**
     * Rebuilds the row on each notifyDataSetChanged from the current adapter.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
    }

    /**
     * Unregistering the old adapter first stops its later changes from rebuilding this row. The
     * row is filled at once, so the first display needs no change notification.
     */
    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        populate();
    }

    public void registerListItemClickListener(OnListItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Passes null as the convertView, so every item view is newly created; a row of n items is
     * rebuilt from nothing on each change.
     */
    private void populate() {
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A per-iteration copy, because the lambda needs an effectively final value; the item
            // built at index 2 reports position 2.
            final int position = i;
            View item = adapter.getView(i, null, row);
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v, position);
                }
            });
            row.addView(item);
        }
    }
}
