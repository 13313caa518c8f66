/*
 * Builds the WebSocket request that asks the server for image notices under the "launching"
 * transaction. The header takes the server API version and app id from the shared
 * GamebaseSystemInfo singleton. The init block then adds OS, client version, store, language and
 * country values as named parameters.
 */
package com.pridalio.android.gamebase.imagenotice.request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket.WebSocketRequest

internal class ImageNoticeRequest : WebSocketRequest(
    TRANSACTION_ID,
    API_ID,
    GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
    GamebaseSystemInfo.getInstance().appId.toString(),
    null,
    5
) {

    /**
     * Each value is read from GamebaseSystemInfo once, when the request is constructed, so it
     * reflects the system info at that moment.
     */
    init {
        addParameter(P_OS_CODE, GamebaseSystemInfo.getInstance().osCodeForGamebaseServer)
        addParameter(P_CLIENT_VERSION, GamebaseSystemInfo.getInstance().appVersion.toString())
        // The `!!` throws a NullPointerException if no store code is set yet, so construction
        // fails before any request exists; deviceLanguageCode below behaves the same way.
        addParameter(P_STORE_CODE, GamebaseSystemInfo.getInstance().storeCode!!)
        addParameter(
            P_DISPLAY_LANGUAGE_CODE,
            GamebaseSystemInfo.getInstance().displayLanguageCode
        )
        addParameter(P_DEVICE_LANGUAGE_CODE, GamebaseSystemInfo.getInstance().deviceLanguageCode!!)
        addParameter(P_DEVICE_COUNTRY_CODE, GamebaseSystemInfo.getInstance().countryCodeOfDevice)
        addParameter(P_USIM_COUNTRY_CODE, GamebaseSystemInfo.getInstance().countryCodeOfUSIM)
    }

    companion object {
        private const val TRANSACTION_ID = "launching"
        private const val API_ID = "getImageNotices"
        private const val P_OS_CODE = "osCode"
        private const val P_CLIENT_VERSION = "clientVersion"
        private const val P_STORE_CODE = "storeCode"
        private const val P_DEVICE_LANGUAGE_CODE = "deviceLanguage"
        private const val P_DISPLAY_LANGUAGE_CODE = "displayLanguage"
        private const val P_DEVICE_COUNTRY_CODE = "deviceCountryCode"
        private const val P_USIM_COUNTRY_CODE = "usimCountryCode"
    }
}
