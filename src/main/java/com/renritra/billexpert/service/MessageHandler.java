package com.renritra.billexpert.service;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renritra.billexpert.push.PushSettings;
import com.renritra.billexpert.support.DeviceUtils;
import com.renritra.billexpert.support.LogUtils;

/**
 * Created as a field of LocationService, so it runs on the main looper. It reads the text under
 * the "message" key and shows it through PushReceiver's settings, passing whether the app is in
 * the foreground.
 */
class MessageHandler extends Handler {
    
    final LocationService service;
    
    MessageHandler (LocationService s) {
        this.service = s;
    }
    
    @Override
    public void handleMessage (Message message) {
        
        try {
            String msg = message.getData ().getString ("message");
            LogUtils.debug (LocationService.TAG , "message = " + msg);
            PushSettings pushSettiong = PushReceiver.getInstance ();
            // Without push settings the message is only logged.
            if (pushSettiong != null) {
                Context c = service.getApplicationContext ();
                boolean isTopRun = DeviceUtils.isAppInForeground (c);
                NotificationManager nm = (NotificationManager) service.getSystemService (Context.NOTIFICATION_SERVICE);
                pushSettiong.showNotification (msg , isTopRun , nm , c);
            }
        } catch (Exception e) {
            Log.d (LocationService.TAG , String.valueOf (e.getMessage ()));
            e.printStackTrace ();
        }
    }
}
