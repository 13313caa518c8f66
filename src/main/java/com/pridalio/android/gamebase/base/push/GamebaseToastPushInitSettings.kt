package com.pridalio.android.gamebase.base.push

import com.pridalio.android.gamebase.base.ValueObject

/**
 * What the push adapter needs at start: the push app key, the push type and the zone.
 */
data class GamebaseToastPushInitSettings(
    val appKey: String?,
    val pushType: String?,
    val zoneType: String?,
) : ValueObject()
