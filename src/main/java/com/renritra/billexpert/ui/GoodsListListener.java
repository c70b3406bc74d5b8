/*
 * Volley success callback for OrderRequestModule's goods request that posts the module's shared
 * event with code 13 and the parsed goods list.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.ui.bean.Goods;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商品列表回调listener
 */
class GoodsListListener implements Response.Listener<JSONObject> {

    private final OrderRequestModule owner;

    GoodsListListener(final OrderRequestModule owner){
        this.owner=owner;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        // A failed reply, a null list or an empty list posts nothing at all, so subscribers get
        // neither data nor an error code in those cases.
        if (DeviceUtils.isSuccess(jsonObject, this.owner.activity)) {
            ArrayList<Goods> list = JsonParser.parseBuyGoods(jsonObject);
            // 只有列表不为空时才发送事件
            if (list != null && list.size() > 0) {
                this.owner.event.setData(13, list);
                EventBus.getDefault().post(this.owner.event);
            }
        }
    }

}
