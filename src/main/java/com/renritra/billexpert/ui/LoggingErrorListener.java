/*
 * Volley error callback that logs the error under the module's log tag, then sets the module's
 * shared event to type 2 with the generic error string and posts that same instance on the default
 * EventBus.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.renritra.billexpert.support.LogUtils;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

class LoggingErrorListener implements Response.ErrorListener {
	final OrderRequestModule activity;
	
	LoggingErrorListener(OrderRequestModule a) {
		activity = a;
	}
	@Override
	public void onErrorResponse(VolleyError error) {
		LogUtils.debug(OrderRequestModule.logTag, "error = " + error.toString());
		activity.event.setTypeAndMessage(2, activity.activity.getString(R.string.error_message));
		EventBus.getDefault().post(activity.event);
	}

}
