/*
 * Positive action of the order delete confirmation: it starts deleteOrder for the held order, then
 * dismisses the dialog the activity keeps in its field.
 */
package com.renritra.billexpert.ui.menu;

import android.content.DialogInterface;

import com.renritra.billexpert.ui.bean.ShopOrder;

class OrderDeleteConfirmListener implements DialogInterface.OnClickListener {
    final OrdersActivity activity;
    private final ShopOrder order;

    OrderDeleteConfirmListener(OrdersActivity ordersActivity, ShopOrder order) {
        this.activity = ordersActivity;
        this.order = order;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The order comes from construction, not from the dialog, so each confirmation targets one
        // specific order.
        this.activity.deleteOrder(this.order);
        this.activity.dialog.dismiss();
    }
}
