/*
 * Reloads purchases by running the one-time check and initialization.
 */
package com.pridalio.android.gamebase.toastiap

internal suspend fun GamebaseToastIap.purchaseReloadCoroutine() {
    checkAndInitializeOnce()
}
