/*
 * Handles a dialog click by dismissing the hotel screen's refund dialog and re-enabling its commit
 * button. The refundDialog field must be set before the click arrives.
 */
package com.renritra.billexpert.ui.hotel;

import android.content.DialogInterface;

class DismissAndEnableListener implements DialogInterface.OnClickListener {
	final HotelActivity activity;

	DismissAndEnableListener(HotelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.refundDialog.dismiss();
		activity.commitButton.setEnabled(true);
	}
}
