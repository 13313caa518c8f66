/*
 * Keeps the localized Gamebase strings and decides which language to show. initialize builds a
 * string loader from the current source pair and empties the container. It then loads on a new
 * thread and merges the result. Only after loading ends does it assign displayLanguageCode, so the
 * setter's fallback checks run against the loaded languages. Launching updates supply the device
 * language code, which is the second choice in both the setter and string lookups, with "en" after
 * it.
 */
package com.pridalio.android.gamebase

import android.content.Context
import com.pridalio.android.gamebase.base.LocaleUtil
import com.pridalio.android.gamebase.base.e.ConfigProvider
import com.pridalio.android.gamebase.base.e.ConfigReader
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.internal.BaseLaunchingListener
import com.pridalio.android.gamebase.language.BaseStringLoader
import com.pridalio.android.gamebase.language.GamebaseLocalizedStringContainer
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.StringLoaders
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import java.util.Locale
import kotlin.concurrent.thread

internal class GamebaseLanguage(
) : BaseLaunchingListener() {
    companion object {
        private const val TAG = "GamebaseLanguage"

        internal const val DEFAULT_LOCALIZED_JSON_FILE_NAME = "localizedstring.json"

        internal const val DEFAULT_DISPLAY_LANGUAGE_CODE = "en"
        /**
         * Returned by getLocalizedStringValue when a key has no entry for the display code, the
         * device code or "en".
         */
        internal const val DEFAULT_GAMEBASE_STRING = "-"
    }

    internal lateinit var gamebaseStringLoader: BaseStringLoader
    private var applicationContext: Context? = null

    /**
     * The initial "en" is assigned directly and skips the setter's checks. An unknown code falls
     * back to deviceLanguageCodeFromLaunching if the container has it, otherwise to "en" without
     * checking the container. For example, setting "fr" with device "ko", when only "ko" and "en"
     * are loaded, stores "ko".
     */
    var displayLanguageCode = DEFAULT_DISPLAY_LANGUAGE_CODE
        set(value) {
            if (gamebaseLocalizedStringContainer.hasLanguage(value)) {
                field = value
            } else {
                Logger.w(TAG, "Gamebase doesn't have languageCode($value)")
                val getLanguageCode =
                    if (gamebaseLocalizedStringContainer.hasLanguage(deviceLanguageCodeFromLaunching)) {
                        Logger.w(TAG, "Set it to deviceLanguageCode($deviceLanguageCodeFromLaunching) by default.")
                        deviceLanguageCodeFromLaunching
                    } else {
                        Logger.w(TAG, "Set it to $DEFAULT_DISPLAY_LANGUAGE_CODE by default.")
                        DEFAULT_DISPLAY_LANGUAGE_CODE
                    }
                    field = getLanguageCode
                }
        }

    /**
     * Starts empty; loadResource fills it and clearPreviousData empties it, so hasLanguage is
     * false for every code until a load has merged data.
     */
    private val gamebaseLocalizedStringContainer = GamebaseLocalizedStringContainer()
    private val initialSourceInfoPair = Pair(GamebaseStringSourceType.FILE, DEFAULT_LOCALIZED_JSON_FILE_NAME)

    /**
     * Each assignment goes through SourceInfoObserver, which rebuilds gamebaseStringLoader for the
     * new pair. The default pairs the FILE source type with DEFAULT_LOCALIZED_JSON_FILE_NAME.
     */
    var gamebaseStringSourceInfoPair: Pair<GamebaseStringSourceType, String> by SourceInfoObserver(
        initialSourceInfoPair, initialSourceInfoPair, this
    )
    val deviceLanguageCodeFromLocaleUtil by lazy { LocaleUtil.getLanguageCode() }
    /**
     * Set at construction from LocaleUtil, which forces the lazy value above;
     * onLaunchingInfoUpdate replaces it later.
     */
    var deviceLanguageCodeFromLaunching: String = deviceLanguageCodeFromLocaleUtil
        set(value) {
            field = value
        }

    /**
     * A null or blank code from launching resets the device code to the LocaleUtil value instead
     * of storing it; displayLanguageCode is not re-evaluated here.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        Logger.v(TAG, "DeviceLanguageCode is updated to ${launchingInfo.deviceLanguageCodeFromLaunching} by launchingInfo.")
        launchingInfo.deviceLanguageCodeFromLaunching.let {
            if (it == null || it.isBlank()) { // To avoid this case : null or blank string
                Logger.v(TAG, "Device language code from launching is invalid(empty)." +
                        "DeviceLanguageCode is updated to $deviceLanguageCodeFromLocaleUtil.")
                deviceLanguageCodeFromLaunching = deviceLanguageCodeFromLocaleUtil
            } else {
                Logger.v(TAG, "DeviceLanguageCode is updated to ${launchingInfo.deviceLanguageCodeFromLaunching} by launchingInfo.")
                deviceLanguageCodeFromLaunching = it
            }
        }
    }

    @Suppress("unused")
    val localizedStringContainer get() = gamebaseLocalizedStringContainer as ConfigProvider

    /**
     * The default argument is read at call time, so it follows the current displayLanguageCode.
     */
    fun getLocalizedStrings(languageCode: String = displayLanguageCode): ConfigReader =
        gamebaseLocalizedStringContainer.findLanguage(languageCode) as ConfigReader

    /**
     * Looks up one key in the order display code, device code, "en", then "-", lowercasing the
     * first two with Locale.ROOT. For example, display "KO" and device "ja" with a key holding
     * only "ja" and "en" values returns the "ja" value.
     */
    fun getLocalizedStringValue(localizedStringKey: String): String {
        return gamebaseLocalizedStringContainer.getSectionValues(localizedStringKey).let {
            it[displayLanguageCode.lowercase(Locale.ROOT)] ?: it[(deviceLanguageCodeFromLaunching.lowercase(Locale.ROOT))] ?: it["en"] ?: DEFAULT_GAMEBASE_STRING
        }
    }

    /**
     * Must run before anything reads gamebaseStringLoader, since it is lateinit. It returns before
     * loading ends, and the passed code is applied on the loader thread after loading succeeds or
     * fails.
     */
    fun initialize(context: Context, displayLanguageCode: String = DEFAULT_DISPLAY_LANGUAGE_CODE) {
        applicationContext = context
        gamebaseStringLoader = StringLoaders.createLoaderForPair(gamebaseStringSourceInfoPair)

        // Clears earlier strings so that a repeated initialize does not keep languages merged from
        // a previous source.
        clearPreviousData()
        loadResource(context) {
            this.displayLanguageCode = displayLanguageCode
        }
    }

    fun initialize(context: Context) {
        initialize(context, DEFAULT_DISPLAY_LANGUAGE_CODE)
    }

    fun clearPreviousData() {
        gamebaseLocalizedStringContainer.clear()
    }

    private fun loadResource(context: Context, callback: () -> Unit) {
        // The thread starts at once; the source name is the second element of the current pair,
        // read when the thread runs.
        thread {
            (@Suppress("DEPRECATION")
            gamebaseStringLoader.loadResultWithTimeout(context, gamebaseStringSourceInfoPair.second)).let {
                // On failure nothing is merged, so after clearPreviousData the container stays
                // empty and only a warning is logged.
                if (it.isSuccess) {
                    Logger.d(TAG, "Loading GamebaseStrings via ${gamebaseStringSourceInfoPair.first} Success.")
                    gamebaseLocalizedStringContainer.mergeFrom(it.container)
                } else {
                    Logger.w(TAG, """
                    Loading GamebaseStrings via ${gamebaseStringSourceInfoPair.first}
                    Failed: ${it.exception?.toString()}
                    """)
                }
            }
            // Runs after both outcomes, so the display language is always assigned, falling back
            // as the setter decides when loading failed.
            callback.invoke()
        }
    }
}
