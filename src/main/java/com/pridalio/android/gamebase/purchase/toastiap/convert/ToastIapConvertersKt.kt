/*
 * Converts ToastGb IAP library objects into Gamebase purchase types: products become items,
 * purchases become receipts, and purchase results become results that carry a receipt. A plain
 * result becomes a wrapped Gamebase error. Sequence strings are parsed leniently into longs, and
 * each receipt's Gamebase product id is read from the JSON payload on the purchase.
 */
package com.pridalio.android.gamebase.purchase.toastiap.convert

import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.data.PurchasableResult
import com.pridalio.android.toastgb.iap.ToastGbIapProduct
import com.pridalio.android.toastgb.iap.ToastGbIapPurchase
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseResult
import com.pridalio.android.toastgb.iap.ToastGbIapResult

import org.json.JSONObject

/**
 * Parsing never throws: "42" gives 42, while non-numeric or out-of-range text such as "abc" gives
 * -1.
 */
fun String.toItemSeq(): Long {
    return this.toLongOrNull()?.let {
        it
    }?:run {
        -1L
    }
}

/**
 * Yields null when the payload is null or empty, when it is not a JSON object (parsed as an empty
 * object), when the key is absent, or when reading it fails; {"gamebaseProductId":"p1"} gives
 * "p1".
 */
fun extractGamebaseProductId(gamebasePayload: String?): String? {
    return if (gamebasePayload.isNullOrEmpty()) {
        null
    } else {
        val jsonObject = try {
            JSONObject(gamebasePayload!!)
        } catch (e: Exception) {
            JSONObject()
        }

        if (jsonObject.has("gamebaseProductId")) {
            try {
                jsonObject.getString("gamebaseProductId")
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
    }
}

/**
 * [ToastGbIapProduct] 객체를 [PurchasableItem] 클래스로 변환
 */
fun ToastGbIapProduct.toPurchasableItem(): PurchasableItem {
    val item = PurchasableItem()
    // A non-numeric product sequence leaves itemSeq at -1 rather than failing the conversion.
    item.itemSeq = productSeq.toItemSeq()
    item.price = price
    item.currency = currency
    item.itemName = productName
    item.marketItemId = productId
    item.productType = productType
    item.isActive = isActive
    item.localizedPrice = localizedPrice
    item.localizedTitle = localizedTitle
    item.localizedDescription = localizedDescription
    return item
}

/**
 * [ToastGbIapPurchase] 객체를 [PurchasableReceipt] 클래스로 변환
 */
fun ToastGbIapPurchase.toPurchasableReceipt(): PurchasableReceipt {
    val receipt = PurchasableReceipt()
    receipt.itemSeq = productSequence.toItemSeq()
    receipt.marketItemId = productId
    // The id comes from the Gamebase payload, not from developerPayload, which is stored
    // separately as payload.
    receipt.gamebaseProductId = extractGamebaseProductId(gamebasePayload)
    receipt.price = price
    receipt.currency = priceCurrencyCode
    receipt.paymentSeq = paymentSequence
    receipt.purchaseToken = accessToken
    receipt.productType = productType
    receipt.paymentId = paymentId
    receipt.originalPaymentId = originalPaymentId
    receipt.payload = developerPayload
    receipt.purchaseTime = purchaseTime
    receipt.expiryTime = expiryTime
    receipt.userId = userId
    receipt.purchaseType = purchaseType
    return receipt
}

/**
 * [ToastGbIapPurchaseResult] 객체를 [PurchasableResult] 클래스로 변환
 */
fun ToastGbIapPurchaseResult.toPurchasableResult(): PurchasableResult {
    // When the result has no purchase, the receipt is null and only the code, message and cause
    // are carried over.
    val receipt = this.purchase?.toPurchasableReceipt()
    return PurchasableResult(this.code, this.message, this.cause, receipt)
}

/**
 * [ToastGbIapResult] 객체를 [GamebaseException] 클래스로 변환
 */
fun ToastGbIapResult.toGamebaseException(domain: String): GamebaseException {
    // Code 1 maps to 4002 and any other code maps to 4201. The original code, message and cause
    // are kept in an inner exception with domain "ToastGbIap".
    return GamebaseError.newError(domain,
        if (this.code != 1) {
            4201
        } else {
            4002
        },
        GamebaseException(
            "ToastGbIap",
            this.code,
            this.message,
            this.cause))
}
