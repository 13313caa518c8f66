/*
 * Callback delivering a nullable code, level-up data and exception for level-up operations.
 */
package com.pridalio.android.gamebase.analytics.callback

import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.base.GamebaseException

interface LevelUpDataCallback : BaseCallback {
    fun onResult(code: Int?, levelUpData: LevelUpData?, exception: GamebaseException?)
}
