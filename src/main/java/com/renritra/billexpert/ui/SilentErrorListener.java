/*
 * Volley error callback tied to an OrderRequestModule that ignores every error, so failed requests
 * get no visible reaction.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SilentErrorListener implements Response.ErrorListener {
	final OrderRequestModule owner;

	SilentErrorListener(OrderRequestModule module) {
	
		this.owner = module;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
}
