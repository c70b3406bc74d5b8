/*
 * Handles one page of the life group news list. A passing response is parsed into LifeGroupNews
 * items that replace the fragment's list on the first page or are appended on later pages, and a
 * short page switches the pull view to pull from start only. A passing response with no list
 * disables pulling on the first page and shows the empty view, or keeps the current list on later
 * pages.
 */
package com.renritra.billexpert.main.fragment;

import android.view.View;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.ui.bean.LifeGroupNews;
import com.renritra.billexpert.view.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SmallNewsResponseListener implements Response.Listener<JSONObject> {
    final LifeGroupFragment owner;

    SmallNewsResponseListener(LifeGroupFragment owner) {
        this.owner=owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        parseSmallNews(response);
    }

    public void parseSmallNews(JSONObject response){
        // Loading layout and refresh animation end before the result is checked; a failed login
        // check changes nothing else.
        owner.loadLayout.setVisibility(View.GONE);
        owner.refreshScrollView.onRefreshComplete();
        // 解析请求的结果是否OK
        if (DeviceUtils.checkLoginResult(response, owner.hostActivity)) {
            // 获取新闻列表中的JSONArray
            JSONArray opTypeArray = JsonUtils.optJsonArray(response,
                    "newssmallpicturelist", null);
            if (opTypeArray != null) {
                ArrayList<LifeGroupNews> newsList = new ArrayList<LifeGroupNews>();
                for (int i = 0; i < opTypeArray.length(); i++) {
                    try {
                        JSONObject opJsonObject = opTypeArray
                                .getJSONObject(i);
                        LifeGroupNews opType = new LifeGroupNews();
                        opType.setTitle(JsonUtils.optString(
                                opJsonObject, "title", null));
                        opType.setPicture(JsonUtils.optString(
                                opJsonObject, "picture", null));
                        opType.setUrl(JsonUtils.optString(opJsonObject,
                                "url", null));
                        opType.setDescription(JsonUtils.optString(
                                opJsonObject, "description", null));
                        newsList.add(opType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Appending relies on an earlier first page having set owner.newsList.
                if (owner.isFirstPage) {
                    owner.newsList = newsList;
                } else {
                    owner.newsList.addAll(newsList);
                }
                // A page shorter than pageSize means no more pages: with pageSize 10 and 7 items,
                // only the pull from start gesture stays. An empty array also lands here, giving
                // an empty first page without the empty view.
                if (newsList.size() < owner.pageSize) {
                    owner.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                owner.newsAdapter.setNews(owner.newsList);
                owner.newsAdapter.notifyDataSetChanged();
                owner.refreshScrollView.setVisibility(View.VISIBLE);
            } else {
                // A missing list on the first page turns pulling off entirely.
                if (owner.isFirstPage) {
                    owner.refreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                    owner.emptyResultView.setVisibility(View.VISIBLE);
                } else {
                    owner.refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    owner.newsAdapter.setNews(owner.newsList);
                    owner.newsAdapter.notifyDataSetChanged();
                    owner.refreshScrollView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
