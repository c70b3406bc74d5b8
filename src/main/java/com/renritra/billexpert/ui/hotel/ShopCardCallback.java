/*
 * Status callback for the shop card screen. onStatus does nothing. onFailure parses the result
 * text as JSON and passes it to parseActivities only when its result field reads as true.
 */
package com.renritra.billexpert.ui.hotel;

import com.renritra.billexpert.callback.StatusCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ShopCardCallback implements StatusCallback {

	final ShopCardInfoActivity activity;

	ShopCardCallback(ShopCardInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStatus(int status, String msg) {
	}

	@Override
	public void onFailure(String result) {
		// Text that is not JSON, has no result field, or has one that cannot be read as a boolean
		// throws JSONException, which is printed and otherwise ignored.
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.getBoolean("result")) {
				activity.parseActivities(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
