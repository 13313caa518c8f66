package com.pridalio.android.gamebase.internal.listeners

import com.pridalio.android.gamebase.serverpush.ServerPushData

/**
 * The `ServerPushListener` interface for Gamebase server push.
 */
interface ServerPushListener {

    /**
     * Notifies the data sent from the server.
     *
     * @param pushData data sent from the server
     */
    fun onServerPush(pushData: ServerPushData)

}
