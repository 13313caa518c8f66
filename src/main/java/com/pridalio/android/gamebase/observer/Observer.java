package com.pridalio.android.gamebase.observer;

/**
 * Receives the observer messages (network, launching, heartbeat) that Gamebase dispatches.
 */
public interface Observer {
    /**
     * In data built by ObserverData, "message" is absent when none was set.
     */
    void onUpdate(ObserverMessage message);
}
