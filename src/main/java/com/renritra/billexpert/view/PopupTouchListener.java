/*
 * Touch interceptor for a PopupHelper's window. A touch reported as outside the popup dismisses it
 * and is consumed, and every other touch reaches the popup normally.
 */
package com.renritra.billexpert.view;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
	final PopupHelper popup;

	PopupTouchListener(PopupHelper popup) {
		this.popup = popup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			((PopupHelper) popup).popupWindow.dismiss();
			return true;
		}

		return false;
	}
}
