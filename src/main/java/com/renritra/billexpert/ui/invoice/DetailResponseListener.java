/*
 * Volley success callback tied to an InvoiceDetailActivity; onResponse casts the raw reply to a
 * JSONObject and passes it to handleDetailResponse.
 */
package com.renritra.billexpert.ui.invoice;

import com.android.volley.Response;

import org.json.JSONObject;

/** 类描述 : 详情监听 */
class DetailResponseListener implements Response.Listener {

    final InvoiceDetailActivity activity;

    DetailResponseListener(InvoiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The cast expects a JSON object request, and any other response type throws
        // ClassCastException here.
        handleDetailResponse((JSONObject) response);
    }

    public void handleDetailResponse(JSONObject response) {}
}
