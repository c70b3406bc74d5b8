/*
 * On a failed life group request, shows a short retry toast, hides the loading layout and shows
 * the empty result view in its place.
 */
package com.renritra.billexpert.main.fragment;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NetworkErrorListener implements Response.ErrorListener {
    final LifeGroupFragment owner;

    NetworkErrorListener(LifeGroupFragment owner) {
        this.owner=owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(owner.hostActivity, "网络异常，请刷新重试",
                Toast.LENGTH_SHORT).show();
        owner.loadLayout.setVisibility(View.GONE);
        owner.emptyResultView.setVisibility(View.VISIBLE);
    }
}
