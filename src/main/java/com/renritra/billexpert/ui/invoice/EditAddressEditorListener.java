/*
 * Keyboard counterpart of the edit dialog's OK button: on Done or an unspecified action it checks
 * the field, updates the head, submits the edit and dismisses the dialog itself. An empty entry
 * shows a toast and leaves the dialog open.
 */
package com.renritra.billexpert.ui.invoice;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.renritra.billexpert.ui.bean.OrderOptions;

class EditAddressEditorListener implements TextView.OnEditorActionListener {
	final InvoiceAdressActivity activity;
	private final OrderOptions head;

	EditAddressEditorListener(InvoiceAdressActivity activity, OrderOptions head) {
		this.activity = activity;
		this.head = head;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
			String inputHead = InvoiceAdressActivity.headEditText.getText().toString().trim();
			if(!TextUtils.isEmpty(inputHead)){
				// As on the button path, the subtitle is set first because submitAddress reads it
				// to build the URL.
				head.subtitle = inputHead;
				activity.submitAddress(head, 1, null); // 修改发票抬头
				InvoiceAdressActivity.dialog.dismiss();
			}else{
				Toast.makeText(InvoiceAdressActivity.context, "修改失败！", Toast.LENGTH_SHORT).show();
			}
			return true;
		} else {
			// Any other action id returns false, so the framework's default handling for that
			// action still applies.
			return false;
		}
	}
	
	
}
