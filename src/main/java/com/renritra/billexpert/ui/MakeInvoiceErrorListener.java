/*
 * On a failed invoice request, sets the shared event to type 11 with the make_invoice_failure
 * string, read through mContext rather than activity, and posts it on the default EventBus.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

class MakeInvoiceErrorListener implements Response.ErrorListener {
	final OrderRequestModule activity;
	
	MakeInvoiceErrorListener(OrderRequestModule a) {
		activity = a;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		activity.event.setTypeAndMessage(11, activity.mContext.getResources().getString(R.string.make_invoice_failure));
		EventBus.getDefault().post(activity.event);
	}

}
