/*
 * Runs request and reply traffic over a TaskHandler connection. sendRequest turns a
 * WebSocketRequest into JSON, records its callback under the transaction id and hands the text to
 * sendRaw, which reconnects on demand through connect before sending. These steps are queued on
 * one single-thread executor, and a one-permit semaphore keeps a second connect from starting
 * while one is under way. SocketEventListener routes server pushes to WebSocketManager, matches
 * other replies to pending callbacks by transaction id, and fails every pending callback on a
 * close or failure.
 */
package com.pridalio.android.gamebase.websocket;

import com.pridalio.android.gamebase.WebSocketManager;
import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.JsonUtil;
import com.pridalio.android.gamebase.base.handler.ErrorCallback;
import com.pridalio.android.gamebase.base.handler.TaskHandler;
import com.pridalio.android.gamebase.base.log.Logger;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketClient {
    private static final String TAG = "WebSocketClient";

    private final TaskHandler.TaskListener listener = new SocketEventListener();

    private final String url;
    private final TaskHandler connection;
    /**
     * Callback of the connect in progress, set and cleared under lock; null means no connect is
     * waiting, so later open or failure events do not release the permit again.
     */
    private ErrorCallback connectCallback;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Callbacks waiting for a reply, keyed by transaction id; concurrent because OkHttp delivers
     * socket events on its own threads while callers add entries.
     */
    private final Map<String, ResponseCallback> pendingRequests =
            new ConcurrentHashMap<String, ResponseCallback>();

    /**
     * One permit, taken at the start of each connect and given back when that connect succeeds,
     * fails, or finds the socket already connected.
     */
    private final Semaphore sendPermits = new Semaphore(1);

    private final Object lock = new Object();

    private WebSocketClient(String url, TaskHandler connection) {
        this.url = url;
        this.connection = connection;
        connection.setListener(listener);
    }

    public void connect(final ErrorCallback callback) {
        Logger.d(TAG, "connect(" + url + ")");

        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits while another connect holds the permit, which blocks the single
                    // executor thread and everything queued behind it.
                    sendPermits.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (isConnected()) {
                    Logger.d(TAG, "[" + connection.getKey() + "] The socket is already connected.");
                    if (callback != null) {
                        // A null error tells the caller the socket is usable; sendRaw treats it as
                        // the signal to send.
                        callback.onFailure(connection, null);
                    }

                    sendPermits.release();
                    return;
                }

                // The permit is released once the connection succeeds or fails.
                synchronized (lock) {
                    connectCallback = callback;
                    // Setting the callback and opening under the lock means a fast onSuccess or
                    // onException, which also takes the lock, sees this callback rather than null.
                    // The connect timeout is 5000 ms.
                    connection.openWithTimeout(url, 5000);
                }
            }
        });
    }

    public void disconnect() {
        Logger.d(TAG, "disconnect()");

        synchronized (lock) {
            connection.close();
        }
    }

    public boolean isConnected() {
        synchronized (lock) {
            return connection.isActive();
        }
    }

    public void sendRequest(WebSocketRequest request, ResponseCallback callback) {
        Logger.d(TAG, "send()");

        // Registered before anything is sent, so a reply arriving quickly still finds it and
        // notifyDisconnectedAllRequests can fail it if the socket drops.
        pendingRequests.put(request.getTransactionId(), callback);

        Map<String, Object> parameters = request.getParameters();
        Map<String, Object> headers = request.getHeaders();
        Map<String, Object> payload = request.getPayload();

        if (headers == null) {
            headers = new HashMap<String, Object>();
        }
        // When the request already has headers, this writes into the request's own map, since
        // getHeaders returns that field.
        headers.put("X-TCGB-Transaction-Id", request.getTransactionId());

        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // putOpt skips null values, so absent fields are left out of the JSON rather than
            // written as null.
            jsonObject.putOpt("productId", request.getProductId());
            jsonObject.putOpt("apiId", request.getApiId());
            jsonObject.putOpt("version", request.getVersion());
            jsonObject.putOpt("appId", request.getAppId());
            jsonObject.putOpt("parameters", JsonUtil.toJSONObject(parameters));
            jsonObject.putOpt("headers", JsonUtil.toJSONObject(headers));
            jsonObject.putOpt("payload", JsonUtil.toJSONString(payload));

            json = jsonObject.toString();

            sendRaw(json, callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void sendRaw(final String message, final ResponseCallback callback) {
        Logger.d(TAG, "send(" + message + ")");

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Every send first goes through connect, which reconnects if needed and otherwise
                // answers at once with a null error.
                connect(new ErrorCallback() {
                    @Override
                    public void onFailure(TaskHandler connection, GamebaseException e) {
                        if (e == null) {
                            synchronized (lock) {
                                WebSocketClient.this.connection.open(message);
                            }
                        } else if (callback != null && !pendingRequests.containsValue(callback)) {
                            callback.onResponse(connection, null, e);
                        }
                    }
                });
            }
        });
    }

    private static GamebaseException createError(String message, Exception e) {
        // A SocketTimeoutException maps to SOCKET_RESPONSE_TIMEOUT; anything else, including null,
        // maps to SOCKET_ERROR.
        if (e instanceof SocketTimeoutException) {
            return GamebaseError.newError(message, GamebaseError.SOCKET_RESPONSE_TIMEOUT, e);
        } else {
            return GamebaseError.newError(message, GamebaseError.SOCKET_ERROR, e);
        }
    }

    private void notifyDisconnectedAllRequests(Exception e) {
        Logger.d(TAG, "notifyDisconnectedAllRequests: " + pendingRequests.size());

        // The ConcurrentHashMap key view tolerates removal during iteration, and remove returning
        // null means another thread already took that entry, so no callback fires twice from this
        // loop.
        for (String key : pendingRequests.keySet()) {
            ResponseCallback callback = pendingRequests.remove(key);
            if (callback != null) {
                callback.onResponse(connection, null,
                        createError("com.pridalio.android.gamebase.websocket.WebSocketClient", e));
            }
        }
    }

    public TaskHandler getConnection() {
        return connection;
    }

    public String getName() {
        return connection.getKey();
    }

    private class SocketEventListener implements TaskHandler.TaskListener {
        @Override
        public void onSuccess(TaskHandler connection) {
            Logger.d(TAG, "[" + connection.getKey() + "] onConnected");

            synchronized (lock) {
                // Only the connect that set connectCallback releases the permit; an onSuccess with
                // no waiting connect leaves the semaphore alone.
                if (connectCallback != null) {
                    connectCallback.onFailure(connection, null);
                    connectCallback = null;
                    sendPermits.release();
                }
            }
        }

        @Override
        public void onError(TaskHandler connection, int i, String s) {
            Logger.d(TAG, "[" + connection.getKey() + "] onDisconnected(" + i + ") reason: " + s);

            // A closed connection fails all pending requests with the close code and reason; it
            // does not touch connectCallback or the permit.
            notifyDisconnectedAllRequests(new Exception("code: " + i + ", reason: " + s));
        }

        @Override
        public void onMessage(TaskHandler connection, String response) {
            Logger.d(TAG, "[" + connection.getKey() + "] onMessage(" + response + ")");

            try {
                // A reply that is not valid JSON is only logged; its pending callback stays
                // registered until a disconnect sweeps it.
                WebSocketResponse webSocketResponse = new WebSocketResponse(response);
                if (webSocketResponse.hasServerPush()) {
                    handleServerPush(connection, webSocketResponse);
                } else {
                    handleResponse(connection, webSocketResponse);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void handleServerPush(TaskHandler connection, WebSocketResponse response) {
            WebSocketManager webSocketManager = WebSocketManager.getInstance();
            webSocketManager.onMessage(response);
        }

        private void handleResponse(TaskHandler connection, WebSocketResponse response) {
            String transactionId = response.getTransactionId();
            if (transactionId == null) {
                // should not be null
                Logger.e(TAG, "The TransactionId is null, but it is not server push.");
                return;
            }

            // Replies with an unknown transaction id, such as duplicates or ones already failed by
            // a disconnect, are logged and dropped.
            if (!pendingRequests.containsKey(transactionId)) {
                Logger.e(TAG, "The TransactionId is " + transactionId + ", but " +
                        "there is no callback method corresponding this transactionId");
                return;
            }

            ResponseCallback callback = pendingRequests.remove(transactionId);

            // The null check covers another thread removing the entry between containsKey and
            // remove.
            if (callback != null) {
                callback.onResponse(connection, response, null);
            }
        }

        @Override
        public void onException(TaskHandler connection, Exception e) {
            if (e != null) {
                Logger.e(TAG, "WebSocket Error is occured.(message: " + e.getMessage() + ")");
            }

            // A failure during connect first answers the waiting connect and frees the permit,
            // then fails every pending request.
            synchronized (lock) {
                if (connectCallback != null) {
                    connectCallback.onFailure(connection,
                            createError("com.pridalio.android.gamebase.websocket.WebSocketClient", e));
                    connectCallback = null;
                    sendPermits.release();
                }
            }

            notifyDisconnectedAllRequests(e);
        }
    }

    public static final class WebSocketClientBuilder {
        String url;
        TaskHandler connection;

        public WebSocketClientBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public WebSocketClientBuilder setConnection(TaskHandler connection) {
            this.connection = connection;
            return this;
        }

        public WebSocketClient build() {
            // Without an explicit connection the client uses the OkHttp implementation; url is not
            // checked here.
            if (connection == null) {
                connection = new OkHttpWebSocket();
            }

            WebSocketClient webSocketClient = new WebSocketClient(url, connection);
            return webSocketClient;
        }
    }
}
