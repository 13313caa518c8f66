/*
 * Adapts an OkHttp web socket to the TaskHandler interface: openWithTimeout starts the connection,
 * open sends a text frame and close ends it. The inner listener turns OkHttp callbacks into
 * TaskListener calls and keeps the connected flag that isActive reports. openWithTimeout must run
 * before open or close, since both use the socket it creates.
 */
package com.pridalio.android.gamebase.websocket;

import com.pridalio.android.gamebase.base.handler.TaskHandler;
import com.pridalio.android.gamebase.base.log.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

class OkHttpWebSocket implements TaskHandler {
    private static final String TAG = "OkHttpWebSocket";

    private WebSocket socket;

    private TaskHandler.TaskListener listener;

    private boolean connected;

    /**
     * Zero read and write timeouts are passed to OkHttp, where zero means no timeout, so only
     * connecting is time-limited.
     */
    private long readTimeoutMillis = 0;
    private long writeTimeoutMillis = 0;

    @Override
    public void openWithTimeout(String url, long timeoutMillis) {
        Logger.d(TAG, "connect()");

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        OkHttpClient client = builder
                .connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMillis, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeoutMillis, TimeUnit.MILLISECONDS)
                .build();

        Request request = new Request.Builder().url(url).build();
        socket = client.newWebSocket(request, new OkHttpListener());

        // Each call builds its own client; shutting down its dispatcher executor lets tasks
        // already submitted finish while refusing new ones.
        client.dispatcher().executorService().shutdown();

        connected = false;
    }

    @Override
    public void close() {
        Logger.d(TAG, "disconnect()");

        // Code 1000 is the WebSocket normal-closure status; the listener's onClosed later reports
        // the end through onError.
        socket.close(1000, "Goodbye!");
    }

    @Override
    public boolean isActive() {
        return connected;
    }

    @Override
    public void open(String message) {
        Logger.d(TAG, "send()");

        socket.send(message);
    }

    @Override
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    private class OkHttpListener extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            Logger.d(TAG, "onOpen(): " + webSocket);

            connected = true;

            if (listener != null) {
                listener.onSuccess(OkHttpWebSocket.this);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            Logger.d(TAG, "onMessage()");

            if (listener != null) {
                listener.onMessage(OkHttpWebSocket.this, text);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Logger.d(TAG, "onClosing");
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Logger.d(TAG, "onClosed()");

            connected = false;

            // A closed socket is reported through onError with the close code and reason, even for
            // a normal close.
            if (listener != null) {
                listener.onError(OkHttpWebSocket.this, code, reason);
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Logger.d(TAG, "onFailure(" + t.getMessage() + "), response: " + response);
            t.printStackTrace();

            connected = false;

            if (listener != null) {
                // A Throwable that is not an Exception, such as an Error, is wrapped in a new
                // Exception carrying its message.
                listener.onException(OkHttpWebSocket.this,
                        t instanceof Exception ? (Exception)t : new Exception(t.getMessage()));
            }
        }
    }
}
