/*
 * Sets user metadata from a level-up event, combining the game user data with the new level and
 * its time.
 */
package com.pridalio.android.gamebase.analytics.request

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData

internal class LevelUpRequest(levelUpData: LevelUpData, gameUserData: GameUserData, baseInfo: AnalyticsRequestBaseInfo) :
    SetUserMetaRequest(baseInfo) {
    init {
        addPayload(UserMetaKeys.USER_META_DATA_KEY, buildUserMeta(levelUpData, gameUserData))
    }

    /**
     * The level-up level wins: if gameUserData holds level 3 and levelUpData holds level 4, the
     * map sends userLevel 4, plus levelUpTime.
     */
    private fun buildUserMeta(levelUpData: LevelUpData, gameUserData: GameUserData): Map<String, Any> {
        return gameUserData.toMap().also {
            it["userLevel"] = levelUpData.userLevel
            it["levelUpTime"] = levelUpData.levelUpTime
        }
    }
}
