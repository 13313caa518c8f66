/*
 * Filters incoming push messages by rules in the manifest meta-data before posting a notification.
 * It reads two comma-separated key lists. Every mandatory key must appear in the message extras,
 * and any blacklisted key that is present suppresses the message. A suppressed message is logged
 * and dropped. The class is open, so apps can subclass this receiver.
 */
package com.pridalio.android.gamebase.push.receiver

import android.content.Context
import android.content.pm.PackageManager

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.push.ToastPushMessageReceiver
import com.pridalio.android.push.message.ToastRemoteMessage

open class GamebasePushMessageReceiver : ToastPushMessageReceiver() {
    private val TAG = "GamebasePushMessageReceiver"

    override fun onMessageReceived(context: Context, remoteMessage: ToastRemoteMessage) {
        var mandatoryList : List<String> = emptyList()
        var blackList : List<String> = emptyList()

        // Reading failures, such as an app without meta-data, are swallowed and leave both lists
        // empty, so every message is then notified.
        try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val metaData = ai.metaData

            val mandatory = metaData.getString("com.gamebase.sdk.push.receiver.notify_rule_mandatory")
            if (mandatory != null) {
                mandatoryList = mandatory.split(",").toList()
            }
            val blacklist = metaData.getString("com.gamebase.sdk.push.receiver.notify_rule_blacklist")
            if (blacklist != null) {
                blackList = blacklist.split(",").toList()
            }

        } catch (e : Exception) { }

        // Mandatory keys are checked before the blacklist. An exception during either check is
        // swallowed, and the message falls through to notify.
        try {
            for (item in mandatoryList) {
                if (!remoteMessage.message.extras.containsKey(item)) {
                    Logger.i(TAG, "Ignore notification because mandatory item '$item' does not exist in message.extras.")
                    return
                }
            }

            for (item in blackList) {
                if (remoteMessage.message.extras.containsKey(item)) {
                    Logger.i(TAG, "Ignore notification by blacklist '$item'")
                    return
                }
            }
        } catch (e : Exception) { }

        Logger.i(TAG, "Received message : ${remoteMessage.message}")
        notify(context, remoteMessage)
    }
}
