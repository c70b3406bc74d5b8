package com.renritra.billexpert.service;

/**
 * Actions are compared with equals. setEvent replaces both action and payload together.
 */
public class ActionEvent {
    
    public static final String ACTION_RESTART          = "restart";
    
    public static final String ACTION_PUSH_SEND_MESSAGE = "push_send_message";
    
    public static final String ACTION_BEACON_START     = "beacon_start";
    
    public static final String ACTION_BEACON_STOP      = "beacon_stop";
    
    public static final String ACTION_AUDIO_START      = "audio_start";
    
    public static final String ACTION_AUDIO_STOP       = "audio_stop";
    
    public String              action;
    public Object              payload;
    
    public String getAction () {
        return action;
    }
    
    public void setEvent (String action , Object payload) {
        this.action = action;
        this.payload = payload;
    }
    
    public Object getPayload () {
        return payload;
    }
    
    /**
     * Same values as LocationService.typeBeacon and typeWifi.
     */
    public static final String TYPE_BEACON = "B";
    public static final String TYPE_WIFI   = "W";
}
