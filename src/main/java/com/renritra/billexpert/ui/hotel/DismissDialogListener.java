/*
 * Handles a dialog click by dismissing the invoice screen's alertDialog field, ignoring the dialog
 * and button passed in.
 */
package com.renritra.billexpert.ui.hotel;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final HotelInvoiceActivity activity;

	DismissDialogListener(HotelInvoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.alertDialog.dismiss();
	}
}
