/*
 * Runs a purchasable store's one-time setup under a coroutine mutex, so concurrent callers take
 * turns and only one performs it. Setup needs both hasToastPurchasable and isLogin true; these
 * public flags are read when initialize runs.
 */
package com.pridalio.android.gamebase.purchase

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PurchaseInitializer(
    var hasToastPurchasable: Boolean = false,
    var isLogin: Boolean = false,
    var isSetUpdatedListener: Boolean = false,
    var isInitialized: Boolean = false
) {

    private fun canInitialize(waitForListener: Boolean): Boolean {
        return hasToastPurchasable && isLogin
    }

    private val lock = Mutex()

    suspend fun initialize(toastPurchasable: GamebaseToastPurchasable?, iapConfiguration: GamebaseToastIapConfiguration, waitForListener: Boolean = false) {
        lock.withLock {
            // A call made before both flags hold does nothing and leaves isInitialized false, so a
            // later call can still run setup.
            if (!isInitialized && canInitialize(waitForListener)) {
                var duration = 0L
                val retryInterval = 250L
                val maxWaitingTime = 5000L

                if (toastPurchasable != null) {
                    toastPurchasable.init(iapConfiguration)
                    // Polls every 250 ms until initialized; on timeout the loop stops after 21
                    // delays, with duration at 5250 ms.
                    do {
                        if (toastPurchasable.isInitialized()) break

                        delay(retryInterval)
                        duration += retryInterval
                    } while (duration <= maxWaitingTime)
                }

                if (duration > maxWaitingTime) {
                    Logger.w("GamebaseToastPurchaseInitializer", "The wait time is more than ${duration}ms, canceling the wait ToastGbIap.initialize()")
                }
                // Set even after a timeout or a null purchasable, so later calls skip setup.
                isInitialized = true
            }
        }
    }

}
