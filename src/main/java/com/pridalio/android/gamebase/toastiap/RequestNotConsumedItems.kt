/*
 * Fetches consumable purchases that have not been consumed yet. After the purchaseState pre-check,
 * it switches to Dispatchers.Main and asks purchasable for the purchases of storeCode. Each
 * returned receipt passes through dispatchPurchaseResult before the list reaches the callback.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback.MainThreadCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 게임사로 부터 아직 지급되지 않은 아이템 정보를 얻어오는 함수.
 *
 * @param callback 구매 내역을 조회 결과를 전달할 콜백
 */
internal suspend fun GamebaseToastIap.requestItemListOfNotConsumedInternal(activity: Activity, callback: GamebaseDataCallback<List<PurchasableReceipt>?>) {
    val checkResult = checkBeforeIapApiCall(purchaseState)
    if (!Gamebase.isSuccess(checkResult)) {
        MainThreadCallbacks.notifyDataCallback(callback, null, checkResult)
        return
    }
    withContext(Dispatchers.Main) {
        val toastPurchasable = purchasable
        if (toastPurchasable != null) {
            // Every receipt is dispatched with the same purchaseError. When the list is null,
            // nothing is dispatched but the callback is still notified.
            toastPurchasable.requestConsumablePurchases(activity, storeCode) { purchaseables, purchaseError ->
                if (purchaseables != null) {
                    for (purchasable in purchaseables) {
                        dispatchPurchaseResult(storeCode, purchasable, purchaseError)
                    }
                }
                MainThreadCallbacks.notifyDataCallback(callback, purchaseables, purchaseError)
            }
        } else {
            // A null purchasable is reported as purchasableNullError rather than thrown.
            MainThreadCallbacks.notifyDataCallback(callback, null, IapErrors.purchasableNullError)
        }
    }
}
