package com.renritra.billexpert.main.fragment;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener2 implements View.OnTouchListener {
	final ShopSearchListActivity activity;

	SearchTouchListener2(final ShopSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Toggles only on ACTION_UP. Returning true consumes every event, so the view's own touch
		// handling never runs.
		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:
			activity.toggleNavAnimation();
			break;
		default:
			break;
		}
		return true;
	}
}
