package com.renritra.billexpert.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;

import com.renritra.jiaxinglife.R;

/**
 * Fills the spinner's dropdown with its items whenever its text is set or edited, so the list
 * shows them by the time the spinner is clicked (setList and setResult come together).
 */
class SpinnerTextWatcher implements TextWatcher {
	final SuiCustomSpinner spinner;

	SpinnerTextWatcher(SuiCustomSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (spinner.items != null) {
			spinner.dropdownList.setAdapter(new ArrayAdapter<String>(spinner.getContext(),
					R.layout.sui_spinner_item, spinner.items));
		}
	}
}
