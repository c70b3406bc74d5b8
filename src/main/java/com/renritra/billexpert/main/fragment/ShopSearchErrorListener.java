/*
 * On any failed shop search request, posts message 6 to the search screen's handler after a
 * one-second delay.
 */
package com.renritra.billexpert.main.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ShopSearchErrorListener implements Response.ErrorListener {
	final ShopSearchListActivity activity;

	ShopSearchErrorListener(final ShopSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		activity.handler.sendEmptyMessageDelayed(6, 1000);
	}
}
