/*
 * On a failed search request, stops SearchActivity's pull-to-refresh animation and then sends
 * message code 6 to its handler.
 */
package com.renritra.billexpert.main.fragment;

import com.android.volley.VolleyError;

class SearchErrorListener implements com.android.volley.Response.ErrorListener {

    final SearchActivity activity;

    SearchErrorListener(SearchActivity a) {
        this.activity = a;
    }

    @Override
    public void onErrorResponse(VolleyError arg0) {

        activity.refreshListView.onRefreshComplete();
        activity.handler.sendEmptyMessage(6);
    }
}
