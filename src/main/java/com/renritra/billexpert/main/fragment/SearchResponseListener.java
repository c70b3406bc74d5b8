/*
 * Handles a search reply for SearchActivity. When checkLoginResult accepts it, the array under
 * shopsearchlist (searchType 0) or goodssearchlist (searchType 1) is parsed into the activity and
 * message 3 is posted. An absent or empty array posts 7 or 8 on a fresh search, or turns off
 * pulling while loading more. A rejected reply ends the refresh, turns off pulling, shows the
 * list, hides the empty view and back-to-top button, and toasts the reply's msg.
 */
package com.renritra.billexpert.main.fragment;

import android.view.View;
import android.widget.Toast;

import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.support.LogUtils;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONObject;

class SearchResponseListener implements com.android.volley.Response.Listener {

    final SearchActivity activity;

    SearchResponseListener(SearchActivity a) {
        this.activity = a;
    }

    @Override
    public void onResponse(Object response) {
        handleResponse((JSONObject) response);
    }

    public void handleResponse(JSONObject response) {

        LogUtils.debug(SearchActivity.TAG, response.toString());

        if (DeviceUtils.checkLoginResult(response, activity)) {

            // Ends the refresh before branching, so the indicator stops whatever the result.
            activity.refreshListView.onRefreshComplete();

            // A searchType other than 0 or 1 gets nothing beyond the ended refresh.
            if (activity.searchType == 0) {
                JSONArray array = JsonUtils.optArray(response, "shopsearchlist", (JSONArray) null);

                if (array != null && array.length() > 0) {
                    activity.parseResults(array);
                    activity.handler.sendEmptyMessage(3);
                } else {
                    if (!activity.loadingMore) {
                        activity.handler.sendEmptyMessage(7);
                    } else {
                        // An empty page while loading more means no further results, so pulling is
                        // turned off and the rows already shown stay.
                        activity.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            } else if (activity.searchType == 1) {
                JSONArray array = JsonUtils.optArray(response, "goodssearchlist", (JSONArray) null);
                if (array != null && array.length() > 0) {
                    activity.parseResults(array);
                    activity.handler.sendEmptyMessage(3);
                    // Only goods results restore the list to the offset kept in spare.
                    activity.listView.scrollTo(0, activity.spare);
                } else {
                    if (!activity.loadingMore) {
                        activity.handler.sendEmptyMessage(8);
                    } else {
                        activity.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }
            }
        } else {
            // 设置 刷新条和按钮模式
            activity.refreshListView.onRefreshComplete();
            activity.refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            // 不显示空结果
            activity.emptyResultView.setVisibility(View.GONE);
            //显示结果列表
            activity.listView.setVisibility(View.VISIBLE);
            // 不显示返回顶部按钮
            activity.toTopButton.setVisibility(View.GONE);

            Toast.makeText(activity, JsonUtils.optString(response, "msg", (String) null), Toast.LENGTH_SHORT).show();
        }

    }
}
