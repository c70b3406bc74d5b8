/*
 * JSON getter bound to a PayCardActivity. Its parse returns null for every input.
 */
package com.renritra.billexpert.ui.fragment;

import com.renritra.billexpert.http.JsonGetterBase;

class PayCardParser extends JsonGetterBase {

	final PayCardActivity activity;
	
	PayCardParser(PayCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public Object parse(String jsonStr) {
		return null;
	}

}
