/*
 * Pairs a level name with its priority; toString delegates to toJsonString.
 */
package com.pridalio.android.gamebase.toastlogger.data

import com.pridalio.android.gamebase.base.ValueObject

data class LogLevel(
    val name: String,
    val priority: Int
): ValueObject() {
    override fun toString(): String {
        return toJsonString()
    }
}
