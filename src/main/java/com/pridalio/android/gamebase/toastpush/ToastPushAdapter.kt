package com.pridalio.android.gamebase.toastpush

import android.app.Activity
import android.content.Context
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCallback
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.UnsupportedProviderException
import com.pridalio.android.gamebase.base.Utility
import com.pridalio.android.gamebase.base.f.StringHelper
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.GamebaseToastPushable
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.PushProvider
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo
import com.pridalio.android.gamebase.internal.BaseLaunchingListener
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.push.listener.PushCallback
import com.pridalio.android.gamebase.push.listener.PushInitCallback
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Adapter of G/B Push.
 *
 * @param activity Current activity.
 * @param pushTypeByConfiguration android push type from the configuration.
 * @param initSettings G/B Push boot setting value.
 */
class ToastPushAdapter constructor(
        activity: Activity, pushTypeByConfiguration: String, initSettings: GamebaseToastPushInitSettings) : BaseLaunchingListener() {
    private val initSettings: GamebaseToastPushInitSettings = initSettings
    private val listeners = CopyOnWriteArraySet<PushCallback>()

    /** Push provider */
    private var pushable: GamebaseToastPushable? = null

    /**
     * Generate an available push token type list.
     *
     * @return Android push types whose push module class is present.
     */
    private fun availablePushTypes(): List<String> {
        // Keeps only the push types whose module class exists, e.g. a type "FCM" needs the class
        // com.pridalio.android.gamebase.push.fcm.PushFcm.
        return Utility.getStringFieldValues(PushProvider.Type::class.java.name, true).filter { pushType ->
            try {
                // Lowercasing uses Locale.ROOT so that the class name does not depend on the
                // device locale.
                val navigateClassName: String =
                    "com.pridalio.android.gamebase.push." + pushType!!.lowercase(Locale.ROOT) + ".Push" +
                        StringHelper.capitalize(pushType.lowercase(Locale.ROOT))
                Class.forName(navigateClassName)
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }
    }

    /**
     * Check the android push type is available.
     *
     * @param pushType android push type.
     * @return Whether the push type is available.
     */
    private fun isPushTypeAvailable(pushType: String): Boolean {
        // Builds the list again by class lookups on each call.
        return availablePushTypes().contains(pushType)
    }

    /**
     * Check the Gamebase userId is available.
     *
     * @return Whether the userId is available.
     */
    private fun hasUserId(): Boolean {
        return !Gamebase.getUserID().isNullOrBlank()
    }

    /**
     * Check the preconditions for G/B Push api call.
     *
     * @return Error information.
     */
    private fun checkPreconditions(): GamebaseException? {
        // Checks run in this order, so the first failing one decides the error: not initialized,
        // no push adapter, then no user id.
        if (!Gamebase.isInitialized()) {
            return GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", GamebaseError.NOT_INITIALIZED)
        }
        if (pushable == null) {
            return GamebaseError.newErrorWithAppendMessage(
                    "com.pridalio.android.gamebase.toastpush.GamebaseToastPush", GamebaseError.NOT_SUPPORTED, "Push adapter is not exist")
        }
        if (!hasUserId()) {
            return GamebaseError.newError("com.pridalio.android.gamebase.toastpush.GamebaseToastPush", GamebaseError.NOT_LOGGED_IN)
        }
        return null
    }

    /**
     * Request push registration.
     *
     * @param activity Current activity.
     * @param pushConfiguration Configuration to register push token.
     * @param gamebaseNotificationOptions Customs notification options.
     * @param callback Callback with the result of register push token.
     */
    fun registerPush(
            activity: Activity, pushConfiguration: PushConfiguration,
            gamebaseNotificationOptions: GamebaseNotificationOptions?, callback: GamebaseCallback?) {
        Logger.d("GamebaseToastPush", "registerPush($pushConfiguration)")
        val e = checkPreconditions()
        // On a failed precondition, both the caller and the listeners get the error, the same as
        // for a failed registration.
        if (!Gamebase.isSuccess(e)) {
            callback?.onCallback(e)
            notifyListeners(initSettings, pushConfiguration, gamebaseNotificationOptions, e)
            return
        }
        // Result delivery follows the same order as the failure path: callback first, then
        // listeners.
        pushable?.registerToken(activity, pushConfiguration, gamebaseNotificationOptions) { gamebaseException ->
            callback?.onCallback(gamebaseException)
            notifyListeners(initSettings, pushConfiguration, gamebaseNotificationOptions, gamebaseException)
        }
    }

    /**
     * Request query push configuration.
     *
     * @param activity Current activity.
     * @param dataCallback Callback with the result of query push configuration.
     */
    fun queryPush(activity: Activity, dataCallback: GamebaseDataCallback<PushConfiguration?>) {
        Logger.d("GamebaseToastPush", "queryPush()")
        val e = checkPreconditions()
        if (!Gamebase.isSuccess(e)) {
            // A failed precondition yields a null configuration along with the error.
            dataCallback.onCallback(null, e)
            return
        }
        pushable?.queryPush(activity) { pushConfiguration, gamebaseException -> dataCallback.onCallback(pushConfiguration, gamebaseException) }
    }

    /**
     * Request query push token information.
     *
     * @param activity Current activity.
     * @param pushTokenInfoGamebaseDataCallback Callback with the result of query token information.
     */
    fun queryTokenInfo(activity: Activity, pushTokenInfoGamebaseDataCallback: GamebaseDataCallback<GamebasePushTokenInfo?>) {
        Logger.d("GamebaseToastPush", "queryTokenInfo()")
        val e = checkPreconditions()
        if (!Gamebase.isSuccess(e)) {
            pushTokenInfoGamebaseDataCallback.onCallback(null, e)
            return
        }
        pushable?.queryTokenInfo(activity) { gamebasePushTokenInfo, gamebaseException -> pushTokenInfoGamebaseDataCallback.onCallback(gamebasePushTokenInfo, gamebaseException) }
    }

    /**
     * Get customs notification options.
     *
     * @param context Context.
     * @return Current customs notification options.
     */
    fun getNotificationOptions(context: Context): GamebaseNotificationOptions? {
        Logger.d("GamebaseToastPush", "getNotificationOptions()")
        // Here a failed precondition only returns null; the error itself is dropped.
        val success = Gamebase.isSuccess(checkPreconditions())
        return if (success) {
            return pushable?.getNotificationOptions(context)
        } else null
    }

    /**
     * Add a callback event listener.
     *
     * @param listener callback.
     */
    fun addListener(listener: PushCallback) {
        listeners.add(listener)
    }

    /**
     * Remove a callback event listener.
     *
     * @param listener callback.
     */
    fun removeListener(listener: PushCallback) {
        listeners.remove(listener)
    }

    /** Clear all callback event listeners. */
    fun clearListeners() {
        listeners.clear()
    }

    /**
     * Notify api call result to registered listeners.
     *
     * @param initSettings G/B Push boot setting value
     * @param config Configuration to register push token.
     * @param pushNotificationOptions Customs notification options.
     * @param e Error information.
     */
    private fun notifyListeners(
            initSettings: GamebaseToastPushInitSettings,
            config: PushConfiguration,
            pushNotificationOptions: GamebaseNotificationOptions?, e: GamebaseException?) {
        // Only listeners that are also PushInitCallback are told about registration; other
        // PushCallback types are skipped.
        val listeners = ArrayList<PushInitCallback>()
        // The copy-on-write set lets listeners be added or removed while this loop is running.
        for (listener in this.listeners) {
            if (listener is PushInitCallback) {
                listeners.add(listener)
            }
        }
        for (listener in listeners) {
            listener.onInit(initSettings, config, pushNotificationOptions, e)
        }
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // Do nothing.
    }

    init {
        Logger.d("GamebaseToastPush", "GamebaseToastPush.init($initSettings)")
        // The configured type is used only if its module is present; otherwise the first available
        // type is used, or null if none.
        val pushType =
                when {
                    isPushTypeAvailable(pushTypeByConfiguration) -> pushTypeByConfiguration
                    else -> availablePushTypes().firstOrNull()
                }
        try {
            // With no available type, the !! throws; that is caught below and only logged, which
            // leaves pushable null, and later calls then fail the "Push adapter is not exist"
            // check.
            pushable = PushProvider.newToastPushable(pushType!!)
            pushable?.initialize(activity, this.initSettings)
        }  catch (e: RuntimeException) {
            // Every failure here is logged at verbose level as not an error, so the adapter is
            // still built without a provider.
            Logger.v("GamebaseToastPush", "This is not error : ${e.message}")
        } catch (e: UnsupportedProviderException) {
            Logger.v("GamebaseToastPush", "This is not error : ${e.message}")
        } catch (e: Exception) {
            Logger.v("GamebaseToastPush", "This is not error : ${e.message}")
        }
    }
}
