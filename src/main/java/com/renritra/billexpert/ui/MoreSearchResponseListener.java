/*
 * Handles a page of shop-search results for MoreSearchListActivity after ending the refresh
 * spinner. On success with a non-empty shopsearchlist array, the activity parses the shops and
 * message 3 is sent. An empty or missing array sends 5 during a refresh; otherwise it disables
 * pull loading. A failed reply sends 3, then 5.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;

class MoreSearchResponseListener implements Response.Listener<JSONObject> {

    private final MoreSearchListActivity activity;

    MoreSearchResponseListener(MoreSearchListActivity activity){
        this.activity=activity;
    }

    @Override
    public void onResponse(JSONObject response) {
        LogUtils.debug(MoreSearchListActivity.TAG, response.toString());
        this.activity.pullToRefreshList.onRefreshComplete();
        if (DeviceUtils.isSuccess(response, null)) {
            JSONArray array = JsonUtils.getJSONArray(response, "shopsearchlist", (JSONArray) null);
            // Example: with refreshing true and an empty array, only message 5 is sent and the
            // pull mode is kept. With refreshing false and an empty array, no message is sent and
            // the mode becomes DISABLED.
            if (array != null && array.length() > 0) {
                this.activity.parseShops(array);
                this.activity.messageHandler.sendEmptyMessage(3);
            } else if (this.activity.refreshing) {
                this.activity.messageHandler.sendEmptyMessage(5);
            } else {
                // 没有更多数据时关闭上拉加载
                this.activity.pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
            }
        } else {
            this.activity.messageHandler.sendEmptyMessage(3);
            this.activity.messageHandler.sendEmptyMessage(5);
        }
        // pageNumber advances after every response, failures and empty pages included, and
        // refreshing is always reset.
        this.activity.pageNumber = this.activity.pageNumber + 1;
        this.activity.refreshing = false;
    }




}
