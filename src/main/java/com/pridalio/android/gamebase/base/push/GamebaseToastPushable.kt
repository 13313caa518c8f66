/*
 * Declares what a push adapter does: setup, token registration and removal, and queries of push
 * settings and the token. The asynchronous calls answer with a nullable value and a nullable
 * GamebaseException. Only initialize and getNotificationOptions return directly.
 */
package com.pridalio.android.gamebase.base.push

import android.app.Activity
import android.content.Context
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions
import com.pridalio.android.gamebase.base.push.data.GamebasePushTokenInfo

/**
 * Contract for the push adapter; every result comes through the callback.
 */
interface GamebaseToastPushable {
    fun initialize(activity: Activity, gamebasePushInitSettings: GamebaseToastPushInitSettings)
    fun registerToken(
        activity: Activity,
        pushConfiguration: PushConfiguration,
        notificationOptions: GamebaseNotificationOptions?,
        callback: (GamebaseException?) -> Unit)
    fun unregisterToken(activity: Activity, callback: (String?, GamebaseException?) -> Unit)
    fun queryPush(activity: Activity, callback: (PushConfiguration?, GamebaseException?) -> Unit)
    fun queryTokenInfo(activity: Activity, callback: (GamebasePushTokenInfo?, GamebaseException?) -> Unit)
    /**
     * Synchronous and needs only a Context, so it works without an activity.
     */
    fun getNotificationOptions(context: Context): GamebaseNotificationOptions?
}
