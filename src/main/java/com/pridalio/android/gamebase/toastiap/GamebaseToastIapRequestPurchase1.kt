package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback.MainThreadCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GamebaseToastIapRequestPurchase1(
    val iap: GamebaseToastIap,
    val callback: GamebaseDataCallback<PurchasableReceipt?>,
    val activity: Activity,
    val itemSeq: Long,
) {
    /**
     * Fails fast through the callback when the pre-call check rejects the purchase module;
     * otherwise hands the purchase for itemSeq to requestPurchaseMain on the main thread.
     */
    suspend fun run() {
        val error = iap.checkBeforeIapApiCall(iap.purchaseModule)
        if (!Gamebase.isSuccess(error)) {
            MainThreadCallbacks.notifyDataCallback(callback, null, error)
            return
        }

        withContext(Dispatchers.Main) {
            requestPurchaseMain(this@GamebaseToastIapRequestPurchase1)
        }
    }
}
