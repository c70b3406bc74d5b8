/*
 * Shows toTopBtn in MoreSearchListActivity once the list comes to rest with its first visible row
 * past index 3, and hides it otherwise. Touch-scroll, fling and onScroll do nothing.
 */
package com.renritra.billexpert.ui;

import android.view.View;
import android.widget.AbsListView;

class MoreSearchScrollListener implements  AbsListView.OnScrollListener {

    private final MoreSearchListActivity activity;

    MoreSearchScrollListener(MoreSearchListActivity activity){
        this.activity=activity;
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // 停止滚动时判断listview中的第一个可见item是否大于3
                int firstVisibleItem = activity.listView.getFirstVisiblePosition();
                // Example: coming to rest with row 4 first shows the button, while resting at row
                // 3 or above, including row 0, hides it.
                if (firstVisibleItem > 3) {
                    activity.toTopBtn.setVisibility(View.VISIBLE);

                } else {
                    activity.toTopBtn.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {

    }
}
