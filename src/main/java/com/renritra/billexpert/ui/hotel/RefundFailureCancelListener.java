/*
 * Ends the hotel screen from a dialog click, whichever button was pressed.
 */
package com.renritra.billexpert.ui.hotel;

import android.content.DialogInterface;

/**
 * 点击后关闭Activity
 */
class RefundFailureCancelListener implements DialogInterface.OnClickListener {

	final HotelActivity activity;

	RefundFailureCancelListener(HotelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
