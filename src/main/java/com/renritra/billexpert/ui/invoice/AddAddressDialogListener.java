/*
 * Handles the OK button of the add-head dialog: a non-empty trimmed entry is sent as a new invoice
 * head (request type 2), and an empty one only shows a toast.
 */
package com.renritra.billexpert.ui.invoice;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

class AddAddressDialogListener implements DialogInterface.OnClickListener {
	final InvoiceAdressActivity activity;

	AddAddressDialogListener(InvoiceAdressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// This reads the static field when the button is clicked. showAddDialog has just pointed
		// that field at this dialog's EditText.
		String inputHead = InvoiceAdressActivity.headEditText.getText().toString().trim();
		if(!TextUtils.isEmpty(inputHead)){
			activity.submitAddress(null, 2, inputHead); // 新增发票抬头
		}else{
			Toast.makeText(InvoiceAdressActivity.context, "发票抬头不能为空！", Toast.LENGTH_SHORT).show();
		}
	}
	
}
