/*
 * Handles a failed cancel request by closing the adapter's progress dialog when it exists and is
 * showing. The error is otherwise ignored, and nothing is shown to the user.
 */
package com.renritra.billexpert.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CancelMemberErrorListener implements Response.ErrorListener{
	final CancelMemberClickListener parent;
	CancelMemberErrorListener(CancelMemberClickListener cancelMemberClickListener) {
		this.parent= cancelMemberClickListener;
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		if(parent.adapter.progressDialog != null&&parent.adapter.progressDialog.isShowing()) {
			parent.adapter.progressDialog.dismiss();
        }
	}
}
