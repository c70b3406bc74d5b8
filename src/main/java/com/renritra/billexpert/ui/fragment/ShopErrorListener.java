/*
 * Handles a failed shop-entry request from checkShopEntry. It logs the error, clears
 * requestPending so another check can be sent, and opens the capture screen in merchant mode, the
 * same fallback used for an invalid reply.
 */
package com.renritra.billexpert.ui.fragment;

import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.billexpert.ui.shopping.ShopCapureActivity;
import com.renritra.billexpert.support.LogUtils;

class ShopErrorListener implements Response.ErrorListener {
    final HomeModule module;

    ShopErrorListener(HomeModule module) {
        this.module = module;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.debug(HomeModule.TAG, "error = " + error.toString());

        module.requestPending = false;

        Intent intent = new Intent(module.mContext, ShopCapureActivity.class);
        intent.putExtra("merchant", true);
        module.mContext.startActivity(intent);
    }

}
