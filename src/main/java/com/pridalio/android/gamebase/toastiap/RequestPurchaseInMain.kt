/*
 * Starts a purchase of itemSeq for userInfo on the main thread. Unlike the other two functions, it
 * does not check purchaseState first.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback.MainThreadCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 메인 스레드에서 구매 API 를 호출한다.
 */
internal suspend fun GamebaseToastIap.requestPurchaseInMain(
    activity: Activity,
    itemSeq: Long,
    callback: GamebaseDataCallback<PurchasableReceipt?>
) {
    withContext(Dispatchers.Main) {
        val toastPurchasable = purchasable
        if (toastPurchasable != null) {
            toastPurchasable.purchase(activity, storeCode, itemSeq, userInfo) { purchasable, purchaseError ->
                dispatchPurchaseDetails(configuration.appKey, storeCode, itemSeq, null, null, purchasable, purchaseError)
                MainThreadCallbacks.notifyDataCallback(callback, purchasable, purchaseError)
            }
        } else {
            MainThreadCallbacks.notifyDataCallback(callback, null, IapErrors.purchasableNullError)
        }
    }
}
