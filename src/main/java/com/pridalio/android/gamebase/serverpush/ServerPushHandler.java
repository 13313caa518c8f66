/*
 * Base class for server push handlers: it keeps the push data and provides the event message
 * passed to callbacks once handling is done.
 */
package com.pridalio.android.gamebase.serverpush;

abstract public class ServerPushHandler {
    protected ServerPushData pushData;

    public ServerPushHandler(ServerPushData pushData) {
        this.pushData = pushData;
    }

    public abstract void handle(ServerPushCallback callback);
    /**
     * Builds a message from just the push type and data; the flags and popup map are not included.
     */
    protected ServerPushEventMessage createEventMessage() {
        return new ServerPushEventMessage(pushData.type, pushData.data);
    }

    public interface ServerPushCallback {
        void accept(ServerPushEventMessage message);
    }
}
