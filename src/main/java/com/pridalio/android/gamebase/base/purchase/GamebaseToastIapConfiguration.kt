/*
 * Bundles the activity, app key, store IDs, store code and zone type that
 * GamebaseToastPurchasable.init takes.
 */
package com.pridalio.android.gamebase.base.purchase

import android.app.Activity
import com.pridalio.android.gamebase.base.ValueObject

data class GamebaseToastIapConfiguration(
    val activity: Activity,
    val appKey: String,
    val storeIdMap: Map<String, String>,
    val storeCode: String,
    val zoneType: String,
) : ValueObject()
