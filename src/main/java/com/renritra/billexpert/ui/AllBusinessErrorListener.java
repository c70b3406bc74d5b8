/*
 * Volley error callback for AllBusinessListActivity: it logs the error under the activity's tag
 * and shows a long toast with a fixed network-error text; the activity stays open and the request
 * is not retried.
 */
package com.renritra.billexpert.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.billexpert.support.LogUtils;

class AllBusinessErrorListener implements Response.ErrorListener {

    private final AllBusinessListActivity activity;

    AllBusinessErrorListener(AllBusinessListActivity activity){
        this.activity=activity;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        LogUtils.debug(AllBusinessListActivity.TAG,
                "error = " + volleyError);
        Toast.makeText(this.activity, "网络异常，请稍后再试！", Toast.LENGTH_LONG)
                .show();
    }
}
