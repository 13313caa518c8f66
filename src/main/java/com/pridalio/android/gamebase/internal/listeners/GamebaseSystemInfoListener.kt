package com.pridalio.android.gamebase.internal.listeners

/**
 * Receives the changes of GamebaseSystemInfo (e.g. [GamebaseSystemInfoStoreCodeChangedResult]).
 */
interface GamebaseSystemInfoListener {
    /**
     * T is chosen per call, so the implementer must check value's runtime type.
     */
    fun <T> onSystemInfoChanged(value: T)
}
