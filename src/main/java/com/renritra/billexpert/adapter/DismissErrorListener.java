/*
 * Closes the progress dialog of the adapter behind an AddMemberClickListener when that listener's
 * request fails. The VolleyError itself is not used.
 */
package com.renritra.billexpert.adapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class DismissErrorListener implements Response.ErrorListener{
	final AddMemberClickListener host;

	DismissErrorListener(AddMemberClickListener addMemberClickListener) {
		this.host = addMemberClickListener;
	}

	@Override
	public void onErrorResponse(VolleyError arg0) {
		// TODO 网络出错时应该要怎么处理？
		if(host.adapter.progressDialog != null&&host.adapter.progressDialog.isShowing()) {
			host.adapter.progressDialog.dismiss();
        }
	}
}
