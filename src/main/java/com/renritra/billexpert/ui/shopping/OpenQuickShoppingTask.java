/*
 * Runnable that leaves the capture screen for quick shopping: it starts QuickShoppingActivity,
 * then finishes the capture activity so it is gone from the back stack.
 */
package com.renritra.billexpert.ui.shopping;

import android.content.Intent;

class OpenQuickShoppingTask implements Runnable {
    final ShopCapureActivity activity;

    OpenQuickShoppingTask(ShopCapureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, QuickShoppingActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
