/*
 * Treats the target itself as the loaded text and returns it unchanged.
 */
package com.pridalio.android.gamebase.language

import android.content.Context

object RawStringLoader : BaseStringLoader() {
    override fun loadString(context: Context, target: String): String {
        return target
    }
}
