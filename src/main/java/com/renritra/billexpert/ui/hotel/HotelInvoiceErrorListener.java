/*
 * On any Volley failure while fetching the hotel detail, shows the activity's install dialog with
 * the generic error_message string and ignores the details of the error.
 */
package com.renritra.billexpert.ui.hotel;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.jiaxinglife.R;

/**
 * 获取酒店详单
 */
class HotelInvoiceErrorListener implements Response.ErrorListener {

	final HotelInvoiceActivity activity;

	HotelInvoiceErrorListener(HotelInvoiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		activity.showInstallDialog(activity.getString(R.string.error_message));
	}
}
