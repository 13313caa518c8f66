/*
 * Acts as the property delegate for GamebaseLanguage's source pair and swaps in a new string
 * loader after each assignment.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.StringLoaders
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

internal class SourceInfoObserver(
    private val initialValue: Pair<GamebaseStringSourceType, String>,
    initialSourceInfoPair: Pair<GamebaseStringSourceType, String>,
    private val language: GamebaseLanguage
) : ObservableProperty<Pair<GamebaseStringSourceType, String>>(
    initialSourceInfoPair
) {
    override fun afterChange(
        property: KProperty<*>,
        oldValue: Pair<GamebaseStringSourceType, String>,
        newValue: Pair<GamebaseStringSourceType, String>
    ) {
        // Runs even when the new pair equals the old one, so the loader is replaced on every set.
        language.gamebaseStringLoader = StringLoaders.createLoaderForPair(newValue)
    }
}
