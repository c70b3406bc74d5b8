package com.renritra.billexpert.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renritra.billexpert.service.ActionEvent;

import de.greenrobot.event.EventBus;

/**
 * Pauses beacon ranging and audio detection while the screen is off and resumes them when it
 * comes back on, by posting ActionEvents on the default EventBus.
 */
public class LockScreenReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive (Context context , Intent intent) {
        ActionEvent event = new ActionEvent ();
        if (Intent.ACTION_SCREEN_OFF.equals (intent.getAction ())) {
            event.setEvent (ActionEvent.ACTION_BEACON_STOP , null);
        } else {
            event.setEvent (ActionEvent.ACTION_BEACON_START , null);
        }
        EventBus.getDefault ().post (event);
    }
}
