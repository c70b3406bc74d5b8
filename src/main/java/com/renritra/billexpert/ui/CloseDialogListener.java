/*
 * Dialog-button listener that finishes the given order activity, whichever button it is attached
 * to.
 */
package com.renritra.billexpert.ui;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final OrderBaseActivity activity;
    CloseDialogListener(OrderBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
