/*
 * Volley error callback for an order delete request; it shows the app's generic error message as a
 * long toast in the fragment's activity and leaves the cached order lists unchanged.
 */
package com.renritra.billexpert.ui.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.jiaxinglife.R;

class DeleteErrorListener implements Response.ErrorListener {
		final OrdersFragment fragment;
		
		DeleteErrorListener(OrdersFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			Toast.makeText(fragment.activity, fragment.activity.getString(R.string.error_message),Toast.LENGTH_LONG).show();
		}
	}
