package com.pridalio.android.gamebase.observer;

/**
 * Keeps the observers and passes dispatched data on to them.
 */
public interface ObserverRegistry {
    void addObserver(Observer observer);

    void removeObserver(Observer observer);

    void clearObservers();

    /**
     * Takes raw ObserverData; notifyObservers takes an already built message.
     */
    void dispatchData(ObserverData data);

    void notifyObservers(ObserverMessage message);
}
