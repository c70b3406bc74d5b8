/*
 * ListView that sets its own height to the sum of its rows' heights plus the dividers between
 * them, so every row is laid out at once. setAdapter registers a DataChangeObserver that holds
 * this view, then computes the height immediately through updateHeight.
 */
package com.renritra.billexpert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 自适应高度（随着条目的增多而增大）
 * 
 */

public class AutoResizingListView extends ListView {
    public AutoResizingListView(Context context) {
        super(context);
    }

    public AutoResizingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter must be non-null here, and each call registers another observer.
        adapter.registerDataSetObserver(new DataChangeObserver(this));
        updateHeight();
    }

    final void updateHeight() {
        ListAdapter adapter = (ListAdapter) getAdapter();
        int height = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh without a convertView and measured unconstrained (0 means
            // UNSPECIFIED), so the cost grows with the item count.
            View item = adapter.getView(i, null, this);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }

        // Layout params must already exist, as they do when the view came from XML or was added to
        // a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();

        int dividerHeight = getDividerHeight();
        // Example: four rows of 50px with 2px dividers give 200 + 3 * 2 = 206; an empty adapter
        // gives 0.
        int dividerTotal = (adapter.getCount() == 0 ? 0 : adapter.getCount() - 1);
        layoutParams.height = height + (dividerHeight * dividerTotal);

        setLayoutParams(layoutParams);
    }
}
