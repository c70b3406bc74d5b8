/*
 * Routes the checkout response to the invoice handler. If the login check passes, it posts
 * MSG_UPDATE_VIEW, which opens the hotel screen; otherwise it posts MSG_CHECKOUT_FAILED carrying
 * the response's msg text. Sending through the handler runs the UI work on the handler's thread.
 */
package com.renritra.billexpert.ui.hotel;

import android.os.Message;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;

import org.json.JSONObject;

class OrderResponseListener implements Response.Listener<JSONObject> {

	final HotelInvoiceActivity activity;

	OrderResponseListener(HotelInvoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleResponse(response);
	}

	public void handleResponse(JSONObject response) {
		// The login check gets a null context here, unlike in HotelInfoResponseListener.
		if (DeviceUtils.checkLoginResult(response, null)) {
			activity.handler
					.sendEmptyMessage(HotelInvoiceActivity.MSG_UPDATE_VIEW);
		} else {
			Message message = activity.handler.obtainMessage();
			message.what = HotelInvoiceActivity.MSG_CHECKOUT_FAILED;
			// obj stays null when the response has no msg field.
			message.obj = JsonUtils
					.getStringOrDefault(response, "msg", (String) null);
			activity.handler.sendMessage(message);
		}
	}
}
