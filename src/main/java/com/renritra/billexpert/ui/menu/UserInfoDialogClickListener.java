/*
 * Dialog button listener that calls logout on the UserInfoActivity it was built with, whichever
 * button index arrives.
 */
package com.renritra.billexpert.ui.menu;

import android.content.DialogInterface;

class UserInfoDialogClickListener implements DialogInterface.OnClickListener {
	final UserInfoActivity activity;

	UserInfoDialogClickListener(UserInfoActivity userInfoActivity) {
		activity = userInfoActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.logout();
	}
}
