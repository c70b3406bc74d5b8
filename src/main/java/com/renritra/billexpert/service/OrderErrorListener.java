package com.renritra.billexpert.service;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class OrderErrorListener implements Response.ErrorListener {
    
    final MainQuickService service;
    
    OrderErrorListener (MainQuickService s) {
        this.service = s;
    }
    
    @Override
    public void onErrorResponse (VolleyError error) {}
}
