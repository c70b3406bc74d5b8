package com.renritra.billexpert.ui;

import android.content.DialogInterface;

/**
 * Checks the network again: the splash goes on to the main screen, or shows the dialog again.
 */
class NetErrorRetryListener implements DialogInterface.OnClickListener {

    private final SplashActivity activity;

    NetErrorRetryListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.checkNetwork();
    }
}
