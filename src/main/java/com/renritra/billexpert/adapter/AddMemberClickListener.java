/*
 * Click handler for a shop row's join button: it posts a membership request for the row's shop and
 * shows a progress dialog until AddMemberResponseListener or DismissErrorListener handles the
 * result.
 */
package com.renritra.billexpert.adapter;

import android.view.View;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renritra.billexpert.MobileApiUrls;

class AddMemberClickListener implements View.OnClickListener {
	final LifeInfoAdapter adapter;
	private final String shopId;
	private final int position;

	AddMemberClickListener(LifeInfoAdapter adapter, String shopId, int position) {
		this.adapter = adapter;
		this.shopId = shopId;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		String url = MobileApiUrls.buildShopIdUrl(shopId);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new AddMemberResponseListener(this,position), new DismissErrorListener(this));
		adapter.requestQueue.add(jsonObjectRequest);
		// Shown after enqueueing; Volley delivers responses on the main thread, so no callback can
		// run before this click handler returns.
		adapter.showProgressDialog("正在添加......");
	}
}
