/*
 * Error listener for the shop card request. It ignores every failure, so no message reaches the
 * activity's handler.
 */
package com.renritra.billexpert.ui.hotel;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ShopCardErrorListener implements Response.ErrorListener {

	final ShopCardInfoActivity activity;

	ShopCardErrorListener(ShopCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
	}
}
