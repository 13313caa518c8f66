/*
 * Base request for in-app purchase calls: each instance targets "iap-backend" with the given API
 * id and reads the server API version, app id and access token once, at construction. It also adds
 * the current store code as a parameter when one is known.
 */
package com.pridalio.android.gamebase.purchase.request

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseReportBuilder
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.websocket.WebSocketRequest

/**
 * 인앱 결제 기본 요청 Object
 */
open class PurchaseRequest(apiId: String):
    WebSocketRequest("iap-backend",
        apiId,
        GamebaseSystemInfo.getInstance().serverApiVersion.toString(),
        GamebaseSystemInfo.getInstance().appId.toString(),
        Gamebase.getAccessToken(),
        5) {

    init {
        // A null store code does not stop construction; the request is still built without
        // "storeCode", and the absence is only reported internally.
        if (GamebaseSystemInfo.getInstance().storeCode != null) {
            addParameter("storeCode", GamebaseSystemInfo.getInstance().storeCode!!)
        } else {
            GamebaseReportBuilder.reportInternal("PurchaseRequest.init", "storeCode is null", null)
        }
    }

    companion object
}
