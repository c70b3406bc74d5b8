/*
 * Handles the reply to the shop-entry POST that checkShopEntry sends. The reply counts as valid
 * only when the login check passes and goodspercustmax is above zero. In that case the shop
 * details and the lid captured at request time are stored as a ShopOrder in ShopOrderHolder, and
 * the prepared QuickShoppingActivity intent starts in non-merchant mode. Any other reply opens the
 * capture screen in merchant mode.
 */
package com.renritra.billexpert.ui.fragment;

import android.content.Intent;

import com.android.volley.Response;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.shopping.ShopCapureActivity;
import com.renritra.billexpert.ui.shopping.ShopOrderHolder;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.LogUtils;

import org.json.JSONObject;

class ShopEntryListener implements Response.Listener<JSONObject> {

    final HomeModule module;

    /**
     * The lid that was sent in the request; the order fields copied from the reply do not include
     * it.
     */
    private final String shopLid;
    private final Intent intent;

    ShopEntryListener(HomeModule module, String shopLid, Intent intent) {
        this.module = module;
        this.shopLid = shopLid;
        this.intent = intent;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleShopEntryResponse(response);
    }

    public void handleShopEntryResponse(JSONObject response) {
        LogUtils.debug(HomeModule.TAG, "response = " + response);


        // A missing field reads as 0, which makes the reply invalid.
        int goodsPerCustMax = JsonUtils.optInt(response, "goodspercustmax", 0);
        // Cleared so the next checkShopEntry() can send again.
        module.requestPending = false;

        if (DeviceUtils.checkLoginResult(response, null) && goodsPerCustMax > 0) {
            // valid

            ShopOrder order = new ShopOrder();
            order.setAddress(JsonUtils.optString(response, "address", (String) null));
            order.setShopid(JsonUtils.optString(response, "shopid", (String) null));
            order.setGoodspercustmax(goodsPerCustMax);
            // The shop name is taken from the reply's shopentityname field.
            order.setShopname(JsonUtils.optString(response, "shopentityname", (String) null));
            order.setShopentityid(JsonUtils.optString(response, "shopentityid", (String) null));
            order.setShoplogo(JsonUtils.optString(response, "shoplogo", (String) null));
            order.setShopLid(shopLid);

            // Stored before the activity starts, so the order is already in place when
            // QuickShoppingActivity opens.
            ShopOrderHolder.getInstance().setOrder(order);
            intent.putExtra("merchant", false);
            module.mContext.startActivity(intent);

        } else {
            // invalid: asking again with the same lid would loop, so the capture screen opens in
            // merchant mode, as ShopErrorListener does.
            Intent capture = new Intent(module.mContext, ShopCapureActivity.class);
            capture.putExtra("merchant", true);
            module.mContext.startActivity(capture);
        }
    }

}
