/*
 * Dialog button handler for QuickAccountActivity that calls giveUpOrder on each click; the button
 * index i is ignored.
 */
package com.renritra.billexpert.ui;

import android.content.DialogInterface;

/**
 * 确认对话框点击listener
 */
class QuickAccountConfirmListener implements DialogInterface.OnClickListener {

    private final QuickAccountActivity activity;

    QuickAccountConfirmListener(final QuickAccountActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.giveUpOrder();
    }
}
