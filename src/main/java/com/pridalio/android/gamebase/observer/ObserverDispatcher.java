package com.pridalio.android.gamebase.observer;

/**
 * Turns observer data into a message and hands it to a sender that delivers it asynchronously.
 */
public class ObserverDispatcher {
    public ObserverMessageSender dispatch(ObserverData data) {
        // The listener must be set before the posted delivery runs.
        return new ObserverMessageSender(data.toMessage());
    }
}
