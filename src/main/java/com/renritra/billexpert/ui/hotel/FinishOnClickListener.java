/*
 * Dialog button listener that finishes the held HotelActivity on any click, whichever dialog or
 * button index it is given.
 */
package com.renritra.billexpert.ui.hotel;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final HotelActivity activity;

    FinishOnClickListener(HotelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
