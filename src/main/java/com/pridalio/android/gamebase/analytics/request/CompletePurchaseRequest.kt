/*
 * Presence request for completing a purchase, carrying the payment sequence and optional user
 * metadata.
 */
package com.pridalio.android.gamebase.analytics.request

import com.pridalio.android.gamebase.analytics.data.GameUserData

internal class CompletePurchaseRequest(paymentSeq: String, gameUserData: GameUserData?, baseInfo: AnalyticsRequestBaseInfo) :
    PresenceRequest("completePurchase", baseInfo) {
    companion object;

    init {
        // User metadata is sent only when gameUserData is non-null, while paySeq is always added.
        gameUserData?.let {
            addPayload(UserMetaKeys.USER_META_DATA_KEY, gameUserData.toMap())
        }
        addPayload("paySeq", paymentSeq)
    }
}
