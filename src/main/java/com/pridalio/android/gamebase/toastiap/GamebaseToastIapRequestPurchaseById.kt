package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback.MainThreadCallbacks

internal class GamebaseToastIapRequestPurchaseById(
    val iap: GamebaseToastIap,
    val callback: GamebaseDataCallback<PurchasableReceipt?>,
    val activity: Activity,
    val itemSeq: Long,
) {
    /**
     * Fails fast through the callback when the pre-call check rejects the purchase module;
     * otherwise hands the purchase for itemSeq to requestPurchaseInMain on the main thread.
     */
    suspend fun run() {
        // The check runs first, so a rejected module never reaches the purchase launch.
        val error = iap.checkBeforeIapApiCall(iap.purchaseState)
        if (!Gamebase.isSuccess(error)) {
            MainThreadCallbacks.notifyDataCallback(callback, null, error)
            return
        }

        // Unlike the product-ID path, there is no product lookup here; itemSeq goes straight to
        // the purchase.
        iap.requestPurchaseInMain(activity, itemSeq, callback)
    }
}
