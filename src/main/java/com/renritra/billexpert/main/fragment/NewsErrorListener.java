/*
 * Error callback for the headline news request that does nothing, leaving the banner and the
 * refresh state unchanged.
 */
package com.renritra.billexpert.main.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NewsErrorListener implements Response.ErrorListener {
    final LifeGroupFragment owner;

    NewsErrorListener(LifeGroupFragment owner) {
        this.owner=owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
