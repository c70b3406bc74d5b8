/*
 * Handles the OK button of the edit dialog for one head: a non-empty trimmed entry is written into
 * that head and sent as an edit request (type 1), and an empty one only shows a toast.
 */
package com.renritra.billexpert.ui.invoice;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.renritra.billexpert.ui.bean.OrderOptions;

class EditAddressDialogListener implements DialogInterface.OnClickListener {
	final InvoiceAdressActivity activity;
	private final OrderOptions head;

	EditAddressDialogListener(InvoiceAdressActivity activity,
			OrderOptions head) {
		this.activity = activity;
		this.head = head;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String inputHead = InvoiceAdressActivity.headEditText.getText().toString().trim();
		if(!TextUtils.isEmpty(inputHead)){
			// The edit URL is built from head.subtitle, so the new text must be stored in the head
			// before submitAddress runs.
			head.subtitle = inputHead;
			activity.submitAddress(head, 1, null); // 修改发票抬头
		}else{
			Toast.makeText(InvoiceAdressActivity.context, "修改失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	
}
