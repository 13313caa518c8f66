package com.pridalio.android.gamebase.base.purchase.data

/**
 * Hears purchases that the store completes outside a request, for example promotions.
 */
interface PurchaseUpdatedListener {
    /**
     * storeCode names the store; check isFailure() before using the receipt.
     */
    fun onPurchaseUpdated(storeCode: String, purchasableResult: PurchasableResult)
}
