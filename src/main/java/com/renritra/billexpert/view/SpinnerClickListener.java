/*
 * Toggles a SuiCustomSpinner's dropdown on each click. The dismiss listener is told first; then a
 * closed popup is opened, with its list filled from the spinner's items and overscroll turned off,
 * or an open popup is closed.
 */
package com.renritra.billexpert.view;

import android.view.View;
import android.widget.ArrayAdapter;

import com.renritra.jiaxinglife.R;

class SpinnerClickListener implements android.view.View.OnClickListener {
    final SuiCustomSpinner spinner;

    SpinnerClickListener(SuiCustomSpinner owner) {
        spinner = owner;
    }

    @Override
    public void onClick(View v) {
        if (spinner.dismissListener != null) {
            spinner.dismissListener.onDismiss();
        }

        // A null popupWindow marks the dropdown as closed. dropdownList is used right after
        // showPopup, so that call must leave it set.
        if (spinner.popupWindow == null) {
            spinner.showPopup();
            if (spinner.items != null)
                spinner.dropdownList
                        .setAdapter(new ArrayAdapter(spinner
                                .getContext(),
                                R.layout.sui_spinner_item,
                                spinner.items));
            spinner.dropdownList
                    .setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else
            spinner.dismissPopup();
    }

}
