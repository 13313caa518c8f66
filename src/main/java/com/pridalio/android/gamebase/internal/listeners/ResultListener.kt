package com.pridalio.android.gamebase.internal.listeners

/**
 * Receives the results that GamebaseCore reports (e.g. [GamebaseCoreDataInitializeResult]).
 */
interface ResultListener {
    /**
     * T is unchecked, so implementers must test result's runtime type before using it.
     */
    fun <T> onResult(result: T)
}
