/*
 * Clears the saved hotel quick bill by storing an empty string over what HotelInfoSaver wrote,
 * then closes the hotel screen.
 */
package com.renritra.billexpert.ui.hotel;

import android.content.DialogInterface;

import com.renritra.billexpert.util.BillPreferences;

class LogAndFinishListener implements DialogInterface.OnClickListener {
	final HotelActivity activity;

	LogAndFinishListener(HotelActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		BillPreferences.setCheckHotelQuickBill("");

		activity.finish();
	}
}
