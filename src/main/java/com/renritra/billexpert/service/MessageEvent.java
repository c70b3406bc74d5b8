package com.renritra.billexpert.service;

/**
 * 服务推送事件
 */
public class MessageEvent {
    
    public static final String NOTICE           = "notice";
    
    public static final String INFO             = "info";
    
    public static final String WEIBO            = "weibo";
    
    public static final String NEW_CARD         = "newcard";
    
    public static final String POS_IN           = "posin";
    
    public static final String POS_OUT          = "posout";
    
    public static final String SCAN             = "scan";
    
    public static final String CARD             = "card";
    
    public static final String SWIPE_CARD       = "swipecard";
    
    public static final String BILL             = "bill";
    
    public static final String DIRECT           = "direct";
    
    public static final String LEAVE            = "leave";
    
    public static final String CHECKOUT         = "checkout";
    
    public static final String CHECKOUT_OVER    = "checkover";
    
    public static final String INVOICE          = "invoice";
    
    /**
     * Has the same value as DIRECT, so a type check cannot tell the two apart.
     */
    public static final String DIRECT_ALT       = "direct";
    
    public static final String GOODS            = "goods";
    
    public static final String TRANSCODE        = "transcode";
    
    public static final String SCORE            = "score";
    
    public static final String FAV              = "fav";
    
    public static final String BILL_HOTEL       = "bill_hotel";
    
    public static final String NOTICE_CONTENT = "notice_content";
    
    public String              type;
    
    public Object              payload;
    
    public MessageEvent (String type , Object payload) {
        this.type = type;
        this.payload = payload;
    }
    
    public MessageEvent () {}
    
    public String getType () {
        return type;
    }
    
    /**
     * Replaces type and payload together; the payload must be cast by the handler, for example to
     * String for GOODS and TRANSCODE.
     */
    public void setEvent (String type , Object payload) {
        this.type = type;
        this.payload = payload;
    }
    
    public Object getPayload () {
        return payload;
    }
}
