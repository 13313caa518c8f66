/*
 * Shared payload key under which user metadata maps are sent.
 */
package com.pridalio.android.gamebase.analytics.request

internal object UserMetaKeys {
    const val USER_META_DATA_KEY = "userMetaData"
}
