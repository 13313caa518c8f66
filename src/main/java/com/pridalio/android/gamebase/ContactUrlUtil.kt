/*
 * Provides the helpers that ContactManager uses to turn a CS type string into access rules, query
 * parameters and a final URL. The type string is parsed into ContactUrlType: null or empty becomes
 * NONE, and any unknown name becomes NOT_DEFINED. That parsed type decides whether a ticket is
 * needed and whether device and app parameters are added. joinQuery and appendQuery then assemble
 * encoded key/value pairs onto the base URL.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.JsonUtil
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.contact.ContactUrlType
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLEncoder

const val UTF_8_NAME: String = "utf-8"

fun initialize() {
    // No operation. Just initialization the class.
}

fun validateCsAccess(
    csType: String?,
    userId: String?,
    accessToken: String?
): Pair<Boolean, GamebaseException?> {
    return checkCsAccess(csType, userId, accessToken)
}

@Throws(UnsupportedEncodingException::class)
fun urlEncode(value: String): String {
    // Form-encodes with UTF-8, so spaces become "+" and reserved characters become percent
    // escapes.
    return URLEncoder.encode(value, UTF_8_NAME)
}

private fun parseContactUrlType(csType: String?): ContactUrlType {
    if (csType.isNullOrEmpty()) {
        return ContactUrlType.NONE
    }
    try {
        // valueOf is case-sensitive, so "gamebase" or "Toast" map to NOT_DEFINED.
        return ContactUrlType.valueOf(csType)
    } catch (e: IllegalArgumentException) {
        return ContactUrlType.NOT_DEFINED
    }
}

private fun checkCsAccess(
    csType: String?,
    userId: String?,
    accessToken: String?
): Pair<Boolean, GamebaseException?> {
    // Counts as logged in only when both the user ID and the access token are non-empty.
    val hasUser = !userId.isNullOrEmpty() && !accessToken.isNullOrEmpty()

    // Returns (needTicket, error): CUSTOM needs no ticket, GAMEBASE asks for one only when logged
    // in, and TOAST demands login and fails with NOT_LOGGED_IN otherwise.
    return when (parseContactUrlType(csType)) {
        ContactUrlType.CUSTOM -> false to null
        ContactUrlType.GAMEBASE -> hasUser to null
        ContactUrlType.TOAST -> {
            if (hasUser) true to null
            else {
                val msg = "csType is 'TOAST', but not logged in."
                Logger.w("GamebaseContact", msg)
                false to GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseContact", GamebaseError.NOT_LOGGED_IN, msg)
            }
        }
        else -> {
            // 없는 CS 타입에 대해 아무 것도 전달하지 않기로 결정함.
            val msg = "Invalid csType : \"$csType\""
            Logger.w("GamebaseContact", msg) // report 도 남기기
            GamebaseReportBuilder.reportInternal("GamebaseContact.requestContactURL", msg)
            // NONE and NOT_DEFINED both land here: the case is logged and reported, but no error
            // is returned, so the caller still builds the URL without a ticket.
            false to null
        }
    }
}

@Throws(UnsupportedEncodingException::class)
fun buildQueryParams(
    csType: String?,
    gamebaseSystemInfo: GamebaseSystemInfo,
    configuration: ContactConfiguration? = null
): HashMap<String, String> {
    val queries: HashMap<String, String> = HashMap<String, String>()

    // Only GAMEBASE adds parameters; every other type returns an empty map, which joinQuery turns
    // into "".
    when (parseContactUrlType(csType)) {
        ContactUrlType.GAMEBASE -> {
            // Gamebase 에서만 개인화된 파라미터 전달
            gamebaseSystemInfo.storeCode?.let { queries["storeCode"] = urlEncode(it) }
            queries["clientVersion"] = urlEncode(gamebaseSystemInfo.appVersion.toString())
            queries["sdkVersion"] = urlEncode(gamebaseSystemInfo.sdkVersion)
            queries["deviceModel"] = urlEncode(gamebaseSystemInfo.deviceModel)
            queries["osVersion"] = urlEncode(gamebaseSystemInfo.osVersion)
            queries["deviceCountryCode"] = urlEncode(gamebaseSystemInfo.countryCodeOfDevice)
            queries["usimCountryCode"] = urlEncode(gamebaseSystemInfo.countryCodeOfUSIM)
            queries["osCode"] = urlEncode(GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)

            // Handles a null configuration and empty extraData alike, so the double-bang below
            // runs only when configuration is non-null.
            if (!configuration?.extraData.isNullOrEmpty()) {
                queries["extraData"] = urlEncode(JsonUtil.toJson(configuration!!.extraData))
            }
        }

        ContactUrlType.NONE, ContactUrlType.CUSTOM, ContactUrlType.TOAST, ContactUrlType.NOT_DEFINED -> { /* noop */ }
    }

    return queries
}

fun joinQuery(queries: Map<String, String>?): String {
    return if (queries.isNullOrEmpty()) ""
    else queries.entries.joinToString(separator = "") { (key, value) -> "&$key=$value" }
}

fun appendQuery(url: String, query: String?): String {
    // 앞에 붙은 "&" 제거
    val queryString = when {
        query.isNullOrEmpty() -> ""
        query.startsWith("&") -> query.substring(1)
        else -> query
    }

    val hasQuery = try {
        // URI(...).query is null when the URL has no "?" part, so "cs" gives false and "cs?x=1"
        // gives true.
        !URI(url).query.isNullOrEmpty()
    } catch (e: Exception) {
        url.contains("?") // 혹시 client 의 URI 파서가 파싱 실패하는 케이스가 있어도 로직이 동일할 수 있게
    }

    // For example "cs?x=1" with "&a=2" gives "cs?x=1&a=2", "cs" with "a=2" gives "cs?a=2", and an
    // empty query leaves the URL unchanged.
    return if (queryString.isEmpty()) url
    else if (hasQuery) "$url&$queryString"
    else "$url?$queryString"
}
