/*
 * Reports game user data, level-ups and completed purchases to a server through the web socket
 * manager, and passes each result on to registered listeners. initialize must run first to build
 * the request base info. loginWithToken then fills in the user id and token that each public send
 * requires. Without either step, the request's fixed callback receives a NOT_INITIALIZED or
 * NOT_LOGGED_IN error and nothing is sent. Each response goes first to a logging callback field,
 * then to the listeners chosen by callback type. Purchase results and receipts from the store side
 * lead to a completePurchase request.
 */
package com.pridalio.android.gamebase

import com.pridalio.android.gamebase.analytics.callback.BaseCallback
import com.pridalio.android.gamebase.analytics.callback.GameUserDataCallback
import com.pridalio.android.gamebase.analytics.callback.IntegerStringCallback
import com.pridalio.android.gamebase.analytics.callback.LevelUpDataCallback
import com.pridalio.android.gamebase.analytics.callback.PurchaseCallback
import com.pridalio.android.gamebase.analytics.callback.StringCallback
import com.pridalio.android.gamebase.analytics.data.GameUserData
import com.pridalio.android.gamebase.analytics.data.LevelUpData
import com.pridalio.android.gamebase.analytics.request.AnalyticsRequestBaseInfo
import com.pridalio.android.gamebase.analytics.request.CompletePurchaseRequest
import com.pridalio.android.gamebase.analytics.request.LevelUpRequest
import com.pridalio.android.gamebase.analytics.request.SetUserDataRequest
import com.pridalio.android.gamebase.auth.data.AuthToken
import com.pridalio.android.gamebase.auth.tokenlogin.TokenLogin
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.handler.TaskHandler
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.base.purchase.PurchasableReceipt
import com.pridalio.android.gamebase.internal.BaseLaunchingListener
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import com.pridalio.android.gamebase.purchase.listener.PurchaseResultListener
import com.pridalio.android.gamebase.purchase.listener.ReceiptListener
import com.pridalio.android.gamebase.websocket.ResponseCallback
import com.pridalio.android.gamebase.websocket.WebSocketRequest
import com.pridalio.android.gamebase.websocket.WebSocketResponse
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean

private const val TAG = "GamebaseAnalytics"
/**
 * Error domain passed to GamebaseError.newError for the not-initialized and not-logged-in errors
 * raised here.
 */
private const val DOMAIN = "com.pridalio.android.gamebase.GamebaseAnalytics"

/**
 * Holds one analytics session: the base info from initialize and login, the accumulated user data
 * and the listener set. It implements the login and purchase listener interfaces so those flows
 * can call into it directly.
 */
class GamebaseAnalytics(private val gamebaseWebSocket: WebSocketManager) : BaseLaunchingListener(),
    TokenLogin, PurchaseResultListener, ReceiptListener {

    /**
     * Set by initialize. Each public send and loginWithToken checks it first, because baseInfo is
     * lateinit and reading it earlier would throw.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Copy-on-write set: notifications iterate a snapshot, so listeners may add or remove
     * themselves during a callback. Adding the same listener twice has no effect.
     */
    private val listeners = CopyOnWriteArraySet<BaseCallback>()

    /**
     * True once gameUserData has been assigned since construction or since the last user change;
     * the update helpers use it to choose between replacing and merging.
     */
    private val gameUserDataSet = AtomicBoolean(false)
    /**
     * Replaced by every initialize call; loginWithToken changes its user id, token and IdP codes
     * in place.
     */
    private lateinit var baseInfo: AnalyticsRequestBaseInfo
    /**
     * Accumulated user data sent with requests. It is null until the first user data or level-up
     * update, and is reset to null when a different user logs in.
     */
    var gameUserData: GameUserData? = null
        private set

    /**
     * Fixed callbacks that only log failures. Each one receives the early errors and every
     * response before listeners are notified.
     */
    @JvmField
    val setGameUserDataCallback: RequestCallback = object : SetGameUserDataCallback() {}
    @JvmField
    val setLevelUpDataCallback: RequestCallback = object : SetLevelUpDataCallback() {}
    @JvmField
    val completePurchaseCallback: RequestCallback = object : PurchaseCompleteCallback() {}

    fun initialize(configuration: GamebaseConfiguration) {
        val appId = configuration.appId
        val appVersion = configuration.appVersion
        val serverApiVersion = configuration.serverApiVersion
        // A second call is allowed and only logged. It still replaces baseInfo below, so the user
        // id and token from an earlier login are dropped until loginWithToken runs again.
        if (!initialized.compareAndSet(false, true)) {
            Logger.d(TAG, "GamebaseAnalytics was already initialized. Initialize again.")
        }
        this.baseInfo = AnalyticsRequestBaseInfo(appId, appVersion, serverApiVersion)
    }

    fun setGameUserData(userData: GameUserData) {
        Logger.d(TAG, "setGameUserData called.")
        // Initialization is checked before userId because baseInfo does not exist until initialize
        // runs.
        if (!initialized.get()) {
            val exception = GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED)
            setGameUserDataCallback.run { onRequestResult(null, exception) }
            return
        }
        if (baseInfo.userId == null) {
            val exception = GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN)
            setGameUserDataCallback.run { onRequestResult(null, exception) }
            return
        }
        // The local data is updated before sending, so it stays changed even if the request fails.
        updateGameUserData(userData)
        // gameUserData is non-null here because updateGameUserData has just assigned it or merged
        // into it.
        val request = SetUserDataRequest(this.gameUserData!!, this.baseInfo)
        sendRequest(request, object : RequestCallback() {
            override fun onRequestResult(response: WebSocketResponse?, exception: GamebaseException?) {
                setGameUserDataCallback.run { onRequestResult(response, exception) }
                // Listeners get the user data as it is when the response arrives, which may
                // include updates made after this request was sent.
                val userLevel = this@GamebaseAnalytics.gameUserData?.userLevel
                val gameUserData = this@GamebaseAnalytics.gameUserData
                this@GamebaseAnalytics.notifyGameUserData(userLevel, gameUserData, exception)
            }
        })
    }

    fun setLevelUpData(levelUpData: LevelUpData) {
        Logger.d(TAG, "setLevelUpData called.")
        if (!initialized.get()) {
            val exception = GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED)
            setLevelUpDataCallback.run { onRequestResult(null, exception) }
            return
        }
        if (baseInfo.userId == null) {
            val exception = GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN)
            setLevelUpDataCallback.run { onRequestResult(null, exception) }
            return
        }
        // For example, with no earlier data, level 5 creates user data holding only level 5, which
        // is then sent in the request.
        updateLevelUpData(levelUpData)
        val request = LevelUpRequest(levelUpData, this.gameUserData!!, this.baseInfo)
        sendRequest(request, object : RequestCallback() {
            override fun onRequestResult(response: WebSocketResponse?, exception: GamebaseException?) {
                setLevelUpDataCallback.run { onRequestResult(response, exception) }
                val userLevel = this@GamebaseAnalytics.gameUserData?.userLevel
                this@GamebaseAnalytics.notifyLevelUpData(userLevel, levelUpData, exception)
            }
        })
    }

    fun completePurchase(storeCode: String, paymentSeq: String) {
        Logger.d(TAG, "completePurchase called.($storeCode)")
        if (!initialized.get()) {
            val exception = GamebaseError.newError(DOMAIN, GamebaseError.NOT_INITIALIZED)
            completePurchaseCallback.run { onRequestResult(null, exception) }
            return
        }
        if (baseInfo.userId == null) {
            val exception = GamebaseError.newError(DOMAIN, GamebaseError.NOT_LOGGED_IN)
            completePurchaseCallback.run { onRequestResult(null, exception) }
            return
        }
        // Unlike the other sends, the user data may still be null here if neither setGameUserData
        // nor setLevelUpData has run for this user.
        val request = CompletePurchaseRequest(paymentSeq, this.gameUserData, this.baseInfo)
        sendRequest(request, object : RequestCallback() {
            override fun onRequestResult(response: WebSocketResponse?, exception: GamebaseException?) {
                completePurchaseCallback.run { onRequestResult(response, exception) }
                val userLevel = this@GamebaseAnalytics.gameUserData?.userLevel
                // Listeners receive the payment sequence in the string slot, together with the
                // current user level.
                this@GamebaseAnalytics.notifyCompletePurchase(userLevel, paymentSeq, exception)
            }
        })
    }

    /**
     * Listeners are sorted by callback interface; one object implementing several interfaces
     * receives each matching event.
     */
    fun addListener(listener: BaseCallback) { listeners.add(listener) }
    fun removeListener(listener: BaseCallback) { listeners.remove(listener) }
    fun clearListeners() = listeners.clear()

    private fun notifyGameUserData(level: Int?, gameUserData: GameUserData?, exception: GamebaseException?) {
        listeners.filterIsInstance<GameUserDataCallback>().forEach { it.onResult(level, gameUserData, exception) }
    }

    private fun notifyLevelUpData(level: Int?, levelUpData: LevelUpData, exception: GamebaseException?) {
        listeners.filterIsInstance<LevelUpDataCallback>().forEach { it.onResult(level, levelUpData, exception) }
    }

    private fun notifyCompletePurchase(level: Int?, productId: String, exception: GamebaseException?) {
        listeners.filterIsInstance<IntegerStringCallback>().forEach { it.onResult(level, productId, exception) }
    }

    /**
     * Called only from loginWithToken when the user id changes.
     */
    private fun notifyUserIdMismatch(message: String) {
        listeners.filterIsInstance<StringCallback>().forEach { it.onResult(message) }
    }

    private fun notifyPurchase(productId: String?, storeCode: String?, price: Long?, currencyCode: String?, orderId: String?, receipt: PurchasableReceipt?, serverCode: Int?, exception: GamebaseException?) {
        listeners.filterIsInstance<PurchaseCallback>().forEach { it.onPurchase(productId, storeCode, price, currencyCode, orderId, receipt, serverCode, exception) }
    }

    /**
     * Wraps the callback so the web socket manager receives a CallbackWrapper that forwards the
     * response unchanged.
     */
    private fun sendRequest(request: WebSocketRequest, callback: ResponseCallback) {
        gamebaseWebSocket.request(request, object : CallbackWrapper(callback) {})
    }

    /**
     * The first call stores the given object itself. Later calls merge new values into that same
     * object through mergeWith.
     */
    private fun updateGameUserData(newUserData: GameUserData) {
        if (!gameUserDataSet.getAndSet(true)) {
            gameUserData = newUserData
        } else {
            gameUserData!!.mergeWith(newUserData)
        }
    }

    /**
     * A first level-up creates user data holding only the level. After that, only userLevel is
     * overwritten and the other fields are kept.
     */
    private fun updateLevelUpData(newLevelUpData: LevelUpData) {
        if (!gameUserDataSet.getAndSet(true)) {
            gameUserData = GameUserData(newLevelUpData.userLevel)
        } else {
            gameUserData!!.userLevel = newLevelUpData.userLevel
        }
    }

    /**
     * Launching info updates are received but not used by this class.
     */
    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
    }

    /**
     * Adapts onResponse to a two-argument onRequestResult, dropping the TaskHandler that carried
     * the response.
     */
    abstract class RequestCallback: ResponseCallback {
        abstract fun onRequestResult(response: WebSocketResponse?, exception: GamebaseException?)
        override fun onResponse(webSocket: TaskHandler, response: WebSocketResponse?, exception: GamebaseException?) {
            onRequestResult(response, exception)
        }
    }
    private abstract class SetGameUserDataCallback: RequestCallback() {

        override fun onRequestResult(response: WebSocketResponse?, exception: GamebaseException?) {
            // The exception and an unsuccessful response are checked separately, so both warnings
            // can appear for one result.
            if (exception != null) {
                Logger.w(TAG, "RequestCompleteSetGameUserData is failed.")
                Logger.w(TAG, exception.toString())
            }
            if (response != null && !response.isSuccessful) {
                Logger.w(TAG, "RequestCompleteSetGameUserData is failed.")
                Logger.w(TAG, response.resultMessage)
            }
        }
    }
    private abstract class SetLevelUpDataCallback: RequestCallback() {
        override fun onRequestResult(response: WebSocketResponse?, exception: GamebaseException?) {
            if (exception != null) {
                Logger.w(TAG, "RequestCompleteSetLevelUpData is failed.")
                Logger.w(TAG, exception.toString())
            }
            if (response != null && !response.isSuccessful) {
                Logger.w(TAG, "RequestCompleteSetLevelUpData is failed.")
                Logger.w(TAG, response.resultMessage)
            }
        }
    }
    private abstract class PurchaseCompleteCallback: RequestCallback() {
        override fun onRequestResult(response: WebSocketResponse?, exception: GamebaseException?) {
            if (exception != null) {
                Logger.w(TAG, "RequestCompleteSendPurchaseComplete is failed.")
                Logger.w(TAG, exception.toString())
            }
            if (response != null && !response.isSuccessful) {
                Logger.w(TAG, "RequestCompleteSendPurchaseComplete is failed.")
                Logger.w(TAG, response.resultMessage)
            }
        }
    }
    /**
     * Passes each response through to the wrapped callback with all arguments unchanged.
     */
    private open class CallbackWrapper(private val callback: ResponseCallback) : ResponseCallback {
        override fun onResponse(webSocket: TaskHandler, response: WebSocketResponse?, exception: GamebaseException?) {
            callback.onResponse(webSocket, response, exception)
        }
    }

    //-----------------------------------------------------------------------
    // Implements TokenLogin
    //-----------------------------------------------------------------------

    override fun loginWithToken(authToken: AuthToken, idPCode: String?, thirdIdPCode: String?) {
        // Logins before initialize are ignored entirely, so that login's user id is never
        // recorded, even after initialize runs later.
        if (!initialized.get()) {
            return
        }
        val oldId = baseInfo.userId
        // Only a change from a known non-empty id clears data. For example, old id A and token id
        // B drop the user data, reset the flag and report "B != A", while a first login from null
        // clears nothing.
        if (!oldId.isNullOrEmpty() && authToken.userId != baseInfo.userId) {
            gameUserData = null
            gameUserDataSet.set(false)
            // The message is built before baseInfo is overwritten below, so it shows the new id
            // first, then the old one.
            notifyUserIdMismatch("${authToken.userId} != ${baseInfo.userId}")
        }
        // IdP codes are replaced on every login, including with null.
        baseInfo.run {
            userId = authToken.userId
            accessToken = authToken.accessToken
            this.idPCode = idPCode
            this.thirdIdPCode = thirdIdPCode
        }
    }

    //-----------------------------------------------------------------------
    // Implements PurchaseResultListener, ReceiptListener
    //-----------------------------------------------------------------------

    override fun onPurchaseResult(productId: String?, storeCode: String?, price: Long?, currencyCode: String?, orderId: String?, receipt: PurchasableReceipt?, exception: GamebaseException?) {
        // Listeners are told about every purchase result, failed ones included, before any
        // completion request.
        val userLevel = gameUserData?.userLevel
        notifyPurchase(productId, storeCode, price, currencyCode, orderId, receipt, userLevel, exception)
        // Only a successful purchase with a store code and a receipt goes on to completePurchase,
        // which still needs initialize and a login.
        if (storeCode != null && receipt != null && exception == null) {
            completePurchase(storeCode, receipt.paymentSeq)
        }
    }

    /**
     * Receipts skip the purchase listeners and go straight to completePurchase.
     */
    override fun onReceipt(storeCode: String, purchasableReceipt: PurchasableReceipt) {
        completePurchase(storeCode, purchasableReceipt.paymentSeq)
    }
}
