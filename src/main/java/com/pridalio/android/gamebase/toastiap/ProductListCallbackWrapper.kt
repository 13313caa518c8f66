/*
 * Lets a callback that expects some type T receive a product list by handing the list and the
 * error on to it unchanged.
 */
package com.pridalio.android.gamebase.toastiap

import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem

internal class ProductListCallbackWrapper<T>(
    private val callback: GamebaseDataCallback<T>
) : GamebaseDataCallback<List<PurchasableItem>> {
    override fun onCallback(
        products: List<PurchasableItem>?,
        gamebaseException: GamebaseException?
    ) {
        callback.forwardItems(products, gamebaseException)
    }

    @Suppress("UNCHECKED_CAST")
    fun GamebaseDataCallback<T>.forwardItems(
        products: List<PurchasableItem>?,
        gamebaseException: GamebaseException?
    ) {
        // The receiver's onCallback takes precedence over this class's own, so there is no
        // recursion. The erased cast passes the list through as is, and null stays null.
        onCallback(products as? T, gamebaseException)
    }
}
