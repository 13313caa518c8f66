/*
 * Contract for turning a target into text, with null meaning failure.
 */
package com.pridalio.android.gamebase.language

import android.content.Context

interface StringLoader {
    fun loadString(context: Context, target: String): String?
}
