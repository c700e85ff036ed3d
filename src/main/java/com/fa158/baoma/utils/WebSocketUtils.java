/*
 * Keeps one process-wide WebSocket client, built from the saved uid and auth, and turns each text
 * message it receives into a local broadcast under a fixed action name. connect can be called
 * repeatedly: it keeps a client that is not closed and has the same address, and otherwise closes
 * the old client and opens a new one. Receivers register for getMsgFilter() and read the raw
 * message text from the "message" extra.
 */
package com.fa158.baoma.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fa158.baoma.App;
import com.fa158.baoma.common.AppTools;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * 消息推送：连接 websocket，把收到的每条消息以本地广播发出
 */
public class WebSocketUtils {
    private static WebSocketUtils instance;
    private WebSocketClient client;

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized WebSocketUtils getInstance() {
        if (instance == null) {
            instance = new WebSocketUtils();
        }
        return instance;
    }

    public String getMsgFilter() {
        return "com.fa158.baoma.MESSAGE";
    }

    /**
     * 以保存的 uid 和 auth 连接，已连着同一个用户时不再重连
     */
    public void connect(Context context) {
        AppTools tools = new AppTools(context);
        // The address carries both credentials, so logging in as another user yields a different
        // URI and forces a reconnect below.
        URI uri = URI.create(App.WS + "?uid=" + tools.getSharedVal("uid") + "&auth=" + tools.getSharedVal("auth"));
        if (client != null && !client.isClosed() && client.getURI().equals(uri)) {
            return;
        }
        if (client != null) {
            client.close();
        }
        // The application context keeps this broadcaster from holding an activity for as long as
        // the client lives.
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context.getApplicationContext());
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
            }

            @Override
            public void onMessage(String message) {
                // Runs on the client's own thread; LocalBroadcastManager hands delivery to the
                // main thread for registered receivers.
                Intent intent = new Intent(getMsgFilter());
                intent.putExtra("message", message);
                broadcastManager.sendBroadcast(intent);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
            }

            @Override
            public void onError(Exception ex) {
            }
        };
        // Returns at once; the handshake completes on the client's background thread, and onOpen
        // runs when it does.
        client.connect();
    }
}
