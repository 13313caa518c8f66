/*
 * Receives the outcome of a web socket request: the response on success, or a GamebaseException
 * when it fails.
 */
package com.pridalio.android.gamebase.websocket;

import com.pridalio.android.gamebase.base.GamebaseException;
import com.pridalio.android.gamebase.base.handler.TaskHandler;

public interface ResponseCallback {
    void onResponse(TaskHandler connection, WebSocketResponse webSocketResponse, GamebaseException e);
}
