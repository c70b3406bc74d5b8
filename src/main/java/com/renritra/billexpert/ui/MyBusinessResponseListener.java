/*
 * Handles a page of MyBusinessCategoryActivity's business list after ending the refresh spinner.
 * On success with a mybusinesslist array, the activity parses it and message 3 is sent. With no
 * array, message 5 is sent on the first page; otherwise pull loading is disabled. A failed reply
 * shows msg in a short toast.
 */
package com.renritra.billexpert.ui;

import android.annotation.SuppressLint;
import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;

class MyBusinessResponseListener implements Response.Listener<JSONObject> {

    private final MyBusinessCategoryActivity activity;

    MyBusinessResponseListener(MyBusinessCategoryActivity activity){
        this.activity=activity;
    }

    @SuppressLint("ShowToast")
    @Override
    public void onResponse(JSONObject response) {
        LogUtils.debug(MyBusinessCategoryActivity.TAG, "response = " + response);
        this.activity.pullToRefreshList.onRefreshComplete();
        // The activity is passed as isSuccess's second argument, whereas the search listener
        // passes null.
        if (DeviceUtils.isSuccess(response, this.activity)) {
            JSONArray array = JsonUtils.getJSONArray(response, "mybusinesslist", (JSONArray) null);
            // Unlike the search listener, an array that is present but empty still takes the parse
            // branch and sends message 3.
            if (array != null) {
                this.activity.parseShops(array);
                this.activity.handler.sendEmptyMessage(3);
            } else if (this.activity.isFirstPage) {
                this.activity.handler.sendEmptyMessage(5);
            } else {
                // 没有更多数据时关闭上拉加载
                this.activity.pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            this.activity.pullToRefreshList.onRefreshComplete();
            String s = JsonUtils.getString(response, "msg", (String) null);
            Toast.makeText(this.activity, s, Toast.LENGTH_SHORT).show();
        }
        // page advances after every response, failures included. isFirstPage is not reset in
        // this listener.
        this.activity.page = this.activity.page + 1;
    }
}
