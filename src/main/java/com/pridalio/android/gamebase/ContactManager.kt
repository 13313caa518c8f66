/*
 * Builds the customer-service contact URL and opens it in a WebView. onLaunchingInfoUpdate stores
 * the CS type and base URL, and setWebSocket stores the connection. requestContactUrl checks that
 * both are present and that the user's login state fits the CS type. It then builds the query
 * parameters in a coroutine, adds a short-term ticket when needed, and delivers the finished URL
 * through the callback. openContact waits for that URL, refuses to open while the shared
 * webViewShown flag is set, and clears the flag when the WebView closes.
 */
package com.pridalio.android.gamebase

import android.app.Activity
import com.pridalio.android.gamebase.auth.ticket.suspendIssueShortTermTicket
import com.pridalio.android.gamebase.base.GamebaseError
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.f.JobScope
import com.pridalio.android.gamebase.base.log.Logger
import com.pridalio.android.gamebase.callback.MainThreadCallbacks
import com.pridalio.android.gamebase.contact.ContactConfiguration
import com.pridalio.android.gamebase.internal.BaseLaunchingListener
import com.pridalio.android.gamebase.launching.data.LaunchingInfo
import kotlinx.coroutines.cancel
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class ContactManager : BaseLaunchingListener() {
    /**
     * Set only while openContact's WebView is open and cleared in its close callback; a second
     * openContact in that window fails with a duplicated-view error.
     */
    private val webViewShown = AtomicBoolean(false)
    /**
     * Must be set before any request, or requestContactUrlInternal fails with NOT_INITIALIZED.
     */
    private var webSocket: WebSocketManager? = null
    /**
     * Both hold the latest launching values; until onLaunchingInfoUpdate runs, csUrl is null and
     * every request fails with UI_CONTACT_FAIL_INVALID_URL.
     */
    private var csType: String? = null
    private var csUrl: String? = null

    fun setWebSocket(webSocket: WebSocketManager) {
        this.webSocket = webSocket
    }

    fun requestContactUrl(
        configuration: ContactConfiguration,
        callback: GamebaseDataCallback<String?>
    ) {
        Logger.d("GamebaseContact", "requestContactURL(" + configuration.userName + ")")

        // additionalURL is appended by plain concatenation, so base "cs" with "/faq" gives
        // "cs/faq". If csUrl is null, the result stays null whether or not additionalURL is set.
        val url = configuration.additionalURL?.let { additionalURL ->
            csUrl?.plus(additionalURL)
        } ?: csUrl

        // The fields are passed as arguments so the checks and the coroutine work on the values
        // read at this moment.
        requestContactUrlInternal(webSocket, csType, url, configuration, callback)
    }

    private fun requestContactUrlInternal(
        webSocket: WebSocketManager?,
        csType: String?,
        csUrl: String?,
        configuration: ContactConfiguration,
        callback: GamebaseDataCallback<String?>
    ) {
        // WebSocket check
        if (webSocket == null) {
            val msg = "WebSocket is null"
            Logger.w("GamebaseContact", "CS URL error : $msg")
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseContact", GamebaseError.NOT_INITIALIZED, msg))
            return
        }

        // CS URL 무결성 체크
        if (csUrl.isNullOrEmpty()) {
            val msg = "LaunchingInfo is null or the 'Customer Service URL' is not set on Gamebase console."
            Logger.w("GamebaseContact", "CS URL error : $msg")
            callback.onCallback(null, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseContact", GamebaseError.UI_CONTACT_FAIL_INVALID_URL, msg))
            return
        }

        // csType 필드 검증
        val userId = Gamebase.getUserID()
        val accessToken = Gamebase.getAccessToken()
        // needTicket is true for TOAST, and for GAMEBASE when userId and accessToken are both
        // non-empty; a non-success error here stops before any network work.
        val (needTicket, accessError) = validateCsAccess(csType, userId, accessToken)
        if (!Gamebase.isSuccess(accessError)) {
            Logger.w("GamebaseContact", "CS URL error : $accessError")
            callback.onCallback(null, accessError)
            return
        }

        // Launching 할 URL 파라미터 구성 및 조립
        JobScope.launchNamed("GamebaseContact.requestContactURL") {
            // Parameter values arrive already URL-encoded, so later steps join them without
            // encoding again.
            val queries: HashMap<String, String> = buildQueryParams(csType, GamebaseSystemInfo.getInstance(), configuration)
            if (needTicket) {
                val (ticket, ticketError) = suspendIssueShortTermTicket(
                    webSocket,
                    userId,
                    "openContact",
                    10
                )
                if (!Gamebase.isSuccess(ticketError)) {
                    Logger.d("GamebaseContact", "CS URL error : $ticketError")
                    MainThreadCallbacks.notifyDataCallback(callback, null, GamebaseError.newError("com.pridalio.android.gamebase.GamebaseContact", GamebaseError.UI_CONTACT_FAIL_ISSUE_SHORT_TERM_TICKET, ticketError))
                    // Cancels this coroutine's scope after the error has been handed on, then
                    // returns so no URL is produced.
                    cancel()
                    return@launchNamed
                }

                // The ticket is non-null whenever ticketError reports success, so the double-bang
                // relies on that pairing from suspendIssueShortTermTicket.
                queries["ticket"] = ticket!!
                queries["purpose"] = "openContact"
                queries["userId"] = userId
            }

            // userName
            configuration.userName?.let {
                queries["userName"] = urlEncode(it)
            }

            // append the queries to the CS URL
            val finalUrl = appendQuery(csUrl, joinQuery(queries))

            Logger.d("GamebaseContact", "CS URL : $finalUrl")

            // An overlong URL is only reported; it is still delivered to the caller below.
            if (finalUrl.length > 7446) {
                // CS URL이 너무 길면 (길이 확인) Gamebase.Report 하기
                GamebaseReportBuilder.reportInternal(
                    "GamebaseContact.requestContactURLInternal",
                    "Request URL is too long.",
                    null,
                    JSONObject()
                        .put("URL", finalUrl)
                        .put("length", finalUrl.length)
                )
            }

            MainThreadCallbacks.notifyDataCallback(callback, finalUrl, null)
        }
    }

    fun openContact(activity: Activity, configuration: ContactConfiguration, onCloseCallback: GamebaseCallback) {
        JobScope.launchNamed("GamebaseContact.openContact") {
            // Check the Gamebase Contact WebView already shown
            if (webViewShown.get()) {
                val message = "Gamebase Contact WebView is already shown. " +
                    "Try to make and show it again. " +
                    "It can be multiple web views shown."
                Logger.w("GamebaseContact", "Close contact view : $message")
                MainThreadCallbacks.notifyCallback(onCloseCallback, GamebaseError.newErrorWithAppendMessage("com.pridalio.android.gamebase.GamebaseContact", GamebaseError.UI_CONTACT_FAIL_ANDROID_DUPLICATED_VIEW, message))
                cancel()
                return@launchNamed
            }

            // Request Contact URL
            val (url, error) = suspendCoroutine<Pair<String?, GamebaseException?>> { cont ->
                requestContactUrl(configuration, GamebaseDataCallback<String?> { `object`, e -> cont.resume(Pair(`object`, e)) })
            }

            if (!Gamebase.isSuccess(error)) {
                Logger.w("GamebaseContact", "Close contact view : $error")
                MainThreadCallbacks.notifyCallback(onCloseCallback, error)
                cancel()
                return@launchNamed
            }

            // Open the contact WebView
            webViewShown.set(true)

            val config = GamebaseWebViewConfiguration.Builder().build()
            WebViewLauncher.open(activity, url!!, config, GamebaseCallback { e ->
                webViewShown.set(false) // reset for WebView
                Logger.w("GamebaseContact", "Close contact view" + (if (e == null) " : succeeded" else " : $e"))
                MainThreadCallbacks.notifyCallback(onCloseCallback, e)
            }, null, null)
        }
    }

    override fun onLaunchingInfoUpdate(launchingInfo: LaunchingInfo) {
        csType = launchingInfo.csType
        csUrl = launchingInfo.csUrl
    }

    /**
     * Returns the live flag itself, so callers can read or reset the same state that openContact
     * uses.
     */
    fun getWebViewShown(): AtomicBoolean {
        return webViewShown
    }
}
