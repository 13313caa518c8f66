/*
 * Forwards purchase updates from ToastGbIap to whichever Gamebase listener PurchaseIAPAdapter
 * currently holds, after converting the result with toPurchasableResult. Nothing happens when no
 * listener is set.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import com.pridalio.android.gamebase.base.purchase.data.PurchaseUpdatedListener
import com.pridalio.android.gamebase.purchase.toastiap.convert.toPurchasableResult
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseResult
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseUpdatedListener

internal object PurchaseUpdateRelay : ToastGbIapPurchaseUpdatedListener {
    override fun onPurchaseUpdated(storeCode: String, purchaseResult: ToastGbIapPurchaseResult) {
        // Read on each update, so a listener changed after init takes effect without registering
        // again with the SDK.
        val listener: PurchaseUpdatedListener? = PurchaseIAPAdapter.gbPurchaseUpdateListener.get()
        listener?.onPurchaseUpdated(storeCode, purchaseResult.toPurchasableResult())
    }
}
