/*
 * Responds to the invoice check box. Checking it shows the invoice form and requests invoice
 * options once; unchecking it hides the form.
 */
package com.renritra.billexpert.ui;

import android.view.View;
import android.widget.CompoundButton;

class InvoiceCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OrderBaseActivity activity;

    InvoiceCheckListener(OrderBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.invoiceMakeLayout.setVisibility(View.VISIBLE);
            // Passes the new checked state, so this is true here and false in the unchecked
            // branch.
            activity.setLoadingEnabled(isChecked);
            // Options are fetched only while invoiceOptions is still null, so later checks reuse
            // the ones already loaded.
            if (activity.invoiceOptions == null) {
                activity.requestInvoiceContent();
            }
        } else {
            activity.invoiceMakeLayout.setVisibility(View.GONE);
            activity.setLoadingEnabled(isChecked);
        }
    }
}
