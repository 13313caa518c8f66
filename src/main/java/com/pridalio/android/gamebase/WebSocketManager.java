/*
 * Wraps one WebSocketClient shared through a singleton: initialize builds the client for a base
 * URL and picks an executor, after which connect, disconnect and request may be used. Each request
 * gets a ten-second timeout timer keyed by its transaction id in requestTimers. sendWithRetry
 * resends failed sends after 500 ms while the request allows retries, and whichever of the final
 * response or the timeout removes the map entry first calls the callback. Messages pushed by the
 * server are repacked into ServerPushData and handed to ServerPushEventManager.
 */
package com.pridalio.android.gamebase;

import com.pridalio.android.gamebase.base.GamebaseError;
import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.handler.ErrorCallback;
import com.pridalio.android.gamebase.base.handler.TaskHandler;
import com.pridalio.android.gamebase.base.log.Logger;
import com.pridalio.android.gamebase.serverpush.ServerPushData;
import com.pridalio.android.gamebase.websocket.ResponseCallback;
import com.pridalio.android.gamebase.websocket.WebSocketClient;
import com.pridalio.android.gamebase.websocket.WebSocketRequest;
import com.pridalio.android.gamebase.websocket.WebSocketResponse;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A WebSocket manager.
 * <p>
 * Connects and disconnects the Gamebase web socket, sends requests with a timeout and retries,
 * and forwards server messages as server push data.
 */
public class WebSocketManager {

    private static final String TAG = "GamebaseWebSocket";

    public static WebSocketManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final WebSocketManager instance = new WebSocketManager();
    }

    /**
     * Holds one pending timeout timer per in-flight transaction id; the entry's presence is what
     * lets a response or the timeout reach the caller, and the path that removes it first is the
     * one that reports.
     */
    private final Map<String, Timer> requestTimers = new ConcurrentHashMap<>();

    /**
     * Measured from the first send, not per attempt, so all retries of a request share the same
     * ten-second window.
     */
    private static long requestTimeoutMillis = 10 * 1000L;
    private WebSocketClient socketClient;
    private ScheduledExecutorService executor;

    private WebSocketManager() {
    }

    /**
     * Must run before connect or request; until then connect and disconnect do nothing and
     * isConnected reports false. A null executor is replaced by a four-thread scheduled pool.
     */
    public void initialize(String baseUrl, ScheduledExecutorService executor) {
        this.socketClient = new WebSocketClient.WebSocketClientBuilder()
                .setUrl(baseUrl)
                .build();

        this.executor = executor;
        if (executor == null) {
            this.executor = new ScheduledThreadPoolExecutor(4);
        }
    }

    public void connect(ErrorCallback callback) {
        Logger.d(TAG, "connect()");
        if (socketClient == null) {
            return;
        }

        socketClient.connect(callback);
    }

    public void disconnect() {
        Logger.i(TAG, "[WebSocket] disconnect");
        if (socketClient == null) {
            return;
        }

        socketClient.disconnect();
    }

    public boolean isConnected() {
        if (socketClient == null) {
            Logger.e(TAG, "WebSocket instance is not initialized. Please initialize first.");
            return false;
        }
        return socketClient.isConnected();
    }

    public void request(final WebSocketRequest request, final ResponseCallback callback) {
        Logger.d(TAG, "request()");

        // A daemon timer, so a pending timeout does not keep the process alive.
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Reaching this branch means no final response arrived within
                // requestTimeoutMillis; the callback gets the connection as handler, a null
                // response and a SOCKET_RESPONSE_TIMEOUT error.
                if (requestTimers.containsKey(request.getTransactionId()) == true) {
                    // remove request
                    requestTimers.remove(request.getTransactionId());

                    if (callback != null) {
                        callback.onResponse(socketClient.getConnection(), null,
                                GamebaseError.newError("com.pridalio.android.gamebase.GamebaseWebSocket", GamebaseError.SOCKET_RESPONSE_TIMEOUT));
                    }
                }
            }
        }, requestTimeoutMillis);
        // The entry is added before the first send, so even a fast response finds it and cancels
        // this timer.
        requestTimers.put(request.getTransactionId(), timer);

        sendWithRetry(request, callback);
    }

    private void sendWithRetry(final WebSocketRequest request, final ResponseCallback callback) {

        socketClient.sendRequest(request, new ResponseCallback() {
            @Override
            public void onResponse(TaskHandler handler, WebSocketResponse response, GamebaseException error) {

                if (error != null) {
                    Logger.d(TAG, "[" + handler.getKey() + "] Request failed");

                    // Each failure while canRetry holds decrements the count and resends after 500
                    // ms without telling the caller; only a failure with no retries left falls
                    // through and is reported. If the retries run past ten seconds, the timeout
                    // has already answered and this later result is dropped.
                    if (request.canRetry()) {
                        request.decrementRetry();

                        Logger.d(TAG, "Request retry (" + request.getRetryCount() + ")");
                        scheduleRetry(request, callback, 500);
                        return;
                    }
                }

                // Success and the last failure both end here; a missing entry means the timeout
                // already answered, so the late result is discarded.
                if (requestTimers.containsKey(request.getTransactionId()) == true) {

                    // 타임아웃 작업 cancel
                    Timer timer = requestTimers.remove(request.getTransactionId());
                    if (timer != null) {
                        timer.cancel();
                    }
                    if (callback != null) {
                        callback.onResponse(handler, response, error);
                    }
                }
            }
        });
    }

    /**
     * Runs the resend on the executor chosen in initialize rather than inside the socket callback.
     */
    private ScheduledFuture scheduleRetry(final WebSocketRequest request, final ResponseCallback callback, long delay) {
        return this.executor.schedule(new Runnable() {
            @Override
            public void run() {
                sendWithRetry(request, callback);
            }
        }, delay, TimeUnit.MILLISECONDS);
    }

    /**
     * Called for server-initiated messages; each field of the response, including the popup map
     * and raw JSON, is copied into a ServerPushData, and the server push manager then notifies its
     * listeners on this same thread.
     */
    public void onMessage(WebSocketResponse response) {
        Logger.d(TAG, "Message from server: " + response.getResultMessage());

        String type = response.getServerPushType();
        String version = response.getServerPushVersion();
        String timestamp = response.getServerPushStamp();
        String data = response.getResult();

        boolean isDisconnect = response.isServerPushDisconnect();
        boolean isStopHeartbeat = response.isServerPushStopHeartbeat();
        boolean isPopup = response.isServerPushPopup();
        boolean isLogout = response.isServerPushLogout();

        Map<String, Object> popup = response.getPopup();

        String rawData = response.getRawJson();

        ServerPushData serverPushData = new ServerPushData.Builder(type, timestamp, version, data)
                .setDisconnect(isDisconnect)
                .setStopHeartbeat(isStopHeartbeat)
                .setPopup(isPopup)
                .setLogout(isLogout)
                .setPopupMap(popup)
                .setExtraData(rawData)
                .build();

        ServerPushEventManager.getInstance().onServerPush(serverPushData);
    }
}
