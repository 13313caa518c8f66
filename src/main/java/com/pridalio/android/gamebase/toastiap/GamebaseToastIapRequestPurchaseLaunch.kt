/*
 * Starts the store purchase for a product that has already been looked up and forwards the
 * outcome. The purchasable's callback first reports the receipt and error to
 * dispatchPurchaseDetails with itemSeq null, then passes them to the caller's callback through
 * MainThreadCallbacks.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback.MainThreadCallbacks

internal class GamebaseToastIapRequestPurchaseLaunch(
    private val iap: GamebaseToastIap,
    private val callback: GamebaseDataCallback<PurchasableReceipt?>,
    private val gamebaseProductId: String,
    private val activity: Activity,
    private val payload: String?,
    private val product: GamebaseToastIap.GamebaseProduct,
) {
    fun run() {
        // If purchasable is null, nothing runs and the caller's callback is never invoked;
        // GamebaseToastIapRequestPurchaseByProductId reports that case with purchasableNullError
        // before calling here.
        iap.purchasable?.apply {
            // Both ids are asserted non-null, so a product missing either one throws here and,
            // when started from GamebaseToastIapRequestPurchaseByProductId, is reported there as 4999.
            purchase(
                activity,
                iap.storeCode,
                product.marketItemId!!,
                product.gamebaseProductId!!,
                iap.userInfo,
                payload,
                callback = { purchaseReceipt, error ->
                    iap.dispatchPurchaseDetails(
                        iap.configuration.appKey,
                        iap.storeCode,
                        itemSeq = null,
                        gamebaseProductId,
                        payload,
                        purchaseReceipt,
                        error,
                    )
                    MainThreadCallbacks.notifyDataCallback(callback, purchaseReceipt, error)
                },
            )
        }
    }
}
