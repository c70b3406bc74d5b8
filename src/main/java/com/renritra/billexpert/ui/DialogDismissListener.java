/*
 * Button handler for a dialog that hides the dialog if it is still showing and then always
 * finishes the owning order screen, so one click ends both.
 */
package com.renritra.billexpert.ui;

import android.content.DialogInterface;

import com.renritra.billexpert.view.CustomDialog;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final OrderBaseActivity activity;
	private final CustomDialog dialog;

	DialogDismissListener(OrderBaseActivity activity, CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dia, int which) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		activity.finish();
	}
}
