/*
 * Dialog button handler that dismisses the host activity's update dialog and, if the loading
 * dialog exists and is still showing, dismisses that too, so neither is left open.
 */
package com.renritra.billexpert.ui.fragment;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final MainFragmentActivity activity;

    DismissDialogClickListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.updateDialog.dismiss();
        if (this.activity.loadingDialog != null && this.activity.loadingDialog.isShowing()) {
            this.activity.loadingDialog.dismiss();
        }
    }
}
