/*
 * Fills the module's company-name list from a receipt-info reply and posts the shared event as
 * type 4. Replies rejected by checkLoginResult go to showErrorMsg instead.
 */
package com.renritra.billexpert.ui;

import android.text.TextUtils;

import com.android.volley.Response;

import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReceiptListResponseListener implements Response.Listener {
	final OrderRequestModule activity;
	
	ReceiptListResponseListener(OrderRequestModule a) {
		activity = a;
	}
	
	@Override
	public void onResponse(Object t) {
		this.handleReceiptList((JSONObject)t);
	}
	
	public void handleReceiptList(JSONObject response) {
		if (DeviceUtils.checkLoginResult(response, activity.activity)) {
			// A missing "receiptinfo" array leaves items and value untouched and posts nothing.
			JSONArray list = JsonUtils.optJSONArray(response, "receiptinfo", (JSONArray)null);
			if (list != null) {
				// The list is reused and cleared, so repeated replies do not append duplicates.
				if (activity.items == null) {
					activity.items = new ArrayList<String>();
				} else {
					activity.items.clear();
				}
				for (int i = 0; i < list.length(); i++) {
					try {
						JSONObject obj = list.getJSONObject(i);
						String company = JsonUtils.optString(obj, "companyname", (String)null);
						if (!TextUtils.isEmpty(company)) {
						    activity.items.add(company);
						}
						String isdefalut = JsonUtils.optString(obj, "isdefault", (String)null);
						// The default entry's company becomes value even if it is empty; if
						// several entries are marked default, the last one wins.
						if ("Y".equals(isdefalut)) {
						    activity.value = company;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				activity.event.setType(4);
				EventBus.getDefault().post(activity.event);
			}
		} else {
			activity.showErrorMsg(response);
		}
	}

}
