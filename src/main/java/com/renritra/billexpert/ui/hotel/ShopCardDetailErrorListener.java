/*
 * Error listener for the shop card detail request. It ignores every failure and leaves the hotel
 * list as it was.
 */
package com.renritra.billexpert.ui.hotel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ShopCardDetailErrorListener implements Response.ErrorListener {

	final ShopCardInfoActivity activity;

	ShopCardDetailErrorListener(ShopCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}

}
