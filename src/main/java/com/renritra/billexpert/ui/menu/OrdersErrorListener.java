/*
 * Shows the generic error string as a long toast when an orders request fails; the error is
 * neither logged nor inspected, and no dialog is dismissed.
 */
package com.renritra.billexpert.ui.menu;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.jiaxinglife.R;

class OrdersErrorListener implements Response.ErrorListener {
    final OrdersActivity activity;

    OrdersErrorListener(OrdersActivity ordersActivity) {
        this.activity = ordersActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(this.activity.activity, this.activity.activity.getString(R.string.error_message), Toast.LENGTH_LONG).show();
    }
}
