/*
 * Forwards a finger lift on the attached view to the search screen's nav-animation toggle.
 */
package com.renritra.billexpert.main.fragment;

import android.view.MotionEvent;
import android.view.View;

class NavToggleTouchListener implements View.OnTouchListener {
	final ShopSearchListActivity activity;

	NavToggleTouchListener(final ShopSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:
			activity.toggleNavAnimation();
			break;
		default:
			break;
		}
		// Consuming every action, not only up, keeps this view receiving the gesture until
		// ACTION_UP arrives.
		return true;
	}
}
