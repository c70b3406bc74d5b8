/*
 * Shows SearchActivity's back-to-top button when the list comes to rest with its first visible row
 * past index 3, and hides it otherwise: row 4 shows it, row 3 hides it. Nothing changes while the
 * list is still moving.
 */
package com.renritra.billexpert.main.fragment;

import android.view.View;
import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener{

    final SearchActivity activity;

    SearchScrollListener(SearchActivity a) {
        this.activity = a;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE :
                if(activity.listView.getFirstVisiblePosition() > 3){
                    activity.toTopButton.setVisibility(View.VISIBLE);
                } else {
                    activity.toTopButton.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
