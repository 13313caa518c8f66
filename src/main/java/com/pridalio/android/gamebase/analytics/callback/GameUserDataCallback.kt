/*
 * Result callback carrying a nullable code, game user data and exception for user-data operations.
 */
package com.pridalio.android.gamebase.analytics.callback

import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.base.GamebaseException

interface GameUserDataCallback : BaseCallback {
    fun onResult(code: Int?, gameUserData: GameUserData?, exception: GamebaseException?)
}
