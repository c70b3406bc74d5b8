/*
 * Volley error callback for the home card request that ignores the failure: nothing is shown and
 * the banner list stays as it is.
 */
package com.renritra.billexpert.main.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class CardErrorListener implements Response.ErrorListener {

    final HomeFragment homeFragment;

    CardErrorListener(HomeFragment homeFragment){
        this.homeFragment=homeFragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
