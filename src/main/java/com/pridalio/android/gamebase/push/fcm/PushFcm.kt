/*
 * Checks, when the FCM push module is used, that each string resource listed in the app's manifest
 * meta-data is defined. It returns null when every item resolves or no list is given. Otherwise it
 * returns an error naming the first missing item.
 */
package com.pridalio.android.gamebase.push.fcm

import android.content.Context
import android.content.pm.PackageManager

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.Utility
import com.pridalio.android.gamebase.base.push.GamebaseToastPushableAdapterBase

class PushFcm : GamebaseToastPushableAdapterBase {
    private val TAG = "com.pridalio.android.gamebase.push.fcm.PushFcm"

    override fun validate(context: Context): GamebaseException? {
        return try {
            val ai = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            val metaData = ai.metaData
            val resourceList = metaData.getString("com.gamebase.sdk.push.firebase.resources_validate")

            if (resourceList != null) {
                // The list is split on commas without trimming, so a space after a comma becomes
                // part of the looked-up resource name.
                for (item in resourceList.split(",").toTypedArray()) {
                    if (!Utility.isNotZero(Utility.getResourceId(context, item, "string"))) {
                        return GamebaseError.newErrorWithAppendMessage(
                            TAG,
                            GamebaseError.PUSH_UNKNOWN_ERROR,
                            "While using the Push-FCM module, the '$item' value is not defined."
                        )
                    }
                }
            }
            null
        } catch (e: Exception) {
            // Any exception is turned into an error with code 5999 instead of propagating,
            // including the one raised when the app has no meta-data bundle.
            GamebaseException(TAG, 5999, e)
        }
    }
}
