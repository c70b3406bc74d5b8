/*
 * Handles the version check reply: a passing response stores the download url on the activity and
 * asks it to show the update dialog with the note; a failing one is reported only when showError
 * is set.
 */
package com.renritra.billexpert.main.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

class VersionResponseListener implements Response.Listener<JSONObject> {
	/** Show error messages or not */
	private final boolean showError;
	/** Binded main activity. */
	final MainNewFragmentActivity activity;

	VersionResponseListener(MainNewFragmentActivity activity, boolean showError) {
		this.activity = activity;
		this.showError = showError;
	}

	@Override
	public void onResponse(JSONObject response) {
		handleVersion(response);
	}

	public void handleVersion(JSONObject response){
		LogUtils.debug(MainNewFragmentActivity.TAG, "response = " + response.toString());
		// The check time is saved before the result is examined, so failed replies also count as a
		// completed check.
		BillPreferences.setAppUpdateTime(System.currentTimeMillis());
		if (DeviceUtils.checkLoginResult(response, null)) {
			JSONObject object = JsonUtils.optJsonObject(response, "versionlist", null);
			activity.downloadUrl = JsonUtils.optString(object, "downloadurl", null);
			String updateMsg = JsonUtils.optString(object, "note", null);
			activity.showUpdateDialog(updateMsg, activity.downloadUrl);
		} else {
			if (showError) {
				if (activity.noticeDialog != null && activity.noticeDialog.isShowing()) {
					activity.noticeDialog.dismiss();
				}
				// The server's msg is preferred, with the error_message resource as fallback.
				String content = JsonUtils.optString(response, "msg",
						activity.getString(R.string.error_message));
				Toast.makeText(activity.activity, content, Toast.LENGTH_LONG).show();
			}
		}
	}
}
