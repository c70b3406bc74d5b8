/*
 * Dialog button handler that confirms a finished invoice. In quick mode it closes every tracked
 * activity. Otherwise it marks the activity's order as invoiced with Y and returns RESULT_OK with
 * invoiced=true before finishing.
 */
package com.renritra.billexpert.ui.invoice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.renritra.billexpert.BillApplication;

/** 类描述 : 确认事件 */
class InvoicedConfirmListener implements DialogInterface.OnClickListener {

    final InvoiceDetailActivity activity;

    InvoicedConfirmListener(InvoiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.isQuick) {
            BillApplication.getInstance().finishAllActivities();
            activity.finish();
        } else {
            // Only the non-quick path updates the order flag; quick mode never touches the order.
            activity.order.setIsinvoiced("Y");
            Intent intent = new Intent();
            intent.putExtra("invoiced", true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
