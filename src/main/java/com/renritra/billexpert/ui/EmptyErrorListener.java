/*
 * Volley error callback tied to an OrderRequestModule; onErrorResponse takes no action, so failed
 * requests have no visible effect.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class EmptyErrorListener implements Response.ErrorListener {
	final OrderRequestModule owner;

	EmptyErrorListener(OrderRequestModule module) {
	
		this.owner = module;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		
	}
}
