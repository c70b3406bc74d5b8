/*
 * Handles the server's answer to an order delete. When checkLoginResult accepts the response, it
 * toasts msg or a default text, removes the order from the current page's list and refreshes the
 * adapter; otherwise it toasts msg or the generic error string and leaves the list unchanged.
 */
package com.renritra.billexpert.ui.menu;

import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

class OrderDeleteResponseListener implements Response.Listener<JSONObject> {
    final OrdersActivity activity;
    private final ShopOrder order;

    OrderDeleteResponseListener(OrdersActivity ordersActivity, ShopOrder order) {
        this.activity = ordersActivity;
        this.order = order;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleDeleteResponse(response);
    }

    public void handleDeleteResponse(JSONObject response) {
        LogUtils.debug(OrdersActivity.TAG, "response = " + response.toString());
        // Unlike the feedback and load listeners, this one passes null instead of an activity to
        // checkLoginResult.
        if (DeviceUtils.checkLoginResult(response, null)) {
            Toast.makeText(this.activity.activity, JsonUtils.optString(response, "msg", "订单删除成功！"), Toast.LENGTH_LONG).show();
            try {
                // The page is looked up by currentType when the answer arrives, which may not be
                // the page the delete started from; any exception here is ignored, and finally
                // still refreshes the list.
                this.activity.pageStates.get(this.activity.currentType).orders.remove(this.order);
            } catch (Exception e) {
            } finally {
                this.activity.adapter.notifyDataSetChanged();
            }
        } else {
            Toast.makeText(this.activity.activity, JsonUtils.optString(response, "msg", this.activity.activity.getString(R.string.error_message)), Toast.LENGTH_LONG).show();
        }
    }
}
