/*
 * Volley error callback tied to an InvoiceDetailActivity; when the invoice detail request fails,
 * onErrorResponse leaves the screen unchanged.
 */
package com.renritra.billexpert.ui.invoice;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** 类描述 : 详情失败的监听 */
class DetailErrorListener implements Response.ErrorListener {

    final InvoiceDetailActivity activity;

    DetailErrorListener(InvoiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {}
}
