package com.renritra.billexpert.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.renritra.billexpert.service.ActionEvent;

import de.greenrobot.event.EventBus;

/**
 * Pauses beacon ranging and audio detection while a call rings or is answered, and resumes them
 * when the phone is idle or an outgoing call starts, by posting ActionEvents on the default
 * EventBus.
 */
public class PhoneBroadcastReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive (Context context , Intent intent) {
        
        // Any other action is treated as a phone-state change, and the state is read from
        // TelephonyManager, not from the intent extras.
        if (intent.getAction ().equals ("android.intent.action.NEW_OUTGOING_CALL")) {
            ActionEvent event = new ActionEvent ();
            event.setEvent (ActionEvent.ACTION_BEACON_START , null);
            EventBus.getDefault ().post (event);
        } else {
            TelephonyManager tm = (TelephonyManager) context.getSystemService (Context.TELEPHONY_SERVICE);
            switch (tm.getCallState ()) {
            case TelephonyManager.CALL_STATE_RINGING:// 来电
                ActionEvent event = new ActionEvent ();
                event.setEvent (ActionEvent.ACTION_BEACON_STOP , null);
                EventBus.getDefault ().post (event);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:// 接电
                ActionEvent event2 = new ActionEvent ();
                event2.setEvent (ActionEvent.ACTION_BEACON_STOP , null);
                EventBus.getDefault ().post (event2);
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                ActionEvent event3 = new ActionEvent ();
                event3.setEvent (ActionEvent.ACTION_BEACON_START , null);
                EventBus.getDefault ().post (event3);
                break;
            default:
                break;
            }
        }
    }
}
