/*
 * Volley error callback for WaitPayActivity's cancel request: it dismisses the loading dialog when
 * one exists and is showing, then shows a long toast with error_message; the held order and the
 * activity are left unchanged.
 */
package com.renritra.billexpert.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.jiaxinglife.R;

class WaitPayCancelErrorListener implements Response.ErrorListener {

    private final WaitPayActivity activity;

    WaitPayCancelErrorListener(WaitPayActivity activity){
        this.activity=activity;
    }
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // 显示提示
        if (activity.loadingDialog != null) {
            if (activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        }

        Toast.makeText(this.activity, this.activity.getString(R.string.error_message), Toast.LENGTH_LONG).show();
    }
}
