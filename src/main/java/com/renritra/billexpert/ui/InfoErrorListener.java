/*
 * Volley error callback for the info request: on any network failure it sets the module's shared
 * event to type 18 with the generic error string and posts it on the default EventBus.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

class InfoErrorListener implements Response.ErrorListener {
	final OrderRequestModule activity;
	
	InfoErrorListener(OrderRequestModule a) {
		activity = a;
	}
	
	@Override
	public void onErrorResponse(VolleyError error) {
		activity.event.setTypeAndMessage(18, activity.activity.getString(R.string.error_message));
		EventBus.getDefault().post(activity.event);
	}

}
