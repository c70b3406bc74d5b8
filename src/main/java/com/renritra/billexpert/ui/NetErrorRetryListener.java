package com.renritra.billexpert.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the network settings; on return, SplashActivity.onResume checks the network again.
 */
class NetErrorRetryListener implements DialogInterface.OnClickListener {

    private final SplashActivity activity;

    NetErrorRetryListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
