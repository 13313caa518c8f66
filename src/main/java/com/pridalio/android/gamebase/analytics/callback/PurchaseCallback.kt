/*
 * Callback reporting a purchase outcome as one call with its identifiers, timestamp, receipt, code
 * and exception.
 */
package com.pridalio.android.gamebase.analytics.callback

import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

interface PurchaseCallback : BaseCallback {
    /**
     * Every argument is nullable, so implementations must handle any field being absent.
     */
    fun onPurchase(
        productId: String?,
        transactionId: String?,
        timestamp: Long?,
        paymentSeq: String?,
        purchaseToken: String?,
        receipt: PurchasableReceipt?,
        code: Int?,
        exception: GamebaseException?
    )
}
