/*
 * User-metadata request built from GameUserData.toMap, so it never includes empty ids.
 */
package com.pridalio.android.gamebase.analytics.request

import com.pridalio.android.gamebase.analytics.data.GameUserData

internal class SetUserDataRequest(gameUserData: GameUserData, baseInfo: AnalyticsRequestBaseInfo) :
    SetUserMetaRequest(baseInfo) {
    init {
        addPayload(UserMetaKeys.USER_META_DATA_KEY, gameUserData.toMap())
    }
}
