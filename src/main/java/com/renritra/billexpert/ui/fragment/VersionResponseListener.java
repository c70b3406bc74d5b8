/*
 * Handles the reply to the version check. On success it stores the download URL on the host
 * activity and opens its update dialog with the note; on failure it stays silent unless showError
 * was set.
 */
package com.renritra.billexpert.ui.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.util.BillPreferences;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

class VersionResponseListener implements Response.Listener<JSONObject> {
    final MainFragmentActivity activity;
    private final boolean showError;

    VersionResponseListener(MainFragmentActivity activity, boolean showError) {
        this.activity = activity;
        this.showError = showError;
    }

    public void onResponse(JSONObject response) {
        handleVersionResponse(response);
    }

    public void handleVersionResponse(JSONObject response) {
        LogUtils.debug(MainFragmentActivity.logTag, "response = " + response.toString());
        // The check time is saved before the result is examined, so failed checks are recorded
        // too.
        BillPreferences.setAppUpdateTime(System.currentTimeMillis());
        if (DeviceUtils.checkLoginResult(response, null)) {
            JSONObject info = JsonUtils.getObjectOrDefault(response, "versionlist", (JSONObject) null);
            // The URL is stored on the activity as well as passed to showUpdateDialog.
            this.activity.updateUrl = JsonUtils.getStringOrDefault(info, "downloadurl", (String) null);
            this.activity.showUpdateDialog(JsonUtils.getStringOrDefault(info, "note", (String) null), this.activity.updateUrl);
        } else if (this.showError) {
            // The loading dialog is closed here only on failure; on success this listener leaves
            // it open.
            if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
                this.activity.loadingDialog.dismiss();
            }
            Toast.makeText(this.activity.activity, JsonUtils.getStringOrDefault(response, "msg", this.activity.getString(R.string.error_message)), Toast.LENGTH_LONG).show();
        }
    }
}
