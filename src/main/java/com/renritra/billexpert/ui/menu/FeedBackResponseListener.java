/*
 * Handles the server's answer to a feedback submission: it first closes the activity's loading
 * dialog, then lets DeviceUtils.checkLoginResult decide between success and failure. On success it
 * toasts the response's msg, or a default success text, and finishes the activity; otherwise it
 * toasts msg, or the generic error string, and the activity stays open.
 */
package com.renritra.billexpert.ui.menu;

import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.jiaxinglife.R;

import org.json.JSONObject;

class FeedBackResponseListener implements Response.Listener<JSONObject> {
    final FeedBackActivity activity;

    FeedBackResponseListener(FeedBackActivity feedBackActivity) {
        this.activity = feedBackActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleFeedbackResponse(response);
    }

    public void handleFeedbackResponse(JSONObject response) {
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }
        String msg;
        // Both branches fall back to a local text only when the response has no msg field.
        if (DeviceUtils.checkLoginResult(response, this.activity)) {
            msg = JsonUtils.optString(response, "msg", "反馈成功！");
            Toast.makeText(this.activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            // Only success closes the activity; after a failure it stays open.
            this.activity.finish();
        } else {
            msg = JsonUtils.optString(response, "msg", this.activity.getString(R.string.error_message));
            Toast.makeText(this.activity.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
        LogUtils.debug(FeedBackActivity.LOG_TAG, "response = " + response);
    }
}
