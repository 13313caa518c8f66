/*
 * Keeps one shared list of event handlers, locked on the list itself, and sends each message to
 * all of them; notifyHandlers runs inside a JobScope job and calls each handler's onReceive on the
 * main dispatcher, one at a time.
 */
package com.pridalio.android.gamebase.event

import com.pridalio.android.gamebase.base.f.JobScope
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object GamebaseEventHandlerManager {
    private val handlers: ArrayList<GamebaseEventHandler> = ArrayList()

    @JvmStatic
    fun addHandler(handler: GamebaseEventHandler) {
        synchronized(handlers) { handlers.add(handler) }
    }

    @JvmStatic
    fun removeHandler(handler: GamebaseEventHandler) {
        synchronized(handlers) { handlers.remove(handler) }
    }
    @JvmStatic
    fun clearHandlers() {
        synchronized(handlers) { handlers.removeAll(handlers) }
    }

    // Delivers the message to every registered handler on the main thread.
    @JvmStatic
    fun notifyHandlers(message: GamebaseEventMessage) {
        JobScope.launchNamed("GamebaseEventHandlerManager.notify") {
            // The list is copied under the lock, so handlers added or removed during delivery do
            // not disturb the loop; a handler removed after the copy still receives this message.
            synchronized(handlers) { handlers.toList() }.forEach { handler ->
                withContext(Dispatchers.Main) {
                    handler.onReceive(message)
                }
            }
        }
    }
}
