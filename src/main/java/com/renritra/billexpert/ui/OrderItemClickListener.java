package com.renritra.billexpert.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Makes the tapped row the checked payment option and redraws the list so the check mark moves to
 * it.
 */
class OrderItemClickListener implements AdapterView.OnItemClickListener {
    final OrderBaseActivity activity;
    OrderItemClickListener(OrderBaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        activity.paymentAdapter.setCheckedIndex(position);
        activity.paymentAdapter.notifyDataSetChanged();
    }
}
