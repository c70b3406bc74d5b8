/*
 * Volley JSON success callback tied to an OrderRequestModule; onResponse passes each response to
 * handleResponse, whose empty body drops it.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;

import org.json.JSONObject;

class EmptyResponseListener implements Response.Listener<JSONObject> {
	final OrderRequestModule owner;

	EmptyResponseListener(OrderRequestModule module) {
	
		this.owner = module;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleResponse(response);
	}

	public void handleResponse(JSONObject response) {
	}
}
