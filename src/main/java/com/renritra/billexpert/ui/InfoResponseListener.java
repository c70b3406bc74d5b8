/*
 * Handles a successful info reply. It logs the JSON, then lets DeviceUtils.checkLoginResult decide
 * between two outcomes, each posted on the default EventBus through the module's shared event
 * instance: type 19 with the "info" text, or type 18 with the server "msg" or the generic error
 * string.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

class InfoResponseListener implements Response.Listener {
	final OrderRequestModule activity;
	
	InfoResponseListener(OrderRequestModule a) {
		activity = a;
	}

	@Override
	public void onResponse(Object t) {
		this.handleInfoResponse((JSONObject)t);
	}
	
	public void handleInfoResponse(JSONObject response) {
		LogUtils.debug(OrderRequestModule.logTag, "response = " + response.toString());
		if (DeviceUtils.checkLoginResult(response, activity.activity)) {
			// The default is null, so a reply without an "info" key posts type 19 with a null
			// message.
			String info = JsonUtils.optString(response, "info", (String)null);
			activity.event.setTypeAndMessage(19, info);
			EventBus.getDefault().post(activity.event);
		} else {
			activity.event.setTypeAndMessage(18, JsonUtils.optString(response, "msg", activity.activity.getString(R.string.error_message)));
			EventBus.getDefault().post(activity.event);
		}
	}

}
