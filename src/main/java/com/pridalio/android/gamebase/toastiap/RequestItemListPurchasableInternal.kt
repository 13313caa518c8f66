/*
 * Builds the list of purchasable items by running the server product-list request and the store
 * SDK product-details request at the same time inside one coroutineScope, then joining the two
 * results on marketItemId. Errors are checked in a fixed order: the purchaseState pre-check, then
 * the server result, then the SDK result. The first failure goes to the callback with null data,
 * and the function returns.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.callback.MainThreadCallbacks
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * 서버 요청과 IAP SDK 요청을 async 로 동시에 처리한 뒤 결과를 합친다.
 */
internal suspend fun GamebaseToastIap.requestItemListPurchasableInternal(
    callback: GamebaseDataCallback<List<PurchasableItem>>,
    requestItemType: GamebaseToastIap.RequestItemType,
    activity: Activity
) = coroutineScope {
    val checkResult = checkBeforeIapApiCall(purchaseState)
    if (!Gamebase.isSuccess(checkResult)) {
        MainThreadCallbacks.notifyDataCallback(callback, null, checkResult)
        return@coroutineScope
    }

    // Both async blocks start before either await, so the two requests overlap. Even on an early
    // return, coroutineScope still waits for the other child to finish.
    val serverRequest = async { requestProductList(requestItemType) }
    val iapSdkRequest = async { requestProductDetailsSuspend(activity, requestItemType) }
    val serverResult = serverRequest.await()
    // The server error is checked first, so it is the one reported when both requests fail.
    if (!Gamebase.isSuccess(serverResult.exception)) {
        MainThreadCallbacks.notifyDataCallback(callback, null, serverResult.exception)
        return@coroutineScope
    }
    val iapResult = iapSdkRequest.await()
    if (!Gamebase.isSuccess(iapResult.exception)) {
        MainThreadCallbacks.notifyDataCallback(callback, null, iapResult.exception)
        return@coroutineScope
    }

    // Only server entries that have a matching SDK item survive mapNotNull. For example, server
    // [A, B] and SDK [B] yield just B. Null server data yields an empty list.
    val resultList = serverResult.data?.mapNotNull { info ->
        var purchasableItem = iapResult.data?.find { item -> item.marketItemId == info.marketItemId }?.let {
            parseItem(it)
        }
        purchasableItem?.apply {
            gamebaseProductId = info.gamebaseProductId
            itemName = info.gamebaseProductName
            // An item is active only when the store item and the server entry are both active.
            isActive = this.isActive && info.isActive
        }
    } ?: emptyList()
    MainThreadCallbacks.notifyDataCallback(callback, resultList, null)
}
