/*
 * Shows the activity's back-to-top button only after scrolling stops with the first visible row
 * past index 3, and hides it otherwise. Scroll events in progress are ignored.
 */
package com.renritra.billexpert.ui;

import android.view.View;
import android.widget.AbsListView;

class MyBusinessListScrollListener implements AbsListView.OnScrollListener {

	final MyBusinessListActivity activity;

	MyBusinessListScrollListener(MyBusinessListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// Example: first visible position 4 shows the button; position 3 hides it.
			if (this.activity.listView.getFirstVisiblePosition() > 3) {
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
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
