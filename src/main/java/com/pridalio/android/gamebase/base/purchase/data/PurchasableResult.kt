package com.pridalio.android.gamebase.base.purchase.data

import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt

/**
 * Outcome of a purchase update: code 0 is success, any other code a failure.
 */
data class PurchasableResult(
    val code: Int,
    val message: String?,
    val cause: Throwable?,
    val receipt: PurchasableReceipt?,
) {
    /**
     * Only code 0 is success; negative codes count as failures too, even with a receipt present.
     */
    fun isFailure(): Boolean = code != 0
}
