/*
 * Lets the keyboard's Done action, or an unspecified action, in the add-head dialog submit the
 * typed head as the OK button does. It dismisses the dialog after submitting and shows a toast
 * when the field is empty.
 */
package com.renritra.billexpert.ui.invoice;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

class AddressEditorListener implements TextView.OnEditorActionListener {
	final InvoiceAdressActivity activity;

	AddressEditorListener(InvoiceAdressActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		
		if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
			String inputHead = InvoiceAdressActivity.headEditText.getText().toString().trim();
			if(!TextUtils.isEmpty(inputHead)){
				activity.submitAddress(null, 2, inputHead); // 新增发票抬头
				InvoiceAdressActivity.dialog.dismiss();
			}else{
				Toast.makeText(InvoiceAdressActivity.context, "发票抬头不能为空！", Toast.LENGTH_SHORT).show();
			}
			// The action counts as handled in both outcomes. The dialog is only dismissed
			// explicitly, so an empty field leaves it open for another try.
			return true;
		} else {
			return false;
		}
	}
	
}
