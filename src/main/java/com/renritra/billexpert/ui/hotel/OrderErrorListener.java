/*
 * Reports a failed checkout request to the invoice handler as MSG_CHECKOUT_FAILED with no obj. The
 * handler then dismisses the loading dialog and shows its dialog with a null message.
 */
package com.renritra.billexpert.ui.hotel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class OrderErrorListener implements Response.ErrorListener {

	final HotelInvoiceActivity activity;

	OrderErrorListener(HotelInvoiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		activity.handler.sendEmptyMessage(HotelInvoiceActivity.MSG_CHECKOUT_FAILED);
	}
}
