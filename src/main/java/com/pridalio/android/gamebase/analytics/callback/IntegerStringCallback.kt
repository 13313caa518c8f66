/*
 * Callback reporting a nullable code and exception with a message that is never null.
 */
package com.pridalio.android.gamebase.analytics.callback

import com.pridalio.android.gamebase.base.GamebaseException

interface IntegerStringCallback : BaseCallback {
    fun onResult(code: Int?, message: String, exception: GamebaseException?)
}
