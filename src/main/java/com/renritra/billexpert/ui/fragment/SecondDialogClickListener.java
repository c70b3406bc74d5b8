/*
 * Dialog button handler that forwards every click, whatever the button, to the host activity's
 * openUpdateUrl.
 */
package com.renritra.billexpert.ui.fragment;

import android.content.DialogInterface;

class SecondDialogClickListener implements DialogInterface.OnClickListener {
    final MainFragmentActivity activity;

    SecondDialogClickListener(MainFragmentActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.openUpdateUrl();
    }
}
