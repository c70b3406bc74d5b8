/*
 * Applies a dropdown pick: puts the chosen item's text in the input field, reports the position,
 * moves the cursor after the text and closes the popup.
 */
package com.renritra.billexpert.view;

import android.view.View;
import android.widget.AdapterView;

class SpinnerItemClickListener implements AdapterView.OnItemClickListener {
    SpinnerItemClickListener(SuiCustomSpinner owner) {
        spinner = owner;
    }

    final SuiCustomSpinner spinner;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View popupView,
            int position, long id) {
        // The position indexes spinner.items directly, so the list shown must be built from that
        // same items list, as SpinnerClickListener does.
        spinner.inputField.setText((CharSequence) spinner.items.get(position));
        if (spinner.selectedListener != null) {
            spinner.selectedListener.onItemSelected(position);
        }

        spinner.inputField.setSelection(spinner.inputField.length());
        spinner.dismissPopup();
    }

};
