/*
 * Toggles the back-to-top button when a scroll ends, using the list view's first visible position
 * at that moment.
 */
package com.renritra.billexpert.ui.menu;

import android.view.View;
import android.widget.AbsListView;

class OrdersScrollListener implements AbsListView.OnScrollListener {
    final OrdersActivity activity;

    OrdersScrollListener(OrdersActivity ordersActivity) {
        this.activity = ordersActivity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // 0 is AbsListView's SCROLL_STATE_IDLE, so the button is updated only once scrolling
            // stops.
            case 0:
                // A first visible position of 4 shows the button, while 3 or less hides it.
                if (this.activity.listView.getFirstVisiblePosition() > 3) {
                    this.activity.toTopButton.setVisibility(View.VISIBLE);
                } else {
                    this.activity.toTopButton.setVisibility(View.GONE);
                }
            // Case 0 falls through into this empty default, so the missing break has no effect.
            default:
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
