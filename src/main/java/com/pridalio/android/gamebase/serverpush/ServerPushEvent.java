package com.pridalio.android.gamebase.serverpush;

/**
 * Receives server push messages added with Gamebase.addServerPushEvent.
 */
public interface ServerPushEvent {
    /**
     * data arrives unparsed, and the receiver reads it according to type.
     */
    void onReceive(ServerPushEventMessage message);
}
