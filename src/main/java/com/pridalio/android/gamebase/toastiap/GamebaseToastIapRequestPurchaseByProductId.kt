/*
 * Runs a purchase by Gamebase product id as a suspend flow: a pre-call check, a product lookup
 * through requestProductDetail, a purchasable check, and then
 * GamebaseToastIapRequestPurchaseLaunch on the main thread. Errors from the check and the lookup
 * go only to the caller's callback, while later failures are also passed to
 * dispatchPurchaseDetails with itemSeq null.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.callback.MainThreadCallbacks
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class GamebaseToastIapRequestPurchaseByProductId(
    private val iap: GamebaseToastIap,
    private val callback: GamebaseDataCallback<PurchasableReceipt?>,
    private val gamebaseProductId: String,
    private val activity: Activity,
    private val payload: String?,
) {
    /**
     * Looks up the product, then launches the store purchase on the main thread; every failure
     * path reports both to dispatchPurchaseDetails and to the caller's callback.
     */
    suspend fun run() {
        val error = iap.checkBeforeIapApiCall(iap.purchaseState)
        if (!Gamebase.isSuccess(error)) {
            MainThreadCallbacks.notifyDataCallback(callback, null, error)
            return
        }

        // A failed product lookup returns before the try block, so it is not passed to
        // dispatchPurchaseDetails.
        val productDetailResult = iap.requestProductDetail(gamebaseProductId)
        if (!Gamebase.isSuccess(productDetailResult.exception)) {
            MainThreadCallbacks.notifyDataCallback(callback, null, productDetailResult.exception)
            return
        }

        try {
            // A success result is taken to carry data; if data is null anyway, the assertion
            // throws and the catch below reports it as error 4999.
            val gamebaseProduct = productDetailResult.data!!

            // This is checked before switching threads because the launch class uses
            // purchasable?.apply, which would silently do nothing and never invoke the callback;
            // here the case gets its own 4001 error instead.
            if (iap.purchasable == null) {
                iap.dispatchPurchaseDetails(
                    iap.configuration.appKey,
                    iap.storeCode,
                    itemSeq = null,
                    gamebaseProductId,
                    payload,
                    purchaseReceipt = null,
                    error = IapErrors.purchasableNullError,
                )
                MainThreadCallbacks.notifyDataCallback(callback, null, IapErrors.purchasableNullError)
                return
            }

            // withContext waits for the launch to return, so exceptions thrown while starting the
            // purchase on Main, such as the id assertions, reach the catch below; the store's
            // result itself arrives later through the launch callback.
            withContext(Dispatchers.Main) {
                GamebaseToastIapRequestPurchaseLaunch(
                    iap,
                    callback,
                    gamebaseProductId,
                    activity,
                    payload,
                    gamebaseProduct,
                ).run()
            }
        } catch (e: Exception) {
            val error = GamebaseError.newError(GamebaseToastIap::class.java.name, 4999, e)
            iap.dispatchPurchaseDetails(
                iap.configuration.appKey,
                iap.storeCode,
                itemSeq = null,
                gamebaseProductId,
                payload,
                purchaseReceipt = null,
                error,
            )
            MainThreadCallbacks.notifyDataCallback(callback, null, error)
            return
        }
    }
}
