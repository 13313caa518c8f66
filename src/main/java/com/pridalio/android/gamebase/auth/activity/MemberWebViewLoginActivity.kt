/*
 * Hosts a web login page in a WebView and hands its outcome back to the launching activity through
 * setResult. onCreate reads the title, colors, url and redirectUri from the launching intent,
 * shows a loading indicator and loads the url. WebViewLoginClient watches each navigation; when a
 * URL starts with redirectUri, its query is parsed into session, token and code extras returned
 * with RESULT_OK. Load errors, an empty url, or a redirect without a session or token end with
 * RESULT_FIRST_USER and an error JSON string, while the close button and back key end with
 * RESULT_CANCELED; all exits run through setResultAndFinish.
 */
package com.pridalio.android.gamebase.auth.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView

import com.pridalio.android.gamebase.R
import com.pridalio.android.gamebase.auth.loading.LoadingIndicator
import com.pridalio.android.gamebase.base.GamebaseException
import com.pridalio.android.gamebase.base.log.Logger

import java.net.URI

open class MemberWebViewLoginActivity : Activity() {

    /**
     * Set in onCreate before the page loads; while it is null no URL matches, so the login can
     * only end through an error or a cancel.
     */
    private var redirectUri: String? = null
    /**
     * Shown in onCreate and dismissed when a page finishes loading or the activity finishes,
     * whichever comes first.
     */
    private var loginHandler: LoadingIndicator? = null

    /**
     * Open so a subclass can supply a different close icon; it is read once, in onCreate.
     */
    open val closeButtonIconRes: Int
        get() = R.drawable.gamebase_webview_browser_close_button

    inner class WebViewLoginClient : WebViewClient() {

        private fun matchesRedirectUrl(
            currentUrl: String,
            redirectUrl: String?
        ): Boolean {
            return redirectUrl?.let {
                if (currentUrl.startsWith(it)) {
                    dispatchLoginResult(currentUrl)
                    return true
                }
                return false
            } ?: false
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(
            view: WebView,
            request: WebResourceRequest
        ): Boolean {
            // Below API 21 this overload defers to the default handling, leaving URL matching to
            // the String overload.
            if (Build.VERSION.SDK_INT < 21) {
                return super.shouldOverrideUrlLoading(view, request)
            }
            val currentUrl = request.url.toString()
            Logger.d(TAG, "shouldOverrideUrlLoading($currentUrl)")

            // Returning true stops the WebView from loading the redirect URL itself; other URLs
            // get the default handling.
            if (matchesRedirectUrl(currentUrl, redirectUri)) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        @Suppress("DEPRECATION")
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // On API 24 and above the request overload does the matching, so this one only defers;
            // this keeps one navigation from being dispatched twice.
            if (Build.VERSION.SDK_INT >= 24) {
                return super.shouldOverrideUrlLoading(view, url)
            }

            val currentUrl = url
            Logger.d(TAG, "shouldOverrideUrlLoading($currentUrl)")

            if (matchesRedirectUrl(currentUrl, redirectUri)) {
                return true
            }
            return super.shouldOverrideUrlLoading(view, url)
        }

        override fun onPageStarted(
            view: WebView,
            url: String?,
            favicon: Bitmap?
        ) {
            Logger.d(TAG, "onPageStarted($url)")
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(
            view: WebView,
            url: String?
        ) {
            Logger.d(TAG, "onPageFinished($url)")
            // Runs for every finished page, so later pages call dismiss again on the same
            // indicator.
            loginHandler?.dismiss()
            super.onPageFinished(view, url)
        }

        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(
            view: WebView,
            request: WebResourceRequest,
            error: WebResourceError
        ) {
            super.onReceivedError(view, request, error)
            // The split at API 23 mirrors the URL overloads, so each error is reported through
            // only one of the two callbacks.
            if (Build.VERSION.SDK_INT < 23) {
                return
            }
            reportReceivedError(error.errorCode, error.description.toString())
        }

        @Suppress("DEPRECATION")
        override fun onReceivedError(
            view: WebView, errorCode: Int, description: String, failingUrl: String
        ) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            if (Build.VERSION.SDK_INT >= 23) {
                return
            }
            reportReceivedError(errorCode, description)
        }

        /**
         * Builds the message from the code's constant name and text plus the WebView description.
         * For example, ERROR_TIMEOUT with "net::ERR_TIMED_OUT" gives "ERROR_TIMEOUT(-8) :
         * Connection timed out(net::ERR_TIMED_OUT)".
         */
        private fun reportReceivedError(errorCode: Int, description: String) {
            val errorString = when(errorCode) {
                ERROR_AUTHENTICATION -> "ERROR_AUTHENTICATION" to "User authentication failed on server" // 서버에 인증을 필요로 했다. (아이디와 비밀번호를 입력했지만 실패한 경우가 해당)
                ERROR_BAD_URL -> "ERROR_BAD_URL" to "Malformed URL" // 잘못된 URL 형식이다.
                ERROR_CONNECT -> "ERROR_CONNECT" to "Failed to connect to the server" // 서버에 연결하지 못했습니다.
                ERROR_FAILED_SSL_HANDSHAKE -> "ERROR_FAILED_SSL_HANDSHAKE" to "Failed to perform SSL handshake" // SSL handshake를 완료하지 못했다.
                ERROR_FILE -> "ERROR_FILE" to "Generic file error" // 파일에 액세스하는 데 오류가 발생했습니다.
                ERROR_FILE_NOT_FOUND -> "ERROR_FILE_NOT_FOUND" to "File not found" // 파일을 찾을 수 없습니다.
                ERROR_HOST_LOOKUP -> "ERROR_HOST_LOOKUP" to "Server or proxy hostname lookup failed" // 서버 또는 프록시 호스트 이름을 조회하지 못했습니다.
                ERROR_IO -> "ERROR_IO" to "Failed to read or write to the server" // 서버와의 통신 중에 오류가 발생했습니다.
                ERROR_PROXY_AUTHENTICATION -> "ERROR_PROXY_AUTHENTICATION" to "User authentication failed on proxy" // 프록시에 인증을 필요로 했다.
                ERROR_REDIRECT_LOOP -> "ERROR_REDIRECT_LOOP" to "Too many redirects" // 서버가 처리할 수 있는 것보다 많은 리디렉션이 있었습니다. 리디렉션 루프일 수도 있습니다.
                ERROR_TIMEOUT -> "ERROR_TIMEOUT" to "Connection timed out" // 서버에 연결하려는 시도가 시간 초과되었습니다.
                ERROR_TOO_MANY_REQUESTS -> "ERROR_TOO_MANY_REQUESTS" to "Too many requests during this load" // 현재 페이지가 너무 많은 요청을 가져옵니다.
                ERROR_UNKNOWN -> "ERROR_UNKNOWN" to "Generic error" // 알 수 없는 오류가 발생했습니다.
                ERROR_UNSAFE_RESOURCE -> "ERROR_UNSAFE_RESOURCE" to "Resource load was canceled by Safe Browsing" // 세이프 브라우징 정책에 의해 네트워크 작업이 취소되었습니다.
                ERROR_UNSUPPORTED_AUTH_SCHEME -> "ERROR_UNSUPPORTED_AUTH_SCHEME" to "Unsupported authentication scheme (not basic or digest)" // 지원되지 않은 인증 계획입니다.
                ERROR_UNSUPPORTED_SCHEME -> "ERROR_UNSUPPORTED_SCHEME" to "Unsupported URI scheme" // URI 스키마를 지원하지 않습니다.
                else -> "ERROR_NOT_DEFINED" to "Not defined in WebViewClient.java"
            }.let { "${it.first}($errorCode) : ${it.second}($description)" }

            Logger.d(TAG, "onReceivedError(): $errorString")
            // Every reported error finishes the activity, and the WebView error code becomes the
            // exception code.
            finishWithError(GamebaseException(DOMAIN, errorCode, errorString))
        }
    }

    /**
     * Only logs load progress; it has no effect on the login flow.
     */
    class WebChromeLoginClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            Logger.d(TAG, "onProgressChanged($newProgress)")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_member_webview_login)
        // The non-null assertions require the layout to contain these ids; a missing view throws
        // here.
        val titleView: TextView = findViewById<TextView>(R.id.title_view)!!
        val webView: WebView = findViewById<WebView>(R.id.webview)!!

        titleView.text = intent.getStringExtra("title")
        // Color.parseColor throws if the color extra is missing or not a valid color string, so
        // both color extras are needed.
        titleView.setTextColor(Color.parseColor(intent.getStringExtra("titleTextColor")))
        titleView.setBackgroundColor(Color.parseColor(intent.getStringExtra("titleBgColor")))

        findViewById<View>(R.id.close_button)!!.setOnClickListener {
            cancelLogin()
        }
        findViewById<ImageView>(R.id.close_button_image)!!.setImageResource(closeButtonIconRes)

        setupViews()
        configureWebView(webView)

        // Shown before the load starts and dismissed by onPageFinished or setResultAndFinish.
        loginHandler = LoadingIndicator().apply { show(this@MemberWebViewLoginActivity) }

        val url = intent.getStringExtra("url")
        // Read before loadUrl so the client can match even the first navigation.
        redirectUri = intent.getStringExtra("redirectUri")

        Logger.i(TAG, "Login URL: $url")
        Logger.i(TAG, "redirectUri: $redirectUri")

        // A null or empty url ends with error code -1 before anything is loaded.
        if (url.isNullOrEmpty()) {
            finishWithError(
                GamebaseException(
                    DOMAIN,
                    -1,
                    "'url' is empty"
                )
            )
            return
        }

        webView.loadUrl(url)
    }

    private fun setupViews() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView(webView: WebView) {
        // Both clients must be installed before loadUrl in onCreate, or the redirect would not be
        // intercepted.
        webView.webViewClient = WebViewLoginClient()
        webView.webChromeClient = WebChromeLoginClient()

        webView.settings.apply {
            // The login page gets JavaScript and DOM storage; a wide viewport is used without
            // zooming out to the overview.
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = false
            useWideViewPort = true
        }
    }

    // Reads the session, token and code parameters from the redirect URL's query.
    private fun dispatchLoginResult(url: String) {
        Logger.v(TAG, "Login Result : $url")

        // URI throws on a malformed URL, and getQuery returns the decoded query. A URL with no
        // query becomes "", which parses to the single pair ("", null) and matches no key.
        val query = URI(url).query ?: ""
        val tokenMap = query.split("&").map {
            // The limit of 2 keeps any '=' inside the value: "token=a=b" gives ("token", "a=b"),
            // while a bare "code" gives ("code", null).
            val kv = it.split("=", limit = 2)
            kv[0] to kv.getOrNull(1)
        }

        // find takes the first pair with a key, so if a key repeats, its later values are ignored.
        val authSession: String? = tokenMap.find { it.first == "session" }?.second
        val accessToken: String? = tokenMap.find { it.first == "token" }?.second
        val authCode: String? = tokenMap.find { it.first == "code" }?.second

        // A code alone is not enough: at least one of session or token must be non-empty to
        // succeed.
        if (authSession.isNullOrEmpty() && accessToken.isNullOrEmpty()) {
            finishWithError(
                GamebaseException(
                    DOMAIN,
                    -1,
                    "'Member WebView Login' one-time session or access " +
                            "token or one-time auth code is not exist."
                )
            )
            return
        }

        finishWithTokens(authSession, accessToken, authCode)
    }

    /**
     * Only non-null values become extras, so an empty string that passed the check above is still
     * sent.
     */
    private fun finishWithTokens(authSession: String?, accessToken: String?, authCode: String?) {
        val intent = Intent()
        authSession?.let {
            Logger.v(TAG, "Member WebView Login' one-time session received")
            intent.putExtra("authSession", it)
        }
        accessToken?.let {
            Logger.v(TAG, "Member WebView Login' access token received")
            intent.putExtra("accessToken", it)
        }
        authCode?.let {
            Logger.v(TAG, "Member WebView Login' auth code received")
            intent.putExtra("authCode", it)
        }
        setResultAndFinish(RESULT_OK, intent)
    }

    private fun cancelLogin() {
        setResultAndFinish(RESULT_CANCELED, null)
    }

    /**
     * RESULT_FIRST_USER separates errors from cancellation; the caller reads the error from the
     * "errorJsonString" extra.
     */
    private fun finishWithError(e: GamebaseException) {
        val intent = Intent()
        intent.putExtra("errorJsonString", e.toJsonString())
        setResultAndFinish(RESULT_FIRST_USER, intent)
    }

    /**
     * Dismissing the indicator first means no exit path leaves it showing after the activity
     * finishes.
     */
    private fun setResultAndFinish(resultCode: Int, data: Intent?) {
        loginHandler?.dismiss()
        setResult(resultCode, data)
        finish()
    }

    companion object {
        private const val TAG = "MemberWebViewLoginActivity"
        /**
         * Used as the domain of every GamebaseException this activity creates.
         */
        private const val DOMAIN = "com.pridalio.android.gamebase.auth.activity.MemberWebViewLoginActivity"
    }

    /**
     * The back key does not go back in the WebView history; it cancels the login just as the close
     * button does.
     */
    override fun onBackPressed() {
        cancelLogin()
    }

}
