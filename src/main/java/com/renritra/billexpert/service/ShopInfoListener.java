/*
 * Receives the shop lookup reply for a store-arrival push and fills in the pending ShopCard built
 * by PushReceiver with the server's shop details. It then shows the arrival notification and posts
 * a "posin" event, and in every case has PushReceiver store the card.
 */
package com.renritra.billexpert.service;

import android.text.TextUtils;

import com.android.volley.Response;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.ShopCard;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class ShopInfoListener implements Response.Listener {
    final PushReceiver service;
    private final ShopCard card;

    ShopInfoListener(PushReceiver service, ShopCard card) {
        this.service = service;
        this.card = card;
    }

    @Override
    public void onResponse(Object response) {
        handleShopInfo((JSONObject) response);
    }

    public void handleShopInfo(JSONObject response) {
        LogUtils.debug("getShopInfo ", "response =  " + response.toString());
        String shoplogo = JsonUtils.getString(response, "shoplogo", null);
        // shoplogo
        // 有值肯定是正常返回
        if (TextUtils.isEmpty(shoplogo) == false) {
            card.shoplogo = shoplogo;
            card.address = JsonUtils.getString(response, "address", null);
            card.shopname = JsonUtils.getString(response, "shopentityname", null);
            // Replaces the Eid value taken from the push with the server's entity id.
            card.shopentityid = JsonUtils.getString(response, "shopentityid", null);
            card.goodspercustmax = JsonUtils.getInt(response, "goodspercustmax", 0);
            // The notification text is the push title, not the shop name from the reply.
            service.showArrivalNotification(card.title);

            // 发送事件，更新界面
            MessageEvent event = new MessageEvent();
            event.setEvent("posin", card);
            EventBus.getDefault().post(event);
        }
        // Runs on both branches, so the card is stored even when the lookup returned no shop
        // details.
        service.saveShopCard(card);
    }
}
