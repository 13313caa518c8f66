/*
 * Listens for purchase updates and logs each one's store code and result at debug level under the
 * GamebaseToastIap tag.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.data.PurchasableResult
import com.pridalio.android.gamebase.base.purchase.data.PurchaseUpdatedListener

internal class PurchaseUpdatedLogger : PurchaseUpdatedListener {
    override fun onPurchaseUpdated(storeCode: String, purchasableResult: PurchasableResult) {
        Logger.d(
            "GamebaseToastIap",
            "onPurchaseUpdated($storeCode, $purchasableResult)"
        )
        if (purchasableResult.isFailure()) {
        }
    }
}
