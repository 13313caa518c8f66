package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.observer.ObserverData
import com.pridalio.android.gamebase.purchase.listener.BaseListener

/**
 * Receives data from the observer.
 */
interface ObserverDataListener : BaseListener {

    /**
     * Called when a new data event occurs.
     *
     * @param observerData data received from the observer
     */
    fun onObserverData(observerData: ObserverData)

}
