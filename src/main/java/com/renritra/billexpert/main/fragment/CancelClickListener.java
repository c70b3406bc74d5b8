/*
 * Dialog button handler that closes the activity's update dialog and, if it exists and is showing,
 * the notice dialog as well.
 */
package com.renritra.billexpert.main.fragment;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener{

	final MainNewFragmentActivity activity;

	CancelClickListener(MainNewFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.updateDialog.dismiss();
		if (activity.noticeDialog != null && activity.noticeDialog.isShowing()) {
			activity.noticeDialog.dismiss();
		}
	}
}
