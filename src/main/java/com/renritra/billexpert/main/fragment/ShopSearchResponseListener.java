/*
 * Handles a shop search reply: it stops the pull-to-refresh spinner and toasts the server's msg
 * when DeviceUtils.checkLoginResult rejects the reply. Otherwise a non-empty shopsearchlist is
 * parsed and handler message 3 is sent. An empty or missing list sends message 5 on the first
 * page, or disables further pulling on later pages.
 */
package com.renritra.billexpert.main.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;

class ShopSearchResponseListener implements Response.Listener {
	final ShopSearchListActivity activity;

	ShopSearchResponseListener(final ShopSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Object response) {
		// The cast expects a JSONObject reply; any other response type throws ClassCastException.
		handleSearchResponse((JSONObject) response);
	}

	public void handleSearchResponse(JSONObject response) {
		LogUtils.debug(ShopSearchListActivity.TAG, response.toString());
		activity.refreshListView.onRefreshComplete();
		if (!DeviceUtils.checkLoginResult(response, activity)) {
			activity.refreshListView.onRefreshComplete();
			String errMsg = JsonUtils.optString(response, "msg", null);
			Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			return;

		}
		JSONArray shopSearchlist = JsonUtils.optJSONArray(response,
				"shopsearchlist", null);
		if (shopSearchlist != null && shopSearchlist.length() > 0) {
			activity.parseShopList(shopSearchlist);
			activity.handler.sendEmptyMessage(3);
		} else {
			if (activity.isFirstPage)
				activity.handler.sendEmptyMessage(5);
			else {
				activity.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
			}

		}
	}
}
