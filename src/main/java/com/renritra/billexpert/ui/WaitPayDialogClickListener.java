/*
 * Dialog button handler that passes its multiSelect flag to WaitPayActivity.refreshCouponSelection
 * on each click. The button index is ignored, so any button it is attached to does the same.
 */
package com.renritra.billexpert.ui;

import android.content.DialogInterface;

/**
 * 等待订单页面dialog数据点击事件
 */
class WaitPayDialogClickListener implements DialogInterface.OnClickListener {

    private final WaitPayActivity activity;
    private final  boolean multiSelect;

    WaitPayDialogClickListener(final WaitPayActivity activity,final boolean multiSelect){
        this.activity=activity;
        this.multiSelect=multiSelect;
    }
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.refreshCouponSelection(multiSelect);
    }
}
