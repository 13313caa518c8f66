/*
 * Declares the in-app purchase operations: setup from a configuration, product lookup, receipt
 * queries and purchase. Each one reports through a callback that receives the result, a
 * GamebaseException, or both as nullable values.
 */
package com.pridalio.android.gamebase.base.purchase

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.data.PurchaseUpdatedListener
import org.json.JSONObject

interface GamebaseToastPurchasable {
    fun setPurchaseUpdateListener(updatedListener: PurchaseUpdatedListener?)
    fun init(gbIapConfiguration: GamebaseToastIapConfiguration)
    fun isInitialized(): Boolean
    /**
     * Product details come back split into a consumable list and a non-consumable list.
     */
    fun requestProductDetails(
        activity: Activity,
        storeCode: String,
        callback: (consumableList: List<PurchasableItem>?, nonConsumableList: List<PurchasableItem>?, exception: GamebaseException?) -> Unit)
    fun requestActivatedPurchases(
        activity: Activity,
        storeCode: String,
        callback: (purchasableReceiptList: List<PurchasableReceipt>?, exception: GamebaseException?) -> Unit)
    /**
     * Unlike the other queries, this one accepts a null activity.
     */
    fun requestConsumablePurchases(
        activity: Activity?,
        storeCode: String,
        callback: (purchasableReceiptList: List<PurchasableReceipt>?, exception: GamebaseException?) -> Unit)
    fun purchase(
        activity: Activity,
        storeCode: String,
        marketItemId: String,
        gamebaseProductId: String,
        gamebasePayload: JSONObject,
        developerPayload: String?,
        callback: (purchasableReceipt: PurchasableReceipt?, exception: GamebaseException?) -> Unit)
    /**
     * This overload identifies the item by a sequence number instead of market and product IDs,
     * and takes no developer payload.
     */
    fun purchase(
        activity: Activity,
        storeCode: String,
        itemSeq: Long,
        gamebasePayload: JSONObject,
        callback: (purchasableReceipt: PurchasableReceipt?, exception: GamebaseException?) -> Unit)
}
