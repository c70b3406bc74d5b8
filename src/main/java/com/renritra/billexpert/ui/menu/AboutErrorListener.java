/*
 * Volley error callback for the about screen's update request. When built with showErrorToast
 * true, it closes a showing loading dialog and shows the generic error string; otherwise the
 * failure passes silently.
 */
package com.renritra.billexpert.ui.menu;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.jiaxinglife.R;

class AboutErrorListener implements Response.ErrorListener {
	final AboutActivity activity;
	private final boolean showErrorToast;

	AboutErrorListener(AboutActivity activity, boolean showErrorToast) {
		this.activity = activity;
		this.showErrorToast = showErrorToast;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (showErrorToast) {
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			Toast.makeText(activity,activity.getString(R.string.error_message), Toast.LENGTH_LONG).show();
		}
	}
}
