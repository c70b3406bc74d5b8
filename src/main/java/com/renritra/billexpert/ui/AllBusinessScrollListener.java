/*
 * Receives scroll callbacks for the business list of AllBusinessListActivity. Each scroll-state
 * case and onScroll returns without changing the list or the activity.
 */
package com.renritra.billexpert.ui;

import android.widget.AbsListView;

/**
 * 商家列表滚动监听
 */
class AllBusinessScrollListener implements AbsListView.OnScrollListener{

    private final AllBusinessListActivity owner;

    AllBusinessScrollListener(final AllBusinessListActivity owner){
        this.owner=owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The cases match the framework's idle, touch-scroll and fling constants; each one breaks
        // at once, so the state change has no effect here.
        switch (scrollState) {
            // 当不滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;

            // 滚动时
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                break;

            // 滑动离开后的Fling Scroll刷新方式
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
