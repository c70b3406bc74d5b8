/*
 * Fills the life group banner from the headline news response. Entries go into the fragment's
 * newsCache keyed by their array index, then the banner indicator and adapter are refreshed from
 * that cache whether or not the response passed.
 */
package com.renritra.billexpert.main.fragment;

import android.widget.Toast;

import com.android.volley.Response;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.JsonUtils;
import com.renritra.billexpert.ui.bean.LifeGroupNews;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NewsResponseListener implements Response.Listener<JSONObject> {
    final LifeGroupFragment owner;

    NewsResponseListener(LifeGroupFragment owner) {
        this.owner=owner;
    }

    @Override
    public void onResponse(JSONObject response) {
        parseNews(response);
    }

    public void parseNews(JSONObject response){
        // Ends the pull-to-refresh animation before parsing, so it stops even when the response
        // fails.
        owner.refreshScrollView.onRefreshComplete();
        // 解析请求的结果是否OK
        if (DeviceUtils.checkLoginResult(response, owner.hostActivity)) {
            // 获取新闻列表中的JSONArray
            JSONArray opTypeArray = JsonUtils.optJsonArray(response,
                    "newspicturelist", null);
            if (opTypeArray != null) {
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
                        // Keyed by array index, so an entry that fails to parse leaves its index
                        // unfilled.
                        owner.newsCache.append(i, opType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // On failure the server's msg is shown in a short toast.
            String rspcode = JsonUtils.optString(response, "msg", null);
            Toast.makeText(owner.hostActivity, rspcode, Toast.LENGTH_SHORT)
                    .show();
        }
        // 更新顶部新闻图片的轮播
        owner.bannerIndicator.setTitle(owner.newsCache, 0);
        // Reached on success and failure alike, so after a failure the adapter shows whatever the
        // cache held before.
        owner.bannerAdapter.setNewsItems(owner.newsCache);
        owner.bannerAdapter.notifyDataSetChanged();
    }
}
