/*
 * Requests the store's activated purchases and hands each returned receipt to
 * dispatchPurchaseResult before telling the caller. The purchase state is checked first. The store
 * call then runs on the main dispatcher, and every outcome reaches the callback through
 * MainThreadCallbacks.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback.MainThreadCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun GamebaseToastIap.requestActivatedPurchasesCoroutine(
    callback: GamebaseDataCallback<List<PurchasableReceipt>?>,
    activity: Activity
) {
    // A failed state check reports the error and returns without touching the store.
    val exception = checkBeforeIapApiCall(this.purchaseState)
    if (!Gamebase.isSuccess(exception)) {
        MainThreadCallbacks.notifyDataCallback(callback, null, exception)
        return
    }
    withContext(Dispatchers.Main) {
        val purchasableInner = purchasable
        if (purchasableInner != null) {
            purchasableInner.requestActivatedPurchases(
                activity,
                storeCode
            ) { receiptList, requestActivationException ->

                if (receiptList != null) {
                    // Each receipt is dispatched with the same exception that the whole request
                    // returned.
                    for (receipt in receiptList) {
                        dispatchPurchaseResult(storeCode, receipt, requestActivationException)
                    }
                }

                MainThreadCallbacks.notifyDataCallback(callback, receiptList, requestActivationException)
            }
        } else {
            // With no purchasable object, the callback gets a fixed error and no list.
            MainThreadCallbacks.notifyDataCallback(callback, null, IapErrors.purchasableNullError)
        }
    }
}
