/*
 * Reports a failed Volley request on the business list screen by posting message code 6 to the
 * activity's handler, which decides how to react.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MyBusinessListErrorListener implements Response.ErrorListener {

	final MyBusinessListActivity activity;

	MyBusinessListErrorListener(MyBusinessListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		this.activity.handler.sendEmptyMessage(6);
	}

}
