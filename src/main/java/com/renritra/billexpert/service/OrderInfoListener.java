/*
 * Handles the Volley reply to PushReceiver's bill-detail request: the raw response is cast to a
 * JSONObject, logged, checked by DeviceUtils.checkLoginResult, parsed into a ShopOrder and posted
 * on the default EventBus as a "bill" MessageEvent.
 */
package com.renritra.billexpert.service;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.ShopOrder;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class OrderInfoListener implements Response.Listener {
    final PushReceiver service;

    OrderInfoListener(PushReceiver service) {
        this.service = service;
    }

    @Override
    public void onResponse(Object response) {
        handleOrderResponse((JSONObject) response);
    }

    public void handleOrderResponse(JSONObject resp) {
        LogUtils.debug("getOrderInfo !!", "response = " + resp.toString());
        if (DeviceUtils.checkLoginResult(resp, null)) {
            ShopOrder order = JsonParser.parseShopOrder(resp);
            // A response that the parser cannot turn into an order posts nothing.
            if (order != null) {
                MessageEvent event = new MessageEvent();
                event.setEvent("bill", order);
                EventBus.getDefault().post(event);
            }
        }
    }
}
