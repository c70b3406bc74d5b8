package com.renritra.billexpert.push;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 推送连接的配置与消息处理：服务器地址、登录消息，以及收到推送时的处理。
 */
public interface PushSettings {

    String getServerUrl();

    String getClientId();

    String getLoginMessage();

    String getPushToken();

    void setServerUrl(String url);

    void setLoginMessage(String message);

    void showNotification(String message, boolean appInForeground, NotificationManager nm,
            Context context);
}
