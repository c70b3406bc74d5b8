/*
 * Error callback for OrderManager.parse's trade-info request; a failure is ignored, leaving
 * ShopOrderHolder's order as it was.
 */
package com.renritra.billexpert;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class OrderErrorListener implements Response.ErrorListener {
	final OrderManager pager;

	OrderErrorListener(OrderManager pager) {
		this.pager = pager;
	}

    @Override
    public void onErrorResponse(VolleyError error) {
    	// 请求失败时不做处理
    }
}
