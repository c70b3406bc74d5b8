/*
 * Dialog confirm handler that hands off to the activity's openDownloadUrl; the dialog itself is
 * not dismissed here.
 */
package com.renritra.billexpert.main.fragment;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {

	final MainNewFragmentActivity activity;

	ConfirmClickListener(MainNewFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openDownloadUrl();
	}
}
