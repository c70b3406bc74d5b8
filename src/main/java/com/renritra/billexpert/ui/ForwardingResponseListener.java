/*
 * Volley JSON success callback that hands every successful response, unchanged, to the owning
 * module's showErrorMsg; onResponse only delegates to forwardResponse, which makes that call.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Passes each response on to the owning {@link OrderRequestModule}.
 */
class ForwardingResponseListener implements Response.Listener<JSONObject> {
	final OrderRequestModule owner;

	ForwardingResponseListener(OrderRequestModule module) {
	
		this.owner = module;
	}

	@Override
	public void onResponse(JSONObject response) {
		forwardResponse(response);
	}

	public void forwardResponse(JSONObject response) {
		this.owner.showErrorMsg(response);
	}
}
