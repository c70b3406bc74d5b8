/*
 * Handles a dialog click by closing the activity's call dialog if it is showing and then opening
 * the phone dialer with the stored number filled in; it only dials, so the call is not placed.
 */
package com.renritra.billexpert.ui.hotel;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class DialCallListener implements DialogInterface.OnClickListener {

	final ShopCardInfoActivity activity;
	private final String phone;

	DialCallListener(ShopCardInfoActivity activity, String phone) {
		this.activity = activity;
		this.phone = phone;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.callDialog != null && activity.callDialog.isShowing()) {
			activity.callDialog.dismiss();
		}

		// Adds the tel: scheme only when it is missing, so both "123" and "tel:123" become
		// "tel:123". A null phone throws here.
		String mPhoneNum = phone.startsWith("tel:") ? phone : "tel:" + phone;
		Uri uri = Uri.parse(mPhoneNum);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		activity.startActivity(it);
	}
}
