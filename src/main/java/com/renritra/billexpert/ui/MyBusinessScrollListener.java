/*
 * Shows toTopButton in MyBusinessCategoryActivity when the list comes to rest with its first
 * visible row beyond index 3, and hides it otherwise. Other scroll states and onScroll leave it
 * untouched.
 */
package com.renritra.billexpert.ui;

import android.view.View;
import android.widget.AbsListView;

/**
 * 我的商家列表滚动listener
 */
class MyBusinessScrollListener implements  AbsListView.OnScrollListener {

    private final MyBusinessCategoryActivity activity;

    MyBusinessScrollListener(MyBusinessCategoryActivity activity){
        this.activity=activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        switch (i) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                // 停止滚动时判断listview中的第一个可见item是否大于3
                int firstVisibleItem = this.activity.listView.getFirstVisiblePosition();
                // Example: resting at position 5 shows the button, and resting at position 3 hides
                // it. The check runs only on idle, so the button keeps its state during a fling.
                if (firstVisibleItem > 3) {
                    this.activity.toTopButton.setVisibility(View.VISIBLE);
                } else {
                    this.activity.toTopButton.setVisibility(View.GONE);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }
}
