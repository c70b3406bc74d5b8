/*
 * Handles a successful reply to the goods-with-code request. When DeviceUtils.checkLoginResult
 * accepts the JSON, the order parsed by JsonParser goes to the module's handler as message 2.
 * Otherwise the reply's msg text is sent as message 3.
 */
package com.renritra.billexpert.ui.shopping;

import android.os.Message;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;

import org.json.JSONObject;

class SubmitGoodsCodeSuccessListener implements Response.Listener<JSONObject> {
    final ShopOrderModule module;

    SubmitGoodsCodeSuccessListener(ShopOrderModule module) {
        this.module = module;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Forwards to the public handleResponse, which does all the work.
        handleResponse(response);
    }

    public void handleResponse(JSONObject response) {
        LogUtils.debug(ShopOrderModule.logTag, "response = " + response.toString());
        if (DeviceUtils.checkLoginResult(response, null)) {
            Message msg = module.handler.obtainMessage();
            msg.what = 2;
            msg.obj = JsonParser.parseShopOrder(response);
            module.handler.sendMessage(msg);
        } else {
            // 获取失败
            Message msg = module.handler.obtainMessage();
            msg.what = 3;
            // Null is passed as the fallback, so obj can be null when the reply has no msg text
            // and the handler must allow that.
            msg.obj = JsonUtils.getString(response, "msg", (String) null);
            module.handler.sendMessage(msg);
        }

    }
}
