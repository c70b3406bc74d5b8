/*
 * Reacts to a failed head-list load by showing a network-error toast. It then dismisses whatever
 * is in the static dialog field, which showLoadingDialog set to the loading dialog.
 */
package com.renritra.billexpert.ui.invoice;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class AddressErrorListener implements Response.ErrorListener {
	final InvoiceAdressActivity activity;

	AddressErrorListener(InvoiceAdressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(InvoiceAdressActivity.context, "网络异常，请稍后再试。", Toast.LENGTH_LONG).show();
		InvoiceAdressActivity.dialog.dismiss();
	}
	
}
