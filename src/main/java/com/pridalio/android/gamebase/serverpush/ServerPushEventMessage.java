package com.pridalio.android.gamebase.serverpush;

/**
 * One server push message: its type (e.g. "appKickout") and its data as sent by the server.
 */
public class ServerPushEventMessage {
    /**
     * The fields are final, so a message cannot change after construction.
     */
    public final String type;
    public final String data;

    public ServerPushEventMessage(String type, String data) {
        this.type = type;
        this.data = data;
    }
}
