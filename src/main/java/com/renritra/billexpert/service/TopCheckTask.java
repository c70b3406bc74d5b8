package com.renritra.billexpert.service;

import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.LogUtils;

import java.util.TimerTask;

/**
 * Every 5 s, starts an audio scanner if the app is in the foreground and none exists, and stops
 * and drops it otherwise.
 */
class TopCheckTask extends TimerTask {
    
    final LocationService service;
    
    TopCheckTask (LocationService s) {
        this.service = s;
    }
    
    @Override
    public void run () {
        if (DeviceUtils.isAppInForeground (service)) {
            LogUtils.debug (LocationService.TAG , "  isTopRun true");
            if (service.beaconScanner == null) {
                service.startRecording ();
            }
        } else {
            LogUtils.debug (LocationService.TAG , "  isTopRun false");
            if (service.beaconScanner != null) {
                service.stopRecording ();
            }
        }
        
    }
}
