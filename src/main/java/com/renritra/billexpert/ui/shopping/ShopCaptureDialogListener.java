/*
 * Dialog button listener; any button it is attached to starts checkout on the capture activity,
 * since which is ignored.
 */
package com.renritra.billexpert.ui.shopping;

import android.content.DialogInterface;

class ShopCaptureDialogListener implements DialogInterface.OnClickListener {
    final ShopCapureActivity activity;

    ShopCaptureDialogListener(ShopCapureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startCheckout();
    }
}
