package com.renritra.billexpert.push;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renritra.billexpert.service.PushReceiver;
import com.renritra.billexpert.support.LogUtils;

import java.io.IOException;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;

/**
 * 推送长连接：按 PushSettings 的服务器地址建立 websocket，登录后把收到的每条文本交给 handler
 * （Message 的 Bundle 中键 "message"）。
 */
public class PushSocket implements WebSocket.OnTextMessage {

    private static final String TAG = "PushSocket";

    private final WebSocketClient client;

    private volatile WebSocket.Connection connection;

    private volatile Handler handler;

    public PushSocket(WebSocketClient client) {
        this.client = client;
    }

    /**
     * Connects when closed, then sends the login message. Errors are only logged, so the periodic
     * caller keeps running.
     */
    public synchronized void keepAlive(Handler handler) {
        this.handler = handler;
        PushSettings settings = PushReceiver.getInstance();
        try {
            if (connection == null || !connection.isOpen()) {
                String url = settings.getServerUrl();
                if (url == null) {
                    LogUtils.debug(TAG, "no push server url");
                    return;
                }
                connection = client.open(URI.create(url), this, 10, TimeUnit.SECONDS);
            }
            sendMessage(settings.getLoginMessage());
        } catch (Exception e) {
            LogUtils.debug(TAG, "connect failed: " + e);
        }
    }

    public void sendMessage(String message) {
        WebSocket.Connection c = connection;
        if (c != null && c.isOpen()) {
            try {
                c.sendMessage(message);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void close() {
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }

    /** The connection is taken from open(); a closed one is found by isOpen(). */
    @Override
    public void onOpen(Connection connection) {
    }

    @Override
    public void onClose(int closeCode, String message) {
    }

    @Override
    public void onMessage(String data) {
        Handler h = handler;
        if (h != null) {
            Message msg = h.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("message", data);
            msg.setData(bundle);
            h.sendMessage(msg);
        }
    }
}
