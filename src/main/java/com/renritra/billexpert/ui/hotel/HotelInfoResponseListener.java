/*
 * Handles the hotel detail response for the invoice screen. If the login check passes and parsing
 * into the existing HotelInfo returns a result, it stores that info, gives its goods list to the
 * adapter and calls updateView. In every other case it dismisses the loading dialog and shows the
 * response's msg text, or the generic error string if msg is missing.
 */
package com.renritra.billexpert.ui.hotel;

import com.android.volley.Response;
import com.renritra.billexpert.ui.bean.HotelInfo;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

/**
 * 获取酒店详单
 */
class HotelInfoResponseListener implements Response.Listener<JSONObject> {
	final HotelInvoiceActivity activity;
	
	HotelInfoResponseListener(HotelInvoiceActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResponse(JSONObject response) {
		handleResponse(response);
	}

	public void handleResponse(JSONObject response) {
		LogUtils.debug("HotelInvoiceActivity",
				"response = " + response.toString());
		if (DeviceUtils.checkLoginResult(response, activity)) {
			// Parsing fills the activity's current HotelInfo. A null result counts as a failure
			// and falls through to the error path.
			HotelInfo info = JsonParser.fillHotelInfo(response, activity.hotelInfo);

			if (info != null) {
				activity.hotelInfo = info;
				activity.goodsAdapter.setGoods(activity.hotelInfo.mGoodList);
				activity.updateView();
				// Returning here skips the error path and leaves the loading dialog untouched.
				return;
			}
		}
			
		if (activity.loadingDialog2 != null
				&& activity.loadingDialog2.isShowing()) {
			activity.loadingDialog2.dismiss();
		}

		String error = JsonUtils.getStringOrDefault(response, "msg",
				activity.getString(R.string.error_message));
		activity.showInstallDialog(error);
	}
}
