/*
 * Success handler for the order-detail request. It logs the reply. If DeviceUtils.checkLoginResult
 * accepts the reply, it parses a ShopOrder and posts it as event type 1 through the module's
 * shared message. Otherwise it posts type 2 carrying the reply's msg, or the default error text.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.renritra.billexpert.http.JsonParser;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.ui.bean.ShopOrder;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class OrderResponseListener implements Response.Listener {

	final OrderRequestModule module;

	OrderResponseListener(OrderRequestModule module) {
		this.module = module;
	}

	@Override
	public void onResponse(Object response) {
		// The cast relies on JsonObjectRequest delivering a JSONObject to this raw listener.
		handleResponse((JSONObject) response);
	}

	/**
	 * 处理具体的响应逻辑
	 */
	public void handleResponse(JSONObject response) {
		LogUtils.debug(OrderRequestModule.logTag, "response = " + response.toString());
		if (DeviceUtils.checkLoginResult(response, module.activity)) {
			ShopOrder order = JsonParser.parseShopOrder(response);
			module.event.set(1, order);
			EventBus.getDefault().post(module.event);
		} else {
			module.event.set(2,
							JsonUtils.getString(response, "msg", module.activity.getString(R.string.error_message)));
			EventBus.getDefault().post(module.event);
		}
	}

}
