/*
 * Scroll listener for the coupon list that shows the back-to-top button once scrolling stops past
 * the top rows and hides it otherwise. During a fling or a drag, the button keeps its current
 * state.
 */
package com.renritra.billexpert.ui.menu;

import android.view.View;
import android.widget.AbsListView;

/**
 * 优惠券列表滑动事件监听器<br>
 * 实现回到顶部按钮的显示与否控制。
 * 
 */
class CouponScrollListener implements AbsListView.OnScrollListener {
	final CouponListFragment fragment;

	CouponScrollListener(CouponListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The button is shown only when the first visible row is index 4 or later; at 3 or
			// less it is hidden.
			if (fragment.listView.getFirstVisiblePosition() > 3) {
				fragment.toTopButton.setVisibility(View.VISIBLE);
				return;
			}
			fragment.toTopButton.setVisibility(View.GONE);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
		default:
			break;
		}
	}
}
