/*
 * Volley success callback for the version check on the about screen. It records the check time
 * first. When DeviceUtils.checkLoginResult accepts the reply, it reads the versionlist object,
 * stores its downloadurl on the activity and passes it with the note to showUpdateDialog. A
 * rejected reply shows the server's msg, or the generic error string, only when showErrorToast is
 * set.
 */
package com.renritra.billexpert.ui.menu;

import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

class AboutUpdateListener implements Response.Listener {
	final AboutActivity activity;
	private final boolean showErrorToast;

	AboutUpdateListener(AboutActivity activity, boolean showErrorToast) {
		this.activity = activity;
		this.showErrorToast = showErrorToast;
	}

	@Override
	public void onResponse(Object response) {
		handleVersionResponse((JSONObject) response);
	}
	public void handleVersionResponse(JSONObject response) {
		LogUtils.debug(AboutActivity.LOG_TAG, "response = " + response.toString());
		// The time is stored before the reply is checked, so a rejected reply still counts as a
		// check.
		BillPreferences.setAppUpdateTime(System.currentTimeMillis());

		if (DeviceUtils.checkLoginResult(response, null)) {
			JSONObject versionInfo = JsonUtils.getJSONObject(response, "versionlist", (JSONObject) null);
			activity.downloadUrl = JsonUtils.getString(versionInfo, "downloadurl", (String) null);
			String note = JsonUtils.getString(versionInfo, "note", (String) null);
			activity.showUpdateDialog(note, activity.downloadUrl);
			return;
		}
		if (showErrorToast) {
			if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
				activity.loadingDialog.dismiss();
			}
			Toast.makeText(activity, JsonUtils.getString(response, "msg",activity.getString(R.string.error_message)),Toast.LENGTH_LONG).show();
		}
	}
}
