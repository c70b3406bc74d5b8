package com.renritra.billexpert.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/** A RadioButton that a tap unchecks again when it is checked, so it also serves as a check box. */
public class CustomRadioButton extends RadioButton {
	public CustomRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}
}
