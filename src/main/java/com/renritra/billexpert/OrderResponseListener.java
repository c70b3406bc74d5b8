/*
 * Volley success callback for OrderManager.parse. It logs the reply and, only when
 * DeviceUtils.checkLoginResult accepts it, builds a ShopOrder with JsonParser and makes it the
 * held order.
 */
package com.renritra.billexpert;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.billexpert.ui.shopping.ShopOrderHolder;

import org.json.JSONObject;

class OrderResponseListener implements Response.Listener<JSONObject> {
	final OrderManager orderManager;

	OrderResponseListener(OrderManager orderManager) {
		this.orderManager = orderManager;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleOrderResponse(response);
		
	}
	
	public void handleOrderResponse(JSONObject response) {
		LogUtils.debug("getOrderData ", "response = " + response.toString());
    	// A rejected reply changes nothing, so the holder keeps its previous order.
    	if(DeviceUtils.checkLoginResult(response, null)) {
    		ShopOrder shopOrder = JsonParser.parseShopOrder(response);
    		ShopOrderHolder.getInstance().setOrder(shopOrder);
		}
	}
	

}
