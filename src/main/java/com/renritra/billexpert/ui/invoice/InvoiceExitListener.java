/*
 * Dialog button handler that closes InvoiceDetailActivity. In quick mode it finishes every
 * activity the application tracks. Otherwise it returns RESULT_OK with invoiced=true to the
 * calling screen before it finishes.
 */
package com.renritra.billexpert.ui.invoice;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.renritra.billexpert.BillApplication;

/** 类描述 : 退出事件 */
class InvoiceExitListener implements DialogInterface.OnClickListener {

    final InvoiceDetailActivity activity;

    InvoiceExitListener(InvoiceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.isQuick) {
            BillApplication.getInstance().finishAllActivities();
            activity.finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("invoiced", true);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
