/*
 * Connects the Gamebase SDK to the Toast in-app purchase store. It creates the store's purchasable
 * at construction, tracks the current store code, and checks login and one-time store
 * initialization before each IAP call. The public request methods launch named jobs on JobScope
 * and deliver results through MainThreadCallbacks or helper runner classes, while the suspend
 * helpers turn WebSocket server lookups and store product queries into DataResult values. Store
 * purchase updates pass through a logging handler to the single listener set by attach, and
 * receipts and purchase details fan out to a shared set of registered listeners. Login state
 * arrives through loginWithToken, and store changes arrive through onSystemInfoChanged.
 */
package com.pridalio.android.gamebase.toastiap

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.pridalio.android.gamebase.Gamebase
import com.pridalio.android.gamebase.GamebaseCore
import com.pridalio.android.gamebase.GamebaseDataCallback
import com.pridalio.android.gamebase.GamebaseReportBuilder
import com.pridalio.android.gamebase.GamebaseSystemInfo
import com.pridalio.android.gamebase.WebSocketManager
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.tokenlogin.TokenLogin
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.UnsupportedProviderException
import com.pridalio.android.gamebase.base.Utility
import com.pridalio.android.gamebase.base.ValueObject
import com.pridalio.android.gamebase.base.c.DataResult
import com.pridalio.android.gamebase.base.f.JobScope
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.GamebaseToastIapConfiguration
import com.pridalio.android.gamebase.base.purchase.GamebaseToastPurchasable
import com.pridalio.android.gamebase.base.purchase.PurchasableItem
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.base.purchase.PurchasableRetryTransactionResult
import com.pridalio.android.gamebase.base.purchase.PurchaseProvider
import com.pridalio.android.gamebase.base.purchase.data.PurchasableResult
import com.pridalio.android.gamebase.base.purchase.data.PurchaseUpdatedListener
import com.pridalio.android.gamebase.callback.MainThreadCallbacks
import com.pridalio.android.gamebase.internal.BaseLaunchingListener
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoListener
import com.pridalio.android.gamebase.internal.listeners.GamebaseSystemInfoStoreCodeChangedResult
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.purchase.PurchaseInitializer
import com.pridalio.android.gamebase.purchase.listener.BaseListener
import com.pridalio.android.gamebase.purchase.listener.PurchaseResultListener
import com.pridalio.android.gamebase.purchase.listener.ReceiptListener
import com.pridalio.android.gamebase.purchase.request.GetProductByGamebaseIdRequest
import com.pridalio.android.gamebase.purchase.request.GetProductsRequest
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Job
import org.json.JSONObject

internal class GamebaseToastIap
    /**
     * The service may be null; then every server-backed product request completes at once with
     * IapErrors.webSocketNullError instead of sending anything.
     */
    constructor(
        activity: Activity,
        private val service: WebSocketManager?,
        gbIapConfiguration: GamebaseToastIapConfiguration,
    ) : BaseLaunchingListener(),
        TokenLogin,
        GamebaseSystemInfoListener {
        // One product as the Gamebase server describes it, pairing the store's marketItemId with
        // the Gamebase product id and name; isActive is kept as sent by the server.
        data class GamebaseProduct constructor(
            val marketItemId: String?,
            val gamebaseProductId: String?,
            val gamebaseProductName: String?,
            val isActive: Boolean,
        ) : ValueObject() {
            override fun toString(): String = toJsonString()
        }

        data class GamebaseProductResponse constructor(
            val product: GamebaseProduct?,
        ) : ValueObject() {
            override fun toString(): String = toJsonString()

            companion object {
                @JvmStatic
                fun from(s: String?): GamebaseProductResponse? {
                    if (s == null) return null
                    return try {
                        fromJson(s, GamebaseProductResponse::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
        }

        // Server answer to the product list request; valid and invalid products arrive as separate
        // lists, and either may be null.
        data class GamebaseProductListResponse constructor(
            val products: List<GamebaseProduct>?,
            val invalidProducts: List<GamebaseProduct>?,
        ) : ValueObject() {
            override fun toString(): String = toJsonString()

            companion object {
                @JvmStatic
                fun from(s: String?): GamebaseProductListResponse? {
                    if (s == null) return null
                    return try {
                        fromJson(s, GamebaseProductListResponse::class.java)
                    } catch (e: Exception) {
                        null
                    }
                }
            }
        }

        // Passed unchanged through requestItemList and requestProductDetailsSuspend into the
        // response callbacks, which receive it as their type argument.
        enum class RequestItemType {
            ONLY_VALID,
            ALL,
        }

        internal val configuration: GamebaseToastIapConfiguration
        private var purchaseUpdateListener: PurchaseUpdatedListener? = null
        internal var purchasable: GamebaseToastPurchasable? = null
        // Starts as the configured store code and is replaced whenever the system reports a store
        // code change; every request reads it at call time, so a change affects only requests made
        // after it.
        var storeCode: String

        // Holds the login, listener-set and initialization flags that loginWithToken, attach and
        // checkBeforeIapApiCall read and write.
        internal val purchaseState = PurchaseInitializer()
        // A copy-on-write set iterates over a snapshot, so a listener may add or remove listeners
        // while a dispatch loop runs without a ConcurrentModificationException; adding the same
        // listener twice keeps one entry.
        private val purchaseListeners: CopyOnWriteArraySet<BaseListener> = CopyOnWriteArraySet<BaseListener>()

        private inner class PurchaseUpdatedLogger : PurchaseUpdatedListener {
            // Catches exceptions from the app's listener so that a failing callback is logged as a
            // warning and never propagates back into the store's own update path.
            override fun onPurchaseUpdated(storeCode: String, purchasableResult: PurchasableResult) {
                Logger.d(TAG, "PurchaseUpdatedLogger.onPurchaseUpdated($storeCode, $purchasableResult)")
                try {
                    purchaseUpdateListener?.onPurchaseUpdated(storeCode, purchasableResult)
                } catch (re: Exception) {
                    Logger.w(TAG, "PurchaseUpdatedLogger.onPurchaseUpdated() user code raise exception. ${re}")
                }
            }
        }

        // Registered with the purchasable only once, in init; attach changes only the listener
        // this handler forwards to, so the store registration never has to be repeated.
        private val purchaseUpdateHandler: PurchaseUpdatedLogger

        override fun <T : Any?> onSystemInfoChanged(value: T) {
            // Other system info changes are ignored; only a store code change result updates
            // storeCode.
            if (value is GamebaseSystemInfoStoreCodeChangedResult) {
                this.storeCode = value.newStoreCode
            }
        }

        init {
            this.configuration = gbIapConfiguration
            this.storeCode = gbIapConfiguration.storeCode

            this.purchaseUpdateHandler = PurchaseUpdatedLogger()
            Logger.d(TAG, "GamebaseToastIap.init(${this.configuration})")
            try {
                // On UnsupportedProviderException both assignments and the hasToastPurchasable
                // flag are skipped, so purchasable stays null and later calls report
                // purchasableNullError or fail the initialization check.
                val purchasable = PurchaseProvider.newToastPurchasable()
                this.purchasable = purchasable
                purchasable?.setPurchaseUpdateListener(purchaseUpdateHandler)
                purchaseState.hasToastPurchasable = true
            } catch (e: UnsupportedProviderException) {
                // Toast IAP provider is unavailable; purchasable stays null
            }
        }

        // loginWithToken calls this with isApiCall false, and checkBeforeIapApiCall calls it with
        // true before every IAP request.
        internal suspend fun checkAndInitializeOnce(isApiCall: Boolean = false): Boolean {
            // The store is the current one: Purchase.setStoreCode may have changed it since start.
            purchaseState.initialize(this.purchasable, this.configuration.copy(storeCode = this.storeCode), isApiCall)
            // The initializer marks its attempt done even when the store never came up (a timeout or a
            // store module not in the build), so the store's own state tells whether it succeeded.
            return purchaseState.isInitialized && this.purchasable?.isInitialized() == true
        }

        override fun loginWithToken(
            authToken: AuthToken,
            idPCode: String?,
            gamebaseUserId: String?,
        ) {
            // The login flag is recomputed from the current Gamebase user id rather than from the
            // token's fields, and then initialization is attempted with that flag.
            JobScope.launchNamed("GamebaseToastIap.onAuthTokenUpdate") {
                val isLoggedIn = isLoggedIn()
                purchaseState.isLogin = isLoggedIn
                checkAndInitializeOnce()
            }
        }

        fun addPurchaseListener(listener: BaseListener) {
            purchaseListeners.add(listener)
        }

        fun removePurchaseListener(listener: BaseListener) {
            purchaseListeners.remove(listener)
        }

        fun clearPurchaseListeners() {
            purchaseListeners.clear()
        }

        // Notifies only ReceiptListener instances, and only when the exception counts as success
        // and a receipt is present; a failure or a null receipt notifies no listener.
        internal fun dispatchPurchaseResult(
            storeCode: String,
            receipt: PurchasableReceipt?,
            exception: GamebaseException?,
        ) {
            if (Gamebase.isSuccess(exception)) {
                for (listener in this.purchaseListeners) {
                    if (listener is ReceiptListener) {
                        if (receipt != null) listener.onReceipt(storeCode, receipt)
                    }
                }
            }
        }

        // Unlike dispatchPurchaseResult, this reaches every PurchaseResultListener whether or not
        // error is set, so listeners must check error themselves.
        internal fun dispatchPurchaseDetails(
            appKey: String?,
            storeCode: String?,
            itemSeq: Long?,
            gamebaseProductId: String?,
            payload: String?,
            purchaseReceipt: PurchasableReceipt?,
            error: GamebaseException?,
        ) {
            for (listener in this.purchaseListeners) {
                if (listener is PurchaseResultListener) {
                    listener.onPurchaseResult(
                        appKey,
                        storeCode,
                        itemSeq,
                        gamebaseProductId,
                        payload,
                        purchaseReceipt,
                        error,
                    )
                }
            }
        }

        // Returns null when ready. Otherwise the login flag chooses the error: a logged-out user
        // gets code 2 and a logged-in user whose store did not come up gets code 1, both built
        // against ERROR_OBJ.
        internal suspend fun checkBeforeIapApiCall(initializer: PurchaseInitializer): GamebaseException? {
            if (!checkAndInitializeOnce(true)) {
                return if (!initializer.isLogin) {
                    Logger.w(TAG, "Not logged in.")
                    GamebaseError.newError(ERROR_OBJ, 2)
                } else {
                    Logger.w(TAG, "not initialized!")
                    GamebaseError.newError(ERROR_OBJ, 1)
                }
            }
            return null
        }

        // Builds a new PurchasableItem from the string form of the given one.
        internal fun parseItem(item: PurchasableItem): PurchasableItem =
            PurchasableItem.from(item.toString())

        private fun requestItemList(
            activity: Activity,
            name: String,
            type: RequestItemType,
            callback: GamebaseDataCallback<List<PurchasableItem>>,
        ): Job =
            JobScope.launchNamed("$TAG.$name") { requestItemListPurchasableInternal(callback, type, activity) }

        // ONLY_VALID backs the purchasable item list, while ALL backs the console list; both share
        // requestItemList and differ only in these two arguments.
        fun requestPurchasableItems(
            activity: Activity,
            callback: GamebaseDataCallback<List<PurchasableItem>?>,
        ): Job =
            requestItemList(
                activity,
                "requestItemListPurchasable",
                RequestItemType.ONLY_VALID,
                ProductListCallbackWrapper(callback),
            )

        fun requestItemListAtConsole(
            activity: Activity,
            callback: GamebaseDataCallback<List<PurchasableItem>?>,
        ): Job =
            requestItemList(
                activity,
                "requestItemListAtIAPConsole",
                RequestItemType.ALL,
                ProductListCallbackWrapper(callback),
            )

        fun requestPurchaseById(
            activity: Activity,
            id: Long,
            callback: GamebaseDataCallback<PurchasableReceipt?>,
        ): Job =
            JobScope.launchNamed("$TAG.requestPurchase") {
                // The purchase flow, including the pre-call check and the callback, is run by
                // GamebaseToastIapRequestPurchaseById inside the launched job.
                GamebaseToastIapRequestPurchaseById(this@GamebaseToastIap, callback, activity, id).run()
            }

        fun requestPurchaseByProductId(
            activity: Activity,
            gamebaseProductId: String,
            payload: String?,
            callback: GamebaseDataCallback<PurchasableReceipt?>,
        ): Job =
            JobScope.launchNamed("$TAG.requestPurchase") {
                // Same pattern as requestPurchaseById, but the product is named by its Gamebase id
                // and an optional payload is handed on.
                GamebaseToastIapRequestPurchaseByProductId(this@GamebaseToastIap, callback, gamebaseProductId, activity, payload).run()
            }

        fun requestNotConsumedItems(
            activity: Activity,
            callback: GamebaseDataCallback<List<PurchasableReceipt>?>,
        ): Job =
            JobScope.launchNamed("$TAG.requestItemListOfNotConsumed") { requestItemListOfNotConsumedInternal(activity, callback) }

        fun requestActivatedPurchases(
            activity: Activity,
            callback: GamebaseDataCallback<List<PurchasableReceipt>?>,
        ): Job =
            JobScope.launchNamed("$TAG.requestActivatedPurchases") { requestActivatedPurchasesCoroutine(callback, activity) }

        fun requestRetryTransaction(
            activity: Activity,
            callback: GamebaseDataCallback<PurchasableRetryTransactionResult?>,
        ): Job =
            JobScope.launchNamed("$TAG.requestRetryTransaction") {
                // A failed check goes straight to the callback with a null result, so the retry
                // result below is built only when the user is logged in and the store is
                // initialized.
                val checkBeforeIapApiCall = checkBeforeIapApiCall(purchaseState)
                if (!Gamebase.isSuccess(checkBeforeIapApiCall)) {
                    MainThreadCallbacks.notifyDataCallback(callback, null, checkBeforeIapApiCall)
                    return@launchNamed
                }
                // After a passed check, the callback receives a result whose success and fail
                // lists are both empty.
                val result = PurchasableRetryTransactionResult()
                result.successList = emptyList()
                result.failList = emptyList()
                MainThreadCallbacks.notifyDataCallback(callback, result, null)
            }

        /**
         * 상품 정보 요청 (서버에서 직접 조회)
         */
        suspend fun requestProductList(type: RequestItemType): DataResult<List<GamebaseProduct>?, GamebaseException?> =
            suspendCoroutine { continuation ->
                val request = GetProductsRequest()
                // A suspendCoroutine continuation must be resumed exactly once, and a second
                // resume throws IllegalStateException; so either the response callback resumes it
                // or this method resumes it here, never both.
                if (service != null) {
                    // ProductListResponseCallback receives the continuation, the request, this
                    // instance and the type, and completes the suspended call from the server's
                    // answer.
                    service.request(request, ProductListResponseCallback(continuation, request, this, type))
                } else {
                    continuation.resume(DataResult(null, IapErrors.webSocketNullError))
                }
            }

        suspend fun requestProductDetail(gamebaseProductId: String): DataResult<GamebaseProduct?, GamebaseException?> =
            suspendCoroutine { continuation ->
                val request = GetProductByGamebaseIdRequest(gamebaseProductId)
                // The same single-resume rule applies here as in requestProductList.
                if (service != null) {
                    // ProductResponseCallback gets the requested gamebaseProductId, so the answer
                    // can be matched to the product that was asked for.
                    service.request(request, ProductResponseCallback(continuation, request, this, gamebaseProductId))
                } else {
                    continuation.resume(DataResult(null, IapErrors.webSocketNullError))
                }
            }

        /**
         * Toast IAP SDK를 통한 상품 상세 정보 요청 (Suspend 버전)
         */
        suspend fun requestProductDetailsSuspend(
            activity: Activity,
            type: RequestItemType,
        ): DataResult<List<PurchasableItem>?, GamebaseException?> =
            suspendCoroutine { continuation ->
                val purchasable = this.purchasable
                if (purchasable != null) {
                    // Uses the store code current at this moment, so a store switch made after
                    // start is what the store query uses.
                    purchasable.requestProductDetails(
                        activity,
                        this.storeCode,
                        GamebaseToastIapRequestProductDetailsCallback(continuation, this, activity, type),
                    )
                } else {
                    // A null purchasable means the Toast provider was unsupported at construction,
                    // and the call returns purchasableNullError without touching the store.
                    continuation.resume(DataResult(null, IapErrors.purchasableNullError))
                }
            }

        // A fresh JSONObject is built on every read, so each caller sees current user and device
        // values and can modify its copy freely.
        internal val userInfo: JSONObject get() =
            JSONObject().run {
                // With org.json, putting a null value removes the key, so a logged-out user yields
                // an object without userId rather than a null entry.
                put("userId", Gamebase.getUserID())
                put("idPCode", Gamebase.getLastLoggedInProvider())
                put("appId", GamebaseSystemInfo.getInstance().getAppId())
                put("clientVersion", GamebaseSystemInfo.getInstance().getAppVersion())
                put("deviceModel", GamebaseSystemInfo.getInstance().getDeviceModel())
                put("osCode", GamebaseSystemInfo.getInstance().getOsCodeForGamebaseServer())
                put("usimCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfUSIM())
                put("deviceCountryCode", GamebaseSystemInfo.getInstance().getCountryCodeOfDevice())
                // userMetaData is added only when the analytics manager and its game user data
                // both exist; otherwise the key is absent.
                GamebaseCore.getInstance().analyticsManager?.gameUserData?.let {
                    put("userMetaData", it.toMap())
                }
                this
            }

        override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
            // no-op
        }


        companion object {
            @JvmStatic
            fun attach(
                iap: GamebaseToastIap?,
                listener: PurchaseUpdatedListener,
            ) {
                if (iap != null) {
                    iap.purchaseUpdateListener = listener
                    iap.purchaseState.isSetUpdatedListener = true
                    JobScope.launchNamed("$TAG.COMPANION.setPurchaseUpdateListener") { iap.purchaseReloadCoroutine() }
                }
            }

            /**
             * Runs only for a logged-in user and only for intents without the INAPP_PURCHASE_DATA
             * extra; it then asks the store for consumable purchases and hands them to
             * PromoPurchaseNotifier.
             */
            fun onReceivedBroadcast(
                context: Context?,
                intent: Intent?,
            ) {
                if (!isLoggedIn()) {
                    return
                }
                if (intent != null) {
                    if (intent.hasExtra("INAPP_PURCHASE_DATA")) {
                        return
                    }
                }
                val gb = GamebaseCore.getInstance()
                val iap = gb.toastIap
                if (iap != null) {
                    val purchasable = iap.purchasable
                    if (purchasable != null) {
                        // Each name is resolved by reading a static string field through
                        // Utility.getStaticStringField, and mapNotNull drops names whose lookup
                        // returns null, so the list can end up empty.
                        val targetStores: List<String?> =
                            listOf("GOOGLE_PLAY_STORE")
                                .mapNotNull { item -> Utility.getStaticStringField("com.pridalio.android.toastgb.iap.ToastGbStoreCode", item, true) }
                        val storeCode = iap.storeCode
                        val lastCachedActivity = GamebaseCore.getInstance().getActivity()
                        // A store in targetStores is queried even with no cached activity, so a
                        // null activity is passed through; for any other store, a missing activity
                        // sends an internal report instead of a query.
                        if (targetStores.contains(storeCode) || lastCachedActivity != null) {
                            purchasable.requestConsumablePurchases(lastCachedActivity, storeCode, PromoPurchaseNotifier)
                        } else {
                            val message = "'lastCachedActivity' is null in NonNull store('" + iap.storeCode + "')"
                            GamebaseReportBuilder.reportInternal(
                                "$TAG.onReceivedBroadcast",
                                message,
                                null,
                            )
                        }
                    }
                }
            }

            private const val TAG = "GamebaseToastIap"
            /**
             * Used as the error domain when checkBeforeIapApiCall builds its errors.
             */
            private const val ERROR_OBJ: String = "com.pridalio.android.gamebase.toastiap.GamebaseToastIap"

            @JvmStatic
            private fun isLoggedIn(): Boolean {
                val userId: String? = Gamebase.getUserID()
                if (userId != null) {
                    return !userId.isBlank()
                }
                return false
            }
        }
    } // end of class GamebaseToastIap
