/*
 * Dialog button listener that finishes the QuicklyFragment's activity whichever button was
 * pressed; the which argument is never read.
 */
package com.renritra.billexpert.main.fragment;

import android.content.DialogInterface;

class QuicklyDialogListener implements DialogInterface.OnClickListener{

    final QuicklyFragment fragment;


    QuicklyDialogListener(QuicklyFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        fragment.activity.finish();
    }
}
