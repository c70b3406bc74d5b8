/*
 * Turns a JSON reply for the business list into LifeInfo items and merges them into the activity's
 * list state, then signals the activity's handler and pull-to-refresh view. A failed login check
 * ends processing at once with message 4. Otherwise the "mybusinesslist" array is parsed one entry
 * at a time. A refresh replaces shops, while a load-more appends to it. The page counter advances
 * after every reply that passes the login check.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.LifeInfo;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyBusinessListResponseListener implements Response.Listener<JSONObject> {

	final MyBusinessListActivity activity;

	MyBusinessListResponseListener(MyBusinessListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(JSONObject object) {
		parseResponse((JSONObject) object);
	}

	public void parseResponse(JSONObject response) {
		LogUtils.debug(MyBusinessListActivity.TAG, "response = " + response);
		// On false, the method returns before any list state, adapter or page counter is touched.
		boolean loginRes = DeviceUtils.checkLoginResult(response, this.activity);
		if (!loginRes) {
			this.activity.handler.sendEmptyMessage(4);
			return;
		}

		JSONArray datas = JsonUtils.optJSONArray(response, "mybusinesslist", null);
		if (datas != null) {
			ArrayList<LifeInfo> bs = new ArrayList<>();
			for (int i = 0; i < datas.length(); i++) {
				JSONObject obj;
				try {
					// A malformed element is logged and skipped, so bs can hold fewer items than
					// the array.
					obj = datas.getJSONObject(i);
					LifeInfo bi = new LifeInfo();
					bi.setShopid(JsonUtils.optString(obj, "shopid", null));
					bi.setShopname(JsonUtils.optString(obj, "shopname", null));
					bi.setShoplogo(JsonUtils.optString(obj, "shoplogo", null));
					bi.setScardnoqrurl(JsonUtils.optString(obj, "scardnoqrurl", null));
					bi.setMembercard(JsonUtils.optString(obj, "membercard", null));
					bi.setUrl(JsonUtils.optString(obj, "shophttp", null));
					bs.add(bi);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// isRefreshing selects replace or append: a refresh swaps in the new page, while a
			// load-more keeps the earlier pages and adds these after them.
			if (this.activity.isRefreshing) {
				this.activity.shops = bs;
			} else {
				this.activity.shops.addAll(bs);
			}

			this.activity.shopAdapter.setInfos(this.activity.shops);
			this.activity.shopAdapter.notifyDataSetChanged();
			this.activity.handler.sendEmptyMessage(3);
			this.activity.pullToRefreshList.onRefreshComplete();

			// A short page means the server has no more: with pageSize 10 and 7 parsed items,
			// pulling is disabled so no further load is attempted.
			if (bs != null && bs.size() < this.activity.pageSize) {
				this.activity.pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
			}
		} else {
			// With no array, a refresh sends message 5 to the handler, while a load-more only ends
			// the refresh animation; either way further pulls are disabled.
			if (this.activity.isRefreshing) {
				this.activity.handler.sendEmptyMessage(5);
			} else {
				this.activity.pullToRefreshList.onRefreshComplete();
			}
			this.activity.pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		// Runs on both branches, so even an empty reply moves to the next page.
		this.activity.page++;
	}

}
