/*
 * Dialog-button listener that closes the given order activity when its button is pressed, ignoring
 * which button it was.
 */
package com.renritra.billexpert.ui;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
    final OrderBaseActivity activity;
    ExitDialogListener(OrderBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
