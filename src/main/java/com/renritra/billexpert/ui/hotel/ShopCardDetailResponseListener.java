/*
 * Logs the shop card detail response. When the login check passes, it parses the alliance shops
 * into the activity's hotels field and passes the same list to hotelAdapter. If the check fails,
 * both are left unchanged.
 */
package com.renritra.billexpert.ui.hotel;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.LogUtils;

import org.json.JSONObject;

class ShopCardDetailResponseListener implements Response.Listener<JSONObject> {
	final ShopCardInfoActivity activity;

	ShopCardDetailResponseListener(ShopCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleResponse(response);
	}

	public void handleResponse(JSONObject response) {
		LogUtils.debug(ShopCardInfoActivity.TAG, "response = " + response.toString());
		if (DeviceUtils.checkLoginResult(response, null)) {
			activity.hotels = JsonParser.parseAllianceShops(response);
			activity.hotelAdapter.setHotels(activity.hotels);
		}
	}
}
