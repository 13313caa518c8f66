/*
 * Base presence request sent over the WebSocket layer, filling common identity and device fields.
 * Values are read from the base info once, at construction. Subclasses add their own payload
 * entries after this setup.
 */
package com.pridalio.android.gamebase.analytics.request

import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket.WebSocketRequest

internal open class PresenceRequest(apiId: String, baseInfo: AnalyticsRequestBaseInfo) : WebSocketRequest(
    "presence",
    apiId,
    baseInfo.serverApiVersion,
    baseInfo.appId,
    baseInfo.accessToken,
    5
) {
    companion object;

    init {
        // userId goes in as a parameter, not a payload entry, and only when it is set.
        baseInfo.userId?.let {
            addParameter("userId", it)
        }

        // Both idP codes are optional and are skipped when null.
        baseInfo.idPCode?.let {
            addPayload("idPCode", it)
        }

        baseInfo.thirdIdPCode?.let {
            addPayload("thirdIdPCode", it)
        }

        // appId, clientVersion and the four device and country fields are always added.
        addPayload("appId", baseInfo.appId)

        addPayload("clientVersion", baseInfo.clientVersion)
        addPayload("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel())
        addPayload("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer())
        addPayload("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM())
        addPayload("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice())
    }
}
