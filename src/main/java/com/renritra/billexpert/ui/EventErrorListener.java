/*
 * Shared Volley error callback for OrderRequestModule requests: it ignores the VolleyError and
 * posts the module's event with code 14 and the error_message string, the same failure code
 * BillDetailListener uses.
 */
package com.renritra.billexpert.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.jiaxinglife.R;

import de.greenrobot.event.EventBus;

class EventErrorListener implements Response.ErrorListener {

    private final OrderRequestModule owner;

    EventErrorListener(final OrderRequestModule owner){
        this.owner=owner;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {

        this.owner.event.setData(14,owner.mContext.getString(R.string.error_message));
        EventBus.getDefault().post(this.owner.event);
    }
}
