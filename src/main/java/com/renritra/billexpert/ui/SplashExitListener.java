/*
 * Dialog button handler that finishes SplashActivity on each click; the dialog and the button
 * index are not read.
 */
package com.renritra.billexpert.ui;

import android.content.DialogInterface;

class SplashExitListener implements DialogInterface.OnClickListener {

    private final SplashActivity activity;

    SplashExitListener(final SplashActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
