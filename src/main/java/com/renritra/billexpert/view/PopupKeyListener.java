/*
 * Key listener on a PopupHelper's content view. Each MENU key event toggles the helper's
 * menuPressed flag, and an event that arrives while the flag is already set dismisses the popup.
 */
package com.renritra.billexpert.view;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {
	final PopupHelper popup;

	PopupKeyListener(PopupHelper popup) {
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (((PopupHelper) popup).menuPressed) {
				((PopupHelper) popup).popupWindow.dismiss();
				((PopupHelper) popup).menuPressed = false;
			} else {
				((PopupHelper) popup).menuPressed = true;
			}

			// MENU events are always consumed, the first one included; every other key is left for
			// other handlers.
			return true;
		}

		return false;
	}
}
