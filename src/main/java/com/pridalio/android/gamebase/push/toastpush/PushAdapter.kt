/*
 * Bridges the Gamebase push interface to the ToastPush SDK for one push type. initialize must run
 * first: it stores a configuration builder holding the app key and service zone, and it loads and
 * validates the matching push module by reflection. Every later operation builds a configuration
 * from that builder and calls ToastPush.initialize again. It then forwards to the SDK and turns
 * the PushResult into a callback carrying either a value or a GamebaseException. Without a prior
 * initialize the builder is null, so each operation reports a "configuration is null" error.
 */
package com.pridalio.android.gamebase.push.toastpush

import android.app.Activity
import android.content.Context

import com.pridalio.android.ServiceZone
import com.pridalio.android.gamebase.GamebaseReportBuilder
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ReleasePhase
import com.pridalio.android.gamebase.base.f.StringHelper
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.GamebaseToastPushableAdapterBase
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.push.toGamebaseNotificationOptions
import com.pridalio.android.gamebase.push.toGamebasePushTokenInfo
import com.pridalio.android.gamebase.push.toToastNotificationOptions
import com.pridalio.android.push.PushResult
import com.pridalio.android.push.QueryTokenInfoCallback
import com.pridalio.android.push.RegisterTokenCallback
import com.pridalio.android.push.ToastPush
import com.pridalio.android.push.ToastPushAgreement
import com.pridalio.android.push.ToastPushConfiguration
import com.pridalio.android.push.TokenInfo
import com.pridalio.android.push.UnregisterTokenCallback
import com.pridalio.android.push.notification.ToastNotification
import com.pridalio.android.push.notification.ToastNotificationOptions

/**
 * mPushType serves both as the type string passed to ToastPush and, lowercased, as the module name
 * used for reflective validation.
 */
class PushAdapter(private val mPushType: String) : GamebaseToastPushable {

    /**
     * Shared across calls. registerToken may set a language on it, and because the same builder is
     * reused, that language also applies to configurations built later by unregisterToken and the
     * queries.
     */
    private var toastConfigBuilder: ToastPushConfiguration.Builder? = null

    override fun initialize(
        activity: Activity,
        gamebasePushInitSettings: GamebaseToastPushInitSettings
    ) {
        Logger.d(TAG, "initialize(" + gamebasePushInitSettings.appKey + ")")

        // Only alpha and beta zone types get their own zones; anything else, including an
        // unrecognized value, maps to REAL.
        val zone = when {
            ReleasePhase.isAlpha(gamebasePushInitSettings.zoneType) -> ServiceZone.ALPHA
            ReleasePhase.isBeta(gamebasePushInitSettings.zoneType) -> ServiceZone.BETA
            else -> ServiceZone.REAL
        }

        toastConfigBuilder = ToastPushConfiguration.newBuilder(activity, gamebasePushInitSettings.appKey)
            .setServiceZone(zone)

        try{
            // Loads the adapter class by name, for example pushType "fcm" gives
            // com.pridalio.android.gamebase.push.fcm.PushFcm.
            val pushType = mPushType.lowercase()
            // Any failure here is swallowed by the catch below, such as a missing class, an
            // instance of the wrong type or a validate that throws, so validation never stops
            // initialize.
            val pushClazz =  Class.forName("com.pridalio.android.gamebase.push.$pushType.Push${StringHelper.capitalize(pushType)}").getConstructor().newInstance() as GamebaseToastPushableAdapterBase
            val pushValidation: GamebaseException? =  pushClazz.validate(activity.applicationContext)
            // A failed validation is only reported; initialization still completes and later calls
            // proceed.
            if (pushValidation != null) {
                GamebaseReportBuilder.reportInternal("PushAdapter.initialize", pushValidation.message.orEmpty(), pushValidation)
            }
        }catch (e: Exception){
            // ignore here
        }
    }

    /**
     * Returns null after initializing ToastPush, or an error when either argument is null.
     * pushType is checked first, so when both are null the message names pushType.
     */
    private fun initializeToastPush(pushType: String?, configuration: ToastPushConfiguration?): GamebaseException? {
        Logger.v(TAG, "ToastPush.initialize($pushType, $configuration)")

        return if (pushType != null) {
            if (configuration != null) {
                ToastPush.initialize(pushType, configuration)
                null
            } else {
                GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.PUSH_UNKNOWN_ERROR, "configuration is null")
            }
        } else {
            GamebaseError.newErrorWithAppendMessage(DOMAIN, GamebaseError.PUSH_UNKNOWN_ERROR, "pushType is null")
        }
    }

    private fun toGamebaseException(pushResult: PushResult): GamebaseException {
        val resultCode = pushResult.code

        // Maps known SDK result codes to names, and an unknown code yields an empty name. For
        // example, code 104 with message "x" reads "API_SERVER_ERROR(104) : x", while code 999
        // reads "(999) : x".
        val code: String = when (resultCode) {
            0 -> "OK"
            100 -> "NOT_INITIALIZE"
            101 -> "PROVIDER_SDK_ERROR"
            102 -> "USER_ID_NOT_REGISTERED"
            103 -> "UNSUPPORTED_PUSH_TYPE"
            104 -> "API_SERVER_ERROR"
            105 -> "TOKEN_NOT_REGISTERED"
            else -> ""
        }

        val message = code + "(" + resultCode + ") : " + pushResult.message

        // The SDK's cause, when present, becomes the inner exception's cause; both branches wrap
        // the result as PUSH_EXTERNAL_LIBRARY_ERROR.
        return pushResult.cause?.let {
            GamebaseError.newError(
                DOMAIN,
                GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                GamebaseException("TOAST Push SDK", resultCode, message, it)
            )
        } ?: GamebaseError.newError(
            DOMAIN,
            GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
            GamebaseException("TOAST Push SDK", resultCode, message)
        )
    }

    override fun registerToken(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        callback: (GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "registerToken($pushConfiguration)")

        // The language must be set before the build below, because each build reads the builder's
        // current state.
        pushConfiguration.displayLanguageCode?.let { toastConfigBuilder?.setLanguage(it) }

        // ToastPush is initialized on every call rather than once, so each operation uses the
        // builder state as it is at that moment.
        val e = initializeToastPush(mPushType, toastConfigBuilder?.build())
        if (e != null) {
            Logger.w(TAG, "registerToken failed : $e")
            callback(e)
            return
        }

        // Null options leave both the stored preference and the SDK defaults unchanged. Otherwise
        // the options are saved encrypted in their toString form and installed as ToastPush
        // defaults before the token is registered.
        if (notificationOptions != null) {
            PreferencesUtil.putEncryptedString("gamebase.push.notification.options", notificationOptions.toString())
            ToastNotification.setDefaultOptions(activity.applicationContext, notificationOptions.toToastNotificationOptions(activity.applicationContext))
        }

        val pushEnabled = pushConfiguration.pushEnabled
        val adAgreement = pushConfiguration.adAgreement
        val adAgreementNight = pushConfiguration.adAgreementNight
        Logger.v(TAG, "ToastPush.registerToken($pushEnabled, $adAgreement, $adAgreementNight)")
        // The agreement carries push consent plus daytime and night advertising consent exactly as
        // given in pushConfiguration.
        val agreement = ToastPushAgreement.newBuilder(pushEnabled).setAllowAdvertisements(adAgreement)
            .setAllowNightAdvertisements(adAgreementNight).build()
        // Only exceptions thrown while calling ToastPush.registerToken are caught here. They reach
        // the same callback as an "Unexpected Exception" error.
        try {
            ToastPush.registerToken(activity, agreement, object : RegisterTokenCallback {
                override fun onRegister(pushResult: PushResult, tokenInfo: TokenInfo?) {
                    if (pushResult.isSuccess) {
                        Logger.d(TAG, "registerToken.onRegister() is succeeded : $tokenInfo")
                        callback(null)
                    } else {
                        val gamebaseException = toGamebaseException(pushResult)
                        Logger.w(TAG, "registerToken.onRegister() is failed : $gamebaseException")
                        callback(gamebaseException)
                    }
                }
            })
        } catch (exception: Exception) {
            val gamebaseException = GamebaseError.newErrorWithAppendMessage(
                DOMAIN,
                GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                "Unexpected Exception",
                exception
            )
            Logger.w(TAG, "registerToken.onRegister() is failed : $gamebaseException")
            callback(gamebaseException)
        }
    }

    /**
     * Unlike registerToken, this has no catch around the SDK call. On success the callback
     * receives the token string the SDK returns; on failure it receives null with the error.
     */
    override fun unregisterToken(activity: Activity, callback: (String?, GamebaseException?) -> Unit) {
        Logger.d(TAG, "unregisterToken()")
        val e = initializeToastPush(mPushType, toastConfigBuilder?.build())
        if (e != null) {
            Logger.w(TAG, "unregisterToken failed : $e")
            callback(null, e)
        } else {
            Logger.v(TAG, "ToastPush.unregisterToken()")
            ToastPush.unregisterToken(activity, object : UnregisterTokenCallback {
                override fun onUnregister(pushResult: PushResult, tokenInfo: String?) {
                    if (pushResult.isSuccess) {
                        Logger.d(TAG, "unregisterToken.onUnregister() is succeeded : $tokenInfo")
                        callback(tokenInfo, null)
                    } else {
                        val gamebaseException = toGamebaseException(pushResult)
                        Logger.w(TAG, "unregisterToken.onUnregister() is failed : $gamebaseException")
                        callback(null, gamebaseException)
                    }
                }
            })
        }
    }

    /**
     * Reports the stored agreement flags and language as a PushConfiguration. A success without
     * tokenInfo is treated as an error, so a caller never sees success paired with a missing
     * configuration.
     */
    override fun queryPush(activity: Activity, callback: (PushConfiguration?, GamebaseException?) -> Unit) {
        Logger.d(TAG, "queryPush()")
        val e = initializeToastPush(mPushType, toastConfigBuilder?.build())
        if (e != null) {
            Logger.w(TAG, "queryPush failed : $e")
            callback(null, e)
        } else {
            Logger.v(TAG, "ToastPush.queryTokenInfo()")
            ToastPush.queryTokenInfo(activity, object : QueryTokenInfoCallback {
                override fun onQuery(pushResult: PushResult, tokenInfo: TokenInfo?) {
                    if (pushResult.isSuccess && tokenInfo != null) {
                        Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $tokenInfo")
                        val pushConfiguration = PushConfiguration(
                            tokenInfo.agreement.allowNotifications(),
                            tokenInfo.agreement.allowAdvertisements(),
                            tokenInfo.agreement.allowNightAdvertisements(),
                            tokenInfo.language
                        )
                        callback(pushConfiguration, null)
                    } else if (pushResult.isSuccess) {
                        val gamebaseException = GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                            "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!"
                        )
                        Logger.w(TAG, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!")
                        callback(null, gamebaseException)
                    } else {
                        val gamebaseException = toGamebaseException(pushResult)
                        Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $gamebaseException")
                        callback(null, gamebaseException)
                    }
                }
            })
        }
    }

    /**
     * Has the same three outcomes as queryPush, but the full token info is converted through
     * toGamebasePushTokenInfo instead of being reduced to agreement flags.
     */
    override fun queryTokenInfo(
        activity: Activity,
        callback: (GamebasePushTokenInfo?, GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "queryTokenInfo()")
        val e = initializeToastPush(mPushType, toastConfigBuilder?.build())
        if (e != null) {
            Logger.w(TAG, "queryTokenInfo failed : $e")
            callback(null, e)
        } else {
            Logger.v(TAG, "ToastPush.queryTokenInfo()")
            ToastPush.queryTokenInfo(activity, object : QueryTokenInfoCallback {
                override fun onQuery(pushResult: PushResult, tokenInfo: TokenInfo?) {
                    if (pushResult.isSuccess && tokenInfo != null) {
                        Logger.d(TAG, "queryTokenInfo.onQuery() is succeeded : $tokenInfo")
                        val gbPushTokenInfo = tokenInfo.toGamebasePushTokenInfo()
                        callback(gbPushTokenInfo, null)
                    } else if (pushResult.isSuccess) {
                        val gamebaseException = GamebaseError.newErrorWithAppendMessage(
                            DOMAIN,
                            GamebaseError.PUSH_EXTERNAL_LIBRARY_ERROR,
                            "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!"
                        )
                        Logger.w(TAG, "ToastPush.queryTokenInfo() is succeeded but tokenInfo is null!")
                        callback(null, gamebaseException)
                    } else {
                        val gamebaseException = toGamebaseException(pushResult)
                        Logger.w(TAG, "queryTokenInfo.onQuery() is failed : $gamebaseException")
                        callback(null, gamebaseException)
                    }
                }
            })
        }
    }

    /**
     * Does not initialize ToastPush. When no defaults were ever set it falls back to the SDK's
     * built-in defaults, and the options are rebuilt through their builder before conversion.
     */
    override fun getNotificationOptions(context: Context): GamebaseNotificationOptions {
        var options= ToastNotification.getDefaultOptions(context)
        if(options == null) {
            options = ToastNotificationOptions.newDefaultOptions()
        }
        return options.buildUpon().build().toGamebaseNotificationOptions(context)
    }

    /**
     * TAG labels log lines, while DOMAIN labels the errors this adapter creates.
     */
    companion object {
        private const val TAG = "PushAdapter"
        private const val DOMAIN = "com.pridalio.android.gamebase.toastpush.PushAdapter"
    }
}
