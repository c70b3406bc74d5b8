/*
 * Error handler for the order-detail request: logs the failed network response and posts event
 * type 17 with no data through the module's shared message.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.billexpert.support.LogUtils;

import de.greenrobot.event.EventBus;

class OrderErrorListener implements Response.ErrorListener {
	final OrderRequestModule module;

	OrderErrorListener(OrderRequestModule module) {
		this.module = module;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtils.debug(OrderRequestModule.logTag, "error = " + error.networkResponse);
		module.event.set(17, null);
		EventBus.getDefault().post(module.event);
	}
	
}
