/*
 * Error listener for the coupon request: it logs the network response, which Volley leaves null
 * when none arrived, and sends message 5 to the module's handler.
 */
package com.renritra.billexpert.ui.shopping;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.billexpert.support.LogUtils;

class SubmitGoodsErrorListener implements Response.ErrorListener {
    final ShopOrderModule module;

    SubmitGoodsErrorListener(ShopOrderModule module) {
        this.module = module;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.debug(ShopOrderModule.logTag, "error = " + error.networkResponse);
        // Code 5 is also used when the server rejects the request, but here the message carries no
        // obj.
        module.handler.sendEmptyMessage(5);
    }
}
