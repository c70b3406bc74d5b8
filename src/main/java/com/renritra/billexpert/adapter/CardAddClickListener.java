/*
 * When a row's add button is tapped, sends a POST request with no body to a URL built from that
 * row's shop id. The reply goes to whichever response and error listeners the adapter holds at
 * that moment.
 */
package com.renritra.billexpert.adapter;

import android.view.View;

import com.android.volley.Request.Method;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renritra.billexpert.MobileApiUrls;
import com.renritra.billexpert.support.LogUtils;

class CardAddClickListener implements View.OnClickListener {

	final CardListAdapter adapter;
	private final String shopId;

	CardAddClickListener(CardListAdapter mobileFragment, String shopNoId) {
		this.adapter = mobileFragment;
		this.shopId = shopNoId;
	}

	@Override
	public void onClick(View arg0) {
		String url = MobileApiUrls.buildShopIdUrl(shopId);
		LogUtils.debug(CardListAdapter.tag, "url:" + url);

		adapter.requestQueue.add(new JsonObjectRequest(Method.POST, url, null,
				adapter.responseListener, adapter.errorListener));
	}

}
