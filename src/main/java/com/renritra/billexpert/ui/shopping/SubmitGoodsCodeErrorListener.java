/*
 * Error listener for the request with a code: any Volley error is reported to the module's handler
 * as message 1, with no details attached.
 */
package com.renritra.billexpert.ui.shopping;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class SubmitGoodsCodeErrorListener implements Response.ErrorListener {
    final ShopOrderModule module;

    SubmitGoodsCodeErrorListener(ShopOrderModule module) {
        this.module = module;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        module.handler.sendEmptyMessage(1);
    }

}
