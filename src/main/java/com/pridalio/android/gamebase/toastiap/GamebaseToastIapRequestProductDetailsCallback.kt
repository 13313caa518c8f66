/*
 * Bridges a three-argument product callback into a suspended call: when invoked, it selects the
 * products for the requested type and resumes the continuation with them and the error together.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.c.DataResult
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class GamebaseToastIapRequestProductDetailsCallback(
    private val cont: Continuation<DataResult<List<PurchasableItem>?, GamebaseException?>>,
    private val iap: GamebaseToastIap,
    private val activity: Activity,
    private val requestType: GamebaseToastIap.RequestItemType,
) : (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit {
    override operator fun invoke(
        onSaleProducts: List<PurchasableItem>?,
        notOnSaleProducts: List<PurchasableItem>?,
        error: GamebaseException?,
    ) {
        // ALL also returns the products that are not on sale
        val resultProducts = when (requestType) {
            // A null list becomes empty, so the resumed data is always a list even when error is
            // set; for example, a null onSaleProducts with an error gives an empty list plus that
            // error.
            GamebaseToastIap.RequestItemType.ONLY_VALID -> onSaleProducts.orEmpty()
            GamebaseToastIap.RequestItemType.ALL -> onSaleProducts.orEmpty() + notOnSaleProducts.orEmpty()
        }

        cont.resume(DataResult(resultProducts.toList(), error))
    }
}
