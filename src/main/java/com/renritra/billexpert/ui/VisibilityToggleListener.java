/*
 * Shows buyView while the bound button is checked and hides it with GONE when it is unchecked, so
 * the view also gives up its layout space.
 */
package com.renritra.billexpert.ui;

import android.view.View;
import android.widget.CompoundButton;

class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    final OrderBaseActivity activity;

    VisibilityToggleListener(OrderBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.buyView.setVisibility(View.VISIBLE);
        } else {
            activity.buyView.setVisibility(View.GONE);
        }
    }
}
