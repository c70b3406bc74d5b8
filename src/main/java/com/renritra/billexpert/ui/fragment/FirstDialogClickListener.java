/*
 * Dialog button handler that ignores which button was pressed and asks the host activity to close
 * and finish through closeAndFinish.
 */
package com.renritra.billexpert.ui.fragment;

import android.content.DialogInterface;

class FirstDialogClickListener implements DialogInterface.OnClickListener {
    final MainFragmentActivity activity;

    FirstDialogClickListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.closeAndFinish();
    }
}
