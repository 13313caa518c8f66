/*
 * Adapts the ToastGbIap store SDK to the GamebaseToastPurchasable contract. init first registers
 * the update relay. It then checks the configured store code against store adapter classes on the
 * classpath and against the console store map, and only then builds and initializes the SDK on the
 * UI thread. requestProductDetails fills itemSeqMap, a cache from item sequence to store product
 * id, which the item-sequence purchase path reads before falling back to a fresh product request.
 * Both purchase overloads share the processingPurchase flag, so a second purchase while one is
 * pending is refused with error 4003. The listing calls convert SDK purchases to
 * PurchasableReceipt, and out-of-band updates reach the listener kept in the companion through
 * PurchaseUpdateRelay.
 */
package com.pridalio.android.gamebase.purchase.toastiap

import android.app.Activity
import com.pridalio.android.gamebase.GamebaseReportBuilder
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.ReleasePhase
import com.pridalio.android.gamebase.base.Utility
import com.pridalio.android.gamebase.base.f.StringHelper
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.data.PurchaseUpdatedListener
import com.pridalio.android.gamebase.purchase.toastiap.convert.toGamebaseException
import com.pridalio.android.gamebase.purchase.toastiap.convert.toPurchasableItem
import com.pridalio.android.gamebase.purchase.toastiap.convert.toPurchasableReceipt
import com.pridalio.android.gamebase.purchase.toastiap.convert.toItemSeq
import com.pridalio.android.toastgb.iap.ToastGbIap
import com.pridalio.android.toastgb.iap.ToastGbIapConfiguration
import com.pridalio.android.toastgb.iap.ToastGbIapProduct
import com.pridalio.android.toastgb.iap.ToastGbIapProductDetailsResponseListener
import com.pridalio.android.toastgb.iap.ToastGbIapPurchase
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseFlowParams
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseResponseListener
import com.pridalio.android.toastgb.iap.ToastGbIapPurchaseUpdatedListener
import com.pridalio.android.toastgb.iap.ToastGbIapPurchasesResponseListener
import com.pridalio.android.toastgb.iap.ToastGbIapResult
import com.pridalio.android.toastgb.iap.ToastGbInProgressException
import com.pridalio.android.toastgb.iap.ToastGbServiceZone
import com.pridalio.android.toastgb.iap.ToastGbStoreCode
import org.json.JSONObject
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class PurchaseIAPAdapter : GamebaseToastPurchasable {
    companion object {
        private const val TAG = "PurchaseIAPAdapter"
        private const val DOMAIN = "com.pridalio.android.gamebase.purchase.toastiap.PurchaseIAPAdapter"

        /**
         * Kept in the companion, so it is shared by every adapter instance and the last value set
         * wins. PurchaseUpdateRelay reads it on each update, and while it holds null, updates are
         * dropped.
         */
        internal val gbPurchaseUpdateListener: AtomicReference<PurchaseUpdatedListener?> = AtomicReference()
        /**
         * A single relay object is handed to the SDK and forwards to gbPurchaseUpdateListener, so
         * calling init again does not lose a Gamebase listener that was set earlier.
         */
        private val toastPurchaseUpdateListener: ToastGbIapPurchaseUpdatedListener = PurchaseUpdateRelay
    }

    /**
     * True from the start of a purchase until its response, its SDK in-progress rejection, or its
     * product id lookup failure. While it is true, any purchase call fails at once with 4003.
     */
    private val processingPurchase = AtomicBoolean(false)
    /**
     * Maps the converted productSeq to the store productId. It is rebuilt from scratch on each
     * successful product details response and read by the item-sequence purchase.
     */
    private val itemSeqMap: ConcurrentHashMap<Long, String> = ConcurrentHashMap()

    private val isProcessingPurchase: Boolean
        get() = processingPurchase.get()

    private fun setProcessingPurchase(processing: Boolean) {
        processingPurchase.set(processing)
    }

    /**
     * A store counts as available only when its adapter class is on the classpath. The class name
     * is built from the lowercased code, e.g. code "GG" gives
     * "com.pridalio.android.gamebase.purchase.gg.PurchaseGg". Only codes that are string fields of
     * ToastGbStoreCode are tried.
     */
    private fun isAvailableStore(storeCode: String): Boolean {
        val storeCodes = Utility.getStringFieldValues(
            ToastGbStoreCode::class.java.name,
            true
        )

        val availableStores: MutableList<String> = ArrayList()
        for (code in storeCodes) {
            try {
                val importClassName = String.format(
                    Locale.ROOT,
                    "com.pridalio.android.gamebase.purchase.%1\$s.Purchase%2\$s",
                    code.lowercase(Locale.ROOT), StringHelper.capitalize(
                        code.lowercase(
                            Locale.ROOT
                        )
                    )
                )
                // Used only to probe whether the class is present. Class.forName also initializes
                // a class it finds, so its static initializers run during this check.
                Class.forName(importClassName)
                availableStores.add(code)
            } catch (ignore: ClassNotFoundException) {
            }
        }
        // The full list is rebuilt on every call before the membership test. An unknown code, or a
        // code whose adapter class is absent, yields false.
        return availableStores.contains(storeCode)
    }

    override fun init(gbIapConfiguration: GamebaseToastIapConfiguration) {
        Logger.d(TAG, "init($gbIapConfiguration)")

        // Registered before any validation, so the relay is installed even when init returns early
        // below.
        ToastGbIap.setPurchaseUpdatedListener(toastPurchaseUpdateListener)

        // Alpha and beta release phases get their own zones. Any other zoneType, including an
        // unrecognized one, falls through to REAL.
        val iapServiceZone =
            when {
                ReleasePhase.isAlpha(gbIapConfiguration.zoneType) -> ToastGbServiceZone.ALPHA
                ReleasePhase.isBeta(gbIapConfiguration.zoneType)  -> ToastGbServiceZone.BETA
                else                                              -> ToastGbServiceZone.REAL
            }

        val builder: ToastGbIapConfiguration.Builder =
            ToastGbIapConfiguration.newBuilder(gbIapConfiguration.activity.applicationContext)
                .setAppKey(gbIapConfiguration.appKey)
                .setServiceZone(iapServiceZone)

        val storeCode = gbIapConfiguration.storeCode
        // Validation failures are only logged and reported. The caller gets no error, and
        // ToastGbIap is left uninitialized.
        if (!isAvailableStore(storeCode)) {
            val message = "The storeCode($storeCode) module is not included in this build."
            Logger.e(TAG, message)
            GamebaseReportBuilder.reportInternal("PurchaseIAPAdapter.init()", message)
            return
        }

        // Reached when the store code is not a key of storeIdMap.
        if (storeCode !in gbIapConfiguration.storeIdMap) {
            val message = "The storeCode($storeCode) is defined in Gamebase IAP Console."
            Logger.e(TAG, message)
            GamebaseReportBuilder.reportInternal("PurchaseIAPAdapter.init()", message)
            return
        }

        // Only this single store is added to the configuration.
        builder.addStore(storeCode)

        // The SDK is initialized asynchronously on the UI thread, so init returns before it
        // completes, and isInitialized can still be false right after init.
        gbIapConfiguration.activity.runOnUiThread {
            Logger.v(TAG, "ToastGbIap.initialize()")
            try {
                ToastGbIap.initialize(builder.build())
            } catch (e: Exception) {
                // An exception here is swallowed in both branches. An empty app key is singled out
                // and reported internally, while any other cause only prints the stack trace and
                // logs the message.
                if (gbIapConfiguration.appKey.isEmpty()) {
                    val message = """
                        The app key of the IAP is empty.
                        This is not a normal situation.
                        """.trimIndent()
                    Logger.e(TAG, message)
                    GamebaseReportBuilder.reportInternal("PurchaseIAPAdapter.init()", message)
                } else {
                    e.printStackTrace()
                    Logger.e(TAG, "Exception from ToastGbIap.initialize() : ${e.message}")
                }
            }
        }
    }

    /**
     * Reads the SDK's own global state rather than anything held by this adapter.
     */
    override fun isInitialized(): Boolean {
        return ToastGbIap.isInitialized()
    }

    override fun setPurchaseUpdateListener(updatedListener: PurchaseUpdatedListener?) {
        Logger.d(TAG, "setPurchaseUpdateListener()")
        // A null argument stops forwarding of purchase updates for all adapter instances.
        gbPurchaseUpdateListener.set(updatedListener)
    }

    override fun requestProductDetails(
            activity: Activity, storeCode: String,
            callback: (List<PurchasableItem>?, List<PurchasableItem>?, GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "requestProductDetails($storeCode)")
        ToastGbIap.requestProductDetails(
            activity, storeCode,
            object : ToastGbIapProductDetailsResponseListener {
                override fun onProductDetailsResponse(
                        storeCode: String,
                        result: ToastGbIapResult,
                        productList: List<ToastGbIapProduct>?,
                        subscriptionList: List<ToastGbIapProduct>?
                ) {
                    // The callback gets consumable items, subscription items and an error. On
                    // success the error is null, and on failure both lists are null.
                    if (result.isSuccess) {
                        Logger.d(TAG, "requestProductDetails.onProductDetailsResponse() is succeeded : $storeCode, $productList, $subscriptionList")

                        // The map is cleared before refilling so that sequences of products no
                        // longer listed do not linger. Subscriptions are written after products,
                        // so if both share a sequence, the subscription's id wins.
                        itemSeqMap.clear()
                        productList
                            ?.forEach { itemSeqMap[it.productSeq.toItemSeq()] = it.productId }
                        subscriptionList
                            ?.forEach { itemSeqMap[it.productSeq.toItemSeq()] = it.productId }

                        // A null list from the SDK stays null rather than becoming an empty list.
                        val consumableItems = productList
                            ?.map { it.toPurchasableItem() }
                        val subscriptionItems = subscriptionList
                            ?.map { it.toPurchasableItem() }
                        callback(consumableItems, subscriptionItems, null)
                    } else {
                        val exception = result.toGamebaseException(DOMAIN)
                        Logger.w(TAG, "requestProductDetails.onProductDetailsResponse() is failed : $exception")
                        callback(null, null, exception)
                    }
                }
            }
        )
    }

    /**
     * Resolves an item sequence to a store product id. It uses the cache when possible and
     * otherwise runs a fresh product details request. The cache arrives as a parameter, but the
     * fallback request also rebuilds itemSeqMap as a side effect.
     */
    private fun requestProductId(
            activity: Activity, storeCode: String, itemSeq: Long, itemSeqMap: Map<Long, String>,
            callback: (String?, GamebaseException?) -> Unit
    ) {
        Logger.v(TAG, "requestProductId($storeCode, $itemSeq)")

        // For example, itemSeq 0 fails at once with code 3, without touching the cache or the SDK.
        if (itemSeq < 1) {
            callback(
                null,
                GamebaseError.newErrorWithAppendMessage(DOMAIN, 3, "productId == isNullOrBlank(), itemSeq < 1")
            )
            return
        }

        val productId = itemSeqMap[itemSeq]
        // A cached entry is returned as is, even an empty string.
        if (productId != null) {
            callback(productId, null)
            return
        }

        // Not cached yet: look the item up in a fresh product list
        requestProductDetails(activity, storeCode) { items, subscriptions, error ->
            if (error == null) {
                // Consumable items are searched first, and a match with a non-empty marketItemId
                // succeeds.
                val productId1 = items
                    ?.firstOrNull { itemSeq == it.itemSeq }
                    ?.marketItemId
                if (!productId1.isNullOrEmpty()) {
                    callback(productId1, null)
                    return@requestProductDetails
                }

                // A sequence found only among subscriptions is rejected as an invalid product, so
                // this path never starts a subscription purchase.
                val productId2 = subscriptions
                    ?.firstOrNull { itemSeq == it.itemSeq }
                    ?.marketItemId
                if (!productId2.isNullOrEmpty()) {
                    val message = "PurchaseIAPAdapter.requestProductId() failed invalidProduct : $productId2"
                    Logger.e(TAG, message)
                    callback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, 3, message))
                    return@requestProductDetails
                }
                // The sequence is in neither list of the fresh response.
                val message = "PurchaseIAPAdapter.requestProductId() failed productId is not exist : $itemSeq"
                Logger.e(TAG, message)
                callback(null, GamebaseError.newErrorWithAppendMessage(DOMAIN, 3, message))
            } else {
                Logger.e(TAG, "PurchaseIAPAdapter.requestProductId() failed requestProductDetails : $error")
                // The product details error is passed on unchanged.
                callback(null, error)
            }
        }
    }

    override fun purchase(
            activity: Activity, storeCode: String, itemSeq: Long, gamebasePayload: JSONObject,
            callback: (PurchasableReceipt?, GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "purchase($storeCode, $itemSeq)")

        // A pending purchase makes this call fail with 4003 and leaves the flag as it is.
        if (isProcessingPurchase) {
            Logger.w(TAG, "Not finished previous purchasing yet.")
            callback(null, GamebaseError.newError(DOMAIN, 4003))
            return
        }

        // Set before the product id lookup, so the lookup already counts as part of the purchase.
        setProcessingPurchase(true)

        requestProductId(activity, storeCode, itemSeq, itemSeqMap) { productId, error ->
            if (error == null) {
                // productId is non-null here, because each success callback from requestProductId
                // carries a cached or found id.
                val params = ToastGbIapPurchaseFlowParams.newBuilder()
                    .setProductId(productId!!)
                    .setGamebasePayload(gamebasePayload.toString())
                    .build()

                try {
                    ToastGbIap.purchase(
                        activity, storeCode, params,
                        object : ToastGbIapPurchaseResponseListener {
                            override fun onPurchaseResponse(storeCode: String, result: ToastGbIapResult, purchase: ToastGbIapPurchase?) {
                                // Cleared before the callback runs, so the callback may start
                                // another purchase right away.
                                setProcessingPurchase(false)

                                if (result.isSuccess) {
                                    Logger.d(TAG, "purchase.onPurchaseResponse() is succeeded : $storeCode, $purchase")
                                    // A successful result with a null purchase gives a null
                                    // receipt together with a null error.
                                    callback(purchase?.toPurchasableReceipt(), null)
                                } else {
                                    val exception = result.toGamebaseException(DOMAIN)
                                    Logger.w(TAG, "purchase.onPurchaseResponse() is failed : $exception")
                                    callback(null, exception)
                                }
                            }
                        })
                } catch (e: ToastGbInProgressException) {
                    // The SDK's own in-progress rejection is reported with the same 4003 code as
                    // the local guard.
                    setProcessingPurchase(false)
                    callback(null, GamebaseError.newError(DOMAIN, 4003, e))
                }
            } else {
                // A lookup failure releases the flag before the error is reported.
                setProcessingPurchase(false)
                callback(null, error)
            }
        }
    }

    /**
     * Skips the item-sequence lookup and buys marketItemId directly. It also attaches a developer
     * payload, which the other overload does not.
     */
    override fun purchase(
            activity: Activity,
            storeCode: String,
            marketItemId: String,
            gamebaseProductId: String,
            gamebasePayload: JSONObject,
            developerPayload: String?,
            callback: (PurchasableReceipt?, GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "purchase($storeCode, $gamebaseProductId, $developerPayload)")

        // Shares the processingPurchase flag with the other overload, so the two cannot run at
        // once.
        if (isProcessingPurchase) {
            Logger.w(TAG, "Not finished previous purchasing yet.")
            callback(null, GamebaseError.newError(DOMAIN, 4003))
            return
        }

        setProcessingPurchase(true)

        // Writes into the caller's JSONObject, replacing any existing gamebaseProductId value.
        gamebasePayload.put("gamebaseProductId", gamebaseProductId)

        val params = ToastGbIapPurchaseFlowParams.newBuilder()
            .setProductId(marketItemId)
            .setGamebasePayload(gamebasePayload.toString())
            .setDeveloperPayload(developerPayload)
            .build()

        try {
            ToastGbIap.purchase(
                activity, storeCode, params, object : ToastGbIapPurchaseResponseListener {
                    override fun onPurchaseResponse(storeCode: String, result: ToastGbIapResult, purchase: ToastGbIapPurchase?) {
                        // The flag is cleared before the callback runs, as in the other overload.
                        setProcessingPurchase(false)

                        if (result.isSuccess) {
                            Logger.d(TAG, "purchase.onPurchaseResponse() is succeeded : $storeCode, $purchase")
                            callback(purchase?.toPurchasableReceipt(), null)
                        } else {
                            val exception = result.toGamebaseException(DOMAIN)
                            Logger.w(TAG, "purchase.onPurchaseResponse() is failed : $exception")
                            callback(null, exception)
                        }
                    }
                })
        } catch (e: ToastGbInProgressException) {
            setProcessingPurchase(false)
            callback(null, GamebaseError.newError(DOMAIN, 4003, e))
        }
    }

    override fun requestConsumablePurchases(
        activity: Activity?,
        storeCode: String,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "requestConsumablePurchases($storeCode)")
        // The activity may be null here and is passed straight to the SDK.
        ToastGbIap.requestConsumablePurchases(
            activity, storeCode,
            object : ToastGbIapPurchasesResponseListener {
                override fun onPurchasesResponse(
                        storeCode: String,
                        result: ToastGbIapResult,
                        purchaseList: List<ToastGbIapPurchase>?
                ) {
                    if (result.isSuccess) {
                        Logger.d(TAG, "requestConsumablePurchases.onPurchasesResponse() is succeeded : $storeCode, $purchaseList")

                        // A null purchaseList on success reaches the callback as null, not as an
                        // empty list.
                        val purchasables = purchaseList
                            ?.map { it.toPurchasableReceipt() }
                        callback(purchasables, null)
                    } else {
                        val exception = result.toGamebaseException(DOMAIN)
                        Logger.w(TAG, "requestConsumablePurchases.onPurchasesResponse() is failed : $exception")
                        callback(null, exception)
                    }
                }
            }
        )
    }

    override fun requestActivatedPurchases(
        activity: Activity,
        storeCode: String,
        callback: (List<PurchasableReceipt>?, GamebaseException?) -> Unit
    ) {
        Logger.d(TAG, "requestActivatedPurchases($storeCode)")
        // Uses the same success and failure mapping as requestConsumablePurchases, but asks the
        // SDK for activated purchases.
        ToastGbIap.requestActivatedPurchases(
            activity, storeCode,
            object : ToastGbIapPurchasesResponseListener {
                override fun onPurchasesResponse(
                        storeCode: String,
                        result: ToastGbIapResult,
                        purchaseList: List<ToastGbIapPurchase>?
                ) {
                    if (result.isSuccess) {
                        Logger.d(TAG, "requestActivatedPurchases.onPurchasesResponse() is succeeded : $storeCode, $purchaseList")

                        val purchasables = purchaseList
                            ?.map { it.toPurchasableReceipt() }
                        callback(purchasables, null)
                    } else {
                        val exception = result.toGamebaseException(DOMAIN)
                        Logger.w(TAG, "requestActivatedPurchases.onPurchasesResponse() is failed : $exception")
                        callback(null, exception)
                    }
                }
            }
        )
    }
}
