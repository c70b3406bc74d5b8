/*
 * Dialog button handler that passes its multiSelect flag to
 * QuickAlipayActivity.applyCouponSelection on each click. The button index is ignored, so any
 * button it is set on does the same.
 */
package com.renritra.billexpert.ui;

import android.content.DialogInterface;

/**
 * dialog点击listener
 */
class QuickAlipayDialogClickListener implements DialogInterface.OnClickListener {

    private final QuickAlipayActivity activity;
    private final boolean multiSelect;

    QuickAlipayDialogClickListener(final QuickAlipayActivity activity,final boolean multiSelect){
        this.activity=activity;
        this.multiSelect=multiSelect;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.applyCouponSelection(multiSelect);
    }
}
