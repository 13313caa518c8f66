/*
 * One language's key-to-text map, answering missing keys with defaultValue instead of null.
 */
package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.e.ConfigReader

class GamebaseLocalizedStrings(
    val languageCode: String,
    val localizedStrings: Map<String, String>,
    val defaultValue: String = "-"
) : ConfigReader {
    override val keys: List<String>
        get() = localizedStrings.keys.toList()

    /**
     * Example: with no "title" key, getValue("title") returns "-".
     */
    override fun getValue(key: String): String = localizedStrings[key] ?: defaultValue
}
