/*
 * Minimal callback that hands back one nullable string result.
 */
package com.pridalio.android.gamebase.analytics.callback

interface StringCallback : BaseCallback {
    fun onResult(result: String?)
}
