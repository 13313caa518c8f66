package com.pridalio.android.gamebase.event;

import com.pridalio.android.gamebase.event.data.GamebaseEventMessage;

/**
 * Receives the events (observer, server push, purchase updates) that Gamebase sends to the game.
 */
public interface GamebaseEventHandler {
    /**
     * The data field arrives as JSON text, not parsed; parse it per category.
     */
    void onReceive(GamebaseEventMessage message);
}
