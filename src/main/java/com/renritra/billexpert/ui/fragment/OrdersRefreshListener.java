/*
 * Receives the page-1 refresh response started by reloadFirstPage. When the login check passes and
 * orders were parsed, it merges them into the selected type through mergeOrders.
 */
package com.renritra.billexpert.ui.fragment;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.ui.bean.ShopOrder;

import java.util.ArrayList;

import org.json.JSONObject;

//更新数据监听
class OrdersRefreshListener implements Response.Listener<JSONObject> {
	final OrdersFragment fragment;

	OrdersRefreshListener(OrdersFragment fragment) {
		this.fragment = fragment;
	}

	public void onResponse(JSONObject response) {
		this.handleResponse(response);
	}

	public void handleResponse(JSONObject response) {
		if (DeviceUtils.checkLoginResult(response, fragment.activity)) {
			ArrayList<ShopOrder> orders = JsonParser.parseTradeList(response);
			// A null or empty result, like a failed login check, changes nothing in the fragment,
			// and mergeOrders is not called.
			if (orders == null || orders.size() == 0) {
			} else {
				fragment.mergeOrders(orders);
			}
		}
	}
}
