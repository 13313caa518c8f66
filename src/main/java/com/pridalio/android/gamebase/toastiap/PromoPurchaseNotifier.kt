package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.data.PurchasableResult
import com.pridalio.android.gamebase.base.purchase.data.PurchaseUpdatedListener
import com.pridalio.android.gamebase.event.GamebaseEventHandlerManager
import com.pridalio.android.gamebase.event.data.GamebaseEventMessage

/**
 * Receives receipt lists as a plain function value and forwards them to sendLatestPromoReceipt, so
 * it can be passed wherever a receipt callback is expected; purchases the store completes outside a
 * request (attached through GamebaseToastIap.attach) take the same way.
 */
internal object PromoPurchaseNotifier : (List<PurchasableReceipt>?, GamebaseException?) -> Unit, PurchaseUpdatedListener {
    fun sendLatestPromoReceipt(
        receiptList: List<PurchasableReceipt>?,
        gamebaseException: GamebaseException?
    ) {
        // A failed or missing result sends no event; a null list also returns silently.
        if (!Gamebase.isSuccess(gamebaseException)) {
            return
        }

        receiptList ?: return

        // Only the most recent promo receipt is reported.
        receiptList.filter {
            it.purchaseType == "Promo"
        }.maxByOrNull {
            // Ties in purchaseTime keep the first receipt in list order; no promo receipts means
            // no event at all.
            it.purchaseTime
        }?.also { receipt ->
            GamebaseEventHandlerManager.notifyHandlers(
                GamebaseEventMessage(
                    "purchaseUpdated",
                    receipt.toJsonString()
                )
            )
        }
    }

    override fun invoke(
        receiptList: List<PurchasableReceipt>?,
        gamebaseException: GamebaseException?
    ) {
        sendLatestPromoReceipt(receiptList, gamebaseException)
    }

    override fun onPurchaseUpdated(storeCode: String, purchasableResult: PurchasableResult) {
        sendLatestPromoReceipt(listOfNotNull(purchasableResult.receipt), null)
    }
}
