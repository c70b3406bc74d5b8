/*
 * When the login check passes, parses the life-circle coupons into the activity's shopItems and
 * posts message 4 to its handler. If the check fails, nothing happens.
 */
package com.renritra.billexpert.ui.hotel;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;

import org.json.JSONObject;

class ShopCardResponseListener implements Response.Listener<JSONObject> {

	final ShopCardInfoActivity activity;

	ShopCardResponseListener(ShopCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleResponse(response);
	}

	public void handleResponse(JSONObject response) {
		if (DeviceUtils.checkLoginResult(response, activity)) {
			activity.shopItems = JsonParser.parseLifeCircleCoupons(response);
			// The items are stored before the message is sent, so the handler sees the new list
			// when it runs.
			activity.handler.sendEmptyMessage(4);
		}
	}
}
