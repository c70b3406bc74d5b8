package com.renritra.billexpert.ui.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.jiaxinglife.R;

/**
 * Network failure of the version check: silent unless `showError`. Then it closes the loading
 * dialog and shows the generic error.
 */
class VersionErrorListener implements Response.ErrorListener {
    final MainFragmentActivity activity;
    private final boolean showError;

    VersionErrorListener(MainFragmentActivity activity, boolean showError) {
        this.activity = activity;
        this.showError = showError;
    }

    public void onErrorResponse(VolleyError error) {
        if (this.showError) {
            if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
                this.activity.loadingDialog.dismiss();
            }
            Toast.makeText(this.activity.activity, this.activity.getString(R.string.error_message), Toast.LENGTH_LONG).show();
        }
    }
}
