/*
 * Turns a successful orders response into ShopOrder objects through JsonParser.parseTradeList and
 * hands them to the activity's mergeOrders.
 */
package com.renritra.billexpert.ui.menu;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.ui.bean.ShopOrder;

import java.util.ArrayList;

import org.json.JSONObject;

class OrdersLoadListener implements Response.Listener<JSONObject> {
    final OrdersActivity activity;

    OrdersLoadListener(OrdersActivity ordersActivity) {
        this.activity = ordersActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleOrdersResponse(response);
    }

    public void handleOrdersResponse(JSONObject response) {
        if (DeviceUtils.checkLoginResult(response, this.activity.activity)) {
            ArrayList<ShopOrder> orders = JsonParser.parseTradeList(response);
            // A rejected response, a null parse result or an empty list leaves the activity's
            // orders as they were, so an empty page merges nothing.
            if (orders != null && orders.size() != 0) {
                this.activity.mergeOrders(orders);
            }
        }
    }
}
