/*
 * Holds localized string sets keyed by lowercased language code and serves them through the
 * ConfigProvider interface. Data comes in as JSON text, an already parsed map or single languages.
 * Each path stores one GamebaseLocalizedStrings per language and replaces any earlier entry for
 * that code whole, without merging keys. Lookups hand back an empty set that is not stored rather
 * than null for a language that is missing.
 */
package com.pridalio.android.gamebase.language

import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.e.ConfigProvider
import com.pridalio.android.gamebase.base.e.ConfigReader
import com.pridalio.android.gamebase.base.log.Logger
import java.util.Locale

class GamebaseLocalizedStringContainer : ConfigProvider {

    /**
     * Keys are always lowercased before insertion, so "EN" and "en" share one entry.
     */
    private val localizedStringsByLanguage: MutableMap<String, GamebaseLocalizedStrings> = mutableMapOf()

    override fun getSection(languageCode: String): ConfigReader? = findLanguage(languageCode)

    override fun getOptionalSection(languageCode: String): ConfigReader? = findOrCreateLanguage(languageCode)

    override val sectionMap: Map<String, GamebaseLocalizedStrings>
        get() = localizedStringsByLanguage

    override val sectionNames: List<String>
        get() = localizedStringsByLanguage.keys.toList()

    fun loadFromJson(localizedRawStrings: String) {
        @Suppress("UNCHECKED_CAST")
        val map: MutableMap<String, Map<String, String>> = try {
            // The cast is not checked per entry; the JSON is expected to be an object of language
            // codes, each mapping keys to strings.
            JsonUtil.fromJson(localizedRawStrings, MutableMap::class.java) as MutableMap<String, Map<String, String>>
        } catch (e: Exception) {
            Logger.e(TAG, "Could not load resource file. This file does not exist or has invalid format.")
            // On a parse failure nothing is added and existing entries stay untouched.
            mutableMapOf()
        }
        putLocalizedStringsMap(map)
    }

    fun putLocalizedStringsMap(localizedStringsMap: Map<String, Map<String, String>>) {
        localizedStringsMap.forEach {
            val key = it.key.lowercase(Locale.ROOT)
            // Example: {"EN": {"ok": "OK"}} is stored under "en" with languageCode "en".
            localizedStringsByLanguage[key] =
                GamebaseLocalizedStrings(it.key.lowercase(Locale.ROOT), it.value)
        }
    }

    fun mergeFrom(gamebaseLocalizedStringContainer: GamebaseLocalizedStringContainer) {
        // Keys from the other container are already lowercased; for a shared language the other
        // container's set replaces this one's, and the set objects themselves are shared.
        localizedStringsByLanguage.putAll(gamebaseLocalizedStringContainer.sectionMap)
    }


    fun putLanguage(languageCode: String, localizedStringsMap: Map<String, String>) {
        localizedStringsByLanguage[languageCode.lowercase(Locale.ROOT)] =
            GamebaseLocalizedStrings(languageCode.lowercase(Locale.ROOT), localizedStringsMap)
    }

    fun putLanguageStrings(gamebaseLocalizedStrings: GamebaseLocalizedStrings) {
        putLanguage(
            gamebaseLocalizedStrings.languageCode.lowercase(Locale.ROOT),
            gamebaseLocalizedStrings.localizedStrings
        )
    }

    fun clear() {
        localizedStringsByLanguage.clear()
    }

    fun hasLanguage(languageCode: String): Boolean {
        val ll = languageCode.lowercase()
        val result = localizedStringsByLanguage[ll] != null
        return result
    }

    fun findLanguage(languageCode: String): GamebaseLocalizedStrings? =
        findOrCreateLanguage(languageCode.lowercase())

    // Falls back to an empty string set when the language is not loaded
    fun findOrCreateLanguage(languageCode: String): GamebaseLocalizedStrings =
        localizedStringsByLanguage[languageCode.lowercase(Locale.ROOT)] ?: GamebaseLocalizedStrings(
            languageCode.lowercase(Locale.ROOT), mutableMapOf()
        )

    // Collects the value of the key for every language that actually defines it
    override fun getSectionValues(localizedStringKey: String): Map<String, String?> {
        val map = mutableMapOf<String, String>()
        localizedStringsByLanguage.forEach { (lang, berb) ->
            if (berb.getValue(localizedStringKey) != berb.defaultValue) {
                map[lang] = berb.getValue(localizedStringKey)
            }
        }
        return map
    }

    companion object {
        private const val TAG = "GamebaseLocalizedStringContainer"
    }
}
