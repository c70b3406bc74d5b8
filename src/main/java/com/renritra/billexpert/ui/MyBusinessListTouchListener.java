/*
 * On every finger lift, asks the activity to run animateNav. Returning true consumes every touch
 * event, so the view itself never receives them.
 */
package com.renritra.billexpert.ui;

import android.view.MotionEvent;
import android.view.View;

class MyBusinessListTouchListener implements View.OnTouchListener {

	final MyBusinessListActivity activity;

	MyBusinessListTouchListener(MyBusinessListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			this.activity.animateNav();
			break;
		default:
			break;
		}
		return true;
	}
}
