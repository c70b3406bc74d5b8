/*
 * Volley error callback for the make-invoice request. It shows the invoice_failure toast and
 * enables the activity's commit button again so the user can resubmit.
 */
package com.renritra.billexpert.ui.invoice;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renritra.jiaxinglife.R;

/** 类描述 : 开发票失败的监听 */
class MakeInvoiceErrorListener implements Response.ErrorListener {

    final InvoiceDetailActivity activity;

    MakeInvoiceErrorListener(InvoiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(activity, activity.getString(R.string.invoice_failure),
                Toast.LENGTH_SHORT).show();
        activity.commitButton.setEnabled(true);
    }
}
