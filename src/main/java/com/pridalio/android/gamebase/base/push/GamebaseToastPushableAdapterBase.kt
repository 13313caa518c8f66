package com.pridalio.android.gamebase.base.push

import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseException

/**
 * One per push type (com.pridalio.android.gamebase.push.<type>.Push<Type>, no-argument
 * constructor): checks that the app holds what that type needs.
 */
interface GamebaseToastPushableAdapterBase {
    /**
     * @return null when the app is ready for this push type
     */
    fun validate(context: Context): GamebaseException?
}
