/*
 * Defines the listener told when a push registration finishes, handed the settings and
 * configuration that registration used.
 */
package com.pridalio.android.gamebase.push.listener

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.push.GamebaseToastPushInitSettings
import com.pridalio.android.gamebase.base.push.PushConfiguration
import com.pridalio.android.gamebase.base.push.data.GamebaseNotificationOptions

/**
 * Hears the result of each push registration.
 */
interface PushInitCallback : PushCallback {
    /**
     * The settings and configuration are never null; the notification options and the exception
     * may be null, and a failure is reported through the exception.
     */
    fun onInit(
        initSettings: GamebaseToastPushInitSettings,
        pushConfiguration: PushConfiguration,
        gamebaseNotificationOptions: GamebaseNotificationOptions?,
        gbException: GamebaseException?
    )
}
