/*
 * Volley error callback for MoreSearchListActivity's search: it ends the pull-to-refresh spinner
 * and sends message 6 to messageHandler, leaving pageNumber and refreshing unchanged.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MoreSearchErrorListener  implements  Response.ErrorListener{

    private final MoreSearchListActivity activity;

    MoreSearchErrorListener(final MoreSearchListActivity activity){
        this.activity = activity;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Listview下拉刷新控件停止刷新
        this.activity.pullToRefreshList.onRefreshComplete();

        this.activity.messageHandler.sendEmptyMessage(6);
    }
}
