/*
 * Volley error callback for the bill-detail request that PushReceiver starts; a failed request is
 * dropped and no event is posted.
 */
package com.renritra.billexpert.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class OrderInfoErrorListener implements Response.ErrorListener {
    final PushReceiver service;

    OrderInfoErrorListener(PushReceiver service) {
        this.service = service;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
