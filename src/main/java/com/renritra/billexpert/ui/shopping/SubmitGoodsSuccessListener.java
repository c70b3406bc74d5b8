/*
 * Handles a successful reply to the coupon request. When DeviceUtils.checkLoginResult accepts it,
 * the parsed coupon list replaces module.coupons and message 4 is sent. Otherwise message 5
 * carries the reply's msg text.
 */
package com.renritra.billexpert.ui.shopping;

import android.os.Message;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;

import org.json.JSONObject;

class SubmitGoodsSuccessListener implements Response.Listener<JSONObject> {
    final ShopOrderModule module;

    SubmitGoodsSuccessListener(ShopOrderModule module) {
        this.module = module;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleResponse(response);
    }

    public void handleResponse(JSONObject response) {
        LogUtils.debug(ShopOrderModule.logTag, "response = " + response.toString());
        if (DeviceUtils.checkLoginResult(response, null)) {
            // The list is stored before message 4 is sent, so the handler can read it through
            // getCoupons.
            module.coupons = JsonParser.parseCouponList(response);
            module.handler.sendEmptyMessage(4);
        } else {
            Message msg = module.handler.obtainMessage();
            // Code 5 is shared with SubmitGoodsErrorListener, which sends no obj, so a null obj
            // marks the network error case.
            msg.what = 5;
            msg.obj = JsonUtils.getString(response, "msg", (String) null);
            module.handler.sendMessage(msg);
        }
    }
}
