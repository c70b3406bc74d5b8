package com.renritra.billexpert.ui;

import android.content.DialogInterface;

import com.unionpay.UPPayAssistEx;

/**
 * Installs the UnionPay payment plugin when the install dialog is confirmed.
 */
class UnionPayConfirmListener implements DialogInterface.OnClickListener {
	final OrderBaseActivity activity;

	UnionPayConfirmListener(OrderBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		UPPayAssistEx.installUPPayPlugin(activity);
	}
}
