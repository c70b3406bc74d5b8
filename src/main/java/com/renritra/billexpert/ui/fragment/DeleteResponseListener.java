/*
 * Handles the server reply to an order delete request. When the login check passes, it shows the
 * server's msg (or a default success text) and removes the order from the cached lists; otherwise
 * it shows msg or the generic error text.
 */
package com.renritra.billexpert.ui.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

class DeleteResponseListener implements Response.Listener<JSONObject> {
		final OrdersFragment fragment;
		private final ShopOrder order;
		
		DeleteResponseListener(OrdersFragment fragment,ShopOrder order) {
			this.fragment = fragment;
			this.order = order;
		}
		
		@Override
		public void onResponse(JSONObject response) {
			handleDeleteResponse(response);
		}

		public void handleDeleteResponse(JSONObject response) {
			LogUtils.debug(OrdersFragment.TAG, "response = " + response.toString());//历史订单
			if (DeviceUtils.checkLoginResult(response, null)) {
				Toast.makeText(fragment.activity,JsonUtils.optString(response, "msg", "订单删除成功！"), Toast.LENGTH_LONG).show();

				// The order is removed from the selected type's list and also from type 0, the
				// all-orders list, since it can appear in both; if a page is missing, the removal
				// throws and the catch returns, yet the finally still refreshes the adapter.
				try {
					if (fragment.selectedType != 0) {
						fragment.pagesByType.get(fragment.selectedType).orders.remove(order);
					}
					fragment.pagesByType.get(0).orders.remove(order);
				} catch (Exception e) {
					return;
				} finally{
					fragment.adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(fragment.activity,JsonUtils.optString(response, "msg", fragment.activity.getString(R.string.error_message)),Toast.LENGTH_LONG).show();
			}
		}
	}
