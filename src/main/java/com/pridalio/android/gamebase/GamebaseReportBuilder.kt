/*
 * Builds diagnostic reports and hands them to a GamebaseInternalReport. Most entry points are
 * curried function values, and each one fixes some arguments before passing the rest along. The
 * auth helpers flow forcingMappingFunc → authProviderFunc → credentialFunc → exceptionReportFunc,
 * and they end in fullReportFunc, which merges cached device info, stability info read at report
 * time, caller fields, the sub-category, exception details and the report version into one map.
 * Device info is computed once, on first use, and copies appInfo at that moment, so initAppInfo
 * has to run before the first report. reportInternal is separate: it calls reportWrongUsage
 * directly.
 */
package com.pridalio.android.gamebase

import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.PreferencesUtil
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.logger.LogLevel
import org.json.JSONObject

internal object GamebaseReportBuilder {
    /**
     * Filled by loadAppInfo. Its entries are copied into the device info only when that info is
     * first built, so later changes never reach reports.
     */
    val appInfo = HashMap<String, String>()
    /**
     * Computed on first access by buildDeviceInfo and reused for every later report.
     */
    private val systemInfoLazy: HashMap<String, String> by lazy { buildDeviceInfo() }

    private val systemInfoMap: HashMap<String, String>
        get() = systemInfoLazy

    /**
     * Returns an empty map on success. Otherwise it returns the code, the domain and the
     * exception, which createParams stores under "txtGBException". It relies on isSuccess being
     * false only for a non-null exception, because of the !!.
     */
    internal val exceptionParamsFunc: (GamebaseException?) -> Map<String, Any?> = { gamebaseException ->
        if (Gamebase.isSuccess(gamebaseException)) {
            hashMapOf<String, Any?>()
        } else {
            // createParams returns a mutable HashMap, so the += calls below put entries into this
            // map.
            val errorParams = createParams(
                "GBErrorCode" to gamebaseException!!.code,
                "GBErrorDomain" to gamebaseException.domain,
                "GBException" to gamebaseException
            )

            val cause = gamebaseException.cause
            if (cause != null) {
                // A cause with no message gives the text "null". A cause that is not a
                // GamebaseException gets detail code "-1".
                errorParams += createParams("GBDetailErrorMessage" to cause.message.toString())
                errorParams += when (cause) {
                    is GamebaseException -> createParams("GBDetailErrorCode" to cause.code.toString())
                    else -> createParams("GBDetailErrorCode" to (-1).toString())
                }
            }

            if (GamebaseError.isCanceled(gamebaseException)) {
                errorParams += createParams("GBIsUserCanceled" to "Y")
            }

            if (GamebaseError.isExternalLibraryError(gamebaseException)) {
                errorParams += createParams("GBIsExternalLibraryError" to "Y")
            }

            errorParams
        }
    }

    /**
     * Success is checked before cancellation, so SUCCESS, CANCELED and FAILED never overlap.
     */
    private val statusFunc: (GamebaseException?) -> String = { gamebaseException ->
        if (Gamebase.isSuccess(gamebaseException)) {
            "SUCCESS"
        } else if (GamebaseError.isCanceled(gamebaseException)) {
            "CANCELED"
        } else {
            "FAILED"
        }
    }

    /**
     * Takes the body first and the category second, then uppercases the result. For example,
     * categoryFunc("init")("Auth") gives "GB_AUTH_INIT".
     */
    internal val categoryFunc: (String) -> (String) -> String = { stabilityBody ->
        { category -> "GB_${category}_$stabilityBody".uppercase() }
    }

    /**
     * Appends the status to the body before building the code. For a failed exception with body
     * "Login" and category "Auth", the result is "GB_AUTH_LOGIN_FAILED".
     */
    private val categoryWithCodeFunc: (GamebaseException?) -> ((String) -> (String) -> String) = { gbException ->
        { stabilityBody ->
            val categorySuffix = "${stabilityBody}_${statusFunc(gbException)}"
            categoryFunc(categorySuffix)
        }
    }

    /**
     * Ignores the category and always uses the IAP prefix, so ("purchase") with any category gives
     * "GB_IAP_PURCHASE".
     */
    private val stabilityBodyFunc: (String) -> (String) -> String = { stabilityBody ->
        { _ -> "GB_IAP_$stabilityBody".uppercase() }
    }

    /**
     * IAP variant with a status suffix. Body "Purchase" on success gives
     * "GB_IAP_PURCHASE_SUCCESS".
     */
    private val stabilityCodeFunc: (GamebaseException?) -> ((String) -> (String) -> String) = { gbException ->
        { stabilityBody ->
            val stabilityCodeSuffix = "${stabilityBody}_${statusFunc(gbException)}"
            stabilityBodyFunc(stabilityCodeSuffix)
        }
    }

    /**
     * A user cancellation is logged at INFO, the same as success. Only real failures reach ERROR.
     */
    private val logLevelFunc: (GamebaseException?) -> LogLevel = { gamebaseException ->
        if (Gamebase.isSuccess(gamebaseException)) {
            LogLevel.INFO
        } else if (GamebaseError.isCanceled(gamebaseException)) {
            LogLevel.INFO
        } else {
            LogLevel.ERROR
        }
    }

    /**
     * Puts the provider under "provider_name" and copies the params as strings, so a null value
     * becomes "null". That map then becomes the credential for credentialFunc. The caller still
     * supplies the provider key, the report, the sub-category and the stability body.
     */
    internal val authProviderFunc: (GamebaseException?) -> ((String) -> ((Map<String, Any?>?) -> ((String) -> ((GamebaseInternalReport) -> ((String?) -> ((String) -> Unit)))))) = { gbException ->
        { authProvider ->
            { params ->
                val authProviderParams = createParams("provider_name" to authProvider)
                params?.entries?.forEach { (key, value) -> authProviderParams[key] = value.toString() }
                credentialFunc(gbException)(authProviderParams)
            }
        }
    }

    /**
     * The providerKey argument names the field that receives the credential's provider_name. The
     * category is fixed to "Auth".
     */
    internal val credentialFunc: (GamebaseException?) -> ((Map<String, Any?>?) -> ((String) -> ((GamebaseInternalReport) -> ((String?) -> ((String) -> Unit))))) = { gbException ->
        { credential ->
            { providerKey ->
                { internalReport ->
                    val providerName = if (credential == null) "" else credential["provider_name"].toString()
                    val credentialParams = createParams(providerKey to providerName)
                    if (credential != null) {
                        // Map values take the Map branch of createStringParams, so the credential
                        // is sent as JSON under "txtGBCredential".
                        credentialParams += createParams("GBCredential" to credential)
                    }

                    // This is non-null whenever the credential is non-null: a missing key gives
                    // the text "null", so GBLoginThirdIDPCode is always added for a non-null
                    // credential.
                    val thirdIdpCode = credential?.let { it["thirdIdPCode"].toString() }

                    if (thirdIdpCode != null) {
                        credentialParams += createParams("GBLoginThirdIDPCode" to thirdIdpCode)
                    }

                    exceptionReportFunc(gbException)(internalReport)(credentialParams)("Auth")
                }
            }
        }
    }

    /**
     * A null mapping key is sent as the text "null". The params are stringified and merged before
     * control passes to authProviderFunc.
     */
    internal val forcingMappingFunc: (GamebaseException?) -> ((String?) -> ((String) -> ((Map<String, Any?>?) -> ((String) -> ((GamebaseInternalReport) -> ((String?) -> ((String) -> Unit))))))) = { gbException ->
        { forcingMappingKey ->
            { authProvider ->
                { params ->
                    val forcingMappingKeyParams = createParams("GBForcingMappingKey" to forcingMappingKey.toString())
                    params?.entries?.forEach { (paramKey, value) -> forcingMappingKeyParams[paramKey] = value.toString() }
                    authProviderFunc(gbException)(authProvider)(forcingMappingKeyParams)
                }
            }
        }
    }

    /**
     * Like forcingMappingFunc, but it skips authProviderFunc. The provider name is therefore read
     * from params' provider_name, and it is the text "null" if params lacks that key.
     */
    internal val forcingKeyFunc: (GamebaseException?) -> ((String?) -> ((Map<String, Any?>?) -> ((String) -> ((GamebaseInternalReport) -> ((String?) -> ((String) -> Unit)))))) = { gbException ->
        { forcingMappingKey ->
            { params ->
                val forcingMappingKeyParams = createParams("GBForcingMappingKey" to forcingMappingKey.toString())
                params?.entries?.forEach { (paramKey, value) -> forcingMappingKeyParams[paramKey] = value.toString() }
                credentialFunc(gbException)(forcingMappingKeyParams)
            }
        }
    }

    /**
     * Fixes the category to "Auth" and the sub-category to "TransferAccount", so the caller
     * supplies only the stability body.
     */
    internal val transferAccountFunc: (GamebaseException?) -> ((GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> Unit))) = { gbException ->
        { internalReport ->
            { userFields ->
                exceptionReportFunc(gbException)(internalReport)(userFields)("Auth")("TransferAccount")
            }
        }
    }

    /**
     * No exception is passed, so no error fields are sent. The code is the IAP form without a
     * status suffix, and the caller picks the level.
     */
    internal val transferLevelFunc: (LogLevel) -> ((GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String?) -> ((String) -> Unit))))) = { logLevel ->
        fullReportFunc(null)(logLevel)(stabilityBodyFunc)
    }

    /**
     * The level and the status suffix both come from the exception, for example
     * "GB_IAP_<BODY>_FAILED" at ERROR.
     */
    internal val transferReportFunc: (GamebaseException?) -> ((GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String?) -> ((String) -> Unit))))) = { gamebaseException ->
        fullReportFunc(gamebaseException)(logLevelFunc(gamebaseException))(stabilityCodeFunc(gamebaseException))
    }

    // Curried: exception -> log level -> stability code builder -> report -> user fields -> category -> sub category -> stability body.
    internal val fullReportFunc: (GamebaseException?) -> ((LogLevel) -> (((String) -> ((String) -> String)) -> ((GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String?) -> ((String) -> Unit))))))) = { gbException ->
        { logLevel ->
            { getStabilityCodeFunc ->
                { internalReport ->
                    { userFields ->
                        { category ->
                            { subCategory1 ->
                                { stabilityCodeBody ->
                                    val finalizedStabilityCode = getStabilityCodeFunc(stabilityCodeBody)(category)
                                    // GBSubCategory1 is sent only when a sub-category is given. A
                                    // null one adds nothing.
                                    val featureParams = if (subCategory1 != null) {
                                        createParams("GBSubCategory1" to subCategory1)
                                    } else {
                                        hashMapOf()
                                    }

                                    val internalReportParams = createParams("GBInternalReportVersion" to internalReport.appKeyVersion)
                                    // Map + keeps the right-hand value on duplicate keys. Caller
                                    // fields therefore override device and stability info, and
                                    // exception and version fields override the caller.
                                    val resultParams = systemInfoMap + getStabilityInfo(finalizedStabilityCode) + userFields + featureParams + exceptionParamsFunc(gbException) + internalReportParams
                                    internalReport.report(logLevel, category, finalizedStabilityCode, resultParams)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Status-free codes with a chosen level, for example "GB_AUTH_INIT". The exception fields are
     * empty because the exception is null.
     */
    internal val levelReportFunc: (LogLevel) -> ((GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String?) -> ((String) -> Unit))))) = { logLevel ->
        fullReportFunc(null)(logLevel)(categoryFunc)
    }

    /**
     * The level comes from logLevelFunc and the code carries the status, so a canceled login is
     * sent at INFO with a code ending in "_CANCELED".
     */
    internal val exceptionReportFunc: (GamebaseException?) -> ((GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String?) -> ((String) -> Unit))))) = { gamebaseException ->
        fullReportFunc(gamebaseException)(logLevelFunc(gamebaseException))(categoryWithCodeFunc(gamebaseException))
    }

    /**
     * Same code as exceptionReportFunc, but the caller sets the level instead of having it derived
     * from the exception.
     */
    internal val detailedReportFunc: (GamebaseException?) -> ((LogLevel) -> ((GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String?) -> ((String) -> Unit)))))) = { gbException ->
        { logLevel ->
            fullReportFunc(gbException)(logLevel)(categoryWithCodeFunc(gbException))
        }
    }

    /**
     * Takes the same four remaining arguments as a real report and does nothing, so gated callers
     * keep the same call chain.
     */
    private val noopReport: (Map<String, Any?>) -> (String) -> (String?) -> (String) -> Unit = { _ -> { _ -> { _ -> { _ -> } } } }

    /**
     * The isUseFlagSpecificUser check runs when the report object is applied, before fields,
     * category or body are known.
     */
    private val logLevelReportFunc: (LogLevel) -> ((GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String?) -> ((String) -> Unit))))) = { logLevel ->
        { internalReport ->
            if (internalReport.isUseFlagSpecificUser) {
                levelReportFunc(logLevel)(internalReport)
            } else {
                noopReport
            }
        }
    }

    /**
     * Exception-driven counterpart of logLevelReportFunc, with the same check on
     * isUseFlagSpecificUser.
     */
    private val conditionalReportFunc: (GamebaseException?) -> ((GamebaseInternalReport) -> ((Map<String, Any?>) -> ((String) -> ((String?) -> ((String) -> Unit))))) = { gbException ->
        { internalReport ->
            if (internalReport.isUseFlagSpecificUser) {
                exceptionReportFunc(gbException)(internalReport)
            } else {
                noopReport
            }
        }
    }

    /**
     * Must run before anything first reads systemInfoMap, or the app entries are missing from
     * every report.
     */
    fun initAppInfo(context: Context) {
        loadAppInfo(context)
    }

    private fun loadAppInfo(context: Context) {
        // If packageName is null, GBGameID is left out.
        context.applicationInfo.packageName?.let { appInfo["GBGameID"] = it }

        try {
            // Any failure to resolve the label, such as an unknown resource id, is swallowed and
            // GBGameName stays absent.
            appInfo["GBGameName"] = context.resources.getString(context.applicationInfo.labelRes)
        } catch (e: Exception) {
        }
    }

    /**
     * Device fields plus a copy of appInfo. This runs only once, through the lazy property.
     */
    private fun buildDeviceInfo(): HashMap<String, String> {
        val gbPlatform = GamebaseSystemInfo.getInstance().osCode.uppercase()
        val systemInfo = createParams(
            "GBPlatform" to gbPlatform,
            "GBDeviceModel" to GamebaseSystemInfo.getInstance().deviceModel.toString(),
            "GBNativeSDKVersion" to GamebaseSystemInfo.getInstance().sdkVersion,
            "GBCountryCodeUSIM" to GamebaseSystemInfo.getInstance().countryCodeOfUSIM
        )

        appInfo.forEach { (key, value) ->
            systemInfo[key] = value
        }

        return systemInfo
    }

    /**
     * Public wrapper used by both the report builders and outside callers.
     */
    fun createParams(vararg pair: Pair<String, Any?>): HashMap<String, String> {
        return createStringParams(*pair)
    }

    /**
     * Pairs with null values are dropped. ValueObject, JSONObject, GamebaseException and Map
     * values get a "txt" key prefix, and maps are serialized to JSON. Every other value is
     * stringified under its own key. With duplicate keys, the later pair wins.
     */
    private fun createStringParams(vararg pair: Pair<String, Any?>): HashMap<String, String> {
        val map = HashMap<String, String>().apply {
            putAll(pair
                .filter { it.second != null }
                .map {
                    when (val value = it.second!!) {
                        is ValueObject, is JSONObject, is GamebaseException ->
                            "txt${it.first}" to value.toString()
                        is Map<*, *> ->
                            "txt${it.first}" to JsonUtil.toJSONString(value)
                        else ->
                            it.first to value.toString()
                    }
                })
        }

        return map
    }

    private fun getStabilityInfo(stabilityCode: String): Map<String, Any?> {
        return buildStabilityInfo(stabilityCode)
    }

    /**
     * Runs on every report, so login and zone changes show up without rebuilding the cached device
     * info.
     */
    private fun buildStabilityInfo(stabilityCode: String): Map<String, Any?> {
        var lastLoggedInUserID: String? = null
        var lastLoggedInIDP: String? = null

        try {
            // A read failure leaves the value null, which is later sent as the text "null".
            lastLoggedInUserID = PreferencesUtil.getEncryptedString("auth_last_logged_in_user_id", null)
        } catch (e: Exception) {
        }

        try {
            lastLoggedInIDP = PreferencesUtil.getEncryptedString("auth_last_logged_in_idp", null)
        } catch (e: Exception) {
        }

        // Once initialized, the live zone is used. Before that, the last saved zone is used,
        // falling back to "real", which is sent as "REAL".
        val launchingZone = if (GamebaseCore.getInstance().isInitialized) {
            GamebaseSystemInfo.getInstance().zoneType
        } else {
            try {
                PreferencesUtil.getEncryptedString("init_last_user_zone_type", "real")
                    ?: "real"
            } catch (e: Exception) {
                "real"
            }
        }

        // A null network name is sent as an empty string, not "null".
        return createStringParams(
            "GBStabilityCode" to stabilityCode,
            "GBProjectAppID" to GamebaseSystemInfo.getInstance().appId.toString(),
            "GBAppClientVersion" to GamebaseSystemInfo.getInstance().appVersion.toString(),
            "GBServerAPIVersion" to GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
            "GBLaunchingZone" to launchingZone.uppercase(),
            "GBGameEngine" to GamebaseSystemInfo.getInstance().gameEngine.toString(),
            "GBGuestUUID" to GamebaseSystemInfo.getInstance().deviceKey,
            "GBDeviceLanguageCode" to GamebaseSystemInfo.getInstance().deviceLanguageCode.toString(),
            "GBDisplayLanguageCode" to GamebaseSystemInfo.getInstance().displayLanguageCode,
            "GBCountryCodeDevice" to GamebaseSystemInfo.getInstance().countryCodeOfDevice,
            "GBStoreCode" to GamebaseSystemInfo.getInstance().storeCode.toString(),
            "GBNetworkType" to GamebaseSystemInfo.getInstance().networkName.orEmpty().uppercase(),
            "GBCarrier" to GamebaseSystemInfo.getInstance().carrierName.toString(),

            "GBLastLoggedInUserID" to lastLoggedInUserID.toString(),
            "GBLastLoggedInIDP" to lastLoggedInIDP.toString()
        )
    }

    /**
     * Does nothing when no internal report exists. This path skips fullReportFunc and its merged
     * fields.
     */
    @JvmStatic
    fun reportInternal(category: String, subCategory: String?, exception: GamebaseException? = null, data: JSONObject? = null) {
        val report = GamebaseCore.getInstance().internalReport
        report?.reportWrongUsage(category, subCategory, exception, data)
    }
}
