/*
 * Collects stability events from the SDK's callbacks and forwards them to a remote logger, after
 * loading its own reporting configuration on a background thread. The constructor starts that
 * thread, which picks a LaunchingStability from the argument, the bundled file or the stored copy
 * for the resolved zone, saves it encrypted, builds the logger and then sets initStatus to
 * INITIALIZED. Each callback interface is routed to a report method that assembles a parameter map
 * and passes it, with this instance, through GamebaseReportBuilder's chained functions. report()
 * and post() wait a bounded time while initialization is still running. report() drops an entry
 * unless a logger exists and the loaded configuration enables reporting at that level.
 */
package com.pridalio.android.gamebase

import android.content.Context
import android.content.pm.PackageManager
import com.pridalio.android.ServiceZone
import com.pridalio.android.gamebase.analytics.callback.GameUserDataCallback
import com.pridalio.android.gamebase.analytics.callback.IntegerStringCallback
import com.pridalio.android.gamebase.analytics.callback.LevelUpDataCallback
import com.pridalio.android.gamebase.analytics.callback.PurchaseCallback
import com.pridalio.android.gamebase.analytics.callback.StringCallback
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.tokenlogin.TokenLogin
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountInfo
import com.pridalio.android.gamebase.auth.transfer.data.TransferAccountRenewConfiguration
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.Validate
import com.pridalio.android.gamebase.base.f.JobScope
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.internal.BaseLaunchingListener
import com.pridalio.android.gamebase.internal.data.InternalReportStability
import com.pridalio.android.gamebase.internal.listeners.GamebaseCoreDataInitializeResult
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoListener
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoWrongChangedStoreCode
import com.pridalio.android.gamebase.internal.listeners.ObserverDataListener
import com.pridalio.android.gamebase.internal.listeners.ResultListener
import com.pridalio.android.gamebase.internal.listeners.ServerPushListener
import com.pridalio.android.gamebase.language.BaseStringLoader
import com.pridalio.android.gamebase.language.GamebaseStringSourceType
import com.pridalio.android.gamebase.language.StringLoaders
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.launching.data.LaunchingStability
import com.pridalio.android.gamebase.observer.ObserverData
import com.pridalio.android.gamebase.push.listener.PushInitCallback
import com.pridalio.android.gamebase.serverpush.ServerPushData
import com.pridalio.android.gamebase.validation.ValidationExceptionHandler
import com.pridalio.android.logger.LogLevel
import com.pridalio.android.logger.Logger
import com.pridalio.android.logger.LoggerConfiguration
import com.pridalio.android.logger.LoggerManager
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlin.properties.Delegates
import kotlinx.coroutines.delay
import org.json.JSONObject

/**
 * A non-null launchingStability skips the file and preference loading entirely. A null or empty
 * userZoneType falls back to the zone stored in preferences. The context is used synchronously for
 * app info and later, on the worker thread, for loading and logger creation.
 */
class GamebaseInternalReport(
    context: Context,
    launchingStability: LaunchingStability?,
    userZoneType: String?
) : BaseLaunchingListener(), PurchaseCallback,
    StringCallback, IntegerStringCallback, GameUserDataCallback,
    LevelUpDataCallback, TokenLogin, PushInitCallback, ResultListener,
    ObserverDataListener, ServerPushListener, GamebaseSystemInfoListener {

    /**
     * Stays null until the init thread builds it, and stays null for good when no configuration
     * was loaded or logger creation failed. report() checks it each time its runnable runs and
     * does nothing while it is null.
     */
    private var logger: Logger? = null

    /**
     * Written once by the init thread and read by report(), the public properties and the
     * init-failure counter. A null value means reporting is off, and it is also null before
     * loading finishes.
     */
    private var launchingStability: LaunchingStability? = null

    /**
     * Shared between the init thread and every caller of report() and post(). It only moves
     * forward: ASYNC_INITIALIZING in the constructor, then INITIALIZED at the end of the thread,
     * whether or not loading succeeded.
     */
    private val initStatus = AtomicReference(InitStatus.NOT_INITIALIZED)
    /**
     * Wait budget used by report(). Unlike the local counter in post(), it lives on the instance
     * and is never reset. Deferred reports running at the same time all add to it, so together
     * they use up the 5000 ms budget sooner than one report alone.
     */
    private var elapsedTime = 0L

    /**
     * Delegates.observable does not call its handler for the initial value, so the init thread
     * assigns this explicitly before its first use. Later reassignments of the pair replace it
     * through the observer.
     */
    private lateinit var gamebaseStringLoader: BaseStringLoader

    /**
     * Defaults to reading the bundled "defaultstability.json" file. Assigning a new pair rebuilds
     * gamebaseStringLoader to match.
     */
    private var gamebaseStringSourceInfoPair: Pair<GamebaseStringSourceType, String> by Delegates.observable(
        Pair(
            GamebaseStringSourceType.FILE,
            "defaultstability.json"
        )
    ) { _, _, newPair ->
        gamebaseStringLoader = StringLoaders.createLoaderForPair(newPair)
    }

    init {
        // Set before the thread starts, so that calls made right after construction see
        // ASYNC_INITIALIZING and wait instead of reporting into a missing logger.
        initStatus.set(InitStatus.ASYNC_INITIALIZING)

        // Runs on the caller's thread, before any background work begins.
        GamebaseReportBuilder.initAppInfo(context)
        // Resolved on the caller's thread. For example, a null or "" argument becomes the stored
        // "init_last_user_zone_type", or "real" if reading preferences fails.
        val zoneType = ZoneTypeResolver.resolveZoneType(userZoneType)
        thread {
            // Starts from the constructor argument; the property is assigned once loading is done.
            var stability = launchingStability
            // Loading only happens when the caller supplied no configuration.
            if (stability == null) {
                try {
                    gamebaseStringLoader = StringLoaders.createLoaderForPair(gamebaseStringSourceInfoPair)

                    // A null result is turned into an exception so that it lands in the outer
                    // catch, which leaves reporting disabled.
                    val launchingStabilityJsonString = gamebaseStringLoader.loadWithTimeout(
                        context,
                        gamebaseStringSourceInfoPair.second
                    ) ?: throw NullPointerException()

                    val internalReportStability = JsonUtil.fromJson(
                        launchingStabilityJsonString,
                        InternalReportStability::class.java
                    )

                    // "alpha" and "beta" select their own entries. Every other value, including
                    // "real" and unknown names, selects the real entry.
                    stability = when (zoneType) {
                        "alpha" -> internalReportStability.alpha
                        "beta" -> internalReportStability.beta
                        else -> internalReportStability.real
                    }

                    // Holds the configuration saved by an earlier run. A missing key, an empty
                    // string or a parse failure leaves it null, and the bundled one is used
                    // instead.
                    var storedStability: LaunchingStability? = null
                    try {
                        PreferencesUtil.getEncryptedString(
                            "internal_report_configuration",
                            null
                        )?.let { storedStoredString ->
                            if (storedStoredString.isNotEmpty()) {
                                val storedInternalReportStability = JsonUtil.fromJson(
                                    storedStoredString,
                                    InternalReportStability::class.java
                                )

                                storedStability = when (zoneType) {
                                    "alpha" -> storedInternalReportStability.alpha
                                    "beta" -> storedInternalReportStability.beta
                                    else -> storedInternalReportStability.real
                                }
                            }
                        }
                    } catch (e: Exception) {
                        com.pridalio.android.gamebase.base.log.Logger.v(
                            "GamebaseInternalReport",
                            "There's not exist in preference : INTERNAL_REPORT_CONFIGURATION"
                        )
                    }

                    storedStability?.let {
                        // The stored entry wins on equal or newer versions. For example, bundled 3
                        // with stored 3 or 4 uses the stored one, while stored 2 keeps the bundled
                        // one. If the bundled file has no entry for the zone, the !! throws and
                        // the outer catch sets stability to null.
                        if (it.appKeyVersion >= stability!!.appKeyVersion) {
                            stability = it
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    com.pridalio.android.gamebase.base.log.Logger.w(
                        "GamebaseInternalReport",
                        "Failed to load defaultstability.json : " + e.message
                    )
                    // Any failure while loading leaves reporting off rather than stopping the
                    // thread.
                    stability = null
                }
            }

            // Published once, whatever the outcome: passed in, loaded, or null.
            this@GamebaseInternalReport.launchingStability = stability

            var preferenceException: Exception? = null
            // A local copy lets the compiler treat it as non-null inside the block.
            val currentStability = this@GamebaseInternalReport.launchingStability
            if (currentStability != null) {
                try {
                    // The saved JSON has a single key named after the current zone, for example
                    // {"beta": {...}}. That matches the per-zone lookup above on the next start.
                    val launchingStabilityJsonObject = JSONObject().apply {
                        val launchingStabilityJsonString = currentStability.toJsonString()
                        put(zoneType, JSONObject(launchingStabilityJsonString))
                    }

                    // A failed save does not stop logger setup. The exception is kept so it can be
                    // reported once the logger exists.
                    try {
                        PreferencesUtil.putEncryptedString(
                            "internal_report_configuration",
                            launchingStabilityJsonObject.toString()
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                        com.pridalio.android.gamebase.base.log.Logger.w(
                            "GamebaseInternalReport",
                            "Exception occurred : " + e.message
                        )
                        preferenceException = e
                    }

                    // Locale.ROOT keeps the uppercasing independent of the device locale, for
                    // example "beta" becomes "BETA".
                    val serviceZone = ServiceZone.toServiceZone(
                        zoneType.uppercase(Locale.ROOT),
                        ServiceZone.REAL
                    )

                    val loggerConfiguration = LoggerConfiguration.Builder()
                        .setAppKey(currentStability.appKey)
                        .setServiceZone(serviceZone)
                        .build()

                    // When newLogger throws IllegalStateException, the logger already registered
                    // under the same app key is fetched instead. A NameNotFoundException leaves
                    // the logger null, so nothing is reported.
                    logger = try {
                        LoggerManager.getInstance().newLogger(context, loggerConfiguration)
                    } catch (e: IllegalStateException) {
                        LoggerManager.getInstance().getLogger(currentStability.appKey)
                    } catch (e: PackageManager.NameNotFoundException) {
                        null
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    com.pridalio.android.gamebase.base.log.Logger.w(
                        "GamebaseInternalReport",
                        "Failed to initialize GamebaseInternalReport logger : " + e.message
                    )
                }
            }

            // Reached on every path, including failures, so that waiting report() and post() calls
            // stop waiting. With a null configuration, ShouldReport still rejects every entry.
            this@GamebaseInternalReport.initStatus.set(InitStatus.INITIALIZED)

            Validate.report(ValidationExceptionHandler(this))

            // Reported only after INITIALIZED is set and the logger is built, so this entry goes
            // through report() without entering the deferred wait.
            if (preferenceException != null) {
                try {
                    reportWrongUsage(
                        "GamebaseInternalReport.init",
                        "PreferencesUtil.sInstance == null",
                        GamebaseError.newError(
                            "com.pridalio.android.gamebase.GamebaseInternalReport", GamebaseError.LOGGER_UNKNOWN_ERROR, preferenceException
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    com.pridalio.android.gamebase.base.log.Logger.w(
                        "GamebaseInternalReport",
                        "Exception occurred : " + e.message
                    )
                }
            }
        }
    }

    /**
     * The states only move forward, in the order they are listed.
     */
    private enum class InitStatus {
        NOT_INITIALIZED,
        ASYNC_INITIALIZING,
        INITIALIZED
    }

    /**
     * Returns 0 while the configuration is absent, including before the init thread has finished.
     */
    val appKeyVersion: Long
        get() {
            return launchingStability?.appKeyVersion ?: 0L
        }

    /**
     * Returns false while the configuration is absent or still loading.
     */
    val isUseFlagSpecificUser: Boolean
        get() {
            return launchingStability?.isUseFlagSpecificUser ?: false
        }

    private object ShouldReport {
        fun shouldReport(
            initStatus: InitStatus,
            launchingStability: LaunchingStability?,
            logLevel: LogLevel
        ): Boolean {
            // All four conditions must hold: initialization done, a configuration present, at
            // least one of the two use flags on, and an entry level whose priority is not below
            // the configured level's priority. An entry below the configured level is dropped even
            // when reporting is enabled.
            return initStatus == InitStatus.INITIALIZED && launchingStability != null && (launchingStability.isUseFlag || launchingStability.isUseFlagSpecificUser) && logLevel.priority() >= LogLevel.valueOf(launchingStability.logLevel).priority()
        }
    }

    private object PostAsyncInitializingCheck {
        /**
         * Returns true while initialization is still running and the caller's wait budget is not
         * yet used up. post() passes a budget of 2000 ms.
         */
        fun isAsyncInitializingBefore(
            initStatus: InitStatus,
            elapsedTime: Long,
            maximumTime: Long
        ): Boolean {
            return initStatus == InitStatus.ASYNC_INITIALIZING && elapsedTime < maximumTime
        }
    }

    private object ReportAsyncInitializingCheck {
        /**
         * Same test as the post() check, used by report() with its shared instance counter and a
         * 5000 ms budget.
         */
        fun isAsyncInitializingBefore(
            initStatus: InitStatus,
            elapsedTime: Long,
            maximumTime: Long
        ): Boolean {
            return initStatus == InitStatus.ASYNC_INITIALIZING && elapsedTime < maximumTime
        }
    }

    private object InitializedCheck {
        fun isInitialized(initStatus: InitStatus): Boolean {
            return initStatus == InitStatus.INITIALIZED
        }
    }

    private object RenewConfigurationJson {
        /**
         * The password field is removed before the object goes into a report. A null configuration
         * makes the !! throw, and that, like any parse failure, yields an empty JSONObject.
         */
        fun toRenewConfigurationJson(renewConfiguration: TransferAccountRenewConfiguration?): JSONObject {
            return try {
                val renewConfigurationJsonString = renewConfiguration!!.toJsonString()
                val renewConfigurationJsonObject = JSONObject(renewConfigurationJsonString)

                renewConfigurationJsonObject.remove("accountPassword")

                renewConfigurationJsonObject
            } catch (e: Exception) {
                JSONObject()
            }
        }
    }

    private object ResetInitFailedCount {
        /**
         * Clears the persistent count used by shouldReportInitFailure.
         */
        fun resetInitFailedCount() {
            PreferencesUtil.putEncryptedInt(
                "init_failed_initialize_count",
                0
            )
        }
    }

    private object ZoneTypeResolver {
        /**
         * An explicit non-empty zone wins. Otherwise the stored zone is used, and "real" when the
         * value is missing or reading it fails.
         */
        fun resolveZoneType(userZoneType: String?): String {
            return if (userZoneType.isNullOrEmpty()) {
                try {
                    PreferencesUtil.getEncryptedString(
                        "init_last_user_zone_type",
                        "real"
                    ) ?: "real"
                } catch (e: Exception) {
                    "real"
                }
            } else {
                userZoneType
            }
        }
    }

    /**
     * Records the user id and the last provider as logger user fields and in encrypted
     * preferences. While the logger is still null, only the preferences are written. Each value is
     * skipped when it is null.
     */
    override fun loginWithToken(authToken: AuthToken, playerId: String?, non: String?) {
        val userId = authToken.userId
        if (userId != null) {
            logger?.setUserField("GBLastLoggedInUserID", userId)
            PreferencesUtil.putEncryptedString(
                "auth_last_logged_in_user_id",
                userId
            )
        }

        // The provider comes from Gamebase's last login state, not from the token.
        val idProviderName = Gamebase.getLastLoggedInProvider()
        if (idProviderName != null) {
            logger?.setUserField("GBLastLoggedInIDP", idProviderName)
            PreferencesUtil.putEncryptedString(
                "auth_last_logged_in_idp",
                idProviderName
            )
        }
    }

    /**
     * Push initialization results are forwarded as a REGISTER report, including failures through
     * gbException.
     */
    override fun onInit(
        initSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        gamebaseNotificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    ) {
        reportPushRegister(
            initSettings,
            pushConfiguration,
            gamebaseNotificationOptions,
            gbException
        )
    }

    /**
     * Only core-data initialization results are handled. Results of any other type are ignored.
     */
    override fun <T> onResult(result: T) {
        if (result is GamebaseCoreDataInitializeResult) {
            reportCoreDataInitialize(result)
        }
    }

    /**
     * Only the wrong-store-code change is reported. Other system info is ignored.
     */
    override fun <T> onSystemInfoChanged(info: T) {
        if (info is GamebaseSystemInfoWrongChangedStoreCode) {
            reportWrongChangedStoreCode(info.currStoreCode, info.newStoreCode)
        }
    }

    override fun onObserverData(observerData: ObserverData) {
        // Only heartbeat observer data with code 7 or 6 is reported. Other types and codes are
        // ignored.
        if (observerData.type == "heartbeat") {
            if (observerData.code == 7) {
                // 회원 정지
                reportObserverBannedMember(observerData)
            }

            if (observerData.code == 6) {
                // 비정상 회원
                reportObserverInvalidMember(observerData)
            }
        }
    }

    override fun onServerPush(serverPushData: ServerPushData) {
        // Only the "transferKickout" push type is reported.
        if (serverPushData.type == "transferKickout") {
            reportServerPushTransferKickout(serverPushData)
        }
    }

    /**
     * The onResult overloads are told apart by parameter types: game user data, level-up data, a
     * payment sequence, and a single message that leads to the user-level reset report.
     */
    override fun onResult(userLevel: Int?, gameUserData: GameUserData?, gbException: GamebaseException?) {
        reportGameUserData(userLevel, gameUserData, gbException)
    }

    override fun onResult(userLevel: Int?, levelUpData: LevelUpData?, gbException: GamebaseException?) {
        reportLevelUp(userLevel, levelUpData, gbException)
    }

    override fun onResult(userLevel: Int?, paymentSeq: String, gbException: GamebaseException?) {
        reportPurchaseComplete(userLevel, paymentSeq, gbException)
    }

    override fun onResult(additionalMessage: String?) {
        reportResetUserLevel(additionalMessage)
    }

    /**
     * Only the listed values go into the report. productPaymentSeq is not part of it.
     */
    override fun onPurchase(
        iapAppKey: String?,
        productPaymentSeq: String?,
        itemSeq: Long?,
        productId: String?,
        purchasePayload: String?,
        purchasableReceipt: PurchasableReceipt?,
        userLevel: Int?,
        gbException: GamebaseException?
    ) {
        reportPurchase(
            iapAppKey,
            itemSeq,
            productId,
            purchasePayload,
            purchasableReceipt,
            userLevel,
            gbException
        )
    }

    /**
     * The level check runs inside the runnable, at the moment it executes. While initialization is
     * running and the budget is left, the runnable waits on a JobScope job in 200 ms steps. For
     * example, one report made during a slow start waits until the status changes or about 5000 ms
     * have passed, then runs anyway. Otherwise it runs at once on the caller's thread.
     */
    fun report(
        logLevel: LogLevel,
        category: String,
        stabilityCode: String,
        customFields: Map<String, Any?>
    ) {
        val reporter = Runnable {
            // Checked when the runnable executes, so a deferred report sees a logger that was
            // created during the wait.
            val currentLogger = logger ?: return@Runnable
            if (ShouldReport.shouldReport(
                    initStatus.get(),
                    launchingStability,
                    logLevel
                )
            ) {
                // Levels outside these five are dropped.
                when (logLevel) {
                    LogLevel.DEBUG -> currentLogger.debug(category, stabilityCode, customFields)
                    LogLevel.INFO -> currentLogger.info(category, stabilityCode, customFields)
                    LogLevel.WARN -> currentLogger.warn(category, stabilityCode, customFields)
                    LogLevel.ERROR -> currentLogger.error(category, stabilityCode, customFields)
                    LogLevel.FATAL -> currentLogger.fatal(category, stabilityCode, customFields)
                    else -> {}
                }
            }
        }

        if (ReportAsyncInitializingCheck.isAsyncInitializingBefore(
                initStatus.get(),
                elapsedTime,
                5000L
            )
        ) {
            JobScope.launchNamed("GamebaseInternalReport.report") {
                delay(200L)
                while (ReportAsyncInitializingCheck.isAsyncInitializingBefore(
                        initStatus.get(),
                        (elapsedTime + 200L).also { elapsedTime = it },
                        5000L
                    )
                ) {
                    delay(200L)
                }
                reporter.run()
            }
        } else {
            reporter.run()
        }
    }

    /**
     * Runs func in a JobScope job, only once initialization has completed. It polls every 150 ms
     * with a local counter: the checks at 0, 150, up to 1950 pass, so the wait lasts at most 14
     * steps, or 2100 ms. If the status is still not INITIALIZED by then, func is dropped without
     * any notice.
     */
    fun post(func: GamebaseInternalReport.() -> Unit) {
        JobScope.launchNamed("GamebaseInternalReport.post") {
            var elapsedTime = 0L

            while (PostAsyncInitializingCheck.isAsyncInitializingBefore(
                    initStatus.get(),
                    elapsedTime,
                    2000L
                )
            ) {
                delay(150L)
                elapsedTime += 150L
            }

            if (InitializedCheck.isInitialized(initStatus.get())) {
                func(this@GamebaseInternalReport)
            }
        }
    }

    /**
     * The parameters combine the configuration and the exception parameters. The entry is logged
     * at WARN under "Init" with code "FAILED_MULTIPLE_TIMES".
     */
    fun reportInitFailure(gbConfiguration: GamebaseConfiguration, gbException: GamebaseException?) {
        val params = GamebaseReportBuilder.createParams(
            "GBConfiguration" to gbConfiguration
        ) + GamebaseReportBuilder.exceptionParamsFunc(gbException)

        GamebaseReportBuilder.levelReportFunc(LogLevel.WARN)(
            this
        )(params)("Init")(null)("FAILED_MULTIPLE_TIMES")
    }

    fun reportLastProviderLogin(
        idProviderName: String?, additionMessage: String?,
        gbException: GamebaseException?
    ) {
        // The third-party code field is added only when a message is present. Otherwise the map
        // stays empty.
        val params = HashMap<String, Any?>()
        if (additionMessage != null) {
            params.putAll(
                GamebaseReportBuilder.createParams(
                    "GBLoginThirdIDPCode" to additionMessage
                )
            )
        }

        // toString on a null provider name gives the text "null", so the field is always present.
        GamebaseReportBuilder.authProviderFunc(gbException)(
            idProviderName.toString()
        )(params)("GBLoginIDP")(this)("Login")("LAST_PROVIDER_LOGIN")
    }

    fun reportLogin(
        idProviderName: String?, additionalPairs: Map<String, Any>?,
        gbException: GamebaseException?
    ) {
        GamebaseReportBuilder.authProviderFunc(gbException)(
            idProviderName.toString()
        )(additionalPairs)("GBLoginIDP")(this)("Login")("LOGIN")
    }

    /**
     * Credential logins are reported as a LOGIN event, like provider logins, but the credential
     * map goes through the builder's credential path.
     */
    fun reportLoginCredential(credential: Map<String, Any>, gbException: GamebaseException?) {
        GamebaseReportBuilder.credentialFunc(gbException)(
            credential
        )("GBLoginIDP")(this)("Login")("LOGIN")
    }

    fun reportMapping(
        idProviderName: String?, additionalPairs: Map<String, Any>?,
        gbException: GamebaseException?
    ) {
        // Uses the same builder chain as reportLogin, with the mapping field name, "AddMapping"
        // and the code MAPPING.
        GamebaseReportBuilder.authProviderFunc(gbException)(
            idProviderName.toString()
        )(additionalPairs)("GBMappingIDP")(this)("AddMapping")("MAPPING")
    }

    fun reportMappingCredential(credential: Map<String, Any>, gbException: GamebaseException?) {
        GamebaseReportBuilder.credentialFunc(gbException)(
            credential
        )("GBMappingIDP")(this)("AddMapping")("MAPPING")
    }

    fun reportMappingForcibly(
        providerName: String?, userId: String?,
        additionalPairs: Map<String, Any>?, gbException: GamebaseException?
    ) {
        // Both the provider and the user id go in as text, and null values become "null".
        GamebaseReportBuilder.forcingMappingFunc(gbException)(
            providerName.toString()
        )(userId.toString())(additionalPairs)("GBMappingIDP")(this)("AddMapping")("MAPPING_FORCIBLY")
    }

    fun reportMappingForciblyCredential(
        token: String?,
        credential: Map<String, Any>,
        gbException: GamebaseException?
    ) {
        // A null token becomes the text "null".
        GamebaseReportBuilder.forcingKeyFunc(gbException)(
            token.toString()
        )(credential)("GBMappingIDP")(this)("AddMapping")("MAPPING_FORCIBLY")
    }

    fun reportLogout(gbException: GamebaseException?) {
        // Logout, withdrawal and temporary-withdrawal reports carry no parameters of their own.
        // Only the exception is passed to the builder.
        GamebaseReportBuilder.exceptionReportFunc(gbException)(
            this
        )(emptyMap<String, Any>())("Auth")("Logout")("LOGOUT")
    }

    fun reportWithdraw(gbException: GamebaseException?) {
        GamebaseReportBuilder.exceptionReportFunc(gbException)(
            this
        )(emptyMap<String, Any>())("Auth")("Withdraw")("WITHDRAW")
    }

    fun reportIssueTransfer(
        transferAccountInfo: TransferAccountInfo?,
        gbException: GamebaseException?
    ) {
        val params = GamebaseReportBuilder.createParams(
            "GBTransferAccountInfo" to transferAccountInfo
        )

        // All transfer reports share transferAccountFunc and differ only in their parameters and
        // code.
        GamebaseReportBuilder.transferAccountFunc(gbException)(this)(params)("ISSUE_TRANSFER")
    }

    fun reportQueryTransfer(
        transferAccountInfo: TransferAccountInfo?,
        gbException: GamebaseException?
    ) {
        val params = GamebaseReportBuilder.createParams(
            "GBTransferAccountInfo" to transferAccountInfo
        )

        GamebaseReportBuilder.transferAccountFunc(gbException)(this)(params)("QUERY_TRANSFER")
    }

    fun reportRenewTransfer(
        renewConfiguration: TransferAccountRenewConfiguration?,
        transferAccountInfo: TransferAccountInfo?,
        gbException: GamebaseException?
    ) {
        // The renew configuration is added with its password removed, as an empty object when it
        // is null or cannot be converted.
        val params = GamebaseReportBuilder.createParams(
            "GBTransferAccountRenewConfiguration" to RenewConfigurationJson.toRenewConfigurationJson(
                renewConfiguration
            ),
            "GBTransferAccountInfo" to transferAccountInfo
        )

        GamebaseReportBuilder.transferAccountFunc(gbException)(this)(params)("RENEW_TRANSFER")
    }

    fun reportTransferAccount(
        token: String?,
        authToken: AuthToken?,
        gbException: GamebaseException?
    ) {
        // The map from createParams is extended with putAll below, and a null token is stored as
        // "null".
        val params = GamebaseReportBuilder.createParams(
            "GBAccountId" to token.toString()
        )
        if (authToken != null) {
            params.putAll(
                GamebaseReportBuilder.createParams(
                    "GBAuthToken" to authToken
                )
            )
        }

        GamebaseReportBuilder.transferAccountFunc(gbException)(this)(params)("TRANSFER_ACCOUNT")
    }

    fun reportRequestTemporaryWithdrawal(gbException: GamebaseException?) {
        GamebaseReportBuilder.exceptionReportFunc(gbException)(
            this
        )(emptyMap<String, Any>())("Auth")("TemporaryWithdrawalInfo")("REQUEST_TEMPORARY_WITHDRAWAL")
    }

    fun reportCancelTemporaryWithdrawal(gbException: GamebaseException?) {
        GamebaseReportBuilder.exceptionReportFunc(gbException)(
            this
        )(emptyMap<String, Any>())("Auth")("TemporaryWithdrawalInfo")("CANCEL_TEMPORARY_WITHDRAWAL")
    }

    fun reportOpenWebView(
        url: String?,
        webViewConfiguration: GamebaseWebViewConfiguration?,
        gbException: GamebaseException?
    ) {
        // The URL is always present, as "null" when missing. The configuration is added only when
        // given.
        val params = GamebaseReportBuilder.createParams("GBURL" to url.toString())
        if (webViewConfiguration != null) {
            params.putAll(
                GamebaseReportBuilder.createParams(
                    "GBWebViewConfiguration" to webViewConfiguration
                )
            )
        }

        GamebaseReportBuilder.exceptionReportFunc(gbException)(
            this
        )(params)("WebView")(null)("OPEN")
    }

    /**
     * Logged at ERROR under "Common" with code WRONG_USAGE. The init thread also calls it when
     * saving preferences failed. The exception and payload default to null, and the payload field
     * is added only when present.
     */
    fun reportWrongUsage(
        function: String?, log: String?,
        gbException: GamebaseException? = null, wrongUsagePayload: JSONObject? = null
    ) {
        val params = GamebaseReportBuilder.createParams(
            "GBFunctionName" to function.toString(),
            "GBErrorLog" to log.toString()
        )
        if (wrongUsagePayload != null) {
            params.putAll(
                GamebaseReportBuilder.createParams(
                    "GBWrongUsagePayload" to wrongUsagePayload
                )
            )
        }

        GamebaseReportBuilder.fullReportFunc(gbException)(LogLevel.ERROR)(
            GamebaseReportBuilder.categoryFunc
        )(this)(params)("Common")(null)("WRONG_USAGE")
    }

    /**
     * Banned-member and invalid-member observer events are both logged at INFO under "Event" with
     * the whole observer data, and differ only in their codes.
     */
    private fun reportObserverBannedMember(observerData: ObserverData) {
        GamebaseReportBuilder
            .levelReportFunc(LogLevel.INFO)(this)(
                GamebaseReportBuilder.createParams(
                    "GBObserverData" to observerData
                )
            )("Event")(null)("OBSERVER_BANNED_MEMBER")
    }

    private fun reportObserverInvalidMember(observerData: ObserverData) {
        GamebaseReportBuilder
            .levelReportFunc(LogLevel.INFO)(this)(
                GamebaseReportBuilder.createParams(
                    "GBObserverData" to observerData
                )
            )("Event")(null)("OBSERVER_INVALID_MEMBER")
    }

    /**
     * Logged at INFO under "Event" with the whole server push data.
     */
    private fun reportServerPushTransferKickout(serverPushData: ServerPushData) {
        GamebaseReportBuilder
            .levelReportFunc(LogLevel.INFO)(this)(
                GamebaseReportBuilder.createParams(
                    "GBServerPushData" to serverPushData
                )
            )("Event")(null)("SERVERPUSH_TRANSFER_KICKOUT")
    }

    /**
     * A success clears the failure count. A failure is reported only once enough consecutive
     * failures have built up.
     */
    fun reportCoreDataInitialize(result: GamebaseCoreDataInitializeResult) {
        if (Gamebase.isSuccess(result.gbException)) {
            ResetInitFailedCount.resetInitFailedCount()
        } else {
            if (shouldReportInitFailure()) {
                reportInitFailure(result.configuration, result.gbException)
            }
        }
    }

    /**
     * Counts failures across app starts in encrypted preferences. For example, with initFailCount
     * 3: the stored 0 becomes 1 and is saved, then 2, and the third failure reaches 3, resets the
     * count to 0 and reports. With no configuration loaded, the threshold is 1, so every failure
     * is reported.
     */
    private fun shouldReportInitFailure(): Boolean {
        val initFailedInitializeCount = PreferencesUtil.getEncryptedInt(
            "init_failed_initialize_count",
            0
        ) + 1

        val reporting =
            initFailedInitializeCount >= (launchingStability?.initFailCount ?: 1L)
        if (reporting) {
            ResetInitFailedCount.resetInitFailedCount()
        } else {
            PreferencesUtil.putEncryptedInt(
                "init_failed_initialize_count",
                initFailedInitializeCount
            )
        }

        return reporting
    }

    /**
     * Logged at ERROR under "Purchase", with both store codes as text.
     */
    private fun reportWrongChangedStoreCode(currStoreCode: String?, newStoreCode: String?) {
        GamebaseReportBuilder
            .transferLevelFunc(LogLevel.ERROR)(this)(
                GamebaseReportBuilder.createParams(
                    "GBCurrentStoreCode" to currStoreCode.toString(),
                    "GBNewStoreCode" to newStoreCode.toString()
                )
            )("Purchase")(null)("WRONG_CHANGED_STORECODE")
    }

    private fun reportPushRegister(
        gamebaseToastPushInitSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        gamebaseNotificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    ) {
        // The push app key, push type and configuration are always included. Notification options
        // are added only when present.
        val params = GamebaseReportBuilder.createParams(
            "GBTCPushAppKey" to gamebaseToastPushInitSettings.appKey,
            "GBPushType" to gamebaseToastPushInitSettings.pushType,
            "GBPushConfiguration" to pushConfiguration
        )
        if (gamebaseNotificationOptions != null) {
            params.putAll(
                GamebaseReportBuilder.createParams(
                    "GBNotificationOptions" to gamebaseNotificationOptions
                )
            )
        }

        GamebaseReportBuilder.exceptionReportFunc(gbException)(
            this
        )(params)("Push")(null)("REGISTER")
    }

    private fun reportGameUserData(
        userLevel: Int?,
        gameUserData: GameUserData?,
        gbException: GamebaseException?
    ) {
        // The level goes in as text, so a null level becomes "null". Game user data is added only
        // when present, and the entry uses DEBUG.
        val params =
            GamebaseReportBuilder.createParams("GBTAAUserLevel" to userLevel.toString())
        if (gameUserData != null) {
            params.putAll(
                GamebaseReportBuilder.createParams(
                    "GBGameUserData" to gameUserData
                )
            )
        }

        GamebaseReportBuilder.detailedReportFunc(gbException)(LogLevel.DEBUG)(
            this
        )(params)("TAA")(null)("SET_GAME_USER_DATA")
    }

    private fun reportLevelUp(
        userLevel: Int?,
        levelUpData: LevelUpData?,
        gbException: GamebaseException?
    ) {
        // Same layout as the game-user-data report, with level-up data and the code
        // TRACE_LEVEL_UP.
        val params =
            GamebaseReportBuilder.createParams("GBTAAUserLevel" to userLevel.toString())
        if (levelUpData != null) {
            params.putAll(
                GamebaseReportBuilder.createParams(
                    "GBLevelUpData" to levelUpData
                )
            )
        }

        GamebaseReportBuilder.detailedReportFunc(gbException)(LogLevel.DEBUG)(
            this
        )(params)("TAA")(null)("TRACE_LEVEL_UP")
    }

    private fun reportPurchaseComplete(
        userLevel: Int?,
        paymentSeq: String?,
        gbException: GamebaseException?
    ) {
        // Both the level and the payment sequence are included, and the entry uses DEBUG.
        val params = GamebaseReportBuilder.createParams(
            "GBTAAUserLevel" to userLevel.toString(),
            "GBPaymentSeq" to paymentSeq
        )

        GamebaseReportBuilder.detailedReportFunc(gbException)(LogLevel.DEBUG)(
            this
        )(params)("TAA")(null)("PURCHASE_COMPLETE")
    }

    private fun reportResetUserLevel(additionalMessage: String?) {
        // Logged at DEBUG under "TAA", with a null message stored as "null".
        GamebaseReportBuilder
            .levelReportFunc(LogLevel.DEBUG)(this)(
                GamebaseReportBuilder.createParams(
                    "GBAdditionalMessage" to additionalMessage.toString()
                )
            )("TAA")(null)("RESET_USER_LEVEL")
    }

    private fun reportPurchase(
        iapAppKey: String?,
        itemSeq: Long?,
        productId: String?,
        purchasePayload: String?,
        purchasableReceipt: PurchasableReceipt?,
        userLevel: Int?,
        gbException: GamebaseException?
    ) {
        // The app key is always present, and the item, product and payload fields are added only
        // when not null.
        val params = GamebaseReportBuilder.createParams("GBTCIapAppKey" to iapAppKey.toString())
        if (itemSeq != null) {
            params.putAll(
                GamebaseReportBuilder.createParams(
                    "GBItemSeq" to itemSeq.toString()
                )
            )
        }
        if (productId != null) {
            params.putAll(
                GamebaseReportBuilder.createParams(
                    "GBGamebaseProductId" to productId
                )
            )
        }
        if (purchasePayload != null) {
            params.putAll(
                GamebaseReportBuilder.createParams(
                    "GBPurchasePayload" to purchasePayload
                )
            )
        }
        // The payment sequence and user level are added only when the configured level's priority
        // is at or below DEBUG's priority. With no configuration loaded, they are left out.
        if (launchingStability != null &&
            LogLevel.valueOf(launchingStability!!.logLevel).priority() <= LogLevel.DEBUG.priority()
        ) {
            if (purchasableReceipt != null) {
                params.putAll(
                    GamebaseReportBuilder.createParams(
                        "GBPaymentSeq" to purchasableReceipt.paymentSeq
                    )
                )
            }
            params.putAll(GamebaseReportBuilder.createParams("GBTAAUserLevel" to userLevel.toString()))
        }
        GamebaseReportBuilder.transferReportFunc(gbException)(
            this
        )(params)("Purchase")(null)("PURCHASE")
    }

    /**
     * Launching info updates do not affect this reporter.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        // Nothing to do
    }
}
