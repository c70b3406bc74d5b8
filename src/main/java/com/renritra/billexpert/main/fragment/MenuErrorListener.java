package com.renritra.billexpert.main.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Failures of the menu request are ignored here.
 */
class MenuErrorListener implements Response.ErrorListener {
    final MenuFragment fragment;

    MenuErrorListener(MenuFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
