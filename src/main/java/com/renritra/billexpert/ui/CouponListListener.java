/*
 * Volley success callback for OrderRequestModule's coupon-list request. When DeviceUtils.isSuccess
 * accepts the reply, it posts the module's shared event on EventBus with code 16 and the parsed
 * coupon list; otherwise it posts code 17 with null data.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.Coupon;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

class CouponListListener implements Response.Listener<JSONObject>{

    private final OrderRequestModule owner;

    CouponListListener(final OrderRequestModule owner){
        this.owner=owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        LogUtils.debug(OrderRequestModule.logTag, "response = " + response.toString());
        if (DeviceUtils.isSuccess(response, this.owner.activity)) {
            ArrayList<Coupon> list = JsonParser.parseCouponList(response);
            // The list is posted as parseCouponList returns it, with no null or empty check,
            // unlike GoodsListListener.
            this.owner.event.setData(16, list);
            EventBus.getDefault().post(this.owner.event);
        } else {
            this.owner.event.setData(17, null);
            EventBus.getDefault().post(this.owner.event);
        }
    }
}
