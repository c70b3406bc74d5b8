/*
 * Handles the server's JSON reply to an add request from AllBusinessListActivity. A true result
 * shows a success toast and closes the activity. Any other reply shows the reply's msg, or a fixed
 * fallback text, and leaves the activity open.
 */
package com.renritra.billexpert.ui;

import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;

import org.json.JSONObject;

class AllBusinessAddResponseListener implements Response.Listener<JSONObject> {

    private final AllBusinessListActivity activity;

    AllBusinessAddResponseListener(AllBusinessListActivity activity){
        this.activity=activity;
    }
    @Override
    public void onResponse(JSONObject response) {
        LogUtils.debug(AllBusinessListActivity.TAG, "response = " + response);
        // false is passed as the default for result, so the failure branch runs unless the reply
        // marks it true.
        if (JsonUtils.getBoolean(response, "result", Boolean.valueOf(false))) {
            Toast.makeText(this.activity, "\u6dfb\u52a0\u6210\u529f\uff01", Toast.LENGTH_LONG).show();
            this.activity.finish();
        } else {
            String s = JsonUtils.getString(response, "msg", "\u6dfb\u52a0\u5931\u8d25\uff01");
            Toast.makeText(this.activity, s, Toast.LENGTH_LONG).show();
        }
    }
}
