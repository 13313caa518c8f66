/*
 * Selects which loader StringLoaders builds for a source target.
 */
package com.pridalio.android.gamebase.language

enum class GamebaseStringSourceType {
    FILE, RAW, NETWORK
}
