/*
 * Error callback for the version check that stays silent unless showError was set; then it closes
 * the notice dialog if showing and toasts the error_message string.
 */
package com.renritra.billexpert.main.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.jiaxinglife.R;

class VersionErrorListener implements Response.ErrorListener {
	/** Show error messages or not */
	private final boolean showError;
	/** Binded main activity. */
	final MainNewFragmentActivity activity;

	/**
	 * The flag is fixed at construction, so each request decides up front whether its failures are
	 * shown.
	 */
	VersionErrorListener(MainNewFragmentActivity activity, boolean showError) {
		this.activity = activity;
		this.showError = showError;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (showError) {
			if (activity.noticeDialog != null && activity.noticeDialog.isShowing()) {
				activity.noticeDialog.dismiss();
			}
			Toast.makeText(activity.activity, activity.getString(R.string.error_message), Toast.LENGTH_LONG).show();
		}
	}
}
