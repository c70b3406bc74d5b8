/*
 * Handles a failed feedback request: it logs the error under the activity's tag, closes the
 * activity's loading dialog if one is up, and shows the generic error string as a long toast.
 */
package com.renritra.billexpert.ui.menu;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.jiaxinglife.R;

class FeedBackErrorListener implements Response.ErrorListener {
    final FeedBackActivity activity;

    FeedBackErrorListener(FeedBackActivity feedBackActivity) {
        this.activity = feedBackActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LogUtils.debug(FeedBackActivity.LOG_TAG, "error = " + error.toString());
        // The dialog may be null or already closed, so it is dismissed only when it exists and is
        // showing.
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.error_message), Toast.LENGTH_LONG).show();
    }
}
