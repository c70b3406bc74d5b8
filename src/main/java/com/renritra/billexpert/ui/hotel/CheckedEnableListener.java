/*
 * Ties a compound button's checked state to the enabled state of the invoice screen's bottom-right
 * button, so checking the button enables it and unchecking disables it.
 */
package com.renritra.billexpert.ui.hotel;

import android.widget.CompoundButton;

class CheckedEnableListener implements CompoundButton.OnCheckedChangeListener {

	final HotelInvoiceActivity activity;

	CheckedEnableListener(HotelInvoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.bottomRightButton.setEnabled(isChecked);
	}
}
