/*
 * Dialog button handler that finishes QuickBillsActivity on each click, whatever button index it
 * receives.
 */
package com.renritra.billexpert.ui;

import android.content.DialogInterface;

/**
 * 对话框点击后关闭页面
 */
class QuickBillsExitListener implements DialogInterface.OnClickListener {

    private final QuickBillsActivity activity;

    QuickBillsExitListener(QuickBillsActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.finish();
    }
}
