/*
 * Handles a button in the orders action dialog: it dismisses that dialog, then either asks for
 * delete confirmation or calls deleteOrder directly, depending on the isDelete flag fixed at
 * construction.
 */
package com.renritra.billexpert.ui.menu;

import android.view.View;

import com.renritra.billexpert.ui.bean.ShopOrder;

class OrderActionClickListener implements View.OnClickListener {
    final OrdersActivity activity;
    private final boolean isDelete;
    private final ShopOrder order;

    OrderActionClickListener(OrdersActivity ordersActivity, boolean isDelete, ShopOrder order) {
        this.activity = ordersActivity;
        this.isDelete = isDelete;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        // The action dialog is closed first in both branches, before any follow-up dialog or
        // request.
        this.activity.dialog.dismiss();
        if (this.isDelete) {
            this.activity.showConfirmDelete(this.order);
        } else {
            this.activity.deleteOrder(this.order);
        }
    }
}
