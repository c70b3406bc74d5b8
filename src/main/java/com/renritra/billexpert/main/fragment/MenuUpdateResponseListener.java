/*
 * Applies a menu count update when the response passes the login check; otherwise shows the
 * server's msg in a long toast, with a fixed network-error text when msg is absent.
 */
package com.renritra.billexpert.main.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;

import org.json.JSONObject;

class MenuUpdateResponseListener implements Response.Listener<JSONObject> {
    final MenuFragment fragment;

    MenuUpdateResponseListener(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        handleMenuUpdate(response);
    }

    public void handleMenuUpdate(JSONObject response) {
        LogUtils.debug(MenuFragment.TAG, "response = " + response.toString());
        // The fragment's activity is passed to checkLoginResult here, while the card and version
        // listeners pass null.
        if (DeviceUtils.checkLoginResult(response, fragment.activity)) {
            fragment.updateCounts(response);
        } else {
            String content = JsonUtils.optString(response, "msg", "网络异常，请稍后再试！");
            Toast.makeText(fragment.activity, content, Toast.LENGTH_LONG).show();
        }
    }
}
